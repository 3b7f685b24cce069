package jp.co.welrirel.printsystem.networkprint.view.base.presenter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import jp.co.welrirel.printsystem.networkprint.R;
import jp.co.welrirel.printsystem.networkprint.entity.UploadFileInfo;
import jp.co.welrirel.printsystem.networkprint.entity.constants.UploadFileType;
import jp.co.welrirel.printsystem.networkprint.entity.model.AccountInfo;
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ActiveUserInfoManager;
import jp.co.welrirel.printsystem.networkprint.usecase.FragmentBackstackManager;
import jp.co.welrirel.printsystem.networkprint.view.account.password.ChangePasswordFragment;
import jp.co.welrirel.printsystem.networkprint.view.file.list.mybox.BoxFileListFragment;
import jp.co.welrirel.printsystem.networkprint.view.file.upload.complete.UploadCompleteFragment;
import jp.co.welrirel.printsystem.networkprint.view.file.upload.setting.UploadSettingFragment;
import jp.co.welrirel.printsystem.networkprint.view.login.LoginFragment;

/**
 * Class to dynamically load fragment subclasses.
 */
public class ScreenTransitionPresenter {

    /**
     * Load the fragment for re-log in.
     * @param transaction FragmentTransaction to be added to and to be committed
     */
    public void showReLoginFragment(FragmentTransaction transaction) {
        // getActiveUserInfo() is dereferenced directly, so this overload needs an active user to
        // exist.
        String user = ActiveUserInfoManager.getActiveUserInfo().getMailAddress();
        showReLoginFragment(transaction, user);
    }

    /**
     * Load the fragment for re-log in.
     * @param transaction FragmentTransaction to be added to and to be committed
     * @param user Email address
     */
    public void showReLoginFragment(FragmentTransaction transaction, String user) {
        //ログイン画面へ遷移
        LoginFragment fragment = new LoginFragment();

        //login parameter
        Bundle args = new Bundle();
        // The receiving fragment looks these values up by key, so the key strings must match on
        // both sides.
        args.putString("ReLoginUser", user);
        args.putBoolean("isRelogin", true);

        //set arguments
        fragment.setArguments(args);

        //change fragment
        transaction.replace(R.id.fragment_container, fragment);
    }

    /**
     * Load the fragment for re-log in due to password expiration.
     * @param transaction FragmentTransaction to be added to and to be committed
     * @param info Login information
     */
    public void showPasswordExpireFragment(FragmentTransaction transaction, AccountInfo info) {
        showPasswordExpireFragment(transaction, info, false);
    }

    /**
     * Load the fragment for re-log in due to password expiration.
     * @param transaction FragmentTransaction to be added to and to be committed
     * @param info Login information
     * @param isFirstLogin   Indicates its processing is the first log in
     */
    public void showPasswordExpireFragment(
            FragmentTransaction transaction,
            AccountInfo info,
            boolean isFirstLogin) {

        // info must be non-null. The constant-first equals treats a null result code as no login
        // error.
        boolean isFromLoginError = false;
        if ("NEED_PASSWORD_RESET".equals(info.getResultCode())
                || "EXPIRED_PASSWORD".equals(info.getResultCode())) {
            isFromLoginError = true;
        }

        // The logout happens right away, even if the caller never commits the transaction. Only
        // the two login-error codes end the session; any other result code keeps the user logged
        // in.
        if (isFromLoginError) {
            //ログアウト
            ActiveUserInfoManager.logoutActiveUser();
        }

        //パスワード変更画面へ遷移
        ChangePasswordFragment fragment = new ChangePasswordFragment();

        //login parameter
        Bundle args = new Bundle();
        // byLoginError tells the password screen whether the session was already dropped above.
        args.putBoolean("fromFirstLogin", isFirstLogin);
        args.putSerializable("LoginInfo", info);
        args.putBoolean("byLoginError", isFromLoginError);

        //set arguments
        fragment.setArguments(args);

        //change fragment
        transaction.replace(R.id.fragment_container, fragment);
    }

    /**
     * Load the fragment for upload setting.
     *
     * @param transaction   FragmentTransaction to be added to and to be committed
     * @param info          the information of upload file
     * @param isDataCapture Whether this fragment is used in Data Capture mode
     */
    public void showUploadSetting(
            FragmentTransaction transaction, UploadFileInfo info, Boolean isDataCapture) {

        // isDataCapture is stored under the key "IS_POSTCARD". It is a Boolean, so it can also be
        // null.
        Bundle bundle = new Bundle();
        bundle.putSerializable("FILE_INFO", info);
        bundle.putSerializable("IS_POSTCARD", isDataCapture);

        UploadSettingFragment uploadSettingFragment = new UploadSettingFragment();
        uploadSettingFragment.setArguments(bundle);

        //アップロード設定画面に遷移
        transaction.replace(R.id.fragment_container, uploadSettingFragment);
    }

    /**
     * Load the fragment for My Box.
     * @param fragment Target fragment
     */
    public void showBoxList(Fragment fragment) {
        // Unlike the other methods here, this one builds and commits its own transaction and puts
        // it on the back stack. Callers must not commit for it.
        FragmentBackstackManager backstackManager = new FragmentBackstackManager();
        // バックスタックに、main menu画面のFragment以外の全fragmentがある場合はクリア
        backstackManager.resetBackstacMainmenu(fragment);

        FragmentManager fm = fragment.getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment targetFragment = new BoxFileListFragment();
        //マイボックス画面に遷移
        transaction.replace(R.id.fragment_container, targetFragment);
        // This is an unnamed entry, so Back pops it and returns to the screen underneath.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Load the fragment for complete of file uploading.
     * @param transaction FragmentTransaction to be added to and to be committed
     * @param isDataCapture Whether this fragment is used in Data Capture mode
     * @param isQR Whether this fragment is used in Quick Response Code mode
     */
    public void showCompleteView(FragmentTransaction transaction, Boolean isDataCapture, Boolean isQR) {
        //アップロード完了画面に遷移
        UploadCompleteFragment fragment = new UploadCompleteFragment();

        Bundle args = new Bundle();
        // The upload file type is derived from the two flags together and passed as one
        // serializable value.
        args.putSerializable(
                "UPLOAD_FILE_TYPE",
                UploadFileType.Companion.getUploadFileType(isDataCapture, isQR));


        //set arguments
        fragment.setArguments(args);
        //change fragment
        transaction.replace(R.id.fragment_container, fragment);
    }
}
