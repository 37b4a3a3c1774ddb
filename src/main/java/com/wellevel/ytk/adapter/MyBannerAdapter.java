/*
 * Shows a list of banner entries as pages that are either a video player or a single image. The
 * constructor collects the image entries and asks Glide to preload them. getItemViewType chooses
 * the layout, onCreateHolder inflates it, and onBindView sends each holder to setImage or
 * setVideo. The fields player_view and videoHolder hold the video holder that currently shows the
 * player, and the player's first-frame listener reads them later. An ExoPlayer is attached only
 * when a different video holder is bound.
 */
package com.wellevel.ytk.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.wellevel.ytk.R;
import com.wellevel.ytk.entity.BannerListBean;
import com.wellevel.ytk.util.CacheImageBean;
import com.wellevel.ytk.util.MyBitmapUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.draggable.library.extension.ImageViewerHelper;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.youth.banner.adapter.BannerAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MyBannerAdapter extends BannerAdapter<BannerListBean,
        RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType and compared in onCreateHolder to pick the video
     * or the image layout.
     */
    public static final int VIDEO = 1;
    public static final int IMAGE = 2;
    protected Context mContext;
    protected List<BannerListBean> mDataList = new ArrayList<BannerListBean>();
    protected LayoutInflater mInflater;
    private SurfaceView surfaceView;
    private PlayerView player_view;
    /**
     * Holds one entry per image item, filled in the constructor; an image click sets this field to
     * null.
     */
    private List<ImageViewerHelper.ImageInfo> imageInfoList = new ArrayList<ImageViewerHelper.ImageInfo>();
    private ViewGroup parent;
    /**
     * The video holder the player was last moved to; the first-frame listener reads this field
     * when the callback fires, not a holder captured at registration.
     */
    private VideoHolder videoHolder;

    public MyBannerAdapter(Context context, List<BannerListBean> dataList) {
        super(dataList);
        this.mContext = context;
        // Replaces the empty default list with the caller's list, so getItemCount and
        // getItemViewType read the same list object the caller passed in.
        this.mDataList = dataList;
        this.mInflater = (LayoutInflater) context.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        //装填ImageInfo
        for (int i = 0; i < mDataList.size(); i++) {
            BannerListBean bannerListBean = mDataList.get(i);
            // Only image entries get an ImageInfo and a preload, so for entries [video, image,
            // image] imageInfoList ends with two items and its indexes do not match adapter
            // positions.
            if (!bannerListBean.isVideo()) {
                ImageViewerHelper.ImageInfo imageInfo = new ImageViewerHelper.ImageInfo("",
                        bannerListBean.getUrl(), 3000L);
                imageInfoList.add(imageInfo);
                // A failing preload is caught and printed so the loop goes on to the remaining
                // entries.
                try {
                    Glide.with(context)
                            .load(bannerListBean.getUrl())
                            .thumbnail(0.8f)
                            .preload();
                } catch (Exception e) {
                    System.out.println(e);
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // For entries [video, image], position 0 gives VIDEO (1) and position 1 gives IMAGE (2).
        if (mDataList.get(position).isVideo()) {
            return VIDEO;
        }
        return IMAGE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        LayoutInflater from = LayoutInflater.from(mContext);
        //总的container
        this.parent = parent;
        if (viewType == VIDEO) {
            View inflate = from.inflate(R.layout.item_media3_player, parent, false);

            //封面图容器事件 4部分
            View cover_view_img_container = inflate.findViewById(R.id.cover_view_img_container);
            View cover_view_img_playbtn = inflate.findViewById(R.id.cover_view_img_playbtn);
            View cover_view_img_progress = inflate.findViewById(R.id.cover_view_img_progress);
            View cover_view_img_pausebtn = inflate.findViewById(R.id.cover_view_img_pausebtn);
            // A tap on the cover swaps the play button for the pause button and the progress view;
            // onRenderedFirstFrame later checks the progress view to decide whether playback
            // starts.
            cover_view_img_container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cover_view_img_playbtn.setVisibility(View.GONE);
                    cover_view_img_pausebtn.setVisibility(View.VISIBLE);
                    cover_view_img_progress.setVisibility(View.VISIBLE);
                }
            });
            //封面图片处理
            ImageView cover_view_img = inflate.findViewById(R.id.cover_view_img);
            try {
                //取第一张封面图设置url
                String firstImgUrl = "";
                // Uses the URL of the first image entry as the video cover; if every entry is a
                // video, firstImgUrl keeps its initial value.
                for (int i = 0; i < mDataList.size(); i++) {
                    BannerListBean bannerListBean = mDataList.get(i);
                    if (!bannerListBean.isVideo()) {
                        firstImgUrl = bannerListBean.getUrl();
                        break;
                    }
                }
                getRandomDefaultParkImg();
                MyBitmapUtils myBitmapUtils = new MyBitmapUtils(mContext);
                // The bitmap from disPlay is shown at once and is also passed to Glide as the
                // image to use if the load fails.
                Bitmap imageFile = myBitmapUtils.disPlay(cover_view_img, firstImgUrl);
                CacheImageBean imageGrid = new CacheImageBean();
                imageGrid.setBitmapFile(imageFile);
                imageGrid.setGridImage(cover_view_img);
                imageGrid.getGridImage().setImageBitmap(imageGrid.getBitmapFile());
                Glide.with(mContext)
                        .load(firstImgUrl)// preview
                        .override(cover_view_img.getWidth(), cover_view_img.getHeight())
                        .thumbnail(0.8f)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(false)
                        .placeholder(R.drawable.background)
                        .error(imageGrid.getBitmapFile())//加载失败时使用缓存的img
                        .centerCrop()
                        .into(cover_view_img);
            } catch (Exception e) {
                // Any exception while setting the cover is printed, and the video holder is still
                // created and returned below.
                System.out.println("glide设置停车场第一张图片作为封面图失败");
                e.printStackTrace();
            }
            VideoHolder videoHolder = new VideoHolder(inflate);
            return videoHolder;
        }

        View inflate = from.inflate(R.layout.item_banner_image, parent, false);
        ImageHolder imageHolder = new ImageHolder(inflate);
        return imageHolder;
    }

    @Override
    public void onBindView(RecyclerView.ViewHolder holder, BannerListBean data, int position, int size) {
        // Dispatch goes by holder class; it matches the view type because onCreateHolder builds a
        // VideoHolder only for VIDEO.
        if (holder instanceof VideoHolder) {
            setVideo(holder, data, position, size);
        } else {
            setImage(holder, data, position, size);
        }
    }

    private void setImage(RecyclerView.ViewHolder holder, BannerListBean data, int position, int size) {
        ImageView image = ((ImageHolder) holder).image;
        MyBitmapUtils myBitmapUtils = new MyBitmapUtils(mContext);
        // The bitmap from disPlay is shown first and kept as Glide's error image, so the view
        // keeps a picture if the network load fails.
        Bitmap imageFile = myBitmapUtils.disPlay(image, data.getUrl());
        CacheImageBean imageGrid = new CacheImageBean();
        imageGrid.setBitmapFile(imageFile);
        imageGrid.setGridImage(image);
        imageGrid.getGridImage().setImageBitmap(imageGrid.getBitmapFile());
        Glide.with(holder.itemView).
                load(data.getUrl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false)
                .fitCenter()
                .error(imageGrid.getBitmapFile())//加载失败时使用缓存的img
                .centerCrop()
                .into(image);
        //图片事件：点击显示大图
        image.setOnClickListener(v -> {
            imageInfoList = null;
            ImageViewerHelper.INSTANCE.showSimpleImage(mContext, data.getUrl(), "", image, false);
        });
    }

    private void setVideo(RecyclerView.ViewHolder holder, BannerListBean data, int position, int size) {
        // The first video holder bound sets up the player, and the listeners and prepare() run
        // once per adapter. When a different video holder is bound, the player moves to that
        // holder's view.
        PlayerView oldPlayerView = player_view;
        // Binding the same holder again changes nothing, so the mute listener is not reset and the
        // player is not switched again.
        if (oldPlayerView != ((VideoHolder) holder).playerView) {
            videoHolder = (VideoHolder) holder;
            player_view = ((VideoHolder) holder).playerView;
            player_view.setShowPreviousButton(false);
            player_view.setShowNextButton(false);
            player_view.setShowRewindButton(false);
            player_view.setShowFastForwardButton(false);
            //4.5秒后自动隐藏播放控制面板
            player_view.setControllerShowTimeoutMs(4500);

            // If the entry has no player, this holder still becomes player_view and videoHolder
            // but nothing is attached to it.
            ExoPlayer exoPlayer = data.getExoPlayer();
            if (exoPlayer != null) {
                //默认静音
                exoPlayer.setVolume(0.00f);
                ImageView my_exo_mute = player_view.findViewById(R.id.my_exo_mute);
                my_exo_mute.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (exoPlayer.getVolume() == 0.0f) {
                            exoPlayer.setVolume(0.2f);
                            my_exo_mute.setImageResource(R.drawable.open_sound_icon);
                        } else {
                            exoPlayer.setVolume(0.0f);
                            my_exo_mute.setImageResource(R.drawable.mute_icon);
                        }
                    }
                });
                // oldPlayerView is null only when no video holder has been bound yet, so the
                // first-frame listener and prepare() are set up at most once per adapter.
                if (oldPlayerView == null) {
                    exoPlayer.addListener(new Player.Listener() {
                        @Override
                        public void onRenderedFirstFrame() {
                            System.out.println("onRenderedFirstFrame执行");
                            // Acts on whichever holder holds the player when the first frame
                            // renders, which may differ from the holder bound when the listener
                            // was added.
                            if (videoHolder != null) {
                                VideoHolder holderChild = videoHolder;
                                //view_img隐藏封面图容器 4部分
                                holderChild.itemView.findViewById(R.id.cover_view_img_container).setVisibility(View.GONE);
                                // A visible progress view means the user tapped the cover before
                                // the first frame arrived, so playback starts; otherwise the video
                                // stays paused once the cover is hidden.
                                if (holderChild.itemView.findViewById(R.id.cover_view_img_progress).getVisibility() == View.VISIBLE) {//播放还是暂停
                                    exoPlayer.play();
                                }
                                // 播放暂停按钮状态管理
                                holderChild.itemView.findViewById(R.id.cover_view_img_progress).setVisibility(View.GONE);
                                holderChild.itemView.findViewById(R.id.cover_view_img_pausebtn).setVisibility(View.GONE);
                                holderChild.itemView.findViewById(R.id.cover_view_img_playbtn).setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    exoPlayer.prepare();
                }
                // Moves the player's output from the previous view to this holder's view; on the
                // first bind the old view is null, so it only attaches.
                PlayerView.switchTargetView(exoPlayer, oldPlayerView, player_view);

                if (oldPlayerView == null) {
                    // Registered under the same first-bind condition as the first-frame listener,
                    // so errors are printed once per occurrence, not once per bind.
                    exoPlayer.addListener(new Player.Listener() {
                        @Override
                        public void onPlayerError(PlaybackException error) {
                            System.out.println(error);
                        }
                    });
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from the same list used for view types, so positions line up with
        // mDataList indexes.
        return mDataList.size();
    }

    //视频界面
    class VideoHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once when the holder is created; setVideo compares it with player_view to tell
         * whether this holder already holds the player.
         */
        private PlayerView playerView;

        public VideoHolder(View itemView) {
            super(itemView);
            playerView = itemView.findViewById(R.id.player_view);
        }
    }

    //图片界面
    class ImageHolder extends RecyclerView.ViewHolder {
        /**
         * The banner image view, filled by setImage on every bind.
         */
        private ImageView image;

        public ImageHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.banner_iv);
        }
    }

    /**
     * 随机获取提供的停车场默认图片
     */
    private int getRandomDefaultParkImg() {
        // nextInt(8) + 1 gives 1 to 8, and each value picks one of eight drawables; for example
        // nextInt returning 4 gives case 5, park_default5. The starting value is also the case 1
        // result.
        int resId = R.drawable.park_default1;
        Random random = new Random();
        switch (random.nextInt(8) + 1) {
            case 1:
                resId = R.drawable.park_default1;
                break;
            case 2:
                resId = R.drawable.park_default2;
                break;
            case 3:
                resId = R.drawable.park_default3;
                break;
            case 4:
                resId = R.drawable.park_default4;
                break;
            case 5:
                resId = R.drawable.park_default5;
                break;
            case 6:
                resId = R.drawable.park_default6;
                break;
            case 7:
                resId = R.drawable.park_default7;
                break;
            case 8:
                resId = R.drawable.park_default8;
                break;
        }
        return resId;
    }
}
