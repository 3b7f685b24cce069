package com.google.android.gms.maps;

/** Stand-in for Google Maps of Play services (the Play services app is not here). */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
