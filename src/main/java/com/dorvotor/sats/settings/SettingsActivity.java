/*
 * Builds the settings screen: the signed-in user's details, a push-notification toggle, a list of
 * settings entries that open other screens, and a logout button. onCreate may first launch the
 * membership upgrade screen, then always builds the layout through initViews, which must run after
 * setContentView because it looks views up in that layout. The toggle, the user data and screen
 * navigation all go through the SatsApplication singleton, so the stored notification flag there,
 * not the checkbox, decides what a tap does. Backend registration results come back through
 * DeviceRegistrationListener, which only logs them.
 */
package com.dorvotor.sats.settings;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.dorvotor.sats.R;
import com.dorvotor.sats.api.model.UserModel;
import com.dorvotor.sats.base.BaseFragmentActivity;
import com.dorvotor.sats.base.SATSLog;
import com.dorvotor.sats.base.SatsApplication;
import com.dorvotor.sats.helpers.RegistrationHelper;
import com.dorvotor.sats.login.ProfileOnlineImage;
import com.dorvotor.sats.menu.MenuData;
import com.dorvotor.sats.upgrademembership.UpgradeMembershipWebView;

import java.io.InputStream;

public class SettingsActivity extends BaseFragmentActivity{

	private static final String TAG = "XXXX";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// When the extra is true the upgrade screen is started before this activity sets its
		// content; the settings screen is still built, so it stays beneath the upgrade screen.
		if (getIntent().getBooleanExtra("go_to_upgrade", false)) {
			Intent intent = new Intent(this, UpgradeMembershipWebView.class);
			SatsApplication.get().getActivityManager().startActivityAsSub(intent);
		}
		
		setContentView(R.layout.settings_menu);
		setTitle(R.string.settings_actionbar_title);
		setActionBarAsMenu();
		attachSlideMenuToActivity(R.string.main_menu_settings);
		initViews();
		
	}
	
	/**
	 * Inflates the user details row into settings_user_details at index 0, so it comes before any
	 * children the layout already declares there, then fills it from the application's UserModel.
	 */
	private void initViews() {
		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.setting_menu);
		LinearLayout userLayout = (LinearLayout) mainLayout.findViewById(R.id.settings_user_details);
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The parent is passed only so the row's layout params resolve; attachToRoot is false
		// because the view is added by hand into userLayout, not mainLayout.
		View user = inflater.inflate(R.layout.user_settings_layout, mainLayout, false);
		userLayout.addView(user, 0);
		
		ImageView userPicture = (ImageView) userLayout.findViewById(R.id.user_picture);
		TextView name = (TextView) userLayout.findViewById(R.id.user_name);
		TextView id = (TextView) userLayout.findViewById(R.id.user_id);
		TextView email = (TextView) userLayout.findViewById(R.id.user_email);
		Button logoutButton = (Button) mainLayout.findViewById(R.id.settings_log_out);

		UserModel userData = SatsApplication.get().getUserModel();
		// The image loader is created and not kept; it gets the target view, the user's image URL
		// and a default drawable.
		new ProfileOnlineImage(userPicture, userData.getImageUrl(this), R.drawable.settings_profile_default);
		name.setText(userData.getName());
		id.setText(userData.getId());
		email.setText(userData.getEmail());
		
		// Add the notifications checkbox
		LinearLayout notificationsContainer = (LinearLayout) findViewById(R.id.notifications_container);
		// The notifications toggle reuses the country item row layout, so its text and checkbox
		// are found by that layout's ids.
		View notificationsCheckbox = inflater.inflate(R.layout.settings_country_item, mainLayout, false);
		notificationsContainer.addView(notificationsCheckbox, 0);
		notificationsContainer.setBackgroundResource(R.drawable.round_box);
		TextView text = (TextView) notificationsContainer.findViewById(R.id.settings_country_item_text);
		text.setText(getString(R.string.push_title));
		text.setTextSize(18);
		final CheckBox checkBox = (CheckBox) notificationsContainer.findViewById(R.id.settings_country_item_checkbox);
		// The checkbox only mirrors the stored flag at build time; later changes happen in the
		// click handler below.
		checkBox.setChecked(SatsApplication.get().isReceiveNotifications());
		
		// The whole container takes the tap. The handler reads the stored flag and inverts it: it
		// updates the checkbox and the flag, sends the new state to the backend with the current
		// registration id, and records a matching analytics event.
		notificationsContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (SatsApplication.get().isReceiveNotifications()) {
					checkBox.setChecked(false);
					SatsApplication.get().setReceiveNotifications(false);
					Context applicationContext = getApplicationContext();
					// The listener is given the same direction as the request so its success log
					// matches it.
					RegistrationHelper.sendRegistrationIdToBackend(false, new DeviceRegistrationListener(false),
							RegistrationHelper.getRegistrationId(applicationContext), applicationContext);
					SatsApplication
							.get()
							.getAnalytics()
							.trackEvent(
									getString(R.string.analytics_notifications_cancel_notifications),
									getString(R.string.analytics_notifications));

				} else {
					checkBox.setChecked(true);
					SatsApplication.get().setReceiveNotifications(true);
					Context applicationContext = getApplicationContext();
					RegistrationHelper.sendRegistrationIdToBackend(true, new DeviceRegistrationListener(true),
							RegistrationHelper.getRegistrationId(applicationContext), applicationContext);
					SatsApplication
							.get()
							.getAnalytics()
							.trackEvent(
									getString(R.string.analytics_notification_accept_notifications),
									getString(R.string.analytics_notifications));
				}
			}
		});

		// Each row shows one entry from MenuData's settings list; taps are handled by
		// SettingsMenuListener.
		SettingsListAdapter menuListAdapter = new SettingsListAdapter(this,
				R.layout.settings_menu_item, MenuData.getMenuSettings());

		ListView listView = (ListView) findViewById(R.id.settings_menu_list);
		listView.setAdapter(menuListAdapter);
		listView.setOnItemClickListener(new SettingsMenuListener());
		
		// Logout runs in this order: clear the session through Logout, remove the shown
		// notification, then return to the training screen with a forced recreate.
		logoutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Logout logout = new Logout();
				logout.performLogout();
				
				NotificationManager nm = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
				// Only the notification posted with id 0 and no tag is cancelled.
				nm.cancel(0);
				
				SatsApplication.get().getActivityManager().goBackToMyTrainingForceRecreate();
			}
		});
	}

	/**
	 * Casts the tapped adapter item to MenuData.MenuItem, turns its URI into an Intent through the
	 * application, tags the intent with where it came from and starts it as a sub-activity.
	 */
	class SettingsMenuListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			MenuData.MenuItem menuItem = (MenuData.MenuItem) parent.getAdapter().getItem(position);
			Uri menuUri = menuItem.getUri();
			Intent intent = SatsApplication.get().getIntentFromUri(menuUri);	
			// getSimpleName yields "SettingsActivity" as the origin value.
			intent.putExtra("I_CAME_FROM", SettingsActivity.class.getSimpleName());
			SatsApplication.get().getActivityManager().startActivityAsSub(intent);
		}
		
	}
	
	@Override
	public String getAnalyticsName() {
		return getResources().getString(R.string.analytics_settings);
	}
	
	/**
	 * RoboSpice listener for the notification registration request; register picks only which
	 * success message is logged.
	 */
	private class DeviceRegistrationListener implements RequestListener<InputStream> {
		
		private boolean register;
		
		public DeviceRegistrationListener(boolean register) {
			this.register = register;
		}

		@Override
		public void onRequestFailure(SpiceException ex) {
			// Failure logs the same message whichever direction was requested.
			SATSLog.d(TAG, "Error registering device for push notifications");
		}

		@Override
		public void onRequestSuccess(InputStream response) {
			if (register) {
				SATSLog.d(TAG, "Device registered for push notifications");
			} else {
				SATSLog.d(TAG, "Device unregistered for push notifications");
			}
		}
	}
	
}
