/*
 * Process-wide application object that creates shared managers at startup and exposes the single
 * instance through the static get(). Its own code builds REST and web view URLs from a Country
 * derived from the stored locale string, and most settings and campaign methods pass straight
 * through to SharedPreferencesHelper. changeLanguage applies the stored locale to resources and
 * remembers it, so onConfigurationChanged can apply it again later. updatePersistentData sends
 * four reference-data requests through the spice manager, so setSpiceManager must run before it.
 */
package com.dorvotor.sats.base;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.dorvotor.sats.R;
import com.dorvotor.sats.SatsAnalytics;
import com.dorvotor.sats.api.ErrorDictionary;
import com.dorvotor.sats.api.SATSErrorHandlerImplementor;
import com.dorvotor.sats.api.interfaces.SatsRequestListener;
import com.dorvotor.sats.api.interfaces.SatsSpiceManager;
import com.dorvotor.sats.api.model.ActivityTypes;
import com.dorvotor.sats.api.model.CampaignModel;
import com.dorvotor.sats.api.model.ClassTypesModel;
import com.dorvotor.sats.api.model.InstructorsModel;
import com.dorvotor.sats.api.model.RegionsModel;
import com.dorvotor.sats.api.model.UserModel;
import com.dorvotor.sats.api.request.ActivityTypesRequest;
import com.dorvotor.sats.api.request.ClassTypesRequest;
import com.dorvotor.sats.api.request.InstructorsRequest;
import com.dorvotor.sats.api.request.RegionsRequest;
import com.dorvotor.sats.base.activity.SatsActivityManager;
import com.dorvotor.sats.base.error.SatsErrorManager;
import com.dorvotor.sats.base.util.FormatterUtil;
import com.dorvotor.sats.base.util.SharedPreferencesHelper;
import com.dorvotor.sats.hockeyapp.HockeyAppActivityLifecycleCallbacks;

import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SatsApplication extends Application {

    /**
     * Assigned in onCreate; get() returns null until then.
     */
    private static SatsApplication mThisApplication;
    /**
     * These three statics are created fresh in onCreate and shared with every caller through the
     * instance getters.
     */
    private static SatsActivityManager mActivityManager;
    private static SatsErrorManager mErrorManager;
    private static DataCenter mDataCenter;
    public static final String SEAMLESS_LOGIN_URL = "webapi/auth/tokenlogin?redirurl=%s&token=%s";
    public static final String CAMPAIGNS_URL = "webapi/InAppCampaign/GetCampaigns";
    /**
     * Null until changeLanguage runs; while null, onConfigurationChanged keeps whatever locale the
     * system supplies.
     */
    private Locale mLocale = null;
    /**
     * Never created here: it stays null until setSpiceManager is called, and updatePersistentData
     * relies on it being set.
     */
    SatsSpiceManager mSpiceManager = null;
    /**
     * Only stored and returned for callers; nothing in this class changes it.
     */
    private boolean mIsApplicationVisible;
    /**
     * Makes updatePersistentData run its requests once per process unless the caller forces it.
     */
    private boolean mPersistentDataUpdated = false;

    public static SatsApplication get() {
        return mThisApplication;
    }

    public SatsApplication() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SATSLog.d("Life", "SatsApplication.onCreate()");

        // Set before anything else because getUserModel looks the instance up through
        // SatsApplication.get().
        mThisApplication = this;
        mActivityManager = new SatsActivityManager();
        mErrorManager = new SatsErrorManager();
        mDataCenter = new DataCenter();
        getUserModel().readUserModelFromPreferences();

        /**
         *  Initialize our callback implementation - an implementation that will notify us of
         *  any activity created / resumed / etc.
         */
        registerActivityLifecycleCallbacks(new HockeyAppActivityLifecycleCallbacks());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mLocale != null) {
            // Copies the new configuration and overrides only its locale, so a system change such
            // as rotation keeps the chosen language instead of the device one.
            Configuration config = new Configuration(newConfig);
            config.locale = mLocale;
            Locale.setDefault(mLocale);
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }
    }

    public SatsActivityManager getActivityManager() {
        return mActivityManager;
    }

    public SatsErrorManager getErrorManager() {
        return mErrorManager;
    }

    public DataCenter getDataCenter() {
        return mDataCenter;
    }

    public SatsSpiceManager getSpiceManager() {
        return mSpiceManager;
    }

    public void setSpiceManager(SatsSpiceManager manager) {
        mSpiceManager = manager;
    }
    /**
     * True for any stored value, even an empty string, which getCountry treats the same as a
     * missing one.
     */
    public boolean isLocalSet(){
        String locale = SharedPreferencesHelper.getLocale();
        return (locale != null);
    }

    public boolean isApplicationVisible() {
        return mIsApplicationVisible;
    }

    public void setApplicationVisible(boolean value) {
        mIsApplicationVisible = value;
    }

    public SharedPreferences getSharedPreference() {
        SharedPreferences prefs = getSharedPreferences("sats_sats_settings", MODE_PRIVATE);
        return prefs;
    }

    /**
     * Joins, in order: the schema, the host formatted with the host name part and country code,
     * the server path, the country code again, the API path, and each non-null id prefixed by "/".
     * For BOOKINGS with ids ("12", null, "7"), the URL ends in "/bookings/12/7". Null ids are
     * skipped, and a null varargs array adds nothing.
     */
    public String getServerUrl(API api, String... ids) {
        Country country = getCountry();
        StringBuilder b = new StringBuilder(64);
        b.append(getResources().getString(R.string.server_schema));
        b.append(getResources().getString(R.string.server_host, getResources().getString(R.string.host_name_part), country.asString()));
        b.append(getResources().getString(R.string.server_path));
        b.append(getCountry().asString());
        b.append(api.getPath());
        if (ids != null) {
            for (String id : ids) {
                if (id != null) {
                    b.append("/");
                    b.append(id);
                }
            }
        }

        return b.toString();
    }

    /**
     * Reads the token, the open web view URL and the host, then fills SEAMLESS_LOGIN_URL to make a
     * token login link.
     */
    public String getSecureWebViewUrl(int viewPathResourceId) {
        String token = getTokenValue();
        String fullWebViewUrl = getOpenWebViewUrl(viewPathResourceId);
        String deployment = getString(R.string.deployment);
        String host = getHost();

        // The first %s in SEAMLESS_LOGIN_URL takes the redirect target and the second takes the
        // token.
        String secureWebViewUrl = String.format(host + SEAMLESS_LOGIN_URL, fullWebViewUrl, token);

        return secureWebViewUrl;
    }

    public String getOpenWebViewUrl(int viewPathResourceId) {
        String fullWebViewUrl = getHost() + getString(viewPathResourceId);

        return fullWebViewUrl;
    }

    /**
     * Formats the web view schema resource with the host name part and the country code. For
     * Sweden in nightly or debug deployments only, the segment "/" + Sweden's code + "/" is
     * collapsed to a single "/".
     */
    public String getHost() {
        Country country = getCountry();
        String host = getString(R.string.webview_server_schema, getString(R.string.host_name_part), country.asString());
        String deployment = getString(R.string.deployment);
        if (getCountry() == Country.SWEDEN && ("nightly".equals(deployment) || "debug".equals(deployment))) {
            host = host.replace("/" + Country.SWEDEN.asString() + "/", "/");
        }
        return host;
    }

    public String getCampaignsUrl() {
        return getHost() + CAMPAIGNS_URL;
    }

    public Country getCountry() {
        String localeString = SharedPreferencesHelper.getLocale();
        // A null or empty stored value falls back to the Sweden resource string, so a Country is
        // always resolved from some string.
        if (TextUtils.isEmpty(localeString)) {
            localeString = getResources().getString(R.string.settings_menu_country_sweden_uri);
        }

        return Country.parseLocale(localeString);
    }

    public String getProfileMealSize() {
        return "m";
    }

    public UserModel getUserModel() {
        return UserModel.getInstance(SatsApplication.get());
    }

    public boolean isLoggedIn() {
        return SharedPreferencesHelper.isLoggedIn();
    }

    /**
     * Three things must hold: the stored active flag, a stored campaign, and the current time
     * strictly between its begin and end dates. A time exactly on a boundary counts as inactive.
     * With no stored campaign the result is false whatever the flag says.
     */
    public boolean isActiveCampaign() {
        boolean activeCampaing = SharedPreferencesHelper.isActiveCampaign();
        CampaignModel actualCampaign = SharedPreferencesHelper.getActiveCampaign();
        if (actualCampaign != null) {
            Date date = new Date();
            return activeCampaing && date.after(actualCampaign.getBeginDate()) && date.before(actualCampaign.getEndDate());
        } else {
            return false;
        }
    }

    public boolean shouldShowCampaign() {
        return SharedPreferencesHelper.shouldShowCampaign();
    }

    public void setShouldShowCampagin(boolean value) {
        SharedPreferencesHelper.setShouldShowCampaign(value);
    }

    public boolean isCampaignShown() {
        return SharedPreferencesHelper.isCampaignSeen();
    }

    public CampaignModel getActiveCampaign() {
        return SharedPreferencesHelper.getActiveCampaign();
    }

    public void setActiveCampaign(CampaignModel campaign) {
        SharedPreferencesHelper.setActiveCampaign(campaign);
    }

    public void setCampaignShown(boolean value) {
        SharedPreferencesHelper.setCampaignSeen(value);
    }

    public void removeActiveCampaign() {
        SharedPreferencesHelper.removeActiveCampaign();
    }

    public String getLocaleString() {
        return SharedPreferencesHelper.getLocale();
    }

    public void setReceiveNotifications(boolean value) {
        SharedPreferencesHelper.setReceiveNotifications(value);
    }

    public boolean isReceiveNotifications() {
        return SharedPreferencesHelper.isReceiveNotifications();
    }

    public boolean hasAccptedTheTerms() {
        // When the user is not logged in, this short-circuits without reading the user model.
        return isLoggedIn() && getUserModel().isAcceptedStoring();
    }

    /**
     * Only URIs with the sats-activity scheme fill the Intent; any other scheme returns an empty
     * Intent with no target class.
     */
    public Intent getIntentFromUri(Uri uriPath) {

        Intent intent = new Intent();

        if (uriPath.getScheme().equals("sats-activity")) {

            String userString = uriPath.getQuery();
            // Insert in to Bundle
            if (userString != null) {
                // Regular expression text which will match: key1=value1;key2=value2
                SATSLog.d("Test", "Query: " + userString);

                // Keys and values are runs of characters other than '=' and ';'. "id=5;tab=2"
                // yields id→"5" and tab→"2". "a=b=c" yields only a→"b", because the leftover "=c"
                // has no key. When a key repeats, putString keeps the later value.
                String pattern = "([^=;]+)=([^=;]+)";
                Pattern p = Pattern.compile(pattern);
                Matcher m = p.matcher(userString);

                Bundle bundle = new Bundle();
                while (m.find()) {
                    String key = m.group(1);
                    String value = m.group(2);
                    SATSLog.d("Test", "Key: " + key + " Value: " + value);
                    bundle.putString(key, value);
                }
                // Every value is stored as a String extra, so receivers parse numbers themselves.
                intent.putExtras(bundle);

            }
            // Get the activity name
            String activityName = uriPath.getPathSegments().get(0);
            // The first path segment is used as the class name, resolved in this application's
            // package. A URI with no path segments throws here.
            intent.setClassName(this.getApplicationContext(), activityName);
        }

        return intent;
    }

    public String getTokenValue() {
        return SharedPreferencesHelper.getToken();
    }

    public int getBookingDays() {
        // We are kept Default value as 15 Days.
        int numOfDays = getUserModel().getMaxPreBookingDays();
        // Any non-positive value falls back, so 0 or -3 gives 15 while 30 stays 30.
        return numOfDays > 0 ? getUserModel().getMaxPreBookingDays() : 15;
    }

    public SatsAnalytics getAnalytics() {
        return SatsAnalytics.getInstance(this);
    }

    /**
     * Compares the stored string with the Sweden, Finland and Norway resource strings in that
     * order. An empty value or any other value falls back to sv_SE, the same result as Sweden.
     */
    public Locale getLocale() {

        String localeString = SharedPreferencesHelper.getLocale();
        if (!TextUtils.isEmpty(localeString)) {

            if (localeString.equals(getResources().getString(R.string.settings_menu_country_sweden_uri))) {
                return new Locale("sv", "SE");
            } else if (localeString.equals(getResources().getString(R.string.settings_menu_country_finland_uri))) {
                return new Locale("fi", "FI");
            } else if (localeString.equals(getResources().getString(R.string.settings_menu_country_norway_uri))) {
                return new Locale("nb", "NO");
            }
        }

        return new Locale("sv", "SE");

    }

    /**
     * Stores the locale in mLocale first so later configuration changes apply it again. It also
     * sets the JVM default and changes the current resource configuration in place. Finally it
     * refreshes FormatterUtil and ErrorDictionary so formatted text and error messages follow the
     * new language.
     */
    public void changeLanguage() {
        Configuration config = getBaseContext().getResources().getConfiguration();
        mLocale = getLocale();
        Locale.setDefault(mLocale);
        config.locale = mLocale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        FormatterUtil.changeLocale(getLocale());
        ErrorDictionary.setDictionary();
    }

    public void updatePersistentData(boolean force) {

        if (!mPersistentDataUpdated || force) {
            // Set before any request is sent, so a request that fails is not sent again by later
            // calls unless force is true.
            mPersistentDataUpdated = true;

            SatsRequestListener<RegionsModel> regionListener = new SatsRequestListener<RegionsModel>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    Log.d("XXX", "SatsRequestListener<RegionsModel> onRequestFailure", spiceException);
                }

                @Override
                public void onRequestSuccess(RegionsModel result) {
                    Log.d("XXX", "SatsRequestListener<RegionsModel> onRequestSuccess");
                }
                @Override
                public void onPreRequest() {
                    //Nothing to do
                }
            };

            // Each listener is wrapped in SATSErrorHandlerImplementor before execution. The
            // listeners themselves only log success or failure, and nothing waits for the four
            // requests to finish.
            getSpiceManager().execute(new RegionsRequest(), new SATSErrorHandlerImplementor(regionListener, false, null, getApplicationContext()));

            SatsRequestListener<InstructorsModel> instructorListener = new SatsRequestListener<InstructorsModel>() {

                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    Log.d("XXX", "SatsRequestListener<InstructorsModel> onRequestFailure", spiceException);
                }

                @Override
                public void onRequestSuccess(InstructorsModel result) {
                    Log.d("XXX", "SatsRequestListener<InstructorsModel> onRequestSuccess");
                }
                @Override
                public void onPreRequest() {
                    //Nothing to do
                }
            };

            getSpiceManager().execute(new InstructorsRequest(), new SATSErrorHandlerImplementor(instructorListener, false, null, getApplicationContext()));

            SatsRequestListener<ClassTypesModel> classTypeListener = new SatsRequestListener<ClassTypesModel>() {

                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    Log.d("XXX", "SatsRequestListener<ClassTypesModel> onRequestFailure", spiceException);
                }

                @Override
                public void onRequestSuccess(ClassTypesModel result) {
                    Log.d("XXX", "SatsRequestListener<ClassTypesModel> onRequestSuccess");
                }
                @Override
                public void onPreRequest() {
                    //Nothing to do
                }

            };

            getSpiceManager().execute(new ClassTypesRequest(), new SATSErrorHandlerImplementor(classTypeListener, false, null, getApplicationContext()));

            SatsRequestListener<ActivityTypes> activityTypeListener = new SatsRequestListener<ActivityTypes>() {

                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    Log.d("XXX", "SatsRequestListener<ActivityTypes> onRequestFailure", spiceException);
                }

                @Override
                public void onRequestSuccess(ActivityTypes result) {
                    Log.d("XXX", "SatsRequestListener<ActivityTypes> onRequestSuccess");
                }
                @Override
                public void onPreRequest() {
                    //Nothing to do
                }

            };

            getSpiceManager().execute(new ActivityTypesRequest(), new SATSErrorHandlerImplementor(activityTypeListener, false, null, getApplicationContext()));

        }
    }


    /**
     * Each constant holds the path that getServerUrl appends after the country segment. Every path
     * starts with "/" and has no trailing slash, so ids can be joined with "/".
     */
    public enum API {
        AUTHENTICATION("/auth/token"),
        REGIONS("/centers"),
        CLASSES("/classes"),
        CLASS_TYPES("/classtypes"),
        INSTRUCTORS("/instructors"),
        BOOKINGS("/bookings"),
        ACTIVITIES("/training/activities"),
        STATISTICS("/training/statistics"),
        ACTIVITY_TYPES("/training/activities/types"),
        TRAINING_COURSES("/training/courses"),
        USER_SETTINGS("/user/settings"),
        DEVICE_NOTIFICATION_REGISTRATION("/notification/registration");


        private String path;

        private API(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }
    }

    /**
     * Holds a pair of int values named in and out; the fields are package-private, so code in the
     * same package reads them directly.
     */
    public static class TransitionData {
        int in;
        int out;

        public TransitionData(int in, int out) {
            this.in = in;
            this.out = out;
        }
    }
}
