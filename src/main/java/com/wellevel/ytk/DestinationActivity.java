/*
 * Shows a searchable, letter-indexed list of destinations for the category named by the "type"
 * intent extra, and opens a parking screen or an airport-hotel list when a row is tapped. Rows
 * come first from a SharedPreferences cache and then from a network fetch. Both paths hand their
 * list to sendMsg, whose main-thread handler either shows the blank view or rebuilds mList through
 * convertSortList, with one index header per abbreviation. The port field keeps the unsorted full
 * list that text search filters, and search results are prepended above the first header row.
 * Network failures switch the shared Constants.BASE_URL to the replacement address for later
 * requests.
 */
package com.wellevel.ytk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.wellevel.ytk.adapter.AirportAdapter;
import com.wellevel.ytk.entity.Destination;
import com.wellevel.ytk.entity.Park;
import com.wellevel.ytk.fragment.HomeFragment;
import com.wellevel.ytk.mycontrol.IndexBar;
import com.wellevel.ytk.util.AESUtils;
import com.wellevel.ytk.util.AgentApplication;
import com.wellevel.ytk.util.Constants;
import com.wellevel.ytk.util.DpAndPx;
import com.wellevel.ytk.util.OkHttpUtils;
import com.wellevel.ytk.util.RecyclerItemClickListener;
import com.wellevel.ytk.util.ToastUtil;
import com.bumptech.glide.Glide;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class DestinationActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Empty-state view. myHandler makes it visible when a posted list is empty and hides it when
     * rows arrive.
     */
    LinearLayout  blank;
    TextView coast,market,gym,other;
    private LinearLayout zonghe ;
    private RecyclerView mRecyclerView;
    private LinearLayoutManager layoutManager;
    private AirportAdapter mAdapter;
    /**
     * Rows shown by the adapter: search results first, then index header rows, each followed by
     * its group. The adapter is built on this list, so changes are made in place and followed by a
     * notify or a new adapter.
     */
    private List<Destination> mList = new ArrayList<>();
    private RecyclerView mRecyclerViewForSearch;
    private TextView tvFlowIndex;
    private View vFlow;
    private IndexBar mIndexBar;
    private Handler myHandler;
    /**
     * Full filtered list from the cache or the latest successful fetch; search reads it and never
     * the displayed rows. It stays null until one of those yields data, and search finds nothing
     * until then.
     */
    private List<Destination> port;


    /**
     * Created on the main thread while the activity is constructed, so it runs on the main looper
     * and lets background callbacks show a toast with the String in msg.obj.
     */
    private Handler showMessageHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            String str=(String) msg.obj;
            ToastUtil.showMessage(DestinationActivity.this, str);
        }
    };

    /**
     * Receives the bundle built by doGetParkList and opens ParkActivity with the destination name,
     * its location and the raw park-list response text as extras.
     */
    private Handler moveToParkList = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            String result = msg.getData().getString("result");
            String destinationName = msg.getData().getString("destinationName");
            String airportLocation = msg.getData().getString("airportLocation");
            Intent intent;
            intent = new Intent(DestinationActivity.this, ParkActivity.class);

            intent.putExtra("destinationName", destinationName);
            intent.putExtra("airportLocation", airportLocation);
            intent.putExtra("result", result);
            System.out.println(destinationName);
            System.out.println(airportLocation);
            System.out.println(result);
            startActivity(intent);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //判断是否是换皮状态
        int layoutId;
        // HomeFragment.isSkin picks the alternate layout. Both layouts must provide every id
        // looked up below without a null check.
        if (HomeFragment.isSkin){
            layoutId = R.layout.activity_airport2;
        }else {
            layoutId = R.layout.activity_airport;
        }
        setContentView(layoutId);

        //判断网络连接
        checkSSKState();

        //注册Activity
        AgentApplication.getInstance().addActivity(this);

        //获取页面元素
        View imageBackButton = this.findViewById(R.id.image_back_button);
        imageBackButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                DestinationActivity.this.finish();
            }
        });
        TextView tv_head_title = findViewById(R.id.tv_head_title);
        zonghe=findViewById(R.id.zonghe);
        blank=findViewById(R.id.blank);
        coast=findViewById(R.id.coast);
        market=findViewById(R.id.market);
        gym=findViewById(R.id.gym);
        other=findViewById(R.id.other);

        coast.setOnClickListener(this);
        market.setOnClickListener(this);
        gym.setOnClickListener(this);
        other.setOnClickListener(this);
        // 设置Acitvity的标题
        String type = this.getIntent().getStringExtra("type");
        // The intent must carry a "type" extra, because switching on a null String throws
        // NullPointerException. An unlisted type leaves the layout's own title, and "airportHotel"
        // shares the airport title.
        switch (type){
            case "airport":
                tv_head_title.setText("机场列表");
                break;
            case "hospital":
                tv_head_title.setText("医院列表");
                break;
            case "subway":
                tv_head_title.setText("地铁列表");
                break;
            case "train":
                tv_head_title.setText("高铁列表");
                break;
            case "nature":
                tv_head_title.setText("景区列表");
                break;
            case "school":
                tv_head_title.setText("学校列表");
                break;
            case "airportHotel":
                tv_head_title.setText("机场列表");
                break;
            case "coast":
                tv_head_title.setText("口岸列表");
                break;
        }
        View editText = this.findViewById(R.id.et_searchtext);
        if (editText != null){
            EditText et = (EditText)editText;

            et.addTextChangedListener(new TextWatcher() {
                // 输入之前的内容
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                // 正在输入的过程
                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                // 输入完毕
                @Override
                public void afterTextChanged(Editable editable) {
                    // Runs after every edit, deletions included, with the text uppercased, so
                    // typing "bj" searches for "BJ". Clearing the field searches with an empty
                    // key, which only drops the previous results.
                    doSearchAirPortList(et.getText().toString().toUpperCase());
                }
            });
        }
        View  button = this.findViewById(R.id.btn_search);
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        // Assigned before the cached list is posted below and before any fetch starts, since
        // sendMsg uses it. Messages are handled on the main looper only after onCreate returns, by
        // which time initRecyclerView and initIndexBar have set the mAdapter and mIndexBar that
        // initData needs.
        myHandler = new Handler(){
            //列表为空时显示空白页,否则加载数据
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                List<Destination> data = (List<Destination>)(msg.obj);
                // An empty list clears the rows shown and reveals the blank view.
                if (data.isEmpty()){
                    mList.clear();
                    mAdapter.notifyDataSetChanged();
                    blank.setVisibility(View.VISIBLE);
                }else {
                    blank.setVisibility(View.GONE);
                    // A non-empty list replaces every row, including any search results at the
                    // top.
                    initData(data);
                }
            }
        };

        type = getIntent().getStringExtra("type");
        String searchType = type;
        // Airport hotels are listed from the airport data, so the fetch and the cache use
        // "airport" while the title and tap behaviour still follow the original type.
        if (searchType.equals("airportHotel")){
            // 依据type获取一下机场列表
            searchType = "airport";
        }

        // The cache file and its key are both named after the type, the same pair doGetAirportList
        // writes after a successful fetch.
        SharedPreferences sharedPreferences = getSharedPreferences(searchType, Context.MODE_PRIVATE);
        String b = sharedPreferences.getString(searchType,"");
        JSONArray res = JSON.parseArray(b);
        // Cached rows are posted at once only when the cached text parses to an array; otherwise
        // the screen waits for the fetch. Rows with an empty destination name are dropped here, as
        // in the fetch callbacks.
        if (res!=null){
            port = new ArrayList<>();
            for (int i = 0; i< res.size(); i++){
                JSONObject temp =res.getJSONObject(i);
                Destination tmp = JSONObject.toJavaObject(temp,Destination.class);
                if (!tmp.getDestinationName().equals("")){
                    port.add(tmp);
                }
            }
            sendMsg(port);
        }
        // The fetch always follows the cache replay, so a successful response replaces the cached
        // rows shortly after they appear and refreshes the cache.
        doGetAirportList(searchType);

        // Both must run before the first queued message is handled; see myHandler.
        this.initRecyclerView();
        this.initIndexBar();

        RecyclerView mRecyclerView2 = this.findViewById(R.id.rv);
        mRecyclerView2.addOnItemTouchListener(new RecyclerItemClickListener(this, mRecyclerView2, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes mList as built by initData or doSearchAirPortList, so it
                // matches the adapter's rows, header rows included.
                Destination destination =mList.get(position);
                // Rows with a null or empty destination name open nothing.
                if (TextUtils.isEmpty(destination.getDestinationName())) {
                    return;
                }
                String type = getIntent().getStringExtra("type");
                // Hotel mode opens the hotel list for a one-night stay starting today; every other
                // type opens ParkActivity for the tapped destination.
                if ("airportHotel".equals(type)) {
                    Intent intent = new Intent(DestinationActivity.this, AirportHotelListActivity.class);
                    String airportName = destination.getDestinationName();
                    String cityName = destination.getCityName();

                    // 确保cityName有值，如果为空则从机场名称提取
                    if (cityName == null || cityName.trim().isEmpty()) {
                        // 从机场名称提取城市信息（通常是前两个字符）
                        if (airportName != null && airportName.length() >= 2) {
                            // Example: with no city name, an airport name of four characters gives
                            // its first two characters as the city, and a name shorter than two
                            // characters gives an empty city.
                            cityName = airportName.substring(0, 2);
                        } else {
                            cityName = "";
                        }
                    }

                    // 获取当前日期的毫秒数
                    java.util.Calendar calendar = java.util.Calendar.getInstance();
                    // Both dates are local midnight in the device time zone and are passed as
                    // epoch milliseconds.
                    calendar.set(java.util.Calendar.HOUR_OF_DAY, 0);
                    calendar.set(java.util.Calendar.MINUTE, 0);
                    calendar.set(java.util.Calendar.SECOND, 0);
                    calendar.set(java.util.Calendar.MILLISECOND, 0);
                    long checkInDateMs = calendar.getTimeInMillis();

                    // 获取明天的日期毫秒数作为离开日期
                    calendar.add(java.util.Calendar.DAY_OF_MONTH, 1);
                    long checkOutDateMs = calendar.getTimeInMillis();

                    // 传递参数到机场酒店列表页面
                    intent.putExtra("airportName", airportName);
                    intent.putExtra("cityName", cityName);
                    intent.putExtra("checkInDateMs", checkInDateMs);
                    intent.putExtra("checkOutDateMs", checkOutDateMs);
                    startActivity(intent);
                } else {
                    // 依据机场获取停车场
                    Intent intent = new Intent(DestinationActivity.this, ParkActivity.class);
                    // Only the name and the GPS string are passed, so ParkActivity gets no
                    // "result" extra on this path, unlike the moveToParkList path.
                    intent.putExtra("destinationName", destination.getDestinationName());
                    intent.putExtra("airportLocation", destination.getDestinationGPS());
                    startActivity(intent);
                }
            }
            @Override
            public void onLongItemClick(View view, int position) {
            }
        }));
    }

    /**
     * Returns true only on API 23 and later, when the active network reports the validated
     * capability. On older releases, or when no capabilities are returned, it gives false, and
     * checkSSKState then queues the network toast.
     */
    public static boolean isNetSystemUsable(Context context) {
        boolean isNetUsable = false;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkCapabilities networkCapabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
            if (networkCapabilities != null) {
                isNetUsable = networkCapabilities
                        .hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            }
        }
        return isNetUsable;
    }

    /**
     * Probes BASE_URL1 to pick the address later requests use. A 200 response whose body is
     * "success", in any letter case, selects BASE_URL1; any other 200 body, or a transport
     * failure, selects REPLACE_URL. mandatory_notification is raised only when BASE_URL is not
     * already the selected address. A non-200 response leaves BASE_URL as it was.
     */
    private void checkSSKState() {
        if (isNetSystemUsable(this)) {
            OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
            okHttpUtil.setUrl(Constants.BASE_URL1 + "/checkSSKState");
            Request request = okHttpUtil.createGET();
            OkHttpClient client = okHttpUtil.getOkHttpClient();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.d("okhttp:", "onFailure: " + e.getMessage());
                    if(Constants.BASE_URL!=Constants.REPLACE_URL)
                        com.wellevel.ytk.util.Constants.mandatory_notification=true;
                    Constants.BASE_URL=Constants.REPLACE_URL;
                }

                @Override
                public void onResponse(Call call, okhttp3.Response response) throws IOException {
                    int code = response.code();
                    if (code == 200) {
                        String result = response.body().string();
                        if(result.equalsIgnoreCase("success")){
                            if (Constants.BASE_URL != Constants.BASE_URL1) {
                                com.wellevel.ytk.util.Constants.mandatory_notification = true;
                                Constants.BASE_URL = Constants.BASE_URL1;
                            }
                        }
                        else {
                            if(Constants.BASE_URL!=Constants.REPLACE_URL)
                                com.wellevel.ytk.util.Constants.mandatory_notification=true;
                            Constants.BASE_URL=Constants.REPLACE_URL;
                        }
                    } else {
                        // Only non-200 responses are closed here; the 200 branch consumes the body
                        // with string().
                        response.close();
                    }
                }
            });
        }
        else{ showMessageHandlerUser("网络波动,无法连接到服务器");}
    }

    /**
     * 搜索机场列表
     *
     * @param key 关键字
     */
    private void doSearchAirPortList(final String key) {
        // Matching depends on the first character. A Latin letter compares the whole key for
        // equality with each city abbreviation, so "BJ" matches only rows whose abbreviation is
        // exactly "BJ" and "B" does not match them. Any other first character finds rows whose
        // city name or destination name contains the key, skipping rows without a city name. An
        // empty key or a null port yields no results.
        final List<Destination> resAirPortList = new ArrayList<>();
        if (null != port && key.length() > 0) {
            char key0 = key.charAt(0);
            if ((key0 >= 'a' && key0 <= 'z') || (key0 >= 'A' && key0 <= 'Z')) {
                port.forEach(airport -> {
                    if (key.equals(airport.getCityNameAbbreviate())) {
                        resAirPortList.add(airport);
                    }
                });
            } else {
                port.forEach(airport -> {
                    if (!TextUtils.isEmpty(airport.getCityName()) && (airport.getCityName().contains(key) || airport.getDestinationName().contains(key))) {
                        resAirPortList.add(airport);
                    }
                });
            }
        }

        // 去掉第一个索引项之前的上次搜索结果
        for (int i = 0; i < mList.size(); i++) {
            // If no row is an index header, nothing is dropped, and the old rows stay below the
            // new results.
            if (mList.get(i).isIndex()) {
                mList = mList.subList(i, mList.size());
                break;
            }
        }
        mList.addAll(0, resAirPortList);
        // A new adapter is made because mList may now be a sublist view rather than the list the
        // old adapter holds.
        this.initRecyclerView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        /** 从Application中删除该Activity */
        AgentApplication.getInstance().removeActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 初始化RecyclerView
     */
    private void initRecyclerView() {
        // Creates a fresh layout manager and adapter over the current mList each time. The index
        // bar listener scrolls through the layoutManager field, so it always targets the latest
        // one.
        mRecyclerView = this.findViewById(R.id.rv);
        layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new AirportAdapter(this, mList);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * 初始化索引条
     */
    private void initIndexBar() {
        mIndexBar = this.findViewById(R.id.indexbar);
        TextView tvToast = this.findViewById(R.id.tv_toast);
        mIndexBar.setSelectedIndexTextView(tvToast);
        // Scrolls so that the first row whose abbreviation equals the touched letter is at the
        // top. Header rows precede their group, so this is normally the header, but a search
        // result at the top with that abbreviation is matched first. A letter with no matching row
        // leaves the list where it is.
        mIndexBar.setOnIndexChangedListener(new IndexBar.OnIndexChangedListener() {
            @Override
            public void onIndexChanged(String word) {

                for (int i = 0; i < mList.size(); i++){
                    String abbreviate= mList.get(i).getAbbreviate();
                    if (word.equals(abbreviate)) {
                        // 滚动到指定的item位置
                        layoutManager.scrollToPositionWithOffset(i, 0);
                        return;
                    }
                }
            }
        });
    }
    /**
     * 给数据列表添加首字母索引
     *
     * @param airports 数据列表
     */
    private void initData(final List<Destination> airports) {
        // Replaces mList's contents in place so the adapter's list stays the same object, then
        // passes the sorted group keys to the index bar. mAdapter and mIndexBar must already be
        // set.
        Map<String, Object> map;
        map = this.convertSortList(airports);
        mList.clear();
        mList.addAll((List<Destination>) map.get("sortList"));
        Object[] keys = (Object[]) map.get("keys");
        String[] title = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            title[i] = keys[i].toString();
        }
        mIndexBar.setIndexs(title);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 建立分拣集合
     *
     * @param list list
     * @return 分拣map
     */
    public Map<String, Object> convertSortList(List<Destination> list) {
        //准备集合数据
        HashMap<String, List<Destination>> map = new HashMap<>();
        // Groups items by uppercased abbreviation and keeps input order inside each group. Every
        // item needs a non-null abbreviation.
        for (Destination item : list) {
            String abbreviate = item.getAbbreviate().toUpperCase();
            if (map.containsKey(abbreviate)) {
                map.get(abbreviate).add(item);
            } else {
                List<Destination> mList = new ArrayList<>();
                mList.add(item);
                map.put(abbreviate, mList);
            }
        }

        Object[] keys = map.keySet().toArray();
        // Keys are Strings, so they sort in natural order by char value: "A" precedes "B", and
        // digits precede letters.
        Arrays.sort(keys);

        List<Destination> sortList = new ArrayList<>();
        Destination t;
        // Example: abbreviations "b", "A", "B" give keys [A, B] and rows [header A, item A, header
        // B, item b, item B].
        for (Object k : keys) {
            t = getIndexItem(k.toString()); // 添加索引模型数据
            sortList.add(t);
            sortList.addAll(map.get(k.toString()));
        }
        // Returns a two-entry map: "sortList" for the rows and "keys", the sorted Object array
        // that initData turns into index titles.
        HashMap<String, Object> resultMap = new HashMap<>();
        resultMap.put("sortList", sortList);
        resultMap.put("keys", keys);
        return resultMap;
    }

    /**
     * 获取索引model
     *
     * @param abbreviate 索引
     * @return 索引model
     */
    private Destination getIndexItem(final String abbreviate) {
        // Header rows carry only the letter and the index flag; doSearchAirPortList and the index
        // bar find them through isIndex and getAbbreviate.
        Destination airport = new Destination();
        airport.setAbbreviate(abbreviate);
        airport.setIndex(true);
        return airport;
    }

    private void showMessageHandlerUser(String str)
    {
        // Sends through showMessageHandler, so callers on OkHttp threads can queue a toast for the
        // main thread.
        Message message=new Message();
        message.obj=str;
        showMessageHandler.sendMessage(message);
    }

    /**
     * Loads one category. The request path ends with type, and the same type names the
     * SharedPreferences file and key used as its cache. The URL uses whatever BASE_URL holds when
     * the call is made, so tab fetches after a failure go to REPLACE_URL.
     */
    private void doGetAirportList(final String type) {
        OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
        okHttpUtil.setUrl(Constants.BASE_URL + "/getFenLei/"+type);
        Request request = okHttpUtil.createGET();
        OkHttpClient client = okHttpUtil.getOkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("okhttp:", "onFailure: " + e.getMessage());
                SharedPreferences sharedPreferences = getSharedPreferences(type,Context.MODE_PRIVATE);
                String b = sharedPreferences.getString(type,"");
                if(!TextUtils.isEmpty(b)) {
                    JSONArray res = JSON.parseArray(b);
                    List<Destination> offlinePort = new ArrayList<>();
                    for (int i = 0; i < res.size(); i++) {
                        JSONObject temp = res.getJSONObject(i);
                        Destination tmp = JSONObject.toJavaObject(temp, Destination.class);
                        if (!tmp.getDestinationName().equals("")) {
                            offlinePort.add(tmp);
                        }
                    }
                    sendMsg(offlinePort);
                } else
                {showMessageHandlerUser("网络连接失败");
                    sendMsg(new ArrayList<>());}
                if(Constants.BASE_URL!=Constants.REPLACE_URL)
                    com.wellevel.ytk.util.Constants.mandatory_notification=true;
                Constants.BASE_URL=Constants.REPLACE_URL;
            }
            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                int code = response.code();
                if (code == 200) {
                    String result = response.body().string();
                    // The parsed array is re-serialized and cached before filtering, so the cache
                    // keeps rows with empty names, and each read drops them again.
                    JSONArray res = JSON.parseArray(result);
                    String str1 = res.toString();
                    SharedPreferences sharedPreferences = getSharedPreferences(type,Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString(type,str1);
                    editor.apply();

                    List<Destination> newPort = new ArrayList<>();
                    for (int i = 0; i< res.size(); i++){
                        JSONObject temp =res.getJSONObject(i);
                        Destination tmp = JSONObject.toJavaObject(temp,Destination.class);
                        if (!tmp.getDestinationName().equals("")){
                            newPort.add(tmp);
                        }
                    }
                    // port now follows the last successful fetch, including fetches started from
                    // the category tabs, so search covers whichever category loaded last.
                    port = newPort;
                    sendMsg(newPort);
                } else {
                    // A non-200 response posts nothing, so the rows already shown stay.
                    response.close();
                }
            }
        });
    }

    /**
     * 发送至主线程
     *
     * @param msg msg
     */
    public void sendMsg(Object msg) {
        // Called from onCreate and from OkHttp callback threads. myHandler receives msg.obj on the
        // main thread, where it must be a List of Destination.
        Log.e("ContentValues", "得到的信息：" + msg);
        Message message = new Message();
        message.obj = msg;
        myHandler.sendMessage(message);
    }

    @Override
    public void onClick(View v) {
        // Each tab highlights itself with app_color, greys the other three and loads its category
        // through doGetAirportList, whose result replaces the whole list. The title stays as set
        // in onCreate.
        switch (v.getId()){
            case R.id.coast:
                setTabColors(R.color.app_color,R.color.weixuan,R.color.weixuan,R.color.weixuan);
                doGetAirportList("coast");
                break;
            case R.id.market:
                setTabColors(R.color.weixuan,R.color.app_color,R.color.weixuan,R.color.weixuan);
                doGetAirportList("market");
                break;
            case R.id.gym:
                setTabColors(R.color.weixuan,R.color.weixuan,R.color.app_color,R.color.weixuan);
                doGetAirportList("gym");
                break;
            case R.id.other:
                setTabColors(R.color.weixuan,R.color.weixuan,R.color.weixuan,R.color.app_color);
                doGetAirportList("other");
                break;
            default:
                break;
        }
    }

    /**
     * Arguments are color resource ids in tab order: coast, market, gym, other.
     */
    private void setTabColors(int coastColor, int marketColor, int gymColor, int otherColor) {
        coast.setTextColor(getResources().getColor(coastColor));
        market.setTextColor(getResources().getColor(marketColor));
        gym.setTextColor(getResources().getColor(gymColor));
        other.setTextColor(getResources().getColor(otherColor));
    }

    /**
     * Fetches the parking lots for one destination and caches the raw JSON under a
     * SharedPreferences file and key named after the destination. It then posts the raw text, the
     * name and the location to moveToParkList, which opens ParkActivity on the main thread.
     */
    private void doGetParkList(final String destinationName, final String airportLocation) {
        OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
        okHttpUtil.setUrl(Constants.BASE_URL + "/getParkListNew2/"+destinationName);
        Request request = okHttpUtil.createGET();
        OkHttpClient client = okHttpUtil.getOkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("okhttp:", "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                int code = response.code();
                if (code == 200) {
                    String result = response.body().string();
                    JSONArray parkList = JSONArray.parseArray(result);
                    SharedPreferences sharedPreferences = getSharedPreferences(destinationName,Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString(destinationName, parkList.toString());
                    editor.apply();
                    for(int i=0;i<parkList.size();i++){
                        JSONObject temp = parkList.getJSONObject(i);
                        Park tmp = JSONObject.toJavaObject(temp, Park.class);
                        // Each listed field is passed through AESUtils.decrypt on this Park copy;
                        // the copies are used only for the image preload below.
                        tmp.setParkGPS(AESUtils.decrypt(tmp.getParkGPS()));
                        tmp.setParkTel(AESUtils.decrypt(tmp.getParkTel()));
                        tmp.setState(AESUtils.decrypt(tmp.getState()));
                        tmp.setSortNumber(AESUtils.decrypt(tmp.getSortNumber()));
                        tmp.setRatio(AESUtils.decrypt(tmp.getRatio()));
                        tmp.setRule(AESUtils.decrypt(tmp.getRule()));
                        tmp.setOutCarMode(AESUtils.decrypt(tmp.getOutCarMode()));
                        String imagePart = tmp.getImage();
                        // The image prefix is BASE_URL cut just before its first "mobile". The
                        // combined string is split on "|", and only the first part is preloaded,
                        // at 90 by 120 dp converted to pixels.
                        String[] imageList = (Constants.BASE_URL.substring(0,Constants.BASE_URL.indexOf("mobile")) + imagePart).split("\\|");
                        Glide.with(DestinationActivity.this).load(imageList[0]).
                                thumbnail(0.8f).
                                preload(DpAndPx.dpToPixel(DestinationActivity.this, 90), DpAndPx.dpToPixel(DestinationActivity.this, 120));
                    }
                    Message message = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putString("result", result);
                    bundle.putString("destinationName", destinationName);
                    bundle.putString("airportLocation", airportLocation);
                    message.setData(bundle);
                    moveToParkList.sendMessage(message);
                }
                else {
                    // Any non-200 status only queues a loading toast, while a transport failure is
                    // only logged.
                    showMessageHandlerUser("正在加载,请稍后");
                }
            }
        });

    }
}
