package com.mivaza.qmyw.utils;

import java.util.regex.Pattern;

public class RegexUtils {
    /** http(s), a host (domain, single label such as localhost, IPv4 or [IPv6]), optional port and path. */
    private static final Pattern URL = Pattern.compile(
            "^https?://([A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?(\\.[A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?)*"
                    + "|\\[[0-9A-Fa-f:.]+\\])(:\\d{1,5})?([/?#]\\S*)?$", Pattern.CASE_INSENSITIVE);

    public static boolean isURL(CharSequence input) {
        return input != null && URL.matcher(input).matches();
    }

    /** Pads to at least two digits: 3 gives "03". */
    public static String format2number(int number) {
        return number >= 0 && number < 10 ? "0" + number : String.valueOf(number);
    }
}
