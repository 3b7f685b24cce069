/*
 * Builds a getMessage query for a numeric code and the device's language, sends it as a GET
 * through CoreCommunicationBase, and returns the raw CommunicationResult.
 */
package jp.co.welrirel.printsystem.networkprint.repository.core;

import java.util.Locale;

import jp.co.welrirel.printsystem.networkprint.entity.core.response.CommunicationResult;
import jp.co.welrirel.printsystem.networkprint.repository.systeminfo.DeviceInfo;

public class GetMessage {
	public static final String GET_MESSAGE_REQUEST = "?M=getMessage&code=%d&lang=%s";

	/**
	 * エラーコード取得要求を送信する<br>
	 * @return 要求結果。
	 */
	public CommunicationResult getMessage(int code){
		// Stays null when formatting or sending throws, because the exception is swallowed.
		// Callers must check for null rather than catch.
		CommunicationResult result = null;
		try {
			// 要求URL生成
			String query = String.format(Locale.getDefault(),GET_MESSAGE_REQUEST, code, DeviceInfo.getLanguageJpOrEn());

			// 通信
			CoreCommunicationBase communication = new CoreCommunicationBase();
			result = communication.communicationGet(query);
		} catch (Exception e) {
		}
		return result;
	}
}
