/*
 * Exercises booking a parking lot end to end against the local backend. Each test logs in, builds
 * the lot's detail and booking screens through book, and checks the quote; it then follows
 * confirmation into the pay screen or into a refusal dialog. Screens are built one at a time with
 * Robolectric. Results are handed between them by reading the intent a screen started and passing
 * it to the next builder or to receiveResult. Server state is changed and checked directly through
 * get, post and orders. Waits go through the base class's settle and waitFor, and the static
 * lastPayTap spaces out taps on the pay button.
 */
package com.wellevel.ytk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.wellevel.ytk.entity.Park;
import com.wellevel.ytk.util.AESUtils;
import com.wellevel.ytk.util.Constants;
import com.wellevel.ytk.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Calendar;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BookingTest extends AppTestBase {
    /**
     * Used as useruniqueid in direct server calls; the tests pair DEMO with the first login and
     * USER2 with the second.
     */
    private static final String DEMO = "d6f1c2a4b8e94e0f9a3b5c7d1e2f4a60";
    private static final String USER2 = "a0b1c2d3e4f5061728394a5b6c7d8e9f";
    /**
     * Static, so spacing also holds across tests in one run; it starts at 0, so the first tap does
     * not wait.
     */
    private static long lastPayTap;

    @Test
    public void quoteIsShownAndConfirmingOpensPayWithTheDeposit() throws Exception {
        logIn("13800138000", "123456");
        ParkOrderActivity order = book("北京首都机场", "YT0002015838");
        assertEquals("3", text(order, R.id.day));
        // The 20 deposit plus the 70 balance makes the 90 total shown here.
        assertEquals("天费用:90元", text(order, R.id.money));
        assertTrue(text(order, R.id.text).startsWith("普通用户需支付定金20元\n尾款70元"));
        assertEquals("京A12345", text(order, R.id.car_id_input));

        Intent pay = confirm(order);
        // prePay_String and price1 carry the 20 deposit, while price keeps the full 90.
        assertEquals("20", pay.getStringExtra("prePay_String"));
        assertEquals("20", pay.getStringExtra("price1"));
        assertEquals("90", pay.getStringExtra("price"));
        assertEquals("室外", pay.getStringExtra("area"));
        assertEquals("2", pay.getStringExtra("isDaibo"));
        assertEquals("YT0002015838", pay.getStringExtra("parkNumber"));
    }

    @Test
    public void pickedPlateCouponAndChoicesReachPayAndAWechatRetryWithTheCouponEndsInTheOrders() throws Exception {
        // The extra plate is added on the server before logging in and booking, and the next
        // assertion shows the booking screen offers it.
        post("/addParkNumberNew", "useruniqueid", DEMO, "carNumber", "京B54321");
        logIn("13800138000", "123456");
        ParkOrderActivity order = book("北京首都机场", "YT0001007919");
        assertEquals("京B54321", text(order, R.id.car_id_input));

        order.findViewById(R.id.car_id_input).performClick();
        ShadowActivity.IntentForResult plates = shadowOf(order).getNextStartedActivityForResult();
        // 222 is the request code the booking screen uses for the plate chooser; the chooser's
        // result is handed back with the same intent.
        assertEquals(222, plates.requestCode);
        ChooseCarNumActivity chooser = Robolectric.buildActivity(ChooseCarNumActivity.class, plates.intent).setup().get();
        LinearLayout list = chooser.findViewById(R.id.car_num_container);
        // The plates load asynchronously; the test expects four rows.
        waitFor(() -> list.getChildCount() == 4);
        ((View) withText(list, "京A12345").getParent()).performClick();
        chooser.findViewById(R.id.btn_add_car_num).performClick();
        shadowOf(order).receiveResult(plates.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        assertEquals("京A12345", text(order, R.id.car_id_input));

        order.findViewById(R.id.area_int).performClick();
        order.findViewById(R.id.daibo_no).performClick();
        ((ViewGroup) order.findViewById(R.id.add_sub)).getChildAt(2).performClick();
        ((EditText) order.findViewById(R.id.parkOrderRemark)).setText("靠近出口");
        // Lets the quote requests started by these choices finish before money is checked.
        settle();
        assertEquals("个自然日费用:200元", text(order, R.id.money));

        order.findViewById(R.id.choose_coupon).performClick();
        ShadowActivity.IntentForResult coupons = shadowOf(order).getNextStartedActivityForResult();
        assertEquals("airport", coupons.intent.getStringExtra("usageScenary"));
        ChooseCouponActivity couponScreen = Robolectric.buildActivity(ChooseCouponActivity.class, coupons.intent).setup().get();
        ListView couponList = couponScreen.findViewById(R.id.coupon_container);
        waitFor(() -> couponList.getAdapter() != null);
        assertEquals(1, couponList.getAdapter().getCount());
        // Row 0 is built through the adapter and clicked directly, selecting the only coupon
        // offered.
        couponList.getAdapter().getView(0, null, couponList).performClick();
        couponScreen.findViewById(R.id.btn_choose_coupon).performClick();
        // 101 is the result code the coupon screen sets for a confirmed choice, and it is passed
        // back unchanged.
        assertEquals(101, shadowOf(couponScreen).getResultCode());
        shadowOf(order).receiveResult(coupons.intent, 101, shadowOf(couponScreen).getResultIntent());
        // The 10 off coupon brings 200 down to 190, which is also the price and price1 sent to the
        // pay screen.
        waitFor(() -> text(order, R.id.ding_money).equals("首付款：¥190"));
        assertEquals("-￥10", text(order, R.id.tv_choosed_coupon));

        Intent pay = confirm(order);
        assertEquals("190", pay.getStringExtra("price"));
        assertEquals("190", pay.getStringExtra("price1"));
        assertEquals("C0001", pay.getStringExtra("couponUniqueid"));
        assertEquals("京A12345", pay.getStringExtra("carNumber"));
        assertEquals("室内", pay.getStringExtra("area"));
        assertEquals("0", pay.getStringExtra("isDaibo"));
        assertEquals("2", pay.getStringExtra("peopleNum"));
        assertEquals("靠近出口", pay.getStringExtra("remark"));

        // Alipay ends unpaid; WeChat then retries on the same screen with the same coupon
        PayActivity payScreen = Robolectric.buildActivity(PayActivity.class, pay).setup().get();
        tapPay(payScreen);
        waitFor(() -> "支付出错，以支付宝或微信账单为准".equals(ShadowToast.getTextOfLatestToast()));
        // Registering a package named com.tencent.mm lets the pay screen's WeChat check pass;
        // without it, as the unpaid-order test shows, the pay screen asks for the client to be
        // installed.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(context.getPackageManager()).installPackage(wechat);
        payScreen.findViewById(R.id.check_wx).performClick();
        tapPay(payScreen);
        // The test takes "park" appearing as current_pay_business in pay_prefs as the sign that
        // the WeChat request was made.
        waitFor(() -> "park".equals(context.getSharedPreferences("pay_prefs", 0).getString("current_pay_business", null)));
        settle();

        // WeChat hands its result to the app's callback screen
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp paid = new PayResp();
        // errCode 0 is the WeChat SDK's success code.
        paid.errCode = 0;
        entry.onResp(paid);
        Intent done = shadowOf(entry).getNextStartedActivity();
        assertEquals(HistoryOrderActivity.class.getName(), done.getComponent().getClassName());
        assertEquals("yes", done.getStringExtra("success"));
        assertEquals("首都机场T3停车场", done.getStringExtra("parkName"));
        assertEquals("010-64571234", done.getStringExtra("parkTel"));
    }

    @Test
    public void balanceCoveringTheDepositBooksWithoutPayAndTheGuangzhouLotThenRefusesTheCar() throws Exception {
        logIn("13800138000", "123456");
        ParkOrderActivity order = book("广州白云机场", "JC061215435224473878");
        // switch1 turns on paying from the account balance; after settle the amount due up front
        // drops to 0.
        order.findViewById(R.id.switch1).performClick();
        settle();
        assertEquals("首付款：¥0", text(order, R.id.ding_money));

        order.findViewById(R.id.ding_buy).performClick();
        // Two dialogs follow one another: the confirmation, then the notice that the balance is
        // being used, each with its own OK label.
        clickOk("考虑好了");
        waitFor(() -> "您正在使用账号余额下单".equals(dialogText()));
        clickOk("我知道了");
        // No pay screen is started; the booking goes straight to the order history.
        Intent done = nextStarted(order, HistoryOrderActivity.class);
        assertEquals("yes", done.getStringExtra("success"));
        assertEquals("白云机场官方停车场", done.getStringExtra("parkName"));
        JSONObject booked = orders(DEMO).getJSONObject(0);
        assertEquals("yuEpay", booked.getString("paytype"));
        assertEquals("SUCCESS", booked.getString("orderState"));
        // The server records the 20 deposit as taken from the balance and the order as SUCCESS.
        assertEquals("20", booked.getString("banlancePrice"));

        ParkOrderActivity again = book("广州白云机场", "JC061215435224473878");
        // The same car now has an open order, so the refusal appears on opening the screen and
        // again on tapping to book after it is dismissed.
        waitFor(() -> "车辆存在未结束订单，无法下单".equals(dialogText()));
        // 80 is what the balance shows once the 20 has been taken.
        waitFor(() -> text(again, R.id.tv_balance).equals("80"));
        clickOk("我知道了");
        again.findViewById(R.id.ding_buy).performClick();
        waitFor(() -> "车辆存在未结束订单，无法下单".equals(dialogText()));
    }

    @Test
    public void orderIsRefusedWithoutAPlateAValetChoiceOrAPickUpAfterTheParkTime() throws Exception {
        // Removing the plate makes the booking screen open with no plate.
        post("/deleteParkNumberNew", "useruniqueid", DEMO, "carNumber", "京A12345");
        logIn("13800138000", "123456");
        ParkOrderActivity noPlate = book("北京首都机场", "YT0001007919");
        noPlate.findViewById(R.id.ding_buy).performClick();
        assertEquals("请填写车牌号", ShadowToast.getTextOfLatestToast());

        post("/addParkNumberNew", "useruniqueid", DEMO, "carNumber", "京A12345");
        logIn("13800138000", "123456");
        ParkOrderActivity order = book("北京首都机场", "YT0001007919");
        // Until a valet choice is made, the money line holds this prompt instead of a price.
        assertEquals("请先选择是否需要代泊服务", text(order, R.id.money));
        order.findViewById(R.id.ding_buy).performClick();
        assertEquals("请选择是否需要代泊服务", ShadowToast.getTextOfLatestToast());

        order.findViewById(R.id.daibo_no).performClick();
        settle();
        // Moves the park time five days ahead, past the pick-up time, so the day count becomes 0
        // and booking is refused.
        Calendar later = Calendar.getInstance();
        later.add(Calendar.DAY_OF_MONTH, 5);
        pickTime(order, R.id.tv_choose_start_time, later);
        waitFor(() -> "请注意收费表的最少起停时间".equals(dialogText()));
        assertEquals("0", text(order, R.id.day));
        order.findViewById(R.id.ding_buy).performClick();
        assertEquals("停取车时间选择有误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unpaidOrderIsReportedAndTheBalancePartIsNotTaken() throws Exception {
        logIn("13900139000", "123456");
        ParkOrderActivity order = book("上海虹桥机场", "YT0005039595");
        order.findViewById(R.id.switch1).performClick();
        settle();
        // For this user, paying from the balance leaves 70 due up front, while price1 keeps the 90
        // total and cost_String the 20 balance part.
        assertEquals("首付款：¥70", text(order, R.id.ding_money));
        Intent payIntent = confirm(order);
        assertEquals("90", payIntent.getStringExtra("price1"));
        assertEquals("20", payIntent.getStringExtra("cost_String"));

        PayActivity pay = Robolectric.buildActivity(PayActivity.class, payIntent).setup().get();
        tapPay(pay);
        waitFor(() -> "支付出错，以支付宝或微信账单为准".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject unpaid = orders(USER2).getJSONObject(0);
        assertEquals("NOTPAY", unpaid.getString("orderState"));
        assertEquals("20", unpaid.getString("banlancePrice"));
        // The failed Alipay attempt leaves an unpaid order split into 20 from the balance and 70
        // by card payment.
        assertEquals("70", unpaid.getString("wx_price"));

        pay.findViewById(R.id.check_wx).performClick();
        tapPay(pay);
        waitFor(() -> "请安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
        // The WeChat attempt switches the order's pay type but leaves it unpaid.
        assertEquals("wxpay", orders(USER2).getJSONObject(0).getString("paytype"));
        assertEquals("NOTPAY", orders(USER2).getJSONObject(0).getString("orderState"));
        // The user's money is still 20, so the balance part was not taken, and the pay button
        // stays enabled with no history screen started.
        assertEquals("20", JSONObject.parseObject(get("/getUserByUseruniqueid/" + USER2)).getJSONObject("user").getString("money"));
        assertTrue(pay.findViewById(R.id.ding_buy).isEnabled());
        assertNull(nextStartedOf(pay, HistoryOrderActivity.class));
    }

    @Test
    public void runCheckStopsACarWithAnUnfinishedOrderBeforeAnyOrderIsMade() throws Exception {
        logIn("13800138000", "123456");
        Intent payIntent = confirm(book("北京首都机场", "YT0002015838"));
        // Swaps in a lot number for which the car already has an unfinished order.
        payIntent.putExtra("parkNumber", "GT122714512130344959");
        int before = orders(DEMO).size();
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, payIntent).setup().get();
        tapPay(pay);
        waitFor(() -> "车辆存在未结束订单，无法下单".equals(dialogText()));
        // The check runs before any order is created, so the order count is unchanged and the pay
        // screen is left usable, with the mask hidden.
        assertEquals(before, orders(DEMO).size());
        assertTrue(pay.findViewById(R.id.ding_buy).isEnabled());
        assertEquals(View.GONE, pay.findViewById(R.id.mask_view).getVisibility());
    }

    @Test
    public void lotWithoutTheValetFieldIsBookedWithoutValet() throws Exception {
        logIn("13800138000", "123456");
        Intent intent = book("北京首都机场", "YT0002015838").getIntent();
        // Without supportDaiBoche, the valet row is hidden and "no valet" is preselected.
        intent.removeExtra("supportDaiBoche");
        ParkOrderActivity order = Robolectric.buildActivity(ParkOrderActivity.class, intent).setup().get();
        assertEquals(View.GONE, order.findViewById(R.id.l_daibo).getVisibility());
        assertTrue(((android.widget.RadioButton) order.findViewById(R.id.daibo_no)).isChecked());
    }

    // ------------------------------------------------------------------ helpers

    /** Opens the lot as ParkActivity lists it, taps 立即预订 there and starts the booking screen with its extras. */
    private ParkOrderActivity book(String destination, String parkNumber) throws Exception {
        Park park = null;
        for (Object o : JSONArray.parseArray(get("/getParkListNew2/" + destination))) {
            Park p = ((JSONObject) o).toJavaObject(Park.class);
            // There is no break, so if the number appears more than once the last match is kept.
            if (p.getParkNumber().equals(parkNumber)) park = p;
        }
        assertNotNull(parkNumber, park);
        // The list endpoint returns these fields encrypted; they are decrypted before the Park
        // goes to the detail screen as JSON.
        park.setParkGPS(AESUtils.decrypt(park.getParkGPS()));
        park.setParkTel(AESUtils.decrypt(park.getParkTel()));
        park.setState(AESUtils.decrypt(park.getState()));
        park.setSortNumber(AESUtils.decrypt(park.getSortNumber()));
        park.setRatio(AESUtils.decrypt(park.getRatio()));
        park.setRule(AESUtils.decrypt(park.getRule()));
        park.setOutCarMode(AESUtils.decrypt(park.getOutCarMode()));
        Intent detail = new Intent(context, ParkDetailActivity.class)
                .putExtra("parkDetail", JSONObject.toJSONString(park))
                .putExtra("airportLocation", park.getDestinationGPS());
        ParkDetailActivity detailScreen = Robolectric.buildActivity(ParkDetailActivity.class, detail).setup().get();
        // withText returns null when no view shows the text, so a missing button ends the test
        // with a NullPointerException here.
        withText(detailScreen.getWindow().getDecorView(), "立即预订").performClick();
        // Skips any other intents the detail screen started.
        Intent intent = nextStarted(detailScreen, ParkOrderActivity.class);
        ParkOrderActivity order = Robolectric.buildActivity(ParkOrderActivity.class, intent).setup().get();
        settle();
        return order;
    }

    /** Taps 立即预订, then 考虑好了, and returns the pay screen's intent. */
    private Intent confirm(ParkOrderActivity order) {
        order.findViewById(R.id.ding_buy).performClick();
        clickOk("考虑好了");
        return nextStarted(order, PayActivity.class);
    }

    /** Taps 立即支付 once PayActivity's fast-tap guard (1.5 s) has passed since the last tap. */
    private static void tapPay(PayActivity pay) {
        // Waits 1600 ms from the last recorded tap, 100 ms beyond the guard.
        waitFor(() -> System.currentTimeMillis() - lastPayTap > 1600);
        pay.findViewById(R.id.ding_buy).performClick();
        lastPayTap = System.currentTimeMillis();
    }

    private static void pickTime(Activity activity, int viewId, Calendar time) {
        activity.findViewById(viewId).performClick();
        // The tapped view is expected to open a dialog holding both pickers.
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        DatePicker date = first(picker, DatePicker.class);
        TimePicker clock = first(picker, TimePicker.class);
        // Calendar months and DatePicker months are both zero-based, so no conversion is needed.
        date.updateDate(time.get(Calendar.YEAR), time.get(Calendar.MONTH), time.get(Calendar.DAY_OF_MONTH));
        clock.setHour(time.get(Calendar.HOUR_OF_DAY));
        clock.setMinute(time.get(Calendar.MINUTE));
        withText(picker, "确定").performClick();
    }

    private static void clickOk(String label) {
        Button ok = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok);
        // The label is asserted first, so tapping the wrong dialog fails the test instead of going
        // on.
        assertEquals(label, ok.getText().toString());
        ok.performClick();
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when there is no dialog or it was dismissed, so callers of waitFor keep polling.
        TextView msg = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(R.id.dialog_msg);
        return msg == null ? null : msg.getText().toString();
    }

    private static Intent nextStarted(Activity from, Class<?> screen) {
        // The one-element array lets the lambda store the match that waitFor finds.
        Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = nextStartedOf(from, screen)) != null);
        return found[0];
    }

    private static Intent nextStartedOf(Activity from, Class<?> screen) {
        // Drains started intents in order and discards those for other screens; a discarded intent
        // cannot be read again.
        for (Intent i = shadowOf(from).getNextStartedActivity(); i != null; i = shadowOf(from).getNextStartedActivity()) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) return i;
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * A depth-first search returning the first view of the type in child order, or null.
     */
    private static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The user's orders on the server, newest first. */
    private static JSONArray orders(String useruniqueid) throws IOException {
        return JSONObject.parseObject(get("/getNoDeletedOrderList/" + useruniqueid)).getJSONArray("parkOrders");
    }

    private static String get(String path) throws IOException {
        return call(new Request.Builder().url(Constants.BASE_URL + path).build());
    }

    private static String post(String path, String... form) throws IOException {
        FormBody.Builder body = new FormBody.Builder();
        // Form holds name, value pairs in turn; an odd count throws an
        // ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < form.length; i += 2) body.add(form[i], form[i + 1]);
        return call(new Request.Builder().url(Constants.BASE_URL + path).post(body.build()).build());
    }

    private static String call(Request request) throws IOException {
        // A fresh client bypasses the app's shared dispatcher, so these calls are not counted by
        // settle and not cancelled by stopServer.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }
}
