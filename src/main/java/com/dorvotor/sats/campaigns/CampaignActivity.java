/*
 * Shows the application's active campaign as an image scaled to the screen width, and routes a tap
 * on it either to a web page or to one of two in-app screens. onCreate reads the campaign from the
 * application object, marks it as shown and starts an OnlineImage load with this activity as
 * listener. onReady scales the bitmap and only then attaches the click listener, so the image
 * cannot be tapped before it arrives. The "show_campaign" extra decides whether the slide menu is
 * attached, and startedAsRoot decides how back navigation behaves.
 */
package com.dorvotor.sats.campaigns;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.dorvotor.sats.R;
import com.dorvotor.sats.api.model.CampaignModel;
import com.dorvotor.sats.base.BaseFragmentActivity;
import com.dorvotor.sats.base.SATSLog;
import com.dorvotor.sats.base.SatsApplication;
import com.dorvotor.sats.login.OnlineImage;
import com.dorvotor.sats.personaltraining.PersonalTrainerWebView;
import com.dorvotor.sats.settings.SettingsActivity;

import java.util.Locale;

public class CampaignActivity extends BaseFragmentActivity implements OnlineImage.OnImageReadyListener {
    private static final String TAG = "XXXX";
    /**
     * True when the activity was started with the "show_campaign" extra, in which case no slide
     * menu or menu-style action bar is set up.
     */
    private boolean mFromStart = false;
    /**
     * Intent extra key under which the campaign web address is passed to CampaignWebView.
     */
    public static final String CAMPAIGN_URL = "campaign_url";
    private ScrollView mCampaignContainer;
    private ImageView mCampaingImageView;
    private Bitmap mImageBitmap;
    private CampaignModel mActiveCampaign;
    /**
     * Compared against the lower-cased in-app link of the campaign to choose the target screen.
     */
    public static final String PTSHOP = "ptshop";
	public static final String UPGRADEMEMBERSHIP = "upgrademembership";
	/**
	 * Extra key set to true on the SettingsActivity intent when the upgrade-membership link is
	 * followed.
	 */
	public static final String GOTO_UPGRADE = "go_to_upgrade";
	
    @Override
    public String getAnalyticsName() {
        return this.getResources().getString(R.string.analytics_news);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.campaign_layout);
        setTitle(R.string.news_actionbar_title);
        this.mFromStart = getIntent().getBooleanExtra("show_campaign", false);
        if (!mFromStart) {
            attachSlideMenuToActivity(R.string.main_menu_news);
            setActionBarAsMenu();
        }
        mCampaignContainer = (ScrollView) findViewById(R.id.campaign_container);
        mCampaingImageView = (ImageView) findViewById(R.id.campaign_image);
        // The campaign is kept in a field because the click listener later reads its image URL,
        // link flag and links.
        mActiveCampaign = SatsApplication.get().getActiveCampaign();
        OnlineImage onlineImage = mActiveCampaign.createImage();
        onlineImage.setOnImageReadyListener(this);
        // The campaign is marked as shown before the image loads, and onFail does not undo it.
        SatsApplication.get().setCampaignShown(true);
        SATSLog.d(TAG, "IsCampaignShown= " + SatsApplication.get().isCampaignShown());
        // The load starts only after the listener is registered, so its result reaches onReady or
        // onFail here.
        onlineImage.execute();
    }

    @Override
    public void onReady(Bitmap resultImage, OnlineImage.OnImageReadyListener.LoadType loadType) {
        SATSLog.d(TAG, "Image laoded from= " + loadType);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Float division keeps the ratio fractional: a 600x300 image on a 1080-pixel-wide screen
        // gives 0.5, so it is scaled to 1080x540.
        float heightToWidth = (float)resultImage.getHeight() / resultImage.getWidth();
        float width = displayMetrics.widthPixels;
        // Scale to the screen width, keeping the aspect ratio
        double height = width * heightToWidth;
        // The casts truncate, so a computed height of 540.9 becomes 540 pixels.
        mImageBitmap = Bitmap.createScaledBitmap(resultImage, (int)width, (int)height, true);
        mCampaingImageView.setImageBitmap(mImageBitmap);
        mCampaingImageView.setOnClickListener(new CampaignClickListener());
    }

    @Override
    public void onFail() {
    }

	private void startUpgradeMembershipActivity() {
		
		Intent intent = new Intent(this, SettingsActivity.class);
		intent.putExtra(GOTO_UPGRADE, true);
		SatsApplication.get().getActivityManager().startActivityAsRoot(intent);
	}

	private void startPtShopActivity() {
    	final Intent intent = new Intent(this, PersonalTrainerWebView.class);
    	SatsApplication.get().getActivityManager().startActivityAsRoot(intent);
	}

    private class CampaignClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            // Each tap is tracked with the image URL as the event and the news analytics name.
            SatsApplication.get().getAnalytics().trackEvent(mActiveCampaign.getImageUrl(), getString(R.string.analytics_news));

            // Without an active in-app link, the campaign URL opens in CampaignWebView as a sub
            // activity.
            if(!mActiveCampaign.isInAppLinkActive()) {
                final Intent intent = new Intent(CampaignActivity.this, CampaignWebView.class);
                intent.putExtra(CampaignActivity.CAMPAIGN_URL, mActiveCampaign.getCampaignUrl());
                SatsApplication.get().getActivityManager().startActivityAsSub(intent);
            }
            else {

            	String activityString = mActiveCampaign.getInAppLink();
            	
            	// The link is lower-cased with the default locale, so "PTShop" matches PTSHOP; a
            	// link matching neither constant does nothing.
            	if (PTSHOP.equals(activityString.toLowerCase(Locale.getDefault()))){
            		startPtShopActivity();
            	}
            	else if (UPGRADEMEMBERSHIP.equals(activityString.toLowerCase(Locale.getDefault()))){
            		startUpgradeMembershipActivity();
            	}
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Started as root: default back behaviour
        if(startedAsRoot()) {
            super.onBackPressed();
        } else {
            // Otherwise the user is sent back to the my-training screen, forcing it to be
            // recreated, and this activity is finished.
            SatsApplication.get().getActivityManager().goBackToMyTrainingForceRecreate();
            finish();
        }
    }
}
