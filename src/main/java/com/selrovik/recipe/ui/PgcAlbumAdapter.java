/*
 * Pages through the "pgc.album" endpoint twenty items at a time with the given parameters, parsing
 * each page's "list" array into UiItems and showing each in the layout of its UiType. More pages
 * load only when both the adapter's own flag and the base class's check allow it.
 */
package com.selrovik.recipe.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrovik.recipe.login.PagedListAdapter;
import com.selrovik.recipe.page.UiTypeUtil;
import com.selrovik.recipe.page.data.UiItem;

import org.json.JSONObject;

import java.util.Collection;
import java.util.Map;

/**
 * The items of a PGC album ("id"), pages of page items each shown in its kind's layout; e turns
 * pulling to refresh on, d paging on.
 */
class PgcAlbumAdapter extends PagedListAdapter<UiItem> {
    static final String PGC_ALBUM = "pgc.album";
    private final PgcUiActivity mActivity;
    /**
     * Starts false, so no further pages load until setCanLoadMore(true).
     */
    private boolean mLoadMore;

    PgcAlbumAdapter(PgcUiActivity activity, Map<String, String> params) {
        super(activity, PGC_ALBUM, params, 20);
        mActivity = activity;
    }

    void setListRefreshEnabled(boolean enabled) {
        mActivity.mDataListLayout.setRefreshEnabled(enabled);
    }

    void setCanLoadMore(boolean enabled) {
        mLoadMore = enabled;
    }

    @Override
    public boolean canLoadMore() {
        return mLoadMore && super.canLoadMore();
    }

    @Override
    protected Collection<UiItem> parseItems(JSONObject json) {
        return UiItem.parseList(mActivity, json.optJSONArray("list"));
    }

    @Override
    protected int getUiTypeCount() {
        return UiTypeUtil.UiType.values().length;
    }

    @Override
    protected int getUiViewType(int position) {
        // The view type is the ordinal of the item class's UiType, and createItemView indexes
        // UiType.values() with it, so both sides rely on the same enum order.
        return UiTypeUtil.getUiType(getItem(position).getClass()).ordinal();
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(UiTypeUtil.UiType.values()[viewType].layoutRes, parent, false);
    }

    @Override
    public void bindView(View view, UiItem data, int position, boolean scrolling) {
        data.show(view, position, scrolling);
    }
}
