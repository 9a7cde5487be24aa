/*
 * Builds the entries for the app's main menu and its settings screens, each entry storing only
 * Android resource ids that are turned into text, images or a Uri through the application's
 * Resources when a getter is called. MenuItem holds the link resource shared by all entries, and
 * its subclasses add image and/or text ids, where 0 stands for none and yields a null image, empty
 * text or a null Uri. getMenuMain builds a new list on every call so that it follows the current
 * login and campaign state. The settings and country lists are created on their first call and the
 * same list is returned afterwards.
 */
package com.dorvotor.sats.menu;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.dorvotor.sats.R;
import com.dorvotor.sats.base.SatsApplication;

import java.util.ArrayList;
import java.util.List;

public class MenuData
{
	public static class MenuItem
	{
		/**
		 * A value of 0 means the entry has no link, and getUri then returns null instead of
		 * parsing.
		 */
		private int uriResId = 0;

		public MenuItem(int uriResId)
		{
			this.uriResId = uriResId;
		}

		public Uri getUri()
		{
			// The string is looked up again on every call and parsed as a Uri; nothing is cached.
			return uriResId == 0 ? null : Uri.parse(SatsApplication.get().getResources().getString(uriResId));
		}

		public int getUriResId()
		{
			return uriResId;
		}
	}

	public static class Item extends MenuItem
	{
		/**
		 * Public because MenuListAdapter reads stringResId directly to decide which row is
		 * selected.
		 */
		public int imageResId = 0;
		public int stringResId = 0;

		public Item(int imageResId, int stringResId, int uriResId)
		{
			super(uriResId);

			this.imageResId = imageResId;
			this.stringResId = stringResId;
		}

		public Drawable getImage()
		{
			return imageResId == 0 ? null : SatsApplication.get().getResources().getDrawable(imageResId);
		}

		public CharSequence getText()
		{
			// Returns an empty string rather than null when there is no text id, so callers can
			// pass the result straight to a TextView.
			return stringResId == 0 ? "" : SatsApplication.get().getResources().getText(stringResId);
		}
	}

	public static class LoginItem extends MenuItem
	{
		/**
		 * Carries only a link; MenuListAdapter gives this type its own layout with a login button
		 * and no text or image.
		 */
		public LoginItem(int uriResId)
		{
			super(uriResId);
		}

	}

	public static class SettingItem extends MenuItem
	{
		private int imageResId = 0;
		private int stringResId = 0;

		public SettingItem(int imageResId, int stringResId, int uriResId)
		{
			super(uriResId);

			this.imageResId = imageResId;
			this.stringResId = stringResId;
		}

		public Drawable getImage()
		{
			return imageResId == 0 ? null : SatsApplication.get().getResources().getDrawable(imageResId);
		}

		public CharSequence getText()
		{
			return stringResId == 0 ? "" : SatsApplication.get().getResources().getText(stringResId);
		}
	}

	public static class InfoItem extends MenuItem
	{
		/**
		 * 0 means no text, giving an empty string from getText.
		 */
		private int mStringResId = 0;

		public InfoItem(int stringResId, int uriResId)
		{
			super(uriResId);

			mStringResId = stringResId;
		}

		public CharSequence getText()
		{
			return mStringResId == 0 ? "" : SatsApplication.get().getResources().getText(mStringResId);
		}
	};

    private static final boolean IS_ONLINE_TRAINING_FEATURE_ACTIVE_IN_SWEDEN =false;

	private static List<MenuItem> mMenuMainItems = null;

	/**
	 * The first entry depends on login state: a SettingItem when logged in, otherwise a LoginItem.
	 * Five Items always follow, and a news Item is added only when a campaign is both active and
	 * shown. For example, logged out with no campaign gives 6 entries; logged in with a shown
	 * campaign gives 7.
	 */
	public static List<MenuItem> getMenuMain()
	{
		mMenuMainItems = new ArrayList<MenuItem>();

		if (SatsApplication.get().isLoggedIn())
		{
			mMenuMainItems.add(new SettingItem(R.drawable.icon, R.string.main_menu_settings, R.string.main_menu_settings_uri));
		}
		else
		{
			mMenuMainItems.add(new LoginItem(R.string.main_menu_login_uri));
		}

		mMenuMainItems.add(new Item(R.drawable.menu_icon_my_training, R.string.main_menu_mytraining, R.string.main_menu_mytraining_uri));
		mMenuMainItems.add(new Item(R.drawable.menu_icon_booking, R.string.main_menu_booking, R.string.main_menu_booking_uri));
		mMenuMainItems.add(new Item(R.drawable.menu_icon_training_online, R.string.main_menu_online_training, R.string.main_menu_online_training_uri));
		mMenuMainItems.add(new Item(R.drawable.menu_icon_find_center, R.string.main_menu_findcenter, R.string.main_menu_findcenter_uri));
		mMenuMainItems.add(new Item(R.drawable.ic_personal_training_drawer, R.string.main_menu_personal_training, R.string.main_menu_pt_uri));

		if (SatsApplication.get().isActiveCampaign() && SatsApplication.get().isCampaignShown())
		{
			mMenuMainItems.add(new Item(R.drawable.ic_news_drawer, R.string.main_menu_news, R.string.main_menu_news_uri));
		}

		return mMenuMainItems;
	}

	private static List<InfoItem> mMenuSettingsItems = null;

	/**
	 * Filled only when the field is still null, so every later call returns the same three
	 * InfoItems.
	 */
	public static List<InfoItem> getMenuSettings()
	{
		if (mMenuSettingsItems == null)
		{
			mMenuSettingsItems = new ArrayList<InfoItem>();

			mMenuSettingsItems.add(new InfoItem(R.string.settings_menu_about, R.string.settings_menu_about_uri));
			mMenuSettingsItems.add(new InfoItem(R.string.settings_menu_country, R.string.settings_menu_country_uri));
            mMenuSettingsItems.add(new InfoItem(R.string.main_menu_upgrade_membership, R.string.main_menu_upgrade_membership_uri));
		}

		return mMenuSettingsItems;
	}

	private static List<Item> mMenuSettingsCountryItems = null;

	public static List<Item> getMenuSettingsCountry()
	{
		if (mMenuSettingsCountryItems == null)
		{
			mMenuSettingsCountryItems = new ArrayList<Item>();

			// Image id 0 makes getImage return null, so the adapter leaves the inflated image view
			// unchanged for country rows.
			mMenuSettingsCountryItems.add(new Item(0, R.string.settings_menu_country_sweden, R.string.settings_menu_country_sweden_uri));
			mMenuSettingsCountryItems.add(new Item(0, R.string.settings_menu_country_norway, R.string.settings_menu_country_norway_uri));
			mMenuSettingsCountryItems.add(new Item(0, R.string.settings_menu_country_finland, R.string.settings_menu_country_finland_uri));
		}

		return mMenuSettingsCountryItems;
	}
}
