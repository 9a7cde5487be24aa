/*
 * Supplies a header row's date from a class model; HeaderViewHolder never treats these headers as
 * footers.
 */
package com.dorvotor.sats.mytraining.list.viewholders;

import com.dorvotor.sats.api.model.ClassModel;

import java.util.Calendar;

public class HeaderViewHolderItemClass implements HeaderViewHolderItem {
    ClassModel mModel;

    public HeaderViewHolderItemClass(
            ClassModel model) {

        mModel = model;
    }

    @Override
    public Calendar getCalendar() {
        return mModel.getCalendar();
    }

}
