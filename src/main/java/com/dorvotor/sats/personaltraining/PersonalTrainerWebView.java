/*
 * Opens the personal training shop page in a JavaScript-enabled web view for a logged-in user,
 * using the application's secure web view URL. A logged-out user gets the login dialog instead.
 * Unlike the online training screen, it has no fullscreen handling and does not override the back
 * key.
 */
package com.dorvotor.sats.personaltraining;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dorvotor.sats.R;
import com.dorvotor.sats.base.BaseFragmentActivity;
import com.dorvotor.sats.base.SATSLog;
import com.dorvotor.sats.base.SatsApplication;
import com.dorvotor.sats.utils.SATSDialogHelper;
import com.dorvotor.sats.views.SatsWebView;
import com.dorvotor.sats.web.SatsWebViewClient;

/**
 * Implements the Personal Training activity which is a Webview that opens a url with the personal
 * training Shop services. If the user is logged in, it opens with his credential, otherwise a login
 * dialog is displayed.
 */
public class PersonalTrainerWebView extends BaseFragmentActivity implements SatsWebView.OnErrorListener{

    private WebView mWebView;
    private String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.personal_trainer_webview);

        this.setTitle(R.string.main_menu_personal_training);
        this.attachSlideMenuToActivity(R.string.main_menu_personal_training);
        this.setActionBarAsMenu();

        // The web view is looked up and loaded only in this branch, so mWebView stays null when no
        // user is logged in.
        if (SatsApplication.get().isLoggedIn()) {
            mUrl = SatsApplication.get().getSecureWebViewUrl(R.string.personal_training_url);
            SATSLog.d("PersonalTrainerWebView", "mUrl: " + mUrl);
            initWebView();
        } else {
            SATSDialogHelper.showAuthFromWebview(this);
        }
    }

    @Override
    public String getAnalyticsName() {
        return getResources().getString(R.string.analytics_pt_shop);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        this.mWebView = (WebView) findViewById(R.id.webview);

        WebSettings webSettings = this.mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // The client receives this activity, which is also the error listener, before the URL load
        // starts.
        this.mWebView.setWebViewClient(new SatsWebViewClient(this));
        this.mWebView.loadUrl(mUrl);
    }

    @Override
    public void onError() {
    }
}
