/*
 * Robolectric tests drive the plate list, plate keyboard, plate chooser and coupon screens against
 * the server object from AppTestBase, and check views, toasts, dialogs, activity results and the
 * server's stored user record. Each test logs in through the base class, builds activities with
 * Robolectric, clicks views, and then calls settle or waitFor before it reads any state. A move to
 * another screen is simulated by taking the next started intent from the shadow activity and
 * building the target from it, or by handing its result back with receiveResult. Several tests
 * point Constants.BASE_URL at an unreachable or wrong address partway through and later restore
 * Constants.BASE_URL1, so their steps depend on that order. Private helpers read plate rows from
 * car_num_container, tap keys on the on-screen plate keyboard, and handle the delete confirmation
 * and the tip dialog.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellevel.ytk.entity.Coupon;
import com.wellevel.ytk.entity.User;
import com.wellevel.ytk.util.Constants;
import com.wellevel.ytk.util.SharedPreUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;


/**
 * AppTestBase supplies logIn, settle, waitFor, toast, context and server, none of which is
 * declared here.
 */
public class PlatesCouponsTest extends AppTestBase {

    /**
     * Phone number used by most tests. As the first assertions show, its account starts with the
     * single plate 京A12345 and three coupons.
     */
    private static final String DEMO_TEL = "13800138000";

    // ------------------------------------------------------------------ plates

    @Test
    public void addPlateFromMyPage() throws Exception {
        User user = logIn(DEMO_TEL, "123456");
        ActivityController<EditCarNumActivity> list = Robolectric.buildActivity(EditCarNumActivity.class,
                new Intent(context, EditCarNumActivity.class).putExtra("defaultCarNum", "")).setup();
        settle();
        assertEquals(List.of("京A12345"), plates(list.get()));

        // Tapping the add row only starts InputCarNumActivity2, so the test builds that screen
        // itself from the captured intent.
        list.get().findViewById(R.id.rl_add_car_num).performClick();
        Intent toInput = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(InputCarNumActivity2.class.getName(), toInput.getComponent().getClassName());
        InputCarNumActivity2 input = Robolectric.buildActivity(InputCarNumActivity2.class, toInput).setup().get();
        assertEquals("添加车牌号", ((TextView) input.findViewById(R.id.tv_head_title)).getText().toString());
        // type picks its key grid by which keyboard is visible, so the province character 沪 has to
        // come first.
        type(input, "沪", "C", "1", "2", "3", "4", "5");
        input.findViewById(R.id.btn_confirm).performClick();
        waitFor(input::isFinishing);
        // The input screen reports the new plate through result code 111 and the extra car_id.
        assertEquals(111, shadowOf(input).getResultCode());
        assertEquals("沪C12345", shadowOf(input).getResultIntent().getStringExtra("car_id"));

        // Pausing and resuming the list stands in for coming back to it. The list then shows the
        // newest plate first, while the server string adds each plate at its end behind a '|',
        // giving |京A12345|沪C12345.
        list.pause().resume();
        settle();
        assertEquals(List.of("沪C12345", "京A12345"), plates(list.get()));
        assertEquals("|京A12345|沪C12345", server.userByUid(user.getUseruniqueid()).getString("carNumber"));
    }

    @Test
    public void editPlateReplacesTheOldOne() throws Exception {
        User user = logIn(DEMO_TEL, "123456");
        EditCarNumActivity list = Robolectric.buildActivity(EditCarNumActivity.class,
                new Intent(context, EditCarNumActivity.class).putExtra("defaultCarNum", "")).setup().get();
        settle();
        // The edit icon of row 0 passes the row's plate as oldCarNum, and the input screen opens
        // with those characters already filled in.
        row(list, 0).findViewById(R.id.iv_edit).performClick();
        Intent toInput = shadowOf(list).getNextStartedActivity();
        assertEquals("京A12345", toInput.getStringExtra("oldCarNum"));

        InputCarNumActivity2 input = Robolectric.buildActivity(InputCarNumActivity2.class, toInput).setup().get();
        assertEquals("修改车牌号", ((TextView) input.findViewById(R.id.tv_head_title)).getText().toString());
        assertEquals("京", ((TextView) input.findViewById(R.id.tv_input_0)).getText().toString());
        // Tapping the seventh cell selects the last character, so typing 9 replaces 5 and gives
        // 京A12349.
        input.findViewById(R.id.tv_input_6).performClick();
        type(input, "9");
        // a first try that cannot reach the server leaves the old plate to be deleted by the next
        Constants.BASE_URL = "http://127.0.0.1:1/mobile";
        input.findViewById(R.id.btn_confirm).performClick();
        toast("网络波动,无法连接到服务器");
        // With the URL restored, the second confirm completes, and the server then holds only the
        // edited plate.
        Constants.BASE_URL = Constants.BASE_URL1;
        input.findViewById(R.id.btn_confirm).performClick();
        waitFor(input::isFinishing);
        assertEquals("京A12349", shadowOf(input).getResultIntent().getStringExtra("car_id"));
        assertEquals("|京A12349", server.userByUid(user.getUseruniqueid()).getString("carNumber"));
    }

    @Test
    public void editingAPlateTheServerHasNoLongerSaysTheDeleteFailed() throws Exception {
        User user = logIn(DEMO_TEL, "123456");
        InputCarNumActivity2 input = Robolectric.buildActivity(InputCarNumActivity2.class,
                new Intent(context, InputCarNumActivity2.class).putExtra("oldCarNum", "京A12345")).setup().get();
        // another device removed 京A12345 meanwhile
        server.userByUid(user.getUseruniqueid()).put("carNumber", "");
        input.findViewById(R.id.tv_input_6).performClick();
        type(input, "9");
        // The confirm deletes the old plate first. Because the server no longer has it, the delete
        // fails, the screen stays open and the record stays empty.
        input.findViewById(R.id.btn_confirm).performClick();
        settle();
        assertEquals("删除失败", ShadowToast.getTextOfLatestToast());
        assertFalse(input.isFinishing());
        assertEquals("", server.userByUid(user.getUseruniqueid()).getString("carNumber"));
    }

    @Test
    public void anAddTheServerRefusesKeepsTheScreenOpen() throws Exception {
        User user = logIn(DEMO_TEL, "123456");
        InputCarNumActivity2 input = Robolectric.buildActivity(InputCarNumActivity2.class,
                new Intent(context, InputCarNumActivity2.class).putExtra("oldCarNum", "京A12345")).setup().get();
        input.findViewById(R.id.tv_input_6).performClick();
        type(input, "9");
        // The URL is changed only after this click, so the delete goes through and only the add
        // that follows it hits the wrong path.
        input.findViewById(R.id.btn_confirm).performClick();
        // the delete is sent already; the add that follows it gets an error status
        Constants.BASE_URL = Constants.BASE_URL1 + "/gone";
        settle();
        assertEquals("添加失败", ShadowToast.getTextOfLatestToast());
        assertFalse(input.isFinishing());
        // The delete did succeed, so the record is empty even though the screen is still open.
        assertEquals("", server.userByUid(user.getUseruniqueid()).getString("carNumber"));

        // the next confirm only adds; the account was closed on the server meanwhile, so it answers "fail"
        Constants.BASE_URL = Constants.BASE_URL1;
        // Changing the stored useruniqueid means the server record no longer matches the logged-in
        // user.
        server.userByUid(user.getUseruniqueid()).put("useruniqueid", "closed");
        input.findViewById(R.id.btn_confirm).performClick();
        settle();
        // There are two toasts in total, one for each failed add, and both read 添加失败.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("添加失败", ShadowToast.getTextOfLatestToast());
        assertFalse(input.isFinishing());
    }

    @Test
    public void anAddThatCannotReachTheServerSaysSo() throws Exception {
        logIn(DEMO_TEL, "123456");
        InputCarNumActivity2 input = Robolectric.buildActivity(InputCarNumActivity2.class,
                new Intent(context, InputCarNumActivity2.class).putExtra("oldCarNum", "京A12345")).setup().get();
        input.findViewById(R.id.tv_input_6).performClick();
        type(input, "9");
        input.findViewById(R.id.btn_confirm).performClick();
        // the delete is sent already; the add that follows it cannot connect
        Constants.BASE_URL = "http://127.0.0.1:1/mobile";
        // When the add cannot connect, the toast shows the network text instead of 添加失败.
        settle();
        assertEquals("网络波动,无法连接到服务器", ShadowToast.getTextOfLatestToast());
        // the next confirm only adds, and cannot connect either
        input.findViewById(R.id.btn_confirm).performClick();
        settle();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("网络波动,无法连接到服务器", ShadowToast.getTextOfLatestToast());
        assertFalse(input.isFinishing());
    }

    @Test
    public void theSecondPlateEditorReturnsThePlateOnConfirm() {
        // EditCarNumActivity2 needs no login: confirming just returns oldCarNumber as car_id with
        // code 111.
        EditCarNumActivity2 edit = Robolectric.buildActivity(EditCarNumActivity2.class,
                new Intent(context, EditCarNumActivity2.class).putExtra("oldCarNumber", "京A12345")).setup().get();
        edit.findViewById(R.id.btn_confirm).performClick();
        assertTrue(edit.isFinishing());
        assertEquals(111, shadowOf(edit).getResultCode());
        assertEquals("京A12345", shadowOf(edit).getResultIntent().getStringExtra("car_id"));

        // Without the oldCarNumber extra the screen still finishes, but the result code stays 0,
        // which is Activity.RESULT_CANCELED.
        EditCarNumActivity2 empty = Robolectric.buildActivity(EditCarNumActivity2.class).setup().get();
        empty.findViewById(R.id.btn_confirm).performClick();
        assertTrue(empty.isFinishing());
        assertEquals(0, shadowOf(empty).getResultCode());
    }

    @Test
    public void deletePlateAsksFirstAndFailsWhenTheServerHasItNoLonger() throws Exception {
        User user = logIn(DEMO_TEL, "123456");
        server.userByUid(user.getUseruniqueid()).put("carNumber", "|京A12345|沪C12345");
        EditCarNumActivity list = Robolectric.buildActivity(EditCarNumActivity.class,
                new Intent(context, EditCarNumActivity.class).putExtra("defaultCarNum", "")).setup().get();
        settle();
        assertEquals(2, plates(list).size());

        // another device removed 沪C12345 meanwhile
        server.userByUid(user.getUseruniqueid()).put("carNumber", "|京A12345");
        // Row 0 shows the newest plate, 沪C12345, which the server no longer has, so the delete
        // fails and both rows remain.
        confirmDelete(list, 0);
        settle();
        assertEquals("删除失败", ShadowToast.getTextOfLatestToast());
        assertEquals(2, plates(list).size());

        // Pressing the negative button sends nothing, so the server string is unchanged.
        AlertDialog ask = clickDelete(list, 1);
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("|京A12345", server.userByUid(user.getUseruniqueid()).getString("carNumber"));

        // Row 1 is 京A12345, which the server still has. Deleting it succeeds, and the reload finds
        // an empty string and shows no rows.
        confirmDelete(list, 1);
        settle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(plates(list).isEmpty());
        assertEquals("", server.userByUid(user.getUseruniqueid()).getString("carNumber"));
    }

    @Test
    public void aUserLockedMeanwhileIsLoggedOutInsteadOfShownPlates() throws Exception {
        User user = logIn(DEMO_TEL, "123456");
        // CAR_ID is set beforehand so the test can see the logout clear it to an empty string.
        Constants.CAR_ID = "京A12345";
        // A locked state on the server leads to the abnormal-state path: a toast, MainActivity
        // started, the login flags cleared, and the saved default plate reset to 未知.
        server.userByUid(user.getUseruniqueid()).put("state", "locked");
        EditCarNumActivity list = Robolectric.buildActivity(EditCarNumActivity.class,
                new Intent(context, EditCarNumActivity.class).putExtra("defaultCarNum", "京A12345")).setup().get();
        settle();
        assertEquals("用户状态异常，请重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertTrue(plates(list).isEmpty());
        assertFalse(Constants.if_login);
        assertEquals("", Constants.CAR_ID);
        assertEquals("未知", SharedPreUtil.getSysSet(context).getDefault_car_id());
        assertFalse(SharedPreUtil.getSysSet(context).isRegisted());
    }

    @Test
    public void plateKeyboardRefusesMalformedPlates() throws Exception {
        User user = logIn(DEMO_TEL, "123456");
        InputCarNumActivity2 input = Robolectric.buildActivity(InputCarNumActivity2.class,
                new Intent(context, InputCarNumActivity2.class).putExtra("tvHeadTitle", "添加车牌号")).setup().get();
        // An empty plate is refused with a toast. Later faults appear in the tip dialog, which
        // tipDialogText reads and then closes.
        input.findViewById(R.id.btn_confirm).performClick();
        assertEquals("车牌号不能为空", ShadowToast.getTextOfLatestToast());

        // Five characters, 京A123, fall short of the required 7 to 9.
        type(input, "京", "A", "1", "2", "3");
        input.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请输入7-9位车牌号", tipDialogText());

        // 台 is on the province keyboard but is no plate's province
        input.findViewById(R.id.tv_input_0).performClick();
        type(input, "台");
        // After 台 replaces the first cell, tapping the sixth cell lets 4 and 5 finish the
        // seven-character 台A12345.
        input.findViewById(R.id.tv_input_5).performClick();
        type(input, "4", "5");
        input.findViewById(R.id.btn_confirm).performClick();
        assertEquals("不能包含汉字、字母、数字以外的字符", tipDialogText());
        assertFalse(input.isFinishing());
        // Nothing reached the server, so the record still holds its single plate.
        assertEquals("|京A12345", server.userByUid(user.getUseruniqueid()).getString("carNumber"));
    }

    @Test
    public void bookingAddsAPlateThatComesBackChosenAndBecomesTheDefault() throws Exception {
        logIn(DEMO_TEL, "123456");
        ActivityController<ChooseCarNumActivity> choose = Robolectric.buildActivity(ChooseCarNumActivity.class,
                new Intent(context, ChooseCarNumActivity.class).putExtra("tvHeadTitle", "添加车牌号")
                        .putExtra("defaultCarNum", "京A12345")).setup();
        settle();
        assertEquals(List.of("京A12345"), plates(choose.get()));
        // The plate given as defaultCarNum starts out checked.
        assertTrue(checked(choose.get(), 0));

        choose.get().findViewById(R.id.rl_add_car_num).performClick();
        // The chooser starts the input screen for a result, so its intent is taken from
        // getNextStartedActivityForResult.
        Intent toInput = shadowOf(choose.get()).getNextStartedActivityForResult().intent;
        InputCarNumActivity2 input = Robolectric.buildActivity(InputCarNumActivity2.class, toInput).setup().get();
        type(input, "沪", "C", "1", "2", "3", "4", "5");
        input.findViewById(R.id.btn_confirm).performClick();
        waitFor(input::isFinishing);

        // The input screen's result is delivered between pause and resume, in the order of a real
        // return. The chooser then lists the new plate first and checks it.
        choose.pause();
        shadowOf(choose.get()).receiveResult(toInput, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        choose.resume();
        settle();
        assertEquals(List.of("沪C12345", "京A12345"), plates(choose.get()));
        assertTrue(checked(choose.get(), 0));
        assertFalse(checked(choose.get(), 1));

        // btn_add_car_num confirms the checked plate with code 111 and car_id, and also stores it
        // as Constants.CAR_ID and as the saved default.
        choose.get().findViewById(R.id.btn_add_car_num).performClick();
        assertEquals(111, shadowOf(choose.get()).getResultCode());
        assertEquals("沪C12345", shadowOf(choose.get()).getResultIntent().getStringExtra("car_id"));
        assertEquals("沪C12345", Constants.CAR_ID);
        assertEquals("沪C12345", SharedPreUtil.getSysSet(context).getDefault_car_id());
    }

    @Test
    public void choosingNeedsAPlateThatPassesTheCheck() throws Exception {
        User user = logIn(DEMO_TEL, "123456");
        // a plate stored before the keyboard checked plates
        server.userByUid(user.getUseruniqueid()).put("carNumber", "|京A12345|台A12345");
        ChooseCarNumActivity choose = Robolectric.buildActivity(ChooseCarNumActivity.class,
                new Intent(context, ChooseCarNumActivity.class).putExtra("tvHeadTitle", "添加车牌号")
                        .putExtra("defaultCarNum", "")).setup().get();
        settle();
        // Both plates are listed, but with an empty defaultCarNum none is checked, so confirming
        // asks the user to choose.
        assertEquals(2, plates(choose).size());
        choose.findViewById(R.id.btn_add_car_num).performClick();
        assertEquals("请选择车牌号", ShadowToast.getTextOfLatestToast());

        // Row 0 is the newest plate, 台A12345. The check rejects it, the screen stays open and
        // CAR_ID stays empty.
        row(choose, 0).findViewById(R.id.rl_car_info).performClick();
        assertTrue(checked(choose, 0));
        choose.findViewById(R.id.btn_add_car_num).performClick();
        assertEquals("车牌号不能包含汉字、字母、数字以外的字符", ShadowToast.getTextOfLatestToast());
        assertFalse(choose.isFinishing());
        assertEquals("", Constants.CAR_ID);
    }

    @Test
    public void deletingAPlateWhileChoosingReloadsTheList() throws Exception {
        User user = logIn(DEMO_TEL, "123456");
        server.userByUid(user.getUseruniqueid()).put("carNumber", "|京A12345|沪C12345");
        ChooseCarNumActivity choose = Robolectric.buildActivity(ChooseCarNumActivity.class,
                new Intent(context, ChooseCarNumActivity.class).putExtra("tvHeadTitle", "添加车牌号")
                        .putExtra("defaultCarNum", "京A12345")).setup().get();
        settle();
        assertEquals(2, plates(choose).size());
        // Row 0 is 沪C12345. After the delete the chooser reloads and shows only 京A12345.
        confirmDelete(choose, 0);
        settle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("京A12345"), plates(choose));
        assertEquals("|京A12345", server.userByUid(user.getUseruniqueid()).getString("carNumber"));
    }

    // ------------------------------------------------------------------ coupons

    @Test
    public void myCouponsLeadToTheirBusinessAndTheExplanation() throws Exception {
        logIn(DEMO_TEL, "123456");
        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class).setup().get();
        ListView listView = coupons.findViewById(R.id.coupon_container);
        // The adapter is set only once the coupons arrive, so its presence marks the end of
        // loading.
        waitFor(() -> listView.getAdapter() != null);
        List<View> rows = rows(listView);
        // DEMO_TEL has three coupons, and row 2 is the hotel coupon.
        assertEquals(3, rows.size());
        View hotel = rows.get(2);
        assertEquals("酒店立减券", ((TextView) hotel.findViewById(R.id.coupon_name)).getText().toString());
        assertEquals("20", ((TextView) hotel.findViewById(R.id.coupon_num)).getText().toString());
        assertEquals("2030-12-31 到期", ((TextView) hotel.findViewById(R.id.coupon_expired_time)).getText().toString());

        // Each use button shows a toast and starts the screen for its coupon's business: hotel
        // booking here, and MainActivity for the parking coupon in row 0.
        hotel.findViewById(R.id.btn_to_use_coupon).performClick();
        assertEquals("正在前往酒店预订", ShadowToast.getTextOfLatestToast());
        assertEquals(HotelMainActivity.class.getName(), shadowOf(coupons).getNextStartedActivity().getComponent().getClassName());
        rows.get(0).findViewById(R.id.btn_to_use_coupon).performClick();
        assertEquals("正在前往停车业务", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(coupons).getNextStartedActivity().getComponent().getClassName());

        // The question-mark icon opens CouponExplainActivity, and that screen's back button
        // finishes it.
        rows.get(0).findViewById(R.id.iv_coupon_wenhao).performClick();
        Intent toExplain = shadowOf(coupons).getNextStartedActivity();
        CouponExplainActivity explain = Robolectric.buildActivity(CouponExplainActivity.class, toExplain).setup().get();
        assertEquals("使用说明", ((TextView) explain.findViewById(R.id.tv_head_title)).getText().toString());
        explain.findViewById(R.id.image_back_button).performClick();
        assertTrue(explain.isFinishing());
    }

    @Test
    public void noCouponsShowsTheBlankPage() throws Exception {
        // This number has no coupons, so the blank view appears and the adapter stays unset.
        logIn("13900139000", "123456");
        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class).setup().get();
        waitFor(() -> coupons.findViewById(R.id.blank).getVisibility() == View.VISIBLE);
        assertNull(((ListView) coupons.findViewById(R.id.coupon_container)).getAdapter());
    }

    @Test
    public void pickACouponForParking() throws Exception {
        logIn(DEMO_TEL, "123456");
        // The usageScenary airport matches one coupon, C0001. Tapping its row selects it, and
        // btn_choose_coupon returns it with code 101.
        ChooseCouponActivity choose = Robolectric.buildActivity(ChooseCouponActivity.class, chooseCoupon("airport", null)).setup().get();
        ListView listView = choose.findViewById(R.id.coupon_container);
        waitFor(() -> listView.getAdapter() != null);
        List<View> rows = rows(listView);
        assertEquals(1, rows.size());
        rows.get(0).performClick();
        choose.findViewById(R.id.btn_choose_coupon).performClick();
        assertEquals(101, shadowOf(choose).getResultCode());
        Coupon picked = (Coupon) shadowOf(choose).getResultIntent().getSerializableExtra("choosedCoupon");
        assertEquals("C0001", picked.getCouponUniqueId());
    }

    @Test
    public void onlyCouponsOfTheParksSceneAreOffered() throws Exception {
        logIn(DEMO_TEL, "123456");
        // TRAIN offers only C0002, while port matches nothing, so that screen shows the blank view
        // and hides the choose button.
        ChooseCouponActivity train = Robolectric.buildActivity(ChooseCouponActivity.class, chooseCoupon("TRAIN", null)).setup().get();
        ListView listView = train.findViewById(R.id.coupon_container);
        waitFor(() -> listView.getAdapter() != null);
        assertEquals(1, listView.getAdapter().getCount());
        assertEquals("C0002", ((Coupon) listView.getAdapter().getItem(0)).getCouponUniqueId());

        ChooseCouponActivity none = Robolectric.buildActivity(ChooseCouponActivity.class, chooseCoupon("port", null)).setup().get();
        waitFor(() -> none.findViewById(R.id.blank).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, none.findViewById(R.id.btn_choose_coupon).getVisibility());
    }

    @Test
    public void tappingTheChosenCouponAgainReturnsNone() throws Exception {
        User user = logIn(DEMO_TEL, "123456");
        // The server's first coupon is passed in as already chosen, so its row opens checked.
        // Tapping it again unchecks it, and the result then carries a null coupon.
        Coupon before = server.couponsOf(user.getUseruniqueid()).get(0).toJavaObject(Coupon.class);
        ChooseCouponActivity choose = Robolectric.buildActivity(ChooseCouponActivity.class, chooseCoupon("airport", before)).setup().get();
        ListView listView = choose.findViewById(R.id.coupon_container);
        waitFor(() -> listView.getAdapter() != null);
        View row = rows(listView).get(0);
        assertEquals(R.drawable.choose_car_num_checked,
                shadowOf(((ImageView) row.findViewById(R.id.choose_coupon_image)).getDrawable()).getCreatedFromResId());
        row.performClick();
        choose.findViewById(R.id.btn_choose_coupon).performClick();
        assertEquals(101, shadowOf(choose).getResultCode());
        assertNull(shadowOf(choose).getResultIntent().getSerializableExtra("choosedCoupon"));
    }

    // ------------------------------------------------------------------ helpers

    private Intent chooseCoupon(String usageScenary, Coupon choosed) {
        // choosed may be null, and pickACouponForParking passes null.
        return new Intent(context, ChooseCouponActivity.class).putExtra("usageScenary", usageScenary)
                .putExtra("choosedCoupon", choosed);
    }

    /** Plate rows come first in the container; the last two children are the add row and the button. */
    private static View row(Activity a, int i) {
        return ((LinearLayout) a.findViewById(R.id.car_num_container)).getChildAt(i);
    }

    private static List<String> plates(Activity a) {
        LinearLayout container = a.findViewById(R.id.car_num_container);
        List<String> l = new ArrayList<>();
        // The loop stops two short of the child count so that the add row and the button at the
        // end are skipped. A list with no plates gives an empty result.
        for (int i = 0; i < container.getChildCount() - 2; i++)
            l.add(((TextView) container.getChildAt(i).findViewById(R.id.tv_car_num)).getText().toString());
        return l;
    }

    private static boolean checked(Activity a, int i) {
        ImageView check = row(a, i).findViewById(R.id.iv_check_state);
        // The checked state is read from the drawable resource the check icon was created from.
        return shadowOf(check.getDrawable()).getCreatedFromResId() == R.drawable.choose_car_num_checked;
    }

    private static AlertDialog clickDelete(Activity a, int i) {
        row(a, i).findViewById(R.id.iv_delete).performClick();
        // The confirmation text is asserted before the dialog is returned, so callers can press
        // either button.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认要删除吗？", shadowOf(ask).getMessage().toString());
        return ask;
    }

    private static void confirmDelete(Activity a, int i) {
        clickDelete(a, i).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Taps keys of the visible plate keyboard. */
    private static void type(Activity a, String... keys) {
        // Before each key is tapped, waitFor runs with a condition that holds at once, and then
        // the visible grid is looked up: the province grid while it shows, otherwise the other
        // grid.
        for (String key : keys) {
            waitFor(() -> true);
            RecyclerView rv = a.findViewById(a.findViewById(R.id.rv_keyboard_province).getVisibility() == View.VISIBLE
                    ? R.id.rv_keyboard_province : R.id.rv_keyboard_str);
            View hit = null;
            for (int i = 0; i < rv.getChildCount(); i++) {
                TextView tv = rv.getChildAt(i).findViewById(R.id.tv_key);
                // Only children the RecyclerView has laid out are searched. If several match, the
                // last one found is used.
                if (key.equals(tv.getText().toString())) hit = rv.getChildAt(i);
            }
            // The assertion fails with the missing key named.
            assertTrue("no key " + key, hit != null);
            hit.performClick();
        }
    }

    private static String tipDialogText() {
        waitFor(() -> true);
        // The newest dialog must be showing. Its dialog_ok button is pressed before the message
        // text is returned.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String text = ((TextView) dialog.findViewById(R.id.dialog_msg)).getText().toString();
        dialog.findViewById(R.id.dialog_ok).performClick();
        return text;
    }

    private static List<View> rows(ListView listView) {
        waitFor(() -> true);
        List<View> l = new ArrayList<>();
        // Only children the ListView has laid out are collected, in display order.
        for (int i = 0; i < listView.getChildCount(); i++) l.add(listView.getChildAt(i));
        return l;
    }
}
