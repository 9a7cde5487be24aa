/*
 * Holds one scheduled class as Jackson maps it from JSON, plus local booking state that the JSON
 * mapping ignores, and can pass between Android components as a Parcelable. The lookup methods
 * resolve the center, instructor and region names from lists the caller supplies, and cache the
 * first match on the object. getListItem turns the class into a list row from the center lookup,
 * the start time as a Calendar and the number of free spots.
 */
package com.dorvotor.sats.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorvotor.sats.api.JsonDateDeserializer;
import com.dorvotor.sats.api.JsonDateSerializer;
import com.dorvotor.sats.api.interfaces.TrainingListItemCreator;
import com.dorvotor.sats.base.model.FutureSatsTrainingListItem;
import com.dorvotor.sats.base.model.TrainingListItem;
import com.dorvotor.sats.helpers.CalendarHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.map.annotate.JsonDeserialize;
import org.codehaus.jackson.map.annotate.JsonSerialize;

/**
 * Unknown JSON keys are skipped instead of failing the mapping, so the response may carry fields
 * this class does not declare.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class ClassModel implements TrainingListItemCreator, Parcelable {

	private int bookedPersonsCount;
	private int maxPersonsCount;
	private String centerFilterId;
	private List<String> classCategoryIds;

	private String id;
	private String classTypeId;
	private String instructorId;
	private String regionId;

	private int durationInMinutes;
	private String name;

	/**
	 * The start time goes through the project's own serializer and deserializer pair rather than
	 * Jackson's default date handling.
	 */
	@JsonDeserialize(using = JsonDateDeserializer.class)
	@JsonSerialize(using = JsonDateSerializer.class)
	private Date startTime;
	private Integer waitingListCount;
	
	/**
	 * Jackson ignores the fields from here down, and they are filled in locally; of them, only
	 * mBooked and mBookingId are written to a Parcel.
	 */
	@JsonIgnore
	private String mBookingId;
	@JsonIgnore
	int uniqueID;
	@JsonIgnore
	private boolean mBooked;
	@JsonIgnore
	private String mCenterName;
	@JsonIgnore
	private String mInstructorName;
	@JsonIgnore
	private String mRegionName;
	
	@JsonIgnore
	private Integer mBookingPositionInQueue;

	public ClassModel() { }

	public String getRegionId() {
		return regionId;
	}

	public void setRegionId(String regionId) {
		this.regionId = regionId;
	}

	public boolean isBooked() {
		return mBooked;
	}

	public void setBooked(boolean booked) {
		this.mBooked = booked;
	}

	public int getBookedPersonsCount() {
		return bookedPersonsCount;
	}

	public void setBookedPersonsCount(int bookedPersonsCount) {
		this.bookedPersonsCount = bookedPersonsCount;
	}

	public int getMaxPersonsCount() {
		return maxPersonsCount;
	}

	public void setMaxPersonsCount(int maxPersonsCount) {
		this.maxPersonsCount = maxPersonsCount;
	}

	public String getCenterFilterId() {
		return centerFilterId;
	}

	public void setCenterFilterId(String centerFilteredId) {
		this.centerFilterId = centerFilteredId;
	}

	public List<String> getClassCategoryIds() {
		return classCategoryIds;
	}

	public void setClassCategoryIds(List<String> classCategoryIds) {
		this.classCategoryIds = classCategoryIds;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public String getClassTypeId() {
		return classTypeId;
	}

	public void setClassTypeId(String classTypeId) {
		this.classTypeId = classTypeId;
	}

	public int getDurationInMinutes() {
		return durationInMinutes;
	}

	public void setDurationInMinutes(int durationInMinutes) {
		this.durationInMinutes = durationInMinutes;
	}

	public String getInstructorId() {
		return instructorId;
	}

	public void setInstructorId(String instructorId) {
		this.instructorId = instructorId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Integer getWaitingListCount() {
		return waitingListCount;
	}

	public void setWaitingListCount(Integer waitingListCount) {
		this.waitingListCount = waitingListCount;
	}

	/**
	 * Needs a non-null startTime, because Calendar.setTime reads the date it is given.
	 */
	@JsonIgnore
	public Calendar getCalendar() {
		Calendar c = CalendarHelper.getInstance();
		c.setTime(startTime);
		return c;
	}

	/**
	 * Builds a FutureSatsTrainingListItem whose last argument is the free spots, e.g.
	 * maxPersonsCount 20 and bookedPersonsCount 17 give 3. The center name comes from
	 * getCenterForId, so it is an empty string when no center matches.
	 */
	@Override
	public TrainingListItem getListItem(ArrayList<CenterModel> centers) {
		TrainingListItem trainingListItem;
		try {
			String center = getCenterForId(centers);
			trainingListItem = new FutureSatsTrainingListItem(getCalendar(), name, durationInMinutes,
					center, instructorId, mBooked, id, mBookingId,
					maxPersonsCount - bookedPersonsCount);
		} catch (NumberFormatException e) {
			// If a NumberFormatException escapes, the item is rebuilt with the same data, but a
			// fixed center name literal replaces the looked-up one.
			e.printStackTrace();
			trainingListItem = new FutureSatsTrainingListItem(getCalendar(), name, durationInMinutes,
					"Hornstull", instructorId, mBooked, id, mBookingId,
					maxPersonsCount - bookedPersonsCount);
		}

		return trainingListItem;
	}

	/**
	 * Returns the cached name if one is set. Otherwise it scans centers for the first whose filter
	 * id equals centerFilterId, then caches and returns that name. Centers with a null filter id
	 * are skipped, and a null centerFilterId never matches. With no match it returns an empty
	 * string and caches nothing, so the next call scans again.
	 */
	@JsonIgnore
	public String getCenterForId(ArrayList<CenterModel> centers) {
		// The cache is not keyed by the list, so after a hit, later calls return the same name
		// whatever list is passed.
		if (mCenterName == null) {
			for (CenterModel center: centers) {
				String filterId = center.getFilterId();
				if (filterId != null && filterId.equals(centerFilterId)) {
					mCenterName = center.getName();
					return center.getName();
				}
			}

			return new String();
		}
		else {
			return mCenterName;
		}
	}

	/**
	 * Follows the same lookup-and-cache steps as getCenterForId, matching instructors by id
	 * against instructorId; an id with no match gives an empty string and is not cached.
	 */
	@JsonIgnore
	public String getInstructorForId(ArrayList<InstructorModel> instructors) {
		if (mInstructorName == null) {
			for (InstructorModel instructor: instructors) {
				if (instructor.getId().equals(instructorId)) {
					mInstructorName = instructor.getName();
					return instructor.getName();
				}
			}

			return new String();
		}
		else {
			return mInstructorName;
		}
	}
	
	/**
	 * Follows the same lookup-and-cache steps, matching regions by id against regionId; a miss
	 * returns an empty string.
	 */
	@JsonIgnore
	public String getRegionForId(ArrayList<RegionModel> regions) {
		if (mRegionName == null) {
			for (RegionModel region: regions) {
				if (region.getId().equals(regionId)) {
					mRegionName = region.getName();
					return region.getName();
				}
			}

			return new String();
		}
		else {
			return mRegionName;
		}
	}

	@JsonIgnore
	public void setBookingId(String bookingId){
		mBookingId = bookingId;
	}

	@JsonIgnore
	public String getBookingId(){
		return mBookingId;
	}

	public Integer getBookingPositionInQueue() {
		return mBookingPositionInQueue;
	}

	public void setBookingPositionInQueue(Integer positionInQueue) {
		this.mBookingPositionInQueue = positionInQueue;
	}

	/**
	 * Rebuilds instances from a Parcel through the private constructor.
	 */
	public static final Creator<ClassModel> CREATOR = new Creator<ClassModel>() {
		public ClassModel createFromParcel(Parcel in) {
			return new ClassModel(in);
		}

		public ClassModel[] newArray(int size) {
			return new ClassModel[size];
		}
	};

	/**
	 * Reads must follow the exact order and types of writeToParcel; a field moved or added on only
	 * one side shifts every later read. classCategoryIds, waitingListCount, the cached names and
	 * the queue position are not parceled, so they come back null.
	 */
	private ClassModel(Parcel in) {
		bookedPersonsCount = in.readInt();
		maxPersonsCount = in.readInt();
		centerFilterId = in.readString();
		id = in.readString();
		classTypeId = in.readString();
		instructorId = in.readString();
		regionId = in.readString();
		durationInMinutes = in.readInt();
		name = in.readString();
		startTime = (Date) in.readSerializable();
		// The boolean travels as one byte: 1 for true, 0 for false.
		mBooked = in.readByte() == 1;
		mBookingId = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(bookedPersonsCount);
		dest.writeInt(maxPersonsCount);
		dest.writeString(centerFilterId);
		dest.writeString(id);
		dest.writeString(classTypeId);
		dest.writeString(instructorId);
		dest.writeString(regionId);
		dest.writeInt(durationInMinutes);
		dest.writeString(name);
		// The Date is written as a Serializable, and a null start time reads back as null.
		dest.writeSerializable(startTime);
		dest.writeByte((byte)(mBooked ? 1 : 0));
		dest.writeString(mBookingId);
	}
}
