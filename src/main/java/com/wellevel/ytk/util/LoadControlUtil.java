/*
 * Holds one process-wide boolean flag, false until it is set, read and written through static
 * accessors.
 */
package com.wellevel.ytk.util;

public class LoadControlUtil {
   private static boolean defaultFlag = false;

    public static void setDefaultFlag(boolean defaultFlag) {
        LoadControlUtil.defaultFlag = defaultFlag;
    }
    public static boolean getDefaultFlag(){
        return defaultFlag;
    }

}
