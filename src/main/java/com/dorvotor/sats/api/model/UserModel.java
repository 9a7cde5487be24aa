/*
 * Keeps the signed-in user's profile in one process-wide instance that is Observable, so screens
 * can register and be told when it changes. Profile data enters through updateUserModel, either
 * from a passed model or from one loaded out of shared preferences, which copies every field, logs
 * them, then notifies all observers. Callers reach the instance only through getInstance. hasData
 * tells an empty profile from a loaded one by its id.
 */
package com.dorvotor.sats.api.model;

import android.content.Context;

import com.dorvotor.sats.R;
import com.dorvotor.sats.base.SATSLog;
import com.dorvotor.sats.base.util.SharedPreferencesHelper;

import java.util.Observable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserModel extends Observable
{
    /**
     * Value maxPreBookingDays is reset to when the model is cleared with a null copy source.
     */
    private static final int MAX_PREBOOKING_DAYS_INITIAL_VALUE = 0;
    /**
     * The single shared instance, created lazily on the first getInstance call and kept for the
     * life of the process.
     */
    private static UserModel sUserModel;
    private        String    id;
    private        String    name;
    private        String    email;
    private        String    imageUrl;
    private        boolean   acceptedStoring;
    private        int       maxPreBookingDays;

    public boolean isAcceptedStoring()
    {
        return acceptedStoring;
    }

    public void setAcceptedStoring(boolean acceptedStoring)
    {
        this.acceptedStoring = acceptedStoring;
    }


    /**
     * Private so instances come only from getInstance and stay a single shared object.
     */
    private UserModel()
    {
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getEmail()
    {
        return email;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public int getMaxPreBookingDays()
    {
        return maxPreBookingDays;
    }

    public void setMaxPreBookingDays(int maxPreBookingDays)
    {
        this.maxPreBookingDays = maxPreBookingDays;
    }

    /**
     * Ignores the stored imageUrl field: the URL is built from a string resource formatted with
     * the current id. With a null context it returns "" instead of throwing.
     */
    public String getImageUrl(Context context)
    {
        return context != null ? context.getString(R.string.user_profile_image_url, getId()) : "";
    }

    public void setImageUrl(String imageUrl)
    {
        this.imageUrl = imageUrl;
    }

    /**
     * Copies the values of the given user model into this one and notifies the observers.
     * If the given model is null, the default empty values are used.
     */
    public UserModel updateUserModel(UserModel userModelToCopy)
    {
        SATSLog.d("UserModel", "update occured, notifying observers");
        // A null source clears the profile to empty strings, false and 0, so hasData then returns
        // false.
        if (userModelToCopy == null)
        {
            this.id = "";
            this.name = "";
            this.email = "";
            this.maxPreBookingDays = MAX_PREBOOKING_DAYS_INITIAL_VALUE;
            this.imageUrl = "";
            this.acceptedStoring = false;
        }
        else
        {
            // Field-by-field copy keeps this object's identity, so observers registered on the
            // shared instance stay attached.
            this.id = userModelToCopy.id;
            this.name = userModelToCopy.name;
            this.email = userModelToCopy.email;
            this.maxPreBookingDays = userModelToCopy.maxPreBookingDays;
            this.imageUrl = userModelToCopy.imageUrl;
            this.acceptedStoring = userModelToCopy.acceptedStoring;
        }
        print();
        // setChanged must come before notifyObservers; without it Observable treats the object as
        // unchanged and notifies no one.
        setChanged();
        notifyObservers();
        SATSLog.d("UserModel", "Notifying " + countObservers() + " observers complete!");
        return this;
    }

    /**
     * Loads the saved profile and runs it through updateUserModel, so observers are notified just
     * as for any other update.
     */
    public void readUserModelFromPreferences()
    {
        updateUserModel(SharedPreferencesHelper.getUserModelFromSharedPreferences());
    }

    /**
     * Returns the single shared instance of the user model, creating it on first use.
     *
     * @param context must not be null
     */
    public static UserModel getInstance(Context context)
    {
        // Only the null check uses the context; the instance itself is built without it.
        if (context == null)
        {
            throw new IllegalArgumentException("The context can't be null");
        }
        if (sUserModel == null)
        {
            sUserModel = new UserModel();
        }
        return sUserModel;
    }

    /**
     * Checks if UserModel has any real data by checking for id.
     *
     * @return true if data exists, false otherwise
     */
    public boolean hasData()
    {
        // A null or empty id means no profile; for example after updateUserModel(null) the id is
        // "", so this returns false.
        return id != null && !id.equals("");
    }

    public void print()
    {
        SATSLog.d("UserModel", "REPORT::");
        SATSLog.d("UserModel ", "id: " + this.id);
        SATSLog.d("UserModel ", "name: " + this.name);
        SATSLog.d("UserModel ", "email: " + this.email);
        SATSLog.d("UserModel ", "maxPreBooking: " + this.maxPreBookingDays);
        SATSLog.d("UserModel ", "imageUrl: " + this.imageUrl);
        SATSLog.d("UserModel ", "acceptedStoring: " + this.acceptedStoring);
    }
}
