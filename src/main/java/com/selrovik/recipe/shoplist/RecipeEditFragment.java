/*
 * Lists saved recipes from StuffDbHelper and deletes either the checked recipes or all of them
 * after a confirm dialog. Setup runs through the RootFragment hooks. onFindViews reads mInflater
 * and onInitViewData reads mStuffHelper, so onCreateContentView and onInit must run before them.
 * After either delete the recipe cursor is requeried, and ACTION_DELETE_RECIPE is broadcast so
 * that StuffFragment, which listens for it, reloads its list.
 */
package com.selrovik.recipe.shoplist;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import com.selrovik.recipe.R;
import com.selrovik.recipe.db.RecipeToStuffColumn;
import com.selrovik.recipe.db.StuffDbHelper;
import com.selrovik.recipe.fragment.RootFragment;
import com.selrovik.recipe.util.DialogUtil;
import com.selrovik.recipe.widget.DrawableCenterTextView;

import java.util.ArrayList;

public class RecipeEditFragment extends RootFragment implements View.OnClickListener
{
    /**
     * Package-private so StuffFragment can register a receiver for the same action string.
     */
    static final String ACTION_DELETE_RECIPE = "com.selrovik.recipe.action.DELETE_RECIPE";

    /**
     * Kept from onCreateContentView so onFindViews can inflate the empty-state view.
     */
    private LayoutInflater mInflater;
    private StuffDbHelper mStuffHelper;
    private SimpleCursorAdapter mAdapter;
    private ListView mListView;
    private DrawableCenterTextView mDeleteButton;
    private DrawableCenterTextView mDeleteAllButton;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        return inflater.inflate(R.layout.fragment_shoplist_edit, container, false);
    }

    @Override
    protected void onInit() {
        super.onInit();
        mStuffHelper = new StuffDbHelper(getActivity());
    }
    
    @Override
    protected void onFindViews() {
        super.onFindViews();
        mListView = (ListView)mContentView.findViewById(R.id.list);
        mDeleteButton = (DrawableCenterTextView)mContentView.findViewById(R.id.delete);
        mDeleteAllButton = (DrawableCenterTextView)mContentView.findViewById(R.id.delete_all);
        
        ViewGroup root = (ViewGroup) mListView.getParent();
        // Inflating with a root attaches the no_data layout to the list's parent. It can then be
        // found by id and shown by the ListView whenever the adapter is empty.
        mInflater.inflate(R.layout.no_data, root);
        ImageView noDataView = (ImageView) root.findViewById(R.id.no_data);
        noDataView.setImageResource(R.drawable.nodata_my_list);
        mListView.setEmptyView(noDataView);
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        
        // Each row binds the recipe_name column to text1. CursorAdapter takes its stable ids from
        // the cursor's _id column, and getCheckedItemIds in onClick relies on those ids.
        Cursor cursor = mStuffHelper.queryRecipes();
        mAdapter = new SimpleCursorAdapter(getActivity(), R.layout.edit_item, cursor,
                new String[] {RecipeToStuffColumn.recipe_name.name()},
                new int[] {android.R.id.text1});
        
        mListView.setAdapter(mAdapter);
    }
    
    @Override
    protected void onBindListener() {
        super.onBindListener();
        
        mDeleteButton.setOnClickListener(this);
        mDeleteAllButton.setOnClickListener(this);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // changeCursor(null) closes the cursor the adapter still holds.
        mAdapter.changeCursor(null);
    }
    
    @Override
    public void onClick(View v) {

        // Nothing runs while detached, because every branch needs the activity for dialogs, toasts
        // or broadcasts.
        if(getActivity()==null){
            return;
        }
        
        switch (v.getId()) {
        case R.id.delete:
            // With no checked rows this is an empty array, and a toast is shown instead of the
            // dialog.
            long[] checkedIds = mListView.getCheckedItemIds();
            if (checkedIds.length > 0) {
                String warning = getString(R.string.shoplist_delete_warning);
                final DialogUtil.RecipeDialog dialog = DialogUtil.createCommonDialog(getActivity(), warning, R.string.cancel, R.string.ok);
                // A final copy lets the OK listener capture the ids.
                final long[] ids = checkedIds;
                dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        ArrayList<Integer> list = new ArrayList<Integer>();
                        for (long id: ids) {
                            // Each id is narrowed to int because deleteRecipes takes a list of
                            // Integer.
                            list.add((int) id);
                        }
                        mStuffHelper.deleteRecipes(list);
                        
                        // Requerying and calling changeCursor swaps in the new rows and closes the
                        // old cursor.
                        Cursor cursor = mStuffHelper.queryRecipes();
                        mAdapter.changeCursor(cursor);
                        getActivity().sendBroadcast(new Intent(ACTION_DELETE_RECIPE));
                    }
                });
                dialog.show();
            } else {
                Toast.makeText(getActivity(), R.string.shoplist_no_select_warning, Toast.LENGTH_SHORT).show();
            }
            
            break;
            
        // Unlike delete, this branch needs no selection; it always asks for confirmation first.
        case R.id.delete_all:
        {
            String warning = getString(R.string.shoplist_delete_all_warning);
            final DialogUtil.RecipeDialog dialog = DialogUtil.createCommonDialog(getActivity(), warning, R.string.cancel, R.string.ok);
            dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    mStuffHelper.deleteAllRecipes();
                    
                    Cursor cursor = mStuffHelper.queryRecipes();
                    mAdapter.changeCursor(cursor);
                    getActivity().sendBroadcast(new Intent(ACTION_DELETE_RECIPE));
                }
            });
            dialog.show();
            break;
        }
            
        }
    }
}
