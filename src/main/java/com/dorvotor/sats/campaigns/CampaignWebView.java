/*
 * Shows the campaign page whose URL arrives in the CampaignActivity.CAMPAIGN_URL extra, in a
 * JavaScript-enabled WebView under a back-style action bar. onCreate reads the URL before calling
 * initWebView, which loads it, so that order must be kept. getAnalyticsName returns null and
 * onError does nothing.
 */
package com.dorvotor.sats.campaigns;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;

import com.dorvotor.sats.R;
import com.dorvotor.sats.base.BaseFragmentActivity;
import com.dorvotor.sats.views.SatsWebView;
import com.dorvotor.sats.web.SatsWebViewClient;

public class CampaignWebView extends BaseFragmentActivity implements SatsWebView.OnErrorListener{

    private String mUrl;
    private WebView mWebView;

    @Override
    public String getAnalyticsName() {
       return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.campaign_webview);
        mUrl = getIntent().getStringExtra(CampaignActivity.CAMPAIGN_URL);
        setTitle(R.string.news_actionbar_title);
        setActionBarAsBack();
        initWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Page navigation inside the WebView goes through SatsWebViewClient, which is given this
        // activity.
        mWebView.setWebViewClient(new SatsWebViewClient(this));
        mWebView.loadUrl(mUrl);
    }

    @Override
    public void onError() {
    }
}
