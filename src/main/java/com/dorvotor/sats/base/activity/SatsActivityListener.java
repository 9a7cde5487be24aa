/*
 * Receives the pending navigation request that SatsActivityManager hands over on the main thread.
 */
package com.dorvotor.sats.base.activity;

public interface SatsActivityListener {
	void onStartActivity(SatsActivityIntent intent);
}
