/*
 * A SpiceManager that adds nothing of its own; the constructor only passes on the service class
 * whose requests it runs.
 */
package com.dorvotor.sats.api.interfaces;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.SpiceService;

/**
 * The app's SpiceManager; each screen creates one bound to SATSService.
 */
public class SatsSpiceManager extends SpiceManager {

	public SatsSpiceManager(Class<? extends SpiceService> spiceServiceClass) {
		super(spiceServiceClass);
	}
}
