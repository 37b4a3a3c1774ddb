package com.wellevel.ytk.util;

/**
 * 全局常量与运行状态
 * <p>
 * The server is a setting: the system property ytk.server (default this machine,
 * http://127.0.0.1:8080); ytk.replace names the fallback server (default the same one).
 * BASE_URL1 and REPLACE_URL are distinct objects, since callers compare them with != .
 * The map service's REST address is the property ytk.amap (default the same machine).
 */
public class Constants {
    private static final String SERVER = System.getProperty("ytk.server", "http://127.0.0.1:8080");

    // 主服务器
    public static String BASE_URL1 = SERVER + "/mobile";
    // 备用服务器
    public static String REPLACE_URL = new String(System.getProperty("ytk.replace", SERVER) + "/mobile");
    // 当前服务器
    public static String BASE_URL = BASE_URL1;
    // 地图服务(地点搜索、地理编码)地址
    public static String AMAP_URL = System.getProperty("ytk.amap", SERVER);
    // APK下载地址
    public static String BASE_APKURL = "";
    // 当前默认车牌号
    public static String CAR_ID = "";
    public static boolean if_login = false;
    public static boolean mandatory_notification = true;
    public static boolean offLine = false;
}
