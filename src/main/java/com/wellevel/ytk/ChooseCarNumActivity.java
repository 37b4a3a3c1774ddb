/*
 * Lets the user pick one of their saved plate numbers, add, edit or delete plates, and returns the
 * chosen plate to the caller. onResume clears the rows added earlier and calls doInitData, which
 * fetches the user record over HTTP; on success it saves the user and signals
 * showCarNumListHandler, which rebuilds carNumList from the saved '|'-separated plate string and
 * inflates one row per plate through showCarNumList. Which plate is selected lives in each
 * CarNum's check flag, seeded from defaultCarNum, which comes from the launching intent or from
 * InputCarNumActivity2's result. Confirming validates the checked plate, stores it in the saved
 * settings and Constants.CAR_ID, and returns it with result code 111.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.wellevel.ytk.entity.CarNum;
import com.wellevel.ytk.entity.SystemSet;
import com.wellevel.ytk.entity.User;
import com.wellevel.ytk.util.CarNumUtil;
import com.wellevel.ytk.util.Constants;
import com.wellevel.ytk.util.OkHttpUtils;
import com.wellevel.ytk.util.SharedPreUtil;
import com.wellevel.ytk.util.ToastUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ChooseCarNumActivity extends AppCompatActivity {


    private String resCarNum = "";   //选择的车牌号

    //车牌列表
    private List<CarNum> carNumList = new ArrayList<>();

    private String defaultCarNum = "";  //默认的车号


    /**
     * Created on the main thread, so background network callbacks can show toasts by posting here
     * through showMessageHandlerUser.
     */
    private Handler showMessageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String str = (String) msg.obj;
            ToastUtil.showMessage(ChooseCarNumActivity.this,str);
        }
    };


    /**
     * Runs on the main thread after doInitData has saved the fresh user, so it reads the plate
     * string from SharedPreUtil rather than from the message.
     */
    private Handler showCarNumListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A new list replaces the old one so plates from an earlier load are not kept; CarNum
            // objects from before are dropped along with their check flags.
            carNumList = new ArrayList<>();
            User user = SharedPreUtil.getUserInfo(ChooseCarNumActivity.this);
            String carNumberList = user.getCarNumber();
            // The pipe is escaped because split takes a regex; empty pieces are skipped, so "A||B"
            // gives two plates, not three.
            String[] split = carNumberList.split("\\|");
            for (int i = 0; i <split.length; i++) {
                if (!"".equals(split[i])) {
                    carNumList.add(new CarNum(split[i],"暂无车型"));
                }

            }


            LinearLayout container = findViewById(R.id.car_num_container);

            showCarNumList(container, carNumList);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_user_car_num);
        //返回
        View image_back_button = findViewById(R.id.image_back_button);
        TextView tv_head_title = findViewById(R.id.tv_head_title);
        tv_head_title.setText("选择车牌号");


        image_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });



        //传入的默认车号
        defaultCarNum = getIntent().getStringExtra("defaultCarNum");
        // Falls back to an empty string so the equalsIgnoreCase call in showCarNumList always has
        // a non-null receiver; an empty default matches no plate.
        if(defaultCarNum == null)
            defaultCarNum = "";



        //添加车牌号
        View rl_add_car_num = findViewById(R.id.rl_add_car_num);
        rl_add_car_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChooseCarNumActivity.this, InputCarNumActivity2.class);
                intent.putExtra("tvHeadTitle","输入车牌号");
                // Request code 222 is the one onActivityResult checks; the new plate is only used
                // as the next default, since onResume reloads the list from the server.
                startActivityForResult(intent, 222);

            }
        });


        Button btn_add_car_num = findViewById(R.id.btn_add_car_num);
        btn_add_car_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset on every press so a value from an earlier press is never reused.
                resCarNum = "";
                //找到选择的车牌号
                for (int i = 0; i < carNumList.size(); i++) {
                    CarNum carNum = carNumList.get(i);
                    if(carNum.isCheck()) {
                        resCarNum += carNum.getCarNum();
                        break;
                    }
                }

                // Still empty here means no row is checked, for example when the list is empty or
                // the default matched nothing.
                if(resCarNum == null || resCarNum.equalsIgnoreCase("")) {
                    ToastUtil.showMessage(ChooseCarNumActivity.this,"请选择车牌号");
                } else {
                    // Only the lower bound is checked here; a 6-character plate stops at this
                    // message, while a 7-character one goes on to CarNumUtil.checkCarNum.
                    if(resCarNum.length() < 7) {
                        ToastUtil.showMessage(ChooseCarNumActivity.this,"请输入7-9位车牌号");
                    } else {
                        if (CarNumUtil.checkCarNum(resCarNum)) {
                            Intent intent = new Intent();
                            intent.putExtra("car_id", resCarNum);
                            // The choice is written to the saved settings and Constants.CAR_ID
                            // before finishing, so it stays the default even for a caller that
                            // ignores the result.
                            SystemSet sysSet = SharedPreUtil.getSysSet(ChooseCarNumActivity.this);
                            sysSet.setDefault_car_id(resCarNum);
                            Constants.CAR_ID = resCarNum;
                            SharedPreUtil.saveSysSet(ChooseCarNumActivity.this,sysSet);
                            setResult(111, intent);
                            finish();
                        }else {
                            ToastUtil.showMessage(ChooseCarNumActivity.this, "车牌号不能包含汉字、字母、数字以外的字符");
                        }
                    }
                }
            }
        });
    }


    /**
     * Wraps the text in a Message so it can be sent from OkHttp's background thread and shown on
     * the main thread.
     */
    private void showMessageHandlerUser(String str) {
        Message message = new Message();
        message.obj = str;
        showMessageHandler.sendMessage(message);
    }



    //用户车牌列表
    private void doInitData() {
        //获取用户车辆信息
        OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();

        User user = SharedPreUtil.getUserInfo(this);
        // The user's unique id from the saved user info goes in the path; the reply is expected to
        // carry a "user" object.
        okHttpUtil.setUrl(Constants.BASE_URL+"/getUserByUseruniqueid/"+ user.getUseruniqueid());
        Request request = okHttpUtil.createGET();
        OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
        Call call = okHttpClient.newCall(request);
        // enqueue runs the callback on a background thread, so the list is drawn through
        // showCarNumListHandler instead of here.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure is only logged; the container keeps only its fixed views until the
                // next resume.
                Log.d("okhttp:", "onFailure: "+ e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.code() == 200) {
                    String result = response.body().string();
                    JSONObject temp = JSONObject.parseObject(result).getJSONObject("user");
                    // A missing "user" object is treated as the account no longer existing: login
                    // flags are reset, the saved settings get a placeholder default plate, and the
                    // app goes back to MainActivity.
                    if(temp == null) {
                        try{
                            //用户不存在，退出登录状态
                            Constants.if_login = false;
                            Constants.mandatory_notification = true;
                            SystemSet sys = SharedPreUtil.getSysSet(ChooseCarNumActivity.this);
                            sys.setRegisted(false);
                            sys.setDefault_car_id("未知");
                            Constants.CAR_ID = "";
                            SharedPreUtil.saveSysSet(ChooseCarNumActivity.this,sys);
                            Intent intent = new Intent(ChooseCarNumActivity.this,MainActivity.class);
                            startActivity(intent);
                            showMessageHandlerUser("用户状态异常，请重新登录");

                        }catch (Exception e) {
                            e.printStackTrace();
                        }

                        return;
                    }

                    User user = temp.toJavaObject(User.class);

                    try{

                        //判断账号是否被锁定
                        if("unlocked".equalsIgnoreCase(user.getState())){

                        } else {
                            Constants.if_login = false;
                            Constants.mandatory_notification = true;
                            SystemSet sys = SharedPreUtil.getSysSet(ChooseCarNumActivity.this);
                            sys.setRegisted(false);
                            sys.setDefault_car_id("未知");
                            Constants.CAR_ID = "";
                            SharedPreUtil.saveSysSet(ChooseCarNumActivity.this,sys);



                            Intent intent = new Intent(ChooseCarNumActivity.this,MainActivity.class);
                            startActivity(intent);
                            showMessageHandlerUser("用户状态异常，请重新登录");
                            return;                        }

                    }catch (Exception e) {
                        e.printStackTrace();
                    }



                    // Saving here is what lets showCarNumListHandler read the up-to-date plate
                    // string.
                    SharedPreUtil.saveUserInfo(ChooseCarNumActivity.this,user);
                    showCarNumListHandler.sendEmptyMessage(0);
                } else {
                    response.close();
                }
            }
        });


    }



    //接收返回值
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 222) {
            // Only a non-blank plate returned with code 111 replaces the default; since onResume
            // runs after this and reloads, the new plate comes back checked.
            if(resultCode == 111 && data != null) {
                String res = data.getStringExtra("car_id");
                if(res != null && !"".equals(res.trim())) {
                    defaultCarNum = res.trim();
                }
            }
        }
    }


    //显示车牌列表
    private void showCarNumList(LinearLayout container, List<CarNum> carNumList) {
        // Index j in itemViews matches index j in carNumList because both follow the same loop
        // order, which the row click handler relies on.
        List<View> itemViews = new ArrayList<>();  //用于记录所有的条目布局，在其中完成被选中状态切换
        //根据车牌列表，动态加载
        for (int i = 0; i < carNumList.size(); i++) {
            //获取到carNum
            CarNum carNum = carNumList.get(i);
            // Inflated without attaching so the row can be inserted at index 0 below; the last
            // plate in the list ends up at the top, above the two fixed views.
            View itemView = LayoutInflater.from(this).inflate(R.layout.item_choose_car_num, container, false);
            //获取到每一个组件
            TextView tv_car_num = itemView.findViewById(R.id.tv_car_num);
            ImageView iv_check_state = itemView.findViewById(R.id.iv_check_state);
            ImageView iv_edit = itemView.findViewById(R.id.iv_edit);  //编辑修改
            ImageView iv_delete = itemView.findViewById(R.id.iv_delete); //删除
            RelativeLayout rl_car_info = itemView.findViewById(R.id.rl_car_info);

            //设置车牌号
            tv_car_num.setText(carNum.getCarNum());

            //设置默认选择
            boolean isCheck = defaultCarNum.equalsIgnoreCase(carNum.getCarNum().trim());
            carNum.setCheck(isCheck);  //设置默认状态
            if(isCheck) {
                iv_check_state.setImageResource(R.drawable.choose_car_num_checked);
            } else {
                iv_check_state.setImageResource(R.drawable.choose_car_num_unchecked);
            }

            // Clears every flag and sets only this one, then redraws every row's icon from the
            // flags, keeping at most one plate checked.
            rl_car_info.setOnClickListener(v -> {
                //所有的车牌都设置为未选中
                for(CarNum item: carNumList) {
                    item.setCheck(false);
                }
                 //设置当前为选中状态
                carNum.setCheck(true);
                //遍历所有条目布局，切换被选中的状态
                for (int j = 0; j < itemViews.size(); j++) {
                    ImageView checkImg = (ImageView) itemViews.get(j).findViewById(R.id.iv_check_state);
                    //根据自己的状态，设置选中的图片资源
                    if(carNumList.get(j).isCheck()) {
                        checkImg.setImageResource(R.drawable.choose_car_num_checked);
                    } else {
                        checkImg.setImageResource(R.drawable.choose_car_num_unchecked);
                    }
                }
            });

            //编辑车牌
            iv_edit.setOnClickListener(v -> {
                Intent intent = new Intent(ChooseCarNumActivity.this, InputCarNumActivity2.class);
                intent.putExtra("oldCarNum",carNum.getCarNum());
                intent.putExtra("tvHeadTitle","修改车牌号");

                startActivity(intent);

            });

            //删除车牌
            iv_delete.setOnClickListener(v -> {
                new AlertDialog.Builder(ChooseCarNumActivity.this)
                    .setTitle("提示")
                    .setMessage("确认要删除吗？")
                    .setPositiveButton("确定", (dialog, which) -> {
                       doDeleteCarNumber(carNum.getCarNum());
                    })
                    .setNegativeButton("取消", null)
                    .show();
            });


            itemViews.add(itemView);   //记录所有条目布局
            container.addView(itemView,0);    //加入到顶部
        }

    }


    private void doDeleteCarNumber(String carNum) {
        //删除车牌号
        OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
        User user = SharedPreUtil.getUserInfo(ChooseCarNumActivity.this);
        okHttpUtil.setUrl(Constants.BASE_URL + "/deleteParkNumberNew");
        okHttpUtil.addParam("useruniqueid", user.getUseruniqueid());
        okHttpUtil.addParam("carNumber", carNum);
        // Sends the user's unique id and the plate as parameters of a POST.
        Request request = okHttpUtil.createPOSTMethod3();
        okHttpUtil.getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> ToastUtil.showMessage(ChooseCarNumActivity.this,"网络波动,无法连接到服务器"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                // Only a body that is exactly "success" counts as deleted; any other text,
                // whatever the status code, shows the failure message.
                if("success".equals(result)) {
                    runOnUiThread(()->{
                        ToastUtil.showMessage(ChooseCarNumActivity.this,"删除成功");
                        // Calls onResume directly to reuse its clear-and-reload steps, so the
                        // deleted row disappears once the server list comes back.
                        onResume();
                    });
                } else {
                    runOnUiThread(()->{
                        ToastUtil.showMessage(ChooseCarNumActivity.this,"删除失败");
                    });

                }

            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        //获取容器
        LinearLayout container = findViewById(R.id.car_num_container);

        //移除动态加入的车牌条目，保留末尾的两个视图
        while(container.getChildCount() > 2) {
            container.removeViewAt(0);
        }
        // Runs on every resume, including returns from adding or editing a plate, so the list
        // always reflects the server.
        doInitData();
    }
}
