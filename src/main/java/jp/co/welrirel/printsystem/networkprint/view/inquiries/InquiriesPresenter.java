/*
 * Presenter that sets up the inquiry WebView when the fragment's view is created.
 */
package jp.co.welrirel.printsystem.networkprint.view.inquiries;

import androidx.fragment.app.Fragment;

import jp.co.welrirel.printsystem.networkprint.view.base.webview.WebviewBasePresenter;

public class InquiriesPresenter extends WebviewBasePresenter {

    private InquiriesFragment fragment;

    @Override
    public void onCreateView() {
        fragment.setWebView();
    }

    @Override
    public void setFragment(Fragment fragment) {
        // A fragment of any other type throws ClassCastException here.
        this.fragment = (InquiriesFragment) fragment;
        super.setFragment(fragment);
    }
}
