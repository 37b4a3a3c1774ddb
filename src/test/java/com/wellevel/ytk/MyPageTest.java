/*
 * These Robolectric tests drive MainActivity's user tab, AboutActivity and ManageActivity against
 * the server and login helpers of AppTestBase. Most tests log in, open the user tab through
 * myPage(), act on views, and then read back text, started intents, toasts, dialogs or server
 * records. myPage() keeps its ActivityController in the app field so that a test can tear the
 * activity down. It also clears pending started intents, so each later getNextStartedActivity()
 * sees only the test's own clicks. refresh() calls the pull-to-refresh listener directly through
 * reflection.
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
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.wellevel.ytk.entity.User;
import com.wellevel.ytk.util.Constants;
import com.wellevel.ytk.util.SharedPreUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** My page, About, and the merchant's lots. */
public class MyPageTest extends AppTestBase {

    /**
     * Phone number passed to logIn with its password; the user tab must then show it as the user
     * name.
     */
    private static final String DEMO = "13800138000";

    @Test
    public void myPageShowsPhoneBalanceAndCouponCount() throws Exception {
        logIn(DEMO, "123456");
        MainActivity main = myPage();
        // The test waits on the coupon count first, so the reads that follow run after that text
        // has been filled in. The expected values are those of the account that logIn signs into.
        waitFor(() -> "3张".equals(text(main, R.id.coupon_num)));
        assertEquals(DEMO, text(main, R.id.user_name));
        assertEquals("100元", text(main, R.id.tv_money));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_set).getVisibility());
    }

    @Test
    public void pullToRefreshShowsTheServersBalance() throws Exception {
        User user = logIn(DEMO, "123456");
        MainActivity main = myPage();
        // The server's record for this uid gets a balance of 80 only after the page has loaded, so
        // only a fresh request can bring 80 to the screen.
        server.userByUid(user.getUseruniqueid()).put("money", "80");
        refresh(main);
        waitFor(() -> "80元".equals(text(main, R.id.tv_money)));
        // The refreshed balance must also reach the stored user info, and the static login flag
        // must stay set.
        assertEquals("80", SharedPreUtil.getUserInfo(context).getMoney());
        assertTrue(Constants.if_login);
    }

    @Test
    public void refreshAnsweredAfterTheAppClosedIsDropped() throws Exception {
        logIn(DEMO, "123456");
        MainActivity main = myPage();
        // The refresh and the teardown both run while this thread holds the lock on server, so the
        // activity is destroyed before that lock is released. settle() then lets the late answer
        // be handled. The test has no assertion: it passes as long as no step throws on the test
        // thread.
        synchronized (server) {
            refresh(main);
            app.pause().stop().destroy();
        }
        settle();
    }

    @Test
    public void refreshLogsOutAMissingOrALockedUser() throws Exception {
        // a uid the server does not know, then the locked account's uid
        for (String uid : new String[]{"0000000000000000000000000000dead", "b1c2d3e4f5061728394a5b6c7d8e9fa0"}) {
            // Each pass logs in again and opens a new MainActivity, so the second uid starts from
            // a logged-in state even though the first pass logged out.
            User user = logIn(DEMO, "123456");
            MainActivity main = myPage();
            // Only the stored copy of the user gets the replaced uid, so the refresh asks the
            // server about that uid.
            user.setUseruniqueid(uid);
            SharedPreUtil.saveUserInfo(context, user);
            refresh(main);
            // Logging out is checked in five places: the static login flag, a toast, a restart of
            // MainActivity, the stored registration flag and the cleared CAR_ID.
            waitFor(() -> !Constants.if_login);
            waitFor(() -> "用户状态异常，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            assertFalse(SharedPreUtil.getSysSet(context).isRegisted());
            assertEquals("", Constants.CAR_ID);
            // Without this reset, the second pass's toast wait would already be met by the first
            // pass's toast, because getTextOfLatestToast keeps returning it.
            ShadowToast.reset();
        }
    }

    @Test
    public void entriesOpenTheirScreensWhenLoggedIn() throws Exception {
        logIn(DEMO, "123456");
        MainActivity main = myPage();
        // Each assertOpens consumes one started intent, so every check must directly follow its
        // own click.
        assertOpens(main, R.id.my_o, HistoryOrderActivity.class);
        assertOpens(main, R.id.my_hotel_order, HotelOrderActivity.class);
        assertOpens(main, R.id.user_coupon_list, CouponActivity.class);
        assertOpens(main, R.id.u_manage, ManageActivity.class);
        // CAR_ID is a static value that the vehicle-info click copies into the defaultCarNum
        // extra, so it is set just before that click.
        Constants.CAR_ID = "京A12345";
        assertEquals("京A12345", assertOpens(main, R.id.ll_vehicle_info, EditCarNumActivity.class).getStringExtra("defaultCarNum"));
        assertOpens(main, R.id.about_us, AboutActivity.class);
        assertOpens(main, R.id.mySetting, PersonalActivity.class);
    }

    @Test
    public void accountEntriesAskToLogInFirst() {
        // There is no logIn here, so every listed entry must stop at the prompt dialog instead of
        // starting a screen.
        MainActivity main = myPage();
        for (int id : new int[]{R.id.my_o, R.id.my_hotel_order, R.id.user_coupon_list, R.id.u_manage,
                R.id.ll_vehicle_info, R.id.park_reg, R.id.user_name}) {
            main.findViewById(id).performClick();
            Dialog ask = ShadowDialog.getLatestDialog();
            assertEquals("请先登录/注册再操作。", ((TextView) ask.findViewById(R.id.dialog_msg)).getText().toString());
            // getNextStartedActivity returns null when nothing was started, which shows that the
            // click opened no screen.
            assertNull(shadowOf(main).getNextStartedActivity());
            // Cancelling closes the dialog, so the next id's click shows its own dialog to
            // getLatestDialog.
            ask.findViewById(R.id.dialog_cancel).performClick();
            assertFalse(ask.isShowing());
        }
        // One entry is clicked again and its prompt is confirmed this time, which must start
        // LoginActivity.
        main.findViewById(R.id.my_o).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutShowsTheAppNameAndVersion() {
        // setup() takes the activity through create, start and resume, so its views are filled
        // before they are read.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(context.getString(R.string.app_name), text(about, R.id.tv_app_name));
        assertEquals("当前版本：V1.0", text(about, R.id.upadate_version));
    }

    @Test
    public void merchantSeesHisLotsAndTakesOneOffline() throws Exception {
        logIn(DEMO, "123456");
        // The lot list is filled only after a server answer, so the adapter is awaited before its
        // two lots are counted.
        ManageActivity manage = Robolectric.buildActivity(ManageActivity.class).setup().get();
        ListView lots = manage.findViewById(R.id.rv_park);
        waitFor(() -> lots.getAdapter() != null);
        assertEquals(2, lots.getAdapter().getCount());
        View first = lots.getAdapter().getView(0, null, lots);
        assertEquals("首都机场T3停车场", ((TextView) first.findViewById(R.id.stores_item_name)).getText().toString());
        Button state = first.findViewById(R.id.stores_item_money_ed);
        assertEquals("下线", state.getText().toString());

        // Taking a lot offline goes through an AlertDialog whose positive button confirms; the
        // screen then finishes and shows a toast.
        state.performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(manage::isFinishing);
        waitFor(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));

        // the lot is now off line, so its button offers to bring it back
        ManageActivity again = Robolectric.buildActivity(ManageActivity.class).setup().get();
        // A fresh ManageActivity loads the lots again, so the flipped button text shows that the
        // change reached the server.
        ListView lots2 = again.findViewById(R.id.rv_park);
        waitFor(() -> lots2.getAdapter() != null);
        Button state2 = lots2.getAdapter().getView(0, null, lots2).findViewById(R.id.stores_item_money_ed);
        assertEquals("上线", state2.getText().toString());
    }

    // ------------------------------------------------------------------ helpers

    private ActivityController<MainActivity> app;

    /**
     * Builds and shows MainActivity, waits for its first fragment and for the auto-login, then
     * switches to the user tab. It returns once the swipe layout exists.
     */
    private MainActivity myPage() {
        app = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = app.get();
        waitFor(() -> main.getSupportFragmentManager().getFragments().size() > 0);
        settle(); // the auto-login clears and re-saves the stored user
        main.findViewById(R.id.rb_user).performClick();
        waitFor(() -> main.findViewById(R.id.swipe_refresh_layout) != null);
        // Drops intents started during startup, so assertOpens and getNextStartedActivity see only
        // the test's clicks.
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    /** Plays the pull-down gesture's end: SwipeRefreshLayout calls its refresh listener. */
    private static void refresh(MainActivity main) throws Exception {
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_refresh_layout);
        // Reads the library's private listener field; if the library renamed that field,
        // getDeclaredField would throw NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /**
     * Clicks the view and checks that the next started intent targets the given screen. If nothing
     * was started, next is null and getComponent throws. The intent is returned so callers can
     * check its extras.
     */
    private static Intent assertOpens(Activity from, int id, Class<?> screen) {
        from.findViewById(id).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Throws ClassCastException when the view is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
