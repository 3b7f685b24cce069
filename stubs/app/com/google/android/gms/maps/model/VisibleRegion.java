package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps of Play services (the Play services app is not here): the area the map
 * shows.
 */
public final class VisibleRegion {

    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
