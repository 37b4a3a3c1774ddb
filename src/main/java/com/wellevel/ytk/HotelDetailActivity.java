/*
 * Shows one hotel's detail page: header data, an image banner, a date range and a list of bookable
 * rooms, with a login and "stop accepting orders" check before the order page opens. The page
 * first draws whatever the list screen passed in the intent, then reads a per-date cache on a
 * worker thread, and in parallel asks the server for details and rooms, falling back from the
 * own-hotel endpoints to the third-party detail and roomTypes endpoints. Room JSON is turned into
 * one row per rate plan on a parser thread, with prices adjusted by a price rule that comes from
 * the server or the cache. A generation counter, raised on every date change and on destroy, is
 * captured by each request, cache read and parse, and every callback compares it before touching
 * state or views. Older results are therefore dropped.
 */
package com.wellevel.ytk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.wellevel.ytk.adapter.HotelRoomAdapter;
import com.wellevel.ytk.entity.HotelRoomBean;
import com.wellevel.ytk.entity.SystemSet;
import com.wellevel.ytk.entity.User;
import com.wellevel.ytk.util.Constants;
import com.wellevel.ytk.util.LoadingUtil;
import com.wellevel.ytk.util.OkHttpUtils;
import com.wellevel.ytk.util.SharedPreUtil;
import com.wellevel.ytk.util.openMap;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnPageChangeListener;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Its state is touched from the UI thread, OkHttp callback threads and the short-lived cache and
 * parser threads, which is why the fields shared across them are volatile and every background
 * result is posted back with runOnUiThread.
 */
public class HotelDetailActivity extends AppCompatActivity {

    private Banner detailBanner;
    private TextView tvHotelName, tvHotelTags, tvHotelScore, tvHotelAddress, tvMapAround;
    private TextView tvDateRange, tvNightCount, tvRoomLoading, tvEmptyRoom;
    private RecyclerView rvRoomList;
    private HotelRoomAdapter roomAdapter;
    private LinearLayout llDateSelection;

    // ===== 核心数据 =====
    private JSONObject currentHotelData;
    /**
     * Sent as "hotelID" in the detail, room and update requests and as "hotelId" in the
     * stop-accept request and the order intent; it is also part of every cache key.
     */
    private String hotelId;
    private String preHotelAddress;
    private String prePictureUrl;

    private String hotelName;
    /**
     * Epoch milliseconds. They come from the intent or default to local midnight today and
     * tomorrow, are replaced by the date picker, are formatted as yyyy-MM-dd for the server and
     * form the last two parts of the cache key.
     */
    private long checkInMs, checkOutMs;
    /**
     * Derived in initDate from the two timestamps and never below 1; it is forwarded to the order
     * page.
     */
    private int nightCount = 1;
    /**
     * 0.0 means "not given"; the map click then tries googleLat and googleLon from the latest
     * detail JSON instead.
     */
    private double hotelLatitude = 0.0;
    private double hotelLongitude = 0.0;
    /**
     * Chooses the request chain: "thirdParty" uses the detail and roomTypes endpoints,
     * "airportHotel" uses the airport endpoint, and anything else the general own-hotel endpoint.
     * A missing value becomes "hotHotel".
     */
    private String sourceType;


    // ===== 价格规则 =====
    private int priceMode = 0;              // 0=乘以倍数；其他=加上固定值
    /**
     * With mode 0 an average price of 199.5 and a multiple of 1.1 gives ceil(219.45) = 220; with
     * any other mode and a fixed price of 20 it gives ceil(219.5) = 220. These three fields are
     * written by network threads and the cache thread and read by the parser thread.
     */
    private double priceMultiple = 1.0;     // 倍数
    private double fixedPrice = 0.0;        // 固定差价
    private volatile boolean isPriceRuleReady = false;

    // 待处理的房型数据
    private volatile JSONObject pendingRoomData = null;

    /**
     * Every request made by this page goes through this one shared client.
     */
    private final OkHttpClient httpClient = OkHttpUtils.getInstance().getOkHttpClient();

    // 切换日期或销毁页面时递增，回调只在当前代次生效，防止旧数据覆盖新结果
    private volatile int dataGeneration = 0;
    /**
     * Set to a generation once a network response has delivered rooms, or a valid empty result,
     * for it. Cache reads and cache-origin parses for the same generation stop when they see it,
     * so cached rooms never replace network rooms. Starting at -1 keeps it from matching
     * generation 0.
     */
    private volatile int successfulRoomNetworkGeneration = -1;
    // Generation for which a network response has already set the price rule.
    private volatile int networkPriceRuleGeneration = -1;
    /**
     * True only while the list shows parsed rooms. showRoomLoadError reads it to decide between a
     * toast and replacing the list with the error text, and a date change resets it.
     */
    private volatile boolean hasVisibleRoomData = false;
    // 网络请求引用
    private Call detailCall;
    /**
     * Calls are kept so each can be cancelled before it is replaced and in onDestroy. roomCall is
     * shared by the own-hotel room reload and the third-party roomTypes request, so starting
     * either one cancels the other.
     */
    private Call thirdPartyDetailCall;
    private Call roomCall;
    private Call roomUpdateCall;
    private Call stopAcceptCall;

    // 轮播图地址缓存
    private final List<String> currentBannerImages = new ArrayList<>();
    /**
     * The URLs joined with "|". setupBanner compares against it to skip rebuilding an unchanged
     * banner, while the page-change listener reads currentBannerImages to know what to preload.
     */
    private String currentBannerSignature = "";
    private boolean bannerListenerAdded = false;

    /**
     * Reads the dates at call time. Request paths capture the key before going async, so a
     * response is written under the dates it was asked for.
     */
    private String getCacheKey() {
        return buildCacheKey(checkInMs, checkOutMs);
    }

    /**
     * For example, sourceType "thirdParty" and hotelId "H1" give "hotel_cache_thirdParty_H1_"
     * followed by both millisecond values. A null sourceType is keyed as "hotHotel", the same
     * default receiveIntentData uses.
     */
    private String buildCacheKey(long inMs, long outMs) {
        String safeSource = sourceType;
        if (safeSource == null) {
            safeSource = "hotHotel";
        }

        return "hotel_cache_" + safeSource + "_" + hotelId + "_" + inMs + "_" + outMs;
    }

    /**
     * 在工作线程读取本地缓存；只有房型数据可用时才刷新房型列表。
     */
    private void loadFromCache() {
        loadFromCacheAsync(dataGeneration, true);
    }

    /**
     * The key is built on the calling thread before the worker starts, and the generation comes
     * from the caller. Date changes pass applyBasicInfo false, so only rooms are taken from the
     * cache for the new dates and the header stays as it is.
     */
    private void loadFromCacheAsync(int generation, boolean applyBasicInfo) {
        final String cacheKey = getCacheKey();
        new Thread(() -> {
            SharedPreferences sp = getSharedPreferences("HotelCache", MODE_PRIVATE);
            String cacheStr = sp.getString(cacheKey, null);
            // With no entry nothing is shown from the cache; the loading text stays until a
            // network path replaces it.
            if (cacheStr == null || cacheStr.trim().isEmpty()) {
                return;
            }
            try {
                JSONObject cacheObj = JSON.parseObject(cacheStr);
                // Drops the cache if the dates changed while reading or a network response already
                // delivered rooms for this generation. Both conditions are checked again later on
                // the parser and UI threads, because the network may still finish first.
                if (cacheObj == null || generation != dataGeneration || successfulRoomNetworkGeneration == generation) {
                    return;
                }

                int cachedMode = cacheObj.getIntValue("priceMode");
                double cachedMultiple = cacheObj.getDoubleValue("priceMultiple");
                double cachedFixed = cacheObj.getDoubleValue("fixedPrice");
                // fastjson's getDoubleValue yields 0 for a missing key, and a multiple of 0 would
                // make every price 0, so 0 is read as "no multiple" and becomes 1.0, the same rule
                // updatePriceRule applies.
                if (cachedMultiple == 0) {
                    cachedMultiple = 1.0;
                }

                JSONObject detailData = cacheObj.getJSONObject("detailData");
                JSONObject roomData = cacheObj.getJSONObject("roomData");

                // The cached price rule is applied before the cached rooms are parsed, because
                // processRoomListData reads priceMode, priceMultiple and fixedPrice on its worker
                // thread. A later network response replaces these values through updatePriceRule,
                // and a rule already set by the network for this generation is kept.
                if (networkPriceRuleGeneration != generation) {
                    priceMode = cachedMode;
                    priceMultiple = cachedMultiple;
                    fixedPrice = cachedFixed;
                    isPriceRuleReady = true;
                }

                // Views may only be touched on the UI thread, and by the time the posted block
                // runs the page may be gone or the dates changed, hence the second check.
                if (applyBasicInfo && detailData != null) {
                    runOnUiThread(() -> {
                        if (!isPageAlive() || generation != dataGeneration) return;
                        updateHotelBasicUI(detailData);
                    });
                }
                // Only a non-empty rooms array is parsed. An empty cached list never turns the
                // page into the sold-out state; that is left to the network.
                if (hasUsableRooms(roomData)) {
                    processRoomListData(roomData, generation, true);
                }
            } catch (Exception e) {
                // A corrupt entry is only logged, and the page keeps waiting for the network
                // result.
                Log.e("HotelDetail", "详情缓存解析失败", e);
            }
        }, "hotel-detail-cache-read").start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) getSupportActionBar().hide();
        setContentView(R.layout.activity_hotel_detail);
        initViews();
        receiveIntentData();
        initDate();
        renderIntentPreview();
        showRoomLoading("正在努力为您获取最新房型...");
        loadFromCacheAsync(dataGeneration, true);
        getHotelDetail();
    }

    /**
     * 先渲染列表页传入的标题、地址和首图，详情接口返回后再更新。
     */
    private void renderIntentPreview() {
        // Each preview value is applied only when non-blank, and the partial detail JSON from the
        // list page, when present, is applied last through the same method used for server data.
        if (hotelName != null && !hotelName.trim().isEmpty()) {
            tvHotelName.setText(hotelName);
        }
        if (preHotelAddress != null && !preHotelAddress.trim().isEmpty()) {
            tvHotelAddress.setText(preHotelAddress);
        }
        if (prePictureUrl != null && !prePictureUrl.trim().isEmpty()) {
            List<String> preview = new ArrayList<>();
            preview.add(buildImageUrl(prePictureUrl));
            setupBanner(preview);
        }
        if (currentHotelData != null) {
            updateHotelBasicUI(currentHotelData);
        }
    }

    /**
     * 转调 getHotelDetail。
     */
    private void fetchHotelDataParallel() {
        getHotelDetail();
    }

    private void initViews(){
        detailBanner = findViewById(R.id.detail_banner);
        tvHotelName = findViewById(R.id.tv_detail_hotel_name);
        tvHotelTags = findViewById(R.id.tv_hotel_tags);
        tvHotelScore = findViewById(R.id.tv_hotel_score);
        tvHotelAddress = findViewById(R.id.tv_hotel_address);
        tvDateRange = findViewById(R.id.tv_date_range);
        tvNightCount = findViewById(R.id.tv_night_count);
        rvRoomList = findViewById(R.id.rv_room_list);
        llDateSelection = findViewById(R.id.ll_date_selection);
        tvMapAround = findViewById(R.id.tv_map_around);

        // One adapter is created here and reused; later room lists are handed to it with setData.
        rvRoomList.setLayoutManager(new LinearLayoutManager(this));
        roomAdapter = new HotelRoomAdapter(this);
        rvRoomList.setAdapter(roomAdapter);

        tvRoomLoading = findViewById(R.id.tv_room_loading);
        tvEmptyRoom = findViewById(R.id.tv_empty_room);
        //日期选择
        llDateSelection.setOnClickListener(v -> {
            Intent intent = new Intent(HotelDetailActivity.this, DateSelectActivity.class);
            intent.putExtra("checkIn", checkInMs);
            intent.putExtra("checkOut", checkOutMs);
            startActivityForResult(intent, 1002);
        });
        //地址点击，跳转到地图
        tvMapAround.setOnClickListener(v ->{
            // Intent coordinates win; a zero value is replaced by googleLat or googleLon from the
            // latest detail JSON. Both must end up non-zero for the map to open, otherwise a toast
            // says there is no location.
            double finalLat = hotelLatitude;
            double finalLng = hotelLongitude;
            if (finalLat == 0.0 && currentHotelData != null)  finalLat = currentHotelData.getDoubleValue("googleLat");
            if (finalLng == 0.0 && currentHotelData != null)  finalLng = currentHotelData.getDoubleValue("googleLon");

            if (finalLat != 0.0 && finalLng != 0.0) {
                // The address shown to the map is taken from the detail JSON and may be empty.
                String address = (currentHotelData != null && currentHotelData.getString("address") != null) ? currentHotelData.getString("address") : "";
                openMap.openMapNavigation(this, finalLat, finalLng, hotelName, address);
            } else {
                Toast.makeText(this, "暂无该酒店的位置信息", Toast.LENGTH_SHORT).show();
            }
        });
        //房间点击
        roomAdapter.setOnRoomItemClickListener(new HotelRoomAdapter.OnRoomItemClickListener() {
            @Override
            public void onRoomDetailClick(HotelRoomBean bean) {
                showRoomDetailDialog(bean);
            }
            @Override
            public void onBookClick(HotelRoomBean bean) {
                checkLoginAndBook(bean);
            }
        });

        // The back control simply finishes the page; onDestroy then cancels outstanding calls.
        findViewById(R.id.tv_hotel_detail_back).setOnClickListener(v -> finish());
    }

    private void saveToCache(JSONObject detailData, JSONObject roomData){
        saveToCache(detailData, roomData, getCacheKey());
    }

    /**
    * 在线程中写入缓存，不阻塞 UI 线程
    * */
    private void saveToCache(JSONObject detailData, JSONObject roomData, String targetKey){
        // The price rule and both JSON trees are captured on the calling thread, so the entry
        // matches the rule that priced this response even if a later response changes the fields.
        // Re-parsing the string on the worker gives a separate object, so removing "roomData"
        // below never alters the live detail JSON.
        if (detailData == null || roomData == null || targetKey == null) return;

        final int cachedPriceMode = priceMode;
        final double cachedPriceMultiple = priceMultiple;
        final double cachedFixedPrice = fixedPrice;
        final String detailJson = detailData.toJSONString();
        final String roomJson = roomData.toJSONString();

        new Thread(() -> {
            try {
                JSONObject cacheObj = new JSONObject();
                cacheObj.put("priceMode", cachedPriceMode);
                cacheObj.put("priceMultiple", cachedPriceMultiple);
                cacheObj.put("fixedPrice", cachedFixedPrice);

                JSONObject cachedDetail = JSON.parseObject(detailJson);
                if (cachedDetail != null) {
                    // Rooms are stored once under their own "roomData" key, so the embedded copy
                    // inside the detail is removed.
                    cachedDetail.remove("roomData");
                }

                cacheObj.put("detailData", cachedDetail);
                cacheObj.put("roomData", JSON.parseObject(roomJson));

                // apply() writes asynchronously, and an existing entry for the same hotel and
                // dates is overwritten.
                getSharedPreferences("HotelCache", MODE_PRIVATE)
                        .edit()
                        .putString(targetKey, cacheObj.toJSONString())
                        .apply();
            } catch (Exception e) {
                Log.e("HotelDetail", "详情缓存写入失败", e);
            }
        }, "hotel-detail-cache-write").start();
    }

    /*
     * ===== 接收日期选择页面传回来的日期 =====
     *
     * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the result of the date picker request with RESULT_OK and data is handled;
        // cancelling the picker leaves dates and list untouched.
        if (requestCode == 1002 && resultCode == Activity.RESULT_OK && data != null) {
            // Missing extras fall back to the current dates, which still pass the check below and
            // simply reload the same range.
            long newCheckIn = data.getLongExtra("newCheckIn", checkInMs);
            long newCheckOut = data.getLongExtra("newCheckOut", checkOutMs);

            // A range of zero or negative length is rejected; for example, identical check-in and
            // check-out values show the toast and keep the old dates.
            if (newCheckIn <= 0 || newCheckOut <= newCheckIn) {
                Toast.makeText(this, "离店日期需晚于入住日期", Toast.LENGTH_SHORT).show();
                return;
            }

            checkInMs = newCheckIn;
            checkOutMs = newCheckOut;

            // Recomputes nightCount and the two date labels for the new range.
            initDate();

            // 日期变化后递增代次并取消房型请求，旧日期的回调不再生效。
            dataGeneration++;
            // Only room calls are cancelled. Detail calls keep running, but their callbacks
            // compare the generation and return, so they never touch the new dates' rooms.
            cancelRoomDataCalls();
            // The list is about to be hidden by the loading state, so a later error must not
            // assume rooms are on screen.
            hasVisibleRoomData = false;
            pendingRoomData = null;
            showRoomLoading("正在更新当前日期房型...");

            // One captured generation is shared by the cache read and the network chain, so both
            // are dropped together if the dates change again.
            final int generation = dataGeneration;
            loadFromCacheAsync(generation, false);
            // Third-party hotels go straight to roomTypes; the others first ask the server to
            // refresh this hotel's rooms.
            if ("thirdParty".equals(sourceType)) {
                requestThirdPartyRoomList(generation);
            } else {
                silentUpdateSingleHotelRoomData(generation);
            }
        }
    }

    // 静默更新单酒店房型，完成后重新读取当前日期的房型列表
    private void silentUpdateSingleHotelRoomData() {
        silentUpdateSingleHotelRoomData(dataGeneration);
    }

    /**
     * For own hotels, POSTs the refresh request with sourceType and ignores the reply. Both
     * success and failure then re-read rooms through loadRoomDataForCurrentDate, whose own-hotel
     * path passes allowSingleHotelRefresh false. A refresh is therefore tried once per chain, and
     * if rooms are still missing the chain ends at the third-party roomTypes request.
     */
    private void silentUpdateSingleHotelRoomData(final int generation) {
        if (generation != dataGeneration) return;
        if ("thirdParty".equals(sourceType)) {
            requestThirdPartyRoomList(generation);
            return;
        }

        JSONObject params = new JSONObject();
        params.put("hotelID", hotelId);
        params.put("checkInDate", formatApiDate(checkInMs));
        params.put("checkOutDate", formatApiDate(checkOutMs));
        params.put("sourceType", sourceType);

        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                params.toJSONString()
        );

        Request request = new Request.Builder()
                .url(Constants.BASE_URL + "/hotel/updateSingleHotelRoomData")
                .post(body)
                .build();

        // 快速切日期时取消上一次更新，避免旧链路继续占用连接或读取旧日期结果。
        cancel(roomUpdateCall);
        roomUpdateCall = httpClient.newCall(request);
        roomUpdateCall.enqueue(new Callback() {
            @Override public void onResponse(Call call, Response response) {
                // The body is never read, so the response is closed at once to release its
                // connection.
                response.close();
                if (generation != dataGeneration) return;
                // 忽略返回体，重新读取当前日期的房型列表。
                loadRoomDataForCurrentDate(generation);
            }

            @Override public void onFailure(Call call, IOException e) {
                // Cancelled calls come from a date change or onDestroy and are ignored, as are
                // late failures from an older generation.
                if (call.isCanceled() || generation != dataGeneration) return;
                // 更新失败时仍读取现有房型，避免页面停在加载态。
                Log.e("HotelDetail", "单酒店房型更新失败，读取现有房型兜底", e);
                loadRoomDataForCurrentDate(generation);
            }
        });
    }

    private void receiveIntentData(){
        Intent intent = getIntent();
        hotelId = intent.getStringExtra("hotelId"); // 规范的 hotelID，酒店详情 / 房型列表都用这个
        hotelName = intent.getStringExtra("hotelName");

        // 接收坐标
        hotelLatitude = intent.getDoubleExtra("googleLat", 0.0);
        hotelLongitude = intent.getDoubleExtra("googleLon", 0.0);

        // 0 marks a missing extra and triggers the default range below.
        checkInMs = intent.getLongExtra("checkInMs", 0);
        checkOutMs = intent.getLongExtra("checkOutMs", 0);


        // 首图优先取 pictureUrl，没有则取 mainImage
        this.preHotelAddress = intent.getStringExtra("hotelAddress");
        this.prePictureUrl = intent.getStringExtra("pictureUrl");
        // The first picture is taken from pictureUrl, then mainImage, and finally the detail
        // JSON's mainImage further down.
        if (prePictureUrl == null || prePictureUrl.trim().isEmpty()) {
            prePictureUrl = intent.getStringExtra("mainImage");
        }

        this.sourceType = intent.getStringExtra("sourceType");
        // A blank sourceType is treated like a missing one, so the own-hotel chain is used.
        if (sourceType == null || sourceType.trim().isEmpty()) {
            sourceType = "hotHotel";
        }
        // Falls back to local midnight today through local midnight tomorrow. Calendar.add keeps
        // local midnight across a daylight-saving change, so the span can be 23 or 25 hours, which
        // the rounding in initDate still counts as 1 night.
        if (checkInMs == 0 || checkOutMs <= checkInMs) {
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);

            checkInMs = c.getTimeInMillis();

            c.add(Calendar.DAY_OF_MONTH, 1);
            checkOutMs = c.getTimeInMillis();
        }
        // 解析列表页传过来的部分酒店详情数据，用于优先渲染
        String strHotelDetail = intent.getStringExtra("hotelDetail");
        // A parse failure only logs, leaving currentHotelData null; the header then relies on the
        // address and picture extras alone.
        if (strHotelDetail != null && !strHotelDetail.trim().isEmpty()) {
            try {
                currentHotelData = JSONObject.parseObject(strHotelDetail);

                if (preHotelAddress == null || preHotelAddress.trim().isEmpty()) {
                    if (currentHotelData != null) {
                        preHotelAddress = currentHotelData.getString("address");
                    }
                }

                if (prePictureUrl == null || prePictureUrl.trim().isEmpty()) {
                    if (currentHotelData != null) {
                        prePictureUrl = currentHotelData.getString("mainImage");
                    }
                }

            } catch (Exception e) {
                Log.e("HotelDetail", "列表传入的酒店数据解析失败", e);
            }
        }
    }

    private void initDate(){
        try {
            long diffMs = checkOutMs - checkInMs;
            // Rounding to the nearest day absorbs a daylight-saving hour. For example, 172,800,000
            // ms / 86,400,000 gives 2 nights, 47 h also gives 2, and a span under 12 h gives 0 and
            // is raised to 1.
            nightCount = (int) Math.round(diffMs / (double) (1000 * 60 * 60 * 24));
            if (nightCount <= 0) nightCount = 1;

            // Labels look like "MM月dd日  —  MM月dd日" followed by "共 N 晚 >", formatted in the default
            // time zone.
            SimpleDateFormat mdFormat = new SimpleDateFormat("MM月dd日", Locale.getDefault());
            //判断日期控件，存在才执行，防止空指针崩溃
            if (tvDateRange != null){
                tvDateRange.setText(mdFormat.format(new Date(checkInMs))+ "  —  "+ mdFormat.format(new Date(checkOutMs)));

            }
            if (tvNightCount != null){
                tvNightCount.setText("共 "+ nightCount + " 晚 >");


            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
    * 按来源请求酒店详情：第三方走 detail 接口，其余走自有酒店接口
    * */
    private void getHotelDetail(){
        // The generation is captured once so every step of the detail chain, including its
        // fallbacks, belongs to the same dates.
        int generation = dataGeneration;
        if ("thirdParty".equals(sourceType)) {
            requestThirdPartyHotelDetail(generation, true);
        } else {
            requestOwnHotelData(generation, true, true);
        }
    }

    /**
     * 重新读取当前日期的房型列表
     */
    private void loadRoomDataForCurrentDate(int generation) {
        // Used after the single-hotel refresh. The own-hotel path neither updates the header nor
        // allows another refresh, so a hotel with no rooms moves on to the third-party room list
        // instead of looping.
        if (generation != dataGeneration) return;
        if ("thirdParty".equals(sourceType)) {
            requestThirdPartyRoomList(generation);
        } else {
            requestOwnHotelData(generation, false, false);
        }
    }

    /**
     * POSTs hotelID and the dates. Any failure, whether transport, HTTP status, success flag,
     * missing data or parsing, moves to the third-party detail request when updating the header or
     * to third-party roomTypes otherwise. A reply with rooms is cached and parsed; a reply without
     * rooms triggers the single-hotel refresh or the roomTypes request.
     */
    private void requestOwnHotelData(final int generation,
                                     final boolean updateBasicInfo,
                                     final boolean allowSingleHotelRefresh) {
        if (generation != dataGeneration) return;

        JSONObject params = new JSONObject();
        params.put("hotelID", hotelId);
        params.put("checkInDate", formatApiDate(checkInMs));
        params.put("checkOutDate", formatApiDate(checkOutMs));

        // Only "airportHotel" uses the airport endpoint; every other non-third-party source uses
        // the general one. sourceType itself is not sent here.
        String requestUrl = "airportHotel".equals(sourceType)
                ? Constants.BASE_URL + "/hotel/getAirportHotHotelByHotelID"
                : Constants.BASE_URL + "/hotel/getHotelByHotelID";
        // The key is captured at request time so the reply is cached under the dates it was
        // requested for.
        final String requestCacheKey = getCacheKey();

        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                params.toJSONString()
        );

        Request request = new Request.Builder()
                .url(requestUrl)
                .post(body)
                .build();

        // Detail and room reloads use separate Call slots, so a room reload never cancels the
        // first detail request and vice versa.
        if (updateBasicInfo) {
            cancel(detailCall);
            detailCall = httpClient.newCall(request);
        } else {
            cancel(roomCall);
            roomCall = httpClient.newCall(request);
        }
        Call call = updateBasicInfo ? detailCall : roomCall;

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A cancelled call or a stale generation ends the chain without any fallback.
                if (call.isCanceled() || generation != dataGeneration) return;
                // 请求失败时改走第三方接口兜底。
                if (updateBasicInfo) {
                    requestThirdPartyHotelDetail(generation, true);
                } else {
                    requestThirdPartyRoomList(generation);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The finally block still closes the response on this early return.
                    if (generation != dataGeneration) return;

                    if (!response.isSuccessful() || response.body() == null) {
                        // HTTP失败时兜底第三方接口。
                        if (updateBasicInfo) {
                            requestThirdPartyHotelDetail(generation, true);
                        } else {
                            requestThirdPartyRoomList(generation);
                        }
                        return;
                    }

                    JSONObject root = JSON.parseObject(response.body().string());
                    JSONObject data = (root == null ? null : root.getJSONObject("data"));

                    // A reply counts only with a true "success" flag and a "data" object; anything
                    // else falls back like a transport failure.
                    if (root == null || !root.getBooleanValue("success") || data == null) {
                        // 业务失败时兜底第三方接口。
                        if (updateBasicInfo) {
                            requestThirdPartyHotelDetail(generation, true);
                        } else {
                            requestThirdPartyRoomList(generation);
                        }
                        return;
                    }

                    // The rule must be set before processRoomListData starts parsing. Recording
                    // the generation stops a slower cache read for the same dates from replacing
                    // it with the cached rule.
                    updatePriceRule(root);
                    networkPriceRuleGeneration = generation;

                    if (updateBasicInfo) {
                        final JSONObject detailData = data;
                        runOnUiThread(() -> {
                            if (!isPageAlive() || generation != dataGeneration) return;
                            updateHotelBasicUI(detailData);
                        });
                    }

                    // roomData may arrive as an object or as a JSON string; extractRoomData
                    // handles both.
                    JSONObject roomData = extractRoomData(data.get("roomData"));
                    if (hasUsableRooms(roomData)) {
                        // Marked before parsing so a cache parse running at the same time discards
                        // its result.
                        successfulRoomNetworkGeneration = generation;
                        saveToCache(data, roomData, requestCacheKey);
                        processRoomListData(roomData, generation, false);
                        return;
                    }

                    // 详情无房型时先触发单酒店房型更新；重新读取后仍无房型则走第三方房型兜底。
                    if (allowSingleHotelRefresh) {
                        silentUpdateSingleHotelRoomData(generation);
                    } else {
                        requestThirdPartyRoomList(generation);
                    }
                } catch (Exception e) {
                    // Parse errors fall back like other failures, unless the dates changed in the
                    // meantime.
                    Log.e("HotelDetail", "自有酒店详情解析失败", e);
                    if (generation != dataGeneration) return;
                    // 解析失败时兜底第三方接口。
                    if (updateBasicInfo) {
                        requestThirdPartyHotelDetail(generation, true);
                    } else {
                        requestThirdPartyRoomList(generation);
                    }
                } finally {
                    // Runs on every path above, including the early returns and the fallbacks.
                    response.close();
                }
            }
        });
    }

    /**
     * 请求第三方酒店详情；详情未带可用房型时再请求 roomTypes
     */
    private void requestThirdPartyHotelDetail() {
        requestThirdPartyHotelDetail(dataGeneration, true);
    }

    /**
     * POSTs to the detail endpoint. Any failure or a reply without rooms continues with the
     * roomTypes request for the same generation. A reply with rooms is cached, marked as the
     * network result and parsed. The header is updated only when updateBasicInfo is set and data
     * exists.
     */
    private void requestThirdPartyHotelDetail(final int generation, final boolean updateBasicInfo) {
        if (generation != dataGeneration) return;

        JSONObject params = new JSONObject();
        // 第三方接口使用 hotelID 作为酒店主键。
        params.put("hotelID", hotelId);
        params.put("checkInDate", formatApiDate(checkInMs));
        params.put("checkOutDate", formatApiDate(checkOutMs));

        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                params.toJSONString()
        );

        Request request = new Request.Builder()
                .url(Constants.BASE_URL + "/hotel/detail")
                .post(body)
                .build();

        cancel(thirdPartyDetailCall);
        thirdPartyDetailCall = httpClient.newCall(request);
        thirdPartyDetailCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled() || generation != dataGeneration) return;
                // 详情请求失败时直接请求 roomTypes。
                requestThirdPartyRoomList(generation);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (generation != dataGeneration) return;

                    if (!response.isSuccessful() || response.body() == null) {
                        // HTTP失败时直接请求 roomTypes。
                        requestThirdPartyRoomList(generation);
                        return;
                    }

                    JSONObject root = JSON.parseObject(response.body().string());
                    if (root == null || !root.getBooleanValue("success")) {
                        // 业务失败时直接请求 roomTypes。
                        requestThirdPartyRoomList(generation);
                        return;
                    }

                    // The rule is read from the top level of the reply even when "data" is
                    // missing.
                    updatePriceRule(root);
                    networkPriceRuleGeneration = generation;
                    JSONObject data = root.getJSONObject("data");

                    if (updateBasicInfo && data != null) {
                        runOnUiThread(() -> {
                            if (!isPageAlive() || generation != dataGeneration) return;
                            updateHotelBasicUI(data);
                        });
                    }

                    JSONObject roomData = (data == null ? null : extractRoomData(data.get("roomData")));
                    if (hasUsableRooms(roomData)) {
                        successfulRoomNetworkGeneration = generation;
                        saveToCache(data, roomData, getCacheKey());
                        processRoomListData(roomData, generation, false);
                        return;
                    }

                    // 详情没有直接带房型时请求 roomTypes。
                    requestThirdPartyRoomList(generation);
                } catch (Exception e) {
                    Log.e("HotelDetail", "第三方酒店详情解析失败", e);
                    if (generation != dataGeneration) return;
                    // 解析失败时兜底请求 roomTypes。
                    requestThirdPartyRoomList(generation);
                } finally {
                    response.close();
                }
            }
        });
    }

    // 刷新酒店基础信息
    private void updateHotelBasicUI(JSONObject data) {
        // Runs on the UI thread and replaces currentHotelData, which the map click, the info
        // dialog and roomTypes caching read later. The name changes only when non-blank, while the
        // address, score and tags fall back to defaults. For example, a null star name with
        // openDate "null" gives "舒适型 |  ".
        if (data == null) return;

        currentHotelData = data;

        String newName = data.getString("hotelName");
        if (newName != null && !newName.trim().isEmpty()) {
            hotelName = newName;
            tvHotelName.setText(newName);
        }

        String address = data.getString("address");
        tvHotelAddress.setText((address == null || address.trim().isEmpty()) ? "暂无地址" : address);

        String score = data.getString("avgScore");
        tvHotelScore.setText((score == null || score.trim().isEmpty()) ? "5.0" : score);

        String starName = data.getString("hotelStarName");
        String openDate = data.getString("openDate");
        String tags = (starName == null || starName.trim().isEmpty() ? "舒适型" : starName)
                + " | "
                + ((openDate == null || "null".equalsIgnoreCase(openDate) || openDate.trim().isEmpty())
                ? " " : openDate + "开业");
        tvHotelTags.setText(tags);

        // An empty or unreadable "pictures" value leaves the banner to the main image; if both are
        // empty setupBanner returns early and the previous banner stays.
        List<String> bannerImages = parseBannerImages(data.get("pictures"));
        // 没有轮播图时用主图兜底
        if (bannerImages.isEmpty()) {
            String mainImage = data.getString("mainImage");
            String finalMainImage = buildImageUrl(mainImage);
            if (!finalMainImage.isEmpty()) {
                bannerImages.add(finalMainImage);
            }
        }
        setupBanner(bannerImages);
        // The listener is attached here rather than in initViews, and the dialog itself refuses to
        // open while currentHotelData is null.
        TextView tvHotelInfoDetail = findViewById(R.id.tv_hotel_info_detail);
        if (tvHotelInfoDetail != null) {
            tvHotelInfoDetail.setOnClickListener(v -> showHotelInfoDialog());
        }
    }

    private List<String> parseBannerImages(Object picObj) {
        List<String> result = new ArrayList<>();
        if (picObj == null) return result;

        JSONArray pictures = null;

        if (picObj instanceof JSONArray) {
            pictures = (JSONArray) picObj;
        } else if (picObj instanceof String) {
            String picStr = ((String) picObj).trim();
            // A malformed bracketed string is logged and yields an empty list.
            if (picStr.startsWith("[")) {
                try {
                    pictures = JSON.parseArray(picStr);
                } catch (Exception e) {
                    Log.e("HotelDetail", "轮播图数组解析失败", e);
                }
            } else if (!picStr.isEmpty()) {
                pictures = new JSONArray();
                String[] urlArr = picStr.split(",");
                for (String url : urlArr) {
                    pictures.add(url.trim());
                }
            }
        }

        if (pictures == null) return result;

        for (int i = 0; i < pictures.size(); i++) {
            Object itemObj = pictures.get(i);
            String path = "";

            if (itemObj instanceof JSONObject) {
                JSONObject pic = (JSONObject) itemObj;
                path = pic.getString("path");
                if (path == null || path.trim().isEmpty()) {
                    path = pic.getString("url");
                }
            } else if (itemObj instanceof String) {
                path = (String) itemObj;
            }

            String finalUrl = buildImageUrl(path);
            if (!finalUrl.isEmpty() && !result.contains(finalUrl)) {
                result.add(finalUrl);
            }
        }

        return result;
    }
    /**
    * 设置轮播图：按图片地址签名去重，签名不变时不重建轮播，并预加载后续图片
     */
    private void setupBanner(List<String> images) {
        if (images == null || images.isEmpty() || detailBanner == null) return;

        List<String> validImages = new ArrayList<>();
        for (String image : images) {
            String finalUrl = buildImageUrl(image);
            if (!finalUrl.isEmpty() && !validImages.contains(finalUrl)) {
                validImages.add(finalUrl);
            }
        }

        if (validImages.isEmpty()) return;

        String signature = TextUtils.join("|", validImages);
        // The intent preview and the server detail often carry the same image, so the banner is
        // rebuilt only when the ordered URL list really differs.
        if (signature.equals(currentBannerSignature)) {
            // 图片没变化，直接跳过轮播重建，避免图片闪烁和重复预加载。
            return;
        }

        currentBannerSignature = signature;
        currentBannerImages.clear();
        currentBannerImages.addAll(validImages);

        // The adapter gets its own list, so clearing currentBannerImages on a later rebuild does
        // not change the data of the adapter being replaced.
        List<String> adapterImages = new ArrayList<>(currentBannerImages);

        detailBanner.setAdapter(new BannerImageAdapter<String>(adapterImages) {
            @Override
            public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                // A 15% thumbnail loads first and the placeholder covers load failures;
                // dontAnimate avoids a fade each time a page is rebound.
                Glide.with(holder.itemView)
                        .load(data)
                        .centerCrop()
                        .placeholder(R.drawable.shape_default_hotel_bg)
                        .error(R.drawable.shape_default_hotel_bg)
                        .thumbnail(0.15f)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .dontAnimate()
                        .into(holder.imageView);
            }
        }).setIndicator(new CircleIndicator(this));

        // A single image neither loops nor auto-scrolls; two or more start auto play.
        if (adapterImages.size() <= 1) {
            detailBanner.isAutoLoop(false);
        } else {
            detailBanner.isAutoLoop(true);
            detailBanner.start();
        }

        // The listener is added only once, and it reads the currentBannerImages field, so it
        // always preloads from the newest list.
        if (!bannerListenerAdded) {
            bannerListenerAdded = true;
            detailBanner.addOnPageChangeListener(new OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    preloadBannerImages(currentBannerImages, position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }

        preloadBannerImages(currentBannerImages, 0);
    }

    /**
     * Preloads the next two images into Glide's cache. For example, with 5 images at position 3
     * only index 4 is loaded, and at position 4 nothing is.
     */
    private void preloadBannerImages(List<String> images, int currentPosition) {
        if (images == null || images.isEmpty() || isFinishing() || isDestroyed()) return;

        for (int offset = 1; offset <= 2; offset++) {
            int nextIndex = currentPosition + offset;
            if (nextIndex < images.size()) {
                Glide.with(this)
                        .load(images.get(nextIndex))
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .preload();
            }
        }
    }

    /**
    * 通过第三方 roomTypes 接口获取房型列表
     */
    private void getRoomList() {
        requestThirdPartyRoomList(dataGeneration);
    }

    /**
     * Last step of every room chain, with no further fallback. Transport, HTTP or parse failures
     * show an error, a false success flag shows sold-out, an empty rooms list counts as a valid
     * network result and shows sold-out, and rooms are cached only once detail data exists, then
     * parsed.
     */
    private void requestThirdPartyRoomList(final int generation) {
        if (generation != dataGeneration) return;

        JSONObject params = new JSONObject();
        // 第三方房型同样只使用 hotelID，保持详情/房型请求字段口径一致。
        params.put("hotelID", hotelId);
        params.put("checkInDate", formatApiDate(checkInMs));
        params.put("checkOutDate", formatApiDate(checkOutMs));
        // Captured before sending so the cached entry matches the requested dates.
        final String requestCacheKey = getCacheKey();

        RequestBody body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                params.toJSONString()
        );

        Request request = new Request.Builder()
                .url(Constants.BASE_URL + "/hotel/roomTypes")
                .post(body)
                .build();

        // Shares roomCall with the own-hotel room reload, so only the latest room request of
        // either kind stays active.
        cancel(roomCall);
        roomCall = httpClient.newCall(request);
        roomCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled() || generation != dataGeneration) return;
                // 请求失败后只展示失败态，不再重试。
                showRoomLoadError(generation, "房型加载失败，请稍后重试");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (generation != dataGeneration) return;

                    if (!response.isSuccessful() || response.body() == null) {
                        // HTTP失败时展示失败态。
                        showRoomLoadError(generation, "房型加载失败，请稍后重试");
                        return;
                    }

                    JSONObject root = JSON.parseObject(response.body().string());
                    if (root == null || !root.getBooleanValue("success")) {
                        // 业务失败时展示空态。
                        showEmptyRoom(generation);
                        return;
                    }

                    JSONObject roomSourceData = root.getJSONObject("data");
                    if (!hasUsableRooms(roomSourceData)) {
                        // 正常返回但无可售房型，属于有效空结果，不能再用旧缓存覆盖。
                        successfulRoomNetworkGeneration = generation;
                        showEmptyRoom(generation);
                        return;
                    }

                    // Marked before parsing so a concurrent cache parse for this generation
                    // discards itself.
                    successfulRoomNetworkGeneration = generation;
                    // 详情数据未就绪时不写缓存。
                    if (currentHotelData != null) {
                        saveToCache(currentHotelData, roomSourceData, requestCacheKey);
                    }
                    processRoomListData(roomSourceData, generation, false);
                } catch (Exception e) {
                    // showRoomLoadError checks the generation itself on the UI thread, so no check
                    // is needed before the call.
                    Log.e("HotelDetail", "第三方房型解析失败", e);
                    // 解析失败后只显示失败态。
                    showRoomLoadError(generation, "房型数据解析失败");
                } finally {
                    response.close();
                }
            }
        });
    }

    private void processRoomListData(JSONObject roomSourceData){
        processRoomListData(roomSourceData, dataGeneration, false);
    }

    /**
     * Null or empty input shows sold-out right away on the calling thread. Otherwise a worker
     * builds one row per rate plan, skipping rooms without pictures or rate plans, so input that
     * hasUsableRooms accepted can still end up as an empty list and show sold-out.
     */
    private void processRoomListData(JSONObject roomSourceData, final int generation, final boolean fromCache){
        if (generation != dataGeneration) return;
        if (roomSourceData == null) {
            showEmptyRoom(generation);
            return;
        }
        JSONArray roomsArray = roomSourceData.getJSONArray("rooms");
        if (roomsArray == null || roomsArray.isEmpty()) {
            showEmptyRoom(generation);
            return;
        }

        new Thread(() ->{
            List<HotelRoomBean> list = new ArrayList<>();
            for (int i = 0; i< roomsArray.size(); i++){

                // The generation is checked per room so a parse for old dates stops early and
                // never reaches the UI.
                if (generation != dataGeneration) return;

                JSONObject roomObj = roomsArray.getJSONObject(i);
                if (roomObj == null) continue;


                JSONArray pictures = normalizePictures(roomObj.get("pictures"));
                if (pictures == null || pictures.isEmpty()) continue;

                JSONArray ratePlans = roomObj.getJSONArray("ratePlans");
                if (ratePlans == null || ratePlans.isEmpty()) continue;


                // Blank-stripped purely numeric areas get a unit: " 25 " becomes "25㎡", while
                // "25-30" or "25平" stay as given; a missing area becomes "".
                String useableArea = roomObj.getString("useableArea");
                if (useableArea != null) {
                    useableArea = useableArea.trim().replace(" ", "");
                    if (useableArea.matches("^[0-9.]+$") && !useableArea.contains("㎡")) {
                        useableArea += "㎡";
                    }
                }else {
                    useableArea = "";
                }
                // 每个价格计划生成一条房型，uniqueRoomId 由 roomId 与序号拼接
                for (int j = 0; j < ratePlans.size(); j++) {
                    JSONObject planObj = ratePlans.getJSONObject(j);
                    if (planObj == null) continue;

                    HotelRoomBean bean = new HotelRoomBean();

                    bean.roomName = roomObj.getString("roomName");
                    bean.capacity = roomObj.getString("capacity");
                    bean.floor = roomObj.getString("floor");
                    bean.bedType = roomObj.getString("bedType");
                    bean.windowType = roomObj.getString("windowType");
                    bean.useableArea = useableArea;
                    // Each rate plan gets its own id from the room id and the plan index; room
                    // "R7" with two plans gives "R7_0" and "R7_1", and a missing roomId gives
                    // "null_0".
                    bean.uniqueRoomId = roomObj.getString("roomId") + "_" + j;

                    // Only the first room picture is kept, taken from "path", else "url", else a
                    // plain string; if it normalizes to "" the row has no pictures.
                    if (pictures != null && !pictures.isEmpty()) {
                        Object firstItem = pictures.get(0);
                        String path = "";

                        if (firstItem instanceof JSONObject) {
                            JSONObject firstPic = (JSONObject) firstItem;
                            path = firstPic.getString("path");
                            if (path == null || path.trim().isEmpty()) {
                                path = firstPic.getString("url");
                            }
                        } else if (firstItem instanceof String) {
                            path = (String) firstItem;
                        }

                        String finalPath = buildImageUrl(path);
                        if (!finalPath.isEmpty()) {
                            bean.pictures = new ArrayList<>();
                            HotelRoomBean.Picture pic = new HotelRoomBean.Picture();
                            pic.path = finalPath;
                            bean.pictures.add(pic);
                        }
                    }

                    // A missing averagePrice reads as 0. The adjusted average is rounded up to a
                    // whole amount: 180 with multiple 1.15 gives ceil(207.0) = 207, and 180 with a
                    // fixed price of 20.5 gives 201.
                    double rawAveragePrice = planObj.getDoubleValue("averagePrice");
                    double finalPrice;

                    // The rule fields are read here on the parser thread, so they hold whatever
                    // the latest network reply or cache read set before this point.
                    if (priceMode == 0) {
                        finalPrice = Math.ceil(rawAveragePrice * priceMultiple);
                    } else {
                        finalPrice = Math.ceil(rawAveragePrice + fixedPrice);
                    }


                    String pricePerDay = planObj.getString("pricePerDay");
                    String stockPerDay = planObj.getString("stockPerDay");
                    List<HotelRoomBean.DayPrice> dayList = new ArrayList<>();

                    // Per-day prices and stocks are pipe-separated and matched by position.
                    // "100|120" with multiple 1.2 gives 120.0 and 144.0, without rounding up; with
                    // stock "5" day 2 gets "充足". An unparseable price counts as 0 before the rule
                    // is applied.
                    if (pricePerDay != null && !pricePerDay.isEmpty()) {
                        String[] priceArr = pricePerDay.split("\\|");
                        String[] stockArr = stockPerDay == null ? new String[0] : stockPerDay.split("\\|");

                        for (int k = 0; k < priceArr.length; k++) {
                            HotelRoomBean.DayPrice dp = new HotelRoomBean.DayPrice();
                            dp.day = k + 1;

                            double rawDayPrice = 0;
                            try {
                                rawDayPrice = Double.parseDouble(priceArr[k]);
                            } catch (Exception ignore) {}

                            if (priceMode == 0) {
                                dp.price = rawDayPrice * priceMultiple;
                            } else {
                                dp.price = rawDayPrice + fixedPrice;
                            }

                            dp.stock = k < stockArr.length ? stockArr[k] : "充足";
                            dayList.add(dp);
                        }
                    }

                    bean.dayList = dayList;

                    JSONArray facsArray = roomObj.getJSONArray("facilities");
                    if (facsArray != null && !facsArray.isEmpty()) {
                        bean.facilities = new ArrayList<>();
                        for (int f = 0; f < facsArray.size(); f++) {
                            JSONObject facObj = facsArray.getJSONObject(f);
                            if (facObj == null) continue;

                            HotelRoomBean.Facility fac = new HotelRoomBean.Facility();
                            fac.name = facObj.getString("name");
                            bean.facilities.add(fac);
                        }
                    }

                    HotelRoomBean.RatePlan ratePlan = new HotelRoomBean.RatePlan();
                    ratePlan.ratePlanId = planObj.getString("ratePlanId");
                    ratePlan.ratePlanName = planObj.getString("ratePlanName");
                    ratePlan.breakfast = planObj.getString("breakfast");
                    ratePlan.confirmType = planObj.getIntValue("confirmType");
                    // averagePrice keeps the server's raw figure, while averagePrice1 holds the
                    // adjusted whole number as text, so 220.0 becomes "220"; both are passed on to
                    // the order page.
                    ratePlan.averagePrice = (float) rawAveragePrice;
                    ratePlan.averagePrice1 = String.valueOf((int) finalPrice);

                    JSONObject cancelRuleObj = planObj.getJSONObject("cancelRule");
                    if (cancelRuleObj != null) {
                        HotelRoomBean.CancelRuleBean ruleBean = new HotelRoomBean.CancelRuleBean();
                        ruleBean.desc = cancelRuleObj.getString("desc");
                        ruleBean.type = cancelRuleObj.getIntValue("type");
                        ruleBean.freeCancelLatestTime = cancelRuleObj.getString("freeCancelLatestTime");
                        ratePlan.cancelRule = ruleBean;
                    }

                    bean.currentRatePlan = ratePlan;
                    list.add(bean);
                }
            }
            // Besides page and generation checks, a cache-origin list is dropped if the network
            // already delivered rooms for these dates; a network list is shown even when a cache
            // list is already visible.
            runOnUiThread(() ->{
                if (!isPageAlive() || generation != dataGeneration) return;
                if (fromCache && successfulRoomNetworkGeneration == generation) return;

                if (tvRoomLoading != null) tvRoomLoading.setVisibility(View.GONE);

                // Every room was filtered out, so the sold-out text replaces the list.
                if (list.isEmpty()){
                    hasVisibleRoomData = false;
                    if (tvEmptyRoom != null) {
                        tvEmptyRoom.setText("房型已售罄");
                        tvEmptyRoom.setVisibility(View.VISIBLE);
                    }
                    if (rvRoomList != null) {
                        rvRoomList.setVisibility(View.GONE);
                    }
                }else {
                    hasVisibleRoomData = true;

                    if (tvEmptyRoom != null) {
                        tvEmptyRoom.setVisibility(View.GONE);
                    }

                    if (rvRoomList != null) {
                        rvRoomList.setVisibility(View.VISIBLE);
                    }

                    if (roomAdapter != null) {
                        roomAdapter.setData(list);
                    }
                }
            });
                }, "hotel-room-parser").start();
    }

    /**
     * Same accepted shapes as parseBannerImages but returns the raw items and never null: a
     * malformed bracketed string, a blank string or any other type gives an empty array, which
     * makes the room be skipped.
     */
    private JSONArray normalizePictures(Object roomPicObj) {
        if (roomPicObj instanceof JSONArray) {
            return (JSONArray) roomPicObj;
        }

        if (roomPicObj instanceof String) {
            String picStr = ((String) roomPicObj).trim();

            if (picStr.startsWith("[")) {
                try {
                    return JSON.parseArray(picStr);
                } catch (Exception e) {
                    return new JSONArray();
                }
            }

            if (!picStr.isEmpty()) {
                JSONArray result = new JSONArray();
                String[] urlArr = picStr.split(",");
                for (String url : urlArr) {
                    result.add(url.trim());
                }
                return result;
            }
        }

        return new JSONArray();
    }

    private void showEmptyRoom() {
        showEmptyRoom(dataGeneration);
    }

    /**
     * Posts to the UI thread, so network and parser threads can call it; the generation check
     * drops results for dates no longer shown.
     */
    private void showEmptyRoom(final int generation) {
        runOnUiThread(() ->{
            if (!isPageAlive() || generation != dataGeneration) return;
            hasVisibleRoomData = false;
            if (tvRoomLoading != null) tvRoomLoading.setVisibility(View.GONE);
            if (tvEmptyRoom != null) {
                tvEmptyRoom.setText("房型已售罄");
                tvEmptyRoom.setVisibility(View.VISIBLE);
            }
            if (rvRoomList != null) {
                rvRoomList.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Called directly on the UI thread from onCreate and onActivityResult; it hides both the list
     * and the empty text so only the loading message shows.
     */
    private void showRoomLoading(String text) {
        if (tvRoomLoading != null) {
            tvRoomLoading.setText(text);
            tvRoomLoading.setVisibility(View.VISIBLE);
        }
        if (tvEmptyRoom != null) {
            tvEmptyRoom.setVisibility(View.GONE);
        }
        if (rvRoomList != null) {
            rvRoomList.setVisibility(View.GONE);
        }
    }

    // 没有可见房型时显示失败态；已显示房型时只 Toast 提示，不把有效房型列表替换成空态。
    private void showRoomLoadError(final int generation, final String message) {
        runOnUiThread(() -> {
            if (!isPageAlive() || generation != dataGeneration) return;

            if (hasVisibleRoomData) {
                if (tvRoomLoading != null) tvRoomLoading.setVisibility(View.GONE);
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                return;
            }

            // With nothing on screen the error text takes the empty view's place, and the list
            // stays hidden.
            if (tvRoomLoading != null) tvRoomLoading.setVisibility(View.GONE);
            if (tvEmptyRoom != null) {
                tvEmptyRoom.setText(message);
                tvEmptyRoom.setVisibility(View.VISIBLE);
            }
            if (rvRoomList != null) {
                rvRoomList.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Builds a bottom dialog 75% of the screen tall, so 2400 px becomes 1800 px, and fills it from
     * the row's bean. The booking button closes it and goes through the same login check as the
     * list.
     */
    private void showRoomDetailDialog(HotelRoomBean room) {
        try {
            Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // 注意：这里渲染的是 dialog_room_detail 布局
            View view = getLayoutInflater().inflate(R.layout.dialog_room_detail, null);
            dialog.setContentView(view);

            Window window = dialog.getWindow();
            if (window != null) {
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, (int) (metrics.heightPixels * 0.75));

                GradientDrawable bg = new GradientDrawable();
                bg.setColor(Color.WHITE);
                // [左上x, 左上y, 右上x, 右上y, 右下x, 右下y, 左下x, 左下y]
                bg.setCornerRadii(new float[]{45f, 45f, 45f, 45f, 0f, 0f, 0f, 0f});
                window.setBackgroundDrawable(bg);
                window.setWindowAnimations(android.R.style.Animation_InputMethod);
            }

            // =========== 绑定 UI ==========
            ImageView ivImg = view.findViewById(R.id.iv_dialog_img);
            TextView tvName = view.findViewById(R.id.tv_dialog_room_name);
            TextView tvRatePlanName = view.findViewById(R.id.tv_dialog_rate_plan_name);
            TextView tvArea = view.findViewById(R.id.tv_dialog_area);
            TextView tvCapacity = view.findViewById(R.id.tv_dialog_capacity);
            TextView tvFloor = view.findViewById(R.id.tv_dialog_floor);
            TextView tvBed = view.findViewById(R.id.tv_dialog_bed);
            TextView tvWindow = view.findViewById(R.id.tv_dialog_window);
            TextView tvTips = view.findViewById(R.id.tv_dialog_tips);
            TextView tvPriceDesc = view.findViewById(R.id.tv_dialog_price_desc);
            TextView tvStockDesc = view.findViewById(R.id.tv_dialog_stock_desc);
            TextView tvFacilities = view.findViewById(R.id.tv_dialog_facilities);
            TextView tvCancelRule = view.findViewById(R.id.tv_dialog_cancel_rule);
            LinearLayout llFreeCancelContainer = view.findViewById(R.id.ll_free_cancel_container);
            TextView tvFreeCancelRule = view.findViewById(R.id.tv_dialog_free_cancel_rule);
            Button btnBook = view.findViewById(R.id.btn_dialog_book);

            // =========== 处理数据 ==========
            if (room.pictures != null && !room.pictures.isEmpty() && ivImg != null) {
                Glide.with(this).load(room.pictures.get(0).path).into(ivImg);
            }

            if (tvName != null) {
                tvName.setText((room.roomName == null || room.roomName.trim().isEmpty()) ? "" : room.roomName);
            }

            //价格套餐
            if (tvRatePlanName != null && room.currentRatePlan != null)
                tvRatePlanName.setText(room.currentRatePlan.ratePlanName);

            if (tvArea != null) {
                tvArea.setText((room.useableArea == null || room.useableArea.trim().isEmpty()) ? "--" : room.useableArea);
            }

            if (tvCapacity != null) {
                if (room.capacity != null && !room.capacity.trim().isEmpty()) {
                    tvCapacity.setText(room.capacity + "人");
                } else {
                    tvCapacity.setText("--");
                }
            }

            if (tvFloor != null) {
                tvFloor.setText((room.floor == null || room.floor.trim().isEmpty()) ? "--" : room.floor);
            }

            if (tvBed != null) {
                tvBed.setText((room.bedType == null || room.bedType.trim().isEmpty()) ? "--" : room.bedType);
            }

            if (tvWindow != null) {
                tvWindow.setText((room.windowType == null || room.windowType.trim().isEmpty()) ? "--" : room.windowType);
            }
            // 早餐与取消政策
            if (room.currentRatePlan != null) {
                // The tip line joins breakfast and cancel type, for example "双早" with type 1 gives
                // "双早、不可退订"; a type outside 1 to 3 leaves the text ending in "、".
                String bf = (room.currentRatePlan.breakfast != null) ? room.currentRatePlan.breakfast : "无早餐";
                // 先把限时取消容器隐藏掉，防止显示错乱
                if (llFreeCancelContainer != null) llFreeCancelContainer.setVisibility(View.GONE);
                if (room.currentRatePlan.cancelRule != null) {
                    int cType = room.currentRatePlan.cancelRule.type;
                    String cTypeStr = "";

                    if (cType == 1) {
                        cTypeStr = "不可退订";
                    }
                    else if (cType == 2) {
                        cTypeStr = "限时免费取消";
                        if (llFreeCancelContainer != null && tvFreeCancelRule != null) {
                            // 只要是限时免费，并且有具体时间
                            if (room.currentRatePlan.cancelRule.freeCancelLatestTime != null && !room.currentRatePlan.cancelRule.freeCancelLatestTime.isEmpty()) {
                                tvFreeCancelRule.setText(room.currentRatePlan.cancelRule.freeCancelLatestTime);
                                llFreeCancelContainer.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    else if (cType == 3) {
                        cTypeStr = "收费取消";
                    }
                    if (tvTips != null) tvTips.setText(bf + "、" + cTypeStr);
                    if (tvCancelRule != null) {
                        tvCancelRule.setText((room.currentRatePlan.cancelRule.desc != null && !room.currentRatePlan.cancelRule.desc.isEmpty()) ? room.currentRatePlan.cancelRule.desc : "暂无说明");
                    }
                } else {
                    if (tvTips != null) tvTips.setText(bf);
                    if (tvCancelRule != null) tvCancelRule.setText(" ");
                }
            }

            // 按是否有最晚免费取消时间决定限时取消区域的显隐
            if (llFreeCancelContainer != null && tvFreeCancelRule != null) {
                // This block decides the final visibility of the timed-cancel area: any plan with
                // a non-empty freeCancelLatestTime shows it, whatever its type, and plans without
                // one hide it.
                if (room.currentRatePlan.cancelRule != null &&
                        room.currentRatePlan.cancelRule.freeCancelLatestTime != null &&
                        !room.currentRatePlan.cancelRule.freeCancelLatestTime.isEmpty()) {

                    // 赋值并显示限时取消区域
                    tvFreeCancelRule.setText(room.currentRatePlan.cancelRule.freeCancelLatestTime);
                    llFreeCancelContainer.setVisibility(View.VISIBLE);
                } else {
                    // 没有时间则隐藏
                    llFreeCancelContainer.setVisibility(View.GONE);
                }
            }

            // 每日价格与库存明细
            StringBuilder priceStr = new StringBuilder();
            StringBuilder stockStr = new StringBuilder();
            // With per-day data each day gets a line such as "第1天:  ¥120.00", and numeric stock is
            // shown as "剩5间" while text such as "充足" is shown as is. Without per-day data the
            // adjusted average is shown with ".00" appended.
            if (room.dayList != null && !room.dayList.isEmpty()) {
                for (HotelRoomBean.DayPrice dp : room.dayList) {
                    priceStr.append(String.format(Locale.getDefault(), "第%d天:  ¥%.2f\n", dp.day, dp.price));

                    if (dp.stock.matches("\\d+")) {
                        stockStr.append(String.format(Locale.getDefault(), "第%d天:  剩%s间\n", dp.day, dp.stock));
                    } else {
                        stockStr.append(String.format(Locale.getDefault(), "第%d天:  %s\n", dp.day, dp.stock));
                    }
                }
            } else {
                if (room.currentRatePlan != null) {
                    priceStr.append("均价: ¥").append(room.currentRatePlan.averagePrice1).append(".00");
                } else {
                    priceStr.append("均价: ¥0.00");
                }
                stockStr.append("库存充足");
            }

            if (tvPriceDesc != null) tvPriceDesc.setText(priceStr.toString().trim());
            if (tvStockDesc != null) tvStockDesc.setText(stockStr.toString().trim());

            if (tvFacilities != null) {
                // Facility names are joined with "、" and the trailing separator is cut, so two
                // facilities give "A、B".
                if (room.facilities != null && !room.facilities.isEmpty()) {
                    StringBuilder facStr = new StringBuilder();
                    for (HotelRoomBean.Facility fac : room.facilities) {
                        facStr.append(fac.name).append("、");
                    }
                    String f = facStr.toString();
                    tvFacilities.setText(f.endsWith("、") ? f.substring(0, f.length() - 1) : f);
                } else {
                    tvFacilities.setText("暂无设施信息");
                }
            }

            // The dialog is dismissed first so the login prompt or loading view is not covered by
            // it.
            if (btnBook != null) {
                btnBook.setOnClickListener(v -> {
                    dialog.dismiss();
                    checkLoginAndBook(room);
                });
            }

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Header values are taken from the text views as shown, so a missing address is sent as
     * "暂无地址". price is the adjusted average text, rawPrice the server figure as text (199.5
     * becomes "199.5"), and cancelPolicyType is sent only when a cancel rule exists.
     */
    private void jumpToOrderFill(HotelRoomBean bean) {
        // 跳转到酒店订单支付页面
        Intent intent = new Intent(HotelDetailActivity.this, PayHotelOrderActivity.class);

        intent.putExtra("hotelId", hotelId);
        intent.putExtra("hotelAddress", tvHotelAddress.getText().toString());
        intent.putExtra("hotelName", tvHotelName.getText().toString());
        intent.putExtra("checkInMs", checkInMs);
        intent.putExtra("checkOutMs", checkOutMs);
        intent.putExtra("nightCount", nightCount);

        intent.putExtra("roomName", bean.roomName);
        intent.putExtra("bedType", bean.bedType);

        if (bean.currentRatePlan != null) {
            intent.putExtra("ratePlanId", bean.currentRatePlan.ratePlanId);
            intent.putExtra("price", bean.currentRatePlan.averagePrice1);
            intent.putExtra("rawPrice", String.valueOf(bean.currentRatePlan.averagePrice));
            intent.putExtra("ratePlanName", bean.currentRatePlan.ratePlanName);
            intent.putExtra("breakfast", bean.currentRatePlan.breakfast);
            String finalCancelDesc = "暂无说明";
            if (bean.currentRatePlan.cancelRule != null && bean.currentRatePlan.cancelRule.desc != null) {
                finalCancelDesc = bean.currentRatePlan.cancelRule.desc;
            }
            if (bean.currentRatePlan.cancelRule != null) {
                intent.putExtra("cancelPolicyType", String.valueOf(bean.currentRatePlan.cancelRule.type));
            }

            if (bean.pictures != null && !bean.pictures.isEmpty()) {
                intent.putExtra("pictureUrl", bean.pictures.get(0).path);
            }
            intent.putExtra("cancelRule", finalCancelDesc);
            intent.putExtra("stock", bean.currentRatePlan.stock);

        }
        startActivity(intent);
    }

    /**
     * Counts as logged in only with a non-blank phone number, a registered system setting and
     * Constants.if_login all true; otherwise a dialog offers to open the login page.
     */
    private void checkLoginAndBook(HotelRoomBean bean) {
        User user = SharedPreUtil.getUserInfo(this);
        SystemSet set = SharedPreUtil.getSysSet(this);

        boolean isLogin = (user != null && user.getTel() != null && !user.getTel().trim().isEmpty()
                && set.isRegisted() && Constants.if_login);
        if (isLogin) {
            // 已登录，先检查酒店是否停止接单
            checkStopAcceptAndJump(bean);
        } else {
            // 未登录，弹窗提示先登录
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("请先登录/注册再操作")
                    .setPositiveButton("去登录", (dialog, which) -> {
                        Intent intent = new Intent(HotelDetailActivity.this, LoginActivity.class);

                        startActivity(intent);
                    })
                    .setNegativeButton("取消", (dialog, which) -> dialog.dismiss())
                    .show();
        }
    }


    /**
     * Shows the global loader, POSTs hotelId and the dates, and hides the loader when any answer
     * arrives. A true "success" opens the order page, a false one shows the server's "msg" or a
     * default stop-accept message, and transport or HTTP failures show a toast.
     */
    private void checkStopAcceptAndJump(HotelRoomBean bean) {
        // 1. 显示全局加载框
        LoadingUtil.show(this);

        try {
            // 2. 打包数据发给服务器
            JSONObject params = new JSONObject();
            params.put("hotelId", hotelId);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            params.put("checkInDate", sdf.format(new Date(checkInMs)));
            params.put("checkOutDate", sdf.format(new Date(checkOutMs)));

            RequestBody body = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"),
                    params.toJSONString()
            );

            String requestUrl = Constants.BASE_URL+ "/hotel/checkStopAccept";

            Request request = new Request.Builder()
                    .url(requestUrl)
                    .post(body)
                    .build();

            // A previous check still in flight is cancelled, so repeated taps leave only the
            // latest request active.
            cancel(stopAcceptCall);
            stopAcceptCall = httpClient.newCall(request);
            stopAcceptCall.enqueue(new Callback() {
                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException e) {
                    // 3. 网络失败，收起加载框
                    runOnUiThread(() -> {
                        if (isFinishing() || isDestroyed()) return;
                        LoadingUtil.hide();
                        Toast.makeText(HotelDetailActivity.this, "网络请求失败，请检查网络", Toast.LENGTH_SHORT).show();
                    });
                }

                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    // 4. 请求返回，收起加载框
                    runOnUiThread(() ->
                    {
                        if (isFinishing() || isDestroyed()) return;
                        LoadingUtil.hide();
                    });

                    // The order page opens only for an HTTP success whose JSON has "success" true;
                    // the hop to the UI thread is needed because startActivity is called from a
                    // view-owning context.
                    if (response.isSuccessful() && response.body() != null) {
                        try {
                            String resStr = response.body().string();
                            JSONObject resObj = JSON.parseObject(resStr);
                            boolean success = resObj.getBooleanValue("success");
                            if (success) {
                                // 服务器允许下单，跳转订单页
                                runOnUiThread(() -> {
                                    jumpToOrderFill(bean);
                                });
                            } else {
                                // 后端拒绝接单，弹窗提示
                                String msg = resObj.getString("msg");
                                runOnUiThread(() -> new AlertDialog.Builder(HotelDetailActivity.this)
                                   .setTitle("提示")
                                    .setMessage((msg == null || msg.isEmpty()) ? "该住宿日期内酒店停止接单，请选择其他日期" : msg)
                                    .setPositiveButton("确定", null)
                                    .show());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            runOnUiThread(() -> Toast.makeText(HotelDetailActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show());
                        }
                    } else {
                        // The status code is read before closing so the toast can show it, for
                        // example "服务器响应异常，错误码：500".
                        int code = response.code();
                        response.close();
                        runOnUiThread(() -> Toast.makeText(HotelDetailActivity.this, "服务器响应异常，错误码：" + code, Toast.LENGTH_SHORT).show());
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LoadingUtil.hide(); // 异常时收起加载框
        }
    }


    /**
     * Needs currentHotelData, from the intent or the server. It fills the description with HTML
     * line breaks turned into newlines, a copy-on-tap phone line, and two tag grids, then sizes
     * the sheet to its content.
     */
    private void showHotelInfoDialog() {
        if (currentHotelData == null) {
            Toast.makeText(this, "酒店详情正在加载中,请稍等……", Toast.LENGTH_SHORT).show();
            return;
        }

        BottomSheetDialog dialog = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_hotel_info, null);

        // 提取屏幕密度供圆角/间距换算
        float density = getResources().getDisplayMetrics().density;
        int screenWidth = getResources().getDisplayMetrics().widthPixels;

        //总背景圆角
        GradientDrawable roundedBg = new GradientDrawable();
        roundedBg.setColor(Color.WHITE);
        // Radii are given in dp converted to pixels: 20 dp at density 3 is 60 px for the two top
        // corners.
        float radius = 20f * density;
        roundedBg.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        view.setBackground(roundedBg);

        dialog.setContentView(view);

        TextView tvDesc = view.findViewById(R.id.tv_dialog_hotel_desc);
        TextView tvPhone = view.findViewById(R.id.tv_dialog_hotel_phone);
        GridLayout glService = view.findViewById(R.id.gl_dialog_hotel_service);
        GridLayout glFacility = view.findViewById(R.id.gl_dialog_hotel_facility);

        // 设置描述，把 HTML 换行标签转换成换行
        String desc = currentHotelData.getString("description");
        if (desc != null && !desc.trim().isEmpty()) {
            desc = desc.replace("<br>", "\n").replace("<br/>", "\n").replace("<br />", "\n").replace("</br>", "\n");
            tvDesc.setText(desc);

        } else {
            tvDesc.setText(" ");
        }

        // 酒店电话，点击复制
        String phone = currentHotelData.getString("phone");
        if (phone != null && !phone.trim().isEmpty()) {
            tvPhone.setText("电话：" + phone);
            tvPhone.setTextColor(Color.parseColor("#666666"));

            // Tapping copies only the bare number, without the "电话：" prefix, to the clipboard.
            tvPhone.setOnClickListener(v -> {
                android.content.ClipboardManager cm = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(android.content.ClipData.newPlainText("phone", phone));
                Toast.makeText(HotelDetailActivity.this, "电话已复制", Toast.LENGTH_SHORT).show();
            });
        } else {
            tvPhone.setText("电话：暂无电话");

            tvPhone.setTextColor(Color.parseColor("#666666"));
            tvPhone.setOnClickListener(null);
        }
        // 标签背景 (浅蓝色底 + 圆角)
        GradientDrawable blueBg = new GradientDrawable();
        blueBg.setColor(Color.parseColor("#E6F7FF"));
        blueBg.setCornerRadius(4f * density);

        // 带圆角的浅灰色底盘 (用于区分列表)
        GradientDrawable grayBg = new GradientDrawable();
        grayBg.setColor(Color.parseColor("#F5F5F5"));

        // Facility tags sit on this gray plate. The cell width further down is the screen width
        // minus 52 dp, halved, so 1080 px at density 3 gives (1080 - 156) / 2 = 462 px per cell,
        // sized for two per row.
        grayBg.setCornerRadius(8f * density);

        // 每行两列，计算单个格子宽度
        int itemWidth = (screenWidth - (int) (52f * density)) / 2;


        // 渲染酒店服务
        glService.removeAllViews();
        // Items must be objects with a "name"; blank names are skipped. The blank placeholder is
        // added only when the array is missing or empty, so an array of only blank names leaves
        // the grid empty.
        JSONArray servicesArray = currentHotelData.getJSONArray("services");
        // 有数据才逐项渲染
        if (servicesArray != null && servicesArray.size() > 0) {
            for (int i = 0; i < servicesArray.size(); i++) {
                String name = servicesArray.getJSONObject(i).getString("name");

                if (name == null || name.isEmpty()) continue;

                // 用 item_hotel_detail_tag 布局生成一个标签
                View itemView = getLayoutInflater().inflate(R.layout.item_hotel_detail_tag, glService, false);
                TextView tvName = itemView.findViewById(R.id.tv_tag_name);
                TextView tvStatus = itemView.findViewById(R.id.tv_tag_status);

                tvName.setText(name);// 赋值服务文字
                tvStatus.setBackground(blueBg);// 标签使用蓝色背景

                // 固定每个格子的宽度
                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                params.width = itemWidth;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                // An undefined column spec lets GridLayout put each tag in the next free cell, so
                // the fixed width alone decides how many fit per row.
                params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED);

                // 设置一点点右边距和底边距，防止文字卡得太死
                params.setMargins(0, 0, (int)(8f * density), (int)(4f * density));
                itemView.setLayoutParams(params);

                glService.addView(itemView);
            }
        } else {
            // 无数据时放一个空白占位
            TextView tvEmpty = new TextView(this);
            tvEmpty.setText(" ");
            tvEmpty.setTextColor(Color.parseColor("#999999"));
            tvEmpty.setTextSize(12f);
            glService.addView(tvEmpty);
        }

        glFacility.removeAllViews();
        // Same rules as the services grid, except each tag's root also gets the gray plate.
        JSONArray facilitiesArray = currentHotelData.getJSONArray("facilities");
        if (facilitiesArray != null && facilitiesArray.size() > 0) {
            for (int i = 0; i < facilitiesArray.size(); i++) {
                String name = facilitiesArray.getJSONObject(i).getString("name");

                if (name == null || name.isEmpty()) continue;

                View itemView = getLayoutInflater().inflate(R.layout.item_hotel_detail_tag, glFacility, false);
                LinearLayout llRoot = itemView.findViewById(R.id.ll_tag_root);
                TextView tvName = itemView.findViewById(R.id.tv_tag_name);
                TextView tvStatus = itemView.findViewById(R.id.tv_tag_status);

                tvName.setText(name);
                tvStatus.setBackground(blueBg);

                // 设施标签使用浅灰色底盘
                llRoot.setBackground(grayBg);

                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                params.width = itemWidth;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED);
                params.setMargins(0, 0, (int)(8f * density), (int)(4f * density));

                itemView.setLayoutParams(params);
                glFacility.addView(itemView);
            }
        } else {
            TextView tvEmpty = new TextView(this);
            tvEmpty.setText(" ");
            tvEmpty.setTextColor(Color.parseColor("#999999"));
            tvEmpty.setTextSize(12f);
            glFacility.addView(tvEmpty);
        }

        // 按内容高度控制弹窗高度
        dialog.setOnShowListener(dialogInterface -> {
            BottomSheetDialog d = (BottomSheetDialog) dialogInterface;
            View bottomSheet = d.findViewById(com.google.android.material.R.id.design_bottom_sheet);

            if (bottomSheet != null) {
                // 1. 去掉默认背景，变成透明容器
                bottomSheet.setBackgroundResource(android.R.color.transparent);

                int screenHeight = getResources().getDisplayMetrics().heightPixels;
                int maxFixedHeight = (int) (screenHeight * 0.65f); // 上限 65% 屏幕

                // 2. 按屏幕宽度测量内容
                int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY);
                int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                view.measure(widthMeasureSpec, heightMeasureSpec);

                // 3. 取出内容实际高度
                int actualContentHeight = view.getMeasuredHeight();

                // 4. 手动设定外壳 (bottomSheet) 的尺寸
                ViewGroup.LayoutParams params = bottomSheet.getLayoutParams();

                if (actualContentHeight > maxFixedHeight) {
                    params.height = maxFixedHeight;
                } else {
                    // 未超过上限时包裹内容
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                // 5. 应用尺寸
                bottomSheet.setLayoutParams(params);

                // 6. 跳过折叠态，直接展开
                BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);
                // Skipping the collapsed state opens the sheet fully at once, and dragging down
                // closes it instead of stopping halfway.
                behavior.setSkipCollapsed(true);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        dialog.show();
    }
    // 读取接口返回的价格规则
    private void updatePriceRule(JSONObject root) {
        // Reads top-level price_mode, price_multiple and fixed_price. fastjson returns 0 for
        // missing keys, so a reply without a rule multiplies by 1.0. Called from network threads
        // before any parse of that reply's rooms.
        if (root == null) return;

        priceMode = root.getIntValue("price_mode");
        priceMultiple = root.getDoubleValue("price_multiple");
        if (priceMultiple == 0) priceMultiple = 1.0;
        fixedPrice = root.getDoubleValue("fixed_price");

        isPriceRuleReady = true;
    }

    /**
     * Accepts an object or a JSON string. A blank string, the literal "null", unparseable text or
     * any other type give null, which callers treat as "no rooms".
     */
    private JSONObject extractRoomData(Object rawRoomData) {
        if (rawRoomData == null) return null;

        if (rawRoomData instanceof JSONObject) {
            return (JSONObject) rawRoomData;
        }

        if (rawRoomData instanceof String) {
            String value = ((String) rawRoomData).trim();
            if (value.isEmpty() || "null".equalsIgnoreCase(value)) return null;
            try {
                return JSON.parseObject(value);
            } catch (Exception e) {
                Log.e("HotelDetail", "roomData解析失败", e);
                return null;
            }
        }

        return null;
    }
    /*
    * rooms 非空即视为有房型数据，不检查图片与价格计划。
    * */
    private boolean hasUsableRooms(JSONObject roomData) {
        // Any non-empty rooms array counts, even if every room lacks pictures or rate plans. Such
        // a reply still counts as network success and, after parsing, shows sold-out.
        if (roomData == null) return false;
        JSONArray rooms = roomData.getJSONArray("rooms");
        return rooms != null && !rooms.isEmpty();
    }

    /**
     * A new formatter per call is needed because SimpleDateFormat is not thread-safe and this runs
     * on both UI and OkHttp threads. Locale.CHINA fixes ASCII digits, while the time zone stays
     * the device default.
     */
    private String formatApiDate(long value) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(value));
    }

    /**
     * Checked by every posted UI block because network and parser threads can outlive the page.
     */
    private boolean isPageAlive() {
        return !isFinishing() && !isDestroyed();
    }

    /**
     * Only room calls are cancelled on a date change; detail calls keep running, and their
     * generation checks make their room results harmless.
     */
    private void cancelRoomDataCalls() {
        cancel(roomCall);
        cancel(roomUpdateCall);
    }

    private void cancel(Call call) {
        if (call != null && !call.isCanceled()) {
            //Switching dates / leaving this page cancels old network work; otherwise stale responses can call showEmptyRoom() and hide valid rooms.
            call.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        // The generation is raised first, so any callback already running sees a mismatch. Calls
        // are then cancelled and the loader hidden. Cache and parser threads are not stopped, but
        // they check the generation and isPageAlive before touching views.
        dataGeneration++;
        cancel(detailCall);
        cancel(thirdPartyDetailCall);
        cancel(roomCall);
        cancel(roomUpdateCall);
        cancel(stopAcceptCall);
        LoadingUtil.hide();
        super.onDestroy();
    }

    /*
     * ===== 把图片路径补全为 https 地址 =====
     *
     * */
    private String buildImageUrl(String path) {
        if (path == null || path.trim().isEmpty()) {
            return "";
        }

        if (path.toLowerCase().startsWith("http")) {
            return path.replaceAll("(?i)^http://", "https://");
        }

        if (path.startsWith("//")) {
            return "https:" + path;
        }

        // Paths under /airhotelim/ are put on the base URL's scheme and host (with port unless 80
        // or 443) plus "/park", dropping the base path. A URL parse failure falls through to the
        // general rule below.
        if (path.startsWith("/airhotelim/")) {
            try {
                java.net.URL url = new java.net.URL(Constants.BASE_URL);
                String domain = url.getProtocol() + "://" + url.getHost();
                if (url.getPort() != -1 && url.getPort() != 80 && url.getPort() != 443) {
                    domain += ":" + url.getPort();
                }
                return domain + "/park" + path;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Other paths remove every "/api" from the base URL and one trailing slash, then add
        // "/park" and the path with a leading slash, so "img/a.jpg" and "/img/a.jpg" both end in
        // "/park/img/a.jpg".
        String baseUrl = Constants.BASE_URL == null ? "" : Constants.BASE_URL;
        baseUrl = baseUrl.replace("/api", "");
        if (baseUrl.endsWith("/")) {
            baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
        }

        return baseUrl + "/park" + (path.startsWith("/") ? path : "/" + path);
    }
}
