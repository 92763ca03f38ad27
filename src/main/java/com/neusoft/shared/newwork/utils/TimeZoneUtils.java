package com.neusoft.shared.newwork.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts for lists; the server sends times as "yyyy-MM-dd HH:mm:ss" (comments add ".0").
 */
public class TimeZoneUtils {

    /** How long ago: 刚刚, n分钟前, n小时前, n天前; after 30 days (or an unreadable time) the text as given. */
    public static String friendly_time(String sdate) {
        Date time = parse(sdate);
        if (time == null) {
            return sdate == null ? "" : sdate;
        }
        long minutes = (System.currentTimeMillis() - time.getTime()) / 60000;
        if (minutes < 1) {
            return "刚刚";
        }
        if (minutes < 60) {
            return minutes + "分钟前";
        }
        long hours = minutes / 60;
        if (hours < 24) {
            return hours + "小时前";
        }
        long days = hours / 24;
        if (days <= 30) {
            return days + "天前";
        }
        return sdate;
    }

    /** The date part, "yyyy-MM-dd"; an unreadable time is returned as given. */
    public static String changeFormatDate(String create_time) {
        Date time = parse(create_time);
        if (time == null) {
            return create_time == null ? "" : create_time;
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(time);
    }

    private static Date parse(String text) {
        if (text == null || text.length() < 19) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(text.substring(0, 19));
        } catch (ParseException e) {
            return null;
        }
    }
}
