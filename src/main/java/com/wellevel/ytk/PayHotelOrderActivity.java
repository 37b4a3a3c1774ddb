/*
 * Collects a hotel booking from the intent extras, lets the user set the room count and a coupon,
 * creates the order on the server and then launches payment. The extras become price, night and
 * stock fields in initData. initViews builds the screen, and the room count decides both the
 * displayed total and how many guest-name rows exist. Submitting checks the names and the phone,
 * opens the pay-way dialog, and calls submitOrderAndPay, which posts JSON and sends the reply to
 * WeChat (mini program or app pay) or Alipay (URL scheme or SDK). Every payment outcome, whether
 * from the broadcast receiver, the handler or a launch failure, ends in jumpToOrderList, which
 * opens the order list and finishes this screen.
 */
package com.wellevel.ytk;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.wellevel.ytk.entity.User;
import com.wellevel.ytk.util.Constants;
import com.wellevel.ytk.util.PayResult;
import com.wellevel.ytk.util.PayWayDialog;
import com.wellevel.ytk.util.SharedPreUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PayHotelOrderActivity extends AppCompatActivity {
    /**
     * Message.what tag shared by the Alipay background thread and mHandler. The handler ignores
     * messages with any other value.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Static, so it is shared by every instance of this activity and the 1.5 s double-click window
     * carries across instances.
     */
    private static long lastClickTime;

    /**
     * Selling price of one room for one night. It feeds both the displayed total and orderAmount.
     */
    private double singlePrice = 0.0;
    /**
     * Original price of one room for one night, used only for actualAmount. It falls back to
     * singlePrice when the extra is missing.
     */
    private double rawSinglePrice = 0.0;
    private int nightCount = 1;
    private int roomCount = 1;
    /**
     * Subtracted once from the whole total, not per room or per night.
     */
    private double couponDiscount = 0.0;
    private TextView tvCouponSelect;
    private TextView tvTotalPrice;
    private EditText etRoomCount;
    /**
     * Upper bound for the room count. It stays 10 when the stock extra is missing or not all
     * digits.
     */
    private int maxStock = 10;
    /**
     * "0" means no coupon is chosen. The coupon page can return null, so each place that reads
     * this field maps null back to "0".
     */
    private String couponUniqueid = "0";
    /**
     * Epoch milliseconds read in initViews. A value of 0 means the extra was absent, and
     * submitOrderAndPay refuses to go on in that case.
     */
    private long checkInMs;
    private long checkOutMs;
    /**
     * Set only after the server accepts an order. Every later submit is then redirected to the
     * order list instead of creating a second order.
     */
    private boolean isOrderCreated = false;
    private ProgressDialog progressDialog;
    private String pictureUrl; // 酒店图片URL
    private String hotelAddress; // 酒店地址
    /**
     * One EditText per room, where index i is guest i+1. This list must stay index-aligned with
     * the children of ll_guest_container.
     */
    private List<EditText> guestEditTexts = new ArrayList<>();
    /**
     * Written by the WeChat receiver, the Alipay handler and the launch-failure paths, then passed
     * on to jumpToOrderList.
     */
    private boolean isPaySuccess;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.activity_pay_hotel_order);

        // 注册本地广播
        LocalBroadcastManager.getInstance(this).registerReceiver(wxPayReceiver, new IntentFilter("com.wellevel.ytk.WXPAY_RESULT"));

        findViewById(R.id.iv_order_back).setOnClickListener(v -> finish());

        // Must run before initViews, because initViews calls updateTotalPrice and clamps against
        // maxStock, both of which depend on the values parsed here.
        initData();
        initViews();
    }


    private void initData() {
        nightCount = getIntent().getIntExtra("nightCount", 1);
        pictureUrl = getIntent().getStringExtra("pictureUrl"); // 接收图片URL
        hotelAddress = getIntent().getStringExtra("hotelAddress"); // 接收酒店地址


        // 价格以 String 接收，再手动转 Double
        try {
            String priceStr = getIntent().getStringExtra("price");
            if (priceStr != null && !priceStr.isEmpty()) {
                // A non-numeric string throws NumberFormatException, which the catch below
                // handles.
                singlePrice = Double.parseDouble(priceStr);
            }

            String rawStr = getIntent().getStringExtra("rawPrice");
            if (rawStr != null && !rawStr.isEmpty()) {
                rawSinglePrice = Double.parseDouble(rawStr);
            } else {
                // For example, price "299.5" with no rawPrice gives 299.5 for both fields.
                rawSinglePrice = singlePrice; // 如果没传原价，就等于现价
            }
        } catch (Exception e) {
            // 转换失败时价格置零
            singlePrice = 0.0;
            rawSinglePrice = 0.0;
            // finish only schedules the close. onCreate still continues into initViews with zero
            // prices.
            finish(); // 价格都没有没法下单，直接关闭页面
        }

        // 库存以 String 接收
        String stockStr = getIntent().getStringExtra("stock");
        // The \d+ pattern rejects empty, negative and decimal strings, so those keep the default
        // of 10.
        if (stockStr != null && stockStr.matches("\\d+")) {
            // 如果是纯数字，才进行转换
            maxStock = Integer.parseInt(stockStr);
        }
    }

    private void initViews() {
        TextView tvHotelName = findViewById(R.id.tv_order_hotel_name);
        TextView tvRoomName = findViewById(R.id.tv_order_room_name);
        TextView tvInDate = findViewById(R.id.tv_order_in_date);
        TextView tvOutDate = findViewById(R.id.tv_order_out_date);
        TextView tvNights = findViewById(R.id.tv_order_nights);
        TextView tvBreakfast = findViewById(R.id.tv_order_breakfast);
        TextView tvCancelRule = findViewById(R.id.tv_order_cancel_rule);
        tvTotalPrice = findViewById(R.id.tv_order_total_price);
        // The first call creates the single row for roomCount 1.
        updateGuestViews(roomCount);
        // 接收数据并直接显示
        checkInMs = getIntent().getLongExtra("checkInMs", 0);
        checkOutMs = getIntent().getLongExtra("checkOutMs", 0);
        // Reads the same extra as initData, so the value does not change.
        nightCount = getIntent().getIntExtra("nightCount", 1);

        tvHotelName.setText(getIntent().getStringExtra("hotelName") != null ? getIntent().getStringExtra("hotelName") : "酒店名称");
        tvRoomName.setText(getIntent().getStringExtra("roomName") != null ? getIntent().getStringExtra("roomName") : "");
        tvNights.setText(nightCount + "晚");

        // 从时间戳格式化显示日期 (如: 05月04日)
        if (checkInMs > 0 && checkOutMs > 0) {
            SimpleDateFormat displaySdf = new SimpleDateFormat("MM月dd日", Locale.getDefault());
            tvInDate.setText(displaySdf.format(new Date(checkInMs)));
            tvOutDate.setText(displaySdf.format(new Date(checkOutMs)));
        }

        // 早餐与取消政策 (直接显示)
        String bf = getIntent().getStringExtra("breakfast");
        tvBreakfast.setText(bf != null ? bf : "无早餐");

        String rule = getIntent().getStringExtra("cancelRule");
        tvCancelRule.setText(rule != null ? rule : "订单预订成功后不可取消");

        // 房间数量逻辑
        TextView tvMinus = findViewById(R.id.tv_room_minus);
        TextView tvPlus = findViewById(R.id.tv_room_plus);
        etRoomCount = findViewById(R.id.et_room_count);

        // Stops at 1. The setText call fires the TextWatcher below, which recalculates the price
        // and the guest rows.
        tvMinus.setOnClickListener(v -> {
            if (roomCount > 1) {
                roomCount--;
                etRoomCount.setText(String.valueOf(roomCount));
            }
        });

        tvPlus.setOnClickListener(v -> {
            // Capped at maxStock, for example no more than 10 when no stock extra was given.
            if (roomCount < maxStock) {
                roomCount++;
                etRoomCount.setText(String.valueOf(roomCount));
            } else {
                Toast.makeText(this, "没有房间了", Toast.LENGTH_SHORT).show();
            }
        });

        etRoomCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clamps whatever was typed into the range 1..maxStock. For example, "0" becomes
                // "1", and "15" with maxStock 10 becomes "10" plus a toast.
                String input = s.toString();
                if (!input.isEmpty()) {
                    try {
                        int inputCount = Integer.parseInt(input);
                        if (inputCount < 1) {
                            roomCount = 1;
                            // setText re-enters afterTextChanged. The second pass sees "1", which
                            // is in range, so the recursion stops after one extra round.
                            etRoomCount.setText("1");
                            etRoomCount.setSelection(1);
                        } else if (inputCount > maxStock) {
                            roomCount = maxStock;
                            // The same re-entry happens here, and the second pass takes the else
                            // branch with maxStock.
                            etRoomCount.setText(String.valueOf(maxStock));
                            etRoomCount.setSelection(String.valueOf(maxStock).length());
                            Toast.makeText(PayHotelOrderActivity.this, "没有房间了", Toast.LENGTH_SHORT).show();
                        } else {
                            roomCount = inputCount;
                        }
                    } catch (Exception e) {
                        // A digit string too long for int lands here. roomCount becomes 1 while
                        // the field keeps the typed text.
                        roomCount = 1;
                    }
                } else {
                    // A blank field counts as one room but is not refilled, so the user can keep
                    // typing.
                    roomCount = 1;
                }
                // Price is updated before rows. Both read roomCount as just clamped.
                updateTotalPrice();
                updateGuestViews(roomCount);
            }
        });

        // 优惠券点击跳转逻辑
        LinearLayout llCoupon = findViewById(R.id.ll_coupon);
        tvCouponSelect = findViewById(R.id.tv_coupon_select);
        llCoupon.setOnClickListener(v -> {
            Intent intent = new Intent(this, HotelCouponActivity.class);
            // 为 null 时传默认值 "0"
            String currentId = (couponUniqueid == null) ? "0" : couponUniqueid;
            intent.putExtra("currentCouponId", currentId);
            // Request code 1001 is the one onActivityResult matches.
            startActivityForResult(intent, 1001);
        });

        // 初始化价格显示
        updateTotalPrice();
        // The guest rows already match roomCount here, so this call changes nothing.
        updateGuestViews(roomCount);
        Button btnSubmit = findViewById(R.id.btn_submit_order);
        EditText etPhone = findViewById(R.id.et_phone);

        // 如果缓存里有用户信息，自动填入手机号
        com.wellevel.ytk.entity.User user = com.wellevel.ytk.util.SharedPreUtil.getUserInfo(this);
        // Pre-fills the phone from the cached user and puts the cursor at the end.
        if (user != null && !android.text.TextUtils.isEmpty(user.getTel())) {
            String tel = user.getTel().trim();
            etPhone.setText(tel);
            etPhone.setSelection(tel.length());
        }

        btnSubmit.setOnClickListener(v -> {
            // Any click within 1.5 s of the last accepted click is dropped.
            if (isFastClick()) return;

            // 1. 读取并校验所有入住人姓名
            JSONArray guestArray = new JSONArray(); // 准备装名字的容器
            // Checks the rows in order, and the first invalid one stops submission with a toast
            // naming its 1-based number.
            for (int i = 0; i < guestEditTexts.size(); i++) {
                String gName = guestEditTexts.get(i).getText().toString().trim();

                // 统一把圆点符号和日文中点替换为标准中点·
                gName = gName.replace("•", "·").replace("・", "·");

                // 校验规则：
                // 1. \\u4E00-\\u9FA5 是汉字范围
                // 2. 允许替换过的 · 符号
                // 3. {2,15} 限制长度最少2位，最多15位
                if (gName.isEmpty() || !gName.matches("^[\\u4E00-\\u9FA5·]{2,15}$")) {
                    Toast.makeText(this, "请输入正确的入住人" + (i + 1) + "姓名", Toast.LENGTH_SHORT).show();
                    return;
                }
                guestArray.add(gName);
            }

            // 2. 提取联系人手机号，并做中国大陆号码校验
            String phone = etPhone.getText().toString().trim();
            // 1开头，第2位是3-9的数字，总长度必须是11位
            if (phone.isEmpty() || !phone.matches("^1[3-9]\\d{9}$")) {
                Toast.makeText(this, "请输入正确的11位手机号码", Toast.LENGTH_SHORT).show();
                return;
            }
            // The validated names and phone travel with the dialog, so they are not read again at
            // payment time.
            showPayWayDialog(guestArray, phone);
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful coupon result with data changes the discount. Cancelling the coupon
        // page keeps the previous coupon.
        if (requestCode == 1001 && resultCode == RESULT_OK && data != null) {
            // Defaults to 0 when the extra is missing, which falls into the reset branch below.
            couponDiscount = data.getDoubleExtra("couponPrice", 0);
            // 接收优惠券页面传回来的唯一标识
            couponUniqueid = data.getStringExtra("couponUniqueid");

            if (couponDiscount > 0) {
                // 如果是整数，显示整数即可；如果是小数，保留原样
                if (couponDiscount % 1 == 0) {
                    tvCouponSelect.setText("-¥" + (int) couponDiscount);
                } else {
                    tvCouponSelect.setText("-¥" + couponDiscount);
                }
                tvCouponSelect.setTextColor(Color.parseColor("#FF4D4F"));
            } else {
                // A zero discount restores the placeholder text and grey colour.
                tvCouponSelect.setText("选择优惠券");
                tvCouponSelect.setTextColor(Color.parseColor("#999999"));
            }
            updateTotalPrice();
        }
    }

    /**
     * 支付方式弹窗
     */
    private void showPayWayDialog(JSONArray guestArray, String phone) {
        // 1. 加载布局文件
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_pay, null);

        // 2. 显示微信支付选项
        dialogView.findViewById(R.id.ll_pay_weichat).setVisibility(View.VISIBLE);

        // 3. 显示数字不带 ¥ 的价格
        TextView tvPayMoney = dialogView.findViewById(R.id.pay_money);
        // Copies the already formatted total, for example "579.00", so the dialog shows the same
        // figure as the page.
        tvPayMoney.setText(tvTotalPrice.getText().toString());

        // 4. 初始化选中状态图标
        ImageView ivAliSelect = dialogView.findViewById(R.id.iv_buy_alipay_select);
        ImageView ivWxSelect = dialogView.findViewById(R.id.iv_buy_weichat_select);

        // 默认选中支付宝 (type = 2)
        final int[] selectedPayType = {2};
        ivAliSelect.setImageResource(R.drawable.member_successd2);
        ivWxSelect.setImageResource(R.drawable.member_successd1);

        // 5. 实例化公用弹窗，传入可点击控件的 id 数组
        PayWayDialog payDialog = new PayWayDialog(this, dialogView, new int[]{
                R.id.tv_cancel, R.id.ll_pay_ali, R.id.ll_pay_weichat, R.id.tv_confirm
        });

        // 6. 根据点击的 View 判断点了哪里
        payDialog.setOnBottomItemClickListener((dialog, view) -> {
            // The ids handled here are the ones passed to PayWayDialog above.
            int id = view.getId();

            if (id == R.id.tv_cancel) {
                dialog.dismiss();
            } else if (id == R.id.ll_pay_ali) {
                selectedPayType[0] = 2;
                ivAliSelect.setImageResource(R.drawable.member_successd2);
                ivWxSelect.setImageResource(R.drawable.member_successd1);
            } else if (id == R.id.ll_pay_weichat) {
                selectedPayType[0] = 1;
                ivAliSelect.setImageResource(R.drawable.member_successd1);
                ivWxSelect.setImageResource(R.drawable.member_successd2);
            } else if (id == R.id.tv_confirm) {
                // The dialog is closed before the request starts, so only the progress dialog
                // stays on screen.
                dialog.dismiss();
                // 1 为微信，2 为支付宝
                submitOrderAndPay(selectedPayType[0], guestArray, phone);
            }
        });

        // 7. 弹窗显示在屏幕下方
        payDialog.bottmShow();
    }

    /**
     * 提交订单并发起支付
     */
    private void submitOrderAndPay(int payType, JSONArray guestArray, String phone) {
        // 1. 防重：订单已生成时直接拦截
        if (isOrderCreated) {
            // The order already exists on the server, so the user is sent to the order list with
            // isPaySuccess false instead of posting again.
            Toast.makeText(this, "订单已生成，请前往订单列表完成支付", Toast.LENGTH_SHORT).show();
            jumpToOrderList(false);
            return;
        }

        // 2. 校验凭证
        User u = SharedPreUtil.getUserInfo(this);
        // Without a user unique id the order cannot be tied to a user, so the login screen opens
        // and submission stops.
        if (u == null || u.getUseruniqueid() == null || u.getUseruniqueid().trim().isEmpty()) {
            Toast.makeText(this, "登录状态已失效，请重新登录", Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }

        // 3. 校验时间
        if (checkInMs <= 0 || checkOutMs <= 0) {
            // Both timestamps are formatted into the request dates below, so a missing one stops
            // submission.
            Toast.makeText(this, "入离时间异常，请重新选择", Toast.LENGTH_SHORT).show();
            return;
        }

        // 4. 显示等待框
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("提交订单中...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // --- 提取取消政策类型 ---
        String cancelType = getIntent().getStringExtra("cancelPolicyType");
        // 5. 构建接口参数
        JSONObject requestData = new JSONObject();
        requestData.put("base_url", Constants.BASE_URL);
        // Hotel, rate plan and bed type ids are passed through unchanged from the incoming extras.
        requestData.put("hotelID", getIntent().getStringExtra("hotelId"));
        requestData.put("ratePlanID", getIntent().getStringExtra("ratePlanId"));
        requestData.put("bedType", getIntent().getStringExtra("bedType"));
        requestData.put("roomTypeName", getIntent().getStringExtra("roomName")); // 房型名称
        requestData.put("breakfastDesc", getIntent().getStringExtra("breakfast")); // 早餐描述
        requestData.put("cancelPolicyType", cancelType != null ? cancelType : ""); // 取消政策类型
        requestData.put("cancelDesc", getIntent().getStringExtra("cancelRule")); // 完整取消政策描述
        // Room count is sent as a string, for example "2".
        requestData.put("roomNum",String.valueOf(roomCount));
        requestData.put("pictureUrl",pictureUrl != null ? pictureUrl : "");
        requestData.put("guestNames", guestArray);
        requestData.put("contactMobile", phone);

        // Formats with the device's default time zone, so the date sent is the local calendar day
        // of the timestamp.
        SimpleDateFormat apiSdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        requestData.put("checkInDate", apiSdf.format(new Date(checkInMs)));
        requestData.put("checkOutDate", apiSdf.format(new Date(checkOutMs)));

        // 计算金额 (按整型上传)
        double sellTotalPrice = (singlePrice * nightCount * roomCount) - couponDiscount;
        // Same formula as updateTotalPrice. For example, 299.5 × 2 nights × 1 room − 20 = 579.0,
        // and a discount larger than the total gives 0.
        if (sellTotalPrice < 0) sellTotalPrice = 0;
        double rawTotalPrice = rawSinglePrice * nightCount * roomCount;

        requestData.put("orderAmount", (int) sellTotalPrice);
        // The int casts truncate toward zero. For example, a raw 399.9 × 2 = 799.8 is sent as 799,
        // while the page shows two decimals.
        requestData.put("actualAmount", (int) rawTotalPrice);

        // 优惠券信息 (确保字段不缺失)
        requestData.put("coupon", (couponDiscount > 0) ? "1" : "0");
        // The coupon flag is "1" whenever the discount is positive. couponPrice is truncated the
        // same way, so 12.5 is sent as 12.
        requestData.put("couponPrice", (int) couponDiscount);
        requestData.put("couponUniqueid", (couponUniqueid != null) ? couponUniqueid : "0");

        // 酒店基础信息
        requestData.put("hotelName", getIntent().getStringExtra("hotelName"));
        requestData.put("hotelAddress", hotelAddress != null ? hotelAddress : ""); // 酒店地址
        requestData.put("appid", "WECHAT_APP_ID_PLACEHOLDER");


        // 到店时间、备注、邮箱、酒店坐标
        requestData.put("arriveTime", getIntent().getStringExtra("arriveTime") != null ? getIntent().getStringExtra("arriveTime") : "");
        requestData.put("orderRemark", getIntent().getStringExtra("orderRemark") != null ? getIntent().getStringExtra("orderRemark") : "");
        requestData.put("contactEmail", getIntent().getStringExtra("contactEmail") != null ? getIntent().getStringExtra("contactEmail") : "");
        requestData.put("hotelGPS", getIntent().getStringExtra("hotelGPS") != null ? getIntent().getStringExtra("hotelGPS") : "");


        // 动态写入用户选择的支付方式
        requestData.put("source", "android");
        // Maps the dialog's type: 1 gives "wxpay" and anything else gives "alipay".
        requestData.put("paytype", (payType == 1) ? "wxpay" : "alipay");
        requestData.put("hasUpdated", "1");
        requestData.put("hasAlipayUpdated", "1");
        // u is already known to be non-null after the login check above.
        if (u != null) {
            try {
                requestData.put("useruniqueid", u.getUseruniqueid());
            } catch (Exception e) { e.printStackTrace(); }
        }

        // 6. 发起异步网络请求
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestData.toJSONString());
        // Posts the JSON body to the order-creation endpoint under Constants.BASE_URL.
        Request request = new Request.Builder()
                .url(Constants.BASE_URL + "/hotel/user/order_born/upload")
                .post(body)
                .build();

        // OkHttp runs these callbacks on a worker thread, so every UI change inside them goes
        // through runOnUiThread.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    // isOrderCreated stays false on a network failure, so the user can submit
                    // again.
                    progressDialog.dismiss();
                    Toast.makeText(PayHotelOrderActivity.this, "网络异常: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The progress dialog is dismissed before parsing, whatever the outcome.
                runOnUiThread(() -> progressDialog.dismiss());
                try {
                    // The response body can be read only once, so it is kept as a string for both
                    // the log and the parsing.
                    String resStr = response.body().string();
                    Log.e("HotelPay", "HTTP状态码: " + response.code() + " 后台返回: " + resStr);

                    if (response.isSuccessful()) {
                        JSONObject resObj = JSON.parseObject(resStr);
                        // A reply with no code field counts as success. Any code other than 200
                        // shows msg and leaves isOrderCreated false.
                        if (resObj.containsKey("code") && resObj.getIntValue("code") != 200) {
                            String errorMsg = resObj.getString("msg");
                            runOnUiThread(() -> {
                                Toast.makeText(PayHotelOrderActivity.this, "下单失败: " + errorMsg, Toast.LENGTH_LONG).show();
                            });
                            return;
                        }

                        // Marked before payment is launched, so a cancelled or failed payment
                        // still routes later submits to the order list.
                        isOrderCreated = true; // 提单成功，拉起支付前标记防重锁

                        // 兼容获取 data 里的支付数据
                        JSONObject payParams = resObj.containsKey("data") ? resObj.getJSONObject("data") : resObj;

                        // When there is no data key the whole reply object is used as the payment
                        // parameters.
                        if (payType == 1) {
                            // getJSONObject yields null when data is present but null, and that
                            // case goes to the order list.
                            if (payParams == null) {
                                runOnUiThread(() -> {
                                    Toast.makeText(PayHotelOrderActivity.this, "微信支付失败", Toast.LENGTH_LONG).show();
                                    jumpToOrderList(false);
                                });
                            } else {
                                runOnUiThread(() -> launchWeChatPay(payParams));
                            }
                        } else {
                            if (payParams == null) {
                                runOnUiThread(() -> {
                                    Toast.makeText(PayHotelOrderActivity.this, "支付宝支付失败", Toast.LENGTH_LONG).show();
                                    jumpToOrderList(false);
                                });
                            } else {
                                // 返回 pay_info 时通过支付宝链接跳转支付
                                if (payParams.containsKey("pay_info")) {
                                    // pay_info is appended as-is to the Alipay URL scheme as the
                                    // qrcode parameter.
                                    String pay_info = payParams.getString("pay_info");
                                    String jumpUrl = "alipays://platformapi/startapp?saId=10000007&qrcode=" + pay_info;
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(jumpUrl));
                                    // Opens Alipay by URL and then goes to the order list without
                                    // waiting for any result, so isPaySuccess is false there.
                                    startActivity(intent);
                                    runOnUiThread(() -> jumpToOrderList(false));
                                } else if (payParams.containsKey("orderInfo")) {
                                    // 拉起支付宝 SDK 支付
                                    String orderInfo = payParams.getString("orderInfo");
                                    // payV2 blocks until Alipay returns, so it runs on its own
                                    // thread, and the result map is posted to mHandler on the main
                                    // looper.
                                    Runnable payRunnable = () -> {
                                        PayTask alipay = new PayTask(PayHotelOrderActivity.this);
                                        Map<String, String> result = alipay.payV2(orderInfo, true);
                                        Message msg = new Message();
                                        msg.what = SDK_PAY_FLAG;
                                        msg.obj = result;
                                        mHandler.sendMessage(msg);
                                    };
                                    new Thread(payRunnable).start();
                                } else {
                                    // 缺少支付参数时的保底处理
                                    runOnUiThread(() -> {
                                        // Used when the reply has neither pay_info nor orderInfo,
                                        // so the order can still be paid from the list.
                                        Toast.makeText(PayHotelOrderActivity.this, "支付宝支付失败，请在订单列表继续支付", Toast.LENGTH_LONG).show();
                                        jumpToOrderList(false);
                                    });
                                }
                            }
                        }
                    } else {
                        // An HTTP error status shows the body in a dialog, cut to 500 characters
                        // plus "..." when longer.
                        String finalError = resStr;
                        runOnUiThread(() -> {
                            new android.app.AlertDialog.Builder(PayHotelOrderActivity.this)
                                    .setTitle("服务器报错 " + response.code())
                                    .setMessage(finalError.length() > 500 ? finalError.substring(0, 500) + "..." : finalError)
                                    .setPositiveButton("确定", null)
                                    .show();
                        });
                    }
                } catch (Exception e) {
                    // Catches non-JSON bodies and other parse failures. The order may already be
                    // marked created if the failure happened after that step.
                    e.printStackTrace();
                    runOnUiThread(() -> Toast.makeText(PayHotelOrderActivity.this, "数据解析错误", Toast.LENGTH_SHORT).show());
                }
            }
        });
    }
    /**
     * Runs on the UI thread. A status key selects the mini-program channel, and otherwise nonce,
     * partner and prepay fields drive in-app payment.
     */
    private void launchWeChatPay(JSONObject payParams) {
        try {
            // 开放平台 AppID
            final String APP_ID = "WECHAT_APP_ID_PLACEHOLDER";

            // 1. 构建 IWXAPI
            IWXAPI api = WXAPIFactory.createWXAPI(this, APP_ID);
            // The app id must be registered before sendReq is called.
            api.registerApp(APP_ID);

            if (!api.isWXAppInstalled()) {
                Toast.makeText(this, "您未安装微信客户端", Toast.LENGTH_SHORT).show();
                // Without WeChat installed, payment cannot continue here, so the user goes to the
                // order list unpaid.
                jumpToOrderList(false);
                return;
            }

            // 记录当前支付业务类型
            getSharedPreferences("pay_prefs", MODE_PRIVATE).edit().putString("current_pay_business", "hotel").apply();

            // 返回 status 时走小程序支付通道
            if (payParams.containsKey("status")) {
                // 1. 订单号
                String orderid = payParams.getString("orderid");
                // 2. 后台返回的 id
                String serverId = payParams.getString("id");
                // 3. 支付价格
                String wx_price = payParams.getString("wx_price");

                // 启动微信小程序
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = "MINI_PROGRAM_ID_PLACEHOLDER"; // 小程序原始ID

                // 组装路径
                String miniProgramPath = "pages/adaPay/adaPay?orderid=" + orderid +
                        "&id=" + serverId +
                        "&wx_price=" + wx_price +
                        "&type=0&base_url=" + Constants.BASE_URL;

                // The order id, server id and price are appended as-is into the mini-program path,
                // along with type=0 and the base URL.
                req.path = miniProgramPath;
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                api.sendReq(req);

                // The screen finishes right after launching the mini program. onDestroy then
                // unregisters wxPayReceiver, so this screen never receives a result for that
                // payment.
                jumpToOrderList(false);
                return;
            }

            // APP 支付通道
            if (!payParams.containsKey("noncestr") && !payParams.containsKey("nonceStr")) {
                // The in-app channel needs a nonce under either spelling. Without one, the user
                // goes to the order list unpaid.
                Toast.makeText(this, "微信支付失败", Toast.LENGTH_LONG).show();
                jumpToOrderList(false);
                return;
            }

            PayReq request = new PayReq();
            request.appId = APP_ID;
            request.partnerId = payParams.getString("partnerid");
            request.prepayId = payParams.getString("prepayid");
            // When the server sends no package value, the fixed "Sign=WXPay" is used.
            request.packageValue = payParams.containsKey("package") ? payParams.getString("package") : "Sign=WXPay";
            request.nonceStr = payParams.containsKey("noncestr") ? payParams.getString("noncestr") : payParams.getString("nonceStr");
            // Both lower-case and camel-case key spellings are accepted for the timestamp and the
            // signature.
            request.timeStamp = payParams.getString(payParams.containsKey("timestamp") ? "timestamp" : "timeStamp");
            request.sign = payParams.getString(payParams.containsKey("sign") ? "sign" : "paySign");

            // false means the request could not be handed to WeChat. On true, the result arrives
            // later through wxPayReceiver.
            boolean ret = api.sendReq(request);
            if (!ret) {
                isPaySuccess = false;
                Toast.makeText(PayHotelOrderActivity.this, "微信拉起失败", Toast.LENGTH_SHORT).show();
                jumpToOrderList(isPaySuccess);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any missing or badly typed field ends here as an unpaid jump to the order list.
            isPaySuccess = false;
            Toast.makeText(this, "微信参数解析异常", Toast.LENGTH_SHORT).show();
            jumpToOrderList(isPaySuccess);
        }
    }

    // 微信支付结果广播处理
    private BroadcastReceiver wxPayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // -1 is used when the extra is absent, which falls into the failure branch. 0 is
            // treated as success and -2 as cancellation.
            int errCode = intent.getIntExtra("errCode", -1);
            // Reset first so that any code other than 0 ends as unpaid.
            isPaySuccess = false;          // 全局标记更新
            if (errCode == 0) {
                isPaySuccess = true;
                Toast.makeText(PayHotelOrderActivity.this, "微信支付成功", Toast.LENGTH_SHORT).show();
            } else if (errCode == -2) {
                Toast.makeText(PayHotelOrderActivity.this, "微信支付已取消", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(PayHotelOrderActivity.this, "微信支付失败", Toast.LENGTH_SHORT).show();
            }
            // 无论成功还是失败，统一跳转订单列表
            jumpToOrderList(isPaySuccess);
        }
    };
    // 支付宝支付结果处理
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SDK_PAY_FLAG) {
                // PayResult is built from the map that payV2 returned. The code treats "9000" as
                // success and "6001" as cancellation.
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                String resultStatus = payResult.getResultStatus();
                // Reset first so that every status other than "9000" ends as unpaid.
                isPaySuccess = false; // 初始值必须为false
                if (TextUtils.equals(resultStatus, "9000")) {
                    isPaySuccess = true;
                    Toast.makeText(PayHotelOrderActivity.this, "支付宝支付成功", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.equals(resultStatus, "6001")) {
                    Toast.makeText(PayHotelOrderActivity.this, "支付宝支付已取消", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(PayHotelOrderActivity.this, "支付宝支付失败", Toast.LENGTH_SHORT).show();
                }
                jumpToOrderList(isPaySuccess);
            }
        }
    };

    /**
     * 支付结果后统一跳转订单列表（真实支付状态）
     */
    private void jumpToOrderList(boolean isPaySuccess) {
        // The parameter shadows the field, so callers choose the flag that is passed on.
        Intent intent = new Intent(PayHotelOrderActivity.this, HotelOrderActivity.class);
        intent.putExtra("hotelName", getIntent().getStringExtra("hotelName"));
        intent.putExtra("roomName", getIntent().getStringExtra("roomName"));
        // Room count and the displayed total text are forwarded. The date extras are copied from
        // the incoming intent as strings.
        intent.putExtra("roomCount", String.valueOf(roomCount));
        intent.putExtra("checkInDate", getIntent().getStringExtra("checkInDate"));
        intent.putExtra("checkOutDate", getIntent().getStringExtra("checkOutDate"));
        intent.putExtra("price", tvTotalPrice.getText().toString());
        intent.putExtra("isPaySuccess", isPaySuccess);
        startActivity(intent);
        // Finishing removes this screen from the back stack, so Back cannot return to an order
        // that was already submitted.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 注销广播，防止内存泄漏
        LocalBroadcastManager.getInstance(this).unregisterReceiver(wxPayReceiver);
    }


    /**
     * 格式化日期显示逻辑
     */
    private String formatDisplayDate(String dateStr) {
        // Parses a yyyy-MM-dd string and appends (今天) or (明天) when it falls on today or tomorrow.
        // An unparsable input comes back unchanged.
        if (dateStr == null || dateStr.isEmpty()) return "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date date = sdf.parse(dateStr);
            Calendar targetCal = Calendar.getInstance();
            targetCal.setTime(date);

            Calendar today = Calendar.getInstance();
            Calendar tomorrow = Calendar.getInstance();
            // Calendar.add handles month and year rollover, which is why the comparison below uses
            // both year and day-of-year.
            tomorrow.add(Calendar.DAY_OF_MONTH, 1);

            SimpleDateFormat mdFormat = new SimpleDateFormat("MM月dd日", Locale.getDefault());
            String result = mdFormat.format(date);

            if (targetCal.get(Calendar.YEAR) == today.get(Calendar.YEAR) &&
                    targetCal.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
                return result + " (今天)";
            } else if (targetCal.get(Calendar.YEAR) == tomorrow.get(Calendar.YEAR) &&
                    targetCal.get(Calendar.DAY_OF_YEAR) == tomorrow.get(Calendar.DAY_OF_YEAR)) {
                return result + " (明天)";
            } else {
                return result;
            }
        } catch (Exception e) {
            return dateStr;
        }
    }

    /**
     * For example, 299.5 × 2 nights × 1 room − 20 = 579.0, shown as "579.00". A negative result is
     * clamped to 0.00.
     */
    private void updateTotalPrice() {
        // (单价 * 间夜数 * 房间数) - 优惠券金额
        double total = (singlePrice * nightCount * roomCount) - couponDiscount;
        if (total < 0) total = 0;
        tvTotalPrice.setText(String.format(Locale.getDefault(), "%.2f", total));
    }

    public static boolean isFastClick() {
        long currentClickTime = System.currentTimeMillis();
        // lastClickTime starts at 0, so the first click always passes. A rejected click does not
        // update the time, so the 1.5 s window counts from the last accepted click.
        if (currentClickTime - lastClickTime < 1500) { // 1.5秒内连点视为无效
            return true;
        }
        lastClickTime = currentClickTime;
        return false;
    }

    /**
     * 根据房间数量动态更新入住人输入框区域
     */
    private void updateGuestViews(int count) {
        // Rows are added or removed only at the end, so names already typed into earlier rows are
        // kept. For example, going from 3 rooms to 1 removes index 2 and then index 1.
        LinearLayout llGuestContainer = findViewById(R.id.ll_guest_container);
        int currentCount = guestEditTexts.size();

        if (count > currentCount) {
            // 需要增加框
            for (int i = currentCount + 1; i <= count; i++) {
                // createGuestView adds its EditText to guestEditTexts itself, so the new row must
                // be added to the container here to keep the two aligned.
                View view = createGuestView(i);
                llGuestContainer.addView(view);
            }
        } else if (count < currentCount) {
            // 需要删减框 (无论减少几间)
            for (int i = currentCount; i > count; i--) {
                // Removing by the same index from the container and the list assumes the container
                // holds only guest rows, in order.
                llGuestContainer.removeViewAt(i - 1); // 移除 UI
                guestEditTexts.remove(i - 1);        // 从列表移除对应的 EditText
            }
        }
    }

    /**
     * index is 1-based and is used only for the label text.
     */
    private View createGuestView(int index) {
        // 1. 外层容器：垂直排列
        LinearLayout parentLayout = new LinearLayout(this);
        parentLayout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        parentLayout.setOrientation(LinearLayout.VERTICAL);

        // 2. 横向的一行
        LinearLayout rowLayout = new LinearLayout(this);
        rowLayout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dp2px(50) // 行高设定为 50dp
        ));
        rowLayout.setGravity(android.view.Gravity.CENTER_VERTICAL);
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);

        // 3. 左侧的 TextView ("入住人1", "入住人2"...)
        TextView tvLabel = new TextView(this);
        tvLabel.setLayoutParams(new LinearLayout.LayoutParams(
                dp2px(80), ViewGroup.LayoutParams.WRAP_CONTENT));
        tvLabel.setText("入住人" + index);
        tvLabel.setTextColor(Color.parseColor("#333333"));
        tvLabel.setTextSize(15);
        rowLayout.addView(tvLabel);

        // 4. 右侧的 EditText (填充剩余空间)
        EditText etGuest = new EditText(this);
        etGuest.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // A null background removes the default underline, so the divider added below is the only
        // separator.
        etGuest.setBackground(null);
        etGuest.setHint("请填写入住客姓名");
        etGuest.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        etGuest.setMaxLines(1);                  // 强制最多1行
        etGuest.setSingleLine(true);             // (针对旧版本) 强制单行输入
        etGuest.setTextColor(Color.parseColor("#333333"));
        etGuest.setHintTextColor(Color.parseColor("#999999"));
        etGuest.setTextSize(15);
        // The keyboard shows a Next action, which moves focus to the next guest field.
        etGuest.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        rowLayout.addView(etGuest);

        // 将填写框的引用加入列表
        guestEditTexts.add(etGuest);
        parentLayout.addView(rowLayout);

        // 5. 底部分割线
        View divider = new View(this);
        divider.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, dp2px(1)));
        divider.setBackgroundColor(Color.parseColor("#F0F0F0"));
        parentLayout.addView(divider);

        return parentLayout;
    }

    /**
     * dp转px
     */
    private int dp2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel. For example, 50dp at density 3.0 gives 150.5, which becomes
        // 150.
        return (int) (dpValue * scale + 0.5f);
    }

}
