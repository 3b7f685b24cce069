package jp.co.welrirel.printsystem.networkprint.repository.core;

import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ApplicationSettingsManager;

/**
 * サーバとの通信種別
 */
public enum CommunicationType {
	/** GET */
	GET("GET","%s/rest/webapi/v2%s"),
	/** POST */
	POST("POST","%s/rest/webapi/v2"),
	/** MULTIPART(POST) */
	MULTIPART("POST","%s/rest/webapi/uploadFile2"),

	/** Image(GET) */
	GET_BYTE("GET","%s%s"),
	;

	/** メソッド */
	private String method;
	/** リクエストURLテンプレート */
	private String urlTemplate;

	/**
	 * コンストラクタ
	 * @param method メソッド
	 * @param url リクエストURLテンプレート
	 */
	private CommunicationType(String method,String url){
		this.method = method;
		this.urlTemplate = url;
	}

	/**
	 * リクエストURLを作成する
	 * @param partialPath リクエストURL(部分)
	 * @return リクエストURL
	 */
	public String makeRequestUrl(String partialPath){
		// GET_BYTE takes a full URL, so the server part is empty. The POST and MULTIPART templates
		// have one %s, so String.format ignores partialPath for them.
		String baseUrl = this == GET_BYTE ? "" : ApplicationSettingsManager.getServerUrl();
		return String.format(urlTemplate,baseUrl,partialPath);
	}

	/**
	 * CVS店舗検索時に使用するリクエストURLを作成する
	 * @param なし
	 * @return リクエストURL
	 */
	public String makeAwsStoreSearchRequestUrl() {
		return getAwsUrl() + "SearchStoreGeographic";
	}

	/**
	 * CVS店舗検索時に使用するURLを返す
	 * @param なし
	 * @return AWS URL
	 */
	public String getAwsUrl() {
		// A store-search URL set in the application settings takes precedence over the mapping.
		String storeSearchUrl = ApplicationSettingsManager.getStoreSearchUrl();
		if (storeSearchUrl != null) {
			return storeSearchUrl;
		}
		String api_url = ApplicationSettingsManager.getServerUrl();
		// Uses exact string matching, so any other server URL, even one differing only by a
		// trailing slash, falls to the default. A null server URL throws NullPointerException.
		switch (api_url) {
			case "https://staging.print-service.example":
				return "https://store-search.staging.print-service.example/";
			case "https://print-service.example":
				return "https://store-search.print-service.example/";
			default:
				return "https://store-search.dev.print-service.example/prod/";
		}
	}

	/**
	 * POST判定
	 * @param なし
	 * @return boolean
	 */
	public boolean isPOST() {
		return "POST".equals(method);
	}

	public String getMethod() {
		return method;
	}

}
