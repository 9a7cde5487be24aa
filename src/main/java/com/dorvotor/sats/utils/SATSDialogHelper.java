/*
 * Static helpers that build and show SatsDialog prompts with no title. Four of them ask the user
 * to log in with the same message and buttons; they differ only in cancel handling and in the
 * LOGIN_STARTED_FROM value sent to LoginActivity, which the login flow can use to tell callers
 * apart. The last one reports a lost network connection.
 */
package com.dorvotor.sats.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import com.dorvotor.sats.R;
import com.dorvotor.sats.api.ErrorDictionary;
import com.dorvotor.sats.base.SatsApplication;
import com.dorvotor.sats.login.activities.LoginActivity;
import com.dorvotor.sats.views.SatsDialog;

public class SATSDialogHelper {
	/**
	 * Cancelling and the negative button do nothing beyond closing; the positive button starts
	 * LoginActivity as a sub-activity tagged "AUTH_NECESSARY_FUNCTIONS".
	 */
	public static void showAuthIsNecessaryDialog(final Activity activity) {
		new SatsDialog(activity, true,
				new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
					}
				}).setContentMode(SatsDialog.MESSAGE_MODE_NO_TITLE)
				.setTitle("")
				.setMessage(
						activity.getResources().getString(
								R.string.login_copy1))
				.setPositiveButtonText(
						activity.getResources()
								.getString(R.string.login_log_in))
				.setNegativeButtonText(
						activity.getResources().getString(
								R.string.standard_cancel))
				.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						Intent i = new Intent(activity,
								LoginActivity.class);
						i.putExtra(
								"LOGIN_STARTED_FROM",
								"AUTH_NECESSARY_FUNCTIONS");
						SatsApplication.get().getActivityManager()
								.startActivityAsSub(i);
					}
				}).show();
	}

	/**
	 * Same prompt and origin tag as the one-argument form, but the caller supplies what happens on
	 * cancel and on the negative button.
	 */
	public static void showAuthIsNecessaryDialog(final Activity activity, DialogInterface.OnCancelListener onCancellistener, DialogInterface.OnClickListener onCancelClickListener) {
		new SatsDialog(activity, true,
				onCancellistener)
				.setContentMode(SatsDialog.MESSAGE_MODE_NO_TITLE)
				.setTitle("")
				.setMessage(
						activity.getResources().getString(
								R.string.login_copy1))
				.setPositiveButtonText(
						activity.getResources()
								.getString(R.string.login_log_in))
				.setNegativeButtonText(
						activity.getResources().getString(
								R.string.standard_cancel))
				.setOnNegativeButtonClickListener(onCancelClickListener)
				.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						Intent i = new Intent(activity,
								LoginActivity.class);
						i.putExtra(
								"LOGIN_STARTED_FROM",
								"AUTH_NECESSARY_FUNCTIONS");
						SatsApplication.get().getActivityManager()
								.startActivityAsSub(i);
					}
				}).show();
	}	
	
	/**
	 * Same login prompt; the origin is tagged "MENU".
	 */
	public static void showAuthFromMyTrainingPage(final Activity activity) {
		new SatsDialog(activity, true,
				new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
					}
				}).setContentMode(SatsDialog.MESSAGE_MODE_NO_TITLE)
				.setTitle("")
				.setMessage(
						activity.getResources().getString(
								R.string.login_copy1))
				.setPositiveButtonText(
						activity.getResources()
								.getString(R.string.login_log_in))
				.setNegativeButtonText(
						activity.getResources().getString(
								R.string.standard_cancel))
				.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						Intent i = new Intent(activity,
								LoginActivity.class);
						i.putExtra(
								"LOGIN_STARTED_FROM",
								"MENU");
						SatsApplication.get().getActivityManager()
								.startActivityAsSub(i);
					}
				}).show();
	}
	
	/**
	 * Same login prompt; the origin is tagged "WEBVIEW", as used by the upgrade screen when no
	 * user is logged in.
	 */
	public static void showAuthFromWebview(final Activity activity) {
		new SatsDialog(activity, true,
				new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
					}
				}).setContentMode(SatsDialog.MESSAGE_MODE_NO_TITLE)
				.setTitle("")
				.setMessage(
						activity.getResources().getString(
								R.string.login_copy1))
				.setPositiveButtonText(
						activity.getResources()
								.getString(R.string.login_log_in))
				.setNegativeButtonText(
						activity.getResources().getString(
								R.string.standard_cancel))
				.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						Intent i = new Intent(activity,
								LoginActivity.class);
						i.putExtra(
								"LOGIN_STARTED_FROM",
								"WEBVIEW");
						SatsApplication.get().getActivityManager()
								.startActivityAsSub(i);
					}
				}).show();
	}
	
	/**
	 * Only an OK button with no listener.
	 */
	public static void noConnectionWebView(Activity activity, WebView webView) {
		// The message is the dictionary's NO_NETWORK text, and the only button is the negative one
		// labelled OK.
		new SatsDialog(activity, true,
				new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						
					}
				}).setContentMode(SatsDialog.MESSAGE_MODE_NO_TITLE)
				.setTitle("")
				.setMessage(ErrorDictionary.getDictionary().get("NO_NETWORK"))
				.setNegativeButtonText(
						activity.getResources().getString(
								R.string.standard_ok))
				.show();
	}
	
}
