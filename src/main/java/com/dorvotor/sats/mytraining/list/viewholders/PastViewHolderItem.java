/*
 * Adapts a training activity model for a past row. It resolves the model's ActivityType once, at
 * construction, for the name and icon, with the model's subtype and a generic icon as fallbacks.
 * The date, status, type and model pass through unchanged.
 */
package com.dorvotor.sats.mytraining.list.viewholders;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.dorvotor.sats.R;
import com.dorvotor.sats.api.model.ActivityType;
import com.dorvotor.sats.api.model.ActivityTypes;
import com.dorvotor.sats.api.model.MyTrainingActivityModel;
import com.dorvotor.sats.base.SatsApplication;

import java.util.Calendar;

public class PastViewHolderItem implements ViewHolderItem {
    MyTrainingActivityModel mModel;
    ActivityType mType = null;

    public PastViewHolderItem(MyTrainingActivityModel model, ActivityTypes types) {
        mModel = model;

        if(types != null) {
            // The first type whose subtype and type both match is kept; subtypes may be null on
            // either side.
            for(ActivityType type : types.getTypes()) {
                if (TextUtils.equals(type.getSubType(), mModel.getSubType()) && type.getType().equals(mModel.getType())) {
                    mType = type;
                    break;
                }
            }
        }
    }

    public String getName() {
        return (mType != null) ? mType.getName() : mModel.getSubType();
    }

    public Drawable getIcon() {
        return (mType != null) ? mType.getIcon() : SatsApplication.get().getResources().getDrawable(R.drawable.ic_activity_all);
    }

    public Calendar getCalendar() {
        return mModel.getCalendar();
    }

    public String getComment() {
        String comment = mModel.getComment();

        // Both null and empty comments are replaced with the placeholder text.
        if(TextUtils.isEmpty(comment)) {
            comment = SatsApplication.get().getString(R.string.mytraining_list_item_no_comment);
        }
        return comment;
    }

    public String getStatus() {
        return mModel.getStatus();
    }

    public String getType() {
        return mModel.getType();
    }

    public MyTrainingActivityModel getModel() {
        return mModel;
    }
}
