/*
 * Shows the logged-in user's plate numbers as rows in a container and lets the user add, edit or
 * delete them. Each load fetches the user from the server in doInitData on an OkHttp background
 * thread, saves it with SharedPreUtil, then signals showCarNumListHandler, which rebuilds the rows
 * on the UI thread from the saved carNumber string. Adding and editing open InputCarNumActivity2;
 * deleting posts to the server and reloads on success. Before each reload, every child of
 * car_num_container except the last two is removed, so the two fixed views in that container must
 * stay at its end.
 */
package com.wellevel.ytk;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.wellevel.ytk.entity.CarNum;
import com.wellevel.ytk.entity.SystemSet;
import com.wellevel.ytk.entity.User;
import com.wellevel.ytk.util.Constants;
import com.wellevel.ytk.util.OkHttpUtils;
import com.wellevel.ytk.util.SharedPreUtil;
import com.wellevel.ytk.util.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class EditCarNumActivity extends AppCompatActivity {

    private String resCarNum = "";
    /**
     * Rebuilt from the saved user each time the list handler runs; onActivityResult appends to it
     * without a reload.
     */
    private List<CarNum> carNumList = new ArrayList<>();

    /**
     * Created on the main thread when the activity is constructed, so a string sent from an OkHttp
     * callback through showMessageHandlerUser is toasted on the UI thread.
     */
    private Handler showMessageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String str = (String) msg.obj;
            ToastUtil.showMessage(EditCarNumActivity.this,str);
        }
    };

    //显示车牌列表 使用hanlder使得车牌列表在doInitData()回调函数中显示
    private Handler showCarNumListHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            carNumList = new ArrayList<>();
            // Reads the user that doInitData saved just before sending this message, not the
            // server response itself.
            User user = SharedPreUtil.getUserInfo(EditCarNumActivity.this);
            // carNumber holds plates joined by '|'; for "A|B||C" the split gives four parts, the
            // empty one is skipped and three rows are made, each with the placeholder model
            // "暂无车型".
            String[] split = user.getCarNumber().split("\\|");
            for(int i = 0; i < split.length; i++){
                if(!"".equals(split[i])){
                    CarNum carNum = new CarNum(split[i],"暂无车型");
                    carNumList.add(carNum);
                }

            }
            LinearLayout containerView = findViewById(R.id.car_num_container);
            //清除之前所有车牌号视图
            int childCount = containerView.getChildCount();
            // Removes index 0 until only two children remain, which drops every plate row because
            // showCarNumList inserts rows at the front; with five children, three removals happen.
            while (childCount > 2) {
                containerView.removeViewAt(0);
                childCount--;
            }
            showCarNumList(containerView, carNumList);
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_user_car_num);
        View btn_back_img = findViewById(R.id.image_back_button);
        TextView tvHeadTitle= findViewById(R.id.tv_head_title);
        tvHeadTitle.setText("车牌管理");
        btn_back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        //跳转到输入车牌号页面
        View added_car_NumberBt = findViewById(R.id.rl_add_car_num);
        added_car_NumberBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(EditCarNumActivity.this,InputCarNumActivity2.class);
                it.putExtra("tvHeadTitle", "添加车牌号");
                startActivity(it);
            }
        });
        Button saveBt = findViewById(R.id.btn_add_car_num);
        // The shared layout's save button is not used on this screen.
        saveBt.setVisibility(View.GONE);
        // onResume runs right after onCreate and starts another load after its own clear.
        doInitData();
    }

    //显示信息
    private void showMessageHandlerUser(String str){
        // Wraps the text in a Message so it can be handed from any thread to showMessageHandler.
        Message msg = new Message();
        msg.obj = str;
        showMessageHandler.sendMessage(msg);
    }

    //初始化数据
    private void doInitData(){
        OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
        User user = SharedPreUtil.getUserInfo(EditCarNumActivity.this);
        // The locally stored user id is appended as a path segment.
        okHttpUtil.setUrl(Constants.BASE_URL  + "/getUserByUseruniqueid/"+user.getUseruniqueid());
        Request request = okHttpUtil.createGET();
        OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
        // enqueue runs these callbacks on an OkHttp worker thread, so UI work below goes through
        // handlers.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request is only logged; rows cleared by the caller stay empty until the
                // next load.
                Log.d("okhttp:", "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code()==200){
                    String result = response.body().string();
                    JSONObject parseObject = JSONObject.parseObject(result);
                    JSONObject jsonUser = parseObject.getJSONObject("user");
                    // A reply without a "user" object is handled as an invalid account: login
                    // flags are reset, the saved SystemSet is marked unregistered with default car
                    // "未知", CAR_ID is cleared and MainActivity is started.
                    if(jsonUser == null){
                        try {
                            Constants.if_login = false;
                            Constants.mandatory_notification = true;
                            SystemSet systemSet = SharedPreUtil.getSysSet(EditCarNumActivity.this);
                            systemSet.setRegisted(false);
                            systemSet.setDefault_car_id("未知");
                            Constants.CAR_ID = "";
                            SharedPreUtil.saveSysSet(EditCarNumActivity.this,systemSet);
                            Intent it = new Intent(EditCarNumActivity.this, MainActivity.class);
                            startActivity(it);
                            showMessageHandlerUser("用户状态异常，请重新登录");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }

                    User user = jsonUser.toJavaObject(User.class);


                    try {
                        //异常或者被冻结用户操作
                        if(!"unlocked".equalsIgnoreCase(user.getState())){
                            Constants.if_login = false;
                            Constants.mandatory_notification = true;
                            SystemSet systemSet = SharedPreUtil.getSysSet(EditCarNumActivity.this);
                            systemSet.setRegisted(false);
                            systemSet.setDefault_car_id("未知");
                            Constants.CAR_ID = "";
                            SharedPreUtil.saveSysSet(EditCarNumActivity.this,systemSet);
                            Intent it = new Intent(EditCarNumActivity.this, MainActivity.class);
                            startActivity(it);
                            showMessageHandlerUser("用户状态异常，请重新登录");
                            return;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Saving must come before the handler message, because showCarNumListHandler
                    // reads the plates back from SharedPreUtil.
                    SharedPreUtil.saveUserInfo(EditCarNumActivity.this, user); // 存储车牌号
                    showCarNumListHandler.sendEmptyMessage(0);
                } else {
                    // Non-200 replies are closed with no message and no list update.
                    response.close();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 111 with a "car_id" extra puts one new row at the top without asking the server;
        // result 333 instead clears the rows and reloads from the server.
        if(requestCode == 222 && resultCode == 111){
            String carNum = data.getStringExtra("car_id");
            LinearLayout containerView = findViewById(R.id.car_num_container);
            CarNum tem = new CarNum(carNum, "暂无车型");
            showCarNumList(containerView, Arrays.asList(tem));
            carNumList.add(tem);
        }

        // 重新获取车牌信息
        if(requestCode == 222 && resultCode == 333){
            LinearLayout containerView = findViewById(R.id.car_num_container);
            //清除之前所有车牌号视图
            int childCount = containerView.getChildCount();
            while (childCount > 2) {
                containerView.removeViewAt(0);
                childCount--;
            }

            doInitData();

        }
    }

    private void showCarNumList(LinearLayout container, List<CarNum> carNumList) {
        for (CarNum carNum : carNumList) {
            // Inflated with attachToRoot false so the row can be added below at a chosen index.
            View view = LayoutInflater.from(this).inflate(R.layout.item_manage_car_num, container, false);
            TextView tvCarNum = view.findViewById(R.id.tv_car_num);
            ImageView ivEdit = view.findViewById(R.id.iv_edit);
            ImageView ivDelete = view.findViewById(R.id.iv_delete);

            tvCarNum.setText(carNum.getCarNum());

            //进入修改车牌号
            ivEdit.setOnClickListener(v -> {
                // startActivity gives no result callback, so the list is refreshed by onResume
                // when this screen comes back to the foreground.
                Intent it = new Intent(EditCarNumActivity.this,InputCarNumActivity2.class);
                it.putExtra("oldCarNum",carNum.getCarNum());
                it.putExtra("tvHeadTitle", "修改车牌号");
                startActivity(it);
            });

            //删除车牌号
            ivDelete.setOnClickListener(v -> {
                new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("确认要删除吗？")
                        .setPositiveButton("确定", (dialog, which) -> {
                            // Runs only after the user confirms; the negative button just closes
                            // the dialog.
                            doDeleteCarNumber(carNum.getCarNum());
                        })
                        .setNegativeButton("取消", null)
                        .show();
            });

            // Each row goes to index 0, so rows appear in reverse list order and always before the
            // two trailing children that the clear loops keep.
            container.addView(view, 0);
        }
    }


    // 执行删除车牌号
    private void doDeleteCarNumber(String carNumToDelete) {
        OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
        User user = SharedPreUtil.getUserInfo(EditCarNumActivity.this);
        okHttpUtil.setUrl(Constants.BASE_URL  + "/deleteParkNumberNew");
        // The user id and the plate are added as parameters before the POST request is built.
        okHttpUtil.addParam("useruniqueid", user.getUseruniqueid());
        okHttpUtil.addParam("carNumber", carNumToDelete);
        Request request = okHttpUtil.createPOSTMethod3();
        OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Callbacks run off the UI thread, so toasts and view changes go through
                // runOnUiThread.
                runOnUiThread(() -> ToastUtil.showMessage(EditCarNumActivity.this, "网络波动,无法连接到服务器"));
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();

                // Only a body exactly equal to "success" counts; any other body, including an
                // error page, shows the failure toast.
                if("success".equals(result)){
                    runOnUiThread(() -> {
                        ToastUtil.showMessage(EditCarNumActivity.this, "删除成功");
                        LinearLayout containerView = findViewById(R.id.car_num_container);
                        //清除之前所有车牌号视图
                        int childCount = containerView.getChildCount();
                        while (childCount > 2) {
                            containerView.removeViewAt(0);
                            childCount--;
                        }
                        // The list is rebuilt from the server rather than by removing the one row,
                        // so it matches what the server now holds.
                        doInitData();
                    });
                }else {
                    runOnUiThread(() -> ToastUtil.showMessage(EditCarNumActivity.this, "删除失败"));
                }
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Clears and reloads every time the activity comes to the foreground, which also refreshes
        // the list after the input screen closes.
        LinearLayout containerView = findViewById(R.id.car_num_container);
        //清除之前所有车牌号视图
        int childCount = containerView.getChildCount();
        while (childCount > 2) {
            containerView.removeViewAt(0);
            childCount--;
        }
        doInitData();
    }
}
