/*
 * One test opens the category detail screen by class name for category 5 against a seeded store.
 * The store holds a page record, two sort options, 45 recipes tagged 5 plus one other tag, one
 * recipe without tag 5, and one digg. The test checks the title bar, a first page of 20 recipes,
 * paging until all 45 are loaded, the filter and sort tabs, cover loading, and that tapping a
 * recipe opens its detail screen.
 */
package com.selrovik.recipe.leftovers;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrovik.recipe.ApiRule;
import com.selrovik.recipe.ProgramHost;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeDetailActivity;
import com.selrovik.recipe.page.widget.DataRecycledLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CategoryDetailTest {
    @Rule
    public ApiRule api = new ApiRule();

    private static JSONObject tag(String id, String name) throws Exception {
        return new JSONObject().put("Id", id).put("Name", name);
    }

    @Test
    public void categoryPageListsRecipesWithSortAndFilterTabsAndPagesOn() throws Exception {
        // A page record with a fixed id that the intent does not carry; its single recipeHolder
        // module is bound to the category.recipes.get action.
        api.store.insert("pages", new JSONObject().put("id", "5d6e54c9e5a9d50090652ce2").put("dataset", new JSONArray()
                .put(new JSONObject().put("module", new JSONObject().put("code", "recipeHolder")
                        .put("dynamicAction", "category.recipes.get")))));
        api.store.insert("category_sorts", new JSONObject().put("sortType", "new").put("name", "最新"));
        api.store.insert("category_sorts", new JSONObject().put("sortType", "hot").put("name", "最热"));
        // A 4 by 4 PNG uploaded to the test server; cover is the address it returns, and the first
        // visible row must end up showing it as a BitmapDrawable.
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        String cover = api.server.putFile("cover.png", png.toByteArray());
        for (int i = 1; i <= 45; i++) {
            // Every fifth recipe gets tag 9 and the rest get tag 8: i = 5, 10, ..., 45 gives 9
            // recipes with tag 9 and 36 with tag 8.
            JSONArray tags = new JSONArray().put(tag("5", "家常菜")).put(i % 5 == 0 ? tag("9", "汤") : tag("8", "川菜"));
            api.store.insert("recipes", new JSONObject().put("id", 100 + i).put("Title", "菜" + i).put("Cover", cover).put("TagList", tags));
        }
        // Has tag 9 but not tag 5, so it must not appear in category 5.
        api.store.insert("recipes", new JSONObject().put("id", 200).put("Title", "别的").put("TagList", new JSONArray().put(tag("9", "汤"))));
        // The only digg, on recipe 110, which is titled 菜10; the hot sort is expected to put it
        // first.
        api.store.insert("diggs", new JSONObject().put("type", "0").put("itemId", 110));
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.selrovik.recipe.category.CategoryDetailNewActivity")
                .putExtra("title", "家常菜").putExtra("id", "5").putExtra("exprs", "");
        ProgramHost host = new ProgramHost();
        host.start(intent, 300);
        Activity page = host.settle();
        List<String> texts = ProgramHost.texts(page);
        assertEquals("家常菜", ((TextView) page.findViewById(R.id.tvTextTitle)).getText().toString());
        // The screen uses its own title view and has no support action bar.
        assertNull(((android.support.v7.app.AppCompatActivity) page).getSupportActionBar());
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("最新", "最热", "全部", "川菜", "汤", "菜45", "菜44")));
        assertFalse(texts.contains("别的"));
        DataRecycledLayout list = (DataRecycledLayout) page.findViewById(R.id.data_recycled_layout);
        // The first load holds 20 of the 45 recipes.
        assertEquals(20, list.getAdapter().getItems().size());

        // Up to three scrolls to the bottom, each followed by settle(), load the remaining 25,
        // after which canLoadMore reports false.
        for (int i = 0; i < 3; i++) {
            list.getRecycledView().scrollBy(0, 100000);
            host.settle();
        }
        assertEquals(45, list.getAdapter().getItems().size());
        assertFalse(list.getAdapter().canLoadMore());

        TabLayout filters = (TabLayout) page.findViewById(R.id.tabLayoutSubtitle);
        // Tab index 2 is expected to be the 汤 filter, since the count drops to the 9 recipes with
        // tag 9.
        filters.getTabAt(2).select();
        host.settle();
        assertEquals(9, list.getAdapter().getItems().size());

        TabLayout sorts = (TabLayout) page.findViewById(R.id.tabLayoutSort);
        // Sort tab 1, 最热, applied with the filter still on: 菜10 is among the 9 recipes and has the
        // only digg, so it leads the list, and tapping it opens its RecipeDetailActivity.
        sorts.getTabAt(1).select();
        host.settle();
        View first = list.getRecycledView().getLayoutManager().findViewByPosition(0);
        assertEquals("菜10", ((TextView) first.findViewById(R.id.title)).getText().toString());
        assertTrue(((ImageView) first.findViewById(R.id.image)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        first.performClick();
        Activity recipe = host.settle();
        assertTrue(recipe instanceof RecipeDetailActivity);
        assertEquals("菜10", ((RecipeDetailActivity) recipe).getRecipeInfo().getTitle());
    }
}
