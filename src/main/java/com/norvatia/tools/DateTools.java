package com.norvatia.tools;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具函数
 */
public class DateTools {

    /**
     * 日期转字符串
     * @param date
     * @param pattern
     * @return
     */
    public static String DateToStr(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }
}
