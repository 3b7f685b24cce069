/*
 * Wraps the fused location provider, with this object acting as the location callback.
 * startLocationUpdates checks runtime permission and registers this object for high-accuracy
 * updates. Each delivered result then goes through onLocationResult, which caches the latest
 * latitude and longitude and forwards the result to the listener given at construction.
 * stopLocationUpdates unregisters the same object, so start and stop must be called on one
 * instance.
 */
package jp.co.welrirel.printsystem.networkprint.usecase.location

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Looper
import androidx.core.app.ActivityCompat
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices

class AppLocationManager(val context: Context, val mListener: OnLocationResultListener) : LocationCallback() {

    interface OnLocationResultListener {
        fun onLocationResult(locationResult: LocationResult?)
    }

    private val fusedLocationProviderClient: FusedLocationProviderClient? = LocationServices.getFusedLocationProviderClient(context)
    private val LOCATION_REQUEST_CODE = 1

    /**
     * @return lat double
     */
    var lat = 0.0
        private set

    /**
     * @return lng double
     */
    var lng = 0.0
        private set

    /**
     * Results without a last location are dropped. In that case lat and lng keep their previous
     * values (0.0 before any fix) and the listener is not called, so the listener only sees
     * results that carry a location.
     */
    override fun onLocationResult(locationResult: LocationResult?) {
        super.onLocationResult(locationResult)
        var locationFound = false
        if (locationResult != null) {
            if (null != locationResult.lastLocation) {
                locationFound = true
                lat = locationResult.lastLocation.latitude
                lng = locationResult.lastLocation.longitude
            }
        }
        if (locationFound) {
            mListener.onLocationResult(locationResult)
        }
    }


    /**
     * start location updates request
     */
    fun startLocationUpdates() {
        // If neither fine nor coarse permission is held, only fine access is requested and the
        // method returns without registering, so it must be called again after the grant. On this
        // path the cast needs the context to be an Activity.
        if (ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Permissions is not granted, request them
            ActivityCompat.requestPermissions(
                context as Activity,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                LOCATION_REQUEST_CODE
            )
            return
        }
        // Asks for updates about every 10 s, accepts them as often as every 0.5 s, and only after
        // the device has moved at least 10 m.
        val locationRequest = LocationRequest()
        locationRequest.interval = 10000
        locationRequest.fastestInterval = 500

        // SMALLEST_DISPLACEMENT in metres
        locationRequest.smallestDisplacement = 10f
        locationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        if (fusedLocationProviderClient != null) {
            // Callbacks are delivered through the looper of the thread that calls this method.
            fusedLocationProviderClient.requestLocationUpdates(
                locationRequest, this, Looper.myLooper()
            )
        }
    }


    /**
     * stop location updates request
     */
    fun stopLocationUpdates() {
        fusedLocationProviderClient?.removeLocationUpdates(this)
    }

}
