/*
 * Supplies a grid of chosen image paths plus a trailing add cell while fewer than max images are
 * chosen. getCount, getItem and getView share the rule that position paths.size() is the add cell.
 * Delete taps only report a position to OnDeleteListener. The adapter keeps the caller's list
 * reference, so any removal happens in the caller's list, followed by a refresh.
 */
package com.wellevel.ytk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.wellevel.ytk.R;

import java.util.List;

/**
 * 反馈图片九宫格：已选图片（带删除角标）加一个“添加”格，图片数达到上限后不再显示添加格。
 * 添加格的点击由宿主 GridView 的 OnItemClickListener 处理（position == paths.size()）。
 */
public class FeedbackImageAdapter extends BaseAdapter {

    public interface OnDeleteListener {
        void onDelete(int position);
    }

    private Context context;
    private List<String> paths;
    private int max;
    private OnDeleteListener onDeleteListener;

    public FeedbackImageAdapter(Context context, List<String> paths, int max) {
        this.context = context;
        this.paths = paths;
        this.max = max;
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    @Override
    public int getCount() {
        // For example, with max 9: three paths give four cells, and nine paths give nine cells
        // with no add cell.
        return paths.size() < max ? paths.size() + 1 : paths.size();
    }

    @Override
    public Object getItem(int position) {
        // The add cell has no item, so getItem returns null for it.
        return position < paths.size() ? paths.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_feedback_image, parent, false);
        }
        ImageView image = convertView.findViewById(R.id.iv_feedback_img);
        ImageView delete = convertView.findViewById(R.id.iv_delete);

        // Views are recycled, so each branch resets everything the other branch sets: scale type,
        // delete visibility and the delete listener.
        if (position < paths.size()) {
            // 本地路径或 content:// 等 Uri 字符串，Glide 都能直接加载
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(context).load(paths.get(position)).centerCrop().into(image);
            delete.setVisibility(View.VISIBLE);
            // position is captured at bind time, so it indexes the list as it was when this cell
            // was drawn.
            delete.setOnClickListener(v -> {
                if (onDeleteListener != null) onDeleteListener.onDelete(position);
            });
        } else {
            // Clearing cancels any Glide load still aimed at this recycled view, so a late image
            // cannot replace the add icon.
            Glide.with(context).clear(image);
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            image.setImageResource(R.drawable.ic_add_image);
            delete.setVisibility(View.GONE);
            delete.setOnClickListener(null);
        }
        return convertView;
    }
}
