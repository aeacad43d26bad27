/*
 * Static helpers that turn date strings into epoch milliseconds, read the clock of a remote
 * server, format a millisecond span as a countdown and format epoch times as text. A parse failure
 * returns -1 instead of throwing, so callers must check for -1 before doing any arithmetic.
 */
package com.dorvalin.mobileshop.util;

import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StaticUtil {
	/**
	 * 截取获取到的结束时间，转成时间戳
	 * @param tiem
	 * @return
	 */
	public static long getEndTime(String tiem) {
		try {
			// Expects the date and time separated by a literal T, with no zone, and reads the
			// value in the device's default time zone.
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			Date date = format.parse(tiem);
			return date.getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	 public static long getNowTime(String time){
		 // Works like getEndTime, but with a space in place of the T separator.
		 SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		 try {
			Date data = format.parse(time);
			return data.getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		 return -1;
	 }
	 /**
	  * 截取获取到的时间戳，获取毫秒值
	  * @return
	  */
	 public static long getBjTime() {
			try {
				URL url = new URL("http://www.bjtime.cn");
				URLConnection uc = url.openConnection();
				uc.connect();
				// getDate reads the HTTP Date response header in milliseconds, or 0 when the
				// header is absent. Any network error falls back to the device clock.
				return uc.getDate();
			} catch (Exception e) {
				e.printStackTrace();
				return System.currentTimeMillis();
			}
		}
	 public static String formatDuring(long mss) {
			// Example: 90061000 ms is 1 day, 1 hour, 1 minute and 1 second, shown as 01 天
			// 01:01:01. Counts of 10 or more print as they are, so more than 99 days prints three
			// digits.
			long days = mss / (1000 * 60 * 60 * 24);
			long hours = (mss % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
			long minutes = (mss % (1000 * 60 * 60)) / (1000 * 60);
			long seconds = (mss % (1000 * 60)) / 1000;
			String daysstr="",hourstr = "", minutestr = "", secondstr = "";
			
			if(days < 10){
				daysstr = "0" + days;
			}else{
				daysstr = days + "";
			}
			if (hours < 10) {
				hourstr = "0" + hours;
			} else {
				hourstr = hours + "";
			}
			if (minutes < 10) {
				minutestr = "0" + minutes;
			} else {
				minutestr = minutes + "";
			}
			if (seconds < 10) {
				secondstr = "0" + seconds;
			} else {
				secondstr = seconds + "";
			}
			return daysstr + " 天 "+hourstr + ":" + minutestr + ":" + secondstr;
		}
	 /**
		 * 日期格式
		 * 
		 * @param pattern
		 *            日期格式化模式
		 * @param dateTime
		 *            当前日期距1970年1月1日00:00:00的毫秒数
		 * @return 格式化后的日期
		 */
		public static String getFormatedDateTime(String pattern, long dateTime) {
			// 日期格式化
			SimpleDateFormat sDateFormat = new SimpleDateFormat(pattern);
			// The pattern comes from the caller, and the time is rendered in the device's default
			// time zone.
			return sDateFormat.format(new Date(dateTime));
		}
		/**
		 * 将秒级时间戳转成 yyyy-MM-dd HH:mm 格式
		 */
		public static String timet(String ti) {
			SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Long.valueOf(ti);
			// ti must be whole seconds that fit in an int. It is multiplied by 1000 as a long so
			// the product cannot overflow: for example, 60 becomes 60000 ms.
			int i = Integer.parseInt(ti);
			String time = sdr.format(new Date(i * 1000L));
			return time;
		}
}
