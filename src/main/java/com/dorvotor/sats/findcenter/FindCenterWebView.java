/*
 * Shows a center's web page in a JavaScript-enabled WebView, using the URL and name passed in the
 * URL_TO_LOAD and CENTER_NAME extras. onCreate reads the extras before initWebView loads the page.
 * The activity finishes when there are no extras or either value is missing. onPause stops
 * loading, and onResume reloads the WebView's current URL, so the page is refreshed each time the
 * activity returns to the foreground.
 */
package com.dorvotor.sats.findcenter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;

import com.dorvotor.sats.R;
import com.dorvotor.sats.base.BaseFragmentActivity;
import com.dorvotor.sats.views.SatsWebView;
import com.dorvotor.sats.web.SatsWebViewClient;

public class FindCenterWebView extends BaseFragmentActivity implements
		SatsWebView.OnErrorListener {
	
	private String mUrl;
	private String mName;
	private WebView mWebView;
	public static final String URL_TO_LOAD = "url_to_load";
	public static final String CENTER_NAME = "center_name";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_center_webview);
		setTitle(this.getResources().getString(R.string.findcenter_actionbar_title)); 
		getUrlAndNameFromBundle();
		initWebView();
	}


	@Override
	protected void onResume() {
		// onResume also runs right after onCreate, so the page is requested again on first start.
		mWebView.loadUrl(mWebView.getUrl());
		super.onResume();
	}

	@Override
	protected void onPause() {
		mWebView.stopLoading();
		super.onPause();
	}
	
	private void getUrlAndNameFromBundle(){
		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			this.finish();
			return;
		}
		mUrl = extras.getString(URL_TO_LOAD);
		// "?mobile=1" is appended as a query string, so a URL "center/page" becomes
		// "center/page?mobile=1".
		if (mUrl != null) mUrl += "?mobile=1";
		mName = extras.getString(CENTER_NAME);
		// The activity finishes when either the URL or the name is absent.
		if (mUrl == null || mName == null) this.finish();
	}

	@Override
	public String getAnalyticsName() {
		return null;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		mWebView = (WebView) this.findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new SatsWebViewClient(this));
		mWebView.loadUrl(mUrl);
	}

	@Override
	public void onError() {
	}
}
