package com.google.android.gms.maps;

/**
 * Stand-in for Google Maps of Play services (the Play services app is not here): the map's controls
 * (the stand-in draws none).
 */
public final class UiSettings {

    private boolean mapToolbarEnabled = true;

    public boolean isMapToolbarEnabled() {
        return mapToolbarEnabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }
}
