/*
 * Implements ExoPlayer's LoadControl by forwarding every call to a DefaultLoadControl. Only the
 * decision whether to keep loading is changed. The constructor is private, so the nested Builder
 * is the only way to create an instance: it collects buffer durations and wraps the built default.
 * shouldContinueLoading calls LoadControlUtil.getDefaultFlag() on each call rather than caching
 * it, so each load decision uses the flag's current value.
 */
package com.wellevel.ytk;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaPeriodId;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.upstream.Allocator;
import com.wellevel.ytk.util.LoadControlUtil;

/**
 * 视频预加载的 LoadControl
 * <p>
 * Buffers like a DefaultLoadControl built with the given durations, with one difference in
 * shouldContinueLoading, which follows LoadControlUtil's flag: false (the start value, "全部加载")
 * keeps loading until the whole video is buffered; true ("默认加载") loads only as far as the
 * buffer durations allow.
 */
public class CusLoadControl implements LoadControl {

    /**
     * All the other LoadControl methods pass straight through to this instance, so allocation,
     * back-buffer and start-of-playback behaviour are exactly the default's.
     */
    private final DefaultLoadControl delegate;

    private CusLoadControl(DefaultLoadControl delegate) {
        this.delegate = delegate;
    }

    /**
     * Only buffer durations can be configured; every other DefaultLoadControl option keeps its
     * library default.
     */
    public static final class Builder {

        private final DefaultLoadControl.Builder builder = new DefaultLoadControl.Builder();

        public Builder setBufferDurationsMs(int minBufferMs, int maxBufferMs,
                                            int bufferForPlaybackMs, int bufferForPlaybackAfterRebufferMs) {
            builder.setBufferDurationsMs(minBufferMs, maxBufferMs, bufferForPlaybackMs, bufferForPlaybackAfterRebufferMs);
            return this;
        }

        public CusLoadControl build() {
            return new CusLoadControl(builder.build());
        }
    }

    @Override
    public boolean shouldContinueLoading(long playbackPositionUs, long bufferedDurationUs, float playbackSpeed) {
        // The delegate's answer is computed before the flag is checked, so the delegate sees every
        // load decision even when its answer is discarded.
        boolean byBuffer = delegate.shouldContinueLoading(playbackPositionUs, bufferedDurationUs, playbackSpeed);
        // With the flag true, a 50 s maximum buffer makes loading stop once the delegate's buffer
        // limits are reached. With the flag false this always returns true, so loading never stops
        // on buffer size.
        return LoadControlUtil.getDefaultFlag() ? byBuffer : true;
    }

    @Override
    public void onPrepared() {
        delegate.onPrepared();
    }

    @Override
    public void onTracksSelected(Timeline timeline, MediaPeriodId mediaPeriodId, Renderer[] renderers,
                                 TrackGroupArray trackGroups, ExoTrackSelection[] trackSelections) {
        delegate.onTracksSelected(timeline, mediaPeriodId, renderers, trackGroups, trackSelections);
    }

    @Override
    public void onStopped() {
        delegate.onStopped();
    }

    @Override
    public void onReleased() {
        delegate.onReleased();
    }

    @Override
    public Allocator getAllocator() {
        return delegate.getAllocator();
    }

    @Override
    public long getBackBufferDurationUs() {
        return delegate.getBackBufferDurationUs();
    }

    @Override
    public boolean retainBackBufferFromKeyframe() {
        return delegate.retainBackBufferFromKeyframe();
    }

    @Override
    public boolean shouldStartPlayback(Timeline timeline, MediaPeriodId mediaPeriodId, long bufferedDurationUs,
                                       float playbackSpeed, boolean rebuffering, long targetLiveOffsetUs) {
        return delegate.shouldStartPlayback(timeline, mediaPeriodId, bufferedDurationUs, playbackSpeed, rebuffering, targetLiveOffsetUs);
    }
}
