/*
 * A Handler that forwards each message to the current WithDialogFragment's processMessage, but
 * stores copies in messageQueueBuffer while paused. resume clears the pause and replays the stored
 * messages in their original order, spaced 100 ms apart. createView pulls ON_CREATE_IN_MAINMENU
 * messages out of the buffer early. The int constants name the what codes; only
 * ON_CREATE_IN_MAINMENU gets special treatment here.
 */
package jp.co.welrirel.printsystem.networkprint.usecase;

import android.os.Handler;
import android.os.Message;

import java.util.Vector;

import jp.co.welrirel.printsystem.networkprint.view.common.WithDialogFragment;

public class UiOperateHandler extends Handler {

    public static final int CLOSE_DIALOG = 1;

    public static final int CLOSE_DIALOG2 = 2;

    public static final int CHANGE_FRAGMENT = 3;

    public static final int SHOW_ALERT_DIALOG = 4;

    public static final int SHOW_SELECTABLE_ALERT_DIALOG = 5;

    public static final int SHOW_PROGRES_DIALOG = 6;

    public static final int SHOW_PROGRES_DIALOG2 = 7;

    public static final int SHOW_LIST_DIALOG = 8;

    public static final int ON_CREATE_IN_MAINMENU = 9;

    // ファイル詳細画面用メッセージ定義
    public static final int FILE_DETAIL_THUMBNAIL = 10;

    public static final int FILE_DETAIL_DISPLAYFILEINFO = 11;

    public static final int FILE_DETAIL_PROCESS = 12;

    public static final int FILE_DETAIL_PRINTERRORVIEW = 13;

    public static final int FILE_DETAIL_ERRORVIEW = 14;

    /**
     * ドキュメントデータベースが更新された時のメッセージコード.
     */
    public static final int DOCUMENT_UPDATE_LIST = 15;

    private final Vector<Message> messageQueueBuffer = new Vector<Message>();

    private boolean paused;

    protected WithDialogFragment fragment;

    public final void setFragment(final WithDialogFragment fragment){
        this.fragment = fragment;
    }

    /**
     * メッセージを処理する.
     * @param message 受け取ったメッセージ
     */
    protected final void processMessage(final Message message) {
        // With no fragment set, a message is dropped rather than buffered.
        if(fragment != null){
            fragment.processMessage(message);
        }
    }

    /**
     * メッセージを受け付け始める.
     */
    public final void resume() {
        this.paused = false;

        int delayCount = 0;
        while (!messageQueueBuffer.isEmpty()) {
            final Message message = messageQueueBuffer.elementAt(0);
            messageQueueBuffer.removeElementAt(0);

            // The first stored message goes out at once, the second after 100 ms, the third after
            // 200 ms, and so on, which keeps their order.
            postHandler(delayCount, message);

            //0.1秒間隔で送信する
            delayCount = delayCount + 1;
        }
    }

    private void postHandler(final int delayCount, final Message message) {

        if(delayCount == 0){
            sendMessage(message);
            return;
        }

        postDelayed(new Runnable() {
            @Override
            public void run() {
                sendMessage(message);
            }
        }, delayCount * 100L);
    }

    /**
     * 画面作成を完了させる.
     */
    public final void createView() {
        for (int i = 0; i < messageQueueBuffer.size(); i++) {

            final Message message = messageQueueBuffer.get(i);

            switch(message.what){

            case UiOperateHandler.ON_CREATE_IN_MAINMENU:
                messageQueueBuffer.remove(i);

                // If the handler is still paused when this message arrives, handleMessage buffers
                // it again.
                sendMessage(message);

                break;
            }
        }
    }

    /**
     * メッセージの処理を一時停止する.
     */
    public final void pause(){
        this.paused = true;
    }

    @Override
    public final void handleMessage(final Message message) {
        if(paused){
            // A copy is stored because the Looper recycles the original Message once handleMessage
            // returns.
            final Message msg = new Message();
            msg.copyFrom(message);
            messageQueueBuffer.add(msg);
        }else{
            processMessage(message);
        }
    }
}
