/*
 * Feeds a ListView of coupons in which at most one row is marked as chosen, tracked by its index
 * in choosedPos. The constructor finds the starting choice by matching unique ids against a given
 * coupon. Each row click toggles that index, reports the new choice (or null when it is cleared)
 * to the registered listener, and redraws the list so the checked and unchecked icons follow. Rows
 * reuse their views through a holder kept in each view's tag.
 */
package com.wellevel.ytk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellevel.ytk.R;
import com.wellevel.ytk.entity.Coupon;

import java.util.ArrayList;

public class ChooseCouponAdapter extends BaseAdapter {
    private ArrayList<Coupon> coupons;
    private Context context;
    /**
     * -1 means no coupon is chosen; any other value is an index into coupons.
     */
    private int choosedPos = -1;
    private OnCouponClickListener onCouponClickListener;

    public ChooseCouponAdapter() {
    }

    /**
     * When choosedCoupon is non-null, coupons is scanned here, so it must not be null then; the
     * first coupon whose unique id equals choosedCoupon's becomes the choice, and with no match
     * choosedPos stays -1.
     */
    public ChooseCouponAdapter(ArrayList<Coupon> coupons, Context context, Coupon choosedCoupon) {
        this.coupons = coupons;
        this.context = context;
        if (choosedCoupon != null) {
            for (int i = 0; i < this.coupons.size(); i++) {
                if (this.coupons.get(i).getCouponUniqueId().equals(choosedCoupon.getCouponUniqueId())) {
                    choosedPos = i;
                    break;
                }
            }
        }
    }

    @Override
    public int getCount() {
        return coupons.size();
    }

    @Override
    public Object getItem(int position) {
        return coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHoder viewHoder = null;
        // Only a new row inflates the layout and looks up its views; a recycled row gets its
        // holder back from the tag set below, so the lookups happen once per view.
        if (convertView == null) {
            viewHoder = new ViewHoder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choose_coupon, parent, false);;

            viewHoder.choose_coupon_image = convertView.findViewById(R.id.choose_coupon_image);

            viewHoder.left_top_corner_icon = convertView.findViewById(R.id.left_top_corner_icon);
            viewHoder.money_symbol = convertView.findViewById(R.id.money_symbol);
            viewHoder.coupon_num = convertView.findViewById(R.id.coupon_num);
            viewHoder.coupon_type = convertView.findViewById(R.id.coupon_type);
            viewHoder.coupon_name = convertView.findViewById(R.id.coupon_name);
            viewHoder.coupon_expired_time = convertView.findViewById(R.id.coupon_expired_time);

            convertView.setTag(viewHoder);
        } else {
            viewHoder = (ViewHoder) convertView.getTag();
        }
        if (coupons != null && coupons.size() > 0) {
            final Coupon coupon = coupons.get(position);
            viewHoder.coupon_num.setText(coupon.getCouponNum());
            viewHoder.coupon_type.setText(coupon.getType());
            viewHoder.coupon_name.setText(coupon.getCouponName());
            // The expiry text is the coupon's raw expiry value with the suffix appended.
            viewHoder.coupon_expired_time.setText(coupon.getExpiredTime() + "到期");

            // The icon is set on both branches because a recycled view may still show the checked
            // state of the row it last displayed.
            if(position == choosedPos){
                viewHoder.choose_coupon_image.setImageResource(R.drawable.choose_car_num_checked);
            }else {
                viewHoder.choose_coupon_image.setImageResource(R.drawable.choose_car_num_unchecked);
            }
        }
        // A new listener is attached on each bind so that it captures this row's position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking another row moves the choice there and reports its coupon; clicking the
                // chosen row again clears it and reports null. With choosedPos 2, clicking row 2
                // sets -1 and reports null, while clicking row 4 sets 4 and reports
                // coupons.get(4).
                if (choosedPos != position) {
                    choosedPos = position;
                    if (onCouponClickListener != null) {
                        onCouponClickListener.onCouponClick(coupons.get(position));
                    }
                } else {
                    choosedPos = -1;
                    if (onCouponClickListener != null) {
                        onCouponClickListener.onCouponClick(null);
                    }
                }
                // Rebinds the visible rows so only the new choice shows the checked icon.
                notifyDataSetChanged();
            }
        });
        return convertView;

    }

    private class ViewHoder {
        ImageView choose_coupon_image;

        TextView left_top_corner_icon;
        TextView money_symbol;
        TextView coupon_num;
        TextView coupon_type;
        TextView coupon_name;
        TextView coupon_expired_time;
    }

    /**
     * The listener is optional; with none set, clicks still change the choice and redraw the list.
     */
    public void setOnCouponClickListener(OnCouponClickListener onCouponClickListener) {
        this.onCouponClickListener = onCouponClickListener;
    }

    public interface OnCouponClickListener {
        void onCouponClick(Coupon coupon);
    }
}
