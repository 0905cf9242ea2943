/*
 * Exercises the main activity's store tab: what it lists from the seeded sections, categories,
 * goods and cart rows, and the buy-now path into the shopping cart. It also covers the location
 * picker, whose chosen place reorders goods by distance. Each test starts with the shared location
 * data emptied, so the location label shows its default text until a place is picked.
 */
package com.selrovik.recipe.store;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.widget.ListView;
import android.widget.TextView;

import com.selrovik.recipe.MainActivity;
import com.selrovik.recipe.ProgramHost;
import com.selrovik.recipe.R;
import com.selrovik.recipe.SearchAddressActivity;
import com.selrovik.recipe.data.GoodsSearchResultItem;
import com.selrovik.recipe.widget.DataListLayout;
import com.selrovik.recipe.shoppingcart.CartManager;
import com.selrovik.recipe.shoppingcart.ShoppingCartActivity;
import com.selrovik.recipe.util.DaoJiaLocationData;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoreTabTest extends StoreTestBase {

    /**
     * Empties all four fields of the shared DaoJiaLocationData singleton, so no place is picked
     * when a test begins.
     */
    @Before
    public void noPlaceYet() {
        DaoJiaLocationData.getInstance().fillData(null, null, null, null);
    }

    @Test
    public void storeTabShowsItsSectionsAndGoodsAndPutsGoodsInTheCart() throws Exception {
        int uid = login("buyer");
        JSONObject store = api.store.insert("stores", new JSONObject().put("Title", "Farm").put("uid", 99));
        JSONObject honey = goods("Honey", "12.5", store.getInt("id"));
        // Salt gets Status "2" instead of the "1" that goods() sets, and the tab is expected to
        // leave it out.
        JSONObject salt = goods("Salt", "2", store.getInt("id")).put("Status", "2");
        // Salt's cart row with num 2 is why the badge reads "2" before buying and "3" after one
        // Honey is added.
        api.store.insert("carts", new JSONObject().put("uid", uid).put("goodsId", salt.getInt("id")).put("num", 2));
        api.store.insert("store_sections", new JSONObject().put("section", "OneHourGoods").put("Title", "Within the hour"));
        // An empty OpenUrl gives the Fruit category no link; the test only checks that its name
        // shows.
        api.store.insert("goods_cates", new JSONObject().put("Name", "Fruit").put("OpenUrl", ""));

        Activity main = storeTab();
        List<String> texts = ProgramHost.texts(main);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Within the hour", "Fruit", "Honey", "Farm", "12.5")));
        assertFalse(texts.contains("Salt"));
        assertEquals("2", ((TextView) main.findViewById(R.id.shoppingCartNum)).getText().toString());
        assertEquals(main.getString(R.string.locating_defoult), ((TextView) main.findViewById(R.id.location_tv)).getText().toString());

        // text() finds the first shown view whose text equals the buy-now label, here on Honey,
        // the only listed goods.
        Activity cart = click(text(main, main.getString(R.string.buy_now)));
        assertTrue(cart instanceof ShoppingCartActivity);
        assertEquals(honey.getInt("id"), cart.getIntent().getIntExtra("goodsId", 0));
        // findAll checks that buying added exactly one cart row for Honey, not just some row.
        assertEquals(1, api.store.findAll("carts", "goodsId", honey.getInt("id")).size());
        assertTrue(ProgramHost.texts(cart).toString().contains("Honey"));
        assertEquals("3", ((TextView) main.findViewById(R.id.shoppingCartNum)).getText().toString());
        // The cart manager's in-memory cell for Honey must agree with the stored row, with num 1.
        assertEquals(1, CartManager.getInstance().getGoodCell(honey.getInt("id")).mNum);
    }

    @Test
    public void aPlacePickedBySearchSetsTheCityAndTheNearestGoodsComeFirst() throws Exception {
        login("buyer");
        // The app's saved location is set to the places' city, with coordinates 0,0.
        com.selrovik.recipe.RecipeApplication.settings.setLocation(new com.baidu.location.BDLocation(0, 0, "乌鲁木齐市"));
        goods("Far honey", "10", 0).put("Latitude", 39.9).put("Longitude", 116.4);
        goods("Near honey", "10", 0).put("Latitude", 31.2).put("Longitude", 121.5);
        api.store.insert("places", new JSONObject().put("name", "Lake Tower").put("indexAddress", "1 Lake Rd")
                .put("city", "乌鲁木齐市").put("latitude", "31.21").put("longitude", "121.49"));
        // Hill Tower has no coordinates but still matches the query, so the suggestion list holds
        // two entries.
        api.store.insert("places", new JSONObject().put("name", "Hill Tower").put("indexAddress", "9 Hill Rd").put("city", "乌鲁木齐市"));

        Activity main = storeTab();
        Activity search = click(main.findViewById(R.id.location_tv));
        assertTrue(search instanceof SearchAddressActivity);
        ((SearchView) search.findViewById(R.id.search_view)).setQuery("Tower", true);
        // Once the query is submitted, settle lets the place search fill the suggestion list.
        host.settle();
        ListView suggestions = (ListView) search.findViewById(R.id.suggestListView);
        assertEquals(2, suggestions.getCount());
        // Position 0 is Lake Tower, the first inserted. Picking it returns to the same main
        // activity rather than starting a new one.
        suggestions.performItemClick(suggestions.getChildAt(0), 0, 0);
        assertSame(main, host.settle());

        // The label keeps only the first two characters of the city name and appends "...".
        assertEquals("乌鲁...", ((TextView) main.findViewById(R.id.location_tv)).getText().toString());
        // The picked place's latitude "31.21" becomes the shared location's latitude.
        assertEquals("31.21", DaoJiaLocationData.getInstance().getLat());
        click(main.findViewById(R.id.locate_recommend));
        android.view.ViewGroup options = (android.view.ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's second option orders goods by distance from the picked place at
        // 31.21,121.49. Near honey at 31.2,121.5 is about 0.01 degrees off on each axis, while Far
        // honey at 39.9,116.4 is several degrees off, so Near honey takes list position 1 and Far
        // honey position 2.
        click(options.getChildAt(1));
        ListView goods = (ListView) ((DataListLayout) ((MainActivity) main).getTopFragment().getView().findViewById(R.id.data_list_layout)).getListView();
        assertEquals("Near honey", ((GoodsSearchResultItem) goods.getItemAtPosition(1)).getTitle());
        assertEquals("Far honey", ((GoodsSearchResultItem) goods.getItemAtPosition(2)).getTitle());
    }
}
