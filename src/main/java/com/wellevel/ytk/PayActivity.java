/*
 * Lets the user pick Alipay or WeChat for a parking booking whose details arrive as intent extras,
 * creates the order on the server, then hands payment to the chosen app. The pay button takes one
 * of three paths by park number: two of them first ask the server whether this car may book and go
 * on only on a "success" reply, and the third uploads the order at once. The upload reply decides
 * how payment starts: an Alipay link, the blocking Alipay SDK call on a worker thread, a WeChat
 * mini program, or a direct WeChat pay request. OkHttp callbacks run off the main thread, so all
 * UI work goes through Handlers built with the activity: a pair shows and hides the mask spinner
 * and locks the button, others show toasts or a one-button dialog, and mHandler turns the Alipay
 * SDK result into navigation and a notification.
 */
package com.wellevel.ytk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.wellevel.ytk.entity.Parameter;
import com.wellevel.ytk.mycontrol.LVCircularRing;
import com.wellevel.ytk.util.AESUtils;
import com.wellevel.ytk.util.AgentApplication;
import com.wellevel.ytk.util.Constants;
import com.wellevel.ytk.util.OkHttpUtils;
import com.wellevel.ytk.util.PayResult;
import com.wellevel.ytk.util.SharedPreUtil;
import com.wellevel.ytk.util.ToastUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PayActivity extends AppCompatActivity {
    /**
     * The two pay-method boxes act as a radio pair through their listeners. Alipay starts checked,
     * and the boxes are read again when each server reply arrives, not only when the button is
     * tapped.
     */
    CheckBox check_zfb;
    CheckBox check_wx;
    /**
     * Pay button. startShowProgressHandler disables it while a request is pending, and
     * endShowProgressHandler enables it again.
     */
    TextView ding_buy;
    /**
     * Set to true only when mHandler gets an Alipay SDK result of 9000.
     */
    private boolean flag = false;
    ProgressBar mProgressBar;
    /**
     * Full-screen mask shown during requests. Only the two progress Handlers change its
     * visibility, together with the ring animation.
     */
    FrameLayout newProgressBar;
    LVCircularRing lvCircularRing;
    /**
     * Minimum gap in milliseconds between two taps on the pay button for the second tap to count.
     */
    private static final int FAST_CLICK_DELAY_TIME = 1500;  // 快速点击的间隔
    /**
     * Static, so the tap gap is measured across every instance of this activity. It starts at 0,
     * so the first tap after the process starts always passes.
     */
    private static long lastClickTime;
    /**
     * WeChat API handle, replaced on each WeChat reply. The mini program path builds it with the
     * app id and does not register the app. The direct pay path rebuilds it through init_RegistWx.
     */
    private IWXAPI api;
    /**
     * Order note taken from the remark extra and sent with every order upload. If the extra is
     * missing, onCreate sets it to null, replacing the empty default.
     */
    private String remark="";//备注
    /**
     * Filled in only on an Alipay 9000 result. The notification it builds opens the order history
     * screen.
     */
    NotificationManager manager;
    Notification note;

    /**
     * Created on the main thread with the activity, so handleMessage runs there. It shows
     * message.obj, which must be a String, as a toast. Worker-thread callbacks reach it through
     * showMessageHandlerUser.
     */
    private Handler showMessageHandler = new Handler() {
        public void handleMessage(Message message) {
            super.handleMessage(message);
            String tipString = (String) message.obj;
            ToastUtil.showMessage(PayActivity.this, tipString);
        }
    };

    /**
     * Reads the booking details from the intent once into finals that the pay listener captures.
     * couponUniqueid, parkName and parkTel are read from the intent again when a request is built
     * or a result is handled, so those three come from whatever the intent holds at that moment.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        // Registers this screen with AgentApplication. onDestroy makes the matching removeActivity
        // call.
        AgentApplication.getInstance().addActivity(this);
        final String area = getIntent().getStringExtra("area");
        final String cost_String = getIntent().getStringExtra("cost_String");
        final String parkNumber = getIntent().getStringExtra("parkNumber");
        final String useruniqueid = getIntent().getStringExtra("useruniqueid");
        final String preParkTime = getIntent().getStringExtra("preParkTime");
        final String preTakeTime = getIntent().getStringExtra("preTakeTime");
        final String price = getIntent().getStringExtra("price");
        final String price1 = getIntent().getStringExtra("price1");
        final String carNumber = getIntent().getStringExtra("carNumber");
        final String parkName = getIntent().getStringExtra("parkName");
        final String parkTel = getIntent().getStringExtra("parkTel");
        final String serveTel = getIntent().getStringExtra("serveTel");
        final String parkLocation = getIntent().getStringExtra("parkLocation");
        final String airportLocation = getIntent().getStringExtra("airportLocation");
        final String totalDay = getIntent().getStringExtra("totalDay");
        final String increasePrice = getIntent().getStringExtra("increasePrice");
        final String prePay_String = getIntent().getStringExtra("prePay_String");
        final String isDaibo = getIntent().getStringExtra("isDaibo");//是否带波
        final String ParkTimeStamp = getIntent().getStringExtra("ParkTimeStamp");
        final String TakeTimeStamp = getIntent().getStringExtra("TakeTimeStamp");
        final String peopleNum = getIntent().getStringExtra("peopleNum");
        // Kept in a field rather than a final local, and read from the field when each upload is
        // built.
        remark = getIntent().getStringExtra("remark");


        View back_button = findViewById(R.id.image_back_button);
        TextView title_head = findViewById(R.id.tv_head_title);


        mProgressBar = findViewById(R.id.face_progressBar);
        newProgressBar = findViewById(R.id.mask_view);
        lvCircularRing = findViewById(R.id.lv_circularring);


        title_head.setText("选择支付方式");
        // The back arrow only finishes the screen. Requests already enqueued are not cancelled, so
        // their callbacks still run and can still start other screens.
        back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        check_zfb = findViewById(R.id.check_zfb);
        check_wx = findViewById(R.id.check_wx);
        ding_buy = findViewById(R.id.ding_buy);

        // Alipay is the default, so the pay button works without the user touching either box.
        check_zfb.setChecked(true);
        // Checking Alipay unchecks WeChat. WeChat's listener then fires with false and only sets
        // itself to false again, so the calls settle without looping. Unchecking a box on its own
        // leaves both boxes unchecked.
        check_zfb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean ischeck) {
                if (ischeck == true) {
                    check_zfb.setChecked(true);
                    check_wx.setChecked(false);

                } else {
                    check_zfb.setChecked(false);
                }
            }

        });
        // Mirror of the Alipay listener: checking WeChat clears Alipay. Together the two listeners
        // allow at most one checked box.
        check_wx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean ischeck) {
                if (ischeck == true) {
                    check_wx.setChecked(true);
                    check_zfb.setChecked(false);

                } else {
                    check_wx.setChecked(false);
                }
            }
        });
        // Runs on the main thread. Each of the three branches ends with a return. Every request
        // shows the spinner first and hides it once its reply or failure is handled, so the button
        // stays disabled while a call is pending.
        ding_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps within FAST_CLICK_DELAY_TIME of the previous tap are dropped before any
                // other check (see isFastClick).
                if (isFastClick()) {
                    return;
                }
                // With neither box checked, a toast asks for a choice. The tap still goes on: for
                // the two pre-check paths the check request is still sent, but no order upload
                // follows, because each upload is guarded by its box's isChecked.
                if (check_zfb.isChecked() == false && check_wx.isChecked() == false){
                    showMessage("请勾选支付方式");
                }
                // First special park. Before any order, /checkIRun is asked with the user id and
                // car number. Its reply body is compared as plain text, ignoring case.
                if (("GT122714512130344959").equalsIgnoreCase(parkNumber) ) {
                    startShowProgressHandler.sendEmptyMessage(0);
                    final OkHttpUtils okHttpUtil1 = OkHttpUtils.getInstance();
                    okHttpUtil1.setUrl(Constants.BASE_URL + "/checkIRun");
                    okHttpUtil1.addParam("useruniqueid", useruniqueid);
                    okHttpUtil1.addParam("carNumber", carNumber);
                    Request request = okHttpUtil1.createPOSTMethod3();
                    final OkHttpClient client = okHttpUtil1.getOkHttpClient();
                    // The callback runs on an OkHttp worker thread. Everything that touches views
                    // goes through the Handlers, except the startActivity and preference calls
                    // further down.
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onResponse(Call call, final Response response) throws IOException {
                            // The spinner is hidden before the body is read, so any reply leaves
                            // the button enabled, including a non-200 status or unknown text. A
                            // payment branch shows the spinner again for its own upload.
                            endShowProgressHandler.sendEmptyMessage(0);
                            if (response.code() == 200) {
                                // string() reads the whole body and closes it, so the body can be
                                // read only once.
                                String checkOrderResult = response.body().string();
                                Log.d("AAAAA", checkOrderResult);
                                // Only "fail1", "fail2" and "success" are handled. "fail1" and
                                // "fail2" each end the tap with a one-button dialog. Any other
                                // text, or a non-200 status, does nothing beyond hiding the
                                // spinner.
                                if ("fail1".equalsIgnoreCase(checkOrderResult)) {
                                    Message message1 = new Message();
                                    message1.obj = "请驶出车场, 然后才可以下单";
                                    myTipDiaHandlerCommon.sendMessage(message1);
                                    return;
                                }
                                if ("fail2".equalsIgnoreCase(checkOrderResult)) {
                                    Message message1 = new Message();
                                    message1.obj = "车辆存在未结束订单，无法下单";
                                    myTipDiaHandlerCommon.sendMessage(message1);
                                    return;
                                }
                                if ("success".equalsIgnoreCase(checkOrderResult)) {

                                    // The boxes are read when the check reply arrives. If the user
                                    // changes the box while the check is pending, the new choice
                                    // decides which upload is sent.
                                    if (check_zfb.isChecked() == true) {
                                        // The saved Parameter supplies the version code sent as
                                        // clientVersion.
                                        Parameter parameter5 = SharedPreUtil.getParameter(PayActivity.this);
                                        startShowProgressHandler.sendEmptyMessage(0);
                                        // Fields are added one by one to the helper, then setUrl
                                        // and createPOSTMethod3 give the POST request. The same
                                        // field list appears in all six uploads, so a new or
                                        // renamed field has to be changed in each one.
                                        final OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
                                        okHttpUtil.addParam("appid", "YOUR_WECHAT_APP_ID");
                                        okHttpUtil.addParam("area", area);
                                        okHttpUtil.addParam("paytype", "alipay");
                                        okHttpUtil.addParam("useruniqueid", useruniqueid);
                                        okHttpUtil.addParam("parkNumber", parkNumber);
                                        okHttpUtil.addParam("preParkTime", preParkTime);
                                        okHttpUtil.addParam("preTakeTime", preTakeTime);
                                        // Only totalPrice and servePrice pass through
                                        // AESUtils.encrypt. balancePrice and the rest are sent as
                                        // they came in the intent.
                                        okHttpUtil.addParam("totalPrice", AESUtils.encrypt(price));
                                        okHttpUtil.addParam("servePrice", AESUtils.encrypt(price1));
                                        okHttpUtil.addParam("serveTel", serveTel);
                                        okHttpUtil.addParam("balancePrice", cost_String);
                                        okHttpUtil.addParam("carNumber", carNumber);
                                        okHttpUtil.addParam("parkName", parkName);
                                        okHttpUtil.addParam("parkTel", parkTel);
                                        okHttpUtil.addParam("source", "android");
                                        okHttpUtil.addParam("parkGPS", parkLocation);
                                        okHttpUtil.addParam("airportLocation", airportLocation);
                                        okHttpUtil.addParam("totalDay", totalDay);
                                        okHttpUtil.addParam("increasePrice", increasePrice);
                                        okHttpUtil.addParam("isDaibo", isDaibo);
                                        // hasUpdated and miniProgramFlag are fixed "1" flags. This
                                        // Alipay request also sends hasAlipayUpdated "1", which
                                        // the WeChat uploads leave out.
                                        okHttpUtil.addParam("hasUpdated", "1");
                                        okHttpUtil.addParam("ParkTimeStamp", ParkTimeStamp);
                                        okHttpUtil.addParam("TakeTimeStamp", TakeTimeStamp);
                                        okHttpUtil.addParam("peopleNum", peopleNum);
                                        okHttpUtil.addParam("miniProgramFlag", "1");
                                        okHttpUtil.addParam("clientVersion", parameter5.getAndroid_versionCode());
                                        okHttpUtil.addParam("base_url", Constants.BASE_URL);
                                        okHttpUtil.addParam("hasAlipayUpdated", "1");
                                        okHttpUtil.addParam("remark", remark);//备注

                                        // couponUniqueid is added only when the intent carries
                                        // that key, so no coupon field goes out when none was
                                        // chosen.
                                        Bundle bundles = PayActivity.this.getIntent().getExtras();
                                        if (bundles.containsKey("couponUniqueid"))
                                            okHttpUtil.addParam("couponUniqueid", getIntent().getStringExtra("couponUniqueid"));//优惠券

                                        okHttpUtil.setUrl(Constants.BASE_URL + "/user/order_born/upload");
                                        Request request = okHttpUtil.createPOSTMethod3();
                                        OkHttpClient client = okHttpUtil.getOkHttpClient();
                                        client.newCall(request).enqueue(new Callback() {
                                            @Override
                                            public void onFailure(Call call, IOException e) {
                                                Log.d("okhttp:", "onFailure: " + e.getMessage());
                                                endShowProgressHandler.sendEmptyMessage(0);
                                            }
                                            @Override
                                            public void onResponse(Call call, final Response response) throws IOException {
                                                // Upload reply. Any exception while reading or
                                                // parsing ends in the "支付数据解析异常" toast with the
                                                // spinner hidden. This includes a body that is not
                                                // JSON, where jo would be null.
                                                if (response.code() == 200) {
                                                    try {
                                                        String result = response.body().string();
                                                        final JSONObject jo = JSONObject.parseObject(result);
                                                        Log.d("test", "payV2: " + jo.toString());
                                                        // A reply with pay_info is paid through an Alipay
                                                        // link. Without it, the reply must carry orderInfo
                                                        // for the SDK.
                                                        if (jo.containsKey("pay_info")) {
                                                            final String pay_info = jo.getString("pay_info");
                                                            // pay_info is appended after qrcode= exactly as
                                                            // received, with no encoding. For example, a
                                                            // pay_info of abc ends the link in qrcode=abc.
                                                            String scheme = "alipays://platformapi/startapp?saId=10000007&qrcode=" + pay_info;
                                                            Intent intent = new Intent();
                                                            intent.setAction("android.intent.action.VIEW");
                                                            Uri content_url = Uri.parse(scheme);
                                                            intent.setData(content_url);
                                                            // The order history screen is started before the
                                                            // payment link, so the link is the last of the two
                                                            // launches.
                                                            Intent pay_to_orders = new Intent(PayActivity.this, HistoryOrderActivity.class);
                                                            startActivity(pay_to_orders);
                                                            startActivity(intent);
                                                            endShowProgressHandler.sendEmptyMessage(0);
                                                        } else {
                                                            // payV2 blocks until the Alipay flow ends, which is
                                                            // why it runs on its own thread. The result map
                                                            // comes back to the main thread through mHandler as
                                                            // SDK_PAY_FLAG, and mHandler hides the spinner.
                                                            // Until then, this path leaves the spinner shown and
                                                            // the button disabled.
                                                            Runnable payRunnable = () -> {
                                                                PayTask alipay = new PayTask(PayActivity.this);
                                                                Map<String, String> result1 = alipay.payV2(jo.getString("orderInfo"), true);
                                                                Message msg = new Message();
                                                                msg.what = SDK_PAY_FLAG;
                                                                msg.obj = result1;
                                                                mHandler.sendMessage(msg);
                                                            };
                                                            // 必须异步调用
                                                            Thread payThread = new Thread(payRunnable);
                                                            payThread.start();
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        endShowProgressHandler.sendEmptyMessage(0);
                                                        showMessageHandlerUser("支付数据解析异常");
                                                    }

                                                } else {
                                                    // For a non-200 status, the body is closed unread
                                                    // and the code is shown in a toast. For example, 502
                                                    // gives 服务器响应异常:502.
                                                    response.close();
                                                    endShowProgressHandler.sendEmptyMessage(0);
                                                    showMessageHandlerUser("服务器响应异常:" + response.code());
                                                }
                                            }
                                        });
                                    }

                                    // WeChat upload, sent when the WeChat box is checked at reply
                                    // time. Its fields match the Alipay request, except that
                                    // paytype is wxpay and hasAlipayUpdated is absent.
                                    if (check_wx.isChecked() == true) {
                                        startShowProgressHandler.sendEmptyMessage(0);
                                        final OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
                                        Parameter parameter5 = SharedPreUtil.getParameter(PayActivity.this);
                                        okHttpUtil.addParam("appid", "YOUR_WECHAT_APP_ID");
                                        okHttpUtil.addParam("area", area);
                                        okHttpUtil.addParam("paytype", "wxpay");
                                        okHttpUtil.addParam("useruniqueid", useruniqueid);
                                        okHttpUtil.addParam("parkNumber", parkNumber);
                                        okHttpUtil.addParam("preParkTime", preParkTime);
                                        okHttpUtil.addParam("preTakeTime", preTakeTime);
                                        okHttpUtil.addParam("totalPrice", AESUtils.encrypt(price));
                                        okHttpUtil.addParam("servePrice", AESUtils.encrypt(price1));
                                        okHttpUtil.addParam("serveTel", serveTel);
                                        okHttpUtil.addParam("balancePrice", cost_String);
                                        okHttpUtil.addParam("carNumber", carNumber);
                                        okHttpUtil.addParam("parkName", parkName);
                                        okHttpUtil.addParam("parkTel", parkTel);
                                        okHttpUtil.addParam("source", "android");
                                        okHttpUtil.addParam("parkGPS", parkLocation);
                                        okHttpUtil.addParam("airportLocation", airportLocation);
                                        okHttpUtil.addParam("totalDay", totalDay);
                                        okHttpUtil.addParam("increasePrice", increasePrice);
                                        okHttpUtil.addParam("isDaibo", isDaibo);
                                        okHttpUtil.addParam("hasUpdated", "1");
                                        okHttpUtil.addParam("ParkTimeStamp", ParkTimeStamp);
                                        okHttpUtil.addParam("TakeTimeStamp", TakeTimeStamp);
                                        okHttpUtil.addParam("peopleNum", peopleNum);
                                        okHttpUtil.addParam("miniProgramFlag", "1");
                                        okHttpUtil.addParam("clientVersion", parameter5.getAndroid_versionCode());
                                        okHttpUtil.addParam("base_url", Constants.BASE_URL);
                                        okHttpUtil.addParam("remark", remark);//备注

                                        Bundle bundles = PayActivity.this.getIntent().getExtras();
                                        if (bundles.containsKey("couponUniqueid"))
                                            okHttpUtil.addParam("couponUniqueid", getIntent().getStringExtra("couponUniqueid"));//优惠券

                                        okHttpUtil.setUrl(Constants.BASE_URL + "/user/order_born/upload");
                                        Request request = okHttpUtil.createPOSTMethod3();
                                        OkHttpClient client = okHttpUtil.getOkHttpClient();
                                        client.newCall(request).enqueue(new Callback() {
                                            @Override
                                            public void onFailure(Call call, IOException e) {
                                                endShowProgressHandler.sendEmptyMessage(0);
                                                Log.d("okhttp:", "onFailure: " + e.getMessage());
                                            }
                                            @Override
                                            public void onResponse(Call call, final Response response) throws IOException {
                                                if (response.code() == 200) {
                                                    try {
                                                        String result = response.body().string();
                                                        JSONObject jo = JSONObject.parseObject(result);
                                                        // A reply containing "status" opens the WeChat mini
                                                        // program. Otherwise the reply is read as direct
                                                        // WeChat pay parameters.
                                                        if (jo.containsKey("status")) {
                                                            String orderid = jo.getString("orderid");
                                                            String wx_price = jo.getString("wx_price");
                                                            String id = jo.getString("id");
                                                            // This path builds the API with the app id and does
                                                            // not call registerApp, unlike init_RegistWx.
                                                            api = WXAPIFactory.createWXAPI(PayActivity.this, "YOUR_WECHAT_APP_ID");
                                                            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                                            req.userName = "YOUR_MINI_PROGRAM_ID";// 填小程序原始id
                                                            // The reply values are joined without encoding. For
                                                            // example, orderid A1, id 7 and wx_price 0.01 give
                                                            // pages/adaPay/adaPay?orderid=A1&id=7&wx_price=0.01&type=0&base_url=
                                                            // followed by Constants.BASE_URL.
                                                            req.path = "pages/adaPay/adaPay?orderid=" + orderid + "&id=" + id + "&wx_price=" + wx_price + "&type=0&base_url=" + Constants.BASE_URL;// 拉起小程序页面的可带参路径
                                                            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
                                                            // Order history opens before the mini program
                                                            // launch. The success toast and notification of the
                                                            // Alipay SDK path do not run on either WeChat path.
                                                            Intent pay_to_orders = new Intent(PayActivity.this, HistoryOrderActivity.class);
                                                            startActivity(pay_to_orders);
                                                            // 标记当前正在支付的业务
                                                            getSharedPreferences("pay_prefs", 0).edit()
                                                                    .putString("current_pay_business", "park")
                                                                    .putString("success_park_name", getIntent().getStringExtra("parkName"))
                                                                    .putString("success_park_tel", getIntent().getStringExtra("parkTel"))
                                                                    .apply();
                                                            // The pay_prefs entries written just above record
                                                            // the park business and the park's name and phone
                                                            // before WeChat takes over. apply() saves to disk in
                                                            // the background, but the new values can be read at
                                                            // once.
                                                            api.sendReq(req);
                                                            // The spinner hides right after the hand-off,
                                                            // without waiting for a payment outcome.
                                                            endShowProgressHandler.sendEmptyMessage(0);
                                                            return;
                                                        }
                                                        // Direct pay path. It rebuilds and registers the API
                                                        // first, because isWXAppInstalled and sendReq below
                                                        // both use the api field.
                                                        init_RegistWx();
                                                        // If WeChat is not installed, the tap ends with a
                                                        // toast. Nothing is stored in pay_prefs and no
                                                        // request is sent.
                                                        if (!api.isWXAppInstalled()) {
                                                            endShowProgressHandler.sendEmptyMessage(0);
                                                            showMessageHandlerUser("请安装微信客户端");
                                                            return;
                                                        }
                                                        // PayReq takes partnerid, prepayid, noncestr,
                                                        // timestamp and sign straight from the reply.
                                                        // packageValue is fixed to Sign=WXPay. A missing key
                                                        // leaves its field null.
                                                        PayReq request = new PayReq();
                                                        request.appId = "YOUR_WECHAT_APP_ID";
                                                        request.partnerId = jo.getString("partnerid");
                                                        request.prepayId = jo.getString("prepayid");
                                                        request.packageValue = "Sign=WXPay";
                                                        request.nonceStr = jo.getString("noncestr");
                                                        request.timeStamp = jo.getString("timestamp");
                                                        request.sign = jo.getString("sign");

                                                        // 标记当前正在支付的业务
                                                        getSharedPreferences("pay_prefs", 0).edit()
                                                                .putString("current_pay_business", "park")
                                                                .putString("success_park_name", getIntent().getStringExtra("parkName"))
                                                                .putString("success_park_tel", getIntent().getStringExtra("parkTel"))
                                                                .apply();

                                                        // After the hand-off to WeChat, the spinner is
                                                        // hidden at once. The outcome is not awaited here.
                                                        api.sendReq(request);
                                                        endShowProgressHandler.sendEmptyMessage(0);
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                        endShowProgressHandler.sendEmptyMessage(0);
                                                        showMessageHandlerUser("支付数据解析异常");
                                                    }
                                                } else {
                                                    response.close();
                                                    endShowProgressHandler.sendEmptyMessage(0);
                                                    showMessageHandlerUser("服务器响应异常:" + response.code());
                                                }
                                            }
                                        });
                                    }



                                }
                            }
                        }

                        // A failed check request logs and hides the spinner, with no dialog or
                        // toast.
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.d("okhttp:", "onFailure: " + e.getMessage());
                            endShowProgressHandler.sendEmptyMessage(0);
                        }
                    });
                    // This return stops the tap here, so the direct upload path at the end does
                    // not also run for this park.
                    return;
                }


               else if (("JC061215435224473878").equalsIgnoreCase(parkNumber) || ("JC061216465869465031").equalsIgnoreCase(parkNumber)) {
                    startShowProgressHandler.sendEmptyMessage(0);
                    final OkHttpUtils okHttpUtil1 = OkHttpUtils.getInstance();
                    okHttpUtil1.setUrl(Constants.BASE_URL + "/checkYitingcheOrder");
                    okHttpUtil1.addParam("useruniqueid", useruniqueid);
                    okHttpUtil1.addParam("carNumber", carNumber);
                    okHttpUtil1.addParam("parkNumber", parkNumber);
                    Request request = okHttpUtil1.createPOSTMethod3();
                    final OkHttpClient client = okHttpUtil1.getOkHttpClient();
                    client.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onResponse(Call call, final Response response) throws IOException {
                            // As in the first check, the spinner is hidden before the reply is
                            // read, whatever the status.
                            endShowProgressHandler.sendEmptyMessage(0);
                            if (response.code() == 200) {
                                String checkOrderResult = response.body().string();
                                Log.d("AAAAA", checkOrderResult);

                                // "fail" shows the unfinished-order dialog. Text other than "fail"
                                // or "success" does nothing further.
                                if ("fail".equalsIgnoreCase(checkOrderResult)) {
                                    Message message1 = new Message();
                                    message1.obj = "车辆存在未结束订单，无法下单";
                                    myTipDiaHandlerCommon.sendMessage(message1);
                                    return;
                                }
                                if ("success".equalsIgnoreCase(checkOrderResult)) {

                                    // From here, the Alipay and WeChat uploads repeat the first
                                    // park's branch, field for field and reply for reply.
                                    if (check_zfb.isChecked() == true) {
                                        Parameter parameter5 = SharedPreUtil.getParameter(PayActivity.this);
                                        startShowProgressHandler.sendEmptyMessage(0);
                                        final OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
                                        okHttpUtil.addParam("appid", "YOUR_WECHAT_APP_ID");
                                        okHttpUtil.addParam("area", area);
                                        okHttpUtil.addParam("paytype", "alipay");
                                        okHttpUtil.addParam("useruniqueid", useruniqueid);
                                        okHttpUtil.addParam("parkNumber", parkNumber);
                                        okHttpUtil.addParam("preParkTime", preParkTime);
                                        okHttpUtil.addParam("preTakeTime", preTakeTime);
                                        // Only the two prices are encrypted, as in the other
                                        // uploads.
                                        okHttpUtil.addParam("totalPrice", AESUtils.encrypt(price));
                                        okHttpUtil.addParam("servePrice", AESUtils.encrypt(price1));
                                        okHttpUtil.addParam("serveTel", serveTel);
                                        okHttpUtil.addParam("balancePrice", cost_String);
                                        okHttpUtil.addParam("carNumber", carNumber);
                                        okHttpUtil.addParam("parkName", parkName);
                                        okHttpUtil.addParam("parkTel", parkTel);
                                        okHttpUtil.addParam("source", "android");
                                        okHttpUtil.addParam("parkGPS", parkLocation);
                                        okHttpUtil.addParam("airportLocation", airportLocation);
                                        okHttpUtil.addParam("totalDay", totalDay);
                                        okHttpUtil.addParam("increasePrice", increasePrice);
                                        okHttpUtil.addParam("isDaibo", isDaibo);
                                        okHttpUtil.addParam("hasUpdated", "1");
                                        okHttpUtil.addParam("ParkTimeStamp", ParkTimeStamp);
                                        okHttpUtil.addParam("TakeTimeStamp", TakeTimeStamp);
                                        okHttpUtil.addParam("peopleNum", peopleNum);
                                        okHttpUtil.addParam("miniProgramFlag", "1");
                                        okHttpUtil.addParam("clientVersion", parameter5.getAndroid_versionCode());
                                        okHttpUtil.addParam("base_url", Constants.BASE_URL);
                                        // Like every Alipay upload, this one adds
                                        // hasAlipayUpdated. Its WeChat counterpart below does not.
                                        okHttpUtil.addParam("hasAlipayUpdated", "1");
                                        okHttpUtil.addParam("remark", remark);//备注

                                        // The coupon field is again sent only when the intent has
                                        // the couponUniqueid key.
                                        Bundle bundles = PayActivity.this.getIntent().getExtras();
                                        if (bundles.containsKey("couponUniqueid"))
                                            okHttpUtil.addParam("couponUniqueid", getIntent().getStringExtra("couponUniqueid"));//优惠券

                                        okHttpUtil.setUrl(Constants.BASE_URL + "/user/order_born/upload");
                                        Request request = okHttpUtil.createPOSTMethod3();
                                        OkHttpClient client = okHttpUtil.getOkHttpClient();
                                        client.newCall(request).enqueue(new Callback() {
                                            @Override
                                            public void onFailure(Call call, IOException e) {
                                                Log.d("okhttp:", "onFailure: " + e.getMessage());
                                                endShowProgressHandler.sendEmptyMessage(0);
                                            }
                                            @Override
                                            public void onResponse(Call call, final Response response) throws IOException {
                                                if (response.code() == 200) {
                                                    try {
                                                        String result = response.body().string();
                                                        final JSONObject jo = JSONObject.parseObject(result);
                                                        Log.d("test", "payV2: " + jo.toString());
                                                        // Same split as the other Alipay replies: pay_info
                                                        // means the link path, and its absence means the SDK
                                                        // path using orderInfo.
                                                        if (jo.containsKey("pay_info")) {
                                                            final String pay_info = jo.getString("pay_info");
                                                            String scheme = "alipays://platformapi/startapp?saId=10000007&qrcode=" + pay_info;
                                                            Intent intent = new Intent();
                                                            intent.setAction("android.intent.action.VIEW");
                                                            Uri content_url = Uri.parse(scheme);
                                                            intent.setData(content_url);
                                                            Intent pay_to_orders = new Intent(PayActivity.this, HistoryOrderActivity.class);
                                                            startActivity(pay_to_orders);
                                                            startActivity(intent);
                                                            endShowProgressHandler.sendEmptyMessage(0);
                                                        } else {
                                                            // The blocking SDK call runs on a new thread. Its
                                                            // result reaches mHandler, which hides the spinner.
                                                            Runnable payRunnable = () -> {
                                                                PayTask alipay = new PayTask(PayActivity.this);
                                                                Map<String, String> result1 = alipay.payV2(jo.getString("orderInfo"), true);
                                                                Message msg = new Message();
                                                                msg.what = SDK_PAY_FLAG;
                                                                msg.obj = result1;
                                                                mHandler.sendMessage(msg);
                                                            };
                                                            // 必须异步调用
                                                            Thread payThread = new Thread(payRunnable);
                                                            payThread.start();
                                                        }
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        endShowProgressHandler.sendEmptyMessage(0);
                                                        showMessageHandlerUser("支付数据解析异常");
                                                    }

                                                } else {
                                                    // Non-200 replies close the body and show the status
                                                    // code in a toast.
                                                    response.close();
                                                    endShowProgressHandler.sendEmptyMessage(0);
                                                    showMessageHandlerUser("服务器响应异常:" + response.code());
                                                }
                                            }
                                        });
                                    }

                                    // Evaluated separately from the Alipay check above. Because
                                    // the box listeners keep at most one box checked, at most one
                                    // upload is sent.
                                    if (check_wx.isChecked() == true) {
                                        startShowProgressHandler.sendEmptyMessage(0);
                                        final OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
                                        Parameter parameter5 = SharedPreUtil.getParameter(PayActivity.this);
                                        okHttpUtil.addParam("appid", "YOUR_WECHAT_APP_ID");
                                        okHttpUtil.addParam("area", area);
                                        okHttpUtil.addParam("paytype", "wxpay");
                                        okHttpUtil.addParam("useruniqueid", useruniqueid);
                                        okHttpUtil.addParam("parkNumber", parkNumber);
                                        okHttpUtil.addParam("preParkTime", preParkTime);
                                        okHttpUtil.addParam("preTakeTime", preTakeTime);
                                        okHttpUtil.addParam("totalPrice", AESUtils.encrypt(price));
                                        okHttpUtil.addParam("servePrice", AESUtils.encrypt(price1));
                                        okHttpUtil.addParam("serveTel", serveTel);
                                        okHttpUtil.addParam("balancePrice", cost_String);
                                        okHttpUtil.addParam("carNumber", carNumber);
                                        okHttpUtil.addParam("parkName", parkName);
                                        okHttpUtil.addParam("parkTel", parkTel);
                                        okHttpUtil.addParam("source", "android");
                                        okHttpUtil.addParam("parkGPS", parkLocation);
                                        okHttpUtil.addParam("airportLocation", airportLocation);
                                        okHttpUtil.addParam("totalDay", totalDay);
                                        okHttpUtil.addParam("increasePrice", increasePrice);
                                        okHttpUtil.addParam("isDaibo", isDaibo);
                                        okHttpUtil.addParam("hasUpdated", "1");
                                        okHttpUtil.addParam("ParkTimeStamp", ParkTimeStamp);
                                        okHttpUtil.addParam("TakeTimeStamp", TakeTimeStamp);
                                        okHttpUtil.addParam("peopleNum", peopleNum);
                                        okHttpUtil.addParam("miniProgramFlag", "1");
                                        okHttpUtil.addParam("clientVersion", parameter5.getAndroid_versionCode());
                                        okHttpUtil.addParam("base_url", Constants.BASE_URL);
                                        okHttpUtil.addParam("remark", remark);//备注

                                        Bundle bundles = PayActivity.this.getIntent().getExtras();
                                        if (bundles.containsKey("couponUniqueid"))
                                            okHttpUtil.addParam("couponUniqueid", getIntent().getStringExtra("couponUniqueid"));//优惠券

                                        okHttpUtil.setUrl(Constants.BASE_URL + "/user/order_born/upload");
                                        Request request = okHttpUtil.createPOSTMethod3();
                                        OkHttpClient client = okHttpUtil.getOkHttpClient();
                                        client.newCall(request).enqueue(new Callback() {
                                            @Override
                                            public void onFailure(Call call, IOException e) {
                                                endShowProgressHandler.sendEmptyMessage(0);
                                                Log.d("okhttp:", "onFailure: " + e.getMessage());
                                            }
                                            @Override
                                            public void onResponse(Call call, final Response response) throws IOException {
                                                if (response.code() == 200) {
                                                    try {
                                                        String result = response.body().string();
                                                        JSONObject jo = JSONObject.parseObject(result);
                                                        // "status" present means the mini program launch.
                                                        // Otherwise the reply holds direct pay fields.
                                                        if (jo.containsKey("status")) {
                                                            String orderid = jo.getString("orderid");
                                                            String wx_price = jo.getString("wx_price");
                                                            String id = jo.getString("id");
                                                            api = WXAPIFactory.createWXAPI(PayActivity.this, "YOUR_WECHAT_APP_ID");
                                                            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                                            req.userName = "YOUR_MINI_PROGRAM_ID";// 填小程序原始id
                                                            req.path = "pages/adaPay/adaPay?orderid=" + orderid + "&id=" + id + "&wx_price=" + wx_price + "&type=0&base_url=" + Constants.BASE_URL;// 拉起小程序页面的可带参路径
                                                            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
                                                            Intent pay_to_orders = new Intent(PayActivity.this, HistoryOrderActivity.class);
                                                            startActivity(pay_to_orders);
                                                            // 标记当前正在支付的业务
                                                            getSharedPreferences("pay_prefs", 0).edit()
                                                                    .putString("current_pay_business", "park")
                                                                    .putString("success_park_name", getIntent().getStringExtra("parkName"))
                                                                    .putString("success_park_tel", getIntent().getStringExtra("parkTel"))
                                                                    .apply();
                                                            // Started after the park details are stored in
                                                            // pay_prefs, so they are already set when WeChat
                                                            // opens.
                                                            api.sendReq(req);
                                                            endShowProgressHandler.sendEmptyMessage(0);
                                                            return;
                                                        }
                                                        // Registers the app id before the install check that
                                                        // uses this handle.
                                                        init_RegistWx();
                                                        if (!api.isWXAppInstalled()) {
                                                            endShowProgressHandler.sendEmptyMessage(0);
                                                            showMessageHandlerUser("请安装微信客户端");
                                                            return;
                                                        }
                                                        // Built from the reply keys exactly as on the first
                                                        // park's WeChat path.
                                                        PayReq request = new PayReq();
                                                        request.appId = "YOUR_WECHAT_APP_ID";
                                                        request.partnerId = jo.getString("partnerid");
                                                        request.prepayId = jo.getString("prepayid");
                                                        request.packageValue = "Sign=WXPay";
                                                        request.nonceStr = jo.getString("noncestr");
                                                        request.timeStamp = jo.getString("timestamp");
                                                        request.sign = jo.getString("sign");

                                                        // 标记当前正在支付的业务
                                                        getSharedPreferences("pay_prefs", 0).edit()
                                                                .putString("current_pay_business", "park")
                                                                .putString("success_park_name", getIntent().getStringExtra("parkName"))
                                                                .putString("success_park_tel", getIntent().getStringExtra("parkTel"))
                                                                .apply();

                                                        api.sendReq(request);
                                                        endShowProgressHandler.sendEmptyMessage(0);
                                                    } catch (Exception ex) {
                                                        ex.printStackTrace();
                                                        endShowProgressHandler.sendEmptyMessage(0);
                                                        showMessageHandlerUser("支付数据解析异常");
                                                    }
                                                } else {
                                                    response.close();
                                                    endShowProgressHandler.sendEmptyMessage(0);
                                                    showMessageHandlerUser("服务器响应异常:" + response.code());
                                                }
                                            }
                                        });
                                    }



                                }
                            }
                        }

                        @Override
                        public void onFailure(Call call, IOException e) {
                            // The check failed before any reply, so only a log entry and the
                            // hidden spinner follow.
                            Log.d("okhttp:", "onFailure: " + e.getMessage());
                            endShowProgressHandler.sendEmptyMessage(0);
                        }
                    });
                    // This return keeps the direct upload path from also running for these two
                    // parks.
                    return;
                }

                else {
                    // Every other park. The order upload is sent at once, with no pre-check, for
                    // whichever box is checked.
                    if (check_zfb.isChecked() == true) {
                        Parameter parameter5 = SharedPreUtil.getParameter(PayActivity.this);
                        startShowProgressHandler.sendEmptyMessage(0);
                        final OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
                        okHttpUtil.addParam("appid", "YOUR_WECHAT_APP_ID");
                        okHttpUtil.addParam("area", area);
                        okHttpUtil.addParam("paytype", "alipay");
                        okHttpUtil.addParam("useruniqueid", useruniqueid);
                        okHttpUtil.addParam("parkNumber", parkNumber);
                        okHttpUtil.addParam("preParkTime", preParkTime);
                        okHttpUtil.addParam("preTakeTime", preTakeTime);
                        // Prices are encrypted here too, while balancePrice stays as given.
                        okHttpUtil.addParam("totalPrice", AESUtils.encrypt(price));
                        okHttpUtil.addParam("servePrice", AESUtils.encrypt(price1));
                        okHttpUtil.addParam("serveTel", serveTel);
                        okHttpUtil.addParam("balancePrice", cost_String);
                        okHttpUtil.addParam("carNumber", carNumber);
                        okHttpUtil.addParam("parkName", parkName);
                        okHttpUtil.addParam("parkTel", parkTel);
                        okHttpUtil.addParam("source", "android");
                        okHttpUtil.addParam("parkGPS", parkLocation);
                        okHttpUtil.addParam("airportLocation", airportLocation);
                        okHttpUtil.addParam("totalDay", totalDay);
                        okHttpUtil.addParam("increasePrice", increasePrice);
                        okHttpUtil.addParam("isDaibo", isDaibo);
                        okHttpUtil.addParam("hasUpdated", "1");
                        okHttpUtil.addParam("ParkTimeStamp", ParkTimeStamp);
                        okHttpUtil.addParam("TakeTimeStamp", TakeTimeStamp);
                        okHttpUtil.addParam("peopleNum", peopleNum);
                        okHttpUtil.addParam("miniProgramFlag", "1");
                        okHttpUtil.addParam("clientVersion", parameter5.getAndroid_versionCode());
                        okHttpUtil.addParam("base_url", Constants.BASE_URL);
                        okHttpUtil.addParam("hasAlipayUpdated", "1");
                        okHttpUtil.addParam("remark", remark);//备注

                        Bundle bundles = PayActivity.this.getIntent().getExtras();
                        // The coupon key is checked in the intent extras before its value is
                        // added.
                        if (bundles.containsKey("couponUniqueid"))
                            okHttpUtil.addParam("couponUniqueid", getIntent().getStringExtra("couponUniqueid"));//优惠券

                        okHttpUtil.setUrl(Constants.BASE_URL + "/user/order_born/upload");
                        Request request = okHttpUtil.createPOSTMethod3();
                        OkHttpClient client = okHttpUtil.getOkHttpClient();
                        client.newCall(request).enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                Log.d("okhttp:", "onFailure: " + e.getMessage());
                                endShowProgressHandler.sendEmptyMessage(0);
                            }
                            @Override
                            public void onResponse(Call call, final Response response) throws IOException {
                                if (response.code() == 200) {
                                    try {
                                        String result = response.body().string();
                                        final JSONObject jo = JSONObject.parseObject(result);
                                        Log.d("test", "payV2: " + jo.toString());
                                        // A reply with pay_info opens the Alipay link. Otherwise
                                        // orderInfo goes to the SDK.
                                        if (jo.containsKey("pay_info")) {
                                            final String pay_info = jo.getString("pay_info");
                                            String scheme = "alipays://platformapi/startapp?saId=10000007&qrcode=" + pay_info;
                                            Intent intent = new Intent();
                                            intent.setAction("android.intent.action.VIEW");
                                            Uri content_url = Uri.parse(scheme);
                                            intent.setData(content_url);
                                            Intent pay_to_orders = new Intent(PayActivity.this, HistoryOrderActivity.class);
                                            startActivity(pay_to_orders);
                                            startActivity(intent);
                                            endShowProgressHandler.sendEmptyMessage(0);
                                        } else {
                                            // This blocks on its own thread until Alipay returns.
                                            // mHandler then handles the result on the main thread.
                                            Runnable payRunnable = () -> {
                                                PayTask alipay = new PayTask(PayActivity.this);
                                                Map<String, String> result1 = alipay.payV2(jo.getString("orderInfo"), true);
                                                Message msg = new Message();
                                                msg.what = SDK_PAY_FLAG;
                                                msg.obj = result1;
                                                mHandler.sendMessage(msg);
                                            };
                                            // 必须异步调用
                                            Thread payThread = new Thread(payRunnable);
                                            payThread.start();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        endShowProgressHandler.sendEmptyMessage(0);
                                        showMessageHandlerUser("支付数据解析异常");
                                    }

                                } else {
                                    // The body is closed unread, and the status code is shown to
                                    // the user.
                                    response.close();
                                    endShowProgressHandler.sendEmptyMessage(0);
                                    showMessageHandlerUser("服务器响应异常:" + response.code());
                                }
                            }
                        });
                    }

                    // WeChat upload for ordinary parks. The field list is the same as the Alipay
                    // one, but without hasAlipayUpdated.
                    if (check_wx.isChecked() == true) {
                        startShowProgressHandler.sendEmptyMessage(0);
                        final OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
                        Parameter parameter5 = SharedPreUtil.getParameter(PayActivity.this);
                        okHttpUtil.addParam("appid", "YOUR_WECHAT_APP_ID");
                        okHttpUtil.addParam("area", area);
                        okHttpUtil.addParam("paytype", "wxpay");
                        okHttpUtil.addParam("useruniqueid", useruniqueid);
                        okHttpUtil.addParam("parkNumber", parkNumber);
                        okHttpUtil.addParam("preParkTime", preParkTime);
                        okHttpUtil.addParam("preTakeTime", preTakeTime);
                        okHttpUtil.addParam("totalPrice", AESUtils.encrypt(price));
                        okHttpUtil.addParam("servePrice", AESUtils.encrypt(price1));
                        okHttpUtil.addParam("serveTel", serveTel);
                        okHttpUtil.addParam("balancePrice", cost_String);
                        okHttpUtil.addParam("carNumber", carNumber);
                        okHttpUtil.addParam("parkName", parkName);
                        okHttpUtil.addParam("parkTel", parkTel);
                        okHttpUtil.addParam("source", "android");
                        okHttpUtil.addParam("parkGPS", parkLocation);
                        okHttpUtil.addParam("airportLocation", airportLocation);
                        okHttpUtil.addParam("totalDay", totalDay);
                        okHttpUtil.addParam("increasePrice", increasePrice);
                        okHttpUtil.addParam("isDaibo", isDaibo);
                        okHttpUtil.addParam("hasUpdated", "1");
                        okHttpUtil.addParam("ParkTimeStamp", ParkTimeStamp);
                        okHttpUtil.addParam("TakeTimeStamp", TakeTimeStamp);
                        okHttpUtil.addParam("peopleNum", peopleNum);
                        okHttpUtil.addParam("miniProgramFlag", "1");
                        okHttpUtil.addParam("clientVersion", parameter5.getAndroid_versionCode());
                        okHttpUtil.addParam("base_url", Constants.BASE_URL);
                        okHttpUtil.addParam("remark", remark);//备注

                        Bundle bundles = PayActivity.this.getIntent().getExtras();
                        if (bundles.containsKey("couponUniqueid"))
                            okHttpUtil.addParam("couponUniqueid", getIntent().getStringExtra("couponUniqueid"));//优惠券

                        okHttpUtil.setUrl(Constants.BASE_URL + "/user/order_born/upload");
                        Request request = okHttpUtil.createPOSTMethod3();
                        OkHttpClient client = okHttpUtil.getOkHttpClient();
                        client.newCall(request).enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                endShowProgressHandler.sendEmptyMessage(0);
                                Log.d("okhttp:", "onFailure: " + e.getMessage());
                            }
                            @Override
                            public void onResponse(Call call, final Response response) throws IOException {
                                if (response.code() == 200) {
                                    try {
                                        String result = response.body().string();
                                        JSONObject jo = JSONObject.parseObject(result);
                                        // "status" selects the mini program path. The reply's
                                        // orderid, id and wx_price go into the page path.
                                        if (jo.containsKey("status")) {
                                            String orderid = jo.getString("orderid");
                                            String wx_price = jo.getString("wx_price");
                                            String id = jo.getString("id");
                                            // On the mini program path, the handle is created with
                                            // the app id and without registerApp.
                                            api = WXAPIFactory.createWXAPI(PayActivity.this, "YOUR_WECHAT_APP_ID");
                                            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                            req.userName = "YOUR_MINI_PROGRAM_ID";// 填小程序原始id
                                            req.path = "pages/adaPay/adaPay?orderid=" + orderid + "&id=" + id + "&wx_price=" + wx_price + "&type=0&base_url=" + Constants.BASE_URL;// 拉起小程序页面的可带参路径
                                            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 正式版
                                            Intent pay_to_orders = new Intent(PayActivity.this, HistoryOrderActivity.class);
                                            startActivity(pay_to_orders);
                                            // 标记当前正在支付的业务
                                            getSharedPreferences("pay_prefs", 0).edit()
                                                    .putString("current_pay_business", "park")
                                                    .putString("success_park_name", getIntent().getStringExtra("parkName"))
                                                    .putString("success_park_tel", getIntent().getStringExtra("parkTel"))
                                                    .apply();
                                            api.sendReq(req);
                                            endShowProgressHandler.sendEmptyMessage(0);
                                            return;
                                        }
                                        // On the direct pay path, the API is registered before the
                                        // install check and sendReq.
                                        init_RegistWx();
                                        if (!api.isWXAppInstalled()) {
                                            endShowProgressHandler.sendEmptyMessage(0);
                                            showMessageHandlerUser("请安装微信客户端");
                                            return;
                                        }
                                        // Fields come from the reply keys. Only appId and
                                        // packageValue are fixed.
                                        PayReq request = new PayReq();
                                        request.appId = "YOUR_WECHAT_APP_ID";
                                        request.partnerId = jo.getString("partnerid");
                                        request.prepayId = jo.getString("prepayid");
                                        request.packageValue = "Sign=WXPay";
                                        request.nonceStr = jo.getString("noncestr");
                                        request.timeStamp = jo.getString("timestamp");
                                        request.sign = jo.getString("sign");

                                        // 标记当前正在支付的业务
                                        getSharedPreferences("pay_prefs", 0).edit()
                                                .putString("current_pay_business", "park")
                                                .putString("success_park_name", getIntent().getStringExtra("parkName"))
                                                .putString("success_park_tel", getIntent().getStringExtra("parkTel"))
                                                .apply();

                                        api.sendReq(request);
                                        endShowProgressHandler.sendEmptyMessage(0);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        endShowProgressHandler.sendEmptyMessage(0);
                                        showMessageHandlerUser("支付数据解析异常");
                                    }
                                } else {
                                    // Non-200 statuses end in a toast showing the code.
                                    response.close();
                                    endShowProgressHandler.sendEmptyMessage(0);
                                    showMessageHandlerUser("服务器响应异常:" + response.code());
                                }
                            }
                        });
                    }
                    // Ends the tap after one or both uploads are enqueued. Their replies arrive
                    // later on worker threads.
                    return;


                }

            }

        });
    }

    /**
     * Lets worker-thread callbacks show a toast: the text is posted to showMessageHandler, which
     * shows it on the main thread.
     */
    private void showMessageHandlerUser(String tipString) {
        Message message = new Message();
        message.obj = tipString;
        showMessageHandler.sendMessage(message);
    }

    /**
     * Shows a toast directly, so it is called only from the main thread: from the pay button
     * listener and from mHandler.
     */
    void showMessage(String content) {
        Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
    }

    /**
     * The what value for Alipay SDK results. mHandler ignores every other value.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Created on the main thread, so it receives on the main thread the result maps posted by the
     * Alipay pay threads. msg.obj must be the Map<String, String> from payV2.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // The spinner is hidden for every result status before the status is examined.
                    endShowProgressHandler.sendEmptyMessage(0);
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // On 9000, order history opens with success=yes and the park name and
                        // phone read again from the intent. A toast confirms the payment, and a
                        // notification points to the same history intent.
                        flag = true;
                        Intent pay_to_orders = new Intent(PayActivity.this, HistoryOrderActivity.class);
                        pay_to_orders.putExtra("success", "yes");
                        pay_to_orders.putExtra("parkName", getIntent().getStringExtra("parkName"));//在微信支付宝成功都标记park_name,park_tel
                        pay_to_orders.putExtra("parkTel", getIntent().getStringExtra("parkTel"));
                        startActivity(pay_to_orders);
                        showMessage("已支付");
                        // Fetched again on each success and kept in the field.
                        manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        // Notification channels exist from Android 8.0 (API 26). Creating a
                        // channel id that already exists does not add a second one, so repeating
                        // this on each success leaves one "demo" channel.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            NotificationChannel channel = new NotificationChannel("demo","demo针不戳", NotificationManager.IMPORTANCE_HIGH);
                            manager.createNotificationChannel(channel);
                        }
                        // With request code 1 and FLAG_UPDATE_CURRENT, PendingIntent.getActivity
                        // reuses an existing matching PendingIntent but replaces its extras with
                        // those of this intent.
                        PendingIntent pi = PendingIntent.getActivity(PayActivity.this, 1, pay_to_orders, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                        // The channel id "demo" must match the channel created above for the
                        // notification to show on API 26 and later. Auto-cancel removes it once
                        // tapped.
                        note = new NotificationCompat.Builder(PayActivity.this,"demo")
                                .setContentTitle("预约停车成功通知")
                                .setContentText("点击前往订单界面查看")
                                .setSmallIcon(R.drawable.bennia)
                                .setContentIntent(pi)
                                .setAutoCancel(true)
                                .build();
                        // The id is fixed at 1, so a later success replaces the earlier
                        // notification instead of adding another.
                        manager.notify(1,note);

                    } else if (resultStatus.equalsIgnoreCase("8000")) {
                        // 8000 only shows a toast. No screen opens and flag stays unchanged.
                        showMessage("支付结果确认中");
                    } else if (resultStatus.equalsIgnoreCase("6001")) {
                        // 6001 opens order history without the success extra or park details.
                        Intent pay_to_orders = new Intent(PayActivity.this, HistoryOrderActivity.class);
                        startActivity(pay_to_orders);
                    } else {
                        // 其他值就可以判断为支付失败
                        showMessage("支付出错，以支付宝或微信账单为准");
                    }
                }
                break;
                default:
                    break;
            }
        }
    };


    /**
     * Removes the activity from AgentApplication, undoing addActivity in onCreate. Pending OkHttp
     * calls and pay threads are not stopped here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AgentApplication.getInstance().removeActivity(this);

    }

    /**
     * Rebuilds api with no app id and signature checking off (the false argument), then registers
     * the app id. The direct WeChat pay path calls this before isWXAppInstalled and sendReq.
     */
    void init_RegistWx() {    //微信APPID
        api = WXAPIFactory.createWXAPI(this, null, false);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Compares the time now with the last tap and always stores the time now, even for a rejected
     * tap. So tapping steadily faster than every 1500 ms keeps every tap rejected. Example: last
     * tap at 10000, tap at 11000 gives a gap of 1000, less than 1500, so it returns true and
     * stores 11000. A tap at 12600 then gives 1600 and returns false.
     */
    public static boolean isFastClick() {
        boolean flag = false;
        try {
            long curClickTime = System.currentTimeMillis();
            if ((curClickTime - lastClickTime) < FAST_CLICK_DELAY_TIME) {
                flag = true;
            }
            lastClickTime = curClickTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }
    /**
     * Shows the mask, starts the ring animation and disables the pay button, so no second request
     * can start from a tap while one is pending.
     */
    private Handler startShowProgressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PayActivity.this.newProgressBar.setVisibility(View.VISIBLE);
            lvCircularRing.startAnim();

            PayActivity.this.ding_buy.setEnabled(false);//灰掉按钮
        }
    };
    /**
     * Undoes startShowProgressHandler. If nothing is showing, it just sets the hidden and enabled
     * state again.
     */
    private Handler endShowProgressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PayActivity.this.newProgressBar.setVisibility(View.GONE);
            lvCircularRing.stopAnim();

            PayActivity.this.ding_buy.setEnabled(true);

        }
    };
    /**
     * Shows the one-button dialog for text posted from network callbacks. It does nothing once the
     * activity is finishing or destroyed, because a dialog can't be shown on a window that is
     * going away.
     */
    private Handler myTipDiaHandlerCommon = new Handler() {
        public void handleMessage(Message message) {
            super.handleMessage(message);
            String msg1 = (String) message.obj;
            if (isFinishing()||isDestroyed()) {
                return;
            } else {
                myTipDialogCommon(msg1);
            }
        }
    };


    /**
     * Builds an AlertDialog around the custom layout inflated without a parent, hides the cancel
     * button and relabels OK as 我知道了. Only the OK button closes it.
     */
    private void myTipDialogCommon (String tipMsg) {
        LayoutInflater mInflater = LayoutInflater.from(this);
        RelativeLayout myRelativeLayout = (RelativeLayout) mInflater.inflate(R.layout.dialog_style_commonts, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        // With cancelable off, the back key and outside taps do not dismiss it. The OK button is
        // the only way out.
        dialog.setCancelable(false);
        dialog.show();
        //自定义布局应该在这里添加，要在dialog.show()的后面
        dialog.getWindow().setContentView(myRelativeLayout);
        TextView dialog_msg = myRelativeLayout.findViewById(R.id.dialog_msg);

        Button btnOK = myRelativeLayout.findViewById(R.id.dialog_ok);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button btnCancel = myRelativeLayout.findViewById(R.id.dialog_cancel);
        // Hiding cancel turns the shared layout into a single-button notice.
        btnCancel.setVisibility(View.GONE);

        // The text and label are set after show(), on views already attached to the dialog window.
        dialog_msg.setText(tipMsg);
        btnOK.setText("我知道了");

    }

}
