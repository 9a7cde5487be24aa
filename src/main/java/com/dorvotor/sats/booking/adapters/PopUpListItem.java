/*
 * Holds a popup list entry's text and a selection flag; the text is fixed at construction, while
 * the flag can change later.
 */
package com.dorvotor.sats.booking.adapters;

public class PopUpListItem {

	private String mText;
	private boolean mIsSelected;

	public PopUpListItem(String text, boolean isSelected) {
		mText = text;
		mIsSelected = isSelected;
	}

	public String getText() {
		return mText;
	}

	public boolean isSelected() {
		return mIsSelected;
	}

	public void setSelected(boolean isSelected) {
		mIsSelected = isSelected;
	}
}
