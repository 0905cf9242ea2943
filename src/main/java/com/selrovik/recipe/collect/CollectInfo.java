/*
 * Binds one collected album to a list row through showView: the Cover url goes to the shared image
 * loader for the RatioImageView, while title, creation time and the view and favourite counts fill
 * the row's text views. The two counts are formatted through string resources rather than written
 * as bare numbers.
 */
package com.selrovik.recipe.collect;

import android.view.View;
import android.widget.TextView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.common.widget.RatioImageView;
import com.selrovik.recipe.R;
import com.selrovik.recipe.data.UserInfoData;

public class CollectInfo extends CollectData implements IShowView{

	public int AlbumId;//专辑id
	public String Title;
	public String Cover;
	public int FollowCount;//收藏次数
	public int ViewCount;//查看次数
	public int IsLike;
	public String CreateTime;
	public UserInfoData UserInfo;
	public String Content;//描述
	public int IsOpen;//是否开启
	public int EditAble;//是否可编辑
	
	@Override
	public void showView(View view, boolean isRecycled) {
		RatioImageView cover = (RatioImageView)view.findViewById(R.id.cover);
		// isRecycled is forwarded so the image loader can account for a reused row, and
		// R.drawable.default_medium is passed alongside the Cover url.
		ImageLoaderUtilV2.instance.setImagePerformance(cover, R.drawable.default_medium, Cover,isRecycled);
		TextView title = (TextView) view.findViewById(R.id.title_tv);
		title.setText(Title);
		TextView time = (TextView)view.findViewById(R.id.time_tv);
		time.setText(CreateTime);
		TextView viewCount = (TextView) view.findViewById(R.id.show_count_tv);
		// Each count is substituted into a resource format string, so the wording around the
		// number lives in resources and not here.
		viewCount.setText(view.getResources().getString(R.string.view_count, ViewCount));	
		TextView followCount = (TextView)view.findViewById(R.id.fav_count_tv);
		followCount.setText(view.getResources().getString(R.string.fav_count,FollowCount));
	}
}
