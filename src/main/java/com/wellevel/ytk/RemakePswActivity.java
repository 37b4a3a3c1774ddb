/*
 * Drives a password reset by SMS code, using the phone number and area code from the launching
 * intent. When the server's checktel endpoint accepts the number, the activity asks the SMS SDK
 * for a code. Once a submitted code is confirmed, it checks the number again and sends the new
 * password to the update endpoint. OkHttp callbacks run on a background thread, so they and the
 * SDK events pass their results through Handler messages before touching views or showing toasts.
 * The shared TIME field holds the resend countdown: worker threads decrement it every second, and
 * it is handed back to the caller on back navigation so a running countdown can resume.
 */
package com.wellevel.ytk;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.wellevel.ytk.util.AgentApplication;
import com.wellevel.ytk.util.Constants;
import com.wellevel.ytk.util.OkHttpUtils;
import com.wellevel.ytk.util.ToastUtil;
import com.wellevel.ytk.util.ValidateUtil;
import com.mob.MobSDK;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RemakePswActivity extends AppCompatActivity implements View.OnClickListener {
	/**
	 * Registered with SMSSDK in init and unregistered in onDestroy and after a successful update;
	 * it turns each SDK event into a message for handler.
	 */
	EventHandler eventHandler;

	private TextView regist_mobile_tip, tv_head_title;
	private EditText et_password, et_inviteCode;

	private Button register;
	private TextView regist_mobilecode_reget;
	ImageButton image_back_button;
	/**
	 * Seconds left on the resend countdown, shared by the UI thread and the countdown threads.
	 * When the screen opens, 90 means no countdown is running; onCreate starts one for any other
	 * value taken from the "time" extra.
	 */
	int TIME = 90;
	ProgressBar mProgressBar;

	private EditText regist_mobilecode_input;

	private ImageView yqm_top;
	private LinearLayout yqm_ll;


	/**
	 * Shows the String in msg.obj as a toast on the thread this Handler was created on, so
	 * background callbacks can report errors through showMessageHandlerUser.
	 */
	private Handler showMessageHandler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String str=(String)msg.obj;
			ToastUtil.showMessage(RemakePswActivity.this,str);
		}
	};
	
	/**
	 * 倒计时与短信验证结果处理
	 */
	Handler handler = new Handler() {
		// what -9 is a countdown tick and -8 the end of a countdown; any other message comes from
		// eventHandler, which leaves what at 0 and puts the SDK event, result and data in arg1,
		// arg2 and obj.
		public void handleMessage(Message msg) {

			if (msg.what == -9) {
				regist_mobilecode_reget.setText(TIME + "s");
				Drawable drawable = ContextCompat.getDrawable(RemakePswActivity.this,R.drawable.login_button_round_enable);
				regist_mobilecode_reget.setBackground(drawable);
			}
			else if (msg.what == -8) {
				regist_mobilecode_reget.setText("再次发送");
				regist_mobilecode_reget.setClickable(true);
				Drawable drawable = ContextCompat.getDrawable(RemakePswActivity.this,R.drawable.login_button_round_enable);
				regist_mobilecode_reget.setBackground(drawable);
				// The loop leaves TIME at 0, so it is set to 91 here; the back handlers then
				// return 91 - 1 = 90, the value onCreate treats as no running countdown.
				TIME = 91;
			} else {

				int event = msg.arg1;
				int result = msg.arg2;
				Object data = msg.obj;
				Log.e("event", "event=" + event);
				// A completed code submission moves on to checkRegister with the number from the
				// intent and the typed password, while a completed code request only confirms the
				// send.
				if (result == SMSSDK.RESULT_COMPLETE) {
					if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {// 提交验证码成功
						String mobile_number = getIntent().getStringExtra(
								"tel");
						String password = et_password.getText().toString();
						if (password != null && mobile_number != null) {
							checkRegister(mobile_number, password);

						} else {
							Toast.makeText(RemakePswActivity.this, "参数出错",
									Toast.LENGTH_SHORT).show();
						}

					}
					else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
						Toast.makeText(RemakePswActivity.this, "验证码已经发送",
								Toast.LENGTH_SHORT).show();
					} else {
						// Other completed events are treated as failures carrying a Throwable in
						// data; its text is matched against two SDK messages to pick a more
						// specific hint.
						Toast.makeText(RemakePswActivity.this, "验证失败",
								Toast.LENGTH_SHORT).show();
						((Throwable) data).printStackTrace();
						String str = data.toString();
						if (str
								.equalsIgnoreCase("Code is too long.")) {
							Toast.makeText(RemakePswActivity.this, "请输入4位验证码",
									Toast.LENGTH_SHORT).show();
						} else if (str
								.equalsIgnoreCase("The user submits the validation verification code error.")) {
							Toast.makeText(RemakePswActivity.this, "提交验证码错误",
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(RemakePswActivity.this, "提交验证码出错",
									Toast.LENGTH_SHORT).show();
						}
					}

				} else if (result == SMSSDK.RESULT_ERROR) {
					// Any RESULT_ERROR, whatever the event, is reported as a wrong code.
					try {
						showMessage("验证码有误");
					} catch (Exception e) {
					}

				}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.activity_mobile_regist);
		super.onCreate(savedInstanceState);
		AgentApplication.getInstance().addActivity(RemakePswActivity.this);
		init();
		LinearLayout ll_code =findViewById(R.id.l_code);
		// Parts of the layout not used here are hidden, and the title, hint and button text are
		// set for a password reset.
		LinearLayout LinearLayout1 =findViewById(R.id.LinearLayout1);
		LinearLayout1.setVisibility(View.GONE);
		image_back_button = findViewById(R.id.image_back_button);

		regist_mobile_tip = findViewById(R.id.regist_mobile_tip);
		regist_mobile_tip.setText("验证短信已发送至："
				+ getIntent().getStringExtra("tel"));
		regist_mobile_tip.setVisibility(View.GONE);
		View bback_view = findViewById(R.id.image_back_button);
		// The same view gets a new listener at the end of onCreate, which replaces this one, so
		// the back button returns the countdown instead of only finishing.
		bback_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();

			}
		});
		regist_mobilecode_reget = findViewById(R.id.regist_mobilecode_reget);
		tv_head_title = findViewById(R.id.tv_head_title);
		tv_head_title.setText("重置密码");
		et_password = findViewById(R.id.regist_mobilemystery_input);
		et_password.setHint("请输入新密码");
		et_inviteCode = findViewById(R.id.regist_mobilecode);
		register = findViewById(R.id.regist_mobilecode_button);
		register.setText("重置密码");
		regist_mobilecode_input = findViewById(R.id.regist_mobilecode_input);
		register.setOnClickListener(this);
		regist_mobilecode_reget.setOnClickListener(this);
		yqm_top = findViewById(R.id.yqm_top);
		yqm_ll = findViewById(R.id.yqm_ll);
		yqm_top.setVisibility(View.GONE);
		yqm_ll.setVisibility(View.GONE);


		// A countdown value handed back from an earlier visit; Integer.valueOf throws
		// NumberFormatException on non-numeric text.
		if (getIntent().getStringExtra("time")!=null){
			TIME= Integer.valueOf(getIntent().getStringExtra("time"));
			System.out.println("拿到的时间" + TIME);
		}


		
		// Any value other than 90 means a countdown was still running: for example, "44" resumes
		// ticking from 44 without sending another SMS.
		if(TIME != 90){
			notsendMobileCode();
			System.out.println("不发短信!!");
		}



		image_back_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("点击了返回");
				Intent intent = new Intent();
				// 把剩余倒计时返回给上一个页面
				String time= String.valueOf(TIME-1);
				intent.putExtra("time",time);
				RemakePswActivity.this.setResult(2, intent);
				RemakePswActivity.this.finish();
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AgentApplication.getInstance().removeActivity(RemakePswActivity.this);
		/**
		 * 注销短信验证监听
		 */
		SMSSDK.unregisterEventHandler(eventHandler);
		// Drops ticks and SDK results still queued on handler so they are not delivered to this
		// destroyed screen.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Wraps text in a message for showMessageHandler so any thread can raise a toast.
	 */
	private void showMessageHandlerUser(String str){
		Message msg = new Message();
		msg.obj = str;
		showMessageHandler.sendMessage(msg);
	}

	/**
	 * Checks the intent's number with the checktel endpoint. Unless the reply is lock, first or
	 * logout, it asks SMSSDK to send a code and starts a one-second countdown thread. A lock reply
	 * opens a dialog through myTipDiaHandlerCommon, while first and logout only show a toast.
	 */
	private void sendMobileCode() {

		
		OkHttpUtils util = OkHttpUtils.getInstance();
		util.setUrl(Constants.BASE_URL + "/user/checktel" + "/"
				+ getIntent().getStringExtra("tel") + "/1");
		Request request = util.createGET();

		OkHttpClient client = util.getOkHttpClient();

		client.newCall(request).enqueue(new Callback() {

			
			@Override
			public void onFailure(Call call, IOException e) {
				Log.d("okhttp:", "onFailure: " + e.getMessage());
			}

			@Override
			public void onResponse(Call arg0, Response response)
					throws IOException {
				if (response.code() == 200) {
					// The body is the plain status word compared below, case-insensitively;
					// string() consumes it, so it is read once.
					final String result = response.body().string();
					if("lock".equalsIgnoreCase(result)){

						Message msg=new Message();
						msg.obj = "账号异常请联系客服";
						myTipDiaHandlerCommon.sendMessage(msg);
						return;
					}else
					if (result.equalsIgnoreCase("first")) {
						showMessageHandlerUser("用户未注册");
						return;
					}
					if (result.equalsIgnoreCase("logout")) {
						showMessageHandlerUser("用户已注销");
						return;
					}
					
					String tel = getIntent().getStringExtra("tel");
					SMSSDK.getVerificationCode(getIntent().getStringExtra("area_code"),getIntent().getStringExtra("tel"));
					// Views may only be changed on the main thread, but onResponse runs on an
					// OkHttp worker thread.
					runOnUiThread(() -> {
						regist_mobilecode_reget.setClickable(false);
						regist_mobilecode_reget.setText(TIME + "s");
					});

					new Thread(new Runnable() {
						@Override
						public void run() {
							// Each pass posts a tick that displays TIME, sleeps a second and
							// decrements. Starting from 90 this gives 90 ticks ending around "1s",
							// after which -8 re-enables the button.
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
				} else {
					response.close();
					showMessageHandlerUser("网络波动，请稍后再试");
				}
			}
		});
	}

	/**
	 * Resumes a countdown from the current TIME without contacting the server or the SDK; it is
	 * called from onCreate on the main thread, so it sets the view directly.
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
	public void onClick(View v) {
		int vId = v.getId();
		// Follows the same flow as sendMobileCode, except that the button first shows "重新发送(n)"
		// until the first tick replaces it with the seconds.
		if (vId == R.id.regist_mobilecode_reget) {
			
			String mobile_number = et_password.getText().toString();
			
			OkHttpUtils util = OkHttpUtils.getInstance();
			util.setUrl(Constants.BASE_URL + "/user/checktel" + "/" +getIntent().getStringExtra("tel") + "/1");
			Request request = util.createGET();

			OkHttpClient client = util.getOkHttpClient();

			client.newCall(request).enqueue(new Callback() {

				
				@Override
				public void onFailure(Call call, IOException e) {
					Log.d("okhttp:", "onFailure: " + e.getMessage());
				}

				@Override
				public void onResponse(Call arg0, Response response) throws IOException {
					if (response.code() == 200) {
						final String result = response.body().string();
						if("lock".equalsIgnoreCase(result)){
							
						Message msg=new Message();
						msg.obj = "账号异常请联系客服";
						myTipDiaHandlerCommon.sendMessage(msg);
						return;
						}else
						if (result.equalsIgnoreCase("first")) {
							showMessageHandlerUser("用户未注册");
							return;
						}
						if (result.equalsIgnoreCase("logout")) {
							showMessageHandlerUser("用户已注销");
							return;
						}
						
						SMSSDK.getVerificationCode(getIntent().getStringExtra("area_code"),getIntent().getStringExtra("tel"));
						runOnUiThread(() -> {
							regist_mobilecode_reget.setClickable(false);
							regist_mobilecode_reget.setText("重新发送(" + TIME + ")");
						});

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
					} else {
						response.close();
						showMessageHandlerUser("网络波动，请稍后再试");
					}
				}
			});
		} else if (vId == R.id.regist_mobilecode_button) {

			
			// The code must be non-empty and pass ValidateUtil.isNumeric1, and the password must
			// be non-empty, before the SDK is asked to verify; the result comes back through
			// eventHandler and handler.
			if (regist_mobilecode_input.length() == 0) {
				showMessage("请正确输入验证码");
				return;
			} else if (!ValidateUtil.isNumeric1(regist_mobilecode_input
					.getText().toString())) {
				showMessage("请正确输入验证码");
				return;
			} else if(et_password.length()==0){
				showMessage("请正确输入密码");
				return;
			}
			
			String tel = getIntent().getStringExtra("tel");
			String mobile_number = et_password.getText().toString();
			SMSSDK.submitVerificationCode(getIntent().getStringExtra("area_code"),getIntent().getStringExtra("tel"), regist_mobilecode_input
					.getText().toString());
		}

	}

	/**
	 * Runs after the SDK confirms the code: it checks the number again and, unless the server
	 * replies first, calls updatePWD from the OkHttp callback thread. A network failure is only
	 * logged.
	 */
	private void checkRegister(final String mobile_number, final String password) {
		OkHttpUtils util = OkHttpUtils.getInstance();
		util.setUrl(Constants.BASE_URL + "/user/checktel" + "/"
				+ mobile_number + "/" + "1");
		Request request = util.createGET();
		OkHttpClient client = util.getOkHttpClient();

		client.newCall(request).enqueue(new Callback() {
			
			@Override
			public void onFailure(Call call, IOException e) {
				Log.d("okhttp:", "onFailure: " + e.getMessage());
			}

			@Override
			public void onResponse(Call arg0, Response response)
					throws IOException {
				if (response.code() == 200) {
					String result = response.body().string();
					if (result.equalsIgnoreCase("first")) {
						showMessageHandlerUser("用户未注册");
						return;
					}

					updatePWD(mobile_number, password);
				} else {
					response.close();
					showMessageHandlerUser("网络波动，请稍后再试");
				}
			}
		});

	}

	/**
	 * Sends the new password as a path segment of a GET request; Uri.encode escapes characters
	 * such as / so the password stays one segment.
	 */
	private void updatePWD(String mobile_number, String password) {
		OkHttpUtils util = OkHttpUtils.getInstance();
		util.addParam("password", password);
		util.addParam("tel", mobile_number);
		util.setUrl(Constants.BASE_URL + "/user/update/password/"
				+ mobile_number + "/" + Uri.encode(password) + "/" + "1");

		Request request = util.createGET();
		OkHttpClient client = util.getOkHttpClient();

		client.newCall(request).enqueue(new Callback() {
			

			@Override
			public void onFailure(Call call, IOException e) {
				Log.d("okhttp:", "onFailure: " + e.getMessage());
			}

			@Override
			public void onResponse(Call arg0, Response response)
					throws IOException {
				// Only a 200 reply is acted on: the SDK listener is unregistered, MainActivity is
				// opened, a success toast is queued and this screen finishes.
				if (response.code() == 200) {

					SMSSDK.unregisterEventHandler(eventHandler);
					Intent login_registerIntent = new Intent(RemakePswActivity.this,MainActivity.class);
					startActivity(login_registerIntent);
					showMessageHandlerUser("密码重置成功");
					finish();
				}
			}
		});
	}

	void init() {
		// Every SDK event is forwarded as a message so that handler processes it on the main
		// thread.
		eventHandler = new EventHandler() {
			public void afterEvent(int event, int result, Object data) {
				Message msg = new Message();
				msg.arg1 = event;
				msg.arg2 = result;
				msg.obj = data;
				handler.sendMessage(msg);
			}
		};

		// Reports the privacy policy grant to MobSDK before the SMS listener is registered.
		MobSDK.submitPolicyGrantResult(true);
		SMSSDK.registerEventHandler(eventHandler); // 注册短信回调

	}

	void showMessage(String str) {
		showMessageHandlerUser(str);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The system back key returns the same countdown as the toolbar button and also returns
		// the number as back_tel; the super call then lets the default back handling proceed.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			System.out.println("点击了返回");
			Intent intent = new Intent();
			// 把剩余倒计时和手机号返回给上一个页面
			String time= String.valueOf(TIME-1);
			intent.putExtra("time",time);
			String back_tel = getIntent().getStringExtra("tel");
			intent.putExtra("back_tel",back_tel);
			RemakePswActivity.this.setResult(2, intent);
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Shows the notice dialog only while the activity is still alive, so no window is opened for a
	 * finishing or destroyed screen.
	 */
	private Handler myTipDiaHandlerCommon = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String content = (String) msg.obj;
			if (!RemakePswActivity.this.isFinishing() && !RemakePswActivity.this.isDestroyed()) {

				myTipDialogCommon(content);
			}
		}
	};

	/**
	 * Builds a dialog that cannot be cancelled, with a custom view showing the message and a
	 * single OK button that dismisses it. The content view is set after show() because show()
	 * creates the dialog's window.
	 */
	private void myTipDialogCommon(String content){
		RelativeLayout linearLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_style_commonts,null);
		AlertDialog dialog=new AlertDialog.Builder(this).create();
		dialog.setCancelable(false);
		dialog.show();
		dialog.getWindow().setContentView(linearLayout);
		TextView dialog_msg=linearLayout.findViewById(R.id.dialog_msg);
		Button btnOK=linearLayout.findViewById(R.id.dialog_ok);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button btnCancel=linearLayout.findViewById(R.id.dialog_cancel);
		btnCancel.setVisibility(View.GONE);
		dialog_msg.setText(content);
		btnOK.setText("我知道了");


	}
}
