/*
 * Shows one video in a frame: a cover, a play button, a title and a length until played, then a
 * VideoView. setVideoInfo clears any previous video and then fills the texts and cover. play sets
 * the URI only on the first start after a clear or a completion, then hides the cover and starts.
 * mStarted links play, pause, resume and seek, and the completion listener resets it so the next
 * play reloads the URI. Toggling full screen requests the hosting activity's orientation and tells
 * the listener.
 */
package com.selrovik.recipe.detail.video.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.selrovik.common.util.DateUtil;
import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.recipe.R;

/**
 * A video with its cover, title and length, played on a tap; it can fill the screen (turned
 * sideways) and back.
 */
public class FullVideoView extends FrameLayout implements View.OnClickListener {

    public enum FullScreenState {
        NORMAL, FULL_SCREEN
    }

    public interface OnFullScreenChangedListener {
        void onFullScreenChanged(FullScreenState state);
    }

    /**
     * What to play: the video's id, URL, title, length in seconds and cover picture.
     */
    public static class VideoInfoBuilder {
        /**
         * Plain holder read directly by FullVideoView, and each setter returns the builder for
         * chaining.
         */
        private String mId;
        private String mUrl;
        private String mTitle;
        private int mDuration;
        private String mCoverImage;

        public VideoInfoBuilder setId(String id) {
            mId = id;
            return this;
        }

        public VideoInfoBuilder setUrl(String url) {
            mUrl = url;
            return this;
        }

        public VideoInfoBuilder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public VideoInfoBuilder setDuration(int duration) {
            mDuration = duration;
            return this;
        }

        public VideoInfoBuilder setCoverImage(String coverImage) {
            mCoverImage = coverImage;
            return this;
        }
    }

    private final VideoView mVideoView;
    private final ImageView mCoverView;
    private final View mPlayView;
    private final TextView mTitleView;
    private final TextView mDurationView;
    private VideoInfoBuilder mVideoInfo;
    /**
     * The last state asked for through setFullScreen, not measured from the window.
     */
    private boolean mFullScreen;
    /**
     * True from the moment the URI is given to the VideoView until completion or clearVideoInfo;
     * play, resume and seek check it.
     */
    private boolean mStarted;
    private OnFullScreenChangedListener mFullScreenListener;

    public FullVideoView(Context context) {
        this(context, null);
    }

    public FullVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is attached to this frame first, so the finds below look inside it.
        LayoutInflater.from(context).inflate(R.layout.view_full_video, this, true);
        mVideoView = (VideoView) findViewById(R.id.video_view);
        mCoverView = (ImageView) findViewById(R.id.video_cover);
        mPlayView = findViewById(R.id.video_play);
        mTitleView = (TextView) findViewById(R.id.video_title);
        mDurationView = (TextView) findViewById(R.id.video_duration);
        // Only the play and full-screen views get this listener, and onClick tells them apart by
        // id.
        mPlayView.setOnClickListener(this);
        findViewById(R.id.video_full_screen).setOnClickListener(this);
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // After the end, resetting mStarted makes the next play set the URI again and
                // start from the beginning. Only the play button returns; the cover stays hidden.
                mStarted = false;
                mPlayView.setVisibility(VISIBLE);
            }
        });
    }

    public void setOnFullScreenChangedListener(OnFullScreenChangedListener listener) {
        mFullScreenListener = listener;
    }

    public void setVideoInfo(VideoInfoBuilder builder) {
        // Clearing first stops playback and resets mStarted, so a new video never continues the
        // old one.
        clearVideoInfo();
        mVideoInfo = builder;
        mTitleView.setText(builder.mTitle);
        // A length of 0 or less shows an empty text instead of a formatted duration.
        mDurationView.setText(builder.mDuration > 0 ? DateUtil.getMediaDuration(builder.mDuration) : "");
        ImageLoaderUtilV2.instance.setImage(mCoverView, R.drawable.default_big, builder.mCoverImage);
    }

    /**
     * Stops the video and shows nothing to play.
     */
    public void clearVideoInfo() {
        mVideoInfo = null;
        mStarted = false;
        mVideoView.stopPlayback();
        mTitleView.setText("");
        mDurationView.setText("");
        mCoverView.setImageResource(R.drawable.default_big);
        mCoverView.setVisibility(VISIBLE);
        mPlayView.setVisibility(VISIBLE);
    }

    public void play() {
        // Without info or a URL nothing happens, and the cover and play button stay visible.
        if (mVideoInfo == null || TextUtils.isEmpty(mVideoInfo.mUrl)) {
            return;
        }
        // Setting the URI only when not started lets a paused video continue from its position
        // instead of reloading.
        if (!mStarted) {
            mVideoView.setVideoURI(Uri.parse(mVideoInfo.mUrl));
            mStarted = true;
        }
        mCoverView.setVisibility(GONE);
        mPlayView.setVisibility(GONE);
        mVideoView.start();
    }

    public void pause() {
        // Does nothing unless the video is playing, so HDPagerView can call it on every page
        // change.
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            mPlayView.setVisibility(VISIBLE);
        }
    }

    public void resume() {
        // Only a video that was started and is now stopped continues here, and play then skips
        // setVideoURI.
        if (mStarted && !mVideoView.isPlaying()) {
            play();
        }
    }

    /**
     * Moves to the time, in milliseconds.
     */
    public void seek(int millis) {
        // A seek before the first play is ignored because the VideoView has no URI yet.
        if (mStarted) {
            mVideoView.seekTo(millis);
        }
    }

    public boolean isFullScreen() {
        return mFullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        // A repeated value returns early, so the orientation and the listener change only on a
        // real toggle.
        if (mFullScreen == fullScreen) {
            return;
        }
        mFullScreen = fullScreen;
        // Orientation is requested only when the context is an Activity; otherwise only the flag
        // and the listener change. SENSOR_LANDSCAPE allows either landscape side.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).setRequestedOrientation(fullScreen
                    ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (mFullScreenListener != null) {
            mFullScreenListener.onFullScreenChanged(fullScreen ? FullScreenState.FULL_SCREEN : FullScreenState.NORMAL);
        }
    }

    @Override
    public void onClick(View v) {
        // Any other clicked view is the full-screen button, which flips the current state.
        if (v.getId() == R.id.video_play) {
            play();
        } else {
            setFullScreen(!mFullScreen);
        }
    }
}
