/*
 * Holds its own spice manager for SATS web service calls and declares a callback interface that
 * signals when fetched data is ready.
 */
package com.dorvotor.sats.base;

import com.dorvotor.sats.api.interfaces.SatsSpiceManager;
import com.dorvotor.sats.api.service.SATSService;

public class DataCenter {
	
	
	protected SatsSpiceManager mSatsSpiceManager = new SatsSpiceManager(SATSService.class);

	public SatsSpiceManager getSpiceManager() {
		return mSatsSpiceManager;
	}

	public interface FetchDataListener {
		public void onDataReady();
	}

}
