/*
 * Binds each PopUpListItem to one row of the pick-list layout, giving the row the item's text and
 * the item's selected state.
 */
package com.dorvotor.sats.booking.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import com.dorvotor.sats.R;

import java.util.ArrayList;

/**
 * Rows of the SatsDialog pick lists: each shows its item's text, checked while the item is
 * selected.
 */
public class PopUpListAdapter extends ArrayAdapter<PopUpListItem> {

	public PopUpListAdapter(Context context, ArrayList<PopUpListItem> items) {
		super(context, R.layout.popup_list_item, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused when there is one. Otherwise the row is inflated from the
		// layout, and the cast expects that layout's root to be a CheckedTextView.
		CheckedTextView row = (CheckedTextView) convertView;
		if (row == null) {
			row = (CheckedTextView) LayoutInflater.from(getContext()).inflate(R.layout.popup_list_item, parent, false);
		}
		PopUpListItem item = getItem(position);
		row.setText(item.getText());
		// The checked state is set from the item on every bind, so a recycled row never keeps the
		// mark of the item it showed before.
		row.setChecked(item.isSelected());
		return row;
	}
}
