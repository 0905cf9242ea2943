/*
 * Pages a list through one or several request sources. With no Parameters, requests go to the
 * adapter's own URL, and paging comes from the page callback or the base class. With Parameters,
 * each page is fetched from the current source. When a successful page reports no more items and
 * another source follows, toResults moves to that source and paging goes on, so one list joins
 * them. A first-page fetchData returns to the first source, and row views come from an optional
 * ViewFactory, else from the base adapter.
 */
package com.selrovik.recipe.page.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.selrovik.common.task.HttpJSONData;
import com.selrovik.recipe.widget.DataListResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A list whose rows' views may come from a ViewFactory and whose requests are described by
 * Parameters: an action, its fields and the ParameterCallback that adds the paging fields. With
 * several Parameters the sources are listed one after another. The adapter's own fields (the
 * current params) go with every request and win over a Parameter's.
 */
public class PureDataWidget<E> extends DataListAdapter<E> {

    /**
     * Makes the rows' views.
     */
    public interface ViewFactory {
        int getViewType(Object data, int position);

        View createView(ViewGroup parent, int viewType);
    }

    /**
     * Adds the paging fields of the page that starts at offset.
     */
    public interface ParameterCallback {
        void putPageParameters(Map<String, String> params, int offset, int limit);
    }

    /**
     * One source of rows.
     */
    public static class Parameter {
        public final String action;
        public final Map<String, String> params;
        public final ParameterCallback callback;

        public Parameter(String action, Map<String, String> params, ParameterCallback callback) {
            this.action = action;
            this.params = params != null ? params : new HashMap<String, String>();
            this.callback = callback;
        }
    }

    private ParameterCallback mPageParameterCallback;
    private List<Parameter> mParameters = new ArrayList<Parameter>();
    /**
     * These are the index into mParameters of the source being paged and the list offset at which
     * that source began. fetchData resets both on a first page, and toResults advances them. Being
     * volatile, their writes are visible to any thread that reads them.
     */
    private volatile int mSourceIndex;
    private volatile int mSourceStart;
    private ViewFactory mViewFactory;
    private boolean mViewFactoryMade;

    public PureDataWidget(String action, Map<String, String> params) {
        super(action, params);
    }

    public PureDataWidget(Context context, Map<String, String> params) {
        super(context, null, params);
    }

    public void setPageParameterCallback(ParameterCallback callback) {
        mPageParameterCallback = callback;
    }

    public void setPageParameterCallback(List<Parameter> parameters) {
        // The list is copied. Null or an empty list means single-source mode.
        mParameters = parameters != null ? new ArrayList<Parameter>(parameters) : new ArrayList<Parameter>();
    }

    /**
     * The paging of the adapter's own action, when no Parameters are given.
     */
    public ParameterCallback getParameterCallback() {
        return mPageParameterCallback;
    }

    /**
     * The fields that go with every request.
     */
    public Map<String, String> getCurrentParams() {
        return getParams();
    }

    public void setPreviewCacheEnable(boolean enable) {
        setCacheEnabled(enable);
    }

    public ViewFactory createViewFactory() {
        return null;
    }

    /**
     * Calls createViewFactory once and keeps the result, a null one too, so a subclass without a
     * factory is not asked again.
     */
    private ViewFactory viewFactory() {
        if (!mViewFactoryMade) {
            mViewFactory = createViewFactory();
            mViewFactoryMade = true;
        }
        return mViewFactory;
    }

    @Override
    public DataListResults<E> fetchData(boolean firstPage, boolean force) {
        if (firstPage) {
            mSourceIndex = 0;
            mSourceStart = 0;
        }
        return super.fetchData(firstPage, force);
    }

    @Override
    protected String getRequestUrl() {
        return mParameters.isEmpty() ? super.getRequestUrl() : mParameters.get(mSourceIndex).action;
    }

    @Override
    protected void putPageParams(Map<String, String> params, int offset, int limit) {
        // The source's fields are merged under the adapter's own: own is copied, the map is
        // refilled with the source's fields, then own is put back so its keys override. The
        // source's callback replaces the page callback, and the offset is made relative to the
        // source. When that callback is null, the base paging gets the adjusted offset.
        ParameterCallback callback = getParameterCallback();
        if (!mParameters.isEmpty()) {
            Parameter parameter = mParameters.get(mSourceIndex);
            Map<String, String> own = new HashMap<String, String>(params);
            params.clear();
            params.putAll(parameter.params);
            params.putAll(own);
            callback = parameter.callback;
            // For example, after a move at offset 40 with page size 20, mSourceStart is 60, and a
            // request at offset 60 asks the next source for offset 0.
            offset -= mSourceStart;
        }
        if (callback != null) {
            callback.putPageParameters(params, offset, limit);
        } else {
            super.putPageParams(params, offset, limit);
        }
    }

    @Override
    protected DataListResults<E> toResults(HttpJSONData data, boolean firstPage, int offset) {
        DataListResults<E> results = super.toResults(data, firstPage, offset);
        // Only a successful page can advance. noMoreItem is cleared so the list keeps asking for
        // pages, now from the next source.
        if (results.statusCode == 200 && results.noMoreItem && mSourceIndex < mParameters.size() - 1) {
            mSourceIndex++;
            mSourceStart = offset + getPageSize();
            results.noMoreItem = false;
        }
        return results;
    }

    @Override
    public int getDataViewType(int position) {
        ViewFactory factory = viewFactory();
        return factory != null ? factory.getViewType(getItem(position), position) : super.getDataViewType(position);
    }

    @Override
    public View createDataView(ViewGroup parent, int viewType) {
        ViewFactory factory = viewFactory();
        return factory != null ? factory.createView(parent, viewType) : super.createDataView(parent, viewType);
    }
}
