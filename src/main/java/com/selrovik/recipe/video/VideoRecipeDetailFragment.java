/*
 * Shows a video recipe: a video player with a cover, above a three-tab pager for details, steps
 * and comments. Tapping the cover's play button switches to the step tab and fetches the video
 * info over HTTP. On success, startPlayOrBlockOrError either plays at once or first asks before
 * using mobile data. Playback position is mapped to a step index and pushed to the step tab, and
 * seekTo(step) maps the other way. mVideoInfo, mLastPlayState and mStartStatistic are shared by
 * the lifecycle callbacks. The connectivity receiver is registered in onCreateContentView and
 * unregistered in onDestroyView.
 */
package com.selrovik.recipe.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.selrovik.common.media.VideoPlayer;
import com.selrovik.common.proxy.ProxyCache;
import com.selrovik.common.task.HttpJSONData;
import com.selrovik.common.task.HttpTask;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.common.util.NetUtil;
import com.selrovik.common.util.TaskUtil;
import com.selrovik.recipe.R;
import com.selrovik.recipe.comment.CommentInputLayout;
import com.selrovik.recipe.config.AppConfig;
import com.selrovik.recipe.data.RecipeInfoData;
import com.selrovik.recipe.fragment.FragmentSelectListener;
import com.selrovik.recipe.fragment.RecipeDetailFragment;
import com.selrovik.recipe.home.RecommendItem;
import com.selrovik.recipe.home.RecommendLayout;
import com.selrovik.recipe.stat.ActivityTracker;
import com.selrovik.recipe.util.DialogUtil;
import com.viewpagerindicator.TabPageIndicator;
import com.viewpagerindicator.UnderlinePageIndicatorEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class VideoRecipeDetailFragment extends RecipeDetailFragment {

    /**
     * Tab count for detail, step and comment. Index TABS_COUNT - 1 (2) is the comment tab and
     * TABS_COUNT - 2 (1) is the step tab, and the same value is used as the pager's offscreen
     * limit.
     */
    private static final int TABS_COUNT = 3;

    private DetailPagerAdapter mContentAdapter;
    private ViewPager mPager;
    private VideoPlayer mPlayer;
    private RecommendLayout mCoverRecommendLayout;
    private View mCoverPlayButton;
    private View mErrorRetryButton;
    private CommentInputLayout mCommentInputLayout;

    // 步骤, 默认为-1
    private int mCurrentStep = -1;

    // 播放统计是否已开始
    private boolean mStartStatistic;

    // 播放状态
    private boolean mLastPlayState;

    // 视频详情
    @Nullable
    private VideoInfo mVideoInfo;

    // 网络变化
    @Nullable
    private BroadcastReceiver mNetworkChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(@NonNull final Context context, Intent intent) {
            // Acts only when a network is up and it is not Wi-Fi; turning Wi-Fi on or losing the
            // network is ignored here.
            if (NetUtil.enable(context) && !NetUtil.isWifi(context) && mPlayer != null) {
                // While playing, playback is stopped only if the confirmation dialog was actually
                // shown. When no dialog appears (no video info, or the video is fully cached),
                // playback carries on.
                if (mPlayer.isPlaying()) {
                    // 在播放中

                    // 确定
                    View.OnClickListener okListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mPlayer.start();
                            addStartStatistic();
                        }
                    };
                    // 取消
                    View.OnClickListener cancelListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // If the user declines and the player never got prepared, the cover
                            // comes back so the play button can be tapped again.
                            if (!mPlayer.isPrepared()) {
                                mPlayer.setCoverVisibility(View.VISIBLE);
                            }
                        }
                    };
                    if (showDialogForPlayInMobileNetwork(context, okListener, cancelListener)) {
                        mPlayer.stop();
                        addStopStatistic();
                    }
                } else {
                    // 不在播放中
                    mPlayer.stop();
                    addStopStatistic();
                }
            }
        }

    };

    @Override
    public View onCreateContentView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 注册网络变化
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered on the activity, so it must be unregistered in onDestroyView; each view
        // creation adds one registration.
        getActivity().registerReceiver(mNetworkChangedReceiver, filter);

        return inflater.inflate(R.layout.fragment_video_recipe, container, false);
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();

        // Sets separate layouts for the preload, buffering, error and cover states.
        mPlayer = (VideoPlayer)mContentView.findViewById(R.id.videoplayer_layout);
        mPlayer.setPreloadLayout(R.layout.video_preload_view);
        mPlayer.setBufferLayout(R.layout.video_buffer_view);
        mPlayer.setErrorLayout(R.layout.video_error_view);
        mPlayer.setCoverLayout(R.layout.video_cover_view);

        // A ratio and corner radius of 0 are passed for this cover recommend layout.
        mCoverRecommendLayout = (RecommendLayout)mPlayer.findViewById(R.id.recommend_layout);
        mCoverRecommendLayout.setRatio(0);
        mCoverRecommendLayout.setRoundRadius(0);

        mCoverPlayButton = mPlayer.findViewById(R.id.video_start);
        mErrorRetryButton = mPlayer.findViewById(R.id.video_retry);
        mCommentInputLayout = (CommentInputLayout)mContentView.findViewById(R.id.comment_input_layout);

        ArrayList<String> titles = new ArrayList<>();
        titles.add(getString(R.string.detail));
        titles.add(getString(R.string.step));
        titles.add(getString(R.string.comment));

        // Uses the child fragment manager, so the tab fragments are tied to this fragment.
        mContentAdapter = new DetailPagerAdapter(getChildFragmentManager(), getActivity());
        mContentAdapter.setTitles(titles);

        mPager = (ViewPager) mContentView.findViewById(R.id.viewpager);
        mPager.setAdapter(mContentAdapter);
        // A limit of 3 keeps all three tabs alive, so getFragment(0) and getFragment(1) can return
        // live fragments for the like and step callbacks.
        mPager.setOffscreenPageLimit(TABS_COUNT);

        TabPageIndicator mIndicator = (TabPageIndicator) mContentView.findViewById(R.id.tab_indicator);
        mIndicator.setViewPager(mPager);

        UnderlinePageIndicatorEx mUnderlineIndicator = (UnderlinePageIndicatorEx) mContentView.findViewById(R.id.underline_indicator);
        mUnderlineIndicator.setViewPager(mPager);
        mUnderlineIndicator.setFades(false);
        mUnderlineIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only the step tab (index 1) is told it was selected. The comment input is shown
                // on the comment tab (index 2) and hidden on the others.
                if (position == 1) {
                    FragmentSelectListener selectListener = (FragmentSelectListener)mContentAdapter.getFragment(position);
                    if (selectListener != null) {
                        selectListener.onFragmentSelected();
                    }
                }

                if (position == 2) {
                    mCommentInputLayout.setVisibility(View.VISIBLE);
                } else {
                    mCommentInputLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The tab indicator passes page changes on to the underline indicator, which in turn runs
        // the listener set above.
        mIndicator.setOnPageChangeListener(mUnderlineIndicator);
    }

    public CommentInputLayout getCommentInputLayout() {
        return mCommentInputLayout;
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();

        // Position updates drive the highlighting of the current step; see
        // onPlayerPositionChanged.
        mPlayer.setOnPlayPositionChangedListener(new VideoPlayer.OnPlayPositionChangedListener() {
            @Override
            public void onPlayPositionChanged(VideoPlayer player, int position) {
                onPlayerPositionChanged(position);
            }
        });

        mPlayer.setOnFullScreenChangedListener(new VideoPlayer.OnFullScreenChangedListener() {
            @Override
            public void onFullScreenChanged(VideoPlayer player, boolean isFullScreen) {
                // The input is shown only on the comment tab and not in full screen. For example,
                // going full screen on tab 2 hides it, and leaving full screen there shows it
                // again.
                boolean isCommentTab = (mPager.getCurrentItem() == TABS_COUNT - 1);
                mCommentInputLayout.setVisibility((isFullScreen || !isCommentTab) ? View.GONE : View.VISIBLE);
            }
        });

        // Logs the player's what and extra codes. When video info exists it also logs its URL, and
        // for a non-empty URL the proxy cache length, ETag and other info.
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("what", String.valueOf(what));
                    map.put("extra", String.valueOf(extra));
                    VideoInfo videoInfo = mVideoInfo;
                    if (videoInfo != null) {
                        String url = videoInfo.getUrl();
                        map.put("url", url);
                        if (!TextUtils.isEmpty(url)) {
                            // 缓存状态
                            map.put("cacheLength", String.valueOf(ProxyCache.getCacheLength(url)));
                            map.put("cacheETag", ProxyCache.getCacheETag(url));
                            map.put("cacheOhterInfo", ProxyCache.getCacheOtherInfo(url));
                        }
                    }
                    ActivityTracker.trackEvent(activity, "", "", map);
                }
                // Returns false, so the error is not reported as handled.
                return false;
            }
        });

        mCoverPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                HashMap<String, String> map = new HashMap<>();
                // Logs the recipe id, then moves to the step tab (index 1) before fetching the
                // video info.
                map.put("", String.valueOf(getRecipeInfo().getRecipeId()));
                ActivityTracker.trackEvent(activity, "", "", map);
                if (mPager.getCurrentItem() != TABS_COUNT - 2) {
                    mPager.setCurrentItem(TABS_COUNT - 2);
                }
                getVideoInfo();
            }
        });

        mErrorRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@NonNull View v) {
                // With no video info, the request is sent again. Otherwise the player is reset and
                // the play decision runs again with the info already held.
                if (mVideoInfo == null) {
                    getVideoInfo();
                } else {
                    mPlayer.reset();
                    startPlayOrBlockOrError(v.getContext());
                }
            }
        });

        // Restores the saved state first, then fills the cover from the recipe info.
        restoreFromInstanceState(getSavedInstanceState());
        updateViews(true);
    }

    /**
     * 在新的Activity中, 恢复临时变量
     *
     * @param savedInstanceState
     */
    private void restoreFromInstanceState(Bundle savedInstanceState) {
        // Reads the saved state from getSavedInstanceState(). If the video was playing, its URI is
        // set here so that onResume's start() has a source. The saved state is then cleared so it
        // is not applied a second time.
        Bundle instanceState = getSavedInstanceState();
        if (instanceState != null) {
            mCommentInputLayout.restoreInstanceState(instanceState);
            mLastPlayState = instanceState.getBoolean("mLastPlayState");
            mVideoInfo = JsonUtil.jsonStringToObject(instanceState.getString("mVideoInfo"), VideoInfo.class);
            if (mLastPlayState && mVideoInfo != null) {
                mPlayer.setVideoURI(Uri.parse(mVideoInfo.getUrl()));
            }
            // 清除已保存状态
            clearSavedInstanceState();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // 保存页面状态
        outState.putString("mVideoInfo", JsonUtil.objectToJsonString(mVideoInfo, VideoInfo.class));
        outState.putBoolean("mLastPlayState", mLastPlayState);
        mCommentInputLayout.saveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only when the video was playing at the last onPause, hiding the cover first.
        if (mLastPlayState) {
            mPlayer.setCoverVisibility(View.GONE);
            mPlayer.start();
            addStartStatistic();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The playing flag must be read before pause(), or it would always be false.
        mLastPlayState = mPlayer.isPlaying();
        mPlayer.pause();
        addStopStatistic();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // 取消网络变化监听
        getActivity().unregisterReceiver(mNetworkChangedReceiver);

        // Cancels an HTTP request still in flight so that its callbacks do not run after the view
        // is gone.
        if (mGetVideoInfoTask != null) {
            mGetVideoInfoTask.cancel(true);
        }

        mPlayer.release();
        addStopStatistic();
    }

    @Override
    public boolean onBackPressed() {
        // Back leaves full screen and is consumed. Otherwise false lets the caller go on with
        // normal back handling.
        if (mPlayer != null && mPlayer.isFullScreen()) {
            mPlayer.setFullScreen(false);
            return true;
        }
        return false;
    }

    /**
     * 添加播放视频统计
     */
    private void addStartStatistic() {
        // Logs at most one start until a stop clears the flag. For example, onResume followed by a
        // mobile-network OK tap sends a single start event.
        if (!mStartStatistic) {
            mStartStatistic = true;
            ActivityTracker.trackEvent(getActivity(), "", "", null);
        }
    }
    /**
     * 添加暂停视频播放统计
     */
    private void addStopStatistic() {
        // Logs a stop only after a start. Calling onPause and then onDestroyView sends one stop
        // event, not two.
        if (mStartStatistic) {
            mStartStatistic = false;
            ActivityTracker.trackEvent(getActivity(), "", "", null);
        }
    }

    /**
     * 通过网络, 是否显示在非WIFI下的授权对话框
     *
     * @param context
     * @param okListener
     * @param cancelListener
     * @return
     */
    private boolean showDialogForPlayInMobileNetwork(@NonNull Context context,
                                                     @Nullable final View.OnClickListener okListener,
                                                     @Nullable final View.OnClickListener cancelListener) {
        // Returns true only when the dialog was shown. It returns false with no video info, or
        // when the proxy holds the whole video (after a toast saying so). Callers treat false as
        // permission to play without asking.
        if (mVideoInfo != null) {
            if (ProxyCache.isCachedCompletely(mVideoInfo.getUrl())) {
                Toast.makeText(context, R.string.video_cached_completely, Toast.LENGTH_SHORT).show();
                return false;
            } else {
                final DialogUtil.RecipeDialog dialog = DialogUtil.createCommonDialog(context,
                        getString(R.string.play_video_in_grps),
                        R.string.cancel,
                        R.string.ok);
                dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each button dismisses the dialog first, then forwards the click to the
                        // caller's listener if one was given.
                        dialog.dismiss();
                        if (okListener != null) {
                            okListener.onClick(v);
                        }
                    }
                });
                dialog.getOtherButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (cancelListener != null) {
                            cancelListener.onClick(v);
                        }
                    }
                });
                dialog.show();
                return true;
            }
        }
        return false;
    }

    /**
     * 播放或显示网络异常
     *
     * @param context
     */
    private void startPlayOrBlockOrError(@NonNull final Context context) {
        final VideoInfo videoInfo = mVideoInfo;
        if (videoInfo == null) {
            // With no video info, the player gets a null URI.
            mPlayer.setVideoURI(null);
        } else {
            // 播放
            View.OnClickListener okListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPlayer.setCoverVisibility(View.GONE);
                    mPlayer.setVideoURI(Uri.parse(videoInfo.getUrl()));
                }
            };

            // Thanks to short-circuiting, the dialog is considered only when a network is up and
            // it is not Wi-Fi. Playback starts at once if there is no network, on Wi-Fi, or when
            // no dialog was shown; otherwise it waits for OK. Passing null is fine because
            // okListener ignores its view.
            if (!NetUtil.enable(context) || NetUtil.isWifi(context)
                    || !showDialogForPlayInMobileNetwork(context, okListener, null)) {
                okListener.onClick(null);
            }
        }
    }

    @Nullable
    private HttpTask mGetVideoInfoTask;

    /**
     * 重新获取地址
     */
    protected void getVideoInfo() {
        // A non-null task means a request is already in flight, so repeated taps send nothing new.
        if (mGetVideoInfoTask == null) {
            String url = AppConfig.getVideoInfoUrl();
            HashMap<String, String> map = new HashMap<>();
            map.put("rid", "" + getRecipeInfo().getRecipeId());
            mGetVideoInfoTask = new HttpTask().setHttpRequestListener(new HttpTask.HttpRequestListener() {
                @Override
                public void start() {
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        Toast.makeText(activity, R.string.getting_video_info, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void success(@NonNull HttpJSONData result) {
                    // The task is cleared first so that a later retry can fetch again.
                    mGetVideoInfoTask = null;
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        try {
                            int statusCode = result.getStatus();
                            JSONObject json = result.getResult();
                            if (statusCode == 200) {
                                // Only status 200 replaces mVideoInfo. Other statuses show the
                                // server's "errormsg", and parse failures are only logged.
                                mVideoInfo = JsonUtil.jsonStringToObject(json.toString(), VideoInfo.class);
                            } else {
                                Toast.makeText(activity, json.getString("errormsg"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs on every successful reply, using whatever mVideoInfo now holds:
                        // new, left over from before, or null.
                        startPlayOrBlockOrError(activity);
                    }
                }

                @Override
                public void cancel(HttpJSONData result) {
                    mGetVideoInfoTask = null;
                    // On cancel, the player gets a null URI.
                    mPlayer.setVideoURI(null);
                }
            });
            TaskUtil.startTask(getActivity(), this, mGetVideoInfoTask, url, map);
        }
    }

    @Override
    public void updateViews(boolean isRefresh) {
        // Runs only after onFindViews has set the cover layout. isDigg == 1 marks the recipe as
        // liked, and any other value as not liked.
        if (mCoverRecommendLayout != null) {
            RecipeInfoData recipeInfo = getRecipeInfo();
            RecommendItem recommendItem = new RecommendItem();
            recommendItem.setRecipeId(recipeInfo.getRecipeId());
            recommendItem.setCover(recipeInfo.getCover());
            recommendItem.setLikeCount(recipeInfo.getDiggCount());
            recommendItem.setILike(recipeInfo.getIsDigg() == 1);
            mCoverRecommendLayout.setData(recommendItem, false, false);

            mCoverRecommendLayout.setLikeChangeListener(new RecommendLayout.LikeChangeListener() {
                @Override
                public void onLike() {
                    // Like changes on the cover go to the detail tab (index 0) only when its
                    // fragment implements LikeStateListener.
                    Fragment fragment = mContentAdapter.getFragment(0);
                    if (fragment instanceof LikeStateListener) {
                        ((LikeStateListener)fragment).onLike();
                    }
                }

                @Override
                public void onUnlike() {
                    Fragment fragment = mContentAdapter.getFragment(0);
                    if (fragment instanceof LikeStateListener) {
                        ((LikeStateListener)fragment).onUnlike();
                    }
                }
            });
        }
    }

    /**
     * 播放位置发生变化, 更新当前步骤.
     * 可根据播放进度选择步骤(seekTo), 同样根据步骤跳转播放位置.
     *
     * @param position
     */
    protected void onPlayerPositionChanged(int position) {
        // Picks the last step whose start second, minus one, has been reached; the times are
        // truncated to whole seconds. For example, with points 0, 30000 and 65000 ms, a position
        // of 29500 gives curSec 29. Step 1 has stepSec 30 and 29 >= 29 holds, while step 2 needs
        // 64, so step 1 is chosen. An empty step list yields 0.
        if (mVideoInfo != null) {
            int curSec = position / 1000;
            List<VideoStep> steps = mVideoInfo.getSteps();
            int selectStep = 0;
            for (int i = 0; i < steps.size(); i ++) {
                int stepSec = steps.get(i).getPoint() / 1000;
                if (curSec >= stepSec - 1) {
                    selectStep = i;
                }
            }
            // The step tab is updated only when the step changes, not on every position tick.
            if (selectStep != mCurrentStep) {
                mCurrentStep = selectStep;
                StepFragment stepFragment = (StepFragment)mContentAdapter.getFragment(1);
                if (stepFragment != null) {
                    stepFragment.setCurrentStep(mCurrentStep);
                }
            }
        }
    }

    public int getCurrentStep() {
        return mCurrentStep;
    }

    /**
     * 根据步骤, 设置播放位置
     *
     * @param step
     */
    public void seekTo(int step) {
        if (mVideoInfo != null) {
            List<VideoStep> steps = mVideoInfo.getSteps();
            // An out-of-range step is ignored. A valid one seeks to its start point in
            // milliseconds and starts playback.
            if (step < 0 || step >= steps.size()) {
                return;
            }
            VideoStep videoStep = steps.get(step);
            mPlayer.seekTo(videoStep.getPoint());
            mPlayer.start();

            // Updates the current step right away, without waiting for the next position callback.
            mCurrentStep = step;
            StepFragment stepFragment = (StepFragment)mContentAdapter.getFragment(1);
            if (stepFragment != null) {
                stepFragment.setCurrentStep(mCurrentStep);
            }
        }
    }

}
