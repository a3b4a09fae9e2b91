/*
 * Formats epoch milliseconds with one of six shared SimpleDateFormat patterns, chosen by the last
 * character of symbol. The method is synchronized because SimpleDateFormat instances are not
 * thread-safe and are shared here. Formatting uses the JVM default time zone.
 */
package com.lorsabex.data.asset.crud.utils;

import java.text.SimpleDateFormat;

public class DateFormatUtil {

    private static final  SimpleDateFormat sdf_s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");    //秒
    private static final  SimpleDateFormat sdf_min = new SimpleDateFormat("yyyy-MM-dd HH:mm");    //分钟
    private static final  SimpleDateFormat sdf_hour = new SimpleDateFormat("yyyy-MM-dd HH");        //小时
    private static final  SimpleDateFormat sdf_day = new SimpleDateFormat("yyyy-MM-dd");            //天
    private static final  SimpleDateFormat sdf_mon = new SimpleDateFormat("yyyy-MM");            //月
    private static final  SimpleDateFormat sdf_year = new SimpleDateFormat("yyyy");                //年
    
    public static synchronized String  millisecondFormat(Long millisecond,String symbol){
        // Only the last character counts and it is case-sensitive. "5m" gives minutes ("yyyy-MM-dd
        // HH:mm"), "1M" gives months, and "w" falls to the seconds pattern. An empty symbol makes
        // substring(-1) throw StringIndexOutOfBoundsException, and a null one throws
        // NullPointerException.
        String key=symbol.substring(symbol.length()-1);
        String result="";
        switch (key){
            case "s":result=sdf_s.format(millisecond);break;
            case "m":result=sdf_min.format(millisecond);break;
            case "h":result=sdf_hour.format(millisecond);break;
            case "d":result=sdf_day.format(millisecond);break;
            case "M":result=sdf_mon.format(millisecond);break;
            case "y":result=sdf_year.format(millisecond);break;
            default:result=sdf_s.format(millisecond);break;
        }
        return result;
    }
}
