/*
 * Clears locally stored user state, fully for logout or partly for a language switch.
 */
package com.dorvotor.sats.settings;

import com.dorvotor.sats.base.SatsApplication;
import com.dorvotor.sats.base.util.SharedPreferencesHelper;
import com.dorvotor.sats.login.ProfileOnlineImage;

/**
 * Logout class for logout or language switchng. Clears locally saved items.
 */
public class Logout{

    public void performLogout(){
        SharedPreferencesHelper.eraseSelectedCenter();
        SharedPreferencesHelper.eraseUserModel();
        SharedPreferencesHelper.eraseUserData();
        SharedPreferencesHelper.reSetMyDietReceptFlag();
        SharedPreferencesHelper.eraseToken();
        // Besides the stored copies, the in-memory user model is also reset to null.
        SatsApplication.get().getUserModel().updateUserModel(null);
        SharedPreferencesHelper.setLoggedIn(false);
        SharedPreferencesHelper.setReceiveNotifications(false);
        ProfileOnlineImage.RemoveProfileImage();
    }

    /**
     * Unlike logout, this does not call eraseUserData or eraseUserModel; CountryActivity reads the
     * stored user name and password right after it to log in again.
     */
    public void performLanguageSwitch(){
        SharedPreferencesHelper.reSetMyDietReceptFlag();
        SharedPreferencesHelper.eraseToken();
        SharedPreferencesHelper.eraseSelectedCenter();
    }
}
