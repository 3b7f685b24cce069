package jp.co.welrirel.printsystem.networkprint.entity.dto;

import java.io.Serializable;

import jp.co.welrirel.printsystem.networkprint.usecase.communication.FileUpdateTask;

/**
 * 結果(ファイル情報更新)
 */
public class FileUpdateResult implements Serializable {
	private static final long serialVersionUID = 1L;
	// 更新結果
	private FileUpdateTask.FileUpdateResultStatus result;
	// エラーコード
	private String errorCode;

	/**
	 * 更新結果を取得する。<br>
	 * @return 更新結果
	 */
	public FileUpdateTask.FileUpdateResultStatus getResult() {
		return result;
	}

	/**
	 * 更新結果を設定する。<br>
	 * @param result 更新結果
	 */
	public void setResult(FileUpdateTask.FileUpdateResultStatus result) {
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
