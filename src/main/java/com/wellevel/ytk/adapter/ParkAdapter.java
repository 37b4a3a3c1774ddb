/*
 * Binds each Park in a list to a card row that shows its name, score, distance, sales,
 * bookability, price, indoor or outdoor area, the first active discount tier and a photo. getView
 * inflates one of two layouts depending on HomeFragment.isSkin and caches the row's views in a
 * holder kept in the row's tag. It first shows a bitmap from MyBitmapUtils and then starts a Glide
 * load whose callbacks replace the photo and set the shared isClickable flag. Rows whose position
 * is in maskPositions get a sold-out overlay. Row clicks go to the parent ListView's item-click
 * handling only after isClickable is true.
 */
package com.wellevel.ytk.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.wellevel.ytk.R;
import com.wellevel.ytk.entity.Park;
import com.wellevel.ytk.fragment.HomeFragment;
import com.wellevel.ytk.util.CacheImageBean;
import com.wellevel.ytk.util.Constants;
import com.wellevel.ytk.util.MyBitmapUtils;
import com.wellevel.ytk.util.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ParkAdapter extends BaseAdapter {

    private ImageView setGreyView;
    /**
     * Positions that get the sold-out overlay in getView. It may be null, in which case no row is
     * masked.
     */
    private List<Integer> maskPositions;

    /**
     * Caches the child views of one inflated row, so a recycled convertView skips findViewById. It
     * is stored with setTag and read back with getTag.
     */
    private class ViewHoder {
        ImageView video, video_gray;
        // 查询界面停车场列表
        TextView stores_item_name, stores_item_score, stores_item_distance, stores_item_sales,
                stores_item_state, stores_item_money, stores_item_area;
        ImageView stores_item_photo;
        // 优惠
        TextView last_text;
        ImageView hot;
        TextView item_park2_time;
    }

    /**
     * The backing list is held by reference: getCount and getView read it directly, so its size
     * and contents at bind time decide what is drawn.
     */
    private ArrayList<Park> parks;
    private Context context;

    public ParkAdapter(ArrayList<Park> parks, Context context, List<Integer> maskPositions) {
        this.parks = parks;
        this.context = context;
        this.maskPositions = maskPositions;
    }

    @Override
    public int getCount() {
        return parks.size();
    }

    @Override
    public Object getItem(int position) {
        return parks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * One flag for the whole adapter, not one per row. It starts false and is set true when any
     * row's Glide load finishes or fails. Nothing shown here sets it back to false, so after the
     * first image arrives every row accepts clicks.
     */
    boolean isClickable = false;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHoder viewHoder = null;
        if (convertView == null) {
            viewHoder = new ViewHoder();
            // The layout is picked at inflate time, so a recycled view keeps whichever layout it
            // was created with, even if HomeFragment.isSkin has changed since.
            convertView = LayoutInflater.from(context).inflate(HomeFragment.isSkin ? R.layout.item_park2 : R.layout.item_park, parent, false);
            viewHoder.video = convertView.findViewById(R.id.video);
            viewHoder.video_gray = convertView.findViewById(R.id.video_gray);
            viewHoder.stores_item_name = convertView.findViewById(R.id.stores_item_name);
            viewHoder.stores_item_score = convertView.findViewById(R.id.stores_item_score);
            viewHoder.stores_item_distance = convertView.findViewById(R.id.stores_item_distance);
            viewHoder.stores_item_sales = convertView.findViewById(R.id.stores_item_sales);
            viewHoder.stores_item_state = convertView.findViewById(R.id.stores_item_state);
            viewHoder.stores_item_money = convertView.findViewById(R.id.stores_item_money);
            viewHoder.stores_item_photo = convertView.findViewById(R.id.stores_item_photo);
            viewHoder.stores_item_area = convertView.findViewById(R.id.stores_item_area);
            viewHoder.last_text = convertView.findViewById(R.id.last_text);
            viewHoder.hot = convertView.findViewById(R.id.hot);

            convertView.setTag(viewHoder);
        } else {
            viewHoder = (ViewHoder) convertView.getTag();
        }

        // A non-null, non-empty video path shows the coloured video icon and hides the grey one.
        // Otherwise the grey icon is shown.
        if (!(parks.get(position).getVideoPath() == null || "".equalsIgnoreCase(parks.get(position).getVideoPath()))) {
            viewHoder.video.setVisibility(View.VISIBLE);
            viewHoder.video_gray.setVisibility(View.GONE);
        } else {
            viewHoder.video.setVisibility(View.GONE);
            viewHoder.video_gray.setVisibility(View.VISIBLE);
        }
        // The row is reset to hidden first, so a recycled row does not keep the previous park's
        // discount text when no tier below matches.
        viewHoder.last_text.setVisibility(View.GONE);
        // Tiers are tried in order: outside 1 to 3, then inside 1 to 3. The first tier whose over
        // and discount values are both neither "0" nor "" is shown. For example, an over value of
        // "100" with a discount of "20" gives "满100减20". The chain runs only when
        // OutsideOverPrice1 is non-null. A null in any field it reaches throws, which is caught
        // here and leaves the text hidden.
        try {
            //outprice
            if (parks.get(position).getOutsideOverPrice1() != null) {
                if (!parks.get(position).getOutsideOverPrice1().equals("0") &&
                        !parks.get(position).getOutsideDiscountPrice1().equals("0") &&
                        !parks.get(position).getOutsideOverPrice1().equals("") &&
                        !parks.get(position).getOutsideDiscountPrice1().equals("")) {
                    String temp = "满" + parks.get(position).getOutsideOverPrice1() + "减" + parks.get(position).getOutsideDiscountPrice1();
                    viewHoder.last_text.setText(temp);
                    viewHoder.last_text.setVisibility(View.VISIBLE);
                } else if (!parks.get(position).getOutsideOverPrice2().equals("0") &&
                        !parks.get(position).getOutsideDiscountPrice2().equals("0") &&
                        !parks.get(position).getOutsideOverPrice2().equals("") &&
                        !parks.get(position).getOutsideDiscountPrice2().equals("")) {
                    String temp = "满" + parks.get(position).getOutsideOverPrice2() + "减" + parks.get(position).getOutsideDiscountPrice2();
                    viewHoder.last_text.setText(temp);
                    viewHoder.last_text.setVisibility(View.VISIBLE);
                } else if (!parks.get(position).getOutsideOverPrice3().equals("0") &&
                        !parks.get(position).getOutsideDiscountPrice3().equals("0") &&
                        !parks.get(position).getOutsideOverPrice3().equals("") &&
                        !parks.get(position).getOutsideDiscountPrice3().equals("")) {
                    String temp = "满" + parks.get(position).getOutsideOverPrice3() + "减" + parks.get(position).getOutsideDiscountPrice3();
                    viewHoder.last_text.setText(temp);
                    viewHoder.last_text.setVisibility(View.VISIBLE);
                }
                //in price
                else if (!parks.get(position).getOverPrice1().equals("0") &&
                        !parks.get(position).getDiscountPrice1().equals("0") &&
                        !parks.get(position).getOverPrice1().equals("") &&
                        !parks.get(position).getDiscountPrice1().equals("")) {
                    String temp = "满" + parks.get(position).getOverPrice1() + "减" + parks.get(position).getDiscountPrice1();
                    viewHoder.last_text.setText(temp);
                    viewHoder.last_text.setVisibility(View.VISIBLE);
                } else if (!parks.get(position).getOverPrice2().equals("0") &&
                        !parks.get(position).getDiscountPrice2().equals("0") &&
                        !parks.get(position).getOverPrice2().equals("") &&
                        !parks.get(position).getDiscountPrice2().equals("")) {
                    String temp = "满" + parks.get(position).getOverPrice2() + "减" + parks.get(position).getDiscountPrice2();
                    viewHoder.last_text.setText(temp);
                    viewHoder.last_text.setVisibility(View.VISIBLE);
                } else if (!parks.get(position).getOverPrice3().equals("0") &&
                        !parks.get(position).getDiscountPrice3().equals("0") &&
                        !parks.get(position).getOverPrice3().equals("") &&
                        !parks.get(position).getDiscountPrice3().equals("")) {
                    String temp = "满" + parks.get(position).getOverPrice3() + "减" + parks.get(position).getDiscountPrice3();
                    viewHoder.last_text.setText(temp);
                    viewHoder.last_text.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (HomeFragment.isSkin) {
            // item_park2_time is looked up on every bind, not cached in the holder, and only in
            // the skin layout. It shows the park's free time in minutes.
            viewHoder.item_park2_time = convertView.findViewById(R.id.item_park2_time);
            viewHoder.item_park2_time.setText("超停" + parks.get(position).getFreeTime() + "分钟内免费");
        }

        viewHoder.stores_item_name.setText(parks.get(position).getParkName());//停车场名字
        viewHoder.stores_item_score.setText(parks.get(position).getScore());//评分
        if (!HomeFragment.isSkin) {
            // The score is compared as text, so only the exact string "5.0" shows the hot badge.
            // For example, "5" or "5.00" would hide it.
            boolean temp = String.valueOf(parks.get(position).getScore()).equals("5.0");
            viewHoder.hot.setVisibility(temp ? View.VISIBLE : View.GONE);
        }
        // The type is matched case-insensitively: "train" and "airport" get their own labels, and
        // any other value uses the destination label in the distance line.
        String distancewords = parks.get(position).getType().equalsIgnoreCase("train") ?
                "高铁站" : parks.get(position).getType().equalsIgnoreCase("airport") ?
                "机场" : "目的地";
        viewHoder.stores_item_distance.setText("距" + distancewords + "直线距离" + parks.get(position).getDistance() + "公里");
        viewHoder.stores_item_sales.setText("月销" + parks.get(position).getSales() + "份");//月销

        //停车场能否预定的状态
        if ("0".equalsIgnoreCase(parks.get(position).getState())) {
            viewHoder.stores_item_state.setText("不可预订");
            viewHoder.stores_item_state.setTextColor(Color.parseColor("#ffff4444"));
        } else {
            if (parks.get(position).getCommute() == null || parks.get(position).getCommute().equals("")) {
                viewHoder.stores_item_state.setText("24H免费接送");
                viewHoder.stores_item_state.setTextColor(Color.parseColor("#747474"));
            } else {
                viewHoder.stores_item_state.setText(parks.get(position).getCommute());
                viewHoder.stores_item_state.setTextColor(Color.parseColor("#747474"));
            }
        }
        // The minimum price is always shown. The area label is set only for inside/outside flag
        // pairs "1"/"1", "0"/"1" and "1"/"0".
        if (parks.get(position).getSupportInside().equals("1") && parks.get(position).getSupportOutside().equals("1")) {
            viewHoder.stores_item_money.setText(parks.get(position).getMinPrice());
            viewHoder.stores_item_area.setText("室内外");
        } else if (parks.get(position).getSupportInside().equals("0") && parks.get(position).getSupportOutside().equals("1")) {
            viewHoder.stores_item_money.setText(parks.get(position).getMinPrice());
            viewHoder.stores_item_area.setText("室外");
        } else if (parks.get(position).getSupportInside().equals("1") && parks.get(position).getSupportOutside().equals("0")) {
            viewHoder.stores_item_money.setText(parks.get(position).getMinPrice());
            viewHoder.stores_item_area.setText("室内");

        } else {
            viewHoder.stores_item_money.setText(parks.get(position).getMinPrice());
        }

        // The image field is a "|"-separated list, and only its first entry is used. The extension
        // is the piece after the first dot, or the whole name if there is no dot. For example,
        // "abc.jpg|def.png" gives "jpg".
        String temp999 = parks.get(position).getImage().split("\\|")[0];
        String extendName;
        if (temp999.split("\\.").length > 1) {
            extendName = temp999.split("\\.")[1];
        } else {
            extendName = temp999.split("\\.")[0];
        }

        // The URL keeps BASE_URL up to the start of "mobile" and appends
        // images/<id>/firstImage.<ext>. For example, id 12 with "jpg" gives
        // ".../images/12/firstImage.jpg".
        String img1999 = Constants.BASE_URL.substring(0, Constants.BASE_URL.indexOf("mobile")) + "images/" + (parks.get(position).getId()) + "/firstImage." + extendName;
        String[] path = img1999.split("\\|");

        getRandomDefaultParkImg();

        // The bitmap returned here is set on the photo at once and is also passed to Glide as the
        // error drawable, so a failed network load falls back to it.
        MyBitmapUtils myBitmapUtils = new MyBitmapUtils(context);
        Bitmap imageFile = myBitmapUtils.disPlay(viewHoder.stores_item_photo, path[0]);

        final CacheImageBean imageGird = new CacheImageBean();
        imageGird.setBitmapFile(imageFile);
        imageGird.setGridImage(viewHoder.stores_item_photo);
        imageGird.getGridImage().setImageBitmap(imageGird.getBitmapFile());
        final ViewHoder hoder = viewHoder;

        // The override size is the view's current width and height. The thumbnail is requested at
        // 0.8 of that size, both raw and transformed data go to the disk cache, and the background
        // drawable is shown while loading.
        Glide.with(context)
                .load(path[0])
                .override(viewHoder.stores_item_photo.getWidth(), viewHoder.stores_item_photo.getHeight())
                .thumbnail(0.8f)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false)
                .placeholder(R.drawable.background)
                .error(imageGird.getBitmapFile())
                .centerCrop()
                .into(new ImageViewTarget<Drawable>(viewHoder.stores_item_photo) {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        hoder.stores_item_photo.setImageDrawable(errorDrawable);
                        isClickable = true;
                    }

                    // Left empty: the loaded drawable is applied in onResourceReady and
                    // onLoadFailed instead, through the holder captured for this bind.
                    @Override
                    protected void setResource(Drawable resource) {

                    }

                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        super.onResourceReady(resource, transition);
                        // Setting the drawable here and enabling isClickable makes a finished load
                        // unlock clicks on all rows.
                        hoder.stores_item_photo.setImageDrawable(resource);
                        isClickable = true;
                    }
                });

        // 车位满件遮罩层
        View coverView,iv_shouqing,cover_img;
        // The overlay views are looked up from convertView on every bind rather than through the
        // holder.
        coverView = convertView.findViewById(R.id.cover_view);
        iv_shouqing = convertView.findViewById(R.id.iv_shouqing);
        cover_img = convertView.findViewById(R.id.cover_view_img);

        // A masked row hides both video icons, shows the cover, the sold-out image and the cover
        // image, and makes the cover open a dialog instead of the normal row action. Unmasked rows
        // hide all three views, which resets recycled rows.
        if (maskPositions != null && maskPositions.contains(position)) {
            viewHoder.video.setVisibility(View.GONE);
            viewHoder.video_gray.setVisibility(View.GONE);
            coverView.setVisibility(View.VISIBLE);
            iv_shouqing.setVisibility(View.VISIBLE);
            cover_img.setVisibility(View.VISIBLE);
            coverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new AlertDialog.Builder(context)
                            .setMessage("温馨提示：该停车场车位已售罄，请选择其他停车场！")
                            .setPositiveButton("确定", null)
                            .show();
                }
            });
        } else {
            coverView.setVisibility(View.GONE);
            iv_shouqing.setVisibility(View.GONE);
            cover_img.setVisibility(View.GONE);
        }

        // The listener is reattached on every bind so that it captures this position. The parent
        // must be a ListView for the cast to work. performItemClick passes the position as both
        // position and id, which matches getItemId.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isClickable) {
                    ListView lv = (ListView) view.getParent();
                    lv.performItemClick(view, position, (position));
                } else {
                    ToastUtil.showMessage(context,"正在加载,请稍后");
                }
            }
        });
        return convertView;
    }

    /**
     * Picks a number from 1 to 8 and returns the matching default park drawable id.
     */
    private int getRandomDefaultParkImg() {
        Random mRandom = new Random();
        int randomNumber = mRandom.nextInt(8) + 1;

        return getRandomDefaultParkImgByIdx(randomNumber);

    }
    /**
     * Returns one of four fixed orderings of 1 to 8, chosen at random. Because nextInt(4) + 1 is
     * always from 1 to 4, a case always replaces the initial array.
     */
    private int[] getRandomDefaultParkImgIdxArr() {
        Random random = new Random();
        int prefix = random.nextInt(4) + 1;

        int idx[] = {3,4,5,6,1,2,7,8};
        switch (prefix) {
            case 1:
                int idx1[] = {1,2,3,4,5,6,7,8};
                idx = idx1;
                break;
            case 2:
                int idx2[] = {8,7,6,5,4,3,2,1};
                idx = idx2;
                break;
            case 3:
                int idx3[] = {4,3,2,1,8,7,6,5};
                idx = idx3;
                break;
            case 4:
                int idx4[] = {3,2,4,1,7,5,6,8};
                idx = idx4;
                break;

        }
        return idx;
    }

    /**
     * Maps 1 to 8 onto park_default1 to park_default8. Any other value falls back to
     * park_default1.
     */
    private int getRandomDefaultParkImgByIdx(int randomNumber) {
        int res = 0;
        switch (randomNumber) {
            case 1:
                res = R.drawable.park_default1;
                break;
            case 2:
                res = R.drawable.park_default2;
                break;
            case 3:
                res = R.drawable.park_default3;
                break;
            case 4:
                res = R.drawable.park_default4;
                break;
            case 5:
                res = R.drawable.park_default5;
                break;
            case 6:
                res = R.drawable.park_default6;
                break;
            case 7:
                res = R.drawable.park_default7;
                break;
            case 8:
                res = R.drawable.park_default8;
                break;
            default:
                res = R.drawable.park_default1;
                break;
        }
        return res;
    }
}
