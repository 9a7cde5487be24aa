/*
 * Jackson-bound description of a training activity (type, subtype, display name) that also maps
 * itself to an icon drawable. Unknown JSON properties are ignored, and the icon is kept out of
 * JSON.
 */
package com.dorvotor.sats.api.model;

import android.graphics.drawable.Drawable;

import com.dorvotor.sats.R;
import com.dorvotor.sats.base.SatsApplication;
import com.dorvotor.sats.mytraining.utils.ActivityTypeEnum;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ActivityType {
    private String subType;
    private String type;
    private String name;
    private static final String sCykling = "cycle";
    private static final String sRunning = "running";
    @JsonIgnore
    private Drawable icon;

    public ActivityType() {
    }

    public String getSubType() {
        return subType;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Recomputes the icon on every call from type and, for the OTHER type, from subtype. Cycle and
     * running get their own icons, and any other subtype gets the generic one. A type matching
     * none of GROUP, GYM or OTHER returns null. Type must be non-null, since equals is called on
     * it.
     */
    @JsonIgnore
    public Drawable getIcon() {
        icon = null;
        if (type.equals(ActivityTypeEnum.GROUP.getType())) {
            icon = SatsApplication.get().getResources()
                    .getDrawable(R.drawable.ic_activity_group);
        } else if (type.equals(ActivityTypeEnum.GYM.getType())) {
            icon = SatsApplication.get().getResources()
                    .getDrawable(R.drawable.ic_activity_strength);
        } else if (type.equals(ActivityTypeEnum.OTHER.getType())) {
            // Putting the constant first lets a null subType fall through to the generic icon.
            if ((sCykling.equals(subType))) {
                icon = SatsApplication.get().getResources()
                        .getDrawable(R.drawable.ic_activity_cykling);
            } else if ((sRunning.equals(subType))) {
                icon = SatsApplication.get().getResources()
                        .getDrawable(R.drawable.ic_activity_running);
            } else {
                icon = SatsApplication.get().getResources()
                        .getDrawable(R.drawable.ic_activity_all);
            }
        }
        return icon;
    }
}
