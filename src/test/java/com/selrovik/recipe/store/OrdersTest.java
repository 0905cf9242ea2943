/*
 * Robolectric tests that drive the buyer's order screens through StoreTestBase's helpers. Each
 * test logs a buyer in, seeds goods, cart rows or orders in api.store, opens an activity and
 * clicks through it, then checks both the screen text and the stored JSON records. The checks read
 * the JSONObject returned when a record was seeded, so they only hold if the screens update those
 * same objects. Toasts and dialogs are read through Robolectric's shadows, and host.settle or
 * host.run advance pending work before each check.
 */
package com.selrovik.recipe.store;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selrovik.recipe.ProgramHost;
import com.selrovik.recipe.R;
import com.selrovik.recipe.buyerorder.BuyerGoodsLoader;
import com.selrovik.recipe.buyerorder.BuyerOrderView;
import com.selrovik.recipe.buyerorder.OrderDetailActivity;
import com.selrovik.recipe.buyerorder.OrderListActivity;
import com.selrovik.recipe.buyerorder.RequestRefundActivity;
import com.selrovik.recipe.shoppingcart.Ensure;
import com.selrovik.recipe.shoppingcart.Goods;
import com.selrovik.recipe.shoppingcart.ShoppingCartActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest extends StoreTestBase {

    /**
     * Opens the order list with a "type" extra that picks its tab. In these tests 0 shows both
     * seeded orders, 1 holds the status 10 order, 2 the status 20 order, and the list reached
     * after confirming receipt carries 4.
     */
    private Activity orders(int type) {
        return open(OrderListActivity.class, new Intent().putExtra("type", type));
    }

    @Test
    public void paymentsEndUnpaidAndTheOrderWaitsOnTheUnpaidTab() throws Exception {
        int uid = login("buyer");
        JSONObject jam = goods("Jam", "8", 0);
        // A cart row of two Jam gives the cart screen something to turn into an order.
        api.store.insert("carts", new JSONObject().put("uid", uid).put("goodsId", jam.getInt("id")).put("num", 2));

        Activity cart = open(ShoppingCartActivity.class, null);
        // The weixin button ends on the order list with the no_weixin_pay toast. An order is still
        // written with status 10, and the buyer's cart rows are removed.
        Activity unpaid = click(cart.findViewById(R.id.pay_weixin));
        assertTrue(unpaid instanceof OrderListActivity);
        assertEquals(cart.getString(R.string.no_weixin_pay), ShadowToast.getTextOfLatestToast());
        JSONObject order = api.store.all("orders").get(0);
        assertEquals(10, order.getInt("OrderStatus"));
        assertTrue(api.store.findAll("carts", "uid", uid).isEmpty());
        // BuyerGoodsLoader is driven directly, with a view that only records the goods list. Its
        // other callbacks do nothing, and it returns a null context.
        final List<ArrayList<Goods>> bought = new ArrayList<ArrayList<Goods>>();
        BuyerGoodsLoader loader = new BuyerGoodsLoader();
        loader.attach(new BuyerOrderView() {
            public void onLoaded(ArrayList<Goods> data) {
                bought.add(data);
            }

            public Context getViewContext() {
                return null;
            }

            public void onLoaded(Ensure data) {
            }

            public void onLoadFailed(int code, String message) {
            }

            public void onFailure(String message) {
            }
        });
        // Nothing settles between load and the assertions, so onLoaded must already have run when
        // load returns.
        loader.load("", true);
        assertEquals("Jam", bought.get(0).get(0).Title);
        assertEquals(2, bought.get(0).get(0).GoodsNum);
        List<String> texts = ProgramHost.texts(unpaid);
        assertTrue(texts.toString(), texts.contains("Jam") && texts.contains(cart.getString(R.string.order_status_unpaid)));

        // With PayType set to 2 on the stored order, paying again from the unpaid tab reopens the
        // list on type 1 with pay_error, and the status stays 10.
        order.put("PayType", 2);
        unpaid = orders(1);
        Activity again = click(text(unpaid, unpaid.getString(R.string.go_pay)));
        assertTrue(again instanceof OrderListActivity);
        assertEquals(1, again.getIntent().getIntExtra("type", 0));
        assertEquals(cart.getString(R.string.pay_error), ShadowToast.getTextOfLatestToast());
        assertEquals(10, order.getInt("OrderStatus"));
    }

    @Test
    public void unpaidOrdersCountDownAndGoWhenTheirTimeIsUp() throws Exception {
        int uid = login("buyer");
        JSONObject tea = goods("Tea", "5", 0);
        // One order is 29 min 30 s old and the other 1 min old. The screen must show 28 and 0
        // minutes remaining. After host.run advances 60 s, the 28 becomes 27 and the 0 entry is
        // gone.
        order(uid, 0, 10, tea).put("createTime", System.currentTimeMillis() - 29 * 60 * 1000L - 30 * 1000L);
        order(uid, 0, 10, tea).put("createTime", System.currentTimeMillis() - 60 * 1000L);

        Activity unpaid = orders(1);
        text(unpaid, unpaid.getString(R.string.order_remain_time, 28));
        text(unpaid, unpaid.getString(R.string.order_remain_time, 0));
        host.run(60 * 1000);
        List<String> texts = ProgramHost.texts(unpaid);
        assertTrue(texts.toString(), texts.contains(unpaid.getString(R.string.order_remain_time, 27)));
        assertFalse(texts.toString(), texts.contains(unpaid.getString(R.string.order_remain_time, 0)));
    }

    @Test
    public void ordersByTabWithTheirActions() throws Exception {
        int uid = login("buyer");
        JSONObject tea = goods("Tea", "5", 0);
        JSONObject unpaid = order(uid, 0, 10, tea);
        JSONObject shipped = order(uid, 0, 60, goods("Oil", "20", 0));

        Activity all = orders(0);
        assertTrue(ProgramHost.texts(all).containsAll(java.util.Arrays.asList("Tea", "Oil")));
        ((android.view.ViewGroup) all.findViewById(R.id.myTabView)).getChildAt(3).performClick();
        host.settle();
        assertFalse(ProgramHost.texts(all).contains("Tea"));

        // Confirming receipt moves the Oil order from status 60 to 70. It then opens the list with
        // type 4, which still shows Oil.
        Activity received = click(text(all, all.getString(R.string.confirm_receipt)));
        assertEquals(70, shipped.getInt("OrderStatus"));
        assertEquals(4, received.getIntent().getIntExtra("type", 0));
        assertTrue(ProgramHost.texts(received).contains("Oil"));

        Activity waiting = orders(1);
        ListView rows = (ListView) waiting.findViewById(R.id.listview);
        // The first row of the type 1 list opens its detail, which must show 1 Lake Rd. Its
        // operate2 button then moves the Tea order from status 10 to 80.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Activity detail = host.settle();
        assertTrue(detail instanceof OrderDetailActivity);
        assertTrue(ProgramHost.texts(detail).toString().contains("1 Lake Rd"));
        click(detail.findViewById(R.id.operate2));
        assertEquals(80, unpaid.getInt("OrderStatus"));
    }

    @Test
    public void aRefundNeedsAReasonAndMarksTheOrder() throws Exception {
        int uid = login("buyer");
        JSONObject paid = order(uid, 0, 20, goods("Rice", "30", 0));

        Activity toShip = orders(2);
        Activity refund = click(text(toShip, toShip.getString(R.string.request_refund)));
        assertTrue(refund instanceof RequestRefundActivity);
        TextView submit = (TextView) refund.findViewById(R.id.button);
        // The submit button starts unclickable, but performClick still runs its listener, so the
        // whitespace reason is rejected by the handler with input_content.
        assertFalse(submit.isClickable());
        ((EditText) refund.findViewById(R.id.text)).setText("   ");
        submit.performClick();
        assertEquals(refund.getString(R.string.input_content), ShadowToast.getTextOfLatestToast());

        ((EditText) refund.findViewById(R.id.text)).setText("Arrived broken");
        // A real reason opens a confirm dialog. Its OK writes one refunds row keyed by the order
        // id as orderSn and sets status 30. It then returns to the same to-ship list, now showing
        // its empty view.
        submit.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_ok).performClick();
        Activity back = host.settle();
        assertSame(toShip, back);
        assertEquals(30, paid.getInt("OrderStatus"));
        assertEquals(1, api.store.findAll("refunds", "orderSn", paid.getInt("id")).size());
        assertTrue(back.findViewById(R.id.empty_view_layout).isShown());
    }

    @Test
    public void aRefundTheServerRefusesLeavesTheScreenOpen() throws Exception {
        int uid = login("buyer");
        JSONObject cancelled = order(uid, 0, 80, goods("Rice", "30", 0));
        // The refund screen is opened straight on a status 80 order. After confirming, settle
        // returns the refund screen itself and the status stays 80.
        Activity refund = open(RequestRefundActivity.class, new Intent().putExtra("orderId", cancelled.getString("id")));
        ((EditText) refund.findViewById(R.id.text)).setText("Changed my mind");
        refund.findViewById(R.id.button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertSame(refund, host.settle());
        assertEquals(80, cancelled.getInt("OrderStatus"));
    }
}
