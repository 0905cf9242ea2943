/*
 * Shared base for the store tests. It owns the ApiRule backend and the ProgramHost that starts and
 * steps activities, and it seeds users, sessions, goods and orders as JSON rows. Its open, click
 * and storeTab helpers each return the top activity once the host settles. Tests call login first,
 * because it both stores a session row and saves that session in RecipeApplication.settings.
 */
package com.selrovik.recipe.store;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrovik.recipe.ApiRule;
import com.selrovik.recipe.MainActivity;
import com.selrovik.recipe.ProgramHost;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.home.HomeFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

/**
 * The store's tests: a logged-in buyer or seller, goods, orders, and the host that runs screens.
 */
public abstract class StoreTestBase {
    /**
     * JUnit builds a new test instance for each test, so each test gets its own rule and store.
     */
    @Rule
    public ApiRule api = new ApiRule();
    protected final ProgramHost host = new ProgramHost();
    /**
     * The account name doubles as the display name, the password is always "secret", and the
     * session sign is "s" plus the account. For example, login("buyer") stores sign "sbuyer". The
     * saved user info is the empty object "{}". Returns the new user's id.
     */
    protected int login(String account) throws Exception {
        JSONObject user = api.user(account, "secret", account);
        api.store.insert("sessions", new JSONObject().put("sign", "s" + account).put("uid", user.getInt("id")));
        RecipeApplication.settings.setLogin(user.getInt("id"), "s" + account, "{}");
        return user.getInt("id");
    }

    /**
     * Each goods row starts with an empty Price, Stock 10 and Status "1"; callers add or change
     * fields on the returned object.
     */
    protected JSONObject goods(String title, String price, int storeId) throws Exception {
        return api.store.insert("goods", new JSONObject().put("Title", title).put("DealPrice", price).put("Price", "")
                .put("Stock", 10).put("StoreId", storeId).put("Status", "1"));
    }

    /**
     * Builds an order holding one line of the given goods with GoodsNum 2. DealPrice is read back
     * with getDouble, which parses a numeric string such as "12.5". createTime is the current
     * wall-clock time in milliseconds.
     */
    protected JSONObject order(int uid, int storeId, int status, JSONObject goods) throws Exception {
        return api.store.insert("orders", new JSONObject().put("uid", uid).put("StoreId", storeId).put("OrderStatus", status)
                .put("PayType", 1).put("ShippingType", "1").put("createTime", System.currentTimeMillis())
                .put("Consignee", "Li").put("Mobile", "13800000000").put("Address", "1 Lake Rd")
                .put("goods", new JSONArray().put(new JSONObject().put("GoodsId", goods.getInt("id"))
                        .put("Title", goods.getString("Title")).put("DealPrice", goods.getDouble("DealPrice")).put("GoodsNum", 2))));
    }

    /**
     * extras may be null. Otherwise its extras are copied onto an explicit Intent for screen,
     * which the host starts and steps for 300 ms before settling.
     */
    protected Activity open(Class<? extends Activity> screen, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (extras != null) {
            intent.putExtras(extras);
        }
        host.start(intent, 300);
        return host.settle();
    }

    /**
     * Opens MainActivity on the store page and runs the host 5.5 s more before settling, so timed
     * work on the main screen has run before tests read it.
     */
    protected Activity storeTab() {
        open(MainActivity.class, new Intent().putExtra(MainActivity.EXTRA_PAGE, HomeFragment.Page.STORE));
        host.run(5500);
        return host.settle();
    }

    protected Activity click(View view) {
        // Fails first on a hidden view, since clicking a view the user could not see would
        // otherwise pass unnoticed.
        assertTrue(view.isShown());
        view.performClick();
        return host.settle();
    }

    /** The shown view whose text is the text. */
    protected static View text(Activity activity, String text) {
        View found = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no view shows " + text + " in " + ProgramHost.texts(activity), found);
        return found;
    }

    /**
     * Depth-first search in child order. It skips any hidden view along with its whole subtree,
     * matches a TextView only on exact text equality, and returns the first match.
     */
    private static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
