/*
 * Shows one album as a list row: after inflation the view looks up its child views once, and
 * bindAlbumData then fills the title, intro, counts and cover from an AlbumData. onFinishInflate
 * must run before any bind call, because the view fields stay null until it does.
 */
package com.selrovik.recipe.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.recipe.R;
import com.selrovik.recipe.data.AlbumData;

public class QueryCollectListItemLayout extends RelativeLayout {

	private ImageView coverImage;
	private TextView titleView;
	private TextView likeCountView;
	private TextView viewCountView;
	private TextView introView;
	private TextView recipeCountView;
	private String likeCountSuffix;
	private String viewCountSuffix;

	public QueryCollectListItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Suffixes are read once per view, so each bind only concatenates them; a like count of 12
		// shows as "12" followed by the like suffix.
		likeCountSuffix = context.getString(R.string.like_count_suffix);
		viewCountSuffix = context.getString(R.string.view_count_suffix);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		coverImage = (ImageView) findViewById(R.id.default_cover);
		titleView = (TextView) findViewById(R.id.title);
		introView = (TextView) findViewById(R.id.intro);
		likeCountView = (TextView) findViewById(R.id.like_count);
		viewCountView = (TextView) findViewById(R.id.view_count);
		recipeCountView = (TextView) findViewById(R.id.recipe_count); 
	}

	public void bindAlbumData(AlbumData item, boolean isScrolling) {
		titleView.setText(item.getTitle());
		introView.setText(item.getIntro());
		likeCountView.setText(item.getLikeCount() + likeCountSuffix);
		viewCountView.setText(item.getViewCount() + viewCountSuffix);
		// The recipe count is passed as a format argument to the string resource rather than
		// appended.
		recipeCountView.setText(getContext().getString(R.string.recipe_count_suffix_num, item.getRecipeCount()));
		BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(R.drawable.default_recipe_img);
		// Hands the loader the bitmap of the default recipe image, the item's cover value and the
		// scrolling flag.
		ImageLoaderUtilV2.instance.setImagePerformance(coverImage, bd.getBitmap(), item.getCover(), isScrolling);
	}

}
