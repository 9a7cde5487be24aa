package com.dorvotor.sats.base.util;

import android.text.TextUtils;

import com.dorvotor.sats.R;
import com.dorvotor.sats.base.SatsApplication;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.codehaus.jackson.map.util.ISO8601DateFormat;

/**
 * The <b>FormatterUtil</b> a class containing tools for fast formatting.
 * 
 * @see java.util.Date
 * @see java.text
 * 
 */
public class FormatterUtil {

    private static DateFormatter mDateFormatter = null;

    public static void setDateFormatter(DateFormatter dateFormatter) {
	mDateFormatter = dateFormatter;
    }

    /**
     * Created lazily with the application locale on first use. The same instance is returned until
     * setDateFormatter or changeLocale replaces it.
     */
    public static DateFormatter getDateFormatter() {
	if (mDateFormatter == null)
	    mDateFormatter = new DateFormatter(SatsApplication.get().getLocale());
	return mDateFormatter;
    }
    
    /**
     * Method is used to change locale
     * @param locale - current locale
     */
    public static void changeLocale(Locale locale){
	// DateFormatter keeps its formatters in static fields, so this also changes what every
	// DateFormatter reference held elsewhere formats with.
	mDateFormatter = new DateFormatter(locale);
    }

    public static class FloatFormatter{
	/**
	 * Used to format floats for EU locale.
	 * @param d A float value to be formatted
	 * @return The number with comma as decimal separataor ans dot as grouping separator +
	 *         no decimals if number is -> Int
	 */
	public static String formatWithComma(float d) {
            DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
                otherSymbols.setDecimalSeparator(',');
                otherSymbols.setGroupingSeparator('.');

                DecimalFormat df1 = new DecimalFormat("###.#", otherSymbols);

                // Whole values are formatted through an int, and fractions keep at most one digit:
                // 3.0f gives "3", and 2.5f gives "2,5".
                return (d - Math.floor(d)) == 0 ? df1.format((int) d) : df1.format(d);
	}
    }

    /**
     * The <b>DateFormatter</b> class is used for easy formatting date
     * 
     */
    public static class DateFormatter {

	/**
	 * These fields are static, so every constructor call replaces the formatters for all
	 * DateFormatter instances at once.
	 */
	private static DateFormat fullDayFormatter = null;
	private static DateFormat dayMonthFormatter = null;
	private static DateFormat ownActivityformatter = null;
	private static DateFormat filterFormatter = null;
	private static DateFormat statisticFormatter = null;
	private static DateFormat dateOnlyFormatter = null;
	private static DateFormat apiTimeFormatter = null;
        private static DateFormat mytrainingFormatter = null;
        private static DateFormat hourTimeZoneFormatter = null;
        private static DateFormat minTimeZoneFormatter = null;
        private static DateFormat campaignsDateFormat = null;

	/**
	 * Creates the formatters for the given locale,
	 * or for the application locale when it is null.
	 * @param locale
	 */
	public DateFormatter(Locale locale) {
	    if (locale == null) {
	    	locale = SatsApplication.get().getLocale();
	    }
		fullDayFormatter = new SimpleDateFormat("EEEE dd MMM", locale);
		dayMonthFormatter = new SimpleDateFormat("EEEE d'/'M", locale);
		ownActivityformatter = new SimpleDateFormat("dd MMM yyyy", locale);
		filterFormatter = new SimpleDateFormat("yyyyMMdd", locale);
		statisticFormatter = new SimpleDateFormat("yyyyMMdd", locale);
		dateOnlyFormatter = new SimpleDateFormat("yyyyMMdd", locale);
		// 'Z' writes and expects an RFC 822 offset such as +0200. campaignsDateFormat has no
		// offset, so it reads text in its own zone.
		apiTimeFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", locale);
		campaignsDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", locale);
                mytrainingFormatter = new SimpleDateFormat("EEEE d MMMM", locale);
                minTimeZoneFormatter = new SimpleDateFormat("mm", locale);
                hourTimeZoneFormatter = new SimpleDateFormat("HH", locale);
	    }

        /**
         * The zone is set only when the value from SharedPreferencesHelper.getLocale() equals the
         * Sweden, Finland or Norway URI. Otherwise the formatter keeps whatever zone it had
         * before. An empty or null value skips the resource lookups.
         */
        private void setTimeZone(DateFormat formatter){

            String url = SharedPreferencesHelper.getLocale();
            String finland = null;
            String sweden = null;
            String norway = null;

            if(!TextUtils.isEmpty(url)){
                finland = SatsApplication.get().getResources().getString(R.string.settings_menu_country_finland_uri);
                sweden = SatsApplication.get().getResources().getString(R.string.settings_menu_country_sweden_uri);
                norway = SatsApplication.get().getResources().getString(R.string.settings_menu_country_norway_uri);

                if(url.equals(sweden)){
                    formatter.setTimeZone(TimeZone.getTimeZone("Europe/Stockholm"));
                }else if(url.equals(finland)){
                    formatter.setTimeZone(TimeZone.getTimeZone("Europe/Helsinki"));
                }else if(url.equals(norway)){
                    formatter.setTimeZone(TimeZone.getTimeZone("Europe/Oslo"));
                }
            }

            //the api time formatter always uses the Helsinki time zone
            apiTimeFormatter.setTimeZone(TimeZone.getTimeZone("Europe/Helsinki"));
        }

	/**
	 * Convert the date into String that contains the day of the week,
	 * the day of the month and the month, e.g. "Friday 18 Sep" for en_US
	 * 
	 * @param date - The date to be formatted
	 * @return String from formated date
	 */
	public String fullDayFormat(Date date) {
	    return fullDayFormatter.format(date);
	}

	/**
	 * Returns the formatter that formats a date as "Friday 18/9" for en_US
	 * 
	 * @return the day and month formatter
	 */
	public DateFormat dayMonthFormat() {
	    return dayMonthFormatter;
	}

	/**
	 * Convert the date into String that contains date
	 * in a pattern specific for the requirements with own activities.
	 * 
	 * @param date - The date to be formatted
	 * @return String from formated date
	 */
	public String ownActivityDayFormat(Date date) {
	    return ownActivityformatter.format(date);
	}

	/**
	 * Convert the date into String that contains date
	 * on the pattern for the statisticts
	 * @param date - The date to be formatted
	 * @return String from formated date
	 */
	public String statisticsDateFormat(Date date) {
	    return statisticFormatter.format(date);
	}

	/**
	 * Convert the date into String that contains date
	 * @param date - The date to be formatted
	 * @return String from formated date
	 */
	public String dateOnlyFormat(Date date) {
	    return dateOnlyFormatter.format(date);
	}

	/**
	 * The returned formatter is shared. Its zone becomes Helsinki only after hourTimeZoneFormatter
	 * or minTimeZoneFormatter has run at least once.
	 */
	public DateFormat apiTimeFormat() {
	    return apiTimeFormatter;
	}

	public DateFormat campaignsDateFormat() {
	    return campaignsDateFormat;
	}
	
	public String apiTimeFormat(Date date) {
	    return apiTimeFormatter.format(date);
	}

	/**
	 * Returns null when the text does not match yyyy-MM-dd'T'HH:mm:ssZ; the stack trace is
	 * printed.
	 */
	public Date apiTimeFormat(String date) {
		try {
			return apiTimeFormatter.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

        public DateFormat mytrainingFormatter() {
	    return mytrainingFormatter;
	}

        /**
         * Parses ISO 8601 text with Jackson's formatter. Returns null when parsing fails.
         */
        public Date getDateWithStringFormat(String dateStr) {
           Date date = null;

            try {
                date = new ISO8601DateFormat().parse(dateStr);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            return date;
        }

        public String formatFilterDate(Date date) {
	    return filterFormatter.format(date);
	}

        /**
         * The zone is reapplied before every call, so a changed country setting takes effect on
         * the next call. Calling this also sets the API formatter to Helsinki.
         */
        public String hourTimeZoneFormatter(Date date){
            setTimeZone(hourTimeZoneFormatter);
            return hourTimeZoneFormatter.format(date);
        }

        public String minTimeZoneFormatter(Date date){
            setTimeZone(minTimeZoneFormatter);
            return minTimeZoneFormatter.format(date);
        }
    }
}
