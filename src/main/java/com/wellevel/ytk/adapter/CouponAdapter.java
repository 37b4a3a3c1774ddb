/*
 * Lists the user's coupons in a ListView, each row showing the amount, type, name and expiry. Each
 * row has a button that opens the hotel booking screen or the parking screen depending on the
 * coupon's usage scenario, and an icon that opens the coupon explanation screen. Rows reuse their
 * views through a holder stored in the view's tag, and a null coupon list counts as empty.
 */
package com.wellevel.ytk.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellevel.ytk.CouponExplainActivity;
import com.wellevel.ytk.HotelMainActivity;
import com.wellevel.ytk.MainActivity;
import com.wellevel.ytk.R;
import com.wellevel.ytk.entity.Coupon;

import java.util.ArrayList;

public class CouponAdapter extends BaseAdapter {

	private ArrayList<Coupon> coupons;
	private Context context;

	public CouponAdapter() {
	}

	public CouponAdapter(ArrayList<Coupon> coupons, Context context){
		this.coupons = coupons;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		// A null list gives zero rows, so no row views are requested.
		return coupons != null ? coupons.size() : 0;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder viewHoder = null;
		if (convertView == null) {
			viewHoder = new ViewHoder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_hotel_coupon, parent, false);

			viewHoder.btn_to_use_coupon = convertView.findViewById(R.id.btn_to_use_coupon);

			viewHoder.left_top_corner_icon = convertView.findViewById(R.id.left_top_corner_icon);
			viewHoder.money_symbol = convertView.findViewById(R.id.money_symbol);
			viewHoder.coupon_num = convertView.findViewById(R.id.coupon_num);
			viewHoder.coupon_type = convertView.findViewById(R.id.coupon_type);
			viewHoder.coupon_name = convertView.findViewById(R.id.coupon_name);
			viewHoder.coupon_expired_time = convertView.findViewById(R.id.coupon_expired_time);

			viewHoder.iv_coupon_wenhao = convertView.findViewById(R.id.iv_coupon_wenhao);

			convertView.setTag(viewHoder);
		} else {
			viewHoder = (ViewHoder) convertView.getTag();
		}
		if(coupons != null && coupons.size() > 0){
			final Coupon coupon = coupons.get(position);

			// A whole amount is shown without a fraction, so "10.0" shows as 10 while "9.5" stays
			// 9.5; anything that fails to parse is shown as given.
			try {
				double price = Double.parseDouble(coupon.getCouponNum());
				// The remainder after dividing by 1.0 is zero only for whole values.
				if(price % 1.0 == 0){
					viewHoder.coupon_num.setText(String.valueOf((int)price));
				}else{
					viewHoder.coupon_num.setText(String.valueOf(price));
				}
			} catch (Exception e) {
				viewHoder.coupon_num.setText(coupon.getCouponNum());
			}

			viewHoder.coupon_type.setText(coupon.getType());
			viewHoder.coupon_name.setText(coupon.getCouponName());
			viewHoder.coupon_expired_time.setText(coupon.getExpiredTime() + " 到期");
			// Listeners are replaced on each bind so they refer to this row's coupon rather than
			// the one a recycled view showed before.
			viewHoder.btn_to_use_coupon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String couponType = coupon.getUsageScenary();
					// Scenario "2" or "hotel" opens the hotel screen; any other value, including
					// null, opens the parking screen, since equals is called on the literals.
					if("2".equals(couponType) || "hotel".equals(couponType)){
						Toast.makeText(context, "正在前往酒店预订", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(context, HotelMainActivity.class);
						context.startActivity(intent);
					}else{
						Toast.makeText(context, "正在前往停车业务", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(context, MainActivity.class);
						context.startActivity(intent);
					}
				}
			});

			// The explanation screen is the same for every coupon; nothing from the row is passed
			// to it.
			viewHoder.iv_coupon_wenhao.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, CouponExplainActivity.class);
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	private class ViewHoder {
		TextView left_top_corner_icon;
		TextView money_symbol;
		TextView coupon_num;
		TextView coupon_type;
		TextView coupon_name;
		TextView coupon_expired_time;
		Button btn_to_use_coupon;
		ImageView iv_coupon_wenhao;
	}
}
