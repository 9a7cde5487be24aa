/*
 * Decides whether an authorized call may go ahead by checking the login state and the stored token
 * expiry. When the token has expired, it logs in again with the saved username and password. The
 * caller learns the outcome only through SessionValidityListener, bridged from
 * UpdateSessionListener by an anonymous UpdateSession.
 */
package com.dorvotor.sats.helpers;

import com.dorvotor.sats.api.interfaces.SessionValidityListener;
import com.dorvotor.sats.api.interfaces.UpdateSession;
import com.dorvotor.sats.api.interfaces.UpdateSessionListener;
import com.dorvotor.sats.api.request.AuthRequest;
import com.dorvotor.sats.base.SatsApplication;
import com.dorvotor.sats.base.util.SharedPreferencesHelper;

/**
 * Makes sure a valid token is stored before an authorized request goes out.
 */
public class SessionHelper {

    /**
     * Answers exactly one of the listener's callbacks, on the main thread: at once when the stored
     * token is still valid or nobody is logged in, otherwise after logging in again with the
     * stored credentials (UpdateSessionListener saves the new token).
     */
    public static void checkSessionValidity(final SessionValidityListener listener) {
        if (!SatsApplication.get().isLoggedIn()) {
            // Being logged out is reported the same way as an expired session.
            listener.onsessionExpired();
        } else if (SharedPreferencesHelper.getTokenExpiryTime() > System.currentTimeMillis()) {
            listener.onSessionValid();
        } else {
            // Reached when the stored expiry is at or before the current wall-clock time, so an
            // expiry exactly equal to now counts as expired.
            AuthRequest authRequest = new AuthRequest(SharedPreferencesHelper.getUserName(), SharedPreferencesHelper.getPassWord());
            UpdateSessionListener updateSessionListener = new UpdateSessionListener(new UpdateSession() {
                @Override
                public void onSessionUpdatedSuccess() {
                    // Success and failure map one-to-one onto the caller's two callbacks.
                    listener.onSessionValid();
                }

                @Override
                public void onSessionUpdatedFailure() {
                    listener.onsessionExpired();
                }
            });
            // Returns at once; the listener is called later from the request's callbacks.
            SatsApplication.get().getSpiceManager().execute(authRequest, updateSessionListener);
        }
    }
}
