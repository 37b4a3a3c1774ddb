/*
 * Shows the coupon transfer screen: it sets the header title and makes the back button finish the
 * activity. It registers itself with AgentApplication when created and unregisters when destroyed,
 * so the shared activity list holds it only while it exists.
 */
package com.wellevel.ytk;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.wellevel.ytk.util.AgentApplication;

public class TransformActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transform);
        // Paired with removeActivity in onDestroy.
        AgentApplication.getInstance().addActivity(this);

        View img = findViewById(R.id.image_back_button);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        EditText goal_tel = findViewById(R.id.goal_tel);
        TextView head_title = findViewById(R.id.tv_head_title);
        TextView coupon_submitchange = findViewById(R.id.coupon_submitchange);

        head_title.setText("优惠券转让");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AgentApplication.getInstance().removeActivity(this);
    }
}
