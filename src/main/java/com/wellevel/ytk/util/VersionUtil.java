package com.wellevel.ytk.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 获取版本信息
 */

public class VersionUtil {

    /**
     * 获取版本信息（返回的是versionName）
     *
     * @param context
     * @return 成功，返回字符串；异常，返回空字符串。
     */
    public static String getVerCode(Context context) {
        // The value stays "" when the package lookup fails.
        String verCode = "";
        try {
            // The package name is fixed here, not taken from context.getPackageName(). The result
            // always describes "com.wellevel.ytk".
            verCode = context.getPackageManager().getPackageInfo("com.wellevel.ytk", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.getMessage();
        }
        return verCode;
    }

    /**
     * 获取版本的versionName
     *
     * @param context
     * @return 成功，返回字符串；异常，返回空字符串。
     */
    public static String getVerName(Context context) {
        String verName = "";
        try {
            verName = context.getPackageManager().getPackageInfo("com.wellevel.ytk", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.getMessage();
        }
        return verName;
    }
}
