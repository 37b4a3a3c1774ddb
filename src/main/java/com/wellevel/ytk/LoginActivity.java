/*
 * Runs a password login screen. It checks the form, then probes a status endpoint to choose the
 * server base address, then posts the credentials. On success it caches the returned user, marks
 * the app registered and logged in, picks a current car plate and uploads hashed device
 * identifiers before closing. Control runs onClick → checkSSKState → doLogin → synchronize, with
 * getParameter refreshing cached settings on the side. Constants.BASE_URL, Constants.offLine and
 * Constants.if_login are static state shared with the rest of the app and changed by these
 * callbacks. OkHttp callbacks run off the main thread and reach the UI only through the two
 * Handlers or runOnUiThread.
 */
package com.wellevel.ytk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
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
import com.wellevel.ytk.util.AESUtils;
import com.wellevel.ytk.util.AgentApplication;
import com.wellevel.ytk.util.CarNumUtil;
import com.wellevel.ytk.util.Constants;
import com.wellevel.ytk.util.OkHttpUtils;
import com.wellevel.ytk.util.SharedPreUtil;
import com.wellevel.ytk.util.ToastUtil;

import org.jetbrains.annotations.NotNull;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Request code sent with the permission request that showPerDialog makes when its OK button is
     * pressed.
     */
    private static final int WRITE_PERMISSION = 0x01;
    private static final String UUID_FILE_NAME = "";

    private Button login;//登陆
    private TextView register;//注册
    private TextView forgetPassword;//忘记密码
    private ImageView cleanUserInfo;//用户名清除图标
    private ImageView cleanPassword;//密码显示切换图标
    private EditText log_username;//用户名输入框
    private EditText log_password;//密码输入框

    private RadioGroup userType;//用户类型

    private ImageView agree;//同意服务协议及隐私政策
    private TextView login_lisense; //服务协议文本
    private TextView login_privacy; //隐私政策文本
    private TextView log_sms;//短信登录文本
    /**
     * Set only by onActivityResult when the SMS login screen returns result code 3. It is sent
     * back to that screen the next time it opens, as "0" if none has arrived yet.
     */
    private String time; //短信触发回调传递过来的时间
    private String back_tel; //短信触发回调传递过来的电话
    private static final int REQUEST_PHONE_STATE = 1;//手机状态请求码
    ProgressBar mProgressBar;
    /**
     * Overwritten with Build.MODEL in synchronize before it is uploaded.
     */
    String unittype = "0";
    String mobile_imei = "0";
    String useruniqueid;//用户唯一id
    /**
     * Becomes false once the permission dialog's OK is pressed, after which requestWritePermission
     * logs in without showing the dialog again.
     */
    boolean tan = true;
    private ImageView img_lisense_check;
    /**
     * Mirrors the agreement checkbox: the login button is enabled only while it is true, and
     * onClick refuses to log in without it.
     */
    private boolean lisense_check = false;
    /**
     * True while the password is shown as plain text; toggled by the eye icon.
     */
    private boolean eyestate = false;
    String androidid, imei;
    boolean isRegist = false;
    String usernameStr = null;
    String passwordStr = null;
    boolean offLine = false; //网络状态
    /**
     * Built with the no-argument Handler constructor on the thread creating the activity (the main
     * thread), so OkHttp callbacks can raise toasts through showMessageHandlerUser.
     */
    private Handler showMessageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String str = (String) msg.obj;
            ToastUtil.showMessage(LoginActivity.this, str);
        }
    };

    /**
     * Shows the one-button tip dialog for text posted from network threads. It skips the dialog
     * once the activity is finishing or destroyed, because a dialog needs a live window to attach
     * to.
     */
    private Handler myTipDiaHandlerCommon = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String content = (String) msg.obj;
            if (!isFinishing() && !isDestroyed()) {
                myTipDialogCommon(content);
            }
        }
    };

    @SuppressLint("RtlHardcoded")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        //将activity添加进AgentApplication类中的list集合进行管理
        AgentApplication.getInstance().addActivity(this);
        login = findViewById(R.id.log_login);
        mProgressBar = findViewById(R.id.face_progressBar);//加载框
        img_lisense_check = findViewById(R.id.bg_check_box_check);
        log_username = findViewById(R.id.log_username);
        log_password = findViewById(R.id.log_password);
        cleanUserInfo = findViewById(R.id.log_clear_state);
        cleanPassword = findViewById(R.id.log_eye_state);
        register = findViewById(R.id.log_regist);
        forgetPassword = findViewById(R.id.log_forget_password);
        // These two listeners are replaced by the anonymous listeners set further down, so the
        // activity's onClick never receives clicks from these icons.
        cleanUserInfo.setOnClickListener(this);
        cleanPassword.setOnClickListener(this);
        login.setOnClickListener(this);
        register.setOnClickListener(this);
        forgetPassword.setOnClickListener(this);
        login_lisense = findViewById(R.id.login_lisense);
        login_privacy = findViewById(R.id.login_privacy);
        log_sms = findViewById(R.id.log_sms);

        Parameter parameter = SharedPreUtil.getParameter(LoginActivity.this);
        parameter.getMessage_open();

        SystemSet systemSet = SharedPreUtil.getSysSet(LoginActivity.this);
        // Read from the saved system settings; the login paths set the same flag to true and save
        // it again.
        isRegist = systemSet.isRegisted();
        // ANDROID_ID is kept raw here and only MD5-hashed when synchronize uploads it.
        androidid = Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // On API 30 and above imei also takes the ANDROID_ID value when a TelephonyManager is
        // available. On older versions imei stays null, so synchronize sends "0" in its place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            TelephonyManager telephonyManager = getSystemService(TelephonyManager.class);
            if (telephonyManager != null) {
                imei = Settings.Secure.getString(this.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
        } else {
            TelephonyManager mTelephonyManager = getSystemService(TelephonyManager.class);
        }

        login_lisense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, LisenseActivity.class);
                startActivity(intent);
            }
        });

        login_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LoginActivity.this, PrivacyActivity.class);
                startActivity(intent);
            }
        });

        log_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opened for a result with request code 888, which onActivityResult matches to
                // read back the time and phone.
                Intent intent = new Intent(LoginActivity.this, LoginActivity1.class);
                intent.putExtra("back_tel", back_tel);
                System.out.println("回调的电话" + back_tel);
                if (!(time == null)) {
                    intent.putExtra("time", time);
                    System.out.println("回调的时间" + time);
                } else {
                    intent.putExtra("time", "0");
                }
                startActivityForResult(intent, 888);
            }
        });

        // Each tap flips the checkbox and keeps the login button's enabled state and background in
        // step with it.
        img_lisense_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (lisense_check) {
                    lisense_check = false;
                    Drawable originalBitmapDrawable = ContextCompat.getDrawable(LoginActivity.this, R.drawable.bg_check_box);
                    img_lisense_check.setImageDrawable(originalBitmapDrawable);
                    login.setEnabled(lisense_check);
                    Drawable buttonDrawable = ContextCompat.getDrawable(LoginActivity.this, R.drawable.login_button_round_disenable);
                    login.setBackground(buttonDrawable);
                } else {
                    lisense_check = true;
                    Drawable originalBitmapDrawable = ContextCompat.getDrawable(LoginActivity.this, R.drawable.bg_check_box_checked);
                    img_lisense_check.setImageDrawable(originalBitmapDrawable);
                    login.setEnabled(lisense_check);
                    Drawable buttonDrawable = ContextCompat.getDrawable(LoginActivity.this, R.drawable.login_button_round_enable);
                    login.setBackground(buttonDrawable);
                }
            }
        });

        cleanUserInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                log_username.setText("");
                log_password.setText("");
            }
        });

        // Switches the password field between masked and visible and swaps the eye icon to match.
        cleanPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (eyestate) {
                    eyestate = false;
                    Drawable originalBitmapDrawable = ContextCompat.getDrawable(LoginActivity.this, R.drawable.eye_close2);
                    cleanPassword.setImageDrawable(originalBitmapDrawable);
                    log_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    Editable etable = log_password.getText();
                    // Puts the cursor back at the end of the text after the input type has been
                    // changed.
                    Selection.setSelection(etable, etable.length());
                } else if (!eyestate) {
                    eyestate = true;
                    Drawable originalBitmapDrawable = ContextCompat.getDrawable(LoginActivity.this, R.drawable.eye2);
                    cleanPassword.setImageDrawable(originalBitmapDrawable);
                    log_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    Editable etable = log_password.getText();
                    Selection.setSelection(etable, etable.length());
                }
            }
        });

        forgetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset password opens only while the login button is enabled, that is, after the
                // agreement box has been ticked.
                if (login.isEnabled()) {
                    Intent intent = new Intent(LoginActivity.this, ForgetPwdActivity.class);
                    intent.putExtra("toptitle", "重置密码");
                    intent.putExtra("origin", "loginactivity");
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Returns true only on API 23 and above when the active network reports
     * NET_CAPABILITY_VALIDATED. On older versions, or when no capabilities come back for the
     * active network, it returns false, and checkSSKState then takes its offline branch.
     */
    @SuppressLint("ObsoleteSdkInt")
    public static boolean isNetSystemUsable(Context context) {
        boolean isNetUsable = false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
            if (capabilities != null) {
                isNetUsable = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            }
        }
        return isNetUsable;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AgentApplication.getInstance().removeActivity(this);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // Only login and register are handled here; the other controls have their own anonymous
        // listeners.
        switch (view.getId()) {
            case R.id.log_login:
                // Checks run in order (empty username, empty password, agreement not accepted),
                // and each failure shows its toast and stops before any network call.
                int length = log_username.length();
                if (length == 0) {
                    ToastUtil.showMessage(this, "用户名不能为空");
                    return;
                }
                int length1 = log_password.length();
                if (length1 == 0) {
                    ToastUtil.showMessage(this, "密码不能为空");
                    return;
                }
                if (!lisense_check) {
                    ToastUtil.showMessage(this, "请阅读并同意服务协议与隐私政策");
                    return;
                }

                //替换地址后登录
                checkSSKState();
                break;
            case R.id.log_regist: //注册
                Intent intent1 = new Intent(this, MobileActivity.class);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    /**
     * Shows a non-cancelable dialog that explains the permissions about to be requested, with the
     * cancel button hidden so OK is the only way out.
     */
    private void showPerDialog() {
        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_style_7, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        dialog.show();
        // The content view is set after show(), so the inflated layout replaces the dialog's
        // default content.
        dialog.getWindow().setContentView(relativeLayout);

        TextView dialog_title = relativeLayout.findViewById(R.id.dialog_title);
        TextView dialog_msg = relativeLayout.findViewById(R.id.dialog_msg);
        Button btnOK = relativeLayout.findViewById(R.id.dialog_ok);
        //设置提示框的点击事件
        btnOK.setOnClickListener(v -> {
            // Requests storage, phone state and both location permissions in one call, then clears
            // tan so the dialog is not shown again during this activity's life.
            ActivityCompat.requestPermissions(LoginActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, WRITE_PERMISSION);
            tan=false;
            dialog.dismiss();
        });
        Button btnCancel = relativeLayout.findViewById(R.id.dialog_cancel);
        btnCancel.setVisibility(View.GONE);
        dialog_title.setText("权限使用提示");
        dialog_title.setTextColor(0xFFFF0000);
        dialog_msg.setText("\t\t为了您登陆应用后快速获取到专属个人信息，请允许应用读取存储权限。" + "\n\n\t\t为了判断应用账号是否在常用地点上登陆，以便保证账号使用安全，请允许应用读取位置信息权限。" + "\n\n\t\t为了您可以分享软件邀请用户，请允许应用读取电话权限。");
        btnOK.setText("我已知晓");
    }

    /**
     * 获取参数
     **/
    private void getParameter() {
        //实例化
        OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
        //设置请求路径
        okHttpUtil.setUrl(Constants.BASE_URL + "/getParameterNew");
        //创建GET请求
        Request request = okHttpUtil.createGET();
        //执行请求
        OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
        // Runs asynchronously and only writes to shared preferences. Callers do not wait for it,
        // so doLogin may run before the new parameters are saved.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                Log.d("okhttp:", "onFailure: " + e.getMessage());
                showMessageHandlerUser("网络波动,无法连接到服务器");
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                // On a non-200 reply the body is closed and the previously saved parameters stay
                // as they were.
                if (response.code() != 200) {
                    //读取参数失败
                    response.close();
                } else {
                    //获取返回值
                    String result = response.body().string();
                    // Expects the JSON reply to hold a "parameter" object. Each field in it is
                    // AES-decrypted before the object is stored.
                    JSONObject temp = JSONObject.parseObject(result).getJSONObject("parameter");
                    //将获取的字符串参数转为Parameter对象
                    Parameter parameter = temp.toJavaObject(Parameter.class);
                    //解密
                    String register_open = AESUtils.decrypt(parameter.getRegister_open());
                    String android_versionCode = AESUtils.decrypt(parameter.getAndroid_versionCode());//android应用版本数字
                    String android_versionName = AESUtils.decrypt(parameter.getAndroid_versionName());//android应用版本名称
                    String updateapp_url = AESUtils.decrypt(parameter.getUpdateapp_url());//android应用下载路径
                    String website_download = AESUtils.decrypt(parameter.getWebsite_download());//android官网下载路径
                    String register_night_open = AESUtils.decrypt(parameter.getRegister_night_open());//夜间功能开关
                    String night_switchinter = AESUtils.decrypt(parameter.getNight_switchinter());//夜间时间点
                    String message_open = AESUtils.decrypt(parameter.getMessage_open());//动态验证码开关
                    String sweep_face = AESUtils.decrypt(parameter.getSweep_face());//扫描人脸开关
                    String scan_code = AESUtils.decrypt(parameter.getScan_code());//扫码收费开关
                    String mandatory_notification = AESUtils.decrypt(parameter.getMandatory_notification());
                    String mandatory_notification_content = AESUtils.decrypt(parameter.getMandatory_notification_content());
                    String serveTel = AESUtils.decrypt(parameter.getServeTel());//客服热线
                    String updateapp_high_url = AESUtils.decrypt(parameter.getUpdateapp_high_url());//高德版 android应用下载路径

                    // The decrypted values are written back into the same object, so the saved
                    // Parameter holds plain values rather than the encrypted ones.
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

                    //清除原有参数
                    SharedPreUtil.cleanParameter(LoginActivity.this);
                    //保存新获取的参数
                    SharedPreUtil.saveParameter(LoginActivity.this, parameter);
                }
            }
        });
    }

    /**
     * 获取并判断是否使用替换地址
     **/
    private void checkSSKState() {
        //判断网络是否可用
        if (isNetSystemUsable(this)) {
            //可用
            //实例化
            OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
            //设置请求路径
            okHttpUtil.setUrl(Constants.BASE_URL1 + "/checkSSKState");
            //创建GET请求
            Request request = okHttpUtil.createGET();
            //执行请求
            OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
            // The probe decides the base address: a network failure or a 200 reply whose body is
            // not "success" switches to REPLACE_URL. A 200 "success" reply switches to BASE_URL1,
            // and any other status leaves BASE_URL unchanged.
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(@NotNull Call call, @NotNull IOException e) {
                    Log.d("okhttp:", "onFailure: " + e.getMessage());

                    if (Constants.BASE_URL != Constants.REPLACE_URL) {
                        Constants.mandatory_notification = true;
                    }
                    // BASE_URL is a shared static read by getParameter, doLogin and synchronize,
                    // so this switch redirects the login request made just below.
                    Constants.BASE_URL = Constants.REPLACE_URL;
                    //弹出更新提示

                    getParameter();
                    // doLogin reads the input fields, so it is posted to the UI thread from this
                    // network callback.
                    runOnUiThread(() -> doLogin());
                }

                @Override
                public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                    //判断是否访问成功
                    if (response.code() == 200) {
                        //获取返回值
                        if (response.body().string().equalsIgnoreCase("success")) {
                            if (Constants.BASE_URL != Constants.BASE_URL1) {
                                Constants.BASE_URL = Constants.BASE_URL1;
                                Constants.mandatory_notification = true;
                                //弹出更新提示
                                getParameter();
                            }
                            // getParameter is enqueued only after BASE_URL has been set, so the
                            // parameters come from the address chosen above.
                            getParameter();
                        } else {
                            if (Constants.BASE_URL != Constants.REPLACE_URL) {
                                Constants.mandatory_notification = true;
                            }
                            Constants.BASE_URL = Constants.REPLACE_URL;
                        }
                    } else {
                        // Non-200 reply: the address stays as it was and the login below still
                        // goes ahead.
                        response.close();
                    }
                    runOnUiThread(() -> doLogin());
                }
            });
        } else {
            //不可用
            showMessageHandlerUser("网络波动,无法连接到服务器");
            // This branch already runs on the UI thread, so doLogin is called directly. With
            // Constants.offLine false it still tries the network login.
            doLogin();
        }
    }




    /**
     * 权限请求
     */
    private void requestWritePermission() {
        // && binds tighter than ||, so this reads as (phone state, fine location and coarse
        // location all granted) || tan == false. For example, with phone state denied but tan
        // already false, it logs in directly.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                tan==false) {
            //权限已授予或已弹过提示框时直接登录
            doLogin();
        } else {
            showPerDialog();
        }
    }

    private void doLogin() {//登陆
        String username = log_username.getText().toString();
        String password = log_password.getText().toString();
        // Constants.offLine is set when a login request fails to connect. Logging in then compares
        // the typed credentials with the cached user: both fields must be non-null and non-empty,
        // the password must match exactly and the phone number ignoring case.
        if (Constants.offLine) {
            User u = SharedPreUtil.getUserInfo(LoginActivity.this);
            //判断 返回值是密码和账号是否匹配
            if ((u.getTel() != null) && (u.getPassword() != null) && !u.getPassword().equalsIgnoreCase("") && !u.getTel().equalsIgnoreCase("")
                    && u.getPassword().equals(log_password.getText().toString()) && u.getTel().equalsIgnoreCase(log_username.getText().toString())) {
                //保存状态信息
                SystemSet set = SharedPreUtil.getSysSet(LoginActivity.this);
                // Marks the app as registered so later screens can see that a login has happened
                // on this device.
                if (!set.isRegisted()) {
                    set.setRegisted(true);
                }
                //保存系统状态
                SharedPreUtil.saveSysSet(LoginActivity.this, set);
                // Static flag read elsewhere to tell whether a user is logged in.
                Constants.if_login = true;
                finish();
                ToastUtil.showMessage(LoginActivity.this, "登录成功");
                return;
            } else {
                ToastUtil.showMessage(LoginActivity.this, "网络波动,请检查网络并重新打开app");
                finish();
            }
        }
        //实例化
        OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
        //设置请求路径
        okHttpUtil.setUrl(Constants.BASE_URL + "/user/login/" + username + "/" + Uri.encode(password) + "/1");
        //创建POST请求
        Request request = okHttpUtil.createPOSTMethod1();
        //执行请求
        OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
        // Credentials travel as URL path segments. Only the password goes through Uri.encode, so
        // characters like / or ? in it cannot split the path; the username is inserted exactly as
        // typed.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                Log.d("okhttp:", "onFailure: " + e.getMessage());
                //设置离线状态
                Constants.offLine = true;
                showMessageHandlerUser("网络波动,无法连接到服务器");
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                if (response.code() == 200) {
                    String result = response.body().string();
                    //转为json对象
                    JSONObject jo = JSONObject.parseObject(result);
                    //判断 返回值是密码和账号是否匹配
                    if (jo.getString("state").equalsIgnoreCase("success")) {

                        // The server's user object replaces any cached one; the cache is cleared
                        // before saving so nothing from an earlier user remains.
                        JSONObject temp = jo.getJSONObject("user");
                        //将获取的字符串参数转为User对象
                        User user = temp.toJavaObject(User.class);
                        //清除用户信息
                        SharedPreUtil.cleanUserInfo(LoginActivity.this);
                        /*将用户信息转为json串存储，取出时转化为用户对象*/
                        SharedPreUtil.saveUserInfo(LoginActivity.this, user);
                        //保存状态信息
                        SystemSet set = SharedPreUtil.getSysSet(LoginActivity.this);
                        if (!set.isRegisted()) {
                            set.setRegisted(true);
                        }
                        SharedPreUtil.saveSysSet(LoginActivity.this, set);
                        //登录状态更改
                        Constants.if_login = true;
                        //获取用户id
                        User u = SharedPreUtil.getUserInfo(LoginActivity.this);
                        // The unique id is taken from the freshly saved user and passed to
                        // synchronize.
                        useruniqueid = u.getUseruniqueid();
                        //判断是否已绑定车辆
                        //绑定车辆车牌
                        String defaultCar = set.getDefault_car_id();
                        // A saved default car wins unless it is null or "未知". Otherwise the user's
                        // plate list is searched.
                        if (defaultCar != null && !defaultCar.equalsIgnoreCase("未知")) {
                            Constants.CAR_ID = defaultCar;
                        } else {
                            String carNumber1 = user.getCarNumber();
                            if (carNumber1 != null) {
                                // The pipe is escaped because split takes a regex, where a bare |
                                // would mean alternation.
                                String[] split = carNumber1.split("\\|");
                                // Scans from the last entry back. For "X1|X2" where only X1 passes
                                // checkCarNum, X2 is tested first and rejected, then X1 becomes
                                // CAR_ID.
                                for (int i = split.length - 1; i >= 0; i--) {
                                    String tem = split[i];
                                    if (CarNumUtil.checkCarNum(tem)) {
                                        Constants.CAR_ID = tem;
                                        break;
                                    }
                                }
                            }
                        }
                        // The upload is only enqueued here, so it finishes in the background after
                        // this activity has closed.
                        synchronize(useruniqueid);
                        finish();
                        showMessageHandlerUser("登录成功");
                    } else if (jo.getString("state").equalsIgnoreCase("此用户已注销")) {
                        //账号已注销
                        showMessageHandlerUser("用户已注销");
                    } else if (jo.getString("state").equalsIgnoreCase("您已被锁定")) {
                        //账号已锁定
                        Message message = new Message();
                        message.obj = "账号异常请联系客服";
                        myTipDiaHandlerCommon.sendMessage(message);
                    } else {
                        //用户或密码错误
                        showMessageHandlerUser("用户不存在或密码错误");
                    }
                } else {
                    // Non-200 reply: if the typed credentials match the cached user (exact
                    // password, phone ignoring case), the user is logged in without the server's
                    // confirmation.
                    response.close();
                    //非200  网络不佳
                    showMessageHandlerUser("网络波动，请稍后再试");
                    //判断是否自动登录
                    User u = SharedPreUtil.getUserInfo(LoginActivity.this);
                    //判断 返回值是密码和账号是否匹配
                    if (u.getPassword().equals(password) && u.getTel().equalsIgnoreCase(username)) {

                        //保存状态信息
                        SystemSet set = SharedPreUtil.getSysSet(LoginActivity.this);
                        if (!set.isRegisted()) {
                            set.setRegisted(true);
                        }
                        SharedPreUtil.saveSysSet(LoginActivity.this, set);
                        Constants.if_login = true;
                        finish();
                        showMessageHandlerUser("登录成功");
                    }
                }
            }
        });
    }

    /**
     * Safe to call from any thread, because the toast is shown by the handler on the main thread.
     */
    private void showMessageHandlerUser(String str) {
        Message message = new Message();
        message.obj = str;
        showMessageHandler.sendMessage(message);
    }

    //获取用户对象信息
    void getUserInfo() {
        // Fills the username from the cached user. If a non-empty password is also cached, it
        // fills both fields and logs in at once.
        User u = SharedPreUtil.getUserInfo(LoginActivity.this);

        usernameStr = u.getTel();
        if (usernameStr != null) {
            log_username.setText(usernameStr);
        }

        // No saved password means only the username is filled in and no automatic login happens.
        if ((u.getPassword() == null) || u.getPassword().equalsIgnoreCase("")) {
            return;
        }

        passwordStr = u.getPassword();
        if ((usernameStr == null) || (passwordStr == null)) {
            return;
        }

        log_username.setText(usernameStr);
        log_password.setText(passwordStr);

        // The fields were just filled from the same cached values, so this comparison matches and
        // the automatic login goes ahead.
        if (u.getPassword().equalsIgnoreCase(log_password.getText().toString()) && u.getTel().equalsIgnoreCase(log_username.getText().toString())) {
            //保存状态信息
            SystemSet set = SharedPreUtil.getSysSet(LoginActivity.this);
            if (!set.isRegisted()) {
                set.setRegisted(true);
            }
            //保存系统状态
            SharedPreUtil.saveSysSet(LoginActivity.this, set);
            Constants.if_login = true;
            finish();
            showMessageHandlerUser("登录成功");
        }
    }


    void showMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 888:
                // Only result code 3 carries data; any other result leaves the saved time and
                // phone unchanged.
                if (resultCode == 3) {
                    time = data.getStringExtra("time");//时间
                    back_tel = data.getStringExtra("back_tel");//电话
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 登陆后用户信息上传
     **/
    private void synchronize(String useruniqueid) {
        OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
        // The device model is sent as the unit type.
        unittype = android.os.Build.MODEL;
        okHttpUtil.addParam("useruniqueid", useruniqueid);
        okHttpUtil.addParam("locationStr", "");
        // Identifiers are sent as MD5 hex strings, or as the literal "0" when the raw value is
        // null.
        if (imei != null) {
            okHttpUtil.addParam("imei", md5(imei));
        } else {
            okHttpUtil.addParam("imei", "0");
        }
        if (androidid != null) {
            okHttpUtil.addParam("androidid", md5(androidid));
        } else {
            okHttpUtil.addParam("androidid", "0");
        }
        System.out.println("加密前: "+androidid);
        System.out.println("加密后: "+(androidid != null ? md5(androidid) : "0"));
        okHttpUtil.addParam("unittype", unittype);
        //设置请求路径
        okHttpUtil.setUrl(Constants.BASE_URL + "/user/info/upload");
        //创建POST请求
        Request request = okHttpUtil.createPOSTMethod3();
        //执行请求
        OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                Log.d("okhttp:", "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
                // A "success" body closes the activity; any other reply is only closed and has no
                // visible effect.
                if (response.code() == 200) {
                    String result = response.body().string();
                    if (result.equalsIgnoreCase("success")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                        finish();
                    }
                } else {
                    response.close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            }
        });
    }

    /**
     * Hashes the UTF-8 bytes with MD5 and returns the 16-byte digest as 32 lowercase hex
     * characters. If MD5 is unavailable it logs the exception and returns the fallback value
     * below.
     */
    public static String md5(String data) {
        try {
            // 创建MessageDigest实例并指定使用MD5算法
            MessageDigest md = MessageDigest.getInstance("MD5");
            // 将数据转换为字节数组并进行哈希计算
            byte[] md5 = md.digest(data.getBytes(StandardCharsets.UTF_8));

            // 将哈希值转换为十六进制字符串
            StringBuilder sb = new StringBuilder();
            for (byte b : md5) {
                // Each byte is printed as two hex digits; a negative byte such as -1 prints as
                // "ff" because the formatter treats it as unsigned.
                sb.append(String.format("%02x", b));
            }
            // 返回生成的MD5字符串
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // 处理不支持的异常
            e.printStackTrace();
        }
        // 如果算法不可用,返回一个空字符串作为默认值
        return "";
    }

    /**
     * Builds the same non-cancelable custom dialog as showPerDialog. Its only button just
     * dismisses it.
     */
    private void myTipDialogCommon(String content) {
        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_style_commonts, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setContentView(relativeLayout);

        TextView dialog_msg = relativeLayout.findViewById(R.id.dialog_msg);
        Button btnOK = relativeLayout.findViewById(R.id.dialog_ok);
        //设置提示框的点击
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button btnCancel = relativeLayout.findViewById(R.id.dialog_cancel);
        btnCancel.setVisibility(View.GONE);
        dialog_msg.setText(content);
        btnOK.setText("我知道了");
    }
}
