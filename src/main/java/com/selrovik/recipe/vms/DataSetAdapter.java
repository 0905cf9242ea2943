package com.selrovik.recipe.vms;

import android.content.Context;
import android.view.View;

import com.selrovik.recipe.data.DataSetItem;
import com.selrovik.recipe.page.widget.CommonPopupWidget;
import com.selrovik.recipe.widget.DataListResults;

import org.json.JSONObject;

import java.util.Map;

/**
 * A list of data set rows (DataSetItemWrapper) asked for from an action: each row shows itself in
 * the layout the list config gives its item's ui type. When the answer names the next page's
 * address (parseNextPageUrl), the next page is asked from there.
 */
public class DataSetAdapter extends CommonPopupWidget<DataSetItemWrapper> {
    private volatile String mNextPageUrl;

    public DataSetAdapter(Context context, String action, Map<String, String> params, ItemLayoutConfig config) {
        super(context, action, params, config);
    }

    /**
     * Gives an item of a module its ui type.
     */
    public void resolveUiType(DataSetItem data, String uiType) {
        data.uiType = uiType;
    }

    /**
     * Sets up a row's delete button; isEditing tells whether the list is being edited.
     */
    public void bindDeleteButton(View view, DataSetItemWrapper wrapper, int position, boolean isEditing) {
    }

    /**
     * The layouts of the rows; by default the one the adapter was made with.
     */
    public ItemLayoutConfig getListConfig() {
        return mItemLayoutConfig;
    }

    public String parseNextPageUrl(JSONObject data) {
        return null;
    }

    /**
     * Gets a page (worker thread); clearList: the first page.
     */
    public DataListResults<DataSetItemWrapper> loadItems(boolean ignoreCache, boolean clearList) {
        return fetchData(clearList, ignoreCache);
    }

    @Override
    public DataListResults<DataSetItemWrapper> loadResults(boolean firstPage, boolean force) {
        return loadItems(force, firstPage);
    }

    @Override
    public DataListResults<DataSetItemWrapper> fetchData(boolean firstPage, boolean force) {
        if (firstPage) {
            mNextPageUrl = null;
        }
        return super.fetchData(firstPage, force);
    }

    @Override
    protected String getRequestUrl() {
        return mNextPageUrl != null ? mNextPageUrl : super.getRequestUrl();
    }

    @Override
    protected JSONObject transformResult(JSONObject result) {
        mNextPageUrl = parseNextPageUrl(result);
        return super.transformResult(result);
    }

    /**
     * Shows the rows after the one at position was taken out of getDataList().
     */
    public void notifyRemoved(int position) {
        getDataset().retainAll(getItems());
        notifyDataChanged();
    }

    @Override
    protected int defaultLayout(Object item) {
        ItemLayoutConfig config = getListConfig();
        int layout = config == null ? 0 : config.getItemLayout(item);
        return layout != 0 ? layout : super.defaultLayout(item);
    }

    @Override
    public void showData(View view, DataSetItemWrapper data, int position, boolean scrolling) {
        data.bindView(view, position);
        bindDeleteButton(view, data, position, false);
    }
}
