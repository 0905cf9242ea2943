/*
 * Plays a rewarded video ad full screen through a RewardVideoController. The ad arrives through
 * the static pendingAd slot, which setPendingAd fills and clears after three seconds unless it has
 * been replaced. onCreate inflates the layout, then takes the ad, or finishes when the slot is
 * empty. Pause and resume keep playback in step with the activity lifecycle, the back key is
 * ignored, and each touch-down is stored in the ad model's TouchRecord.
 */
package com.dallara.fs.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.dallara.fs.TouchRecord;
import com.dallara.fs.reward.RewardVideoAd;
import com.dallara.fs.reward.RewardVideoController;
import com.dallara.fs.core.AdModel;
import com.dallara.fs.core.AdTaskManager;
import com.dallara.sdk.R;

public class XMRewardVideoActivity extends Activity {

    public static RewardVideoAd pendingAd;
    public RewardVideoController controller;
    public View contentView;
    /**
     * Set in onPause when playback was running or still preparing, and read by onResume to decide
     * whether to resume.
     */
    public boolean resumeOnResume = false;
    /**
     * True from onPause until onResume, so a playback that starts in between is paused at once by
     * the listener.
     */
    public boolean paused = false;
    public RewardVideoAd ad;

    public static RewardVideoAd swapPendingAd(RewardVideoAd ad) {
        pendingAd = ad;
        return pendingAd;
    }

    /**
     * set pending rewardvideo ad; it is cleared again after three seconds
     * @param ad
     */
    public static void setPendingAd(final RewardVideoAd ad){
        swapPendingAd(ad);
        AdTaskManager.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (pendingAd == ad) {
                    swapPendingAd(null);
                }
            }
        }, 3000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated first because the controller is built on contentView.
        inflateContentView();
        startController();
    }

    private void startController() {

        // With no pending ad the controller stays null, so the lifecycle methods skip it.
        if (pendingAd == null) {
            finish();
        } else {
            ad = pendingAd;
            AdModel adModel = pendingAd.getAdModel();
            // Landscape only when the ad model exists and asks for it; otherwise portrait.
            if (adModel != null && adModel.isLandscape()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            pendingAd = null;
            controller = new RewardVideoController(this, contentView, ad);
            controller.setListener(new RewardVideoController.Listener() {
                @Override
                public void onPlayStarted() {
                    if (XMRewardVideoActivity.this.paused) {
                        controller.pause();
                    }
                }
            });
        }
    }

    private void inflateContentView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        contentView = inflater.inflate(R.layout.xm_activity_incentive, null);
        setContentView(contentView);
    }

    @Override
    public void onBackPressed() {
        //do nothing
    }

    @Override
    public void onPause() {
        super.onPause();
        if (controller != null) {
            // A preparing video is not paused here but is still marked for resume; if it starts
            // while paused, onPlayStarted pauses it.
            if (controller.isPlaying()) {
                controller.pause();
                resumeOnResume = true;
            } else if (controller.isPreparing()) {
                resumeOnResume = true;
            } else {
                resumeOnResume = false;
            }
            paused = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A completed video is not resumed, even if it was playing at pause time.
        if (resumeOnResume && controller != null && !controller.isCompleted()) {
            controller.resume();
        }
        paused = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (controller != null) {
            controller.destroy();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ad == null || ad.getAdModel() == null) {
            return super.dispatchTouchEvent(ev);
        }
        // Only ACTION_DOWN is recorded, with up set equal to down. For example, a tap at (120.7,
        // 640.2) in a 1080x1920 content view stores down = up = (120, 640), width 1080 and height
        // 1920.
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            TouchRecord tr = ad.getAdModel().getTouchRecord();
            if(tr == null){
                tr = new TouchRecord();
                ad.getAdModel().setTouchRecord(tr);
            }

            int locationX = (int) ev.getX();
            int locationY = (int) ev.getY();
            int vw = contentView.getWidth();
            int vh = contentView.getHeight();

            tr.setDownX(locationX);
            tr.setDownY(locationY);
            tr.setUpX(locationX);
            tr.setUpY(locationY);
            tr.setViewWidth(vw);
            tr.setViewHeight(vh);
        }

        return super.dispatchTouchEvent(ev);
    }
}
