/*
 * The screen reads the order number in onInit and finds its views in onFindViews; onInitViewData
 * uses both, requesting the order detail and, on status 200, parsing the reply into a StoreOrder
 * and passing it to show. show fills the info text, rebuilds one goods row per item, and hands the
 * order to a new OrderActionHelper with this activity as listener. After a successful shipment the
 * helper calls onOrderChanged with the same updated order, which runs show again, and
 * onOrderRemoved closes the screen.
 */
package com.selrovik.recipe.storemanager;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrovik.common.util.IntentUtil;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.BaseActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.config.UrlConfig;
import com.selrovik.recipe.shoppingcart.Goods;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * A seller's order: its buyer and address, goods, and what the seller can do to it. The extra
 * "orderSn" (int) is the order.
 */
public class StoreOrderDetailActivity extends BaseActivity implements OrderActionHelper.OrderActionListener {
    private int mOrderSn;
    private TextView mInfoView;
    private TextView mNoticeView;
    private LinearLayout mGoodsLayout;
    private OrderStatusDetailView mStatusView;

    /**
     * The order number travels as an int extra under "orderSn", the key onInit reads.
     */
    public static void start(Context context, int orderSn) {
        Bundle bundle = new Bundle();
        bundle.putInt("orderSn", orderSn);
        IntentUtil.redirect(context, StoreOrderDetailActivity.class, false, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_order_detail);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // A missing extra gives 0, and that 0 is then sent as the orderSn of the request.
        mOrderSn = getIntent().getIntExtra("orderSn", 0);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.order_detail);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        mInfoView = (TextView) findViewById(R.id.order_info);
        mNoticeView = (TextView) findViewById(R.id.orderNotice);
        mGoodsLayout = (LinearLayout) findViewById(R.id.goods_layout);
        mStatusView = (OrderStatusDetailView) findViewById(R.id.orderstatus);
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orderSn", String.valueOf(mOrderSn));
        // Any status other than 200 is ignored, leaving the views as inflated.
        simpleRequest(UrlConfig.storeOrderDetailUrl(), params, new ResultCallback() {
            @Override
            public void onResult(JSONObject result, int status) {
                if (status == 200) {
                    // The reply object is turned back into a string for JsonUtil to map onto
                    // StoreOrder.
                    show(JsonUtil.jsonStringToObject(result.toString(), StoreOrder.class));
                }
            }
        }, false, true);
    }

    private void show(StoreOrder order) {
        // Format arguments follow the string's order: number, consignee, mobile, address, then
        // order time.
        mInfoView.setText(getString(R.string.store_order_info, order.OrderSn, order.Consignee, order.Mobile,
                order.Address, order.OrderTime));
        // Clearing first keeps a second show() call, after shipping, from doubling the goods rows.
        mGoodsLayout.removeAllViews();
        if (order.Goods != null) {
            for (Goods goods : order.Goods) {
                StoreOrderGoodsLayout goodsLayout = (StoreOrderGoodsLayout) View.inflate(this, R.layout.store_order_goods, null);
                // Every row gets the order's ShippingInfo; a row hides that line when it is null
                // or empty.
                goodsLayout.setGoodsInfo(goods.CoverUrl, null, goods.Title, goods.DealPrice + "", order.ShippingInfo, goods.GoodsNum + "");
                // With no status the comment mark is left as inflated.
                if (!TextUtils.isEmpty(order.OrderStatus)) {
                    goodsLayout.setStatus(Integer.parseInt(order.OrderStatus), goods.IsComment);
                }
                mGoodsLayout.addView(goodsLayout);
            }
        }
        // A fresh helper is bound on each show so its buttons act on the order just displayed.
        new OrderActionHelper(this, this, mStatusView, order).bindNotice(mNoticeView);
    }

    @Override
    public void onOrderChanged(StoreOrder order) {
        show(order);
    }

    @Override
    public void onOrderRemoved(StoreOrder order) {
        finish();
    }
}
