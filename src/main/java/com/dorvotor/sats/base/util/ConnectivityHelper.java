/*
 * Reports whether the device has no usable network, asking the connectivity service of the
 * application-wide context.
 */
package com.dorvotor.sats.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorvotor.sats.base.SatsApplication;

public class ConnectivityHelper{

    public static boolean isOffline(){
        ConnectivityManager cm = (ConnectivityManager) SatsApplication.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // No active network, or one neither connected nor connecting, counts as offline.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return false;
        }
        return true;
    }
}
