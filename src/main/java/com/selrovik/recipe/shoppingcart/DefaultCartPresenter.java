/*
 * Pages through the buyer's order list for one tag, LIMIT orders at a time, using the number of
 * orders already held as the next offset. Each load takes a sequence number so only the newest
 * request's answer is used. mItems accumulates the pages, so every onLoaded carries all orders
 * loaded so far. onOrderExpired drops an order from that list, which also moves the next offset.
 */
package com.selrovik.recipe.shoppingcart;

import android.app.Activity;
import android.content.Context;

import com.selrovik.common.task.HttpJSONData;
import com.selrovik.common.task.HttpRequestListener;
import com.selrovik.common.task.HttpTask;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.common.util.TaskUtil;
import com.selrovik.recipe.config.UrlConfig;
import com.selrovik.recipe.login.AuthHttpTask;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Loads the buyer's orders of one kind (the tag: 0 all, 1 unpaid, 2 to ship, 3 to receive, 4
 * received) page by page, and keeps the pages loaded so far.
 */
public class DefaultCartPresenter extends CartPresenter<CartView, Ensure> {
    private static final int LIMIT = 20;
    private final ArrayList<Ensure.StoreItem> mItems = new ArrayList<Ensure.StoreItem>();
    /**
     * Increased per request. An answer whose number is no longer current is ignored, so a refresh
     * started during a next-page load wins.
     */
    private int mLoadSeq;
    /**
     * True while a request is out. It blocks a second next-page load, but a refresh (clearOldData)
     * still goes through.
     */
    private boolean mLoading;

    @Override
    public void load(String tag, final boolean clearOldData) {
        final CartView view = getView();
        if (view == null || (!clearOldData && mLoading)) {
            return;
        }
        // Example: a next-page load takes seq 3, then a refresh takes seq 4. The page answer
        // arrives with 3 != 4 and is dropped, leaving mLoading as the refresh set it.
        final int seq = ++mLoadSeq;
        Context context = view.getViewContext();
        HttpTask task = new AuthHttpTask(context).setHttpRequestListener(new HttpRequestListener() {
            @Override
            public void success(HttpJSONData data) {
                if (seq != mLoadSeq) {
                    return;
                }
                mLoading = false;
                // The view differs when destroy() ran or another view was attached since the
                // request began. The answer is then dropped, after mLoading was already reset.
                if (getView() != view) {
                    return;
                }
                if (data.getStatus() != 200) {
                    view.onLoadFailed(data.getStatus(), data.getResult().optString("errormsg"));
                    return;
                }
                JSONObject result = data.getResult();
                List<Ensure.StoreItem> page = JsonUtil.jsonArrayStringToList(result.optString("items", "[]"), Ensure.StoreItem.class);
                // Cleared only when the answer arrives, so the old orders stay until the refresh
                // succeeds.
                if (clearOldData) {
                    mItems.clear();
                }
                Ensure ensure = new Ensure();
                if (page != null && !page.isEmpty()) {
                    mItems.addAll(page);
                    // The view gets a new list, so later pages and onOrderExpired change mItems,
                    // not the list already handed out.
                    ensure.items = new ArrayList<Ensure.StoreItem>(mItems);
                } else {
                    // An empty first page gives an empty list. An empty further page gives null
                    // items and noMoreItem true, which marks the end.
                    ensure.items = clearOldData ? new ArrayList<Ensure.StoreItem>() : null;
                    ensure.noMoreItem = !clearOldData;
                }
                view.onLoaded(ensure);
            }

            @Override
            public void cancel(HttpJSONData data) {
                if (seq != mLoadSeq) {
                    return;
                }
                mLoading = false;
                if (getView() == view) {
                    view.onFailure(data == null ? null : data.getResult().optString("errormsg"));
                }
            }
        });
        task.setCacheEnable(false);
        mLoading = true;
        TaskUtil.startTask(context instanceof Activity ? (Activity) context : null, null, TaskUtil.Type.other_ui, task,
                getUrl(), buildParams(tag, clearOldData));
    }

    protected String getUrl() {
        return UrlConfig.orderListUrl();
    }

    protected HashMap<String, String> buildParams(String tag, boolean clearOldData) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", tag);
        // The offset is the number of orders held: with 40 loaded, the next page asks for offset
        // 40, limit 20.
        params.put("offset", String.valueOf(clearOldData ? 0 : mItems.size()));
        params.put("limit", String.valueOf(LIMIT));
        return params;
    }

    /**
     * The unpaid order's time ran out: it is no longer among the orders loaded.
     */
    public void onOrderExpired(Ensure.StoreItem item) {
        // Also lowers the offset of the next page by one.
        mItems.remove(item);
    }
}
