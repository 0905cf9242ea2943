/*
 * Inflates its own goods row layout and fills it from the item at an index of the list. The cart
 * button works only when setmShoppingCartData was called before setData. A tap adds one unit
 * through the CartManager, marks the item busy until the cart answers, and stores the new count on
 * the item. The badge is updated only if the row still shows that item. Every callback is passed
 * on to the listener that is set at tap time.
 */
package com.selrovik.recipe.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.recipe.R;
import com.selrovik.recipe.data.GoodsSearchResultItem;
import com.selrovik.recipe.shoppingcart.CartManager;

import java.util.List;

/**
 * A goods row: cover, title, store, deal and original price, and how many are in the cart. It
 * is given the whole list and the row's index. Given a CartManager, its cart button puts one more
 * of the goods in the cart and tells the listener.
 */
public class GoodsSearchResultItemLayout extends LinearLayout {
    private ImageView mCoverView;
    private TextView mTitleView;
    private TextView mStoreView;
    private TextView mDealPriceView;
    private TextView mPriceView;
    private View mCartItem;
    private MessageCountView mCartCountView;
    private CartManager mShoppingCartData;
    private CartManager.CartChangeListener mAddShoppingCartListener;
    private GoodsSearchResultItem mBoundItem;

    public GoodsSearchResultItemLayout(Context context) {
        this(context, null);
    }

    public GoodsSearchResultItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Inflates into this view itself, so the child lookups below find the row's views.
        LayoutInflater.from(context).inflate(R.layout.view_goods_search_result_item_layout, this, true);
        mCoverView = (ImageView) findViewById(R.id.goods_item_cover);
        mTitleView = (TextView) findViewById(R.id.goods_item_title);
        mStoreView = (TextView) findViewById(R.id.goods_item_store);
        mDealPriceView = (TextView) findViewById(R.id.goods_item_deal_price);
        mPriceView = (TextView) findViewById(R.id.goods_item_price);
        mCartItem = findViewById(R.id.goods_item_cart);
        mCartCountView = (MessageCountView) findViewById(R.id.goods_item_cart_count);
        // Adds strike-through to the original price while keeping the paint's other flags.
        mPriceView.setPaintFlags(mPriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    /**
     * Shows the goods at index of the list.
     *
     * @param performance true while the list scrolls: a cover not yet loaded waits
     */
    public void setData(List<GoodsSearchResultItem> list, int index, boolean performance) {
        GoodsSearchResultItem item = list.get(index);
        // Records which item this row now shows, so a late cart callback can tell whether the row
        // has been rebound.
        mBoundItem = item;
        ImageLoaderUtilV2.instance.setImagePerformance(mCoverView, R.drawable.default_content_image, item.getCoverUrl(), performance);
        mTitleView.setText(item.getTitle());
        mStoreView.setText(item.getStoreTitle());
        // The store line is hidden when the item has no store title.
        mStoreView.setVisibility(TextUtils.isEmpty(item.getStoreTitle()) ? GONE : VISIBLE);
        mDealPriceView.setText(getResources().getString(R.string.goods_price, item.getDealPrice()));
        mPriceView.setText(getResources().getString(R.string.goods_price, item.Price));
        // The formatted original price is set anyway and then hidden when Price is empty.
        mPriceView.setVisibility(TextUtils.isEmpty(item.Price) ? GONE : VISIBLE);
        mCartCountView.setMessageCount(item.getCartNum());
        // Without a CartManager the click listener is cleared, so a reused row cannot add the
        // goods it showed before.
        mCartItem.setOnClickListener(mShoppingCartData == null ? null : new CartClickListener(item));
    }

    public void setmShoppingCartData(CartManager cartManager) {
        mShoppingCartData = cartManager;
    }

    public void setmAddShoppingCartListener(CartManager.CartChangeListener listener) {
        mAddShoppingCartListener = listener;
    }

    /**
     * Holds the item it was made for, not the row's current item, so the result goes to the goods
     * that was tapped.
     */
    private class CartClickListener implements OnClickListener {
        private final GoodsSearchResultItem mItem;

        CartClickListener(GoodsSearchResultItem item) {
            mItem = item;
        }

        @Override
        public void onClick(View v) {
            // The listener is read at tap time, so one set after setData still gets the callbacks.
            // If it is null, every callback returns false.
            final CartManager.CartChangeListener listener = mAddShoppingCartListener;
            // The busy flag is cleared on both a change and an error, so it stays set only while
            // the request is pending.
            mItem.setIsShowing(true);
            mShoppingCartData.addToCart(mItem.getGoodsId(), 1, new CartManager.CartChangeListener() {
                @Override
                public boolean onCartChanged(int goodsId, int num, int total) {
                    mItem.setIsShowing(false);
                    mItem.setCartNum(num);
                    // Example: the row is rebound to item B before item A's add completes. A's
                    // count is stored on A, but the badge that now shows B is left alone.
                    if (mBoundItem == mItem) {
                        mCartCountView.setMessageCount(num);
                    }
                    return listener != null && listener.onCartChanged(goodsId, num, total);
                }

                @Override
                public boolean onItemChanged(int goodsId) {
                    return listener != null && listener.onItemChanged(goodsId);
                }

                @Override
                public boolean onCartError(int goodsId) {
                    mItem.setIsShowing(false);
                    return listener != null && listener.onCartError(goodsId);
                }
            });
        }
    }

    /**
     * Another name for setData.
     */
    public void bindData(List<GoodsSearchResultItem> list, int index, boolean performance) {
        setData(list, index, performance);
    }

    /**
     * Another name for setData.
     */
    public void bindItem(List<GoodsSearchResultItem> list, int index, boolean performance) {
        setData(list, index, performance);
    }

    public void setShoppingCardItemVisible(boolean visible) {
        mCartItem.setVisibility(visible ? VISIBLE : GONE);
    }
}
