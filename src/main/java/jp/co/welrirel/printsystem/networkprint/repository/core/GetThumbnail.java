/*
 * Fetches the image at a full URL as bytes through CoreCommunicationBase and returns the
 * CommunicationResult.
 */
package jp.co.welrirel.printsystem.networkprint.repository.core;

import jp.co.welrirel.printsystem.networkprint.entity.core.response.CommunicationResult;

/**
 * プルーフ確認画像取得クラス
 *
 */
public class GetThumbnail {

	/**
	 * プルーフ確認時のサムネイルを取得する
	 *
	 * @param url 画像URL
	 * @return CommunicationResult クラス
	 */
	public CommunicationResult getThumbnail(String url) {

		CommunicationResult result = new CommunicationResult();

		// A null URL returns an empty CommunicationResult rather than null. A failed fetch also
		// returns that empty object, because the exception is swallowed.
		if (url == null) {
			return result;
		}

		CoreCommunicationBase base = new CoreCommunicationBase();
		try {
			result = base.communicationGetByte(url);
		} catch (Exception e) {}
		return result;
	}
}
