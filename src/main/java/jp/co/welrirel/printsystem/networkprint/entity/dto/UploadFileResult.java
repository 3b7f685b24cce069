package jp.co.welrirel.printsystem.networkprint.entity.dto;

import java.io.Serializable;

import jp.co.welrirel.printsystem.networkprint.usecase.constant.UploadFileResultStatus;

/**
 * 結果(ファイルアップロード)
 */
public class UploadFileResult implements Serializable {
	private static final long serialVersionUID = 1L;
	// アップロード結果
	private UploadFileResultStatus result;
	// エラーコード
	private String errorCode;

	/**
	 * アップロード結果を取得する。<br>
	 * @return アップロード結果
	 */
	public UploadFileResultStatus getResult() {
		return result;
	}

	/**
	 * アップロード結果を設定する。<br>
	 * @param result アップロード結果
	 */
	public void setResult(UploadFileResultStatus result) {
		this.result = result;
	}

	/**
	 * エラーコードを取得する。<br>
	 * @return エラーコード
	 */
	public String getErrorCode() {
		return errorCode;
	}

	/**
	 * エラーコードを設定する。<br>
	 * @param errorCode エラーコード
	 */
	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}
}
