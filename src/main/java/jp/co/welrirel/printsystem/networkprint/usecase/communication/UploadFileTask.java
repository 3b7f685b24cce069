/*
 * Uploads one file by starting UploadFileExecution in the background, then holds that background
 * thread until the execution's own callback delivers the final result. The inner callback stores
 * uploadFileResult and clears lock. doInBackground checks lock every 200 ms and returns that
 * stored result, or a CANCEL result if the task is cancelled or interrupted. On cancellation,
 * onCancelled also stops the running upload through cancelUpload.
 */
package jp.co.welrirel.printsystem.networkprint.usecase.communication;

import android.os.AsyncTask;

import jp.co.welrirel.printsystem.networkprint.entity.UploadFileInfo;
import jp.co.welrirel.printsystem.networkprint.entity.dto.UploadFileResult;
import jp.co.welrirel.printsystem.networkprint.usecase.constant.UploadFileResultStatus;
import jp.co.welrirel.printsystem.networkprint.view.common.WithDialogFragment;

/**
 * ファイル1件のアップロードタスク
 *
 * アップロードは非同期に送信されるため、結果がコールバックで届くまで待機する。
 */
public class UploadFileTask extends AsyncTask<UploadFileInfo, Integer, UploadFileResult> {
    /** 進捗表示先 */
    private final WithDialogFragment fragment;
    /** コールバック */
    private UploadFileCallback callback;
    /** ログイン処理コールバック */
    private LoginTask.LoginCallback loginCallback;
    /** アップロード処理 */
    private UploadFileExecution uploadFileExecution;
    /** 送信結果 */
    private volatile UploadFileResult uploadFileResult;
    /** 送信結果待ち */
    private volatile boolean lock = true;

    public UploadFileTask(WithDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected UploadFileResult doInBackground(UploadFileInfo... params) {
        uploadFileExecution = new UploadFileExecution(fragment, this);
        uploadFileExecution.setLoginCallback(loginCallback);
        // The result is stored before lock is cleared, and both fields are volatile. So once the
        // waiting loop sees lock as false, the result is already visible to it, even if the
        // callback ran on another thread.
        uploadFileExecution.setCallback(new UploadFileCallback() {
            @Override
            public void callBack(UploadFileResult result) {
                uploadFileResult = result;
                lock = false;
            }
        });
        UploadFileResult result = uploadFileExecution.uploadFileExecution(params[0]);
        // SUCCESS は送信の開始のみを表す
        if (result.getResult() != UploadFileResultStatus.SUCCESS) {
            return result;
        }
        // コールバックでロックが解除されるまで待機
        while (lock) {
            // When a task is cancelled, AsyncTask sends the returned value to onCancelled, not
            // onPostExecute, so this CANCEL result does not itself reach the callback.
            if (isCancelled()) {
                result.setResult(UploadFileResultStatus.CANCEL);
                return result;
            }
            try {
                // For example, an upload that finishes 1 s after starting is noticed after about
                // five sleeps, so results can arrive up to 200 ms late.
                Thread.sleep(200);
            } catch (InterruptedException e) {
                result.setResult(UploadFileResultStatus.CANCEL);
                return result;
            }
        }
        return uploadFileResult;
    }

    @Override
    protected void onPostExecute(UploadFileResult result) {
        if (callback != null) {
            callback.callBack(result);
        }
    }

    @Override
    protected void onCancelled() {
        // Stops the transfer, then reports a new CANCEL result, because the callback gets nothing
        // from onPostExecute after a cancel.
        cancelUpload();
        if (callback != null) {
            UploadFileResult result = new UploadFileResult();
            result.setResult(UploadFileResultStatus.CANCEL);
            callback.callBack(result);
        }
    }

    /**
     * 送信中のアップロードを中止する
     */
    public void cancelUpload() {
        // This is null until doInBackground creates the execution, so cancelling that early stops
        // only the task.
        if (uploadFileExecution != null) {
            uploadFileExecution.onCancelled();
        }
    }

    public void setCallback(UploadFileCallback callback) {
        this.callback = callback;
    }

    public void setLoginCallback(LoginTask.LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    /**
     * アップロードタスクコールバック
     */
    public static class UploadFileCallback {
        /**
         * @param result アップロード結果
         */
        public void callBack(UploadFileResult result) {
        }
    }
}
