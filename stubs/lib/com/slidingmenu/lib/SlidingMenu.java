/*
 * Stand-in for the SlidingMenu library (com.slidingmenu.lib, the 2012 API), which no registry serves.
 * Written from the app's calls: a view that holds the menu layout ("behind") under the activity's
 * content ("above"); showing the menu moves the content right by the behind width.
 */
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	private final FrameLayout mBehind;
	private final FrameLayout mAbove;
	private boolean mBehindShowing = false;
	private int mBehindWidth = 0;
	private int mMode = LEFT;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private boolean mSlidingEnabled = true;
	private boolean mFadeEnabled = true;
	private Drawable mShadow;
	private int mShadowWidth = 0;

	public SlidingMenu(Context context) {
		super(context);
		mBehind = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setWillNotDraw(false);
		showAbove();
	}

	/**
	 * Puts the menu into the activity's window: whatever the window's content view holds moves into
	 * the above part, and the menu becomes the only child of the content view. Content that already
	 * sits in another SlidingMenu (an activity attaching again) is taken out of that one.
	 */
	public static void attachSlidingMenu(Activity activity, SlidingMenu sm, boolean slidingTitle) {
		ViewGroup content = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeViewAt(0);
			if (child instanceof SlidingMenu) {
				ViewGroup oldAbove = ((SlidingMenu) child).mAbove;
				while (oldAbove.getChildCount() > 0) {
					View inner = oldAbove.getChildAt(0);
					oldAbove.removeViewAt(0);
					sm.mAbove.addView(inner);
				}
			} else {
				sm.mAbove.addView(child);
			}
		}
		content.addView(sm, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutResId) {
		mBehind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, mBehind, true);
	}

	/**
	 * Only stored: the menu always opens on the left here; SlidingMenu can also put it on the
	 * right.
	 */
	public void setMode(int mode) {
		mMode = mode;
	}

	/**
	 * Only stored: no swipe opens the menu here, unlike SlidingMenu, where the touch mode sets
	 * where a swipe may start.
	 */
	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	public void setBehindWidth(int width) {
		mBehindWidth = width;
		mBehind.getLayoutParams().width = width;
		mBehind.requestLayout();
		if (mBehindShowing) {
			showBehind(false);
		}
	}

	public void setShadowDrawable(int resId) {
		mShadow = getResources().getDrawable(resId);
		invalidate();
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	/**
	 * Only stored: the menu never fades in here, unlike SlidingMenu, which fades it as it opens.
	 */
	public void setFadeEnabled(boolean enabled) {
		mFadeEnabled = enabled;
	}

	public void setSlidingEnabled(boolean enabled) {
		mSlidingEnabled = enabled;
	}

	public boolean isBehindShowing() {
		return mBehindShowing;
	}

	public void showAbove() {
		showAbove(true);
	}

	/**
	 * The animate flag is ignored here and in showBehind, so the content moves at once, where
	 * SlidingMenu scrolls it into place.
	 */
	public void showAbove(boolean animate) {
		mBehindShowing = false;
		mAbove.setTranslationX(0);
		mBehind.setVisibility(View.INVISIBLE);
		invalidate();
	}

	public void showBehind(boolean animate) {
		mBehindShowing = true;
		mBehind.setVisibility(View.VISIBLE);
		mAbove.setTranslationX(mBehindWidth);
		invalidate();
	}

	public void toggle() {
		if (mBehindShowing) {
			showAbove();
		} else {
			showBehind(true);
		}
	}

	/** While the menu shows, a tap on the uncovered part of the content closes the menu. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mBehindShowing && ev.getX() >= mAbove.getLeft() + mAbove.getTranslationX();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mBehindShowing) {
			return super.onTouchEvent(ev);
		}
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			showAbove();
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mBehindShowing && mShadow != null && mShadowWidth > 0) {
			int left = (int) (mAbove.getLeft() + mAbove.getTranslationX());
			mShadow.setBounds(left - mShadowWidth, 0, left, getHeight());
			mShadow.draw(canvas);
		}
	}
}
