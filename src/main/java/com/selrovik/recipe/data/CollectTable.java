/*
 * Table feed row: binds title, intro and cover image into a row view. All three views open Url in
 * BlankActivity, passing the title and the row's request id. Id and Icon are only stored and
 * returned here; they are not shown.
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
import com.selrovik.recipe.R;

public class CollectTable extends CollectData {

	private int Id;
	private String Cover;
	private String Icon;
	private String Intro;
	String Title;
	String Url;

	public String getCover() {
		return Cover;
	}
	public String getIcon() {
		return Icon;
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
	public String getUrl() {
		return Url;
	}
	
	public void setCover(String cover) {
		Cover = cover;
	}
	public void setIcon(String icon) {
		Icon = icon;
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
	public void setUrl(String url) {
		Url = url;
	}
	
	@Override
	public ViewType getViewType() {
		return ViewType.TABLE;
	}
	
	@Override
	public void show(View view,boolean performance) {

		// The request id is read from the view's tag at bind time and captured by the listener.
		final String tag = (String)view.getTag(R.id.tag_request_id);
		
		// The three views share this listener. A null or empty Url turns a click into a no-op.
		OnClickListener listener = new OnClickListener() {
			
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
		};
		
        TextView newTitleView = (TextView)view.findViewById(R.id.recipeTitle);
        newTitleView.setText(Title);
        newTitleView.setOnClickListener(listener);
        
        TextView introView = (TextView)view.findViewById(R.id.brief);
        introView.setText(Intro);
        introView.setOnClickListener(listener);
        
        // recipe_def is cast to BitmapDrawable so its Bitmap can serve as the placeholder until
        // Cover loads. The performance flag is passed to the loader unchanged.
        BitmapDrawable defaultDrawable = (BitmapDrawable)view.getResources().getDrawable(R.drawable.recipe_def);
        ImageView coverView = (ImageView)view.findViewById(R.id.img);
        ImageLoaderUtilV2.instance.setImagePerformance(coverView, defaultDrawable.getBitmap(), Cover,performance);
        coverView.setOnClickListener(listener);
	}

}
