/*
 * Static Calendar helpers for the picker views. They build lists of day or year dates starting
 * from the current moment, replace parts of a date (hour and minute, or month and day within the
 * date's year), and compare or measure dates by year, month and day. Each method works on its own
 * Calendar from Calendar.getInstance in the default zone and locale, except isSameDay and
 * isSameYear, which overwrite the Calendar the caller passes in.
 */
package com.lorrevia.cxiao.ui.view.picker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    /**
     * Keeps the date's year, month and day, sets seconds to zero and leaves its milliseconds
     * unchanged; hour and minute must parse as integers, or Integer.valueOf throws
     * NumberFormatException.
     */
    public static Date setHourMinute(Date date, String hour, String minute) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.setTime(date);
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int dayOfMonth = cal.get(Calendar.DATE);
        cal.set(year, month, dayOfMonth, Integer.valueOf(hour), Integer.valueOf(minute), 0);
        return cal.getTime();
    }

    public static Date subtractField(Date date, int field, int amount) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.setTime(date);
        cal.add(field, -amount);
        return cal.getTime();
    }

    public static Date now() {
        return Calendar.getInstance().getTime();
    }

    public static ArrayList<Date> nextDays(int days) {
        Calendar cal = Calendar.getInstance();
        ArrayList<Date> result = new ArrayList();
        // Stepping back one day first lets the loop add a day before every entry, so the list
        // starts at today: days = 3 gives today, tomorrow and the day after, all at the current
        // time of day, and days <= 0 gives an empty list.
        cal.add(Calendar.DATE, -1);
        for (int i = 0; i < days; i++) {
            cal.add(5, 1);
            result.add(cal.getTime());
        }
        return result;
    }

    /**
     * Overwrites the state of the passed Calendar; fields 1, 2 and 5 are Calendar.YEAR, MONTH and
     * DATE.
     */
    public static boolean isSameDay(Calendar cal, Date date1, Date date2) {
        cal.clear();
        cal.setTime(date1);
        int year1 = cal.get(1);
        int day1 = cal.get(5);
        int month1 = cal.get(2);

        cal.setTime(date2);
        int year2 = cal.get(1);
        int day2 = cal.get(5);
        int month2 = cal.get(2);

        return (year1 == year2) && (month1 == month2) && (day2 == day1);
    }

    public static Date withMonthDay(Date bindtime, int month, int day) {
        Calendar cal = Calendar.getInstance();

        cal.clear();
        cal.setTime(bindtime);
        int year = cal.get(1);

        // Clearing again zeroes the time of day, so the result is midnight; month is zero-based,
        // and with the default lenient Calendar an out-of-range day rolls into the next month.
        cal.clear();
        cal.set(year, month, day);
        return cal.getTime();
    }

    /**
     * Starts count years before now and returns count + offset + 1 dates one year apart: count 2
     * and offset 1 give now minus two years through now plus one year.
     */
    public static ArrayList<Date> yearRange(int count, int offset) {
        Calendar cal = Calendar.getInstance();
        cal.add(1, -count);
        return yearsFrom(cal.getTime(), count + offset);
    }

    /**
     * The start date itself is the first entry, so the list holds years + 1 dates.
     */
    public static ArrayList<Date> yearsFrom(Date from, int years) {
        ArrayList<Date> result = new ArrayList();
        Calendar cal = Calendar.getInstance();
        cal.setTime(from);
        result.add(from);

        for (int i = 0; i < years; i++) {
            cal.add(Calendar.YEAR, 1);
            result.add(cal.getTime());
        }
        return result;
    }

    public static int daysInMonth(Date bindtime, int month) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.setTime(bindtime);
        int year = cal.get(Calendar.YEAR);

        // Only year and month are set on a cleared Calendar; month is zero-based, so month 1 in a
        // leap year yields 29.
        cal.clear();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public static Date plusYears(int years) {
        Calendar cal = Calendar.getInstance();
        cal.add(1, years);
        return cal.getTime();
    }

    /**
     * Gregorian rule: 1900 is not a leap year, 2000 is.
     */
    public static boolean isLeapYear(int year) {
        return ((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0);
    }

    public static boolean isSameYear(Calendar calendar, Date date1, Date date2) {
        calendar.clear();
        calendar.setTime(date1);
        int year1 = calendar.get(Calendar.YEAR);
        calendar.clear();
        calendar.setTime(date2);
        int year2 = calendar.get(Calendar.YEAR);
        return year1 == year2;
    }

    public static int getYear(Date date1) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.setTime(date1);
        return cal.get(Calendar.YEAR);
    }
}
