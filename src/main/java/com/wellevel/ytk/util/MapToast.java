/*
 * Offers three navigation apps in a bottom popup and launches the chosen one with a driving route
 * to a location. chooseMap wires each button found in the given view: the button dismisses the
 * popup and then calls its open method, which builds that app's URI scheme string from the node's
 * latitude, longitude and name and hands it to start. start aims an ACTION_VIEW intent at that one
 * app's package and turns a missing app into a short toast.
 */
package com.wellevel.ytk.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.wellevel.ytk.R;
import com.wellevel.ytk.entity.LocationNode;

/**
 * 高德|百度|腾讯 地图导航选择
 * <p>
 * Shows the inflated map_toast view as a popup at the bottom of the anchor's window. Each map
 * button opens that app's driving route to the node (GCJ-02 coordinates); when the app is not
 * installed a toast says so.
 */
public class MapToast {

    static final String PKG_AMAP = "com.autonavi.minimap";
    static final String PKG_BAIDU = "com.baidu.BaiduMap";
    static final String PKG_TENCENT = "com.tencent.map";

    public static void chooseMap(final Context context, View popupView, View anchor, final LocationNode node) {
        // Focusable (last argument true), so the popup takes touch and key events while it is
        // shown.
        final PopupWindow popupWindow = new PopupWindow(popupView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);

        View gaode = popupView.findViewById(R.id.map_toast_gaodebt);
        View baidu = popupView.findViewById(R.id.map_toast_baidubt);
        View tencent = popupView.findViewById(R.id.map_toast_tencentbt);
        View cancel = popupView.findViewById(R.id.map_toast_cancelbt);
        // A button missing from the layout is skipped, so a layout may offer fewer apps.
        if (gaode != null) {
            gaode.setOnClickListener(v -> {
                popupWindow.dismiss();
                // The node is read at tap time, so its values are the ones current when the user
                // chooses.
                openAmap(context, node.getLat(), node.getLng(), node.getName());
            });
        }
        if (baidu != null) {
            baidu.setOnClickListener(v -> {
                popupWindow.dismiss();
                openBaidu(context, node.getLat(), node.getLng(), node.getName());
            });
        }
        if (tencent != null) {
            tencent.setOnClickListener(v -> {
                popupWindow.dismiss();
                openTencent(context, node.getLat(), node.getLng(), node.getName());
            });
        }
        if (cancel != null) {
            cancel.setOnClickListener(v -> popupWindow.dismiss());
        }
        // Shown at the bottom of the anchor's window with no offset.
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    static void openAmap(Context context, double lat, double lng, String name) {
        String uri = "amapuri://route/plan/?sourceApplication=" + context.getPackageName()
                + "&dlat=" + lat + "&dlon=" + lng + "&dname=" + Uri.encode(name(name))
                + "&dev=0&t=0";
        start(context, uri, PKG_AMAP, "未安装高德地图");
    }

    static void openBaidu(Context context, double lat, double lng, String name) {
        // coord_type=gcj02 tells the app which coordinate system lat and lng are in.
        String uri = "baidumap://map/direction?destination=latlng:" + lat + "," + lng
                + "|name:" + Uri.encode(name(name))
                + "&coord_type=gcj02&mode=driving&src=" + context.getPackageName();
        start(context, uri, PKG_BAIDU, "未安装百度地图");
    }

    static void openTencent(Context context, double lat, double lng, String name) {
        // The start point is the device's current location; the from value is only the label shown
        // for it.
        String uri = "qqmap://map/routeplan?type=drive&from=" + Uri.encode("我的位置")
                + "&fromcoord=CurrentLocation&to=" + Uri.encode(name(name))
                + "&tocoord=" + lat + "," + lng + "&referer=" + context.getPackageName();
        start(context, uri, PKG_TENCENT, "未安装腾讯地图");
    }

    private static String name(String name) {
        // A null or empty name falls back to 终点, so the destination always has a label.
        return name == null || name.isEmpty() ? "终点" : name;
    }

    private static void start(Context context, String uri, String pkg, String notInstalled) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Bound to one package, so no chooser appears and no other app takes the URI; when that
        // app is absent, startActivity throws ActivityNotFoundException.
        intent.setPackage(pkg);
        if (!(context instanceof android.app.Activity)) {
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, or
            // the call throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, notInstalled, Toast.LENGTH_SHORT).show();
        }
    }
}
