package com.wellevel.ytk.util;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 网络请求工具类(单例)
 * <p>
 * setUrl and addParam gather a request; each create* call builds it from them and clears the params.
 * Each thread gathers its own, so an OkHttp callback that starts a request cannot swap the URL of
 * one the UI thread is building.
 */
public class OkHttpUtils {
    private static OkHttpUtils instance;
    private final OkHttpClient okHttpClient;
    private final ThreadLocal<String> url = new ThreadLocal<>();
    private final ThreadLocal<Map<String, String>> params = ThreadLocal.withInitial(LinkedHashMap::new);

    private OkHttpUtils() {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
    }

    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public synchronized void setUrl(String url) {
        this.url.set(url);
    }

    public synchronized void addParam(String key, String value) {
        params.get().put(key, value);
    }

    /** GET, the params in the query string */
    public synchronized Request createGET() {
        HttpUrl.Builder builder = HttpUrl.parse(url.get()).newBuilder();
        for (Map.Entry<String, String> e : params.get().entrySet()) {
            builder.addQueryParameter(e.getKey(), e.getValue());
        }
        params.get().clear();
        return new Request.Builder().url(builder.build()).get().build();
    }

    /** POST with an empty body: the data is in the path */
    public synchronized Request createPOSTMethod1() {
        params.get().clear();
        return new Request.Builder().url(url.get()).post(RequestBody.create(null, new byte[0])).build();
    }

    /** POST of the params as a form */
    public synchronized Request createPOSTMethod3() {
        Request request = createPOSTMethodForm(params.get(), url.get());
        params.get().clear();
        return request;
    }

    public Request createPOSTMethodForm(Map<String, String> form, String url) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            if (e.getValue() != null) {
                builder.add(e.getKey(), e.getValue());
            }
        }
        return new Request.Builder().url(url).post(builder.build()).build();
    }

    public Request createPOSTMethodMultipart(String url, Map<String, String> params, File file, String partName) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() != null) {
                builder.addFormDataPart(e.getKey(), e.getValue());
            }
        }
        builder.addFormDataPart(partName, file.getName(), RequestBody.create(MediaType.parse("image/*"), file));
        return new Request.Builder().url(url).post(builder.build()).build();
    }
}
