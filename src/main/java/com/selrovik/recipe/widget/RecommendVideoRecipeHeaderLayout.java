/*
 * A header built from XML that, once inflation ends, keeps references to its recipe name, card
 * name and description text views and to its cover and video icon images.
 */
package com.selrovik.recipe.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrovik.recipe.R;

public class RecommendVideoRecipeHeaderLayout extends LinearLayout {

    private ImageView coverImage, videoIconView;
    private TextView recipeNameView, descView;
    private TextView cardNameView;

    public RecommendVideoRecipeHeaderLayout(Context context) {
        super(context);
    }

    public RecommendVideoRecipeHeaderLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The annotation only silences lint's API-level check for API 11; it adds no runtime guard.
     */
    @TargetApi(11)
    public RecommendVideoRecipeHeaderLayout(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        // The lookups run before super.onFinishInflate. This works because the inflated children
        // are already attached when this method is called. A missing id leaves its field null.
        recipeNameView = (TextView) findViewById(R.id.recipe_name_tv);
        cardNameView = (TextView) findViewById(R.id.card_name_tv);
        descView = (TextView) findViewById(R.id.desc_tv);
        videoIconView = (ImageView) findViewById(R.id.video_icon);
        coverImage = (ImageView) findViewById(R.id.recipe_img);
        super.onFinishInflate();
    }
}
