/*
 * Gives SearchListAdapter the search layout and ids, judges history mode by the first row's url,
 * and loads a found recipe's picture on bind. Taps go straight to the listener with their
 * position, the footer's included.
 */
package com.selrovik.recipe.page.publish.myrecipe.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.recipe.R;
import com.selrovik.recipe.page.publish.model.SearchRecipeModel;

import java.util.List;

/**
 * Recipes found (those with an address, with their picture), or keywords searched before
 * (rl_search_root).
 */
public class SearchRecipeAdapter extends SearchListAdapter {
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public SearchRecipeAdapter(Context context, List<SearchRecipeModel.RecipeInfo.ListBeanX> data) {
        super(context, data, R.layout.item_search_recipe, R.id.rl_search_root, R.id.tv_clear_all);
    }

    public void setData(List<SearchRecipeModel.RecipeInfo.ListBeanX> data) {
        replaceData(data);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    protected boolean isHistory() {
        // Only the first row is checked: if it has no url, the whole list is history. An empty
        // list is never history, so no footer shows.
        return size() > 0 && TextUtils.isEmpty(mData.get(0).getUrl());
    }

    @Override
    protected void onRowClick(View view, int position) {
        if (mListener != null) {
            mListener.onItemClick(view, position);
        }
    }

    @Override
    protected void bind(Holder holder, SearchRecipeModel.RecipeInfo.ListBeanX item, boolean history) {
        // History rows and the footer show no picture. The item is null only for the footer, which
        // always arrives with history true.
        if (!history) {
            ImageView image = (ImageView) holder.itemView.findViewById(R.id.iv_desc_img);
            // Without attr the default picture is set directly, so a reused view does not keep an
            // old cover.
            if (item.getAttr() == null) {
                image.setImageResource(R.drawable.default_big);
                return;
            }
            // default_big shows until the picture at img1 loads.
            ImageLoaderUtilV2.instance.setImagePerformance(image,
                    R.drawable.default_big, item.getAttr().getImg1(), false);
        }
    }
}
