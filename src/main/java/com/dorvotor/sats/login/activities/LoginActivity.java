/*
 * Drives sign-in for the app. The screen fills both fields from stored credentials and enables the
 * login button only while both fields hold text. The button or the keyboard's Go action stores the
 * entered credentials and sends an AuthRequest through the spice manager. AuthRequestListener
 * handles the reply. On success it stores the user model and token, then either opens
 * WizardActivity as the new root, when the user has not accepted storing, or returns to the screen
 * named by the LOGIN_STARTED_FROM extra. On failure it shows an error dialog and, for a 401,
 * counts the failed attempt, erasing the saved user model once the limit is exceeded.
 */
package com.dorvotor.sats.login.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.dorvotor.sats.R;
import com.dorvotor.sats.api.interfaces.SatsRequestListener;
import com.dorvotor.sats.api.model.ErrorModel;
import com.dorvotor.sats.api.model.LoginModel;
import com.dorvotor.sats.api.request.AuthRequest;
import com.dorvotor.sats.api.request.DataRequest;
import com.dorvotor.sats.base.BaseFragmentActivity;
import com.dorvotor.sats.base.SatsApplication;
import com.dorvotor.sats.base.util.SharedPreferencesHelper;
import com.dorvotor.sats.login.LoginExceededMaxTriesException;
import com.dorvotor.sats.views.SatsDialog;

public class LoginActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private EditText mUser;
	private EditText mPassword;
	private Button mLogin;

	/**
	 * Snapshot of the field text taken right before each request; performLoginRequest reads these
	 * fields rather than the views, so they must be set first.
	 */
	private String mUserString;
	private String mPasswordString;

	public static final String USER_DATA = "USER_DATA";
	public static final String USER_IMAGE = "user_image.png";
	public static final String USER_IMAGE_CACHE_KEY = "USER_IMAGE_CACHE_KEY";

	@Override
	protected void onResume() {
		super.onResume();
		// A user who is already logged in is sent back at once, unless the starting intent flagged
		// the session as expired, in which case the form stays open for a fresh sign-in.
		if (SatsApplication.get().isLoggedIn() && !isSessionExpired()) {
			SatsApplication.get().getActivityManager().goBack();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clears the application's campaign flag every time this screen leaves the foreground.
		SatsApplication.get().setShouldShowCampagin(false);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		setTitle(R.string.login_actionbar_title);
		createOptionsMenu(R.drawable.actionbar_info_icon, ACTION_INFO, this);
		initViews();
	}

	/**
	 * Besides filling the fields, this attaches the forgot-password link, which opens the
	 * login_forget_pass_link URL through ACTION_VIEW; empty stored values leave a field untouched.
	 */
	private void prefillUserCredentials(final EditText userName,
			final EditText password) {
		String savedUserName = SharedPreferencesHelper.getUserName();
		String savedPassword = SharedPreferencesHelper.getPassWord();

		TextView txt_forget_pass_link = (TextView) findViewById(R.id.txt_forget_pass_link);
		txt_forget_pass_link.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = getResources().getString(
						R.string.login_forget_pass_link);
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(i);
			}
		});

		if (!TextUtils.isEmpty(savedUserName)) {
			userName.setText(savedUserName);
		}

		if (!TextUtils.isEmpty(savedPassword)) {
			password.setText(savedPassword);
		}
	}

	private void initViews() {
		mUser = (EditText) findViewById(R.id.user_name);
		mPassword = (EditText) findViewById(R.id.password);
		mPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only IME_ACTION_GO starts a login, but returning true for every action also
				// consumes other editor actions.
				switch (actionId) {
				case EditorInfo.IME_ACTION_GO:
					// dismissKeyboard also disables the button, so it cannot start a second
					// request while this one runs.
					dismissKeyboard(mPassword);
					mUserString = mUser.getText().toString();
					mPasswordString = mPassword.getText().toString();

					SharedPreferencesHelper.saveUserCredentials(mUserString,
							mPasswordString);
					performLoginRequest();
					break;
				}
				return true;
			}
		});
		// Prefill runs before the text watchers below are attached, so its setText calls fire no
		// watcher, and the explicit check that follows sets the initial button state.
		prefillUserCredentials(mUser, mPassword);
		mLogin = (Button) findViewById(R.id.login);
		mLogin.setOnClickListener(this);
		if (TextUtils.isEmpty(mUser.getText().toString())
				|| TextUtils.isEmpty(mPassword.getText().toString())) {
			disableBtn();
		}

		mPassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Both watchers apply the same rule: the button is enabled only when neither field
				// is empty, e.g. user "a" with password "" disables it.
				if (TextUtils.isEmpty(mUser.getText().toString())
						|| TextUtils.isEmpty(mPassword.getText().toString())) {
					disableBtn();
				} else {
					enableBtn();
				}
			}
		});
		mUser.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(mPassword.getText().toString())
						|| TextUtils.isEmpty(mUser.getText().toString())) {
					disableBtn();
				} else {
					enableBtn();
				}
			}
		});
	}

	private void dismissKeyboard(final EditText editText) {
		disableBtn();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	@Override
	public void onClick(final View v) {
		// Credentials are saved before the request, so they stay stored even if authentication
		// then fails; only onRequestFailure re-enables the button.
		mUserString = mUser.getText().toString();
		mPasswordString = mPassword.getText().toString();
		SharedPreferencesHelper
				.saveUserCredentials(mUserString, mPasswordString);
		performLoginRequest();
		disableBtn();
	}

	private void startWizard() {
		try {
			Intent wizardIntent = new Intent(this, WizardActivity.class);
			// Forwards the caller's origin so the wizard can route back the same way once
			// acceptance is stored.
			wizardIntent.putExtra("LOGIN_STARTED_FROM",
					getStrartedFromValue());
			SatsApplication.get().getActivityManager()
					.startActivityAsRoot(wizardIntent);
		} catch (Exception e) {
			// Failures while starting the wizard are printed and not rethrown.
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when the activity was started without LOGIN_STARTED_FROM; callers treat null
	 * and empty alike through TextUtils.isEmpty.
	 */
	private String getStrartedFromValue() {
		if (getIntent() != null
				&& getIntent().hasExtra("LOGIN_STARTED_FROM")) {
			return getIntent().getExtras().getString(
					"LOGIN_STARTED_FROM");
		}
		return null;
	}

	private boolean isSessionExpired() {
		if (getIntent() != null
				&& getIntent().hasExtra("SESSION_IS_EXPIRED")) {
			return getIntent().getExtras().getBoolean(
					"SESSION_IS_EXPIRED");
		}
		return false;
	}

	private void performLoginRequest() {
		// Each listener callback hides this loader again, whether the request succeeds or fails.
		showLoader();

		AuthRequest authRequest = new AuthRequest(mUserString, mPasswordString);
		getSpiceManager().execute(authRequest, new AuthRequestListener());
	}

	@Override
	public String getAnalyticsName() {
		return getResources().getString(R.string.analytics_login);
	}

	@SuppressLint("NewApi")
	private void disableBtn() {
		Button btn = (Button) findViewById(R.id.login);
		btn.setEnabled(false);
		Drawable d = getResources().getDrawable(R.drawable.button_purple_big);
		// Alpha 70 out of 255 renders the button faint to show it is disabled; setBackground
		// exists only from API 16, hence the version branch.
		d.setAlpha(70);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			btn.setBackground(d);
		} else {
			btn.setBackgroundDrawable(d);
		}
	}

	private void enableBtn() {
		Button btn = (Button) findViewById(R.id.login);
		btn.setEnabled(true);
		Drawable d = getResources().getDrawable(R.drawable.button_purple_big);
		d.setAlpha(255);
		btn.setBackgroundResource(R.drawable.button_purple_big);
	}

	/**
	 * Callbacks run once the spice manager finishes the AuthRequest, and they act on the outer
	 * activity's views and stored preferences.
	 */
	private class AuthRequestListener implements
			SatsRequestListener<LoginModel> {

		@Override
		public void onPreRequest() {

		}

		@Override
		public void onRequestFailure(final SpiceException exception) {

			hideLoader();
			enableBtn();

			notifyUser(getResources().getString(
					R.string.log_in_error_access_denied_text));

			// The server error sits two causes deep inside the SpiceException; only a
			// SatsException carrying status 401 counts as a failed attempt, and other failures
			// consume no tries.
			if (exception.getCause() != null && exception.getCause().getCause() instanceof DataRequest.SatsException) {
				ErrorModel cause = ((DataRequest.SatsException) exception.getCause().getCause()).getModel();
				if (cause.getStatusCode() == 401) {
					try {
						// When the increment passes the maximum it throws, and the saved user
						// model is erased instead.
						SharedPreferencesHelper.incrementNumberOfLoginAttempts();
					} catch (LoginExceededMaxTriesException e) {
						SharedPreferencesHelper.eraseUserModel();
					}
				}
			}
		}

		@Override
		public void onRequestSuccess(LoginModel response) {
			hideLoader();
			SharedPreferencesHelper.setLoggedIn(true);
			// Notifications are switched on at every successful login, whatever the earlier
			// setting was.
			SharedPreferencesHelper.setReceiveNotifications(true);
			// Users who have not yet accepted data storing still get the model and token saved and
			// attempts reset before the wizard opens.
			if (!response.getUser().isAcceptedStoring()) {
				SharedPreferencesHelper.saveUserModel(response.getUser());
				SharedPreferencesHelper.saveToken(response.getToken());
				SharedPreferencesHelper.resetLoginAttempts();
				startWizard();
			} else {
				saveUserData(response);
			}
		}

		private void notifyUser(final String errorMessage) {
			new SatsDialog(LoginActivity.this)
					.setContentMode(SatsDialog.MESSAGE_MODE_ONE_BUTTON)
					.setPositiveButtonText(R.string.ok)
					.setMessage(errorMessage).show();
		}

		private void saveUserData(LoginModel response) {
			if (response != null) {
				SharedPreferencesHelper.saveUserModel(response.getUser());
				SharedPreferencesHelper.saveToken(response.getToken());
				SharedPreferencesHelper.resetLoginAttempts();
				// Routes by origin: AUTH_NECESSARY_FUNCTIONS returns to the previous screen, MENU
				// or WEBVIEW rebuilds home, and any other or missing value leaves this screen
				// open.
				String strated_from = getStrartedFromValue();
				if (!TextUtils.isEmpty(strated_from)) {
					if (strated_from.equals("AUTH_NECESSARY_FUNCTIONS")) {
						onBackPressed();
					} else if (strated_from.equals("MENU")
							|| strated_from.equals("WEBVIEW")) {
						SatsApplication.get().getActivityManager()
								.goBackToHomeForceRecreate();
					}
				}
			}
		}
	}

}
