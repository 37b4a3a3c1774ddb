/*
 * Shows one submitted feedback record and its reply, using only values passed in the launching
 * Intent: phone, time in epoch milliseconds, status, question text, reply text and a '|'-separated
 * list of image paths. The reply is shown, and the status coloured green, only when the status
 * equals 已回复 ignoring case; any other status is red. Image paths are prefixed with the server root
 * taken from BASE_URL and passed to the display adapter, and the image area is hidden when no
 * usable path remains.
 */
package com.wellevel.ytk;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.wellevel.ytk.adapter.FeedbackImageDisplayAdapter;
import com.wellevel.ytk.util.AgentApplication;
import com.wellevel.ytk.util.Constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * FeedbackDisplayActivity 主要用于显示用户已提交的反馈信息和受理内容。
 *
 * 主要功能和结构说明：
 * 1. 展示用户反馈的详细信息，包括反馈电话、反馈时间、反馈状态、问题描述、客服回复内容等。
 * 2. 支持显示用户上传的图片（通过 GridView 展示）。
 * 3. 页面左上角有返回按钮，点击可返回上一页。
 * 4. 通过 Intent 传递反馈相关数据（如 feedback_tel、time、status、response_content、feedback_content 等）进行展示。
 * 5. 使用 AgentApplication 管理 Activity 生命周期。
 *
 * 主要控件：
 * - 顶部标题（tv_head_title）显示“受理内容”
 * - 反馈详情区域（feedback_tel、feedback_time、feedback_question_content、feedback_status、feedback_answer）
 * - 图片展示区域（feedback_images_grid 显示图片，feedback_images_container 容器）
 */
public class FeedbackDisplayActivity extends AppCompatActivity {

    TextView text_feedback_tel,text_feedback_time,feedback_status,feedback_answer,feedback_question_content;
    String feedback_tel,response_content,feedback_content, status;
    long feedback_time;
    GridView grid;
    LinearLayout imagesContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feedback_display);

        AgentApplication.getInstance().addActivity(this);

        View backButton = findViewById(R.id.image_back_button);

        text_feedback_tel = findViewById(R.id.feedback_tel);
        text_feedback_time = findViewById(R.id.feedback_time);
        feedback_question_content = findViewById(R.id.feedback_question_content);
        feedback_status = findViewById(R.id.feedback_status);
        feedback_answer = findViewById(R.id.feedback_answer);

        feedback_tel = getIntent().getStringExtra("feedback_tel");
        // Defaults to 0 when absent, which formats as the epoch start in the device time zone.
        feedback_time = getIntent().getLongExtra("time",0L);

        status = getIntent().getStringExtra("status");
        response_content = getIntent().getStringExtra("response_content");
        feedback_content = getIntent().getStringExtra("feedback_content");

        grid = findViewById(R.id.feedback_images_grid);
        imagesContainer = findViewById(R.id.feedback_images_container);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView tv_head_title = findViewById(R.id.tv_head_title);
        tv_head_title.setText("受理内容");

        init();
    }

    public void init() {
        // Backslashes in the reply become line breaks. The response_content extra must be present,
        // because replace is called on it directly.
        response_content = response_content.replace("\\","\n");
        text_feedback_tel.setText(feedback_tel);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        text_feedback_time.setText(sdf.format(new Date(feedback_time)));
        feedback_question_content.setText("问题描述："+feedback_content);
        feedback_status.setText(status);
        // The status extra must be present for this comparison.
        if(status.equalsIgnoreCase("已回复")){
            feedback_status.setTextColor(getResources().getColor(R.color.green));
            feedback_answer.setText("客服回复:"+response_content);
        } else {
            feedback_status.setTextColor(getResources().getColor(R.color.red));
        }

        // 显示已上传的图片
        String imagePaths = getIntent().getStringExtra("image_paths");
        if (TextUtils.isEmpty(imagePaths)) {
            imagesContainer.setVisibility(View.GONE);
        } else {
            // The argument is a regex, so the pipe is escaped. Empty segments such as the middle
            // of "a||b" are dropped below.
            String[] paths = imagePaths.split("\\|");
            // Everything in BASE_URL before the first "mobile" is taken as the server root, and
            // the relative image paths are appended to it. BASE_URL must contain "mobile", or
            // substring receives -1.
            String serverRoot = Constants.BASE_URL.substring(0, Constants.BASE_URL.indexOf("mobile"));
            // 构建完整URL列表并传给适配器
            List<String> urls = new ArrayList<>();
            for (String p : paths) {
                if (!TextUtils.isEmpty(p)) urls.add(serverRoot + p);
            }
            // A value made only of separators yields no URLs, so the container is hidden just as
            // for a missing value.
            if (urls.isEmpty()) {
                imagesContainer.setVisibility(View.GONE);
            } else {
                grid.setAdapter(new FeedbackImageDisplayAdapter(this, urls));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AgentApplication.getInstance().removeActivity(this);
    }
}
