/*
 * Robolectric tests for a store's orders as the seller sees them. They ship a paid order from its
 * detail screen with a typed or scanned tracking number, search the store's orders by consignee,
 * and filter and ship from the order manager list. paidOrder builds the shared setup: a logged-in
 * seller owning a store, and a second user's status 20 order for goods of that store. Shipping is
 * checked on the stored order, on the screen text and, in one test, on the local broadcast it
 * sends.
 */
package com.selrovik.recipe.store;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.SearchView;
import android.widget.EditText;
import android.widget.ListView;

import com.selrovik.recipe.ProgramHost;
import com.selrovik.recipe.R;
import com.selrovik.recipe.StoreManagerActivity;
import com.selrovik.recipe.data.HDFilterData;
import com.selrovik.recipe.storemanager.OrderManagerActivity;
import com.selrovik.recipe.storemanager.StoreOrderDetailActivity;
import com.selrovik.recipe.storemanager.StoreOrderSearchActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SellerOrdersTest extends StoreTestBase {

    @After
    public void nothingToScan() {
        // The scan test sets the zxing.scan system property, which outlives a test, so it is
        // cleared after each one to keep later tests from seeing a leftover code.
        System.clearProperty("zxing.scan");
    }

    private JSONObject paidOrder() throws Exception {
        // The seller is logged in while the buyer is only created through api.user, so the
        // returned order belongs to another account but to the seller's store.
        int seller = login("seller");
        JSONObject store = api.store.insert("stores", new JSONObject().put("uid", seller).put("Title", "Farm"));
        JSONObject buyer = api.user("buyer", "secret", "Buyer");
        return order(buyer.getInt("id"), store.getInt("id"), 20, goods("Honey", "12", store.getInt("id")));
    }

    private Activity detail(JSONObject order) throws Exception {
        // Opens the seller's order detail, passing the order id as the int extra orderSn.
        return open(StoreOrderDetailActivity.class, new Intent().putExtra("orderSn", order.getInt("id")));
    }

    @Test
    public void aTrackingNumberTypedInShipsTheOrder() throws Exception {
        JSONObject order = paidOrder();
        final List<String> shipped = new ArrayList<String>();
        // Each shipping broadcast on ORDER_ENSURE_SUCESS is recorded as its orderid and
        // shippinginfo extras, so the test can check exactly one was sent and what it carried.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                shipped.add(intent.getStringExtra("orderid") + " " + intent.getStringExtra("shippinginfo"));
            }
        }, new IntentFilter("ORDER_ENSURE_SUCESS"));

        Activity detail = detail(order);
        assertTrue(ProgramHost.texts(detail).toString().contains("1 Lake Rd"));
        click(text(detail, detail.getString(R.string.ship_order)));
        Dialog ship = ShadowDialog.getLatestDialog();
        // OK with an empty tracking field only shows input_tracking_number and leaves the status
        // at 20.
        ship.findViewById(R.id.dialog_ok).performClick();
        assertEquals(detail.getString(R.string.input_tracking_number), ShadowToast.getTextOfLatestToast());
        assertEquals(20, order.getInt("OrderStatus"));

        ((EditText) ship.findViewById(R.id.dialog_input)).setText("SF1001");
        // With SF1001 entered, OK sets status 60 and LogisticsCode. It sends one broadcast whose
        // shippinginfo is the code after the 快递单号： label, and the screen shows the shipped status
        // text.
        ship.findViewById(R.id.dialog_ok).performClick();
        host.settle();
        assertEquals(60, order.getInt("OrderStatus"));
        assertEquals("SF1001", order.getString("LogisticsCode"));
        assertEquals("[" + order.getInt("id") + " 快递单号：SF1001]", shipped.toString());
        assertTrue(ProgramHost.texts(detail).contains(detail.getString(R.string.order_status_shipped)));

        // an order the server holds without a status still opens, showing its goods
        JSONObject unknown = order(order.getInt("uid"), order.getInt("StoreId"), 20, goods("Salt", "2", order.getInt("StoreId")));
        unknown.put("OrderStatus", "");
        List<String> texts = ProgramHost.texts(detail(unknown));
        assertTrue(texts.toString(), texts.contains("Salt"));
    }

    @Test
    public void aScannedTrackingNumberShipsTheOrder() throws Exception {
        JSONObject order = paidOrder();
        // The property gives the code that scanning yields here. dialog_other starts the scan;
        // after settle the detail is on top again with YT2002 in the dialog input, and OK ships
        // with it.
        System.setProperty("zxing.scan", "YT2002");
        Activity detail = detail(order);
        click(text(detail, detail.getString(R.string.ship_order)));
        Dialog ship = ShadowDialog.getLatestDialog();
        ship.findViewById(R.id.dialog_other).performClick();
        assertSame(detail, host.settle());
        assertEquals("YT2002", ((EditText) ship.findViewById(R.id.dialog_input)).getText().toString());
        ship.findViewById(R.id.dialog_ok).performClick();
        host.settle();
        assertEquals("YT2002", order.getString("LogisticsCode"));
    }

    @Test
    public void ordersFoundByTheBuyersNameOpenTheirDetail() throws Exception {
        JSONObject order = paidOrder();
        // This second order, consignee Li, belongs to store 999. The single result, whose id is
        // the paidOrder order's, shows the search covers only the seller's store and that the
        // seeded order also matches Li.
        api.store.insert("orders", new JSONObject().put("uid", 5).put("StoreId", 999).put("OrderStatus", 20).put("Consignee", "Li"));
        Activity search = open(StoreOrderSearchActivity.class, null);
        ((SearchView.OnQueryTextListener) search).onQueryTextSubmit("Li");
        host.settle();
        ListView found = (ListView) ((android.view.ViewGroup) search.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, found.getCount());
        found.performItemClick(found.getChildAt(0), 0, 0);
        Activity detail = host.settle();
        assertTrue(detail instanceof StoreOrderDetailActivity);
        assertEquals(order.getInt("id"), detail.getIntent().getIntExtra("orderSn", 0));
    }

    @Test
    public void theStoresOrdersAreFilteredByStateAndShippedFromTheList() throws Exception {
        JSONObject paid = paidOrder();
        JSONObject shipped = order(paid.getInt("uid"), paid.getInt("StoreId"), 60, goods("Salt", "2", paid.getInt("StoreId")));
        // The order manager is reached from the store manager screen through its 订单管理 entry, and
        // it first lists both orders.
        Activity manager = click(text(open(StoreManagerActivity.class, null), "订单管理"));
        assertTrue(manager instanceof OrderManagerActivity);
        List<String> texts = ProgramHost.texts(manager);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Honey", "Salt")));

        click(manager.findViewById(R.id.left_layout));
        ListView states = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The state popup's third entry carries the count (1), matching the one status 20 order.
        // Choosing it leaves Honey and hides the status 60 Salt order.
        assertEquals("待发货(1)", ((HDFilterData) states.getAdapter().getItem(2)).getTitle());
        states.getAdapter().getView(2, null, states).performClick();
        host.settle();
        texts = ProgramHost.texts(manager);
        assertTrue(texts.contains("Honey") && !texts.contains("Salt"));

        // Shipping from the list row works as it does from the detail: the row then shows the
        // code, and the Salt order keeps status 60.
        click(text(manager, manager.getString(R.string.ship_order)));
        Dialog ship = ShadowDialog.getLatestDialog();
        ((EditText) ship.findViewById(R.id.dialog_input)).setText("SF3003");
        ship.findViewById(R.id.dialog_ok).performClick();
        host.settle();
        assertEquals(60, paid.getInt("OrderStatus"));
        assertTrue(ProgramHost.texts(manager).contains("快递单号：SF3003"));
        assertEquals(60, shipped.getInt("OrderStatus"));
    }
}
