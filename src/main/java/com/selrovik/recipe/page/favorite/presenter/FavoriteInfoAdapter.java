package com.selrovik.recipe.page.favorite.presenter;

import android.net.Uri;

import com.selrovik.common.util.JsonUtil;
import com.selrovik.common.util.Utility;
import com.selrovik.recipe.page.data.UiItem;
import com.selrovik.recipe.page.favorite.data.MenuInfoData;
import com.selrovik.recipe.page.widget.DataListAdapter;
import com.selrovik.recipe.page.widget.DefaultItemStyle;
import com.selrovik.recipe.page.widget.ListItemConverter;
import com.selrovik.recipe.widget.DataListResults;

import org.json.JSONObject;

import java.util.Collection;

/**
 * The page items of a favorites action, asked with the query of the page's URI; the "info" of
 * each answer is read as a folder's info and handed to onPageLoaded with the page.
 */
abstract class FavoriteInfoAdapter extends DataListAdapter<UiItem> {
    private volatile MenuInfoData mInfo;

    FavoriteInfoAdapter(String action, Uri entryUri) {
        super(action, Utility.parseQueryParam(entryUri));
        setItemConverter(new ListItemConverter());
        setItemStyle(new DefaultItemStyle());
    }

    @Override
    protected Collection<UiItem> parseItems(JSONObject json, boolean firstPage) {
        mInfo = JsonUtil.jsonStringToObject(json.optString("info"), MenuInfoData.class);
        return super.parseItems(json, firstPage);
    }

    @Override
    public void onDataLoaded(DataListResults<UiItem> results, boolean firstPage) {
        super.onDataLoaded(results, firstPage);
        if (results.statusCode == 200) {
            onPageLoaded(mInfo);
        }
    }

    protected abstract void onPageLoaded(MenuInfoData info);
}
