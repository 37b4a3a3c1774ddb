/*
 * Runs a hotel search home screen: city and stay dates come back through two result launchers,
 * while a keyword box and a price/star dialog supply the rest. The search button packs all of
 * these into extras for the hotel list screen. Once the view is created, and whenever the city or
 * dates change, the screen posts a JSON query for the first page of hotels in that city and shows
 * the results in a two-column staggered grid, with an empty label when nothing comes back. Each
 * new load cancels the previous call, and destroying the view cancels it too, so at most one
 * recommendation request is pending. Dates are held as epoch milliseconds and default to local
 * midnight.
 */
package com.wellevel.ytk.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.wellevel.ytk.DateSelectActivity;
import com.wellevel.ytk.HotelCitySelectActivity;
import com.wellevel.ytk.HotelListActivity;
import com.wellevel.ytk.R;
import com.wellevel.ytk.adapter.HotelRecommendAdapter;
import com.wellevel.ytk.entity.HotelBean;
import com.wellevel.ytk.util.Constants;
import com.wellevel.ytk.util.HotelDataHelper;
import com.wellevel.ytk.util.OkHttpUtils;
import com.wellevel.ytk.util.PriceStarDialog;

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
 * 酒店首页：城市、入住/离店日期、关键字、价格/星级，搜索进入 HotelListActivity；
 * 下方为当前城市的推荐酒店（/hotel/search 第一页）。
 */
public class HotelHomeFragment extends Fragment {

    /**
     * Page size of the recommendation request; only the first page is ever asked for.
     */
    private static final int RECOMMEND_SIZE = 10;
    /**
     * One day in milliseconds (86,400,000), used only to count nights for display.
     */
    private static final long DAY_MS = 24L * 60L * 60L * 1000L;
    /**
     * Parallel to STAR_CODES: label i maps to code i, so both arrays must keep the same length and
     * order; for example "四星级" at index 2 becomes "4".
     */
    private static final String[] STAR_OPTIONS = {"两星及以下", "三星级", "四星级", "五星级"};
    private static final String[] STAR_CODES = {"2", "3", "4", "5"};

    private View mView;
    private TextView tvCity, tvInDate, tvOutDate, tvNights, tvStarPrice, tvEmpty;
    private EditText etKeyword;
    private HotelRecommendAdapter recommendAdapter;
    private PriceStarDialog priceStarDialog;

    /**
     * cityCode stays empty until a city is picked; the recommendation request sends only cityName,
     * and cityCode goes only to the search screen.
     */
    private String cityName = "北京", cityCode = "";
    private long checkInMs, checkOutMs;

    private ActivityResultLauncher<Intent> cityLauncher, dateLauncher;
    private final OkHttpClient httpClient = OkHttpUtils.getInstance().getOkHttpClient();
    /**
     * The one outstanding recommendation call, kept so the next load or onDestroyView can cancel
     * it.
     */
    private Call recommendCall;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Launchers must be registered before the fragment is started
        cityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // A cancelled pick or a result without data leaves the current city untouched.
            if (result.getResultCode() != Activity.RESULT_OK || result.getData() == null) return;
            String city = result.getData().getStringExtra("selectedCity");
            // An empty city is ignored; a missing code is stored as "" so cityCode is never null.
            if (city == null || city.isEmpty()) return;
            String code = result.getData().getStringExtra("selectedCityCode");
            cityName = city;
            cityCode = code == null ? "" : code;
            tvCity.setText(cityName);
            loadRecommendHotels();
        });
        dateLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() != Activity.RESULT_OK || result.getData() == null) return;
            // Missing extras fall back to the current dates, so a partial result changes only what
            // it carries.
            long in = result.getData().getLongExtra("newCheckIn", checkInMs);
            long out = result.getData().getLongExtra("newCheckOut", checkOutMs);
            // A stay of zero or negative length is rejected, and the previous dates and
            // recommendations stay in place.
            if (out <= in) return;
            checkInMs = in;
            checkOutMs = out;
            updateDateUi();
            loadRecommendHotels();
        });

        // 回显酒店列表保存的最后城市（HotelPrefs/lastCity），没有时为北京
        cityName = requireContext().getSharedPreferences("HotelPrefs", Context.MODE_PRIVATE).getString("lastCity", cityName);

        // 默认今晚入住、明天离店
        Calendar c = Calendar.getInstance();
        // Clearing hour, minute, second and millisecond puts check-in at the start of today in the
        // default time zone.
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        checkInMs = c.getTimeInMillis();
        // Adds a calendar day rather than DAY_MS, so month ends roll over correctly (Jan 31
        // becomes Feb 1) and a daylight-saving change still lands on midnight.
        c.add(Calendar.DAY_OF_MONTH, 1);
        checkOutMs = c.getTimeInMillis();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_hotel, container, false);
        // initViews must run first: updateDateUi returns early while tvInDate is null, and
        // showRecommend needs recommendAdapter to exist.
        initViews();
        updateDateUi();
        loadRecommendHotels();
        return mView;
    }

    private void initViews() {
        tvCity = mView.findViewById(R.id.tv_hotel_city);
        tvInDate = mView.findViewById(R.id.tv_check_in_date);
        tvOutDate = mView.findViewById(R.id.tv_check_out_date);
        tvNights = mView.findViewById(R.id.tv_total_nights);
        tvStarPrice = mView.findViewById(R.id.tv_star_price);
        etKeyword = mView.findViewById(R.id.et_hotel_keyword);
        tvEmpty = mView.findViewById(R.id.tv_empty);
        // Shows the city restored in onCreate, before any pick has been made.
        tvCity.setText(cityName);

        mView.findViewById(R.id.layout_city).setOnClickListener(v ->
                cityLauncher.launch(new Intent(getActivity(), HotelCitySelectActivity.class)));
        mView.findViewById(R.id.layout_date).setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), DateSelectActivity.class);
            intent.putExtra("checkIn", checkInMs);
            intent.putExtra("checkOut", checkOutMs);
            dateLauncher.launch(intent);
        });
        // 同一个对话框实例会记住上次确定的选择
        priceStarDialog = new PriceStarDialog(getActivity(), tvStarPrice, true);
        // The same dialog instance is reused on every click rather than rebuilt.
        mView.findViewById(R.id.layout_star_price).setOnClickListener(v -> priceStarDialog.show());
        mView.findViewById(R.id.btn_search_hotel).setOnClickListener(v -> searchHotels());

        RecyclerView rvRecommend = mView.findViewById(R.id.rv_hotel_recommend);
        // Two columns, laid out vertically.
        rvRecommend.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // Turns off the grid's own nested scrolling so it moves with the surrounding page.
        rvRecommend.setNestedScrollingEnabled(false);
        recommendAdapter = new HotelRecommendAdapter(getActivity());
        rvRecommend.setAdapter(recommendAdapter);
    }

    private void updateDateUi() {
        // The date launcher can fire before the views exist; the null check skips the update, and
        // onCreateView calls this again later.
        if (tvInDate == null) return;
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日", Locale.CHINA);
        tvInDate.setText(sdf.format(new Date(checkInMs)));
        tvOutDate.setText(sdf.format(new Date(checkOutMs)));
        // Rounds rather than truncates so a day shortened by daylight saving still counts whole:
        // 71 hours gives 2.96, which rounds to 3 nights. The result is never below 1.
        long nights = Math.max(1, Math.round((checkOutMs - checkInMs) / (double) DAY_MS));
        tvNights.setText("共" + nights + "晚");
    }

    private void searchHotels() {
        // PriceStarDialog 只把选择写进 tvStarPrice，这里按其文本还原价格区间和星级代码
        String text = tvStarPrice.getText().toString();
        // 0 to 99999 is the "no price filter" range, also used when the text matches no known
        // price form.
        int minPrice = 0, maxPrice = 99999;
        // Only the text before the first "/" is read as the price. For "¥150~300/四星级", pricePart
        // is "¥150~300", giving min 150 and max 300; "1000+" sets min to 1000 and leaves max at
        // 99999.
        String pricePart = text.contains("/") ? text.substring(0, text.indexOf('/')) : text;
        if (pricePart.equals("1000+")) {
            minPrice = 1000;
        } else if (pricePart.startsWith("¥") && pricePart.contains("~")) {
            try {
                minPrice = Integer.parseInt(pricePart.substring(1, pricePart.indexOf('~')));
                maxPrice = Integer.parseInt(pricePart.substring(pricePart.indexOf('~') + 1));
            } catch (NumberFormatException e) {
                minPrice = 0;
                maxPrice = 99999;
            }
        }
        // Matches star labels anywhere in the whole text and joins their codes with commas in
        // array order, so text naming four and five stars yields "4,5" whatever order it names
        // them in.
        StringBuilder stars = new StringBuilder();
        for (int i = 0; i < STAR_OPTIONS.length; i++) {
            if (text.contains(STAR_OPTIONS[i])) {
                if (stars.length() > 0) stars.append(",");
                stars.append(STAR_CODES[i]);
            }
        }

        Intent intent = new Intent(getActivity(), HotelListActivity.class);
        intent.putExtra("cityName", cityName);
        intent.putExtra("cityCode", cityCode);
        // The keyword is trimmed, so an all-space entry is sent as an empty query.
        intent.putExtra("queryText", etKeyword.getText().toString().trim());
        intent.putExtra("minPrice", minPrice);
        intent.putExtra("maxPrice", maxPrice);
        intent.putExtra("hotelStars", stars.toString());
        // Dates leave under checkInDateMs/checkOutDateMs, different keys from the checkIn/checkOut
        // used for the date picker.
        intent.putExtra("checkInDateMs", checkInMs);
        intent.putExtra("checkOutDateMs", checkOutMs);
        startActivity(intent);
    }

    // 推荐酒店：当前城市搜索结果第一页
    private void loadRecommendHotels() {
        // Cancelling the previous call stops a slow answer for an old city or date range from
        // replacing newer results.
        if (recommendCall != null) recommendCall.cancel();
        // Dates are formatted in the device's default time zone, matching how checkInMs was built.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        JSONObject params = new JSONObject();
        params.put("checkInDate", sdf.format(new Date(checkInMs)));
        params.put("checkOutDate", sdf.format(new Date(checkOutMs)));
        // Everything except cityName and the two dates is fixed: page 1, no price, star, brand or
        // keyword filter, range 0 and sort 0.
        params.put("pageIndex", 1);
        params.put("pageSize", RECOMMEND_SIZE);
        params.put("range", 0);
        params.put("cityName", cityName);
        params.put("minPrice", 0);
        params.put("maxPrice", 99999);
        params.put("sort", 0);
        params.put("queryText", "");
        params.put("hotelStars", "");
        params.put("brands", "");
        // Uses the create(MediaType, String) form, sending the parameters as a UTF-8 JSON body.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.toJSONString());
        Request request = new Request.Builder().url(Constants.BASE_URL + "/hotel/search").post(body).build();
        recommendCall = httpClient.newCall(request);
        // enqueue runs these callbacks on an OkHttp worker thread, which is why showRecommend
        // moves to the UI thread before touching views.
        recommendCall.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // A cancelled call exits quietly, so the cancel in a newer load or in
                // onDestroyView never blanks the grid.
                if (call.isCanceled()) return;
                Log.e("HotelHomeFragment", "推荐酒店请求失败", e);
                // An empty list makes showRecommend reveal the empty label.
                showRecommend(new ArrayList<>());
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                List<HotelBean> list = new ArrayList<>();
                try {
                    if (response.isSuccessful() && response.body() != null) {
                        // The body is read in full once; it cannot be read a second time.
                        JSONObject result = JSON.parseObject(response.body().string());
                        JSONObject data = result.getJSONObject("data");
                        // Both the success flag and a data object are required; otherwise the list
                        // stays empty and the empty label shows.
                        if (result.getBooleanValue("success") && data != null) {
                            String hotelListStr = data.getString("hotelList");
                            if (hotelListStr != null && !hotelListStr.isEmpty()) {
                                // hotelList is read as text and parsed into HotelBean objects; a
                                // null result adds nothing.
                                List<HotelBean> parsed = JSON.parseArray(hotelListStr, HotelBean.class);
                                if (parsed != null) list.addAll(parsed);
                            }
                            // getDoubleValue yields 0 for a missing key, and a zero multiple is
                            // passed on as 1.0; price_mode and fixed_price are passed through as
                            // read.
                            double multiple = result.getDoubleValue("price_multiple");
                            // The helper runs even when the hotel list is empty.
                            HotelDataHelper.processAndCalculateHotelList(list, result.getIntValue("price_mode"),
                                    multiple == 0 ? 1.0 : multiple, result.getDoubleValue("fixed_price"), false, Constants.BASE_URL);
                        }
                    }
                } catch (Exception e) {
                    // After a parse failure the hotels added so far, possibly none, are still
                    // shown below.
                    Log.e("HotelHomeFragment", "推荐酒店解析失败", e);
                } finally {
                    // Closing in finally releases the connection whether parsing succeeded or
                    // threw.
                    response.close();
                }
                // Checked again after parsing, since the call may have been cancelled while its
                // body was being read.
                if (!call.isCanceled()) showRecommend(list);
            }
        });
    }

    private void showRecommend(List<HotelBean> list) {
        Activity activity = getActivity();
        // A fragment already detached from its activity has nowhere to post, so the result is
        // dropped.
        if (activity == null) return;
        activity.runOnUiThread(() -> {
            // Checked again on the UI thread, because the view can be destroyed between posting
            // and running.
            if (!isAdded() || mView == null) return;
            recommendAdapter.setData(list);
            tvEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        });
    }

    @Override
    public void onDestroyView() {
        // Cancels the pending call before the views go away; onCreateView starts a fresh load if
        // the view is created again.
        if (recommendCall != null) recommendCall.cancel();
        super.onDestroyView();
    }
}
