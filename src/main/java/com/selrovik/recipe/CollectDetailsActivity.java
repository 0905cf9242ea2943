package com.selrovik.recipe;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;

import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.category.TagItem;
import com.selrovik.recipe.collect.CollectInfo;
import com.selrovik.recipe.collect.CollectRecipes;
import com.selrovik.recipe.collect.CollectTag;
import com.selrovik.recipe.collect.IShowView;
import com.selrovik.recipe.config.Config;
import com.selrovik.recipe.widget.DataAdapter;
import com.selrovik.recipe.widget.DataListLayout;
import com.selrovik.recipe.widget.DataListResults;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An album of recipes: its info, its tags and its recipes. Extras: "CollectId" (from the feed), or
 * "id" (an int) and "title" (from the search results); an album's address
 * (".../api/collect/detail/?id=") gives the id as well. An unknown album shows the empty list.
 */
public class CollectDetailsActivity extends BaseActivity {
    private static final List<Class<?>> SECTIONS = Arrays.<Class<?>>asList(CollectInfo.class, CollectTag.class,
            CollectRecipes.CollectRecipesItem.class);
    private static final int[] LAYOUTS = {R.layout.collect_info_item, R.layout.collect_tag_item, R.layout.collect_recipe_item};

    private DataListLayout mDataListLayout;
    private String mAlbumId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.data_list_layout);
    }

    @Override
    protected void onInit() {
        super.onInit();
        Intent intent = getIntent();
        Uri uri = intent.getData();
        mAlbumId = intent.getStringExtra("CollectId");
        if (mAlbumId == null && intent.hasExtra("id")) {
            mAlbumId = String.valueOf(intent.getIntExtra("id", 0));
        } else if (mAlbumId == null && uri != null) {
            mAlbumId = uri.getQueryParameter("id");
        }
        showTitle(intent.getStringExtra("title"));
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        mDataListLayout = (DataListLayout) findViewById(R.id.data_list_layout);
        Map<String, String> params = new HashMap<String, String>();
        params.put("aid", mAlbumId == null ? "" : mAlbumId);
        mDataListLayout.setAdapter(new AlbumAdapter(params));
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        mDataListLayout.loadData();
    }

    private void showTitle(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null && title != null) {
            actionBar.setTitle(title);
        }
    }

    private class AlbumAdapter extends DataAdapter<IShowView> {
        private CollectInfo mInfo;

        AlbumAdapter(Map<String, String> params) {
            super(CollectDetailsActivity.this, Config.getInfoAlbumInfoAltApi(), params, 20);
        }

        @Override
        protected Collection<IShowView> parseHeader(JSONObject json) {
            JSONObject info = json.optJSONObject("info");
            if (info == null) {
                return null;
            }
            mInfo = JsonUtil.jsonStringToObject(info.toString(), CollectInfo.class);
            CollectTag tags = new CollectTag();
            tags.list = JsonUtil.jsonArrayStringToList(info.optString("Tags", "[]"), TagItem.class);
            return Arrays.<IShowView>asList(mInfo, tags);
        }

        @Override
        protected Collection<IShowView> parseItems(JSONObject json) {
            return new ArrayList<IShowView>(JsonUtil.jsonArrayStringToList(json.optString("dataset", "[]"),
                    CollectRecipes.CollectRecipesItem.class));
        }

        @Override
        protected int getUiTypeCount() {
            return SECTIONS.size();
        }

        @Override
        protected int getUiViewType(int position) {
            return SECTIONS.indexOf(getItem(position).getClass());
        }

        @Override
        public View createView(ViewGroup parent, int viewType) {
            return getLayoutInflater().inflate(LAYOUTS[viewType], parent, false);
        }

        @Override
        public void bindView(View view, IShowView data, int position, boolean scrolling) {
            data.showView(view, scrolling);
        }

        @Override
        public void onResultsLoaded(DataListResults<IShowView> results, boolean refresh) {
            if (mInfo != null) {
                showTitle(mInfo.Title);
            }
        }
    }
}
