/*
 * Shows the signed-in user's hotel orders in a pull-to-refresh list, where each row can open the
 * hotel details, the order details, the cashier or a cancel flow. getHotelOrderList posts the
 * user's unique id to the order endpoint on OkHttp's worker thread. It parses the reply's "data"
 * array into HotelOrderBean objects and uses runOnUiThread to fill the adapter or show the empty
 * layout. The list is fetched from onCreate, onNewIntent, onResume, pull-to-refresh and after a
 * successful cancel. Payment-result extras on the current Intent produce one toast and are then
 * removed.
 */
package com.wellevel.ytk;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.wellevel.ytk.adapter.HotelOrderAdapter;
import com.wellevel.ytk.entity.HotelOrderBean;
import com.wellevel.ytk.entity.SystemSet;
import com.wellevel.ytk.entity.User;
import com.wellevel.ytk.util.Constants;
import com.wellevel.ytk.util.SharedPreUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HotelOrderActivity extends AppCompatActivity {

    /**
     * One client instance serves both the list request and the cancel request, so both share its
     * connection pool and dispatcher threads.
     */
    private OkHttpClient httpClient = new OkHttpClient();
    private RecyclerView rvOrderList;
    private LinearLayout llEmptyOrder;
    private SwipeRefreshLayout swipeRefreshLayout;
    private HotelOrderAdapter adapter;
    private JSONObject currentOrderData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has its own back control (tv_order_back), so the action bar is hidden before
        // the content is set.
        if (getSupportActionBar() != null) getSupportActionBar().hide();
        setContentView(R.layout.activity_hotel_order);
        // Views and the adapter must exist before getHotelOrderList runs, because its logged-in
        // callbacks use swipeRefreshLayout, rvOrderList and adapter without null checks.
        initViews();

        // 在页面创建时处理支付回调状态
        handlePaymentResult(getIntent());

        // onResume runs right after onCreate and fetches again, and each reply simply redraws the
        // list from its own data.
        getHotelOrderList();
    }

    // 收到新的 Intent（如支付结果回传）时触发
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent() would keep returning the original launch Intent rather
        // than this one.
        setIntent(intent); // 替换为最新的 Intent

        handlePaymentResult(intent);

        getHotelOrderList(); // 静默刷新列表
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, for example after coming back from the cashier or
        // the order detail page, so a status changed there is reloaded.
        getHotelOrderList(); // 默认加载
    }

    // ==========================================
    // 统一处理支付结果的酒店订单版 Toast
    // ==========================================
    private void handlePaymentResult(Intent intent) {
        // A toast appears only when the Intent carries the isPaySuccess key, so a plain launch
        // with no payment extras shows nothing.
        if (intent == null) return;

        if (intent.hasExtra("isPaySuccess")) {
            // hasExtra has already confirmed the key, so the true default is used only if the
            // stored value is not a boolean.
            boolean isPaySuccess = intent.getBooleanExtra("isPaySuccess", true); // 默认true

            if (!isPaySuccess) {
                // 支付失败（超时、取消、异常等）
                String errorMsg = intent.getStringExtra("payErrorMsg");
                // On failure, payErrorMsg is shown when it is non-null and non-empty, and
                // otherwise a generic prompt to finish paying the pending order.
                if (errorMsg != null && !errorMsg.isEmpty()) {
                    Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(this, "订单待支付，请尽快完成付款", Toast.LENGTH_LONG).show();
                }
            } else {
                // 支付成功
                Toast.makeText(this, "支付成功！", Toast.LENGTH_SHORT).show();
            }

            // 阅后即焚，清理避免重复触发
            intent.removeExtra("isPaySuccess");
            // With both extras gone, a later call with this same Intent finds no isPaySuccess key
            // and shows no second toast.
            intent.removeExtra("payErrorMsg");
        }
    }

    /**
     * Binds the back button, the pull-to-refresh trigger, the list and the four row callbacks, and
     * must run before the first fetch.
     */
    private void initViews() {
        findViewById(R.id.tv_order_back).setOnClickListener(v -> finish());
        rvOrderList = findViewById(R.id.rv_order_list);
        llEmptyOrder = findViewById(R.id.ll_empty_order);

        // 1. 绑定 SwipeRefreshLayout 控件
        swipeRefreshLayout = findViewById(R.id.swipe_refresh);

        swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#1890FF"));
        // 2. 设置下拉刷新监听事件
        swipeRefreshLayout.setOnRefreshListener(() -> getHotelOrderList());

        rvOrderList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is created once and refilled through setData on each fetch, never replaced.
        adapter = new HotelOrderAdapter(this);
        rvOrderList.setAdapter(adapter);

        adapter.setOnOrderItemClickListener(new HotelOrderAdapter.OnOrderItemClickListener() {

            @Override
            public void onImageClick(HotelOrderBean bean) {
                // Tapping the image or the hotel name builds the same Intent to
                // HotelDetailActivity, passing the bean's check-in and check-out values under the
                // checkInMs and checkOutMs keys.
                Intent intent = new Intent(HotelOrderActivity.this, HotelDetailActivity.class);
                intent.putExtra("hotelId", bean.getHotelId());
                intent.putExtra("checkInMs", bean.getCheckInDate());
                intent.putExtra("checkOutMs", bean.getCheckOutDate());
                intent.putExtra("hotelName", bean.getHotelName());
                intent.putExtra("hotelAddress", bean.getHotelAddress());
                intent.putExtra("pictureUrl", bean.getPictureUrl());
                startActivity(intent);
            }

            @Override
            public void onHotelNameClick(HotelOrderBean bean) {
                Intent intent = new Intent(HotelOrderActivity.this, HotelDetailActivity.class);
                intent.putExtra("hotelId", bean.getHotelId());
                intent.putExtra("checkInMs", bean.getCheckInDate());
                intent.putExtra("checkOutMs", bean.getCheckOutDate());

                intent.putExtra("hotelName", bean.getHotelName());
                intent.putExtra("hotelAddress", bean.getHotelAddress());
                intent.putExtra("pictureUrl", bean.getPictureUrl());

                startActivity(intent);
            }

            @Override
            public void onDetailClick(HotelOrderBean bean) {
                // The order detail page receives the address and picture under "address" and
                // "pictures", not under the hotelAddress and pictureUrl keys the other targets
                // get, and bedType falls back to an empty string.
                Intent intent = new Intent(HotelOrderActivity.this, HotelOrderDetailActivity.class);
                intent.putExtra("orderNo", bean.getCustomerOrderNo());
                intent.putExtra("hotelName", bean.getHotelName());
                intent.putExtra("address", bean.getHotelAddress());
                intent.putExtra("pictures", bean.getPictureUrl());
                intent.putExtra("roomTypeName", bean.getRoomTypeName());
                intent.putExtra("bedType", bean.getBedTypeName() != null ? bean.getBedTypeName() : "");
                startActivity(intent);
            }

            @Override
            public void onPayClick(HotelOrderBean bean) {
                Intent intent = new Intent(HotelOrderActivity.this, CashierActivity.class);
                intent.putExtra("orderNo", bean.getCustomerOrderNo());
                // The amount travels as a string built from the local payable amount, so the
                // cashier has to parse it back into a number.
                intent.putExtra("amount", String.valueOf(bean.getLocalPayableAmount()));
                intent.putExtra("hotelId", bean.getHotelId());
                intent.putExtra("hotelName", bean.getHotelName());
                // Each nullable text field is replaced with "" so the cashier gets a string under
                // every key, and cancelPolicyType is likewise sent as a string.
                intent.putExtra("hotelAddress", bean.getHotelAddress() != null ? bean.getHotelAddress() : "");
                intent.putExtra("pictureUrl", bean.getPictureUrl() != null ? bean.getPictureUrl() : "");
                intent.putExtra("checkInMs", bean.getCheckInDate());
                intent.putExtra("checkOutMs", bean.getCheckOutDate());
                intent.putExtra("payExpireTime", bean.getPayExpireTime());
                intent.putExtra("roomName", bean.getRoomTypeName() != null ? bean.getRoomTypeName() : "");
                intent.putExtra("bedType", bean.getBedTypeName() != null ? bean.getBedTypeName() : "");
                intent.putExtra("cancelPolicyType", String.valueOf(bean.getCancelPolicyType()));
                intent.putExtra("guestName", bean.getGuestNames() != null ? bean.getGuestNames() : "");
                intent.putExtra("contactName", bean.getContactName() != null ? bean.getContactName() : "");
                intent.putExtra("contactPhone", bean.getContactPhone() != null ? bean.getContactPhone() : "");
                // Any exception while reading the room count falls back to "1", so a roomNum value
                // is always sent.
                try {
                    intent.putExtra("roomNum", String.valueOf(bean.getRoomNum()));
                } catch (Exception e) {
                    intent.putExtra("roomNum", "1");
                }
                startActivity(intent);
            }

            @Override
            public void onCancelClick(HotelOrderBean bean) {
                String msg;
                // Status 0 or 1 gets the direct-cancel wording (no payment needed after
                // cancelling), and any other status is worded as a request that the hotel's cancel
                // policy will assess. The same 0/1 test chooses the progress text and the success
                // toast, so all three must stay in step.
                if (bean.getOrderStatus() == 1 || bean.getOrderStatus() == 0) {
                    msg = "是否确认取消订单 " + bean.getCustomerOrderNo() + "？取消后无需支付。";
                } else {
                    msg = "是否申请取消订单 " + bean.getCustomerOrderNo() + "？\n具体将按酒店取消政策核损。";
                }

                new AlertDialog.Builder(HotelOrderActivity.this)
                        .setTitle("温馨提示")
                        .setMessage(msg)
                        .setPositiveButton("确认", (dialog, which) -> {
                            // The dialog cannot be dismissed by the user, which blocks further
                            // taps until the request ends in success, failure or error.
                            ProgressDialog progressDialog = new ProgressDialog(HotelOrderActivity.this);
                            progressDialog.setMessage((bean.getOrderStatus() == 1 || bean.getOrderStatus() == 0) ? "正在取消订单..." : "提交取消申请...");
                            progressDialog.setCancelable(false);
                            progressDialog.show();

                            JSONObject params = new JSONObject();
                            // The request body carries only customerOrderNo.
                            params.put("customerOrderNo", bean.getCustomerOrderNo());

                            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.toJSONString());
                            Request request = new Request.Builder()
                                    .url(Constants.BASE_URL + "/hotel/cancelOrder")
                                    .post(body).build();

                            // Enqueued callbacks run on an OkHttp worker thread, so every toast,
                            // dialog and list change is posted with runOnUiThread.
                            httpClient.newCall(request).enqueue(new okhttp3.Callback() {
                                @Override public void onFailure(okhttp3.Call call, IOException e) {
                                    runOnUiThread(() -> {
                                        progressDialog.dismiss();
                                        Toast.makeText(HotelOrderActivity.this, "网络异常，操作失败", Toast.LENGTH_SHORT).show();
                                    });
                                }
                                @Override public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                                    // The dialog is dismissed before the body is read, so it
                                    // closes for every HTTP response whether or not parsing
                                    // succeeds.
                                    runOnUiThread(() -> progressDialog.dismiss());
                                    if (response.isSuccessful() && response.body() != null) {
                                        try {
                                            // string() reads the whole body and closes it, which
                                            // is why only the else branch calls close.
                                            String resStr = response.body().string();
                                            com.alibaba.fastjson.JSONObject resObj = com.alibaba.fastjson.JSON.parseObject(resStr);

                                            // getBooleanValue gives false when "success" is
                                            // missing, so such a reply goes to the msg branch.
                                            if (resObj.getBooleanValue("success")) {
                                                runOnUiThread(() -> {
                                                    Toast.makeText(HotelOrderActivity.this, (bean.getOrderStatus() == 1 || bean.getOrderStatus() == 0) ? "订单已取消" : "取消申请提交成功", Toast.LENGTH_SHORT).show();

                                                    // 重新拉取订单列表
                                                    getHotelOrderList();
                                                });
                                            } else {
                                                String errorMsg = resObj.getString("msg");
                                                // The server's msg is shown when present, and a
                                                // generic failure text is used when it is absent.
                                                runOnUiThread(() -> Toast.makeText(HotelOrderActivity.this, errorMsg != null ? errorMsg : "操作失败", Toast.LENGTH_LONG).show());
                                            }
                                        } catch (Exception e) {
                                            // Any exception while reading or parsing, such as a
                                            // body that is not JSON, ends here with a parse-error
                                            // toast and no reload.
                                            e.printStackTrace();
                                            runOnUiThread(() -> Toast.makeText(HotelOrderActivity.this, "数据解析异常", Toast.LENGTH_SHORT).show());
                                        }
                                    } else {
                                        response.close();
                                        runOnUiThread(() -> Toast.makeText(HotelOrderActivity.this, "服务器响应异常", Toast.LENGTH_SHORT).show());
                                    }
                                }
                            });
                        })
                        .setNegativeButton("取消", null).show();
            }
        });
    }

    /**
     * Fetches the order list for the stored user, and every outcome stops the refresh spinner and
     * chooses between the list and the empty layout.
     */
    private void getHotelOrderList() {

        User user = SharedPreUtil.getUserInfo(this);
        SystemSet systemSet = SharedPreUtil.getSysSet(this);
        // The user counts as logged in only when a stored user has a non-blank unique id, a stored
        // system setting reports registered, and Constants.if_login is true. Failing any one of
        // these shows the empty state without sending a request.
        boolean isLoggedIn = user != null && user.getUseruniqueid() != null && !user.getUseruniqueid().trim().isEmpty() && systemSet != null && systemSet.isRegisted() && Constants.if_login;

        // 1. 判断是否登录
        if (!isLoggedIn) {

            // 未登录：停止刷新动画并显示空状态
            runOnUiThread(() -> {
                // The null guards let this branch run even before the views are bound, and
                // clearing the adapter keeps a signed-out user from seeing earlier rows.
                if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(false);
                if (adapter != null) adapter.setData(new ArrayList<>());
                if (rvOrderList != null) rvOrderList.setVisibility(View.GONE);
                if (llEmptyOrder != null) llEmptyOrder.setVisibility(View.VISIBLE);
            });
            return;
        }

        // 2. 组装 JSON 请求参数
        JSONObject params = new JSONObject();
        // Only this id is sent, with no paging or filter fields, so the reply holds whatever list
        // the server returns for it.
        params.put("useruniqueid", user.getUseruniqueid());

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.toJSONString());

        Request request = new Request.Builder()
                .url(Constants.BASE_URL + "/hotel/getOrderByUseruniqueid")
                .post(body)
                .build();

        httpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override public void onFailure(okhttp3.Call call, IOException e) {
                runOnUiThread(() -> {
                    // A network failure hides the list and shows the empty layout but leaves the
                    // adapter's previous rows in place.
                    swipeRefreshLayout.setRefreshing(false);
                    rvOrderList.setVisibility(View.GONE);
                    llEmptyOrder.setVisibility(View.VISIBLE);
                    Toast.makeText(HotelOrderActivity.this, "网络异常，无法获取订单", Toast.LENGTH_SHORT).show();
                });
            }

            @Override public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        String resStr = response.body().string();
                        JSONObject resObj = JSON.parseObject(resStr);
                        Log.e("YTK_DEBUG", "服务器返回的原始数据: " + resStr);
                        if (resObj.getBooleanValue("success")) {
                            // 拿到转换后的实体类数组
                            String dataStr = resObj.getString("data");

                            List<HotelOrderBean> orderList = JSON.parseArray(dataStr, HotelOrderBean.class);

                            // 切回主线程刷新 UI
                            runOnUiThread(() -> {
                                swipeRefreshLayout.setRefreshing(false);
                                // A null or empty list shows the empty layout without calling
                                // setData, so the adapter keeps its older rows, only hidden.
                                if (orderList != null && !orderList.isEmpty()) {
                                    adapter.setData(orderList);
                                    rvOrderList.setVisibility(View.VISIBLE);
                                    llEmptyOrder.setVisibility(View.GONE);
                                } else {
                                    // 没订单，显示空状态
                                    rvOrderList.setVisibility(View.GONE);
                                    llEmptyOrder.setVisibility(View.VISIBLE);
                                }
                            });
                        } else {
                            // 后端返回 success=false，显示空状态并提示
                            String msg = resObj.getString("msg");
                            runOnUiThread(() -> {
                                swipeRefreshLayout.setRefreshing(false);
                                rvOrderList.setVisibility(View.GONE);
                                llEmptyOrder.setVisibility(View.VISIBLE);
                                Toast.makeText(HotelOrderActivity.this, msg != null ? msg : "获取订单列表失败", Toast.LENGTH_SHORT).show();
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(() -> {
                            swipeRefreshLayout.setRefreshing(false);
                            rvOrderList.setVisibility(View.GONE);
                            llEmptyOrder.setVisibility(View.VISIBLE);
                            Toast.makeText(HotelOrderActivity.this, "数据解析异常，请检查后端数据", Toast.LENGTH_LONG).show();
                        });
                    }
                } else {
                    // HTTP 状态码异常
                    response.close();
                    runOnUiThread(() -> {
                        swipeRefreshLayout.setRefreshing(false);
                        rvOrderList.setVisibility(View.GONE);
                        llEmptyOrder.setVisibility(View.VISIBLE);
                        // The toast includes the HTTP status, so a 500 reply shows 500 after the
                        // text.
                        Toast.makeText(HotelOrderActivity.this, "服务器响应异常，状态码：" + response.code(), Toast.LENGTH_LONG).show();
                    });
                }
            }
        });

    }
}
