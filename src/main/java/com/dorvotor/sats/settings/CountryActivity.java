/*
 * Lets the user pick a country, which sets the app locale, either at first start or from settings;
 * the I_CAME_FROM_SETTING extra tells the two apart. Tapping a row writes its URI as the locale at
 * once. The locale found on entry is kept so onPause can restore it unless the button confirmed
 * the choice. At first start, an already stored locale or a confirmed pick switches the language
 * and moves on to the guide screen. From settings, a different pick switches the language, clears
 * session data on a background task, logs in again with the stored credentials and recreates the
 * home screen.
 */
package com.dorvotor.sats.settings;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.dorvotor.sats.R;
import com.dorvotor.sats.api.SATSErrorHandlerImplementor;
import com.dorvotor.sats.api.interfaces.UpdateSession;
import com.dorvotor.sats.api.interfaces.UpdateSessionListener;
import com.dorvotor.sats.api.request.AuthRequest;
import com.dorvotor.sats.base.BaseFragmentActivity;
import com.dorvotor.sats.base.GuideActivity;
import com.dorvotor.sats.base.SatsApplication;
import com.dorvotor.sats.base.util.SharedPreferencesHelper;
import com.dorvotor.sats.menu.MenuData;

public class CountryActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private Toolbar mToolbar;
	/**
	 * Set by the confirm button; while false, onPause reverts whatever locale was tapped.
	 */
	private boolean isConfirmed = false;
	/**
	 * Locale URI matched when the screen opened, or null when no row matched.
	 */
	private Uri savedUri = null;
	/**
	 * Last tapped row, null until a row is tapped; onClick uses it to decide whether the language
	 * changes.
	 */
	private MenuData.Item menuItem = null;

	/**
	 * Scans rows in order and returns the URI of the first row that isSelected matches against the
	 * stored locale; returns null for an empty list or no match.
	 */
	private Uri getSavedUri(CountryListAdapter adapter) {
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.isSelected(i)) {
				return adapter.getItem(i).getUri();
			}
		}

		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.settings_country);

		this.setTitle(R.string.settings_country_actionbar_title);

		this.setActionForSettingPage();
		if (getIntent() != null && getIntent().hasExtra(Constants.I_CAME_FROM_SETTING)) {} else {
			this.setActionForSettingPage();
			// First-start path: if a locale was already stored, jump straight to the guide;
			// onCreate still builds the list afterwards.
			checkLocale(true);
		}

		final ListView countryList = (ListView) findViewById(R.id.settings_country_list);
		Button choose_country_btn = (Button) findViewById(R.id.choose_country);
		choose_country_btn.setOnClickListener(this);
		CountryListAdapter adapter = new CountryListAdapter(this,
				R.layout.settings_country_item,
				MenuData.getMenuSettingsCountry());
		countryList.setAdapter(adapter);
		countryList.setOnItemClickListener(new CountryListListener());
		// Snapshot taken right after the adapter is attached and before any row is tapped, so it
		// reflects the locale on entry.
		savedUri = getSavedUri(adapter);

	}

	private void checkLocale(boolean sendForward) {
		// Both conditions must hold; with sendForward false, or no stored locale, nothing happens.
		if (SatsApplication.get().isLocalSet() && sendForward)
		{
			SatsApplication.get().changeLanguage();
			startGuideActivity();
		}
	}
	
	private void startGuideActivity(){
		Intent intent = new Intent(this, GuideActivity.class);
		startActivity(intent);
        overridePendingTransition(R.anim.slide_activity_in_on_replace, R.anim.slide_activity_out_on_replace);
		// Finishing removes this screen, so back from the guide does not return here.
		finish();
	}

	class CountryListListener implements AdapterView.OnItemClickListener {

		AdapterView<?> mParent;
		View mView;
		int mPosition;
		long mId;

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			mParent = parent;
			mView = view;
			mPosition = position;
			mId = id;

            // The pick is persisted at once so the adapter's redraw moves the check to this row;
            // onPause undoes it unless the choice was confirmed.
            menuItem = (MenuData.Item) mParent.getItemAtPosition(mPosition);
            SharedPreferencesHelper.setLocale(menuItem.getUri().toString());
			((CountryListAdapter) mParent.getAdapter()).notifyDataSetChanged();
			SatsApplication.get().removeActiveCampaign(); //removing campaign object when changing country
		}

	}

	@Override
	public void onBackPressed() {
		  // onClick also comes here when no switch is needed, so from settings this is ordinary
		  // back navigation; at first start it just finishes.
		  if (getIntent() != null
	                && getIntent().hasExtra(Constants.I_CAME_FROM_SETTING)) {
	            super.onBackPressed();
	        } else {
	            finish();
	        }
	}

	@Override
	public String getAnalyticsName() {

		return null;
	}

	@Override
	protected void onPause() {
		// Example: entry locale A, user taps B and leaves without confirming, so A is written
		// back; with no match on entry, null is written.
		if (!isConfirmed) {
			if (savedUri != null) {
				SharedPreferencesHelper.setLocale(savedUri.toString());
			} else {
				SharedPreferencesHelper.setLocale(null);
			}
		}
		super.onPause();
	}

	private void changeLanguage() {
		SatsApplication.get().changeLanguage();
	}

	class OnSwitchLanguageThread extends
			AsyncTask<Void, Void, Void> {
		/**
		 * Shown indeterminate and non-cancelable, and dismissed only by the re-login result
		 * callbacks.
		 */
		ProgressDialog mProgressDialog;

		@Override
		protected void onPreExecute() {
			// init progress dialog
			mProgressDialog = new ProgressDialog(CountryActivity.this);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCancelable(false);
			mProgressDialog.setTitle(R.string.country_changelanguage_title);
			mProgressDialog.setMessage(getString(R.string.country_changelanguage_message));
			// show progress dialog
			mProgressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Clears the token, selected center and diet flag before the re-login below.
			Logout logout = new Logout();
			logout.performLanguageSwitch();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Re-authenticates with the stored user name and password so that a new session
			// replaces the erased token.
			AuthRequest authRequest = new AuthRequest(SharedPreferencesHelper.getUserName(), SharedPreferencesHelper.getPassWord());
            UpdateSessionListener updateSessionListener = new UpdateSessionListener(new UpdateSession() {
                @Override
                public void onSessionUpdatedSuccess() {
                    mProgressDialog.cancel();
                    // Success dismisses the dialog and forces the home screen to be recreated.
                    SatsApplication.get().getActivityManager().goBackToHomeForceRecreate();
                }

                @Override
                public void onSessionUpdatedFailure() {
                    mProgressDialog.cancel();
                }
            });
            
            // Clicking the error handler's dialog also forces the home screen to be recreated.
            DialogInterface.OnClickListener errorOnClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SatsApplication.get().getActivityManager().goBackToHomeForceRecreate();
                }
            };
            
			getSpiceManager().execute(authRequest,
					new SATSErrorHandlerImplementor(updateSessionListener, true, errorOnClickListener, CountryActivity.this));
		}
	}

	@Override
	public void onClick(View v) {
		// Marked before any branch, so the onPause that follows navigation keeps the new locale.
		isConfirmed = true;
		if (getIntent() != null
				&& getIntent().hasExtra(Constants.I_CAME_FROM_SETTING)) {
			// compareTo returning 0 means the same locale, so there is nothing to switch. With no
			// locale matched on entry, any picked row switches.
			if (menuItem != null && (savedUri == null || savedUri.compareTo(menuItem.getUri()) != 0)) {
				// if not the same locale, switch language and renew the session
				changeLanguage();
				// The language is changed on the main thread first; the task then clears session
				// data and logs in again.
				new OnSwitchLanguageThread().execute();
			} else {
				// Same locale or nothing tapped: leave as the back key would.
				onBackPressed();
			}
		} else {
			// First start: apply the language, persist data, then continue to the guide.
			changeLanguage();
			updatePersistentData(true);
			startGuideActivity();

		}
	}
}
