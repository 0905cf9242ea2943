package com.selrovik.recipe.shoppingcart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;

import com.selrovik.common.task.HttpJSONData;
import com.selrovik.common.task.HttpRequestListener;
import com.selrovik.common.task.HttpTask;
import com.selrovik.common.util.TaskUtil;
import com.selrovik.recipe.config.AppConfig;
import com.selrovik.recipe.login.AuthHttpTask;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The shopping cart as the server last told it: how many of each goods it holds and how many in
 * all. A screen adds goods through its own CartManager; every change is broadcast locally as
 * ACTION_CHANGE with the goods id, and getInstance() reads the shared counts.
 */
public class CartManager {

    public static final String ACTION_CHANGE = "shopping_cart_change";
    public static final String EXTRA_GOODS_ID = "goodsId";

    /**
     * How many of one goods the cart holds.
     */
    public static class GoodCellData {
        public final int mGoodsId;
        public int mNum;

        GoodCellData(int goodsId, int num) {
            mGoodsId = goodsId;
            mNum = num;
        }
    }

    /**
     * Told how a change of the cart ended.
     */
    public abstract static class CartChangeListener {
        /**
         * The goods now counts num in the cart, which holds total in all.
         */
        public boolean onCartChanged(int goodsId, int num, int total) {
            return false;
        }

        public boolean onItemChanged(int goodsId) {
            return false;
        }

        /**
         * The server refused the change or gave no answer.
         */
        public boolean onCartError(int goodsId) {
            return false;
        }
    }

    private static final SparseArray<GoodCellData> sCells = new SparseArray<GoodCellData>();
    private static int sTotal;
    private static CartManager sInstance;

    private final Context mContext;

    public CartManager(Context context) {
        mContext = context;
    }

    public static synchronized CartManager getInstance() {
        if (sInstance == null) {
            sInstance = new CartManager(null);
        }
        return sInstance;
    }

    public int getCartCount() {
        synchronized (sCells) {
            return sTotal;
        }
    }

    /**
     * The goods' count in the cart, or null when it holds none.
     */
    public GoodCellData getGoodCell(int goodsId) {
        synchronized (sCells) {
            return sCells.get(goodsId);
        }
    }

    /**
     * Puts num more of the goods in the logged-in user's cart.
     */
    public void addToCart(final int goodsId, int num, final CartChangeListener listener) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("goodsId", String.valueOf(goodsId));
        params.put("num", String.valueOf(num));
        HttpTask task = new AuthHttpTask(mContext).setHttpRequestListener(new HttpRequestListener() {
            @Override
            public void success(HttpJSONData data) {
                if (data.getStatus() != 200) {
                    cancel(data);
                    return;
                }
                JSONObject result = data.getResult();
                int count = result.optInt("num");
                int total = result.optInt("CartTotalNum");
                update(goodsId, count, total);
                if (listener != null) {
                    listener.onCartChanged(goodsId, count, total);
                    listener.onItemChanged(goodsId);
                }
                Intent intent = new Intent(ACTION_CHANGE).putExtra(EXTRA_GOODS_ID, goodsId);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }

            @Override
            public void cancel(HttpJSONData data) {
                if (listener != null) {
                    listener.onCartError(goodsId);
                }
            }
        });
        TaskUtil.startTask(mContext instanceof Activity ? (Activity) mContext : null, null, TaskUtil.Type.commit,
                task, AppConfig.getCartAddUrl(), params);
    }

    /**
     * The cart as the server listed it (lines of {goodsId, num}, total in all), told as a change
     * of the goods given.
     */
    public void setCart(JSONArray lines, int total, int goodsId) {
        synchronized (sCells) {
            sCells.clear();
            for (int i = 0; i < lines.length(); i++) {
                update(lines.optJSONObject(i).optInt("goodsId"), lines.optJSONObject(i).optInt("num"), total);
            }
            sTotal = total;
        }
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(ACTION_CHANGE).putExtra(EXTRA_GOODS_ID, goodsId));
    }

    private static void update(int goodsId, int num, int total) {
        synchronized (sCells) {
            if (num > 0) {
                sCells.put(goodsId, new GoodCellData(goodsId, num));
            } else {
                sCells.remove(goodsId);
            }
            sTotal = total;
        }
    }
}
