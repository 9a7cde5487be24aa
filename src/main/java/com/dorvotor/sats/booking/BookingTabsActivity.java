/*
 * Hosts the booking screen as three swipeable tabs: simple search, advanced search and own
 * training. Each tab is a fragment registered through BookingTabsAdapter, which ties the TabHost
 * to the ViewPager and also receives the sliding menu. The opening tab comes from the STARTTAB
 * intent extra if present, otherwise from the tag saved in onSaveInstanceState. onPause records
 * the current tab index and onResume reselects it.
 */
package com.dorvotor.sats.booking;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.dorvotor.sats.R;
import com.dorvotor.sats.base.BaseFragmentActivity;
import com.dorvotor.sats.booking.adapters.BookingTabsAdapter;
import com.dorvotor.sats.booking.fragments.BookingAdvancedSearchFragment;
import com.dorvotor.sats.booking.fragments.BookingMyOwnTrainingFragment;
import com.dorvotor.sats.booking.fragments.BookingSimpleSearchFragment;

public class BookingTabsActivity extends BaseFragmentActivity {

  /**
   * Intent extra keys. Only STARTTAB is read here, and its value must be one of the tab tags
   * below.
   */
  public static final String BUNDLE_IDENTIFIER_STARTTAB = "STARTTAB";
  public static final String BUNDLE_IDENTIFIER_TRAINING_PROGRAM_ID = "TRAINING_PROGRAM_ID";
  public static final String BUNDLE_IDENTIFIER_OTHER_ACTIVITY_ID = "OTHER_ACTIVITY_ID";
  
  /**
   * Tags given to the tab specs. setCurrentTabByTag looks tabs up by these strings, so callers
   * passing STARTTAB must use them.
   */
  public static final String TABTAG_SIMPLE = "simple";
  public static final String TABTAG_ADVANCED = "advanced";
  public static final String TABTAG_OWNTRAINING = "owntraining";
  
	private TabHost mTabHost;
	private ViewPager mViewPager;
	private BookingTabsAdapter mTabsAdapter;
	private LayoutInflater inflater;
	/**
	 * Null until the first onPause, so the first onResume leaves the tab chosen in onCreate in
	 * place.
	 */
	private Integer currentTab = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.booking_tabs);

		mTabHost = (TabHost)findViewById(R.id.tabhost);
    // setup() must run before any tab spec is added, because this TabHost is found by id rather
    // than hosted by a TabActivity.
    mTabHost.setup();
    mViewPager = (ViewPager) findViewById(R.id.pager);
    
    inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

    attachSlideMenuToActivity(R.string.main_menu_booking);
    setActionBarAsMenu();
    setTitle(getResources().getString(R.string.booking_actionbar_title));

    mTabsAdapter = new BookingTabsAdapter(this, mTabHost, mViewPager, getSlidingMenu());
    
    // Each tab gets its own inflated copy of tab_background, because one view can have only one
    // parent and so can't be the indicator of two tabs.
    RelativeLayout tabLayout1 = (RelativeLayout) inflater.inflate(R.layout.tab_background, null);
    TextView tabTitle1 = (TextView) tabLayout1.findViewById(R.id.tab_title);
    tabTitle1.setText(getString(R.string.booking_simple_search_title));
    mTabsAdapter.addTab(mTabHost.newTabSpec(TABTAG_SIMPLE).setIndicator(tabLayout1),
        BookingSimpleSearchFragment.class, null);

    RelativeLayout tabLayout2 = (RelativeLayout) inflater.inflate(R.layout.tab_background, null);
    TextView tabTitle2 = (TextView) tabLayout2.findViewById(R.id.tab_title);
    tabTitle2.setText(getString(R.string.booking_advanced_search_title));
    mTabsAdapter
        .addTab(mTabHost.newTabSpec(TABTAG_ADVANCED).setIndicator(tabLayout2), BookingAdvancedSearchFragment.class,
            null);

    RelativeLayout tabLayout3 = (RelativeLayout) inflater.inflate(R.layout.tab_background, null);
    TextView tabTitle3 = (TextView) tabLayout3.findViewById(R.id.tab_title);
    tabTitle3.setText(getString(R.string.booking_own_training_title));
    mTabsAdapter.addTab(mTabHost.newTabSpec(TABTAG_OWNTRAINING).setIndicator(tabLayout3),
        BookingMyOwnTrainingFragment.class, null);

    // The intent extra is checked first, so an explicit start tab wins over the tab saved before
    // recreation. With neither, the TabHost stays on its first tab.
    Intent intent = getIntent();
    if(intent.hasExtra(BUNDLE_IDENTIFIER_STARTTAB)){
    	mTabHost.setCurrentTabByTag(intent.getStringExtra(BUNDLE_IDENTIFIER_STARTTAB));
    } else if(savedInstanceState != null) {
    	mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
    }
	}
	
	public TabHost getTabHost() {
		return mTabHost;
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outstate){
		super.onSaveInstanceState(outstate);
		// Saved by tag rather than index, and onCreate reads it back under the same "tab" key.
		outstate.putString("tab", mTabHost.getCurrentTabTag());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(currentTab != null){
			mTabHost.setCurrentTab(currentTab);
		}
	}
	
	@Override
	protected void onPause() {
		// This index pairs with setCurrentTab in onResume, which restores the tab when the same
		// instance comes back.
		currentTab = mTabHost.getCurrentTab();
	  super.onPause();
	}
	
	@Override
	protected void onDestroy() {
	  super.onDestroy();
	}

  @Override
  public String getAnalyticsName() {
    return getResources().getString(R.string.analytics_book_class);
  }
}
