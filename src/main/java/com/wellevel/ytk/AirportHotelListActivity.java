/*
 * Shows hotels near one airport for a chosen stay, filling the list first from a stored copy and
 * then from the server. Intent extras give the airport, city and dates. Each date load draws from
 * both sources under a generation number, so a late reply for older dates is dropped. A successful
 * network list keeps the cache, with only its first page stored. A stored price rule shapes the
 * prices. A background fetch of the rule triggers a silent reload when it changes. After the list
 * shows, a throttled request asks the server to refresh room data for the same airport and dates.
 */
package com.wellevel.ytk;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.wellevel.ytk.adapter.HotelListAdapter;
import com.wellevel.ytk.entity.HotelBean;
import com.wellevel.ytk.util.Constants;
import com.wellevel.ytk.util.HotelDataHelper;
import com.wellevel.ytk.util.HotelListCacheKey;
import com.wellevel.ytk.util.OkHttpUtils;
import com.wellevel.ytk.util.SharedPreUtil;
import com.wellevel.ytk.util.ToastUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AirportHotelListActivity extends AppCompatActivity {

    private static final String TAG = "AirportHotelList";
    /**
     * Used both as the requested page size and as the cap on how many hotels are written to the
     * cache.
     */
    private static final int PAGE_SIZE = 15;
    private static final int SKELETON_ROW_COUNT = 5;
    /**
     * Delay after a list is shown before the room refresh runnable runs; rescheduling replaces any
     * pending run.
     */
    private static final long ROOM_REFRESH_DELAY_MS = 1200L;
    /**
     * Ten minutes, 600000 ms, measured against the timestamp stored per airport and date pair.
     */
    private static final long ROOM_REFRESH_INTERVAL_MS = 10 * 60 * 1000L;

    private RecyclerView rvHotelList;
    private HotelListAdapter adapter;
    private final List<HotelBean> hotelList = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final OkHttpClient httpClient = OkHttpUtils.getInstance().getOkHttpClient();
    private ActivityResultLauncher<Intent> dateLauncher;
    private LinearLayout listStateOverlay;
    private String airportName = "";
    private String cityName = "";
    private long checkInMs;
    private long checkOutMs;
    private String checkInDate = "";
    private String checkOutDate = "";
    private int priceMode = 0;
    private double priceMultiple = 1.0;
    private double fixedPrice = 0;
    /**
     * True once the list holds hotels from cache or network; it decides between the full-screen
     * overlay and in-list status text.
     */
    private boolean hasVisibleData = false;
    private boolean isLoading = false;
    // Bumped on every date load so results of outdated requests are ignored
    private int dataGeneration = 0;
    /**
     * Generation whose network list has been applied, or -1 when none has; a cache read that
     * finishes later for the same generation must not overwrite it.
     */
    private int successfulNetworkGeneration = -1;
    private Call listCall;
    private Call ruleCall;
    private Call roomUpdateCall;
    private boolean isRefreshingRules = false;
    private boolean isUpdatingRoomData = false;
    /**
     * Set when the price rule changes while a list request is running, so that a silent reload
     * follows once that request succeeds.
     */
    private boolean shouldReloadForPriceRule = false;
    /**
     * True while the shown prices come from the latest-cache fallback or predate a reload; errors
     * then change the price status to unavailable.
     */
    private boolean usingFallbackPriceData = false;
    // Bumped to invalidate an in-flight room data update
    private int roomGeneration = 0;
    /**
     * Checks the throttle when it fires rather than when it is scheduled, so a refresh finished
     * elsewhere in the meantime is respected.
     */
    private final Runnable roomRefreshRunnable = () -> {
        if (shouldRefreshRoomData()) updateAirportRoomDataSilently();
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Intent values are read before views are set up because the search box and date labels
        // use them. The cached price rule is loaded before the first request so that its prices
        // use it.
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) getSupportActionBar().hide();
        setContentView(R.layout.activity_hotel_list);
        readIntentParams();
        initDateLauncher();
        initViews();
        loadPriceRuleCache();
        startLoadForCurrentDate(true);
        refreshPriceRulesInBackground();
    }

    private void readIntentParams() {
        airportName = safe(getIntent().getStringExtra("airportName"));
        cityName = safe(getIntent().getStringExtra("cityName"));
        checkInMs = normalizeDate(getIntent().getLongExtra("checkInDateMs", 0));
        checkOutMs = normalizeDate(getIntent().getLongExtra("checkOutDateMs", 0));
        // Missing or reversed dates fall back to a one-night stay starting today, from this
        // midnight to the next.
        if (checkInMs <= 0 || checkOutMs <= checkInMs) {
            Calendar c = Calendar.getInstance();
            clearTime(c);
            checkInMs = c.getTimeInMillis();
            c.add(Calendar.DAY_OF_MONTH, 1);
            checkOutMs = c.getTimeInMillis();
        }
        updateDateStrings();
    }

    private void initDateLauncher() {
        // The launcher is registered during creation, as the activity result API requires, and is
        // only launched later from the date row.
        dateLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() != RESULT_OK || result.getData() == null) return;
            long in = normalizeDate(result.getData().getLongExtra("newCheckIn", checkInMs));
            long out = normalizeDate(result.getData().getLongExtra("newCheckOut", checkOutMs));
            // The extras default to the current dates, so a result without them keeps the stay; a
            // stay that is not at least one day long is rejected without changing anything.
            if (in <= 0 || out <= in) {
                Toast.makeText(this, "离店日期需晚于入住日期", Toast.LENGTH_SHORT).show();
                return;
            }
            checkInMs = in; checkOutMs = out; updateDateStrings(); updateTopDateUi();
            adapter.setDateRange(checkInMs, checkOutMs);
            if (hasVisibleData) { usingFallbackPriceData = true; adapter.setPriceStatusText("更新中"); }
            startLoadForCurrentDate(false);
            // The room generation is bumped after the cancel so callbacks of the cancelled call no
            // longer clear the new in-progress flag. The refresh for the new dates is posted
            // directly and skips the ten-minute throttle check.
            roomGeneration++; cancel(roomUpdateCall); isUpdatingRoomData = false;
            mainHandler.post(this::updateAirportRoomDataSilently);
        });
    }

    private void initViews() {
        ImageView ivBack = findViewById(R.id.tv_hotel_list_back);
        if (ivBack != null) ivBack.setOnClickListener(v -> finish());
        TextView tvTitle = findViewById(R.id.tv_hotel_list_title);
        if (tvTitle != null) tvTitle.setText("机场酒店列表");
        View cityLayout = findViewById(R.id.layout_city); if (cityLayout != null) cityLayout.setVisibility(View.GONE);
        View filterBar = findViewById(R.id.ll_filter_bar_container); if (filterBar != null) filterBar.setVisibility(View.GONE);
        ImageView ivSearchBtn = findViewById(R.id.iv_search_btn); if (ivSearchBtn != null) ivSearchBtn.setVisibility(View.GONE);
        EditText etSearch = findViewById(R.id.et_search);
        if (etSearch != null) { etSearch.setText(airportName); etSearch.setEnabled(false); etSearch.setFocusable(false); etSearch.setFocusableInTouchMode(false); }
        TextView tvCity = findViewById(R.id.tv_search_city); if (tvCity != null) tvCity.setText(cityName);
        View llCityDate = findViewById(R.id.ll_city_date);
        // The current dates are passed so the picker opens on them; its result returns through the
        // launcher callback.
        if (llCityDate != null) llCityDate.setOnClickListener(v -> { Intent i = new Intent(this, DateSelectActivity.class); i.putExtra("checkIn", checkInMs); i.putExtra("checkOut", checkOutMs); dateLauncher.launch(i); });
        updateTopDateUi();
        rvHotelList = findViewById(R.id.rv_hotel_list);
        rvHotelList.setLayoutManager(new LinearLayoutManager(this));
        // Item animations are turned off, so replacing all rows on each load does not animate.
        rvHotelList.setItemAnimator(null);
        adapter = new HotelListAdapter(this);
        adapter.setChannelType("AIRPORT"); adapter.setDateRange(checkInMs, checkOutMs); adapter.setDistanceAnchor(-1, "");
        rvHotelList.setAdapter(adapter); initListStateOverlay();
    }

    // Overlay above the list used for the skeleton and message states
    private void initListStateOverlay() {
        // The overlay can only stack over the list inside a FrameLayout; with any other parent it
        // stays null and every state method below does nothing.
        View content = (View) rvHotelList.getParent();
        if (!(content instanceof FrameLayout)) return;
        listStateOverlay = new LinearLayout(this);
        listStateOverlay.setOrientation(LinearLayout.VERTICAL);
        listStateOverlay.setBackgroundColor(Color.parseColor("#F5F5F5"));
        // Clickable so taps on the skeleton or message do not reach the list beneath.
        listStateOverlay.setVisibility(View.GONE); listStateOverlay.setClickable(true);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        ((FrameLayout) content).addView(listStateOverlay, lp);
    }

    private void showSkeletonState() {
        if (listStateOverlay == null) return;
        listStateOverlay.removeAllViews(); listStateOverlay.setGravity(Gravity.TOP);
        listStateOverlay.setPadding(0, dp(8), 0, 0);
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < SKELETON_ROW_COUNT; i++) {
            // Rows are inflated against the overlay without attaching, so they carry layout params
            // that styleSkeletonBar can resize.
            View row = inflater.inflate(R.layout.item_hotel_list, listStateOverlay, false);
            prepareSkeletonRow(row); listStateOverlay.addView(row);
        }
        listStateOverlay.setVisibility(View.VISIBLE); listStateOverlay.bringToFront();
    }

    private void prepareSkeletonRow(View row) {
        // Real hotel rows are reused as placeholders: all text is emptied and the named parts
        // become fixed-size grey blocks.
        clearTextRecursively(row); row.setClickable(false);
        ImageView img = row.findViewById(R.id.iv_hotel_img);
        if (img != null) {
            img.setImageDrawable(null); img.setBackgroundColor(Color.parseColor("#E5E5E5"));
        }
        styleSkeletonBar(row.findViewById(R.id.tv_hotel_name), 150, 16);
        styleSkeletonBar(row.findViewById(R.id.ll_score_star), 100, 13);
        styleSkeletonBar(row.findViewById(R.id.tv_facilities), 130, 11);
        styleSkeletonBar(row.findViewById(R.id.tv_distance), 170, 11);
        styleSkeletonBar(row.findViewById(R.id.tv_price), 70, 15);
    }

    /**
     * Walks the whole view tree depth-first, so labels nested at any depth are cleared.
     */
    private void clearTextRecursively(View v) {
        if (v instanceof TextView) ((TextView) v).setText("");
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            for (int i = 0; i < vg.getChildCount(); i++) clearTextRecursively(vg.getChildAt(i));
        }
    }

    private void styleSkeletonBar(View v, int widthDp, int heightDp) {
        if (v == null) return;
        ViewGroup.LayoutParams lp = v.getLayoutParams(); lp.width = dp(widthDp); lp.height = dp(heightDp);
        v.setLayoutParams(lp); v.setBackgroundColor(Color.parseColor("#E5E5E5"));
    }

    private void showMessageState(String message) {
        if (listStateOverlay == null) return;
        listStateOverlay.removeAllViews(); listStateOverlay.setGravity(Gravity.CENTER);
        listStateOverlay.setPadding(dp(24), dp(24), dp(24), dp(24));
        // Blank or null messages fall back to the generic network error text.
        TextView tv = new TextView(this); tv.setText(message == null || message.trim().isEmpty() ? "网络波动,无法连接到服务器" : message);
        tv.setTextColor(Color.parseColor("#666666")); tv.setTextSize(15); tv.setGravity(Gravity.CENTER);
        listStateOverlay.addView(tv); listStateOverlay.setVisibility(View.VISIBLE); listStateOverlay.bringToFront();
    }

    private void hideListState() { if (listStateOverlay != null) listStateOverlay.setVisibility(View.GONE); }
    /**
     * Converts dp to pixels with rounding; at density 2.75, dp(8) gives 22.
     */
    private int dp(int value) { return Math.round(value * getResources().getDisplayMetrics().density); }

    private void updateTopDateUi() {
        SimpleDateFormat sdf = new SimpleDateFormat("MM.dd", Locale.CHINA);
        TextView tvIn = findViewById(R.id.tv_search_in_date);
        TextView tvOut = findViewById(R.id.tv_search_out_date);
        TextView tvNights = findViewById(R.id.tv_search_nights);
        if (tvIn != null) tvIn.setText(sdf.format(new Date(checkInMs)));
        if (tvOut != null) tvOut.setText(sdf.format(new Date(checkOutMs)));
        // Rounding over 24-hour units absorbs days of 23 or 25 hours; 47 hours gives 1.96, shown
        // as 2 nights. The floor of 1 keeps the label from showing zero.
        if (tvNights != null) { long days = Math.max(1, Math.round((checkOutMs - checkInMs) / (double) (24L * 60L * 60L * 1000L))); tvNights.setText(days + "晚"); }
    }

    private void startLoadForCurrentDate(boolean allowSkeletonWhenNoVisibleData) {
        // isLoading is cleared after cancelling the old call so the new request is not blocked.
        // The cancelled call's callbacks return early or fail the generation check.
        dataGeneration++; successfulNetworkGeneration = -1; isLoading = false;
        cancel(listCall); mainHandler.removeCallbacks(roomRefreshRunnable);
        int generation = dataGeneration;
        // Only the first load may show the skeleton; later date changes keep the old rows visible,
        // marked as updating.
        if (!hasVisibleData && allowSkeletonWhenNoVisibleData) showSkeletonState();
        else if (hasVisibleData) { usingFallbackPriceData = true; adapter.setPriceStatusText("更新中"); hideListState(); }
        // The cache read and the network request start together; whichever arrives second is
        // dropped if it is stale or the network already won.
        loadAirportCacheAsync(generation, hasVisibleData);
        requestAirportHotels(generation, false);
    }

    private String airportCacheKey() { return HotelListCacheKey.forAirport(airportName, checkInDate, checkOutDate); }
    private String airportLatestCacheKey() { return HotelListCacheKey.forAirportLatest(airportName); }

    // Shows the cached list for the dates, or the latest cached list when nothing is visible yet
    private void loadAirportCacheAsync(int generation, boolean hadVisibleDataAtRequestStart) {
        final String exactKey = airportCacheKey();
        final String latestKey = airportLatestCacheKey();
        new Thread(() -> {
            List<HotelBean> cachedData = parseCachedHotels(SharedPreUtil.getCacheString(this, exactKey));
            boolean fallbackToLatest = false;
            // The latest-list fallback is used only when nothing is on screen, so old rows are
            // never replaced by another stay's data.
            if ((cachedData == null || cachedData.isEmpty()) && !hadVisibleDataAtRequestStart) {
                cachedData = parseCachedHotels(SharedPreUtil.getCacheString(this, latestKey));
                fallbackToLatest = cachedData != null && !cachedData.isEmpty();
            }
            if (cachedData == null || cachedData.isEmpty()) return;
            final List<HotelBean> finalCachedData = cachedData;
            final boolean finalFallbackToLatest = fallbackToLatest;
            runOnUiThread(() -> {
                if (isFinishing() || isDestroyed()) return;
                if (generation != dataGeneration) return;
                // A network list already applied for this generation wins over a slower cache
                // read.
                if (successfulNetworkGeneration == generation) return;
                hotelList.clear(); hotelList.addAll(finalCachedData); hasVisibleData = true; usingFallbackPriceData = finalFallbackToLatest;
                // Prices from the latest-list fallback belong to other dates, so they are marked
                // as updating; an exact-date hit clears the status.
                adapter.setDateRange(checkInMs, checkOutMs); adapter.setDistanceAnchor(-1, ""); adapter.setData(hotelList); adapter.setPriceStatusText(finalFallbackToLatest ? "更新中" : null); hideListState();
                scheduleRoomRefreshIfNeeded();
            });
        }, "airport-hotel-cache-read").start();
    }

    private List<HotelBean> parseCachedHotels(String cachedJson) {
        if (cachedJson == null || cachedJson.trim().isEmpty()) return null;
        // A corrupt entry is logged and treated like an empty one, so the caller falls through to
        // the network.
        try { return JSON.parseArray(cachedJson, HotelBean.class); }
        catch (Exception e) { Log.e(TAG, "机场酒店缓存解析失败", e); return null; }
    }

    private void saveAirportCaches(List<HotelBean> source, String exactKey) {
        if (source == null || source.isEmpty()) return;
        // With 20 hotels, the first 15 are kept. The slice is copied and serialized here on the
        // main thread because it views hotelList, which later loads clear.
        List<HotelBean> cachePage = new ArrayList<>(source.subList(0, Math.min(PAGE_SIZE, source.size())));
        final String json = JSON.toJSONString(cachePage);
        final String latestKey = airportLatestCacheKey();
        // The same JSON goes under the exact-date key and the airport's latest key, so the latest
        // key always holds the most recently loaded stay.
        new Thread(() -> { SharedPreUtil.saveCacheString(this, exactKey, json); SharedPreUtil.saveCacheString(this, latestKey, json); }, "airport-hotel-cache-write").start();
    }

    private void requestAirportHotels(final int generation, final boolean silent) {
        // A silent reload queued for an older generation is dropped here.
        if (generation != dataGeneration) return;
        if (isLoading) return;
        // Without an airport name nothing is requested; silent calls skip the toast but still show
        // the message when the list is empty.
        if (airportName.isEmpty()) {
            if (!silent) Toast.makeText(this, "机场名称不能为空", Toast.LENGTH_SHORT).show();
            if (!hasVisibleData) showMessageState("机场名称不能为空");
            return;
        }

        isLoading = true;
        if (!hasVisibleData) showSkeletonState(); else if (usingFallbackPriceData) adapter.setPriceStatusText("更新中");
        // The cache key is captured now so a reply is stored under the dates it was requested for,
        // even if the user changes dates meanwhile.
        final String requestCacheKey = airportCacheKey();
        JSONObject param = new JSONObject();
        param.put("airportName", airportName); param.put("cityName", cityName);
        param.put("checkInDate", checkInDate); param.put("checkOutDate", checkOutDate);
        param.put("pageIndex", 1); param.put("pageSize", PAGE_SIZE);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param.toJSONString());
        Request request = new Request.Builder().url(Constants.BASE_URL + "/hotel/getAirportHotHotelByAirport").post(body).build();
        listCall = httpClient.newCall(request);
        listCall.enqueue(new Callback() {
            @Override public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // Cancellation through cancel() ends here without touching the UI.
                if (call.isCanceled()) return;
                // hasVisibleData is read on the main thread when the error is handled, not when
                // the request was sent.
                runOnUiThread(() -> { if (generation != dataGeneration) return; finishListRequestWithError(silent, hasVisibleData ? "" : "网络波动,无法连接到服务器"); });
            }
            @Override public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                try {
                    if (!response.isSuccessful() || response.body() == null) {
                        runOnUiThread(() -> { if (generation != dataGeneration) return; finishListRequestWithError(silent, hasVisibleData ? "" : "接口请求失败"); });
                        return;
                    }
                    JSONObject result = JSON.parseObject(response.body().string());
                    if (!result.getBooleanValue("success")) {
                        String msg = result.getString("msg");
                        // Server messages are passed even when rows are visible, so a non-silent
                        // failure toasts the server text.
                        runOnUiThread(() -> { if (generation != dataGeneration) return; finishListRequestWithError(silent, msg == null || msg.isEmpty() ? "获取机场酒店失败" : msg); });
                        return;
                    }
                    Object data = result.get("data");
                    List<HotelBean> list = data == null ? new ArrayList<>() : JSON.parseArray(data.toString(), HotelBean.class);
                    if (list == null) list = new ArrayList<>();
                    // Drop hotels without a main image
                    Iterator<HotelBean> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        HotelBean bean = iterator.next();
                        String img = bean.getMainImage();
                        if (img == null || img.trim().isEmpty()) iterator.remove();
                    }
                    // The current price rule values are applied to the filtered list on the
                    // network thread before it reaches the UI.
                    HotelDataHelper.processAndCalculateHotelList(list, priceMode, priceMultiple, fixedPrice, true, Constants.BASE_URL);
                    final List<HotelBean> finalList = list;
                    runOnUiThread(() -> {
                        if (generation != dataGeneration) return;
                        // The generation check comes before clearing isLoading, so a stale reply
                        // cannot clear the flag of a newer request.
                        isLoading = false; successfulNetworkGeneration = generation;
                        if (isFinishing() || isDestroyed()) return;
                        hotelList.clear(); hotelList.addAll(finalList); hasVisibleData = !hotelList.isEmpty();
                        adapter.setDateRange(checkInMs, checkOutMs); adapter.setDistanceAnchor(-1, "");
                        adapter.setData(hotelList); adapter.setPriceStatusText(null); usingFallbackPriceData = false;
                        // Only a non-empty list is cached and triggers a room refresh; an empty
                        // reply replaces the rows with the no-results message.
                        if (!hotelList.isEmpty()) { hideListState(); saveAirportCaches(hotelList, requestCacheKey); scheduleRoomRefreshIfNeeded(); }
                        else showMessageState("暂无符合条件的酒店");
                        // The reload waits for this reply and reuses the same generation, so a
                        // date change in between cancels it.
                        if (shouldReloadForPriceRule) { shouldReloadForPriceRule = false; mainHandler.post(() -> requestAirportHotels(generation, true)); }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "机场酒店列表解析失败", e);
                    runOnUiThread(() -> { if (generation != dataGeneration) return; finishListRequestWithError(silent, hasVisibleData ? "" : "数据解析失败"); });
                } finally { response.close(); }
            }
        });
    }

    /**
     * With rows on screen the list stays and only fallback prices become unavailable; with none,
     * the error is always shown, even for silent calls.
     */
    private void finishListRequestWithError(boolean silent, String message) {
        isLoading = false;
        if (hasVisibleData) {
            hideListState(); if (usingFallbackPriceData) adapter.setPriceStatusText("暂无价格");
            if (!silent) Toast.makeText(this, message == null || message.trim().isEmpty() ? "网络波动,无法连接到服务器" : message, Toast.LENGTH_SHORT).show();
        } else {
            String msg = message == null || message.trim().isEmpty() ? "网络波动,无法连接到服务器" : message;
            ToastUtil.showMessage(this, msg); showMessageState(msg);
        }
    }

    private void loadPriceRuleCache() {
        String modeStr = SharedPreUtil.getCacheString(this, "airport_price_mode");
        String multipleStr = SharedPreUtil.getCacheString(this, "airport_price_multiple");
        String fixedStr = SharedPreUtil.getCacheString(this, "airport_fixed_price");
        // Missing values fall back to mode 0, multiple 1.0 and fixed price 0; any unparsable value
        // resets all three together.
        try { priceMode = modeStr == null || modeStr.isEmpty() ? 0 : Integer.parseInt(modeStr); priceMultiple = multipleStr == null || multipleStr.isEmpty() ? 1.0 : Double.parseDouble(multipleStr); fixedPrice = fixedStr == null || fixedStr.isEmpty() ? 0 : Double.parseDouble(fixedStr); }
        catch (NumberFormatException e) { priceMode = 0; priceMultiple = 1.0; fixedPrice = 0; }
        // A zero multiple is treated as 1.0, matching what the background refresh stores.
        if (priceMultiple == 0) priceMultiple = 1.0;
    }

    // Fetches the current price rule and reloads the list silently when it changed
    private void refreshPriceRulesInBackground() {
        // Only one rule request runs at a time; the flag is cleared in both callbacks.
        if (isRefreshingRules) return; isRefreshingRules = true;
        JSONObject param = new JSONObject(); param.put("hotelID", "");
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param.toJSONString());
        Request request = new Request.Builder().url(Constants.BASE_URL + "/hotel/getHotelByHotelID").post(body).build();
        ruleCall = httpClient.newCall(request);
        ruleCall.enqueue(new Callback() {
            @Override public void onFailure(@NonNull Call call, @NonNull IOException e) { isRefreshingRules = false; }
            @Override public void onResponse(@NonNull Call call, @NonNull Response response) {
                isRefreshingRules = false;
                try {
                    if (!response.isSuccessful() || response.body() == null) return;
                    JSONObject result = JSON.parseObject(response.body().string());
                    if (!result.getBooleanValue("success")) return;
                    int newMode = result.getIntValue("price_mode"); double newMultiple = result.getDoubleValue("price_multiple"); double newFixed = result.getDoubleValue("fixed_price");
                    // The change check runs after the zero multiple becomes 1.0, so a stored 1.0
                    // and a returned 0 count as unchanged.
                    if (newMultiple == 0) newMultiple = 1.0; boolean changed = newMode != priceMode || Double.compare(newMultiple, priceMultiple) != 0 || Double.compare(newFixed, fixedPrice) != 0;
                    priceMode = newMode; priceMultiple = newMultiple; fixedPrice = newFixed;
                    // The rule is persisted whether or not it changed, so the next screen starts
                    // from the newest values.
                    SharedPreUtil.saveCacheString(AirportHotelListActivity.this, "airport_price_mode", String.valueOf(priceMode)); SharedPreUtil.saveCacheString(AirportHotelListActivity.this, "airport_price_multiple", String.valueOf(priceMultiple)); SharedPreUtil.saveCacheString(AirportHotelListActivity.this, "airport_fixed_price", String.valueOf(fixedPrice));
                    // Decided on the main thread: a running load defers the reload, an empty
                    // screen gets none, and otherwise the current generation reloads silently.
                    if (changed) mainHandler.post(() -> { if (isLoading) shouldReloadForPriceRule = true; else if (hasVisibleData) requestAirportHotels(dataGeneration, true); });
                } catch (Exception e) { Log.e(TAG, "价格规则解析失败", e); }
                finally { response.close(); }
            }
        });
    }

    private void scheduleRoomRefreshIfNeeded() { mainHandler.removeCallbacks(roomRefreshRunnable); mainHandler.postDelayed(roomRefreshRunnable, ROOM_REFRESH_DELAY_MS); }

    private boolean shouldRefreshRoomData() {
        // A pair never refreshed reads 0, so its first check always passes.
        long last = getSharedPreferences("hotel_room_update", MODE_PRIVATE).getLong(roomRefreshPreferenceKey(), 0);
        return System.currentTimeMillis() - last >= ROOM_REFRESH_INTERVAL_MS;
    }

    private String roomRefreshPreferenceKey() { return HotelListCacheKey.forAirport(airportName, checkInDate, checkOutDate); }
    private void markRoomDataRefreshed() { getSharedPreferences("hotel_room_update", MODE_PRIVATE).edit().putLong(roomRefreshPreferenceKey(), System.currentTimeMillis()).apply(); }

    private void updateAirportRoomDataSilently() {
        if (isUpdatingRoomData || airportName.isEmpty()) return;
        // The dates and key are captured up front so the timestamp is stored under the stay that
        // was actually sent, even if the dates change mid-request.
        isUpdatingRoomData = true; final int generation = roomGeneration; final String requestCheckIn = checkInDate; final String requestCheckOut = checkOutDate; final String refreshKey = HotelListCacheKey.forAirport(airportName, requestCheckIn, requestCheckOut);
        JSONObject param = new JSONObject(); param.put("airportName", airportName); param.put("checkInDate", requestCheckIn); param.put("checkOutDate", requestCheckOut);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), param.toJSONString());
        Request request = new Request.Builder().url(Constants.BASE_URL + "/hotel/updateAirportHotelRoomData").post(body).build();
        roomUpdateCall = httpClient.newCall(request);
        roomUpdateCall.enqueue(new Callback() {
            // Callbacks from a superseded generation leave the flag alone, because the newer
            // request owns it.
            @Override public void onFailure(@NonNull Call call, @NonNull IOException e) { if (generation == roomGeneration) isUpdatingRoomData = false; if (!call.isCanceled() && generation == roomGeneration) Log.e(TAG, "机场房型静默更新失败", e); }
            @Override public void onResponse(@NonNull Call call, @NonNull Response response) {
                if (generation == roomGeneration) isUpdatingRoomData = false;
                // The timestamp that throttles shouldRefreshRoomData is written only on a
                // successful reply for the current generation.
                try { if (!response.isSuccessful() || response.body() == null) return; JSONObject result = JSON.parseObject(response.body().string()); if (result.getBooleanValue("success") && generation == roomGeneration) { getSharedPreferences("hotel_room_update", MODE_PRIVATE).edit().putLong(refreshKey, System.currentTimeMillis()).apply(); Log.d(TAG, "机场房型静默更新完成：" + requestCheckIn + " 至 " + requestCheckOut); } }
                catch (Exception e) { Log.e(TAG, "机场房型静默更新响应解析失败", e); }
                finally { response.close(); }
            }
        });
    }

    private void updateDateStrings() { SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA); checkInDate = sdf.format(new Date(checkInMs)); checkOutDate = sdf.format(new Date(checkOutMs)); }
    /**
     * Values of zero or below stay 0, which callers read as no date; others become local midnight
     * of the same day.
     */
    private long normalizeDate(long timeMs) { if (timeMs <= 0) return 0; Calendar c = Calendar.getInstance(); c.setTimeInMillis(timeMs); clearTime(c); return c.getTimeInMillis(); }
    private void clearTime(Calendar c) { c.set(Calendar.HOUR_OF_DAY, 0); c.set(Calendar.MINUTE, 0); c.set(Calendar.SECOND, 0); c.set(Calendar.MILLISECOND, 0); }
    private String safe(String value) { return value == null ? "" : value.trim(); }

    /**
     * Bumping roomGeneration keeps late room callbacks from touching state. Clearing the handler
     * drops the pending refresh runnable and queued posts before the calls are cancelled.
     */
    @Override protected void onDestroy() { roomGeneration++; mainHandler.removeCallbacksAndMessages(null); cancel(listCall); cancel(ruleCall); cancel(roomUpdateCall); super.onDestroy(); }
    private void cancel(Call call) { if (call != null && !call.isCanceled()) call.cancel(); }
}
