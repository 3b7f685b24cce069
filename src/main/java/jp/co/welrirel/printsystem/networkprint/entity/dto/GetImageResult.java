/*
 * Wraps a single GetImageTask.GET_IMAGE_RESULT value as the outcome of a preview image fetch.
 * result stays null until setResult is called.
 */
package jp.co.welrirel.printsystem.networkprint.entity.dto;

import java.io.Serializable;

import jp.co.welrirel.printsystem.networkprint.usecase.communication.GetImageTask;

/**
 * 結果(プレビュー画像取得)
 */
public class GetImageResult implements Serializable {
	private static final long serialVersionUID = 1L;
	// 画像取得結果
	private GetImageTask.GET_IMAGE_RESULT result;

	/**
	 * 画像取得結果を取得する。<br>
	 * @return 画像取得結果
	 */
	public GetImageTask.GET_IMAGE_RESULT getResult() {
		return result;
	}

	/**
	 * 画像取得結果を設定する。<br>
	 * @param result 画像取得結果
	 */
	public void setResult(GetImageTask.GET_IMAGE_RESULT result) {
		this.result = result;
	}
}
