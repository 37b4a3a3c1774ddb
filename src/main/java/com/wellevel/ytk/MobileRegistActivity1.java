/*
 * Runs phone-number registration: the user types a password, an optional invite code and, when
 * shown, a captcha, while the phone number comes from the launching intent's "tel" extra. A tap on
 * the register button puts it in a loading state, fetches the OAID asynchronously, calls
 * checkRegister to ask whether the number is new, and then posts /user/add through
 * doRegisterWithCaptcha or doRegister. Which of the two runs depends only on whether the captcha
 * panel is visible. The server can turn that panel on by returning needCaptcha, which calls init
 * to load a base64 captcha image and its token. OkHttp callbacks run off the main thread, so every
 * view change goes through runOnUiThread or one of the two Handlers, and every terminal branch
 * calls setRegisterLoading(false) to release the isRegistering gate.
 */
package com.wellevel.ytk;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.wellevel.ytk.entity.Parameter;
import com.wellevel.ytk.entity.SystemSet;
import com.wellevel.ytk.entity.User;
import com.wellevel.ytk.util.AgentApplication;
import com.wellevel.ytk.util.Constants;
import com.wellevel.ytk.util.OaidHelper;
import com.wellevel.ytk.util.OkHttpUtils;
import com.wellevel.ytk.util.SharedPreUtil;
import com.wellevel.ytk.util.ToastUtil;
import com.bumptech.glide.Glide;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Implements OnClickListener so the register button routes to onClick below; the back, refresh and
 * captcha-image views use their own anonymous listeners.
 */
public class MobileRegistActivity1 extends AppCompatActivity implements View.OnClickListener {
    private EditText et_password;
    private EditText et_captcha;
    private EditText et_invite_code;
    private Button register;
    private LinearLayout ll_captcha;
    private ImageView iv_captcha;
    private TextView tv_refresh;
    private TextView tv_head_title;
    /** 标记是否正在注册中，避免防抖失效导致重复提交 */
    private boolean isRegistering = false;
    /** 注册按钮右侧加载progressbar */
    private ProgressBar mProgressBar;

    /**
     * Stays "" until the invite-code field holds non-empty text, and is sent as
     * referenceInviteCode. Once set, a later empty field does not clear it.
     */
    private String invite_code = "";

    /**
     * Captcha identifier returned by /getCaptcha and sent back with captchaCode; each init call
     * overwrites it, so only the most recently fetched image's token is submitted.
     */
    private String token = "";
    /**
     * Raw "image" value from /getCaptcha, kept as a field so the UI-thread runnable in init can
     * decode it.
     */
    private String imageBase64 = "";

    private Parameter parameter;
    //权限
    private static final int WRITE_PERMISSION = 0x01;

    /**
     * Recreated for every registration attempt in getOaidThenRegister, and held as a field so the
     * onLimited callback can reach it to request OAID permission.
     */
    private OaidHelper oaidHelper;//oaid;
    /**
     * Reset to "" at the start of each attempt and filled by the OaidHelper callbacks; the
     * register methods send it as the "oaid" parameter.
     */
    private String deviceOaid = "";
    private TextView regist_mobile_tip;
    /**
     * True until requestWritePermission has asked for permissions once; after that, the method
     * skips the request and goes straight to checkRegister, even if some permissions are still
     * missing.
     */
    boolean tan = true;

    /**
     * Created during construction on the main thread, so the no-argument Handler binds to the main
     * looper; showMessageHandlerUser posts here so network threads can show toasts.
     */
    private Handler showMessageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String text = (String)msg.obj;
            ToastUtil.showMessage(MobileRegistActivity1.this,text);
        }
    };

    /**
     * Main-thread Handler for server error dialogs; it drops the message if the activity is
     * finishing or destroyed, because a dialog cannot be attached to a window that is going away.
     */
    private Handler myTipDiaHandlerCommon = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            String content = (String)msg.obj;
            if (!MobileRegistActivity1.this.isFinishing() && !MobileRegistActivity1.this.isDestroyed()) {
                myTipDialogCommon(content);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mobile_regist1);

        super.onCreate(savedInstanceState);

        // Registers with the application's activity list; onDestroy removes it again.
        AgentApplication.getInstance().addActivity(this);


        View image_back_button = findViewById(R.id.image_back_button);
        image_back_button.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                System.out.println("点击了返回");

                finish();
            }
        });

        tv_head_title = findViewById(R.id.tv_head_title);
        tv_head_title.setText("注册");

        et_password = findViewById(R.id.regist_mobilemystery_input);

        register = findViewById(R.id.regist_mobilecode_button);
        register.setOnClickListener(this);


        et_invite_code = findViewById(R.id.et_invite_code);

        ll_captcha = findViewById(R.id.ll_captcha);
        // The panel's visibility is the switch for the captcha flow: onClick requires a captcha
        // entry, and checkRegister and doRegisterWithCaptcha send the token and code only while it
        // is VISIBLE.
        ll_captcha.setVisibility(View.GONE);//先隐藏，获取到验证码后，再显示
        et_captcha = findViewById(R.id.et_captcha);

        iv_captcha = findViewById(R.id.iv_captcha);
        tv_refresh = findViewById(R.id.tv_refresh);

        parameter = SharedPreUtil.getParameter(this);

        try{
            // Shows an animated loading GIF in the captcha view until init replaces it with the
            // decoded bitmap; a load failure is only printed so the screen still opens.
            Glide.with(this).asGif().load(R.drawable.jiazaizhong5).into(iv_captcha);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Tapping the refresh text or the image itself calls init again, which fetches a new image
        // and replaces token.
        tv_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                init();
            }
        });

        iv_captcha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                init();
            }
        });
    }

    /**
     * Makes the captcha panel visible first, then POSTs device details to /getCaptcha and shows
     * the returned image. The panel is shown before the request, so from then on onClick requires
     * a captcha entry even if the fetch fails.
     */
    private void init() {
        try{
            if(ll_captcha == null){
                ll_captcha = findViewById(R.id.ll_captcha);
            }
            ll_captcha.setVisibility(View.VISIBLE);
        }catch (Exception e){
            e.printStackTrace();
        }

        // Parameters are set on the shared singleton and then the request is built from it, so the
        // URL and parameters are in place before createPOSTMethod3 runs.
        OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();// 获取单例

        try{
            // 设备信息
            okHttpUtil.addParam("device_model", Build.MODEL);
            okHttpUtil.addParam("os_version", Build.VERSION.RELEASE);
            okHttpUtil.addParam("screen_resolution", getScreenResolution());
            String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            // Settings.Secure can return null, so the value falls back to "" rather than sending
            // null.
            okHttpUtil.addParam("android_id", androidId != null ? androidId : "");
        }catch (Exception e){
            e.printStackTrace();
        }

        okHttpUtil.setUrl(Constants.BASE_URL+"/getCaptcha");

        Request request = okHttpUtil.createPOSTMethod3();
        OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();

        Call call = okHttpClient.newCall(request);//
        okhttp3.Callback callback = new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A transport failure is only logged; the panel stays visible and still shows the
                // loading GIF or the previous image.
                Log.d("okhttp:", "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The JSON is parsed only on HTTP 200; if the body carries a "code" other than
                // 200, its msg is shown as a toast and token and the image are left unchanged.
                if (response.code() == 200) {

                    String result = response.body().string();

                    JSONObject jo = JSONObject.parseObject(result);

                    if(jo.containsKey("code")){
                        int code = jo.getIntValue("code");
                        if(code != 200){
                            String msg = jo.getString("msg");
                            showMessageHandlerUser(msg);
                            return;
                        }
                    }

                    // Reached when the body has no "code" or code is 200; both values are read
                    // even if absent, which leaves them null.
                    token = jo.getString("token");
                    imageBase64 = jo.getString("image");

                    //在主线程加载验证码图片
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                // Base64图片转Bitmap
                                byte[] decodedBytes = Base64.decode(imageBase64.replace("data:image/png;base64,", ""), Base64.DEFAULT);
                                Bitmap bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
                                // 设置到ImageView
                                //设置widget的属性
                                ViewGroup.LayoutParams params = iv_captcha.getLayoutParams();
                                // Sizes the view at 80x40 dp converted to pixels; at a display
                                // density of 3.0 this gives 240x120 px, and the cast truncates any
                                // fraction.
                                int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
                                int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
                                params.width = width; //设置宽度
                                params.height = height; //设置高度
                                iv_captcha.setLayoutParams(params);

                                iv_captcha.setImageBitmap(bitmap);
                            }catch(Exception e){
                                e.printStackTrace();
                                showMessageHandlerUser("获取验证码异常，请稍后再试");
                            }
                        }
                    });

                }else{
                    // The body is not read on this path, so it is closed here to release the
                    // connection.
                    response.close();
                    showMessageHandlerUser("网络开小差了，请稍后再试");
                }
            }
        };
        call.enqueue(callback);// 将请求加入到调度队列
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AgentApplication.getInstance().removeActivity(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.regist_mobilecode_button){
            // 防抖：正在注册中直接忽略重复点击
            if (isRegistering) {
                return;
            }

            // Only checks that the password is non-empty; no length or format rule is applied
            // here.
            if(et_password.length() == 0){
                showMessage("请正确输入密码");
                return;
            }

            //如果显示了图片验证
            if(ll_captcha.getVisibility() == View.VISIBLE){
                if(et_captcha.length() == 0){
                    showMessage("请输入验证码");
                    return;
                }
            }

            // Read from the launching intent's "tel" extra; it is null if the extra is absent.
            final String mobile_number = getIntent().getStringExtra("tel");
            final String password = et_password.getText().toString();
            final String captchaCode = et_captcha.getText().toString();

            // 展示loading并防抖，异步获取OAID后再注册
            setRegisterLoading(true);
            getOaidThenRegister(mobile_number, password, captchaCode);
        }
    }

    /** 设置注册按钮loading态 */
    private void setRegisterLoading(final boolean loading) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isRegistering = loading;
                if (register == null) return;
                register.setEnabled(!loading);
                register.setClickable(!loading);
                register.setText(loading ? "注册中..." : "注册");
                //为了体现不可点击，添加alpha透明度
                register.setAlpha(loading ? 0.6f : 1.0f);
                //注册和progressbar同步展示、隐藏
                if (null != mProgressBar) {
                    int visibility = loading ? View.VISIBLE : View.GONE;
                    mProgressBar.setVisibility(visibility);
                }
            }
        });
    }

    /**
     * Shows a non-cancelable dialog that explains the storage, location and phone permissions; its
     * single OK button calls requestWritePermission and then dismisses the dialog, while the
     * cancel button is hidden.
     */
    private void showPerDialog(){
        LayoutInflater inflater = LayoutInflater.from(this);
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.dialog_style_7, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);//不能通过取消或者点击外部来关闭或消失
        dialog.show();
        dialog.getWindow().setContentView(layout);

        TextView dialog_title = layout.findViewById(R.id.dialog_title);
        TextView dialog_msg = layout.findViewById(R.id.dialog_msg);

        Button btnOK = layout.findViewById(R.id.dialog_ok);
        btnOK.setOnClickListener(v -> {
            requestWritePermission();
            dialog.dismiss();
        });

        Button btnCancel = layout.findViewById(R.id.dialog_cancel);
        btnCancel.setVisibility(View.GONE);

        String title = "权限使用提示";
        String msg = "\t\t为了您登陆应用后快速获取到专属个人信息，请允许应用读取存储权限。\n\n" +
                "\t\t为了判断应用账号是否在常用地点上登陆，以便保证账号使用安全，请允许应用读取位置信息权限。\n\n" +
                "\t\t为了您可以分享软件邀请用户，请允许应用读取电话权限。";
        dialog_title.setText(title);
        dialog_title.setTextColor(Color.RED);
        dialog_msg.setText(msg);
        btnOK.setText("我已知晓");
    }

    /**
     * 请求授权
     */
    private void requestWritePermission() {
        // The request is made only if at least one of the five permissions is missing and tan is
        // still true. Otherwise the else branch submits the current fields directly.
        if ((ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.READ_PHONE_STATE)
                        != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) &&
                tan ) {
            // 申请存储权限、读取手机信息权限和位置权限
            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.READ_PHONE_STATE,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                    },
                    WRITE_PERMISSION);
            // Cleared so that any later call takes the else branch instead of asking again.
            tan = false;

        }else{
            //授权操作都已操作完成
            final String mobile_number = getIntent().getStringExtra("tel");
            final String password = et_password.getText().toString();
            final String captchaCode = et_captcha.getText().toString();
            checkRegister(mobile_number, password, captchaCode);
        }
    }

    /**
     * Wraps the text in a Message for the main-thread toast Handler, so it can be called from any
     * thread.
     */
    private void showMessageHandlerUser(String text) {
        Message message = new Message();
        message.obj = text;
        showMessageHandler.sendMessage(message);
    }

    /**
     * 通过OAID SDK异步拿到OAID，再调用checkRegister提交注册
     */
    private void getOaidThenRegister(final String mobileNumber, final String password,
                                     final String captchaCode) {
        // 每次注册前重置，避免沿用上一次结果
        deviceOaid = "";

        // Each callback except the permission-request branch of onLimited ends in checkRegister.
        // On that branch, submission and the loading state wait until the helper reports again
        // through one of these callbacks.
        oaidHelper = new OaidHelper(getApplicationContext(), new OaidHelper.Callback() {
            @Override
            public void onSuccess(String oaid) {
                // A null OAID is stored as "" so the register methods and the log call never see
                // null.
                deviceOaid = (oaid == null) ? "" : oaid;
                Log.i("MobileRegistActivity1", "OAID获取成功，是否为空：" + deviceOaid.isEmpty());
                checkRegister(mobileNumber, password, captchaCode);
            }

            @Override
            public void onLimited(boolean canRequestPermission) {
                Log.w("MobileRegistActivity1", "OAID获取受限，是否支持申请权限：" + canRequestPermission);
                // When the helper says permission can be requested, it prompts for it; when it
                // cannot, registration continues with an empty OAID.
                if (canRequestPermission) {
                    // 可申请授权时拉起OAID授权
                    oaidHelper.requestOaidPermission(MobileRegistActivity1.this);
                } else {
                    // 无法申请授权时OAID置空后继续提交
                    deviceOaid = "";
                    checkRegister(mobileNumber, password, captchaCode);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                // 失败不阻断注册，OAID置空后继续提交
                Log.e("MobileRegistActivity1",
                        "OAID获取失败，code=" + code + "，message=" + message);
                deviceOaid = "";
                checkRegister(mobileNumber, password, captchaCode);
            }
        });

        // A synchronous exception from getOaid gets the same fallback as onFailure: an empty OAID,
        // then checkRegister.
        try {
            oaidHelper.getOaid();
        } catch (Exception e) {
            Log.e("MobileRegistActivity1", "获取OAID发生异常", e);
            deviceOaid = "";
            checkRegister(mobileNumber, password, captchaCode);
        }
    }

    /**
     * Sends a GET to /user/checktel/{mobile}/1. A 200 body equal to "first" (ignoring case) means
     * the number is unregistered. Any other 200 body is treated as already registered and sends
     * the user to MainActivity.
     */
    private void checkRegister(final String mobile_number, final String password,
                               final String captchaCode) {
        OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();

        okHttpUtil.setUrl(Constants.BASE_URL+"/user/checktel/"+mobile_number+"/1");
        Request request = okHttpUtil.createGET();
        OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
        Call call = okHttpClient.newCall(request);
        okhttp3.Callback callback = new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("okhttp:", "onFailure: " + e.getMessage());
                setRegisterLoading(false);
                showMessageHandlerUser("网络波动，无法连接到服务器");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    // The body can be consumed only once, so it is read and compared in a single
                    // step.
                    if(response.body().string().equalsIgnoreCase("first")){
                        //未注册的用户进行注册
                        try {
                            //显示了验证码，就进行验证码验证，失败则不关闭
                            if(ll_captcha.getVisibility() == View.VISIBLE){
                                doRegisterWithCaptcha(mobile_number, password, captchaCode);
                                //注册方法里会解除防抖
                            }else{
                                doRegister(mobile_number, password);
                            }
                        }catch (Exception e){
                            // If starting the captcha path throws, registration is retried without
                            // captcha through doRegister.
                            e.printStackTrace();
                            doRegister(mobile_number, password);
                        }

                    }else{
                        //已经注册的用户跳转主页面
                        setRegisterLoading(false);
                        // An existing account clears the loading state, opens MainActivity, shows
                        // a toast, and closes this screen.
                        Intent intent = new Intent(MobileRegistActivity1.this, MainActivity.class);
                        startActivity(intent);
                        showMessageHandlerUser("该用户已注册，请使用账号密码登录");
                        finish();
                    }
                } else {
                    // 后台非200 响应开小差请稍后再试，防抖仍需复位
                    setRegisterLoading(false);
                    response.close();
                    showMessageHandlerUser("网络波动，请稍后再试");
                }
            }
        };

        call.enqueue(callback);//将请求加入到调度队列
    }

    /**
     * Posts device details, credentials, the invite code and, while the panel is visible, the
     * captcha token and code to /user/add. On success it goes straight to MainActivity without the
     * automatic login that doRegister performs.
     */
    private void doRegisterWithCaptcha(final String mobile_number, final String password,
                                       final String captchaCode){
        String val = et_invite_code.getText().toString();
        // Overwrites invite_code only for non-empty input; getText().toString() does not return
        // null, so the null check never fails.
        if(val != null && !"".equalsIgnoreCase(val)){
            invite_code = val;
        }

        OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();// 获取单例

        try{
            // 添加设备信息参数
            okHttpUtil.addParam("device_model", Build.MODEL);
            okHttpUtil.addParam("os_version", Build.VERSION.RELEASE);
            okHttpUtil.addParam("screen_resolution", getScreenResolution());
            String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            okHttpUtil.addParam("androidid", androidId != null ? androidId : "");
            // 获取失败则传空字符串
            okHttpUtil.addParam("oaid", deviceOaid != null ? deviceOaid : "");
            okHttpUtil.addParam("imei", "0");
            okHttpUtil.addParam("oceanEngineV2", "1");
            Log.i("RegisterDeviceInfo", "========== 注册设备参数 ==========\n" +
                    "androidid：" + androidId + "\n" +
                    "oaid：" + deviceOaid + "\n" +
                    "================================");
        }catch(Exception e){
            e.printStackTrace();
        }
        okHttpUtil.addParam("username", mobile_number);//用户账号
        okHttpUtil.addParam("password", password);//密码
        okHttpUtil.addParam("tel", mobile_number);
        okHttpUtil.addParam("location", "");
        okHttpUtil.addParam("question", "你的xx是xx");
        okHttpUtil.addParam("answer", "123456");
        okHttpUtil.addParam("referenceInviteCode", invite_code);

        // A second check of visibility, so the token and code are added only when the panel is
        // shown at build time.
        if(ll_captcha.getVisibility() == View.VISIBLE){
            okHttpUtil.addParam("token", token);//验证码标识符
            okHttpUtil.addParam("captchaCode", captchaCode);//验证码值
        }


        okHttpUtil.setUrl(Constants.BASE_URL+"/user/add");

        Request request = okHttpUtil.createPOSTMethod3();
        OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();

        Call call = okHttpClient.newCall(request);//
        okhttp3.Callback callback = new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("okhttp:", "onFailure: " + e.getMessage());
                setRegisterLoading(false);
                showMessageHandlerUser("网络波动，无法连接到服务器");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only HTTP 200 reaches the JSON checks; any other status resets loading, closes
                // the body and shows a network toast.
                if (response.code() == 200) {

                    try{
                        String result = response.body().string();
                        JSONObject jo = JSONObject.parseObject(result);

                        // A body without "code" skips both checks below and is treated as a
                        // successful registration.
                        if (jo.containsKey("code")) {
                            int code = jo.getIntValue("code");//后台业务逻辑原因失败也有返回值属性，例如注册过
                            // needCaptcha true calls init on the UI thread, which shows the panel
                            // and loads an image, so the next tap must include a captcha; this
                            // happens before the code check, so it also applies when registration
                            // fails.
                            if(jo.containsKey("needCaptcha")){//是否需要验证码
                                boolean needCaptcha = jo.getBoolean("needCaptcha");
                                if(needCaptcha){
                                    //显示验证码
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            init();
                                        }
                                    });

                                }
                            }
                            // A business failure, for example an already registered number, resets
                            // loading and shows msg in a dialog through the main-thread Handler,
                            // then stops before the success path.
                            if(code != 200){
                                setRegisterLoading(false);
                                String msg = jo.getString("msg");

                                //通过handler弹对话框
                                Message message2 = new Message();
                                message2.obj = msg;
                                myTipDiaHandlerCommon.sendMessage(message2);
                                return;
                            }
                        }



                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }


                    //注册成功直接跳转主页面
                    setRegisterLoading(false);
                    Intent intent = new Intent(MobileRegistActivity1.this, MainActivity.class);
                    startActivity(intent);
                    showMessageHandlerUser("注册成功");
                    finish();
                } else {
                    // 后台非200 响应开小差请稍后再试，防抖仍需复位
                    setRegisterLoading(false);
                    response.close();
                    showMessageHandlerUser("网络开小差了，请稍后再试");
                }
            }
        };
        call.enqueue(callback);// 将请求加入到调度队列
    }

    /**
     * Same request as doRegisterWithCaptcha but without captcha fields. A successful 200 response
     * keeps the loading state on and continues to loginAfterRegister instead of opening
     * MainActivity directly.
     */
    private void doRegister(final String mobile_number, final String password){
        String val = et_invite_code.getText().toString();
        if(val != null && !"".equalsIgnoreCase(val)){
            invite_code = val;
        }

        OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();// 获取单例

        try{
            // 添加设备信息参数
            okHttpUtil.addParam("device_model", Build.MODEL);
            okHttpUtil.addParam("os_version", Build.VERSION.RELEASE);
            okHttpUtil.addParam("screen_resolution", getScreenResolution());
            String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            okHttpUtil.addParam("androidid", androidId != null ? androidId : "");
            // 获取失败则传空字符串
            okHttpUtil.addParam("oaid", deviceOaid != null ? deviceOaid : "");
            okHttpUtil.addParam("imei", "0");
            okHttpUtil.addParam("oceanEngineV2", "1");
            Log.i("RegisterDeviceInfo", "========== 注册设备参数 ==========\n" +
                    "androidid：" + androidId + "\n" +
                    "oaid：" + deviceOaid + "\n" +
                    "================================");
        }catch(Exception e){
            e.printStackTrace();
        }
        okHttpUtil.addParam("username", mobile_number);//用户账号
        okHttpUtil.addParam("password", password);//密码
        okHttpUtil.addParam("tel", mobile_number);
        okHttpUtil.addParam("location", "");
        okHttpUtil.addParam("question", "你的xx是xx");
        okHttpUtil.addParam("answer", "123456");
        okHttpUtil.addParam("referenceInviteCode", invite_code);


        okHttpUtil.setUrl(Constants.BASE_URL+"/user/add");

        Request request = okHttpUtil.createPOSTMethod3();
        OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();

        Call call = okHttpClient.newCall(request);//
        okhttp3.Callback callback = new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("okhttp:", "onFailure: " + e.getMessage());
                setRegisterLoading(false);
                showMessageHandlerUser("网络波动，无法连接到服务器");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {

                    try{
                        String result = response.body().string();
                        JSONObject jo = JSONObject.parseObject(result);

                        // As in the captcha variant, a missing "code" or a swallowed parse
                        // exception counts as success and leads to loginAfterRegister.
                        if (jo.containsKey("code")) {
                            int code = jo.getIntValue("code");//后台业务逻辑原因失败也有返回值属性，例如注册过
                            if(jo.containsKey("needCaptcha")){//是否需要验证码
                                boolean needCaptcha = jo.getBoolean("needCaptcha");
                                if(needCaptcha){
                                    //显示验证码
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            init();
                                        }
                                    });

                                }
                            }
                            if(code != 200){
                                setRegisterLoading(false);
                                String msg = jo.getString("msg");

                                //通过handler弹对话框
                                Message message2 = new Message();
                                message2.obj = msg;
                                myTipDiaHandlerCommon.sendMessage(message2);
                                return;
                            }
                        }



                    }
                    catch(Exception e){
                        e.printStackTrace();
                    }

                    //注册成功，自动调用登录接口并直接跳转首页；失败再跳登录页。
                    //注意：保持 setRegisterLoading(true) 状态，让用户看到连续的"注册中..."动画
                    loginAfterRegister(mobile_number, password);
                } else {
                    // 后台非200 响应开小差请稍后再试，防抖仍需复位
                    setRegisterLoading(false);
                    response.close();
                    showMessageHandlerUser("网络开小差了，请稍后再试");
                }
            }
        };
        call.enqueue(callback);// 将请求加入到调度队列
    }

    /**
     * POSTs to /user/login/{mobile}/{password}/1 with the password Uri.encode'd so path characters
     * survive; for example "a/b c" becomes "a%2Fb%20c". The mobile number is inserted as-is.
     */
    private void loginAfterRegister(final String mobile, final String password) {
        OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
        okHttpUtil.setUrl(Constants.BASE_URL + "/user/login/" + mobile + "/" + Uri.encode(password) + "/1");
        // Login uses createPOSTMethod1, while the captcha and add requests use createPOSTMethod3.
        Request request = okHttpUtil.createPOSTMethod1();
        OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
        Call call = okHttpClient.newCall(request);
        okhttp3.Callback callback = new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 登录接口异常也不阻断，引导用户手动登录
                setRegisterLoading(false);
                showMessageHandlerUser("注册成功，请手动登录");
                Intent intent = new Intent(MobileRegistActivity1.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    String result = response.body().string();
                    JSONObject jo = JSONObject.parseObject(result);

                    // Only state "success" (ignoring case) logs the user in. A non-200 status or
                    // any other state falls through to the manual-login path below.
                    if ("success".equalsIgnoreCase(jo.getString("state"))) {
                        JSONObject temp = jo.getJSONObject("user");
                        User user = temp.toJavaObject(User.class);

                        // 保存用户信息
                        SharedPreUtil.cleanUserInfo(MobileRegistActivity1.this);
                        SharedPreUtil.saveUserInfo(MobileRegistActivity1.this, user);

                        // 设置系统设置状态
                        SystemSet set = SharedPreUtil.getSysSet(MobileRegistActivity1.this);
                        // Marks the device as registered in the persisted SystemSet, so the flag
                        // is stored alongside the saved user.
                        set.setRegisted(true);
                        SharedPreUtil.saveSysSet(MobileRegistActivity1.this, set);

                        // Process-wide login flag kept in Constants and set only after the user
                        // has been saved.
                        Constants.if_login = true;

                        // 自动登录成功，关闭loading并跳转首页
                        setRegisterLoading(false);
                        Intent intent = new Intent(MobileRegistActivity1.this, MainActivity.class);
                        startActivity(intent);
                        showMessageHandlerUser("注册并登录成功");
                        finish();
                        return;
                    }
                }

                // 自动登录失败，提示用户手动登录
                response.close();
                setRegisterLoading(false);
                showMessageHandlerUser("注册成功，请手动登录");
                Intent intent = new Intent(MobileRegistActivity1.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        };
        call.enqueue(callback);
    }

    void showMessage(String msg){

        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns height before width, for example "2400x1080" on a portrait 1080x2400 screen, and is
     * sent as screen_resolution.
     */
    private String getScreenResolution() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels + "x" + metrics.widthPixels;
    }
    /**
     * 检查是否已有某项权限
     * @param permission
     * @return
     */
    private boolean checkPermission(String permission){
        // Returns true only for PERMISSION_GRANTED; any other result, including denied, gives
        // false.
        int checkPermission = ContextCompat.checkSelfPermission(this,permission);
        if(checkPermission == PackageManager.PERMISSION_GRANTED){
            return true;
        }
        return false;
    }

    /**
     * Builds a non-cancelable dialog with a single button that dismisses it, with the cancel
     * button hidden. It is reached through myTipDiaHandlerCommon, so it runs on the main thread.
     */
    private void myTipDialogCommon(String content){
        LayoutInflater inflater = LayoutInflater.from(this);
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.dialog_style_commonts, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);//不能通过取消或者点击外部来关闭或消失
        dialog.show();
        dialog.getWindow().setContentView(layout);

        TextView dialog_msg = layout.findViewById(R.id.dialog_msg);

        Button btnOK = layout.findViewById(R.id.dialog_ok);
        btnOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button btnCancel = layout.findViewById(R.id.dialog_cancel);
        btnCancel.setVisibility(View.GONE);

        dialog_msg.setText(content);

        btnOK.setText("我知道了");
    }

}
