/*
 * Lets the user pick one of two payment methods for the order whose id arrives in the launching
 * intent's "orderid" extra, posts a repay request to the server, and hands the reply to the chosen
 * payment app. The buy button's click handler builds the request on the shared OkHttpUtils
 * instance, and the OkHttp callback runs off the main thread, so progress and toasts go through
 * Handlers. startShowProgressHandler and endShowProgressHandler toggle the mask, the ring
 * animation and the button, and showMessageHandler posts toasts. On the Alipay route the reply
 * either opens an alipays deep link or feeds orderInfo to PayTask on a worker thread, whose result
 * returns through mHandler. On the WeChat route the reply either launches a mini program or
 * becomes a PayReq.
 */
package com.wellevel.ytk;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.wellevel.ytk.mycontrol.LVCircularRing;
import com.wellevel.ytk.util.AgentApplication;
import com.wellevel.ytk.util.Constants;
import com.wellevel.ytk.util.OkHttpUtils;
import com.wellevel.ytk.util.PayResult;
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

public class PayActivity1 extends AppCompatActivity {
    /**
     * The what value mHandler matches; the Alipay worker thread stamps it on the Message carrying
     * the PayTask result map.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Null until a WeChat reply arrives, then reassigned on every such reply: by createWXAPI with
     * the app id for the mini-program route, or by init_RegistWx for the in-app pay route.
     */
    private IWXAPI api;
    CheckBox check_zfb;
    CheckBox check_wx;
    TextView ding_buy;
    /**
     * Set to true only in mHandler, when the Alipay result status is "9000".
     */
    private boolean flag=false;
    ProgressBar mProgressBar;
    NotificationManager manager;
    FrameLayout newProgressBar;
    Notification note;
    LVCircularRing lvCircularRing;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        // Adds this screen to the application-wide activity list; onDestroy removes it, so the two
        // calls stay paired.
        AgentApplication.getInstance().addActivity(this);
        //返回按钮
        View image_back_button = findViewById(R.id.image_back_button);
        //中间标题
        TextView tv_head_title = findViewById(R.id.tv_head_title);
        mProgressBar=findViewById(R.id.face_progressBar);
        newProgressBar=findViewById(R.id.mask_view);
        lvCircularRing=findViewById(R.id.lv_circularring);

        tv_head_title.setText("选择支付方式");
        image_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        check_zfb=findViewById(R.id.check_zfb);
        check_wx=findViewById(R.id.check_wx);
        ding_buy=findViewById(R.id.ding_buy);

        // Alipay is the default choice. The listeners are attached after this call, so this
        // initial check does not trigger them.
        check_zfb.setChecked(true);//默认勾选支付宝
        //勾选或者取消只能勾选一个
        check_zfb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    check_zfb.setChecked(true);
                    check_wx.setChecked(false);
                }else {
                    check_zfb.setChecked(false);
                }
            }
        });

        // Mirror of the Alipay listener, with the roles of the two boxes swapped.
        check_wx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b){
                    check_wx.setChecked(true);
                    check_zfb.setChecked(false);
                }else {
                    check_wx.setChecked(false);
                }
            }
        });

        ding_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When neither box is checked, only this toast appears, because both checks below
                // fail and no request is sent.
                if (!check_zfb.isChecked()&&!check_wx.isChecked()){
                    showMessage("请勾选支付方式");
                }
                if (check_zfb.isChecked()){
                    //支付宝支付
                    startShowProgressHandler.sendEmptyMessage(0);
                    // The shared instance receives its url and every param before
                    // createPOSTMethod3 builds the request, so these steps must keep this order.
                    OkHttpUtils okHttpUtil=OkHttpUtils.getInstance();
                    okHttpUtil.setUrl(Constants.BASE_URL+"/user/repay");//这里就填写相对路径
                    String tail_price_paytype="alipay";
                    String orderid=getIntent().getStringExtra("orderid");
                    String appid="YOUR_WX_APP_ID";
                    okHttpUtil.addParam("appid",appid);
                    okHttpUtil.addParam("tail_price_paytype",tail_price_paytype);
                    okHttpUtil.addParam("orderid",orderid);
                    okHttpUtil.addParam("base_url",Constants.BASE_URL);
                    // This param is sent only on the Alipay route; the WeChat request below leaves
                    // it out.
                    okHttpUtil.addParam("hasAlipayUpdated","1");
                    Request request=okHttpUtil.createPOSTMethod3();
                    OkHttpClient okHttpClient=okHttpUtil.getOkHttpClient();
                    // enqueue runs the callback on an OkHttp worker thread, which is why the mask
                    // and the toasts are driven through Handlers rather than set directly.
                    okHttpClient.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.d("okhttp:", "onFailure: "+e.getMessage());
                            endShowProgressHandler.sendEmptyMessage(0);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // Only a 200 reply is parsed. Any other status closes the response and
                            // clears the mask without a toast.
                            if (response.code()==200){
                                try {
                                    // string() reads the whole body and closes it, so the response
                                    // needs no separate close on this path.
                                    String result=response.body().string();
                                    JSONObject json=JSONObject.parseObject(result);
                                    Log.d("test", "payV2: "+json.toString());
                                    // The server reply takes one of two shapes. A pay_info value
                                    // is appended after the "qrcode=" end of the alipays prefix
                                    // and opened as a VIEW intent; otherwise orderInfo is passed
                                    // to the Alipay SDK.
                                    if (json.containsKey("pay_info")){
                                        String pay_info=json.getString("pay_info");
                                        String topic="alipays://platformapi/startapp?saId=10000007&qrcode=";
                                        //这里替换qrcode参数
                                        String qrcodeUrl=pay_info;
                                        String jumpUrl=topic+qrcodeUrl;
                                        Intent intent=new Intent();
                                        intent.setAction("android.intent.action.VIEW");
                                        Uri contentUrl=Uri.parse(jumpUrl);
                                        intent.setData(contentUrl);
                                        //调用支付宝之前先跳转到我的订单
                                        Intent intent1=new Intent(PayActivity1.this,HistoryOrderActivity.class);
                                        startActivity(intent1);
                                        startActivity(intent);
                                        endShowProgressHandler.sendEmptyMessage(0);
                                    }else {
                                        // payV2 blocks until the payment flow returns, so it runs
                                        // on a new thread. Its result map goes to mHandler in a
                                        // SDK_PAY_FLAG message, and mHandler is also where the
                                        // mask is cleared on this path.
                                        Runnable payRunnable = new Runnable() {

                                            @Override
                                            public void run() {
                                                PayTask alipay = new PayTask(PayActivity1.this);
                                                Map<String, String> result = alipay.payV2(json.getString("orderInfo"), true);
                                                Message msg = new Message();
                                                msg.what = SDK_PAY_FLAG;
                                                msg.obj = result;
                                                mHandler.sendMessage(msg);
                                            }
                                        };
                                        // 必须异步调用
                                        Thread payThread = new Thread(payRunnable);
                                        payThread.start();
                                    }
                                } catch (Exception e) {
                                    // A parse or intent failure lands here. The mask is cleared
                                    // and a toast tells the user the payment failed and that the
                                    // Alipay or WeChat bill is authoritative.
                                    e.printStackTrace();
                                    endShowProgressHandler.sendEmptyMessage(0);
                                    showMessageHandlerUser("支付出错，以支付宝或微信账单为准");
                                }
                            }else {
                                response.close();
                                endShowProgressHandler.sendEmptyMessage(0);
                            }
                        }
                    });
                }
                if (check_wx.isChecked()){
                    //微信支付
                    startShowProgressHandler.sendEmptyMessage(0);
                    OkHttpUtils okHttpUtil=OkHttpUtils.getInstance();
                    okHttpUtil.setUrl(Constants.BASE_URL+"/user/repay");//这里就填写相对路径
                    String tail_price_paytype="wxpay";
                    String orderid=getIntent().getStringExtra("orderid");
                    String appid="YOUR_WX_APP_ID";
                    okHttpUtil.addParam("appid",appid);
                    okHttpUtil.addParam("tail_price_paytype",tail_price_paytype);
                    okHttpUtil.addParam("orderid",orderid);
                    okHttpUtil.addParam("base_url",Constants.BASE_URL);
                    Request request=okHttpUtil.createPOSTMethod3();
                    OkHttpClient okHttpClient=okHttpUtil.getOkHttpClient();
                    okHttpClient.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            endShowProgressHandler.sendEmptyMessage(0);
                            Log.d("okhttp:", "onFailure: "+e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            if (response.code()==200){//请求服务器返回了响应
                                //解析json获取数据
                                String result=response.body().string();
                                JSONObject json;
                                try {
                                    // A parse exception is turned into null, so the single null
                                    // check below handles both an unparsable body and a null parse
                                    // result.
                                    json=JSONObject.parseObject(result);
                                } catch (Exception e) {
                                    json=null;
                                }
                                if (json==null){
                                    endShowProgressHandler.sendEmptyMessage(0);//结束
                                    showMessageHandlerUser("支付出错，以支付宝或微信账单为准");
                                    return;
                                }
                                // A "status" key selects the mini-program route, built from
                                // orderid, id and wx_price. Without it, the reply is read as an
                                // in-app pay order carrying partnerid, prepayid, noncestr,
                                // timestamp and sign.
                                if (json.containsKey("status")){
                                    String orderid=json.getString("orderid");
                                    String wx_price=json.getString("wx_price");
                                    String id=json.getString("id");
                                    String appId = "YOUR_WX_APP_ID";
                                    // 微信开放平台注册的appId
                                    api = WXAPIFactory.createWXAPI(PayActivity1.this, appId);
                                    //拉起微信小程序
                                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                                    req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
                                    // The values are concatenated without URL encoding. With
                                    // orderid "A1", id "7" and wx_price "0.01", the path becomes
                                    // "pages/adaPay/adaPay?orderid=A1&id=7&wx_price=0.01&type=2".
                                    req.path = "pages/adaPay/adaPay?orderid="+orderid+"&id="+id+"&wx_price="+wx_price+"&type=2";
                                    //可选打开 开发版，体验版和正式版
                                    req.miniprogramType = 0;
                                    // The mask is cleared before sendReq because control passes to
                                    // the WeChat app, and nothing in this class waits for its
                                    // result.
                                    endShowProgressHandler.sendEmptyMessage(0);
                                    api.sendReq(req);
                                }else {
                                    // This replaces api with an instance registered under the app
                                    // id; the install check and sendReq below use it.
                                    init_RegistWx();//初始化api
                                    //判断当前是否安装的微信客户端，返回true已安装，false未安装
                                    if (!api.isWXAppInstalled()) {
                                        // Without the client installed, the mask is cleared and a
                                        // toast asks the user to install WeChat. The method
                                        // returns before any PayReq is built.
                                        endShowProgressHandler.sendEmptyMessage(0);//结束
                                        showMessageHandlerUser("请安装微信客户端");
                                        return;
                                    }
                                    //初始化微信请求对象
                                    PayReq request = new PayReq();
                                    request.appId = "YOUR_WX_APP_ID";
                                    request.partnerId = json.getString("partnerid");//下单接口的partnerid
                                    request.prepayId = json.getString("prepayid");//下单接口的prepayid
                                    // packageValue is fixed. The other fields are copied verbatim
                                    // from the reply, and getString yields null for any key the
                                    // reply lacks.
                                    request.packageValue = "Sign=WXPay";
                                    request.nonceStr = json.getString("noncestr");//下单接口的noncestr
                                    request.timeStamp = json.getString("timestamp");//下单接口的timestamp
                                    request.sign = json.getString("sign");//下单接口的sign
                                    //调用微信支付接口，弹出支付界面
                                    endShowProgressHandler.sendEmptyMessage(0);//结束
                                    api.sendReq(request);
                                }
                            }else {
                                // As on the Alipay route, a non-200 reply is closed and the mask
                                // is cleared without a toast.
                                response.close();
                                endShowProgressHandler.sendEmptyMessage(0);//结束
                            }
                        }
                    });
                }
            }
        });


    }
    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * creates the activity, the main thread. Background callbacks reach it through
     * showMessageHandlerUser.
     */
    private Handler showMessageHandler=new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            String message=(String) msg.obj;
            ToastUtil.showMessage(PayActivity1.this,message);
        }
    };
    private void showMessageHandlerUser(String str){
        // Wraps the text as msg.obj, which showMessageHandler casts back to String, so only
        // strings may travel this way.
        Message message=new Message();
        message.obj=str;
        showMessageHandler.sendMessage(message);
    }

    void showMessage(String msg){
        // Toasts directly, so it is called only from main-thread code: the click handler and
        // mHandler.
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate.
        AgentApplication.getInstance().removeActivity(this);
    }
    //为微信注册api
    void init_RegistWx(){
        // Creates a fresh instance with a null app id and the boolean argument false, then
        // registers the app id on it. Each call replaces api.
        api = WXAPIFactory.createWXAPI(this,null,false);
        // 微信开放平台注册的appId
        api.registerApp("YOUR_WX_APP_ID");
    }

    /**
     * Runs PayTask results on the main thread. The map is wrapped in PayResult and the mask is
     * cleared first. Status "9000" sets flag and toasts that payment is done, and "8000" toasts
     * that the result is being confirmed. "6001" shows nothing, and any other status toasts the
     * generic payment error.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    endShowProgressHandler.sendEmptyMessage(0);//结束
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        flag=true;
                        showMessage("已支付");
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        if(resultStatus.equalsIgnoreCase("8000")){
                            showMessage("支付结果确认中");
                        }
                        else if(resultStatus.equalsIgnoreCase("6001")){
                            //用户中途取消，不做提示
                        } else {
                            showMessage("支付出错，以支付宝或微信账单为准");
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Shows the mask, starts the ring and disables the buy button. The message content is ignored,
     * so sendEmptyMessage(0) is enough.
     */
    private Handler startShowProgressHandler=new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            newProgressBar.setVisibility(View.VISIBLE);
            lvCircularRing.startAnim();
            ding_buy.setEnabled(false);//点击后禁用
        }
    };
    /**
     * Reverses all three effects of startShowProgressHandler; it too ignores the message content.
     */
    private Handler endShowProgressHandler=new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            newProgressBar.setVisibility(View.GONE);
            lvCircularRing.stopAnim();
            ding_buy.setEnabled(true);//恢复可点击
        }
    };
}
