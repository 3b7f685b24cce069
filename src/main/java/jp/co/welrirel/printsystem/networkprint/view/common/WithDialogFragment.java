package jp.co.welrirel.printsystem.networkprint.view.common;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import jp.co.welrirel.printsystem.networkprint.usecase.UiOperateHandler;
import jp.co.welrirel.printsystem.networkprint.view.fragment.FragmentType;
import jp.co.welrirel.printsystem.networkprint.view.fragment.dialog.AlertDialogFragment;
import jp.co.welrirel.printsystem.networkprint.view.fragment.dialog.ListDialogFragment;
import jp.co.welrirel.printsystem.networkprint.view.fragment.dialog.ProgressDialogFragment;
import jp.co.welrirel.printsystem.networkprint.view.fragment.dialog.SelectableAlertDialogFragment;
import jp.co.welrirel.printsystem.networkprint.view.mainmenu.MainmenuPresenter;
import jp.co.welrirel.printsystem.networkprint.view.presenter.BasePresenter;

/**
 * Fragment base class with dialogs.
 */
public class WithDialogFragment extends BaseFragment {

    /*** prompt dialog. */
    ProgressDialogFragment progressDialog;
    /*** prompt dialog. */
    ProgressDialogFragment progressDialog2;
    /*** dialog. */
    AlertDialogFragment alertDialog;
    /*** SelectbaleAlert dialog. */
    SelectableAlertDialogFragment selectableAlertDialogFragment;
    /*** ListDialog. */
    ListDialogFragment listDialog;

    /**
     * Dialog show/close and fragment changes go through this handler as message ids: 1 and 2 close
     * the two progress dialogs, 3 changes fragment, 4 shows an alert, 5 a selectable alert, 6 and
     * 7 the two progress dialogs, 8 the list dialog, 9 a main menu onCreate. The senders and
     * processMessage must agree on these numbers.
     */
    private UiOperateHandler handler = new UiOperateHandler();
    /*** Presenter. */
    protected BasePresenter presenter;

    /**
     * The dismiss helpers accept null fields and dialogs without a Dialog, so all five can be
     * closed unconditionally.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        dismissProgressDialog(progressDialog);
        dismissProgressDialog(progressDialog2);
        dismissAlertDialog(selectableAlertDialogFragment);
        dismissAlertDialog(alertDialog);
        dismissAlertDialog(listDialog);
    }

    /** Set presenter. */
    protected void setPresenter(BasePresenter presenter) {
        this.presenter = presenter;
    }

    /** set the dialog settings. 
     * @param title Dialog title
     * @param message Dialog message*/
    public void showProgressDialog(String title, String message, boolean showProgress) {
        // The message carries this instance, so a second call before it is handled shows its own
        // dialog. false fills the cancelable slot, which showCancelableProgressDialog sets from
        // its caller.
        progressDialog = ProgressDialogFragment.newInstance(title, message, showProgress, false);
        getHandler().obtainMessage(UiOperateHandler.SHOW_PROGRES_DIALOG, progressDialog).sendToTarget();
    }

    /** set the dialog settings (with resource id).
     * @param titleResId Title message id
     * @param messageResId Dialog message id*/
    public void showProgressDialog(int titleResId, int messageResId, boolean showProgress) {
        // getResourceText yields null for an unknown id, so title or message may be null here.
        String title = getResourceText(titleResId);
        String message = getResourceText(messageResId);
        showProgressDialog(title, message, showProgress);
    }

    /** set the dialog settings.
     * @param title Dialog title
     * @param message Dialog message*/
    public void showProgressDialog2(String title, String message, boolean showProgress) {
        // This is a second, independent slot. It shows with the same "Progress" tag as the first,
        // but CLOSE_DIALOG2 closes it without the 10 ms delay.
        progressDialog2 = ProgressDialogFragment.newInstance(title, message, showProgress, false);
        getHandler().obtainMessage(UiOperateHandler.SHOW_PROGRES_DIALOG2, progressDialog2).sendToTarget();
    }

    /** set the dialog settings (with resource id).
     * @param titleResId Title message id
     * @param messageResId Dialog message id*/
    public void showProgressDialog2(int titleResId, int messageResId, boolean showProgress) {
        String title = getResourceText(titleResId);
        String message = getResourceText(messageResId);
        showProgressDialog2(title, message, showProgress);
    }

    /** set the dialog settings.
     * @param title Dialog title
     * @param message Dialog message
     * @param target target fragment*/
    public void showCancelableProgressDialog(String title, String message,
                                             boolean showProgress, boolean cancelable, Fragment target) {
        progressDialog = ProgressDialogFragment.newInstance(title, message, showProgress, cancelable);
        // Request code 0; the target fragment is what receives the dialog's results.
        progressDialog.setTargetFragment(target, 0);
        getHandler().obtainMessage(UiOperateHandler.SHOW_PROGRES_DIALOG, progressDialog).sendToTarget();
    }

    /** set the dialog settings (with resource id).
     * @param titleResId Title message id
     * @param messageResId Dialog message id
     * @param target target fragment*/
    public void showCancelableProgressDialog(
            int titleResId, int messageResId, boolean showProgress, boolean cancelable, Fragment target) {
        String title = getResourceText(titleResId);
        String message = getResourceText(messageResId);
        showCancelableProgressDialog(title, message, showProgress, cancelable, target);
    }

    /** update progress.
     * @param progress Progress success*/
    public void updateProgress(int progress) {
        // These two act on the field directly, not through the handler. They need a prior
        // showProgressDialog call, or the field is still null.
        progressDialog.setProgress(progress);
    }

    /** update progress Message.
     * @param str Progress Message*/
    public void updateMessage(String str) {
        progressDialog.setMessage(str);
    }

    /** close progress. **/
    public void closeProgressDialog() {
        // Id 1 adds a further 10 ms wait before the dismiss; see dismissDelayProgressDialog.
        sendMessage(UiOperateHandler.CLOSE_DIALOG);
    }

    /** close progress dialog2. **/
    public void closeProgressDialog2() {
        sendMessage(UiOperateHandler.CLOSE_DIALOG2);
    }

    /** close progress all dialog. **/
    public void closeProgressDialogAll() {
        closeProgressDialog();
        closeProgressDialog2();
    }

    /** show dialog by string.
     * @param title Dialog title
     * @param message Dialog message*/
    public void showAlertDialog(String title, String message) {
        alertDialog = AlertDialogFragment.Companion.newInstance(title, message);
        getHandler().obtainMessage(UiOperateHandler.SHOW_ALERT_DIALOG, alertDialog).sendToTarget();
    }

    /**
     * @param title Dialog title
     * @param message Dialog message
     * @param iconId Dialog resource icon id
     */
    public void showAlertDialog(String title, String message, int iconId) {
        alertDialog = AlertDialogFragment.Companion.newInstance(title, message, iconId);
        getHandler().obtainMessage(UiOperateHandler.SHOW_ALERT_DIALOG, alertDialog).sendToTarget();
    }

    /** show dialog by string.
     * @param title Dialog title
     * @param message Dialog message
     * @param iconId Dialog resource icon id
     * @param titleColorId Title color resource id
     * @param buttonColorId Button color resource id
     */
    public void showAlertDialog(String title, String message, int iconId,
                                int titleColorId, int buttonColorId) {
        alertDialog = AlertDialogFragment.Companion.newInstance(title, message,
                iconId, titleColorId, buttonColorId);
        getHandler().obtainMessage(UiOperateHandler.SHOW_ALERT_DIALOG, alertDialog).sendToTarget();
    }

    /** show dialog by resource id.
     * @param titleResId Dialog title resource id
     * @param messageResId Dialog message resource id*/
    public void showAlertDialog(int titleResId, int messageResId) {
        String message = getResourceText(messageResId);
        showAlertDialog(titleResId, message);

    }

    /**
     * @param titleResId Dialog title resource id
     * @param message Dialog message
     */
    public void showAlertDialog(int titleResId, String message) {
        String title = getResourceText(titleResId);
        showAlertDialog(title, message);
    }

    /**
     * @param message Dialog message
     */
    public void showAlertDialog(String message) {
        // An empty title is passed when none is given.
        String title = "";
        showAlertDialog(title, message);
    }

    /**
     * @param messageResId Dialog message resource id
     */
    public void showAlertDialog(int messageResId) {
        String title = "";
        String message = getResourceText(messageResId);
        showAlertDialog(title, message);
    }

    /** check alert dialog is Showing.
     * @return AlertDialog  isShowing()
     */
    public boolean isShowingAlertDialog() {
        // This is false when no alert was ever created or its Dialog does not exist yet, or no
        // longer exists.
        if (alertDialog == null) {
            return false;
        }
        if (alertDialog.getDialog() == null) {
            return false;
        }
        return alertDialog.getDialog().isShowing();
    }

    /** set dialog OK button callback.
     * @param okButtonCallback OK button callback*/
    public void setOkButtonCallback(AlertDialogFragment.OkButtonCallback okButtonCallback) {
        // This applies to whatever instance the last showAlertDialog call stored, so it must
        // follow that call.
        alertDialog.setOkButtonCallback(okButtonCallback);
    }

    /**
     * @param message         Message
     * @param positiveText    Positive text
     * @param negativeText    Negative text
     * @param iconId          Icon resource id
     * @param title           Title
     * @param buttonColorId   Button color resource id
     * @param target          target fragment
     */
    public void showSelectableAlertDialog(String message, String positiveText,
                                          String negativeText,
                                          Integer iconId,
                                          String title,
                                          Integer buttonColorId,
                                          Fragment target) {
        selectableAlertDialogFragment = SelectableAlertDialogFragment.Companion.newInstance(
                message, positiveText, negativeText,
                iconId, title,
                buttonColorId);

        selectableAlertDialogFragment.setTargetFragment(target, 0);
        getHandler().obtainMessage(UiOperateHandler.SHOW_SELECTABLE_ALERT_DIALOG, selectableAlertDialogFragment).sendToTarget();
    }

    /**
     * @param messageResId      Message resource id
     * @param positiveTextResId Positive text resource id
     * @param negativeTextResId Negative text resource id
     * @param target            target fragment
     */
    public void showSelectableAlertDialog(
            int messageResId, int positiveTextResId, int negativeTextResId, Fragment target) {
        // A null icon, title and button color are passed on, leaving those choices to the dialog.
        showSelectableAlertDialog(
                getResources().getText(messageResId).toString(),
                getResources().getText(positiveTextResId).toString(),
                getResources().getText(negativeTextResId).toString(),
                null,
                null,
                null,
                target);
    }

    /**
     * @param message           Message
     * @param positiveTextResId Positive text resource id
     * @param negativeTextResId Negative text resource id
     * @param title             Title
     * @param iconId            Icon resource id
     * @param buttonColorId     Button color resource id
     * @param target            target fragment
     */
    public void showSelectableAlertDialog(
            String message,
            int positiveTextResId,
            int negativeTextResId,
            String title,
            Integer iconId,
            Integer buttonColorId,
            Fragment target) {
        // This is a mixed overload: the message and title are strings, while the positive and
        // negative texts are resource ids.
        showSelectableAlertDialog(
                message,
                getResources().getText(positiveTextResId).toString(),
                getResources().getText(negativeTextResId).toString(),
                iconId,
                title,
                buttonColorId,
                target);
    }

    /**
     * @param message           Message
     * @param positiveTextResId Positive text resource id
     * @param negativeTextResId Negative text resource id
     * @param iconId            Icon resource id
     * @param titleResId        Title resource id
     * @param target            target fragment
     */
    public void showSelectableAlertDialog(
            String message,
            int positiveTextResId,
            int negativeTextResId,
            int iconId,
            int titleResId,
            Fragment target) {
        showSelectableAlertDialog(
                message,
                getResources().getText(positiveTextResId).toString(),
                getResources().getText(negativeTextResId).toString(),
                iconId,
                getResources().getText(titleResId).toString(),
                null,
                target);
    }

    /**
     * @param messageResId      Message resource id
     * @param positiveTextResId Positive text resource id
     * @param negativeTextResId Negative text resource id
     * @param iconId            Icon resource id
     * @param titleResId        Title resource id
     * @param target            target fragment
     */
    public void showSelectableAlertDialog(
            int messageResId,
            int positiveTextResId,
            int negativeTextResId,
            int iconId,
            int titleResId,
            Fragment target) {
        showSelectableAlertDialog(
                getResources().getText(messageResId).toString(),
                getResources().getText(positiveTextResId).toString(),
                getResources().getText(negativeTextResId).toString(),
                iconId,
                getResources().getText(titleResId).toString(),
                null,
                target);
    }

    /**
     * @param messageResId      Message resource id
     * @param positiveTextResId Positive text resource id
     * @param negativeTextResId Negative text resource id
     * @param iconId            Icon resource id
     * @param target            target fragment
     */
    public void showSelectableAlertDialog(
            int messageResId,
            int positiveTextResId,
            int negativeTextResId,
            int iconId,
            Fragment target) {
        showSelectableAlertDialog(
                getResources().getText(messageResId).toString(),
                getResources().getText(positiveTextResId).toString(),
                getResources().getText(negativeTextResId).toString(),
                iconId,
                null,
                null,
                target);
    }

    /** set dialog positive button callback.
     * @param handle PositiveCallback*/
    public void setPositiveCallback(SelectableAlertDialogFragment.PositiveCallback handle) {
        selectableAlertDialogFragment.setPositiveCallback(handle);
    }

    /** set dialog negative button callback.
     * @param handle NegativeCallback*/
    public void setNegativeCallback(SelectableAlertDialogFragment.NegativeCallback handle) {
        selectableAlertDialogFragment.setNegativeCallback(handle);
    }

    /** show ListDialogFragment.
     * @param title Target title
     * @param items item labels
     * @param icons item icon resource ids*/
    public void showListDialog(CharSequence title, String[] items, int[] icons, Fragment target) {
        listDialog = ListDialogFragment.newInstance(title, items, icons);
        listDialog.setTargetFragment(target, 0);
        getHandler().obtainMessage(UiOperateHandler.SHOW_LIST_DIALOG, listDialog).sendToTarget();
    }

    /** show ListDialogFragment.
     * @param title Target title
     * @param items item labels
     * @param icons item icon resource ids
     * @param fontSize font size passed to the list dialog*/
    public void showListDialog(CharSequence title, String[] items, int[] icons, Float fontSize, Fragment target) {
        // fontSize is unboxed, so a null value throws here.
        listDialog = ListDialogFragment.newInstance(title, items, icons, fontSize.floatValue());
        listDialog.setTargetFragment(target, 0);
        getHandler().obtainMessage(UiOperateHandler.SHOW_LIST_DIALOG, listDialog).sendToTarget();
    }

    /** get resouces text.*/
    protected String getResourceText(int resourceId) {
        try {
            // A missing resource returns null instead of throwing, so callers can pass null text
            // into dialogs.
            return getResources().getText(resourceId).toString();
        } catch (Resources.NotFoundException ex) {
            return null;
        }
    }

    /** get Handler.*/
    public synchronized UiOperateHandler getHandler() {
        // The handler is created with the fragment and is never replaced.
        return handler;
    }

    /** send Message.
     * @param msgId Message Id*/
    public void sendMessage(int msgId) {
        sendMessage(msgId, null);
    }

    /** send Message.
     * @param msgId Message Id
     * @param extras extras*/
    public void sendMessage(int msgId, Bundle extras) {
        // Extras are attached only when non-null. Id 3 always carries a bundle, the other ids
        // carry none.
        Message msg = getHandler().obtainMessage(msgId);
        if (extras != null) {
            msg.setData(extras);
        }
        getHandler().sendMessage(msg);
    }

    /** sendMessage For ChangeFragment.
     * @param fragment Target fragment Type */
    public void sendMessageForChangeFragment(FragmentType fragment) {
        Bundle b = new Bundle();
        // This key is read back unchanged by case 3 in processMessage.
        b.putSerializable("changeFragment", fragment);
        sendMessage(UiOperateHandler.CHANGE_FRAGMENT, b);
    }

    /** processMessage.
     * @param msg Message*/
    public void processMessage(Message msg) {
        switch (msg.what) {
            case UiOperateHandler.CLOSE_DIALOG:
                dismissDelayProgressDialog(progressDialog);
                break;
            case UiOperateHandler.CLOSE_DIALOG2:
                dismissProgressDialog(progressDialog2);
                break;
            case UiOperateHandler.CHANGE_FRAGMENT:
                // setPresenter must have run before CHANGE_FRAGMENT is handled, or presenter is null.
                presenter.changeFragment((FragmentType) msg.getData().getSerializable("changeFragment"));
                break;
            case UiOperateHandler.SHOW_ALERT_DIALOG:
                // Both alert kinds share the tag "alertDialog", and both progress dialogs share
                // "Progress".
                ((DialogFragment) msg.obj).show(getFragmentManager(), "alertDialog");
                break;
            case UiOperateHandler.SHOW_SELECTABLE_ALERT_DIALOG:
                ((DialogFragment) msg.obj).show(getFragmentManager(), "alertDialog");
                break;
            case UiOperateHandler.SHOW_PROGRES_DIALOG:
                ((DialogFragment) msg.obj).show(getFragmentManager(), "Progress");
                break;
            case UiOperateHandler.SHOW_PROGRES_DIALOG2:
                ((DialogFragment) msg.obj).show(getFragmentManager(), "Progress");
                break;
            case UiOperateHandler.SHOW_LIST_DIALOG:
                ((DialogFragment) msg.obj).show(getFragmentManager(), "ListDialog");
                break;
            case UiOperateHandler.ON_CREATE_IN_MAINMENU:
                // Id 9 is ignored unless the presenter is a MainmenuPresenter.
                if (presenter instanceof MainmenuPresenter) {
                    presenter.onCreate();
                }
                break;
            default:
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The handler is paused whenever this fragment is not resumed.
        getHandler().pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This binds the handler to this instance before resuming it, so handling after resume
        // targets the current fragment.
        getHandler().setFragment(this);
        getHandler().resume();
    }

    void dismissProgressDialog(DialogFragment dialog) {
        if (dialog != null) {
            if (dialog.getShowsDialog() && dialog.getDialog() != null) {
                // onDismiss is called directly with the live Dialog. It only runs when the
                // fragment shows as a dialog and that Dialog exists.
                dialog.onDismiss(dialog.getDialog());
            }
        }
    }

    void dismissAlertDialog(DialogFragment dialog) {
        if (dialog != null && dialog.getDialog() != null && dialog.getShowsDialog()) {
            dialog.onDismiss(dialog.getDialog());
        }
    }

    void dismissDelayProgressDialog(final DialogFragment dialog) {
        // The dialog is captured when message 1 is handled. A progress dialog created during the
        // 10 ms wait is not the one dismissed.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog(dialog);
            }
        }, 10);
    }
}
