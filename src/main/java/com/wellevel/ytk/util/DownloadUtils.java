/*
 * The constructor keeps the application context and calls downloadAPK. That method deletes any
 * earlier file of the same name, queues the download and registers a receiver for completion
 * broadcasts. The receiver ignores other downloads, unregisters itself when its own id arrives,
 * reads the final status, and then either calls installAPK or shows a failure toast. Early exits
 * in downloadAPK, for missing storage or a bad URL, return before the receiver is registered, so
 * no receiver is left waiting.
 */
package com.wellevel.ytk.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 下载新版本安装包并在完成后打开安装界面
 * <p>
 * Creating the object starts the download with the system DownloadManager into the app's
 * external files folder (Download/fileName, see res/xml/filepath.xml). When the download
 * completes, the installer opens through the app's FileProvider.
 */
public class DownloadUtils {

    private static final String AUTHORITY = "com.wellevel.ytk.fileprovider";
    private static final String APK_MIME = "application/vnd.android.package-archive";

    private final Context context;
    private final String fileName;
    private DownloadManager downloadManager;
    /**
     * enqueue sets the id before the receiver is registered, so the receiver always compares
     * against the real id.
     */
    private long downloadId = -1;

    public DownloadUtils(Context context, String url, String fileName) {
        // The application context is used because the receiver is registered on it and must
        // outlive the calling activity.
        this.context = context.getApplicationContext();
        this.fileName = fileName;
        downloadAPK(url);
    }

    private void downloadAPK(String url) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            Toast.makeText(context, "存储不可用,无法下载", Toast.LENGTH_SHORT).show();
            return;
        }
        // 删除旧的安装包, 否则下载会另存为新名字
        File old = new File(dir, fileName);
        if (old.exists()) {
            old.delete();
        }
        DownloadManager.Request request;
        try {
            // The Request constructor rejects URIs that are not http or https; the catch turns
            // that into a toast instead of a crash.
            request = new DownloadManager.Request(Uri.parse(url));
        } catch (Exception e) {
            Toast.makeText(context, "下载地址无效", Toast.LENGTH_SHORT).show();
            return;
        }
        request.setTitle("新版本下载");
        request.setDescription("正在下载安装包...");
        request.setMimeType(APK_MIME);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);

        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Querying by this id later is the only way the receiver learns whether the download
        // succeeded.
        downloadId = downloadManager.enqueue(request);

        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // From API 33 the export flag is passed explicitly; EXPORTED lets the completion broadcast
        // sent by the system download service reach this receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        Toast.makeText(context, "开始下载新版本", Toast.LENGTH_SHORT).show();
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // The completion broadcast fires for every download on the device; other ids return
            // here and leave the receiver registered.
            if (id != downloadId) {
                return;
            }
            // Unregistering before the work makes one download start the install at most once.
            context.unregisterReceiver(this);
            // The status stays -1 when the cursor is missing or empty, which falls into the
            // failure branch.
            int status = -1;
            Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
                }
                cursor.close();
            }
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                installAPK();
            } else {
                Toast.makeText(context, "下载失败,请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void installAPK() {
        File apk = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, AUTHORITY, apk);
        } else {
            uri = Uri.fromFile(apk);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, APK_MIME);
        // NEW_TASK is needed because the activity starts from an application context; the read
        // grant lets the installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "无法打开安装程序", Toast.LENGTH_SHORT).show();
        }
    }
}
