package com.galtatra.core.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 时间转换类，格式为 yyyy-MM-dd'T'HH:mm:ss
 *
 */
public class DateUtil2 {

    /**
     * 从 ISO 8601 格式的 UTC 时间字符串（yyyy-MM-dd'T'HH:mm:ss）中解析时间戳，解析失败时返回当前时间。
     */
    public static long parseTimestamp(String date) {
        // A null input, like a parse failure, yields the current time rather than an error.
        if (date == null) {
            return System.currentTimeMillis();
        }

        // A new formatter is built on every call because SimpleDateFormat instances are not
        // thread-safe.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.CHINA);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // 计算出时间戳
            return simpleDateFormat.parse(date).getTime();
        } catch (Exception e) {
            e.printStackTrace();
            return System.currentTimeMillis();
        }
    }

    /**
     * 时间戳转 ISO 8601 格式的 GMT 时间字符串
     */
    public static String formatTimestamp(long timestamp) {
        Date date = new Date(timestamp);
        // SSS prints the milliseconds and '000' pads the fraction to six digits, so 123 ms gives "123000".
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'.'SSS'000'", Locale.CHINA);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return simpleDateFormat.format(date);
    }
}
