/*
 * Binds an upcoming gym or other activity to the full row layout and wires two actions. The
 * details button starts the details screen with the item's model. The add-to-calendar button first
 * asks for confirmation in a dialog, then builds start and end times from the item's time and
 * duration and hands them to AddToCalendarHelper, showing a failure dialog when that returns
 * false. inflate must be called before setData, since it stores the context and finds every view
 * that setData and the listeners use.
 */
package com.dorvotor.sats.mytraining.list.viewholders;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvotor.sats.R;
import com.dorvotor.sats.base.SatsApplication;
import com.dorvotor.sats.base.util.AddToCalendarHelper;
import com.dorvotor.sats.helpers.CalendarHelper;
import com.dorvotor.sats.mytraining.MyTrainingActivity;
import com.dorvotor.sats.mytraining.details.MyTrainingDetails;
import com.dorvotor.sats.views.SatsDialog;

import java.util.Calendar;

public class FutureOtherViewHolder implements ViewHolder {
    FutureOtherViewHolderItem mItem;

    TextView title;
    TextView duration;
    TextView comment;
    Button detailsButton;
    LinearLayout addToCalendarButton;

    Context mContext;

    @Override
    public View inflate(Context context) {
        mContext = context;

        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing no parent means the row's root is returned unattached and the attach flag is
        // ignored.
        View convertView = layoutInflater.inflate(R.layout.mytraining_list_item_other_future, null, true);

        title = (TextView) convertView.findViewById(R.id.mytraining_list_item_future_activityname_text);
        duration = (TextView) convertView.findViewById(R.id.mytraining_list_item_future_activitylength_text);
        comment = (TextView) convertView.findViewById(R.id.mytraining_list_item_comment_text);
        detailsButton = (Button) convertView.findViewById(R.id.mytraining_list_item_future_cancel_button);
        addToCalendarButton = (LinearLayout) convertView.findViewById(R.id.mytraining_list_item_future_addtocalendar);

        // Storing the holder as the tag lets a reused row view be rebound without finding its
        // views again.
        convertView.setTag(this);
        return convertView;
    }

    @Override
    public void setData(ViewHolderItem item) {
        // Both listeners read mItem when clicked, so they act on the item bound most recently.
        mItem = (FutureOtherViewHolderItem) item;

        title.setText(mItem.getName());
        duration.setText(mItem.getDurationInMinutes() + " " + mContext.getResources().getString(R.string.minutes));
        comment.setText(mItem.getComment());

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
        }

        detailsButton.setOnClickListener(new DetailsOnClickedListener());
        addToCalendarButton.setOnClickListener(new AddToCalendarOnClickListener());
    }

    class AddToCalendarOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            // The calendar entry is only attempted from the positive button's listener.
            new SatsDialog(v.getContext())
                    .setContentMode(SatsDialog.MESSAGE_MODE)
                    .setPositiveButtonText(R.string.standard_ok)
                    .setNegativeButtonText(R.string.standard_cancel)
                    .setMessage(v.getResources().getString(R.string.popup_calendar_message))
                    .setTitle(v.getResources().getString(R.string.mytraining_list_item_add_to_calendar))
                    .setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // The comment becomes the event description and the location is left
                            // empty; the duration text is parsed back to an int for the end time.
                            startCalendar(
                                    mContext,
                                    mItem.getCalendar(),
                                    mItem.getName(),
                                    mItem.getComment(),
                                    "",
                                    Integer.valueOf(mItem.getDurationInMinutes()));
                        }
                    })
                    .show();
        }
    }

    class DetailsOnClickedListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, MyTrainingDetails.class);
            intent.putExtra("DETAILED_ITEM", mItem.getModel());
            SatsApplication.get().getActivityManager().startActivityForResultAsSub(intent, MyTrainingActivity.RESULT_MYTRAINING_DETAILS);
        }
    }

    /**
     * Works on copies of beginTime, so the item's calendar is left unchanged. For a start of
     * 18:30:45 and a duration of 55, the event runs from 18:30 to 19:25.
     */
    protected void startCalendar(Context context,
                                 Calendar beginTime, String title, String description,
                                 String center, int duration) {
        Calendar startTime = CalendarHelper.getInstance();
        startTime.setTime(beginTime.getTime());
        // The second field is cleared on both ends before the duration is added.
        startTime.clear(Calendar.SECOND);

        Calendar endTime = CalendarHelper.getInstance();
        endTime.setTime(beginTime.getTime());
        endTime.clear(Calendar.SECOND);
        // The end is the start plus the duration in minutes; adding through Calendar rolls over
        // hours and days, so 23:40 plus 45 gives 00:25 on the next day.
        endTime.add(Calendar.MINUTE, duration);

        boolean isSuccess = AddToCalendarHelper.tryAddToCalendar(context, startTime, endTime, title, description, center);
        // On success nothing is shown; only a false result opens a one-button dialog with the
        // failure message.
        if (!isSuccess) {
            new SatsDialog(context)
                    .setContentMode(SatsDialog.MESSAGE_MODE_ONE_BUTTON)
                    .setPositiveButtonText(R.string.standard_ok)
                        .setMessage(context.getResources().getString(R.string.popup_calendar_message_fail))
                        .setTitle(context.getResources().getString(R.string.mytraining_list_item_add_to_calendar))
                        .show();
        }
    }
}
