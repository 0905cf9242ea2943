/*
 * Shows the shopping list as stuffs grouped by category, with every group expanded once after the
 * first load. Tapping a stuff flips its purchased flag in the database by name, shows a toast and
 * requeries the categories. A receiver registered in onActivityCreated and unregistered in
 * onDestroy listens for RecipeEditFragment's delete action and requeries the same way. Deleting
 * recipes on that screen therefore refreshes this list.
 */
package com.selrovik.recipe.shoplist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.SimpleCursorTreeAdapter;
import android.widget.Toast;

import com.selrovik.recipe.R;
import com.selrovik.recipe.db.StuffColumn;
import com.selrovik.recipe.db.StuffDbHelper;
import com.selrovik.recipe.fragment.RootFragment;

public class StuffFragment extends RootFragment
{
    private LayoutInflater mInflater;
    
    private StuffDbHelper mStuffHelper;
    private ExpandableListView mListView;
    private SimpleCursorTreeAdapter mAdapter;
    
    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        return inflater.inflate(R.layout.fragment_shoplist_stuff, container, false);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registers the receiver with the activity; onDestroy unregisters it, and the two calls
        // must stay paired.
        getActivity().registerReceiver(mReceiver, new IntentFilter(RecipeEditFragment.ACTION_DELETE_RECIPE));
    }
    
    @Override
    protected void onInit() {
        super.onInit();
        mStuffHelper = new StuffDbHelper(getActivity());
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        mListView = (ExpandableListView) mContentView.findViewById(R.id.expand_list);
        mListView.setSelector(R.drawable.click_drawable_selector);
        
        ViewGroup root = (ViewGroup) mListView.getParent();
        // Inflated without attaching, then hidden and added by hand; setEmptyView toggles its
        // visibility from the adapter's group count.
        ImageView noDataView = (ImageView) getLayoutInflater(null).inflate(R.layout.no_data, root, false);
        noDataView.setImageResource(R.drawable.nodata_my_list);
        noDataView.setVisibility(View.GONE);
        root.addView(noDataView);
        mListView.setEmptyView(noDataView);
    }
    
    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        
        Cursor cursor = mStuffHelper.queryCategories(true);
        
        mAdapter = new StuffTreeAdapter(
                getActivity(), cursor,
                R.layout.stuff_group_collapsed_item,
                R.layout.stuff_group_expanded_item,
                new String[] {StuffColumn.cate.name()},
                new int[] {android.R.id.text1},
                R.layout.stuff_child_item,
                R.layout.stuff_child_item,
                new String[] {StuffColumn.name.name()},
                new int[] {android.R.id.text1});
        mListView.setAdapter(mAdapter);
        // Only groups present in the first cursor are expanded here; requeries through
        // changeCursor do not repeat this loop.
        int groupCount = mAdapter.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            mListView.expandGroup(i);
        }
    }
    
    @Override
    protected void onBindListener() {
        super.onBindListener();
        
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                    int childPosition, long id) {
                Cursor cursor = mAdapter.getChild(groupPosition, childPosition);
                // Any non-zero purchased value counts as checked.
                boolean isChecked = cursor.getInt(cursor.getColumnIndex(StuffColumn.purchased.name())) != 0;
                String name = cursor.getString(cursor.getColumnIndex(StuffColumn.name.name()));
                
                // The update is keyed by the stuff's name, not by the row id, and writes the
                // opposite of the current state.
                mStuffHelper.setPurchased(name, !isChecked);
                
                // The message follows the old state: a checked item becomes unpurchased and shows
                // the unpurchased toast.
                int messageId = isChecked ? R.string.shoplist_unpurchased : R.string.shoplist_purchased;
                Toast.makeText(getActivity(), messageId, Toast.LENGTH_SHORT).show();
                // Requerying the categories rebuilds the groups, and their children are queried
                // again so the new flag shows.
                cursor = mStuffHelper.queryCategories(true);
                mAdapter.changeCursor(cursor);
                return true;
            }
            
        });
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // Closes the held cursor; the receiver is unregistered next so no broadcast can call
        // changeCursor after this point.
        mAdapter.changeCursor(null);
        getActivity().unregisterReceiver(mReceiver);
    }
    
    private class StuffTreeAdapter extends SimpleCursorTreeAdapter {

        public StuffTreeAdapter(Context context, Cursor cursor, int groupLayout,
                int collapsedGroupLayout, String[] groupFrom, int[] groupTo,
                int childLayout, int lastChildLayout, String[] childrenFrom,
                int[] childrenTo) {
            super(context, cursor, groupLayout, collapsedGroupLayout, groupFrom, groupTo,
                    childLayout, lastChildLayout, childrenFrom, childrenTo);
        }
        
        @Override
        protected Cursor getChildrenCursor(Cursor groupCursor) {
            // The cate_id of the current group row selects which stuffs form its children.
            int cateId = groupCursor.getInt(groupCursor.getColumnIndex(StuffColumn.cate_id.name()));
            Cursor cursor = null;
            
            // cate_id -1 marks stuffs without a category
            if (cateId == -1) {
                cursor = mStuffHelper.queryUncategorizedStuffs(true);
            } else {
                cursor = mStuffHelper.queryStuffsByCategory(cateId, true, true);
            }
            
            return cursor;
        }
    }
    
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (RecipeEditFragment.ACTION_DELETE_RECIPE.equals(action)) {
                // Guards against a broadcast that arrives while mAdapter is still unset.
                if (mAdapter != null) {
                    Cursor cursor = mStuffHelper.queryCategories(true);
                    mAdapter.changeCursor(cursor);
                }
            }
            
        }
    };
}
