/*
 * Checks a phone number by SMS code before moving to the next screen. onCreate shows the stored
 * user's number and calls init, which registers an SMSSDK event handler that passes every SDK
 * callback to `handler` on the main thread. Tapping the resend text first asks the server's
 * checktel endpoint about the intent's "tel"; only an answer other than lock, first or logout
 * requests an SMS code and starts a thread that counts TIME down once a second. Submitting sends
 * the typed code to SMSSDK, and a completed submit opens MobileRegistActivity. TIME is shared by
 * the countdown threads, the UI handler and the back-navigation result, so a caller can pass it
 * back in the "time" extra to resume a countdown.
 */
package com.wellevel.ytk;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.wellevel.ytk.entity.User;
import com.wellevel.ytk.util.AgentApplication;
import com.wellevel.ytk.util.Constants;
import com.wellevel.ytk.util.OkHttpUtils;
import com.wellevel.ytk.util.SharedPreUtil;
import com.wellevel.ytk.util.ToastUtil;
import com.wellevel.ytk.util.ToastUtils;
import com.wellevel.ytk.util.ValidateUtil;
import com.mob.MobSDK;

import java.io.IOException;

import okhttp3.OkHttpClient;

public class ChangeTelActivity extends AppCompatActivity implements OnClickListener {
	/**
	 * Seconds left in the resend countdown. Any value other than 90 after onCreate reads the
	 * "time" extra means a countdown is resumed without sending a new SMS.
	 */
	int TIME = 90;
	// 设置获取验证码获得验证码文本框，获取验证码按钮，提交按钮， regist_mobilemystery_input
	// 手机号的输入文本框
	private EditText regist_mobilecode_input, et_inviteCode;
	private Button register;
	EventHandler eventHandler;
	ImageButton image_back_button;
	private TextView regist_mobilecode_reget, now_tel, tv_head_title;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity (the main
	 * thread), so OkHttp callbacks can post a String in msg.obj here to get a toast on the UI
	 * thread.
	 */
	private Handler showMessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			String msg_str = (String) msg.obj;
			ToastUtil.showMessage(ChangeTelActivity.this, msg_str);
		}
	};
	private TextView regist_mobile_tip;
	ProgressBar mProgressBar;
	//定时器与短信回调
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@SuppressLint({ "ShowToast", "ShowToast" })
		public void handleMessage(android.os.Message msg) {
			if (msg.what == -9) {
				// Shows TIME as it is when the message is handled, not as it was when the tick was
				// posted.
				regist_mobilecode_reget.setText(TIME + "s");
				Drawable drawable = ContextCompat.getDrawable(ChangeTelActivity.this, R.drawable.login_button_round_enable);
				regist_mobilecode_reget.setBackground(drawable);
			} else if (msg.what == -8) {
				regist_mobilecode_reget.setText("再次发送");
				regist_mobilecode_reget.setClickable(true);
				Drawable drawable = ContextCompat.getDrawable(ChangeTelActivity.this, R.drawable.login_button_round_enable);
				regist_mobilecode_reget.setBackground(drawable);
				// Resets the counter so the next countdown loop starts from 91.
				TIME=91;
			} else {
				int event = msg.arg1;
				int result = msg.arg2;
				Object data = msg.obj;
				Log.e("event", "event=" + event);
				if (result == SMSSDK.RESULT_COMPLETE) {

					if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {

						// The intent's "tel" must be present; if it is missing, a toast is shown
						// and the flow does not move on.
						String mobile_number = getIntent().getStringExtra("tel");
						String tel = now_tel.getText().toString();
						if (tel == null || mobile_number == null) {
							Toast.makeText(ChangeTelActivity.this, "参数出错", Toast.LENGTH_SHORT)
									.show();
						} else {
							newintent();
						}

					} else {
						// For a completed event other than a code submit, event code 2 shows the
						// "code sent" toast. Any other code is treated as a failure: data is cast
						// to Throwable and its text is matched against two fixed messages.
						if (event == 2) {
							Toast.makeText(ChangeTelActivity.this, "验证码已经发送", Toast.LENGTH_SHORT)
									.show();
						} else {
							Toast.makeText(ChangeTelActivity.this, "验证失败", Toast.LENGTH_SHORT).show();
							((Throwable) data).printStackTrace();
							String string = data.toString();

							if (string.equalsIgnoreCase("Code is too long.")) {
								Toast.makeText(ChangeTelActivity.this, "请输入4位验证码",
										Toast.LENGTH_SHORT).show();
							} else if (string
									.equalsIgnoreCase("The user submits the validation verification code error.")) {
								Toast.makeText(ChangeTelActivity.this, "提交验证码错误",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(ChangeTelActivity.this, "提交验证码出错",
										Toast.LENGTH_SHORT).show();
							}
						}
					}
				} else if (result == SMSSDK.RESULT_ERROR) {
					// An SMSSDK error result always gives the same "wrong code" toast, whatever
					// the event.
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
		setContentView(R.layout.activity_change_tel);
		super.onCreate(savedInstanceState);
		// Registers with the application's activity list; onDestroy removes it again.
		AgentApplication.getInstance().addActivity(this);
		// Must run before any SMS request so that SDK callbacks reach handler. The views it
		// touches are found later in this method, but messages are only handled after onCreate
		// returns.
		init();
		User user = SharedPreUtil.getUserInfo(ChangeTelActivity.this);
		LinearLayout lCode = findViewById(R.id.l_code);
		LinearLayout l = findViewById(R.id.LinearLayout1);
		l.setVisibility(View.GONE);

		image_back_button = findViewById(R.id.image_back_button);

		regist_mobile_tip = findViewById(R.id.regist_mobile_tip);
		// The tip text is prepared but hidden straight away.
		regist_mobile_tip.setText("验证短信已发送至："+getIntent().getStringExtra("tel"));
		regist_mobile_tip.setVisibility(View.GONE);
		View view= findViewById(R.id.image_back_button);
		// This is the same view as image_back_button. A View keeps only one click listener, so the
		// listener set further down replaces this one.
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		regist_mobilecode_reget = findViewById(R.id.regist_mobilecode_reget);

		tv_head_title = findViewById(R.id.tv_head_title);
		tv_head_title.setText("重置密码");
		now_tel = findViewById(R.id.regist_mobilemystery_input);

		now_tel.setText(user.getTel());

		et_inviteCode = findViewById(R.id.regist_mobilecode);
		register = findViewById(R.id.regist_mobilecode_button);
		register.setText("重置密码");
		regist_mobilecode_input = findViewById(R.id.regist_mobilecode_input);
		register.setOnClickListener(this);
		regist_mobilecode_reget.setOnClickListener(this);
		if (getIntent().getStringExtra("time") != null) {
			// Integer.valueOf throws NumberFormatException if the extra is not a decimal number.
			TIME = Integer.valueOf(getIntent().getStringExtra("time"));
			System.out.println("拿到的时间"+TIME);
		}
		// For example, a caller passing "60" sets TIME to 60; the countdown then resumes at 60s
		// and no SMS is sent.
		if(TIME != 90){
			notsendMobileCode();
			System.out.println("不发短信!!");
		}

		image_back_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("点击了返回");
				int i = 2;
				Intent returnIntent = new Intent();
				// Returns one less than the current TIME, e.g. TIME 45 gives "44", under result
				// code 2. Unlike onKeyDown, it adds no "back_tel" extra.
				String backtime = String.valueOf(TIME - 1);
				returnIntent.putExtra("time", backtime);
				setResult(i, returnIntent);
				finish();
			}
		});
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		AgentApplication.getInstance().removeActivity(this);
		// Unregisters the SDK callback so it no longer posts into this activity, and drops any
		// ticks or SMS messages still queued on handler.
		SMSSDK.unregisterEventHandler(eventHandler);// 在页面结束的时候去掉注册事件
		handler.removeCallbacksAndMessages(null);

	}

	private void showMessageHandlerUser(String msg) {
		// showMessageHandler ignores what and reads only obj.
		Message message = new Message();
		message.obj = msg;

		showMessageHandler.sendMessage(message);
	}

	private void sendMobileCode() {


		OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
		// The number checked comes from the intent's "tel" extra, not from the displayed now_tel.
		okHttpUtil.setUrl(Constants.BASE_URL + "/user/checktel/" + getIntent().getStringExtra("tel") + "/1");
		okhttp3.Request request = okHttpUtil.createGET();
		OkHttpClient client = okHttpUtil.getOkHttpClient();
		client.newCall(request).enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(okhttp3.Call call, IOException e) {
				Log.d("okhttp:", "onFailure: " + e.getMessage());
			}

			@Override
			public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
				if (response.code() == 200) {
					// The body is read only for HTTP 200. string() consumes it, so it can be read
					// just once.
					String reponse = response.body().string();
					if ("lock".equalsIgnoreCase(reponse)) {
						Message message = new Message();
						message.obj = "账号异常请联系客服";
						// A locked account gets a modal dialog, routed through
						// myTipDiaHandlerCommon because this callback runs off the main thread.
						myTipDiaHandlerCommon.sendMessage(message);
					} else if ("first".equalsIgnoreCase(reponse)) {
						showMessageHandlerUser("用户未注册");
					}  else if ("logout".equalsIgnoreCase(reponse)) {
						showMessageHandlerUser("用户已注销");
					} else {

						// 获取手机号码
						String phoneNums = getIntent().getStringExtra("tel");
						// 调用 Thread 和 Handler 来更新发送验证码后的倒计时显示
						SMSSDK.getVerificationCode(getIntent().getStringExtra("area_code"), getIntent().getStringExtra("tel"));
						// onResponse runs on an OkHttp thread, so the view changes are moved to
						// the UI thread.
						runOnUiThread(() -> {
							regist_mobilecode_reget.setClickable(false);
							regist_mobilecode_reget.setText(TIME + "s");
						});

						new Thread(new Runnable() {
							@Override
							public void run() {
								// Each pass posts a tick and then sleeps one second. Starting from
								// 90, that gives 90 ticks over about 90 seconds, then a -8 once
								// TIME reaches 0.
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
				} else {
					response.close();
					showMessageHandlerUser("网络波动，请稍后再试");
				}
			}
		});
	}

	/**
	 * Called from onCreate on the main thread, so it updates the view directly before starting the
	 * same countdown loop.
	 */
	private void notsendMobileCode(){

		// 调用 Thread 和 Handler 来继续更新倒计时显示
		regist_mobilecode_reget.setClickable(false);
		regist_mobilecode_reget.setText(TIME + "s");

		new Thread(new Runnable() {
			@Override
			public void run() {
				for (; TIME> 0; TIME--) {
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
		int id = v.getId();
		// 获取验证码的按钮的点击事件
		if (id == R.id.regist_mobilecode_reget) {

			String mobile_number_str = this.now_tel.getText().toString();

			OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
			// Same server check and countdown as sendMobileCode; only the first label text
			// differs.
			okHttpUtil.setUrl(Constants.BASE_URL + "/user/checktel/" + getIntent().getStringExtra("tel") + "/1");
			okhttp3.Request request = okHttpUtil.createGET();
			OkHttpClient client = okHttpUtil.getOkHttpClient();
			client.newCall(request).enqueue(new okhttp3.Callback() {
				@Override
				public void onFailure(okhttp3.Call call, IOException e) {
					Log.d("okhttp:", "onFailure: " + e.getMessage());
				}

				@Override
				public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
					if (response.code() == 200) {
						String reponse = response.body().string();
						if ("lock".equalsIgnoreCase(reponse)) {
							Message message = new Message();
							message.obj = "账号异常请联系客服";
							myTipDiaHandlerCommon.sendMessage(message);
						} else if ("first".equalsIgnoreCase(reponse)) {
							showMessageHandlerUser("用户未注册");
						}  else if ("logout".equalsIgnoreCase(reponse)) {
							showMessageHandlerUser("用户已注销");
						} else {

							// 调用 Thread 和 Handler 来更新发送验证码后的倒计时显示
							SMSSDK.getVerificationCode(getIntent().getStringExtra("area_code"), getIntent().getStringExtra("tel"));
							runOnUiThread(() -> {
								regist_mobilecode_reget.setClickable(false);
								// The first tick from the thread replaces this label with the
								// plain "Ns" form.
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
						}
					} else {
						response.close();
						showMessageHandlerUser("网络波动，请稍后再试");
					}
				}
			});
		}
		if (id == R.id.regist_mobilecode_button) {// 提交按钮的点击事件
			// 判断输入的验证码是否合法
			if (regist_mobilecode_input.length() == 0
					|| !ValidateUtil.isNumeric1(regist_mobilecode_input.getText().toString())) {
				showMessage("请正确输入验证码");

			} else {
				// 获取手机号码
				String phoneNums = this.getIntent().getStringExtra("tel");

				// 使用 Mob SDK 提交验证, 需要提供国家代码
				SMSSDK.submitVerificationCode(this.getIntent().getStringExtra("area_code"), this.getIntent().getStringExtra("tel"), regist_mobilecode_input.getText().toString());

			}
		}
	}

	/**
	 * Chains two requests: checktel first, and any HTTP 200 answer except "first" goes on to
	 * updatePWD with the same number and password.
	 */
	private void checkRegister(String mobile_number, String password) {

		OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
		okHttpUtil.setUrl(Constants.BASE_URL + "/user/checktel/" + mobile_number + "/1");
		okhttp3.Request request = okHttpUtil.createGET();
		OkHttpClient client = okHttpUtil.getOkHttpClient();
		client.newCall(request).enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(okhttp3.Call call, IOException e) {
				Log.d("okhttp:", "onFailure: " + e.getMessage());
			}

			@Override
			public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
				if (response.code() == 200) {
					String reponse = response.body().string();
					if ("first".equalsIgnoreCase(reponse)) {
						ToastUtils.showMessage(ChangeTelActivity.this, "用户未注册");
						return;
					} else {
						updatePWD(mobile_number, password);
					}
				} else {
					ToastUtils.showMessage(ChangeTelActivity.this, "网络波动，请稍后再试");
				}
			}
		});


	}

	private void updatePWD(String mobile_number, String new_pwd) {

		OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
		okHttpUtil.addParam("password", new_pwd);
		okHttpUtil.addParam("tel", mobile_number);
		// The password goes in both params and the URL path. Uri.encode percent-escapes characters
		// such as '/', so "a/b" becomes "a%2Fb" and stays in one path segment.
		okHttpUtil.setUrl(Constants.BASE_URL + "/user/update/password/" + mobile_number + "/" + Uri.encode(new_pwd) + "/1");
		okhttp3.Request request = okHttpUtil.createGET();
		OkHttpClient client = okHttpUtil.getOkHttpClient();
		client.newCall(request).enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(okhttp3.Call call, IOException e) {
				Log.d("okhttp:", "onFailure: " + e.getMessage());
			}

			@Override
			public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
				if (response.code() == 200) {
					// Only HTTP 200 leads anywhere: it stops SMS callbacks, opens MainActivity and
					// closes this screen; other codes do nothing.
					SMSSDK.unregisterEventHandler(eventHandler);// 在页面结束的时候去掉注册事件
					Intent intent = new Intent(ChangeTelActivity.this, MainActivity.class);

					startActivity(intent);
					ToastUtils.showMessage(ChangeTelActivity.this, "密码重置成功");
					finish();
				}
			}
		});


	}

	void init() {

		// 将短信 SDK 的回调转发给 handler 处理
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

		// 对手机上的隐私协议进行API同意，即同意才进行下一步的获取验证码操作
		MobSDK.submitPolicyGrantResult(true);

		// 注册手机上的事件处理器
		SMSSDK.registerEventHandler(eventHandler);

	}

	void showMessage(String msg) {

		ToastUtils.showMessage(this, msg);
	}

	void newintent() {
		Intent intent = new Intent(this, MobileRegistActivity.class);
		// Passes the displayed number, which came from the stored user, not the intent's "tel".
		intent.putExtra("tel", now_tel.getText().toString());
		startActivity(intent);
	}



	@Override  
	  public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Always falls through to super, so the back key still closes the activity after setting
		// result code 2 with "time" and "back_tel".
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			System.out.println("点击了返回");
			int i = 2;
			Intent returnIntent = new Intent();
			String backtime = String.valueOf(TIME - 1); //对该值进行减一处理
			returnIntent.putExtra("time", backtime);
			String backtel = getIntent().getStringExtra("tel");
			returnIntent.putExtra("back_tel", backtel);
			setResult(i, returnIntent);
		}
	    return super.onKeyDown(keyCode, event);


	}


	/**
	 * Builds a non-cancelable one-button dialog; only the OK button, labelled "我知道了", dismisses
	 * it.
	 */
	private void myTipDialogCommon(String longMessage) {
		Dialog dialog;
		RelativeLayout re = (RelativeLayout) LayoutInflater.from(ChangeTelActivity.this).inflate(R.layout.dialog_style_commonts, null);
		dialog = new AlertDialog.Builder(ChangeTelActivity.this).create();
		dialog.setCancelable(false);
		dialog.show();

		// 引入窗口配置
		Window window = dialog.getWindow();
		// The custom layout is set after show(), once the dialog has its window, and it replaces
		// the AlertDialog's own content.
		window.setContentView(re);
		TextView dialog_msg = re.findViewById(R.id.dialog_msg);
		Button btnOK = re.findViewById(R.id.dialog_ok);
		btnOK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});
		Button btnCancel = re.findViewById(R.id.dialog_cancel);
		btnCancel.setVisibility(View.GONE);
		dialog_msg.setText(longMessage);
		btnOK.setText("我知道了");

	}

	private Handler myTipDiaHandlerCommon = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			String content = (String) msg.obj;
			// The server answer may arrive after the activity is finishing or destroyed. A dialog
			// shown on a dead window fails, so those cases are skipped.
			if (!isFinishing()) {
				if (!isDestroyed()) {
					myTipDialogCommon(content);
				}
			}
		}
	};
	 

}
