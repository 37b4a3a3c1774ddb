package com.wellevel.ytk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.alibaba.fastjson.JSONObject;
import com.bin.david.form.core.SmartTable;
import com.bin.david.form.core.TableConfig;
import com.bin.david.form.data.CellInfo;
import com.bin.david.form.data.CellRange;
import com.bin.david.form.data.format.bg.ICellBackgroundFormat;
import com.bin.david.form.data.format.draw.TextDrawFormat;
import com.bin.david.form.data.table.ArrayTableData;
import com.bin.david.form.utils.DensityUtils;
import com.bin.david.form.utils.DrawUtils;
import com.wellevel.ytk.adapter.CommentAdapter2;
import com.wellevel.ytk.adapter.MyBannerAdapter;
import com.wellevel.ytk.entity.BannerListBean;
import com.wellevel.ytk.entity.Comment;
import com.wellevel.ytk.entity.DataBean;
import com.wellevel.ytk.entity.Parameter;
import com.wellevel.ytk.entity.Park;
import com.wellevel.ytk.entity.User;
import com.wellevel.ytk.fragment.HomeFragment;
import com.wellevel.ytk.util.AESUtils;
import com.wellevel.ytk.util.AgentApplication;
import com.wellevel.ytk.util.CacheImageBean;
import com.wellevel.ytk.util.Constants;
import com.wellevel.ytk.util.DensityUtil;
import com.wellevel.ytk.util.DpAndPx;
import com.wellevel.ytk.util.LoadControlUtil;
import com.wellevel.ytk.util.MyBitmapUtils;
import com.wellevel.ytk.util.OkHttpUtils;
import com.wellevel.ytk.util.SharedPreUtil;
import com.wellevel.ytk.util.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.mob.MobSDK;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnPageChangeListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 停车场详情
 */
public class ParkDetailActivity extends AppCompatActivity {

    ImageButton image_back_button;
    TextView tv_head_title;
    TextView tmall_tb;
    TextView xianjia;
    ImageButton export;
    TextView sp_title;
    TextView sp_xiaoliang;
    TextView yuanjia;
    ListView lv_comments;
    TextView tv_rule1;
    ImageView pic_map;
    LinearLayout shouye;
    /**
     * Cell grid for the SmartTable price table, with entries for the day header, outdoor totals,
     * outdoor day-8 line, indoor totals and indoor day-8 line, eight cells each. It is static, so
     * every instance shares it. initData rebuilds it and onCreate then replaces it with the
     * transposed grid, so initData has to run again before any later build.
     */
    static String[][] arr;
    ArrayList<Comment> comments = new ArrayList<>();
    Notification note;
    NotificationManager manager;
    TextView min_cost_1;
    TextView youhui_rule_2;
    /**
     * Created by the first showDialog1 call and reused afterwards, so repeated taps share one
     * dialog instance.
     */
    private Dialog freeParkDay;
    /**
     * Derived in onCreate from the supportInside/supportOutside pair: "1"/"1" sets both, "1"/"0"
     * only indoor, "0"/"1" only outdoor, and any other pair leaves both false. The table builders
     * use them to decide which side keeps real prices, and showUrl uses them to decide which price
     * arrays go to ParkOrderActivity.
     */
    private boolean outdoorParkFlag = false;
    private boolean indoorParkFlag = false;
    private Double startLocLatitute = null;
    private Double startLocLongitude = null;
    private Double endLocLatitute = null;
    private Double endLocLongitude = null;
    private Park park;
    /**
     * in1 to in7 and out1 to out7 are the indoor and outdoor totals shown under days 1 to 7, and
     * in8/out8 are the per-day price from day 8 on. The table builders overwrite all sixteen on
     * every run, and an unsupported side gets the string "0" in each slot.
     */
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
    private String price1;
    /**
     * Days 1 to 7 in order, rebuilt by each table builder from the fields above and handed to
     * ParkOrderActivity by showUrl. The day-8 rate travels separately in the two Gte8 fields.
     */
    private String[] indoorPark;
    private String[] outdoorPark;
    private String indoorParkGte8;
    private String outdoorParkGte8;
    /**
     * Increase-policy sentence last composed by initIncreaseChargeTable and shown in tv_increase.
     */
    private String tv_increase_text;

    /**
     * Public and static, so one value is shared by all instances and by any other reader. onCreate
     * sets it back to false before building the banner.
     */
    public static boolean imgLoadCompletedFlag = false;
    private RecyclerView comment_listview;

    /**
     * Created in onCreate on the main thread. The comment reply is handed over through sendMsg, so
     * this handler must exist before doGetCommentDate runs, which onCreate arranges by creating it
     * first.
     */
    private Handler myHandler;

    /**
     * The full list from the latest comment reply. It stays null until a reply arrives, and
     * moreComment uses that to choose between fetching and opening CommentsActivity.
     */
    private List<Comment> commentList;

    /**
     * Player taken from ParkActivity's or HomeFragment's static exoPlayerMap for this park number.
     * When it is non-null the banner gets a video first page, onPageSelected pauses and resumes
     * it, and onStop/onResume switch its loading mode. This activity never releases it.
     */
    private ExoPlayer curVideoPreloadedExoPlayer;

    private BannerAdapter bannerAdapter;

    /**
     * Place word used in the distance line, picked in onCreate from park.getType().
     */
    private String des;
    /**
     * Created during field initialization with the no-argument Handler constructor, so it is bound
     * to the main thread's Looper, and getParameter's OkHttp callback posts the decrypted notice
     * text here. The dialog opens only when a user is logged in, the saved Parameter has
     * mandatory_notification "1", the global Constants.mandatory_notification flag is true and the
     * app is not offline.
     */
    private Handler mandatoryNotificationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (Constants.if_login) {
                // getParameter saves the fresh Parameter before posting, so this read already sees
                // the value just fetched.
                Parameter p = SharedPreUtil.getParameter(ParkDetailActivity.this);
                if (p.getMandatory_notification().equalsIgnoreCase("1") && Constants.mandatory_notification && !Constants.offLine) {
                    ParkDetailActivity.this.mandatory_notification_dialog(String.valueOf(msg.obj));
                    // Clearing the global flag means the notice shows once each time checkSSKState
                    // raises the flag, not on every parameter reply.
                    Constants.mandatory_notification = false;
                }
            }
        }
    };


    /**
     * Lets network callbacks show a toast; it runs on the main thread for the same reason as
     * mandatoryNotificationHandler.
     */
    private Handler showMessageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj is the text passed to showMessageHandlerUser.
            String str = (String) msg.obj;
            ToastUtil.showMessage(ParkDetailActivity.this, str);
        }
    };

    /**
     * Cache for getSplitString, keyed by the cell text. The values are SoftReferences, so the
     * garbage collector may clear an array under memory pressure, and the next lookup then splits
     * the text again.
     */
    private Map<String, SoftReference<String[]>> valueMap = new HashMap<>();

    /**
     * Builds the whole screen in one pass. park must be parsed before anything below reads it, and
     * several steps depend on earlier ones: the player lookup must come before the banner data,
     * initData before the SmartTable, and myHandler before the comment request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls that follow, or they return null.
        setContentView(R.layout.activity_parkdetail);
        // Registers with AgentApplication; onDestroy makes the matching removeActivity call.
        AgentApplication.getInstance().addActivity(this);

        image_back_button = findViewById(R.id.image_back_button);
        xianjia = findViewById(R.id.xianjia);
        tmall_tb = findViewById(R.id.tmall_tb);
        tv_head_title = findViewById(R.id.tv_head_title);
        export = findViewById(R.id.export);
        sp_title = findViewById(R.id.sp_title);
        sp_xiaoliang = findViewById(R.id.sp_xiaoliang);
        yuanjia = findViewById(R.id.yuanjia);
        l_youhui_rule = findViewById(R.id.l_youhui_rule);
        youhui_rule_2 = findViewById(R.id.youhui_rule_2);
        pic_map = findViewById(R.id.pic_map);
        export.setVisibility(View.VISIBLE);
        shouye = findViewById(R.id.shouye);
        Intent intent2 = this.getIntent();
        String strParkDetail = intent2.getStringExtra("parkDetail");
        // Every later step reads park, so the parkDetail extra has to hold a Park JSON object.
        park = JSONObject.parseObject(strParkDetail, Park.class);
        min_cost_1 = findViewById(R.id.min_cost_1);
        LinearLayout ll_warm_hint = findViewById(R.id.ll_warm_hint);
        LinearLayout ll_service_device = findViewById(R.id.ll_service_device);
        LinearLayout layout = findViewById(R.id.ll_profile);
        // Kept in a field so showUrl can forward it as the price1 extra.
        price1 = park.getPrice1();

        // The warm-hint and service sections are hidden only when the getter returns null; an
        // empty string keeps them visible.
        if (park.getNotice() == null) {
            ll_warm_hint.setVisibility(View.GONE);
        }
        if (park.getService() == null) {
            ll_service_device.setVisibility(View.GONE);
        }
        min_cost_1.setText("¥" + park.getMinPrice());
        tv_rule1 = findViewById(R.id.tv_rule1);
        // With a free time of 60 the text reads "超停60分钟内免费".
        youhui_rule_2.setText("超停" + park.getFreeTime() + "分钟内免费");
        // Any billing type other than "1" switches the rule text to the 24-hour wording; with "1"
        // the layout's own text stays.
        if (!park.getBillingType().equals("1")) {
            tv_rule1.setText("按24h计费，不足24h按满24h计算。");
        }
        //   image_back_button监听事件
        image_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Starts MainActivity without finishing this activity, so this activity stays in the back
        // stack.
        shouye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(ParkDetailActivity.this, MainActivity.class);
                startActivity(intent1);
            }
        });
        // Opens the free-overtime explanation dialog. showDialog1 ignores taps while that dialog
        // is already showing.
        l_youhui_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog1();
            }
        });


        // 满减优惠判断

        try {
            // Discount tiers come as three threshold/discount pairs per side. Views 11 to 20 form
            // the first display row: label 11, then pairs 12/14, 15/17 and 18/20, with 13, 16 and
            // 19 shown or hidden together with their pair. Views 21 to 30 form the second row,
            // which is used only when both sides are supported and both have tiers. Because every
            // view is hidden first, a lot without qualifying tiers shows no discount section at
            // all.
            LinearLayout manJianPolicy = findViewById(R.id.manJianPolicy);
            LinearLayout ll_manJianPolicyDetail1 = findViewById(R.id.ll_manJianPolicyDetail1);
            TextView tv_manjian11 = findViewById(R.id.tv_manjian11);
            TextView tv_manjian12 = findViewById(R.id.tv_manjian12);
            LinearLayout ll_manJianPolicyDetail2 = findViewById(R.id.ll_manJianPolicyDetail2);
            TextView tv_manjian21 = findViewById(R.id.tv_manjian21);
            TextView tv_manjian22 = findViewById(R.id.tv_manjian22);
            TextView tv_manJianQian = findViewById(R.id.tv_manJianQian);
            TextView tv_manjian13 = findViewById(R.id.tv_manjian13);
            TextView tv_manjian14 = findViewById(R.id.tv_manjian14);
            TextView tv_manjian15 = findViewById(R.id.tv_manjian15);
            TextView tv_manjian16 = findViewById(R.id.tv_manjian16);
            TextView tv_manjian17 = findViewById(R.id.tv_manjian17);
            TextView tv_manjian18 = findViewById(R.id.tv_manjian18);
            TextView tv_manjian19 = findViewById(R.id.tv_manjian19);
            TextView tv_manjian20 = findViewById(R.id.tv_manjian20);

            TextView tv_manjian23 = findViewById(R.id.tv_manjian23);
            TextView tv_manjian24 = findViewById(R.id.tv_manjian24);
            TextView tv_manjian25 = findViewById(R.id.tv_manjian25);
            TextView tv_manjian26 = findViewById(R.id.tv_manjian26);
            TextView tv_manjian27 = findViewById(R.id.tv_manjian27);
            TextView tv_manjian28 = findViewById(R.id.tv_manjian28);
            TextView tv_manjian29 = findViewById(R.id.tv_manjian29);
            TextView tv_manjian30 = findViewById(R.id.tv_manjian30);

            //默认隐藏。
            manJianPolicy.setVisibility(View.GONE);
            ll_manJianPolicyDetail1.setVisibility(View.GONE);
            ll_manJianPolicyDetail2.setVisibility(View.GONE);
            tv_manjian11.setVisibility(View.GONE);
            tv_manjian12.setVisibility(View.GONE);
            tv_manjian13.setVisibility(View.GONE);
            tv_manjian14.setVisibility(View.GONE);
            tv_manjian15.setVisibility(View.GONE);
            tv_manjian16.setVisibility(View.GONE);
            tv_manjian17.setVisibility(View.GONE);
            tv_manjian18.setVisibility(View.GONE);
            tv_manjian19.setVisibility(View.GONE);
            tv_manjian20.setVisibility(View.GONE);

            tv_manjian21.setVisibility(View.GONE);
            tv_manjian22.setVisibility(View.GONE);
            tv_manjian23.setVisibility(View.GONE);
            tv_manjian24.setVisibility(View.GONE);
            tv_manjian25.setVisibility(View.GONE);
            tv_manjian26.setVisibility(View.GONE);
            tv_manjian27.setVisibility(View.GONE);
            tv_manjian28.setVisibility(View.GONE);
            tv_manjian29.setVisibility(View.GONE);
            tv_manjian30.setVisibility(View.GONE);

            tv_manJianQian.setVisibility(View.GONE);

            String overPrice1 = park.getOverPrice1();
            String overPrice2 = park.getOverPrice2();
            String overPrice3 = park.getOverPrice3();

            String outsideOverPrice1 = park.getOutsideOverPrice1();
            String outsideOverPrice2 = park.getOutsideOverPrice2();
            String outsideOverPrice3 = park.getOutsideOverPrice3();

            String discountPrice1 = park.getDiscountPrice1();
            String discountPrice2 = park.getDiscountPrice2();
            String discountPrice3 = park.getDiscountPrice3();

            String outsideDiscountPrice1 = park.getOutsideDiscountPrice1();
            String outsideDiscountPrice2 = park.getOutsideDiscountPrice2();
            String outsideDiscountPrice3 = park.getOutsideDiscountPrice3();

            // Empty strings become "0", so a missing tier and a zero tier fail the same checks
            // below. A getter that returns null throws here instead, and the catch then ends the
            // whole section.
            if (overPrice1.equals("")) {
                overPrice1 = "0";
            }
            if (overPrice2.equals("")) {
                overPrice2 = "0";
            }
            if (overPrice3.equals("")) {
                overPrice3 = "0";
            }
            if (outsideOverPrice1.equals("")) {
                outsideOverPrice1 = "0";
            }
            if (outsideOverPrice2.equals("")) {
                outsideOverPrice2 = "0";
            }
            if (outsideOverPrice3.equals("")) {
                outsideOverPrice3 = "0";
            }

            if (discountPrice1.equals("")) {
                discountPrice1 = "0";
            }
            if (discountPrice2.equals("")) {
                discountPrice2 = "0";
            }
            if (discountPrice3.equals("")) {
                discountPrice3 = "0";
            }
            if (outsideDiscountPrice1.equals("")) {
                outsideDiscountPrice1 = "0";
            }
            if (outsideDiscountPrice2.equals("")) {
                outsideDiscountPrice2 = "0";
            }
            if (outsideDiscountPrice3.equals("")) {
                outsideDiscountPrice3 = "0";
            }

            // Both sides supported: indoor tiers fill row one under the indoor label. Outdoor
            // tiers go to row two when indoor had any; otherwise they are rewritten into row one
            // under the outdoor label and row two stays hidden.
            if (park.getSupportInside().equalsIgnoreCase("1") && park.getSupportOutside().equalsIgnoreCase("1")) {
                //同时支持室内和室外停车
                //满减政策show
                String insideFlag = "0";
                String outsideFlag = "0";

                // A tier counts only when both numbers are non-zero. Threshold "100" with discount
                // "10" fills views 12 and 14 and sets insideFlag, while "100" with "0" leaves both
                // the views and the flag untouched.
                if (!overPrice1.equals("0") && !discountPrice1.equals("0")) {
                    tv_manjian12.setText(overPrice1);
                    tv_manjian14.setText(discountPrice1);
                    insideFlag = "1";
                }
                if (!overPrice2.equals("0") && !discountPrice2.equals("0")) {
                    tv_manjian15.setText(overPrice2);
                    tv_manjian17.setText(discountPrice2);
                    insideFlag = "1";
                }
                if (!overPrice3.equals("0") && !discountPrice3.equals("0")) {
                    tv_manjian18.setText(overPrice3);
                    tv_manjian20.setText(discountPrice3);
                    insideFlag = "1";
                }

                // Row one and the section header are shown only when at least one indoor tier
                // qualified.
                if (insideFlag.equals("1")) {
                    ll_manJianPolicyDetail1.setVisibility(View.VISIBLE);
                    manJianPolicy.setVisibility(View.VISIBLE);
                    tv_manJianQian.setVisibility(View.VISIBLE);
                    tv_manjian11.setText("室内：");//室内满减
                    tv_manjian11.setVisibility(View.VISIBLE);

                    // Each tier's visibility follows the text now in its threshold view. Text
                    // equal to "0" hides the tier together with its two companions. Any other text
                    // shows it, including the layout's own text for a tier never filled above.
                    if (tv_manjian12.getText().toString().equals("0")) {
                        tv_manjian12.setVisibility(View.GONE);
                        tv_manjian13.setVisibility(View.GONE);
                        tv_manjian14.setVisibility(View.GONE);
                    } else {
                        tv_manjian12.setVisibility(View.VISIBLE);
                        tv_manjian13.setVisibility(View.VISIBLE);
                        tv_manjian14.setVisibility(View.VISIBLE);
                    }

                    if (tv_manjian15.getText().toString().equals("0")) {
                        tv_manjian15.setVisibility(View.GONE);
                        tv_manjian16.setVisibility(View.GONE);
                        tv_manjian17.setVisibility(View.GONE);
                    } else {
                        tv_manjian15.setVisibility(View.VISIBLE);
                        tv_manjian16.setVisibility(View.VISIBLE);
                        tv_manjian17.setVisibility(View.VISIBLE);
                    }
                    if (tv_manjian18.getText().toString().equals("0")) {
                        tv_manjian18.setVisibility(View.GONE);
                        tv_manjian19.setVisibility(View.GONE);
                        tv_manjian20.setVisibility(View.GONE);
                    } else {
                        tv_manjian18.setVisibility(View.VISIBLE);
                        tv_manjian19.setVisibility(View.VISIBLE);
                        tv_manjian20.setVisibility(View.VISIBLE);
                    }


                }
                // Outdoor tiers are first written to the row-two views whatever the indoor result.
                // When indoor had none, the branch below copies them into row one instead.
                if (!outsideOverPrice1.equals("0") && !outsideDiscountPrice1.equals("0")) {
                    tv_manjian22.setText(outsideOverPrice1);
                    tv_manjian24.setText(outsideDiscountPrice1);
                    outsideFlag = "1";
                }
                if (!outsideOverPrice2.equals("0") && !outsideDiscountPrice2.equals("0")) {
                    tv_manjian25.setText(outsideOverPrice2);
                    tv_manjian27.setText(outsideDiscountPrice2);
                    outsideFlag = "1";
                }
                if (!outsideOverPrice3.equals("0") && !outsideDiscountPrice3.equals("0")) {
                    tv_manjian28.setText(outsideOverPrice3);
                    tv_manjian30.setText(outsideDiscountPrice3);
                    outsideFlag = "1";
                }
                if (outsideFlag.equals("1")) {//室外满减
                    // Two-row case: row two carries the outdoor label and its own three tiers,
                    // each hidden or shown by the same "0" test as row one.
                    if (insideFlag.equals("1")) {
                        ll_manJianPolicyDetail2.setVisibility(View.VISIBLE);
                        manJianPolicy.setVisibility(View.VISIBLE);
                        tv_manJianQian.setVisibility(View.VISIBLE);
                        tv_manjian21.setText("室外：");
                        tv_manjian21.setVisibility(View.VISIBLE);
                        if (tv_manjian22.getText().toString().equals("0")) {
                            tv_manjian22.setVisibility(View.GONE);
                            tv_manjian23.setVisibility(View.GONE);
                            tv_manjian24.setVisibility(View.GONE);
                        } else {
                            tv_manjian22.setVisibility(View.VISIBLE);
                            tv_manjian23.setVisibility(View.VISIBLE);
                            tv_manjian24.setVisibility(View.VISIBLE);
                        }

                        if (tv_manjian25.getText().toString().equals("0")) {
                            tv_manjian25.setVisibility(View.GONE);
                            tv_manjian26.setVisibility(View.GONE);
                            tv_manjian27.setVisibility(View.GONE);
                        } else {
                            tv_manjian25.setVisibility(View.VISIBLE);
                            tv_manjian26.setVisibility(View.VISIBLE);
                            tv_manjian27.setVisibility(View.VISIBLE);
                        }

                        if (tv_manjian28.getText().toString().equals("0")) {
                            tv_manjian28.setVisibility(View.GONE);
                            tv_manjian29.setVisibility(View.GONE);
                            tv_manjian30.setVisibility(View.GONE);
                        } else {
                            tv_manjian28.setVisibility(View.VISIBLE);
                            tv_manjian29.setVisibility(View.VISIBLE);
                            tv_manjian30.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // No indoor tier exists, so the outdoor tiers take over row one and its
                        // indoor label is replaced. The row-two views filled above stay hidden.
                        ll_manJianPolicyDetail1.setVisibility(View.VISIBLE);
                        manJianPolicy.setVisibility(View.VISIBLE);
                        tv_manJianQian.setVisibility(View.VISIBLE);
                        tv_manjian11.setText("室外：");//室外满减
                        tv_manjian11.setVisibility(View.VISIBLE);

                        if (!outsideOverPrice1.equals("0") && !outsideDiscountPrice1.equals("0")) {
                            tv_manjian12.setText(outsideOverPrice1);
                            tv_manjian14.setText(outsideDiscountPrice1);
                        }
                        if (!outsideOverPrice2.equals("0") && !outsideDiscountPrice2.equals("0")) {
                            tv_manjian15.setText(outsideOverPrice2);
                            tv_manjian17.setText(outsideDiscountPrice2);
                        }
                        if (!outsideOverPrice3.equals("0") && !outsideDiscountPrice3.equals("0")) {
                            tv_manjian18.setText(outsideOverPrice3);
                            tv_manjian20.setText(outsideDiscountPrice3);
                        }

                        if (tv_manjian12.getText().toString().equals("0")) {
                            tv_manjian12.setVisibility(View.GONE);
                            tv_manjian13.setVisibility(View.GONE);
                            tv_manjian14.setVisibility(View.GONE);
                        } else {
                            tv_manjian12.setVisibility(View.VISIBLE);
                            tv_manjian13.setVisibility(View.VISIBLE);
                            tv_manjian14.setVisibility(View.VISIBLE);
                        }

                        if (tv_manjian15.getText().toString().equals("0")) {
                            tv_manjian15.setVisibility(View.GONE);
                            tv_manjian16.setVisibility(View.GONE);
                            tv_manjian17.setVisibility(View.GONE);
                        } else {
                            tv_manjian15.setVisibility(View.VISIBLE);
                            tv_manjian16.setVisibility(View.VISIBLE);
                            tv_manjian17.setVisibility(View.VISIBLE);
                        }
                        if (tv_manjian18.getText().toString().equals("0")) {
                            tv_manjian18.setVisibility(View.GONE);
                            tv_manjian19.setVisibility(View.GONE);
                            tv_manjian20.setVisibility(View.GONE);
                        } else {
                            tv_manjian18.setVisibility(View.VISIBLE);
                            tv_manjian19.setVisibility(View.VISIBLE);
                            tv_manjian20.setVisibility(View.VISIBLE);
                        }

                    }
                }
            } else if (park.getSupportInside().equalsIgnoreCase("1")) {
                //只支持室内停车不支持室外停车
                String insideFlag = "0";

                // Indoor-only lot: the same tier test as above, always on row one with the indoor
                // label.
                if (!overPrice1.equals("0") && !discountPrice1.equals("0")) {
                    tv_manjian12.setText(overPrice1);
                    tv_manjian14.setText(discountPrice1);
                    insideFlag = "1";
                }
                if (!overPrice2.equals("0") && !discountPrice2.equals("0")) {
                    tv_manjian15.setText(overPrice2);
                    tv_manjian17.setText(discountPrice2);
                    insideFlag = "1";
                }
                if (!overPrice3.equals("0") && !discountPrice3.equals("0")) {
                    tv_manjian18.setText(overPrice3);
                    tv_manjian20.setText(discountPrice3);
                    insideFlag = "1";
                }

                if (insideFlag.equals("1")) {
                    ll_manJianPolicyDetail1.setVisibility(View.VISIBLE);
                    manJianPolicy.setVisibility(View.VISIBLE);

                    tv_manJianQian.setVisibility(View.VISIBLE);
                    tv_manjian11.setText("室内：");//室内满减
                    tv_manjian11.setVisibility(View.VISIBLE);

                    if (tv_manjian12.getText().toString().equals("0")) {
                        tv_manjian12.setVisibility(View.GONE);
                        tv_manjian13.setVisibility(View.GONE);
                        tv_manjian14.setVisibility(View.GONE);
                    } else {
                        tv_manjian12.setVisibility(View.VISIBLE);
                        tv_manjian13.setVisibility(View.VISIBLE);
                        tv_manjian14.setVisibility(View.VISIBLE);
                    }

                    if (tv_manjian15.getText().toString().equals("0")) {
                        tv_manjian15.setVisibility(View.GONE);
                        tv_manjian16.setVisibility(View.GONE);
                        tv_manjian17.setVisibility(View.GONE);
                    } else {
                        tv_manjian15.setVisibility(View.VISIBLE);
                        tv_manjian16.setVisibility(View.VISIBLE);
                        tv_manjian17.setVisibility(View.VISIBLE);
                    }
                    if (tv_manjian18.getText().toString().equals("0")) {
                        tv_manjian18.setVisibility(View.GONE);
                        tv_manjian19.setVisibility(View.GONE);
                        tv_manjian20.setVisibility(View.GONE);
                    } else {
                        tv_manjian18.setVisibility(View.VISIBLE);
                        tv_manjian19.setVisibility(View.VISIBLE);
                        tv_manjian20.setVisibility(View.VISIBLE);
                    }

                }
            } else if (park.getSupportOutside().equalsIgnoreCase("1")) {
                //只支持室外停车不支持室内停车
                String outsideFlag = "0";

                // Outdoor-only lot: outdoor tiers use the row-one views and the outdoor label, and
                // row two is never shown.
                if (!outsideOverPrice1.equals("0") && !outsideDiscountPrice1.equals("0")) {
                    tv_manjian12.setText(outsideOverPrice1);
                    tv_manjian14.setText(outsideDiscountPrice1);
                    outsideFlag = "1";
                }
                if (!outsideOverPrice2.equals("0") && !outsideDiscountPrice2.equals("0")) {
                    tv_manjian15.setText(outsideOverPrice2);
                    tv_manjian17.setText(outsideDiscountPrice2);
                    outsideFlag = "1";
                }
                if (!outsideOverPrice3.equals("0") && !outsideDiscountPrice3.equals("0")) {
                    tv_manjian18.setText(outsideOverPrice3);
                    tv_manjian20.setText(outsideDiscountPrice3);
                    outsideFlag = "1";
                }

                if (outsideFlag.equals("1")) {
                    ll_manJianPolicyDetail1.setVisibility(View.VISIBLE);
                    manJianPolicy.setVisibility(View.VISIBLE);

                    tv_manJianQian.setVisibility(View.VISIBLE);
                    tv_manjian11.setText("室外：");//室外满减
                    tv_manjian11.setVisibility(View.VISIBLE);

                    if (tv_manjian12.getText().toString().equals("0")) {
                        tv_manjian12.setVisibility(View.GONE);
                        tv_manjian13.setVisibility(View.GONE);
                        tv_manjian14.setVisibility(View.GONE);
                    } else {
                        tv_manjian12.setVisibility(View.VISIBLE);
                        tv_manjian13.setVisibility(View.VISIBLE);
                        tv_manjian14.setVisibility(View.VISIBLE);
                    }

                    if (tv_manjian15.getText().toString().equals("0")) {
                        tv_manjian15.setVisibility(View.GONE);
                        tv_manjian16.setVisibility(View.GONE);
                        tv_manjian17.setVisibility(View.GONE);
                    } else {
                        tv_manjian15.setVisibility(View.VISIBLE);
                        tv_manjian16.setVisibility(View.VISIBLE);
                        tv_manjian17.setVisibility(View.VISIBLE);
                    }
                    if (tv_manjian18.getText().toString().equals("0")) {
                        tv_manjian18.setVisibility(View.GONE);
                        tv_manjian19.setVisibility(View.GONE);
                        tv_manjian20.setVisibility(View.GONE);
                    } else {
                        tv_manjian18.setVisibility(View.VISIBLE);
                        tv_manjian19.setVisibility(View.VISIBLE);
                        tv_manjian20.setVisibility(View.VISIBLE);
                    }
                }


            }
        } catch (Exception e) {
            // Any exception, such as one from a null price getter, ends the discount section with
            // whatever visibility was already applied. The rest of onCreate still runs.
            e.printStackTrace();
        }


        TextView et_park = findViewById(R.id.parkDetail);
        TextView parkService = findViewById(R.id.parkService);
        TextView parkNotice = findViewById(R.id.parkNotice);
        parkNotice.setText(park.getNotice());
        // The notice text turns red for one specific city name; for every other city it keeps the
        // layout color.
        if (park.getCityName().equalsIgnoreCase("杭州")) {
            parkNotice.setTextColor(Color.RED);
        }
        // parkService shows getDevice(), while the parkDetail view shows getService(). The service
        // section was hidden above only when getService() is null.
        parkService.setText(park.getDevice());
        et_park.setText(park.getService());
        tmall_tb.setText(park.getScore() + "分");
        tv_head_title.setText(park.getParkName());
        sp_title.setText(park.getParkName());
        sp_xiaoliang.setText("销量" + park.getSales());
        // "train" and "airport", in any case, each pick their own place word; every other type
        // falls back to the generic one.
        if (park.getType().equalsIgnoreCase("train")) {
            des = "高铁站";
        } else if (park.getType().equalsIgnoreCase("airport")) {
            des = "机场";
        } else {
            des = "目的地";
        }
        // For an airport lot at distance 3.5 the line reads "距机场直线距离3.5公里".
        yuanjia.setText("距" + des + "直线距离" + park.getDistance() + "公里");

        // 根据支持服务展示
        if (park.getSupportInside().equals("1") && park.getSupportOutside().equals("1")) {
            // The flags are set with exact equals, so only the strings "1" and "0" select a case.
            // When both sides are supported, both flags are set.
            xianjia.setText("室内外");
            outdoorParkFlag = true;
            indoorParkFlag = true;
        } else if (park.getSupportInside().equals("1") && park.getSupportOutside().equals("0")) {
            xianjia.setText("室内");
            indoorParkFlag = true;
        } else if (park.getSupportInside().equals("0") && park.getSupportOutside().equals("1")) {
            xianjia.setText("室外");
            outdoorParkFlag = true;
        } else {
            // Any other combination leaves both flags false. The table builders then still copy
            // the outdoor prices, because they branch on indoorParkFlag alone first.
            xianjia.setText("未知");
        }

        // banner展示
        Banner parkDetailBanner = findViewById(R.id.pic_url);
        // park.getImage() holds relative image paths joined by "|".
        String images = park.getImage();
        List<DataBean> imageUrlList = new ArrayList<>();
        if (!TextUtils.isEmpty(images)) {
            // The bar is escaped because split takes a regular expression, and a bare "|" would
            // match the empty string between every character. "a.jpg|b.jpg" yields two entries.
            String[] split = images.split("\\|");
            for (int i = 0; i < split.length; i++) {
                // Each path is prefixed with Constants.BASE_URL up to, but not including, the
                // first "mobile". BASE_URL must contain that word, since indexOf would otherwise
                // return -1 and substring would throw.
                imageUrlList.add(new DataBean(Constants.BASE_URL.substring(0, Constants.BASE_URL.indexOf("mobile")) + split[i], null, 1));
            }
        }
        // The guide map sits under images/<park id>/navigateImage.jpg on the same prefix.
        String map_url = Constants.BASE_URL.substring(0, Constants.BASE_URL.indexOf("mobile")) + "images/" + park.getId() + "/navigateImage.jpg";

        // 引导图显示
        MyBitmapUtils myBitmapUtils = new MyBitmapUtils(this);
        // MyBitmapUtils.disPlay returns a Bitmap for map_url. That Bitmap is shown on pic_map at
        // once and is also given to Glide as its error image, so a failed Glide load shows it.
        Bitmap imageFile = myBitmapUtils.disPlay(pic_map, map_url);
        CacheImageBean imageGrid = new CacheImageBean();
        imageGrid.setBitmapFile(imageFile);
        imageGrid.setGridImage(pic_map);
        imageGrid.getGridImage().setImageBitmap(imageGrid.getBitmapFile());
        // Glide then loads map_url into pic_map through a custom target, replacing the Bitmap set
        // just above once the load finishes.
        Glide.with(this)
                .load(map_url)
                .override(pic_map.getWidth(), pic_map.getHeight())//解析缩放
                .thumbnail(0.8f)//先加载缩放的0.8倍的图片
                .diskCacheStrategy(DiskCacheStrategy.ALL)//缓存
                .skipMemoryCache(false)//允许缓存
                .placeholder(R.drawable.background)//占位图
                .error(imageGrid.getBitmapFile())
                .centerCrop()
                .into(new ImageViewTarget<Drawable>(pic_map) {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        // Sets the error drawable directly, because setResource below does
                        // nothing.
                        pic_map.setImageDrawable(errorDrawable);
                    }

                    // Left empty so the base class never assigns the drawable itself. The image
                    // reaches pic_map only through onResourceReady and onLoadFailed.
                    @Override
                    protected void setResource(Drawable drawable) {

                    }

                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        super.onResourceReady(resource, transition);
                        // The loaded drawable is assigned here because setResource is empty.
                        pic_map.setImageDrawable(resource);
                    }
                });

        // 分享按钮
        export.setOnClickListener(new View.OnClickListener() {
            // Builds a new OnekeyShare for this park on each tap. imageUrlList is captured from
            // onCreate, so the share image is the same first banner image every time.
            public void onClick(View v) {
                //定义内容和分享渠道

                OnekeyShare oks = new OnekeyShare();
                oks.setTitle(park.getParkName());
                oks.setTitleUrl("http://sharesdk.cn");
                oks.setText(park.getIntroduce());
                // Sharing uses the first image when imageUrlList has one.
                if (!imageUrlList.isEmpty()) {
                    oks.setImageUrl(imageUrlList.get(0).imageUrl);
                }
                oks.setUrl(Constants.BASE_APKURL);
                // All three outcomes are ignored, so a finished, failed or cancelled share leaves
                // the screen unchanged.
                oks.setCallback(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(Platform platform, int i) {

                    }
                });
                // Runs for the chosen platform before sending and overrides the params: share type
                // 12, the app URL, the WX user name, and a WX path carrying this park's id, so id
                // 57 gives "pages/parkDetail/parkDetail?id=57". The first banner image is attached
                // only when one exists.
                oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
                    @Override
                    public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                        // 以微信小程序形式分享
                        paramsToShare.setShareType(12);
                        paramsToShare.setUrl(Constants.BASE_APKURL);
                        paramsToShare.setWxUserName("gh_placeholder");
                        paramsToShare.setWxPath("pages/parkDetail/parkDetail?id=" + park.getId());
                        paramsToShare.setText(park.getIntroduce());
                        if (!imageUrlList.isEmpty()) {
                            paramsToShare.setImagePath(imageUrlList.get(0).imageUrl);
                        }
                        paramsToShare.setTitle(park.getParkName());
                    }
                });

                //启动分享GUI
                oks.show(MobSDK.getContext());
            }
        });
        if (park == null) {
            park = JSONObject.parseObject(strParkDetail, Park.class);
        }
        park.getParkGPS();

        // A player cached for this park number is looked up in ParkActivity's map first. When the
        // extras carry fromHome=true, a hit in HomeFragment's map replaces it. With no hit the
        // field stays null and the banner shows images only.
        if (ParkActivity.exoPlayerMap != null) {
            if (ParkActivity.exoPlayerMap.containsKey(park.getParkNumber())) {
                curVideoPreloadedExoPlayer = ParkActivity.exoPlayerMap.get(park.getParkNumber());
            }
        }

        // The "fromHome" flag matters only when it is present and true; a missing key keeps the
        // ParkActivity result.
        Bundle bundle = getIntent().getExtras();
        if (bundle.containsKey("fromHome")) {
            if (bundle.getBoolean("fromHome")) {
                if (HomeFragment.exoPlayerMap != null) {
                    if (HomeFragment.exoPlayerMap.containsKey(park.getParkNumber())) {
                        curVideoPreloadedExoPlayer = HomeFragment.exoPlayerMap.get(park.getParkNumber());
                    }
                }
            }
        }

        // Reset before the banner is built, so the shared static starts false for this screen.
        imgLoadCompletedFlag = false;
        // Must follow the player lookup, because the banner data gets a video first page only when
        // curVideoPreloadedExoPlayer is already set.
        List<BannerListBean> bannerListBeans = doGetBannerListBeanData(imageUrlList);
        initBanner(parkDetailBanner, bannerListBeans);

        //判断是否支持 待泊车
        if (park.getSupportDaiBoche() != null && "1".equals(park.getSupportDaiBoche())) {
            // Exactly one price display is built: the DaiBoche table when supportDaiBoche is "1",
            // otherwise the SmartTable when increase_switch is not "1", otherwise the increase
            // table. onResume rebuilds the first and third but never the SmartTable, whose arr has
            // been transposed by then.
            View includeView = findViewById(R.id.include_charge_table_daibo);
            includeView.setVisibility(View.VISIBLE);

            //支持待泊车
            initDaiBoChargeTable();

        } else {
            //判断是否开启加价
            if (!park.getIncrease_switch().equalsIgnoreCase("1")) {
                //未开启加价
                initData();
                //init 表格
                SmartTable table;

                // arr was just reset by initData. The steps below overwrite rows 1 to 4 and then
                // transpose it.
                table = findViewById(R.id.charge_table);
                View includeView = findViewById(R.id.include_charge_table);
                includeView.setVisibility(View.VISIBLE);

                // An unsupported side gets the "0" literal in every slot. When indoor is
                // unsupported, the outdoor prices are copied without checking outdoorParkFlag.
                if (!indoorParkFlag) {
                    in1 = "0";
                    in2 = "0";
                    in3 = "0";
                    in4 = "0";
                    in5 = "0";
                    in6 = "0";
                    in7 = "0";
                    in8 = "0";
                    out1 = park.getOut1();
                    out2 = park.getOut2();
                    out3 = park.getOut3();
                    out4 = park.getOut4();
                    out5 = park.getOut5();
                    out6 = park.getOut6();
                    out7 = park.getOut7();
                    out8 = park.getOut8();
                } else {
                    if (!outdoorParkFlag) {
                        in1 = park.getIn1();
                        in2 = park.getIn2();
                        in3 = park.getIn3();
                        in4 = park.getIn4();
                        in5 = park.getIn5();
                        in6 = park.getIn6();
                        in7 = park.getIn7();
                        in8 = park.getIn8();
                        out1 = "0";
                        out2 = "0";
                        out3 = "0";
                        out4 = "0";
                        out5 = "0";
                        out6 = "0";
                        out7 = "0";
                        out8 = "0";
                    } else {
                        in1 = park.getIn1();
                        in2 = park.getIn2();
                        in3 = park.getIn3();
                        in4 = park.getIn4();
                        in5 = park.getIn5();
                        in6 = park.getIn6();
                        in7 = park.getIn7();
                        in8 = park.getIn8();
                        out1 = park.getOut1();
                        out2 = park.getOut2();
                        out3 = park.getOut3();
                        out4 = park.getOut4();
                        out5 = park.getOut5();
                        out6 = park.getOut6();
                        out7 = park.getOut7();
                        out8 = park.getOut8();
                    }
                }
                // Only days 1 to 7 go into the arrays. Day 8 is kept apart as the per-day rate
                // written into the merged day-8 rows.
                indoorPark = new String[]{in1, in2, in3, in4, in5, in6, in7};
                outdoorPark = new String[]{out1, out2, out3, out4, out5, out6, out7};
                indoorParkGte8 = in8;
                outdoorParkGte8 = out8;
                // Merge ranges are collected as (first row, last row, first column, last column)
                // on the grid before transposition. begin and next mark the run being grown.
                List<CellRange> cellRangeList = new ArrayList<>();
                int begin = 1;
                int next = 1;
                //赋值
                for (int i = 1; i < arr[0].length; i++) {
                    arr[1][i] = outdoorPark[i - 1];
                    String s = "";
                    // Only a run that starts at day 1 merges, because begin leaves 1 at the first
                    // differing value. With totals 110,110,110,145,180,210,240: i=1 differs from
                    // the row title and adds (1,1,1,1); i=2 and i=3 match, so cells 1 and 2 get
                    // the "一共" prefix and next reaches 3; i=4 differs and adds (1,1,1,3); i=5 to 7
                    // add single-cell ranges. The merged cell draws its first cell, which carries
                    // the prefix. The "0" literals written for an unsupported side are kept out of
                    // merging.
                    if (s != arr[1][i] && arr[1][i] != null && arr[1][i].equals(arr[1][i - 1]) && "0" != arr[1][i] && begin == 1) {
                        arr[1][i - 1] = "一共" + arr[1][i];
                        next = i;
                    } else {
                        cellRangeList.add(new CellRange(1, 1, begin, next));
                        begin = i;
                        next = i;
                    }

                }
                // Closes a run that lasts to day 7. With all seven totals equal, only i=1 takes
                // the else branch, so this adds (1,1,1,7).
                if (next > begin) {
                    cellRangeList.add(new CellRange(1, 1, begin, next));
                }
                //赋值
                begin = 1;
                next = 1;
                // Same merge for the indoor totals in row 3, with begin and next reset just above.
                for (int i = 1; i < arr[0].length; i++) {
                    arr[3][i] = indoorPark[i - 1];
                    String s = "";
                    if (s != arr[3][i] && null != arr[3][i] && arr[3][i].equals(arr[3][i - 1]) && "0" != arr[3][i] && begin == 1) {
                        arr[3][i - 1] = "一共" + arr[3][i];
                        next = i;
                    } else {
                        cellRangeList.add(new CellRange(3, 3, begin, next));
                        begin = i;
                        next = i;
                    }
                }
                if (next > begin) {
                    cellRangeList.add(new CellRange(3, 3, begin, next));
                }
                //赋值
                arr[2][0] = "室外第8天起 每天" + outdoorParkGte8 + "元";
                arr[4][0] = "室内第8天起 每天" + indoorParkGte8 + "元";
                // Rows 2 and 4 are merged across columns 0 to 7, so the day-8 sentence in column 0
                // spans the whole width; out8 "28" gives "室外第8天起 每天28元".
                cellRangeList.add(new CellRange(2, 2, 0, 7));
                cellRangeList.add(new CellRange(4, 4, 0, 7));
                // After this call arr holds one entry per column, 8 entries of 5 cells, and
                // replaces the static grid. The loops below therefore read arr[i][j] as column i,
                // row j.
                arr = ArrayTableData.transformColumnArray(arr);

                //第一步设置列宽 第一列设置大于后面自适应配置
                final TableConfig config = table.getConfig();
                //获取屏幕的宽度
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                int screenWidth = dm.widthPixels;
                // 16 dp converted to pixels. It is kept out of the width that is shared out as
                // padding.
                float row = DpAndPx.dpToPixel(this, 16);
                int[] maxWidths = new int[8];
                // maxWidths has one slot per outer entry of the transformed array. Items 2 and 4
                // of each entry, the merged day-8 rows, are left out of the measurement, so they
                // add nothing to the sum used for padding.
                for (int i = 0; i < arr.length; i++) {
                    //第3 第5行是合并的宽度不固定
                    for (int j = 0; j < arr[i].length; j++) {
                        if (j != 2 && j != 4) {
                            Paint p = config.getPaint();
                            config.getContentStyle().fillPaint(p);
                            // Measures multi-line text with the content paint, one line per "\n"
                            // as returned by getSplitString, and keeps the widest cell for each
                            // column.
                            int width = DrawUtils.getMultiTextWidth(p, getSplitString(arr[i][j]));
                            if (width > maxWidths[i]) {
                                maxWidths[i] = width;
                            }
                        }
                    }
                }

                ArrayTableData<String> tableData = ArrayTableData.create(table, "", arr, new TextDrawFormat<String>() {
                });
                // Attaches the merge ranges collected above, which use the row and column
                // numbering of the grid before transposition.
                tableData.setUserCellRange(cellRangeList);
                config.setContentCellBackgroundFormat(new ICellBackgroundFormat<CellInfo>() {
                    @Override
                    public void drawBackground(Canvas c, Rect rect, CellInfo cellInfo, Paint paint) {
                        // Only table row 0, the day-count header, gets the light grey fill; every
                        // cell's text is black.
                        if (cellInfo.row == 0) {
                            paint.setColor(Color.rgb(244, 244, 244));
                            c.drawRect(rect, paint);
                        }
                    }

                    @Override
                    public int getTextColor(CellInfo cellInfo) {
                        return Color.BLACK;//设置字体颜色
                    }
                });
                // The screen width left after the measured columns and the 16 dp margin is divided
                // by 12. Example: a 1080 px screen with a 48 px margin and 600 px of text gives
                // 432 / 12 = 36 px of horizontal padding. If the text needs more than the screen,
                // the value goes negative.
                int sum = Arrays.stream(maxWidths).sum();
                float v = screenWidth - row - sum;
                float b = v / 12;
                config.setHorizontalPadding(((int) b));

                // Finds the tallest text per table row. The outer loop runs over the five rows and
                // the inner loop over the eight columns, so only the first five of the eight slots
                // are filled.
                int[] maxHeights = new int[8];
                for (int i = 0; i < arr[0].length; i++) {
                    for (int j = 0; j < arr.length; j++) {
                        Paint p = config.getPaint();
                        config.getContentStyle().fillPaint(p);
                        int width = DrawUtils.getMultiTextHeight(p, getSplitString(arr[j][i]));
                        if (width > maxHeights[i]) {
                            maxHeights[i] = width;
                        }
                    }
                }
                //设置高度
                float i = arr[0].length == 3 ? 120f : 219f;
                // Targets 219 dp for the five-row grid; 120 dp would apply only to a three-row
                // grid. What is left after the measured heights is split over two paddings per
                // row: 657 px at density 3 minus 250 px of text gives 407 / 10, which is truncated
                // to 40 px of vertical padding.
                int px = DensityUtils.dp2px(this, i);
                int sum1 = Arrays.stream(maxHeights).sum();
                int i1 = px - sum1;
                float i2 = i1 / (arr[0].length * 2f);
                table.getConfig().setVerticalPadding((int) i2);
                // Hides the row numbers, column titles and table title, so only the grid itself is
                // drawn.
                table.getConfig().setShowYSequence(false).setShowColumnTitle(false).setShowTableTitle(false);

                table.setTableData(tableData);
            } else {
                // Increase path: only the included layout is shown here. The table itself is
                // filled by initIncreaseChargeTable, which runs again on every onResume.
                findViewById(R.id.include_charge_table_increase).setVisibility(View.VISIBLE);
                initIncreaseChargeTable();
            }
        }


        // 查询该停车场评论信息
        comment_listview = findViewById(R.id.comment_listview);
        // Receives the parsed list on the main thread and shows at most three comments: a list of
        // 5 shows items 0 to 2, a list of 2 shows both, and an empty list shows none. A new layout
        // manager and adapter are attached for each message, and the full list stays in
        // commentList for moreComment.
        myHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                commentList = (List<Comment>) msg.obj;
                LinearLayoutManager layoutManager = new LinearLayoutManager(ParkDetailActivity.this);
                comment_listview.setLayoutManager(layoutManager);
                CommentAdapter2 commentAdapter2 = new CommentAdapter2(commentList.subList(0, 3 > commentList.size() ? commentList.size() : 3), ParkDetailActivity.this);
                comment_listview.setAdapter(commentAdapter2);
            }
        };

        // Started after myHandler exists, because the reply is delivered through it.
        doGetCommentDate(park.getParkNumber());

    }

    /**
     * Resets arr to the template grid. The day header and the row titles survive into the table.
     * The sample totals in rows 1 and 3 and the day-8 texts in rows 2 and 4 are overwritten in
     * onCreate.
     */
    public void initData() {
        arr = new String[][]{
                {"累计停车(天)", "1", "2", "3", "4", "5", "6", "7"},
                {"室外停车\n总计费用(元)", "110", "110", "110", "145", "180", "210", "240"},
                {"室外第8天起 每天28元", "", "", "", "", "", "", ""},
                {"室内停车\n总计费用(元)", "90", "90", "90", "115", "135", "145", "165"},
                {"室内第8天起 每天25元", "", "", "", "", "", "", ""}
        };
    }

    /**
     * Starts MainActivity and leaves this activity in place.
     */
    public void fanhui(View view) {
        Intent intent = new Intent(ParkDetailActivity.this, MainActivity.class);
        startActivity(intent);
    }

    /**
     * 停车场预约
     *
     * @param view
     */
    public void showUrl(View view) {
        // Guests get the login prompt instead of the order screen. For logged-in users, everything
        // ParkOrderActivity needs is copied from park and the price fields. indoorPark and
        // outdoorPark were filled by whichever table builder onCreate ran, so they are already set
        // before any tap.
        if (!Constants.if_login) {
            showDialog();
        } else {
            Intent intent = new Intent(ParkDetailActivity.this, ParkOrderActivity.class);
            intent.putExtra("type", park.getBillingType());
            intent.putExtra("parkLocation", park.getParkGPS());
            // airportLocation is not read from park; it is forwarded from this activity's own
            // intent.
            intent.putExtra("airportLocation", getIntent().getStringExtra("airportLocation"));
            intent.putExtra("parkNumber", String.valueOf(park.getParkNumber()));
            intent.putExtra("parkName", park.getParkName());
            intent.putExtra("parkTel", park.getParkTel());
            intent.putExtra("supportInside", park.getSupportInside());
            intent.putExtra("supportOutside", park.getSupportOutside());
            intent.putExtra("price1", price1);
            intent.putExtra("price2", park.getPrice2());
            intent.putExtra("rule", park.getRule());
            intent.putExtra("ratio", park.getRatio());
            intent.putExtra("supportDaiBoche", park.getSupportDaiBoche());
            intent.putExtra("daiBochePrice", park.getDaiBochePrice());
            intent.putExtra("insideSwitch", park.getInsideSwitch());
            intent.putExtra("outsideSwitch", park.getOutsideSwitch());
            intent.putExtra("parkSource", park.getParkSource());
            intent.putExtra("boAnFeiParkId", park.getBoAnFeiParkId());
            // Price arrays are attached only for supported sides, so an outdoor-only lot sends no
            // insidePrice extra.
            if (indoorParkFlag) {
                intent.putExtra("insidePrice", indoorPark);
                intent.putExtra("insidePriceGte8", indoorParkGte8);
            }
            if (outdoorParkFlag) {
                intent.putExtra("outsidePrice", outdoorPark);
                intent.putExtra("outsidePriceGte8", outdoorParkGte8);
            }
            intent.putExtra("parkType", park.getType());
            startActivity(intent);
        }
    }


    /**
     * Returns true only on Android 6.0 and later, and only when the active network reports the
     * VALIDATED capability. On older versions it always returns false, so checkSSKState goes
     * straight to the connectivity toast there.
     */
    public static boolean isNetSystemUsable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isNetUsable = false;
        //Android 6.0+使用下面判断网络是否连接可用
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkCapabilities nc = cm.getNetworkCapabilities(cm.getActiveNetwork());
            if (nc != null) {
                isNetUsable = nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            }
        }
        return isNetUsable;
    }

    /**
     * Picks the global Constants.BASE_URL by asking BASE_URL1 for its state. A 200 reply with body
     * "success", in any case, selects BASE_URL1; any other 200 body or a failed call selects
     * REPLACE_URL; a non-200 reply leaves it as it is. When the chosen value was not already in
     * place, Constants.mandatory_notification is raised so the next parameter reply can show the
     * notice.
     */
    private void checkSSKState() {

        if (isNetSystemUsable(this)) {
            OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
            // Always probes BASE_URL1, whatever BASE_URL currently is.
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
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.code() == 200) {
                        String result = response.body().string();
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
                    // Closed on every path through onResponse, including non-200 replies.
                    response.close();
                }
            });
        } else {
            showMessageHandlerUser("网络波动,无法连接到服务器");
        }
    }

    public void moreComment(View view) {
        Intent intent = new Intent(ParkDetailActivity.this, CommentsActivity.class);
        // Before the first reply arrives, a tap only starts another fetch and returns. The user
        // has to tap again once the reply has set commentList.
        if (commentList == null) {
            doGetCommentDate(park.getParkNumber());
            return;
        }
        // The field holds the ArrayList built in doGetCommentDate, which is Serializable, so the
        // cast holds.
        intent.putExtra("commentList", (Serializable) commentList);
        startActivity(intent);
    }

    /**
     * Unregisters from AgentApplication, resets LoadControlUtil's flag to false and calls
     * prepare() on every player in ParkActivity's and HomeFragment's static maps. The players stay
     * in those maps, and nothing here releases them.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AgentApplication.getInstance().removeActivity(this);
        LoadControlUtil.setDefaultFlag(false);

        if (ParkActivity.exoPlayerMap != null && ParkActivity.exoPlayerMap.size() > 0) {
            ParkActivity.exoPlayerMap.forEach((parkNumber, exoPlayer) -> {
                exoPlayer.prepare();
            });
        }
        if (HomeFragment.exoPlayerMap != null && HomeFragment.exoPlayerMap.size() > 0) {
            HomeFragment.exoPlayerMap.forEach((parkNumber, exoPlayer) -> {
                exoPlayer.prepare();
            });
        }
    }

    /**
     * Login prompt that showUrl shows to guests. The dialog is not cancelable, so only its two
     * buttons close it: OK opens LoginActivity, and cancel just dismisses it.
     */
    private void showDialog() {
        RelativeLayout layout;
        Button btnOK, btnCancel;
        TextView view;
        TextView dialog_msg;
        Dialog dialog;
        layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_style_5, null);
        dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        dialog.show();
        // Set after show(), so the inflated layout replaces the content that show() installed.
        dialog.getWindow().setContentView(layout);
        view = layout.findViewById(R.id.dialog_title);
        dialog_msg = layout.findViewById(R.id.dialog_msg);
        btnOK = layout.findViewById(R.id.dialog_ok);
        btnOK.setOnClickListener(v -> {
            dialog.dismiss();
            Intent intent = new Intent(ParkDetailActivity.this, LoginActivity.class);
            startActivity(intent);
        });
        btnCancel = layout.findViewById(R.id.dialog_cancel);
        btnCancel.setOnClickListener(v -> dialog.dismiss());
        dialog_msg.setText("请先登录/注册再操作。");
        btnOK.setText("去注册/登录");
        btnCancel.setText("再逛一会");
    }

    /**
     * Lets OkHttp callback threads show a toast by posting the text to showMessageHandler on the
     * main thread.
     */
    private void showMessageHandlerUser(String str) {
        Message message = new Message();
        message.obj = str;
        showMessageHandler.sendMessage(message);
    }


    /**
     * Requests the comments for a park number from the current BASE_URL. Each element of the
     * "comments" array becomes a Comment, and the finished list goes to sendMsg. A failure is only
     * logged and a non-200 reply sends nothing, so the commentList field keeps its old value. The
     * local list shadows the field and is new on each call; the field changes only when myHandler
     * receives the list.
     */
    private void doGetCommentDate(String parkNumber) {
        final List<Comment> commentList = new ArrayList<>();
        OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
        // createGET builds the request from the URL set here, so setUrl has to come first.
        okHttpUtil.setUrl(Constants.BASE_URL + "/getCommentByParkId/" + parkNumber);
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

                if (response.code() == 200) {
                    String result = response.body().string();
                    // The reply must be a JSON object whose "comments" entry is an array of
                    // objects, each converted to a Comment below.
                    List<JSONObject> res = (List<JSONObject>) JSONObject.parseObject(result).get("comments");
                    for (int i = 0; i < res.size(); i++) {
                        JSONObject temp = res.get(i);
                        Comment tmp = JSONObject.toJavaObject(temp, Comment.class);
                        commentList.add(tmp);
                    }
                    sendMsg(commentList);
                }
                // Closed for every status; on a 200 reply the body was already read into a string
                // above.
                response.close();
            }

        });
    }

    /**
     * Runs on the OkHttp thread. It logs the list and posts it to myHandler, which applies it on
     * the main thread.
     */
    public void sendMsg(Object msg) {
        Log.e("ContentValues", "得到的信息：" + msg);
        Message message = new Message();
        message.obj = msg;
        myHandler.sendMessage(message);
    }

    /**
     * Adds one generated row per comment to container. imageUrl is null for every row, so the
     * avatar has no image to load and relies on the error drawable set in generateCommentLayout.
     * Phone numbers are masked by keeping the first three and last two digits of each 11-digit
     * run: "12345678901" becomes "123******01".
     */
    private void showComment(LinearLayout container, List<Comment> commentList) {
        commentList.forEach(comment -> {
            comment.getUseruniqueid();
            String imageUrl = null;
            RelativeLayout relativeLayout = generateCommentLayout(
                    imageUrl,
                    comment.getTel().replaceAll("(\\d{3})\\d{6}(\\d{2})","$1******$2"),
                    comment.getDate(),
                    comment.getContent());
            container.addView(relativeLayout);
        });
    }


    /**
     * Builds one comment row by hand. A 30 dp circular avatar sits on the left. To its right is a
     * column holding a line with the phone number at the left and the time at the right edge, then
     * the comment text, then a 1 px grey divider.
     */
    private RelativeLayout generateCommentLayout(String imageUrl,
                                                 String phoneNumText,
                                                 String createTimeText,
                                                 String commentText) {
        RelativeLayout comment = new RelativeLayout(this);
        // [圆形头像]
        CircleImageView circleImageView = new CircleImageView(this);
        // A generated id is needed because the right column is placed with a RIGHT_OF rule that
        // names the avatar by its id.
        circleImageView.setId(View.generateViewId());
        // A Glide failure here is printed and the row is still built, without an avatar image.
        try {
            Glide.with(this)
                    .load(imageUrl)
                    .centerCrop()
                    .error(R.drawable.test_user_img)//错误图
                    .into(circleImageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        circleImageView.setLayoutParams(new ViewGroup.LayoutParams(DpAndPx.dpToPixel(this, 30), DpAndPx.dpToPixel(this, 30)));
        comment.addView(circleImageView);
        LinearLayout rightLinearLayout = new LinearLayout(this);
        rightLinearLayout.setOrientation(LinearLayout.VERTICAL);
        comment.addView(rightLinearLayout);

        rightLinearLayout.setId(View.generateViewId());
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams1.addRule(RelativeLayout.RIGHT_OF, circleImageView.getId());
        layoutParams1.setMargins(8, 8, 8, 8);

        rightLinearLayout.setLayoutParams(layoutParams1);

        RelativeLayout relativeLayout = new RelativeLayout(this);
        rightLinearLayout.addView(relativeLayout);
        relativeLayout.setId(View.generateViewId());
        TextView phoneNum = new TextView(this);
        relativeLayout.addView(phoneNum);
        phoneNum.setText(phoneNumText);
        phoneNum.setTextColor(Color.parseColor("#000000"));

        TextView createTime = new TextView(this);
        relativeLayout.addView(createTime);
        createTime.setText(createTimeText);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        createTime.setLayoutParams(layoutParams);


        TextView contentText = new TextView(this);
        rightLinearLayout.addView(contentText);
        contentText.setText(commentText);
        contentText.setTextSize(DpAndPx.dpToPixel(this, 5));

        View view = new View(this);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        // The divider sits 80 px below the text and 3 px above what follows.
        layoutParams2.setMargins(0, 80, 0, 3);
        view.setLayoutParams(layoutParams2);
        view.setBackgroundColor(Color.rgb(191, 191, 191));


        rightLinearLayout.addView(view);

        return comment;
    }

    /**
     * 按换行拆分文本，结果缓存
     *
     * @param val
     * @return
     */
    protected String[] getSplitString(String val) {
        // Splits cell text on "\n" for multi-line measurement and reuses cached results;
        // "室外停车\n总计费用(元)" yields two lines. val must be non-null, since split is called on it.
        String[] split = null;
        if (valueMap.get(val) != null) {
            split = valueMap.get(val).get();
        }
        // A missing entry and one cleared by the garbage collector both land here and are split
        // again.
        if (split == null) {
            split = val.split("\n");
            valueMap.put(val, new SoftReference<String[]>(split));
        }
        return split;
    }

    /************************************ 待泊车初始化 ******************************************************************/
    private void initDaiBoChargeTable() {
        // Fills the DaiBoche TableLayout. Each side gets three groups of views: the totals minus
        // boChePrice, boChePrice itself, and the unchanged totals, plus the day-8 rate. Widths
        // come from the screen width, and a leading run of equal totals is merged by spanning its
        // first cell. The price fields are rewritten from park first, so the method can run again
        // from onResume.
        if (!indoorParkFlag) {
            in1 = "0";
            in2 = "0";
            in3 = "0";
            in4 = "0";
            in5 = "0";
            in6 = "0";
            in7 = "0";
            in8 = "0";
            out1 = park.getOut1();
            out2 = park.getOut2();
            out3 = park.getOut3();
            out4 = park.getOut4();
            out5 = park.getOut5();
            out6 = park.getOut6();
            out7 = park.getOut7();
            out8 = park.getOut8();
        } else {
            if (!outdoorParkFlag) {
                in1 = park.getIn1();
                in2 = park.getIn2();
                in3 = park.getIn3();
                in4 = park.getIn4();
                in5 = park.getIn5();
                in6 = park.getIn6();
                in7 = park.getIn7();
                in8 = park.getIn8();
                out1 = "0";
                out2 = "0";
                out3 = "0";
                out4 = "0";
                out5 = "0";
                out6 = "0";
                out7 = "0";
                out8 = "0";
            } else {
                in1 = park.getIn1();
                in2 = park.getIn2();
                in3 = park.getIn3();
                in4 = park.getIn4();
                in5 = park.getIn5();
                in6 = park.getIn6();
                in7 = park.getIn7();
                in8 = park.getIn8();
                out1 = park.getOut1();
                out2 = park.getOut2();
                out3 = park.getOut3();
                out4 = park.getOut4();
                out5 = park.getOut5();
                out6 = park.getOut6();
                out7 = park.getOut7();
                out8 = park.getOut8();
            }
        }
        // These are the same day-1-to-7 arrays showUrl later sends, and they hold the unadjusted
        // totals.
        indoorPark = new String[]{in1, in2, in3, in4, in5, in6, in7};
        outdoorPark = new String[]{out1, out2, out3, out4, out5, out6, out7};
        indoorParkGte8 = in8;
        outdoorParkGte8 = out8;

        //待泊车
        int boChePrice = 0;
        // The DaiBoche price defaults to 0 when it fails to parse. "20" gives 20, while null, ""
        // or "20.5" leave 0 after the stack trace is printed.
        try {
            boChePrice = Integer.parseInt(park.getDaiBochePrice());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each total must parse as an integer, since these calls sit outside any try; in1 "90"
        // with boChePrice 20 gives 70. The "0" strings of an unsupported side parse to 0 minus
        // boChePrice and are then zeroed below.
        int in1DaiBo = Integer.parseInt(in1) - boChePrice;
        int in2DaiBo = Integer.parseInt(in2) - boChePrice;
        int in3DaiBo = Integer.parseInt(in3) - boChePrice;
        int in4DaiBo = Integer.parseInt(in4) - boChePrice;
        int in5DaiBo = Integer.parseInt(in5) - boChePrice;
        int in6DaiBo = Integer.parseInt(in6) - boChePrice;
        int in7DaiBo = Integer.parseInt(in7) - boChePrice;

        if (!indoorParkFlag) {
            in1DaiBo = 0;
            in2DaiBo = 0;
            in3DaiBo = 0;
            in4DaiBo = 0;
            in5DaiBo = 0;
            in6DaiBo = 0;
            in7DaiBo = 0;
        }
        // The adjusted totals, turned back into strings in day order, for the first group of
        // views.
        String[] indoorParkDaiBo = new String[]{in1DaiBo + "", in2DaiBo + "", in3DaiBo + "", in4DaiBo + "", in5DaiBo + "", in6DaiBo + "", in7DaiBo + ""};


        int out1DaiBo = Integer.parseInt(out1) - boChePrice;
        int out2DaiBo = Integer.parseInt(out2) - boChePrice;
        int out3DaiBo = Integer.parseInt(out3) - boChePrice;
        int out4DaiBo = Integer.parseInt(out4) - boChePrice;
        int out5DaiBo = Integer.parseInt(out5) - boChePrice;
        int out6DaiBo = Integer.parseInt(out6) - boChePrice;
        int out7DaiBo = Integer.parseInt(out7) - boChePrice;

        if (!outdoorParkFlag) {
            out1DaiBo = 0;
            out2DaiBo = 0;
            out3DaiBo = 0;
            out4DaiBo = 0;
            out5DaiBo = 0;
            out6DaiBo = 0;
            out7DaiBo = 0;
        }

        String[] outdoorParkDaiBo = new String[]{out1DaiBo + "", out2DaiBo + "", out3DaiBo + "", out4DaiBo + "", out5DaiBo + "", out6DaiBo + "",
                out7DaiBo + ""};

        /***********************************************************************************************************************/
        TableLayout tableLayout = findViewById(R.id.charge_tableLayout);
        //获取屏幕的宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int screenWidth = dm.widthPixels;

        // 12 dp is taken off the screen width before it is shared out.
        screenWidth -= DensityUtil.dip2px(this, 12f);

        int trueWidth = screenWidth;

        // The width is split into ten units: three for a title cell and one per day. Example: 1080
        // px at density 3 leaves 1044 px after the 12 dp, so a unit is 104.4 px, title cells get
        // 313 px and day cells 104 px.
        float v = trueWidth / 10f;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tableLayout.getLayoutParams();
        // The whole TableLayout is given exactly that width.
        layoutParams.width = screenWidth;
        tableLayout.setLayoutParams(layoutParams);


        // One white drawable with a 1 px black border is shared by every non-header cell.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.WHITE);
        gradientDrawable.setStroke(1, Color.BLACK);

        //默认和静态布局的样式保持一致。
        int childCount = tableLayout.getChildCount();
        // Walks every TableRow child. Day-header cells get their own light grey bordered drawable
        // and all others get the shared white one. Title cells are set to three units wide and the
        // rest to one unit.
        for (int i = 0; i < tableLayout.getChildCount(); i++) {
            View childAt = tableLayout.getChildAt(i);
            if (childAt instanceof TableRow) {
                TableRow tableRow = (TableRow) childAt;
                int childCount1 = tableRow.getChildCount();
                for (int j = 0; j < tableRow.getChildCount(); j++) {
                    View childAt1 = tableRow.getChildAt(j);
                    int id = childAt1.getId();
                    if (id == R.id.tvLeijiTianshu || id == R.id.onetian || id == R.id.twotian
                            || id == R.id.threetian || id == R.id.fourtian || id == R.id.fivetian || id == R.id.sixtian ||
                            id == R.id.seventian) {
                        GradientDrawable gradientDrawable1 = new GradientDrawable();
                        gradientDrawable1.setStroke(1, Color.BLACK);
                        int rgb = Color.rgb(224, 224, 224);
                        gradientDrawable1.setColor(rgb);
                        childAt1.setBackground(gradientDrawable1);

                    } else {
                        childAt1.setBackground(gradientDrawable);
                    }

                    if (id == R.id.tvLeijiTianshu || id == R.id.shiwai_zongji_title
                            || id == R.id.tv_shiwai_daibo_title
                            || id == R.id.shiwai_nodaibo_zongji_title
                            || id == R.id.shinei_zongji_title
                            || id == R.id.tv_shinei_daibo_title
                            || id == R.id.shinei_nodaibo_zongji_title) {
                        TableRow.LayoutParams layoutParams2 = (TableRow.LayoutParams) childAt1.getLayoutParams();
                        layoutParams2.width = (int) (v * 3);
                        childAt1.setLayoutParams(layoutParams2);
                    } else {
                        TableRow.LayoutParams layoutParams3 = (TableRow.LayoutParams) childAt1.getLayoutParams();
                        layoutParams3.width = (int) (v);
                        childAt1.setLayoutParams(layoutParams3);
                    }


                }
            }
        }

        // The same LayoutParams object is set on all four title views, so they share one width of
        // three units; a later change to it would affect all four.
        TextView textView = findViewById(R.id.shiwai_zongji_title_tv);
        ViewGroup.LayoutParams layoutParams1 = textView.getLayoutParams();
        layoutParams1.width = (int) (v * 3);
        textView.setLayoutParams(layoutParams1);
        textView = findViewById(R.id.shiwai_nodaibo_zongji_title_tv);
        textView.setLayoutParams(layoutParams1);
        textView = findViewById(R.id.shinei_zongji_title_tv);
        textView.setLayoutParams(layoutParams1);
        textView = findViewById(R.id.shinei_nodaibo_zongji_title_tv);
        textView.setLayoutParams(layoutParams1);

        TextView tvLeijiTianshu = findViewById(R.id.tvLeijiTianshu);
        // The text size is converted from px to sp only so it can be printed; nothing else uses
        // the result.
        float textSize = tvLeijiTianshu.getTextSize();
        float textSizeSP = textSize / getResources().getDisplayMetrics().scaledDensity;

        System.out.println("SP:" + textSizeSP);

        TextView tv_shiwai_zongji_yi = findViewById(R.id.tv_shiwai_zongji_yi);
        TextView tv_shiwai_zongji_er = findViewById(R.id.tv_shiwai_zongji_er);
        TextView tv_shiwai_zongji_san = findViewById(R.id.tv_shiwai_zongji_san);
        TextView tv_shiwai_zongji_si = findViewById(R.id.tv_shiwai_zongji_si);
        TextView tv_shiwai_zongji_wu = findViewById(R.id.tv_shiwai_zongji_wu);
        TextView tv_shiwai_zongji_liu = findViewById(R.id.tv_shiwai_zongji_liu);
        TextView tv_shiwai_zongji_qi = findViewById(R.id.tv_shiwai_zongji_qi);
        TextView tv_shiwai_daibo_price = findViewById(R.id.tv_shiwai_daibo_price);
        TextView shiwai_nodaibo_zongji_yi = findViewById(R.id.shiwai_nodaibo_zongji_yi);
        TextView shiwai_nodaibo_zongji_er = findViewById(R.id.shiwai_nodaibo_zongji_er);
        TextView shiwai_nodaibo_zongji_san = findViewById(R.id.shiwai_nodaibo_zongji_san);
        TextView shiwai_nodaibo_zongji_si = findViewById(R.id.shiwai_nodaibo_zongji_si);
        TextView shiwai_nodaibo_zongji_wu = findViewById(R.id.shiwai_nodaibo_zongji_wu);
        TextView shiwai_nodaibo_zongji_liu = findViewById(R.id.shiwai_nodaibo_zongji_liu);
        TextView shiwai_nodaibo_zongji_qi = findViewById(R.id.shiwai_nodaibo_zongji_qi);
        TextView shiwai_gte8 = findViewById(R.id.shiwai_gte8);

        TextView shinei_zongji_yi = findViewById(R.id.shinei_zongji_yi);
        TextView shinei_zongji_er = findViewById(R.id.shinei_zongji_er);
        TextView shinei_zongji_san = findViewById(R.id.shinei_zongji_san);
        TextView shinei_zongji_si = findViewById(R.id.shinei_zongji_si);
        TextView shinei_zongji_wu = findViewById(R.id.shinei_zongji_wu);
        TextView shinei_zongji_liu = findViewById(R.id.shinei_zongji_liu);
        TextView shinei_zongji_qi = findViewById(R.id.shinei_zongji_qi);
        TextView tv_shinei_daibo_price = findViewById(R.id.tv_shinei_daibo_price);
        TextView shinei_nodaibo_zongji_yi = findViewById(R.id.shinei_nodaibo_zongji_yi);
        TextView shinei_nodaibo_zongji_er = findViewById(R.id.shinei_nodaibo_zongji_er);
        TextView shinei_nodaibo_zongji_san = findViewById(R.id.shinei_nodaibo_zongji_san);
        TextView shinei_nodaibo_zongji_si = findViewById(R.id.shinei_nodaibo_zongji_si);
        TextView shinei_nodaibo_zongji_wu = findViewById(R.id.shinei_nodaibo_zongji_wu);
        TextView shinei_nodaibo_zongji_liu = findViewById(R.id.shinei_nodaibo_zongji_liu);
        TextView shinei_nodaibo_zongji_qi = findViewById(R.id.shinei_nodaibo_zongji_qi);
        TextView tv_shinei_gte8 = findViewById(R.id.tv_shinei_gte8);

        if (outdoorParkFlag) {
            tv_shiwai_zongji_yi.setText(outdoorParkDaiBo[0]);
            tv_shiwai_zongji_er.setText(outdoorParkDaiBo[1]);
            tv_shiwai_zongji_san.setText(outdoorParkDaiBo[2]);
            tv_shiwai_zongji_si.setText(outdoorParkDaiBo[3]);
            tv_shiwai_zongji_wu.setText(outdoorParkDaiBo[4]);
            tv_shiwai_zongji_liu.setText(outdoorParkDaiBo[5]);
            tv_shiwai_zongji_qi.setText(outdoorParkDaiBo[6]);
            // Shows boChePrice in the DaiBoche price cell; it is 0 when the price did not parse.
            tv_shiwai_daibo_price.setText(boChePrice + "");


            shiwai_nodaibo_zongji_yi.setText(outdoorPark[0]);
            shiwai_nodaibo_zongji_er.setText(outdoorPark[1]);
            shiwai_nodaibo_zongji_san.setText(outdoorPark[2]);
            shiwai_nodaibo_zongji_si.setText(outdoorPark[3]);
            shiwai_nodaibo_zongji_wu.setText(outdoorPark[4]);
            shiwai_nodaibo_zongji_liu.setText(outdoorPark[5]);
            shiwai_nodaibo_zongji_qi.setText(outdoorPark[6]);

            // out8 "28" gives "室外第8天起，每天28元".
            shiwai_gte8.setText("室外第8天起，每天" + outdoorParkGte8 + "元");

            // Both outdoor groups merge by the run length of the unadjusted totals. Subtracting
            // the same boChePrice keeps equal totals equal, so the two groups line up. A count of
            // 1 leaves every span unchanged.
            int chongfuNum = getDuplicateNum(outdoorPark);

            // For a count of n, the first cell spans n columns and the next n minus 1 cells get
            // span 0. Totals 110,110,110,145 give n = 3, so the first cell covers days 1 to 3.
            if (chongfuNum == 2) {
                TableRow.LayoutParams layoutParams4 = (TableRow.LayoutParams) tv_shiwai_zongji_yi.getLayoutParams();
                TableRow.LayoutParams layoutParams5 = (TableRow.LayoutParams) tv_shiwai_zongji_er.getLayoutParams();

                layoutParams4.span = chongfuNum;
                layoutParams5.span = 0;

                tv_shiwai_zongji_yi.setLayoutParams(layoutParams4);
                tv_shiwai_zongji_er.setLayoutParams(layoutParams5);


                TableRow.LayoutParams layoutParams6 = (TableRow.LayoutParams) shiwai_nodaibo_zongji_yi.getLayoutParams();
                TableRow.LayoutParams layoutParams7 = (TableRow.LayoutParams) shiwai_nodaibo_zongji_er.getLayoutParams();

                layoutParams6.span = chongfuNum;
                layoutParams7.span = 0;
                shiwai_nodaibo_zongji_yi.setLayoutParams(layoutParams6);
                shiwai_nodaibo_zongji_er.setLayoutParams(layoutParams7);
            } else if (chongfuNum == 3) {
                TableRow.LayoutParams layoutParams4 = (TableRow.LayoutParams) tv_shiwai_zongji_yi.getLayoutParams();
                TableRow.LayoutParams layoutParams5 = (TableRow.LayoutParams) tv_shiwai_zongji_er.getLayoutParams();
                TableRow.LayoutParams layoutParams6 = (TableRow.LayoutParams) tv_shiwai_zongji_san.getLayoutParams();

                layoutParams4.span = chongfuNum;
                layoutParams5.span = 0;
                layoutParams6.span = 0;

                tv_shiwai_zongji_yi.setLayoutParams(layoutParams4);
                tv_shiwai_zongji_er.setLayoutParams(layoutParams5);
                tv_shiwai_zongji_san.setLayoutParams(layoutParams6);


                TableRow.LayoutParams layoutParams7 = (TableRow.LayoutParams) shiwai_nodaibo_zongji_yi.getLayoutParams();
                TableRow.LayoutParams layoutParams8 = (TableRow.LayoutParams) shiwai_nodaibo_zongji_er.getLayoutParams();
                TableRow.LayoutParams layoutParams9 = (TableRow.LayoutParams) shiwai_nodaibo_zongji_san.getLayoutParams();

                layoutParams7.span = chongfuNum;
                layoutParams8.span = 0;
                layoutParams9.span = 0;

                shiwai_nodaibo_zongji_yi.setLayoutParams(layoutParams7);
                shiwai_nodaibo_zongji_er.setLayoutParams(layoutParams8);
                shiwai_nodaibo_zongji_san.setLayoutParams(layoutParams9);
            } else if (chongfuNum == 4) {
                TableRow.LayoutParams layoutParams4 = (TableRow.LayoutParams) tv_shiwai_zongji_yi.getLayoutParams();
                TableRow.LayoutParams layoutParams5 = (TableRow.LayoutParams) tv_shiwai_zongji_er.getLayoutParams();
                TableRow.LayoutParams layoutParams6 = (TableRow.LayoutParams) tv_shiwai_zongji_san.getLayoutParams();
                TableRow.LayoutParams layoutParams7 = (TableRow.LayoutParams) tv_shiwai_zongji_si.getLayoutParams();

                layoutParams4.span = chongfuNum;
                layoutParams5.span = 0;
                layoutParams6.span = 0;
                layoutParams7.span = 0;

                tv_shiwai_zongji_yi.setLayoutParams(layoutParams4);
                tv_shiwai_zongji_er.setLayoutParams(layoutParams5);
                tv_shiwai_zongji_san.setLayoutParams(layoutParams6);
                tv_shiwai_zongji_si.setLayoutParams(layoutParams7);


                TableRow.LayoutParams layoutParams8 = (TableRow.LayoutParams) shiwai_nodaibo_zongji_yi.getLayoutParams();
                TableRow.LayoutParams layoutParams9 = (TableRow.LayoutParams) shiwai_nodaibo_zongji_er.getLayoutParams();
                TableRow.LayoutParams layoutParams10 = (TableRow.LayoutParams) shiwai_nodaibo_zongji_san.getLayoutParams();
                TableRow.LayoutParams layoutParams11 = (TableRow.LayoutParams) shiwai_nodaibo_zongji_si.getLayoutParams();

                layoutParams8.span = chongfuNum;
                layoutParams9.span = 0;
                layoutParams10.span = 0;
                layoutParams11.span = 0;
                shiwai_nodaibo_zongji_yi.setLayoutParams(layoutParams8);
                shiwai_nodaibo_zongji_er.setLayoutParams(layoutParams9);
                shiwai_nodaibo_zongji_san.setLayoutParams(layoutParams10);
                shiwai_nodaibo_zongji_san.setLayoutParams(layoutParams11);
            } else if (chongfuNum == 5) {
                TableRow.LayoutParams layoutParams4 = (TableRow.LayoutParams) tv_shiwai_zongji_yi.getLayoutParams();
                TableRow.LayoutParams layoutParams5 = (TableRow.LayoutParams) tv_shiwai_zongji_er.getLayoutParams();
                TableRow.LayoutParams layoutParams6 = (TableRow.LayoutParams) tv_shiwai_zongji_san.getLayoutParams();
                TableRow.LayoutParams layoutParams7 = (TableRow.LayoutParams) tv_shiwai_zongji_si.getLayoutParams();
                TableRow.LayoutParams layoutParams8 = (TableRow.LayoutParams) tv_shiwai_zongji_wu.getLayoutParams();

                layoutParams4.span = chongfuNum;
                layoutParams5.span = 0;
                layoutParams6.span = 0;
                layoutParams7.span = 0;
                layoutParams8.span = 0;

                tv_shiwai_zongji_yi.setLayoutParams(layoutParams4);
                tv_shiwai_zongji_er.setLayoutParams(layoutParams5);
                tv_shiwai_zongji_san.setLayoutParams(layoutParams6);
                tv_shiwai_zongji_si.setLayoutParams(layoutParams7);
                tv_shiwai_zongji_wu.setLayoutParams(layoutParams8);


                TableRow.LayoutParams layoutParams9 = (TableRow.LayoutParams) shiwai_nodaibo_zongji_yi.getLayoutParams();
                TableRow.LayoutParams layoutParams10 = (TableRow.LayoutParams) shiwai_nodaibo_zongji_er.getLayoutParams();
                TableRow.LayoutParams layoutParams11 = (TableRow.LayoutParams) shiwai_nodaibo_zongji_san.getLayoutParams();
                TableRow.LayoutParams layoutParams12 = (TableRow.LayoutParams) shiwai_nodaibo_zongji_si.getLayoutParams();
                TableRow.LayoutParams layoutParams13 = (TableRow.LayoutParams) shiwai_nodaibo_zongji_wu.getLayoutParams();
                layoutParams9.span = chongfuNum;
                layoutParams10.span = 0;
                layoutParams11.span = 0;
                layoutParams12.span = 0;
                layoutParams13.span = 0;
                shiwai_nodaibo_zongji_yi.setLayoutParams(layoutParams9);
                shiwai_nodaibo_zongji_er.setLayoutParams(layoutParams10);
                shiwai_nodaibo_zongji_san.setLayoutParams(layoutParams11);
                shiwai_nodaibo_zongji_san.setLayoutParams(layoutParams12);
                shiwai_nodaibo_zongji_wu.setLayoutParams(layoutParams13);

            } else if (chongfuNum == 6) {

                TableRow.LayoutParams layoutParams4 = (TableRow.LayoutParams) tv_shiwai_zongji_yi.getLayoutParams();
                TableRow.LayoutParams layoutParams5 = (TableRow.LayoutParams) tv_shiwai_zongji_er.getLayoutParams();
                TableRow.LayoutParams layoutParams6 = (TableRow.LayoutParams) tv_shiwai_zongji_san.getLayoutParams();
                TableRow.LayoutParams layoutParams7 = (TableRow.LayoutParams) tv_shiwai_zongji_si.getLayoutParams();
                TableRow.LayoutParams layoutParams8 = (TableRow.LayoutParams) tv_shiwai_zongji_wu.getLayoutParams();
                TableRow.LayoutParams layoutParams9 = (TableRow.LayoutParams) tv_shiwai_zongji_liu.getLayoutParams();

                layoutParams4.span = chongfuNum;
                layoutParams5.span = 0;
                layoutParams6.span = 0;
                layoutParams7.span = 0;
                layoutParams8.span = 0;
                layoutParams9.span = 0;

                tv_shiwai_zongji_yi.setLayoutParams(layoutParams4);
                tv_shiwai_zongji_er.setLayoutParams(layoutParams5);
                tv_shiwai_zongji_san.setLayoutParams(layoutParams6);
                tv_shiwai_zongji_si.setLayoutParams(layoutParams7);
                tv_shiwai_zongji_wu.setLayoutParams(layoutParams8);
                tv_shiwai_zongji_liu.setLayoutParams(layoutParams9);

                TableRow.LayoutParams layoutParams10 = (TableRow.LayoutParams) shiwai_nodaibo_zongji_yi.getLayoutParams();
                TableRow.LayoutParams layoutParams11 = (TableRow.LayoutParams) shiwai_nodaibo_zongji_er.getLayoutParams();
                TableRow.LayoutParams layoutParams12 = (TableRow.LayoutParams) shiwai_nodaibo_zongji_san.getLayoutParams();
                TableRow.LayoutParams layoutParams13 = (TableRow.LayoutParams) shiwai_nodaibo_zongji_si.getLayoutParams();
                TableRow.LayoutParams layoutParams14 = (TableRow.LayoutParams) shiwai_nodaibo_zongji_wu.getLayoutParams();
                TableRow.LayoutParams layoutParams15 = (TableRow.LayoutParams) shiwai_nodaibo_zongji_liu.getLayoutParams();

                layoutParams10.span = chongfuNum;
                layoutParams11.span = 0;
                layoutParams12.span = 0;
                layoutParams13.span = 0;
                layoutParams14.span = 0;
                layoutParams15.span = 0;

                shiwai_nodaibo_zongji_yi.setLayoutParams(layoutParams10);
                shiwai_nodaibo_zongji_er.setLayoutParams(layoutParams11);
                shiwai_nodaibo_zongji_san.setLayoutParams(layoutParams12);
                shiwai_nodaibo_zongji_san.setLayoutParams(layoutParams13);
                shiwai_nodaibo_zongji_wu.setLayoutParams(layoutParams14);
                shiwai_nodaibo_zongji_liu.setLayoutParams(layoutParams15);

            } else if (chongfuNum == 7) {

                TableRow.LayoutParams layoutParams4 = (TableRow.LayoutParams) tv_shiwai_zongji_yi.getLayoutParams();
                TableRow.LayoutParams layoutParams5 = (TableRow.LayoutParams) tv_shiwai_zongji_er.getLayoutParams();
                TableRow.LayoutParams layoutParams6 = (TableRow.LayoutParams) tv_shiwai_zongji_san.getLayoutParams();
                TableRow.LayoutParams layoutParams7 = (TableRow.LayoutParams) tv_shiwai_zongji_si.getLayoutParams();
                TableRow.LayoutParams layoutParams8 = (TableRow.LayoutParams) tv_shiwai_zongji_wu.getLayoutParams();
                TableRow.LayoutParams layoutParams9 = (TableRow.LayoutParams) tv_shiwai_zongji_liu.getLayoutParams();
                TableRow.LayoutParams layoutParams10 = (TableRow.LayoutParams) tv_shiwai_zongji_qi.getLayoutParams();


                layoutParams4.span = chongfuNum;
                layoutParams5.span = 0;
                layoutParams6.span = 0;
                layoutParams7.span = 0;
                layoutParams8.span = 0;
                layoutParams9.span = 0;
                layoutParams10.span = 0;

                tv_shiwai_zongji_yi.setLayoutParams(layoutParams4);
                tv_shiwai_zongji_er.setLayoutParams(layoutParams5);
                tv_shiwai_zongji_san.setLayoutParams(layoutParams6);
                tv_shiwai_zongji_si.setLayoutParams(layoutParams7);
                tv_shiwai_zongji_wu.setLayoutParams(layoutParams8);
                tv_shiwai_zongji_liu.setLayoutParams(layoutParams9);
                tv_shiwai_zongji_qi.setLayoutParams(layoutParams10);

                TableRow.LayoutParams layoutParams11 = (TableRow.LayoutParams) shiwai_nodaibo_zongji_yi.getLayoutParams();
                TableRow.LayoutParams layoutParams12 = (TableRow.LayoutParams) shiwai_nodaibo_zongji_er.getLayoutParams();
                TableRow.LayoutParams layoutParams13 = (TableRow.LayoutParams) shiwai_nodaibo_zongji_san.getLayoutParams();
                TableRow.LayoutParams layoutParams14 = (TableRow.LayoutParams) shiwai_nodaibo_zongji_si.getLayoutParams();
                TableRow.LayoutParams layoutParams15 = (TableRow.LayoutParams) shiwai_nodaibo_zongji_wu.getLayoutParams();
                TableRow.LayoutParams layoutParams16 = (TableRow.LayoutParams) shiwai_nodaibo_zongji_liu.getLayoutParams();
                TableRow.LayoutParams layoutParams17 = (TableRow.LayoutParams) shiwai_nodaibo_zongji_qi.getLayoutParams();

                layoutParams11.span = chongfuNum;
                layoutParams12.span = 0;
                layoutParams13.span = 0;
                layoutParams14.span = 0;
                layoutParams15.span = 0;
                layoutParams16.span = 0;
                layoutParams17.span = 0;

                shiwai_nodaibo_zongji_yi.setLayoutParams(layoutParams11);
                shiwai_nodaibo_zongji_er.setLayoutParams(layoutParams12);
                shiwai_nodaibo_zongji_san.setLayoutParams(layoutParams13);
                shiwai_nodaibo_zongji_san.setLayoutParams(layoutParams14);
                shiwai_nodaibo_zongji_wu.setLayoutParams(layoutParams15);
                shiwai_nodaibo_zongji_liu.setLayoutParams(layoutParams16);
                shiwai_nodaibo_zongji_qi.setLayoutParams(layoutParams17);

            }
            // Prefixes the merged cell with "一共". Its text was set from the raw value earlier in
            // this call, so a rerun from onResume does not stack the prefix.
            if (chongfuNum > 1) {
                tv_shiwai_zongji_yi.setText("一共" + tv_shiwai_zongji_yi.getText());
                shiwai_nodaibo_zongji_yi.setText("一共" + shiwai_nodaibo_zongji_yi.getText());
            }

        }

        // The indoor groups mirror the outdoor ones, using indoorParkDaiBo, indoorPark and the
        // indoor views.
        if (indoorParkFlag) {
            shinei_zongji_yi.setText(indoorParkDaiBo[0]);
            shinei_zongji_er.setText(indoorParkDaiBo[1]);
            shinei_zongji_san.setText(indoorParkDaiBo[2]);
            shinei_zongji_si.setText(indoorParkDaiBo[3]);
            shinei_zongji_wu.setText(indoorParkDaiBo[4]);
            shinei_zongji_liu.setText(indoorParkDaiBo[5]);
            shinei_zongji_qi.setText(indoorParkDaiBo[6]);

            tv_shinei_daibo_price.setText(boChePrice + "");

            shinei_nodaibo_zongji_yi.setText(indoorPark[0]);
            shinei_nodaibo_zongji_er.setText(indoorPark[1]);
            shinei_nodaibo_zongji_san.setText(indoorPark[2]);
            shinei_nodaibo_zongji_si.setText(indoorPark[3]);
            shinei_nodaibo_zongji_wu.setText(indoorPark[4]);
            shinei_nodaibo_zongji_liu.setText(indoorPark[5]);
            shinei_nodaibo_zongji_qi.setText(indoorPark[6]);

            tv_shinei_gte8.setText("室内第8天起，每天" + indoorParkGte8 + "元");

            // Merged by the run length of indoorPark, with the same span pattern as the outdoor
            // groups.
            int chongfuNum = getDuplicateNum(indoorPark);

            if (chongfuNum == 2) {
                TableRow.LayoutParams layoutParams4 = (TableRow.LayoutParams) shinei_zongji_yi.getLayoutParams();
                TableRow.LayoutParams layoutParams5 = (TableRow.LayoutParams) shinei_zongji_er.getLayoutParams();

                layoutParams4.span = chongfuNum;
                layoutParams5.span = 0;

                shinei_zongji_yi.setLayoutParams(layoutParams4);
                shinei_zongji_er.setLayoutParams(layoutParams5);


                TableRow.LayoutParams layoutParams6 = (TableRow.LayoutParams) shinei_nodaibo_zongji_yi.getLayoutParams();
                TableRow.LayoutParams layoutParams7 = (TableRow.LayoutParams) shinei_nodaibo_zongji_er.getLayoutParams();
                layoutParams6.span = chongfuNum;
                layoutParams7.span = 0;
                shinei_nodaibo_zongji_yi.setLayoutParams(layoutParams6);
                shinei_nodaibo_zongji_er.setLayoutParams(layoutParams7);
            } else if (chongfuNum == 3) {
                TableRow.LayoutParams layoutParams4 = (TableRow.LayoutParams) shinei_zongji_yi.getLayoutParams();
                TableRow.LayoutParams layoutParams5 = (TableRow.LayoutParams) shinei_zongji_er.getLayoutParams();
                TableRow.LayoutParams layoutParams6 = (TableRow.LayoutParams) shinei_zongji_san.getLayoutParams();

                layoutParams4.span = chongfuNum;
                layoutParams5.span = 0;
                layoutParams6.span = 0;

                shinei_zongji_yi.setLayoutParams(layoutParams4);
                shinei_zongji_er.setLayoutParams(layoutParams5);
                shinei_zongji_san.setLayoutParams(layoutParams6);


                TableRow.LayoutParams layoutParams7 = (TableRow.LayoutParams) shinei_nodaibo_zongji_yi.getLayoutParams();
                TableRow.LayoutParams layoutParams8 = (TableRow.LayoutParams) shinei_nodaibo_zongji_er.getLayoutParams();
                TableRow.LayoutParams layoutParams9 = (TableRow.LayoutParams) shinei_nodaibo_zongji_san.getLayoutParams();

                layoutParams7.span = chongfuNum;
                layoutParams8.span = 0;
                layoutParams9.span = 0;

                shinei_nodaibo_zongji_yi.setLayoutParams(layoutParams7);
                shinei_nodaibo_zongji_er.setLayoutParams(layoutParams8);
                shinei_nodaibo_zongji_san.setLayoutParams(layoutParams9);
            } else if (chongfuNum == 4) {
                TableRow.LayoutParams layoutParams4 = (TableRow.LayoutParams) shinei_zongji_yi.getLayoutParams();
                TableRow.LayoutParams layoutParams5 = (TableRow.LayoutParams) shinei_zongji_er.getLayoutParams();
                TableRow.LayoutParams layoutParams6 = (TableRow.LayoutParams) shinei_zongji_san.getLayoutParams();
                TableRow.LayoutParams layoutParams7 = (TableRow.LayoutParams) shinei_zongji_si.getLayoutParams();

                layoutParams4.span = chongfuNum;
                layoutParams5.span = 0;
                layoutParams6.span = 0;
                layoutParams7.span = 0;

                shinei_zongji_yi.setLayoutParams(layoutParams4);
                shinei_zongji_er.setLayoutParams(layoutParams5);
                shinei_zongji_san.setLayoutParams(layoutParams6);
                shinei_zongji_si.setLayoutParams(layoutParams7);


                TableRow.LayoutParams layoutParams8 = (TableRow.LayoutParams) shinei_nodaibo_zongji_yi.getLayoutParams();
                TableRow.LayoutParams layoutParams9 = (TableRow.LayoutParams) shinei_nodaibo_zongji_er.getLayoutParams();
                TableRow.LayoutParams layoutParams10 = (TableRow.LayoutParams) shinei_nodaibo_zongji_san.getLayoutParams();
                TableRow.LayoutParams layoutParams11 = (TableRow.LayoutParams) shinei_nodaibo_zongji_si.getLayoutParams();

                layoutParams8.span = chongfuNum;
                layoutParams9.span = 0;
                layoutParams10.span = 0;
                layoutParams11.span = 0;
                shinei_nodaibo_zongji_yi.setLayoutParams(layoutParams8);
                shinei_nodaibo_zongji_er.setLayoutParams(layoutParams9);
                shinei_nodaibo_zongji_san.setLayoutParams(layoutParams10);
                shinei_nodaibo_zongji_si.setLayoutParams(layoutParams11);
            } else if (chongfuNum == 5) {
                TableRow.LayoutParams layoutParams4 = (TableRow.LayoutParams) shinei_zongji_yi.getLayoutParams();
                TableRow.LayoutParams layoutParams5 = (TableRow.LayoutParams) shinei_zongji_er.getLayoutParams();
                TableRow.LayoutParams layoutParams6 = (TableRow.LayoutParams) shinei_zongji_san.getLayoutParams();
                TableRow.LayoutParams layoutParams7 = (TableRow.LayoutParams) shinei_zongji_si.getLayoutParams();
                TableRow.LayoutParams layoutParams8 = (TableRow.LayoutParams) shinei_zongji_wu.getLayoutParams();

                layoutParams4.span = chongfuNum;
                layoutParams5.span = 0;
                layoutParams6.span = 0;
                layoutParams7.span = 0;
                layoutParams8.span = 0;

                shinei_zongji_yi.setLayoutParams(layoutParams4);
                shinei_zongji_er.setLayoutParams(layoutParams5);
                shinei_zongji_san.setLayoutParams(layoutParams6);
                shinei_zongji_si.setLayoutParams(layoutParams7);
                shinei_zongji_wu.setLayoutParams(layoutParams8);


                TableRow.LayoutParams layoutParams9 = (TableRow.LayoutParams) shinei_nodaibo_zongji_yi.getLayoutParams();
                TableRow.LayoutParams layoutParams10 = (TableRow.LayoutParams) shinei_nodaibo_zongji_er.getLayoutParams();
                TableRow.LayoutParams layoutParams11 = (TableRow.LayoutParams) shinei_nodaibo_zongji_san.getLayoutParams();
                TableRow.LayoutParams layoutParams12 = (TableRow.LayoutParams) shinei_nodaibo_zongji_si.getLayoutParams();
                TableRow.LayoutParams layoutParams13 = (TableRow.LayoutParams) shinei_nodaibo_zongji_wu.getLayoutParams();
                layoutParams9.span = chongfuNum;
                layoutParams10.span = 0;
                layoutParams11.span = 0;
                layoutParams12.span = 0;
                layoutParams13.span = 0;
                shinei_nodaibo_zongji_yi.setLayoutParams(layoutParams9);
                shinei_nodaibo_zongji_er.setLayoutParams(layoutParams10);
                shinei_nodaibo_zongji_san.setLayoutParams(layoutParams11);
                shinei_nodaibo_zongji_si.setLayoutParams(layoutParams12);
                shinei_nodaibo_zongji_wu.setLayoutParams(layoutParams13);

            } else if (chongfuNum == 6) {

                TableRow.LayoutParams layoutParams4 = (TableRow.LayoutParams) shinei_zongji_yi.getLayoutParams();
                TableRow.LayoutParams layoutParams5 = (TableRow.LayoutParams) shinei_zongji_er.getLayoutParams();
                TableRow.LayoutParams layoutParams6 = (TableRow.LayoutParams) shinei_zongji_san.getLayoutParams();
                TableRow.LayoutParams layoutParams7 = (TableRow.LayoutParams) shinei_zongji_si.getLayoutParams();
                TableRow.LayoutParams layoutParams8 = (TableRow.LayoutParams) shinei_zongji_wu.getLayoutParams();
                TableRow.LayoutParams layoutParams9 = (TableRow.LayoutParams) shinei_zongji_liu.getLayoutParams();

                layoutParams4.span = chongfuNum;
                layoutParams5.span = 0;
                layoutParams6.span = 0;
                layoutParams7.span = 0;
                layoutParams8.span = 0;
                layoutParams9.span = 0;

                shinei_zongji_yi.setLayoutParams(layoutParams4);
                shinei_zongji_er.setLayoutParams(layoutParams5);
                shinei_zongji_san.setLayoutParams(layoutParams6);
                shinei_zongji_si.setLayoutParams(layoutParams7);
                shinei_zongji_wu.setLayoutParams(layoutParams8);
                shinei_zongji_liu.setLayoutParams(layoutParams9);

                TableRow.LayoutParams layoutParams10 = (TableRow.LayoutParams) shinei_nodaibo_zongji_yi.getLayoutParams();
                TableRow.LayoutParams layoutParams11 = (TableRow.LayoutParams) shinei_nodaibo_zongji_er.getLayoutParams();
                TableRow.LayoutParams layoutParams12 = (TableRow.LayoutParams) shinei_nodaibo_zongji_san.getLayoutParams();
                TableRow.LayoutParams layoutParams13 = (TableRow.LayoutParams) shinei_nodaibo_zongji_si.getLayoutParams();
                TableRow.LayoutParams layoutParams14 = (TableRow.LayoutParams) shinei_nodaibo_zongji_wu.getLayoutParams();
                TableRow.LayoutParams layoutParams15 = (TableRow.LayoutParams) shinei_nodaibo_zongji_liu.getLayoutParams();

                layoutParams10.span = chongfuNum;
                layoutParams11.span = 0;
                layoutParams12.span = 0;
                layoutParams13.span = 0;
                layoutParams14.span = 0;
                layoutParams15.span = 0;

                shinei_nodaibo_zongji_yi.setLayoutParams(layoutParams10);
                shinei_nodaibo_zongji_er.setLayoutParams(layoutParams11);
                shinei_nodaibo_zongji_san.setLayoutParams(layoutParams12);
                shinei_nodaibo_zongji_si.setLayoutParams(layoutParams13);
                shinei_nodaibo_zongji_wu.setLayoutParams(layoutParams14);
                shinei_nodaibo_zongji_liu.setLayoutParams(layoutParams15);

            } else if (chongfuNum == 7) {

                TableRow.LayoutParams layoutParams4 = (TableRow.LayoutParams) shinei_zongji_yi.getLayoutParams();
                TableRow.LayoutParams layoutParams5 = (TableRow.LayoutParams) shinei_zongji_er.getLayoutParams();
                TableRow.LayoutParams layoutParams6 = (TableRow.LayoutParams) shinei_zongji_san.getLayoutParams();
                TableRow.LayoutParams layoutParams7 = (TableRow.LayoutParams) shinei_zongji_si.getLayoutParams();
                TableRow.LayoutParams layoutParams8 = (TableRow.LayoutParams) shinei_zongji_wu.getLayoutParams();
                TableRow.LayoutParams layoutParams9 = (TableRow.LayoutParams) shinei_zongji_liu.getLayoutParams();
                TableRow.LayoutParams layoutParams10 = (TableRow.LayoutParams) shinei_zongji_qi.getLayoutParams();


                layoutParams4.span = chongfuNum;
                layoutParams5.span = 0;
                layoutParams6.span = 0;
                layoutParams7.span = 0;
                layoutParams8.span = 0;
                layoutParams9.span = 0;
                layoutParams10.span = 0;

                shinei_zongji_yi.setLayoutParams(layoutParams4);
                shinei_zongji_er.setLayoutParams(layoutParams5);
                shinei_zongji_san.setLayoutParams(layoutParams6);
                shinei_zongji_si.setLayoutParams(layoutParams7);
                shinei_zongji_wu.setLayoutParams(layoutParams8);
                shinei_zongji_liu.setLayoutParams(layoutParams9);
                shinei_zongji_qi.setLayoutParams(layoutParams10);

                TableRow.LayoutParams layoutParams11 = (TableRow.LayoutParams) shinei_nodaibo_zongji_yi.getLayoutParams();
                TableRow.LayoutParams layoutParams12 = (TableRow.LayoutParams) shinei_nodaibo_zongji_er.getLayoutParams();
                TableRow.LayoutParams layoutParams13 = (TableRow.LayoutParams) shinei_nodaibo_zongji_san.getLayoutParams();
                TableRow.LayoutParams layoutParams14 = (TableRow.LayoutParams) shinei_nodaibo_zongji_si.getLayoutParams();
                TableRow.LayoutParams layoutParams15 = (TableRow.LayoutParams) shinei_nodaibo_zongji_wu.getLayoutParams();
                TableRow.LayoutParams layoutParams16 = (TableRow.LayoutParams) shinei_nodaibo_zongji_liu.getLayoutParams();
                TableRow.LayoutParams layoutParams17 = (TableRow.LayoutParams) shinei_nodaibo_zongji_qi.getLayoutParams();

                layoutParams11.span = chongfuNum;
                layoutParams12.span = 0;
                layoutParams13.span = 0;
                layoutParams14.span = 0;
                layoutParams15.span = 0;
                layoutParams16.span = 0;
                layoutParams17.span = 0;

                shinei_nodaibo_zongji_yi.setLayoutParams(layoutParams11);
                shinei_nodaibo_zongji_er.setLayoutParams(layoutParams12);
                shinei_nodaibo_zongji_san.setLayoutParams(layoutParams13);
                shinei_nodaibo_zongji_si.setLayoutParams(layoutParams14);
                shinei_nodaibo_zongji_wu.setLayoutParams(layoutParams15);
                shinei_nodaibo_zongji_liu.setLayoutParams(layoutParams16);
                shinei_nodaibo_zongji_qi.setLayoutParams(layoutParams17);

            }
            // The same single prefix as outdoor; the setText calls above reset it on each run.
            if (chongfuNum > 1) {
                shinei_zongji_yi.setText("一共" + shinei_zongji_yi.getText());
                shinei_nodaibo_zongji_yi.setText("一共" + shinei_nodaibo_zongji_yi.getText());
            }
        }

    }

    /************************************ 加价表格初始化 ******************************************************************/
    private void initIncreaseChargeTable() {

        // Fills the increase TableLayout with the unadjusted totals and the increase-policy
        // sentence. It has one totals group per side and merges a leading run of equal totals the
        // same way as the DaiBoche table. The price fields are rewritten from park first, so
        // onResume can run it again.
        if (!indoorParkFlag) {
            in1 = "0";
            in2 = "0";
            in3 = "0";
            in4 = "0";
            in5 = "0";
            in6 = "0";
            in7 = "0";
            in8 = "0";
            out1 = park.getOut1();
            out2 = park.getOut2();
            out3 = park.getOut3();
            out4 = park.getOut4();
            out5 = park.getOut5();
            out6 = park.getOut6();
            out7 = park.getOut7();
            out8 = park.getOut8();
        } else {
            if (!outdoorParkFlag) {
                in1 = park.getIn1();
                in2 = park.getIn2();
                in3 = park.getIn3();
                in4 = park.getIn4();
                in5 = park.getIn5();
                in6 = park.getIn6();
                in7 = park.getIn7();
                in8 = park.getIn8();
                out1 = "0";
                out2 = "0";
                out3 = "0";
                out4 = "0";
                out5 = "0";
                out6 = "0";
                out7 = "0";
                out8 = "0";
            } else {
                in1 = park.getIn1();
                in2 = park.getIn2();
                in3 = park.getIn3();
                in4 = park.getIn4();
                in5 = park.getIn5();
                in6 = park.getIn6();
                in7 = park.getIn7();
                in8 = park.getIn8();
                out1 = park.getOut1();
                out2 = park.getOut2();
                out3 = park.getOut3();
                out4 = park.getOut4();
                out5 = park.getOut5();
                out6 = park.getOut6();
                out7 = park.getOut7();
                out8 = park.getOut8();
            }
        }
        // When the increase switch is on, the arrays showUrl sends come from here.
        indoorPark = new String[]{in1, in2, in3, in4, in5, in6, in7};
        outdoorPark = new String[]{out1, out2, out3, out4, out5, out6, out7};
        indoorParkGte8 = in8;
        outdoorParkGte8 = out8;


        /***********************************************************************************************************************/
        TableLayout tableLayout = findViewById(R.id.charge_tableLayout1);
        //获取屏幕的宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int screenWidth = dm.widthPixels;

        screenWidth -= DensityUtil.dip2px(this, 12f);

        int trueWidth = screenWidth;

        // Eleven units here: 1044 px after the 12 dp gives units of about 94.9 px, so title cells
        // get 284 px and the other cells 94 px.
        float v = trueWidth / 11f;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tableLayout.getLayoutParams();
        layoutParams.width = screenWidth;
        tableLayout.setLayoutParams(layoutParams);


        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.WHITE);
        gradientDrawable.setStroke(1, Color.BLACK);

        //默认和静态布局的样式保持一致。
        int childCount = tableLayout.getChildCount();
        // The same styling pass as the DaiBoche table, except that only the day header and the two
        // title ids are widened to three units.
        for (int i = 0; i < tableLayout.getChildCount(); i++) {
            View childAt = tableLayout.getChildAt(i);
            if (childAt instanceof TableRow) {
                TableRow tableRow = (TableRow) childAt;
                int childCount1 = tableRow.getChildCount();
                for (int j = 0; j < tableRow.getChildCount(); j++) {
                    View childAt1 = tableRow.getChildAt(j);
                    int id = childAt1.getId();
                    if (id == R.id.tvLeijiTianshu || id == R.id.onetian || id == R.id.twotian
                            || id == R.id.threetian || id == R.id.fourtian || id == R.id.fivetian || id == R.id.sixtian ||
                            id == R.id.seventian) {
                        GradientDrawable gradientDrawable1 = new GradientDrawable();
                        gradientDrawable1.setStroke(1, Color.BLACK);
                        int rgb = Color.rgb(224, 224, 224);
                        gradientDrawable1.setColor(rgb);
                        childAt1.setBackground(gradientDrawable1);

                    } else {
                        childAt1.setBackground(gradientDrawable);
                    }

                    if (id == R.id.tvLeijiTianshu || id == R.id.shiwai_zongji_title1
                            || id == R.id.shinei_zongji_title1) {
                        TableRow.LayoutParams layoutParams2 = (TableRow.LayoutParams) childAt1.getLayoutParams();
                        layoutParams2.width = (int) (v * 3);
                        childAt1.setLayoutParams(layoutParams2);
                    } else {
                        TableRow.LayoutParams layoutParams3 = (TableRow.LayoutParams) childAt1.getLayoutParams();
                        layoutParams3.width = (int) (v);
                        childAt1.setLayoutParams(layoutParams3);
                    }


                }
            }
        }

        // One LayoutParams object is shared by both title views, as in the DaiBoche table.
        TextView textView = findViewById(R.id.shiwai_zongji_title_tv1);
        ViewGroup.LayoutParams layoutParams1 = textView.getLayoutParams();
        layoutParams1.width = (int) (v * 3);
        textView.setLayoutParams(layoutParams1);
        textView = findViewById(R.id.shinei_zongji_title_tv1);
        textView.setLayoutParams(layoutParams1);

        TextView tvLeijiTianshu = findViewById(R.id.tvLeijiTianshu);
        float textSize = tvLeijiTianshu.getTextSize();
        float textSizeSP = textSize / getResources().getDisplayMetrics().scaledDensity;

        System.out.println("SP:" + textSizeSP);

        // These ids carry a 1 suffix and belong to the increase layout, separate from the DaiBoche
        // views.
        TextView tv_shiwai_zongji_yi = findViewById(R.id.tv_shiwai_zongji_yi1);
        TextView tv_shiwai_zongji_er = findViewById(R.id.tv_shiwai_zongji_er1);
        TextView tv_shiwai_zongji_san = findViewById(R.id.tv_shiwai_zongji_san1);
        TextView tv_shiwai_zongji_si = findViewById(R.id.tv_shiwai_zongji_si1);
        TextView tv_shiwai_zongji_wu = findViewById(R.id.tv_shiwai_zongji_wu1);
        TextView tv_shiwai_zongji_liu = findViewById(R.id.tv_shiwai_zongji_liu1);
        TextView tv_shiwai_zongji_qi = findViewById(R.id.tv_shiwai_zongji_qi1);
        // A single policy text view serves both sides, so whichever side fills it last sets the
        // text.
        TextView tv_increase = findViewById(R.id.tv_increase);
        TextView shiwai_gte8 = findViewById(R.id.shiwai_gte81);

        TextView shinei_zongji_yi = findViewById(R.id.shinei_zongji_yi1);
        TextView shinei_zongji_er = findViewById(R.id.shinei_zongji_er1);
        TextView shinei_zongji_san = findViewById(R.id.shinei_zongji_san1);
        TextView shinei_zongji_si = findViewById(R.id.shinei_zongji_si1);
        TextView shinei_zongji_wu = findViewById(R.id.shinei_zongji_wu1);
        TextView shinei_zongji_liu = findViewById(R.id.shinei_zongji_liu1);
        TextView shinei_zongji_qi = findViewById(R.id.shinei_zongji_qi1);
        TextView tv_shinei_gte8 = findViewById(R.id.tv_shinei_gte81);

        if (outdoorParkFlag) {
            tv_shiwai_zongji_yi.setText(outdoorPark[0]);
            tv_shiwai_zongji_er.setText(outdoorPark[1]);
            tv_shiwai_zongji_san.setText(outdoorPark[2]);
            tv_shiwai_zongji_si.setText(outdoorPark[3]);
            tv_shiwai_zongji_wu.setText(outdoorPark[4]);
            tv_shiwai_zongji_liu.setText(outdoorPark[5]);
            tv_shiwai_zongji_qi.setText(outdoorPark[6]);
            shiwai_gte8.setText("室外第8天起，每天" + outdoorParkGte8 + "元");
            // With the outdoor flag set, the sentence names both sides when the indoor flag is
            // also set, and only outdoor otherwise. The start and end dates get fixed 00:00:00 and
            // 23:59:59 times, and the same increase_price is quoted for each side.
            if (indoorParkFlag && outdoorParkFlag) {
                tv_increase_text = "加减价政策:" + park.getStartDate() + "\t" + "00:00:00" + "至" + park.getEndDate() + "\t" + "23:59:59" + "期间，室内加价¥" + park.getIncrease_price() + "/天,室外加价¥" + park.getIncrease_price() + "/天。";
            } else {
                if (indoorParkFlag && !outdoorParkFlag) {
                    tv_increase_text = "加减价政策:" + park.getStartDate() + "\t" + "00:00:00" + "至" + park.getEndDate() + "\t" + "23:59:59" + "期间，室内加价¥" + park.getIncrease_price() + "/天。";
                } else if (!indoorParkFlag && outdoorParkFlag) {
                    tv_increase_text = "加减价政策:" + park.getStartDate() + "\t" + "00:00:00" + "至" + park.getEndDate() + "\t" + "23:59:59" + "期间，室外加价¥" + park.getIncrease_price() + "/天。";
                } else {
                    tv_increase_text = "加减价政策:" + park.getStartDate() + "\t" + "00:00:00" + "至" + park.getEndDate() + "\t" + "23:59:59" + "期间，室内加价¥" + park.getIncrease_price() + "/天,室外加价¥" + park.getIncrease_price() + "/天。";
                }
            }
            tv_increase.setText(tv_increase_text);
            // Merged with the same span pattern as the DaiBoche table; the totals are shown
            // unadjusted.
            int chongfuNum = getDuplicateNum(outdoorPark);

            if (chongfuNum == 2) {
                TableRow.LayoutParams layoutParams4 = (TableRow.LayoutParams) tv_shiwai_zongji_yi.getLayoutParams();
                TableRow.LayoutParams layoutParams5 = (TableRow.LayoutParams) tv_shiwai_zongji_er.getLayoutParams();

                layoutParams4.span = chongfuNum;
                layoutParams5.span = 0;

                tv_shiwai_zongji_yi.setLayoutParams(layoutParams4);
                tv_shiwai_zongji_er.setLayoutParams(layoutParams5);

            } else if (chongfuNum == 3) {
                TableRow.LayoutParams layoutParams4 = (TableRow.LayoutParams) tv_shiwai_zongji_yi.getLayoutParams();
                TableRow.LayoutParams layoutParams5 = (TableRow.LayoutParams) tv_shiwai_zongji_er.getLayoutParams();
                TableRow.LayoutParams layoutParams6 = (TableRow.LayoutParams) tv_shiwai_zongji_san.getLayoutParams();

                layoutParams4.span = chongfuNum;
                layoutParams5.span = 0;
                layoutParams6.span = 0;

                tv_shiwai_zongji_yi.setLayoutParams(layoutParams4);
                tv_shiwai_zongji_er.setLayoutParams(layoutParams5);
                tv_shiwai_zongji_san.setLayoutParams(layoutParams6);

            } else if (chongfuNum == 4) {
                TableRow.LayoutParams layoutParams4 = (TableRow.LayoutParams) tv_shiwai_zongji_yi.getLayoutParams();
                TableRow.LayoutParams layoutParams5 = (TableRow.LayoutParams) tv_shiwai_zongji_er.getLayoutParams();
                TableRow.LayoutParams layoutParams6 = (TableRow.LayoutParams) tv_shiwai_zongji_san.getLayoutParams();
                TableRow.LayoutParams layoutParams7 = (TableRow.LayoutParams) tv_shiwai_zongji_si.getLayoutParams();

                layoutParams4.span = chongfuNum;
                layoutParams5.span = 0;
                layoutParams6.span = 0;
                layoutParams7.span = 0;

                tv_shiwai_zongji_yi.setLayoutParams(layoutParams4);
                tv_shiwai_zongji_er.setLayoutParams(layoutParams5);
                tv_shiwai_zongji_san.setLayoutParams(layoutParams6);
                tv_shiwai_zongji_si.setLayoutParams(layoutParams7);


            } else if (chongfuNum == 5) {
                TableRow.LayoutParams layoutParams4 = (TableRow.LayoutParams) tv_shiwai_zongji_yi.getLayoutParams();
                TableRow.LayoutParams layoutParams5 = (TableRow.LayoutParams) tv_shiwai_zongji_er.getLayoutParams();
                TableRow.LayoutParams layoutParams6 = (TableRow.LayoutParams) tv_shiwai_zongji_san.getLayoutParams();
                TableRow.LayoutParams layoutParams7 = (TableRow.LayoutParams) tv_shiwai_zongji_si.getLayoutParams();
                TableRow.LayoutParams layoutParams8 = (TableRow.LayoutParams) tv_shiwai_zongji_wu.getLayoutParams();

                layoutParams4.span = chongfuNum;
                layoutParams5.span = 0;
                layoutParams6.span = 0;
                layoutParams7.span = 0;
                layoutParams8.span = 0;

                tv_shiwai_zongji_yi.setLayoutParams(layoutParams4);
                tv_shiwai_zongji_er.setLayoutParams(layoutParams5);
                tv_shiwai_zongji_san.setLayoutParams(layoutParams6);
                tv_shiwai_zongji_si.setLayoutParams(layoutParams7);
                tv_shiwai_zongji_wu.setLayoutParams(layoutParams8);
            } else if (chongfuNum == 6) {

                TableRow.LayoutParams layoutParams4 = (TableRow.LayoutParams) tv_shiwai_zongji_yi.getLayoutParams();
                TableRow.LayoutParams layoutParams5 = (TableRow.LayoutParams) tv_shiwai_zongji_er.getLayoutParams();
                TableRow.LayoutParams layoutParams6 = (TableRow.LayoutParams) tv_shiwai_zongji_san.getLayoutParams();
                TableRow.LayoutParams layoutParams7 = (TableRow.LayoutParams) tv_shiwai_zongji_si.getLayoutParams();
                TableRow.LayoutParams layoutParams8 = (TableRow.LayoutParams) tv_shiwai_zongji_wu.getLayoutParams();
                TableRow.LayoutParams layoutParams9 = (TableRow.LayoutParams) tv_shiwai_zongji_liu.getLayoutParams();

                layoutParams4.span = chongfuNum;
                layoutParams5.span = 0;
                layoutParams6.span = 0;
                layoutParams7.span = 0;
                layoutParams8.span = 0;
                layoutParams9.span = 0;

                tv_shiwai_zongji_yi.setLayoutParams(layoutParams4);
                tv_shiwai_zongji_er.setLayoutParams(layoutParams5);
                tv_shiwai_zongji_san.setLayoutParams(layoutParams6);
                tv_shiwai_zongji_si.setLayoutParams(layoutParams7);
                tv_shiwai_zongji_wu.setLayoutParams(layoutParams8);
                tv_shiwai_zongji_liu.setLayoutParams(layoutParams9);
            } else if (chongfuNum == 7) {

                TableRow.LayoutParams layoutParams4 = (TableRow.LayoutParams) tv_shiwai_zongji_yi.getLayoutParams();
                TableRow.LayoutParams layoutParams5 = (TableRow.LayoutParams) tv_shiwai_zongji_er.getLayoutParams();
                TableRow.LayoutParams layoutParams6 = (TableRow.LayoutParams) tv_shiwai_zongji_san.getLayoutParams();
                TableRow.LayoutParams layoutParams7 = (TableRow.LayoutParams) tv_shiwai_zongji_si.getLayoutParams();
                TableRow.LayoutParams layoutParams8 = (TableRow.LayoutParams) tv_shiwai_zongji_wu.getLayoutParams();
                TableRow.LayoutParams layoutParams9 = (TableRow.LayoutParams) tv_shiwai_zongji_liu.getLayoutParams();
                TableRow.LayoutParams layoutParams10 = (TableRow.LayoutParams) tv_shiwai_zongji_qi.getLayoutParams();


                layoutParams4.span = chongfuNum;
                layoutParams5.span = 0;
                layoutParams6.span = 0;
                layoutParams7.span = 0;
                layoutParams8.span = 0;
                layoutParams9.span = 0;
                layoutParams10.span = 0;

                tv_shiwai_zongji_yi.setLayoutParams(layoutParams4);
                tv_shiwai_zongji_er.setLayoutParams(layoutParams5);
                tv_shiwai_zongji_san.setLayoutParams(layoutParams6);
                tv_shiwai_zongji_si.setLayoutParams(layoutParams7);
                tv_shiwai_zongji_wu.setLayoutParams(layoutParams8);
                tv_shiwai_zongji_liu.setLayoutParams(layoutParams9);
                tv_shiwai_zongji_qi.setLayoutParams(layoutParams10);
            }

            // Only one "一共" prefix is added per call, since setText above reset the raw value.
            if (chongfuNum > 1) {
                tv_shiwai_zongji_yi.setText("一共" + tv_shiwai_zongji_yi.getText());
            }
        }

        // The indoor block mirrors the outdoor one.
        if (indoorParkFlag) {
            shinei_zongji_yi.setText(indoorPark[0]);
            shinei_zongji_er.setText(indoorPark[1]);
            shinei_zongji_san.setText(indoorPark[2]);
            shinei_zongji_si.setText(indoorPark[3]);
            shinei_zongji_wu.setText(indoorPark[4]);
            shinei_zongji_liu.setText(indoorPark[5]);
            shinei_zongji_qi.setText(indoorPark[6]);

            tv_shinei_gte8.setText("室内第8天起，每天" + indoorParkGte8 + "元");

            // When both sides are supported, this rebuilds the same two-side sentence the outdoor
            // block set, so the result does not depend on which block ran last.
            if (indoorParkFlag && outdoorParkFlag) {
                tv_increase_text = "加减价政策:" + park.getStartDate() + "\t" + "00:00:00" + "至" + park.getEndDate() + "\t" + "23:59:59" + "期间，室内加价¥" + park.getIncrease_price() + "/天,室外加价¥" + park.getIncrease_price() + "/天。";
            } else {
                if (indoorParkFlag && !outdoorParkFlag) {
                    tv_increase_text = "加减价政策:" + park.getStartDate() + "\t" + "00:00:00" + "至" + park.getEndDate() + "\t" + "23:59:59" + "期间，室内加价¥" + park.getIncrease_price() + "/天。";
                } else if (!indoorParkFlag && outdoorParkFlag) {
                    tv_increase_text = "加减价政策:" + park.getStartDate() + "\t" + "00:00:00" + "至" + park.getEndDate() + "\t" + "23:59:59" + "期间，室外加价¥" + park.getIncrease_price() + "/天。";
                } else {
                    tv_increase_text = "加减价政策:" + park.getStartDate() + "\t" + "00:00:00" + "至" + park.getEndDate() + "\t" + "23:59:59" + "期间，室内加价¥" + park.getIncrease_price() + "/天,室外加价¥" + park.getIncrease_price() + "/天。";
                }
            }
            tv_increase.setText(tv_increase_text);

            int chongfuNum = getDuplicateNum(indoorPark);

            if (chongfuNum == 2) {
                TableRow.LayoutParams layoutParams4 = (TableRow.LayoutParams) shinei_zongji_yi.getLayoutParams();
                TableRow.LayoutParams layoutParams5 = (TableRow.LayoutParams) shinei_zongji_er.getLayoutParams();

                layoutParams4.span = chongfuNum;
                layoutParams5.span = 0;

                shinei_zongji_yi.setLayoutParams(layoutParams4);
                shinei_zongji_er.setLayoutParams(layoutParams5);

            } else if (chongfuNum == 3) {
                TableRow.LayoutParams layoutParams4 = (TableRow.LayoutParams) shinei_zongji_yi.getLayoutParams();
                TableRow.LayoutParams layoutParams5 = (TableRow.LayoutParams) shinei_zongji_er.getLayoutParams();
                TableRow.LayoutParams layoutParams6 = (TableRow.LayoutParams) shinei_zongji_san.getLayoutParams();

                layoutParams4.span = chongfuNum;
                layoutParams5.span = 0;
                layoutParams6.span = 0;

                shinei_zongji_yi.setLayoutParams(layoutParams4);
                shinei_zongji_er.setLayoutParams(layoutParams5);
                shinei_zongji_san.setLayoutParams(layoutParams6);


            } else if (chongfuNum == 4) {
                TableRow.LayoutParams layoutParams4 = (TableRow.LayoutParams) shinei_zongji_yi.getLayoutParams();
                TableRow.LayoutParams layoutParams5 = (TableRow.LayoutParams) shinei_zongji_er.getLayoutParams();
                TableRow.LayoutParams layoutParams6 = (TableRow.LayoutParams) shinei_zongji_san.getLayoutParams();
                TableRow.LayoutParams layoutParams7 = (TableRow.LayoutParams) shinei_zongji_si.getLayoutParams();

                layoutParams4.span = chongfuNum;
                layoutParams5.span = 0;
                layoutParams6.span = 0;
                layoutParams7.span = 0;

                shinei_zongji_yi.setLayoutParams(layoutParams4);
                shinei_zongji_er.setLayoutParams(layoutParams5);
                shinei_zongji_san.setLayoutParams(layoutParams6);
                shinei_zongji_si.setLayoutParams(layoutParams7);


            } else if (chongfuNum == 5) {
                TableRow.LayoutParams layoutParams4 = (TableRow.LayoutParams) shinei_zongji_yi.getLayoutParams();
                TableRow.LayoutParams layoutParams5 = (TableRow.LayoutParams) shinei_zongji_er.getLayoutParams();
                TableRow.LayoutParams layoutParams6 = (TableRow.LayoutParams) shinei_zongji_san.getLayoutParams();
                TableRow.LayoutParams layoutParams7 = (TableRow.LayoutParams) shinei_zongji_si.getLayoutParams();
                TableRow.LayoutParams layoutParams8 = (TableRow.LayoutParams) shinei_zongji_wu.getLayoutParams();

                layoutParams4.span = chongfuNum;
                layoutParams5.span = 0;
                layoutParams6.span = 0;
                layoutParams7.span = 0;
                layoutParams8.span = 0;

                shinei_zongji_yi.setLayoutParams(layoutParams4);
                shinei_zongji_er.setLayoutParams(layoutParams5);
                shinei_zongji_san.setLayoutParams(layoutParams6);
                shinei_zongji_si.setLayoutParams(layoutParams7);
                shinei_zongji_wu.setLayoutParams(layoutParams8);
            } else if (chongfuNum == 6) {
                TableRow.LayoutParams layoutParams4 = (TableRow.LayoutParams) shinei_zongji_yi.getLayoutParams();
                TableRow.LayoutParams layoutParams5 = (TableRow.LayoutParams) shinei_zongji_er.getLayoutParams();
                TableRow.LayoutParams layoutParams6 = (TableRow.LayoutParams) shinei_zongji_san.getLayoutParams();
                TableRow.LayoutParams layoutParams7 = (TableRow.LayoutParams) shinei_zongji_si.getLayoutParams();
                TableRow.LayoutParams layoutParams8 = (TableRow.LayoutParams) shinei_zongji_wu.getLayoutParams();
                TableRow.LayoutParams layoutParams9 = (TableRow.LayoutParams) shinei_zongji_liu.getLayoutParams();

                layoutParams4.span = chongfuNum;
                layoutParams5.span = 0;
                layoutParams6.span = 0;
                layoutParams7.span = 0;
                layoutParams8.span = 0;
                layoutParams9.span = 0;

                shinei_zongji_yi.setLayoutParams(layoutParams4);
                shinei_zongji_er.setLayoutParams(layoutParams5);
                shinei_zongji_san.setLayoutParams(layoutParams6);
                shinei_zongji_si.setLayoutParams(layoutParams7);
                shinei_zongji_wu.setLayoutParams(layoutParams8);
                shinei_zongji_liu.setLayoutParams(layoutParams9);

            } else if (chongfuNum == 7) {
                TableRow.LayoutParams layoutParams4 = (TableRow.LayoutParams) shinei_zongji_yi.getLayoutParams();
                TableRow.LayoutParams layoutParams5 = (TableRow.LayoutParams) shinei_zongji_er.getLayoutParams();
                TableRow.LayoutParams layoutParams6 = (TableRow.LayoutParams) shinei_zongji_san.getLayoutParams();
                TableRow.LayoutParams layoutParams7 = (TableRow.LayoutParams) shinei_zongji_si.getLayoutParams();
                TableRow.LayoutParams layoutParams8 = (TableRow.LayoutParams) shinei_zongji_wu.getLayoutParams();
                TableRow.LayoutParams layoutParams9 = (TableRow.LayoutParams) shinei_zongji_liu.getLayoutParams();
                TableRow.LayoutParams layoutParams10 = (TableRow.LayoutParams) shinei_zongji_qi.getLayoutParams();


                layoutParams4.span = chongfuNum;
                layoutParams5.span = 0;
                layoutParams6.span = 0;
                layoutParams7.span = 0;
                layoutParams8.span = 0;
                layoutParams9.span = 0;
                layoutParams10.span = 0;

                shinei_zongji_yi.setLayoutParams(layoutParams4);
                shinei_zongji_er.setLayoutParams(layoutParams5);
                shinei_zongji_san.setLayoutParams(layoutParams6);
                shinei_zongji_si.setLayoutParams(layoutParams7);
                shinei_zongji_wu.setLayoutParams(layoutParams8);
                shinei_zongji_liu.setLayoutParams(layoutParams9);
                shinei_zongji_qi.setLayoutParams(layoutParams10);
            }
            if (chongfuNum > 1) {
                shinei_zongji_yi.setText("一共" + shinei_zongji_yi.getText());
            }
        }

    }

    /**
     * 返回从第一个起连续相同值的个数
     *
     * @param strs 入参
     * @return 结果
     */
    private int getDuplicateNum(String[] strs) {
        // Counts how many entries from the start equal the first one, ignoring case, and stops at
        // the first null or different value. {"110","110","110","145"} gives 3, seven equal values
        // give 7, and {"90","95"} gives 1. A null first entry also gives 1, since no entry equals
        // null. The array must not be empty.
        int cnt = 1;               // 重复计数器
        String str = strs[0];      // 第一个值
        for (int j = 1; j < strs.length; j++) {
            // 遇到空值结束
            if (strs[j] == null) {
                return cnt;
            }
            //不相同的情况
            if (!strs[j].equalsIgnoreCase(str)) {
                return cnt;
            }
            // 相同的情况
            cnt++;
            continue;
        }
        // Reached only when every entry matched, so the count equals the array length.
        return cnt;
    }


    /**
     * Tap target for the free-overtime dialog; it is bound in onCreate.
     */
    RelativeLayout l_youhui_rule;

    /**
     * Shows a fixed explanation of the free-overtime rule with a single confirm button. The layout
     * is inflated on every call, but the dialog instance is reused.
     */
    private void showDialog1() {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_style_7, null);
        if (null == freeParkDay) {
            freeParkDay = new AlertDialog.Builder(this).create();
        }
        // A tap while the dialog is open returns here, so taps never stack dialogs.
        if (freeParkDay.isShowing()) {
            return;
        }
        freeParkDay.setCancelable(true);
        freeParkDay.show();
        freeParkDay.getWindow().setContentView(layout);
        TextView dialog_title = layout.findViewById(R.id.dialog_title);
        TextView dialog_msg = layout.findViewById(R.id.dialog_msg);
        Button btnOK = layout.findViewById(R.id.dialog_ok);
        btnOK.setOnClickListener(v -> freeParkDay.dismiss());
        Button btnc = layout.findViewById(R.id.dialog_cancel);
        // Only the confirm button is used; the layout's cancel button is hidden.
        btnc.setVisibility(View.GONE);
        dialog_msg.setTextSize(16f);
        dialog_title.setText("温馨提示");
        dialog_title.setTextColor(Color.RED);
        dialog_msg.setText("若该停车场有“超停60分钟内免费”的优惠政策，您实际进场时间为1月1日任何时间，实际离场时间为1月4日01:00，则无需支付1月4日00: 00至01:00的超停费用，若超过凌晨1点则多支付1天费用。\n" +
                "\n" +
                "注:以上以“超停60分钟内免费”的优惠政策举例说明，具体超停优惠的时间以停车场标注为准。");
        btnOK.setText("确认");
    }


    /**
     * 初始化展示图
     *
     * @param banner
     * @param bannerListBeans
     */
    private void initBanner(Banner banner, List<BannerListBean> bannerListBeans) {
        // Records whether the video was playing when the user swiped away from it, so that
        // returning to the video page can resume it. An AtomicBoolean is used because the
        // anonymous listener can capture only effectively final locals.
        AtomicBoolean isPlaying = new AtomicBoolean(false);
        bannerAdapter = new MyBannerAdapter(this, bannerListBeans);
        // The banner neither loops nor auto-advances, and onPageSelected uses the page position
        // directly as an index into bannerListBeans.
        banner.addBannerLifecycleObserver(this)//添加生命周期观察者
                .setStartPosition(0)
                .setAdapter(bannerAdapter, false)
                .isAutoLoop(false)
                .setIndicator(new CircleIndicator(this))
                .setIndicatorSelectedColor(Color.RED);
        banner.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Log.e("TGA", position + "");
                // Page handling applies only when a video page exists. Example: the video plays on
                // page 0 and the user swipes to page 1, so the player pauses and the flag is set;
                // back on page 0 it plays again and the flag is cleared. A video in the ended
                // state is rewound to 0 and left paused.
                if (curVideoPreloadedExoPlayer != null) {
                    BannerListBean bannerListBean = bannerListBeans.get(position);
                    if (bannerListBean.isVideo()) {
                        if (isPlaying.get()) {
                            curVideoPreloadedExoPlayer.play();
                        }
                        if (curVideoPreloadedExoPlayer.getPlaybackState() == Player.STATE_ENDED) {
                            curVideoPreloadedExoPlayer.seekTo(0);
                            curVideoPreloadedExoPlayer.pause();
                        }
                        isPlaying.set(false);
                    } else {
                        if (curVideoPreloadedExoPlayer.isPlaying()) {
                            curVideoPreloadedExoPlayer.pause();
                            isPlaying.set(true);
                        }
                    }

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 初始化banner数据
     *
     * @param imageUrlList
     */
    private List<BannerListBean> doGetBannerListBeanData(List<DataBean> imageUrlList) {
        // Puts the video page first when a player exists, then adds one page per image. A player
        // and two images give [video, image 1, image 2], no player gives the images alone, and no
        // player with no images gives an empty list.
        List<BannerListBean> res = new ArrayList<>();
        BannerListBean bannerListBean = new BannerListBean();
        if (curVideoPreloadedExoPlayer != null) {
            bannerListBean.setVideo(true);
            bannerListBean.setExoPlayer(curVideoPreloadedExoPlayer);
            res.add(bannerListBean);
        }
        for (int i = 0; i < imageUrlList.size(); i++) {
            bannerListBean = new BannerListBean();
            bannerListBean.setVideo(false);
            bannerListBean.setUrl(imageUrlList.get(i).imageUrl);
            res.add(bannerListBean);
        }
        return res;
    }

    /**
     * Pauses the player, sets LoadControlUtil's default flag to true and prepares the player
     * again; onResume does the reverse with the flag set to false. The printed lines name the two
     * loading modes.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (curVideoPreloadedExoPlayer != null) {
            System.out.println("onStop:(curVideoPreloadedExoPlayer) 使用默认加载方式");
            curVideoPreloadedExoPlayer.pause();
            LoadControlUtil.setDefaultFlag(true);
            curVideoPreloadedExoPlayer.prepare();
        }
    }


    /**
     * Fetches the app parameters, decrypts fourteen fields with AESUtils, stores the result
     * through SharedPreUtil, and then posts the decrypted notice text to
     * mandatoryNotificationHandler. A failed call shows the connectivity toast, and a non-success
     * status only closes the response.
     */
    private void getParameter() {
        OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
        // Uses the BASE_URL in effect when this request is built. A switch made later by
        // checkSSKState's reply affects only later requests.
        okHttpUtil.setUrl(Constants.BASE_URL + "/getParameterNew");
        Request request = okHttpUtil.createGET();
        OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("okhttp:", "onFailure: " + e.getMessage());
                showMessageHandlerUser("网络波动,无法连接到服务器");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only a successful status is parsed as JSON. A body
                // without a "parameter" object fails at toJavaObject.
                if (response.isSuccessful()) {
                    String result = response.body().string();
                    JSONObject temp = JSONObject.parseObject(result).getJSONObject("parameter");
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
                    // Each field arrives encrypted and is replaced by its decrypted value before
                    // saving, so the stored Parameter holds plain values.
                    register_open = AESUtils.decrypt(register_open);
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
                    // The old entry is cleared before the new one is saved. The save must finish
                    // before the notice is posted, because the handler reads the saved Parameter.
                    SharedPreUtil.cleanParameter(ParkDetailActivity.this);
                    SharedPreUtil.saveParameter(ParkDetailActivity.this, parameter);
                    // Passes the decrypted notice text to mandatoryNotificationHandler, which decides on the main
                    // thread whether to show it.
                    sendMandatoryNotification(mandatory_notification_content);
                } else {
                    response.close();
                }
            }

        });
    }

    /**
     * Posts the notice text to mandatoryNotificationHandler on the main thread.
     */
    public void sendMandatoryNotification(String msg) {
        Message message = new Message();
        message.obj = msg;
        mandatoryNotificationHandler.sendMessage(message);
    }

    /**
     * Each resume refreshes the login time, re-probes the server choice and reloads the
     * parameters; all three requests run independently. It also refills the DaiBoche or increase
     * table from park, then prepares the cached player with LoadControlUtil's flag set back to
     * false.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateLastLoginTime();
        checkSSKState();
        getParameter();
        //判断是否支持 待泊车
        if (park.getSupportDaiBoche() != null && "1".equals(park.getSupportDaiBoche())) {
            // On the first resume this repeats what onCreate just did. Both builders reset their
            // fields and texts first, so running them twice gives the same result.
            View includeView = findViewById(R.id.include_charge_table_daibo);
            includeView.setVisibility(View.VISIBLE);

            //支持待泊车
            initDaiBoChargeTable();

        } else {
            if (park.getIncrease_switch().equalsIgnoreCase("1")) {
                View includeView = findViewById(R.id.include_charge_table_increase);
                includeView.setVisibility(View.VISIBLE);
                initIncreaseChargeTable();
            }
        }

        if (curVideoPreloadedExoPlayer != null) {
            System.out.println("onResume:(curVideoPreloadedExoPlayer) 使用全部加载方式");
            LoadControlUtil.setDefaultFlag(false);
            curVideoPreloadedExoPlayer.prepare();
        }
    }

    /**
     * Shows the notice text in a custom-style dialog. setCancelable(false) blocks outside touches
     * and the default back handling, but the key listener dismisses the dialog on any key, back
     * included, and the button closes it too.
     */
    void mandatory_notification_dialog(String mandatory_notification_content) {
        RelativeLayout layout;
        Button btnOK;
        TextView dialog_title;
        TextView dialog_msg;
        Dialog dialog;
        layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_style_fore2, null);
        dialog = new Dialog(ParkDetailActivity.this, R.style.DialogCustomStyle);
        dialog.setCancelable(false);
        dialog.show();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // 任意按键关闭弹窗
                dialog.dismiss();

                // Returning false leaves the key event unconsumed, so it is still passed on after
                // the dismiss.
                return false;
            }
        });
        dialog.getWindow().setContentView(layout);
        dialog_title = layout.findViewById(R.id.dialog_title);
        dialog_msg = layout.findViewById(R.id.dialog_msg);
        btnOK = layout.findViewById(R.id.dialog_ok);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // A backslash in the notice text marks a line break: "first\second" is shown on two lines.
        String s = mandatory_notification_content.replace("\\", "\n");
        dialog_title.setText("重要提示");
        dialog_title.setTextColor(Color.RED);
        dialog_msg.setText(s);
        btnOK.setText("确定");
    }
    /**
     * 登录状态下更新最近登录时间
     */
    private void updateLastLoginTime(){
        // Returns without doing anything when nobody is logged in, no user is saved, or the user
        // has no unique id. Otherwise it posts to updateLastLoginDate/<uid> on the current
        // BASE_URL and only logs the outcome.
        if (!Constants.if_login){
            return;
        }
        User user = SharedPreUtil.getUserInfo(this);
        if (user==null){
            return;
        }
        String uid = user.getUseruniqueid();
        if (uid == null || uid.isEmpty()) {
            return;
        }
        String url = Constants.BASE_URL + "/updateLastLoginDate/" + uid;
        OkHttpUtils ok = OkHttpUtils.getInstance();
        ok.setUrl(url);
        // createPOSTMethod1 builds the request from the URL set on the line before, so setUrl has
        // to come first.
        Request req = ok.createPOSTMethod1();
        ok.getOkHttpClient().newCall(req).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("ParkDetail", "updateLastLoginTime fail -> " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    Log.d("ParkDetail", "updateLastLoginTime success");
                }
                response.close();
            }
        });
    }
}
