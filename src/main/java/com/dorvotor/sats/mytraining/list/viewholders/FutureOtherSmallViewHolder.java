/*
 * Binds an upcoming non-class activity to the compact row layout, showing its name, duration in
 * minutes and comment, and opens the details screen from the row's button. inflate must run before
 * setData, because it stores the context and looks up the views that setData writes to. The view's
 * tag carries the holder so a recycled row can be rebound.
 */
package com.dorvotor.sats.mytraining.list.viewholders;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvotor.sats.R;
import com.dorvotor.sats.base.SatsApplication;
import com.dorvotor.sats.mytraining.MyTrainingActivity;
import com.dorvotor.sats.mytraining.details.MyTrainingDetails;

public class FutureOtherSmallViewHolder implements ViewHolder {
    FutureOtherViewHolderItem mItem;

    TextView title;
    TextView duration;
    TextView comment;
    Button detailsButton;
    LinearLayout trainingProgramButton;
    LinearLayout addToCalendarButton;

    Context mContext;

    @Override
    public View inflate(Context context) {
        mContext = context;

        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null root the inflated row is not attached to any parent, so the attach flag has
        // no effect.
        View convertView = layoutInflater.inflate(R.layout.mytraining_list_item_other_future_small, null, true);

        title = (TextView) convertView.findViewById(R.id.mytraining_list_item_future_activityname_text);
        duration = (TextView) convertView.findViewById(R.id.mytraining_list_item_future_activitylength_text);
        comment = (TextView) convertView.findViewById(R.id.mytraining_list_item_comment_text);
        detailsButton = (Button) convertView.findViewById(R.id.mytraining_list_item_future_cancel_button);

        convertView.setTag(this);
        return convertView;
    }

    @Override
    public void setData(ViewHolderItem item) {
        // The cast fails with ClassCastException if a different item type is bound to this holder.
        mItem = (FutureOtherViewHolderItem) item;

        title.setText(mItem.getName());
        duration.setText(mItem.getDurationInMinutes() + " " + mContext.getResources().getString(R.string.minutes));
        comment.setText(mItem.getComment());
        // The listener reads mItem at click time, so it opens whichever item was bound last.
        detailsButton.setOnClickListener(new DetailsOnClickedListener());
    }

    class DetailsOnClickedListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, MyTrainingDetails.class);
            intent.putExtra("DETAILED_ITEM", mItem.getModel());
            SatsApplication.get().getActivityManager().startActivityForResultAsSub(intent, MyTrainingActivity.RESULT_MYTRAINING_DETAILS);
        }
    }
}
