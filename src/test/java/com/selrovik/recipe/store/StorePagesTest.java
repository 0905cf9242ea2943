/*
 * Drives the store's detail screens in Robolectric against the ApiRule backend. Each test seeds
 * rows through api.store, logs in a buyer, and opens a screen by clicking through from the store
 * tab, the feed or a direct Intent. It then checks the visible texts and the rows the screen wrote
 * back. The helpers come from StoreTestBase, and every click returns the activity on top once the
 * host settles, so a test follows navigation by keeping that result.
 */
package com.selrovik.recipe.store;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selrovik.recipe.EveryBodyActivity;
import com.selrovik.recipe.GoodsDetailActivity;
import com.selrovik.recipe.MyStoreActivity;
import com.selrovik.recipe.ProgramHost;
import com.selrovik.recipe.R;
import com.selrovik.recipe.SubjectListActivity;
import com.selrovik.recipe.coupon.MyCouponActivity;
import com.selrovik.recipe.widget.DataListLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class StorePagesTest extends StoreTestBase {

    @Test
    public void aRecommendedGoodsPageShowsItsStoreAndPutsItInTheCart() throws Exception {
        login("buyer");
        JSONObject farm = api.store.insert("stores", new JSONObject().put("Title", "Farm").put("uid", 99));
        // goods() leaves Price empty and sets Stock to 10. Setting Price to "15" here is what
        // gives the original-price line "原价¥15" beside the deal price "¥12.5", and the default
        // Stock gives "库存10件".
        JSONObject honey = goods("Honey", "12.5", farm.getInt("id")).put("SubTitle", "From the hills").put("Price", "15");

        // Honey is the only goods row, so the recommend block is expected to open Honey's detail
        // page.
        Activity page = click(storeTab().findViewById(R.id.recommend_layout));
        assertTrue(page instanceof GoodsDetailActivity);
        List<String> texts = ProgramHost.texts(page);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Honey", "From the hills", "¥12.5", "原价¥15", "库存10件", "Farm")));

        click(page.findViewById(R.id.goods_add_cart));
        // No cart rows existed before, so adding once must create a Honey row with num 1 and set
        // the page's badge to "1".
        assertEquals(1, api.store.find("carts", "goodsId", honey.getInt("id")).getInt("num"));
        assertEquals("1", ((TextView) page.findViewById(R.id.goods_cart_count)).getText().toString());
        // The store name on the detail page is expected to open that store's page.
        assertTrue(click(text(page, "Farm")) instanceof MyStoreActivity);
    }

    @Test
    public void aStoresPageFromTheStoreTabShowsItsOwnerAndGoods() throws Exception {
        login("buyer");
        JSONObject owner = api.user("farmer", "secret", "Old Wang");
        JSONObject farm = api.store.insert("stores", new JSONObject().put("Title", "Farm").put("uid", owner.getInt("id")));
        goods("Honey", "12.5", farm.getInt("id"));
        JSONObject jam = goods("Jam", "9", farm.getInt("id"));
        // Salt belongs to a store id one past Farm's, so the store page must filter goods by
        // StoreId and leave Salt out.
        goods("Salt", "2", farm.getInt("id") + 1);

        Activity main = storeTab();
        // The click goes to the logo's parent, the view the test expects to open the store.
        Activity page = click((View) main.findViewById(R.id.shop_logo).getParent());
        assertTrue(page instanceof MyStoreActivity);
        List<String> texts = ProgramHost.texts(page);
        // The owner line is built from the display name given to api.user, here "Old Wang".
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Farm", "店主：Old Wang", "Honey", "Jam")));
        assertFalse(texts.contains("Salt"));

        ListView list = (ListView) ((DataListLayout) page.findViewById(R.id.data_list_layout)).getListView();
        // Position 1 of the goods list is expected to be Jam.
        list.performItemClick(list.getChildAt(1), 1, 1);
        // performItemClick bypasses the click helper, so settle is called here to get the page it
        // opened, which must carry Jam's id as the int "id" extra.
        Activity jamPage = host.settle();
        assertTrue(jamPage instanceof GoodsDetailActivity);
        assertEquals(jam.getInt("id"), jamPage.getIntent().getIntExtra("id", 0));
    }

    @Test
    public void aSubjectFromTheFeedShowsItsGoodsAndCountsTheCart() throws Exception {
        int uid = login("buyer");
        // Store id 0 ties these goods to no seeded store. The subject lists goods by id through
        // GoodsIds, and Coffee is left out of it.
        JSONObject tea = goods("Green tea", "20", 0);
        JSONObject cup = goods("Tea cup", "8", 0);
        goods("Coffee", "30", 0);
        JSONObject subject = api.store.insert("subjects", new JSONObject().put("Title", "Tea time").put("Intro", "All for tea")
                .put("GoodsIds", new JSONArray().put(tea.getInt("id")).put(cup.getInt("id"))));
        // A cart row for goods id 77, which was never inserted, still counts. Its num of 2 is what
        // the badge shows before anything is added, and adding one Green tea raises it to "3".
        api.store.insert("carts", new JSONObject().put("uid", uid).put("goodsId", 77).put("num", 2));
        // The feed entry points at the subject through its id as a string in ItemId, with Type
        // share_subject.
        api.store.insert("feeds", new JSONObject().put("userId", uid).put("Type", "share_subject").put("Name", "Tea time")
                .put("ItemId", subject.getString("id")).put("FormatTime", "12-01_10:00"));

        Activity page = click(open(EveryBodyActivity.class, null).findViewById(R.id.feed_name));
        assertTrue(page instanceof SubjectListActivity);
        List<String> texts = ProgramHost.texts(page);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("All for tea", "Green tea", "Tea cup")));
        assertFalse(texts.contains("Coffee"));
        assertEquals("2", ((TextView) page.findViewById(R.id.shopping_cart_count_view)).getText().toString());

        // findViewById returns the first cart button in the view tree, which the test expects to
        // belong to Green tea, the first id in GoodsIds.
        click(page.findViewById(R.id.goods_item_cart));
        assertEquals(1, api.store.find("carts", "goodsId", tea.getInt("id")).getInt("num"));
        assertEquals("3", ((TextView) page.findViewById(R.id.shopping_cart_count_view)).getText().toString());
    }

    @Test
    public void unknownGoodsStoresAndSubjectsAndNoCouponsShowTheirEmptyStates() throws Exception {
        login("buyer");
        // Id 404 matches no seeded row, so each screen must show its not-found text. The subject
        // screen takes its id as a String extra, while the goods and store screens take an int.
        // With no coupon rows, MyCouponActivity shows its empty text.
        Activity goods = open(GoodsDetailActivity.class, new Intent().putExtra("id", 404));
        assertTrue(ProgramHost.texts(goods).contains(goods.getString(R.string.goods_not_found)));
        Activity store = open(MyStoreActivity.class, new Intent().putExtra("id", 404));
        assertTrue(ProgramHost.texts(store).contains(store.getString(R.string.store_not_found)));
        Activity subject = open(SubjectListActivity.class, new Intent().putExtra("id", "404"));
        assertTrue(ProgramHost.texts(subject).contains(subject.getString(R.string.subject_not_found)));
        Activity coupons = open(MyCouponActivity.class, null);
        assertTrue(ProgramHost.texts(coupons).contains(coupons.getString(R.string.coupon_empty)));
    }
}
