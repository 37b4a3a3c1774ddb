/*
 * Shows the static coupon usage instructions from activity_coupon_explain under the header title
 * "使用说明", loads no data, and closes itself when the back button is tapped.
 */
package com.wellevel.ytk;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class CouponExplainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_explain);
        TextView tv_head_title = findViewById(R.id.tv_head_title);
        tv_head_title.setText("使用说明");

        View backButton = findViewById(R.id.image_back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
