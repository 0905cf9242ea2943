/*
 * Shows an album's tags as clickable chips in a FlowLayout under a label, building a
 * FlowTagAdapter from list. Tapping a chip opens the url of the tag at that position.
 */
package com.selrovik.recipe.collect;

import android.view.View;
import android.widget.TextView;

import com.selrovik.common.widget.FlowLayout;
import com.selrovik.recipe.R;
import com.selrovik.recipe.adapter.FlowTagAdapter;
import com.selrovik.recipe.category.TagItem;
import com.selrovik.recipe.util.OpenUrlUtil;

import java.util.ArrayList;

public class CollectTag implements IShowView{
	public ArrayList<TagItem> list;
	
	@Override
	public void showView(View view, boolean isRecycled) {
		FlowLayout tagsviewLayoutTagGroupView = (FlowLayout) view.findViewById(R.id.tags_view);
		TextView tagsTv = (TextView) view.findViewById(R.id.tags_tv);
		// With a null or empty list the label and the tags_view are hidden.
		if(list != null && list.size() > 0){
			tagsTv.setVisibility(View.VISIBLE);
			tagsviewLayoutTagGroupView.setVisibility(View.VISIBLE);
			FlowTagAdapter tagAdapter = new FlowTagAdapter(view.getContext(), list);
			tagAdapter.setOnTagClickListener(new FlowTagAdapter.OnTagClickListener() {
				@Override
				public void onTagClick(int postion) {
					// The position indexes list, which the adapter was built from, so chip and url
					// line up.
					OpenUrlUtil.gotoOpenUrl(view.getContext(), list.get(postion).getUrl());
				}
			});
			tagsviewLayoutTagGroupView.setAdapter(tagAdapter);
		}else{
			tagsTv.setVisibility(View.GONE);
			tagsviewLayoutTagGroupView.setVisibility(View.GONE);
		}
	}
}
