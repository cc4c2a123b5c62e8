/*
 * Clock and timezone helpers based on the system clock and the default TimeZone.
 */
package com.ixriza.sdk.component.util;

import java.util.TimeZone;

/**
 * 时间工具
 */
public class DateTimeUtil {
    public static long getCurrentTimeBySecond() {
        // Integer division drops the milliseconds: 2500 ms gives 2.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * @return 设备时区 ID，如 Asia/Shanghai
     */
    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }
}
