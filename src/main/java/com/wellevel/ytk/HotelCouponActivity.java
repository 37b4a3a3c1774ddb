/*
 * Shows the signed-in user's hotel coupons as a single-choice list and hands the choice back to
 * the caller as an activity result. On create it reads the caller's current coupon ID from the
 * intent, wires the views, then posts to the coupon endpoint; OkHttp answers on a worker thread,
 * and the filtered hotel coupons are swapped into couponList on the UI thread. The selection lives
 * in two shared fields, an ID and a list position: row taps in CouponAdapter update both, getView
 * draws from the position, and the confirm button reads the ID to build the couponUniqueid and
 * couponPrice result.
 */
package com.wellevel.ytk;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.wellevel.ytk.entity.Coupon;
import com.wellevel.ytk.entity.User;
import com.wellevel.ytk.util.Constants;
import com.wellevel.ytk.util.SharedPreUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HotelCouponActivity extends AppCompatActivity {

    private ListView listView;
    private LinearLayout layoutBlank;
    private Button btnConfirm; // ⭐ 确认按钮

    /**
     * Backing list for the adapter; it is cleared and refilled only inside runOnUiThread, so the
     * ListView reads it on the same thread that changes it.
     */
    private List<Coupon> couponList = new ArrayList<>();
    private CouponAdapter adapter;

    // 记录选中的ID
    private String currentSelectedId = "0";

    // ⭐ 记录当前选中的位置，初始为 -1 (代表都不选)
    private int currentSelectedPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) getSupportActionBar().hide();
        setContentView(R.layout.choose_coupon_list);
        // 1. 获取传进来的已选ID (为了确保初始选中状态正确)
        currentSelectedId = getIntent().getStringExtra("currentCouponId");
        // A missing extra gives null; falling back to "0" means no coupon is preselected, the same
        // value the confirm button returns for "no coupon".
        if (currentSelectedId == null) currentSelectedId = "0";
        // initViews has to run before getCouponList, because showBlank and the network callbacks
        // use listView, layoutBlank, btnConfirm and adapter, and showBlank can be called at once
        // when no user is stored.
        initViews();

        getCouponList();
    }

    private void initViews() {
        // 1. 返回按钮
        View btnBack = findViewById(R.id.image_back_button);

        // 2. 给返回按钮加点击监听器
        if (btnBack != null) {
            btnBack.setOnClickListener(v -> {
                // 点击后直接结束 Activity，回到来的地方
                finish();
            });
        }
        listView = findViewById(R.id.coupon_container);
        layoutBlank = findViewById(R.id.blank);
        btnConfirm = findViewById(R.id.btn_choose_coupon);
        View iv_hotel_back = findViewById(R.id.iv_hotel_back);

        adapter = new CouponAdapter();
        listView.setAdapter(adapter);



        // Like image_back_button, this finishes without calling setResult, so the caller gets
        // RESULT_CANCELED and no coupon data.
        iv_hotel_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 确认按钮点击事件
        btnConfirm.setOnClickListener(v -> {
            Intent resultIntent = new Intent();
            // The lookup goes by currentSelectedId, so it gives null after a deselect (ID "0") or
            // when the preselected ID is not in the loaded list.
            Coupon selectedCoupon = adapter.getSelectedCoupon();

            if (selectedCoupon != null) {
                resultIntent.putExtra("couponUniqueid", selectedCoupon.getCouponUniqueId());
                // 转换面额给外面
                double price = 0;
                // A null or non-numeric couponNum leaves price at 0 instead of failing the result;
                // for example "30" gives 30.0.
                try { price = Double.parseDouble(selectedCoupon.getCouponNum()); } catch(Exception e){e.printStackTrace();}
                resultIntent.putExtra("couponPrice", price);
            } else {
                // 没有选中的优惠券，就是不用优惠券
                resultIntent.putExtra("couponUniqueid", "0");
                resultIntent.putExtra("couponPrice", 0.0);
            }

            // RESULT_OK is sent in both branches, so the caller tells "no coupon" apart by
            // couponUniqueid "0" and couponPrice 0.0.
            setResult(RESULT_OK, resultIntent);
            finish();
        });
    }

    private void getCouponList() {
        User user = SharedPreUtil.getUserInfo(this);
        // Without a stored user ID no request is made and the blank view is shown straight away.
        if (user == null || user.getUseruniqueid() == null) { showBlank(); return; }

        String url = Constants.BASE_URL+"/getCouponByUserUniqueid/" + user.getUseruniqueid();
        // The user ID goes in the URL path; the POST body is just an empty JSON object.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), "{}");
        Request request = new Request.Builder().url(url).post(body).build();

        // enqueue runs these callbacks off the UI thread, which is why every view change below is
        // wrapped in runOnUiThread.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    Toast.makeText(HotelCouponActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    showBlank();
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status or a missing body ends in the blank view; the response is
                // closed here because its body is never read.
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        String resStr = response.body().string();
                        Log.e("CouponData", "后端返回的优惠券数据: " + resStr);
                        JSONObject resObj = JSON.parseObject(resStr);
                        // getJSONArray gives null when "coupons" is absent, which leaves newList
                        // empty and leads to the blank view.
                        JSONArray jsonArray = resObj.getJSONArray("coupons");

                        List<Coupon> newList = new ArrayList<>();

                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JSONObject obj = jsonArray.getJSONObject(i);

                                String usageScenary = obj.getString("usageScenary");
                                // Only entries whose usageScenary is "2" or "hotel" are kept; an
                                // entry with "1", for example, is dropped.
                                if ("2".equals(usageScenary) || "hotel".equals(usageScenary)) {
                                    Coupon coupon = new Coupon();
                                    coupon.setCouponUniqueId(obj.getString("couponUniqueId"));
                                    coupon.setCouponNum(obj.getString("couponNum"));
                                    coupon.setCouponName(obj.getString("couponName"));
                                    // A missing type falls back to the "无门槛" label that the row
                                    // displays.
                                    coupon.setType(obj.getString("type") != null ? obj.getString("type") : "无门槛");
                                    coupon.setExpiredTime(obj.getString("expiredTime"));
                                    coupon.setUsageScenary(usageScenary);
                                    newList.add(coupon);
                                }
                            }
                        }

                        // newList is built on the worker thread and swapped in here, so the
                        // adapter never sees a half-filled list.
                        runOnUiThread(() -> {
                            couponList.clear();
                            couponList.addAll(newList);
                            if (couponList.isEmpty()) {
                                showBlank();
                            } else {
                                layoutBlank.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);

                                // The confirm button is enabled here, once at least one coupon is
                                // on screen.
                                btnConfirm.setEnabled(true);

                                // ⭐默认不选 (设为 -1)
                                currentSelectedPosition = -1;

                                // ⭐高亮逻辑
                                // 如果返回的 ID 不是 "0" (说明之前选了优惠券)，才进行高亮
                                // 如果 ID 是 "0"，就让它保持 -1，也就是默认高亮“不使用”
                                if (currentSelectedId != null && !currentSelectedId.equals("0")) {
                                    // 带有 ID 时选中与之匹配的那张
                                    // getView reads the position and getSelectedCoupon reads the
                                    // ID. The position is that of the coupon matching the ID.
                                    for (int i = 0; i < couponList.size(); i++) {
                                        // With no match the position stays -1 while
                                        // currentSelectedId keeps the passed ID; for example, an
                                        // ID not in the list checks no row, and getSelectedCoupon
                                        // returns null.
                                        if (currentSelectedId.equals(couponList.get(i).getCouponUniqueId())) {
                                            currentSelectedPosition = i;
                                            break;
                                        }
                                    }
                                }

                                adapter.notifyDataSetChanged();
                            }
                        });

                    } catch (Exception e) { e.printStackTrace();
                        // Any failure while reading or parsing the body also falls back to the
                        // blank view.
                        runOnUiThread(() -> showBlank()); }
                } else {
                    response.close();
                    runOnUiThread(() -> showBlank());
                }
            }
        });
    }

    /**
     * The empty-state layout replaces the list when there is no user, a network failure, a bad
     * response or no hotel coupons.
     */
    private void showBlank() {
        layoutBlank.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    /**
     * Inner class, so the rows read and write the activity's couponList, currentSelectedPosition
     * and currentSelectedId directly.
     */
    class CouponAdapter extends BaseAdapter {

        /**
         * The match is by ID, not by position, and a coupon with a null ID never matches.
         */
        public Coupon getSelectedCoupon() {
            // 找不到选中的 ID 时返回 null (不使用优惠券)
            for (Coupon bean : couponList) {
                if (bean.getCouponUniqueId() != null && bean.getCouponUniqueId().equals(currentSelectedId)) {
                    return bean;
                }
            }
            return null;
        }

        @Override public int getCount() { return couponList.size(); }
        @Override public Object getItem(int position) { return couponList.get(position); }
        /**
         * Rows are identified by their position alone.
         */
        @Override public long getItemId(int position) { return position; }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every view below, the click listener included, is set again on
            // each bind and no old coupon's state carries over.
            if (convertView == null) {
                convertView = LayoutInflater.from(HotelCouponActivity.this).inflate(R.layout.item_hotel_coupon2, parent, false);
            }
            Coupon bean = couponList.get(position);

            TextView tvNum = convertView.findViewById(R.id.coupon_num);
            TextView tvName = convertView.findViewById(R.id.coupon_name);
            TextView tvType = convertView.findViewById(R.id.coupon_type);
            TextView tvTime = convertView.findViewById(R.id.coupon_expired_time);
            ImageView ivSelect = convertView.findViewById(R.id.iv_coupon_select);

            try {
                double num = Double.parseDouble(bean.getCouponNum());
                // Whole amounts lose the decimal part: "50" parses to 50.0 and shows "50", while
                // "12.5" shows "12.5"; a value that cannot be parsed is shown as received.
                if (num % 1 == 0) tvNum.setText(String.valueOf((int) num)); else tvNum.setText(String.valueOf(num));
            } catch (Exception e) { tvNum.setText(bean.getCouponNum()); }

            tvName.setText(bean.getCouponName());
            tvType.setText(bean.getType());
            tvTime.setText(bean.getExpiredTime() + " 到期");

            // ⭐ 核心逻辑：判断是否选中
            boolean isChecked = (position == currentSelectedPosition);

            // Only the row at currentSelectedPosition gets the checked image, so -1 leaves every
            // row unchecked.
            if (isChecked) {
                // 选中状态
                ivSelect.setImageResource(R.drawable.member_successd2);
            } else {
                // 未选中状态
                ivSelect.setImageResource(R.drawable.member_successd1);
            }

            // 点击事件 (实现互斥单选)
            convertView.setOnClickListener(v -> {
                // A tap on the checked row clears both fields, and a tap on another row moves both
                // to it. With row 1 checked, tapping row 1 gives -1 and "0", while tapping row 3
                // gives 3 and that coupon's ID.
                if (currentSelectedPosition == position) {
                    // 如果点了已经选中的，取消它 (变为不使用)
                    currentSelectedPosition = -1;
                    currentSelectedId = "0";
                } else {
                    // 选中新的，旧的自动取消
                    currentSelectedPosition = position;
                    currentSelectedId = bean.getCouponUniqueId();
                }
                // Redraws the visible rows so the previously checked row loses its mark.
                notifyDataSetChanged(); // 刷新界面
            });
            return convertView;
        }
    }
}
