/*
 * Wraps Android runtime-permission checks and requests for external storage, camera and location,
 * plus a check on whether any location provider is switched on. The check methods compare
 * checkSelfPermission results with PERMISSION_GRANTED. The storage and camera request methods run
 * the matching check first and ask the system only when it fails. The user's answer then arrives
 * through the Activity's permission-result callback under the requestCode passed in.
 */
package jp.co.welrirel.printsystem.networkprint.usecase;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtils{
    /**
     * requestReadWriteExternalPermission uses this array, so both permissions are requested
     * together even when only one is missing.
     */
    private static final String[] readWritePermissions = {
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE };

    private static final String[] cameraPermissions = {
        Manifest.permission.CAMERA };
    
    /**
     * requestAllNeededPermission asks for this whole batch every time, without checking first, and
     * the batch has no camera entry.
     */
    private static final String[] allNeededPermissions = {
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.WRITE_SETTINGS};
    
    /**
     * コンストラクタ
     */
    private PermissionUtils() {
        throw new IllegalAccessError();
    }
	
    /**
     * 外部ストレージ読み書き権限があるか確認
     */
    public static boolean isReadWriteExternalStoragePermitted(Context context){

        boolean existReadPermission =
                ActivityCompat.checkSelfPermission(context,
                        Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        boolean existWritePermission =
                ActivityCompat.checkSelfPermission(context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        // Read and write must both be granted; if either is missing, the result is false.
        return existReadPermission && existWritePermission;
    }
    
    /**
     * 外部ストレージ読み書き権限リクエスト
     */
    public static void requestReadWriteExternalPermission(Activity requestCallActivity, int requestCode){
        
        // 読み取り、書き込み許可なし
        if (!isReadWriteExternalStoragePermitted(requestCallActivity)) {
            // Permission requestes
            ActivityCompat.requestPermissions(requestCallActivity, readWritePermissions, requestCode);
        }
    }

    /**
     * カメラ権限があるか確認
     */
    public static boolean isCameraExternalStoragePermitted(Context context){

        // This is the same CAMERA check as isCameraPermitted, made through ActivityCompat instead
        // of ContextCompat.
        boolean existCameraReadPermission =
                ActivityCompat.checkSelfPermission(context,
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;

        return existCameraReadPermission;
    }
    
    /**
     * カメラ権限リクエスト
     */
    public static void requestCameraExternalPermission(Activity requestCallActivity, int requestCode){
        
        // カメラ許可なし
        if (!isCameraExternalStoragePermitted(requestCallActivity)) {
            // Permission requestes
            ActivityCompat.requestPermissions(requestCallActivity, cameraPermissions, requestCode);
        }
    }

    /**
     * 位置情報権限があるか確認
     */
    public static boolean isLocationPermitted(Context context){

        boolean hasFineLocationPermission =
                ActivityCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        
        boolean hasCoarseLocationPermission =
                ActivityCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;

        // Fine and coarse location are both required, so granting only coarse location gives
        // false.
        return hasFineLocationPermission && hasCoarseLocationPermission;
    }
    
    /**
     * 必要な全権限取得：外部ストレージ読み込み、書き込み、位置情報、設定変更
     */
    public static void requestAllNeededPermission(Activity requestCallActivity, int requestCode){

        // Permission requests
        ActivityCompat.requestPermissions(requestCallActivity, allNeededPermissions, requestCode);
    }

    /**
     * GPSオンになっているか確認
     */
    public static boolean isGPSOn(Context context){
        
        //LocationManagerを取得
        LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        
        boolean result = false;
        
        try {
            // Returns true when either the GPS or the network provider is enabled, so a device
            // with only network location on still counts; a missing LocationManager gives false.
            if(locationManager != null && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) 
                    || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))){
                //GPSまたはネットワーク位置情報がONの場合
                result = true;
            }else{
                result = false;
            }
        } catch (Exception e) {
            // An exception from the provider query is treated as location being off.
            result = false;
        }

        return result;
    }
    
    /**
     * カメラ権限があるかを確認
     * @param context
     * @return カメラ権限があるかどうか
     */
    public static boolean isCameraPermitted(Context context){

        boolean existCameraReadPermission =
                ContextCompat.checkSelfPermission(context,
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;

        return existCameraReadPermission;
    }
}
