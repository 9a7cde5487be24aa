/*
 * Maps each training activity model to a row type id and creates the matching view holder and row
 * item for that id. getTypeId decides the id, and both create methods call it separately, so a
 * holder and an item made for the same unchanged model agree. Ids run from 0 to 4, and COUNT gives
 * how many there are. A model that fits no branch gets -1, and both create methods then return
 * null.
 */
package com.dorvotor.sats.mytraining.list.viewholders;

import android.app.Activity;
import android.os.Build;

import com.dorvotor.sats.api.model.ActivityTypes;
import com.dorvotor.sats.api.model.MyTrainingActivityModel;
import com.dorvotor.sats.base.SATSLog;
import com.dorvotor.sats.mytraining.list.MyTrainingStickyListAdapter;
import com.dorvotor.sats.mytraining.utils.ActivityStatus;
import com.dorvotor.sats.mytraining.utils.ActivityTypeEnum;
import com.dorvotor.sats.mytraining.utils.Tense;

public class ViewHolderFactory {

    /**
     * Ids are contiguous from 0, so COUNT equals the number of distinct ids.
     */
    public static final int PAST = 0;
    public static final int FOOTER = 1;
    public static final int GROUP_FUTURE = 2;
    public static final int GYM_FUTURE = 3;
    public static final int OTHER_FUTURE = 4;
    public static final int COUNT = 5;

    public int getIdCount() {
        return COUNT;
    }

    public int getTypeId(MyTrainingActivityModel model) {
        int result = -1;
        // Checks run in order and the first match wins. The dummy is recognised before any model
        // query, and a past or completed activity is a past row whatever its type.
        if (model instanceof MyTrainingStickyListAdapter.TrainingActivityModelDummy)  {
            result = FOOTER;
        } else if (model.isTense(Tense.PAST) || model.isStatus(ActivityStatus.COMPLETED)) {
            result = PAST;
        } else if (model.isType(ActivityTypeEnum.GROUP)){
            // A group activity whose subtype differs from the group type string is a group class
            // row; one whose subtype equals it is shown as an other row. The subtype must not be
            // null here.
            if (!model.getSubType().equals(ActivityTypeEnum.GROUP.getType())) {
                result = GROUP_FUTURE;
            } else {
                result = OTHER_FUTURE;
            }
        } else if (model.isType(ActivityTypeEnum.GYM)){
            result = GYM_FUTURE;
        } else if (model.isType(ActivityTypeEnum.OTHER)){
            result = OTHER_FUTURE;
        }
        return result;
    }


    /**
     * Only the group holder receives the activity; gym and other rows share FutureOtherViewHolder.
     */
    public ViewHolder createViewHoldler(MyTrainingActivityModel model, Activity activity) {
        ViewHolder holder = null;
        switch (getTypeId(model)) {
            case PAST: {
                SATSLog.d("TS","createViewHoldler PAST");
                holder =  new PastViewHolder();
                break;
            }
            case FOOTER: {
                SATSLog.d("TS", "createViewHoldler FOOTER");
                holder =  new FooterViewHolder();
                break;
            }

            case GROUP_FUTURE: {
                SATSLog.d("TS","createViewHoldler GROUP_FUTURE");
                holder =  new FutureGroupViewHolder(activity);
                break;
            }

            case OTHER_FUTURE: {
                SATSLog.d("TS","createViewHoldler OTHER_FUTURE");
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    holder =  new FutureOtherViewHolder();
                }
                else  {
                    holder =  new FutureOtherViewHolder();
                }
                break;
            }

            case GYM_FUTURE: {
                SATSLog.d("TS","createViewHoldler GYM_FUTURE");
                holder =  new FutureOtherViewHolder();
                break;
            }
        }
        return holder;
    }

    /**
     * The types list is passed only to past, gym and other items, which use it for name and icon
     * lookup.
     */
    public ViewHolderItem createListItem (MyTrainingActivityModel model, ActivityTypes types) {
        ViewHolderItem listItem = null;
        switch (getTypeId(model)) {
            case PAST: {
                SATSLog.d("TS","createListItem PAST");
                listItem = new PastViewHolderItem(model, types);
                break;
            }
            case FOOTER: {
                SATSLog.d("TS","createListItem FOOTER");
                listItem = new FooterViewHolderItem(model);
                break;
            }

            case GROUP_FUTURE: {
                SATSLog.d("TS","createListItem GROUP_FUTURE");
                listItem = new FutureGroupViewHolderItemActivity(model);
                break;
            }

            case OTHER_FUTURE: {
                SATSLog.d("TS","createListItem OTHER_FUTURE");
                listItem = new FutureOtherViewHolderItem(model, types);
                break;
            }

            case GYM_FUTURE: {
                SATSLog.d("TS","createListItem GYM_FUTURE");
                listItem = new FutureOtherViewHolderItem(model, types);
                break;
            }
        }
        return listItem;
    }
}
