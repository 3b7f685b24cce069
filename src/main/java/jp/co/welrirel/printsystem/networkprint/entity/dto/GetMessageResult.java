/*
 * Serializable holder pairing a GetMessageTask status with the GetMessageResponse returned by the
 * message lookup. Both fields start as null, and the accessors set and return them as given.
 */
package jp.co.welrirel.printsystem.networkprint.entity.dto;

import java.io.Serializable;

import jp.co.welrirel.printsystem.networkprint.entity.core.response.GetMessageResponse;
import jp.co.welrirel.printsystem.networkprint.usecase.communication.GetMessageTask;

/**
 * 結果(エラーコード取得)
 */
public class GetMessageResult implements Serializable {
	/**
	 * Fixed serialization version; altering it makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 4085802728318030290L;
	// エラーコード取得結果
	private GetMessageTask.GET_MESSAGE_RESULT result;
	// APIレスポンス
	private GetMessageResponse getMessageResponse;

	/**
	 * APIの結果を取得する。<br>
	 * @return APIの結果
	 */
	public GetMessageTask.GET_MESSAGE_RESULT getResult() {
		return result;
	}

	/**
	 *APIの結果を設定する。<br>
	 * @param result APIの結果
	 */
	public void setResult(GetMessageTask.GET_MESSAGE_RESULT result) {
		this.result = result;
	}

	/**
	 * APIレスポンスを取得する。<br>
	 * @return APIレスポンス
	 */
	public GetMessageResponse getGetMessageResponse() {
		// Returns null until setGetMessageResponse has been called, even when a status has already
		// been set.
		return getMessageResponse;
	}

	/**
	 * APIレスポンスを設定する。<br>
	 * @param getMessageResponse APIレスポンス
	 */
	public void setGetMessageResponse(GetMessageResponse getMessageResponse) {
		this.getMessageResponse = getMessageResponse;
	}
}
