/*
 * Robolectric tests of the store's list screens use the login, goods, open and click helpers
 * inherited from StoreTestBase. The first test opens daily goods of one type, submits a search
 * through the activity's own query listener, and adds the found goods to the cart. It then checks
 * the stored cart row and the badge. The second test checks two lists: the foodie list shows only
 * goods flagged Foodie, with their comments, and the news list shows goods that have a
 * recommender.
 */
package com.selrovik.recipe.store;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.widget.TextView;

import com.selrovik.recipe.DailyFirstGoodsActivity;
import com.selrovik.recipe.FoodieFavoriteListActivity;
import com.selrovik.recipe.NewsRecommendListActivity;
import com.selrovik.recipe.ProgramHost;
import com.selrovik.recipe.R;
import com.selrovik.recipe.db.SearchHistoryDao;
import com.selrovik.recipe.widget.DataListLayout;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class GoodsListsTest extends StoreTestBase {

    @Test
    public void dailyGoodsOfTheirKindSearchedAndPutInTheCart() throws Exception {
        int uid = login("buyer");
        // Daily sets which type list shows the goods; opening type new should list Dawn bread and
        // not Quick soup.
        goods("Dawn bread", "6", 0).put("Daily", "new");
        goods("Quick soup", "9", 0).put("Daily", "fast");
        JSONObject cheese = goods("Goat cheese", "30", 0);

        Activity daily = open(DailyFirstGoodsActivity.class, new Intent().putExtra("type", "new"));
        List<String> texts = ProgramHost.texts(daily);
        assertTrue(texts.toString(), texts.contains("Dawn bread"));
        assertFalse(texts.contains("Quick soup"));

        ((SearchView.OnQueryTextListener) daily).onQueryTextSubmit("cheese");
        host.run(300);
        host.settle();
        texts = ProgramHost.texts(daily);
        assertTrue(texts.toString(), texts.contains("Goat cheese"));
        assertFalse(texts.contains("Dawn bread"));
        assertEquals(Arrays.asList("cheese"), new SearchHistoryDao(daily, "hd_recipe_search_goods_history").queryAll());

        // Adding to the cart stores a row with num 1 for the signed-in uid and sets the badge
        // count to 1.
        click(daily.findViewById(R.id.goods_item_cart));
        assertEquals(1, api.store.find("carts", "goodsId", cheese.getInt("id")).getInt("num"));
        assertEquals(uid, api.store.find("carts", "goodsId", cheese.getInt("id")).getInt("uid"));
        assertEquals("1", ((TextView) daily.findViewById(R.id.message_count)).getText().toString());
    }

    @Test
    public void foodieFavoritesShowTheirCommentsAndNewGoodsTheirRecommender() throws Exception {
        login("buyer");
        JSONObject fan = api.user("fan", "secret", "Fan");
        // Only goods flagged Foodie are listed; the fan's comment, matched by type goods and
        // itemId, shows after the name prefix.
        JSONObject tart = goods("Lemon tart", "18", 0).put("Foodie", true);
        goods("Plain rice", "3", 0);
        api.store.insert("comments", new JSONObject().put("uid", fan.getInt("id")).put("type", "goods")
                .put("itemId", tart.getString("id")).put("content", "So fresh"));
        // Kimchi gets a recommender uid and an identification, which the news list shows with the
        // recommender's name; goods without a recommender stay out.
        goods("Kimchi", "15", 0).put("RecommenderUid", fan.getInt("id")).put("Identification", "Pickle master");

        Activity foodies = open(FoodieFavoriteListActivity.class, null);
        List<String> texts = ProgramHost.texts(foodies);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Lemon tart", "Fan：", "So fresh")));
        assertFalse(texts.contains("Plain rice"));
        assertEquals(1, ((DataListLayout) foodies.findViewById(R.id.data_list_layout)).getAdapter().getCount());

        Activity news = open(NewsRecommendListActivity.class, null);
        texts = ProgramHost.texts(news);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Kimchi", "Fan", "Pickle master")));
        assertFalse(texts.contains("Lemon tart"));
    }
}
