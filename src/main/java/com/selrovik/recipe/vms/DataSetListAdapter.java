package com.selrovik.recipe.vms;

import android.content.Context;

import com.selrovik.recipe.data.DataSetItem;
import com.selrovik.recipe.page.widget.CommonPopupWidget;
import com.selrovik.recipe.widget.DataListResults;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A data set list with header rows above the server's rows. The extra args go with every request
 * (a header may add to them before the list is loaded again).
 */
public class DataSetListAdapter extends DataSetAdapter {
    private final List<DataSetItemWrapper> mHeaderItems = new ArrayList<DataSetItemWrapper>();
    private final List<DataSetItemWrapper> mShownHeaders = new ArrayList<DataSetItemWrapper>();

    public DataSetListAdapter(Context context, Map<String, String> extraArgs) {
        super(context, null, extraArgs, null);
    }

    public void setAction(String action) {
        setUrl(action);
    }

    public Map<String, String> getExtraArgs() {
        return getParams();
    }

    public CommonPopupWidget.ItemLayoutConfig getViewConfig() {
        return null;
    }

    @Override
    public CommonPopupWidget.ItemLayoutConfig getListConfig() {
        return getViewConfig();
    }

    /**
     * The code of a module entry's "module".
     */
    public String getModuleCode(JSONObject obj) {
        JSONObject module = obj.optJSONObject("module");
        return module == null ? null : module.optString("code");
    }

    public void applyUiType(DataSetItem item, String uiType) {
        super.resolveUiType(item, uiType);
    }

    @Override
    public void resolveUiType(DataSetItem data, String uiType) {
        applyUiType(data, uiType);
    }

    public List<DataSetItemWrapper> getHeaderItems() {
        return mHeaderItems;
    }

    /**
     * Shows the header rows as they are now.
     */
    public void notifyHeadersChanged() {
        getItems().removeAll(mShownHeaders);
        mShownHeaders.clear();
        mShownHeaders.addAll(mHeaderItems);
        getItems().addAll(0, mShownHeaders);
        notifyDataChanged();
    }

    @Override
    public void onDataLoaded(DataListResults<DataSetItemWrapper> results, boolean firstPage) {
        if (firstPage) {
            getItems().removeAll(mShownHeaders);
        }
        super.onDataLoaded(results, firstPage);
        if (firstPage && !getItems().containsAll(mShownHeaders)) {
            getItems().addAll(0, mShownHeaders);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onResultsLoaded(DataListResults<DataSetItemWrapper> results, boolean firstPage, boolean fromCache) {
        super.onResultsLoaded(results, firstPage, fromCache);
        onResultsLoaded(results, firstPage);
    }

    /**
     * A page was shown (firstPage: the list was loaded again).
     */
    public void onResultsLoaded(DataListResults<DataSetItemWrapper> results, boolean isRefresh) {
    }
}
