/*
 * An ArrayAdapter for a sticky-header list of training activities that adds one synthetic footer
 * item after the real models. setData stores the caller's list and builds the footer: its date
 * comes from getFooterDate, and its flag records whether no planned group class was found among
 * the items after the last past one. getView gets a holder and list item from ViewHolderFactory
 * using activity types. These are fetched once at construction and are null until that request
 * succeeds, after which the list redraws. Header ids group past items by week of year and later
 * items by day and month. getItemPositionAtDate also moves the footer date.
 */
package com.dorvotor.sats.mytraining.list;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.dorvotor.sats.api.interfaces.SatsRequestListener;
import com.dorvotor.sats.api.model.ActivityTypes;
import com.dorvotor.sats.api.model.BookingModel;
import com.dorvotor.sats.api.model.CenterModel;
import com.dorvotor.sats.api.model.MyTrainingActivityModel;
import com.dorvotor.sats.api.request.ActivityTypesRequest;
import com.dorvotor.sats.base.SatsApplication;
import com.dorvotor.sats.base.model.TrainingListItem;
import com.dorvotor.sats.helpers.CalendarHelper;
import com.dorvotor.sats.mytraining.list.viewholders.FutureGroupViewHolder;
import com.dorvotor.sats.mytraining.list.viewholders.HeaderViewHolder;
import com.dorvotor.sats.mytraining.list.viewholders.HeaderViewHolderItemActivity;
import com.dorvotor.sats.mytraining.list.viewholders.ViewHolder;
import com.dorvotor.sats.mytraining.list.viewholders.ViewHolderFactory;
import com.dorvotor.sats.mytraining.utils.ActivityStatus;
import com.dorvotor.sats.mytraining.utils.ActivityTypeEnum;
import com.dorvotor.sats.mytraining.utils.Tense;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * Class that implements logic for ListView and holds {@link ViewHolder}s in the ListView.
 */
public class MyTrainingStickyListAdapter extends ArrayAdapter<MyTrainingActivityModel> implements StickyListHeadersAdapter {
	
	static final int TYPE_FOOTER = 0;

	/**
	 * Holds the caller's list reference itself, so onBookCanceled's removal changes the caller's
	 * list too.
	 */
	private List<MyTrainingActivityModel> mObjects;
	TrainingActivityModelDummy mLastItem = null;
	private ViewHolderFactory mItemFactory = new ViewHolderFactory();
	private Activity mActivity;
	/**
	 * Null until ActivityTypesRequest succeeds, and passed to createListItem as is.
	 */
	private ActivityTypes mActivityTypes;

	/**
	 * 
	 * @param activity - {@link Activity}
	 * @param objects - collection of {@link MyTrainingActivityModel}
	 */
	public MyTrainingStickyListAdapter(Activity activity, List<MyTrainingActivityModel> objects) {
		// Resource 0 is passed because getView builds its own views. ArrayAdapter's own list stays
		// empty, and count and items come from mObjects through the overrides below.
		super(activity, 0);
		setData(objects);
		
		// A failure is ignored, so mActivityTypes simply stays null.
		SatsApplication.get().getSpiceManager().execute(
				new ActivityTypesRequest(), new SatsRequestListener<ActivityTypes>() {

					@Override
					public void onRequestFailure(SpiceException spiceException) {
						
					}

					@Override
					public void onRequestSuccess(ActivityTypes activityTypes) {
						mActivityTypes = activityTypes;
						notifyDataSetChanged();
					}

					@Override
					public void onPreRequest() {
					}
				}
		);
		
		mActivity = activity;
		
	}
	
	public void setData(List<MyTrainingActivityModel> objects) {
		mObjects = objects;
		createFooterItemInternal(objects);
		notifyDataSetChanged();
	}
	

	/**
	 * Scans from the last item backwards and stops at the first past item. A planned group class
	 * found before that hides the footer text. For example, [past, planned group, gym] gives
	 * false, [past, gym] gives true, and an empty list gives true.
	 */
	public void createFooterItemInternal(List<MyTrainingActivityModel> objects) {
		boolean displayNoBookingsText = true;
		for (int i = objects.size() -1 ; i >= 0; i--) {
			MyTrainingActivityModel model = objects.get(i);
			if (model.isTense(Tense.PAST)) {
				// Stop when we reach the first past object
				break;
			}
			if (model.isType(ActivityTypeEnum.GROUP) && model.isStatus(ActivityStatus.PLANNED)) {
				// There is a group class in current week, do not display text.
				displayNoBookingsText = false;
				break;
			}
		}
		
		// getFooterDate reads mObjects, so mObjects must already point at the new list, as setData
		// ensures.
		mLastItem = new TrainingActivityModelDummy( getFooterDate().getTime(), displayNoBookingsText);
	}

	/**
	 * An empty list gives the current time. Otherwise the result is the last item's calendar if it
	 * is not before the start of this week, or else the start of this week.
	 */
	private Calendar getFooterDate() {
		// Determine date for footer
		Calendar calNow = CalendarHelper.getInstance();
		int count = mObjects.size();
		if (count > 0 ) {
			int lastPosition = count - 1;
			
			MyTrainingActivityModel lastObject = mObjects.get(lastPosition);
			Calendar lastObjectNow = lastObject.getCalendar();
			
			// Get beginning of this week
			CalendarHelper.setBeginningOfWeek(calNow);
			
			if (!lastObjectNow.before(calNow)) {
				// Last object is beyond this week, use it as reference.
				calNow = lastObjectNow;
			}
		}
		return calNow;
	}

	/**
	 * 
	 * @param cal
	 * @return first item of the week
	 */
	public int getItemPositionAtDate(Calendar cal) {
		int i =0;
		int itemCount = getCount() -1;
		for (; i < itemCount; i++) {
			MyTrainingActivityModel item = getItem(i);
			Calendar itemCal = item.getCalendar();
			if (itemCal.after(cal)) {
				// Item date is later then cal. We are done.
				mLastItem.setDate(getFooterDate().getTime());
				notifyDataSetChanged();
				return i;
			}
		}
		mLastItem.setDate(cal.getTime());
		notifyDataSetChanged();
		return i;
	}
	
	@Override
	public int getViewTypeCount() {
		return mItemFactory.getIdCount();
	}
	
	@Override
	public int getCount() {
		// The extra position is the footer.
		return mObjects.size() + 1;
	}
	
	@Override
	public MyTrainingActivityModel getItem(int position) {
		// The last position maps to mLastItem, and all others map to the backing list.
		return position < getCount() -1  ? mObjects.get(position) : mLastItem;
	}

	@Override
	public int getItemViewType(int position) {
		MyTrainingActivityModel item = getItem(position);
		return mItemFactory.getTypeId(item);
	}
	
	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final MyTrainingActivityModel item = getItem(position);
		
		ViewHolder holder;
		
		// ListView recycles views per view type, and the reuse branch expects each recycled view's
		// tag to be its ViewHolder.
		if (convertView == null) {
			holder = mItemFactory.createViewHoldler(item, mActivity);
			convertView = holder.inflate(getContext());
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
				
		// Data is bound on every call, so a recycled row shows the current item.
		holder.setData(mItemFactory.createListItem(item, mActivityTypes));
		
		// A new listener, tied to this position's item, is set each time the row is bound.
		if (holder instanceof FutureGroupViewHolder) {
			((FutureGroupViewHolder) holder).setOnBookListener(new FutureGroupViewHolder.OnBookListener() {
				
				@Override
				public void onBookedConfirmed(BookingModel model) {
					
				}

				@Override
				public void onBookCanceled() {
					// Removes the model from the backing list, which shares its reference with the
					// caller's list, and builds the footer again.
					mObjects.remove(item);
					// Rebuilds the footer for the shorter list and refreshes the view.
					setData(mObjects);
				}
			});
			
			// Marks the booking's class as booked and copies the booking id onto it, on every
			// bind.
			if (item.getBooking() != null) {
				item.getBooking().getClazz().setBooked(true);
				item.getBooking().getClazz().setBookingId(item.getBooking().getId());
			}
		}
		
		return convertView;
	}

	/**
	 * Items before today (with its time cleared) use their week of year, from 1 to 53. Later items
	 * use day shifted left four bits OR month, where month 0 to 11 fits in four bits. For example,
	 * 14 March gives (14 << 4) | 2 = 226. The footer also gets an id through its date.
	 */
	@Override
	public long getHeaderId(int position) {
		

		MyTrainingActivityModel item = getItem(position);
		
		Calendar calNow = CalendarHelper.getInstance();
		CalendarHelper.clearTime(calNow);
		long id;
		if (item.getCalendar().before(calNow) ) {
			// Activity is from the past weeks, set number as week of year
			id = (long)item.getCalendar().get(Calendar.WEEK_OF_YEAR);
		}
		else {
			// Activity is from this week, set number as day + month
			id = (long)item.getCalendar().get(Calendar.DAY_OF_MONTH) << 4;
			id |= (long)item.getCalendar().get(Calendar.MONTH);
		}
		return id;
	}
	
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		// The footer gets a header as well, built from its date.
		MyTrainingActivityModel item = getItem(position);
		
		ViewHolder holder;
		
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = holder.inflate(getContext());
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
				
		holder.setData(new HeaderViewHolderItemActivity(item));
		
		return convertView;
	}

	public static class TrainingActivityModelDummy extends MyTrainingActivityModel {
		private Date mDate;
		private boolean mDisplayText;
		@Override
		@JsonIgnore
		public Calendar getCalendar() {
			// A fresh Calendar is made on each call, so callers that change it do not alter mDate.
			Calendar c = CalendarHelper.getInstance();
			c.setTime(mDate);
			return c;
		}
		@Override
		@JsonIgnore
		public TrainingListItem getListItem(ArrayList<CenterModel> centers) {
			return new TrainingListItem(getCalendar());
		}
		public boolean displayText() {
			return mDisplayText;
		}
		public TrainingActivityModelDummy(Date date, boolean displayText) {
			super();
			mDate = date;
			mDisplayText = displayText;
		}
		/**
		 * Lets getItemPositionAtDate move the footer date without building a new footer.
		 */
		@Override
		public void setDate(Date date) {
			mDate = date;
		}
	}
}
