/*
 * Adapts a training activity model for an upcoming gym or other row. It looks up the model's
 * ActivityType once, at construction, to supply a display name and icon. When no type matches, it
 * falls back to the model's subtype and a generic icon.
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

public class FutureOtherViewHolderItem implements ViewHolderItem {
    MyTrainingActivityModel mModel;
    ActivityType mType = null;

    public FutureOtherViewHolderItem(MyTrainingActivityModel model, ActivityTypes types) {
        mModel = model;

        // The first match wins. Subtypes are compared null-safely, but each type's getType()
        // result is dereferenced.
        if(types != null) {
            for(ActivityType type : types.getTypes()) {
                if (TextUtils.equals(type.getSubType(), mModel.getSubType()) &&type.getType().equals(mModel.getType())) {
                    mType = type;
                    break;
                }
            }
        }
    }

    public Calendar getCalendar() {
        return mModel.getCalendar();
    }

    public String getDurationInMinutes() {
        return String.valueOf(mModel.getDurationInMinutes());
    }

    public String getName() {
        return (mType != null) ? mType.getName() : mModel.getSubType();
    }

    public Drawable getIcon() {
        return (mType != null) ? mType.getIcon() : SatsApplication.get().getResources().getDrawable(R.drawable.ic_activity_all);
    }

    public String getComment() {
        String comment = mModel.getComment();

        // Only an empty comment is replaced with the placeholder text; the comment must not be
        // null here.
        if(comment.equals("")) {
            comment = SatsApplication.get().getString(R.string.mytraining_list_item_no_comment);
        }
        return comment;
    }

    public MyTrainingActivityModel getModel() {
        return mModel;
    }
}
