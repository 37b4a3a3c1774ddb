/*
 * Lets the user type a vehicle plate of up to eight characters on two custom on-screen keyboards
 * and saves it for the stored user through HTTP POST calls. Each of eight boxes holds one
 * character, and currentIndex marks the box being typed. updateFocusAndKeyboard shows the province
 * keyboard for box 0 and the letter-and-digit keyboard for the rest, greying out digits at box 1.
 * On confirm the boxes are joined, upper-cased and checked. The plate is then added directly or,
 * when an old plate came in the intent, the old plate is deleted first and mHandler adds the new
 * one. A successful add reaches myHandler, which returns the plate to the caller and finishes.
 */
package com.wellevel.ytk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellevel.ytk.entity.User;
import com.wellevel.ytk.util.AgentApplication;
import com.wellevel.ytk.util.CarNumUtil;
import com.wellevel.ytk.util.Constants;
import com.wellevel.ytk.util.OkHttpUtils;
import com.wellevel.ytk.util.SharedPreUtil;
import com.wellevel.ytk.util.ToastUtil;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class InputCarNumActivity2 extends AppCompatActivity {

    private User user;

    /**
     * Set only when the intent carries "oldCarNum". It makes confirm delete the old plate before
     * adding, and mHandler clears it once that delete has succeeded.
     */
    private boolean hasOldCarNum = false;

    /**
     * Plate sent to the delete request; it stays "" unless the intent supplies one.
     */
    private String oldCarNum = "";
    /**
     * One character per box. handleConfirm joins them in index order and empty boxes drop out, so
     * seven filled boxes and an empty eighth give a seven-character plate.
     */
    private TextView[] tvInputs = new TextView[8];
    /**
     * Box that the next key writes to. handleKeyboardClick keeps it within 0..7, and tapping a box
     * sets it directly.
     */
    private int currentIndex = 0;

    // 省份简称
    private final List<String> provinceList = Arrays.asList(
            "京", "沪", "津", "苏", "粤", "冀", "晋", "蒙",
            "辽", "吉", "黑", "浙", "皖", "闽", "赣", "鲁",
            "豫", "鄂", "湘", "桂", "琼", "渝", "川", "贵",
            "云", "藏", "陕", "甘", "青", "宁", "新", "港",
            "澳", "台", "删除", ""  // 删除在34，空在35
    );

    // 数字+字母键盘
    private final List<String> strList = Arrays.asList(
            "1", "2", "3", "4", "5", "6", "7", "8", "9", "0",
            "Q", "W", "E", "R", "T", "Y", "U", "I", "O", "P",
            "", "A", "S", "D", "F", "G", "H", "J", "K", "L",
            "", "Z", "X", "C", "V", "B", "N", "M", "删除", ""
    );

    /**
     * Only one of the two keyboards is visible at a time; updateFocusAndKeyboard decides which.
     */
    private RecyclerView rvKeyboardProvince;
    private RecyclerView rvKeyboardStr;

    ProgressBar mProgressBar; // ProgressBar
    /**
     * Created in initData, before any request can start, because sendMsg posts to it from network
     * callbacks.
     */
    private Handler myHandler;

    /**
     * strAdapter is still null during the first updateFocusAndKeyboard call from initData, because
     * initKeyboard runs later. Its digit state then keeps its default of false until the next
     * focus change.
     */
    private KeyboardAdapter provinceAdapter;
    private KeyboardAdapter strAdapter;

    /**
     * Runs the add request only after the old plate was deleted, with the new plate in msg.obj.
     * Only a 200 answer of "success" finishes the screen through sendMsg; any other answer shows
     * "添加失败", and a failure shows the network message.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The old plate is deleted now, so a later confirm in this screen only adds.
            hasOldCarNum = false;
            String newCarNum = (String) msg.obj;
            OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
            // Same add endpoint and parameters as the direct branch of doUpdateCarNum; here the
            // plate comes from the message instead of the confirm call.
            okHttpUtil.setUrl(Constants.BASE_URL + "/addParkNumberNew");
            okHttpUtil.addParam("useruniqueid", user.getUseruniqueid() + "");
            okHttpUtil.addParam("carNumber", newCarNum);

            Request request = okHttpUtil.createPOSTMethod3();
            Call call = okHttpUtil.getOkHttpClient().newCall(request);
            // OkHttp runs the call off the main thread, and both callbacks run on its worker
            // thread. For that reason all UI work goes through runOnUiThread or main-looper
            // handlers.
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    endShowProgressHandler.sendEmptyMessage(0); //放在顶层，保证对话框消失
                    runOnUiThread(() -> ToastUtil.showMessage(InputCarNumActivity2.this, "网络波动,无法连接到服务器"));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    endShowProgressHandler.sendEmptyMessage(0); //放在顶层，保证对话框消失
                    // Reads the whole body as text; it can be read only once per response.
                    String result = response.body().string();
                    // Both the status and the exact, case-sensitive body must match. The delete
                    // step before this checks only the body.
                    if (response.code() == 200 && "success".equals(result)) {
                        sendMsg(newCarNum);
                    } else {
                        runOnUiThread(() -> ToastUtil.showMessage(InputCarNumActivity2.this, "添加失败"));
                    }
                }
            });
        }
    };

    /**
     * Bound to the main looper so network threads can show the bar; returning true marks the
     * message handled.
     */
    private Handler startShowProgressHandler = new Handler(Looper.getMainLooper(),
            msg -> {
                if (mProgressBar != null) {
                    mProgressBar.setIndeterminate(true);
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                return true;
            });

    private Handler endShowProgressHandler = new Handler(Looper.getMainLooper(),
            msg -> {
                if (mProgressBar != null) {
                    mProgressBar.setIndeterminate(false);
                    mProgressBar.setVisibility(View.GONE);
                }
                return true;
            });

    /**
     * msg.obj must be a String. The check skips the dialog when the activity is finishing or
     * destroyed, where showing a window can fail.
     */
    private Handler myTipDiaHandlerCommon = new Handler(Looper.getMainLooper(),
            msg -> {
                String content = (String) msg.obj;
                // 如果当前Activity被回收或是正在finishing不做任何动作
                if (!isFinishing() && !isDestroyed()) {
                    myTipDialogCommon(content);
                }
                return true;
            });

    /**
     * The order matters. initViews must fill tvInputs and find the keyboards before initData fills
     * an old plate and sets focus, and the adapters come last. The activity registers with
     * AgentApplication here and unregisters in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_car_number);
        AgentApplication.getInstance().addActivity(this);

        initViews();
        initData();
        initKeyboard();
    }

    /**
     * The back and close buttons are null-checked. The eight boxes and the confirm button are used
     * directly, so the layout must provide them.
     */
    private void initViews() {
        // 返回按钮
        View backBtn = findViewById(R.id.image_back_button);
        if (backBtn != null) {
            backBtn.setOnClickListener(v -> finish());
        }

        // 关闭按钮
        ImageView ivClose = findViewById(R.id.iv_close);
        if (ivClose != null) {
            ivClose.setOnClickListener(v -> finish());
        }

        // 获取标题文字
        Bundle bundle = this.getIntent().getExtras();
        // The title is replaced only when both the extra "tvHeadTitle" and the view exist.
        if (null != bundle) {
            String headTitle = bundle.getString("tvHeadTitle");
            TextView tvHeadTitle = findViewById(R.id.tv_head_title);
            if (null != tvHeadTitle && null != headTitle) {
                tvHeadTitle.setText(headTitle);
            }
        }

        // 输入框
        tvInputs[0] = findViewById(R.id.tv_input_0);
        tvInputs[1] = findViewById(R.id.tv_input_1);
        tvInputs[2] = findViewById(R.id.tv_input_2);
        tvInputs[3] = findViewById(R.id.tv_input_3);
        tvInputs[4] = findViewById(R.id.tv_input_4);
        tvInputs[5] = findViewById(R.id.tv_input_5);
        tvInputs[6] = findViewById(R.id.tv_input_6);
        tvInputs[7] = findViewById(R.id.tv_input_7);

        // 点击输入框切换焦点
        for (int i = 0; i < 8; i++) {
            final int index = i;
            tvInputs[i].setOnClickListener(v -> {
                currentIndex = index;
                updateFocusAndKeyboard();
            });
        }

        // 确定按钮
        Button btnConfirm = findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(v -> handleConfirm());

        // 键盘列表
        rvKeyboardProvince = findViewById(R.id.rv_keyboard_province);
        rvKeyboardStr = findViewById(R.id.rv_keyboard_str);
    }

    private void initData() {
        // Read once; every request in this screen uses this user's id.
        this.user = SharedPreUtil.getUserInfo(this);
        // A null or empty plate gives result code 0 with an empty intent. Otherwise the code is
        // 111 with the plate under "car_id". Both paths finish the activity.
        myHandler = new Handler(Looper.getMainLooper(),
                msg -> {
                    String car_id = (String) msg.obj;
                    Intent intent = new Intent();
                    if (null == car_id || "".equals(car_id)) {
                        setResult(0, intent);
                    } else {
                        intent.putExtra("car_id", car_id);
                        setResult(111, intent);
                    }
                    finish();
                    return true;
                });
        Bundle bundle = this.getIntent().getExtras();
        // The key alone switches confirm to delete-then-add, whatever its value.
        if (null != bundle && bundle.containsKey("oldCarNum")) {
            hasOldCarNum = true;
            oldCarNum = bundle.getString("oldCarNum");
            // 填充旧车牌号
            fillOldCarNum(oldCarNum);
        }

        // 初始化焦点
        updateFocusAndKeyboard();
    }

    /**
     * Both keyboards send their key strings to handleKeyboardClick. The 36 province keys fill four
     * rows of nine, and the 40 other keys fill four rows of ten; blank entries offset the lower
     * letter rows.
     */
    private void initKeyboard() {
        // 省份键盘（9列）
        rvKeyboardProvince.setLayoutManager(new GridLayoutManager(this, 9));
        provinceAdapter = new KeyboardAdapter(provinceList, this::handleKeyboardClick);
        rvKeyboardProvince.setAdapter(provinceAdapter);

        // 数字字母键盘（10列）
        rvKeyboardStr.setLayoutManager(new GridLayoutManager(this, 10));
        strAdapter = new KeyboardAdapter(strList, this::handleKeyboardClick);
        rvKeyboardStr.setAdapter(strAdapter);
    }

    // 填充旧车牌号
    private void fillOldCarNum(String oldCarNum) {
        // A null or empty plate leaves all boxes empty and the cursor at 0.
        if (oldCarNum == null || oldCarNum.isEmpty()) return;
        char[] chars = oldCarNum.toCharArray();
        // Characters beyond the eighth are dropped.
        for (int i = 0; i < chars.length && i < 8; i++) {
            tvInputs[i].setText(String.valueOf(chars[i]));
        }
        // 焦点移到最后
        currentIndex = chars.length < 8 ? chars.length : 7;
    }

    // 更新焦点和控制第二键盘显示
    private void updateFocusAndKeyboard() {
        // 第1位时显示第一个键盘（省份），隐藏第二个键盘
        if (currentIndex == 0) {
            rvKeyboardProvince.setVisibility(View.VISIBLE);
            rvKeyboardStr.setVisibility(View.GONE);
        } else {
            rvKeyboardProvince.setVisibility(View.GONE);
            rvKeyboardStr.setVisibility(View.VISIBLE);

            // 控制数字按键禁用：第2位禁用数字，其他位启用数字
            if (strAdapter != null) {
                strAdapter.setDisableNumbers(currentIndex == 1);
            }
        }

        // 更新输入框颜色
        for (int i = 0; i < 8; i++) {
            if (i == currentIndex) {
                tvInputs[i].setTextColor(Color.parseColor("#FF5000"));
            } else {
                tvInputs[i].setTextColor(Color.parseColor("#333333"));
            }
        }
    }

    // 处理键盘点击
    private void handleKeyboardClick(String key) {
        // If the current box has text it is cleared and the cursor stays. Otherwise the cursor
        // steps back one box and clears that box. At index 0 with an empty box, nothing changes.
        if ("删除".equals(key)) {
            if (!tvInputs[currentIndex].getText().toString().isEmpty()) {
                tvInputs[currentIndex].setText("");
            } else if (currentIndex > 0) {
                currentIndex--;
                tvInputs[currentIndex].setText("");
            }
        } else {
            // 其他普通按键直接赋值，不需要检查禁用状态（禁用状态由Adapter设置）
            tvInputs[currentIndex].setText(key);
            // 自动下一位
            if (currentIndex < 7) {
                currentIndex++;
            }
        }
        updateFocusAndKeyboard();
    }

    /**
     * The checks run in order: empty input gives a toast, fewer than seven characters gives a
     * dialog, and a false CarNumUtil.checkCarNum gives a dialog. For example, "京A1234" has six
     * characters and gets the length dialog. toUpperCase matters for a filled old plate, since
     * keyboard letters are already upper case.
     */
    private void handleConfirm() {
        // 拼接车牌号
        StringBuilder sb = new StringBuilder();
        for (TextView tv : tvInputs) {
            sb.append(tv.getText().toString().trim());
        }
        String car_id = sb.toString().toUpperCase();

        // 校验
        if (car_id.isEmpty()) {
            ToastUtil.showMessage(this, "车牌号不能为空");
            return;
        }
        if (car_id.length() < 7) {
            // The dialog is shown through the handler, which checks the activity state first.
            Message message = new Message();
            message.obj = "请输入7-9位车牌号";
            myTipDiaHandlerCommon.sendMessage(message);
            return;
        }

        // 调用工具类校验
        if (!CarNumUtil.checkCarNum(car_id)) {
            Message message = new Message();
            message.obj = "不能包含汉字、字母、数字以外的字符";
            myTipDiaHandlerCommon.sendMessage(message);
            return;
        }

        // 校验通过，提交车牌号
        doUpdateCarNum(car_id);
    }

    /**
     * The progress bar is shown before either branch and is hidden by the add callbacks or a
     * failed or refused delete request.
     */
    private void doUpdateCarNum(final String car_id) {
        // The bar is shown through the main-looper handler.
        startShowProgressHandler.sendEmptyMessage(0);

        if (hasOldCarNum) {
            doDeleteCarNum(user.getUseruniqueid(), oldCarNum, car_id);
        } else {
            OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
            okHttpUtil.setUrl(Constants.BASE_URL + "/addParkNumberNew");
            okHttpUtil.addParam("useruniqueid", user.getUseruniqueid() + "");
            okHttpUtil.addParam("carNumber", car_id.toUpperCase());

            Request request = okHttpUtil.createPOSTMethod3();
            Call call = okHttpUtil.getOkHttpClient().newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    endShowProgressHandler.sendEmptyMessage(0); //放在顶层，保证对话框消失
                    runOnUiThread(() -> ToastUtil.showMessage(InputCarNumActivity2.this, "网络波动,无法连接到服务器"));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    endShowProgressHandler.sendEmptyMessage(0); //放在顶层，保证对话框消失
                    String result = response.body().string();
                    if (response.code() == 200 && "success".equals(result)) {
                        sendMsg(car_id);
                    } else {
                        runOnUiThread(() -> ToastUtil.showMessage(InputCarNumActivity2.this, "添加失败"));
                    }
                }
            });
        }
    }

    /**
     * On a "success" body (the status code is not checked) the new plate goes to mHandler, and the
     * progress bar stays up into the add request. Any other body hides it and shows "删除失败".
     */
    private void doDeleteCarNum(String userId, String oldCarNum, String newCarNum) {
        OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
        okHttpUtil.setUrl(Constants.BASE_URL + "/deleteParkNumberNew");
        okHttpUtil.addParam("useruniqueid", userId + "");
        okHttpUtil.addParam("carNumber", oldCarNum);

        Request request = okHttpUtil.createPOSTMethod3();
        Call call = okHttpUtil.getOkHttpClient().newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("okhttp:", "onFailure: " + e.getMessage());
                endShowProgressHandler.sendEmptyMessage(0);
                runOnUiThread(() -> ToastUtil.showMessage(InputCarNumActivity2.this, "网络波动,无法连接到服务器"));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                if ("success".equals(result)) {
                    Message message = new Message();
                    message.obj = newCarNum;
                    // mHandler runs on the main looper and starts the add request from there.
                    mHandler.sendMessage(message);
                } else {
                    endShowProgressHandler.sendEmptyMessage(0);
                    runOnUiThread(() -> ToastUtil.showMessage(InputCarNumActivity2.this, "删除失败"));
                }
            }
        });
    }

    /**
     * myHandler casts obj to String, so callers must pass a String or null.
     */
    public void sendMsg(Object obj) {
        Message message = new Message();
        message.obj = obj;
        myHandler.sendMessage(message);
    }

    /**
     * The dialog is shown before its window content is replaced with the custom layout, since
     * AlertDialog builds its own content when first shown. It cannot be cancelled, so only the OK
     * button closes it; the cancel button is hidden.
     */
    private void myTipDialogCommon(String tip_Content) {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_style_commonts, null);
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setContentView(layout);
        TextView dialog_msg = layout.findViewById(R.id.dialog_msg);
        Button btnOK = layout.findViewById(R.id.dialog_ok);
        btnOK.setOnClickListener(v -> dialog.dismiss());
        Button btnCancel = layout.findViewById(R.id.dialog_cancel);
        btnCancel.setVisibility(View.GONE);

        dialog_msg.setText(tip_Content);
        btnOK.setText("确定");
    }

    // 键盘适配器
    class KeyboardAdapter extends RecyclerView.Adapter<KeyboardAdapter.KeyViewHolder> {
        private List<String> keys;
        private OnKeyClickListener listener;
        private boolean disableNumbers = false; // 控制数字是否禁用

        public KeyboardAdapter(List<String> keys, OnKeyClickListener listener) {
            this.keys = keys;
            this.listener = listener;
        }

        /**
         * notifyDataSetChanged rebinds every key, so the colours and enabled state follow the new
         * flag.
         */
        public void setDisableNumbers(boolean disable) {
            this.disableNumbers = disable;
            notifyDataSetChanged();
        }

        @Override
        public KeyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_keyboard_key, parent, false);
            return new KeyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(KeyViewHolder holder, int position) {
            String key = keys.get(position);
            // A blank slot keeps its grid position but is invisible and disabled. The return skips
            // attaching a click listener.
            if (key.isEmpty()) {
                holder.itemView.setVisibility(View.INVISIBLE);
                holder.itemView.setEnabled(false);
                return;
            }
            holder.itemView.setVisibility(View.VISIBLE);

            // 判断是否是数字
            boolean isNumber = key.matches("[0-9]");

            // 处理删除键
            if ("删除".equals(key)) {
                holder.tvKey.setVisibility(View.GONE);
                holder.ivDelete.setVisibility(View.VISIBLE);
                holder.flContainer.setBackgroundResource(R.drawable.shape_key_gray);
                holder.itemView.setEnabled(true);
            } else {
                holder.tvKey.setVisibility(View.VISIBLE);
                holder.ivDelete.setVisibility(View.GONE);
                holder.tvKey.setText(key);

                // 设置数字按键的样式（禁用时灰色）
                if (disableNumbers && isNumber) {
                    holder.tvKey.setTextColor(Color.parseColor("#999999")); // 禁用颜色
                    holder.flContainer.setBackgroundResource(R.drawable.shape_key_gray);
                    // A disabled view does not perform clicks, so a greyed digit never reaches the
                    // listener.
                    holder.itemView.setEnabled(false);
                } else {
                    holder.tvKey.setTextColor(Color.parseColor("#333333")); // 正常颜色
                    holder.flContainer.setBackgroundResource(R.drawable.shape_key_white);
                    holder.itemView.setEnabled(true);
                }
            }

            // The listener is set again on every bind, so a recycled view always reports the key
            // at its current position.
            holder.itemView.setOnClickListener(v -> {
                if (listener != null) listener.onClick(key);
            });
        }

        @Override
        public int getItemCount() {
            return keys.size();
        }

        class KeyViewHolder extends RecyclerView.ViewHolder {
            FrameLayout flContainer;
            TextView tvKey;
            ImageView ivDelete;

            public KeyViewHolder(View itemView) {
                super(itemView);
                flContainer = itemView.findViewById(R.id.fl_key_container);
                tvKey = itemView.findViewById(R.id.tv_key);
                ivDelete = itemView.findViewById(R.id.iv_delete);
            }
        }
    }

    interface OnKeyClickListener {
        void onClick(String key);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AgentApplication.getInstance().removeActivity(this);
    }
}
