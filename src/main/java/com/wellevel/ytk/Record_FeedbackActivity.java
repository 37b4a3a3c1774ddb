/*
 * Lists the signed-in user's feedback messages and the replies to them, in a list that loads more
 * when pulled. On start it asks the server for the user's records, empties the local feedback
 * table and saves the records into it. It then reads the table back through a cursor and turns
 * each row into a list item, twelve rows per page. The network callbacks run off the main thread,
 * so toasts and list updates go through Handlers that were created on the main thread. Tapping an
 * item opens a detail screen with the item's text, reply, images and status.
 */
package com.wellevel.ytk;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.wellevel.ytk.adapter.FeedbackBillAdapter;
import com.wellevel.ytk.entity.DBDao;
import com.wellevel.ytk.entity.FeedbackRecord;
import com.wellevel.ytk.entity.Feedback_Bill;
import com.wellevel.ytk.entity.User;
import com.wellevel.ytk.util.AgentApplication;
import com.wellevel.ytk.util.Constants;
import com.wellevel.ytk.util.OkHttpUtils;
import com.wellevel.ytk.util.PullFreshListView;
import com.wellevel.ytk.util.PullStickyListView;
import com.wellevel.ytk.util.SharedPreUtil;
import com.wellevel.ytk.util.ToastUtil;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Record_FeedbackActivity extends AppCompatActivity implements PullFreshListView.ListViewPlusListener{

    /**
     * Backing list shared with the adapter; loadData only appends to it and then calls
     * notifyDataSetChanged, so items from earlier calls stay in place.
     */
    private ArrayList<Feedback_Bill> bills;
    private FeedbackBillAdapter adapter;
    PullStickyListView listView ;


    //Handler
    private Handler myHandler;
    /**
     * Count of 12-row pages already copied into bills; nothing shown resets it, so a later
     * loadData only adds rows past page * 12.
     */
    private int page = 0;
    /**
     * Filled from the saved user info each time a request is built and sent as the record owner's
     * id.
     */
    String useruniqueid;

    /**
     * A Handler built with no Looper argument binds to the thread that constructs the activity,
     * the main thread, so toasts requested from network threads are shown there.
     */
    private Handler showMessageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String str = (String)msg.obj;
            ToastUtil.showMessage(Record_FeedbackActivity.this,str);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record__feedback);
        AgentApplication.getInstance().addActivity(this);
        //头部返回按钮
        View backButton = findViewById(R.id.image_back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //标题文字
        TextView tvTitle = findViewById(R.id.tv_head_title);
        tvTitle.setText("查看回复");

        // Its handleMessage is empty; it is used to run the delayed list fill on the main thread
        // through postDelayed, and messages sent by sendMsg are dropped.
        myHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
            }
        };

        listView = findViewById(R.id.record_feedback_list);
        bills = new ArrayList<>();
        // Turns on pull-to-load-more and routes that gesture to onLoadMore below.
        listView.setLoadEnable(true);
        listView.setListViewPlusListener(this); //设置监听器

        adapter = new FeedbackBillAdapter(this,bills);


        listView.setAdapter(adapter);

        // The request runs asynchronously, so the list stays empty until the server answers and
        // loadData posts its rows.
        loadRecordV2();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Feedback_Bill map = (Feedback_Bill) listView.getItemAtPosition(position);
                // Items built by loadData always carry one of the two statuses, so both branches
                // open the same detail screen and differ only in the status text sent.
                if (map.status!=null){
                    if (map.status.equalsIgnoreCase("已回复")){
                        Intent intent1 = new Intent(Record_FeedbackActivity.this,FeedbackDisplayActivity.class);
                        intent1.putExtra("status",map.status);
                        intent1.putExtra("response_content",map.response_content);
                        intent1.putExtra("feedback_content",map.feedback_content);
                        intent1.putExtra("feedback_tel",map.title);
                        intent1.putExtra("time",map.date);
                        intent1.putExtra("image_paths",map.image_paths);
                        startActivity(intent1);
                    }else {
                        Intent intent1 = new Intent(Record_FeedbackActivity.this,FeedbackDisplayActivity.class);
                        intent1.putExtra("response_content",map.response_content);
                        intent1.putExtra("feedback_content",map.feedback_content);
                        intent1.putExtra("feedback_tel",map.title);
                        intent1.putExtra("time",map.date);
                        intent1.putExtra("status","处理中");
                        intent1.putExtra("image_paths",map.image_paths);
                        startActivity(intent1);
                    }
                }
            }
        });
    }

    /**
     * Wraps the text in a Message so the toast is shown by showMessageHandler on the main thread,
     * which makes it callable from the OkHttp callback thread.
     */
    private void showMessageHandlerUser(String info){
        Message message = new Message();
        message.obj = info;
        showMessageHandler.sendMessage(message);
    }

    /**
     * Older parser for a plain-text body of JSON objects placed one after another, split at each
     * closing brace; for a body {"a":1}{"b":2} the first chunk is {"a":1} and the rest is {"b":2}.
     */
    private void loadRecord(){
        User u = SharedPreUtil.getUserInfo(Record_FeedbackActivity.this);
        useruniqueid =u.getUseruniqueid();
        OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
        okHttpUtil.setUrl(Constants.BASE_URL + "/loadRecord/"+useruniqueid);
        Request request = okHttpUtil.createGET();
        OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("okhttp:", "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if ( response.code()==200){
                    String result = response.body().string();
                    // One FeedbackRecord instance is reused for every chunk, and its fields are
                    // overwritten before each save.
                    FeedbackRecord _feedbackRecord = new FeedbackRecord();
                    DBDao mUtil = new DBDao(Record_FeedbackActivity.this);
                    // The table is cleared before inserting, so the local copy holds only what
                    // this response contains.
                    mUtil.emptyFeedbackTable();

                    if (result!= null && result.equalsIgnoreCase("无")){

                    }
                    if (result!=null){
                        // Parsing stops when the remaining text is the empty-result marker or is
                        // six characters or shorter.
                        while (!result.equalsIgnoreCase("无") && result.length()>6) {
                            if (result.indexOf("}") != -1) {
                                System.out.println(result.indexOf("}"));
                                String start = result.substring(0, result.indexOf("}") + 1);
                                System.out.println("sssss1" + start);
                                if (!start.equalsIgnoreCase("无")) {
                                    try {
                                        JSONObject jo = new JSONObject(start);
                                        // A record whose feedback_content is already in the table
                                        // is not saved a second time, so within one response
                                        // duplicates by text are dropped.
                                        if (!mUtil.queryByfeedback_content(jo.getString("feedback_content"))) {

                                            _feedbackRecord.setUseruniqueid(jo.getString("useruniqueid"));
                                            _feedbackRecord.setTel(jo.getString("tel"));
                                            _feedbackRecord.setFeedback_content(jo.getString("feedback_content"));
                                            _feedbackRecord.setResponse_content(jo.getString("response_content"));

                                            // Dates must match yyyy-MM-dd HH:mm:ss; when parsing
                                            // fails the record is still saved, with its time left
                                            // unset.
                                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                            try {
                                                Date date = sdf.parse(jo.getString("date"));
                                                _feedbackRecord.setTime(date.getTime());
                                            } catch (ParseException e) {
                                                showMessage("数据出错");
                                                e.printStackTrace();
                                            }
                                            mUtil.save_Record_Feedback(_feedbackRecord);
                                        }
                                        result = result.substring(result.indexOf("}") + 1);
                                        System.out.println("sssss" + start);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }

                            }

                        }
                    }
                    // Fills the list from the table only after a 200 response has been parsed.
                    loadData();

                }
            }
        });

    }

    /**
     * Newer loader: a GET with useruniqueid as a query parameter that expects a JSON object with a
     * state field and a records array.
     */
    private void loadRecordV2(){
        User user = SharedPreUtil.getUserInfo(this);
        useruniqueid = user.getUseruniqueid();

        OkHttpUtils okHttpUtil = OkHttpUtils.getInstance();
        okHttpUtil.setUrl(Constants.BASE_URL + "/loadRecordV2");
        okHttpUtil.addParam("useruniqueid", useruniqueid);
        Request request = okHttpUtil.createGET();
        OkHttpClient okHttpClient = okHttpUtil.getOkHttpClient();
        okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code()==200){
                    String res = response.body().string();
                    DBDao mUtil = new DBDao(Record_FeedbackActivity.this);
                    // Clearing first means that a reply whose state is not success leaves the
                    // table empty and the list unchanged.
                    mUtil.emptyFeedbackTable();

                    if(res != null){
                        try{
                            JSONObject root = new JSONObject(res);
                            // Records are saved and loadData runs only when state is exactly
                            // "success"; a JSONException skips loadData, although records saved
                            // before the error stay in the table.
                            if("success".equals(root.optString("state"))){
                                JSONArray arr = root.getJSONArray("records");
                                for(int i = 0; i < arr.length(); i++){
                                    JSONObject jo = arr.getJSONObject(i);
                                    FeedbackRecord _feedbackRecord = new FeedbackRecord();
                                    // optString gives an empty string for a missing key, so a
                                    // record with absent fields is still stored rather than
                                    // aborting the loop.
                                    _feedbackRecord.setUseruniqueid(jo.optString("useruniqueid"));
                                    _feedbackRecord.setTel(jo.optString("tel"));
                                    _feedbackRecord.setFeedback_content(jo.optString("feedback_content"));
                                    _feedbackRecord.setResponse_content(jo.optString("response_content"));
                                    _feedbackRecord.setImage_paths(jo.optString("image_paths"));

                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    try{
                                        // An empty or badly formed date leads to a toast through
                                        // the handler, and the record is still saved without a
                                        // time.
                                        Date date = sdf.parse(jo.optString("date"));
                                        _feedbackRecord.setTime(date.getTime());
                                    } catch (ParseException e){
                                        showMessageHandlerUser("数据出错");
                                        e.printStackTrace();
                                    }
                                    mUtil.save_Record_Feedback(_feedbackRecord);
                                }
                                loadData();
                            }
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // For non-200 responses the body is closed unread, and the table and list stay
                    // as they were.
                    response.close();
                }
            }
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("okhttp:", "onFailure: " + e.getMessage());
            }
        });
    }

    /**
     * Logs the object and posts it to myHandler, which ignores it.
     */
    public void sendMsg(Object msg) {
        Log.e("ContentValues", "得到的信息：" + msg);
        Message message = new Message();
        message.obj = msg;
        myHandler.sendMessage(message);
    }

    /**
     * Copies the stored feedback rows into bills, marking each one as replied or processing.
     */
    void loadData(){
        DBDao mUtil = new DBDao(Record_FeedbackActivity.this);
        // The cursor and the row count are taken on the calling thread, which is the OkHttp thread
        // when called from a callback; they are used 100 ms later on the main thread.
        final Cursor cu = mUtil.query_feedback_date();
        final long m = mUtil.getFeedbackCount();
        myHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // This loop walks every remaining page in one run; with m = 30 and page = 0 it
                    // adds rows 1..12, 13..24 and 25..30 and ends with page = 3, so a second call
                    // with the same m adds nothing.
                    while (page * 12 < m) {
                        page++;
                        // i is a 1-based row number, so the cursor is moved to i - 1.
                        for (int i = (page - 1) * 12 + 1; i <= page * 12; i++) {
                            if (i <= m) {
                                cu.moveToPosition(i - 1);
                                // A stored response_content of "0" means no reply yet and gives
                                // the processing status; any other value counts as replied, and a
                                // null value throws into the catch below.
                                if(!(cu.getString(cu.getColumnIndex("response_content"))).equalsIgnoreCase("0")){
                                    Feedback_Bill feedback_bill  = new Feedback_Bill(i, cu.getString(cu.getColumnIndex("tel")), cu.getLong(cu.getColumnIndex("time")),
                                            cu.getString(cu.getColumnIndex("feedback_content")), cu.getString(cu.getColumnIndex("response_content")),
                                            "已回复",cu.getString(cu.getColumnIndex("image_paths")));
                                    bills.add(feedback_bill);
                                }else {
                                    Feedback_Bill feedback_bill  = new Feedback_Bill(i, cu.getString(cu.getColumnIndex("tel")), cu.getLong(cu.getColumnIndex("time")),
                                            cu.getString(cu.getColumnIndex("feedback_content")), cu.getString(cu.getColumnIndex("response_content")),
                                            "处理中",cu.getString(cu.getColumnIndex("image_paths")));
                                    bills.add(feedback_bill);
                                }

                            }
                            // On the last page the numbers past m, such as 31..36 when m = 30,
                            // each hide the load-more footer.
                            if (i > m) {  //如果上拉的item大于数据的大小，隐藏上拉加载
                                System.out.println("哈哈哈哈哈哈2");
                                listView.hideLoadMore();

                            }

                        }
                    }
                }catch (Exception e){
                    mUtil.emptyFeedbackTable();
                }
                // Each call opens its own cursor, so it is closed here whether the fill finished
                // or failed.
                if (cu != null) {
                    cu.close();
                }

                // Ends the load-more state started by the pull gesture before the adapter redraws
                // the list.
                listView.stopLoadMore();
                adapter.notifyDataSetChanged();

            }
        }, 100);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate so the application-wide activity list does not
        // keep this finished screen.
        AgentApplication.getInstance().removeActivity(this);

    }

    /**
     * Calls Toast directly, so it must be called on the main thread; the network code uses
     * showMessageHandlerUser for that reason.
     */
    void showMessage(String msg){
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onLoadMore() {
        loadData();
    }
}
