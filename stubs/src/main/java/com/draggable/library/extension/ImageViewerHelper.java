// Stand-in for DraggableImageViewer's ImageViewerHelper (not served by any registry): shows an image full screen in a dialog; a tap closes it.
package com.draggable.library.extension;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

public class ImageViewerHelper {

    public static final ImageViewerHelper INSTANCE = new ImageViewerHelper();

    private ImageViewerHelper() {
    }

    public static class ImageInfo {
        private final String thumbnailUrl;
        private final String originUrl;
        private final long imgSize;

        public ImageInfo(String thumbnailUrl, String originUrl, long imgSize) {
            this.thumbnailUrl = thumbnailUrl;
            this.originUrl = originUrl;
            this.imgSize = imgSize;
        }

        public String getThumbnailUrl() {
            return thumbnailUrl;
        }

        public String getOriginUrl() {
            return originUrl;
        }

        public long getImgSize() {
            return imgSize;
        }
    }

    /**
     * The clicked view's picture stands in until the large one has loaded. This stand-in has no
     * download button, whatever showDownLoadBtn says.
     */
    public void showSimpleImage(Context context, String url, String thumbUrl, View view, boolean showDownLoadBtn) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView imageView = new ImageView(context);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(imageView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        RequestBuilder<Drawable> request = Glide.with(context).load(url);
        if (!TextUtils.isEmpty(thumbUrl)) {
            request = request.thumbnail(Glide.with(context).load(thumbUrl));
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            request = request.placeholder(((ImageView) view).getDrawable());
        }
        request.into(imageView);
        dialog.show();
    }
}
