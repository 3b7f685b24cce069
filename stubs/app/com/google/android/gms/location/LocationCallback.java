package com.google.android.gms.location;

/**
 * Stand-in for Google Play services (the Play services app is not here): receives location updates.
 */
public abstract class LocationCallback {
    public void onLocationResult(LocationResult result) {
    }
}
