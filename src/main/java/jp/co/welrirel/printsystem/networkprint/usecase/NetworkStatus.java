/*
 * Reports whether the device has an active network that is connected, using ConnectivityManager; a
 * missing service counts as no connection.
 */
package jp.co.welrirel.printsystem.networkprint.usecase;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * ネットワークステータスクラス
 *
 */
public class NetworkStatus {
	
	/**
	 * Constructor
	 */
	private NetworkStatus() {
		throw new IllegalAccessError();
	}

	/**
	 * ネットワーク接続状態を取得する。<br>
	 * @param a_context Context
	 * @return ネットワークに接続できる場合は true そうでなければ false
	 */
	public static boolean hasNetworkConnection(Context a_context) {
		ConnectivityManager cm = (ConnectivityManager) a_context.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (cm == null) {
			return false;
		}

		NetworkInfo info = cm.getActiveNetworkInfo();
		// An active network that exists but is not yet connected still returns false.
		if (info == null || !info.isConnected()) {
			return false;
		}
		return true;
	}

}
