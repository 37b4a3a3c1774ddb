/*
 * Lists the parks tied to the stored user's phone number and lets the user switch a park's state.
 * doGetPark fetches JSON with a GET request and turns its "parks" array into Park objects. It then
 * replaces the parks field and signals myHandler, whose handler runs initData to build a fresh
 * ParkManageAdapter. Confirming an item's off-line action calls offLine, which sends the park's id
 * and current state. A "success" answer in any letter case shows a toast and finishes the
 * activity. Pull-to-refresh repeats the fetch.
 */
package com.wellevel.ytk;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.wellevel.ytk.adapter.ParkManageAdapter;
import com.wellevel.ytk.entity.Park;
import com.wellevel.ytk.entity.User;
import com.wellevel.ytk.util.AgentApplication;
import com.wellevel.ytk.util.Constants;
import com.wellevel.ytk.util.OkHttpUtils;
import com.wellevel.ytk.util.SharedPreUtil;
import com.wellevel.ytk.util.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

//车场管理
public class ManageActivity extends AppCompatActivity {


    SwipeRefreshLayout swipeRefreshLayout;
    ListView rv_park;

    /**
     * Replaced as a whole by each fetch on the OkHttp thread, never changed in place, and read by
     * initData on the main thread.
     */
    private ArrayList<Park> parks = new ArrayList<>();

    private Handler myHandler;
    private ParkManageAdapter adapter;
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage);
        AgentApplication.getInstance().addActivity(this);

        View backBtn = findViewById(R.id.image_back_button);
        rv_park = findViewById(R.id.rv_park);
        backBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ManageActivity.this.finish();
            }
        });
        TextView tv_head_title = this.findViewById(R.id.tv_head_title);
        tv_head_title.setText("车场管理");

        //获取数据
        myHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                initData();
            }
        };

        swipeRefreshLayout = findViewById(R.id.main_refresh);
        // The spinner is turned off right away; the fetch is still running in the background.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //下拉刷新车场
                doGetPark();
                swipeRefreshLayout.setRefreshing(false);//刷新完成
            }
        });

        doGetPark();
    }

    /**
     * 消息提示框
     */
    private Handler showMessageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String str = (String) msg.obj;
            ToastUtil.showMessage(ManageActivity.this, str);
        }
    };

    private void showMessageHandlerUser(String str) {
        Message message = new Message();
        message.obj = str;
        showMessageHandler.sendMessage(message);
    }

    /**
     * The user is read again on each call, and the phone number goes into the URL path. A network
     * failure is only logged and the shown list stays as it was.
     */
    private void doGetPark() {
        User user = SharedPreUtil.getUserInfo(this);

        OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
        okHttpUtil.setUrl(Constants.BASE_URL + "/getParkByUserTel/" + user.getTel());
        Request request = okHttpUtil.createGET();
        OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("okhttp:", "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status closes the response and changes nothing on screen.
                if (!response.isSuccessful()) {
                    response.close();
                    return;
                }
                String result = response.body().string();
                JSONArray parklist;
                // A body that is not JSON, has no "parks" key or has a null "parks" value leaves
                // parklist null. The method then logs and returns, keeping the old list.
                try {
                    JSONObject json = JSONObject.parseObject(result);
                    Object value = json == null ? null : json.get("parks");
                    parklist = value == null ? null : JSON.parseArray(value.toString());
                } catch (RuntimeException e) {
                    parklist = null;
                }
                if (parklist == null) {
                    Log.d("okhttp:", "onResponse: no parks");
                    return;
                }
                ArrayList<Park> list = new ArrayList<Park>();
                for (int i = 0; i < parklist.size(); i++) {
                    JSONObject jsonObject = parklist.getJSONObject(i);
                    Park tmp = JSONObject.toJavaObject(jsonObject, Park.class);
                    list.add(tmp);
                }
                // The new list is swapped in before the signal, so initData sees the whole result.
                // The null obj is ignored by myHandler.
                parks = list;

                sendMsg(null);
            }
        });
    }


    /**
     * 初始化数据
     */
    public void initData() {

        // Each load builds a new adapter instead of updating the old one.
        final ArrayList<Park> shown = parks;
        adapter = new ParkManageAdapter(shown, this);
        rv_park.setAdapter(adapter);

        // i is the position of the tapped row in shown.
        adapter.setOnItemOffLineClickListener(new ParkManageAdapter.onItemOffLineListener() {
            @Override
            public void onOffLineClick(final int i) {

                //2,创建Dialog：
                AlertDialog.Builder builder = new AlertDialog.Builder(ManageActivity.this);

                //3,对Dialog进行一些设置：
                builder
                        .setTitle("提示")
                        .setMessage("确定此操作？")
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The user is read again at confirm time. Index i addresses the
                                // same list the adapter was built from.
                                user = SharedPreUtil.getUserInfo(ManageActivity.this);
                                // The id is turned into a string; both the id and the state become
                                // URL path segments.
                                offLine(user.getTel(), String.valueOf(shown.get(i).getId()), shown.get(i).getState());
                                dialog.dismiss();
                            }
                        });
                builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                //4,创建并展示Dialog
                builder.show();
            }
        });

    }

    /**
     * 传值
     */
    public void sendMsg(Object obj) {
        Log.e("ContentValues", "得到的信息：" + obj);
        Message message = new Message();
        message.obj = obj;
        myHandler.sendMessage(message);
    }


    /**
     * The parameters travel in the URL path of a POST built by createPOSTMethod1. A network
     * failure shows a retry toast through showMessageHandler.
     */
    private void offLine(final String userTel, String parkId, String state) {
        OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
        okHttpUtil.setUrl(Constants.BASE_URL + "/updateParkState/" + userTel + "/" + parkId + "/" + state);

        Request request = okHttpUtil.createPOSTMethod1();
        OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("okhttp:", "onFailure: " + e.getMessage());
                showMessageHandlerUser("网络波动，请稍后再试");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                // A 200 whose body is not "success" in any case leaves the screen as it is, with
                // no message.
                if (code == 200) {
                    String result = response.body().string();
                    if (result.equalsIgnoreCase("success")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(ManageActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                            }
                        });
                        // Finishes right after posting the toast; the toast still shows with this
                        // activity's context while it closes.
                        finish();
                    }
                } else {
                    // Any status other than 200 closes the unread response and shows the same
                    // retry message as a network failure.
                    response.close();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ManageActivity.this, "网络波动，请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AgentApplication.getInstance().removeActivity(this);
    }
}
