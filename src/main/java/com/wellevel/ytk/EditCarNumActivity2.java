/*
 * Edits a plate number in eight one-character boxes and returns it to the calling activity. An
 * "oldCarNumber" extra, when present, is spread across the boxes by fillData. Tapping a box makes
 * it current and switches between the province keyboard for the first box and the letter-and-digit
 * keyboard for the rest. Confirm joins the boxes and finishes with result 111 and a "car_id"
 * extra, or with result 0 when the joined text is empty.
 */
package com.wellevel.ytk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.wellevel.ytk.util.AgentApplication;

public class EditCarNumActivity2 extends AppCompatActivity {
    /**
     * One box per plate character, so eight is the longest plate that can be shown or returned.
     */
    private TextView[] tvInputs = new TextView[8];
    /**
     * Index of the box last tapped; here it only chooses which keyboard is visible.
     */
    private int currentIndex = 0;
    private RecyclerView rvProvince, rvStr;
    private String oldCarNum = ""; // 存储传入的原车牌号

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_car_number);
        AgentApplication.getInstance().addActivity(EditCarNumActivity2.this);
        initViews();

        // 从Intent中获取要修改的车牌号
        if (getIntent().hasExtra("oldCarNumber")) {
            oldCarNum = getIntent().getStringExtra("oldCarNumber");
            fillData(oldCarNum); // 填充数据
        }
    }


    private void initViews() {
        // 绑定输入框
        tvInputs[0] = findViewById(R.id.tv_input_0);
        tvInputs[1] = findViewById(R.id.tv_input_1);
        tvInputs[2] = findViewById(R.id.tv_input_2);
        tvInputs[3] = findViewById(R.id.tv_input_3);
        tvInputs[4] = findViewById(R.id.tv_input_4);
        tvInputs[5] = findViewById(R.id.tv_input_5);
        tvInputs[6] = findViewById(R.id.tv_input_6);
        tvInputs[7] = findViewById(R.id.tv_input_7);


        // 绑定键盘和按钮
        rvProvince = findViewById(R.id.rv_keyboard_province);
        rvStr = findViewById(R.id.rv_keyboard_str);
        ImageView ivClose = findViewById(R.id.iv_close);
        Button btnConfirm = findViewById(R.id.btn_confirm);

        // 点击关闭
        ivClose.setOnClickListener(v -> finish());
        // 点击输入框切换焦点
        for (int i = 0; i < tvInputs.length; i++) {
            final int index = i;
            tvInputs[i].setOnClickListener(v -> {
                currentIndex = index;
                updateFocusStyle();
            });
        }
        // 点击确定获取车牌号
        btnConfirm.setOnClickListener(v -> {
            String car_id = getFullCarNumber();
            Intent intent = new Intent();
            if ("".equals(car_id)) {
                // Result 0 carries no "car_id"; EditCarNumActivity acts only on 111 and 333.
                setResult(0, intent);
            } else {
                intent.putExtra("car_id", car_id);
                setResult(111, intent);
            }
            finish();
        });
    }

    // 填充数据
    private void fillData(String carNum) {
        // 拆分车牌号的每个字符
        char[] carNumChars = carNum.toCharArray();
        // 遍历字符数组，逐个填充到输入框
        for (int i = 0; i < carNumChars.length; i++) {
            // A nine-character value shows only its first eight characters; boxes beyond the
            // value's length keep their existing text.
            if (i >= tvInputs.length) {
                break; // 超过输入框数量直接终止，避免索引越界
            }
            // 将字符转为字符串并显示到对应输入框
            tvInputs[i].setText(String.valueOf(carNumChars[i]));

        }

    }

    // 获取完整车牌号（拼接输入框字符串）
    private String getFullCarNumber() {
        StringBuilder sb = new StringBuilder();
        for (TextView tv : tvInputs) sb.append(tv.getText().toString());
        // Empty boxes add nothing and trim removes only outer whitespace, so all-blank boxes yield
        // "" and lead to result 0.
        return sb.toString().trim();
    }

    // 更新键盘显示（第一位→省份键盘；其余→字母数字键盘）
    private void updateFocusStyle() {
        if (currentIndex == 0) {
            rvProvince.setVisibility(View.VISIBLE);
            rvStr.setVisibility(View.GONE);
        } else {
            rvProvince.setVisibility(View.GONE);
            rvStr.setVisibility(View.VISIBLE);
        }
    }
}
