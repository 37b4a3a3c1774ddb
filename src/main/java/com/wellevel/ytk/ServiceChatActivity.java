/*
 * Runs a keyword-matching chat bot that answers a user's questions with a greeting and canned
 * replies. onCreate wires the views and calls initMsgs, which adds the greeting and loads the
 * reply texts from the stored Parameter. It then hands msgList to the adapter. Each send click
 * appends the user's text to msgList, stores it in content and posts a message to myHandler.
 * myHandler then picks a reply from content and appends it the same way. msgList and content are
 * shared between the click listener and the handler, which both run on the main thread.
 */
package com.wellevel.ytk;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wellevel.ytk.adapter.MsgAdapter;
import com.wellevel.ytk.entity.Msg;
import com.wellevel.ytk.entity.Parameter;
import com.wellevel.ytk.util.SharedPreUtil;

import java.util.ArrayList;
import java.util.List;

public class ServiceChatActivity extends AppCompatActivity {

    TextView tv_head_title;
    /**
     * Text of the most recent send; written by the click listener just before the handler message
     * is posted, then read by handleMessage to pick the reply.
     */
    String content;
    private RecyclerView circleRecycle;
    private MsgAdapter msgAdapter;

    private EditText inputEdit;
    Button btn_send;
    ImageButton toushu;
    // 存放多个消息对象的列表
    private List<Msg> msgList = new ArrayList<Msg>();
    /**
     * Reply texts loaded in initMsgs, so the array is null until onCreate has run; the handler
     * reads indexes 1 to 9.
     */
    String[] answers;
    /**
     * The latest bot reply; handleMessage replaces it each time it runs.
     */
    Msg msg1;

    // 根据用户输入的关键字选择机器人的回复
    private Handler myHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Keyword groups are tested top to bottom and the first match wins, so "取消投诉" contains
            // "投诉" and gets answers[1] rather than the cancel reply. The Message itself is
            // ignored; only content decides the reply.
            if (content.contains("客服") || content.contains("投诉")) {
                msg1 = new Msg(answers[1].replace("此", "反馈/投诉页面"), 0);
            } else if (content.contains("晨") || content.contains("夜") || content.contains("晚")
                    || content.contains("接待") || content.contains("接送")) {
                msg1 = new Msg(answers[2], 0);
            } else if (content.contains("车场在哪") || content.contains("联系车")) {
                msg1 = new Msg(answers[3], 0);
            } else if (content.contains("直接去")) {
                msg1 = new Msg(answers[4], 0);
            } else if (content.contains("写错") || content.contains("填错") || content.contains("订单错误")) {
                msg1 = new Msg(answers[5], 0);
            } else if(content.contains("不接") || content.contains("拒接") || content.contains("不再接待")) {
                msg1 = new Msg(answers[6], 0);
            } else if(content.contains("取消") || content.contains("退")) {
                msg1 = new Msg(answers[7], 0);
            } else if(content.contains("余额")) {
                msg1 = new Msg(answers[8], 0);
            } else if(content.contains("车牌")) {
                msg1 = new Msg(answers[9], 0);
            } else if(content.contains("尾款")) {
                // This branch and the fallback below use fixed text, not a stored answer.
                msg1 = new Msg("尾款,出场的时候,根据实际天数,付给车场", 0);
            } else {
                msg1 = new Msg("请前往首页-反馈-点我反馈/投诉提交您的反馈", 0);
            }
            // The reply lands directly after the user's message because the handler only runs once
            // the click that added that message has returned.
            msgList.add(msg1);
            // 当有新消息时，刷新列表中的显示
            msgAdapter.notifyItemInserted(msgList.size() - 1);
            // 将列表定位到最后一行
            circleRecycle.scrollToPosition(msgList.size() - 1);
            // 清空输入框中的内容
            inputEdit.setText("");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_chat);
        View img = this.findViewById(R.id.image_back_button);
        tv_head_title = findViewById(R.id.tv_head_title);
        circleRecycle = findViewById(R.id.circle_edit);
        inputEdit = findViewById(R.id.et_content);
        toushu = findViewById(R.id.toushu);
        // The complaint button is made visible here and opens FeedBackActivity when tapped.
        toushu.setVisibility(View.VISIBLE);
        btn_send = findViewById(R.id.btn_send);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        toushu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ServiceChatActivity.this, FeedBackActivity.class);
                startActivity(intent);
            }
        });
        tv_head_title.setText("机器人客服");

        // Must run before the adapter is created, so the greeting is already in the list at
        // position 0 and answers is filled before any send can reach the handler.
        initMsgs(); // 初始化消息数据
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        circleRecycle.setLayoutManager(layoutManager);
        msgAdapter = new MsgAdapter(msgList);
        circleRecycle.setAdapter(msgAdapter);

        //发送消息
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content = inputEdit.getText().toString();
                // Only an exactly empty string is skipped; input of just spaces is still sent and
                // answered.
                if (!"".equals(content)) {
                    // The flag 1 marks user-typed entries here; the bot replies in the handler use
                    // 0.
                    Msg msg = new Msg(content, 1);
                    msgList.add(msg);
                    // 当有新消息时，刷新列表中的显示
                    msgAdapter.notifyItemInserted(msgList.size() - 1);
                    // 将列表定位到最后一行
                    circleRecycle.scrollToPosition(msgList.size() - 1);
                    // 清空输入框中的内容
                    inputEdit.setText("");
                    // The empty Message only queues the reply on the main looper, so the reply is
                    // handled after this listener returns.
                    myHandler.sendMessage(new Message());
                }
            }
        });
    }

    // 初始化信息数据
    private void initMsgs() {
        Msg msg = new Msg("您好，请输入您要咨询的问题", 0);
        msgList.add(msg);
        // Reads the Parameter that WelcomeActivity saves after its fetch; the answer fields are
        // stored there as the server sent them.
        Parameter parameter = SharedPreUtil.getParameter(this);
        answers = new String[10];
        // Each backslash becomes a line break, so the stored text a\b shows as "a" and "b" on two
        // lines.
        answers[0] = parameter.getAnswer_one().replace("\\", "\n");
        answers[1] = parameter.getAnswer_two().replace("\\", "\n");
        answers[2] = parameter.getAnswer_three().replace("\\", "\n");
        answers[3] = parameter.getAnswer_four().replace("\\", "\n");
        answers[4] = parameter.getAnswer_five().replace("\\", "\n");
        answers[5] = parameter.getAnswer_six().replace("\\", "\n");
        answers[6] = parameter.getAnswer_seven().replace("\\", "\n");
        answers[7] = parameter.getAnswer_eight().replace("\\", "\n");
        answers[8] = parameter.getAnswer_nine().replace("\\", "\n");
        answers[9] = parameter.getAnswer_ten().replace("\\", "\n");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
