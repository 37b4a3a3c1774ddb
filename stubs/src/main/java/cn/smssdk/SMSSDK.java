// Stand-in for the Mob SMSSDK (not served by any registry): SMS verification without an SMS gateway; the "sent" code is logged and kept.
package cn.smssdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {

    public static final int RESULT_COMPLETE = -1;
    public static final int RESULT_ERROR = 0;
    public static final int EVENT_GET_VERIFICATION_CODE = 2;
    public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

    private static final String TAG = "SMSSDK";
    private static final List<EventHandler> handlers = new CopyOnWriteArrayList<>();
    // Keyed by phone alone: a code may be asked for with one zone and submitted with another.
    private static final Map<String, String> codes = new ConcurrentHashMap<>();
    private static final SecureRandom random = new SecureRandom();

    public static void registerEventHandler(EventHandler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public static void unregisterEventHandler(EventHandler handler) {
        handlers.remove(handler);
    }

    /**
     * The zone only goes into the log here, while the real SMSSDK sends the SMS to that country
     * code.
     */
    public static void getVerificationCode(String zone, String phone) {
        if (TextUtils.isEmpty(phone)) {
            post(EVENT_GET_VERIFICATION_CODE, RESULT_ERROR, error(603, "请填写正确的手机号码"));
            return;
        }
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(phone, code);
        Log.i(TAG, "verification code for " + zone + " " + phone + ": " + code);
        post(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, null);
    }

    public static void submitVerificationCode(String zone, String phone, String code) {
        if (TextUtils.isEmpty(code)) {
            post(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, error(466, "提交的校验验证码为空"));
            return;
        }
        String sent = phone == null ? null : codes.get(phone);
        if (sent != null && sent.equals(code)) {
            codes.remove(phone);
            post(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, null);
        } else {
            post(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, error(468, "用户提交校验的验证码错误"));
        }
    }

    /**
     * The last code "sent" to this phone and not yet verified, or null.
     */
    public static String getLastCode(String phone) {
        return phone == null ? null : codes.get(phone);
    }

    private static Throwable error(int status, String description) {
        return new Throwable("{\"status\":" + status + ",\"error\":\"" + description + "\"}");
    }

    private static void post(final int event, final int result, final Object data) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (EventHandler handler : handlers) {
                    handler.afterEvent(event, result, data);
                }
            }
        });
    }
}
