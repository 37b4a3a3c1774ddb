/*
 * Receives the result of a WeChat Pay request and passes it on. The SDK's handleIntent dispatches
 * the launching intent, or a newly delivered one, to onResp. onResp broadcasts the error code
 * locally. For a successful payment that pay_prefs marks as a park order, it also opens
 * HistoryOrderActivity with the stored park name and phone. The activity finishes after every
 * response, and at once for an intent the SDK does not handle.
 */
package com.wellevel.ytk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wellevel.ytk.HistoryOrderActivity;
import com.wellevel.ytk.R;

/**
 * 微信支付回调页：把支付结果以本地广播 com.wellevel.ytk.WXPAY_RESULT（int errCode）
 * 转给发起支付的页面（PayHotelOrderActivity、CashierActivity）；停车订单（pay_prefs 标记为 park）
 * 支付成功时与支付宝成功一样打开订单列表。然后关闭。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    public static final String ACTION_WXPAY_RESULT = "com.wellevel.ytk.WXPAY_RESULT";
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxpay_entry);
        api = WXAPIFactory.createWXAPI(this, APP_ID);
        // 不是微信发来的 Intent 时没有回调可等，直接关闭
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent returning the latest delivery when the activity is reused
        // rather than recreated.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * errCode：0 成功，-1 错误，-2 用户取消
     */
    @Override
    public void onResp(BaseResp resp) {
        // Responses of any other type are not broadcast, but the activity still finishes below.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent intent = new Intent(ACTION_WXPAY_RESULT);
            intent.putExtra("errCode", resp.errCode);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            SharedPreferences prefs = getSharedPreferences("pay_prefs", 0);
            // Both the success code and the park marker are needed, so a failed or cancelled park
            // payment opens nothing and leaves the marker stored.
            if (resp.errCode == 0 && "park".equals(prefs.getString("current_pay_business", null))) {
                Intent pay_to_orders = new Intent(this, HistoryOrderActivity.class);
                pay_to_orders.putExtra("success", "yes");
                pay_to_orders.putExtra("parkName", prefs.getString("success_park_name", null));
                pay_to_orders.putExtra("parkTel", prefs.getString("success_park_tel", null));
                startActivity(pay_to_orders);
                // The marker is removed after a successful park payment, so a later payment
                // without a fresh marker does not open the order list again.
                prefs.edit().remove("current_pay_business").apply();
            }
        }
        finish();
    }
}
