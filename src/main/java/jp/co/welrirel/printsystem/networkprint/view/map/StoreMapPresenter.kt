/*
 * Presents nearby stores on a Google Map, with a list or detail pane, for a StoreMapFragment. When
 * the camera settles, the camera target becomes the search centre, and a SearchStoreGeographicTask
 * runs with a range measured from the visible region. Results replace storeList and are trimmed to
 * the visible bounds. About 200 ms later they are redrawn as markers keyed by store key. Location
 * fixes from AppLocationManager are saved to StoreListSharedPref, and the first fix after updates
 * start recentres the map. setFragment must run before lifecycle and map calls, because most of
 * them dereference the fragment or its context with !!. onCreate must run before error checks,
 * because those read the preferences with !!.
 */
package jp.co.welrirel.printsystem.networkprint.view.map

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.util.Pair
import androidx.fragment.app.Fragment

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

import jp.co.welrirel.printsystem.networkprint.R
import jp.co.welrirel.printsystem.networkprint.entity.StoreClass
import jp.co.welrirel.printsystem.networkprint.entity.constants.SearchStoreGeographicServiceType
import jp.co.welrirel.printsystem.networkprint.entity.request.SearchStoreGeographicRequest
import jp.co.welrirel.printsystem.networkprint.repository.systeminfo.StoreListSharedPref
import jp.co.welrirel.printsystem.networkprint.usecase.NetworkStatus
import jp.co.welrirel.printsystem.networkprint.usecase.PermissionUtils
import jp.co.welrirel.printsystem.networkprint.usecase.broadcast.CustomBroadcastReceiver
import jp.co.welrirel.printsystem.networkprint.usecase.communication.SearchStoreGeographicTask
import jp.co.welrirel.printsystem.networkprint.usecase.image.StoreIconManager
import jp.co.welrirel.printsystem.networkprint.usecase.location.AppLocationManager
import jp.co.welrirel.printsystem.networkprint.usecase.location.LocationSetting
import jp.co.welrirel.printsystem.networkprint.view.fragment.FragmentType
import jp.co.welrirel.printsystem.networkprint.view.mainmenu.MainmenuFragment
import jp.co.welrirel.printsystem.networkprint.view.presenter.BasePresenter

import kotlin.math.ln

/**
 * Also acts as the AppLocationManager listener, so onLocationResult receives every fix while
 * updates are running.
 */
class StoreMapPresenter: BasePresenter, AppLocationManager.OnLocationResultListener {
    private val TAG = StoreMapPresenter::class.java.simpleName
    /**
     * Fallback search and camera centre, which onCreate uses when no user location is saved.
     */
    private val tokyoLat = 35.6804
    private val tokyoLng = 139.769017
    /**
     * Zoom used for the first camera move and by goToLocation while willZoomToDefault is true. Its
     * value is also the base and cap of adjustZoom's formula.
     */
    private val centerZoom = 16f
    /**
     * Returned by getMapRange in place of a measured range whenever the map or any projection
     * value is missing.
     */
    private val DEFAULT_DISTANCE = 2000

    /**
     * Assigned only in onMapReady, and only once location permission is granted. Every later use
     * is null-safe, so without it no markers, zoom or camera moves happen.
     */
    private var map: GoogleMap? = null

    private var locationManager: AppLocationManager? = null
    /**
     * Centre of each store search. It is updated by camera idle, the first location fix, store
     * selection and pushNarrowMenu.
     */
    private var centerPosition: LatLng? = null
    private var storeListSharedPreferences: StoreListSharedPref? = null
    private var fragment: StoreMapFragment? = null
    /**
     * While non-null, the detail pane is shown, its marker gets the "selected_" icon and
     * adjustZoom measures to it. The first location fix also leaves the camera where it is.
     */
    private var selectedStore: StoreClass? = null
    //お店のリスト
    val storeList = ArrayList<StoreClass>()
    //マップマーカーの保持
    private var mapMarker: HashMap<String, Marker> = HashMap()
    /**
     * Nothing in this class sets it. While it is true, camera idle starts no request and
     * createStoreList ignores its input.
     */
    var isSearching = false
    //アイコン管理
    private val storeIconManager = StoreIconManager()

    /**
     * Built once in prepareLocationService. It connects in onStart, reconnects in onResume and
     * disconnects in onStop.
     */
    private var mGoogleApiClient: GoogleApiClient? = null
    //画面表示時の初期位置の場合
    private var isInitialSet = true
    /**
     * Lets adjustZoom run on the first camera idle only. Until then, goToLocation also applies
     * centerZoom.
     */
    private var willZoomToDefault = true

    private val locationSetting = LocationSetting()
    /**
     * Reset by startLocationUpdate, so only the first fix after each start recentres and
     * refreshes.
     */
    private var isExitLocation:Boolean = false //位置情報サービス時に位置情報を受信したか

    /**
     * Filter value sent with every request; only pushNarrowMenu changes it.
     */
    private var serviceType = SearchStoreGeographicServiceType.ALL

    // Lifecycle
    override fun onResume() {
        val context = fragment?.context
        // When store lists cannot be fetched, only the error message is shown; pane restoration
        // and the location client are skipped.
        if (locationSetting.isDisableGetStoreList(context)) {
            prepareErrorMessageText()
            return
        }

        selectedStore?.let {
            fragment?.showDetail(it)
            // Recentres on the remembered store and redraws, so returning to the screen keeps the
            // detail selection.
            selectStoreOnMap(selectedStore!!)
        } ?: run{
            fragment?.showList()
        }

        prepareLocationService()
        mGoogleApiClient?.reconnect()
    }

    fun onStart() {
        prepareLocationService()
        mGoogleApiClient?.connect()
    }

    fun onStop() {
        // Stopping updates also clears the saved location preference, via stopLocationUpdates.
        stopLocationUpdates()
        mGoogleApiClient?.disconnect()
    }

    override fun onCreate() {
        centerPosition = LatLng(tokyoLat, tokyoLng)

        storeListSharedPreferences = StoreListSharedPref()
        if (storeListSharedPreferences != null && hasUserLocation()) {
            val latitude:Double = storeListSharedPreferences?.getUserLat()!!.toDouble()
            val longitude:Double = storeListSharedPreferences?.getUserLong()!!.toDouble()
            centerPosition = LatLng(latitude, longitude)
        }
    }

    override fun onCreateView() {
    }

    internal fun setSelectedStore(selectedStore: StoreClass?) {
        this.selectedStore = selectedStore
    }

    // for GoogleMap
    fun onMapReady(googleMap: GoogleMap) {
        // Without either location permission, the method returns before storing the map. map stays
        // null, and every later map operation in this class does nothing.
        if (ActivityCompat.checkSelfPermission(fragment!!.context!!, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(fragment!!.context!!, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return
        }

        map = googleMap
        map?.let {
            it.uiSettings.isMapToolbarEnabled = false
            it.setPadding(1, 1, 1, 1)

            // The camera idle listener, which drives every automatic store search, is only
            // attached when location is on. With location off, nothing searches from camera moves.
            if (LocationSetting().isLocationOn()) {
                it.isMyLocationEnabled = true
                // Returning false keeps the default my-location behaviour of moving the camera,
                // and the resulting idle triggers a new search.
                it.setOnMyLocationButtonClickListener {
                    false
                }
                it.setOnCameraIdleListener(onCameraIdleListener())
                // Once this move finishes, the idle listener fires and performs the first zoom
                // adjustment and search.
                it.moveCamera(CameraUpdateFactory.newLatLngZoom(centerPosition, centerZoom))
            } else {
                // NOP
            }
        }

        // Maps a clicked marker back to its store through the title set in getStoreMarker. If the
        // key is not found, getStoreListPosition returns -1, the range check fails and the click
        // is ignored. Returning false keeps the map's default click handling.
        map?.setOnMarkerClickListener(object: GoogleMap.OnMarkerClickListener {
            override fun onMarkerClick(marker: Marker?): Boolean {
                marker?.let {
                    val position = getStoreListPosition(marker)
                    if (position in 0 until storeList.size) {
                        selectedStore = storeList[position]

                        drawInMap()
                        fragment?.let {
                            it.showDetail(selectedStore!!)
                        }
                    }
                }
                return false
            }

        })

        // A non-null view from getInfoWindow replaces the whole default window, so getInfoContents
        // is never consulted. The window a selected marker shows contains only a single space.
        map?.setInfoWindowAdapter(object: GoogleMap.InfoWindowAdapter {
            override fun getInfoContents(marker: Marker?): View? {
                return null;
            }

            override fun getInfoWindow(marker: Marker?): View? {
                return TextView(fragment!!.activity!!).apply {
                    text = " "
                }
            }
        })
    }

    private fun onCameraIdleListener(): GoogleMap.OnCameraIdleListener {
        Log.i(TAG," onCameraIdleListener ")
        return object: GoogleMap.OnCameraIdleListener {
            override fun onCameraIdle() {
                Log.i(TAG," onCameraIdle ")

                map?.let {
                    // The settled camera target becomes the search centre, so panning the map
                    // changes where stores are searched.
                    centerPosition = it.cameraPosition.target
                    if (willZoomToDefault) {
                        // adjustZoom moves the camera, which fires this listener again. The flag
                        // is already false by then, so that second idle only searches.
                        adjustZoom()
                        willZoomToDefault = false
                    }

                    if (!isSearching) {
                        startStoreRequest()
                    }
                }
            }
        }
    }

    private fun startStoreRequest() {
        //非同期処理でお店の選択処理
        val context = fragment?.context
        // If the list cannot be fetched, an error is shown and the list emptied. drawInMap is not
        // called on this path.
        if (locationSetting.isDisableGetStoreList(context)) {
            prepareErrorMessageText()
            createStoreList(null)
            return
        }

        fragment?.showProgressStoreList(true)
        val task = SearchStoreGeographicTask()
        // Runs when the task finishes. It hides the progress indicator, handles the result, and
        // then always redraws markers from the resulting storeList.
        task.setCallBack {
            fragment?.showProgressStoreList(false)
            var storeList: ArrayList<StoreClass>? = null
            when(it.result) {
                // On success, storeList stays null if the response is null. createStoreList(null)
                // then empties the list.
                SearchStoreGeographicTask.SearchStoreGeographicResult.SUCCESS -> {
                    Log.d(TAG, "getStoreList SUCCESS")
                    it.response?.let { response ->
                        storeList = response.getStoreList()
                    }

                    fragment?.showStoreList(storeList)
                    createStoreList(storeList)
                }

                SearchStoreGeographicTask.SearchStoreGeographicResult.UNKNOWN_ERROR -> {
                    prepareErrorMessageText()
                    createStoreList(null)
                }
                SearchStoreGeographicTask.SearchStoreGeographicResult.SERVER_ERROR -> {
                    prepareServerErrorMessageText()
                    createStoreList(null)
                }
                else -> {
                    Log.d(TAG, "getStoreList ERROR")
                }
            }
            drawInMap()
        }

        // The request is only sent when a centre exists. The range comes from the current visible
        // region.
        centerPosition?.let {
            val searchStoreGeographicRequest = SearchStoreGeographicRequest()
            searchStoreGeographicRequest.setLatitude(it.latitude)
            searchStoreGeographicRequest.setLongitude(it.longitude)
            searchStoreGeographicRequest.setRange(getMapRange())
            searchStoreGeographicRequest.setServiceType(serviceType.value)
            task.setStoreMapPresenter(this)
            task.execute(searchStoreGeographicRequest)
        }

    }



    /**
     * Returns the distance in metres, truncated to an integer, from the visible region's centre to
     * its south-west corner, which is half the diagonal. For example, a 2000 m by 2000 m view
     * gives about 1414. Any missing projection value returns DEFAULT_DISTANCE instead.
     */
    private fun getMapRange(): Int{
        map?.let { it ->
            val longitude = it.projection?.visibleRegion?.latLngBounds?.southwest?.longitude?:return DEFAULT_DISTANCE
            val latitude = it.projection?.visibleRegion?.latLngBounds?.southwest?.latitude?:return DEFAULT_DISTANCE
            val centerLocation = Location("center")
            centerLocation.latitude = it.projection?.visibleRegion?.latLngBounds?.center?.latitude ?:return DEFAULT_DISTANCE
            centerLocation.longitude = it.projection?.visibleRegion?.latLngBounds?.center?.longitude ?:return DEFAULT_DISTANCE

            val bottomLeft = Location("bottomLeft")
            bottomLeft.latitude = latitude
            bottomLeft.longitude = longitude
            return centerLocation.distanceTo(bottomLeft).toInt()
        }
        return DEFAULT_DISTANCE
    }


    private fun adjustZoom(){
        //地図範囲のリフレッシュがおわったら　店舗とズームの調整
        if (storeList.size <= 0) {
            this.let {
                map?.moveCamera(CameraUpdateFactory.zoomTo(14f))
            }
            return
        }

        map?.let {
            val projection = it.projection
            val center = projection.visibleRegion.latLngBounds.center
            val northeast = projection.visibleRegion.latLngBounds.northeast
            //現在表示されている地図の距離
            val startLocation = Location("mapCenter")
            startLocation.latitude = center.latitude
            startLocation.longitude = center.longitude
            val endLocation = Location("mapCorner")
            endLocation.latitude = center.latitude
            endLocation.longitude = northeast.longitude
            val oldDistance = startLocation.distanceTo(endLocation).toDouble()
            Log.d("MapPresenter", "oldDistance: $oldDistance")

            // Fits the selected store, or else the last store in the list. Its distance must be
            // non-null, or the !! throws.
            val storeItem = selectedStore?: storeList[storeList.size - 1]
            val newDistance = storeItem.distance!!.toDouble()
            Log.d("MapPresenter", "newDistance: $newDistance")
            //ズーム計算
            val zoomCalc = (16 - ln(newDistance / oldDistance) / ln(2.0)).toInt()
            Log.d("MapPresenter", "calculatedZoom: $zoomCalc")
            zoomCalc.takeIf { it > 16 }?.let {
                Log.d("MapPresenter", "roundedZoom: 16")
            }
            // Results above 16 are capped at 16, so the 17 from the example becomes 16.
            val roundedZoom = zoomCalc.takeIf { it <= 16 } ?: 16
            map?.moveCamera(CameraUpdateFactory.zoomTo(roundedZoom.toFloat()))
        }
    }

    // functional
    private fun prepareServerErrorMessageText(){
        fragment?.let {
            it.showMessage(R.string.topscreen_server_error)
        }

    }

    /**
     * Picks one message in a fixed order: no network, then location or GPS off, then missing
     * permission, then no saved user location, then an empty storeList, then a generic connection
     * failure. The first three also set up a matching action on the fragment. Callers run this
     * before emptying storeList, so the empty-list check sees the previous results.
     */
    private fun prepareErrorMessageText(){
        fragment?.let{
            it.context?.let { context ->
                if (!NetworkStatus.hasNetworkConnection(context)) {
                    it.showMessage(R.string.topscreen_failed_connection)
                } else {
                    if (!isLocationOn() || !isGPSOn()) {
                        it.showMessage(R.string.topscreen_failed_permission_or_location)
                        it.prepareGpsOn()
                    } else {
                        if (!isLocationPermitted()) {
                            it.showMessage(R.string.topscreen_failed_permission_or_location)
                            it.prepareRetry()
                        }else if (!hasUserLocation()) {
                            it.showMessage(R.string.topscreen_failed_userlocation)
                            it.prepareAccuracyMode()
                        }else if (!hasNearbyStore()) {
                            it.showMessage(R.string.topscreen_no_stores)
                        }else{
                            it.showMessage(R.string.topscreen_failed_connection)
                        }
                    }
                }
            }
        }

    }

    private fun isGPSOn() : Boolean {
        // Needs the fragment and its context to be present, or the !! throws.
        return PermissionUtils.isGPSOn(fragment!!.context!!)
    }

    private fun isLocationPermitted(): Boolean {
        return PermissionUtils.isLocationPermitted(fragment!!.activity!!)
    }

    private fun isLocationOn(): Boolean {
        return locationSetting.isLocationOn()
    }

    /**
     * Opens this app's system details screen so the user can grant the location permission.
     */
    fun retryPermission(){
        val intent = Intent().apply {
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            data = Uri.fromParts("package", fragment!!.activity!!.packageName, null)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        fragment?.let {
            it.activity?.startActivity(intent)
        }
    }

    // 位置情報をONに変更へ飛ばす
    fun gpsOn() {
        // Opens the system location-source settings.
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        fragment?.let {
            it.activity?.startActivity(intent)
        }
    }
    // 機能：詳細の場合は、リストに戻るようにする
    fun pushBack() {
        // With a store selected, Back returns to the list; otherwise it leaves the screen.
        selectedStore?.let {
            pushShowList()
        } ?: run {
            pushClose()
        }
    }

    fun pushClose() {
        // Handled by changeFragment, which pops the back stack or falls back to the main menu.
        changeFragment(FragmentType.BACK)
    }

    fun pushSearchFilter() {
        fragment?.showNarrowMenu(serviceType)

    }

    fun pushShowList() {
        // The selection is cleared before redrawing, so the formerly selected marker goes back to
        // its normal icon.
        clearSelectedStore()
        drawInMap()

        fragment?.let {
            it.showList()
        }
    }

    private fun hasNearbyStore():Boolean {
        Log.e("TopScreePresenter", " hasNearbyStore ")
        // Reflects storeList as it stands, which callers read before it is emptied.
        return storeList.size > 0
    }


    private fun drawInMap() {
        Log.i("MapPresenter", " drawInMap ")

        // The no-argument Handler posts to the calling thread's Looper. The runnable reads
        // storeList and selectedStore when it runs 200 ms later, not when it is posted. Each call
        // posts its own run.
        Handler().postDelayed(object: Runnable {
            override fun run() {
                val currentMarkers = HashMap<String,Marker>()

                storeList.forEachIndexed { idx, item ->
                    drawIconInMap(idx, item)?.let {icon ->
                        currentMarkers.put(icon.first!!, icon.second!!)
                    }
                }
                // Markers not rebuilt in this pass are removed from the map before the key map is
                // replaced, so deleted or deselected-out stores disappear.
                removeInvisibleMarkers(currentMarkers)

                mapMarker.clear()
                mapMarker = currentMarkers
            }
        },200)
    }

    private fun removeInvisibleMarkers(markers: HashMap<String,Marker>) {
        // Removes from the map each old marker whose key has no entry in the freshly built set.
        if (mapMarker.isNotEmpty()) {
            mapMarker.keys.forEach { key ->
                if (markers[key] == null) {
                    mapMarker[key]!!.remove()
                }
            }
        }
    }

    /**
     * Creates or updates one store's marker and returns its key and marker for the new key map. It
     * returns null when the map is missing or the fragment is absent or detached; the store then
     * gets no entry, and its old marker is removed.
     */
    private fun drawIconInMap(pos: Int, storeItem: StoreClass): Pair<String?,Marker?>? {
        if (map == null) {
            Log.i("MapPresenter", " map is null ")
            return null
        }

        val isDetach = fragment?.isOnDetach
        if (isDetach == null || isDetach == true) {
            return null
        }

        val lat = storeItem.storeLatitude!!.toDouble()
        val long = storeItem.storeLongitude!!.toDouble()
        val id = storeItem.storeKeyString
        val iconName = storeItem.iconName

        val latLng = LatLng(lat, long)

        var storeMarker:Marker?
        val selected = selectedStore
        // The selected store uses its "selected_" icon variant with zIndex 3. Others use "normal_"
        // with zIndex 4 or 5, and a higher zIndex draws on top.
        if (selected != null && selected.storeKeyString == id) {
            val selectedIconName = "selected_$iconName"
            storeMarker = getStoreMarker(id, selectedIconName, latLng)
            storeMarker?.zIndex = 3f
            storeMarker?.showInfoWindow()

        } else {
            val normalIconName = "normal_$iconName"
            storeMarker = getStoreMarker(id, normalIconName, latLng)

            // The result depends on sameLocationExists, which checks only the first store at the
            // same coordinates.
            if (sameLocationExists(storeItem)) {
                storeMarker?.zIndex = 4f

            }else{
                storeMarker?.zIndex = 5f
            }

            storeMarker?.hideInfoWindow()
        }

        // The tag records the store's index at draw time.
        storeMarker?.tag = pos

        return Pair(id,storeMarker)

    }

    /**
     * Reuses the existing marker for this key and only swaps its icon; the position is not
     * changed. A new marker is added only when none exists. Its title is the store key, which
     * getStoreListPosition matches. Icons come from the cache built in setFragment.
     */
    private fun getStoreMarker(key:String, iconName:String, currentPos:LatLng):Marker? {
        var marker:Marker? = mapMarker[key]
        marker?.let {
            it.setIcon(BitmapDescriptorFactory.fromBitmap(storeIconManager.getBitmapFromIconCache(iconName)))
        } ?:run {
            val markerOptions = MarkerOptions()
                .position(currentPos)
                .title(key)
                .icon(BitmapDescriptorFactory.fromBitmap(storeIconManager.getBitmapFromIconCache(iconName)))
            marker = map?.addMarker(markerOptions)
        }
        return marker
    }

    private fun sameLocationExists(targetStore:StoreClass): Boolean {
        // Only the first store at the same coordinates decides the result. For stores A then B at
        // one spot, A's first match is A itself and gives false; B's first match is A and gives
        // true.
        storeList.forEach {
            if (targetStore.storeLatitude.equals(it.storeLatitude)
                && targetStore.storeLongitude.equals(it.storeLongitude)) {

                return targetStore.storeKeyString != it.storeKeyString
            }
        }
        return false
    }

    /**
     * Linear search matching the marker title to a store key. It returns -1 when there is no
     * match.
     */
    fun getStoreListPosition(marker: Marker): Int {
        for (i: Int in 0 until storeList.size) {
            val thisStoreKey = storeList[i].storeKeyString
            if (marker.title == thisStoreKey) {
                return i
            }
        }

        return -1
    }


    private fun clearSelectedStore() {
        selectedStore = null
    }

    private fun clearStoreList(){
        storeList.clear()
    }

    private fun clearOutOfRangeStores() {
        // Skipped while isInitialSet is true or the visible bounds are unavailable, so all stores
        // are kept.
        map?.let { it ->
            if (isInitialSet) {
                return@let
            }
            //let処理を行う,もしもnullの場合は　return@letにより処理を行う

            val latLngBounds: LatLngBounds? = it.projection?.visibleRegion?.latLngBounds ?: return@let
            //let処理がなされていない場合はreturnに飛ぶ
            val iterator = storeList.iterator()
            // The iterator's remove allows deleting while iterating, which a for-each over the
            // list would reject with a ConcurrentModificationException.
            while (iterator.hasNext()) {
                val item = iterator.next()
                val lat = item.storeLatitude!!.toDouble()
                val long = item.storeLongitude!!.toDouble()
                val pos = LatLng(lat, long)
                if (!latLngBounds!!.contains(pos)) {
                    iterator.remove()
                }
            }
        }
    }


    /**
     * The parameter shadows the field, so this.storeList is the presenter's list. Null or empty
     * input just leaves the list empty, and the whole call is ignored while isSearching is true.
     */
    fun createStoreList(storeList: MutableList<StoreClass>?) {
        if (isSearching) {
            return
        }
        clearStoreList()
        storeList?.takeIf { it.isNotEmpty() }
            ?.let {
                this.storeList.addAll(it)
            }
        // Anything outside the current visible bounds is dropped after the copy.
        clearOutOfRangeStores()
    }

    fun onBroadcastReceive(receivedState: Int) {
        Log.i(TAG, " onBroadcastReceive ")
        when (receivedState) {
            // Connectivity loss shows the error and empties the list. Markers are not redrawn
            // here.
            CustomBroadcastReceiver.GPS_OFF -> {
                Log.d(TAG, "GPS_OFF")
                prepareErrorMessageText()
                createStoreList(null)
            }
            CustomBroadcastReceiver.GPS_ON, CustomBroadcastReceiver.INTERNET_CONENCT -> {
                if (receivedState == CustomBroadcastReceiver.GPS_ON) {
                    Log.d(TAG, "GPS_ON")
                } else if (receivedState == CustomBroadcastReceiver.INTERNET_CONENCT) {
                    Log.d(TAG, "INTERNET_CONENCT")
                }
                // Regained GPS or internet re-checks availability and then refreshes the detail
                // pane or searches again.
                showSuccessInfo()
            }
            CustomBroadcastReceiver.INTERNET_DISCONENCT -> {
                Log.d(TAG, "INTERNET_DISCONENCT")
                prepareErrorMessageText()
                createStoreList(null)
            }
            else -> Log.d(TAG, "default onBroadcastReceive state")
        }
    }


    /**
     * Selecting a store recentres on it and redraws so its marker switches to the selected icon.
     */
    fun selectStoreOnMap(store: StoreClass) {
        selectedStore = store
        val lat = store.storeLatitude!!.toDouble()
        val long = store.storeLongitude!!.toDouble()
        centerPosition = LatLng(lat, long)

        goToLocation(centerPosition)
        drawInMap()
    }

    /**
     * Moves the camera only when a location is given, the map exists, location is on and
     * permission is granted. While willZoomToDefault is true it also sets centerZoom; otherwise it
     * keeps the current zoom.
     */
    fun goToLocation(selectedLocation: LatLng?) {
        selectedLocation?.let {

            map?.let {
                if (LocationSetting().isLocationOn() && isLocationPermitted()) {
                    if (willZoomToDefault) {
                        map?.moveCamera(CameraUpdateFactory.newLatLngZoom(selectedLocation, centerZoom))
                    } else {
                        map?.moveCamera(CameraUpdateFactory.newLatLng(selectedLocation))
                    }
                }
            }
        }
    }

    private fun startLocationUpdate() {
        val context = fragment?.context

        //GPSの設定チェック
        if (locationSetting.isDisableGetStoreList(context)) {
            return
        }
        // Cleared so the next fix counts as the first one.
        this.isExitLocation = false
        //locationのリスナを取得する
        locationManager = AppLocationManager(fragment!!.context!!, this)
        // A new AppLocationManager is created on every call, with this presenter as its listener.
        locationManager!!.startLocationUpdates()
    }

    private fun stopLocationUpdates() {
        //位置情報の更新終了
        locationManager?.let {
            it.stopLocationUpdates()
            locationManager = null
        }
        //設定の場合はが走ったら位置情報Prefをクリアする
        storeListSharedPreferences?.let { pref ->
            pref.clearLocationPref()
        }
    }

    override fun onLocationResult(locationResult: LocationResult?) {
        // Every fix is saved to preferences as latitude and longitude strings.
        if (locationResult == null) {
            return
        }
        storeListSharedPreferences?.let{ pref ->
            locationResult.lastLocation.let{ lastLocation ->
                pref.storeUserLocation(lastLocation.latitude.toString(),
                    lastLocation.longitude.toString())
            }
        }
        //初回以降はskip
        if (!this.isExitLocation) {
            // The first fix centres the map and the search on the user, unless a store was chosen.
            if (selectedStore == null) {
                centerPosition = LatLng(locationResult.lastLocation.latitude, locationResult.lastLocation.longitude)
                goToLocation(centerPosition)
            }
            // Refreshes the detail pane or starts a search with the new centre.
            showSuccessInfo()
        }
        // Later fixes are only saved and no longer move the camera or trigger searches.
        this.isExitLocation = true
    }

    // 現在地のみを判定
    private fun hasUserLocation(): Boolean {
        //現在地ロングとロングがない場合は空に値がないので=で条件比較
        return (storeListSharedPreferences!!.getUserLat() != null && storeListSharedPreferences!!.getUserLong() != null)
    }

    private fun prepareLocationService() {
        if (mGoogleApiClient == null) {
            // The fragment is registered as the connection callbacks and failure listener.
            // onConnected, onConnectionSuspended and onConnectionFailed here are plain methods,
            // not those registered listeners.
            mGoogleApiClient =  GoogleApiClient.Builder(fragment?.context!!)
                .addConnectionCallbacks(fragment!!)
                .addOnConnectionFailedListener(fragment!!)
                .addApi(LocationServices.API)
                .build()
        }
    }

    fun onConnected(bundle: Bundle?) {
        // Returns when neither fine nor coarse location permission is granted.
        if (ActivityCompat.checkSelfPermission(fragment?.activity!!, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
            && ActivityCompat.checkSelfPermission(fragment?.activity!!, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return
        }
        // Repeats the same permission test, so it gives the same result as the check above.
        if (ActivityCompat.checkSelfPermission(fragment?.activity!!, Manifest.permission.ACCESS_FINE_LOCATION) !=
            PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(fragment?.activity!!, Manifest.permission.ACCESS_COARSE_LOCATION) !=
            PackageManager.PERMISSION_GRANTED) {
            return
        }
        //権限がある場合は位置情報を取得
        if (isGPSOn() && isLocationPermitted()){
            startLocationUpdate()
            // A false result from fetching the user location shows the matching error text.
            if (!locationSetting.getUserLocation(fragment?.context, mGoogleApiClient, storeListSharedPreferences)) {
                prepareErrorMessageText()
            }
        }
    }

    private fun showSuccessInfo() {

        // Same availability guard as startStoreRequest; when it fails, the error is shown and the
        // list is emptied.
        if(locationSetting.isDisableGetStoreList(fragment?.context)) {
            prepareErrorMessageText()
            createStoreList(null)
            return
        }

        // A selected store is only re-shown; no search is made while a store is selected.
        if (selectedStore != null) {
            //store指定
            fragment?.let{
                it.showDetail(selectedStore!!)
            }
        } else {
            // 選択していない
            startStoreRequest()
        }
    }

    fun onConnectionSuspended(cause: Int) {
        Log.i(TAG, " onConnectionSuspended ")
    }

    fun onConnectionFailed(connectionResult: ConnectionResult) {
        Log.i(TAG, " onConnectionFailed ")
    }

    /**
     * Maps the menu id to a service type. CANCEL or an unchanged type leaves everything as it was.
     */
    fun pushNarrowMenu(id: Int) {
        val type = SearchStoreGeographicServiceType.getServiceType(id)
        val isDifferent = type != serviceType
        if (type == SearchStoreGeographicServiceType.CANCEL ||!isDifferent) {
            return
        }

        map?.let {
            // The search uses where the camera is now, not the last idle centre.
            centerPosition = it.cameraPosition.target
        }

        serviceType = type
        fragment?.let {
            // The filter button shows its filtered image whenever the type is not ALL.
            it.setSearchFilterButtonImage(type != SearchStoreGeographicServiceType.ALL)
        }

        // Returns to the list and clears the selection before searching, so startStoreRequest uses
        // the new filter.
        pushShowList()

        startStoreRequest()
    }

    // fragment
    override fun setFragment(f: Fragment?) {
        // The cast throws if f is null or not a StoreMapFragment. The icon cache built here must
        // exist before getStoreMarker looks up bitmaps.
        fragment = f as StoreMapFragment

        storeIconManager.createIconCache()
        storeIconManager.cacheMarkerIcons(fragment!!.context!!)
    }

    override fun changeFragment(f: FragmentType?) {
        val fragment = fragment ?: return
        val fm = fragment.fragmentManager ?: return
        val transaction = fm.beginTransaction()
        when(f){
            FragmentType.BACK -> {
                // Pops the back stack if it has entries; otherwise it replaces the container with
                // the main menu. The transaction is committed in both cases, and it is empty when
                // popping.
                if (fm.backStackEntryCount > 0) {
                    fm.popBackStack()
                }else{
                    transaction.replace(R.id.fragment_container, MainmenuFragment())
                }
                transaction.commit()
            }
            else -> {
                Log.i(TAG," changeFragment other ")
            }
        }
    }


}
