/*
 * Builds per-week training data from one of two sources. From statistics, it keeps an ordered list
 * of weekly counts plus mZeroIndex, the offset that getIndex adds to a view position. From
 * individual activities, it groups them into CalendarAdapterItem cells keyed by
 * CalendarHelper.convertToKey, which getItem looks up by week offset from today. Each constructor
 * fills only the state its own lookup reads.
 */
package com.dorvotor.sats.mytraining.calendar;

import android.util.SparseArray;

import com.dorvotor.sats.api.model.MyTrainingActivityModel;
import com.dorvotor.sats.api.model.TrainingStatistic;
import com.dorvotor.sats.api.model.TrainingStatisticsModel;
import com.dorvotor.sats.base.util.FormatterUtil;
import com.dorvotor.sats.helpers.CalendarHelper;
import com.dorvotor.sats.mytraining.utils.ActivityStatus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarAdapter {
    public static class Item {
        public int numActivities = 0;
        public Item() {
        }
        public Item(int numActivities) {
            this.numActivities = numActivities;
        }
    }
    public class ItemFactory {
        Calendar mCalCourseStart;
        Calendar mCalCourseEnd;
        int mCourseStartKey;
        int mCourseEndKey;
        public ItemFactory() {
            mCalCourseStart = CalendarHelper.getInstance();
            mCalCourseEnd = CalendarHelper.getInstance();
        }
        public CalendarAdapterItem createItem(Calendar cal) {
                return new CalendarAdapterItem(cal);
        }
    };

    private int mMaxActivities = 8;
    CalendarAdapterItem mZero = null;
    List<Item> mItems = new ArrayList<Item>();
    SparseArray<CalendarAdapterItem> mMapItems = new SparseArray<CalendarAdapterItem>();
    ItemFactory mItemFactory;

    /**
     * Weeks from the first dated statistic to now, per CalendarHelper.countWeeksBetween; stays 0
     * if no start date parses.
     */
    int mZeroIndex = 0;

    private void calculateZeroIndex(Date firstItemDate) {
        Calendar calFirstItem = CalendarHelper.getInstance();
        calFirstItem.setTime(firstItemDate);
        Calendar calNow = CalendarHelper.getInstance();
        mZeroIndex = CalendarHelper.countWeeksBetween(calFirstItem, calNow);
    }

    public CalendarAdapter(TrainingStatisticsModel data)
    {
        List<TrainingStatistic> trainingList = data.getStatistics();
        boolean zeroIndexSet = false;
        this.mItems = new ArrayList<CalendarAdapter.Item>();
        for (TrainingStatistic item : trainingList) {

            // Only the first statistic with a parseable start date sets the offset, yet every
            // statistic still adds an entry, keeping list indexes in statistics order.
            if (!zeroIndexSet) {
                Date itemDate = FormatterUtil.getDateFormatter().apiTimeFormat(item.getStartDate());
                if (itemDate != null) {
                    calculateZeroIndex(itemDate);
                    zeroIndexSet = true;
                }
            }
            int numActivities = item.getCount();
            this.mItems.add(new Item(numActivities));
        }
    }

    public CalendarAdapter(List <MyTrainingActivityModel> activityList)
    {
        this.mItems = new ArrayList<CalendarAdapter.Item>();
        mItemFactory = new ItemFactory();

        if(activityList.size() != 0)
        {
            for (MyTrainingActivityModel item : activityList) {
                Calendar cal = item.getCalendar();
                int key = CalendarHelper.convertToKey(cal);

                // Activities with equal keys share one cell, so counts accumulate; append falls
                // back to a normal insert when keys arrive out of order.
                CalendarAdapterItem mapItem = mMapItems.get(key);
                if(mapItem == null) {
                    mapItem = mItemFactory.createItem(cal);
                    mMapItems.append(key, mapItem);
                }
                mapItem.numActivities++;

                // getStatus() must not be null, as equals is called on it; other statuses count
                // only toward numActivities.
                if(item.getStatus().equals(ActivityStatus.COMPLETED.getStatus()))
                {
                    mapItem.numCompletedActivities++;
                }
            }
        }

    }

    // clamps the shifted position to the range of available items
    public int getIndex(int position) {
        // With mZeroIndex 10 and 12 items, position 3 gives 13, clamped to 11; position -12 gives
        // -2, clamped to 0. An empty list yields -1 for any non-negative sum.
        return mZeroIndex + position < 0 ? 0 :
                mZeroIndex + position > mItems.size()-1 ? mItems.size()-1 :
                        mZeroIndex + position;
    }

    public int getMaxActivities() {
        return mMaxActivities;
    }
    /**
     * A week without activities gets a new zero-count cell that is never stored, so repeated calls
     * return different objects.
     */
    public CalendarAdapterItem getItem(int position) {
        Calendar cal = CalendarHelper.getInstance();
        cal.add(Calendar.WEEK_OF_YEAR, position);
        int key = CalendarHelper.convertToKey(cal);
        CalendarAdapterItem item = mMapItems.get(key);
        if(item == null) {
            item = mItemFactory.createItem(cal);
        }
        return item;
    }
}
