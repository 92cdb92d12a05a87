/*
 * Date helpers built on SimpleDateFormat and Calendar, in the device's default time zone and
 * locale. They format the current date or time, parse and re-format strings, shift a local instant
 * toward GMT, and build day, month and 12-hour time labels. Each call creates its own formatter,
 * so no formatter is shared between threads.
 */
package com.lanretec.managementdashboard.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {

    /**
     * Formats the current time with the pattern and parses it back, which drops every field the
     * pattern lacks. With "dd/MM/yyyy" the result is today at midnight.
     */
    public static Date getDate(String format) throws ParseException {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        String date = dateFormat.format(calendar.getTime());
        return convertStringToDate(date, format);
    }

    public static String getDate() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        return dateFormat.format(calendar.getTime());
    }

    public static String getTime() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        return dateFormat.format(calendar.getTime());
    }

    public static Date convertStringToDate(String date, String format) throws ParseException {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.parse(date);
    }

    /**
     * Parses with inputFormat, formats with outputFormat and parses again, so fields missing from
     * outputFormat are reset. For example, a value with hours and minutes passed through a
     * date-only outputFormat comes back at midnight of that day.
     */
    public static Date convertStringToDate(String date, String inputFormat, String outputFormat) throws ParseException {
        SimpleDateFormat dateFormat = new SimpleDateFormat(inputFormat);
        Date inputDate = dateFormat.parse(date);
        dateFormat = new SimpleDateFormat(outputFormat);
        date = dateFormat.format(inputDate);
        return convertStringToDate(date, outputFormat);
    }

    /**
     * Subtracts the zone's raw offset. It subtracts the daylight saving amount as well only when
     * both the first result and the further-shifted instant fall in daylight time. In a zone at
     * +5:30 with no daylight saving, 12:00 becomes 06:30.
     */
    public static Date cvtToGMT(Date d) {
        TimeZone tz = TimeZone.getDefault();
        Date ret = new Date(d.getTime() - tz.getRawOffset());

        if (tz.inDaylightTime(ret)) {
            Date dstDate = new Date(ret.getTime() - tz.getDSTSavings());

            if (tz.inDaylightTime(dstDate)) {
                ret = dstDate;
            }
        }
        return ret;
    }

    /**
     * day is an index with Sunday at 0, and values outside 0 to 6 throw
     * ArrayIndexOutOfBoundsException. Calendar.DAY_OF_WEEK values run from 1 to 7, one higher than
     * these indices.
     */
    public static String convertToDayOfWeek(int day) {
        String[] dayArray = new String[]{"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
        return dayArray[day];
    }

    /**
     * month is an index with January at 0, the same numbering as Calendar.MONTH. Values outside 0
     * to 11 throw.
     */
    public static String convertToMonthOfYear(int month) {
        String[] monthArray = new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
        return monthArray[month];
    }

    /**
     * Zero-pads the hour and minute to two digits and appends AM or PM, so (9, 5, 1) gives "09:05
     * PM". The hour is printed as given, with no conversion from the 24-hour scale.
     */
    public static String time12HoursFormat(int hour, int minute, int amPmFlag) {
        String time = getAmPm(amPmFlag);
        String timeFormatted = getHrsAndMin(hour, minute) + " " + time;
        return timeFormatted;
    }

    private static String getHrsAndMin(int hour, int minute) {
        String hourTxt = hour < 10 ? "0" + hour : String.valueOf(hour);
        String minTxt = minute < 10 ? "0" + minute : String.valueOf(minute);
        return hourTxt + ":" + minTxt;
    }

    /**
     * Same as above, with the seconds zero-padded after the minutes: (9, 5, 7, 0) gives "09:05:07
     * AM".
     */
    public static String time12HoursFormat(int hour, int minute, int second, int amPmFlag) {
        String time = getAmPm(amPmFlag);
        String secondTxt = second < 10 ? "0" + second : String.valueOf(second);
        String timeFormatted = getHrsAndMin(hour, minute) + ":" + secondTxt + " " + time;
        return timeFormatted;
    }

    /**
     * A flag of 0 gives AM, 1 gives PM, and any other value also gives AM.
     */
    private static String getAmPm(int amPmFlag) {
        String amPm = "AM";
        if (amPmFlag == 0) {
            amPm = "AM";
        } else if (amPmFlag == 1) {
            amPm = "PM";
        }
        return amPm;
    }

    public static String convertDateToString(Date date, String outputFormat) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(outputFormat);
        return dateFormat.format(date);
    }
}
