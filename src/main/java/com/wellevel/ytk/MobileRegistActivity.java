/*
 * Runs the second step of phone-number sign-up, where the user types the SMS code and a password.
 * The code is checked through the SMS SDK, whose events reach a main-thread Handler. On success
 * the screen fetches the device OAID once, posts the account to the server and then tries to log
 * in. A good login stores the user and opens the main screen; any other outcome sends the user to
 * the login screen. The resend countdown runs on a background thread through the shared TIME
 * field. Back navigation returns the seconds left, so a reopened screen resumes the countdown
 * instead of sending another SMS.
 */
package com.wellevel.ytk;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.alibaba.fastjson.JSONObject;
import com.wellevel.ytk.entity.Parameter;
import com.wellevel.ytk.entity.SystemSet;
import com.wellevel.ytk.entity.User;
import com.wellevel.ytk.util.AESUtils;
import com.wellevel.ytk.util.AgentApplication;
import com.wellevel.ytk.util.Constants;
import com.wellevel.ytk.util.OaidHelper;
import com.wellevel.ytk.util.OkHttpUtils;
import com.wellevel.ytk.util.SharedPreUtil;
import com.wellevel.ytk.util.ToastUtil;
import com.wellevel.ytk.util.ValidateUtil;
import com.mob.MobSDK;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The SDK event handler is built and registered in onCreate through init() and unregistered in
 * onDestroy. Network callbacks run on OkHttp threads and reach the UI only through
 * setRegisterLoading, which posts to the UI thread, and showMessageHandler.
 */
public class MobileRegistActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code passed to requestPermissions for the five permissions requested in
     * requestWritePermission.
     */
    private static final int WRITE_PERMISSION = 1;

    private EditText et_password;
    private Button register;
    private EditText regist_mobilecode_input;
    private ProgressBar mProgressBar;
    private TextView regist_mobilecode_reget;
    private TextView regist_mobile_tip;
    private TextView tv_head_title;

    private boolean isRegistering = false;
    /**
     * Seconds left on the resend countdown; the countdown threads write it and the main-thread
     * handler reads it. The value 90 on entry means no countdown is running. When a countdown ends
     * the handler sets it to 91, so the back result built from TIME - 1 is 90 again.
     */
    int TIME = 90;

    private EditText et_inviteCode;
    private EditText et_invite_code;
    private String invite_code = "";
    private OaidHelper oaidHelper;
    private String deviceOaid = "";
    /**
     * Makes sure doRegister runs at most once per getOaidThenRegister call, even if several OAID
     * callbacks or the exception path fire.
     */
    private final AtomicBoolean registerContinued = new AtomicBoolean(false);
    EventHandler eventHandler;
    /**
     * Stays true until the permission request has been made once; after that
     * requestWritePermission submits the code directly without asking again.
     */
    boolean tan = true;
    /**
     * Built with no looper argument, so it is bound to the thread that constructs the activity,
     * the main thread. This lets OkHttp callback threads show toasts by posting a Message whose
     * obj is the text.
     */
    private Handler showMessageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String str = (String) msg.obj;
            ToastUtil.showMessage(MobileRegistActivity.this, str);
        }
    };
    /**
     * Uses message codes -9 for a countdown tick and -8 for the countdown's end. Any other message
     * is an SMS SDK event forwarded by init(), carrying the event in arg1, the result in arg2 and
     * the payload in obj.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == -9) {
                regist_mobilecode_reget.setText(TIME + "s");
                Drawable drawable = ContextCompat.getDrawable(MobileRegistActivity.this, R.drawable.login_button_round_enable);
                regist_mobilecode_reget.setBackground(drawable);

            } else if (msg.what == -8) {
                regist_mobilecode_reget.setText("再次发送");
                regist_mobilecode_reget.setClickable(true);
                Drawable drawable = ContextCompat.getDrawable(MobileRegistActivity.this, R.drawable.login_button_round_enable);
                regist_mobilecode_reget.setBackground(drawable);
                // 91 rather than 90, so that the back button's TIME - 1 reports 90, which the next
                // screen reads as "no countdown pending".
                TIME = 91;
            } else {
                int event = msg.arg1;
                int result = msg.arg2;
                Object data = msg.obj;
                Log.e("event", "event=" + event);
                if (result == SMSSDK.RESULT_COMPLETE) {
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        // The number comes from the launching intent, not from a field on this
                        // screen. Without a tel extra the loading state is cleared and
                        // registration stops with a parameter-error toast.
                        String mobile_number = MobileRegistActivity.this.getIntent().getStringExtra("tel");
                        String password = et_password.getText().toString();
                        if (password == null || mobile_number == null) {
                            setRegisterLoading(false);
                            Toast.makeText(MobileRegistActivity.this, "参数出错", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Verification passed, so the button stays in its loading state while the
                        // OAID lookup and the server calls run.
                        getOaidThenRegister(mobile_number, password);
                    } else if (event != SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                        Toast.makeText(MobileRegistActivity.this, "验证失败", Toast.LENGTH_SHORT).show();
                        ((Throwable) data).printStackTrace();
                        String str = data.toString();

                        if (str.equalsIgnoreCase("Code is too long.")) {
                            Toast.makeText(MobileRegistActivity.this, "请输入4位验证码", Toast.LENGTH_SHORT).show();
                        } else if (str.equalsIgnoreCase("The user submits the validation verification code error.")) {
                            Toast.makeText(MobileRegistActivity.this, "提交验证码错误", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(MobileRegistActivity.this, "提交验证码出错", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if (result == SMSSDK.RESULT_ERROR) {
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        setRegisterLoading(false);
                    }
                    try {
                        showMessage("验证码有误");
                        return;
                    } catch (Exception e) {
                        Log.e("MobileRegistActivity", "处理短信验证码错误异常", e);
                        setRegisterLoading(false);
                        showMessage("验证码校验失败，请稍后重试");
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the views are looked up below; init() then registers the SDK
        // listener so that submit results arriving later have a receiver.
        setContentView(R.layout.activity_mobile_regist);
        super.onCreate(savedInstanceState);
        AgentApplication.getInstance().addActivity(this);
        init();
        regist_mobile_tip = findViewById(R.id.regist_mobile_tip);
        regist_mobile_tip.setText("验证短信已发送至：" + this.getIntent().getStringExtra("tel"));
        // The "SMS sent to" tip is filled in but kept hidden.
        regist_mobile_tip.setVisibility(View.GONE);

        View image_back_button = findViewById(R.id.image_back_button);
        image_back_button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                System.out.println("点击了返回");
                Intent data = new Intent();
                int resultCode = 2;
                // Returns the seconds left minus one, with result code 2, together with the phone
                // number. For example, TIME at 57 returns "57 - 1 = 56"; if the caller passes that
                // back as "time", onCreate resumes the countdown at 56.
                String time = String.valueOf(TIME - 1);
                data.putExtra("time", time);
                String back_tel = MobileRegistActivity.this.getIntent().getStringExtra("tel");
                data.putExtra("back_tel", back_tel);
                setResult(resultCode, data);
                finish();
            }
        });
        regist_mobilecode_reget = findViewById(R.id.regist_mobilecode_reget);
        tv_head_title = findViewById(R.id.tv_head_title);
        tv_head_title.setText("注册");
        et_password = findViewById(R.id.regist_mobilemystery_input);
        et_inviteCode = findViewById(R.id.regist_mobilecode);
        register = findViewById(R.id.regist_mobilecode_button);
        regist_mobilecode_input = findViewById(R.id.regist_mobilecode_input);
        et_invite_code = findViewById(R.id.et_invite_code);
        register.setOnClickListener(this);
        regist_mobilecode_reget.setOnClickListener(this);
        // A "time" extra only comes from a caller that reopens the screen. Integer.valueOf throws
        // if the extra is not a number.
        if (this.getIntent().getStringExtra("time") != null) {
            TIME = Integer.valueOf(this.getIntent().getStringExtra("time")).intValue();
            System.out.println("拿到的时间" + TIME);
        }
        // Any value other than 90 means a countdown was cut short, so it is resumed without
        // requesting a new SMS.
        if (TIME != 90) {
            notsendMobileCode();
            System.out.println("不发短信!!");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AgentApplication.getInstance().removeActivity(this);
        // Unregistering stops SDK events from reaching this destroyed activity.
        // removeCallbacksAndMessages(null) then drops ticks and events already queued on the
        // handler.
        SMSSDK.unregisterEventHandler(eventHandler);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Requests an SMS for the intent's area_code and tel and starts a one-second countdown thread.
     * Each loop sends a -9 tick showing the current TIME, sleeps, then decrements. For example,
     * from TIME 3 the button shows 3s, 2s and 1s, then -8 restores "send again".
     */
    private void sendMobileCode() {
        SMSSDK.getVerificationCode(getIntent().getStringExtra("area_code"), getIntent().getStringExtra("tel"));
        regist_mobilecode_reget.setClickable(false);
        regist_mobilecode_reget.setText(TIME + "s");
        new Thread(new Runnable() {

            @Override
            public void run() {
                while (TIME > 0) {
                    handler.sendEmptyMessage(-9);
                    if (TIME <= 0) {
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    TIME--;
                }
                handler.sendEmptyMessage(-8);
            }
        }).start();
    }

    /**
     * Same countdown as sendMobileCode but without requesting an SMS. onCreate uses it to resume a
     * countdown handed back by the previous screen.
     */
    private void notsendMobileCode() {
        regist_mobilecode_reget.setClickable(false);
        regist_mobilecode_reget.setText(TIME + "s");
        new Thread(new Runnable() {

            @Override
            public void run() {
                while (TIME > 0) {
                    handler.sendEmptyMessage(-9);
                    if (TIME <= 0) {
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    TIME--;
                }
                handler.sendEmptyMessage(-8);
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.regist_mobilecode_reget) {
            // The "resend" tap requests a new code and starts a fresh countdown thread from the
            // current TIME. The button stays unclickable until the -8 message.
            SMSSDK.getVerificationCode(getIntent().getStringExtra("area_code"), getIntent().getStringExtra("tel"));
            regist_mobilecode_reget.setClickable(false);
            // This label only lasts until the first -9 tick replaces it with the plain "Ns"
            // format.
            regist_mobilecode_reget.setText("重新发送(" + TIME + ")");
            new Thread(new Runnable() {

                @Override
                public void run() {
                    while (TIME > 0) {
                        handler.sendEmptyMessage(-9);
                        if (TIME <= 0) {
                            break;
                        }
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        TIME--;
                    }
                    handler.sendEmptyMessage(-8);
                }
            }).start();
        }
        if (id == R.id.regist_mobilecode_button) {
            // Blocks repeat taps while a submit, OAID lookup or server call is still in progress.
            if (isRegistering) {
                return;
            }
            // The code must be exactly 4 characters and must pass ValidateUtil.isNumeric1. The
            // password only has to be non-empty.
            if (regist_mobilecode_input.length() != 4) {
                showMessage("请正确输入验证码");
                return;
            }
            // 判断验证码输入是否正确
            if (!ValidateUtil.isNumeric1(regist_mobilecode_input.getText().toString())) {
                showMessage("请正确输入验证码");
                return;
            }
            if (et_password.length() == 0) {
                showMessage("请正确输入密码");
                return;
            }
            String mobileNumber = getIntent().getStringExtra("tel");
            et_password.getText().toString();
            String verificationCode = regist_mobilecode_input.getText().toString();

            // Loading is turned on before the submit because the result comes back later through
            // eventHandler. Only an exception thrown by the submit call itself is handled here.
            setRegisterLoading(true);
            try {
                SMSSDK.submitVerificationCode(this.getIntent().getStringExtra("area_code"), mobileNumber, verificationCode);
            } catch (Exception e) {
                Log.e("MobileRegistActivity", "提交短信验证码异常", e);
                setRegisterLoading(false);
                showMessage("提交验证码失败，请稍后重试");
            }
        }
    }

    /**
     * Callable from any thread, since OkHttp callbacks use it; the work is posted to the UI
     * thread. It skips everything once the activity is finishing or destroyed, so late network
     * replies touch no views. mProgressBar is only updated when it is non-null.
     */
    private void setRegisterLoading(final boolean loading) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                isRegistering = loading;
                if (register == null) {
                    return;
                }
                register.setEnabled(!loading);
                register.setClickable(!loading);
                register.setText(loading ? "注册中..." : "注册");
                register.setAlpha(loading ? 0.6f : 1.0f);
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
                }
            }
        });
    }


    /**
     * Shows a non-cancelable notice about why storage, location and phone permissions are wanted.
     * The cancel button is hidden, so the only way out is OK, which starts requestWritePermission
     * and closes the dialog.
     */
    private void showPerDialog() {
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_style_7, null);
        Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        dialog.show();
        // The custom layout replaces the window content after show(), because show() creates the
        // dialog's default content first.
        dialog.getWindow().setContentView(view);

        TextView dialog_title = view.findViewById(R.id.dialog_title);
        TextView dialog_msg = view.findViewById(R.id.dialog_msg);
        Button btnOK = view.findViewById(R.id.dialog_ok);
        btnOK.setOnClickListener(v -> {
            requestWritePermission();
            dialog.dismiss();
        });
        Button btnCancel = view.findViewById(R.id.dialog_cancel);
        btnCancel.setVisibility(View.GONE);

        dialog_title.setText("权限使用提示");
        dialog_title.setTextColor(Color.RED);
        dialog_msg.setText("\t\t为了您登陆应用后快速获取到专属个人信息，请允许应用读取存储权限。\n" +
                "\n" +
                "\t\t为了判断应用账号是否在常用地点上登陆，以便保证账号使用安全，请允许应用读取位置信息权限。\n" +
                "\n" +
                "\t\t为了您可以分享软件邀请用户，请允许应用读取电话权限。");
        btnOK.setText("我已知晓");

    }

    /**
     * If any of the five permissions is missing and none has been asked for yet, only the system
     * request is made and no code is submitted on that call. Once tan is false, or when every
     * permission is already granted, the typed code is submitted for the intent's area_code and
     * tel.
     */
    private void requestWritePermission() {
        // 校验是否已具有模块权限
        if (ActivityCompat.checkSelfPermission(MobileRegistActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(MobileRegistActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(MobileRegistActivity.this, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(MobileRegistActivity.this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(MobileRegistActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            if (tan) {
                ActivityCompat.requestPermissions(
                        MobileRegistActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION},
                        WRITE_PERMISSION
                );
                // Cleared right after the first request, so a later call submits the code even if
                // permissions are still denied.
                tan = false;
            } else {
                // 已申请过一次权限，不再申请，直接提交验证码
                SMSSDK.submitVerificationCode(getIntent().getStringExtra("area_code"), getIntent().getStringExtra("tel"), regist_mobilecode_input.getText().toString());
            }
        } else {
            SMSSDK.submitVerificationCode(getIntent().getStringExtra("area_code"), getIntent().getStringExtra("tel"), regist_mobilecode_input.getText().toString());
        }
    }

    /**
     * Sends the text to showMessageHandler so the toast is shown on the main thread whatever
     * thread calls this.
     */
    private void showMessageHandlerUser(String str) {
        Message message = new Message();
        message.obj = str;
        showMessageHandler.sendMessage(message);
    }

    /**
     * Clears the previous OAID and the once-flag before each attempt, so a second successful
     * verification can register again. Every OAID outcome (success, no result, failure or an
     * exception from getOaid) leads to continueRegisterOnce, except a limit that can be resolved
     * by asking for permission.
     */
    private void getOaidThenRegister(final String mobileNumber, final String password) {
        deviceOaid = "";
        registerContinued.set(false);
        Log.i("MobileRegistActivity", "短信验证码验证成功，开始获取OAID");
        oaidHelper = new OaidHelper(getApplicationContext(), new OaidHelper.Callback() {
            @Override
            public void onSuccess(String oaid) {
                // A null OAID is stored as empty so it is never sent as null.
                deviceOaid = oaid == null ? "" : oaid;
                Log.i("MobileRegistActivity", "OAID获取成功，是否为空：" + deviceOaid.isEmpty());
                continueRegisterOnce(mobileNumber, password);
            }

            @Override
            public void onLimited(boolean canRequestPermission) {
                Log.w("MobileRegistActivity", "OAID获取受限，是否支持申请权限：" + canRequestPermission);
                if (canRequestPermission) {
                    // This branch does not continue the registration itself; it goes on only if a
                    // later callback reaches continueRegisterOnce.
                    oaidHelper.requestOaidPermission(MobileRegistActivity.this);
                } else {
                    deviceOaid = "";
                    continueRegisterOnce(mobileNumber, password);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                Log.e("MobileRegistActivity", "OAID获取失败，code=" + code + "，message=" + message);
                deviceOaid = "";
                continueRegisterOnce(mobileNumber, password);
            }
        });
        // An exception thrown straight out of getOaid is handled like a failure callback:
        // registration goes on without an OAID.
        try {
            oaidHelper.getOaid();
        } catch (Exception e) {
            Log.e("MobileRegistActivity", "获取OAID发生异常", e);
            deviceOaid = "";
            continueRegisterOnce(mobileNumber, password);
        }
    }

    private void continueRegisterOnce(String mobileNumber, String password) {
        // compareAndSet lets only the first caller through. A success callback followed by a
        // failure for the same lookup registers once and logs the second call.
        if (!registerContinued.compareAndSet(false, true)) {
            Log.w("MobileRegistActivity", "已经继续执行注册，忽略重复OAID回调");
            return;
        }
        // Nothing is sent when the screen is already closing. The button stays in its loading
        // state in that case.
        if (isFinishing()) {
            return;
        }
        Log.i("MobileRegistActivity", "OAID处理完成，开始调用doRegister");
        doRegister(mobileNumber, password);
    }

    /**
     * Posts the new account to /user/add using the phone number as both username and tel, fixed
     * question, answer and location values, the invite code and the device IDs. An HTTP 200 is
     * taken as success; any other status or a network failure unlocks the button and shows a
     * toast.
     */
    private void doRegister(String mobile_number, String password) {
        //判断邀请码是否为空
        String val = et_invite_code.getText().toString();
        // An empty invite field leaves invite_code as it was, so a code typed on an earlier
        // attempt is still sent.
        if (val != null && !"".equalsIgnoreCase(val)) {
            invite_code = val;
        }
        OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
        okHttpUtil.addParam("username", mobile_number);
        okHttpUtil.addParam("password", password);
        okHttpUtil.addParam("tel", mobile_number);
        okHttpUtil.addParam("location", "");
        okHttpUtil.addParam("question", "你的xx是xx");
        okHttpUtil.addParam("answer", "123456");
        okHttpUtil.addParam("referenceInviteCode", invite_code);
        // ANDROID_ID and the OAID are sent as empty strings when unavailable, and imei is always
        // sent as "0".
        String androidId = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        okHttpUtil.addParam("androidid", androidId != null ? androidId : "");
        okHttpUtil.addParam("oaid", deviceOaid != null ? deviceOaid : "");
        okHttpUtil.addParam("imei", "0");
        okHttpUtil.addParam("oceanEngineV2", "1");
        Log.i("RegisterDeviceInfo", "========== 注册设备参数 ==========\n"
                + "androidid：" + androidId + "\n"
                + "oaid：" + deviceOaid + "\n"
                + "================================");
        // The parameters above are added to the shared OkHttpUtils instance before the URL is set
        // and the POST request is built from it.
        okHttpUtil.setUrl(Constants.BASE_URL + "/user/add");
        Request request = okHttpUtil.createPOSTMethod3();
        OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("MobileRegistActivity", "注册请求失败：" + e.getMessage(), e);
                setRegisterLoading(false);
                showMessageHandlerUser("网络波动，无法连接到服务器");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    // After the account is created, SDK events stop reaching this screen before
                    // the automatic login starts.
                    SMSSDK.unregisterEventHandler(eventHandler);
                    loginAfterRegister(mobile_number, password);
                } else {
                    setRegisterLoading(false);
                    Log.e("MobileRegistActivity", "注册接口状态码异常：" + response.code());
                    showMessageHandlerUser("注册失败，请稍后再试");
                }
            }
        });
    }

    /**
     * Wraps each SDK callback in a Message for handler, moving it onto the main thread before any
     * view is touched. The privacy grant is submitted before the handler is registered with the
     * SDK.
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
        //提交隐私授权结果，并注册事件监听器
        MobSDK.submitPolicyGrantResult(true); // 合规授权 根据隐私协议结果设置
        SMSSDK.registerEventHandler(eventHandler);
    }

    /**
     * Logs in with the new credentials through a URL path. Only a 200 response whose JSON "state"
     * equals "success" (ignoring case) counts as a login. A network failure, any other status or
     * any other state clears the loading state, shows a "registered, please log in" toast and
     * opens LoginActivity.
     */
    private void loginAfterRegister(String mobile, String password) {
        OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
        // Only the password is URL-encoded; the phone number goes into the path as it is.
        okHttpUtil.setUrl(Constants.BASE_URL + "/user/login/" + mobile + "/" + Uri.encode(password) + "/1");
        Request request = okHttpUtil.createPOSTMethod1();
        OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                setRegisterLoading(false);
                showMessageHandlerUser("注册成功，请手动登录");
                Intent intent = new Intent(MobileRegistActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    // The body is read once here. parseObject and getJSONObject results are not
                    // checked for null, so a body that is not the expected JSON throws on this
                    // callback thread.
                    String result = response.body().string();
                    JSONObject jo = JSONObject.parseObject(result);
                    if (!"success".equalsIgnoreCase(jo.getString("state"))) {
                        setRegisterLoading(false);
                        showMessageHandlerUser("注册成功，请手动登录");
                        Intent intent = new Intent(MobileRegistActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        JSONObject temp = jo.getJSONObject("user");
                        User user = temp.toJavaObject(User.class);
                        // Old user data is cleared before the new user is saved. Stored "orders"
                        // are dropped, the system settings are marked as registered, and the
                        // global login flag is set before MainActivity starts.
                        SharedPreUtil.cleanUserInfo(MobileRegistActivity.this);
                        SharedPreUtil.saveUserInfo(MobileRegistActivity.this, user);
                        getSharedPreferences("orders", MODE_PRIVATE).edit().remove("orders").apply();
                        SystemSet set = SharedPreUtil.getSysSet(MobileRegistActivity.this);
                        set.setRegisted(true);
                        SharedPreUtil.saveSysSet(MobileRegistActivity.this, set);
                        Constants.if_login = true;
                        setRegisterLoading(false);
                        Intent intent = new Intent(MobileRegistActivity.this, MainActivity.class);
                        startActivity(intent);
                        showMessageHandlerUser("注册并登录成功");
                        finish();
                    }
                } else {
                    setRegisterLoading(false);
                    showMessageHandlerUser("注册成功，请手动登录");
                    Intent intent = new Intent(MobileRegistActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }


    /**
     * Kept as a short name for posting a toast through showMessageHandler.
     */
    void showMessage(String msg) {
        showMessageHandlerUser(msg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Records the same result as the on-screen back button: code 2, remaining seconds minus
        // one and the phone number. super.onKeyDown then handles the key, so the activity still
        // closes as usual.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            System.out.println("点击了返回");
            Intent data = new Intent();
            int resultCode = 2;
            String time = String.valueOf(TIME - 1);
            data.putExtra("time", time);
            String back_tel = this.getIntent().getStringExtra("tel");
            data.putExtra("back_tel", back_tel);
            setResult(resultCode, data);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reports true only on API 23 and above when the active network has the VALIDATED capability.
     * On older versions it always returns false, and missing capabilities also give false.
     */
    public static boolean isNetSystemUsable(Context context) {
        boolean isNetUsable = false;
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkCapabilities networkCapabilities =
                    manager.getNetworkCapabilities(manager.getActiveNetwork());
            if (networkCapabilities != null) {
                isNetUsable = networkCapabilities
                        .hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            }
        }

        return isNetUsable;
    }
    /**
     * Downloads the app parameters and stores them decrypted. Each field read here is passed
     * through AESUtils.decrypt and written back, so the saved Parameter holds plain values. The
     * stored copy is replaced, not merged, and "orders" are cleared. A non-200 response changes
     * nothing.
     */
    private void getParameter() {
        OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
        okHttpUtil.setUrl(Constants.BASE_URL + "/getParameterNew");
        Request request = okHttpUtil.createGET();
        OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
        okHttpClient.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("okhttp:", "onFailure: " + e.getMessage());
                showMessageHandlerUser("网络波动,无法连接到服务器");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    String result = response.body().string();
                    JSONObject jo = JSONObject.parseObject(result);
                    // No null checks: a body without a "parameter" object throws on the OkHttp
                    // thread before anything is saved.
                    JSONObject temp = jo.getJSONObject("parameter");
                    Parameter parameter = temp.toJavaObject(Parameter.class);
                    String register_open = parameter.getRegister_open();
                    String android_versionCode = parameter.getAndroid_versionCode();
                    String android_versionName = parameter.getAndroid_versionName();
                    String updateapp_url = parameter.getUpdateapp_url();
                    String website_download = parameter.getWebsite_download();
                    String register_night_open = parameter.getRegister_night_open();
                    String night_switchinter = parameter.getNight_switchinter();
                    String message_open = parameter.getMessage_open();
                    String sweep_face = parameter.getSweep_face();
                    String scan_code = parameter.getScan_code();
                    String mandatory_notification = parameter.getMandatory_notification();
                    String mandatory_notification_content = parameter.getMandatory_notification_content();
                    String serveTel = parameter.getServeTel();
                    String updateapp_high_url = parameter.getUpdateapp_high_url();

                    register_open = AESUtils.decrypt(register_open);//判断是否开起注册
                    android_versionCode = AESUtils.decrypt(android_versionCode);
                    android_versionName = AESUtils.decrypt(android_versionName);
                    updateapp_url = AESUtils.decrypt(updateapp_url);
                    website_download = AESUtils.decrypt(website_download);
                    register_night_open = AESUtils.decrypt(register_night_open);
                    night_switchinter = AESUtils.decrypt(night_switchinter);
                    message_open = AESUtils.decrypt(message_open);
                    sweep_face = AESUtils.decrypt(sweep_face);
                    scan_code = AESUtils.decrypt(scan_code);
                    mandatory_notification = AESUtils.decrypt(mandatory_notification);
                    mandatory_notification_content = AESUtils.decrypt(mandatory_notification_content);
                    serveTel = AESUtils.decrypt(serveTel);
                    updateapp_high_url = AESUtils.decrypt(updateapp_high_url);

                    parameter.setAndroid_versionCode(android_versionCode);
                    parameter.setAndroid_versionName(android_versionName);
                    parameter.setUpdateapp_url(updateapp_url);
                    parameter.setWebsite_download(website_download);
                    parameter.setRegister_night_open(register_night_open);
                    parameter.setNight_switchinter(night_switchinter);
                    parameter.setMessage_open(message_open);
                    parameter.setSweep_face(sweep_face);
                    parameter.setScan_code(scan_code);
                    parameter.setMandatory_notification(mandatory_notification);
                    parameter.setMandatory_notification_content(mandatory_notification_content);
                    parameter.setRegister_open(register_open);
                    parameter.setServeTel(serveTel);
                    parameter.setUpdateapp_high_url(updateapp_high_url);


                    SharedPreUtil.cleanParameter(MobileRegistActivity.this);
                    SharedPreUtil.saveParameter(MobileRegistActivity.this, parameter);
                    getSharedPreferences("orders", MODE_PRIVATE).edit().remove("orders").apply();
                }
            }
        });
    }
    /**
     * Probes BASE_URL1 and points the global BASE_URL at it or at REPLACE_URL.
     * mandatory_notification is raised whenever the chosen base is not already the same object as
     * BASE_URL, since != compares references. A non-200 reply leaves everything unchanged. Without
     * a validated network nothing is requested and only a toast is shown.
     */
    private void checkSSKState() {
        if (isNetSystemUsable(this)) {
            OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
            okHttpUtil.setUrl(Constants.BASE_URL1 + "/checkSSKState");
            Request request = okHttpUtil.createGET();
            OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
            okHttpClient.newCall(request).enqueue(new Callback() {

                @Override
                public void onFailure(Call call, IOException e) {
                    Log.d("okhttp:", "onFailure: " + e.getMessage());
                    // On a network failure the app switches to REPLACE_URL and then fetches the
                    // parameters again from that base.
                    if (Constants.BASE_URL != Constants.REPLACE_URL) {
                        Constants.mandatory_notification = true;
                    }
                    Constants.BASE_URL = Constants.REPLACE_URL;
                    getParameter();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.code() == 200) {
                        String result = response.body().string();
                        // Only a body equal to "success" (ignoring case) keeps BASE_URL1. Any
                        // other 200 body switches to REPLACE_URL, but unlike the failure path it
                        // does not fetch the parameters again.
                        if (result.equalsIgnoreCase("success")) {

                            if (Constants.BASE_URL != Constants.BASE_URL1) {
                                Constants.BASE_URL = Constants.BASE_URL1;
                                Constants.mandatory_notification = true;
                            }
                        } else {
                            if (Constants.BASE_URL != Constants.REPLACE_URL) {
                                Constants.mandatory_notification = true;
                            }
                            Constants.BASE_URL = Constants.REPLACE_URL;
                        }
                    }
                }
            });
        } else {
            showMessageHandlerUser("网络波动,无法连接到服务器");
        }
    }
}
