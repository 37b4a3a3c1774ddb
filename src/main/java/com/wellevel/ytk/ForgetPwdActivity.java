/*
 * Password-reset entry screen: it checks the typed phone number locally, then asks the backend for
 * the account's status on a worker thread and posts the answer back to the main thread through a
 * main-looper Handler. Each known status either shows a one-button notice dialog or, for "second",
 * a permission notice. Confirming that notice requests five runtime permissions once, or else
 * opens RemakePswActivity with the number, the area code and any "time" value returned earlier.
 * That "time" comes back through onActivityResult for request 888 with result code 2. The activity
 * registers itself with AgentApplication in onCreate and removes itself in onDestroy.
 */
package com.wellevel.ytk;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.wellevel.ytk.util.AgentApplication;
import com.wellevel.ytk.util.Constants;
import com.wellevel.ytk.util.ValidateUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class ForgetPwdActivity extends AppCompatActivity {

    // UI 控件全局变量声明
    Button submit;
    private TextView area_code; // 区号
    EditText mobile_input;
    private String back_tel;

    /**
     * Null until RemakePswActivity returns result code 2 for request 888; once set, it is
     * forwarded back on every later launch of that screen.
     */
    private String time;
    /**
     * Request code passed to requestPermissions for the combined five-permission request.
     */
    private static final int WRITE_PERMISSION = 0X01;;
    /**
     * Cleared after the first permission request, so a later confirmation goes straight to the
     * next screen instead of asking again.
     */
    boolean canCheckPermission = true;  // 是否还可以弹出权限请求

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        AgentApplication.getInstance().addActivity(this);
        // Bound to the main looper so the network thread can post its dialog and toast work back
        // onto the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());

        // 绑定控件
        View back_layout = findViewById(R.id.image_back_button);
        TextView head_title = findViewById(R.id.tv_head_title);
        submit = findViewById(R.id.submit);
        area_code = findViewById(R.id.area_code);
        mobile_input = findViewById(R.id.mobile_input);

        // 点击“下一步”，校验号码并查询账号状态
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Local validation runs first; the network check starts only if it passes.
                checkNumber(handler);
            }
        });

        // 页面标题
        head_title.setText("密码重置");

        // 返回按钮监听
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgetPwdActivity.this.finish();
            }
        });
    }

    // =========================================
    // 1. 前端基础校验
    // =========================================
    private void checkNumber(final Handler handler) {
        // 判断输入内容是否为空值
        if (mobile_input.length() == 0) {
            // length() counts raw characters, so a field holding only spaces passes here and is
            // then caught by the numeric check once spaces are removed.
            showMessage("请正确输入电话号码");
            return;
        }

        System.out.println("area_code.getText==" + area_code.getText());

        // 去掉字符串中的空格后再校验号码格式
        if (!ValidateUtil.isNumeric1(mobile_input.getText().toString().replace(" ", ""))) {
            showMessage("电话号码格式不正确");
            return;
        }

        // 验证通过—进入下一步接口校验
        checkAccountStatus(mobile_input.getText().toString().replace(" ", ""), handler);
    }

    // =========================================
    // 2. 前端校验通过后 — 请求接口校验账号状态
    // =========================================
    private void checkAccountStatus(final String tel, final Handler handler){
        // 开启子线程请求网络
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread because Android forbids network I/O on the UI thread.
                try {
                    // 拼接后端接口
                    String strUrl = Constants.BASE_URL + "/user/checktel/" + tel + "/1";

                    // HttpURLConnection网络请求方式
                    URL url = new URL(strUrl);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    // Both timeouts are 5 seconds; hitting either throws, which lands in the catch
                    // and shows the network-error toast.
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);

                    // 获取请求返回结果
                    Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8");
                    StringBuilder response = new StringBuilder();
                    while (scanner.hasNextLine()) {
                        response.append(scanner.nextLine());
                    }
                    scanner.close();

                    // 接收返回结果: lock / logout / first / second
                    final String result = response.toString().trim();

                    // 回到主线程(UI)处理返回结果
                    handler.post(new Runnable() {
                        // Matching is exact and case-sensitive after the trim; an empty or
                        // unexpected body falls through to the unknown-error toast.
                        @Override
                        public void run() {
                            // 根据后端返回结果，做前端显示逻辑
                            if ("lock".equals(result)) {
                                showStatusDialog("提示", "账号异常请联系客服");
                            } else if ("logout".equals(result)) {
                                showStatusDialog("提示", "用户已注销");
                            } else if ("first".equals(result)) {
                                showStatusDialog("提示", "用户未注册");
                            } else if ("second".equals(result)) {
                                // second - 显示权限提示弹窗
                                showPerDialog();
                            } else {
                                // 返回了无法识别的结果
                                showMessage("未知错误，请稍后重试");
                            }
                        }
                    });

                } catch (Exception e) {
                    // Any failure ends up here, including timeouts and HTTP error codes, for which
                    // getInputStream throws an IOException.
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showMessage("网络异常，请检查连接");
                        }
                    });
                }
            }
        }).start();
    }

    // =========================================
    // 3. 状态提示弹窗
    // =========================================
    private void showStatusDialog(String title, String message) {
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialong_style_10, null);
        final Dialog alertDialog = new AlertDialog.Builder(this).create();
        // Not cancelable, so only the OK button closes it.
        alertDialog.setCancelable(false);
        // The dialog is shown before its window content is replaced, because AlertDialog installs
        // its own content when first shown and would overwrite an earlier setContentView.
        alertDialog.show();
        if (alertDialog.getWindow() != null) {
            // A transparent window background lets only the inflated layout's own background show.
            alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        alertDialog.getWindow().setContentView(view);
        TextView dialog_title = view.findViewById(R.id.dialog_title);
        TextView dialog_msg = view.findViewById(R.id.dialog_msg);
        Button btn_OK = view.findViewById(R.id.dialog_ok);
        // setTextSize(float) is in scaled pixels.
        dialog_msg.setTextSize(20);

        dialog_title.setText(title);
        dialog_msg.setText(message);

        btn_OK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    // =========================================
    // 4. 权限弹窗逻辑
    // =========================================
    private void showPerDialog() {
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_style_7, null);
        final Dialog alertDialog = new AlertDialog.Builder(this).create();
        // 设置点击dialog之外的区域和返回键dialog不消失
        alertDialog.setCancelable(false);
        alertDialog.show();
        alertDialog.getWindow().setContentView(view);
        TextView dialog_title = view.findViewById(R.id.dialog_title);
        TextView dialog_msg = view.findViewById(R.id.dialog_msg);
        Button btn_OK = view.findViewById(R.id.dialog_ok);
        // The dialog is not cancelable and its cancel button is hidden, so this button is the only
        // way out and it always runs the permission step.
        btn_OK.setOnClickListener(v -> {
            // 请求权限
            requestWritePermission();
            alertDialog.dismiss();
        });
        Button btn_cancle = view.findViewById(R.id.dialog_cancel);
        btn_cancle.setVisibility(View.GONE);
        dialog_title.setText("权限使用提示");
        dialog_title.setTextColor(Color.RED);
        dialog_msg.setText("\t\t为了您登陆应用后快速获取到专属个人信息，请允许应用读取存储权限。\n\n" + "\t\t为了判断应用账号是否在常用地点上登陆，以便保证账号使用安全，请允许应用读取位置信息权限。\n\n" + "\t\t为了您可以分享软件邀请用户，请允许应用读取电话权限。" );
        btn_OK.setText("我已知晓");
    }
    /**
     * A result other than 0 (PERMISSION_GRANTED) for any of the five permissions counts as
     * missing. On the first call all five are requested and no navigation happens in that call. On
     * later calls, or when all five are granted, it proceeds to checkUser.
     */
    private void requestWritePermission() {
        // 权限不全且尚未请求过时申请权限，否则直接进入下一步
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != 0 || ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != 0 || ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != 0 || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != 0 || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != 0) {
            if (canCheckPermission){
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, WRITE_PERMISSION);
                // Set only after the request is issued, so the next confirmation skips asking and
                // navigates instead.
                canCheckPermission = false;
            }else {
                checkUser(submit.getText().toString().replace(" ", ""));
            }
        } else {
            checkUser(submit.getText().toString().replace(" ", ""));
        }
    }

    // =========================================
    // 5. 页面跳转
    // =========================================
    void checkUser(String number) {
        // The number argument is not used; navigation reads the phone field directly in newintent.
        newintent();
    }

    void newintent() {
        Intent intent = new Intent(this, RemakePswActivity.class);
        // The phone text is forwarded with spaces removed.
        intent.putExtra("tel", mobile_input.getText().toString().replace(" ", ""));
        // The area code is forwarded as displayed, with no trimming.
        intent.putExtra("area_code", area_code.getText().toString());
        // The extra is added only after an earlier round trip returned a time value.
        if (time != null){
            intent.putExtra("time", time);
            System.out.println("回调的时间" + time);
        }
        // 888 is the request code that onActivityResult checks for.
        startActivityForResult(intent, 888);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in onCreate, so the application's activity registry drops this
        // screen when it is destroyed.
        AgentApplication.getInstance().removeActivity(this);
    }
    void showMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    // 接收返回结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //requestCode  请求码
        //resultCode  结果码
        switch (requestCode) {
            case 888:
                // Only result code 2 updates time; any other code keeps the previous value.
                if (resultCode == 2) {
                    time = data.getStringExtra("time");
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
