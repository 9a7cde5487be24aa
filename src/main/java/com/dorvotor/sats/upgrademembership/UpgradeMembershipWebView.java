/*
 * Shows the membership upgrade page in a JavaScript-enabled WebView when a user is logged in;
 * otherwise it shows a login prompt and loads nothing. The page URL is built by the application
 * from a string resource and loaded once, from onCreate.
 */
package com.dorvotor.sats.upgrademembership;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;

import com.dorvotor.sats.R;
import com.dorvotor.sats.base.BaseFragmentActivity;
import com.dorvotor.sats.base.SATSLog;
import com.dorvotor.sats.base.SatsApplication;
import com.dorvotor.sats.utils.SATSDialogHelper;
import com.dorvotor.sats.views.SatsWebView;
import com.dorvotor.sats.web.SatsWebViewClient;

public class UpgradeMembershipWebView extends BaseFragmentActivity implements
		SatsWebView.OnErrorListener {

	/**
	 * Set only on the logged-in path in onCreate.
	 */
	private String mUrl;
	private WebView mWebView;

	@Override
	public String getAnalyticsName() {
		return getString(R.string.analytics_upgrade_membership);
	}
	
	/**
	 * Load errors reported through this callback trigger no action here.
	 */
	@Override
	public void onError() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_membership_webview);
		setTitle(R.string.upgrade_membership_actionbar_title);
		setActionBarAsBack();
		
		// When logged out, mUrl and mWebView stay null and nothing is loaded.
		if (SatsApplication.get().isLoggedIn()) {
			// The application turns the string resource into the secure page URL.
			mUrl = SatsApplication.get().getSecureWebViewUrl(R.string.upgrade_membership_url);
			SATSLog.d("UpgradeMembershipWebView", "mUrl: " + mUrl);
			initWebView();
		} else {
			// The login prompt tags the login screen's origin as "WEBVIEW".
			SATSDialogHelper.showAuthFromWebview(this);
		}
		
	}
	
	/**
	 * The client is attached before loadUrl so that the first load is already handled by
	 * SatsWebViewClient.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new SatsWebViewClient(this));
		mWebView.loadUrl(mUrl);
	}
	
}
