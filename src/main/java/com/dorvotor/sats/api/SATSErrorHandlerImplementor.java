/*
 * Wraps another SatsRequestListener, passing success and pre-request calls straight through, and
 * turns failures into user feedback. Each failure falls into one of four cases: no network, an
 * expired session, a server error carried as a DataRequest.SatsException two causes deep, or
 * anything else. An expired session opens the login screen instead of notifying the wrapped
 * listener. In the other cases the wrapped listener is told first. Then, if notification was
 * requested, a one-button SatsDialog shows text from ErrorDictionary or the generic error string.
 */
package com.dorvotor.sats.api;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.octo.android.robospice.exception.NoNetworkException;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.dorvotor.sats.R;
import com.dorvotor.sats.api.interfaces.SatsRequestListener;
import com.dorvotor.sats.api.model.ErrorDetail;
import com.dorvotor.sats.api.model.ErrorModel;
import com.dorvotor.sats.api.request.DataRequest;
import com.dorvotor.sats.base.SatsApplication;
import com.dorvotor.sats.login.activities.LoginActivity;
import com.dorvotor.sats.views.SatsDialog;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SATSErrorHandlerImplementor<RESULT> implements SatsRequestListener<RESULT> {

    /**
     * Every path except the login redirect calls this listener, so it must be non-null.
     */
    private SatsRequestListener<RESULT> listener;
    private Context mContext;
    /**
     * When false, failures are still forwarded but no dialog appears; the login redirect happens
     * either way.
     */
    private boolean mNotifyUser;
    /**
     * HTTP Unauthorized status, compared with ErrorModel.getStatusCode() to spot an
     * unauthenticated request.
     */
    private final int UNAUTHORIZED_EEROR_CODE = 401;
    /**
     * Default dialog button action, which does nothing; it is replaced only when the constructor
     * receives a non-null listener.
     */
    private DialogInterface.OnClickListener mOnMessageClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {



        }

    };

    /**
     * Create a new error handler
     * @param requestListener the listener of this request
     * @param notify tells if dialog is to be shown for all the exceptions
     * @param onMessageClickListener the onClick listener that should execute after error-message(dialog) button is clicked
     * @param context the android context used to display the dialog
     */
    public SATSErrorHandlerImplementor(SatsRequestListener<RESULT> requestListener, boolean notify, DialogInterface.OnClickListener onMessageClickListener, Context context){
        listener = requestListener;
        mNotifyUser = notify;
        // A null argument keeps the no-op default rather than putting null into the listener
        // handed to the dialog.
        if(onMessageClickListener != null) {
            mOnMessageClickListener = onMessageClickListener;
        }
        mContext = context;
    }



    @Override
    public void onRequestFailure(SpiceException spiceException) {
        // Generic text used by the final branch, and by the SatsException branch when its key has
        // no dictionary entry.
        String message = SatsApplication.get().getResources().getString(R.string.generic_error);

        // Checked first, so network failures never reach the authorization check.
        if(spiceException instanceof NoNetworkException){
            message = ErrorDictionary.getDictionary().get("NO_NETWORK");
            listener.onRequestFailure(spiceException);

            if(mNotifyUser){
                notifyUser(message);
            }

        }else if(needsAuthorization(spiceException)){
            // Session-expiry case: the login screen opens, and neither the wrapped listener nor a
            // dialog is involved.
            showLoginPage();
        } else if ( spiceException.getCause() != null &&
                    spiceException.getCause().getCause() != null &&
                    spiceException.getCause().getCause() instanceof DataRequest.SatsException) {

            // The server's error body arrives as the cause of the cause, and its ErrorModel
            // supplies the key used for lookups.
            DataRequest.SatsException e = (DataRequest.SatsException) spiceException.getCause().getCause();
            final ErrorModel err = e.getModel();


            // Booking too early for a participant: append the earliest allowed booking date and time
            if ("TOO_EARLY_TO_BOOK_PARTICIPANT".equals(err.getErrorKey())) {
                // With details present, the text is the key's entry. If date D and time T are both
                // found, it becomes '<key entry> <EARLIEST_ALLOWED_BOOKING entry> D T'. If only
                // one is found, only that one is appended. If neither is found, the key's entry
                // stands alone, just as when there are no details.
                if (err.getErrorDetails() != null && err.getErrorDetails().size() > 0) {
                    message = ErrorDictionary.getDictionary().get(err.getErrorKey());
                    String earliestAllowedDate = getMessage(err.getErrorDetails(), "EARLIEST_ALLOWED_BOOKING_DATE");
                    String earliestAllowedTime = getMessage(err.getErrorDetails(), "EARLIEST_ALLOWED_BOOKING_TIME");
                    if (!earliestAllowedDate.isEmpty() || !earliestAllowedTime.isEmpty()) {
                        String customMessagePart = ErrorDictionary.getDictionary().get("EARLIEST_ALLOWED_BOOKING");
                        if (!earliestAllowedDate.isEmpty()) {
                            customMessagePart += " " + earliestAllowedDate;
                        }
                        if (!earliestAllowedTime.isEmpty()) {
                            customMessagePart += " " + earliestAllowedTime;
                        }
                        message += " " + customMessagePart;
                    }
                }
                else {
                    message = ErrorDictionary.getDictionary().get(err.getErrorKey());
                }
            }
            else if(ErrorDictionary.getDictionary().containsKey(err.getErrorKey())){
                message = ErrorDictionary.getDictionary().get(err.getErrorKey());
            }

            // The listener is told before the dialog is built, here and in the other notifying
            // branches.
            listener.onRequestFailure(spiceException);

            if(mNotifyUser){
                notifyUser(message);
            }
        } else {
            // Any other failure (no answer, an answer that can't be read) gets the generic text.
            listener.onRequestFailure(spiceException);

            if(mNotifyUser){
                notifyUser(message);
            }
        }
    }

    /**
     * Returns the info of the first detail whose type matches, or an empty string when none does,
     * so callers can test isEmpty().
     */
    private String getMessage(List<ErrorDetail> errorDetails, String errorDetailType) {
        String result = "";
        for(ErrorDetail ed: errorDetails) {
            if (errorDetailType.equals(ed.getType())) {
                result = ed.getInfo();
                break;
            }
        }
        return result;
    }


    /**
     * Opens LoginActivity through the app's activity manager, with extras saying an auth-required
     * function started it and that the session expired.
     */
    private void showLoginPage() {
        Intent openLoginActivityIntent = new Intent(mContext, LoginActivity.class);
        openLoginActivityIntent.putExtra("LOGIN_STARTED_FROM", "AUTH_NECESSARY_FUNCTIONS");
        openLoginActivityIntent.putExtra("SESSION_IS_EXPIRED", true);

        SatsApplication.get().getActivityManager().startActivityAsSub(openLoginActivityIntent);
    }

    @Override
    public void onRequestSuccess(RESULT result) {
        listener.onRequestSuccess(result);
    }


    @Override
    public void onPreRequest() {
        listener.onPreRequest();
    }
    /**
     * True only when the user is logged in, the failure holds a SatsException two causes deep, its
     * status is 401, and its key has no ErrorDictionary entry. A 401 with a known key is shown as
     * an ordinary error message instead.
     */
    private boolean needsAuthorization(SpiceException spiceException) {

        boolean needsAuth = false;

        // only ask for log in if user is logged in or else if the login failed for a different reason ( wrong password etc )

        if(SatsApplication.get().isLoggedIn() && spiceException.getCause() != null &&
                spiceException.getCause().getCause() != null && spiceException.getCause().getCause() instanceof DataRequest.SatsException
                ){

            DataRequest.SatsException e = (DataRequest.SatsException) spiceException.getCause().getCause();

            String key = e.getModel().getErrorKey();

            if (e.getModel().getStatusCode() == UNAUTHORIZED_EEROR_CODE && isMissingAuthErrorThatShouldPromptLogin(key)) {
                needsAuth = true;
            }

        }

        return needsAuth;
    }

    /**
     * Scans every dictionary entry and returns false if any key equals the given one, otherwise
     * true; an absent key, including null, means the 401 counts as session expiry.
     */
    private boolean isMissingAuthErrorThatShouldPromptLogin(String key) {
        boolean  handleMissingAuthAsSessionExpiry = true;
        Iterator it = ErrorDictionary.getDictionary().entrySet().iterator();

        while (it.hasNext()) {

            Map.Entry pair = (Map.Entry)it.next();

            if (pair.getKey().equals(key)) {
                handleMissingAuthAsSessionExpiry = false;
            }
        }
        return handleMissingAuthAsSessionExpiry;
    }

    /**
     * Builds a fresh single-button dialog on mContext each time, labelled OK and wired to the
     * stored click listener.
     */
    private void notifyUser(String message) {
        new SatsDialog(mContext).setContentMode(SatsDialog.MESSAGE_MODE_ONE_BUTTON)
                .setPositiveButtonText(R.string.ok)
                .setMessage(message)
                .setOnPositiveButtonClickListener(mOnMessageClickListener)
                .show();
    }

}
