package com.wellevel.ytk.util;

import com.wellevel.ytk.entity.Park;

import java.lang.reflect.Method;
import java.util.Comparator;

/**
 * 按Park的某个字符串字段排序(如 "sales")
 * <p>
 * The field is read through its getter (get + capitalised name). Values that both read as
 * numbers are compared as numbers, so "9" sorts below "10"; a number sorts below a non-numeric
 * value, and two non-numeric values are compared as text.
 * Empty or missing values always go last, in either direction.
 */
public class StrComparatorUtils implements Comparator<Park> {

    private final String field;
    private final boolean asc;

    /**
     * @param field 字段名
     * @param asc   true 升序, false 降序
     */
    public StrComparatorUtils(String field, boolean asc) {
        this.field = field;
        this.asc = asc;
    }

    @Override
    public int compare(Park p1, Park p2) {
        String v1 = getValue(p1);
        String v2 = getValue(p2);
        boolean empty1 = v1 == null || v1.trim().isEmpty();
        boolean empty2 = v2 == null || v2.trim().isEmpty();
        if (empty1 || empty2) {
            return empty1 == empty2 ? 0 : (empty1 ? 1 : -1);
        }
        int result;
        Double d1 = toNumber(v1);
        Double d2 = toNumber(v2);
        if (d1 != null && d2 != null) {
            result = Double.compare(d1, d2);
        } else if (d1 != null || d2 != null) {
            result = d1 != null ? -1 : 1;
        } else {
            result = v1.trim().compareTo(v2.trim());
        }
        return asc ? result : -result;
    }

    private String getValue(Park park) {
        if (park == null || field == null || field.isEmpty()) {
            return null;
        }
        try {
            Method method = park.getClass().getMethod("get" + field.substring(0, 1).toUpperCase() + field.substring(1));
            Object value = method.invoke(park);
            return value == null ? null : String.valueOf(value);
        } catch (Exception e) {
            return null;
        }
    }

    private Double toNumber(String value) {
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
