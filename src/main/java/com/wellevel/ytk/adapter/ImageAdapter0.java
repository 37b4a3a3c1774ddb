/*
 * Feeds a GridView a fixed set of eight labeled airport icons, built once in the constructor. Each
 * getView call inflates a fresh cell, choosing the skin or normal layout from HomeFragment.isSkin
 * at that moment. A tap on the cell is routed back to the parent GridView as an item click.
 */
package com.wellevel.ytk.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellevel.ytk.R;
import com.wellevel.ytk.entity.EachIcon;
import com.wellevel.ytk.fragment.HomeFragment;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter0 extends BaseAdapter{
	private List<EachIcon> eachIconList = new ArrayList<EachIcon>();
	private Context context;

	public ImageAdapter0(Context context) {
		// Used as an Activity in getView, so it must be one or the cast throws ClassCastException.
		this.context = context;

		EachIcon tempIcon1 = new EachIcon(R.drawable.daohang1_095, "首都机场");
		EachIcon tempIcon2 = new EachIcon(R.drawable.daohang2_095, "白云机场");
		EachIcon tempIcon3 = new EachIcon(R.drawable.daohang3_095, "咸阳机场");
		EachIcon tempIcon4 = new EachIcon(R.drawable.daohang4_095, "天府机场");
		EachIcon tempIcon5 = new EachIcon(R.drawable.daohang5_095, "黄花机场");
		EachIcon tempIcon6 = new EachIcon(R.drawable.daohang6_095, "浦东机场");
		EachIcon tempIcon7 = new EachIcon(R.drawable.daohang7_095, "新桥机场");
		EachIcon tempIcon8 = new EachIcon(R.drawable.daohang8_095, "太平机场");
		
		eachIconList.add(tempIcon1);
		eachIconList.add(tempIcon2);
		eachIconList.add(tempIcon3);
		eachIconList.add(tempIcon4);
		eachIconList.add(tempIcon5);
		eachIconList.add(tempIcon6);
		eachIconList.add(tempIcon7);
		eachIconList.add(tempIcon8);
	}

	@Override
	public int getCount() {
		return eachIconList.size();
	}

	@Override
	public Object getItem(int position) {
		return eachIconList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id equals the position, which is also the id that getView passes to
		// performItemClick.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final View imgss;
		Log.v("rub", "---------------------------");
        // convertView is ignored, so a change to isSkin shows on the next getView for each cell.
        // With a null root, layout_* attributes on the layout's root element are not applied.
        if (HomeFragment.isSkin) {
            imgss = ((Activity) context).getLayoutInflater().inflate(R.layout.main_image_text_skin, null);
        } else {
            imgss = ((Activity) context).getLayoutInflater().inflate(R.layout.main_image_text, null);
        }
		ImageView ivimgss = imgss.findViewById(R.id.imageview);
		TextView tvimgss = imgss.findViewById(R.id.textview);

		ivimgss.setImageResource(eachIconList.get(position).getImageSrcId());
		tvimgss.setText(eachIconList.get(position).getIconString());

		imgss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cell must be a direct child of a GridView for this cast to work;
				// performItemClick then fires the grid's OnItemClickListener with the position as
				// both index and id.
				GridView parent = (GridView) v.getParent();
				parent.performItemClick(v, position, position);
			}
		});
		
		return imgss;
	}
}
