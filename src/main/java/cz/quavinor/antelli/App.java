package cz.quavinor.antelli;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import cz.quavinor.antelli.item.SimpleItem;
import cz.quavinor.antelli.model.AntelliResponse;

/**
 * The application: reachable from anywhere through getInstance once onCreate has run.
 */
public class App extends Application {

    private static App instance;

    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static App getInstance() {
        return instance;
    }

    public static void LogI(String tag, String text) {
        Log.i(tag, text);
    }

    public boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The last known location, from GPS first and then from the network; null when there is none
     * or the location permission is not granted.
     */
    @SuppressLint("MissingPermission")
    public Location getLocation() {
        if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION))
            return null;

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null)
            location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

        return location;
    }

    /**
     * Remembers the logged-in account: its e-mail and the SHA-1 of its password.
     */
    public void saveUser(String email, String password) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putString("user_email", email);
        editor.putString("user_password", password);
        editor.commit();
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(this);

        return requestQueue;
    }

    /**
     * Turns wifi or bluetooth on or off, the radios an app may switch; anything else is answered
     * that it cannot be switched.
     */
    @SuppressLint("MissingPermission")
    public AntelliResponse switcher(String query) {
        boolean on = query.contains("zapni") || query.contains("zapnout");

        if (query.contains("wifi") || query.contains("wi-fi")) {
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // Android 10 and later no longer let an app switch wifi: the call is refused.
            if (!wifiManager.setWifiEnabled(on))
                return new AntelliResponse(new SimpleItem(on ? "Wifi mi Android nedovolí zapnout." : "Wifi mi Android nedovolí vypnout."));
            return new AntelliResponse(new SimpleItem(on ? "Zapínám wifi." : "Vypínám wifi."));
        }

        if (query.contains("bluetooth")) {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null)
                return new AntelliResponse(new SimpleItem("Tento telefon nemá bluetooth."));

            if (on)
                bluetoothAdapter.enable();
            else
                bluetoothAdapter.disable();
            return new AntelliResponse(new SimpleItem(on ? "Zapínám bluetooth." : "Vypínám bluetooth."));
        }

        return new AntelliResponse(new SimpleItem(on ? "Tohle neumím zapnout." : "Tohle neumím vypnout."));
    }
}
