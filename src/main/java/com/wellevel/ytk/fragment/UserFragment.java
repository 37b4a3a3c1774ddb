/*
 * Shows the logged-in user's phone number, balance and coupon count on a personal-center screen,
 * and routes taps to order, coupon, vehicle, settings and about screens. Most entries are gated
 * behind the global Constants.if_login flag, which opens a login prompt instead. User data comes
 * from SharedPreUtil storage and is refreshed by doGetAndSaveUserInfo, whose OkHttp callback saves
 * it and posts to myHandler so that onResume reruns on the main thread. onResume then calls
 * doGetUserCouponList, whose count reaches the screen through showCouponHandler. Logout and
 * account cancellation both clear stored user data, reset the login flag and restart MainActivity.
 */
package com.wellevel.ytk.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.wellevel.ytk.AboutActivity;
import com.wellevel.ytk.CouponActivity;
import com.wellevel.ytk.EditCarNumActivity;
import com.wellevel.ytk.HistoryOrderActivity;
import com.wellevel.ytk.HotelOrderActivity;
import com.wellevel.ytk.LoginActivity;
import com.wellevel.ytk.MainActivity;
import com.wellevel.ytk.ManageActivity;
import com.wellevel.ytk.PersonalActivity;
import com.wellevel.ytk.R;
import com.wellevel.ytk.entity.Coupon;
import com.wellevel.ytk.entity.SystemSet;
import com.wellevel.ytk.entity.User;
import com.wellevel.ytk.util.AgentApplication;
import com.wellevel.ytk.util.Constants;
import com.wellevel.ytk.util.OkHttpUtils;
import com.wellevel.ytk.util.SharedPreUtil;
import com.wellevel.ytk.util.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UserFragment extends Fragment {

    /**
     * Cached copy of the stored user, reassigned from SharedPreUtil in onCreateView, onResume,
     * doGetAndSaveUserInfo and doGetUserCouponList, so it reflects whatever was last saved.
     */
    private User user;
    /**
     * Root view inflated in onCreateView; the coupon handler and onResume look up views through
     * it, so both rely on onCreateView having run first.
     */
    private View mView;
    private TextView tv_money;
    private TextView coupon_num;
    private List<Coupon> couponList;
    private TextView user_name;
    private boolean isSkinOn = false;

    /**
     * Runs onResume on the main thread after doGetAndSaveUserInfo has saved fresh user data from
     * an OkHttp callback thread, unless the fragment has been detached meanwhile. onResume then
     * reads the stored user again, updates the phone and balance text, and fetches the coupon
     * count again.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (getContext() == null) {
                return;
            }
            onResume();
        }

    };
    /**
     * Shows a toast for a string carried in msg.obj. Built with the no-argument Handler
     * constructor, it runs on the looper of the thread that constructs the fragment, which lets
     * background OkHttp callbacks raise toasts through showMessageHandlerUser.
     */
    private Handler showMessageHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            String str = (String) msg.obj;
            ToastUtil.showMessage(getContext(), str);
        }
    };
    /**
     * Receives the coupon count in msg.what rather than msg.obj, so no cast is needed; for
     * example, a count of 3 shows as "3张".
     */
    private Handler showCouponHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            int size = msg.what;
            // Guards against a message arriving while the field is unset; the lookup goes through
            // mView, which must already be inflated.
            if (coupon_num == null) {
                coupon_num = mView.findViewById(R.id.coupon_num);
            }
            coupon_num.setText(size + "张");
        }
    };

    /**
     * Inflates the layout and wires every click listener, and fills the phone and balance from the
     * stored user when logged in; network refreshes are left to onResume and the swipe gesture.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        mView = inflater.inflate(
                R.layout.fragment_user, container, false);

        // Its contents are only read below when Constants.if_login is true, so a logged-out state
        // is never dereferenced here.
        user = SharedPreUtil.getUserInfo(getContext());

        TextView my_o = mView.findViewById(R.id.my_o);
        TextView my_hotel_order = mView.findViewById(R.id.my_hotel_order);
        TextView park_reg = mView.findViewById(R.id.park_reg);
        TextView about_us = mView.findViewById(R.id.about_us);
        ImageView h_back = mView.findViewById(R.id.h_back);
        LinearLayout daishouhuo = mView.findViewById(R.id.daishouhuo);
        LinearLayout ji_fen = mView.findViewById(R.id.ji_fen);

        SwipeRefreshLayout swipeRefreshLayout = mView.findViewById(R.id.swipe_refresh_layout);
        TextView u_manage = mView.findViewById(R.id.u_manage);

        tv_money = mView.findViewById(R.id.tv_money);

        coupon_num = mView.findViewById(R.id.coupon_num);

        LinearLayout ll_vehicle_info=mView.findViewById(R.id.ll_vehicle_info);

        LinearLayout user_coupon_list = mView.findViewById(R.id.user_coupon_list);

        user_coupon_list.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each gated listener follows this pattern: when Constants.if_login is false it
                // opens the login prompt from showDialog instead of navigating.
                if (!Constants.if_login) {
                    showDialog();
                } else {
                    Intent intent = new Intent(getContext(), CouponActivity.class);

                    startActivity(intent);
                }
            }
        });

        ll_vehicle_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Constants.if_login) {
                    showDialog();
                    return ;
                }
                Intent intent = new Intent(getActivity(), EditCarNumActivity.class);
                String currentCarId = "";
                // Constants.CAR_ID may be null before any vehicle is chosen; an empty string is
                // passed instead, so the extra is never null.
                if (Constants.CAR_ID != null) {
                    currentCarId = Constants.CAR_ID;
                }
                intent.putExtra("defaultCarNum", currentCarId);
                startActivity(intent);
            }
        });
        about_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), AboutActivity.class);
                startActivity(intent);
            }
        });

        u_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Constants.if_login) {
                    showDialog();
                } else {

                    Intent intent = new Intent(getActivity(), ManageActivity.class);

                    startActivity(intent);
                }
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (Constants.if_login) {
                    doGetAndSaveUserInfo();
                }
                // The spinner is stopped at once, not when the reply arrives; refreshed values
                // appear later, when the callback posts to myHandler and onResume reruns. When
                // logged out, the swipe only clears the spinner.
                swipeRefreshLayout.setRefreshing(false);
            }
        });


        user_name = mView.findViewById(R.id.user_name);

        if (Constants.if_login) {
            user_name.setText(user.getTel());

            // The balance gets the yuan unit appended, so a money value printed as 12.5 shows as
            // "12.5元"; when logged out, both views keep their layout text.
            tv_money.setText(user.getMoney() + "元");
        }
        // When logged in this tap does nothing; it only acts as a login shortcut for logged-out
        // users, as do the ji_fen, daishouhuo, h_back and park_reg listeners below.
        user_name.
                setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (!Constants.if_login) {
                            showDialog();
                        }
                    }
                });

        ji_fen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!Constants.if_login) {
                    showDialog();
                }

            }
        });


        //待收货
        daishouhuo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!Constants.if_login) {
                    showDialog();
                }

            }
        });


        h_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!Constants.if_login) {
                    showDialog();
                }

            }
        });


        park_reg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!Constants.if_login) {
                    showDialog();
                }

            }
        });

        my_o.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!Constants.if_login) {
                    showDialog();
                } else {
                    Intent intent = new Intent(getActivity(), HistoryOrderActivity.class);
                    startActivity(intent);
                }

            }
        });
        my_hotel_order.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!Constants.if_login) {
                    showDialog();
                } else {
                    Intent intent = new Intent(getActivity(), HotelOrderActivity.class);
                    startActivity(intent);
                }
            }
        });

        TextView logout = mView.findViewById(R.id.logout);
        TextView cancel = mView.findViewById(R.id.cancel);


        TextView mySetting = mView.findViewById(R.id.mySetting);
        // Unlike the other entries, the settings screen opens without a login check.
        mySetting.

                setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), PersonalActivity.class);
                        startActivity(intent);
                    }
                });

        logout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The confirmation is only offered to logged-in users; when logged out, the tap is
                // ignored.
                if (Constants.if_login) {

                    LayoutInflater factory = LayoutInflater.from(getContext());
                    RelativeLayout view = (RelativeLayout) factory.inflate(R.layout.dialog_style_6, null);
                    final Dialog dialog = new AlertDialog.Builder(getContext())
                            .create();
                    dialog.setCancelable(true);
                    // show() comes before getWindow().setContentView because AlertDialog installs
                    // its own content when first shown, which would replace a view set earlier.
                    dialog.show();
                    // Any key, including back, dismisses the dialog; returning false lets the
                    // event continue to default handling.
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode,
                                             KeyEvent event) {
                            dialog.dismiss();
                            return false;
                        }
                    });
                    dialog.getWindow().setContentView(view);

                    TextView dialog_msg = view.findViewById(R.id.dialog_msg);

                    Button btnOK = view.findViewById(R.id.dialog_ok);

                    btnOK //
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // Stored user data is cleared and the global flags are reset
                                    // before MainActivity starts, so the new screen sees a
                                    // logged-out state. mandatory_notification is raised here, as
                                    // in the forced-logout path of doGetAndSaveUserInfo.
                                    dialog.dismiss();
                                    SharedPreUtil.cleanUserInfo(getContext());
                                    AgentApplication.getInstance().exit();
                                    Constants.if_login = false;
                                    Constants.mandatory_notification = true;

                                    AgentApplication.getInstance().releaseAfterLogout();
                                    Intent intent = new Intent(getContext(), MainActivity.class);
                                    startActivity(intent);
                                }
                            });
                    Button btnCancel = view.findViewById(R.id.dialog_cancel);

                    btnCancel //
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                    dialog_msg.setText("确定要退出吗");
                    btnOK.setText("确定");
                    btnCancel.setText("取消");
                }

            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancellation_ok();
            }
        });

        TextView btnChangeSkin = mView.findViewById(R.id.btnChangeSkin);
        // HomeFragment.isSkin is a static flag shared with HomeFragment, so toggling it here
        // switches the theme for both screens. The variable named colorResId holds a resolved
        // color value from ContextCompat.getColor, not a resource id.
        btnChangeSkin.setOnClickListener( v -> {
            // 1) 切换 isSkin 状态，让HomeFragment那边也同步
            HomeFragment.isSkin = !HomeFragment.isSkin;

            // 根据 isSkin 值决定更换背景
            int colorResId;
            if (HomeFragment.isSkin) {
                colorResId = ContextCompat.getColor(requireContext(), R.color.user_background2);
            } else {
                colorResId = ContextCompat.getColor(requireContext(), R.color.user_background1);
            }
            // Only h_back is recolored here. The casts of requireActivity() to MainActivity that
            // follow require this fragment to be hosted by MainActivity; any other host throws
            // ClassCastException.
            h_back.setBackgroundColor(colorResId);
            // 2) 调用 MainActivity 的 refreshHomeLayout()
            ((MainActivity) requireActivity()).refreshHomeLayout();
            // 3) 刷新底部导航栏的图标
            ((MainActivity) requireActivity()).refreshNavIcons();
        });

        return mView;
    }

    /**
     * 获取并保存用户信息
     */
    private void doGetAndSaveUserInfo() {
        // The shared OkHttpUtils instance keeps the URL passed to setUrl, so setUrl must run
        // before createGET builds the request.
        OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();

        // The unique id comes from the stored user; the swipe listener only calls this method when
        // logged in.
        user = SharedPreUtil.getUserInfo(getContext());

        okHttpUtil.setUrl(Constants.BASE_URL + "/getUserByUseruniqueid/" + user.getUseruniqueid());
        Request request = okHttpUtil.createGET();

        OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
        // enqueue runs the callbacks on an OkHttp worker thread, so nothing here touches views.
        // Failures are only logged, leaving the screen unchanged.
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("okhttp:", "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    String result = response.body().string();
                    // The reply is expected to be an object with a "user" key; a missing or null
                    // user is treated as an invalid account.
                    JSONObject temp = JSONObject.parseObject(result).getJSONObject("user");
                    if (temp == null) {
                        // Forces a logged-out state. The global flags are reset, the stored system
                        // settings are marked unregistered with the default car id set to "未知",
                        // and CAR_ID is emptied. MainActivity is then restarted before a toast is
                        // posted through the main-thread handler.
                        try {
                            Constants.if_login = false;
                            Constants.mandatory_notification = true;
                            SystemSet set = SharedPreUtil.getSysSet(getContext());
                            set.setRegisted(false);
                            set.setDefault_car_id("未知");
                            Constants.CAR_ID = "";
                            SharedPreUtil.saveSysSet(getContext(), set);
                            Intent intent = new Intent(getContext(), MainActivity.class);
                            startActivity(intent);
                            showMessageHandlerUser("用户状态异常，请重新登录");

                        } catch (Exception e) {
                            // getContext() returns null once the fragment is detached; any
                            // exception from the reset is caught and printed so it does not escape
                            // the callback. The method returns either way without saving.
                            e.printStackTrace();
                        }
                        return;
                    }
                    // This local user shadows the field; only the parsed server copy is checked
                    // and saved.
                    User user = temp.toJavaObject(User.class);
                    try {
                        // Any state other than "unlocked", compared ignoring case, triggers the
                        // same forced logout as a missing user; a null state also fails the test,
                        // because equalsIgnoreCase(null) is false.
                        if (!"unlocked".equalsIgnoreCase(user.getState())) {
                            Constants.if_login = false;
                            Constants.mandatory_notification = true;
                            SystemSet set = SharedPreUtil.getSysSet(getContext());
                            set.setRegisted(false);
                            set.setDefault_car_id("未知");
                            Constants.CAR_ID = "";
                            SharedPreUtil.saveSysSet(getContext(), set);
                            Intent intent = new Intent(getContext(), MainActivity.class);
                            startActivity(intent);
                            showMessageHandlerUser("用户状态异常，请重新登录");
                            return;
                        }
                    } catch (Exception e) {
                        // If the state check throws, the catch falls through and the user is still
                        // saved below.
                        e.printStackTrace();
                    }
                    // Saving before posting matters: onResume, run via myHandler, reads the user
                    // back from storage, not from this object.
                    SharedPreUtil.saveUserInfo(getContext(), user);
                    myHandler.sendMessage(new Message());

                } else {
                    // Non-200 replies are closed without any message, so the screen keeps its old
                    // values.
                    response.close();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * The prompt is not cancelable, so back presses and outside taps do not close it. The user
     * must choose login, which opens LoginActivity, or the stay button, which only dismisses.
     */
    private void showDialog() {
        LayoutInflater factory = LayoutInflater.from(getContext());
        RelativeLayout view = (RelativeLayout) factory.inflate(R.layout.dialog_style_5, null);

        final Dialog dialog = new AlertDialog.Builder(getContext())
                .create();
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setContentView(view);

        TextView view1 = view.findViewById(R.id.dialog_title);
        TextView dialog_msg = view.findViewById(R.id.dialog_msg);
        Button btnOK = view.findViewById(R.id.dialog_ok);
        btnOK //
                .setOnClickListener(v -> {
                    dialog.dismiss();
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivity(intent);
                });

        Button btnCancel = view.findViewById(R.id.dialog_cancel);
        btnCancel //
                .setOnClickListener(v -> dialog.dismiss());
        dialog_msg.setText("请先登录/注册再操作。");
        btnOK.setText("去注册/登录");
        btnCancel.setText("再逛一会");
    }


    @Override
    public void onResume() {
        super.onResume();
        System.out.println("服务器已切换" + Constants.BASE_URL);

        // Called both by the framework and by myHandler after a successful refresh; when logged
        // in, it reloads the user from storage and starts a new coupon-count fetch each time.
        if (Constants.if_login) {
            User user = SharedPreUtil.getUserInfo(getContext());
            this.user = user;
            // Guards against the text views not yet being bound.
            if (user_name != null) {
                user_name.setText(user.getTel());
                tv_money.setText(this.user.getMoney() + "元");
            }
            if (Constants.if_login) {
                // ll_set is revealed only for logged-in users; its initial visibility comes from
                // the layout.
                mView.findViewById(R.id.ll_set).setVisibility(View.VISIBLE);

            }

            doGetUserCouponList(this.user.getUseruniqueid());
        }

    }

    /**
     * Re-reads the user field from storage as a side effect; the id used in the URL is the
     * parameter, not that field.
     */
    private void doGetUserCouponList(String useruniqueid) {
        OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();

        user = SharedPreUtil.getUserInfo(getContext());
        okHttpUtil.setUrl(Constants.BASE_URL + "/getCouponByUserUniqueid/" + useruniqueid);

        // Same call order as the user fetch: setUrl on the shared instance, then createPOSTMethod1
        // builds the request.
        Request request = okHttpUtil.createPOSTMethod1();
        OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("okhttp:", "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    String result = response.body().string();
                    // The "coupons" value is turned back into text and parsed as an array only so
                    // it can be counted; an empty array yields 0 and shows "0张".
                    String coupons = JSONObject.parseObject(result).get("coupons").toString();
                    JSONArray jsonArray = JSON.parseArray(coupons);
                    int size = jsonArray.size();

                    // The count travels in message.what, so showCouponHandler sets the text on the
                    // main thread.
                    Message message = new Message();
                    message.what = size;
                    showCouponHandler.sendMessage(message);
                } else {
                    response.close();
                }
            }
        });
    }

    /**
     * Lets background callbacks show a toast: the text rides in message.obj to showMessageHandler.
     */
    private void showMessageHandlerUser(String str) {
        Message message = new Message();
        message.obj = str;
        showMessageHandler.sendMessage(message);
    }

    /**
     * Explains why location access is needed, then requests it. The cancel button is hidden and
     * the dialog is not cancelable, so OK is the only way out.
     */
    private void showPerDialog() {
        LayoutInflater factory = LayoutInflater.from(getActivity());
        RelativeLayout view = (RelativeLayout) factory.inflate(R.layout.dialog_style_8, null);
        final Dialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setContentView(view);

        TextView dialog_title = view.findViewById(R.id.dialog_title);
        TextView dialog_msg = view.findViewById(R.id.dialog_msg);
        Button btnOK = view.findViewById(R.id.dialog_ok);

        btnOK.setOnClickListener(v -> {
            List<String> permissionList = new ArrayList<String>();
            // Only fine location is requested, and only when not yet granted; if it is already
            // granted, requestPermissions receives an empty array. Request code 1 identifies the
            // result to the activity's permission callback.
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }

            String[] permissions = permissionList.toArray(new String[permissionList.size()]);
            ActivityCompat.requestPermissions(getActivity(), permissions, 1);
            dialog.dismiss();
        });

        Button btnCancel = view.findViewById(R.id.dialog_cancel);

        btnCancel.setVisibility(View.GONE);
        dialog_title.setText("权限使用提示");
        dialog_title.setTextColor(Color.RED);
        dialog_msg.setText("\t\t为了您用于地图导航，搜索手机是否有高德或百度地图, 且进行导航到停车场,请允许应用读取位置信息权限。");

        btnOK.setText("我已知晓");
    }


    /**
     * Asks the user to confirm account cancellation, using the same layout and key handling as the
     * logout dialog; yes runs doCancel, and no only dismisses.
     */
    void cancellation_ok() {

        LayoutInflater factory = LayoutInflater.from(getContext());
        final RelativeLayout view = (RelativeLayout) factory.inflate(R.layout.dialog_style_6, null);
        final Dialog dialog = new AlertDialog.Builder(getContext())
                .create();
        dialog.setCancelable(true);
        dialog.show();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                dialog.dismiss();
                return false;
            }
        });
        dialog.getWindow().setContentView(view);


        TextView dialog_msg = view.findViewById(R.id.dialog_msg);

        Button btnOK = view.findViewById(R.id.dialog_ok);

        btnOK //
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The dialog is dismissed first, so it does not stay up while the network
                        // request runs.
                        dialog.dismiss();
                        doCancel();
                    }
                });
        Button btnCancel = view.findViewById(R.id.dialog_cancel);

        btnCancel //
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog_msg.setText("是否注销");
        btnOK.setText("是");
        btnCancel.setText("否");
    }

    /**
     * Posts a cancellation request keyed by the stored phone number. The server must answer with a
     * body equal to "success", ignoring case, for the account to count as cancelled.
     */
    private void doCancel() {
        OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();

        User user1 = SharedPreUtil.getUserInfo(getContext());

        okHttpUtil.setUrl(Constants.BASE_URL + "/user/cancel/" + user1.getTel());
        Request request = okHttpUtil.createPOSTMethod1();
        OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("okhttp:", "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    String results = response.body().string();
                    if (results.equalsIgnoreCase("success")) {
                        // On success it clears both the user info and the stored parameters, while
                        // logout clears only the user info. mandatory_notification is left
                        // unchanged on this path.
                        SharedPreUtil.cleanUserInfo(getContext());
                        SharedPreUtil.cleanParameter(getContext());
                        AgentApplication.getInstance().exit();
                        Constants.if_login = false;
                        AgentApplication.getInstance().releaseAfterLogout();
                        Intent intent = new Intent(getContext(), MainActivity.class);
                        startActivity(intent);
                    } else {
                        // Any other body and any non-200 status show a toast through the
                        // main-thread handler. A transport failure in onFailure is only logged, so
                        // the user sees nothing.
                        showMessageHandlerUser("注销失败");
                    }
                } else {
                    showMessageHandlerUser("网络波动，请稍后再试");
                }
            }
        });
    }

}
