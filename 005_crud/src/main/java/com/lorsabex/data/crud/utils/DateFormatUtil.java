/*
 * Formats epoch milliseconds as text at a precision chosen by the last character of a symbol. It
 * uses one shared SimpleDateFormat per precision. SimpleDateFormat instances are not thread-safe,
 * and the only method using them is static synchronized, so calls never use a formatter at the
 * same time.
 */
package com.lorsabex.data.crud.utils;

import java.text.SimpleDateFormat;

public class DateFormatUtil {

	/**
	 * 日期精确到秒:yyyy-MM-dd HH:mm:ss
	 */
	private static final SimpleDateFormat sdf_s = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	/**
	 * 日期精确到分:yyyy-MM-dd HH:mm
	 */
	private static final SimpleDateFormat sdf_min = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");

	/**
	 * 日期精确到小时:yyyy-MM-dd HH
	 */
	private static final SimpleDateFormat sdf_hour = new SimpleDateFormat(
			"yyyy-MM-dd HH");

	/**
	 * 日期精确到天:yyyy-MM-dd
	 */
	private static final SimpleDateFormat sdf_day = new SimpleDateFormat(
			"yyyy-MM-dd");

	/**
	 * 日期精确到月:yyyy-MM
	 */
	private static final SimpleDateFormat sdf_mon = new SimpleDateFormat(
			"yyyy-MM");

	/**
	 * 日期精确到年:yyyy
	 */
	private static final SimpleDateFormat sdf_year = new SimpleDateFormat(
			"yyyy");
	
	
	
	
	/**
	 * 
	 * @param millisecond 毫秒
	 * @param symbol 最后一个字符决定格式精度
	 */
	public static synchronized String millisecondFormat(Long millisecond,String symbol){
		// Only the last character counts: for symbol "15m" the key is "m", giving yyyy-MM-dd
		// HH:mm. An empty symbol makes substring(-1) throw StringIndexOutOfBoundsException, and a
		// null symbol throws NullPointerException.
		String key = symbol.substring(symbol.length() - 1);
		String result = "";
		switch (key) {
		case "s":
			// A Long is accepted because DateFormat.format treats any Number as epoch
			// milliseconds; a null value makes it throw IllegalArgumentException.
			result = DateFormatUtil.sdf_s.format(millisecond);
			break;
		case "m":
			result = DateFormatUtil.sdf_min.format(millisecond);
			break;
		case "h":
			result = DateFormatUtil.sdf_hour.format(millisecond);
			break;
		case "d":
			result = DateFormatUtil.sdf_day.format(millisecond);
			break;
		// Case matters: "M" selects month, while "m" selects minute.
		case "M":
			result = DateFormatUtil.sdf_mon.format(millisecond);
			break;
		case "y":
			result = DateFormatUtil.sdf_year.format(millisecond);
			break;
		// Any other last character falls back to second precision.
		default:
			result = DateFormatUtil.sdf_s.format(millisecond);
			break;
		}
		return result;
	}
}
