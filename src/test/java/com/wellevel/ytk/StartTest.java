/*
 * Robolectric tests that start the app from its launcher activity and follow it through the
 * welcome dialog, the main activity's start-up, and the update, skin and notice dialogs. Each test
 * checks what the screen, the shared Constants fields or the shadowed system services show
 * afterwards. A test first changes the server's state (its parameter row or a stored user) or a
 * static field, then starts an activity. It waits with waitFor for a condition before asserting.
 * Several tests write static fields, so each one sets the value it depends on before starting.
 */
package com.wellevel.ytk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;

import com.wellevel.ytk.entity.User;
import com.wellevel.ytk.fragment.HomeFragment;
import com.wellevel.ytk.util.Constants;
import com.wellevel.ytk.util.OkHttpUtils;
import com.wellevel.ytk.util.SharedPreUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;

import okhttp3.Request;
import okhttp3.Response;

public class StartTest extends AppTestBase {

    /**
     * Builds WelcomeActivity from the package's launch intent, so it starts as the launcher would
     * start it; setup() takes it through create, start and resume.
     */
    private WelcomeActivity launch() {
        Intent main = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class, main).setup();
        return c.get();
    }

    @Test
    public void agreeingOpensHomeWithTheServerSettings() {
        WelcomeActivity welcome = launch();
        // Waits until the server's settings have been stored locally, where versionName "1.0" is
        // expected, before looking at the consent dialog.
        waitFor(() -> "1.0".equals(SharedPreUtil.getParameter(context).getAndroid_versionName()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button ok = dialog.findViewById(R.id.dialog_ok);
        assertEquals("同意并继续", ok.getText().toString());
        ok.performClick();
        // Agreeing must start MainActivity and finish the welcome screen; that started intent is
        // then reused to build MainActivity.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Waits until at least one fragment is attached; checking the first fragment any earlier
        // would fail on an empty list.
        waitFor(() -> main.getSupportFragmentManager().getFragments().size() > 0);
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof HomeFragment);
    }

    @Test
    public void decliningCloses() {
        WelcomeActivity welcome = launch();
        Button cancel = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel);
        assertEquals("不同意", cancel.getText().toString());
        cancel.performClick();
        assertTrue(welcome.isFinishing());
    }

    /**
     * Builds MainActivity without a launch intent and returns once it holds a fragment. Callers
     * set server or Constants state before calling it, so that state is in place when the activity
     * starts.
     */
    private MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.getSupportFragmentManager().getFragments().size() > 0);
        return main;
    }

    @Test
    public void storedUserIsLoggedInAgainWithItsPlate() throws Exception {
        // The password is changed both on the server's record and in the saved user, so the login
        // at start-up can only succeed if "?" reaches the server intact; unencoded in a URL, "?"
        // would begin the query string.
        User user = logIn("13800138000", "123456");
        // a password with a character that a URL reserves
        server.userByUid(user.getUseruniqueid()).put("password", "12?456");
        user.setPassword("12?456");
        SharedPreUtil.saveUserInfo(context, user);
        // Cleared first, so a true value afterwards comes from this start and not from logIn.
        Constants.if_login = false;
        startMain();
        // The test expects this user's plate on the server to be 京A12345.
        waitFor(() -> "京A12345".equals(Constants.CAR_ID));
        assertTrue(Constants.if_login);
    }

    @Test
    public void unreachableServerSwitchesToTheReplacement() {
        // An address the test expects to be unreachable, so the first request from MainActivity
        // fails.
        Constants.BASE_URL1 = "http://127.0.0.1:1/mobile";
        Constants.BASE_URL = Constants.BASE_URL1;
        // Reset first, so a true value afterwards shows the switch to the replacement set it.
        Constants.mandatory_notification = false;
        startMain();
        // An identity comparison: the test expects the REPLACE_URL string object itself to be
        // assigned to BASE_URL.
        waitFor(() -> Constants.BASE_URL == Constants.REPLACE_URL);
        assertTrue(Constants.mandatory_notification);
    }

    @Test
    public void newerServerVersionForcesTheUpdateDownloadAndInstall() throws Exception {
        // A server version above the installed one is expected to make the update mandatory.
        server.parameter().put("android_versionName", "2.0");
        startMain();
        // Waits for a dialog whose OK button exists and is visible, not for just any dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok) != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).getVisibility() == View.VISIBLE);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("您的版本已经不支持了！", ((android.widget.TextView) update.findViewById(R.id.dialog_msg)).getText().toString());
        ((Button) update.findViewById(R.id.dialog_ok)).performClick();
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Clicking OK must queue exactly one download and leave the dialog showing.
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertTrue(update.isShowing());

        // the system's download: the stand-in serves the update file into the request's destination
        Cursor queued = dm.query(new DownloadManager.Query());
        // Reads the id of the first row; after the count check above, that is the only queued
        // download.
        queued.moveToFirst();
        long id = queued.getLong(queued.getColumnIndexOrThrow(DownloadManager.COLUMN_ID));
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(dm).getRequest(id));
        assertEquals(Constants.BASE_APKURL, request.getUri().toString());
        try (Response file = OkHttpUtils.getInstance().getOkHttpClient().newCall(new Request.Builder().url(Constants.BASE_APKURL).build()).execute()) {
            assertEquals(200, file.code());
            Files.write(Paths.get(request.getDestination().getPath()), file.body().bytes());
        }
        // The status is set before the broadcast, so that a query by this id reports the download
        // as finished.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        context.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Runs the broadcast receiver and anything it posts to the main looper before the install
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent must carry the package-archive type and a content URI from the app's
        // FileProvider authority.
        assertEquals("com.wellevel.ytk.fileprovider", install.getData().getAuthority());
    }

    @Test
    public void versionPartsAreComparedAsNumbers() {
        // Installed "1.10" against server "1.9". As text, "1.9" sorts after "1.10", but as numbers
        // 10 > 9, so no forced-update message may appear.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).versionName = "1.10";
        server.parameter().put("android_versionName", "1.9");
        startMain();
        // settle() is used instead of waitFor because the test checks that a dialog never appears,
        // which no condition can wait for.
        settle();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            android.widget.TextView msg = d.findViewById(R.id.dialog_msg);
            // Every shown dialog is checked; a dialog without a dialog_msg view passes.
            assertTrue(msg == null || !"您的版本已经不支持了！".contentEquals(msg.getText()));
        }
    }

    @Test
    public void skinSwitchRebuildsTheHomePage() {
        MainActivity main = startMain();
        // isSkin is static, so its value is recorded here and restored at the end, keeping later
        // tests unaffected.
        boolean before = HomeFragment.isSkin;
        // Opens the user tab, then waits until the skin button has been inflated.
        main.findViewById(R.id.rb_user).performClick();
        waitFor(() -> main.findViewById(R.id.btnChangeSkin) != null);
        main.findViewById(R.id.btnChangeSkin).performClick();
        assertEquals(!before, HomeFragment.isSkin);
        // The toast text depends on the direction of the switch.
        assertEquals(before ? "已切换至默认皮肤" : "已切换至新皮肤", ShadowToast.getTextOfLatestToast());
        HomeFragment.isSkin = before;
    }

    @Test
    public void importantNoticeShowsOnceForALoggedInUser() throws Exception {
        server.parameter().put("mandatory_notification", "1");
        // The Java literal holds a single backslash; the dialog is expected to show it as a line
        // break.
        server.parameter().put("mandatory_notification_content", "车场调整\\请提前预约");
        logIn("13800138000", "123456");
        startMain();
        // The test expects the flag to be cleared once the notice has been shown.
        waitFor(() -> !Constants.mandatory_notification);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("重要提示", ((android.widget.TextView) notice.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("车场调整\n请提前预约", ((android.widget.TextView) notice.findViewById(R.id.dialog_msg)).getText().toString());
    }
}
