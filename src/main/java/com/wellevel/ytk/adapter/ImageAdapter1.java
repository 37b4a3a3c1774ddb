/*
 * Shows parks in an AdapterView, each cell with a name, destination, distance, minimum price,
 * photo and, in skin mode, sales. The adapter keeps both the caller's park list and a private
 * copy: getCount reads the copy, while getItem and getView read the caller's list.
 * notifyDataSetChanged refreshes the copy before notifying. Null entries and entries without a
 * name become blank cells. The photo URL is built from the API base URL and the park id; the image
 * is first shown through MyBitmapUtils and then loaded by Glide, with that bitmap as the error
 * fallback.
 */
package com.wellevel.ytk.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellevel.ytk.R;
import com.wellevel.ytk.entity.Park;
import com.wellevel.ytk.fragment.HomeFragment;
import com.wellevel.ytk.util.CacheImageBean;
import com.wellevel.ytk.util.Constants;
import com.wellevel.ytk.util.MyBitmapUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ImageAdapter1 extends BaseAdapter{
	/**
	 * Snapshot that getCount uses; it changes only when notifyDataSetChanged copies parks again.
	 */
	private List<Park> list = new ArrayList<>();

	/**
	 * The caller's list itself: changes the caller makes are read by getItem and getView straight
	 * away, but the count catches up only after notifyDataSetChanged.
	 */
	private List<Park> parks;
	private Context context;

	public ImageAdapter1(ArrayList<Park> parks, Context context) {
		this.parks = parks;
		this.context = context;
		list.addAll(parks);
	}

	@Override
	public int getCount() {
		return list.size();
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
	public void notifyDataSetChanged() {//主动调用(notifyDataSetChanged)时执行
		// Clearing and re-adding brings the copy in step with parks before the view rebinds, so
		// the new count matches.
		list.clear();
		list.addAll(parks);
		super.notifyDataSetChanged();
	}
	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View imgss;
		Log.v("rub", "---------------------------");
		int hot_layout = R.layout.hot_park;
		if (HomeFragment.isSkin){
			hot_layout = R.layout.hot_park_skin;
		}
		LayoutInflater inflater = LayoutInflater.from(context);
		/**
		 * LayoutInflater 的 inflate 方法，可以把一个 xml 文件布局包装成一个 view 对象。
		 * 方法有很多，但都是以常见的 3 个参数组成，
		 * 分别表示（上下文，layout 资源 ID，父对象容器）。
		 */
		imgss = inflater.inflate(hot_layout, parent, false);
		// A null park, or one with a null or empty name, gets the blank white layout; its empty
		// click listener makes the cell consume taps, so tapping it does nothing.
		if (parks.get(position) == null || parks.get(position).getParkName() == null || parks.get(position).getParkName().equalsIgnoreCase("")) {
			imgss = inflater.inflate(R.layout.white, null);
			imgss.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
		}else {
			ImageView hot_item_photo = imgss.findViewById(R.id.hot_item_photo);
			// The photo height is 85 dp normally and 109 dp in skin mode.
			int hot_item_height = 85;
			// 只改变部分位置的图片高度
			if(HomeFragment.isSkin){
				hot_item_height = 109;
			}
			// Only positions 1 and 6 get this height; for example, at density 2.0 the normal
			// height is 85*2+0.5 = 170.5, cast to 170 px. Other cells keep the layout's height,
			// which holds because getView inflates a new view each time and never reuses
			// convertView.
			if(position==1){
				ViewGroup.LayoutParams lp = hot_item_photo.getLayoutParams();
				lp.height = (int) ((int) (hot_item_photo.getResources().getDisplayMetrics().density*hot_item_height+0.5f));
				hot_item_photo.setLayoutParams(lp);
			}

			if(position==6){
				ViewGroup.LayoutParams lp = hot_item_photo.getLayoutParams();
				lp.height = (int) ((int) (hot_item_photo.getResources().getDisplayMetrics().density*hot_item_height+0.5f));
				hot_item_photo.setLayoutParams(lp);
			}

			TextView hot_item_name = imgss.findViewById(R.id.hot_item_name);
			TextView hot_item_des = imgss.findViewById(R.id.hot_item_des);
			TextView hot_item_distance = imgss.findViewById(R.id.hot_item_distance);
			TextView hot_item_money = imgss.findViewById(R.id.hot_item_money);
			hot_item_name.setText(parks.get(position).getParkName());
			hot_item_des.setText(parks.get(position).getDestinationName());
			// A distance of 3.2 shows as 直线距离3.2公里.
			hot_item_distance.setText("直线距离"+parks.get(position).getDistance()+"公里");
			// 只有换肤显示
			if(HomeFragment.isSkin){
				// Sales are written only in skin mode, when hot_park_skin was inflated.
				TextView hot_item_sales = imgss.findViewById(R.id.hot_park_sales);
				hot_item_sales.setText("已售"+parks.get(position).getSales());
			}
			MyBitmapUtils myBitmapUtils = new MyBitmapUtils(context);

			RequestOptions options = new RequestOptions().
					placeholder(R.drawable.loading)
					;
			RequestOptions.bitmapTransform(new RoundedCorners(DipPx.dip2px(context, 10)));
                // Takes the part of the image field before the first "|", then the text after its
                // first dot as the extension. For example, "a.jpg|b.png" gives "jpg" and "x.y.jpg"
                // gives "y", while a name with no dot is used whole as the extension.
                String temp999 = parks.get(position).getImage().split("\\|")[0];
                String extendName;
				if (temp999.split("\\.").length > 1){
					extendName = temp999.split("\\.")[1];
				}
				else {
					extendName = temp999.split("\\.")[0];
				}

			// Keeps BASE_URL up to the word mobile and appends images/<id>/firstImage.<ext>;
			// BASE_URL must contain mobile, since indexOf otherwise returns -1 and substring
			// throws.
			String add666 = Constants.BASE_URL.substring(0, Constants.BASE_URL.indexOf("mobile"))
						+ "images/" + parks.get(position).getId() + "/firstImage." + extendName;
						String[] split = add666.split("\\|");
						// The bitmap from MyBitmapUtils is set on the view at once and reused
						// below as Glide's error image.
						Bitmap imageFile890 = myBitmapUtils.disPlay(hot_item_photo, split[0]);

				CacheImageBean cacheImageBean = new CacheImageBean();
				cacheImageBean.setBitmapFile(imageFile890);
				cacheImageBean.setGridImage(hot_item_photo);
				cacheImageBean.getGridImage().setImageBitmap(cacheImageBean.getBitmapFile());

				// Glide then replaces it with the image from the URL, center-cropped and sized to
				// the view's current width and height, with a 0.8 thumbnail pass and both caches
				// enabled.
				Glide.with(context).load(split[0])
						.override(hot_item_photo.getWidth(),hot_item_photo.getHeight())
						.thumbnail(0.8f)
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.skipMemoryCache(false)
						.placeholder(R.drawable.background)
						.error(cacheImageBean.getBitmapFile())
						.centerCrop()
						.into(hot_item_photo);

			hot_item_money.setText("¥"+parks.get(position).getMinPrice());
		}
		
		return imgss;
	}
	
	
	
	/**
	 * Picks one of eight default park drawables at random: nextInt(8)+1 ranges from 1 to 8, and
	 * each value maps to its own image.
	 */
	private int getRandomDefaultParkImg(){
		Random random = new Random();
		int type = random.nextInt(8) + 1;
		return switch (type){
			case 1 -> R.drawable.park_default1;
			case 2 -> R.drawable.park_default2;
			case 3 -> R.drawable.park_default3;
			case 4 -> R.drawable.park_default4;
			case 5 -> R.drawable.park_default5;
			case 6 -> R.drawable.park_default6;
			case 7 -> R.drawable.park_default7;
			case 8 -> R.drawable.park_default8;
			default -> R.drawable.park_default1;
		};
	}
	
	/**
	 * dp/px helpers that round to the nearest whole value by adding 0.5 before truncating. For
	 * example, 10 dp at density 3.0 is 30 px, and 31 px at density 2.0 is 16 dp (15.5+0.5).
	 */
	public static class DipPx {
		public static int dip2px(Context context, float dpValue) {
			final float scale = context.getResources().getDisplayMetrics().density;
			return (int) (dpValue * scale + 0.5f);
		}

		public static int px2dip(Context context, float pxValue) {
			final float scale = context.getResources().getDisplayMetrics().density;
			return (int) (pxValue / scale + 0.5f);
		}
	}
}
