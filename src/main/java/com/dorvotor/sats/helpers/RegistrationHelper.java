/*
 * Stores the push registration id in the app's shared preferences and sends it to the backend as a
 * device registration request. getRegistrationId and storeRegistrationId read and write the same
 * preference key. sendRegistrationIdToBackend combines that id with the logged-in user's id and
 * the device's ANDROID_ID, and runs the request through the app's spice manager.
 */
package com.dorvotor.sats.helpers;

import android.content.Context;
import android.provider.Settings;

import com.octo.android.robospice.request.listener.RequestListener;
import com.dorvotor.sats.api.model.DeviceRegistrationModel;
import com.dorvotor.sats.api.request.DeviceRegistrationRequest;
import com.dorvotor.sats.base.SatsApplication;

import java.io.InputStream;

/**
 * Keeps the device's push registration id and sends it, with the user's notification choice, to
 * the backend.
 */
public class RegistrationHelper {

    private static final String PROPERTY_REG_ID = "registration_id";
    private static final String DEVICE_TYPE = "android";

    /**
     * The push service ships with the app, so it is always available.
     */
    public static boolean checkPlayServices(Context context) {
        return true;
    }

    /**
     * The stored registration id, or "" when none is stored.
     */
    public static String getRegistrationId(Context context) {
        // The empty default lets callers test isEmpty instead of checking for null.
        return SatsApplication.get().getSharedPreference().getString(PROPERTY_REG_ID, "");
    }

    public static void storeRegistrationId(Context context, String regId) {
        // commit writes the preference synchronously before returning.
        SatsApplication.get().getSharedPreference().edit().putString(PROPERTY_REG_ID, regId).commit();
    }

    /**
     * Registers the device for the logged-in user's pushes; receiveNotifications turns them on or
     * off. May be called from any thread: the request runs on the spice service.
     */
    public static void sendRegistrationIdToBackend(boolean receiveNotifications, RequestListener<InputStream> listener,
                                                   String regId, Context context) {
        // Requires a logged-in user model; the id is read directly from it.
        String userId = SatsApplication.get().getUserModel().getId();
        // ANDROID_ID identifies this device to the backend next to the push id.
        String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        DeviceRegistrationModel model = new DeviceRegistrationModel();
        model.setUserId(userId);
        // The user id goes both on the model and inside the notification registration.
        model.setNotificationRegistration(regId, deviceId, DEVICE_TYPE, userId, receiveNotifications);

        // Asynchronous; the listener later receives the raw response body as an InputStream or a
        // failure.
        SatsApplication.get().getSpiceManager().execute(new DeviceRegistrationRequest(model), listener);
    }
}
