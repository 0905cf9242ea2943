/*
 * Recipe feed row: binds title, a top-left label, intro, cover, a summary line built from
 * UserName, a description and an optional icon into a recycled row view. One listener, attached to
 * the title, intro, cover, description and icon, opens Url in BlankActivity with the title and the
 * row's request id. The cover is loaded through ShadowImageLoader together with the row's loading
 * view, and the icon through ImageLoaderUtilV2.
 */
package com.selrovik.recipe.data;

import android.content.res.Resources;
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
import com.selrovik.recipe.util.ShadowImageLoader;

public class CollectRecipe extends CollectData {

	private int Id;
	private String Cover;
	private String Icon;
	private String Intro;
	private String RTitle;
	String Title;
	private String UserName;
	String Url;
   	private String Desc;

	public String getCover() {
		return Cover;
	}
	public String getDesc() {
		return Desc;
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
	public String getRTitle() {
		return RTitle;
	}
	public String getTitle() {
		return Title;
	}
	public String getUrl() {
		return Url;
	}
	public String getUserName() {
		return UserName;
	}
	
	public void setCover(String cover) {
		Cover = cover;
	}
	public void setDesc(String desc) {
		Desc = desc;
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
	public void setRTitle(String rTitle) {
		RTitle = rTitle;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public void setUrl(String url) {
		Url = url;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}

	@Override
	public ViewType getViewType() {
		return ViewType.RECIPE;
	}
	
	@Override
	public void show(View view,boolean performance) {

		// The tag is read when the row is bound, so the listener carries the request id the view
		// held at that time.
		final String tag = (String)view.getTag(R.id.tag_request_id);
		
		// Clicks do nothing when Url is null or empty.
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
        
        TextView rTitleView = (TextView)view.findViewById(R.id.topLeftText);
        rTitleView.setText(RTitle);
        
        TextView introView = (TextView)view.findViewById(R.id.brief);
        introView.setText(Intro);
        introView.setOnClickListener(listener);
        
        Resources res = view.getResources();
        BitmapDrawable defaultDrawable = (BitmapDrawable)res.getDrawable(R.drawable.recipe_def);
        ImageView coverView = (ImageView)view.findViewById(R.id.img);
        // The row's loading view is passed to the loader along with the cover address and the
        // placeholder bitmap.
        ShadowImageLoader.loadImage(coverView, view.findViewById(R.id.loading), Cover, defaultDrawable.getBitmap(),performance);
        coverView.setOnClickListener(listener);

        ((TextView)view.findViewById(R.id.recommend)).setText(res.getString(R.string.summarize,UserName));
        
        TextView descView = (TextView)view.findViewById(R.id.rmRecipeMindView);
        descView.setText(Desc);
        descView.setOnClickListener(listener);
        
        // The listener is attached even when the icon view is hidden below.
        ImageView imgView = (ImageView)view.findViewById(R.id.rmIcon);
        imgView.setOnClickListener(listener);
        // Visibility is set in both branches because the view is recycled. Without the else
        // branch, a row with an icon followed by one without would leave the old icon visible.
        if (!TextUtils.isEmpty(Icon)) {
        	imgView.setVisibility(View.VISIBLE);
            // The icon has its own placeholder, different from the cover's.
            defaultDrawable = (BitmapDrawable)view.getResources().getDrawable(R.drawable.msg_type_recipe_maker);
            ImageLoaderUtilV2.instance.setImagePerformance(imgView, defaultDrawable.getBitmap(), Icon,performance);
        } else {
        	imgView.setVisibility(View.GONE);
        }
	}

}
