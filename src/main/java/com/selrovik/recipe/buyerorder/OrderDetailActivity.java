/*
 * Reuses OrderListActivity's list with a presenter that loads one order from the order-detail URL
 * by its orderSn, and turns item clicks and checkboxes off and the operate bar on. The header view
 * is inflated when the list asks for it. It is filled in onLoaded from the first store item of the
 * reply, which carries the consignee, phone, address, order number and order time.
 */
package com.selrovik.recipe.buyerorder;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selrovik.common.util.IntentUtil;
import com.selrovik.recipe.R;
import com.selrovik.recipe.config.UrlConfig;
import com.selrovik.recipe.shoppingcart.CartPresenter;
import com.selrovik.recipe.shoppingcart.CartView;
import com.selrovik.recipe.shoppingcart.DefaultCartPresenter;
import com.selrovik.recipe.shoppingcart.Ensure;

import java.util.HashMap;

/**
 * One of the buyer's orders: who and where it goes to, its goods, and its actions in the bar at
 * the bottom. The extra "type" is the list's type plus 100, "orderSn" the order.
 */
public class OrderDetailActivity extends OrderListActivity {
    private TextView mConsigneeView;

    /**
     * Packs orderSn and type into a Bundle and starts this activity through IntentUtil.redirect.
     * The caller chooses the type value.
     */
    public static void start(Context context, int orderSn, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("orderSn", orderSn);
        bundle.putInt("type", type);
        IntentUtil.redirect(context, OrderDetailActivity.class, false, bundle);
    }

    @Override
    public boolean isItemClickEnabled() {
        return false;
    }

    @Override
    public boolean isCheckable() {
        return false;
    }

    @Override
    public boolean isOperateLayoutVisible() {
        return true;
    }

    @Override
    public View createHeaderView() {
        mConsigneeView = (TextView) View.inflate(this, R.layout.order_detail_header, null);
        return mConsigneeView;
    }

    @Override
    public CartPresenter<CartView, Ensure> createPresenter() {
        // A missing extra yields "0". The value is read once and captured by the presenter, which
        // sends it for every load.
        final String orderSn = String.valueOf(getIntent().getIntExtra("orderSn", 0));
        return new DefaultCartPresenter() {
            @Override
            protected String getUrl() {
                return UrlConfig.orderDetailUrl();
            }

            @Override
            protected HashMap<String, String> buildParams(String tag, boolean clearOldData) {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("orderSn", orderSn);
                return params;
            }
        };
    }

    @Override
    public void onLoaded(Ensure data) {
        // The base handling runs first. The header then takes the consignee details from the first
        // store item, and keeps its old text when the reply has no items.
        super.onLoaded(data);
        if (data.items != null && !data.items.isEmpty()) {
            Ensure.StoreItem item = data.items.get(0);
            mConsigneeView.setText(getString(R.string.order_consignee, item.Consignee, item.Mobile, item.Address,
                    item.OrderSn, item.OrderTime));
        }
    }
}
