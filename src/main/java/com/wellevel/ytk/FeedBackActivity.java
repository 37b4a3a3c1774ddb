/*
 * Collects a feedback text of 10 to 100 characters, the user's phone number and up to six picked
 * images, then submits them in two stages. A form POST of the text returns a feedbackId. After
 * that, each stored image is posted as multipart, one at a time, to a URL built from that id.
 * Picked images are scaled down, written as JPEG into a cache subfolder, and their paths kept in
 * imagePaths, which the grid adapter also renders. Network callbacks run off the UI thread, so
 * their messages go through showMessageHandler, and the screen closes after the last upload
 * attempt or at once when there are no images.
 */
package com.wellevel.ytk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.wellevel.ytk.adapter.FeedbackImageAdapter;
import com.wellevel.ytk.entity.User;
import com.wellevel.ytk.util.AgentApplication;
import com.wellevel.ytk.util.Constants;
import com.wellevel.ytk.util.OkHttpUtils;
import com.wellevel.ytk.util.SharedPreUtil;
import com.wellevel.ytk.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class FeedBackActivity extends AppCompatActivity {

    EditText editText_feedback_content;
    TextView tel;
    private String useruniqueid;
    private String feedbacktel;
    private String feedbackcontent;
    private String feedbackId;
    Button submit;  // 提交

    private GridView imageGrid;
    private FeedbackImageAdapter imageAdapter;
    /**
     * Absolute paths of the compressed cache files. The same list object is handed to the adapter,
     * so every add or remove here must be followed by notifyDataSetChanged for the grid to match.
     */
    private List<String> imagePaths = new ArrayList<>();
    private static final int MAX_IMAGE_COUNT = 6;
    private static final int REQUEST_PICK_IMAGE = 1001;

    /**
     * Created with the activity on the UI thread, so messages sent from OkHttp callback threads
     * are shown as toasts on the UI thread.
     */
    private Handler showMessageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String str = (String)msg.obj;
            ToastUtil.showMessage(FeedBackActivity.this,str);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feed_back);
        AgentApplication.getInstance().addActivity(this);

        TextView tv_head_title = findViewById(R.id.tv_head_title);

        TextView btnViewRecord = findViewById(R.id.btn_view_record);
        btnViewRecord.setOnClickListener(v -> {
            startActivity(new Intent(this, Record_FeedbackActivity.class));
        });

        tel = findViewById(R.id.tel);
        ImageButton image_back_button = findViewById(R.id.image_back_button);

        final TextView text = findViewById(R.id.text);

        submit = findViewById(R.id.submit);

        imageGrid = findViewById(R.id.image_grid);

        tv_head_title.setText("反馈/投诉");
        User u = SharedPreUtil.getUserInfo(this);

        tel.setText(u.getTel());
        // Kept as a string because it is sent as a form field and as a multipart field.
        useruniqueid = String.valueOf(u.getUseruniqueid());

        editText_feedback_content = findViewById(R.id.feedback_content);

        image_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        imageAdapter = new FeedbackImageAdapter(this, imagePaths, MAX_IMAGE_COUNT);
        imageGrid.setAdapter(imageAdapter);
        imageAdapter.setOnDeleteListener(new FeedbackImageAdapter.OnDeleteListener() {
            @Override
            public void onDelete(int position) {
                // Removes only the path from the shared list; the cached JPEG file is left on
                // disk.
                imagePaths.remove(position);
                imageAdapter.notifyDataSetChanged();
            }
        });
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 点击的是添加按钮（position == imagePaths.size() 表示最后一个格子）
                if (position == imagePaths.size()) {
                    pickImage();
                }
            }
        });

        editText_feedback_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enforces a 100-character cap and refreshes the counter on every edit. Example:
                // pasting that brings the length to 105 with the cursor at 105 cuts the text to
                // its first 100 characters and clamps the cursor to 100. The setText call fires
                // this listener again with length 100, which only updates the counter.
                Editable editable = editText_feedback_content.getText();
                int len = editable.length();
                text.setText(len+"/100");
                if (len > 100) {
                    showMessage("超出字数限制");

                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String newStr = editable.toString().substring(0, 100);
                    editText_feedback_content.setText(newStr);
                    editable = editText_feedback_content.getText();

                    int newLen = editable.length();
                    if (selEndIndex > newLen) {
                        selEndIndex = editable.length();
                    }
                    // 设置新光标所在的位置
                    Selection.setSelection(editable, selEndIndex);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps within 1500 ms of the previous tap are ignored, which keeps a double tap
                // from sending the feedback twice.
                if (isFastClick()){
                    return;
                }
                Editable editable = editText_feedback_content.getText();
                int len = editable.length();
                // Perform action on click

                if(editText_feedback_content.getText().toString().equalsIgnoreCase("")){
                    showMessage("请输入反馈内容!");
                } else if(len < 10){
                    showMessage("请填写10字以上的描述!");
                } else {
                    sub();
                }
            }
        });

    }

    /**
     * Asks any image picker for one or more images; the result comes back to onActivityResult
     * under REQUEST_PICK_IMAGE.
     */
    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // 允许多选
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(Intent.createChooser(intent, "选择图片"), REQUEST_PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Multiple selections arrive as ClipData, a single one as getData. Adding stops once six
        // paths are held. Example: with 4 already stored and 5 chosen, 2 are added and the limit
        // message is shown. A URI that fails to decode returns null and is skipped without using
        // up a slot.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null) {
            if (data.getClipData() != null) {
                // 多选
                int count = data.getClipData().getItemCount();
                for (int i = 0; i < count; i++) {
                    if (imagePaths.size() >= MAX_IMAGE_COUNT) {
                        showMessage("最多只能添加6张图片");
                        break;
                    }
                    android.net.Uri uri = data.getClipData().getItemAt(i).getUri();
                    String path = compressAndSave(uri);
                    if (path != null) {
                        imagePaths.add(path);
                    }
                }
            } else if (data.getData() != null) {
                // 单选
                if (imagePaths.size() < MAX_IMAGE_COUNT) {
                    String path = compressAndSave(data.getData());
                    if (path != null) {
                        imagePaths.add(path);
                    }
                } else {
                    showMessage("最多只能添加6张图片");
                }
            }
            imageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 将Uri对应的图片压缩到最大1024px并保存到缓存目录
     * @return 压缩后文件的绝对路径
     */
    private String compressAndSave(android.net.Uri uri) {
        try {
            android.graphics.Bitmap bitmap;
            try (java.io.InputStream in = getContentResolver().openInputStream(uri)) {
                bitmap = android.graphics.BitmapFactory.decodeStream(in);
            }
            if (bitmap == null) return null;

            final int MAX_SIDE = 1024;
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            // Capped at 1.0 so small images are never enlarged. Example: 4000x3000 gives 1024/4000
            // = 0.256, so the result is 1024x768.
            float scale = Math.min(1.0f, (float) MAX_SIDE / Math.max(w, h));
            android.graphics.Bitmap compressed = android.graphics.Bitmap.createScaledBitmap(
                    bitmap, (int)(w * scale), (int)(h * scale), true);
            // When no scaling is needed, createScaledBitmap can return the source itself, so the
            // source is recycled only if a new bitmap was made.
            if (compressed != bitmap) bitmap.recycle();

            // 保存到缓存目录
            java.io.File dir = new java.io.File(getCacheDir(), "feedback");
            if (!dir.exists()) dir.mkdirs();
            // File names are distinguished by the current millisecond.
            java.io.File outFile = new java.io.File(dir, "fb_" + System.currentTimeMillis() + ".jpg");
            java.io.FileOutputStream fos = new java.io.FileOutputStream(outFile);
            compressed.compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, fos);
            fos.flush();
            fos.close();
            compressed.recycle();
            return outFile.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the text and the displayed phone into fields; uploadImagesOneByOne later reuses
     * feedbacktel.
     */
    void sub() {
        feedbackcontent = editText_feedback_content.getText().toString();
        feedbacktel = tel.getText().toString();
        doFeedbackText(useruniqueid, feedbacktel, feedbackcontent);
    }

    private void showMessageHandlerUser(String str) {
        Message message = new Message();
        message.obj = str;
        showMessageHandler.sendMessage(message);
    }

    /**
     * Sends the three values as path segments of the URL. A body of "success" closes the screen,
     * any other 200 response shows 提交成功, and a non-200 shows the network message.
     */
    private void doFeedback(String useruniqueid,String feedbacktel,String feedbackcontent){
        /*
         *
         * 用户反馈
         *
         *
         */
        OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
        okHttpUtil.setUrl(Constants.BASE_URL+"/user/feedbackrecord/"+useruniqueid+"/"+feedbacktel+"/"+feedbackcontent);
        Request request = okHttpUtil.createPOSTMethod1();
        OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("okhttp:","onFailure: "+e.getMessage());
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.code() == 200){
                    ResponseBody body = response.body();
                    if(body.string().equalsIgnoreCase("success")){ //反馈成功
                        finish();
                    } else {
                        showMessageHandlerUser("提交成功");
                    }
                } else {
                    showMessageHandlerUser("网络波动，请稍后再试");
                }
            }
        });
    } /* doFeedback */

    /**
     * Posts the text as form parameters through the OkHttpUtils singleton. A 200 response whose
     * JSON state is "success" stores feedbackId and starts the image chain at index 0, or finishes
     * when no images were picked. A missing or other state, a non-200 code, or a transport failure
     * shows the network message and keeps the screen open.
     */
    private void doFeedbackText(String useruniqueid,String feedbacktel,String feedbackcontent){
        OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
        okHttpUtil.setUrl(Constants.BASE_URL+"/user/feedbackrecordV2/");
        okHttpUtil.addParam("useruniqueid",useruniqueid);
        okHttpUtil.addParam("tel",feedbacktel);
        okHttpUtil.addParam("feedback_content",feedbackcontent);
        Request request = okHttpUtil.createPOSTMethod3();
        OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("okhttp:","onFailure: "+e.getMessage());
                showMessageHandlerUser("网络波动，请稍后再试");
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.code() == 200){
                    String result = response.body().string();
                    System.out.println(result);
                    JSONObject jsonObject = JSON.parseObject(result);
                    String state = jsonObject.getString("state");
                    if(null != state){
                        if(state.equalsIgnoreCase("success")){ //反馈成功
                            // Must be set before uploadImagesOneByOne runs, since each image URL
                            // is built from it.
                            feedbackId = jsonObject.getString("feedbackId");
                            // 如果有选择的图片，逐张上传；否则直接完成
                            if (imagePaths != null && !imagePaths.isEmpty()) {
                                uploadImagesOneByOne(0);
                            } else {
                                showMessageHandlerUser("提交成功");
                                finish();
                            }
                        } else {
                            showMessageHandlerUser("网络波动，请稍后再试");
                        }
                    } else {
                        showMessageHandlerUser("网络波动，请稍后再试");
                    }
                } else {
                    showMessageHandlerUser("网络波动，请稍后再试");
                }
            }
        });
    }

    /**
     * 逐张上传压缩后的图片
     */
    private void uploadImagesOneByOne(int index) {
        if (index >= imagePaths.size()) {
            showMessageHandlerUser("提交成功");
            finish();
            return;
        }

        File file = new File(imagePaths.get(index));
        // A file that no longer exists is skipped at once on the current thread, without a
        // request.
        if (!file.exists()) {
            uploadImagesOneByOne(index + 1);
            return;
        }

        Map<String, String> params = new LinkedHashMap<>();
        params.put("useruniqueid", useruniqueid);
        params.put("tel", feedbacktel);
        // One-based position of the image within this feedback.
        params.put("imageNo", String.valueOf(index + 1));

        OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
        String url = Constants.BASE_URL + "/user/feedbackrecord/" + feedbackId + "/image";
        Request request = okHttpUtil.createPOSTMethodMultipart(url, params, file, "image");
        OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("okhttp:", "upload image onFailure: " + e.getMessage());
                //继续下一张
                uploadImagesOneByOne(index + 1);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    String result = response.body().string();
                    System.out.println("upload image " + index + " result: " + result);
                }
                //继续下一张
                uploadImagesOneByOne(index + 1);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AgentApplication.getInstance().removeActivity(this);
    }

    void showMessage(String msg){
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }

    private static final int FAST_CLICK_DELAY_TIME = 1500;
    /**
     * 最近一次点击的时间
     */
    private static long lastClickTime;

    /**
     * Returns true when fewer than 1500 ms have passed since the previous call, and records the
     * time on every call, blocked or not. Example: taps at t, t+1000 and t+2000 block the second
     * and also the third, because the third is measured from the second.
     */
    public static boolean isFastClick() {
        boolean flag = true;
        try {
            long currentClickTime = System.currentTimeMillis();
            if ((currentClickTime - lastClickTime) >= FAST_CLICK_DELAY_TIME) {
                flag = false;
            }
            lastClickTime = currentClickTime;
            return flag;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
