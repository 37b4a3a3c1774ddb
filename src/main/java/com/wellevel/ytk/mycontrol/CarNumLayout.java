/*
 * A selectable row for one CarNum, built in code as an 80dp rounded box with the plate text, a
 * hidden type label and a check icon on the right. Each click toggles checked, swaps the icon and
 * copies the new state into carNum.setCheck. When a list of rows is given through
 * setAllCarNumLayout, checking one row calls callOnClick on every row in the list that is already
 * checked, which unchecks it. This makes the selection single-choice within that list. setChecked
 * changes only the flag.
 */
package com.wellevel.ytk.mycontrol;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellevel.ytk.R;
import com.wellevel.ytk.entity.CarNum;
import com.wellevel.ytk.util.DpAndPx;

import java.util.List;

public class CarNumLayout extends RelativeLayout {
    private CarNum carNum;
    private List<CarNumLayout> allCarNumLayout;
    private boolean checked = false;

    /**
     * The layout-inflation constructors leave carNum null and build no children.
     */
    public CarNumLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    public CarNumLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CarNumLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Builds every child and the click toggle; this is the constructor that makes a usable row.
     */
    public CarNumLayout(Context context, CarNum carNum) {
        super(context);
        this.carNum = carNum;
        setId(View.generateViewId());

        //自身布局
        LayoutParams layoutParams3 = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                DpAndPx.dpToPixel(context, 80));
        layoutParams3.setMargins(
                0,
                0,
                0,
                DpAndPx.dpToPixel(context, 10)
        );
        setLayoutParams(layoutParams3);

        //设置背景
        Drawable drawable = getResources().getDrawable(R.drawable.shape_corner_small);
        setBackground(drawable);

        //设置车牌号
        TextView tvCarNum = new TextView(context);
        // A generated id is needed so the type label can use a BELOW rule against this view.
        tvCarNum.setId(View.generateViewId());
        addView(tvCarNum);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.setMargins(
                DpAndPx.dpToPixel(context, 15),
                DpAndPx.dpToPixel(context, 0),
                0,
                DpAndPx.dpToPixel(context, 0)
        );
        tvCarNum.setLayoutParams(layoutParams);
        tvCarNum.setText(carNum.getCarNum());
        tvCarNum.setTextColor(Color.BLACK);
        tvCarNum.setTextSize(DpAndPx.dpToPixel(context, 7));

        //设置车类型
        TextView tvCarType = new TextView(context);
        tvCarType.setId(View.generateViewId());
        addView(tvCarType);
        LayoutParams layoutParams1 = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        layoutParams1.setMargins(
                DpAndPx.dpToPixel(context, 15),
                0,
                0,
                0
        );
        layoutParams1.addRule(RelativeLayout.BELOW, tvCarNum.getId());
        tvCarType.setLayoutParams(layoutParams1);
        tvCarType.setText(carNum.getCarType());
        tvCarType.setTextSize(DpAndPx.dpToPixel(context, 5));
        tvCarType.setTextColor(Color.rgb(204, 204, 204));
        // The type label is laid out under the plate but stays hidden.
        tvCarType.setVisibility(View.GONE);

        //设置选择框
        ImageView imageView = new ImageView(context);
        imageView.setId(View.generateViewId());
        addView(imageView);
        LayoutParams layoutParams2 = new LayoutParams(
                DpAndPx.dpToPixel(context, 22),
                DpAndPx.dpToPixel(context, 22)
        );
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams2.setMargins(
                0,
                0,
                DpAndPx.dpToPixel(context, 10),
                0
        );
        imageView.setLayoutParams(layoutParams2);
        imageView.setImageResource(R.drawable.choose_car_num_unchecked);
        // The row starts unchecked, which matches the unchecked icon set just above.
        checked = false;


        //设置点击事件
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example with rows A (checked) and B in the list: tapping B sets B's icon, then
                // the loop finds A checked and clicks it, so A unchecks itself; finally B.checked
                // becomes true.
                if(checked){
                    imageView.setImageResource(R.drawable.choose_car_num_unchecked);
                } else {
                    imageView.setImageResource(R.drawable.choose_car_num_checked);
                    if (allCarNumLayout != null) {
                        // The row being clicked is still unchecked at this point, so the loop
                        // never re-clicks it even when the list contains it.
                        for (int i = 0; i < allCarNumLayout.size(); i++) {
                            CarNumLayout carNumLayout = allCarNumLayout.get(i);
                            if (carNumLayout.checked) {
                                carNumLayout.callOnClick();
                            }
                        }
                    }
                }
                // The flag flips after the loop, which keeps this row out of the loop's checked
                // test.
                checked = !checked;
                carNum.setCheck(checked);
            }
        });
    }

    /**
     * The list is stored as given and read on each click, so later changes to it affect which rows
     * get unchecked.
     */
    public void setAllCarNumLayout(List<CarNumLayout> allCarNumLayout){
        this.allCarNumLayout = allCarNumLayout;
    }

    /**
     * Sets only the flag; the icon and carNum keep their state, and the next click toggles from
     * this new value.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public CarNum getCarNum() {
        return carNum;
    }

    public void setCarNum(CarNum carNum) {
        this.carNum = carNum;
    }

}
