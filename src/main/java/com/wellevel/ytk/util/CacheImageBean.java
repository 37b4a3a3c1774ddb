/*
 * Pairs a Bitmap with the ImageView meant to show it; both fields start as null and the setters
 * accept any value without checks.
 */
package com.wellevel.ytk.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 缓存图片与其显示控件
 */
public class CacheImageBean {

    private Bitmap bitmapFile;
    private ImageView gridImage;

    public Bitmap getBitmapFile() {
        return bitmapFile;
    }

    public void setBitmapFile(Bitmap bitmapFile) {
        this.bitmapFile = bitmapFile;
    }

    public ImageView getGridImage() {
        return gridImage;
    }

    public void setGridImage(ImageView gridImage) {
        this.gridImage = gridImage;
    }
}
