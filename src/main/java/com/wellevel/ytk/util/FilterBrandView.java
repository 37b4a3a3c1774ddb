/*
 * Builds a grid of brand tags from a fixed name list, inflated into this frame by the constructor,
 * where any number of tags can be on at once. A tag tap flips its flag in selectedBrands and
 * repaints every tag from that array; reset swaps in an all-false array; confirm walks the array
 * in order to build the comma list and short text and hands both to the listener. brandOptions,
 * selectedBrands and brandViews are read by the same index, so all three must keep the same order
 * and length.
 */
package com.wellevel.ytk.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.TextView;

import com.wellevel.ytk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多筛选: 酒店品牌多选
 * <p>
 * Confirm reports the chosen brand names joined by "," in list order (the "brands" value of
 * /hotel/search; "" for none) and a short text: the one name, or "多品牌".
 */
public class FilterBrandView extends FrameLayout {

    private OnFilterConfirmListener listener;

    private String[] brandOptions = {"如家", "汉庭", "7天", "锦江之星", "格林豪泰", "全季", "亚朵", "维也纳",
            "桔子", "丽枫", "希尔顿", "万豪", "洲际", "喜来登", "凯悦", "香格里拉"};

    /**
     * One flag per brand at the same index as brandOptions; all false at start.
     */
    private boolean[] selectedBrands = new boolean[brandOptions.length];
    private List<TextView> brandViews = new ArrayList<>();

    public FilterBrandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.item_brand, this, true);

        GridLayout gridBrand = findViewById(R.id.grid_brand);
        for (int i = 0; i < brandOptions.length; i++) {
            // Copied into a final local so each click lambda keeps its own index.
            final int index = i;
            TextView tv = createTagTextView(context, brandOptions[i]);
            tv.setOnClickListener(v -> {
                selectedBrands[index] = !selectedBrands[index];
                updateTagUI();
            });
            gridBrand.addView(tv);
            brandViews.add(tv);
        }

        findViewById(R.id.tv_reset).setOnClickListener(v -> {
            // A fresh array is all false; reset repaints but does not notify the listener, only
            // confirm does.
            selectedBrands = new boolean[brandOptions.length];
            updateTagUI();
        });

        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            // With no listener set, confirm does nothing.
            if (listener != null) {
                StringBuilder brands = new StringBuilder();
                int count = 0;
                String single = "";
                for (int i = 0; i < selectedBrands.length; i++) {
                    if (selectedBrands[i]) {
                        // The comma goes before every name but the first: picking 汉庭 and 全季 gives
                        // "汉庭,全季".
                        if (count > 0) brands.append(",");
                        brands.append(brandOptions[i]);
                        single = brandOptions[i];
                        count++;
                    }
                }
                // No pick gives "", one pick gives that name, two or more give 多品牌.
                String displayText = count == 0 ? "" : (count == 1 ? single : "多品牌");
                listener.onConfirm(brands.toString(), displayText);
            }
        });
    }

    private void updateTagUI() {
        for (int i = 0; i < brandViews.size(); i++) {
            setTagSelectedState(brandViews.get(i), selectedBrands[i]);
        }
    }

    private TextView createTagTextView(Context context, String text) {
        TextView tv = new TextView(context);
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        // Width 0 with column weight 1 lets the grid share each row's width evenly among its
        // columns.
        params.width = 0;
        params.height = dp2px(context, 36);
        params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
        params.setMargins(dp2px(context, 5), dp2px(context, 5), dp2px(context, 5), dp2px(context, 5));
        tv.setLayoutParams(params);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setTagSelectedState(tv, false);
        return tv;
    }

    private void setTagSelectedState(TextView tv, boolean isSelected) {
        // A new drawable on every call, so no two tags share one background object.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(dp2px(getContext(), 4));
        if (isSelected) {
            drawable.setColor(Color.parseColor("#E6F2FF"));
            drawable.setStroke(dp2px(getContext(), 1), Color.parseColor("#1890FF"));
            tv.setTextColor(Color.parseColor("#1890FF"));
        } else {
            drawable.setColor(Color.parseColor("#F5F5F5"));
            // Stroke width 0 removes the border that the selected look adds.
            drawable.setStroke(0, 0);
            tv.setTextColor(Color.parseColor("#333333"));
        }
        tv.setBackground(drawable);
    }

    public void setOnFilterConfirmListener(OnFilterConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnFilterConfirmListener {
        void onConfirm(String brands, String displayText);
    }

    /**
     * Same rounding as DpAndPx.dpToPixel: 4dp at density 3 gives 12.5, cut to 12.
     */
    private int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
