/*
 * Handles navigation and load events of a WebView for a screen. shouldOverrideUrlLoading sorts the
 * links: dial and mail links become intents, others go to the intercept listener or load normally.
 * Page start and finish show and hide the activity's loader when it is a BaseFragmentActivity. A
 * load error hides the loader, tells the error listener, records the failing url for
 * takeFailingUrl, can swap in error HTML and shows the no-connection dialog.
 */
package com.dorvotor.sats.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorvotor.sats.base.BaseFragmentActivity;
import com.dorvotor.sats.base.SatsApplication;
import com.dorvotor.sats.utils.SATSDialogHelper;
import com.dorvotor.sats.views.SatsWebView;

/**
 * The web client of the app's web pages. tel: and mailto: links go to other apps; a failed page is
 * reported to the error listener, and for a screen its loader is shown while a page loads and the
 * app's no-connection dialog when a page fails.
 */
public class SatsWebViewClient extends WebViewClient {

	/**
	 * May be null; every use is guarded by instanceof or a null test.
	 */
	private final Activity mActivity;
	/**
	 * Taken from the activity when it implements the interface; setOnErrorListener replaces it,
	 * null included.
	 */
	private SatsWebView.OnErrorListener mOnErrorListener;
	private SatsWebView.UrlInterceptListener mUrlInterceptListener;
	private String mErrorMessage;
	/**
	 * Written on every error and emptied by takeFailingUrl; a second failure before the take
	 * overwrites the first.
	 */
	private String mFailingUrl;

	/**
	 * @param activity the screen showing the pages; it gets the errors when it is an
	 *            OnErrorListener. Null for a client without a screen of its own (SatsWebView).
	 */
	public SatsWebViewClient(Activity activity) {
		mActivity = activity;
		if (activity instanceof SatsWebView.OnErrorListener) {
			mOnErrorListener = (SatsWebView.OnErrorListener) activity;
		}
	}

	public void setOnErrorListener(SatsWebView.OnErrorListener onErrorListener) {
		mOnErrorListener = onErrorListener;
	}

	/**
	 * Asked about every link other than tel: and mailto:; without one the WebView loads the link.
	 */
	public void setUrlInterceptListener(SatsWebView.UrlInterceptListener urlInterceptListener) {
		mUrlInterceptListener = urlInterceptListener;
	}

	/**
	 * When set, a failed page is replaced by this text, loaded as HTML.
	 */
	public void setErrorMessage(String errorMessage) {
		mErrorMessage = errorMessage;
	}

	/**
	 * Returns the url of the last failed page, once: it is cleared by this call.
	 */
	public String takeFailingUrl() {
		String url = mFailingUrl;
		mFailingUrl = null;
		return url;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// instanceof is false for null, so a client without an activity shows no loader.
		if (mActivity instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) mActivity).showLoader();
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		hideLoader();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView webView, String url) {
		// Returning true stops the WebView from loading the URL.
		boolean consumed = true;
		// Opens the dialer with the number filled in rather than calling; the intent goes to
		// startActivityAsSub of the application's activity manager.
		if (url.startsWith("tel:")) {
			final Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
			SatsApplication.get().getActivityManager().startActivityAsSub(intent);
		} else if (url.startsWith("mailto:")) {
			// MailTo splits the link into address, body and subject, which are copied onto a send
			// intent whose message/rfc822 type asks for apps that handle mail.
			MailTo mt = MailTo.parse(url);
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { mt.getTo() });
			intent.putExtra(Intent.EXTRA_TEXT, mt.getBody());
			intent.putExtra(Intent.EXTRA_SUBJECT, mt.getSubject());
			intent.setType("message/rfc822");
			try {
				webView.getContext().startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// No mail app: the link does nothing.
			}
		} else if (mUrlInterceptListener != null) {
			// The listener decides: true keeps the WebView from loading the url, false lets it
			// load.
			consumed = mUrlInterceptListener.urlIntercepted(url);
		} else {
			// With no listener, false lets the WebView load the url itself.
			consumed = false;
		}
		return consumed;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// Hides the loader first so it doesn't stay up behind the error.
		hideLoader();
		if (mOnErrorListener != null) {
			mOnErrorListener.onError();
		}
		// Kept so that a reload can retry it.
		mFailingUrl = failingUrl;
		if (mErrorMessage != null) {
			// Shows the text in place of the failed page; the failing url was saved just before,
			// so a reload can still find it.
			view.loadDataWithBaseURL(null, mErrorMessage, "text/html", "UTF-8", null);
		}
		// A finishing activity can't show a dialog, so it is skipped then, as it is for a client
		// without an activity.
		if (mActivity != null && !mActivity.isFinishing()) {
			SATSDialogHelper.noConnectionWebView(mActivity, view);
		}
	}

	/**
	 * Counterpart of the show in onPageStarted; does nothing unless the activity is a
	 * BaseFragmentActivity.
	 */
	private void hideLoader() {
		if (mActivity instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) mActivity).hideLoader();
		}
	}
}
