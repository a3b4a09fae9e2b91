/*
 * Converts between Date, Timestamp and text, and does day, week and month arithmetic with
 * Calendar. Each method that parses or formats with a pattern builds its own SimpleDateFormat, so
 * no formatter is shared between calls or threads. formatDate and formatStringToDate turn errors
 * into an empty string or null, and getPreDate and strFormatAnother are built on them. parse and
 * format let most errors out. The month helpers count weeks from Monday to Sunday and encode days
 * as yyyyMMdd numbers, with calDateByMonthWeek relying on calWeeksByMonth for the week count.
 */
package com.lorsabex.data.catalog.util;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.elasticsearch.common.base.Strings;

public class DateUtil {

    public static final String DATE_FORMAT_YYYYMMDD = "yyyy-MM-dd";
    public static final String DATE_FORMAT_TIME_R = "yyyy-MM-dd HH:mm";
    public static final String DATE_FORMAT_TIME_T = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_FORMAT_TIME_H = "yyyy-MM-dd HH";
    public static final String DB_TIME_PATTERN = "yyyyMMddHHmmss";
    public static final String DATE_FORMAT_YYYYMMDD_THREE = "yyyy/MM/dd";
    public static final String DATE_FORMAT_YYYYMMDD_TWO = "yyyyMMdd";
    public static final String DATE_FORMAT_HMS = "HHmmss";
    public static final String DATE_FORMAT_YYYYMM = "yyyyMM";
    public static final String DEFAULT = "yyyy-MM-dd HH:mm:ss";
    
	/**
	 * Any formatting failure, including a pattern SimpleDateFormat rejects, yields an empty
	 * string, the same value a null date gives.
	 */
	public static String formatDate(Date argDate, String argFormat) {
		if (argDate == null) {
			return "";
		}
		SimpleDateFormat sdfFrom = null;
		String strResult = null;
		try { 
			sdfFrom = new SimpleDateFormat(argFormat);
			strResult = sdfFrom.format(argDate); 
		} catch (Exception e) {
			strResult = ""; 
		}finally {
			sdfFrom = null;
		}
		return strResult;
	}
	
	public static Date formatStringToDate(String argDateStr) {
		return formatStringToDate(argDateStr, null);
	}
	
	/**
	 * Returns null for null, blank or unparseable text instead of throwing. With no pattern given,
	 * the length decides: 19 characters (date plus HH:mm:ss) exceed 16 and use yyyy-MM-dd
	 * HH:mm:ss, 16 characters use yyyy-MM-dd HH:mm, and 10 or fewer use yyyy-MM-dd.
	 */
	public static Date formatStringToDate(String argDateStr, String argFormat) {
		if (argDateStr == null || argDateStr.trim().length() < 1) {
			return null;
		}
		SimpleDateFormat sdfFormat = null; 
		Date result = null;
		try { 
			String strFormat = argFormat;
			if(Strings.isNullOrEmpty(strFormat)){
				//根据字符串的长度判断格式。
				strFormat = DATE_FORMAT_YYYYMMDD;
				if(argDateStr.length() > 16){
					strFormat = DATE_FORMAT_TIME_T;
				}else if(argDateStr.length() > 10){
					strFormat = DATE_FORMAT_TIME_R;
				}
			}
			sdfFormat = new SimpleDateFormat(strFormat); 
			result = sdfFormat.parse(argDateStr);
		} catch (Exception e) {
			result = null; 
		}finally {
			sdfFormat = null;
		}
		return result;
	}
	
	/**
	 * Orders two dates by their formatted text, so the pattern sets the precision: with
	 * yyyy-MM-dd, two times on the same day compare as 0. Text order matches time order only for
	 * fixed-width patterns running from year down to smaller units. A null date sorts before any
	 * non-null one.
	 */
	public static int compare(Date argDate1, Date argDate2, String argFormat) {
		if (argDate1 == null && argDate2 == null) {
			return 0;
		} else if (argDate1 == null) {
			return -1;
		} else if (argDate2 == null) {
			return 1;
		}
		String strDate1 = formatDate(argDate1, argFormat);
		String strDate2 = formatDate(argDate2, argFormat);
		return strDate1.compareTo(strDate2);
	}

	/**
	 * 把timeStamp 转换为2012-01-01 12:00这样的格式
	 * 
	 * @param timeStamp
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static String convert(Timestamp timeStamp) {
		if (timeStamp == null)
			return "";
		// getYear counts from 1900 and getMonth from 0, hence the +1900 and +1; month, day, hour
		// and minute are padded to two digits, and seconds are dropped.
		String ymd = String.valueOf(timeStamp.getYear() + 1900);
		String mm = String.valueOf(timeStamp.getMonth() + 1);
		if (mm.length() < 2) {
			mm = "0" + mm;
		}
		String dd = String.valueOf(timeStamp.getDate());
		if (dd.length() < 2) {
			dd = "0" + dd;
		}
		ymd = ymd + "-" + mm + "-" + dd;

		@SuppressWarnings("deprecation")
		String hour = String.valueOf(timeStamp.getHours());
		if (hour.length() < 2) {
			hour = "0" + hour;
		}
		String minute = String.valueOf(timeStamp.getMinutes());
		if (minute.length() < 2) {
			minute = "0" + minute;
		}
		return ymd + " " + hour + ":" + minute;
	}
	
	/**
	 * 获取指定日期的昨天
	 * @param now
	 * @return
	 */
	public static String getPreDate(String now) {    
	    String preDate = "";    
	    Date tmp = formatStringToDate(now,DATE_FORMAT_YYYYMMDD);    
	    Calendar cal = Calendar.getInstance();    
	    cal.setTime(tmp);
	    // Calendar.add carries into month and year, so the first day of a month yields the last
	    // day of the month before.
	    cal.add(Calendar.DAY_OF_YEAR, -1);    
	    preDate = formatDate(cal.getTime(), DATE_FORMAT_YYYYMMDD);
	    return preDate;  
	} 
	
	// 获得当天0点时间  
    public static long getBeginMillisecond() { 
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_YEAR);
        // Setting DAY_OF_YEAR to the value just read changes nothing; zeroing the time fields
        // leaves local midnight at the start of today.
        calendar.set(Calendar.DAY_OF_YEAR, day);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
    
	// 获得当天24点时间 
    public static long getEndMillisecond() {
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.set(Calendar.DAY_OF_YEAR, day);
        // Hour 24 is out of range, and the default lenient Calendar carries it into the next day,
        // so the result is local midnight at the start of tomorrow, usually 86,400,000 ms after
        // getBeginMillisecond.
        calendar.set(Calendar.HOUR_OF_DAY, 24);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
    
    /**
     * 字符串格式转换，把A格式转换为B格式。
     * @param argFormat1
     * @param argDateStr
     * @param argFormat2
     * @return
     */
    public static String strFormatAnother(String argFormat1,String argDateStr,String argFormat2){
    	// An unparseable input makes formatStringToDate return null, which formatDate turns into
    	// an empty string.
    	Date date=formatStringToDate(argDateStr,argFormat1);
    	return formatDate(date, argFormat2);
    }
    /**
     * 
     *@Description 获取指定日期当周的第一天（星期一）日期
     *@param date
     *@return Date    返回类型 
     */
    @SuppressWarnings("static-access")
	public static Date getFirstDayOfWeek(Date date){
    	Calendar cal = Calendar.getInstance();
    	cal.setTime(date);
    	int weekday=cal.get(Calendar.DAY_OF_WEEK);//星期日为1，星期一为2，……，星期六为7。
    	// DAY_OF_WEEK runs from Sunday=1 to Saturday=7. A Wednesday (4) moves by -2 to Monday and a
    	// Sunday (1) by -6, to the Monday before it; the time of day is kept.
    	cal.add(cal.DAY_OF_MONTH, weekday == Calendar.SUNDAY ? -6 : 2 - weekday);
    	return cal.getTime();
    }
    /**
     * 
     *@Description 获取指定日期当周的最后一天(星期日)日期
     *@param date
     *@return Date    返回类型 
     */
    @SuppressWarnings("static-access")
	public static Date getLastDayOfWeek(Date date){
    	Calendar cal = Calendar.getInstance();
    	cal.setTime(date);
    	int weekday=cal.get(Calendar.DAY_OF_WEEK);
    	// A Wednesday (4) moves by +4 to Sunday and a Sunday (1) stays; the time of day is kept.
    	cal.add(cal.DAY_OF_MONTH, weekday == Calendar.SUNDAY ? 0 : 8 - weekday);
    	return cal.getTime();
    }
    /**
     * 
     *@Description 获取两个日期之间相差的天数
     *@param fDate
     *@param oDate
     *@return int    返回类型 
     */
    public static int daysOfTwo(Date fDate,Date oDate){
		if (null!=fDate&&null!=oDate) {
			// The millisecond difference is divided by 86,400,000 and truncated toward zero: 36
			// hours gives 1, and an oDate earlier than fDate gives a negative count.
			long intervalMilli=oDate.getTime()-fDate.getTime();
			return (int)(intervalMilli/(24*60*60*1000));
		}else {
			return -1;
		}    		    
    }
    /**
     * 
     *@Description 根据给定的时间获取对应的星期
     *@param date
     *@return String    返回类型 
     */
    @SuppressWarnings("null")
	public static String getDayOfWeekByDate(Date date) {
		String dayOfweek = "-1";
		// Pattern E yields the short weekday name in the JVM's default locale; if formatting
		// throws, a message is printed and -1 is returned as text.
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("E");
			String str = formatter.format(date);
			dayOfweek = str;
		} catch (Exception e) {
			System.out.println("错误!");
		}
		return dayOfweek;
	}
    
    /**
     * 
     *@Description 计算指定月份包含的周数
     *@param year
     *@param month   1~12 日历          
     *@return int    返回类型 
     */
    public static int calWeeksByMonth(int year,int month){
    	// Counts the Monday-to-Sunday rows the month touches: the days up to the first Sunday form
    	// one week, and the rest are grouped by 7 and rounded up. For a 30-day month starting on
    	// Tuesday, days 1 to 6 make one week, and the 24 left give 3 full weeks plus 3 days, so 5.
    	int totalWeek=0;
    	
    	Calendar cal = Calendar.getInstance(); 
    	cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1); 
        // All three fields are set before any get, so a current day such as the 31st cannot push
        // the month forward before the day is reset to 1.
        cal.set(Calendar.DAY_OF_MONTH, 1); 
        int totalDay=cal.getActualMaximum(Calendar.DAY_OF_MONTH);//获得月的天数
        
        int dayOfWeek=cal.get(Calendar.DAY_OF_WEEK);
        if (dayOfWeek==Calendar.MONDAY) {
			totalWeek=totalDay/7;
			if (totalDay%7!=0) {
				totalWeek++;
			}
		}else if(dayOfWeek==Calendar.TUESDAY) {
			totalWeek++;
			totalWeek+=(totalDay-6)/7;
			if ((totalDay-6)%7!=0) {
				totalWeek++;
			}
			
		}else if(dayOfWeek==Calendar.WEDNESDAY) {
			totalWeek++;
			totalWeek+=(totalDay-5)/7;
			if ((totalDay-6)%7!=0) {
				totalWeek++;
			}
		}
		else if(dayOfWeek==Calendar.THURSDAY) {
			totalWeek++;
			totalWeek+=(totalDay-4)/7;
			if ((totalDay-4)%7!=0) {
				totalWeek++;
			}
		}else if(dayOfWeek==Calendar.FRIDAY) {
			totalWeek++;
			totalWeek+=(totalDay-3)/7;
			if ((totalDay-3)%7!=0) {
				totalWeek++;
			}
		}else if(dayOfWeek==Calendar.SATURDAY) {
			totalWeek++;
			totalWeek+=(totalDay-2)/7;
			if ((totalDay-2)%7!=0) {
				totalWeek++;
			}
		}else if(dayOfWeek==Calendar.SUNDAY) {
			totalWeek++;
			totalWeek+=(totalDay-1)/7;
			if ((totalDay-1)%7!=0) {
				totalWeek++;
			}
		}
		return totalWeek;
    }
    /**
     * 
     *@Description 输入的月和周，返回周对应的有效的起始时间、结束时间数组
     *@param year
     *@param month  1~12 日历
     *@param weekth
     *@return long[]    返回类型 
     */
    public static long[] calDateByMonthWeek(int year,int month,int weekth){
    	// Returns {start, end} of week weekth as yyyyMMdd numbers built as year*10000 + month*100
    	// + day, so month 3 day 5 adds 305; a weekth beyond the month's week count leaves both at
    	// 0. Week 1 runs from day 1 to the first Sunday, later weeks run Monday to Sunday, and the
    	// last week ends on the month's last day.
    	long dates[] = new long[2];

    	Calendar cal = Calendar.getInstance(); 
    	cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1); 
        cal.set(Calendar.DAY_OF_MONTH, 1); 
        int dayOfWeek=cal.get(Calendar.DAY_OF_WEEK);
        int totalDay=cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        int totalWeek=calWeeksByMonth(year, month);
        
        if (weekth>totalWeek) {
			return dates;
		}
        if (dayOfWeek==Calendar.MONDAY) {
			if (weekth<totalWeek) {
				dates[0]=year*10000L+month*100+(weekth-1)*7+1;
				// Adding 6 to the packed number moves 6 days because a week before the last ends
				// inside the month, so the day part never passes totalDay.
				dates[1]=dates[0]+6;
			}else {
				dates[0]=year*10000L+month*100+(weekth-1)*7+1;
				dates[1]=year*10000L+month*100+totalDay;
			}
		}else if(dayOfWeek==Calendar.TUESDAY) {
			if (weekth==1) {
				dates[0]=year*10000L+month*100+1;
				dates[1]=dates[0]+6-1;
			}else if(weekth<totalWeek&&weekth>1){
				// From a Tuesday start, days 1 to 6 form week 1, so week k from 2 on starts on day
				// (k-1)*7: week 2 covers days 7 to 13.
				dates[0]=year*10000L+month*100+(weekth-1)*7;
				dates[1]=dates[0]+6;
			}else {
				dates[0]=year*10000L+month*100+(weekth-1)*7;
				dates[1]=year*10000L+month*100+totalDay;
			}
		}
        else if(dayOfWeek==Calendar.WEDNESDAY) {
			if (weekth==1) {
				dates[0]=year*10000L+month*100+1;
				dates[1]=dates[0]+6-2;
			}else if(weekth<totalWeek&&weekth>1){
				// From a Wednesday start, week 1 ends on day 5, so week k from 2 on begins on day
				// (k-2)*7+6; the Thursday to Sunday branches lower this offset by one each.
				dates[0]=year*10000L+month*100+(weekth-2)*7+6;
				dates[1]=dates[0]+6;
			}else {
				dates[0]=year*10000L+month*100+(weekth-2)*7+6;
				dates[1]=year*10000L+month*100+totalDay;
			}
		}
		else if(dayOfWeek==Calendar.THURSDAY) {
			if (weekth==1) {
				dates[0]=year*10000L+month*100+1;
				dates[1]=dates[0]+6-3;
			}else if(weekth<totalWeek&&weekth>1){
				dates[0]=year*10000L+month*100+(weekth-2)*7+5;
				dates[1]=dates[0]+6;
			}else {
				dates[0]=year*10000L+month*100+(weekth-2)*7+5;
				dates[1]=year*10000L+month*100+totalDay;
			}
		}else if(dayOfWeek==Calendar.FRIDAY) {
			if (weekth==1) {
				dates[0]=year*10000L+month*100+1;
				dates[1]=dates[0]+6-4;
			}else if(weekth<totalWeek&&weekth>1){
				dates[0]=year*10000L+month*100+(weekth-2)*7+4;
				dates[1]=dates[0]+6;
			}else {
				dates[0]=year*10000L+month*100+(weekth-2)*7+4;
				dates[1]=year*10000L+month*100+totalDay;
			}
		}else if(dayOfWeek==Calendar.SATURDAY) {
			if (weekth==1) {
				dates[0]=year*10000L+month*100+1;
				dates[1]=year*10000L+month*100+2;
			}else if(weekth<totalWeek&&weekth>1){
				dates[0]=year*10000L+month*100+(weekth-2)*7+3;
				dates[1]=dates[0]+6;
			}else {
				dates[0]=year*10000L+month*100+(weekth-2)*7+3;
				dates[1]=year*10000L+month*100+totalDay;
			}
		}else if(dayOfWeek==Calendar.SUNDAY) {
			if (weekth==1) {
				dates[0]=year*10000L+month*100+1;
				dates[1]=dates[0];
			}else if(weekth<totalWeek&&weekth>1){
				dates[0]=year*10000L+month*100+(weekth-2)*7+2;
				dates[1]=dates[0]+6;
			}else {
				dates[0]=year*10000L+month*100+(weekth-2)*7+2;
				dates[1]=year*10000L+month*100+totalDay;
			}
		}
		return dates;
    }
    /**
     * 
     *@Description 返回指定月份中全部星期六、星期日的日期（yyyyMMdd）
     *@param year
     *@param month
     *@return List<String>    返回类型 
     */
    public static List<String> calWeekedsByMonth(int year,int month){
    	List<String> list= new ArrayList<String>();
    	Calendar cal = Calendar.getInstance(); 
    	cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month - 1); 
        cal.set(Calendar.DAY_OF_MONTH, 1); 
    	int totalDay=cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    	
    	// Reads the weekday before stepping; roll moves one day forward without changing the year,
    	// and the roll after the last day is never read.
    	for (int i=1;i<=totalDay;i++) {
    		int dayOfWeek=cal.get(Calendar.DAY_OF_WEEK);
    		if (dayOfWeek==Calendar.SATURDAY) {
    		    list.add(String.valueOf(year*10000L+month*100+i));
	        }else if (dayOfWeek==Calendar.SUNDAY) {
	            list.add(String.valueOf(year*10000L+month*100+i));
			}
    		cal.roll(Calendar.DAY_OF_YEAR, 1);
		}
        
        return list;
    }

    /**
     * 字符串转日期
     * @param date 时间字符串
     * @return
     */
    public static Date parse(String date){
        // Only ParseException is caught, printing the trace and returning null; other exceptions
        // propagate.
        DateFormat format = new SimpleDateFormat(DEFAULT);
        try {
            return format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 字符串转日期
     * @param date 时间字符串
     * @param pattern 日期的格式 如yyyy-MM-dd HH:mm:ss
     * @return
     */
    public static Date parse(String date , String pattern){
        // A pattern SimpleDateFormat rejects throws from the constructor rather than returning
        // null.
        DateFormat fmt = new SimpleDateFormat(pattern);
        try {
            return fmt.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 格式化时间
     * @param date
     * @return
     */
    public static String format(Date date) {
        // Unlike formatDate, there is no null check or catch here, so whatever SimpleDateFormat
        // does with the input reaches the caller.
        DateFormat format = new SimpleDateFormat(DateUtil.DEFAULT);
        return format.format(date);
    }

    /**
     * 格式化时间
     * @param date
     * @param pattern 格式化字符串
     * @return
     */
    public static String format(Date date, String pattern) {
        DateFormat fmt = new SimpleDateFormat(pattern);
        return fmt.format(date);
    }
    
}
