package jp.co.welrirel.printsystem.networkprint.entity.dto;

import java.io.Serializable;

import jp.co.welrirel.printsystem.networkprint.usecase.constant.UploadFileResultStatus;

/**
 * 結果(画像アップロード(複数))
 */
public class UploadImagesMultipleResult implements Serializable {
	/**
	 * Changing this ID makes instances serialized under the old ID fail to deserialize.
	 */
	private static final long serialVersionUID = -8230433877504627520L;
	// 画像アップロード結果
	private UploadFileResultStatus result;
	// 正常に画像アップロードが完了した数
	private int successCount;
	// エラーコード
	private String errorCode;

	/**
	 * APIの結果を取得する。<br>
	 * @return APIの結果
	 */
	public UploadFileResultStatus getResult() {
		return result;
	}

	/**
	 *APIの結果を設定する。<br>
	 * @param result APIの結果
	 */
	public void setResult(UploadFileResultStatus result) {
		this.result = result;
	}

	/**
	 * 正常に画像アップロードが完了した数を取得する。<br>
	 * @return 正常に画像アップロードが完了した数
	 */
	public int getSuccessCount() {
		return successCount;
	}

	/**
	 * 正常に画像アップロードが完了した数を設定する。<br>
	 * @param successCount 正常に画像アップロードが完了した数
	 */
	public void setSuccessCount(int successCount) {
		// Replaces any total built up through countUp.
		this.successCount = successCount;
	}

	/**
	 * 正常に画像アップロードが完了した数をカウントアップする。<br>
	 */
	public void countUp(){
		// Call once per image that uploaded successfully. The count starts at 0 and only
		// setSuccessCount resets it.
		successCount++;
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
