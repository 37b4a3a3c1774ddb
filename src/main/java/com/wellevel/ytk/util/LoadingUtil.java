/*
 * Shows and hides one app-wide loading dialog with an animated GIF, keeping it in a static field
 * so that hide can close whatever show opened. Because show always calls hide first, at most one
 * dialog is tracked at a time.
 */
package com.wellevel.ytk.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;

import com.wellevel.ytk.R;
import com.bumptech.glide.Glide;

public class LoadingUtil {

    /**
     * The only dialog reference; it is null when nothing has been shown or after hide.
     */
    private static Dialog dialog;

    // 显示转圈
    public static void show(Context context) {
        try {
            // 1. 先彻底销毁可能存在的旧弹窗
            hide();

            // 2. Activity 正在结束时不再显示
            if (context instanceof Activity) {
                // A finishing Activity gets no dialog, since its window is going away.
                if (((Activity) context).isFinishing()) return;
            }

            dialog = new Dialog(context);
            dialog.setContentView(R.layout.dialog_loading);

            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }

            // 设为 true，用户点手机返回键也能关闭弹窗
            dialog.setCancelable(true);
            // Taps outside do not close the dialog; only the back key or hide does.
            dialog.setCanceledOnTouchOutside(false);

            ImageView ivLoading = dialog.findViewById(R.id.iv_loading_gif);
            // The GIF is loaded only if the layout contains the image view.
            if (ivLoading != null) {
                Glide.with(context).asGif().load(R.drawable.jiazaizhong8).into(ivLoading);
            }

            dialog.show();
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so a failure in the loading UI never reaches
            // callers.
            e.printStackTrace();
        }
    }

    // 隐藏转圈
    public static void hide() {
        try {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            // 3. 将 dialog 置为 null，避免下次调用 show 时继续操作已经被回收的旧对象
            dialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
