/*
 * Stand-in for the StickyListHeaders library (com.emilsjolander.components.stickylistheaders, the
 * old API whose list is a ListView), which no registry serves with this package. Written from the
 * app's calls: every item of the adapter takes two rows of the list, first its group's header (or
 * an empty row inside a group), then the item itself, so list row r shows item r / 2. Positions
 * handed to the list (setSelectionFromTop, smoothScrollToPositionFromTop) are item positions.
 * While headers are sticky, the header of the group at the top stays pinned over the list.
 */
package com.emilsjolander.components.stickylistheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class StickyListHeadersListView extends ListView {

	private StickyListHeadersAdapter mAdapter;
	private boolean mAreHeadersSticky = true;
	private View mStickyHeader;

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(StickyListHeadersAdapter adapter) {
		mAdapter = adapter;
		super.setAdapter(new HeaderRows(adapter));
	}

	public StickyListHeadersAdapter getWrappedAdapter() {
		return mAdapter;
	}

	public void setAreHeadersSticky(boolean areHeadersSticky) {
		mAreHeadersSticky = areHeadersSticky;
		invalidate();
	}

	@Override
	public void setSelectionFromTop(int position, int y) {
		super.setSelectionFromTop(getHeaderViewsCount() + 2 * position, y);
	}

	@Override
	public void smoothScrollToPositionFromTop(int position, int offset) {
		super.smoothScrollToPositionFromTop(getHeaderViewsCount() + 2 * position, offset);
	}

	private static boolean startsGroup(StickyListHeadersAdapter adapter, int item) {
		return item == 0 || adapter.getHeaderId(item) != adapter.getHeaderId(item - 1);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int row = getFirstVisiblePosition() - getHeaderViewsCount();
		if (!mAreHeadersSticky || mAdapter == null || getChildCount() == 0 || row < 0 || row / 2 >= mAdapter.getCount()) {
			return;
		}
		mStickyHeader = mAdapter.getHeaderView(row / 2, mStickyHeader, this);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		mStickyHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int height = mStickyHeader.getMeasuredHeight();
		mStickyHeader.layout(0, 0, width, height);
		// The next group's header pushes the pinned one up as it arrives.
		int top = 0;
		for (int i = 1; i < getChildCount(); i++) {
			int next = row + i;
			if (next % 2 == 0 && next / 2 < mAdapter.getCount() && startsGroup(mAdapter, next / 2)) {
				top = Math.min(0, getChildAt(i).getTop() - height);
				break;
			}
		}
		canvas.save();
		canvas.translate(getPaddingLeft(), top);
		mStickyHeader.draw(canvas);
		canvas.restore();
	}

	/** The rows of the list: row 2k is item k's header row, row 2k + 1 item k's own view. */
	private class HeaderRows implements ListAdapter {
		private final StickyListHeadersAdapter mItems;

		HeaderRows(StickyListHeadersAdapter items) {
			mItems = items;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			mItems.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			mItems.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return 2 * mItems.getCount();
		}

		@Override
		public Object getItem(int row) {
			return mItems.getItem(row / 2);
		}

		@Override
		public long getItemId(int row) {
			return mItems.getItemId(row / 2);
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int row) {
			return row % 2 == 1 && mItems.isEnabled(row / 2);
		}

		@Override
		public boolean isEmpty() {
			return mItems.isEmpty();
		}

		@Override
		public int getViewTypeCount() {
			return mItems.getViewTypeCount() + 2;
		}

		@Override
		public int getItemViewType(int row) {
			if (row % 2 == 1) {
				return mItems.getItemViewType(row / 2);
			}
			return mItems.getViewTypeCount() + (startsGroup(mItems, row / 2) ? 0 : 1);
		}

		@Override
		public View getView(int row, View convertView, ViewGroup parent) {
			if (row % 2 == 1) {
				return mItems.getView(row / 2, convertView, parent);
			}
			if (startsGroup(mItems, row / 2)) {
				return mItems.getHeaderView(row / 2, convertView, parent);
			}
			return convertView != null ? convertView : new View(getContext());
		}
	}
}
