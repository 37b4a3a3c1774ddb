/*
 * Robolectric tests for the help screens: the question tab and its answer page, the keyword-driven
 * service chat, sending feedback with photos, and the feedback history with paging. The tests
 * reach the test server through the app's screens and also directly through the shared OkHttpUtils
 * instance. storeParameter saves settings, postFeedback adds records, and records reads a user's
 * records back, so each test can seed the server or check what the app sent. Each direct request
 * follows the same order: setUrl, then addParam for each parameter, then create and execute the
 * call. Private static fields of the screens are reached by reflection where a test must reset
 * them.
 */
package com.wellevel.ytk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.wellevel.ytk.entity.FeedbackItem;
import com.wellevel.ytk.entity.Parameter;
import com.wellevel.ytk.entity.User;
import com.wellevel.ytk.util.Constants;
import com.wellevel.ytk.util.OkHttpUtils;
import com.wellevel.ytk.util.SharedPreUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** FAQ, service chat, feedback with photos and the feedback history. */
public class HelpTest extends AppTestBase {

    /**
     * The user id whose records are read back. Feedback sent after logIn appears under it, next to
     * one record that is already there.
     */
    private static final String DEMO_UID = "d6f1c2a4b8e94e0f9a3b5c7d1e2f4a60";

    @Test
    public void questionTabListsTheStoredQuestionsAndATapShowsItsAnswer() {
        JSONObject p = server.parameter();
        // "0" in a question slot hides it, so problem_two is left out of the tab.
        p.put("problem_two", "0");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for these saves so the tab's own refresh, started below, is the only one still
        // pending.
        settle(); // each settings load the start makes clears, then saves them
        // The stand-in answers nothing while its lock is held: the tab's own settings refresh
        // lands after the tab has read them, as over a real network.
        synchronized (server) {
            main.findViewById(R.id.rb_ques).performClick();
            waitFor(() -> main.findViewById(R.id.per_infolist_container) != null);
        }
        settle(); // and has landed before the answer screen reads them
        LinearLayout list = main.findViewById(R.id.per_infolist_container);
        // slots holding "0" are left out; the row after a hidden one still opens its own answer
        int asked = 0;
        // Counts every problem_ key whose value is not "0", so the expected row count follows
        // whatever questions the server holds.
        for (String k : p.keySet()) if (k.startsWith("problem_") && !"0".equals(p.getString(k))) asked++;
        assertEquals(asked, list.getChildCount());
        // With problem_two hidden, child 1 is the third question, which shows that the hidden slot
        // leaves no gap in the rows.
        assertEquals(p.getString("problem_three"), ((TextView) list.getChildAt(1).findViewById(R.id.list_item_title)).getText().toString());

        list.getChildAt(1).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(AnswerActivity.class.getName(), open.getComponent().getClassName());
        AnswerActivity answer = Robolectric.buildActivity(AnswerActivity.class, open).setup().get();
        assertEquals(p.getString("problem_three"), text(answer, R.id.text_question));
        assertEquals(p.getString("answer_three"), text(answer, R.id.text_answer));
    }

    @Test
    public void serviceChatAnswersByTheFirstMatchingKeyword() throws Exception {
        // The chat reads its answers from the stored settings, so they are saved before the screen
        // opens.
        storeParameter();
        Parameter p = SharedPreUtil.getParameter(context);
        ServiceChatActivity chat = Robolectric.buildActivity(ServiceChatActivity.class).setup().get();
        // A question containing the refund keyword gets the stored eighth answer.
        assertEquals(p.getAnswer_eight(), ask(chat, "订单怎么退款"));
        // "投诉" wins over "退", and the stored answer's "此" names the feedback page
        assertEquals(p.getAnswer_two().replace("此", "反馈/投诉页面"), ask(chat, "我要投诉退款"));
        // With no keyword matched, the chat sends a fixed reply pointing to the feedback page.
        assertEquals("请前往首页-反馈-点我反馈/投诉提交您的反馈", ask(chat, "你好"));
        // The input box is cleared after each message is sent.
        assertEquals("", ((EditText) chat.findViewById(R.id.et_content)).getText().toString());
    }

    @Test
    public void feedbackIsSentThenEachPickedPhotoIsUploaded() throws Exception {
        logIn("13800138000", "123456");
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // Two photos: 2000 by 1000 has to be shrunk, while 300 by 200 is below the 1024 px limit.
        pick(feedback, image(2000, 1000), image(300, 200));
        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("接送车来得太晚，等了四十分钟");
        submit(feedback);
        waitFor(feedback::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // Record 0 is the user's existing record, so the new feedback is record 1.
        JSONObject sent = records(DEMO_UID).getJSONObject(1);
        assertEquals("接送车来得太晚，等了四十分钟", sent.getString("feedback_content"));
        assertEquals("13800138000", sent.getString("tel"));
        // Uploaded paths are stored joined by "|", one per photo.
        String[] paths = sent.getString("image_paths").split("\\|");
        assertEquals(2, paths.length);
        // the first photo was shrunk to 1024 px on its long side and sent as a JPEG
        BufferedImage first = ImageIO.read(new java.net.URL(root() + paths[0]));
        assertEquals(1024, first.getWidth());
        // Scaling 2000 to 1024 multiplies by 0.512, and 1000 times 0.512 gives 512, so the aspect
        // ratio is kept.
        assertEquals(512, first.getHeight());
    }

    @Test
    public void feedbackUnderTenCharactersOrOverSixPhotosIsRefused() throws Exception {
        logIn("13800138000", "123456");
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        submit(feedback);
        assertEquals("请输入反馈内容!", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.feedback_content)).setText("太慢了");
        submit(feedback);
        assertEquals("请填写10字以上的描述!", ShadowToast.getTextOfLatestToast());
        // Drains the main looper so any request the refused submits might have queued would run
        // before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Only the existing record is there, so neither refused submit reached the server.
        assertEquals(1, records(DEMO_UID).size());

        File one = image(50, 50);
        // Seven picks of the same file: the screen refuses to go past six.
        pick(feedback, one, one, one, one, one, one, one);
        assertEquals("最多只能添加6张图片", ShadowToast.getTextOfLatestToast());
        // six photos and no cell left to add another
        assertEquals(6, ((GridView) feedback.findViewById(R.id.image_grid)).getAdapter().getCount());
    }

    @Test
    public void historyShowsRepliedAndOpenRecordsAndOneOpensWithItsPhotos() throws Exception {
        logIn("13800138000", "123456");
        postFeedback("停车场的指示牌不清楚，很难找到入口");
        Record_FeedbackActivity history = Robolectric.buildActivity(Record_FeedbackActivity.class).setup().get();
        ListView list = history.findViewById(R.id.record_feedback_list);
        waitForRows(list, 2);

        int open = rowOf(list, "停车场的指示牌不清楚，很难找到入口");
        assertEquals("处理中", ((FeedbackItem) list.getItemAtPosition(open)).status);
        // The open record was posted without photos, so its display hides the photo container.
        Intent intent = click(history, list, open);
        FeedbackDisplayActivity shown = Robolectric.buildActivity(FeedbackDisplayActivity.class, intent).setup().get();
        assertEquals("处理中", text(shown, R.id.feedback_status));
        assertEquals(View.GONE, shown.findViewById(R.id.feedback_images_container).getVisibility());

        // Record 0 is the existing replied record, which also has a photo.
        JSONObject seeded = records(DEMO_UID).getJSONObject(0);
        intent = click(history, list, rowOf(list, seeded.getString("feedback_content")));
        shown = Robolectric.buildActivity(FeedbackDisplayActivity.class, intent).setup().get();
        assertEquals("已回复", text(shown, R.id.feedback_status));
        assertEquals("客服回复:" + seeded.getString("response_content"), text(shown, R.id.feedback_answer));
        assertEquals("问题描述：" + seeded.getString("feedback_content"), text(shown, R.id.feedback_question_content));
        GridView photos = shown.findViewById(R.id.feedback_images_grid);
        // The grid's first item is the full photo URL, made of the server root and the stored
        // path.
        assertEquals(root() + seeded.getString("image_paths"), photos.getAdapter().getItem(0));
    }

    @Test
    public void historyLoadsPagesBeyondTheFirstTwelve() throws Exception {
        logIn("13800138000", "123456");
        // Thirteen new records plus the existing one make fourteen, more than fit on a first page
        // of twelve.
        for (int i = 1; i <= 13; i++) postFeedback("第" + i + "条反馈：车场入口排队太久");
        Record_FeedbackActivity history = Robolectric.buildActivity(Record_FeedbackActivity.class).setup().get();
        ListView list = history.findViewById(R.id.record_feedback_list);
        // The list only reaches 14 rows once the second page has been loaded as well.
        waitForRows(list, 14);
        // nothing more to load: the footer is gone
        assertEquals(View.GONE, list.findViewById(R.id.footer_view).getVisibility());
    }

    // ------------------------------------------------------------------ helpers

    /** Fetches /getParameterNew and stores it as MainActivity.getParameter does. */
    private void storeParameter() throws Exception {
        OkHttpUtils http = OkHttpUtils.getInstance();
        http.setUrl(Constants.BASE_URL + "/getParameterNew");
        String body = http.getOkHttpClient().newCall(http.createGET()).execute().body().string();
        Parameter parameter = JSONObject.parseObject(body).getJSONObject("parameter").toJavaObject(Parameter.class);
        // Stored settings are cleared before the new ones are saved, in the same order
        // MainActivity.getParameter uses.
        SharedPreUtil.cleanParameter(context);
        SharedPreUtil.saveParameter(context, parameter);
    }

    private static String ask(ServiceChatActivity chat, String question) {
        ((EditText) chat.findViewById(R.id.et_content)).setText(question);
        chat.findViewById(R.id.btn_send).performClick();
        // Drains the main looper so the sent question and the reply are both in the adapter.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView messages = chat.findViewById(R.id.circle_edit);
        int last = messages.getAdapter().getItemCount() - 1;
        // The AT_MOST 100000 height lets the list grow tall enough to lay out every message, so
        // holders exist for the last two positions.
        messages.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.AT_MOST));
        messages.layout(0, 0, 1080, messages.getMeasuredHeight());
        RecyclerView.ViewHolder holder = messages.findViewHolderForAdapterPosition(last);
        // The row before the last is the user's question, in the right bubble. The last row is the
        // reply, in the left bubble.
        TextView asked = messages.findViewHolderForAdapterPosition(last - 1).itemView.findViewById(R.id.right_msg);
        assertEquals(question, asked.getText().toString());
        return ((TextView) holder.itemView.findViewById(R.id.left_msg)).getText().toString();
    }

    /** A real image file of the given size, picked through the grid's add cell. */
    private File image(int w, int h) throws Exception {
        File f = File.createTempFile("pick", ".png");
        f.deleteOnExit();
        // A plain black PNG of the given size; only its dimensions matter to the tests.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    private static void pick(FeedBackActivity feedback, File... files) {
        GridView grid = feedback.findViewById(R.id.image_grid);
        // The add cell is the grid's last item, so it is found by counting the adapter.
        int add = grid.getAdapter().getCount() - 1;
        // Tapping the add cell starts a picker for a result. The intent it started is taken so the
        // result can be delivered back to it.
        grid.performItemClick(grid.getAdapter().getView(add, null, grid), add, add);
        Intent chooser = shadowOf(feedback).getNextStartedActivityForResult().intent;
        // The first file makes the ClipData and the rest are added as items, so at least one file
        // must be given. The screen receives every file in a single result, as from a multi-select
        // picker.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(files[0]));
        for (int i = 1; i < files.length; i++) clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        Intent result = new Intent();
        result.setClipData(clip);
        shadowOf(feedback).receiveResult(chooser, Activity.RESULT_OK, result);
    }

    /** Taps submit; the screen ignores taps within 1.5 s of the last one, a time kept across screens. */
    private static void submit(FeedBackActivity feedback) throws Exception {
        Field last = FeedBackActivity.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // setLong with a null target shows that lastClickTime is static. Resetting it to 0 lets
        // this tap through whatever any screen tapped before it.
        last.setLong(null, 0L);
        ((Button) feedback.findViewById(R.id.submit)).performClick();
    }

    private void postFeedback(String content) throws Exception {
        // The stored user's id and phone are posted, so the record belongs to whoever logIn saved.
        User u = SharedPreUtil.getUserInfo(context);
        OkHttpUtils http = OkHttpUtils.getInstance();
        http.setUrl(Constants.BASE_URL + "/user/feedbackrecordV2/");
        http.addParam("useruniqueid", u.getUseruniqueid());
        http.addParam("tel", u.getTel());
        http.addParam("feedback_content", content);
        // The response is closed without being read; only the server's side effect matters.
        http.getOkHttpClient().newCall(http.createPOSTMethod3()).execute().close();
    }

    private JSONArray records(String uid) throws Exception {
        OkHttpUtils http = OkHttpUtils.getInstance();
        http.setUrl(Constants.BASE_URL + "/loadRecordV2");
        http.addParam("useruniqueid", uid);
        // The GET carries useruniqueid as its parameter and returns the user's records in the
        // "records" array.
        String body = http.getOkHttpClient().newCall(http.createGET()).execute().body().string();
        return JSONObject.parseObject(body).getJSONArray("records");
    }

    private static String root() {
        return Constants.BASE_URL.substring(0, Constants.BASE_URL.indexOf("mobile"));
    }

    /** The list fills from a handler message posted 100 ms after the server's answer is stored. */
    private static void waitForRows(ListView list, int n) {
        waitFor(() -> {
            // Each poll moves the looper clock on by 100 ms, which lets the delayed message run
            // once the answer is stored.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return rows(list).size() == n;
        });
    }

    /** List positions of the record rows (month headers left out). */
    private static List<Integer> rows(ListView list) {
        List<Integer> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Only FeedbackItems of type ITEM are counted; month header rows are skipped, so the
            // indexes returned are adapter positions.
            if (item instanceof FeedbackItem && ((FeedbackItem) item).type == FeedbackItem.ITEM) rows.add(i);
        }
        return rows;
    }

    private static int rowOf(ListView list, String content) {
        for (int i : rows(list)) if (content.equals(((FeedbackItem) list.getItemAtPosition(i)).feedback_content)) return i;
        // Fails the test when no record row has exactly this content.
        throw new AssertionError("no row " + content);
    }

    private static Intent click(Activity activity, ListView list, int position) {
        // A row view is built through getView and passed in, so the item click listener receives a
        // real view.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedbackDisplayActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
