/*
 * Plays one video at a time with a MediaPlayer drawn onto this TextureView's surface. The player
 * and the surface may arrive in either order: setDataSource attaches the surface if it already
 * exists, and onSurfaceTextureAvailable attaches it to a player that already exists. The player is
 * released on a new source, on release() and when the view leaves its window.
 */
package com.selrovik.common.widget;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * Plays a video from the assets or a file, full size.
 */
public class FVideoView extends TextureView implements TextureView.SurfaceTextureListener {
    private MediaPlayer mPlayer;
    private Surface mSurface;

    public FVideoView(Context context) {
        this(context, null);
    }

    public FVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    /**
     * Starts playing as soon as the video is prepared.
     *
     * @param source  an asset name when isAsset, else a path or URL
     */
    public void setDataSource(String source, boolean isAsset, final MediaPlayer.OnPreparedListener preparedListener,
                              MediaPlayer.OnCompletionListener completionListener,
                              MediaPlayer.OnErrorListener errorListener) throws IOException {
        // Releases any previous player so only one plays into the surface.
        release();
        mPlayer = new MediaPlayer();
        if (isAsset) {
            AssetFileDescriptor fd = getContext().getAssets().openFd(source);
            mPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            // MediaPlayer allows the descriptor to be closed once setDataSource returns.
            fd.close();
        } else {
            mPlayer.setDataSource(source);
        }
        if (mSurface != null) {
            mPlayer.setSurface(mSurface);
        }
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                if (preparedListener != null) {
                    preparedListener.onPrepared(mp);
                }
            }
        });
        mPlayer.setOnCompletionListener(completionListener);
        mPlayer.setOnErrorListener(errorListener);
        // Returns at once; playback starts in the onPrepared wrapper above, before the caller's
        // own listener runs.
        mPlayer.prepareAsync();
    }

    public void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        mSurface = new Surface(texture);
        if (mPlayer != null) {
            mPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // Detached first, so the player is not left holding a released surface.
        if (mPlayer != null) {
            mPlayer.setSurface(null);
        }
        if (mSurface != null) {
            mSurface.release();
        }
        mSurface = null;
        // true tells TextureView that it may release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After this a new setDataSource call is needed to play again.
        release();
    }
}
