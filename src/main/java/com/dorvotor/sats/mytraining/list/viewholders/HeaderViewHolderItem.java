/*
 * Supplies the calendar date that a header row displays.
 */
package com.dorvotor.sats.mytraining.list.viewholders;

import java.util.Calendar;

public interface HeaderViewHolderItem extends ViewHolderItem {


    public Calendar getCalendar();

}
