package jp.co.welrirel.printsystem.networkprint.view.presenter;

import androidx.fragment.app.Fragment;

import jp.co.welrirel.printsystem.networkprint.view.fragment.FragmentType;

/***
 * Baseプレゼンター
 *
 */
public interface BasePresenter {

    /**
     * onCreate
     */
    void onCreate();

    /**
     * onCreateView
     */
    void onCreateView();

    /**
     * onResume
     */
    void onResume();

    /**
     * FragmentTypeのアタッチ
     * @param fragment FragmentType
     */
    void changeFragment(FragmentType fragment);

    /**
     * Fragmentをセットする.
     * @param fragment Fragment
     */
    void setFragment(Fragment fragment);

}
