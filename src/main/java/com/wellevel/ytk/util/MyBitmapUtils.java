/*
 * Loads images by URL through a memory LRU cache, then a file cache in the app cache folder, then
 * HTTP. disPlay checks the first two on the caller's thread and returns any hit; a miss queues a
 * download on a three-thread pool, which decodes the bytes, writes them to disk, fills the memory
 * cache and posts the bitmap to the main thread. The requested map ties each ImageView to the last
 * URL asked for it, so a late download for a view that has since been given another URL is dropped
 * instead of overwriting the newer image.
 */
package com.wellevel.ytk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 三级图片缓存: 内存 -> 本地文件 -> 网络
 * <p>
 * disPlay returns at once: the bitmap from memory or from the cache folder, or null. When
 * neither has it, the image is downloaded in the background, kept in both caches, and set on
 * the ImageView on the main thread, unless that view has since been asked for another URL.
 */
public class MyBitmapUtils {

    private static final String TAG = "MyBitmapUtils";
    /** 解码后最长边的上限(像素) */
    private static final int MAX_SIDE = 1080;

    /**
     * Shared by all instances and bounded to an eighth of the heap limit in bytes: a 256 MB limit
     * lets it hold 32 MB of bitmaps.
     */
    private static final LruCache<String, Bitmap> memoryCache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    // Counts bytes to match the byte budget above; a 1080x720 ARGB_8888 bitmap
                    // counts 3,110,400.
                    return value.getByteCount();
                }
            };
    /**
     * At most three downloads run at once; further ones wait in the pool's queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** 每个控件最后请求的地址, 只在主线程读写 */
    private static final Map<ImageView, String> requested = new WeakHashMap<>();

    private final File cacheDir;

    public MyBitmapUtils(Context context) {
        // Only the folder path is set here; writeLocal creates the folder on its first write.
        cacheDir = new File(context.getCacheDir(), "bitmap_cache");
    }

    public Bitmap disPlay(ImageView ivPic, String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        if (ivPic != null) {
            // Recorded before any lookup, so even a cache hit makes this URL the view's current
            // one and a pending older download will not replace it.
            requested.put(ivPic, url);
        }
        // 内存缓存
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            return bitmap;
        }
        // 本地缓存
        bitmap = readLocal(url);
        if (bitmap != null) {
            // Promotes the disk hit so the next request for this URL is served from memory.
            memoryCache.put(url, bitmap);
            return bitmap;
        }
        // 网络缓存
        loadFromNet(ivPic, url);
        return null;
    }

    private void loadFromNet(final ImageView ivPic, final String url) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                if (bitmap == null) {
                    return;
                }
                memoryCache.put(url, bitmap);
                // With no view, the download only fills the caches.
                if (ivPic == null) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread, where requested is also written, so this check
                        // sees every disPlay call made before it.
                        if (url.equals(requested.get(ivPic))) {
                            ivPic.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private Bitmap download(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("GET");
            // Any status other than 200 returns null and caches nothing.
            if (conn.getResponseCode() != 200) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            byte[] data = out.toByteArray();
            Bitmap bitmap = decode(data);
            // Only bytes that decode are written to disk, so the file cache holds no undecodable
            // data.
            if (bitmap != null) {
                writeLocal(url, data);
            }
            return bitmap;
        } catch (Exception e) {
            Log.d(TAG, "load failed: " + url + " " + e.getMessage());
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private Bitmap readLocal(String url) {
        // Named by the MD5 hex of the URL: a fixed 32-character name with no path separators.
        File file = new File(cacheDir, md5(url));
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new java.io.FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return decode(out.toByteArray());
        } catch (Exception e) {
            return null;
        }
    }

    private void writeLocal(String url, byte[] data) {
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            return;
        }
        File file = new File(cacheDir, md5(url));
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (Exception e) {
            // Removes a partly written file so a later readLocal does not meet a truncated image.
            file.delete();
        }
    }

    /**
     * Large pictures are decoded at a power-of-two reduction so the longer side stays near
     * MAX_SIDE.
     */
    private static Bitmap decode(byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // First pass reads only the dimensions and allocates no pixels.
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int side = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        // Doubles the sample while halving still leaves the long side at or above MAX_SIDE: 4000
        // px gives sample 2 (2000), then 4000/4 = 1000 stops the loop, so the result is 2000 px;
        // undecodable data leaves side -1 and sample 1, and the second decode returns null.
        while (side / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    private static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            // Fallback when MD5 is unavailable: the decimal hash code, which different URLs can
            // share.
            return String.valueOf(text.hashCode());
        }
    }
}
