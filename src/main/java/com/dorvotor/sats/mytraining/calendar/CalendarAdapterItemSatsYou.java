/*
 * Specialises the calendar cell for a plan with a weekly activity target and a week index. Past
 * and current weeks draw a filled pink dot with white text showing completed against target. Other
 * weeks draw a hollow blue dot with black text giving the larger of the planned and target counts.
 * A header string picked by week index is drawn above the cell when the index is within the header
 * table. Its draw never takes the base class's small-screen path.
 */
package com.dorvotor.sats.mytraining.calendar;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import com.dorvotor.sats.R;
import com.dorvotor.sats.base.SatsApplication;
import com.dorvotor.sats.helpers.FontHelper;

import java.util.Calendar;

public class CalendarAdapterItemSatsYou extends CalendarAdapterItem {

    /**
     * Header strings indexed by mWeek; indexes 0 to 7 have a header, and any other index draws
     * none.
     */
    private static int[] sWeekHeader = {
            R.string.mytraining_calendar_weekname_1,
            R.string.mytraining_calendar_weekname_2,
            R.string.mytraining_calendar_weekname_3,
            R.string.mytraining_calendar_weekname_4,
            R.string.mytraining_calendar_weekname_5,
            R.string.mytraining_calendar_weekname_6,
            R.string.mytraining_calendar_weekname_7,
            R.string.mytraining_calendar_weekname_8,
    };


    TextPaint mHeaderTextPaint;
    /**
     * These two fields hide the base class's text paints of the same names: inherited drawing code
     * still uses the base ones, while draw here uses these.
     */
    TextPaint mBlackTextPaint;
    TextPaint mWhiteTextPaint;
    Paint mPinkPaint;
    Paint mBlueHallowPaint;
    Paint mPinkHallowPaint;
    int mTargetActivities;
    int mWeek;

    public CalendarAdapterItemSatsYou(Calendar cal, int targetActivities, int week) {
        super(cal);
        mTargetActivities = targetActivities;
        mWeek = week;

        mBlueHallowPaint = new Paint();
        mBlueHallowPaint.setColor(SatsApplication.get().getResources().getColor(R.color.satsyou_blue));
        mBlueHallowPaint.setAntiAlias(true);
        mBlueHallowPaint.setDither(true);
        mBlueHallowPaint.setStyle(Paint.Style.STROKE);

        mPinkHallowPaint = new Paint();
        mPinkHallowPaint.setColor(SatsApplication.get().getResources().getColor(R.color.pink));
        mPinkHallowPaint.setAntiAlias(true);
        mPinkHallowPaint.setDither(true);
        mPinkHallowPaint.setStyle(Paint.Style.STROKE);

        mPinkPaint = new Paint();
        mPinkPaint.setColor(SatsApplication.get().getResources().getColor(R.color.pink));
        mPinkPaint.setAntiAlias(true);
        mPinkPaint.setDither(true);

        mBlackTextPaint = new TextPaint();
        mBlackTextPaint.setColor(SatsApplication.get().getResources().getColor(R.color.primary_color));
        mBlackTextPaint.setTypeface(FontHelper.loadFont(SatsApplication.get(), FontHelper.Font.HelveticaBold));
        mBlackTextPaint.setAntiAlias(true);

        mWhiteTextPaint = new TextPaint();
        mWhiteTextPaint.setColor(SatsApplication.get().getResources().getColor(R.color.white));
        mWhiteTextPaint.setTypeface(FontHelper.loadFont(SatsApplication.get(), FontHelper.Font.HelveticaBold));
        mWhiteTextPaint.setAntiAlias(true);

        mHeaderTextPaint = new TextPaint();
        mHeaderTextPaint.setColor(SatsApplication.get().getResources().getColor(R.color.secondary_color));
        mHeaderTextPaint.setTypeface(FontHelper.loadFont(SatsApplication.get(), FontHelper.Font.ProximaNovaRegular));
        mHeaderTextPaint.setAntiAlias(true);
        // 8 density-independent pixels rounded to whole pixels, e.g. density 2.0 gives 16 px.
        int fontSize = Math.round(8.0f * SatsApplication.get().getResources().getDisplayMetrics().density);
        mHeaderTextPaint.setTextSize(fontSize);

        setThemeColor(SatsApplication.get().getResources().getColor(R.color.pink));
    }
    @Override
    public int getLinePosition() {
        // Future weeks rise to the larger of the planned and target counts, e.g. target 3 with 1
        // planned gives 3, still capped by mMaxNumLines.
        return isFuture() ? Math.min(Math.max(numActivities, mTargetActivities), mMaxNumLines)
                : super.getLinePosition();
    }

    @Override
    public String getDotText() {
        // Past and current weeks show completed against max(planned, target), e.g. 1 done of 2
        // with target 3 gives "1/3" and 4 of 4 with target 3 gives "4"; future weeks show that
        // maximum alone, and a date that is none of the three falls back to the base text.
        return !isPast() && !isNow() ?
                isFuture() ? Integer.toString(Math.max(numActivities, mTargetActivities))
                        : super.getDotText()
                : numCompletedActivities == Math.max(numActivities, mTargetActivities) ?
                Integer.toString(numCompletedActivities) : numCompletedActivities + "/" + Math.max(numActivities, mTargetActivities);
    }

    @Override
    public void draw(Canvas canvas) {

        if(mWeek >=0 && mWeek < sWeekHeader.length) {
            String weekText = SatsApplication.get().getString(sWeekHeader[mWeek]);

            // Keeps the first character as written and lowercases the rest; the string must not be
            // empty, or substring(0, 1) throws.
            weekText = weekText.substring(0, 1) + weekText.substring(1).toLowerCase();

            // The header is drawn before clipping because its baseline is the top of the bounds,
            // so the clip would otherwise cut it away.
            drawHeader(canvas, mHeaderTextPaint, weekText);
        }

        canvas.save();
        canvas.clipRect(getBounds());

        int position = getLinePosition();
        if(isPast() || isNow()) {
            drawDot(canvas, mPinkPaint, position );
            drawDotText(canvas, mWhiteTextPaint, getDotText(), position);
        }
        else
        {
            drawDot(canvas, mBlueHallowPaint, position);
            drawDotText(canvas, mBlackTextPaint, getDotText(), position);

        }
        canvas.restore();
    }
}
