/*
 * Queues reported errors from any thread and delivers them to one registered listener through a
 * main-looper Handler, while handleGenericError offers a basic dialog showing an error's type,
 * code and message.
 */
package com.dorvotor.sats.base.error;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dorvotor.sats.base.SATSLog;

import java.util.ArrayList;
import java.util.List;

public class SatsErrorManager { 

	SatsErrorListener mErrorListener = null;
	
	/**
	 * Errors wait here while no listener is registered; each later pass retries them rather than
	 * dropping them.
	 */
	List<SatsError> mErrorQueue = new ArrayList<SatsError>();
	Object mLock = new Object();
	
	Handler mHandler = new Handler(Looper.getMainLooper(), new ErrorMessageHandler());
	
	public void registerErrorListener(SatsErrorListener errorListener) {
		synchronized(mLock) {
			mErrorListener = errorListener;
			SATSLog.d("Test", "ErrorListener Registered");
		}
	}
	
	public void unRegisterErrorListener(SatsErrorListener errorListener) {
		synchronized(mLock) {
			if(mErrorListener == errorListener)
				mErrorListener = null;
		}
	}
	
	public void reportError(SatsError error) {
		synchronized(mLock) {
			mErrorQueue.add(error);
		}
		mHandler.sendEmptyMessage(0);
	}
	
	public void handleGenericError(SatsError error, Context context) {
		AlertDialog errorDialog = new AlertDialog.Builder(context)
      .setTitle("Error")
      .setMessage("Error Type: " + error.errorType + "\n" +
				"Error Code: " + error.errorCode + "\n" +
				"Error Message:\n" + error.errorMessage)
      .create();
			errorDialog.show();
	}
	
	/**
	 * Delivers queued errors one at a time in FIFO order. While errors remain, the next pass is
	 * posted 10000 ms later, so the main thread never waits.
	 */
	public class ErrorMessageHandler implements Handler.Callback {
		@Override
		public boolean handleMessage(Message msg) {
			
			
			if(mErrorQueue.size() > 0) {
				
				synchronized (mLock) {
					// The size is checked again under the lock that reportError adds under.
					if(mErrorListener != null && mErrorQueue.size() > 0) {
						SatsError error = mErrorQueue.get(0);
						mErrorQueue.remove(0);
						mErrorListener.onError(error);
					}
				}
				
				// Clears the extra passes posted by repeated reportError calls before
				// rescheduling. Example: three quick reports post three messages; the first pass
				// delivers error 1, removes the other two and schedules one pass, so error 2
				// arrives 10 s later and error 3 after 20 s unless a new report posts sooner.
				mHandler.removeMessages(0);
				if(mErrorQueue.size() > 0) {
					mHandler.sendEmptyMessageDelayed(0, 10000);
				}
			}
			
			return true;
		}
	}
	
	
}
