/*
 * Base for the tabs of a user's zone. It inflates a DataListLayout, builds the subclass's adapter
 * with a "userid" parameter taken from the tab's UserZoneTabData, sets the empty image and text,
 * and starts loading when the views are initialised. Row taps look up the adapter's item at the
 * tapped position and pass it to onItemClicked, which does nothing unless overridden. mListLayout
 * is set in onFindViews and used by onInitViewData and onBindListener, so those must run after it.
 */
package com.selrovik.recipe.zone.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.selrovik.recipe.R;
import com.selrovik.recipe.data.FragmentData;
import com.selrovik.recipe.fragment.RootFragment;
import com.selrovik.recipe.widget.DataAdapter;
import com.selrovik.recipe.widget.DataListLayout;
import com.selrovik.recipe.zone.data.UserZoneTabData;

import java.util.HashMap;

/**
 * A tab of a user's zone: a list of what the user (the tab data's suid) has, loaded when the tab
 * is made; a tap on a row opens it.
 */
public abstract class ZoneListFragment extends RootFragment {
    protected DataListLayout mListLayout;
    protected DataAdapter<?> mAdapter;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.data_list_layout, container, false);
    }

    /**
     * The user the zone shows.
     */
    protected String getSuid() {
        // Missing arguments, missing tab data or a null suid all give "", so the request always
        // carries a userid key.
        UserZoneTabData data = getArguments() == null ? null
                : (UserZoneTabData) getArguments().getSerializable(FragmentData.KEY_DATA);
        return data == null || data.suid == null ? "" : data.suid;
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        // The cast relies on data_list_layout's root being a DataListLayout.
        mListLayout = (DataListLayout) mContentView;
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("userid", getSuid());
        // createAdapter runs after mListLayout is set, so subclasses may use the list there, as
        // VideoListFragment does. The adapter is attached before loadData starts the first load.
        mAdapter = createAdapter(params);
        mListLayout.setEmptyImage(R.drawable.nodata_zone_list, R.string.zone_list_empty);
        mListLayout.setAdapter(mAdapter);
        mListLayout.loadData();
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        mListLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position goes straight to the adapter, so subclasses receive their
                // own row object and cast it.
                onItemClicked(mAdapter.getItem(position));
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the adapter from the list when the fragment's view goes away.
        mListLayout.setAdapter(null);
    }

    protected abstract DataAdapter<?> createAdapter(HashMap<String, String> params);

    /**
     * Ignores taps by default; subclasses override it to open the item.
     */
    protected void onItemClicked(Object item) {
    }
}
