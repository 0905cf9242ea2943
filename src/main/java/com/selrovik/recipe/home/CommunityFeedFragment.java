/*
 * Shows the feed of the people the user follows as a paged list of FeedLayout rows, ten per page,
 * from the follow-user feed API. Every row shares the fragment's single comment input box, and
 * each row carries its list position in a view tag. Nothing loads until the community pager calls
 * onStartLoadContent, and refresh reloads only a feed that already shows entries. Menu actions are
 * passed on to the topic page.
 */
package com.selrovik.recipe.home;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrovik.recipe.R;
import com.selrovik.recipe.comment.CommentInputLayout;
import com.selrovik.recipe.config.Config;
import com.selrovik.recipe.login.DataListAdapter;
import com.selrovik.recipe.myhome.feed.FeedLayout;
import com.selrovik.recipe.widget.DataListLayout;

import java.util.HashMap;

/**
 * The feed of the people the user follows; each entry can be liked and commented on in place.
 */
public class CommunityFeedFragment extends CommunityChildFragment {
    private DataListLayout mDataListLayout;
    private CommentInputLayout mCommentInput;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_community_feed, container, false);
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        mDataListLayout = (DataListLayout) mContentView.findViewById(R.id.data_list_layout);
        mCommentInput = (CommentInputLayout) mContentView.findViewById(R.id.comment_input_layout);
        mDataListLayout.setAdapter(new FeedAdapter());
        // FeedLayout starts a row's comments from this fragment, the row's position in the request code
        mDataListLayout.setTag(R.id.content_fragment, this);
    }

    @Override
    public void onStartLoadContent() {
        mDataListLayout.loadData();
    }

    /**
     * Loads the feed again from its start.
     */
    public void refresh() {
        // Only a feed that already shows entries reloads; before the first load, or with nothing
        // shown, this does nothing.
        if (mDataListLayout != null && mDataListLayout.getAdapter().getCount() > 0) {
            mDataListLayout.refresh();
        }
    }

    @Override
    public boolean onHandleAction(@IdRes int resId) {
        // The community menu's search and publish are the topic page's.
        Fragment topics = ((CommunityFragment) getParentFragment()).getPage(0);
        // If the topic page isn't made yet or doesn't handle the id, the action is reported as not
        // handled.
        return topics instanceof CommunityChildFragment && ((CommunityChildFragment) topics).onHandleAction(resId);
    }

    private class FeedAdapter extends DataListAdapter<CommunityFeedData> {
        FeedAdapter() {
            // Ten entries per page and no extra request params.
            super(getActivity(), Config.getUserfeedFollowUserFeedApi(), new HashMap<String, String>(), 10);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            FeedLayout layout = (FeedLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.community_feed_item, parent, false);
            // Rows get the one input box, so a comment typed in it belongs to whichever row opened
            // it.
            layout.setCommentInputLayout(mCommentInput);
            return layout;
        }

        @Override
        public void bindItemView(View view, CommunityFeedData data, int position, boolean scrolling) {
            // Set on every bind, because a reused view may now stand at another position.
            view.setTag(R.id.list_item_position, position);
            ((FeedLayout) view).bind(data.data, !scrolling);
        }
    }
}
