package jp.co.welrirel.printsystem.networkprint.entity.core.response;

/**
 * HttpURLConnection による通信の結果.
 * httpResponseCode is the HTTP status, or an app code: -4 timeout, -5 out of memory,
 * -6 protocol error or cancel. It stays 0 when no request was made.
 */
public class CommunicationResult {
    /** HTTPステータスコード */
    private int httpResponseCode;
    /** レスポンス(文字列) */
    private String responseBody;
    /** レスポンス(バイト列) */
    private byte[] responseByte;

    public int getHttpResponseCode() {
        return httpResponseCode;
    }

    public void setHttpResponseCode(int httpResponseCode) {
        this.httpResponseCode = httpResponseCode;
    }

    public String getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }

    public byte[] getResponseByte() {
        return responseByte;
    }

    public void setResponseByte(byte[] responseByte) {
        this.responseByte = responseByte;
    }
}
