package com.selrovik.recipe.page.fragment;

import com.selrovik.recipe.page.data.UiItem;
import com.selrovik.recipe.page.widget.DataListAdapter;
import com.selrovik.recipe.page.widget.ListItemConverter;
import com.selrovik.recipe.widget.DataListResults;

import org.json.JSONObject;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The items of a channel page ("name"), read as page items. The answer's "requestId" goes back
 * with the next pages; once the first page is shown the page sets its title bar for it.
 */
class ChannelAdapter extends DataListAdapter<UiItem> {
    static final String ACTION = "front.channel";
    private final ChannelPageFragment mFragment;

    ChannelAdapter(ChannelPageFragment fragment, HashMap<String, String> params) {
        super(fragment.getActivity(), ACTION, params);
        mFragment = fragment;
        setItemConverter(new ListItemConverter());
    }

    @Override
    protected void putPageParams(Map<String, String> params, int offset, int limit) {
        super.putPageParams(params, offset, limit);
        if (offset > 0) {
            params.put("requestId", mFragment.mRequestId);
        }
    }

    @Override
    protected Collection<UiItem> onResponseData(JSONObject json, boolean firstPage) {
        if (firstPage) {
            mFragment.mRequestId = json.optString("requestId");
        }
        return super.onResponseData(json, firstPage);
    }

    @Override
    public void onDataLoaded(DataListResults<UiItem> results, boolean firstPage) {
        super.onDataLoaded(results, firstPage);
        if (firstPage && mFragment.getActivity() != null) {
            mFragment.mDataRecycledLayout.post(new LayoutReadyTask(mFragment));
        }
    }
}
