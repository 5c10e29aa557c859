/*
 * Formats dates with a fixed set of patterns in the default locale. It also turns lunar month and
 * day numbers, and today's weekday, into Chinese text by indexing small lookup tables.
 */
package com.jalnoto.trecorelib.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化与农历文字
 */
public class DateUtils {

    public enum FormatType {
        /** 2019-01-31 08:05 */
        FORMAT_101("yyyy-MM-dd HH:mm"),
        /** 2019.01 */
        FORMAT_305("yyyy.MM"),
        /** 年 2019 */
        FORMAT_306("yyyy"),
        /** 月 01 */
        FORMAT_307("MM"),
        /** 日 31 */
        FORMAT_308("dd");

        private final String pattern;

        FormatType(String pattern) {
            this.pattern = pattern;
        }
    }

    private static final String[] LUNAR_MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] LUNAR_DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
    private static final String[] WEEK_DAYS = {"日", "一", "二", "三", "四", "五", "六"};

    public static String parseString(Date date, FormatType type) {
        // A new formatter is created per call, so calls from different threads do not share one.
        return new SimpleDateFormat(type.pattern, Locale.getDefault()).format(date);
    }

    public static String parseString(long time, FormatType type) {
        return parseString(new Date(time), type);
    }

    /**
     * 农历月, 1 to 12: 1 gives 正月, 12 gives 腊月
     */
    public static String convertNlMoeth(int month) {
        // The index is month minus one: month 11 gives 冬月.
        return LUNAR_MONTHS[month - 1] + "月";
    }

    /**
     * 农历日, 1 to 30: 初一, 十五, 二十, 廿一, 三十
     */
    public static String convertNlDay(int day) {
        if (day <= 10) {
            // Days 1 to 10 take the 初 prefix, so day 10 gives 初十.
            return "初" + LUNAR_DIGITS[day - 1];
        } else if (day < 20) {
            // Days 11 to 19 use 十 plus the digit for day minus 10: day 15 gives 十五.
            return "十" + LUNAR_DIGITS[day - 11];
        } else if (day == 20) {
            return "二十";
        } else if (day < 30) {
            // Days 21 to 29 use 廿: day 23 gives 廿三. Any day from 30 up falls through to 三十.
            return "廿" + LUNAR_DIGITS[day - 21];
        }
        return "三十";
    }

    /**
     * 今天星期几, 例如 星期一
     */
    public static String getWeek() {
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so Monday, value 2, maps to index
        // 1, which is 一.
        return "星期" + WEEK_DAYS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
    }
}
