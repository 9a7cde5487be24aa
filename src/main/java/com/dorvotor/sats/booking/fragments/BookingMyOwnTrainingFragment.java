/*
 * Runs a form for logging one self-recorded training session: date, activity type, minutes,
 * distance and comment. When the hosting NewTrainingActivity supplies an existing item, the form
 * opens prefilled and saves through an update request; otherwise it creates a new entry.
 * onViewCreated reads that item, starts loading the activity types, then wires the views. The save
 * button checks login and duration, checks session validity, then sends the request, and the
 * result alert either resets the form or, after an update, hands the edited item back. The
 * pickers, the save paths and the dismiss handler share mSelectedDate, mSelectedTrainingProgram,
 * mins and distance.
 */
package com.dorvotor.sats.booking.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.dorvotor.sats.GAAction;
import com.dorvotor.sats.GACategory;
import com.dorvotor.sats.R;
import com.dorvotor.sats.api.SATSErrorHandlerImplementor;
import com.dorvotor.sats.api.interfaces.SatsRequestListener;
import com.dorvotor.sats.api.interfaces.SessionValidityListener;
import com.dorvotor.sats.api.model.ActivityType;
import com.dorvotor.sats.api.model.ActivityTypes;
import com.dorvotor.sats.api.model.MyTrainingActivityModel;
import com.dorvotor.sats.api.request.ActivityTypesRequest;
import com.dorvotor.sats.api.request.MyTrainingActivityUpdateRequest;
import com.dorvotor.sats.api.request.NewTrainingActivityRequest;
import com.dorvotor.sats.base.BaseFragmentActivity;
import com.dorvotor.sats.base.SatsApplication;
import com.dorvotor.sats.base.util.FormatterUtil;
import com.dorvotor.sats.booking.NewTrainingActivity;
import com.dorvotor.sats.booking.ValidationUtils;
import com.dorvotor.sats.booking.adapters.PopUpListAdapter;
import com.dorvotor.sats.booking.adapters.PopUpListItem;
import com.dorvotor.sats.utils.SATSDialogHelper;
import com.dorvotor.sats.views.SatsDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BookingMyOwnTrainingFragment extends Fragment {

	/**
	 * Empties the comment field; the text watcher then sees length 0 and hides this button again.
	 */
	public class RemoveCommentListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			mCommentsEditText.setText("");
			SatsApplication.get().getAnalytics().trackEvent(GACategory.MyTraining,GAAction.MyTrainingAddCommentCancel);
		}
	}
	
	/**
	 * Keeps the remove-comment button visible only while the comment field holds text, whether the
	 * text comes from typing or from setText; the other two callbacks do nothing.
	 */
	public class AddCommentListener implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			if (s.length() == 0)
				mRemoveComment.setVisibility(View.GONE);
			else
				mRemoveComment.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Sends an analytics event each time the comment field gains focus; losing focus sends
	 * nothing.
	 */
	public class AddCommentFocusListener implements View.OnFocusChangeListener
	{
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if(hasFocus)
			{
				SatsApplication.get().getAnalytics().trackEvent(GACategory.MyTraining,GAAction.MyTrainingAddComment);
			}
		}
	}
	
	/**
	 * Argument key under which newInstance stores its string.
	 */
	public static final String BUNDLE_ACTIVITY = "Activity";
	private ProgressDialog progressDialog;
	/**
	 * Activity types from the last successful load; index i here matches row i of mPopupListItems,
	 * which the picker relies on to map a clicked row back to a type.
	 */
	private List<ActivityType> mPrograms = new ArrayList<ActivityType>();
	/**
	 * Date sent with a save; set by preSetDate or by the calendar dialog's OK button.
	 */
	private Date mSelectedDate;
	/**
	 * Stays null until preSetActivityButton or the picker assigns it; the update path and the
	 * dismiss handler read its type and subtype.
	 */
	private ActivityType mSelectedTrainingProgram = null;
	/**
	 * Minutes shown when the form opens for a new entry.
	 */
	private static final String default_min = "45";
	/**
	 * Minutes and distance text captured when the save button is pressed; the dismiss handler
	 * reuses them after an update.
	 */
	private String mins;
	private String distance;
	
	private EditText mCommentsEditText;
	private Button dateButton;
	private Button activityButton;
	private Button mRemoveComment;
	/**
	 * Host activity, cast in onViewCreated; supplies the session check and the request manager for
	 * saves.
	 */
	private BaseFragmentActivity mActivity;
	
	private EditText mMinutesEditText;
	private EditText mDistanceEditText; 
	/**
	 * Values copied from the host's item in edit mode; in create mode they stay null or 0.
	 */
	private Date bundledDate;
	private int bundledDuration;
	private ActivityType bundledActivityType;
	private String bundledDistance;
	private String bundledComment;
	/**
	 * A non-null value here is what puts the form in edit mode.
	 */
	private MyTrainingActivityModel bundledItem;

	/**
	 * Packs the string into a one-entry Bundle as the fragment's arguments.
	 */
	public static Fragment newInstance(String bundleActivity) {
		final BookingMyOwnTrainingFragment bookingMyOwnTrainingFragment = new BookingMyOwnTrainingFragment();
		Bundle bdl = new Bundle(1);
		bdl.putString(BUNDLE_ACTIVITY, bundleActivity);
		bookingMyOwnTrainingFragment.setArguments(bdl);
		return bookingMyOwnTrainingFragment;
	}

	/**
	 * Picker rows, rebuilt in the same order as mPrograms on each successful type load.
	 */
	private ArrayList<PopUpListItem> mPopupListItems = new ArrayList<PopUpListItem>();
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.booking_new_training_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// Throws ClassCastException if the host is not a BaseFragmentActivity.
		mActivity = (BaseFragmentActivity) getActivity();
		// Must run before initViews so the init methods receive the prefilled values rather than
		// nulls and 0.
		setBundledValues();
		
		if(getActivity() != null){
			loadActivityTypes();
			initViews();
		}
	}

	/**
	 * Only a NewTrainingActivity host that returns an item triggers edit mode. The subtype stands
	 * in as the display name until the type list arrives; this same object becomes
	 * mSelectedTrainingProgram in initActivityButton, so the later rename reaches the selection
	 * too.
	 */
	private void setBundledValues() {
		if(getActivity() instanceof NewTrainingActivity){
			bundledItem = ((NewTrainingActivity) getActivity()).getDeailedItemBundle();
			if(bundledItem != null){
			bundledDate = bundledItem.getDate();
			bundledDuration = bundledItem.getDurationInMinutes();
			bundledActivityType = new ActivityType();
			bundledActivityType.setSubType(bundledItem.getSubType());
			bundledActivityType.setType(bundledItem.getType());
			bundledActivityType.setName(bundledItem.getSubType());
			bundledDistance = bundledItem.getDistanceInKm();
			bundledComment = bundledItem.getComment();
			
			// Replace the placeholder name with the activity type's display name once loaded
			SatsApplication.get().getSpiceManager().execute(new ActivityTypesRequest(), new RequestListener<ActivityTypes>() {
				
				@Override
				public void onRequestSuccess(ActivityTypes activityTypes) {
					setActivityTypeName(activityTypes);
				}
				
				
				@Override
				public void onRequestFailure(SpiceException spiceException) {}
				
			});
			}
			
		}
	}

	/**
	 * Renames the bundled type from the first loaded type matching both type and subtype;
	 * TextUtils.equals lets two null subtypes match, and if several types match, the last one's
	 * name is kept.
	 */
	private void setActivityTypeName(ActivityTypes types) {
		if(types != null){
			for(ActivityType type : types.getTypes()){
				if(TextUtils.equals(type.getSubType(), bundledItem.getSubType()) && type.getType().equals(bundledItem.getType()))
					bundledActivityType.setName(type.getName());
			}
		}
		
	}

	/**
	 * On success replaces mPrograms and rebuilds the picker rows in the same order; on failure
	 * both lists keep their previous contents, so on a first load the picker opens empty.
	 */
	protected void loadActivityTypes() {
		SatsApplication.get().getSpiceManager().execute(new ActivityTypesRequest(), new RequestListener<ActivityTypes>() {

			@Override
			public void onRequestSuccess(ActivityTypes activityTypes) {
				mPrograms = activityTypes.getTypes();
				if (mPrograms != null) {
					mPopupListItems.clear();
					for (ActivityType activityType : activityTypes.getTypes()) {
						mPopupListItems.add(new PopUpListItem(activityType.getName(), false));
					}
					// A new entry gets the first program once the types are in, as after a save.
					if (mSelectedTrainingProgram == null)
						preSetActivityButton(null);
				}
			}

			@Override
			public void onRequestFailure(SpiceException spiceException) {
			}
		});
	}

	/**
	 * The remove-comment button is set up before initEditTexts, because prefilling the comment
	 * fires the text watcher, which needs mRemoveComment.
	 */
	private void initViews() {
		initDateButton(bundledDate);
		initActivityButton(bundledActivityType);
		initRemoveCommetntButton();
		initAddNewActivityButton();
		initEditTexts(bundledDuration,bundledDistance,bundledComment);
	}

	private void initRemoveCommetntButton() {
		// Searches the host's whole view hierarchy, unlike the other lookups, which search only
		// this fragment's view.
		mRemoveComment = (Button) getActivity().findViewById(R.id.mytraining_details_remove_comment);
		mRemoveComment.setVisibility(View.GONE);
		mRemoveComment.setOnClickListener(new RemoveCommentListener());
	}

	/**
	 * Listeners are attached before prefilling, so a bundled comment makes the remove button
	 * appear at once.
	 */
	private void initEditTexts(int duration, String distance,String comment) {
		
		mCommentsEditText = (EditText) getView().findViewById(R.id.comments_edit_text);
		mCommentsEditText.addTextChangedListener(new AddCommentListener());
		mCommentsEditText.setOnFocusChangeListener(new AddCommentFocusListener());
		
		mMinutesEditText = (EditText) getView().findViewById(R.id.minutes_edit_text);
		mDistanceEditText = (EditText) getView().findViewById(R.id.distance_edit_text);
		
		// A new entry shows "45"; an edited entry with duration 30 shows "30".
		if(!isInEditMode())
			mMinutesEditText.setText(default_min);
		else
			mMinutesEditText.setText(String.valueOf(duration));

		// A null bundled distance, and every new entry, shows "0".
		if(distance != null)
			mDistanceEditText.setText(distance);
		else{
			mDistanceEditText.setText("0");
		}
		
		if(!TextUtils.isEmpty(comment)){
			mCommentsEditText.setText(comment);
		}
	}

	private boolean isInEditMode() {
		return bundledItem != null;
	}

	/**
	 * Shows a one-button alert whose OK button adds nothing beyond closing it; the dismiss
	 * listener, set after show(), runs however the alert is closed.
	 */
	private void showAlertInfo(String message, final boolean saved) {
		SatsDialog alertDialog = new SatsDialog(getActivity());
		alertDialog.setContentMode(SatsDialog.MESSAGE_MODE_ONE_BUTTON)
				.setMessage(message)
				.setPositiveButtonText(getResources().getString(R.string.ok))
				.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				}).show();
		
		// In edit mode, hand the saved item back to the calling activity and close
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(saved && isInEditMode()){
					// Only in edit mode, and only after the change was saved, does closing the alert
					// return the edited entry to the caller under "DETAILED_ITEM" with RESULT_OK; it
					// uses the mins and distance strings stored when the change button was pressed.
					MyTrainingActivityModel activity = bundledItem.clone();
					// mins already passed isValidNumber: a true saved flag only follows a request
					// that was sent after that check.
					activity.setDurationInMinutes(Integer.valueOf(mins));
					activity.setType(mSelectedTrainingProgram.getType());
					activity.setSubType(mSelectedTrainingProgram.getSubType());
					activity.setComment(mCommentsEditText.getText().toString());
					activity.setDistanceInKm(distance);
					activity.setDate(mSelectedDate);
					activity.setId(bundledItem.getId());
					
					
					// Reuses the host's launch Intent as the result; onBackPressed then closes the
					// screen.
					Intent intent = getActivity().getIntent();
					intent.putExtra("DETAILED_ITEM", activity);
					getActivity().setResult(Activity.RESULT_OK, intent);
					getActivity().onBackPressed();
				}
				
			}
		}); 
	}

	/**
	 * Label depends on mode. A click hides the keyboard, requires login and a non-zero duration,
	 * then locks the button, shows progress and sends create or update; the analytics event fires
	 * as soon as the request is dispatched, before any result.
	 */
	private void initAddNewActivityButton() {
		final Button newActivityButton = (Button) getView().findViewById(R.id.add_new_training_button);
		if (isInEditMode())
			newActivityButton.setText(getResources().getString(R.string.mytraining_details_change));
		else
			newActivityButton.setText(getResources().getString(R.string.new_training_add_new_training));
		newActivityButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissSoftKeyboard();
				if (SatsApplication.get().isLoggedIn())
				{
					if(hasDurationSet())
					{					
						// Disabling first blocks double submits; every exit from createNewActivity
						// and updateActivity, including expired session, failure, success and
						// invalid input, re-enables it.
						disableBtn(newActivityButton);
						showProgressDialog();
									
						if (isInEditMode())
							updateActivity(newActivityButton);
						else
							createNewActivity(newActivityButton);
						SatsApplication.get().getAnalytics().trackEvent(GACategory.MyTraining,GAAction.MyTrainingSaveChanges);
					}
					else
						Toast.makeText(getActivity(), getResources().getString(R.string.new_training_duration_is_mandatory), Toast.LENGTH_SHORT).show();
				}	
				else
					SATSDialogHelper.showAuthIsNecessaryDialog(getActivity());
			}
		});
	}

	/**
	 * Reads both fields, turning a blank distance into "0", and needs a non-null host plus two
	 * valid numbers before checking the session. Distance goes to the request as an Integer, while
	 * the update path keeps it as text.
	 */
	private void createNewActivity(final Button newActivityButton) {
		mins = mMinutesEditText.getText().toString();
		distance = mDistanceEditText.getText().toString();
		if(distance.equals(""))
			distance = new String("0");
		if (mActivity != null && ValidationUtils.isValidNumber(mins) && ValidationUtils.isValidNumber(distance)) {
			mActivity.checkSessionValidity(new SessionValidityListener() {

				@Override
				public void onsessionExpired() {
					dismissProgressDialog();
					enableBtn(newActivityButton);
				}

				@Override
				public void onSessionValid() {

					mActivity.getSpiceManager().execute(
							new NewTrainingActivityRequest(Integer.valueOf(mins), mCommentsEditText.getText()
									.toString(), mSelectedTrainingProgram, Integer.valueOf(distance), mSelectedDate),
							new SATSErrorHandlerImplementor(newTrainingActivityListener, true, null, getActivity()));

				}

				// Field of the anonymous listener, so it exists once the session check runs
				// onSessionValid.
				SatsRequestListener<MyTrainingActivityModel> newTrainingActivityListener = new SatsRequestListener<MyTrainingActivityModel>() {
					@Override
					public void onRequestFailure(SpiceException spiceException) {
						dismissProgressDialog();
						showAlertInfo(getResources().getString(R.string.error_create_activity), false);
						enableBtn(newActivityButton);
					}

					@Override
					public void onRequestSuccess(MyTrainingActivityModel result) {
						dismissProgressDialog();
						showAlertInfo(getResources().getString(R.string.own_activity_create_success), true);
						// Resets date to today, type to the first program and empties the fields;
						// minutes become empty, so the next save asks for a duration.
						clearViews();
						enableBtn(newActivityButton);
					}

					@Override
					public void onPreRequest() {

					}
				};
			});
		} else {
			// A number the save cannot read: the form is given back with the error.
			dismissProgressDialog();
			showAlertInfo(getResources().getString(R.string.error_create_activity), false);
			enableBtn(newActivityButton);
		}
	}
	
	/**
	 * Same validation and session check as createNewActivity, but sends a copy of the bundled item
	 * carrying the form values and the original id.
	 */
	private void updateActivity(final Button newActivityButton){
		
		mins = mMinutesEditText.getText().toString();
		distance = mDistanceEditText.getText().toString();
		if(distance.equals(""))
			distance = new String("0");
		if (mActivity != null && ValidationUtils.isValidNumber(mins) && ValidationUtils.isValidNumber(distance)) {
			mActivity.checkSessionValidity(new SessionValidityListener() {

				@Override
				public void onsessionExpired() {
					dismissProgressDialog();
					enableBtn(newActivityButton);
				}

				@Override
				public void onSessionValid() {
					
					// Works on a clone so bundledItem keeps its loaded values; the dismiss handler
					// builds the same copy again from it.
					MyTrainingActivityModel activity = bundledItem.clone();
					activity.setDurationInMinutes(Integer.valueOf(mins));
					activity.setType(mSelectedTrainingProgram.getType());
					activity.setSubType(mSelectedTrainingProgram.getSubType());
					activity.setComment(mCommentsEditText.getText().toString());
					activity.setDistanceInKm(distance);
					activity.setDate(mSelectedDate);
					activity.setId(bundledItem.getId());
					
					mActivity.getSpiceManager().execute(new MyTrainingActivityUpdateRequest(activity),
							new SatsRequestListener<MyTrainingActivityModel>() {
						@Override
						public void onRequestFailure(SpiceException spiceException) {
							dismissProgressDialog();
							showAlertInfo(getResources().getString(R.string.error_update_Activity), false);
							enableBtn(newActivityButton);
						}
						
						@Override
						public void onRequestSuccess(MyTrainingActivityModel result) {
							dismissProgressDialog();
							showAlertInfo(getResources().getString(R.string.own_activity_update_success), true);
							enableBtn(newActivityButton);
						}
						
						@Override
						public void onPreRequest() {

						}
					});
				
				}
			});
		} else {
			dismissProgressDialog();
			showAlertInfo(getResources().getString(R.string.error_update_Activity), false);
			enableBtn(newActivityButton);
		}
	}

	/**
	 * Locks the button and fades it: Drawable alpha runs 0 to 255, so 85 is about a third opacity.
	 */
	@SuppressLint("NewApi") private void disableBtn(Button btn) {
		btn.setEnabled(false);
		// mutate() keeps the fade off the resource's shared state, which enableBtn reloads.
		Drawable d = getResources().getDrawable(R.drawable.button_purple_big).mutate();
		d.setAlpha(85);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			btn.setBackground(d);
		else
			btn.setBackgroundDrawable(d);
	}
	
	/**
	 * setBackgroundResource loads the drawable afresh, which brings back the resource's own
	 * opacity.
	 */
	private void enableBtn(Button btn) {
		btn.setEnabled(true);
		Drawable d = getResources().getDrawable(R.drawable.button_purple_big).mutate();
		d.setAlpha(100);
		btn.setBackgroundResource(R.drawable.button_purple_big);
	}

	/**
	 * Same defaults a new form gets, except that minutes and distance are left empty.
	 */
	private void clearViews() {
		preSetDate(null);
		preSetActivityButton(null);
		mCommentsEditText.setText("");
		mMinutesEditText.setText("");
		mDistanceEditText.setText("");
	}

	/**
	 * Does nothing if no view holds focus.
	 */
	private void dismissSoftKeyboard() {
		InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		View currentFocus = getActivity().getCurrentFocus();
		if (currentFocus != null)
			inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * An explicit type always wins; null picks the first loaded program if its name is non-empty;
	 * otherwise, as before the types arrive, the button text and selection stay as they were.
	 */
	private void preSetActivityButton(ActivityType activityType) {
		if (activityType != null) {
			activityButton.setText(activityType.getName());
			mSelectedTrainingProgram = activityType;
		} else if (mPrograms != null && mPrograms.size() >= 1 && !TextUtils.isEmpty(mPrograms.get(0).getName())) {
			activityButton.setText(mPrograms.get(0).getName());
			mSelectedTrainingProgram = mPrograms.get(0);
		}
	}
	
	/**
	 * Each tap builds a fresh picker over the current rows; a tapped position indexes both
	 * mPopupListItems and mPrograms.
	 */
	private void initActivityButton(ActivityType activityType) {

		activityButton = (Button) getView().findViewById(R.id.new_training_activity_button);
		preSetActivityButton(activityType);
		activityButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final PopUpListAdapter adapter = new PopUpListAdapter(getActivity(), mPopupListItems);
				final SatsDialog popUpListDialog = new SatsDialog(getActivity());
				popUpListDialog.setContentMode(SatsDialog.SINGLE_CHECKLIST_MODE)
						.setTitle(getResources().getString(R.string.new_training_choose_activity))
						.setListAdapter(adapter)
						.setOnSingleItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								updateActivitySelection(position);
								mSelectedTrainingProgram = mPrograms.get(position);
								SatsApplication.get().getAnalytics().trackEvent(GACategory.MyTraining,GAAction.MyTrainingAddOwnChooseActivity,mSelectedTrainingProgram.getName());
								popUpListDialog.dismiss();
							}

							private void updateActivitySelection(int position) {
								activityButton.setText(mPopupListItems.get(position).getText());
							}
						}).show();
			}
		});
	}

	/**
	 * Creates the dialog on first use and again when the old one is no longer showing; if it is
	 * showing, nothing happens. Being cancelable, it can be closed by the user while the request
	 * continues.
	 */
	private void showProgressDialog()
	{
		if(progressDialog == null)
		{
			progressDialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.loading));
			progressDialog.setCancelable(true);
		}
		else if(progressDialog != null && !progressDialog.isShowing())
		{
			progressDialog = ProgressDialog.show(getActivity(), "", getResources().getString(R.string.loading), false);
			progressDialog.setCancelable(true);
		}
	}
	
	/**
	 * Safe to call when no dialog was ever created or it is already closed.
	 */
	private void dismissProgressDialog()
	{
		if(progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}
	
	/**
	 * null means now, e.g. after a create or for a new form; otherwise the given date is shown and
	 * kept.
	 */
	private void preSetDate(Date date) {
		if (date == null) {
			dateButton.setText(FormatterUtil.getDateFormatter().ownActivityDayFormat(new Date()));
			mSelectedDate = new Date();
		} else {
			dateButton.setText(FormatterUtil.getDateFormatter().ownActivityDayFormat(date));
			mSelectedDate = date;
		}
	}
	
	/**
	 * OK in the calendar dialog replaces mSelectedDate and the label; cancel leaves both
	 * unchanged.
	 */
	private void initDateButton(Date date) {
		dateButton = (Button) getView().findViewById(R.id.new_training_when_button);
		preSetDate(date);
		dateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				SatsDialog satsDialog = new SatsDialog(getActivity());
				satsDialog.setContentMode(SatsDialog.CALENDAR_MODE)
						.setPositiveButtonText(R.string.ok)
						.setNegativeButtonText(R.string.standard_cancel)
						.setTitle(getResources().getString(R.string.new_training_choose_date))
						.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								SatsDialog satsDialog = (SatsDialog) dialog;
								Calendar c = satsDialog.getDate();
								mSelectedDate = c.getTime();
								dateButton.setText(FormatterUtil.getDateFormatter().ownActivityDayFormat(c.getTime()));
							}

						}).show();
			}
		});
	}
	
	/**
	 * Guards the save button: the empty check comes first so Integer.valueOf never sees an empty
	 * string.
	 */
	private boolean hasDurationSet() {
		// Rejects a null or empty duration and a value of zero. For example, "0" fails and "45"
		// passes. Text that is not a whole number passes here; the save's number check turns it down.
		return mMinutesEditText.getText() != null && !TextUtils.isEmpty(mMinutesEditText.getText().toString()) && (!ValidationUtils.isValidNumber(mMinutesEditText.getText().toString()) || Integer.valueOf(mMinutesEditText.getText().toString())!= 0);
	}
}
