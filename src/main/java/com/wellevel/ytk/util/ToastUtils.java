package com.wellevel.ytk.util;

/** The same toast helper under the name some callers use. */
public class ToastUtils extends ToastUtil {
}
