/*
 * Renders country rows, each with text and a checkbox, and ticks the row whose URI equals the
 * locale stored in shared preferences. isSelected makes the same comparison for callers such as
 * CountryActivity. getView also writes a default locale when none is stored, so drawing the list
 * can change preferences.
 */
package com.dorvotor.sats.settings;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvotor.sats.R;
import com.dorvotor.sats.base.util.SharedPreferencesHelper;
import com.dorvotor.sats.menu.MenuData;

import java.util.List;

public class CountryListAdapter extends
		ArrayAdapter<MenuData.Item> {

	/**
	 * Row layout resource, inflated only when no recycled view is offered.
	 */
	private int mMenuItemId = 0;

	public CountryListAdapter(Context context,
			int mainMenuViewResourceId, List<MenuData.Item> objects) {
		super(context, mainMenuViewResourceId, objects);

		mMenuItemId = mainMenuViewResourceId;
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);

	}

	@Override
	public boolean isEnabled(int position) {
		return super.isEnabled(position);
	}

	public boolean isSelected(int position) {
		MenuData.Item item = getItem(position);
		// A null stored locale matches nothing; otherwise the URIs are compared with compareTo,
		// where 0 means equal.
		String selsectedLocaleString = SharedPreferencesHelper.getLocale();
		if (selsectedLocaleString != null
				&& item.getUri().compareTo(Uri.parse(selsectedLocaleString)) == 0) {
			return true;
		}

		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout layout;

		LayoutInflater infalter = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			// Recycled rows are reused as they are; only new rows are inflated.
			layout = (LinearLayout) infalter.inflate(mMenuItemId, null, true);
		} else {
			layout = (LinearLayout) convertView;
		}

		TextView countryText = (TextView) layout
				.findViewById(R.id.settings_country_item_text);
		CheckBox countryCheckbox = (CheckBox) layout
				.findViewById(R.id.settings_country_item_checkbox);

		final MenuData.Item item = getItem(position);
		countryText.setText(item.getText());

		String selsectedLocaleString = SharedPreferencesHelper.getLocale();

		if (selsectedLocaleString == null) { //first start of app. Save sweden as default
			selsectedLocaleString = getContext().getResources().getString(
					R.string.settings_menu_country_sweden_uri);
			// The default is persisted, so every row drawn after the first finds a stored locale.
			SharedPreferencesHelper.setLocale(selsectedLocaleString);
		}
		// The checkbox state is set on every call, because a recycled row may still carry the
		// previous row's check.
		if (Uri.parse(selsectedLocaleString).compareTo(item.getUri()) == 0) {
			countryCheckbox.setChecked(true);
		} else {
			countryCheckbox.setChecked(false);
		}

		return layout;
	}
}
