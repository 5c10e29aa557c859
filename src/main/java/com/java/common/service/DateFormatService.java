/*
 * Formats millisecond timestamps and the current time with SimpleDateFormat, and parses text back
 * to milliseconds. The public static formats are shared by all callers, so every method that takes
 * a format locks on it for the duration of the format or parse call.
 */
package com.java.common.service;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatService {
	/** 输出type一：yyyy-MM-dd */
	public static final SimpleDateFormat YYYY_MM_DD = new SimpleDateFormat(
			"yyyy-MM-dd");

	/** 输出type二： yyyy-MM-dd HH:mm:ss */
	public static final SimpleDateFormat YYYY_MM_DD_HH_mm_ss = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	/** 输出type三： HH:mm:ss */
	public static final SimpleDateFormat HH_mm_ss = new SimpleDateFormat(
			"HH:mm:ss");
	/** 输出type4： HH:mm */
	public static final SimpleDateFormat HH_mm = new SimpleDateFormat("HH:mm");

	/** format input */
	public static String formatDate(Long time, String statusFormat) {
		// Builds a new format on each call, so nothing is shared; an invalid pattern throws
		// IllegalArgumentException.
		SimpleDateFormat format = new SimpleDateFormat(statusFormat);
		return formatDate(time, format);
	}

	/** format input */
	public static String formatDate(Long time, SimpleDateFormat format) {
		// SimpleDateFormat keeps mutable state while formatting, so concurrent use of a shared
		// instance must be serialised on that instance.
		synchronized (format) {
			// A null time throws NullPointerException when it is unboxed.
			return format.format(new Date(time));
		}
	}

	/** format input */
	public static String formatDate(SimpleDateFormat format) {
		synchronized (format) {
			return format.format(new Date());
		}
	}

	/**
	 * @param format
	 *            format
	 * @param timeString
	 *            timeString
	 * @return 时间戳,如果 解析异常返回 -1
	 */
	public long stringDateToLong(SimpleDateFormat format, String timeString) {
		long time = -1;
		try {
			synchronized (format) {
				// A null timeString, or text that does not match the pattern, ends the parse; only
				// ParseException is caught and leaves the -1.
				time = format.parse(timeString).getTime();
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}
}
