/*
 * Shows the user's coupons that match the usage scenario passed in the intent and returns the one
 * picked. onResume restores any coupon the caller passed as chosen, then doGetUserCouponList
 * fetches all coupons on a background thread, keeps those whose usageScenary matches
 * case-insensitively, and hands them to showCouponListHandler on the main thread. That handler
 * either shows the blank view or fills the ListView through ChooseCouponAdapter, whose click
 * listener updates choosedCoupon. The confirm button returns choosedCoupon, which may be null,
 * with result code 101.
 */
package com.wellevel.ytk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.wellevel.ytk.adapter.ChooseCouponAdapter;
import com.wellevel.ytk.entity.Coupon;
import com.wellevel.ytk.entity.User;
import com.wellevel.ytk.util.Constants;
import com.wellevel.ytk.util.OkHttpUtils;
import com.wellevel.ytk.util.SharedPreUtil;
import com.wellevel.ytk.util.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ChooseCouponActivity extends AppCompatActivity {


    /**
     * Set from the intent on each resume, re-matched against the loaded list, and replaced by each
     * click in the list.
     */
    private Coupon choosedCoupon;

    private ArrayList<Coupon> couponArrayList;

    private String usageScenary;



    LinearLayout blank;

    Button btn_choose_coupon;

    private Handler showMessageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String str = (String) msg.obj;
            ToastUtil.showMessage(ChooseCouponActivity.this,str);
        }
    };



    /**
     * Runs on the main thread; msg.obj is the filtered list built by doGetUserCouponList.
     */
    private Handler showCouponListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ArrayList<Coupon> couponList = (ArrayList<Coupon>) msg.obj;

            // With no matching coupons the confirm button is hidden, so the user can only leave by
            // the back button and no result is set.
            if(couponList.isEmpty()) {
                blank.setVisibility(View.VISIBLE);
                btn_choose_coupon.setVisibility(View.GONE);
            } else {

                //已有选择时，改为列表中 id 相同的那张，没有则不选
                if(choosedCoupon != null && !couponList.isEmpty()) {
                    String choosedId = choosedCoupon.getCouponUniqueId();
                    choosedCoupon = null;
                    for (Coupon coupon : couponList) {
                        if (coupon.getCouponUniqueId().equals(choosedId)) {
                            choosedCoupon = coupon;
                            break;
                        }
                    }
                }


                ListView listView = findViewById(R.id.coupon_container);
                // The adapter gets the re-matched coupon, so the selection it receives is an
                // object from this same list.
                ChooseCouponAdapter chooseCouponAdapter = new ChooseCouponAdapter(couponList,ChooseCouponActivity.this, choosedCoupon);
                chooseCouponAdapter.setOnCouponClickListener(new ChooseCouponAdapter.OnCouponClickListener() {
                    @Override
                    public void onCouponClick(Coupon coupon) {
                        choosedCoupon = coupon;
                    }
                });
                listView.setAdapter(chooseCouponAdapter);

            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_coupon_list);
        View iv_hotel_back = findViewById(R.id.iv_hotel_back);
        blank = findViewById(R.id.blank);


        iv_hotel_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btn_choose_coupon = findViewById(R.id.btn_choose_coupon);
        btn_choose_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // choosedCoupon is null if nothing was chosen or the earlier choice was not in the
                // list; the caller gets the extra either way.
                intent.putExtra("choosedCoupon", choosedCoupon);
                setResult(101, intent);
                finish();
            }
        });
    }



    //初始化数据
    private void doInitData() {
        //查询用户领取的优惠券列表，并显示

        doGetUserCouponList();
    }


    private void showMessageHandlerUser(String str) {
        Message message = new Message();
        message.obj = str;
        showMessageHandler.sendMessage(message);
    }



    private void doGetUserCouponList() {
        // Read on every load; coupons whose scenario differs from this value are left out.
        usageScenary = getIntent().getExtras().getString("usageScenary");
        // Filled inside the background callback and then handed whole to the handler, so the UI
        // never sees a half-built list.
        ArrayList<Coupon> couponList = new ArrayList<>();
        OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
        User user = SharedPreUtil.getUserInfo(this);
        okHttpUtil.setUrl(Constants.BASE_URL+"/getCouponByUserUniqueid/"+ user.getUseruniqueid());
        Request request = okHttpUtil.createPOSTMethod1();
        OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("okhttp:", "onFailure: "+ e.getMessage());
                showMessageHandlerUser("网络异常，请稍后重试");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.code() == 200) {
                    String result = response.body().string();
                    String coupons = JSONObject.parseObject(result).get("coupons").toString();
                    JSONArray jsonArray = JSON.parseArray(coupons);
                    int size = jsonArray.size();
                    for(int i =0;i<jsonArray.size();i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Coupon coupon = JSONObject.toJavaObject(jsonObject, Coupon.class);
                        // Compared case-insensitively; a coupon with a null scenario never
                        // matches.
                        if(usageScenary.equalsIgnoreCase(coupon.getUsageScenary()))
                                couponList.add(coupon);
                    }
                    Message message = new Message();
                    message.obj = couponList;
                    showCouponListHandler.sendMessage(message);
                } else {
                    // On a non-200 reply the body is closed and nothing is shown, leaving the list
                    // as it was.
                    response.close();
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        if(getIntent() != null)
             choosedCoupon = (Coupon) getIntent().getSerializableExtra("choosedCoupon");
        doInitData();
    }
}
