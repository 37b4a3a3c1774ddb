/*
 * Builds one list row per parking order and decides, from the order's fields, which labels, prices
 * and action buttons that row shows. getView inflates a fresh row, hides every optional widget,
 * then reveals widgets by order state (SUCCESS, CANCELLED, WEIYUE_CANCELLED), then by car state,
 * pay mode, refund state and comment state. It then binds each button to a callback interface that
 * the host registers through the setters, and fills in the plain text fields. A last pass hides
 * the action buttons of SUCCESS orders whose reservation is at least 30 days old, using judgeTime.
 * The orders list, the context and the repay flag are shared across all getView calls; repay makes
 * the overstay dialog from showDialog1 appear at most once per adapter.
 */
package com.wellevel.ytk.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellevel.ytk.R;
import com.wellevel.ytk.entity.ParkOrder;
import com.wellevel.ytk.util.CommentReviewStateUtil;
import com.wellevel.ytk.util.SharedPreUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Adapter for a ListView-style host. Rows are identified to callers only by their position in the
 * orders list passed to the constructor.
 */
public class PayOrderAdapter extends BaseAdapter {


    /**
     * Kept by reference as given to the constructor. getCount and getView read it on each call, so
     * the host's later changes to the same list appear after the usual notifyDataSetChanged.
     */
    private ArrayList<ParkOrder> orders;
    /**
     * Boxed flag that starts true and is set to false by showDialog1. Any later row with unpaid
     * tail fees does not open the overstay dialog again for the life of this adapter.
     */
    Boolean repay = true;
    /**
     * Used to inflate rows and dialogs, to resolve color resources and for the comment-review
     * check.
     */
    private Context context;

    /**
     * Callback slots, each filled by its matching setter. getView dereferences the slot without a
     * null check when a click happens, so the host must register a listener for every button it
     * can make visible.
     */
    private onItemDeleteListener mOnItemDeleteListener;
    private onItemDaoHangListener mOnItemDaoHangListener;
    private onItemReFundListener mOnItemReFundListener;
    private onItemWaitPayListener mOnItemWaitPayListener;
    private OnItemCommentClickListener monItemCommentClickListener;
    private OnItemChangeCommentClickListener onItemChangeCommentClickListener;
    private OnItemConnactClickListener onItemConnactClickListener;
    private onItemLuXianListener mOnItemLuXianListener;
    private OnItemPayClickListener mOnItemPayClickListener;
    private OnItemUpdataRemarkClickListener mOnItemUpdataRemarkClickListener;
    private OnItemWeiyueClickListener mOnItemWeiyueClickListener;
    private OnItemZxingClickListener mOnItemZxingClickListener;
    private MyItemLongClickListener myOnItemLongClickListener;


    /**
     * The list is stored as given, so getCount and getView must only be called while positions
     * stay inside its current size.
     */
    public PayOrderAdapter(ArrayList<ParkOrder> orders, Context context) {
        this.orders = orders;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Row count equals list size; an empty list gives zero rows and getView is never called.
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so an order's id changes when earlier orders are inserted
        // or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ParkOrder parkOrder = orders.get(position);
        View itemView = null;
        ViewHolder holder = null;
        // Passing the parent with attachToRoot false lets the row get the parent's layout params
        // while the list itself adds the view.
        itemView = LayoutInflater.from(context).inflate(R.layout.item_order, parent, false);
        holder = new ViewHolder();

        holder.o_park_name = itemView.findViewById(R.id.o_park_name);
        holder.o_park_area = itemView.findViewById(R.id.o_park_area);
        holder.o_preparktime = itemView.findViewById(R.id.o_preparktime);
        holder.o_afterparktime = itemView.findViewById(R.id.o_afterparktime);
        holder.o_car_id = itemView.findViewById(R.id.o_car_id);
        holder.o_order_time = itemView.findViewById(R.id.o_order_time);
        holder.o_park_tel = itemView.findViewById(R.id.o_park_tel);
        holder.zxing = itemView.findViewById(R.id.zxing);
        // The QR-code block starts hidden; only the car-state "1" branch turns it on.
        holder.zxing.setVisibility(View.GONE);
        holder.tv_zxing = itemView.findViewById(R.id.tv_zxing);
        holder.orderPrice = itemView.findViewById(R.id.orderdisplay_order_money);
        holder.first = itemView.findViewById(R.id.first);
        holder.day = itemView.findViewById(R.id.day);
        holder.orderdisplay_order_day = itemView.findViewById(R.id.orderdisplay_order_day);
        holder.real_in = itemView.findViewById(R.id.real_in);
        holder.real_out = itemView.findViewById(R.id.real_out);
        holder.have_wait_pay = itemView.findViewById(R.id.have_wait_pay);
        holder.real_in_time = itemView.findViewById(R.id.real_in_time);
        holder.real_out_time = itemView.findViewById(R.id.real_out_time);
        holder.o_order_dingjin = itemView.findViewById(R.id.orderdisplay_order_dingjin);
        holder.btn_del = itemView.findViewById(R.id.btn_del);
        holder.luxian = itemView.findViewById(R.id.luxian);
        holder.refund = itemView.findViewById(R.id.refund);
        holder.wait_pay = itemView.findViewById(R.id.wait_pay);
        holder.comment = itemView.findViewById(R.id.btn_comment);
        holder.c_comment = itemView.findViewById(R.id.btn_change_comment);
        holder.connact = itemView.findViewById(R.id.btn_connact);
        holder.pay = itemView.findViewById(R.id.btn_pay);
        holder.btnCancelled = itemView.findViewById(R.id.btn_cancelled);
        holder.refund_gray = itemView.findViewById(R.id.refund_gray);
        holder.btn_updateRemark = itemView.findViewById(R.id.btn_updateRemark);
        holder.btn_weiyue = itemView.findViewById(R.id.btn_weiyue);
        holder.tv_remark = itemView.findViewById(R.id.tv_remark);
        holder.btn_yjc = itemView.findViewById(R.id.btn_yjc);
        // Every optional widget is hidden up front, so each branch below only needs to switch on
        // what applies to its state.
        holder.btn_yjc.setVisibility(View.GONE);
        holder.day.setVisibility(View.GONE);
        holder.real_in.setVisibility(View.GONE);
        holder.real_out.setVisibility(View.GONE);
        holder.luxian.setVisibility(View.GONE);
        holder.refund.setVisibility(View.GONE);
        holder.comment.setVisibility(View.GONE);
        holder.c_comment.setVisibility(View.GONE);
        holder.connact.setVisibility(View.GONE);
        holder.btnCancelled.setVisibility(View.GONE);
        holder.refund_gray.setVisibility(View.GONE);
        holder.wait_pay.setVisibility(View.GONE);
        holder.btn_updateRemark.setVisibility(View.GONE);
        holder.btn_weiyue.setVisibility(View.GONE);
        holder.tel = itemView.findViewById(R.id.tel);
        holder.tel.setVisibility(View.GONE);
        holder.s_tel = itemView.findViewById(R.id.s_tel);
        holder.s_tel.setVisibility(View.GONE);
        // refund_gray_down is not hidden here, so its visibility stays as the layout defines until
        // the WEIYUE_CANCELLED branch changes it.
        holder.refund_gray_down = itemView.findViewById(R.id.refund_gray_down);

        // Only the exact values "1" and "0", ignoring case, reveal the valet block with one of two
        // labels. A null or any other value leaves that block as the layout defines it.
        if (parkOrder.getIsDaibo() != null) {
            String isDaibo = parkOrder.getIsDaibo();
            if ("1".equalsIgnoreCase(isDaibo)) {
                holder.ll_order_if_daibo = itemView.findViewById(R.id.ll_order_if_daibo);
                holder.ll_order_if_daibo.setVisibility(View.VISIBLE);
                holder.order_if_daibo = itemView.findViewById(R.id.order_if_daibo);
                holder.order_if_daibo.setText("代泊");
            }
            if ("0".equalsIgnoreCase(isDaibo)) {
                holder.ll_order_if_daibo = itemView.findViewById(R.id.ll_order_if_daibo);
                holder.ll_order_if_daibo.setVisibility(View.VISIBLE);
                holder.order_if_daibo = itemView.findViewById(R.id.order_if_daibo);
                holder.order_if_daibo.setText("不代泊");
            }
        }


        // The coupon block appears for every coupon id except the exact string "0". A null id also
        // enters, because "0".equals(null) is false.
        if (!"0".equals(parkOrder.getCouponUniqueid())) {

            holder.ll_order_yuanjia_money = itemView.findViewById(R.id.ll_order_yuanjia_money);
            holder.ll_order_yuanjia_money.setVisibility(View.VISIBLE);
            holder.order_yuanjia_money = itemView.findViewById(R.id.order_yuanjia_money);

            String totalPrice = orders.get(position).getTotalPrice();
            String couponPrice = parkOrder.getCouponPrice();
            // The original price is only filled in when both prices are non-empty, so the block
            // can appear with no original-price text.
            if (totalPrice != null && couponPrice != null && !"".equals(totalPrice) && !"".equals(couponPrice)) {
                try {
                    // Original price is the discounted total plus the coupon amount, both as whole
                    // numbers. For example, total "20" and coupon "5" give "¥25". A decimal such
                    // as "20.5" throws NumberFormatException, which is caught, so the
                    // original-price text is left unset.
                    String yuanjiaPrice = "" + ((Integer.parseInt(totalPrice) + Integer.parseInt(couponPrice)));
                    holder.order_yuanjia_money.setText("¥" + yuanjiaPrice);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            holder.ll_order_coupon_money = itemView.findViewById(R.id.ll_order_coupon_money);
            holder.ll_order_coupon_money.setVisibility(View.VISIBLE);
            holder.order_coupon_money = itemView.findViewById(R.id.order_coupon_money);
            // The coupon amount is shown exactly as the order holds it, prefixed with a minus
            // sign, without parsing.
            holder.order_coupon_money.setText("-¥" + couponPrice);

            holder.orderdisplay_order_money_title = itemView.findViewById(R.id.orderdisplay_order_money_title);
            holder.orderdisplay_order_money_title.setText("预计费用(优惠后)");
            holder.orderPrice.setTextColor(context.getResources().getColor(R.color.coupon_youhui_color));

            // setTextSize(float) uses scaled-pixel units. All four price lines get the same 16
            // size, so they line up when the coupon rows are shown.
            holder.o_order_dingjin.setTextSize(16);
            holder.order_yuanjia_money.setTextSize(16);
            holder.order_coupon_money.setTextSize(16);
            holder.orderPrice.setTextSize(16);


        }

        // For successful orders the row depends on carState: null, "1", "2", "3", or anything
        // else. Every non-null branch calls getPayMode without a null check, so a non-null car
        // state requires a non-null pay mode.
        if ("SUCCESS".equals(parkOrder.getOrderState())) {

            // Only prints the current time, and the time one month earlier via stepMonth, to
            // standard output. Neither value affects the row.
            SimpleDateFormat df = new SimpleDateFormat("MM月dd日 HH:mm");// 设置日期格式
            System.out.println("当前时间" + df.format(new Date()));// new Date()为获取当前系统时间
            Date date = stepMonth(new Date(), -1);
            System.out.println("当前时间" + df.format(date));
            // With no car state, every action button is hidden, including delete and pay.
            if (orders.get(position).getCarState() == null) {
                holder.luxian.setVisibility(View.GONE);
                holder.refund.setVisibility(View.GONE);
                holder.wait_pay.setVisibility(View.GONE);
                holder.btn_updateRemark.setVisibility(View.GONE);
                holder.btn_weiyue.setVisibility(View.GONE);
                holder.btn_del.setVisibility(View.GONE);
                holder.pay.setVisibility(View.GONE);
                holder.tel.setVisibility(View.GONE);
                holder.s_tel.setVisibility(View.GONE);
                holder.zxing.setVisibility(View.GONE);
                holder.btn_yjc.setVisibility(View.GONE);
            } else if (orders.get(position).getCarState().equalsIgnoreCase("1")){
                // For pay mode "1", the first price block is swapped for the day count and the
                // money title is relabelled as the amount already paid. The same swap repeats in
                // each branch below.
                if (orders.get(position).getPayMode().equalsIgnoreCase("1")) {//如果是定金预约
                    holder.first.setVisibility(View.GONE);
                    holder.orderdisplay_order_money_title = itemView.findViewById(R.id.orderdisplay_order_money_title);
                    holder.orderdisplay_order_money_title.setText("已付金额");
                    holder.day.setVisibility(View.VISIBLE);
                }
                holder.luxian.setVisibility(View.VISIBLE);
                holder.refund.setVisibility(View.GONE);
                holder.wait_pay.setVisibility(View.GONE);
                holder.btn_updateRemark.setVisibility(View.VISIBLE);
                holder.btn_weiyue.setVisibility(View.GONE);
                holder.btn_del.setVisibility(View.GONE);
                holder.pay.setVisibility(View.GONE);
                holder.tel.setVisibility(View.VISIBLE);
                holder.connact.setVisibility(View.VISIBLE);
                holder.s_tel.setVisibility(View.VISIBLE);
                holder.zxing.setVisibility(View.VISIBLE);
                holder.btn_yjc.setVisibility(View.VISIBLE);
            } else if (orders.get(position).getCarState().equalsIgnoreCase("2")){
                if (orders.get(position).getPayMode().equalsIgnoreCase("1")) {//如果是定金预约
                    holder.first.setVisibility(View.GONE);
                    holder.orderdisplay_order_money_title = itemView.findViewById(R.id.orderdisplay_order_money_title);
                    holder.orderdisplay_order_money_title.setText("已付金额");
                    holder.day.setVisibility(View.VISIBLE);
                }
                holder.luxian.setVisibility(View.GONE);
                holder.real_in_time.setText(orders.get(position).getRealParkTime());
                holder.real_out_time.setText(orders.get(position).getRealTakeTime());
                holder.real_in.setVisibility(View.VISIBLE);
                holder.real_out.setVisibility(View.VISIBLE);
                // This parse is outside any try, so the tail price must be a numeric string and
                // the paid-time field non-null, or getView throws. For example, tail price "3.5"
                // with paid time "0" shows the wait-pay button and notice.
                if(Float.parseFloat(orders.get(position).getTail_price()) > 0 && orders.get(position).getTail_price_payedTime().equalsIgnoreCase("0") ){

                    holder.wait_pay.setVisibility(View.VISIBLE);
                    holder.have_wait_pay.setVisibility(View.VISIBLE);
                    // The overstay dialog opens from inside getView. The repay flag stops it from
                    // opening again each time the list redraws.
                    if(repay){
                        showDialog1();
                    }
                }
                // Refund widgets are only considered for pay mode "1". Any parse or null error
                // inside the try is caught and leaves both refund buttons hidden, as set at the
                // top.
                if(orders.get(position).getPayMode().equalsIgnoreCase("1")){
                    //定金预约 真实金额小于预计金额
                    Log.e("PayOrderAdapter",orders.get(position).getRefund_state());
                    try {

                        // A refund is offered when the real total is below the estimated total.
                        // For example, real "8" against estimated "10" qualifies, while "10"
                        // against "10" falls to the short-stay check below.
                        if(Float.parseFloat(orders.get(position).getRealTotalPrice()) < Float.valueOf(orders.get(position).getTotalPrice())){

                            // Refund state "0" shows the active refund button. "1" shows the grey
                            // button saying the refund is under review and leaves it enabled, so
                            // tapping it opens showDialog2. States "2", "3" and "4" disable the
                            // grey button, so it no longer fires its click listener. Any other
                            // value shows neither button.
                            if(orders.get(position).getRefund_state().equalsIgnoreCase("0")){
                                holder.refund.setVisibility(View.VISIBLE);
                                holder.refund_gray.setVisibility(View.GONE);
                            }else if(orders.get(position).getRefund_state().equalsIgnoreCase("1")){

                                holder.refund_gray.setVisibility(View.VISIBLE);
                                holder.refund_gray.setText("退款审核中");
                                holder.refund.setVisibility(View.GONE);
                            }else if(orders.get(position).getRefund_state().equalsIgnoreCase("2")){
                                holder.refund_gray.setVisibility(View.VISIBLE);
                                holder.refund_gray.setText("退款成功");
                                holder.refund_gray.setEnabled(false);
                                holder.refund.setVisibility(View.GONE);

                            }else if(orders.get(position).getRefund_state().equalsIgnoreCase("3")){
                                holder.refund_gray.setVisibility(View.VISIBLE);
                                holder.refund_gray.setText("退款审核中");
                                holder.refund_gray.setEnabled(false);
                                holder.refund.setVisibility(View.GONE);

                            }else if(orders.get(position).getRefund_state().equalsIgnoreCase("4")){
                                holder.refund_gray.setVisibility(View.VISIBLE);
                                holder.refund_gray.setText("退款取消");
                                holder.refund_gray.setEnabled(false);
                                holder.refund.setVisibility(View.GONE);
                            }
                        }
                        //定金预约 真实金额不小于预计金额
                        else{
                            // When the real price is not lower, a refund is still possible for a
                            // one-day booking whose stay lasted under 30 minutes. The park time is
                            // read as an epoch-millisecond string, while the take time is parsed
                            // from its text form with minute precision.
                            if(orders.get(position).getRealTotalDay().equalsIgnoreCase("1")){
                                //入车时间戳
                                long realParkTimeStamp = Long.parseLong(orders.get(position).getRealParkTimeStamp());

                                //出车时间戳
                                //停车时长不足30分钟
                                String realTakeTimeFull = orders.get(position).getRealTakeTimeFull();
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日HH时mm分");
                                Date realTakeTimeFullDate = formatter.parse(realTakeTimeFull);
                                long realTakeTimeStamp = realTakeTimeFullDate.getTime();

                                // 30*60*1000 is 1,800,000 ms and fits in an int. For example, a
                                // stay of 20 minutes (1,200,000 ms) passes and gets the same
                                // refund-state mapping as above.
                                if(realTakeTimeStamp - realParkTimeStamp < 30*60*1000){
                                    //如果是定金预约
                                    if(orders.get(position).getRefund_state().equalsIgnoreCase("0")){
                                        holder.refund.setVisibility(View.VISIBLE);
                                        holder.refund_gray.setVisibility(View.GONE);
                                    }else if(orders.get(position).getRefund_state().equalsIgnoreCase("1")){

                                        holder.refund_gray.setVisibility(View.VISIBLE);
                                        holder.refund_gray.setText("退款审核中");
                                        holder.refund.setVisibility(View.GONE);
                                    }else if(orders.get(position).getRefund_state().equalsIgnoreCase("2")){
                                        holder.refund_gray.setVisibility(View.VISIBLE);
                                        holder.refund_gray.setText("退款成功");
                                        holder.refund_gray.setEnabled(false);
                                        holder.refund.setVisibility(View.GONE);

                                    }else if(orders.get(position).getRefund_state().equalsIgnoreCase("3")){
                                        holder.refund_gray.setVisibility(View.VISIBLE);
                                        holder.refund_gray.setText("退款审核中");
                                        holder.refund_gray.setEnabled(false);
                                        holder.refund.setVisibility(View.GONE);

                                    }else if(orders.get(position).getRefund_state().equalsIgnoreCase("4")){
                                        holder.refund_gray.setVisibility(View.VISIBLE);
                                        holder.refund_gray.setText("退款取消");
                                        holder.refund_gray.setEnabled(false);
                                        holder.refund.setVisibility(View.GONE);
                                    }

                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }


                // After the car has left, remark editing, breach, delete, pay, phone, QR and
                // btn_yjc are all hidden, whatever the refund logic showed.
                holder.btn_updateRemark.setVisibility(View.GONE);
                holder.btn_weiyue.setVisibility(View.GONE);
                holder.btn_del.setVisibility(View.GONE);
                holder.pay.setVisibility(View.GONE);
                holder.tel.setVisibility(View.GONE);
                holder.s_tel.setVisibility(View.GONE);
                holder.zxing.setVisibility(View.GONE);
                holder.btn_yjc.setVisibility(View.GONE);
            } else if (orders.get(position).getCarState().equalsIgnoreCase("3") || orders.get(position).getCarState().equalsIgnoreCase("2")){
                //说明车已出场，不能重复违约
                holder.luxian.setVisibility(View.GONE);
                if(orders.get(position).getPayMode().equalsIgnoreCase("1")){
                    holder.first.setVisibility(View.GONE);
                    holder.orderdisplay_order_money_title = itemView.findViewById(R.id.orderdisplay_order_money_title);
                    holder.orderdisplay_order_money_title.setText("已付金额");
                    holder.day.setVisibility(View.VISIBLE);
                }

                if(orders.get(position).getPayMode().equalsIgnoreCase("1")){
                    //定金预约 真实金额小于预计金额
                    try {

                        if(Float.parseFloat(orders.get(position).getRealTotalPrice()) < Float.valueOf(orders.get(position).getTotalPrice())){

                            if(orders.get(position).getRefund_state().equalsIgnoreCase("0")){
                                holder.refund.setVisibility(View.VISIBLE);
                                holder.refund_gray.setVisibility(View.GONE);
                            }else if(orders.get(position).getRefund_state().equalsIgnoreCase("1")){

                                holder.refund_gray.setVisibility(View.VISIBLE);
                                holder.refund_gray.setText("退款审核中");
                                holder.refund.setVisibility(View.GONE);
                            }else if(orders.get(position).getRefund_state().equalsIgnoreCase("2")){
                                holder.refund_gray.setVisibility(View.VISIBLE);
                                holder.refund_gray.setText("退款成功");
                                holder.refund_gray.setEnabled(false);
                                holder.refund.setVisibility(View.GONE);

                            }else if(orders.get(position).getRefund_state().equalsIgnoreCase("3")){
                                holder.refund_gray.setVisibility(View.VISIBLE);
                                holder.refund_gray.setText("退款审核中");
                                holder.refund_gray.setEnabled(false);
                                holder.refund.setVisibility(View.GONE);

                            }else if(orders.get(position).getRefund_state().equalsIgnoreCase("4")){
                                holder.refund_gray.setVisibility(View.VISIBLE);
                                holder.refund_gray.setText("退款取消");
                                holder.refund_gray.setEnabled(false);
                                holder.refund.setVisibility(View.GONE);
                            }
                        }
                        //定金预约 真实金额不小于预计金额
                        else{
                            if(orders.get(position).getRealTotalDay().equalsIgnoreCase("1")){
                                //入车时间戳
                                long realParkTimeStamp = Long.parseLong(orders.get(position).getRealParkTimeStamp());

                                //出车时间戳
                                //停车时长不足30分钟
                                String realTakeTimeFull = orders.get(position).getRealTakeTimeFull();
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日HH时mm分");
                                Date realTakeTimeFullDate = formatter.parse(realTakeTimeFull);
                                long realTakeTimeStamp = realTakeTimeFullDate.getTime();

                                if(realTakeTimeStamp - realParkTimeStamp < 30*60*1000){
                                    //如果是定金预约
                                    if(orders.get(position).getRefund_state().equalsIgnoreCase("0")){
                                        holder.refund.setVisibility(View.VISIBLE);
                                        holder.refund_gray.setVisibility(View.GONE);
                                    }else if(orders.get(position).getRefund_state().equalsIgnoreCase("1")){

                                        holder.refund_gray.setVisibility(View.VISIBLE);
                                        holder.refund_gray.setText("退款审核中");
                                        holder.refund.setVisibility(View.GONE);
                                    }else if(orders.get(position).getRefund_state().equalsIgnoreCase("2")){
                                        holder.refund_gray.setVisibility(View.VISIBLE);
                                        holder.refund_gray.setText("退款成功");
                                        holder.refund_gray.setEnabled(false);
                                        holder.refund.setVisibility(View.GONE);

                                    }else if(orders.get(position).getRefund_state().equalsIgnoreCase("3")){
                                        holder.refund_gray.setVisibility(View.VISIBLE);
                                        holder.refund_gray.setText("退款审核中");
                                        holder.refund_gray.setEnabled(false);
                                        holder.refund.setVisibility(View.GONE);

                                    }else if(orders.get(position).getRefund_state().equalsIgnoreCase("4")){
                                        holder.refund_gray.setVisibility(View.VISIBLE);
                                        holder.refund_gray.setText("退款取消");
                                        holder.refund_gray.setEnabled(false);
                                        holder.refund.setVisibility(View.GONE);
                                    }

                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                holder.btn_updateRemark.setVisibility(View.GONE);
                holder.btn_weiyue.setVisibility(View.GONE);
                holder.btn_del.setVisibility(View.GONE);
                holder.pay.setVisibility(View.GONE);
                holder.tel.setVisibility(View.GONE);
                holder.s_tel.setVisibility(View.GONE);
                holder.zxing.setVisibility(View.GONE);
                holder.btn_yjc.setVisibility(View.GONE);
            } else {
                //实时停车订单，车未出场，可违约
                if (orders.get(position).getPayMode().equalsIgnoreCase("1")) {//如果是定金预约
                    holder.first.setVisibility(View.GONE);
                    holder.orderdisplay_order_money_title = itemView.findViewById(R.id.orderdisplay_order_money_title);
                    holder.orderdisplay_order_money_title.setText("已付金额");
                    holder.day.setVisibility(View.VISIBLE);
                }
                holder.luxian.setVisibility(View.VISIBLE);
                holder.refund.setVisibility(View.GONE);
                holder.wait_pay.setVisibility(View.GONE);
                holder.btn_updateRemark.setVisibility(View.VISIBLE);
                holder.btn_weiyue.setVisibility(View.VISIBLE);
                holder.btn_del.setVisibility(View.GONE);
                holder.pay.setVisibility(View.GONE);
                holder.tel.setVisibility(View.VISIBLE);
                holder.connact.setVisibility(View.VISIBLE);
                holder.s_tel.setVisibility(View.VISIBLE);
                holder.zxing.setVisibility(View.GONE);
                holder.btn_yjc.setVisibility(View.GONE);
            }

            // A comment under review takes precedence. The change-comment button becomes a
            // disabled grey label, and the new-comment button is hidden.
            if (isCommentReviewing(orders.get(position))) {
                holder.c_comment.setVisibility(View.VISIBLE);
                holder.c_comment.setText("审核中");
                holder.c_comment.setEnabled(false);
                holder.c_comment.setBackgroundColor(context.getResources().getColor(R.color.app_gray1));
                holder.comment.setVisibility(View.GONE);
            } else {
                // A null isCommented hides both comment buttons. "1" offers an enabled
                // change-comment button. Any other value offers the new-comment button. Comment
                // buttons only ever appear for SUCCESS orders.
                if (orders.get(position).getIsCommented() == null) {//无评论状态
                    holder.comment.setVisibility(View.GONE);
                    holder.c_comment.setVisibility(View.GONE);
                } else if ("1".equalsIgnoreCase(orders.get(position).getIsCommented()) && isCommentReviewing(orders.get(position))) {//已评论，并且审核中
                    holder.c_comment.setVisibility(View.VISIBLE);
                    holder.c_comment.setText("审核中");
                    holder.c_comment.setEnabled(false);
                    holder.c_comment.setBackgroundColor(context.getResources().getColor(R.color.app_gray1));
                    holder.comment.setVisibility(View.GONE);
                } else if ("1".equalsIgnoreCase(orders.get(position).getIsCommented())) {//已评论
                    holder.c_comment.setVisibility(View.VISIBLE);
                    holder.c_comment.setText("修改评论");
                    holder.c_comment.setEnabled(true);
                    holder.c_comment.setBackgroundColor(context.getResources().getColor(R.color.app_color));
                    holder.comment.setVisibility(View.GONE);
                } else {
                    holder.comment.setVisibility(View.VISIBLE);
                    holder.c_comment.setVisibility(View.GONE);
                    holder.c_comment.setEnabled(true);
                    holder.c_comment.setBackgroundColor(context.getResources().getColor(R.color.app_color));
                }
            }
        } else if ("CANCELLED".equals(parkOrder.getOrderState())) {
            //已取消的订单，直接显示已取消
            if (orders.get(position).getPayMode().equalsIgnoreCase("1")) {//如果是定金预约
                holder.first.setVisibility(View.GONE);
                holder.orderdisplay_order_money_title = itemView.findViewById(R.id.orderdisplay_order_money_title);
                holder.orderdisplay_order_money_title.setText("已付金额");
                holder.day.setVisibility(View.VISIBLE);
            }
            holder.btn_del.setVisibility(View.GONE);
            holder.pay.setVisibility(View.GONE);
            holder.btnCancelled.setVisibility(View.VISIBLE);
            holder.s_tel.setVisibility(View.VISIBLE);
        } else if ("WEIYUE_CANCELLED".equals(parkOrder.getOrderState())) {
            //已违约的订单，我们要处理退款问题
            if (orders.get(position).getPayMode().equalsIgnoreCase("1")) {//如果是定金预约
                holder.first.setVisibility(View.GONE);
                holder.orderdisplay_order_money_title = itemView.findViewById(R.id.orderdisplay_order_money_title);
                holder.orderdisplay_order_money_title.setText("已付金额");
                holder.day.setVisibility(View.VISIBLE);

                //退款状态 1 审核中，2 已同意，3（中台未审核），4（取消）
                if (orders.get(position).getRefund_state().equalsIgnoreCase("1")) {

                    holder.refund_gray_down.setVisibility(View.VISIBLE);
                    holder.refund_gray_down.setText("退款审核中");
                    holder.refund.setVisibility(View.GONE);
                } else if (orders.get(position).getRefund_state().equalsIgnoreCase("2")) {
                    holder.refund_gray_down.setVisibility(View.VISIBLE);
                    holder.refund_gray_down.setText("退款成功");
                    holder.refund_gray_down.setEnabled(false);
                    holder.refund.setVisibility(View.GONE);

                } else if (orders.get(position).getRefund_state().equalsIgnoreCase("3")) {
                    holder.refund_gray_down.setVisibility(View.VISIBLE);
                    holder.refund_gray_down.setText("退款审核中");
                    holder.refund_gray_down.setEnabled(false);
                    holder.refund.setVisibility(View.GONE);

                } else if (orders.get(position).getRefund_state().equalsIgnoreCase("4")) {
                    holder.refund_gray_down.setVisibility(View.VISIBLE);
                    holder.refund_gray_down.setText("退款取消");
                    holder.refund_gray_down.setEnabled(false);
                    holder.refund.setVisibility(View.GONE);
                }

            }

            holder.btn_del.setVisibility(View.GONE);
            holder.pay.setVisibility(View.GONE);
            holder.btnCancelled.setVisibility(View.VISIBLE);
            holder.s_tel.setVisibility(View.VISIBLE);
        }

        // Each click handler captures this row's final position and passes it to the host, which
        // is expected to index the same orders list with it.
        holder.btn_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnItemDeleteListener.onDeleteClick(position);
            }
        });
        // The route callback also receives the clicked view, unlike the other callbacks.
        holder.luxian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnItemLuXianListener.onLuXianClick(view, position);
            }
        });
        holder.refund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnItemReFundListener.onReFundClick(position);
            }
        });

        // The grey refund button only opens the notice dialog and notifies no listener. Any
        // exception thrown while attaching the listener is caught and printed, so the row still
        // renders.
        try {
            holder.refund_gray.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    showDialog2();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Same notice dialog for the breach-cancelled refund label, guarded the same way.
        try {
            holder.refund_gray_down.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    showDialog2();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.wait_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnItemWaitPayListener.onWaitPayClick(position);
            }
        });
        holder.comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                monItemCommentClickListener.onCommentClick(position);
            }
        });
        holder.c_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemChangeCommentClickListener.onChangeCommentClick(position);
            }
        });

        holder.connact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemConnactClickListener.onConnactClick(position);
            }
        });
        holder.pay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mOnItemPayClickListener.onPayClick(position);
            }
        });
        holder.btn_updateRemark.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mOnItemUpdataRemarkClickListener.onUpdataRemarkClick(position);
            }
        });
        holder.btn_weiyue.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mOnItemWeiyueClickListener.onWeiyueClick(position);
            }
        });
        // The QR callback is attached to the tv_zxing text, not to the zxing block whose
        // visibility the branches change.
        holder.tv_zxing.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mOnItemZxingClickListener.onZxingClick(position);
            }
        });

        // Returning false leaves the long press not consumed, so the framework's normal handling
        // of the touch continues after the host is notified.
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                myOnItemLongClickListener.onItemLongClick(position);
                return false;
            }
        });

        // Keeps the holder with the row, although every call here builds a new holder anyway.
        itemView.setTag(holder);
        // The plain text fields are filled after all visibility decisions. They show whatever the
        // order holds, and a null value shows an empty field.
        String o_preparktime = orders.get(position).getPreParkTime();
        holder.o_preparktime.setText(o_preparktime);
        String o_afterparktime = orders.get(position).getPreTakeTime();
        holder.o_afterparktime.setText(o_afterparktime);
        String o_order_time = orders.get(position).getCreateTime();
        holder.o_order_time.setText(o_order_time);
        String dingjin = orders.get(position).getPrice();
        // The deposit is shown as a string without parsing, prefixed with the currency sign.
        holder.o_order_dingjin.setText("¥" + dingjin);


        String o_car_id = orders.get(position).getCarNumber();
        holder.o_car_id.setText(o_car_id);

        String o_park_tel = orders.get(position).getParkTel();
        SharedPreUtil.getParameter(itemView.getContext());
        String totalDay = orders.get(position).getTotalDay();
        holder.orderdisplay_order_day.setText(totalDay);
        holder.o_park_tel.setText(o_park_tel);


        String o_park_name = orders.get(position).getParkName();
        String o_park_area = orders.get(position).getArea();
        holder.o_park_name.setText(o_park_name);
        holder.o_park_area.setText(o_park_area);
        String orderPriceTem = orders.get(position).getTotalPrice();

        // The displayed total is the order's total price string. For couponed orders this is the
        // discounted figure used in the original-price sum above.
        holder.orderPrice.setText("¥" + orderPriceTem);

        String remark = orders.get(position).getRemark();
        holder.tv_remark.setText(remark);
        // Runs last, so it overrides visibility set by the state branches for SUCCESS orders at
        // least 30 days old. Refund, wait-pay, pay, QR and comment buttons keep whatever state the
        // branches gave them.
        if ("SUCCESS".equalsIgnoreCase(parkOrder.getOrderState()) && judgeTime(parkOrder)) {

            // 预约超过30天的订单隐藏操作按钮
            holder.luxian.setVisibility(View.GONE);
            holder.btn_updateRemark.setVisibility(View.GONE);
            holder.btn_weiyue.setVisibility(View.GONE);
            holder.btn_del.setVisibility(View.GONE);
            holder.tel.setVisibility(View.GONE);
            holder.s_tel.setVisibility(View.GONE);
            holder.connact.setVisibility(View.GONE);
            holder.btn_yjc.setVisibility(View.GONE);
        }


        return itemView;
    }

    /**
     * 判断订单评论是否处于审核中
     *
     * @param parkOrder 订单
     * @return 是否处于审核中
     */
    private boolean isCommentReviewing(ParkOrder parkOrder) {
        // Delegates the review check to CommentReviewStateUtil with this adapter's context. It is
        // called up to twice per SUCCESS row.
        return CommentReviewStateUtil.isOrderReviewing(context, parkOrder);
    }

    /**
     * 判断预约时间距今是否已超过30天
     *
     * @param orders 订单
     * @return 是否已超过30天
     */
    private boolean judgeTime(ParkOrder orders) {
        // The 30L keeps the product in long arithmetic. 30 days is 2,592,000,000 ms, which would
        // overflow an int.
        long targetCha = 30L * 24 * 60 * 60 * 1000; // 两个时间相差的时间戳
        // Spaces are removed so the text matches the compact patterns below.
        String preParkTime = orders.getPreParkTime().replace(" ", "");
        Calendar nowCalendar = Calendar.getInstance();
        // lastYear holds the current year plus one, used for year-less January dates seen in
        // December.
        String lastYear = String.valueOf(nowCalendar.get(Calendar.YEAR) + 1);
        String preParkTimeStamp = orders.getParkTimeStamp();
        if (preParkTimeStamp == null || "0".equalsIgnoreCase(preParkTimeStamp) || "".equalsIgnoreCase(preParkTimeStamp)) {

            // Text with no year gets one prepended. For example, "01月05日08:00" read in December
            // becomes next year's date, so it is not treated as nearly a year old. The substring
            // call needs at least two characters and sits outside any try.
            if (!preParkTime.contains("年")) {
                if (preParkTime.substring(0, 2).equalsIgnoreCase("01") && nowCalendar.get(Calendar.MONTH) == Calendar.DECEMBER) {
                    preParkTime = lastYear + "年" + preParkTime;
                } else {
                    preParkTime = nowCalendar.get(Calendar.YEAR) + "年" + preParkTime;
                }
            }
            // Text with the hour character is parsed with the newer pattern. Otherwise the
            // colon-separated pattern is used, and both patterns start with the year prepended
            // above.
            if (preParkTime.contains("时")) {//新版文件 时
                SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日HH时mm分");
                try {
                    Date parse = format.parse(preParkTime);
                    long preParkTimeInMill = parse.getTime();
                    long nowCanlendarTimeInMillis = nowCalendar.getTimeInMillis();
                    // The text path counts exactly 30 days as old, since it uses >=.
                    if (nowCanlendarTimeInMillis - preParkTimeInMill >= targetCha) {
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {//原来 ：
                SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日HH:mm");
                try {
                    Date parse = format.parse(preParkTime);
                    long preParkTimeInMill = parse.getTime();
                    long nowCanlendarTimeInMillis = nowCalendar.getTimeInMillis();
                    if (nowCanlendarTimeInMillis - preParkTimeInMill >= targetCha) {
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {

            try {
                // The timestamp path adds 30 days to the stamp and requires now to be strictly
                // later, so exactly 30 days is not yet old here. A non-numeric stamp is caught and
                // gives false.
                long preParkTimeStampLong = Long.parseLong(preParkTimeStamp) + targetCha;
                long nowCanlendarTimeInMillis = nowCalendar.getTimeInMillis();
                if (nowCanlendarTimeInMillis > preParkTimeStampLong) {
                    return true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reached when the order is younger than 30 days or its time could not be parsed.
        return false;
    }

    /**
     * Each setter replaces any earlier listener, so only one listener per event type is kept.
     */
    public void setOnItemDeleteClickListener(onItemDeleteListener listener) {
        mOnItemDeleteListener = listener;
    }

    public void setOnItemDaoHangClickListener(onItemDaoHangListener listener) {
        mOnItemDaoHangListener = listener;
    }

    public interface onItemDaoHangListener {
        void onDaoHangClick(int position);
    }

    public void setOnItemLuXianClickListener(onItemLuXianListener listener) {
        mOnItemLuXianListener = listener;
    }

    public void setOnItemReFundClickListener(onItemReFundListener listener) {
        mOnItemReFundListener = listener;
    }

    public void setOnItemWaitPayClickListener(onItemWaitPayListener listener) {
        mOnItemWaitPayListener = listener;
    }

    public void setOnItemCommentClickListener(OnItemCommentClickListener listener) {
        monItemCommentClickListener = listener;
    }

    public void setOnItemChangeCommentClickListener(OnItemChangeCommentClickListener listener) {
        onItemChangeCommentClickListener = listener;
    }

    public void setOnItemConnactClickListener(OnItemConnactClickListener listener) {
        onItemConnactClickListener = listener;
    }

    public void setOnItemPayClickListener(OnItemPayClickListener listener) {
        mOnItemPayClickListener = listener;
    }

    public void setOnItemUpdataRemarkClickListener(OnItemUpdataRemarkClickListener listener) {
        mOnItemUpdataRemarkClickListener = listener;
    }

    public void setOnItemWeiyueClickListener(OnItemWeiyueClickListener listener) {
        mOnItemWeiyueClickListener = listener;
    }

    public void setOnItemZxingClickListener(OnItemZxingClickListener listener) {
        mOnItemZxingClickListener = listener;
    }

    /**
     * Callbacks receive the adapter position of the tapped row, which is the index into the orders
     * list.
     */
    public interface onItemDeleteListener {
        void onDeleteClick(int position);
    }

    public interface onItemLuXianListener {
        void onLuXianClick(View view, int position);
    }

    public interface onItemReFundListener {
        void onReFundClick(int position);
    }

    public interface onItemWaitPayListener {
        void onWaitPayClick(int position);
    }

    public interface OnItemCommentClickListener {
        void onCommentClick(int position);
    }

    public interface OnItemChangeCommentClickListener {
        void onChangeCommentClick(int position);
    }

    public interface OnItemConnactClickListener {
        void onConnactClick(int position);
    }

    public interface OnItemPayClickListener {
        void onPayClick(int position);
    }

    public interface OnItemUpdataRemarkClickListener {
        void onUpdataRemarkClick(int position);
    }

    public interface OnItemWeiyueClickListener {
        void onWeiyueClick(int position);
    }

    public interface OnItemZxingClickListener {
        void onZxingClick(int position);
    }

    public void setMyItemLongClickListener(MyItemLongClickListener listener) {
        myOnItemLongClickListener = listener;
    }

    public interface MyItemLongClickListener {
        void onItemLongClick(int position);
    }

    /**
     * Static, so a holder keeps no reference to the adapter. Its package-private fields are filled
     * directly by getView; the coupon, valet and money-title fields are only looked up when their
     * branch runs.
     */
    public static class ViewHolder {
        TextView o_order_dingjin;
        TextView o_order_id;
        TextView o_park_name;
        TextView o_park_area;
        TextView o_preparktime;
        TextView o_afterparktime;
        TextView o_car_id;
        TextView o_order_time;
        TextView o_park_tel;
        TextView orderPrice;
        TextView real_in_time;
        TextView real_out_time;
        TextView orderdisplay_order_money_title;
        TextView orderdisplay_order_day;
        TextView order_if_daibo_title;
        TextView order_if_daibo;
        TextView order_coupon_money;
        TextView order_yuanjia_money;

        Button btn_del;
        Button luxian;
        Button refund;
        Button refund_gray;
        Button wait_pay;
        Button comment;
        Button c_comment;
        Button connact;
        Button pay;
        Button btn_updateRemark;
        Button btn_weiyue;
        Button btnCancelled;
        Button btn_yjc;
        Button refund_gray_down;

        LinearLayout first;
        LinearLayout day;
        LinearLayout real_out;
        LinearLayout real_in;
        LinearLayout tel;
        LinearLayout s_tel;
        LinearLayout zxing;
        LinearLayout have_wait_pay;
        LinearLayout ll_order_if_daibo;

        LinearLayout ll_order_coupon_money;
        LinearLayout ll_order_yuanjia_money;


        TextView tv_zxing;
        TextView tv_remark;
    }

    /**
     * Shifts a date by whole months in the device's default time zone. Calendar.add clamps the day
     * when needed, so day 31 moved into a 30-day month becomes day 30. A negative count moves
     * backwards.
     */
    public static Date stepMonth(Date sourceDate, int month) {

        Calendar c = Calendar.getInstance();
        c.setTime(sourceDate);
        c.add(Calendar.MONTH, month);

        return c.getTime();
    }
    /**
     * Shows the overstay-fee notice with a single confirm button. It clears repay first, so the
     * redraws that follow do not stack more copies of the dialog.
     */
    private void showDialog1() {
        repay = false;
        //加载布局
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).
                inflate(R.layout.dialog_style_6, null);
        //创建Dialog对象
        final Dialog dialog = new AlertDialog.Builder(context).create();
        //禁止取消
        dialog.setCancelable(false);
        //显示对话框
        dialog.show();
        // Any key event, including back, dismisses the dialog even though it is not cancelable.
        // Returning false leaves the event unconsumed.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int id, KeyEvent event) {
                dialog.dismiss();
                return false;
            }
        });
        //设置布局
        dialog.getWindow().setContentView(layout);
        TextView dialogTitle = layout.findViewById(R.id.dialog_title);
        TextView dialog_msg = layout.findViewById(R.id.dialog_msg);
        Button btnOK = layout.findViewById(R.id.dialog_ok);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button btnCancel = layout.findViewById(R.id.dialog_cancel);
        dialog_msg.setText("您已超停, 需支付超停费用");
        btnOK.setText("确认");
        // The cancel button is hidden, so confirm or a key press is the only way to close the
        // dialog.
        btnCancel.setVisibility(View.GONE);
    }
    /**
     * Shows the refund-accepted notice using the same layout and key handling as showDialog1. It
     * leaves repay alone, so it opens on every tap of an enabled grey refund button.
     */
    private void showDialog2() {
        //加载布局
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).
                inflate(R.layout.dialog_style_6, null);
        //创建Dialog对象
        final Dialog dialog = new AlertDialog.Builder(context).create();
        //禁止取消
        dialog.setCancelable(false);
        //显示对话框
        dialog.show();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int id, KeyEvent event) {
                dialog.dismiss();
                return false;
            }
        });
        //设置布局
        dialog.getWindow().setContentView(layout);
        TextView dialogTitle = layout.findViewById(R.id.dialog_title);
        TextView dialog_msg = layout.findViewById(R.id.dialog_msg);
        Button btnOK = layout.findViewById(R.id.dialog_ok);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        Button btnCancel = layout.findViewById(R.id.dialog_cancel);
        dialog_msg.setText("申请已受理，退款将在24小时内原路返回");
        btnOK.setText("确认");
        // As in the overstay notice, only the confirm button remains visible.
        btnCancel.setVisibility(View.GONE);
    }
}
