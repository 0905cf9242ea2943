/*
 * Shows goods search results through the BaseListActivity template. It supplies the
 * "dj-search.search" API method and the base parameters unchanged. Each row inflates the goods
 * search item layout and is bound with the one CartManager that onInit creates. Row taps do
 * nothing.
 */
package com.selrovik.recipe.person;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.selrovik.recipe.BaseListActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.data.GoodsSearchResultItem;
import com.selrovik.recipe.shoppingcart.CartManager;
import com.selrovik.recipe.widget.GoodsSearchResultItemLayout;

import java.util.Map;

public class CommonGoodsActivity extends BaseListActivity<GoodsSearchResultItem> {

    /**
     * One instance is shared by every row. Rows bound before onInit has run would receive null.
     */
    private CartManager shoppingCart;

    @Override
    protected void onInit() {
        super.onInit();
        shoppingCart = new CartManager(this);
    }

    @NonNull
    @Override
    protected String getApiMethod() {
        return "dj-search.search";
    }

    @NonNull
    @Override
    protected Map<String, String> getRequestParams() {
        return super.getRequestParams();
    }

    @NonNull
    @Override
    protected View createItemView(ViewGroup parent, int itemType) {
        return this.getLayoutInflater().inflate(R.layout.adapter_goods_search_item, parent, false);
    }

    /**
     * The cast needs the inflated layout's root to be a GoodsSearchResultItemLayout. The row gets
     * the cart first, then binds from the adapter's full data list and this index rather than from
     * the single data item.
     */
    @Override
    protected void bindItemView(View convertView, GoodsSearchResultItem data, int index, boolean changeData) {
        ((GoodsSearchResultItemLayout) convertView).setmShoppingCartData(shoppingCart);
        ((GoodsSearchResultItemLayout) convertView).bindItem(adapter.getDataList(), index, changeData);
    }

    @Override
    protected void onListItemClick(AdapterView<?> adapterView, View view, GoodsSearchResultItem data, int position, long id) {
        // Item clicks are not handled here.
    }
}
