/*
 * Draws one calendar cell for a date onto a Canvas as a dot raised above the bottom of its bounds
 * by line spacing times a clamped count, with the count or a completed/total ratio inside. Callers
 * set the public counts, then call setBounds and setData before draw; until setData runs, radius,
 * spacing and line limit are all 0. draw picks a style: screens below medium density get a large
 * faint number and a dot with no text, future weeks a hollow dot with the total, and other weeks a
 * filled dot with completed against total. The week tests compare the cell date with the current
 * week through CalendarHelper.
 */
package com.dorvotor.sats.mytraining.calendar;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.DisplayMetrics;

import com.dorvotor.sats.R;
import com.dorvotor.sats.base.SatsApplication;
import com.dorvotor.sats.helpers.CalendarHelper;
import com.dorvotor.sats.helpers.FontHelper;

import java.util.Calendar;

public class CalendarAdapterItem {
    public int numActivities = 0;
    public int numCompletedActivities = 0;
    int mThemeColor;
    protected int mItemTextPaintPrimaryColor;
    protected int mItemTextPaintSecondaryColor;
    protected int mMaxNumLines = 0;
    protected int mItemRadius = 0;
    protected int mLineSpacing = 0;
    protected int mItemConnectionWidth;
    protected int mItemColor;
    protected Rect mTextBounds = new Rect();
    private Rect mBounds = new Rect();
    /**
     * The caller's Calendar is stored as given; the week tests clone it before adjusting, so it is
     * not altered here.
     */
    public Calendar mCalendar;
    protected Paint mCalendarPaint;
    protected Paint mCalendarHallowPaint;
    protected TextPaint mWhiteTextPaint;
    protected TextPaint mBlackTextPaint;

    public CalendarAdapterItem(Calendar cal) {
        mCalendar = cal;
        mItemTextPaintSecondaryColor = SatsApplication.get().getResources().getColor(R.color.secondary_color);

        mCalendarPaint = new Paint();
        mCalendarPaint.setAntiAlias(true);
        mCalendarPaint.setDither(true);
        mCalendarPaint.setColor(SatsApplication.get().getResources().getColor(R.color.calendar_item));
        mCalendarPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        mCalendarHallowPaint = new Paint(mCalendarPaint);
        mCalendarHallowPaint.setStyle(Paint.Style.STROKE);

        mWhiteTextPaint = new TextPaint();
        mWhiteTextPaint.setColor(Color.WHITE);
        mWhiteTextPaint.setTypeface(FontHelper.loadFont(SatsApplication.get(), FontHelper.Font.HelveticaBold));
        mWhiteTextPaint.setAntiAlias(true);

        // Starts as a copy of the white paint so it shares its bold typeface, then takes the
        // primary colour.
        mBlackTextPaint = new TextPaint(mWhiteTextPaint);
        mBlackTextPaint.setColor(SatsApplication.get().getResources().getColor(R.color.primary_color));

        setThemeColor(SatsApplication.get().getResources().getColor(R.color.calendar_item));
    }

    public int getThemeColor() {
        return mThemeColor;
    }

    protected void setThemeColor(int color) {
        mThemeColor = color;
    }

    public void setBounds(Rect bounds) {
        mBounds.set(bounds);
    }

    public Rect getBounds() {
        return mBounds;
    }
    public void setData(int lineSpacing, int itemRadius, int maxLines, int itemConnectionWidth) {
        mMaxNumLines = maxLines;
        mItemRadius = itemRadius;
        mLineSpacing = lineSpacing;
        mItemConnectionWidth = itemConnectionWidth;
    }

    protected boolean isSmallScreen() {
        return SatsApplication.get().getResources().getDisplayMetrics().densityDpi < DisplayMetrics.DENSITY_MEDIUM;
    }

    /**
     * Moves both the cell date and now to the start of their weeks with time cleared, so any date
     * in an earlier week is past and any date in the current week is not.
     */
    protected boolean isPast() {
        Calendar calNow = CalendarHelper.getInstance();
        CalendarHelper.clearTime(calNow);
        CalendarHelper.setBeginningOfWeek(calNow);
        Calendar cal = (Calendar)mCalendar.clone();
        CalendarHelper.setBeginningOfWeek(cal);
        CalendarHelper.clearTime(cal);
        return cal.before(calNow);
    }
    /**
     * True when the unnormalised cell date falls from the start of the current week up to, but not
     * including, the moment CalendarHelper.setEndOfWeek gives.
     */
    protected boolean isNow() {
        Calendar calBegin = CalendarHelper.getInstance();
        CalendarHelper.clearTime(calBegin);
        CalendarHelper.setBeginningOfWeek(calBegin);

        Calendar calEnd = CalendarHelper.getInstance();
        CalendarHelper.clearTime(calEnd);
        CalendarHelper.setEndOfWeek(calEnd);

        Calendar cal = (Calendar)mCalendar.clone();
        return !cal.before(calBegin) && cal.before(calEnd);
    }
    /**
     * True only for dates strictly after that end-of-week moment, so a date exactly on it counts
     * as neither now nor future.
     */
    protected boolean isFuture() {
        Calendar calEnd = CalendarHelper.getInstance();
        CalendarHelper.clearTime(calEnd);
        CalendarHelper.setEndOfWeek(calEnd);

        Calendar cal = (Calendar)mCalendar.clone();
        return cal.after(calEnd);
    }

    public int getLinePosition() {
        return Math.min(numCompletedActivities, mMaxNumLines);
    }

    /**
     * Shows "3" when all 3 activities are completed and "2/3" otherwise; with no activities it
     * shows "0".
     */
    public String getDotText() {
        return numCompletedActivities == numActivities ?
                Integer.toString(numCompletedActivities) : numCompletedActivities + "/" + numActivities;
    }

    public void drawDot(Canvas canvas, Paint itemPaint, Paint textPaint) {
        drawDot(canvas, itemPaint, textPaint, numActivities);
    }

    public void drawDot(Canvas canvas, Paint itemPaint, Paint textPaint, int numOfActivities) {
        // The given paints are copied, so stroke width, alignment and size changes here never leak
        // back to the caller.
        Paint tmpItemPaint = null;
        if(itemPaint != null) {
            tmpItemPaint = new Paint(itemPaint);
        }
        Paint tmpTextPaint = null;
        if(textPaint != null) {
            tmpTextPaint = new Paint(textPaint);
        }
        // Only the height is clamped; the text below still shows the full unclamped count.
        int clamptNumActivites = Math.min(numOfActivities, mMaxNumLines);
        //draw point
        if(tmpItemPaint != null) {
            tmpItemPaint.setStrokeWidth(mItemConnectionWidth);
            canvas.drawCircle(
                    mBounds.left + mBounds.width() / 2,
                    mBounds.bottom - mLineSpacing * clamptNumActivites,
                    mItemRadius, tmpItemPaint);
        }
        //draw number of activities
        if(tmpTextPaint != null)
        {
            String strActivities = Integer.toString(numOfActivities);
            if(numCompletedActivities < numOfActivities)
                strActivities = Integer.toString(numCompletedActivities) + "/" + Integer.toString(numOfActivities);

            tmpTextPaint.setTextAlign(Paint.Align.CENTER);

            tmpTextPaint.setTextSize(mItemRadius);
            // mTextBounds is a shared field overwritten on each measure; its height later centres
            // the text vertically on the dot.
            tmpTextPaint.getTextBounds(strActivities, 0, strActivities.length(), mTextBounds);
            float[] charWidth = new float[strActivities.length()];
            tmpTextPaint.getTextWidths(strActivities, charWidth);
            float totalWidth = 0;
            for (float width : charWidth)
                totalWidth += width;
            // Text must fit within radius plus half the connection width (integer half). With
            // radius 20 and width 8 the limit is 24, so 36 px of text gives scale 0.667 and size
            // 13.3, which draws it 24 px wide.
            if(totalWidth > mItemRadius + mItemConnectionWidth/2) {
                float scale = (mItemRadius + mItemConnectionWidth/2)/totalWidth;
                tmpTextPaint.setTextSize(mItemRadius * scale);
                tmpTextPaint.getTextBounds(strActivities, 0, strActivities.length(), mTextBounds);
            }

            // Adding half the text height to the dot centre places the baseline so the glyphs sit
            // roughly centred on the circle.
            canvas.drawText(strActivities,
                    mBounds.left + mBounds.width() / 2,
                    mBounds.bottom - mLineSpacing * clamptNumActivites + mTextBounds.height() / 2,
                    tmpTextPaint);
        }
    }

    private void drawSmallScreen(Canvas canvas) {
        // The colour set here stays on mWhiteTextPaint afterwards; only the alpha is restored
        // below.
        mWhiteTextPaint.setColor(mItemTextPaintSecondaryColor);
        mWhiteTextPaint.setAlpha(68);
        String strActivities = Integer.toString(numActivities);
        // Counts above the line limit are capped in the label, e.g. 12 activities with
        // mMaxNumLines 8 give "+8".
        if(numActivities > mMaxNumLines) {
            strActivities = "+" + Integer.toString(mMaxNumLines);
        }
        // Text height is two thirds of the cell height in integer pixels, e.g. 30 px bounds give
        // size 20.
        mWhiteTextPaint.setTextSize(mBounds.height() * 2 / 3);
        mWhiteTextPaint.getTextBounds(strActivities, 0, strActivities.length(), mTextBounds);
        float[] charWidth = new float[strActivities.length()];
        mWhiteTextPaint.getTextWidths(strActivities, charWidth);

        // Horizontal centring sums the widths of the first character, or of both characters when
        // the label has two.
        float sumWidth = charWidth[0];
        if (strActivities.length() == 2) {
            sumWidth = charWidth[0] + charWidth[1];
        }

        canvas.drawText(strActivities,
                mBounds.left + (mBounds.width()/2-sumWidth/2.0f),
                mBounds.bottom - mBounds.height()/2 + mTextBounds.height()/2,
                mWhiteTextPaint);
        mWhiteTextPaint.setAlpha(255);

        // Past weeks get a filled dot and others an outline; the null text paint skips the number,
        // since the faint label already shows it.
        if(isPast()) {
            drawDot(canvas, mCalendarPaint, null);
        } else {
            drawDot(canvas, mCalendarHallowPaint, null);
        }
    }
    /**
     * Unlike the four-argument drawDot, this changes alignment and size on the caller's paint
     * directly, and places the text at the given line position rather than computing one.
     */
    public void drawDotText(Canvas canvas, TextPaint textPaint, String text, int position) {
        Rect bounds = getBounds();
        //draw number of activities
        textPaint.setTextAlign(Paint.Align.CENTER);

        textPaint.setTextSize(mItemRadius);
        textPaint.getTextBounds(text, 0, text.length(), mTextBounds);
        float[] charWidth = new float[text.length()];
        textPaint.getTextWidths(text, charWidth);
        float totalWidth = 0;
        for (float width : charWidth)
            totalWidth += width;
        if(totalWidth > mItemRadius + mItemConnectionWidth/2) {
            float scale = (mItemRadius + mItemConnectionWidth/2)/totalWidth;
            textPaint.setTextSize(mItemRadius * scale);
            textPaint.getTextBounds(text, 0, text.length(), mTextBounds);
        }

        canvas.drawText(text,
                bounds.left + bounds.width() / 2,
                bounds.bottom - mLineSpacing * position +  mTextBounds.height()/2,
                textPaint);
    }
    /**
     * Sets the stroke width on the caller's paint, and that width stays on the paint after the
     * call.
     */
    public void drawDot(Canvas canvas, Paint dotPaint, int position) {
        Rect bounds = getBounds();
        dotPaint.setStrokeWidth(mItemConnectionWidth);
        //draw point
        canvas.drawCircle(
                bounds.left + bounds.width() / 2,
                bounds.bottom - mLineSpacing * position,
                mItemRadius, dotPaint);
    }

    /**
     * Uses bounds.top as the baseline, so the header's glyphs sit above the cell rectangle and are
     * visible only if the canvas is not clipped to it.
     */
    public void drawHeader(Canvas canvas, TextPaint textPaint, String text) {
        Rect bounds = getBounds();
        textPaint.getTextBounds(text, 0, text.length(), mTextBounds);
        canvas.drawText(text, bounds.left + bounds.width()/2 - mTextBounds.width()/2, bounds.top, textPaint);
    }
    public void draw(Canvas canvas) {
        // The clip keeps drawing inside the cell; restore at the end removes it so later drawing
        // on the canvas is unaffected.
        canvas.save();
        canvas.clipRect(mBounds);

        if(isSmallScreen()) {
            drawSmallScreen(canvas);
        } else {
            if(isFuture()) {
                // Future weeks raise the dot by the total planned count, while other weeks use the
                // completed count from getLinePosition.
                int linePosition = Math.min(numActivities, mMaxNumLines);
                String dotText = Integer.toString(numActivities);
                drawDot(canvas, mCalendarHallowPaint, linePosition);
                drawDotText(canvas, mBlackTextPaint, dotText, linePosition);
            } else {
                //draw dot
                drawDot(canvas, mCalendarPaint, getLinePosition());
                if(numCompletedActivities == numActivities) {
                    drawDotText(canvas, mWhiteTextPaint, getDotText(), getLinePosition());
                }
                else {
                    drawDotText(canvas, mWhiteTextPaint, getDotText(), getLinePosition());
                }
            }
        }
        canvas.restore();
    }
}
