/*
 * Supplies a header row's date from a training activity model and marks the adapter's dummy model
 * as a footer, which HeaderViewHolder renders as a week.
 */
package com.dorvotor.sats.mytraining.list.viewholders;

import com.dorvotor.sats.api.model.MyTrainingActivityModel;
import com.dorvotor.sats.mytraining.list.MyTrainingStickyListAdapter;

import java.util.Calendar;

public class HeaderViewHolderItemActivity implements HeaderViewHolderItem {
    MyTrainingActivityModel mModel;

    public HeaderViewHolderItemActivity(
            MyTrainingActivityModel model) {

        mModel = model;
    }

    @Override
    public Calendar getCalendar() {
        return mModel.getCalendar();
    }

    public boolean isFooter() {
        return (mModel instanceof MyTrainingStickyListAdapter.TrainingActivityModelDummy);
    }

}
