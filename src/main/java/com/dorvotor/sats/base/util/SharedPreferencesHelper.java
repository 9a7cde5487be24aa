/*
 * Keeps app settings, session data and cached models in Android SharedPreferences through static
 * methods, so callers never hold an instance. Simple values (locale, login flag, launch flag,
 * selected center, diet flag, credentials, token) live in the default preferences. The user model,
 * login-failure count, each favourites list, search filters, campaign state and the notification
 * switch each use their own private preference file. Models are written as JSON with Jackson's
 * ObjectMapper and parsed back on read, where any failure becomes null. Each method looks up its
 * store again and commits synchronously, so no setup call or call order is required.
 */
package com.dorvotor.sats.base.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorvotor.sats.api.model.CampaignModel;
import com.dorvotor.sats.api.model.CentersModel;
import com.dorvotor.sats.api.model.ClassTypesModel;
import com.dorvotor.sats.api.model.InstructorsModel;
import com.dorvotor.sats.api.model.SearchFilters;
import com.dorvotor.sats.api.model.Token;
import com.dorvotor.sats.api.model.UserModel;
import com.dorvotor.sats.base.SATSLog;
import com.dorvotor.sats.base.SatsApplication;

import org.codehaus.jackson.map.ObjectMapper;

public class SharedPreferencesHelper {

    /**
     * Keys in the default preferences returned by PreferenceManager.getDefaultSharedPreferences
     * for the application context.
     */
    private static final String LOCALE_KEY = "locale_key";

    private static final String SELECTED_CENTER = "SELECTED_CENTER";
    private static final String MY_DIET_WATCH_RECEPT_FLAG = "MY_DIET_WATCH_RECEPT_FLAG";


    private static final String USER_NAME = "USER_NAME";
    private static final String PASSWORD = "PASSWORD";
    private static final String IS_LOGGED_IN = "IS_LOGGED_IN";


    private static final String TOKEN_EXPIRES = "token_expires";
    private static final String TOKEN_VALUE = "token_value";

    /**
     * Public limit of three tries; nothing in this class checks it, and the failure counter below
     * keeps growing by one per increment.
     */
    public static final int MAX_NUM_OF_LOGIN_TRIES = 3;

    /**
     * Most methods reassign these two statics, so between calls they hold whichever store or
     * editor was used last; no method reads a value left by an earlier call.
     */
    private static SharedPreferences mSharedPreferences;
    private static SharedPreferences.Editor mEditor;
    /**
     * Each of these names serves as both the preference file name and the key inside it, except
     * sCampaignSeen, sActiveCampaignModel and sShouldShowCampaign, which are keys stored inside
     * the sActiveCampaigns file.
     */
    private static final String sUserModelData = "sUserData";
    private static final String sNumberOfLoginFail = "sNumberOfLoginFail";
    private static final String sFavouriteCenters = "sFavouriteCenters";
    private static final String sFavouriteInstructors = "sFavouriteInstructors";
    private static final String sFavouriteClassTypes = "sFavouriteClassTypes";
    private static final String sActiveCampaigns = "ACTIVE_CAMPAIGNS";
    private static final String sCampaignSeen = "campaign_seen";
    private static final String sActiveCampaignModel = "active_campaign_model   ";
    private static final String sShouldShowCampaign = "should_show_campaign";
    private static final String sReceiveNotifications = "receive_notifications";
    private static final String sApplicationLaunched = "application_launched";

    /**
     * commit() writes to disk before returning; its boolean result is ignored, here and in every
     * setter below.
     */
    public static void setLocale(String locale)
    {
        SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(SatsApplication.get());
        mEditor = prefs.edit();
        mEditor.putString(LOCALE_KEY, locale);
        mEditor.commit();
    }

    /**
     * Reads false until setLoggedIn(true) has been committed, so a fresh install counts as logged
     * out.
     */
    public static boolean isLoggedIn(){
        SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(SatsApplication.get());
        return prefs.getBoolean(IS_LOGGED_IN, false);
    }

    public static void setLoggedIn(Boolean val)
    {
        SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(SatsApplication.get());
        mEditor = prefs.edit();
        mEditor.putBoolean(IS_LOGGED_IN, val);
        mEditor.commit();
    }

    /**
     * Once set, the launch flag is never cleared by this class, so isFirstTimeApplicationLaunched
     * stays false afterwards.
     */
    public static void setApplicationLaunched()
    {
        SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(SatsApplication.get());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(sApplicationLaunched, true);
        editor.commit();
    }

    /**
     * Inverts the stored flag: true while the key is absent, false after setApplicationLaunched
     * has run once.
     */
    public static boolean isFirstTimeApplicationLaunched(){
        SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(SatsApplication.get());
        return !prefs.getBoolean(sApplicationLaunched, false);
    }

    /**
     * Returns null, not a default locale, when setLocale has never been called.
     */
    public static String getLocale()
    {
        SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(SatsApplication.get());
        return prefs.getString(LOCALE_KEY, null);
    }

    /**
     * Null when no center was chosen or after eraseSelectedCenter removed the key.
     */
    public static String getSelectedCenter(){
        SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(SatsApplication.get());
        return prefs.getString(SELECTED_CENTER, null);
    }

    public static void setSelectedCenter(String selectedCenterId){
        SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(SatsApplication.get());
        mEditor = prefs.edit();
        mEditor.putString(SELECTED_CENTER, selectedCenterId);
        mEditor.commit();
    }


    /**
     * Set and reset write the same key with true or false; the getter reads false when the key was
     * never written.
     */
    public static void setMyDietReceptFlag()
    {
        SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(SatsApplication.get());
        mEditor = prefs.edit();
        mEditor.putBoolean(MY_DIET_WATCH_RECEPT_FLAG, true);
        mEditor.commit();
    }

    public static void reSetMyDietReceptFlag()
    {
        SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(SatsApplication.get());
        mEditor = prefs.edit();
        mEditor.putBoolean(MY_DIET_WATCH_RECEPT_FLAG, false);
        mEditor.commit();
    }

    public static boolean getMyDietReceptFlag()
    {
        SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(SatsApplication.get());
        return prefs.getBoolean(MY_DIET_WATCH_RECEPT_FLAG, false);
    }

    /**
     * Both strings go into one editor and one commit, so the stored name and password always
     * change together.
     */
    public static void saveUserCredentials(String userName, String passWord){
        SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(SatsApplication.get());
        mEditor = prefs.edit();
        mEditor.putString(USER_NAME, userName);
        mEditor.putString(PASSWORD, passWord);
        mEditor.commit();
    }

    /**
     * Falls back to an empty string, the same value eraseUserData writes, so callers see ""
     * whether the credentials were never saved or were erased.
     */
    public static String getUserName(){
        SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(SatsApplication.get());
        return prefs.getString(USER_NAME, "");
    }
    public static String getPassWord(){
        SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(SatsApplication.get());
        return prefs.getString(PASSWORD, "");
    }

    /**
     * Both fields are read from tokenModel before any write, so a null model or a null
     * getExpires() throws before anything is committed.
     */
    public static void saveToken(Token tokenModel){
        SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(SatsApplication.get());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(TOKEN_VALUE, tokenModel.getValue());
        editor.putLong(TOKEN_EXPIRES, tokenModel.getExpires().getTime());
        editor.commit();
    }

    /**
     * Null when no token was saved or after eraseToken.
     */
    public static String getToken(){
        SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(SatsApplication.get());
        return prefs.getString(TOKEN_VALUE, null);
    }

    /**
     * Returns -1 when no expiry is stored, which callers can tell apart from a saved value.
     */
    public static long getTokenExpiryTime(){
        SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(SatsApplication.get());
        return prefs.getLong(TOKEN_EXPIRES, -1);
    }

    /**
     * The in-memory user model is updated before serialisation, so if Jackson fails the method
     * returns false with memory already changed but the file left as it was.
     */
    public static boolean saveUserModel(UserModel urserModel) {
        mSharedPreferences = SatsApplication.get().getApplicationContext().getSharedPreferences(sUserModelData, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();

        SatsApplication.get().getUserModel().updateUserModel(urserModel);
        ObjectMapper objectMapper = new ObjectMapper();
        String jsonObj;
        try {
            jsonObj = objectMapper.writeValueAsString(urserModel);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        mEditor.putString(sUserModelData, jsonObj);
        mEditor.commit();
        return true;
    }

    /**
     * Parses the stored JSON and passes it through the application's updateUserModel, returning
     * what that call yields; a missing entry or a parse failure gives null and leaves memory
     * untouched.
     */
    public static UserModel getUserModelFromSharedPreferences() {
        mSharedPreferences = SatsApplication.get().getApplicationContext().getSharedPreferences(sUserModelData, Context.MODE_PRIVATE);
        String userModelData = mSharedPreferences.getString(sUserModelData, null);
        UserModel userModel = null;
        if (userModelData != null) {
            ObjectMapper mapper = new ObjectMapper();
            try {
                userModel = SatsApplication.get().getUserModel()
                        .updateUserModel(mapper.readValue(userModelData, UserModel.class));
            } catch (Exception e) {
                e.printStackTrace();
                userModel = null;
            }
        }
        return userModel;
    }

    /**
     * Count of failed logins in its own file; zero when never incremented or after
     * resetLoginAttempts.
     */
    public static int getNumOfLoginAttempts() {
        mSharedPreferences = SatsApplication.get().getApplicationContext().getSharedPreferences(sNumberOfLoginFail, Context.MODE_PRIVATE);
        return mSharedPreferences.getInt(sNumberOfLoginFail, 0);
    }

    /**
     * Writes 0 rather than removing the key; getNumOfLoginAttempts returns 0 in both cases.
     */
    public static void resetLoginAttempts() {
        mSharedPreferences = SatsApplication.get().getApplicationContext().getSharedPreferences(sNumberOfLoginFail, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        mEditor.putInt(sNumberOfLoginFail, 0);
        mEditor.commit();
    }

    /**
     * Read, add one, write back: a stored 2 becomes 3, and a missing key counts as 0 and becomes
     * 1.
     */
    public static void incrementNumberOfLoginAttempts() {
        mSharedPreferences = SatsApplication.get().getApplicationContext().getSharedPreferences(sNumberOfLoginFail, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        int numberOfTries = mSharedPreferences.getInt(sNumberOfLoginFail, 0);
        numberOfTries++;
        mEditor.putInt(sNumberOfLoginFail, numberOfTries);
        mEditor.commit();
    }

    /**
     * Passing null to putString removes the key in Android preferences, so a later
     * getUserModelFromSharedPreferences returns null; memory is cleared before the commit.
     */
    public static void eraseUserModel() {
        mSharedPreferences = SatsApplication.get().getApplicationContext().getSharedPreferences(sUserModelData, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        String jsonObj = null;
        mEditor.putString(sUserModelData, jsonObj);
        SatsApplication.get().getUserModel().updateUserModel(null);
        mEditor.commit();
    }

    /**
     * Clears only the failure counter and the stored credentials; the token, login flag and saved
     * user model stay until their own erase methods run.
     */
    public static void eraseUserData(){
        SharedPreferencesHelper.resetLoginAttempts();
        SharedPreferencesHelper.saveUserCredentials("", "");
    }

    /**
     * Both token keys are removed in one commit, so value and expiry disappear together and
     * getTokenExpiryTime returns -1 after this.
     */
    public static void eraseToken(){
        SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(SatsApplication.get());
        prefs.edit().remove(TOKEN_EXPIRES).remove(TOKEN_VALUE).commit();
    }

    public static void eraseSelectedCenter(){
        SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(SatsApplication.get());
        prefs.edit().remove(SELECTED_CENTER).commit();
    }


    /**
     * If serialisation fails, the empty string set above is still committed and replaces any
     * earlier favourites.
     */
    public static void saveFavouriteCenters(CentersModel centersModel) {
        mSharedPreferences = SatsApplication.get().getApplicationContext().getSharedPreferences(sFavouriteCenters, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        String jsonObject = "";
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            jsonObject = objectMapper.writeValueAsString(centersModel);
            SATSLog.d("SharedPreferencesHelper", "saveFavouriteRegions + " + jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mEditor.putString(sFavouriteCenters, jsonObject);
        mEditor.commit();
    }

    /**
     * Same pattern as the centers save: a serialisation failure commits an empty string in place
     * of the list.
     */
    public static void saveFavouriteInstructors(InstructorsModel instructorsModel) {
        mSharedPreferences = SatsApplication.get().getApplicationContext().getSharedPreferences(sFavouriteInstructors, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        String jsonObject = "";
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            jsonObject = objectMapper.writeValueAsString(instructorsModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mEditor.putString(sFavouriteInstructors, jsonObject);
        mEditor.commit();
    }

    /**
     * On failure an empty string overwrites the stored class types, as with the other favourites.
     */
    public static void saveFavouriteClassTypes(ClassTypesModel classTypesModel) {
        mSharedPreferences = SatsApplication.get().getApplicationContext().getSharedPreferences(sFavouriteClassTypes, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        String jsonObject = "";
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            jsonObject = objectMapper.writeValueAsString(classTypesModel);
            SATSLog.d("SharedPreferencesHelper", "saveFavouriteClassTypes + " + jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mEditor.putString(sFavouriteClassTypes, jsonObject);
        mEditor.commit();
    }

    /**
     * Uses the literal "filters" as both file name and key; readFilters must use the same literal
     * to find the data.
     */
    public static void saveFilters(SearchFilters filters){
        mSharedPreferences = SatsApplication.get().getApplicationContext().getSharedPreferences("filters", Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        String jsonObject = "";
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            jsonObject = objectMapper.writeValueAsString(filters);
            SATSLog.d("SharedPreferencesHelper", "saveFavouriteClassTypes + " + jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mEditor.putString("filters", jsonObject);
        mEditor.commit();
    }

    /**
     * Null when nothing was saved or the stored text fails to parse as SearchFilters.
     */
    public static SearchFilters readFilters(){
        mSharedPreferences = SatsApplication.get().getApplicationContext().getSharedPreferences("filters", Context.MODE_PRIVATE);
        String data = mSharedPreferences.getString("filters", null);
        SearchFilters filters = null;
        if (data != null) {
            ObjectMapper mapper = new ObjectMapper();
            try {
                filters = mapper.readValue(data, SearchFilters.class);
            } catch (Exception e) {
                e.printStackTrace();
                filters = null;
            }
        }
        return filters;
    }

    /**
     * Null when nothing is stored or the text does not parse, including after a failed save wrote
     * an empty string.
     */
    public static ClassTypesModel readFavouriteClassTypes() {
        mSharedPreferences = SatsApplication.get().getApplicationContext().getSharedPreferences(sFavouriteClassTypes, Context.MODE_PRIVATE);
        String data = mSharedPreferences.getString(sFavouriteClassTypes, null);
        ClassTypesModel classTypesModel = null;
        if (data != null) {
            ObjectMapper mapper = new ObjectMapper();
            try {
                classTypesModel = mapper.readValue(data, ClassTypesModel.class);
            } catch (Exception e) {
                e.printStackTrace();
                classTypesModel = null;
            }
        }
        return classTypesModel;
    }
    /**
     * Null when the file is empty or its text fails to parse into CentersModel.
     */
    public static CentersModel readFavouriteCenters() {
        mSharedPreferences = SatsApplication.get().getApplicationContext().getSharedPreferences(sFavouriteCenters, Context.MODE_PRIVATE);
        String data = mSharedPreferences.getString(sFavouriteCenters, null);
        CentersModel centersModel = null;
        if (data != null) {
            ObjectMapper mapper = new ObjectMapper();
            try {
                centersModel = mapper.readValue(data, CentersModel.class);
            } catch (Exception e) {
                e.printStackTrace();
                centersModel = null;
            }
        }
        return centersModel;
    }

    /**
     * Null when absent or unparseable; otherwise a new InstructorsModel built from the stored
     * JSON.
     */
    public static InstructorsModel readFavouriteInstructors() {
        mSharedPreferences = SatsApplication.get().getApplicationContext().getSharedPreferences(sFavouriteInstructors, Context.MODE_PRIVATE);
        String data = mSharedPreferences.getString(sFavouriteInstructors, null);
        InstructorsModel instructorsModel = null;
        if (data != null) {
            ObjectMapper mapper = new ObjectMapper();
            try {
                instructorsModel = mapper.readValue(data, InstructorsModel.class);
            } catch (Exception e) {
                e.printStackTrace();
                instructorsModel = null;
            }
        }
        return instructorsModel;
    }

    /**
     * True only between setActiveCampaign and removeActiveCampaign; defaults to false.
     */
    public static boolean isActiveCampaign(){
        mSharedPreferences = SatsApplication.get().getApplicationContext().getSharedPreferences(sActiveCampaigns, Context.MODE_PRIVATE);
        return mSharedPreferences.getBoolean(sActiveCampaigns, false);

    }
    /**
     * Kept in the campaign file, so removeActiveCampaign resets it to false together with the
     * active flag.
     */
    public static boolean isCampaignSeen(){
        mSharedPreferences = SatsApplication.get().getApplicationContext().getSharedPreferences(sActiveCampaigns, Context.MODE_PRIVATE);
        return mSharedPreferences.getBoolean(sCampaignSeen, false);

    }

    /**
     * Reads the model JSON from the campaign file; null after removeActiveCampaign, because
     * putString with null removed the key.
     */
    public static CampaignModel getActiveCampaign() {
        mSharedPreferences = SatsApplication.get().getApplicationContext().getSharedPreferences(sActiveCampaigns, Context.MODE_PRIVATE);
        String data = mSharedPreferences.getString(sActiveCampaignModel, null);
        CampaignModel campaignModel = null;
        if (data != null) {
            ObjectMapper mapper = new ObjectMapper();
            try {
                campaignModel = mapper.readValue(data, CampaignModel.class);
            } catch (Exception e) {
                e.printStackTrace();
                campaignModel = null;
            }
        }
        return campaignModel;
    }

    /**
     * Sets the active flag to true even when serialisation fails and an empty string is stored;
     * the seen flag is left unchanged, so a new campaign keeps an earlier seen value unless
     * setCampaignSeen(false) is called.
     */
    public static void setActiveCampaign(CampaignModel campaignModel){
        mSharedPreferences = SatsApplication.get().getApplicationContext().getSharedPreferences(sActiveCampaigns, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        String jsonObject = "";
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            jsonObject = objectMapper.writeValueAsString(campaignModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mEditor.putString(sActiveCampaignModel, jsonObject);
        mEditor.putBoolean(sActiveCampaigns, true);
        mEditor.commit();

    }

    /**
     * Writes the seen flag only; the campaign model and active flag are not touched.
     */
    public static void setCampaignSeen(boolean isSeen){
        mSharedPreferences = SatsApplication.get().getApplicationContext().getSharedPreferences(sActiveCampaigns, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        mEditor.putBoolean(sCampaignSeen, isSeen);
        mEditor.commit();
    }
    /**
     * Defaults to false and is separate from the active flag: a campaign can be active while this
     * is false.
     */
    public static boolean shouldShowCampaign(){
        mSharedPreferences = SatsApplication.get().getApplicationContext().getSharedPreferences(sActiveCampaigns, Context.MODE_PRIVATE);
        return mSharedPreferences.getBoolean(sShouldShowCampaign, false);
    }
    /**
     * removeActiveCampaign never writes this key, so the value set here survives campaign removal.
     */
    public static void setShouldShowCampaign(boolean shouldShow){
        mSharedPreferences = SatsApplication.get().getApplicationContext().getSharedPreferences(sActiveCampaigns, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        mEditor.putBoolean(sShouldShowCampaign, shouldShow);
        mEditor.commit();
    }
    /**
     * Clears the model, active and seen values in one commit so readers never see a half-removed
     * campaign; should_show_campaign stays as it was.
     */
    public static void removeActiveCampaign(){
        mSharedPreferences = SatsApplication.get().getApplicationContext().getSharedPreferences(sActiveCampaigns, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        String jsonObject = null;
        mEditor.putString(sActiveCampaignModel, jsonObject);
        mEditor.putBoolean(sActiveCampaigns, false);
        mEditor.putBoolean(sCampaignSeen, false);
        mEditor.commit();
    }

    /**
     * False until setReceiveNotifications(true) is committed, so notifications start off.
     */
    public static boolean isReceiveNotifications() {
        mSharedPreferences = SatsApplication.get().getApplicationContext().getSharedPreferences(sReceiveNotifications, Context.MODE_PRIVATE);
        return mSharedPreferences.getBoolean(sReceiveNotifications, false);
    }

    /**
     * Uses its own file, so erasing user data or campaigns leaves this choice unchanged.
     */
    public static void setReceiveNotifications(boolean isReceiveNotifications) {
        mSharedPreferences = SatsApplication.get().getApplicationContext().getSharedPreferences(sReceiveNotifications, Context.MODE_PRIVATE);
        mEditor = mSharedPreferences.edit();
        mEditor.putBoolean(sReceiveNotifications, isReceiveNotifications);
        mEditor.commit();
    }
}
