/*
 * Shows a list of hotels as recommendation cards and opens a detail screen for the tapped hotel.
 * setData swaps in the whole list and triggers a full rebind. onBindViewHolder fills in the name,
 * star label and price, sizes the image by position and loads it with Glide. It then attaches a
 * click handler that packs the hotel's fields, plus a JSON copy of the whole bean, into an Intent.
 */
package com.wellevel.ytk.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.wellevel.ytk.HotelDetailActivity;
import com.wellevel.ytk.R;
import com.wellevel.ytk.entity.HotelBean;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class HotelRecommendAdapter extends RecyclerView.Adapter<HotelRecommendAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Starts empty so getItemCount is 0 before setData; setData may later replace it with the
     * caller's list object or with null.
     */
    private List<HotelBean> mList = new ArrayList<>();

    public HotelRecommendAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the given list reference rather than a copy, so later changes by the caller show up on
     * the next bind; a null list yields zero items.
     */
    public void setData(List<HotelBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_hotel_recommend, parent, false);
        return new ViewHolder(view);
    }

    // 通用dp转px的方法
    private int dp2px(float dpValue) {
        // Converts dp to pixels, rounding to the nearest whole pixel: at density 3.0, 80 dp gives
        // 80*3+0.5 = 240.5, which truncates to 240.
        final float scale = mContext.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HotelBean bean = mList.get(position);

        // 1. 设置文本
        holder.tvHotelName.setText(bean.getHotelName() != null ? bean.getHotelName() : "未知酒店");
        holder.tvStar.setText(bean.getHotelStarName() != null ? bean.getHotelStarName() : "高档型");
        
        // The int cast drops any fraction instead of rounding, so the price is shown with no
        // decimals.
        holder.tvPrice.setText("￥" + (int)bean.getStartingPrice());

        // 2. 按位置设置图片高度
        ViewGroup.LayoutParams params = holder.ivHotelImg.getLayoutParams();
        // 每4项中首尾两项较矮
        if (position % 4 == 0 || position % 4 == 3) {
            // The pattern repeats every four positions: 0, 3, 4, 7, 8 and so on get 80 dp, while
            // 1, 2, 5, 6 and so on get 100 dp.
            params.height = dp2px(80); // 使用转换后的像素值
        } else {
            params.height = dp2px(100); // 使用转换后的像素值
        }
        // Both branches assign a height because holders are recycled across positions; a holder
        // would otherwise keep the height of the position it last showed.
        holder.ivHotelImg.setLayoutParams(params);

        // 3. 图片加载配置
        Log.e("HotelRecommend", "酒店名:" + bean.getHotelName() + "图片:" + bean.getMainImage());
        // The image is decoded at 200x200 px whatever the view size, the placeholder shows until
        // it arrives, and both source and resized copies are kept in the disk cache.
        Glide.with(mContext)
                .load(bean.getMainImage())
                .apply(new com.bumptech.glide.request.RequestOptions()
                        .placeholder(R.drawable.shape_default_hotel_bg)
                        .override(200, 200) // 将图片缩小到200x200
                        .diskCacheStrategy(DiskCacheStrategy.ALL) // 启用磁盘缓存
                )
                .into(holder.ivHotelImg);

        // 4. 点击事件
        holder.itemView.setOnClickListener(v -> {
            // The lambda captures the bean of this bind, so a tap opens the hotel currently shown
            // in the holder; each bind replaces the previous listener.
            Intent intent = new Intent(mContext, HotelDetailActivity.class);
            intent.putExtra("hotelId", bean.getHotelID());
            intent.putExtra("hotelName", bean.getHotelName());
            intent.putExtra("mainImage", bean.getMainImage());
            intent.putExtra("googleLat", bean.getGoogleLat());
            intent.putExtra("googleLon", bean.getGoogleLon());

            // Alongside the separate extras, the whole bean also travels as a fastjson string
            // under hotelDetail.
            String beanJson = JSON.toJSONString(bean);
            intent.putExtra("hotelDetail", beanJson);
            
            mContext.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    /**
     * Looks up the four views once when the holder is created, so binding does not repeat
     * findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivHotelImg;
        TextView tvHotelName, tvStar, tvPrice;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // 绑定控件 ID，与 item_hotel_recommend.xml 一致
            ivHotelImg = itemView.findViewById(R.id.iv_hotel_img);
            tvHotelName = itemView.findViewById(R.id.tv_hotel_name);
            tvStar = itemView.findViewById(R.id.tv_star);
            tvPrice = itemView.findViewById(R.id.tv_price);
        }
    }
}
