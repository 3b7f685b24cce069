/*
 * Fetches a display text asynchronously, either by message code through GetMessageTask or by
 * message text through MessageTask, and delivers it to a WithDialogFragment. The
 * executeTaskForShowAlert pair shows the text in an alert dialog and attaches alertCallback to its
 * OK button. The executeTaskForShowMessage pair passes the text to detailsCallback instead. Each
 * callback closes progress dialogs, stops if the fragment is no longer added, and falls back to
 * the network-connection-failure string resources when the fetch did not succeed.
 */
package jp.co.welrirel.printsystem.networkprint.usecase;

import jp.co.welrirel.printsystem.networkprint.R;
import jp.co.welrirel.printsystem.networkprint.entity.core.response.MessageResponse;
import jp.co.welrirel.printsystem.networkprint.entity.dto.GetMessageResult;
import jp.co.welrirel.printsystem.networkprint.entity.dto.MessageResult;
import jp.co.welrirel.printsystem.networkprint.usecase.communication.GetMessageTask;
import jp.co.welrirel.printsystem.networkprint.usecase.communication.MessageTask;
import jp.co.welrirel.printsystem.networkprint.view.common.WithDialogFragment;
import jp.co.welrirel.printsystem.networkprint.view.fragment.dialog.AlertDialogFragment;

public class ShowErrorMessage {
    private WithDialogFragment fragment;

    /**
     * When true, the alert methods skip showing a new dialog while one is already open; the
     * message methods ignore this flag.
     */
    boolean checkShowAlert = false;

    public ShowErrorMessage(WithDialogFragment fragment){
        this.fragment = fragment;
        this.checkShowAlert = false;
    }

    public ShowErrorMessage(WithDialogFragment fragment, boolean checkShowAlert){
        this.fragment = fragment;
        this.checkShowAlert = checkShowAlert;
    }

    /**
     * メッセージコードから文言を取得してアラート表示
     * @param messageCode メッセージコード
     */
    public void executeTaskForShowAlert(int messageCode){

        //文言定義テーブル取得
        GetMessageTask task = new GetMessageTask();

        task.setCallback(new GetMessageTask.GetMessageCallback() {
            @Override
            public void callBack(GetMessageResult result) {
                super.callBack(result);

                // This runs before the isAdded check, so the progress dialogs are closed even when
                // the result is then dropped.
                fragment.closeProgressDialogAll();

                if(!fragment.isAdded()){
                    return;
                }

                if(checkShowAlert){
                    if(fragment.isShowingAlertDialog()){
                        //Already exist
                        return;
                    }
                }

                if(GetMessageTask.GET_MESSAGE_RESULT.SUCCESS == result.getResult()){
                    fragment.showAlertDialog(
                            result.getGetMessageResponse().getMessage());

                    // alertCallback is read here, when the result arrives, so setOkCallback may be
                    // called any time before that; the failure branch sets no OK callback.
                    fragment.setOkButtonCallback(alertCallback);

                }else{
                    //電波状態が悪い場合などの失敗
                    fragment.showAlertDialog(
                            R.string.alert_title_network_connect_fail,
                            R.string.alert_network_connect_fail);
                }
            }
        });

        task.execute(messageCode);

    }

    /**
     * 文章から文言を取得してアラート表示
     * @param message メッセージ
     */
    public void executeTaskForShowAlert(String message){

        //文言定義テーブル取得
        MessageTask task = new MessageTask();

        task.setCallback(new MessageTask.MessageCallback() {
            @Override
            public void callBack(MessageResult result) {

                fragment.closeProgressDialogAll();

                if(!fragment.isAdded()){
                    return;
                }

                if(checkShowAlert){
                    if(fragment.isShowingAlertDialog()){
                        //Already exist
                        return;
                    }
                }

                MessageResponse response = result.getResponse();
                // A null response counts as failure even when the result parameter reports
                // SUCCESS.
                if(response == null ||
                        MessageTask.MessageResultParam.SUCCESS != result.getResultParam()){
                    //電波状態が悪い場合などの失敗
                    fragment.showAlertDialog(
                            R.string.alert_title_network_connect_fail,
                            R.string.alert_network_connect_fail);

                }else{

                    fragment.showAlertDialog(response.getMessage());
                    fragment.setOkButtonCallback(alertCallback);
                }
            }
        });

        task.execute(message);

    }

    /**
     * メッセージコードから文言を取得してコールバックへ渡す
     * @param messageCode メッセージコード
     */
    public void executeTaskForShowMessage(int messageCode){
        //文言定義テーブル取得
        GetMessageTask task = new GetMessageTask();

        task.setCallback(new GetMessageTask.GetMessageCallback() {
            @Override
            public void callBack(GetMessageResult result) {
                super.callBack(result);

                // Unlike the alert methods, this closes one progress dialog through
                // closeProgressDialog rather than all of them.
                fragment.closeProgressDialog();

                if(!fragment.isAdded()){
                    return;
                }

                String errorString = "";

                if(GetMessageTask.GET_MESSAGE_RESULT.SUCCESS == result.getResult()){

                    errorString = result.getGetMessageResponse().getMessage();
                }else{

                    // On failure the caller still receives text: the connect-fail message body,
                    // without its title.
                    errorString = fragment.getString(R.string.alert_network_connect_fail);
                }

                // If no detailsCallback is set, the fetched text is discarded.
                if(detailsCallback != null){
                    detailsCallback.callBack(errorString);
                }
            }
        });

        task.execute(messageCode);

    }

    /**
     * 文章から文言を取得してコールバックへ渡す
     * @param message メッセージ
     */
    public void executeTaskForShowMessage(String message){

        //文言定義テーブル取得
        MessageTask task = new MessageTask();

        task.setCallback(new MessageTask.MessageCallback() {
            @Override
            public void callBack(MessageResult result) {

                fragment.closeProgressDialog();

                if(!fragment.isAdded()){
                    return;
                }

                String errorString = "";

                MessageResponse response = result.getResponse();
                if(response == null ||
                        MessageTask.MessageResultParam.SUCCESS != result.getResultParam()){

                    errorString = fragment.getString(R.string.alert_network_connect_fail);

                }else{
                    errorString = response.getMessage();
                }

                if(detailsCallback != null){
                    detailsCallback.callBack(errorString);
                }
            }
        });

        task.execute(message);

    }

    /** OKボタン押下時コールバック */
    AlertDialogFragment.OkButtonCallback alertCallback;

    public void setOkCallback(AlertDialogFragment.OkButtonCallback callback){

        alertCallback = callback;
    }

    public static class FileDetailsCallback
    {
        /**
         * The default does nothing; callers override it to receive the text.
         */
        public void callBack(String result){ };
    }

    FileDetailsCallback detailsCallback;

    public void setFileDetailsCallback(FileDetailsCallback callback){

        detailsCallback = callback;
    }
}
