/*
 * Shows the app's about page in a SatsWebView with a thin progress bar and no navigation bar,
 * loaded from the open web view URL.
 */
package com.dorvotor.sats.settings;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dorvotor.sats.R;
import com.dorvotor.sats.base.BaseFragmentActivity;
import com.dorvotor.sats.base.SATSLog;
import com.dorvotor.sats.base.SatsApplication;
import com.dorvotor.sats.views.SatsWebView;

public class AboutActivity extends BaseFragmentActivity {

    private SatsWebView mSatsWebView;
    private String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.settings_about);

        this.setTitle(getResources().getString(R.string.settings_about_actionbar_title));

        // The open URL variant is used, so nothing checks for a logged-in user before loading.
        mUrl = SatsApplication.get().getOpenWebViewUrl(R.string.about_app_url);
        SATSLog.d("AboutActivity", "mUrl: " + mUrl);

        initWebView();
    }

    @Override
    public String getAnalyticsName() {
        // Returns null, so this screen reports no analytics name.
        return null;
    }

    private void initWebView() {
        this.mSatsWebView = (SatsWebView) findViewById(R.id.settings_about_webview);
        this.mSatsWebView.setProgressBarDrawable(R.drawable.webview_progressbar);
        // The progress bar spans the full width and is 5 units high.
        this.mSatsWebView.setProgressBarSize(ViewGroup.LayoutParams.MATCH_PARENT, 5);
        // The page's navigation bar is hidden.
        this.mSatsWebView.setNavigationbarVisibility(View.GONE);
        this.mSatsWebView.loadUrl(mUrl);
    }
}
