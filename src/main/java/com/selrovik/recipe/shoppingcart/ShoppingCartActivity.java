/*
 * Fetches the cart list once the views exist and shows one text row per line (title, price, count)
 * plus the total amount. The loaded lines, kept in mLines, then feed two paths.
 * CartManager.setCart refreshes the shared counts and broadcasts a change. A pay button turns the
 * lines into an order JSON and a Goods list for the payment screen.
 */
package com.selrovik.recipe.shoppingcart;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.BaseActivity;
import com.selrovik.recipe.OrderPayActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.config.UrlConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The logged-in user's shopping cart: its goods and their total, paid for with WeChat or Alipay
 * (the order sent to OrderPayActivity is {"payType", "goods": [{goodsId, num}]}). show() opens it
 * after a goods was put in; the extra "goodsId" (int) is that goods, shown in the list and told to
 * CartManager's listeners with the cart's counts. Paying hands the goods on in CartDataSource's
 * slot 2.
 */
public class ShoppingCartActivity extends BaseActivity implements View.OnClickListener {
    private ArrayAdapter<String> mAdapter;
    private TextView mTotalView;
    /**
     * Starts empty, so a pay tap before the list loads, or after a failed load, does nothing.
     */
    private JSONArray mLines = new JSONArray();

    public static void show(Context context, int goodsId) {
        context.startActivity(new Intent(context, ShoppingCartActivity.class).putExtra("goodsId", goodsId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart);
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.cart_list)).setAdapter(mAdapter);
        mTotalView = (TextView) findViewById(R.id.cart_total);
        findViewById(R.id.pay_weixin).setOnClickListener(this);
        findViewById(R.id.pay_alipay).setOnClickListener(this);
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        simpleRequest(UrlConfig.cartListUrl(), new HashMap<String, String>(), new ResultCallback() {
            @Override
            public void onResult(JSONObject result, int status) {
                if (status != 200) {
                    return;
                }
                // A missing "list" is taken as an empty cart, so mLines is never null.
                mLines = result.optJSONArray("list") == null ? new JSONArray() : result.optJSONArray("list");
                mAdapter.clear();
                for (int i = 0; i < mLines.length(); i++) {
                    JSONObject line = mLines.optJSONObject(i);
                    mAdapter.add(getString(R.string.cart_line, line.optString("Title"),
                            TextFormatter.formatPrice((float) line.optDouble("DealPrice")), line.optInt("num")));
                }
                mTotalView.setText(getString(R.string.all_price) + TextFormatter.formatPrice((float) result.optDouble("TotalAmount")));
                // Defaults to 0 when the extra is absent. If several lines match, the last one
                // matched is the one left selected.
                int goodsId = getIntent().getIntExtra("goodsId", 0);
                for (int i = 0; i < mLines.length(); i++) {
                    if (mLines.optJSONObject(i).optInt("goodsId") == goodsId) {
                        ((ListView) findViewById(R.id.cart_list)).setSelection(i);
                    }
                }
                // A short-lived CartManager is enough here: the counts it writes are static, and
                // this activity's context serves the local broadcast.
                new CartManager(ShoppingCartActivity.this).setCart(mLines, result.optInt("CartTotalNum"), goodsId);
            }
        }, false, true);
    }

    @Override
    public void onClick(View v) {
        // Nothing to pay for while the cart is empty or not yet loaded.
        if (mLines.length() == 0) {
            return;
        }
        try {
            JSONArray goods = new JSONArray();
            ArrayList<Goods> buyGoods = new ArrayList<Goods>();
            for (int i = 0; i < mLines.length(); i++) {
                JSONObject line = mLines.getJSONObject(i);
                goods.put(new JSONObject().put("goodsId", line.getInt("goodsId")).put("num", line.getInt("num")));
                // After parsing, GoodsId and GoodsNum are set from the line's "goodsId" and "num"
                // keys, whatever the parse put there.
                Goods bought = JsonUtil.jsonStringToObject(line.toString(), Goods.class);
                bought.GoodsId = line.getInt("goodsId");
                bought.GoodsNum = line.getInt("num");
                buyGoods.add(bought);
            }
            // Slot 2 is written before the payment screen starts, so the goods are there when it
            // reads them.
            CartDataSource.getInstance().put(2, buyGoods);
            // pay_weixin gives payType 1 and the other button 2, and the same value goes into the
            // order and to start3. For one line of goods 7 with num 2 the order is
            // {"payType":1,"goods":[{"goodsId":7,"num":2}]}.
            int payType = v.getId() == R.id.pay_weixin ? 1 : 2;
            String order = new JSONObject().put("payType", payType).put("goods", goods).toString();
            OrderPayActivity.start3(this, 1, 0, order, payType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
