/*
 * Shows one media item as a pager page: video media get a player with a play button, other media
 * only a cover. onInit reads the page's Media and render mode from the arguments, onFindViews
 * pushes them into the player and works out whether the viewer owns the media, and onInitViewData
 * wires the play button. For the owner's media, while MediaManager reports a status other than 1,
 * a progress bar replaces the play button, and setData refreshes it with newer media. Playback
 * pauses when the page is stopped or hidden, and the player is released on destroy.
 */
package com.selrovik.recipe.menu.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.selrovik.common.util.PhoneInfoUtil;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.aanewpage.CustomProgressBar;
import com.selrovik.recipe.aanewpage.manager.MediaManager;
import com.selrovik.recipe.aanewpage.sql.Media;
import com.selrovik.recipe.fragment.RootFragment;
import com.selrovik.recipe.page.user.LoginStateUtil;
import com.selrovik.recipe.page.user.bean.UserInfoBean;
import com.selrovik.recipe.shine.fragment.MediaDataHolder;
import com.selrovik.recipe.widget.RecyclerVideoPlayerView;

public class MenuDetailTopFragment extends RootFragment implements MediaDataHolder {
    @BindView(R.id.progressbar)
    CustomProgressBar progressbar;

    @BindView(R.id.videoPlayerView)
    RecyclerVideoPlayerView videoPlayerView;

    @BindView(R.id.rootLayout)
    View rootLayout;

    @BindView(R.id.ivPlay)
    View ivPlay;

    /**
     * Set from the arguments and later replaced by setData; the owner check and the progress
     * lookup both read it.
     */
    private Media mData;
    /**
     * Stays null for non-video media, which turns the play methods into no-ops and hides the play
     * button.
     */
    private String playUrl;
    private String cover;
    private int mRenderMode;
    private boolean isLocalUser;
    private PlayerClickListener mOnClickListener;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu_detail_top, container, false);
    }

    @Override
    protected void onInit() {
        super.onInit();

        Bundle bundle = getArguments();
        if (bundle != null) {
            mData = (Media) bundle.getSerializable("data");
            if (mData != null) {
                if (mData.getType() == 3) { //视频
                    playUrl = mData.getFilePath();
                    // A video without a thumbnail falls back to the video path as its cover.
                    cover = mData.getThumbPath() == null ? playUrl : mData.getThumbPath();
                } else { //图片
                    cover = mData.getFilePath();
                }

                // Read only when media is present; otherwise the render mode stays 0.
                mRenderMode = bundle.getInt("render_mode");
            }
        }
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();

        videoPlayerView.setRenderMode(mRenderMode);
        videoPlayerView.setCover(cover);

        if (TextUtils.isEmpty(playUrl)) {
            ivPlay.setVisibility(View.GONE);
        }

        videoPlayerView.setMute(false);
        UserInfoBean userInfoBean = LoginStateUtil.getUserInfo();
        // The viewer counts as owner only with a non-empty mid and an id whose string form equals
        // the media's uid, e.g. id 42 matches uid "42".
        isLocalUser = userInfoBean != null && !TextUtils.isEmpty(userInfoBean.getMid()) && String.valueOf(userInfoBean.getId()).equals(mData.getUid());

        updateProgressBar();
    }

    /**
     * Looks up the current copy of the media by uuid; if MediaManager has none, the bar and the
     * play button are left as they are.
     */
    private void updateProgressBar() {
        Media media = MediaManager.getMedia(mData.getMediaUuid());
        if (media != null) {
            if ((media.getStatus() != 1) && isLocalUser) {
                progressbar.setProgress(media.getProgress());
                progressbar.setVisibility(View.VISIBLE);
                ivPlay.setVisibility(View.GONE);
            } else {
                progressbar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        int networkClass = PhoneInfoUtil.getNetWorkClass(RecipeApplication.instance);
        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPlay();
            }
        });
        // When PhoneInfoUtil reports network class 1, playback starts at once by simulating a tap,
        // which goes through the same startPlay path.
        if (networkClass == 1) {
            ivPlay.performClick();
        }
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Forwards the player view rather than the tapped root layout; nothing happens
                // until a listener is set.
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(videoPlayerView);
                }
            }
        });
    }

    public void startPlay() {
        if (!TextUtils.isEmpty(playUrl)) {
            // A paused player resumes instead of loading the URL again.
            if (isPause()) {
                resumePlay();
            } else if (videoPlayerView != null) {
                videoPlayerView.play(playUrl);
                ivPlay.setVisibility(View.GONE);
            }
        }
    }

    public void pausePlay() {
        if (!TextUtils.isEmpty(playUrl) && videoPlayerView != null) {
            videoPlayerView.pause();
            ivPlay.setVisibility(View.VISIBLE);
        }
    }

    public void resumePlay() {
        if (!TextUtils.isEmpty(playUrl) && videoPlayerView != null) {
            videoPlayerView.resume();
            ivPlay.setVisibility(View.GONE);
        }
    }

    private boolean isPause() {
        return videoPlayerView != null && videoPlayerView.isPaused();
    }

    /**
     * Losing visibility pauses playback; gaining it does not resume here.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            pausePlay();
        }
    }

    /**
     * Releases the player and nulls the field, which the play, pause and pause-check methods test
     * before use.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (videoPlayerView != null) {
            videoPlayerView.release();
            videoPlayerView = null;
        }
    }

    @Override
    protected boolean isLazyLoadData() {
        return true;
    }

    /**
     * Passes true whatever the caller asks for.
     */
    @Override
    public void preLoadData(boolean isPrepareNext) {
        super.preLoadData(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        pausePlay();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only when the page is visible and the player is paused, the counterpart of the
        // pause in onStop.
        if (mIsVisible && isPause()) {
            resumePlay();
        }
    }

    @Override
    public Media getData() {
        return mData;
    }

    /**
     * MenuPagerView.onUpdate calls this with a fresher copy of the same media, refreshing the
     * progress bar.
     */
    @Override
    public void setData(Media data) {
        mData = data;
        updateProgressBar();
    }

    public void setOnClickListener(PlayerClickListener l) {
        mOnClickListener = l;
    }

    /**
     * Stored for onFindViews if the views are not built yet, and applied to the player at once
     * when it exists; MenuPagerView passes 1 in full screen and 0 otherwise.
     */
    public void setRenderMode(int mode) {
        mRenderMode = mode;
        if (videoPlayerView != null) {
            videoPlayerView.setRenderMode(mode);
        }
    }

    public interface PlayerClickListener {
        void onClick(RecyclerVideoPlayerView playerView);
    }
}
