/*
 * Callback pair reporting whether the current session is still valid or has expired.
 */
package com.dorvotor.sats.api.interfaces;

public interface SessionValidityListener {
    void onSessionValid();

    void onsessionExpired();
}
