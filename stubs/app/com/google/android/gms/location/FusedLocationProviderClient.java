package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Play services (the Play services app is not here): updates come
 * from Android's LocationManager. A callback is registered with the GPS and network providers,
 * at the request's fastest interval and smallest displacement, and each fix reaches it as a
 * LocationResult on the given looper; the last known fix, if any, is delivered first.
 */
public class FusedLocationProviderClient {

    private final Context context;
    private final LocationManager manager;
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

    FusedLocationProviderClient(Context context) {
        this.context = context;
        this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        removeLocationUpdates(callback);
        final Looper target = looper != null ? looper : Looper.getMainLooper();
        LocationListener listener =
                location -> callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
        List<String> providers = manager.getAllProviders();
        for (String provider : LocationServices.PROVIDERS) {
            if (providers.contains(provider)) {
                manager.requestLocationUpdates(provider, Math.min(request.getInterval(), request.getFastestInterval()),
                        request.getSmallestDisplacement(), listener, target);
            }
        }
        listeners.put(callback, listener);
        final Location last = LocationServices.lastKnownLocation(context);
        if (last != null) {
            new Handler(target).post(() -> {
                if (listeners.get(callback) == listener) {
                    listener.onLocationChanged(last);
                }
            });
        }
    }

    public void removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null) {
            manager.removeUpdates(listener);
        }
    }
}
