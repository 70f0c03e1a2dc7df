package com.tallatix.util;

import android.content.Context;
import android.os.Build;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Utility class for time handling
 */
public class TimeFormatter {

    /**
     * @return am/pm marker for the given time
     */
    public static String getAmPm(Context context, long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Pattern "a" gives the locale's am/pm text, such as "PM" for a 15:30 time in an English
        // locale.
        return DateFormat.format("a", calendar).toString();
    }

    /**
     * @return date string for the current date, with weekday, day and month
     */
    public static String getCurrentDate(Context context) {
        return getDate(context, new Date().getTime());
    }

    /**
     * @return hour number in the device's 12h or 24h format
     */
    public static String getHour(Context context, long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Both patterns pad to two digits, so 9 in the morning gives "09"; LockscreenClockView
        // strips that leading zero.
        return (DateFormat.is24HourFormat(context) ? DateFormat.format("kk", calendar) : DateFormat.format("hh", calendar)).toString();
    }

    /**
     * @return date string for the given time, with weekday, day and month
     */
    public static String getDate(Context context, long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // getBestDateTimePattern exists only from API 18. It reorders the skeleton "EEE dd MM"
        // into the locale's own order. Older versions use a fixed weekday, month/day layout.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            //word, date, month
            SimpleDateFormat formatter = new SimpleDateFormat(DateFormat.getBestDateTimePattern(Locale.getDefault(), "EEE dd MM"));
            return formatter.format(calendar.getTime());
        } else {
            //word, month/date
            SimpleDateFormat formatter = new SimpleDateFormat("EEE, MM/dd");
            // With no locale given, the weekday name comes from the default locale.
            return formatter.format(calendar.getTime());
        }
    }

    /**
     * @return minute number
     */
    public static String getMinute(Context context, long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return DateFormat.format("mm", calendar).toString();
    }

    /**
     * @return time string in the device's time format, or an empty string for 0
     */
    public static String getTime2(Context context, long date) {
        // A value of 0 means no time, so an empty string is returned instead of a formatted epoch.
        if (date == 0) {
            return "";
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(date);
            return DateFormat.getTimeFormat(context).format(calendar.getTime());
        }
    }

    /**
     * @return time string if the date falls on today, date string otherwise
     */
    public static String getDateOrTime(Context context, long date) {
        if (date == 0) {
            return "";
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(date);

            String timeFormatString;
            Calendar today = Calendar.getInstance();
            today.setTime(new Date());
            // The same day of the same year shows the time in the device's format; any other day
            // shows the device's short date format.
            if (calendar.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)
                    && calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
                timeFormatString = DateFormat.getTimeFormat(context).format(calendar.getTime());
            } else {
                timeFormatString = DateFormat.getDateFormat(context).format(date);
            }
            return timeFormatString;
        }
    }

    /**
     * @return true if the phone is configured with a 12h time format
     */
    public static boolean use12HourFormat(Context context) {
        // This is the inverse of is24HourFormat.
        return !DateFormat.is24HourFormat(context);
    }

}
