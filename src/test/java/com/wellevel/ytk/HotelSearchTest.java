/*
 * Robolectric tests of the hotel search path against the test server the base class provides: the
 * hotel home tab, the city hotel list with its sort and filter panels, the airport hotel list, the
 * city and date pickers, and the hotel detail up to the start of a booking. Screens are opened
 * with hand-built intents that copy the extras their callers give. Started intents are read from
 * shadows and built into the next screen. pickDates and tapDay answer the date picker by computing
 * a calendar cell's adapter position, and rows lays a list out tall enough to read every row's
 * text. The prices checked follow the server's price rule: the raw price plus 20 unless a test
 * switches it to a multiple, always rounded up.
 */
package com.wellevel.ytk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The hotel section: home tab, city search list, airport hotels and hotel detail. */
public class HotelSearchTest extends AppTestBase {
    /**
     * Hotel names as the rows show them, so the order of a whole list can be compared at once.
     */
    private static final String YUNQI = "北京首都机场云栖酒店", YUEJU = "北京顺义空港悦居酒店",
            LANTING = "北京国贸澜庭酒店", QUANJI = "北京望京全季酒店";

    @Test
    public void hotelHomeSearchesWithCityDatesKeywordAndPriceStar() {
        HotelMainActivity main = Robolectric.buildActivity(HotelMainActivity.class, new Intent(context, HotelMainActivity.class)).setup().get();
        RecyclerView recommend = main.findViewById(R.id.rv_hotel_recommend);
        // Five Beijing hotels on the server; the one whose image is a .webp is not recommended
        waitFor(() -> recommend.getAdapter().getItemCount() == 4);

        // A Monday stay makes every night a weekday, so weekday prices apply.
        long monday = next(Calendar.MONDAY);
        main.findViewById(R.id.layout_date).performClick();
        // layout_date opened the date picker; pickDates answers it and hands the result back to
        // the home screen.
        pickDates(main, monday, monday + DAY);
        assertEquals("共1晚", text(main, R.id.tv_total_nights));

        main.findViewById(R.id.layout_star_price).performClick();
        // The picker is a dialog, so its options are found by text from its decor view.
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        clickText(picker, "¥300~450");
        clickText(picker, "四星级");
        picker.findViewById(R.id.tv_dialog_confirm).performClick();
        assertEquals("¥300~450/四星级", text(main, R.id.tv_star_price));
        ((EditText) main.findViewById(R.id.et_hotel_keyword)).setText("机场");
        main.findViewById(R.id.btn_search_hotel).performClick();

        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(HotelListActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("北京", search.getStringExtra("cityName"));
        // The chosen check-in reaches the list unchanged, as local-midnight milliseconds.
        assertEquals(monday, search.getLongExtra("checkInDateMs", 0));
        HotelListActivity list = Robolectric.buildActivity(HotelListActivity.class, search).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_hotel_list);
        // Price band, star and keyword together leave only the airport hotel.
        waitFor(() -> rows(rv, R.id.tv_hotel_name).size() == 1);
        assertEquals(YUNQI, rows(rv, R.id.tv_hotel_name).get(0));
        assertEquals("¥418起", rows(rv, R.id.tv_price).get(0));    // 398 a weekday night + 20 (price rule mode 1)
    }

    @Test
    public void mineTabAsksForLoginBeforeOrdersAndHomeTabLeavesTheSection() throws Exception {
        HotelMainActivity main = Robolectric.buildActivity(HotelMainActivity.class, new Intent(context, HotelMainActivity.class)).setup().get();
        main.findViewById(R.id.btn_hotel_mine).performClick();
        // Polls until the mine tab's name view can be found.
        waitFor(() -> main.findViewById(R.id.user_name) != null);
        assertEquals("请登录", text(main, R.id.user_name));
        main.findViewById(R.id.ll_hotel_order).performClick();
        assertEquals("请先登录/注册再操作", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The login prompt opens instead of the orders, so nothing was started.
        assertNull(shadowOf(main).getNextStartedActivity());

        // Logging in while the screen is open is enough: the next tap starts the order list.
        logIn("13800138000", "123456");
        main.findViewById(R.id.ll_hotel_order).performClick();
        assertEquals(HotelOrderActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.btn_hotel_home).performClick();
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The home button starts the app's main screen and finishes the hotel section.
        assertTrue(main.isFinishing());
    }

    @Test
    public void cityListShowsPricedHotelsWithUsableImagesAndOpensTheDetail() {
        long monday = next(Calendar.MONDAY);
        HotelListActivity list = startList("北京", monday, null);
        RecyclerView rv = list.findViewById(R.id.rv_hotel_list);
        waitFor(() -> rows(rv, R.id.tv_hotel_name).size() == 4);
        // The fifth Beijing hotel has only a .webp image and is dropped
        assertEquals(Arrays.asList(YUNQI, YUEJU, LANTING, QUANJI), rows(rv, R.id.tv_hotel_name));
        assertEquals(Arrays.asList("¥418起", "¥258起", "¥1200起", "¥319起"), rows(rv, R.id.tv_price));

        // Row 3 is the 全季 hotel, BJ004; a hotel opened from the city list is marked as
        // third-party.
        rv.getChildAt(3).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(HotelDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("BJ004", detail.getStringExtra("hotelId"));
        assertEquals(monday, detail.getLongExtra("checkInMs", 0));
        assertEquals(monday + DAY, detail.getLongExtra("checkOutMs", 0));
        assertEquals("thirdParty", detail.getStringExtra("sourceType"));
    }

    @Test
    public void sortPriceStarAndBrandPanelsNarrowTheList() {
        HotelListActivity list = startList("北京", next(Calendar.MONDAY), null);
        RecyclerView rv = list.findViewById(R.id.rv_hotel_list);
        waitFor(() -> rows(rv, R.id.tv_hotel_name).size() == 4);

        list.findViewById(R.id.tv_filter_sort).performClick();
        clickText(list.findViewById(R.id.menu_content_sort), "低价优先");
        // Lowest price first sorts by the list prices 258, 319, 418 and 1200.
        waitFor(() -> rows(rv, R.id.tv_hotel_name).equals(Arrays.asList(YUEJU, QUANJI, YUNQI, LANTING)));

        list.findViewById(R.id.tv_filter_more).performClick();
        View brands = list.findViewById(R.id.view_filter_brand);
        // Tapping the brand and confirming leaves only that brand's hotel.
        clickText(brands, "全季");
        brands.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> rows(rv, R.id.tv_hotel_name).equals(Arrays.asList(QUANJI)));

        // Reset and confirm first clear the brand filter, so the price filter works on all four
        // hotels again.
        brands.findViewById(R.id.tv_reset).performClick();
        brands.findViewById(R.id.tv_confirm).performClick();
        list.findViewById(R.id.tv_filter_price).performClick();
        View priceStar = list.findViewById(R.id.view_filter_price_star);
        clickText(priceStar, "¥200~300");
        clickText(priceStar, "三星级");
        priceStar.findViewById(R.id.tv_confirm).performClick();
        // Of the four prices only 258 lies in the 200 to 300 band, and that hotel also passes the
        // three-star filter.
        waitFor(() -> rows(rv, R.id.tv_hotel_name).equals(Arrays.asList(YUEJU)));
    }

    @Test
    public void homeSearchAnchorsOnTheCityCentreOrTheNamedPlaceForDistanceSortAndRange() {
        HotelMainActivity main = Robolectric.buildActivity(HotelMainActivity.class, new Intent(context, HotelMainActivity.class)).setup().get();
        // no keyword: the map service's centre of 北京
        main.findViewById(R.id.btn_search_hotel).performClick();
        // The list is built from the intent the home screen just started.
        HotelListActivity list = Robolectric.buildActivity(HotelListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_hotel_list);
        waitFor(() -> rows(rv, R.id.tv_hotel_name).size() == 4);
        assertEquals("距市中心4.5公里", rows(rv, R.id.tv_distance).get(2));
        list.findViewById(R.id.tv_filter_sort).performClick();
        clickText(list.findViewById(R.id.menu_content_sort), "直线距离 近->远");
        // Sorting by straight-line distance from that centre reorders all four hotels.
        waitFor(() -> rows(rv, R.id.tv_hotel_name).equals(Arrays.asList(LANTING, QUANJI, YUNQI, YUEJU)));

        // a keyword that names a place: the map service's place
        ((EditText) main.findViewById(R.id.et_hotel_keyword)).setText("首都机场T3航站楼");
        main.findViewById(R.id.btn_search_hotel).performClick();
        HotelListActivity near = Robolectric.buildActivity(HotelListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView rv2 = near.findViewById(R.id.rv_hotel_list);
        waitFor(() -> rows(rv2, R.id.tv_hotel_name).size() == 4);
        // A keyword that names a place moves the anchor, so distances now read from that place.
        assertEquals("距首都机场T3航站楼2.7公里", rows(rv2, R.id.tv_distance).get(0));
        near.findViewById(R.id.tv_filter_location).performClick();
        View location = near.findViewById(R.id.view_filter_location);
        // The 3 km range keeps only the hotel 2.7 km away.
        clickText(location, "3公里内");
        location.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> rows(rv2, R.id.tv_hotel_name).equals(Arrays.asList(YUNQI)));
    }

    @Test
    public void choosingACityWithoutHotelsShowsTheEmptyPageAndTheHomeKeepsIt() {
        HotelListActivity list = startList("北京", next(Calendar.MONDAY), null);
        RecyclerView rv = list.findViewById(R.id.rv_hotel_list);
        waitFor(() -> rows(rv, R.id.tv_hotel_name).size() == 4);

        list.findViewById(R.id.ll_city_date).performClick();
        // ll_city_date opens the city and date menu, whose city row starts the city picker.
        list.findViewById(R.id.layout_city).performClick();
        Intent ask = shadowOf(list).getNextStartedActivity();
        HotelCitySelectActivity cities = Robolectric.buildActivity(HotelCitySelectActivity.class, ask).setup().get();
        // Touching the side bar at C scrolls the default list to that section and shows the letter
        // overlay.
        touchSideBar(cities.findViewById(R.id.city_side_bar), 'C');
        assertEquals("C", text(cities, R.id.tv_letter_overlay));
        assertTrue(cities.findViewById(R.id.scroll_default_content).getScrollY() > 0);
        ((EditText) cities.findViewById(R.id.et_city_search)).setText("cd");
        // The text "cd" set above finds the city by its initials.
        ListView found = cities.findViewById(R.id.lv_search_results);
        assertEquals("成都", found.getAdapter().getItem(0));
        // Picking the row finishes the picker with the city code, which the list receives as
        // onActivityResult.
        found.performItemClick(null, 0, 0);
        assertEquals("510100", shadowOf(cities).getResultIntent().getStringExtra("selectedCityCode"));
        shadowOf(list).receiveResult(ask, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        assertEquals("成都", text(list, R.id.tv_hotel_city));

        // Applying the menu searches the new city; the server has no hotel there, so the list
        // empties and a toast says so.
        list.findViewById(R.id.btn_menu_done).performClick();
        waitFor(() -> "暂无酒店".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rv.getAdapter().getItemCount());
        assertEquals("成都", text(list, R.id.tv_search_city));
        // the hotel home starts on the city last chosen
        HotelMainActivity home = Robolectric.buildActivity(HotelMainActivity.class, new Intent(context, HotelMainActivity.class)).setup().get();
        // A fresh home opens on the city chosen in the list, so the choice outlives the list
        // screen.
        assertEquals("成都", text(home, R.id.tv_hotel_city));
    }

    @Test
    public void airportHotelsArePricedByTheRuleAndRefreshRoomsForNewDates() {
        // The extras DestinationActivity gives for a tapped airport: tonight's stay
        Intent open = new Intent(context, AirportHotelListActivity.class).putExtra("airportName", "北京首都机场")
                .putExtra("cityName", "北京").putExtra("checkInDateMs", today()).putExtra("checkOutDateMs", today() + DAY);
        AirportHotelListActivity list = Robolectric.buildActivity(AirportHotelListActivity.class, open).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_hotel_list);
        waitFor(() -> rows(rv, R.id.tv_hotel_name).equals(Arrays.asList(YUNQI, YUEJU)));
        // Rooms of the airport are refreshed 1.2 s after the list shows, once per 10 minutes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        waitFor(() -> list.getSharedPreferences("hotel_room_update", 0).getAll().size() == 1);

        long monday = next(Calendar.MONDAY);
        list.findViewById(R.id.ll_city_date).performClick();
        // New dates bring a new search and another room refresh.
        pickDates(list, monday, monday + DAY);
        // The price rule (raw + 20) is fetched on its own call; rows are repriced with it
        waitFor(() -> rows(rv, R.id.tv_price).equals(Arrays.asList("¥418起", "¥258起")));
        // The second entry appears because the dates changed.
        waitFor(() -> list.getSharedPreferences("hotel_room_update", 0).getAll().size() == 2);
        // The airport list shows the hotel's address in the field where the city list shows a
        // distance.
        assertEquals("北京市顺义区天竺镇机场南线8号", rows(rv, R.id.tv_distance).get(0));

        rv.getChildAt(0).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals("BJ001", detail.getStringExtra("hotelId"));
        // A hotel opened from the airport list carries the airportHotel source.
        assertEquals("airportHotel", detail.getStringExtra("sourceType"));
        assertEquals(monday, detail.getLongExtra("checkInMs", 0));
    }

    @Test
    public void airportWithoutHotelsShowsTheEmptyState() {
        // The server has no hotel for this airport.
        Intent open = new Intent(context, AirportHotelListActivity.class).putExtra("airportName", "北京大兴机场")
                .putExtra("cityName", "北京").putExtra("checkInDateMs", next(Calendar.MONDAY)).putExtra("checkOutDateMs", next(Calendar.MONDAY) + DAY);
        AirportHotelListActivity list = Robolectric.buildActivity(AirportHotelListActivity.class, open).setup().get();
        RecyclerView rv = list.findViewById(R.id.rv_hotel_list);
        // The empty-state text is searched in the list's parent, because it is not a row of the
        // list.
        ViewGroup frame = (ViewGroup) rv.getParent();
        waitFor(() -> childWithText(frame, "暂无符合条件的酒店") != null);
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    @Test
    public void detailBooksOnlyWhenLoggedInAndAfterTheStopAcceptCheck() throws Exception {
        long monday = next(Calendar.MONDAY);
        HotelDetailActivity detail = startDetail("BJ001", YUNQI, "airportHotel", monday, monday + DAY);
        RecyclerView rooms = detail.findViewById(R.id.rv_room_list);
        // Three rate plans; under the raw plus 20 rule they cost 418, 478 and 548.
        waitFor(() -> rows(rooms, R.id.tv_price_num).size() == 3);
        assertEquals(Arrays.asList("418", "478", "548"), rows(rooms, R.id.tv_price_num));

        // Booking while logged out opens a login prompt instead of the booking screen.
        rooms.getChildAt(0).findViewById(R.id.btn_book).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请先登录/注册再操作", shadowOf(prompt).getMessage().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the posted click work, so the login screen is actually started.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        logIn("13800138000", "123456");
        // Tapping the row itself, not its book button, opens the room dialog with each night's
        // price and stock.
        rooms.getChildAt(0).performClick();
        Dialog room = ShadowDialog.getLatestDialog();
        assertEquals("高级大床房", ((TextView) room.findViewById(R.id.tv_dialog_room_name)).getText().toString());
        assertEquals("第1天:  ¥418.00", ((TextView) room.findViewById(R.id.tv_dialog_price_desc)).getText().toString());
        assertEquals("第1天:  剩8间", ((TextView) room.findViewById(R.id.tv_dialog_stock_desc)).getText().toString());
        room.findViewById(R.id.btn_dialog_book).performClick();
        // The booking screen starts only after the stop-accept check, so it is polled for.
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent pay = shadowOf(detail).getNextStartedActivity();
        assertEquals(PayHotelOrderActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("BJ001-R1-A", pay.getStringExtra("ratePlanId"));
        // The extras carry the rounded price, the raw price as a float string and the plan's
        // cancel type, here 2 for limited-time cancellation.
        assertEquals("418", pay.getStringExtra("price"));
        assertEquals("398.0", pay.getStringExtra("rawPrice"));
        assertEquals("2", pay.getStringExtra("cancelPolicyType"));
        assertEquals(monday, pay.getLongExtra("checkInMs", 0));
    }

    @Test
    public void multiplyingPriceRuleRoundsListAndRoomPricesUpButNotNightlyPrices() {
        // Switches the server's price rule to multiplying by 1.15, so a raw 398 becomes 398 × 1.15
        // = 457.7, which the list rounds up to 458.
        server.hotels().priceRule(0, 1.15, 0);
        long monday = next(Calendar.MONDAY);
        HotelListActivity list = startList("北京", monday, null);
        RecyclerView rv = list.findViewById(R.id.rv_hotel_list);
        waitFor(() -> rows(rv, R.id.tv_price).size() == 4);
        assertEquals(Arrays.asList("¥458起", "¥274起", "¥1357起", "¥344起"), rows(rv, R.id.tv_price));

        HotelDetailActivity detail = startDetail("BJ001", YUNQI, "airportHotel", monday, monday + DAY);
        RecyclerView rooms = detail.findViewById(R.id.rv_room_list);
        waitFor(() -> rows(rooms, R.id.tv_price_num).size() == 3);
        // Room prices are rounded up the same way, so 398 again becomes 458.
        assertEquals(Arrays.asList("458", "527", "608"), rows(rooms, R.id.tv_price_num));
        rooms.getChildAt(0).performClick();
        // The nightly line keeps the unrounded product, 457.70.
        assertEquals("第1天:  ¥457.70", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_price_desc)).getText().toString());
    }

    @Test
    public void stoppedDatesRefuseBooking() throws Exception {
        logIn("13800138000", "123456");
        // The Pudong airport hotel stops taking orders 50 to 57 days from today (hotels.json)
        long in = today() + 52 * DAY;
        // A check-in 52 days ahead falls inside the stop window.
        HotelDetailActivity detail = startDetail("SH002", "上海浦东机场海风酒店", "airportHotel", in, in + DAY);
        RecyclerView rooms = detail.findViewById(R.id.rv_room_list);
        waitFor(() -> rows(rooms, R.id.tv_price_num).size() == 1);
        // The stop-accept check answers with an alert, and no booking screen starts.
        rooms.getChildAt(0).findViewById(R.id.btn_book).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().endsWith("停止接单，请选择其他日期"));
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void recommendedHotelWithoutOwnDataFallsBackToTheThirdPartyDetail() {
        HotelMainActivity main = Robolectric.buildActivity(HotelMainActivity.class, new Intent(context, HotelMainActivity.class)).setup().get();
        main.findViewById(R.id.layout_city).performClick();
        Intent ask = shadowOf(main).getNextStartedActivity();
        HotelCitySelectActivity cities = Robolectric.buildActivity(HotelCitySelectActivity.class, ask).setup().get();
        // Tapping 广州 in the hot-city grid finishes the picker, and its result makes the home
        // reload recommendations for that city.
        clickText(cities.findViewById(R.id.grid_hot_cities), "广州");
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        RecyclerView recommend = main.findViewById(R.id.rv_hotel_recommend);
        waitFor(() -> rows(recommend, R.id.tv_hotel_name).contains("广州白云机场花城酒店"));

        // It opens without a source, so the own-data call comes first; this hotel has only third-party data
        ((View) childWithText(recommend, "广州白云机场花城酒店").getParent()).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        HotelDetailActivity detail = Robolectric.buildActivity(HotelDetailActivity.class, open).setup().get();
        RecyclerView rooms = detail.findViewById(R.id.rv_room_list);
        waitFor(() -> rows(rooms, R.id.tv_room_name).size() == 1);
        assertEquals("高级大床房", rows(rooms, R.id.tv_room_name).get(0));
        // The tags come from the third-party data once the fallback has loaded.
        waitFor(() -> "高档型 | 2016开业".equals(text(detail, R.id.tv_hotel_tags)));
    }

    @Test
    public void newDatesReloadTheRoomsAndTheMapOffersNavigation() {
        long monday = next(Calendar.MONDAY);
        HotelDetailActivity detail = startDetail("BJ004", QUANJI, "thirdParty", monday, monday + DAY);
        RecyclerView rooms = detail.findViewById(R.id.rv_room_list);
        waitFor(() -> rows(rooms, R.id.tv_price_num).equals(Arrays.asList("319")));

        // Four days after Monday is Friday, so the two nights are Friday and Saturday.
        long friday = monday + 4 * DAY;
        detail.findViewById(R.id.ll_date_selection).performClick();
        pickDates(detail, friday, friday + 2 * DAY);
        assertEquals("共 2 晚 >", text(detail, R.id.tv_night_count));
        waitFor(() -> rows(rooms, R.id.tv_price_num).equals(Arrays.asList("349")));    // two weekend nights at 329, + 20

        detail.findViewById(R.id.tv_map_around).performClick();
        // Choosing the map app in the navigation dialog starts that app with the hotel as its
        // destination.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_amap).performClick();
        Intent nav = shadowOf(detail).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", nav.getPackage());
        // The destination coordinates travel in the intent's data.
        assertTrue(nav.getDataString().contains("dlat=39.9961&dlon=116.4701"));
    }

    // ------------------------------------------------------------------ helpers

    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Local midnight of today in the default time zone, in milliseconds.
     */
    private static long today() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Local midnight of the next such weekday after today. */
    private static long next(int dayOfWeek) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(today());
        // The loop steps before it checks, so the result is always after today: on a Monday,
        // next(MONDAY) gives the Monday a week later.
        do c.add(Calendar.DAY_OF_MONTH, 1); while (c.get(Calendar.DAY_OF_WEEK) != dayOfWeek);
        return c.getTimeInMillis();
    }

    /** Opens HotelListActivity with the extras HotelHomeFragment gives (plus any in more). */
    private HotelListActivity startList(String city, long in, Intent more) {
        // An empty city code, keyword and star list and a price range of 0 to 99999 apply no
        // filter; the stay is one night.
        Intent search = new Intent(context, HotelListActivity.class).putExtra("cityName", city).putExtra("cityCode", "")
                .putExtra("queryText", "").putExtra("minPrice", 0).putExtra("maxPrice", 99999).putExtra("hotelStars", "")
                .putExtra("checkInDateMs", in).putExtra("checkOutDateMs", in + DAY);
        // Extras in more replace the defaults that share a key.
        if (more != null) search.putExtras(more);
        return Robolectric.buildActivity(HotelListActivity.class, search).setup().get();
    }

    /** Opens HotelDetailActivity with the extras HotelListAdapter gives. */
    private HotelDetailActivity startDetail(String id, String name, String source, long in, long out) {
        Intent open = new Intent(context, HotelDetailActivity.class).putExtra("hotelId", id).putExtra("hotelName", name)
                .putExtra("checkInMs", in).putExtra("checkOutMs", out).putExtra("sourceType", source);
        return Robolectric.buildActivity(HotelDetailActivity.class, open).setup().get();
    }

    /** Answers the DateSelectActivity the screen just opened: taps the two days, confirms, returns the result. */
    private static void pickDates(Activity from, long in, long out) {
        // Consumes the next started intent, so it must follow the click that opened the picker.
        Intent ask = shadowOf(from).getNextStartedActivity();
        assertEquals(DateSelectActivity.class.getName(), ask.getComponent().getClassName());
        DateSelectActivity dates = Robolectric.buildActivity(DateSelectActivity.class, ask).setup().get();
        RecyclerView rv = dates.findViewById(R.id.rv_calendar);
        tapDay(rv, in);
        tapDay(rv, out);
        dates.findViewById(R.id.btn_confirm_date).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(dates).getResultCode());
        shadowOf(from).receiveResult(ask, Activity.RESULT_OK, shadowOf(dates).getResultIntent());
        // Runs the work the result posted, such as the reload for the new dates.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Binds the calendar cell of the day (months from this one: title, blanks, days) and taps it. */
    @SuppressWarnings("unchecked")
    private static void tapDay(RecyclerView rv, long dayMs) {
        // Each month contributes a title cell, blank cells for the weekdays before its 1st, and
        // then its days. DAY_OF_WEEK runs from 1 for Sunday, so title plus blanks are exactly
        // DAY_OF_WEEK cells. In a month starting on a Wednesday (4), day 1 sits 4 cells past the
        // month's start and day 10 sits 13 past it.
        Calendar month = Calendar.getInstance();
        month.setTimeInMillis(today());
        month.set(Calendar.DAY_OF_MONTH, 1);
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(dayMs);
        int pos = 0;
        while (month.get(Calendar.YEAR) != day.get(Calendar.YEAR) || month.get(Calendar.MONTH) != day.get(Calendar.MONTH)) {
            // Each earlier month adds its title, its blanks and all its days.
            pos += month.get(Calendar.DAY_OF_WEEK) + month.getActualMaximum(Calendar.DAY_OF_MONTH);
            month.add(Calendar.MONTH, 1);
        }
        pos += month.get(Calendar.DAY_OF_WEEK) + day.get(Calendar.DAY_OF_MONTH) - 1;
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) rv.getAdapter();
        // The cell is created and bound directly, because a later month need not be laid out on
        // screen.
        RecyclerView.ViewHolder cell = adapter.createViewHolder(rv, adapter.getItemViewType(pos));
        adapter.bindViewHolder(cell, pos);
        // Checks that the computed position is the cell showing the wanted day number.
        assertTrue(childWithText((ViewGroup) cell.itemView, String.valueOf(day.get(Calendar.DAY_OF_MONTH))) != null);
        cell.itemView.performClick();
    }

    /** Lays the list out and reads the given text of every row. */
    private static List<String> rows(RecyclerView rv, int textId) {
        // A layout 20000 px tall lets the list create a row for every item, not only those fitting
        // one screen.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 20000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) out.add(((TextView) rv.getChildAt(i).findViewById(textId)).getText().toString());
        return out;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The first view under root whose text is the given one. */
    private static View childWithText(View root, String text) {
        // Searches depth first, the root before its children, and returns the first match.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = childWithText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void clickText(View root, String text) {
        View view = childWithText(root, text);
        // Fails naming the missing text rather than throwing on null.
        assertTrue("no view shows " + text, view != null);
        view.performClick();
    }

    private static void touchSideBar(View bar, char letter) {
        // The bar's 26 letters share its height between the paddings, and the touch goes to the
        // middle of the letter's slot, so C, at index 2, lands 2.5/26 of the way down.
        float y = bar.getPaddingTop() + (letter - 'A' + 0.5f) * (bar.getHeight() - bar.getPaddingTop() - bar.getPaddingBottom()) / 26f;
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms later at the same point make a tap; the bar must already have its
        // height from layout.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y, 0));
    }
}
