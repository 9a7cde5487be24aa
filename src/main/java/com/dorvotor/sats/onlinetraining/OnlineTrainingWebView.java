/*
 * Shows a logged-in user's online training page in a JavaScript-enabled web view, or opens the
 * login dialog when no user is logged in. A custom chrome client handles the page's fullscreen
 * content: the content view is moved into a separate holder and the web view is hidden. The
 * activity then hides the action bar and sliding menu, locks landscape and goes immersive; hiding
 * the content reverses each step and locks portrait. The isFullscreen flag is shared by the back
 * key and focus handling, and a Handler re-hides the system bars shortly after the window regains
 * focus while fullscreen.
 */
package com.dorvotor.sats.onlinetraining;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.dorvotor.sats.R;
import com.dorvotor.sats.base.BaseFragmentActivity;
import com.dorvotor.sats.base.SATSLog;
import com.dorvotor.sats.base.SatsApplication;
import com.dorvotor.sats.utils.SATSDialogHelper;
import com.dorvotor.sats.views.SatsWebView;
import com.dorvotor.sats.web.SatsWebViewClient;

/**
 * Implements the online training activity which is a Webview that opens a url with the online
 * training services. If the user is logged in, it opens with his credential, otherwise a login
 * dialog is displayed.
 */
public class OnlineTrainingWebView extends BaseFragmentActivity implements SatsWebView.OnErrorListener{

    private WebView mWebView;
    private String mUrl;
    private FrameLayout mFullscreenHolder;
    private WebChromeClient.CustomViewCallback mCustomViewCallback;
    private View mDecorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.online_training_webview);
        // Looked up before the login check, so onPause and onResume can forward to it even when no
        // page is loaded.
        mWebView = (WebView) findViewById(R.id.webview);

        // Kept for switching system UI flags in hideSystemUI and showSystemUI.
        mDecorView = this.getWindow().getDecorView();

        this.setTitle(R.string.main_menu_online_training);
        this.attachSlideMenuToActivity(R.string.main_menu_online_training);
        this.setActionBarAsMenu();

        // Only a logged-in user gets the secure URL built from the online training resource;
        // otherwise only the auth dialog is shown.
        if (SatsApplication.get().isLoggedIn()) {
            mUrl = SatsApplication.get().getSecureWebViewUrl(R.string.online_training_url);
            SATSLog.d("OnlineTrainingWebView", "mUrl: "+ mUrl);
            initWebView();
        } else {
            SATSDialogHelper.showAuthFromWebview(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        mWebView.onResume();
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        mFullscreenHolder = (FrameLayout) findViewById(R.id.fullscreenHolder);

        WebSettings webSettings = this.mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        this.mWebView.setWebViewClient(new SatsWebViewClient(this));
        this.mWebView.loadUrl(mUrl);

        this.mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // The callback is kept so both onHideCustomView and the back key can tell the web
                // view that the custom view is gone.
                mCustomViewCallback = callback;
                mFullscreenHolder.addView(view);
                mFullscreenView = view;
                mWebView.setVisibility(View.GONE);
                mFullscreenHolder.setVisibility(View.VISIBLE);
                // Raises the holder above its sibling views so the fullscreen content is drawn on
                // top.
                mFullscreenHolder.bringToFront();
                enterFullscreen();
            }

            @Override
            public void onHideCustomView() {
                // Guards against a hide with no matching show, which would otherwise use a null
                // view.
                if (mFullscreenView == null) {
                    return;
                }
                mFullscreenView.setVisibility(View.GONE);
                mFullscreenHolder.removeView(mFullscreenView);
                mFullscreenView = null;
                mFullscreenHolder.setVisibility(View.GONE);
                // The web view is notified only after the view has been detached and the holder
                // hidden.
                mCustomViewCallback.onCustomViewHidden();
                mWebView.setVisibility(View.VISIBLE);
                exitFullscreen();
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
            }
        });
    }

    /**
     * The page's fullscreen view while it is shown, null otherwise; only the chrome client
     * callbacks set and clear it.
     */
    private View mFullscreenView;
    /**
     * True between enterFullscreen and exitFullscreen; read by onBackPressed and
     * onWindowFocusChanged.
     */
    boolean isFullscreen = false;

    @Override
    public String getAnalyticsName() {
        return getResources().getString(R.string.analytics_online_training);
    }

    @Override
    public void onBackPressed() {
        // While fullscreen, back only reports the custom view as hidden to the web view. Otherwise
        // it walks back through page history and leaves the activity only when there is none.
        if (isFullscreen) {
            mCustomViewCallback.onCustomViewHidden();
        } else if(this.mWebView.canGoBack()){
            this.mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    public void enterFullscreen(){
        isFullscreen = true;
        // Both the base class helper and the support action bar are hidden; the support bar is
        // null-checked because it may be absent.
        hideActionBar();
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        if (getSlidingMenu() != null) {
            getSlidingMenu().setSlidingEnabled(false);
        }

        // Landscape is forced here, and exitFullscreen forces portrait rather than restoring the
        // previous orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        hideSystemUI();
    }

    public void exitFullscreen(){
        isFullscreen = false;
        showActionBar();

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        if (getSupportActionBar() != null) {
            getSupportActionBar().show();
        }

        if (getSlidingMenu() != null) {
            getSlidingMenu().setSlidingEnabled(true);
        }

        showSystemUI();
    }

    // This snippet hides the system bars.
    private void hideSystemUI() {
        // Set the IMMERSIVE flag.
        // Set the content to appear under the system bars so that the content
        // doesn't resize when the system bars hide and show.
        mHideHandler.removeMessages(0);
        mDecorView.setSystemUiVisibility(
                // Hide nav bar
                View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN

                        // Sticky immersive
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        );
    }

    // This snippet shows the system bars by clearing all the flags.
    private void showSystemUI() {
        // Cancels any queued delayed hide, so a pending message cannot hide the bars again right
        // after they are shown.
        mHideHandler.removeMessages(0);
        mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    /**
     * Replaces any queued hide with a single one due after delayMillis, so repeated focus gains do
     * not stack messages.
     */
    private void delayedHide(int delayMillis) {
        mHideHandler.removeMessages(0);
        mHideHandler.sendEmptyMessageDelayed(0, delayMillis);
    }

    /**
     * Delay in milliseconds before the system bars are hidden again after focus returns.
     */
    private static final int INITIAL_HIDE_DELAY = 500;
    /**
     * Every message, whatever its what value, runs hideSystemUI; the code only posts and removes
     * what value 0.
     */
    private final Handler mHideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hideSystemUI();
        }
    };

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // When the window loses focus (e.g. the action overflow is shown),
        // cancel any pending hide action. When the window gains focus,
        // hide the system UI.
        if (isFullscreen) {
            // Example: closing a dialog while fullscreen returns focus, and the bars hide again
            // 500 ms later unless focus is lost first.
            if (hasFocus) {
                delayedHide(INITIAL_HIDE_DELAY);
            } else {
                mHideHandler.removeMessages(0);
            }
        }
    }

    @Override
    public void onError() {
    }
}
