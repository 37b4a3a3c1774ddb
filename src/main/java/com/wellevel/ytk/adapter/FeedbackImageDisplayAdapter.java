/*
 * Shows already-uploaded feedback images as a grid of centre-cropped thumbnails. Glide loads each
 * one from a list of URL strings, showing a light grey placeholder while loading. The list is held
 * by reference, so each getCount call returns its current size.
 */
package com.wellevel.ytk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.wellevel.ytk.R;

import java.util.List;

/**
 * 反馈详情中已上传图片的缩略图
 */
public class FeedbackImageDisplayAdapter extends BaseAdapter {

    private Context context;
    private List<String> urls;

    public FeedbackImageDisplayAdapter(Context context, List<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public Object getItem(int position) {
        return urls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Glide's into replaces any earlier request on the same ImageView, so a recycled cell does not
     * keep showing its previous image.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_feedback_image_display, parent, false);
        }
        ImageView image = convertView.findViewById(R.id.iv_image);
        Glide.with(context)
                .load(urls.get(position))
                .apply(new RequestOptions()
                        .centerCrop()
                        .placeholder(new ColorDrawable(Color.parseColor("#E5E5E5"))))
                .into(image);
        return convertView;
    }
}
