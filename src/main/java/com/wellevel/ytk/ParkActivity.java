/*
 * Shows the parking lots for the destination named in the intent, filling a list from a locally
 * cached copy, from an intent-supplied result or from the server, and re-sorting it by price,
 * distance or sales when a tab is tapped. Every load splits parks into active ones and those whose
 * state is "0", appends the latter after the former and records their indexes so the adapter can
 * mark them. A message handler then rebuilds the adapter on the main thread. A health check picks
 * the base URL held in the shared Constants, a parameter fetch stores decrypted settings and may
 * raise a one-time notice, and once the list is shown an ExoPlayer is prepared for each park with
 * a video, kept in a static map that item clicks and onDestroy stop or release.
 */
package com.wellevel.ytk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.wellevel.ytk.adapter.ParkAdapter;
import com.wellevel.ytk.entity.Parameter;
import com.wellevel.ytk.entity.Park;
import com.wellevel.ytk.fragment.HomeFragment;
import com.wellevel.ytk.util.AESUtils;
import com.wellevel.ytk.util.AgentApplication;
import com.wellevel.ytk.util.Constants;
import com.wellevel.ytk.util.OkHttpUtils;
import com.wellevel.ytk.util.SharedPreUtil;
import com.wellevel.ytk.util.StrComparatorUtils;
import com.wellevel.ytk.util.ToastUtil;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The activity is also the click listener for the four sort tabs, which onClick routes to
 * doGetParkList with a sort type.
 */
public class ParkActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The four sort tabs; only setTabColors changes their text colors, and the selected tab gets
     * app_color2.
     */
    TextView tv_gen,tv_price,tv_sales,tv_dis;
    /**
     * Created in onCreate, so it runs on the main thread; every message posted by sendMsg triggers
     * initData, which lets network callbacks refresh the list.
     */
    private Handler myHandler;
    ListView rv_park;
    RelativeLayout blank;
    /**
     * The list the adapter shows. After each load, active parks come first and masked parks
     * follow, so a ListView position indexes straight into it, as onItemClick relies on.
     */
    private ArrayList<Park> parks = new ArrayList<Park>();
    /**
     * Staging list for parks whose decrypted state is "0". It is only appended to parks at the end
     * of a load and is never shown on its own.
     */
    private ArrayList<Park> maskParks = new ArrayList<Park>();
    /**
     * Indexes in parks where masked entries sit. For example, 5 active parks and 2 masked parks
     * give [5, 6].
     */
    private List<Integer> maskPositions= new ArrayList<Integer>();
    private ParkAdapter adapter;
    //使用一个标识，在每次图标点击时进行切换
    private boolean priceYuanFlag = true;
    /**
     * Same toggle as priceYuanFlag, for the distance and sales tabs. True means the next tap sorts
     * ascending, and tapping any other tab resets the flag to true.
     */
    private boolean distanceYuanFlag = true;
    private boolean salesYuanFlag = true;
    /**
     * Lets the intent's "result" extra feed the list only once. Every later load, whether from a
     * tab or a swipe refresh, goes to the server.
     */
    private boolean first = true;

    SwipeRefreshLayout swipeRefreshLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId;
        // The layout is picked from the static skin flag in HomeFragment; both layouts must supply
        // every view id looked up below.
        if(HomeFragment.isSkin){
            layoutId=R.layout.activity_park2;
        }else {
            layoutId=R.layout.activity_park;
        }
        setContentView(layoutId);
        // Registers with the app-wide activity tracker; onDestroy removes it again.
        AgentApplication.getInstance().addActivity(this);
        rv_park = findViewById(R.id.rv_park);
        blank = findViewById(R.id.blank);

        // The message content is ignored; any message just re-runs initData.
        myHandler = new Handler(){
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                initData();
            }
        };
        // Both calls are asynchronous. getParameter starts with whatever BASE_URL holds now, and
        // checkSSKState's failure path calls it again after switching to the replacement URL.
        checkSSKState();
        getParameter();
        // Both the preferences file and the key inside it are named after destinationName. The
        // network path of doGetParkList writes the raw server array there, with its fields still
        // encrypted, which is why they are decrypted below.
        SharedPreferences sharedPreferences = getSharedPreferences(getIntent().getStringExtra("destinationName"), Context.MODE_PRIVATE);
        String cache = sharedPreferences.getString(getIntent().getStringExtra("destinationName"),"");

        // The list is filled from the cache only when this parse yields a non-null array.
        JSONArray parkList = JSON.parseArray(cache);

        if(parkList!=null){
            this.parks = new ArrayList<Park>();
            this.maskParks = new ArrayList<Park>();
            this.maskPositions= new ArrayList<Integer>();
            for (int i = 0; i < parkList.size(); i++) {
                JSONObject temp = parkList.getJSONObject(i);
                Park tmp = JSONObject.toJavaObject(temp,Park.class);
                // A decrypt failure is caught per park. Fields after the failing one stay as
                // stored, and the park is still sorted into a group by whatever its state holds.
                try {
                    tmp.setParkGPS(AESUtils.decrypt(tmp.getParkGPS()));
                    tmp.setParkTel(AESUtils.decrypt(tmp.getParkTel()));
                    tmp.setState(AESUtils.decrypt(tmp.getState()));
                    tmp.setSortNumber(AESUtils.decrypt(tmp.getSortNumber()));
                    tmp.setRatio(AESUtils.decrypt(tmp.getRatio()));
                    tmp.setRule(AESUtils.decrypt(tmp.getRule()));
                    tmp.setOutCarMode(AESUtils.decrypt(tmp.getOutCarMode()));
                }catch(Exception e){
                    e.printStackTrace();
                }
                // One park name is excluded by exact match; every other park lands in exactly one
                // of the two groups.
                if(!tmp.getParkName().equals("西安智乐停车场")) {
                    if(!"0".equalsIgnoreCase(tmp.getState())) {
                        parks.add(tmp);
                    }else{
                        maskParks.add(tmp);
                    }
                }
            }
            // s is where masked parks will begin once they are appended.
            int s = parks.size();
            parks.addAll(maskParks);
            int e = parks.size();
            for(int i=s;i<e;i++){
                maskPositions.add(i);
            }
            // The message is queued, so initData runs only after onCreate returns. By then
            // swipeRefreshLayout, assigned further down, is set.
            sendMsg(null);
        }

        TextView textview = findViewById(R.id.tv_head_title);
        textview.setText("停车场列表");
        String parkName = getIntent().getStringExtra("destinationName");
        TextView parkList_parkName = findViewById(R.id.parkList_parkName);
        parkList_parkName.setText(parkName);
        tv_gen = findViewById(R.id.tv_gen);
        tv_price = findViewById(R.id.tv_price);
        tv_sales = findViewById(R.id.tv_sales);
        tv_dis = findViewById(R.id.tv_dis);
        tv_gen.setOnClickListener(this);
        tv_price.setOnClickListener(this);
        tv_sales.setOnClickListener(this);
        tv_dis.setOnClickListener(this);
        View imageView = findViewById(R.id.image_back_button);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        swipeRefreshLayout = this.findViewById(R.id.main_refresh);



        // A pull-to-refresh resets the tab colors to the general tab and refetches in the common
        // order.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){

            @Override

            public void onRefresh() {

                setTabColors(R.color.app_color2, R.color.weixuan,R.color.weixuan,R.color.weixuan);
                doGetParkList("common");
                // The spinner is hidden at once, before the asynchronous response arrives.
                swipeRefreshLayout.setRefreshing(false);

            }

        });
        // The first load uses the intent's "result" extra when present; otherwise it fetches from
        // the server.
        doGetParkList("common");
        this.rv_park.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opening a park's details requires a login; otherwise a dialog offers to go to
                // login.
                if(!Constants.if_login){
                    showDialog();
                }else {
                    Park park = parks.get(position);
                    Intent intent = new Intent(ParkActivity.this, ParkDetailActivity.class);
                    intent.putExtra("parkDetail", JSONObject.toJSONString(park));
                    intent.putExtra("airportLocation",getIntent().getStringExtra("airportLocation"));
                    // Every preloaded player except the tapped park's is stopped; the tapped
                    // park's player is left running.
                    if(exoPlayerMap != null && exoPlayerMap.size() >0) {
                        exoPlayerMap.forEach((parkNumber, exoPlayer) -> {
                            if(!parkNumber.equalsIgnoreCase(park.getParkNumber())) {
                                exoPlayer.stop();
                            }
                        });
                    }
                    startActivity(intent);
                }


            }
        });

        //透明状态栏，内容延伸到状态栏下方
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

    }

    /**
     * Asks BASE_URL1 for /checkSSKState. A 200 response with the body "success" makes BASE_URL1
     * the base URL. Any other 200 body, or a failed call, switches to REPLACE_URL. A non-200
     * answer only closes the response and leaves BASE_URL as it is. Each switch raises
     * Constants.mandatory_notification, so the notice can be shown once.
     */
    private void checkSSKState() {
        if (isNetSystemUsable(ParkActivity.this)) {
            OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
            okHttpUtil.setUrl(Constants.BASE_URL1 + "/checkSSKState");
            Request request = okHttpUtil.createGET();
            OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
            okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {

                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    Log.d("okhttp:", "onFailure: " + e.getMessage());
                    if(Constants.BASE_URL != Constants.REPLACE_URL){
                        Constants.mandatory_notification=true;
                    }
                    Constants.BASE_URL = Constants.REPLACE_URL;
                    // Parameters are refetched so they come from the replacement URL.
                    getParameter();
                }

                @Override
                public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                    if (response.code() == 200) {
                        // string() consumes the body, so the response is read only once here.
                        if((response.body().string()).equalsIgnoreCase("success")){//域名可用
                            if(Constants.BASE_URL != Constants.BASE_URL1){
                                Constants.BASE_URL = Constants.BASE_URL1;
                                Constants.mandatory_notification = true;
                            }
                        }else{//域名不可用
                            if(Constants.BASE_URL != Constants.REPLACE_URL){
                                Constants.mandatory_notification=true;
                            }
                            Constants.BASE_URL = Constants.REPLACE_URL;
                        }
                    } else {
                        response.close();
                    }
                }
            });
        } else {
            // Without a validated network, no request is made and only a toast is shown.
            showMessageHandlerUser("网络波动,无法连接到服务器");
        }
    }




    /**
     * Rebuilds the adapter from the current parks and maskPositions on every call. The blank view
     * replaces the list when parks is empty or its first park has an empty name.
     */
    public void initData() {
        if(this.parks.size() == 0 || this.parks.get(0).getParkName().equals("")){
            blank.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        }

        adapter = new ParkAdapter(this.parks,this,this.maskPositions);
       this.rv_park.setAdapter(adapter);
       // Players are created only once per map; see startVideoPreLoad's early returns.
       startVideoPreLoad();
    }

    /**
     * Lets OkHttp callback threads show a toast by posting the text to a handler.
     */
    private void showMessageHandlerUser(String str) {
        Message message = new Message();
        message.obj = str;
        showMessageHandler.sendMessage(message);
    }
    /**
     * Created during field initialisation, on the thread that constructs the activity; it shows
     * msg.obj as a toast.
     */
    private Handler showMessageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String str = (String) msg.obj;
            ToastUtil.showMessage(ParkActivity.this, str);
        }
    };


    /**
     * The type is "common", "price", "distance" or "sales". Any other value keeps the server order
     * and leaves the toggle flags unchanged. Both branches rebuild parks, maskParks and
     * maskPositions from scratch, then post to myHandler.
     */
    private void doGetParkList(String type){
        // Only the first call can take this branch, because first is cleared inside it.
        if(first && getIntent().getExtras().containsKey("result")){
            first=false;
            // Unlike the cache and network paths, the intent's array is not decrypted, so its
            // state field is compared as it arrives.
            String result = getIntent().getStringExtra("result");
            JSONArray parkList = JSONArray.parseArray(result);
            this.parks = new ArrayList<Park>();
            this.maskParks = new ArrayList<Park>();
            this.maskPositions= new ArrayList<Integer>();
            for (int i = 0; i < parkList.size(); i++) {
                JSONObject temp = parkList.getJSONObject(i);
                Park tmp = JSONObject.toJavaObject(temp,Park.class);
                if(!tmp.getParkName().equals("西安智乐停车场")) {
                    if(!"0".equalsIgnoreCase(tmp.getState())) {
                        parks.add(tmp);
                    }else{
                        maskParks.add(tmp);
                    }
                }
            }
            // s is counted before sorting. Sorting only reorders within each group, so masked
            // parks still come after active ones.
            int s = parks.size();
            // "common" keeps the server order and resets all three toggles to ascending-next.
            if(type.equalsIgnoreCase("common")){
                priceYuanFlag = true;
                distanceYuanFlag = true;
                salesYuanFlag = true;
            }else if(type.equalsIgnoreCase("price")){
                distanceYuanFlag = true;
                salesYuanFlag = true;
                // When the flag is true (first tap), the list is sorted ascending and the flag is
                // set to false; a second tap sorts descending and sets it back to true.
                if(priceYuanFlag==false){
                    priceYuanFlag=true;
                    // Comparator.comparing uses the natural order of the value returned by
                    // getLeast_price.
                    parks.sort(Comparator.comparing(Park::getLeast_price).reversed());
                    maskParks.sort(Comparator.comparing(Park::getLeast_price).reversed());
                }else {
                    priceYuanFlag=false;
                    parks.sort(Comparator.comparing(Park::getLeast_price));
                    maskParks.sort(Comparator.comparing(Park::getLeast_price));
                }
            }else if(type.equalsIgnoreCase("distance")){
                priceYuanFlag = true;
                salesYuanFlag = true;
                if(distanceYuanFlag==false){
                    distanceYuanFlag=true;
                    parks.sort(Comparator.comparing(Park::getDistance).reversed());
                    maskParks.sort(Comparator.comparing(Park::getDistance).reversed());
                }else {
                    distanceYuanFlag=false;
                    parks.sort(Comparator.comparing(Park::getDistance));
                    maskParks.sort(Comparator.comparing(Park::getDistance));
                }
            }else if(type.equalsIgnoreCase("sales")){
                priceYuanFlag = true;
                distanceYuanFlag = true;
                if(salesYuanFlag==false)
                {
                    salesYuanFlag=true;
                    // Sorting by the "sales" key uses StrComparatorUtils, which gets true on the
                    // first-tap branch and false on the second-tap branch.
                    Collections.sort(parks,new StrComparatorUtils("sales",false));
                    Collections.sort(maskParks,new StrComparatorUtils("sales",false));
                }else {
                    salesYuanFlag=false;
                    Collections.sort(parks,new StrComparatorUtils("sales",true));
                    Collections.sort(maskParks,new StrComparatorUtils("sales",true));
                }
            }
            // Masked parks are appended after the sorted active parks, and their new indexes
            // s..e-1 go into maskPositions.
            parks.addAll(maskParks);
            int e = parks.size();
            for(int i=s;i<e;i++){
                maskPositions.add(i);
            }
            sendMsg(null);
        }else{
            // The URL is built from BASE_URL at call time, with destinationName appended to the
            // path as it is.
            String destinationName = getIntent().getStringExtra("destinationName");
            OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
            okHttpUtil.setUrl(Constants.BASE_URL+"/getParkListNew2/"+destinationName);
            Request request = okHttpUtil.createGET();
            OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
            okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                // A failed call is only logged; the list on screen keeps its last contents.
                @Override
                public void onFailure(okhttp3.Call call, IOException e) {
                    Log.d("okhttp:", "onFailure: " + e.getMessage());
                }

                @Override
                public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                    // Only a 200 answer is parsed as a park array.
                    if (response.code() == 200) {
                        // This runs on an OkHttp thread. The lists are replaced here, and the
                        // adapter is rebuilt only when sendMsg reaches the main thread.
                        String result = response.body().string();
                        JSONArray parkList = JSONArray.parseArray(result);
                        parks = new ArrayList<Park>();
                        maskParks = new ArrayList<Park>();
                        maskPositions= new ArrayList<Integer>();
                        for (int i = 0; i < parkList.size(); i++) {
                            JSONObject temp = parkList.getJSONObject(i);
                            Park tmp = JSONObject.toJavaObject(temp,Park.class);
                            // The same fields are decrypted as in the cache path, but without a
                            // try block around them.
                            tmp.setParkGPS(AESUtils.decrypt(tmp.getParkGPS()));
                            tmp.setParkTel(AESUtils.decrypt(tmp.getParkTel()));
                            tmp.setState(AESUtils.decrypt(tmp.getState()));
                            tmp.setSortNumber(AESUtils.decrypt(tmp.getSortNumber()));
                            tmp.setRatio(AESUtils.decrypt(tmp.getRatio()));
                            tmp.setRule(AESUtils.decrypt(tmp.getRule()));
                            tmp.setOutCarMode(AESUtils.decrypt(tmp.getOutCarMode()));
                            if(!tmp.getParkName().equals("西安智乐停车场")) {
                                if(!"0".equalsIgnoreCase(tmp.getState())) {
                                    parks.add(tmp);
                                }else{
                                    maskParks.add(tmp);
                                }
                            }
                        }
                        int s = parks.size();
                        // The same toggle logic as the intent branch applies, so every tab tap or
                        // refresh sorts freshly fetched data.
                        if(type.equalsIgnoreCase("common")){
                            priceYuanFlag = true;
                            distanceYuanFlag = true;
                            salesYuanFlag = true;
                        }else if(type.equalsIgnoreCase("price")){
                            distanceYuanFlag = true;
                            salesYuanFlag = true;
                            if(priceYuanFlag==false){
                                priceYuanFlag=true;
                                parks.sort(Comparator.comparing(Park::getLeast_price).reversed());
                                maskParks.sort(Comparator.comparing(Park::getLeast_price).reversed());
                            }else {
                                priceYuanFlag=false;
                                parks.sort(Comparator.comparing(Park::getLeast_price));
                                maskParks.sort(Comparator.comparing(Park::getLeast_price));
                            }
                        }else if(type.equalsIgnoreCase("distance")){
                            priceYuanFlag = true;
                            salesYuanFlag = true;
                            if(distanceYuanFlag==false){
                                distanceYuanFlag=true;
                                parks.sort(Comparator.comparing(Park::getDistance).reversed());
                                maskParks.sort(Comparator.comparing(Park::getDistance).reversed());
                            }else {
                                distanceYuanFlag=false;
                                parks.sort(Comparator.comparing(Park::getDistance));
                                maskParks.sort(Comparator.comparing(Park::getDistance));
                            }
                        }else if(type.equalsIgnoreCase("sales")){
                            priceYuanFlag = true;
                            distanceYuanFlag = true;
                            if(salesYuanFlag==false)
                            {
                                salesYuanFlag=true;
                                Collections.sort(parks,new StrComparatorUtils("sales",false));
                                Collections.sort(maskParks,new StrComparatorUtils("sales",false));
                            }else {
                                salesYuanFlag=false;
                                Collections.sort(parks,new StrComparatorUtils("sales",true));
                                Collections.sort(maskParks,new StrComparatorUtils("sales",true));
                            }
                        }
                        parks.addAll(maskParks);
                        int e = parks.size();
                        for(int i=s;i<e;i++){
                            maskPositions.add(i);
                        }
                        // The raw server array, with its fields still encrypted, is stored under
                        // destinationName for the next onCreate to show before the network
                        // answers.
                        SharedPreferences sharedPreferences = getSharedPreferences(getIntent().getStringExtra("destinationName"), Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString(getIntent().getStringExtra("destinationName"),parkList.toString());
                        editor.apply();
                        sendMsg(null);
                    }
                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dis:
                // Argument order for setTabColors is gen, price, sales, dis. The selected tab
                // gets app_color2.
                setTabColors(R.color.weixuan, R.color.weixuan,R.color.weixuan,R.color.app_color2);
                doGetParkList("distance");
                break;
            case R.id.tv_gen:
                setTabColors(R.color.app_color2, R.color.weixuan,R.color.weixuan,R.color.weixuan);
                doGetParkList("common");
                break;
            case R.id.tv_price:
                setTabColors(R.color.weixuan, R.color.app_color2,R.color.weixuan,R.color.weixuan);
                doGetParkList("price");
                break;
            case R.id.tv_sales:
                setTabColors(R.color.weixuan, R.color.weixuan,R.color.app_color2,R.color.weixuan);
                doGetParkList("sales");
                break;
        }
    }

    /**
     * A non-cancelable login prompt. OK dismisses it and opens LoginActivity; Cancel only
     * dismisses it.
     */
    private void showDialog() {
        ViewGroup viewGroup = null;
        RelativeLayout layout= (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_style_5,viewGroup);
        Dialog dialog = new AlertDialog.Builder(this).create();
        //点击屏幕， 不消失
        dialog.setCancelable(false);
        dialog.show();
        // The custom layout is set as the window content after show(), replacing the AlertDialog's
        // own content.
        dialog.getWindow().setContentView(layout);
        //标题
        TextView view1 = layout.findViewById(R.id.dialog_title);
        //内容
        TextView dialog_msg = layout.findViewById(R.id.dialog_msg);
        //确认按钮
        Button btnOK = layout.findViewById(R.id.dialog_ok);
        btnOK.setOnClickListener(v -> {
            dialog.dismiss();
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        });
        //取消按钮
        Button btnCancel = layout.findViewById(R.id.dialog_cancel);
        btnCancel.setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog_msg.setText("请先登录/注册再操作。");
        btnOK.setText("去注册/登录");
        btnCancel.setText("再逛一会");
    }

    /**
     * 检查是否连接上网络
     */
    public static boolean isNetSystemUsable(Context context){
        boolean isNetUsable = false;
        ConnectivityManager manager =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            NetworkCapabilities networkCapabilities =
                    manager.getNetworkCapabilities(
                            manager.getActiveNetwork()
                    );
            if(networkCapabilities!=null){
                isNetUsable = networkCapabilities.hasCapability(
                        NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            }
        }

        return isNetUsable;
    }

    /**
     * Takes color resource ids in the order gen, price, sales, distance.
     */
    private void setTabColors(int genColor, int priceColor, int salesColor,int distanceColor) {
        tv_gen.setTextColor(getResources().getColor(genColor));
        tv_price.setTextColor(getResources().getColor(priceColor));
        tv_sales.setTextColor(getResources().getColor(salesColor));
        tv_dis.setTextColor(getResources().getColor(distanceColor));
    }

    /**
     * Logs the object and posts it to myHandler; each call causes one adapter rebuild through
     * initData.
     */
    public void sendMsg(Object msg) {
        Log.e("ContentValues", "得到的信息：" + msg);
        Message message = new Message();
        message.obj = msg;
        myHandler.sendMessage(message);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Fetches /getParameterNew from the current BASE_URL. On a 200 response, each encrypted field
     * is decrypted and written back, the stored parameters are replaced, and the notice text is
     * posted to mandatoryNotificationHandler. A failed call shows a toast.
     */
    private void getParameter() {
        OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
        okHttpUtil.setUrl(Constants.BASE_URL + "/getParameterNew");
        Request request = okHttpUtil.createGET();
        OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                Log.d("okhttp:", "onFailure: " + e.getMessage());
                showMessageHandlerUser("网络波动,无法连接到服务器");
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // Only a 200 answer is treated as a valid parameter payload.
                if (response.code() == 200) {
                    String result = response.body().string();
                    // The response is expected to be a JSON object holding a "parameter" object.
                    JSONObject temp = JSONObject.parseObject(result).getJSONObject("parameter");
                    Parameter parameter = temp.toJavaObject(Parameter.class);
                    String register_open = AESUtils.decrypt(parameter.getRegister_open());
                    String android_versionCode = AESUtils.decrypt(parameter.getAndroid_versionCode());
                    String android_versionName = AESUtils.decrypt(parameter.getAndroid_versionName());
                    String updateapp_url = AESUtils.decrypt(parameter.getUpdateapp_url());
                    String website_download = AESUtils.decrypt(parameter.getWebsite_download());
                    String register_night_open = AESUtils.decrypt(parameter.getRegister_night_open());
                    String night_switchinter = AESUtils.decrypt(parameter.getNight_switchinter());
                    String message_open = AESUtils.decrypt(parameter.getMessage_open());
                    String sweep_face = AESUtils.decrypt(parameter.getSweep_face());
                    String scan_code = AESUtils.decrypt(parameter.getScan_code());
                    // The decrypted server switch is compared with "1" in mandatoryNotificationHandler.
                    String mandatory_notification = AESUtils.decrypt(parameter.getMandatory_notification());

                    String mandatory_notification_content = AESUtils.decrypt(parameter.getMandatory_notification_content());
                    String serveTel = AESUtils.decrypt(parameter.getServeTel());
                    String updateapp_high_url = AESUtils.decrypt(parameter.getUpdateapp_high_url());

                    parameter.setAndroid_versionCode(android_versionCode);
                    parameter.setAndroid_versionName(android_versionName);
                    parameter.setUpdateapp_url(updateapp_url);
                    parameter.setWebsite_download(website_download);
                    parameter.setRegister_night_open(register_night_open);
                    parameter.setNight_switchinter(night_switchinter);
                    parameter.setMessage_open(message_open);
                    parameter.setSweep_face(sweep_face);
                    parameter.setScan_code(scan_code);
                    parameter.setMandatory_notification(mandatory_notification);
                    parameter.setMandatory_notification_content(mandatory_notification_content);

                    parameter.setRegister_open(register_open);
                    parameter.setServeTel(serveTel);
                    parameter.setUpdateapp_high_url(updateapp_high_url);

                    // The old stored parameters are cleared before the new ones are saved;
                    // mandatoryNotificationHandler reads these back.
                    SharedPreUtil.cleanParameter(ParkActivity.this);
                    SharedPreUtil.saveParameter(ParkActivity.this, parameter);
                    // The content is always posted; whether it is shown is decided in the handler.
                    sendMandatoryNotification(mandatory_notification_content);
                }
            }
        });
    }

    /**
     * Moves the notice text from the OkHttp thread to mandatoryNotificationHandler.
     */
    public void sendMandatoryNotification(String msg) {
        Message message = new Message();
        message.obj = msg;
        mandatoryNotificationHandler.sendMessage(message);
    }

    private Handler mandatoryNotificationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The notice is shown only when the user is logged in, the server switch is "1", a
            // base URL switch has raised the flag, the app is not offline and this screen is not
            // finishing. Clearing the flag afterwards limits it to one showing per switch; on a
            // finishing screen the flag stays raised, so the notice shows later elsewhere.
            if (Constants.if_login != false) {
                // Reads back the parameters getParameter has just saved, so the switch value is
                // the decrypted one.
                Parameter p = SharedPreUtil.getParameter(ParkActivity.this);
                if (p.getMandatory_notification().equalsIgnoreCase("1") && Constants.mandatory_notification != false && Constants.offLine!=true && !isFinishing()) {
                    mandatory_notification_dialog(String.valueOf(msg.obj));
                    Constants.mandatory_notification=false;
                }
            }
        }
    };

    /**
     * Shows a non-cancelable red "important notice" dialog with the given text. The OK button, or
     * any key event, dismisses it.
     */
    void mandatory_notification_dialog(String mandatory_notification_content) {
        ViewGroup viewGroup = null;
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_style_fore2, viewGroup);
        Dialog dialog = new Dialog(this, R.style.DialogCustomStyle);
        dialog.setCancelable(false);
        dialog.show();
        //任意按键时关闭对话框
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event)
            {
                dialog.dismiss();
                // Returning false lets the key event continue to normal handling after the
                // dismiss.
                return false;
            }
        });

        dialog.getWindow().setContentView(layout);
        //标题
        TextView dialog_title = layout.findViewById(R.id.dialog_title);
        //内容
        TextView dialog_msg = layout.findViewById(R.id.dialog_msg);
        //确认按钮
        Button btnOK = layout.findViewById(R.id.dialog_ok);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pView) {
                dialog.dismiss();
            }
        });

        dialog_title.setText("重要提示");
        dialog_title.setTextColor(Color.RED);
        // Each backslash in the server text becomes a line break; for example, "a\b" shows as two
        // lines.
        dialog_msg.setText(mandatory_notification_content.replace("\\", "\n"));
        btnOK.setText("确定");
    }

    /**
     * Static, so one disk cache in getCacheDir() serves the whole process. The library refuses a
     * second SimpleCache instance on the same folder, so it is created only when null.
     */
    public static SimpleCache simpleCache;
    /**
     * The first loop only checks whether any park has a non-empty video path. The method returns
     * when no park has one, or when players already exist in exoPlayerMap.
     */
    private void startVideoPreLoad() {
        boolean f=false;
        for (int i=0; i<parks.size(); i++) {
            Park park = parks.get(i);
            String videoUrl = park.getVideoPath();
            if(videoUrl == null || "".equalsIgnoreCase(videoUrl)) {
                continue;
            }else{
                f=true;
                break;
            }
        }
        if(!f){
            return;
        }
        if(exoPlayerMap != null && exoPlayerMap.size() >0){
            return;
        }
        // initialize LeastRecentlyUsedCacheEvictor with maxBytes - number of cache bytes
        // to be maintained in cache at any given time.
        long MAX_CACHE_SIZE = 100 * 1024 * 1024;
        LeastRecentlyUsedCacheEvictor leastRecentlyUsedCacheEvictor =
                new LeastRecentlyUsedCacheEvictor(MAX_CACHE_SIZE); // 100MB
        // The evictor built on later calls is discarded, because the existing cache keeps its
        // original one.
        if(simpleCache == null) {
            simpleCache = new SimpleCache(getCacheDir(), leastRecentlyUsedCacheEvictor,
                    new ExoDatabaseProvider(this));
        }
        // Redirects that switch between HTTP and HTTPS are followed.
        DefaultHttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSource.Factory().setAllowCrossProtocolRedirects(true);
        DefaultDataSource.Factory defaultDataSourceFactory = new DefaultDataSource.Factory(this,httpDataSourceFactory);

        // Reads go through the shared cache first. FLAG_IGNORE_CACHE_ON_ERROR makes a cache error
        // fall back to the upstream network source.
        CacheDataSource.Factory cacheDataSourceFactory = new CacheDataSource.Factory()
                .setCache(simpleCache)
                .setUpstreamDataSourceFactory(defaultDataSourceFactory)
                .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);
        // One LoadControl instance, with these buffer durations in milliseconds, is shared by
        // every player built below.
        LoadControl loadControl = new CusLoadControl.Builder()
                .setBufferDurationsMs(2_000, 2_000, 800, 800)
                .build();

        System.out.println("ssssssssssssss" + loadControl.getClass().getName());
        for (int i=0; i<parks.size(); i++) {

            Park park = parks.get(i);
            String videoUrl = park.getVideoPath();
            if(videoUrl == null || "".equalsIgnoreCase(videoUrl)) {
                continue;
            }
            // The video path is joined to the part of BASE_URL before "mobile"; for example, a
            // base "X/mobile/..." and the path "v.mp4" give "X/v.mp4". BASE_URL must contain
            // "mobile", or substring receives -1 and throws.
            videoUrl = Constants.BASE_URL.substring(0, Constants.BASE_URL.indexOf("mobile")) + videoUrl;
            ExoPlayer exoPlayer = new ExoPlayer.Builder(this).setLoadControl(loadControl).build();
            // The map is keyed by park number, so a repeated number replaces the earlier entry in
            // the map.
            exoPlayerMap.put(park.getParkNumber(), exoPlayer);
            MediaItem mediaItem = new MediaItem.Builder().setUri(videoUrl).setMediaMetadata(new MediaMetadata.Builder().setTitle(park.getParkName()).build()).build();
            MediaSource mediaSource = new ProgressiveMediaSource.Factory(cacheDataSourceFactory).createMediaSource(mediaItem);
            exoPlayer.addMediaSource(mediaSource);
            // prepare() starts buffering into the cache without starting playback, since
            // playWhenReady is not set.
            exoPlayer.prepare();

            // 添加缓存进度监听器
            exoPlayer.addListener(new Player.Listener() {
                @Override
                public void onIsLoadingChanged(boolean isLoading) {
                }
            });
        }
    }
    /**
     * Static and shared, so onItemClick can stop every player but one, and startVideoPreLoad can
     * skip creation while it is non-empty.
     */
    public static Map<String, ExoPlayer> exoPlayerMap = new HashMap<String, ExoPlayer>();
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AgentApplication.getInstance().removeActivity(this);
        exoPlayerMap.forEach((parkNumber, exoPlayer) -> {
            exoPlayer.release();
        });
        Log.i("视频播放", "停车场列表页面结束，释放所有视频");
        exoPlayerMap = new HashMap<String, ExoPlayer>();
    }
}
