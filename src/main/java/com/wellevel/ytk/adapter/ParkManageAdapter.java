/*
 * Shows one row per Park with its name and a button that reflects its online state. A state of "0"
 * shows a green "上线" label, and any other state, including null, shows a red "下线" label. Button
 * clicks pass the row position to the listener registered through setOnItemOffLineClickListener.
 * That listener must be set before any row is clicked.
 */
package com.wellevel.ytk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.wellevel.ytk.R;
import com.wellevel.ytk.entity.Park;

import java.util.ArrayList;

/**
 * 管理层停车场列表
 */
public class ParkManageAdapter extends BaseAdapter {

    /**
     * Holds the name text and the state button of one row, kept in the row's tag for reuse.
     */
    private class ViewHoder {
        TextView stores_item_name;
        Button stores_item_money_ed;

    }
    private ArrayList<Park> parks;
    private Context context;
    public ParkManageAdapter(ArrayList<Park> parks, Context context) {
        this.parks = parks;
        this.context = context;
    }

    @Override
    public int getCount() {
        return parks.size();
    }

    @Override
    public Object getItem(int position) {
        return parks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHoder viewHoder = null;
        if (convertView == null) {
            viewHoder = new ViewHoder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_park_manage, parent, false);
            viewHoder.stores_item_name = convertView.findViewById(R.id.stores_item_name);
            viewHoder.stores_item_money_ed = convertView.findViewById(R.id.stores_item_money_ed);

            convertView.setTag(viewHoder);
        } else {
            viewHoder = (ViewHoder) convertView.getTag();
        }
        viewHoder.stores_item_name.setText(parks.get(position).getParkName());//停车场名字
        // 停车场状态
        if (parks.get(position).getState() != null && parks.get(position).getState().equals("0")) {

            viewHoder.stores_item_money_ed.setText("上线");
            viewHoder.stores_item_money_ed.setBackgroundColor(Color.parseColor("#18CF72"));
        } else {

            viewHoder.stores_item_money_ed.setText("下线");
            viewHoder.stores_item_money_ed.setBackgroundColor(Color.parseColor("#ffff4444"));

        }

        // 停车场上线/下线点击事件
        viewHoder.stores_item_money_ed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemOffLineListener.onOffLineClick(position);
            }
        });

        return convertView;
    }

    // 设置按钮点击事件
    public void setOnItemOffLineClickListener(ParkManageAdapter.onItemOffLineListener listener){
        this.mOnItemOffLineListener = listener;
    }
    private onItemOffLineListener mOnItemOffLineListener;
    /**
     * Callback that receives the list position of the park whose state button was tapped. The
     * receiver decides what state change to make.
     */
    public interface onItemOffLineListener{
        public void onOffLineClick(int position);
    }
}
