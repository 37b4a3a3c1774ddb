/*
 * Lists the signed-in user's parking orders, loaded from the server and cached per user in
 * SharedPreferences, and turns each row's buttons into actions: cancel, navigate, comment, pay
 * through one of four channels, refund, exit QR code, breach cancellation and delete. Requests run
 * on OkHttp threads and come back to the main thread through the Handler fields; many of them end
 * in sendMsg, whose handler calls initData to rebuild the adapter over the orders list. The breach
 * check stores the chosen order and the server reply in fields that its follow-up dialogs send
 * back, so those dialogs depend on it having run first. Locally marked comment reviews are
 * re-applied after each list load.
 */
package com.wellevel.ytk;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.wellevel.ytk.adapter.PayOrderAdapter;
import com.wellevel.ytk.entity.LocationNode;
import com.wellevel.ytk.entity.Parameter;
import com.wellevel.ytk.entity.ParkOrder;
import com.wellevel.ytk.entity.SystemSet;
import com.wellevel.ytk.entity.User;
import com.wellevel.ytk.mycontrol.LVCircularRing;
import com.wellevel.ytk.util.AESUtils;
import com.wellevel.ytk.util.AgentApplication;
import com.wellevel.ytk.util.CommentReviewStateUtil;
import com.wellevel.ytk.util.Constants;
import com.wellevel.ytk.util.MapToast;
import com.wellevel.ytk.util.OkHttpUtils;
import com.wellevel.ytk.util.PayResult;
import com.wellevel.ytk.util.SharedPreUtil;
import com.wellevel.ytk.util.ToastUtil;
import com.wellevel.ytk.util.ZXingUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HistoryOrderActivity extends AppCompatActivity {
    ArrayList<ParkOrder> orders = new ArrayList<>();
    private static final int SDK_PAY_FLAG = 1;
    private IWXAPI api;
    private static double startLocLatitute = 30.235018;
    private static double startLocLongitude = 120.427983;
    private static double endLocLatitute = 30.234345;
    private static double endLocLongitude = 120.437058;
    private static String startLocName = "萧山停车场";
    private static String endLocName = "萧山飞机场";
    /**
     * User and order ids of the order picked by the last breach check, copied from it when the
     * check is sent.
     */
    String useruniqueid;
    String orderid;
    private String state;
    /**
     * Raw body of the last weiYueCheckDate reply, for example "pay". showDialog, showDialog3,
     * showDialog4 and delete1 send it back as the "state" parameter, so a breach check must have
     * answered before any of them runs.
     */
    private String result;
    /**
     * Order chosen by the last breach check. The cancellation requests read its user and order ids
     * and, on success, change its fields in place on this object, which was taken from orders at
     * check time.
     */
    private ParkOrder order;
    private PayOrderAdapter adapter;
    /**
     * Time in milliseconds of the last isFastClick call. It is static, so the 1500 ms window is
     * shared by every instance of this activity and survives a restart of the screen.
     */
    private static long lastClickTime;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView tv_remark;
    private User user;
    ImageView iv_qr_code;
    ListView rv_order;
    LVCircularRing lvCircularRing;
    private ArrayList<String> appBeanList = new ArrayList<String>();
    /**
     * Allows the booking-success dialog to open from myHandler. showSuccessDialog clears it so
     * later list refreshes do not show the dialog again, and an Alipay result of 9000 sets it back
     * to true.
     */
    private boolean flag = true;
    /**
     * Position in orders of the order whose CommentActivity was started for a result, or -1 when
     * none is pending. onActivityResult reads it and resets it to -1 on each OK result for
     * REQUEST_CHANGE_COMMENT.
     */
    private int pendingChangeCommentIndex = -1;
    /**
     * Order ids whose comment state is being checked with the server. HashSet.add returns false
     * for an id already present, which stops a second request for the same order until the first
     * one ends and removes the id.
     */
    private HashSet<String> verifyingReviewingOrderIds = new HashSet<>();

    /**
     * Every list refresh lands here. The Handler is made with the no-argument constructor while
     * the activity object is built, so it runs on the main thread, where the ListView may be
     * touched.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if ("success".equals(msg.obj)) {
                adapter.notifyDataSetChanged();
            }
            // initData runs for every message, whatever obj holds, so each sendMsg call rebuilds
            // the adapter over the current orders list.
            initData();
            // 显示预约成功弹窗
            if (flag && getIntent().getStringExtra("success") != null && getIntent().getStringExtra("success").equalsIgnoreCase("yes")) {
                // Needs the launch intent extra "success" to equal "yes" in any case and flag to
                // be true; for example, opening this screen with success=YES shows the dialog on
                // the first refresh and not on the later ones, since showSuccessDialog clears
                // flag.
                showSuccessDialog();
            }
        }
    };
    /**
     * Moves the breach dialogs from OkHttp threads to the main thread: xHandler opens showDialog,
     * and yHandler, zHandler, sHandler and wHandler below open showDialog1, call delete1, open
     * showDialog3 and open showDialog4. Each is fed by the send method with the same letter, and
     * none of them reads msg.obj.
     */
    private Handler xHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showDialog();
        }
    };
    private Handler yHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showDialog1();
            ;
        }
    };

    private Handler zHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            delete1();
        }
    };

    private Handler sHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showDialog3();
            ;
        }
    };
    private Handler wHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showDialog4();
        }
    };
    /**
     * Shows msg.obj as a toast on the main thread; obj must be a String or the cast fails.
     * showMessageHandlerUser is the way in from background threads.
     */
    private Handler showMessageHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String str = (String) msg.obj;
            ToastUtil.showMessage(HistoryOrderActivity.this, str);
        }
    };
    /**
     * Receives the Alipay result map sent by the payment thread and turns its resultStatus into a
     * toast. Only status 9000 reloads the orders; 8000, 6001 and any other value show a message
     * and leave the list as it is.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        doGetOrderList();
                        // Re-allows the success dialog, so if the launch intent still carries
                        // success=yes the refresh that follows the reload shows it again.
                        flag = true;
                        showMessageHandlerUser("已支付");
                    } else if (resultStatus.equalsIgnoreCase("8000")) {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        showMessageHandlerUser("支付结果确认中");
                    } else if (resultStatus.equalsIgnoreCase("6001")) {
                        // “6001” 支付取消
                        showMessageHandlerUser("支付取消，请重新提交");
                    } else {
                        // 支付失败
                        showMessageHandlerUser("支付出错，以支付宝或微信账单为准");

                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };
    /**
     * Shows the full-screen mask and starts the ring animation. Both views are assigned at the end
     * of onCreate; a message sent earlier in onCreate still finds them, because the handler runs
     * only after onCreate has returned.
     */
    private Handler startShowProgressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            newProgressBar.setVisibility(View.VISIBLE);
            lvCircularRing.startAnim();
        }
    };
    /**
     * Hides the mask and stops the ring. Several callers send this 300 ms late, so even a very
     * fast reply leaves the ring visible for a moment.
     */
    private Handler endShowProgressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            newProgressBar.setVisibility(View.GONE);
            lvCircularRing.stopAnim();
        }
    };

    /**
     * Shows the cached list first, then wires pull-to-refresh and the back button and starts a
     * server load; onResume, which follows at once, starts a second load and a server check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_order);
        AgentApplication.getInstance().addActivity(this);
        rv_order = findViewById(R.id.rv_order);
        // The cache key depends on the stored user, so the orders saved for one account are not
        // read back for another; see getOrdersCacheKey.
        SharedPreferences sp = this.getSharedPreferences("orders", Context.MODE_PRIVATE);
        String value = sp.getString(getOrdersCacheKey(), "");
        JSONArray jsonarray = JSON.parseArray(value);
        if (jsonarray != null) {
            for (int i = 0; i < jsonarray.size(); i++) {
                JSONObject obj = jsonarray.getJSONObject(i);
                ParkOrder tmp = JSONObject.toJavaObject(obj, ParkOrder.class);
                // Keeps the first order seen for each id, compared ignoring case; for example
                // cached ids "A1", "a1" and "B2" give two rows. When parsing yields no array the
                // whole block is skipped and no refresh is posted.
                boolean f = false;
                for (int j = 0; j < orders.size(); j++) {
                    if (orders.get(j).getOrderid().equalsIgnoreCase(tmp.getOrderid())) {
                        f = true;
                        break;
                    }
                }
                if (!f) {
                    orders.add(tmp);
                }
            }
            // Posts to myHandler instead of calling initData, so the adapter is built only after
            // onCreate has returned and the remaining views have been found.
            sendMsg(null);
        }

        blank = findViewById(R.id.blank);

        swipeRefreshLayout = findViewById(R.id.main_refresh);
        // Pull to refresh hides the swipe spinner at once and relies on the mask shown by
        // doGetOrderList instead.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                doGetOrderList();
                swipeRefreshLayout.setRefreshing(false);

            }
        });

        TextView title = findViewById(R.id.tv_head_title);
        title.setText("我的订单");
        // On first open this load and the one from onResume are in flight together. doGetOrderList
        // builds each reply into its own new list, so the reply that arrives last decides what is
        // shown.
        doGetOrderList();
        View image_back_button = findViewById(R.id.image_back_button);
        image_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });
        newProgressBar = findViewById(R.id.mask_view);
        lvCircularRing = findViewById(R.id.lv_circularring);

    }

    @Override
    public void onResume() {
        super.onResume();
        // checkSSKState may switch Constants.BASE_URL, but only when its reply arrives;
        // doGetOrderList below reads the URL at once, so this load goes to the address in effect
        // before the check.
        checkSSKState();
        doGetOrderList();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a CommentActivity opened by the comment or change-comment buttons and finished with
        // RESULT_OK is handled; other request codes and cancelled results fall through untouched,
        // and pendingChangeCommentIndex keeps its value.
        if (requestCode == REQUEST_CHANGE_COMMENT && resultCode == RESULT_OK) {
            String commentState = data == null ? null : data.getStringExtra("commentState");
            // A returned commentState of "0" is treated as under review. The index is checked
            // against the current size because a reload may have replaced orders while
            // CommentActivity was open.
            if ("0".equalsIgnoreCase(commentState) && pendingChangeCommentIndex >= 0 && pendingChangeCommentIndex < orders.size()) {
                // Marks the review locally before the server reflects it and sets all three
                // comment fields, so the row shows the review at once and
                // applyPendingReviewingCommentState keeps showing it after reloads.
                CommentReviewStateUtil.markReviewing(this, CommentReviewStateUtil.getUserId(this, orders.get(pendingChangeCommentIndex)), orders.get(pendingChangeCommentIndex).getOrderid());
                orders.get(pendingChangeCommentIndex).setIsCommented("1");
                orders.get(pendingChangeCommentIndex).setCommentState("0");
                orders.get(pendingChangeCommentIndex).setComment_state("0");
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            // Cleared on every OK result for this request, whether or not the state was applied,
            // and followed by a reload.
            pendingChangeCommentIndex = -1;
            doGetOrderList();
        }
    }

    /**
     * 检查网络是否可用
     */
    public static  boolean isNetSystemUsable(Context context) {
        boolean isNetUsable = false;
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // Only API 23 and later are checked; on older devices the method returns false, which
        // checkSSKState treats as no network. When no capabilities come back for the active
        // network the result also stays false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkCapabilities networkCapabilities =
                    manager.getNetworkCapabilities(manager.getActiveNetwork());
            if (networkCapabilities != null) {
                isNetUsable = networkCapabilities
                        .hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            }
        }

        return isNetUsable;
    }

    /**
     * Loads server parameters, decrypts every field with AESUtils, writes the plain values back
     * and replaces the stored copy. Only a 200 reply is parsed as a parameter reply.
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
                    // The body is read only on HTTP 200; other codes store nothing and show
                    // nothing, and a failed call only shows the network toast.
                    String result = response.body().string();
                    JSONObject json = JSONObject.parseObject(result);
                    JSONObject temp = json.getJSONObject("parameter");
                    Parameter parameter = temp.toJavaObject(Parameter.class);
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
                    // The old parameters are removed before the decrypted set is saved, so the
                    // stored copy holds only this reply's values.
                    SharedPreUtil.cleanParameter(HistoryOrderActivity.this);
                    SharedPreUtil.saveParameter(HistoryOrderActivity.this, parameter);
                }
            }
        });
    }


    /**
     * Probes BASE_URL1 and picks the server for later requests: a "success" body selects
     * BASE_URL1, any other 200 body or a failed call selects REPLACE_URL, and a non-200 reply
     * leaves the address unchanged. Constants.mandatory_notification is raised when the choice
     * moves to another address. Without a usable network only a toast is shown.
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
                    // The != compares string references, so the flag is raised unless BASE_URL
                    // already holds the same object as REPLACE_URL; the assignment below makes
                    // that true for later failures, which then leave the flag alone.
                    if (Constants.BASE_URL != Constants.REPLACE_URL) {
                        Constants.mandatory_notification = true;
                    }

                    Constants.BASE_URL = Constants.REPLACE_URL;
                    // Only the failure path reloads the parameters, and it does so from the
                    // replacement address just set.
                    getParameter();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.code() == 200) {
                        String result = response.body().string();
                        // The body must be exactly "success", ignoring case; for example "SUCCESS"
                        // selects BASE_URL1 and "ok" selects REPLACE_URL.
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
                    } else {
                        // A non-200 probe reply keeps the current address and only closes the
                        // body.
                        response.close();
                    }

                }
            });
        } else {
            showMessageHandlerUser("网络波动,无法连接到服务器");
        }


    }

    /**
     * Rebuilds the adapter on each call, and with a non-empty list all item listeners too. An
     * empty list gets an empty adapter, so no rows of an earlier list stay on screen.
     */
    public void initData() {
        if (!orders.isEmpty()) {
            adapter = new PayOrderAdapter(orders, this);
            rv_order.setAdapter(adapter);
            // Cancelling asks for confirmation first; only the positive button sends doDeleteOrder
            // for this position, and both buttons close the dialog.
            adapter.setOnItemDeleteClickListener(new PayOrderAdapter.onItemDeleteListener() {
                @Override
                public void onDeleteClick(final int i) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(HistoryOrderActivity.this);
                    builder.setTitle("提示").setMessage("确定取消订单吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            doDeleteOrder(i);
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();

                }

            });

            adapter.setOnItemLuXianClickListener(new PayOrderAdapter.onItemLuXianListener() {
                @Override
                public void onLuXianClick(View v, int i) {
                    try {
                        ParkOrder temp = orders.get(i);
                        // parkGPS is read as "latitude,longitude"; for example "12.5, 45.25" gives
                        // 12.5 and 45.25 after trimming, and parts after the second are ignored.
                        // An empty value, fewer than two parts or a part that is not a number ends
                        // with a toast instead of the map chooser.
                        String gpsStr = temp.getParkGPS();
                        String parkName = temp.getParkName();
                        if (TextUtils.isEmpty(gpsStr)) {
                            showMessageHandlerUser("停车场位置缺失，暂无法导航");
                            return;
                        }
                        String[] parts = gpsStr.split(",");
                        if (parts.length < 2) {
                            showMessageHandlerUser("停车场位置异常，暂无法导航");
                            return;
                        }
                        double parkLat = Double.valueOf(parts[0].trim());
                        double parkLng = Double.valueOf(parts[1].trim());
                        showPopWindow(v, parkLat, parkLng, parkName);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showMessageHandlerUser("停车场位置异常，暂无法导航");
                    }
                }
            });
            adapter.setOnItemCommentClickListener(new PayOrderAdapter.OnItemCommentClickListener() {
                @Override
                public void onCommentClick(int i) {
                    // 点击评论的回调
                    String carState = orders.get(i).getCarState();
                    // Car states "0" and "1" get showDialog5, which says comments open only after
                    // the order is complete; any other state opens CommentActivity in mode "2" and
                    // waits for its result in onActivityResult.
                    if (carState.equalsIgnoreCase("0") || carState.equalsIgnoreCase("1")) {
                        showDialog5();
                    } else {
                        pendingChangeCommentIndex = i;
                        Intent intent = new Intent(HistoryOrderActivity.this, CommentActivity.class);
                        intent.putExtra("parkNumber", String.valueOf(orders.get(i).getParkNumber()));
                        intent.putExtra("orderId", String.valueOf(orders.get(i).getOrderid()));
                        intent.putExtra("remark", "2");
                        startActivityForResult(intent, REQUEST_CHANGE_COMMENT);
                    }

                }
            });

            // An order for which CommentReviewStateUtil reports a review in progress is refused
            // with a toast; otherwise CommentActivity opens in mode "3" with both spellings of the
            // current comment state and is awaited like a new comment.
            adapter.setOnItemChangeCommentClickListener(new PayOrderAdapter.OnItemChangeCommentClickListener() {
                @Override
                public void onChangeCommentClick(int i) {
                    // 点击修改评论的回调
                    if (CommentReviewStateUtil.isOrderReviewing(HistoryOrderActivity.this, orders.get(i))) {
                        showMessageHandlerUser("评论正在审核中，请勿重复提交");
                    } else {
                        pendingChangeCommentIndex = i;
                        Intent intent = new Intent(HistoryOrderActivity.this, CommentActivity.class);
                        intent.putExtra("parkNumber", String.valueOf(orders.get(i).getParkNumber()));
                        intent.putExtra("orderId", String.valueOf(orders.get(i).getOrderid()));
                        intent.putExtra("remark", "3");
                        intent.putExtra("commentState", orders.get(i).getCommentState());
                        intent.putExtra("comment_state", orders.get(i).getComment_state());
                        startActivityForResult(intent, REQUEST_CHANGE_COMMENT);
                    }

                }
            });

            adapter.setOnItemPayClickListener(new PayOrderAdapter.OnItemPayClickListener() {
                @Override
                public void onPayClick(int i) {
                    try {
                        // Dispatches on paytype, ignoring case. Any exception in a branch, such as
                        // a missing paytype, orderInfo that is not JSON or an amount that does not
                        // parse, ends in showDialog2.
                        if (orders.get(i).getPaytype().equalsIgnoreCase("alipay")) {
                            // PayTask.payV2 returns only when the payment flow ends, so it runs on
                            // a new thread and hands its result map to mHandler under
                            // SDK_PAY_FLAG.
                            Runnable payRunnable = () -> {
                                PayTask alipay = new PayTask(HistoryOrderActivity.this);
                                Map<String, String> result = alipay.payV2(orders.get(i).getOrderInfo(), true);
                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            };
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        } else if (orders.get(i).getPaytype().equalsIgnoreCase("wxpay")) {
                            String result = orders.get(i).getOrderInfo();
                            // orderInfo holds the prepay fields as JSON. The SDK is registered
                            // before the install check so the check has an api object, and a
                            // missing app stops with a toast before any request is built.
                            JSONObject jo = JSONObject.parseObject(result);
                            init_RegistWx();
                            if (!api.isWXAppInstalled()) {
                                showMessageHandlerUser("请安装微信客户端");
                                return;
                            }
                            final PayReq request = new PayReq();
                            request.appId = "YOUR_WX_APP_ID";
                            request.partnerId = jo.getString("partnerid");
                            request.prepayId = jo.getString("prepayid");
                            // The package value is the fixed "Sign=WXPay" used by the WeChat SDK
                            // for app payments; the partner, prepay, nonce, time and sign fields
                            // come from the server's order.
                            request.packageValue = "Sign=WXPay";
                            request.nonceStr = jo.getString("noncestr");
                            request.timeStamp = jo.getString("timestamp");
                            request.sign = jo.getString("sign");
                            api.sendReq(request);
                        } else if (orders.get(i).getPaytype().equalsIgnoreCase("HFPay")) {
                            String result = orders.get(i).getOrderInfo();
                            JSONObject jo = JSONObject.parseObject(result);
                            api = WXAPIFactory.createWXAPI(HistoryOrderActivity.this, "YOUR_WX_APP_ID");
                            // The amount passed to the mini program is price minus balance price
                            // as whole numbers; for example "300" and "100" give "200", while a
                            // decimal such as "3.5" throws NumberFormatException and ends in
                            // showDialog2.
                            String wx_price = String.valueOf(Integer.parseInt(orders.get(i).getPrice()) - Integer.parseInt(orders.get(i).getBanlancePrice()));
                            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                            req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始ID
                            // Query values are joined without URL encoding, so the path carries
                            // them exactly as the server sent them, followed by the order id, the
                            // amount and type=1.
                            req.path = "pages/adaPay/adaPay?package=" + jo.getString("package") + "&noncestr=" + jo.getString("noncestr") + "&paySign=" + jo.getString("paySign") + "&timestamp=" + jo.getString("timestamp") + "&orderid=" + orders.get(i).getOrderid() + "&wx_price=" + wx_price + "&type=1";
                            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                            api.sendReq(req);
                        } else if (orders.get(i).getPaytype().equalsIgnoreCase("aliHFPay")) {
                            startShowProgressHandler.sendEmptyMessage(0);
                            String result = orders.get(i).getOrderInfo();
                            JSONObject jo = JSONObject.parseObject(result);
                            String qrcodeUrl = jo.getString("pay_info");
                            // The payment link from pay_info is appended to a fixed alipays scheme
                            // URI and opened with a VIEW intent; when no app handles the scheme,
                            // startActivity throws and the catch shows showDialog2.
                            String topic = "alipays://platformapi/startapp?saId=10000007&qrcode=";
                            String jumpUrl = topic + qrcodeUrl;
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri contentUrl = Uri.parse(jumpUrl);
                            intent.setData(contentUrl);
                            startActivity(intent);
                            // The mask shown before the jump is hidden 300 ms later, while the
                            // other app is starting.
                            endShowProgressHandler.sendEmptyMessageDelayed(0, 300);

                        } else {
                            // Pay types other than the four handled above get the same notice as a
                            // failed start.
                            showDialog2();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showDialog2();
                    }

                }
            });

            adapter.setOnItemConnactClickListener(new PayOrderAdapter.OnItemConnactClickListener() {
                @Override
                public void onConnactClick(int i) {
                    // Bottom sheet with the car park's phone numbers. Tapping one opens the dialer
                    // through ACTION_DIAL, which fills in the number without placing the call, and
                    // closes the sheet.
                    BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(HistoryOrderActivity.this, R.style.BottomSheetDialog);
                    View bottomView = LayoutInflater.from(HistoryOrderActivity.this).inflate(R.layout.bottom_sheet_layout, null);
                    TextView tel_1 = bottomView.findViewById(R.id.tel_1);
                    TextView tel_2 = bottomView.findViewById(R.id.tel_2);

                    TextView cancel = bottomView.findViewById(R.id.cancel);

                    // Up to two numbers separated by a comma. A string shorter than 12 characters,
                    // such as a single 11-digit mobile number, or one without a comma, is treated
                    // as one number and the second row is hidden.
                    String[] arr1 = orders.get(i).getParkTel().split(",");
                    if (orders.get(i).getParkTel().length() < 12 || arr1.length < 2) {
                        tel_1.setText("车场电话:  " + arr1[0]);
                        tel_2.setVisibility(View.GONE);
                    } else {
                        tel_1.setText("车场电话:  " + arr1[0]);
                        tel_2.setText("车场电话:  " + arr1[1]);
                    }

                    tel_1.setOnClickListener(v -> {
                        Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + arr1[0]));
                        startActivity(intent);
                        bottomSheetDialog.dismiss();
                    });
                    // Set even when the second row is hidden; a GONE view receives no taps, so
                    // arr1[1] is read only when the row was shown, which needs at least two parts.
                    tel_2.setOnClickListener(v -> {
                        Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + arr1[1]));
                        startActivity(intent);
                        bottomSheetDialog.dismiss();
                    });
                    cancel.setOnClickListener(v -> {
                        bottomSheetDialog.dismiss();
                    });

                    bottomSheetDialog.setContentView(bottomView);
                    bottomSheetDialog.show();
                }
            });

            adapter.setOnItemWaitPayClickListener(new PayOrderAdapter.onItemWaitPayListener() {
                @Override
                public void onWaitPayClick(int i) {

                    // Overstay fee dialog. It may be closed by touching outside, and any key
                    // event, back included, dismisses it through the key listener.
                    RelativeLayout layout = (RelativeLayout) LayoutInflater.from(HistoryOrderActivity.this).inflate(R.layout.dialog_style_9, null);
                    final Dialog dialog = new android.app.AlertDialog.Builder(HistoryOrderActivity.this).create();
                    dialog.setCancelable(true);
                    dialog.show();
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            dialog.dismiss();
                            return false;
                        }
                    });
                    dialog.getWindow().setContentView(layout);
                    TextView dialog_title = layout.findViewById(R.id.dialog_title);
                    TextView dialog_msg = layout.findViewById(R.id.dialog_msg);
                    Button btnOK = layout.findViewById(R.id.dialog_ok);
                    btnOK.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Confirming hands the order id and its stored orderInfo to
                            // PayActivity1 to pay the overstay fee, then closes the dialog.
                            Intent intent = new Intent(HistoryOrderActivity.this, PayActivity1.class);
                            intent.putExtra("orderid", orders.get(i).getOrderid());
                            intent.putExtra("orderInfo", orders.get(i).getOrderInfo());
                            startActivity(intent);
                            dialog.dismiss();

                        }
                    });
                    Button btnCancel = layout.findViewById(R.id.dialog_cancel);
                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                        }
                    });


                    dialog_title.setText("超停费用明细");
                    dialog_title.setTextColor(Color.RED);
                    String content;

                    // An offline overstay period other than "0" adds a last line about the part to
                    // be paid to the car park directly; "0" leaves it out.
                    if (!orders.get(i).getOffline_chaoting_shichang().equalsIgnoreCase("0")){
                        content = "已付款天数:"+orders.get(i).getTotalDay()+"天\n超停时长:"+orders.get(i).getChaoting_shichang()+"\n\n超停时间:"+orders.get(i).getTail_price_involve_time()+"\n\n需在线支付超停费用:"+orders.get(i).getTail_price()+"元\n需线下给车场支付超停时间段:"+orders.get(i).getOffline_chaoting_shichang();
                    }else {
                        content = "已付款天数:"+orders.get(i).getTotalDay()+"天\n超停时长:"+orders.get(i).getChaoting_shichang()+"\n\n超停时间:"+orders.get(i).getTail_price_involve_time()+"\n\n需在线支付超停费用:"+orders.get(i).getTail_price()+"元";

                    }
                    SpannableStringBuilder builder = new SpannableStringBuilder(content);
                    ForegroundColorSpan buleSpan = new ForegroundColorSpan(Color.parseColor("#ffff4444"));
                    // Colours the text between the first "费用:" and the first "元", which is the
                    // online fee; for example "...费用:15元" colours "15". The offsets are taken from
                    // the content just built, so both texts must stay in it.
                    builder.setSpan(buleSpan, content.indexOf("费用:") + 3, content.indexOf("元"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    dialog_msg.setText(builder);
                    btnOK.setText("确认支付");
                    btnCancel.setText("取消");

                }
            });

            adapter.setOnItemReFundClickListener(new PayOrderAdapter.onItemReFundListener() {
                @Override
                public void onReFundClick(int i) {

                    // Refund dialog: the positive button sends orderRefund for this position, and
                    // the second button opens FeedBackActivity instead of only closing.
                    RelativeLayout layout = (RelativeLayout) LayoutInflater.from(HistoryOrderActivity.this).inflate(R.layout.dialog_style_9, null);
                    final Dialog dialog = new android.app.AlertDialog.Builder(HistoryOrderActivity.this).create();
                    dialog.setCancelable(true);
                    dialog.show();
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            dialog.dismiss();
                            return false;
                        }
                    });
                    dialog.getWindow().setContentView(layout);
                    TextView dialog_title = layout.findViewById(R.id.dialog_title);
                    TextView dialog_msg = layout.findViewById(R.id.dialog_msg);
                    Button btnOK = layout.findViewById(R.id.dialog_ok);
                    btnOK.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            orderRefund(i);
                            dialog.dismiss();

                        }
                    });
                    Button btnCancel = layout.findViewById(R.id.dialog_cancel);
                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(HistoryOrderActivity.this, FeedBackActivity.class);
                            startActivity(intent);
                            dialog.dismiss();

                        }
                    });


                    dialog_title.setText("退款明细");
                    dialog_title.setTextColor(Color.RED);

                    // When one day was really used and the paid and charged totals are equal as
                    // strings, only the fixed notice is shown, with no amount. The comparison is
                    // on text, so "90" and "90.0" count as different and take the amount branch.
                    if (orders.get(i).getRealTotalDay().equalsIgnoreCase("1") && orders.get(i).getTotalPrice().equalsIgnoreCase(orders.get(i).getRealTotalPrice())) {

                        dialog_msg.setText("申请退款后,扣除实际停车费,剩余费用将在24小时内原路退回");

                    } else {
                        // Refund = paid total minus actual charge, both parsed as decimals, without
                        // trailing zeros. For example, 90 and 30 give "60元" and 90 and 12.5 give
                        // "77.5元", and the span then colours the amount.
                        String content = "已付款天数:" + orders.get(i).getTotalDay() + "天\n实际停放天数:" + orders.get(i).getRealTotalDay() + "天\n退款费用:" + new BigDecimal(orders.get(i).getTotalPrice()).subtract(new BigDecimal(orders.get(i).getRealTotalPrice())).stripTrailingZeros().toPlainString() + "元\n申请退款后,扣除实际停车费,剩余费用将在24小时内原路退回";
                        SpannableStringBuilder builder = new SpannableStringBuilder(content);
                        ForegroundColorSpan buleSpan = new ForegroundColorSpan(Color.parseColor("#ffff4444"));
                        builder.setSpan(buleSpan, content.indexOf("费用:") + 3, content.indexOf("元"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        dialog_msg.setText(builder);
                    }
                    btnOK.setText("确认申请");
                    btnCancel.setText("前往反馈");

                }
            });

            adapter.setOnItemUpdataRemarkClickListener(new PayOrderAdapter.OnItemUpdataRemarkClickListener() {
                @Override
                public void onUpdataRemarkClick(int i) {
                    // Mode "1" edits the order's remark; a null remark is passed as an empty
                    // string. No result is awaited, so the list refreshes through the next
                    // onResume when this screen returns.
                    Intent intent = new Intent(HistoryOrderActivity.this, CommentActivity.class);
                    intent.putExtra("remark", "1");
                    intent.putExtra("orderId", String.valueOf(orders.get(i).getOrderid()));
                    String remark = orders.get(i).getRemark();
                    intent.putExtra("remarkContent", remark == null ? "" : remark);
                    startActivity(intent);

                }

            });
            adapter.setOnItemZxingClickListener(new PayOrderAdapter.OnItemZxingClickListener() {
                @Override
                public void onZxingClick(int i) {
                    // The current time is added after a "|" so each opening encodes a different
                    // string, for example "A100|123456789".
                    long currentTime = System.currentTimeMillis();
                    String qrContent = orders.get(i).getOrderid() + "|" + currentTime;
                    image_dialog(qrContent);
                }
            });
            adapter.setOnItemWeiyueClickListener(new PayOrderAdapter.OnItemWeiyueClickListener() {
                @Override
                public void onWeiyueClick(int i) {
                    // A tap less than 1500 ms after the previous one is dropped, so a double tap
                    // sends one breach check.
                    if (isFastClick()) {
                        return;
                    }

                    startShowProgressHandler.sendEmptyMessage(0);

                    OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
                    okHttpUtil.setUrl(Constants.BASE_URL + "/weiYueCheckDate");
                    // These fields outlive the request: the dialog opened from the reply reads
                    // order and result when its confirm button is pressed.
                    useruniqueid = orders.get(i).getUseruniqueid();
                    orderid = orders.get(i).getOrderid();
                    state = orders.get(i).getOrderState();
                    order = orders.get(i);
                    okHttpUtil.addParam("useruniqueid", useruniqueid);
                    okHttpUtil.addParam("orderid", orderid);
                    Request request = okHttpUtil.createPOSTMethod3();
                    OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
                    okHttpClient.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.d("okhttp:", "onFailure: " + e.getMessage());
                            endShowProgressHandler.sendEmptyMessage(0);

                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // The mask is hidden for every reply, including non-200 ones, which
                            // then end with no dialog; a failed call also hides it and shows
                            // nothing else.
                            endShowProgressHandler.sendEmptyMessage(0);

                            if (response.code() == 200) {
                                result = response.body().string();
                                // Four outcomes: with payMode "1", a "pay" reply opens showDialog3
                                // and any other opens showDialog4; with any other payMode, "pay"
                                // opens showDialog and any other opens showDialog1, which only
                                // explains that cancelling is no longer possible.
                                if (order.getPayMode().equalsIgnoreCase("1")){
                                    if (result.equals("pay")) {
                                        sSendMsg(null);
                                    } else {
                                        wSendMsg(null);
                                    }
                                }else {
                                    if (result.equals("pay")) {
                                        xSendMsg(null);
                                    } else {
                                        ySendMsg(null);
                                    }
                                }

                            }
                        }


                    });

                }
            });
            adapter.setMyItemLongClickListener(new PayOrderAdapter.MyItemLongClickListener() {
                @Override
                public void onItemLongClick(int i) {
                    // Long press offers deletion. States "0", "1" and "2" are refused. With
                    // payMode "1", state "4" needs refund_state "2", and state "3" needs it only
                    // when a refund is due. Every other state, and state "3" or "4" with another
                    // payMode, goes straight to the confirmation.
                    ParkOrder order = orders.get(i);
                    if ("0".equalsIgnoreCase(order.getCarState()) || "1".equalsIgnoreCase(order.getCarState())) {
                        return;
                    }
                    if ("2".equalsIgnoreCase(order.getCarState())) {
                        return;
                    }
                    if ("3".equalsIgnoreCase(order.getCarState())) {
                        try{
                            boolean isNeedRefund = false;
                            if ("1".equalsIgnoreCase(order.getPayMode())){
                                String realPrice = order.getRealTotalPrice();
                                String orderPrice = order.getTotalPrice();
                                // A refund is due when the real price is below the paid total; for
                                // example "30" against "90" with refund_state "1" ignores the
                                // press, with "2" opens the dialog, and equal prices such as "90"
                                // and "90" open it at once.
                                float realPriceF = Float.parseFloat(realPrice);
                                float orderPriceF = Float.parseFloat(orderPrice);
                                if (realPriceF < orderPriceF){
                                    isNeedRefund = true;
                                }
                            }
                            if ("1".equalsIgnoreCase(order.getPayMode())&&isNeedRefund){
                                if (!"2".equalsIgnoreCase(order.getRefund_state())) {
                                    return;
                                }
                            }
                        }catch (Exception e){
                            // A price that does not parse, such as an empty string, is only
                            // logged, and the press goes on to the delete dialog.
                            e.printStackTrace();
                        }


                    }
                    if ("4".equalsIgnoreCase(order.getCarState())) {
                        if ("1".equalsIgnoreCase(order.getPayMode())) {
                            if (!"2".equalsIgnoreCase(order.getRefund_state())) {
                                return;
                            }
                        }
                    }

                    showDialogForDeleteOrder(order.getOrderid());
                }
            });
        } else {
            adapter = new PayOrderAdapter(orders, this);
            rv_order.setAdapter(adapter);
        }
    }

    /**
     * sSendMsg and wSendMsg, like sendMsg and the x, y and z variants, log obj, wrap it in a new
     * Message and post it to their own handler, which here ignores obj.
     */
    public void sSendMsg(Object obj) {
        Log.e("ContentValues", "得到的信息：" + obj);
        Message message = new Message();
        message.obj = obj;
        sHandler.sendMessage(message);
    }

    public void wSendMsg(Object obj) {
        Log.e("ContentValues", "得到的信息：" + obj);
        Message message = new Message();
        message.obj = obj;
        wHandler.sendMessage(message);
    }


    /*
     * 重定向获取父线程的handler，发送通知
     * */
    private void showMessageHandlerUser(String showStr) {
        Message message = new Message();
        message.obj = showStr;
        showMessageHandler.sendMessage(message);
    }
    /**
     * Shows content as a QR code with the order id part as caption. Closing it by any means calls
     * onResume directly, which checks the server again and reloads the list.
     */
    void image_dialog(String content) {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(HistoryOrderActivity.this).inflate(R.layout.dialog_style_fore1, null);
        final Dialog dialog = new android.app.AlertDialog.Builder(HistoryOrderActivity.this).create();
        dialog.setCancelable(true);
        dialog.show();

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                dialog.dismiss(); // 关闭对话框
                return false;
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onResume();
            }
        });

        dialog.getWindow().setContentView(layout);
        TextView dialog_title = layout.findViewById(R.id.dialog_title);
        TextView dialog_title1 = layout.findViewById(R.id.dialog_title1);
        ImageView dialog_msg = layout.findViewById(R.id.iv_qr_code);


        // split takes a regex, so "|" is escaped; for "A100|123" the caption gets "A100", and
        // content without a "|" gives the whole string.
        String[] index1 = content.split("\\|");
        String str1 = index1[0];
        dialog_title.setText("请凭二维码出场\n(是否需要出示以商家要求为准)");
        dialog_title1.setText("订单编号:"+str1);

        // The full string, time included, is encoded at 700 by 700 pixels, so each opening shows a
        // different code for the same order.
        Bitmap bitmap = ZXingUtils.createQRImage(content, 700, 700);
        dialog_msg.setImageBitmap(bitmap);

    }


    /**
     * Minimum gap in milliseconds between two accepted taps for isFastClick.
     */
    private static final int FAST_CLICK_DELAY_TIME = 1500;
    LinearLayout blank;
    FrameLayout newProgressBar;
    /**
     * Request code shared by the comment and change-comment launches; onActivityResult handles
     * only this code.
     */
    private static final int REQUEST_CHANGE_COMMENT = 1001;


    public void getPermission() {

    }

    /**
     * Posts obj to myHandler, which rebuilds the list adapter on the main thread; callers on
     * OkHttp threads rely on this instead of touching views themselves.
     */
    public void sendMsg(Object obj) {
        Log.e("ContentValues", "得到的信息：" + obj);
        Message message = new Message();
        message.obj = obj;
        myHandler.sendMessage(message);
    }

    public void xSendMsg(Object obj) {
        Log.e("ContentValues", "得到的信息：" + obj);
        Message message = new Message();
        message.obj = obj;
        xHandler.sendMessage(message);
    }

    public void ySendMsg(Object obj) {
        Log.e("ContentValues", "得到的信息：" + obj);
        Message message = new Message();
        message.obj = obj;
        yHandler.sendMessage(message);
    }

    public void zSendMsg(Object obj) {
        Log.e("ContentValues", "得到的信息：" + obj);
        Message message = new Message();
        message.obj = obj;
        zHandler.sendMessage(message);
    }

    /**
     * Removes this screen from the AgentApplication activity list that onCreate added it to.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AgentApplication.getInstance().removeActivity(this);
    }

    /**
     * Creates the WeChat API with no app id and then registers the id; the wxpay branch calls it
     * before every payment, replacing api each time.
     */
    void init_RegistWx() {
        api = WXAPIFactory.createWXAPI(this, null, false);
        api.registerApp("YOUR_WX_APP_ID");
    }

    /**
     * Deposit cancellation confirm for orders whose payMode is not "1" when the check replied
     * "pay". Touching outside cannot close it, but any key event, back included, does through the
     * key listener returning false.
     */
    private void showDialog() {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(HistoryOrderActivity.this).inflate(R.layout.dialog_style_6, null);
        final Dialog dialog = new android.app.AlertDialog.Builder(HistoryOrderActivity.this).create();
        dialog.setCancelable(false);
        dialog.show();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                dialog.dismiss();
                return false;
            }
        });
        dialog.getWindow().setContentView(layout);
        TextView view1 = layout.findViewById(R.id.dialog_title);
        TextView dialog_msg = layout.findViewById(R.id.dialog_msg);
        Button btnOK = layout.findViewById(R.id.dialog_ok);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
                okHttpUtil.setUrl(Constants.BASE_URL + "/weiYueDeleteOrder");
                // result is the weiYueCheckDate reply that led here, sent back as the state
                // together with the order's user and order ids.
                okHttpUtil.addParam("state", result);
                okHttpUtil.addParam("useruniqueid", order.getUseruniqueid());
                okHttpUtil.addParam("orderid", order.getOrderid());
                Request request = okHttpUtil.createPOSTMethod3();
                OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
                okHttpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.d("okhttp:", "onFailure: " + e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // The body is read and dropped before the code check; only HTTP 200
                        // updates the order, and other codes and failures leave it unchanged
                        // without a message.
                        response.body().string();
                        if (response.code() == 200) {
                            // The state is changed on the order object taken from orders at check
                            // time, so the rebuilt adapter shows it; doGetAndSaveUserInfo then
                            // refreshes the stored user.
                            order.setOrderState("WEIYUE_CANCELLED");
                            Message message = new Message();
                            message.obj = "success";
                            sendMsg(message);
                            doGetAndSaveUserInfo();

                        }
                    }
                });
                // Closed right after the request is queued, without waiting for its reply.
                dialog.dismiss();
            }
        });
        Button btnCancel = layout.findViewById(R.id.dialog_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        dialog_msg.setText("取消后定金退至余额，可下单不能提现");
        btnOK.setText("确认取消");
        btnCancel.setText("我再想想");

    }

    /**
     * Information only: the cancel button is hidden and confirm just closes, so nothing is sent.
     */
    private void showDialog1() {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(HistoryOrderActivity.this).inflate(R.layout.dialog_style_6, null);
        final Dialog dialog = new android.app.AlertDialog.Builder(HistoryOrderActivity.this).create();
        dialog.setCancelable(false);
        dialog.show();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                dialog.dismiss();
                return false;
            }
        });
        dialog.getWindow().setContentView(layout);
        TextView view1 = layout.findViewById(R.id.dialog_title);
        TextView dialog_msg = layout.findViewById(R.id.dialog_msg);
        Button btnOK = layout.findViewById(R.id.dialog_ok);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button btnCancel = layout.findViewById(R.id.dialog_cancel);


        dialog_msg.setText("已超过预定入场时间，无法取消，请按照收费表支付尾款");
        btnOK.setText("确认");
        btnCancel.setVisibility(View.GONE);

    }

    /**
     * Confirm for payMode "1" when the check replied "pay". Like showDialog, but it calls
     * weiYueDeleteOrderNew, adds the current BASE_URL as base_url, and shows the mask until 300 ms
     * after the reply or the failure.
     */
    private void showDialog3() {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(HistoryOrderActivity.this).inflate(R.layout.dialog_style_weiyue, null);
        final Dialog dialog = new android.app.AlertDialog.Builder(HistoryOrderActivity.this).create();
        dialog.setCancelable(false);
        dialog.show();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                dialog.dismiss();
                return false;
            }
        });
        dialog.getWindow().setContentView(layout);
        TextView view1 = layout.findViewById(R.id.dialog_title);
        TextView dialog_msg = layout.findViewById(R.id.dialog_msg);
        Button btnOK = layout.findViewById(R.id.dialog_ok);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startShowProgressHandler.sendEmptyMessage(0);
                OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
                okHttpUtil.setUrl(Constants.BASE_URL + "/weiYueDeleteOrderNew");
                okHttpUtil.addParam("state", result);
                okHttpUtil.addParam("useruniqueid", order.getUseruniqueid());
                okHttpUtil.addParam("orderid", order.getOrderid());
                okHttpUtil.addParam("base_url", Constants.BASE_URL);
                Request request = okHttpUtil.createPOSTMethod3();
                OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
                okHttpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.d("okhttp:", "onFailure: " + e.getMessage());
                        endShowProgressHandler.sendEmptyMessageDelayed(0, 300);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        endShowProgressHandler.sendEmptyMessageDelayed(0, 300);

                        response.body().string();
                        if (response.code() == 200) {
                            order.setOrderState("WEIYUE_CANCELLED");
                            Message message = new Message();
                            message.obj = "success";
                            sendMsg(message);
                            doGetAndSaveUserInfo();

                        }
                    }
                });
                dialog.dismiss();
            }
        });
        Button btnCancel = layout.findViewById(R.id.dialog_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        dialog_msg.setText("此次违约金减免至0，所有费用24小时内原路返回！飞燕泊车与您一路相随！");
        btnOK.setText("确认违约");
        btnCancel.setText("我再想想");

    }

    /**
     * Same request as showDialog3 for a reply other than "pay", without the mask; only the message
     * text differs.
     */
    private void showDialog4() {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(HistoryOrderActivity.this).inflate(R.layout.dialog_style_weiyue, null);
        final Dialog dialog = new android.app.AlertDialog.Builder(HistoryOrderActivity.this).create();
        dialog.setCancelable(false);
        dialog.show();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                dialog.dismiss();
                return false;
            }
        });
        dialog.getWindow().setContentView(layout);
        TextView view1 = layout.findViewById(R.id.dialog_title);
        TextView dialog_msg = layout.findViewById(R.id.dialog_msg);
        Button btnOK = layout.findViewById(R.id.dialog_ok);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
                okHttpUtil.setUrl(Constants.BASE_URL + "/weiYueDeleteOrderNew");
                okHttpUtil.addParam("state", result);
                okHttpUtil.addParam("useruniqueid", order.getUseruniqueid());
                okHttpUtil.addParam("orderid", order.getOrderid());
                okHttpUtil.addParam("base_url", Constants.BASE_URL);
                Request request = okHttpUtil.createPOSTMethod3();
                OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
                okHttpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.d("okhttp:", "onFailure: " + e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        response.body().string();
                        if (response.code() == 200) {
                            order.setOrderState("WEIYUE_CANCELLED");
                            Message message = new Message();
                            message.obj = "success";
                            sendMsg(message);
                            doGetAndSaveUserInfo();

                        }
                    }
                });
                dialog.dismiss();
            }
        });
        Button btnCancel = layout.findViewById(R.id.dialog_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        dialog_msg.setText("预订入场时间后取消，由于车场保留车位无法销售, 需支付一天停车费作为违约金，剩余费用将在24小时内原路退回");
        btnOK.setText("确认取消");
        btnCancel.setText("我再想想");

    }

    /**
     * Refreshes the stored user. A 200 reply without a user object, or a user whose state is not
     * "unlocked" in any case, signs the user out locally: login flag cleared, notification flag
     * raised, settings marked unregistered with the car id "未知", MainActivity opened and a toast
     * shown. Otherwise the fetched user replaces the stored one.
     */
    private void doGetAndSaveUserInfo() {
        OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
        // Reads the cached user into the field; its useruniqueid forms the request path, so a
        // stored user is needed.
        user = SharedPreUtil.getUserInfo(HistoryOrderActivity.this);
        okHttpUtil.setUrl(Constants.BASE_URL + "/getUserByUseruniqueid/" + user.getUseruniqueid());
        Request request = okHttpUtil.createGET();
        OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("okhttp:", "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    String result = response.body().string();
                    JSONObject json = JSONObject.parseObject(result);
                    JSONObject temp = json.getJSONObject("user");
                    if (temp == null) {
                        try {
                            Constants.if_login = false;
                            Constants.mandatory_notification = true;
                            SystemSet passSet = SharedPreUtil.getSysSet(HistoryOrderActivity.this);
                            passSet.setRegisted(false);
                            passSet.setDefault_car_id("未知");
                            Constants.CAR_ID = "";
                            SharedPreUtil.saveSysSet(HistoryOrderActivity.this, passSet);
                            Intent myIntent = new Intent(HistoryOrderActivity.this, MainActivity.class);
                            startActivity(myIntent);
                            showMessageHandlerUser("用户状态异常，请重新登录");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                    User user = temp.toJavaObject(User.class);
                    try {

                        // Any exception in the check is only logged, and the fetched user is then
                        // saved as if it were unlocked.
                        if (!"unlocked".equalsIgnoreCase(user.getState())) {
                            Constants.if_login = false;
                            Constants.mandatory_notification = true;
                            SystemSet passSet = SharedPreUtil.getSysSet(HistoryOrderActivity.this);
                            passSet.setRegisted(false);
                            passSet.setDefault_car_id("未知");
                            Constants.CAR_ID = "";
                            SharedPreUtil.saveSysSet(HistoryOrderActivity.this, passSet);
                            Intent myIntent = new Intent(HistoryOrderActivity.this, MainActivity.class);
                            startActivity(myIntent);
                            showMessageHandlerUser("用户状态异常，请重新登录");
                            return;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    SharedPreUtil.saveUserInfo(HistoryOrderActivity.this, user);

                } else {
                    // Non-200 replies close the body and show a toast; failed calls only log.
                    response.close();
                    showMessageHandlerUser("网络波动，请稍后再试");
                }
            }
        });
    }

    /**
     * Posts the breach cancellation to weiYueDeleteOrder like showDialog, but on success sets
     * refund_state "1" instead of the order state and does not refresh the user. It is called from
     * zHandler.
     */
    private void delete1() {
        OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
        okHttpUtil.setUrl(Constants.BASE_URL + "/weiYueDeleteOrder");
        okHttpUtil.addParam("state", result);
        okHttpUtil.addParam("useruniqueid", order.getUseruniqueid());
        okHttpUtil.addParam("orderid", order.getOrderid());
        Request request = okHttpUtil.createPOSTMethod3();
        OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("okhttp:", "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the code check; only HTTP 200 changes the order and
                // posts a refresh.
                response.body().string();
                if (response.code() == 200) {
                    order.setRefund_state("1");
                    Message message = new Message();
                    message.obj = "success";
                    sendMsg(message);

                }
            }
        });
    }

    /**
     * Returns true when less than FAST_CLICK_DELAY_TIME has passed since the previous call, and
     * records each call. Taps 1000 ms apart after a long pause give false, then true, then true,
     * since each tap restarts the window.
     */
    public static boolean isFastClick() {
        try {
            boolean flag = false;
            long currentClickTime = System.currentTimeMillis();
            if ((currentClickTime - lastClickTime) >= FAST_CLICK_DELAY_TIME) {
                flag = false;
            } else {
                flag = true;
            }
            lastClickTime = currentClickTime;
            return flag;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Explains why location is needed and, on acknowledgement, requests ACCESS_FINE_LOCATION with
     * request code 1 when it is not yet granted. The cancel button is hidden, so the request is
     * the only way out.
     */
    private void showPerDialog() {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(HistoryOrderActivity.this).inflate(R.layout.dialog_style_8, null);
        final Dialog dialog = new android.app.AlertDialog.Builder(HistoryOrderActivity.this).create();
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setContentView(layout);
        TextView dialog_title = layout.findViewById(R.id.dialog_title);
        TextView dialog_msg = layout.findViewById(R.id.dialog_msg);
        Button btnOK = layout.findViewById(R.id.dialog_ok);
        btnOK.setOnClickListener(v -> {
            List<String> permissionList = new ArrayList<>();
            if (ContextCompat.checkSelfPermission(HistoryOrderActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }

            String[] per = permissionList.toArray(new String[permissionList.size()]);
            ActivityCompat.requestPermissions(HistoryOrderActivity.this, per, 1);
            dialog.dismiss();
        });
        Button btnCancel = layout.findViewById(R.id.dialog_cancel);
        btnCancel.setVisibility(View.GONE);

        dialog_title.setText("权限使用提示");
        dialog_title.setTextColor(Color.RED);
        dialog_msg.setText("\t\t为了用于地图导航到停车场，需要获取您的位置信息, 请允许定位权限。");
        btnOK.setText("我已知晓");

    }

    /**
     * Clears flag first, so further myHandler messages cannot stack this dialog. Closing it starts
     * the hotel coupon check.
     */
    private void showSuccessDialog() {
        flag = false;
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(HistoryOrderActivity.this).inflate(R.layout.dialog_style_8, null);
        final Dialog dialog = new android.app.AlertDialog.Builder(HistoryOrderActivity.this).create();
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setContentView(layout);
        TextView dialog_title = layout.findViewById(R.id.dialog_title);
        TextView dialog_msg = layout.findViewById(R.id.dialog_msg);
        Button btnOK = layout.findViewById(R.id.dialog_ok);
        btnOK.setOnClickListener(v -> {
            dialog.dismiss();
            //预约成功弹窗关闭后，检查是否需要显示酒店优惠券弹窗
            checkAndShowHotelCoupon();
        });
        Button btnCancel = layout.findViewById(R.id.dialog_cancel);
        btnCancel.setVisibility(View.GONE);

        // 从传递的 Intent 或 orders 获取停车场信息
        String parkName = getIntent().getStringExtra("parkName");
        String parkTel = getIntent().getStringExtra("parkTel");
        // Missing extras fall back to the first row of the current list.
        if (TextUtils.isEmpty(parkName) && !orders.isEmpty()) {
            parkName = orders.get(0).getParkName();
        }
        if (TextUtils.isEmpty(parkTel) && !orders.isEmpty()) {
            parkTel = orders.get(0).getParkTel();
        }

        dialog_title.setText("提示");
        dialog_title.setTextColor(Color.RED);
        String msg = "您已预订" + parkName + ",可在我的订单一键导航前往";
        // The phone part is added only when a number was found.
        if (!TextUtils.isEmpty(parkTel)) {
            msg += ",车场电话" + parkTel;
        }
        dialog_msg.setText(msg);
        btnOK.setText("确定");

    }

    /**
     * 预约成功弹窗关闭后，检查是否需要显示酒店优惠券弹窗
     * 请求后台 getPopupHotelCoupon 接口，返回 true 则弹出优惠券弹窗
     */
    private void checkAndShowHotelCoupon() {
        // 获取用户 ID
        User user = SharedPreUtil.getUserInfo(HistoryOrderActivity.this);
        // Without a stored user or user id nothing is requested and no coupon is shown.
        if (user == null || TextUtils.isEmpty(user.getUseruniqueid())) {
            return;
        }

        // 延迟500ms显示，让预约成功弹窗关闭动画完成
        new Handler(getMainLooper()).postDelayed(() -> {
            OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
            // The id goes both in the path and as a form parameter of the POST.
            okHttpUtil.setUrl(Constants.BASE_URL + "/getPopupHotelCoupon/" + user.getUseruniqueid());
            okHttpUtil.addParam("useruniqueid", user.getUseruniqueid());
            Request request = okHttpUtil.createPOSTMethod3();
            OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.d("okhttp:", "onFailure: " + e.getMessage());
                    // 后台接口调用失败，不显示酒店优惠券弹窗
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.code() == 200) {
                        // Accepts true as plain text or as a JSON string in quotes, in any case,
                        // for example true, TRUE or "true"; any other body, a non-200 reply or a
                        // failed call shows nothing.
                        String result = response.body().string();
                        // 后台返回 true 则弹出优惠券弹窗
                        if ("true".equalsIgnoreCase(result) || "\"true\"".equalsIgnoreCase(result)) {
                            runOnUiThread(() -> showHotelCouponDialog());
                        }
                    }
                }
            });
        }, 500);
    }

    /**
     * 显示酒店优惠券弹窗
     */
    private void showHotelCouponDialog() {
        // The reply may come after the user has left this screen; a dialog on a finishing or
        // destroyed activity is skipped.
        if (isFinishing() || isDestroyed()) {
            return;
        }

        // 加载弹窗布局
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(HistoryOrderActivity.this).inflate(R.layout.dialog_style_8, null);
        // Full-screen translucent Dialog reusing the dialog_style_8 layout. Its text and buttons
        // are hidden below so only the coupon image remains; tapping the image closes it, and so
        // does back, since it is cancelable.
        final Dialog dialog = new Dialog(HistoryOrderActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(layout);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // 获取内容区域
        RelativeLayout rlContent = layout.findViewById(R.id.rl_dialog_content);

        // 隐藏原有标题和内容文字
        TextView dialog_title = layout.findViewById(R.id.dialog_title);
        TextView dialog_msg = layout.findViewById(R.id.dialog_msg);
        Button btnOK = layout.findViewById(R.id.dialog_ok);
        Button btnCancel = layout.findViewById(R.id.dialog_cancel);
        ImageView iv_coupon_tip = layout.findViewById(R.id.iv_coupon_tip);

        // 隐藏原有内容，使用drawable图片显示优惠券
        dialog_title.setVisibility(View.GONE);
        dialog_msg.setVisibility(View.GONE);
        btnOK.setVisibility(View.GONE);
        btnCancel.setVisibility(View.GONE);
        // 隐藏按钮的父容器
        if (btnOK.getParent() != null && btnOK.getParent() instanceof View) {
            ((View) btnOK.getParent()).setVisibility(View.GONE);
        }

        // 去掉内容区域的默认背景和padding
        rlContent.setBackgroundDrawable(null);
        rlContent.setPadding(0, 0, 0, 0);

        // 修改内容区域的宽度为包裹内容，让图片居中显示
        android.widget.RelativeLayout.LayoutParams rlParams = (android.widget.RelativeLayout.LayoutParams) rlContent.getLayoutParams();
        rlParams.width = android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT;
        rlParams.height = android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT;
        // The content area shrinks to the image and is centred in the full-screen window.
        rlParams.addRule(android.widget.RelativeLayout.CENTER_IN_PARENT);
        rlContent.setLayoutParams(rlParams);

        // 显示 drawable 图片背景
        iv_coupon_tip.setVisibility(View.VISIBLE);
        iv_coupon_tip.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iv_coupon_tip.setImageResource(R.drawable.hotel_coupon_icon);

        // 设置图片大小
        android.widget.RelativeLayout.LayoutParams imgParams = new android.widget.RelativeLayout.LayoutParams(
                dp2px(800), dp2px(500));
        // The image box is 800 by 500 dp in pixels; at a density of 3.0 that is 2400 by 1500, and
        // FIT_CENTER scales the picture inside it.
        iv_coupon_tip.setLayoutParams(imgParams);

        // 点击图片关闭弹窗
        iv_coupon_tip.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    /**
     * dp 转 px
     */
    private int dp2px(float dp) {
        // Adds 0.5 before truncating so positive values round to the nearest pixel; 11 dp at
        // density 1.5 is 16.5, which becomes 17.
        return (int) (getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    /**
     * Notice for a failed payment start. Only the confirm button shows, and it just closes the
     * dialog.
     */
    private void showDialog2() {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(HistoryOrderActivity.this).inflate(R.layout.dialog_style_5, null);
        final Dialog dialog = new android.app.AlertDialog.Builder(HistoryOrderActivity.this).create();
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setContentView(layout);
        TextView dialog_title = layout.findViewById(R.id.dialog_title);
        TextView dialog_msg = layout.findViewById(R.id.dialog_msg);
        Button btnOK = layout.findViewById(R.id.dialog_ok);
        btnOK.setOnClickListener(v -> dialog.dismiss());
        Button btnCancel = layout.findViewById(R.id.dialog_cancel);
        btnCancel.setVisibility(View.GONE);

        dialog_title.setText("提示");
        dialog_title.setTextColor(Color.RED);
        dialog_msg.setText("\t\t未安装第三方支付或订单已过期,请重新下单");
        btnOK.setText("我已知晓");

    }

    /**
     * Hands the parsed car park position and name to MapToast.chooseMap, which works on the
     * inflated view and the tapped view v. All three map buttons are made visible here without
     * checking which apps are installed.
     */
    private void showPopWindow(View v, double parkLat, double parkLng, String parkName) {
        // 将布局文件转换为View对象
        View popupWindow_view = LayoutInflater.from(HistoryOrderActivity.this).inflate(R.layout.map_toast, null, false);

        //初始化控件
        View map_toast_gaodebt = popupWindow_view.findViewById(R.id.map_toast_gaodebt);
        View map_toast_baidubt = popupWindow_view.findViewById(R.id.map_toast_baidubt);
        View map_toast_tencentbt = popupWindow_view.findViewById(R.id.map_toast_tencentbt);
        View map_toast_inner_nav = popupWindow_view.findViewById(R.id.map_toast_inner_nav);
        View map_toast_hinttv = popupWindow_view.findViewById(R.id.map_toast_hinttv);

        //显示客户端的地图
        List<String> hasMap = new ArrayList<>();
        hasMap.add("com.autonavi.minimap");
        map_toast_gaodebt.setVisibility(View.VISIBLE);
        hasMap.add("com.baidu.BaiduMap");
        map_toast_baidubt.setVisibility(View.VISIBLE);
        hasMap.add("com.tencent.map");
        map_toast_tencentbt.setVisibility(View.VISIBLE);

        //填地址设置和地址点击事件
        MapToast.chooseMap(HistoryOrderActivity.this, popupWindow_view, v, new LocationNode(parkLat, parkLng, parkName));
    }

    /**
     * Shown when a comment is tried on an order with car state "0" or "1"; it points the user to
     * the feedback page and only closes.
     */
    private void showDialog5() {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(HistoryOrderActivity.this).inflate(R.layout.dialog_style_5, null);
        final Dialog dialog = new android.app.AlertDialog.Builder(HistoryOrderActivity.this).create();
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setContentView(layout);
        TextView dialog_title = layout.findViewById(R.id.dialog_title);
        TextView dialog_msg = layout.findViewById(R.id.dialog_msg);
        Button btnOK = layout.findViewById(R.id.dialog_ok);
        btnOK.setOnClickListener(v -> dialog.dismiss());
        Button btnCancel = layout.findViewById(R.id.dialog_cancel);
        btnCancel.setVisibility(View.GONE);

        dialog_title.setText("提示");
        dialog_title.setTextColor(Color.RED);
        dialog_msg.setText("\t\t请在首页底部-反馈提交问题,订单完成后方可评论");
        btnOK.setText("我已知晓");

    }

    /**
     * Cancels the order at position i. Only a body of exactly "success" marks it CANCELLED locally
     * and posts a refresh; other replies and failed calls leave the row unchanged without a
     * message.
     */
    private void doDeleteOrder(final int i) {
        String orderid = orders.get(i).getOrderid();
        OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
        okHttpUtil.setUrl(Constants.BASE_URL + "/deleteOrder");
        User user = SharedPreUtil.getUserInfo(HistoryOrderActivity.this);
        okHttpUtil.addParam("useruniqueid", "" + user.getUseruniqueid());
        okHttpUtil.addParam("orderid", "" + orderid);
        Request request = okHttpUtil.createPOSTMethod3();
        OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("okhttp:", "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is compared without checking the HTTP code.
                String result = response.body().string();
                if ("success".equals(result)) {
                    orders.get(i).setOrderState("CANCELLED");
                    Message message = new Message();
                    message.obj = "success";
                    sendMsg(message);

                }
            }
        });
    }

    /**
     * Set by the delete dialog on a "success" reply and cleared by the next successful load, which
     * then shows the deletion toast, so the toast appears only after the list has been reloaded.
     */
    private boolean showDeleteOrderSuccess = false;
    /**
     * Loads the user's orders that are not deleted. On success it caches the raw array under the
     * user key and replaces orders; on failure it merges the cache into the current list. Both
     * paths re-apply local review marks and post to myHandler, and the mask is hidden 300 ms after
     * either outcome.
     */
    private void doGetOrderList() {
        startShowProgressHandler.sendEmptyMessage(0);
        User user = SharedPreUtil.getUserInfo(HistoryOrderActivity.this);
        OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
        okHttpUtil.setUrl(Constants.BASE_URL + "/getNoDeletedOrderList/" + user.getUseruniqueid());
        Request request = okHttpUtil.createGET();
        OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("okhttp:", "onFailure: " + e.getMessage());
                endShowProgressHandler.sendEmptyMessageDelayed(0, 300);
                // A failed call keeps what is already in the list and only adds cached orders
                // whose ids are missing, compared ignoring case.
                SharedPreferences sp = HistoryOrderActivity.this.getSharedPreferences("orders", Context.MODE_PRIVATE);
                String value = sp.getString(getOrdersCacheKey(), "");
                JSONArray jsonarray = JSON.parseArray(value);
                if (jsonarray != null) {
                    for (int i = 0; i < jsonarray.size(); i++) {
                        JSONObject obj = jsonarray.getJSONObject(i);
                        ParkOrder tmp = JSONObject.toJavaObject(obj, ParkOrder.class);
                        boolean f = false;
                        for (int j = 0; j < orders.size(); j++) {
                            if (orders.get(j).getOrderid().equalsIgnoreCase(tmp.getOrderid())) {
                                f = true;
                                break;
                            }
                        }
                        if (!f) {
                            orders.add(tmp);
                        }
                    }
                }
                applyPendingReviewingCommentState();
                sendMsg(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                endShowProgressHandler.sendEmptyMessageDelayed(0, 300);
                // A non-200 reply leaves the list as it was and posts no refresh.
                if (response.code() != 200) {
                    response.close();
                    return;
                }

                String result = response.body().string();
                JSONObject json = JSONObject.parseObject(result);
                // Replaces the list instead of clearing it. The adapter keeps the old list until
                // myHandler calls initData, which builds a new adapter over this one. The new list
                // is filled apart first, so two loads answering at once do not mix in one list.
                ArrayList<ParkOrder> fresh = new ArrayList<>();
                String str = json.get("parkOrders").toString();
                JSONArray jsonarray = JSON.parseArray(str);

                // The raw array text is cached before parsing, under the per-user key that
                // onCreate and the failure path read.
                SharedPreferences sp = HistoryOrderActivity.this.getSharedPreferences("orders", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(getOrdersCacheKey(), str);
                editor.apply();

                for (int i = 0; i < jsonarray.size(); i++) {
                    JSONObject obj = jsonarray.getJSONObject(i);
                    ParkOrder tmp = JSONObject.toJavaObject(obj, ParkOrder.class);
                    boolean f = false;
                    // Duplicate ids in one reply keep the first order, compared ignoring case.
                    for (int j = 0; j < fresh.size(); j++) {
                        if (fresh.get(j).getOrderid().equalsIgnoreCase(tmp.getOrderid())) {
                            f = true;
                            break;
                        }
                    }
                    if (!f) {
                        fresh.add(tmp);
                    }
                }
                orders = fresh;
                // Applied after the swap, so local review marks override the comment fields just
                // read from the server.
                applyPendingReviewingCommentState();
                if (showDeleteOrderSuccess) {
                    showDeleteOrderSuccess = false;
                    showMessageHandlerUser("删除订单成功");
                }
                sendMsg(null);
            }
        });
    }

    /**
     * For each order with a local review mark, the server's state decides: commentState, or
     * comment_state when that is empty. A reviewing state keeps the row shown as under review.
     * Another non-empty state means the server has moved on, so the mark is cleared and the server
     * value stays. No state at all shows it as under review and asks verifyReviewingCommentState
     * to check with the server.
     */
    private void applyPendingReviewingCommentState() {
        for (int i = 0; i < orders.size(); i++) {
            ParkOrder item = orders.get(i);
            String userId = CommentReviewStateUtil.getUserId(this, item);
            String orderId = item.getOrderid();
            if (CommentReviewStateUtil.isOrderLocallyReviewing(this, userId, orderId)) {
                String serverState = item.getCommentState();
                if (TextUtils.isEmpty(serverState)) {
                    serverState = item.getComment_state();
                }
                if (!CommentReviewStateUtil.isReviewingState(serverState)) {
                    if (!TextUtils.isEmpty(serverState)) {
                        CommentReviewStateUtil.clearReviewing(this, userId, orderId);
                    } else {
                        item.setIsCommented("1");
                        item.setCommentState("0");
                        item.setComment_state("0");
                        verifyReviewingCommentState(item, userId, orderId);
                    }
                } else {
                    item.setIsCommented("1");
                    item.setCommentState("0");
                    item.setComment_state("0");
                }
            }
        }
    }

    /**
     * Asks the server for this user's comment on the order and clears the local review mark when
     * the comment has a state that is not a reviewing one. Orders without an id or park number are
     * skipped, and one request per order id runs at a time.
     */
    private void verifyReviewingCommentState(ParkOrder item, String userId, String orderId) {
        if (item == null || TextUtils.isEmpty(orderId) || TextUtils.isEmpty(item.getParkNumber())) {
            return;
        }
        if (!verifyingReviewingOrderIds.add(orderId)) {
            return;
        }
        OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
        okHttpUtil.setUrl(Constants.BASE_URL + "/getCommentByParkNumberAndUserid/" + item.getParkNumber() + "/" + userId + "/" + orderId);
        Request request = okHttpUtil.createGET();
        OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                verifyingReviewingOrderIds.remove(orderId);
                Log.d("okhttp:", "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.code() == 200 && response.body() != null) {
                        String result = response.body().string();
                        JSONObject jo;
                        try {
                            // A body that is not JSON is treated as no comment, leaving the mark
                            // in place.
                            jo = JSONObject.parseObject(result);
                        } catch (RuntimeException e) {
                            jo = null;
                        }
                        JSONObject comment = jo == null ? null : jo.getJSONObject("comment");
                        String serverState = comment == null ? null : comment.getString("state");
                        if (!TextUtils.isEmpty(serverState) && !CommentReviewStateUtil.isReviewingState(serverState)) {
                            // Only a non-empty state that is not reviewing clears the mark and is
                            // copied into both comment fields; an empty or reviewing state changes
                            // nothing.
                            CommentReviewStateUtil.clearReviewing(HistoryOrderActivity.this, userId, orderId);
                            item.setCommentState(serverState);
                            item.setComment_state(serverState);
                            // The item fields change on the OkHttp thread, but the adapter is
                            // notified on the main thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    }
                } finally {
                    // Runs whatever happened above: frees the id for a later check and closes the
                    // body.
                    verifyingReviewingOrderIds.remove(orderId);
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    /**
     * Cache key per user: id "u42" gives "orders_u42". A missing user, an empty id or the id "未知"
     * falls back to the shared key "orders".
     */
    private String getOrdersCacheKey() {
        User cacheUser = SharedPreUtil.getUserInfo(HistoryOrderActivity.this);
        if (cacheUser != null && !TextUtils.isEmpty(cacheUser.getUseruniqueid()) && !"未知".equals(cacheUser.getUseruniqueid())) {
            return "orders_" + cacheUser.getUseruniqueid();
        }
        return "orders";
    }

    /**
     * Asks for a refund of the order at position i. The reply body, not the HTTP code, must be the
     * text "200"; then the list is rebuilt and onResume runs again to check the server and reload.
     * Other replies and failed calls change nothing.
     */
    private void orderRefund(final int i) {
        String orderid = orders.get(i).getOrderid();
        OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
        okHttpUtil.setUrl(Constants.BASE_URL + "/orderRefund");
        User user = SharedPreUtil.getUserInfo(HistoryOrderActivity.this);
        okHttpUtil.addParam("useruniqueid", "" + user.getUseruniqueid());
        okHttpUtil.addParam("orderid", "" + orderid);
        Request request = okHttpUtil.createPOSTMethod3();
        OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("okhttp:", "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                if ("200".equals(result)) {
                    Message message = new Message();
                    message.obj = "success";
                    sendMsg(message);
                    // An activity's onResume must run on the main thread, not on OkHttp's.
                    runOnUiThread(() -> onResume());

                }
            }
        });
    }

    /**
     * Confirm for deleting an order from the list. Confirming posts the order id to
     * updateParkOrderState and closes the dialog at once; a body of "success" in any case sets
     * showDeleteOrderSuccess and reloads, any other body shows a retry toast, and a failed call
     * only logs.
     */
    private void showDialogForDeleteOrder(String orderid) {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(HistoryOrderActivity.this).inflate(R.layout.dialog_style_weiyue, null);
        final Dialog dialog = new android.app.AlertDialog.Builder(HistoryOrderActivity.this).create();
        dialog.setCancelable(false);
        dialog.show();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                dialog.dismiss();
                return false;
            }
        });
        dialog.getWindow().setContentView(layout);
        TextView view1 = layout.findViewById(R.id.dialog_title);
        TextView dialog_msg = layout.findViewById(R.id.dialog_msg);
        Button btnOK = layout.findViewById(R.id.dialog_ok);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
                okHttpUtil.setUrl(Constants.BASE_URL + "/updateParkOrderState");
                okHttpUtil.addParam("orderid", orderid);
                Request request = okHttpUtil.createPOSTMethod3();
                OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
                okHttpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.d("okhttp:", "onFailure: " + e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String result = response.body().string();
                        if ("success".equalsIgnoreCase(result)) {
                            // The flag makes the next successful load show the deletion toast
                            // after the reloaded list is in place.
                            showDeleteOrderSuccess = true;
                            doGetOrderList();
                        } else {
                            showMessageHandlerUser("网络开小差了,请稍后再试");
                        }
                    }
                });
                dialog.dismiss();
            }
        });
        Button btnCancel = layout.findViewById(R.id.dialog_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        dialog_msg.setText("确定删除订单？");
        btnOK.setText("确定");
        btnCancel.setText("取消");

    }
}
