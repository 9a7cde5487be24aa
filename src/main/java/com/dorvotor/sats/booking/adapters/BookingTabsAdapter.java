/*
 * The constructor registers the adapter as the TabHost's tab listener and as the ViewPager's
 * adapter and page listener. After that, changing the tab moves the page and changing the page
 * moves the tab. mTabs holds what each page needs to build its fragment, and mFragments records
 * which fragments are live, so getFragment can return them by position.
 */
package com.dorvotor.sats.booking.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;

/**
 * Pages a ViewPager through the tabs of a TabHost and keeps both on the same page. Each tab's
 * fragment is made from the class given to addTab, and tabs take their index from the order of
 * the addTab calls. The sliding menu can be dragged open only from the first page, so drags on the
 * other pages page the ViewPager.
 */
public class BookingTabsAdapter extends FragmentPagerAdapter implements TabHost.OnTabChangeListener,
		ViewPager.OnPageChangeListener {

	private final Context mContext;
	private final TabHost mTabHost;
	private final ViewPager mViewPager;
	private final SlidingMenu mSlidingMenu;
	/**
	 * Holds one entry per addTab call. The index of an entry is both the tab index and the page
	 * position.
	 */
	private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();
	// The live fragment of each page, by position
	private final SparseArray<Fragment> mFragments = new SparseArray<Fragment>();

	/**
	 * Holds the fragment class and the arguments that getItem passes to Fragment.instantiate.
	 */
	private static final class TabInfo {
		private final Class<?> clss;
		private final Bundle args;

		TabInfo(Class<?> clss, Bundle args) {
			this.clss = clss;
			this.args = args;
		}
	}

	/**
	 * The pages show the fragments, so each tab gets an empty content view.
	 */
	private static class DummyTabFactory implements TabHost.TabContentFactory {
		private final Context mContext;

		public DummyTabFactory(Context context) {
			mContext = context;
		}

		@Override
		public View createTabContent(String tag) {
			// A zero-size View, so the tab content takes no room.
			View v = new View(mContext);
			v.setMinimumWidth(0);
			v.setMinimumHeight(0);
			return v;
		}
	}

	public BookingTabsAdapter(FragmentActivity activity, TabHost tabHost, ViewPager pager, SlidingMenu slidingMenu) {
		super(activity.getSupportFragmentManager());
		mContext = activity;
		mTabHost = tabHost;
		mViewPager = pager;
		mSlidingMenu = slidingMenu;
		// Because setAdapter runs while mTabs is still empty, the pager starts with no pages until
		// addTab calls notifyDataSetChanged.
		mTabHost.setOnTabChangedListener(this);
		mViewPager.setAdapter(this);
		mViewPager.addOnPageChangeListener(this);
	}

	public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
		// The content factory has to be set before the tab is added, because TabHost.addTab
		// rejects a spec that has no way to create its content.
		tabSpec.setContent(new DummyTabFactory(mContext));
		// The TabInfo is stored before TabHost.addTab, so the new tab's index already has an entry
		// when a tab change reaches onTabChanged.
		mTabs.add(new TabInfo(clss, args));
		mTabHost.addTab(tabSpec);
		// Makes the pager call getCount again and pick up the new page.
		notifyDataSetChanged();
	}

	/**
	 * The fragment shown on the page at this position, or null while the page has none.
	 */
	public Fragment getFragment(int position) {
		return mFragments.get(position);
	}

	@Override
	public int getCount() {
		return mTabs.size();
	}

	@Override
	public Fragment getItem(int position) {
		TabInfo info = mTabs.get(position);
		// The fragment is built by class name, so the class needs a public no-argument
		// constructor. args may be null.
		return Fragment.instantiate(mContext, info.clss.getName(), info.args);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Also returns the fragment the FragmentManager kept, after the activity was recreated.
		Fragment fragment = (Fragment) super.instantiateItem(container, position);
		// Records the fragment so getFragment can return it. destroyItem removes it again, which
		// keeps the array limited to pages that exist.
		mFragments.put(position, fragment);
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		mFragments.remove(position);
		super.destroyItem(container, position, object);
	}

	@Override
	public void onTabChanged(String tabId) {
		// The tab index is used directly as the page position; this works because both come from
		// the same addTab order.
		mViewPager.setCurrentItem(mTabHost.getCurrentTab());
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		mTabHost.setCurrentTab(position);
		// For example, page 0 enables the sliding menu and page 2 disables it, so a drag on page 2
		// moves the pager and not the menu.
		mSlidingMenu.setSlidingEnabled(position == 0);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
