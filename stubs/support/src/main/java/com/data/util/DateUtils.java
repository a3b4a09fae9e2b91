package com.data.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Stand-in for the outside library com.data.util (no registry serves it): only the member the catalog calls.
 */
public class DateUtils {

    public static Date addHour(Date date, int hours) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.HOUR_OF_DAY, hours);
        return calendar.getTime();
    }
}
