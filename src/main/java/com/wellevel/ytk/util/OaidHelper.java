/*
 * Obtains the device OAID through MdidSdkHelper, which needs a certificate registered with
 * InitCert before InitSdk is called. getOaid resets the per-call retry flag and enters
 * prepareCertificateAndStartSdk, which picks the first usable source in this order: the
 * already-registered certificate, a non-expired PEM from the SharedPreferences cache, an
 * asynchronous OkHttp GET to the server, then a PEM from assets. The SDK reports the identifier
 * back through onSupport, and results reach the Callback as posts to a main-thread Handler. The
 * certificate and timeout flags are static, so they are shared by every instance in the process. A
 * background refresh updates only the cache for later calls.
 */
package com.wellevel.ytk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IPermissionCallbackListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OAID 获取工具类。
 *
 * <p>说明：
 * 1. OAID 获取可能因为设备不支持、厂商配置缺失、证书无效、用户限制授权等原因失败。
 * 2. 结果统一通过主线程 Handler 回调，方便 UI 层直接处理。
 * 3. MdidSdkHelper.InitCert 在 InitSdk 之前调用。
 * 4. OAID 证书优先从应用服务器接口 GET /oaid/cert 获取；接口失败或返回无效证书时，兜底加载 assets/<包名>.cert.pem。
 * 5. 服务器返回 expireTime 后，本地计算 expireAt 毫秒时间戳再写入 SharedPreferences 缓存，
 *    后续先校验 expireAt，未过期时优先读取本地缓存并直接初始化 OAID SDK；
 *    距离上次检查超过 24 小时或距离过期不足 30 天时，后台静默刷新缓存，不阻塞本次获取。
 * 6. 本类仅保存 applicationContext，避免持有 Activity Context。
 */
public class OaidHelper implements IIdentifierListener {

    /**
     * Its methods run on the main thread because the notify helpers post them to MAIN_HANDLER. A
     * failure code is either an InitSdk return code passed through or a negative local code from
     * -1 to -6.
     */
    public interface Callback {
        void onSuccess(String oaid);

        /**
         * OAID 被系统限制时回调。
         *
         * @param canRequestPermission true 表示当前系统支持开发者申请 OAID 限制解除权限。
         */
        void onLimited(boolean canRequestPermission);

        /**
         * Negative codes mark local errors: -1 null supplier, -2 empty OAID, -3 read exception, -4
         * denied, -5 ask-again, -6 permission request problems.
         */
        void onFailure(int code, String message);
    }

    private static final String TAG = "OaidHelper";
    private static final String CERT_API_PATH = "/oaid/cert";
    private static final String CERT_CACHE_NAME = "oaid_cert_cache";
    private static final String KEY_CERT_CONTENT = "cert_content";
    private static final String KEY_CERT_EXPIRE_TIME = "cert_expire_time";
    /**
     * Holds the expiry as milliseconds on the device clock, from calculateLocalExpireAt; the raw
     * server string under KEY_CERT_EXPIRE_TIME is only parsed when this value is missing.
     */
    private static final String KEY_CERT_EXPIRE_AT = "cert_expire_at";
    private static final String KEY_CERT_FETCH_TIME = "cert_fetch_time";
    /**
     * Written before every server request and on every save; refreshCertificateIfNeeded compares
     * it against CERT_REFRESH_INTERVAL.
     */
    private static final String KEY_CERT_LAST_CHECK_TIME = "cert_last_check_time";
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms.
     */
    private static final long CERT_REFRESH_INTERVAL = 24L * 60L * 60L * 1000L;
    /**
     * 30 days is 2,592,000,000 ms, which exceeds Integer.MAX_VALUE (2,147,483,647), so the long
     * literals are needed to avoid int overflow.
     */
    private static final long CERT_REFRESH_BEFORE_EXPIRE = 30L * 24L * 60L * 60L * 1000L;
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static final Object CERT_LOCK = new Object();
    /**
     * Process-wide: once true, InitCert is skipped by every instance until handleInitCode resets
     * it on a certificate-invalid code. It is read without the lock for the fast path, and written
     * under CERT_LOCK.
     */
    private static volatile boolean certInitialized = false;
    private static volatile boolean timeoutConfigured = false;
    /**
     * One shared client serves both the blocking-path fetch and the background refresh, each
     * limited to 10 seconds per phase.
     */
    private static final OkHttpClient CERT_HTTP_CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .build();

    private final Context appContext;
    private final Callback callback;

    /**
     * Per instance and reset by getOaid, so a certificate-invalid code triggers at most one
     * refetch per getOaid call.
     */
    private boolean certRetryAttempted = false;
    /**
     * These three are set from the IdSupplier on each onSupport call.
     */
    private boolean supported;
    private boolean limited;
    private boolean supportPermissionRequest;

    public OaidHelper(@NonNull Context context, @Nullable Callback callback) {
        // The annotation is not enforced at runtime, so a null is rejected here rather than
        // failing later in getApplicationContext.
        if (context == null) {
            throw new IllegalArgumentException("context 不能为空");
        }
        this.appContext = context.getApplicationContext();
        this.callback = callback;
    }

    /**
     * 获取 OAID。
     *
     * <p>内部会先校验本地证书缓存，未过期则直接获取；缓存失效时从服务器获取证书。
     * 结果通过 Callback 返回，由调用方决定是否提示用户。
     */
    public void getOaid() {
        // Clearing the flag lets a repeated call, such as the one made after a permission grant,
        // use its one retry again.
        certRetryAttempted = false;
        prepareCertificateAndStartSdk();
    }

    /**
     * 准备 OAID 证书并启动 OAID SDK。
     *
     * <p>证书缓存校验规则：
     * 1. 证书已初始化时直接调用 InitSdk。
     * 2. 本地存在缓存证书且 expireAt 大于当前时间，直接 InitCert + InitSdk，避免重复请求服务器。
     * 3. 本地证书已过期或不存在时，请求服务器获取证书和过期时间，成功后保存本地并初始化。
     * 4. 服务器请求失败时，兜底读取 assets 证书并初始化。
     * 5. 距离上次检查超过 24 小时或距离过期不足 30 天时，只后台刷新缓存，不影响当前初始化流程。
     */
    private void prepareCertificateAndStartSdk() {
        // InitCert was already accepted earlier in this process, so only InitSdk is needed; the
        // refresh check runs afterwards and never delays it.
        if (certInitialized) {
            startInitSdk();
            refreshCertificateIfNeeded();
            return;
        }

        // Returns an empty string when the cache is missing, malformed or expired; the expired
        // case also wipes the cache.
        String cachedCert = getValidCachedCertificate();
        if (!TextUtils.isEmpty(cachedCert)) {
            Log.i(TAG, "发现有效的本地 OAID 证书缓存");
            if (initCertificateContent(cachedCert)) {
                startInitSdk();
                refreshCertificateIfNeeded();
                return;
            }
            Log.w(TAG, "本地缓存证书 InitCert 失败，清除缓存并请求服务器");
            // The cache is cleared so the same rejected certificate is not read again on the next
            // call.
            clearCertificateCache();
        }
        // The fallback is allowed, so a server failure ends in the assets certificate rather than
        // a direct failure.
        fetchCertificateFromServer(true);
    }

    /**
     * 初始化 OAID 证书内容。
     *
     * <p>该方法在 InitSdk 之前调用，缓存证书、服务器证书和 assets 兜底证书都走同一个入口。
     *
     * @return true 表示证书初始化成功，可以继续启动 OAID SDK。
     */
    private boolean initCertificateContent(String certContent) {
        // Once any certificate is accepted, later contents are ignored and true is returned,
        // whether they come from the cache, the server or assets.
        if (certInitialized) {
            return true;
        }

        if (!isValidPemContent(certContent)) {
            Log.e(TAG, "OAID 证书内容为空或不是有效 PEM 格式");
            return false;
        }

        // Two callers can both pass the first unlocked check; the re-check under the lock keeps
        // InitCert to a single successful call.
        synchronized (CERT_LOCK) {
            if (certInitialized) {
                return true;
            }

            try {
                // A false return or a thrown error both leave the flag false, so the caller moves
                // to its next certificate source.
                certInitialized = MdidSdkHelper.InitCert(appContext, certContent);
            } catch (Throwable throwable) {
                Log.e(TAG, "InitCert 异常", throwable);
                certInitialized = false;
            }

            Log.i(TAG, "OAID 证书初始化结果：" + certInitialized);
            return certInitialized;
        }
    }

    /**
     * 从应用服务器获取 OAID 证书。
     *
     * <p>接口成功后会保存服务器返回的证书与本地计算的 expireAt 毫秒时间戳到本地缓存，
     * 并在主线程使用服务器返回的 certContent 初始化 OAID SDK。
     */
    private void fetchCertificateFromServer(boolean allowAssetsFallback) {
        // Failures at any step go through handleServerCertificateFailure. Success caches the
        // payload, then runs InitCert and InitSdk on the main thread.
        String certUrl = buildCertificateUrl();
        if (TextUtils.isEmpty(certUrl)) {
            handleServerCertificateFailure(allowAssetsFallback, "OAID 证书接口地址为空，请检查 Constants.BASE_URL");
            return;
        }

        // The check time is recorded before the request, even if it fails, so
        // refreshCertificateIfNeeded will not fire another request within 24 hours.
        markCertificateCheckTime();

        Log.i(TAG, "开始从服务器获取 OAID 证书：" + certUrl);
        Request request;
        // Request.Builder.url throws IllegalArgumentException for a malformed URL, which is caught
        // here and treated as a server failure.
        try {
            request = new Request.Builder()
                    .url(certUrl)
                    .get()
                    .build();
        } catch (Exception exception) {
            handleServerCertificateFailure(allowAssetsFallback, "OAID 证书接口地址无效：" + exception.getMessage());
            return;
        }

        // OkHttp runs these callbacks on its own worker thread, which is why SDK work is posted to
        // MAIN_HANDLER.
        CERT_HTTP_CLIENT.newCall(request)
                .enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        Log.e(TAG, "请求 OAID 证书失败", e);
                        handleServerCertificateFailure(allowAssetsFallback, "请求 OAID 证书失败：" + safeMessage(e));
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        try {
                            if (!response.isSuccessful()) {
                                handleServerCertificateFailure(allowAssetsFallback, "OAID 证书接口响应码：" + response.code());
                                return;
                            }

                            if (response.body() == null) {
                                handleServerCertificateFailure(allowAssetsFallback, "OAID 证书接口返回内容为空");
                                return;
                            }

                            // The body can be read only once; the finally block closes the
                            // response on every path, including the early returns.
                            String responseText = response.body().string();
                            CertificatePayload certificatePayload;
                            try {
                                certificatePayload = parseCertificateResponse(responseText);
                            } catch (Exception exception) {
                                Log.e(TAG, "解析 OAID 证书接口数据失败", exception);
                                handleServerCertificateFailure(allowAssetsFallback, safeMessage(exception));
                                return;
                            }

                            // The cache is written before InitCert is tried, and it is cleared
                            // again if the certificate is rejected.
                            saveCertificateCache(certificatePayload);
                            Log.i(TAG, "OAID 服务器证书获取成功，过期时间：" + certificatePayload.expireTime);

                            MAIN_HANDLER.post(() -> {
                                // If another path registered a certificate in the meantime, this
                                // returns true at once and the SDK starts with that certificate.
                                if (initCertificateContent(certificatePayload.certContent)) {
                                    startInitSdk();
                                } else {
                                    clearCertificateCache();
                                    useAssetsCertificateOrFail("服务器返回的 OAID 证书初始化失败");
                                }
                            });
                        } finally {
                            response.close();
                        }
                    }
                });
    }

    /**
     * 当服务器证书不可用时，兜底加载 assets/<包名>.cert.pem。
     *
     * <p>assets 证书也无效时返回 1008616。
     */
    private void useAssetsCertificateOrFail(@NonNull String serverErrorMessage) {
        // For an app package a.b.c, the asset name is a.b.c.cert.pem.
        String certFileName = appContext.getPackageName() + ".cert.pem";
        String assetsCert = loadPemFromAssets(appContext, certFileName);
        // loadPemFromAssets returns an empty string when the asset is missing or unreadable, so
        // both cases end here.
        if (TextUtils.isEmpty(assetsCert)) {
            notifyFailure(
                    1008616,
                    serverErrorMessage + "；同时未找到 assets 兜底证书：" + certFileName
            );
            return;
        }

        Log.w(TAG, "服务器证书不可用，使用 assets 证书兜底");
        // Besides a rejected InitCert, this also fails when the asset lacks the BEGIN and END
        // markers.
        if (!initCertificateContent(assetsCert)) {
            notifyFailure(
                    1008616,
                    serverErrorMessage + "；assets 兜底证书初始化也失败"
            );
            return;
        }

        startInitSdk();
    }

    /**
     * This may run on an OkHttp thread, so the assets fallback is posted to the main thread;
     * without the fallback, notifyFailure posts the callback itself.
     */
    private void handleServerCertificateFailure(boolean allowAssetsFallback, @NonNull String message) {
        Log.e(TAG, message);
        if (allowAssetsFallback) {
            MAIN_HANDLER.post(() -> useAssetsCertificateOrFail(message));
        } else {
            notifyFailure(1008616, message);
        }
    }

    /**
     * 启动 OAID 官方 SDK。
     */
    private void startInitSdk() {
        // The timeout must be set before the first InitSdk call; after a failure it is attempted
        // again on the next start.
        configureTimeout();
        int code;
        try {
            // Passes this object as the listener, so the identifier arrives in onSupport; the
            // return code is handled separately in handleInitCode.
            code = MdidSdkHelper.InitSdk(
                    appContext,
                    false,
                    true,
                    false,
                    false,
                    this
            );
        } catch (Throwable throwable) {
            Log.e(TAG, "调用 InitSdk 异常", throwable);
            // A thrown error is reported with the same code that handleInitCode uses for an SDK
            // call failure.
            notifyFailure(1008615, "调用 OAID SDK 异常：" + safeMessage(throwable));
            return;
        }
        Log.i(TAG, "InitSdk 返回码：" + code);
        handleInitCode(code);
    }

    /**
     * 设置 OAID SDK 回调超时时间为 5000ms，只设置一次。
     */
    private void configureTimeout() {
        if (timeoutConfigured) {
            return;
        }

        // Uses the class monitor rather than CERT_LOCK. The flag is set only after
        // setGlobalTimeout succeeds, so a throw leaves it to be retried.
        synchronized (OaidHelper.class) {
            if (timeoutConfigured) {
                return;
            }
            try {
                MdidSdkHelper.setGlobalTimeout(5000L);
                timeoutConfigured = true;
                Log.i(TAG, "OAID 回调超时时间设置为 5000ms");
            } catch (Throwable throwable) {
                Log.e(TAG, "设置 OAID 回调超时时间失败", throwable);
            }
        }
    }

    /**
     * 处理当前版本 InitSdk 返回码。
     */
    private void handleInitCode(int code) {
        // The two success codes only log, because the result comes through onSupport. Unknown
        // codes also only log, so the caller gets no callback from this method.
        switch (code) {
            case 1008614:
                Log.i(TAG, "InitSdk 调用成功，等待异步回调");
                break;
            case 1008610:
                Log.i(TAG, "InitSdk 调用成功，同步回调");
                break;
            case 1008611:
                notifyFailure(code, "当前手机厂商不支持 OAID");
                break;
            case 1008612:
                notifyFailure(code, "当前设备不支持 OAID");
                break;
            case 1008613:
                notifyFailure(code, "supplierconfig.json 加载失败");
                break;
            case 1008616:
                // 证书无效时只重新从服务器获取一次
                if (!certRetryAttempted) {
                    certRetryAttempted = true;
                    // The lock orders this write with the check-and-set in initCertificateContent.
                    synchronized (CERT_LOCK) {
                        certInitialized = false;
                    }
                    clearCertificateCache();
                    Log.w(TAG, "SDK 提示证书无效，重新从服务器获取证书");
                    fetchCertificateFromServer(true);
                } else {
                    notifyFailure(code, "服务器证书和 assets 兜底证书均无效，请检查包名、应用签名和证书有效期");
                }
                break;
            case 1008615:
                notifyFailure(code, "OAID SDK 调用失败");
                break;
            default:
                Log.w(TAG, "未知 InitSdk 返回码：" + code);
                break;
        }
    }

    @Override
    public void onSupport(@Nullable IdSupplier idSupplier) {
        // The SDK may deliver a null supplier, for example when it cannot produce one; that is
        // reported as code -1.
        if (idSupplier == null) {
            notifyFailure(-1, "IdSupplier 为空");
            return;
        }

        try {
            // The checks run in this order: unsupported gives 1008612, limited gives onLimited, an
            // empty OAID gives -2, otherwise success. Any throw from the supplier gives -3.
            supported = idSupplier.isSupported();
            limited = idSupplier.isLimited();
            supportPermissionRequest = idSupplier.isSupportRequestOAIDPermission();

            Log.i(TAG, "supported=" + supported
                    + ", limited=" + limited
                    + ", supportPermissionRequest=" + supportPermissionRequest);

            if (!supported) {
                notifyFailure(1008612, "当前设备不支持 OAID");
                return;
            }

            if (limited) {
                notifyLimited(supportPermissionRequest);
                return;
            }

            String oaid = idSupplier.getOAID();
            if (TextUtils.isEmpty(oaid)) {
                notifyFailure(-2, "OAID 返回为空，可能是设备不支持、配置异常或应用信息异常");
                return;
            }

            Log.i(TAG, "OAID 获取成功");
            notifySuccess(oaid);
        } catch (Throwable throwable) {
            Log.e(TAG, "读取 OAID 异常", throwable);
            notifyFailure(-3, "读取 OAID 异常：" + safeMessage(throwable));
        }
    }

    /**
     * 请求 OAID 限制解除权限。
     *
     * <p>用于 onLimited 回调且 canRequestPermission=true 的场景。
     * 申请成功后会再次调用 getOaid() 读取新的 OAID。
     */
    public void requestOaidPermission(@Nullable Context activityContext) {
        // An Activity context is required here, unlike the application context kept in appContext.
        if (activityContext == null) {
            notifyFailure(-6, "请求 OAID 权限时 Activity Context 为空");
            return;
        }

        try {
            MdidSdkHelper.requestOAIDPermission(activityContext, new IPermissionCallbackListener() {
                @Override
                public void onGranted(String[] grPermission) {
                    Log.i(TAG, "OAID 权限授权成功");
                    // This runs the full flow again; with the certificate already registered, it
                    // goes straight to InitSdk.
                    getOaid();
                }

                @Override
                public void onDenied(List<String> dePermissions) {
                    Log.w(TAG, "用户拒绝 OAID 权限");
                    notifyFailure(-4, "用户拒绝 OAID 获取权限");
                }

                @Override
                public void onAskAgain(List<String> asPermissions) {
                    Log.w(TAG, "OAID 权限 onAskAgain 回调");
                    notifyFailure(-5, "OAID 权限当前无法继续请求");
                }
            });
        } catch (Throwable throwable) {
            Log.e(TAG, "请求 OAID 权限异常", throwable);
            notifyFailure(-6, "请求 OAID 权限异常：" + safeMessage(throwable));
        }
    }

    /**
     * 后台刷新证书缓存。
     *
     * <p>距离上次检查超过 24 小时或本地证书距离过期不足 30 天时执行，
     * 只更新缓存，不重复调用 InitCert 或 InitSdk。
     */
    private void refreshCertificateIfNeeded() {
        // Example: a check time of 0 (never checked) gives now − 0 ≥ 86,400,000, so a refresh
        // runs. An expiry 20 days away gives 1,728,000,000 ≤ 2,592,000,000, which also triggers
        // one.
        SharedPreferences preferences = getCertificatePreferences();
        long now = System.currentTimeMillis();
        long lastCheckTime = preferences.getLong(KEY_CERT_LAST_CHECK_TIME, 0L);
        long expireAt = preferences.getLong(KEY_CERT_EXPIRE_AT, 0L);

        boolean overOneDay = now - lastCheckTime >= CERT_REFRESH_INTERVAL;
        // The >0 guard ignores a missing expiry. An expiry already in the past gives a negative
        // difference and counts as near-expired.
        boolean nearExpired = expireAt > 0L && expireAt - now <= CERT_REFRESH_BEFORE_EXPIRE;
        if (!overOneDay && !nearExpired) {
            return;
        }

        Log.i(TAG, "后台刷新 OAID 证书，超过 24 小时=" + overOneDay + "，即将过期=" + nearExpired);
        refreshCertificateCacheOnly();
    }

    /**
     * 后台刷新证书缓存，不影响当前初始化流程。
     */
    private void refreshCertificateCacheOnly() {
        // Failures here are only logged. A successful result is used by later getOaid calls; the
        // certificate registered in this process stays as it is.
        String certUrl = buildCertificateUrl();
        if (TextUtils.isEmpty(certUrl)) {
            Log.w(TAG, "后台刷新证书失败：证书接口地址为空");
            return;
        }

        // Marking the time first stops repeated cache hits within 24 hours from each starting
        // another request.
        markCertificateCheckTime();
        Request request;
        try {
            request = new Request.Builder()
                    .url(certUrl)
                    .get()
                    .build();
        } catch (Exception e) {
            Log.w(TAG, "后台刷新证书失败：接口地址无效");
            return;
        }

        CERT_HTTP_CLIENT.newCall(request)
                .enqueue(new okhttp3.Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {
                        Log.w(TAG, "后台刷新 OAID 证书失败：" + safeMessage(e));
                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        try {
                            if (!response.isSuccessful() || response.body() == null) {
                                Log.w(TAG, "后台刷新 OAID 证书响应异常，code=" + response.code());
                                return;
                            }

                            String responseText = response.body().string();
                            // Parsing throws unchecked exceptions, which the catch below turns
                            // into a log entry without touching the cache.
                            CertificatePayload certificatePayload = parseCertificateResponse(responseText);
                            saveCertificateCache(certificatePayload);
                            Log.i(TAG, "后台更新 OAID 证书缓存成功，过期时间：" + certificatePayload.expireTime);
                        } catch (Exception exception) {
                            Log.e(TAG, "后台解析 OAID 证书失败", exception);
                        } finally {
                            response.close();
                        }
                    }
                });
    }

    /**
     * 解析证书接口返回内容。
     */
    @NonNull
    private CertificatePayload parseCertificateResponse(@NonNull String responseText) {
        // Expects a JSON object with the fields success, msg, certContent, expireTime (yyyy-MM-dd
        // HH:mm:ss) and serverTime. The exceptions thrown here are reported by callers as the
        // failure message.
        if (TextUtils.isEmpty(responseText)) {
            throw new IllegalArgumentException("OAID 证书接口返回内容为空");
        }

        // parseObject throws on malformed text, and that exception also reaches the caller's
        // catch.
        JSONObject result = JSONObject.parseObject(responseText);
        if (result == null) {
            throw new IllegalArgumentException("OAID 证书接口返回内容不是有效 JSON");
        }

        // getBooleanValue yields false when the field is absent, so a response without "success"
        // is treated as a failure.
        if (!result.getBooleanValue("success")) {
            String message = result.getString("msg");
            throw new IllegalArgumentException(TextUtils.isEmpty(message) ? "服务器返回 OAID 证书失败" : message);
        }

        String certContent = result.getString("certContent");
        String expireTime = result.getString("expireTime");
        String serverTime = result.getString("serverTime");

        if (!isValidPemContent(certContent)) {
            throw new IllegalArgumentException("服务器返回的 OAID 证书不是有效 PEM 格式");
        }

        if (TextUtils.isEmpty(expireTime)) {
            throw new IllegalArgumentException("服务器未返回 OAID 证书过期时间");
        }

        // An unparsable expireTime yields 0, which fails the check below, so it is reported as
        // expired.
        long expireAt = calculateLocalExpireAt(serverTime, expireTime);
        if (expireAt <= System.currentTimeMillis()) {
            throw new IllegalArgumentException("服务器返回的 OAID 证书已经过期");
        }

        return new CertificatePayload(certContent, expireTime, expireAt);
    }

    /**
     * 将证书接口返回的剩余有效期换算为客户端本地毫秒时间戳。
     *
     * <p>当 serverTime 能解析且早于 expireTime 时，按本地时钟计算：
     * expireAt = System.currentTimeMillis() + (expireTimeMillis - serverTimeMillis)。
     * 否则直接使用 expireTime 解析出的毫秒时间戳。
     */
    private long calculateLocalExpireAt(@Nullable String serverTime, @NonNull String expireTime) {
        // Only the server-side difference is used, so device clock skew does not matter. Example:
        // if expireTime is 10 days after serverTime and the device clock is 2 hours behind,
        // expireAt = local now + 10 days.
        long expireTimeMillis = parseDateTime(expireTime);
        if (expireTimeMillis <= 0L) {
            return 0L;
        }

        long serverTimeMillis = parseDateTime(serverTime);
        // A missing or unparsable serverTime, or one not earlier than expireTime, falls back to
        // the absolute expireTime on the device clock.
        if (serverTimeMillis <= 0L || expireTimeMillis <= serverTimeMillis) {
            return expireTimeMillis;
        }

        long remainingValidMillis = expireTimeMillis - serverTimeMillis;
        return System.currentTimeMillis() + remainingValidMillis;
    }

    /**
     * 解析 yyyy-MM-dd HH:mm:ss 格式的证书时间。
     */
    private long parseDateTime(@Nullable String dateTime) {
        if (TextUtils.isEmpty(dateTime)) {
            return 0L;
        }

        try {
            // A new formatter is made per call because SimpleDateFormat is not thread-safe, and
            // this runs on both OkHttp and main threads. It parses in the device's default time
            // zone.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            // Strict parsing rejects out-of-range fields, such as month 13, instead of rolling
            // them over; the result is then 0.
            dateFormat.setLenient(false);
            Date date = dateFormat.parse(dateTime);
            return date == null ? 0L : date.getTime();
        } catch (ParseException exception) {
            Log.e(TAG, "解析 OAID 证书时间失败：" + dateTime, exception);
            return 0L;
        }
    }

    /**
     * 保存证书缓存。
     */
    private void saveCertificateCache(@NonNull CertificatePayload certificatePayload) {
        // apply() writes asynchronously. A save also counts as a check, which resets the 24-hour
        // refresh window.
        getCertificatePreferences()
                .edit()
                .putString(KEY_CERT_CONTENT, certificatePayload.certContent)
                .putString(KEY_CERT_EXPIRE_TIME, certificatePayload.expireTime)
                .putLong(KEY_CERT_EXPIRE_AT, certificatePayload.expireAt)
                .putLong(KEY_CERT_FETCH_TIME, System.currentTimeMillis())
                .putLong(KEY_CERT_LAST_CHECK_TIME, System.currentTimeMillis())
                .apply();
        Log.i(TAG, "OAID 服务器证书已缓存");
    }

    /**
     * 获取有效的证书缓存。
     *
     * <p>已经过期或内容无效时返回空字符串；没有 expireAt 但有 expireTime 的缓存会兼容解析，
     * 解析后再判断当前时间是否已经超过过期时间。
     */
    @NonNull
    private String getValidCachedCertificate() {
        SharedPreferences preferences = getCertificatePreferences();
        // The empty default fails the PEM check, so a missing entry is treated as having no cache.
        String certContent = preferences.getString(KEY_CERT_CONTENT, "");
        long expireAt = preferences.getLong(KEY_CERT_EXPIRE_AT, 0L);

        if (!isValidPemContent(certContent)) {
            return "";
        }

        // Entries saved without expireAt are parsed from the stored expireTime string in the
        // device time zone.
        if (expireAt <= 0L) {
            String expireTime = preferences.getString(KEY_CERT_EXPIRE_TIME, "");
            expireAt = parseDateTime(expireTime);
        }

        if (expireAt <= System.currentTimeMillis()) {
            Log.w(TAG, "本地缓存的 OAID 证书已过期");
            // Clearing removes every key, including the last check time.
            clearCertificateCache();
            return "";
        }

        return certContent;
    }

    /**
     * 清除证书缓存。
     */
    private void clearCertificateCache() {
        // clear() empties the whole preferences file, so the check time becomes 0 and the next
        // refresh check sees more than 24 hours.
        getCertificatePreferences().edit().clear().apply();
        Log.i(TAG, "OAID 证书缓存已清除");
    }

    @NonNull
    private SharedPreferences getCertificatePreferences() {
        return appContext.getSharedPreferences(CERT_CACHE_NAME, Context.MODE_PRIVATE);
    }

    private void markCertificateCheckTime() {
        getCertificatePreferences()
                .edit()
                .putLong(KEY_CERT_LAST_CHECK_TIME, System.currentTimeMillis())
                .apply();
    }

    /**
     * 根据 Constants.BASE_URL 构建证书接口地址。
     */
    @NonNull
    private String buildCertificateUrl() {
        // Constants.BASE_URL is read on each call; an empty value makes callers fail without
        // building a request.
        String baseUrl = Constants.BASE_URL;
        if (TextUtils.isEmpty(baseUrl)) {
            return "";
        }

        // One trailing slash is removed so the joined path is not doubled; a base ending in two
        // slashes still keeps one of them.
        if (baseUrl.endsWith("/")) {
            return baseUrl.substring(0, baseUrl.length() - 1) + CERT_API_PATH;
        }
        return baseUrl + CERT_API_PATH;
    }

    /**
     * 证书内容是否为有效 PEM 格式。
     */
    private boolean isValidPemContent(@Nullable String certContent) {
        // Only checks for the BEGIN and END markers; the certificate itself is validated by
        // InitCert.
        return !TextUtils.isEmpty(certContent)
                && certContent.contains("-----BEGIN")
                && certContent.contains("-----END");
    }

    @Nullable
    private static String loadPemFromAssets(@NonNull Context context, @NonNull String assetFileName) {
        // Lines are re-joined with '\n', so CRLF endings become LF and the result ends with a
        // newline. A missing asset raises an IOException and yields an empty string.
        StringBuilder builder = new StringBuilder();
        try (InputStream inputStream = context.getAssets().open(assetFileName);
             BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line).append('\n');
            }
            return builder.toString();
        } catch (IOException e) {
            Log.e(TAG, "读取 assets 证书文件失败：" + assetFileName, e);
            return "";
        }
    }

    @NonNull
    private static String safeMessage(@Nullable Throwable throwable) {
        // Falls back to the simple class name, for example SocketTimeoutException, when the
        // throwable has no message.
        if (throwable == null) {
            return "未知错误";
        }
        String message = throwable.getMessage();
        return TextUtils.isEmpty(message) ? throwable.getClass().getSimpleName() : message;
    }

    /**
     * All three notify helpers skip a null callback and post to the main thread; only
     * notifyFailure logs.
     */
    private void notifySuccess(@NonNull String oaid) {
        if (callback == null) {
            return;
        }
        MAIN_HANDLER.post(() -> callback.onSuccess(oaid));
    }

    private void notifyLimited(boolean canRequestPermission) {
        if (callback == null) {
            return;
        }
        MAIN_HANDLER.post(() -> callback.onLimited(canRequestPermission));
    }

    private void notifyFailure(int code, @NonNull String message) {
        Log.e(TAG, "OAID 获取失败，code=" + code + "，message=" + message);
        if (callback == null) {
            return;
        }
        MAIN_HANDLER.post(() -> callback.onFailure(code, message));
    }

    /**
     * Carries one parsed server response from parseCertificateResponse to saveCertificateCache and
     * to the InitCert post.
     */
    private static final class CertificatePayload {
        final String certContent;
        final String expireTime;
        final long expireAt;

        CertificatePayload(@NonNull String certContent,
                           @NonNull String expireTime,
                           long expireAt) {
            this.certContent = certContent;
            this.expireTime = expireTime;
            this.expireAt = expireAt;
        }
    }
}
