/*
 * Records the keyword in the goods search history, then lists the goods the search API returns for
 * it and lets the user tick any number of them before pressing done. Ticks are stored on the
 * RecipeGoodsItemData objects themselves, so the click listener writes them and the done handler
 * reads them back from the adapter's data list. onInitViewData must build mAdapter before the done
 * handler runs, since that handler walks mAdapter's list.
 */
package com.selrovik.recipe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selrovik.common.util.IntentUtil;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.config.ApiUrls;
import com.selrovik.recipe.data.RecipeGoodsItemData;
import com.selrovik.recipe.db.SearchHistoryDao;
import com.selrovik.recipe.widget.ActionButtonMenu;
import com.selrovik.recipe.widget.DataAdapter;
import com.selrovik.recipe.widget.DataListLayout;
import com.selrovik.recipe.widget.RecipeGoodsItemLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The goods found for a keyword (kept in the goods search's history), to link to the recipe being
 * written: the ticked ones go, as JSON
 * under "key", in the "action_recipe_goods" broadcast, which also closes the goods search.
 */
public class RecipeGoodsSearchResultActivity extends BaseActivity {
    /**
     * Built in onInitViewData; holds the loaded goods whose IsChecked flags the done button
     * collects.
     */
    private DataAdapter<RecipeGoodsItemData> mAdapter;

    public static void start(Context context, String keyword) {
        Bundle bundle = new Bundle();
        bundle.putString("keyword", keyword);
        IntentUtil.redirect(context, RecipeGoodsSearchResultActivity.class, false, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.data_list_layout);
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        String keyword = getIntent().getStringExtra("keyword");
        // Saved before any result loads, so the keyword enters the history even if the search
        // fails or finds nothing.
        new SearchHistoryDao(this, "hd_recipe_search_goods_history").addKeyword(keyword);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(keyword);
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Keyword", keyword);
        mAdapter = new DataAdapter<RecipeGoodsItemData>(this, ApiUrls.getGoodsSearchUrl(), params, 20) {
            @Override
            public View createItemView(ViewGroup parent, int viewType) {
                return getLayoutInflater().inflate(R.layout.recipe_goods_item_layout, parent, false);
            }

            @Override
            public void bindView(View view, RecipeGoodsItemData data, int position, boolean scrolling) {
                ((RecipeGoodsItemLayout) view).setData(data);
            }
        };
        final DataListLayout listLayout = (DataListLayout) findViewById(R.id.data_list_layout);
        listLayout.setAdapter(mAdapter);
        listLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions count header rows, so the header count is subtracted; with
                // one header, a tap on position 3 reads item 2.
                int index = position - ((ListView) listLayout.getListView()).getHeaderViewsCount();
                // Taps on headers or footers give an index outside the data and are ignored.
                if (index >= 0 && index < mAdapter.getCount()) {
                    RecipeGoodsItemData goods = mAdapter.getItem(index);
                    // The flag is kept on the data item, not only on the row, so it outlives view
                    // recycling and is what the done button reads.
                    goods.IsChecked = !goods.IsChecked;
                    ((RecipeGoodsItemLayout) view).setChecked(goods.IsChecked);
                }
            }
        });
        // Starts only after the adapter and click listener are set, so the first page binds into a
        // fully wired list.
        listLayout.startLoad();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        ActionButtonMenu.add(this, menu, getString(R.string.done), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only ticked goods are kept; with none ticked an empty list is still sent and the
                // screen still closes.
                ArrayList<RecipeGoodsItemData> checked = new ArrayList<RecipeGoodsItemData>();
                for (RecipeGoodsItemData goods : mAdapter.getDataList()) {
                    if (goods.IsChecked) {
                        checked.add(goods);
                    }
                }
                Intent intent = new Intent("action_recipe_goods");
                // Limits delivery to receivers in this app's own package.
                intent.setPackage(getPackageName());
                intent.putExtra("key", JsonUtil.objectToJsonString(checked));
                sendBroadcast(intent);
                finish();
            }
        });
        return super.onCreateOptionsMenu(menu);
    }
}
