package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/** Stand-in for Google Maps of Play services (the Play services app is not here). */
public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image);
    }
}
