/*
 * Builds the home screen: a banner, a fixed grid of airports, shortcut tiles and a grid of hot
 * parks that is refreshed from the server on each resume. onCreateView first shows local banner
 * images and hot parks cached in SharedPreferences, then starts checkSSKState and getactivity.
 * onResume calls getParameter, which leads to initHot and eight getMerchantPark requests. OkHttp
 * callbacks hand their results to Handler fields made with the fragment, which update views, show
 * dialogs and start ExoPlayer preloading of each park's video. The static exoPlayerMap ties that
 * preloading to the grid click, which stops other players, and to onDestroy, which releases them
 * all.
 */
package com.wellevel.ytk.fragment;

import static android.content.ContentValues.TAG;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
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
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.wellevel.ytk.CusLoadControl;
import com.wellevel.ytk.DestinationActivity;
import com.wellevel.ytk.HotelMainActivity;
import com.wellevel.ytk.LoginActivity;
import com.wellevel.ytk.ParkActivity;
import com.wellevel.ytk.ParkDetailActivity;
import com.wellevel.ytk.R;
import com.wellevel.ytk.adapter.ImageAdapter0;
import com.wellevel.ytk.adapter.ImageAdapter1;
import com.wellevel.ytk.entity.DataBean;
import com.wellevel.ytk.entity.Parameter;
import com.wellevel.ytk.entity.Park;
import com.wellevel.ytk.entity.User;
import com.wellevel.ytk.util.AESUtils;
import com.wellevel.ytk.util.CacheImageBean;
import com.wellevel.ytk.util.Constants;
import com.wellevel.ytk.util.DensityUtil;
import com.wellevel.ytk.util.DownloadUtils;
import com.wellevel.ytk.util.MyBitmapUtils;
import com.wellevel.ytk.util.OkHttpUtils;
import com.wellevel.ytk.util.SharedPreUtil;
import com.wellevel.ytk.util.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.etsy.android.grid.StaggeredGridView;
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
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {


    /**
     * Static, so every instance shares it. It maps a park number to the ExoPlayer preloading that
     * park's video. startVideoPreLoad adds at most one player per number, and the grid click stops
     * all players but the chosen park's. onDestroy releases them and puts a new empty map in
     * place.
     */
    public static Map<String, ExoPlayer> exoPlayerMap = new HashMap<String, ExoPlayer>();
    /**
     * Reset to 0 at the start of each initHot round.
     */
    private static int preLoadVideoCnt = 0;

    /**
     * Adapter of gridView1. handler1 replaces it each time it runs, with a new adapter over a
     * fresh copy of hotParks.
     */
    ImageAdapter1 adapter1;
    private Parameter parameter;
    /**
     * Parameter read back from SharedPreferences. initHot reads the eight hot-park numbers from
     * it, so getParameter must set it before posting to initHotHandler.
     */
    Parameter p;
    /**
     * Posts to initData. It swaps the banner over to the server images once getactivity has filled
     * list.
     */
    private Handler myHandler;
    StaggeredGridView gridView1;
    private ScrollView scroll_view1;
    Banner banner;

    private Handler handler1;
    private Handler handler;
    private View mView;
    /**
     * Holds the last JSON body parsed by getactivity.
     */
    JSONObject jo;
    /**
     * Static switch set outside this class. When true, onCreateView inflates fragment_home_pack,
     * initData1 takes the skin banner data, and handler1 gives a grid of more than six parks 748
     * dp instead of 678 dp.
     */
    public static boolean isSkin = false;

    /**
     * Banner entries from getactivity. Each parsed response appends three items, and nothing here
     * clears the list.
     */
    private ArrayList<DataBean> list = new ArrayList<>();
    /**
     * Parks collected from the eight getMerchantPark responses. OkHttp threads add to it while
     * holding the fragment's lock. initHot puts a new empty list in place at the start of each
     * round.
     */
    private ArrayList<Park> hotParks = new ArrayList<>();
    /**
     * Copy of hotParks taken on the main thread by handler1 and shown in gridView1. It stays empty
     * until the first live response, and the click listener uses that to tell live data from the
     * cached list.
     */
    private ArrayList<Park> shownParks = new ArrayList<>();
    private String image_url1 = null;
    private String image_url2 = null;
    private String image_url3 = null;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set to Build.MODEL in onCreateView.
     */
    String unittype = "0";

    /**
     * Created while the fragment is constructed, so initHot runs on that thread's looper.
     * getParameter posts here from both the stored-parameter path and the network callback.
     */
    private Handler initHotHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            initHot();
        }
    };

    /**
     * Shows the server's important notice at most once per raised flag. It needs all four of
     * these: a logged-in user, the saved parameter's mandatory_notification equal to "1" in any
     * case, Constants.mandatory_notification set by checkSSKState, and not offline. It then clears
     * the flag, so later messages show nothing until checkSSKState raises the flag again.
     */
    private Handler mandatoryNotificationHandler=new Handler(){
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            //重要公告弹窗
            if(Constants.if_login){
                Parameter p = SharedPreUtil.getParameter(HomeFragment.this.getContext());
                if(p.getMandatory_notification().equalsIgnoreCase("1")){
                    if(Constants.mandatory_notification&&(!Constants.offLine)){
                        mandatory_notification_dialog(String.valueOf(msg.obj));
                        Constants.mandatory_notification = false ;
                    }
                }
            }
        }
    };

    /**
     * Inflates the layout, shows cached content at once and wires every listener. Network results
     * arrive later through the handlers created here. checkSSKState is asynchronous, so
     * getactivity below still builds its URL from the BASE_URL in effect at this moment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        int layout = R.layout.fragment_home;

        if(isSkin){
            layout = R.layout.fragment_home_pack;
        }

        mView = inflater.inflate(layout, container, false);

        checkSSKState();

        banner = mView.findViewById(R.id.banner);
        // Shows the local banner data right away. initData replaces this adapter when the server
        // images arrive.
        initData1();
        //获取handler
        myHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The view may be gone by the time getactivity's message is handled. initData
                // needs a context for its indicator and image loads, so the message is dropped.
                if (getContext() == null) {
                    return;
                }
                initData();
            }
        };

        // Runs on the main thread after each getMerchantPark response, so up to eight times per
        // round. It copies hotParks, rebuilds the adapter and sets a fixed grid height from the
        // park count.
        handler1 = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);


                // Copying under the same lock the callbacks add with keeps a callback thread from
                // changing the list during the copy. The adapter then sees only the copy.
                synchronized (HomeFragment.this) {
                    shownParks = new ArrayList<>(hotParks);
                }
                adapter1 = new ImageAdapter1(shownParks, getContext());
                gridView1.setAdapter(adapter1);
                // Heights are dp values converted to pixels with rounding. At density 3.0, 410 dp
                // gives 410*3+0.5 = 1230.5, which is cast down to 1230 px. Up to 4 parks use 410
                // dp, 5 or 6 use 610 dp, and more use 678 dp, or 748 dp under isSkin.
                if (hotParks.size() <= 4) {
                    ViewGroup.LayoutParams lp;
                    lp = gridView1.getLayoutParams();
                    lp.height = (int) (410 * gridView1.getResources().getDisplayMetrics().density + 0.5f);
                    // The cast requires gridView1's parent to be a LinearLayout. Any other
                    // LayoutParams type throws ClassCastException.
                    gridView1.setLayoutParams((LinearLayout.LayoutParams) lp);
                } else if (hotParks.size() <= 6) {
                    ViewGroup.LayoutParams lp;
                    lp = gridView1.getLayoutParams();
                    lp.height = (int) (610 * gridView1.getResources().getDisplayMetrics().density + 0.5f);
                    gridView1.setLayoutParams((LinearLayout.LayoutParams) lp);
                } else {
                    ViewGroup.LayoutParams lp;
                    lp = gridView1.getLayoutParams();
                    int height = 678 ;
                    if(isSkin){
                        height = 748 ;
                    }
                    lp.height = (int) (height * gridView1.getResources().getDisplayMetrics().density + 0.5f);
                    gridView1.setLayoutParams((LinearLayout.LayoutParams) lp);
                }

                Log.d(TAG, "parksize: " + hotParks.size());
                adapter1.notifyDataSetChanged();

                gridView1.setVisibility(View.VISIBLE);
            }
        };

        // Shows the forced-update form of alert. sendMsg1 posts to it.
        handler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                alert(false);
            }
        };


        // The fixed airport grid. The click listener below maps its item positions to hard-coded
        // airports.
        GridView gridView = mView.findViewById(R.id.gridview);

        gridView.setAdapter(new ImageAdapter0(getContext()));
        gridView1 = mView.findViewById(R.id.gridview1);
        scroll_view1 = mView.findViewById(R.id.scroll_view1);

        // Hot parks that getMerchantPark saved when the eighth park arrived. They give the grid
        // content before any request returns. The default value is an empty string.
        SharedPreferences prefs = getActivity().getSharedPreferences("hotParks", Context.MODE_PRIVATE);
        String parks = prefs.getString("hotParks", "");
        JSONArray arrayObj = JSON.parseArray(parks);
        ArrayList<Park> hots = new ArrayList<>();

        // When parsing yields no array, hots stays empty and the smallest height branch is used.
        if (arrayObj != null) {
            for (int i = 0; i < arrayObj.size(); i++) {
                com.alibaba.fastjson.JSONObject temp = arrayObj.getJSONObject(i);
                Park tmp = temp.toJavaObject(Park.class);
                hots.add(tmp);
            }
        }

        // Left empty so the click listener indexes hots until handler1 copies in live data.
        shownParks = new ArrayList<>();
        adapter1 = new ImageAdapter1(hots, getContext());

        gridView1.setAdapter(adapter1);

        // Same dp steps as handler1, applied to the cached list but slightly larger: 420, 620 and
        // 828 dp, with no isSkin case.
        if (hots.size() <= 4) {
            ViewGroup.LayoutParams lp;
            lp = gridView1.getLayoutParams();
            lp.height = (int) (420 * gridView1.getResources().getDisplayMetrics().density + 0.5f);
            gridView1.setLayoutParams((LinearLayout.LayoutParams) lp);
        } else if (hots.size() <= 6) {
            ViewGroup.LayoutParams lp;
            lp = gridView1.getLayoutParams();
            lp.height = (int) (620 * gridView1.getResources().getDisplayMetrics().density + 0.5f);
            gridView1.setLayoutParams((LinearLayout.LayoutParams) lp);
        } else {
            ViewGroup.LayoutParams lp;
            lp = gridView1.getLayoutParams();
            lp.height = (int) (828 * gridView1.getResources().getDisplayMetrics().density + 0.5f);
            gridView1.setLayoutParams((LinearLayout.LayoutParams) lp);
        }

        // Logs hotParks, which is still empty at this point. The cached list is hots.
        Log.d(TAG, "parksize: " + hotParks.size());
        adapter1.notifyDataSetChanged();

        gridView1.setVisibility(View.VISIBLE);

        // Fetches the server banner images with BASE_URL as it stands now, since checkSSKState has
        // not answered yet.
        getactivity();


        unittype = Build.MODEL;


        LinearLayout airport = mView.findViewById(R.id.airport);
        LinearLayout train = mView.findViewById(R.id.train);
        LinearLayout airport_hotel = mView.findViewById(R.id.airport_hotel);
        LinearLayout coast = mView.findViewById(R.id.coast);
        LinearLayout subway = mView.findViewById(R.id.subway);
        LinearLayout hotel = mView.findViewById(R.id.hotel);

        // Each of the first five tiles opens DestinationActivity with its own "type" extra:
        // airport, train, airportHotel, coast or subway. The hotel tile opens HotelMainActivity
        // with no extra.
        airport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeFragment.this.getActivity(), DestinationActivity.class);
                intent.putExtra("type", "airport");
                startActivity(intent);
            }
        });

        train.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeFragment.this.getActivity(), DestinationActivity.class);
                intent.putExtra("type", "train");
                startActivity(intent);
            }
        });

        airport_hotel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeFragment.this.getActivity(), DestinationActivity.class);
                intent.putExtra("type", "airportHotel");
                startActivity(intent);
            }
        });

        coast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeFragment.this.getActivity(), DestinationActivity.class);
                intent.putExtra("type", "coast");
                startActivity(intent);
            }
        });

        subway.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeFragment.this.getActivity(), DestinationActivity.class);
                intent.putExtra("type", "subway");
                startActivity(intent);
            }
        });

        hotel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HomeFragment.this.getActivity(), HotelMainActivity.class);
                startActivity(intent);
            }
        });


        // Positions 0 to 7 each open ParkActivity with an airport name and a fixed coordinate
        // string in airportLocation. Any other position does nothing.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                if (position == 0) {
                    Intent intent = new Intent(HomeFragment.this.getActivity(), ParkActivity.class);
                    intent.putExtra("destinationName", "北京首都机场");
                    intent.putExtra("airportLocation", "40.083812,116.609564");
                    startActivity(intent);
                }

                if (position == 1) {
                    Intent intent = new Intent(HomeFragment.this.getActivity(), ParkActivity.class);
                    intent.putExtra("destinationName", "广州白云机场");
                    intent.putExtra("airportLocation", "23.402792,113.312159");
                    startActivity(intent);
                }

                if (position == 2) {
                    Intent intent = new Intent(HomeFragment.this.getActivity(), ParkActivity.class);
                    intent.putExtra("destinationName", "西安咸阳机场");
                    intent.putExtra("airportLocation", "34.442079,108.768576");
                    startActivity(intent);
                }

                if (position == 3) {
                    Intent intent = new Intent(HomeFragment.this.getActivity(), ParkActivity.class);
                    intent.putExtra("destinationName", "成都天府机场");
                    intent.putExtra("airportLocation", "30.323616,104.411952");
                    startActivity(intent);
                }

                if (position == 4) {
                    Intent intent = new Intent(HomeFragment.this.getActivity(), ParkActivity.class);
                    intent.putExtra("destinationName", "长沙黄花机场");
                    intent.putExtra("airportLocation", "28.194022,113.231578");
                    startActivity(intent);
                }

                if (position == 5) {
                    Intent intent = new Intent(HomeFragment.this.getActivity(), ParkActivity.class);
                    intent.putExtra("destinationName", "上海浦东机场");
                    intent.putExtra("airportLocation", "31.157478,121.81509");
                    startActivity(intent);
                }

                if (position == 6) {
                    Intent intent = new Intent(HomeFragment.this.getActivity(), ParkActivity.class);
                    intent.putExtra("destinationName", "合肥新桥机场");
                    intent.putExtra("airportLocation", "31.992549,116.975706");
                    startActivity(intent);
                }

                if (position == 7) {
                    Intent intent = new Intent(HomeFragment.this.getActivity(), ParkActivity.class);
                    intent.putExtra("destinationName", "哈尔滨太平机场");
                    intent.putExtra("airportLocation", "45.633582,126.259545");
                    startActivity(intent);
                }

            }
        });


        // Opens ParkDetailActivity for the tapped park, or shows the login prompt to guests. The
        // park is sent as a fastjson string under parkDetail, along with its destination GPS and
        // fromHome set to true.
        gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                // banner is assigned near the start of onCreateView. If it is null, nothing is
                // opened.
                if(banner == null){
                    return;
                }

                // A non-empty shownParks means live data has been put in the grid and the grid
                // shows it. Otherwise the grid still shows the cached list, so the position must
                // index hots instead.
                if(shownParks.size()>0){
                    if (!Constants.if_login) {
                        showDialog();
                    } else {
                        Park park = shownParks.get(position);
                        Intent intent = new Intent(HomeFragment.this.getActivity(), ParkDetailActivity.class);
                        intent.putExtra("parkDetail", com.alibaba.fastjson.JSONObject.toJSONString(park));
                        intent.putExtra("airportLocation", shownParks.get(position).getDestinationGPS());
                        intent.putExtra("fromHome", true);
                        // Re-checks the server so BASE_URL and the notice flag are refreshed. The
                        // answer arrives asynchronously, after startActivity has already run.
                        checkSSKState();
                        // Stops every preloaded player except the one keyed by the tapped park's
                        // number, which keeps whatever it has buffered. The key comparison ignores
                        // case.
                        if(exoPlayerMap != null && exoPlayerMap.size() > 0){
                            exoPlayerMap.forEach((parkNumber,exoPlayer)->{
                                if(!parkNumber.equalsIgnoreCase(park.getParkNumber())){
                                    exoPlayer.stop();
                                }
                            });
                        }
                        startActivity(intent);
                    }
                } else {
                    if (!Constants.if_login) {
                        showDialog();
                    } else {
                        // Same steps as above, but the position indexes the cached hots list shown
                        // since onCreateView.
                        Park park = hots.get(position);
                        Intent intent = new Intent(HomeFragment.this.getActivity(), ParkDetailActivity.class);
                        intent.putExtra("parkDetail", com.alibaba.fastjson.JSONObject.toJSONString(park));
                        intent.putExtra("airportLocation", hots.get(position).getDestinationGPS());
                        intent.putExtra("fromHome", true);
                        checkSSKState();
                        if(exoPlayerMap != null && exoPlayerMap.size() > 0){
                            exoPlayerMap.forEach((parkNumber,exoPlayer)->{
                                if(!parkNumber.equalsIgnoreCase(park.getParkNumber())){
                                    exoPlayer.stop();
                                }
                            });
                        }
                        startActivity(intent);
                    }
                }
            }
        });

        return mView;
    }
    /**
     * Returns true only when the active network reports NET_CAPABILITY_VALIDATED. Below API 23 the
     * check is skipped and the result is false, so on those devices checkSSKState only shows the
     * network toast.
     */
    public static boolean isNetSystemUsable(Context context) {
        boolean isNetUsable = false;
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkCapabilities networkCapabilities = manager.getNetworkCapabilities(
                    manager.getActiveNetwork());
            if (networkCapabilities != null) {
                isNetUsable = networkCapabilities.hasCapability(
                        NetworkCapabilities.NET_CAPABILITY_VALIDATED);
            }
        }
        return isNetUsable;
    }

    /**
     * Asks the primary server BASE_URL1 for its state and points the shared Constants.BASE_URL at
     * BASE_URL1 or REPLACE_URL depending on the answer. Whenever BASE_URL is moved away from the
     * other of the two, mandatory_notification is raised so mandatoryNotificationHandler may show
     * the notice.
     */
    private void checkSSKState() {
        if (isNetSystemUsable(getContext())) {
            String url = Constants.BASE_URL1 + "/checkSSKState";
            OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
            okHttpUtil.setUrl(url);
            Request request = okHttpUtil.createGET();
            OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
            okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                // A network failure is treated like an unhealthy primary: BASE_URL switches to
                // REPLACE_URL. The flag is raised only if BASE_URL did not already hold
                // REPLACE_URL.
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.d("okhttp:", "onFailure: " + e.getMessage());
                    if(Constants.BASE_URL!=Constants.REPLACE_URL){
                        Constants.mandatory_notification = true ;
                    }
                    Constants.BASE_URL=Constants.REPLACE_URL;
                    Log.d("syq","切换到了从服务器");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // Only a 200 response decides. A body of "success", in any case, selects
                    // BASE_URL1, and any other body selects REPLACE_URL. Other codes leave
                    // BASE_URL as it is.
                    if (response.code() == HttpURLConnection.HTTP_OK) {
                        String result = response.body().string();
                        //成功，使用主服务器地址
                        if(result.equalsIgnoreCase("success")){
                            if(Constants.BASE_URL!=Constants.BASE_URL1){
                                Constants.BASE_URL=Constants.BASE_URL1;
                                Constants.mandatory_notification = true ;
                            }
                        } else {
                            if(Constants.BASE_URL!=Constants.REPLACE_URL){
                                Constants.mandatory_notification = true ;
                            }
                            Constants.BASE_URL=Constants.REPLACE_URL;
                        }
                    } else {
                        response.close();
                    }
                }
            });
        }else {
            // Without a validated network no request is made, and the toast is posted through
            // showMessageHandler.
            showMessageHandlerUser("网络波动,无法连接到服务器");
        }
    }

    /**
     * Replaces the banner adapter with one over list, the images from getactivity. It is called on
     * the main thread through myHandler. onBindView matches the one in initData1.
     */
    public void initData() {
        //初始化banner数据
        banner.setAdapter(new BannerImageAdapter<DataBean>(list) {
            @Override
            public void onBindView(BannerImageHolder holder, DataBean data, int position, int size) {
                //图片加载自己实现
                int defImg;

                // Fallback image by position: 0, 1 and 2 each get their own drawable, and any
                // later position reuses the first. With four items, position 3 shows
                // banner095_def1.
                if(position == 0){
                    defImg = R.drawable.banner095_def1 ;
                } else if(position == 1){
                    defImg = R.drawable.banner095_def2 ;
                } else if(position == 2){
                    defImg = R.drawable.banner095_def3 ;
                }else{
                    defImg = R.drawable.banner095_def1 ;
                }

                MyBitmapUtils myBitmapUtils = new MyBitmapUtils(getContext());

                // The bitmap returned by disPlay is put into the ImageView first. The Glide
                // request below then loads the same URL into that view, showing defImg while
                // loading and on error.
                Bitmap imageFile = myBitmapUtils.disPlay(holder.imageView, data.imageUrl);

                CacheImageBean imageGrid = new CacheImageBean();
                imageGrid.setBitmapFile(imageFile);
                imageGrid.setGridImage(holder.imageView);
                imageGrid.getGridImage().setImageBitmap(imageGrid.getBitmapFile());

                // Glide keeps both source and resized data on disk, uses the memory cache and
                // shows a half-size thumbnail first. The override uses the view's current width
                // and height.
                Glide.with(holder.itemView)
                        .load(data.imageUrl)
                        .override(holder.imageView.getWidth(), holder.imageView.getHeight())
                        .thumbnail(0.5f)
                        .placeholder(defImg)
                        .error(defImg)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false)
                        .into(holder.imageView);
            }
        }).addBannerLifecycleObserver(this).setIndicator(new CircleIndicator(this.getContext()))
                .setIndicatorSelectedColorRes(R.color.banner_selected);
    }

    /**
     * Sets the first banner content from local data, chosen by isSkin, before any server reply.
     * initData later replaces this adapter.
     */
    public void initData1() {

        List<DataBean> bannerData ;
        if(isSkin ){
            bannerData = DataBean.getSkinLocalData();
        }else{
            bannerData = DataBean.getTestData3();
        }

        banner.setAdapter(new BannerImageAdapter<DataBean>(bannerData) {
            @Override
            public void onBindView(BannerImageHolder holder, DataBean data, int position, int size) {
                //图片加载自己实现
                int defImg;

                if(position == 0){
                    defImg = R.drawable.banner095_def1 ;
                } else if(position == 1){
                    defImg = R.drawable.banner095_def2 ;
                } else if(position == 2){
                    defImg = R.drawable.banner095_def3 ;
                }else{
                    defImg = R.drawable.banner095_def1 ;
                }

                MyBitmapUtils myBitmapUtils = new MyBitmapUtils(getContext());

                Bitmap imageFile = myBitmapUtils.disPlay(holder.imageView, data.imageUrl);

                CacheImageBean imageGrid = new CacheImageBean();
                imageGrid.setBitmapFile(imageFile);
                imageGrid.setGridImage(holder.imageView);
                imageGrid.getGridImage().setImageBitmap(imageGrid.getBitmapFile());

                Glide.with(holder.itemView)
                        .load(data.imageUrl)
                        .override(holder.imageView.getWidth(), holder.imageView.getHeight())
                        .thumbnail(0.5f)
                        .placeholder(defImg)
                        .error(defImg)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false)
                        .into(holder.imageView);
            }
        }).addBannerLifecycleObserver(this).setIndicator(new CircleIndicator(this.getContext()))
                .setIndicatorSelectedColorRes(R.color.banner_selected);
    }

    /**
     * Starts one hot-park round by resetting hotParks and requesting the eight configured park
     * numbers in order. Replies come back on OkHttp threads in any order. p must already be set,
     * and getParameter makes sure of that before posting to initHotHandler.
     */
    public void initHot() {
        preLoadVideoCnt=0;
        hotParks = new ArrayList<Park>();
        getMerchantPark(p.getHotPark1());
        getMerchantPark(p.getHotPark2());
        getMerchantPark(p.getHotPark3());
        getMerchantPark(p.getHotPark4());
        getMerchantPark(p.getHotPark5());
        getMerchantPark(p.getHotPark6());
        getMerchantPark(p.getHotPark7());
        getMerchantPark(p.getHotPark8());
    }

    /**
     * Each resume scrolls to the top and reloads parameters, so the hot-park requests run again
     * every time this screen comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        scroll_view1.scrollTo(0, 0);
        getParameter();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    /**
     * Login prompt for guests. OK dismisses it and opens LoginActivity, and cancel only dismisses
     * it. It cannot be cancelled by back. The texts are set after show, on views already placed in
     * the window.
     */
    private void showDialog() {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_style_5, null);
        final Dialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setContentView(layout);
        TextView view = layout.findViewById(R.id.dialog_title);

        TextView dialog_msg = layout.findViewById(R.id.dialog_msg);
        Button btnOK = layout.findViewById(R.id.dialog_ok);
        btnOK.setOnClickListener(v->
        {
            dialog.dismiss();
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);

        });
        Button btnCancel = layout.findViewById(R.id.dialog_cancel);
        btnCancel.setOnClickListener(v->
        {
            dialog.dismiss();
        });

        dialog_msg.setText("请先登录/注册再操作。");
        btnOK.setText("去注册/登录");
        btnCancel.setText("再逛一会");
    }

    void showMessage(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Lets OkHttp threads show a toast. The message is handled on the looper of the thread that
     * created the fragment, and msg.obj carries the text.
     */
    private Handler showMessageHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            String str = (String) msg.obj;
            ToastUtil.showMessage(HomeFragment.this.getContext(), str);
        }
    };

    /**
     * Wraps the text in a Message for showMessageHandler, so any thread can call it.
     */
    private void showMessageHandlerUser(String str) {
        Message message = new Message();
        message.obj = str;
        showMessageHandler.sendMessage(message);
    }


    /**
     * Loads the server banner images. Any reply except 500 is parsed. The three image_url fields
     * are appended to list, the list is saved as a JSON array under image_url, and sendMsg then
     * has myHandler rebuild the banner on the main thread.
     */
    private void getactivity() {
        String url = Constants.BASE_URL + "/getactivity";
        OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
        okHttpUtil.setUrl(url);
        Request request = okHttpUtil.createGET();
        OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("okhttp:", "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                if (code != HttpURLConnection.HTTP_INTERNAL_ERROR) {
                    String result = response.body().string();
                    try {
                        // A missing key, or a body that is not a JSON object, throws
                        // JSONException. That case logs and returns before any item is added and
                        // before sendMsg, so the local banner stays.
                        jo = new JSONObject(result);
                        image_url1 = jo.getString("image_url1");
                        image_url2 = jo.getString("image_url2");
                        image_url3 = jo.getString("image_url3");
                        list.add(new DataBean(image_url1, null, 1));
                        list.add(new DataBean(image_url2, null, 1));
                        list.add(new DataBean(image_url3, null, 1));
                        JSONArray arrayObj = JSONArray.parseArray(JSON.toJSONString(list));
                        String parks = arrayObj.toString();
                        // With no context the fragment is detached. Returning here also skips
                        // sendMsg, even though list has already been extended.
                        Context context = getContext();
                        if (context == null) {
                            return;
                        }
                        SharedPreferences prefs = context.getSharedPreferences("image_url", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("image_url", parks);
                        editor.apply();

                    } catch (JSONException e) {
                        Log.d("okhttp:", "getactivity parse: " + e.getMessage());
                        return;
                    }
                    sendMsg(null);
                }
            }
        });
    }


    /**
     * Uses the saved Parameter when it has a hot-park 1 number, and otherwise fetches
     * getParameterNew first. Either way, a successful path ends with initHotHandler running
     * initHot.
     */
    private void getParameter() {
        p = SharedPreUtil.getParameter(getContext());


        // Only hotPark1 is checked. A saved Parameter that has it is used for all eight numbers
        // with no further checks.
        if (p == null || p.getHotPark1() == null || p.getHotPark1().length()<=0) {
            String url = Constants.BASE_URL + "/getParameterNew";
            OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
            okHttpUtil.setUrl(url);
            Request request = okHttpUtil.createGET();
            OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
            okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.d("okhttp:", "onFailure: " + e.getMessage());
                    showMessageHandlerUser("网络波动,无法连接到服务器");
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A non-2xx reply is closed and dropped, so no hot-park round starts on this
                    // resume.
                    if (!response.isSuccessful()) {
                        Log.d("okhttp:", "getParameterNew code: " + response.code());
                        response.close();
                        return;
                    }
                    String result = response.body().string();
                    com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(result);
                    // A null parse result, or a reply with no parameter object, ends here. Nothing
                    // is saved and no hot-park round starts.
                    com.alibaba.fastjson.JSONObject temp = jsonObject == null ? null : jsonObject.getJSONObject("parameter");
                    if (temp == null) {
                        Log.d("okhttp:", "getParameterNew: no parameter");
                        return;
                    }
                    parameter = temp.toJavaObject(Parameter.class);

                    String register_open = parameter.getRegister_open();
                    String android_versionCode = parameter.getAndroid_versionCode();
                    String android_versionName = parameter.getAndroid_versionName();
                    String updateapp_url = parameter.getUpdateapp_url();
                    String website_download = parameter.getWebsite_download();
                    String register_night_open = parameter.getRegister_night_open();
                    String night_switchinter = parameter.getNight_switchinter();
                    String message_open = parameter.getMessage_open();
                    String sweep_face = parameter.getSweep_face();
                    String scan_code = parameter.getScan_code();
                    String mandatory_notification = parameter.getMandatory_notification();
                    String mandatory_notification_content = parameter.getMandatory_notification_content();
                    String serveTel = parameter.getServeTel();
                    String updateapp_high_url = parameter.getUpdateapp_high_url();

                    // Each of the fourteen fields arrives encrypted and is replaced by
                    // AESUtils.decrypt before saving, so the stored Parameter holds the decrypted
                    // values. The hot-park numbers are not passed through decrypt.
                    register_open = AESUtils.decrypt(register_open);
                    android_versionCode = AESUtils.decrypt(android_versionCode);
                    android_versionName = AESUtils.decrypt(android_versionName);
                    updateapp_url = AESUtils.decrypt(updateapp_url);
                    website_download = AESUtils.decrypt(website_download);
                    register_night_open = AESUtils.decrypt(register_night_open);
                    night_switchinter = AESUtils.decrypt(night_switchinter);
                    message_open = AESUtils.decrypt(message_open);
                    sweep_face = AESUtils.decrypt(sweep_face);
                    scan_code = AESUtils.decrypt(scan_code);
                    mandatory_notification = AESUtils.decrypt(mandatory_notification);
                    mandatory_notification_content = AESUtils.decrypt(mandatory_notification_content);
                    serveTel = AESUtils.decrypt(serveTel);
                    updateapp_high_url = AESUtils.decrypt(updateapp_high_url);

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
                    if(getContext() == null){
                        return;
                    }
                    // Saving must come before sendMandatoryNotification, because
                    // mandatoryNotificationHandler reads the switch from SharedPreferences, not
                    // from this object.
                    SharedPreUtil.cleanParameter(getContext());
                    SharedPreUtil.saveParameter(getContext(), parameter);
                    // mandatoryNotificationHandler runs later on its own thread, after this callback has already set
                    // the values below.
                    sendMandatoryNotification(mandatory_notification_content);
                    // p is reloaded from storage so that initHot uses the hot-park numbers just
                    // saved.
                    p = SharedPreUtil.getParameter(getContext());
                    Constants.offLine=false;
                    initHotHandler.sendEmptyMessage(0);
                }
            });
        }else{
            initHotHandler.sendEmptyMessage(0);
        }

    }

    /**
     * Posts the notice text to mandatoryNotificationHandler. The handler turns msg.obj into text
     * with String.valueOf, so a null obj becomes "null".
     */
    public void sendMandatoryNotification(String  msg) {
        Message message = new Message();
        message.obj = msg;
        mandatoryNotificationHandler.sendMessage(message);
    }


    /**
     * Fetches the parks for one park number and decrypts seven fields of each. Each park is added
     * to hotParks and queued for video preloading. Finally the method has handler1 refresh the
     * grid on the main thread. Any exception prints its trace and ends the callback.
     */
    private void getMerchantPark(String ParkNumber) {
        String url = Constants.BASE_URL + "/getMerchantParkByParkNumberNew2" + "/" + ParkNumber;
        OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
        okHttpUtil.setUrl(url);
        Request request = okHttpUtil.createGET();
        OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("okhttp:", "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    int code = response.code();
                    if (code != HttpURLConnection.HTTP_INTERNAL_ERROR) {
                        String result = response.body().string();
                        com.alibaba.fastjson.JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(result);
                        // If the reply has no "parks" key, get returns null and toString throws.
                        // The catch below handles it, and parks added from earlier responses stay.
                        String str = jsonObject.get("parks").toString();
                        JSONArray arrayObj = JSON.parseArray(str);
                        for (int i = 0; i < arrayObj.size(); i++) {
                            com.alibaba.fastjson.JSONObject temp = arrayObj.getJSONObject(i);
                            Park tmp = temp.toJavaObject(Park.class);

                            String parkGPS = tmp.getParkGPS();
                            String parkTel = tmp.getParkTel();
                            String state = tmp.getState();
                            String sortNumber = tmp.getSortNumber();
                            String ratio = tmp.getRatio();
                            String rule = tmp.getRule();
                            String outCarMode = tmp.getOutCarMode();

                            parkGPS = AESUtils.decrypt(parkGPS);
                            parkTel = AESUtils.decrypt(parkTel);
                            state = AESUtils.decrypt(state);
                            sortNumber = AESUtils.decrypt(sortNumber);
                            ratio = AESUtils.decrypt(ratio);
                            rule = AESUtils.decrypt(rule);
                            outCarMode = AESUtils.decrypt(outCarMode);

                            tmp.setParkGPS(parkGPS);
                            tmp.setParkTel(parkTel);
                            tmp.setState(state);
                            tmp.setSortNumber(sortNumber);
                            tmp.setRatio(ratio);
                            tmp.setRule(rule);
                            tmp.setOutCarMode(outCarMode);

                            // The 8 responses arrive on several OkHttp threads at once, so the
                            // shared list is appended to under a lock.
                            synchronized (HomeFragment.this) {
                                hotParks.add(tmp);

                                // The size grows by one per add, so this is true once per round,
                                // at the eighth park, whichever response brings it. The list saved
                                // then is what onCreateView shows next time. Parks added after the
                                // eighth are not saved.
                                if (hotParks.size() == 8) {
                                    JSONArray arrayObj1 = JSONArray.parseArray(JSON.toJSONString(hotParks));
                                    String parks = arrayObj1.toString();
                                    SharedPreferences prefs = getActivity().getSharedPreferences("hotParks", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putString("hotParks", parks);
                                    editor.apply();
                                }
                            }

                            // Each park is handed to startVideoPreloadHandler, which runs on the
                            // looper of the thread that created the fragment, not on the OkHttp
                            // thread.
                            Message message = new Message();
                            message.obj = tmp;
                            startVideoPreloadHandler.sendMessage(message);

                        }

                        // handler1 is queued once per parsed response, even when the response held
                        // no parks.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                sendMsg2(null);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 开始视频预读取
     */
    private Handler startVideoPreloadHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Messages without a park are ignored.
            if(msg.obj != null){
                Park park = (Park)msg.obj;
                startVideoPreLoad(park);
            }
        }
    };



    /**
     * Posts to myHandler, which runs initData unless the context is gone.
     */
    public void sendMsg(Object msg) {
        Log.e(TAG, "得到的信息：" + msg);
        Message message = new Message();
        message.obj = msg;
        myHandler.sendMessage(message);
    }

    /**
     * Posts to handler1, which rebuilds the hot-park grid from hotParks.
     */
    public void sendMsg2(Object msg) {
        Log.e(TAG, "得到的信息：" + msg);
        Message message = new Message();
        message.obj = msg;
        handler1.sendMessage(message);
    }

    /**
     * Update dialog. When flag is true it says the version is current and shows only a 200×48 dp
     * cancel button. When false it says this version is no longer supported and shows only a
     * 200×48 dp download button, which starts DownloadUtils with Constants.BASE_APKURL and file
     * name bntc.apk. Back cannot cancel it, so in the false case that button is the only way to
     * close it.
     */
    void alert(boolean flag) {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.dialog_style_one, null);
        final Dialog dialog = new AlertDialog.Builder(getContext()).create();
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setContentView(layout);

        TextView dialog_msg = layout.findViewById(R.id.dialog_msg);
        Button btnCancel = layout.findViewById(R.id.dialog_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button btnOK = layout.findViewById(R.id.dialog_ok);

        btnOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new DownloadUtils(getContext(), Constants.BASE_APKURL, "bntc.apk");
                dialog.dismiss();
            }
        });

        if (flag) {
            dialog_msg.setText("已是最新版,无需更新");
            btnOK.setVisibility(View.GONE);
            btnCancel.setText("确定");

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(getContext().getApplicationContext(), 200), DensityUtil.dip2px(getContext().getApplicationContext(), 48));
            btnCancel.setLayoutParams(layoutParams);
        } else {
            btnOK.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.GONE);
            dialog_msg.setText("您的版本已经不支持了！");
            btnOK.setText("立即下载");

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(getContext().getApplicationContext(), 200), DensityUtil.dip2px(getContext().getApplicationContext(), 48));
            btnOK.setLayoutParams(layoutParams);
        }
    }

    /**
     * Posts to handler, which shows the forced-update form of alert.
     */
    public void sendMsg1(Object msg) {
        Log.e(TAG, "得到的信息：" + msg);
        Message message = new Message();
        message.obj = msg;
        handler.sendMessage(message);
    }


    /**
     * Shows the notice in a dialog that back cannot cancel, with a red title. Each backslash in
     * the content becomes a line break, so content a\b with one backslash shows a and b on
     * separate lines.
     */
    void mandatory_notification_dialog(String mandatory_notification_content) {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.dialog_style_fore2, null);
        final Dialog dialog =  new Dialog(getContext(), R.style.DialogCustomStyle);
        dialog.setCancelable(false);
        dialog.show();
        // Any key press dismisses the dialog. Returning false leaves the key event unconsumed.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    //任何按键都关闭提示框
                    dialog.dismiss();
                    return false;
            }
        });
        dialog.getWindow().setContentView(layout);
        TextView dialog_title = layout.findViewById(R.id.dialog_title);

        TextView dialog_msg = layout.findViewById(R.id.dialog_msg);
        //确定按钮，关闭提示框
        Button btnOK = layout.findViewById(R.id.dialog_ok);
        btnOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        String s = mandatory_notification_content.replace("\\", "\n");
        dialog_title.setText("重要提示");
        dialog_title.setTextColor(Color.RED);
        dialog_msg.setText(s);
        btnOK.setText("确定");
    }


    /**
     * Starts buffering one park's video into the shared cache without playing it. It returns early
     * when there is no context, no video path, or a player already registered for the park number.
     * Each park therefore gets at most one player while the map lives.
     */
    private void startVideoPreLoad(Park park){
        if(getContext() == null){
            return;
        }
        if(park.getVideoPath() == null || "".equalsIgnoreCase(park.getVideoPath())){
            return;
        }

        if(exoPlayerMap != null && exoPlayerMap.size() > 0 && exoPlayerMap.containsKey(park.getParkNumber())){
            return;
        }
        // Create a cache with a quota of 100 MiB and the LRU policy.
        LeastRecentlyUsedCacheEvictor leastRecentlyUsedCacheEvictor =
                new LeastRecentlyUsedCacheEvictor(100 * 1024 * 1024);

        // The cache sits in a static field of ParkActivity, so this screen and ParkActivity share
        // one SimpleCache over the app cache directory. It is created here only if it does not
        // exist yet. The evictor built above is used only when this branch runs.
        if(ParkActivity.simpleCache == null){
            ParkActivity.simpleCache = new SimpleCache(
                    getContext().getCacheDir(),
                    leastRecentlyUsedCacheEvictor,
                    new ExoDatabaseProvider(getContext()));
        }

        // Create a data source factory for fetching data from the network.
        DefaultHttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSource.Factory()
                .setAllowCrossProtocolRedirects(true);

        // Create a data source factory that checks the cache first, and falls back to the network if the data is not in the cache.
        DefaultDataSource.Factory defaultDataSourceFactory = new DefaultDataSource.Factory(getContext(), httpDataSourceFactory);
        // With FLAG_IGNORE_CACHE_ON_ERROR, a cache-related error makes the read bypass the cache
        // and use the upstream network source, instead of failing.
        CacheDataSource.Factory cacheDataSourceFactory = new CacheDataSource.Factory().setCache(ParkActivity.simpleCache)
                .setUpstreamDataSourceFactory(defaultDataSourceFactory).setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR);

        // The four buffer durations are in milliseconds.
        LoadControl loadControl = new CusLoadControl.Builder()
                .setBufferDurationsMs(2000,2000,800,800)
                .build();


        String videoUrl = park.getVideoPath();

        if(videoUrl == null || "".equalsIgnoreCase(videoUrl)){
            return;
        }

        // The video path is relative. BASE_URL is cut just before "mobile" and the path is
        // appended, so a BASE_URL ending in "x/mobile" with path "v.mp4" gives "x/v.mp4". BASE_URL
        // must contain "mobile". If it does not, indexOf returns -1 and substring throws.
        String videoUrl1 = Constants.BASE_URL.substring(0, Constants.BASE_URL.indexOf("mobile"))+videoUrl;

        ExoPlayer exoPlayer = new ExoPlayer.Builder(getContext()).setLoadControl(loadControl).build();
        // The player is registered before prepare, so a second message for the same park number
        // stops at the map check above.
        exoPlayerMap.put(park.getParkNumber(),exoPlayer);

        MediaItem mediaItem = new MediaItem.Builder()
                .setUri(videoUrl1)
                .setMediaMetadata(
                        new MediaMetadata.Builder()
                                .setTitle(park.getParkName())
                                .build()
                )
                .build();
        MediaSource mediaSource =
                new ProgressiveMediaSource.Factory(cacheDataSourceFactory).createMediaSource(mediaItem);

        exoPlayer.addMediaSource(mediaSource);
        // prepare without play makes the player load until its buffer limit. The start of the
        // video therefore flows through cacheDataSourceFactory into the shared cache before the
        // user opens the park.
        exoPlayer.prepare();


        exoPlayer.addListener(new Player.Listener() {
            @Override
            public void onIsLoadingChanged(boolean isLoading) {
                // isLoading：true 表示当前正在加载数据，false 表示当前没有在加载数据
            }
        });
    }

    /**
     * Releases every preloaded player and replaces the static map, so later preloads start from an
     * empty map and no released player stays in it.
     */
    public void onDestroy() {
        super.onDestroy();

        exoPlayerMap.forEach((parkNumber,exoPlayer)->{
            exoPlayer.release();
        });
        Log.i("视频播放", "停车场列表页面结束，释放所有视频");
        exoPlayerMap = new HashMap<String, ExoPlayer>();
    }

    /**
     * When the fragment becomes visible again while resumed, the last-login date is posted to the
     * server.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden && isResumed()){
            loginTimeUpdated = false;
            updateLastLoginTime();
        }
    }

    private boolean loginTimeUpdated = false;

    /**
     * POSTs to updateLastLoginDate with the user's unique id. It does nothing for guests, a
     * missing user or an empty id. Success is only logged, and every received response is closed.
     */
    private void updateLastLoginTime(){
        if(!Constants.if_login){
            return;
        }
        User user = SharedPreUtil.getUserInfo(getContext());
        if(user==null) return;

        String uid = user.getUseruniqueid();
        if(uid==null || uid.isEmpty()) return;
        Log.d("HomeFragmentuser",String.valueOf(user));

        String url = Constants.BASE_URL + "/updateLastLoginDate/" + uid;
        OkHttpUtils ok = OkHttpUtils.getInstance();
        ok.setUrl(url);
        Request req = ok.createPOSTMethod1();

        ok.getOkHttpClient().newCall(req).enqueue(new okhttp3.Callback(){
            @Override
            public void onFailure(Call call, IOException e) {Log.d("HomeFragment", "updateLastLoginTime fail -> " + e.getMessage());
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.isSuccessful()){
                    Log.d("HomeFragment","updateLastLoginTime success");
                }
                response.close();
            }
        });
    }
}
