/*
 * Shows one video's detail page: a player with a like overlay, a header, and a paged comment list
 * whose responses also carry the video's details. onFindViews builds the comment adapter and
 * reloads it. parseItems stores any "info" object as videoDetail, then on the UI thread fills the
 * header and wires the like, comment-input and reward controls through updateHeadLayout and
 * bindVideoInfo. The playable URL is fetched separately by loadVideoInfo, from the start or retry
 * button, into videoInfo. playVideo then asks before playing over mobile data, and a connectivity
 * receiver registered in onCreate and removed in onDestroy suspends playback when the connection
 * changes to mobile data.
 */
package com.selrovik.recipe.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.selrovik.common.media.VideoPlayer;
import com.selrovik.common.proxy.ProxyCache;
import com.selrovik.common.task.HttpJSONData;
import com.selrovik.common.task.HttpTask;
import com.selrovik.common.util.IntentUtil;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.common.util.NetUtil;
import com.selrovik.common.util.TaskUtil;
import com.selrovik.recipe.BaseActivity;
import com.selrovik.recipe.LoginActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.comment.CommentDisplayLayout;
import com.selrovik.recipe.comment.CommentInputLayout;
import com.selrovik.recipe.config.ApiUrls;
import com.selrovik.recipe.config.Const;
import com.selrovik.recipe.data.CommentInfo;
import com.selrovik.recipe.data.ShareItem;
import com.selrovik.recipe.data.ShareType;
import com.selrovik.recipe.data.SiteType;
import com.selrovik.recipe.stat.LoginPromptTask;
import com.selrovik.recipe.stat.ActivityTracker;
import com.selrovik.recipe.home.RecommendItem;
import com.selrovik.recipe.home.RecommendLayout;
import com.selrovik.recipe.reward.RewardData;
import com.selrovik.recipe.reward.RewardDialog;
import com.selrovik.recipe.util.DialogUtil;
import com.selrovik.recipe.util.ShareUtil;
import com.selrovik.recipe.util.UserUtil;
import com.selrovik.recipe.widget.CommonUserInfoLayout;
import com.selrovik.recipe.widget.DataListLayout;
import com.selrovik.recipe.widget.PagedListAdapter2;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class VideoNormalDetailActivity extends BaseActivity {

    /**
     * Read from the "vid" extra in onInit. It is sent as the request parameter for both the
     * comment list and the video info call, and is the item id for favoriting.
     */
    private String videoId;

    private RecommendLayout recommendLayout;

    private DataListLayout dataListLayout;
    private CommentInputLayout commentInputLayout;
    private CommentAdapter commentAdapter;

    private VideoNoramlDetailHeadLayout headLayout;

    private ImageView rewardImage;

    @Nullable
    private HttpTask infoTask;
    /**
     * Playback info from loadVideoInfo or from saved state. While null, the retry button fetches
     * again instead of replaying.
     */
    private VideoInfo videoInfo;

    /**
     * Set in onPause from the player's state and carried across recreation through the saved
     * bundle. onResume resumes playback only when it is true.
     */
    private boolean wasPlaying;
    private VideoPlayer videoPlayer;
    private View startButton;
    private View retryButton;
    /**
     * Details parsed from the "info" object of a comment page. Until it is set, menu actions fall
     * through, comment sending does nothing, and the like overlay and reward button stay unbound.
     */
    private VideoInfoV5 videoDetail;

    /**
     * Built on the first share from the details at that moment, then reused for later shares.
     */
    private ShareUtil shareHelper;

    /**
     * URL of the last loaded comment page, reported by the adapter and passed along when
     * favoriting.
     */
    private String pageUrl;

    /**
     * Puts the id under the "vid" key, which onInit reads back.
     */
    public static void start4(final Context context, String videoId) {
        Bundle bundle = new Bundle();
        bundle.putString("vid", videoId);
        IntentUtil.redirect(context, VideoNormalDetailActivity.class, false, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with unregisterReceiver in onDestroy, so each created instance registers the
        // receiver exactly once.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);
        setContentView(R.layout.activity_video_noraml_detail);
    }

    @Override
    protected void onInit() {
        super.onInit();

        // With no extras, videoId stays null and is sent that way in every request built from it.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            videoId = bundle.getString("vid");
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // VideoInfo is stored as a JSON string. It is read back in bindVideoInfo through
        // getSavedInstanceState, not in onRestoreInstanceState.
        outState.putString("mVideoInfo", JsonUtil.objectToJsonString(videoInfo, VideoInfo.class));
        outState.putBoolean("mLastPlayState", wasPlaying);
        if (commentInputLayout != null) {
            commentInputLayout.saveState(outState);
        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (commentInputLayout != null) {
            commentInputLayout.restoreState(savedInstanceState);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.recipe_detail, menu);

        // Of the items in the recipe_detail menu, favorite, comment and download are hidden here.
        MenuItem favoriteItem = menu.findItem(R.id.action_fav);
        favoriteItem.setVisible(false);

        MenuItem commentItem = menu.findItem(R.id.action_comment);
        commentItem.setVisible(false);

        MenuItem downloadItem = menu.findItem(R.id.action_download);
        downloadItem.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Until the first comment page has delivered videoDetail, every item falls through to the
        // default handling, so sharing cannot start before the details arrive.
        if (videoDetail == null) {
            return super.onOptionsItemSelected(item);
        }

        String vid = videoDetail.VideoId;

        switch (item.getItemId()) {
            case R.id.action_share:
                // The share item is built once. Later changes to videoDetail do not alter what
                // gets shared.
                if (shareHelper == null) {
                    ShareItem shareItem = new ShareItem();
                    shareItem.setTitle(videoDetail.Title);
                    shareItem.setDescription(ShareUtil.getShareContent(this, ShareType.RECIPE, videoDetail.Title));
                    shareItem.setImageUrl(videoDetail.Cover);
                    shareItem.setShareUrl("http://m.recipes.example/video.php?id=" + vid);
                    shareItem.setHasVideo(true);
                    shareHelper = new ShareUtil(this, shareItem);
                }
                shareHelper.share(SiteType.ALL);
                break;
            case R.id.action_fav:
                // When not logged in, the tap records a stat event, starts the login prompt and
                // opens the login screen. Nothing is favorited, so the user has to tap again after
                // logging in.
                if (!RecipeApplication.userManager.isLogin()) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("from", "7");
                    map.put("itemtype", Const.StatisticUploadPhotoFromType.VIDEO.getValue());
                    map.put("itemid", videoId);
                    ActivityTracker.trackEvent(this, "", "", map);
                    ActivityTracker.trackEvent(this, "", "", map);

                    new LoginPromptTask(this, true).start();
                    IntentUtil.redirect(this, LoginActivity.class, false, null);
                } else {
                    favorite();
                }
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Sends a favorite request with the video id, the video favorite type and the last page URL.
     * The result callback does nothing with the response.
     */
    private void favorite() {
        UserUtil.favorite(this, videoId, Const.FavoriteType.VIDEO.getValue(), pageUrl, new ResultCallback() {
            @Override
            public void onResult(JSONObject json, int status) {

            }
        }, false);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves full screen and only closes the page when the player is not in full
        // screen.
        if (videoPlayer != null && videoPlayer.isFullScreen()) {
            videoPlayer.setFullScreen(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();

        // The player gets its preload, buffer, error and cover views before the recommend layout
        // and the start and retry buttons are looked up inside the player view.
        videoPlayer = (VideoPlayer) findViewById(R.id.videoplayer_layout);
        videoPlayer.setPreloadView(R.layout.video_preload_view);
        videoPlayer.setBufferView(R.layout.video_buffer_view);
        videoPlayer.setErrorView(R.layout.video_error_view);
        videoPlayer.setCoverView(R.layout.video_cover_view);

        recommendLayout = (RecommendLayout) videoPlayer.findViewById(R.id.recommend_layout);
        recommendLayout.setRatio(0);

        startButton = videoPlayer.findViewById(R.id.video_start);
        retryButton = videoPlayer.findViewById(R.id.video_retry);

        commentInputLayout = (CommentInputLayout) findViewById(R.id.comment_input_layout);

        dataListLayout = (DataListLayout) findViewById(R.id.data_list_layout);

        rewardImage = (ImageView) findViewById(R.id.reward_img);

        // These are the request parameters for every comment page: the video id plus the current
        // user's id and sign. The map is built once, so the user values are those at the time the
        // screen was created.
        HashMap<String, String> map = new HashMap<>();
        map.put("vid", videoId);
        map.put("uid", String.valueOf(RecipeApplication.userManager.getUserId()));
        map.put("sign", RecipeApplication.userManager.getSign());

        ListView listView = (ListView) dataListLayout.getListView();
        // The left padding becomes the large horizontal margin and the right padding becomes 0,
        // while top and bottom are kept.
        listView.setPadding(getResources().getDimensionPixelSize(R.dimen.large_horizontal_margin), listView.getPaddingTop(), 0, listView.getPaddingBottom());
        listView.setSelector(new BitmapDrawable());
        headLayout = (VideoNoramlDetailHeadLayout) getLayoutInflater().inflate(R.layout.video_normal_head_layout, listView, false);
        listView.addHeaderView(headLayout);

        dataListLayout.setNoDataView(R.drawable.nodata_comment_video, 0);
        commentAdapter = new CommentAdapter(map);
        dataListLayout.setAdapter(commentAdapter);
        // Requests the first comment page; parseItems on that response is what fills videoDetail.
        dataListLayout.reload();

        // If the details have not arrived yet, only the saved-state part of bindVideoInfo does any
        // work. updateHeadLayout calls it again once they have.
        bindVideoInfo();
    }

    /**
     * Does two independent jobs. With details loaded it binds the like overlay, comment input and
     * reward button. With a saved bundle pending it restores the play state and playback info
     * once.
     */
    public void bindVideoInfo() {
        if (recommendLayout != null) {
            if (videoDetail != null) {
                VideoInfoV5 videoInfo = videoDetail;
                RecommendItem item = new RecommendItem();
                // VideoId is parsed as an int, so a non-numeric id throws NumberFormatException
                // here.
                item.setRecipeId(Integer.parseInt(videoInfo.VideoId));
                item.setCover(videoInfo.Cover);
                item.setLikeCount(videoInfo.DiggCount);
                // Only IsDigg == 1 counts as liked; any other value shows the video as not liked.
                item.setILike(videoInfo.IsDigg == 1);
                recommendLayout.setDiggType(Const.DiggType.VIDEO);
                recommendLayout.setData(item, false, false);
                // Keeps the header's like count in step with taps on the overlay, one up or one
                // down per toggle.
                recommendLayout.setLikeChangeListener(new RecommendLayout.LikeChangeListener() {
                    @Override
                    public void onLike() {
                        headLayout.increaseLikeCount();
                    }

                    @Override
                    public void onUnlike() {
                        headLayout.decreaseLikeCount();
                    }
                });

                // The existing base comment is reused, so reply-target fields set by
                // commentClickListener survive a rebind. Only the id, the type and the current
                // user's identity are overwritten.
                CommentInfo commentInfo = commentInputLayout.getBaseCommentInfo();
                if (commentInfo == null) {
                    commentInfo = new CommentInfo();
                }
                commentInfo.setId(videoDetail.VideoId);
                commentInfo.setType(Const.CommentType.VIDEO.ordinal());

                commentInfo.setUserId(String.valueOf(RecipeApplication.userManager.getUserId()));
                commentInfo.setUserName(RecipeApplication.userManager.getUserName());
                commentInfo.setAvatar(RecipeApplication.userManager.getAvatar());

                commentInputLayout.setBaseCommentInfo(commentInfo);

                RewardDialog.updateRewardButton(videoDetail.Reward, rewardImage);
                rewardImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showReward();
                    }
                });
            }
        }

        // The bundle is cleared after use, so later bindVideoInfo calls from updateHeadLayout do
        // not apply it again. The URI is set at once only if the video was playing when the state
        // was saved.
        Bundle savedInstanceState = getSavedInstanceState();
        if (savedInstanceState != null) {
            wasPlaying = savedInstanceState.getBoolean("mLastPlayState");
            VideoInfo info = JsonUtil.jsonStringToObject(savedInstanceState.getString("mVideoInfo"), VideoInfo.class);
            this.videoInfo = info;
            if (wasPlaying && info != null) {
                videoPlayer.setVideoURI(Uri.parse(info.getUrl()));
            }
            clearSavedInstanceState();
        }
    }

    /**
     * Opens the reward dialog for the video's author. A completed reward updates both the button
     * and the header from the returned data. It needs videoDetail and its UserInfo, and the click
     * listener that calls it is only set once videoDetail is non-null.
     */
    private void showReward() {
        RewardDialog manager = new RewardDialog();
        manager.show(this, videoDetail.Reward, videoDetail.UserInfo.getUserId(), new RewardDialog.RewardCallback() {
            @Override
            public void onRewarded(RewardData data) {
                RewardDialog.updateRewardButton(data, rewardImage);
                headLayout.setRewardData(data);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Mirrors onCreate's registration. A pending info request is cancelled, the player is
        // released, and stopStats sends the closing event if one is still owed.
        unregisterReceiver(networkReceiver);
        if (infoTask != null) {
            infoTask.cancel(true);
        }
        videoPlayer.release();
        stopStats();

    }

    @Override
    protected void onBindListener() {
        super.onBindListener();

        videoPlayer.setOnPlayPositionChangedListener(new VideoPlayer.PlayPositionListener() {
            @Override
            public void onPlayPositionChanged(VideoPlayer videoPlayer, int position) {

            }
        });
        videoPlayer.setOnFullScreenChangedListener(new VideoPlayer.FullScreenListener() {
            @Override
            public void onFullScreenChanged(VideoPlayer player, boolean full) {
                // The comment input is hidden in full screen and also whenever details are
                // missing, matching parseItems, which only shows it once they have been parsed.
                commentInputLayout.setVisibility((full || videoDetail == null) ? View.GONE : View.VISIBLE);
                rewardImage.setVisibility(full ? View.GONE : View.VISIBLE);
            }
        });
        videoPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // The error report carries the what and extra codes. When a URL is known it adds
                // the proxy cache length, ETag and other info for that URL. Returning false
                // reports the error as not handled, under MediaPlayer's error-listener contract.
                HashMap<String, String> map = new HashMap<>();
                map.put("what", String.valueOf(what));
                map.put("extra", String.valueOf(extra));

                VideoInfo videoInfo = VideoNormalDetailActivity.this.videoInfo;
                if (videoInfo != null) {
                    String url = videoInfo.getUrl();
                    map.put("url", url);
                    if (!TextUtils.isEmpty(url)) {
                        map.put("cacheLength", String.valueOf(ProxyCache.getCacheLength(url)));
                        map.put("cacheETag", ProxyCache.getCacheETag(url));
                        map.put("cacheOhterInfo", ProxyCache.getCacheOtherInfo(url));
                    }
                }

                ActivityTracker.trackEvent(VideoNormalDetailActivity.this, "", "", map);
                return false;
            }
        });
        // Records a stat event keyed by the video id, then fetches playback info. Playback itself
        // starts from loadVideoInfo's success path.
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HashMap<String, String> map = new HashMap<>();
                map.put("", String.valueOf(videoId));
                ActivityTracker.trackEvent(VideoNormalDetailActivity.this, "", "", map);

                loadVideoInfo();
            }
        });
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@NonNull View v) {
                // With no info, the fetch failed or never ran, so it is repeated. Otherwise the
                // player is reset and the known URL replayed through playVideo, which runs the
                // mobile-data check again.
                if (videoInfo == null) {
                    loadVideoInfo();
                } else {
                    videoPlayer.reset();
                    playVideo(v.getContext());
                }
            }
        });
        commentInputLayout.setOnSendCommentListener(new CommentInputLayout.CommentSendListener() {
            @Override
            public boolean onSendComment(CommentInfo info) {
                // The return value goes back to the input layout: false only on the login path,
                // true on the other two.
                if (recommendLayout == null || videoDetail == null) {
                    return true;
                }
                if (!RecipeApplication.userManager.isLogin()) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("from", "2");
                    map.put("itemtype", "0");
                    map.put("itemid", "");
                    ActivityTracker.trackEvent(VideoNormalDetailActivity.this, "", "", map);

                    new LoginPromptTask(VideoNormalDetailActivity.this, true).start();
                    IntentUtil.redirect(VideoNormalDetailActivity.this, LoginActivity.class, false, null);
                    return false;
                } else {
                    // The comment is inserted at the top and the count raised before the server
                    // answers. commentResultCallback later settles the first item it finds in
                    // SENDING state.
                    commentAdapter.getDataList().add(0, info);
                    commentAdapter.notifyDataChanged();
                    videoDetail.CommentCount++;
                    headLayout.setCommentCount(videoDetail.CommentCount);

                    // After 300 ms the list jumps to the position just past the header views,
                    // which is where the new comment now sits.
                    commentInputLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ListView listView = (ListView) dataListLayout.getListView();
                            listView.setSelection(listView.getHeaderViewsCount());
                        }
                    }, 300);
                }
                return true;
            }
        });
    }

    /**
     * A non-null infoTask means a request is in flight, so repeated taps are ignored. Success and
     * cancel both reset it. On status 200 the result is parsed into videoInfo. Otherwise the
     * "errormsg" text is toasted and any earlier videoInfo is kept. Either way playVideo runs, and
     * with null info it clears the player's URI.
     */
    protected void loadVideoInfo() {
        if (infoTask == null) {
            String url = ApiUrls.getVideoInfoUrl();
            HashMap<String, String> map = new HashMap<>();
            map.put("vid", videoId);
            infoTask = new HttpTask().setHttpRequestListener(new HttpTask.HttpRequestListener() {
                @Override
                public void start() {
                    Toast.makeText(VideoNormalDetailActivity.this, R.string.getting_video_info, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void success(@NonNull HttpJSONData data) {
                    infoTask = null;
                    try {
                        int status = data.getStatus();
                        JSONObject jo = data.getResult();

                        if (status == 200) {
                            videoInfo = JsonUtil.jsonStringToObject(jo.toString(), VideoInfo.class);
                        } else {
                            Toast.makeText(VideoNormalDetailActivity.this, jo.getString("errormsg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    playVideo(VideoNormalDetailActivity.this);
                }

                @Override
                public void cancel(HttpJSONData data) {
                    infoTask = null;

                    videoPlayer.setVideoURI(null);
                }
            });

            TaskUtil.startTask(this, null, infoTask, url, map);
        }
    }

    /**
     * Example traces: with no network or on Wi-Fi, playback starts at once. On mobile data with
     * the file fully cached, confirmPlayOnMobile only toasts and returns false, so playback also
     * starts. On mobile data without a full cache, a dialog appears, and playback waits for its OK
     * button.
     */
    private void playVideo(@NonNull Context context) {
        final VideoInfo info = this.videoInfo;
        if (info == null) {
            videoPlayer.setVideoURI(null);
        } else {
            View.OnClickListener start = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    videoPlayer.setCoverVisibility(View.GONE);
                    videoPlayer.setVideoURI(Uri.parse(info.getUrl()));
                }
            };

            if (!NetUtil.enable(context) || NetUtil.isWifi(context) || !confirmPlayOnMobile(context, start, null)) {
                start.onClick(null);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resumes only what onPause saw playing. The cover is hidden and the stat session
        // restarted.
        if (wasPlaying) {
            videoPlayer.setCoverVisibility(View.GONE);
            videoPlayer.start();
            startStats();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The state is read before pause(), which would otherwise make isPlaying report false.
        wasPlaying = videoPlayer.isPlaying();
        videoPlayer.pause();
        stopStats();
    }

    /**
     * Guards startStats and stopStats so their events alternate. A repeated start or a repeated
     * stop sends nothing.
     */
    private boolean statsStarted;

    private void startStats() {
        if (!statsStarted) {
            statsStarted = true;
            ActivityTracker.trackEvent(this, "", "", null);
        }
    }

    private void stopStats() {
        if (statsStarted) {
            statsStarted = false;
            ActivityTracker.trackEvent(this, "", "", null);
        }
    }

    /**
     * Returns true only when the dialog was shown, so the caller has to wait for the user. It
     * returns false with no info, or when the file is fully cached (after a toast), so the caller
     * goes ahead. Each button dismisses the dialog before calling its listener, and a null
     * listener just dismisses it.
     */
    private boolean confirmPlayOnMobile(@NonNull Context context, @Nullable final View.OnClickListener playListener, @Nullable final View.OnClickListener cancelListener) {
        boolean mobile = false;

        final VideoInfo info = this.videoInfo;
        if (info != null) {
            if (ProxyCache.isCachedCompletely(info.getUrl())) {
                Toast.makeText(context, R.string.video_cached_completely, Toast.LENGTH_SHORT).show();
            } else {
                final DialogUtil.RecipeDialog dialog = DialogUtil.createCommonDialog(context, getString(R.string.play_video_in_grps), R.string.cancel, R.string.ok);
                dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (playListener != null) {
                            playListener.onClick(v);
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
                mobile = true;
            }
        }

        return mobile;
    }

    @Nullable
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(@NonNull Context context, Intent intent) {
            // Acts only when a network is available and it is not Wi-Fi. If the video is playing
            // and the dialog is shown, it suspends and stops stats: OK restarts playback and
            // stats, and cancel brings the cover back if playback never began. A fully cached
            // video keeps playing. A video that is not playing is suspended outright.
            if (NetUtil.enable(context) && !NetUtil.isWifi(context)
                    && videoPlayer != null) {
                if (videoPlayer.isPlaying()) {
                    final View.OnClickListener playListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            videoPlayer.start();
                            startStats();
                        }
                    };
                    final View.OnClickListener cancelListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!videoPlayer.hasStarted()) {
                                videoPlayer.setCoverVisibility(View.VISIBLE);
                            }
                        }
                    };

                    if (confirmPlayOnMobile(context, playListener, cancelListener)) {
                        videoPlayer.suspend();
                        stopStats();
                    }
                } else {
                    videoPlayer.suspend();
                    stopStats();
                }
            }
        }
    };

    /**
     * Tapping a comment makes it the reply target. When its author already is the target's user,
     * only the image fields are refreshed and the input is not focused. Otherwise all reply fields
     * are copied, the draft text is cleared and the input is focused. This compares user ids, so a
     * second comment by the same author does not replace the earlier target's cid.
     */
    @NonNull
    private View.OnClickListener commentClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CommentDisplayLayout layout = (CommentDisplayLayout) v;
            CommentInfo info = layout.getCommentInfo();
            CommentInfo baseCommentInfo = commentInputLayout.getBaseCommentInfo();
            if (!RecipeApplication.userManager.isLogin()) {
                new LoginPromptTask(VideoNormalDetailActivity.this, true).start();
                IntentUtil.redirect(VideoNormalDetailActivity.this, LoginActivity.class, false, null);
            } else if (!TextUtils.equals(info.getUserId(), baseCommentInfo.getAtUserId())) {
                baseCommentInfo.setAtUserId(info.getUserId());
                baseCommentInfo.setAtUserName(info.getUserName());
                baseCommentInfo.setAtContent(info.getContent());
                baseCommentInfo.setRcid(info.getCid());
                baseCommentInfo.setContent("");
                baseCommentInfo.setType(Const.CommentType.VIDEO.ordinal());
                baseCommentInfo.setAtImageUrl(info.getImageUrl());
                baseCommentInfo.setAtImageSmallUrl(info.getImageSmallUrl());

                commentInputLayout.setBaseCommentInfo(baseCommentInfo);
                commentInputLayout.requestInput();
            } else {
                baseCommentInfo.setAtImageUrl(info.getImageUrl());
                baseCommentInfo.setAtImageSmallUrl(info.getImageSmallUrl());

                commentInputLayout.setBaseCommentInfo(baseCommentInfo);
            }
        }
    };

    /**
     * Pages the video comment list 20 items at a time with the parameter map from onFindViews.
     */
    private class CommentAdapter extends PagedListAdapter2<CommentInfo> {

        private boolean autoLoad = true;

        public CommentAdapter(HashMap<String, String> map) {
            super(ApiUrls.getVideoCommentListUrl(), map, 20);
        }

        @Override
        public void createView(View view, CommentInfo item, int pos, boolean scrolling) {
            ((CommentDisplayLayout) view).setData(item, scrolling);
        }

        /**
         * autoLoad turns false after any page whose "info" parsed into details, which stops
         * canLoadMore. A page without "info" leaves it as it was.
         */
        @Override
        public boolean canLoadMore() {
            return autoLoad && super.canLoadMore();
        }

        @NonNull
        @Override
        public View bindView(ViewGroup parent, int position) {
            // Every row shares the same send-result callback and click listener. Top and bottom
            // padding become dip_10, and the horizontal padding is kept.
            CommentDisplayLayout layout = (CommentDisplayLayout) getLayoutInflater().inflate(R.layout.comment_display_layout, parent, false);
            layout.setOnAddCommentHttpResultCallBack(commentResultCallback);
            layout.setOnClickListener(commentClickListener);

            int padding = getResources().getDimensionPixelSize(R.dimen.dip_10);
            layout.setPadding(layout.getPaddingLeft(), padding, layout.getPaddingRight(), padding);
            return layout;
        }

        @Nullable
        @Override
        protected Collection<CommentInfo> parseItems(JSONObject json) {
            // The UI changes are posted with runOnUiThread, so this may run off the main thread.
            // videoDetail itself is assigned here, before the posted runnables run.
            JSONObject info = json.optJSONObject("info");
            if (info != null) {
                videoDetail = JsonUtil.jsonStringToObject(info.toString(), VideoInfoV5.class);
                if (videoDetail != null) {
                    autoLoad = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            commentInputLayout.setVisibility(View.VISIBLE);
                            updateHeadLayout();
                        }
                    });
                } else {
                    autoLoad = true;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            commentInputLayout.setVisibility(View.GONE);
                        }
                    });
                }
            }

            // The comment items themselves are parsed by the base class from the same JSON.
            return super.parseItems(json);
        }

        @Override
        protected void onPageUrlLoaded(String pageUrl) {
            super.onPageUrlLoaded(pageUrl);
            // Kept so that favorite() can send the URL of the most recently loaded page.
            VideoNormalDetailActivity.this.pageUrl = pageUrl;
        }
    }

    /**
     * A relation change in the header's user info re-runs this whole method, rebinding the header
     * and the overlay with the current videoDetail.
     */
    private void updateHeadLayout() {
        headLayout.setData(videoDetail);
        headLayout.setOnRelationChangedListener(new CommonUserInfoLayout.RelationChangeListener() {
            @Override
            public void onRelationChanged(int from, int to) {
                updateHeadLayout();
            }
        });
        bindVideoInfo();
    }

    /**
     * Results and cancellations go through the same handling, so a cancelled send is treated like
     * any other failure.
     */
    private BaseActivity.ResultCallback commentResultCallback = new ResultCallback() {
        @Override
        public void onResult(JSONObject jo, int statusCode) {
            handleResult(jo, statusCode);
        }

        @Override
        public void onCancelled(JSONObject jo, int statusCode) {
            handleResult(jo, statusCode);
        }

        private void handleResult(@Nullable JSONObject jo, int statusCode) {
            // the first comment still being sent
            CommentInfo info = null;
            // New comments are inserted at index 0, so scanning from the top finds the newest
            // pending one first.
            Iterator<CommentInfo> iterator = commentAdapter.getDataList().iterator();
            while (iterator.hasNext()) {
                CommentInfo item = iterator.next();
                if (item.getState() == CommentInfo.SendState.SENDING) {
                    info = item;
                    break;
                }
            }

            if (info != null) {
                // 发布成功
                if (jo != null && statusCode == 200) {
                    // Fields come from the response keys, and optString yields an empty string for
                    // any key that is missing.
                    info.setState(CommentInfo.SendState.SEND_SUCCESS);
                    info.setCid(jo.optString("Cid"));
                    info.setCreateTime(jo.optString("CreateTime"));
                    info.setImageUrl(jo.optString("ImageUrl"));
                    info.setImageSmallUrl(jo.optString("ImageSmallUrl"));
                }
                // 发布失败
                else {
                    info.setState(CommentInfo.SendState.SEND_FAILED);

                    // On 202 the failed comment leaves the list and goes back into the input as
                    // its base comment info. Other failures stay in the list, marked failed.
                    if (statusCode == 202) {
                        commentAdapter.getDataList().remove(info);
                        commentInputLayout.setBaseCommentInfo(info);
                    }
                }
                // The list is only redrawn when a pending comment was found; without a SENDING
                // item nothing changes.
                commentAdapter.notifyDataChanged();
            }
        }
    };
}
