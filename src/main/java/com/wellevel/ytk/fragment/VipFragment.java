/*
 * Shows the membership screen and runs the member purchase through the Alipay SDK. When
 * Constants.if_login is set, it shows the stored user's phone and member label; otherwise tapping
 * open_member only offers a login prompt. For a logged-in user the tap opens a PayWayDialog sheet,
 * whose confirm button opens a second dialog. That dialog's OK reads the sheet's price and calls
 * alipayTo, which posts an order request and passes the returned orderInfo to PayTask on a worker
 * thread. The result comes back through mHandler, and payType is shared by the sheet, the confirm
 * dialog and the request.
 */
package com.wellevel.ytk.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.wellevel.ytk.LoginActivity;
import com.wellevel.ytk.MainActivity;
import com.wellevel.ytk.R;
import com.wellevel.ytk.entity.User;
import com.wellevel.ytk.util.Constants;
import com.wellevel.ytk.util.OkHttpUtils;
import com.wellevel.ytk.util.PayResult;
import com.wellevel.ytk.util.PayWayDialog;
import com.wellevel.ytk.util.SharedPreUtil;
import com.wellevel.ytk.util.ToastUtil;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class VipFragment extends Fragment {

    private View mView;
    private ImageView mIvWeichatSelect;
    private ImageView mIvAliSelect;
    /**
     * payType 0 is the only value showDialog1 accepts for payment; any other value only shows an
     * error toast.
     */
    private static final int PAY_TYPE_ALIBABA = 0;
    private static final int PAY_TYPE_WECHAT = 1;
    /**
     * Message code that routes a PayTask result from the worker thread to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    private int payType = PAY_TYPE_ALIBABA;
    /**
     * Filled from the pay_money text when payment is confirmed; text such as "30.00" gives 30.0.
     */
    private double total_money = 0;
    /**
     * Set to true only when the payment result status is 9000.
     */
    private boolean flag = false;

    /**
     * Rebound to a freshly inflated sheet on each open_member tap, so showDialog1 always reads the
     * most recent sheet's price.
     */
    private TextView pay_money;

    /**
     * Assigned only in onCreateView and only when logged in; onResume relies on it staying null
     * otherwise.
     */
    private User user;

    TextView user_type;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_vip, container, false);
        View open_member = mView.findViewById(R.id.open_member);
        View vip_layout = mView.findViewById(R.id.vip_layout);
        mView.findViewById(R.id.member_discount);
        TextView member_user = mView.findViewById(R.id.member_user);
        TextView yuanjia_money = mView.findViewById(R.id.yuanjia_money);
        user_type = mView.findViewById(R.id.user_type);
        // An isMember value of "1" gets the member label and highlight; any other value gets the
        // ordinary label.
        if(Constants.if_login){
            vip_layout.setVisibility(View.VISIBLE);
            user = SharedPreUtil.getUserInfo(getContext());
            member_user.setText(user.getTel());
            if(user.getIsMember().equals("1")){
                user_type.setText("会员用户");
                user_type.setBackgroundColor(Color.parseColor("#ffffbb33"));
            }else{
                user_type.setText("普通用户");
            }
        }
        open_member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A logged-out tap shows the login prompt instead of the payment sheet.
                if(!Constants.if_login){
                    showDialog();
                    return;
                }
                // A new sheet layout is inflated on every tap, and the icon and price fields are
                // rebound to it.
                View bottomLayout = getLayoutInflater().inflate(R.layout.dialog_pay, null);
                mIvWeichatSelect = bottomLayout.findViewById(R.id.iv_buy_weichat_select);
                mIvAliSelect = bottomLayout.findViewById(R.id.iv_buy_alipay_select);
                pay_money = bottomLayout.findViewById(R.id.pay_money);
                PayWayDialog dialog = new PayWayDialog(getActivity(), bottomLayout, new int[]{R.id.ll_pay_weichat, R.id.ll_pay_ali, R.id.tv_confirm, R.id.tv_cancel});
                // The displayed price is copied from yuanjia_money, and showDialog1 later parses
                // this same text as a double.
                pay_money.setText(yuanjia_money.getText().toString());
                dialog.bottmShow();
                dialog.setCancelable(true);
                dialog.setOnBottomItemClickListener(new PayWayDialog.OnBottomItemClickListener() {
                    @Override
                    public void onBottomItemClick(PayWayDialog dialog, View itemView) {
                        // Only the Alipay row, confirm and cancel are handled; an ll_pay_weichat
                        // click falls to default and changes nothing.
                        switch (itemView.getId()) {
                            case R.id.ll_pay_ali:
                                //点击支付宝支付
                                if (payType != PAY_TYPE_ALIBABA) {
                                    // Icons are swapped only when switching away from another
                                    // type, so repeated Alipay taps do nothing.
                                    mIvWeichatSelect.setImageDrawable(getResources().getDrawable(R.drawable.member_successd1));
                                    mIvAliSelect.setImageDrawable(getResources().getDrawable(R.drawable.member_successd2));
                                    payType = PAY_TYPE_ALIBABA;
                                }
                                break;
                            case R.id.tv_confirm:
                                //点击确认
                                showDialog1();
                                break;
                            case R.id.tv_cancel:
                                //点击取消
                                payType = PAY_TYPE_ALIBABA;
                                // payType is reset before the sheet closes, so the next sheet
                                // starts on Alipay.
                                dialog.cancel();
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        });
        return mView;
    }

    /**
     * Confirmation dialog; its OK is the only path from the sheet into alipayTo.
     */
    private void showDialog1() {
        //1.使用layoutInflater加载dialog_style_6布局
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getContext()).
                inflate(R.layout.dialog_style_6, null);
        //2.创建一个dialog
        final Dialog dialog = new AlertDialog.Builder(getContext()).create();
        dialog.setCancelable(false);
        dialog.show();
        // Although setCancelable(false) is set, any key event dismisses the dialog, and returning
        // false lets the event continue.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                dialog.dismiss();
                return false;
            }
        });
        //3.将想要的布局放入dialog中
        dialog.getWindow().setContentView(layout);
        //4.找到自己想要操作的控件，对其进行相应的操作..........

        final TextView dialog_title = layout.findViewById(R.id.dialog_title);
        final TextView dialog_msg = layout.findViewById(R.id.dialog_msg);
        Button btnOK=layout.findViewById(R.id.dialog_ok);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(payType==0) {
                    // Parsing runs before the request, and non-numeric text makes parseDouble
                    // throw NumberFormatException.
                    total_money = Double.parseDouble(pay_money.getText().toString());
                    alipayTo();
                }else{
                    ToastUtil.showMessage(getContext(),"支付出错");
                }
                // The reset runs in both branches, so every confirmation leaves payType at Alipay.
                payType = PAY_TYPE_ALIBABA;//每次购买完成后重置
                dialog.cancel();
            }
        });
        Button btnCancel = layout.findViewById(R.id.dialog_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog_title.setText("重要提示");
        dialog_title.setTextColor(Color.RED);
        dialog_msg.setText("请确认是否购买会员?\n停车费尾款请直接交给车场");
        btnOK.setText("确认");
        btnCancel.setText("取消");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }



    /**
     * Login prompt: OK dismisses and opens LoginActivity, while cancel only dismisses.
     */
    private void showDialog() {
        //1.使用layoutInflater加载dialog_style_5布局
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getContext()).
                inflate(R.layout.dialog_style_5, null);
        //2.创建一个dialog
        final Dialog dialog = new AlertDialog.Builder(getContext()).create();
        dialog.setCancelable(false);
        dialog.show();
        //3.将想要的布局放入dialog中
        dialog.getWindow().setContentView(layout);
        //4.找到自己想要操作的控件，对其进行相应的操作..........

        final TextView dialog_title = layout.findViewById(R.id.dialog_title);
        final TextView dialog_msg = layout.findViewById(R.id.dialog_msg);
        Button btnOK=layout.findViewById(R.id.dialog_ok);
        btnOK.setOnClickListener(v -> {
            dialog.dismiss();
            Intent intent = new Intent(getContext(), LoginActivity.class);
            startActivity(intent);
        });
        Button btnCancel = layout.findViewById(R.id.dialog_cancel);
        btnCancel.setOnClickListener(v -> {
            dialog.dismiss();
        });

        dialog_msg.setText("请先登录/注册再操作。");
        btnOK.setText("去注册/登录");
        btnCancel.setText("再逛一会");
    }


    /**
     * 支付宝钱包支付任务
     */
    void alipayTo(){
        // The user is read again from SharedPreUtil rather than taken from the user field.
        User u = SharedPreUtil.getUserInfo(getActivity());
        OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
        // The shared OkHttpUtils instance is given both parameters and the URL before
        // createPOSTMethod3 is called.
        okHttpUtil.addParam("useruniqueid", u.getUseruniqueid());
        okHttpUtil.addParam("payType", String.valueOf(payType));
        okHttpUtil.setUrl(Constants.BASE_URL + "/user/order_born/member");
        Request request = okHttpUtil.createPOSTMethod3();
        OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("okhttp:","onFailure: "+e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only HTTP 200 continues to payment; any other status is silently ignored.
                if (response.code() == 200) {
                    Runnable payRunnable;
                    try {
                        String result = response.body().string();
                        JSONObject jo = JSONObject.parseObject(result);
                        Log.d("test", "payV2: "  + jo.toString());
                        // payV2 returns only when the payment ends, so it runs on its own thread
                        // and hands its result map to mHandler.
                        payRunnable = () -> {
                            PayTask alipay = new PayTask(getActivity());
                            Map<String, String> payResultMap = alipay.payV2(jo.getString("orderInfo"), true);
                            Message msgs = new Message();
                            msgs.what = SDK_PAY_FLAG;
                            msgs.obj = payResultMap;
                            mHandler.sendMessage(msgs);
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } catch (Exception e) {
                        // A body read or JSON parse error is printed, and no payment starts.
                        e.printStackTrace();
                    }

                }
            }
        });

    }

    /**
     * Created with the Looper of the constructing thread, so handleMessage runs there and can
     * start activities and show toasts.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Status 9000 sets flag, opens MainActivity and toasts; 8000 only toasts; 6001
                    // only opens MainActivity; any other status shows the error toast.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        flag = true;
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        startActivity(intent);
                        showMessage("已支付");
                    } else if (resultStatus.equalsIgnoreCase("8000")) {
                        showMessage("支付结果确认中");
                    } else if (resultStatus.equalsIgnoreCase("6001")) {
                        //用户取消 跳转主页面
                        Intent intent = new Intent(getActivity(), MainActivity.class);
                        startActivity(intent);
                    } else {
                        // 其他值就可以判断为支付失败
                        showMessage("支付出错，以支付宝或微信账单为准");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Short toast on the host activity; used only by mHandler.
     */
    void showMessage(String msg){
        Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
    }

    /**
     * Refreshes the label from the user object loaded in onCreateView; storage is not read again
     * here.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 未登录时没有用户信息
        if (user == null) {
            return;
        }
        if(user.getIsMember().equals("1")){
            user_type.setText("会员用户");
            user_type.setBackgroundColor(Color.parseColor("#ffffbb33"));
        }else{
            user_type.setText("普通用户");
        }
    }
}
