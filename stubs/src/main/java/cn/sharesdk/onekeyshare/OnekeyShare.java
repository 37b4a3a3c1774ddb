// Stand-in for the Mob ShareSDK OnekeyShare (not served by any registry): shares title, text and link through Android's share intent.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {

    private static final int ACTION_SHARE = 9;

    private String title;
    private String titleUrl;
    private String text;
    private String imageUrl;
    private String url;
    private PlatformActionListener callback;
    private ShareContentCustomizeCallback customizeCallback;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.customizeCallback = callback;
    }

    public void show(Context context) {
        Platform platform = new Platform();
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(title);
        params.setText(text);
        params.setUrl(TextUtils.isEmpty(url) ? titleUrl : url);
        params.setImagePath(imageUrl);
        if (customizeCallback != null) {
            customizeCallback.onShare(platform, params);
        }

        StringBuilder body = new StringBuilder();
        if (!TextUtils.isEmpty(params.getText())) {
            body.append(params.getText());
        }
        if (!TextUtils.isEmpty(params.getUrl())) {
            if (body.length() > 0) {
                body.append('\n');
            }
            body.append(params.getUrl());
        }
        // Only text goes out: imageUrl never reaches the intent, though ShareSDK's OnekeyShare
        // shares that image too.
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, params.getTitle());
        send.putExtra(Intent.EXTRA_TITLE, params.getTitle());
        send.putExtra(Intent.EXTRA_TEXT, body.toString());
        Intent chooser = Intent.createChooser(send, params.getTitle());
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(chooser);
        } catch (RuntimeException e) {
            if (callback != null) {
                callback.onError(platform, ACTION_SHARE, e);
            }
            return;
        }
        if (callback != null) {
            // This runs once the chooser has started, before any target is picked or anything is
            // sent, whereas ShareSDK calls onComplete only when the platform reports success.
            callback.onComplete(platform, ACTION_SHARE, new HashMap<String, Object>());
        }
    }
}
