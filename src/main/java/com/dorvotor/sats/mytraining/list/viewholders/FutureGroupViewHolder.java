/*
 * Builds and fills a row for an upcoming class and runs the book, unbook, add-to-calendar and
 * class-details actions from it. inflate looks up every child view and stores the context. setData
 * then binds a FutureGroupViewHolderItem, keeps it in mItem and attaches fresh listeners, so it
 * must follow inflate. Booking and unbooking first check the session, then send a request through
 * the application's spice manager. Their listeners hide the loader, show a result dialog and
 * report the new booking or the cancel to the OnBookListener. Opening details first fetches the
 * class types.
 */
package com.dorvotor.sats.mytraining.list.viewholders;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.dorvotor.sats.GAAction;
import com.dorvotor.sats.GACategory;
import com.dorvotor.sats.R;
import com.dorvotor.sats.api.SATSErrorHandlerImplementor;
import com.dorvotor.sats.api.interfaces.SatsRequestListener;
import com.dorvotor.sats.api.interfaces.SessionValidityListener;
import com.dorvotor.sats.api.model.BookingModel;
import com.dorvotor.sats.api.model.BookingResponseModel;
import com.dorvotor.sats.api.model.ClassModel;
import com.dorvotor.sats.api.model.ClassTypeModel;
import com.dorvotor.sats.api.model.ClassTypesModel;
import com.dorvotor.sats.api.request.BookClassRequest;
import com.dorvotor.sats.api.request.CancelBookClassRequest;
import com.dorvotor.sats.api.request.ClassTypesRequest;
import com.dorvotor.sats.base.BaseFragmentActivity;
import com.dorvotor.sats.base.SatsApplication;
import com.dorvotor.sats.base.util.AddToCalendarHelper;
import com.dorvotor.sats.base.util.FormatterUtil;
import com.dorvotor.sats.booking.ClassDetailActivity;
import com.dorvotor.sats.helpers.SessionHelper;
import com.dorvotor.sats.utils.SATSDialogHelper;
import com.dorvotor.sats.views.SatsDialog;

import java.util.Calendar;
import java.util.Date;

public class FutureGroupViewHolder implements ViewHolder {

	// Maybe too much...:)
	View basicLayout;
	TextView title;
	TextView hours;
	TextView minutes;
	TextView gym;
	TextView duration;
	TextView instructor;
	Button bookButton;
	LinearLayout addToCalendarButton;
	LinearLayout detailsButton;
	TextView remainingSeats;
	LinearLayout remainingSeatsHolder;

	Context mContext;
	/**
	 * Host activity used for the login prompt, the loader and the booking result dialogs; it only
	 * shows and hides a loader when it is a BaseFragmentActivity.
	 */
	Activity mActivity;

	/**
	 * Item bound by the latest setData; the details and calendar listeners read it when clicked,
	 * so they act on the row's current item.
	 */
	FutureGroupViewHolderItem mItem;

	/**
	 * Booking status meaning the user was put in the queue rather than given a seat; it is
	 * compared ignoring case.
	 */
	private final String BOOKING_IS_QUIED = "queued";

	/**
	 * The activity has to be given here because inflate only receives a context.
	 */
	public FutureGroupViewHolder(Activity activity) {
		mActivity = activity;
	}

	@Override
	public View inflate(Context context) {

		View convertView;
		mContext = context;

		LayoutInflater layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		convertView = layoutInflater.inflate(
				R.layout.mytraining_list_item_future, null, true);

		basicLayout = convertView.findViewById(R.id.item_basic_layout);

		title = (TextView) convertView
				.findViewById(R.id.mytraining_list_item_future_activityname_text);

		hours = (TextView) convertView
				.findViewById(R.id.mytraining_list_item_starttime_text_hours);

		minutes = (TextView) convertView
				.findViewById(R.id.mytraining_list_item_starttime_text_minutes);

		duration = (TextView) convertView
				.findViewById(R.id.mytraining_list_item_future_activitylength_text);

		gym = (TextView) convertView
				.findViewById(R.id.mytraining_list_item_future_location_text);

		instructor = (TextView) convertView
				.findViewById(R.id.mytraining_list_item_future_instructor_text);

		bookButton = (Button) convertView
				.findViewById(R.id.mytraining_list_item_future_cancel_button);

		addToCalendarButton = (LinearLayout) convertView
				.findViewById(R.id.mytraining_list_item_future_addtocalendar);

		detailsButton = (LinearLayout) convertView
				.findViewById(R.id.mytraining_list_item_future_details);

		remainingSeats = (TextView) convertView
				.findViewById(R.id.mytraining_list_item_future_remaining_seats);
		
		remainingSeatsHolder = (LinearLayout) convertView
				.findViewById(R.id.remaining_seats_holder);

		// Stores this holder as the view's tag so the caller can fetch it from a reused row with
		// getTag.
		convertView.setTag(this);

		return convertView;

	}

	@Override
	public void setData(ViewHolderItem trainingListItem) {
		// The cast is unchecked, so only FutureGroupViewHolderItem instances may be passed; any
		// other type throws ClassCastException.
		mItem = (FutureGroupViewHolderItem) trainingListItem;

		// Add to calendar is offered only for a booked item that has a class model; a reused row
		// is hidden here explicitly because the earlier visibility stays on the view.
		if (mItem.getClassModel() == null || !mItem.isBooked()) {
			addToCalendarButton.setVisibility(View.GONE);
		} else {
			addToCalendarButton.setVisibility(View.VISIBLE);
			addToCalendarButton
					.setOnClickListener(new AddToCalendarOnClickListener());
		}

		title.setText(mItem.getName());

		// Hours and minutes are formatted separately from the same instant so they fill two text
		// views.
		Date date = new Date(mItem.getCalendar().getTimeInMillis());

		String hoursStr = FormatterUtil.getDateFormatter()
				.hourTimeZoneFormatter(date);
		String minutesStr = FormatterUtil.getDateFormatter()
				.minTimeZoneFormatter(date);

		hours.setText(hoursStr);
		minutes.setText(minutesStr);

		// Duration arrives as a string, so "45" becomes "45 " followed by the minutes resource
		// text.
		String durationString = mItem.getDurationInMinutes() + " "
				+ mContext.getResources().getString(R.string.minutes);
		duration.setText(durationString);
		
		// A new listener is set on each bind; it passes the class model, which may be null, and
		// sends the class name as the analytics label.
		detailsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchClassDetailsActivity(mItem.getClassModel(), v);
				SatsApplication
						.get()
						.getAnalytics()
						.trackEvent(GACategory.AboutClass, GAAction.AboutClick,
								mItem.getName());
			}
		});
		
		gym.setText(mItem.getCenter());
		instructor.setText(mItem.getInstructor());

		gym.setVisibility(View.VISIBLE);
		instructor.setVisibility(View.VISIBLE);
		
		// The remaining-seats area shows the queue position, not a seat count: a position of 3
		// shows "3", and 0 hides the area.
		if(mItem.getQueue() != 0)
		{
			remainingSeatsHolder.setVisibility(View.VISIBLE);
			remainingSeats.setText(String.valueOf(mItem.getQueue()));
		}
		else
		{
			remainingSeatsHolder.setVisibility(View.GONE);
		}			

		// The button is made visible and its listener replaced on each bind, and the listener is
		// given the current item so a recycled row acts on the new one.
		bookButton.setVisibility(View.VISIBLE);

		bookButton.setOnClickListener(new BookButtonOnClickListener(mItem));
		updateBookButton(mItem.isBooked());

	}

	/**
	 * Asks for confirmation and, on OK, adds an event with the center as location and the
	 * instructor as description.
	 */
	class AddToCalendarOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			SatsDialog popUpListDialog = new SatsDialog(v.getContext());
			popUpListDialog
					.setContentMode(SatsDialog.MESSAGE_MODE)
					.setPositiveButtonText(R.string.standard_ok)
					.setNegativeButtonText(R.string.standard_cancel)
					.setMessage(
							v.getResources().getString(
									R.string.popup_calendar_message))
					.setTitle(
							v.getResources().getString(
									R.string.mytraining_list_item_add_to_calendar))
					.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String location = mItem.getCenter();
							String description = mItem.getInstructor();
							// The duration string is parsed back to an int, so "45" becomes 45.
							startCalendar(mContext, mItem.getCalendar(),
									mItem.getName(), description, location,
									Integer.valueOf(mItem
											.getDurationInMinutes()));
						}
					}).show();
		}

	}

	/**
	 * Computes the end as start plus duration, so 18:00 with 45 minutes ends at 18:45, working on
	 * a copy so the caller's calendar stays unchanged. A one-button dialog appears only when
	 * AddToCalendarHelper reports it will not try to add the event.
	 */
	protected void startCalendar(Context context, Calendar date, String event,
			String description, String location, int durationInMinutes) {
		Calendar endDate = Calendar.getInstance();
		endDate.setTime(date.getTime());
		endDate.add(Calendar.MINUTE, durationInMinutes);

		boolean willTryAddToCalendar = AddToCalendarHelper.tryAddToCalendar(
				context, date, endDate, event, description, location);
		if (!willTryAddToCalendar) {
			SatsDialog s = new SatsDialog(context);
			s.setContentMode(SatsDialog.MESSAGE_MODE_ONE_BUTTON)
					.setPositiveButtonText(R.string.standard_ok)
					.setMessage(
							context.getResources().getString(
									R.string.popup_calendar_message_fail))
					.setTitle(
							context.getResources().getString(
									R.string.mytraining_list_item_add_to_calendar))
					.show();
		}
	}

	/**
	 * Fetches the class types first. Details open, with request code 3, for each type whose id
	 * equals the class's type id, so no match, or no class, opens nothing. A failed request
	 * shows an error dialog.
	 */
	private void launchClassDetailsActivity(final ClassModel classModel,
			final View v) {

		// A listener is built for each click; classModel and v are final so the callbacks can
		// still use them after the request returns.
		final SatsRequestListener<ClassTypesModel> requestListener = new SatsRequestListener<ClassTypesModel>() {

			@Override
			public void onPreRequest() {

			}

			@Override
			public void onRequestFailure(SpiceException spiceException) {
				SatsDialog dialog = new SatsDialog(mContext);
				dialog.setContentMode(SatsDialog.MESSAGE_MODE_ONE_BUTTON)
						.setPositiveButtonText(R.string.ok)
						.setMessage(
								mContext.getResources().getString(
										R.string.error_class_types)).show();
			}

			@Override
			public void onRequestSuccess(ClassTypesModel classTypesModel) {
				for (ClassTypeModel classType : classTypesModel.getClassTypes()) {
					if (classModel != null && classType.getId().equals(classModel.getClassTypeId())) {
						if (classType == null) {
							SatsDialog dialog = new SatsDialog(mContext);
							dialog.setContentMode(SatsDialog.MESSAGE_MODE_ONE_BUTTON)
									.setPositiveButtonText(R.string.ok)
									.setMessage(
											mContext.getResources().getString(
													R.string.error_class_types))
									.show();
						} else {

							// The class model goes under the key BUNDLE_IDENTIFIER_CLASS, so the
							// receiving screen has to read that same key.
							Intent i = new Intent(v.getContext(),
									ClassDetailActivity.class);
							Bundle b = new Bundle();
							b.putParcelable(
									"BUNDLE_IDENTIFIER_CLASS",
									classModel);
							i.putExtras(b);

							SatsApplication
									.get()
									.getActivityManager()
									.startActivityForResultAsSub(i, 3);

						}
					}
				}
			}
		};

		// The request is only queued here; the listener runs once it finishes.
		SatsApplication
				.get()
				.getSpiceManager()
				.execute(new ClassTypesRequest(), requestListener);
	}

	/**
	 * Sets the text and background. Logged-out users always get the gray button; logged-in users
	 * get black for a booked class and purple otherwise. For example, a booked class while logged
	 * out shows the unbook text on a gray button.
	 */
	private void updateBookButton(boolean isBooked) {
		String bookButtonText;

		if (isBooked) {
			bookButtonText = SatsApplication.get().getResources()
					.getString(R.string.unbook);
		} else {
			bookButtonText = SatsApplication.get().getResources()
					.getString(R.string.book);
		}

		bookButton.setText(bookButtonText);


		if (!SatsApplication.get().isLoggedIn()) {
			bookButton.setBackgroundResource(R.drawable.img_button_gray_small_normal);
		} else {
			if (isBooked) {
				bookButton.setBackgroundResource(R.drawable.button_black_small);
			} else {
				bookButton.setBackgroundResource(R.drawable.button_purple_small);
			}
		}

	}

	/**
	 * Keeps its own item so a click acts on the item from the bind that created it. A booked item
	 * leads to an unbook confirmation; an unbooked item needs a login first and then a book
	 * confirmation. Each dialog button logs its own analytics event.
	 */
	class BookButtonOnClickListener implements View.OnClickListener {

		FutureGroupViewHolderItem mItem;

		public BookButtonOnClickListener(FutureGroupViewHolderItem item) {
			mItem = item;
		}

		@Override
		public void onClick(View v) {

			// Booked already
			if (mItem.isBooked()) {

				SatsApplication
						.get()
						.getAnalytics()
						.trackEvent(GACategory.RemoveClass,
								GAAction.RemoveClick, mItem.getName());

				SatsDialog popUpListDialog = new SatsDialog(v.getContext());

				popUpListDialog
						.setContentMode(SatsDialog.MESSAGE_MODE)
						.setPositiveButtonText(R.string.ok)
						.setNegativeButtonText(R.string.standard_cancel)
						.setMessage(
								v.getResources().getString(
										R.string.popup_unbook_message))
						.setTitle(
								v.getResources().getString(R.string.unbook))
						.setOnPositiveButtonClickListener(
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										unbook(mItem.getBookingId());

										SatsApplication
												.get()
												.getAnalytics()
												.trackEvent(
														GACategory.RemoveClass,
														GAAction.PopupRemoveClick);
									}
								})
						.setOnNegativeButtonClickListener(
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										SatsApplication
												.get()
												.getAnalytics()
												.trackEvent(
														GACategory.RemoveClass,
														GAAction.PopupRemoveCancel);
									}
								}).show();

			} else {

				// Show the login window is user is not logged in
				if (!SatsApplication.get().isLoggedIn()) {

					// Logged-out users get the login prompt instead of a booking dialog, and no
					// analytics event is sent.
					SATSDialogHelper
							.showAuthIsNecessaryDialog(mActivity);

				} else {

					SatsApplication
							.get()
							.getAnalytics()
							.trackEvent(GACategory.BookClass,
									GAAction.BookClick, mItem.getName());

					SatsDialog popUpListDialog = new SatsDialog(v.getContext());

					popUpListDialog
							.setContentMode(SatsDialog.MESSAGE_MODE)
							.setPositiveButtonText(R.string.ok)
							.setNegativeButtonText(R.string.standard_cancel)
							.setMessage(
									v.getResources().getString(
											R.string.popup_book_message))
							.setTitle(
									v.getResources().getString(R.string.book))
							.setOnPositiveButtonClickListener(
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

											book(mItem.getClassId());
											SatsApplication
													.get()
													.getAnalytics()
													.trackEvent(
															GACategory.BookClass,
															GAAction.PopupBookClick);
										}
									})
							.setOnNegativeButtonClickListener(
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

											SatsApplication
													.get()
													.getAnalytics()
													.trackEvent(
															GACategory.BookClass,
															GAAction.PopupCancelClick);
										}
									}).show();
				}
			}
		}

		/*
		 * Perform booking action
		 */
		private void book(final String id) {

			// The loader is shown before the session check, and the listeners below hide it in
			// each case: an expired session, a request failure or a success.
			showLoader();
			SessionHelper.checkSessionValidity(new SessionValidityListener() {

				@Override
				public void onsessionExpired() {
					hideLoader();
				}

				@Override
				public void onSessionValid() {

					// The request goes through SATSErrorHandlerImplementor, which wraps
					// bookingListener together with the activity.
					SatsApplication
							.get()
							.getSpiceManager()
							.execute(
									new BookClassRequest(id),
									new SATSErrorHandlerImplementor(
											bookingListener, true, null,
											mActivity));
				}
			});
		}

		/*
		 * Listen for booking callback
		 */
		SatsRequestListener<BookingResponseModel> bookingListener = new SatsRequestListener<BookingResponseModel>() {

			@Override
			public void onPreRequest() {
			}

			@Override
			public void onRequestFailure(SpiceException spiceException) {
				hideLoader();

			}

			@Override
			public void onRequestSuccess(BookingResponseModel result) {
				hideLoader();

				// A null result skips both the dialog and the listener call. Otherwise the status
				// picks the message, so "Queued" gives the queue message. The OnBookListener then
				// gets the booking, so setOnBookListener must be called before this point.
				if (result != null) {

					if (result.getBooking().getStatus()
							.equalsIgnoreCase(BOOKING_IS_QUIED)) {
						showAlertInfo(mActivity
								.getResources()
								.getString(
										R.string.booking_message_you_are_placed_in_the_cue));
					} else {
						showAlertInfo(mActivity.getResources().getString(
								R.string.booking_book_success));
					}

					mOnBookListener.onBookedConfirmed(result.getBooking());
				}

			}
		};

		/**
		 * Shows a single-button message dialog; its OK handler adds no action of its own.
		 */
		private void showAlertInfo(String message) {
			SatsDialog dialog = new SatsDialog(mActivity);
			dialog.setContentMode(SatsDialog.MESSAGE_MODE_ONE_BUTTON)
					.setMessage(message)
					.setPositiveButtonText(
							mActivity.getResources().getString(R.string.ok))
					.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).show();
		}

		/**
		 * Shows the activity's loader only when the activity is a BaseFragmentActivity; for any
		 * other activity nothing happens.
		 */
		private void showLoader() {

			if (mActivity instanceof BaseFragmentActivity) {
				((BaseFragmentActivity) mActivity).showLoader();
			} else {
				if (mActivity instanceof BaseFragmentActivity) {
					((BaseFragmentActivity) mActivity).showLoader();
				}
			}
		}

		// /////////
		//
		// HidelOADER
		//
		// /////////
		private void hideLoader() {

			if (mActivity instanceof BaseFragmentActivity) {
				((BaseFragmentActivity) mActivity).hideLoader();
			} else {
				if (mActivity instanceof BaseFragmentActivity) {
					((BaseFragmentActivity) mActivity).hideLoader();
				}
			}

		}

		/**
		 * Follows the same steps as book: loader, session check, then a cancel request by booking
		 * id through the same error handler.
		 */
		private void unbook(final String id) {

			showLoader();
			SessionHelper.checkSessionValidity(new SessionValidityListener() {

				@Override
				public void onsessionExpired() {
					hideLoader();
				}

				@Override
				public void onSessionValid() {

					SatsApplication
							.get()
							.getSpiceManager()
							.execute(
									new CancelBookClassRequest(id),
									new SATSErrorHandlerImplementor(
											cancelBookingListener, true, null,
											mActivity));

				}
			});
		}

		SatsRequestListener<Boolean> cancelBookingListener = new SatsRequestListener<Boolean>() {

			@Override
			public void onPreRequest() {
			}

			@Override
			public void onRequestFailure(SpiceException spiceException) {

				hideLoader();

			}

			@Override
			public void onRequestSuccess(Boolean result) {
				hideLoader();
				// Only a true result shows the success dialog and calls onBookCanceled; false just
				// hides the loader.
				if (result) {
					showAlertInfo(mActivity.getResources().getString(
							R.string.booking_unbook_success));

					mOnBookListener.onBookCanceled();
				}

			}
		};
	}

	/**
	 * Receives booking and cancel results; the booking listeners call it without a null check, so
	 * set it before any booking finishes.
	 */
	OnBookListener mOnBookListener;

	public void setOnBookListener(OnBookListener onBookListener) {
		mOnBookListener = onBookListener;
	}

	/**
	 * Notified with the returned booking after a confirmed booking, and again after a successful
	 * cancel.
	 */
	public interface OnBookListener {
		public void onBookedConfirmed(BookingModel bookingModel);

		public void onBookCanceled();
	}
}
