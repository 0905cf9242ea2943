/*
 * Fills a container in the row with one item per related menu. Each item shows a cover and title,
 * and a tap opens MenuDetailActivity with the menu's mid. The container is emptied and rebuilt on
 * every bind.
 */
package com.selrovik.recipe.menu.data;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.common.util.IntentUtil;
import com.selrovik.common.util.JsonInterface;
import com.selrovik.recipe.R;
import com.selrovik.recipe.menu.MenuDetailActivity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Other menus of the same author; a tap opens one.
 */
public class RelativeMenuData extends MenuData {

    public static class Menu implements JsonInterface, Serializable {
        public String mid;
        public String title;
        public String cover;
    }

    /**
     * Starts empty rather than null, so binding with no menus just leaves the container empty.
     */
    public ArrayList<Menu> menus = new ArrayList<Menu>();

    @Override
    public void showData(View itemView, int type, boolean data) {
        ViewGroup list = ButterKnife.findById(itemView, R.id.llMenus);
        // A row view may be bound again, and without clearing, the items of the earlier bind would
        // stay and pile up.
        list.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
        for (final Menu menu : menus) {
            // Inflated with the container as parent but not attached, so its layout params come
            // from the container; addView below attaches it.
            View item = inflater.inflate(R.layout.relative_menu_item, list, false);
            ImageLoaderUtilV2.instance.setImage((ImageView) item.findViewById(R.id.ivMenuCover), R.drawable.default_low, menu.cover);
            ((TextView) item.findViewById(R.id.tvMenuTitle)).setText(menu.title);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("mid", menu.mid);
                    IntentUtil.redirect(v.getContext(), MenuDetailActivity.class, false, bundle);
                }
            });
            list.addView(item);
        }
    }
}
