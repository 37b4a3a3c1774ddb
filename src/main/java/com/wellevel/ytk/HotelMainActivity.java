/*
 * Hosts the hotel section's bottom tab bar and puts HotelHomeFragment in the hotel_content
 * container on start. Tab taps go through onClick to setTabSelection. The home tab hands off to
 * MainActivity and finishes this screen, the order tab opens HotelOrderActivity only after a login
 * check, and the mine tab swaps HotelMineFragment into the container. Labels are recolored by
 * resetting all three to the inactive color and then tinting the chosen one.
 */
package com.wellevel.ytk;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.wellevel.ytk.entity.SystemSet;
import com.wellevel.ytk.entity.User;
import com.wellevel.ytk.fragment.HotelHomeFragment;
import com.wellevel.ytk.fragment.HotelMineFragment;
import com.wellevel.ytk.util.Constants;
import com.wellevel.ytk.util.SharedPreUtil;

public class HotelMainActivity extends AppCompatActivity implements View.OnClickListener {
    private LinearLayout btnHome, btnOrder, btnMine;
    private TextView tvHome, tvOrder, tvMine;
    private FragmentManager fragmentManager;
    private LinearLayout fakeNavBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_main);

        initViews();

        // initViews has to run first, since it sets fragmentManager and the tab labels used below.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.hotel_content, new HotelHomeFragment());
        transaction.commit();

        // The first highlight is set directly, not through setTabSelection, whose index 0 would
        // start MainActivity and finish this screen.
        resetTextViewColor();
        tvHome.setTextColor(Color.parseColor("#007AFF"));
    }


    private void initViews() {
        btnHome = findViewById(R.id.btn_hotel_home);
        btnOrder = findViewById(R.id.btn_hotel_order);
        btnMine = findViewById(R.id.btn_hotel_mine);

        tvHome = findViewById(R.id.tv_home);
        tvOrder = findViewById(R.id.tv_order);
        tvMine = findViewById(R.id.tv_mine);
        fakeNavBar=findViewById(R.id.fake_nav_bar);

        btnHome.setOnClickListener(this);
        btnOrder.setOnClickListener(this);
        btnMine.setOnClickListener(this);

        fragmentManager = getSupportFragmentManager();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_hotel_home) {
            setTabSelection(0);
        } else if (id == R.id.btn_hotel_order) {
            setTabSelection(1);
        } else if (id == R.id.btn_hotel_mine) {
            setTabSelection(2);
        }
    }

    public void setTabSelection(int index) {
        if (index == 0) {
            // Index 0 does not swap a fragment; it opens MainActivity with the extra "tab" set to
            // 0.
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("tab", 0);
            startActivity(intent);

            // finish() 当前酒店主页：把当前页面销毁掉
            finish();
            return;
        }
        if (index == 1) {

            User user = SharedPreUtil.getUserInfo(this);
            SystemSet set = SharedPreUtil.getSysSet(this);
            // Logged in needs every one of these: a stored user, a user ID that is not blank after
            // trim, a stored system setting with isRegisted true, and Constants.if_login. An ID of
            // only spaces, for example, counts as logged out.
            boolean isLogin = (user != null && user.getUseruniqueid() != null && !user.getUseruniqueid().trim().isEmpty() && set != null && set.isRegisted())&&Constants.if_login;
            if (!isLogin) {

                new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("请先登录/注册再操作")
                        .setPositiveButton("去登录", (dialog, which) -> {
                            // 点击去登录，跳转到 LoginActivity
                            Intent loginIntent = new Intent(this, LoginActivity.class);
                            // This only starts LoginActivity; nothing here opens the order screen
                            // after login.
                            startActivity(loginIntent);
                        })
                        .setNegativeButton("取消", (dialog, which) -> {
                            // 点击取消，关闭弹窗
                            dialog.dismiss();
                        })
                        .show();

                // 【重点】直接 return，停止后面的代码执行
                return;
            }
            Intent intent = new Intent(this, HotelOrderActivity.class);
            startActivity(intent);
            // The order tab changes neither the label colors nor the fragment, because it opens a
            // separate activity.
            return;
        }
        // Only index 2 or an unknown value gets here, since 0 and 1 return above.
        resetTextViewColor();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        switch (index) {
            case 0:
                tvHome.setTextColor(Color.parseColor("#007AFF"));
                fakeNavBar.setVisibility(View.VISIBLE);
                transaction.replace(R.id.hotel_content, new HotelHomeFragment());
                break;
            case 2:
                tvMine.setTextColor(Color.parseColor("#007AFF"));
                fakeNavBar.setVisibility(View.VISIBLE);
                transaction.replace(R.id.hotel_content, new HotelMineFragment());
                break;
        }
        transaction.commit();
    }

    /**
     * All three labels go to the inactive color, and callers then tint the active one.
     */
    private void resetTextViewColor() {
        tvHome.setTextColor(Color.parseColor("#8E8E93"));
        tvOrder.setTextColor(Color.parseColor("#8E8E93"));
        tvMine.setTextColor(Color.parseColor("#8E8E93"));
    }

}
