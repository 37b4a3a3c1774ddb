/*
 * Hosts the app's main screen, where a bottom RadioGroup switches among four fragments that share
 * one container and are shown or hidden rather than recreated. If the saved registration flag is
 * set, start-up marks the user logged in and logs in again in the background with the stored phone
 * number and password. Each resume probes a server state endpoint to choose between two base URLs,
 * and parameters are fetched when that probe fails or when the home, question or user tab is
 * selected. The fetched parameters are decrypted, stored, and may raise a one-time notice dialog
 * or a forced-upgrade dialog. OkHttp callbacks run off the main thread, so their dialogs and
 * toasts are posted through Handlers, and flags in Constants (login state, base URL, notice flag,
 * car ID) link these steps.
 */
package com.wellevel.ytk;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONObject;
import com.wellevel.ytk.entity.Parameter;
import com.wellevel.ytk.entity.SystemSet;
import com.wellevel.ytk.entity.User;
import com.wellevel.ytk.fragment.HomeFragment;
import com.wellevel.ytk.fragment.OrderFragment;
import com.wellevel.ytk.fragment.QuesFragment;
import com.wellevel.ytk.fragment.UserFragment;
import com.wellevel.ytk.util.AESUtils;
import com.wellevel.ytk.util.AgentApplication;
import com.wellevel.ytk.util.CarNumUtil;
import com.wellevel.ytk.util.Constants;
import com.wellevel.ytk.util.DensityUtil;
import com.wellevel.ytk.util.DownloadUtils;
import com.wellevel.ytk.util.OkHttpUtils;
import com.wellevel.ytk.util.SharedPreUtil;
import com.wellevel.ytk.util.ToastUtil;
import com.wellevel.ytk.util.VersionUtil;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MainActivity extends FragmentActivity {
  /**
   * Indexed by tab position: 0 home, 1 order, 2 question, 3 user. initFragment fills it and
   * refreshHomeLayout replaces slot 0.
   */
  private ArrayList<Fragment> fragments;
  private RadioGroup rg_main;
  /**
   * Null until the first switch, so that switch hides nothing. After that it holds the fragment
   * now on screen, which switchFragment hides on the next tab change.
   */
  private Fragment tempFragment;  //上一个fragment
  private int position;           //选中下标
  /**
   * Request code passed to requestPermissions when the permission dialog's button is tapped.
   */
  private static final int WRITE_PERMISSION = 0x01;
  private User user;
  private Parameter parameter;
  /**
   * Assigned in onCreate. Any message it receives opens the out-of-date upgrade dialog, and the
   * message content is ignored.
   */
  private Handler handler;
  boolean isRegist =false;

  /**
   * Shows the notice only when the user is logged in, the stored parameter flag equals "1", the
   * one-shot Constants.mandatory_notification flag is set and the app is not offline. The
   * parameter is re-read from preferences, so it is the copy getParameter has just saved.
   */
  private Handler mandatoryNotificationHandler = new Handler() {

    public void handleMessage(android.os.Message msg) {
      super.handleMessage(msg);
      if (Constants.if_login ) {
        Parameter parameter = SharedPreUtil.getParameter(MainActivity.this);
        if(parameter.getMandatory_notification().equalsIgnoreCase("1")&&Constants.mandatory_notification==true) {
          if(!Constants.offLine) {
            mandatory_notification_dialog(String.valueOf(msg.obj));
            // Clearing the flag makes the notice appear once, until a URL switch or an account
            // reset sets the flag again.
            Constants.mandatory_notification  = false;
          }
        }
      }
    }
  };


  /**
   * Lets OkHttp callbacks, which run on background threads, show a toast on the main thread.
   * msg.obj must be a String.
   */
  private Handler showMessageHandler = new Handler() {
    public void handleMessage(android.os.Message msg) {
      super.handleMessage(msg);
      String str = (String)msg.obj;
      ToastUtil.showMessage(MainActivity.this,str);
    }
  };


  @SuppressLint("ResourceType")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Assigned before any request starts, so sendMsg1 from a later parameter response always finds
    // it set.
    handler = new Handler() {
      public void handleMessage(android.os.Message msg) {
        super.handleMessage(msg);
        alert(false);
      };
    };
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);
    AgentApplication.getInstance().addActivity(this);

    SystemSet sysSet = SharedPreUtil.getSysSet(MainActivity.this);
    // Registration is the only saved sign that the user logged in before.
    this.isRegist = sysSet.isRegisted();
    if(isRegist) {
      // Marked logged in before the server answers. The autoLogin response may reset this to
      // false.
      Constants.if_login = true;
      try {
        autoLogin();
      }catch (Exception e) {
        e.printStackTrace();
      }
    }
    rg_main = findViewById(R.id.rg_main);
    // The listener and the fragment list must both exist before check() runs. check() fires the
    // listener, which calls getFragment and getParameter.
    initListener();
    initFragment();
    // Selecting home here shows HomeFragment and starts the first parameter fetch.
    rg_main.check(R.id.rb_home);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
      // On API 21 and later, content is laid out under a transparent status bar.
      getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
      getWindow().setStatusBarColor(Color.TRANSPARENT);
    }
  }


  @Override
  protected void onResume() {
    super.onResume();
    // Re-probes the server each time the activity returns to the foreground.
    checkSSKState();
  }

  /**
   * Dialog  重要提示
   */
  void mandatory_notification_dialog(String mandatory_notification_content) {
    LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
    RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.dialog_style_fore2, null);
    // The dialog ignores outside taps, but any key event reaching it dismisses it. The key
    // listener returns false, so the key is still handled further.
    final Dialog dialog = new Dialog(MainActivity.this,R.style.DialogCustomStyle);
    dialog.setCancelable(false);
    dialog.show();
    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
      @Override
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        dialog.dismiss();
        return false;
      }
    });
    Window window = dialog.getWindow();
    window.setContentView(layout);
    TextView dialog_title = layout.findViewById(R.id.dialog_title);
    TextView dialog_msg = layout.findViewById(R.id.dialog_msg);
    Button btnOK = layout.findViewById(R.id.dialog_ok);

    btnOK.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {
        dialog.dismiss();
      }
    });
    // Each backslash in the server text becomes a line break. For example, "a\b" is shown as two
    // lines.
    String s = mandatory_notification_content.replace("\\","\n");
    dialog_title.setText("重要提示");
    dialog_title.setTextColor(0xFFFF0000);
    dialog_msg.setText(s);
    btnOK.setText("确定");
  }







  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Unregisters from the application's activity list that onCreate joined.
    AgentApplication.getInstance().removeActivity(this);


  }

  /**
   * 检查网络连接
   * @param context
   * @return
   */
  public static boolean isNetSystemUsable(Context context) {
    boolean isNetUsable = false;
    @SuppressLint("WrongConstant") ConnectivityManager manager = (ConnectivityManager) context
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    if (Build.VERSION.SDK_INT >= 23) {
      NetworkCapabilities networkCapabilities = manager
          .getNetworkCapabilities(manager.getActiveNetwork());
      if (networkCapabilities != null) {
        isNetUsable = networkCapabilities
            .hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
      }
    }
    return isNetUsable;
  }





  /**
   * The insertion order must match the positions that initListener assigns.
   */
  private void initFragment() {
    fragments = new ArrayList<>();
    fragments.add(new HomeFragment());
    fragments.add(new OrderFragment());
    fragments.add(new QuesFragment());
    fragments.add(new UserFragment());
  }

  /**
   * Asks BASE_URL1 for its state. A 200 response with body "success" selects BASE_URL1. Any other
   * 200 body, or a network failure, selects REPLACE_URL. A non-200 response leaves BASE_URL
   * unchanged. The notice flag is raised only when the chosen URL differs from the current one,
   * and only the failure path fetches parameters right away.
   */
  private void checkSSKState() {

    if(isNetSystemUsable(MainActivity.this)) {
      OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
      okHttpUtil.setUrl(Constants.BASE_URL1 + "/checkSSKState");
      Request request = okHttpUtil.createGET();
      OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
      okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
        @Override
        public void onFailure(okhttp3.Call call, IOException e) {
          Log.d("okhttp:", "onFailure: " + e.getMessage());
          if(Constants.BASE_URL != Constants.REPLACE_URL){
            Constants.mandatory_notification = true;
          }
          Constants.BASE_URL = Constants.REPLACE_URL;
          // The fetch uses the newly chosen fallback URL.
          getParameter();
        }

        @Override
        public void onResponse(okhttp3.Call call, Response response) throws IOException {
          if (response.code() == 200) {
            String result = response.body().string();
            if(result.equalsIgnoreCase("success")) {

              if(Constants.BASE_URL != Constants.BASE_URL1){
                Constants.BASE_URL = Constants.BASE_URL1;
                Constants.mandatory_notification = true;
              }


            }else {
              if(Constants.BASE_URL != Constants.REPLACE_URL) {
                Constants.mandatory_notification = true;
              }
              Constants.BASE_URL = Constants.REPLACE_URL;
            }
          }
          // On the 200 path the body was already read by string(). Other codes are closed here
          // without any URL change.
          response.close();
        }
      });
    }else {
      // Without a validated network, no request is made and only a toast is shown.
      showMessageHandlerUser("网络波动,无法连接到服务器");
    }
  }

  /**
   * Posts the text to showMessageHandler so a toast can be raised from any thread.
   */
  private void showMessageHandlerUser(String str) {
    Message message = new Message();
    message.obj = str;
    showMessageHandler.sendMessage(message);
  }


  /**
   * Requests getParameterNew from the current BASE_URL. On a 200 response it maps the "parameter"
   * JSON object, decrypts 14 fields with AESUtils.decrypt and writes the plain values back. It
   * then replaces the stored copy, posts the notice text and runs the version check.
   */
  private void getParameter() {
    OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
    okHttpUtil.setUrl(Constants.BASE_URL + "/getParameterNew");
    Request request = okHttpUtil.createGET();
    OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
    okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
      @Override
      public void onFailure(okhttp3.Call call, IOException e) {
        Log.d("okhttp:", "onFailure: " + e.getMessage());
      }

      @Override
      public void onResponse(okhttp3.Call call, Response response) throws IOException {
        if (response.code() == 200) {
          String result = response.body().string();
          JSONObject resultJson = JSONObject.parseObject(result);
          JSONObject temp = resultJson.getJSONObject("parameter");
          // The online version name is decrypted straight from the raw JSON and later serves as
          // the minimum allowed version.
          String versionOnline = AESUtils.decrypt(temp.getString("android_versionName"));
          // Clearing offLine lets the notice handler show its dialog.
          Constants.offLine = false;
          // Overwrites the field that getVersionFrom reads afterwards.
          parameter = temp.toJavaObject(Parameter.class);

            String register_open_en = parameter.getRegister_open();
            String android_versionCode_en = parameter.getAndroid_versionCode();
            String android_versionName_en = parameter.getAndroid_versionName();
            String updateapp_url_en = parameter.getUpdateapp_url();
            String website_download_en = parameter.getWebsite_download();
            String register_night_open_en = parameter.getRegister_night_open();
            String night_switchinter_en = parameter.getNight_switchinter();
            String message_open_en = parameter.getMessage_open();
            String sweep_face_en = parameter.getSweep_face();
            String scan_code_en  = parameter.getScan_code();
            String mandatory_notification_en = parameter.getMandatory_notification();
            String mandatory_notification_content_en = parameter.getMandatory_notification_content();
            String serveTel_en = parameter.getServeTel();
            String updateapp_high_url_en = parameter.getUpdateapp_high_url();
            String register_open = AESUtils.decrypt(register_open_en);
            String android_versionCode = AESUtils.decrypt(android_versionCode_en);
            String android_versionName = AESUtils.decrypt(android_versionName_en);
            String updateapp_url = AESUtils.decrypt(updateapp_url_en);
            String website_download = AESUtils.decrypt(website_download_en);
            String register_night_open = AESUtils.decrypt(register_night_open_en);
            String night_switchinter = AESUtils.decrypt(night_switchinter_en);
            String message_open = AESUtils.decrypt(message_open_en);
            String sweep_face = AESUtils.decrypt(sweep_face_en);
            String scan_code = AESUtils.decrypt(scan_code_en);
            String mandatory_notification = AESUtils.decrypt(mandatory_notification_en);
            String mandatory_notification_content = AESUtils.decrypt(mandatory_notification_content_en);
            String serveTel = AESUtils.decrypt(serveTel_en);
            String updateapp_high_url = AESUtils.decrypt(updateapp_high_url_en);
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

          // The old stored parameter is cleared before the decrypted one is saved.
          SharedPreUtil.cleanParameter(MainActivity.this);
          SharedPreUtil.saveParameter(MainActivity.this,parameter);
          // Always posted. The handler decides whether the notice is actually shown.
          sendMandatoryNotification(mandatory_notification_content);



          getVersionFrom(versionOnline);
        } else {
          // A 200 body is consumed by string(). Only other codes need closing here.
          response.close();
        }
      }
    });
  }

  /**
   * Moves the notice text onto the main thread for mandatoryNotificationHandler.
   */
  public void sendMandatoryNotification(String msg) {
    Message message = new Message();
    message.obj = msg;
    mandatoryNotificationHandler.sendMessage(message);
  }


  /**
   * Opens the explanation dialog when any of the phone-state or location permissions is missing,
   * but only while tan is still true.
   */
  private void requestWritePermission() {
    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
        || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
        || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
    ) {
      if(tan) {
        showPerDialog();
      }

    }
  }


  /**
   * Cleared once the permission dialog's button is tapped, so that dialog appears at most once per
   * activity instance.
   */
  boolean tan = true;

  private void initListener() {
    // Maps the checked tab id to a position and then switches the visible fragment.
    rg_main.setOnCheckedChangeListener((radioGroup, i) -> {
      switch (i) {
        case R.id.rb_home:
          // The home, question and user tabs each refetch parameters. The order tab does not.
          getParameter();
          position = 0;
          break;

        case R.id.rb_order:

          // When not logged in, the order tab is refused. The login prompt opens and home is
          // re-checked, which re-enters this listener with the home id. The return skips the
          // switch for the order tab.
          if(!Constants.if_login) {
            showDialog();
            RadioButton radioButton_home = findViewById(R.id.rb_home);
            radioButton_home.setChecked(true);
            RadioButton radioButton_order = findViewById(R.id.rb_order);
            radioButton_order.setChecked(false);
            return;
          }
          position = 1;
          break;

        case R.id.rb_ques:
          getParameter();
          position = 2;
          break;

        case R.id.rb_user:
          getParameter();
          position = 3;
          break;
        default:
          position = 0;
          break;
      }
      // Looks up the target fragment by position and switches to it.
      Fragment to = getFragment(position);
      switchFragment(tempFragment, to);
    });
  }

  /**
   * The single button requests five permissions: the two storage permissions plus the three
   * checked above. It also clears tan. The cancel button is hidden.
   */
  private void showPerDialog() {
    LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
    RelativeLayout layout = (RelativeLayout)inflater.inflate(R.layout.dialog_style_7, null);
    final Dialog dialog = new AlertDialog.Builder(MainActivity.this).create();
    dialog.setCancelable(false);
    dialog.show();
    Window window = dialog.getWindow();
    window.setContentView(layout);
    TextView dialog_title = layout.findViewById(R.id.dialog_title);
    TextView dialog_msg = layout.findViewById(R.id.dialog_msg);
    Button btnOK = layout.findViewById(R.id.dialog_ok);

    btnOK.setOnClickListener(v -> {
      ActivityCompat.requestPermissions(this,
          new String[] {
              Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,  Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
          WRITE_PERMISSION);
      tan = false;
      dialog.dismiss();

    });
    Button btnCancel = layout.findViewById(R.id.dialog_cancel);
    btnCancel.setVisibility(View.GONE);
    dialog_title.setText("权限使用提示");
    dialog_title.setTextColor(0xFFFF0000);
    String msg = "\t\t为了您登陆应用后快速获取到专属个人信息，请允许应用读取存储权限。\n\n" +
        "\t\t为了判断应用账号是否在常用地点上登陆，以便保证账号使用安全，请允许应用读取位置信息权限。\n\n" +
        "\t\t为了您可以分享软件邀请用户，请允许应用读取电话权限。";
    dialog_msg.setText(msg);
    btnOK.setText("我已知晓");
  }

  /**
   * 根据下标获取Fragment
   */
  private Fragment getFragment(int position) {
    if (fragments != null && fragments.size() > 0) {
      return fragments.get(position);
    }
    return null;
  }

  /**
   * fragment  切换
   * @param from
   * @param to
   */
  private void switchFragment(Fragment from, Fragment to){
    // Does nothing when the target is already current. tempFragment is updated before the commit,
    // so the next switch hides this target.
    if (tempFragment != to) {
      tempFragment = to;
      if (to != null) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        //判断有没被add
        if (!to.isAdded()) {//没有则隐藏当前的，add下一个的

          if (from != null) {
            ft.hide(from);
          }
          ft.add(R.id.frame1,to).commit();
        } else {//已被添加
          //隐藏当前的，显示下一个的
          if (from != null) {
            ft.hide(from);
          }
          ft.show(to).commit();
        }
      }
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {

    // Commits an empty transaction, allowing state loss, before the superclass saves instance
    // state.
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.commitAllowingStateLoss();
    super.onSaveInstanceState(outState);

  }

  /**
   * Dialog
   */
  private void showDialog() {
    LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
    RelativeLayout layout = (RelativeLayout)inflater.inflate(R.layout.dialog_style_5, null);
    final Dialog dialog = new AlertDialog.Builder(MainActivity.this).create();
    dialog.setCancelable(false);
    dialog.show();
    Window window = dialog.getWindow();
    window.setContentView(layout);
    TextView dialog_title = layout.findViewById(R.id.dialog_title);
    TextView dialog_msg = layout.findViewById(R.id.dialog_msg);
    Button btnOK = layout.findViewById(R.id.dialog_ok);

    btnOK.setOnClickListener(v -> {
      dialog.dismiss();
      Intent intent = new Intent(this,LoginActivity.class);
      startActivity(intent);
    });
    Button btnCancel = layout.findViewById(R.id.dialog_cancel);
    btnCancel.setOnClickListener(v -> dialog.dismiss());

    dialog_msg.setText("请先登录/注册再操作。");
    btnOK.setText("去注册/登录");
    btnCancel.setText("再逛一会");
  }

  /**
   * Time in milliseconds of the last back press that showed the exit toast.
   */
  private long lastTime = 0;  //上次按返回键时间

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      long currentTime = System.currentTimeMillis();
      if (currentTime - lastTime < 2000) {
        finishAffinity();
      } else {
        lastTime = currentTime;
        Toast.makeText(this, "再按一次返回键退出应用", Toast.LENGTH_SHORT).show();
      }
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Finishes the task's activities, then ends the process.
   */
  public void exitApplication() {
    finishAffinity();
    System.exit(0);
  }


  void showMessage(String msg) {
    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
  }

  /**
   * 更新APP
   */
  void getVersionFrom(String  versionOnline) {

    //通过接口拿版本的信息
    Constants.BASE_APKURL = parameter.getUpdateapp_high_url();
    System.out.print("hhhhhhhhhhhhh"+Constants.BASE_APKURL);
    updateVersion(parameter.getAndroid_versionCode(), versionOnline);
  }

  /**
   * @param android_versionCode  版本号
   * @param minimumVersionName   最小版本
   *            检查更新：本地版本低于最小版本时弹出升级提示
   */
  void updateVersion (String android_versionCode, String minimumVersionName) {
    //1.获取本地版本
    String localVersionName = VersionUtil.getVerName(MainActivity.this);
    // The upgrade dialog appears only when the local version is strictly lower. Equal or higher
    // versions do nothing.
    if (compareVersionName(localVersionName, minimumVersionName) < 0) {
      //本地版本号小于最小版本号
      sendMsg1(null);
    }

  }

  /**
   * Compares dot-separated versions numerically, part by part, and returns -1, 0 or 1. For
   * "1.2.10" against "1.2.9", parts 1 and 2 match and then 10 > 9, giving 1. Missing parts count
   * as 0, so "1.2" equals "1.2.0".
   */
  private static int compareVersionName(String a, String b) {
    String[] pa = a.split("\\.");
    String[] pb = b.split("\\.");
    for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
      // Each part is cut at its first non-digit, so "3b" compares as 3 and "beta" as 0.
      String sa = i < pa.length ? pa[i].trim().replaceAll("\\D.*", "") : "";
      String sb = i < pb.length ? pb[i].trim().replaceAll("\\D.*", "") : "";
      long na = sa.isEmpty() ? 0 : Long.parseLong(sa);
      long nb = sb.isEmpty() ? 0 : Long.parseLong(sb);
      if (na != nb) {
        return na < nb ? -1 : 1;
      }
    }
    return 0;
  }

  /**
   * Any message on handler opens the out-of-date dialog, so the argument has no effect.
   */
  public void sendMsg1(Object str) {
    Message message = new Message();
    message.obj = str;
    handler.sendMessage(message);
  }

  /**
   * Dialog升级提示
   */
  void alert(boolean flag) {
    LayoutInflater inflater = LayoutInflater.from(this);
    RelativeLayout aboutLayout = (RelativeLayout) inflater.inflate(R.layout.dialog_style_one, null);
    final Dialog aboutDialog = new AlertDialog.Builder(this).create();
    aboutDialog.setCancelable(false);
    aboutDialog.show();
    Window window = aboutDialog.getWindow();
    window.setContentView(aboutLayout);
    TextView aboutTitle = aboutLayout.findViewById(R.id.dialog_msg);
    Button btnCancel = aboutLayout.findViewById(R.id.dialog_cancel);
    btnCancel.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View arg0) {
        // Close finishes only this activity.
        MainActivity.this.finish();
      }
    });
    Button btnOK = aboutLayout.findViewById(R.id.dialog_ok);
    btnOK.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {
        //调用更新工具类
        new DownloadUtils(MainActivity.this, Constants.BASE_APKURL,"bntc.apk");
      }
    });

    if(flag) {
      aboutTitle.setText("已是最新版,无需更新");
      btnOK.setVisibility(View.GONE);
      btnCancel.setText("确定");
      LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(DensityUtil.dip2px(getApplicationContext(),200),DensityUtil.dip2px(getApplicationContext(),48)); //控制按钮显示的宽度和高度
      btnCancel.setLayoutParams(params);

    }else {
      btnOK.setVisibility(View.VISIBLE);
      btnCancel.setVisibility(View.GONE);
      aboutTitle.setText("您的版本已经不支持了！");
      btnOK.setText("立即下载");
      LinearLayout.LayoutParams params= new LinearLayout.LayoutParams(DensityUtil.dip2px(getApplicationContext(),200),DensityUtil.dip2px(getApplicationContext(),48)); //控制按钮显示的宽度和高度
      btnOK.setLayoutParams(params);
    }

  }

  /**
   * Logs in with the stored phone number and password; only the password is URL-encoded in the
   * path. On "success" it saves the user, marks the device registered and keeps the login flag
   * set. Every other state clears the login flag, raises the notice flag, unregisters the device,
   * resets the default car to "未知" and empties CAR_ID.
   */
  private void autoLogin() {
    if(Constants.if_login) {
      User user = SharedPreUtil.getUserInfo(this);
      if (user != null) {
        String username = user.getTel();
        String password = user.getPassword();
        if (username != null && !"".equalsIgnoreCase(username) && password != null && !"".equalsIgnoreCase(password) ) {

          OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
          okHttpUtil.setUrl(Constants.BASE_URL + "/user/login/" + username + "/" + Uri.encode(password) + "/1");
          Request request = okHttpUtil.createPOSTMethod1();
          OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
          okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
              // A network failure only logs, so the optimistic login flag from onCreate stays
              // true.
              Log.d("okhttp:", "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {


              if(response.code() == 200) {

                String result = response.body().string();
                JSONObject resultJson = JSONObject.parseObject(result);
                if(resultJson.getString("state").equalsIgnoreCase("success")) {
                  JSONObject temp = resultJson.getJSONObject("user");
                  User user = temp.toJavaObject(User.class);

                  SharedPreUtil.cleanUserInfo(MainActivity.this);
                  SharedPreUtil.saveUserInfo(MainActivity.this, user);

                  SystemSet sysSet = SharedPreUtil.getSysSet(MainActivity.this);
                  if(!sysSet.isRegisted()) {
                    sysSet.setRegisted(true);
                  }

                  SharedPreUtil.saveSysSet(MainActivity.this, sysSet);
                  Constants.if_login = true;

                  // With no saved default car, the last valid plate in the "|"-separated list is
                  // used. For "A|B|C" where C fails CarNumUtil.checkCarNum and B passes, CAR_ID
                  // becomes B.
                  if(sysSet.getDefault_car_id() == null || sysSet.getDefault_car_id().equalsIgnoreCase("未知")) {
                    String carNumber = user.getCarNumber();
                    if(carNumber != null) {
                      String[] cars = carNumber.split("\\|");
                      for(int i = cars.length - 1; i >= 0; i-- ) {
                        String car = cars[i];
                        if(CarNumUtil.checkCarNum(car)) {
                          Constants.CAR_ID = car;
                          break;
                        }
                      }
                    }
                  }else {
                    Constants.CAR_ID = sysSet.getDefault_car_id();
                  }

                }else if(resultJson.getString("state").equalsIgnoreCase("此用户已注销")) {
                  Constants.if_login = false;

                  Constants.mandatory_notification = true;

                  SystemSet sysSet = SharedPreUtil.getSysSet(MainActivity.this);
                  sysSet.setRegisted(false);
                  sysSet.setDefault_car_id("未知");
                  Constants.CAR_ID = "";
                  SharedPreUtil.saveSysSet(MainActivity.this, sysSet);
                  // A deregistered account gets a toast.
                  showMessageHandlerUser("用户已注销");

                }else if(resultJson.getString("state").equalsIgnoreCase("您已被锁定")) {

                  Constants.if_login = false;

                  Constants.mandatory_notification = true;

                  SystemSet sysSet = SharedPreUtil.getSysSet(MainActivity.this);
                  sysSet.setRegisted(false);
                  sysSet.setDefault_car_id("未知");
                  Constants.CAR_ID = "";
                  SharedPreUtil.saveSysSet(MainActivity.this, sysSet);

                  Message message = new Message();
                  message.obj = "账号异常请联系客服";
                  // A locked account gets a dialog through myTipDiaHandlerCommon.
                  myTipDiaHandlerCommon.sendMessage(message);

                } else{
                  Constants.if_login = false;

                  Constants.mandatory_notification = true;

                  SystemSet sysSet = SharedPreUtil.getSysSet(MainActivity.this);
                  sysSet.setRegisted(false);
                  sysSet.setDefault_car_id("未知");
                  Constants.CAR_ID = "";
                  SharedPreUtil.saveSysSet(MainActivity.this, sysSet);

                }

              } else {
                // A non-200 reply changes no stored state and shows a retry toast.
                response.close();
                showMessageHandlerUser("网络波动，请稍后再试");
              }
            }
          });


        }
      }
    }
  }

  /**
   * 刷新首页布局（切换皮肤）
   */
  public void refreshHomeLayout() {
    androidx.fragment.app.FragmentManager fm = getSupportFragmentManager();
    FragmentTransaction ft = fm.beginTransaction();

    // 1. 移除旧的首页Fragment
    Fragment oldFragment = fragments.get(0);
    if (oldFragment != null && oldFragment.isAdded()) {
      ft.remove(oldFragment);
    }

    // 2. 创建新的首页Fragment（会重新加载布局）
    HomeFragment newHomeFragment = new HomeFragment();
    fragments.set(0, newHomeFragment); // 替换原集合中的首页Fragment

    // 3. 添加新Fragment到容器
    ft.add(R.id.frame1, newHomeFragment);
    // 若当前是首页选中状态，显示新Fragment；否则隐藏
    if (position == 0) {
      ft.show(newHomeFragment);
    } else {
      ft.hide(newHomeFragment);
    }

    ft.commitNowAllowingStateLoss(); // 即时执行

    // 4. 提示切换成功
    Toast.makeText(this,
        HomeFragment.isSkin ? "已切换至新皮肤" : "已切换至默认皮肤",
        Toast.LENGTH_SHORT).show();
  }
  /**
   * 根据皮肤状态刷新底部导航图标和文字
   */
  public void refreshNavIcons() {
    // Child i of rg_main receives drawable i, so the four drawables follow the tab order. Skin
    // mode uses 10 dp text and a 45 dp bar; default mode uses 12 dp and 55 dp.
    boolean isSkin = HomeFragment.isSkin;
    // 1. 皮肤模式 -> 加载新皮肤selector；默认模式 -> 加载默认selector
    int[] navDrawables = isSkin ?
        new int[]{R.drawable.home_button_skin_selector, R.drawable.order_button_skin_selector,
            R.drawable.ques_button_skin_selector, R.drawable.user_button_skin_selector} :
        new int[]{R.drawable.home_button_selector, R.drawable.order_button_selector,
            R.drawable.ques_button_selector, R.drawable.user_button_selector};

    // 2. 遍历导航按钮，更新图标
    float textSize = isSkin ? 10f : 12f;
    for (int i = 0; i < rg_main.getChildCount(); i++) {
      View child = rg_main.getChildAt(i);
      if (child instanceof RadioButton) {
        // 设置顶部图标
        ((RadioButton) child).setCompoundDrawablesWithIntrinsicBounds(
            0, navDrawables[i], 0, 0);
        // 设文字大小
        ((RadioButton) child).setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
      }
    }

    // 3. 适配导航栏高度
    LinearLayout.LayoutParams navLp = (LinearLayout.LayoutParams) rg_main.getLayoutParams();
    // 皮肤模式高度45dp，默认模式高度55dp
    navLp.height = DensityUtil.dip2px(this, isSkin ? 45 : 55);
    // The cast requires rg_main's parent to be a LinearLayout.
    rg_main.setLayoutParams(navLp);
  }


  /**
   * Adding 0.5 before truncating rounds to the nearest pixel. At density 3.0, 16 dp gives 48.5,
   * which becomes 48.
   */
  public static int dip2px(Context context, float dpValue) {
    float scale = context.getResources().getDisplayMetrics().density;
    return (int) (dpValue * scale + 0.5f);
  }



  /**
   * Skips the dialog when the activity is finishing or destroyed, because the login response can
   * arrive after the screen has closed.
   */
  private Handler myTipDiaHandlerCommon = new Handler() {

    public void handleMessage(android.os.Message msg) {
      super.handleMessage(msg);
      String content = (String)msg.obj;
      if(!MainActivity.this.isFinishing() && !MainActivity.this.isDestroyed()) {
        myTipDialogCommon(content);
      }
    }
  };


  /**
   * A one-button notice dialog that cannot be cancelled; its only button dismisses it.
   */
  private void myTipDialogCommon(String content) {
    LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
    RelativeLayout layout = (RelativeLayout)inflater.inflate(R.layout.dialog_style_commonts, null);
    final Dialog dialog = new AlertDialog.Builder(MainActivity.this).create();
    dialog.setCancelable(false);
    dialog.show();
    Window window = dialog.getWindow();
    window.setContentView(layout);
    TextView dialog_msg = layout.findViewById(R.id.dialog_msg);
    Button btnOK = layout.findViewById(R.id.dialog_ok);

    btnOK.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {
        dialog.dismiss();
      }
    });
    Button btnCancel = layout.findViewById(R.id.dialog_cancel);
    btnCancel.setVisibility(View.GONE);
    dialog_msg.setText(content);
    btnOK.setText("我知道了");
  }


}
