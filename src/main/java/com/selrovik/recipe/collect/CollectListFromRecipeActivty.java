/*
 * Lists the albums that contain one recipe, whose id arrives in the "rid" extra that start puts in
 * the bundle. onInit reads the id and sets the action bar title, or finishes when there are no
 * extras; onFindViews then builds a paged adapter on the recipe album url with that id and starts
 * loading at once. Tapping a data row opens the album's url.
 */
package com.selrovik.recipe.collect;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.selrovik.common.util.IntentUtil;
import com.selrovik.recipe.BaseActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.config.ApiUrls;
import com.selrovik.recipe.data.AlbumData;
import com.selrovik.recipe.util.OpenUrlUtil;
import com.selrovik.recipe.widget.QueryCollectListItemLayout;
import com.selrovik.recipe.widget.DataListLayout;
import com.selrovik.recipe.widget.PagedListAdapter2;

import java.util.HashMap;
import java.util.Map;

public class CollectListFromRecipeActivty extends BaseActivity{
	private DataListLayout listLayout;
	private String recipeId;
	
	/**
	 * Use this to open the screen, so the id sits under the "rid" key that onInit reads.
	 */
	public static void start(Context startContext, String recipeId) {
		Bundle bundle = new Bundle();
		bundle.putString("rid", recipeId);
		IntentUtil.redirect(startContext, CollectListFromRecipeActivty.class, false, bundle);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.data_list_layout);
	}
	
	@Override
	protected void onInit() {
		super.onInit();
		Bundle bundle = getIntent().getExtras();

		if (bundle != null) {
			recipeId = bundle.getString("rid");
			ActionBar actionBar = getSupportActionBar();
			if (null != actionBar) {
				actionBar.setTitle(getString(R.string.collect_show_title));
			}
		}else{
			// Without extras there is no recipe id, so the screen closes instead of loading.
			finish();
		}
	}
	
	@Override
	protected void onFindViews() {
		super.onFindViews();
		listLayout = (DataListLayout) findViewById(R.id.data_list_layout);
		
		// recipeId comes from onInit, so onInit must run before this; it is sent as the "rid"
		// request parameter.
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("rid", recipeId);
		RecipeCollectAdapter adapter = new RecipeCollectAdapter(requestParams);
		listLayout.setAdapter(adapter);
		
		listLayout.startLoad();
	}
	
	@Override
	protected void onBindListener() {
		super.onBindListener();
		listLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows with a negative view type are not read as AlbumData and are ignored.
				if (parent.getAdapter().getItemViewType(position) >= 0) {
					AlbumData item = (AlbumData) parent.getItemAtPosition(position);
					if (null != item) {
						OpenUrlUtil.gotoOpenUrl(CollectListFromRecipeActivty.this, item.getUrl());
					}
				}
			}
		});
	}
	
	private class RecipeCollectAdapter extends PagedListAdapter2<AlbumData> {

		public RecipeCollectAdapter(Map<String, String> requestParams) {
			super(ApiUrls.getRecipeAlbumListUrl(), requestParams, 20);
		}

		@Override
		public View createView(ViewGroup parent, int viewType) {
			return getLayoutInflater().inflate(R.layout.adapter_collect_item, parent, false);
		}

		@Override
		public void bindView(View view, AlbumData item, int position, boolean isRecycled) {
			((QueryCollectListItemLayout)view).bindAlbumData(item, isRecycled);
		}
	}
	
}
