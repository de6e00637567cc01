// Stands in for the discontinued Crashlytics SDK (com.crashlytics.android): only the member the app
// calls, writing to the Android log instead of reporting.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "exception", throwable);
    }
}
