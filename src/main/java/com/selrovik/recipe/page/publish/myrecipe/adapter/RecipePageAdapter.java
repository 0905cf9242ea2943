/*
 * Maps each row's type to one of four layouts and adds a load-more layout after the last entry,
 * choosing each by index into LAYOUTS. Each bind gives every CLICKS id found in the row one
 * listener that reports the bound position. Total and recipe rows also get their title text, and
 * recipe rows get their cover.
 */
package com.selrovik.recipe.page.publish.myrecipe.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.recipe.R;
import com.selrovik.recipe.page.publish.model.RecipeListModel;

import java.util.List;

/**
 * The "my recipes" page: its search row (tv_search), total row (iv_manager_setting), create row
 * (ll_create_root), the recipes (ll_item_root, iv_pen, iv_more_setting) and a load-more row
 * (ll_load_more) at the end. Taps go to the listener with the entry's position.
 */
public class RecipePageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Each view type is also the index of its layout in LAYOUTS, so the two must stay in the same
     * order.
     */
    private static final int SEARCH = 0;
    private static final int TOTAL = 1;
    private static final int CREATE = 2;
    private static final int RECIPE = 3;
    private static final int MORE = 4;
    private static final int[] LAYOUTS = {R.layout.item_recipe_page_search, R.layout.item_recipe_page_total,
            R.layout.item_recipe_page_create, R.layout.item_recipe_page_recipe, R.layout.item_recipe_page_more};
    /**
     * These ids report taps. A row that lacks an id just skips it, so one list serves all five
     * layouts.
     */
    private static final int[] CLICKS = {R.id.tv_search, R.id.iv_manager_setting, R.id.ll_create_root, R.id.ll_item_root,
            R.id.iv_pen, R.id.iv_more_setting, R.id.ll_load_more};

    private final Context mContext;
    private List<RecipeListModel.RecipeInfo.ListBean> mData;
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public RecipePageAdapter(Context context, List<RecipeListModel.RecipeInfo.ListBean> data) {
        mContext = context;
        mData = data;
    }

    public void setData(List<RecipeListModel.RecipeInfo.ListBean> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    private int size() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getItemCount() {
        // An empty list shows nothing, not even the load-more row. Otherwise one extra row follows
        // the data, so 12 entries give 13 rows.
        return size() == 0 ? 0 : size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The position just past the data is the load-more row, so it never reads mData.
        if (position == size()) {
            return MORE;
        }
        String type = mData.get(position).getType();
        // Unknown or null types fall through to RECIPE.
        return RecipeListModel.RecipeInfo.ListBean.TYPE_SEARCH.equals(type) ? SEARCH
                : RecipeListModel.RecipeInfo.ListBean.TYPE_TOTAL.equals(type) ? TOTAL
                : RecipeListModel.RecipeInfo.ListBean.TYPE_CREATE.equals(type) ? CREATE : RECIPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(mContext).inflate(LAYOUTS[viewType], parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        View view = holder.itemView;
        // The listener captures the position at bind time. Listeners get the data index, or size()
        // for the load-more row.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(v, position);
                }
            }
        };
        for (int id : CLICKS) {
            // If the row's root view carries the id, the root itself becomes the target.
            View target = view.getId() == id ? view : view.findViewById(id);
            if (target != null) {
                target.setOnClickListener(click);
            }
        }
        int type = getItemViewType(position);
        if (type == TOTAL || type == RECIPE) {
            RecipeListModel.RecipeInfo.ListBean bean = mData.get(position);
            ((TextView) view.findViewById(R.id.tv_page_title)).setText(bean.getAttr() == null ? "" : bean.getAttr().getStr1());
            if (type == RECIPE) {
                // A row without attr passes a null address, so default_big is shown.
                ImageLoaderUtilV2.instance.setImagePerformance((ImageView) view.findViewById(R.id.iv_cover), R.drawable.default_big,
                        bean.getAttr() == null ? null : bean.getAttr().getImg1(), false);
            }
        }
    }
}
