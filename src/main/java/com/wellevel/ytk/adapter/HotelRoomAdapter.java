/*
 * Binds hotel room types to cards that show a photo, rate plan, room attributes, breakfast, a
 * confirmation tag and the nightly price, and reports taps to a listener. setData replaces the
 * whole list, and onBindViewHolder reads fields straight off each HotelRoomBean and its
 * currentRatePlan, hiding views whose values are missing. Tapping the card and tapping the book
 * button call two separate listener methods; with no listener set, taps do nothing. Each optional
 * view has its visibility set on both branches, because holders are recycled and would otherwise
 * keep state from a previous room.
 */
package com.wellevel.ytk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.wellevel.ytk.R;
import com.wellevel.ytk.entity.HotelRoomBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class HotelRoomAdapter extends RecyclerView.Adapter<HotelRoomAdapter.ViewHolder> {

    private Context mContext;
    private List<HotelRoomBean> mList = new ArrayList<>();
    /**
     * Optional and read at tap time, so a listener set after rows are bound still receives their
     * clicks.
     */
    private OnRoomItemClickListener mListener;

    public HotelRoomAdapter(Context context) {
        mContext = context;
    }

    /**
     * Stores the caller's list itself, not a copy; null gives zero items.
     */
    public void setData(List<HotelRoomBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    public void setOnRoomItemClickListener(OnRoomItemClickListener listener) {
        this.mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_hotel_room, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HotelRoomBean bean = mList.get(position);

        // 1. 加载图片
        if (bean.pictures != null && !bean.pictures.isEmpty()) {
            // Only the first picture is shown. CenterCrop runs before RoundedCorners, so the 16 px
            // corners are cut on the already cropped 300x300 image.
            Glide.with(mContext).load(bean.pictures.get(0).path)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .apply(new RequestOptions()
                            .override(300, 300)
                            .transform(new CenterCrop(), new RoundedCorners(16))
                    ).into(holder.ivRoomImg);
        } else {
            // Clearing cancels any pending load for this recycled view so a previous room's image
            // cannot land in it later; the drawable is then emptied.
            Glide.with(mContext).clear(holder.ivRoomImg);
            holder.ivRoomImg.setImageDrawable(null);
        }

        // 2. 房型名称
        holder.tvRoomName.setText(bean.roomName);

        // 3. 套餐信息
        if (bean.currentRatePlan != null && bean.currentRatePlan.ratePlanName != null) {
            // The rate plan tag appears only when both the plan and its name exist.
            holder.cvRatePlan.setVisibility(View.VISIBLE);
            holder.tvRatePlanName.setText(bean.currentRatePlan.ratePlanName);
        } else {
            holder.cvRatePlan.setVisibility(View.GONE);
        }

        // 4. 属性显示控制
        // 面积
        if (bean.useableArea != null && !bean.useableArea.isEmpty()) {
            holder.tvAttrArea.setVisibility(View.VISIBLE);
            holder.tvAttrArea.setText(bean.useableArea);
        } else {
            holder.tvAttrArea.setVisibility(View.GONE);
        }

        // 容纳人数
        if (bean.capacity != null && !bean.capacity.isEmpty()) {
            holder.tvAttrCapacity.setVisibility(View.VISIBLE);
            // A capacity of "2" reads "2人入住".
            holder.tvAttrCapacity.setText(bean.capacity + "人入住");
        } else {
            holder.tvAttrCapacity.setVisibility(View.GONE);
        }

        // 楼层
        if (bean.floor != null && !bean.floor.isEmpty()) {
            holder.tvAttrFloor.setVisibility(View.VISIBLE);
            // Adds the 层 suffix only if the text lacks it: "5" becomes "5层", while "5层" stays
            // unchanged.
            String floorText = bean.floor.contains("层") ? bean.floor : bean.floor + "层";
            holder.tvAttrFloor.setText(floorText);
        } else {
            holder.tvAttrFloor.setVisibility(View.GONE);
        }

        // 床型
        if (bean.bedType != null && !bean.bedType.isEmpty()) {
            holder.tvAttrBed.setVisibility(View.VISIBLE);
            holder.tvAttrBed.setText(bean.bedType);
        } else {
            holder.tvAttrBed.setVisibility(View.GONE);
        }

        // 5. 早餐信息
        if (bean.currentRatePlan != null) {
            String breakfast = bean.currentRatePlan.breakfast;
            // A null or empty breakfast string falls back to 无早餐, as does a room with no rate plan
            // in the else branch.
            holder.tvBreakfast.setText((breakfast != null && !breakfast.isEmpty()) ? breakfast : "无早餐");
            
            // The confirmation tag shows only when confirmType equals 1; any other value hides it.
            if (bean.currentRatePlan.confirmType == 1) {
                holder.cvConfirmTag.setVisibility(View.VISIBLE);
            } else {
                holder.cvConfirmTag.setVisibility(View.GONE);
            }
        } else {
            holder.tvBreakfast.setText("无早餐");
            holder.cvConfirmTag.setVisibility(View.GONE);
        }

        // 6. 价格显示
        if (bean.currentRatePlan != null && bean.currentRatePlan.averagePrice1 != null) {
            // The price text comes straight from averagePrice1 with no formatting; with no rate
            // plan or no price, it shows 0.
            holder.tvPriceNum.setText(bean.currentRatePlan.averagePrice1);
        } else {
            holder.tvPriceNum.setText("0");
        }

        // 7. 点击事件
        holder.itemView.setOnClickListener(v -> {
            // The lambda keeps this bind's bean, and each bind overwrites the previous listener on
            // the recycled view.
            if (mListener != null) {
                mListener.onRoomDetailClick(bean);
            }
        });

        holder.btnBook.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onBookClick(bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    /**
     * Callbacks for the two tap targets, the whole card and the book button, each passing the
     * room's bean.
     */
    public interface OnRoomItemClickListener {
        void onRoomDetailClick(HotelRoomBean bean);
        void onBookClick(HotelRoomBean bean);
    }

    /**
     * Holds view references found once per created holder, using the ids in item_hotel_room.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivRoomImg;
        TextView tvRoomName;
        TextView tvRatePlanName;
        TextView tvBreakfast;
        TextView tvPriceNum;
        
        CardView cvRatePlan; // 套餐标签容器
        CardView cvConfirmTag;
        
        TextView tvAttrArea;
        TextView tvAttrCapacity;
        TextView tvAttrBed;
        TextView tvAttrFloor;
        
        Button btnBook;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivRoomImg = itemView.findViewById(R.id.iv_room_img);
            tvRoomName = itemView.findViewById(R.id.tv_room_name);
            tvRatePlanName = itemView.findViewById(R.id.tv_rate_plan_name);
            tvBreakfast = itemView.findViewById(R.id.tv_breakfast);
            tvPriceNum = itemView.findViewById(R.id.tv_price_num);
            
            cvRatePlan = itemView.findViewById(R.id.cv_rate_plan);
            cvConfirmTag = itemView.findViewById(R.id.cv_confirm_tag);
            
            tvAttrArea = itemView.findViewById(R.id.tv_attr_area);
            tvAttrCapacity = itemView.findViewById(R.id.tv_attr_capacity);
            tvAttrBed = itemView.findViewById(R.id.tv_attr_bed);
            tvAttrFloor = itemView.findViewById(R.id.tv_attr_floor);
            
            btnBook = itemView.findViewById(R.id.btn_book);
        }
    }
}
