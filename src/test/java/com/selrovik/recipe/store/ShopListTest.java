/*
 * Robolectric tests for the shopping list of recipe ingredients. One test seeds StuffDbHelper
 * directly and walks the list's three tabs: stuffs, recipes, and editing. The other adds a recipe
 * from its detail screen's menu and checks the category headers the list then shows. The purchased
 * helper reads the database behind the screens, so ticking and deleting are checked on what is
 * stored as well as what is shown.
 */
package com.selrovik.recipe.store;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.selrovik.recipe.ProgramHost;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeDetailActivity;
import com.selrovik.recipe.ShopListActivity;
import com.selrovik.recipe.data.Stuff;
import com.selrovik.recipe.db.StuffDbHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopListTest extends StoreTestBase {

    /**
     * Builds a Stuff with only the name and weight set, the two fields the seeded recipes need.
     */
    private static Stuff stuff(String name, String weight) {
        Stuff stuff = new Stuff();
        stuff.setStuffName(name);
        stuff.setWeight(weight);
        return stuff;
    }

    /**
     * Walks the rows of queryUncategorizedStuffs(true) and returns the purchased column of the
     * first row with this name, or -1 if none matches. The finally closes the cursor on both
     * paths.
     */
    private static int purchased(StuffDbHelper db, String name) {
        Cursor cursor = db.queryUncategorizedStuffs(true);
        try {
            while (cursor.moveToNext()) {
                if (name.equals(cursor.getString(cursor.getColumnIndex("name")))) {
                    return cursor.getInt(cursor.getColumnIndex("purchased"));
                }
            }
            return -1;
        } finally {
            cursor.close();
        }
    }

    /**
     * Clicks the tab at index in shoplist_tabs and returns the activity on top once pending work
     * settles.
     */
    private Activity tab(Activity list, int index) {
        ((ViewGroup) list.findViewById(R.id.shoplist_tabs)).getChildAt(index).performClick();
        return host.settle();
    }

    @Test
    public void aRecipesStuffsAreTickedOffLookedUpAndDeleted() throws Exception {
        StuffDbHelper db = new StuffDbHelper(RuntimeEnvironment.getApplication());
        db.addRecipe(8, "Omelette", Arrays.asList(stuff("Egg", "3")));
        // Egg is used by both recipes, with weights 3 and 2, while Rice is used by one.
        db.addRecipe(7, "Egg fried rice", Arrays.asList(stuff("Egg", "2"), stuff("Rice", "200g")));

        Activity list = open(ShopListActivity.class, null);
        List<String> texts = ProgramHost.texts(list);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("其他", "Egg", "Rice")));
        // Egg's first and last index match only when it appears once in the shown texts.
        assertEquals(1, texts.lastIndexOf("Egg") - texts.indexOf("Egg") + 1);
        ExpandableListView stuffs = (ExpandableListView) list.findViewById(R.id.expand_list);
        // Flat position 1, after the 其他 header at 0, is Egg. Clicking it toasts shoplist_purchased
        // and stores purchased 1.
        stuffs.performItemClick(stuffs.getChildAt(1), 1, 0);
        assertEquals(list.getString(R.string.shoplist_purchased), ShadowToast.getTextOfLatestToast());
        assertEquals(1, purchased(db, "Egg"));

        tab(list, 1);
        ExpandableListView recipes = (ExpandableListView) list.findViewById(R.id.expand_list);
        texts = ProgramHost.texts(list);
        // Omelette, added first with id 8, must be listed above Egg fried rice with id 7.
        assertTrue(texts.toString(), texts.indexOf("Omelette") >= 0 && texts.indexOf("Omelette") < texts.indexOf("Egg fried rice"));
        recipes.expandGroup(1);
        host.settle();
        texts = ProgramHost.texts(list);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Egg fried rice", list.getString(R.string.shoplist_lookup), "200g")));
        // Expanding group 1 puts Egg fried rice's lookup row at flat position 2. Clicking it
        // starts RecipeDetailActivity with a url whose recipe_id is 7.
        recipes.performItemClick(recipes.getChildAt(2), 2, 0);
        Intent lookup = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RecipeDetailActivity.class.getName(), lookup.getComponent().getClassName());
        assertEquals("7", Uri.parse(lookup.getStringExtra("url")).getQueryParameter("recipe_id"));

        tab(list, 2);
        ListView edit = (ListView) list.findViewById(R.id.list);
        // Delete with nothing checked only warns. With row 1 checked and confirmed, one row is
        // left, Rice is gone from the database, and Egg stays with purchased still 1.
        click(list.findViewById(R.id.delete));
        assertEquals(list.getString(R.string.shoplist_no_select_warning), ShadowToast.getTextOfLatestToast());
        edit.setItemChecked(1, true);
        click(list.findViewById(R.id.delete));
        Dialog sure = ShadowDialog.getLatestDialog();
        sure.findViewById(R.id.dialog_ok).performClick();
        host.settle();
        assertEquals(1, edit.getCount());
        assertEquals(-1, purchased(db, "Rice"));
        assertEquals(1, purchased(db, "Egg"));
    }

    @Test
    public void aRecipesStuffsGoOnTheListInTheirCategoriesFromItsDetail() throws Exception {
        // The recipe has two MainStuff entries and one OtherStuff entry. stuffInfo gives
        // categories to Egg and Rice only.
        JSONObject recipe = api.store.insert("recipes", new JSONObject().put("Title", "Egg fried rice")
                .put("MainStuff", new JSONArray().put(new JSONObject().put("stuffName", "Egg").put("weight", "2"))
                        .put(new JSONObject().put("stuffName", "Rice").put("weight", "200g")))
                .put("OtherStuff", new JSONArray().put(new JSONObject().put("stuffName", "Salt").put("weight", "1g"))));
        api.store.insert("stuffInfo", new JSONObject().put("stuffName", "Egg").put("cate", "蛋奶").put("cateId", 3));
        api.store.insert("stuffInfo", new JSONObject().put("stuffName", "Rice").put("cate", "粮油").put("cateId", 4));
        Activity detail = open(RecipeDetailActivity.class, new Intent().putExtra("RecipeId", recipe.getInt("id")));
        // The action_shoplist menu item toasts shoplist_added. The list then shows both category
        // headers, with Egg between 蛋奶 and 粮油.
        shadowOf(detail).clickMenuItem(R.id.action_shoplist);
        host.settle();
        assertEquals(detail.getString(R.string.shoplist_added), ShadowToast.getTextOfLatestToast());

        List<String> texts = ProgramHost.texts(open(ShopListActivity.class, null));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("蛋奶", "粮油", "其他", "Egg", "Rice", "Salt")));
        assertTrue(texts.indexOf("蛋奶") < texts.indexOf("Egg") && texts.indexOf("Egg") < texts.indexOf("粮油"));
    }
}
