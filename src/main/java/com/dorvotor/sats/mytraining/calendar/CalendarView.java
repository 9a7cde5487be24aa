/*
 * Draws a horizontally scrolling strip of week columns, each with a week label under it and an
 * adapter item drawn inside it, and turns touch gestures into scrolling and selection. Week index
 * 0 is the week of the time captured at construction, and negative indices are past weeks.
 * onLayout derives all cell geometry and creates the VirtualMarker that holds the scroll offset.
 * onDraw, touch handling and the position setters all read that marker, so they need a completed
 * layout. Each frame advances the marker's scroller, then paints background stripes and lines,
 * connections and items, the now-marker or a back arrow, and the centre selection brackets, in
 * that order.
 */
package com.dorvotor.sats.mytraining.calendar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.dorvotor.sats.R;
import com.dorvotor.sats.helpers.CalendarHelper;
import com.dorvotor.sats.helpers.FontHelper;

import java.util.Calendar;
import java.util.Date;

/**
 * The view is its own gesture listener; init creates the detector with this as listener, but only
 * outside edit mode.
 */
public class CalendarView extends View implements GestureDetector.OnGestureListener {

    /**
     * Scroll state values; mScrollState starts at SCROLLSTATE_IDLE.
     */
    public static final int SCROLLSTATE_IDLE = 0;
    public static final int SCROLLSTATE_SCROLLING = 1;
    public static final int SCROLLSTATE_FLING = 2;

    ///////////////////////////////////////////////////////////////////////////////////////////////
    GestureDetector mGestureDetector;
    int mScrollState = SCROLLSTATE_IDLE;
    CalendarAdapter mAdapter = null;
    /**
     * Shared, mutable calendar: drawItem and drawItemOld reset it to mDateNow before adding a week
     * offset, so no earlier add carries over.
     */
    Calendar mCalendar;
    /**
     * Captured once in init; every week label is computed relative to this instant, so it does not
     * advance while the view exists.
     */
    Date mDateNow;
    VirtualMarker.OnMarkerListener mMarkerListener = null;

    ///////////////////////////////////////////////////////////////////////////////////////////////
    Drawable mBackgroundDrawable = null;
    Drawable mBackgroundCell1Drawable = null;
    Drawable mBackgroundCell2Drawable = null;
    Drawable mSelectionMarkerLeft = null;
    Drawable mSelectionMarkerRight = null;
    /**
     * Holds the scroll offset and selection; created in onLayout and null until then.
     */
    VirtualMarker mMarker = null;

    ///////////////////////////////////////////////////////////////////////////////////////////////
    int mMaxNumLines = 5; // number of lines for number of activities
    /**
     * Number of activity lines actually drawn: the adapter's maximum, capped at mMaxNumLines in
     * setAdapter.
     */
    int mNumLines = 5;
    int mCellsVisible = 5; // number of cells visible on screen
    /**
     * Area covered by cells, set in onLayout; its top sits 10dp below mCellTop, while backgrounds
     * and dividers start at mCellTop.
     */
    Rect mCellBounds = new Rect();
    /**
     * 3dp, converted to pixels in init.
     */
    int mCellTop = 3;
    int mCellWidth = 0; // width of a single cell (one column)
    int mCellHeight = 0;
    Paint mLinePaint = null;
    int mLineSpacing = 0;
    int mLineWidthThin = 1;
    int mLineWidthThick = 2;
    Bitmap mVerticalLineBmp = null;
    Bitmap mMarkerNowBmp = null;
    Matrix mMarkerBackRightMatrix = new Matrix();
    Bitmap mMarkerBackBmp = null;
    int mLineColor = Color.BLACK;
    int mLineOffsetTop = 0;
    boolean mUseOffsetBot = false;
    int mLineOffsetBot = 30;
    /**
     * Height in pixels (16dp after init) reserved under the cells for the week label, whose
     * baseline is drawn at the view's bottom.
     */
    int mFooterSize = 16;
    Paint mDateTextPaint = null;
    /**
     * Scaled with scaledDensity rather than density, so the label follows the user's font size
     * setting.
     */
    int mDateTextFontSize = 10;
    /**
     * Circle radius; 13dp after init, then overwritten in onLayout on low and medium density
     * screens.
     */
    int mItemRadius = 13;
    Paint mItemTextPaint = null;
    int mPrimaryTextColor = 0;
    int mSecondaryTextColor = 0;
    int mItemColor = Color.BLACK;
    Paint mItemPaint = null;

    /**
     * 5dp after init; onLayout sets it to 1 on low density screens.
     */
    int mItemConnectionWidth = 5;
    Paint mItemConnectionPaint = null;

    ///////////////////////////////////////////////////////////////////////////////////////////////
    DisplayMetrics displayMetrics = null;
    /**
     * Scratch rectangle reused by drawing and text measurement; each user sets it before reading
     * it.
     */
    Rect mBounds = new Rect();
    boolean mScrolling = false;

    public CalendarView(Context context) {
        super(context);
        init();
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Converts every dp-based default field to pixels in place, so it must run only once per
     * instance; a second call would scale the values again. In edit mode the gesture detector is
     * skipped and both typefaces stay null, so the layout editor draws with the default font.
     */
    private void init() {
        if (!isInEditMode()) {
            mGestureDetector = new GestureDetector(this);
        }
        mCalendar = CalendarHelper.getInstance();
        mDateNow = mCalendar.getTime();

        // Two alternating column colours, picked by drawBackground for odd and even columns.
        mBackgroundCell1Drawable = new PaintDrawable(getResources().getColor(R.color.primary_calendar));
        mBackgroundCell2Drawable = new PaintDrawable(getResources().getColor(R.color.secondary_calendar));
        mBackgroundDrawable = new ColorDrawable(getResources().getColor(R.color.calendar_background));
        mVerticalLineBmp = BitmapFactory.decodeResource(getResources(), R.drawable.calendar_vertical_divider);
        mMarkerNowBmp = BitmapFactory.decodeResource(getResources(), R.drawable.calendar_now_marker);
        mMarkerBackBmp = BitmapFactory.decodeResource(getResources(), R.drawable.calendar_back_to_now_marker);

        mSelectionMarkerLeft = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.calender_mark_right));
        mSelectionMarkerRight = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.calender_mark_left));

        mPrimaryTextColor = getResources().getColor(R.color.primary_color);
        mSecondaryTextColor = getResources().getColor(R.color.secondary_color);
        mDateTextPaint = new Paint();
        mDateTextPaint.setColor(mSecondaryTextColor);
        Typeface textTypeFace = (isInEditMode() ? null : FontHelper.loadFont(getContext(), FontHelper.Font.HelveticaRegular));
        mDateTextPaint.setTypeface(textTypeFace);
        mDateTextPaint.setAntiAlias(true);
        mItemTextPaint = new Paint();
        mItemTextPaint.setColor(Color.WHITE);
        Typeface typeFaceBold = (isInEditMode() ? null : FontHelper.loadFont(getContext(), FontHelper.Font.HelveticaBold));
        mItemTextPaint.setTypeface(typeFaceBold);
        mItemTextPaint.setAntiAlias(true);
        displayMetrics = getResources().getDisplayMetrics();
        mLineOffsetTop = Math.round(mLineOffsetTop * displayMetrics.density);
        mLineOffsetBot = Math.round(mLineOffsetBot * displayMetrics.density);
        mFooterSize = Math.round(mFooterSize * displayMetrics.density);
        mDateTextFontSize = Math.round(mDateTextFontSize * displayMetrics.scaledDensity);
        mItemConnectionWidth = Math.round(mItemConnectionWidth * displayMetrics.density);

        mItemColor = getContext().getResources().getColor(R.color.calendar_item);
        mItemPaint = new Paint();
        mItemPaint.setColor(mItemColor);
        mItemPaint.setStrokeWidth(mItemConnectionWidth);
        mItemPaint.setAntiAlias(true);
        mItemPaint.setDither(true);

        mItemConnectionPaint = new Paint();
        mItemConnectionPaint.setStrokeWidth(mItemConnectionWidth);
        mItemConnectionPaint.setAntiAlias(true);
        mItemConnectionPaint.setDither(true);

        mItemRadius = Math.round(mItemRadius * displayMetrics.density);
        mLineColor = getContext().getResources().getColor(R.color.calendar_seperator);
        mLinePaint = new Paint();
        mLinePaint.setColor(mLineColor);
        mCellTop = Math.round(mCellTop * displayMetrics.density);
    }

    public CalendarAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * A null adapter keeps the previous line count and only triggers a redraw; getItem then
     * returns null for every position, so no items or connections are drawn.
     */
    public void setAdapter(CalendarAdapter adapter) {
        mAdapter = adapter;
        if (mAdapter != null) {
            // The line count is capped at mMaxNumLines, with no lower bound. mLineSpacing is only
            // recomputed in onLayout, so a layout is requested for the new count.
            mNumLines = mAdapter.getMaxActivities();
            if (mNumLines > mMaxNumLines) {
                mNumLines = mMaxNumLines;
            }
            requestLayout();
        }
        invalidate();
    }

    /**
     * Stored so the marker created in onLayout can receive it; if a marker already exists it is
     * forwarded right away.
     */
    public void setListener(VirtualMarker.OnMarkerListener listener) {
        mMarkerListener = listener;
        if (mMarker != null) {
            mMarker.setOnScrollListener(listener);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // remainder is used below to round the width up to a multiple of mCellsVisible.
        int remainder = getWidth() % mCellsVisible;

        // leave some space above the lines
        int cellTop = mCellTop + Math.round(10 * displayMetrics.density);
        int cellLeft = 0;

        // Math.ceil receives an already truncated int, so the rounding comes from adding the
        // missing remainder first. Example with 5 cells: width 1082 has remainder 2, so (1082 + 3)
        // / 5 = 217; width 1080 gives 1080 / 5 = 216. Five cells therefore always cover the whole
        // width.
        mCellWidth = (int) Math.ceil((getWidth() + ((mCellsVisible - remainder) % mCellsVisible)) / mCellsVisible);
        // The cell column fills the height minus the footer and the band above cellTop.
        mCellHeight = getHeight() - mFooterSize;
        mCellHeight = mCellHeight - cellTop;

        // Example at density 1: height 400 gives mCellHeight 400 - 16 - 13 = 371 and cellBot 384;
        // with 5 lines mLineSpacing is 371 / 6 = 61, leaving one spacing above the top line for
        // text.
        int cellBot = mCellHeight + cellTop;
        /**
         * Set a bounds for cells
         */
        mCellBounds.set(cellLeft, cellTop, getWidth(), cellBot);

        /**
         * Calculate spaces between lines based on the mCellHeight
         */
        mLineSpacing = mCellHeight / (mNumLines + 1); // make room for text

        // These overrides depend on mLineSpacing, so they run on every layout. Low density makes
        // each circle one spacing across (spacing 61 gives radius 30) with 1px connections; medium
        // density uses two thirds of a spacing and a thinner item stroke.
        if (isSmallScreen() == true) {
            mItemRadius = mLineSpacing / 2;
            mItemConnectionWidth = 1;
        } else if (displayMetrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
            mItemRadius = mLineSpacing * 2 / 3;
            mItemPaint.setStrokeWidth(mItemConnectionWidth * 2 / 3);
        }

        /**
         * The matrix for the right hand side arrow
         * Allows to flip the source arrow
         */
        mMarkerBackRightMatrix.reset();
        // Mirroring around x = 0 puts the bitmap at [-w, 0]; the first translate brings it back to
        // [0, w] and the second moves it flush with the right cell edge. Example: a 40px arrow
        // with right edge 1080 ends up spanning 1040 to 1080.
        mMarkerBackRightMatrix.postScale(-1, 1);
        mMarkerBackRightMatrix.postTranslate(mMarkerBackBmp.getWidth(), 0);
        mMarkerBackRightMatrix.postTranslate(mCellBounds.right - mMarkerBackBmp.getWidth(), 0);

        // The marker is built on the first layout and rebuilt when the width changes, so drawing,
        // touch handling, getSelected and setPosition all need a completed layout first. The
        // listener is attached again because the new marker starts without one.
        if (mMarker == null || mMarker.mVisibleWidth != getWidth()) {
            mMarker = new VirtualMarker(this, mCellsVisible, getWidth(), mCellWidth);
            mMarker.setOnScrollListener(mMarkerListener);
        }
    }

    /**
     * Reads mMarker, so it needs a completed layout.
     */
    protected void drawBackground(Canvas canvas) {
        mBounds.set(0, 0, getWidth(), getHeight());
        mBackgroundDrawable.setBounds(mBounds);

        canvas.drawColor(Color.TRANSPARENT);
        // Two extra columns on the left and one on the right keep the view covered while the
        // offset shifts the stripes by up to two cells either way.
        for (int i = -2; i <= mCellsVisible + 1; i++) {
            // Taking the raw offset modulo two cell widths keeps the stripe colours in step with
            // scrolling while keeping offsets small. Example: cell width 216 and raw offset 300
            // give -(300 % 432) = -300, so column 0 spans -300 to -84.
            int offset = - mMarker.getRawOffset() % (mCellWidth * 2);
            offset = (offset + (mCellWidth * i));
            mBounds.set(mCellBounds.left + offset, mCellTop, mCellBounds.left + offset + mCellWidth, mCellBounds.bottom);
            // Odd i, including -1, uses the first colour and even i the second; for i = -2 Java's
            // remainder of -1 by 2 is -1, so it takes the second.
            if ((i + 1) % 2 == 0) {
                mBackgroundCell1Drawable.setBounds(mBounds);
                mBackgroundCell1Drawable.draw(canvas);
            } else {
                mBackgroundCell2Drawable.setBounds(mBounds);
                mBackgroundCell2Drawable.draw(canvas);
            }
            // The clip keeps each divider inside the cell band; save and restore drop the clip
            // before the next column.
            canvas.save();
            canvas.clipRect(mCellBounds.left, mCellTop, mCellBounds.right, mCellBounds.bottom);
            canvas.drawBitmap(mVerticalLineBmp, mCellBounds.left + offset, mCellTop, null);
            canvas.restore();
        }

        /**
         * Draw the top and bottom divider
         */
        canvas.drawRect(mCellBounds.left, mCellTop, mCellBounds.right, mCellTop + mLineWidthThick, mLinePaint); //top
        // mCellBounds.bottom equals its top plus mCellHeight, so the bottom divider is a band
        // mLineWidthThick tall ending at the cell bottom.
        canvas.drawRect(mCellBounds.left, mCellBounds.top + mCellHeight - mLineWidthThick, mCellBounds.right, mCellBounds.bottom, mLinePaint); //bot

        // Low density screens skip the activity lines.
        if (isSmallScreen() == false) {
            /**
             * Draw the lines between activities
             */
            for (int i = 1; i < mNumLines + 1; i++) {
                final int curY = (mCellBounds.bottom - mLineSpacing * i);
                canvas.drawRect(mCellBounds.left, curY - mLineWidthThin, mCellBounds.right, curY, mLinePaint);
            }
        }
    }

    /**
     * Connections are drawn before items so that item shapes paint over the line ends.
     */
    protected void drawItems(Canvas canvas) {
    /**
     * update all items, old visible items may not be present anymore
     */
        for (int i = -3; i <= mCellsVisible +3; i++) {
            CalendarAdapterItem item = getItem(i);
            if (item != null) {
                item.setData(mLineSpacing, mItemRadius, mMaxNumLines, mItemConnectionWidth);
            }
        }

        /**
         * draw all connections
         */
        for (int i = -1; i <= mCellsVisible +1; i++) {
            drawLineConnections(canvas, i);
        }

        /**
         * draw all items
         */
        for (int i = -1; i <= mCellsVisible + 1; i++) {
            drawItem(canvas, i);
        }
    }

    /**
     * Draws the segment from the previous week's item to this week's item, joining the two column
     * centres at the height of each item's line position.
     */
    protected void drawLineConnections(Canvas canvas, final int itemIndex) {
        /**
         * Calculate the index of the item
         */
        int index = mMarker.getFirstVisible() + itemIndex;

        /**
         * Only draw connections up to the current item
         */
        if (index <= 0) {
            /**
             * Move item scrolling offset
             * get the offset in pixels
             */
            int offset = -mMarker.getCellOffset();
            // offset is this column's left edge on screen: the column index times the cell width,
            // shifted back by the marker's partial-cell offset.
            offset = (offset + (mCellWidth * itemIndex));

            /**
             * For an item in current iteration
             * get item from adapter at index
             */
            CalendarAdapterItem item = getItem(index);
            // Both this item and the previous week's item must exist; an item after a gap in the
            // adapter gets no incoming line.
            if (item != null) {
                CalendarAdapterItem pastItem = getItem(index - 1);
                if (pastItem != null) {

                    final int pastLinePosition = pastItem.getLinePosition();
                    final int linePosition = item.getLinePosition();

                    int draw_px = mCellBounds.left + offset + (mCellWidth / 2) - mCellWidth;
                    int draw_py = mCellBounds.bottom - mLineSpacing * pastLinePosition;

                    int dest_px = mCellBounds.left + offset + (mCellWidth / 2);
                    int dest_py = mCellBounds.bottom - mLineSpacing * linePosition;

                    mItemConnectionPaint.setStrokeWidth(mItemConnectionWidth);
                    mItemPaint.setColor(pastItem.getThemeColor());
                    canvas.save();
                    // The clip keeps the segment, whose start may lie off screen, inside the cell
                    // band.
                    canvas.clipRect(mCellBounds.left, mCellBounds.top, mCellBounds.right, mCellBounds.bottom);
                    // The gradient runs along the segment from the previous item's colour to this
                    // item's colour; a new shader is set per segment because the endpoints differ.
                    mItemConnectionPaint.setShader(new LinearGradient(
                            draw_px, draw_py,
                            dest_px, dest_py,
                            pastItem.getThemeColor(), item.getThemeColor(),
                            Shader.TileMode.MIRROR));
                    canvas.drawLine(draw_px, draw_py, dest_px, dest_py, mItemConnectionPaint);
                    canvas.restore();
                }
            }
        }
    }

    /**
     * Draws the week label under column itemIndex and lets the adapter item paint itself within
     * that column's bounds.
     */
    protected void drawItem(Canvas canvas, final int itemIndex) {
        /**
         * Calculate the index of the item
         */
        int index = mMarker.getFirstVisible() + itemIndex;

        /**
         * Move item scrolling offset
         * get the offset in pixels
         */
        int offset = -mMarker.getCellOffset();
        offset = (offset + (mCellWidth * itemIndex));

        // Resetting to mDateNow first is required because mCalendar still holds the weeks added by
        // the previous call.
        mCalendar.setTime(mDateNow);
        mCalendar.add(Calendar.WEEK_OF_YEAR, index);

        String dateText = CalendarHelper.formatFromToWeek(mCalendar);
        mDateTextPaint.setTextSize(mDateTextFontSize);
        mDateTextPaint.getTextBounds(dateText, 0, dateText.length(), mBounds);
        // The label is centred on the column from its measured width; the baseline at getHeight()
        // places it in the footer band.
        canvas.drawText(
                dateText,
                ((mCellWidth / 2) - (mBounds.width() / 2)) + offset,
                getHeight(),
                mDateTextPaint);

        /**
         * For an item in current iteration
         * get item from adapter at index
         */
        CalendarAdapterItem item = getItem(index);

        if (item != null) {

            // The item gets the full column, from the cell band top down mCellHeight; setData is
            // repeated with the current layout values.
            item.setBounds(new Rect(offset, mCellBounds.top, mCellWidth + offset, mCellBounds.top + mCellHeight));
            item.setData(mLineSpacing, mItemRadius, mMaxNumLines, mItemConnectionWidth);

            item.draw(canvas);
        }
    }

    /**
     * Draws an item directly: a circle on the line matching its activity count with the count
     * inside, or on low density a large faint number filling the column.
     */
    protected void drawItemOld(Canvas canvas, final int itemIndex) {
        /**
         * Calculate the index of the item
         */
        int index = mMarker.getFirstVisible() + itemIndex;

        /**
         * Move item scrolling offset
         * get the offset in pixels
         */
        int offset = -mMarker.getCellOffset();
        offset = (offset + (mCellWidth * itemIndex));

        mCalendar.setTime(mDateNow);
        mCalendar.add(Calendar.WEEK_OF_YEAR, index);

        String dateText = CalendarHelper.formatFromToWeek(mCalendar);
        mDateTextPaint.setTextSize(mDateTextFontSize);
        mDateTextPaint.getTextBounds(dateText, 0, dateText.length(), mBounds);
        canvas.drawText(
                dateText,
                ((mCellWidth / 2) - (mBounds.width() / 2)) + offset,
                getHeight(),
                mDateTextPaint);
        /**
         * For an item in current iteration
         * get item from adapter at index
         */
        CalendarAdapterItem item = getItem(index);
        if (item != null) {
            // Returning here leaves only the week label, already drawn above, in the column.
            if (item.numActivities == 0) { // no load initially
                return;
            }

            /**
             * Clamp item at max num lines
             */
            int clamptNumActivites = Math.min(item.numActivities, mMaxNumLines);

            // Past weeks (index below 0) get a filled circle, the current and later weeks an
            // outline.
            if (isSmallScreen() == true) {
                /**
                 * Draw item text
                 */
                if (index < 0) {
                    mItemPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                } else {
                    mItemPaint.setStyle(Paint.Style.STROKE);
                }
                mItemTextPaint.setColor(mSecondaryTextColor);
                // Alpha 0x44 makes the large count faint; it is reset to 0xFF afterwards because
                // mItemTextPaint is shared with other draws.
                mItemTextPaint.setAlpha(0x44);

                String strActivities = Integer.toString(item.numActivities);
                // Counts above mMaxNumLines show as a plus sign and the cap, so 7 activities with
                // a cap of 5 read +5.
                if (item.numActivities > mMaxNumLines) {
                    strActivities = "+" + Integer.toString(mMaxNumLines);
                }

                // Text height is two thirds of the column height, so the number fills most of it.
                mItemTextPaint.setTextSize(mCellHeight * 2 / 3);
                mItemTextPaint.getTextBounds(strActivities, 0, strActivities.length(), mBounds);

                final int posOffset = mCellWidth / 2;
                float[] charWidth = new float[strActivities.length()];
                mItemTextPaint.getTextWidths(strActivities, charWidth);

                // For counts from 0 up, the label is one digit or a plus sign and one digit, so
                // summing at most two glyph widths gives the full width used to centre it.
                float sumWidth = charWidth[0];

                if (strActivities.length() == 2) {
                    sumWidth = charWidth[0] + charWidth[1];
                }
                // A baseline half the text height below the column's vertical middle centres the
                // digits in the column.
                canvas.drawText(
                        strActivities,
                        offset + (posOffset - sumWidth / 2),
                        mCellBounds.bottom - mCellHeight / 2 + mBounds.height() / 2,
                        mItemTextPaint);

                mItemTextPaint.setAlpha(0xFF);
            } else {
            /**
             * Draw activities of the day
             */
                if (index < 0) {
                    mItemPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                    mItemTextPaint.setColor(Color.WHITE);
                } else {
                    mItemPaint.setStyle(Paint.Style.STROKE);
                    mItemTextPaint.setColor(mPrimaryTextColor);
                }
            }

            // The circle sits on the line matching the clamped count. Example: spacing 61 and
            // bottom 384 put 3 activities at y 201, and 7 activities, clamped to 5, at y 79.
            canvas.drawCircle(mCellWidth / 2 + offset, mCellBounds.bottom - mLineSpacing * clamptNumActivites, mItemRadius, mItemPaint);

            if (isSmallScreen() == false) {
                String strActivities = Integer.toString(item.numActivities);
                if (item.numActivities > mMaxNumLines) {
                    strActivities = "+" + Integer.toString(mMaxNumLines);
                }
                // Text size equals the circle radius so the label fits inside; its baseline is
                // half its height below the circle centre.
                mItemTextPaint.setTextSize(mItemRadius);
                mItemTextPaint.getTextBounds(strActivities, 0, strActivities.length(), mBounds);

                final int posOffset = mCellWidth / 2;
                float[] charWidth = new float[strActivities.length()];
                mItemTextPaint.getTextWidths(strActivities, charWidth);

                float sumWidth = charWidth[0];

                if (strActivities.length() == 2) {
                    sumWidth = charWidth[0] + charWidth[1];
                }
                canvas.drawText(strActivities, offset + (posOffset - sumWidth / 2), mCellBounds.bottom - mLineSpacing * clamptNumActivites + mBounds.height() / 2, mItemTextPaint);
            }
        }
    }

    /**
     * markerPos is the screen centre of the column that starts at content x 0. Example: cell width
     * 216 and raw offset 500 give -500 + 108 = -392, which is off the left edge.
     */
    protected void drawMarker(Canvas canvas) {
        int markerPos = - mMarker.getRawOffset();
        markerPos += mCellWidth / 2;
        // When that position is scrolled off either side, a back arrow replaces the now-marker at
        // that edge; the right arrow uses the mirrored matrix built in onLayout.
        if (leftMarkerVisible() == true) {
            canvas.drawBitmap(mMarkerBackBmp, 0, 0, null);
        } else if (rightMarkerVisible() == true) {
            canvas.drawBitmap(mMarkerBackBmp, mMarkerBackRightMatrix, null);
        } else {
            canvas.drawBitmap(mMarkerNowBmp, markerPos - (mMarkerNowBmp.getWidth() / 2), 0, null);
        }
    }

    protected boolean leftMarkerVisible() {
        int markerPos = -mMarker.getRawOffset();
        markerPos += mCellWidth / 2;

        // True once the marker position plus one now-marker width lies left of the cells; the
        // centred now-marker is then fully off screen on the left.
        return (markerPos + mMarkerNowBmp.getWidth() < mCellBounds.left);
    }

    protected boolean rightMarkerVisible() {
        int markerPos = -mMarker.getRawOffset();
        markerPos += mCellWidth / 2;

        // Same test for the right edge.
        return (markerPos - mMarkerNowBmp.getWidth() > mCellBounds.right);
    }

    protected void drawSelected(Canvas canvas) {
        // The brackets frame the column centred in the view, shifted right by the divider bitmap
        // width. Example: width 1080, cell 216, divider 2px and both markers 12px: the left marker
        // spans 422 to 434 and the right one 650 to 662.
        int cellStartPos = (int) Math.floor((float) getWidth() / 2.0f - (float) mCellWidth / 2.0f) + mVerticalLineBmp.getWidth();
        cellStartPos -= mSelectionMarkerRight.getMinimumWidth();
        mBounds.set(cellStartPos, mCellTop, cellStartPos + mSelectionMarkerLeft.getMinimumWidth(), mCellBounds.bottom);
        mSelectionMarkerLeft.setBounds(mBounds);
        mSelectionMarkerLeft.draw(canvas);

        int cellStopPos = (int) Math.ceil((float) getWidth() / 2.0f + (float) mCellWidth / 2.0f) + mVerticalLineBmp.getWidth();
        cellStopPos += mSelectionMarkerRight.getMinimumWidth();
        mBounds.set(cellStopPos - mSelectionMarkerRight.getMinimumWidth(), mCellTop, cellStopPos, mCellBounds.bottom);
        mSelectionMarkerRight.setBounds(mBounds);
        mSelectionMarkerRight.draw(canvas);
    }

    protected boolean isSmallScreen() {
        // Only densities below medium, such as ldpi, count as small screens.
        return displayMetrics.densityDpi < DisplayMetrics.DENSITY_MEDIUM;
    }

    /**
     * Reads mMarker, so the view must have been laid out first.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        /**
         * update scrolling state
         */
        if (mMarker.updateScroller() == true) {
            invalidate();
        }

        // Later layers paint over earlier ones, so items sit on the stripes and the markers on
        // top.
        drawBackground(canvas);
        drawItems(canvas);
        drawMarker(canvas);
        drawSelected(canvas);
    }

    /**
     * Delegates to the marker; valid only after the first layout.
     */
    public int getSelected() {
        return mMarker.getSelected();
    }

    public void setPosition(int position) {
        mMarker.setPosition(position);
    }

    public void setPositionByDate(Date date) {
        mMarker.setPositionByDate(date);
    }

    /**
     * Returns null when no adapter is set or the adapter has nothing at that position; every
     * caller skips null items.
     */
    public CalendarAdapterItem getItem(int position) {
        CalendarAdapterItem item = null;
        if (mAdapter != null) {
            item = mAdapter.getItem(position);
        }
        return item;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector runs first, so onScroll, onFling or onSingleTapUp for this event have
        // already been called when the checks below run.
        boolean result = mGestureDetector.onTouchEvent(event);

        // Lifting the finger during a manual drag ends it in the marker, redraws, and consumes the
        // event.
        if (mMarker.isScolling() == true && event.getAction() == MotionEvent.ACTION_UP) {
            mMarker.stopManualScroll();
            invalidate();
            return true;
        }

        // Events the detector did not handle fall back to View's default handling.
        if (result == false) {
            result = super.onTouchEvent(event);
        }

        return result;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true makes onTouchEvent return true for ACTION_DOWN, so the view keeps
        // receiving the rest of the gesture; each gesture begins a manual scroll in the marker.
        mMarker.startManualScroll();
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // A tap on a visible back arrow, inside a box twice the arrow's width and height at that
        // edge, clicks position 0; other taps click the cell under the finger.
        if (leftMarkerVisible() == true) {
            Rect bounds = new Rect(mCellBounds.left, 0, mCellBounds.left + (mMarkerBackBmp.getWidth() * 2), (mMarkerBackBmp.getHeight() * 2));
            if (bounds.contains((int) e.getX(), (int) e.getY()) == true) {
                mMarker.click(0);
                return true;
            }
        } else if (rightMarkerVisible() == true) {
            Rect bounds = new Rect(mCellBounds.right - (mMarkerBackBmp.getWidth() * 2), 0, mCellBounds.right, (mMarkerBackBmp.getHeight() * 2));
            if (bounds.contains((int) e.getX(), (int) e.getY()) == true) {
                mMarker.click(0);
                return true;
            }
        }

        // Adding the raw offset turns the screen x into a content x before the cell lookup.
        // Example: raw offset 500 and a tap at x 100 look up content x 600.
        int selected = mMarker.getCellAt(mMarker.getRawOffset() + e.getX());
        mMarker.click(selected);
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // distanceX is the previous x minus the current x, so dragging left gives a positive
        // value; rounding drops any fraction of a pixel on each event.
        mMarker.scroll(Math.round(distanceX));
        invalidate();
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Velocity is negated to match onScroll's sign: a finger moving right has positive
        // velocity but corresponds to a negative scroll distance.
        mMarker.startFlingScroll(Math.round(-velocityX));
        return true;
    }
}
