/*
 * Runs the booking screen for a single park. The user picks a plate, start and end times, an
 * indoor or outdoor area and a valet choice, while the launching Intent supplies the park's tables
 * and switches. Each input change asks the backend getRelevantParam endpoint for the day count and
 * prices, and the screen shows the fee, the deposit and the first payment. Network replies arrive
 * on OkHttp worker threads, store results in fields and post to Handler fields bound to the main
 * thread, and myHandler1 redraws nearly all price views and runs per-park plate checks. The buy
 * button validates the inputs, then either opens PayActivity with the computed amounts or, when
 * the balance covers the whole first payment, posts the order directly and raises a notification.
 * Many listeners share the fields cost, prePay, prePay_String and cost_String, and they must be
 * recomputed from servePrice and money after every price refresh.
 */
package com.wellevel.ytk;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.wellevel.ytk.entity.Coupon;
import com.wellevel.ytk.entity.Parameter;
import com.wellevel.ytk.entity.SystemSet;
import com.wellevel.ytk.entity.User;
import com.wellevel.ytk.mycontrol.LVCircularRing;
import com.wellevel.ytk.util.AESUtils;
import com.wellevel.ytk.util.AgentApplication;
import com.wellevel.ytk.util.CarNumUtil;
import com.wellevel.ytk.util.Constants;
import com.wellevel.ytk.util.OkHttpUtils;
import com.wellevel.ytk.util.SharedPreUtil;
import com.wellevel.ytk.util.ToastUtil;
import com.jmf.addsubutils.AddSubUtils;
import com.loper7.date_time_picker.dialog.CardDatePickerDialog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Implements View.OnClickListener so that one onClick serves the buy button, the plate field and
 * both time fields; the other widgets register their own anonymous listeners in onCreate.
 */
public class ParkOrderActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Shows the start time as MM月dd日 HH:mm for reading only; requests send the exact value kept in
     * tvChooseStartTimeMillis, which the date picker sets together with this text.
     */
    private TextView tvChooseStartTime;

    private TextView tvChooseEndTime;


    TextView pay_confirm;
    private TextView day;
    private TextView dingMoney;
    private TextView tv_money;
    TextView yuji;
    private TextView text;
    private TextView daibo_tip;
    private TextView tishi;
    private TextView tv_choosed_coupon;

    LVCircularRing lvCircularRing;
    FrameLayout newProgressBar;

    private EditText et_parkOrderRemark;

    private TextView tv_balance;
    private TextView car_id_input;
    private RadioGroup insideOrOutside;
    private RadioGroup isdaibo;
    Switch switch1;

    private RelativeLayout choose_coupon;


    /**
     * String forms of cost and prePay that go to PayActivity or the order request; prePay_String
     * equal to "0" is the signal, read in showDialog, that the balance pays the whole first
     * payment.
     */
    private String cost_String;
    private String prePay_String;

    /**
     * cost is the part of the first payment taken from the balance and prePay the part still to
     * pay; with the balance switch on, dingjin 50 against money 30 gives cost 30 and prePay 20.
     */
    private int cost;
    /**
     * Balance as a whole number parsed from User.getMoney(); Integer.parseInt throws
     * NumberFormatException if the stored text is empty or has a fraction.
     */
    private int money;
    private int prePay;
    /**
     * servePrice, commonPrice and increasePrice are written by each getRelevantParam reply;
     * commonPrice + increasePrice is the total fee shown and sent as price, and servePrice is the
     * amount due up front.
     */
    private int servePrice;
    /**
     * Deposit used in the balance split; each split block first copies it from servePrice.
     */
    private int dingjin;
    private String bochePrice;
    private String serveTel;
    private int commonPrice;
    private int increasePrice;
    /**
     * Billed day count from the server reply; onClick refuses to order while it is 0 or less, and
     * judgeAlertMinParkDays compares it with the area's minimum.
     */
    private int totalDay;
    /**
     * Server flag about free spaces; the value "fail", in any case, blocks ordering in onClick.
     */
    private String accept_order_state;
    /**
     * Filled at pay time from insideOrOutside; its label text, not an id, is what goes out as the
     * area value.
     */
    private RadioButton checkedButton;
    private RadioButton checkedButton1;
    private String type;


    private String money_string;



    private String days;
    private String price1;
    private String price2;

    private String in1;
    private String in2;
    private String in3;
    private String in4;
    private String in5;
    private String in6;
    private String in7;
    private String in8;

    private String out1;
    private String out2;
    private String out3;
    private String out4;
    private String out5;
    private String out6;
    private String out7;
    private String out8;
    RadioButton area_int;
    RadioButton area_out;
    RadioButton daibo_yes;
    RadioButton daibo_no;

    /**
     * Coupon returned by ChooseCouponActivity through onActivityResult; it is cleared once its id
     * has been attached to a payment, so the next order starts without it.
     */
    private Coupon choosedCoupon;

    /**
     * Passenger count from the AddSubUtils stepper, kept as text and limited there to 1 through 5.
     */
    private String peopleNum = "1";

    Notification note;
    NotificationManager manager;

    /**
     * Minimum stay per area, counted in onCreate from the leading equal entries of each price
     * table; both start at 1, so a park with no table keeps a minimum of one day.
     */
    private int minParkDaysInside = 1;
    private int minParkDaysOutSide = 1;
    /**
     * One dialog object shared by showDialog1 and showDialog6; while it is showing, a call to
     * either returns without replacing it.
     */
    private Dialog dialogForMinParkDay;
    /**
     * True until myHandler1 first runs, so the minimum-stay check fires once for the first price
     * reply; later checks come from requests tagged minParkDayAlert.
     */
    private boolean flag = true;

    /**
     * Set to 1 by airunCheckChepai when its query answers success; onClick then blocks ordering
     * for the park number that the check is sent for.
     */
    private int airun_yuyue_flag = 0;
    /**
     * Duplicate guard for myTipDialog, set once the tip is shown and cleared only by its OK
     * button.
     */
    private boolean isAirunYJCDialogShowing = false;


    /**
     * Written by guangzhouCheck for the two park numbers it is called for; it starts true, so
     * ordering there is allowed until a reply of "fail" arrives.
     */
    private boolean GUANGZHOUGUANFANGCHECHANG_ORDER_FLAG = true;

    /**
     * Colours and sizes the text after the first ASCII colon. For "天费用:80元" the colon sits at
     * index 3, so indexes 4 to the end, "80元", turn red at 17dp. Text without a colon gives
     * indexOf -1, and adding 1 makes the spans cover the whole string.
     */
    private void changeTvMoneyColorAndSize(TextView tv_money) {
        String text = tv_money.getText().toString();
        SpannableString spannableString = new SpannableString(text);
        // 设置文本内容的颜色
        ForegroundColorSpan redColorSpan = new ForegroundColorSpan(Color.RED);
        spannableString.setSpan(redColorSpan, text.indexOf(":") + 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 单位设置为absolute类型，能够正确显示设置的字体大小。
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(17, true);
        spannableString.setSpan(sizeSpan, text.indexOf(":") + 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_money.setText(spannableString);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parkorder);

        AgentApplication app = AgentApplication.getInstance();
        app.addActivity(this);
        View image_back_button = findViewById(R.id.image_back_button);
        TextView tv_head_title = findViewById(R.id.tv_head_title);
        TextView text_cost = findViewById(R.id.text_cost);

        l_daibo = findViewById(R.id.l_daibo);
        daibo_yes = findViewById(R.id.daibo_yes);
        daibo_no = findViewById(R.id.daibo_no);
        yuji = findViewById(R.id.yuji);

        newProgressBar = findViewById(R.id.mask_view);
        lvCircularRing = findViewById(R.id.lv_circularring);

        // A missing or "0" supportDaiBoche hides the valet row and checks daibo_no, because
        // myHandler1 and onClick treat neither option checked as an unanswered question; otherwise
        // the row is only made visible.
        if(getIntent().getExtras().getString("supportDaiBoche") == null || getIntent().getExtras().getString("supportDaiBoche").equalsIgnoreCase("0")) {
            l_daibo.setVisibility(View.GONE);
            daibo_no.setChecked(true);
        }else {
            l_daibo.setVisibility(View.VISIBLE);
        }

        // type "0" means billing in 24-hour blocks, and any other value bills by calendar day; the
        // day-count methods and the fee labels in myHandler1 follow the same split. The extra must
        // be present, since equalsIgnoreCase is called on it.
        type = getIntent().getStringExtra("type");
        if (type.equalsIgnoreCase("0")) {
            yuji.setText("按24小时计费，");
        }

        choose_coupon = findViewById(R.id.choose_coupon);
        tv_choosed_coupon = findViewById(R.id.tv_choosed_coupon);
        // A coupon may be chosen only when both times are shown, the first-payment label has text
        // and the fee label contains 元, which happens after a price reply has been drawn. The park
        // type and current coupon go along, and the result returns to onActivityResult under
        // result code 101.
        choose_coupon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String tvChooseStartTimeStr = tvChooseStartTime.getText().toString();
                String tvChooseEndTimeEndStr = tvChooseEndTime.getText().toString();
                if(tvChooseStartTimeStr == null || tvChooseStartTimeStr.length() == 0) {
                    ToastUtil.showMessage(ParkOrderActivity.this, "请先选择预计停车时间");
                }else if(tvChooseEndTimeEndStr == null || tvChooseEndTimeEndStr.length() == 0) {
                    ToastUtil.showMessage(ParkOrderActivity.this, "请先选择预计取车时间");
                }else if(dingMoney == null || dingMoney.getText().toString().length() == 0) {
                    ToastUtil.showMessage(ParkOrderActivity.this, "定金未生成，请稍后再试");
                }else if(!tv_money.getText().toString().contains("元")) {
                    ToastUtil.showMessage(ParkOrderActivity.this, "预计停车费未生成，请稍后再试");
                }else {
                    Intent intent = new Intent(ParkOrderActivity.this, ChooseCouponActivity.class);
                    intent.putExtra("usageScenary", getIntent().getExtras().getString("parkType"));
                    intent.putExtra("choosedCoupon", choosedCoupon);
                    startActivityForResult(intent, 100);
                }
            }
        });

        tishi = findViewById(R.id.tishi);
        day = findViewById(R.id.day);
        tv_money = findViewById(R.id.money);
        text = findViewById(R.id.text);

        area_out = findViewById(R.id.area_out);
        area_int = findViewById(R.id.area_int);

        String supportInside = getIntent().getStringExtra("supportInside");
        String supportOutside = getIntent().getStringExtra("supportOutside");

        // supportInside and supportOutside are required extras. When outdoor is off, the indoor
        // option is checked, so getRelevantParam sends area 1 from the start.
        if (supportInside.equals("0")) {
            area_int.setVisibility(View.GONE);

        }
        if (supportOutside.equals("0")) {
            area_out.setVisibility(View.GONE);
            area_int.setChecked(true);

        }


        dingMoney = findViewById(R.id.ding_money);
        daibo_tip = findViewById(R.id.daibo_tip);
        tv_balance = findViewById(R.id.tv_balance);

        // This local money_string shadows the field; the field is filled later by
        // doGetAndSaveUserInfo, and myHandler draws it.
        User user = SharedPreUtil.getUserInfo(this);
        String money_string = user.getMoney();
        tv_balance.setText(money_string);
        money = Integer.parseInt(money_string);

        // The request returns at once; the reply later fills totalDay and the prices on an OkHttp
        // thread and posts myHandler1. With the default times the end lies 72 hours after the
        // start, so the branch below runs and sends a second identical request.
        getRelevantParam("");
        if (tvChooseEndTimeMillis - tvChooseStartTimeMillis >= 0) {
            getRelevantParam("");
            price2 = String.valueOf(commonPrice + increasePrice - servePrice);
            days = String.valueOf(totalDay);
            dingjin = servePrice;
            tishi.setText("提示：");
        }
        cost_String = Integer.toString(cost);

        switch1 = findViewById(R.id.switch1);
        // The switch decides whether the balance is spent on the deposit. When it is on, a deposit
        // within the balance is paid from it in full with prePay "0"; otherwise the balance is
        // used up and the rest becomes prePay. When it is off, the whole deposit is prePay and
        // cost is 0.
        switch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Also requests fresh prices; when that reply lands, myHandler1 repeats this split
                // with the new servePrice and redraws dingMoney.
                getRelevantParam("");
                dingjin = servePrice;
                if (isChecked) {
                    if (dingjin <= money) {
                        prePay_String = "0";
                        cost = dingjin;
                    }else {
                        prePay = dingjin - money ;
                        cost = money;
                        prePay_String = Integer.toString(prePay);
                    }
                }else {
                    prePay = dingjin;
                    cost = 0;
                    prePay_String = Integer.toString(prePay);
                }
                cost_String = Integer.toString(cost);
                dingMoney.setText("首付款：¥" + prePay_String);
            }
        });

        // Changing area changes the area parameter of the price request. The minParkDayAlert tag
        // makes the reply re-run judgeAlertMinParkDays as well, since indoor and outdoor tables
        // can have different minimum stays.
        area_int.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!"".equals(tvChooseEndTime.getText())) {
                    getRelevantParam("minParkDayAlert");
                    price2 = String.valueOf(commonPrice + increasePrice - servePrice);
                    days = String.valueOf(totalDay);
                    dingjin = servePrice;
                    if (switch1.isChecked()) {
                        if (dingjin <= money) {
                            prePay_String = "0";
                            cost = dingjin;
                        } else {
                            prePay = dingjin - money;
                            cost = money;
                            prePay_String = Integer.toString(prePay);
                        }
                    } else {
                        prePay = dingjin;
                        cost = 0;
                        prePay_String = Integer.toString(prePay);
                    }
                    cost_String = Integer.toString(cost);
                    dingMoney.setText("首付款：¥" + prePay_String);
                    tishi.setText("提示：");
                }
            }
        });

        // Unlike the indoor handler, only the request and price2 sit inside the check; the split
        // and the labels below always run, and days is not updated here.
        area_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!"".equals(tvChooseEndTime.getText())) {
                    getRelevantParam("minParkDayAlert");
                    price2 = String.valueOf(commonPrice + increasePrice - servePrice);
                }
                dingjin = servePrice;
                if (switch1.isChecked()) {
                    if (dingjin <= money) {
                        prePay_String = "0";
                        cost = dingjin;
                    } else {
                        prePay = dingjin - money;
                        cost = money;
                        prePay_String = Integer.toString(prePay);
                    }
                } else {
                    prePay = dingjin;
                    cost = 0;
                    prePay_String = Integer.toString(prePay);
                }
                cost_String = Integer.toString(cost);
                dingMoney.setText("首付款：¥" + prePay_String);
                tishi.setText("提示：");
            }
        });

        // The price request carries no valet parameter, so the reply returns the same figures; its
        // myHandler1 run then redraws the fee label and tip for the new valet choice. No alert tag
        // is sent, so the minimum-stay dialog is not re-checked.
        daibo_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!"".equals(tvChooseEndTime.getText())) {
                    getRelevantParam("");
                    price2 = String.valueOf(commonPrice + increasePrice - servePrice);
                    days = String.valueOf(totalDay);
                    dingjin = servePrice;
                    if (switch1.isChecked()) {
                        if (dingjin <= money) {
                            prePay_String = "0";
                            cost = dingjin;
                        } else {
                            prePay = dingjin - money;
                            cost = money;
                            prePay_String = Integer.toString(prePay);
                        }
                    } else {
                        prePay = dingjin;
                        cost = 0;
                        prePay_String = Integer.toString(prePay);
                    }
                    cost_String = Integer.toString(cost);
                    dingMoney.setText("首付款：¥" + prePay_String);
                    tishi.setText("提示：");
                }
            }
        });

        // Same steps as daibo_yes; after the reply, myHandler1 takes its daibo_no branch and shows
        // the full fee with the valet tip hidden.
        daibo_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!"".equals(tvChooseEndTime.getText())) {
                    getRelevantParam("");
                    price2 = String.valueOf(commonPrice + increasePrice - servePrice);
                    days = String.valueOf(totalDay);
                    dingjin = servePrice;
                    if (switch1.isChecked()) {
                        if (dingjin <= money) {
                            prePay_String = "0";
                            cost = dingjin;
                        } else {
                            prePay = dingjin - money;
                            cost = money;
                            prePay_String = Integer.toString(prePay);
                        }
                    } else {
                        prePay = dingjin;
                        cost = 0;
                        prePay_String = Integer.toString(prePay);
                    }
                    cost_String = Integer.toString(cost);
                    dingMoney.setText("首付款：¥" + prePay_String);
                    tishi.setText("提示：");
                }
            }

        });


        tv_head_title.setText("立即预定");
        image_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        car_id_input = findViewById(R.id.car_id_input);
        // Tapping the plate goes through onClick, which opens ChooseCarNumActivity with request
        // code 222.
        car_id_input.setOnClickListener(this);

        tvChooseStartTime = findViewById(R.id.tv_choose_start_time);
        tvChooseStartTime.setOnClickListener(this);
        // Both labels start from the field defaults, 30 minutes after construction and 3 days
        // after that. These setText calls come before the TextWatchers are added below, so they
        // send no price request.
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm");
        String timeStr = format.format(new Date(tvChooseStartTimeMillis));
        tvChooseStartTime.setText(timeStr);
        tvChooseEndTime = findViewById(R.id.tv_choose_end_time);
        tvChooseEndTime.setOnClickListener(this);
        timeStr = format.format(new Date(tvChooseEndTimeMillis));
        tvChooseEndTime.setText(timeStr);


        et_parkOrderRemark = findViewById(R.id.parkOrderRemark);
        pay_confirm = findViewById(R.id.ding_buy);
        pay_confirm.setOnClickListener(this);
        insideOrOutside = findViewById(R.id.insideOrOutside);
        isdaibo = findViewById(R.id.isdaibo);

        et_parkOrderRemark.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    // Cuts the remark to 10 characters. The setText here re-enters this watcher,
                    // but the text then has length 10 and the branch does not run again, so there
                    // is no loop; setSelection(10) puts the cursor back at the end.
                    if(editable != null && editable.length() > 10) {
                        ToastUtil.showMessage(ParkOrderActivity.this, "备注不能超过10个字");
                        et_parkOrderRemark.setText(editable.subSequence(0, 10));
                        et_parkOrderRemark.setSelection(10);
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });


        AddSubUtils add_sub = findViewById(R.id.add_sub);
        // Only value changes are used to update peopleNum; the three warning callbacks are left
        // empty, so reaching a limit shows nothing.
        add_sub// paramBuyMax：每次最大购买数量 paramInventory：库存数量  paramCurrentNumber：最开始展示数量  paramStep：加几 paramBuyMin：每次最小购买数量
                    .setBuyMax(5).setInventory(5).setCurrentNumber(1).setStep(1).setBuyMin(1)
                .setOnChangeValueListener(new AddSubUtils.OnChangeValueListener() {//监听值的变化
                    @Override
                    public void onChangeValue(int value, int position) {
                        peopleNum = String.valueOf(value);
                    }
                })//监听对外报警
                .setOnWarnListener(new AddSubUtils.OnWarnListener() {
                    @Override
                    public void onWarningForInventory(int pos) {
                    }

                    @Override
                    public void onWarningForBuyMax(int pos) {
                    }

                    @Override
                    public void onWarningForBuyMin(int pos) {
                    }
                });

        // Fires after a start date is picked in onClick, which stores tvChooseStartTimeMillis
        // before calling setText, so the request sent here already carries the new start.
        tvChooseStartTime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(!"".equals(tvChooseEndTime.getText())) {
                    getRelevantParam("minParkDayAlert");
                    price2 = String.valueOf(commonPrice + increasePrice - servePrice);
                    days = String.valueOf(totalDay);
                    dingjin = servePrice;
                    if (switch1.isChecked()) {
                        if (dingjin <= money) {
                            prePay_String = "0";
                            cost = dingjin;
                        } else {
                            prePay = dingjin - money;
                            cost = money;
                            prePay_String = Integer.toString(prePay);
                        }
                    } else {
                        prePay = dingjin;
                        cost = 0;
                        prePay_String = Integer.toString(prePay);
                    }
                    cost_String = Integer.toString(cost);
                    dingMoney.setText("首付款：¥" + prePay_String);
                    tishi.setText("提示：");
                }
            }
        });

        tvChooseEndTime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Unlike the start watcher this one has no guard, so every end-time change
                // requests new prices with the minimum-stay alert.
                getRelevantParam("minParkDayAlert");
                price2 = String.valueOf(commonPrice + increasePrice - servePrice);
                days = String.valueOf(totalDay);
                dingjin = servePrice;
                if (switch1.isChecked()) {
                    if (dingjin <= money) {
                        prePay_String = "0";
                        cost = dingjin;
                    } else {
                        prePay = dingjin - money;
                        cost = money;
                        prePay_String = Integer.toString(prePay);
                    }
                } else {
                    prePay = dingjin;
                    cost = 0;
                    prePay_String = Integer.toString(prePay);
                }
                cost_String = Integer.toString(cost);
                dingMoney.setText("首付款：¥" + prePay_String);
                tishi.setText("提示：");
            }

        });



        //获取用户默认车牌号信息并显示
        doSetDefaultCarNumber();

        //获取最少起停天数
        Bundle bundle = getIntent().getExtras();
        // Counts the leading table entries equal to the first one, starting at 1. For
        // ["30","30","30","40",…] indexes 1 and 2 match and index 3 stops the loop, giving 3. The
        // first entry must exist, since it is read before the loop.
        minParkDaysInside = 1;
        if(bundle.containsKey("insidePrice")) {
            String[] insidePrices = bundle.getStringArray("insidePrice");
            String yi = insidePrices[0];
            for(int i = 1; i < insidePrices.length; i++) {
                if(insidePrices[i].equalsIgnoreCase(yi)) {
                    minParkDaysInside += 1;
                }else {
                    break;
                }
            }
        }
        // The same count for the outdoor table, with the comparison written the other way round;
        // an absent key keeps the minimum at 1.
        minParkDaysOutSide = 1;
        if(bundle.containsKey("outsidePrice")) {
            String[] outsidePrices = bundle.getStringArray("outsidePrice");
            String yi = outsidePrices[0];
            for(int i = 1; i < outsidePrices.length; i++) {
                if(yi.equalsIgnoreCase(outsidePrices[i])) {
                    minParkDaysOutSide += 1;
                }else {
                    break;
                }
            }
        }

        // Created up front so that showDialog1 and showDialog6 can test isShowing on it.
        dialogForMinParkDay = new AlertDialog.Builder(this).create();

        // 该车场要求付款完成后再进场
        if("GT122714512130344959".equalsIgnoreCase(getIntent().getStringExtra("parkNumber"))) {
            // Posted through myTipDiaHandlerCommon, which skips the dialog if the activity is
            // already closing; it has no duplicate guard.
            Message msg = new Message();
            msg.obj = "请付款完成后再进场，否则无法享受优惠";
            myTipDiaHandlerCommon.sendMessage(msg);
        }

    }

    /**
     * Derives a price from the Intent's tables rather than the server. With type "0" the span
     * rounds up to whole 24-hour blocks, so 50 hours gives 2 + 1 = 3; otherwise it counts the
     * calendar days touched, so 23:00 on the 10th to 01:00 on the 12th gives 2 + 1 = 3. Days 1 to
     * 7 index the table, and longer stays add (days − 7) × the Gte8 rate to entry 6.
     */
    private String calcPrice() {
        long diff = tvChooseEndTimeMillis - tvChooseStartTimeMillis;
        long days = 0;
        if(type.equalsIgnoreCase("0")) {
            if(diff % (24 * 60 * 60 * 1000) == 0) {
                days = diff / (24 * 60 * 60 * 1000);
            }else {
                days = diff / (24 * 60 * 60 * 1000) + 1;
            }
        }else {
            // The calendar-day path needs java.time, available from API 26. Below that, days stays
            // 0, which lies outside 1 to 7 and takes the long-stay branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Instant instantStart = Instant.ofEpochMilli(tvChooseStartTimeMillis);
                Instant instantEnd = Instant.ofEpochMilli(tvChooseEndTimeMillis);
                LocalDateTime startT = LocalDateTime.ofInstant(instantStart, ZoneId.systemDefault());
                LocalDateTime endT = LocalDateTime.ofInstant(instantEnd, ZoneId.systemDefault());
                LocalDate start = LocalDate.of(startT.getYear(), startT.getMonth(), startT.getDayOfMonth());
                LocalDate end = LocalDate.of(endT.getYear(), endT.getMonth(), endT.getDayOfMonth());

                days = ChronoUnit.DAYS.between(start, end) + 1;

            }
        }
        String res = "";
        Bundle bundle = getIntent().getExtras();
        if (area_int.isChecked()) {
            String[] insidePrices = bundle.getStringArray("insidePrice");
            String indoorParkGte8 = bundle.getString("insidePriceGte8");
            if(days <= 7 && days >= 1) {
                // Short stays read the table only when it is present; otherwise res stays an empty
                // string.
                if(insidePrices != null) {
                    res = insidePrices[(int) days - 1];
                }
            }else {
                // Worked case for 10 days with entry 6 "70" and rate "8": 3 × 8 = 24, plus 70,
                // gives "94". Integer.valueOf and parseInt throw if either value is missing or not
                // a whole number.
                int after8Money = (int) ((days - 7) * Integer.valueOf(indoorParkGte8));
                int before8Money = Integer.parseInt(insidePrices[6]);
                res = String.valueOf(before8Money + after8Money);
            }
        } else {
            String[] outsidePrices = bundle.getStringArray("outsidePrice");
            String outdoorParkGte8 = bundle.getString("outsidePriceGte8");
            if (days <= 7 && days >= 1) {
                if(outsidePrices != null) {
                    res = outsidePrices[(int) days - 1];
                }
            } else {
                int after8Money = (int) ((days - 7) * Integer.valueOf(outdoorParkGte8));
                int before8Money = Integer.parseInt(outsidePrices[6]);
                res = String.valueOf(before8Money + after8Money);
            }

        }
        return res;
    }

    /**
     * Check whether the network is available.
     */
    public static boolean isNetSystemUsable(Context context) {
        // Below API 23 the check is skipped and false is returned. Otherwise the result is true
        // only when the active network reports the INTERNET capability.
        boolean isNetUsable = false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkCapabilities networkCapabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
            if (networkCapabilities != null) {
                isNetUsable = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            }
        }
        return isNetUsable;
    }

    /**
     * Uses the same day-count rules as calcPrice and returns them as text, so 50 hours with type
     * "0" gives "3". With any other type below API 26 it gives "0".
     */
    private String calcDays() {
        long diff = tvChooseEndTimeMillis - tvChooseStartTimeMillis;
        long days = 0;
        if(type.equalsIgnoreCase("0")) {
            if(diff % (24 * 60 * 60 * 1000) == 0) {
                days = diff / (24 * 60 * 60 * 1000);
            }else {
                days = diff / (24 * 60 * 60 * 1000) + 1;
            }
        }else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Instant instantStart = Instant.ofEpochMilli(tvChooseStartTimeMillis);
                Instant instantEnd = Instant.ofEpochMilli(tvChooseEndTimeMillis);
                LocalDateTime startT = LocalDateTime.ofInstant(instantStart, ZoneId.systemDefault());
                LocalDateTime endT = LocalDateTime.ofInstant(instantEnd, ZoneId.systemDefault());
                LocalDate start = LocalDate.of(startT.getYear(), startT.getMonth(), startT.getDayOfMonth());
                LocalDate end = LocalDate.of(endT.getYear(), endT.getMonth(), endT.getDayOfMonth());

                days = ChronoUnit.DAYS.between(start, end) + 1;

            }
        }
        return String.valueOf(days);
    }

    /**
     * Prices from the stored Parameter rather than the park tables. Up to beforeDay days cost
     * beforePrice flat, and each later day adds increasePrice: with beforeDay 3, beforePrice 60
     * and increase 15, five days give 60 + 2 × 15 = 90. The local increasePrice shadows the field.
     */
    private String calcPrice1(){
        long diff = tvChooseEndTimeMillis - tvChooseStartTimeMillis;
        long days = 0;
        if (type.equalsIgnoreCase("0")) {
            if(diff % (24 * 60 * 60 * 1000) == 0) {
                days = diff / (24 * 60 * 60 * 1000);
            }else {
                days = diff / (24 * 60 * 60 * 1000) + 1;
            }
        }else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Instant instantStart = Instant.ofEpochMilli(tvChooseStartTimeMillis);
                Instant instantEnd = Instant.ofEpochMilli(tvChooseEndTimeMillis);
                LocalDateTime startT = LocalDateTime.ofInstant(instantStart, ZoneId.systemDefault());
                LocalDateTime endT = LocalDateTime.ofInstant(instantEnd, ZoneId.systemDefault());
                LocalDate start = LocalDate.of(startT.getYear(), startT.getMonth(), startT.getDayOfMonth());
                LocalDate end = LocalDate.of(endT.getYear(), endT.getMonth(), endT.getDayOfMonth());

                days = ChronoUnit.DAYS.between(start, end) + 1;

            }
        }
        String res;
        Bundle bundle = getIntent().getExtras();
        Parameter parameter = SharedPreUtil.getParameter(this);
        int beforeDay = Integer.parseInt(parameter.getBeforeDay());
        String beforePrice = parameter.getBeforePrice();
        int increasePrice = Integer.parseInt(parameter.getIncreasePrice());
        if(days <= beforeDay && days >= 1) {
            res = beforePrice;
        }else {
            int after8Money = (int) ((days - beforeDay) * increasePrice);
            int before8Money = Integer.parseInt(beforePrice);
            res =String.valueOf(before8Money + after8Money);
        }
        return res;
    }

    /*------------------日历设置-----------------*/

    Long defaultTime1;
    /**
     * Field initializers run in textual order when the activity is constructed. defaultTime1 is
     * null until this expression assigns it now + 30 minutes, and defaultTime2 is that plus 72
     * hours. The two long fields below copy them, so the default booking starts half an hour out
     * and lasts three days.
     */
    Long defaultTime2 = (defaultTime1 = System.currentTimeMillis() + 30 * 60 * 1000L) + 3 * 24 * 60 * 60 * 1000L;

    /**
     * tvChooseStartTimeMillis and tvChooseEndTimeMillis are the values every request sends; after
     * construction only the two date pickers in onClick change them.
     */
    private long tvChooseStartTimeMillis = defaultTime1;

    private long tvChooseEndTimeMillis = defaultTime2;

    private LinearLayout l_daibo;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, including after PayActivity or a chooser finishes,
        // so the balance and the first payment are fetched again.
        doGetAndSaveUserInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 222 with result 111 is the plate chooser. Result 101 is checked without a
        // request code and carries the coupon or null; myHandler1 then redraws the prices with it
        // applied.
        if(requestCode == 222 && resultCode == 111) {
            String name = data.getStringExtra("car_id");
            TextView car_id_input = findViewById(R.id.car_id_input);
            car_id_input.setText(name);
        }
        if(resultCode == 101) {
            Coupon choosedCoupon = (Coupon) data.getSerializableExtra("choosedCoupon");
            this.choosedCoupon = choosedCoupon;
            Message msg = new Message();
            myHandler1.sendMessage(msg);
            if(choosedCoupon != null) {
                // Only a coupon of type 无门槛 gets the red discount label, and a null coupon resets
                // it; a coupon of any other type leaves the label as it was.
                if(choosedCoupon.getType().equals("无门槛")) {
                    tv_choosed_coupon.setText("-￥" + choosedCoupon.getCouponNum());
                    tv_choosed_coupon.setTextColor(Color.RED);
                }
            }else {
                tv_choosed_coupon.setText("选择优惠券");
                tv_choosed_coupon.setTextColor(Color.BLACK);
            }
        }
    }

    /**
     * Main-thread redraw of the balance and first-payment labels, posted by doGetAndSaveUserInfo
     * after it sets money_string and prePay_String. Handlers built with no argument bind to the
     * Looper of the constructing thread, which is the main thread here, since fields initialise
     * when the activity is created.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            tv_balance.setText(money_string);
            dingMoney.setText("首付款：¥" + prePay_String);
        }
    };

    /**
     * Posted by boanfeiPark when the space check answers any code other than "1"; it opens the
     * normal order confirmation.
     */
    private Handler myHandler2 = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg){
            showDialog();
        }
    };

    /**
     * Posted by boanfeiPark when the space check answers code "1"; it shows the sold-out notice.
     */
    private Handler myHandler3 = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            showDialog6();
        }
    };

    /**
     * Central redraw after each getRelevantParam reply or coupon change. It applies the coupon,
     * switches servePrice to the full fee under the prepay rule and splits it against the saved
     * balance. It then updates the fee texts and starts the per-park plate checks. It runs on the
     * main thread after the reply has written its fields.
     */
    private Handler myHandler1 = new Handler() {
        public void handleMessage(Message msg) {
            day.setText(String.valueOf(totalDay));
            if(flag) {
                flag = false;
                judgeAlertMinParkDays();
            }

            // Subtracts from the commonPrice field itself; each price reply overwrites that field
            // with the server value, and the discount is taken from whatever value it holds at
            // this point. A coupon number that is not a whole number makes parseInt throw.
            if(choosedCoupon != null) {
                int couponNum = Integer.parseInt(choosedCoupon.getCouponNum());
                commonPrice -= couponNum;
            }
            // When ratio is "1" and rule is "3" the whole fee is paid up front. With commonPrice
            // 100 and increasePrice 20, servePrice becomes 120, and the remainder in the text
            // below is 0. Both extras must be present, as equalsIgnoreCase is called on them.
            if(getIntent().getStringExtra("ratio").equalsIgnoreCase("1") && getIntent().getStringExtra("rule").equalsIgnoreCase("3")) {
                servePrice = commonPrice + increasePrice;
            }

            dingjin = servePrice;

            // The balance is read again from SharedPreUtil, so it reflects what
            // doGetAndSaveUserInfo last saved; this local user is also the one passed to
            // guangzhouCheck.
            User user = SharedPreUtil.getUserInfo(ParkOrderActivity.this);
            String money_string = user.getMoney();
            money = Integer.parseInt(money_string);
            // With valet, the fee label leaves out the valet charge and daibo_tip shows that
            // charge with the total. A total of 120 and daiBochePrice "40" give "天费用:80元" and a
            // total line of 120. daiBochePrice must parse as a whole number.
            if (daibo_yes.isChecked()) {
                yuji.setVisibility(View.VISIBLE);
                day.setVisibility(View.VISIBLE);
                daibo_tip.setVisibility(View.VISIBLE);
                tv_money.setTextColor(Color.BLACK);
                daibo_tip.setText("收取代泊服务费" + getIntent().getExtras().getString("daiBochePrice")
                        + "元,总计费用" + String.valueOf(commonPrice + increasePrice) + "元");
                // The label wording follows the billing mode: 天费用 for type "0" and 个自然日费用
                // otherwise. Both use the ASCII colon that changeTvMoneyColorAndSize looks for.
                if (type.equals("0")) {
                    tv_money.setText("天费用:" + String.valueOf(commonPrice + increasePrice - Integer.parseInt(getIntent().getExtras().getString("daiBochePrice"))) + "元");
                    changeTvMoneyColorAndSize(tv_money);
                }else {
                    tv_money.setText("个自然日费用:" + String.valueOf(commonPrice + increasePrice - Integer.parseInt(getIntent().getExtras().getString("daiBochePrice"))) + "元");
                    changeTvMoneyColorAndSize(tv_money);
                }
                if(getIntent().getStringExtra("ratio").equalsIgnoreCase("1") && getIntent().getStringExtra("rule").equalsIgnoreCase("3")) {
                    text.setText("普通用户需支付停车费" + String.valueOf(servePrice) + "元\n尾款" + String.valueOf((commonPrice + increasePrice) - servePrice) + "元取车时付清\n\n预订成功后，在订单页有车场联系电话和一键导航功能");
                }else {
                    text.setText("普通用户需支付定金" + String.valueOf(servePrice) + "元\n尾款" + String.valueOf((commonPrice + increasePrice) - servePrice) + "元取车时付清\n\n预订成功后，在订单页有车场联系电话和一键导航功能");
                }
            }
            else if (daibo_no.isChecked()) {
                yuji.setVisibility(View.VISIBLE);
                day.setVisibility(View.VISIBLE);
                daibo_tip.setVisibility(View.GONE);
                if (type.equals("0")) {
                    tv_money.setText("天费用:" + String.valueOf(commonPrice + increasePrice) + "元");
                    changeTvMoneyColorAndSize(tv_money);
                }else {
                    tv_money.setText("个自然日费用:" + String.valueOf(commonPrice + increasePrice) + "元");
                    changeTvMoneyColorAndSize(tv_money);
                }
                tv_money.setTextColor(Color.BLACK);
                if(getIntent().getStringExtra("ratio").equalsIgnoreCase("1") && getIntent().getStringExtra("rule").equalsIgnoreCase("3")) {
                    text.setText("普通用户需支付停车费" + String.valueOf(servePrice) + "元\n尾款" + String.valueOf((commonPrice + increasePrice) - servePrice) + "元取车时付清\n\n预订成功后，在订单页有车场联系电话和一键导航功能");
                }else {
                    text.setText("普通用户需支付定金" + String.valueOf(servePrice) + "元\n尾款" + String.valueOf((commonPrice + increasePrice) - servePrice) + "元取车时付清\n\n预订成功后，在订单页有车场联系电话和一键导航功能");
                }
            }else {
                // Neither option is checked, so the day and tip views are hidden and the fee label
                // asks for a valet choice in red; onClick also blocks ordering in this state.
                yuji.setVisibility(View.GONE);
                day.setVisibility(View.GONE);
                daibo_tip.setVisibility(View.GONE);
                tv_money.setText("请先选择是否需要代泊服务");
                tv_money.setTextColor(Color.RED);
                text.setText("");
            }
            // The same balance split as the listeners, using the dingjin just set, drawn into
            // dingMoney at once.
            if(switch1.isChecked()) {
                if (dingjin <= money) {
                    prePay_String = "0";
                    cost = dingjin;
                }else {
                    prePay = dingjin - money ;
                    cost = money;
                    prePay_String = Integer.toString(prePay);
                }
            }else {
                prePay = dingjin;
                cost = 0;
                prePay_String = Integer.toString(prePay);
            }
            cost_String = Integer.toString(cost);
            dingMoney.setText("首付款：¥" + prePay_String);

            if("GT122714512130344959".equalsIgnoreCase(getIntent().getStringExtra("parkNumber"))) {

                // 机场车场airun
                String appid = "YOUR_AIRUN_APPID";
                String park_code = "YOUR_AIRUN_PARK_CODE";
                long timestamp = System.currentTimeMillis() / 1000;
                String vpl_number = car_id_input.getText().toString();
                String airun_app_secrect = "YOUR_AIRUN_APP_SECRET";
                String cont = "appid=" + appid + "&park_code=" + park_code + "&timestamp=" + timestamp + "&vpl_number=" + vpl_number + airun_app_secrect;
                String sign = md5(cont);

                System.out.println("airun签名后：" + sign);

                airunCheckChepai(appid, park_code, timestamp, vpl_number, sign);
            }
            // For these two park numbers the backend is asked whether the plate already has an
            // unfinished order; the answer sets GUANGZHOUGUANFANGCHECHANG_ORDER_FLAG, which
            // onClick reads before opening the confirmation.
            if("JC061215435224473878".equalsIgnoreCase(getIntent().getStringExtra("parkNumber")) || "JC061216465869465031".equalsIgnoreCase(getIntent().getStringExtra("parkNumber"))) {

                System.out.println("guangzhouguanfangchechang:");

                guangzhouCheck(user.getUseruniqueid(), getIntent().getStringExtra("parkNumber"), car_id_input.getText().toString());
            }
        }
    };

    private Handler startShowProgressHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Shows the mask and spinner and disables the buy button so a second order cannot
            // start while a request runs; endShowProgressHandler undoes all three.
            newProgressBar.setVisibility(View.VISIBLE);
            lvCircularRing.startAnim();
            // 点击不能穿透到下层
            pay_confirm.setEnabled(false);
        }
    };

    private Handler endShowProgressHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            newProgressBar.setVisibility(View.GONE);
            lvCircularRing.stopAnim();
            pay_confirm.setEnabled(true);
        }
    };

    /**
     * Lets OkHttp callbacks show a toast, which needs the main thread; showMessageHandlerUser
     * wraps the text in a Message for it.
     */
    private Handler showMessageHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            String message = (String) msg.obj;
            ToastUtil.showMessage(ParkOrderActivity.this, message);
        }
    };

    /**
     * Posted right after myHandler1 when a request was tagged minParkDayAlert. Both messages go to
     * the main queue in that order, so totalDay is already drawn when this check runs.
     */
    private Handler minParkDayAlertHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            judgeAlertMinParkDays();
        }
    };

    private Handler myTipDiaHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            String content = (String) msg.obj;
            // Drops the message if the activity is finishing or destroyed, so no dialog opens on a
            // closing activity; myTipDialog then applies its own duplicate guard.
            if(ParkOrderActivity.this.isFinishing() || ParkOrderActivity.this.isDestroyed()) {
                return;
            }
            myTipDialog(content);
        }
    };

    private Handler myTipDiaHandlerCommon = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            String content = (String) msg.obj;
            // The same lifecycle check, leading to myTipDialogCommon, which opens a new dialog on
            // every call.
            if(ParkOrderActivity.this.isFinishing() || ParkOrderActivity.this.isDestroyed()) {
                return;
            }
            myTipDialogCommon(content);
        }
    };


    /**
     * Chooses the plate shown in car_id_input and stores it in the static Constants.CAR_ID. A
     * saved default other than 未知 wins. Otherwise the user's carNumber list is scanned from its
     * last entry back, and the first entry that CarNumUtil.checkCarNum accepts is used. If neither
     * yields a plate, CAR_ID keeps the value it already held.
     */
    private void doSetDefaultCarNumber() {
        if(car_id_input == null) {
            car_id_input = findViewById(R.id.car_id_input);
        }
        if(user == null) {
            user = SharedPreUtil.getUserInfo(ParkOrderActivity.this);
        }
        SystemSet systemSet = SharedPreUtil.getSysSet(ParkOrderActivity.this);
        // This local user shadows the field filled just above, and only the local is used below.
        User user = SharedPreUtil.getUserInfo(ParkOrderActivity.this);
        // The saved default counts unless it equals 未知, the value that the logout branches of
        // doGetAndSaveUserInfo store.
        if(!systemSet.getDefault_car_id().equalsIgnoreCase("未知") && systemSet.getDefault_car_id() != null) {
            Constants.CAR_ID = systemSet.getDefault_car_id();
        }else if(user != null){
            String carNumberList = user.getCarNumber();
            if(carNumberList != null && !"".equalsIgnoreCase(carNumberList)) {
                // split takes a regex, so the pipe is escaped; for "A|B|C" the entry C is tried
                // first.
                String[] carNumberSplits = carNumberList.split("\\|");
                String tem = "";
                for(int i = carNumberSplits.length - 1; i >= 0; i--) {
                    tem = carNumberSplits[i];
                    if(CarNumUtil.checkCarNum(tem)) {
                        Constants.CAR_ID = tem;
                        break;
                    }
                }
            }
        }
        // Runs on every path, so the field shows the earlier CAR_ID when nothing new was found.
        car_id_input.setText(Constants.CAR_ID);
    }

    private User user;
    /**
     * One click handler for four views, told apart by id; the ifs are separate, so each id reaches
     * only its own block.
     */
    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.ding_buy) {
            try{

                List<String> permissionList = new ArrayList<>();

                // POST_NOTIFICATIONS is asked for here, before the success notification in
                // showDialog5 can be needed; the request is not awaited, and the checks below run
                // in the same call whatever the user answers.
                if(ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(Manifest.permission.POST_NOTIFICATIONS);
                }

                if(!permissionList.isEmpty()) {
                    String[] permissions = permissionList.toArray(new String[permissionList.size()]);
                    //第一个参数是当前的一个对象，第二个参数是多权限，第三个参数是为本次的动态请求去定义一个唯一的标识.在 activity 中要去重写实现权限回调。
                    ActivityCompat.requestPermissions(this, permissions, 1);
                }


                // The checks run in this order, and the first failure shows a toast and stops:
                // plate, start, end, a positive day count from the server, a valet choice, no full
                // period, then the open switch of the checked area. The switch extras must be
                // present.
                if(car_id_input.getText().length() == 0) {
                    showMessage("请填写车牌号");
                }
                else if(tvChooseStartTime.getText().length() == 0) {
                    showMessage("请填写预计停车时间");
                }
                else if(tvChooseEndTime.getText().length() == 0) {
                    showMessage("请填写预计取车时间");
                }
                else if(totalDay <= 0) {
                    showMessage("停取车时间选择有误");
                }
                else if(!daibo_no.isChecked() && !daibo_yes.isChecked()) {
                    showMessage("请选择是否需要代泊服务");
                }
                else if(accept_order_state != null && accept_order_state.equalsIgnoreCase("fail")) {
                    showMessage("包含车位已满时间段,请选择其他停车场或者时间段");
                }
                else if(area_int.isChecked() && !getIntent().getStringExtra("insideSwitch").equalsIgnoreCase("1")) {
                    showMessage("该车场室内车位已售罄");
                }
                else if(area_out.isChecked() && !getIntent().getStringExtra("outsideSwitch").equalsIgnoreCase("1")) {
                    showMessage("该车场室外车位已售罄");
                }
                else {
                    // With valid input, parkSource "1" first asks boanfeiPark for free spaces, and
                    // its reply opens the confirmation or the sold-out notice. The park number
                    // checked in myHandler1 is blocked while airun_yuyue_flag is 1. The two parks
                    // sent to guangzhouCheck continue only while its flag is true, and every other
                    // park goes straight to showDialog.
                    if (getIntent().getStringExtra("parkSource").equalsIgnoreCase("1")) {
                        boanfeiPark();
                    }else if("GT122714512130344959".equalsIgnoreCase(getIntent().getStringExtra("parkNumber")) && airun_yuyue_flag == 1) {
                        Message msg = new Message();
                        msg.obj = "请驶出车场, 然后才可以下单";
                        myTipDiaHandler.sendMessage(msg);
                    }
                    else if(!("JC061215435224473878".equalsIgnoreCase(getIntent().getStringExtra("parkNumber")) || "JC061216465869465031".equalsIgnoreCase(getIntent().getStringExtra("parkNumber")))
                            || GUANGZHOUGUANFANGCHECHANG_ORDER_FLAG) {
                        showDialog();
                    }else {
                        Message msg = new Message();
                        msg.obj = "车辆存在未结束订单，无法下单";
                        myTipDiaHandler.sendMessage(msg);
                    }
                }

            }catch (Exception e) {
                // A missing extra or view anywhere in the buy path ends up here; the trace is
                // printed and the tap does nothing more.
                e.printStackTrace();
            }
        }

        if (view.getId() == R.id.car_id_input) {
            // The current plate goes along, and the choice returns to onActivityResult with result
            // code 111.
            Intent i = new Intent(ParkOrderActivity.this, ChooseCarNumActivity.class);
            i.putExtra("tvHeadTitle", "添加车牌号");
            i.putExtra("defaultCarNum", car_id_input.getText().toString().trim());
            startActivityForResult(i, 222);
        }

        if(view.getId() == R.id.tv_choose_start_time) {
            // The start can lie between 30 minutes from now and 60 days ahead, since 3 days × 20
            // is 60. The chosen millis are stored before setText, because setText fires the start
            // TextWatcher, which sends them in a new price request.
            new CardDatePickerDialog.Builder(this)
                    .setTitle("预计停车时间")
                    // 年、月、日、时、分
                    .setDisplayType(Arrays.asList(0, 1, 2, 3, 4))
                    .setDefaultTime(tvChooseStartTimeMillis)
                    .setMinTime(System.currentTimeMillis() + 30 * 60 * 1000)
                    .setMaxTime(System.currentTimeMillis() + 3 * 24 * 60 * 60 * 1000L * 20)
                    .setWrapSelectorWheel(true)
                    .showBackNow(false)
                    .setOnChoose("确定", new Function1<Long, Unit>() {
                        @Override
                        public Unit invoke(Long aLong) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(aLong);
                            String dateStr = DateFormat.format("MM月dd日 HH:mm", calendar).toString();
                            defaultTime1 = calendar.getTimeInMillis();
                            tvChooseStartTimeMillis = defaultTime1;
                            tvChooseStartTime.setText(dateStr);
                            return null;
                        }
                    })
                    .build()
                    .show();
        }

        if(view.getId() == R.id.tv_choose_end_time) {
            // These bounds are fixed when the picker opens, from the start time at that moment;
            // the end may lie up to 60 days after the start.
            new CardDatePickerDialog.Builder(this)
                    .setTitle("大致时间即可，可延期或提前取车")
                    // 年、月、日、时、分
                    .setDisplayType(Arrays.asList(0, 1, 2, 3, 4))
                    .setMinTime(tvChooseStartTimeMillis)
                    .setMaxTime(tvChooseStartTimeMillis + 3 * 24 * 60 * 60 * 1000L * 20)
                    .setDefaultTime(tvChooseEndTimeMillis)
                    .setWrapSelectorWheel(true)
                    .showBackNow(false)
                    .setOnChoose("确定", new Function1<Long, Unit>() {
                        @Override
                        public Unit invoke(Long aLong) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(aLong);
                            // Millis first, then text, for the same reason as the start picker:
                            // the end TextWatcher sends tvChooseEndTimeMillis with its request.
                            tvChooseEndTimeMillis = calendar.getTimeInMillis();
                            String dateStr = DateFormat.format("MM月dd日 HH:mm", calendar).toString();
                            tvChooseEndTime.setText(dateStr);
                            return null;
                        }
                    })
                    .build()
                    .show();
        }
    }


    /**
     * Shows the minimum-stay notice when the checked area's billed days fall below its minimum;
     * for example, 2 days against an indoor table whose first three entries match. showDialog1
     * returns if its dialog is already open.
     */
    private void judgeAlertMinParkDays() {
        if(area_int != null && area_int.isChecked() && totalDay < minParkDaysInside) {
            showDialog1();
        }
        if(area_out != null && area_out.isChecked() && totalDay < minParkDaysOutSide) {
            showDialog1();
        }
    }

    void showMessage(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }

    /*停车费提示框*/
    /**
     * 普通标题内容dialog
     */
    private void showDialog() {
        // Order confirmation. OK shows the progress mask and fetches prices once more, so payment
        // uses the latest figures. If prePay_String is then "0", the balance covers everything and
        // showDialog5 places the order; otherwise PayActivity opens with the amounts and order
        // details as extras.
        RelativeLayout testView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_style_6_2, null);//自定义样式
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));//设置window背景透明
        final WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The width of 300dp becomes pixels through the display density, so 900px at density 3.
        lp.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());//设置宽度
        dialog.getWindow().setAttributes(lp);
        // 任意按键都会关闭对话框
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                dialog.dismiss();
                // false marks the key as not consumed by this listener after the dialog has been
                // dismissed.
                return false;
            }
        });
        dialog.getWindow().setContentView(testView);
        TextView dialog_title = testView.findViewById(R.id.dialog_title);
        TextView dialog_msg = testView.findViewById(R.id.dialog_msg);
        final Button btnOK = testView.findViewById(R.id.dialog_ok);//确定按钮
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                try{
                    startShowProgressHandler.sendEmptyMessage(0);

                    // The reply posts myHandler1 before it calls onSuccess, which then posts
                    // endShowProgressHandler and a runnable to the same main queue. The redraw
                    // that sets prePay_String therefore runs before the runnable reads it.
                    getRelevantParamForQuedingzhifu("", new CallbackForQuedingzhifu() {
                        @Override
                        public void onSuccess(Response response) {
                            endShowProgressHandler.sendEmptyMessage(0);
                            ParkOrderActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // 支付首款为0弹框
                                    if (prePay_String.equals("0")){
                                        showDialog5();
                                    }else {
                                        String preTakeTime1 = tvChooseStartTime.getText().toString();
                                        String preTakeTime2 = tvChooseEndTime.getText().toString();
                                        User user1 = SharedPreUtil.getUserInfo(ParkOrderActivity.this);
                                        String parkNumber = getIntent().getStringExtra("parkNumber");
                                        String parkName = getIntent().getStringExtra("parkName");
                                        String parkTel = getIntent().getStringExtra("parkTel");
                                        // The area extra is the checked button's label text, as in
                                        // showDialog5.
                                        checkedButton = findViewById(insideOrOutside.getCheckedRadioButtonId());
                                        Intent intent = new Intent(ParkOrderActivity.this, PayActivity.class);
                                        intent.putExtra("parkNumber", parkNumber);
                                        intent.putExtra("useruniqueid", String.valueOf(user1.getUseruniqueid()));
                                        intent.putExtra("area", checkedButton.getText().toString());
                                        intent.putExtra("preParkTime", tvChooseStartTime.getText().toString());
                                        intent.putExtra("preTakeTime", tvChooseEndTime.getText().toString());
                                        intent.putExtra("price", String.valueOf(commonPrice + increasePrice));
                                        intent.putExtra("price1", String.valueOf(servePrice));
                                        intent.putExtra("cost_String", cost_String);
                                        intent.putExtra("prePay_String", prePay_String);
                                        Parameter parameter = SharedPreUtil.getParameter(ParkOrderActivity.this);
                                        intent.putExtra("serveTel", parameter.getServeTel());
                                        intent.putExtra("carNumber", car_id_input.getText().toString());
                                        intent.putExtra("parkName", parkName);

                                        intent.putExtra("increasePrice", String.valueOf(increasePrice));

                                        intent.putExtra("parkTel", parkTel);
                                        intent.putExtra("totalDay", String.valueOf(totalDay));
                                        intent.putExtra("parkLocation", getIntent().getStringExtra("parkLocation"));
                                        intent.putExtra("airportLocation", getIntent().getStringExtra("airportLocation"));
                                        intent.putExtra("ParkTimeStamp", String.valueOf(tvChooseStartTimeMillis));
                                        intent.putExtra("TakeTimeStamp", String.valueOf(tvChooseEndTimeMillis));
                                        intent.putExtra("peopleNum", peopleNum);
                                        intent.putExtra("remark", et_parkOrderRemark.getText().toString());
                                        // isDaibo codes: "2" when the park offers no valet, "1"
                                        // when valet is chosen and "0" when it is declined;
                                        // showDialog5 sends the same codes.
                                        if(getIntent().getExtras().getString("supportDaiBoche") == null || getIntent().getExtras().getString("supportDaiBoche").equalsIgnoreCase("0")) {
                                            intent.putExtra("isDaibo", "2");
                                        }else {
                                            if (daibo_yes.isChecked()) {
                                                intent.putExtra("isDaibo", "1");
                                            } else {
                                                intent.putExtra("isDaibo", "0");
                                            }
                                        }
                                        // The coupon id is attached once, and the selection and
                                        // label are reset, so returning to this screen starts
                                        // without a coupon.
                                        if(choosedCoupon != null) {
                                            intent.putExtra("couponUniqueid", choosedCoupon.getCouponUniqueId());
                                            choosedCoupon = null;
                                            tv_choosed_coupon.setText("选择优惠券");
                                            tv_choosed_coupon.setTextColor(Color.BLACK);
                                        }
                                        startActivity(intent);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailure(Exception e) {
                            endShowProgressHandler.sendEmptyMessage(0);
                        }
                    });

                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        Button btnCancel = testView.findViewById(R.id.dialog_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog_title.setText("重要提示");
        // The notice follows the same prepay rule as myHandler1; in the full-prepay text the word
        // 违约金 is coloured, and the index check leaves the text plain if it is absent.
        if(getIntent().getStringExtra("ratio").equalsIgnoreCase("1") && getIntent().getStringExtra("rule").equalsIgnoreCase("3")) {
            String text = "预订入场时间之前取消，所有费用24小时内原路退回！\n预订入场时间后取消，由于车场保留车位无法销售，需支付一天停车费作为违约金，剩余费用将在24小时内原路退回！！";
            SpannableString msp = new SpannableString(text);
            int index = text.indexOf("违约金");
            int length = "违约金".length();
            if (index != -1) {
                ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#FC631D"));
                msp.setSpan(redSpan, index, index + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            dialog_msg.setText(msp);
        }else {
            dialog_msg.setText("预订入场时间前取消，定金退至余额，可下单不能提现！\n" +
                    "预订入场时间后取消，定金不退，未入场尾款不必再付！");

            // 123dp times the density, 369px at density 3, moves the shorter deposit notice down,
            // and setTextSize(15) uses sp units.
            int paddingTop = (int) (123 * getResources().getDisplayMetrics().density); // 将dp转换为像素
            dialog_msg.setPadding(dialog_msg.getPaddingLeft(), paddingTop, dialog_msg.getPaddingRight(), dialog_msg.getPaddingBottom());

            dialog_msg.setTextSize(15);
        }
        btnOK.setText("考虑好了");
        btnCancel.setText("我再想想");

    }

    /**
     * Posts the text to showMessageHandler so callers on OkHttp threads can show a toast.
     */
    private void showMessageHandlerUser(String msg) {
        Message message = new Message();
        message.obj = msg;
        showMessageHandler.sendMessage(message);
    }

    /**
     * Refreshes the user from the server by id. A reply without a user object, or with a state
     * other than "unlocked", logs the user out. Otherwise the user is saved, and on the main
     * thread the balance, prices and first payment are recomputed and myHandler draws them.
     */
    private void doGetAndSaveUserInfo() {
        OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
        user = SharedPreUtil.getUserInfo(ParkOrderActivity.this);
        okHttpUtil.setUrl(Constants.BASE_URL + "/getUserByUseruniqueid/" + user.getUseruniqueid());
        Request request = okHttpUtil.createGET();
        OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("okhttp:", "onFailure: " + e.getMessage());
                showMessageHandlerUser("网络开小差了，请稍后再试");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    // body().string() reads the whole body once, and it cannot be read again from
                    // this response.
                    String result = response.body().string();
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    JSONObject temp = jsonObject.getJSONObject("user");
                    if(temp == null) {
                        try {
                            // 把用户的登录信息设置为未登录，并返回主页
                            Constants.if_login = false;
                            // Logout resets the login flags, stores 未知 as the default plate,
                            // clears CAR_ID, saves the settings, opens MainActivity and shows a
                            // toast; the locked-state branch below repeats the same steps.
                            Constants.mandatory_notification = true;
                            SystemSet systemSet = SharedPreUtil.getSysSet(ParkOrderActivity.this);
                            systemSet.setRegisted(false);
                            systemSet.setDefault_car_id("未知");
                            Constants.CAR_ID = "";
                            SharedPreUtil.saveSysSet(ParkOrderActivity.this, systemSet);
                            Intent intent = new Intent(ParkOrderActivity.this, MainActivity.class);
                            startActivity(intent);
                            showMessageHandlerUser("用户状态异常，请重新登录");
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                    if(temp != null) {
                        User user = temp.toJavaObject(User.class);
                        try {
                            // A missing state also leads to logout, since equalsIgnoreCase with
                            // null is false.
                            if(!"unlocked".equalsIgnoreCase(user.getState())) {
                                // 把用户的登录信息设置为未登录，并返回主页
                                Constants.if_login = false;
                                Constants.mandatory_notification = true;
                                SystemSet systemSet = SharedPreUtil.getSysSet(ParkOrderActivity.this);
                                systemSet.setRegisted(false);
                                systemSet.setDefault_car_id("未知");
                                Constants.CAR_ID = "";
                                SharedPreUtil.saveSysSet(ParkOrderActivity.this, systemSet);
                                Intent intent = new Intent(ParkOrderActivity.this, MainActivity.class);
                                startActivity(intent);
                                showMessageHandlerUser("用户状态异常，请重新登录");
                                return;
                            }
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Saved first and then read back, so the money shown comes from the stored
                        // copy.
                        SharedPreUtil.saveUserInfo(ParkOrderActivity.this, user);
                        User user1 = SharedPreUtil.getUserInfo(ParkOrderActivity.this);
                        // Fields and views are updated on the main thread; the getRelevantParam
                        // call below later posts myHandler1, which redoes this split with the
                        // fresh servePrice.
                        ParkOrderActivity.this.runOnUiThread(() -> {
                            money_string = user1.getMoney();
                            money = Integer.parseInt(money_string);

                            // 显示首付款
                            getRelevantParam("");
                            dingjin = servePrice;

                            // 是否使用余额
                            if(switch1.isChecked()) {
                                if (dingjin <= money) {
                                    prePay_String = "0";
                                    cost = dingjin;
                                } else {
                                    prePay = dingjin - money;
                                    cost = money;
                                    prePay_String = Integer.toString(prePay);
                                }
                            }else {
                                prePay = dingjin;
                                cost = 0;
                                prePay_String = Integer.toString(prePay);
                            }
                            cost_String = Integer.toString(cost);

                            Message message = new Message();
                            myHandler.sendMessage(message);
                        });
                    }
                }else {
                    response.close();
                    showMessageHandlerUser("网络开小差了，请稍后再试");
                }
            }
        });
    }

    /**
     * Sends the park number, start and end millis and area "1" for indoor or "0" otherwise. The
     * reply on an OkHttp thread overwrites totalDay, commonPrice, servePrice, increasePrice and
     * accept_order_state, then posts myHandler1. With param "minParkDayAlert" it also posts
     * minParkDayAlertHandler. Network failures only show a toast.
     */
    private void getRelevantParam(String param) {
        OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
        String area = "";
        if (area_int.isChecked()) {
            area = "1";
        }else {
            area = "0";
        }
        okHttpUtil.setUrl(Constants.BASE_URL + "/getRelevantParam");
        okHttpUtil.addParam("parkNumber", getIntent().getStringExtra("parkNumber"));
        okHttpUtil.addParam("startTimestamp", String.valueOf(tvChooseStartTimeMillis));
        okHttpUtil.addParam("endTimestamp", String.valueOf(tvChooseEndTimeMillis));
        okHttpUtil.addParam("area", area);
        okHttpUtil.addParam("checkDate", "sure");
        Request request = okHttpUtil.createPOSTMethod3();
        OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("okhttp:", "onFailure: " + e.getMessage());
                showMessageHandlerUser("网络开小差了，请稍后再试");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                JSONObject jo = JSONObject.parseObject(result);
                // getInteger returns an Integer; a missing key gives null, and assigning that to
                // these int fields throws NullPointerException.
                totalDay = jo.getInteger("totalDay");
                commonPrice = jo.getInteger("commonPrice");
                servePrice = jo.getInteger("servePrice");
                increasePrice = jo.getInteger("increasePrice");
                accept_order_state = jo.getString("accept_order_state");
                Message message = new Message();
                myHandler1.sendMessage(message);
                if("minParkDayAlert".equalsIgnoreCase(param)) {
                    minParkDayAlertHandler.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * Lets showDialog continue after the confirm-time price reply; onSuccess receives a response
     * whose body has already been read, and both methods run on the OkHttp thread.
     */
    interface CallbackForQuedingzhifu {
        public void onSuccess(Response response);
        public void onFailure(Exception e);
    }

    /**
     * The same request and field updates as getRelevantParam, plus the callback. onFailure follows
     * the network-error toast, and onSuccess follows the posting of myHandler1.
     */
    private void getRelevantParamForQuedingzhifu(String param, CallbackForQuedingzhifu callbackForQuedingzhifu) {
        OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
        String area = "";
        if (area_int.isChecked()) {
            area = "1";
        }else {
            area = "0";
        }
        okHttpUtil.setUrl(Constants.BASE_URL + "/getRelevantParam");
        okHttpUtil.addParam("parkNumber", getIntent().getStringExtra("parkNumber"));
        okHttpUtil.addParam("startTimestamp", String.valueOf(tvChooseStartTimeMillis));
        okHttpUtil.addParam("endTimestamp", String.valueOf(tvChooseEndTimeMillis));
        okHttpUtil.addParam("area", area);
        okHttpUtil.addParam("checkDate", "sure");
        Request request = okHttpUtil.createPOSTMethod3();
        OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("okhttp:", "onFailure: " + e.getMessage());
                showMessageHandlerUser("网络开小差了，请稍后再试");
                callbackForQuedingzhifu.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                JSONObject jo = JSONObject.parseObject(result);
                totalDay = jo.getInteger("totalDay");
                commonPrice = jo.getInteger("commonPrice");
                servePrice = jo.getInteger("servePrice");
                increasePrice = jo.getInteger("increasePrice");
                accept_order_state = jo.getString("accept_order_state");
                Message message = new Message();
                myHandler1.sendMessage(message);
                callbackForQuedingzhifu.onSuccess(response);
                if("minParkDayAlert".equalsIgnoreCase(param)) {
                    minParkDayAlertHandler.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * Asks an outside booking service whether spaces remain for the planned times and routes the
     * answer: code "1" posts myHandler3 for the sold-out notice, and any other code posts
     * myHandler2 for the confirmation. The times go out as yyyy-MM-dd HH:mm:ss in the device time
     * zone, and time is the same seconds value that is signed.
     */
    private void boanfeiPark() {
        OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
        // 签名：md5(token + time)，time为秒级时间戳
        long time1 = System.currentTimeMillis() / 1000;
        String time = String.valueOf(time1);
        String str = "YOUR_BOANFEI_TOKEN" + time;
        String sign = md5(str);
        String park_id = getIntent().getStringExtra("boAnFeiParkId");

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String plan_park_time = dateFormat.format(tvChooseStartTimeMillis);
        String plan_pick_time = dateFormat.format(tvChooseEndTimeMillis);
        okHttpUtil.setUrl("https://www.parknfly.cn/Channel/Order/remainingParkingSpaces");
        okHttpUtil.addParam("partner_id", "YOUR_BOANFEI_PARTNER_ID");
        okHttpUtil.addParam("park_id", park_id);
        okHttpUtil.addParam("sign", sign);
        okHttpUtil.addParam("time", time);
        okHttpUtil.addParam("plan_park_time", plan_park_time);
        okHttpUtil.addParam("plan_pick_time", plan_pick_time);
        Request request = okHttpUtil.createPOSTMethod3();
        OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("okhttp:", "onFailure: " + e.getMessage());
                showMessageHandlerUser("网络开小差了，请稍后再试");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    String result = response.body().string();
                    JSONObject jo = JSONObject.parseObject(result);
                    String code = jo.getString("code");
                    String message = jo.getString("message");

                    if (code.equalsIgnoreCase("1")) {
                        Message message1 = new Message();
                        myHandler3.sendMessage(message1);
                    }else {
                        Message message1 = new Message();
                        myHandler2.sendMessage(message1);

                    }
                }else {
                    response.close();
                    showMessageHandlerUser("网络开小差了，请稍后再试");
                }
            }
        });
    }

    /**
     * Posts the signed fields as a form and reads message. "success" sets airun_yuyue_flag to 1
     * and shows the drive-out tip, and any other message sets it to 0.
     */
    private void airunCheckChepai(String appid, String park_code, long timestamp, String vpl_number, String sign) {
        // Empty and null plates both return here and leave the flag as it was; the literal-first
        // call is false for null, so the second test catches it.
        if("".equalsIgnoreCase(vpl_number) || vpl_number == null) {
            return;
        }
        OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
        Map<String, String> map = new HashMap<>();
        map.put("appid", appid);
        map.put("park_code", park_code);
        map.put("timestamp", String.valueOf(timestamp));
        map.put("vpl_number", vpl_number);
        map.put("sign", sign);

        Request request = okHttpUtil.createPOSTMethodForm(map, "https://openapi.parkingwang.com/v2/park/PlatePosition");
        OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("okhttp:", "onFailure: " + e.getMessage());
                showMessageHandlerUser("网络开小差了，请稍后再试");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    String result = response.body().string();
                    JSONObject jo = JSONObject.parseObject(result);
                    String message = jo.getString("message");
                    if(!"success".equalsIgnoreCase(message)) {
                        airun_yuyue_flag = 0;
                    }else {
                        airun_yuyue_flag = 1;
                        // The same tip appears again if the user taps buy while the flag is still
                        // 1.
                        Message msg = new Message();
                        msg.obj = "请驶出车场, 然后才可以下单";
                        myTipDiaHandler.sendMessage(msg);
                    }
                }else {
                    response.close();
                    showMessageHandlerUser("网络开小差了，请稍后再试");
                }
            }
        });
    }

    /**
     * Checks for an unfinished order on this plate. A body of "fail", in any case, blocks ordering
     * and shows a tip, and "success" allows it. Any other body, or a network failure, which is
     * only logged, leaves GUANGZHOUGUANFANGCHECHANG_ORDER_FLAG at its last value.
     */
    private void guangzhouCheck(String useruniqueid, String parkNumber, String carNumber) {
        if("".equalsIgnoreCase(carNumber) || carNumber == null) {
            return;
        }
        OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();

        okHttpUtil.setUrl(Constants.BASE_URL + "/checkYitingcheOrder");
        okHttpUtil.addParam("useruniqueid", useruniqueid);
        okHttpUtil.addParam("carNumber", carNumber);
        okHttpUtil.addParam("parkNumber", parkNumber);
        Request request = okHttpUtil.createPOSTMethod3();
        OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("okhttp:", "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    String result = response.body().string();
                    Log.d("AAAAA",result);
                    // The endpoint answers with a bare word rather than JSON, so the whole body is
                    // compared.
                    if("fail".equalsIgnoreCase(result)) {
                        // 车辆进行中，不可下单
                        GUANGZHOUGUANFANGCHECHANG_ORDER_FLAG = false;
                        Message msg = new Message();
                        msg.obj = "车辆存在未结束订单，无法下单";
                        myTipDiaHandler.sendMessage(msg);
                    }else if("success".equalsIgnoreCase(result)) {
                        // 无订单，可下单
                        GUANGZHOUGUANFANGCHECHANG_ORDER_FLAG = true;
                    }
                }else {
                    response.close();
                    showMessageHandlerUser("网络开小差了，请稍后再试");
                }
            }
        });
    }

    /**
     * Returns the MD5 of the UTF-8 bytes as 32 lowercase hex characters; %02x on a negative byte
     * prints its unsigned value, so -1 becomes ff. If MD5 is unavailable it returns an empty
     * string.
     */
    public static String md5(String data) {
        try {
            // 创建MessageDigest对象，指定算法为MD5
            MessageDigest md = MessageDigest.getInstance("MD5");

            // 获取要校验的字符串的字节数组
            byte[] bytes = data.getBytes(StandardCharsets.UTF_8);

            // 进行md5计算
            byte[] result = md.digest(bytes);

            // 使用StringBuilder高效拼接字符串
            StringBuilder sb = new StringBuilder();
            for (byte b : result) {
                // 将每个byte值格式化成2位十六进制数
                sb.append(String.format("%02x", b));
            }
            // 返回md5校验字符串
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // 处理异常
            e.printStackTrace();
        }
        // 返回空字符串
        return "";
    }


    /**
     * Minimum-stay notice with only an OK button; the layout is inflated anew on each call, but
     * the dialog object is shared with showDialog6, and an open one makes this return.
     */
    private void showDialog1() {
        RelativeLayout testView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_style_5, null);//自定义样式

        if(dialogForMinParkDay == null) {
            dialogForMinParkDay = new AlertDialog.Builder(this).create();
        }
        if(dialogForMinParkDay.isShowing()) {
            return;
        }
        dialogForMinParkDay.setCancelable(true);
        dialogForMinParkDay.show();
        dialogForMinParkDay.getWindow().setContentView(testView);
        TextView dialogTitle = testView.findViewById(R.id.dialog_title);
        TextView dialog_msg = testView.findViewById(R.id.dialog_msg);
        final Button btnOK = testView.findViewById(R.id.dialog_ok);//确定按钮
        btnOK.setOnClickListener(v -> dialogForMinParkDay.dismiss());
        Button btnCancel = testView.findViewById(R.id.dialog_cancel);
        btnCancel.setVisibility(View.GONE);

        dialog_msg.setText("请注意收费表的最少起停时间");
        btnOK.setText("确认");
    }

    /*付款提示框*/
    /**
     * 普通标题内容dialog
     */
    private void showDialog5() {
        // Places an order paid from the balance without a payment screen. OK shows the mask and
        // posts the order with paytype yuEpay, the encrypted totals, the balance part as
        // balancePrice and the same isDaibo codes. The dialog closes as soon as the request is
        // queued. On HTTP 200 the order history opens and a notification is posted.
        RelativeLayout testView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_style_5, null);//自定义样式
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(true);
        dialog.show();
        dialog.getWindow().setContentView(testView);
        TextView dialogTitle = testView.findViewById(R.id.dialog_title);
        TextView dialog_msg = testView.findViewById(R.id.dialog_msg);
        final Button btnOK = testView.findViewById(R.id.dialog_ok);//确定按钮
        btnOK.setOnClickListener(v -> {

            startShowProgressHandler.sendEmptyMessage(0);

            OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
            Parameter parameter = SharedPreUtil.getParameter(ParkOrderActivity.this);
            checkedButton = findViewById(insideOrOutside.getCheckedRadioButtonId());
            okHttpUtil.addParam("area", checkedButton.getText().toString());
            okHttpUtil.addParam("paytype", "yuEpay");
            // user is the field set by doGetAndSaveUserInfo on resume.
            okHttpUtil.addParam("useruniqueid", String.valueOf(user.getUseruniqueid()));
            okHttpUtil.addParam("parkNumber", getIntent().getStringExtra("parkNumber"));
            okHttpUtil.addParam("preParkTime", tvChooseStartTime.getText().toString());
            okHttpUtil.addParam("preTakeTime", tvChooseEndTime.getText().toString());
            // Only the two totals go through AESUtils.encrypt; balancePrice and increasePrice are
            // sent as plain text.
            okHttpUtil.addParam("totalPrice", AESUtils.encrypt(String.valueOf(commonPrice + increasePrice)));
            okHttpUtil.addParam("servePrice", AESUtils.encrypt(String.valueOf(servePrice)));
            okHttpUtil.addParam("serveTel", parameter.getServeTel());
            okHttpUtil.addParam("balancePrice", cost_String);
            okHttpUtil.addParam("carNumber", car_id_input.getText().toString());
            okHttpUtil.addParam("parkName", getIntent().getStringExtra("parkName"));
            okHttpUtil.addParam("parkTel", getIntent().getStringExtra("parkTel"));
            okHttpUtil.addParam("source", "android");
            okHttpUtil.addParam("increasePrice", String.valueOf(increasePrice));
            okHttpUtil.addParam("parkGPS", getIntent().getStringExtra("parkLocation"));
            okHttpUtil.addParam("airportLocation", getIntent().getStringExtra("airportLocation"));
            okHttpUtil.addParam("totalDay", String.valueOf(totalDay));
            okHttpUtil.addParam("ParkTimeStamp", String.valueOf(tvChooseStartTimeMillis));
            okHttpUtil.addParam("TakeTimeStamp", String.valueOf(tvChooseEndTimeMillis));
            okHttpUtil.addParam("peopleNum", peopleNum);
            okHttpUtil.addParam("miniProgramFlag", "1");


            okHttpUtil.addParam("clientVersion", parameter.getAndroid_versionCode());
            okHttpUtil.addParam("base_url", Constants.BASE_URL);
            okHttpUtil.addParam("hasUpdated", "1");

            try {
                okHttpUtil.addParam("remark", et_parkOrderRemark.getText().toString());
            }catch (Exception e) {
                e.printStackTrace();
            }

            if(getIntent().getExtras().getString("supportDaiBoche") == null || getIntent().getExtras().getString("supportDaiBoche").equalsIgnoreCase("0")) {
                okHttpUtil.addParam("isDaibo", "2");
            }else {
                if (daibo_yes.isChecked()) {
                    okHttpUtil.addParam("isDaibo", "1");
                } else {
                    okHttpUtil.addParam("isDaibo", "0");
                }
            }

            if(choosedCoupon != null) {
                okHttpUtil.addParam("couponUniqueid", choosedCoupon.getCouponUniqueId());
                choosedCoupon = null;
                tv_choosed_coupon.setText("选择优惠券");
                tv_choosed_coupon.setTextColor(Color.BLACK);
            }

            okHttpUtil.setUrl(Constants.BASE_URL + "/user/order_born/upload");
            Request request = okHttpUtil.createPOSTMethod3();
            OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
            okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.d("okhttp:", "onFailure: " + e.getMessage());
                    endShowProgressHandler.sendEmptyMessage(0);
                    showMessageHandlerUser("网络开小差了，请稍后再试");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The status code comes from the headers, so reading it after close() still
                    // works; a non-200 answer only hides the mask.
                    response.close();
                    endShowProgressHandler.sendEmptyMessage(0);
                    if (response.code() == 200) {

                        Intent intent = new Intent(ParkOrderActivity.this, HistoryOrderActivity.class);
                        intent.putExtra("success", "yes");
                        intent.putExtra("parkName", getIntent().getStringExtra("parkName"));
                        intent.putExtra("parkTel", getIntent().getStringExtra("parkTel"));
                        startActivity(intent);

                        manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // Notifications need a channel from API 26, and the builder below uses
                            // the same id "xzz".
                            NotificationChannel channel = new NotificationChannel("xzz", "xzz针不戳", NotificationManager.IMPORTANCE_HIGH);
                            manager.createNotificationChannel(channel);
                        }
                        // FLAG_IMMUTABLE is required for PendingIntents from API 31;
                        // FLAG_UPDATE_CURRENT replaces the extras of an existing one with request
                        // code 1, and notify id 1 lets a later success replace this notification.
                        PendingIntent pi = PendingIntent.getActivity(ParkOrderActivity.this,
                                1, intent,  PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                        note = new NotificationCompat.Builder(ParkOrderActivity.this,"xzz")
                                .setContentTitle("预约停车成功通知") // 设置通知的标题
                                .setContentText("点击前往订单界面查看") //设置通知内容
                                .setSmallIcon(R.drawable.bennia)//设置通知的小图标
                                .setContentIntent(pi)
                                .setAutoCancel(true)
                                .build();//创建Notification对象
                        manager.notify(1, note);

                    }
                }
            });
            dialog.dismiss();
        });

        Button btnCancel = testView.findViewById(R.id.dialog_cancel);
        btnCancel.setVisibility(View.GONE);
        dialog_msg.setText("您正在使用账号余额下单");
        btnOK.setText("我知道了");

    }

    /**
     * Sold-out notice that shares dialogForMinParkDay with showDialog1, so whichever is open makes
     * the other return.
     */
    private void showDialog6() {
        RelativeLayout testView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_style_5, null);//自定义样式
        if(dialogForMinParkDay == null) {
            dialogForMinParkDay = new AlertDialog.Builder(this).create();
        }
        if(dialogForMinParkDay.isShowing()) {
            return;
        }
        dialogForMinParkDay.setCancelable(true);
        dialogForMinParkDay.show();
        dialogForMinParkDay.getWindow().setContentView(testView);
        TextView dialogTitle = testView.findViewById(R.id.dialog_title);
        TextView dialog_msg = testView.findViewById(R.id.dialog_msg);
        final Button btnOK = testView.findViewById(R.id.dialog_ok);//确定按钮
        btnOK.setOnClickListener(v -> dialogForMinParkDay.dismiss());
        Button btnCancel = testView.findViewById(R.id.dialog_cancel);
        btnCancel.setVisibility(View.GONE);

        dialog_msg.setText("当前车场已售罄，请选择其他车场");
        btnOK.setText("确认");
    }

    /**
     * Blocking tip with a single OK button. The flag is set after show and cleared only by OK, and
     * setCancelable(false) keeps back from closing it. Tips posted while one is open are dropped,
     * for example when onClick and airunCheckChepai both post.
     */
    private void myTipDialog(String content) {
        // 如果当前dialog正在显示，则不再重复弹框
        if(isAirunYJCDialogShowing) {
            return;
        }
        RelativeLayout testView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_style_commonts, null);//自定义样式

        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setContentView(testView);
        TextView dialog_msg = testView.findViewById(R.id.dialog_msg);
        final Button btnOK = testView.findViewById(R.id.dialog_ok);//确定按钮
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isAirunYJCDialogShowing = false;
                dialog.dismiss();
            }
        });
        Button btnCancel = testView.findViewById(R.id.dialog_cancel);
        btnCancel.setVisibility(View.GONE);
        dialog_msg.setText(content);
        btnOK.setText("我知道了");
        isAirunYJCDialogShowing = true;

    }

    /**
     * Same look as myTipDialog without the duplicate guard, so every call opens its own dialog.
     */
    private void myTipDialogCommon(String content) {

        RelativeLayout testView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_style_commonts, null);//自定义样式

        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setContentView(testView);
        TextView dialog_msg = testView.findViewById(R.id.dialog_msg);
        final Button btnOK = testView.findViewById(R.id.dialog_ok);//确定按钮
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        Button btnCancel = testView.findViewById(R.id.dialog_cancel);
        btnCancel.setVisibility(View.GONE);
        dialog_msg.setText(content);
        btnOK.setText("我知道了");

    }

}
