/*
 * Turns location-provider and connectivity broadcasts into integer state codes and hands each code
 * to the presenter of a NetworkPrintActivity. onReceive rebuilds the code list on every broadcast
 * and adds at most one code per matching action. It then forwards the codes in order, and any
 * other receiving context only gets a log line.
 */
package jp.co.welrirel.printsystem.networkprint.usecase.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.util.Log

import jp.co.welrirel.printsystem.networkprint.NetworkPrintActivity

class CustomBroadcastReceiver : BroadcastReceiver() {
    companion object{
        //GPSのON
        const val GPS_ON : Int = 11000
        //GPSのOFF
        const val GPS_OFF : Int = 10000
        //インターネットに接続
        const val INTERNET_CONENCT : Int = 30000
        //インタネットに切断
        const val INTERNET_DISCONENCT : Int = 31000
    }
    private lateinit var stateCollection: ArrayList<Int>

    override fun onReceive(context: Context, intent: Intent) {
        // Reset per broadcast so codes from an earlier intent are never forwarded again.
        stateCollection = ArrayList<Int>()
        //GPS on/offの取得
        if(Regex(LocationManager.PROVIDERS_CHANGED_ACTION).matches(intent.action!!)){
            val service : LocationManager =  context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // GPS counts as off only when both the GPS and network providers are disabled; either
            // one enabled gives GPS_ON.
            if(!(service.isProviderEnabled(LocationManager.GPS_PROVIDER) || service.isProviderEnabled(LocationManager.NETWORK_PROVIDER))){
                stateCollection.add(GPS_OFF)
            }else{
                stateCollection.add(GPS_ON)
            }
        }
        //インターネット状態
        if (intent.action == ConnectivityManager.CONNECTIVITY_ACTION) {
            // A missing network-info extra is treated the same as a disconnected network.
            val networkInfo = intent.getParcelableExtra<NetworkInfo>(ConnectivityManager.EXTRA_NETWORK_INFO)
            if (networkInfo != null && networkInfo.isConnected) {
                stateCollection.add(INTERNET_CONENCT)
            }else{
                stateCollection.add(INTERNET_DISCONENCT)
            }
        }
        //アクション
        stateCollection.forEach{
            when(context){
                is NetworkPrintActivity -> {
                    context.presenter.onBroadcastReceive(it)
                }
                else -> {
                    Log.i("Receiver","state loop, else catch")
                }
            }
        }
    }
}
