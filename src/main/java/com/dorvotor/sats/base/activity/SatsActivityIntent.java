/*
 * Bundles a navigation request: a start type code, an optional Android Intent and a request code,
 * which SatsActivityManager stores and later hands to its listener.
 */
package com.dorvotor.sats.base.activity;

import android.content.Intent;

public class SatsActivityIntent {
	public static final String BUNDLE_IDENTIFIER_ROOTCLASS = "ROOTCLASS";
	public static final String BUNDLE_IDENTIFIER_STARTTYPE = "STARTTYPE";
	
	public static final int STARTTYPE_START_AS_ROOT = 0;
	public static final int STARTTYPE_START_AS_SUB = 1;
	public static final int STARTTYPE_START_AS_SUB_WITH_RESULT = 2;
	public static final int STARTTYPE_GO_BACK = 3;
	public static final int STARTTYPE_GO_BACK_HOME = 4;
	public static final int STARTTYPE_GO_BACK_HOME_FORCE_RECREATE = 5;
	public static final int STARTTYPE_GO_BACK_WITH_RESULT = 6;
	public static final int STARTTYPE_GO_BACK_TO_MY_TRAINING_FORCE_RECREATE = 7;
	public static final int STARTTYPE_GO_BACK_TO_SATS_YOU_FORCE_RECREATE = 8;
	
	public final int startType;
	public final Intent intent;
	public final int requestCode;
	
	/**
	 * When an Intent is given, the start type is also written into it as the STARTTYPE extra, so
	 * the started activity can read how it was opened; back requests pass null and write nothing.
	 */
	public SatsActivityIntent(int startType, Intent intent, int requestCode) {
		this.startType = startType;
		this.intent = intent;
		this.requestCode = requestCode;
		
		if(this.intent != null) {
			this.intent.putExtra(BUNDLE_IDENTIFIER_STARTTYPE, startType);
		}
	}
}
