/*
 * Shows one hotel order, fetched from the backend by the customer order number in the launching
 * Intent, and drives its follow-up actions. onCreate reads the extras, binds views in initViews,
 * then calls getOrderDetail, which posts JSON through OkHttp and hands the parsed "data" object to
 * updateUI on the main thread. updateUI fills the views and hides optional rows. For display only,
 * it rewrites an unpaid order whose payExpireTime has passed as cancelled, then picks the visible
 * footer buttons from the resulting status. Those buttons open CashierActivity, post a cancel
 * request that reloads the detail on success, or close the screen; isValid and setTextSafely
 * supply placeholders for blank values.
 */
package com.wellevel.ytk;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.wellevel.ytk.util.Constants;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Click listeners built in updateUI read orderNo, currentPayAmount and currentOrderData from
 * fields at click time, so a reload after cancelling changes what later clicks send.
 */
public class HotelOrderDetailActivity extends AppCompatActivity {

    /**
     * One client serves both the detail load and the cancel request; both use enqueue, so their
     * callbacks run off the main thread and must go through runOnUiThread before touching any
     * view.
     */
    private final OkHttpClient httpClient = new OkHttpClient();
    private String orderNo;
    private View svContent;
    private LinearLayout llEmptyView, llDetailFooter;

    private TextView tvHotelName, tvOrderStatus, tvHotelAddress, tvRoomType, tvBedType, tvRoomCount;
    private TextView tvDateIn, tvDateOut, tvGuestName, tvBreakfast, tvRemark;
    private TextView tvContactName, tvContactPhone, tvContactEmail, tvTotalAmount, tvPayStatus;
    private TextView tvOrderNo, tvMerchantNo, tvCreateTime, tvConfirmNo, tvFailReason, tvCancelPolicy, tvCancelLatest, tvCancelDesc;
    private TextView tvPayTime, tvTradeNo, tvRefundAmount, tvRefundTime, tvPayLimit;

    private LinearLayout llPayTime, llTradeNo, llRefundAmount, llRefundTime, llPayLimit;
    private LinearLayout llFailReason, llCancelModule, llCancelLatest;

    private TextView btnCancelOrder, btnApplyCancel, btnCanceling, btnBackList, btnGoPay;

    /**
     * Starts as "0.00" and is overwritten from orderAmount on every updateUI; the cashier intent
     * and the cancel confirmation text both read it.
     */
    private String currentPayAmount = "0.00";
    /**
     * Bed type name handed over by the opening screen; used only after both bedTypeName and
     * bedType in the response turn out blank. It is null when the extra was not supplied.
     */
    private String fallbackBedType = "";
    /**
     * Null until the first successful load, which is why the cashier and hotel-card listeners
     * check it before reading fields.
     */
    private JSONObject currentOrderData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has its own back control (tv_order_back), so the action bar is hidden.
        if (getSupportActionBar() != null) getSupportActionBar().hide();
        setContentView(R.layout.activity_hotel_order_detail);

        orderNo = getIntent().getStringExtra("orderNo");
        fallbackBedType = getIntent().getStringExtra("bedType"); // 接收兜底床型

        // initViews has to run before getOrderDetail because the network callbacks write into
        // llEmptyView and the other fields it binds.
        initViews();
        // Without an order number there is nothing to query, so the screen shows a toast and
        // closes instead of sending a request.
        if (orderNo != null && !orderNo.isEmpty()) {
            getOrderDetail();
        } else {
            Toast.makeText(this, "订单号异常", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Binds every view once. Each llX container wraps an optional row, so updateUI can hide a
     * label together with its value.
     */
    private void initViews() {
        findViewById(R.id.tv_order_back).setOnClickListener(v -> finish());

        svContent = findViewById(R.id.sv_content);
        llEmptyView = findViewById(R.id.ll_empty_view);
        llDetailFooter = findViewById(R.id.ll_detail_footer);

        tvHotelName = findViewById(R.id.tv_detail_hotel_name);
        tvOrderStatus = findViewById(R.id.tv_detail_order_status);
        tvHotelAddress = findViewById(R.id.tv_detail_hotel_address);

        tvRoomType = findViewById(R.id.tv_detail_room_type);
        tvBedType = findViewById(R.id.tv_detail_bed_type);
        tvRoomCount = findViewById(R.id.tv_detail_room_count);
        tvDateIn = findViewById(R.id.tv_detail_datein_range);
        tvDateOut = findViewById(R.id.tv_detail_dateout_range);

        tvGuestName = findViewById(R.id.tv_detail_guest_name);
        tvBreakfast = findViewById(R.id.tv_detail_breakfast);
        tvRemark = findViewById(R.id.tv_detail_remark);

        tvContactName = findViewById(R.id.tv_detail_contact_name);
        tvContactPhone = findViewById(R.id.tv_detail_contact_phone);
        tvContactEmail = findViewById(R.id.tv_detail_contact_email);

        tvTotalAmount = findViewById(R.id.tv_detail_total_amount);
        tvPayStatus = findViewById(R.id.tv_detail_pay_status);

        llPayTime = findViewById(R.id.ll_detail_pay_time);
        tvPayTime = findViewById(R.id.tv_detail_pay_time);
        llTradeNo = findViewById(R.id.ll_detail_trade_no);
        tvTradeNo = findViewById(R.id.tv_detail_trade_no);
        llRefundAmount = findViewById(R.id.ll_detail_refund_amount);
        tvRefundAmount = findViewById(R.id.tv_detail_refund_amount);
        llRefundTime = findViewById(R.id.ll_detail_refund_time);
        tvRefundTime = findViewById(R.id.tv_detail_refund_time);
        llPayLimit = findViewById(R.id.ll_detail_pay_limit);
        tvPayLimit = findViewById(R.id.tv_detail_pay_limit);

        tvOrderNo = findViewById(R.id.tv_detail_order_no);
        tvMerchantNo = findViewById(R.id.tv_detail_merchant_no);
        tvCreateTime = findViewById(R.id.tv_detail_create_time);
        tvConfirmNo = findViewById(R.id.tv_detail_confirm_no);
        llFailReason = findViewById(R.id.ll_detail_fail_reason);
        tvFailReason = findViewById(R.id.tv_detail_fail_reason);
        llCancelModule = findViewById(R.id.ll_detail_cancel_module);
        tvCancelPolicy = findViewById(R.id.tv_detail_cancel_policy);
        llCancelLatest = findViewById(R.id.ll_detail_cancel_latest);
        tvCancelLatest = findViewById(R.id.tv_detail_cancel_latest);
        tvCancelDesc = findViewById(R.id.tv_detail_cancel_desc);

        btnCancelOrder = findViewById(R.id.btn_cancel_order);
        btnApplyCancel = findViewById(R.id.btn_apply_cancel);
        btnCanceling = findViewById(R.id.btn_canceling);
        btnBackList = findViewById(R.id.btn_back_list);
        btnGoPay = findViewById(R.id.btn_go_pay);
    }

    /**
     * Fallback label used when the server sends no orderStatusText. 1 pending payment, 2 awaiting
     * confirmation, 3 confirmed, 4 confirmation failed, 5 completed, 6 cancelling, 7 cancel
     * failed, 8 cancelled, 9 booking failed. Any other code, including 0, yields an empty string.
     */
    private String mapOrderStatus(int status) {
        switch (status) {
            case 1: return "待付款";
            case 2: return "待确认";
            case 3: return "已确认";
            case 4: return "确认失败";
            case 5: return "已完成";
            case 6: return "取消中";
            case 7: return "取消失败";
            case 8: return "已取消";
            case 9: return "预定失败";
            default: return "";
        }
    }

    private String mapPayStatus(int status) {
        switch (status) {
            case 0: return "未支付";
            case 1: return "已支付";
            case 2: return "第三方支付失败";
            case 3: return "已退款";
            default: return "未知支付状态";
        }
    }

    /**
     * Fallback label for localPayStatusText. 0 awaiting payment, 1 paid, 2 payment failed, 3
     * refunding, 4 refunded, 5 refund failed; other codes give an unknown-status label. Java keeps
     * method and variable names apart, so the local int of the same name in updateUI does not hide
     * this method.
     */
    private String localPayStatus(int status) {
        switch (status) {
            case 0: return "待支付";
            case 1: return "已支付";
            case 2: return "支付失败";
            case 3: return "退款中";
            case 4: return "已退款";
            case 5: return "退款失败";
            default: return "未知支付状态";
        }
    }

    /**
     * Fallback policy label: 1 not cancellable, 2 time-limited cancellation, 3 cancellation with a
     * fee. Type 2 is the one for which updateUI also shows freeCancelLatestTime.
     */
    private String mapCancelPolicy(int type) {
        switch(type) {
            case 1: return "不可取消";
            case 2: return "限时取消";
            case 3: return "收费取消";
            default: return "未知政策";
        }
    }

    /**
     * Posts {"customerOrderNo": orderNo} to the order lookup endpoint. It runs from onCreate and
     * again after a successful cancel, so the screen picks up the new status and buttons.
     */
    private void getOrderDetail() {
        JSONObject params = new JSONObject();
        params.put("customerOrderNo", orderNo);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.toJSONString());
        Request request = new Request.Builder().url(Constants.BASE_URL + "/hotel/getOrderByCustomerOrderNo").post(body).build();

        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On network failure the content stays hidden, and the first child of the empty
                // view is cast to TextView to carry the failure text.
                runOnUiThread(() -> {
                    Toast.makeText(HotelOrderDetailActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    ((TextView)llEmptyView.getChildAt(0)).setText("加载失败，请返回重试");
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status or a missing body only closes the response; the empty view
                // keeps whatever text it already had.
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        // string() reads the whole body and can be consumed only once, so the same
                        // string feeds both the debug log and the parser.
                        String resStr = response.body().string();
                        Log.e("YTK_DEBUG_DETAIL", "【订单详情】后台返回的原始JSON: " + resStr);

                        JSONObject resObj = JSON.parseObject(resStr);
                        // The envelope carries a success flag, a data object and a msg string.
                        // getBooleanValue treats a missing flag as false, so that case takes the
                        // error branch. With success true but no data object, nothing on screen
                        // changes.
                        if (resObj.getBooleanValue("success")) {
                            JSONObject data = resObj.getJSONObject("data");
                            if (data != null) {
                                runOnUiThread(() -> updateUI(data));
                            }
                        } else {
                            // Copied into a final local for the lambda; when it is null the empty
                            // view falls back to a "no details" text.
                            final String msg = resObj.getString("msg");
                            runOnUiThread(() -> {
                                ((TextView)llEmptyView.getChildAt(0)).setText(msg != null ? msg : "暂无该订单详细信息");
                                Toast.makeText(HotelOrderDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
                            });
                        }
                    } catch (Exception e) {
                        // Exceptions from reading or parsing end here, for example a body that is
                        // not a JSON object, and the empty view shows a parse-error message.
                        e.printStackTrace();
                        runOnUiThread(() -> ((TextView)llEmptyView.getChildAt(0)).setText("数据解析异常"));
                    }
                } else {
                    response.close();
                }
            }
        });
    }

    /**
     * Runs on the main thread only, from getOrderDetail's callback. The order is stored first so
     * that every listener built below reads this load's data.
     */
    private void updateUI(JSONObject data) {
        currentOrderData = data;
        svContent.setVisibility(View.VISIBLE);
        llDetailFooter.setVisibility(View.VISIBLE);
        llEmptyView.setVisibility(View.GONE);

        setTextSafely(tvHotelName, data.getString("hotelName"), "未知酒店");
        setTextSafely(tvHotelAddress, data.getString("hotelAddress"), "暂无地址");

        // getIntValue returns 0 when the field is missing, and the colour, expiry and button logic
        // below treat 0 like 1 (pending payment).
        int orderStatus = data.getIntValue("orderStatus");
        String orderStatusText = data.getString("orderStatusText");
        // Server text wins over the local mapping. This first pass is repeated after the expiry
        // check, which may replace both the code and the text.
        tvOrderStatus.setText(isValid(orderStatusText) ? orderStatusText : mapOrderStatus(orderStatus));

        // Statuses 4, 6, 7 and 8 are grey, and 0 and 1 are red. Everything else, including 2, 3,
        // 5, 9 and unknown codes, is blue.
        if (orderStatus == 8 || orderStatus == 6 || orderStatus == 4 || orderStatus == 7) {
            tvOrderStatus.setTextColor(Color.parseColor("#999999"));
        } else if (orderStatus == 1 || orderStatus == 0) {
            tvOrderStatus.setTextColor(Color.parseColor("#FF4D4F"));
        } else {
            tvOrderStatus.setTextColor(Color.parseColor("#1890FF"));
        }

        setTextSafely(tvRoomType, data.getString("roomTypeName"), "--");

        // 取不到床型时使用页面跳转带来的兜底床型名称
        String bedTypeStr = data.getString("bedTypeName");
        // An empty string or the literal text "null" counts as missing here. A value of only
        // spaces passes this check, but setTextSafely still shows "--" for it.
        if (bedTypeStr == null || bedTypeStr.isEmpty() || "null".equals(bedTypeStr)) {
            bedTypeStr = data.getString("bedType");
        }
        if (bedTypeStr == null || bedTypeStr.isEmpty() || "null".equals(bedTypeStr)) {
            bedTypeStr = fallbackBedType;
        }
        setTextSafely(tvBedType, bedTypeStr, "--");

        // Example: numberOfRooms 2 and numberOfNights 3 give "2间 / 3晚"; a missing field shows as
        // 0.
        tvRoomCount.setText(data.getIntValue("numberOfRooms") + "间 / " + data.getIntValue("numberOfNights") + "晚");

        setTextSafely(tvDateIn, data.getString("checkInDate"), "--");
        setTextSafely(tvDateOut, data.getString("checkOutDate"), "--");

        // 入住人姓名精确替换
        String rawGuestNames = data.getString("guestNames");
        // The isValid guard keeps replace from running on null. For example, "Wang|Li" is
        // displayed as "Wang、Li".
        if (isValid(rawGuestNames)) {
            rawGuestNames = rawGuestNames.replace("|", "、"); // 把接口中的竖线强制变成顿号
        }
        setTextSafely(tvGuestName, rawGuestNames, "--");

        setTextSafely(tvBreakfast, data.getString("breakfastDesc"), "--");
        setTextSafely(tvRemark, data.getString("remark"), "无");

        setTextSafely(tvContactName, data.getString("contactName"), "--");
        setTextSafely(tvContactPhone, data.getString("contactMobile"), "--");
        setTextSafely(tvContactEmail, data.getString("contactEmail"), "--");

        // The amount is kept as the server's text rather than parsed, so "199.00" is shown as
        // "￥199.00" unchanged.
        currentPayAmount = data.getString("orderAmount");
        tvTotalAmount.setText("￥" + currentPayAmount);

        int localPayStatus = data.getIntValue("localPayStatus");
        String localPayStatusText = data.getString("localPayStatusText");
        tvPayStatus.setText(isValid(localPayStatusText) ? localPayStatusText : localPayStatus(localPayStatus));

        String payTime = data.getString("payTime");
        // The pay time row appears only for local pay status 1 (paid) or 4 (refunded), even if
        // payTime is present in other states.
        if (isValid(payTime) && (localPayStatus == 1 || localPayStatus == 4)) {
            llPayTime.setVisibility(View.VISIBLE);
            tvPayTime.setText(payTime);
        } else {
            llPayTime.setVisibility(View.GONE);
        }

        String tradeNo = data.getString("transactionNo");
        if (isValid(tradeNo)) {
            llTradeNo.setVisibility(View.VISIBLE);
            tvTradeNo.setText(tradeNo);
        } else {
            llTradeNo.setVisibility(View.GONE);
        }

        // getDoubleValue yields 0 for a missing field, which hides both refund rows. The refund
        // time row can only appear under a positive amount, and a value of 50 prints as "¥50.0"
        // through double-to-string conversion.
        double refundAmt = data.getDoubleValue("refundAmount");
        if (refundAmt > 0) {
            llRefundAmount.setVisibility(View.VISIBLE);
            tvRefundAmount.setText("¥" + refundAmt);
            String refundTime = data.getString("refundSuccessTime");
            if (isValid(refundTime)) {
                llRefundTime.setVisibility(View.VISIBLE);
                tvRefundTime.setText(refundTime);
            } else {
                llRefundTime.setVisibility(View.GONE);
            }
        } else {
            llRefundAmount.setVisibility(View.GONE);
            llRefundTime.setVisibility(View.GONE);
        }

        // Client-side expiry applies only to an unpaid order (local pay status 0) in status 0 or
        // 1. payExpireTime is parsed as "yyyy-MM-dd HH:mm:ss" in the device's default time zone.
        // If the current time is past it, the local status becomes 8, which grays the label and
        // later shows only the back button. Nothing is sent to the server.
        if (localPayStatus == 0 && (orderStatus == 1 || orderStatus == 0)) {
            String expireTime = data.getString("payExpireTime");
            if (isValid(expireTime)) {
                try {
                    Locale locale = Locale.getDefault();
                    SimpleDateFormat timeSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale);
                    java.util.Date dateExp = timeSdf.parse(expireTime);
                    if (dateExp != null && new java.util.Date().after(dateExp)) {
                        orderStatus = 8;
                        orderStatusText = "已取消(支付超时)";
                        tvOrderStatus.setTextColor(Color.parseColor("#999999"));
                    }
                } catch (Exception e) {
                    // A time in any other format throws a ParseException, which is printed; the
                    // order then keeps its server status.
                    e.printStackTrace();
                }
            }
        }

        setTextSafely(tvOrderNo, data.getString("customerOrderNo"), "-");
        // Second setText: shows the payment-timeout text if the expiry check fired, and otherwise
        // repeats the earlier label.
        tvOrderStatus.setText(isValid(orderStatusText) ? orderStatusText : mapOrderStatus(orderStatus));
        setTextSafely(tvMerchantNo, data.getString("customerOrderNo"), "-");
        setTextSafely(tvCreateTime, data.getString("createTime"), "-");
        setTextSafely(tvConfirmNo, data.getString("confirmationNumber"), "无");

        String failReason = data.getString("unFinishedReason");
        if (isValid(failReason)) {
            llFailReason.setVisibility(View.VISIBLE);
            tvFailReason.setText(failReason);
        } else {
            llFailReason.setVisibility(View.GONE);
        }

        // Final so the cancel dialog can quote it. The whole cancel module depends on this text;
        // without it, the policy type and latest free-cancel time are hidden even when present.
        final String cancelDesc = data.getString("cancelDesc");
        if (isValid(cancelDesc)) {
            llCancelModule.setVisibility(View.VISIBLE);
            tvCancelDesc.setText(cancelDesc);
            int cancelPolicyType = data.getIntValue("cancelPolicyType");
            String policyText = data.getString("cancelPolicyTypeText");
            tvCancelPolicy.setText(isValid(policyText) ? policyText : mapCancelPolicy(cancelPolicyType));

            // Only policy type 2 carries a latest free-cancel time, and that row appears only when
            // the time itself is valid.
            if (cancelPolicyType == 2) {
                String latestTime = data.getString("freeCancelLatestTime");
                if (isValid(latestTime)) {
                    llCancelLatest.setVisibility(View.VISIBLE);
                    tvCancelLatest.setText(latestTime);
                } else {
                    llCancelLatest.setVisibility(View.GONE);
                }
            } else {
                llCancelLatest.setVisibility(View.GONE);
            }
        } else {
            llCancelModule.setVisibility(View.GONE);
        }

        // All five buttons are hidden first because updateUI runs again after a cancel, and the
        // previous status's buttons must not linger.
        btnCancelOrder.setVisibility(View.GONE);
        btnApplyCancel.setVisibility(View.GONE);
        btnCanceling.setVisibility(View.GONE);
        btnBackList.setVisibility(View.GONE);
        btnGoPay.setVisibility(View.GONE);

        // Exactly one branch applies. Status 0 or 1 shows cancel plus pay, 3 shows
        // apply-to-cancel, and 6 shows the cancelling indicator. Any other status, including the
        // timed-out 8, shows back to list.
        if (orderStatus == 1 || orderStatus == 0) {
            btnCancelOrder.setVisibility(View.VISIBLE);
            btnGoPay.setVisibility(View.VISIBLE);
        } else if (orderStatus == 3) {
            btnApplyCancel.setVisibility(View.VISIBLE);
        } else if (orderStatus == 6) {
            btnCanceling.setVisibility(View.VISIBLE);
        } else {
            btnBackList.setVisibility(View.VISIBLE);
        }

        // Listeners are reassigned on every updateUI call, replacing the previous ones, so each
        // reload captures that call's status and cancel text.
        btnBackList.setOnClickListener(v -> finish());

        // Builds the cashier Intent from the stored order; only the order number and amount are
        // sent when no order has loaded.
        btnGoPay.setOnClickListener(v -> {
            Intent intent = new Intent(HotelOrderDetailActivity.this, CashierActivity.class);
            intent.putExtra("orderNo", orderNo);
            intent.putExtra("amount", currentPayAmount);

            if (currentOrderData != null) {
                intent.putExtra("hotelId", currentOrderData.getString("hotelId"));
                intent.putExtra("hotelName", currentOrderData.getString("hotelName"));
                intent.putExtra("hotelAddress", currentOrderData.getString("hotelAddress"));
                intent.putExtra("pictureUrl", currentOrderData.getString("pictureUrl"));
                // Dates go out as strings read with getString under the checkInMs and checkOutMs
                // keys. The hotel-card listener fills the same keys with longs.
                intent.putExtra("checkInMs", currentOrderData.getString("checkInDate"));
                intent.putExtra("checkOutMs", currentOrderData.getString("checkOutDate"));
                intent.putExtra("payExpireTime", currentOrderData.getString("payExpireTime"));
                intent.putExtra("roomName", currentOrderData.getString("roomTypeName"));

                // Same fallback order as the on-screen bed type: bedTypeName, then bedType, then
                // the extra from the opening screen, with an empty string when all are absent.
                String passBedType = currentOrderData.getString("bedTypeName");
                if (passBedType == null || passBedType.isEmpty()) {
                    passBedType = currentOrderData.getString("bedType");
                }
                if (passBedType == null || passBedType.isEmpty()) {
                    passBedType = fallbackBedType;
                }
                intent.putExtra("bedType", passBedType != null ? passBedType : "");

                // getString turns a numeric policy type into its text, so 2 is sent as "2".
                intent.putExtra("cancelPolicyType", currentOrderData.getString("cancelPolicyType"));
                intent.putExtra("guestName", currentOrderData.getString("guestNames"));
                intent.putExtra("contactName", currentOrderData.getString("contactName"));
                // contactMobile is preferred and contactPhone is the fallback; an empty string is
                // sent when both are absent.
                String phone = currentOrderData.getString("contactMobile");
                if (phone == null || phone.isEmpty()) {
                    phone = currentOrderData.getString("contactPhone");
                }
                intent.putExtra("contactPhone", phone != null ? phone : "");

                try {
                    // A missing field gives 0, so "0" is sent. Only a value that cannot convert to
                    // int reaches the catch, which sends "1".
                    int rooms = currentOrderData.getIntValue("numberOfRooms");
                    intent.putExtra("roomNum", String.valueOf(rooms));
                } catch (Exception e) {
                    intent.putExtra("roomNum", "1");
                }
            }

            startActivity(intent);
        });

        // orderStatus may have been reassigned by the expiry check, so it is not effectively
        // final. This copy lets the lambdas capture the status as displayed.
        final int finalOrderStatus = orderStatus;
        View.OnClickListener cancelAction = v -> {
            final String confirmMsg;
            // An unpaid order gets a direct-cancel prompt quoting the amount. Any other status
            // gets a cancel-request prompt quoting cancelDesc or a no-policy placeholder.
            if (finalOrderStatus == 1 || finalOrderStatus == 0) {
                confirmMsg = "是否确认取消订单？\n取消后将无需支付￥" + currentPayAmount + "订单金额。";
            } else {
                confirmMsg = "是否申请取消订单？\n\n取消政策：" + (isValid(cancelDesc) ? cancelDesc : "暂无取消政策") + "\n取消将按照上述政策核损，具体以最终结果为准。";
            }

            new AlertDialog.Builder(HotelOrderDetailActivity.this).setTitle("温馨提示").setMessage(confirmMsg)
                    .setPositiveButton("确认", (dialog, which) -> {
                        // The progress dialog cannot be dismissed by the user; both network
                        // callbacks close it.
                        ProgressDialog pd = new ProgressDialog(HotelOrderDetailActivity.this);
                        pd.setMessage(finalOrderStatus == 1 || finalOrderStatus == 0 ? "正在取消订单..." : "正在提交申请...");
                        pd.setCancelable(false); pd.show();

                        JSONObject params = new JSONObject();
                        params.put("customerOrderNo", orderNo);
                        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.toJSONString());
                        // Direct cancel and cancel request post to the same endpoint with the same
                        // body; only the dialog and toast wording differ by status.
                        Request request = new Request.Builder().url(Constants.BASE_URL + "/hotel/cancelOrder").post(body).build();

                        httpClient.newCall(request).enqueue(new Callback() {
                            @Override public void onFailure(Call call, IOException e) {
                                runOnUiThread(() -> { pd.dismiss(); Toast.makeText(HotelOrderDetailActivity.this, "网络异常，操作失败", Toast.LENGTH_SHORT).show(); });
                            }
                            @Override public void onResponse(Call call, Response res) throws IOException {
                                // The dismiss is posted before the body is read, so the dialog
                                // closes whether the result is success, an error message or a
                                // parse failure.
                                runOnUiThread(() -> pd.dismiss());
                                if (res.isSuccessful() && res.body() != null) {
                                    try {
                                        JSONObject obj = JSON.parseObject(res.body().string());
                                        if (obj.getBooleanValue("success")) {
                                            runOnUiThread(() -> {
                                                Toast.makeText(HotelOrderDetailActivity.this, finalOrderStatus == 1 || finalOrderStatus == 0 ? "订单已取消" : "取消申请提交成功", Toast.LENGTH_SHORT).show();
                                                // Reloading runs updateUI again, which resets the
                                                // buttons for whatever status the server now
                                                // reports.
                                                getOrderDetail();
                                            });
                                        } else {
                                            final String msg = obj.getString("msg");
                                            runOnUiThread(() -> Toast.makeText(HotelOrderDetailActivity.this, msg != null ? msg : "操作失败，请重试", Toast.LENGTH_SHORT).show());
                                        }
                                    } catch (Exception e) { e.printStackTrace(); }
                                } else {
                                    res.close();
                                }
                            }
                        });
                    })
                    .setNegativeButton("取消", null)
                    .show();
        };

        // Opens the hotel detail only when the order has a hotelId. Dates are read with
        // getLongValue, so they are sent as epoch-millisecond longs.
        View.OnClickListener hotelCardClickListener = v -> {
            if (currentOrderData != null && currentOrderData.getString("hotelId") != null) {
                Intent intent = new Intent(HotelOrderDetailActivity.this, HotelDetailActivity.class);
                intent.putExtra("hotelId", currentOrderData.getString("hotelId"));
                intent.putExtra("checkInMs", currentOrderData.getLongValue("checkInDate"));
                intent.putExtra("checkOutMs", currentOrderData.getLongValue("checkOutDate"));
                startActivity(intent);
            }
        };

        // The hotel name and address both act as the hotel card.
        tvHotelName.setOnClickListener(hotelCardClickListener);
        tvHotelAddress.setOnClickListener(hotelCardClickListener);
        // Both cancel buttons share one listener; its wording and progress text branch on
        // finalOrderStatus.
        btnCancelOrder.setOnClickListener(cancelAction);
        btnApplyCancel.setOnClickListener(cancelAction);
    }

    /**
     * 安全校验方法：判断字符串是否为有效内容
     */
    private boolean isValid(String str) {
        // Rejects null, whitespace-only text, the literal "null" and a bare "-". A padded " - " is
        // accepted, because the dash comparison is not trimmed.
        return str != null && !str.trim().isEmpty() && !str.equals("null") && !str.equals("-");
    }

    /**
     * 安全填充方法：如果无效，放默认提示词
     */
    private void setTextSafely(TextView tv, String value, String defaultVal) {
        // A view that failed to bind is skipped instead of throwing.
        if (tv != null) {
            tv.setText(isValid(value) ? value : defaultVal);
        }
    }
}
