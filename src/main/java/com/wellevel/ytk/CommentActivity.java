/*
 * Lets a user add a review of a parking order, edit an existing review, or edit the order's
 * remark, choosing the mode from the intent's "remark" extra: "1" edits the remark, "3" edits an
 * existing comment, and anything else posts a new comment. onCreate reads the intent and the
 * stored user, wires the rating bar, the length-limited text field and the submit button, and in
 * mode "3" loads the saved comment. The submit button sends to one of three endpoints: sub2 for
 * remarks, editComment for resubmitting, and sub/doFeedback for new comments. The comment id and
 * review state shared by these come from the load step.
 */
package com.wellevel.ytk;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.wellevel.ytk.adapter.PayOrderAdapter;
import com.wellevel.ytk.entity.Comment;
import com.wellevel.ytk.entity.User;
import com.wellevel.ytk.util.AgentApplication;
import com.wellevel.ytk.util.CommentReviewStateUtil;
import com.wellevel.ytk.util.Constants;
import com.wellevel.ytk.util.OkHttpUtils;
import com.wellevel.ytk.util.SharedPreUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import per.wsj.library.AndRatingBar;

/**
 * A single screen whose mode is fixed at creation; the fields below are shared between onCreate,
 * the background network callbacks and the UI-thread runnables they post.
 */
public class CommentActivity extends AppCompatActivity {

    private TextView tv_remark;
    private String remark;
    /**
     * Empty unless the caller passes "remarkContent"; in remark mode it pre-fills the input.
     */
    private String remarkContent = "";
    /**
     * Review state of the comment, taken from the intent and, in edit mode, from the loaded
     * comment unless already reviewing; it decides whether the submit button is locked.
     */
    private String commentState = "";
    /**
     * Only set by a successful load in getCommentByParkNumberAndUserid; editComment refuses to
     * send while it is null or blank.
     */
    private String commentId;
    private String useruniqueid;
    private String orderId;
    private String parkNumber;
    private String userTel;
    private EditText comment_content;
    Button submit;
    EditText tel;
    EditText editText_feedback_content;
    private String feedbacktel;
    private String feedbackcontent;
    /**
     * Star rating as a whole-number string, "0" meaning not rated; new and edited comments are
     * blocked while it is "0".
     */
    private String score = "0";
    private AndRatingBar andRatingBar;
    private TextView score_jieshi;
    private LinearLayout ll_pingfen;
    /**
     * Static, so the click throttle is shared by every instance of this screen in the process.
     */
    private static long lastClickTime;
    private static final int FAST_CLICK_DELAY_TIME = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        PayOrderAdapter.ViewHolder viewHolder = new PayOrderAdapter.ViewHolder();
        LayoutInflater inflater = LayoutInflater.from(CommentActivity.this);
        View view = inflater.inflate(R.layout.item_order, null);
        tv_remark = view.findViewById(R.id.tv_remark);
        AgentApplication.getInstance().addActivity(this);
        TextView tv_head_title = findViewById(R.id.tv_head_title);
        ImageButton image_back_button = findViewById(R.id.image_back_button);
        final TextView text = findViewById(R.id.text);
        TextView head = findViewById(R.id.head);

        User u = SharedPreUtil.getUserInfo(this);
        useruniqueid = String.valueOf(u.getUseruniqueid());

        // The extras bundle is assumed present; parkNumber, orderId and remark are read without
        // checks, and remark is compared with equals later, so it must not be null.
        parkNumber = getIntent().getExtras().getString("parkNumber");
        orderId = getIntent().getExtras().getString("orderId");

        userTel = u.getTel();

        tv_remark = findViewById(R.id.tv_remark);
        comment_content = findViewById(R.id.comment_content);
        submit = findViewById(R.id.submit);

        remark = getIntent().getExtras().getString("remark");
        Bundle args = getIntent().getExtras();
        if (args.containsKey("remarkContent")) {
            remarkContent = args.getString("remarkContent");
        }
        if (args.containsKey("commentState")) {
            commentState = args.getString("commentState");
        }
        // A reviewing state from "commentState" takes priority; "comment_state" is only consulted
        // when the first key did not yield a reviewing state.
        if (!CommentReviewStateUtil.isReviewingState(commentState)
                && args.containsKey("comment_state")) {
            commentState = args.getString("comment_state");
        }
        andRatingBar = findViewById(R.id.andRatingBar);
        score_jieshi = findViewById(R.id.score_jieshi);
        andRatingBar.setOnRatingChangeListener(new AndRatingBar.OnRatingChangeListener() {

            @Override
            public void onRatingChanged(AndRatingBar ratingBar, float rating,
                                        boolean fromUser) {
                // Rounds the bar value to a whole number, e.g. 3.5 becomes "4" and 2.4 becomes
                // "2", so only "0" to "5" reach the label checks below.
                score = String.format("%.0f", rating);
                if (score.equalsIgnoreCase("0")) {
                    score_jieshi.setText("未评分");
                }
                if (score.equalsIgnoreCase("1")) {
                    score_jieshi.setText("很糟");
                }
                if (score.equalsIgnoreCase("2")) {
                    score_jieshi.setText("较差");
                }
                if (score.equalsIgnoreCase("3")) {
                    score_jieshi.setText("一般");
                }
                if (score.equalsIgnoreCase("4")) {
                    score_jieshi.setText("不错");
                }
                if (score.equalsIgnoreCase("5")) {
                    score_jieshi.setText("非常好");
                }
            }
        });

        ll_pingfen = findViewById(R.id.ll_pingfen);

        // Remark mode hides the rating row and uses a 10-character limit; the other modes keep the
        // rating and use 500.
        if (remark.equals("1")) {
            // 备注
            tv_head_title.setText("修改备注");
            head.setText("备注");
            comment_content.setHint("请输入您的备注");
            submit.setText("提交");
            text.setText("0/10");
            ll_pingfen.setVisibility(View.GONE);

            // Set before the TextWatcher is attached, so the counter still shows "0/10" here; the
            // second setText after the watcher is added updates it.
            comment_content.setText(remarkContent);
        } else if (remark.equals("3")) {
            tv_head_title.setText("修改评论");
            head.setText("提交");
            // A comment already under review is locked at once; otherwise the button stays in a
            // loading state until the saved comment arrives, and if loading fails it remains
            // disabled.
            if (CommentReviewStateUtil.isReviewingState(commentState)) {
                updateCommentSubmitState();
            } else {
                setCommentSubmitLoadingState();
            }
            getCommentByParkNumberAndUserid();
        } else {
            tv_head_title.setText("发表评论");
            head.setText("评论");
        }

        image_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        comment_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the live Editable rather than the callback's CharSequence so the
                // truncation below works on the field's actual content.
                Editable editable = comment_content.getText();
                int len = editable.length();

                if (remark.equals("1")) {
                    text.setText(len + "/10");
                    // Worked case: typing to 12 characters cuts the text to 10 and a cursor at 12
                    // is clamped to 10; the inner setText re-enters this watcher with length 10,
                    // which is within the limit, so the recursion stops.
                    if (len > 10) {
                        showMessage("超出字数限制");
                        int selEndIndex = Selection.getSelectionEnd(editable);
                        String str = editable.toString();
                        //截取新字符串
                        String newStr = str.substring(0, 10);
                        comment_content.setText(newStr);
                        editable = comment_content.getText();

                        //新字符串的长度
                        int newLen = editable.length();
                        //旧光标位置超过字符串长度
                        if (selEndIndex > newLen) {
                            selEndIndex = editable.length();
                        }
                        //设置新光标所在的位置
                        Selection.setSelection(editable, selEndIndex);

                    }
                } else {
                    // Same truncation as remark mode, with a 500-character limit for comments.
                    text.setText(len + "/500");
                    /** 得到光标开始和结束位置 ,超过最大数后记录刚超出的数字索引进行控制 */
                    if (len > 500) {
                        showMessage("超出字数限制");
                        int selEndIndex = Selection.getSelectionEnd(editable);
                        String str = editable.toString();
                        //截取新字符串
                        String newStr = str.substring(0, 500);
                        comment_content.setText(newStr);
                        editable = comment_content.getText();

                        //新字符串的长度
                        int newLen = editable.length();
                        //旧光标位置超过字符串长度
                        if (selEndIndex > newLen) {
                            selEndIndex = editable.length();
                        }
                        //设置新光标所在的位置
                        Selection.setSelection(editable, selEndIndex);

                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Runs after the watcher is attached, so a remark such as "abc" shows "3/10" on the
        // counter.
        if (remark.equals("1")) {
            comment_content.setText(remarkContent);
        }
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap within 1.5 seconds of the previous one is dropped before any validation or
                // request.
                if (isFastClick()) {
                    return;
                }
                Editable editable = comment_content.getText();
                int len = editable.length();
                // Empty text and texts shorter than 2 characters are rejected in every mode before
                // dispatching.
                if (comment_content.getText().toString().equalsIgnoreCase("")) {
                    showMessage("请输入评论内容!");
                } else if (len < 2) {
                    showMessage("请填写2字以上的描述!");
                } else if (remark.equals("1")) {
                    sub2();
                } else if (remark.equals("3")) {
                    // Edits and new comments need a score of at least 1; remarks are sent without
                    // one.
                    if (score.equalsIgnoreCase("0")) {
                        showMessage("请完成打分哦~");
                        return;
                    }
                    editComment();
                } else {
                    if (score.equalsIgnoreCase("0")) {
                        showMessage("请完成打分哦~");
                        return;
                    }
                    sub();
                }
            }
        });

    }

    /**
     * Sends the remark as a path segment of a POST URL; Uri.encode escapes characters such as
     * spaces and slashes so the text stays one segment.
     */
    void sub2() {
        OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
        okHttpUtil.setUrl(Constants.BASE_URL + "/editOrderRemark/" + orderId + "/" + Uri.encode(comment_content.getText().toString()));
        Request request = okHttpUtil.createPOSTMethod1();
        OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("okhttp:", "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only a 200 response whose body is exactly "success", ignoring case, shows the
                // success toast and closes the screen; any other 200 body does nothing visible.
                if (response.code() == 200) {
                    String res = response.body().string();
                    if (res.equalsIgnoreCase("success")) {
                        CommentActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(CommentActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                            }
                        });
                        // Runs on the network callback thread right after posting the toast to the
                        // UI thread.
                        finish();
                    }

                } else {
                    response.close();
                    CommentActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(CommentActivity.this, "网络波动，请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Snapshots the input into feedbackcontent and sends it with the ids gathered in onCreate.
     */
    void sub() {
        // 获取输入框内容
        feedbackcontent = comment_content.getText().toString();
        doFeedback(useruniqueid, parkNumber, orderId, userTel, feedbackcontent);
    }

    /**
     * 提交反馈
     */
    private void doFeedback(String useruniqueid, String parkNumber, String orderId, String userTel, String content) {
        // Builds the new-comment request on the OkHttpUtils singleton, adding one parameter per
        // field, then creates the POST from them.
        OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
        okHttpUtil.setUrl(Constants.BASE_URL + "/addComment");
        okHttpUtil.addParam("useruniqueid", useruniqueid);
        okHttpUtil.addParam("parkNumber", parkNumber);
        okHttpUtil.addParam("orderId", orderId);
        okHttpUtil.addParam("tel", userTel);
        okHttpUtil.addParam("content", content);
        // Uses the current score field, which the submit handler has already checked is not "0".
        okHttpUtil.addParam("score", score);
        // The same value is sent under three state names, so the server gets a state whichever of
        // these names it reads.
        okHttpUtil.addParam("state", "0");
        okHttpUtil.addParam("commentState", "0");
        okHttpUtil.addParam("comment_state", "0");
        Request request = okHttpUtil.createPOSTMethod3();
        OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("okhttp:", "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    String res = response.body().string();
                    // On a "success" body the screen returns its result to the caller through
                    // finishWithCommentReviewingResult instead of a plain finish.
                    if (res.equalsIgnoreCase("success")) {
                        CommentActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(CommentActivity.this, "提交成功，如果要投诉车场，请在首页底部反馈提交", Toast.LENGTH_SHORT).show();
                            }
                        });
                        finishWithCommentReviewingResult();
                    }

                } else {
                    response.close();
                    CommentActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(CommentActivity.this, "网络波动，请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });

    }

    /**
     * Returns true when this tap follows the previous one by less than 1500 ms. Example: last tap
     * at 1000 ms, new tap at 2000 ms gives 1000 < 1500, so true; a tap at 2600 ms gives 1600, so
     * false. The first tap compares with 0 and passes.
     */
    public static boolean isFastClick() {
        boolean flag = true;
        try {
            long currentClickTime = System.currentTimeMillis();
            if ((currentClickTime - lastClickTime) >= FAST_CLICK_DELAY_TIME) {
                flag = false;
            }
            // Updated on rejected taps too, so steady rapid tapping keeps being ignored until a
            // 1.5-second pause.
            lastClickTime = currentClickTime;
            return flag;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addActivity in onCreate so the application's activity registry drops this
        // screen.
        AgentApplication.getInstance().removeActivity(this);
    }


    /**
     * Must be called on the UI thread; the network callbacks post their toasts through
     * runOnUiThread instead.
     */
    void showMessage(String content) {
        Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
    }


    /**
     * Loads the user's saved comment for this park and order by GET, with the three ids as path
     * segments.
     */
    void getCommentByParkNumberAndUserid() {
        OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
        okHttpUtil.setUrl(Constants.BASE_URL + "/getCommentByParkNumberAndUserid/" + parkNumber + "/" + useruniqueid + "/" + orderId);
        Request request = okHttpUtil.createGET();
        OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("okhttp:", "onFailure: " + e.getMessage());
                // Network failure only shows a toast; the submit button keeps the loading state
                // set in onCreate.
                showLoadCommentFailed();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200 && response.body() != null) {
                    String result = response.body().string();
                    JSONObject jo;
                    // Malformed JSON is treated as a missing comment rather than letting the
                    // exception escape the callback.
                    try {
                        jo = JSONObject.parseObject(result);
                    } catch (RuntimeException e) {
                        jo = null;
                    }
                    if (jo == null) {
                        showLoadCommentFailed();
                        return;
                    }
                    // Expects the comment under a "comment" key; a missing key, like bad JSON,
                    // ends in the failure toast.
                    JSONObject temp = jo.getJSONObject("comment");
                    if (temp == null) {
                        showLoadCommentFailed();
                        return;
                    }
                    Comment comment = temp.toJavaObject(Comment.class);
                    if (comment == null) {
                        showLoadCommentFailed();
                        return;
                    }
                    System.out.println("评论现在" + comment.toString());
                    // Stored on the network thread before the UI update is posted, so it is ready
                    // for editComment once the button is enabled.
                    commentId = String.valueOf(comment.getId());
                    CommentActivity.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            try{
                                comment_content.setText(comment.getContent());
                                score = comment.getScore();
                                // A reviewing state already known from the intent is kept; the
                                // server state only replaces a non-reviewing one.
                                if (!CommentReviewStateUtil.isReviewingState(commentState)) {
                                    commentState = comment.getState();
                                }
                                // Runs after commentState is settled, so the button is unlocked
                                // only when the comment is not under review.
                                updateCommentSubmitState();
                                // Syncs the bar and label with the loaded score; a score outside
                                // "0" to "5" leaves both unchanged, and a null score throws and is
                                // caught below.
                                if (score.equalsIgnoreCase("0")){
                                    andRatingBar.setRating(0);
                                    score_jieshi.setText("未评分");
                                }
                                if (score.equalsIgnoreCase("1")){
                                    andRatingBar.setRating(1);
                                    score_jieshi.setText("很糟");
                                }
                                if (score.equalsIgnoreCase("2")){
                                    andRatingBar.setRating(2);
                                    score_jieshi.setText("较差");
                                }
                                if (score.equalsIgnoreCase("3")){
                                    andRatingBar.setRating(3);
                                    score_jieshi.setText("一般");
                                }
                                if (score.equalsIgnoreCase("4")){
                                    andRatingBar.setRating(4);
                                    score_jieshi.setText("不错");
                                }
                                if (score.equalsIgnoreCase("5")){
                                    andRatingBar.setRating(5);
                                    score_jieshi.setText("非常好");
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    // Closes the body of a non-200 response before reporting failure, since it is
                    // not read.
                    if (response.body() != null) {
                        response.body().close();
                    }
                    showLoadCommentFailed();
                }

            }
        });
    }

    /**
     * Locks the button, text and rating while the comment loads, so nothing is sent before
     * commentId is known.
     */
    private void setCommentSubmitLoadingState() {
        submit.setText("加载中");
        submit.setEnabled(false);
        comment_content.setEnabled(false);
        andRatingBar.setEnabled(false);
        submit.setBackgroundColor(getResources().getColor(R.color.app_gray1));
    }

    /**
     * Safe to call from the network thread because the toast is posted to the UI thread.
     */
    private void showLoadCommentFailed() {
        CommentActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(CommentActivity.this, "获取评论失败，请稍后再试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Single place that toggles the button text, colour and enabled state of the button, text
     * field and rating bar from commentState.
     */
    private void updateCommentSubmitState() {
        if (CommentReviewStateUtil.isReviewingState(commentState)) {
            submit.setText("审核中");
            submit.setEnabled(false);
            submit.setBackgroundColor(getResources().getColor(R.color.app_gray1));
            comment_content.setEnabled(false);
            andRatingBar.setEnabled(false);
        } else {
            submit.setText("提交");
            submit.setEnabled(true);
            submit.setBackgroundColor(getResources().getColor(R.color.app_color));
            comment_content.setEnabled(true);
            andRatingBar.setEnabled(true);
        }
    }

    /**
     * Records the order as under review for this user, then returns RESULT_OK with the order id,
     * trimmed text, score and a commentState of "0" so the caller can update its row without
     * reloading.
     */
    private void finishWithCommentReviewingResult() {
        CommentReviewStateUtil.markReviewing(this, useruniqueid, orderId);
        Intent data = new Intent();
        data.putExtra("commentState", "0");
        data.putExtra("orderId", orderId);
        data.putExtra("commentContent", comment_content.getText().toString().trim());
        data.putExtra("score", score);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Resubmits an edited comment as a JSON POST, built here directly rather than through the
     * OkHttpUtils request helpers.
     */
    void editComment() {
        // Blocks a second submission while the comment is still marked as under review.
        if (CommentReviewStateUtil.isReviewingState(commentState)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(CommentActivity.this, "评论正在审核中，请勿重复提交", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        // Without a loaded comment id the server could not tell which comment to replace, so
        // nothing is sent.
        if (commentId == null || commentId.trim().length() == 0) {
            Toast.makeText(this, "评论信息获取失败，请返回后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        com.alibaba.fastjson.JSONObject requestJson = new com.alibaba.fastjson.JSONObject();
        requestJson.put("useruniqueid", useruniqueid);
        requestJson.put("content", comment_content.getText().toString().trim());
        requestJson.put("commentId", commentId.trim());
        requestJson.put("score", score);
        // Sent as numbers here, unlike the string "0" values sent by doFeedback.
        requestJson.put("state", 0);
        requestJson.put("commentState", 0);
        requestJson.put("comment_state", 0);
        String requestBodyText = requestJson.toJSONString();
        String requestUrl = Constants.BASE_URL + "/resubmitComment";
        Log.d("resubmitComment", "url=" + requestUrl);
        Log.d("resubmitComment", "body=" + requestBodyText);

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestBodyText);
        Request request = new Request.Builder()
                .url(requestUrl)
                .post(body)
                .build();
        OkHttpClient okHttpClient = OkHttpUtils.getInstance().getOkHttpClient();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("okhttp:", "onFailure: " + e.getMessage());
                Log.d("resubmitComment", "onFailure: " + e.getMessage());
                CommentActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(CommentActivity.this, "网络波动，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200 && response.body() != null) {
                    final String result = response.body().string();
                    Log.d("resubmitComment", "response=" + result);
                    final boolean submitSuccess;
                    final String toastMessage;
                    boolean success = false;
                    String message = "提交失败，请稍后再试";
                    try {
                        com.alibaba.fastjson.JSONObject jo = com.alibaba.fastjson.JSONObject.parseObject(result);
                        // Accepts three success forms: a boolean or "true" string under "success",
                        // or "SUCCESS" under "code". A non-blank "msg" replaces the default toast
                        // text. Example: {"code":"SUCCESS","msg":"ok"} succeeds and shows "ok".
                        success = jo.getBooleanValue("success")
                                || "true".equalsIgnoreCase(jo.getString("success"))
                                || "SUCCESS".equalsIgnoreCase(jo.getString("code"));
                        String serverMessage = jo.getString("msg");
                        if (serverMessage != null && serverMessage.trim().length() > 0) {
                            message = serverMessage;
                        }
                    } catch (Exception e) {
                        success = result.equalsIgnoreCase("success") || result.equalsIgnoreCase("SUCCESS");
                        if (success) {
                            message = "修改已提交，请等待重新审核";
                        }
                    }
                    // Copied into final locals so the UI-thread runnable below can read them.
                    submitSuccess = success;
                    toastMessage = message;
                    CommentActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(CommentActivity.this, toastMessage, Toast.LENGTH_SHORT).show();
                            if (submitSuccess) {
                                // Marks the comment as reviewing before locking the controls and
                                // returning the result to the caller.
                                commentState = "0";
                                updateCommentSubmitState();
                                finishWithCommentReviewingResult();
                            }
                        }
                    });

                } else {
                    // A non-200 or bodiless response shows the same network toast as a transport
                    // failure.
                    if (response.body() != null) {
                        response.body().close();
                    }
                    CommentActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(CommentActivity.this, "网络波动，请稍后再试", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }
}
