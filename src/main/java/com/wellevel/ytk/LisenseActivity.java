/*
 * Shows the service agreement screen. The agreement text comes from the layout, so here the code
 * only sets the header title and makes the back button finish the activity. onCreate registers the
 * activity with AgentApplication and onDestroy removes it again.
 */
package com.wellevel.ytk;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.wellevel.ytk.util.AgentApplication;

/**
 * 服务协议：静态文本（R.string.lisense）
 */
public class LisenseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lisense);
        AgentApplication.getInstance().addActivity(LisenseActivity.this);

        View back_btn = findViewById(R.id.image_back_button);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView control_title = findViewById(R.id.tv_head_title);
        control_title.setText("服务协议");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AgentApplication.getInstance().removeActivity(LisenseActivity.this);
    }
}
