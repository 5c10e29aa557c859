/*
 * Date helpers that parse and format with yyyy-MM-dd patterns and split millisecond counts into
 * days or mm:ss. SimpleDateFormat keeps mutable state, so the methods using the shared static
 * formatters are synchronized on the class. The lock covers only these methods, not other users of
 * the public fields.
 */
package com.java.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期转化等工具类
 */
public class DateUtils {

    public static SimpleDateFormat     formattime      = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static SimpleDateFormat     format          = new SimpleDateFormat("yyyy-MM-dd");

    public static SimpleDateFormat     chineseFormat   = new SimpleDateFormat("yyyy 年 MM 月 dd 日");

    public static synchronized String formatChineseDate(String date) {
        try {
            // Text that does not parse as yyyy-MM-dd comes back unchanged.
            date = chineseFormat.format(format.parse(date));
        } catch (ParseException e) {
        }
        return date;
    }

    /**
     * 只有年月日 的日期 格式
     */
    public static synchronized long formatDate(String date) {
        Date dateTemp = null;
        try {
            dateTemp = format.parse(date);
        } catch (ParseException e) {
            // Unlike formatChineseDate, bad input fails here, with the text in the message.
            throw new IllegalArgumentException("not a yyyy-MM-dd date: " + date, e);
        }
        // Epoch milliseconds at local midnight in the default time zone.
        return dateTemp.getTime();
    }

    /**
     * 设置日期格式
     */
    public static String formatDate(Long time, String formate) {
        // A new formatter per call, so no lock is needed.
        SimpleDateFormat sbf = new SimpleDateFormat(formate);
        String str = sbf.format(new Date(time));
        return str;
    }

    /**
     * 时间 增加格式后的
     */
    public static synchronized String formatDate2DateTime() {
        return formattime.format(new Date());
    }

    /**
     * 时间 增加格式后的
     */
    public static synchronized String formatDate2DateTime(Date date) {
        return formattime.format(date);
    }

    /**
     * 时间 增加格式后的
     */
    public static synchronized String formatDate2YearMonthDay() {
        return format.format(new Date());
    }

    /**
     * 时间 增加格式后的
     */
    public static synchronized String formatDate2YearMonthDay(Date date) {
        return format.format(date);
    }

    /**
     * <pre>
     * 格式化 日期 为天 (　比如 测试的是 从2月12日 到 2月15日 则返回3 )
     * </pre>
     * 
     * @param ms 毫秒
     */
    public static long formatDateToDay(long ms) {
        long day = 0;
        // Integer division truncates, so 36 hours gives 1 and anything up to 1000 ms gives 0.
        if (ms > 1000) {
            day = ms / 1000 / 60 / 60 / 24;
        }
        return day;
    }

    public static String getTime(int ms) {
        String min = "";
        // For example 125000 ms gives 2 minutes, then 125000 - 120000 = 5000 leaves 5 seconds,
        // formatted as "02:05". Negative parts are clamped to 0, and minutes past 99 print with
        // more digits.
        int tempMin = (int) (ms / 1000 / 60.0F);
        int tempSec = (ms - tempMin * 60 * 1000) / 1000;
        tempMin = tempMin >= 0 ? tempMin : 0;
        tempSec = tempSec >= 0 ? tempSec : 0;
        min = String.valueOf(tempMin);
        if (min.length() == 1) {
            min = "0" + min;
        }
        String sec = String.valueOf(tempSec);
        if (sec.length() == 1) {
            sec = "0" + sec;
        }
        return min + ":" + sec;
    }
}
