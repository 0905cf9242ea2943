/*
 * Shows saved recipes as an expandable list. Each group is a recipe, and its children are that
 * recipe's stuffs, queried per group by recipe_id. bindChildView draws the first child row of
 * every group as a "view details" entry instead of its cursor data. Tapping that entry opens the
 * recipe detail page built from recipe_id, and every other child click is consumed without action.
 */
package com.selrovik.recipe.shoplist;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.SimpleCursorTreeAdapter;
import android.widget.TextView;

import com.selrovik.recipe.R;
import com.selrovik.recipe.db.RecipeToStuffColumn;
import com.selrovik.recipe.db.StuffColumn;
import com.selrovik.recipe.db.StuffDbHelper;
import com.selrovik.recipe.fragment.RootFragment;
import com.selrovik.recipe.util.OpenUrlUtil;

public class RecipeLookupFragment extends RootFragment
{
    private StuffDbHelper mStuffHelper;
    private ExpandableListView mListView;
    private SimpleCursorTreeAdapter mAdapter;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shoplist_recipe, container, false);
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
        // Inflating with the root attaches the no_data view to the list's parent before it is
        // looked up and set as the empty view.
        getLayoutInflater(null).inflate(R.layout.no_data, root);
        ImageView noDataView = (ImageView) root.findViewById(R.id.no_data);
        noDataView.setImageResource(R.drawable.nodata_my_list);
        mListView.setEmptyView(noDataView);

    }
    
    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        Cursor cursor = mStuffHelper.queryRecipes();
        // The two group layouts are passed in the adapter's constructor order. Children bind name
        // to text1 and weight to text2, and the last child uses the same layout as the others.
        mAdapter = new RecipeLookupAdapter(getActivity(), cursor,
                R.layout.stuff_group_collapsed_item,
                R.layout.stuff_group_expanded_item,
                new String[] {RecipeToStuffColumn.recipe_name.name()},
                new int[] {android.R.id.text1},
                R.layout.lookup_child_item,
                R.layout.lookup_child_item,
                new String[] {StuffColumn.name.name(), StuffColumn.weight.name()},
                new int[] {android.R.id.text1, android.R.id.text2});
        mListView.setAdapter(mAdapter);
    }
    
    @Override
    protected void onBindListener() {
        super.onBindListener();
        
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                    int groupPosition, int childPosition, long id) {
                
                // Only the first child acts; returning true for every position consumes all child
                // clicks.
                if (childPosition == 0) {
                    
                    // getGroup returns the group cursor already moved to groupPosition, so
                    // recipe_id is read from the tapped group.
                    Cursor cursor = mAdapter.getGroup(groupPosition);
                    int recipeId = cursor.getInt(cursor.getColumnIndex(RecipeToStuffColumn.recipe_id.name()));
                    // The same recipeId fills both placeholders of the detail address.
                    String uri = String.format("recipeapp://recipes.example/api/recipe/detail/?id=%s&recipe_id=%s&video=0", recipeId, recipeId);

                    OpenUrlUtil.gotoOpenUrl(getActivity(), uri);
                }
                
                return true;
            }
            
        });
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        mAdapter.changeCursor(null);
    }
    
    /**
     * Builds each group's child rows from that recipe's stuffs. The first child row is always
     * redrawn as the details entry.
     */
    private class RecipeLookupAdapter extends SimpleCursorTreeAdapter {

        public RecipeLookupAdapter(Context context, Cursor cursor, int groupLayout,
                int collapsedGroupLayout, String[] groupFrom, int[] groupTo,
                int childLayout, int lastChildLayout, String[] childrenFrom,
                int[] childrenTo) {
            super(context, cursor, groupLayout, collapsedGroupLayout, groupFrom, groupTo,
                    childLayout, lastChildLayout, childrenFrom, childrenTo);
        }
        
        @Override
        protected Cursor getChildrenCursor(Cursor groupCursor) {
            // Called once per expanded group, with groupCursor positioned on that group's row.
            int recipeId = groupCursor.getInt(groupCursor.getColumnIndex(RecipeToStuffColumn.recipe_id.name()));
                
            return mStuffHelper.queryStuffsByRecipe(recipeId, true);
        }
        
        @Override
        protected void bindChildView(View view, Context context, Cursor cursor,
                boolean isLastChild) 
        {
            ImageView icon = (ImageView) view.findViewById(android.R.id.icon);
            // Whatever the children cursor holds at position 0 is replaced by the details label,
            // an empty text2 and an arrow icon.
            if (cursor.getPosition() == 0) { // View Details
                ((TextView)view.findViewById(android.R.id.text1)).setText(R.string.shoplist_lookup);
                ((TextView)view.findViewById(android.R.id.text2)).setText("");
                icon.setImageResource(R.drawable.arrow_right);
            } else {
                super.bindChildView(view, context, cursor, isLastChild);
                // Child views are reused, so the icon is cleared to keep a former details row's
                // arrow off ordinary stuff rows.
                icon.setImageResource(0);
            }
        }
    }
}
