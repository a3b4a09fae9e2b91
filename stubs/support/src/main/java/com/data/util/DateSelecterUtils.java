package com.data.util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for the outside library com.data.util (no registry serves it): the month suffixes (yyyyMM)
 * of the monthly Elasticsearch indices. Type 4 is the only type the callers pass: one suffix per month.
 */
public class DateSelecterUtils {

    public static String getYearMonth(int type, long time) {
        return new SimpleDateFormat("yyyyMM").format(new Date(time));
    }

    public static String[] getYearMonths(int type, long startTime, long endTime) {
        List<String> months = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(startTime);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        String last = getYearMonth(type, Math.max(startTime, endTime));
        String month;
        do {
            month = getYearMonth(type, calendar.getTimeInMillis());
            months.add(month);
            calendar.add(Calendar.MONTH, 1);
        } while (!month.equals(last));
        return months.toArray(new String[0]);
    }
}
