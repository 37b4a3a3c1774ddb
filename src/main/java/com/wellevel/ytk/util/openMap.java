/*
 * Offers a bottom sheet for navigating to a point in one of three map apps. The chooser layout is
 * inflated into a plain Dialog. Each option's click first closes the dialog, then passes the
 * coordinates and display name to the matching MapToast method. The window is styled to span the
 * screen width at its bottom before the dialog is shown.
 */
package com.wellevel.ytk.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.wellevel.ytk.R;

/**
 * 酒店导航: 底部弹框选择高德/百度/腾讯地图
 */
public class openMap {

    /**
     * The destination is shown by name, or by address when the name is empty. A map app that is
     * not installed gives a toast instead of navigation.
     */
    public static void openMapNavigation(final Context context, final double lat, final double lng,
                                         String name, String address) {
        // When the name is null or empty the address is used as given, so destName is null if both
        // are missing.
        final String destName = (name == null || name.isEmpty()) ? address : name;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_map_choose, null);
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);

        view.findViewById(R.id.tv_amap).setOnClickListener(v -> {
            dialog.dismiss();
            MapToast.openAmap(context, lat, lng, destName);
        });
        view.findViewById(R.id.tv_baidu).setOnClickListener(v -> {
            dialog.dismiss();
            MapToast.openBaidu(context, lat, lng, destName);
        });
        view.findViewById(R.id.tv_tencent).setOnClickListener(v -> {
            dialog.dismiss();
            MapToast.openTencent(context, lat, lng, destName);
        });

        // The styling runs only when a window exists. The transparent background and zero decor
        // padding let the layout's own background reach the edges, and bottom gravity with
        // match-parent width turns the dialog into a full-width sheet.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        dialog.show();
    }
}
