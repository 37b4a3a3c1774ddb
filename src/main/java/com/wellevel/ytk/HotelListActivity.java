/*
 * Shows a paged hotel list for one city and stay, filtered by price and stars, distance range,
 * brands, sort order and an optional place query. On start it reads the launch extras into the
 * search fields, shows a cached first page read on a background thread, and resolves a coordinate
 * anchor. The anchor is a place-search hit, the located position or the city centre, and it is
 * resolved before the first POST to /hotel/search. The sort list, the three filter views and the
 * city/date panel share one drop-down container and dark mask, and confirming any of them starts a
 * reload from page 1. Responses replace or extend totalHotelList on the UI thread, and each
 * successful first page is written to a cache keyed by the search values. Cache and network
 * results race, and hasLoadedNetworkData decides which one stays on screen.
 */
package com.wellevel.ytk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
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
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.wellevel.ytk.adapter.HotelListAdapter;
import com.wellevel.ytk.entity.HotelBean;
import com.wellevel.ytk.util.Constants;
import com.wellevel.ytk.util.FilterBrandView;
import com.wellevel.ytk.util.FilterLocationView;
import com.wellevel.ytk.util.FilterPriceStarView;
import com.wellevel.ytk.util.HotelDataHelper;
import com.wellevel.ytk.util.HotelListCacheKey;
import com.wellevel.ytk.util.LoadingUtil;
import com.wellevel.ytk.util.OkHttpUtils;
import com.wellevel.ytk.util.SharedPreUtil;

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
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Every field below is read and written on the main thread, except the cache reader and writer
 * threads and the OkHttp callbacks, which hand their results back through runOnUiThread.
 */
public class HotelListActivity extends AppCompatActivity {

    // ================= 控件声明 =================
    private View viewDarkMask;

    // 筛选栏控件
    private TextView tvFilterSort, tvFilterPrice, tvFilterLocation, tvFilterMore;
    private TextView currentSelectedFilterTab;

    // 动画容器
    private LinearLayout llMenuContainer;
    private LinearLayout menuContentCityDate;  // 城市/日期下拉面板
    private LinearLayout menuContentSort;
    private FilterPriceStarView viewFilterPriceStar;
    private FilterLocationView viewFilterLocation;
    private FilterBrandView viewFilterBrand;

    // 城市日期弹窗UI
    private TextView tvDialogCity, tvDialogInDate, tvDialogOutDate, tvDialogNights;

    // 临时缓存数据（用于弹窗确认前暂存）
    private String tempCityName, tempCityCode;
    /**
     * The panel edits these copies, not the live search values, and they are overwritten from the
     * live values each time showCityDatePanel opens. Edits are applied only by the Done button, so
     * closing the panel any other way discards them.
     */
    private long tempCheckInMs, tempCheckOutMs;

    // 列表
    private RecyclerView rvHotelList;
    private HotelListAdapter adapter;
    /**
     * This is the one list passed to the adapter. It is cleared on a refresh response, a cache
     * load or a city change, and a later page is appended to it.
     */
    private final List<HotelBean> totalHotelList = new ArrayList<>();

    // ================= 业务参数 =================
    private String cityName = "", cityCode = "";
    /**
     * Both hold local midnight, set in initParams or taken from the date picker. The matching
     * yyyy-MM-dd strings are what the server and the cache key receive.
     */
    private long checkInMs = 0, checkOutMs = 0;
    private String checkInDate = "", checkOutDate = "";
    private String queryText = "";

    /**
     * The same 0 and 99999 defaults are used again when the launch intent has no price extras.
     */
    private int minPrice = 0, maxPrice = 99999;
    private String hotelStars = "";
    /**
     * Stays 0 until the user picks an entry in the sort panel (values 1 to 4), and a city change
     * sets it to 4. Any non-zero value colours the sort tab blue.
     */
    private int sortType = 0;

    /**
     * This is the next page to request. A refresh resets it to 1, and only a successful list
     * response moves it forward.
     */
    private int pageIndex = 1;
    private static final int PAGE_SIZE = 15;
    /**
     * Stops a second list request from starting while one is pending. Every callback path clears
     * it, and so does cancelActiveListRequest.
     */
    private boolean isLoading = false;
    private boolean hasMoreData = true;
    private int totalPage = 1, totalCount = 0;

    // 定位相关参数
    private boolean isCurrentLocationCity = false; // 标记是否为当前定位城市
    /**
     * These are sent with the search only when both are non-zero. The location helpers overwrite
     * them before each request that re-resolves the location.
     */
    private double latitude = 0.0, longitude = 0.0;
    private String locatedCity = "";
    private double locatedLatitude = 0.0, locatedLongitude = 0.0;
    private String placeTitle = "";       // 地名搜索地点名称
    /**
     * Passed with placeTitle to the adapter each time rows are shown, so the adapter can label
     * distances relative to the chosen anchor.
     */
    private int distanceAnchorType = 0;   // 0:不显示，1:定位点，2:城市中心，3:搜索点

    private String selectedBrandNames = "";
    /**
     * Comes from the location filter, and 0 also decides the grey colour of that tab.
     */
    private int searchRange = 0;

    private final OkHttpClient httpClient = OkHttpUtils.getInstance().getOkHttpClient();
    /**
     * Only the latest list request is held here, so it can be cancelled on a refresh or on
     * destroy. Place and geocode lookups are not stored.
     */
    private Call listCall;

    // 标记当前列表数据是否来自网络
    // 如果网络数据已经回来，本地缓存返回时不能覆盖页面内容
    private volatile boolean hasLoadedNetworkData = false;

    // 接口回调
    private interface PlaceCallback {
        /**
         * The lookups deliver these callbacks through runOnUiThread. When building the request
         * throws, onFail runs directly on the calling thread instead.
         */
        void onSuccess(String title, double lat, double lng);
        void onFail();
    }

    private interface LocationReadyCallback {
        /**
         * handleLocationLogic reaches this exactly once on every shown path, including failed
         * lookups, so the list request is never skipped for lack of coordinates.
         */
        void onReady();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) getSupportActionBar().hide();
        setContentView(R.layout.activity_hotel_list);

        initLaunchers();
        initParams();
        initViews();
        initClickEvents();

        LoadingUtil.show(this);
        loadHotelCacheAsync();
        handleLocationLogic(() -> fetchHotelData(true));
    }

    /**
     * The key is built from these ten values only. Coordinates, anchor type and cityCode are not
     * passed, so a change in sortType from 3 to 1 reads a different entry, but a change of anchor
     * alone does not.
     */
    private String buildCityCacheKey() {
        return HotelListCacheKey.forCity(
                cityName,
                checkInDate,
                checkOutDate,
                queryText,
                minPrice,
                maxPrice,
                hotelStars,
                selectedBrandNames,
                sortType,
                searchRange
        );
    }

    /**
     * The key is computed here, before the thread starts, so changes made to the fields afterwards
     * cannot change which entry is read. A missing, empty or unparseable cache leaves the spinner
     * up until the network answers.
     */
    private void loadHotelCacheAsync() {
        final String cacheKey = buildCityCacheKey();

        new Thread(() -> {
            // 读取本地缓存
            String cacheJson = SharedPreUtil.getCacheString(HotelListActivity.this, cacheKey);

            if (cacheJson == null || cacheJson.isEmpty()) {
                return;
            }

            try {
                // Parsing runs on the worker thread so that large cached JSON does not block the
                // UI.
                List<HotelBean> cacheList = JSON.parseArray(cacheJson, HotelBean.class);

                if (cacheList == null || cacheList.isEmpty()) {
                    return;
                }

                // The checks run inside the posted task because the activity may close, or the
                // network page may arrive, while the thread is reading.
                runOnUiThread(() -> {
                    // 页面已经关闭或销毁，不再更新
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }

                    // 网络数据已经显示出来，本地缓存不能覆盖
                    if (hasLoadedNetworkData) {
                        return;
                    }

                    totalHotelList.clear();
                    totalHotelList.addAll(cacheList);

                    // Dates and anchor are set on the adapter before the data, the same order the
                    // network path uses, so cached rows render with the current stay and distance
                    // label.
                    adapter.setDateRange(checkInMs, checkOutMs);
                    adapter.setDistanceAnchor(distanceAnchorType, placeTitle);
                    adapter.setData(totalHotelList);

                    // The spinner is hidden once cached rows are visible. The pending refresh
                    // still runs and, being a refresh, replaces these rows when it succeeds.
                    LoadingUtil.hide();
                });

            } catch (Exception e) {
                // A parse error is only logged, and the screen then waits for the network result.
                Log.e("HotelListActivity", "城市酒店缓存解析失败", e);
            }
        }, "city-hotel-cache-read").start();
    }

    // 初始化 Launchers (含城市选择回调)
    private void initLaunchers() {
        // 城市选择回调
        cityLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // A picked city only updates the panel's temporary values and label, and the
                    // live city changes only on Done. A missing city code becomes "", and a
                    // cancelled picker changes nothing.
                    if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                        tempCityName = result.getData().getStringExtra("selectedCity");
                        tempCityCode = result.getData().getStringExtra("selectedCityCode");
                        if (tempCityCode == null) tempCityCode = "";
                        if (tvDialogCity != null && tempCityName != null) {
                            tvDialogCity.setText(tempCityName);
                        }
                    }
                }
        );

        // 日期选择回调
        dateLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                        // The current temporary values serve as defaults, so a result without one
                        // of the extras keeps that date unchanged.
                        tempCheckInMs = result.getData().getLongExtra("newCheckIn", tempCheckInMs);
                        tempCheckOutMs = result.getData().getLongExtra("newCheckOut", tempCheckOutMs);
                        // 更新弹窗内日期显示
                        updateDialogDateUI();
                    }
                }
        );
    }

    /**
     * Both launchers are assigned in initLaunchers, which onCreate calls first.
     */
    private ActivityResultLauncher<Intent> dateLauncher;
    private ActivityResultLauncher<Intent> cityLauncher;

    /**
     * Every string extra falls back to "" when absent, so later code can call equals and isEmpty
     * without null checks.
     */
    private void initParams() {
        Intent intent = getIntent();
        cityName = intent.getStringExtra("cityName");
        if (cityName == null) cityName = "";

        cityCode = intent.getStringExtra("cityCode");
        if (cityCode == null) cityCode = "";

        queryText = intent.getStringExtra("queryText");
        if (queryText == null) queryText = "";

        minPrice = intent.getIntExtra("minPrice", 0);
        maxPrice = intent.getIntExtra("maxPrice", 99999);

        locatedCity = intent.getStringExtra("locatedCity");
        if (locatedCity == null) locatedCity = "";

        locatedLatitude = intent.getDoubleExtra("locatedLatitude", 0.0);
        locatedLongitude = intent.getDoubleExtra("locatedLongitude", 0.0);

        // 判断是否为当前定位城市
        isCurrentLocationCity = !cityName.isEmpty() && cityName.equals(locatedCity);

        hotelStars = intent.getStringExtra("hotelStars");
        if (hotelStars == null) hotelStars = "";

        checkInMs = intent.getLongExtra("checkInDateMs", 0);
        checkOutMs = intent.getLongExtra("checkOutDateMs", 0);

        // Both stamps are truncated to local midnight, so night counts come out as whole days and
        // the date strings stay stable; for example, 14:30 on a day becomes 00:00 on the same day.
        if (checkInMs > 0) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(checkInMs);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            checkInMs = c.getTimeInMillis();
        }
        if (checkOutMs > 0) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(checkOutMs);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            checkOutMs = c.getTimeInMillis();
        }

        // If either date is missing, both are replaced, with today's midnight and tomorrow's
        // midnight, even when the other date was supplied.
        if (checkInMs == 0 || checkOutMs == 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            checkInMs = calendar.getTimeInMillis();
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            checkOutMs = calendar.getTimeInMillis();
        }

        // The fixed locale keeps yyyy-MM-dd in ASCII digits whatever the device language is.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        if (checkInMs > 0) checkInDate = sdf.format(new Date(checkInMs));
        if (checkOutMs > 0) checkOutDate = sdf.format(new Date(checkOutMs));

        // 如果定位城市与当前城市一致，初始直接用定位坐标，并标记定位锚点
        if (cityName != null && cityName.equals(locatedCity) && locatedLatitude != 0.0) {
            // This sets the located-position anchor early. handleLocationLogic in onCreate
            // recomputes it before the first request, and a non-empty query can swap it for a
            // place anchor.
            latitude = locatedLatitude;
            longitude = locatedLongitude;
            distanceAnchorType = 1;
        }
    }

    private void initViews() {
        // 顶部栏
        ImageView ivBack = findViewById(R.id.tv_hotel_list_back);
        if (ivBack != null) ivBack.setOnClickListener(v -> finish());

        etSearch = findViewById(R.id.et_search);
        // etSearch must be found before setText is called; the field itself is declared near the
        // end of the class.
        etSearch.setText(queryText);

        // 筛选栏 (这里的引用必须和 activity_hotel_list.xml 的 ID 一致)
        tvFilterSort = findViewById(R.id.tv_filter_sort);
        tvFilterPrice = findViewById(R.id.tv_filter_price);
        tvFilterLocation = findViewById(R.id.tv_filter_location);
        tvFilterMore = findViewById(R.id.tv_filter_more);

        // 列表
        rvHotelList = findViewById(R.id.rv_hotel_list);
        rvHotelList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HotelListAdapter(this);

        // 关键1：城市模块标记
        adapter.setChannelType("CITY");

        // 关键2：把当前查询日期传给列表 Adapter
        adapter.setDateRange(checkInMs, checkOutMs);

        rvHotelList.setAdapter(adapter);

        rvHotelList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Paging runs only when scrolling down, when no request is pending, when more
                // pages exist, and after a network page has been shown.
                if (dy > 0 && !isLoading && hasMoreData && hasLoadedNetworkData) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (!(layoutManager instanceof LinearLayoutManager)) return;
                    LinearLayoutManager lm = (LinearLayoutManager) layoutManager;
                    int lastVisibleItem = lm.findLastVisibleItemPosition();
                    int totalItemCount = lm.getItemCount();
                    // This fires when the last visible row is one of the final two. For example,
                    // with 15 rows, index 13 is at least 15 minus 2, so page 2 is requested.
                    if (lastVisibleItem >= totalItemCount - 2) {
                        fetchHotelData(false);
                    }
                }
            }
        });

        // 弹窗容器
        viewDarkMask = findViewById(R.id.view_dark_mask);
        llMenuContainer = findViewById(R.id.ll_menu_container);
        menuContentCityDate = findViewById(R.id.menu_content_city_date); // 城市日期面板
        menuContentSort = findViewById(R.id.menu_content_sort);

        // 弹窗UI控件
        tvDialogCity = findViewById(R.id.tv_hotel_city);
        tvDialogInDate = findViewById(R.id.tv_check_in_date);
        tvDialogOutDate = findViewById(R.id.tv_check_out_date);
        tvDialogNights = findViewById(R.id.tv_total_nights);

        // 顶部栏初始化
        updateTopCapsuleUI();
        if (tvFilterSort != null) tvFilterSort.setText("智能排序");

        // 筛选View绑定
        viewFilterPriceStar = findViewById(R.id.view_filter_price_star);
        viewFilterLocation = findViewById(R.id.view_filter_location);
        viewFilterBrand = findViewById(R.id.view_filter_brand);

        // The tab keeps its fixed label, and its colour shows whether a price or star filter was
        // described. refreshHotelData keeps the current coordinates and does not redo the location
        // lookup.
        viewFilterPriceStar.setOnFilterConfirmListener((minP, maxP, stars, displayTxt) -> {
            minPrice = minP; maxPrice = maxP; hotelStars = stars;
            boolean isTextEmpty = displayTxt == null || displayTxt.trim().isEmpty();
            tvFilterPrice.setText("价格星级");
            tvFilterPrice.setTextColor(Color.parseColor(isTextEmpty ? "#333333" : "#1890FF"));
            hideAllMenus();
            refreshHotelData();
        });

        // A range of 0 means no distance filter, so the tab stays grey.
        viewFilterLocation.setOnFilterConfirmListener((range, displayTxt) -> {
            searchRange = range;
            tvFilterLocation.setText("位置区域");
            tvFilterLocation.setTextColor(Color.parseColor(range == 0 ? "#333333" : "#1890FF"));
            hideAllMenus();
            refreshHotelData();
        });

        // An empty brand string means no brand filter and a grey tab.
        viewFilterBrand.setOnFilterConfirmListener((brandsStr, displayText) -> {
            selectedBrandNames = brandsStr;
            tvFilterMore.setText("更多筛选");
            tvFilterMore.setTextColor(Color.parseColor(brandsStr.isEmpty() ? "#333333" : "#1890FF"));
            hideAllMenus();
            refreshHotelData();
        });
        TextView tvHotelListTitle = findViewById(R.id.tv_hotel_list_title);
        if (tvHotelListTitle != null) tvHotelListTitle.setText("酒店列表");
    }

    private void initClickEvents() {
        // The search re-reads the query and re-resolves the location, because the anchor depends
        // on the query text.
        findViewById(R.id.iv_search_btn).setOnClickListener(v -> {
            queryText = etSearch.getText().toString().trim();
            hideAllMenus();
            LoadingUtil.show(this);
            refreshHotelDataWithLocation();
        });

        // 城市/日期下拉弹窗
        findViewById(R.id.ll_city_date).setOnClickListener(v -> {
            // Each tab toggles its panel. A click while the same panel is open closes it, and any
            // other state opens it; showMenu first hides whichever panel is showing.
            if (llMenuContainer.getVisibility() == View.VISIBLE && menuContentCityDate.getVisibility() == View.VISIBLE) {
                hideAllMenus();
            } else {
                showCityDatePanel();
            }
        });

        // 排序弹窗
        tvFilterSort.setOnClickListener(v -> {
            if (llMenuContainer.getVisibility() == View.VISIBLE && menuContentSort.getVisibility() == View.VISIBLE) {
                hideAllMenus();
            } else {
                showSortPanel();
            }
        });

        // 价格星级
        tvFilterPrice.setOnClickListener(v -> {
            if (llMenuContainer.getVisibility() == View.VISIBLE && viewFilterPriceStar.getVisibility() == View.VISIBLE) {
                hideAllMenus();
            } else {
                showMenu(tvFilterPrice, viewFilterPriceStar);
            }
        });

        // 位置区域
        tvFilterLocation.setOnClickListener(v -> {
            if (llMenuContainer.getVisibility() == View.VISIBLE && viewFilterLocation.getVisibility() == View.VISIBLE) {
                hideAllMenus();
            } else {
                showMenu(tvFilterLocation, viewFilterLocation);
            }
        });

        // 更多
        tvFilterMore.setOnClickListener(v -> {
            if (llMenuContainer.getVisibility() == View.VISIBLE && viewFilterBrand.getVisibility() == View.VISIBLE) {
                hideAllMenus();
            } else {
                showMenu(tvFilterMore, viewFilterBrand);
            }
        });

        // A tap on the dimmed area outside the panel closes it.
        viewDarkMask.setOnClickListener(v -> hideAllMenus());
    }

    /**
     * Cancelling first clears isLoading, which fetchHotelData would otherwise use to reject the
     * new request.
     */
    private void refreshHotelData() {
        cancelActiveListRequest();
        fetchHotelData(true);
    }

    /**
     * The pending list call is cancelled at once, and the new list request starts only after the
     * asynchronous location lookup reports ready.
     */
    private void refreshHotelDataWithLocation() {
        cancelActiveListRequest();
        handleLocationLogic(() -> fetchHotelData(true));
    }

    /**
     * The callbacks of a cancelled call return early on isCanceled without touching isLoading, so
     * resetting it here is what unblocks the next fetch.
     */
    private void cancelActiveListRequest() {
        if (listCall != null && !listCall.isCanceled()) {
            listCall.cancel();
        }
        listCall = null;
        isLoading = false;
    }

    // 通用下拉系统
    private void showMenu(TextView tabView, View contentView) {
        // Hiding every content view first keeps a single panel visible at a time. The container
        // then slides down 20 px while fading in over 180 ms.
        hideAllMenuContent();
        llMenuContainer.setVisibility(View.VISIBLE);
        viewDarkMask.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.VISIBLE);

        llMenuContainer.setTranslationY(-20);
        llMenuContainer.setAlpha(0f);
        llMenuContainer.animate().translationY(0).alpha(1f).setDuration(180).start();

        // The sort tab is restyled first, then the opening tab is painted blue. tabView is null
        // for the city/date panel, which has no tab.
        resetAllFilterTabStyle();
        if (tabView != null) {
            tabView.setTextColor(Color.parseColor("#1890FF"));
            currentSelectedFilterTab = tabView;
        } else {
            currentSelectedFilterTab = null;
        }
    }

    /**
     * If nothing is open, only the tab styling is reset. Otherwise the container fades out over
     * 150 ms and stays VISIBLE until the end action runs, so a toggle click during that time
     * treats the panel as open.
     */
    private void hideAllMenus() {
        if (llMenuContainer.getVisibility() != View.VISIBLE) {
            resetAllFilterTabStyle();
            return;
        }
        llMenuContainer.animate().translationY(-20).alpha(0f).setDuration(150)
                .withEndAction(() -> {
                    // The end action restores translation and alpha, so the next showMenu
                    // animation starts from a known state.
                    llMenuContainer.setVisibility(View.GONE);
                    viewDarkMask.setVisibility(View.GONE);
                    hideAllMenuContent();
                    llMenuContainer.setTranslationY(0);
                    llMenuContainer.setAlpha(1f);
                }).start();
        resetAllFilterTabStyle();
    }

    private void hideAllMenuContent() {
        if (menuContentCityDate != null) menuContentCityDate.setVisibility(View.GONE);
        if (menuContentSort != null) menuContentSort.setVisibility(View.GONE);
        if (viewFilterLocation != null) viewFilterLocation.setVisibility(View.GONE);
        if (viewFilterPriceStar != null) viewFilterPriceStar.setVisibility(View.GONE);
        if (viewFilterBrand != null) viewFilterBrand.setVisibility(View.GONE);
    }

    private void resetAllFilterTabStyle() {
        // The sort tab stays blue while any non-zero sort is active, including when its menu is
        // closed.
        if (sortType != 0) tvFilterSort.setTextColor(Color.parseColor("#1890FF"));
        else tvFilterSort.setTextColor(Color.parseColor("#333333"));
        currentSelectedFilterTab = null;
    }

    // 城市/日期选择面板
    private void showCityDatePanel() {
        // 初始化临时数据为当前数据
        tempCityName = cityName;
        // Copying the live values here means the panel opens showing the current search, and a
        // panel closed without Done leaves no trace.
        tempCityCode = cityCode;
        tempCheckInMs = checkInMs;
        tempCheckOutMs = checkOutMs;

        if (tvDialogCity != null) tvDialogCity.setText(tempCityName);
        updateDialogDateUI();

        // 城市点击
        View layoutCity = findViewById(R.id.layout_city);
        // Listeners are attached again on each open, and setOnClickListener replaces the previous
        // one.
        if (layoutCity != null) {
            layoutCity.setOnClickListener(v -> {
                Intent intent = new Intent(this, HotelCitySelectActivity.class);
                cityLauncher.launch(intent);
            });
        }

        // 日期点击
        View layoutDate = findViewById(R.id.layout_date);
        if (layoutDate != null) {
            layoutDate.setOnClickListener(v -> {
                Intent intent = new Intent(this, DateSelectActivity.class);
                // The picker gets the temporary dates, so it reopens on any dates already chosen
                // in this panel.
                intent.putExtra("checkIn", tempCheckInMs);
                intent.putExtra("checkOut", tempCheckOutMs);
                dateLauncher.launch(intent);
            });
        }

        // 完成按钮
        View btnDone = findViewById(R.id.btn_menu_done);
        if (btnDone != null) {
            // Done applies the edited city and dates, clears the query text and city code, and
            // starts a fresh search.
            btnDone.setOnClickListener(v -> {
                // 1. 应用临时数据到正式变量
                cityName = tempCityName != null ? tempCityName : "";
                // The query is cleared with the code, so handleLocationLogic falls back to the
                // located or city-centre anchor and does not reuse a place from the previous city.
                cityCode = ""; // 城市层级清空code
                queryText = "";
                // 关键：清空搜索框
                if (etSearch != null) {
                    etSearch.setText("");
                }
                // 保存最新城市到本地，供首页回显
                getSharedPreferences("HotelPrefs", MODE_PRIVATE)
                        .edit().putString("lastCity", cityName).apply();
                // The city name has just been written to the HotelPrefs store under lastCity. The
                // dates are applied next.
                checkInMs = tempCheckInMs;
                checkOutMs = tempCheckOutMs;

                // A zero stamp leaves the earlier date string in place.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                if (checkInMs > 0) checkInDate = sdf.format(new Date(checkInMs));
                if (checkOutMs > 0) checkOutDate = sdf.format(new Date(checkOutMs));

                // 2. 更新定位状态
                isCurrentLocationCity = !cityName.isEmpty() && cityName.equals(locatedCity);

                // 3. 城市变化后重置【智能排序】选项，并同步更新排序文字
                if (tvFilterSort != null) {
                    // The sort is reset to 4, the first entry in the sort panel, and this non-zero
                    // value keeps the sort tab blue.
                    tvFilterSort.setText("智能排序");
                    sortType = 4;
                }

                // 4. 更新UI刷新
                updateTopCapsuleUI();

                // Resetting the network flag lets the cache read below fill the list, and keeps
                // paging blocked until a new network page arrives.
                pageIndex = 1;
                hasLoadedNetworkData = false;

                hideAllMenus();
                // The old city's rows are cleared at once, so they never show while the new city
                // loads.
                totalHotelList.clear();
                adapter.setDateRange(checkInMs, checkOutMs);
                adapter.setData(totalHotelList);

                // 恢复城市专属快照缓存（核心）
                loadHotelCacheAsync();
                LoadingUtil.show(this);

                // The cache key was built just above from the new city, dates and reset query.
                // This call then cancels any pending list call and re-resolves the anchor before
                // fetching.
                refreshHotelDataWithLocation();
            });
        }

        showMenu(null, menuContentCityDate);
    }

    /**
     * The night count is the rounded difference in days, and values of 0 or less become 1. For
     * example, midnight on the 1st to midnight on the 3rd gives 172800000 / 86400000 = 2, and
     * rounding turns a 23- or 25-hour span into 1.
     */
    private void updateDialogDateUI() {
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日", Locale.CHINA);

        // 设置入住时间
        if (tempCheckInMs > 0 && tvDialogInDate != null) {
            tvDialogInDate.setText(sdf.format(new Date(tempCheckInMs)));
        }

        // 设置离店时间
        if (tempCheckOutMs > 0 && tvDialogOutDate != null) {
            tvDialogOutDate.setText(sdf.format(new Date(tempCheckOutMs)));
        }

        // 智能计算总晚数
        int nights = (int) Math.round((tempCheckOutMs - tempCheckInMs) / (double) (1000 * 60 * 60 * 24));
        if (nights <= 0) nights = 1;

        if (tvDialogNights != null) {
            tvDialogNights.setText("共 " + nights + " 晚 >");
        }
    }

    /**
     * This shows the live values, not the panel's temporary ones, in MM.dd form, with the same
     * night rounding as updateDialogDateUI.
     */
    private void updateTopCapsuleUI() {
        TextView tvCity = findViewById(R.id.tv_search_city);
        TextView tvIn = findViewById(R.id.tv_search_in_date);
        TextView tvOut = findViewById(R.id.tv_search_out_date);
        TextView tvNights = findViewById(R.id.tv_search_nights);
        if (tvCity != null) tvCity.setText(cityName);
        SimpleDateFormat displaySdf = new SimpleDateFormat("MM.dd", Locale.CHINA);
        if (checkInMs > 0 && tvIn != null) tvIn.setText(displaySdf.format(new Date(checkInMs)));
        if (checkOutMs > 0 && tvOut != null) tvOut.setText(displaySdf.format(new Date(checkOutMs)));
        int nights = (int) Math.round((checkOutMs - checkInMs) / (double) (1000 * 60 * 60 * 24));
        if (nights <= 0) nights = 1;
        if (tvNights != null) tvNights.setText(nights + "晚");
    }

    // 智能排序面板
    private void showSortPanel() {
        // The rows are rebuilt on every open, so the highlighted row always matches the current
        // sortType.
        menuContentSort.removeAllViews();
        menuContentSort.setBackgroundColor(Color.WHITE);
        String[] sortNames = {"直线距离 近->远", "好评优先", "低价优先", "高价优先"};
        // This array runs parallel to sortNames, and the chosen value is sent as the request's
        // sort field.
        int[] sortValues = {4, 3, 1, 2};
        int pad20 = dp2px(20), pad15 = dp2px(15);

        for (int i = 0; i < sortNames.length; i++) {
            TextView tv = new TextView(this);
            tv.setText(sortNames[i]);
            tv.setTextSize(15);
            tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            tv.setPadding(pad20, pad15, pad20, pad15);
            tv.setBackgroundColor(Color.WHITE);
            if (sortType == sortValues[i]) tv.setTextColor(Color.parseColor("#1890FF"));
            else tv.setTextColor(Color.parseColor("#333333"));

            // Final copies are made so the click lambda captures this row's value.
            final int finalValue = sortValues[i];
            final String s = sortNames[i];
            tv.setOnClickListener(v -> {
                sortType = finalValue;
                // Every option sets the same tab label, so the choice is shown only by the row and
                // tab colours.
                if (finalValue == 4 || finalValue == 3 || finalValue == 1 || finalValue == 2) {
                    tvFilterSort.setText("智能排序");
                }
                hideAllMenus();
                refreshHotelData();
            });

            menuContentSort.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // A 1 dp divider goes between rows but not after the last one.
            if (i < sortNames.length - 1) {
                View line = new View(this);
                line.setBackgroundColor(Color.parseColor("#F5F5F5"));
                menuContentSort.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp2px(1)));
            }
        }
        showMenu(tvFilterSort, menuContentSort);
    }

    // 网络请求
    private void fetchHotelData(boolean isRefresh) {
        // The guards run in order: a closed screen, a request already pending, no city (which
        // hides the spinner and shows a toast), then a next-page request after the last page.
        if (isFinishing() || isDestroyed()) return;
        if (isLoading) return;
        if (cityName == null || cityName.trim().isEmpty()) {
            LoadingUtil.hide();
            Toast.makeText(this, "请选择城市", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!isRefresh && !hasMoreData) {
            Toast.makeText(this, "已加载全部数据", Toast.LENGTH_SHORT).show();
            return;
        }

        // A refresh resets the paging counters but keeps the rows on screen. Those rows, possibly
        // cached ones, are replaced only when the response arrives.
        if (isRefresh) {
            pageIndex = 1; totalCount = 0; totalPage = 1; hasMoreData = true;
            adapter.setDateRange(checkInMs, checkOutMs);
        }
        isLoading = true;
        // The spinner is shown only when the list is empty. A refresh over visible rows runs
        // silently.
        if (isRefresh && totalHotelList.isEmpty()) LoadingUtil.show(this);

        // The page number and cache key are captured at send time, so the response is filed under
        // the values it was requested with, even if the fields change meanwhile.
        final int requestPage = pageIndex;
        final String requestCacheKey = buildCityCacheKey();

        // 构建参数用于JSON
        JSONObject params = new JSONObject();
        params.put("checkInDate", checkInDate);
        params.put("checkOutDate", checkOutDate);
        params.put("pageIndex", requestPage);
        params.put("pageSize", PAGE_SIZE);
        params.put("range", searchRange);
        params.put("cityName", cityName);
        params.put("minPrice", minPrice);
        params.put("maxPrice", maxPrice);
        params.put("sort", sortType);
        params.put("queryText", queryText == null ? "" : queryText);
        params.put("hotelStars", hotelStars == null ? "" : hotelStars);
        params.put("brands", selectedBrandNames != null ? selectedBrandNames : "");
        // When both are zero, as with anchor type 0, the coordinate fields are left out of the
        // body.
        if (longitude != 0.0 && latitude != 0.0) {
            params.put("longitude", longitude);
            params.put("latitude", latitude);
        }

        // 发送JSON请求
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.toJSONString());
        Request request = new Request.Builder()
                .url(Constants.BASE_URL + "/hotel/search")
                .post(body)
                .build();

        // The isLoading guard allows only one list call from this method at a time, so listCall
        // always refers to the request currently pending.
        listCall = httpClient.newCall(request);
        listCall.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // A cancelled call reports through onFailure. Returning leaves isLoading as
                // cancelActiveListRequest set it, and keeps the error toast from showing.
                if (call.isCanceled()) return;
                Log.e("HotelListActivity", "酒店列表请求失败", e);
                runOnUiThread(() -> {
                    isLoading = false;
                    LoadingUtil.hide();
                    // With hotels already shown, the visible list is left as it is.
                    Toast.makeText(HotelListActivity.this, "请求失败，请重试", Toast.LENGTH_SHORT).show();
                });
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                try {
                    if (!response.isSuccessful() || response.body() == null) {
                        runOnUiThread(() -> {
                            // Cancellation is checked again on the UI thread, because
                            // cancelActiveListRequest may run after the response arrived but
                            // before this task runs.
                            if (call.isCanceled()) return;
                            isLoading = false;
                            LoadingUtil.hide();
                            Toast.makeText(HotelListActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                        });
                        return;
                    }

                    String jsonStr = response.body().string();
                    Log.d("hotel_json", jsonStr);
                    JSONObject jsonObject = JSON.parseObject(jsonStr);
                    // The server reports a business failure with success set to false and an
                    // optional msg, which is shown when present.
                    if (!jsonObject.getBooleanValue("success")) {
                        String msg = jsonObject.getString("msg");
                        runOnUiThread(() -> {
                            if (call.isCanceled()) return;
                            isLoading = false;
                            LoadingUtil.hide();
                            Toast.makeText(HotelListActivity.this, msg != null ? msg : "搜索失败", Toast.LENGTH_SHORT).show();
                        });
                        return;
                    }

                    // 提取计价配置和数据
                    int priceMode = jsonObject.getIntValue("price_mode");
                    double priceMultiple = jsonObject.getDoubleValue("price_multiple");
                    double fixedPrice = jsonObject.getDoubleValue("fixed_price");
                    if (priceMultiple == 0) priceMultiple = 1.0;
                    JSONObject dataObj = jsonObject.getJSONObject("data");
                    // The count is the total across all pages, not the size of this page.
                    int count = dataObj == null ? 0 : dataObj.getIntValue("count");
                    List<HotelBean> newList = new ArrayList<>();
                    if (dataObj != null) {
                        String hotelListStr = dataObj.getString("hotelList");
                        if (hotelListStr != null && !hotelListStr.isEmpty()) {
                            newList = JSON.parseArray(hotelListStr, HotelBean.class);
                        }
                    }
                    if (newList == null) newList = new ArrayList<>();

                    // 没图片的酒店，列表页不展示
                    Iterator<HotelBean> iterator = newList.iterator();
                    while (iterator.hasNext()) {
                        HotelBean hotel = iterator.next();
                        String picUrl = hotel.getMainImage();

                        // 图片为空，直接从当前列表移除
                        if (picUrl == null || picUrl.trim().isEmpty()) {
                            iterator.remove();
                        }
                    }

                    // 按计价配置处理酒店列表数据
                    HotelDataHelper.processAndCalculateHotelList(
                            newList,
                            priceMode,
                            priceMultiple,
                            fixedPrice,
                            false,
                            Constants.BASE_URL
                    );

                    // Effectively final copies are made for the UI lambda.
                    List<HotelBean> finalList = newList;
                    int finalCount = count;

                    runOnUiThread(() -> {
                        // A response whose call was cancelled is discarded before it touches any
                        // state.
                        if (call.isCanceled()) return;
                        isLoading = false;
                        // Setting this flag makes any cache read that finishes later skip its
                        // update.
                        hasLoadedNetworkData = true;
                        LoadingUtil.hide();

                        if (isFinishing() || isDestroyed()) return;

                        totalCount = finalCount;
                        // For example, a count of 31 gives ceil(31 / 15) = 3 pages. A count of 0
                        // gives 0 pages, so hasMoreData becomes false.
                        totalPage = (int) Math.ceil(totalCount * 1.0 / PAGE_SIZE);
                        // A refresh replaces the rows, and a later page is appended to them.
                        if (isRefresh) {
                            totalHotelList.clear();
                        }
                        totalHotelList.addAll(finalList);

                        adapter.setDateRange(checkInMs, checkOutMs);
                        adapter.setDistanceAnchor(distanceAnchorType, placeTitle);
                        adapter.setData(totalHotelList);

                        // 只缓存第一页，并且缓存网络返回成功后的干净数据
                        if (isRefresh && !finalList.isEmpty()) {
                            // The cached entry is the filtered and priced page, stored under the
                            // key captured when the request was sent.
                            saveHotelCache(finalList, requestCacheKey);
                        }

                        // With requestPage 1 of 3 pages, pageIndex becomes 2. With page 3 of 3,
                        // hasMoreData turns false and pageIndex stays 3.
                        hasMoreData = requestPage < totalPage;
                        pageIndex = hasMoreData ? requestPage + 1 : requestPage;

                        if (totalHotelList.isEmpty()) {
                            Toast.makeText(HotelListActivity.this, "暂无酒店", Toast.LENGTH_SHORT).show();
                        }
                    });

                } catch (Exception e) {
                    // This catches any error from reading, parsing or pricing, including a null
                    // result when the body is not a JSON object.
                    Log.e("HotelListActivity", "酒店列表解析失败", e);
                    runOnUiThread(() -> {
                        if (call.isCanceled()) return;
                        isLoading = false;
                        LoadingUtil.hide();
                        Toast.makeText(HotelListActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
                    });
                } finally {
                    // The response is closed on every path, including the early returns above.
                    response.close();
                }
            }
        });
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel; for example, 20 dp at density 3.0
     * gives 60.5, which becomes 60.
     */
    private int dp2px(float dpValue) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drop-down first, and only leaves the screen when none is open.
        if (llMenuContainer != null && llMenuContainer.getVisibility() == View.VISIBLE) {
            hideAllMenus();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Assigned in initViews and read by the search button and the Done button.
     */
    private EditText etSearch;

    // ========= 位置 / 地点搜索逻辑 =========

    private void handleLocationLogic(LocationReadyCallback callback) {
        // A blank query skips the place search and goes straight to the located position or city
        // centre.
        String keyword = queryText == null ? "" : queryText.trim();

        // 输入框有内容：优先按地点搜索
        if (!keyword.isEmpty()) {
            getLocationIfValidPlace(keyword, new PlaceCallback() {
                @Override
                public void onSuccess(String title, double lat, double lng) {
                    // 地名搜索成功：更新地点参数
                    placeTitle = title;
                    // A place hit becomes anchor type 3, and its name is passed to the adapter as
                    // placeTitle.
                    latitude = lat;
                    longitude = lng;
                    distanceAnchorType = 3;

                    callback.onReady();
                }

                @Override
                public void onFail() {
                    // 地名搜索失败：降级到城市中心点或当前定位点
                    useCityOrLocalLocation(callback);
                }
            });
        } else {
            // 输入框无内容：直接按酒店所在城市中心点处理
            useCityOrLocalLocation(callback);
        }
    }

    private void useCityOrLocalLocation(LocationReadyCallback callback) {
        // The place name is cleared first so the adapter shows no stale place label whichever
        // branch sets the coordinates.
        placeTitle = ""; // 清空地点锚点

        // 当前城市恰好是定位城市，用定位坐标
        if (cityName != null && cityName.equals(locatedCity) && locatedLatitude != 0.0 && locatedLongitude != 0.0) {
            // The device position is used only when the city matches the located city and both
            // located coordinates are non-zero; this branch reports ready without any network
            // call.
            latitude = locatedLatitude;
            longitude = locatedLongitude;
            distanceAnchorType = 1;
            callback.onReady();
            return;
        }

        // 否则用城市中心坐标
        getCityCenterLatLngAsync(cityName, new PlaceCallback() {
            @Override
            public void onSuccess(String title, double lat, double lng) {
                // The title passed to onSuccess is ignored here, so placeTitle stays "".
                latitude = lat;
                longitude = lng;
                distanceAnchorType = 2;
                callback.onReady();
            }
            @Override
            public void onFail() {
                // 没有坐标也允许继续搜列表，只是不带经纬度
                latitude = 0.0; longitude = 0.0;
                // With no coordinates the request omits latitude and longitude, and the adapter
                // receives anchor type 0.
                distanceAnchorType = 0;
                callback.onReady();
            }
        });
    }

    // 地点搜索API，过滤酒店/宾馆/住宿类地点，不拿其经纬度当锚点
    private void getLocationIfValidPlace(String keyword, PlaceCallback callback) {
        try {
            String key = "YOUR_AMAP_KEY";
            // Every 市 character is removed from the city name before it is sent as the city
            // filter.
            String city = cityName != null ? cityName.replace("市", "") : "";

            // citylimit keeps results inside that city, and offset 1 with page 1 asks for a single
            // result, so only the top match is ever examined.
            HttpUrl url = HttpUrl.parse(Constants.AMAP_URL + "/v3/place/text")
                    .newBuilder()
                    .addQueryParameter("keywords", keyword)
                    .addQueryParameter("city", city)
                    .addQueryParameter("citylimit", "true")
                    .addQueryParameter("offset", "1")
                    .addQueryParameter("page", "1")
                    .addQueryParameter("key", key)
                    .build();

            Request request = new Request.Builder().url(url).get().build();
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    runOnUiThread(callback::onFail);
                }
                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    if (!response.isSuccessful() || response.body() == null) {
                        runOnUiThread(callback::onFail);
                        return;
                    }
                    try {
                        String body = response.body().string();
                        JSONObject json = JSON.parseObject(body);
                        // Any status other than "1" counts as a failed lookup.
                        if (!"1".equals(json.getString("status"))) {
                            runOnUiThread(callback::onFail);
                            return;
                        }
                        JSONArray arr = json.getJSONArray("pois");
                        if (arr == null || arr.isEmpty()) {
                            runOnUiThread(callback::onFail);
                            return;
                        }
                        // Only the first POI is examined, since one result was requested.
                        JSONObject first = arr.getJSONObject(0);
                        String type = first.getString("type");
                        if (type == null) type = "";
                        // 过滤酒店/宾馆/住宿类地点，不当地点锚点
                        if (type.contains("酒店") || type.contains("宾馆") || type.contains("住宿")) {
                            // A lodging-type top match is refused as an anchor, so searching a
                            // hotel's name does not measure distances from that hotel.
                            runOnUiThread(callback::onFail);
                            return;
                        }
                        String title = first.getString("name");
                        String locationStr = first.getString("location");
                        if (locationStr == null || !locationStr.contains(",")) {
                            runOnUiThread(callback::onFail);
                            return;
                        }
                        // The location string holds longitude first; for example, "120.1,30.2"
                        // gives lng 120.1 and lat 30.2.
                        String[] locArray = locationStr.split(",");
                        double lng = Double.parseDouble(locArray[0]);
                        double lat = Double.parseDouble(locArray[1]);
                        runOnUiThread(() -> callback.onSuccess(title, lat, lng));
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(callback::onFail);
                    }
                }
            });
        } catch (Exception e) {
            // Errors thrown while building or enqueuing the request land here, and onFail then
            // runs on the caller's thread, not through runOnUiThread.
            e.printStackTrace();
            if (callback != null) callback.onFail();
        }
    }

    // 获取城市中心点（仅在没有地名搜索结果时使用）
    private void getCityCenterLatLngAsync(String city, PlaceCallback callback) {
        // An empty city fails at once, on the calling thread, and no request is made.
        if (city == null || city.trim().isEmpty()) {
            callback.onFail();
            return;
        }
        try {
            String key = "YOUR_AMAP_KEY";
            // The address is the city name with 市 removed, placed directly into the query string.
            String url = Constants.AMAP_URL + "/v3/geocode/geo?address=" + city.replace("市", "") + "&key=" + key;
            Request request = new Request.Builder().url(url).get().build();
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    runOnUiThread(callback::onFail);
                }
                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    if (!response.isSuccessful() || response.body() == null) {
                        runOnUiThread(callback::onFail);
                        return;
                    }
                    try {
                        String body = response.body().string();
                        JSONObject json = JSON.parseObject(body);
                        if (!"1".equals(json.getString("status"))) {
                            runOnUiThread(callback::onFail);
                            return;
                        }
                        JSONArray geocodes = json.getJSONArray("geocodes");
                        if (geocodes == null || geocodes.isEmpty()) {
                            runOnUiThread(callback::onFail);
                            return;
                        }
                        // Only the first geocode result is used. Its location string is split the
                        // same way as in the place search.
                        JSONObject obj = geocodes.getJSONObject(0);
                        String locationStr = obj.getString("location");
                        if (locationStr == null || !locationStr.contains(",")) {
                            runOnUiThread(callback::onFail);
                            return;
                        }
                        String[] locArray = locationStr.split(",");
                        double lng = Double.parseDouble(locArray[0]);
                        double lat = Double.parseDouble(locArray[1]);
                        // The fixed label only satisfies the callback signature, because
                        // useCityOrLocalLocation discards it.
                        runOnUiThread(() -> callback.onSuccess("市中心", lat, lng));
                    } catch (Exception e) {
                        e.printStackTrace();
                        runOnUiThread(callback::onFail);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null) callback.onFail();
        }
    }

    /**
     * 只保存第一页城市酒店数据到缓存
     */
    private void saveHotelCache(List<HotelBean> list, String cacheKey) {
        // An empty page is never written, so an empty result cannot overwrite a useful cached
        // page.
        if (list == null || list.isEmpty()) {
            return;
        }

        // 只保存第一页，和列表页PAGE_SIZE一致
        List<HotelBean> cacheList = new ArrayList<>(
                list.subList(0, Math.min(PAGE_SIZE, list.size()))
        );

        // The sublist copy is taken before the thread starts, so later changes to the source list
        // cannot reach the write. For example, a 20-item list would be cut to its first 15.
        new Thread(() -> {
            // 写入本地缓存
            SharedPreUtil.saveCacheString(
                    HotelListActivity.this,
                    cacheKey,
                    JSON.toJSONString(cacheList)
            );
        }, "city-hotel-cache-write").start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the list call makes its callbacks return early on isCanceled, and hiding the
        // loader dismisses a spinner left up by a request that was still pending.
        if (listCall != null && !listCall.isCanceled()) {
            listCall.cancel();
        }
        LoadingUtil.hide();
        super.onDestroy();
    }
}
