package com.selrovik.recipe.widget.videoplayer.video;

/**
 * The player that plays now: it is paused when the app goes to the background (suspend) and goes
 * on when it comes back (resume).
 */
public class VideoPlayerManager {
    private static final VideoPlayerManager sInstance = new VideoPlayerManager();

    private NiceVideoPlayer mPlayer;
    private boolean mSuspended;

    public static VideoPlayerManager getInstance() {
        return sInstance;
    }

    void setCurrentPlayer(NiceVideoPlayer player) {
        if (mPlayer != null && mPlayer != player) {
            mPlayer.release();
        }
        mPlayer = player;
        mSuspended = false;
    }

    public void suspend() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
            mSuspended = true;
        }
    }

    public void resume() {
        if (mPlayer != null && mSuspended) {
            mSuspended = false;
            mPlayer.restart();
        }
    }

    public void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mSuspended = false;
    }
}
