/*
 * Gives WebView screens a presenter whose only real action is going back. setFragment stores the
 * host fragment, and changeFragment with BACK pops the host's back stack or, when it is empty,
 * finishes the hosting activity.
 */
package jp.co.welrirel.printsystem.networkprint.view.base.webview;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import jp.co.welrirel.printsystem.networkprint.view.fragment.FragmentType;
import jp.co.welrirel.printsystem.networkprint.view.presenter.BasePresenter;

/**
 * WebView Presenter base class
 */
public class WebviewBasePresenter implements BasePresenter {
    private Fragment fragment;

    @Override
    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void pushBack() {
        changeFragment(FragmentType.BACK);
    }

    @Override
    public void changeFragment(FragmentType fragmentType) {
        // setFragment must have run first, because the stored fragment is used here with no null
        // check.
        FragmentManager fm = fragment.getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        switch (fragmentType) {
            case BACK:
                // With one entry, popBackStack removes it; with zero entries, the whole activity
                // closes.
                int count = fm.getBackStackEntryCount();
                if (count > 0) {
                    fm.popBackStack();
                } else {
                    fragment.getActivity().finish();
                }
                break;
            default:
                break;
        }

        // Every type ends with this commit of a transaction that has no operations added.
        transaction.commit();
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
}
