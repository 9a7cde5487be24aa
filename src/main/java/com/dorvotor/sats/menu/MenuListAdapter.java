/*
 * Turns the MenuItem list from MenuData into menu rows, picking a layout from each item's concrete
 * type. Item rows show an image and text; the LoginItem row has a button that opens LoginActivity;
 * the SettingItem row shows the signed-in user's name and profile picture. The selected entry is
 * tracked by an Item's string resource id rather than by position. setSelectedItem stores that id,
 * and getView and isSelectedItem compare against it.
 */
package com.dorvotor.sats.menu;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvotor.sats.R;
import com.dorvotor.sats.api.model.UserModel;
import com.dorvotor.sats.base.SatsApplication;
import com.dorvotor.sats.login.ProfileOnlineImage;
import com.dorvotor.sats.login.activities.LoginActivity;
import com.dorvotor.sats.menu.MenuData.Item;
import com.dorvotor.sats.menu.MenuData.LoginItem;
import com.dorvotor.sats.menu.MenuData.MenuItem;
import com.dorvotor.sats.menu.MenuData.SettingItem;

import java.util.List;

public class MenuListAdapter extends ArrayAdapter<MenuItem>
{
	/**
	 * Holds a string resource id, not a list position; -1 is the value before setSelectedItem is
	 * called.
	 */
	private int mSelectedItem = -1;

	public MenuListAdapter(Context context, int mainMenuViewResourceId, List<MenuItem> menuItems)
	{
		super(context, mainMenuViewResourceId, menuItems);

	}

	public long getItemId(int position)
	{
		return super.getItemId(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// convertView is not used, so each call inflates a fresh row.
		LayoutInflater infalter = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		LinearLayout layout = null;
		MenuItem item = getItem(position);

		if (item instanceof Item)
		{
			final Item generalItem = (Item) item;

			layout = (LinearLayout) infalter.inflate(R.layout.main_menu_item, null, true);
			layout.setSelected(true);

			ImageView menuImage = (ImageView) layout.findViewById(R.id.mainmenu_item_image);
			TextView menuText = (TextView) layout.findViewById(R.id.mainmenu_item_text);

			// With no image id the call is skipped and the image defined in the layout stays.
			if (generalItem.getImage() != null)
			{
				menuImage.setImageDrawable(generalItem.getImage());
			}
			menuText.setText(generalItem.getText());
		}
		else if (item instanceof LoginItem)
		{
			layout = (LinearLayout) infalter.inflate(R.layout.main_menu_item_login, null, true);
			LinearLayout menu_login_btn = (LinearLayout) layout.findViewById(R.id.menu_login_btn);
			menu_login_btn.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					Intent i = new Intent(getContext(), LoginActivity.class);
					// Tells LoginActivity that the login was started from the menu.
					i.putExtra("LOGIN_STARTED_FROM", "MENU");
					SatsApplication.get().getActivityManager().startActivityAsSub(i);
				}
			});
		}
		else if (item instanceof SettingItem)
		{
			layout = (LinearLayout) infalter.inflate(R.layout.main_menu_item_setting, null, true);

			TextView txt_user_name = (TextView) layout.findViewById(R.id.user_name_txt);
			ImageView userPicture = (ImageView) layout.findViewById(R.id.user_profile_image);

			// A SettingItem is added by getMenuMain only when the user is logged in, and this
			// branch calls getName on the model without a null check.
			UserModel model = SatsApplication.get().getUserModel();

			txt_user_name.setText(model.getName());
			// The instance is not stored; it receives the image view, the user's image URL and the
			// default drawable.
			new ProfileOnlineImage(userPicture, SatsApplication.get().getUserModel().getImageUrl(getContext()),
					R.drawable.settings_profile_default);
		}

		// Only Item rows get a background. For example, after
		// setSelectedItem(R.string.main_menu_booking), the booking row gets the pressed colour and
		// every other Item row gets menu_background.
		if (item instanceof Item)
		{
			if (((Item) item).stringResId == mSelectedItem)
			{
				layout.setBackgroundColor(getContext().getResources().getColor(R.color.listview_pressed_dark));
			}
			else
			{
				layout.setBackgroundResource(R.drawable.menu_background);
				layout.setClickable(false);
			}
		}

		return layout;
	}

	/**
	 * The argument must be the selected Item's stringResId, as getView and isSelectedItem compare
	 * it with that.
	 */
	public void setSelectedItem(int stringResId)
	{
		mSelectedItem = stringResId;
	}

	/**
	 * Always false for LoginItem and SettingItem rows, because only Item carries a stringResId to
	 * compare.
	 */
	public boolean isSelectedItem(int position)
	{
		MenuItem item = getItem(position);
		return (item instanceof Item && ((Item) item).stringResId == mSelectedItem);
	}

}
