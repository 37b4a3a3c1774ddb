/*
 * Renders hotel search results. Tapping a hotel opens HotelDetailActivity with its fields, the
 * selected stay dates and the whole HotelBean as JSON. Callers set shared display state through
 * setters (dates, distance anchor, channel type and a price status line), and that state applies
 * to every row. setDistanceAnchor and setPriceStatusText refresh the list themselves. setDateRange
 * and setChannelType do not, so their values are used only at the next bind or tap.
 */
package com.wellevel.ytk.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.wellevel.ytk.HotelDetailActivity;
import com.wellevel.ytk.R;
import com.wellevel.ytk.entity.HotelBean;
import com.wellevel.ytk.util.HotelDataHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 酒店列表适配器（城市搜索与机场酒店共用 item_hotel_list）
 */
public class HotelListAdapter extends RecyclerView.Adapter<HotelListAdapter.ViewHolder> {

    private Context mContext;
    private List<HotelBean> mList = new ArrayList<>();
    /**
     * Stay dates in milliseconds, passed through to the detail screen on tap; both are zero until
     * setDateRange is called.
     */
    private long checkInMs, checkOutMs;
    private int distanceAnchorType = 0; // 0:不显示，1:定位点，2:城市中心，3:搜索点
    private String anchorTitle = "";
    /**
     * Compared exactly against "AIRPORT"; any other value, including null, is treated as a city
     * search.
     */
    private String channelType = "CITY"; // AIRPORT / CITY
    private String priceStatusText; // null 时不显示

    public HotelListAdapter(Context context) {
        mContext = context;
    }

    /**
     * A null list is stored as given and counts as zero rows.
     */
    public void setData(List<HotelBean> list) {
        // 保留调用方的列表本身，调用方改动后再次 setData 即可刷新
        mList = list;
        notifyDataSetChanged();
    }

    public void setDateRange(long checkInMs, long checkOutMs) {
        this.checkInMs = checkInMs;
        this.checkOutMs = checkOutMs;
    }

    public void setDistanceAnchor(int type, String title) {
        distanceAnchorType = type;
        anchorTitle = title == null ? "" : title;
        notifyDataSetChanged();
    }

    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    public void setPriceStatusText(String text) {
        priceStatusText = text;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_hotel_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HotelBean bean = mList.get(position);

        holder.tvHotelName.setText(bean.getHotelName() != null ? bean.getHotelName() : "未知酒店");
        // The score always shows one decimal, e.g. 4.56 becomes "4.6分".
        holder.tvScore.setText(String.format(Locale.CHINA, "%.1f分", bean.getAvgScore()));
        String star = bean.getStarText();
        // A blank star text falls back to the hotel star name; if both are missing, the star view
        // is empty.
        if (star == null || star.trim().isEmpty()) star = bean.getHotelStarName();
        holder.tvStar.setText(star != null ? star : "");

        // 服务设施：机场酒店已合并好，城市列表从 services / facilities 解析
        List<String> tags = bean.getLstServiceFacilities();
        // Pre-merged tags are used as given. Otherwise services and then facilities are parsed
        // into a new list, in that order.
        if (tags == null) {
            tags = new ArrayList<>();
            HotelDataHelper.parseAndAppendServices(bean.getServices(), tags);
            HotelDataHelper.parseAndAppendServices(bean.getFacilities(), tags);
        }
        StringBuilder facilities = new StringBuilder();
        // At most four tags are shown, joined by " · ", e.g. five tags show only the first four.
        // No tags hides the view.
        for (int i = 0; i < tags.size() && i < 4; i++) {
            if (i > 0) facilities.append(" · ");
            facilities.append(tags.get(i));
        }
        holder.tvFacilities.setText(facilities.toString());
        holder.tvFacilities.setVisibility(facilities.length() > 0 ? View.VISIBLE : View.GONE);

        holder.tvDistance.setText(buildDistanceText(bean));

        // The price is truncated to whole yuan, e.g. 299.9 shows "¥299起"; zero or negative shows
        // "暂无报价".
        if (bean.getStartingPrice() > 0) {
            holder.tvPrice.setText("¥" + (int) bean.getStartingPrice() + "起");
        } else {
            holder.tvPrice.setText("暂无报价");
        }
        // The same status hint appears on every row; null or empty hides it.
        if (priceStatusText != null && !priceStatusText.isEmpty()) {
            holder.tvStatusHint.setText(priceStatusText);
            holder.tvStatusHint.setVisibility(View.VISIBLE);
        } else {
            holder.tvStatusHint.setVisibility(View.GONE);
        }

        Glide.with(mContext)
                .load(bean.getMainImage())
                .apply(new RequestOptions()
                        .placeholder(new ColorDrawable(Color.parseColor("#E5E5E5")))
                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(holder.ivHotelImg);

        // The listener captures this row's bean but reads the dates and channel type when tapped,
        // so values set after binding still apply.
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, HotelDetailActivity.class);
            intent.putExtra("hotelId", bean.getHotelID());
            intent.putExtra("hotelName", bean.getHotelName());
            intent.putExtra("mainImage", bean.getMainImage());
            // The same image URL is sent under both keys.
            intent.putExtra("pictureUrl", bean.getMainImage());
            intent.putExtra("hotelAddress", bean.getAddress());
            intent.putExtra("googleLat", bean.getGoogleLat());
            intent.putExtra("googleLon", bean.getGoogleLon());
            intent.putExtra("checkInMs", checkInMs);
            intent.putExtra("checkOutMs", checkOutMs);
            // 机场酒店走自有机场酒店接口，城市搜索结果走第三方接口
            intent.putExtra("sourceType", "AIRPORT".equals(channelType) ? "airportHotel" : "thirdParty");
            // fastjson serializes the whole bean, so the detail screen gets every field, not just
            // the ones sent separately.
            intent.putExtra("hotelDetail", JSON.toJSONString(bean));
            mContext.startActivity(intent);
        });
    }

    /**
     * 城市列表按锚点显示“距xx多远”；机场酒店的 distanceText 已是地址
     */
    private String buildDistanceText(HotelBean bean) {
        String text = bean.getDistanceText();
        // The anchor prefix is used only for city results with a non-empty distanceText and a
        // positive distance. In every other case distanceText itself is shown if present, and
        // otherwise the address.
        if ("AIRPORT".equals(channelType) || text == null || text.isEmpty() || bean.getDistance() <= 0) {
            if (text != null && !text.isEmpty()) return text;
            return bean.getAddress() != null ? bean.getAddress() : "";
        }
        // For example, anchor type 3 with title "西站" and text "1.2km" gives "距西站1.2km"; type 0 or
        // an unknown type falls back to the address.
        switch (distanceAnchorType) {
            case 1: return "距您" + text;
            case 2: return "距市中心" + text;
            case 3: return "距" + anchorTitle + text;
            default: return bean.getAddress() != null ? bean.getAddress() : "";
        }
    }

    @Override
    public int getItemCount() {
        // The null check matters because setData accepts null.
        return mList != null ? mList.size() : 0;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivHotelImg;
        TextView tvHotelName, tvScore, tvStar, tvFacilities, tvDistance, tvPrice, tvStatusHint;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivHotelImg = itemView.findViewById(R.id.iv_hotel_img);
            tvHotelName = itemView.findViewById(R.id.tv_hotel_name);
            tvScore = itemView.findViewById(R.id.tv_score);
            tvStar = itemView.findViewById(R.id.tv_star);
            tvFacilities = itemView.findViewById(R.id.tv_facilities);
            tvDistance = itemView.findViewById(R.id.tv_distance);
            tvPrice = itemView.findViewById(R.id.tv_price);
            tvStatusHint = itemView.findViewById(R.id.tv_status_hint);
        }
    }
}
