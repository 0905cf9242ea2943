/*
 * Shows the paginated comment list for the recipe open in RecipeDetailActivity and posts new
 * comments through the input bar owned by the current VideoRecipeDetailFragment.
 * onCreateContentView builds the list and hooks the shared input's send listener. The first
 * onResume calls updateViews, which creates the adapter, starts loading and stamps the input's
 * base comment with the recipe and current user. Sending inserts the comment at the top of the
 * list. Each row's HTTP callback then finds the comment still marked SENDING and records success
 * or failure. Tapping a row makes the input a reply to that comment's author.
 */
package com.selrovik.recipe.video;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selrovik.common.util.IntentUtil;
import com.selrovik.recipe.LoginActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.RecipeDetailActivity;
import com.selrovik.recipe.RootActivity;
import com.selrovik.recipe.comment.CommentDisplayLayout;
import com.selrovik.recipe.comment.CommentInputLayout;
import com.selrovik.recipe.config.AppConfig;
import com.selrovik.recipe.config.Const;
import com.selrovik.recipe.data.CommentInfo;
import com.selrovik.recipe.data.RecipeInfoData;
import com.selrovik.recipe.fragment.FragmentSelectListener;
import com.selrovik.recipe.fragment.RootFragment;
import com.selrovik.recipe.login.PagedListAdapter;
import com.selrovik.recipe.stat.ActivityTracker;
import com.selrovik.recipe.stat.LoginPromptTask;
import com.selrovik.recipe.widget.DataListLayout;

import java.util.HashMap;

import org.json.JSONObject;

public class VideoRecipeCommentFragment extends RootFragment implements View.OnClickListener, AdapterView.OnItemClickListener, FragmentSelectListener {

    /**
     * Guards onResume so the adapter is built and loading starts once per fragment instance, not
     * on every resume.
     */
    private boolean hasInited;
    private CommentAdapter mAdapter;
    /**
     * Created in onCreateContentView and filled in updateViews, so the view must exist before
     * updateViews runs.
     */
    private HashMap<String, String> mParams;
    private CommentInputLayout mCommentInputLayout;
    private DataListLayout mDataListLayout;
    @NonNull
    private View.OnClickListener mCommentClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CommentDisplayLayout commentLayout = (CommentDisplayLayout) v;
            CommentInfo info = commentLayout.getCommentInfo();
            CommentInfo mBaseComment = mCommentInputLayout.getBaseCommentInfo();
            if (!RecipeApplication.userManager.isLogin()) {
                new LoginPromptTask(getActivity(), true).start();
                IntentUtil.redirect(getActivity(), LoginActivity.class, false, null);
                return;
            }
            // A tap on a different author turns the input into a reply to that comment: it sets
            // the target user, the quoted content, rcid set to the tapped cid, and the images,
            // clears the draft text and opens the input. Tapping the author already targeted only
            // refreshes the quoted images, keeping the draft.
            if (!TextUtils.equals(info.getUserId(), mBaseComment.getAtUserId())) {
                mBaseComment.setAtUserId(info.getUserId());
                mBaseComment.setAtUserName(info.getUserName());
                mBaseComment.setAtContent(info.getContent());
                mBaseComment.setRcid(info.getCid());
                mBaseComment.setContent("");
                mBaseComment.setAtImageUrl(info.getImageUrl());
                mBaseComment.setAtImageSmallUrl(info.getImageSmallUrl());
                mCommentInputLayout.setBaseCommentInfo(mBaseComment);
                mCommentInputLayout.showInput();
            } else {
                mBaseComment.setAtImageUrl(info.getImageUrl());
                mBaseComment.setAtImageSmallUrl(info.getImageSmallUrl());
                mCommentInputLayout.setBaseCommentInfo(mBaseComment);
            }
        }
    };

    @NonNull
    private RootActivity.EmptyResultCallback mOnAddCommentHttpResult = new RootActivity.EmptyResultCallback() {
        @Override
        public void onResult(JSONObject result, int errorCode) {
            handleSendResult(result, errorCode);
        }

        @Override
        public void onCancelled(JSONObject result, int errorCode) {
            handleSendResult(result, errorCode);
        }

        // Updates the comment that is currently being sent with the server's answer
        private void handleSendResult(@Nullable JSONObject result, int errorCode) {
            CommentInfo sendCommentInfo = null;
            // Only the first comment in SENDING state is updated, so the scan assumes at most one
            // send is in flight; if none is found the callback does nothing.
            for (CommentInfo commentInfo : mAdapter.getDataList()) {
                if (commentInfo.getState() == CommentInfo.SendState.SENDING) {
                    sendCommentInfo = commentInfo;
                    break;
                }
            }
            if (sendCommentInfo != null) {
                // Success needs both a non-null body and code 200. The server's cid, time and
                // image URLs replace the local values, with optString yielding an empty string for
                // any missing key.
                if (result != null && errorCode == 200) {
                    sendCommentInfo.setState(CommentInfo.SendState.SEND_SUCCESS);
                    sendCommentInfo.setCid(result.optString("Cid"));
                    sendCommentInfo.setCreateTime(result.optString("CreateTime"));
                    sendCommentInfo.setImageUrl(result.optString("ImageUrl"));
                    sendCommentInfo.setImageSmallUrl(result.optString("ImageSmallUrl"));
                } else {
                    sendCommentInfo.setState(CommentInfo.SendState.SEND_FAILED);
                    // Code 202 also removes the failed comment from the list and hands it back to
                    // the input, so its content returns to the input bar instead of staying as a
                    // failed row.
                    if (errorCode == 202) {
                        mAdapter.getDataList().remove(sendCommentInfo);
                        mCommentInputLayout.setBaseCommentInfo(sendCommentInfo);
                    }
                }
                mAdapter.notifyDataChanged();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!hasInited) {
            hasInited = true;
            RecipeDetailActivity activity = (RecipeDetailActivity) getActivity();
            RecipeInfoData recipeInfo = activity.getRecipeInfo();
            updateViews(recipeInfo);
        }
    }

    @Override
    public View onCreateContentView(@NonNull LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        mDataListLayout = (DataListLayout) inflater.inflate(R.layout.data_list_layout, parent, false);

        //加载所有评论列表
        mParams = new HashMap<>();
        ListView listView = (ListView) mDataListLayout.getListView();
        listView.setDivider(getResources().getDrawable(R.drawable.common_line_drawable));
        listView.setDividerHeight(1);

        mDataListLayout.setNoDataView(R.drawable.nodata_comment_video,0);

        // Casts assume this fragment is hosted by RecipeDetailActivity and that its current
        // fragment is a VideoRecipeDetailFragment, whose input bar this fragment shares.
        VideoRecipeDetailFragment fragment = (VideoRecipeDetailFragment) ((RecipeDetailActivity) getActivity()).getCurrentFragment();
        mCommentInputLayout = fragment.getCommentInputLayout();
        mCommentInputLayout.setOnSendCommentListener(new CommentInputLayout.SendCommentListener() {
            @Override
            public boolean onSendComment(CommentInfo commentInfo) {
                if (!RecipeApplication.userManager.isLogin()) {
                    RecipeDetailActivity act = (RecipeDetailActivity) getActivity();
                    HashMap<String, String> map = new HashMap<>();
                    map.put("from", "2");
                    map.put("itemtype", "0");
                    map.put("itemid", "" + act.getRecipeInfo().getRecipeId());
                    ActivityTracker.trackEvent(getActivity(), "", "", map);
                    new LoginPromptTask(getActivity(), true).start();
                    IntentUtil.redirect(getActivity(), LoginActivity.class, false, null);
                    return false;
                } else {
                    // The new comment goes to index 0 so it appears on top at once. This path uses
                    // mAdapter, which exists only after the first onResume has run updateViews.
                    mAdapter.getDataList().add(0, commentInfo);
                    mAdapter.notifyDataChanged();
                    // The 300 ms delay lets the list apply the data change before it is scrolled
                    // to the top.
                    mCommentInputLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mDataListLayout.getListView().setSelection(0);
                        }
                    }, 300);
                    return true;
                }
            }
        });

        return mDataListLayout;
    }

    public void updateViews(@NonNull RecipeInfoData recipeInfo) {
        // The comment type is sent as the RECIPE enum ordinal in text form, matching the int type
        // stored on the base comment below.
        mParams.put("type", Const.CommentType.RECIPE.ordinal() + "");
        mParams.put("id", recipeInfo.getRecipeId() + "");
        mParams.put("", "");
        mAdapter = new CommentAdapter(mParams);
        mDataListLayout.setAdapter(mAdapter);
        mDataListLayout.setOnItemClickListener(this);
        mDataListLayout.loadData();

        // Reuses the input's existing base comment when there is one, so reply-target fields
        // already on it are kept while the recipe and user fields are overwritten.
        CommentInfo baseCommentInfo = mCommentInputLayout.getBaseCommentInfo();
        if (baseCommentInfo == null) {
            baseCommentInfo = new CommentInfo();
        }

        baseCommentInfo.setId(recipeInfo.getRecipeId() + "");
        baseCommentInfo.setType(Const.CommentType.RECIPE.ordinal());
        // Stamped from the current user at this point, so a login after the first resume is not
        // reflected here.
        baseCommentInfo.setUserId(RecipeApplication.userManager.getUserId() + "");
        baseCommentInfo.setUserName(RecipeApplication.userManager.getUserName());
        baseCommentInfo.setAvatar(RecipeApplication.userManager.getAvatar());

        mCommentInputLayout.setBaseCommentInfo(baseCommentInfo);
    }

    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Pages comments from AppConfig.getCommentListUrl() using the shared mParams map and passes 20
     * to the paging base class.
     */
    private class CommentAdapter extends PagedListAdapter<CommentInfo> {
        public CommentAdapter(HashMap<String, String> parameters) {
            super(getActivity(), AppConfig.getCommentListUrl(), parameters, 20);
        }

        @Override
        @NonNull
        public View createView(ViewGroup parent, int type) {
            CommentDisplayLayout commentDisplayLayout = (CommentDisplayLayout) getActivity().getLayoutInflater().inflate(R.layout.comment_display_layout, parent, false);
            // Every row reports its send result to the shared callback and uses the shared reply
            // click, so rows hold no per-comment listener state.
            commentDisplayLayout.setOnAddCommentHttpResultCallBack(mOnAddCommentHttpResult);
            commentDisplayLayout.setOnClickListener(mCommentClick);
            int tb = getResources().getDimensionPixelSize(R.dimen.dip_10);
            // Replaces only the top and bottom padding with dip_10 and keeps the layout's own left
            // and right padding.
            commentDisplayLayout.setPadding(commentDisplayLayout.getPaddingLeft(), tb, commentDisplayLayout.getPaddingRight(), tb);
            return commentDisplayLayout;
        }

        @Override
        public void bindView(View convertView, CommentInfo data, int position, boolean isAddFirst) {
            ((CommentDisplayLayout) convertView).bindData(data, isAddFirst);
        }
    }

    @Override
    public void onFragmentSelected() {

    }
}
