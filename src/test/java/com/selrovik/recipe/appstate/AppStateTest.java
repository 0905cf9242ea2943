/*
 * Checks app-wide state that outlives single screens: the home page chosen through
 * RecipeApplication.showHomePage, the cart kept by CartManager against the stub API, and search
 * history kept per table name by SearchHistoryDao. Cart calls answer only after pending work runs,
 * so each addToCart is followed by a ProgramHost settle before the recorded events are checked.
 * The events list interleaves listener callbacks and local broadcasts in the order they arrive.
 */
package com.selrovik.recipe.appstate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.selrovik.recipe.ApiRule;
import com.selrovik.recipe.MainActivity;
import com.selrovik.recipe.ProgramHost;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.db.SearchHistoryDao;
import com.selrovik.recipe.home.HomeFragment;
import com.selrovik.recipe.shoppingcart.CartManager;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStateTest {
    @Rule
    public ApiRule api = new ApiRule();

    /**
     * Reads the page of the HomeFragment in main_content; the cast fails if another fragment sits
     * there.
     */
    private static HomeFragment.Page page(MainActivity main) {
        return ((HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content)).getPage();
    }

    /**
     * showHomePage only starts an intent; the test hands it both to a running MainActivity through
     * newIntent and to a freshly built one, so both paths must take the page from the intent.
     */
    @Test
    public void showHomePageBringsTheMainScreenToThePage() {
        ActivityController<MainActivity> running = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(HomeFragment.Page.INDEX, page(running.get()));
        RecipeApplication.instance.showHomePage(HomeFragment.Page.COLLECT);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        running.newIntent(intent);
        assertEquals(HomeFragment.Page.COLLECT, page(running.get()));

        MainActivity fresh = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals(HomeFragment.Page.COLLECT, page(fresh));
    }

    /**
     * Adding to the cart fails without a login; once logged in, each add reports id:num/total and
     * sends ACTION_CHANGE with the goods id.
     */
    @Test
    public void cartAddsGoodsForTheLoggedInUserOnly() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        JSONObject goods = api.store.insert("goods", new JSONObject().put("Title", "Wok"));
        final int goodsId = goods.getInt("id");
        final List<String> events = new ArrayList<String>();
        CartManager.CartChangeListener listener = new CartManager.CartChangeListener() {
            @Override
            public boolean onCartChanged(int id, int num, int total) {
                events.add(id + ":" + num + "/" + total);
                return false;
            }

            @Override
            public boolean onCartError(int id) {
                events.add("error");
                return false;
            }
        };
        // The receiver adds broadcast entries to the same list, so the expected list also checks
        // their order relative to the callbacks.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add("broadcast " + intent.getIntExtra("goodsId", 0));
            }
        }, new IntentFilter(CartManager.ACTION_CHANGE));

        CartManager cart = new CartManager(app);
        cart.addToCart(goodsId, 1, listener);
        new ProgramHost().settle();
        // Logged out, the listener reports one error and no broadcast follows.
        assertEquals(Arrays.asList("error"), events);

        JSONObject user = api.user("cook", "secret", "Cook");
        api.store.insert("sessions", new JSONObject().put("sign", "s1").put("uid", user.getInt("id")));
        RecipeApplication.settings.setLogin(user.getInt("id"), "s1", "{}");
        cart.addToCart(goodsId, 1, listener);
        new ProgramHost().settle();
        // Adding 2 to the existing 1 gives num 3 and total 3, hence the entry id:3/3.
        cart.addToCart(goodsId, 2, listener);
        new ProgramHost().settle();
        assertEquals(Arrays.asList("error", goodsId + ":1/1", "broadcast " + goodsId, goodsId + ":3/3", "broadcast " + goodsId), events);
        assertEquals(3, CartManager.getInstance().getCartCount());
        assertEquals(3, CartManager.getInstance().getGoodCell(goodsId).mNum);
        // The server's cart row agrees with the client's count for that goods id.
        assertEquals(3, api.store.find("carts", "goodsId", goodsId).getInt("num"));

        // An id with no goods row ends in an error and leaves the count at 3.
        cart.addToCart(goodsId + 1, 1, listener);
        new ProgramHost().settle();
        assertEquals("error", events.get(events.size() - 1));
        assertEquals(3, CartManager.getInstance().getCartCount());
    }

    /**
     * Re-adding a keyword moves it to the front without duplicating it: soup, cake, soup reads
     * back as soup then cake.
     */
    @Test
    public void searchHistoryKeepsNewestFirstPerScreen() {
        Context app = RuntimeEnvironment.getApplication();
        SearchHistoryDao topics = new SearchHistoryDao(app, "hd_recipe_search_topic_history");
        topics.addKeyword("soup");
        topics.addKeyword("cake");
        topics.addKeyword("soup");
        new SearchHistoryDao(app, "hd_recipe_search_people_history").addKeyword("cook");
        // A new DAO on the same table name reads what the first one stored.
        assertEquals(Arrays.asList("soup", "cake"), new SearchHistoryDao(app, "hd_recipe_search_topic_history").queryAll());
        topics.clearAll();
        assertTrue(topics.queryAll().isEmpty());
        // clearAll empties only its own table; the other table keeps its keyword.
        assertEquals(Arrays.asList("cook"), new SearchHistoryDao(app, "hd_recipe_search_people_history").queryAll());
    }
}
