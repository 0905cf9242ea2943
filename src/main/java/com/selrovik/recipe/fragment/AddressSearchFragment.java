/*
 * Lists the user's earlier delivery addresses, loaded from the address-list URL, and on a tap
 * hands the picked entry to SearchAddressSuggestListView.deliver. Along with it go the type,
 * action, URL and params the host set. The setters have to run before a tap, since the click
 * listener reads the fields only when it fires.
 */
package com.selrovik.recipe.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selrovik.recipe.R;
import com.selrovik.recipe.config.UrlConfig;
import com.selrovik.recipe.widget.SearchAddressSuggestListView;

import java.util.HashMap;

/**
 * The places the user delivered to before; picking one delivers it the way the address search
 * was asked to (see SearchAddressSuggestListView).
 */
public class AddressSearchFragment extends RootFragment {
    private int mType;
    private String mAction;
    private String mUrl;
    private HashMap<String, String> mParams;
    private SearchAddressSuggestListView.LocationAdapter mAdapter;

    public void setType(int type) {
        mType = type;
    }

    public void setAction(String action) {
        mAction = action;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setParams(HashMap<String, String> params) {
        mParams = params;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_address_search, container, false);
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        // The adapter is kept in a field so the click listener can look up the tapped entry by its
        // position.
        ListView listView = (ListView) mContentView.findViewById(R.id.address_list);
        mAdapter = new SearchAddressSuggestListView.LocationAdapter(getActivity());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchAddressSuggestListView.deliver(getActivity(), mAdapter.getItem(position), mType, mAction, mUrl, mParams);
            }
        });
        // The list request carries no params of its own; mParams only travels with a picked
        // address to deliver.
        mAdapter.load(getActivity(), this, UrlConfig.addressListUrl(), new HashMap<String, String>(), null);
    }
}
