/*
 * Inflates the calendar layout, finds its CalendarView and hands it to the hosting
 * MyTrainingActivity. The host must be that activity, because getActivity() is cast to it without
 * a check.
 */
package com.dorvotor.sats.mytraining.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvotor.sats.R;
import com.dorvotor.sats.mytraining.MyTrainingActivity;
import com.dorvotor.sats.mytraining.calendar.CalendarView;

public class CalenderFragment extends Fragment{
	
	private MyTrainingActivity mActivity;
	private View mView;
	private CalendarView mCalendarView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mActivity = (MyTrainingActivity)getActivity();
		//Inflate View
		mView = inflater.inflate(R.layout.mytraining_calender, container, false);
		mCalendarView = (CalendarView)mView.findViewById(R.id.mytraining_activities_calendar);
		// This runs on every onCreateView, so the activity receives the new CalendarView each time
		// the fragment's view is recreated.
		mActivity.setCalendarView(mCalendarView);
		return mView;
	}
}
