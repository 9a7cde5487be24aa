/*
 * Asks a newly logged-in user to accept data storing. The accept button stays disabled until the
 * terms checkbox is ticked; a tap shows an informational dialog, and confirming it sends a
 * UserSettingsRequest with the current token. On success the user model is marked as accepted and
 * saved. Navigation then follows the LOGIN_STARTED_FROM extra that LoginActivity forwarded; on
 * failure only the loader is hidden. The slide menu is attached only when the wizard was started
 * from MENU or from MyTrainingActivity.
 */
package com.dorvotor.sats.login.activities;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.dorvotor.sats.R;
import com.dorvotor.sats.api.SATSErrorHandlerImplementor;
import com.dorvotor.sats.api.interfaces.SatsRequestListener;
import com.dorvotor.sats.api.model.UserModel;
import com.dorvotor.sats.api.model.UserSettings;
import com.dorvotor.sats.api.request.UserSettingsRequest;
import com.dorvotor.sats.base.BaseFragmentActivity;
import com.dorvotor.sats.base.SatsApplication;
import com.dorvotor.sats.base.util.SharedPreferencesHelper;
import com.dorvotor.sats.mytraining.MyTrainingActivity;
import com.dorvotor.sats.views.SatsDialog;

public class WizardActivity extends BaseFragmentActivity {
	private SatsDialog popUpListDialog;
	SatsRequestListener<UserSettings> userSettingListener = new SatsRequestListener<UserSettings>() {

		@Override
		public void onPreRequest() {

		}

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			hideLoader();
		}

		@Override
		public void onRequestSuccess(UserSettings result) {
			// The user model is updated before any navigation, so the screens opened next see the
			// accepted flag.
			updateUserData();
			hideLoader();
			String strated_from = getStrartedFromValue();
			if (!TextUtils.isEmpty(strated_from)) {
				// AUTH_NECESSARY_FUNCTIONS returns to the caller; MENU, WEBVIEW or the
				// MyTrainingActivity class name rebuild My Training and close the wizard; any
				// other value leaves it open.
				if (strated_from.equals("AUTH_NECESSARY_FUNCTIONS")) {
					onBackPressed();
				} else if (strated_from.equals("MENU") || strated_from.equals("WEBVIEW") ||
						strated_from.equals(MyTrainingActivity.class.getName())) {
					SatsApplication.get().getActivityManager()
							.goBackToMyTrainingForceRecreate();
					finish();
				}
			}
		}
	};

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acceptence_wizard);
		setTitle(R.string.mytraining_actionbar_title);
		// Comparing from the literal side keeps a missing extra, which comes back as null, from
		// throwing.
		if("MENU".equals(getStrartedFromValue()) ||
				MyTrainingActivity.class.getName().equals(getStrartedFromValue())){
			attachSlideMenuToActivity(R.string.main_menu_mytraining);
		}
		configCheckBox();
		configAcceptBtn();
	}

	private void configAcceptBtn() {
		// The button starts disabled, and only ticking the terms checkbox enables it.
		disableBtn();
		Button btn = (Button) findViewById(R.id.get_previous_data_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAlertMessage();
			}
		});

	}

	private void setAcceptenceFlag() {
		try {
			// userSettingListener hides this loader on either outcome.
			showLoader();
			getSpiceManager().execute(
					new UserSettingsRequest(
							SatsApplication.get().getTokenValue()),
					new SATSErrorHandlerImplementor(userSettingListener, true,
							null, this));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Sets the accepted flag on the application's user model, passes it to updateUserModel and
	 * persists it through SharedPreferencesHelper.
	 */
	private void updateUserData() {
		UserModel model = SatsApplication.get().getUserModel();
		model.setAcceptedStoring(true);
		SatsApplication.get().getUserModel().updateUserModel(model);
		SharedPreferencesHelper.saveUserModel(model);
	}

	private void showAlertMessage() {
		// No new dialog is built while one is already showing, so repeated taps do not stack
		// dialogs.
		if (popUpListDialog == null || !popUpListDialog.isShowing()) {
			popUpListDialog = new SatsDialog(this, true,
					new DialogInterface.OnCancelListener() {
						// The cancel listener is empty, so leaving the dialog without pressing OK
						// sends no request.
						@Override
						public void onCancel(final DialogInterface dialog) {
						}
					});
			popUpListDialog
					.setContentMode(SatsDialog.MESSAGE_MODE_ONE_BUTTON)
					.setTitle("")
					.setMessage(
							getResources().getString(
									R.string.login_fetch_data_alert))
					.setPositiveButtonText(
							getResources().getString(R.string.ok))
					.setOnPositiveButtonClickListener(
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										final DialogInterface dialog,
										final int which) {
									popUpListDialog.dismiss();
									setAcceptenceFlag();
								}
							}).show();
		}

	}

	/**
	 * Returns null when no LOGIN_STARTED_FROM extra was given.
	 */
	private String getStrartedFromValue() {
		if (getIntent() != null
				&& getIntent().hasExtra("LOGIN_STARTED_FROM")) {
			return getIntent().getExtras().getString(
					"LOGIN_STARTED_FROM");
		}
		return null;
	}

	private void configCheckBox() {
		final CheckBox checkBox = (CheckBox) findViewById(R.id.terms_check);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Ticking enables the accept button and unticking disables it again.
				if (isChecked) {
					enableBtn();
				} else {
					disableBtn();
				}

			}
		});
	}

	@SuppressLint("NewApi")
	private void disableBtn() {
		Button btn = (Button) findViewById(R.id.get_previous_data_btn);
		btn.setEnabled(false);
		Drawable d = getResources().getDrawable(R.drawable.button_purple_big);
		// Uses the same dimming as the login screen: alpha 70 of 255, applied through
		// setBackground from API 16 or through setBackgroundDrawable below it.
		d.setAlpha(70);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			btn.setBackground(d);
		} else {
			btn.setBackgroundDrawable(d);
		}
	}

	private void enableBtn() {
		Button btn = (Button) findViewById(R.id.get_previous_data_btn);
		btn.setEnabled(true);
		Drawable d = getResources().getDrawable(R.drawable.button_purple_big);
		d.setAlpha(255);
		btn.setBackgroundResource(R.drawable.button_purple_big);
	}

	@Override
	public String getAnalyticsName() {
		// Returns null, unlike LoginActivity, which takes its analytics name from a string
		// resource.
		return null;
	}
}
