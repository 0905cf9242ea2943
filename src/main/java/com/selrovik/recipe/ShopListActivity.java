/*
 * Hosts the shopping list's three tabs in one container; a tab click builds a new fragment and
 * replaces whatever is shown. The first tab is shown only on a fresh start. After recreation the
 * fragment manager restores the fragment that was showing.
 */
package com.selrovik.recipe;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.selrovik.common.widget.SlideTabView;
import com.selrovik.recipe.shoplist.RecipeEditFragment;
import com.selrovik.recipe.shoplist.RecipeLookupFragment;
import com.selrovik.recipe.shoplist.StuffFragment;

/**
 * The shopping list kept on the device: the stuffs to buy, the recipes they are for, and editing
 * the recipes, one tab each.
 */
public class ShopListActivity extends BaseActivity implements SlideTabView.SlideTabItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_list);
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        SlideTabView tabView = (SlideTabView) findViewById(R.id.shoplist_tabs);
        tabView.addTextTab(getResources().getStringArray(R.array.shoplist_tabs));
        tabView.setSlideTabItemClickListener(this);
        if (getSavedInstanceState() == null) {
            itemClick(0);
        }
    }

    @Override
    public void itemClick(int position) {
        // Position 0 is the stuff list, 1 the recipe lookup, and any other position the recipe
        // editor. Each click makes a new fragment, so a tab's state isn't kept between clicks.
        Fragment fragment = position == 0 ? new StuffFragment() : position == 1 ? new RecipeLookupFragment() : new RecipeEditFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.shoplist_content, fragment).commit();
    }
}
