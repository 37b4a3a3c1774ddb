/*
 * Shows the about screen. It sets the header title, makes the back button finish the activity, and
 * fills the version label from VersionUtil.getVerName. onCreate registers the activity with
 * AgentApplication and onDestroy removes it, so the two calls stay paired for the activity's whole
 * life.
 */
package com.wellevel.ytk;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.wellevel.ytk.util.AgentApplication;
import com.wellevel.ytk.util.VersionUtil;

/**
 * 关于我们：应用图标、名称与当前版本号
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        AgentApplication.getInstance().addActivity(this);

        TextView tv_head_title = findViewById(R.id.tv_head_title);
        tv_head_title.setText("关于我们");
        View back = findViewById(R.id.image_back_button);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView upadate_version = findViewById(R.id.upadate_version);
        // The label is "当前版本：V" followed by the version name, e.g. a version name of "1.2.0" shows
        // "当前版本：V1.2.0".
        upadate_version.setText("当前版本：V" + VersionUtil.getVerName(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AgentApplication.getInstance().removeActivity(this);
    }
}
