/*
 * Shows a paged list of one user's recipes and opens RecipeDetailActivity for a tapped row. The
 * content view is the DataListLayout itself, and onInitViewData gives it a DataAdapter with the
 * user id under "uid" before starting the first load. A receiver reloads the list when a
 * publish-over broadcast arrives; it is registered with each created view and removed in
 * onDestroyView.
 */
package com.selrovik.recipe.myhome.recipe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selrovik.common.util.IntentUtil;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeDetailActivity;
import com.selrovik.recipe.config.Config;
import com.selrovik.recipe.data.RecipeListItemData;
import com.selrovik.recipe.myhome.MyHomeFragment;
import com.selrovik.recipe.util.PublishRecipeBrodcast;
import com.selrovik.recipe.widget.DataAdapter;
import com.selrovik.recipe.widget.DataListLayout;
import com.selrovik.recipe.widget.RecipeListItemLayout;

import java.util.HashMap;

/**
 * The recipes the home's user published (argument "id"), newest first; a row opens the recipe.
 * A recipe the user publishes meanwhile shows at once.
 */
public class RecipeFragment extends MyHomeFragment {
    /**
     * Set in onFindViews from mContentView; the receiver and the click handler both use it, so
     * they rely on the view existing.
     */
    private DataListLayout mDataListLayout;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered on the activity once per content view, paired with the unregister in
        // onDestroyView, so a recreated view does not register twice.
        getActivity().registerReceiver(mPublishReceiver, new IntentFilter(PublishRecipeBrodcast.ACTION_PUBLISH_OVER));
        return inflater.inflate(R.layout.data_list_layout, container, false);
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        mDataListLayout = (DataListLayout) mContentView;
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        HashMap<String, String> params = new HashMap<String, String>();
        // Without arguments, the uid is an empty string.
        params.put("uid", getArguments() == null ? "" : getArguments().getString("id"));
        // Loads 20 rows per page from the user-recipe list API and makes a new
        // RecipeListItemLayout for each row view.
        final DataAdapter<RecipeListItemData> adapter = new DataAdapter<RecipeListItemData>(getActivity(),
                Config.getRecipeUserRecipeListApi(), params, 20) {
            @Override
            public View createItemView(ViewGroup parent, int viewType) {
                return new RecipeListItemLayout(parent.getContext());
            }

            @Override
            public void bindView(View view, RecipeListItemData data, int position, boolean scrolling) {
                ((RecipeListItemLayout) view).bindData(data, scrolling);
            }
        };
        mDataListLayout.setAdapter(adapter);
        mDataListLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list's header views count in position, so with one header, position 3 is
                // item 2. A tap on a header gives a negative index, and taps past the items fail
                // the range check, so both are ignored.
                int index = position - ((ListView) mDataListLayout.getListView()).getHeaderViewsCount();
                if (index >= 0 && index < adapter.getCount()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("RecipeId", adapter.getItem(index).getRecipeId());
                    bundle.putString("RecipeName", adapter.getItem(index).getTitle());
                    IntentUtil.redirect(getActivity(), RecipeDetailActivity.class, false, bundle);
                }
            }
        });
        // Called after the adapter and click listener are set, so the first page loads into a
        // ready list.
        mDataListLayout.startLoad();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(mPublishReceiver);
    }

    /**
     * A recipe just published joins the list.
     */
    private final BroadcastReceiver mPublishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mDataListLayout.reload();
        }
    };
}
