/*
 * Shows training totals for one period, chosen by the "statisticFragmentPosition" argument: 0 is
 * one month, 1 is three months and 2 is twelve months back from now. onViewCreated calls
 * configViewsFromFileData, which sets the period title and shows any statistics already cached in
 * mStatistics. If the user is logged in, it then fetches unless the activity's shared set of
 * fetched periods already holds the period key. fetchdata checks the session through the activity,
 * shows the loader and runs a weekly StatisticsRequest with this fragment as listener. Success
 * caches the list and fills the totals, while failure or an expired session removes the key so a
 * later call fetches again.
 */
package com.dorvotor.sats.mytraining.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.dorvotor.sats.R;
import com.dorvotor.sats.api.SATSErrorHandlerImplementor;
import com.dorvotor.sats.api.interfaces.SatsRequestListener;
import com.dorvotor.sats.api.interfaces.SessionValidityListener;
import com.dorvotor.sats.api.model.TrainingStatistic;
import com.dorvotor.sats.api.model.TrainingStatisticsModel;
import com.dorvotor.sats.api.request.StatisticsRequest;
import com.dorvotor.sats.base.SATSLog;
import com.dorvotor.sats.base.SatsApplication;
import com.dorvotor.sats.base.util.FormatterUtil;
import com.dorvotor.sats.helpers.CalendarHelper;
import com.dorvotor.sats.mytraining.MyTrainingActivity;
import com.dorvotor.sats.mytraining.utils.StatisticInterval;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A fragment to display each training stats.
 */
public class StatisticChildFragment extends Fragment implements SatsRequestListener<TrainingStatisticsModel> {

    /**
     * Stays -1 until getStartDates or configViewsFromFileData reads the argument. With -1, or any
     * value other than 0 to 2, populateViews leaves the per-week text unchanged.
     */
    private int mFragmentPosition = -1;
    private MyTrainingActivity mActivity;
    /**
     * The statistics last received, kept when the view is destroyed.
     */
    private ArrayList<TrainingStatistic> mStatistics = null;

    /**
     * The position goes into the arguments Bundle, so it is still readable after the framework
     * recreates the fragment. Any value other than 0, 1 or 2 leaves the start date equal to the
     * end date and the title unset.
     */
    public static Fragment newInstance(int pos) {
        StatisticChildFragment f = new StatisticChildFragment();

        Bundle bdl = new Bundle(1);

        bdl.putInt("statisticFragmentPosition", pos);
        f.setArguments(bdl);


        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        //Inflate View
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.mytraining_statistic, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        mActivity = (MyTrainingActivity) getActivity();

        //Populate Views
        configViewsFromFileData(false);
    }

    /**
     * Also stores the position in mFragmentPosition as a side effect. For example, position 1 with
     * now at 15 May 10:00 gives 15 February 10:00.
     */
    private Calendar getStartDates() {
        Calendar startDate = getEndDates();

        mFragmentPosition = getArguments().getInt( "statisticFragmentPosition");

        if (mFragmentPosition == 0) {
            startDate.add(Calendar.MONTH, -1);

        } else if (mFragmentPosition == 1) {
            startDate.add(Calendar.MONTH, -3);

        } else if (mFragmentPosition == 2) {
            startDate.add(Calendar.MONTH, -12);
        }

        return startDate;
    }

    /**
     * Adding zero days does not move the date, so the end is the moment in the calendar that
     * CalendarHelper.getInstance returns.
     */
    private Calendar getEndDates() {
        Calendar endDate = CalendarHelper.getInstance();
        endDate.add(Calendar.DAY_OF_MONTH, 0);
        return endDate;
    }

    /**
     * Does nothing until the view exists. forceFecth fetches even when the period key is already
     * recorded.
     */
    public void configViewsFromFileData(boolean forceFecth) {
        if(getView()==null)
            return;

        final Calendar endDate = getEndDates();
        final String endDateStr = FormatterUtil.getDateFormatter().dateOnlyFormat(endDate.getTime());

        final Calendar startDate = getStartDates();
        mFragmentPosition = getArguments().getInt("statisticFragmentPosition");

        TextView filter_title = (TextView) getView().findViewById(R.id.filter_title);

        Resources res = getView().getResources();
        // mStatistics is only set in onRequestSuccess, so it is null until the first successful
        // fetch for this fragment instance.
        ArrayList<TrainingStatistic> statistics = mStatistics;

        boolean hasStats = statistics != null;

        if(mFragmentPosition == 0) {

            filter_title.setText(res.getString(R.string.mytraining_statistic_one_month));

        } else if(mFragmentPosition == 1) {

            filter_title.setText(res.getString(R.string.mytraining_statistic_three_month));

        } else if(mFragmentPosition == 2) {

            filter_title.setText(res.getString(R.string.mytraining_statistic_one_year));
        }

        // When logged out, only the title is set: nothing is shown or fetched.
        if (SatsApplication.get().isLoggedIn()){

                // Cached figures appear at once, and a fresh fetch may still follow below.
                if(hasStats)
                    populateViews(statistics, startDate, endDate);

                String startDateStr = FormatterUtil.getDateFormatter().dateOnlyFormat(startDate.getTime());

                // The period key is start and end strings joined. A period already fetched this
                // session is skipped unless forceFecth is set; a failed fetch is forgotten again.
                if(forceFecth || !mActivity.getmStatisticTimePeriods().contains(startDateStr+endDateStr)) {
                    mActivity.getmStatisticTimePeriods().toString();
                    // The key is recorded before the request completes, so repeated calls while a
                    // fetch is in flight do not send duplicates.
                    mActivity.addStatisticTimePeriods(startDateStr + endDateStr);
                    fetchdata(startDateStr, endDateStr);
                }
        }

    }

    private void fetchdata(final String startDateStr, final String endDateStr) {
        // mActivity is only assigned in onViewCreated, so no fetch happens before then.
        if(mActivity!=null){
            mActivity.showLoader();
            SATSLog.d("TS", "Trying to fetch Statistics");

            mActivity.checkSessionValidity(new SessionValidityListener() {

                @Override
                public void onsessionExpired() {
                    mActivity.hideLoader();
                    // The period was not fetched, so a later load asks again.
                    mActivity.getmStatisticTimePeriods().remove(startDateStr + endDateStr);

                }

                @Override
                public void onSessionValid() {

                    StatisticsRequest request = new StatisticsRequest(StatisticInterval.WEEK, startDateStr, endDateStr);


                    // SATSErrorHandlerImplementor wraps this fragment, so the results arrive in
                    // onRequestSuccess or onRequestFailure below.
                    mActivity.getSpiceManager().execute(request,
                            new SATSErrorHandlerImplementor(StatisticChildFragment.this, true, null, getActivity()));
                }
            });

        }

    }

    /**
     * Sums session counts, skipping null counts, and minutes over all statistics. It then shows
     * sessions, average sessions per week and rounded hours.
     */
    public void populateViews(List<TrainingStatistic> statistics, Calendar startDate, Calendar endDate) {

        if(getView()==null)
            return;

        TextView training_session_txt = (TextView) getView().findViewById(R.id.training_session_txt);
        TextView training_per_week_txt = (TextView) getView().findViewById(R.id.training_per_week_txt);
        TextView training_num_of_hours_txt = (TextView) getView().findViewById(R.id.training_num_of_hours_txt);

        int count = 0;
        int numOfMinutes = 0;
        for (TrainingStatistic statistic : statistics) {

            if(statistic.getCount()!=null)
                count += statistic.getCount();

            if(!TextUtils.isEmpty(String.valueOf(statistic.getDurationInMinutes())))
                numOfMinutes += statistic.getDurationInMinutes();
        }

        training_session_txt.setText(String.valueOf(count));

        // The millisecond span is divided by one day (86,400,000, which fits in an int) using
        // whole-number division, then by 7f to give weeks. For example, a span of 89 days and some
        // hours becomes 89 / 7 = 12.71 weeks, and 25 sessions then give about 1.97 per week.
        float ratio = (endDate.getTimeInMillis() - startDate.getTimeInMillis())/(1000*60*60*24)/7f;

        // All three periods use the same formula. Only the span in ratio differs.
        if(mFragmentPosition == 0) {
            training_per_week_txt.setText(FormatterUtil.FloatFormatter.formatWithComma(count / ratio));

        } else if(mFragmentPosition == 1) {
            training_per_week_txt.setText(FormatterUtil.FloatFormatter.formatWithComma(count / ratio));


        } else if(mFragmentPosition == 2) {
            training_per_week_txt.setText(FormatterUtil.FloatFormatter.formatWithComma(count / ratio));

        }

        // Rounds to the nearest whole hour, so 150 minutes becomes 2.5 and shows as 3.
        double hours = numOfMinutes/60d;
        training_num_of_hours_txt.setText(String.valueOf(Math.round(hours)));
    }

    /**
     * The key is rebuilt from the current dates, so it matches the stored key only while both
     * formatted date strings are unchanged since the fetch started.
     */
    @Override
    public void onRequestFailure(SpiceException spiceException) {

        mActivity.hideLoader();
        // The period was not fetched, so a later load asks again.
        mActivity.getmStatisticTimePeriods().remove(
                FormatterUtil.getDateFormatter().dateOnlyFormat(getStartDates().getTime())
                + FormatterUtil.getDateFormatter().dateOnlyFormat(getEndDates().getTime()));
    }

    @Override
    public void onPreRequest() {

    }

    @Override
    public void onRequestSuccess(TrainingStatisticsModel result) {

        // A null result hides the loader but keeps the earlier views and cache.
        mActivity.hideLoader();

        if(result!=null){
            // The list is kept so a later configViewsFromFileData can show it before any new
            // fetch.
            mStatistics = result.getStatistics();
            populateViews(result.getStatistics(), getStartDates(), getEndDates());
        }
    }

}
