/*
 * Looks up the message text for a numeric error code off the UI thread and passes a
 * GetMessageResult to the callback on the UI thread. The result starts as UNKNOWN_ERROR. It
 * becomes SUCCESS only when the server answers HTTP 200 with a JSON body whose message is
 * non-null; every other path, including any exception, leaves UNKNOWN_ERROR.
 */
package jp.co.welrirel.printsystem.networkprint.usecase.communication;

import android.os.AsyncTask;

import com.google.gson.Gson;

import jp.co.welrirel.printsystem.networkprint.entity.core.response.CommunicationResult;
import jp.co.welrirel.printsystem.networkprint.entity.core.response.GetMessageResponse;
import jp.co.welrirel.printsystem.networkprint.entity.dto.GetMessageResult;
import jp.co.welrirel.printsystem.networkprint.repository.core.GetMessage;

/**
 * エラーコード（数値）から文言を取得するタスク
 */
public class GetMessageTask extends AsyncTask<Integer, Integer, GetMessageResult> {
    /** コールバック */
    private GetMessageCallback callback;

    @Override
    protected GetMessageResult doInBackground(Integer... params) {
        GetMessageResult result = new GetMessageResult();
        result.setResult(GET_MESSAGE_RESULT.UNKNOWN_ERROR);
        try {
            // Only the first parameter is used. Calling execute with no parameters throws inside
            // the try and ends as UNKNOWN_ERROR.
            CommunicationResult communicationResult = new GetMessage().getMessage(params[0]);
            if (communicationResult == null || communicationResult.getHttpResponseCode() != 200) {
                return result;
            }
            // A body that parses to null, or has no message, still leaves the result as a failure.
            GetMessageResponse response = new Gson().fromJson(communicationResult.getResponseBody(), GetMessageResponse.class);
            if (response != null && response.getMessage() != null) {
                result.setGetMessageResponse(response);
                result.setResult(GET_MESSAGE_RESULT.SUCCESS);
            }
        } catch (Exception e) {
            // 発生例外は全てUNKNOWN_ERRORとして処理
        }
        return result;
    }

    @Override
    protected void onPostExecute(GetMessageResult result) {
        // With no callback set, the result is dropped, so set it before calling execute.
        if (callback != null) {
            callback.callBack(result);
        }
    }

    public void setCallback(GetMessageCallback callback) {
        this.callback = callback;
    }

    /**
     * 文言取得結果ステータス
     */
    public enum GET_MESSAGE_RESULT {
        /** 成功 */
        SUCCESS,
        /** 未知のエラー */
        UNKNOWN_ERROR
    }

    /**
     * 文言取得タスクコールバック
     */
    public static class GetMessageCallback {
        /**
         * @param result 文言取得結果
         */
        public void callBack(GetMessageResult result) {
        }
    }
}
