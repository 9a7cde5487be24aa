/*
 * Holds the class-search filter choices a user makes: chosen dates, centers, instructors and class
 * types, one class category, one region, five time-of-day flags, and the tab selected in each of
 * the classes, centers and instructors groups. toString turns these choices into a short localised
 * summary, and getParams turns the same choices into a query string. Both read the tab selections
 * to decide whether class types or a category apply, and whether centers or a region apply. The
 * instance passes between Android components as a Parcelable, writing its fields in a fixed order
 * that the Parcel constructor reads back in the same order.
 */
package com.dorvotor.sats.api.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.dorvotor.sats.R;
import com.dorvotor.sats.base.SATSLog;
import com.dorvotor.sats.base.SatsApplication;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchFilters implements Parcelable {

    public static final String BUNDLE_IS_SIMPLE_SEARCH = "BUNDLE_IS_SIMPLE_SEARCH";
    /**
     * toString and getParams compare the three selection fields against these values, and only the
     * classes group acts on THIRD_TAB.
     */
    public static final int FIRST_TAB = 0;
    public static final int SECOND_TAB = 1;
    public static final int THIRD_TAB = 2;

    private ArrayList<String> dates = new ArrayList<String>();
    private ArrayList<String> centers = new ArrayList<String>();
    private ArrayList<String> instructors = new ArrayList<String>();
    private ArrayList<String> classTypes = new ArrayList<String>();
    private String categoryClass = new String();
    private String region = new String();
    /**
     * Time-of-day flags stored as ints, where exactly 1 means on and any other value means off.
     * All of them start on.
     */
    private int hasMorning = 1;
    private int hasBeforeLunch = 1;
    private int hasLunch = 1;
    private int hasAfternoon = 1;
    private int hasNight = 1;

    /**
     * The tab chosen in each group. All three start at FIRST_TAB.
     */
    private int mClassesSelection = 0;
    private int mCentersSelection = 0;
    private int mInstructorsSelection = 0;
    /**
     * Only "1" counts as a simple search, and the value must stay non-null because isSimpleSearch
     * calls equals on it. A simple search always uses the centers list and never sends time
     * intervals.
     */
    private String isSimpleSearch = "0";

    public SearchFilters() {

    }

    public void setClassesSelection(int classesSelection) {
        mClassesSelection = classesSelection;
    }

    public int getClassesSelection() {
        return mClassesSelection;
    }

    public void setCentersSelection(int centersSelection) {
        mCentersSelection = centersSelection;
    }

    public int getCentersSelection() {
        return mCentersSelection;
    }

    public void setInstructorsSelection(int instructorsSelection) {
        mInstructorsSelection = instructorsSelection;
    }

    public int getInstructorsSelection() {
        return mInstructorsSelection;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side alone
     * shifts every later value. The four lists come back through Java serialisation and are cast
     * to ArrayList.
     */
    public SearchFilters(Parcel parcel) {
        dates = (ArrayList<String>) parcel.readSerializable();
        centers = (ArrayList<String>) parcel.readSerializable();
        instructors = (ArrayList<String>) parcel.readSerializable();
        classTypes = (ArrayList<String>) parcel.readSerializable();
        categoryClass = parcel.readString();
        region = parcel.readString();
        mClassesSelection = parcel.readInt();
        mCentersSelection = parcel.readInt();
        mInstructorsSelection = parcel.readInt();
        isSimpleSearch = parcel.readString();
        hasMorning = parcel.readInt();
        hasBeforeLunch = parcel.readInt();
        hasLunch = parcel.readInt();
        hasAfternoon = parcel.readInt();
        hasNight = parcel.readInt();
    }

    public ArrayList<String> getDates() {
        return dates;
    }

    public void setDates(ArrayList<String> dates) {
        this.dates = dates;
    }

    public ArrayList<String> getCenters() {
        return centers;
    }

    public void setCenters(ArrayList<String> centers) {
        this.centers = centers;
    }

    public ArrayList<String> getInstructors() {
        return instructors;
    }

    public void setInstructors(ArrayList<String> instructors) {
        this.instructors = instructors;
    }

    public ArrayList<String> getClassTypes() {
        return classTypes;
    }

    public void setClassTypes(ArrayList<String> classes) {
        classTypes = classes;
    }

    public String getCategoryClass() {
        return categoryClass;
    }

    public void setCategoryClass(String categoryClass) {
        this.categoryClass = categoryClass;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    /**
     * isMorning and the other boolean views are ignored by JSON, while the getHas and setHas pairs
     * are not, so the flags travel through JSON as ints.
     */
    @JsonIgnore
    public boolean isMorning() {
        return hasMorning == 1;
    }

    public int getHasMorning() {
        return hasMorning;
    }

    public void setHasMorning(int hasMorning) {
        this.hasMorning = hasMorning;
    }

    @JsonIgnore
    public boolean isBeforeLunch() {
        return hasBeforeLunch == 1;
    }

    public int getHasBeforeLunch() {
        return hasBeforeLunch;
    }

    public void setHasBeforeLunch(int hasBeforeLunch) {
        this.hasBeforeLunch = hasBeforeLunch;
    }

    @JsonIgnore
    public boolean isLunch() {
        return hasLunch == 1;
    }

    public int getHasLunch() {
        return hasLunch;
    }

    public void setHasLunch(int hasLunch) {
        this.hasLunch = hasLunch;
    }

    @JsonIgnore
    public boolean isAfternoon() {
        return hasAfternoon == 1;
    }

    public int getHasAfternoon() {
        return hasAfternoon;
    }

    public void setHasAfternoon(int hasAfternoon) {
        this.hasAfternoon = hasAfternoon;
    }

    @JsonIgnore
    public boolean isNight() {
        return hasNight == 1;
    }

    public int getHasNight() {
        return hasNight;
    }

    public void setHasNight(int hasNight) {
        this.hasNight = hasNight;
    }

    @JsonIgnore
    public boolean isSimpleSearch() {
        return isSimpleSearch.equals("1");
    }

    public void setSimpleSearch(String value) {
        isSimpleSearch = value;
    }

    /**
     * Builds a comma-separated summary with at most one part per group, using localised resource
     * strings. For example, two dates, the classes tab on SECOND_TAB with three class types, the
     * centers tab on SECOND_TAB with one center and the instructors tab on FIRST_TAB give "2
     * <days>, 3 <class types>, 1 <center>, <all> <instructors>", with the resource texts in place
     * of the bracketed names.
     */
    public String toString() {
        // Stays null when there are no dates, which leaves the days part out of the summary.
        String daysCount = null;
        if (getDates() != null && getDates().size() > 0) {
            daysCount = new String(String.valueOf(getDates().size()));
        }

        String daysString;
        // The plural label is used for zero or more than one and the singular for exactly one. The
        // same rule picks the class, instructor and center labels below.
        if (getDates() != null && (getDates().size() > 1 || getDates().size() == 0)) {
            daysString = SatsApplication.get().getResources().getString(R.string.days);
        } else {
            daysString = SatsApplication.get().getResources().getString(R.string.day);
        }

        //mClassesSelection - this is radio button selection
        String classesCount = "0";
        // This count is used only on SECOND_TAB, where an empty list shows the all string instead
        // of a number.
        if (getClassTypes() != null && getClassTypes().size() > 0) {
            classesCount = new String(String.valueOf(getClassTypes().size()));
        } else {
            classesCount = new String(SatsApplication.get().getResources().getString(R.string.all));
        }

        String classesString;
        if (getClassTypes() != null && (getClassTypes().size() > 1 || getClassTypes().size() == 0)) {
            classesString = SatsApplication.get().getResources().getString(R.string.classes_types_text);
        } else {
            classesString = SatsApplication.get().getResources().getString(R.string.class_type_text);
        }

        //mInstructorsSelection - this is radio button selection
        String instructorsCount = "0";
        // With an empty list this holds the lower-cased all string, so on SECOND_TAB the
        // instructors part reads as all plus the plural label.
        if (getInstructors() != null && getInstructors().size() > 0) {
            instructorsCount = new String(String.valueOf(getInstructors().size()));
        } else {
            instructorsCount = new String(SatsApplication.get().getResources().getString(R.string.all).toLowerCase());
        }

        String instructorsString;
        if (getInstructors() != null && (getInstructors().size() > 1 || getInstructors().size() == 0)) {
            instructorsString = SatsApplication.get().getResources().getString(R.string.instructors);
        } else {
            instructorsString = SatsApplication.get().getResources().getString(R.string.instructor);
        }

        // Zero centers gives "0", which makes the centers branch below leave the centers part out
        // entirely.
        String centersCount = "0";
        if (getCenters() != null && getCenters().size() > 0) {
            centersCount = new String(String.valueOf(getCenters().size()));
        } else {
            centersCount = new String("0");
        }

        String centersString;
        if (getCenters() != null && (getCenters().size() > 1 || getCenters().size() == 0)) {
            centersString = SatsApplication.get().getResources().getString(R.string.centers);
        } else {
            centersString = SatsApplication.get().getResources().getString(R.string.center);
        }

        String regionName = getRegion();
        String regionString = SatsApplication.get().getResources().getString(R.string.region);

        // Only one category and one region can be chosen, so their parts use a fixed count of 1.
        String categoryCount = "1";
        String all = SatsApplication.get().getResources().getString(R.string.all);
        String allRegionsMessage = SatsApplication.get().getResources().getString(R.string.all).toLowerCase() + " " + SatsApplication.get().getResources().getString(R.string.regions);

        String allCategoriesMessage = SatsApplication.get().getResources().getString(R.string.all).toLowerCase() + " " + SatsApplication.get().getResources().getString(R.string.categories);
        String category = getCategoryClass();
        String categoryString = SatsApplication.get().getResources().getString(R.string.category);

        StringBuilder stringBuilder = new StringBuilder();
        if (daysCount != null) {
            stringBuilder.append(daysCount).append(" ").append(daysString);
        }

        // Each part is preceded by ", " only if something has already been written, so the summary
        // never starts with a separator.
        if (mClassesSelection == FIRST_TAB) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(", ");
            }
            stringBuilder.append(all.toLowerCase()).append(" ").append(
                    SatsApplication.get().getResources().getString(R.string.classes_types_text));
        } else if (mClassesSelection == SECOND_TAB) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(", ");
            }
            stringBuilder.append(classesCount).append(" ").append(classesString);
        } else if (mClassesSelection == THIRD_TAB) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(", ");
            }
            if (!TextUtils.isEmpty(category)) {
                stringBuilder.append(categoryCount).append(" ").append(categoryString);
            } else {
                stringBuilder.append(allCategoriesMessage);
            }
        }

        // Shows the center count when the centers tab is SECOND_TAB or the search is simple.
        // Otherwise it shows the region part, which reads as all regions when no region is set.
        if (mCentersSelection == SECOND_TAB || isSimpleSearch()) {
            if (!centersCount.equals("0")) {
                if (stringBuilder.length() > 0) {
                    stringBuilder.append(", ");
                }
                stringBuilder.append(centersCount).append(" ").append(centersString);
            }
        } else {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(", ");
            }
            if (!TextUtils.isEmpty(regionName)) {
                stringBuilder.append(categoryCount).append(" ").append(regionString);
            } else {
                stringBuilder.append(allRegionsMessage);
            }
        }

        // An instructors tab other than FIRST_TAB or SECOND_TAB adds nothing.
        if (mInstructorsSelection == FIRST_TAB) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(", ");
            }
            stringBuilder.append(all.toLowerCase()).append(" ").append(instructorsString);
        } else if (mInstructorsSelection == SECOND_TAB) {
            if (!instructorsCount.equals("0")) {
                if (stringBuilder.length() > 0) {
                    stringBuilder.append(", ");
                }
                stringBuilder.append(instructorsCount).append(" ").append(instructorsString);
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Builds the query string. It always starts with "?", each parameter ends with "&", and list
     * values are joined with ";". For example, dates "a" and "b" with nothing else chosen and
     * every time flag off give "?dates=a;b&", and with no filters at all the result is just "?".
     */
    @JsonIgnore
    public String getParams() {
        StringBuilder builder = new StringBuilder("?");

        if (getDates() != null && getDates().size() > 0) {
            builder.append("dates=");
            for (int i = 0; i < getDates().size(); i++) {
                if (i != getDates().size() - 1) {
                    builder.append(getDates().get(i)).append(";");
                } else {
                    builder.append(getDates().get(i)).append("&");
                }
            }
        }

        // Class filters follow the classes tab: THIRD_TAB sends the category, SECOND_TAB sends the
        // class types, and FIRST_TAB sends nothing.
        if (mClassesSelection == THIRD_TAB) {
            if (getCategoryClass() != null && !getCategoryClass().equals("")) {
                builder.append("classcategories=").append(getCategoryClass()).append("&");
            }
        } else if (mClassesSelection == SECOND_TAB) {
            if (getClassTypes() != null && getClassTypes().size() > 0) {
                builder.append("classtypes=");
                for (int i = 0; i < getClassTypes().size(); i++) {
                    if (i != getClassTypes().size() - 1) {
                        builder.append(getClassTypes().get(i)).append(";");
                    } else {
                        builder.append(getClassTypes().get(i)).append("&");
                    }
                }
            }
        }

        // Centers are sent when the centers tab is SECOND_TAB or the search is simple. Any other
        // tab sends the region instead, and an empty region sends nothing.
        if (mCentersSelection == SECOND_TAB || isSimpleSearch()) {
            if (getCenters() != null && getCenters().size() > 0) {
                builder.append("centers=");
                for (int i = 0; i < getCenters().size(); i++) {
                    if (i != getCenters().size() - 1) {
                        builder.append(getCenters().get(i)).append(";");
                    } else {
                        builder.append(getCenters().get(i)).append("&");
                    }
                }
            }
        } else {
            if (getRegion() != null && !getRegion().equals("")) {
                builder.append("regions=").append(getRegion()).append("&");
            }
        }

        if (mInstructorsSelection == SECOND_TAB) {
            if (getInstructors() != null && getInstructors().size() > 0) {
                builder.append("instructors=");
                for (int i = 0; i < getInstructors().size(); i++) {
                    if (i != getInstructors().size() - 1) {
                        builder.append(getInstructors().get(i)).append(";");
                    } else {
                        builder.append(getInstructors().get(i)).append("&");
                    }
                }
            }
        }

        // Simple searches never send time intervals. The guard ensures that at least one value and
        // its ";" have been appended, so deleting the last ";" always finds one. For example, with
        // only morning and night on, this gives "timeintervals=<morning param>;<night param>&".
        if (!isSimpleSearch() && (isMorning() || isBeforeLunch() || isLunch() || isNight() || isAfternoon())) {
            builder.append("timeintervals=");
            if (isMorning()) {
                builder.append(SatsApplication.get().getResources().getString(R.string.booking_advanced_morning_hour_api_param)).append(";");
            }
            if (isBeforeLunch()) {
                builder.append(SatsApplication.get().getResources().getString(R.string.booking_advanced_mid_morning_hour_api_param)).append(";");
            }
            if (isLunch()) {
                builder.append(SatsApplication.get().getResources().getString(R.string.booking_advanced_lunch_hour_api_param)).append(";");
            }
            if (isAfternoon()) {
                builder.append(SatsApplication.get().getResources().getString(R.string.booking_advanced_afternoon_hour_api_param)).append(";");
            }
            if (isNight()) {
                builder.append(SatsApplication.get().getResources().getString(R.string.booking_advanced_night_hour_api_param)).append(";");
            }
            builder.deleteCharAt(builder.lastIndexOf(";"));
            builder.append("&");
        }

        SATSLog.v("Test", builder.toString());

        return builder.toString();
    }

    /**
     * Recreates instances through the Parcel constructor.
     */
    public static final Creator<SearchFilters> CREATOR = new Creator<SearchFilters>() {
        public SearchFilters createFromParcel(Parcel p) {
            return new SearchFilters(p);
        }

        public SearchFilters[] newArray(int size) {
            return new SearchFilters[size];
        }
    };

    /**
     * Writes in the order the Parcel constructor reads, so both lists of calls must change
     * together.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeSerializable(dates);
        parcel.writeSerializable(centers);
        parcel.writeSerializable(instructors);
        parcel.writeSerializable(classTypes);
        parcel.writeString(categoryClass);
        parcel.writeString(region);
        parcel.writeInt(mClassesSelection);
        parcel.writeInt(mCentersSelection);
        parcel.writeInt(mInstructorsSelection);
        parcel.writeString(isSimpleSearch);
        parcel.writeInt(hasMorning);
        parcel.writeInt(hasBeforeLunch);
        parcel.writeInt(hasLunch);
        parcel.writeInt(hasAfternoon);
        parcel.writeInt(hasNight);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
