/*
 * Fills a date header row from a header item's calendar. Dates before today and footer items are
 * rendered as a week. Today and later dates are inserted into a localized template, which differs
 * for today, and each word is capitalized.
 */
package com.dorvotor.sats.mytraining.list.viewholders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorvotor.sats.R;
import com.dorvotor.sats.base.SatsApplication;
import com.dorvotor.sats.helpers.CalendarHelper;

import java.util.Calendar;

import org.apache.commons.lang3.text.WordUtils;

/**
 * Basically, just a date
 */
public class HeaderViewHolder implements ViewHolder {
    TextView date;

    @Override
    public View inflate(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = layoutInflater.inflate(R.layout.mytraining_list_item_header, null, true);

        date = (TextView) convertView.findViewById(R.id.mytraining_list_item_header_text);

        convertView.setTag(this);
        return convertView;
    }

    @Override
    public void setData(ViewHolderItem item) {
        HeaderViewHolderItem headerItem = (HeaderViewHolderItem) item;

        Calendar calToday = CalendarHelper.getInstance();
        // Both calendars are cut to midnight so before() compares whole days; the item's calendar
        // is cloned first so the item itself is not changed.
        CalendarHelper.clearTime(calToday);

        Calendar cal = (Calendar) headerItem.getCalendar().clone();
        CalendarHelper.clearTime(cal);
        String dateString;
        // Past entries and the footer show the week, upcoming ones the day
        if (cal.before(calToday) || isFooter(item)) {
            dateString = CalendarHelper.formatNiceWeek(cal);
            date.setText(dateString);
        }
        else {
            // The same year, month and day selects the today template; any later date uses the
            // general one.
            if (calToday.get(Calendar.YEAR) == cal.get(Calendar.YEAR)
                    && calToday.get(Calendar.MONTH) == cal.get(Calendar.MONTH)
                    && calToday.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH)) {
                dateString = SatsApplication.get().getString(R.string.mytraining_list_item_header_text_future_today);
            } else {
                dateString = SatsApplication.get().getString(R.string.mytraining_list_item_header_text_future);
            }
            String dispString = CalendarHelper.formatNiceDayMonth(cal);
            // The [date] placeholder is replaced by the formatted day and month. capitalizeFully
            // then uppercases each word's first letter and lowercases the rest, so a template of
            // next [date] with 12 march becomes Next 12 March.
            dateString = WordUtils.capitalizeFully(dateString.replace("[date]", dispString));
            date.setText(dateString);
        }
    }
    /**
     * Only activity headers whose model is the adapter's dummy count as footers; class headers and
     * other items return false.
     */
    public boolean isFooter(ViewHolderItem item) {
        boolean footer = false;

        if (item instanceof HeaderViewHolderItemActivity) {
            HeaderViewHolderItemActivity headerItem = (HeaderViewHolderItemActivity)item;
            footer = headerItem.isFooter();

        }
        return footer;
    }

}
