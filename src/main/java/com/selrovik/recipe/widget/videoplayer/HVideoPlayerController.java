/*
 * Lays a video's cover image, play button and detail button over it, inflated from a layout, and
 * passes taps on play and detail to one listener. setPlaying hides the cover and play button while
 * the video plays and shows them again otherwise; NiceVideoPlayer calls it on start and on
 * release.
 */
package com.selrovik.recipe.widget.videoplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selrovik.recipe.R;

/**
 * The controls over a video: its cover and play button until it plays, and a link to its detail.
 */
public class HVideoPlayerController extends FrameLayout {

    public interface ControllerClickListener {
        void onPlayClick();

        void onDetailClick();
    }

    private final ImageView mCoverView;
    private final View mPlayView;
    private ControllerClickListener mListener;

    public HVideoPlayerController(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.video_player_controller, this, true);
        mCoverView = (ImageView) findViewById(R.id.video_cover);
        mPlayView = findViewById(R.id.video_play);
        mPlayView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before a listener is set do nothing.
                if (mListener != null) {
                    mListener.onPlayClick();
                }
            }
        });
        findViewById(R.id.video_detail).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onDetailClick();
                }
            }
        });
    }

    /**
     * This class never sets the cover image itself, so it is exposed for loading it from outside.
     */
    public ImageView getCoverView() {
        return mCoverView;
    }

    public void setOnControllerClickListener(ControllerClickListener listener) {
        mListener = listener;
    }

    /**
     * The detail button is left alone and stays visible in both states.
     */
    public void setPlaying(boolean playing) {
        mCoverView.setVisibility(playing ? GONE : VISIBLE);
        mPlayView.setVisibility(playing ? GONE : VISIBLE);
    }
}
