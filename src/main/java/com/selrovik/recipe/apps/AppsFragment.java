/*
 * Shows a list of apps fetched from the apps endpoint inside a DataListLayout, posting the
 * device's hashed uuid as the request parameter. The adapter is built and loaded in onFindViews,
 * and onDestroyView detaches it so the list layout no longer holds it once the view is gone.
 */
package com.selrovik.recipe.apps;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.selrovik.common.util.PhoneInfoUtil;
import com.selrovik.recipe.R;
import com.selrovik.recipe.config.ApiUrls;
import com.selrovik.recipe.fragment.BaseFragment;
import com.selrovik.recipe.widget.DataListLayout;
import com.selrovik.recipe.widget.PagedListAdapter2;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AppsFragment extends BaseFragment{
    private DataListLayout listLayout;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_apps, container, false);
    }

    @Override
    protected void onInit() {
        super.onInit();
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        final Resources resource = getActivity().getResources();
        listLayout = (DataListLayout) mContentView.findViewById(R.id.data_list_layout);
        final ListView listView = (ListView) listLayout.getListView();
        listView.setDivider(resource.getDrawable(R.drawable.common_line_drawable));
        // A one-pixel line drawable separates the rows.
        listView.setDividerHeight(1);

        HashMap<String, String> postMap = new HashMap<String, String>();
        // md5Uuid's result goes out as the "uuid" field of the adapter's requests.
        final String uuid = PhoneInfoUtil.md5Uuid(getActivity());
        postMap.put("uuid", uuid);

        final AppsAdapter adapter = new AppsAdapter(postMap);
        listLayout.setAdapter(adapter);
        // Loads right away and then turns pull-to-refresh off, so the list is fetched once each
        // time the view is created.
        listLayout.reload();
        listLayout.setRefreshEnabled(false);
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listLayout.setAdapter(null);
    }

    /**
     * Fetches AppsItem entries from ApiUrls.getAppsUrl() with the given post parameters and shows
     * each as an AppsLayout row.
     */
    private class AppsAdapter extends PagedListAdapter2<AppsItem> {

        public AppsAdapter(HashMap<String, String> params) {
            super(ApiUrls.getAppsUrl(), params, 0);
        }

        @Override
        protected int parseCount(JSONObject jsonObj) throws JSONException {
            return 0;
        }

        @Override
        public View createView(ViewGroup parent, int viewType) {
            // The row layout's root must be an AppsLayout, since bindView casts the view to that
            // type.
            return AppsFragment.this.getLayoutInflater(null).inflate(R.layout.adapter_app_item, parent, false);
        }

        @Override
        public void bindView(View view, AppsItem item, int position, boolean showAnimation) {
            ((AppsLayout) view).bind(item, showAnimation);
        }
    }
}
