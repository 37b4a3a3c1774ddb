/*
 * Shows the hotel edition's "mine" tab: the order row sends the host to tab 1, the user area opens
 * the login screen when nobody is logged in, and the name label is refreshed on every resume.
 * Login state is worked out the same way in the click handler and in refreshUserInfo: a stored
 * user with a non-blank phone, a stored system setting marked registered, and the shared
 * Constants.if_login flag must all hold. Returning from LoginActivity triggers onResume, so the
 * label picks up a new login.
 */
package com.wellevel.ytk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.wellevel.ytk.HotelMainActivity;
import com.wellevel.ytk.LoginActivity;
import com.wellevel.ytk.R;
import com.wellevel.ytk.entity.SystemSet;
import com.wellevel.ytk.entity.User;
import com.wellevel.ytk.util.Constants;
import com.wellevel.ytk.util.SharedPreUtil;

/**
 * 酒店版 - “我的”模块 Fragment
 * 功能：加载 fragment_hotel_user 布局，并处理订单按钮的点击跳转
 */
public class HotelMineFragment extends Fragment {

    /**
     * Root view set in onCreateView; initViews reads every view through it, so it must be assigned
     * first.
     */
    private View mView;
    private LinearLayout llHotelOrder;
    private TextView tvUserName;
    private View layoutUserInfo; // 用户信息区域

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_hotel_user, container, false);

        initViews();
        // Runs after initViews because both handlers dereference the views it looked up.
        initClickEvents();

        return mView;
    }

    private void initViews() {
        llHotelOrder = mView.findViewById(R.id.ll_hotel_order);
        tvUserName = mView.findViewById(R.id.user_name);
        layoutUserInfo = mView.findViewById(R.id.image_name_qq); // 用户信息区域
    }

    private void initClickEvents() {
        // 点击“我的订单”跳转
        llHotelOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a HotelMainActivity host can switch tabs; any other host, or a detached
                // fragment whose getActivity() is null, just gets a toast.
                if (getActivity() instanceof HotelMainActivity) {
                    ((HotelMainActivity) getActivity()).setTabSelection(1);
                } else {
                    Toast.makeText(getContext(), "准备前往酒店订单", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // 点击用户名/头像时，未登录则跳转登录页
        layoutUserInfo.setOnClickListener(v -> {
            User user = SharedPreUtil.getUserInfo(getContext());
            SystemSet sysSet = SharedPreUtil.getSysSet(getContext());
            
            // A null user, a null or whitespace-only phone, or a missing or unregistered system
            // setting all count as not registered.
            boolean isRegisted = (user != null && user.getTel() != null && !user.getTel().trim().isEmpty() && sysSet != null && sysSet.isRegisted());
            // Being registered is not enough; the process-wide login flag must also be set.
            boolean isLogin = isRegisted && Constants.if_login;

            // A logged-in user gets no response from this tap.
            if (!isLogin) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshUserInfo(); // 每次页面呼出时刷新用户状态
    }

    private void refreshUserInfo() {
        // Returns early when the fragment has no context, since both SharedPreUtil reads need one.
        if (getContext() == null) return;
        User user = SharedPreUtil.getUserInfo(getContext());
        SystemSet sysSet = SharedPreUtil.getSysSet(getContext());

        boolean isRegisted = (user != null && user.getTel() != null && !user.getTel().trim().isEmpty() && sysSet != null && sysSet.isRegisted());
        boolean isLogin = isRegisted && Constants.if_login;

        if (!isLogin) {
            tvUserName.setText("请登录");
        } else {
            // user cannot be null here because isLogin implies isRegisted, which already checked
            // the user and its phone.
            tvUserName.setText(user.getTel());
        }
    }
}
