package com.selrovik.recipe.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.recipe.R;
import com.selrovik.recipe.data.HttopicItemData;

/**
 * A topic row: title, the start of its text, its first picture, the author, a time and the
 * comment count.
 */
public class HttopicItemLayout extends LinearLayout {
    private TextView mTitleView;
    private TextView mContentView;
    private ImageView mImageView;
    private View mInfoLayout;
    private TextView mUserView;
    private TextView mTimeView;
    private TextView mCommentView;

    public HttopicItemLayout(Context context) {
        this(context, null);
    }

    public HttopicItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_httopic_item_layout, this, true);
        mTitleView = (TextView) findViewById(R.id.httopic_title);
        mContentView = (TextView) findViewById(R.id.httopic_content);
        mImageView = (ImageView) findViewById(R.id.httopic_image);
        mInfoLayout = findViewById(R.id.httopic_info);
        mUserView = (TextView) findViewById(R.id.httopic_user);
        mTimeView = (TextView) findViewById(R.id.httopic_time);
        mCommentView = (TextView) findViewById(R.id.httopic_comment_count);
    }

    /**
     * @param performance true while the list scrolls: pictures not yet loaded wait
     * @param showCreateTime true shows when the topic was posted, false its last reply
     */
    public void setData(HttopicItemData data, boolean performance, boolean showCreateTime) {
        mTitleView.setText(data.getTitle());
        mContentView.setText(data.getContent());
        mContentView.setVisibility(TextUtils.isEmpty(data.getContent()) ? GONE : VISIBLE);
        if (TextUtils.isEmpty(data.getImgUrl())) {
            mImageView.setVisibility(GONE);
        } else {
            mImageView.setVisibility(VISIBLE);
            ImageLoaderUtilV2.instance.setImagePerformance(mImageView, R.drawable.default_content_image, data.getImgUrl(), performance);
        }
        mInfoLayout.setVisibility(VISIBLE);
        mUserView.setText(data.getUserName());
        mTimeView.setText(showCreateTime || TextUtils.isEmpty(data.getLastPostTime()) ? data.getCreateTime() : data.getLastPostTime());
        mCommentView.setText(getResources().getString(R.string.httopic_comment_count, data.getCommentCount()));
    }

    public void bindData(HttopicItemData data, boolean performance, boolean showCreateTime) {
        setData(data, performance, showCreateTime);
    }

    /**
     * The short form under a recipe: title, text and picture, no author line.
     */
    public void setItemForRecipe(HttopicItemData data) {
        setData(data, false, true);
        mInfoLayout.setVisibility(GONE);
    }
}
