/*
 * Handles the outcome of a multi-image upload: it closes the progress dialog, then maps the result
 * status to a screen change, an alert, or a follow-up action. Error statuses put their alert text
 * in a StringBuilder through isMoveBoxFileList, and finishUpload appends a success summary and
 * decides whether OK leads back to the box screen. A mixed-file result offers to re-run the upload
 * with images only, using a fresh instance of this class. An error-code result fetches its text
 * asynchronously and then goes through finishUpload. The size of infoList is what counts as a
 * complete upload.
 */
package jp.co.welrirel.printsystem.networkprint.usecase.callback;

import java.util.List;

import jp.co.welrirel.printsystem.networkprint.R;
import jp.co.welrirel.printsystem.networkprint.entity.UploadFileInfo;
import jp.co.welrirel.printsystem.networkprint.entity.dto.UploadImagesMultipleResult;
import jp.co.welrirel.printsystem.networkprint.repository.systeminfo.SystemSpecInfoManager;
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ShareBoxInfoManager;
import jp.co.welrirel.printsystem.networkprint.repository.util.FileType;
import jp.co.welrirel.printsystem.networkprint.usecase.FileInfoEditor;
import jp.co.welrirel.printsystem.networkprint.usecase.ShowErrorMessage;
import jp.co.welrirel.printsystem.networkprint.usecase.communication.UploadImagesMultipleTask;
import jp.co.welrirel.printsystem.networkprint.usecase.constant.UploadFileResultStatus;
import jp.co.welrirel.printsystem.networkprint.usecase.filefillter.FileListFilter;
import jp.co.welrirel.printsystem.networkprint.usecase.resource.StringResource;
import jp.co.welrirel.printsystem.networkprint.view.common.WithDialogFragment;
import jp.co.welrirel.printsystem.networkprint.view.fragment.FragmentType;
import jp.co.welrirel.printsystem.networkprint.view.fragment.dialog.AlertDialogFragment;
import jp.co.welrirel.printsystem.networkprint.view.fragment.dialog.SelectableAlertDialogFragment;
import jp.co.welrirel.printsystem.networkprint.view.presenter.BasePresenter;

/**
 * 複数画像アップロード結果の処理
 */
public class StandardUploadImagesMultipleCallback extends UploadImagesMultipleTask.UploadImagesMultipleCallback {
    /** WithDialogFragment */
    private final WithDialogFragment fragment;
    /** BasePresenter */
    private final BasePresenter parent;
    /** アップロードリスト */
    private final List<UploadFileInfo> infoList;

    /**
     * コンストラクタ
     *
     * @param parent BasePresenter
     * @param fragment WithDialogFragment
     * @param list UploadFileInfoリスト
     */
    public StandardUploadImagesMultipleCallback(BasePresenter parent, WithDialogFragment fragment, List<UploadFileInfo> list) {
        // The list is held as given; finishUpload compares the success count against its size, so
        // it must be the list actually handed to the upload task.
        this.parent = parent;
        this.fragment = fragment;
        this.infoList = list;
    }

    @Override
    public void callBack(UploadImagesMultipleResult result) {
        super.callBack(result);
        // 処理完了後画面を遷移する場合、プログレスバーは100%にして表示しておく
        fragment.updateProgress(100);
        fragment.closeProgressDialog();
        // A null result is shown as a connection failure and no status dispatch happens.
        if (result == null) {
            fragment.showAlertDialog(R.string.alert_title_network_connect_fail, R.string.alert_network_connect_fail);
            return;
        }
        uploadCallback(result);
    }

    /**
     * アップロード処理結果コールバック
     * <P>アップロード用AsyncTaskの処理結果に応じ、
     * 失敗した場合はアラートもしくは選択可能なアラートを表示する<P/>
     *
     * @param result UploadImagesMultipleResult
     */
    private void uploadCallback(UploadImagesMultipleResult result) {
        boolean shouldReturnMybox = false;
        StringBuilder sb = new StringBuilder();
        // SUCCESS, CONTAIN_DOCUMENT, LOGIN_ERROR and CANCEL with zero successes return inside the
        // switch and never reach finishUpload; statuses with no case here go through default to
        // finishUpload with an empty message.
        switch(result.getResult()) {
            // アップロード成功
            case SUCCESS:
                fragment.sendMessageForChangeFragment(FragmentType.UPLOAD_COMPLETE_FRAGMENT);
                return;
            // 拡張子NG
            case CONTAIN_DOCUMENT:
                // アラートを表示する
                askOnlyImageUpload();
                return;
            // 一枚もアップロードに成功しなかった場合は、処理中画面に戻る
            case CANCEL:
                // With at least one file sent, CANCEL falls through into the error group;
                // isMoveBoxFileList appends nothing for it, so the alert shows only the success
                // summary added by finishUpload.
                if (result.getSuccessCount() == 0) {
                    fragment.sendMessageForChangeFragment(FragmentType.CANCEL);
                    return;
                }
                // 一枚はアップロードに成功している場合は、エラーメッセージを表示する
            case UNKNOWN_ERROR:
            case DISK_FULL:
            case NOT_EXIT_FILE:
            case NOT_SUPPORTED:
            case NOT_SUPPORTED_DOCUMENT:
            case SIZE_OVER_DOCUMENT:
            case SIZE_OVER_IMAGE:
            case SIZE_OVER_POSTCARD:
            case TOO_MANY_FILE_DOCUMENT:
            case TOO_MANY_FILE_IMAGE:
            case TOO_MANY_FILE_POSTCARD:
                // エラーメッセージ(String)を取得する
                shouldReturnMybox = isMoveBoxFileList(result, sb);
                break;
            // エラーIDを表示
            case GET_MESSAGE:
                showGetMessage(result);
                break;
            // ログイン失敗時は何もしない
            case LOGIN_ERROR:
                // A login failure shows nothing here.
                return;
            default:
                break;
        }
        // エラーIDの表示はコールバック側で結果を表示する
        if (result.getResult() == UploadFileResultStatus.GET_MESSAGE) {
            return;
        }
        // アップロードの結果を表示する
        finishUpload(result, sb, shouldReturnMybox);
    }

    /**
     * 写真以外のファイル混在してた場合のメッセージ処理
     */
    private void askOnlyImageUpload() {
        // The two texts are joined into one body for a dialog with OK and Cancel; only OK is given
        // a callback here.
        String message1 = fragment.getString(R.string.alert_multiple_is_only_image);
        String message2 = fragment.getString(R.string.alert_continue_only_image);
        fragment.showSelectableAlertDialog(message1 + message2,
                R.string.button_ok, R.string.button_cancel, null,
                R.drawable.modal_alert, R.color.colorNameErrorLabel, fragment);
        fragment.setPositiveCallback(new SelectableAlertDialogFragment.PositiveCallback() {
            @Override
            public void callBack() {
                // まず写真だけに絞込
                List<UploadFileInfo> imageList = FileListFilter.getImageList(infoList);
                // プログレスバー表示
                String messageString = String.format(fragment.getString(R.string.progress_file_count),
                        1, imageList.size(), fragment.getString(R.string.progress_sending_data));
                fragment.showProgressDialog(fragment.getString(R.string.progress_title_communicating), messageString, true);
                // アップロードでコールバック設定
                UploadImagesMultipleTask uploadTask = new UploadImagesMultipleTask(fragment);
                // The new callback receives the filtered list, so its completeness check compares
                // successes against the image count rather than the original count.
                StandardUploadImagesMultipleCallback back = new StandardUploadImagesMultipleCallback(parent, fragment, imageList);
                uploadTask.setCallback(back);
                uploadTask.execute(imageList);
            }
        });
    }

    /**
     * ファイルアップロードで失敗したが、マイボックスにリストを戻す場合のメッセージ処理
     *
     * @param result 実行結果
     * @param sb ファイル名・メッセージ用StringBuilder
     * @return true：マイボックスに戻す
     */
    private boolean isMoveBoxFileList(UploadImagesMultipleResult result, StringBuilder sb) {
        // Each case appends one message; the return value only says whether OK should lead back to
        // the box screen, independent of whether text was added.
        switch (result.getResult()) {
            // ファイル数の上限を超えたファイルが含まれている場合
            case TOO_MANY_FILE_IMAGE:
                sb.append(fragment.getString(R.string.alert_too_many_image));
                return true;
            // ファイル数の上限を超えたファイルが含まれている場合
            case TOO_MANY_FILE_DOCUMENT:
                sb.append(fragment.getString(R.string.alert_too_many_document));
                return true;
            // ファイル数の上限を超えたファイルが含まれている場合
            case TOO_MANY_FILE_POSTCARD:
                sb.append(fragment.getString(R.string.alert_too_many_postcard));
                return true;
            // ファイルサイズの上限を超えたファイルが含まれている場合
            case SIZE_OVER_DOCUMENT:
                sb.append(getSizeOverMessage(FileType.DOC));
                break;
            // ファイルサイズの上限を超えたファイルが含まれている場合
            case SIZE_OVER_IMAGE:
                sb.append(getSizeOverMessage(FileType.PHOTO));
                break;
            // ファイルサイズの上限を超えたファイルが含まれている場合
            case SIZE_OVER_POSTCARD:
                sb.append(getSizeOverMessage(FileType.PHOTO));
                break;
            // 本体の空き容量がなく、アップロードエラーとなった場合
            case DISK_FULL:
                sb.append(fragment.getString(StringResource.getDiskFullMessageID()));
                return true;
            // 拡張子NG
            case NOT_SUPPORTED:
                sb.append(fragment.getString(R.string.alert_not_support_file));
                break;
            // 拡張子NG
            case NOT_SUPPORTED_DOCUMENT:
                sb.append(fragment.getString(R.string.alert_multiple_is_only_image));
                break;
            // 存在しない
            case NOT_EXIT_FILE:
                sb.append(fragment.getString(R.string.alert_file_not_found));
                break;
            // 未知のエラー
            case UNKNOWN_ERROR:
                sb.append(fragment.getString(R.string.alert_network_connect_fail));
                break;
            default:
                break;
        }
        // Size-over, unsupported, missing-file and unknown-error messages end here with false, as
        // do statuses with no case in this switch, such as CANCEL.
        return false;
    }

    /**
     * ファイルサイズが上限値を超えた場合のメッセージを取得
     * @param fileType ファイル種別
     * @return ファイルサイズ上限値を超えた場合のメッセージ
     */
    private String getSizeOverMessage(FileType fileType) {
        // The limit is read on each call for the given file type, then formatted by
        // createFileSizeString before it goes into the size-over template.
        SystemSpecInfoManager systemSpecInfo = new SystemSpecInfoManager();
        int size = systemSpecInfo.getMaxFileSize(fileType);
        return String.format(fragment.getString(R.string.alert_file_size_over), FileInfoEditor.createFileSizeString(size));
    }

    /**
     * アップロードの結果を表示する
     *
     * @param result ファイルアップロードの処理結果
     * @param sb ファイル名・メッセージ用StringBuilder
     * @param shouldReturnMybox true：マイボックスに戻す
     */
    private void finishUpload(UploadImagesMultipleResult result, StringBuilder sb, boolean shouldReturnMybox) {
        // 全部成功している場合は完了画面へ
        if (result.getSuccessCount() >= infoList.size()) {
            // When every file in infoList counts as sent, this goes to the complete screen even
            // for an error status, and no alert is shown.
            fragment.sendMessageForChangeFragment(FragmentType.UPLOAD_COMPLETE_FRAGMENT);
        } else {
            // アップロードに成功したファイルがある場合、アップロードの結果を表示する
            if (result.getSuccessCount() > 0) {
                // Two line breaks separate an error message already in sb from the summary; when
                // sb is empty the summary stands alone.
                if (sb.length() != 0) {
                    sb.append(fragment.getString(R.string.newLine));
                    sb.append(fragment.getString(R.string.newLine));
                }
                // The template depends on whether uploads land in the user's own box, and it
                // receives the total and the success count in that order, for example 5 and 3 when
                // three of five files were sent.
                sb.append(String.format(fragment.getString(ShareBoxInfoManager.isUploadedInMybox() ?
                                R.string.alert_goto_mybox : R.string.alert_goto_box),
                        infoList.size(), result.getSuccessCount()));
                // Any partial success forces a return to the box screen after OK, overriding a
                // false from isMoveBoxFileList.
                shouldReturnMybox = true;
            }
            // The alert has an empty title; with no successes and no message for the status, its
            // body is empty too.
            fragment.showAlertDialog("", sb.toString());
            if (shouldReturnMybox) {
                setReturnMyboxEventOnOkButton();
            }
        }
    }

    /**
     * アップロードに失敗したファイルがあり、あるいはエラーコードが返った場合、
     * 画面に戻すためのイベントをセットする
     */
    private void setReturnMyboxEventOnOkButton() {
        if (fragment == null) {
            return;
        }
        fragment.setOkButtonCallback(new AlertDialogFragment.OkButtonCallback() {
            @Override
            public void callBack() {
                // The base OK handling runs before the switch to the box screen.
                super.callBack();
                fragment.sendMessageForChangeFragment(FragmentType.SHOWBOX_FRAGMENT);
            }
        });
    }

    /**
     * エラーIDを表示
     * @param result 各値情報
     */
    private void showGetMessage(final UploadImagesMultipleResult result) {
        // エラーコードに対するメッセージダイアログの表示処理
        ShowErrorMessage errorMsg = new ShowErrorMessage(fragment);
        // The message arrives later through this callback, which passes its text to finishUpload
        // with the flag false, so only a partial success leads back to the box screen.
        errorMsg.setFileDetailsCallback(new ShowErrorMessage.FileDetailsCallback() {
            @Override
            public void callBack(String msg) {
                StringBuilder messageText = new StringBuilder().append(msg);
                finishUpload(result, messageText, false);
            }
        });
        // The error code carried by the result selects the message that is fetched.
        errorMsg.executeTaskForShowMessage(result.getErrorCode());
    }
}
