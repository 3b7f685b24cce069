package jp.co.welrirel.printsystem.networkprint.entity.request;

import java.io.Serializable;

/**
 * 店舗検索(位置情報)リクエスト. The field names are the JSON keys sent.
 */
public class SearchStoreGeographicRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 緯度
	 */
	private double latitude;

	/**
	 * 経度
	 */
	private double longitude;

	/**
	 * 検索範囲(m)
	 */
	private int range;

	/**
	 * サービス種別(SearchStoreGeographicServiceType.value)、null: 指定なし
	 */
	private String serviceType;

	/**
	 * 緯度を設定する
	 * @param latitude 緯度
	 */
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	/**
	 * 経度を設定する
	 * @param longitude 経度
	 */
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	/**
	 * 検索範囲を設定する
	 * @param range 検索範囲(m)
	 */
	public void setRange(int range) {
		this.range = range;
	}
	/**
	 * サービス種別を設定する
	 * @param serviceType サービス種別
	 */
	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}
}
