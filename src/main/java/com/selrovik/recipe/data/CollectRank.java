/*
 * Ranking feed row: binds title, intro and cover image, and opens Url in BlankActivity when the
 * row is tapped. It also wires two more controls: one opens a fixed page in BlankActivity, the
 * other opens FeedbackActivity. Its comparison places every rank row after rows of any other type,
 * while rank rows among themselves follow SortIndex.
 */
package com.selrovik.recipe.data;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.common.util.IntentUtil;
import com.selrovik.recipe.BlankActivity;
import com.selrovik.recipe.FeedbackActivity;
import com.selrovik.recipe.R;

public class CollectRank extends CollectData {

	private int Id;
	private String Cover;
	private String Intro;
	private int RankType;
	String Title;
	String Url;

	public String getCover() {
		return Cover;
	}
	public int getId() {
		return Id;
	}
	public String getIntro() {
		return Intro;
	}

	public String getTitle() {
		return Title;
	}
	
	public void setCover(String cover) {
		Cover = cover;
	}
	public void setId(int id) {
		Id = id;
	}
	public void setIntro(String intro) {
		Intro = intro;
	}

	public void setTitle(String title) {
		Title = title;
	}
	
	/**
	 * CollectData.compareTo negates this method's result when the other row is a rank row, so both
	 * directions agree. Example: a rank row with SortIndex 0 against a recipe row with SortIndex 9
	 * gives rank.compareTo(recipe) = 1 and recipe.compareTo(rank) = -1.
	 */
	@Override
	public int compareTo(CollectData another) {
		if (another instanceof CollectRank) {
			return super.compareTo(another);
		}
    	return 1;
    }
	
	@Override
	public ViewType getViewType() {
		return ViewType.RANK;
	}

	@Override
	public void show(final View view,boolean performance) {
		TextView titleView = (TextView)view.findViewById(R.id.recipeTitle);
        titleView.setText(Title);
        
        TextView introView = (TextView)view.findViewById(R.id.brief);
        introView.setText(Intro);
        
		// The request id is read at bind time and captured by the row listener and the fixed-page
		// listener, which send it back as return_request_id.
		final String tag = (String)view.getTag(R.id.tag_request_id);
		
        BitmapDrawable defaultDrawable = (BitmapDrawable)view.getResources().getDrawable(R.drawable.recipe_def);

        ImageView coverView = (ImageView)view.findViewById(R.id.img);
        ImageLoaderUtilV2.instance.setImagePerformance(coverView, defaultDrawable.getBitmap(), Cover,performance);
		
		// The listener covers the whole row view. A null or empty Url makes a tap do nothing.
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (!TextUtils.isEmpty(Url)) {
					Bundle bundle = new Bundle();
					bundle.putString("Push_Url", Url);
					bundle.putString("title", Title);
					bundle.putString("return_request_id", tag);
					IntentUtil.redirect(view.getContext(), BlankActivity.class,false,bundle);
				}
			}
		});
		
		// This control opens the same fixed address whatever the row's data, and sends no title.
		view.findViewById(R.id.selrovikText).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Bundle bundle = new Bundle();
				bundle.putString("Push_Url", "http://m.recipes.example/app/recipe/act/learn.php?from=android");
				bundle.putString("return_request_id", tag);
				IntentUtil.redirect(view.getContext(), BlankActivity.class, false, bundle);
			}
		});
		// The outer row view, captured as final, supplies the context. The feedback screen gets no
		// extras.
		view.findViewById(R.id.feedbackIcon).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IntentUtil.redirect(view.getContext(), FeedbackActivity.class,false,null);
			}
		});
	}

}
