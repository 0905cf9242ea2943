/*
 * Searches favourite recipes through a paged DataListLayout whose FavRecipeAdapter is built from
 * the params map. onInit reads the tag, keyword and return request id from the extras, and the
 * hint and folder from the intent's data. onFindViews completes params and starts the first load.
 * The adapter keeps the latest request id the server reports. It adds that id to loads that are
 * not fresh and passes it to the detail screen a tapped recipe opens.
 */
package com.selrovik.recipe;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selrovik.common.util.IntentUtil;
import com.selrovik.common.util.PhoneInfoUtil;
import com.selrovik.recipe.config.ApiUrls;
import com.selrovik.recipe.data.RecipeListItemData;
import com.selrovik.recipe.login.DataListAdapter;
import com.selrovik.recipe.util.OpenUrlUtil;
import com.selrovik.recipe.widget.DataListLayout;
import com.selrovik.recipe.widget.DataListResults;
import com.selrovik.recipe.widget.RecipeListItemLayout;

import java.util.Collection;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Lists favourite recipes matching the keyword and tag from the intent, or the keyword typed in the
 * search field, in the route's folder when given, fetched in pages of 20.
 */
public class SearchMyFavActivity extends BaseActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    /**
     * Tag from the intent's id extra, sent as tagid.
     */
    private String tagId;
    private String keyword;
    private String placeholder;
    private DataListLayout dataListLayout;
    /**
     * Request id passed in by the caller, sent as return_request_id when non-empty.
     */
    private String returnRequestId;
    /**
     * Latest request id reported by the adapter, sent with loads that are not fresh and passed to
     * the detail screen.
     */
    private String requestId;
    /**
     * Request parameters filled in onInit and onFindViews and given to FavRecipeAdapter.
     */
    HashMap<String, String> params = new HashMap<>();

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_search_result);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu paramMenu) {
        getMenuInflater().inflate(R.menu.search_main, paramMenu);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(paramMenu.findItem(R.id.action_search));
        // setIconifiedByDefault(false) keeps the field expanded in the action bar. Its hint is the
        // placeholder from the intent's URL, which is null when there is no URL.
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint(this.placeholder);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The typed keyword goes with the next loads of the list.
                params.put("keyword", query);
                dataListLayout.refresh();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        return super.onCreateOptionsMenu(paramMenu);
    }

    @Override
    protected void onInit() {
        super.onInit();
        ActionBar localActionBar = getSupportActionBar();
        Bundle localBundle = getIntent().getExtras();
        try {
            // With no extras the bundle is null, so the first getString throws and the catch
            // leaves all three fields null.
            this.tagId = localBundle.getString("id");
            this.keyword = localBundle.getString("keyword");
            this.returnRequestId = localBundle.getString("return_request_id");
        } catch (NullPointerException localNullPointerException) {
            localNullPointerException.printStackTrace();
        }
        // A route's URL gives the search field's hint and the folder searched ("did").
        Uri uri = getIntent().getData();
        if (uri != null) {
            this.placeholder = uri.getQueryParameter("placeholder");
            this.params.put("did", uri.getQueryParameter("did"));
        }
        // The title shows the keyword only when one came with the extras.
        if ((this.keyword != null) && (localActionBar != null)) {
            localActionBar.setTitle(this.keyword);
        }
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        this.dataListLayout = ((DataListLayout) findViewById(R.id.data_list_layout));
        ((ListView) this.dataListLayout.getListView()).setOnItemClickListener(this);
        if (!TextUtils.isEmpty(this.returnRequestId)) {
            // Later puts win because keys are added in order. The application's request params can
            // replace return_request_id or did, and tagid and keyword are set last.
            this.params.put("return_request_id", this.returnRequestId);
        }
        this.params.putAll(RecipeApplication.instance.getRequestParams(this));
        // Concatenation turns a missing tagId into the string "null", so tagid is always present,
        // while keyword may be put as null.
        this.params.put("tagid", "" + this.tagId);
        this.params.put("keyword", this.keyword);
        FavRecipeAdapter localFavRecipeAdapter = new FavRecipeAdapter(this.params);
        this.dataListLayout.setAdapter(localFavRecipeAdapter);
        // The first page is requested here, then setRefreshEnabled(false) is applied to the layout
        // and no_search becomes its empty image.
        this.dataListLayout.refresh();
        this.dataListLayout.setRefreshEnabled(false);
        this.dataListLayout.setEmptyImage(R.drawable.no_search, 0);
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the adapter when the activity is destroyed.
        this.dataListLayout.setAdapter(null);
    }

    @Override
    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        // Negative view types, such as those lists use for headers and footers, are not data rows
        // and are ignored.
        int i = paramAdapterView.getAdapter().getItemViewType(paramInt);
        if (i >= 0) {
            RecipeListItemData localRecipeListItemData = (RecipeListItemData) paramAdapterView.getAdapter().getItem(paramInt);
            // A recipe without a URL opens RecipeDetailActivity with its id, its title and the
            // latest request id. A recipe with a URL is handed to OpenUrlUtil instead.
            if (TextUtils.isEmpty(localRecipeListItemData.getUrl())) {
                Bundle localBundle = new Bundle();
                localBundle.putInt("RecipeId", localRecipeListItemData.getRecipeId());
                localBundle.putString("RecipeName", localRecipeListItemData.getTitle());
                localBundle.putString("return_request_id", this.requestId);
                IntentUtil.redirect(this, RecipeDetailActivity.class, false, localBundle);
            } else {
                OpenUrlUtil.gotoOpenUrl(this, localRecipeListItemData.getUrl());
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView paramAbsListView, int paramInt) {
    }

    @Override
    public void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3) {
    }

    private class FavRecipeAdapter extends DataListAdapter<RecipeListItemData> {
        public FavRecipeAdapter(HashMap<String, String> params) {
            // Loads from the favourite search URL with the params map.
            super(SearchMyFavActivity.this, ApiUrls.getSearchMyFavUrl(), params, 20);
        }

        @Override
        public View createItemView(ViewGroup paramViewGroup, int paramInt) {
            return SearchMyFavActivity.this.getLayoutInflater().inflate(R.layout.adapter_search_recipe_item, paramViewGroup, false);
        }

        @Override
        protected Collection<RecipeListItemData> parseItems(JSONObject paramJSONObject) {
            return super.parseItems(paramJSONObject);
        }

        @Override
        public void bindItemView(View view, RecipeListItemData recipeListItemData, int paramInt, boolean paramBoolean) {
            ((RecipeListItemLayout) view).setData(recipeListItemData, paramBoolean);
        }

        @Override
        protected void onRequestIdReceived(String paramString) {
            // Called with each request id from a response, and the activity keeps only the latest
            // one.
            SearchMyFavActivity.this.requestId = paramString;
        }

        @Override
        public DataListResults<RecipeListItemData> loadData(boolean paramBoolean1, boolean paramBoolean2) {
            // a fresh load starts without the previous request id
            if (!paramBoolean1) {
                // Example: the first load sends no request_id and the response reports r1, so the
                // next page load sends request_id=r1.
                this.requestParams.put("request_id", SearchMyFavActivity.this.requestId);
            } else {
                this.requestParams.remove("request_id");
            }
            return super.loadData(paramBoolean1, paramBoolean2);
        }
    }
}
