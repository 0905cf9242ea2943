/*
 * Holds a recipe list parsed through JsonInterface: a url, a count and CollectRecipesItem entries.
 * Each item fills a row by copying its fields into a RecommendItem for the row's RecommendLayout,
 * showing its intro and linking the row to its own url. When an item is flagged IsEnd, a "show
 * all" view appears that is linked to MoreUrl.
 */
package com.selrovik.recipe.collect;

import android.view.View;
import android.widget.TextView;

import com.selrovik.common.util.JsonInterface;
import com.selrovik.recipe.R;
import com.selrovik.recipe.home.RecommendItem;
import com.selrovik.recipe.home.RecommendLayout;
import com.selrovik.recipe.util.OpenUrlUtil;

import java.util.ArrayList;

public class CollectRecipes implements JsonInterface {
	public String url;	
	public int count;
	public ArrayList<CollectRecipesItem> list;
	

	/**
	 * Non-static inner class, so each item belongs to an enclosing CollectRecipes instance.
	 */
	public class CollectRecipesItem implements IShowView{
		public int RecipeId;
		public String Title;
		public String Stuff;
		public String Collection;
		public String Url;
		public int HasVideo;
		public String Cover;
		public String UserName;
		public int UserId;
		public int LikeCount;
		public int IsLike;
		public String Duration;
		public int ViewCount;
		public boolean IsEnd;
		public String MoreUrl;
		public String Intro;
		
		@Override
		public void showView(View view, boolean isRecycled) {
			RecommendItem item = new RecommendItem();
			item.setRecipeId(RecipeId);
			item.setTitle(Title);
			item.setCover(Cover);
			item.setLikeCount(LikeCount);
			// IsLike is an int flag; only the value 1 counts as liked.
			item.setILike(this.IsLike == 1);
			item.setHasVideo(HasVideo);
			item.setUserName(UserName);
			RecommendLayout recommendLayout = (RecommendLayout) view.findViewById(R.id.recommend_layout);
			recommendLayout.setShowOrder(false);
			recommendLayout.setData(item, isRecycled);
			// The like control stays hidden and no order is shown in this row, whatever the like
			// data says.
			recommendLayout.setLikeVisible(false);
			TextView tv = (TextView) view.findViewById(R.id.intro);
			tv.setText(this.Intro);
			
			OpenUrlUtil.attachToOpenUrl(view, Url);
			
			TextView showMoreTv = (TextView) view.findViewById(R.id.show_all_recipe);
			// Only an item with IsEnd set shows the link to the full list; the view is hidden
			// again otherwise because rows can be reused.
			if(this.IsEnd){
				showMoreTv.setVisibility(View.VISIBLE);
				OpenUrlUtil.attachToOpenUrl(showMoreTv, this.MoreUrl);
			}else{
				showMoreTv.setVisibility(View.GONE);
			}
		}
	}
}
