/*
 * Plays one video on a SurfaceView through a MediaPlayer that setVideoURI builds afresh for each
 * video and release tears down. The layers given to the layout setters are shown and hidden from
 * the player's prepare, info, completion and error callbacks. Calls to start and seekTo made
 * before the player is prepared are kept in fields and applied in onPrepared. A main-thread task
 * repeats while playing to move the controller's seek bar and tell the position listener. The
 * surface can come and go at any time, so its holder is kept and attached to whichever player
 * exists.
 */
package com.selrovik.common.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.selrovik.recipe.R;
import com.selrovik.recipe.page.video.VideoControllerView;

/**
 * A video player: a surface with a MediaPlayer and four layers over it (preload while preparing,
 * buffer, error with a retry button, cover before the first play) and a controller under them
 * (seek bar, full screen button). It reports the play position while playing, and full screen
 * changes.
 */
public class VideoPlayer extends FrameLayout implements SurfaceHolder.Callback, VideoControllerView.ControllerCallback {
    /**
     * Milliseconds between position ticks; ten seconds of playing gives about twenty updates.
     */
    private static final int POSITION_INTERVAL = 500;

    public interface OnPlayPositionChangedListener {
        void onPlayPositionChanged(VideoPlayer player, int position);
    }

    /**
     * Adds nothing to OnPlayPositionChangedListener, so either type can be passed to
     * setOnPlayPositionChangedListener; FullScreenListener below works the same way for full
     * screen changes.
     */
    public interface PlayPositionListener extends OnPlayPositionChangedListener {
    }

    public interface OnFullScreenChangedListener {
        void onFullScreenChanged(VideoPlayer player, boolean isFullScreen);
    }

    public interface FullScreenListener extends OnFullScreenChangedListener {
    }

    private final SurfaceView mSurfaceView;
    private final VideoControllerView mControllerView;
    /**
     * Bound to the main looper, so the position task updates the controller views on the UI
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Null before the first setVideoURI and after release.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * The surface's holder while the surface exists, null otherwise; setVideoURI attaches it to a
     * new player only when it is already there.
     */
    private SurfaceHolder mHolder;
    private View mPreloadView;
    private View mBufferView;
    private View mErrorView;
    private View mCoverView;
    /**
     * True from onPrepared until release or an error; start and seekTo act on the player only
     * while it is set and otherwise are remembered.
     */
    private boolean mPrepared;
    private boolean mStarted;
    /**
     * Whether playback should begin once prepared; setVideoURI and start set it, while pause,
     * completion and release clear it.
     */
    private boolean mStartWhenPrepared;
    /**
     * A seek asked for before preparing, applied and zeroed in onPrepared; 0 means none, so a seek
     * to the very start is not kept.
     */
    private int mSeekWhenPrepared;
    private boolean mFullScreen;
    /**
     * Height from the layout params before entering full screen, put back on leaving it.
     */
    private int mNormalHeight;
    private OnPlayPositionChangedListener mPositionListener;
    private OnFullScreenChangedListener mFullScreenListener;
    private MediaPlayer.OnErrorListener mErrorListener;

    private final Runnable mPositionTask = new Runnable() {
        @Override
        public void run() {
            // isPlaying already checks that the player exists and is prepared, so the calls below
            // can't reach a released player.
            if (isPlaying() && mPositionListener != null) {
                mPositionListener.onPlayPositionChanged(VideoPlayer.this, mMediaPlayer.getCurrentPosition());
            }
            // Rescheduling only while playing ends the loop by itself after a pause, completion or
            // error; start posts it again.
            if (isPlaying()) {
                // The duration is read again on each tick so the seek bar max is in place before
                // the progress is set.
                mControllerView.setSeekBarMax(mMediaPlayer.getDuration());
                mControllerView.setSeekBarProgress(mMediaPlayer.getCurrentPosition());
                mHandler.postDelayed(this, POSITION_INTERVAL);
            }
        }
    };

    public VideoPlayer(Context context) {
        this(context, null);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The surface is added first so it draws under the controller and under every layer added
        // later.
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(this);
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mControllerView = (VideoControllerView) addLayer(null, R.layout.video_controller, true);
        mControllerView.setControllerCallback(this);
    }

    /**
     * Inflates with this as parent only to get layout params, then appends the view on top; a
     * replaced layer is removed first so each kind has at most one view.
     */
    private View addLayer(View old, int layoutId, boolean visible) {
        if (old != null) {
            removeView(old);
        }
        View view = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        view.setVisibility(visible ? VISIBLE : GONE);
        addView(view);
        return view;
    }

    public void setPreloadLayout(int layoutId) {
        mPreloadView = addLayer(mPreloadView, layoutId, false);
    }

    public void setBufferLayout(int layoutId) {
        mBufferView = addLayer(mBufferView, layoutId, false);
    }

    public void setErrorLayout(int layoutId) {
        mErrorView = addLayer(mErrorView, layoutId, false);
    }

    /**
     * Unlike the other layers, the cover starts visible, until a video is set.
     */
    public void setCoverLayout(int layoutId) {
        mCoverView = addLayer(mCoverView, layoutId, true);
    }

    /**
     * Alias of setPreloadLayout; the three below alias the buffer, error and cover setters the
     * same way.
     */
    public void setPreloadView(int layoutId) {
        setPreloadLayout(layoutId);
    }

    public void setBufferView(int layoutId) {
        setBufferLayout(layoutId);
    }

    public void setErrorView(int layoutId) {
        setErrorLayout(layoutId);
    }

    public void setCoverView(int layoutId) {
        setCoverLayout(layoutId);
    }

    public void setOnPlayPositionChangedListener(OnPlayPositionChangedListener listener) {
        mPositionListener = listener;
    }

    public void setOnFullScreenChangedListener(OnFullScreenChangedListener listener) {
        mFullScreenListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        mErrorListener = listener;
    }

    /**
     * Skips layers that were never set, so the callbacks work whatever layouts were given.
     */
    private static void show(View layer, boolean visible) {
        if (layer != null) {
            layer.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setCoverVisibility(int visibility) {
        if (mCoverView != null) {
            mCoverView.setVisibility(visibility);
        }
    }

    /**
     * Plays the video at the address; null shows the error layer.
     */
    public void setVideoURI(Uri uri) {
        // Drops any earlier player and resets the flags, so nothing carries over from the last
        // video.
        release();
        if (uri == null) {
            show(mErrorView, true);
            return;
        }
        show(mErrorView, false);
        // Cover hides and preload shows while preparing; onPrepared or an error hides preload
        // again.
        setCoverVisibility(GONE);
        show(mPreloadView, true);
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPrepared = true;
                show(mPreloadView, false);
                // Applies a seekTo that came while loading; for example, seekTo(30000) before
                // preparing makes playback begin at 30 seconds.
                if (mSeekWhenPrepared > 0) {
                    mp.seekTo(mSeekWhenPrepared);
                    mSeekWhenPrepared = 0;
                }
                // Set to true below before prepareAsync, so a fresh video plays by itself unless
                // pause ran while it was loading.
                if (mStartWhenPrepared) {
                    start();
                }
            }
        });
        mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Only buffering start and end are handled: start shows the buffer layer and end
                // hides it. Returning false leaves other info unhandled.
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START || what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    show(mBufferView, what == MediaPlayer.MEDIA_INFO_BUFFERING_START);
                }
                return false;
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Cleared so the video doesn't start by itself again; the cover shows to mark the
                // end.
                mStartWhenPrepared = false;
                setCoverVisibility(VISIBLE);
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                show(mPreloadView, false);
                show(mBufferView, false);
                show(mErrorView, true);
                // With the flag false, isPlaying turns false, the position loop stops and start
                // does nothing until a new video is prepared.
                mPrepared = false;
                if (mErrorListener != null) {
                    mErrorListener.onError(mp, what, extra);
                }
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener.
                return true;
            }
        });
        // Set before prepareAsync so that onPrepared starts playback.
        mStartWhenPrepared = true;
        try {
            mMediaPlayer.setDataSource(getContext(), uri);
            // With no surface yet, surfaceCreated attaches the display later.
            if (mHolder != null) {
                mMediaPlayer.setDisplay(mHolder);
            }
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            show(mPreloadView, false);
            show(mErrorView, true);
            if (mErrorListener != null) {
                mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    public boolean isPrepared() {
        return mPrepared;
    }

    public boolean hasStarted() {
        return mStarted;
    }

    public boolean isPlaying() {
        return mPrepared && mMediaPlayer != null && mMediaPlayer.isPlaying();
    }

    public void start() {
        // Recording the wish first lets a call made before preparing take effect in onPrepared.
        mStartWhenPrepared = true;
        if (mPrepared) {
            mMediaPlayer.start();
            mStarted = true;
            // Removing before posting keeps a single position loop, even when start is called
            // while already playing.
            mHandler.removeCallbacks(mPositionTask);
            mHandler.post(mPositionTask);
        }
    }

    public void pause() {
        // Clearing the flag also cancels a pending auto-start while loading; the position loop
        // ends on its next tick because isPlaying turns false.
        mStartWhenPrepared = false;
        if (isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    /**
     * Pauses and keeps the position, to go on when start is called.
     */
    public void suspend() {
        pause();
    }

    /**
     * Same as pause: the player and its position stay; release is what frees them.
     */
    public void stop() {
        pause();
    }

    public void seekTo(int position) {
        if (mPrepared) {
            mMediaPlayer.seekTo(position);
        } else {
            mSeekWhenPrepared = position;
        }
    }

    /**
     * Drops the video; the cover shows again.
     */
    public void reset() {
        release();
        show(mErrorView, false);
        setCoverVisibility(VISIBLE);
    }

    public void release() {
        // Removes any pending position tick before the player is released.
        mHandler.removeCallbacks(mPositionTask);
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // Error and cover layers are left as they are; setVideoURI and reset set those.
        mPrepared = false;
        mStarted = false;
        mStartWhenPrepared = false;
        show(mPreloadView, false);
        show(mBufferView, false);
    }

    public boolean isFullScreen() {
        return mFullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        // Repeating the current value does nothing, which keeps mNormalHeight from being
        // overwritten with MATCH_PARENT by a second entering call.
        if (mFullScreen == fullScreen) {
            return;
        }
        mFullScreen = fullScreen;
        mControllerView.setIsFullscreen(fullScreen);
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            if (fullScreen) {
                // Saved only on entering; for example, a 600-pixel player goes to MATCH_PARENT and
                // then back to 600 on leaving.
                mNormalHeight = params.height;
            }
            params.height = fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : mNormalHeight;
            setLayoutParams(params);
        }
        // In full screen, landscape follows the sensor; leaving always requests portrait rather
        // than the orientation the activity had before.
        if (getContext() instanceof android.app.Activity) {
            ((android.app.Activity) getContext()).setRequestedOrientation(fullScreen
                    ? android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    : android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (mFullScreenListener != null) {
            mFullScreenListener.onFullScreenChanged(this, fullScreen);
        }
    }

    @Override
    public void onPlayClicked(View view) {
    }

    @Override
    public void onSeekStart(SeekBar seekBar) {
    }

    @Override
    public void onSeekProgress(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onFullscreenClicked(View view) {
        // The controller's full screen button toggles the mode; the change reaches the controller
        // and the listener through setFullScreen.
        setFullScreen(!mFullScreen);
    }

    @Override
    public void onSeekStop(SeekBar seekBar) {
        // Seeks once the user lets go of the bar; the progress is in milliseconds, since the
        // position task sets the bar's max from the duration.
        seekTo(seekBar.getProgress());
    }

    @Override
    public void onBackClicked(View view) {
        // Back only leaves full screen; playback goes on.
        setFullScreen(false);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Kept for the next setVideoURI and attached now to a player that already exists.
        mHolder = holder;
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detaches the display so the player stops drawing to the destroyed surface; playback
        // state is untouched.
        mHolder = null;
        if (mMediaPlayer != null) {
            mMediaPlayer.setDisplay(null);
        }
    }
}
