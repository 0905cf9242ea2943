/*
 * Shows a recommended item of the store's list in four child views cached after inflation, and
 * opens the goods detail screen on a tap. bind can be called again on the same view, and each call
 * overwrites the text, cover, like state and click target.
 */
package com.selrovik.recipe.widget;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.common.util.IntentUtil;
import com.selrovik.recipe.GoodsDetailActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.home.RecommendItem;

/**
 * Goods in the store's list: cover, title, subtitle and likes; a tap opens the goods.
 */
public class GoodsRecommendLayout extends LinearLayout {
    private ImageView mCoverView;
    private TextView mTitleView;
    private TextView mSubTitleView;
    private TextView mLikeView;

    public GoodsRecommendLayout(Context context) {
        super(context);
    }

    public GoodsRecommendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The fields stay null until inflation finishes, so bind must not be called before
        // onFinishInflate.
        mCoverView = (ImageView) findViewById(R.id.recommend_cover);
        mTitleView = (TextView) findViewById(R.id.recommend_title);
        mSubTitleView = (TextView) findViewById(R.id.recommend_subtitle);
        mLikeView = (TextView) findViewById(R.id.recommend_like);
    }

    public void bind(final RecommendItem item, boolean scrolling) {
        // scrolling is passed as the loader's performance flag, with the default content image as
        // the placeholder.
        ImageLoaderUtilV2.instance.setImagePerformance(mCoverView, R.drawable.default_content_image, item.getCover(), scrolling);
        mTitleView.setText(item.getTitle());
        mSubTitleView.setText(item.getUserName());
        mLikeView.setText(String.valueOf(item.getLikeCount()));
        // The like count is drawn selected when the user already likes the item.
        mLikeView.setSelected(item.isILike());
        // The listener is replaced on each bind, so a reused row opens the item bound last.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The item's recipe id goes under the key "id" that the detail screen reads.
                bundle.putInt("id", item.getRecipeId());
                IntentUtil.redirect(getContext(), GoodsDetailActivity.class, false, bundle);
            }
        });
    }
}
