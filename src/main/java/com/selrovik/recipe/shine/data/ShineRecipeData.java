/*
 * Binds the row listing the recipes the shine was cooked from. Each bind empties the llRecipes
 * container, then inflates one relative_menu_item per recipe with its cover, its title and a tap
 * that opens its URL.
 */
package com.selrovik.recipe.shine.data;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.recipe.R;
import com.selrovik.recipe.menu.data.MenuDetailData;
import com.selrovik.recipe.shine.data.base.ShineData;
import com.selrovik.recipe.util.OpenUrlUtil;

import java.util.ArrayList;

/**
 * The recipes the shine was cooked from; a tap opens one.
 */
public class ShineRecipeData extends ShineData {
    /**
     * ShineDetailFragment fills this from the shine's "recipes" JSON and adds the row only when at
     * least one recipe is present.
     */
    public ArrayList<MenuDetailData.Recipe> recipes = new ArrayList<MenuDetailData.Recipe>();

    @Override
    public void showData(View itemView, int position, boolean firstInit) {
        ViewGroup list = ButterKnife.findById(itemView, R.id.llRecipes);
        // Row views are recycled, so items from an earlier bind are removed first; otherwise a
        // rebound row would show the old recipes plus the new ones.
        list.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
        for (MenuDetailData.Recipe recipe : recipes) {
            View item = inflater.inflate(R.layout.relative_menu_item, list, false);
            ImageLoaderUtilV2.instance.setImage((ImageView) item.findViewById(R.id.ivMenuCover), R.drawable.default_low, recipe.cover);
            ((TextView) item.findViewById(R.id.tvMenuTitle)).setText(recipe.title);
            OpenUrlUtil.attachToOpenUrl(item, recipe.url);
            list.addView(item);
        }
    }
}
