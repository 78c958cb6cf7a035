package com.garderen.portal.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Contains helper methods for working with dates in portal.
 */
public final class DateUtils {

    /** The calendar for this instance. */
    Calendar calendar;

    /** The in millis sec. */
    private static int MILLIS_IN_SEC = 1000;

    /** The in millis minute. */
    private static int MILLIS_IN_MINUTE = 1000 * 60;

    /** The in millis hour. */
    private static int MILLIS_IN_HOUR = 1000 * 60 * 60;

    /** The in millis day. */
    private static int MILLIS_IN_DAY = 1000 * 60 * 60 * 24;

    /** The iso_ date stamp format. */
    private DateFormat iso_DateStampFormat = new SimpleDateFormat("yyyy-MM-dd");

    /** The iso_ date time stamp format. */
    private DateFormat iso_DateTimeStampFormat = new SimpleDateFormat("yyyyMMdd'T'HH:mm:ss.SSS");

    /**
     * Private constructor for doing a <i>new DateUtils (someTimeZone)</i>.
     *
     * @param timeZone a time zone.
     */
    private DateUtils(TimeZone timeZone) {
        // Every instance owns one mutable Calendar and two SimpleDateFormats, none of which is
        // thread-safe, so an instance must not be shared across threads without locking.
        calendar = Calendar.getInstance(timeZone);
        iso_DateStampFormat.setTimeZone(timeZone);
        iso_DateTimeStampFormat.setTimeZone(timeZone);
    }

    /** Private constructor for doing a <i>new DateUtils ()</i>. */
    private DateUtils() {
        calendar = Calendar.getInstance();
    }

    /**
     * Constructor for instance of class.
     *
     * @param timeZone a time zone.
     *
     * @return The instance.
     */
    public static DateUtils getInstance(TimeZone timeZone) {
        return new DateUtils(timeZone);
    }

    /**
     * Lets get a newInstance.
     *
     * @return The new instance.
     */
    public static DateUtils getInstance() {
        return new DateUtils();
    }

    /**
     * Determines if two dates are equal ignoring the times.
     *
     * @param date1 a date.
     * @param date2 another date.
     *
     * @return true, if successful
     */
    public boolean equalsIgnoreTime(Date date1, Date date2) {
        // The fields of date1 are read out before setTime overwrites the shared calendar with
        // date2, so both dates are split in the same time zone.
        calendar.setTime(date1);
        int year1 = calendar.get(Calendar.YEAR);
        int month1 = calendar.get(Calendar.MONTH);
        int day1 = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.setTime(date2);
        if (year1 != calendar.get(Calendar.YEAR)) {
            return false;
        }
        if (month1 != calendar.get(Calendar.MONTH)) {
            return false;
        }
        if (day1 != calendar.get(Calendar.DAY_OF_MONTH)) {
            return false;
        }
        return true;
    }

    /**
     * Is today.
     *
     * @param then the then
     *
     * @return true, if is today
     */
    public boolean isToday(Date then) {
        // The current moment is judged in this instance's time zone, so "today" depends on the
        // zone passed to getInstance.
        Calendar nowCalendar = Calendar.getInstance(calendar.getTimeZone());
        return equalsIgnoreTime(then, nowCalendar.getTime());
    }

    /**
     * Dates are "truncated to date" by in the parameters below. This code does not regard the
     * hours/minutes/seconds if the parameters are not Date truncated.
     *
     * @param date1 a truncated to date.
     * @param date2 a truncated to date.
     *
     * @return the number of days between date1 and date2.
     */
    public int diffInDays(Date date1, Date date2) {
        // Both times are taken as wall-clock times of this instance's zone, so a day of 23 or 25
        // hours still counts as one. Integer division truncates toward zero: 36 hours gives 1,
        // minus 36 hours gives -1, and the result is negative when date2 is earlier.
        // MILLIS_IN_DAY is 86,400,000, well inside int range.
        TimeZone zone = calendar.getTimeZone();
        long diffTime = (date2.getTime() + zone.getOffset(date2.getTime()))
            - (date1.getTime() + zone.getOffset(date1.getTime()));

        diffTime = diffTime / MILLIS_IN_DAY;

        return (int) diffTime;
    }

    /**
     * Computes the difference between two dates in whole seconds.
     *
     * @param date1 a date.
     * @param date2 another date.
     *
     * @return the number of seconds between date1 and date2.
     */
    public long diffInSecs(Date date1, Date date2) {
        long diffTime = date2.getTime() - date1.getTime();
        // Truncates toward zero: 2,999 ms gives 2 seconds.
        diffTime = diffTime / MILLIS_IN_SEC;

        return diffTime;
    }

    /**
     * To get the ISO dateTimeStamp.
     *
     * @param date the date.
     *
     * @return the iSO date time stamp
     */
    public String getISODateTimeStamp(Date date) {
        return iso_DateTimeStampFormat.format(date);
    }

    /**
     * Provide a date stamp in the standard format.
     *
     * @param date the date.
     *
     * @return the iSO date stamp
     */
    public String getISODateStamp(Date date) {
        return iso_DateStampFormat.format(date);
    }
}
