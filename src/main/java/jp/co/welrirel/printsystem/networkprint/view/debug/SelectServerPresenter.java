/*
 * Handles the server screen's buttons and list taps for a SelectServerFragment bound through
 * setFragment, which must come before any other call. Apply saves the typed URL and then leaves
 * the screen; clear and list selection only rewrite the text field.
 */
package jp.co.welrirel.printsystem.networkprint.view.debug;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import jp.co.welrirel.printsystem.networkprint.entity.ServerInfo;
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ApplicationSettingsManager;
import jp.co.welrirel.printsystem.networkprint.view.fragment.FragmentType;
import jp.co.welrirel.printsystem.networkprint.view.presenter.BasePresenter;

public class SelectServerPresenter implements BasePresenter {
    /**
     * Set by a cast in setFragment, so binding any other Fragment type throws ClassCastException.
     */
    private SelectServerFragment fragment;

    @Override
    public void setFragment(Fragment fragment) {
        this.fragment = (SelectServerFragment)fragment;
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onCreateView() {

    }

    @Override
    public void onResume() {

    }

    /**
     * 戻るキー押下
     */
    void pushBack(){
        changeFragment(FragmentType.BACK);
    }

    /**
     * クリアキー押下
     */
    void pushClear(){
        // Resets the field to a bare scheme rather than empty text; nothing is saved until apply.
        fragment.setUrl("http://");
    }

    /**
     * 適用キー押下
     */
    void pushApply(){
        // Saves first, so the URL is read before the screen is left.
        ApplicationSettingsManager.updateServerUrl(fragment.getInputUrl());
        changeFragment(FragmentType.BACK);
    }

    /**
     * リストアイテム選択
     * @param serverInfo
     */
    void selectServerItem(ServerInfo serverInfo) {
        fragment.setUrl(serverInfo.getUrl());
    }

    /**
     * フラグメント切替
     * @param fragmentType フラグメントタイプ
     */
    @Override
    public void changeFragment(FragmentType fragmentType) {
        // キーボードを隠す処理
        fragment.closeSoftKeyboad(fragment.ibBack);
        // Fragment切替
        FragmentManager fm = fragment.getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Whatever type is passed, the keyboard is hidden and the top back-stack entry is popped
        // if one exists; with an empty stack nothing is popped.
        if(fm.getBackStackEntryCount() > 0){
            fm.popBackStack();
        }
        ft.commit();
    }
}
