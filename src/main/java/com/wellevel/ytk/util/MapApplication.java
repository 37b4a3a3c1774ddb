/*
 * On app creation, initialises the skin-switching library for the whole app, then tries to load a
 * native library.
 */
package com.wellevel.ytk.util;

import android.app.Application;
import android.util.Log;

import skin.support.SkinCompatManager;
import skin.support.app.SkinAppCompatViewInflater;

public class MapApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        SkinCompatManager.withoutActivity(this)                         // 基础控件换肤初始化
                .addInflater(new SkinAppCompatViewInflater())           // 使用 AppCompat 库时添加此行
                .setSkinStatusBarColorEnable(false)                     // 关闭状态栏换色，即配置文件中的 colorPrimaryDark
                .loadSkin();
        initOaidSdk();
    }

    private void initOaidSdk() {
        try {
            // Catching Throwable means a missing or incompatible native library is only logged and
            // does not stop app startup.
            System.loadLibrary("msaoaidsec"); // 加载OAID信息安全库
            Log.i("ContentValues", "OAID native库加载成功");
        } catch (Throwable e) {
            Log.e("ContentValues", "OAID native库加载失败", e);
        }
    }
}
