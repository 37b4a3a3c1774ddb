/*
 * Gives each Robolectric test a fresh local backend and resets the app's static configuration.
 * Before each test the server starts, every base URL in Constants is pointed at it, login and
 * offline flags are reset, and the network is marked validated. After each test, pending OkHttp
 * calls are cancelled before the server stops. Subclasses log in through logIn, then use settle,
 * waitFor and toast to wait for asynchronous answers, and withText to find views by their text.
 */
package com.wellevel.ytk;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.wellevel.ytk.entity.SystemSet;
import com.wellevel.ytk.entity.User;
import com.wellevel.ytk.util.Constants;
import com.wellevel.ytk.util.OkHttpUtils;
import com.wellevel.ytk.util.SharedPreUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Starts the backend stand-in for each test and points the app's server setting at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Set anew in each startServer call and stopped in stopServer.
     */
    protected BackendServer server;
    protected Context context;

    @Before
    public void startServer() {
        server = BackendServer.start(0);
        // The URL uses server.port() rather than the argument passed to start, so it names the
        // port the server actually bound.
        String url = "http://127.0.0.1:" + server.port() + "/mobile";
        // These static fields persist across tests in the same JVM, so each test sets them again.
        Constants.BASE_URL1 = url;
        // new String gives REPLACE_URL its own instance with the same text, so an identity
        // comparison with BASE_URL1 sees two different objects.
        Constants.REPLACE_URL = new String(url);
        Constants.BASE_URL = Constants.BASE_URL1;
        Constants.AMAP_URL = "http://127.0.0.1:" + server.port();
        // Every test starts logged out, online, with forced notification on and no car id.
        Constants.if_login = false;
        Constants.offLine = false;
        Constants.mandatory_notification = true;
        Constants.CAR_ID = "";
        context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    @After
    public void stopServer() {
        // Calls are cancelled first, so answers to requests from a finished test are not delivered
        // after its server is gone.
        OkHttpUtils.getInstance().getOkHttpClient().dispatcher().cancelAll();
        server.stop();
    }

    /** Logs in through the server as LoginActivity does and stores the user as it does. */
    protected User logIn(String tel, String password) throws Exception {
        OkHttpUtils http = OkHttpUtils.getInstance();
        // The password goes into a path segment, so it is URI-encoded; the phone number is
        // inserted as is.
        http.setUrl(Constants.BASE_URL + "/user/login/" + tel + "/" + Uri.encode(password) + "/1");
        // Runs synchronously on the test thread and reads the whole body before parsing.
        String body = http.getOkHttpClient().newCall(http.createPOSTMethod1()).execute().body().string();
        User user = JSONObject.parseObject(body).getJSONObject("user").toJavaObject(User.class);
        SharedPreUtil.saveUserInfo(context, user);
        // The stored settings are also marked registered, and the static login flag is set, so
        // screens opened afterwards see a registered, logged-in user.
        SystemSet set = SharedPreUtil.getSysSet(context);
        set.setRegisted(true);
        SharedPreUtil.saveSysSet(context, set);
        Constants.if_login = true;
        return user;
    }

    /** Waits until no request of the app runs or waits, then runs what the answers posted (three rounds: answers start requests). */
    protected static void settle() {
        okhttp3.Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        // Each round idles the looper until no call runs or waits, which delivers the finished
        // answers; an answer that starts another request makes the next round wait for it.
        for (int i = 0; i < 3; i++) {
            waitFor(() -> calls.runningCallsCount() == 0 && calls.queuedCallsCount() == 0);
        }
    }

    /** The first view under root showing exactly this text. */
    protected static View withText(View root, String text) {
        // The text is compared through toString, so styled text matches by its characters. The
        // depth-first search returns the first match in child order, or null.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static void toast(String text) {
        // Only the latest toast is checked; if it already has this text, for instance from an
        // earlier step, this returns at once.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Runs the main looper until the condition holds (OkHttp answers on its own threads). */
    protected static void waitFor(BooleanSupplier condition) {
        // The deadline is 30 seconds of wall-clock time from the first call.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Idling before each check runs what OkHttp's threads posted to the main looper, so
            // the condition sees the delivered answers.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // The timeout message lists the URLs still running, to show which request never
                // finished.
                StringBuilder calls = new StringBuilder("timed out; running calls:");
                for (okhttp3.Call call : OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCalls()) {
                    calls.append(' ').append(call.request().url());
                }
                throw new AssertionError(calls.toString());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Wrapped unchecked because waitFor declares no checked exception.
                throw new RuntimeException(e);
            }
        }
    }
}
