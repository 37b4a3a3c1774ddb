/*
 * checkCarNum returns false for null and is true only when the whole string matches. That means 7
 * or 8 characters: a province character, a capital letter, 4 or 5 capital letters or digits, and a
 * final letter, digit or suffix character.
 */
package com.wellevel.ytk.util;

import java.util.regex.Pattern;

public class CarNumUtil {
    // 省份简称 + 字母 + 5位(普通)或6位(新能源)字母数字, 末位可为挂/学/警/港/澳
    private static final Pattern CAR_NUM = Pattern.compile(
            "^[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼使领][A-Z][A-Z0-9]{4,5}[A-Z0-9挂学警港澳]$");

    /** 校验车牌号 */
    public static boolean checkCarNum(String carNum) {
        return carNum != null && CAR_NUM.matcher(carNum).matches();
    }
}
