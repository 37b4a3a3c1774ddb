/*
 * Carries one carousel entry: its URL, a flag saying whether it is a video, and an ExoPlayer slot
 * that stays null until a caller sets it.
 */
package com.wellevel.ytk.entity;

/**
 * 轮播图的一项: 图片或视频
 */
public class BannerListBean {
    private String url;
    private boolean video;
    /**
     * Holds a live player object rather than plain data, so the bean carries runtime state
     * alongside its URL.
     */
    private com.google.android.exoplayer2.ExoPlayer exoPlayer;

    public BannerListBean() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    public com.google.android.exoplayer2.ExoPlayer getExoPlayer() {
        return exoPlayer;
    }

    public void setExoPlayer(com.google.android.exoplayer2.ExoPlayer exoPlayer) {
        this.exoPlayer = exoPlayer;
    }
}
