/*
 * Callback pair signalling whether a session refresh succeeded or failed.
 */
package com.dorvotor.sats.api.interfaces;

public interface UpdateSession {
    void onSessionUpdatedSuccess();

    void onSessionUpdatedFailure();
}
