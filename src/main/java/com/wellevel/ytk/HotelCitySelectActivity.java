/*
 * City picker that reads letter-grouped city data from an asset JSON and builds a hot-city grid
 * plus a letter-headed list inside a scroll view. Typing filters cities by Chinese name, full
 * pinyin or pinyin initials into a separate list. A side letter bar jumps to a letter's header,
 * and the bar highlights whichever header the scroll has passed. allCitiesList feeds both the
 * search and the code lookup, while letterKeysList and letterViewsMap feed both the jumps and the
 * highlighting. initViews must run before loadCityData, which adds rows to the container it binds.
 * Any city tap returns its name and code with RESULT_OK and finishes.
 */
package com.wellevel.ytk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotelCitySelectActivity extends AppCompatActivity {

    private EditText etSearch;
    private TextView tvCancel;
    private NestedScrollView scrollDefaultContent;
    private RelativeLayout layoutDefaultContent;
    private LinearLayout layoutAllCities;
    private ListView lvSearchResults;
    private TextView tvEmptySearch;
    private SideBar citySideBar;
    private TextView tvLetterOverlay;

    /**
     * The no-argument Handler uses the creating thread's looper, here the main thread, and only
     * schedules hiding of the letter overlay.
     */
    private Handler overlayHandler = new Handler();

    private ArrayAdapter<String> searchAdapter;
    /**
     * Every parsed city in sorted letter order; used for searching and for mapping a chosen name
     * back to its code.
     */
    private List<CityItem> allCitiesList = new ArrayList<>();
    /**
     * Backing list of searchAdapter; it is refilled in place so notifyDataSetChanged picks up the
     * new rows.
     */
    private List<String> searchResultNames = new ArrayList<>();

    /**
     * Sorted letter keys; the scroll-highlight loop relies on this order matching the header order
     * on screen.
     */
    private List<String> letterKeysList = new ArrayList<>();
    /**
     * Maps each letter to its header view, whose position drives jumps and highlighting.
     */
    private Map<String, View> letterViewsMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.activity_city_select);

        findViewById(R.id.tv_city_back).setOnClickListener(v -> finish());

        // Views are bound first, list content is built next, and sidebar listeners come last
        // because they read the header map.
        initViews();
        loadCityData();
        initSideBar();
    }

    private void initViews() {
        etSearch = findViewById(R.id.et_city_search);
        tvCancel = findViewById(R.id.tv_city_cancel);
        scrollDefaultContent = findViewById(R.id.scroll_default_content);
        layoutDefaultContent = findViewById(R.id.layout_default_content);
        layoutAllCities = findViewById(R.id.layout_all_cities);

        lvSearchResults = findViewById(R.id.lv_search_results);
        tvEmptySearch = findViewById(R.id.tv_empty_search);

        citySideBar = findViewById(R.id.city_side_bar);
        tvLetterOverlay = findViewById(R.id.tv_letter_overlay);

        // Overrides getView only to set the row text color; simple_list_item_1's root is a
        // TextView, so the cast holds.
        searchAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, searchResultNames) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView textView = (TextView) view;
                textView.setTextColor(Color.parseColor("#333333"));
                return view;
            }
        };
        lvSearchResults.setAdapter(searchAdapter);

        lvSearchResults.setOnItemClickListener((parent, view, position, id) -> {
            // The position indexes searchResultNames, the same list the adapter displays.
            String cityName = searchResultNames.get(position);
            returnCity(cityName);
        });

        // 取消按钮：清空输入、收起键盘并移除焦点
        tvCancel.setOnClickListener(v -> {
            // 1. 将输入栏重置为原始空文本
            etSearch.setText("");

            // 2. 收起键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Clearing the text above already fires the watcher with an empty key, which restores
            // the default list; this step then hides the keyboard.
            if (imm != null) {
                imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
            }

            // 3. 编辑框失去焦点
            etSearch.clearFocus();
        });

        // 搜索输入框监听
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The key is trimmed and lowercased, which matches the lowercased pinyin fields;
                // Chinese names are unaffected by case.
                String key = s.toString().trim().toLowerCase();

                // A non-empty key hides the default content and sidebar; an empty key hides both
                // search views and restores the defaults.
                if (key.length() > 0) {
                    tvCancel.setVisibility(View.VISIBLE);
                    scrollDefaultContent.setVisibility(View.GONE);
                    citySideBar.setVisibility(View.GONE);
                    filterCities(key);
                } else {
                    tvCancel.setVisibility(View.GONE);
                    lvSearchResults.setVisibility(View.GONE);
                    tvEmptySearch.setVisibility(View.GONE);
                    scrollDefaultContent.setVisibility(View.VISIBLE);
                    citySideBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    private void initSideBar() {
        if (citySideBar == null) return;

        citySideBar.setOnTouchingLetterChangedListener(letter -> {
            tvLetterOverlay.setText(letter);
            tvLetterOverlay.setVisibility(View.VISIBLE);

            // Pending hides are dropped so the overlay stays visible for one second after the last
            // letter change.
            overlayHandler.removeCallbacksAndMessages(null);
            overlayHandler.postDelayed(() -> tvLetterOverlay.setVisibility(View.GONE), 1000);

            View targetHeaderView = letterViewsMap.get(letter);
            if (targetHeaderView != null) {
                // A header's top is measured within layoutAllCities, so the container's own top is
                // added to get the scroll offset.
                int targetY = layoutAllCities.getTop() + targetHeaderView.getTop();
                scrollDefaultContent.scrollTo(0, targetY);
            }
        });

        scrollDefaultContent.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // 寻找当前处于视线顶部的字母
            if (scrollY < layoutAllCities.getTop() - 80) { // 还没滑到字母区
                citySideBar.setChooseLetter(""); // 右侧清空不高亮
                return;
            }

            String currentActiveLetter = "";
            // 遍历映射表，找到已滑过的最后一个字母
            for (String key : letterKeysList) {
                View headerView = letterViewsMap.get(key);
                if (headerView != null) {
                    // 减去 80 作为触发滚动高亮的判定偏移
                    int headerTop = layoutAllCities.getTop() + headerView.getTop();
                    if (scrollY >= headerTop - 80) {
                        currentActiveLetter = key;
                    }
                }
            }

            // Left unchanged when no header's threshold has been reached.
            if (!currentActiveLetter.isEmpty()) {
                citySideBar.setChooseLetter(currentActiveLetter);
            }
        });

    }

    private void filterCities(String key) {
        searchResultNames.clear();
        for (CityItem city : allCitiesList) {
            // Substring match on each field, so "bj" matches initials "bj" built from pinyin
            // "BeiJing".
            if (city.name.contains(key) || city.pinyinFull.contains(key) || city.pinyinInitials.contains(key)) {
                searchResultNames.add(city.name);
            }
        }

        searchAdapter.notifyDataSetChanged();
        // An empty result shows the empty-search text instead of the list.
        if (searchResultNames.isEmpty()) {
            lvSearchResults.setVisibility(View.GONE);
            tvEmptySearch.setVisibility(View.VISIBLE);
        } else {
            lvSearchResults.setVisibility(View.VISIBLE);
            tvEmptySearch.setVisibility(View.GONE);
        }
    }

    private void loadCityData() {
        try {
            InputStream is = getAssets().open("city_data.json");
            // The buffer is sized from available() and filled by a single read call.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            String rawJson = new String(buffer, "UTF-8");
            String json = rawJson;

            // 截取包含字母分组的 JSON 对象
            int startIndex = rawJson.indexOf("\"A\"");
            // Cuts out the letter-group object: start at the "{" just before the first "A" key,
            // end at the first "}" after the last "]". For {"data":{"A":[..],"B":[..]}} this
            // yields {"A":[..],"B":[..]}. With no "A" key the whole text is parsed.
            if (startIndex != -1) {
                int startObj = rawJson.lastIndexOf("{", startIndex);
                int endObj = rawJson.lastIndexOf("]");
                endObj = rawJson.indexOf("}", endObj);
                if (startObj != -1 && endObj != -1) {
                    json = rawJson.substring(startObj, endObj + 1);
                }
            }

            JSONObject jsonObject = JSON.parseObject(json);
            GridLayout gridLayout = findViewById(R.id.grid_hot_cities);

            letterKeysList.clear();
            letterKeysList.addAll(jsonObject.keySet());
            // Keys are sorted as strings, so headers appear alphabetically whatever order the JSON
            // used.
            Collections.sort(letterKeysList);

            for (String key : letterKeysList) {
                JSONArray citiesArray = jsonObject.getJSONArray(key);

                TextView headerTv = createLetterHeader(key);
                layoutAllCities.addView(headerTv);
                letterViewsMap.put(key, headerTv);

                for (int i = 0; i < citiesArray.size(); i++) {
                    JSONObject cityObj = citiesArray.getJSONObject(i);
                    String cityName = cityObj.getString("cityName");
                    String cityCode = cityObj.getString("cityCode");
                    String pinyin = cityObj.getString("cityPinYin");
                    // fastjson's getBooleanValue yields false when the field is absent.
                    boolean isHot = cityObj.getBooleanValue("isHot");

                    // The raw pinyin is passed because its capital letters are what form the
                    // initials.
                    allCitiesList.add(new CityItem(cityName, cityCode, pinyin));

                    if (isHot) {
                        // A hot city appears both in the grid and in its letter group.
                        gridLayout.addView(createHotCityBtn(cityName));
                    }
                    layoutAllCities.addView(createCityListItem(cityName));
                }
            }

        } catch (Exception e) {
            // Parsing stops at the first failure; rows already added stay on screen.
            e.printStackTrace();
        }
    }

    private TextView createHotCityBtn(String cityName) {
        TextView tv = new TextView(this);
        tv.setText(cityName);
        tv.setTextColor(Color.parseColor("#333333"));
        tv.setTextSize(14);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, 20, 0, 20);

        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.WHITE);
        gd.setStroke(2, Color.parseColor("#DDDDDD"));
        gd.setCornerRadius(10);
        tv.setBackground(gd);

        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        params.width = 0;
        params.height = GridLayout.LayoutParams.WRAP_CONTENT;
        // Zero width with column weight 1 makes the grid's columns share its width equally.
        params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
        params.setMargins(15, 10, 15, 10);
        tv.setLayoutParams(params);
        tv.setOnClickListener(v -> returnCity(cityName));
        return tv;
    }

    private TextView createLetterHeader(String letter) {
        TextView tv = new TextView(this);
        tv.setText(letter);
        tv.setTextSize(14);
        tv.setTextColor(Color.parseColor("#999999"));
        tv.setPadding(30, 20, 0, 10);
        tv.setBackgroundColor(Color.parseColor("#F5F5F5"));
        return tv;
    }

    private TextView createCityListItem(String cityName) {
        TextView tv = new TextView(this);
        tv.setText(cityName);
        tv.setTextSize(15);
        tv.setTextColor(Color.parseColor("#333333"));
        tv.setPadding(30, 30, 30, 30);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tv.setLayoutParams(params);
        tv.setOnClickListener(v -> returnCity(cityName));
        return tv;
    }

    /**
     * Takes the code of the first city with exactly this name; if none matches, an empty code is
     * returned.
     */
    private void returnCity(String cityName) {
        String code = "";
        for (CityItem item : allCitiesList) {
            if (item.name.equals(cityName)) {
                code = item.cityCode;
                break;
            }
        }

        Intent intent = new Intent();
        intent.putExtra("selectedCity", cityName);
        intent.putExtra("selectedCityCode", code);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Search record per city: the name, its code, lowercased pinyin, and initials taken from the
     * pinyin's capitals.
     */
    class CityItem {
        String name;
        String cityCode;
        String pinyinFull;
        String pinyinInitials;

        public CityItem(String name, String cityCode, String pinyin) {
            this.name = name;
            this.cityCode = cityCode;
            // The stored pinyin is lowercased to match the lowercased search key; null becomes an
            // empty string, which no search key matches.
            this.pinyinFull = pinyin != null ? pinyin.toLowerCase() : "";

            // 取拼音中的大写字母作为首字母缩写
            StringBuilder initials = new StringBuilder();
            if (pinyin != null) {
                for (char c : pinyin.toCharArray()) {
                    // Only capitals count, so "BeiJing" gives "bj" while all-lowercase pinyin
                    // gives empty initials.
                    if (Character.isUpperCase(c)) {
                        initials.append(Character.toLowerCase(c));
                    }
                }
            }
            this.pinyinInitials = initials.toString();
        }
    }
}
