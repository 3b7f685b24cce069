package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps of Play services (the Play services app is not here): where the camera
 * looks (the point at the map's centre) and its zoom.
 */
public final class CameraPosition {

    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
