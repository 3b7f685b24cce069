/*
 * Answers whether location-based features can run. It combines the system location setting, the
 * permission and GPS checks from PermissionUtils, the network state, and the user coordinates kept
 * in StoreListSharedPref. Each method is a stateless check that reads this state again on every
 * call.
 */
package jp.co.welrirel.printsystem.networkprint.usecase.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.util.Log
import androidx.core.app.ActivityCompat
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationServices
import jp.co.welrirel.printsystem.networkprint.NWPApplication
import jp.co.welrirel.printsystem.networkprint.repository.systeminfo.StoreListSharedPref
import jp.co.welrirel.printsystem.networkprint.usecase.NetworkStatus
import jp.co.welrirel.printsystem.networkprint.usecase.PermissionUtils

class LocationSetting {
    fun isLocationOn(): Boolean {
        // Up to API 19, the allowed-providers setting is lowercased and searched for either
        // provider name. For example, a value listing gps passes, and a value naming neither
        // provider gives false.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) { //端末のバージョンが19以下の場合
            val locationProviders = Settings.Secure.getString(
                NWPApplication.getInstance().contentResolver,
                "location_providers_allowed"
            )
            return locationProviders.lowercase().contains("network") || locationProviders.lowercase().contains(
                "gps"
            ) //NETWORK_PROVIDER または GPS_PROVIDER が有効か判定
        }

        // If LOCATION_MODE cannot be read, the error is logged and the mode stays 0. That value
        // equals LOCATION_MODE_OFF, so the location is then reported as off.
        var locationMode = 0
        try {
            locationMode = Settings.Secure.getInt(
                NWPApplication.getInstance().contentResolver, Settings.Secure.LOCATION_MODE
            )
        } catch (e: Settings.SettingNotFoundException) {
            Log.e("LocationSetting", "isLocationOn", e)
        }
        return locationMode != Settings.Secure.LOCATION_MODE_OFF
    }

    fun isDisableGetStoreList(context: Context?): Boolean {
        // A missing context counts as disabled. Otherwise all four checks must pass; they run left
        // to right and stop at the first failure, and any single failure disables the store list.
        context ?: return true
        return !(isLocationOn() && PermissionUtils.isLocationPermitted(context) && isGPSOn(context)
                && NetworkStatus.hasNetworkConnection(context))
    }

    fun isGPSOn(context: Context?): Boolean {
        context ?: return false
        return PermissionUtils.isGPSOn(context)
    }

    fun hasUserLocation(context: Context): Boolean {
        val storeListSharedPref = StoreListSharedPref()
        // Both stored coordinates must be present. A saved position is still rejected if GPS is
        // off or permission is not granted.
        return if (storeListSharedPref.getUserLong() != null && storeListSharedPref.getUserLat() != null
            && isGPSOn(context) && PermissionUtils.isLocationPermitted(context)
        ) {
            true
        } else {
            false
        }
    }

    fun getUserLocation(
        context: Context?,
        mGoogleApiClient: GoogleApiClient?,
        storeListSharedPref: StoreListSharedPref?
    ): Boolean {
        Log.i("UserLocation", " getUserLocation ")
        // Any null argument gives false before permissions are checked.
        if (null == context || null == mGoogleApiClient || null == storeListSharedPref) {
            return false
        }
        // Returns true only when fine or coarse permission is held, PermissionUtils reports
        // location as permitted, and the client has a last known location. The location itself is
        // not returned.
        return if (ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            false
        } else if (PermissionUtils.isLocationPermitted(context)) {
            val location =
                LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient)
            //получаем данные с геолокации
            if (null != location) {
                true
            } else {
                false
            }
        } else {
            false
        }
    }
}
