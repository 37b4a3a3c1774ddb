/*
 * These Robolectric tests cover the order list as HistoryOrderActivity and MainActivity's order
 * tab show it, along with its row buttons, refunds, cancellations, deletion, payment and the
 * comment screen. book() places orders straight on the server through OkHttpUtils, and the base
 * class's server marks them paid or parked. The screens are then opened, and row() finds rows by
 * lot name by polling until a row passes a check. Dialogs are found by their text among those
 * showing. lastHistory and lastMain keep the latest screens so a test can pause and resume them to
 * reload, or destroy them. The static tap guards are reset before each test so that first taps
 * count.
 */
package com.wellevel.ytk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.wellevel.ytk.fragment.OrderFragment;
import com.wellevel.ytk.util.AESUtils;
import com.wellevel.ytk.util.CommentReviewStateUtil;
import com.wellevel.ytk.util.Constants;
import com.wellevel.ytk.util.OkHttpUtils;
import com.wellevel.ytk.util.SharedPreUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

import per.wsj.library.AndRatingBar;

/**
 * The order list (tab and screen), its row actions, and comments and remarks. The screen
 * is tall so that the list lays out every row.
 */
@Config(qualifiers = "w360dp-h4000dp")
public class OrdersTest extends AppTestBase {
    /**
     * uid under which book() places orders and serverOrders() reads them; server lookups such as
     * couponsOf and userByUid use it too.
     */
    private static final String DEMO = "d6f1c2a4b8e94e0f9a3b5c7d1e2f4a60";
    /**
     * Milliseconds in a day, 86,400,000. book() scales it by fractional days, so -0.25 gives a
     * time six hours before now.
     */
    private static final long DAY = 24L * 3600 * 1000;
    // seeded orders of the demo user: prepaid, out of the park with a refund due
    private static final String T3 = "首都机场T3停车场", T3_ORDER = "P2026010100001";
    // and one out of the park with an overstay fee to pay
    private static final String ANXIN = "首都机场安心泊车场", ANXIN_ORDER = "P2026010100002";
    // deposit lots (20 down) and a prepaid one (whole price down)
    private static final String DX_NORTH = "YT0003023757", DX_NORTH_NAME = "大兴机场北停车场";
    /**
     * Lot numbers paired with the names the list shows. In these tests PD is booked but left
     * unpaid, and HQ_T2 is booked with serve equal to total.
     */
    private static final String DX_EASY = "YT0004031676", DX_EASY_NAME = "大兴机场便捷停车场";
    private static final String PD = "YT0007055433", PD_NAME = "浦东机场悦停停车场";
    private static final String HQ_T2 = "YT0005039595", HQ_T2_NAME = "虹桥机场T2停车场";

    /** A freshly started app has no tap behind it: the 1.5 s double-tap guards start at 0. */
    @Before
    public void clearTapGuards() throws Exception {
        // Each class keeps lastClickTime as a static long, which is why null is passed as the
        // target; a non-static field would make setLong throw. Tests also call this partway
        // through to let a second tap land within 1.5 s of the first.
        for (Class<?> c : new Class<?>[]{HistoryOrderActivity.class, OrderFragment.class, CommentActivity.class}) {
            Field f = c.getDeclaredField("lastClickTime");
            f.setAccessible(true);
            f.setLong(null, 0);
        }
    }

    // ------------------------------------------------------------------ helpers

    private static String post(String path, String... params) throws Exception {
        OkHttpUtils http = OkHttpUtils.getInstance();
        // params are read as key and value pairs, so an odd count throws
        // ArrayIndexOutOfBoundsException at the last key.
        for (int i = 0; i < params.length; i += 2) http.addParam(params[i], params[i + 1]);
        http.setUrl(Constants.BASE_URL + path);
        // execute() runs the call on the test thread and reads the whole body, so the server has
        // handled the post by the time this returns.
        return http.getOkHttpClient().newCall(http.createPOSTMethod3()).execute().body().string();
    }

    /** Books an outdoor stay by Alipay as PayActivity sends it; the order stays unpaid. Returns its id. */
    private String book(String parkNumber, double parkAtDays, double takeAtDays, int total, int serve) throws Exception {
        // Times are offsets from now. For example, book(DX_NORTH, 2, 4, ...) asks to park in two
        // days and take the car in four, a two-day stay.
        long now = System.currentTimeMillis();
        // total and serve are encrypted with AESUtils before sending, while balancePrice goes as a
        // plain 0.
        String answer = post("/user/order_born/upload", "appid", "YOUR_WECHAT_APP_ID", "area", "室外", "paytype", "alipay",
                "useruniqueid", DEMO, "parkNumber", parkNumber, "totalPrice", AESUtils.encrypt(String.valueOf(total)),
                "servePrice", AESUtils.encrypt(String.valueOf(serve)), "balancePrice", "0", "carNumber", "京A12345",
                "source", "android", "isDaibo", "0", "peopleNum", "1", "hasUpdated", "1", "miniProgramFlag", "1",
                "ParkTimeStamp", String.valueOf(now + (long) (parkAtDays * DAY)),
                "TakeTimeStamp", String.valueOf(now + (long) (takeAtDays * DAY)),
                "base_url", Constants.BASE_URL, "hasAlipayUpdated", "1", "remark", "");
        // The raw answer is used as the failure message, so a rejected booking shows the server's
        // reply.
        assertTrue(answer, JSONObject.parseObject(answer).containsKey("orderInfo"));
        // The id is read back as the first listed order, which relies on the list being newest
        // first.
        return serverOrders().getJSONObject(0).getString("orderid");
    }

    /** A paid stay at a deposit lot (20 down of 65), booked in two days. */
    private String paidBooking(String parkNumber) throws Exception {
        // A total of 65 with 20 served makes the deposit case, and server.paid must report
        // success.
        String id = book(parkNumber, 2, 4, 65, 20);
        assertTrue(server.paid(id));
        return id;
    }

    /** The user's orders as the list asks for them, newest first. */
    private JSONArray serverOrders() throws Exception {
        OkHttpUtils http = OkHttpUtils.getInstance();
        http.setUrl(Constants.BASE_URL + "/getNoDeletedOrderList/" + DEMO);
        String body = http.getOkHttpClient().newCall(http.createGET()).execute().body().string();
        return JSONObject.parseObject(body).getJSONArray("parkOrders");
    }

    /**
     * Linear search over the list of orders that are not deleted. A null result means the order is
     * absent from it, which the delete test relies on.
     */
    private JSONObject serverOrder(String orderid) throws Exception {
        for (Object o : serverOrders()) {
            if (((JSONObject) o).getString("orderid").equals(orderid)) return (JSONObject) o;
        }
        return null;
    }

    /** The screen once both list loads its start makes have answered: a late one would replace a newer list. */
    private ActivityController<HistoryOrderActivity> history(Intent intent) {
        // settle() runs before the controller is returned, so a late list cannot replace rows that
        // a test has already found.
        ActivityController<HistoryOrderActivity> screen = Robolectric.buildActivity(HistoryOrderActivity.class, intent).setup();
        settle();
        return screen;
    }

    private ListView historyList() throws Exception {
        // Logs in before opening the screen, and keeps the controller in lastHistory for a later
        // pause, resume or destroy.
        logIn("13800138000", "123456");
        lastHistory = history(new Intent(context, HistoryOrderActivity.class));
        return lastHistory.get().findViewById(R.id.rv_order);
    }

    private ActivityController<HistoryOrderActivity> lastHistory;

    /** The row of the lot's order as the list shows it, once it passes the check (each answer rebuilds the list). */
    private static View row(ListView list, String parkName, Predicate<View> check) {
        // A one-slot array holds the match because the lambda can only capture effectively final
        // locals.
        View[] found = new View[1];
        waitFor(() -> {
            // Cleared on every poll because each answer rebuilds the rows; when several children
            // match, the last one wins.
            found[0] = null;
            // Only laid-out children are searched, which is why the class config makes the screen
            // 4000 dp tall.
            for (int i = 0; i < list.getChildCount(); i++) {
                View v = list.getChildAt(i);
                TextView name = v.findViewById(R.id.o_park_name);
                // contentEquals compares the characters of the CharSequence, so any styling on the
                // text does not matter.
                if (name != null && parkName.contentEquals(name.getText()) && check.test(v)) found[0] = v;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static View row(ListView list, String parkName) {
        return row(list, parkName, v -> true);
    }

    /**
     * Throws NullPointerException when the row has no view with that id.
     */
    private static boolean shows(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static boolean contains(View v, String text) {
        // Searches the view tree depth first for a TextView whose text contains the fragment.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (contains(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    private static Dialog showingDialog(String text) {
        // Returns the first showing dialog, in the order shown, whose window holds the text.
        // Dismissed dialogs are skipped, so text reused later does not match an old dialog.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && contains(d.getWindow().getDecorView(), text)) return d;
        }
        return null;
    }

    private static Dialog dialog(String text) {
        // Polls until such a dialog shows, then looks it up once more to return it.
        waitFor(() -> showingDialog(text) != null);
        return showingDialog(text);
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** The started app once its auto-login has answered (it clears and re-saves the stored user). */
    private MainActivity startMain() {
        // Kept in lastMain so that tests can pause, resume or destroy the app.
        lastMain = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = lastMain.get();
        waitFor(() -> main.getSupportFragmentManager().getFragments().size() > 0);
        settle();
        return main;
    }

    private ActivityController<MainActivity> lastMain;

    /** The list of the order tab, once the tab is shown. */
    private static ListView orderTab(MainActivity main) {
        // The tab is clicked first, then the helper waits for a visible OrderFragment before
        // taking the first one found.
        main.findViewById(R.id.rb_order).performClick();
        waitFor(() -> main.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof OrderFragment && f.isVisible()));
        OrderFragment tab = (OrderFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof OrderFragment).findFirst().get();
        return tab.getView().findViewById(R.id.rv_order);
    }

    /** What threads threw and did not catch while the steps ran: on a device, each one is a crash of the app. */
    private static List<Throwable> uncaught(Runnable steps) throws Exception {
        // CopyOnWriteArrayList is used because the handler runs on the throwing threads while the
        // test thread reads the list.
        List<Throwable> thrown = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Only the default handler is replaced, so a thread with its own handler would not be
        // reported here.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> thrown.add(e));
        try {
            steps.run();
            Thread.sleep(200); // an OkHttp thread throws just after its call is counted finished
        } finally {
            // Restored in finally so that a failing step cannot leave the collector in place for
            // later tests.
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        return thrown;
    }

    // ------------------------------------------------------------------ the list in both places

    @Test
    public void orderTabAsksAGuestToLogInFirst() {
        // There is no logIn, so the tab click must raise the prompt and leave the home tab
        // checked.
        MainActivity main = startMain();
        main.findViewById(R.id.rb_order).performClick();
        Dialog prompt = dialog("请先登录/注册再操作。");
        assertTrue(((RadioButton) main.findViewById(R.id.rb_home)).isChecked());
        prompt.findViewById(R.id.dialog_ok).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void orderTabListsTheUsersOrders() throws Exception {
        logIn("13800138000", "123456");
        ListView list = orderTab(startMain());
        // The refund row shows the car number and the 90 paid under its paid-amount title.
        View refund = row(list, T3);
        assertEquals("京A12345", ((TextView) refund.findViewById(R.id.o_car_id)).getText().toString());
        assertEquals("¥90", ((TextView) refund.findViewById(R.id.orderdisplay_order_money)).getText().toString());
        assertEquals("已付金额", ((TextView) refund.findViewById(R.id.orderdisplay_order_money_title)).getText().toString());
        assertTrue(shows(row(list, ANXIN), R.id.wait_pay));
        // Only the two seeded orders exist for this user.
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void orderScreenAfterPayingConfirmsTheBookingThenOffersTheHotelCoupon() throws Exception {
        logIn("13800138000", "123456");
        server.couponsOf(DEMO).forEach(c -> c.put("used", true)); // the hotel coupon the user had is spent
        server.paid(book(DX_NORTH, 2, 4, 65, 20));
        // The success, parkName and parkTel extras open the screen as it appears right after
        // paying; the booked dialog's text is built from the last two.
        Intent paidIntent = new Intent(context, HistoryOrderActivity.class)
                .putExtra("success", "yes").putExtra("parkName", DX_NORTH_NAME).putExtra("parkTel", "010-60981234");
        ListView list = history(paidIntent).get().findViewById(R.id.rv_order);
        assertTrue(shows(row(list, DX_NORTH_NAME), R.id.btn_weiyue));
        Dialog booked = dialog("您已预订" + DX_NORTH_NAME + ",可在我的订单一键导航前往,车场电话010-60981234");
        booked.findViewById(R.id.dialog_ok).performClick();
        // Advances the main looper's clock by half a second, so work posted with a delay after the
        // dialog closes gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && d.findViewById(R.id.iv_coupon_tip) != null && d.findViewById(R.id.iv_coupon_tip).getVisibility() == View.VISIBLE));
        // After the offer, the server's popupHotelCoupon flag for the user reads "0".
        assertEquals("0", server.userByUid(DEMO).getString("popupHotelCoupon"));
    }

    @Test
    public void orderTabAnsweredAfterTheAppClosedIsDropped() throws Exception {
        logIn("13800138000", "123456");
        MainActivity main = startMain();
        assertEquals(List.of(), uncaught(() -> {
            // The tab click, the looper run and the teardown all happen while this thread holds
            // the server's lock, so the activity is destroyed before the lock is released. The
            // assertion is that no thread threw uncaught during this or during settle().
            synchronized (server) {
                main.findViewById(R.id.rb_order).performClick();
                // Runs the main looper's pending tasks before the teardown.
                shadowOf(Looper.getMainLooper()).idle();
                lastMain.pause().stop().destroy();
            }
            settle();
        }));
    }

    @Test
    public void listShowsTheStoredOrdersWhenTheServerCannotBeReached() throws Exception {
        // The list is first loaded once online, and then that screen is destroyed.
        row(historyList(), ANXIN);
        lastHistory.pause().stop().destroy();
        // Every base URL constant is pointed at port 1 on the loopback address, so the new
        // screen's requests cannot reach the server.
        Constants.BASE_URL1 = "http://127.0.0.1:1/mobile";
        Constants.REPLACE_URL = Constants.BASE_URL1;
        Constants.BASE_URL = Constants.BASE_URL1;
        ListView offline = history(new Intent(context, HistoryOrderActivity.class)).get().findViewById(R.id.rv_order);
        // The rows and their buttons still show, so this list comes from what the app kept from
        // the first load.
        assertTrue(shows(row(offline, ANXIN), R.id.wait_pay));
        assertTrue(shows(row(offline, T3), R.id.refund));
    }

    @Test
    public void listWhoseOrdersAreAllGoneShowsNoRows() throws Exception {
        ListView history = historyList();
        ListView tab = orderTab(startMain());
        row(history, T3);
        row(tab, T3);
        // Both seeded orders are flagged deleted on the server only after both lists have shown
        // T3.
        server.order(T3_ORDER).put("deleted", "1");
        server.order(ANXIN_ORDER).put("deleted", "1");
        // Pausing and resuming makes each screen load its list again, and settle() lets those
        // loads answer.
        lastHistory.pause().resume();
        lastMain.pause().resume();
        settle();
        // The adapters remain but hold no rows.
        assertEquals(0, history.getAdapter().getCount());
        assertEquals(0, tab.getAdapter().getCount());
    }

    @Test
    public void orderScreenSurvivesAnErrorPageForItsList() throws Exception {
        logIn("13800138000", "123456");
        // Only BASE_URL1 and BASE_URL change. The screen must get through the error answer without
        // any thread throwing uncaught.
        Constants.BASE_URL1 = "http://127.0.0.1:" + server.port() + "/mobile/gone"; // answers 404
        Constants.BASE_URL = Constants.BASE_URL1;
        assertEquals(List.of(), uncaught(() -> history(new Intent(context, HistoryOrderActivity.class))));
    }

    @Test
    public void rowsShowTheButtonsOfTheirState() throws Exception {
        paidBooking(DX_NORTH);
        // carIn marks the DX_EASY order's car as in the lot and must report success.
        assertTrue(server.carIn(paidBooking(DX_EASY)));
        // This PD booking is never paid, so it gives the unpaid row.
        book(PD, 2, 4, 65, 20);
        ListView list = historyList();

        // A paid booking before entry offers route, remark, cancel and contact, but no exit code,
        // parked-car button, delete or pay.
        View booked = row(list, DX_NORTH_NAME);
        for (int id : new int[]{R.id.luxian, R.id.btn_updateRemark, R.id.btn_weiyue, R.id.btn_connact}) assertTrue(shows(booked, id));
        for (int id : new int[]{R.id.zxing, R.id.btn_yjc, R.id.btn_del, R.id.btn_pay}) assertFalse(shows(booked, id));

        // Once the car is in, the exit code and route stay, and cancelling is no longer offered.
        View parked = row(list, DX_EASY_NAME);
        for (int id : new int[]{R.id.zxing, R.id.btn_yjc, R.id.luxian, R.id.btn_connact}) assertTrue(shows(parked, id));
        assertFalse(shows(parked, R.id.btn_weiyue));

        // An unpaid order offers only delete and pay among these buttons.
        View unpaid = row(list, PD_NAME);
        assertTrue(shows(unpaid, R.id.btn_del) && shows(unpaid, R.id.btn_pay));
        assertFalse(shows(unpaid, R.id.luxian) || shows(unpaid, R.id.btn_weiyue));

        View refundDue = row(list, T3);
        assertTrue(shows(refundDue, R.id.refund) && shows(refundDue, R.id.btn_comment));
        for (int id : new int[]{R.id.luxian, R.id.btn_weiyue, R.id.btn_del, R.id.btn_pay, R.id.wait_pay}) assertFalse(shows(refundDue, id));

        // An overstay row shows the fee button, the amount due and the real entry, but no refund
        // or route.
        View overstay = row(list, ANXIN);
        assertTrue(shows(overstay, R.id.wait_pay) && shows(overstay, R.id.have_wait_pay) && shows(overstay, R.id.real_in));
        assertFalse(shows(overstay, R.id.refund) || shows(overstay, R.id.luxian));

        // the overstay notice shows once for the list, not again at each redraw
        dialog("您已超停, 需支付超停费用");
        // The showing dialogs are counted before and after every row is rebuilt, which checks that
        // getView does not raise the notice again.
        long shown = ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count();
        for (int i = 0; i < list.getAdapter().getCount(); i++) list.getAdapter().getView(i, null, list);
        assertEquals(shown, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
    }

    // ------------------------------------------------------------------ row actions

    @Test
    public void exitQrCodeCarriesTheOrderId() throws Exception {
        String id = paidBooking(DX_EASY);
        // carIn's result is not checked here, unlike in rowsShowTheButtonsOfTheirState.
        server.carIn(id);
        ListView list = historyList();
        row(list, DX_EASY_NAME).findViewById(R.id.tv_zxing).performClick();
        Dialog qr = dialog("订单编号:" + id);
        // The drawable must be a BitmapDrawable holding a bitmap 700 pixels wide.
        Bitmap code = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap();
        assertEquals(700, code.getWidth());
        // getPixels copies ARGB ints row by row with a stride of 700, the layout that
        // RGBLuminanceSource reads.
        int[] pixels = new int[700 * 700];
        code.getPixels(pixels, 0, 700, 0, 0, 700, 700);
        // PURE_BARCODE tells the reader that the image holds only the code, so it does not search
        // for one.
        String content = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(700, 700, pixels))),
                Map.of(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        // The content must be the order id, a pipe, then exactly 13 digits.
        assertTrue(content, content.matches(id + "\\|\\d{13}"));
    }

    @Test
    public void navigationOpensTheChosenMapApp() throws Exception {
        paidBooking(DX_NORTH);
        ListView list = historyList();
        row(list, DX_NORTH_NAME).findViewById(R.id.luxian).performClick();
        // The map chooser is a PopupWindow, found as the application's latest one.
        PopupWindow maps = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(maps.isShowing());
        maps.getContentView().findViewById(R.id.map_toast_gaodebt).performClick();
        Intent nav = shadowOf(lastHistory.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, nav.getAction());
        assertEquals("com.autonavi.minimap", nav.getPackage());
        // The launch data must carry the lot's destination latitude and longitude.
        assertTrue(nav.getDataString(), nav.getDataString().contains("dlat=39.5298&dlon=116.4005"));
        // Choosing a map app also closes the chooser.
        assertFalse(maps.isShowing());
    }

    @Test
    public void callingTheLotDialsItsNumber() throws Exception {
        paidBooking(DX_NORTH);
        ListView list = historyList();
        row(list, DX_NORTH_NAME).findViewById(R.id.btn_connact).performClick();
        Dialog sheet = dialog("车场电话:  010-60981234");
        // Only one number is offered here: tel_2 is hidden and tel_1 dials.
        assertEquals(View.GONE, sheet.findViewById(R.id.tel_2).getVisibility());
        sheet.findViewById(R.id.tel_1).performClick();
        Intent dial = shadowOf(lastHistory.get()).getNextStartedActivity();
        // ACTION_DIAL opens the dialer with the number filled in, without placing the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010-60981234", dial.getDataString());
    }

    // ------------------------------------------------------------------ cancel, refund, default-cancel, delete

    @Test
    public void unpaidOrderIsCancelled() throws Exception {
        String id = book(PD, 2, 4, 65, 20);
        ListView list = historyList();
        // On an unpaid row, btn_del is labelled as the cancel button.
        Button cancel = row(list, PD_NAME).findViewById(R.id.btn_del);
        assertEquals("取消订单", cancel.getText().toString());
        cancel.performClick();
        ((androidx.appcompat.app.AlertDialog) dialog("确定取消订单吗？")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the rebuilt row that shows the cancelled state.
        View cancelled = row(list, PD_NAME, r -> shows(r, R.id.btn_cancelled));
        assertFalse(shows(cancelled, R.id.btn_del) || shows(cancelled, R.id.btn_pay));
        // The server must record the order as CANCELLED.
        assertEquals("CANCELLED", serverOrder(id).getString("orderState"));
    }

    @Test
    public void refundOfThePrepaidRestIsAppliedFor() throws Exception {
        ListView list = historyList();
        row(list, T3).findViewById(R.id.refund).performClick();
        Dialog detail = dialog("退款明细");
        // The dialog's message must include the refund figure of 25.
        assertTrue(text(detail, R.id.dialog_msg).contains("退款费用:25元"));
        assertEquals("确认申请", text(detail, R.id.dialog_ok));
        detail.findViewById(R.id.dialog_ok).performClick();
        // Waits for the row to switch to the greyed refund label that stands in for the refund
        // button.
        View applied = row(list, T3, r -> shows(r, R.id.refund_gray));
        assertEquals("退款审核中", ((TextView) applied.findViewById(R.id.refund_gray)).getText().toString());
        assertFalse(shows(applied, R.id.refund));
        // The server order's refund_state must read "1".
        assertEquals("1", serverOrder(T3_ORDER).getString("refund_state"));
    }

    @Test
    public void refundDetailsShowADecimalRest() throws Exception {
        // With realTotalPrice set to 12.5, the refund shown is 77.5, which matches the 90 paid
        // minus 12.5; the default 25 likewise matches 90 − 65.
        server.order(T3_ORDER).put("realTotalPrice", "12.5");
        row(historyList(), T3).findViewById(R.id.refund).performClick();
        assertTrue(text(dialog("退款明细"), R.id.dialog_msg).contains("退款费用:77.5元"));
        // Dismissed so that the next lookup by the same text finds the tab's dialog and not this
        // one.
        dialog("退款明细").dismiss();
        // The order tab must compute the same decimal refund as HistoryOrderActivity.
        row(orderTab(startMain()), T3).findViewById(R.id.refund).performClick();
        assertTrue(text(dialog("退款明细"), R.id.dialog_msg).contains("退款费用:77.5元"));
    }

    @Test
    public void cancellingADepositBookingBeforeEntryMovesTheDepositToTheBalance() throws Exception {
        String id = paidBooking(DX_NORTH);
        ListView list = historyList();
        row(list, DX_NORTH_NAME).findViewById(R.id.btn_weiyue).performClick();
        // The confirm dialog's text must mention that the deposit goes back to the balance.
        Dialog confirm = dialog("取消后定金退至余额");
        confirm.findViewById(R.id.dialog_ok).performClick();
        row(list, DX_NORTH_NAME, r -> shows(r, R.id.btn_cancelled));
        // A stored balance of 120 equals 100 plus the 20 deposit; 100 is the balance MyPageTest
        // expects after logIn.
        waitFor(() -> "120".equals(SharedPreUtil.getUserInfo(context).getMoney()));
        // The server must record the order as WEIYUE_CANCELLED.
        assertEquals("WEIYUE_CANCELLED", serverOrder(id).getString("orderState"));
    }

    @Test
    public void cancellingAPrepaidBookingBeforeEntryWaivesThePenalty() throws Exception {
        // Serving 65 of 65 makes this a prepaid booking.
        String id = book(HQ_T2, 2, 4, 65, 65);
        server.paid(id);
        ListView list = historyList();
        row(list, HQ_T2_NAME).findViewById(R.id.btn_weiyue).performClick();
        dialog("此次违约金减免至0").findViewById(R.id.dialog_ok).performClick();
        row(list, HQ_T2_NAME, r -> shows(r, R.id.btn_cancelled));
        // A reload is needed before the row shows the refund-under-review label.
        lastHistory.pause().resume();
        View refunding = row(list, HQ_T2_NAME, r -> shows(r, R.id.refund_gray_down));
        assertEquals("退款审核中", ((TextView) refunding.findViewById(R.id.refund_gray_down)).getText().toString());
        // The penalty is waived, so all 65 is refunded.
        assertEquals("65", serverOrder(id).getString("refundPrice"));
    }

    @Test
    public void afterTheEntryTimeADepositIsKeptAndAPrepaidStayPaysOneDay() throws Exception {
        // Entry was six hours ago (-0.25 days), and the take time is 42 hours ahead (1.75 days).
        String deposit = book(DX_NORTH, -0.25, 1.75, 65, 20);
        server.paid(deposit);
        String prepaid = book(HQ_T2, -0.25, 1.75, 65, 65);
        server.paid(prepaid);
        ListView list = historyList();

        row(list, DX_NORTH_NAME).findViewById(R.id.btn_weiyue).performClick();
        Dialog refused = dialog("无法取消，请按照收费表支付尾款");
        // The refusal offers only the OK button.
        assertEquals(View.GONE, refused.findViewById(R.id.dialog_cancel).getVisibility());
        refused.findViewById(R.id.dialog_ok).performClick();

        // HistoryOrderActivity's guard would otherwise ignore the second cancel tap that follows
        // within 1.5 s.
        clearTapGuards();
        row(list, HQ_T2_NAME).findViewById(R.id.btn_weiyue).performClick();
        dialog("需支付一天停车费作为违约金").findViewById(R.id.dialog_ok).performClick();
        row(list, HQ_T2_NAME, r -> shows(r, R.id.btn_cancelled));
        // 30 of the 65 is refunded, so the one-day charge here works out to 35.
        assertEquals("30", serverOrder(prepaid).getString("refundPrice"));
        // The deposit order that was refused stays in the SUCCESS state.
        assertEquals("SUCCESS", serverOrder(deposit).getString("orderState"));
    }

    @Test
    public void longPressDeletesAnEndedOrderButNotOneWithARefundDue() throws Exception {
        String id = book(PD, 2, 4, 65, 20);
        // The direct /deleteOrder call must answer "success"; the PD row still appears in the list
        // afterwards as the ended order.
        assertEquals("success", post("/deleteOrder", "useruniqueid", DEMO, "orderid", id));
        ListView list = historyList();

        row(list, T3).performLongClick();
        // Runs posted work before checking that no delete prompt appeared for the order with a
        // refund due.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(showingDialog("确定删除订单？"));

        row(list, PD_NAME).performLongClick();
        dialog("确定删除订单？").findViewById(R.id.dialog_ok).performClick();
        toast("删除订单成功");
        // The list drops back to the two seeded orders.
        waitFor(() -> list.getAdapter().getCount() == 2);
        // The deleted order is gone from the server's list of orders that are not deleted.
        assertNull(serverOrder(id));
    }

    // ------------------------------------------------------------------ pay again, overstay fee

    @Test
    public void payingAgainHandsTheStoredOrderToAlipayAndEndsUnpaid() throws Exception {
        String id = book(PD, 2, 4, 65, 20);
        ListView list = historyList();
        row(list, PD_NAME).findViewById(R.id.btn_pay).performClick();
        // Payment fails in the test run, and the toast says so.
        toast("支付出错，以支付宝或微信账单为准");
        // The order stays NOTPAY on the server.
        assertEquals("NOTPAY", serverOrder(id).getString("orderState"));
    }

    @Test
    public void overstayFeeIsPaidOnThePayScreen() throws Exception {
        ListView list = historyList();
        row(list, ANXIN).findViewById(R.id.wait_pay).performClick();
        Dialog fee = dialog("超停费用明细");
        // The message must give an overstay fee of 25.
        assertTrue(text(fee, R.id.dialog_msg).contains("需在线支付超停费用:25元"));
        fee.findViewById(R.id.dialog_ok).performClick();
        Intent payIntent = shadowOf(lastHistory.get()).getNextStartedActivity();
        assertEquals(PayActivity1.class.getName(), payIntent.getComponent().getClassName());
        // The pay screen receives the overstay order's id.
        assertEquals(ANXIN_ORDER, payIntent.getStringExtra("orderid"));

        PayActivity1 pay = Robolectric.buildActivity(PayActivity1.class, payIntent).setup().get();
        View buy = pay.findViewById(R.id.ding_buy);
        buy.performClick();
        toast("支付出错，以支付宝或微信账单为准");
        // The buy button comes back enabled after the failed payment.
        waitFor(buy::isEnabled);
        // The server still has no tail payment time for the order.
        assertEquals("0", serverOrder(ANXIN_ORDER).getString("tail_price_payedTime"));

        // Once the server marks the order paid, a reload must drop the fee button from its row.
        assertTrue(server.paid(ANXIN_ORDER));
        lastHistory.pause().resume();
        row(list, ANXIN, r -> !shows(r, R.id.wait_pay));
    }

    // ------------------------------------------------------------------ remark and comments

    @Test
    public void remarkIsEditedOnTheCommentScreen() throws Exception {
        // The remark button opens CommentActivity in mode "1" with the order id.
        String id = paidBooking(DX_NORTH);
        ListView list = historyList();
        row(list, DX_NORTH_NAME).findViewById(R.id.btn_updateRemark).performClick();
        Intent edit = shadowOf(lastHistory.get()).getNextStartedActivity();
        assertEquals("1", edit.getStringExtra("remark"));
        assertEquals(id, edit.getStringExtra("orderId"));

        CommentActivity screen = Robolectric.buildActivity(CommentActivity.class, edit).setup().get();
        assertEquals("修改备注", ((TextView) screen.findViewById(R.id.tv_head_title)).getText().toString());
        // The rating block is hidden when only editing a remark.
        assertEquals(View.GONE, screen.findViewById(R.id.ll_pingfen).getVisibility());
        ((EditText) screen.findViewById(R.id.comment_content)).setText("靠近出口/B区");
        screen.findViewById(R.id.submit).performClick();
        toast("提交成功");
        assertTrue(screen.isFinishing());

        lastHistory.pause().resume();
        // After a reload, the row shows the remark that was just saved.
        row(list, DX_NORTH_NAME, r -> "靠近出口/B区".contentEquals(((TextView) r.findViewById(R.id.tv_remark)).getText()));

        row(list, DX_NORTH_NAME).findViewById(R.id.btn_updateRemark).performClick();
        CommentActivity again = Robolectric.buildActivity(CommentActivity.class, shadowOf(lastHistory.get()).getNextStartedActivity()).setup().get();
        // The counter reads 7/10 because the saved remark 靠近出口/B区 is 7 characters long.
        assertEquals("7/10", ((TextView) again.findViewById(R.id.text)).getText().toString());
        ((EditText) again.findViewById(R.id.comment_content)).setText("B区?近出口");
        Thread.sleep(1600);    // the submit ignores a tap within 1.5 s of the last one
        again.findViewById(R.id.submit).performClick();
        waitFor(again::isFinishing);
        lastHistory.pause().resume();
        // The second remark replaces the first in the row.
        row(list, DX_NORTH_NAME, r -> "B区?近出口".contentEquals(((TextView) r.findViewById(R.id.tv_remark)).getText()));
    }

    /** The comment screen as a finished order's 评价 button opens it. */
    private Intent newComment() {
        // The extras match what the list's comment button sends: mode "2" for the T3 order.
        return new Intent(context, CommentActivity.class)
                .putExtra("parkNumber", "YT0001007919").putExtra("orderId", T3_ORDER).putExtra("remark", "2");
    }

    /** Rates and writes a new comment, submits it, and returns the screen once it has closed. */
    private CommentActivity comment(Intent intent, float stars, String text) {
        // setup() brings the screen to resume. The rating and text are then set, and the helper
        // waits until submitting closes the screen.
        CommentActivity screen = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        ((AndRatingBar) screen.findViewById(R.id.andRatingBar)).setRating(stars);
        ((EditText) screen.findViewById(R.id.comment_content)).setText(text);
        screen.findViewById(R.id.submit).performClick();
        waitFor(screen::isFinishing);
        return screen;
    }

    @Test
    public void newCommentGoesToReviewAndTheRowIsLocked() throws Exception {
        ListView list = historyList();
        row(list, T3).findViewById(R.id.btn_comment).performClick();
        Intent write = shadowOf(lastHistory.get()).getNextStartedActivity();
        // A new comment is opened in mode "2".
        assertEquals("2", write.getStringExtra("remark"));
        assertEquals(T3_ORDER, write.getStringExtra("orderId"));

        CommentActivity screen = comment(write, 5, "接送及时，车位宽敞");
        // Five stars shows its score label.
        assertEquals("非常好", ((TextView) screen.findViewById(R.id.score_jieshi)).getText().toString());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The result intent hands back commentState "0".
        assertEquals("0", shadowOf(screen).getResultIntent().getStringExtra("commentState"));

        // Delivers that result to the list screen as if it came back from CommentActivity.
        shadowOf(lastHistory.get()).receiveResult(write, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        View reviewing = row(list, T3, r -> shows(r, R.id.btn_change_comment));
        Button locked = reviewing.findViewById(R.id.btn_change_comment);
        assertEquals("审核中", locked.getText().toString());
        // While the comment is under review, the change button is shown but disabled, and the
        // comment button is hidden.
        assertFalse(locked.isEnabled());
        assertFalse(shows(reviewing, R.id.btn_comment));
    }

    @Test
    public void commentNeedsAFinishedStayTwoCharactersAndAScore() throws Exception {
        paidBooking(DX_NORTH);
        ListView list = historyList();
        row(list, DX_NORTH_NAME).findViewById(R.id.btn_comment).performClick();
        dialog("订单完成后方可评论").findViewById(R.id.dialog_ok).performClick();
        // The refusal dialog starts no screen.
        assertNull(shadowOf(lastHistory.get()).getNextStartedActivity());

        CommentActivity screen = Robolectric.buildActivity(CommentActivity.class, newComment()).setup().get();
        EditText content = screen.findViewById(R.id.comment_content);
        content.setText("好");
        screen.findViewById(R.id.submit).performClick();
        // A one-character description is refused first, before the score is checked.
        assertEquals("请填写2字以上的描述!", ShadowToast.getTextOfLatestToast());
        content.setText("很好");
        // CommentActivity's guard would otherwise ignore the second submit that follows within 1.5
        // s.
        clearTapGuards();
        screen.findViewById(R.id.submit).performClick();
        assertEquals("请完成打分哦~", ShadowToast.getTextOfLatestToast());
        // Neither refusal closes the screen.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void commentUnderReviewCannotBeEdited() throws Exception {
        logIn("13800138000", "123456");
        comment(newComment(), 4, "接送及时");
        // Mode "3" with commentState "0" opens the comment for editing while it is still under
        // review.
        Intent edit = new Intent(context, CommentActivity.class).putExtra("parkNumber", "YT0001007919").putExtra("orderId", T3_ORDER)
                .putExtra("remark", "3").putExtra("commentState", "0").putExtra("comment_state", "0");
        CommentActivity screen = Robolectric.buildActivity(CommentActivity.class, edit).setup().get();
        EditText content = screen.findViewById(R.id.comment_content);
        // The saved comment loads after the screen starts, so the test waits for it.
        waitFor(() -> "接送及时".contentEquals(content.getText()));
        Button submit = screen.findViewById(R.id.submit);
        assertEquals("审核中", submit.getText().toString());
        // Everything on the screen is locked while the comment is under review.
        assertFalse(submit.isEnabled() || content.isEnabled() || screen.findViewById(R.id.andRatingBar).isEnabled());
    }

    @Test
    public void reviewedCommentClearsTheLocalMarkAndIsEdited() throws Exception {
        logIn("13800138000", "123456");
        comment(newComment(), 4, "接送及时");
        // Submitting leaves a local under-review mark for this user and order.
        assertTrue(CommentReviewStateUtil.isOrderLocallyReviewing(context, DEMO, T3_ORDER));
        // The server marks the comment as reviewed.
        assertTrue(server.reviewed(T3_ORDER));
        ListView list = historyList();
        // Waits for the change button to show its edit label.
        Button change = row(list, T3, r -> shows(r, R.id.btn_change_comment)
                && "修改评论".contentEquals(((TextView) r.findViewById(R.id.btn_change_comment)).getText()))
                .findViewById(R.id.btn_change_comment);
        assertTrue(change.isEnabled());
        // The list load clears the local mark once the server reports the review done.
        assertFalse(CommentReviewStateUtil.isOrderLocallyReviewing(context, DEMO, T3_ORDER));

        change.performClick();
        Intent edit = shadowOf(lastHistory.get()).getNextStartedActivity();
        // The change button opens the screen in mode "3".
        assertEquals("3", edit.getStringExtra("remark"));
        CommentActivity screen = Robolectric.buildActivity(CommentActivity.class, edit).setup().get();
        Button submit = screen.findViewById(R.id.submit);
        // Submit becomes enabled once the saved comment has loaded.
        waitFor(submit::isEnabled);
        // The stored rating of 4 is loaded into the rating bar.
        assertEquals(4f, ((AndRatingBar) screen.findViewById(R.id.andRatingBar)).getRating(), 0f);
        ((EditText) screen.findViewById(R.id.comment_content)).setText("接送及时，夜里也有人");
        // CommentActivity's guard would otherwise ignore this submit, which comes within 1.5 s of
        // the earlier one.
        clearTapGuards();
        submit.performClick();
        toast("已重新提交，请等待审核");
        assertTrue(screen.isFinishing());
        assertEquals("0", shadowOf(screen).getResultIntent().getStringExtra("commentState"));
        // Resubmitting puts the comment back under review, both in the result intent and on the
        // server.
        assertEquals("0", serverOrder(T3_ORDER).getString("commentState"));
    }
}
