/*
 * Acts as the start screen. onCreate starts an asynchronous fetch of the server configuration and
 * shows a consent dialog at once, and the two proceed independently. When the fetch succeeds, the
 * selected fields are decrypted, the stored Parameter is replaced and three images are preloaded.
 * A message to initHotHandler then makes initHot run on the main thread and start eight park
 * lookups, each preloading its park's first image. Agreeing in the dialog registers the activity,
 * makes the status bar transparent, opens MainActivity and finishes. Declining just finishes. All
 * request URLs are built from Constants.BASE_URL as it stands when each request is made.
 */
package com.wellevel.ytk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.wellevel.ytk.entity.Parameter;
import com.wellevel.ytk.entity.Park;
import com.wellevel.ytk.util.AESUtils;
import com.wellevel.ytk.util.AgentApplication;
import com.wellevel.ytk.util.Constants;
import com.wellevel.ytk.util.DpAndPx;
import com.wellevel.ytk.util.OkHttpUtils;
import com.wellevel.ytk.util.SharedPreUtil;
import com.wellevel.ytk.util.ToastUtil;
import com.bumptech.glide.Glide;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class WelcomeActivity extends AppCompatActivity {

    /**
     * Written on OkHttp's callback thread in getParameter and null until then; initHot reads it
     * only after the handler post that follows the assignment.
     */
    private Parameter parameter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // Only enqueues the request, so the dialog appears without waiting and the user can agree
        // before the configuration arrives.
        getParameter();//查询配置信息
        showDialog();
    }

    private void getParameter() {
        OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
        okHttpUtil.setUrl(Constants.BASE_URL + "/getParameterNew");
        Request request = okHttpUtil.createGET();
        OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();

        Call call = okHttpClient.newCall(request);
        // The callbacks run on an OkHttp background thread, so UI work is handed to the main
        // thread through initHotHandler.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure nothing is saved and initHot never runs, so whatever Parameter was
                // stored earlier stays in place.
                Log.d("okhttp:", "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A 500 response is closed and ignored; any other status goes on to parsing, and a
                // body without the expected fields ends in the catch below.
                if (response.code() == 500) {
                    response.close();
                    return;
                }
                try {
                    String result = response.body().string();
                    JSONObject temp = JSONObject.parseObject(result).getJSONObject("parameter");
                    parameter = temp.toJavaObject(Parameter.class);
                    // Only the fields listed here are decrypted and written back; others, such as
                    // the answer texts, hot park numbers and activity images, are stored as
                    // received.
                    String register_open = AESUtils.decrypt(parameter.getRegister_open());
                    String android_versionCode = AESUtils.decrypt(parameter.getAndroid_versionCode());
                    String android_versionName = AESUtils.decrypt(parameter.getAndroid_versionName());
                    String updateapp_url = AESUtils.decrypt(parameter.getUpdateapp_url());
                    String website_download = AESUtils.decrypt(parameter.getWebsite_download());
                    String register_night_open = AESUtils.decrypt(parameter.getRegister_night_open());
                    String night_switchinter = AESUtils.decrypt(parameter.getNight_switchinter());
                    String message_open = AESUtils.decrypt(parameter.getMessage_open());
                    String sweep_face = AESUtils.decrypt(parameter.getSweep_face());
                    String scan_code = AESUtils.decrypt(parameter.getScan_code());
                    String mandatory_notification = AESUtils.decrypt(parameter.getMandatory_notification());
                    String mandatory_notification_content = AESUtils.decrypt(parameter.getMandatory_notification_content());
                    String serveTel = AESUtils.decrypt(parameter.getServeTel());
                    String updateapp_high_url = AESUtils.decrypt(parameter.getUpdateapp_high_url());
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
                    // The old stored values are cleared before saving so the new Parameter
                    // replaces them as a whole.
                    SharedPreUtil.cleanParameter(WelcomeActivity.this);
                    SharedPreUtil.saveParameter(WelcomeActivity.this, parameter);

                    String activity_one = parameter.getActivity_one();
                    String activity_two = parameter.getActivity_two();
                    String activity_three = parameter.getActivity_three();
                    // Each image is fetched into Glide's cache ahead of use, with a half-size
                    // thumbnail request alongside.
                    Glide.with(WelcomeActivity.this).load(activity_one).thumbnail(0.5f).preload();
                    Glide.with(WelcomeActivity.this).load(activity_two).thumbnail(0.5f).preload();
                    Glide.with(WelcomeActivity.this).load(activity_three).thumbnail(0.5f).preload();

                    // Reached only if every step above succeeded; the what value is ignored and
                    // the post moves initHot onto the thread that created the handler.
                    initHotHandler.sendEmptyMessage(-1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void checkSSKState() {
        if (isNetSystemUsable(this)) {
            OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
            okHttpUtil.setUrl(Constants.BASE_URL1 + "/checkSSKState");
            Request request = okHttpUtil.createGET();
            OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
            Call call = okHttpClient.newCall(request);
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.d("okhttp:", "onFailure: " + e.getMessage());
                    if (Constants.BASE_URL != Constants.REPLACE_URL) {
                        Constants.mandatory_notification = true;
                    }
                    Constants.BASE_URL = Constants.REPLACE_URL;
                    getParameter();//查询配置信息
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.code() == 200) {
                        boolean STATE = response.body().string().equalsIgnoreCase("success");
                        if (STATE) {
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

    private void showMessageHandlerUser(String message) {
        Message msg = new Message();
        msg.obj = message;
        showMessageHandler.sendMessage(msg);
    }

    private Handler showMessageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String message = (String) msg.obj;
            ToastUtil.showMessage(WelcomeActivity.this, message);
        }
    };

    /**
     * Starts eight independent requests, one per hot park number, which complete in any order; a
     * failure in one does not affect the others.
     */
    public void initHot() {
        getMerchantPark(parameter.getHotPark1());
        getMerchantPark(parameter.getHotPark2());
        getMerchantPark(parameter.getHotPark3());
        getMerchantPark(parameter.getHotPark4());
        getMerchantPark(parameter.getHotPark5());
        getMerchantPark(parameter.getHotPark6());
        getMerchantPark(parameter.getHotPark7());
        getMerchantPark(parameter.getHotPark8());
    }

    private Handler initHotHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            initHot();
        }
    };

    /**
     * 根据停车场编号获取停车场，并预加载其图片
     *
     * @param ParkNumber 停车场编号
     */
    private void getMerchantPark(String ParkNumber) {
        OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
        // The park number is appended to the path exactly as stored.
        okHttpUtil.setUrl(Constants.BASE_URL + "/getMerchantParkByParkNumberNew2/" + ParkNumber);
        Request request = okHttpUtil.createGET();
        OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();

        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("okhttp:", "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                try {
                    String result = response.body().string();
                    // Expects a "parks" array and uses only its first element; an empty array or a
                    // missing key throws and is caught below.
                    String s = JSONObject.parseObject(result).get("parks").toString(); // 停车场列表的JSON字符串
                    JSONArray array1 = JSON.parseArray(s); // 将此字符串转换成JSON数组
                    JSONObject temp = array1.getJSONObject(0);
                    Park merchantpark = JSONObject.toJavaObject(temp, Park.class);
                    // Each listed park field arrives encrypted and is decrypted in place.
                    merchantpark.setParkGPS(AESUtils.decrypt(merchantpark.getParkGPS()));
                    merchantpark.setParkTel(AESUtils.decrypt(merchantpark.getParkTel()));
                    merchantpark.setState(AESUtils.decrypt(merchantpark.getState()));
                    merchantpark.setSortNumber(AESUtils.decrypt(merchantpark.getSortNumber()));
                    merchantpark.setRatio(AESUtils.decrypt(merchantpark.getRatio()));
                    merchantpark.setRule(AESUtils.decrypt(merchantpark.getRule()));
                    merchantpark.setOutCarMode(AESUtils.decrypt(merchantpark.getOutCarMode()));

                    // The image base is BASE_URL cut just before "mobile"; for a base of the form
                    // P + "mobile/..." the prefix is P. Without "mobile", indexOf gives -1,
                    // substring throws and the catch handles it.
                    String image = Constants.BASE_URL.substring(0, Constants.BASE_URL.indexOf("mobile")) + merchantpark.getImage();
                    // The image field can hold several paths separated by "|", which is escaped
                    // because split takes a regex; only the first path is preloaded.
                    String[] split = image.split("\\|"); // 停车场的图片

                    // Preloaded at 150 by 90 dp, converted to pixels for this screen.
                    Glide.with(WelcomeActivity.this).load(split[0]).thumbnail(0.8f).preload(DpAndPx.dpToPixel(WelcomeActivity.this, 150.0), DpAndPx.dpToPixel(WelcomeActivity.this, 90.0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 判断当前网络是否可用
     *
     * @param context 上下文
     * @return boolean
     */
    public static boolean isNetSystemUsable(Context context) {
        // Stays false below API 23, where the check is skipped.
        boolean isNetUsable = false;
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkCapabilities networkCapabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
            if (networkCapabilities != null) {
                // VALIDATED means the system has confirmed this network reaches the internet; if
                // no capabilities object is returned, the result stays false.
                isNetUsable = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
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
        // Also runs when the user declined, in which case the activity was never added.
        AgentApplication.getInstance().removeActivity(this);
    }

    /**
     * 显示用户协议与隐私政策对话框
     */
    private void showDialog() {
        // Inflated with no parent because the layout becomes the dialog's whole content below.
        RelativeLayout login = (RelativeLayout) LayoutInflater.from(WelcomeActivity.this).inflate(R.layout.dialog_style_1, null);
        final Dialog dialog = new AlertDialog.Builder(WelcomeActivity.this).create();
        // Not cancelable, so back and outside taps cannot dismiss it and the user must choose one
        // of the two buttons.
        dialog.setCancelable(false);
        dialog.show();
        // Called after show() so the inflated layout replaces the AlertDialog's own content.
        dialog.setContentView(login);

        TextView dialog_lisense = login.findViewById(R.id.dialog_lisense);

        // The license and privacy pages open on top while the dialog stays up, so the user returns
        // to the same choice.
        dialog_lisense.setOnClickListener(view -> {
            Intent intent = new Intent(WelcomeActivity.this, LisenseActivity.class);
            startActivity(intent);
        });

        TextView dialog_privacy = login.findViewById(R.id.dialog_privacy);

        dialog_privacy.setOnClickListener(view -> {
            Intent intent = new Intent(WelcomeActivity.this, PrivacyActivity.class);
            startActivity(intent);
        });

        Button btnOK = login.findViewById(R.id.dialog_ok);
        btnOK.setOnClickListener(view -> {
            dialog.dismiss();
            // The activity joins the AgentApplication list only once the user agrees.
            AgentApplication.getInstance().addActivity(WelcomeActivity.this);
            Window window = getWindow();
            // These flags and the layout options let content draw under a transparent status bar
            // before MainActivity starts.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置透明状态栏
            int option = window.getDecorView().getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            window.getDecorView().setSystemUiVisibility(option);
            window.setStatusBarColor(Color.TRANSPARENT);
            Intent intent = new Intent(WelcomeActivity.this, MainActivity.class);
            startActivity(intent);
            // Finishing removes this screen from the back stack, so back from MainActivity does
            // not return to the dialog.
            finish();
        });
        Button btnCancel = login.findViewById(R.id.dialog_cancel);
        btnCancel.setOnClickListener(view -> {
            dialog.dismiss();
            // Declining closes the app's start screen without opening MainActivity; a
            // configuration fetch already started may still complete in the background.
            finish();
        });
        btnOK.setText("同意并继续");
        btnCancel.setText("不同意");
    }
}
