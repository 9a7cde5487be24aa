/*
 * Base activity for the app's screens. It wraps each screen's layout in a shared root layout that
 * has a custom action bar, an optional left sliding menu, and hooks into app-wide activity, error,
 * analytics and web-service managers. onCreate registers a user-model observer and a local
 * broadcast receiver, and onDestroy removes both; onResume registers activity and error listeners,
 * and onPause unregisters them. mOpenActivity records whether this screen launched another one,
 * and onPause turns it into the app's should-show-campaign flag, which a root-started screen reads
 * in onResume to decide whether to open the campaign screen. Subclasses supply getAnalyticsName
 * and must call setContentView before using the action bar helpers, because those views are looked
 * up there.
 */
package com.dorvotor.sats.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.GAServiceManager;
import com.dorvotor.sats.GAAction;
import com.dorvotor.sats.GACategory;
import com.dorvotor.sats.R;
import com.dorvotor.sats.api.interfaces.SatsSpiceManager;
import com.dorvotor.sats.api.interfaces.SessionValidityListener;
import com.dorvotor.sats.api.service.SATSService;
import com.dorvotor.sats.base.activity.SatsActivityIntent;
import com.dorvotor.sats.base.activity.SatsActivityListener;
import com.dorvotor.sats.base.error.SatsError;
import com.dorvotor.sats.base.error.SatsErrorListener;
import com.dorvotor.sats.booking.ClassDetailActivity;
import com.dorvotor.sats.booking.NewTrainingActivity;
import com.dorvotor.sats.booking.ShowClassesActivity;
import com.dorvotor.sats.campaigns.CampaignActivity;
import com.dorvotor.sats.helpers.SessionHelper;
import com.dorvotor.sats.menu.MenuData;
import com.dorvotor.sats.menu.MenuListAdapter;
import com.dorvotor.sats.mytraining.MyTrainingActivity;
import com.dorvotor.sats.mytraining.details.MyTrainingDetails;
import com.dorvotor.sats.views.SatsDialog;
import com.slidingmenu.lib.SlidingMenu;

import java.util.Observable;
import java.util.Observer;

import roboguice.util.temp.Ln;

public abstract class BaseFragmentActivity extends AppCompatActivity implements SatsActivityListener, AdapterView.OnItemClickListener, SatsErrorListener {
    
	/**
	 * Started in onStart if not already running, asked to stop in onStop, and handed to the
	 * application in onCreate and onStart so app-level code uses this screen's manager.
	 */
	protected SatsSpiceManager satsSpiceManager = new SatsSpiceManager(SATSService.class);

	public SatsSpiceManager getSpiceManager() {
		return satsSpiceManager;
	}
    
	private TextView customTitleTextView = null;
    private ImageView customMenuIcon;
    private Button customMenuTextIcon;
	protected SlidingMenu mSlidingMenu = null;
    protected View mActionBar = null;
    protected ImageView customActionIcon = null;
    private RelativeLayout customMenuAction;
    protected boolean mBackButton = false;
    /**
     * Set when this screen launches another one (the campaign screen or a menu entry), reset in
     * onResume, and read in onPause to set the should-show-campaign flag.
     */
    private boolean mOpenActivity = false;

	private BaseFragmentActivity mBaseFragmentActivity;
    
    /**
     * Taken from the "STARTTYPE" intent extra, with -1 when the extra is absent; startedAsRoot,
     * startedAsSub and startedAsResult compare against it.
     */
    private int mActivityStartType = -1;
    
    private LoginChangeUpdate mLoginChangeUpdate;
    
    /**
     * Menu entry to highlight. It stays null until attachSlideMenuToActivity runs, and while null
     * no entry is selected.
     */
    private Integer mMenuId = null;

	private RelativeLayout customActionLoader = null;
	
	/**
	 * Target of the refresh action. It is set by addRefreshButton, and refresh is skipped while it
	 * is null.
	 */
	private MyTrainingActivity myTrainingActivity;

	/**
	 * Target of the done action, set by addDoneButton.
	 */
	private MyTrainingDetails detailActivity;
    
    /**
     * Observes the user model so that a login change rebuilds the sliding menu entries.
     */
    class LoginChangeUpdate implements Observer {

        @Override
        public void update(Observable observable, Object data) {
            onLoginChangeUpdate();
        }
    }

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        logLifeCycle("onCreate()");
        
        trackActivity();
        
        // Window features must be requested before content is set; subclasses call setContentView
        // after super.onCreate, so the request runs in time.
        this.requestWindowFeature(Window.FEATURE_PROGRESS);
        Ln.getConfig().setLoggingLevel(Log.ERROR);
        
        mBaseFragmentActivity = this;

        mLoginChangeUpdate = new LoginChangeUpdate();
        
        // Holds a reference to this activity until onDestroy deletes the observer.
        SatsApplication.get().getUserModel().addObserver(mLoginChangeUpdate);

        parseBundle();

        SatsApplication.get().setSpiceManager(getSpiceManager());
        
        updatePersistentData(false);

		// "go_to_training" and "cancel_booking" are registered here. The receiver is unregistered in onDestroy.
		IntentFilter filter = new IntentFilter("go_to_training");
		filter.addAction("cancel_booking");
		LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
    }

	@Override
	public void setContentView(int layoutResID) {
		
		// Whatever layout the subclass passes is inflated into the inner_layout frame of
		// activity_root, so every screen gets the same action bar views.
		super.setContentView(com.dorvotor.sats.R.layout.activity_root);
		
		mActionBar = findViewById(com.dorvotor.sats.R.id.actionbar);
		customTitleTextView = (TextView)findViewById(com.dorvotor.sats.R.id.actionbar_title);
		customActionIcon = (ImageView)findViewById(com.dorvotor.sats.R.id.menu_button);
		customActionLoader = (RelativeLayout)findViewById(com.dorvotor.sats.R.id.actionbar_loader);
		customMenuIcon = (ImageView)findViewById(com.dorvotor.sats.R.id.actionbar_options_icon);
		customMenuTextIcon = (Button)findViewById(com.dorvotor.sats.R.id.actionbar_options_text_button);
		customMenuAction = (RelativeLayout)findViewById(com.dorvotor.sats.R.id.actionbar_options);
		
		LinearLayout sliderActivateArea = (LinearLayout) findViewById(R.id.homebutton);
		sliderActivateArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In back mode the home area acts as home. Otherwise it toggles the sliding menu,
                // and it does nothing when no menu is attached.
                if (mBackButton) {
                    onHomePressed();
                } else {
                    if (mSlidingMenu != null) {
                        if (mSlidingMenu.isBehindShowing()) {
                            mSlidingMenu.showAbove(true);
                        }
                        else {
                            mSlidingMenu.showBehind(true);
                        }
                    }
                }
            }
        });
		
		
		FrameLayout innerView = (FrameLayout)findViewById(com.dorvotor.sats.R.id.inner_layout);
		getLayoutInflater().inflate(layoutResID, innerView, true);
		// Every screen starts in back mode; subclasses switch afterwards with setActionBarAsMenu
		// or the other action bar setters.
		setActionBarAsBack();
	}
		
	@Override
	public void setTitle(int titleId) {
		// Unlike the CharSequence overload, this has no null check, so it needs setContentView to
		// have run first.
		this.customTitleTextView.setText(titleId);
	}

	public void updatePersistentData (boolean shouldForceUpdate) {
		SatsApplication.get().updatePersistentData(shouldForceUpdate);
	}

    private void parseBundle() {
        mActivityStartType = getIntent().getIntExtra("STARTTYPE", -1);

        if(startedAsRoot()){
        }
    }

	public boolean startedAsRoot() {
		return (mActivityStartType == SatsActivityIntent.STARTTYPE_START_AS_ROOT);
	}

	/**
	 * Both sub start types count, so a start with result is reported by both startedAsSub and
	 * startedAsResult.
	 */
	public boolean startedAsSub() {
		return (mActivityStartType == SatsActivityIntent.STARTTYPE_START_AS_SUB_WITH_RESULT || mActivityStartType == SatsActivityIntent.STARTTYPE_START_AS_SUB);
	}

    public boolean startedAsResult() {
		return (mActivityStartType == SatsActivityIntent.STARTTYPE_START_AS_SUB_WITH_RESULT);
	}
	
	private void trackActivity() {
	    // Screens whose getAnalyticsName returns null, such as GuideActivity, are not tracked.
	    if (getAnalyticsName() != null) {
	        SatsApplication.get().getAnalytics().trackView(getAnalyticsName());
	    }
	}
    
    @Override
    protected void onRestart() {
        logLifeCycle("onRestart()");
        super.onRestart();
    }



	@Override
    protected void onStart() {
        super.onStart();
        
        logLifeCycle("onStart()");

        // Set again on each start so the application holds the spice manager of the screen now in
        // front.
        SatsApplication.get().setSpiceManager(getSpiceManager());

        // Start the spice manager to manage web service calls.
        if (!satsSpiceManager.isStarted()) {
			satsSpiceManager.start(this);
        }
        
        if(mSlidingMenu!=null){
        	// Closes the sliding menu without animation whenever the screen comes back.
        	mSlidingMenu.showAbove(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        logLifeCycle("onResume()");

        // Back on screen, this screen has opened no other one yet.
        mOpenActivity = false;

        SatsApplication.get().getActivityManager().registerActivityListener(this);
        
        SatsApplication.get().getErrorManager().registerErrorListener(this);
        
        // The campaign opens only from a root-started screen outside the listed screen types,
        // while the app flag is set and an active campaign has not yet been shown. Pending web
        // requests are cancelled first. Example: the user opens a menu entry from screen A, so A's
        // onPause stores false and the next screen does not show the campaign; leaving the app
        // from A stores true instead.
        if ( !(this instanceof GuideActivity) &&
             !(this instanceof CampaignActivity) && 
             !(this instanceof ClassDetailActivity) &&
             !(this instanceof NewTrainingActivity) && 
             !(this instanceof ShowClassesActivity) && 
             SatsApplication.get().shouldShowCampaign()){
            if (startedAsRoot()) {
            	
                if ( SatsApplication.get().isActiveCampaign() && !SatsApplication.get().isCampaignShown() ) {
                    
                    if ( satsSpiceManager != null && satsSpiceManager.getPendingRequestCount() > 0 ) {
                        satsSpiceManager.cancelAllRequests();
                    }

                    startCampaignActivity();
                }
            }
        }
        
        SatsApplication.get().setApplicationVisible(true);
        
        // Rebuilt on every resume so login-dependent entries and the selection stay current.
        updateSlidingMenu(mMenuId);
        
    }

	private void startCampaignActivity() {
		// Clears the flag and marks a launch so that this screen's onPause keeps the flag false.
		SatsApplication.get().setShouldShowCampagin(false);
		mOpenActivity = true;
		Intent intent = new Intent(this, CampaignActivity.class);
		intent.putExtra("show_campaign", true);
		SatsApplication.get().getActivityManager().startActivityAsSub(intent);
	}

    @Override
    protected void onPause() {
    	
    	SatsApplication.get().getErrorManager().unRegisterErrorListener(this);

    	SatsApplication.get().getActivityManager().unRegisterActivityListener(this);
    	
        // The campaign screen itself leaves the flag as it is.
        if (!(this instanceof CampaignActivity)) {
            if (!mOpenActivity) {
                SatsApplication.get().setShouldShowCampagin(true);
            }
            else {
                SatsApplication.get().setShouldShowCampagin(false);
            }
        }
    	
    	SatsApplication.get().setApplicationVisible(false);

    	// Sends queued Google Analytics hits as the screen goes to the background.
    	GAServiceManager.getInstance().dispatch();
    	
        super.onPause();
        
        logLifeCycle("onPause()");
    }
    
    @Override
    protected void onStop() {
        
        logLifeCycle("onStop()");
        
        // Counterpart to the start in onStart.
        satsSpiceManager.shouldStop();

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        
        logLifeCycle("onDestroy()");
        
        // Pairs with the addObserver call in onCreate.
        SatsApplication.get().getUserModel().deleteObserver(mLoginChangeUpdate);

		// Pairs with the registerReceiver call in onCreate. Screens that are stopped but not
		// destroyed therefore still receive the broadcasts.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);

        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        
        super.onSaveInstanceState(outState);
        
        logLifeCycle("onSaveInstanceState()");
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        
        logLifeCycle("onRestoreInstanceState()");
    }
    

    @Override
    public void onStartActivity(SatsActivityIntent activityIntent) {
        // The activity manager performs the actual start, with this screen as the caller.
        SatsApplication.get().getActivityManager().handleSatsActivityIntent(activityIntent, this);
    }

    private void logLifeCycle(String log) {
        SATSLog.d("Life", getLocalClassName() + log);
    }
	
	 public void attachSlideMenuToActivity(int menuId) {
		 // Uses touch mode 1 by default.
		 attachSlideMenuToActivity(1, menuId);
	 }

	 public void checkSessionValidity(SessionValidityListener sessionValidityListener) {
		 SessionHelper.checkSessionValidity(sessionValidityListener);
	 }

	 @SuppressLint("NewApi")
	 public void attachSlideMenuToActivity(int touchMode, int menuId) {
		mMenuId = menuId;

		Display display = getWindowManager().getDefaultDisplay();
		Point windowSize = new Point();

		// Display.getSize exists only from API 13, so older devices use the deprecated getWidth
		// and getHeight.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
			windowSize = new Point(display.getWidth(), display.getHeight());
		} else {
			display.getSize(windowSize);
		}

		mSlidingMenu = new SlidingMenu(this);

		mSlidingMenu.setMenu(R.layout.main_menu);
		SlidingMenu.attachSlidingMenu(this, mSlidingMenu, false);

		mSlidingMenu.setMode(SlidingMenu.LEFT);
		mSlidingMenu.setTouchModeAbove(touchMode);
		// The menu takes 70% of the screen width; for example, a 1080 px wide screen gives 756 px.
		mSlidingMenu.setBehindWidth((int) (windowSize.x * 0.70f));
		mSlidingMenu.setShadowDrawable(R.drawable.defaultshadow);
		mSlidingMenu.setShadowWidthRes(R.dimen.main_menu_item_margin);
		mSlidingMenu.setFadeEnabled(false);
		mSlidingMenu.setSlidingEnabled(true);

		// The menu starts hidden, with the content shown.
		mSlidingMenu.showAbove();

		updateSlidingMenu(mMenuId);
	}
	 
	/**
	 * A new adapter is built from MenuData.getMenuMain() on each call. The method does nothing
	 * before a menu is attached, and a null menuId leaves no entry selected.
	 */
	protected void updateSlidingMenu(Integer menuId) {
		
		if(mSlidingMenu!=null){
			
			ListView listView = (ListView) mSlidingMenu.getRootView().findViewById(R.id.main_menu_list);
			MenuListAdapter adapter = new MenuListAdapter(this, R.layout.main_menu_item, MenuData.getMenuMain());
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);

			if ( menuId != null ) {
				adapter.setSelectedItem(menuId);
			}

		}
	}

	public void onLoginChangeUpdate() {
		updateSlidingMenu(mMenuId);
	}
    
    public void setOpenActivity(boolean value) {
        mOpenActivity = value;
    }

    public abstract String getAnalyticsName();

    
    /**
     * Screens started as sub return straight to home through the activity manager; the others
     * behave as if back were pressed.
     */
    public void onHomePressed() {
    	SATSLog.d("Life", "BaseFragmentActivity::onHomePressed()");
    	if ( startedAsSub() ) {
    	    SatsApplication.get().getActivityManager().goBackToHome();
    	} else {
    	    onBackPressed();
    	}
    }

	@Override
	public void onBackPressed() {
		SATSLog.d("Life", "BaseFragmentActivity::onBackPressed()");
		SatsApplication.get().setShouldShowCampagin(false);
		// Fragments on the back stack are popped first. With an empty stack, a root screen whose
		// menu is closed opens the menu, and a second back press with the menu open navigates
		// back; other screens navigate back at once.
		if ( getSupportFragmentManager().getBackStackEntryCount() == 0 ) {
			if (startedAsRoot()) {
				if (mSlidingMenu != null && !mSlidingMenu.isBehindShowing()) {
					mSlidingMenu.toggle();
				} else {
					SatsApplication.get().getActivityManager().goBack();
				}
			} else {
				SatsApplication.get().getActivityManager().goBack();
			}
		} else {
			getSupportFragmentManager().popBackStack();
		}
	}
    
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        SATSLog.d("Life", "BaseFragmentActivity::onItemClick()");
		MenuData.MenuItem menuItem = (MenuData.MenuItem) parent.getAdapter().getItem(position);
        Uri menuUri = menuItem.getUri();

		// Tapping the entry of the current screen just closes the menu.
		if(((MenuListAdapter)parent.getAdapter()).isSelectedItem(position)) {
		    mSlidingMenu.showAbove();
        } else {
            // Login opens as a sub screen, tagged with LOGIN_STARTED_FROM "MENU". Settings and all
            // other entries open as root, and only the other entries are passed to trackGAEvent.
            if (menuItem instanceof MenuData.LoginItem) {
                Intent intent = SatsApplication.get().getIntentFromUri(menuUri);
                intent.putExtra("LOGIN_STARTED_FROM", "MENU");
                SatsApplication.get().getActivityManager().startActivityAsSub(intent);
            } else if (menuItem instanceof MenuData.SettingItem ) {
            	Intent intent = SatsApplication.get().getIntentFromUri(menuUri);
            	SatsApplication.get().getActivityManager().startActivityAsRoot(intent);
            } else {
                Intent intent = SatsApplication.get().getIntentFromUri(menuUri);
                SatsApplication.get().getActivityManager().startActivityAsRoot(intent);
                trackGAEvent(menuItem);
            }
			// Marks the launch so that onPause stores false for the campaign flag.
			mOpenActivity = true;
		}

	}

	protected void trackGAEvent(MenuData.MenuItem menuItem) {
		// Only three menu URIs send an analytics event; any other entry is ignored.
		switch ( menuItem.getUriResId() ) {
		case R.string.main_menu_findcenter_uri:
			SatsApplication.get().getAnalytics().trackEvent(GACategory.FindCenter, GAAction.FindCenterClick);
			break;
		case R.string.main_menu_pt_uri:
			SatsApplication.get().getAnalytics().trackEvent(GACategory.PersonalTrainer, GAAction.PersonalTrainerClick);
			break;
		case R.string.main_menu_online_training_uri:
			SatsApplication.get().getAnalytics().trackEvent(GACategory.Online, GAAction.OnlineClick);
			break;
		default:
			break;
		}
	}
	
	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	@SuppressLint("InlinedApi")
	@Override
    public void setTitle(CharSequence title) {
		if (customTitleTextView != null) {
			customTitleTextView.setText(title);
		}
    }

    /**
     * Shows the given icon and binds a click on the options area to the action code. ACTION_DONE
     * swaps the icon for the text button, and both controls call saveData on the activity set by
     * addDoneButton. ACTION_INFO shows the info dialog for the given activity, ACTION_REFRESH
     * calls fetchData when a training screen is set, and any other code does nothing on click.
     */
    public boolean createOptionsMenu(int drawableId, int action, Activity activity) {
        customMenuIcon.setImageResource(drawableId);
        customMenuIcon.setVisibility(View.VISIBLE);

		if (action == ACTION_DONE) {
			customMenuIcon.setVisibility(View.GONE);
			customMenuTextIcon.setVisibility(View.VISIBLE);
			customMenuTextIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					detailActivity.saveData();
				}
			});
		} else {
			customMenuIcon.setVisibility(View.VISIBLE);
			customMenuTextIcon.setVisibility(View.GONE);
		}
        
        customMenuAction.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                switch (action) {
                case ACTION_INFO:
                    showInfoPopUp(activity);
                    break;
				case ACTION_DONE:
					detailActivity.saveData();
					break;
				case ACTION_REFRESH:
					if(myTrainingActivity != null) {
						myTrainingActivity.fetchData();
					}
					break;
                }
            }
        });
        return true;
    }

	/**
	 * Uses a listener supplied by the caller and leaves the text button's visibility unchanged.
	 */
	public boolean createOptionsMenu(int drawableId, View.OnClickListener listener) {
		customMenuIcon.setImageResource(drawableId);
		customMenuIcon.setVisibility(View.VISIBLE);
		customMenuAction.setOnClickListener(listener);
		return true;
	}


	/**
	 * Action codes understood by the three-argument createOptionsMenu.
	 */
	public static final int ACTION_INFO = 1;
	public static final int ACTION_REFRESH = 2;
	public static final int ACTION_DONE = 3;


	/**
	 * Shows the progress area inside the custom action bar.
	 */
	public void showLoader() {
		customActionLoader.setVisibility(View.VISIBLE);
	}

	public void hideLoader() {
		customActionLoader.setVisibility(View.GONE);
	}

	/**
	 * The refresh drawable is set, but the done mode hides that icon in favour of the text button.
	 */
	public void addDoneButton(MyTrainingDetails activity) {
		this.detailActivity = activity;
		// The given activity receives saveData from the button.
		createOptionsMenu(R.drawable.refresh_icon, ACTION_DONE, this);
	}

	public void addRefreshButton(MyTrainingActivity activity) {
		myTrainingActivity = activity;
		// Refresh calls fetchData on the given activity.
		createOptionsMenu(R.drawable.refresh_icon, ACTION_REFRESH, this);
	}

	/**
	 * Menu mode: the home area toggles the sliding menu.
	 */
	public void setActionBarAsMenu() {
        mBackButton = false;
        customActionIcon.setVisibility(View.VISIBLE);
        customActionIcon.setImageResource(R.drawable.actionbar_meny_icon);
    }

	/**
	 * Clears back mode, so if the bar is shown again its home area toggles the menu.
	 */
	public void hideActionBar() {
		mBackButton = false;
		mActionBar.setVisibility(View.GONE);
	}

	public void showActionBar() {
		mBackButton = false;
		mActionBar.setVisibility(View.VISIBLE);
	}

    /**
     * Resource 0 clears the image but keeps the view visible, and the home area still toggles the
     * menu.
     */
    public void setActionBarAsDisabled() {
        mBackButton = false;
        customActionIcon.setVisibility(View.VISIBLE);
        customActionIcon.setImageResource(0);
    }
    
    /**
     * Hides the action icon; the home area still toggles the sliding menu if one is attached.
     */
    public void setActionForSettingPage() {
        mBackButton = false;
        customActionIcon.setVisibility(View.GONE);
        customActionIcon.setBackgroundColor(Color.RED);
    }    
    
    /**
     * Back mode: the home area calls onHomePressed.
     */
    public void setActionBarAsBack() {
        mBackButton = true;
        customActionIcon.setVisibility(View.VISIBLE);
        customActionIcon.setImageResource(R.drawable.actionbar_back_icon);
    }
    
    /**
     * Shows a one-button dialog without a title. Its cancel and OK listeners are both empty.
     */
    private void showInfoPopUp(Activity activity) {
        (new SatsDialog(activity, true, new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {

            }
        }))
        .setContentMode(SatsDialog.MESSAGE_MODE_ONE_BUTTON_NO_TITLE)
        .setTitle(getResources().getString(R.string.login_info).toUpperCase())
            .setMessage(getResources().getString(R.string.login_info_text))
            .setPositiveButtonText(
                    getResources().getString(R.string.ok))
            .setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {                    
                }
            }).show();
    }
    
    @Override
    public void onError(final SatsError satsError) {
    	// The error manager handles every error, with this screen passed as context.
    	SatsApplication.get().getErrorManager().handleGenericError(satsError, this);
    }

	// Refreshes or returns to my training when a booking related broadcast arrives.
	private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// For "go_to_training", the my-training screen refreshes in place, and any other
			// screen asks the activity manager to return to my training with forced recreation.
			// "cancel_booking" only refreshes the my-training screen and is ignored elsewhere.
			if(action.equals("go_to_training")){
				if(mBaseFragmentActivity instanceof MyTrainingActivity) {
					((MyTrainingActivity) mBaseFragmentActivity).fetchData();
				}else {
					SatsApplication.get().getActivityManager().goBackToMyTrainingForceRecreate();
				}
			}else if(action.equals("cancel_booking")) {
				if(mBaseFragmentActivity instanceof MyTrainingActivity) {
					((MyTrainingActivity) mBaseFragmentActivity).fetchData();
				}
			}
		}
	};
}
