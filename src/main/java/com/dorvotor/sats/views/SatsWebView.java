/*
 * Wraps an Android WebView in a vertical layout: a navigation bar of back, forward, home and
 * reload icons, hidden by default, sits above a white content area where a horizontal progress bar
 * is stacked over the page. Both constructors build everything through initViews, so the web
 * client and the progress bar exist before any public method runs. A chrome client drives the
 * progress bar and the enabled state of back and forward from load progress. The SatsWebViewClient
 * reports errors and keeps a failing url that reload() retries, and the home icon returns to the
 * start url stored by loadUrlAndSetStart.
 */
package com.dorvotor.sats.views;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dorvotor.sats.web.SatsWebViewClient;

/**
 * createWebView turns JavaScript on, and this annotation silences the lint warning for that.
 */
@SuppressLint("SetJavaScriptEnabled")
public class SatsWebView extends LinearLayout {

	private WebView mWebView;
	private ProgressBar mProgressBar;
	/**
	 * Optional, and receives each progress update before the bar is changed;
	 * removeProgressListener clears it.
	 */
	private ProgressListener mProgressListener;
	// Holds the error listener, the error message and the failing url (for "try again").
	private SatsWebViewClient mWebViewClient;

	/**
	 * When set, it decides every intercepted link in place of the default hand-off to other apps.
	 */
	private UrlInterceptListener mUrlInterceptListener;

	/**
	 * Null until loadUrlAndSetStart is called, and the home icon does nothing while it is null.
	 */
	private String mStartUrl;

	/**
	 * Back and forward start disabled, and only progress updates change their enabled state.
	 */
	private ImageView mBackButton;
	private ImageView mForwardButton;
	private ImageView mReloadButton;
	private ImageView mHomeButton;

	private RelativeLayout mContentHolder;
	private LinearLayout mNavigationBar;

	public SatsWebView(Context context) {
		super(context);
		initViews(context);
	}

	public SatsWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public interface ProgressListener {
		void onProgressChanged(SatsWebView satsWebView, int progress);
	}

	public void setUrlInterceptListener(UrlInterceptListener urlInterceptListener) {
		mUrlInterceptListener = urlInterceptListener;
	}

	/**
	 * Delegates to the client created in createWebView, which the constructor runs before any
	 * caller can get here.
	 */
	public void setOnErrorListener(OnErrorListener onErrorListener) {
		mWebViewClient.setOnErrorListener(onErrorListener);
	}

	public void setProgressListener(ProgressListener onProgressListener) {
		mProgressListener = onProgressListener;
	}

	public void removeProgressListener() {
		mProgressListener = null;
	}

	public void setErrorMessage(String errorMessage) {
		mWebViewClient.setErrorMessage(errorMessage);
	}

	public void setErrorMessage(int resourceId) {
		setErrorMessage(getResources().getString(resourceId));
	}

	private void initViews(Context context) {
		// Order matters: the navigation bar is added first so it sits on top, and the content
		// holder must exist before createWebView adds the page and the bar to it.
		setOrientation(VERTICAL);
		createNavigationBar();
		createContentHolder();
		createWebView();
	}

	private void createContentHolder() {
		mContentHolder = new RelativeLayout(getContext());
		mContentHolder.setBackgroundColor(Color.WHITE);
		addView(mContentHolder, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	private void createNavigationBar() {
		// Margins of 5 dp vertically and 10 dp horizontally, converted to pixels; at density 2
		// these become 10 px and 20 px.
		int yMmargins = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
		int xMargins = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());

		MarginLayoutParams marginLayoutParams = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// One params object is reused for all four icons.
		LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(marginLayoutParams);
		buttonLayoutParams.setMargins(xMargins, yMmargins, xMargins, yMmargins);

		mNavigationBar = new LinearLayout(getContext());
		mNavigationBar.setVisibility(View.GONE);

		mBackButton = new ImageView(getContext());
		mBackButton.setImageResource(android.R.drawable.ic_media_previous);
		mBackButton.setEnabled(false);
		mBackButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		mNavigationBar.addView(mBackButton, buttonLayoutParams);

		mForwardButton = new ImageView(getContext());
		mForwardButton.setImageResource(android.R.drawable.ic_media_next);
		mForwardButton.setEnabled(false);
		mForwardButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goForward();
			}
		});
		mNavigationBar.addView(mForwardButton, buttonLayoutParams);

		mHomeButton = new ImageView(getContext());
		mHomeButton.setImageResource(android.R.drawable.ic_menu_revert);
		mHomeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loadStartPage();
			}
		});
		mNavigationBar.addView(mHomeButton, buttonLayoutParams);

		mReloadButton = new ImageView(getContext());
		mReloadButton.setImageResource(android.R.drawable.ic_menu_rotate);
		mReloadButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				reload();
			}
		});
		mNavigationBar.addView(mReloadButton, buttonLayoutParams);

		addView(mNavigationBar, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	private void createWebView() {
		mWebView = new WebView(getContext());
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				if (mProgressListener != null) {
					mProgressListener.onProgressChanged(SatsWebView.this, progress);
				}
				// The bar shows only for progress 1 to 99, and 0 or 100 hide it. The WebView is
				// made visible here, so a caller that hid it gets it back once a load reports
				// progress.
				if (progress > 0 && progress < 100) {
					mWebView.setVisibility(View.VISIBLE);
					mProgressBar.setVisibility(View.VISIBLE);
					mProgressBar.setProgress(progress);
				} else {
					mProgressBar.setVisibility(View.GONE);
				}

				// Buttons are refreshed on every progress event, because nothing else updates them
				// after navigation.
				if (canGoBack()) {
					mBackButton.setEnabled(true);
				} else {
					mBackButton.setEnabled(false);
				}
				if (canGoForward()) {
					mForwardButton.setEnabled(true);
				} else {
					mForwardButton.setEnabled(false);
				}
			}
		});

		mWebViewClient = new SatsWebViewClient(null);
		// Stupid and simple error message.
		mWebViewClient.setErrorMessage("Your internet connection may be down? Try reloading the page.");
		// tel: and mailto: are handled by the client. Every other link goes to the intercept
		// listener, and without one to other apps (a link no app opens does nothing); only a
		// listener returning false lets the WebView load the page itself.
		mWebViewClient.setUrlInterceptListener(new UrlInterceptListener() {
			@Override
			public boolean urlIntercepted(String url) {
				if (mUrlInterceptListener != null) {
					return mUrlInterceptListener.urlIntercepted(url);
				}
				// Default path when no intercept listener is set.
				final Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				try {
					mWebView.getContext().startActivity(myIntent);
				} catch (ActivityNotFoundException e) {
				}
				return true;
			}
		});
		mWebView.setWebViewClient(mWebViewClient);

		// Added before the progress bar, so in the RelativeLayout the bar draws over the top of
		// the page.
		mContentHolder.addView(mWebView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		mProgressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
		mProgressBar.setIndeterminate(false);

		mContentHolder.addView(mProgressBar, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	/**
	 * @param resId
	 *            Resource to drawable eg. R.drawable.myprogressbar
	 */
	public void setProgressBarDrawable(int resId) {
		Drawable progressDrawable = getResources().getDrawable(resId);
		mProgressBar.setProgressDrawable(progressDrawable);
	}

	/**
	 * Change progressbar size. Use -1 to match parent or -2 to wrap content. Sizes of 0 or more
	 * are given in dp.
	 */
	public void setProgressBarSize(int width, int height) {
		// Negative values pass through as LayoutParams constants. For example, (-1, 4) gives a
		// MATCH_PARENT width and a height of 4 dp, which is 8 px at density 2.
		int layoutWidth = width;
		int layoutHeight = height;

		if (width >= 0) layoutWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, width,
				getResources().getDisplayMetrics());

		if (height >= 0) layoutHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, height,
				getResources().getDisplayMetrics());

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
		mProgressBar.setLayoutParams(layoutParams);
	}

	public void setNavigationbarVisibility(int visibility) {
		mNavigationBar.setVisibility(visibility);
	}

	public void loadUrl(String url) {
		// Skips the load when the WebView already shows exactly this url, so a repeat call does
		// not refresh the page; reload() does that.
		if (mWebView.getUrl() == null || (!mWebView.getUrl().equals(url))) {
			mWebView.loadUrl(url);
		}
	}

	/**
	 * Will also set this url as the start url. The start url will be loaded when "Home" button is pressed.
	 */
	public void loadUrlAndSetStart(String url) {
		mStartUrl = url;
		// The start url is stored even when the load is skipped.
		if (mWebView.getUrl() == null || (!mWebView.getUrl().equals(mStartUrl))) {
			mWebView.loadUrl(mStartUrl);
		}
	}

	public void stopLoading() {
		mWebView.stopLoading();
	}

	public String getUrl() {
		return mWebView != null ? mWebView.getUrl() : null;
	}

	private void loadStartPage() {
		// Pressing home on the start page does nothing, because loadUrlAndSetStart skips a url
		// that matches the current one.
		if (mStartUrl != null) {
			loadUrlAndSetStart(mStartUrl);
		}
	}

	public void reload() {
		// We have failed, try again? The failing url is cleared by taking it, so the next
		// reload() refreshes the current page instead.
		String failingUrl = mWebViewClient.takeFailingUrl();
		if (failingUrl != null) {
			// The retry goes through loadUrl and is therefore subject to its same-url check.
			loadUrl(failingUrl);
		} else {
			mWebView.reload();
		}
	}

	public void goBack() {
		// Guarded so that a tap with no history does nothing.
		if (canGoBack()) {
			mWebView.goBack();
		}
	}

	public void goForward() {
		if (canGoForward()) {
			mWebView.goForward();
		}
	}

	public boolean canGoBack() {
		return mWebView.canGoBack();
	}

	public boolean canGoForward() {
		return mWebView.canGoForward();
	}

	/**
	 * Callback interface for failed loading.
	 */
	public interface OnErrorListener {
		public void onError();
	}

	/**
	 * Callback interface for when a url is going to be redirected, Return true if
	 * WebView should not load the url.
	 */
	public interface UrlInterceptListener {
		public boolean urlIntercepted(String Url);
	}

	/**
	 * Exposes the white holder that contains the page and the progress bar, so callers can add
	 * their own views to it.
	 */
	public RelativeLayout getContentHolder() {
		return mContentHolder;
	}
}
