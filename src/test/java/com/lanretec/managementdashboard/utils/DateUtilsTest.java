package com.lanretec.managementdashboard.utils;

import static com.lanretec.managementdashboard.utils.DateUtils.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DateUtilsTest {

    // The round trip keeps only the output format's fields (31 Dec 23:59 stays in that year); zero
    // padding; a wrong pattern throws.
    @Test
    public void parsesAndFormats() throws ParseException {
        Date d = convertStringToDate("31/12/2018 23:59", "dd/MM/yyyy HH:mm", "dd-MM-yyyy");
        assertEquals("31/12/2018 00:00", convertDateToString(d, "dd/MM/yyyy HH:mm"));
        assertEquals("05/04/2024", convertDateToString(new GregorianCalendar(2024, 3, 5).getTime(), "dd/MM/yyyy"));
        assertThrows(ParseException.class, () -> convertStringToDate("2018-04-01", "dd/MM/yyyy"));
    }

    // Today: the date at midnight, "dd/MM/yyyy" text and "HH:mm" time.
    @Test
    public void today() throws ParseException {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        assertEquals(c.getTime(), getDate("dd/MM/yyyy"));
        assertEquals(convertDateToString(c.getTime(), "dd/MM/yyyy"), getDate());
        assertTrue(getTime().matches("([01]\\d|2[0-3]):[0-5]\\d"));
    }

    // Labels follow Calendar: MONTH as is, DAY_OF_WEEK minus 1; out of range throws.
    @Test
    public void dayMonthAndTimeLabels() {
        Calendar c = new GregorianCalendar(2019, 11, 31);
        assertEquals("Tue Dec", convertToDayOfWeek(c.get(Calendar.DAY_OF_WEEK) - 1) + " " + convertToMonthOfYear(c.get(Calendar.MONTH)));
        assertEquals("Sun Sat Jan", convertToDayOfWeek(0) + " " + convertToDayOfWeek(6) + " " + convertToMonthOfYear(0));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> convertToMonthOfYear(12));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> convertToDayOfWeek(7));
        assertEquals("09:05 PM", time12HoursFormat(9, 5, 1));
        assertEquals("12:00:07 AM", time12HoursFormat(12, 0, 7, 0));
        assertEquals("10:30 AM", time12HoursFormat(10, 30, 2));
    }

    // The raw offset is subtracted; in summer the DST hour too, but not when the shifted time left DST.
    @Test
    public void convertsToGmt() {
        TimeZone saved = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
            assertEquals(-19800000L, cvtToGMT(new Date(0)).getTime());
            TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));
            assertEquals(1561982400000L - 3600000, cvtToGMT(new Date(1561982400000L)).getTime());
            assertEquals(1553995800000L, cvtToGMT(new Date(1553995800000L)).getTime());
        } finally {
            TimeZone.setDefault(saved);
        }
    }
}
