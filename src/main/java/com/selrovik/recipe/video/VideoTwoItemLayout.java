/*
 * Binds a pair of videos to the left and right cells found in onFinishInflate, so the view must be
 * inflated from XML before setData is called. A cell without a video is made INVISIBLE rather than
 * GONE, so it still holds its place in the row. A tap on a filled cell opens that video's Url
 * through OpenUrlUtil.
 */
package com.selrovik.recipe.video;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.recipe.R;
import com.selrovik.recipe.util.OpenUrlUtil;

/**
 * A row of two videos side by side (cover, title, author), with an optional label above; a tap on
 * a video opens it.
 */
public class VideoTwoItemLayout extends LinearLayout {
    private TextView mLabelView;
    /**
     * Index 0 is the left cell and 1 the right; data[i] goes to cell i.
     */
    private final ViewGroup[] mCells = new ViewGroup[2];

    public VideoTwoItemLayout(Context context) {
        this(context, null);
    }

    public VideoTwoItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mLabelView = (TextView) findViewById(R.id.video_label);
        mCells[0] = (ViewGroup) findViewById(R.id.video_item_left);
        mCells[1] = (ViewGroup) findViewById(R.id.video_item_right);
    }

    public void setData(VideoInfoV5[] data) {
        for (int i = 0; i < mCells.length; i++) {
            ViewGroup cell = mCells[i];
            // A null array, a shorter array or a null entry leaves that cell empty; for example,
            // an array of one video fills only the left cell.
            if (data == null || i >= data.length || data[i] == null) {
                cell.setVisibility(INVISIBLE);
                continue;
            }
            final VideoInfoV5 video = data[i];
            cell.setVisibility(VISIBLE);
            ImageLoaderUtilV2.instance.setImage((ImageView) cell.findViewById(R.id.video_cover),
                    R.drawable.default_content_image, video.Cover);
            ((TextView) cell.findViewById(R.id.video_title)).setText(video.Title);
            ((TextView) cell.findViewById(R.id.video_user)).setText(video.UserInfo != null ? video.UserInfo.getUserName() : "");
            // Each bind sets a new listener, which replaces the old one, so a reused row opens the
            // video it now shows.
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // video is final, so the listener keeps the video bound in this pass of the
                    // loop.
                    OpenUrlUtil.gotoOpenUrl(getContext(), video.Url);
                }
            });
        }
    }

    /**
     * Shows the label text above the row, or hides it.
     */
    public void showLabel(String label, boolean show) {
        mLabelView.setText(label);
        // The text is set even when hidden; the label shows only when show is true and the text is
        // not empty.
        mLabelView.setVisibility(show && !TextUtils.isEmpty(label) ? VISIBLE : GONE);
    }
}
