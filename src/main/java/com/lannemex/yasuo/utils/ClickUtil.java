package com.lannemex.yasuo.utils;

public class ClickUtil {

    private static long lastClickTime;

    /** True when the previous accepted click was less than the given milliseconds ago. */
    public static boolean isFastClick(long millis) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < millis) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
