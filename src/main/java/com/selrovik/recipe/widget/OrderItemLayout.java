/*
 * Shows one buyer order as a list row and wires its action buttons from the order's status code.
 * setData must run on a view whose layout already holds the ids it looks up. It fills the header,
 * amount and goods rows, then builds exactly three ButtonStyle entries in mButtonStyles and copies
 * them onto operate_a, operate_b and operate_c in that order. Buttons either open pay or refund
 * screens, or hand an OrderAction the callback, the order, one of the ACTION codes and an
 * endpoint. getButtonStyles exposes the last built set to other code.
 */
package com.selrovik.recipe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.recipe.OrderPayActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.buyerorder.ItemClickListener;
import com.selrovik.recipe.buyerorder.OrderAction;
import com.selrovik.recipe.buyerorder.RequestRefundActivity;
import com.selrovik.recipe.config.UrlConfig;
import com.selrovik.recipe.shoppingcart.Ensure;
import com.selrovik.recipe.shoppingcart.Goods;
import com.selrovik.recipe.shoppingcart.TextFormatter;

import java.util.ArrayList;

/**
 * A buyer's order: its store and state, goods, amount, the time left to pay an unpaid order, and
 * three action buttons for its state (cancel or pay; refund; confirm receipt; delete).
 */
public class OrderItemLayout extends LinearLayout {

    /**
     * An action button: style 0 is hidden, 1 orange, else grey.
     */
    public static class ButtonStyle {
        public int style;
        public String text;
        public View.OnClickListener onClickListener;

        ButtonStyle(int style, String text, View.OnClickListener onClickListener) {
            this.style = style;
            this.text = text;
            this.onClickListener = onClickListener;
        }
    }

    /** Action codes the callback hears: back to the list, to the received tab, list again. */
    public static final int ACTION_CANCEL = 0;
    public static final int ACTION_CONFIRM = 3;
    public static final int ACTION_DELETE = 7;

    /**
     * Rebuilt on every setData; after each call it holds exactly three entries, one per button id,
     * and it is empty before the first call.
     */
    private final ArrayList<ButtonStyle> mButtonStyles = new ArrayList<ButtonStyle>();

    public OrderItemLayout(Context context) {
        super(context);
    }

    public OrderItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(final Ensure.StoreItem item, ItemClickListener.ActionCallback<Ensure.StoreItem> callback) {
        ((TextView) findViewById(R.id.store_name)).setText(item.StoreName);
        ((TextView) findViewById(R.id.order_status)).setText(statusText(item.OrderStatus));
        TextView remain = (TextView) findViewById(R.id.remain_time);
        // The remaining-time line only shows for status 10, the only status that offers a pay
        // button below.
        remain.setVisibility(item.OrderStatus == 10 ? VISIBLE : GONE);
        // Negative values are clamped to 0, then integer-divided by 60, so 125 shows as 2 and 59
        // shows as 0.
        remain.setText(getResources().getString(R.string.order_remain_time, Math.max(0, item.RemainTime) / 60));
        ((TextView) findViewById(R.id.order_amount)).setText(
                getResources().getString(R.string.order_amount, TextFormatter.formatPrice(item.SubAmount + item.ShippingFee)));
        LinearLayout goodsLayout = (LinearLayout) findViewById(R.id.goods_container);
        // Rows from a previous order are removed first, so rebinding a recycled view never stacks
        // goods from two orders.
        goodsLayout.removeAllViews();
        if (item.Goods != null) {
            for (Goods goods : item.Goods) {
                View row = LayoutInflater.from(getContext()).inflate(R.layout.order_goods_item, goodsLayout, false);
                ImageLoaderUtilV2.instance.setImage((ImageView) row.findViewById(R.id.goods_cover), R.drawable.default_content_image, goods.CoverUrl);
                ((TextView) row.findViewById(R.id.goods_title)).setText(goods.Title);
                ((TextView) row.findViewById(R.id.goods_num)).setText(
                        TextFormatter.formatPrice(goods.DealPrice) + " x" + goods.GoodsNum);
                goodsLayout.addView(row);
            }
        }
        // Slot 0 (operate_a) is always hidden. Each status branch below adds exactly two more
        // entries, so the loop's get(i) for i up to 2 never runs past the list.
        mButtonStyles.clear();
        mButtonStyles.add(new ButtonStyle(0, null, null));
        String refund = getResources().getString(R.string.request_refund);
        String delete = getResources().getString(R.string.delete_order);
        // Example: status 60 gives hidden, grey refund, orange confirm. Status 20 gives hidden,
        // grey refund, hidden. Statuses 70 and 80 give hidden, hidden, grey delete. Any other
        // status, 30 included, hides all three.
        switch (item.OrderStatus) {
            case 10:
                mButtonStyles.add(new ButtonStyle(2, getResources().getString(R.string.cancel_order),
                        new OrderAction(callback, item, ACTION_CANCEL, UrlConfig.orderCancelUrl())));
                mButtonStyles.add(new ButtonStyle(1, getResources().getString(R.string.go_pay), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OrderPayActivity.start3(getContext(), 2, item.OrderSn, null, item.PayType);
                    }
                }));
                break;
            case 20:
            case 60:
                mButtonStyles.add(new ButtonStyle(2, refund, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RequestRefundActivity.start(getContext(), String.valueOf(item.OrderSn));
                    }
                }));
                // Only a shipped order (60) gets the orange confirm-receipt button; a paid order
                // (20) keeps the third slot as a hidden placeholder, so the slot count stays
                // three.
                mButtonStyles.add(item.OrderStatus == 60 ? new ButtonStyle(1, getResources().getString(R.string.confirm_receipt),
                        new OrderAction(callback, item, ACTION_CONFIRM, UrlConfig.orderConfirmUrl())) : new ButtonStyle(0, null, null));
                break;
            case 70:
            case 80:
                mButtonStyles.add(new ButtonStyle(0, null, null));
                mButtonStyles.add(new ButtonStyle(2, delete, new OrderAction(callback, item, ACTION_DELETE, UrlConfig.orderDeleteUrl())));
                break;
            default:
                mButtonStyles.add(new ButtonStyle(0, null, null));
                mButtonStyles.add(new ButtonStyle(0, null, null));
                break;
        }
        int[] ids = {R.id.operate_a, R.id.operate_b, R.id.operate_c};
        for (int i = 0; i < ids.length; i++) {
            TextView button = (TextView) findViewById(ids[i]);
            ButtonStyle style = mButtonStyles.get(i);
            // INVISIBLE rather than GONE keeps a hidden button's space, so the visible ones stay
            // in fixed positions across rows.
            button.setVisibility(style.style == 0 ? INVISIBLE : VISIBLE);
            button.setText(style.text);
            button.setOnClickListener(style.onClickListener);
            // Any style other than 1, including hidden style 0, gets the grey background.
            button.setBackgroundResource(style.style == 1 ? R.drawable.order_control_orange_bg : R.drawable.order_control_bg);
        }
    }

    /**
     * The three buttons of the order shown last.
     */
    public ArrayList<ButtonStyle> getButtonStyles() {
        // A new list is returned, so callers can change it without touching mButtonStyles; the
        // ButtonStyle objects themselves are shared.
        return new ArrayList<ButtonStyle>(mButtonStyles);
    }

    public void setButtonsVisible(boolean visible) {
        findViewById(R.id.buttons_layout).setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * visible shows or hides the selection mark; checked only picks which drawable it shows.
     */
    public void setChecked(boolean visible, boolean checked) {
        ImageView check = (ImageView) findViewById(R.id.order_check);
        check.setVisibility(visible ? VISIBLE : GONE);
        check.setImageResource(checked ? R.drawable.btn_selected : R.drawable.btn_unselected);
    }

    /**
     * Returns a string resource id for setText. Any code not listed, 80 included, reads as
     * cancelled.
     */
    private int statusText(int status) {
        switch (status) {
            case 10:
                return R.string.order_status_unpaid;
            case 20:
                return R.string.order_status_paid;
            case 30:
                return R.string.order_status_refund;
            case 60:
                return R.string.order_status_shipped;
            case 70:
                return R.string.order_status_received;
            default:
                return R.string.order_status_cancelled;
        }
    }
}
