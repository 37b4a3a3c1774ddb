/*
 * Runs a hotel-order checkout screen. It shows the amount passed in, counts down to the payment
 * deadline, posts the order to the backend, and then starts WeChat app pay, a WeChat mini-program,
 * or Alipay, depending on the chosen method and the fields in the server reply. Results arrive in
 * three ways: directly in the network callback, through mHandler for the Alipay SDK, or through
 * wxPayReceiver for WeChat. Every outcome ends in jumpToOrderList, which opens the hotel order
 * list and finishes this screen. The receiver is registered in onCreate and unregistered in
 * onDestroy, and the countdown timer is cancelled there too.
 */
package com.wellevel.ytk;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.sdk.app.PayTask;
import com.wellevel.ytk.entity.User;
import com.wellevel.ytk.util.Constants;
import com.wellevel.ytk.util.PayResult;
import com.wellevel.ytk.util.SharedPreUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Expects intent extras named amount, payExpireTime, hotelId, roomName, cancelPolicyType, orderNo,
 * roomNum, pictureUrl, hotelName, hotelAddress, bedType, guestName, contactName, contactPhone,
 * checkInMs and checkOutMs; only amount and payExpireTime affect the screen itself.
 */
public class CashierActivity extends AppCompatActivity {

    /**
     * Kept as the raw string from the intent and may be null. It is shown as text and parsed to a
     * number only when the order is submitted.
     */
    private String amount; // 接收从上一页传来的金额
    private final OkHttpClient httpClient = new OkHttpClient();
    /**
     * "1" means WeChat and "2" means Alipay. It is read once when building the request body and
     * again inside the network callback, so the branch taken uses whatever value it holds when the
     * response arrives.
     */
    private String selectedPayWay = "1"; // 默认微信
    /**
     * Stays null when there is no expiry string, parsing fails, or the deadline has already
     * passed; onDestroy checks for null before cancelling.
     */
    private CountDownTimer countDownTimer;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) getSupportActionBar().hide();
        setContentView(R.layout.activity_cashier);

        // 注册微信支付结果接收器
        LocalBroadcastManager.getInstance(this).registerReceiver(
                wxPayReceiver,
                new IntentFilter("com.wellevel.ytk.WXPAY_RESULT")
        );

        initViews();

    }

    private void initViews() {
        // A missing extra leaves amount null. The labels below then show "0.00", but the field
        // itself stays null.
        amount = getIntent().getStringExtra("amount");

        // 页面顶部总金额显示
        TextView tvAmount = findViewById(R.id.tv_cashier_amount);
        tvAmount.setText("¥ " + (amount != null ? amount : "0.00"));

        // 底部确认付款按钮金额显示
        Button btnConfirmPay = findViewById(R.id.btn_confirm_pay);
        btnConfirmPay.setText("确认付款 ¥" + (amount != null ? amount : "0.00"));

        ImageView ivBack = findViewById(R.id.iv_back);
        ivBack.setOnClickListener(v -> finish());

        RadioButton rbWechat = findViewById(R.id.rb_wechat);
        RadioButton rbAlipay = findViewById(R.id.rb_alipay);

        // Each listener checks its own button and unchecks the other, so exactly one option
        // appears selected and selectedPayWay matches it.
        rbWechat.setOnClickListener(v -> {
            rbWechat.setChecked(true);
            rbAlipay.setChecked(false);
            selectedPayWay = "1";
        });

        rbAlipay.setOnClickListener(v -> {
            rbAlipay.setChecked(true);
            rbWechat.setChecked(false);
            selectedPayWay = "2";
        });

        // Every tap goes through callUploadInterfaceAndPay, which disables this button until the
        // request finishes or fails.
        btnConfirmPay.setOnClickListener(v -> callUploadInterfaceAndPay());

        startCountdown(); // 开始倒计时
    }

    private void startCountdown() {
        final TextView tvCountdown = findViewById(R.id.tv_countdown);
        final Button btnPay = findViewById(R.id.btn_confirm_pay);

        // 获取传过来的过期时间字符串，格式 yyyy-MM-dd HH:mm:ss
        String expireTimeStr = getIntent().getStringExtra("payExpireTime");

        // Without an expiry the screen shows a plain hint, starts no timer and leaves the pay
        // button enabled.
        if (expireTimeStr == null || expireTimeStr.isEmpty()) {
            tvCountdown.setText("请尽快完成支付");
            return;
        }

        try {
            // 1. 把字符串解析成毫秒时间戳和当前差值
            java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.getDefault());
            java.util.Date expireDate = sdf.parse(expireTimeStr);
            java.util.Date now = new java.util.Date();

            if (expireDate == null) {
                return;
            }

            // 计算缺多少毫秒到达过期点（毫秒数）
            long millisUntilFinished = expireDate.getTime() - now.getTime();

            // 如果进入页面时时间已经超了
            if (millisUntilFinished <= 0) {
                // The deadline has already passed on entry, so the timeout dialog appears at once
                // and no timer is created.
                handleTimeout(tvCountdown, btnPay);
                return;
            }

            // 2. 启动倒计时
            countDownTimer = new CountDownTimer(millisUntilFinished, 1000) {
                @Override
                public void onTick(long millis) {
                    long minutes = (millis / 1000) / 60;
                    long seconds = (millis / 1000) % 60;
                    tvCountdown.setText(String.format(java.util.Locale.getDefault(),
                            "支付剩余时间 %02d:%02d", minutes, seconds));
                }

                @Override
                public void onFinish() {
                    handleTimeout(tvCountdown, btnPay);
                }
            }.start();

        } catch (Exception e) {
            // Covers ParseException from a malformed string; the screen falls back to the same
            // hint as a missing expiry.
            e.printStackTrace();
            tvCountdown.setText("请尽快完成支付");
        }
    }

    // 统一处理超时的方法
    private void handleTimeout(TextView tv, Button btn) {
        // Turns the label red, disables the pay button and shows a dialog that cannot be
        // dismissed; its only button finishes the activity.
        tv.setText("支付已超时，订单已取消");
        tv.setTextColor(android.graphics.Color.RED);

        btn.setEnabled(false);
        btn.setBackgroundColor(android.graphics.Color.parseColor("#CCCCCC"));

        new android.app.AlertDialog.Builder(this)
                .setTitle("支付超时")
                .setMessage("该订单支付时效已过，系统已自动取消订单，请重新下单。")
                .setCancelable(false)
                .setPositiveButton("返回", (dialog, which) -> finish())
                .show();
    }

    // 页面销毁时关闭计时器并注销广播接收器
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            // Stops pending ticks so onFinish cannot open the timeout dialog after the activity is
            // destroyed.
            countDownTimer.cancel();
        }
        // Pairs with the registration in onCreate; without it the local broadcast manager would
        // keep a reference to this activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(wxPayReceiver);
    }



    // 提交订单并拉起支付
    private void callUploadInterfaceAndPay() {
        // A missing user or unique id stops here with a toast; no request is sent and the button
        // stays enabled.
        User currentUser = SharedPreUtil.getUserInfo(this);
        if (currentUser == null || currentUser.getUseruniqueid() == null) {
            Toast.makeText(this, "登录状态异常，请重新登录", Toast.LENGTH_SHORT).show();
            return;
        }

        Button btnConfirmPay = findViewById(R.id.btn_confirm_pay);
        // Disabled to block duplicate orders. Each failure branch re-enables it, as do the WeChat
        // branch and the pay_info path before leaving the screen.
        btnConfirmPay.setEnabled(false);
        // Dismissed in onFailure and at the very start of onResponse, whatever the result.
        ProgressDialog progressDialog = new ProgressDialog(CashierActivity.this);
        progressDialog.setMessage("正在拉起支付...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        com.alibaba.fastjson.JSONObject jsonBody = new com.alibaba.fastjson.JSONObject();

        // 组装参数
        jsonBody.put("base_url", Constants.BASE_URL);
        jsonBody.put("hotelID", getIntent().getStringExtra("hotelId"));
        jsonBody.put("roomTypeName", getIntent().getStringExtra("roomName"));
        jsonBody.put("cancelPolicyType", getIntent().getStringExtra("cancelPolicyType"));
        jsonBody.put("useruniqueid", currentUser.getUseruniqueid());

        jsonBody.put("customerOrderNo", getIntent().getStringExtra("orderNo"));
        // When the roomNum extra is absent, it defaults to the string "1"; pictureUrl defaults to
        // an empty string.
        jsonBody.put("roomNum", getIntent().getStringExtra("roomNum") != null ? getIntent().getStringExtra("roomNum") : "1");
        jsonBody.put("pictureUrl", getIntent().getStringExtra("pictureUrl") != null ? getIntent().getStringExtra("pictureUrl") : "");

        try {
            // Amounts are truncated, not rounded. For example, "199.90" parses to 199.9 and is
            // sent as 199. A null or non-numeric amount throws, so both fields become 0.
            double totalAmount = Double.parseDouble(amount);
            jsonBody.put("orderAmount", (int) totalAmount);
            jsonBody.put("actualAmount", (int) totalAmount);
        } catch (Exception e) {
            jsonBody.put("orderAmount", 0);
            jsonBody.put("actualAmount", 0);
        }

        // Maps the selection to the server's paytype: "1" becomes wxpay and anything else becomes
        // alipay.
        jsonBody.put("paytype", "1".equals(selectedPayWay) ? "wxpay" : "alipay");
        jsonBody.put("appid", "YOUR_WECHAT_APP_ID");
        jsonBody.put("source", "android");
        jsonBody.put("hasUpdated", "1");
        jsonBody.put("hasAlipayUpdated", "1");

        jsonBody.put("hotelName", getIntent().getStringExtra("hotelName"));
        jsonBody.put("hotelAddress", getIntent().getStringExtra("hotelAddress"));
        jsonBody.put("bedType", getIntent().getStringExtra("bedType"));

        // 入住人姓名
        com.alibaba.fastjson.JSONArray guestArray = new com.alibaba.fastjson.JSONArray();
        String guestName = getIntent().getStringExtra("guestName");
        // guestNames always goes into the body, holding either one name or none.
        if (guestName != null && !guestName.isEmpty()) guestArray.add(guestName);
        jsonBody.put("guestNames", guestArray);

        jsonBody.put("contactName", getIntent().getStringExtra("contactName"));
        jsonBody.put("contactMobile", getIntent().getStringExtra("contactPhone"));

        // 解析传过来的日期并格式化为 yyyy-MM-dd
        try {
            SimpleDateFormat apiSdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

            // 处理入住日期
            Object checkInMs = getIntent().getExtras().get("checkInMs");
            if (checkInMs instanceof Long) {
                jsonBody.put("checkInDate", apiSdf.format(new Date((Long) checkInMs)));
            } else if (checkInMs instanceof String) {
                // 如果是字符串，尝试转long或者直接用
                String str = (String) checkInMs;
                if (str.matches("\\d+")) {
                    jsonBody.put("checkInDate", apiSdf.format(new Date(Long.parseLong(str))));
                } else {
                    jsonBody.put("checkInDate", str);
                }
            }

            // 处理离店日期
            Object checkOutMs = getIntent().getExtras().get("checkOutMs");
            if (checkOutMs instanceof Long) {
                jsonBody.put("checkOutDate", apiSdf.format(new Date((Long) checkOutMs)));
            } else if (checkOutMs instanceof String) {
                String strOut = (String) checkOutMs;
                if (strOut.matches("\\d+")) {
                    jsonBody.put("checkOutDate", apiSdf.format(new Date(Long.parseLong(strOut))));
                } else {
                    jsonBody.put("checkOutDate", strOut);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Fallback after an exception. It only reads String extras, so a Long extra yields
            // null here.
            jsonBody.put("checkInDate", getIntent().getStringExtra("checkInMs"));
            jsonBody.put("checkOutDate", getIntent().getStringExtra("checkOutMs"));
        }

        // Uses OkHttp 3's create(MediaType, String) argument order; the body is the
        // fastjson-serialized order.
        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                jsonBody.toJSONString()
        );

        Request request = new Request.Builder()
                .url(Constants.BASE_URL + "/hotel/user/order_born/upload")
                .post(body)
                .build();

        // Runs asynchronously. Both callbacks run on an OkHttp background thread, so every view or
        // toast change is wrapped in runOnUiThread.
        httpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> {
                    progressDialog.dismiss(); // 关闭Loading
                    btnConfirmPay.setEnabled(true);
                    Toast.makeText(CashierActivity.this, "网络异常，下单失败", Toast.LENGTH_SHORT).show();
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The dialog closes before the body is read, so it is gone even if parsing later
                // throws.
                runOnUiThread(() -> progressDialog.dismiss()); // 收到接口结果后关闭Loading

                if (response.isSuccessful() && response.body() != null) {
                    try {
                        // string() reads the body to the end and closes it.
                        String resultStr = response.body().string();
                        Log.e("YTK_PAY", "收银台支付接口返回: " + resultStr);
                        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSON.parseObject(resultStr);

                        // A reply without a code key is treated as success. Only an explicit code
                        // other than 200 shows the server's msg, or a default text when msg is
                        // absent.
                        if (jsonObject.containsKey("code") && jsonObject.getIntValue("code") != 200) {
                            String errorMsg = jsonObject.getString("msg");
                            runOnUiThread(() -> {
                                btnConfirmPay.setEnabled(true);
                                Toast.makeText(CashierActivity.this, errorMsg != null ? errorMsg : "系统繁忙", Toast.LENGTH_LONG).show();
                            });
                            return;
                        }

                        // 支付参数优先取 data 字段，没有则用整个返回体
                        final com.alibaba.fastjson.JSONObject payParams;
                        // Payment fields are taken from data when that key exists, otherwise from
                        // the top-level object.
                        if (jsonObject.containsKey("data")) {
                            payParams = jsonObject.getJSONObject("data");
                        } else {
                            payParams = jsonObject;
                        }

                        // WeChat needs either prepayid, meaning app pay, or status, meaning
                        // mini-program pay; launchWeChatPay picks between them again using status
                        // and the nonce keys.
                        if ("1".equals(selectedPayWay)) {
                            // --- 分支接入：微信 ---
                            if (payParams != null && (payParams.containsKey("prepayid") || payParams.containsKey("status"))) {
                                runOnUiThread(() -> {
                                    btnConfirmPay.setEnabled(true);

                                    launchWeChatPay(payParams);
                                });
                            } else {
                                runOnUiThread(() -> {
                                    btnConfirmPay.setEnabled(true);
                                    Toast.makeText(CashierActivity.this, "未能提取到微信支付参数", Toast.LENGTH_SHORT).show();
                                });
                            }

                        } else {
                            // --- 分支接入：支付宝 ---
                            if (payParams.containsKey("pay_info")) {
                                // 通过 pay_info 唤起支付宝
                                String pay_info = payParams.getString("pay_info");
                                // pay_info is appended as is to the deep link's qrcode parameter.
                                String deepLinkUrl = "alipays://platformapi/startapp?saId=10000007&qrcode=" + pay_info;
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLinkUrl));
                                startActivity(intent);

                                runOnUiThread(() -> {
                                    btnConfirmPay.setEnabled(true);
                                    // Leaves with no message, so the order list receives
                                    // isPaySuccess false and no payErrorMsg; the actual payment
                                    // result is not awaited here.
                                    jumpToOrderList(false, "");
                                });
                            } else if (payParams.containsKey("orderInfo")) {
                                // 走 "orderInfo" 的传统 SDK 支付流
                                final String finalOrderString = payParams.getString("orderInfo");

                                // payV2 blocks until the user finishes in Alipay, so it runs on a
                                // new thread. Its result map goes to mHandler, whose
                                // jumpToOrderList finishes this activity in every outcome.
                                Runnable payRunnable = () -> {
                                    PayTask alipay = new PayTask(CashierActivity.this);
                                    Map<String, String> result = alipay.payV2(finalOrderString, true);

                                    Message msg = new Message();
                                    msg.what = SDK_PAY_FLAG;
                                    msg.obj = result;
                                    mHandler.sendMessage(msg);
                                };
                                new Thread(payRunnable).start();
                            } else {
                                runOnUiThread(() -> {
                                    btnConfirmPay.setEnabled(true);
                                    jumpToOrderList(false, "支付宝支付失败，请检查参数");
                                });
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(() -> {
                            btnConfirmPay.setEnabled(true);
                            Toast.makeText(CashierActivity.this, "支付参数解析失败，请检查Logcat！", Toast.LENGTH_LONG).show();
                        });
                    }

                } else {
                    // Closes the unsuccessful response before the status code is read for the
                    // toast.
                    response.close();
                    runOnUiThread(() -> {
                        btnConfirmPay.setEnabled(true);
                        Toast.makeText(CashierActivity.this, "服务器状态异常：" + response.code(), Toast.LENGTH_SHORT).show();
                    });
                }
            }
        });
    }




    // 拉起微信 APP 支付或微信小程序支付
    private void launchWeChatPay(com.alibaba.fastjson.JSONObject payParams) {
        try {
            // Matches the appid sent in the order body; the same id is set on PayReq below.
            final String APP_ID = "YOUR_WECHAT_APP_ID";
            IWXAPI api = WXAPIFactory.createWXAPI(this, APP_ID);
            api.registerApp(APP_ID);

            // Without the WeChat client, the screen goes to the order list with a message and
            // leaves pay_prefs untouched.
            if (!api.isWXAppInstalled()) {
                jumpToOrderList(false, "您未安装微信客户端，请安装或选择其他支付方式");
                return;
            }

            // 在拉起微信前，打上酒店支付的业务标记
            getSharedPreferences("pay_prefs", MODE_PRIVATE).edit().putString("current_pay_business", "hotel").apply();


            // 返回 status 时走小程序支付
            if (payParams.containsKey("status")) {
                // These three fields are concatenated into the mini-program path without URL
                // encoding. The pay_prefs marker written above stays set on this path.
                String orderid = payParams.getString("orderid");
                String wx_price = payParams.getString("wx_price");
                String id = payParams.getString("id");
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();

                // 小程序原始ID
                req.userName = "YOUR_MINI_PROGRAM_ID";

                // 使用包含业务参数的路径
                req.path = "pages/adaPay/adaPay?orderid=" + orderid +
                        "&id=" + id +
                        "&wx_price=" + wx_price +
                        "&type=0&base_url=" + Constants.BASE_URL;

                // 0 代表正式版
                req.miniprogramType = 0;

                // The screen leaves straight after sendReq, whatever it returns, so no WeChat
                // result is awaited here.
                api.sendReq(req);

                // 拉起小程序后直接跳回订单列表
                jumpToOrderList(false, "");
            }
            // 微信 APP 支付参数
            else if (payParams.containsKey("noncestr") || payParams.containsKey("nonceStr")) {

                // Accepts both lower-case and camel-case key spellings from the server. package
                // defaults to "Sign=WXPay", and sign falls back to paySign.
                PayReq request = new PayReq();
                request.appId = APP_ID;
                request.partnerId = payParams.getString("partnerid");
                request.prepayId = payParams.getString("prepayid");
                request.packageValue = payParams.containsKey("package") ? payParams.getString("package") : "Sign=WXPay";
                request.nonceStr = payParams.containsKey("noncestr") ? payParams.getString("noncestr") : payParams.getString("nonceStr");
                request.timeStamp = payParams.containsKey("timestamp") ? payParams.getString("timestamp") : payParams.getString("timeStamp");
                request.sign = payParams.containsKey("sign") ? payParams.getString("sign") : payParams.getString("paySign");

                // On success the screen stays open until wxPayReceiver gets the broadcast. On
                // failure the marker is removed and the screen leaves immediately.
                if (!api.sendReq(request)) {
                    // 微信拉起失败，清除业务标记
                    getSharedPreferences("pay_prefs", MODE_PRIVATE).edit().remove("current_pay_business").apply();

                    jumpToOrderList(false, "微信拉起失败");
                }
            } else {
                // Reached when payParams has neither status nor a nonce key, for example a reply
                // with only prepayid.
                jumpToOrderList(false, "微信支付失败");
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Catches runtime errors raised while building or sending either request.
            jumpToOrderList(false, "微信支付参数解析异常");
        }
    }



    // 定义支付宝Handler和微信广播接收器
    private static final int SDK_PAY_FLAG = 1;


    /**
     * Bound to the main looper, so Alipay results, sent from the worker thread, reach
     * jumpToOrderList on the UI thread; only SDK_PAY_FLAG is handled.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Requires msg.obj to be the Map returned by payV2; PayResult exposes its
                    // result status.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 9000 代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        jumpToOrderList(true, "");
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        jumpToOrderList(false, "支付宝支付已取消");
                    } else {
                        jumpToOrderList(false, "支付宝支付失败");
                    }
                    break;
                }
            }
        }
    };

    //微信支付结果接收（广播方式）
    private BroadcastReceiver wxPayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Fed by the local broadcast registered in onCreate. A missing errCode reads as -1 and
            // counts as failure; 0 means success and -2 means cancelled.
            int errCode = intent.getIntExtra("errCode", -1);
            boolean isPaySuccess = false;
            String errorMsg = "";

            if (errCode == 0) {
                isPaySuccess = true;
            } else if (errCode == -2) {
                errorMsg = "微信支付已取消";
            } else {
                errorMsg = "微信支付失败";
            }

            jumpToOrderList(isPaySuccess, errorMsg);
        }
    };


    // 跳转到酒店订单列表
    private void jumpToOrderList(boolean isPaySuccess, String errorMsg) {
        // CLEAR_TOP with SINGLE_TOP reuses an existing order list in the task, removing the
        // screens above it, instead of stacking a new copy.
        Intent intent = new Intent(this, HotelOrderActivity.class);

        // 1. 标志位：若订单列表已在栈中，清除其上方的页面并复用它
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // 2. 传递支付结果参数
        intent.putExtra("isPaySuccess", isPaySuccess);
        // An empty or null message adds no extra, so the receiver sees payErrorMsg only on
        // failures that come with text.
        if (errorMsg != null && !errorMsg.isEmpty()) {
            intent.putExtra("payErrorMsg", errorMsg);
        }

        startActivity(intent);
        // Finishing here means each payment path leaves the checkout exactly once, through this
        // method.
        finish(); // 销毁收银台
    }



}
