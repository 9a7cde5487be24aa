/*
 * Routes navigation requests to activities through one pending slot and a registered listener.
 * Callers on any thread wrap an Intent in a SatsActivityIntent, store it in mIntent under mLock
 * and post a message to a main-looper Handler; handleMessage then empties the slot and passes the
 * request to the listener. handleSatsActivityIntent performs the start, finish and transition for
 * a given activity, tracking in mCurrentRoot the class sub screens were opened from so the go-home
 * types can return to it. Each back request calls setShouldShowCampagin(false) first.
 */
package com.dorvotor.sats.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dorvotor.sats.R;
import com.dorvotor.sats.base.SATSLog;
import com.dorvotor.sats.base.SatsApplication;
import com.dorvotor.sats.mytraining.MyTrainingActivity;

public class SatsActivityManager implements Handler.Callback{ 

	/**
	 * Only one listener is held; registering again replaces the previous one.
	 */
	SatsActivityListener mActivityListener = null;
	/**
	 * Single pending request: a second startActivity before the handler runs overwrites the first,
	 * and the later message finds the slot empty and logs an error.
	 */
	SatsActivityIntent mIntent = null;
	
	Object mLock = new Object();	
	/**
	 * Class the current sub screens were opened from, the target of the go-home types; null until
	 * a sub start or go-home records one, and reset by a root start or the My Training return.
	 */
	Class<?> mCurrentRoot = null;
	
	/**
	 * Bound to the main looper, so handleMessage and the listener run on the UI thread whichever
	 * thread posts.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper(), this);
	
	public void registerActivityListener(SatsActivityListener activityListener) {
		synchronized(mLock) {
			mActivityListener = activityListener;
			SATSLog.d("Test", "ActivityListener Registered");
		}
	}
	
	/**
	 * Clears only when the given listener is the registered one, so a late unregister from an old
	 * screen keeps a newer listener.
	 */
	public void unRegisterActivityListener(SatsActivityListener activityListener) {
		synchronized(mLock) {
			if(mActivityListener == activityListener)
				mActivityListener = null;
		}
	}
	
	/**
	 * Only stores the request and posts a message, so it returns before any navigation happens.
	 */
	public synchronized void startActivity(SatsActivityIntent _intent) {
		synchronized(mLock) {
			mIntent = _intent;
		}
		
		mHandler.sendEmptyMessage(0);
	}
	
	public void startActivityAsRoot(Intent _intent) {
		SatsActivityIntent intent = new SatsActivityIntent(SatsActivityIntent.STARTTYPE_START_AS_ROOT, _intent, 0);

		startActivity(intent);
	}
	
	public void startActivityAsSub(Intent _intent) {
		SatsActivityIntent intent = new SatsActivityIntent(SatsActivityIntent.STARTTYPE_START_AS_SUB, _intent, 0);

		startActivity(intent);
	}
	
	public void startActivityForResultAsSub(Intent _intent, int requestCode) {
		SatsActivityIntent intent = new SatsActivityIntent(SatsActivityIntent.STARTTYPE_START_AS_SUB_WITH_RESULT, _intent, requestCode);

		startActivity(intent);
	}
	
	public void goBackToHome() {
		SatsActivityIntent intent = new SatsActivityIntent(SatsActivityIntent.STARTTYPE_GO_BACK_HOME, null, 0);
		SatsApplication.get().setShouldShowCampagin(false);
		startActivity(intent);
	}
	
	public void goBackToHomeForceRecreate() {
		SatsActivityIntent intent = new SatsActivityIntent(SatsActivityIntent.STARTTYPE_GO_BACK_HOME_FORCE_RECREATE, null, 0);
		SatsApplication.get().setShouldShowCampagin(false);
		startActivity(intent);
	}
	public void goBackToMyTrainingForceRecreate() {
		SatsActivityIntent intent = new SatsActivityIntent(SatsActivityIntent.STARTTYPE_GO_BACK_TO_MY_TRAINING_FORCE_RECREATE, null, 0);
		SatsApplication.get().setShouldShowCampagin(false);
		startActivity(intent);
	}
	public void goBackToSATSYOUForceRecreate() {
		SatsActivityIntent intent = new SatsActivityIntent(SatsActivityIntent.STARTTYPE_GO_BACK_TO_SATS_YOU_FORCE_RECREATE, null, 0);
		SatsApplication.get().setShouldShowCampagin(false);
		startActivity(intent);
	}
	
	public void goBack() {
		SatsActivityIntent intent = new SatsActivityIntent(SatsActivityIntent.STARTTYPE_GO_BACK, null, 0);
		SatsApplication.get().setShouldShowCampagin(false);
		startActivity(intent);
	}
	
	public void goBackWithResult(int resultCode) {
		// The result code travels in the requestCode field and reaches setResult in
		// handleSatsActivityIntent.
		SatsActivityIntent intent = new SatsActivityIntent(SatsActivityIntent.STARTTYPE_GO_BACK_WITH_RESULT, null, resultCode);
		SatsApplication.get().setShouldShowCampagin(false);
		startActivity(intent);
	}

	public void handleSatsActivityIntent(SatsActivityIntent intent, Activity currentActivity) {
		
		SATSLog.d("Life", "handleSatsActivityIntent() " + intent.startType + " - " + currentActivity.getClass().getName() + " - " + intent.intent);
		
		if(intent.startType == SatsActivityIntent.STARTTYPE_START_AS_ROOT) {
			// A new root starts a fresh history, so the remembered root is dropped and the calling
			// activity is finished behind the new one.
			mCurrentRoot = null;
			currentActivity.startActivity(intent.intent);
			currentActivity.overridePendingTransition(R.anim.slide_activity_in_on_replace, R.anim.slide_activity_out_on_replace);
			
			currentActivity.finish();
		}
		else if(intent.startType == SatsActivityIntent.STARTTYPE_START_AS_SUB) {
			// The first sub start records the caller's class and later ones keep it. Example: root
			// A opens B (mCurrentRoot = A), B opens C (still A), and go-home from C targets A.
			if(mCurrentRoot == null) {
				mCurrentRoot = currentActivity.getClass();

			}
			currentActivity.startActivity(intent.intent);
			currentActivity.overridePendingTransition(R.anim.slide_activity_in_on_replace, R.anim.slide_activity_out_on_replace);
		}
		else if(intent.startType == SatsActivityIntent.STARTTYPE_START_AS_SUB_WITH_RESULT) {
			if(mCurrentRoot == null) {
				mCurrentRoot = currentActivity.getClass();
			}
			currentActivity.startActivityForResult(intent.intent, intent.requestCode);
			currentActivity.overridePendingTransition(R.anim.slide_activity_in_on_replace, R.anim.slide_activity_out_on_replace);
		}
		else if(intent.startType == SatsActivityIntent.STARTTYPE_GO_BACK_HOME) {
			
			// With nothing recorded, the current activity's own class becomes the target.
			if(mCurrentRoot == null) {
				mCurrentRoot = currentActivity.getClass();
			}
			
			Intent startActivityIntent = new Intent(SatsApplication.get(), mCurrentRoot);
			// CLEAR_TOP drops the screens above the root; with SINGLE_TOP an existing root
			// instance receives the intent in onNewIntent instead of being recreated.
			startActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivityIntent.putExtra(SatsActivityIntent.BUNDLE_IDENTIFIER_STARTTYPE, SatsActivityIntent.STARTTYPE_START_AS_ROOT);

			currentActivity.startActivity(startActivityIntent);
			currentActivity.overridePendingTransition(R.anim.slide_activity_out_on_back, R.anim.slide_activity_in_on_back);
		}
		else if(intent.startType == SatsActivityIntent.STARTTYPE_GO_BACK_HOME_FORCE_RECREATE) {
			
			if(mCurrentRoot == null) {
				mCurrentRoot = currentActivity.getClass();
			}
			
			Intent startActivityIntent = new Intent(SatsApplication.get(), mCurrentRoot);
			// CLEAR_TOP without SINGLE_TOP finishes a standard-launch root and creates a new
			// instance, which is the recreate in this type.
			startActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityIntent.putExtra(SatsActivityIntent.BUNDLE_IDENTIFIER_STARTTYPE, SatsActivityIntent.STARTTYPE_START_AS_ROOT);

			currentActivity.startActivity(startActivityIntent);
			currentActivity.overridePendingTransition(R.anim.slide_activity_out_on_back, R.anim.slide_activity_in_on_back);
		}
		else if(intent.startType == SatsActivityIntent.STARTTYPE_GO_BACK_TO_MY_TRAINING_FORCE_RECREATE) {
			// My Training becomes the only screen, so the remembered root is cleared as for a new root.
			mCurrentRoot = null;
			Intent startActivityIntent = new Intent(SatsApplication.get(), MyTrainingActivity.class);
			// setFlags overwrites any earlier flags; CLEAR_TASK only takes effect together with
			// NEW_TASK.
			startActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivityIntent.putExtra(SatsActivityIntent.BUNDLE_IDENTIFIER_STARTTYPE, SatsActivityIntent.STARTTYPE_START_AS_ROOT);

			currentActivity.startActivity(startActivityIntent);
			currentActivity.overridePendingTransition(R.anim.slide_activity_out_on_back, R.anim.slide_activity_in_on_back);
			currentActivity.finish();
		}
		else if(intent.startType == SatsActivityIntent.STARTTYPE_GO_BACK) {
			currentActivity.finish();
			currentActivity.overridePendingTransition(R.anim.slide_activity_out_on_back, R.anim.slide_activity_in_on_back);
		}
		else if(intent.startType == SatsActivityIntent.STARTTYPE_GO_BACK_WITH_RESULT) {
			currentActivity.setResult(intent.requestCode);
			currentActivity.finish();
			
			currentActivity.overridePendingTransition(R.anim.slide_activity_out_on_back, R.anim.slide_activity_in_on_back);
		}
		
	}

	@Override
	public boolean handleMessage(Message msg) {
		
		SatsActivityIntent intent = null;
		
		// Reading, clearing and delivering all happen under mLock, so a concurrent startActivity
		// waits until the listener returns.
		synchronized (mLock) {
			if(mIntent != null) {
				if(mActivityListener != null) {
					if(mIntent != null) {
						intent = mIntent;
						mIntent = null;
						mActivityListener.onStartActivity(intent);
					}
				}
				else {
					SATSLog.e("SatsActivityManager", "No ActivityListener Present!");
				}
			}
			else {
				SATSLog.e("SatsActivityManager", "No Intent to handle!");
			}
		}
		
		return true;
	}
}
