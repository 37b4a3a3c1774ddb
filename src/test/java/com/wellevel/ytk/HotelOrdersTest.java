/*
 * Robolectric tests that take a logged-in user through booking a hotel room, paying or failing to
 * pay, using a coupon, and then paying again, cancelling or opening the resulting orders, all
 * against the test backend the base class provides. Robolectric records started activities instead
 * of launching them, so each test reads the recorded intent and builds the next screen from it by
 * hand, handing results back with receiveResult or newIntent. The booking helper asks the backend
 * for a rate plan and rebuilds the extras a hotel detail screen would send. The order helper posts
 * an unpaid order straight to the backend, so order-list tests need no trip through the pay
 * screen. Rows of lists exist only after layout, so every row read goes through a forced measure
 * and layout first.
 */
package com.wellevel.ytk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.wellevel.ytk.entity.User;
import com.wellevel.ytk.util.Constants;
import com.wellevel.ytk.util.OkHttpUtils;
import com.wellevel.ytk.util.PayWayDialog;
import com.wellevel.ytk.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Booking and paying a hotel room and the hotel orders. */
public class HotelOrdersTest extends AppTestBase {

    /**
     * Shared by booking and order, so the stay in the screen extras and the stay in a posted order
     * are the same night.
     */
    private static final int DAYS_AHEAD = 3;    // free cancellation ends at 18:00 the day before
    /**
     * Set before every test; order sends its phone number and unique id, and the coupon test looks
     * up its coupons on the server.
     */
    private User user;

    /**
     * Runs before each test, so every screen starts with this account logged in; its phone number
     * is what the booking screen puts in its contact field.
     */
    @Before
    public void logInTheDemoUser() throws Exception {
        user = logIn("13800138000", "123456");
    }

    // ------------------------------------------------------------------ booking

    @Test
    public void bookingPaidByAlipayEndsUnpaidInTheOrderList() throws Exception {
        Intent booking = booking("BJ001", "BJ001-R1-A");
        PayHotelOrderActivity pay = Robolectric.buildActivity(PayHotelOrderActivity.class, booking).setup().get();
        // The booking extra holds a whole number and the screen shows two decimals, so a price
        // extra of "418" is expected to read "418.00".
        String total = booking.getStringExtra("price") + ".00";
        assertEquals(total, text(pay, R.id.tv_order_total_price));
        assertEquals("13800138000", text(pay, R.id.et_phone));
        // Without a name in the first guest field, the submit stops at a name toast and opens no
        // dialog, as the guest-check test shows.
        guest(pay, 0).setText("张三");

        // submit clears the double-tap guard first; the dialog it returns must show the same total
        // as the screen.
        PayWayDialog dialog = submit(pay);
        assertEquals(total, text(dialog, R.id.pay_money));
        // The Alipay attempt does not succeed under Robolectric, so the screen toasts the failure,
        // opens the order list with isPaySuccess false and finishes itself.
        dialog.findViewById(R.id.tv_confirm).performClick();    // Alipay is the default
        // Polls until the pay screen has recorded a started activity instead of reading it at
        // once, then consumes that intent.
        Intent toList = nextStarted(pay);
        assertEquals("支付宝支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(HotelOrderActivity.class.getName(), toList.getComponent().getClassName());
        // A default of true makes a missing extra fail the check, just as a true one would.
        assertFalse(toList.getBooleanExtra("isPaySuccess", true));
        assertTrue(pay.isFinishing());

        // A list opened after a failed payment toasts that the order awaits payment; the new order
        // is row 0.
        HotelOrderActivity list = orderList(toList);
        assertEquals("订单待支付，请尽快完成付款", ShadowToast.getTextOfLatestToast());
        View row = row(list, 0);
        assertEquals("北京首都机场云栖酒店", text(row, R.id.tv_item_hotel_name));
        assertEquals("高级大床房 · 大床1.8米 · 1间", text(row, R.id.tv_item_room_info));
        assertEquals("待付款", text(row, R.id.tv_item_order_status));
        assertEquals("待支付", text(row, R.id.tv_item_pay_status));
        // The list shows the whole-number price with no decimals, for example "¥418".
        assertEquals("¥" + booking.getStringExtra("price"), text(row, R.id.tv_item_price));
    }

    @Test
    public void bookingPaidByWechatWithoutWechatEndsUnpaid() throws Exception {
        PayHotelOrderActivity pay = Robolectric.buildActivity(PayHotelOrderActivity.class, booking("BJ001", "BJ001-R1-A")).setup().get();
        guest(pay, 0).setText("张三");
        PayWayDialog dialog = submit(pay);
        // Tapping the WeChat row switches the pay way before confirming; Robolectric has no WeChat
        // client installed, so the screen toasts that and still ends on the unpaid order list.
        dialog.findViewById(R.id.ll_pay_weichat).performClick();
        dialog.findViewById(R.id.tv_confirm).performClick();
        Intent toList = nextStarted(pay);
        assertEquals("您未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertFalse(toList.getBooleanExtra("isPaySuccess", true));
        assertEquals("待付款", text(row(orderList(toList), 0), R.id.tv_item_order_status));
    }

    @Test
    public void wechatAnswerFromItsEntryScreenReachesTheBookingScreen() throws Exception {
        // The booking screen is built first because it is the screen expected to react to the
        // entry screen's broadcast: the intent to the order list is read from its shadow, not from
        // the entry screen's.
        PayHotelOrderActivity pay = Robolectric.buildActivity(PayHotelOrderActivity.class, booking("BJ001", "BJ001-R1-A")).setup().get();
        // WeChat opens the entry screen, the SDK hands it the answer, and it broadcasts the code.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        // An errCode of 0 is the WeChat SDK's success code, so the broadcast carries a successful
        // payment.
        resp.errCode = 0;
        entry.onResp(resp);
        // Runs the work the answer posted to the main looper, so the broadcast reaches the booking
        // screen and the toast is shown before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(entry.isFinishing());
        assertEquals("微信支付成功", ShadowToast.getTextOfLatestToast());
        Intent toList = shadowOf(pay).getNextStartedActivity();
        assertTrue(toList.getBooleanExtra("isPaySuccess", false));
        // No order was created in this test, so the list is opened without waiting for a first
        // row.
        orderList(toList, false);
        assertEquals("支付成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hotelCouponLowersTheTotalAndTheOrderSpendsIt() throws Exception {
        Intent booking = booking("BJ001", "BJ001-R1-A");
        int price = Integer.parseInt(booking.getStringExtra("price"));
        PayHotelOrderActivity pay = Robolectric.buildActivity(PayHotelOrderActivity.class, booking).setup().get();
        // The coupon row opens the picker for a result with request code 1001, passing "0" as the
        // current coupon id while none is chosen.
        pay.findViewById(R.id.ll_coupon).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(pay).getNextStartedActivityForResult();
        assertEquals(1001, pick.requestCode);
        assertEquals("0", pick.intent.getStringExtra("currentCouponId"));

        // Robolectric does not launch the picker, so it is built from the recorded intent.
        HotelCouponActivity coupons = Robolectric.buildActivity(HotelCouponActivity.class, pick.intent).setup().get();
        ListView rows = coupons.findViewById(R.id.coupon_container);
        // A ListView creates its rows only during layout, so laidOut runs on every poll until the
        // server's answer has filled one row.
        waitFor(() -> laidOut(rows).getChildCount() == 1);    // only the hotel coupon of the three
        assertEquals("20", text(rows.getChildAt(0), R.id.coupon_num));
        rows.getChildAt(0).performClick();
        coupons.findViewById(R.id.btn_choose_coupon).performClick();
        // Tapping the row and then the choose button finishes the picker with RESULT_OK and the
        // chosen coupon's id.
        assertEquals(Activity.RESULT_OK, shadowOf(coupons).getResultCode());
        assertEquals("C0003", shadowOf(coupons).getResultIntent().getStringExtra("couponUniqueid"));

        // Hands the picker's result to the booking screen as onActivityResult would, together with
        // the original request intent.
        shadowOf(pay).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
        assertEquals("-¥20", text(pay, R.id.tv_coupon_select));
        // The coupon comes off the total: with a price of 418 the total reads "398.00".
        assertEquals((price - 20) + ".00", text(pay, R.id.tv_order_total_price));
        guest(pay, 0).setText("张三");
        submit(pay).findViewById(R.id.tv_confirm).performClick();
        Intent toList = nextStarted(pay);
        // The order is posted with the reduced amount, so the list row shows the price less 20.
        assertEquals("¥" + (price - 20), text(row(orderList(toList), 0), R.id.tv_item_price));

        // The order has spent the coupon and the user has no hotel coupon left, so a fresh picker
        // ends on its blank view.
        HotelCouponActivity again = Robolectric.buildActivity(HotelCouponActivity.class, pick.intent).setup().get();
        waitFor(() -> again.findViewById(R.id.blank).getVisibility() == View.VISIBLE);
    }

    @Test
    public void reopenedCouponListKeepsTheCouponChosenBefore() {
        // Turns the user's first coupon on the test server into a hotel coupon worth 30, so the
        // picker lists two hotel coupons.
        JSONObject other = server.couponsOf(user.getUseruniqueid()).get(0);
        other.put("usageScenary", "hotel");
        other.put("couponNum", "30");
        // Passing C0003 as the current coupon makes the picker preselect it, so confirming without
        // tapping a row returns it with its price of 20.
        Intent pick = new Intent(context, HotelCouponActivity.class).putExtra("currentCouponId", "C0003");
        HotelCouponActivity coupons = Robolectric.buildActivity(HotelCouponActivity.class, pick).setup().get();
        ListView rows = coupons.findViewById(R.id.coupon_container);
        waitFor(() -> laidOut(rows).getChildCount() == 2);
        coupons.findViewById(R.id.btn_choose_coupon).performClick();
        assertEquals("C0003", shadowOf(coupons).getResultIntent().getStringExtra("couponUniqueid"));
        assertEquals(20.0, shadowOf(coupons).getResultIntent().getDoubleExtra("couponPrice", 0), 0);
    }

    @Test
    public void everyGuestNameAndThePhoneAreCheckedBeforePaying() throws Exception {
        PayHotelOrderActivity pay = Robolectric.buildActivity(PayHotelOrderActivity.class, booking("BJ001", "BJ001-R1-A")).setup().get();
        // With no guest name the first check fires and no pay-way dialog opens.
        submit(pay);
        assertEquals("请输入正确的入住人1姓名", ShadowToast.getTextOfLatestToast());

        guest(pay, 0).setText("张三");
        // The plus button adds a guest field for each extra room, so names are checked per room.
        pay.findViewById(R.id.tv_room_plus).performClick();    // a second room asks for a second guest
        assertEquals(2, ((ViewGroup) pay.findViewById(R.id.ll_guest_container)).getChildCount());
        submit(pay);
        assertEquals("请输入正确的入住人2姓名", ShadowToast.getTextOfLatestToast());

        guest(pay, 1).setText("李四");
        ((EditText) pay.findViewById(R.id.et_phone)).setText("");
        // With both names filled and the phone cleared above, the 11-digit phone check is the one
        // that fails.
        submit(pay);
        assertEquals("请输入正确的11位手机号码", ShadowToast.getTextOfLatestToast());
        // None of the three attempts got past the checks, so no dialog was shown at all.
        assertNull(ShadowDialog.getLatestDialog());
    }

    // ------------------------------------------------------------------ hotel orders

    @Test
    public void unpaidOrderIsPaidAgainAtTheCashierAndStaysUnpaid() throws Exception {
        Intent booking = booking("BJ001", "BJ001-R1-A");
        // order posts an unpaid one-room order; its number is what the list must hand to the
        // cashier.
        String no = order(booking, "张三");
        // The controller is kept so the cashier's answer can later be delivered to this same list
        // instance with newIntent.
        ActivityController<HotelOrderActivity> lists = Robolectric.buildActivity(HotelOrderActivity.class, new Intent(context, HotelOrderActivity.class)).setup();
        HotelOrderActivity list = lists.get();
        waitFor(() -> row(list, 0) != null);
        assertEquals("去支付", text(row(list, 0), R.id.tv_btn_main));
        // For an unpaid order the main button reads "去支付" and opens the cashier with the order
        // number.
        row(list, 0).findViewById(R.id.tv_btn_main).performClick();
        Intent toCashier = shadowOf(list).getNextStartedActivity();
        assertEquals(no, toCashier.getStringExtra("orderNo"));

        CashierActivity cashier = Robolectric.buildActivity(CashierActivity.class, toCashier).setup().get();
        // The cashier shows the amount as a double with one decimal, so a price of 418 reads "¥
        // 418.0".
        assertEquals("¥ " + booking.getStringExtra("price") + ".0", text(cashier, R.id.tv_cashier_amount));
        // A countdown that starts in minute 29 means a 30-minute pay window has just begun.
        assertTrue(text(cashier, R.id.tv_countdown).startsWith("支付剩余时间 29:"));
        cashier.findViewById(R.id.rb_alipay).performClick();
        cashier.findViewById(R.id.btn_confirm_pay).performClick();
        Intent back = nextStarted(cashier);    // the real SDK reaches no payment service here
        assertFalse(back.getBooleanExtra("isPaySuccess", true));
        // Masks out the clear-top bit, so other flags on the intent do not affect the check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertTrue(cashier.isFinishing());

        // Delivers the answer to the existing list, as a clear-top start reaches a running
        // instance; the list then shows the order still waiting for payment.
        lists.newIntent(back);
        assertEquals("支付宝支付失败", ShadowToast.getTextOfLatestToast());
        waitFor(() -> "待付款".equals(text(row(list, 0), R.id.tv_item_order_status)));
        assertEquals("去支付", text(row(list, 0), R.id.tv_btn_main));
    }

    @Test
    public void cashierClosesPayingWhenThePayTimeRunsOut() throws Exception {
        String no = order(booking("BJ001", "BJ001-R1-A"), "张三");
        // The new order is the first row; detail opens it and waits until its content shows.
        HotelOrderDetailActivity detail = detail(orderList(new Intent(context, HotelOrderActivity.class)), 0);
        detail.findViewById(R.id.btn_go_pay).performClick();
        Intent toCashier = shadowOf(detail).getNextStartedActivity();
        assertEquals(no, toCashier.getStringExtra("orderNo"));
        CashierActivity cashier = Robolectric.buildActivity(CashierActivity.class, toCashier).setup().get();
        assertTrue(text(cashier, R.id.tv_countdown).startsWith("支付剩余时间 29:"));

        // Advances the main looper's clock past the 30-minute window, running every countdown tick
        // on the way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        assertEquals("支付已超时，订单已取消", text(cashier, R.id.tv_countdown));
        assertFalse(cashier.findViewById(R.id.btn_confirm_pay).isEnabled());
        AlertDialog timeout = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("该订单支付时效已过，系统已自动取消订单，请重新下单。", shadowOf(timeout).getMessage().toString());
        // Confirming the timeout dialog closes the cashier once the posted click work has run.
        timeout.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cashier.isFinishing());
    }

    @Test
    public void unpaidOrderIsCancelledFromTheList() throws Exception {
        String no = order(booking("BJ001", "BJ001-R1-A"), "张三");
        HotelOrderActivity list = orderList(new Intent(context, HotelOrderActivity.class));
        assertEquals("取消订单", text(row(list, 0), R.id.tv_btn_cancel));
        row(list, 0).findViewById(R.id.tv_btn_cancel).performClick();
        // An unpaid order is cancelled at once after a prompt that names its order number.
        confirm("是否确认取消订单 " + no + "？取消后无需支付。");
        waitFor(() -> "已取消".equals(text(row(list, 0), R.id.tv_item_order_status)));
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        // A cancelled row hides its cancel button, and its main button turns to viewing the
        // details.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.tv_btn_cancel).getVisibility());
        assertEquals("查看详情", text(row(list, 0), R.id.tv_btn_main));
    }

    @Test
    public void hotelNameOfAnOrderOpensTheHotelForTheSameStay() throws Exception {
        Intent booking = booking("BJ001", "BJ001-R1-A");
        order(booking, "张三");
        HotelOrderActivity list = orderList(new Intent(context, HotelOrderActivity.class));
        // Tapping the hotel name opens that hotel's detail with the order's stay dates.
        row(list, 0).findViewById(R.id.tv_item_hotel_name).performClick();
        Intent toHotel = shadowOf(list).getNextStartedActivity();
        assertEquals("BJ001", toHotel.getStringExtra("hotelId"));
        HotelDetailActivity hotel = Robolectric.buildActivity(HotelDetailActivity.class, toHotel).setup().get();
        // The detail shows both dates as month and day in the default locale, joined by a spaced
        // dash.
        SimpleDateFormat day = new SimpleDateFormat("MM月dd日", Locale.getDefault());
        assertEquals(day.format(new Date(booking.getLongExtra("checkInMs", 0))) + "  —  " + day.format(new Date(booking.getLongExtra("checkOutMs", 0))),
                text(hotel, R.id.tv_date_range));
    }

    @Test
    public void detailShowsTheOrderAndCancelsIt() throws Exception {
        Intent booking = booking("BJ001", "BJ001-R1-A");
        // Two guests make a two-room order, because order sets roomNum and the amount from the
        // guest count.
        order(booking, "张三", "李四");
        HotelOrderDetailActivity detail = detail(orderList(new Intent(context, HotelOrderActivity.class)), 0);
        assertEquals("张三、李四", text(detail, R.id.tv_detail_guest_name));
        assertEquals("2间 / 1晚", text(detail, R.id.tv_detail_room_count));
        assertEquals("待支付", text(detail, R.id.tv_detail_pay_status));
        assertEquals("限时取消", text(detail, R.id.tv_detail_cancel_policy));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_go_pay).getVisibility());

        detail.findViewById(R.id.btn_cancel_order).performClick();
        // The cancel prompt names the whole amount, so two rooms at 418 read "￥836".
        int amount = 2 * Integer.parseInt(booking.getStringExtra("price"));
        confirm("是否确认取消订单？\n取消后将无需支付￥" + amount + "订单金额。");
        waitFor(() -> "已取消".equals(text(detail, R.id.tv_detail_order_status)));
        assertEquals(View.GONE, detail.findViewById(R.id.btn_go_pay).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_back_list).getVisibility());
    }

    @Test
    public void paidOrdersAreCancelledByTheirHotelsPolicy() throws Exception {
        // Newest first in the list: 收费取消 (type 3), 限时取消 (type 2), 不可取消 (type 1).
        String[] plans = {"BJ001-R2-A", "BJ001-R1-A", "BJ001-R1-B"}, nos = new String[3];
        // Orders are posted from the last plan to the first, so the first plan's order is the
        // newest and lands in row 0 of the newest-first list; each order is then marked paid on
        // the test server.
        for (int i = 2; i >= 0; i--) {
            nos[i] = order(booking("BJ001", plans[i]), "张三");
            assertTrue(server.hotels().paidHotel(nos[i]));
        }
        HotelOrderActivity list = orderList(new Intent(context, HotelOrderActivity.class));
        // Row 2 is the non-cancellable plan; paid orders show as confirmed and paid.
        assertEquals("已确认", text(row(list, 2), R.id.tv_item_order_status));
        assertEquals("已支付", text(row(list, 2), R.id.tv_item_pay_status));

        // Applying to cancel the non-cancellable order only brings a toast, and its row stays
        // confirmed, which the last list check confirms.
        applyCancel(list, 2, nos[2]);
        waitFor(() -> "该订单为不可取消订单".equals(ShadowToast.getTextOfLatestToast()));
        // The limited-time plan is cancelled and refunded at once.
        applyCancel(list, 1, nos[1]);
        waitFor(() -> "已取消".equals(text(row(list, 1), R.id.tv_item_order_status)));
        assertEquals("取消申请提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已退款", text(row(list, 1), R.id.tv_item_pay_status));
        // The paid-cancellation plan is only pending: the order is being cancelled and its refund
        // is in progress.
        applyCancel(list, 0, nos[0]);
        waitFor(() -> "取消中".equals(text(row(list, 0), R.id.tv_item_order_status)));
        assertEquals("退款中", text(row(list, 0), R.id.tv_item_pay_status));
        assertEquals("已确认", text(row(list, 2), R.id.tv_item_order_status));

        HotelOrderDetailActivity refunded = detail(list, 1);
        assertEquals("已取消", text(refunded, R.id.tv_detail_order_status));
        assertEquals("已退款", text(refunded, R.id.tv_detail_pay_status));
        assertEquals(View.VISIBLE, refunded.findViewById(R.id.ll_detail_pay_time).getVisibility());
        // booking is called again only to read the same plan's price; the refund shows it as a
        // double, so 418 reads "¥418.0".
        assertEquals("¥" + Double.parseDouble(booking("BJ001", plans[1]).getStringExtra("price")), text(refunded, R.id.tv_detail_refund_amount));
    }

    // ------------------------------------------------------------------ helpers

    /** The extras HotelDetailActivity.jumpToOrderFill gives for a rate plan, one night DAYS_AHEAD from today. */
    private Intent booking(String hotelId, String ratePlanId) throws Exception {
        // Queries the hotel for a one-night stay DAYS_AHEAD days from today, then walks every
        // room's rate plans; the first plan with the wanted id builds and returns the intent.
        LocalDate in = LocalDate.now().plusDays(DAYS_AHEAD);
        // Map.of is turned into a fastjson object through a JSON string because post takes a
        // JSONObject.
        JSONObject res = post("/hotel/getHotelByHotelID", JSONObject.parseObject(JSON.toJSONString(Map.of(
                "hotelID", hotelId, "checkInDate", in.toString(), "checkOutDate", in.plusDays(1).toString()))));
        JSONObject hotel = res.getJSONObject("data");
        for (Object r : hotel.getJSONObject("roomData").getJSONArray("rooms")) {
            JSONObject room = (JSONObject) r;
            for (Object p : room.getJSONArray("ratePlans")) {
                JSONObject plan = (JSONObject) p;
                if (!plan.getString("ratePlanId").equals(ratePlanId)) continue;
                double raw = plan.getDoubleValue("averagePrice");
                // With price_mode 0 the raw average price is multiplied by price_multiple;
                // otherwise fixed_price is added. Either result is rounded up: a raw 398 plus a
                // fixed 20 gives 418, and a multiple of 1.15 gives ceil(457.7) = 458.
                double shown = res.getIntValue("price_mode") == 0 ? Math.ceil(raw * res.getDoubleValue("price_multiple"))
                        : Math.ceil(raw + res.getDoubleValue("fixed_price"));
                Intent i = new Intent(context, PayHotelOrderActivity.class);
                i.putExtra("hotelId", hotelId);
                i.putExtra("hotelAddress", hotel.getString("address"));
                i.putExtra("hotelName", hotel.getString("hotelName"));
                // Check-in and check-out are sent as local midnight in the system zone, in
                // milliseconds.
                i.putExtra("checkInMs", in.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
                i.putExtra("checkOutMs", in.plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
                i.putExtra("nightCount", 1);
                i.putExtra("roomName", room.getString("roomName"));
                i.putExtra("bedType", room.getString("bedType"));
                i.putExtra("ratePlanId", ratePlanId);
                // The shown price goes as a whole-number string and the raw price as a float
                // string, so 418.0 and 398.0 become "418" and "398.0".
                i.putExtra("price", String.valueOf((int) shown));
                i.putExtra("rawPrice", String.valueOf((float) raw));
                i.putExtra("ratePlanName", plan.getString("ratePlanName"));
                i.putExtra("breakfast", plan.getString("breakfast"));
                i.putExtra("cancelPolicyType", String.valueOf(plan.getJSONObject("cancelRule").getIntValue("type")));
                // Takes the room's first picture, so a room without pictures would throw here.
                i.putExtra("pictureUrl", room.getJSONArray("pictures").getJSONObject(0).getString("path"));
                i.putExtra("cancelRule", plan.getJSONObject("cancelRule").getString("desc"));
                return i;
            }
        }
        // Reached only when no room has the plan, so the test fails naming the missing id.
        throw new AssertionError("no rate plan " + ratePlanId);
    }

    /** An unpaid order made through the backend as PayHotelOrderActivity makes it; one guest a room. */
    private String order(Intent booking, String... guests) throws Exception {
        // Builds the body the booking screen posts: one room per guest, the logged-in user's phone
        // and id, the same night as booking, and an amount of price times rooms, so two guests at
        // 418 send 836.
        JSONObject body = new JSONObject();
        body.put("base_url", Constants.BASE_URL);
        body.put("hotelID", booking.getStringExtra("hotelId"));
        body.put("ratePlanID", booking.getStringExtra("ratePlanId"));
        body.put("roomNum", String.valueOf(guests.length));
        body.put("guestNames", new JSONArray(Arrays.asList((Object[]) guests)));
        body.put("contactMobile", user.getTel());
        LocalDate in = LocalDate.now().plusDays(DAYS_AHEAD);
        body.put("checkInDate", in.toString());
        body.put("checkOutDate", in.plusDays(1).toString());
        body.put("orderAmount", Integer.parseInt(booking.getStringExtra("price")) * guests.length);
        body.put("hotelName", booking.getStringExtra("hotelName"));
        body.put("paytype", "alipay");
        body.put("source", "android");
        body.put("useruniqueid", user.getUseruniqueid());
        JSONObject res = post("/hotel/user/order_born/upload", body);
        // The whole response is the failure message, so an upload not answered with code 200 shows
        // why.
        assertEquals(res.toJSONString(), 200, res.getIntValue("code"));
        // The backend's customer order number is what the list, the prompts and the cashier show.
        return res.getJSONObject("data").getString("customerOrderNo");
    }

    /**
     * Posts JSON synchronously on the test thread through the app's own OkHttp client and parses
     * the response body as a fastjson object.
     */
    private static JSONObject post(String path, JSONObject body) throws Exception {
        OkHttpUtils http = OkHttpUtils.getInstance();
        Request request = new Request.Builder().url(Constants.BASE_URL + path)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toJSONString())).build();
        return JSON.parseObject(http.getOkHttpClient().newCall(request).execute().body().string());
    }

    /**
     * Clicks the booking button as a user who waited out its 1.5 s guard against double taps (the
     * guard keeps the last tap in a static field, by the real clock), and returns the pay-way dialog
     * if one opened.
     */
    private static PayWayDialog submit(PayHotelOrderActivity pay) throws Exception {
        // The guard field is static, so it is set with a null target; a value of 0 makes the last
        // tap look long past.
        Field last = PayHotelOrderActivity.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
        pay.findViewById(R.id.btn_submit_order).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null when the click stopped at a check and opened no pay-way dialog, or when the
        // latest dialog is of another kind.
        return dialog instanceof PayWayDialog ? (PayWayDialog) dialog : null;
    }

    private static EditText guest(PayHotelOrderActivity pay, int index) {
        ViewGroup guests = pay.findViewById(R.id.ll_guest_container);
        // Each guest row holds a group whose second child is the name field; the path follows that
        // layout exactly.
        return (EditText) ((ViewGroup) ((ViewGroup) guests.getChildAt(index)).getChildAt(0)).getChildAt(1);
    }

    private static Intent nextStarted(Activity activity) {
        // Peeking leaves the intent in place while polling; the get then consumes it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private HotelOrderActivity orderList(Intent intent) {
        return orderList(intent, true);
    }

    private HotelOrderActivity orderList(Intent intent, boolean hasOrders) {
        HotelOrderActivity list = Robolectric.buildActivity(HotelOrderActivity.class, intent).setup().get();
        // With no orders there is no row to wait for, so hasOrders false skips the wait.
        if (hasOrders) waitFor(() -> row(list, 0) != null);
        return list;
    }

    /** A row of the order list as laid out now. */
    private static View row(HotelOrderActivity list, int index) {
        RecyclerView rows = list.findViewById(R.id.rv_order_list);
        // The list is laid out at 1080 by 1920 first, so only rows that fit that height exist, and
        // a higher index gives null.
        return laidOut(rows).getChildAt(index);
    }

    /** Opens an order's detail as a tap on its row does, once its data has loaded. */
    private static HotelOrderDetailActivity detail(HotelOrderActivity list, int index) {
        row(list, index).performClick();
        Intent toDetail = shadowOf(list).getNextStartedActivity();
        HotelOrderDetailActivity detail = Robolectric.buildActivity(HotelOrderDetailActivity.class, toDetail).setup().get();
        waitFor(() -> detail.findViewById(R.id.sv_content).getVisibility() == View.VISIBLE);
        return detail;
    }

    private static void applyCancel(HotelOrderActivity list, int index, String no) {
        // Paid orders offer "申请取消" rather than the unpaid "取消订单"; the prompt names the order and
        // says the hotel's policy decides.
        View row = row(list, index);
        assertEquals("申请取消", text(row, R.id.tv_btn_cancel));
        row.findViewById(R.id.tv_btn_cancel).performClick();
        confirm("是否申请取消订单 " + no + "？\n具体将按酒店取消政策核损。");
    }

    private static void confirm(String message) {
        // Acts on the latest alert dialog, so it must follow the click that opened the prompt; the
        // message must match exactly.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(prompt).getMessage().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static <V extends View> V laidOut(V view) {
        // Measures exactly and lays out in a fixed phone-sized box so lists create their rows,
        // then returns the same view for chaining.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view;
    }

    /**
     * The three overloads cover activities, views and dialogs, which share no common findViewById
     * type; each casts the found view to TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
