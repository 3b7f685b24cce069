/*
 * Shows the inquiry page in a WebView and posts the active user's display name and mail address to
 * it as form data. onCreate runs injection, gives the fragment to the presenter, then calls
 * presenter.onCreate. onCreateView inflates the layout into the shared view field, wires the back
 * button and title, then calls presenter.onCreateView, which calls back into setWebView. That
 * order matters, because initWidget and setWebView both read view. ViewClient keeps the first page
 * load inside the WebView; after a page has finished loading, links outside the two contact paths
 * open in an external app.
 */
package jp.co.welrirel.printsystem.networkprint.view.inquiries;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.inject.Inject;

import jp.co.welrirel.printsystem.networkprint.NWPApplication;
import jp.co.welrirel.printsystem.networkprint.R;
import jp.co.welrirel.printsystem.networkprint.entity.model.AccountInfo;
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ActiveUserInfoManager;
import jp.co.welrirel.printsystem.networkprint.repository.userinfo.ApplicationSettingsManager;
import jp.co.welrirel.printsystem.networkprint.usecase.CheckOperationSystem;
import jp.co.welrirel.printsystem.networkprint.view.common.WithDialogFragment;
import jp.co.welrirel.printsystem.networkprint.view.fragment.FragmentUtils;

/**
 * お問い合わせフラグメントです。<br>
 */
public class InquiriesFragment extends WithDialogFragment {

	@Inject
	InquiriesPresenter inquiriesPresenter;

	ImageView ibBack;

	TextView tvTitle;

	// ---------------------------------------------------------------
	// Fragmentライフサイクル
	// ---------------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Injection must come first, because inquiriesPresenter is null until this call fills it.
		NWPApplication.getInstance().di().inject(this);

		inquiriesPresenter.setFragment(this);

		setNewInstance();
		inquiriesPresenter.onCreate();
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context c = new ContextThemeWrapper(getActivity(), R.style.AppTheme_Contact);

		// view is inherited, and initWidget and setWebView depend on it being set here.
		view = inflater.cloneInContext(c).inflate(R.layout.fragment_webview,null,false);
		initWidget();
		inquiriesPresenter.onCreateView();
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		sendTracker("InquiriesFragment");
	}

	/**
	 * 画面初期化処理を行います。<br>
	 *
	 */
	private void initWidget() {

        ibBack = view.findViewById(R.id.ib_back);
        if(ibBack != null) {
            ibBack.setOnClickListener(new View.OnClickListener() {

    			@Override
    			public void onClick(View v) {

    				// Clicks are dropped while isClickable is false; resetClickEvent runs only
    				// after a handled click.
    				if (!isClickable()) {
    					return;
    				}

    				if (inquiriesPresenter != null) {
                        inquiriesPresenter.pushBack();
                    }

                    resetClickEvent();
    			}
    		});
        }

        tvTitle = view.findViewById(R.id.tv_title_text);
        FragmentUtils.setTextSafe(tvTitle, getText(R.string.title_inquiries).toString());
	}

	public void setWebView() {
		// オブジェクトを定義する。

		WebView webView = view.findViewById(R.id.webview_main_view);
		if (webView == null) {
			return;
		}

		// Viewクライアント処理クラスをセットする。
		webView.setWebViewClient(new ViewClient());

		// ページの拡大をセットする
		webView.setInitialScale(1);

		// Wide viewport with overview mode and an initial scale of 1 fits the page to the screen
		// width, with pinch zoom enabled.
		WebSettings settings = webView.getSettings();
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		// No cache mode together with clearCache below makes each open fetch the page again.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		// JavaScriptを使用可能にする。
		settings.setJavaScriptEnabled(true);

		// Android7以降のみパスワード保存機能を無効にします。
		if (CheckOperationSystem.isNougat()) {
            settings.setSaveFormData(false);
        }

		webView.clearCache(true);

		// The body stays empty if either the mail address or the name is empty, or if encoding
		// throws.
		String postData = "";
		AccountInfo accountInfo = ActiveUserInfoManager.getActiveUserInfo();
		if (!FragmentUtils.isEmpty(accountInfo.getMailAddress()) && !FragmentUtils.isEmpty(accountInfo.getDisplayName())) {
			try {
				// For example, name "A B" and mail "x@y" give "na=A+B&ad=x%40y"; after encoding
				// the data is ASCII, so getBytes keeps it intact.
				postData = "na=" + URLEncoder.encode(accountInfo.getDisplayName(),   "UTF-8") +
						"&ad=" + URLEncoder.encode(accountInfo.getMailAddress(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
			}
		}

		// postUrl()を使用してPOSTデータをWebViewへ設定します。
    	webView.postUrl(ApplicationSettingsManager.getServerUrl()  + getText(R.string.url_inquiry).toString(), postData.getBytes());
	}

	/**
	 * WebViewClient処理の拡張クラス
	 */
	public final class ViewClient extends WebViewClient {
		/**
		 * ページの読込開始が終了したか
		 */
		boolean finished = false;

		/**
		 * ページの読込完了時に{@code this#finished}にtrueをセットします。
		 * {@inheritDoc}
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			// This is set on each finished load and never reset, so only navigations before the
			// first finish bypass the filter below.
			finished = true;
		}

		/**
		 * ネットワーク接続エラーダイアログを表示します。
		 * {@inheritDoc}
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Any load error, including errors from sub-resources reported here, shows the network
			// failure alert.
			showAlertDialog(getString(R.string.alert_title_network_connect_fail),
					getString(R.string.alert_network_connect_fail));
		}

		/**
		 * 初回起動時の読込Urlはフィルタしません。
		 * 2回目以降は他ページへ遷移しようとする場合にはフィルタします。<br>
		 * スマートフォンの標準ブラウザにURLを渡します。<br>
		 * {@inheritDoc}
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// After the first load, a URL containing "/m/contact_form" or "/m/contact_finish"
			// stays in the WebView, while something like ".../help" goes to an ACTION_VIEW intent,
			// and returning true stops the WebView from loading it.
			if (finished
				&& !url.contains("/m/contact_finish")
				&& !url.contains("/m/contact_form")) {
						Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					startActivity(intent);
					return true;
			} else {
				return false;
			}
		}
	}
}
