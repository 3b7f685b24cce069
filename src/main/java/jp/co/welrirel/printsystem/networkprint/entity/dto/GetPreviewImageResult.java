/*
 * Outcome of a thumbnail image fetch: a GetPreviewImageTask.GET_PREVIEW_IMAGE_RESULT status and
 * the page it concerns. Despite its name, pageCount holds a single 1-based page number. It stays 0
 * until set, which is outside that range, so 0 can tell a result whose page was never filled in.
 */
package jp.co.welrirel.printsystem.networkprint.entity.dto;

import java.io.Serializable;

import jp.co.welrirel.printsystem.networkprint.usecase.communication.GetPreviewImageTask;

/**
 * 結果(サムネイル画像取得)
 */
public class GetPreviewImageResult implements Serializable {
	private static final long serialVersionUID = 1L;
	// 画像取得結果
	private GetPreviewImageTask.GET_PREVIEW_IMAGE_RESULT result;
	// 取得したページ
	private int pageCount;

	/**
	 * 画像取得結果を取得する。<br>
	 * @return 画像取得結果
	 */
	public GetPreviewImageTask.GET_PREVIEW_IMAGE_RESULT getResult() {
		return result;
	}

	/**
	 * 画像取得結果を設定する。<br>
	 * @param result 画像取得結果
	 */
	public void setResult(GetPreviewImageTask.GET_PREVIEW_IMAGE_RESULT result) {
		this.result = result;
	}

	/**
	 * 取得したページを取得する。<br>
	 * @return ページ(1始まり)
	 */
	public int getPageCount() {
		return pageCount;
	}

	/**
	 * 取得したページを設定する。<br>
	 * @param pageCount ページ(1始まり)
	 */
	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}
}
