/*
 * Null-tolerant string helpers: equality where two nulls match, and null replaced by the empty
 * string.
 */
package util;

import android.text.TextUtils;

/**
 * desc   : 字符串工具
 */
public final class StringUtils {

    public static boolean isEqual(String a, String b) {
        return TextUtils.equals(a, b);
    }

    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }
}
