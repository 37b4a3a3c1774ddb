/*
 * Personal settings screen. It shows the logged-in phone number and a settings list whose "修改密码"
 * row leads to the password reset flow. getLoginUser is the single login check: it needs both
 * Constants.if_login and a non-blank phone number stored through SharedPreUtil. onResume and
 * changePassword both use it, so the header and the action agree. The phone number is refreshed in
 * onResume, so returning from LoginActivity shows the new state.
 */
package com.wellevel.ytk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.wellevel.ytk.entity.User;
import com.wellevel.ytk.util.AgentApplication;
import com.wellevel.ytk.util.Constants;
import com.wellevel.ytk.util.SharedPreUtil;
import com.wellevel.ytk.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人设置：当前登录手机号与设置列表（修改密码进入 RemakePswActivity）
 */
public class PersonalActivity extends AppCompatActivity {

    /**
     * These titles both build the list and drive click handling, which compares by title.
     * Reordering entries keeps clicks correct, but renaming one also needs the comparison in
     * onItemClick changed.
     */
    private static final String[] SETTINGS = {"修改密码"};

    private TextView per_username;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pesonal);
        AgentApplication.getInstance().addActivity(this);

        TextView tv_head_title = findViewById(R.id.tv_head_title);
        tv_head_title.setText("个人设置");
        findViewById(R.id.image_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Kept as a field because onResume rewrites it each time the screen becomes visible.
        per_username = findViewById(R.id.per_username);

        ListView per_infolist = findViewById(R.id.per_infolist);
        // Each row is a map with the single key "title", which SimpleAdapter binds to
        // list_item_title.
        List<Map<String, String>> data = new ArrayList<>();
        for (String title : SETTINGS) {
            Map<String, String> item = new HashMap<>();
            item.put("title", title);
            data.add(item);
        }
        per_infolist.setAdapter(new SimpleAdapter(this, data, R.layout.list_item_setting,
                new String[]{"title"}, new int[]{R.id.list_item_title}));
        per_infolist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes SETTINGS directly because the adapter data was built from
                // SETTINGS in the same order.
                if ("修改密码".equals(SETTINGS[position])) {
                    changePassword();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any failed part of the login check shows "未登录", e.g. a true login flag with a blank
        // stored phone number.
        User user = getLoginUser();
        per_username.setText(user != null ? user.getTel() : "未登录");
    }

    /**
     * 已登录（登录标记为真且本地存有手机号）时返回当前用户，否则返回 null
     */
    private User getLoginUser() {
        User user = SharedPreUtil.getUserInfo(this);
        if (!Constants.if_login || user == null || user.getTel() == null || user.getTel().trim().isEmpty()) {
            return null;
        }
        return user;
    }

    /**
     * When the user is not logged in, shows a prompt and opens LoginActivity. Otherwise it passes
     * the stored phone number and a fixed "+86" area code to RemakePswActivity.
     */
    private void changePassword() {
        User user = getLoginUser();
        if (user == null) {
            ToastUtil.showMessage(this, "请先登录");
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        // RemakePswActivity 以 tel / area_code 发送并校验短信验证码，再设置新密码
        Intent intent = new Intent(this, RemakePswActivity.class);
        intent.putExtra("tel", user.getTel());
        intent.putExtra("area_code", "+86");
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AgentApplication.getInstance().removeActivity(this);
    }
}
