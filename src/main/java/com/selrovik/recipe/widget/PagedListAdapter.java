/*
 * Loads pages through DataAdapter and regroups each page's items into rows of mColumns elements.
 * During super.loadData, onResponseData parses the array under getItemKey into the element class
 * and slices it into arrays, recording the item count in mPageItemCount. loadData then uses that
 * count to set noMoreItem. The element class comes from the generic superclass, so E must be fixed
 * by a subclass.
 */
package com.selrovik.recipe.widget;

import android.text.TextUtils;

import com.selrovik.common.util.JsonUtil;

import org.json.JSONObject;

import java.lang.reflect.Array;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list of the server's items shown a group a row (columns items side by side), paged by offset
 * and limit counted in items.
 */
public class PagedListAdapter<E> extends DataAdapter<E[]> {
    private final int mColumns;
    private volatile int mPageItemCount;

    public PagedListAdapter(String url, java.util.Map<String, String> params, int limit, int columns) {
        super(url, params, limit);
        // Column counts of zero or below become 1, which also keeps the row loop's step positive.
        mColumns = Math.max(1, columns);
    }

    @Override
    public DataListResults<E[]> loadData(int offset, int limit) {
        // Reset first, so a page where onResponseData never records a count reads as 0 items; with
        // a positive limit, that then means no more items.
        mPageItemCount = 0;
        DataListResults<E[]> results = super.loadData(offset, limit);
        if (results != null && results.statusCode == 200) {
            // Items are counted, not rows. Example with 2 columns and limit 20: 20 items fill 10
            // rows and more may follow, while 13 items mean the last page.
            results.noMoreItem = limit <= 0 || mPageItemCount < limit;
        }
        return results;
    }

    /**
     * The array under getItemKey(), read as the item class the subclass gives, in rows.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected Collection<E[]> onResponseData(JSONObject json, boolean firstPage) {
        String array = json.optString(getItemKey());
        Class<E> cls = elementClass();
        if (TextUtils.isEmpty(array) || cls == null) {
            return null;
        }
        List<E> items = JsonUtil.jsonArrayStringToList(array, cls);
        if (items == null) {
            return null;
        }
        mPageItemCount = items.size();
        List<E[]> rows = new ArrayList<E[]>();
        for (int i = 0; i < items.size(); i += mColumns) {
            // The last row may be shorter. Example: 7 items in 3 columns give rows of 3, 3 and 1,
            // each array sized to its own n.
            int n = Math.min(mColumns, items.size() - i);
            E[] row = (E[]) Array.newInstance(cls, n);
            rows.add(items.subList(i, i + n).toArray(row));
        }
        return rows;
    }

    @SuppressWarnings("unchecked")
    private Class<E> elementClass() {
        // The walk starts at the runtime class and stops below PagedListAdapter. A plain new
        // PagedListAdapter<Foo>(...) never enters the loop and yields null, while an anonymous or
        // named subclass that fixes Foo is found.
        for (Class<?> c = getClass(); c != null && c != PagedListAdapter.class; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType
                    && ((ParameterizedType) type).getRawType() == PagedListAdapter.class) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                // A type variable or parameterized argument such as List<String> is not a Class,
                // so it gives null and no items are parsed.
                return arg instanceof Class ? (Class<E>) arg : null;
            }
        }
        return null;
    }
}
