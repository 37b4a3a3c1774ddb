/*
 * Phone-number step of registration. The user types a number and ticks the agreement box, which
 * also enables the register button. checkNumber validates the input, then checkRegister asks the
 * server whether the number is new. A new number leads to one of two registration screens, picked
 * by the stored message_open parameter. When MobileRegistActivity returns result code 2, the time
 * and back_tel it sends back are kept and forwarded on the next attempt.
 */
package com.wellevel.ytk;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.wellevel.ytk.entity.Parameter;
import com.wellevel.ytk.util.AgentApplication;
import com.wellevel.ytk.util.Constants;
import com.wellevel.ytk.util.OkHttpUtils;
import com.wellevel.ytk.util.SharedPreUtil;
import com.wellevel.ytk.util.ToastUtil;
import com.wellevel.ytk.util.ValidateUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MobileActivity extends AppCompatActivity implements OnClickListener {
    private ImageView regist_lisense_check;
    private Button register_button;
    private TextView regist_lisense, regist_privacy;
    /**
     * Kept in step with the checkbox image and the register button's enabled state by the toggle
     * listener below.
     */
    private boolean lisense_check = false;
    private TextView area_code, area;
    private EditText mobile_number;
    //从注册页面返回的时间
    private String time;
    /**
     * Set only from MobileRegistActivity's result and passed back to it as the "back_tel" extra.
     */
    private String back_tel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile);
        AgentApplication.getInstance().addActivity(this);

        TextView head = this.findViewById(R.id.tv_head_title);
        head.setText("手机注册");
        regist_lisense = this.findViewById(R.id.regist_lisense);
        regist_privacy = this.findViewById(R.id.regist_privacy);
        register_button = findViewById(R.id.regist_mobile_button);
        register_button.setOnClickListener(this);
        regist_lisense_check = findViewById(R.id.regist_lisense_check);
        area_code = findViewById(R.id.area_code);
        area = findViewById(R.id.area);
        mobile_number = this.findViewById(R.id.regist_mobile_input);
        View image_back_button = this.findViewById(R.id.image_back_button);
        area.setText("中国");
        area_code.setText("+86");
        regist_lisense.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MobileActivity.this, LisenseActivity.class);
                MobileActivity.this.startActivity(intent);
            }
        });
        regist_privacy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MobileActivity.this, PrivacyActivity.class);
                MobileActivity.this.startActivity(intent);
            }
        });
        image_back_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        regist_lisense_check.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the flag, swaps the checkbox image and enables or disables the
                // button with a matching background.
                if (lisense_check) {
                    lisense_check = false;

                    Drawable originalBitmapDrawable = ContextCompat.getDrawable(MobileActivity.this, R.drawable.bg_check_box);
                    regist_lisense_check.setImageDrawable(originalBitmapDrawable);

                    register_button.setEnabled(false);
                    Drawable buttonDrawable = ContextCompat.getDrawable(MobileActivity.this, R.drawable.login_button_round_disenable);
                    register_button.setBackground(buttonDrawable);
                } else {
                    lisense_check = true;

                    Drawable originalBitmapDrawable = ContextCompat.getDrawable(MobileActivity.this, R.drawable.bg_check_box_checked);
                    regist_lisense_check.setImageDrawable(originalBitmapDrawable);
                    register_button.setEnabled(true);
                    Drawable buttonDrawable = ContextCompat.getDrawable(MobileActivity.this, R.drawable.login_button_round_enable);
                    register_button.setBackground(buttonDrawable);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AgentApplication.getInstance().removeActivity(this);
    }

    @Override
    public void onClick(View v) {
        // The register button is the only view that routes clicks through this listener.
        switch (v.getId()) {
            case R.id.regist_mobile_button:
                checkNumber();

                break;

        }
    }

    private void checkNumber() {

        // Checks run in order: empty input, then digits after removing spaces, then agreement.
        // checkRegister and newintent also use the number with spaces removed.
        if (mobile_number.length() == 0) {
            // length() counts spaces, so input made only of spaces passes this check and reaches
            // the numeric check as an empty string.
            showMessage("请正确输入电话号码");
        } else {
            System.out.println("area_code.getText==" + area_code.getText());
            if (!ValidateUtil.isNumeric1(mobile_number.getText().toString().replace(" ", ""))) {
                showMessage("电话号码格式不正确");
            } else if (!lisense_check) {
                showMessage("请阅读并同意服务协议与隐私政策");
            } else {
                checkRegister(mobile_number.getText().toString().replace(" ", ""));
            }
        }

    }


    void showMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }


    void checkUser(String tel) {

        newintent();
    }


    void newintent() {
        // message_open must be non-null, or equalsIgnoreCase below throws.
        Parameter param = SharedPreUtil.getParameter(this);
        String message_open = param.getMessage_open();
        Intent intent = new Intent(this, MobileRegistActivity.class);
        Intent intent1 = new Intent(this, MobileRegistActivity1.class);

        // Both intents get the space-stripped number, but only the first also gets area_code,
        // back_tel and time.
        intent.putExtra("tel", mobile_number.getText().toString().replace(" ", ""));
        intent1.putExtra("tel", mobile_number.getText().toString().replace(" ", ""));
        intent.putExtra("area_code", area_code.getText().toString());
        intent.putExtra("back_tel", back_tel);
        System.out.println("回调的电话" + back_tel);
        // time stays null until a result with code 2 has arrived, so the extra is added only after
        // a return trip.
        if (time != null) {
            intent.putExtra("time", time);
            System.out.println("回调的时间" + time);
        }
        // Example: "0" or any case variant starts MobileRegistActivity1 with no result expected;
        // any other value, e.g. "1", starts MobileRegistActivity under request code 888.
        if (!message_open.equalsIgnoreCase("0")) {
            startActivityForResult(intent, 888);
        } else {
            startActivity(intent1);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 888:

                // Only result code 2 updates the stored values, and data must then be non-null;
                // other codes keep the previous time and back_tel.
                if (resultCode == 2) {

                    time = data.getStringExtra("time");
                    back_tel = data.getStringExtra("back_tel");

                }

                break;

            default:
                break;
        }


        super.onActivityResult(requestCode, resultCode, data);

    }


    /**
     * OkHttp callbacks run on a worker thread, so the text is posted to a Handler to show the
     * toast on the main thread.
     */
    private void showMessageHandlerUser(String str) {
        Message msg = new Message();
        msg.obj = str;
        showMessageHandler.sendMessage(msg);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread, so handleMessage runs there.
     */
    private Handler showMessageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String str = (String) msg.obj;
            ToastUtil.showMessage(MobileActivity.this, str);
        }
    };

    private void checkRegister(String tel) {
        // OkHttpUtils is a shared instance, so setUrl must come right before createGET to build
        // the request from this URL.
        final OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
        // The number is placed into the URL path as given.
        okHttpUtil.setUrl(Constants.BASE_URL + "/user/checktel/" + tel + "/1");
        Request request = okHttpUtil.createGET();
        OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();

        Call call = okHttpClient.newCall(request);
        // enqueue returns at once; the result arrives in one of the callbacks on a background
        // thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures are only logged; the user gets no message.
                Log.d("okhttp:", "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    // string() reads the whole body and closes it, so the explicit close is needed
                    // only on the non-200 path.
                    String respon = response.body().string();
                    // Any body other than "first", compared ignoring case, counts as already
                    // registered: the user is told to log in and this screen finishes.
                    if (!respon.equalsIgnoreCase("first")) {
                        showMessageHandlerUser("该用户已注册，请使用账号密码登录");
                        finish();
                    } else {
                        // For a new number this moves on to the registration screen from inside
                        // the callback.
                        newintent();
                    }
                } else {
                    // Closes the unread response to release its connection before reporting a
                    // network problem.
                    response.close();
                    showMessageHandlerUser("网络波动，请稍后再试");
                }
            }
        });
    }
}
