package com.selrovik.recipe.collect;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selrovik.recipe.R;
import com.selrovik.recipe.category.CollectCategoryItem;

import java.util.List;

/**
 * The category tabs of the album list. A tab shows selected while its tag popup is open or
 * marked by a tap, else when it is the applied category and no other tab is marked.
 */
public class CategoryTabAdapter extends BaseAdapter {
    private final List<CollectCategoryItem> mCategories;
    private final Context mContext;
    private final CollectListActivity.CategoryState mState;

    public CategoryTabAdapter(List<CollectCategoryItem> categories, Context context, CollectListActivity.CategoryState state) {
        mCategories = categories;
        mContext = context;
        mState = state;
    }

    @Override
    public int getCount() {
        return mCategories != null ? mCategories.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mCategories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.collect_category_tab, parent, false);
        textView.setText(mCategories.get(position).Name);
        boolean marked = mState.pendingCategory != -1 || mState.selectedCategory != -1;
        textView.setSelected(marked ? position == mState.pendingCategory || position == mState.selectedCategory
                : position == mState.categoryIndex);
        return textView;
    }
}
