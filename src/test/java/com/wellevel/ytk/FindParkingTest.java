/*
 * Robolectric tests that drive the parking flow end to end: launching through the welcome screen
 * into home, the airport and hotel destination lists, the lot list with its sorting and sold-out
 * handling, a lot's detail page, booking and sharing. Each test builds real activities, then waits
 * with waitFor, waitForCallsTo or settle until the app's OkHttp calls to the test server inherited
 * from AppTestBase have been answered. After that it inspects views, adapters, dialogs, toasts and
 * the next started intent. Layout and touch helpers give views fixed sizes and send raw
 * MotionEvents, so row and index-bar touch listeners react as they would to a finger. Some tests
 * change static state such as Constants.BASE_URL and HomeFragment.exoPlayerMap.
 */
package com.wellevel.ytk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.Player;
import com.wellevel.ytk.adapter.MyBannerAdapter;
import com.wellevel.ytk.entity.Park;
import com.wellevel.ytk.fragment.HomeFragment;
import com.wellevel.ytk.util.Constants;
import com.wellevel.ytk.util.OkHttpUtils;
import com.wellevel.ytk.util.SharedPreUtil;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import okhttp3.Dispatcher;

public class FindParkingTest extends AppTestBase {

    /**
     * Destination names as the lists show them, with the comma-separated coordinates the
     * destination list passes on as the airportLocation extra.
     */
    private static final String CAPITAL = "北京首都机场";
    private static final String PUDONG = "上海浦东机场", PUDONG_GPS = "31.1443,121.8083";
    private static final String CAPITAL_GPS = "40.0799,116.6031";

    // ------------------------------------------------------------------ helpers

    private static void layOut(View v) {
        // A tall default height lets a ListView or RecyclerView lay out every row of these short
        // lists as a child, so getChildAt(position) and findViewByPosition(position) find the row.
        layOut(v, 6000);
    }

    private static void layOut(View v, int height) {
        // Both sides use EXACTLY specs, so the view takes exactly 1080 by height pixels whatever
        // its layout params ask for.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, height);
    }

    private static void touch(View v, int action, float x, float y) {
        // Down time and event time are the same instant, and meta state is 0, so listeners see a
        // plain single-pointer event at (x, y) in the view's own coordinates.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** Waits until the app has no call to this path left in flight (their answers are handled). */
    private static void waitForCallsTo(String path) {
        // The app's shared OkHttp client, so the calls the app starts itself are visible here.
        Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        // Polls until no running or queued call has an encoded path containing path. A call that
        // finished before the first poll also counts as done.
        waitFor(() -> Stream.concat(calls.runningCalls().stream(), calls.queuedCalls().stream())
                .noneMatch(c -> c.request().url().encodedPath().contains(path)));
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** The login prompt (dialog_style_5) is up; its OK button opens LoginActivity. */
    private static void assertLoginPrompt(android.app.Activity host) {
        // The most recently shown dialog, so this must run right after the action that should
        // raise the prompt.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals("请先登录/注册再操作。", text(prompt, R.id.dialog_msg));
        prompt.findViewById(R.id.dialog_ok).performClick();
        // The prompt's OK must start LoginActivity from the host itself. A dialog that only
        // dismissed would leave no started intent, and getComponent would fail on null.
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    // ------------------------------------------------------------------ home

    /**
     * Launches the app as a user does: the welcome screen loads the settings, agreeing opens Main.
     * Main refreshes the settings when it is created (clearing, then saving them, on OkHttp
     * threads) and Home reads them when it resumes: the page is shown once the refresh has landed.
     */
    private ActivityController<MainActivity> home;

    /**
     * Stores the controller in home so that a test can later drive the same MainActivity through
     * pause and resume.
     */
    private MainActivity openHome() {
        // The package's launch intent, built as WelcomeActivity here, so the welcome screen starts
        // the way the launcher would start it.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        // Waits until the welcome screen's settings load has been saved, which is seen when the
        // stored hotPark1 value appears. The agree dialog is only tapped after that.
        waitFor(() -> "YT0001007919".equals(SharedPreUtil.getParameter(context).getHotPark1()));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        // Main is only created here, not started, so its settings refresh can finish before Home
        // resumes and reads the settings.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).create();
        // Without this wait, Home could resume while the refresh has cleared the stored settings
        // and not yet saved them again.
        waitForCallsTo("/getParameterNew");
        home = main.start().postCreate(null).resume().postResume().visible();
        return home.get();
    }

    private static List<String> hotParks(AdapterView<?> grid) {
        List<String> out = new ArrayList<>();
        // The adapter is checked on every pass, so a grid without an adapter yields an empty list
        // instead of throwing.
        for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            out.add(((Park) grid.getAdapter().getItem(i)).getParkName());
        }
        return out;
    }

    @Test
    public void homeShowsTheHotParksAndItsTilesOpenTheLists() {
        MainActivity main = openHome();
        AdapterView<?> hot = main.findViewById(R.id.gridview1);
        // The grid fills asynchronously, so the test waits for all 8 hot parks before checking any
        // names.
        waitFor(() -> hotParks(hot).size() == 8);
        assertTrue(hotParks(hot).containsAll(List.of("首都机场T3停车场", "虹桥机场T2停车场", "北京南站停车场")));
        // The banner URL is read from the "image_url" preferences file, where the home page keeps
        // it.
        String banner = main.getSharedPreferences("image_url", Context.MODE_PRIVATE).getString("image_url", "");
        assertTrue(banner, banner.contains("activity/1.jpg"));

        main.findViewById(R.id.train).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DestinationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("train", next.getStringExtra("type"));

        AdapterView<?> airports = main.findViewById(R.id.gridview);
        // Position 5 of the airport grid is the Pudong tile, and the id argument is passed the
        // same as the position.
        airports.performItemClick(null, 5, 5);
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(ParkActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PUDONG, next.getStringExtra("destinationName"));
        // every airport icon opens a list with lots
        for (int i = 0; i < 8; i++) {
            airports.performItemClick(null, i, i);
            // Each list is built from the intent the tile started, so every airport's own extras
            // are the ones being tested.
            ParkActivity list = Robolectric.buildActivity(ParkActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            waitFor(() -> !names(list).isEmpty());
        }
    }

    @Test
    public void hotParkTappedAfterAResumeOpensThatPark() throws Exception {
        // A logged-in user, so tapping a hot park opens its detail instead of the login prompt.
        logIn("13800138000", "123456");
        MainActivity main = openHome();
        AdapterView<?> hot = main.findViewById(R.id.gridview1);
        waitFor(() -> hotParks(hot).size() == 8);
        // Lets every pending load settle before the name at position 3 is read, so the name
        // reflects the final list.
        settle();
        String name = hotParks(hot).get(3);
        server.stop();    // the resume's reload of the hot parks gets no answer
        // Drives the same MainActivity through a full pause and resume, which makes Home start its
        // reload of the hot parks.
        home.pause().stop().restart().start().resume();
        settle();
        hot.performItemClick(null, 3, 3);
        // The detail intent carries the park as fastjson text in "parkDetail", so the name is
        // checked after parsing it back into a Park.
        Park opened = JSONObject.parseObject(shadowOf(main).getNextStartedActivity().getStringExtra("parkDetail"), Park.class);
        assertEquals(name, opened.getParkName());
    }

    /** The LoadControl the player was built with (ExoPlayer keeps it in its internal player). */
    private static LoadControl loadControl(ExoPlayer player) throws Exception {
        // The field names internalPlayer and loadControl are read by reflection from the player's
        // classes. getDeclaredField throws NoSuchFieldException if either field is absent.
        java.lang.reflect.Field internal = player.getClass().getDeclaredField("internalPlayer");
        internal.setAccessible(true);
        Object inner = internal.get(player);
        java.lang.reflect.Field control = inner.getClass().getDeclaredField("loadControl");
        control.setAccessible(true);
        return (LoadControl) control.get(inner);
    }

    @Test
    public void homePreloadsTheHotParksVideoAndItsDetailPlaysItFirst() throws Exception {
        // the map is static: players of earlier tests point at their stopped servers
        HomeFragment.exoPlayerMap.values().forEach(ExoPlayer::release);
        HomeFragment.exoPlayerMap.clear();
        logIn("13800138000", "123456");
        MainActivity main = openHome();
        AdapterView<?> hot = main.findViewById(R.id.gridview1);
        // Both conditions are required because the player map fills separately from the grid.
        waitFor(() -> hotParks(hot).size() == 8 && HomeFragment.exoPlayerMap.containsKey("YT0001007919"));
        // Exactly one player is preloaded, keyed by the park number the test waits for.
        assertEquals(1, HomeFragment.exoPlayerMap.size());
        ExoPlayer player = HomeFragment.exoPlayerMap.get("YT0001007919");
        assertTrue(loadControl(player) instanceof CusLoadControl);

        int t3 = hotParks(hot).indexOf("首都机场T3停车场");
        hot.performItemClick(null, t3, t3);
        // The detail is built from the intent the hot-park tap started, so it receives the same
        // park data Home passed.
        ParkDetailActivity d = Robolectric.buildActivity(ParkDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Banner banner = d.findViewById(R.id.pic_url);
        MyBannerAdapter pages = (MyBannerAdapter) banner.getAdapter();
        // Three banner pages, and the first is a video page that reuses the preloaded player
        // instance instead of creating a new one.
        assertEquals(3, banner.getRealCount());
        assertEquals(MyBannerAdapter.VIDEO, pages.getItemViewType(0));
        assertSame(player, pages.getData(0).getExoPlayer());
        // the video page prepares the player, which loads the one-second video from the server
        waitFor(() -> player.getPlaybackState() == Player.STATE_READY);
        // The duration is in milliseconds, so 1000 means the one-second video was fully loaded.
        assertEquals(1000, player.getDuration());
    }

    // ------------------------------------------------------------------ destinations

    private DestinationActivity destinations(String type) {
        // The "type" extra picks which destination list opens, for example "airport" or
        // "airportHotel".
        Intent intent = new Intent(context, DestinationActivity.class).putExtra("type", type);
        DestinationActivity a = Robolectric.buildActivity(DestinationActivity.class, intent).setup().get();
        RecyclerView rv = a.findViewById(R.id.rv);
        // Waits until the adapter exists and holds at least one row, meaning the list's data has
        // been answered and set.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        return a;
    }

    /** The rows as the list shows them: "#B" for an index row, else the destination name. */
    @SuppressWarnings("unchecked")
    private static List<String> rows(RecyclerView rv) {
        // Each position is bound into a freshly created holder rather than read from laid-out
        // children, so rows outside the visible area are listed too.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder h = adapter.createViewHolder(rv, adapter.getItemViewType(i));
            adapter.bindViewHolder(h, i);
            // Index rows are recognised by having a tv_index view, and name rows by tv_name. A row
            // type with neither would throw on the cast.
            TextView index = h.itemView.findViewById(R.id.tv_index);
            out.add(index != null ? "#" + index.getText() : ((TextView) h.itemView.findViewById(R.id.tv_name)).getText().toString());
        }
        return out;
    }

    /** A finger tap on the row at position, as RecyclerItemClickListener sees it. */
    private static void tapRow(RecyclerView rv, int position) {
        // The row must be laid out first, otherwise findViewByPosition returns null and its
        // coordinates would all be 0.
        layOut(rv);
        View row = rv.getLayoutManager().findViewByPosition(position);
        // Taps the centre of the row. Down and up at the same point with no delay read as a tap,
        // not a scroll.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        touch(rv, MotionEvent.ACTION_DOWN, x, y);
        touch(rv, MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void airportListGroupsTheDestinationsAndSearchFiltersThem() {
        // Opens the list of type "airport".
        DestinationActivity a = destinations("airport");
        RecyclerView rv = a.findViewById(R.id.rv);
        assertEquals("机场列表", ((TextView) a.findViewById(R.id.tv_head_title)).getText().toString());
        // Six index rows for B, C, G, H, S and X plus eleven airports make seventeen rows, with
        // each letter placed before its group.
        assertEquals(List.of("#B", CAPITAL, "北京大兴机场", "#C", "成都天府机场", "长沙黄花机场", "#G", "广州白云机场", "#H", "杭州萧山机场",
                "合肥新桥机场", "哈尔滨太平机场", "#S", "上海虹桥机场", PUDONG, "#X", "西安咸阳机场"), rows(rv));

        // the side index B C G H S X: touching its third letter jumps to the G group
        View bar = a.findViewById(R.id.indexbar);
        // The bar needs a real height so the touch's y position can be mapped to a letter.
        layOut(bar, 400);
        touch(bar, MotionEvent.ACTION_DOWN, 10, 150);
        // While the finger is down, the centre toast shows the touched letter.
        assertEquals("G", ((TextView) a.findViewById(R.id.tv_toast)).getText().toString());
        // A short 100 px layout leaves most rows off screen, so the first visible position shows
        // where the list scrolled to.
        layOut(rv, 100);
        // Position 6 is the "#G" row: #B 0, its two airports 1 and 2, #C 3, its two airports 4 and
        // 5, then #G 6.
        assertEquals(6, ((LinearLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition());
        touch(bar, MotionEvent.ACTION_UP, 10, 150);

        ((EditText) a.findViewById(R.id.et_searchtext)).setText("浦东");
        // Matching destinations are placed first, and the grouped list follows, starting again at
        // "#B".
        assertEquals(List.of(PUDONG, "#B"), rows(rv).subList(0, 2));

        // Row 0 is now the Pudong match, so tapping it must pass Pudong's name and coordinates on
        // to ParkActivity.
        tapRow(rv, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ParkActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PUDONG, next.getStringExtra("destinationName"));
        assertEquals(PUDONG_GPS, next.getStringExtra("airportLocation"));
    }

    @Test
    public void cityAbbreviationFindsItsAirportsAndAnEmptySearchShowsAllAgain() {
        DestinationActivity a = destinations("airport");
        RecyclerView rv = a.findViewById(R.id.rv);
        EditText search = a.findViewById(R.id.et_searchtext);
        search.setText("sh");
        // "sh" matches both Shanghai airports, which are listed ahead of the grouped list.
        assertEquals(List.of("上海虹桥机场", PUDONG, "#B"), rows(rv).subList(0, 3));
        search.setText("");
        // Clearing the search restores all seventeen rows and the grouped order that starts with
        // "#B".
        assertEquals(17, rows(rv).size());
        assertEquals("#B", rows(rv).get(0));
    }

    @Test
    public void airportHotelTypeOpensTheHotelsOfTheAirport() {
        DestinationActivity a = destinations("airportHotel");
        // Row 0 is the "#B" index, so row 1 is the capital airport. Its tap opens the hotel list
        // with the airport name and its city.
        tapRow(a.findViewById(R.id.rv), 1);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AirportHotelListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(CAPITAL, next.getStringExtra("airportName"));
        assertEquals("北京", next.getStringExtra("cityName"));
    }

    // ------------------------------------------------------------------ lots

    private ParkActivity lots(String destination, String gps, int count) {
        // The destination name and coordinates are the same extras that a destination row passes
        // to ParkActivity.
        Intent intent = new Intent(context, ParkActivity.class).putExtra("destinationName", destination).putExtra("airportLocation", gps);
        ParkActivity a = Robolectric.buildActivity(ParkActivity.class, intent).setup().get();
        // The list may fill more than once, so the test waits for the exact row count rather than
        // for just any rows.
        waitFor(() -> names(a).size() == count);
        return a;
    }

    private static List<String> names(ParkActivity a) {
        ListAdapter adapter = ((ListView) a.findViewById(R.id.rv_park)).getAdapter();
        List<String> out = new ArrayList<>();
        // The adapter is null until the list's first answer arrives, and that gives an empty list
        // here.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) out.add(((Park) adapter.getItem(i)).getParkName());
        return out;
    }

    private static void sortBy(ParkActivity a, int tab, String... expected) {
        a.findViewById(tab).performClick();
        // Waits for the exact expected order, so the check only passes once this tab's own answer
        // has been applied.
        waitFor(() -> names(a).equals(List.of(expected)));
    }

    /** The row of the lot list at position, laid out in its ListView. */
    private static View lotRow(ParkActivity a, int position) {
        ListView list = a.findViewById(R.id.rv_park);
        // The 6000 px layout puts every lot row on screen starting at child 0, so the child index
        // equals the list position.
        layOut(list);
        return list.getChildAt(position);
    }

    /** Taps a lot as a user does: its row answers once the list's pictures have loaded (before, it says 正在加载). */
    private static void tapLot(ParkActivity a, int position) {
        View row = lotRow(a, position);
        waitFor(() -> {
            // The toast count is cleared on every attempt, so only a toast from this click makes
            // the attempt fail.
            ShadowToast.reset();
            row.performClick();
            return ShadowToast.shownToastCount() == 0;
        });
    }

    private static final String YUETING = "浦东机场悦停停车场", HUITING = "浦东机场惠停停车场", SOLD_OUT = "浦东机场安泊停车场";

    @Test
    public void lotsSortByPriceDistanceAndSalesWithTheSoldOutLotLast() {
        // The list starts in the server's order.
        ParkActivity a = lots(PUDONG, PUDONG_GPS, 3);
        assertEquals(List.of(YUETING, HUITING, SOLD_OUT), names(a));
        // each step changes the order, so each waits for its own answer
        sortBy(a, R.id.tv_price, HUITING, YUETING, SOLD_OUT);
        sortBy(a, R.id.tv_dis, YUETING, HUITING, SOLD_OUT);
        // A second tap on the distance tab reverses the order set by the first tap. The sold-out
        // lot stays last in every order.
        sortBy(a, R.id.tv_dis, HUITING, YUETING, SOLD_OUT);
        // sales 966 before 1200: compared as numbers
        sortBy(a, R.id.tv_sales, YUETING, HUITING, SOLD_OUT);
    }

    @Test
    public void soldOutLotIsCoveredAndSaysSo() {
        ParkActivity a = lots(PUDONG, PUDONG_GPS, 3);
        // Row 2 is the sold-out lot, which stays last in the server's order.
        View soldOut = lotRow(a, 2);
        assertEquals("不可预订", ((TextView) soldOut.findViewById(R.id.stores_item_state)).getText().toString());
        assertEquals(View.VISIBLE, soldOut.findViewById(R.id.iv_shouqing).getVisibility());
        // Lots that can still be booked do not show the sold-out mark.
        assertEquals(View.GONE, lotRow(a, 0).findViewById(R.id.iv_shouqing).getVisibility());
        // A cover view lies over the sold-out row, and tapping it shows a dialog instead of
        // opening the lot.
        soldOut.findViewById(R.id.cover_view).performClick();
        assertEquals("温馨提示：该停车场车位已售罄，请选择其他停车场！",
                text(ShadowDialog.getLatestDialog(), android.R.id.message));
    }

    @Test
    public void failedPrimaryCheckSwitchesToTheReplacementAndRefreshLoadsFromIt() throws Exception {
        // Port 1 on the loopback address accepts no connection, so the list's check against the
        // primary URL fails straight away.
        Constants.BASE_URL1 = "http://127.0.0.1:1/mobile";
        Constants.BASE_URL = Constants.BASE_URL1;
        Intent intent = new Intent(context, ParkActivity.class).putExtra("destinationName", PUDONG).putExtra("airportLocation", PUDONG_GPS);
        ParkActivity a = Robolectric.buildActivity(ParkActivity.class, intent).setup().get();
        // Compares references with ==, so this only passes once BASE_URL has been set to the
        // REPLACE_URL object itself.
        waitFor(() -> Constants.BASE_URL == Constants.REPLACE_URL);
        // The lot-list call has to finish first, or the sort below could be overtaken by the
        // list's first answer.
        waitForCallsTo("/getParkListNew2/");
        // only the replacement answers; a pull to refresh fetches again in the server's order
        sortBy(a, R.id.tv_price, HUITING, YUETING, SOLD_OUT);
        SwipeRefreshLayout refresh = a.findViewById(R.id.main_refresh);
        // The private mListener is read by reflection so onRefresh can be called directly, without
        // a pull gesture on the layout.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // The refreshed list comes back in the server's order. The price order chosen before the
        // refresh is not kept.
        waitFor(() -> names(a).equals(List.of(YUETING, HUITING, SOLD_OUT)));
    }

    @Test
    public void noticeAnsweredAfterTheListClosedWaitsForTheNextScreen() throws Exception {
        // The server is told to return mandatory_notification as "1" in its settings answer.
        server.parameter().put("mandatory_notification", "1");
        logIn("13800138000", "123456");
        Constants.BASE_URL1 = "http://127.0.0.1:1/mobile"; // the failed check loads the notice from the replacement
        Constants.BASE_URL = Constants.BASE_URL1;
        Intent intent = new Intent(context, ParkActivity.class).putExtra("destinationName", PUDONG).putExtra("airportLocation", PUDONG_GPS);
        // The server answers nothing while its lock is held, so the activity is created and
        // finished before any answer arrives.
        synchronized (server) {
            Robolectric.buildActivity(ParkActivity.class, intent).setup().get().finish();
        }
        // Once the lock is released, the delayed answers land, and the notice setting must still
        // be saved and the static flag set.
        settle();
        assertEquals("1", SharedPreUtil.getParameter(context).getMandatory_notification());
        assertTrue(Constants.mandatory_notification);
    }

    // ------------------------------------------------------------------ detail

    /** Opens the lot at position from the capital airport's list as a logged-in user does. */
    private ParkDetailActivity detail(int position) {
        // The capital airport's list has two lots, so only positions 0 and 1 can be opened.
        ParkActivity list = lots(CAPITAL, CAPITAL_GPS, 2);
        // Opening the detail requires the user to be logged in; a guest gets the login prompt
        // instead of ParkDetailActivity.
        tapLot(list, position);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(ParkDetailActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ParkDetailActivity.class, next).setup().get();
    }

    @Test
    public void detailShowsThePricesAndTheFirstCommentsAndMoreShowsAll() throws Exception {
        logIn("13800138000", "123456");
        ParkDetailActivity d = detail(1);
        assertEquals("首都机场安心泊车场", ((TextView) d.findViewById(R.id.sp_title)).getText().toString());
        // This lot's banner has two picture pages and no video page.
        assertEquals(2, ((Banner) d.findViewById(R.id.pic_url)).getRealCount());
        assertEquals("请按预约时间入场，超时停车按车场价格收取尾款。", ((TextView) d.findViewById(R.id.parkNotice)).getText().toString());
        // charge table, after its transform: arr[day][row], rows 1 outdoor and 3 indoor
        assertArrayEquals(new String[]{"1", "35", "", "40", ""}, ParkDetailActivity.arr[1]);
        assertEquals("室外第8天起 每天20元", ParkDetailActivity.arr[0][2]);

        RecyclerView comments = d.findViewById(R.id.comment_listview);
        // The comments adapter is set once the comments answer arrives, so the test waits for it
        // before counting.
        waitFor(() -> comments.getAdapter() != null);
        assertEquals(3, comments.getAdapter().getItemCount());
        // withText finds the "more comments" link by its text in the decor view.
        withText(d.getWindow().getDecorView(), "查看更多评价 >").performClick();
        Intent more = shadowOf(d).getNextStartedActivity();
        CommentsActivity all = Robolectric.buildActivity(CommentsActivity.class, more).setup().get();
        RecyclerView list = all.findViewById(R.id.comment_listview);
        assertEquals(4, list.getAdapter().getItemCount());
        layOut(list);
        // The reviewer's phone is shown with its middle four digits masked.
        assertEquals("138****8000", ((TextView) list.getChildAt(0).findViewById(R.id.user_tel)).getText().toString());
        assertEquals("停车场回复：谢谢推荐！", ((TextView) list.getChildAt(0).findViewById(R.id.answer_content)).getText().toString());

        // The header's home button starts MainActivity.
        d.findViewById(R.id.tv_head_home).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void guestIsAskedToLogInBeforeALotsDetailOrItsBooking() {
        MainActivity main = openHome();
        AdapterView<?> hot = main.findViewById(R.id.gridview1);
        waitFor(() -> hotParks(hot).size() == 8);
        // A guest tapping a hot park gets the login prompt instead of the detail page.
        hot.performItemClick(null, 0, 0);
        assertLoginPrompt(main);

        ParkActivity list = lots(CAPITAL, CAPITAL_GPS, 2);
        tapLot(list, 0);
        assertLoginPrompt(list);

        // The detail intent is built by hand from the first lot's Park, serialised with fastjson.
        // This gets around the list's login prompt so the booking button itself can be checked.
        Park park = (Park) ((ListView) list.findViewById(R.id.rv_park)).getAdapter().getItem(0);
        Intent intent = new Intent(context, ParkDetailActivity.class).putExtra("parkDetail", JSONObject.toJSONString(park)).putExtra("airportLocation", CAPITAL_GPS);
        ParkDetailActivity d = Robolectric.buildActivity(ParkDetailActivity.class, intent).setup().get();
        withText(d.getWindow().getDecorView(), "立即预订").performClick();
        assertLoginPrompt(d);
    }

    @Test
    public void loggedInBookingOpensTheOrderFormWithTheLotsPrices() throws Exception {
        logIn("13800138000", "123456");
        ParkDetailActivity d = detail(1);
        // withText finds the booking button by its text.
        withText(d.getWindow().getDecorView(), "立即预订").performClick();
        Intent order = shadowOf(d).getNextStartedActivity();
        assertEquals(ParkOrderActivity.class.getName(), order.getComponent().getClassName());
        // The order form receives the lot's number, phone and its indoor prices per day, plus the
        // outdoor price from day 8 onward.
        assertEquals("YT0002015838", order.getStringExtra("parkNumber"));
        assertEquals("010-64575678", order.getStringExtra("parkTel"));
        assertArrayEquals(new String[]{"40", "75", "105", "130", "155", "175", "195"}, order.getStringArrayExtra("insidePrice"));
        assertEquals("20", order.getStringExtra("outsidePriceGte8"));
    }

    @Test
    public void shareOffersTheLotThroughTheShareSheet() throws Exception {
        logIn("13800138000", "123456");
        ParkDetailActivity d = detail(0);
        d.findViewById(R.id.export).performClick();
        // The chooser is read from the application's shadow, so the share sheet is started through
        // the application context rather than the activity.
        Intent chooser = shadowOf((android.app.Application) context).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("首都机场T3停车场", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text starts with the lot's description, and the subject is the lot's name.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("露天与室内车位可选"));
    }
}
