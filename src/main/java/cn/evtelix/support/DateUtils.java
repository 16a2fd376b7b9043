/*
 * Parses timestamp strings of the fixed yyyy-MM-dd HH:mm:ss form into Date.
 */
package cn.evtelix.support;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtils {

    public static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * 解析 yyyy-MM-dd HH:mm:ss 格式的时间，格式错误时返回 null
     */
    public static Date parseDate(String date) {
        try {
            // A fresh formatter is made per call because SimpleDateFormat is not thread-safe; it
            // uses the default time zone.
            return new SimpleDateFormat(PATTERN).parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
