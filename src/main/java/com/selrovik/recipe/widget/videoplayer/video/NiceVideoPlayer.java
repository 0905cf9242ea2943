/*
 * Plays a video URL in a VideoView with an optional controller laid on top. setUp stores the URL,
 * and start points the VideoView at it and marks the player busy. restart registers the player
 * with VideoPlayerManager, which releases any other current player, before playing. Mute and
 * looping are applied when the media is prepared, so they take effect only if set before then.
 * When playback ends, or on release, playback stops, the player is idle again and the controller
 * shows its cover.
 */
package com.selrovik.recipe.widget.videoplayer.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.selrovik.recipe.widget.videoplayer.HVideoPlayerController;

import java.util.Map;

/**
 * A video player: the video under its controller (cover, play and detail buttons). It is idle
 * until started; the player that starts becomes VideoPlayerManager's current one.
 */
public class NiceVideoPlayer extends FrameLayout {
    private final VideoView mVideoView;
    private HVideoPlayerController mController;
    private String mUrl;
    private boolean mMute;
    private boolean mLooping;
    private boolean mIdle = true;

    public NiceVideoPlayer(Context context) {
        this(context, null);
    }

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mVideoView = new VideoView(context);
        addView(mVideoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(mLooping);
                // Mute sets both channels to 0, otherwise both play at full volume.
                mp.setVolume(mMute ? 0f : 1f, mMute ? 0f : 1f);
            }
        });
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Completion releases the player, so it goes back to idle and to its cover.
                NiceVideoPlayer.this.release();
            }
        });
    }

    /**
     * Any earlier controller is removed first. The new one is added after the VideoView, so it
     * draws on top.
     */
    public void setController(HVideoPlayerController controller) {
        if (mController != null) {
            removeView(mController);
        }
        mController = controller;
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setUp(String url, Map<String, String> headers) {
        mUrl = url;
    }

    public void setMute(boolean mute) {
        mMute = mute;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public boolean isIdle() {
        return mIdle;
    }

    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }

    public void start() {
        // Without a URL, start does nothing and the player stays idle.
        if (mUrl == null) {
            return;
        }
        mVideoView.setVideoURI(Uri.parse(mUrl));
        mIdle = false;
        restart();
    }

    /**
     * Used both for the first play and to go on after a pause; VideoPlayerManager.resume calls it.
     * Registering a player that is already current does not release it.
     */
    public void restart() {
        VideoPlayerManager.getInstance().setCurrentPlayer(this);
        mVideoView.start();
        if (mController != null) {
            mController.setPlaying(true);
        }
    }

    /**
     * Leaves mIdle and the controller as they are, so the cover stays hidden over the paused
     * frame.
     */
    public void pause() {
        mVideoView.pause();
    }

    public void release() {
        mVideoView.stopPlayback();
        mIdle = true;
        if (mController != null) {
            mController.setPlaying(false);
        }
    }
}
