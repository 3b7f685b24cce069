/*
 * Handles files that arrive from other apps or from local selection, and sends them to the right
 * screen or to an upload. receiveFileInfo copies the cached files off the UI thread with
 * GetExternalFileData. showResultExternalFileReceive then picks one outcome: an alert, the
 * upload-type screen, the upload-settings screen, share-box selection, or a direct multi-file
 * upload. The infoList field is shared state across these steps. It must be filled before
 * receiveFileInfo, is replaced by the copied list, and may be narrowed to images when the user
 * agrees. The gallery and document pickers use the fragment field, so
 * setExternalFileReceiveFragment must run before them.
 */
package jp.co.welrirel.printsystem.networkprint.view.externalfilereceive;

import android.content.Intent;
import android.os.AsyncTask;

import androidx.fragment.app.Fragment;

import java.util.List;

import jp.co.welrirel.printsystem.networkprint.NWPApplication;
import jp.co.welrirel.printsystem.networkprint.R;
import jp.co.welrirel.printsystem.networkprint.entity.UploadFileInfo;
import jp.co.welrirel.printsystem.networkprint.entity.model.AccountInfo;
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ShareBoxInfoManager;
import jp.co.welrirel.printsystem.networkprint.usecase.GetExternalFileData;
import jp.co.welrirel.printsystem.networkprint.usecase.PermissionUtils;
import jp.co.welrirel.printsystem.networkprint.usecase.callback.StandardUploadImagesMultipleCallback;
import jp.co.welrirel.printsystem.networkprint.usecase.communication.UploadImagesMultipleTask;
import jp.co.welrirel.printsystem.networkprint.usecase.filefillter.FileListFilter;
import jp.co.welrirel.printsystem.networkprint.view.base.presenter.LoginCallbackPresenter;
import jp.co.welrirel.printsystem.networkprint.view.base.presenter.ScreenTransitionPresenter;
import jp.co.welrirel.printsystem.networkprint.view.common.WithDialogFragment;
import jp.co.welrirel.printsystem.networkprint.view.fragment.FragmentRequestType;
import jp.co.welrirel.printsystem.networkprint.view.fragment.FragmentType;
import jp.co.welrirel.printsystem.networkprint.view.fragment.dialog.AlertDialogFragment;
import jp.co.welrirel.printsystem.networkprint.view.fragment.dialog.SelectableAlertDialogFragment;
import jp.co.welrirel.printsystem.networkprint.view.login.part.StandardLoginCallBack;

/**
 * 外部からの受信画面の遷移処理
 *
 */
public class ExternalFileReceivePresenter extends ScreenTransitionPresenter implements LoginCallbackPresenter {

	// 外部からの受信画面のFragment
	private ExternalFileReceiveFragment fragment;
    // 利用者情報
	protected AccountInfo accountInfo;
	// アップロードするファイルリスト(Intent受信system)
	protected List<UploadFileInfo> infoList;
	// 画像複数タスク
	protected UploadImagesMultipleTask uploadImagesMultipleTask;
    // ポストカード印刷か否か
	public boolean isPostcard;
	
    @Override
    public void onCreate() {
	}

    @Override
    public void onCreateView() {
	}

	//-----------------------------------------------------------------------------------
	// 画面状態遷移関連

    @Override
    public void onResume() {
    }

	/**
	 * Only the picker methods (pushAddImage, pushAddDocumentButton, showPhotoPrint,
	 * showDocumentFile) read this field; the receive and upload methods take the fragment as a
	 * parameter.
	 */
	public void setExternalFileReceiveFragment(ExternalFileReceiveFragment fragment) {
		this.fragment = fragment;
	}

    @Override
    public void changeFragment(FragmentType fragmentType) {
    }

    //------------------------------------------------------------------------
    // Fragment

    @Override
    public void setFragment(Fragment fragment) {
    }

    // --------------------------------------------------------------------------------
    // ログイン

	@Override
	public void setLoginResult(AccountInfo accountInfo) {
		this.accountInfo = accountInfo;
	}

    //----------------------------------------------------------------------------
    // 他アプリからファイル情報の受信

    protected void receiveFileInfo(final ExternalFileReceiveFragment fragment,final boolean fromEx) {
        // A null or empty list means nothing was cached. The progress dialog is closed first so it
        // does not stay open under the alert.
        if (infoList == null || infoList.isEmpty()) {
            // ファイルのキャッシュなし
            fragment.closeFileReceiveProgress();
            showAlertDialogAndFinish(fragment, R.string.alert_not_support_file, fromEx);
            return;
        }
        // GetExternalFileData is given the application context, not the fragment.
        final GetExternalFileData getData = new GetExternalFileData(infoList, NWPApplication.getInstance().getApplicationContext());
        // キャッシュのコピー完了時の処理を追加
        getData.setCallback(new GetExternalFileData.GetExternalFileDataCallback() {
            @Override
            public void callBack(List<UploadFileInfo> infoList, boolean isError) {
                // Runs when copying ends: the progress dialog is closed before the result is
                // routed, on both success and error.
                fragment.closeFileReceiveProgress();
                showResultExternalFileReceive(fragment,infoList, isError, fromEx);
            }
        });
        // Runs on the thread pool executor rather than the default serial executor, so it is not
        // queued behind other AsyncTasks.
        getData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void showResultExternalFileReceive(ExternalFileReceiveFragment fragment, List<UploadFileInfo> infoListByLocalCache, boolean isError, boolean fromEx) {
        // The error flag is checked before the list, so a failed copy always shows the save-failed
        // message, even if some files came back.
        if (isError) {
            // エラー処理
            showAlertDialogAndFinish(fragment, R.string.alert_failed_file_save, fromEx);
            return;
        }

        if (infoListByLocalCache == null || infoListByLocalCache.isEmpty()) {
            // アップできるファイルがない
            showAlertDialogAndFinish(fragment, R.string.alert_not_support_file, fromEx);
            return;
        }

        // From here on, uploadFile, uploadMultiFile and the continue callback read the copied list
        // through this field.
        infoList = infoListByLocalCache;

        // Routing example: one supported file goes to uploadFile, and one unsupported file gets
        // the not-supported alert. Two or more files go through checkOnlyPhoto first, whatever
        // their types.
        if (infoList.size() == 1 && infoList.get(0).getFileType().isSupportedOnNwps()) {
            uploadFile(fragment, fromEx);
        } else if (infoList.size() == 1 && !infoList.get(0).getFileType().isSupportedOnNwps()) {
            // 1ファイルのみで、対応していないファイルが選択されたとき
            showAlertDialogAndFinish(fragment, R.string.alert_not_support_file, fromEx);
        } else{
            //選択されたファイルに画像以外がある場合、画像だけ印刷するか、印刷しないかの判断をユーザーにゆだねる（アラート表示）
            if (!checkOnlyPhoto(fragment, infoList, fromEx)) {
                // False means checkOnlyPhoto has already shown an alert. For a mixed list, the
                // user's choice in that alert decides what happens next.
                return;
            }
            //画像だけだった場合、通常通りアップロード処理へ
            uploadFile(fragment, fromEx);
        }
    }

	/**
	 * 外部機能からの受信で選択されたファイルが写真のみか判定する処理
	 * 
	 * @return 選択されたファイルに画像が含まれない場合、または画像と文書が混在する場合、false
	 * それ以外の場合、true
	 */
	private boolean checkOnlyPhoto(ExternalFileReceiveFragment fragment, List<UploadFileInfo> fileInfoList, boolean fromEx) {
		// 文書と画像の数をカウントでチェック
		int numberOfEtcDocument = 0;
		// A file that is neither a document nor an image is counted in neither total. For example,
		// a list of one image plus one such file returns true.
		int numberOfOnlyImage = 0;
 
		for (UploadFileInfo fileInfo : fileInfoList) {
			// 選択されたデータのうち、写真以外が含まれるかをカウント
			if (fileInfo.getFileType().isDocument()) {
				numberOfEtcDocument += 1;
			} else if (fileInfo.getFileType().isImage()) {
				numberOfOnlyImage += 1;
			}
		}

		// Example: two documents and no images give 0 here, so the only-image alert is shown and
		// the flow stops.
		if (numberOfOnlyImage == 0) {
			// 画像が含まれない場合、アラート表示
            showAlertDialogAndFinish(fragment, R.string.alert_multiple_is_only_image, fromEx);
            return false;
        }
 
		// Example: one PDF and two JPEGs give 1 and 2, so the user is asked whether to continue
		// with the images only.
		if (numberOfEtcDocument > 0 && numberOfOnlyImage > 0) {
			// 写真と文書等が混在する場合、アラート表示
			showContinueUploadAlert(fragment, fileInfoList);
			return false;
		}
		return true;
	}
	

    /**
     * アップロード処理
     */
    private void uploadFile(ExternalFileReceiveFragment fragment, boolean fromEx) {
        // A file from another app always goes to upload-type selection, whatever the file count.
        // The other branches apply only to local selection.
        if (fromEx) {
            // 外部からの場合
            fragment.sendMessageForChangeFragment(FragmentType.SELECT_UPLOAD_TYPE_FRAGMENT);
        // ローカルファイル選択からの場合
        // 対応ファイル1件のみの時
        } else if (infoList.size() == 1 && infoList.get(0).getFileType().isSupportedOnNwps()) {
            // One supported file skips the multi-file path and opens the settings screen directly.
            fragment.sendMessageForChangeFragment(FragmentType.UPLOAD_SETTING_FRAGMENT);
        // それ以外の時
        } else {
            uploadMultiFile(fragment);
        }
    }

	/**
	 * ファイルの登録が失敗した場合アラートを表示 する処理
	 */
	private void showAlertDialogAndFinish(ExternalFileReceiveFragment fragment, int messageId, boolean fromEx) {
		// The OK callback is set only for files from other apps. For local selection the alert
		// just closes and the activity stays open.
		fragment.showAlertDialog(R.string.alert_title_cannot_register, messageId);
		if (fromEx) {
			// 外部受信からの時だけコールバック設定
			fragment.setOkButtonCallback(new AlertDialogFragment.OkButtonCallback() {
				@Override
				public void callBack() {
					// Finishing the hosting activity ends the receive flow after the user
					// acknowledges the alert.
					fragment.getActivity().finish();
				}
			});
		}
	}

	/**
	 * アップロード可能なファイルと不可なファイルが混在してしまったときのアラート
	 */
	void showContinueUploadAlert(ExternalFileReceiveFragment fragment, final List<UploadFileInfo> fileList) {
		// The message joins the only-image text and the continue-with-images text; OK and Cancel
		// map to the two callbacks set below.
		fragment.showSelectableAlertDialog(
				fragment.getString(R.string.alert_multiple_is_only_image) + fragment.getString(R.string.alert_continue_only_image),
				R.string.button_ok, R.string.button_cancel,
				null, R.drawable.modal_alert, R.color.colorNameErrorLabel, fragment);
		fragment.setPositiveCallback(new SelectableAlertDialogFragment.PositiveCallback() {
			@Override
			public void callBack() {
				// 写真以外のファイル情報を削除済みのインスタンス
				infoList = FileListFilter.getImageList(fileList);
				uploadMultiFile(fragment);
			}
		});
		fragment.setNegativeCallback(new SelectableAlertDialogFragment.NegativeCallback() {
			@Override
			public void callBack() {
				// Cancel finishes the activity whether or not the files came from another app.
				fragment.getActivity().finish();
			}
		});
	}
	/**
	 * Fragment切り替え処理
	 */
	void uploadMultiFile(ExternalFileReceiveFragment fragment){
		// One file opens upload settings. Two or more open share-box selection for share-box
		// users, and otherwise start uploading every file in infoList at once.
		if (infoList.size() == 1) {
			fragment.sendMessageForChangeFragment(FragmentType.UPLOAD_SETTING_FRAGMENT);
		}else {
			if (ShareBoxInfoManager.isShareBoxUser()) {
				fragment.sendMessageForChangeFragment(FragmentType.SELECT_SHAREBOX);
			} else {
				uploadMultipleFile(infoList, fragment);
			}
		}
	}

    // --------------------------------------------------------------------------------
    // ファイル追加関連

    /**
     * ギャラリーから追加ボタン 押下時の処理
     */
    public void pushAddImage(boolean isPostcard)
    {
        // The permission request code records gallery versus postcard gallery, so the permission
        // result can be told apart from the document picker's.
        final boolean isStorageAccepted = PermissionUtils.isReadWriteExternalStoragePermitted(fragment.getActivity());

        if (isStorageAccepted) {
            // ストレージ許可済みの場合画像選択へ
            showPhotoPrint(isPostcard);
        } else {
            // ストレージ許可されていない場合パーミッション許可依頼へ
            PermissionUtils.requestReadWriteExternalPermission(fragment.getActivity(), isPostcard ?
                    FragmentRequestType.INTENT_GALLERY_POSTCARD.getCode() : FragmentRequestType.INTENT_GALLERY.getCode());
        }
    }

	/**
	 * 写真印刷の処理
	 */
	public void showPhotoPrint(boolean isPostcard) {
		// ACTION_GET_CONTENT with an image type and EXTRA_ALLOW_MULTIPLE lets the user pick
		// several images in one go.
		Intent photoIntent = new Intent(Intent.ACTION_GET_CONTENT);
		// ファイルタイプ設定
		// 画像ファイルを複数選択可能にする
		photoIntent.setType("image/*");
		photoIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		// If no installed app can handle the intent, nothing happens and no message is shown.
		if (photoIntent.resolveActivity(this.fragment.getActivity().getPackageManager()) != null) {
            // 有効なアプリがある場合遷移処理実施
			fragment.startActivityForResult(photoIntent, isPostcard ? FragmentRequestType.INTENT_GALLERY_POSTCARD.getCode() : FragmentRequestType.INTENT_GALLERY.getCode());
		}
	}

    /**
     * ドキュメントフォルダから追加ボタン 押下時の処理
     */
    public void pushAddDocumentButton(boolean isPostcard)
    {
        // Same flow as pushAddImage, but with document request codes.
        final boolean isStorageAccepted = PermissionUtils.isReadWriteExternalStoragePermitted(fragment.getActivity());

        if (isStorageAccepted) {
            // ストレージ許可済みの場合ドキュメント選択へ
            showDocumentFile(isPostcard);
        } else {
            // ストレージ許可されていない場合パーミッション許可依頼へ
            PermissionUtils.requestReadWriteExternalPermission(fragment.getActivity(), isPostcard ?
                    FragmentRequestType.INTENT_DOCUMENT_POSTCARD.getCode() : FragmentRequestType.INTENT_DOCUMENT.getCode());
        }
    }

	/**
	 * ドキュメントフォルダの処理
	 */
	public void showDocumentFile(boolean isPostcard) {
		Intent documentIntent = new Intent();
		// ACTION_OPEN_DOCUMENT requires CATEGORY_OPENABLE so that only files that can be opened as
		// streams are offered.
		documentIntent.setAction(Intent.ACTION_OPEN_DOCUMENT);
		documentIntent.addCategory(Intent.CATEGORY_OPENABLE);

		// The wildcard type is narrowed by EXTRA_MIME_TYPES to PDF and to the Word, Excel and
		// PowerPoint formats, both the older and the OOXML kinds.
		documentIntent.setType("*/*");
		documentIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/pdf", "application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
				"application/vnd.ms-excel", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
				"application/vnd.ms-powerpoint", "application/vnd.openxmlformats-officedocument.presentationml.presentation"});
		
		if (documentIntent.resolveActivity(this.fragment.getActivity().getPackageManager()) != null) {
            // 有効なアプリがある場合遷移処理実施
			fragment.startActivityForResult(documentIntent, isPostcard ? FragmentRequestType.INTENT_DOCUMENT_POSTCARD.getCode() : FragmentRequestType.INTENT_DOCUMENT.getCode());
		}
	}

	// -------------------------------------------------------------------------
	// マルチファイルアップロード関連
	private void uploadMultipleFile(List<UploadFileInfo> fileInfoList, final WithDialogFragment fragment) {
        // プログレスダイアログ表示

        String message = String.format(fragment.getString(R.string.progress_file_count), Integer.valueOf(1), fileInfoList.size(), fragment.getString(R.string.progress_sending_data));
        // The first message shows file 1 of the total; later counts come from the task's callback.
        fragment.showCancelableProgressDialog(fragment.getString(R.string.progress_title_communicating), message, true, true,fragment);
        uploadImagesMultipleTask = new UploadImagesMultipleTask(fragment);
        // Copies the public isPostcard field into the task, so callers must set the field before
        // an upload starts.
        uploadImagesMultipleTask.setPostcard(this.isPostcard);
        // Both callbacks receive this presenter and the fragment; the upload callback also gets
        // the same file list that is passed to the task below.
        uploadImagesMultipleTask.setCallback(new StandardUploadImagesMultipleCallback(this, fragment, fileInfoList));
        uploadImagesMultipleTask.setLoginCallback(new StandardLoginCallBack(this, fragment, false));
        // The list is passed as the task's execute parameter, and the task runs on the thread pool
        // executor.
        uploadImagesMultipleTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, fileInfoList);
    }
}
