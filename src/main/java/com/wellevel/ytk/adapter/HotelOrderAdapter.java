/*
 * Binds hotel orders to cards and routes taps to an OnOrderItemClickListener. Each bind derives
 * two flags from the order. unpaid means status 0 or 1 with local pay status 0; expired means
 * unpaid and past payExpireTime by the device clock. Together they choose the status text, its
 * colour and which buttons appear. Helper methods map status codes to labels and format dates and
 * amounts, and setData swaps the list and refreshes.
 */
package com.wellevel.ytk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.wellevel.ytk.R;
import com.wellevel.ytk.entity.HotelOrderBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 酒店订单列表适配器：状态、房型、日期、金额，以及取消/支付/详情按钮
 */
public class HotelOrderAdapter extends RecyclerView.Adapter<HotelOrderAdapter.ViewHolder> {

    /**
     * Each method receives the order bound to the tapped row; callbacks fire only while a listener
     * is set.
     */
    public interface OnOrderItemClickListener {
        void onImageClick(HotelOrderBean bean);
        void onHotelNameClick(HotelOrderBean bean);
        void onDetailClick(HotelOrderBean bean);
        void onPayClick(HotelOrderBean bean);
        void onCancelClick(HotelOrderBean bean);
    }

    private Context mContext;
    private List<HotelOrderBean> mList = new ArrayList<>();
    private OnOrderItemClickListener listener;

    public HotelOrderAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<HotelOrderBean> list) {
        // null becomes an empty list, so getItemCount can call size without a check.
        mList = list != null ? list : new ArrayList<>();
        notifyDataSetChanged();
    }

    public void setOnOrderItemClickListener(OnOrderItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_hotel_ordercontent, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HotelOrderBean bean = mList.get(position);
        int status = bean.getOrderStatus();
        // 待付款且已过支付期限的订单按已取消显示
        boolean unpaid = (status == 0 || status == 1) && bean.getLocalPayStatus() == 0;
        // Expiry is checked against the device clock at bind time, so an order shows as expired
        // only once its row is rebound.
        boolean expired = unpaid && isPayExpired(bean.getPayExpireTime());

        holder.tvHotelName.setText(bean.getHotelName() != null ? bean.getHotelName() : "");
        holder.tvOrderStatus.setText(expired ? "已取消(支付超时)" : mapOrderStatus(status));
        // Grey is used for expired orders and codes 4, 6, 7 and 8. Red is used for payable codes 0
        // and 1. Blue is used for everything else, including 2, 3, 5, 9 and unknown codes.
        if (expired || status == 4 || status == 6 || status == 7 || status == 8) {
            holder.tvOrderStatus.setTextColor(Color.parseColor("#999999"));
        } else if (status == 0 || status == 1) {
            holder.tvOrderStatus.setTextColor(Color.parseColor("#FF4D4F"));
        } else {
            holder.tvOrderStatus.setTextColor(Color.parseColor("#1890FF"));
        }
        holder.tvPayStatus.setText(mapPayStatus(bean.getLocalPayStatus()));

        StringBuilder room = new StringBuilder();
        if (bean.getRoomTypeName() != null) room.append(bean.getRoomTypeName());
        if (bean.getBedTypeName() != null && !bean.getBedTypeName().isEmpty()) room.append(" · ").append(bean.getBedTypeName());
        // The numeric room count is preferred when positive, else the string field is used, e.g.
        // room "Deluxe", bed "King" and 2 rooms give "Deluxe · King · 2间".
        String rooms = bean.getNumberOfRooms() > 0 ? String.valueOf(bean.getNumberOfRooms()) : bean.getRoomNum();
        if (rooms != null && !rooms.isEmpty()) room.append(" · ").append(rooms).append("间");
        holder.tvRoomInfo.setText(room.toString());

        holder.tvDateRange.setText(formatDateRange(bean.getCheckInDate(), bean.getCheckOutDate()));
        // The order amount is preferred; a zero or negative amount falls back to the local payable
        // amount.
        double amount = bean.getOrderAmount() > 0 ? bean.getOrderAmount() : bean.getLocalPayableAmount();
        holder.tvPrice.setText("¥" + formatAmount(amount));

        String picture = bean.getPictureUrl();
        if (picture == null || picture.isEmpty()) picture = bean.getHotelImage();
        Glide.with(mContext)
                .load(picture)
                .apply(new RequestOptions().placeholder(new ColorDrawable(Color.parseColor("#E5E5E5"))))
                .into(holder.ivHotelImg);

        // 按钮：待付款可取消和支付；已确认可申请取消；其余只看详情
        holder.tvBtnCancel.setVisibility(View.GONE);
        if (unpaid && !expired) {
            holder.tvBtnCancel.setVisibility(View.VISIBLE);
            holder.tvBtnCancel.setText("取消订单");
            holder.tvBtnMain.setText("去支付");
            holder.tvBtnMain.setOnClickListener(v -> { if (listener != null) listener.onPayClick(bean); });
        } else {
            // Status 3 shows "申请取消", but both labels call the same onCancelClick, so the listener
            // has to check the order status to tell them apart.
            if (status == 3) {
                holder.tvBtnCancel.setVisibility(View.VISIBLE);
                holder.tvBtnCancel.setText("申请取消");
            }
            holder.tvBtnMain.setText("查看详情");
            holder.tvBtnMain.setOnClickListener(v -> { if (listener != null) listener.onDetailClick(bean); });
        }
        holder.tvBtnCancel.setOnClickListener(v -> { if (listener != null) listener.onCancelClick(bean); });
        holder.ivHotelImg.setOnClickListener(v -> { if (listener != null) listener.onImageClick(bean); });
        holder.tvHotelName.setOnClickListener(v -> { if (listener != null) listener.onHotelNameClick(bean); });
        // Tapping anywhere else on the card opens details, the same as the main button on orders
        // that cannot be paid.
        holder.itemView.setOnClickListener(v -> { if (listener != null) listener.onDetailClick(bean); });
    }

    /**
     * Codes 0 and 1 both show "待付款"; unknown codes give empty text.
     */
    private String mapOrderStatus(int status) {
        switch (status) {
            case 0:
            case 1: return "待付款";
            case 2: return "待确认";
            case 3: return "已确认";
            case 4: return "确认失败";
            case 5: return "已完成";
            case 6: return "取消中";
            case 7: return "取消失败";
            case 8: return "已取消";
            case 9: return "预定失败";
            default: return "";
        }
    }

    private String mapPayStatus(int status) {
        switch (status) {
            case 0: return "待支付";
            case 1: return "已支付";
            case 2: return "支付失败";
            case 3: return "退款中";
            case 4: return "已退款";
            case 5: return "退款失败";
            default: return "";
        }
    }

    /**
     * payExpireTime 为 "yyyy-MM-dd HH:mm:ss"，解析失败视为未过期
     */
    private boolean isPayExpired(String payExpireTime) {
        if (payExpireTime == null || payExpireTime.trim().isEmpty()) return false;
        try {
            // Parsing uses the device's default time zone, and any parse failure is caught, so
            // malformed text leaves the order payable.
            Date exp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(payExpireTime);
            return exp != null && new Date().after(exp);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Nights are the millisecond gap in days, rounded and at least 1, e.g. a 2-day gap shows "共2晚"
     * and a 23-hour gap still shows 1. A zero or negative timestamp gives empty text.
     */
    private String formatDateRange(long inMs, long outMs) {
        if (inMs <= 0 || outMs <= 0) return "";
        SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日", Locale.CHINA);
        long nights = Math.max(1, Math.round((outMs - inMs) / (24d * 60 * 60 * 1000)));
        return sdf.format(new Date(inMs)) + " - " + sdf.format(new Date(outMs)) + "  共" + nights + "晚";
    }

    /**
     * Whole amounts drop their decimals, e.g. 300.0 shows "300", while 299.5 shows "299.50".
     */
    private String formatAmount(double amount) {
        if (amount == Math.floor(amount)) return String.valueOf((long) amount);
        return String.format(Locale.CHINA, "%.2f", amount);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivHotelImg;
        TextView tvHotelName, tvOrderStatus, tvPayStatus, tvRoomInfo, tvDateRange, tvPrice, tvBtnCancel, tvBtnMain;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivHotelImg = itemView.findViewById(R.id.iv_item_hotel_img);
            tvHotelName = itemView.findViewById(R.id.tv_item_hotel_name);
            tvOrderStatus = itemView.findViewById(R.id.tv_item_order_status);
            tvPayStatus = itemView.findViewById(R.id.tv_item_pay_status);
            tvRoomInfo = itemView.findViewById(R.id.tv_item_room_info);
            tvDateRange = itemView.findViewById(R.id.tv_item_date_range);
            tvPrice = itemView.findViewById(R.id.tv_item_price);
            tvBtnCancel = itemView.findViewById(R.id.tv_btn_cancel);
            tvBtnMain = itemView.findViewById(R.id.tv_btn_main);
        }
    }
}
