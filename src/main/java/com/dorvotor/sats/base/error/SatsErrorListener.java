/*
 * Receives queued errors that SatsErrorManager delivers one at a time on the main thread.
 */
package com.dorvotor.sats.base.error;

public interface SatsErrorListener {
	void onError(SatsError error);
}
