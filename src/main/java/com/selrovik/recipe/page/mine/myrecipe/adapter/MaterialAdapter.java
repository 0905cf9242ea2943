/*
 * Hands SearchListAdapter the material row layout and the root and footer ids, then fills in the
 * hooks it calls: isHistory for the kind of list, onRowClick for taps and bind for each row. bind
 * treats a null item as the row that gets the tag flow. The tag listener is attached only when
 * that row binds, so setOnTagClickListener should come before the data is bound.
 */
package com.selrovik.recipe.page.mine.myrecipe.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selrovik.recipe.R;
import com.selrovik.recipe.page.mine.myrecipe.widget.FlowTagLayout;
import com.selrovik.recipe.page.mine.myrecipe.widget.TagItem;
import com.selrovik.recipe.page.publish.model.SearchRecipeModel;
import com.selrovik.recipe.page.publish.myrecipe.adapter.SearchListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Materials to add: search results, or the ones picked before (ll_mat_root, with a mid), which end
 * with a row of their names as tags. A material already in the recipe (its id among the selected)
 * is marked.
 */
public class MaterialAdapter extends SearchListAdapter {
    private List<String> mSelected = new ArrayList<>();
    private ItemClickListener mListener;
    private FlowTagLayout.OnTagClickListener mTagListener;

    public interface ItemClickListener {
        void onClick(View view, int position);
    }

    public MaterialAdapter(Context context, List<SearchRecipeModel.RecipeInfo.ListBeanX> data) {
        super(context, data, R.layout.item_search_material, R.id.ll_mat_root, R.id.ll_mat_footer);
    }

    public void updateData(List<SearchRecipeModel.RecipeInfo.ListBeanX> data) {
        replaceData(data);
    }

    /**
     * The caller's list is kept by reference, not copied, so changes the caller makes show on the
     * next bind; null becomes an empty list so that contains in bind never meets null.
     */
    public void setSelectedTags(List<String> ids) {
        mSelected = ids == null ? new ArrayList<String>() : ids;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        mListener = listener;
    }

    public void setOnTagClickListener(FlowTagLayout.OnTagClickListener listener) {
        mTagListener = listener;
    }

    /**
     * Only the first entry is checked: the whole list counts as history when that entry has data
     * with a non-empty mid, and an empty list is never history.
     */
    @Override
    protected boolean isHistory() {
        return size() > 0 && mData.get(0).getData() != null && !TextUtils.isEmpty(mData.get(0).getData().getMid());
    }

    @Override
    protected void onRowClick(View view, int position) {
        if (mListener != null) {
            mListener.onClick(view, position);
        }
    }

    @Override
    protected void bind(Holder holder, SearchRecipeModel.RecipeInfo.ListBeanX item, boolean history) {
        // One tag per entry of mData, in list order, so a tag's position reported by FlowTagLayout
        // is that entry's index in mData; an entry without attr gets an empty name.
        if (item == null) {
            List<TagItem> tags = new ArrayList<>();
            for (SearchRecipeModel.RecipeInfo.ListBeanX entry : mData) {
                tags.add(new TagItem(entry.getAttr() == null ? "" : entry.getAttr().getStr1()));
            }
            FlowTagLayout flow = (FlowTagLayout) holder.itemView.findViewById(R.id.flow_tags);
            // getView puts the TagItem's name into the TextView, because ArrayAdapter by default
            // would show the object's toString.
            flow.setAdapter(new ArrayAdapter<TagItem>(mContext, R.layout.item_material_tag, tags) {
                @Override
                public View getView(int index, View convertView, ViewGroup parent) {
                    TextView view = (TextView) super.getView(index, convertView, parent);
                    view.setText(getItem(index).getName());
                    return view;
                }
            });
            flow.setOnTagClickListener(mTagListener);
        } else if (mSelected.contains(history ? item.getData().getMid() : item.getData().getId())) {
            // History rows are matched on mid and search rows on id; on a match, the marker text
            // is appended to both the name and the description views.
            holder.histName.append(" (已添加)");
            holder.descName.append(" (已添加)");
        }
    }
}
