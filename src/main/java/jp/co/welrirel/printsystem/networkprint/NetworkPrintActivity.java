/*
 * Hosts the app's screens as fragments in `R.id.fragment_container` and forwards lifecycle events,
 * new intents, permission results and focus changes to an injected
 * `NetworkPrintActivityPresenter`. Injection has to happen first in `onCreate`, then
 * `setActivity`, then the presenter's `onCreate`. Every later callback assumes the presenter field
 * is set. The back key goes to the presenter for a fixed set of fragment types. Otherwise it pops
 * the fragment back stack, or finishes the activity when the stack is empty.
 */
package jp.co.welrirel.printsystem.networkprint;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import javax.inject.Inject;

import jp.co.welrirel.printsystem.networkprint.view.account.list.AccountListFragment;
import jp.co.welrirel.printsystem.networkprint.view.account.password.ChangePasswordFragment;
import jp.co.welrirel.printsystem.networkprint.view.file.details.FileDetailsFragment;
import jp.co.welrirel.printsystem.networkprint.view.file.list.mybox.BoxFileListFragment;
import jp.co.welrirel.printsystem.networkprint.view.file.upload.complete.UploadCompleteFragment;
import jp.co.welrirel.printsystem.networkprint.view.file.upload.setting.UploadSettingFragment;
import jp.co.welrirel.printsystem.networkprint.view.login.LoginFragment;
import jp.co.welrirel.printsystem.networkprint.view.presenter.NetworkPrintActivityPresenter;

/**
 * Fragmentの表示と削除のみを行うActivity
 * 業務処理は行わずPresenterへ処理を任せる
 */
public class NetworkPrintActivity extends FragmentActivity implements ActivityCompat.OnRequestPermissionsResultCallback{

    //dagger
    @Inject
    NetworkPrintActivityPresenter networkPrintActivityPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //dagger
        NWPApplication.getInstance().di().inject(this);
        // The field stays `null` until the `inject` call just above sets it. `setActivity` comes
        // before the presenter's `onCreate` so the presenter already holds the activity when it
        // handles `savedInstanceState`, which is `null` on a fresh start.
        networkPrintActivityPresenter.setActivity(this);
        networkPrintActivityPresenter.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        networkPrintActivityPresenter.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Portrait orientation is requested again on every resume, not only once at creation.
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        networkPrintActivityPresenter.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        networkPrintActivityPresenter.onDestroy();
    }

    /**
     * 端末の回転時など状態保存時に呼ばれる
     * @param outState
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Every saved state gets `backgroundFlg` set to `true`. Any non-null bundle later handed
        // to `onCreate`, and so to the presenter, carries that key.
        outState.putBoolean("backgroundFlg", true);
    }

    /**
     * バック操作時にFragmentの閉じる処理
     */
    @Override
    public void onBackPressed() {
        // The order of the checks matters. For example, with `LoginFragment` on screen and a back
        // stack count of 0, the presenter's `backAction` runs and the activity is not finished.
        // With an unlisted fragment and a count of 2, one entry is popped.
        if(isShowSpFragment() == true) {
            networkPrintActivityPresenter.backAction();
        } else if(getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    /**
     * Returns `true` only when the fragment currently in `fragment_container` is an instance of
     * one of the seven listed classes, subclasses included. An empty container returns `false`.
     */
    private boolean isShowSpFragment() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment displayFragment = fm.findFragmentById(R.id.fragment_container);
        if(displayFragment == null) {
            return false;
        }

        if(displayFragment instanceof LoginFragment
                || displayFragment instanceof BoxFileListFragment
                || displayFragment instanceof UploadSettingFragment
                || displayFragment instanceof UploadCompleteFragment
                || displayFragment instanceof AccountListFragment
                || displayFragment instanceof ChangePasswordFragment
                || displayFragment instanceof FileDetailsFragment) {
            return true;
        }
        return false;
    }

    /**
     * 許諾ダイアログにて選択が行われたとき呼ばれる
     * @param requestCode   要求したパーミッションのリクエストコード
     * @param permissions   要求したパーミッション
     * @param grantResults  パーミッションの結果 引数permissionsの順番に対応
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only `requestCode` is passed on. The requested permissions and their `grantResults` do
        // not reach the presenter from here.
        networkPrintActivityPresenter.onRequestPermissionResults(requestCode);
    }

    /**
     * onWindowFocusChangedイベントを処理
     * @param hasFocus フォーカスの設定状態
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        networkPrintActivityPresenter.onWindowFocusChanged(hasFocus);
    }

    /**
     * Returns `null` until `onCreate` has run injection.
     */
    public NetworkPrintActivityPresenter getPresenter() {
        return networkPrintActivityPresenter;
    }
}
