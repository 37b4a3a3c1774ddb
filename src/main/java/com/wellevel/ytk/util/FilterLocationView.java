/*
 * Shows a vertical list of distance options with exactly one selected, index 0 (不限) at start. Taps
 * and reset only move selectedIndex and repaint every row; the listener hears nothing until
 * confirm, which reads the metres and label at that index. rangeOptions and rangeValues are read
 * by the same index, so both must keep equal length and order.
 */
package com.wellevel.ytk.util;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wellevel.ytk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 位置区域筛选: 距离范围单选
 * <p>
 * Confirm reports the search range in metres around the searched or located point (0 = no
 * limit, the value /hotel/search takes as "range") and the chosen option's text ("" for 不限).
 */
public class FilterLocationView extends FrameLayout {

    private OnFilterConfirmListener listener;

    private String[] rangeOptions = {"不限", "500米内", "1公里内", "3公里内", "5公里内", "10公里内"};
    /**
     * Index-aligned with rangeOptions, in metres.
     */
    private int[] rangeValues = {0, 500, 1000, 3000, 5000, 10000};

    /**
     * Index into both rangeOptions and rangeValues; only ever set to 0 or a row's own index, so it
     * stays in range.
     */
    private int selectedIndex = 0;
    private List<TextView> rangeViews = new ArrayList<>();

    public FilterLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_location, this, true);

        LinearLayout llDistanceList = findViewById(R.id.ll_distance_list);
        for (int i = 0; i < rangeOptions.length; i++) {
            // Copied into a final local so each click lambda keeps its own row index.
            final int index = i;
            TextView tv = new TextView(context);
            tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp2px(context, 44)));
            tv.setPadding(dp2px(context, 5), 0, dp2px(context, 5), 0);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setText(rangeOptions[i]);
            tv.setOnClickListener(v -> {
                selectedIndex = index;
                updateUI();
            });
            llDistanceList.addView(tv);
            rangeViews.add(tv);
        }
        // Paints the starting selection before any tap happens.
        updateUI();

        findViewById(R.id.tv_reset).setOnClickListener(v -> {
            // Reset only changes the highlight; the listener still gets the old range until
            // confirm.
            selectedIndex = 0;
            updateUI();
        });

        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            if (listener != null) {
                // Index 0 reports empty text so the caller can show its own default label; index 3
                // reports 3000 and 3公里内.
                String displayTxt = selectedIndex == 0 ? "" : rangeOptions[selectedIndex];
                listener.onConfirm(rangeValues[selectedIndex], displayTxt);
            }
        });
    }

    private void updateUI() {
        for (int i = 0; i < rangeViews.size(); i++) {
            TextView tv = rangeViews.get(i);
            boolean selected = i == selectedIndex;
            tv.setTextColor(Color.parseColor(selected ? "#1890FF" : "#333333"));
            // Changing the paint alone does not redraw the view; the invalidate below does.
            tv.getPaint().setFakeBoldText(selected);
            tv.setBackgroundColor(selected ? Color.parseColor("#E6F2FF") : Color.TRANSPARENT);
            tv.invalidate();
        }
    }

    public void setOnFilterConfirmListener(OnFilterConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnFilterConfirmListener {
        void onConfirm(int range, String displayText);
    }

    private int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
