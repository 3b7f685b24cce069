/*
 * Base for fragments that gives each screen a tap guard, back-key routing, a browser launch of the
 * terms page and a reset of the user-info managers. The tap guard combines a static timestamp
 * shared by all instances with a per-instance flag. onResume stamps the time and clears the flag,
 * so taps in the first 500 ms after resume are refused. After one accepted tap, later taps are
 * refused until resetClickEvent runs. Subclasses override pushBack for the back key and
 * checkAndSetTracker for tracking.
 */
package jp.co.welrirel.printsystem.networkprint.view.common;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import jp.co.welrirel.printsystem.networkprint.entity.model.AccountInfo;
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ActiveUserInfoManager;
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ApplicationSettingsManager;
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.NwpInformationManager;
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.RegisteredUserInfoManager;
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ShareBoxInfoManager;

/**
 * Fragment base class.
 */
public class BaseFragment extends Fragment {

    /** 親View. */
    protected View view;

    /* 連続タップ防止用、一回目のタップされた時間(ミリ秒) */
    private static long mOldClickTime;

    /**
     * Synchronized on the class, so writes to the shared timestamp from different instances happen
     * one at a time.
     */
    private synchronized static void setmOldClickTime(long time) {
        mOldClickTime = time;
    }

    /** フラグ. */
    protected boolean isClickEvent = false;

    /** DetachStatusフラグ. */
    protected boolean isOnDetach = false;

    @Override
    public void onResume() {
        super.onResume();
        // Stamping the time here starts the 500 ms window at resume, so a tap arriving just as the
        // screen returns is refused.
        updateClickTime();
        resetClickEvent();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Once set, this flag is never cleared anywhere in this class.
        isOnDetach = true;
    }
    /**
     * OnDetachStatusを取得する.
     *
     * @return OnDetachStatus
     */
    public boolean isOnDetach() {
        return this.isOnDetach;
    }

    /**
     * ボタンが押せるかどうかを判定する.
     *
     * @return true: 押せる
     */
    protected boolean isClickable() {
        // Example: resume at 0 ms. A tap at 300 is refused. A tap at 700 passes the time check,
        // finds the flag clear, sets it and returns true. A tap at 1500 passes the time check but
        // is refused by the flag. The timestamp is stored even when the flag refuses.
        if (!isButtonDelay()) {
            return false;
        }
        if (isClickEvent) {
            return false;
        } else {
            isClickEvent = true;
            return true;
        }
    }

    /**
     * 解析データを送信する.
     * @param screenName スクリーン名
     */
    protected void sendTracker(String screenName) {
        checkAndSetTracker();
    }

    /** フラグをリセットする. */
    protected void resetClickEvent() {
        isClickEvent = false;
    }

    /** タイミングをアップデート. */
    public void updateClickTime() {
        setmOldClickTime(System.currentTimeMillis());
    }

    /**
     * ボタンが押せるかどうかを判定する.
     *
     * @return true: 押せる
     */
    private boolean isButtonDelay() {
        long currentClickTime = System.currentTimeMillis();
        long elapsedTME = currentClickTime - mOldClickTime;
        if (elapsedTME < 500) {
            // 連続タップの場合
            return false;
        }
        setmOldClickTime(currentClickTime);
        return true;
    }

    /**
     * BackKeyListener制御.
     */
    protected void setBackKeyEvent() {
        // A subclass must assign view before this call; otherwise no listener is attached.
        if (view == null) {
            return;
        }
        // The view takes focus so that key events reach this listener.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(
                new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        // Acting only on ACTION_UP makes one press call pushBack once. The
                        // ACTION_DOWN event returns false and is not consumed.
                        if ((keyCode == KeyEvent.KEYCODE_BACK
                                && event.getAction() == KeyEvent.ACTION_UP)) {
                            pushBack();
                            return true;
                        }
                        return false;
                    }
                });
    }

    /** Refer to successor classes for specifics. */
    protected void pushBack() {
    }

    /** Checked if tracker is set. */
    protected void checkAndSetTracker() {
    }

    /**
     * Get the latest EULA webpage and display it.
     * @param data AccountInfo
     */
    public void showAgreeEuraPage(AccountInfo data) {

        //display latest eula webpage
        String serverUrl = ApplicationSettingsManager.getServerUrl();
        // The account's token is appended as a query parameter to the configured server base URL.
        String url = serverUrl + "/sharp_netprint/m/terms_nwps.aspx" + "?token=" + data.getToken();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // ACTION_VIEW hands the URL to an app that can open it. getActivity requires the fragment
        // to be attached.
        getActivity().startActivity(intent);
    }

    /**
     * Set new instance.
     */
    public void setNewInstance() {
        // Each manager gets the application context, which lives as long as the app rather than
        // this activity.
        ActiveUserInfoManager.setNewInstance(getActivity().getApplicationContext());
        RegisteredUserInfoManager.setNewInstance(getActivity().getApplicationContext());
        NwpInformationManager.setNewInstance(getActivity().getApplicationContext());
        ShareBoxInfoManager.setNewInstance(getActivity().getApplicationContext());
        ApplicationSettingsManager.setNewInstance(getActivity().getApplicationContext());
    }
}
