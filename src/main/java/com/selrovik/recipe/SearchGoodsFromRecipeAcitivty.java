/*
 * Reuses the keyword search screen to search goods, with its own layout, hint and history table
 * and no suggestion URL. A submitted keyword or a tapped history row goes to
 * RecipeGoodsSearchResultActivity, and unlike startSearch neither path writes the keyword to
 * history. The screen closes when an action_recipe_goods broadcast arrives, and its receiver is
 * unregistered in onDestroy.
 */
package com.selrovik.recipe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

public class SearchGoodsFromRecipeAcitivty extends SearchActivity {
    private BroadcastReceiver receiver;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_goods_search;
    }

    @Override
    protected String getQueryHint() {
        return getString(R.string.search_goods_recipe);
    }

    @Override
    protected String getTableName() {
        // A separate table keeps goods searches apart from recipe searches in the history
        // fragment.
        return "hd_recipe_search_goods_history";
    }

    @Override
    protected String getSuggestUrl() {
        return null;
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);

        // Any broadcast matching the filter finishes the screen.
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context paramAnonymousContext, Intent paramAnonymousIntent) {
                SearchGoodsFromRecipeAcitivty.this.finish();
            }
        };
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("action_recipe_goods");
        registerReceiver(this.receiver, localIntentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this.receiver);
    }


    @Override
    public boolean onQueryTextSubmit(String paramString) {
        // The listener cleared here is set again by SearchActivity.onResume.
        this.searchView.setOnQueryTextListener(null);
        RecipeGoodsSearchResultActivity.start(this, paramString);
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        List<String> localList = (List<String>) paramAdapterView.getTag();
        // The row position is shifted by the header count, as in SearchActivity.onItemClick.
        String str = localList.get(paramInt - ((ListView) paramAdapterView).getHeaderViewsCount());
        RecipeGoodsSearchResultActivity.start(this, str);
    }
}
