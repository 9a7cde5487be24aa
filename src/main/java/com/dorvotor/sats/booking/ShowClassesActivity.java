/*
 * Shows the classes that match the search filters passed in the launching intent, in a
 * sticky-header list topped by a filter summary. Each resume sends a class request. On success, a
 * logged-in user's bookings are fetched after a session check and merged into the classes, while a
 * guest's classes are shown directly. Both paths sort by start time and then by name before
 * handing the list to ClassesAdapter. A footer is added once when the server reports an incomplete
 * result.
 */
package com.dorvotor.sats.booking;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.dorvotor.sats.R;
import com.dorvotor.sats.api.SATSErrorHandlerImplementor;
import com.dorvotor.sats.api.interfaces.SatsRequestListener;
import com.dorvotor.sats.api.interfaces.SessionValidityListener;
import com.dorvotor.sats.api.model.BookingModel;
import com.dorvotor.sats.api.model.BookingsModel;
import com.dorvotor.sats.api.model.ClassModel;
import com.dorvotor.sats.api.model.ClassesModel;
import com.dorvotor.sats.api.model.SearchFilters;
import com.dorvotor.sats.api.request.BookingsRequest;
import com.dorvotor.sats.api.request.ClassRequest;
import com.dorvotor.sats.base.BaseFragmentActivity;
import com.dorvotor.sats.base.SATSLog;
import com.dorvotor.sats.base.SatsApplication;
import com.dorvotor.sats.booking.adapters.ClassesAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ShowClassesActivity extends BaseFragmentActivity {
	private StickyListHeadersListView mListView = null;
	private SearchFilters mFilters;
	public static final String BUNDLE_IDENTIFIER_FILTERS = "BUNDLE_IDENTIFIER_FILTERS";
	/**
	 * Copied from each class response, and false makes updateListView add the incomplete-result
	 * footer. It defaults to true, so no footer appears before the first response.
	 */
	private boolean resultContainsAll = Boolean.TRUE;
	// Footer shown when the result is incomplete; added to the list only once
	private View mFooter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_classes);
		setTitle(getResources().getString(R.string.booking_actionbar_title));
		setActionBarAsBack();
		// Assumes the intent carries extras holding a SearchFilters parcel. The parcel's toString
		// text becomes the header title.
		mFilters = getIntent().getExtras().getParcelable(
				BUNDLE_IDENTIFIER_FILTERS);
		initListView(mFilters.toString());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads every time the activity returns to the foreground, not only on creation.
		fetchData();
	}

	private void fetchData() {
		showLoader();
		getSpiceManager().execute(
				new ClassRequest(mFilters),
				new SATSErrorHandlerImplementor(classListener, Boolean.TRUE,
						null, this));
	}

	SatsRequestListener<ClassesModel> classListener = new SatsRequestListener<ClassesModel>() {
		public void onPreRequest() {

		};

		@Override
		public void onRequestFailure(SpiceException e) {
			// Only the loader is hidden, and the list keeps whatever it showed before.
			hideLoader();
		}

		@Override
		public void onRequestSuccess(ClassesModel classes) {
			resultContainsAll = classes.resultcontainsall;
			// On the logged-in path, sorting, display and hiding the loader are left to
			// fetchBookings and the merge it triggers.
			if (SatsApplication.get().isLoggedIn())
				fetchBookings(classes.getClasses());
			else
			{
				Collections.sort(classes.getClasses(), new ClassComparator());
				updateListView(classes.getClasses());
				hideLoader();
			}
		}
	};
	
	/**
	 * Orders by calendar, then by name ignoring case for classes at the same instant; for example,
	 * two 18:00 classes named "Yoga" and "body pump" sort with "body pump" first.
	 */
	class ClassComparator implements Comparator<ClassModel>
	{
		public int compare(ClassModel lhs, ClassModel rhs) {
			int result = lhs.getCalendar().compareTo(rhs.getCalendar());
			if (result == 0)
				result = lhs.getName().compareToIgnoreCase(rhs.getName());
			return result;
		}
	}

	protected void fetchBookings(final ArrayList<ClassModel> classes) {
		showLoader();
		// The bookings request is sent only after the session check succeeds. An expired session
		// just hides the loader, and the classes from this load are never shown.
		checkSessionValidity(new SessionValidityListener() {

			SatsRequestListener<BookingsModel> bookingsListener = new SatsRequestListener<BookingsModel>() {
				public void onPreRequest() {

				};

				@Override
				public void onRequestFailure(SpiceException e) {
					hideLoader();
				}

				public void onRequestSuccess(BookingsModel result) {
					// The merge sorts and displays the list, so the loader is hidden only once
					// that is done.
					mergeBookingsWithActivities(result.getBookings(), classes);
					hideLoader();
				};
			};

			@Override
			public void onSessionValid() {
				getSpiceManager().execute(
						new BookingsRequest(),
						new SATSErrorHandlerImplementor(bookingsListener,
								Boolean.TRUE, null, ShowClassesActivity.this));
			}

			@Override
			public void onsessionExpired() {
				hideLoader();
			}
		});
	}

	Integer mSetPosition = null;

	/**
	 * Marks each class whose id and center filter id both match a booking's class, copying the
	 * booking id and queue position, then sorts and shows the list. Every booking is checked
	 * against every class, so the cost is bookings times classes, and unmatched classes keep the
	 * flags they arrived with.
	 */
	protected void mergeBookingsWithActivities(
			ArrayList<BookingModel> bookingList, ArrayList<ClassModel> classList) {

		for (BookingModel booking : bookingList) {
			for (ClassModel activitie : classList) {
				if (activitie.getId().equals(booking.getClazz().getId())
						&& activitie
								.getCenterFilterId()
								.equals(booking.getClazz().getCenterFilterId())) {
					activitie.setBooked(true);
					activitie.setBookingId(booking.getId());
					activitie.setBookingPositionInQueue(booking
							.getPositionInQueue());
				}

			}
		}
		Collections.sort(classList, new ClassComparator());
		updateListView(classList);

	}

	private void initListView(String headerTitle) {
		mListView = (StickyListHeadersListView) findViewById(R.id.show_classes_listview);
		mListView.setAreHeadersSticky(false);
		initHeader(headerTitle);
		mListView.setDivider(null);
	}

	private void initHeader(String headerTitle) {
		View header = View.inflate(getBaseContext(),
				R.layout.book_class_header, null);
		TextView headerTextView = (TextView) header
				.findViewById(R.id.book_class_header_text);
		headerTextView.setText(getResources().getString(
				R.string.booking_advanced_selection_text)
				+ " " + headerTitle);
		// Added during onCreate, before updateListView first sets an adapter.
		mListView.addHeaderView(header);
	}

	private void updateListView(ArrayList<ClassModel> classes) {
		ClassesAdapter adapter = null;

		if (classes != null) {
			// The first result creates the adapter, and later reloads reuse it through
			// getWrappedAdapter and swap its data.
			if (mListView.getAdapter() == null) {
				adapter = new ClassesAdapter(this, classes);
				mListView.setAdapter(adapter);
			} else {
				SATSLog.d("TS", "Updateing Adapter");
				adapter = (ClassesAdapter) mListView.getWrappedAdapter();
				adapter.setData(classes);
			}

		} else {
			SATSLog.e("Test", "class models is null");
		}

		// mFooter prevents a second footer on later reloads, and once added the footer stays even
		// if a later result is complete.
		if (resultContainsAll == Boolean.FALSE && mFooter == null) {
			mFooter = View.inflate(getBaseContext(),
					R.layout.book_class_footer, null);
			mListView.addFooterView(mFooter);
		}

	}

	@Override
	public String getAnalyticsName() {
		return null;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Clears the application's campaign flag whenever this screen leaves the foreground.
		SatsApplication.get().setShouldShowCampagin(false);
	}
}
