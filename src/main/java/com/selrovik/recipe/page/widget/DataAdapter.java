package com.selrovik.recipe.page.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrovik.common.task.HttpJSONData;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.R;
import com.selrovik.recipe.page.UiTypeUtil;
import com.selrovik.recipe.page.data.UiItem;
import com.selrovik.recipe.widget.DataListResults;

import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A RecyclerView adapter that loads its rows page by page from the page API (an action) or a
 * full URL, off the UI thread, and shows them in a DataRecycledLayout. Pages are asked for with
 * "offset" and "limit" (the page size); the last page is the one that reaches the answer's
 * "total", or, without one, that has fewer items than the page size.
 * <p>
 * The rows are getItems(); getDataset() holds the rows that came from the server, so a subclass
 * may add rows of its own to getItems(). Each step has a hook that subclasses override under one
 * of several names; every default passes on to the next name:
 * <ul>
 * <li>fetch (worker thread): loadData(firstPage, force), loadResults, fetchData;</li>
 * <li>the answer (worker thread): transformResult, then parseItems(json, firstPage),
 * parseItems(json), parseData, getListDataFromResult, onResponseData(json, firstPage); by
 * default the ListItemConverter reads the page's items, else the array under getListKey() is
 * read as the subclass's item type;</li>
 * <li>delivery (UI thread): onDataLoaded(r, firstPage, fromCache), onResultsLoaded,
 * onLoadResult, then onDataLoaded(r, firstPage), which shows the rows;</li>
 * <li>view type: getDataItemViewType, getDataViewType, then getItemLayout(position) for a server
 * row or getLayoutForPosition(position) for another row, then getItemLayoutId(layout);</li>
 * <li>row view: createDataItemView, createDataView, createView, createItemView, onCreateItemView,
 * onCreateView, newView, which inflates the view type as a layout;</li>
 * <li>binding: bindView, bindItemView, onBindItem, bindItem, showData; a UiItem shows itself.</li>
 * </ul>
 * The rows' boolean is true while the list flings, so images can wait.
 */
public class DataAdapter<E> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String KEY_OFFSET = "offset";
    public static final String KEY_LIMIT = "limit";
    public static final int DEFAULT_PAGE_SIZE = 20;
    private static final int TYPE_FOOTER = R.layout.layout_data_recycled_footer;
    private static final Map<String, HttpJSONData> sCache = new HashMap<String, HttpJSONData>();

    protected Context mContext;
    protected String mUrl;
    protected Map<String, String> mParams;

    private final List<E> mItems = new ArrayList<E>();
    private final List<E> mDataset = new ArrayList<E>();
    private final IdentityHashMap<Object, Boolean> mFromServer = new IdentityHashMap<Object, Boolean>();
    private final IdentityHashMap<Object, Long> mIds = new IdentityHashMap<Object, Long>();
    private DataLoader mDataLoader = new DataLoader();
    private DefaultDataHandler mDataHandler = new DefaultDataHandler();
    private ListItemConverter mItemConverter;
    private DataRecycledLayout mLayout;
    private AsyncTask<?, ?, ?> mTask;
    private int mOffset;
    private volatile int mRequestOffset;
    private volatile int mNextOffset;
    private volatile boolean mAnswerFromCache;
    private boolean mNoMore;
    private boolean mLoading;
    private boolean mParsingFirstPage;
    private boolean mScrolling;
    private boolean mLoadMoreEnabled;
    private boolean mRefreshEnabled = true;
    private boolean mFooterEnabled;
    private boolean mCacheEnabled;
    private boolean mAutoLoadFirstPage;

    public DataAdapter(String url, Map<String, String> params) {
        mUrl = url;
        mParams = params != null ? params : new HashMap<String, String>();
    }

    public DataAdapter(Context context, String url, Map<String, String> params) {
        this(url, params);
        mContext = context;
    }

    void attach(DataRecycledLayout layout) {
        mLayout = layout;
        if (mContext == null) {
            mContext = layout.getContext();
        }
        if (mAutoLoadFirstPage && mDataset.isEmpty() && !mLoading) {
            load(true);
        }
    }

    void detach(DataRecycledLayout layout) {
        if (mLayout == layout) {
            mLayout = null;
        }
    }

    void setScrolling(boolean scrolling) {
        mScrolling = scrolling;
    }

    public Context getContext() {
        return mContext;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * The request's fields; the map is kept, so later changes to it go with the next pages.
     */
    public void setParams(Map<String, String> params) {
        mParams = params != null ? params : new HashMap<String, String>();
    }

    public Map<String, String> getParams() {
        return mParams;
    }

    // ---------------------------------------------------------------- rows

    public List<E> getItems() {
        return mItems;
    }

    public List<E> getDataList() {
        return mItems;
    }

    /**
     * The rows that came from the server; removing one here removes its row on the next
     * notifyDataChanged.
     */
    public List<E> getDataset() {
        return mDataset;
    }

    public boolean isLastPage() {
        return mNoMore;
    }

    public boolean isLoading() {
        return mLoading;
    }

    /**
     * Shows the rows as they are now.
     */
    public void notifyDataChanged() {
        IdentityHashMap<Object, Boolean> dataset = new IdentityHashMap<Object, Boolean>();
        for (E item : mDataset) {
            dataset.put(item, true);
        }
        for (Iterator<E> it = mItems.iterator(); it.hasNext(); ) {
            E item = it.next();
            if (mFromServer.containsKey(item) && !dataset.containsKey(item)) {
                it.remove();
            }
        }
        notifyDataSetChanged();
        if (mLayout != null) {
            mLayout.updateViews();
        }
    }

    public void refresh() {
        notifyDataChanged();
    }

    // ---------------------------------------------------------------- settings

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
    }

    public void setPaginationEnabled(boolean enabled) {
        setLoadMoreEnabled(enabled);
    }

    public void setRefreshEnabled(boolean enabled) {
        mRefreshEnabled = enabled;
        if (mLayout != null) {
            mLayout.setRefreshEnabled(enabled);
        }
    }

    public boolean isRefreshEnabled() {
        return mRefreshEnabled;
    }

    /**
     * A last row that tells whether more rows are coming.
     */
    public void setFooterEnabled(boolean enabled) {
        mFooterEnabled = enabled;
    }

    /**
     * The last answer to the same request stands in when the server can't be reached.
     */
    public void setCacheEnabled(boolean enabled) {
        mCacheEnabled = enabled;
    }

    /**
     * The first page loads as soon as the adapter is set on a layout.
     */
    public void setAutoLoadFirstPage(boolean autoLoad) {
        mAutoLoadFirstPage = autoLoad;
    }

    public void setStableIds(boolean stable) {
        setHasStableIds(stable);
    }

    public void setDataLoader(DataLoader loader) {
        mDataLoader = loader != null ? loader : new DataLoader();
    }

    public void setDataHandler(DefaultDataHandler handler) {
        mDataHandler = handler != null ? handler : new DefaultDataHandler();
    }

    public void setItemConverter(ListItemConverter converter) {
        mItemConverter = converter;
    }

    public void setListItemConverter(ListItemConverter converter) {
        setItemConverter(converter);
    }

    public int getPageSize() {
        return mItemConverter != null ? mItemConverter.getPageSize() : DEFAULT_PAGE_SIZE;
    }

    // ---------------------------------------------------------------- loading

    public boolean canLoadMore() {
        return mLoadMoreEnabled && !mNoMore && !mLoading && !mDataset.isEmpty();
    }

    /**
     * Loads the first page again (firstPage) or the next one; a first page stops a load in
     * progress.
     */
    public void load(final boolean firstPage) {
        if (mLoading && !firstPage) {
            return;
        }
        stopLoading();
        mLoading = true;
        final int offset = firstPage ? 0 : mOffset;
        if (mLayout != null) {
            mLayout.onLoadStart(firstPage);
        }
        notifyFooter();
        mRequestOffset = offset;
        mTask = new AsyncTask<Void, Void, DataListResults<E>>() {
            @Override
            protected DataListResults<E> doInBackground(Void... voids) {
                return loadData(firstPage, false);
            }

            @Override
            protected void onPostExecute(DataListResults<E> results) {
                mLoading = false;
                deliver(results, firstPage, mAnswerFromCache);
            }

            @Override
            protected void onCancelled(DataListResults<E> results) {
                if (mTask == this) {
                    mLoading = false;
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void loadMore() {
        if (canLoadMore()) {
            load(false);
        }
    }

    public void stopLoading() {
        if (mTask != null) {
            mTask.cancel(true);
            mTask = null;
        }
        mLoading = false;
    }

    public void stop() {
        stopLoading();
    }

    public void cancelRequests() {
        stopLoading();
    }

    public void onStop() {
        stopLoading();
    }

    public DataListResults<E> loadData(boolean firstPage, boolean force) {
        return loadResults(firstPage, force);
    }

    public DataListResults<E> loadResults(boolean firstPage, boolean force) {
        return fetchData(firstPage, force);
    }

    /**
     * Asks for the page (worker thread); null when no answer came.
     */
    public DataListResults<E> fetchData(boolean firstPage, boolean force) {
        String url = getRequestUrl();
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        int offset = firstPage ? 0 : mRequestOffset;
        HashMap<String, String> params = new HashMap<String, String>(mParams);
        putPageParams(params, offset, getPageSize());
        String key = url + "#" + new TreeMap<String, String>(params);
        HttpJSONData data = mDataLoader.load(url, params);
        mAnswerFromCache = false;
        if (mCacheEnabled && !force) {
            synchronized (sCache) {
                if (data != null && data.getStatus() == 200) {
                    sCache.put(key, data);
                } else if (data == null && sCache.containsKey(key)) {
                    data = sCache.get(key);
                    mAnswerFromCache = true;
                }
            }
        }
        return data == null ? null : toResults(data, firstPage, offset);
    }

    /**
     * The action or URL the next page is asked from.
     */
    protected String getRequestUrl() {
        return mUrl;
    }

    /**
     * Adds the paging fields for the page starting at offset.
     */
    protected void putPageParams(Map<String, String> params, int offset, int limit) {
        params.put(KEY_OFFSET, String.valueOf(offset));
        params.put(KEY_LIMIT, String.valueOf(limit));
    }

    /**
     * The server's answer as the page's results (worker thread).
     */
    protected DataListResults<E> toResults(HttpJSONData data, boolean firstPage, int offset) {
        DataListResults<E> results = new DataListResults<E>();
        results.statusCode = data.getStatus();
        JSONObject json = data.getResult();
        if (data.getStatus() != 200) {
            results.errorMsg = json.optString("errormsg");
            results.noMoreItem = true;
            return results;
        }
        json = transformResult(json);
        mParsingFirstPage = firstPage;
        Collection<E> values = parseItems(json, firstPage);
        results.values = values;
        results.count = values == null ? 0 : values.size();
        int total = json.optInt("total", -1);
        mNextOffset = offset + getPageSize();
        results.noMoreItem = total >= 0 ? mNextOffset >= total : results.count < getPageSize();
        return results;
    }

    // ---------------------------------------------------------------- parsing (worker thread)

    protected JSONObject transformResult(JSONObject result) {
        return result;
    }

    protected Collection<E> parseItems(JSONObject json, boolean firstPage) {
        return parseItems(json);
    }

    protected Collection<E> parseItems(JSONObject json) {
        return parseData(json);
    }

    protected Collection<E> parseData(JSONObject json) {
        return getListDataFromResult(json);
    }

    protected Collection<E> getListDataFromResult(JSONObject json) {
        return onResponseData(json, mParsingFirstPage);
    }

    /**
     * The page's items: by the ListItemConverter when there is one or the items are UiItems, else
     * the array under getListKey() read as the item type the subclass gives.
     */
    @SuppressWarnings("unchecked")
    protected Collection<E> onResponseData(JSONObject json, boolean firstPage) {
        Type type = itemType();
        if (mItemConverter != null || type == UiItem.class) {
            return (Collection<E>) (mItemConverter != null ? mItemConverter : new ListItemConverter()).convert(mContext, json);
        }
        String array = json.optString(getListKey());
        if (TextUtils.isEmpty(array) || type == null) {
            return null;
        }
        return JsonUtil.jsonArrayStringToList(array, type);
    }

    private Type itemType() {
        for (Class<?> cls = getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            Type type = cls.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (arg instanceof Class || arg instanceof ParameterizedType) {
                    return arg;
                }
            }
        }
        return null;
    }

    protected String getListKey() {
        return "dataset";
    }

    // ---------------------------------------------------------------- delivery (UI thread)

    private void deliver(DataListResults<E> results, boolean firstPage, boolean fromCache) {
        if (results == null) {
            notifyFooter();
            if (mLayout != null) {
                mLayout.onLoadFailed(mItems.isEmpty(), null);
            }
            return;
        }
        onDataLoaded(results, firstPage, fromCache);
    }

    public void onDataLoaded(DataListResults<E> results, boolean firstPage, boolean fromCache) {
        onResultsLoaded(results, firstPage, fromCache);
    }

    public void onResultsLoaded(DataListResults<E> results, boolean firstPage, boolean fromCache) {
        onLoadResult(results, firstPage, fromCache);
    }

    public void onLoadResult(DataListResults<E> results, boolean firstPage, boolean fromCache) {
        onDataLoaded(results, firstPage);
    }

    /**
     * Shows the page: the first page replaces the rows, a later one adds to them.
     */
    public void onDataLoaded(DataListResults<E> results, boolean firstPage) {
        if (results.statusCode == 200) {
            if (firstPage) {
                mDataset.clear();
                mFromServer.clear();
                mIds.clear();
            }
            mDataHandler.onDataLoaded(mItems, results.values, firstPage);
            if (results.values != null) {
                mDataset.addAll(results.values);
                for (E item : results.values) {
                    mFromServer.put(item, true);
                }
            }
            mOffset = mNextOffset;
        }
        mNoMore = results.noMoreItem;
        notifyDataSetChanged();
        if (mLayout != null) {
            if (results.statusCode == 200) {
                mLayout.onLoadEnd();
            } else {
                mLayout.onLoadFailed(mItems.isEmpty(), results.errorMsg);
            }
        }
    }

    // ---------------------------------------------------------------- view types

    @Override
    public int getItemCount() {
        return mItems.size() + (isFooterShown() ? 1 : 0);
    }

    public E getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        if (position >= mItems.size()) {
            return RecyclerView.NO_ID;
        }
        Object item = mItems.get(position);
        Long id = mIds.get(item);
        if (id == null) {
            id = (long) mIds.size();
            mIds.put(item, id);
        }
        return id;
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= mItems.size()) {
            return TYPE_FOOTER;
        }
        return getDataItemViewType(position);
    }

    public int getDataItemViewType(int position) {
        return getDataViewType(position);
    }

    public int getDataViewType(int position) {
        if (mFromServer.containsKey(mItems.get(position))) {
            return getItemLayout(position);
        }
        return getLayoutForPosition(position);
    }

    /**
     * The layout of a row the subclass added.
     */
    public int getLayoutForPosition(int position) {
        return getItemLayout(position);
    }

    /**
     * The layout of a server row: the ItemLayoutConfig's, else a UiItem's own.
     */
    public int getItemLayout(int position) {
        return getItemLayoutId(defaultLayout(mItems.get(position)));
    }

    public int getItemLayoutId(int layout) {
        return layout;
    }

    protected int defaultLayout(Object item) {
        if (item instanceof UiItem) {
            UiTypeUtil.UiType type = UiTypeUtil.getUiType(item.getClass());
            return type == null ? 0 : type.layoutRes;
        }
        return 0;
    }

    // ---------------------------------------------------------------- row views

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(TYPE_FOOTER, parent, false));
        }
        return new Holder(createDataItemView(parent, viewType));
    }

    public View createDataItemView(ViewGroup parent, int viewType) {
        return createDataView(parent, viewType);
    }

    public View createDataView(ViewGroup parent, int viewType) {
        return createView(parent, viewType);
    }

    public View createView(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    public View createItemView(ViewGroup parent, int viewType) {
        return onCreateItemView(parent, viewType);
    }

    public View onCreateItemView(ViewGroup parent, int viewType) {
        return onCreateView(parent, viewType);
    }

    public View onCreateView(ViewGroup parent, int viewType) {
        return newView(parent, viewType);
    }

    /**
     * The view type read as a layout.
     */
    public View newView(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            throw new IllegalStateException(getClass().getName() + " makes no row view");
        }
        return LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position >= mItems.size()) {
            bindFooter(holder.itemView);
            return;
        }
        bindView(holder.itemView, mItems.get(position), position, mScrolling);
    }

    public void bindView(View view, E data, int position, boolean scrolling) {
        bindItemView(view, data, position, scrolling);
    }

    public void bindItemView(View view, E data, int position, boolean scrolling) {
        onBindItem(view, data, position, scrolling);
    }

    public void onBindItem(View view, E data, int position, boolean scrolling) {
        bindItem(view, data, position, scrolling);
    }

    public void bindItem(View view, E data, int position, boolean scrolling) {
        showData(view, data, position, scrolling);
    }

    public void showData(View view, E data, int position, boolean scrolling) {
        if (data instanceof UiItem) {
            ((UiItem) data).show(view, position, -1, scrolling);
        }
    }

    // ---------------------------------------------------------------- footer

    private boolean isFooterShown() {
        return mFooterEnabled && !mItems.isEmpty();
    }

    private void notifyFooter() {
        if (isFooterShown()) {
            notifyItemChanged(mItems.size());
        }
    }

    private void bindFooter(View view) {
        view.findViewById(R.id.data_recycled_footer_progress).setVisibility(mLoading ? View.VISIBLE : View.GONE);
        ((TextView) view.findViewById(R.id.data_recycled_footer_text)).setText(
                mLoading ? R.string.page_loading_more : mNoMore ? R.string.page_no_more : R.string.page_load_more);
    }

    private static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
