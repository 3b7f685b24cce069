/*
 * Runs the screen flow of NetworkPrintActivity. onCreate sets the layout, binds the static
 * user-info managers to the application context, migrates old shared preferences, logs the active
 * user out unless the saved state marks a background restart, registers one broadcast receiver,
 * and shows either the main menu or the opening screen. After that it sends back presses,
 * permission results, broadcasts, focus changes and external file intents to whichever fragment
 * fills R.id.fragment_container, choosing by instanceof. setActivity has to run first, because
 * only onRequestPermissionResults checks networkPrintActivity for null; onDestroy unregisters the
 * receiver.
 */
package jp.co.welrirel.printsystem.networkprint.view.presenter;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import jp.co.welrirel.printsystem.networkprint.NetworkPrintActivity;
import jp.co.welrirel.printsystem.networkprint.R;
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ActiveUserInfoManager;
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ApplicationSettingsManager;
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.MigrationOldSharedPreference;
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.NwpInformationManager;
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.RegisteredUserInfoManager;
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ShareBoxInfoManager;
import jp.co.welrirel.printsystem.networkprint.usecase.ApplicationTerminate;
import jp.co.welrirel.printsystem.networkprint.usecase.PermissionUtils;
import jp.co.welrirel.printsystem.networkprint.usecase.broadcast.CustomBroadcastReceiver;
import jp.co.welrirel.printsystem.networkprint.view.account.list.AccountListFragment;
import jp.co.welrirel.printsystem.networkprint.view.account.password.ChangePasswordFragment;
import jp.co.welrirel.printsystem.networkprint.view.common.WithDialogFragment;
import jp.co.welrirel.printsystem.networkprint.view.file.details.FileDetailsFragment;
import jp.co.welrirel.printsystem.networkprint.view.file.list.mybox.BoxFileListFragment;
import jp.co.welrirel.printsystem.networkprint.view.file.upload.complete.UploadCompleteFragment;
import jp.co.welrirel.printsystem.networkprint.view.file.upload.setting.UploadSettingFragment;
import jp.co.welrirel.printsystem.networkprint.view.fragment.FragmentRequestType;
import jp.co.welrirel.printsystem.networkprint.view.fragment.FragmentType;
import jp.co.welrirel.printsystem.networkprint.view.login.LoginFragment;
import jp.co.welrirel.printsystem.networkprint.view.mainmenu.MainmenuFragment;
import jp.co.welrirel.printsystem.networkprint.view.map.StoreMapFragment;
import jp.co.welrirel.printsystem.networkprint.view.opening.OpeningFragment;

/**
 * このクラスはNetworkPrintActivityのプレゼンタークラスです.
 */
public class NetworkPrintActivityPresenter {

    /** NetworkPrintActivity */
    protected NetworkPrintActivity networkPrintActivity;
    /** CustomBroadcastReceiver */
    private BroadcastReceiver broadcastReceiver = new CustomBroadcastReceiver();

    /**
     * onCreate
     * @param savedInstanceState savedInstanceState
     */
    public void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before content is set, so this call must stay ahead
        // of setContentView.
        networkPrintActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        networkPrintActivity.setContentView(R.layout.activity_main);
        // Binds the managers before the login checks below read ActiveUserInfoManager.
        setNewInstance();

        //旧SharedProerence情報を移行する
        MigrationOldSharedPreference.setNewInstance(networkPrintActivity.getApplicationContext());
        // Migration runs before deleteOldPreference, so the old preference still exists while it
        // is being migrated.
        MigrationOldSharedPreference.migrateOldSharedPreference();
        MigrationOldSharedPreference.deleteOldPreference();

        NwpInformationManager.setHideNewInfoDialog(true);

        // A null bundle means a fresh start, and getBoolean returns false when the key is absent.
        // Only a restored state with backgroundFlg set to true skips the logout; a restore without
        // that key still logs the user out.
        if(savedInstanceState == null ||
                !savedInstanceState.getBoolean ( "backgroundFlg" ) ) {
            //アクティブユーザの廃棄
            ActiveUserInfoManager.logoutActiveUser();
        }

        // One receiver instance is registered for three filters, once per onCreate; onDestroy
        // removes it with a single unregister call.
        prepareBroadcastReceiver();

        if (ActiveUserInfoManager.isLogedIn()) {
            changeFragment(FragmentType.MAINMENU_FRAGMENT);
        } else {
            changeFragment(FragmentType.OPENING_FRAGMENT);
        }
    }

    /**
     * New Instance Manager
     */
    private void setNewInstance () {
        // Called from onCreate, onNewIntent and onResume, so all five managers receive the
        // application context again each time, not the activity itself.
        ActiveUserInfoManager.setNewInstance(networkPrintActivity.getApplicationContext());
        RegisteredUserInfoManager.setNewInstance(networkPrintActivity.getApplicationContext());
        NwpInformationManager.setNewInstance(networkPrintActivity.getApplicationContext());
        ShareBoxInfoManager.setNewInstance(networkPrintActivity.getApplicationContext());
        ApplicationSettingsManager.setNewInstance(networkPrintActivity.getApplicationContext());
    }

    /***
     * IntentのnewIntent
     * @param intent Intent
     */
    public void onNewIntent(Intent intent) {
        // An intent can arrive while the activity is already running, so the managers are bound
        // again before the login check.
        setNewInstance();

        // ログイン済みの場合はメインメニュー、未ログインの場合はオープニング画面に戻す
        if (ActiveUserInfoManager.isLogedIn()) {
            // changeFragment empties the back stack first, so a new intent always returns to one
            // of these two root screens.
            changeFragment(FragmentType.MAINMENU_FRAGMENT);
        } else {
            changeFragment(FragmentType.OPENING_FRAGMENT);
        }

        // The intent is stored only after the fragment switch, whose transaction has already run.
        // onReseiveExternalFile therefore reads this intent and can already find the new main menu
        // by its tag.
        networkPrintActivity.setIntent(intent);
        onReseiveExternalFile();
    }

    /**
     * onResume
     *
     */
    public void onResume() {
        setNewInstance();
    }

    /**
     * onDestroy
     *
     */
    public void onDestroy() {
        // BroadcastReceiverを削除する.
        removeBroadcastReceiver();
        //アプリケーション終了時に行う処理.
        ApplicationTerminate.finishApplication();
    }

    /**
     * プレゼンターにActivityをセットする.
     * @param networkPrintActivity NetworkPrintActivity
     */
    public void setActivity(NetworkPrintActivity networkPrintActivity) {
        this.networkPrintActivity = networkPrintActivity;
    }

    /**
     * FragmentTypeに応じてフラグメントを切り替える.
     * @param fragmentType FragmentType
     */
    public void changeFragment(FragmentType fragmentType) {

        //フラグメントの呼び出し
        FragmentManager fragmentManager = networkPrintActivity.getSupportFragmentManager();
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, so each switch starts from
        // an empty back stack and back navigation cannot reach an earlier screen.
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        switch (fragmentType) {

            case OPENING_FRAGMENT:
                // The opening screen gets no tag and no back-stack entry, so the tag lookup in
                // onReseiveExternalFile never matches it.
                fragmentTransaction.replace(R.id.fragment_container, new OpeningFragment());
                break;
            case MAINMENU_FRAGMENT:
                // The enum's toString is the tag that onReseiveExternalFile searches for. The same
                // name labels the back-stack entry, which the next changeFragment pops again.
                fragmentTransaction.replace(R.id.fragment_container, new MainmenuFragment(), fragmentType.toString());
                fragmentTransaction.addToBackStack(fragmentType.toString());
                break;
            // Any other type commits an empty transaction, so only the pop above takes effect.
            default:
                break;
        }

        // The transaction is executed right after commit, so callers can find the new fragment by
        // tag or id as soon as this method returns.
        fragmentTransaction.commit();
        // 保留中のトランザクションを即時実行する
        fragmentManager.executePendingTransactions();
    }

    /**
     * 外部から渡されたIntentがあれば、
     * メインメニューにファイル情報として渡す.
     */
    public void onReseiveExternalFile() {
        // 外部連係
        // Intentの受信チェック
        if (networkPrintActivity.getIntent() != null) {
            // The main menu is looked up by the tag set in changeFragment, not by the container
            // id.
            Fragment currentFragment = networkPrintActivity.getSupportFragmentManager().findFragmentByTag(FragmentType.MAINMENU_FRAGMENT.toString());
            // instanceof is also false for null, which covers the case where no main menu exists.
            if (currentFragment instanceof MainmenuFragment) {
                ((MainmenuFragment) currentFragment).onReseiveFileInfo(networkPrintActivity.getIntent(), true);
            }
        }
    }

    /**
     * 戻る操作時の処理を行う。
     * 現在表示中のフラグメントに応じて、
     * 各フラグメントの戻る処理を呼び出す。
     */
    public void backAction() {
        // The fragment in the container decides the back action. Types not listed here, such as
        // the main menu or the opening screen, get no call, and a null fragment fails every
        // instanceof.
        final Fragment fragment = networkPrintActivity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment instanceof LoginFragment) {
            ((LoginFragment) fragment).backAction();

        } else if (fragment instanceof BoxFileListFragment) {
            ((BoxFileListFragment) fragment).backAction();

        } else if (fragment instanceof UploadSettingFragment) {
            ((UploadSettingFragment) fragment).backAction();

        } else if (fragment instanceof UploadCompleteFragment) {
            ((UploadCompleteFragment) fragment).backAction();

        } else if (fragment instanceof AccountListFragment) {
            ((AccountListFragment) fragment).backAction();

        } else if (fragment instanceof ChangePasswordFragment) {
            ((ChangePasswordFragment) fragment).backAction();

        } else if (fragment instanceof FileDetailsFragment) {
            ((FileDetailsFragment) fragment).backAction();

        }
    }

    /**
     * パーミッションチェック完了後に呼び出される
     * @param requestCode リクエストコード
     */
    public void onRequestPermissionResults(int requestCode) {
        // This is the only entry point here that checks for a missing activity; the result is
        // dropped in that case.
        if (networkPrintActivity == null) {
            return;
        }

        // With no fragment in the container there is no screen to act on, so the result is
        // dropped.
        Fragment createdFragment = networkPrintActivity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (createdFragment == null) {
            return;
        }

        // フラグメントとアクティビティの紐付けができていない場合は処理を行わない
        if (createdFragment.isDetached()) {
            // Returning here keeps the casts to WithDialogFragment and MainmenuFragment below from
            // running on a detached fragment.
            return;
        }

        // 6: カメラ
        if (requestCode == FragmentRequestType.FRAGMENT_CAMERA.getCode()) {
            // カメラ、外部ストレージへのアクセス許可が押されたら、権限をチェック
            if (PermissionUtils.isCameraExternalStoragePermitted(networkPrintActivity.getApplicationContext())) {
                // Fragmentによって処理を変える
                cameraPermission(createdFragment);

            } else {
                // カメラへのアクセス権なし
                ((WithDialogFragment) createdFragment).showAlertDialog(R.string.dialog_never_show_again_permission);
            }
        } else {
            // ストレージアクセス許可チェック
            if (PermissionUtils.isReadWriteExternalStoragePermitted(networkPrintActivity.getApplicationContext())) {
                // 4, 5: はがきの写真・文書（ボックス画面ははがき指定を自身で保持する）
                if ((requestCode == FragmentRequestType.INTENT_GALLERY_POSTCARD.getCode() || requestCode == FragmentRequestType.INTENT_DOCUMENT_POSTCARD.getCode()) && createdFragment instanceof MainmenuFragment) {
                    // Reached only for the two postcard codes while the main menu is shown. The
                    // gallery code calls showPhotoPrint and the other calls showDocumentFile on
                    // its presenter, both with true.
                    if (requestCode == FragmentRequestType.INTENT_GALLERY_POSTCARD.getCode()) {
                        ((MainmenuFragment) createdFragment).getMainmenuPresenter().showPhotoPrint(true);
                    } else {
                        ((MainmenuFragment) createdFragment).getMainmenuPresenter().showDocumentFile(true);
                    }
                    // Returning stops the remap below. On other fragments the literals 4 and 5
                    // continue and become 1 and 2 (4 - 3 = 1, 5 - 3 = 2), while any other code
                    // passes unchanged. When storage is denied, only codes 1, 2 and 3 show the
                    // dialog.
                    return;
                }
                // Fragmentによって処理を変える
                allowStoragePermission(requestCode == 4 || requestCode == 5 ? requestCode - 3 : requestCode, createdFragment);

            } else {
                // ストレージアクセス許可が得られなかった場合
                // ストレージをアクセスする処理のときだけダイアログを表示するようにする。
                // その場合のみリクエストコードで判断（1: 写真, 2: ファイル, 3: はがき）
                if (requestCode == 1 || requestCode == 2 || requestCode == 3) {
                    ((WithDialogFragment) createdFragment).showAlertDialog(R.string.dialog_never_show_again_permission);
                }
            }
        }
    }

    /**
     * ストレージのアクセス許可を得た後の処理
     * Fragmentによって、処理を分ける
     *
     * @param requestCode 許可申請した処理のリクエストコード
     * @param fragment 現在のフラグメント
     */
    private void allowStoragePermission(int requestCode, Fragment fragment) {
        /*
         * 目的の処理を実行する
         */
        switch (requestCode) {
            // Codes 1 to 3 each call the matching method on the main menu or on the box file list;
            // any other fragment type or code does nothing.
            case 1:
                // 写真印刷処理を呼び出す
                if (fragment instanceof MainmenuFragment) {
                    ((MainmenuFragment) fragment).showPhotoPrint();
                } else if (fragment instanceof BoxFileListFragment) {
                    ((BoxFileListFragment) fragment).showPhotoPrint();
                }
                break;
            // Code 2 also arrives here from 5 through the remap.
            case 2:
                // ファイル印刷処理を呼び出す
                if (fragment instanceof MainmenuFragment) {
                    ((MainmenuFragment) fragment).showDocumentFile();
                } else if (fragment instanceof BoxFileListFragment) {
                    ((BoxFileListFragment) fragment).showDocumentFile();
                }
                break;
            // Code 3 comes only from a direct request, because the remap never produces it.
            case 3:
                // はがき印刷処理を呼び出す
                if (fragment instanceof MainmenuFragment) {
                    ((MainmenuFragment) fragment).showPostcardMenu();
                } else if (fragment instanceof BoxFileListFragment) {
                    ((BoxFileListFragment) fragment).showPostcardMenu();
                }
                break;
            // Unmatched codes, including those that passed the remap unchanged, are ignored.
            default:
                break;
        }
    }

    /**
     * カメラ、外部ストレージのアクセス許可を得た後の処理
     * Fragmentによって、処理を分ける
     * 現状はメインメニューのみしかないのでメインメニューのみ
     *
     * @param fragment 現在のフラグメント
     */
    private void cameraPermission(Fragment fragment) {
        // 各処理を実行する
        ((MainmenuFragment) fragment).showCamera();
    }

    /**
     * Forwards a status to the fragment in the container. Only the main menu and the store map
     * receive it; any other screen drops it.
     */
    public void onBroadcastReceive(int status) {
        //各ステータスごとにその状態に応じたことを実行する。
        Fragment fragment = networkPrintActivity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment instanceof  MainmenuFragment){
            ((MainmenuFragment) fragment).onBroadcastReceive(status);
        }else if(fragment instanceof StoreMapFragment){
            ((StoreMapFragment) fragment).onBroadcastReceive(status);
        }
    }
    /**
     * onWindowFocusChanged
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        //ファイル一覧画面の場合はフォーカスの変化を通知する。
        Fragment fragment = networkPrintActivity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Only the box file list is told about focus changes; other fragments and null are
        // skipped.
        if (fragment instanceof  BoxFileListFragment){
            ((BoxFileListFragment) fragment).onWindowFocusChanged(hasFocus);
        }
    }

    /**
     * Broadcastを登録する.
     */
    private void prepareBroadcastReceiver(){
        //Wi-Fiの接続状態の変化検知に利用.
        networkPrintActivity.registerReceiver(broadcastReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        //GPSのオンオフ状態の変化検知に利用.
        networkPrintActivity.registerReceiver(broadcastReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
        //モバイルデータ通信・Wi-Fiに接続・未接続になった時に発生する.
        networkPrintActivity.registerReceiver(broadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Broadcastを削除する.
     * 削除しないとメモリリークを起こす可能性があります.
     */
    private void removeBroadcastReceiver(){
        // One call removes the receiver from all three filters registered in onCreate. If
        // registration never happened, unregisterReceiver throws IllegalArgumentException.
        networkPrintActivity.unregisterReceiver(broadcastReceiver);
    }
}
