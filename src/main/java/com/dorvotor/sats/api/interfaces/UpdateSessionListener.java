/*
 * Handles the result of a login request used to refresh the session. On success it marks
 * persistent data for update, stores the returned user and token, resets the login-attempt counter
 * and then tells its UpdateSession callback. On failure it tells the callback first. Then, for a
 * 401 server error, it counts the attempt, or logs the user out once the stored count reaches the
 * limit.
 */
package com.dorvotor.sats.api.interfaces;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.dorvotor.sats.api.model.ErrorModel;
import com.dorvotor.sats.api.model.LoginModel;
import com.dorvotor.sats.api.request.DataRequest;
import com.dorvotor.sats.base.SatsApplication;
import com.dorvotor.sats.base.util.SharedPreferencesHelper;
import com.dorvotor.sats.login.LoginExceededMaxTriesException;
import com.dorvotor.sats.settings.Logout;

public class UpdateSessionListener implements SatsRequestListener<LoginModel>{

    private UpdateSession mListener;

    public UpdateSessionListener(UpdateSession listener){
        super();
        mListener = listener;
    }

    @Override
    public void onRequestFailure(SpiceException spiceException) {
        mListener.onSessionUpdatedFailure();

        // Only a failure whose cause's cause is a SatsException is examined further; any other
        // failure ends after the callback.
        if (spiceException.getCause() != null && spiceException.getCause().getCause() instanceof DataRequest.SatsException) {
            ErrorModel e = ((DataRequest.SatsException) spiceException.getCause().getCause()).getModel();

            if (e.getStatusCode() == 401) {

                // Log user out once the number of login attempts reaches the limit
                try {
                    int numOfAttempts = SharedPreferencesHelper.getNumOfLoginAttempts();
                    // A count at or above the limit logs out without incrementing, and a count
                    // below it grows by one. The logout therefore comes on the failure after the
                    // count reaches the limit.
                    if (numOfAttempts >= SharedPreferencesHelper.MAX_NUM_OF_LOGIN_TRIES) {

                        Logout l = new Logout();
                        l.performLogout();
                    } else {
                        SharedPreferencesHelper.incrementNumberOfLoginAttempts();
                    }

                } catch (LoginExceededMaxTriesException erx) {

                    /// erase the stored user
                    SharedPreferencesHelper.eraseUserModel();
                }

            }
        }
    }

    @Override
    public void onRequestSuccess(LoginModel loginModel) {

        SatsApplication.get().updatePersistentData(true);
        // Saving comes before the callback so the callback sees the new user and token; a null
        // response saves nothing but still reports success.
        saveUserData(loginModel);
        mListener.onSessionUpdatedSuccess();
    }


    private void saveUserData(LoginModel response) {

        if (response != null) {
            SharedPreferencesHelper.saveUserModel(response.getUser());
            SharedPreferencesHelper.saveToken(response.getToken());

            SharedPreferencesHelper.resetLoginAttempts();
        }
    }

    @Override
    public void onPreRequest() {

    }
}
