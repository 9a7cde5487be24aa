/*
 * Holds one training activity as exchanged in JSON through Jackson, either parsed from a server
 * response or built locally by the constructor for a user-logged activity, and turns it into a
 * list item for display. Dates pass through JsonDateDeserializer and JsonDateSerializer, and
 * derived getters are marked @JsonIgnore so they stay out of the JSON. The activity's type and its
 * tense, worked out from its date against today, choose which TrainingListItem subclass
 * getListItem builds. Parcelling reuses the same JSON mapping: writeToParcel writes one JSON
 * string and CREATOR parses it back.
 */
package com.dorvotor.sats.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorvotor.sats.api.JsonDateDeserializer;
import com.dorvotor.sats.api.JsonDateSerializer;
import com.dorvotor.sats.api.interfaces.TrainingListItemCreator;
import com.dorvotor.sats.base.model.FutureOwnTrainingListItem;
import com.dorvotor.sats.base.model.FutureSatsTrainingListItem;
import com.dorvotor.sats.base.model.PastTrainingListItem;
import com.dorvotor.sats.base.model.TrainingListItem;
import com.dorvotor.sats.base.util.FormatterUtil;
import com.dorvotor.sats.helpers.CalendarHelper;
import com.dorvotor.sats.mytraining.utils.ActivitySource;
import com.dorvotor.sats.mytraining.utils.ActivityStatus;
import com.dorvotor.sats.mytraining.utils.ActivityTypeEnum;
import com.dorvotor.sats.mytraining.utils.Tense;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.annotate.JsonDeserialize;
import org.codehaus.jackson.map.annotate.JsonSerialize;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MyTrainingActivityModel implements Parcelable, TrainingListItemCreator{

    /**
     * Kept out of JSON. Because parcelling goes through JSON, this value does not survive a trip
     * through a Parcel, although clone copies it.
     */
    @JsonIgnore
    int uniqueID;

    private String id;

    @JsonDeserialize(using = JsonDateDeserializer.class)
    @JsonSerialize(using = JsonDateSerializer.class)
    private Date date;
    /**
     * Source, type, subType and status are kept as raw strings. The constructor fills them from
     * ActivitySource, ActivityType and ActivityStatus, and isStatus and isType compare them
     * against the enum strings.
     */
    private String source;
    private int durationInMinutes;
    private String type;
    private String subType;
    private String comment;
    private String status;
    /**
     * Kept as a string. When set through setDistanceInKm, a null, empty or "0" value is stored as
     * null, so "no distance" always reads as null.
     */
    private String distanceInKm;
    private BookingModel booking;

    public MyTrainingActivityModel() {
    }

    @JsonIgnore
    public MyTrainingActivityModel(int durationInMinutes, String comments, ActivityType activityType, Integer distance, Date date) {
        id = null;
        this.date = date;
        source = ActivitySource.OTHER.getType();
        this.durationInMinutes = durationInMinutes;
        type = activityType.getType();
        subType = activityType.getSubType();
        status = ActivityStatus.PLANNED.getStatus();
        comment = comments;
        setDistanceInKm(String.valueOf(distance));
        booking = null;
    }

    /**
     * Returns a new instance filled by clone(MyTrainingActivityModel). The copy shares the same
     * Date and BookingModel objects with this one, so mutating either of those through one model
     * is seen by the other.
     */
    public MyTrainingActivityModel clone() {
        MyTrainingActivityModel myTrainingActivityModel = new MyTrainingActivityModel();
        myTrainingActivityModel.clone(this);

        return myTrainingActivityModel;
    }

    /**
     * Overwrites every field of this instance, uniqueID included, with the values of the given
     * model, assigning object fields by reference.
     */
    public void clone(MyTrainingActivityModel myTrainingActivityModelParam) {
        this.booking = myTrainingActivityModelParam.booking;
        this.comment = myTrainingActivityModelParam.comment;
        this.date = myTrainingActivityModelParam.date;
        this.distanceInKm = myTrainingActivityModelParam.distanceInKm;
        this.durationInMinutes = myTrainingActivityModelParam.durationInMinutes;
        this.id = myTrainingActivityModelParam.id;
        this.source = myTrainingActivityModelParam.source;
        this.status = myTrainingActivityModelParam.status;
        this.subType = myTrainingActivityModelParam.subType;
        this.type = myTrainingActivityModelParam.type;
        this.uniqueID = myTrainingActivityModelParam.uniqueID;
    }


    /**
     * Wraps date in a fresh Calendar from CalendarHelper on each call, so callers may change the
     * result without touching the model. date must be non-null, since Calendar.setTime rejects
     * null.
     */
    @JsonIgnore
    public Calendar getCalendar() {
        Calendar c = CalendarHelper.getInstance();
        c.setTime(date);
        return c;
    }

    public String getId() {
        return id;
    }

    public Date getDate() {
        return date;
    }

    public String getSource() {
        return source;
    }

    public int getDurationInMinutes() {
        return durationInMinutes;
    }

    public String getType() {
        return type;
    }

    public String getSubType() {
        return subType;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Compares the stored status string with the enum's string. status must be non-null or this
     * throws.
     */
    public boolean isStatus(ActivityStatus activityStatus) {
        return this.status.equals(activityStatus.getStatus());
    }


    public String getDistanceInKm() {
        return distanceInKm;
    }

    public BookingModel getBooking() {
        return booking;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Formats the date with the full-day formatter and upper-cases only the first character, so a
     * result that starts in lower case gets a capital first letter.
     */
    @JsonIgnore
    public String getDateWithWholeDay() {
        String dateWithWholeDay = FormatterUtil.getDateFormatter().fullDayFormat(getCalendar().getTime());

        StringBuilder s = new StringBuilder(dateWithWholeDay);
        s.setCharAt(0, Character.toUpperCase(s.charAt(0)));

        return s.toString();
    }

    /**
     * Returns the 24-hour hour with no zero padding. For example, an activity at 09:05 gives "9"
     * here and "5" from getMinutes.
     */
    @JsonIgnore
    public String getHour() {
        return String.valueOf(getCalendar().get(Calendar.HOUR_OF_DAY));
    }

    @JsonIgnore
    public String getMinutes() {
        return String.valueOf(getCalendar().get(Calendar.MINUTE));
    }

    /**
     * Splits time into three bands around today: before the start of today, as set by
     * CalendarHelper.clearTime, is PAST; before the start of tomorrow is PRESENT; anything later
     * is FUTURE. Because before() is strict, an activity at 23:30 today is PRESENT and one at
     * 00:00 tomorrow is FUTURE.
     */
    @JsonIgnore
    public Tense getTense() {
        Calendar calBeginingOfToday = CalendarHelper.getInstance();
        CalendarHelper.clearTime(calBeginingOfToday);

        Calendar calEndOfToday = CalendarHelper.getInstance();
        CalendarHelper.clearTime(calEndOfToday);
        calEndOfToday.add(Calendar.DAY_OF_YEAR, 1);

        Calendar cal = getCalendar();

        return cal.before(calBeginingOfToday) ? Tense.PAST : (cal.before(calEndOfToday) ? Tense.PRESENT : Tense.FUTURE);
    }

    @JsonIgnore
    public boolean isTense(Tense tense) {
        return tense.equals(getTense());
    }

    /**
     * Calls equals on the enum's string rather than on type, so a null type gives false instead of
     * throwing.
     */
    @JsonIgnore
    public boolean isType(ActivityTypeEnum activityType) {
        return activityType.getType().equals(type);
    }

    public void setDate(Date date) {
        this.date = date;
    }


    public void setDurationInMinutes(int durationInMinutes) {
        this.durationInMinutes = durationInMinutes;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public void setDistanceInKm(String distanceInKm) {
        if (distanceInKm == null || distanceInKm.equals("") || distanceInKm.equals("0"))
            this.distanceInKm = null;
        else
            this.distanceInKm = distanceInKm;
    }

    /**
     * Chooses the item by type first, then by tense. A past activity of any of the three types
     * becomes a PastTrainingListItem. A present or future GROUP activity becomes a
     * FutureSatsTrainingListItem, and a present or future GYM or OTHER activity becomes a
     * FutureOwnTrainingListItem. A type matching none of them returns null.
     */
    @Override
    @JsonIgnore
    public TrainingListItem getListItem(ArrayList<CenterModel> centers) {

        TrainingListItem trainingListItem = null;

        if (isType(ActivityTypeEnum.GROUP)) {
            if (isTense(Tense.PAST)) {
                trainingListItem = new PastTrainingListItem(getCalendar(), subType, status, comment, type);
            } else {
                // Needs booking and its class to be non-null. The last argument is the number of
                // free places; for example, 20 maximum persons with 15 booked gives 5.
                trainingListItem = new FutureSatsTrainingListItem(getCalendar(), subType, durationInMinutes,
                        booking.getCenterId(),
                        booking.getInstructorId(),
                        true,
                        booking.getClazz().getId(),
                        booking.getId(),
                        booking.getClazz().getMaxPersonsCount() - booking.getClazz().getBookedPersonsCount());
            }
        } else if (isType(ActivityTypeEnum.GYM)) {
            if (isTense(Tense.PAST)) {
                trainingListItem = new PastTrainingListItem(getCalendar(), subType, status, comment, type);
            } else {
                trainingListItem = new FutureOwnTrainingListItem(getCalendar(), subType, durationInMinutes);
            }
        } else if (isType(ActivityTypeEnum.OTHER)) {
            if (isTense(Tense.PAST)) {
                trainingListItem = new PastTrainingListItem(getCalendar(), subType, status, comment, type);
            } else {
                trainingListItem = new FutureOwnTrainingListItem(getCalendar(), subType, durationInMinutes);
            }
        }
        return trainingListItem;
    }

    public void print() {
    }

    /**
     * Rebuilds the model from the single JSON string that writeToParcel wrote. If Jackson throws,
     * the stack trace is printed and null is returned instead of a model.
     */
    public static final Creator<MyTrainingActivityModel> CREATOR =
            new Creator<MyTrainingActivityModel>() {
                @Override
                public MyTrainingActivityModel createFromParcel(Parcel parcel) {
                    MyTrainingActivityModel model = null;

                    String buffer = parcel.readString();
                    ObjectMapper reader = new ObjectMapper();

                    try {
                        model = reader.readValue(buffer, MyTrainingActivityModel.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return model;
                }

                @Override
                public MyTrainingActivityModel[] newArray(int size) {
                    return new MyTrainingActivityModel[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {

        String json = "";
        ObjectMapper mapper = new ObjectMapper();

        try {
            json = mapper.writeValueAsString(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        parcel.writeString(json);
    }
}
