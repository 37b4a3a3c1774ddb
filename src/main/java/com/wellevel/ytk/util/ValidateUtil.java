/*
 * Accepts only a non-null, non-empty string made entirely of ASCII digits.
 */
package com.wellevel.ytk.util;

public class ValidateUtil {
    /** 是否全为数字 */
    public static boolean isNumeric1(String str) {
        return str != null && str.matches("[0-9]+");
    }
}
