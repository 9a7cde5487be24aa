/*
 * Start screen that chooses where the app goes at launch. On the first launch it shows the guide,
 * and its OK button records the launch before continuing. On later launches it opens an active,
 * unshown campaign, or else continues on. Continuing opens my training, or the terms wizard when a
 * logged-in user has not accepted the terms.
 */
package com.dorvotor.sats.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import com.dorvotor.sats.R;
import com.dorvotor.sats.base.util.SharedPreferencesHelper;
import com.dorvotor.sats.campaigns.CampaignActivity;
import com.dorvotor.sats.login.activities.WizardActivity;
import com.dorvotor.sats.mytraining.MyTrainingActivity;

public class GuideActivity extends BaseFragmentActivity {
	
	public static final String FROM_START = "show_campaign";
	
	private Toolbar mToolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.guide);
		
		configViews();
		
		// Only the first launch keeps this screen visible; the other two branches move on right
		// away.
		if(isFisrtTimeAppLaunched()) {
			setActionForSettingPage();
		} else if (SatsApplication.get().isActiveCampaign() && !SatsApplication.get().isCampaignShown() ) {
			startCampaignActivity();
		} else {
			startMyTrainingActivity();
		}
	}
	
	private void startCampaignActivity() {
		
		// Rechecks the shown flag before starting. The campaign is started with a plain
		// startActivity, not through the activity manager, and the guide finishes.
		if ( SatsApplication.get().isCampaignShown() ) {
			startMyTrainingActivity();
		} else {
			Intent intent = new Intent(this, CampaignActivity.class);
			intent.putExtra("show_campaign", true);
			startActivity(intent);
			finish();
		}
	}

	public void setActionBar() {
		mBackButton = false;
	}
	
	private void configViews() {
		Button ok_button = (Button) findViewById(R.id.ok_button);
		ok_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SharedPreferencesHelper.setApplicationLaunched();
				startMyTrainingActivity();
			}
		});
	}
	
	private boolean isFisrtTimeAppLaunched() {
		return SharedPreferencesHelper.isFirstTimeApplicationLaunched();
	}
	
	private void startMyTrainingActivity() {
		// Not logged in, or logged in with the terms accepted, leads to my training. A logged-in
		// user without accepted terms goes to the wizard, tagged as started from
		// MyTrainingActivity.
		if ( !SatsApplication.get().isLoggedIn() || 
			 (SatsApplication.get().isLoggedIn() && SatsApplication.get().hasAccptedTheTerms()) ) {
			Intent intent = new Intent(this, MyTrainingActivity.class);
			SatsApplication.get().getActivityManager().startActivityAsRoot(intent);
		} else if ( SatsApplication.get().isLoggedIn() && !SatsApplication.get().hasAccptedTheTerms() ) {
			Intent intent = new Intent(this, WizardActivity.class);
			intent.putExtra("LOGIN_STARTED_FROM", MyTrainingActivity.class.getName());
			SatsApplication.get().getActivityManager().startActivityAsRoot(intent);
		}
	}
	
	@Override
	public String getAnalyticsName() {
		// Null keeps this screen out of view tracking in trackActivity.
		return null;
	}
	
}
