// Stand-in for the ad SDK's reward video player: plays no media, it counts the video's 30 seconds down on the countdown view.
package com.dallara.fs.reward;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dallara.fs.activity.XMLandingActivity;
import com.dallara.fs.view.InterruptProgressBar;
import com.dallara.sdk.R;
import com.dallara.shadow.mediation.g.h;

public class RewardVideoController {
    public static final int DURATION = 30;
    private static final int PREPARING = 0, PLAYING = 1, PAUSED = 2, COMPLETED = 3;

    public interface Listener {
        void onPlayStarted();
    }

    private final Activity mActivity;
    private final RewardVideoAd mAd;
    private final InterruptProgressBar mProgressBar;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Listener mListener;
    private int mState = PREPARING;
    private int mPlayed;
    private boolean mReported;

    private final Runnable mStart = new Runnable() {
        @Override
        public void run() {
            mState = PLAYING;
            if (mAd.getListener() != null) {
                mAd.getListener().onAdShow();
            }
            if (mListener != null) {
                mListener.onPlayStarted();
            }
            mHandler.postDelayed(mTick, 1000);
        }
    };

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mPlayed++;
            mProgressBar.setProgress(mPlayed);
            if (mPlayed >= DURATION) {
                mState = COMPLETED;
            } else if (mState == PLAYING) {
                mHandler.postDelayed(mTick, 1000);
            }
        }
    };

    public RewardVideoController(final Activity activity, View contentView, final RewardVideoAd ad) {
        mActivity = activity;
        mAd = ad;
        ((TextView) contentView.findViewById(R.id.tv_title)).setText(ad.getAdModel().getTitle());
        mProgressBar = (InterruptProgressBar) contentView.findViewById(R.id.xm_reward_progress);
        mProgressBar.setMax(DURATION);
        mProgressBar.setProgress(0);
        mProgressBar.closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ad.getListener() != null) {
                    ad.getListener().onAdClick();
                }
                XMLandingActivity.setPendingAd(ad.getAdModel());
                activity.startActivity(new Intent(activity, XMLandingActivity.class));
            }
        });
        mHandler.post(mStart);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void pause() {
        if (mState == PLAYING) {
            mState = PAUSED;
            mHandler.removeCallbacks(mTick);
        }
    }

    public void resume() {
        if (mState == PAUSED) {
            mState = PLAYING;
            mHandler.postDelayed(mTick, 1000);
        }
    }

    public boolean isPlaying() {
        return mState == PLAYING;
    }

    public boolean isPreparing() {
        return mState == PREPARING;
    }

    public boolean isCompleted() {
        return mState == COMPLETED;
    }

    public void destroy() {
        mHandler.removeCallbacks(mStart);
        mHandler.removeCallbacks(mTick);
        if (!mReported && mAd.getListener() != null) {
            mReported = true;
            mAd.getListener().onComplete(new h(isCompleted()));
        }
    }
}
