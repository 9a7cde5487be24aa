/*
 * Past-training list item with name, status, comment and type, plus a full-day date formatted for
 * display with a capital first letter.
 */
package com.dorvotor.sats.base.model;

import com.dorvotor.sats.base.util.FormatterUtil;

import java.util.Calendar;

public class PastTrainingListItem extends TrainingListItem {
	
	

	private String mName,mType;
	private String mStatus;
	private String mComment;

	public PastTrainingListItem(Calendar c, String name , String status, String comment,String type) {
		super(c);
	
		mName = name;
		mStatus = status;
		mComment = comment;
		mType = type;

	}
	/**
	 * Keeps only the Calendar, leaving name, status, comment and type null.
	 */
	public PastTrainingListItem(Calendar c, String id) {
		super(c);
	
		

	}
	
	public String getName() {
		return mName;
	}
	public String getDateWithWholeDay() {

		String dateWithWholeDay = FormatterUtil.getDateFormatter().fullDayFormat(this.getCalendar().getTime());

		StringBuilder sb = new StringBuilder(dateWithWholeDay);
		// Only the first character of the formatter's output is uppercased; the rest stays as
		// formatted.
		sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));

		return sb.toString();
	}
	
	public String getComment() {
		return mComment;
	}
	
	public String getStatus() {
		return mStatus;
	}

	public  String getType(){ return  mType;}
}
