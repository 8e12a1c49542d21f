/*
 * Converts text to int, long, float or double without throwing. Null or empty text gives 0, and
 * surrounding whitespace is trimmed. Text that does not parse, including an int or long out of
 * range, prints the stack trace and gives 0, so 0 is also the error value.
 */
package com.mivaza.qmyw.utils;

import android.text.TextUtils;

/**
 * 描述：字符串转数字
 *
 */
public class Str2Num {
    /**
     * For example, " 42 " gives 42 and "4.2" gives 0, since parseInt accepts no decimal point.
     */
    public static int str2Int(String num) {
        if (TextUtils.isEmpty(num)){
            return 0;
        }

        int value = 0;
        try {
            value = Integer.parseInt(num.trim());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return value;
    }


    public static long str2long(String num) {
        if (TextUtils.isEmpty(num)){
            return 0;
        }

        long value = 0;
        try {
            value = Long.parseLong(num.trim());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Float and double parsing accept forms such as "1e3" and "NaN", and a value beyond the float
     * range becomes Infinity rather than an error.
     */
    public static float str2float(String num) {
        if (TextUtils.isEmpty(num)){
            return 0;
        }

        float value = 0;
        try {
            value = Float.parseFloat(num.trim());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static double str2double(String num) {
        if (TextUtils.isEmpty(num)){
            return 0;
        }

        double value = 0;
        try {
            value = Double.parseDouble(num.trim());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return value;
    }
}
