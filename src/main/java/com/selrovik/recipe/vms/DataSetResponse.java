package com.selrovik.recipe.vms;

import com.selrovik.common.util.JsonInterface;
import com.selrovik.recipe.data.DataSetItem;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A module of a data set answer ({"module": {...}, "dataset": [items]}) read as its rows: each
 * item gets its ui type from the adapter, then the row that shows it.
 */
public abstract class DataSetResponse implements JsonInterface {

    /**
     * The module's items, read from its JSON.
     */
    protected abstract Collection<? extends DataSetItem> parseDataSetItem(String uiType, JSONObject json);

    /**
     * The row of an item, or null to leave it out.
     */
    protected abstract DataSetItemWrapper createWrapper(DataSetItem item);

    public final Collection<DataSetItemWrapper> parseData(String uiType, JSONObject json, DataSetAdapter adapter) {
        Collection<DataSetItemWrapper> rows = new ArrayList<DataSetItemWrapper>();
        Collection<? extends DataSetItem> items = parseDataSetItem(uiType, json);
        if (items == null) {
            return rows;
        }
        for (DataSetItem item : items) {
            if (item == null) {
                continue;
            }
            adapter.resolveUiType(item, uiType);
            DataSetItemWrapper row = createWrapper(item);
            if (row != null) {
                rows.add(row);
            }
        }
        return rows;
    }
}
