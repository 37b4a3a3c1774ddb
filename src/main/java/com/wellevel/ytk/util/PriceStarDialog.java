/*
 * Shows a tag picker where the user chooses at most one price range and any number of star levels,
 * then writes a short summary into the given TextView. Each show call inflates the same layout
 * into either a bottom sheet or an alert dialog and hands it to configureDialog, which builds the
 * tags from the saved choice. Edits stay in temporary copies until the confirm button writes them
 * back to savedPriceIndex and savedStars. Closing the dialog any other way therefore keeps the
 * previous choice, and the next show starts from it.
 */
package com.wellevel.ytk.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.TextView;

import com.wellevel.ytk.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.List;

public class PriceStarDialog {
    private Context context;
    private TextView tvStarPrice; // 需要更新的目标TextView
    private boolean isBottom = true;
    // 保存已确定的选择状态
    private int savedPriceIndex = -1;
    /**
     * Holds one flag per entry of starOptions, so its length must match that array; all flags
     * start false, meaning no star level is chosen.
     */
    private boolean[] savedStars = new boolean[4]; // 4个星级

    public PriceStarDialog(Context context, TextView tvStarPrice, boolean isBottom) {
        this.context = context;
        this.tvStarPrice = tvStarPrice;
        this.isBottom = isBottom;
    }

    /**
     * isBottom picks the container. Both branches inflate a fresh view on every call, so tags from
     * an earlier show are never reused; they are rebuilt from the saved state each time.
     */
    public void show() {
        if (isBottom) {

            // 使用 BottomSheetDialog
            BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
            View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_star_price, null);
            bottomSheetDialog.setContentView(dialogView);
            // 配置 Dialog
            configureDialog(dialogView, bottomSheetDialog);
            bottomSheetDialog.show();
        } else {
            // 使用传统 AlertDialog
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_star_price, null);
            builder.setView(dialogView);
            AlertDialog alertDialog = builder.create();
            // 配置 Dialog
            configureDialog(dialogView, alertDialog);
            alertDialog.show();
        }

    }

    /**
     * 配置弹窗的内部元素和逻辑
     * @param dialogView 弹窗的布局视图
     * @param dialog 弹窗对象 (BottomSheetDialog 或 AlertDialog)
     */
    private void configureDialog(View dialogView, Dialog dialog) {

         // 查找控件
        GridLayout gridPrice = dialogView.findViewById(R.id.grid_price);
        GridLayout gridStar = dialogView.findViewById(R.id.grid_star);
        TextView tvReset = dialogView.findViewById(R.id.tv_dialog_reset);
        TextView tvConfirm = dialogView.findViewById(R.id.tv_dialog_confirm);

        String[] priceOptions = {"¥0~100", "¥100~200", "¥200~300", "¥300~450", "¥450~600", "¥600~1000", "¥1000以上"};
        String[] starOptions = {"两星及以下", "三星级", "四星级", "五星级"};


        // 使用数组来模拟一个可变的引用，以便在 Lambda 表达式内部修改
        final int[] tempPriceIndex = {savedPriceIndex};
        // The clone keeps star clicks away from savedStars until confirm; for a boolean array, a
        // plain clone already copies every value.
        final boolean[] tempStars = savedStars.clone(); // 克隆以达到深拷贝效果

        // 用于存储所有标签，方便重置时遍历
        List<TextView> priceViews = new ArrayList<>();
        List<TextView> starViews = new ArrayList<>();

        // 动态创建价格标签
        for (int i = 0; i < priceOptions.length; i++) {
            final int index = i;
            TextView tv = createTagTextView(priceOptions[i]);
            if (index == tempPriceIndex[0]) setTagSelected(tv, true);

            // Single choice: the clicked index becomes the selection and every price tag is
            // redrawn. Clicking the tag that is already selected keeps it selected, so only reset
            // can clear the price.
            tv.setOnClickListener(v -> {
                tempPriceIndex[0] = index; // 更新临时选择
                // 单选逻辑：只更新值，然后刷新所有标签的UI
                for (int j = 0; j < priceViews.size(); j++) {
                    setTagSelected(priceViews.get(j), j == tempPriceIndex[0]);
                }
            });
            gridPrice.addView(tv);
            priceViews.add(tv);
        }

        // 动态创建星级标签
        for (int i = 0; i < starOptions.length; i++) {
            final int index = i;
            TextView tv = createTagTextView(starOptions[i]);
            if (tempStars[index]) setTagSelected(tv, true);

            // Multiple choice: each click flips only this star's flag, so the star levels are
            // independent of one another.
            tv.setOnClickListener(v -> {
                tempStars[index] = !tempStars[index]; // 更新临时选择
                setTagSelected(tv, tempStars[index]); // 仅刷新当前被点击的标签
            });
            gridStar.addView(tv);
            starViews.add(tv);
        }


        // 重置按钮
        tvReset.setOnClickListener(v -> {
            // Reset clears only the temporary state. The saved values stay until confirm, so
            // closing the dialog after a reset keeps the earlier choice.
            tempPriceIndex[0] = -1;
            for (int i = 0; i < tempStars.length; i++) {
                tempStars[i] = false;
            }
            // 刷新所有标签为未选中状态
            for (TextView tv : priceViews) setTagSelected(tv, false);
            for (TextView tv : starViews) setTagSelected(tv, false);
        });

        // 确定按钮
        tvConfirm.setOnClickListener(v -> {
            // 将临时的选择状态保存下来
            savedPriceIndex = tempPriceIndex[0];
            // savedStars now refers to this dialog's temporary array rather than a copy; the next
            // show clones it again, so that later edits cannot leak back.
            savedStars = tempStars;

            // 构建回显文本
            StringBuilder result = new StringBuilder();

            // 回显价格
            if (savedPriceIndex != -1) {
                // The top range is shortened to "1000+", and the other ranges appear as listed.
                // For example, price index 6 with the three-star and five-star flags set gives
                // "1000+/三星级,五星级"; stars alone give only the comma-joined star names.
                String priceText = priceOptions[savedPriceIndex].equals("¥1000以上") ? "1000+" : priceOptions[savedPriceIndex];
                result.append(priceText);
            }

            // 回显星级
            StringBuilder starsStr = new StringBuilder();
            boolean hasStar = false;
            for (int i = 0; i < starOptions.length; i++) {
                if (savedStars[i]) {
                    if (hasStar) starsStr.append(",");
                    starsStr.append(starOptions[i]);
                    hasStar = true;
                }
            }
            if (hasStar) {
                if (result.length() > 0) result.append("/");
                result.append(starsStr);
            }

            // 更新UI
            if (result.length() == 0) {
                tvStarPrice.setText("设置星级/价格");
                tvStarPrice.setTextColor(Color.parseColor("#BBBBBB")); // 恢复提示颜色
            } else {
                tvStarPrice.setText(result.toString());
                tvStarPrice.setTextColor(Color.parseColor("#333333")); // 设置实际值颜色
            }

            dialog.dismiss(); // 关闭弹窗
        });
    }

    private TextView createTagTextView(String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(14);
        tv.setGravity(Gravity.CENTER);
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        // A zero width is what lets the column weight decide the size; with a wrap-content width,
        // each tag would size to its own text instead.
        params.width = 0;
        params.height = GridLayout.LayoutParams.WRAP_CONTENT;
        // 等宽列：未指定起始位置，权重为 1
        params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
        params.setMargins(10, 10, 10, 10);
        tv.setLayoutParams(params);
        tv.setPadding(0, 20, 0, 20);
        setTagSelected(tv, false); // 设置初始状态

        return tv;
    }

    /**
     * Both branches set the same background, so the visible difference comes from the view's
     * selected state and the text color: white when selected, grey when not.
     */
    private void setTagSelected(TextView tv, boolean isSelected) {
        tv.setSelected(isSelected);
        if (isSelected) {
            tv.setBackgroundResource(R.drawable.bg_startprice_selector);
            tv.setTextColor(0xFFFFFFFF);
        } else {
            tv.setBackgroundResource(R.drawable.bg_startprice_selector);
            tv.setTextColor(Color.parseColor("#666666"));
        }
    }
}
