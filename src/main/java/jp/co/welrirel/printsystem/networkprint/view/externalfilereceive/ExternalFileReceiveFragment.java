/*
 * Shows a progress dialog while received files are prepared and closes it afterwards. The dialog
 * built from the two resource texts is kept in a field so that closeFileReceiveProgress can reach
 * the one shown last.
 */
package jp.co.welrirel.printsystem.networkprint.view.externalfilereceive;

import jp.co.welrirel.printsystem.networkprint.view.common.WithDialogFragment;
import jp.co.welrirel.printsystem.networkprint.view.fragment.dialog.ProgressDialogFragment;

public class ExternalFileReceiveFragment extends WithDialogFragment {

    // ロード中ダイアログ
    ProgressDialogFragment externalFileReceiveProgress;

    public void showFileReceiveProgress(int iTitleId, int messageId) {
        String title = this.getResourceText(iTitleId);
        String message = this.getResourceText(messageId);
        // progress dialog表示
        externalFileReceiveProgress = ProgressDialogFragment.newInstance(title, message, false, false);
        externalFileReceiveProgress.show(getFragmentManager(), "Progress");
    }

    public void closeFileReceiveProgress() {
        if(externalFileReceiveProgress != null) {
            // Does nothing if no dialog has ever been shown. The field is not cleared, so a later
            // call reaches the same instance again.
            externalFileReceiveProgress.onDismiss(externalFileReceiveProgress.getDialog());
        }
    }
}
