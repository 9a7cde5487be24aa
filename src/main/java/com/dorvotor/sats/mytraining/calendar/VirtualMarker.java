package com.dorvotor.sats.mytraining.calendar;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.Scroller;

import com.dorvotor.sats.helpers.CalendarHelper;

import java.util.Calendar;
import java.util.Date;

/**
 * The Virtual markers helps to manage cursors and keep track of their positions. It can be used directly
 * or through a more complex view that handles UI elements.
 */
public class VirtualMarker {
    // Scroll possibilities
    public static final int SCROLLSTATE_IDLE = 0x00;
    public static final int SCROLLSTATE_SCROLLING = 0x01;
    public static final int SCROLLSTATE_FLING = 0x02;

    // Listener definition
    public interface OnMarkerListener {
        /**
         * The cursor has changed state (but not which cell it's pointed at)...this can be from scrolling, flinging,
         * or idle.
         * @param cursor
         *          The cursor that emitted the event.
         * @param state
         *          The current state of the scrolling.
         */
        void onScrollStateChanged(View cursor, int state);

        /**
         * The selected/active state of the listener has changed.
         * @param cursor
         *          The cursor that emitted the event.
         * @param position
         *          The cursors current position.
         */
        void onSelectedCellChanged(View cursor, int position);

        /**
         * A cell was clicked.
         * @param cursor
         *          The cursor that emitted the event.
         * @param position
         *          The cell that was clicked.
         */
        void onCellClicked(View cursor, int position);
    }

    // The current scroll state
    int mScrollState = SCROLLSTATE_IDLE;
    /**
     * Cell the last anchor scroll was aimed at. anchorItem ignores a new request for the same cell
     * when allowScroll is set.
     */
    int mTargetAnchorPosition = 0;
    /**
     * Last cell reported through onSelectedCellChanged, kept so that each change is reported once.
     */
    int mLastSelectedItem = -1;

    // Variables
    View mView;
    int mVisibleWidth; // This is how many pixels the cursor actually is
    int mCellWidth; // This is the number of pixels that each cell takes up
    int mCellsVisible; // This is how many cells the cursor can see at one time
    /**
     * Pixel position of the cursor's left edge. Cell n spans n*mCellWidth up to (n+1)*mCellWidth,
     * and the value may be negative.
     */
    int mOffset; // This is the offset value
    OnMarkerListener mListener = null;
    boolean mScrolling = false;
    Scroller mScroller;

    /**
     * Create a new Virtual Marker.
     *
     * @param view
     *          The cursor view we want to manage.
     * @param cellsVisible
     *          How many cells can be seen at any one time.
     * @param visibleWidth
     *          How wide the cursor is in pixels.
     * @param cellWidth
     *          How many pixels wide each cell is.
     */
    public VirtualMarker(View view, int cellsVisible, int visibleWidth, int cellWidth) {
        // The starting offset puts cell 0 at the center. With 100 px cells and 5 visible: -(500/2)
        // + 50 = -200, and getSelected on a 500 px cursor gives floor((-200 + 250) / 100) = 0. The
        // multiplication happens before the integer division.
        mView = view;
        mVisibleWidth = visibleWidth;
        mCellWidth = cellWidth;
        mCellsVisible = cellsVisible;
        mScroller = new Scroller(mView.getContext(), new AccelerateDecelerateInterpolator());

        // Figure out the offset
        mOffset = -(mCellWidth * mCellsVisible/2) + mCellWidth/2;
    }

    public void setOnScrollListener(OnMarkerListener listener) {
        mListener = listener;
        mLastSelectedItem = getSelected();
    }

    /**
     * On scroll changed state, with check for state change
     * @param newState
     */
    private void onScrollChanged(int newState) {
        // The state is stored only while a listener is set, and only real changes are reported.
        if (mListener != null && mScrollState != newState) {
            mScrollState = newState;
            mListener.onScrollStateChanged(mView, newState);
        }
    }

    /**
     * On item changed state, with a check for state change.
     * @param position
     */
    private void onItemChanged(int position) {
        // Repeated positions are dropped, so each selection is reported once.
        if (mListener != null && mLastSelectedItem != position) {
            mListener.onSelectedCellChanged(mView, position);
            mLastSelectedItem = position;
        }
    }

    /**
     * On item clicked, no checks for clicked changes since the click is an action
     * @param position
     */
    private void onItemClicked(int position) {
        if (mListener != null) {
            mListener.onCellClicked(mView, position);
        }
    }

    public int getRawOffset() {
        return mOffset;
    }

    public void setRawOffset(int offset) {
        mOffset = offset;
    }

    /**
     * Position inside the current cell, always 0 to mCellWidth-1. Java's % keeps the sign of
     * mOffset, so negative values are flipped: with 100 px cells, offset -30 gives 70 and -200
     * gives 0.
     */
    public int getCellOffset() {
        if (mOffset < 0) {
            if (Math.abs(mOffset % mCellWidth) == 0) return Math.abs(mOffset % mCellWidth);
            return mCellWidth - Math.abs(mOffset % mCellWidth);
        }
        else
            return Math.abs(mOffset % mCellWidth);
    }

    public int getCellAt(float posInPixelCoordinates) {
        // Floor rather than truncation, so pixels left of zero map to negative cells: -1 px gives
        // cell -1.
        return (int)Math.floor(posInPixelCoordinates / (float) mCellWidth);
    }

    public int getFirstVisible() {
        // Float division with floor gives -1 for offset -30 with 100 px cells, where integer
        // division would give 0.
        return (int) Math.floor((float) mOffset  / (float) mCellWidth);
    }

    /**
     * Get the centered selected item within the cursor
     * @return
     */
    public int getSelected() {
        // Cell under the cursor's horizontal center, rounded down.
        return (int)Math.floor( (float) (mOffset + mVisibleWidth/2) / (float)mCellWidth);
    }

    public void setPosition(int cell) {
        setPosition(cell, new OvershootInterpolator());
    }

    public void setPosition(int cell, Interpolator interpolator) {
        // Turned into a move relative to the selected cell.
        int diff = cell - getSelected();
        anchorItem(diff, true, true, interpolator);
    }

    /**
     * Moves the marker to the week of the given date, relative to the current week.
     * @param d
     */
    public void setPositionByDate(Date d){
        // Both dates are cut down to the start of their week (the week's year and week of year
        // only), so only whole weeks are compared.
        Calendar today = CalendarHelper.getInstance();
        int year = weekYear(today);
        int week = today.get(Calendar.WEEK_OF_YEAR);
        today.clear();
        today.set(Calendar.YEAR, year);
        today.set(Calendar.WEEK_OF_YEAR, week);

        Calendar myDate = CalendarHelper.getInstance();
        myDate.setTime(d);
        year = weekYear(myDate);
        week = myDate.get(Calendar.WEEK_OF_YEAR);
        myDate.clear();
        myDate.set(Calendar.YEAR, year);
        myDate.set(Calendar.WEEK_OF_YEAR, week);

        // Milliseconds to weeks, rounded so a daylight saving hour (1/168 of a week) cannot lose a
        // week. A date two weeks ahead gives 2.
        int diff = Math.round((myDate.getTimeInMillis()-today.getTimeInMillis())/1000f/60f/60f/24f/7f);

        setPosition(diff);
    }

    /**
     * The year the date's week belongs to: a late-December date in week 1 counts to the next year,
     * an early-January date in the last week to the year before.
     */
    private static int weekYear(Calendar c) {
        int week = c.get(Calendar.WEEK_OF_YEAR), month = c.get(Calendar.MONTH);
        return c.get(Calendar.YEAR) + (week == 1 && month == Calendar.DECEMBER ? 1
                : week > 50 && month == Calendar.JANUARY ? -1 : 0);
    }
    /**
     * Notifies the listener that a cell was clicked.
     */
    public void click(int pos) {
        onItemClicked(pos);
    }

    /**
     * Make sure an item is anchored.
     * @param cellOffset
     * @param force
     * @param allowScroll
     * @param interpolator
     * @return
     */
    protected boolean anchorItem(int cellOffset, boolean force, boolean allowScroll, Interpolator interpolator) {
        // Starts a 550 ms snap that centers the cell cellOffset steps from the selected one.
        // Returns true when a scroll was started, false when it is already in place or already
        // targeted.
        int selected = getSelected() + cellOffset;

        // Do not re-scroll to same selection
        if (allowScroll && selected == mTargetAnchorPosition) {
            return false;
        }
        mTargetAnchorPosition = selected;

        // If we forced this change, jump close to the target so only the last cells are animated
        if (force) {
            // More than 10 cells away, the offset jumps so the target is 10 cells off and only
            // those 10 are animated. Going from cell 0 to 25 jumps to center cell 15; the
            // bracketed term is the constructor's base offset.
            if (cellOffset > 10) {
                mOffset = mCellWidth * (selected - 10) + (-(mCellWidth * mCellsVisible/2) + mCellWidth/2);
                // Recomputed from the new offset, normally 10 or -10.
                cellOffset = selected - getSelected();

            } else if (cellOffset < -10) {
                mOffset = mCellWidth * (selected - (-10)) + (-(mCellWidth * mCellsVisible/2) + mCellWidth/2);
                cellOffset = selected - getSelected();
            }
        }

        // Snap the offset to the grid; an even number of visible cells centers on a half cell.
        if ((mCellsVisible & 1) == 0) {
            // Resting positions here leave half a cell over, for example offset -150 with four 100
            // px cells.
            int start = Math.abs(mOffset % mCellWidth);

            // If we are dead center still...
            if (start == mCellWidth / 2 && cellOffset == 0) {
                return false;
            }

            // Calculate where we need to stop on even grid
            int stopAt;
            // stopAt is a distance, not a target. With 100 px cells, offset -130 gives start 30
            // and stopAt -20, landing on -150; offset -170 gives start 70 and stopAt 20, also
            // landing on -150.
            if (mOffset < 0)
                stopAt = -(mCellWidth / 2 - start);
            else
                stopAt = mCellWidth / 2 - start;

            if ((float)start + (mCellWidth / 2) < mCellWidth) {
                if (mOffset < 0)
                    stopAt = start - mCellWidth / 2;
                else
                    stopAt = -start + mCellWidth / 2;
            }

            // Each extra cell adds one cell width to the distance.
            stopAt = stopAt + (mCellWidth * cellOffset);
            // startScroll takes a start position and a delta.
            mScroller.startScroll(mOffset, 0, stopAt, 0, 550);
            
            // A snap that follows a fling keeps the FLING state, so the selection is not reported
            // until the whole movement settles.
            if (mScrollState != SCROLLSTATE_FLING) {
                onScrollChanged(SCROLLSTATE_SCROLLING);
            }
            return true;

        } else {
            // With an odd count, resting positions are whole multiples of mCellWidth.
            int start = Math.abs(mOffset % mCellWidth);

            // If we are dead center still
            if (start == 0 && cellOffset == 0) {
                return false;
            }

            // We need to snap to closes item
            int stopAt;
            // Rounds to the nearest multiple. With 100 px cells, offset -230 moves by 30 to -200
            // and -270 moves by -30 to -300; exactly half a cell (-250) goes to -300.
            if (mOffset < 0)
                stopAt = -(mCellWidth - start);
            else
                stopAt = mCellWidth - start;

            if ((float) start < (mCellWidth) / (float) 2) {
                if (mOffset < 0)
                    stopAt = start;
                else
                    stopAt = -start;
            }

            stopAt = stopAt + (mCellWidth * cellOffset);
            mScroller.startScroll(mOffset, 0, stopAt, 0, 550);
            
            if (mScrollState != SCROLLSTATE_FLING) {
                onScrollChanged(SCROLLSTATE_SCROLLING);
            }
            return true;
        }
    }

    /**
     * Start manual scrolling, it will be handled by the scroller
     */
    public void startManualScroll() {
        if (!mScrolling) {
            // Stops any running snap or fling, so updateScroller no longer overwrites the dragged
            // offset.
            mScroller.forceFinished(true);
            mScrolling = true;
        } 
    }

    /**
     * Tells the virtual marker to stop its scroller
     */
    public void stopManualScroll() {
        if (mScrolling) {
            mScrolling  = false;

            // Ensure it is final destination
            if (mScrollState == SCROLLSTATE_SCROLLING) {
                // The drag only ends in idle here. The snap back onto the grid happens in
                // updateScroller once mScrolling is false.
                onScrollChanged(SCROLLSTATE_IDLE);
            }
        }
    }

    /**
     * Scroll, only work if started
     * @param dx
     */
    public void scroll(int dx) {
        if (mScrolling) {
            // Ignored unless startManualScroll was called. A positive dx moves towards higher
            // cells.
            mOffset += dx;
            onScrollChanged(SCROLLSTATE_SCROLLING);
        }
    }

    public void stopScroller() {}

    public boolean isScolling() {
        return mScrolling;
    }

    /**
     * Start fling scrolling
     * @param velocityX
     */
    public void startFlingScroll(int velocityX) {
        // Unbounded horizontally, fixed at 0 vertically.
        mScroller.fling(mOffset, 0, velocityX, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
        onScrollChanged(SCROLLSTATE_FLING);
    }

    /**
     * The actual scrolling
     * @return
     *      True if there are more updates, false otherwise.
     */
    public boolean updateScroller() {
        boolean scrolling = false;

        if (mScroller.computeScrollOffset()) {
            // While the scroller runs, the offset follows it.
            mOffset = mScroller.getCurrX();
            scrolling = true;

        } else {
            // With no drag active, a finished fling or snap is followed by a snap to the nearest
            // cell, and a started snap keeps this returning true. allowScroll false skips the
            // repeated-target check.
            if (!mScrolling) {
                if (anchorItem(0, false, false, new OvershootInterpolator())) {
                    scrolling = true;
                } else {
                    onScrollChanged(SCROLLSTATE_IDLE);
                }
            }

            // Nothing is reported during FLING, so cells passed during a fling are never reported.
            if (mScrollState != SCROLLSTATE_FLING) {
                onItemChanged(getSelected());
            }
        }

        return scrolling;
    }
}
