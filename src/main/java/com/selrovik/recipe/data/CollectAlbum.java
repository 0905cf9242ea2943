/*
 * Album feed row: binds title, intro, a cover image and a strip of small thumbnails into a
 * recycled row view. Every one of those views opens the album's Url in BlankActivity. The row view
 * carries a request id under R.id.tag_request_id, which is passed on as return_request_id. The
 * thumbnail strip is resized in place by adding or removing children, so the view ends with one
 * child per SmallCover entry.
 */
package com.selrovik.recipe.data;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.common.util.IntentUtil;
import com.selrovik.common.util.NoProguard;
import com.selrovik.recipe.BlankActivity;
import com.selrovik.recipe.R;

import java.util.ArrayList;

public class CollectAlbum extends CollectData implements NoProguard {

	private int Id;
	private String Cover;
	String Title;
	private String Icon;
	private String Intro;
	private ArrayList<String> SmallCover;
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
	public ArrayList<String> getSmallCover() {
		return SmallCover;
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
	public void setSmallCover(ArrayList<String> smallCover) {
		SmallCover = smallCover;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public void setUrl(String url) {
		Url = url;
	}
	
	@Override
	public ViewType getViewType() {
		return ViewType.ALBUM;
	}
	
	@Override
	public void show(View view,boolean performance) {
		// The tag is read once at bind time and captured by the listener, so a click reports the
		// id the view held when it was bound.
		final String tag = (String)view.getTag(R.id.tag_request_id);
		// A single listener is shared by the title, intro, cover and every thumbnail. A null or
		// empty Url makes a click do nothing.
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
        
        Resources res = view.getResources();
        // The drawable is cast to BitmapDrawable because the loader takes a Bitmap placeholder,
        // which is shown until Cover loads.
        BitmapDrawable defaultDrawable = (BitmapDrawable)res.getDrawable(R.drawable.recipe_def);
        ImageView coverView = (ImageView)view.findViewById(R.id.img);
        ImageLoaderUtilV2.instance.setImagePerformance(coverView, defaultDrawable.getBitmap(), Cover,performance);
        coverView.setOnClickListener(listener);

        //set images
        LinearLayout containerLayout = (LinearLayout)view.findViewById(R.id.container);
        // Existing children are reused rather than rebuilt, and SmallCover must not be null.
        // Example: 5 old children and 3 covers remove children 3 and 4; 1 old child and 3 covers
        // inflate 2 more.
        int oldViewCount = containerLayout.getChildCount();
        int newViewCount = SmallCover.size();
        LayoutInflater inflater = LayoutInflater.from(view.getContext());
        if (oldViewCount > newViewCount) {
        	containerLayout.removeViews(newViewCount, oldViewCount - newViewCount);
        } else {
        	for (int i = oldViewCount; i < newViewCount; i++) {
        		// Because the container is passed as root, each inflated child is attached to it.
        		// The loop below casts every child to ImageView, so subtab_list_img must have an
        		// ImageView as its root.
        		inflater.inflate(R.layout.subtab_list_img, containerLayout);
        	}
        }
        // Thumbnails use their own smaller placeholder instead of the cover's.
        defaultDrawable = (BitmapDrawable)res.getDrawable(R.drawable.recipe_small_def);
        for (int i = 0 ; i < newViewCount ; i++) {
        	ImageView imgView = (ImageView)containerLayout.getChildAt(i);
        	imgView.setOnClickListener(listener);
        	ImageLoaderUtilV2.instance.setImagePerformance(imgView, defaultDrawable.getBitmap(), SmallCover.get(i),performance);
        }
	}


}
