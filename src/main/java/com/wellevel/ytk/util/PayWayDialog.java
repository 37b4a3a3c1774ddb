/*
 * Wraps a caller-built view in a title-less dialog that can be shown full width at the bottom of
 * the screen. The constructor makes the dialog the click listener of each listed id found in the
 * view, and onClick forwards the dialog and the tapped view to whatever listener is set when the
 * tap happens. A tap does not dismiss the dialog; the listener must do that.
 */
package com.wellevel.ytk.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 底部弹出的选择框(支付方式等)
 * <p>
 * Shows the given content view. A tap on any view whose id is in clickableIds is passed to the
 * listener set at that moment, so the listener may be set after bottmShow.
 */
public class PayWayDialog extends Dialog implements View.OnClickListener {

    private OnBottomItemClickListener onBottomItemClickListener;

    public PayWayDialog(Context context, View content, int[] clickableIds) {
        super(context);
        // Must come before setContentView, since requesting a window feature after content is
        // added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(content);
        setCanceledOnTouchOutside(true);
        // A null id array, or an id not found in the view, is skipped and that view gets no click
        // handling.
        if (clickableIds != null) {
            for (int id : clickableIds) {
                View view = content.findViewById(id);
                if (view != null) {
                    view.setOnClickListener(this);
                }
            }
        }
    }

    /**
     * 在屏幕底部显示, 宽度铺满
     */
    public void bottmShow() {
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Clears the decor padding so the content can reach the screen edges.
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setGravity(Gravity.BOTTOM);
            // Attributes are set before show, so the first display is already at the bottom and
            // full width.
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        show();
    }

    public void setOnBottomItemClickListener(OnBottomItemClickListener onBottomItemClickListener) {
        this.onBottomItemClickListener = onBottomItemClickListener;
    }

    @Override
    public void onClick(View view) {
        if (onBottomItemClickListener != null) {
            onBottomItemClickListener.onBottomItemClick(this, view);
        }
    }

    public interface OnBottomItemClickListener {
        void onBottomItemClick(PayWayDialog dialog, View view);
    }
}
