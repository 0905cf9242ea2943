/*
 * Builds a DataAdapter of MenuItem rows for MY_MENU_LIST: it inflates my_menu_item for each row
 * and fills it in showData. The request params are the app's common params plus "type", taken from
 * the view's tab position. The tab is read only once, when the adapter is created, so showing the
 * other tab's list needs a new adapter.
 */
package com.selrovik.recipe.page.mine.presenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.common.util.JsonInterface;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.page.mine.view.contract.MyMenuView;
import com.selrovik.recipe.page.mvp.presenter.BasePresenter;
import com.selrovik.recipe.page.widget.DataAdapter;
import com.selrovik.recipe.util.OpenUrlUtil;

import java.util.HashMap;

/**
 * Lists the logged-in user's menus (page action "menu.my.list"): those made (tab 0) or kept
 * (tab 1), each with its cover, title and recipe count; a tap opens the menu.
 */
public class MyMenuPresenter extends BasePresenter<MyMenuView> {
    static final String MY_MENU_LIST = "menu.my.list";

    /**
     * A menu of the list.
     */
    public static class MenuItem implements JsonInterface {
        public String id;
        public String title;
        public String cover;
        /**
         * Passed as the format argument of R.string.menu_recipe_count.
         */
        public int recipeCount;
        /**
         * Opened through OpenUrlUtil when the row is tapped.
         */
        public String url;
    }

    @Override
    public DataAdapter<?> createAdapter() {
        // Starts from the app's common request params and adds the tab as "type"; for example, tab
        // 1 (kept menus) sends type=1.
        HashMap<String, String> params = RecipeApplication.instance.getRequestParams(RecipeApplication.instance);
        params.put("type", String.valueOf(mView.getMyPosition()));
        return new DataAdapter<MenuItem>(MY_MENU_LIST, params) {
            @Override
            public View createDataItemView(ViewGroup parent, int viewType) {
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.my_menu_item, parent, false);
            }

            // data is final so the click listener can capture it; the listener is set again on
            // each bind, so a reused row view opens the menu it now shows.
            @Override
            public void showData(View view, final MenuItem data, int position, boolean scrolling) {
                ImageLoaderUtilV2.instance.setImage((ImageView) view.findViewById(R.id.menu_cover),
                        R.drawable.default_content_image, data.cover);
                ((TextView) view.findViewById(R.id.menu_title)).setText(data.title);
                ((TextView) view.findViewById(R.id.menu_count)).setText(
                        view.getResources().getString(R.string.menu_recipe_count, data.recipeCount));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OpenUrlUtil.gotoOpenUrl(v.getContext(), data.url);
                    }
                });
            }
        };
    }
}
