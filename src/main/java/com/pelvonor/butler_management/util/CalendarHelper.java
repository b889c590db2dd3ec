package com.pelvonor.butler_management.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Month lengths and weekdays for the expense calendar.
 */
public class CalendarHelper {
    /**
     * Days in the month; month runs from 1 to 12.
     */
    public static int getLastDay(int month, int year) {
        Calendar calendar = Calendar.getInstance(Locale.KOREA);
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Calendar.DAY_OF_WEEK of a date written "yyyyMMdd": 1 is Sunday, 7 is Saturday.
     */
    public static int WeekendValue(String date) throws ParseException {
        Calendar calendar = Calendar.getInstance(Locale.KOREA);
        calendar.setTime(new SimpleDateFormat("yyyyMMdd", Locale.KOREA).parse(date));
        return calendar.get(Calendar.DAY_OF_WEEK);
    }
}
