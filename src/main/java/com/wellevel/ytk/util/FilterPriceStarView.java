/*
 * Builds a filter panel from an inflated layout, filling one grid with single-choice price tags
 * and another with multi-choice star tags. Each tag click updates the selection fields and then
 * repaints every tag through updateTagUI, so those fields alone decide which tags look
 * highlighted. Reset clears both selections. Confirm turns them into a min/max price, a
 * comma-separated star code string and a summary label, and hands them to the listener set via
 * setOnFilterConfirmListener. Nothing is reported if no listener has been set when confirm is
 * clicked.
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

public class FilterPriceStarView extends FrameLayout {

    private OnFilterConfirmListener listener;

    /**
     * Order matters here: the confirm handler maps price indexes 0–6 to bounds by position, and
     * starCodes[i] is the code sent for starOptions[i].
     */
    private String[] priceOptions = {"¥0~100", "¥100~200", "¥200~300", "¥300~450", "¥450~600", "¥600~1000", "¥1000以上"};
    private String[] starOptions = {"两星及以下", "三星级", "四星级", "五星级"};
    private String[] starCodes = {"2", "3", "4", "5"};

    /**
     * -1 means no price range is chosen; any other value is an index into priceOptions and
     * priceViews.
     */
    private int selectedPriceIndex = -1;
    /**
     * Sized to match starOptions; updateTagUI reads it at the same positions as starViews.
     */
    private boolean[] selectedStars = new boolean[4];

    private List<TextView> priceViews = new ArrayList<>();
    private List<TextView> starViews = new ArrayList<>();

    public FilterPriceStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {

        // Attaching the layout to this view with true is what makes grid_price, grid_star,
        // tv_reset and tv_confirm findable below.
        LayoutInflater.from(context).inflate(R.layout.item_price_star, this, true);

        GridLayout gridPrice = findViewById(R.id.grid_price);
        GridLayout gridStar = findViewById(R.id.grid_star);


        for (int i = 0; i < priceOptions.length; i++) {
            // Copied into a final local so each click lambda keeps its own index.
            final int index = i;
            TextView tv = createTagTextView(context, priceOptions[i]);
            tv.setOnClickListener(v -> {
                // Tapping the selected price again deselects it, and tapping another replaces it,
                // so at most one price is selected.
                selectedPriceIndex = (selectedPriceIndex == index) ? -1 : index;
                updateTagUI();
            });
            gridPrice.addView(tv);
            priceViews.add(tv);
        }


        for (int i = 0; i < starOptions.length; i++) {
            final int index = i;
            TextView tv = createTagTextView(context, starOptions[i]);
            tv.setOnClickListener(v -> {
                // Stars toggle independently, so any combination, including none, can be selected.
                selectedStars[index] = !selectedStars[index];
                updateTagUI();
            });
            gridStar.addView(tv);
            starViews.add(tv);
        }


        findViewById(R.id.tv_reset).setOnClickListener(v -> {
            selectedPriceIndex = -1;
            // A fresh array replaces the old one, and its length of 4 has to keep matching
            // starOptions.
            selectedStars = new boolean[4];
            updateTagUI();
        });


        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            if (listener != null) {
                // These defaults stand when no price is chosen, so the listener then receives 0 to
                // 99999.
                int minPrice = 0;
                int maxPrice = 99999;
                StringBuilder displayTxt = new StringBuilder();

                // 1. 处理价格
                if (selectedPriceIndex != -1) {
                    displayTxt.append(priceOptions[selectedPriceIndex]);
                    // For example, index 3 gives 300 to 450, while index 6 only raises the minimum
                    // to 1000 and leaves the maximum at 99999.
                    if (selectedPriceIndex == 0) { minPrice = 0; maxPrice = 100; }
                    else if (selectedPriceIndex == 1) { minPrice = 100; maxPrice = 200; }
                    else if (selectedPriceIndex == 2) { minPrice = 200; maxPrice = 300; }
                    else if (selectedPriceIndex == 3) { minPrice = 300; maxPrice = 450; }
                    else if (selectedPriceIndex == 4) { minPrice = 450; maxPrice = 600; }
                    else if (selectedPriceIndex == 5) { minPrice = 600; maxPrice = 1000; }
                    else if (selectedPriceIndex == 6) { minPrice = 1000; }
                }

                // 2. 处理星级
                StringBuilder codes = new StringBuilder();
                boolean hasStar = false;
                // Codes are built in option order, so selecting three-star and five-star yields
                // "3,5".
                for (int i = 0; i < selectedStars.length; i++) {
                    if (selectedStars[i]) {
                        if (hasStar) codes.append(","); // 加逗号给接口用
                        codes.append(starCodes[i]);
                        hasStar = true;
                    }
                }
                // The label does not list individual stars: any star selection adds one fixed
                // text, joined to the price text with "/", e.g. "¥100~200/多星级".
                if (hasStar) {
                    if (displayTxt.length() > 0) displayTxt.append("/");
                    displayTxt.append("多星级"); // 固定显示为多星级
                }

                // 回调
                listener.onConfirm(minPrice, maxPrice, codes.toString(), displayTxt.toString());
            }
        });
    }

    /**
     * Every tag is redrawn from the fields rather than only the clicked one, which also clears the
     * previous price highlight.
     */
    private void updateTagUI() {
        for (int i = 0; i < priceViews.size(); i++) {
            setTagSelectedState(priceViews.get(i), i == selectedPriceIndex);
        }
        for (int i = 0; i < starViews.size(); i++) {
            setTagSelectedState(starViews.get(i), selectedStars[i]);
        }
    }

    // 紧凑型标签（圆角和边框）
    private TextView createTagTextView(Context context, String text) {
        TextView tv = new TextView(context);

        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        params.width = 0; // 0 宽度配合 1f 权重，实现均分

        // 高度 36dp
        params.height = dp2px(context, 36);

        // 横向占用 1 份平分的剩余空间
        params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);

        // 所有格子上下左右固定 5dp 边距
        params.setMargins(dp2px(context, 5), dp2px(context, 5), dp2px(context, 5), dp2px(context, 5));
        tv.setLayoutParams(params);

        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12); // 12sp 字号

        setTagSelectedState(tv, false); // 初始状态为未选中
        return tv;
    }

    /**
     * Each call creates a new rounded background; selected tags get a 1dp stroke with matching
     * text color, and unselected ones get no stroke.
     */
    private void setTagSelectedState(TextView tv, boolean isSelected) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(dp2px(getContext(), 4));
        if (isSelected) {
            drawable.setColor(Color.parseColor("#E6F2FF"));
            drawable.setStroke(dp2px(getContext(), 1), Color.parseColor("#1890FF"));
            tv.setTextColor(Color.parseColor("#1890FF"));
        } else {
            drawable.setColor(Color.parseColor("#F5F5F5"));
            drawable.setStroke(0, 0);
            tv.setTextColor(Color.parseColor("#333333"));
        }
        tv.setBackground(drawable);
    }

    public void setOnFilterConfirmListener(OnFilterConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the price bounds, the comma-separated star codes (empty when none are chosen) and
     * the summary text (empty when nothing is chosen).
     */
    public interface OnFilterConfirmListener {
        void onConfirm(int minPrice, int maxPrice, String starCodes, String displayText);
    }

    /**
     * Converts dp to pixels by scaling with screen density and rounding: at density 2.0, 36dp
     * gives 36*2+0.5 = 72.5, which is truncated to 72.
     */
    private int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
