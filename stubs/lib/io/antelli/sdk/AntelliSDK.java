// Stands in for the maker's plugin SDK (io.antelli.sdk), which cannot be obtained: only the members
// the app calls.
package io.antelli.sdk;

public class AntelliSDK {

    /** The plugin API version the app speaks: major, minor, patch. */
    public static int[] getApiVersion() {
        return new int[]{1, 0, 0};
    }
}
