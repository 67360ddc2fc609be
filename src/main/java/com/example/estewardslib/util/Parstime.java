/*
 * Converts between date strings and epoch milliseconds, using a new formatter on each call and the
 * default time zone.
 */
package com.example.estewardslib.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Parstime {
	@SuppressLint("SimpleDateFormat") public static long gettime(String string){
		Date da = new Date();
		 SimpleDateFormat s = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		try {
			da =  s.parse(string);
		} catch (Exception e) {
			// Bad input surfaces as an IllegalArgumentException whose message is the rejected
			// string.
			throw new IllegalArgumentException(string, e);
		}
	return	da.getTime();
	}
	@SuppressLint("SimpleDateFormat") public static String getday(long st){
		String day = null;
		SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
		try {
			day =  s.format(st);
		} catch (Exception e) {
		}
		return day;
	}
	@SuppressLint("SimpleDateFormat") public static String gethour(long st){
		String hour = null;
		// Uses a hyphen between hour and minute, so 14:05 is formatted as "14-05"; a formatting
		// error returns null.
		SimpleDateFormat s = new SimpleDateFormat("HH-mm");
		try {
			hour =  s.format(st);
		} catch (Exception e) {
		}
		return hour;
	}
}
