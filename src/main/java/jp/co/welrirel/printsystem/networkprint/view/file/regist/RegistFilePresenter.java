/*
 * Validates the user's input before a file is registered and holds small UI state that subclasses
 * share. isValidateRegisterName checks the entered name and the source file's type, keeps the
 * trimmed name in registedName, and shows an alert on the fragment for the first rule that fails.
 * isValidateRegisterDocProperty checks paper size and page range, but only for document file
 * types. isProcessingUpload is a click-suppression flag that delayedClearFlag clears after one
 * second, and isPasswordShow toggles password visibility.
 */
package jp.co.welrirel.printsystem.networkprint.view.file.regist;

import android.os.Handler;

import jp.co.welrirel.printsystem.networkprint.R;
import jp.co.welrirel.printsystem.networkprint.entity.constants.NupSettingType;
import jp.co.welrirel.printsystem.networkprint.entity.constants.PamphletOpenSettingType;
import jp.co.welrirel.printsystem.networkprint.repository.systeminfo.SystemSpecInfoManager;
import jp.co.welrirel.printsystem.networkprint.repository.util.FileType;
import jp.co.welrirel.printsystem.networkprint.repository.util.PaperSize;
import jp.co.welrirel.printsystem.networkprint.usecase.ValidateParameters;
import jp.co.welrirel.printsystem.networkprint.view.base.presenter.ScreenTransitionPresenter;

public class RegistFilePresenter extends ScreenTransitionPresenter {

    /**
     * Set as a side effect of name validation. It stays null until a validation reaches the trim,
     * and it keeps the trimmed value even when a later check fails.
     */
    protected String registedName = null;
    /**
     * Nothing in this class sets this to true; delayedClearFlag only resets it to false.
     */
    protected Boolean isProcessingUpload = false;
    private Boolean isPasswordShow = false;

    /**
     * 登録先ファイル名のバリデーション
     * @return True:OK, False:NG
     */
    protected boolean isValidateRegisterName(RegistFileFragment fragment, String callerName, String originalFileName,
                                             String editName) {
        // ファイル名の入力バリデーション
        if (ValidateParameters.checkEmpty(editName)) {
            // 入力エラーの場合
            fragment.showAlertDialog(R.string.alert_title_cannot_register, R.string.alert_no_file_name);
            return false;
        }
        // The checks below run on the trimmed name, so leading and trailing spaces count toward
        // neither the length limit nor the prohibited-character check.
        registedName = editName.trim();
        if (ValidateParameters.checkEmpty(registedName)) {
            // 入力エラーの場合
            fragment.showAlertDialog(R.string.alert_title_cannot_register, R.string.alert_no_file_name);
            return false;
        }
        // ファイルタイプのバリデーション
        if (!FileType.getFileTypeFromFileName(originalFileName).isSupportedOnNwps()) {
            fragment.showAlertDialog(R.string.alert_title_cannot_register, R.string.alert_not_support_file);
            return false;
        }
        // ファイル名の長さのバリデーション
        if (ValidateParameters.checkFileNameLength(registedName)) {
            fragment.showAlertDialog(R.string.alert_title_cannot_register, R.string.alert_file_name_over);
            return false;
        }
        // ファイル名の禁止文字のバリデーション
        if (ValidateParameters.checkProhibitedCharacters(registedName)) {
            fragment.showAlertDialog(R.string.alert_title_cannot_register, R.string.alert_prohibited_characters);
            return false;
        }
        // Reached only when all five checks pass, each stopping at its first failure with a single
        // alert.
        return true;
    }

    /**
     * ドキュメント登録する場合の設定値のバリデーション
     * @return True:OK, False:NG
     */
    protected boolean isValidateRegisterDocProperty(RegistFileFragment fragment, FileType fileType, int startPage,
                                                    int endPage, PaperSize paperSize, NupSettingType nupSetting,
                                                    PamphletOpenSettingType sheetBinding) {
        // 用紙サイズのバリデーション
        if (fileType.isDocument()) {
            // A null paper size must be rejected before the range check, because paperSize.isA3()
            // is called on it there. Non-document types skip every check and return true, so
            // paperSize may be null for them.
            if (paperSize == null) {
                // 用紙サイズが選択されていない場合
                fragment.showAlertDialog(R.string.alert_title_cannot_register, R.string.alert_no_paper_size);
                return false;
            }
            // This receives whether the paper is A3, plus the N-up and binding settings, and
            // returns true when the requested range exceeds the allowed page count.
            if (ValidateParameters.checkPageRange(startPage, endPage, paperSize.isA3(), nupSetting,
                    sheetBinding)) {
                // ページ数がPageRangeの上限値以上の場合
                SystemSpecInfoManager systemSpecMang = new SystemSpecInfoManager();
                // The message shows two limits for the chosen paper class: the plain maximum page
                // count and the maximum for TWO_UP. The TWO_UP limit is used whatever nupSetting
                // was passed in.
                fragment.showAlertDialog(R.string.alert_title_cannot_register,
                        fragment.getResources().getString(paperSize.isA3() ? R.string.alert_page_limit_a3 : R.string.alert_page_limit_b4b5a4,
                                systemSpecMang.getMaxDocumentPages(paperSize.isA3()),
                                systemSpecMang.getMaxDocumentPagesForNup(paperSize.isA3(), NupSettingType.TWO_UP)));
                return false;
            }
            // The ordering check runs after the limit check, and an endPage of -1 skips it. For
            // example, start 5 with end 3 fails, while start 5 with end -1 passes.
            if (endPage != -1 && startPage > endPage) {
                // 開始ページよりも終了ページの方が小さい場合
                fragment.showAlertDialog(R.string.alert_title_cannot_register, R.string.alert_set_print_range_notice);
                return false;
            }
        }
        return true;
    }

    public Boolean isPasswordShow() {
        return isPasswordShow;
    }
    public void changePasswordShow() {
        // Unboxes and re-boxes the flag. It starts false and never becomes null in this class, so
        // the negation cannot throw here.
        isPasswordShow = !isPasswordShow;
    }

    /**
     * クリック抑制の遅延ハンドラ<br>
     * 1秒後にクリック抑制フラグを自動リセットします
     */
    protected void delayedClearFlag() {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, and the Runnable runs on that thread 1000 ms later. Each call posts its
        // own Runnable, so repeated calls each clear the flag one second after they were made.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isProcessingUpload = false;
            }
        }, 1000L);
    }
}
