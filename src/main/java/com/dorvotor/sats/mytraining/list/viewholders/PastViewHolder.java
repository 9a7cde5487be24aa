/*
 * Binds a completed or past activity to its row: the date as day and month, the name, icon and
 * comment, and a done label plus a checkbox, both driven by whether the status equals the
 * completed status. Clicking anywhere on the row opens the details screen with the bound item's
 * model. inflate must run before setData, because it stores the context and finds the views. The
 * holder is stored as the view's tag so a reused row can be rebound.
 */
package com.dorvotor.sats.mytraining.list.viewholders;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvotor.sats.R;
import com.dorvotor.sats.base.SatsApplication;
import com.dorvotor.sats.helpers.CalendarHelper;
import com.dorvotor.sats.mytraining.MyTrainingActivity;
import com.dorvotor.sats.mytraining.details.MyTrainingDetails;
import com.dorvotor.sats.mytraining.utils.ActivityStatus;

public class PastViewHolder implements ViewHolder {
    PastViewHolderItem mItem;

    TextView date;
    TextView title;
    ImageView icon;
    TextView comments;
    TextView doneOrNot;
    CheckBox checkbox;

    Context mContext;
    LayoutInflater inflater;

    @Override
    public View inflate(Context context) {
        mContext = context;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View convertView = inflater.inflate(R.layout.mytraining_list_item_past, null, true);

        // The listener reads mItem at click time, so after rebinding it opens the newly bound
        // item.
        convertView.setOnClickListener(new ItemOnClickedListener());

        date = (TextView) convertView.findViewById(R.id.mytraining_list_item_past_date_text);
        title = (TextView) convertView.findViewById(R.id.mytraining_list_item_past_activityname_text);
        icon = (ImageView) convertView.findViewById(R.id.mytraining_list_item_past_activity_icon);
        comments = (TextView) convertView.findViewById(R.id.mytraining_list_item_past_comment_text);
        doneOrNot = (TextView) convertView.findViewById(R.id.mytraining_list_item_past_complete_text);
        checkbox = (CheckBox) convertView.findViewById(R.id.done_checkbox);

        convertView.setTag(this);
        return convertView;
    }

    @Override
    public void setData(ViewHolderItem listItem) {
        mItem = (PastViewHolderItem) listItem;

        date.setText(CalendarHelper.formatNiceDayMonth(mItem.getCalendar()));
        title.setText(mItem.getName());
        icon.setImageDrawable(mItem.getIcon());
        comments.setText(mItem.getComment());
        // The constant is the receiver of equals, so a null status reads as not done instead of
        // throwing.
        doneOrNot.setText(ActivityStatus.COMPLETED.getStatus().equals(mItem.getStatus())
                ? mContext.getResources().getString(R.string.mytraining_details_done)
                : mContext.getResources().getString(R.string.mytraining_details_not_done));
        // The checkbox uses the same test as the label, so the two agree.
        checkbox.setChecked(ActivityStatus.COMPLETED.getStatus().equals(mItem.getStatus()));
    }

    class ItemOnClickedListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, MyTrainingDetails.class);
            intent.putExtra("DETAILED_ITEM", mItem.getModel());
            SatsApplication.get().getActivityManager().startActivityForResultAsSub(intent, MyTrainingActivity.RESULT_MYTRAINING_DETAILS);
        }
    }
}
