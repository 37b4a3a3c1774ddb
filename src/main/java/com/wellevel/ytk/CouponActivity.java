/*
 * Fetches the logged-in user's coupons from the server and lists them, or shows a blank
 * placeholder when there are none. onCreate sets up the header, then doGetUserCouponList reads the
 * user from SharedPreUtil, builds a POST request through the OkHttpUtils singleton and enqueues
 * it. OkHttp runs the callback on a background thread, so no views are touched there. Instead, the
 * parsed list and any error text are sent as Message objects to two Handlers owned by the
 * activity, whose handleMessage sets the adapter or shows the toast on the main thread.
 */
package com.wellevel.ytk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.wellevel.ytk.adapter.CouponAdapter;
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

public class CouponActivity extends AppCompatActivity {
    LinearLayout blank;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_list);
        this.blank = findViewById(R.id.blank);
        TextView tv_head_title = findViewById(R.id.tv_head_title);
        tv_head_title.setText("我的卡券");
        //返回键
        View backButton = findViewById(R.id.image_back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        doGetUserCouponList();
    }



    /**
     * The list is created here and filled inside the callback, then handed over whole in a single
     * Message; this thread does not read it after enqueue returns.
     */
    private void doGetUserCouponList(){
        ArrayList<Coupon> couponArrayList = new ArrayList<>();
        OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
        User user = SharedPreUtil.getUserInfo(this);
        // The user's unique id becomes the last path segment: BASE_URL +
        // "/getCouponByUserUniqueid/" + id.
        okHttpUtil.setUrl(Constants.BASE_URL+"/getCouponByUserUniqueid/"+user.getUseruniqueid());
        Request myFirstReq = okHttpUtil.createPOSTMethod1();
        OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();

        okHttpClient.newCall(myFirstReq).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failures are logged and a message is shown to the user. Neither the list nor
                // the blank view changes.
                Log.d("okhttp:", "onFailure: "+e.getMessage());
                showMessageHandlerUser("加载失败");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any non-200 reply is closed and reported to the user with a message.
                if (response.code()==200){
                    String responseInfo = response.body().string();
                    // The body can be read only once as a string; the "coupons" field of the
                    // top-level object is turned back into text and then parsed again as a JSON
                    // array.
                    String clist =  JSONObject.parseObject(responseInfo).get("coupons").toString();

                    JSONArray jsonArray = JSON.parseArray(clist);
                    jsonArray.size();
                    for(int i = 0; i < jsonArray.size(); i++) {
                        JSONObject temp = jsonArray.getJSONObject(i);
                        // fastjson maps each array element onto a Coupon by field name, and the
                        // server's order is kept.
                        Coupon coupon = JSONObject.toJavaObject(temp, Coupon.class);
                       //向list中添加优惠券对象
                        couponArrayList.add(coupon);
                    }
                    Message message = new Message();
                    message.obj = couponArrayList;
                    showCouponListHandler.sendMessage(message);
                } else {
                    response.close();
                    showMessageHandlerUser("加载失败");
                }
            }
        });
    }
    private  void showMessageHandlerUser(String str){

        Message message = new Message();
        message.obj = str;
        showMessageHandler.sendMessage(message);

    }

    /**
     * The Handler is built in a field initializer, so it binds to the looper of the thread
     * constructing the activity, which is the main thread; toasts therefore run on the UI thread.
     */
    private Handler showMessageHandler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            String temp = (String) msg.obj;
            ToastUtil.showMessage(CouponActivity.this, temp);
        }
    };

    private  Handler showCouponListHandler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            ArrayList<Coupon> couponArrayList= (ArrayList<Coupon>) msg.obj;

            // If the server returns an empty array, the blank layout is shown and the ListView
            // gets no adapter.
            if (couponArrayList.isEmpty())
                CouponActivity.this.blank.setVisibility(View.VISIBLE);
            else{

            CouponAdapter couponAdapter = new CouponAdapter(couponArrayList,CouponActivity.this);
            ListView coupon_container = findViewById(R.id.coupon_container);
            coupon_container.setAdapter(couponAdapter);

            }

        }
    };

}
