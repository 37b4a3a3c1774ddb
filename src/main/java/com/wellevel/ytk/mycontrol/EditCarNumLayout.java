/*
 * Builds a card for one car plate, with the plate number, a hidden type line, an edit icon and a
 * delete icon. Tapping edit calls the listener the owner supplied. Tapping delete asks for
 * confirmation and then posts the user id and plate to a delete endpoint on a background call. A
 * "success" reply is passed through mHandler to the thread that created the view, which removes
 * the plate from stored settings and then calls the delete listener. Network failures reach
 * showMessageHandler, which shows a toast.
 */
package com.wellevel.ytk.mycontrol;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.wellevel.ytk.R;
import com.wellevel.ytk.entity.CarNum;
import com.wellevel.ytk.entity.SystemSet;
import com.wellevel.ytk.entity.User;
import com.wellevel.ytk.util.Constants;
import com.wellevel.ytk.util.DpAndPx;
import com.wellevel.ytk.util.OkHttpUtils;
import com.wellevel.ytk.util.SharedPreUtil;
import com.wellevel.ytk.util.ToastUtil;

import java.io.IOException;
import java.util.List;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class EditCarNumLayout extends RelativeLayout {

    /**
     * Set only by the (Context, CarNum) constructor. The XML constructors leave context and carNum
     * null.
     */
    private Context context;
    private CarNum carNum;
    /**
     * Called by the edit icon with no null check, so it must be set before the icon can be tapped.
     */
    EditOnClickListener editOnClickListener;
    private List<EditCarNumLayout> allCarNumLayout;
    private boolean checked = false;

    EditCarNumLayoutDelOnClickListener editCarNumLayoutDelOnClickListener;
    /**
     * A Handler built without a Looper argument binds to the thread that constructs the view.
     * Messages sent from OkHttp's worker thread are therefore handled, and the toast shown, on
     * that thread.
     */
    private Handler showMessageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String message = (String) msg.obj;
            ToastUtil.showMessage(EditCarNumLayout.this.getContext(), message);
        }
    };

    /**
     * Runs the local cleanup only after the server has confirmed the delete. msg.obj carries the
     * deleted plate number.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            String carNumN = (String) msg.obj;
            User user = SharedPreUtil.getUserInfo(context);
            String carNumbers = user.getCarNumber();
            // Car numbers are kept as one string with a '|' before each entry. Every entry equal to
            // the deleted number is removed, e.g. "|A1|B2" minus "B2" gives "|A1".
            carNumbers = carNumbers.replaceAll("\\|" + Pattern.quote(carNumN) + "(?=\\||$)", "");
            user.setCarNumber(carNumbers);
            SharedPreUtil.saveUserInfo(context, user);
            // A global plate id that matches the deleted plate, ignoring case, is reset to an
            // empty string so that it no longer names a removed entry.
            if (carNumN.equalsIgnoreCase(Constants.CAR_ID)) {
                Constants.CAR_ID = "";
            }
            SystemSet systemSet = SharedPreUtil.getSysSet(context);
            if (null != systemSet) {
                // The default plate is checked for null before comparing. A match is replaced by
                // the fixed placeholder text rather than emptied, and settings are saved only when
                // something changed.
                if (null != systemSet.getDefault_car_id() && carNumN.equalsIgnoreCase(systemSet.getDefault_car_id())) {
                    systemSet.setDefault_car_id("未知");
                    SharedPreUtil.saveSysSet(context, systemSet);
                }
            }
            // Called last, after storage has been updated, so the owner reads the new plate list.
            // A listener that was never set throws here.
            editCarNumLayoutDelOnClickListener.onClick();
        }
    };

    /**
     * The three XML constructors build no child views, so only the (Context, CarNum) constructor
     * produces a usable card.
     */
    public EditCarNumLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditCarNumLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public EditCarNumLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public EditCarNumLayout(Context context, CarNum carNum) {
        super(context);
        this.context = context;
        this.carNum = carNum;
        // Each child gets a generated id so that the RelativeLayout BELOW rules can refer to it.
        // The divider hangs below the type line, and the delete icon hangs below the divider.
        setId(View.generateViewId());
        //设置背景
        LayoutParams layoutParams1 = new LayoutParams(LayoutParams.MATCH_PARENT, DpAndPx.dpToPixel(context, 110));
        layoutParams1.setMargins(0, 0, 0, DpAndPx.dpToPixel(context, 10));
        setLayoutParams(layoutParams1);
        Drawable drawable = getResources().getDrawable(R.drawable.shape_corner_small);
        setBackground(drawable);
        //设置车牌号
        TextView tvCarNum = new TextView(context);
        tvCarNum.setId(View.generateViewId());
        addView(tvCarNum);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(DpAndPx.dpToPixel(context, 15), DpAndPx.dpToPixel(context, 28), 0, DpAndPx.dpToPixel(context, 0));
        tvCarNum.setLayoutParams(layoutParams);
        tvCarNum.setText(carNum.getCarNum());
        tvCarNum.setTextColor(Color.BLACK);
        tvCarNum.setTextSize(DpAndPx.dpToPixel(context, 7));
        //车辆型号
        TextView tvCarType = new TextView(context);
        tvCarType.setId(View.generateViewId());
        addView(tvCarType);
        LayoutParams layoutParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams2.setMargins(DpAndPx.dpToPixel(context, 15), 0, 0, 0);
        layoutParams2.addRule(BELOW, tvCarNum.getId());
        tvCarType.setLayoutParams(layoutParams2);
        tvCarType.setText(carNum.getCarType());
        tvCarType.setTextSize(DpAndPx.dpToPixel(context, 5));
        //不显示车型 GONE 表示在布局中也不占位置 INVISIBLE依然占位置
        tvCarType.setVisibility(View.GONE);
        //修改按钮
        ImageView imageView = new ImageView(context);
        imageView.setId(View.generateViewId());
        addView(imageView);
        LayoutParams layoutParams3 = new LayoutParams(DpAndPx.dpToPixel(context, 22), DpAndPx.dpToPixel(context, 22));
        layoutParams3.addRule(ALIGN_PARENT_RIGHT);
        layoutParams3.setMargins(0, DpAndPx.dpToPixel(context, 30), DpAndPx.dpToPixel(context, 10), 0);
        imageView.setLayoutParams(layoutParams3);
        imageView.setImageResource(R.drawable.edit);
        // The listener receives no arguments, so the owner must keep its own link to this card,
        // for example through getCarNum.
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                editOnClickListener.onClick();
            }
        });

        //分割线
        View view = new View(context);
        view.setId(View.generateViewId());
        addView(view);
        RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DpAndPx.dpToPixel(context, 1));
        linearParams.addRule(RelativeLayout.BELOW, tvCarType.getId());
        linearParams.setMargins(DpAndPx.dpToPixel(context, 15), DpAndPx.dpToPixel(context, 12), DpAndPx.dpToPixel(context, 15), DpAndPx.dpToPixel(context, 8));
        view.setBackgroundColor(getResources().getColor(R.color.app_bgc_gray));
        view.setLayoutParams(linearParams);




        //删除车牌
        ImageView imageViewD = new ImageView(context);
        imageViewD.setId(View.generateViewId());
        addView(imageViewD);
        LayoutParams layoutParams4 = new LayoutParams(DpAndPx.dpToPixel(context, 22), DpAndPx.dpToPixel(context, 22));
        layoutParams4.addRule(ALIGN_PARENT_RIGHT);
        layoutParams4.addRule(BELOW, view.getId());
        layoutParams4.setMargins(0, 0, DpAndPx.dpToPixel(context, 10), 0);
        imageViewD.setLayoutParams(layoutParams4);
        imageViewD.setImageResource(R.drawable.del);
        imageViewD.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The user record is read at tap time, so the latest stored unique id is the one
                // sent.
                User user = SharedPreUtil.getUserInfo(context);
                user.getId();
                String useruniqueid = user.getUseruniqueid();
                //创建对话框
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                alertDialog.setTitle("提示");
                alertDialog.setMessage("确定删除吗？");
                alertDialog.setPositiveButton("是", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // carNum here is the constructor parameter, captured at construction, so a
                        // later setCarNum does not change which plate gets deleted.
                        doDeleteCarNum(useruniqueid, carNum.getCarNum());
                        dialog.dismiss();
                    }
                });
                alertDialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        });
    }


    /**
     * 删除车牌
     *
     * @param useruniqueid
     * @param carNumN
     */
    private void doDeleteCarNum(String useruniqueid, String carNumN) {
        // OkHttpUtils is a shared instance. setUrl and addParam change its state, so they must run
        // before createPOSTMethod3 builds the request.
        OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
        okHttpUtil.setUrl(Constants.BASE_URL + "/deleteParkNumberNew");
        // Concatenating with "" turns a null id into the text "null" instead of throwing.
        okHttpUtil.addParam("useruniqueid", useruniqueid + "");
        okHttpUtil.addParam("carNumber", carNumN);
        Request request = okHttpUtil.createPOSTMethod3();
        OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
        // The request is asynchronous. On failure it is logged and a message is shown to the
        // user.
        okHttpClient.newCall(request).enqueue(new Callback() {
            //如果调用失败的方法就会执行这个回调
            @Override
            public void onFailure(Call call, IOException e) {
                //做一下访问失败后的处理
                Log.d("okhttp:", "onFailure: " + e.getMessage());
                showMessageHandlerUser("删除失败，请检查网络");
            }

            //访问成功会执行这个回调方法
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // This runs on an OkHttp thread, so UI and handler work goes through mHandler.
                // Only a body exactly equal to "success" triggers cleanup. Any other reply is
                // silently ignored and shows no toast.
                final String result = response.body().string();
                if ("success".equals(result)) {
                    Message message = new Message();
                    message.obj = carNumN;
                    mHandler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Wraps the text in a Message so that callers on background threads can show a toast on the
     * handler's thread.
     */
    private void showMessageHandlerUser(String message) {
        Message message1 = new Message();
        message1.obj = message;
        showMessageHandler.sendMessage(message1);
    }


    public CarNum getCarNum() {
        return carNum;
    }

    /**
     * Only replaces the field. The plate text shown on the card and the plate used by delete stay
     * as they were at construction.
     */
    public void setCarNum(CarNum carNum) {
        this.carNum = carNum;
    }

    /**
     * Callback for the edit icon. It carries no data about which card was tapped.
     */
    public interface EditOnClickListener {
        public void onClick();
    }

    public EditOnClickListener getEditOnClickListener() {
        return editOnClickListener;
    }

    public void setEditOnClickListener(EditOnClickListener editOnClickListener) {
        this.editOnClickListener = editOnClickListener;
    }

    /**
     * Callback fired after a confirmed server delete and the local storage cleanup.
     */
    public interface EditCarNumLayoutDelOnClickListener {
        public void onClick();
    }

    public EditCarNumLayoutDelOnClickListener getEditCarNumLayoutDelOnClickListener() {
        return editCarNumLayoutDelOnClickListener;
    }

    public void setEditCarNumLayoutDelOnClickListener(EditCarNumLayoutDelOnClickListener editCarNumLayoutDelOnClickListener) {
        this.editCarNumLayoutDelOnClickListener = editCarNumLayoutDelOnClickListener;
    }

    /**
     * Stores the list reference as passed, without copying it.
     */
    public void setAllCarNumLayout(List<EditCarNumLayout> allCarNumLayout) {
        this.allCarNumLayout = allCarNumLayout;
    }

}
