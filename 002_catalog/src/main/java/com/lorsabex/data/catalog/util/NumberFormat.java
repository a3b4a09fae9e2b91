/*
 * Formats byte counts as gigabytes or megabytes, ratios as percentages and millisecond spans as
 * day counts; the rounding helpers go through BigDecimal and round up at a fixed scale.
 */
package com.lorsabex.data.catalog.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class NumberFormat {
	public final static DecimalFormat df = new DecimalFormat("#.00");
	public static String processBytes(long num) {
		// Divides by 2^30 and keeps two decimals: 1610612736 bytes gives 1.50G.
		double gb = (double) num / (1024 * 1024 * 1024);
		return new DecimalFormat("0.00").format(gb) + "G";
	}

	public static String processTransformRate(long top, long bottom) {
		if (bottom != 0) {
			double rate = (double) top / bottom;
			rate = rate * 100;
			String result = "";
			// Pattern #.00 drops the zero before the point, so rates under 1 get it prepended: 0.5
			// formats as .50 and is returned as 0.50%.
			if (rate >= 0 && rate < 1) {
				result = "0"+df.format(rate) + "%";
			} else {
				result = df.format(rate) + "%";
			}
			return result;
		} else {
			return null;
		}
	}
	public static double convertByte(long bytes){
		double d = (double) bytes /(1024 * 1024 * 1024);
		BigDecimal decimal = new BigDecimal(d);
		// ROUND_UP rounds away from zero, so any nonzero remainder bumps the last kept digit: 1
		// byte gives 0.01.
		BigDecimal bg = decimal.setScale(2 ,BigDecimal.ROUND_UP);
		d = bg.doubleValue();   
		return d;
	}
	
	public static String convertByteToGBString(long bytes){
		double d = convertByte(bytes);
		return d + "G";
	}
	
	public static long convertByteToMB(long bytes){
		double d =  (double) bytes / (1024 * 1024);
		BigDecimal decimal = new BigDecimal(d);
		BigDecimal bg = decimal.setScale(0 ,BigDecimal.ROUND_UP);
		d = bg.doubleValue();  
		
		return (long)d;
	}
	
	public static double getPercent(long used ,long total){
		// The ratio is not multiplied by 100 and is rounded up to two decimals: 1 of 3 gives 0.34.
		double percent = (double) used / total;
		 BigDecimal decimal = BigDecimal.valueOf(percent);
		 BigDecimal bg = decimal.setScale(2 ,BigDecimal.ROUND_UP);
		 percent = bg.doubleValue();  
		 return percent;
	}
	
	public static String getDay(long mss){
		
		// Splits into days:hours:minutes:seconds with no padding; 90061000 ms gives 1:1:1:1.
		long days = mss / (1000 * 60 * 60 * 24);
		long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
		long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
		long seconds = (mss % (1000 * 60)) / 1000;
		return days + ":" + hours + ":" + minutes + ":" + seconds;
	}
	
	
}
