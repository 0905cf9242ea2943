/*
 * Plays a list item's video under a cover image. The cover sits above the VideoView until play
 * hides it and release shows it again. The prepared MediaPlayer is kept so setMute can change the
 * volume later. mUrl, mPaused and mPlayer track the current source. play sets a new source only
 * when the url changes, so pause, resume and replaying the same url keep the loaded video.
 */
package com.selrovik.recipe.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.recipe.R;

/**
 * A video in a list page: its cover until it plays; render mode 0 crops the cover to fill, 1
 * shows it whole.
 */
public class RecyclerVideoPlayerView extends FrameLayout {
    private final VideoView mVideoView;
    private final ImageView mCoverView;
    private boolean mMute;
    private boolean mPaused;
    private String mUrl;
    private MediaPlayer mPlayer;

    public RecyclerVideoPlayerView(Context context) {
        this(context, null);
    }

    public RecyclerVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mVideoView = new VideoView(context);
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, android.view.Gravity.CENTER));
        mCoverView = new ImageView(context);
        // Added after the VideoView, so it is drawn on top and hides the video until it is made
        // GONE.
        addView(mCoverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPlayer = mp;
                // Applies the mute flag stored before preparation, so setMute calls made early
                // still take effect.
                mp.setVolume(mMute ? 0 : 1, mMute ? 0 : 1);
            }
        });
        setRenderMode(0);
    }

    public void setRenderMode(int mode) {
        mCoverView.setScaleType(mode == 1 ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
    }

    public void setCover(String cover) {
        ImageLoaderUtilV2.instance.setImage(mCoverView, R.drawable.default_big, cover);
    }

    public void setMute(boolean mute) {
        mMute = mute;
        if (mPlayer != null) {
            try {
                mPlayer.setVolume(mMute ? 0 : 1, mMute ? 0 : 1);
            } catch (IllegalStateException ignored) {
                // The player was released; the volume is applied when the next one is prepared.
            }
        }
    }

    public void play(String url) {
        // url must not be null. Passing the same url again restarts playback without reloading the
        // source.
        if (!url.equals(mUrl)) {
            mUrl = url;
            mVideoView.setVideoURI(Uri.parse(url));
        }
        mCoverView.setVisibility(GONE);
        mPaused = false;
        mVideoView.start();
    }

    public void pause() {
        // Ignored when nothing has been played yet or when already paused, so repeated calls don't
        // pause twice.
        if (mUrl != null && !mPaused) {
            mVideoView.pause();
            mPaused = true;
        }
    }

    public void resume() {
        if (mUrl != null && mPaused) {
            mPaused = false;
            mVideoView.start();
        }
    }

    public boolean isPaused() {
        return mPaused;
    }

    public void release() {
        mVideoView.stopPlayback();
        mPlayer = null;
        // Clearing mUrl makes the next play set its source again, even for the same url.
        mUrl = null;
        mPaused = false;
        mCoverView.setVisibility(VISIBLE);
    }
}
