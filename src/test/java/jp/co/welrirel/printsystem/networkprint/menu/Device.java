package jp.co.welrirel.printsystem.networkprint.menu;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;


import jp.co.welrirel.printsystem.networkprint.AppDriver;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The device's part for the menu tests: permissions, location, network and waiting. */
final class Device {
    static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private Device() {
    }

    static Application application() {
        return RuntimeEnvironment.getApplication();
    }

    static void grantPermissions() {
        shadowOf(application()).grantPermissions(PERMISSIONS);
    }

    /** Location on (as Settings shows it) with the GPS and network providers enabled, and no fix yet. */
    static void locationOn() {
        Settings.Secure.putInt(application().getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        ShadowLocationManager location = shadowOf(locationManager());
        location.setLocationEnabled(true);
        location.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    /** The device's last known place, for both providers. */
    static void lastKnownAt(double latitude, double longitude) {
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            shadowOf(locationManager()).setLastKnownLocation(provider, fix(provider, latitude, longitude));
        }
    }

    /** A new fix reported by the GPS provider. */
    static void moveTo(double latitude, double longitude) {
        shadowOf(locationManager()).simulateLocation(fix(LocationManager.GPS_PROVIDER, latitude, longitude));
    }

    static Location fix(String provider, double latitude, double longitude) {
        Location fix = new Location(provider);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return fix;
    }

    static LocationManager locationManager() {
        return (LocationManager) application().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Sends a system broadcast to the receivers that the app registered. On a device a receiver that an
     * activity registers hears it with that activity as its context; Robolectric hands it the activity's
     * base context, so this hands it the activity as the device does.
     */
    static void broadcast(AppDriver app, Intent intent) {
        for (BroadcastReceiver receiver : shadowOf(application()).getReceiversForIntent(intent)) {
            receiver.onReceive(app.activity(), intent);
        }
        app.run(100);
    }

    /** GPS and network location providers on or off, with the broadcast the system sends. */
    static void gps(AppDriver app, boolean on) {
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
        broadcast(app, new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
    }

    /** Connects or disconnects the device, with the broadcast the system sends. */
    static void network(AppDriver app, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        ConnectivityManager manager = (ConnectivityManager) application().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(connected ? info : null);
        broadcast(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
    }

    /** The rows a list shows. */
    static View row(ListView list, int position) {
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** A tap at a user's pace on a view of any window (the screens ignore taps within 500 ms). */
    static void tap(AppDriver app, View view) {
        app.run(100);
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        view.performClick();
        app.run(300);
    }
}
