/*
 * Shows one training activity received through the intent extra stored under DETAILED_ITEM, and
 * lets the user change its status and comment, delete it, or open a separate editor for the other
 * details. onCreate binds the views, and when an item is present updateViews fills them; the name
 * arrives later from an activity-types request. Saving goes from saveData's yes/no dialog to
 * startUpdateRequest, and deleting goes from a confirmation dialog to startDeleteAtivityRequest.
 * Both show the shared progress dialog, check the session and run a request whose listener closes
 * the dialog, leaving with RESULT_OK on success. mItem is the state every path reads, and a result
 * from the editor replaces it.
 */
package com.dorvotor.sats.mytraining.details;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.dorvotor.sats.R;
import com.dorvotor.sats.api.SATSErrorHandlerImplementor;
import com.dorvotor.sats.api.interfaces.SatsRequestListener;
import com.dorvotor.sats.api.interfaces.SessionValidityListener;
import com.dorvotor.sats.api.model.ActivityType;
import com.dorvotor.sats.api.model.ActivityTypes;
import com.dorvotor.sats.api.model.MyTrainingActivityModel;
import com.dorvotor.sats.api.request.ActivityTypesRequest;
import com.dorvotor.sats.api.request.MyTrainingActivityDeleteRequest;
import com.dorvotor.sats.api.request.MyTrainingActivityUpdateRequest;
import com.dorvotor.sats.base.BaseFragmentActivity;
import com.dorvotor.sats.base.SatsApplication;
import com.dorvotor.sats.booking.NewTrainingActivity;
import com.dorvotor.sats.helpers.CalendarHelper;
import com.dorvotor.sats.mytraining.utils.ActivitySource;
import com.dorvotor.sats.mytraining.utils.ActivityStatus;
import com.dorvotor.sats.mytraining.utils.ActivityTypeEnum;
import com.dorvotor.sats.mytraining.utils.Tense;
import com.dorvotor.sats.views.SatsDialog;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.List;

/**
 * The details of the given my training activity
 */
public class MyTrainingDetails extends BaseFragmentActivity {

    ProgressDialog mProgressDialog;
    TextView mName;
    TextView mDate;
    private TextView mLenghtTextView;
    private TextView mDistanceTextView;
    Button mChangeDetails;
    View mStatusLayout;
    private EditText mComment;
    private Button mRemoveComment;
    RadioGroup mRadioGroup;
    /**
     * Request code for the editor opened by ChangeDetailsListener; onActivityResult only acts on
     * results carrying this code.
     */
    private final int newActivityRequestCode = 1;

    /**
     * The activity being shown. It stays null when the intent has no DETAILED_ITEM extra, and then
     * the views are never filled.
     */
    MyTrainingActivityModel mItem;

    /**
     * Key used to read the incoming item, to pass it to the editor and to read the editor's
     * returned item.
     */
    public static final String DETAILED_ITEM = "DETAILED_ITEM";

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mytraining_details);

        setTitle(R.string.own_training_activity_title);
        setActionBarAsBack();
        addDoneButton();

        mName = (TextView)findViewById(R.id.mytraining_details_type);
        mDate = (TextView)findViewById(R.id.mytraining_details_date);
        mLenghtTextView = (TextView)findViewById(R.id.mytraining_details_lenght);
        mDistanceTextView = (TextView)findViewById(R.id.mytraining_details_distance);
        mChangeDetails = (Button)findViewById(R.id.mytraining_details_change);
        mChangeDetails.setOnClickListener(new ChangeDetailsListener());
        mStatusLayout = findViewById(R.id.mytraining_details_status_layout);
        Button deleteActivity = (Button)findViewById(R.id.mytraining_details_remove);
        deleteActivity.setOnClickListener(new DeleteActivityListener());
        mComment = (EditText)findViewById(R.id.mytraining_details_add_comment);
        // The watcher is registered before updateViews calls setComment, so a non-empty initial
        // comment fires afterTextChanged and makes the remove-comment button visible.
        mComment.addTextChangedListener(new AddCommentListener());
        mRemoveComment = (Button)findViewById(R.id.mytraining_details_remove_comment);
        mRemoveComment.setVisibility(View.GONE);
        mRemoveComment.setOnClickListener(new RemoveCommentListener());
        mRadioGroup = (RadioGroup)findViewById(R.id.mytraining_details_status_group);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        // Only stops the user from dismissing the dialog. The request listeners still call
        // cancel() themselves, and that triggers any OnCancelListener set on it.
        mProgressDialog.setCancelable(false);
        mItem = getDeailedItemBundle();
        if(mItem != null){
            updateViews();
        }
    }

    public void addDoneButton() {
        addDoneButton(this);
    }

    /**
     * Completed activities never show the status choice. Other activities show it when present or
     * past and hide it when future; any other tense shows it. Group activities from the SATS
     * source cannot be edited through the change button.
     */
    private void checkDetailsType(){
        if(mItem.isStatus(ActivityStatus.COMPLETED)){
            mStatusLayout.setVisibility(View.GONE);
        }else if(mItem.isTense(Tense.PRESENT) || mItem.isTense(Tense.PAST)){
            mStatusLayout.setVisibility(View.VISIBLE);
        }else if(mItem.isTense(Tense.FUTURE)){
            mStatusLayout.setVisibility(View.GONE);
        }else{
            mStatusLayout.setVisibility(View.VISIBLE);
        }
        if(ActivitySource.SATS.is(mItem.getSource()) && ActivityTypeEnum.GROUP.is(mItem.getType())){
            mChangeDetails.setVisibility(View.GONE);
        }else{
            mChangeDetails.setVisibility(View.VISIBLE);
        }
    }

    private void updateViews(){
        checkDetailsType();
        setName(mItem);
        setDate(mItem.getCalendar());
        setDuration(mItem.getDurationInMinutes());
        setDistance(mItem.getDistanceInKm());
        setStatus(mItem.getStatus());
        setComment(mItem.getComment());
    }

    /**
     * The name is filled in asynchronously from the activity-types request. If the request fails,
     * the name view keeps whatever text it already had.
     */
    public void setName(final MyTrainingActivityModel item) {
        ActivityTypesRequest activityTypesRequest = new ActivityTypesRequest();
        SatsApplication.get().getSpiceManager().execute(activityTypesRequest, new SatsRequestListener<ActivityTypes>(){


            public void onRequestFailure(SpiceException spiceException) {

            }

            public void onPreRequest() {

            }

            public void onRequestSuccess(ActivityTypes activityTypes) {
                setNameFromActivityType(activityTypes, item);
            }
        });
    }

    /**
     * The first type whose type equals the item's type and whose subtype matches wins.
     * TextUtils.equals treats two null subtypes as a match. If no type matches, the raw subtype is
     * shown instead.
     */
    public void setNameFromActivityType(ActivityTypes activityTypes, MyTrainingActivityModel item) {
        List<ActivityType> types = activityTypes.getTypes();
        for(ActivityType type : types){
            if(type.getType().equals(item.getType()) && TextUtils.equals(type.getSubType(), item.getSubType())){
                mName.setText(type.getName());
                return;
            }
        }
        mName.setText(item.getSubType());
    }

    /**
     * Picks the "today" string only when year, month and day all equal the current date. Either
     * string's "[date]" placeholder is then replaced with the formatted day and month.
     */
    public void setDate(Calendar cal) {
        String date = CalendarHelper.formatNiceDayMonth(cal);
        String dateText = null;
        Calendar calNow = CalendarHelper.getInstance();
        if(calNow.get(Calendar.YEAR) == cal.get(Calendar.YEAR) && calNow.get(Calendar.MONTH) == cal.get(Calendar.MONTH) && calNow.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH)){
            dateText = SatsApplication.get().getString(R.string.mytraining_list_item_header_text_future_today);
        }else{
            dateText = SatsApplication.get().getString(R.string.mytraining_list_item_header_text_future);
        }
        dateText = dateText.replace("[date]", date);
        mDate.setText(dateText);
    }

    public void setDuration(int duration){
        String durationStr = getString(R.string.mytraining_details_duration);
        // For example, a duration of 45 turns "[min]" into "45".
        durationStr = durationStr.replace("[min]", Integer.toString(duration));
        mLenghtTextView.setText(durationStr);
    }

    /**
     * The distance is hidden when it is null, unparseable, zero, negative or NaN, because !(NaN >
     * 0) is true. Otherwise the original string is inserted unchanged: "5.20" is shown as "5.20",
     * not reformatted.
     */
    public void setDistance(String distance){
        try{
            if(distance == null || !(Double.parseDouble(distance) > 0)){
                mDistanceTextView.setVisibility(View.GONE);
            }else{
                mDistanceTextView.setVisibility(View.VISIBLE);
                String distanceStr = getString(R.string.mytraining_details_distance);
                distanceStr = distanceStr.replace("[km]", distance);
                mDistanceTextView.setText(distanceStr);
            }
        }catch (NumberFormatException nfe){
            mDistanceTextView.setVisibility(View.GONE);
        }
    }

    public void setComment(String comment){
        mComment.setText(comment);
    }

    /**
     * Any status other than these two values leaves the radio group's selection as it was.
     */
    public void setStatus(String status){
        if(status.equals("COMPLETED")){
            mRadioGroup.check(R.id.mytraining_details_status_done);
        }else if(status.equals("PLANNED")){
            mRadioGroup.check(R.id.mytraining_details_status_not_done);
        }
    }

    /**
     * Returns null when no button is checked, so a caller comparing against the model sees a
     * change.
     */
    public String getStatus(){
        final int checked = mRadioGroup.getCheckedRadioButtonId();
        String status = null;
        switch (checked){

            case R.id.mytraining_details_status_done:{
                status = "COMPLETED";
                break;
            }
            case R.id.mytraining_details_status_not_done:{
                status = "PLANNED";
                break;
            }
        }
        return status;
    }

    /**
     * Reports a change when either the checked status or the typed comment differs from the stored
     * model. Both tests run, and the results are ORed together.
     */
    public boolean hasDataChanged(){
        boolean hasChanged = false;
        hasChanged |= mItem.getStatus().equals(getStatus()) != true;
        hasChanged |= mItem.getComment().equals(mComment.getText().toString()) != true;
        return hasChanged;
    }


    /**
     * Leaves with RESULT_OK without saving edits; only saveData's dialog sends an update.
     */
    public void onBackPressed() {
        SatsApplication.get().getActivityManager().goBackWithResult(RESULT_OK);
    }

    @Override
    public void onHomePressed() {
        SatsApplication.get().getActivityManager().goBackWithResult(RESULT_OK);
    }

    /**
     * Works on a clone, so mItem keeps its old status and comment until the editor result or a
     * reload replaces it.
     */
    private void startUpdateRequest() {
        final MyTrainingActivityModel model = mItem.clone();
        model.setStatus(getStatus());
        try {
            model.setComment(new String(mComment.getText().toString().getBytes("utf-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The dialog is shown before the session check, and onSessionValid is the only callback
        // that starts the request.
        mProgressDialog.setMessage(getResources().getString(R.string.popup_updating));
        mProgressDialog.show();
        checkSessionValidity(new SessionValidityListener(){

            public void onsessionExpired() {}

            public void onSessionValid() {
                MyTrainingActivityUpdateRequest updateRequest = new MyTrainingActivityUpdateRequest(model);
                getSpiceManager().execute(updateRequest, new SATSErrorHandlerImplementor<MyTrainingActivityModel>(new UpdateRequestListener(), true, null, MyTrainingDetails.this));
            }
        });
    }

    private void startDeleteAtivityRequest(){
        mProgressDialog.setMessage(getResources().getString(R.string.popup_deleting));
        mProgressDialog.show();
        checkSessionValidity(new SessionValidityListener(){

            public void onsessionExpired() {}

            public void onSessionValid() {
                // Deletes mItem itself rather than a copy, since nothing on the screen is changed
                // before deleting.
                MyTrainingActivityDeleteRequest deleteRequest = new MyTrainingActivityDeleteRequest(mItem);
                getSpiceManager().execute(deleteRequest, new SATSErrorHandlerImplementor<MyTrainingActivityModel>(new DeleteRequestListener(), true, null, MyTrainingDetails.this));
            }
        });
    }

    /**
     * On success a cancel listener is set before cancel() is called, so leaving the screen happens
     * from the dialog's cancel callback. On failure the listener is cleared first, so cancel()
     * only closes the dialog.
     */
    public class DeleteRequestListener implements SatsRequestListener<MyTrainingActivityModel>{

        public void onPreRequest() {}

        public void onRequestSuccess(MyTrainingActivityModel model) {
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){

                public void onCancel(DialogInterface dialog) {
                    SatsApplication.get().getActivityManager().goBackWithResult(RESULT_OK);
                }
            });
            mProgressDialog.cancel();
        }

        public void onRequestFailure(SpiceException exception) {
            mProgressDialog.setOnCancelListener(null);
            mProgressDialog.cancel();
        }

        class  DialogListener implements DialogInterface.OnClickListener{

            public void onClick(DialogInterface dialog, int which) {
                if(which == DialogInterface.BUTTON_POSITIVE){
                    startDeleteAtivityRequest();
                }
            }
        }
    }

    public class UpdateRequestListener implements SatsRequestListener<MyTrainingActivityModel>{

        public void onPreRequest() {

        }

        /**
         * Same success handling as deletion: closing the dialog triggers a return with RESULT_OK.
         */
        public void onRequestSuccess(MyTrainingActivityModel result) {
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){

                public void onCancel(DialogInterface dialog) {
                    SatsApplication.get().getActivityManager().goBackWithResult(RESULT_OK);
                }
            });
            mProgressDialog.cancel();
        }

        /**
         * Clearing the listener makes sure a failed update just closes the dialog and keeps the
         * screen open for another try.
         */
        public void onRequestFailure(SpiceException spiceException) {
            mProgressDialog.setOnCancelListener(null);
            mProgressDialog.cancel();
        }

        class  DialogListener implements DialogInterface.OnClickListener{
            public void onClick(DialogInterface dialog, int which) {
                if(which == DialogInterface.BUTTON_POSITIVE){
                    startUpdateRequest();
                }
            }
        }
    }

    public class ChangeDetailsListener implements View.OnClickListener{

        public void onClick(View v) {
            // Copies the typed comment into mItem so the editor receives it along with the other
            // fields.
            mItem.setComment(mComment.getText().toString());
            Intent i = new Intent(getApplicationContext(), NewTrainingActivity.class);
            i.putExtra("Activity", mItem);
            i.putExtra(DETAILED_ITEM, mItem);
            // The editor's answer arrives in onActivityResult under newActivityRequestCode.
            SatsApplication.get().getActivityManager().startActivityForResultAsSub(i, newActivityRequestCode);         
        }

    }

    public class DeleteActivityListener implements View.OnClickListener{

        public void onClick(View v) {
            // Only the positive button does anything; "no" just closes the dialog.
            new SatsDialog(MyTrainingDetails.this).setContentMode(SatsDialog.MESSAGE_MODE_NO_TITLE).setPositiveButtonText(R.string.popup_button_yes).setNegativeButtonText(R.string.popup_button_no).setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    }}).setMessage(getResources().getString(R.string.popup_delete_activity)).setTitle("").setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        startDeleteAtivityRequest();
                    }}).show();
        }
    }

    /**
     * Acts only on the editor's request code with RESULT_OK and non-null data carrying an item.
     * The views are refreshed with the returned item, and the screen then immediately leaves with
     * RESULT_OK.
     */
    protected void onActivityResult(int requestCode, int resultcode, Intent data){
        super.onActivityResult(requestCode, resultcode, data);
        if(requestCode == newActivityRequestCode && resultcode == RESULT_OK && data != null){

            MyTrainingActivityModel activity = (MyTrainingActivityModel)data.getExtras().get(DETAILED_ITEM);
            if(activity != null){
                mItem = activity;
                updateViews();
                SatsApplication.get().getActivityManager().goBackWithResult(RESULT_OK);
            }
        }
    }

    public class AddCommentListener implements TextWatcher{

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        public void onTextChanged(CharSequence s, int start, int before, int count) {}

        /**
         * The remove-comment button is visible exactly when the comment field has text.
         */
        public void afterTextChanged(Editable s) {
            if(s.length() == 0){
                mRemoveComment.setVisibility(View.GONE);
            }else{
                mRemoveComment.setVisibility(View.VISIBLE);
            }
        }
    }

    public class RemoveCommentListener implements View.OnClickListener{

        public void onClick(View v) {
            // Clearing the field fires afterTextChanged, which hides this button again.
            mComment.setText("");
        }

    }

    @Override
    public String getAnalyticsName() {
        return null;
    }

    /**
     * Positive action of saveData's confirmation dialog.
     */
    public class ConfirmUpdateListener implements DialogInterface.OnClickListener{

        public void onClick(DialogInterface dialog, int which) {
            startUpdateRequest();
        }
    }


    /**
     * The typed comment is written into mItem before the dialog appears, so it stays there even
     * when the user answers no. No leaves with RESULT_CANCELED, and yes starts the update request.
     */
    public void saveData() {
        mItem.setComment(mComment.getText().toString());
        new SatsDialog(this).setContentMode(SatsDialog.MESSAGE_MODE_NO_TITLE).setPositiveButtonText(R.string.popup_button_yes).setNegativeButtonText(R.string.popup_button_no).setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                    SatsApplication.get().getActivityManager().goBackWithResult(RESULT_CANCELED);
                }}).setMessage(getResources().getString(R.string.popup_change_activity)).setTitle("").setOnPositiveButtonClickListener(new ConfirmUpdateListener()).show();
    }

    /**
     * Returns null when the intent or its DETAILED_ITEM extra is missing.
     */
    private MyTrainingActivityModel getDeailedItemBundle(){
        MyTrainingActivityModel item = null;
        if(getIntent() != null && getIntent().hasExtra(DETAILED_ITEM)){
            item = (MyTrainingActivityModel)getIntent().getExtras().get(DETAILED_ITEM) ;
        }
        return item;
    }
}
