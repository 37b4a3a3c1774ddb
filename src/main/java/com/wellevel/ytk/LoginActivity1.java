/*
 * Logs a user in by phone number and SMS verification code. On creation it either requests a code,
 * after a backend check of the number's status, or resumes a countdown handed over by the caller.
 * The typed code is checked through SMSSDK, and the SDK callbacks come back as messages on
 * `handler`. A completed submit event starts doLogin, which stores the returned user and picks a
 * car id; synchronize then uploads device details and finishes the activity. TIME is shared by the
 * countdown threads, the handler and the back-navigation result, and network callbacks reach views
 * only through handlers or runOnUiThread.
 */
package com.wellevel.ytk;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.wellevel.ytk.entity.SystemSet;
import com.wellevel.ytk.entity.User;
import com.wellevel.ytk.util.AgentApplication;
import com.wellevel.ytk.util.CarNumUtil;
import com.wellevel.ytk.util.Constants;
import com.wellevel.ytk.util.OkHttpUtils;
import com.wellevel.ytk.util.SharedPreUtil;
import com.wellevel.ytk.util.ToastUtil;
import com.wellevel.ytk.util.ValidateUtil;
import com.mob.MobSDK;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Clicks on the login button and the send-code text arrive in onClick; the other views get their
 * own listeners in onCreate.
 */
public class LoginActivity1 extends AppCompatActivity implements View.OnClickListener {
    private EditText log_username; //用户名编辑框
    private EditText log_password;//密码编辑框
    private ImageView cleanUserInfo, cleanPassword;//清除输入框
    private TextView register, forgetPassword; //注册、忘记密码按钮
    private TextView log_sms;
    private TextView tv_head_title;
    private Button login;//登录按钮
    private ImageView agree; //同意协议
    /**
     * Starts as "0" and is replaced with the device model string each time synchronize runs.
     */
    String unittype = "0";
    String locationStr = null;
    EventHandler eventHandler;
    String mobile_imei = "0";
    /**
     * Whether the agreement box is ticked; it drives the login button's enabled state and is
     * checked again in checkNumber before any code is submitted.
     */
    private boolean lisense_check = false;
    private boolean eyestate = false;
    boolean isRegist = false;
    String usernameStr = null;
    String passwordStr = null;
    private TextView regist_mobilecode_reget;
    String useruniqueid;
    /**
     * Filled in onCreate: on API 30 and above with ANDROID_ID, below that with the telephony
     * device id, or left null when that call throws SecurityException; synchronize sends "0" for
     * null and the MD5 hex otherwise.
     */
    String imei; //设备标识
    ProgressBar mProgressBar;
    private TextView login_lisense, login_privacy;
    private ImageView img_lisense_check;
    String androidid;
    private static final int REQUEST_PHONE_STATE = 1;//申请手机状态权限的RequestCode
    /**
     * Request code passed with the permission request in showPerDialog; it has the same value as
     * REQUEST_PHONE_STATE.
     */
    private static final int WRITE_PERMISSION = 1;
    private static final String UUID_FILE_NAME = "";
    /**
     * Lets network callbacks, which run on OkHttp threads, show toasts; the no-argument Handler
     * binds to the looper of the thread building the activity, and msg.obj must be a String.
     */
    private Handler showMessageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String str = (String) msg.obj;
            ToastUtil.showMessage(LoginActivity1.this, str);
        }
    };


    /**
     * Receives three kinds of message: what -9 is a countdown tick, what -8 ends the countdown,
     * and any other what (0 for the messages built in init) carries an SMSSDK event in arg1, its
     * result in arg2 and its data in obj.
     */
    Handler handler = new Handler() {
        //实现方法
        public void handleMessage(Message msg) {
            if (msg.what == -9) {
                //显示倒计时 秒
                regist_mobilecode_reget.setText(TIME + "s");
                Drawable drawable2 = ContextCompat.getDrawable(LoginActivity1.this, R.color.white);
                regist_mobilecode_reget.setBackground(drawable2);
            } else if (msg.what == -8) {
                // 显示重新发送
                regist_mobilecode_reget.setText("发送验证码");
                // 点击返回 可编辑状态
                regist_mobilecode_reget.setClickable(true);
                Drawable drawable2 = ContextCompat.getDrawable(LoginActivity1.this, R.color.white);
                regist_mobilecode_reget.setBackground(drawable2);
                // Setting 91 means a later back press reports TIME - 1 = 90; if the caller passes
                // that back, onCreate treats it as a fresh start and sends a new code instead of
                // resuming.
                TIME = 91;
            } else {
                int event = msg.arg1;
                int result = msg.arg2;
                Object data = msg.obj;
                Log.e("event", "event=" + event);
                // A completed submit event means SMSSDK accepted the code, so the backend login
                // can proceed; a completed get-code event only confirms sending.
                if (result == SMSSDK.RESULT_COMPLETE) {
                    //回调完成
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        String mobile_number = log_username.getText().toString();
                        String password = log_password.getText().toString();
                        if (password == null || mobile_number == null) {
                            Toast.makeText(LoginActivity1.this, "参数出错", Toast.LENGTH_SHORT).show();
                        } else {
                            //验证码校验通过，调用登陆方法
                            doLogin();
                        }
                    } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                        Toast.makeText(LoginActivity1.this, "验证码已经发送", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(LoginActivity1.this, "验证失败", Toast.LENGTH_SHORT).show();
                        ((Throwable) data).printStackTrace();
                        String str = data.toString();
                        if (str.equalsIgnoreCase("Code is too long.")) {
                            Toast.makeText(LoginActivity1.this, "请输入4位验证码", Toast.LENGTH_SHORT).show();
                        } else if (str.equalsIgnoreCase("The user submits the validation verification code error.")) {
                            Toast.makeText(LoginActivity1.this, "提交验证码错误", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(LoginActivity1.this, "提交验证码出错", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (result == SMSSDK.RESULT_ERROR) {
                    //回调失败
                    try {
                        ((Throwable) data).printStackTrace();
                        JSONObject object = new JSONObject(((Throwable) data).getMessage());
                        String des = object.optString("error");
                        int status = object.optInt("status");
                        Toast.makeText(LoginActivity1.this, object.toString(), Toast.LENGTH_SHORT).show();
                        // Statuses are mapped only when positive and paired with a non-empty error
                        // text; statuses not listed show just the raw JSON toast above.
                        if (status > 0 && !TextUtils.isEmpty(des)) {
                            if (status == 457) {
                                showMessage("手机号码格式错误");
                            } else if (status == 457) {
                                showMessage("手机号码在黑名单中");
                            } else if (status == 461) {
                                showMessage("不支持该地区发送短信");
                            } else if (status == 462) {
                                showMessage("每分钟发送短信次数超过限制");
                            } else if (status == 463) {
                                showMessage("手机号码每天发送短信次数超限");
                            } else if (status == 464) {
                                showMessage("此手机每天发送短信次数超限");
                            } else if (status == 465) {
                                showMessage("手机号码在APP中每天发送短信的数量超限");
                            } else if (status == 466) {
                                showMessage("提交的校验验证码为空");
                            } else if (status == 467) {
                                showMessage("5分钟内校验错误超过3次，验证码失效");
                            } else if (status == 468) {
                                showMessage("用户提交校验的验证码错误");
                            } else if (status == 472) {
                                showMessage("客户端请求发送短信验证过于频繁");
                            } else if (status == 476) {
                                showMessage("发送短信的数量超过限额");
                            } else if (status == 477) {
                                showMessage("当前手机号发送短信的数量超过限额");
                            } else if (status == 478) {
                                showMessage("当前手机号在当前应用内发送超过限额");
                            } else if (status == 500) {
                                showMessage("服务器内部错误");
                            } else if (status == 600) {
                                showMessage("请求太频繁，API使用受限制");
                            } else if (status == 601) {
                                showMessage("短信发送受限");
                            } else if (status == 602) {
                                showMessage("无法发送此地区短信");
                            } else if (status == 603) {
                                showMessage("请填写正确的手机号码");
                            } else if (status == 604) {
                                showMessage("当前服务暂不支持此国家");
                            }
                            // Returning here skips the catch fallback, so each mapped status
                            // yields exactly one specific message.
                            return;
                        }
                    } catch (Exception e) {
                        showMessage("验证码发送或校验失败");
                    }
                }
            }
        }
    };

    /**
     * Seconds left on the resend countdown; 90 marks a fresh entry that sends a code, any other
     * value resumes an earlier countdown without sending.
     */
    int TIME;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login1);
        // Registered with the application's activity list here and removed in onDestroy, keeping
        // the two calls paired.
        AgentApplication.getInstance().addActivity(this);
        mProgressBar = findViewById(R.id.face_progressBar);
        img_lisense_check = findViewById(R.id.bg_check_box_check);
        log_username = findViewById(R.id.log_username);
        log_password = findViewById(R.id.log_password);
        cleanUserInfo = findViewById(R.id.log_clear_state);
        login = findViewById(R.id.log_login);
        cleanUserInfo.setOnClickListener(this);
        login.setOnClickListener(this);
        login_lisense = findViewById(R.id.login_lisense);
        login_privacy = findViewById(R.id.login_privacy);
        regist_mobilecode_reget = findViewById(R.id.regist_mobilecode_reget);
        regist_mobilecode_reget.setOnClickListener(this);
        tv_head_title = findViewById(R.id.tv_head_title);
        tv_head_title.setText("短信验证登录");
        // A number handed back from a previous visit is put into the field before sendMobileCode
        // reads it.
        String back_tel = getIntent().getStringExtra("back_tel");
        log_username.setText(back_tel);
        // init must run before sendMobileCode so the SMSSDK event handler is registered when the
        // code request's result arrives.
        init();
        androidid = Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            TelephonyManager telephonyManager = getSystemService(TelephonyManager.class);
            if (telephonyManager != null) {
                imei = Settings.Secure.getString(getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
        } else {
            TelephonyManager telephonyManager = getSystemService(TelephonyManager.class);
            if (telephonyManager != null) {
                try {
                    // getDeviceId needs the phone-state permission; when it is missing the
                    // SecurityException is caught and imei stays null.
                    imei = telephonyManager.getDeviceId();
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
        }

        View image_back_button = findViewById(R.id.image_back_button);
        image_back_button.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                //返回时带回剩余倒计时和电话号码
                System.out.println("点击了返回");
                // Result code 3 with "time" and "back_tel" lets the caller reopen this screen with
                // the countdown and number carried over.
                int resultCode = 3;
                Intent data = new Intent();
                // The remaining count minus one is returned, e.g. with TIME at 57 the extra is
                // "56", so a resumed countdown continues roughly where it stopped.
                String time = String.valueOf(TIME - 1);
                data.putExtra("time",time);
                String back_tel = log_username.getText().toString();
                data.putExtra("back_tel",back_tel);
                setResult(resultCode,data);
                finish();
            }
        });

        if (getIntent().getStringExtra("time")!=null){
            // The extra is parsed with Integer.valueOf, so a non-numeric value throws
            // NumberFormatException here.
            TIME = Integer.valueOf(getIntent().getStringExtra("time"));
            System.out.println("拿到的时间" + TIME);
        }else{
            TIME = 90;
        }
        //以上接收的是返回该页面的时候倒计时继续
        if (TIME!=90){
            //不发送短信
            notsendMobileCode();
            System.out.println("不发短信!!");
        }else{
            sendMobileCode();
            System.out.println("发短信!!!!");
        }
        //点击显示协议
        login_lisense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity1.this,LisenseActivity.class);
                startActivity(intent);
            }
        });
        //点击显示隐私
        login_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity1.this,PrivacyActivity.class);
                startActivity(intent);
            }
        });
        img_lisense_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox toggles lisense_check and, in the same step, enables or disables
                // the login button and swaps both drawables so they always agree.
                if (lisense_check){
                    //改为未同意
                    lisense_check = false;
                    Drawable bitmapDrawable = ContextCompat.getDrawable(LoginActivity1.this,R.drawable.bg_check_box);
                    img_lisense_check.setImageDrawable(bitmapDrawable);
                    login.setEnabled(false);
                    Drawable drawable = ContextCompat.getDrawable(LoginActivity1.this,R.drawable.login_button_round_disenable);
                    login.setBackground(drawable);
                }else{
                    lisense_check = true;
                    Drawable bitmapDrawable = ContextCompat.getDrawable(LoginActivity1.this,R.drawable.bg_check_box_checked);
                    img_lisense_check.setImageDrawable(bitmapDrawable);
                    login.setEnabled(true);
                    Drawable drawable = ContextCompat.getDrawable(LoginActivity1.this,R.drawable.login_button_round_enable);
                    login.setBackground(drawable);
                }
            }
        });
        // A view keeps only its last click listener, so this one replaces the listener set earlier
        // in onCreate and this view's clicks never reach onClick.
        cleanUserInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                log_username.setText("");
                log_password.setText("");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AgentApplication.getInstance().removeActivity(this);
        // Unregistering stops SMSSDK from posting events to a destroyed screen, and clearing the
        // handler drops queued ticks that would otherwise update views after destroy.
        SMSSDK.unregisterEventHandler(eventHandler);
        handler.removeCallbacksAndMessages(null);
    }


    /**
     * Asks the backend for the number's status before requesting an SMS: "lock" shows a dialog,
     * "logout" a toast, and any other 200 body requests a code and starts the countdown. It uses
     * the "area_code" extra and the field text without removing spaces.
     */
    private void sendMobileCode() {
        OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
        okHttpUtil.setUrl(Constants.BASE_URL + "/user/checktel/" + log_username.getText().toString() + "/" + "1");
        Request request = okHttpUtil.createGET();
        OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override public void onFailure(Call call, IOException e) {
                Log.d("okhttp:", "onFailure: " + e.getMessage());
            }

            @Override public void onResponse(Call call, Response response) throws IOException {
                int responseCode = response.code();
                if (responseCode == 200) {
                    // The body can be read only once, so it is kept in a local for all the
                    // comparisons.
                    String responseString = response.body().string();
                        if ("lock".equalsIgnoreCase(responseString)) {
                            Message messageTemp = new Message();
                            messageTemp.obj = "账号异常请联系客服";
                            // Dialogs need the UI thread, so the text goes through
                            // myTipDiaHandlerCommon rather than building the dialog in this
                            // callback.
                            myTipDiaHandlerCommon.sendMessage(messageTemp);
                        } else if ("logout".equalsIgnoreCase(responseString)) {
                            showMessageHandlerUser("用户已注销");
                        } else {
                            // This runs on the OkHttp callback thread; SMSSDK reports the result
                            // later through eventHandler, not as a return value.
                            SMSSDK.getVerificationCode(getIntent().getStringExtra("area_code"), log_username.getText().toString());
                            runOnUiThread(() -> {
                                // The clickable flag doubles as a "countdown running" marker, so a
                                // second response arriving during a countdown does not start
                                // another timer thread.
                                if (!regist_mobilecode_reget.isClickable()) {
                                    return;
                                }
                                regist_mobilecode_reget.setClickable(false);
                                regist_mobilecode_reget.setText(TIME + "s");
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Sends one -9 tick per second while TIME is positive;
                                        // starting at 90 that gives 90 ticks over about 90
                                        // seconds, then -8 restores the send label.
                                        for (; TIME > 0; TIME--) {
                                            handler.sendEmptyMessage(-9);
                                            if (TIME <= 0) {
                                                break;
                                            }
                                            try {
                                                Thread.sleep(1000);
                                            } catch (InterruptedException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        handler.sendEmptyMessage(-8);
                                    }
                                }).start();
                            });
                        }
                } else {
                    // Non-200 responses are closed without reading the body so the connection is
                    // released.
                    response.close();
                    showMessageHandlerUser("网络波动，请稍后再试");
                }
            }
        });
    }


    /**
     * Wraps text in a Message for showMessageHandler so callers off the UI thread can still show a
     * toast.
     */
    private void showMessageHandlerUser(String str) {
        Message message_timerBegin = new Message();
        message_timerBegin.obj = str;
        showMessageHandler.sendMessage(message_timerBegin);
    }

    /**
     * Runs the same countdown as a real send but starts from the resumed TIME and contacts neither
     * the backend nor SMSSDK.
     */
    private void notsendMobileCode() {
        regist_mobilecode_reget.setClickable(false);
        regist_mobilecode_reget.setText(TIME + "s");
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (; TIME > 0; TIME--) {
                    handler.sendEmptyMessage(-9);
                    if (TIME <= 0) {
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                handler.sendEmptyMessage(-8);
            }
        }).start();

    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.log_login) {
            // 登陆验证
            checkNumber();
        }
        if (i == R.id.log_regist) {
            Intent intent = new Intent(this, MobileActivity.class);
            startActivity(intent);
        }
        if (i == R.id.regist_mobilecode_reget) {
            //屏蔽倒计时重复按钮
            if (log_username.length() == 0) {
                showMessage("请正确输入电话号码");
            } else {
                //加入判断是不是手机号码和验证码是否符合格式，然后判断是不是黑名单用户，不是才发送信息
                if (ValidateUtil.isNumeric1(log_username.getText().toString().replace(" ", ""))) {
                    OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
                    okHttpUtil.setUrl(Constants.BASE_URL + "/user/checktel/" + log_username.getText().toString().replace(" ", "") + "/" + "1");
                    Request request = okHttpUtil.createGET();
                    OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
                    okHttpClient.newCall(request).enqueue(new Callback() {
                        @Override public void onFailure(Call call, IOException e) {
                            Log.d("okhttp:", "onFailure: " + e.getMessage());
                            showMessageHandlerUser("网络波动，请稍后再试");
                        }

                        @Override public void onResponse(Call call, Response response) throws IOException {
                            int responseCode = response.code();
                            if (responseCode == 200) {
                                String responseString = response.body().string();
                                    if ("lock".equalsIgnoreCase(responseString)) {
                                        Message messageTemp = new Message();
                                        messageTemp.obj = "账号异常请联系客服";
                                        myTipDiaHandlerCommon.sendMessage(messageTemp);
                                    } else if ("logout".equalsIgnoreCase(responseString)) {
                                        showMessageHandlerUser("用户已注销");
                                    } else {
                                        // Here the country code is fixed to "+86", unlike
                                        // sendMobileCode, which takes it from the "area_code"
                                        // extra.
                                        SMSSDK.getVerificationCode("+86", log_username.getText().toString().replace(" ", ""));
                                        runOnUiThread(() -> {
                                            if (!regist_mobilecode_reget.isClickable()) {
                                                return;
                                            }
                                            regist_mobilecode_reget.setClickable(false);
                                            // This first label is replaced by the "Ns" form at the
                                            // first -9 tick.
                                            regist_mobilecode_reget.setText("重新发送(" + TIME + ")");
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    for (; TIME > 0; TIME--) {
                                                        handler.sendEmptyMessage(-9);
                                                        if (TIME <= 0) {
                                                            break;
                                                        }
                                                        try {
                                                            Thread.sleep(1000);
                                                        } catch (InterruptedException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                    handler.sendEmptyMessage(-8);
                                                }
                                            }).start();
                                        });
                                    }
                            } else {
                                response.close();
                                showMessageHandlerUser("网络波动，请稍后再试");
                            }
                        }
                    });
                } else {
                    showMessage("电话号码格式不正确");
                }
            }
        }

    }


    /**
     * SMSSDK results are turned into plain Messages so that all event handling runs on the thread
     * that owns `handler`, where views can be touched.
     */
    void init() {
        eventHandler = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                handler.sendMessage(msg);
            }
        };
        // The policy grant is submitted before the event handler is registered and before any
        // SMSSDK request in onCreate.
        MobSDK.submitPolicyGrantResult(true);
        SMSSDK.registerEventHandler(eventHandler);
    }

    void showMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }


    /**
     * Validates in order: non-empty field, number format after removing spaces, then agreement;
     * only when all pass is the code submitted, and its result later arrives at `handler` as a
     * submit event that triggers doLogin.
     */
    private void checkNumber() {
        if (log_username.length() == 0) {
            showMessage("请正确输入电话号码");
        } else {
            //使用ValidateUtil.isNumeric1（）判断号码是不是符合要求
            if (ValidateUtil.isNumeric1(log_username.getText().toString().replace(" ", ""))) {
                if (lisense_check) {
                    // The password field holds the SMS code on this screen, so its text is
                    // submitted as the verification code.
                    SMSSDK.submitVerificationCode("+86", log_username.getText().toString().replace(" ", ""), log_password.getText().toString());
                } else {
                    showMessage("请阅读并同意服务协议与隐私政策");
                }
            } else {
                showMessage("电话号码格式不正确");
            }
        }
    }

    /**
     * Shows a non-cancelable notice whose only button requests storage, phone-state and location
     * permissions with WRITE_PERMISSION and clears tan so requestWritePermission stops showing it.
     */
    private void showPerDialog() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        RelativeLayout myDialogView = (RelativeLayout) layoutInflater.inflate(R.layout.dialog_style_7, null);
        Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        dialog.show();
        // Setting the content view after show() replaces the default alert layout with the
        // inflated one.
        dialog.getWindow().setContentView(myDialogView);
        //绑定控件
        TextView title = myDialogView.findViewById(R.id.dialog_title);
        TextView dialog_msg = myDialogView.findViewById(R.id.dialog_msg);
        Button btnOK = myDialogView.findViewById(R.id.dialog_ok);
        btnOK.setOnClickListener(v -> {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE
                    , Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission
                    .ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, WRITE_PERMISSION);
            tan = false;
            dialog.dismiss();
        });
        Button btnCancel = myDialogView.findViewById(R.id.dialog_cancel);
        btnCancel.setVisibility(View.GONE);
        title.setText("权限使用提示");
        title.setTextColor(Color.RED);
        dialog_msg.setText("\t\t为了您登陆应用后快速获取到专属个人信息，请允许应用读取存储权限。\n\n" +
                "\t\t为了判断应用账号是否在常用地点上登陆，以便保证账号使用安全，请允许应用读取位置信息权限。\n\n" +
                "\t\t为了您可以分享软件邀请用户，请允许应用读取电话权限。");
        btnOK.setText("我已知晓");
    }

    /**
     * Because && binds tighter than ||, the code is submitted when all three permissions are
     * granted or when tan is false; only when some are missing and tan is still true is the notice
     * shown.
     */
    private void requestWritePermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager
                        .PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED || !tan) {
            SMSSDK.submitVerificationCode("+86", log_username.getText().toString(), log_password.getText().toString());
        } else {
            showPerDialog();
        }
    }

    /**
     * Puts the same result as the on-screen back button in place before super.onKeyDown, so it is
     * set if the default back handling finishes the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        //key code中 代表的是返回键
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            //返回按钮需要执行的回退代码
            System.out.println("点击了返回");
            int resultCode = 3;
            Intent data = new Intent();
            String time = String.valueOf(TIME - 1);
            data.putExtra("time",time);
            String back_tel = log_username.getText().toString();
            data.putExtra("back_tel",back_tel);
            setResult(resultCode,data);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Posts the number without spaces and the typed code to the login endpoint. A "success" state
     * stores the user, sets the login flag and car id, uploads device info and opens MainActivity;
     * other states or HTTP errors only show a toast.
     */
    private void doLogin() {
        String tel = log_username.getText().toString().replace(" ", "");
        String code = log_password.getText().toString();
        OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
        okHttpUtil.setUrl(Constants.BASE_URL + "/user/loginByCode/" + tel + "/" + code);
        Request request = okHttpUtil.createPOSTMethod1();
        OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override public void onFailure(Call call, IOException e) {
                Log.d("okhttp:", "onFailure: " + e.getMessage());
                showMessageHandlerUser("网络波动，请稍后再试");
            }

            @Override public void onResponse(Call call, Response response) throws IOException {
                int responseCode = response.code();
                if (responseCode == 200) {
                    String responseString = response.body().string();
                    // The body is expected to be JSON with a "state" string; on success it also
                    // carries a "user" object mapped onto User.
                    com.alibaba.fastjson.JSONObject jo = com.alibaba.fastjson.JSONObject.parseObject(responseString);
                    if (jo.getString("state").equalsIgnoreCase("success")) {
                        com.alibaba.fastjson.JSONObject temp = jo.getJSONObject("user");
                        User user = temp.toJavaObject(User.class);
                        // Old stored user data is cleared before the new user is saved, and the
                        // user is then read back from storage to get useruniqueid.
                        SharedPreUtil.cleanUserInfo(LoginActivity1.this);
                        SharedPreUtil.saveUserInfo(LoginActivity1.this, user);
                        Constants.if_login = true;
                        User u = SharedPreUtil.getUserInfo(LoginActivity1.this);
                        SystemSet systemSet = SharedPreUtil.getSysSet(LoginActivity1.this);
                        useruniqueid = u.getUseruniqueid();
                        // Without a usable default car id, the "|"-separated plate list is scanned
                        // from the end and the first valid plate wins; for "A|B|C" where only A
                        // and B pass CarNumUtil, B is chosen.
                        if (systemSet.getDefault_car_id() == null || systemSet.getDefault_car_id().equalsIgnoreCase("未知")) {
                            String carNumber = user.getCarNumber();
                            if (carNumber != null) {
                                String[] temp1 = carNumber.split("\\|");
                                String tem;
                                for (int i = temp1.length - 1; i >= 0; i--) {
                                    tem = temp1[i];
                                    boolean isCar = CarNumUtil.checkCarNum(tem);
                                    if (isCar) {
                                        Constants.CAR_ID = tem;
                                        break;
                                    }
                                }
                            }
                        } else {
                            Constants.CAR_ID = systemSet.getDefault_car_id();
                        }
                        // Started before MainActivity opens; this screen is finished only when
                        // synchronize gets a "success" body.
                        synchronize(useruniqueid);
                        Intent intent = new Intent(LoginActivity1.this, MainActivity.class);
                        startActivity(intent);
                        showMessageHandlerUser("登录成功");
                    } else if(jo.getString("state").equalsIgnoreCase("此用户已注销")) {
                        showMessageHandlerUser("用户已注销");
                    } else{
                        showMessageHandlerUser("用户状态异常，登录失败");
                    }
                } else {
                    response.close();
                    showMessageHandlerUser("网络波动，请稍后再试");
                }
            }
        });
    }


    /**
     * Uploads the user id, stored location, hashed device ids and model string. The parameters are
     * added to the shared OkHttpUtils instance before the URL is set and the POST request is
     * built.
     */
    private void synchronize(String useruniqueid) {
        OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
        unittype = Build.MODEL;
        SystemSet systemSet = SharedPreUtil.getSysSet(this);
        String locationStr = systemSet.getLocation();
        okHttpUtil.addParam("useruniqueid", useruniqueid);
        okHttpUtil.addParam("locationStr", locationStr);
        // Raw identifiers are never sent: null becomes "0" and any other value its MD5 hex.
        okHttpUtil.addParam("imei", imei == null ? "0" : md5(imei));
        okHttpUtil.addParam("androidid", androidid == null ? "0" : md5(androidid));
        System.out.println("加密前: " + androidid);
        System.out.println("加密后: " + (androidid == null ? "0" : md5(androidid)));
        okHttpUtil.addParam("unittype", unittype);
        okHttpUtil.setUrl(Constants.BASE_URL + "/user/info/upload");
        Request request = okHttpUtil.createPOSTMethod3();
        OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override public void onFailure(Call call, IOException e) {
                Log.d("okhttp:", "onFailure: " + e.getMessage());
            }

            @Override public void onResponse(Call call, Response response) throws IOException {
                int responseCode = response.code();
                if (responseCode == 200) {
                    String responseString = response.body().string();
                    if (responseString.equalsIgnoreCase("success")) {
                        runOnUiThread(new Runnable() {
                            @Override public void run() {
                            }
                        });
                        // Finishing only on "success" keeps this screen on the back stack when the
                        // upload fails or returns anything else.
                        finish();
                    }
                } else {
                    response.close();
                    runOnUiThread(new Runnable() {
                        @Override public void run() {
                        }
                    });
                }
            }
        });
    }

    //将定位信息locationStr保存至本地
    void saveLocationStr() {
        // Stores the locationStr field, not the local of the same name in synchronize, in the
        // saved SystemSet; null becomes the failure text and the value is URL-decoded as UTF-8
        // when possible.
        SystemSet systemSet = SharedPreUtil.getSysSet(this);
        if (locationStr == null) {
            locationStr = "定位失败";
        }
        try {
            systemSet.setLocation(URLDecoder.decode(locationStr, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            systemSet.setLocation(locationStr);
        }
        SharedPreUtil.saveSysSet(this, systemSet);
    }

    /**
     * Hashes the UTF-8 bytes and writes each of the 16 bytes as two lowercase hex digits, giving
     * 32 characters; %02x on a negative byte prints its unsigned form, e.g. -1 becomes "ff" and 10
     * becomes "0a".
     */
    public static String md5(String data) {
        try {
            // Create an instance of the message digest
            MessageDigest md = MessageDigest.getInstance("MD5");

            // Update the digest with the provided data
            byte[] md5 = md.digest(data.getBytes(StandardCharsets.UTF_8));

            // Convert the byte array to a hexadecimal string
            StringBuilder sb = new StringBuilder();
            for (byte b : md5) {
                sb.append(String.format("%02x", b));
            }

            // Return the generated MD5 hash as a hexadecimal string
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // Return an empty string if the MD5 algorithm is not available
            return "";
        }
    }

    /**
     * True until the permission notice's button is pressed; requestWritePermission reads it to
     * decide whether to show the notice.
     */
    boolean tan = true;
    /**
     * Builds the tip dialog on the UI thread and skips it when the activity is finishing or
     * destroyed, since a dialog cannot be attached to a window that is going away.
     */
    private Handler myTipDiaHandlerCommon = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String content = (String) msg.obj;
            if (!isFinishing() && !isDestroyed()){
                myTipDialogCommon(content);
            }
        }
    };

    /**
     * Shows a non-cancelable message dialog with only its OK button, which dismisses it; as in
     * showPerDialog, the content view is set after show().
     */
    private void myTipDialogCommon(String content) {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        RelativeLayout myDialogView = (RelativeLayout) layoutInflater.inflate(R.layout.dialog_style_commonts, null);
        Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setContentView(myDialogView);
        //绑定控件
        TextView myTipText = myDialogView.findViewById(R.id.dialog_msg);
        Button btnOK = myDialogView.findViewById(R.id.dialog_ok);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button btnCancel = myDialogView.findViewById(R.id.dialog_cancel);
        btnCancel.setVisibility(View.GONE);
        myTipText.setText(content);
        btnOK.setText("我知道了");
    }
}
