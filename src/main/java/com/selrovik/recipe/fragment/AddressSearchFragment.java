package com.selrovik.recipe.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selrovik.common.task.HttpJSONData;
import com.selrovik.common.task.HttpRequestListener;
import com.selrovik.common.task.HttpTask;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.common.util.TaskUtil;
import com.selrovik.recipe.R;
import com.selrovik.recipe.config.UrlConfig;
import com.selrovik.recipe.data.LocationData;
import com.selrovik.recipe.login.AuthHttpTask;
import com.selrovik.recipe.widget.SearchAddressSuggestListView;

import java.util.HashMap;
import java.util.List;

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
        ListView listView = (ListView) mContentView.findViewById(R.id.address_list);
        mAdapter = new SearchAddressSuggestListView.LocationAdapter(getActivity());
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchAddressSuggestListView.deliver(getActivity(), mAdapter.getItem(position), mType, mAction, mUrl, mParams);
            }
        });
        HttpTask task = new AuthHttpTask(getActivity()).setHttpRequestListener(new HttpRequestListener() {
            @Override
            public void success(HttpJSONData data) {
                if (data.getStatus() == 200 && isAdded()) {
                    List<LocationData> places = JsonUtil.jsonArrayStringToList(data.getResult().optString("list", "[]"), LocationData.class);
                    if (places != null) {
                        mAdapter.addAll(places);
                    }
                }
            }
        });
        task.setCacheEnable(false);
        TaskUtil.startTask(getActivity(), this, TaskUtil.Type.other_ui, task, UrlConfig.addressListUrl(), new HashMap<String, String>());
    }
}
