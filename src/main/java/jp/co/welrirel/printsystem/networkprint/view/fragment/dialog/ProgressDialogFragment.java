/*
 * Wraps a platform ProgressDialog in a dialog fragment, with the title, message and two flags
 * taken from the arguments. showProgress chooses a 0 to 100 horizontal bar instead of a spinner.
 * cancelable adds a Cancel button and allows back-key cancellation, and both report to the target
 * fragment's Callback. setProgress and setMessage update the live dialog and do nothing before it
 * is created or after it is destroyed.
 */
package jp.co.welrirel.printsystem.networkprint.view.fragment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;

import jp.co.welrirel.printsystem.networkprint.R;
import jp.co.welrirel.printsystem.networkprint.view.common.BaseDialogFragment;

/**
 * 特定処理の進捗や処理中であることを表すプログレスダイアログの制御機能のクラス。
 * キャンセルボタンを押下すると特定処理をキャンセルするもの。
 */
public class ProgressDialogFragment extends BaseDialogFragment {

    private ProgressDialog progressDialog;
    private Callback callback;

    // 新しくダイアログを作る
    public static ProgressDialogFragment newInstance(String title, String message, boolean showProgress, boolean cancelable) {

        ProgressDialogFragment frag = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putBoolean("showProgress", showProgress);
        args.putBoolean("cancelable", cancelable);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        String title = getArguments().getString("title");
        String message = getArguments().getString("message");
        boolean showProgress = getArguments().getBoolean("showProgress");
        boolean cancelable = getArguments().getBoolean("cancelable");

        progressDialog = new ProgressDialog(getActivity());
        if (title != null) {
            progressDialog.setTitle(title);
        } else {
            // Without a title, the title area is dropped entirely.
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        progressDialog.setMessage(message);
        // An outside touch never dismisses the dialog, even when it is cancelable; only the back
        // key or the Cancel button can.
        progressDialog.setCanceledOnTouchOutside(false);

        setCancelable(cancelable); // キャンセルの可/不可設定

        if (showProgress && cancelable) {
            // A maximum of 100 makes setProgress take a percentage, e.g. setProgress(40) fills
            // 40%.
            progressDialog.setMax(100);
            progressDialog.setProgress(0);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // The button dismisses the dialog rather than cancelling it, so onCancel does not
            // report a second time; the callback is called here directly.
            progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, getText(R.string.button_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                	if(!isClickable()) {
                	    return;
        	        }
                    if (callback != null) {
                        callback.onCanceled();
                    }
                }
            });
        } else if (showProgress) {
            progressDialog.setMax(100);
            progressDialog.setProgress(0);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        } else if (cancelable) {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, getText(R.string.button_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                	if(!isClickable()) {
                	    return;
        	        }
                    if (callback != null) {
                        callback.onCanceled();
                    }
                }
            });
        } else {
            // With neither flag set, this is a spinner the user cannot close, so the caller must
            // dismiss it.
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }

        return progressDialog;
    }

    @Override
    public Dialog getDialog() {
        // Returns the stored ProgressDialog, which is null before onCreateDialog and after
        // onDestroy.
        return progressDialog;
    }

    public void setProgress(int progress) {
        if (progressDialog != null) {
            progressDialog.setProgress(progress);
        }
    }

    public void setMessage(String message) {
        if (progressDialog != null) {
            progressDialog.setMessage(message);
        }
    }

    public interface Callback {

        void onCanceled();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (getTargetFragment() != null) {
            // The target fragment, when present, must implement Callback. Without a target,
            // cancellations are not reported.
            callback = (Callback) getTargetFragment();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing before dropping the reference, so later
        // setProgress or setMessage calls do nothing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        progressDialog = null;
    }

    @Override
    public void onCancel(DialogInterface dlg) {

        // Back-key cancellation is reported only when the dialog was created as cancelable; the
        // default of false covers a missing key.
        if (getArguments().getBoolean("cancelable", false)) {
            if (callback != null) {
                callback.onCanceled();
            }
        }
    }
}
