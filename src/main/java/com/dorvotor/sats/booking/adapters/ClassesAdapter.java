/*
 * Supplies ClassModel items to a sticky-header list, with rows drawn by FutureGroupViewHolder and
 * headers by HeaderViewHolder, each reused through the view tag. Header ids group adjacent rows
 * under one header, which relies on the caller's time ordering. Rows report bookings and
 * cancellations through a listener that updates the item in place and redraws the list.
 */
package com.dorvotor.sats.booking.adapters;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.emilsjolander.components.stickylistheaders.StickyListHeadersAdapter;
import com.dorvotor.sats.api.model.BookingModel;
import com.dorvotor.sats.api.model.ClassModel;
import com.dorvotor.sats.helpers.CalendarHelper;
import com.dorvotor.sats.mytraining.list.viewholders.FutureGroupViewHolder;
import com.dorvotor.sats.mytraining.list.viewholders.FutureGroupViewHolderItemClass;
import com.dorvotor.sats.mytraining.list.viewholders.HeaderViewHolder;
import com.dorvotor.sats.mytraining.list.viewholders.HeaderViewHolderItemClass;
import com.dorvotor.sats.mytraining.list.viewholders.ViewHolder;

import java.util.Calendar;
import java.util.List;

public class ClassesAdapter extends BaseAdapter implements
		StickyListHeadersAdapter {

	List<ClassModel> mObjects;
	private Activity mActivity;

	public ClassesAdapter(Activity activity, List<ClassModel> objects) {
		mObjects = objects;
		mActivity = activity;
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public ClassModel getItem(int position) {
		return mObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Replaces the list reference rather than copying it, then redraws; ShowClassesActivity calls
	 * this on reloads.
	 */
	public void setData(List<ClassModel> data)
	{
		mObjects = data;
		notifyDataSetChanged();
	}

	@Override
	public long getHeaderId(int position) {
		ClassModel item = getItem(position);
		Calendar calNow = CalendarHelper.getInstance();

		// Past classes group by week of year. Upcoming ones use the day of month shifted left four
		// bits, OR'd with the zero-based month, which fits in four bits; for example, 15 March
		// gives 15<<4 = 240, OR 2 = 242.
		long id;
		if (item.getCalendar().before(calNow))
			id = item.getCalendar().get(Calendar.WEEK_OF_YEAR);
		else {
			id = (item.getCalendar().get(Calendar.DAY_OF_MONTH)) << 4;
			id |= item.getCalendar().get(Calendar.MONTH);
		}

		return id;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup container) {
		ClassModel item = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new FutureGroupViewHolder(mActivity);
			convertView = holder.inflate(mActivity);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A new listener is set on every bind, so a recycled row acts on its current position
		// rather than the one it first showed.
		if (holder instanceof FutureGroupViewHolder){
			((FutureGroupViewHolder)holder).setOnBookListener(new FutureGroupViewHolder.OnBookListener() {

				@Override
				public void onBookedConfirmed(BookingModel booking) {
					getItem(position).setBooked(true);
					getItem(position).setBookingId(booking.getId());
					getItem(position).setBookingPositionInQueue(booking.getPositionInQueue());
					notifyDataSetChanged();
				}

				@Override
				public void onBookCanceled() {
					// Cancelling clears the booking id and queue position and also removes the
					// notification posted with id 0.
					getItem(position).setBooked(false);
					getItem(position).setBookingId(null);
					getItem(position).setBookingPositionInQueue(0);
					notifyDataSetChanged();
					NotificationManager nm = (NotificationManager) mActivity.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		 			nm.cancel(0);
				}
			});
		}

		// The item wrapper is rebuilt on each bind, and the holder draws from it.
		holder.setData(new FutureGroupViewHolderItemClass(item));

		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView,
			ViewGroup container) {
		ClassModel item = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = holder.inflate(mActivity);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The header is drawn from the item at the given position through a fresh
		// HeaderViewHolderItemClass.
		holder.setData(new HeaderViewHolderItemClass(item));

		return convertView;

	}

}
