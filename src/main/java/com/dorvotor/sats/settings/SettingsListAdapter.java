/*
 * Adapts a list of MenuData.InfoItem to list rows by inflating the row layout given at
 * construction and setting each row's text from its item.
 */
package com.dorvotor.sats.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvotor.sats.R;
import com.dorvotor.sats.menu.MenuData;

import java.util.List;

public class SettingsListAdapter extends ArrayAdapter<MenuData.InfoItem> {

	/**
	 * Keeps the row layout id for getView, which inflates rows itself.
	 */
	private int mMenuItemId = 0 ;
	
	public SettingsListAdapter(Context context, int mainMenuViewResourceId,
			List<MenuData.InfoItem> objects) {
		super(context, mainMenuViewResourceId, objects);
		mMenuItemId = mainMenuViewResourceId;	
	}

	/**
	 * Delegates unchanged, so ids and enabled state are the ArrayAdapter defaults.
	 */
	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	@Override
	public boolean isEnabled(int position) {
		return super.isEnabled(position);
	}
	
	/**
	 * Reuses convertView when the list offers one. The row layout's root must be a LinearLayout
	 * holding mainmenu_item_text, or the cast or the lookup fails.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LayoutInflater infalter = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		LinearLayout layout;
		if(convertView == null){
			// With a null root, attachToRoot has no effect and the inflated root itself is
			// returned.
			layout = (LinearLayout) infalter.inflate(mMenuItemId, null, true);
		} else {
			layout = (LinearLayout) convertView;		
		}
		
		TextView itemText = (TextView) layout.findViewById(R.id.mainmenu_item_text);
		MenuData.InfoItem item = getItem(position);
		itemText.setText(item.getText());
		
		return layout;
	}
	
}
