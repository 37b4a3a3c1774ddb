/*
 * Shows the signed-in user's parking orders and handles the actions on each row: payment through
 * several channels, breach cancellation, refunds, comments, exit QR codes, calls to the park,
 * navigation and deletion. Rows are first read from a per-user JSON cache in SharedPreferences and
 * then loaded from the server. A successful load replaces the orders list and posts to myHandler,
 * whose initData builds a new PayOrderAdapter and attaches its listeners. OkHttp replies arrive on
 * worker threads and reach the UI through the Handler fields. Fields such as order, result and
 * pendingChangeCommentIndex carry state from a tap to its later dialog or activity result.
 */
package com.wellevel.ytk.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.wellevel.ytk.CommentActivity;
import com.wellevel.ytk.FeedBackActivity;
import com.wellevel.ytk.MainActivity;
import com.wellevel.ytk.PayActivity1;
import com.wellevel.ytk.R;
import com.wellevel.ytk.adapter.PayOrderAdapter;
import com.wellevel.ytk.entity.LocationNode;
import com.wellevel.ytk.entity.Parameter;
import com.wellevel.ytk.entity.ParkOrder;
import com.wellevel.ytk.entity.SystemSet;
import com.wellevel.ytk.entity.User;
import com.wellevel.ytk.mycontrol.LVCircularRing;
import com.wellevel.ytk.util.AESUtils;
import com.wellevel.ytk.util.CommentReviewStateUtil;
import com.wellevel.ytk.util.Constants;
import com.wellevel.ytk.util.MapToast;
import com.wellevel.ytk.util.OkHttpUtils;
import com.wellevel.ytk.util.PayResult;
import com.wellevel.ytk.util.SharedPreUtil;
import com.wellevel.ytk.util.ToastUtil;
import com.wellevel.ytk.util.ToastUtils;
import com.wellevel.ytk.util.ZXingUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OrderFragment extends Fragment {

    /**
     * The what code that marks an Alipay result message for mHandler. The pay thread sets it, and
     * mHandler ignores any message with another code.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static double startLocLatitute = 30.235018, startLocLongitude = 120.427983,
            endLocLatitute = 30.234345, endLocLongitude = 120.437058;
    private static String startLocName = "萧山停车场", endLocName = "萧山飞机场";
    private ArrayList<String> appBeanList = new ArrayList<>();
    private IWXAPI api;
    private boolean flag = false;
    /**
     * Row index of the order whose comment screen was opened for a result, with -1 meaning none.
     * Both comment listeners set it just before startActivityForResult. onActivityResult reads it
     * and then resets it once the request code and result code match.
     */
    private int pendingChangeCommentIndex = -1;
    /**
     * Order ids that have a comment-state request in flight. verifyReviewingCommentState adds an
     * id before sending and removes it on failure or in finally. While the id is present, a second
     * call for the same id returns at once, so repeated list loads send at most one request per
     * order.
     */
    private HashSet<String> verifyingReviewingOrderIds = new HashSet<>();
    /**
     * Request code used by both comment entry points. onActivityResult ignores any other code, so
     * results from other activities never touch pendingChangeCommentIndex.
     */
    private static final int REQUEST_CHANGE_COMMENT = 1001;

    LVCircularRing lvCircularRing;
    LinearLayout blank;
    ImageView iv_qr_code;
    FrameLayout newProgressBar;
    private static final int FAST_CLICK_DELAY_TIME = 1500;// 快速点击间隔
    /**
     * Static, so every instance of this fragment shares the time of the last accepted or rejected
     * click. It starts at 0, so the first click after launch always passes isFastClick.
     */
    private static long lastClickTime;
    private TextView tv_remark;
    private String mark;
    private View mView;
    ListView rv_order;
    TextView tv_head_title;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * The list behind the adapter. A successful load assigns a new list instead of changing this
     * one, so code that needs the current rows must read this field again and not keep a
     * reference. The cache read in onCreateView and a failed load append to the existing list.
     */
    ArrayList<ParkOrder> orders = new ArrayList<>();
    /**
     * state and result are filled by the breach-cancel tap. result holds the body of the date
     * check, and each cancel dialog sends it as the state parameter when its confirm button is
     * pressed.
     */
    private String state, target, result;
    /**
     * The order chosen by the last breach-cancel tap. The cancel dialogs read it only when their
     * confirm button is pressed, so a tap on another row before confirming changes which order is
     * cancelled.
     */
    private ParkOrder order;
    /**
     * Filled from saved preferences each time doGetAndSaveUserInfo runs.
     */
    private User user;

    /**
     * Receives refresh requests from sendMsg. These are often posted from OkHttp threads, and the
     * handler runs them on the looper of the thread that built the fragment. initData runs for
     * every message, so each refresh builds a new adapter with new listeners.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            // The current adapter is refreshed first only when obj is the String success. sendMsg
            // stores its argument as obj unchanged.
            if ("success".equals(msg.obj)) {
                adapter.notifyDataSetChanged();
            }
            initData();
        }
    };
    private PayOrderAdapter adapter;

    /**
     * True from the moment an auto-refund tip is queued until that dialog closes. Because it is
     * checked and set before posting, loads that finish one after another queue at most one tip.
     */
    private boolean isDialogShowing = false;
    /**
     * The x, y, z and w handlers each open one breach-cancel dialog. The date-check reply arrives
     * on an OkHttp thread and is passed to them through the matching SendMsg method, so the dialog
     * is built on the looper thread.
     */
    private Handler xHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            showDialog();//违约取消确认
        }
    };
    private Handler yHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            showDialog1();
        }
    };
    private Handler zHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            showDialog3();//违约取消-违约金减免
        }
    };
    private Handler wHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            showDialog4();//违约取消-需支付违约金
        }
    };
    /**
     * Shows a toast with the String in obj. showMessageHandlerUser posts here so that callbacks on
     * worker threads can report text.
     */
    private Handler showMessageHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            String str = (String) msg.obj;
            ToastUtil.showMessage(getContext(), str);
        }
    };
    /**
     * Handles the result map sent by the Alipay pay thread. A status of 9000 reloads the list from
     * the server, so the paid state shown comes from the server and is not set locally. 8000 and
     * 6001 each have their own toast. Any other status gets the generic failure toast.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        doGetOrderList();
                        flag = true;
                        ToastUtils.showMessage(getContext(), "已支付");
                    } else {
                        if (resultStatus.equalsIgnoreCase("8000")) {
                            ToastUtils.showMessage(getContext(), "支付结果确认中");
                        } else if (resultStatus.equalsIgnoreCase("6001")) {
                            ToastUtils.showMessage(getContext(), "支付取消，请重新提交");
                        } else {
                            //其他支付状态显示为失败
                            ToastUtils.showMessage(getContext(), "支付出错，以支付宝或微信账单为准");
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Shows and hides the full-screen mask and spinner. Both views are looked up at the end of
     * onCreateView. The first show message is posted earlier in that method and is handled only
     * after the method returns, when both views exist.
     */
    private Handler startShowProgressHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            newProgressBar.setVisibility(View.VISIBLE);
            lvCircularRing.startAnim();
        }
    };
    private Handler endShowProgressHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            newProgressBar.setVisibility(View.GONE);
            lvCircularRing.stopAnim();
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The list view is found before the cache is read, because sendMsg below queues initData,
        // which sets the adapter on this view.
        mView = inflater.inflate(R.layout.activity_history_order, container, false);
        rv_order = mView.findViewById(R.id.rv_order);

        // The preferences file is named orders, and the key inside it depends on the user (see
        // getOrdersCacheKey). The null check skips the loop when the stored text does not parse to
        // an array, for example when nothing has been cached yet.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("orders", Context.MODE_PRIVATE);
        String jsonString = sharedPreferences.getString(getOrdersCacheKey(), "");
        JSONArray orderList = JSON.parseArray(jsonString);

        if (orderList != null) {
            // A cached row is added only when no order with the same id, compared ignoring case,
            // is already in the list. orders keeps its contents when the view is rebuilt, so this
            // stops duplicate rows. Example: cached ids A1 and a1 produce one row.
            for (int i = 0; i < orderList.size(); i++) {
                JSONObject temp = orderList.getJSONObject(i);
                ParkOrder tmp = JSONObject.toJavaObject(temp, ParkOrder.class);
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
            // Queues initData so that cached rows appear before the server answers.
            sendMsg(null);
        }

        //SwipeRefreshLayout下拉刷新
        swipeRefreshLayout = mView.findViewById(R.id.main_refresh);
        // The swipe spinner stops at once. The request runs in the background and shows the mask
        // view instead.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                doGetOrderList();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        tv_head_title = mView.findViewById(R.id.tv_head_title);
        tv_head_title.setText("我的订单");
        blank = mView.findViewById(R.id.blank);
        iv_qr_code = (ImageView) this.mView.findViewById(R.id.iv_qr_code);
        // This posts to startShowProgressHandler before newProgressBar is assigned below. That
        // works because the message is handled only after this method has returned.
        doGetOrderList();

        this.mView.findViewById(R.id.image_back_button).setVisibility(View.GONE);
        newProgressBar = this.mView.findViewById(R.id.mask_view);
        lvCircularRing = this.mView.findViewById(R.id.lv_circularring);
        return mView;
    }

    /**
     * Reconciles orders marked locally as having a comment under review with the state the server
     * sent. The server state is read from commentState, or from comment_state when the first is
     * empty. A reviewing state keeps the row shown as commented with state 0. Any other non-empty
     * state clears the local mark and keeps the server value. An empty state shows state 0 and
     * asks the server for the comment. Callers run this after orders is filled and before sendMsg,
     * so initData draws the adjusted rows.
     */
    private void applyPendingReviewingCommentState() {
        for (int i = 0; i < orders.size(); i++) {
            ParkOrder item = orders.get(i);
            String userId = CommentReviewStateUtil.getUserId(getContext(), item);
            String orderId = item.getOrderid();
            if (!CommentReviewStateUtil.isOrderLocallyReviewing(getContext(), userId, orderId)) {
                continue;
            }

            String serverState = item.getCommentState();
            if (TextUtils.isEmpty(serverState)) {
                serverState = item.getComment_state();
            }
            if (CommentReviewStateUtil.isReviewingState(serverState)) {
                item.setIsCommented("1");
                item.setCommentState("0");
                item.setComment_state("0");
                continue;
            }

            if (!TextUtils.isEmpty(serverState)) {
                CommentReviewStateUtil.clearReviewing(getContext(), userId, orderId);
                continue;
            }

            // The list call returned no comment state, so the row is shown as under review until
            // verifyReviewingCommentState learns otherwise.
            item.setIsCommented("1");
            item.setCommentState("0");
            item.setComment_state("0");
            verifyReviewingCommentState(item, userId, orderId);
        }
    }

    /**
     * Fetches the saved comment of one order to settle a local under-review mark. It returns early
     * when there is no order id or park number, or when a request for the same id is still
     * running. Only a 200 reply whose comment has a non-empty, non-reviewing state changes
     * anything. In that case the local mark is cleared, the state is written to both fields of the
     * item and the adapter is redrawn on the UI thread.
     */
    private void verifyReviewingCommentState(ParkOrder item, String userId, String orderId) {
        if (item == null || TextUtils.isEmpty(orderId) || TextUtils.isEmpty(item.getParkNumber())) {
            return;
        }
        if (!verifyingReviewingOrderIds.add(orderId)) {
            return;
        }

        OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
        // The path segments are the park number, the user id and the order id, in that order.
        okHttpUtil.setUrl(Constants.BASE_URL + "/getCommentByParkNumberAndUserid/" + item.getParkNumber() + "/" + userId + "/" + orderId);
        Request request = okHttpUtil.createGET();
        OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                verifyingReviewingOrderIds.remove(orderId);
                Log.d("okhttp:", "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                try {
                    if (response.code() != 200 || response.body() == null) {
                        return;
                    }
                    String result = response.body().string();
                    JSONObject jo;
                    // A body that is not JSON is handled like a reply without a comment, so the
                    // local mark stays in place.
                    try {
                        jo = JSONObject.parseObject(result);
                    } catch (RuntimeException e) {
                        jo = null;
                    }
                    JSONObject comment = jo == null ? null : jo.getJSONObject("comment");
                    String state = comment == null ? null : comment.getString("state");
                    // An empty or still-reviewing state keeps the mark, so the next list load
                    // checks again.
                    if (TextUtils.isEmpty(state) || CommentReviewStateUtil.isReviewingState(state)) {
                        return;
                    }

                    CommentReviewStateUtil.clearReviewing(getContext(), userId, orderId);
                    // The item object is updated in place, so the adapter only needs a redraw, not
                    // a new list.
                    item.setCommentState(state);
                    item.setComment_state(state);
                    // getActivity is null once the fragment is detached. In that case the new
                    // state stays in memory and is not drawn.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                } finally {
                    // This runs on every path after a response arrives. It removes the id so the
                    // order can be checked again later, and it closes the body.
                    verifyingReviewingOrderIds.remove(orderId);
                    if (response.body() != null) {
                        response.body().close();
                    }
                }
            }
        });
    }

    /**
     * Gives the key for the cached order JSON inside the orders preferences file. Without a
     * context, without a saved user, or with an empty or 未知 id, the key is the plain word orders.
     * Otherwise it is orders_ followed by the id, for example u42 gives orders_u42, so users
     * sharing a device keep separate caches.
     */
    private String getOrdersCacheKey() {
        Context context = getContext();
        if (context == null) {
            return "orders";
        }
        User cacheUser = SharedPreUtil.getUserInfo(context);
        if (cacheUser == null || TextUtils.isEmpty(cacheUser.getUseruniqueid()) || "未知".equals(cacheUser.getUseruniqueid())) {
            return "orders";
        }
        return "orders_" + cacheUser.getUseruniqueid();
    }

    /**
     * Runs on every return to the screen, including when the pay, comment and feedback activities
     * close, so each return probes the server line and reloads the list. orderRefund and the QR
     * dialog also call it directly to force the same refresh.
     */
    @Override
    public void onResume() {
        super.onResume();
        //检查服务器线路状态
        checkSSKState();

        //获取订单数据
        doGetOrderList();
    }

    /**
     * Handles only a RESULT_OK reply to the comment request. When the comment screen returns
     * commentState 0 and the saved index still points into orders, the order is marked locally as
     * under review and shown at once as commented with state 0, before the reload below arrives.
     * The bounds check matters because a reload may have replaced orders with a shorter list while
     * the comment screen was open. Other codes return early and leave the index as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CHANGE_COMMENT || resultCode != android.app.Activity.RESULT_OK) {
            return;
        }

        String resultCommentState = data == null ? null : data.getStringExtra("commentState");
        if ("0".equalsIgnoreCase(resultCommentState)
                && pendingChangeCommentIndex >= 0
                && pendingChangeCommentIndex < orders.size()) {
            CommentReviewStateUtil.markReviewing(
                    getContext(),
                    CommentReviewStateUtil.getUserId(getContext(), orders.get(pendingChangeCommentIndex)),
                    orders.get(pendingChangeCommentIndex).getOrderid()
            );
            orders.get(pendingChangeCommentIndex).setIsCommented("1");
            orders.get(pendingChangeCommentIndex).setCommentState("0");
            orders.get(pendingChangeCommentIndex).setComment_state("0");
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
        // The index is cleared before the reload, so a later result cannot act on a row from the
        // old list.
        pendingChangeCommentIndex = -1;
        doGetOrderList();
    }

    //获取地址等全局参数
    private void getParameter() {
        // Fetches the global parameters, decrypts each field with AESUtils, and replaces the
        // stored copy, unless the fragment has been detached meanwhile.
        OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
        okHttpUtil.setUrl(Constants.BASE_URL + "/getParameterNew");

        Request request = okHttpUtil.createGET();
        OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.d("okhttp:", "onFailure: " + e.getMessage());
                showMessageHandlerUser("网络波动,无法连接到服务器");
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // Only a 200 reply is parsed as a parameter payload.
                if (response.code() == 200) {
                    String result = response.body().string();
                    JSONObject jo = JSONObject.parseObject(result);
                    JSONObject temp = jo.getJSONObject("parameter");
                    Parameter parameter = temp.toJavaObject(Parameter.class);
                    //AES解密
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

                    // The decrypted values are written back onto the same object, so readers of
                    // the saved parameters get plain text. register_open is set a little further
                    // down with the others.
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
                    if (getContext() == null) {
                        return;
                    }
                    // The old copy is removed before the new one is saved, so no field from an
                    // earlier payload remains.
                    SharedPreUtil.cleanParameter(getContext());
                    SharedPreUtil.saveParameter(getContext(), parameter);
                }
            }
        });
    }

    /**
     * Returns true only when the active network has been validated by the system. Below API level
     * 23 it always returns false. With no active network the capabilities are null, which also
     * gives false. A false result makes checkSSKState skip the probe and show the network toast.
     */
    public static boolean isNetSystemUsable(Context context) {
        boolean isNetUsable = false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkCapabilities networkCapabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
            if (networkCapabilities != null) {
                isNetUsable = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            }
        }
        return isNetUsable;
    }

    /**
     * Probes the primary host BASE_URL1 and points Constants.BASE_URL, the base of every request
     * in this file, either at it or at REPLACE_URL. A failed call, or a 200 body other than
     * success, selects REPLACE_URL; a success body selects BASE_URL1. When BASE_URL did not
     * already hold the chosen host (compared with !=), mandatory_notification is set. Parameters
     * are fetched again after a failed call and after a success body, from the host now set. A
     * non-200 reply changes nothing.
     */
    private void checkSSKState() {
        // 判断网络可用性
        if (isNetSystemUsable(getContext())) {
            OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
            okHttpUtil.setUrl(Constants.BASE_URL1 + "/checkSSKState");
            Request request = okHttpUtil.createGET();
            OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    Log.d("okhttp:", "onFailure: " + e.getMessage());
                    //异常
                    if (Constants.BASE_URL != Constants.REPLACE_URL) {
                        Constants.mandatory_notification = true;
                    }
                    // The host is assigned after the comparison, so the notification flag shows
                    // whether the host actually changed.
                    Constants.BASE_URL = Constants.REPLACE_URL;
                    getParameter();
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    if (response.code() == 200) {
                        String result = response.body().string();
                        if (result.equalsIgnoreCase("success")) {
                            if (Constants.BASE_URL != Constants.BASE_URL1) {
                                Constants.BASE_URL = Constants.BASE_URL1;
                                Constants.mandatory_notification = true;
                                getParameter();
                            }
                            getParameter();
                        } else {
                            if (Constants.BASE_URL != Constants.REPLACE_URL) {
                                Constants.mandatory_notification = true;
                            }
                            Constants.BASE_URL = Constants.REPLACE_URL;
                        }
                    } else {
                        // A non-200 reply is closed without changing the host or fetching
                        // parameters.
                        response.close();
                    }
                }
            });
        } else {
            showMessageHandlerUser("网络波动,无法连接到服务器");
        }
    }

    /**
     * Builds a new adapter on the current list, even an empty one, so no rows of an earlier list
     * stay on screen. A non-empty list also gets every item listener registered again. The
     * listeners receive a position and read orders at click time.
     */
    public void initData() {
        if (!orders.isEmpty()) {
            adapter = new PayOrderAdapter(orders, getContext());
            rv_order.setAdapter(adapter);

            // Asks for confirmation before doDeleteOrder. i is the adapter position at tap time,
            // and doDeleteOrder reads the row for that position from the orders field.
            adapter.setOnItemDeleteClickListener(new PayOrderAdapter.onItemDeleteListener() {
                @Override
                public void onDeleteClick(final int i) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setTitle("提示").setMessage("确定取消订单吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            doDeleteOrder(i);
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            });
            //点击导航地图到达停车场
            adapter.setOnItemLuXianClickListener(new PayOrderAdapter.onItemLuXianListener() {
                @Override
                public void onLuXianClick(View v, int i) {
                    try {
                        // parkGPS is read as latitude,longitude. Example: 30.2, 120.4 splits into
                        // two parts, and trimming gives 30.2 and 120.4. A missing value or a
                        // single part shows a toast and stops. A part that is not a number throws
                        // and is caught below. These locals shadow the static fields of the same
                        // names, which are not changed.
                        ParkOrder parkOrder = orders.get(i);
                        String parkLocation = parkOrder.getParkGPS();
                        String endLocName = parkOrder.getParkName();
                        if (TextUtils.isEmpty(parkLocation)) {
                            showMessageHandlerUser("停车场位置缺失，暂无法导航");
                            return;
                        }
                        String[] latLngArr = parkLocation.split(",");
                        if (latLngArr.length < 2) {
                            showMessageHandlerUser("停车场位置异常，暂无法导航");
                            return;
                        }
                        double endLocLatitute = Double.valueOf(latLngArr[0].trim());
                        double endLocLongitude = Double.valueOf(latLngArr[1].trim());
                        showPopWindow(v, endLocLatitute, endLocLongitude, endLocName);
                    } catch (Exception e) {
                        e.printStackTrace();
                        showMessageHandlerUser("停车场位置异常，暂无法导航");
                    }
                }
            });
            adapter.setOnItemCommentClickListener(new PayOrderAdapter.OnItemCommentClickListener() {
                @Override
                public void onCommentClick(int i) {
                    // Orders with carState 0 or 1 get a notice instead of the comment screen.
                    // Otherwise the row index is saved for onActivityResult and CommentActivity
                    // opens with remark 2. The remark and change-comment listeners use 1 and 3.
                    if (orders.get(i).getCarState().equalsIgnoreCase("0") || orders.get(i).getCarState().equalsIgnoreCase("1")) {
                        showDialog5();
                    } else {
                        pendingChangeCommentIndex = i;
                        Intent intent = new Intent(getContext(), CommentActivity.class);
                        intent.putExtra("parkNumber", String.valueOf(orders.get(i).getParkNumber()));
                        intent.putExtra("orderId", String.valueOf(orders.get(i).getOrderid()));
                        intent.putExtra("remark", "2");
                        startActivityForResult(intent, REQUEST_CHANGE_COMMENT);
                    }
                }
            });
            //超停费用明细-确认后前往支付
            adapter.setOnItemWaitPayClickListener(new PayOrderAdapter.onItemWaitPayListener() {
                @Override
                public void onWaitPayClick(final int i1) {
                    // Shows overstay details. The text lists paid days, overstay length and time,
                    // and the fee to pay online, plus an offline time span when
                    // offline_chaoting_shichang is not 0. Confirming opens PayActivity1 with the
                    // order id and its orderInfo.
                    RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.dialog_style_9, null);//获取自定义布局
                    final Dialog dialog = new android.app.AlertDialog.Builder(getContext()).create();
                    dialog.setCancelable(true);//设置可取消
                    dialog.show();
                    // This listener dismisses the dialog on any key event, including back.
                    // Returning false lets the event carry on.
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            dialog.dismiss();
                            return false;
                        }
                    });
                    // The layout is set on the window after show. AlertDialog installs its own
                    // content when it is first shown, which would replace content set before that.
                    dialog.getWindow().setContentView(layout);//设置弹出框加载的布局

                    TextView dialog_title = layout.findViewById(R.id.dialog_title);
                    TextView dialog_msg = layout.findViewById(R.id.dialog_msg);
                    Button btnOK = layout.findViewById(R.id.dialog_ok);
                    btnOK.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getContext(), PayActivity1.class);
                            intent.putExtra("orderid", orders.get(i1).getOrderid());
                            intent.putExtra("orderInfo", orders.get(i1).getOrderInfo());
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    });
                    final Button btnCancel = layout.findViewById(R.id.dialog_cancel);
                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog_title.setText("超停费用明细");
                    dialog_title.setTextColor(Color.RED);
                    String content;
                    if (!orders.get(i1).getOffline_chaoting_shichang().equalsIgnoreCase("0")) {
                        content = "已付款天数:" + orders.get(i1).getTotalDay() + "天\n超停时长:" + orders.get(i1).getChaoting_shichang() + "\n\n超停时间:" + orders.get(i1).getTail_price_involve_time() + "\n\n需在线支付超停费用:" + orders.get(i1).getTail_price() + "元\n需线下给车场支付超停时间段:" + orders.get(i1).getOffline_chaoting_shichang();
                    } else {
                        content = "已付款天数:" + orders.get(i1).getTotalDay() + "天\n超停时长:" + orders.get(i1).getChaoting_shichang() + "\n\n超停时间:" + orders.get(i1).getTail_price_involve_time() + "\n\n需在线支付超停费用:" + orders.get(i1).getTail_price() + "元";
                    }

                    android.text.SpannableStringBuilder builder = new android.text.SpannableStringBuilder(
                            content);
                    ForegroundColorSpan buleSpan = new ForegroundColorSpan(
                            Color.parseColor("#ffff4444"));
                    // The red span starts just after the first 费用:, three characters long, and
                    // ends before the first 元. Example: 需在线支付超停费用:15元 colours only 15.
                    builder.setSpan(buleSpan, content
                                    .indexOf("费用:") + 3,
                            content.indexOf("元"), android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    dialog_msg.setText(builder);
                    btnOK.setText("确认支付");
                    btnCancel.setText("取消");
                }
            });
            //退款明细-点击前往反馈退款
            adapter.setOnItemReFundClickListener(new PayOrderAdapter.onItemReFundListener() {
                @Override
                public void onReFundClick(final int i) {
                    RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.dialog_style_9, null);//获取自定义布局
                    final Dialog dialog = new android.app.AlertDialog.Builder(getContext()).create();
                    dialog.setCancelable(true);//设置点击屏幕可以退出
                    dialog.show();
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            dialog.dismiss();
                            return false;
                        }
                    });
                    dialog.getWindow().setContentView(layout);//设置弹出框加载的布局

                    TextView dialog_title = layout.findViewById(R.id.dialog_title);
                    TextView dialog_msg = layout.findViewById(R.id.dialog_msg);
                    Button btnOK = layout.findViewById(R.id.dialog_ok);
                    // OK files the refund through orderRefund. The second button opens the
                    // feedback screen instead of only closing the dialog.
                    btnOK.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            orderRefund(i);
                            dialog.dismiss();
                        }
                    });

                    final Button btnCancel = layout.findViewById(R.id.dialog_cancel);
                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), FeedBackActivity.class);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    });

                    dialog_title.setText("退款明细");
                    dialog_title.setTextColor(Color.RED);
                    // The short text is used only when exactly one real day was used and both
                    // price strings are spelled the same. The check compares the strings, not
                    // their numbers. All other cases show the detailed breakdown with the computed
                    // refund.
                    if (orders.get(i).getRealTotalDay().equalsIgnoreCase("1") && orders.get(i).getTotalPrice().equalsIgnoreCase(orders.get(i).getRealTotalPrice())) {
                        dialog_msg.setText("申请退款后,扣除实际停车费,剩余费用将在24小时内原路退回");
                    } else {
                        // Both prices are parsed as decimals, and trailing zeros are dropped. For
                        // example, total "30" and real "10" give "退款费用:20元", and real "12.5"
                        // gives "退款费用:17.5元".
                        String content = "已付款天数:" + orders.get(i).getTotalDay() + "天" + "\n实际停放天数:" + orders.get(i).getRealTotalDay() + "天" + "\n退款费用:" + new java.math.BigDecimal(orders.get(i).getTotalPrice()).subtract(new java.math.BigDecimal(orders.get(i).getRealTotalPrice())).stripTrailingZeros().toPlainString() + "元" + "\n申请退款后,扣除实际停车费,剩余费用将在24小时内原路退回";

                        android.text.SpannableStringBuilder builder = new android.text.SpannableStringBuilder(
                                content);
                        ForegroundColorSpan buleSpan = new ForegroundColorSpan(
                                Color.parseColor("#ffff4444"));
                        builder.setSpan(buleSpan, content
                                        .indexOf("费用:") + 3,
                                content.indexOf("元"), android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        dialog_msg.setText(builder);
                    }

                    btnOK.setText("确认申请");
                    btnCancel.setText("前往反馈");
                }
            });
            adapter.setOnItemChangeCommentClickListener(new PayOrderAdapter.OnItemChangeCommentClickListener() {
                @Override
                public void onChangeCommentClick(int i) {
                    // An order already under review, as recorded by CommentReviewStateUtil, gets a
                    // toast and no screen. Otherwise the index is saved for onActivityResult, and
                    // both comment-state fields are passed so CommentActivity can open in change
                    // mode, remark 3.
                    if (CommentReviewStateUtil.isOrderReviewing(getContext(), orders.get(i))) {
                        showMessageHandlerUser("评论正在审核中，请勿重复提交");
                        return;
                    }
                    pendingChangeCommentIndex = i;
                    Intent intent = new Intent(getContext(), CommentActivity.class);
                    intent.putExtra("parkNumber", String.valueOf(orders.get(i).getParkNumber()));
                    intent.putExtra("orderId", String.valueOf(orders.get(i).getOrderid()));
                    intent.putExtra("remark", "3");
                    intent.putExtra("commentState", orders.get(i).getCommentState());
                    intent.putExtra("comment_state", orders.get(i).getComment_state());
                    startActivityForResult(intent, REQUEST_CHANGE_COMMENT);
                }
            });
            //展示出场二维码
            adapter.setOnItemZxingClickListener(new PayOrderAdapter.OnItemZxingClickListener() {
                @Override
                public void onZxingClick(int i) {
                    long currentTime = System.currentTimeMillis();//取到毫秒数
                    String orderid = orders.get(i).getOrderid();
                    // The QR payload is the order id and the current milliseconds joined by |, for
                    // example A1|1234. Each tap uses a new time, so each code differs.
                    // image_dialog takes the part before | for its caption.
                    String str = orderid + "|" + currentTime;
                    image_dialog(str);
                }
            });
            //点击立即支付
            adapter.setOnItemPayClickListener(new PayOrderAdapter.OnItemPayClickListener() {
                @Override
                public void onPayClick(int i) {
                    try {
                        if (orders.get(i).getPaytype().equalsIgnoreCase("alipay")) {
                            // payV2 blocks until the Alipay flow ends, so it runs on a new thread
                            // and sends the result map to mHandler under SDK_PAY_FLAG.
                            Runnable payRunnable = () -> {
                                PayTask alipay = new PayTask(getActivity());
                                Map<String, String> result = alipay.payV2(orders.get(i).getOrderInfo(), true);
                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            };

                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        } else if (orders.get(i).getPaytype().equalsIgnoreCase("wxpay")) {
                            // For wxpay, orderInfo is a JSON object whose partnerid, prepayid,
                            // noncestr, timestamp and sign fields are copied into the PayReq.
                            // init_RegistWx runs first so that the install check has an api
                            // object.
                            String result = orders.get(i).getOrderInfo();
                            JSONObject jo = JSONObject.parseObject(result);

                            init_RegistWx();
                            if (!api.isWXAppInstalled()) {
                                showMessageHandlerUser("请安装微信客户端");
                                return;
                            }

                            PayReq request = new PayReq();
                            request.appId = "YOUR_WX_APP_ID";
                            request.partnerId = jo.getString("partnerid");
                            request.prepayId = jo.getString("prepayid");
                            request.packageValue = "Sign=WXPay";
                            request.nonceStr = jo.getString("noncestr");
                            request.timeStamp = jo.getString("timestamp");
                            request.sign = jo.getString("sign");
                            api.sendReq(request);
                        } else if (orders.get(i).getPaytype().equalsIgnoreCase("HFPay")) {
                            String result = orders.get(i).getOrderInfo();
                            JSONObject jo = JSONObject.parseObject(result);
                            api = WXAPIFactory.createWXAPI(getContext(), "YOUR_WX_APP_ID");
                            // The amount passed to the mini program is price minus banlancePrice,
                            // both parsed as whole numbers. Example: 50 and 20 give 30. A value
                            // with a decimal point throws, and the catch below shows showDialog2.
                            String wx_price = String.valueOf(Integer.parseInt(orders.get(i).getPrice()) - Integer.parseInt(orders.get(i).getBanlancePrice()));
                            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                            req.userName = "YOUR_MINIPROGRAM_ID"; // 填小程序原始id
                            req.path = "pages/adaPay/adaPay?package=" + jo.getString("package") + "&noncestr=" + jo.getString("noncestr") + "&paySign=" + jo.getString("paySign") + "&timestamp=" + jo.getString("timestamp") + "&orderid=" + orders.get(i).getOrderid() + "&wx_price=" + wx_price + "&type=1";  //拉起小程序页面的可带参路径
                            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                            api.sendReq(req);

                        } else if (orders.get(i).getPaytype().equalsIgnoreCase("aliHFPay")) {
                            // For aliHFPay, pay_info is appended to a fixed alipays URI and opened
                            // with ACTION_VIEW, and the mask is hidden 300 ms later. If no app can
                            // open the URI, startActivity throws and the catch shows showDialog2.
                            startShowProgressHandler.sendEmptyMessage(0);
                            String result = orders.get(i).getOrderInfo();
                            JSONObject jo = JSONObject.parseObject(result);
                            String pay_info = jo.getString("pay_info");
                            String topic = "alipays://platformapi/startapp?saId=10000007&qrcode=";
                            String qrcodeUrl = pay_info;
                            String jumpUrl = topic + qrcodeUrl;
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri contentUrl = Uri.parse(jumpUrl);
                            intent.setData(contentUrl);
                            startActivity(intent);
                            endShowProgressHandler.sendEmptyMessageDelayed(0, 300);
                        } else {
                            // An unknown pay type ends in the same dialog as any exception above,
                            // such as bad JSON or a missing app.
                            showDialog2();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showDialog2();
                    }
                }
            });
            //联系车场电话
            adapter.setOnItemConnactClickListener(new PayOrderAdapter.OnItemConnactClickListener() {
                @Override
                public void onConnactClick(int i) {
                    BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(getContext(), R.style.BottomSheetDialog);
                    View bottomView = LayoutInflater.from(requireContext()).inflate(R.layout.bottom_sheet_layout, null);
                    TextView tel_1 = bottomView.findViewById(R.id.tel_1);
                    TextView tel_2 = bottomView.findViewById(R.id.tel_2);
                    TextView cancel = bottomView.findViewById(R.id.cancel);
                    // parkTel holds one number or two numbers separated by a comma. Both are shown
                    // only when the string is at least 12 characters long and splits into two
                    // parts. For example, 0571-1234567,0571-7654321 shows both, while a single
                    // number hides the second row.
                    String[] arr1 = orders.get(i).getParkTel().split(",");
                    if (orders.get(i).getParkTel().length() < 12 || arr1.length < 2) {
                        tel_1.setText("车场电话:  " + arr1[0]);
                        tel_2.setVisibility(View.GONE);
                    } else {
                        tel_1.setText("车场电话:  " + arr1[0]);
                        tel_2.setText("车场电话:  " + arr1[1]);
                    }

                    tel_1.setOnClickListener(v -> {
                        Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + arr1[0]));
                        startActivity(dialIntent);
                        bottomSheetDialog.dismiss();
                    });

                    tel_2.setOnClickListener(v -> {
                        Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + arr1[1]));
                        startActivity(dialIntent);
                        bottomSheetDialog.dismiss();
                    });

                    cancel.setOnClickListener(v -> bottomSheetDialog.dismiss());
                    bottomSheetDialog.setContentView(bottomView);
                    bottomSheetDialog.show();
                }
            });
            adapter.setOnItemUpdataRemarkClickListener(new PayOrderAdapter.OnItemUpdataRemarkClickListener() {
                @Override
                public void onUpdataRemarkClick(int i) {
                    // Opened without a result. Returning still reloads the list through onResume.
                    Intent intent = new Intent(getContext(), CommentActivity.class);
                    intent.putExtra("remark", "1");
                    intent.putExtra("orderId", String.valueOf(orders.get(i).getOrderid()));
                    String remarkContent = orders.get(i).getRemark();
                    intent.putExtra("remarkContent", remarkContent == null ? "" : remarkContent);
                    startActivity(intent);
                }
            });
            //点击违约取消
            adapter.setOnItemWeiyueClickListener(new PayOrderAdapter.OnItemWeiyueClickListener() {
                @Override
                public void onWeiyueClick(int i) {
                    // Taps that come within 1500 ms of the previous tap, on any row, are ignored
                    // before any request starts.
                    if (isFastClick()) {
                        return;
                    }
                    startShowProgressHandler.sendEmptyMessage(0);
                    OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
                    okHttpUtil.setUrl(Constants.BASE_URL + "/weiYueCheckDate");

                    String useruniqueid = orders.get(i).getUseruniqueid();
                    String orderid = orders.get(i).getOrderid();
                    // state and order are stored in fields because the dialog opened from the
                    // reply reads them when its button is pressed.
                    state = orders.get(i).getOrderState();
                    order = orders.get(i);
                    okHttpUtil.addParam("useruniqueid", useruniqueid);
                    okHttpUtil.addParam("orderid", orderid);
                    Request request = okHttpUtil.createPOSTMethod3();
                    OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
                    okHttpClient.newCall(request).enqueue(new Callback() {
                        @Override
                        public void onFailure(@NonNull Call call, @NonNull IOException e) {
                            Log.d("okhttp:", "onFailure: " + e.getMessage());
                            endShowProgressHandler.sendEmptyMessage(0);
                        }

                        @Override
                        public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                            endShowProgressHandler.sendEmptyMessage(0);
                            if (response.code() == 200) {
                                result = response.body().string();
                                // The reply picks one of four dialogs. With payMode 1, the body
                                // pay opens showDialog3 (fee waived) and anything else opens
                                // showDialog4 (one day's fee). With other modes, pay opens
                                // showDialog (deposit to balance) and anything else opens
                                // showDialog1 (cannot cancel). A non-200 reply only hides the
                                // mask.
                                if (order.getPayMode().equalsIgnoreCase("1")) {
                                    if (result.equals("pay")) {
                                        zSendMsg(null);
                                    } else {
                                        wSendMsg(null);
                                    }
                                } else {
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

            //长按订单删除
            adapter.setMyItemLongClickListener(new PayOrderAdapter.MyItemLongClickListener() {
                @Override
                public void onItemLongClick(int pos) {
                    // Long press offers deletion only for finished orders. carState 0, 1 or 2
                    // never shows the dialog. States 3 and 4 with payMode 1 also wait for
                    // refund_state 2, as checked below.
                    ParkOrder parkOrder = orders.get(pos);
                    //车辆状态为0、1、2的订单不支持长按删除
                    if ("0".equalsIgnoreCase(parkOrder.getCarState())
                            || "1".equalsIgnoreCase(parkOrder.getCarState())
                            || "2".equalsIgnoreCase(parkOrder.getCarState())) {
                        return;
                    }

                    if ("3".equalsIgnoreCase(parkOrder.getCarState())) {
                        boolean canRefund = false;
                        try {
                            // For carState 3 with payMode 1, a real price below the total means a
                            // partial refund is due, and deletion is refused until refund_state is
                            // 2. Example: total 30, real 10 and refund_state 1 gives no dialog,
                            // while refund_state 2 allows it. A price that fails to parse skips
                            // this check, so deletion is allowed.
                            if ("1".equalsIgnoreCase(parkOrder.getPayMode())) {
                                String realTotalPrice = parkOrder.getRealTotalPrice();
                                String totalPrice = parkOrder.getTotalPrice();
                                float realTotalPriceFloat = Float.parseFloat(realTotalPrice);
                                float totalPriceFloat = Float.parseFloat(totalPrice);
                                //实际费用少于预付费用,支持部分退款
                                if (realTotalPriceFloat < totalPriceFloat) {
                                    canRefund = true;
                                }
                            }

                            //可退款但退款未完成,不支持删除订单
                            if ("1".equalsIgnoreCase(parkOrder.getPayMode()) && canRefund
                                    && !"2".equalsIgnoreCase(parkOrder.getRefund_state())) {
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    //退款未完成,不支持删除订单
                    if ("4".equalsIgnoreCase(parkOrder.getCarState())
                            && "1".equalsIgnoreCase(parkOrder.getPayMode())
                            && !"2".equalsIgnoreCase(parkOrder.getRefund_state())) {
                        return;
                    }

                    showDialogForDeleteOrder(parkOrder.getOrderid());
                }
            });
        } else {
            adapter = new PayOrderAdapter(orders, getContext());
            rv_order.setAdapter(adapter);
        }
    }

    /**
     * A notice that cannot be cancelled, shared by every pay failure path. Only the OK button is
     * visible.
     */
    private void showDialog2() {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_style_5, null);
        Dialog dialog = new android.app.AlertDialog.Builder(getActivity()).create();
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setContentView(layout);
        TextView dialog_title = layout.findViewById(R.id.dialog_title);
        TextView dialog_msg = layout.findViewById(R.id.dialog_msg);
        Button btnOK = layout.findViewById(R.id.dialog_ok);
        btnOK.setOnClickListener(v -> {
            dialog.dismiss();
        });
        final Button btnCancel = layout.findViewById(R.id.dialog_cancel);
        btnCancel.setVisibility(View.GONE);

        dialog_title.setText("提示");
        dialog_title.setTextColor(Color.RED);
        dialog_msg.setText("\t\t未安装第三方支付或订单已过期,请重新下单");
        btnOK.setText("我已知晓");
    }

    /**
     * Notice for comment taps on orders whose carState is 0 or 1.
     */
    private void showDialog5() {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_style_5, null);
        Dialog dialog = new android.app.AlertDialog.Builder(getActivity()).create();
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setContentView(layout);
        TextView dialog_title = layout.findViewById(R.id.dialog_title);
        TextView dialog_msg = layout.findViewById(R.id.dialog_msg);
        Button btnOK = layout.findViewById(R.id.dialog_ok);
        btnOK.setOnClickListener(v -> {
            dialog.dismiss();
        });
        final Button btnCancel = layout.findViewById(R.id.dialog_cancel);
        btnCancel.setVisibility(View.GONE);

        dialog_title.setText("提示");
        dialog_title.setTextColor(Color.RED);
        dialog_msg.setText("\t\t请在首页底部-反馈提交问题,订单完成后方可评论");
        btnOK.setText("我已知晓");
    }

    /**
     * Posts a toast through showMessageHandler, so OkHttp callbacks can call this from their
     * worker threads.
     */
    private void showMessageHandlerUser(String str) {
        Message message = new Message();
        message.obj = str;
        showMessageHandler.sendMessage(message);
    }

    /**
     * 高德|百度|腾讯-地图选择弹框
     */
    private void showPopWindow(View anchor, double latitude, double longitude, String parkName) {
        View popupWindow_view = LayoutInflater.from(getContext()).inflate(R.layout.map_toast, null, false);
        View map_toast_gaodebt = popupWindow_view.findViewById(R.id.map_toast_gaodebt);
        View map_toast_baidubt = popupWindow_view.findViewById(R.id.map_toast_baidubt);
        View map_toast_tencentbt = popupWindow_view.findViewById(R.id.map_toast_tencentbt);
        final View map_toast_inner_nav = popupWindow_view.findViewById(R.id.map_toast_inner_nav);
        View map_toast_hinttv = popupWindow_view.findViewById(R.id.map_toast_hinttv);

        List<String> hasMap = new ArrayList<>();

        hasMap.add("com.autonavi.minimap");
        map_toast_gaodebt.setVisibility(View.VISIBLE);

        hasMap.add("com.baidu.BaiduMap");
        map_toast_baidubt.setVisibility(View.VISIBLE);

        hasMap.add("com.tencent.map");
        map_toast_tencentbt.setVisibility(View.VISIBLE);

        // MapToast.chooseMap receives the inflated view, the tapped row as the anchor, and a
        // LocationNode with the park coordinates and name.
        MapToast.chooseMap(getContext(), popupWindow_view, anchor, new LocationNode(latitude, longitude, parkName));
    }

    /**
     * Cancels the order at row i using the saved user's id. On a success body the order read from
     * the orders field at reply time is set to CANCELLED, and sendMsg rebuilds the adapter. Any
     * other body and network failures change nothing and are not shown to the user.
     */
    private void doDeleteOrder(int i) {
        String orderid = orders.get(i).getOrderid();
        OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
        okHttpUtil.setUrl(Constants.BASE_URL + "/deleteOrder");
        User userInfo = SharedPreUtil.getUserInfo(this.getContext());
        okHttpUtil.addParam("useruniqueid", "" + userInfo.getUseruniqueid());
        okHttpUtil.addParam("orderid", "" + orderid);
        Request request = okHttpUtil.createPOSTMethod3();
        OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.d("okhttp:", "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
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
     * Requests a refund for row i. Success is the body 200, not the HTTP status. On success the
     * adapter is rebuilt and onResume is posted to reload from the server.
     */
    private void orderRefund(int i) {
        String orderid = orders.get(i).getOrderid();
        OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
        okHttpUtil.setUrl(Constants.BASE_URL + "/orderRefund");
        User userInfo = SharedPreUtil.getUserInfo(this.getContext());
        okHttpUtil.addParam("useruniqueid", "" + userInfo.getUseruniqueid());
        okHttpUtil.addParam("orderid", "" + orderid);
        Request request = okHttpUtil.createPOSTMethod3();
        OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.d("okhttp:", "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                String result = response.body().string();
                if ("200".equals(result)) {
                    Message message = new Message();
                    message.obj = "success";
                    sendMsg(message);
                    // A fragment's onResume must run on the main thread, not on OkHttp's.
                    myHandler.post(() -> onResume());
                }
            }
        });
    }

    /**
     * Set by a successful delete in showDialogForDeleteOrder and cleared by the next successful
     * list load. That load shows the success toast once, after the new list has arrived.
     */
    private boolean showDeleteOrderSuccess = false;

    /**
     * 获取订单列表
     */
    private void doGetOrderList() {
        // The mask is shown before the request, and both callbacks hide it 300 ms after they run.
        startShowProgressHandler.sendEmptyMessage(0);
        // The saved user's id is the last path segment, so a saved user must exist.
        User user = SharedPreUtil.getUserInfo(getContext());
        OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
        okHttpUtil.setUrl(Constants.BASE_URL + "/getNoDeletedOrderList/" + user.getUseruniqueid());

        Request request = okHttpUtil.createGET();
        OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.d("okhttp:", "onFailure: " + e.getMessage());
                endShowProgressHandler.sendEmptyMessageDelayed(0, 300);
                if (getActivity() == null) {
                    return;
                }
                // On failure the cache is merged into the current list rather than replacing it,
                // using the same case-insensitive id check as onCreateView. A failed reload
                // therefore keeps the rows on screen and adds only cached rows that are missing.
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("orders", Context.MODE_PRIVATE);
                String jsonString = sharedPreferences.getString(getOrdersCacheKey(), "");
                JSONArray orderList = JSON.parseArray(jsonString);
                if (orderList != null) {
                    for (int i = 0; i < orderList.size(); i++) {
                        JSONObject temp = orderList.getJSONObject(i);
                        ParkOrder tmp = JSONObject.toJavaObject(temp, ParkOrder.class);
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
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                endShowProgressHandler.sendEmptyMessageDelayed(0, 300);
                if (response.code() == 200) {
                    String result = response.body().string();
                    JSONObject json = JSONObject.parseObject(result);
                    // The list is replaced, not cleared. The current adapter keeps pointing at the
                    // old list until initData, reached through sendMsg, builds a new adapter on
                    // the fresh one. It is filled apart first, so two loads answering at once do
                    // not mix in one list.
                    ArrayList<ParkOrder> fresh = new ArrayList<>();

                    // parkOrders is kept as raw text so the same string can be cached without
                    // change.
                    String str = json.get("parkOrders").toString();
                    JSONArray orderList = JSON.parseArray(str);

                    // A detached fragment skips caching and display. The body has already been
                    // read, so nothing is left open.
                    if (getActivity() == null) {
                        return;
                    }
                    SharedPreferences prefs = getActivity().getSharedPreferences("orders", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    // The plain key orders is removed and the per-user key is written in the same
                    // edit. When the per-user key is itself orders, because there is no usable
                    // user, the later putString on the same editor wins, so the cache is still
                    // written.
                    editor.remove("orders");
                    editor.putString(getOrdersCacheKey(), str);

                    editor.apply();

                    // Duplicates by id, ignoring case, are dropped only within this reply. For
                    // example, a reply with ids B7, b7 and C2 gives two rows.
                    for (int i = 0; i < orderList.size(); i++) {
                        JSONObject temp = orderList.getJSONObject(i);
                        ParkOrder tmp = JSONObject.toJavaObject(temp, ParkOrder.class);
                        boolean f = false;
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
                    // Local review marks are applied to the new list before initData draws it.
                    applyPendingReviewingCommentState();
                    if (showDeleteOrderSuccess) {
                        showDeleteOrderSuccess = false;
                        showMessageHandlerUser("删除订单成功");
                    }
                    sendMsg(null);
                    // 检查是否在 Fragment 中弹窗
                    if (isVisible() && !orders.isEmpty()) {
                        ParkOrder firstOrder = orders.get(0);
                        if ("1".equals(firstOrder.getIsAutoRefund()) && !isDialogShowing) {
                            isDialogShowing = true;
                            // 需要在主线程显示 UI
                            new Handler(Looper.getMainLooper()).post(() -> showCustomTipDialog());
                        }
                    }
                }
            }
        });
    }

    private void showCustomTipDialog() {
        // A tip that cannot be cancelled, with a transparent window background so only the custom
        // layout shows.
        View view = LayoutInflater.from(requireContext()).inflate(R.layout.dialong_style_10, null);

        TextView tvTitle = view.findViewById(R.id.dialog_title);
        TextView tvMsg = view.findViewById(R.id.dialog_msg);
        Button btnOk = view.findViewById(R.id.dialog_ok);

        tvTitle.setText("提示");
        tvMsg.setText("不支持使用微信优惠券，请重新下单。退款已经原路返回。");
        btnOk.setText("确认");

        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setView(view)
                .setCancelable(false)
                .create();

        // 透明背景，避免出现白色方形边角
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        // 确认按钮的点击事件
        btnOk.setOnClickListener(v -> dialog.dismiss());
        // This replaces the click listener set just above, because a view keeps only its last
        // click listener. This one also clears the flag.
        btnOk.setOnClickListener(v -> {
            // 确认按钮的点击事件
            isDialogShowing = false;
            dialog.dismiss();
        });

        // 设置对话框取消监听
        dialog.setOnCancelListener(d -> isDialogShowing = false);
        // Any way the dialog closes clears the flag, so a later qualifying load can show the tip
        // again.
        dialog.setOnDismissListener(d -> isDialogShowing = false);

        dialog.show();
    }

    public void getPermission() {
    }

    /**
     * Posts msg as obj to myHandler, which rebuilds the adapter through initData.
     * Handler.sendMessage may be called from any thread, so OkHttp callbacks use this.
     */
    public void sendMsg(Object msg) {
        Log.e("ContentValues", "得到的信息：" + msg);
        Message message = new Message();
        message.obj = msg;
        myHandler.sendMessage(message);
    }

    /**
     * Each of the four SendMsg methods posts to the handler of one breach-cancel dialog. Those
     * handlers do not read obj.
     */
    public void xSendMsg(Object msg) {
        Log.e("ContentValues", "得到的信息：" + msg);
        Message message = new Message();
        message.obj = msg;
        xHandler.sendMessage(message);
    }

    public void ySendMsg(Object msg) {
        Log.e("ContentValues", "得到的信息：" + msg);
        Message message = new Message();
        message.obj = msg;
        yHandler.sendMessage(message);
    }

    public void zSendMsg(Object msg) {
        Log.e("ContentValues", "得到的信息：" + msg);
        Message message = new Message();
        message.obj = msg;
        zHandler.sendMessage(message);
    }

    public void wSendMsg(Object msg) {
        Log.e("ContentValues", "得到的信息：" + msg);
        Message message = new Message();
        message.obj = msg;
        wHandler.sendMessage(message);
    }

    /**
     * Creates a new api object and registers the app id on every call. onPayClick calls it before
     * checking whether the client is installed.
     */
    void init_RegistWx() {
        api = WXAPIFactory.createWXAPI(getContext(), null, false);
        api.registerApp("YOUR_WX_APP_ID");
    }

    /**
     * Breach cancel for an order whose payMode is not 1, after the date check answered pay.
     * Confirming posts weiYueDeleteOrder with the check reply as state and with the stored order's
     * user and id. A 200 marks that order WEIYUE_CANCELLED locally, rebuilds the list and
     * refreshes the saved user. The dialog closes as soon as the request is sent, and failures are
     * only logged.
     */
    private void showDialog() {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.dialog_style_6, null);//获取自定义布局
        final Dialog dialog = new android.app.AlertDialog.Builder(getContext()).create();
        dialog.setCancelable(false);//设置点击屏幕不让退出
        dialog.show();
        // Even though the dialog cannot be cancelled, this listener dismisses it on any key event,
        // including back.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                dialog.dismiss();
                return false;
            }
        });
        dialog.getWindow().setContentView(layout);//设置弹出框加载的布局

        TextView view = layout.findViewById(R.id.dialog_title);
        TextView dialog_msg = layout.findViewById(R.id.dialog_msg);
        Button btnOK = layout.findViewById(R.id.dialog_ok);
        btnOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
                okHttpUtil.setUrl(Constants.BASE_URL + "/weiYueDeleteOrder");
                okHttpUtil.addParam("state", result);
                okHttpUtil.addParam("useruniqueid", order.getUseruniqueid());
                okHttpUtil.addParam("orderid", order.getOrderid());

                Request request = okHttpUtil.createPOSTMethod3();
                OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
                okHttpClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        Log.d("okhttp:", "onFailure: " + e.getMessage());
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        // The body is read first, but only the HTTP status decides success here.
                        String result = response.body().string();
                        if (response.code() == 200) {
                            order.setOrderState("WEIYUE_CANCELLED");
                            Message message = new Message();
                            message.obj = "success";
                            sendMsg(message);
                            //获取用户数据并保存到本地
                            doGetAndSaveUserInfo();
                        }
                    }
                });
                dialog.dismiss();
            }
        });
        final Button btnCancel = layout.findViewById(R.id.dialog_cancel);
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
     * Shows a 700 by 700 pixel QR code of the whole payload, time included, with the order id
     * before | as its caption. Closing the dialog calls onResume, which probes the server line and
     * reloads the list.
     */
    void image_dialog(final String url) {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.dialog_style_fore1, null);//获取自定义布局
        final Dialog dialog = new android.app.AlertDialog.Builder(getContext()).create();
        dialog.setCancelable(true);//设置可取消
        dialog.show();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                dialog.dismiss();
                return false;
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onResume();
            }
        });

        dialog.getWindow().setContentView(layout);//设置弹出框加载的布局

        TextView dialog_title = layout.findViewById(R.id.dialog_title);
        TextView dialog_title1 = layout.findViewById(R.id.dialog_title1);
        ImageView dialog_msg = layout.findViewById(R.id.iv_qr_code);

        String orderId = url.split("\\|")[0];
        dialog_title.setText("请凭二维码出场\n(是否需要出示以商家要求为准)");
        dialog_title1.setText("订单编号:" + orderId);

        Bitmap bitmap = ZXingUtils.createQRImage(url, 700, 700);
        dialog_msg.setImageBitmap(bitmap);
    }

    /**
     * Notice shown when payMode is not 1 and the date check did not answer pay. Confirming only
     * closes it.
     */
    private void showDialog1() {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.dialog_style_6, null);//获取自定义布局
        final Dialog dialog = new android.app.AlertDialog.Builder(getContext()).create();
        dialog.setCancelable(false);//设置点击屏幕不让退出
        dialog.show();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                dialog.dismiss();
                return false;
            }
        });
        dialog.getWindow().setContentView(layout);//设置弹出框加载的布局

        TextView view = layout.findViewById(R.id.dialog_title);
        TextView dialog_msg = layout.findViewById(R.id.dialog_msg);
        Button btnOK = layout.findViewById(R.id.dialog_ok);
        btnOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        final Button btnCancel = layout.findViewById(R.id.dialog_cancel);

        dialog_msg.setText("已超过预定时间，无法取消，请按照收费表支付尾款");
        btnOK.setText("确认");
        btnCancel.setVisibility(View.GONE);
    }

    //违约取消-违约金减免
    private void showDialog3() {
        // Confirming posts weiYueDeleteOrderNew with the check reply, the stored order's user and
        // id, and the current BASE_URL. The mask shows until 300 ms after the reply. A 200 updates
        // the order, list and user in the same way as showDialog.
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.dialog_style_weiyue, null);//获取自定义布局
        final Dialog dialog = new android.app.AlertDialog.Builder(getContext()).create();
        dialog.setCancelable(false);//设置点击屏幕不让退出
        dialog.show();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                dialog.dismiss();
                return false;
            }
        });
        dialog.getWindow().setContentView(layout);//设置弹出框加载的布局

        TextView view = layout.findViewById(R.id.dialog_title);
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
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        Log.d("okhttp:", "onFailure: " + e.getMessage());
                        endShowProgressHandler.sendEmptyMessageDelayed(0, 300);
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        endShowProgressHandler.sendEmptyMessageDelayed(0, 300);
                        String result = response.body().string();
                        if (response.code() == 200) {
                            order.setOrderState("WEIYUE_CANCELLED");
                            Message message = new Message();
                            message.obj = "success";
                            sendMsg(message);
                            //获取用户数据并保存到本地
                            doGetAndSaveUserInfo();
                        }
                    }
                });
                dialog.dismiss();
            }
        });
        final Button btnCancel = layout.findViewById(R.id.dialog_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog_msg.setText("此次违约金减免至0，所有费用24小时内原路返回！示例泊车与您一路相随！");
        btnOK.setText("确认违约");
        btnCancel.setText("我再想想");
    }

    //违约取消-需支付一天停车费作为违约金
    private void showDialog4() {
        // Sends the same request as showDialog3 but without the mask. Reached when payMode is 1
        // and the check did not answer pay.
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.dialog_style_weiyue, null);//获取自定义布局
        final Dialog dialog = new android.app.AlertDialog.Builder(getContext()).create();
        dialog.setCancelable(false);//设置点击屏幕不让退出
        dialog.show();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                dialog.dismiss();
                return false;
            }
        });
        dialog.getWindow().setContentView(layout);//设置弹出框加载的布局

        TextView view = layout.findViewById(R.id.dialog_title);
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
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        Log.d("okhttp:", "onFailure: " + e.getMessage());
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        String result = response.body().string();
                        if (response.code() == 200) {
                            order.setOrderState("WEIYUE_CANCELLED");
                            Message message = new Message();
                            message.obj = "success";
                            sendMsg(message);
                            //获取用户数据并保存到本地
                            doGetAndSaveUserInfo();
                        }
                    }
                });
                dialog.dismiss();
            }
        });
        final Button btnCancel = layout.findViewById(R.id.dialog_cancel);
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
     * Reloads the saved user by id and saves the fresh copy. A reply with no user object, or a
     * user whose state is not unlocked, logs the device out locally. The login flag and car id are
     * cleared, the system settings are marked unregistered with car id 未知, MainActivity starts and
     * a toast asks the user to log in again. Non-200 replies are closed and change nothing.
     */
    private void doGetAndSaveUserInfo() {
        OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
        user = SharedPreUtil.getUserInfo(getContext());
        okHttpUtil.setUrl(Constants.BASE_URL + "/getUserByUseruniqueid/" + user.getUseruniqueid());

        Request request = okHttpUtil.createGET();
        OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.d("okhttp:", "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (response.code() == 200) {
                    String result = response.body().string();
                    JSONObject temp = JSONObject.parseObject(result).getJSONObject("user");

                    if (temp == null) {
                        try {
                            //清空全局字段
                            Constants.if_login = false;
                            Constants.mandatory_notification = true;
                            //清空本地存储
                            SystemSet set = SharedPreUtil.getSysSet(getContext());
                            // Only the login globals and system settings are reset on this path.
                            // The saved user record is not rewritten.
                            set.setRegisted(false);
                            set.setDefault_car_id("未知");
                            Constants.CAR_ID = "";
                            SharedPreUtil.saveSysSet(getContext(), set);
                            Intent intent = new Intent(getContext(), MainActivity.class);
                            startActivity(intent);
                            showMessageHandlerUser("用户状态异常，请重新登录");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }

                    User user = temp.toJavaObject(User.class);
                    try {
                        if (!"unlocked".equalsIgnoreCase(user.getState())) {
                            //清空全局字段
                            Constants.if_login = false;
                            Constants.mandatory_notification = true;
                            //清空本地存储
                            SystemSet set = SharedPreUtil.getSysSet(getContext());
                            set.setRegisted(false);
                            set.setDefault_car_id("未知");
                            Constants.CAR_ID = "";
                            SharedPreUtil.saveSysSet(getContext(), set);
                            Intent intent = new Intent(getContext(), MainActivity.class);
                            startActivity(intent);
                            showMessageHandlerUser("用户状态异常，请重新登录");
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reached for an unlocked user, or when the state check above threw. The
                    // stored copy is replaced.
                    SharedPreUtil.saveUserInfo(getContext(), user);
                } else {
                    response.close();
                }
            }
        });
    }

    /**
     * 是否快速点击事件
     */
    public static boolean isFastClick() {
        // Returns true when this call comes less than FAST_CLICK_DELAY_TIME ms after the previous
        // one. The time is stored even for a rejected call, so steady tapping stays blocked.
        // Example: taps at t, t+1000 and t+2000. The first passes, and the second is blocked. The
        // third is also blocked, because it is measured from t+1000.
        boolean flag = true;
        try {
            long currentClickTime = System.currentTimeMillis();
            if ((currentClickTime - lastClickTime) >= FAST_CLICK_DELAY_TIME) {
                flag = false;
            }
            lastClickTime = currentClickTime;
            return flag;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Confirms hiding one order through updateParkOrderState. A success body sets
     * showDeleteOrderSuccess and reloads, so the toast appears only after the new list arrives.
     * Any other body shows a retry toast, and network failures are only logged.
     */
    private void showDialogForDeleteOrder(String orderid) {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.dialog_style_weiyue, null);//获取自定义布局
        final Dialog dialog = new android.app.AlertDialog.Builder(getContext()).create();
        dialog.setCancelable(false);//设置点击屏幕不让退出
        dialog.show();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                dialog.dismiss();
                return false;
            }
        });
        dialog.getWindow().setContentView(layout);//设置弹出框加载的布局

        TextView view = layout.findViewById(R.id.dialog_title);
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
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        Log.d("okhttp:", "onFailure: " + e.getMessage());
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        String result = response.body().string();
                        if ("success".equalsIgnoreCase(result)) {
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
        final Button btnCancel = layout.findViewById(R.id.dialog_cancel);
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
