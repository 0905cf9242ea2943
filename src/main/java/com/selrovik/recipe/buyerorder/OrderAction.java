/*
 * Runs when an order button is clicked. It posts the item's orderSn to the URL given at
 * construction through an AuthHttpTask with caching off, and turns the reply into one of the three
 * callback methods. The action code passed in is what onAction reports, so one class serves every
 * order action.
 */
package com.selrovik.recipe.buyerorder;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.selrovik.common.task.HttpJSONData;
import com.selrovik.common.task.HttpRequestListener;
import com.selrovik.common.task.HttpTask;
import com.selrovik.common.util.TaskUtil;
import com.selrovik.recipe.login.AuthHttpTask;
import com.selrovik.recipe.shoppingcart.Ensure;

import java.util.HashMap;

/**
 * Asks the server to do something to the buyer's order (cancel, confirm, delete) and reports the
 * answer with the action's code: onAction on success, onError when the server refuses, onFailure
 * when no answer came.
 */
public class OrderAction extends ItemClickListener<Ensure.StoreItem> {
    private final int mAction;
    private final String mUrl;

    public OrderAction(ActionCallback<Ensure.StoreItem> callback, Ensure.StoreItem item, int action, String url) {
        super(callback, item);
        mAction = action;
        mUrl = url;
    }

    @Override
    public void onClick(View v) {
        final Ensure.StoreItem item = getItem();
        Context context = getCallbackContext();
        HashMap<String, String> params = new HashMap<String, String>();
        // The order number is sent as its string form under the key "orderSn".
        params.put("orderSn", String.valueOf(item.OrderSn));
        HttpTask task = new AuthHttpTask(context).setHttpRequestListener(new HttpRequestListener() {
            @Override
            public void success(HttpJSONData data) {
                // Only status 200 counts as done; any other status is passed through with the
                // server's "errormsg" text.
                if (data.getStatus() == 200) {
                    callback.onAction(mAction, item, data.getResult());
                } else {
                    callback.onError(data.getStatus(), item, data.getResult().optString("errormsg"));
                }
            }

            @Override
            public void cancel(HttpJSONData data) {
                // A cancelled task may bring no data at all. In that case the status is -1 and the
                // message empty, so the callback must accept that pair.
                callback.onFailure(data == null ? -1 : data.getStatus(), item,
                        data == null ? "" : data.getResult().optString("errormsg"));
            }
        });
        // The task is not cached, so each action's reply belongs to that request alone.
        task.setCacheEnable(false);
        // TaskUtil gets the context as an Activity only when it is one; otherwise null is passed
        // in its place.
        TaskUtil.startTask(context instanceof Activity ? (Activity) context : null, null, TaskUtil.Type.commit, task, mUrl, params);
    }
}
