/*
 * Binds a CommentInfo into a horizontal row whose child views are found once in the constructor.
 * The row takes a full or simple form chosen by setSimply, which should come before bind because
 * bind reads mSimply. bind also shows the send state and, for a SENDING comment, may publish it
 * through UserUtil.publishComment. The reply goes to the add-comment callback when one is set;
 * otherwise showResult applies handleSendResult and rebinds the view if it still shows that same
 * comment.
 */
package com.selrovik.recipe.comment;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RootActivity;
import com.selrovik.recipe.data.CommentInfo;
import com.selrovik.recipe.util.UserUtil;

import org.json.JSONObject;

/**
 * Shows a comment: avatar, name (with an author mark), time, text and picture; in the simple form
 * only "name: text". A comment the user just wrote (SENDING) is posted from here the first time it
 * is shown, and the server's answer goes to the add-comment callback.
 */
public class CommentDisplayLayout extends LinearLayout {
    private ImageView mAvatarView;
    private TextView mNameView;
    private TextView mAuthorView;
    private TextView mTimeView;
    private TextView mContentView;
    private ImageView mImageView;
    private TextView mStateView;
    private boolean mSimply;
    private CommentInfo mCommentInfo;
    private RootActivity.ResultCallback mAddCommentCallback;

    public CommentDisplayLayout(Context context) {
        this(context, null);
    }

    public CommentDisplayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.view_comment_display_layout, this, true);
        mAvatarView = (ImageView) findViewById(R.id.comment_avatar);
        mNameView = (TextView) findViewById(R.id.comment_name);
        mAuthorView = (TextView) findViewById(R.id.comment_author);
        mTimeView = (TextView) findViewById(R.id.comment_time);
        mContentView = (TextView) findViewById(R.id.comment_content_text);
        mImageView = (ImageView) findViewById(R.id.comment_image);
        mStateView = (TextView) findViewById(R.id.comment_state);
    }

    /**
     * Sets the comment's state from the server's answer to posting it: true when it was added.
     */
    public static boolean handleSendResult(CommentInfo info, JSONObject result, int status) {
        // Success needs both a reply body and status 200. The Cid, time and image URLs from the
        // server then replace the local values. Anything else, including a null result, marks the
        // comment as failed.
        if (result != null && status == 200) {
            info.setState(CommentInfo.SendState.SEND_SUCCESS);
            info.setCid(result.optString("Cid"));
            info.setCreateTime(result.optString("CreateTime"));
            info.setImageUrl(result.optString("ImageUrl"));
            info.setImageSmallUrl(result.optString("ImageSmallUrl"));
            return true;
        }
        info.setState(CommentInfo.SendState.SEND_FAILED);
        return false;
    }

    public void setSimply(boolean simply) {
        mSimply = simply;
        // Only the avatar and time are hidden here. The name, author mark and picture are set in
        // bind, because they depend on the comment being shown.
        mAvatarView.setVisibility(simply ? GONE : VISIBLE);
        mTimeView.setVisibility(simply ? GONE : VISIBLE);
    }

    /**
     * Both setters write the same field, so whichever is called last decides where post results
     * go.
     */
    public void setOnAddCommentHttpResultCallBack(RootActivity.ResultCallback callback) {
        mAddCommentCallback = callback;
    }

    public void setOnAddCommentCallBack(RootActivity.ResultCallback callback) {
        mAddCommentCallback = callback;
    }

    public CommentInfo getCommentInfo() {
        return mCommentInfo;
    }

    /**
     * @param performance true while the list scrolls: pictures not yet loaded wait
     */
    public void bind(CommentInfo info, boolean performance) {
        mCommentInfo = info;
        if (mSimply) {
            mNameView.setVisibility(GONE);
            mAuthorView.setVisibility(GONE);
            // A null content still yields the prefix, e.g. user "cook" with null content shows
            // "cook: ".
            String text = info.getUserName() + ": " + (info.getContent() == null ? "" : info.getContent());
            mContentView.setText(CommentTextHelper.getInstance().formatText(mContentView, text));
            mImageView.setVisibility(GONE);
        } else {
            ImageLoaderUtilV2.instance.setImagePerformance(mAvatarView, R.drawable.default_avatar, info.getAvatar(), performance);
            mNameView.setVisibility(VISIBLE);
            mNameView.setText(info.getUserName());
            // The author mark shows only when getIsAuthor is exactly 1.
            mAuthorView.setVisibility(info.getIsAuthor() == 1 ? VISIBLE : GONE);
            mTimeView.setText(info.getCreateTime());
            mContentView.setText(CommentTextHelper.getInstance().formatText(mContentView, info.getContent()));
            // The small image URL alone decides whether a picture is shown; an empty or null URL
            // hides the image view.
            if (TextUtils.isEmpty(info.getImageSmallUrl())) {
                mImageView.setVisibility(GONE);
            } else {
                mImageView.setVisibility(VISIBLE);
                ImageLoaderUtilV2.instance.setImagePerformance(mImageView, R.drawable.default_content_image, info.getImageSmallUrl(), performance);
            }
        }
        // The sending label shows on every bind, while the request itself is started only when
        // markPosted returns true.
        if (info.getState() == CommentInfo.SendState.SENDING) {
            mStateView.setVisibility(VISIBLE);
            mStateView.setText(R.string.comment_sending);
            if (info.markPosted()) {
                post(info);
            }
        } else if (info.getState() == CommentInfo.SendState.SEND_FAILED) {
            mStateView.setVisibility(VISIBLE);
            mStateView.setText(R.string.comment_send_failed);
        } else {
            mStateView.setVisibility(GONE);
        }
    }

    public void bindComment(CommentInfo info, boolean performance) {
        bind(info, performance);
    }

    public void bindData(CommentInfo info, boolean performance) {
        bind(info, performance);
    }

    public void setData(CommentInfo info, boolean performance) {
        bind(info, performance);
    }

    private void post(final CommentInfo info) {
        // The context is cast to RootActivity, so this view must sit inside one when a comment is
        // posted.
        UserUtil.publishComment((RootActivity) getContext(), info, new RootActivity.ResultCallback() {
            @Override
            public void onResult(JSONObject result, int status) {
                // When a callback is set, it takes the reply in place of showResult. The comment's
                // state and this row's label are then left to that callback.
                if (mAddCommentCallback != null) {
                    mAddCommentCallback.onResult(result, status);
                } else {
                    showResult(info, result, status);
                }
            }

            @Override
            public void onCancelled(JSONObject result, int status) {
                // A cancelled request goes the same way. With no callback set, showResult marks
                // the comment failed unless the reply still has a body and status 200.
                if (mAddCommentCallback != null) {
                    mAddCommentCallback.onCancelled(result, status);
                } else {
                    showResult(info, result, status);
                }
            }
        });
    }

    private void showResult(CommentInfo info, JSONObject result, int status) {
        handleSendResult(info, result, status);
        // The view may have been rebound to another comment while the request ran, so it is
        // redrawn only if it still holds this one. Passing performance false means the picture
        // does not wait.
        if (mCommentInfo == info) {
            bind(info, false);
        }
    }
}
