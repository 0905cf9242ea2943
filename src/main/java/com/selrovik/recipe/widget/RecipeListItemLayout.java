/*
 * Displays one recipe row. The constructor inflates its own layout into this horizontal view and
 * keeps references to the cover, title, ingredient and author views. setData, or bindData, which
 * only forwards to it, fills those views and falls back between paired fields of the data.
 */
package com.selrovik.recipe.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.recipe.R;
import com.selrovik.recipe.data.RecipeListItemData;

/**
 * A recipe row: cover, title, ingredients and author.
 */
public class RecipeListItemLayout extends LinearLayout {
    private ImageView mCoverView;
    private TextView mTitleView;
    private TextView mStuffView;
    private TextView mUserView;

    public RecipeListItemLayout(Context context) {
        this(context, null);
    }

    public RecipeListItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Attaching to this view makes the inflated children its own, so the ids found below
        // resolve without any other layout.
        LayoutInflater.from(context).inflate(R.layout.view_recipe_list_item_layout, this, true);
        mCoverView = (ImageView) findViewById(R.id.recipe_item_cover);
        mTitleView = (TextView) findViewById(R.id.recipe_item_title);
        mStuffView = (TextView) findViewById(R.id.recipe_item_stuff);
        mUserView = (TextView) findViewById(R.id.recipe_item_user);
    }

    /**
     * @param performance true while the list scrolls: a cover not yet loaded waits
     */
    public void setData(RecipeListItemData data, boolean performance) {
        // An empty cover falls back to the image url, and an empty title to the name.
        String cover = TextUtils.isEmpty(data.getCover()) ? data.getImageUrl() : data.getCover();
        ImageLoaderUtilV2.instance.setImagePerformance(mCoverView, R.drawable.default_content_image, cover, performance);
        mTitleView.setText(TextUtils.isEmpty(data.getTitle()) ? data.getName() : data.getTitle());
        mStuffView.setText(data.getStuff());
        // The ingredient and author lines collapse with GONE when empty, so no blank line takes
        // space.
        mStuffView.setVisibility(TextUtils.isEmpty(data.getStuff()) ? GONE : VISIBLE);
        mUserView.setText(data.getUserName());
        mUserView.setVisibility(TextUtils.isEmpty(data.getUserName()) ? GONE : VISIBLE);
    }

    public void bindData(RecipeListItemData data, boolean performance) {
        setData(data, performance);
    }
}
