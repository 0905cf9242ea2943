/*
 * Runs at most one page load at a time: load starts an AsyncTask whose worker builds the
 * parameters, requests the page synchronously, falls back to the static cache when allowed, and
 * parses header and list into DataListResults. onPostExecute then, on the UI thread, replaces or
 * extends mItems, moves mOffset to the offset computed by the worker, sets mNoMore, tells the
 * layout, and runs the delivery hooks. Fields shared between the threads are written by the worker
 * and read only after AsyncTask hands back the results. DataListLayout links itself by calling
 * attach, which also supplies the context when none was given.
 */
package com.selrovik.recipe.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.selrovik.common.task.BaseTask;
import com.selrovik.common.task.HttpJSONData;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.HopRequest;
import com.selrovik.recipe.RecipeApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A list adapter that loads its items page by page, off the UI thread, and shows them in a
 * DataListLayout.
 * <p>
 * Each step has a hook that subclasses override under one of several names; every default passes
 * on to the next name, so whichever one a subclass overrides takes part:
 * <ul>
 * <li>row view: createView, createItemView, onCreateItemView, onCreateView, newView,
 * bindView(ViewGroup, int);</li>
 * <li>binding: bindView, bindItemView, onBindView, bindItem, onBindItemView, onBindItem, showData,
 * createView(View, E, int, boolean);</li>
 * <li>fetch (worker thread): loadData(refresh), loadData(refresh, fromCache), loadResults,
 * fetchResults, fetchData, requestData, loadInBackground, loadData(offset, limit);</li>
 * <li>items before the list on the first page: parseItemsWithHeader, parseHeader(json, fromCache),
 * parseHeader, parseResponse(json, fromCache);</li>
 * <li>the list: parseItems, parseResponse, parseData, parseResult, parseListItems, parseList,
 * getListDataFromResult, onResponseData; by default the array under getItemKey() is read as the
 * subclass's item type;</li>
 * <li>delivery (UI thread), after the page is shown: onDataLoaded(r, refresh, fromCache),
 * onLoadComplete, onResultLoaded, onResultsLoaded, then onDataLoaded(r, refresh), onLoaded,
 * onDataReady, onLoadFinished, onLoadResults, onResult, onResultsUpdated, onResultsLoaded(r,
 * refresh); then onDataLoadEnd.</li>
 * </ul>
 * The rows' boolean is true while the list flings, so images can wait. With the cache enabled, a
 * first page that gets no answer shows the last answer to it (fromCache).
 */
public class DataAdapter<E> extends BaseAdapter implements SectionIndexer {

    /**
     * These two fields are added to a request only when the limit is positive and below
     * Integer.MAX_VALUE; otherwise the request is sent without paging.
     */
    public static final String KEY_OFFSET = "offset";
    public static final String KEY_LIMIT = "limit";

    protected Context mContext;
    protected String mUrl;
    protected Map<String, String> mParams;
    protected int mLimit;
    /**
     * When true the next offset grows by the limit; when false it grows by the number of list
     * items the page actually returned.
     */
    private boolean mIncreaseByLimit = true;
    private boolean mLoadMoreEnabled = true;
    private boolean mRefreshEnabled = true;
    private boolean mPreloadEnabled;
    private boolean mCacheEnabled;
    /**
     * Set by the worker when the page came from sCache, then read by the header hook and by
     * delivery.
     */
    private boolean mFromCache;
    /**
     * Shared by every adapter and keyed by the URL followed by the text form of the full parameter
     * map, so different parameters give different entries. Only first pages (offset 0) answered
     * with status 200 are stored.
     */
    private static final Map<String, String> sCache = Collections.synchronizedMap(new HashMap<String, String>());

    private final List<E> mItems = new ArrayList<E>();
    /**
     * The offset of the next page; a refresh always asks for 0 instead.
     */
    private int mOffset;
    private boolean mNoMore;
    private boolean mLoading;
    /**
     * Written by the worker under mLoadLock; decides whether header rows are parsed for this page.
     */
    private boolean mLoadingFirstPage;
    private boolean mScrolling;
    /**
     * The latest task started; load and stopLoading cancel it before it can deliver.
     */
    private AsyncTask<?, ?, ?> mTask;
    /**
     * Keeps two worker bodies from interleaving, so a cancelled task still running cannot mix its
     * mLoadingFirstPage or mFromCache with those of the task that replaced it.
     */
    private final Object mLoadLock = new Object();
    private DataListLayout mLayout;

    /**
     * Leaves the URL null, so loads return no result until setUrl is called.
     */
    public DataAdapter() {
    }

    public DataAdapter(Context context, String url, Map<String, String> params, int limit) {
        // No context is set on this path; attach takes it from the layout.
        this(url, params, limit);
        mContext = context;
    }

    public DataAdapter(Context context, String url, Map<String, String> params, int limit, boolean increaseByLimit) {
        this(context, url, params, limit);
        mIncreaseByLimit = increaseByLimit;
    }

    public DataAdapter(String url, Map<String, String> params, int limit) {
        mUrl = url;
        mParams = params;
        mLimit = limit;
    }

    /**
     * Called by DataListLayout. A context given at construction is kept, and the stored refresh
     * setting is pushed to the layout, so setRefreshEnabled called before attach still takes
     * effect.
     */
    void attach(DataListLayout layout) {
        mLayout = layout;
        if (mContext == null) {
            mContext = layout.getContext();
        }
        layout.setRefreshEnabled(mRefreshEnabled);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
    }

    public void setAutoLoad(boolean enabled) {
        setLoadMoreEnabled(enabled);
    }

    public void setRefreshEnabled(boolean enabled) {
        mRefreshEnabled = enabled;
        if (mLayout != null) {
            mLayout.setRefreshEnabled(enabled);
        }
    }

    /**
     * Asks for the next page a few rows before the end is reached.
     */
    public void setPreloadEnabled(boolean enabled) {
        // Only stored here; the layout reads it through isPreloadEnabled and decides when to ask.
        mPreloadEnabled = enabled;
    }

    boolean isPreloadEnabled() {
        return mPreloadEnabled;
    }

    public void setCacheEnabled(boolean enabled) {
        mCacheEnabled = enabled;
    }

    /**
     * Set by the layout while the list flings; getView passes it to every bind.
     */
    void setScrolling(boolean scrolling) {
        mScrolling = scrolling;
    }

    public Context getContext() {
        return mContext;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    /**
     * The fields the next requests send (besides paging).
     */
    public void setParams(Map<String, String> params) {
        // The map is kept as given, not copied, so the caller's later changes reach later
        // requests. Its keys override the application's base parameters of the same name.
        mParams = params;
    }

    /**
     * The adapter the list view shows.
     */
    public DataAdapter<E> getListAdapter() {
        return this;
    }

    /**
     * getItems, getDataList and getData all return the same live list; changes made through it
     * show only after a notify.
     */
    public List<E> getItems() {
        return mItems;
    }

    public List<E> getDataList() {
        return mItems;
    }

    public List<E> getData() {
        return mItems;
    }

    public boolean isLoading() {
        return mLoading;
    }

    public boolean isNoMoreItem() {
        return mNoMore;
    }

    /**
     * Shows the items as they are now.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    // ---------------------------------------------------------------- BaseAdapter

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public E getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids are not stable when rows are inserted or removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // getUiViewType has to stay within 0 to getUiTypeCount() - 1, as BaseAdapter requires;
        // with a count of 2, for example, only types 0 and 1 are valid.
        return getUiTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        return getUiViewType(position);
    }

    protected int getUiTypeCount() {
        return 1;
    }

    protected int getUiViewType(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        // The cached-view hook is asked first, and its default returns null. A non-null view from
        // it is still bound below.
        View view = getCachedView(position, type, convertView, parent);
        if (view == null) {
            // convertView is reused as it is; ListView only passes one of the same view type,
            // which getItemViewType ensures.
            view = convertView != null ? convertView : createView(parent, type);
        }
        bindView(view, getItem(position), position, mScrolling);
        return view;
    }

    @Override
    public boolean isEmpty() {
        return mItems.isEmpty();
    }

    protected boolean isEmptyData() {
        return isEmpty();
    }

    protected boolean isEmptyList() {
        return isEmptyData();
    }

    /**
     * true when there is nothing to show.
     */
    protected boolean updateEmptyState() {
        // Ends in isEmpty through isEmptyList and isEmptyData, so overriding any one of them
        // changes the answer.
        return isEmptyList();
    }

    /**
     * Shows these items in place of the current ones.
     */
    public void setData(Collection<? extends E> items) {
        // Replaces the items and notifies the list and the layout; mOffset and mNoMore are left as
        // they were. items must not be null, since addAll throws on null.
        mItems.clear();
        mItems.addAll(items);
        notifyChanged();
    }

    /**
     * Loads the first page again.
     */
    public void refresh() {
        load(true);
    }

    public void removeItems(Collection<? extends E> items) {
        // Removes every element equal to one in items but does not notify; the caller has to call
        // notifyChanged or notifyDataChanged afterwards.
        mItems.removeAll(items);
    }

    /**
     * Shows the items as they are now, with the list's empty view.
     */
    public void notifyChanged() {
        // Unlike notifyDataChanged, this also lets the layout update its views, such as the empty
        // view.
        notifyDataSetChanged();
        if (mLayout != null) {
            mLayout.updateViews();
        }
    }

    // ---------------------------------------------------------------- sections

    @Override
    public Object[] getSections() {
        // There are no sections, so every section and position question is answered with 0.
        return new Object[0];
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    // ---------------------------------------------------------------- row views

    protected View getCachedView(int position, int viewType, View convertView, ViewGroup parent) {
        return obtainPgcAdView(position, viewType, convertView, parent);
    }

    protected View obtainPgcAdView(int position, int uiType, View convertView, ViewGroup parent) {
        return null;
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

    public View newView(ViewGroup parent, int viewType) {
        return bindView(parent, viewType);
    }

    public View bindView(ViewGroup parent, int viewType) {
        // The row-view chain ends here: a subclass that overrides none of its hooks gets this
        // exception, naming the class, on the first getView.
        throw new IllegalStateException(getClass().getName() + " makes no row view");
    }

    public void bindView(View view, E data, int position, boolean scrolling) {
        bindItemView(view, data, position, scrolling);
    }

    public void bindItemView(View view, E data, int position, boolean scrolling) {
        onBindView(view, data, position, scrolling);
    }

    public void onBindView(View view, E data, int position, boolean scrolling) {
        bindItem(view, data, position, scrolling);
    }

    public void bindItem(View view, E data, int position, boolean scrolling) {
        onBindItemView(view, data, position, scrolling);
    }

    public void onBindItemView(View view, E data, int position, boolean scrolling) {
        onBindItem(view, data, position, scrolling);
    }

    public void onBindItem(View view, E data, int position, boolean scrolling) {
        showData(view, data, position, scrolling);
    }

    public void showData(View view, E data, int position, boolean scrolling) {
        createView(view, data, position, scrolling);
    }

    /**
     * The bind chain ends here doing nothing, so a row with no bind hook keeps whatever it showed
     * before.
     */
    public void createView(View view, E data, int position, boolean scrolling) {
    }

    // ---------------------------------------------------------------- loading

    public boolean canLoadMore() {
        // A limit of 0 or less means the list is not paged, so there is never a next page.
        return mLoadMoreEnabled && !mNoMore && mLimit > 0;
    }

    /**
     * Loads the first page again (refresh) or the next page.
     */
    public void load(final boolean refresh) {
        // A next-page request while a load runs is dropped; a refresh cancels the running task and
        // starts over. Example: a scroll-triggered load is running and the user pulls to refresh:
        // the first task is cancelled and never delivers, and the refresh loads offset 0.
        if (mLoading && !refresh) {
            return;
        }
        if (mTask != null) {
            mTask.cancel(true);
        }
        mLoading = true;
        if (mLayout != null) {
            // The layout is told before the task starts, so its loading state shows at once.
            mLayout.onLoadStart(refresh);
        }
        mTask = new AsyncTask<Void, Void, DataListResults<E>>() {
            @Override
            protected DataListResults<E> doInBackground(Void... voids) {
                synchronized (mLoadLock) {
                    // These fields are reset for each task, so the parse hooks running later on
                    // this thread see the values for this page.
                    mLoadingFirstPage = refresh;
                    mFromCache = false;
                    return loadData(refresh);
                }
            }

            @Override
            protected void onPostExecute(DataListResults<E> results) {
                // onPostExecute runs only for a task that was not cancelled, so a replaced task
                // never reaches deliver.
                mLoading = false;
                deliver(results, refresh);
            }

            @Override
            protected void onCancelled(DataListResults<E> results) {
                // A replaced task leaves mLoading alone, because the task that replaced it is
                // still loading.
                if (mTask == this) {
                    mLoading = false;
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void stopLoading() {
        if (mTask != null) {
            mTask.cancel(true);
        }
        // mTask is kept; the cancel call is what keeps a late result from being delivered.
        mLoading = false;
    }

    public DataListResults<E> loadData(boolean refresh) {
        return loadData(refresh, false);
    }

    public DataListResults<E> loadData(boolean refresh, boolean fromCache) {
        return loadResults(refresh, fromCache);
    }

    public DataListResults<E> loadResults(boolean refresh, boolean fromCache) {
        return fetchResults(refresh, fromCache);
    }

    public DataListResults<E> fetchResults(boolean refresh, boolean fromCache) {
        return fetchData(refresh, fromCache);
    }

    public DataListResults<E> fetchData(boolean refresh, boolean fromCache) {
        return requestData(refresh, fromCache);
    }

    public DataListResults<E> requestData(boolean refresh, boolean fromCache) {
        return loadInBackground(refresh, fromCache);
    }

    public DataListResults<E> loadInBackground(boolean refresh, boolean fromCache) {
        // A refresh asks for offset 0; any other load continues at mOffset.
        return loadData(refresh ? 0 : mOffset, mLimit);
    }

    /**
     * Asks the server for the items from offset on, as the logged-in user.
     */
    public DataListResults<E> loadData(int offset, int limit) {
        // An empty URL gives null, which deliver reports as a failed load.
        if (TextUtils.isEmpty(mUrl)) {
            return null;
        }
        // The application's base parameters come first, then mParams overwrite keys of the same
        // name, and the paging keys overwrite both.
        HashMap<String, String> params = RecipeApplication.instance.getRequestParams(RecipeApplication.instance);
        if (mParams != null) {
            params.putAll(mParams);
        }
        if (limit > 0 && limit < Integer.MAX_VALUE) {
            params.put(KEY_OFFSET, String.valueOf(offset));
            params.put(KEY_LIMIT, String.valueOf(limit));
        }
        // A blocking call on the worker thread; null means no answer was received at all.
        HttpJSONData data = BaseTask.requestSync(HopRequest.getUrl(mUrl), params);
        // The key is built after the paging keys are added, so offset=0 and the limit are part of
        // it.
        String cacheKey = mUrl + params;
        if (data == null) {
            // Only an offset-0 request may fall back to the cache; with no cache or no entry the
            // load fails with null.
            String cached = mCacheEnabled && offset == 0 ? sCache.get(cacheKey) : null;
            if (cached == null) {
                return null;
            }
            mFromCache = true;
            data = BaseTask.parse(cached);
        } else if (mCacheEnabled && offset == 0 && data.getStatus() == 200) {
            // The result is stored wrapped as a status-200 object, the shape the fallback above
            // hands to BaseTask.parse.
            sCache.put(cacheKey, "{\"status\":200,\"result\":" + data.getResult() + "}");
        }
        return toResults(data, offset, limit);
    }

    private DataListResults<E> toResults(HttpJSONData data, int offset, int limit) {
        DataListResults<E> results = new DataListResults<E>();
        results.statusCode = data.getStatus();
        JSONObject json = data.getResult();
        // An error answer carries the server's errormsg and marks that no more pages follow; its
        // values stay null, so show on a refresh leaves the list empty.
        if (data.getStatus() != 200) {
            results.errorMsg = json.optString("errormsg");
            results.noMoreItem = true;
            return results;
        }
        // A request_id in the answer runs through the request-id hook chain before parsing.
        final String requestId = json.optString("request_id");
        if (!TextUtils.isEmpty(requestId)) {
            setRequestId(requestId);
        }
        final String pageUrl = json.optString("pageUrl");
        if (!TextUtils.isEmpty(pageUrl)) {
            onPageUrlLoaded(pageUrl);
        }
        // values include any header rows, and count counts them too.
        results.values = parseItemsWithHeader(json);
        results.count = countItems(results.values);
        // mListSize was just set by parseItemsWithHeader and counts only list rows, so paging
        // ignores header rows.
        int listSize = mListSize;
        // Example: offset 20 with limit 20 gives 40 when growing by the limit; when growing by the
        // list size and the page returned 15 rows, it gives 35.
        mNextOffset = offset + (mIncreaseByLimit ? limit : listSize);
        int total = parseTotal(json);
        // No more pages when the limit is 0 or less, the list came back shorter than the limit, or
        // the server's total is reached. Example: offset 40, 20 rows, limit 20, total 60: 40 + 20
        // >= 60, so this is the last page.
        results.noMoreItem = limit <= 0 || listSize < Math.min(limit, Integer.MAX_VALUE)
                || (total >= 0 && offset + listSize >= total);
        return results;
    }

    /**
     * Both are written on the worker thread during toResults and read by show on the UI thread
     * after the task finishes.
     */
    private int mListSize;
    private int mNextOffset;

    // ---------------------------------------------------------------- parsing (worker thread)

    protected Collection<E> parseItemsWithHeader(JSONObject json) {
        List<E> all = new ArrayList<E>();
        // Header rows are parsed only for a first page and are placed ahead of the list rows.
        if (mLoadingFirstPage) {
            Collection<E> header = parseHeader(json, mFromCache);
            if (header != null) {
                all.addAll(header);
            }
        }
        Collection<E> items = parseItems(json, mLoadingFirstPage);
        // A null list counts as 0 rows, which makes the page short and ends paging.
        mListSize = items == null ? 0 : items.size();
        if (items != null) {
            all.addAll(items);
        }
        return all;
    }

    protected Collection<E> parseHeader(JSONObject json, boolean fromCache) {
        return parseHeader(json);
    }

    protected Collection<E> parseHeader(JSONObject json) {
        // The header chain ends in parseResponse(json, fromCache), which returns null by default,
        // so there are no header rows unless a subclass adds them.
        return parseResponse(json, mFromCache);
    }

    protected Collection<E> parseResponse(JSONObject json, boolean fromCache) {
        return null;
    }

    protected Collection<E> parseItems(JSONObject json, boolean firstPage) {
        return parseItems(json);
    }

    protected Collection<E> parseItems(JSONObject json) {
        return parseResponse(json);
    }

    protected Collection<E> parseResponse(JSONObject json) {
        return parseData(json);
    }

    protected Collection<E> parseData(JSONObject json) {
        return parseResult(json);
    }

    protected Collection<E> parseResult(JSONObject json) {
        return parseListItems(json);
    }

    protected Collection<E> parseListItems(JSONObject json) {
        return parseList(json);
    }

    protected Collection<E> parseList(JSONObject json) {
        return getListDataFromResult(json);
    }

    protected Collection<E> getListDataFromResult(JSONObject json) {
        return onResponseData(json, mLoadingFirstPage);
    }

    /**
     * The array under getItemKey(), read as the item type that the subclass gives.
     */
    protected Collection<E> onResponseData(JSONObject json, boolean firstPage) {
        // optString returns the array's JSON text; a missing key gives an empty string and so no
        // list.
        String array = json.optString(getItemKey());
        Type type = itemType();
        if (TextUtils.isEmpty(array) || type == null) {
            return null;
        }
        return JsonUtil.jsonArrayStringToList(array, type);
    }

    /**
     * Walks from the runtime class up through its superclasses and returns the first generic
     * superclass argument that is a concrete class or a parameterized type. Example: class A
     * extends DataAdapter<User> yields User. For class B<T> extends DataAdapter<T>, the argument T
     * is skipped, but an anonymous new B<User>() {} yields User at its own level. When nothing is
     * found the result is null and the default parsing returns no list.
     */
    private Type itemType() {
        Type type = getClass().getGenericSuperclass();
        Class<?> cls = getClass();
        while (cls != null && cls != Object.class) {
            type = cls.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (arg instanceof Class || arg instanceof ParameterizedType) {
                    return arg;
                }
            }
            cls = cls.getSuperclass();
        }
        return null;
    }

    protected String getItemKey() {
        return getListKey();
    }

    protected String getListKey() {
        // The default JSON key of the list array.
        return "dataset";
    }

    protected int countItems(Collection<E> items) {
        return items == null ? 0 : items.size();
    }

    /**
     * The server's total, or -1 when it gives none.
     */
    protected int parseTotal(JSONObject json) {
        // The default getTotalCount does not throw; the catch covers a parseCount override that
        // does, and treats it as no total.
        try {
            return parseCount(json);
        } catch (JSONException e) {
            return -1;
        }
    }

    protected int parseCount(JSONObject json) throws JSONException {
        return getTotalCount(json);
    }

    protected int getTotalCount(JSONObject json) {
        // -1 when total is missing, which turns off the total test in toResults.
        return json.optInt("total", -1);
    }

    protected void setRequestId(String requestId) {
        onRequestIdChanged(requestId);
    }

    protected void onRequestIdChanged(String requestId) {
        onRequestIdReceived(requestId);
    }

    protected void onRequestIdReceived(String requestId) {
        onRequestId(requestId);
    }

    protected void onRequestId(String requestId) {
    }

    protected void onPageUrlLoaded(String pageUrl) {
    }

    // ---------------------------------------------------------------- delivery (UI thread)

    private void deliver(DataListResults<E> results, boolean refresh) {
        // Null results mean no URL, or no answer and no cached copy. Items, offset and mNoMore
        // stay as they were, so the load can be retried; the layout is told whether this was a
        // refresh of an empty list.
        if (results == null) {
            onLoadFailed(null, false);
            if (mLayout != null) {
                mLayout.onLoadFailed(refresh && mItems.isEmpty());
            }
            return;
        }
        // The page is shown first, so every delivery hook sees the updated items; the end hook and
        // exposure logging come after.
        show(results, refresh);
        // mFromCache is read here on the UI thread after the worker set it for this load.
        onDataLoaded(results, refresh, mFromCache);
        onDataLoadEnd(results, refresh);
        logExposure();
    }

    public void onLoadFailed(DataListResults<E> results, boolean noMore) {
    }

    public void onDataLoaded(DataListResults<E> results, boolean refresh, boolean fromCache) {
        onLoadComplete(results, refresh, fromCache);
    }

    public void onLoadComplete(DataListResults<E> results, boolean refresh, boolean fromCache) {
        onResultLoaded(results, refresh, fromCache);
    }

    public void onResultLoaded(DataListResults<E> results, boolean refresh, boolean fromCache) {
        onResultsLoaded(results, refresh, fromCache);
    }

    public void onResultsLoaded(DataListResults<E> results, boolean refresh, boolean fromCache) {
        onDataLoaded(results, refresh);
    }

    public void onDataLoaded(DataListResults<E> results, boolean refresh) {
        onLoaded(results, refresh);
    }

    public void onLoaded(DataListResults<E> results, boolean refresh) {
        onDataReady(results, refresh);
    }

    public void onDataReady(DataListResults<E> results, boolean refresh) {
        onLoadFinished(results, refresh);
    }

    public void onLoadFinished(DataListResults<E> results, boolean refresh) {
        onLoadResults(results, refresh);
    }

    public void onLoadResults(DataListResults<E> results, boolean refresh) {
        onResult(results, refresh);
    }

    public void onResult(DataListResults<E> results, boolean refresh) {
        onResultsUpdated(results, refresh);
    }

    public void onResultsUpdated(DataListResults<E> results, boolean refresh) {
        onResultsLoaded(results, refresh);
    }

    public void onResultsLoaded(DataListResults<E> results, boolean refresh) {
    }

    /**
     * Shows the page: the first page replaces the items, a later one adds to them.
     */
    private void show(DataListResults<E> results, boolean refresh) {
        if (refresh) {
            mItems.clear();
        }
        if (results.values != null) {
            mItems.addAll(results.values);
        }
        // The offset computed on the worker becomes the start of the next page.
        mOffset = mNextOffset;
        mNoMore = results.noMoreItem;
        // The layout is informed through onLoadEnd right after, instead of through notifyChanged.
        notifyDataSetChanged();
        if (mLayout != null) {
            mLayout.onLoadEnd(results);
        }
    }

    public void onDataLoadEnd(DataListResults<E> results, boolean refresh) {
    }

    /**
     * Ends in logShowAll through logShowItems, so a subclass may log by overriding any of the
     * three.
     */
    protected void logExposure() {
        logShowItems();
    }

    protected void logShowItems() {
        logShowAll();
    }

    protected void logShowAll() {
    }
}
