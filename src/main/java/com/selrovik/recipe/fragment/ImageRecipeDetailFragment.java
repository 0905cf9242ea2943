/*
 * Renders the detail screen of an image recipe from the recipe info that the parent class holds:
 * the cover, two header parts, the step list, tips, tags, goods, recommended topics, the latest
 * comments, and the like and reward controls. The base class calls onFindViews to look up views,
 * then onBindListener to wire the handlers, restore the comment input and call updateViews.
 * updateViews fills the header, steps and comment input at once, then posts the rest, including
 * ads, 2000 ms later on mHandler; onDestroyView cancels that post. A comment that is sent or a
 * like that is toggled first updates the shared recipe info and then redraws from it.
 */
package com.selrovik.recipe.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.common.util.IntentUtil;
import com.selrovik.common.util.PhoneInfoUtil;
import com.selrovik.common.widget.FlowLayout;
import com.selrovik.recipe.CommunityActivity;
import com.selrovik.recipe.LoginActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.RecipeDetailActivity;
import com.selrovik.recipe.RecipeImageBrowserActivity;
import com.selrovik.recipe.RecipeStepActivity;
import com.selrovik.recipe.RootActivity;
import com.selrovik.recipe.adapter.RecipeStepAdapter;
import com.selrovik.recipe.adapter.TagAdapter;
import com.selrovik.recipe.comment.CommentDisplayLayout;
import com.selrovik.recipe.comment.CommentInputLayout;
import com.selrovik.recipe.config.Const;
import com.selrovik.recipe.stat.ActivityTracker;
import com.selrovik.recipe.stat.LoginPromptTask;
import com.selrovik.recipe.data.AdsItemForAll;
import com.selrovik.recipe.data.CommentInfo;
import com.selrovik.recipe.data.GoodsSearchResultItem;
import com.selrovik.recipe.data.HttopicItemData;
import com.selrovik.recipe.data.RecipeInfoData;
import com.selrovik.recipe.data.RecipeStepData;
import com.selrovik.recipe.data.UserInfoData;
import com.selrovik.recipe.digg.DiggUserListLayout;
import com.selrovik.recipe.home.CoverLayout;
import com.selrovik.recipe.reward.RewardData;
import com.selrovik.recipe.reward.RewardDialog;
import com.selrovik.recipe.util.AdsUtil;
import com.selrovik.recipe.util.OpenUrlUtil;
import com.selrovik.recipe.util.PopupAlertDialog;
import com.selrovik.recipe.util.UserUtil;
import com.selrovik.recipe.video.RecipeDetailPart1Layout;
import com.selrovik.recipe.video.RecipeDetailPart2NewLayout;
import com.selrovik.recipe.widget.GoodsSearchResultItemLayout;
import com.selrovik.recipe.widget.HttopicItemLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ImageRecipeDetailFragment extends RecipeDetailFragment implements View.OnClickListener {

    private static final String AT_STR = "@";
    private static final String MAOHAO_STR = ":";
    /**
     * Caps the in-memory comment list when a newly sent comment is prepended: with 5 entries the
     * last is removed before the insert, so the list stays at 5.
     */
    private static final int MAX_COMMENT_COUNT = 5;
    /**
     * Passed to the recommend CoverLayout through setRatio in onFindViews.
     */
    private static final float COVER_RATIO = 0.75f;
    private CoverLayout mRecomLayout;
    private FlowLayout mFlowLayout;
    private GoodsSearchResultItemLayout mGoodsItemLayout;
    private LinearLayout mGoodsRootLayout;
    private ListView mStepListView;
    private LinearLayout mRecipeDetailLayout, mXfLayout, mImcLayout;
    private RecipeDetailPart1Layout mPart1Layout;
    private RecipeDetailPart2NewLayout mPart2Layout;
    private RelativeLayout mMoreRecipeLayyout, mWantEatLayout;

    /**
     * Created with the fragment, so it posts to the looper of the thread that builds the fragment.
     * It carries the delayed second half of updateViews, and onDestroyView clears it so that the
     * Runnable never touches views that are gone.
     */
    private Handler mHandler = new Handler();

    private TextView mTagsTv, mTipsTv, mTipsTextView, mDiggCountTv;

    private CommentInputLayout mCommentInputLayout;

    private PopupAlertDialog mCommentDlg;
    private ImageView mAardardImg, mDiggImg;

    private DiggUserListLayout mDiggUserLayout;

    public ImageRecipeDetailFragment() {
    }

    /**
     * Opens the image browser for the recipe cover: it passes the cover URL, the local flag set to
     * false, and the recipe title as the file name.
     */
    private View.OnClickListener mCoverClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            bundle.putString("cover", getRecipeInfo().getCover());
            bundle.putBoolean("local", false);
            bundle.putString("filename", getRecipeInfo().getTitle());
            IntentUtil.redirect(getActivity(), RecipeImageBrowserActivity.class, false, bundle);
        }
    };

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_image_recipe, container, false);
    }

    @Override
    protected void onInit() {
        super.onInit();
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();

        // Each lookup reads mContentView, so every id here must exist in fragment_image_recipe; a
        // missing id gives null, and the setter calls that follow would throw.
        mPart1Layout = (RecipeDetailPart1Layout) mContentView.findViewById(R.id.part1);
        mPart2Layout = (RecipeDetailPart2NewLayout) mContentView.findViewById(R.id.part2);
        mRecomLayout = (CoverLayout) mContentView.findViewById(R.id.recommend);
        // Gives the recommend cover a fixed ratio and square corners (radius 0).
        mRecomLayout.setRatio(COVER_RATIO);
        mRecomLayout.setRoundRadius(0);
        mRecipeDetailLayout = (LinearLayout) mContentView.findViewById(R.id.recipe_detail_body);
        mDiggImg = (ImageView) mContentView.findViewById(R.id.digg_view);
        mDiggCountTv = (TextView) mContentView.findViewById(R.id.digg_count);
        mStepListView = (ListView) mContentView.findViewById(R.id.stepList);
        mXfLayout = (LinearLayout) mContentView.findViewById(R.id.ad_xf);
        mImcLayout = (LinearLayout) mContentView.findViewById(R.id.ad_imocha);
        mTipsTv = (TextView) mContentView.findViewById(R.id.tips_tv);
        mTipsTextView = (TextView) mContentView.findViewById(R.id.tipsText);
        mMoreRecipeLayyout = (RelativeLayout) mContentView.findViewById(R.id.more_recipe_layout);
        // The clickable views registered here all go to this fragment's onClick, which dispatches
        // on the view id.
        mMoreRecipeLayyout.setOnClickListener(this);
        mWantEatLayout = (RelativeLayout) mContentView.findViewById(R.id.want_eat_layout);
        mWantEatLayout.setOnClickListener(this);
        mFlowLayout = (FlowLayout) mContentView.findViewById(R.id.tags_view);
        mTagsTv = (TextView) mContentView.findViewById(R.id.tags_tv);
        mGoodsRootLayout = (LinearLayout) mContentView.findViewById(R.id.goods_layout);
        mGoodsItemLayout = (GoodsSearchResultItemLayout) mContentView.findViewById(R.id.goods_item_layout);
        ((LinearLayout) mContentView.findViewById(R.id.goto_goods)).setOnClickListener(this);
        ((TextView) mContentView.findViewById(R.id.view_more_comments)).setOnClickListener(this);
        ((TextView) mContentView.findViewById(R.id.recommend_topic_more)).setOnClickListener(this);
        mAardardImg = (ImageView) mContentView.findViewById(R.id.aredard_img);
        mCommentInputLayout = (CommentInputLayout) mContentView.findViewById(R.id.comment_input_layout);
        mAardardImg.setOnClickListener(this);
        mDiggUserLayout = (DiggUserListLayout) mContentView.findViewById(R.id.digg_user_list);
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        // The cover image inside the recommend layout opens the full-screen browser.
        mRecomLayout.getCoverImage().setOnClickListener(mCoverClickListener);
        // The return value tells the input layout whether the comment was taken: false when the
        // user must log in first, and true once publishing has started. The server result arrives
        // later, in handleResult.
        mCommentInputLayout.setOnSendCommentListener(new CommentInputLayout.SendCommentListener() {
            @Override
            public boolean onSendComment(@NonNull final CommentInfo commentInfo) {
                final boolean isHandled;
                // A guest is not allowed to comment: the code tracks the attempt, starts the login
                // prompt task and opens the login screen.
                if (!RecipeApplication.sInstance.isLoggedIn()) {
                    // Assumes the host is a RecipeDetailActivity; any other host throws
                    // ClassCastException here.
                    RecipeDetailActivity activity = ((RecipeDetailActivity) getActivity());
                    HashMap<String, String> recipefrommap = new HashMap<>();
                    recipefrommap.put("from", "4");
                    recipefrommap.put("itemtype", "0");
                    recipefrommap.put("itemid", activity.getRecipeInfo().getRecipeId() + "");
                    ActivityTracker.trackEvent(getActivity(), "", "", recipefrommap);
                    new LoginPromptTask(getActivity(), true).start();
                    IntentUtil.redirect(getActivity(), LoginActivity.class, false, null);
                    isHandled = false;
                } else {
                    // onResult and onCancelled both go to handleResult, so success and failure
                    // share one path, which is chosen by the status code.
                    UserUtil.publishComment((RootActivity) getActivity(), commentInfo, new RootActivity.ResultCallback() {
                        @Override
                        public void onResult(@Nullable JSONObject result, int requestCode) {
                            handleResult(result, requestCode);
                        }

                        @Override
                        public void onCancelled(JSONObject result, int errorCode) {
                            handleResult(result, errorCode);
                        }

                        private void handleResult(@Nullable JSONObject result, int requestCode) {
                            CommentInfo cItem = commentInfo;
                            // Success needs a non-null result and status 200. Any other outcome
                            // marks the comment as failed.
                            if (result != null && requestCode == 200) {
                                // 提交成功
                                cItem.setState(CommentInfo.SendState.SEND_SUCCESS);
                                cItem.setCid(result.optString("Cid"));
                                // The author badge is set only when the recipe owner's id equals
                                // the id of the logged-in user.
                                if (getRecipeInfo().getUserInfo().getUserId() == RecipeApplication.sInstance.getUserId()) {
                                    cItem.setIsAuthor(1);
                                }

                                cItem.setCreateTime(result.optString("CreateTime"));
                                cItem.setUserId(RecipeApplication.sInstance.getUserId() + "");
                                cItem.setUserName(RecipeApplication.sInstance.getUserName());
                                cItem.setAvatar(RecipeApplication.sInstance.getAvatar());
                                // 处理图片评论
                                cItem.setImageUrl(result.optString("ImageUrl"));
                                cItem.setImageSmallUrl(result.optString("ImageSmallUrl"));
                                // 标记VIP
                                UserInfoData uinfo = UserUtil.mUserInfoData;
                                // VIP level comes from the cached user info and falls back to 0
                                // when that info is not loaded.
                                cItem.setVip(uinfo != null ? uinfo.getVip() : 0);
                                // 处理 @用名: 格式..
                                if (!TextUtils.isEmpty(cItem.getAtUserName())) {
                                    cItem.setContent(AT_STR + cItem.getAtUserName() + MAOHAO_STR + cItem.getContent());
                                }
                                // 处理回调
                                List<CommentInfo> mcl = getRecipeInfo().getCommentList();
                                // Removes the oldest shown comment so the list stays within
                                // MAX_COMMENT_COUNT, then puts the new one first.
                                if (mcl.size() >= MAX_COMMENT_COUNT) {
                                    mcl.remove(mcl.size() - 1);
                                }
                                mcl.add(0, cItem);

                                // 处理 commentCount ++ 的问题
                                String commentCount = getRecipeInfo().getCommentCount();
                                // The count is kept as a String. For example, "12" is parsed and
                                // stored as "13". A non-numeric value is left as it is and only
                                // the stack trace is printed.
                                try {
                                    int tmpcommentCount = Integer.parseInt(commentCount);
                                    commentCount = Integer.toString((tmpcommentCount + 1));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                                getRecipeInfo().setCommentCount(commentCount);

                                // Redraws the comment list and the count in part 1 from the
                                // updated recipe info.
                                addCommentList();
                                mPart1Layout.updateCommentCount(getRecipeInfo().getCommentCount(), getRecipeInfo().getHasVideo() == 1);
                            } else {
                                cItem.setState(CommentInfo.SendState.SEND_FAILED);
                                // On status 202 the failed comment goes back into the input layout
                                // so the user can resend it.
                                if (requestCode == 202) {
                                    mCommentInputLayout.setBaseCommentInfo(cItem);
                                }
                            }
                        }
                    });
                    isHandled = true;
                }
                return isHandled;
            }
        });


        mDiggImg.setOnClickListener(this);
        // Must run before updateViews so that updateViews finds the restored base comment and
        // keeps its reply fields, overwriting only the identity fields.
        mCommentInputLayout.restoreState(getSavedInstanceState());
        // The first bind passes hideAds as true, so no ads are requested from this call.
        updateViews(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the comment draft across recreation; it is read back by restoreState in
        // onBindListener.
        mCommentInputLayout.saveState(outState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the pending delayed update, then releases the ad web views in both ad containers.
        mHandler.removeCallbacksAndMessages(null);
        AdsUtil.clearAdsWebViews(mXfLayout);
        AdsUtil.clearAdsWebViews(mImcLayout);
    }

    @NonNull
    private View.OnClickListener mCommentClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (v instanceof CommentDisplayLayout) {
                CommentDisplayLayout cv = (CommentDisplayLayout) v;
                CommentInfo comment = cv.getCommentInfo();
                CommentInfo bi = mCommentInputLayout.getBaseCommentInfo();
                // 不是自己的楼, 则 @ 过去..
                if (!RecipeApplication.sInstance.isLoggedIn()) {
                    new LoginPromptTask(getActivity(), true).start();
                    IntentUtil.redirect(getActivity(), LoginActivity.class, false, null);
                } else if (!TextUtils.equals(comment.getUserId(), bi.getAtUserId())) {

                    bi.setAtUserId(comment.getUserId());
                    bi.setAtUserName(comment.getUserName());
                    bi.setAtContent(comment.getContent());
                    bi.setRcid(comment.getCid());
                    bi.setContent("");
                    bi.setAtImageUrl(comment.getImageUrl());
                    bi.setAtImageSmallUrl(comment.getImageSmallUrl());

                    mCommentInputLayout.setBaseCommentInfo(bi);

                    mCommentInputLayout.showInputPanel();
                } else {
                    bi.setAtImageUrl(comment.getImageUrl());
                    bi.setAtImageSmallUrl(comment.getImageSmallUrl());

                    mCommentInputLayout.setBaseCommentInfo(bi);
                }
            }
        }
    };

    /**
     * 加载三方广告
     *
     * @param layout LinearLayout 填充到该布局
     * @param adsPos List 广告位Id
     */
    protected void loadThreePartAds(final LinearLayout layout, @NonNull List<AdsUtil.AdsPos> adsPos, final int height) {
        // One callback is shared by every ad position. Each success is added to the same layout in
        // the order it arrives, and it gets a top margin when the layout already has children so
        // that stacked ads are spaced. Failures are ignored.
        final AdsUtil.RequestCallBack callback = new AdsUtil.RequestCallBack() {
            @Override
            public void onSuccess(AdsItemForAll data) {
                // Skips showing an ad that arrives after the fragment has left its activity.
                if ((RootActivity) getActivity() != null) {
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                    if (layout.getChildCount() > 0) {
                        lp.topMargin = getResources().getDimensionPixelSize(R.dimen.dip_5);
                    }
                    AdsUtil.show(data, layout, lp, false, false);
                }
            }

            @Override
            public void onFailed(AdsItemForAll data) {
            }
        };
        // Clears the previous ad views before the new requests so that repeated calls don't stack
        // duplicates.
        AdsUtil.clearAdsWebViews(layout);
        layout.setVisibility(View.GONE);
        // One load request per position; for example, the XF list below makes two requests into
        // the same layout.
        for (AdsUtil.AdsPos someAdsPos : adsPos) {
            AdsUtil.load(getActivity(), this, someAdsPos, callback);
        }
    }

    @Override
    public void updateViews(boolean hideAds) {
        // Returns early while detached, since the code below uses resources and the application
        // state.
        if (getActivity() == null) {
            return;
        }
        final RecipeInfoData recipeInfoData = getRecipeInfo();
        mRecipeDetailLayout.setVisibility(View.VISIBLE);
        mRecomLayout.loadCover(recipeInfoData.getCover(), false);
        mPart1Layout.setUi(recipeInfoData);
        mPart2Layout.setUi(getRecipeInfo());

        // A new adapter is built on each call; isOffline is passed as the adapter's fromHistory
        // flag.
        StepListAdapter stepAapter = new StepListAdapter(recipeInfoData.getSteps(), isOffline());
        mStepListView.setAdapter(stepAapter);

        updateRewardView(getRecipeInfo().getReward());

        // Reuses the existing base comment, so a restored or draft reply survives. Only its recipe
        // id, the comment type and the identity of the current user are refreshed here.
        CommentInfo bInfo = mCommentInputLayout.getBaseCommentInfo();
        if (bInfo == null) {
            bInfo = new CommentInfo();
        }
        bInfo.setId(getRecipeInfo().getRecipeId() + "");
        bInfo.setType(Const.CommentType.RECIPE.ordinal());
        bInfo.setUserId(RecipeApplication.sInstance.getUserId() + "");
        bInfo.setUserName(RecipeApplication.sInstance.getUserName());
        bInfo.setAvatar(RecipeApplication.sInstance.getAvatar());
        mCommentInputLayout.setBaseCommentInfo(bInfo);

        // Runs 2000 ms later and reads getRecipeInfo again, so it uses whatever recipe info is
        // current at that moment. hideAds is captured from this call.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final RecipeInfoData recipeInfoData = getRecipeInfo();
                mRecipeDetailLayout.setVisibility(View.VISIBLE);
                mDiggUserLayout.setDiggUsers(recipeInfoData.getLastDiggUsers(), recipeInfoData.getDiggUsersUrl(), Const.DiggType.RECIPE.ordinal() + "", recipeInfoData.getId() + "");

                updateLikeUI();

                // The more-recipes row appears only when MoreRecipeUrl is non-empty; null counts
                // as empty.
                if (TextUtils.isEmpty(recipeInfoData.MoreRecipeUrl)) {
                    mMoreRecipeLayyout.setVisibility(View.GONE);
                } else {
                    mMoreRecipeLayyout.setVisibility(View.VISIBLE);
                }

                // The tips title and the tips text are shown or hidden together.
                if (TextUtils.isEmpty(recipeInfoData.getTips())) {
                    mTipsTv.setVisibility(View.GONE);
                    mTipsTextView.setVisibility(View.GONE);
                } else {
                    mTipsTv.setVisibility(View.VISIBLE);
                    mTipsTextView.setVisibility(View.VISIBLE);
                    mTipsTextView.setText(recipeInfoData.getTips());
                }

                addCommentList();
                addRecommentTopicList();

                TagAdapter tagAdapter = new TagAdapter(getActivity(), recipeInfoData.getTags());
                mFlowLayout.setAdapter(tagAdapter);

                // The tags header is shown only when at least one tag exists.
                if (recipeInfoData.getTags().size() <= 0) {
                    mTagsTv.setVisibility(View.GONE);
                } else {
                    mTagsTv.setVisibility(View.VISIBLE);
                }

                //wanteat
                if (TextUtils.isEmpty(getRecipeInfo().GoodsUrl)) {
                    mWantEatLayout.setVisibility(View.GONE);
                } else {
                    mWantEatLayout.setVisibility(View.VISIBLE);
                }

                // The single goods item is wrapped in a one-item list and bound at index 0, with
                // the shopping-cart part hidden.
                if (getRecipeInfo().GoodsInfo != null) {
                    mGoodsRootLayout.setVisibility(View.VISIBLE);
                    ArrayList<GoodsSearchResultItem> list = new ArrayList<GoodsSearchResultItem>();
                    list.add(getRecipeInfo().GoodsInfo);
                    mGoodsItemLayout.setData(list, 0, false);
                    mGoodsItemLayout.setShoppingCardItemVisible(false);
                } else {
                    mGoodsRootLayout.setVisibility(View.GONE);
                }

                // Two positions load into mXfLayout at 50dip height each, and one loads into
                // mImcLayout at 92dip.
                if (!hideAds) {
                    // 加载三方广告
                    List<AdsUtil.AdsPos> adsPosList = new ArrayList<AdsUtil.AdsPos>();
                    adsPosList.add(AdsUtil.AdsPos.RECIPE_DETAIL_XF1);
                    adsPosList.add(AdsUtil.AdsPos.RECIPE_DETAIL_XF2);
                    loadThreePartAds(mXfLayout, adsPosList, getResources().getDimensionPixelSize(R.dimen.dip_50));

                    adsPosList = new ArrayList<AdsUtil.AdsPos>();
                    adsPosList.add(AdsUtil.AdsPos.RECIPE_DETAIL_IMC);
                    loadThreePartAds(mImcLayout, adsPosList, getResources().getDimensionPixelSize(R.dimen.dip_92));
                }
            }
        }, 2000);
    }

    /**
     * The icon is chosen from the isDigg flag. The count text shows the number when it is above 0,
     * and otherwise the "digg" label, so a count of 0 reads as the label.
     */
    private void updateLikeUI() {
        RecipeInfoData recipeInfoData = getRecipeInfo();

        if (recipeInfoData.getIsDigg() == 1) {
            mDiggImg.setImageResource(R.drawable.btn_auxiliary_good);
        } else {
            mDiggImg.setImageResource(R.drawable.btn_auxiliary_good_on);
        }
        if (recipeInfoData.getDiggCount() > 0) {
            mDiggCountTv.setText(String.valueOf(recipeInfoData.getDiggCount()));
        } else {
            mDiggCountTv.setText(getString(R.string.digg));
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * A null RecommendTopic hides the whole topic section. Otherwise the list is rebuilt from
     * scratch on each call, one row per topic.
     */
    private void addRecommentTopicList() {
        if (getRecipeInfo().RecommendTopic == null) {
            mContentView.findViewById(R.id.recommendTopicLayout).setVisibility(View.GONE);
        } else {
            LinearLayout gl = (LinearLayout) mContentView.findViewById(R.id.topiclist);
            gl.removeAllViews();

            for (int i = 0; i < getRecipeInfo().RecommendTopic.size(); i++) {
                // A final copy for each iteration lets each row's click listener open its own
                // topic URL.
                final HttopicItemData topic = getRecipeInfo().RecommendTopic.get(i);
                HttopicItemLayout v = (HttopicItemLayout) getActivity().getLayoutInflater().inflate(R.layout.httopic_item_view, gl, false);
                v.setItemForRecipe(topic);
                gl.addView(v);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OpenUrlUtil.gotoOpenUrl(getActivity(), topic.getUrl());
                    }
                });
            }

        }
    }


    /**
     * Offline mode hides the whole comment section. Otherwise the header count is updated and the
     * rows are rebuilt, and the list view is hidden when there are no comments.
     */
    private void addCommentList() {
        if (isOffline()) {
            mContentView.findViewById(R.id.commentLayout).setVisibility(View.GONE);
        } else {
            List<CommentInfo> commentList = getRecipeInfo().getCommentList();
            TextView ct = (TextView) mContentView.findViewById(R.id.comment_count_tv);
            ct.setText(getString(R.string.comment_count, getRecipeInfo().getCommentCount()));

            LinearLayout gl = (LinearLayout) mContentView.findViewById(R.id.commentList);
            gl.removeAllViews();
            CommentDisplayLayout cLayout = null;
            if (commentList.size() == 0) {
                gl.setVisibility(View.GONE);
            } else {
                gl.setVisibility(View.VISIBLE);

                for (CommentInfo c : commentList) {
                    // The row wrapper is inflated, but the click listener goes on the inner
                    // CommentDisplayLayout, which is the type that mCommentClick checks with
                    // instanceof.
                    View layout = getActivity().getLayoutInflater().inflate(R.layout.recipe_detail_comment_display_layout, gl, false);
                    cLayout = (CommentDisplayLayout) layout.findViewById(R.id.comment_display_layout);
                    cLayout.bindComment(c, false);
                    cLayout.setOnClickListener(mCommentClick);
                    gl.addView(layout);
                }

            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; the ids handled here are the ones registered in onFindViews and
        // onBindListener.
        switch (v.getId()) {
            case R.id.digg_view:
                likePost();
                break;

            case R.id.aredard_img:
                rewardPost();
                break;

            case R.id.view_more_comments:
                RecipeInfoData recipeInfo = getRecipeInfo();
                HashMap<String, String> recipefrommap = new HashMap<>();
                recipefrommap.put("from", "2");
                recipefrommap.put("", recipeInfo.getRecipeId() + "");
                ActivityTracker.trackEvent(getActivity(), "", "", recipefrommap);
                // Opens the full comment list, passing the recipe id, the recipe comment type and
                // the recipe author's id.
                UserUtil.comment(getActivity(), recipeInfo.getRecipeId() + "", Const.CommentType.RECIPE.toString(), recipeInfo.getUserInfo().getUserId());
                break;

            case R.id.more_recipe_layout:
                // These rows are visible only when their URL is non-empty (see the delayed part of
                // updateViews).
                OpenUrlUtil.gotoOpenUrl(getActivity(), getRecipeInfo().MoreRecipeUrl);
                break;

            case R.id.want_eat_layout:
                OpenUrlUtil.gotoOpenUrl(getActivity(), getRecipeInfo().GoodsUrl);
                break;

            case R.id.recommend_topic_more:
                IntentUtil.redirect(getActivity(), CommunityActivity.class, false, null);
                break;

            case R.id.goto_goods:
                OpenUrlUtil.gotoOpenUrl(getActivity(), getRecipeInfo().getMallUrl());
                break;
        }
    }

    protected HashMap<String, String> setParams() {
        // Builds the request parameters from the PhoneInfoUtil uuid hash, the recipe id and the
        // type "recipe".
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", PhoneInfoUtil.md5Uuid(getActivity()));
        params.put("", getRecipeInfo().getRecipeId() + "");
        params.put("type", "recipe");
        return params;
    }

    /**
     * Guests are sent to login. For a logged-in user, a recipe that is already liked sends UNDIGG
     * and one that is not liked sends DIGG.
     */
    private void likePost() {
        RecipeInfoData recipeInfoData = getRecipeInfo();
        if (recipeInfoData == null) {
            return;
        }
        if (!RecipeApplication.sInstance.isLoggedIn()) {
            IntentUtil.redirect(getActivity(), LoginActivity.class, false, null);
        } else {
            final boolean isDiggedRequest = getRecipeInfo().getIsDigg() == 1;
            RootActivity.ResultCallback callback = new RootActivity.ResultCallback() {
                @Override
                public void onResult(JSONObject result, int status) {
                    // Only status 200 changes state. It flips the flag and the count from their
                    // values when the response arrives; for example, 7 not liked becomes 8 liked,
                    // and the current user is added to the digg list. Any other status leaves the
                    // UI as it was.
                    if (status == 200) {
                        boolean digged = getRecipeInfo().getIsDigg() == 1;
                        int diggCount = getRecipeInfo().getDiggCount();
                        diggCount += digged ? -1 : 1;

                        getRecipeInfo().setDiggCount(diggCount);
                        getRecipeInfo().setIsDigg(digged ? 0 : 1);

                        if (digged) {
                            mDiggUserLayout.removeCurrentUser();
                        } else {
                            mDiggUserLayout.addCurrentUser();
                        }
                        updateLikeUI();
                    }
                }
            };
            UserUtil.digg((RootActivity) getActivity(), "" + getRecipeInfo().getRecipeId(), Const.DiggType.RECIPE,
                    isDiggedRequest ? Const.DiggOperationType.UNDIGG : Const.DiggOperationType.DIGG, callback, false);
        }
    }

    private void rewardPost() {
        // After a reward succeeds, the reward button and the reward list and count in part 2 are
        // all refreshed from the returned RewardData.
        new RewardDialog().show((RootActivity) getActivity(), getRecipeInfo().getReward(), getRecipeInfo().getUserId(), new RewardDialog.RewardCallback() {
            @Override
            public void onRewarded(RewardData rewardData) {
                updateRewardView(rewardData);
                RewardDialog.updateRewardViews(mPart2Layout.rewardListLayout, mPart2Layout.rewardCountText, rewardData);
            }
        });
    }

    /**
     * Passes the reward data and the reward image to RewardDialog.updateRewardButton.
     */
    private void updateRewardView(RewardData rewardData) {
        RewardDialog.updateRewardButton(rewardData, mAardardImg);
    }

    /**
     * Binds step rows with the view-holder pattern. Each row shows its number, the step text and
     * the step image, and opens the step viewer at that position.
     */
    private class StepListAdapter extends RecipeStepAdapter {
        public StepListAdapter(List<RecipeStepData> steps, boolean fromHistory) {
            super(steps, fromHistory);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            final Context context = parent.getContext();
            // New rows are inflated and given a holder; recycled rows reuse the holder stored in
            // their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.recipe_detail_step_item, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.recipe_detail_step_image);
                holder.text = (TextView) convertView.findViewById(R.id.recipe_detail_step_text);
                holder.number = (TextView) convertView.findViewById(R.id.step_number);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            RecipeStepData step = mSteps.get(position);

            // Step numbers are 1-based: position 0 shows "1".
            holder.number.setText("" + (position + 1));
            holder.text.setText(step.getStepInfo());

            // The image is made visible on every bind because rows may be recycled.
            holder.image.setVisibility(View.VISIBLE);
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final String cover = step.getStepImgUrl();
            String coverUrl = cover;
            if (!ImageRecipeDetailFragment.this.isOffline()) {
                coverUrl = coverUrl.replace("", "");
            }
            // Loads the step image, showing default_medium until it arrives.
            ImageLoaderUtilV2.instance.setImagePerformance(holder.image, R.drawable.default_medium, coverUrl, false);
            // The listener is set again on every bind so that a recycled row opens its current
            // position, not the one it was first built for.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", position);
                    bundle.putString("recipeName", "");
                    // Copies all steps into an array because the Bundle takes a Parcelable array;
                    // the step viewer gets every step and the tapped position.
                    final RecipeStepData[] steparray = new RecipeStepData[mSteps.size()];
                    mSteps.toArray(steparray);
                    bundle.putParcelableArray("steps", steparray);
                    IntentUtil.redirect(context, RecipeStepActivity.class, false, bundle);
                }
            });
            return convertView;
        }
    }
}
