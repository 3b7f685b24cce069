/*
 * Serializable holder for the outcome of fetching a file list: a FileListTask status, an error
 * code string for failures, the FileListResponse and a flag telling whether any file is still
 * being converted. The fields are set and read through plain accessors with no cross-field rules.
 * resultCode and response stay null and the flag stays false unless their setters are called.
 */
package jp.co.welrirel.printsystem.networkprint.entity.dto;

import java.io.Serializable;

import jp.co.welrirel.printsystem.networkprint.entity.core.response.FileListResponse;
import jp.co.welrirel.printsystem.networkprint.usecase.communication.FileListTask;

/**
 * UseCase「ファイルリスト取得」結果
 */
public class FileListResult implements Serializable {

	/**
	 * Fixed serialization version; changing it breaks deserialization of instances written under
	 * the old value.
	 */
	private static final long serialVersionUID = -4080369200883478156L;
	//処理結果
	private FileListTask.FileListResultStatus result;
	//失敗時のエラーコード
	private String resultCode;
	//ファイルリスト取得レスポンス
	private FileListResponse response;
	// 変換中ファイルを持っているか
	private boolean hasProcessingFile;

	/**
	 * 処理結果を返す
	 * @return
	 */
	public FileListTask.FileListResultStatus getResult() {
		return result;
	}

	/**
	 * 処理結果を設定する
	 * @param result
	 */
	public void setResult(FileListTask.FileListResultStatus result) {
		this.result = result;
	}

	/**
	 * エラーコードを取得する。<br>
	 * @return エラーコード
	 */
	public String getResultCode() {
		return resultCode;
	}

	/**
	 * エラーコードを設定する。<br>
	 * @param resultCode エラーコード
	 */
	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	/**
	 * ファイルリスト取得レスポンスを取得する。<br>
	 * @return ファイルリスト取得レスポンス
	 */
	public FileListResponse getResponse() {
		return response;
	}

	/**
	 * ファイルリスト取得レスポンスを設定する。<br>
	 * @param response ファイルリスト取得レスポンス
	 */
	public void setResponse(FileListResponse response) {
		this.response = response;
	}

	/**
	 * 変換中ファイルを持っているかを返す
	 * @return true:変換中ファイルあり false:変換中ファイルなし
	 */
	public boolean hasProcessingFile() {
		// Defaults to false when setHasProcessingFile was never called. The accessor uses a
		// has-prefix instead of is or get, so tools that look for bean-style boolean getters will
		// not find this property.
		return hasProcessingFile;
	}

	public void setHasProcessingFile(boolean hasProcessingFile) {
		this.hasProcessingFile = hasProcessingFile;
	}
}
