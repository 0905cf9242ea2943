/*
 * Lists the recipes whose ids the caller passes in the "idlist" extra. BaseListActivity is given
 * the "Info.getDiggCmtRewardList" method and the base parameters plus that extra. Each row is
 * inflated from the recipe search item layout and bound through RecipeListItemLayout. A tap opens
 * RecipeDetailActivity for the tapped recipe.
 */
package com.selrovik.recipe.person;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.selrovik.common.util.IntentUtil;
import com.selrovik.recipe.BaseListActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeDetailActivity;
import com.selrovik.recipe.data.RecipeListItemData;
import com.selrovik.recipe.widget.RecipeListItemLayout;

import java.util.Map;

public class CommonRecipeActivity extends BaseListActivity<RecipeListItemData> {

    @NonNull
    @Override
    protected String getApiMethod() {
        return "Info.getDiggCmtRewardList";
    }

    @NonNull
    @Override
    protected Map<String, String> getRequestParams() {
        // This relies on the base returning a map that accepts put. If the extra is absent, idlist
        // is null and is stored as the value for "idlist".
        Map<String, String> params = super.getRequestParams();
        String idlist = getIntent().getStringExtra("idlist");
        params.put("idlist", idlist);
        return params;
    }

    @NonNull
    @Override
    protected View createItemView(ViewGroup parent, int itemType) {
        return this.getLayoutInflater().inflate(R.layout.adapter_search_recipe_item, parent, false);
    }

    /**
     * The cast needs the adapter_search_recipe_item root to be a RecipeListItemLayout.
     */
    @Override
    protected void bindItemView(View convertView, RecipeListItemData data, int index, boolean changeData) {
        ((RecipeListItemLayout) convertView).bindData(data, changeData);
    }

    @Override
    protected void onListItemClick(AdapterView<?> adapterView, View view, RecipeListItemData data, int position, long id) {
        // Only the recipe id is forwarded, under the "RecipeId" key.
        Bundle bundle = new Bundle();
        bundle.putInt("RecipeId", data.getRecipeId());
        IntentUtil.redirect(this, RecipeDetailActivity.class, false, bundle);
    }
}
