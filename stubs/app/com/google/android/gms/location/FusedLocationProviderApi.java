package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Google Play services (the Play services app is not here): the last known location,
 * read through a connected client.
 */
public interface FusedLocationProviderApi {
    Location getLastLocation(GoogleApiClient client);
}
