/*
 * Drives a RecyclerView chat list from a list of Msg objects, inflating one msg_item row per
 * message that contains both a left and a right bubble. Binding reads each message's type, shows
 * the matching bubble and hides the other, so a recycled row never shows both at once. The adapter
 * keeps the caller's list by reference, so later changes to that list appear once the RecyclerView
 * is notified.
 */
package com.wellevel.ytk.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellevel.ytk.R;
import com.wellevel.ytk.entity.Msg;

import java.util.List;

/**
 * 客服聊天列表：type 0 为收到的消息（左侧气泡），1 为发出的消息（右侧气泡）
 */
public class MsgAdapter extends RecyclerView.Adapter<MsgAdapter.ViewHolder> {

    /**
     * These values are compared against Msg.getType(); only TYPE_SENT is tested directly.
     */
    public static final int TYPE_RECEIVED = 0;
    public static final int TYPE_SENT = 1;

    private List<Msg> mMsgList;

    /**
     * Stores the reference itself without copying, so getItemCount and onBindViewHolder always
     * read the caller's current list.
     */
    public MsgAdapter(List<Msg> msgList) {
        mMsgList = msgList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; every view type gets
        // this same layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.msg_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Msg msg = mMsgList.get(position);
        // Any type other than TYPE_SENT falls to the else branch, so unknown values render as
        // received messages.
        if (msg.getType() == TYPE_SENT) {
            // Both visibilities are set on every bind because a reused holder may still show the
            // other side from its previous message.
            holder.rightLayout.setVisibility(View.VISIBLE);
            holder.leftLayout.setVisibility(View.GONE);
            holder.rightMsg.setText(msg.getContent());
        } else {
            holder.leftLayout.setVisibility(View.VISIBLE);
            holder.rightLayout.setVisibility(View.GONE);
            holder.leftMsg.setText(msg.getContent());
        }
    }

    @Override
    public int getItemCount() {
        return mMsgList.size();
    }

    /**
     * Looks up the four bubble views once per holder, so binding does no repeated findViewById
     * calls.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout leftLayout;
        LinearLayout rightLayout;
        TextView leftMsg;
        TextView rightMsg;

        public ViewHolder(View view) {
            super(view);
            leftLayout = view.findViewById(R.id.left_layout);
            rightLayout = view.findViewById(R.id.right_layout);
            leftMsg = view.findViewById(R.id.left_msg);
            rightMsg = view.findViewById(R.id.right_msg);
        }
    }
}
