/*
 * Shows the user's training activities as a calendar plus a sticky-header list, with a second tab
 * for statistics, and also registers the device for push notifications. onCreate builds the
 * layout, loads campaigns, creates the two tabs and wires the list listeners. The calendar view is
 * handed in later through setCalendarView, which starts fetchData when logged in. fetchData checks
 * the session, requests activities from a year ago to eight weeks ahead, and on success
 * initListView feeds both the calendar and the list. ActivityListener links the two views, and the
 * shared mScrollDirty flag stops automatic scrolling to today once the user has scrolled either
 * view.
 */
package com.dorvotor.sats.mytraining;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.dorvotor.sats.GAAction;
import com.dorvotor.sats.GACategory;
import com.dorvotor.sats.R;
import com.dorvotor.sats.api.SATSErrorHandlerImplementor;
import com.dorvotor.sats.api.interfaces.SatsRequestListener;
import com.dorvotor.sats.api.interfaces.SessionValidityListener;
import com.dorvotor.sats.api.model.CampaignModel;
import com.dorvotor.sats.api.model.MyTrainingActivitiesModel;
import com.dorvotor.sats.api.model.MyTrainingActivityModel;
import com.dorvotor.sats.api.request.CampaignRequest;
import com.dorvotor.sats.api.request.MyTrainingActivitiesRequest;
import com.dorvotor.sats.base.BaseFragmentActivity;
import com.dorvotor.sats.base.SATSLog;
import com.dorvotor.sats.base.SatsApplication;
import com.dorvotor.sats.base.util.FormatterUtil;
import com.dorvotor.sats.booking.adapters.BookingTabsAdapter;
import com.dorvotor.sats.helpers.CalendarHelper;
import com.dorvotor.sats.helpers.RegistrationHelper;
import com.dorvotor.sats.mytraining.calendar.CalendarAdapter;
import com.dorvotor.sats.mytraining.calendar.CalendarView;
import com.dorvotor.sats.mytraining.calendar.VirtualMarker;
import com.dorvotor.sats.mytraining.fragment.CalenderFragment;
import com.dorvotor.sats.mytraining.fragment.StatisticParentFragment;
import com.dorvotor.sats.mytraining.list.MyTrainingStickyListAdapter;
import com.dorvotor.sats.mytraining.utils.NonSwipeableViewPager;
import com.dorvotor.sats.utils.SATSDialogHelper;
import com.slidingmenu.lib.SlidingMenu;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MyTrainingActivity extends BaseFragmentActivity {
	
    private static final String TAG = "XXXX";

    /**
     * Request codes matched in onActivityResult; code 3 is also accepted there and treated like a
     * booking result.
     */
    public static final int RESULT_MYTRAINING_DETAILS		= 0;
    public static final int RESULT_MYTRAINING_BOOKING 		= 1;
    public static final int RESULT_MYTRAINING_OWNTRAINING 	= 2;
    
    private static final String sCampaignLocale = "epslanguage";
    private List<MyTrainingActivityModel> sTestItems;
    /**
     * Rebuilt on every fetchData call and passed to the request through
     * SATSErrorHandlerImplementor.
     */
    private SatsRequestListener<MyTrainingActivitiesModel> mMyTrainingActivitiesListener;
    private StickyListHeadersListView mListView = null;
    private TextView mHeaderTextView = null;
    private CalendarView mCalendar = null;
    private ActivityListener mActivityListener = new ActivityListener();
    BookingTabsAdapter mTabsAdapter;
    TabHost mTabHost;
    SlidingUpPanelLayout mSlidingUpPanelLayout;
    /**
     * Filled by callers through addStatisticTimePeriods; clearStatisticTimePeriods swaps in a new
     * list, so a list returned earlier keeps its old entries.
     */
    private ArrayList<String> mStatisticTimePeriods = new ArrayList<String>();
    /**
     * Last successful activities response, kept as the source for initListView.
     */
    private MyTrainingActivitiesModel mActivitiesModel = null;
    View mListLayout;
    
    /**
     * Kept so onStop can cancel it; after cancel(true) AsyncTask skips onPostExecute, so no
     * adapter is set on a stopped activity.
     */
    private AsyncTask<Void, Void, CalendarAdapter> mSetCalendarAdapterTask = null;
    
    /**
     * The calendar registers mActivityListener so its scroll and selection events drive the list.
     * A response that arrives before the calendar is set is not given to the calendar, so the
     * fetch started here makes sure the calendar gets its adapter.
     */
    public void setCalendarView(CalendarView view) {
    	this.mCalendar = view;
    	this.mCalendar.setListener(this.mActivityListener);
    	SATSLog.e("sliding", "calendar view mh: " + view.getMeasuredHeight() + " | calendar view h: " + view.getHeight());
    	if (SatsApplication.get().isLoggedIn()) {
    		fetchData();
    		
    	}
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mStatisticTimePeriods = new ArrayList<String>();
        setContentView(R.layout.mytraining);
        setActionBarAsMenu();
        setTitle(R.string.mytraining_actionbar_title);
        // Sender ID for RegisterInBackgroundTask; it must be set before
        // registerDeviceForNotifications starts that task further down.
        mSenderId = getResources().getString(R.string.push_id);
        
		attachSlideMenuToActivity(R.string.main_menu_mytraining);
		// Touch mode none stops the side menu from opening by a swipe over the content.
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		
		// Campaigns are loaded whether or not the user is logged in.
		fetchCampaigns();
		
        // mTabHost is created here and later read by onSaveInstanceState.
        initTabs(savedInstanceState);
        
		// Check device for Play Services APK.
		if (SatsApplication.get().isLoggedIn()) {
			registerDeviceForNotifications();
		}
		
		//send the stored registration id to the backend
	    String regId = RegistrationHelper.getRegistrationId(getApplicationContext());
	    // An empty string means no ID is stored; a stored ID is sent again on every creation along
	    // with the current notification setting.
	    if (!regId.equals("")) {
	    	RegistrationHelper.sendRegistrationIdToBackend(SatsApplication.get().isReceiveNotifications(), new DeviceRegistrationListener(), regId, this);	
	    }
        
        mHeaderTextView = (TextView) findViewById(R.id.mytraining_activities_list_header_text);
        mListView = (StickyListHeadersListView) findViewById(R.id.mytraining_activities_list_stickylist);
        mListView.setDivider(null);
        // Scrolls the list to today once, after its first layout pass.
        mListView.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener());
        mListView.setOnScrollListener(mActivityListener);
        
		if (!SatsApplication.get().isLoggedIn()) {
			SATSDialogHelper.showAuthFromMyTrainingPage(this);
		} 
		
		// One-shot listener: the sliding panel is set up only after the content view has been
		// measured, because its height comes from measured sizes.
		final View mainView = getWindow().findViewById(android.R.id.content);
		ViewTreeObserver observer = mainView.getViewTreeObserver();
		observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressLint("NewApi")
			@Override
			public void onGlobalLayout() {
				// The sliding panel is used only above medium screen density.
				if(getResources().getDisplayMetrics().densityDpi > DisplayMetrics.DENSITY_MEDIUM){
					initSlidingUpPanelLayout();
				}
				final ViewTreeObserver obs = mainView.getViewTreeObserver();
				// Jelly Bean added removeOnGlobalLayoutListener; older releases only have the
				// deprecated name.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) 
					obs.removeOnGlobalLayoutListener(this);
				else 
					obs.removeGlobalOnLayoutListener(this);
			}
		});
    }
    
    /**
     * This method takes care of registering the current app on Google Cloud Messaging to 
     * receive push notifications
     */
    private void registerDeviceForNotifications() {
		Context context = getApplicationContext();
		// Registration needs Play Services; without them only a log line is written.
		if (RegistrationHelper.checkPlayServices(context)) {
			mGcm = GoogleCloudMessaging.getInstance(this);
			mRegid = RegistrationHelper.getRegistrationId(context);
			// A background registration runs only when no ID is stored, so it normally happens
			// once per install.
			if (mRegid.equals("")) {        
			    new RegisterInBackgroundTask().execute((Void) null, (Void) null, (Void) null); 
			}
		} else {
		    SATSLog.i(TAG, "No valid Google Play Services APK found.");
		}
    }
    
    private void fetchCampaigns() {
		CampaignRequest request = new CampaignRequest();
		SatsApplication.get().getSpiceManager().execute(request, new CampaignRequestListener());    	
    }
    
    /**
     * Selects the first campaign that is flagged active and whose end date is still in the future.
     * For example, if the first campaign has ended and the second is active until next month, the
     * second becomes the active one. If none qualifies, including a null response, the active
     * campaign is removed and the menu rebuilt. A failed request changes nothing.
     */
    private class CampaignRequestListener implements SatsRequestListener<CampaignModel[]>{

		@Override
		public void onPreRequest() {}

		@Override
		public void onRequestFailure(SpiceException exception) {}

		@Override
		public void onRequestSuccess(CampaignModel[] response) {
			SATSLog.d(TAG, "ONREQUESTSUCCESS");
			Date date = new Date();
			boolean found = false;
			for(int i = 0; !found && response != null && i < response.length; ++i){
				CampaignModel campaign = response[i];
				// A campaign whose end date equals the current instant also counts as ended, since
				// before() is false.
				if(!campaign.isExistsActiveCampaign() || !date.before(campaign.getEndDate()))
					continue;
				
				SatsApplication.get().setActiveCampaign(campaign);
				SATSLog.d(TAG, "Campaign= "+campaign.toString());
				campaign.createImage();
				found = true;
			}
			if(!found){
				SatsApplication.get().removeActiveCampaign();
				// The menu is rebuilt only when no campaign was found.
				updateSlidingMenu(R.string.main_menu_mytraining);
			}
		}
    }
    
    /**
     * Panel height is the inner layout's measured height minus the tab host's height minus the
     * basic padding, e.g. 1200 - 100 - 20 = 1080 px. The header text is the drag handle. This runs
     * from both the layout listener and initListView, and each call sets a new slide listener.
     */
    private void initSlidingUpPanelLayout(){
		mSlidingUpPanelLayout = (SlidingUpPanelLayout)findViewById(R.id.sliding_layout);
		mSlidingUpPanelLayout.setDragView(mHeaderTextView);
		View innerLayout = findViewById(R.id.inner_layout);
		TabHost tabHost = (TabHost)findViewById(R.id.tabhost);
		int padding = (int)getResources().getDimension(R.dimen.layout_basic_padding);
		mSlidingUpPanelLayout.setPanelHeight(innerLayout.getMeasuredHeight() - tabHost.getMeasuredHeight() - padding);
		mListLayout = findViewById(R.id.list_layout);
			// While collapsed, the list area is limited to the panel height so its contents fit
			// the visible part.
			if(!mSlidingUpPanelLayout.isExpanded()){
				ViewGroup.LayoutParams lp = mListLayout.getLayoutParams();
				lp.height = mSlidingUpPanelLayout.getPanelHeight();
				mListLayout.setLayoutParams(lp);
			}
			mSlidingUpPanelLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
				boolean shouldRemovePadding = true;
				@Override
				public void onPanelSlide(View panel, float slideOffset) {
					// Any slide offset below 1 lets the list area fill its parent again.
					if(slideOffset < 1f && shouldRemovePadding){
						ViewGroup.LayoutParams lp = mListLayout.getLayoutParams();
						lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
						mListLayout.setLayoutParams(lp);
					}
				}
				@Override
				public void onPanelExpanded(View panel) {
					ViewGroup.LayoutParams lp = mListLayout.getLayoutParams();
					lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
					mListLayout.setLayoutParams(lp);
				}
				@Override
				public void onPanelCollapsed(View panel) {
					// Collapsing limits the list area to the panel height again.
					ViewGroup.LayoutParams lp = mListLayout.getLayoutParams();
					lp.height = mSlidingUpPanelLayout.getPanelHeight();
					mListLayout.setLayoutParams(lp);
				}
				@Override
				public void onPanelAnchored(View panel) {
				}
	
			});
    }
    
    @Override
    protected void onStop() {
    	if (this.mSetCalendarAdapterTask != null) {
    		this.mSetCalendarAdapterTask.cancel(true);
    	}
    	super.onStop();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	SATSLog.d("TS", "requestCode: " + resultCode + " RequestCode: " + requestCode);
    	// A booking result only reloads activities; fetchData itself also refreshes statistics.
    	if (requestCode == RESULT_MYTRAINING_BOOKING || requestCode == 3) { //booking
    		fetchData();
    	} else if (requestCode == RESULT_MYTRAINING_DETAILS || requestCode == RESULT_MYTRAINING_OWNTRAINING) {
    		//refresh data
    		fetchData();
    		// This runs after fetchData, which has already called refreshStatistics once.
    		refreshStatistics();
    	} 
    	
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the tab tag ("calender" or "statistic"); initTabs restores it.
        outState.putString("tab", mTabHost.getCurrentTabTag());
    }

    private void initTabs(Bundle savedInstanceState) {
        mTabHost = (TabHost) findViewById(R.id.tabhost);
        mTabHost.setup();
        
        NonSwipeableViewPager viewPager = (NonSwipeableViewPager) findViewById(R.id.pager);
        
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        // The adapter links tab selection to pages of a view pager that cannot be swiped.
        mTabsAdapter = new BookingTabsAdapter(this, mTabHost, viewPager, getSlidingMenu());
       
        RelativeLayout tab0 = (RelativeLayout) inflater.inflate(R.layout.tab_background, null);
        TextView tabText0 = (TextView) tab0.findViewById(R.id.tab_title);
        tabText0.setText(getString(R.string.mytraining_tab_title_calender));
        // Returning false logs the analytics event on press without consuming the touch, so the
        // tab still switches.
        tab0.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					SatsApplication.get().getAnalytics().trackEvent(GACategory.MyTraining, GAAction.MyTrainingCalendar);
				}
				return false;
			}
		});
        // Tab order matters: refreshStatistics looks up the statistics fragment as index 1.
        mTabsAdapter.addTab(mTabHost.newTabSpec("calender").setIndicator(tab0), CalenderFragment.class, null);
        
        RelativeLayout tab1 = (RelativeLayout) inflater.inflate(R.layout.tab_background, null);
        TextView tabText1 = (TextView) tab1.findViewById(R.id.tab_title);
        tabText1.setText(getString(R.string.mytraining_tab_title_statistik));
        tab1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					SatsApplication.get().getAnalytics().trackEvent(GACategory.MyTraining, GAAction.MyTrainingStatistics);
				}
				return false;
			}
		});
        mTabsAdapter.addTab(mTabHost.newTabSpec("statistic").setIndicator(tab1), StatisticParentFragment.class, null);
        
        if (savedInstanceState != null) {
            // Restores the tab saved in onSaveInstanceState.
            mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab")); //set the tab as per the saved state
        }
    }
 
	@Override
	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}
	
	/**
	 * If this method is called, the statistic fragment will update the data
	 */
	public void refreshStatistics() {
		// The fragment can be absent before the pager has created it; the null case is caught and
		// the refresh is skipped.
		Fragment f = mTabsAdapter.getFragment(1);
		try{
			((StatisticParentFragment)f).refresh();
		}catch(ClassCastException e){
			e.printStackTrace();
		}catch(NullPointerException npe){
			npe.printStackTrace();
		}
	}
    
    /**
     * Fetch data to display in list view (and top graph)
     */
    public void fetchData() {
    	// The loader shows right away and statistics refresh even if the session later turns out
    	// to have expired.
    	showLoader();
    	refreshStatistics();
    	mMyTrainingActivitiesListener = new SatsRequestListener<MyTrainingActivitiesModel>(){
    		@Override
    		public void onPreRequest() { }
    		@Override
    		public void onRequestFailure(SpiceException spiceException) {
    			// On failure the loader is hidden and a refresh button is added so the user can
    			// try again.
    			hideLoader();
    			addRefreshButton(MyTrainingActivity.this);
    		}
    		@Override
    		public void onRequestSuccess(MyTrainingActivitiesModel resultObject) {
    			showLoader();
    			mActivitiesModel = resultObject;
    			initListView(mActivitiesModel);
    			addRefreshButton(MyTrainingActivity.this);
    			hideLoader();
    		}
    	};
    	
		// Activities are requested only after the session check passes; an expired session ends
		// with the refresh button.
		checkSessionValidity(new SessionValidityListener() {
			@Override
			public void onsessionExpired() {
				hideLoader();
    			addRefreshButton(MyTrainingActivity.this);
			}
			@Override
			public void onSessionValid() {
				showLoader();
		    	// The query window runs from one year before today to eight weeks after it, both
		    	// in the filter date format.
		    	Calendar cal = CalendarHelper.getInstance();
		    	CalendarHelper.setYearAgo(cal);
		    	String fromDate = FormatterUtil.getDateFormatter().formatFilterDate(cal.getTime());
		    	
		    	cal = CalendarHelper.getInstance();
		    	CalendarHelper.set8WeekAfter(cal);
		    	String toDate = FormatterUtil.getDateFormatter().formatFilterDate(cal.getTime());
		    	
		    	MyTrainingActivitiesRequest mtaRequest = new MyTrainingActivitiesRequest(fromDate, toDate);
		    	// The error handler wraps mMyTrainingActivitiesListener, so success and failure
		    	// arrive through it.
		    	getSpiceManager().execute(mtaRequest, MyTrainingActivitiesRequest.getCacheKey(), 
		    			-1L,
		    			new SATSErrorHandlerImplementor<MyTrainingActivitiesModel>(mMyTrainingActivitiesListener, true, null, MyTrainingActivity.this));
			}
			
		});
    	
    }
    
    /**
     * A null model becomes an empty list. The calendar adapter is built off the UI thread, and
     * only when a calendar is attached. The list adapter is created once and updated in place
     * after that. The sliding panel is set up again, and the list jumps to today unless the user
     * has scrolled.
     */
    private void initListView(MyTrainingActivitiesModel activitiesModel) {
    	List<MyTrainingActivityModel> activitiesList;
    	if (activitiesModel == null) {
    		activitiesList = new ArrayList<MyTrainingActivityModel>();
    	} else {
    		activitiesList = activitiesModel.getActivities();
    	}
    	
    	if (mCalendar != null) {
    		final List<MyTrainingActivityModel> activitiesList_ = activitiesList;
    		//build the calendar adapter off the UI thread
    		this.mSetCalendarAdapterTask = new AsyncTask<Void, Void, CalendarAdapter>() {
				@Override
				protected CalendarAdapter doInBackground(Void... params) {
					return new CalendarAdapter(activitiesList_);
				}
				
				@Override
				protected void onPostExecute(CalendarAdapter result) {
					MyTrainingActivity.this.mCalendar.setAdapter(result);
				}
			}.execute();
    	}
    	
    	// getWrappedAdapter returns the adapter set earlier, or null before the first response.
    	MyTrainingStickyListAdapter adapter = (MyTrainingStickyListAdapter) this.mListView.getWrappedAdapter();
    	if (adapter == null) {
    		adapter = new MyTrainingStickyListAdapter(this, activitiesList);
    		this.mListView.setAdapter(adapter);
    	} else {
    		adapter.setData(activitiesList);
    	}
    	
    	if(getResources().getDisplayMetrics().densityDpi > DisplayMetrics.DENSITY_MEDIUM)
    		initSlidingUpPanelLayout();
    	
    	if (!mScrollDirty) {
    		scrollListTo(0, false, true);
    	}
    }
    
    /**
     * Set to true by any scroll-state change in the list or the calendar; nothing here sets it
     * back to false.
     */
    boolean mScrollDirty = false;
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void scrollListTo(final int position, final boolean animate, final boolean scrollToToday) {
    	Calendar cal = CalendarHelper.getInstance();
    	cal.add(Calendar.WEEK_OF_YEAR, position);
    	CalendarHelper.clearTime(cal);
    	if (position != 0 || !scrollToToday) {
    		cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
    	}
    	
    	MyTrainingStickyListAdapter adapter = (MyTrainingStickyListAdapter) this.mListView.getWrappedAdapter();
    	if (adapter != null) {
    		int listPosition = adapter.getItemPositionAtDate(cal);
    		if (listPosition != -1) {
    			// Smooth scrolling is used only on Honeycomb or later and only when animate is
    			// set; otherwise the list jumps.
    			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB || !animate) {
    				this.mListView.setSelectionFromTop(listPosition, 0);
    			} else {
    				this.mListView.smoothScrollToPositionFromTop(listPosition, 0);
    			}
    		}
    	}
    }
    
    public StickyListHeadersListView getList() {
    	return this.mListView;
    }
    
    public ArrayList<String> getmStatisticTimePeriods() {
        return mStatisticTimePeriods;
    }
    
	public ArrayList<String> clearStatisticTimePeriods() {
		return mStatisticTimePeriods = new ArrayList<String>();
	}
	
	public void addStatisticTimePeriods(String statisticTimePeriods) {
		mStatisticTimePeriods.add(statisticTimePeriods);
	}
    
    /**
     * Manages the visibility / interaction with the calendar and the listview
     */
	class ActivityListener implements AbsListView.OnScrollListener, VirtualMarker.OnMarkerListener {
		/**
		 * Scroll-state constant used as the starting value of the state fields.
		 */
		static final int IDLE = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
		
		int mState = IDLE;
		int mCalendarState = IDLE;
		int mListState = IDLE;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			SATSLog.d("TS", "ScrollState: " + scrollState);
			// Any list scroll state change, including idle, stops further automatic scrolling to
			// today.
			mScrollDirty = true;
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
			// e.g. first visible row 7 gives activity 3.
			int itemPosition = firstVisibleItem / 2; //each activity takes two list views
			MyTrainingStickyListAdapter adapter;
			StickyListHeadersListView lv = (StickyListHeadersListView) view;
			adapter = (MyTrainingStickyListAdapter) lv.getWrappedAdapter();		
			if (adapter != null) {
				MyTrainingActivityModel model = adapter.getItem(itemPosition);
				Calendar c = model.getCalendar();
				Calendar calNow = CalendarHelper.getInstance();
				CalendarHelper.clearTime(calNow);
				// The activity date is compared with midnight today: anything earlier gives the
				// "earlier training" header, and today or later gives the "coming training"
				// header.
				if (c.compareTo(calNow) == -1) {
					mHeaderTextView.setText(getResources().getString(R.string.mytraining_earlier_training));
				} else {
					mHeaderTextView.setText(getResources().getString(R.string.mytraining_coming_training));
				}		
			}
			
		}


		@Override
		public void onScrollStateChanged(View v, int scrollState) {
			SATSLog.d("TS", "CalendarScrollState: " + scrollState);
			mScrollDirty = true;
			// The last calendar scroll state is kept so onSelectedCellChanged can read it.
			mCalendarState = scrollState;
		}

		@Override
		public void onSelectedCellChanged(View v, int position) {
			// Both branches scroll the list, animated, to the first day of the selected week,
			// because scrollToToday is false.
			if (mCalendarState == SCROLL_STATE_TOUCH_SCROLL) {
				scrollListTo(position, true, false);
			} else {
				scrollListTo(position, true, false);
			}
			
		}

		@Override
		public void onCellClicked(View v, int position) {
			CalendarView calendar = (CalendarView)v;
			// A click only moves the calendar to the tapped cell.
			calendar.setPosition(position);
			
		}
		
	};
    
    /**
     * Removes itself on its first call, so the scroll to today runs at most once, and only if the
     * user has not scrolled yet.
     */
    class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

		@SuppressWarnings("deprecation")
		@Override
		public void onGlobalLayout() {
			MyTrainingActivity.this.mListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			if (!mScrollDirty) {
				scrollListTo(0, false, true);
			}
		}
    }    

	@Override
	public String getAnalyticsName() {
		return getResources().getString(R.string.analytics_my_training);
	}
    
    /**
     * Only logs the result of sending the registration ID to the backend.
     */
    private class DeviceRegistrationListener implements RequestListener<InputStream> {
    	@Override
    	public void onRequestFailure(SpiceException e) {
    		SATSLog.d(TAG, "Error registering device for push notifications");
    	}
    	@Override
    	public void onRequestSuccess(InputStream response) {
    		SATSLog.d(TAG, "Device registered for push notifications");
    	}
    }

	/**
	 * Filled by registerDeviceForNotifications or lazily by the task.
	 */
	private GoogleCloudMessaging mGcm;
	private String mSenderId;
	/**
	 * Empty means no registration ID is known.
	 */
	private String mRegid = "";
	
	
    /**
     * Calls the blocking GCM register on a worker thread. On success the ID is sent to the backend
     * and then stored, so later launches skip registration. An IOException stores nothing and only
     * its message is logged.
     */
    private class RegisterInBackgroundTask extends AsyncTask<Void, String, String> {
		@Override
		protected String doInBackground(Void... params) {
		    String msg = "";
		    try {
				if (mGcm == null) {
				    mGcm = GoogleCloudMessaging.getInstance(getApplicationContext());
				}
				mRegid = mGcm.register(mSenderId);
				msg = "Device registered, registration ID=" + mRegid;
		        RegistrationHelper.sendRegistrationIdToBackend(SatsApplication.get().isReceiveNotifications(), new DeviceRegistrationListener(), mRegid, getApplicationContext());
		        // Persist the registration ID - no need to register again.
		        RegistrationHelper.storeRegistrationId(getApplicationContext(), mRegid);
		    } catch (IOException ex) {
				msg = "Error :" + ex.getMessage();
		    }
		    return msg;
		}
	
		@Override
		protected void onPostExecute(String msg) {
		    // Runs on the UI thread and logs either the new ID or the error message.
		    SATSLog.d(TAG, msg);
		}
	}       
}
