/*
 * Robolectric tests for the data-set page: each test stores a page row with id 5 whose dataset is
 * a list of modules, opens DataSetPageFragment in CommonPageActivity with pageId "5", and checks
 * or taps what the modules render. A module pairs a code and a name with its own item list, built
 * by module() and data(). The h3000dp qualifier gives a very tall screen, so the RecyclerView lays
 * out more of its rows and child lookups reach modules far down the page.
 */
package com.selrovik.recipe.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.selrovik.recipe.ApiRule;
import com.selrovik.recipe.ProgramHost;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeDetailActivity;
import com.selrovik.recipe.dataset.DataSetPageFragment;
import com.selrovik.recipe.ingredients.IngredientsDetailActivity;
import com.selrovik.recipe.page.activity.CommonPageActivity;
import com.selrovik.recipe.widget.DataListLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class ContentModulesTest {
    @Rule
    public ApiRule api = new ApiRule();

    private final ProgramHost mHost = new ProgramHost();

    private static JSONObject module(String code, String name, JSONArray items) throws Exception {
        // The header fields go in a nested module object, and the items sit beside it under
        // dataset.
        return new JSONObject().put("module", new JSONObject().put("code", code).put("name", name)).put("dataset", items);
    }

    private static JSONObject data(String title, String mid) throws Exception {
        // The same string fills title, name, mid and id, so whichever key a module reads it gets a
        // value; recipe_id in the url is what a click passes to the detail screen.
        return new JSONObject().put("title", title).put("name", title).put("mid", mid).put("id", mid)
                .put("desc", title + " text").put("url", "recipeapp://recipes.example/api/recipe/detail/?recipe_id=" + mid);
    }

    /**
     * Stores the page, starts with 0, settles, then returns what run(300) reports, which gives the
     * page's data request time to fill the list.
     */
    private Activity open(JSONArray modules) throws Exception {
        api.store.insert("pages", new JSONObject().put("id", 5).put("dataset", modules));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonPageActivity.class)
                .putExtra(CommonPageActivity.EXTRA_FRAGMENT, DataSetPageFragment.class.getName())
                .putExtra(CommonPageActivity.EXTRA_URI, Uri.parse("recipeapp://recipes.example/"))
                .putExtra("pageId", "5");
        mHost.start(intent, 0);
        mHost.settle();
        return mHost.run(300);
    }

    @Test
    public void theModulesShowTheirHeadersAndItemsAndOpenThem() throws Exception {
        JSONArray recommends = new JSONArray();
        for (int i = 1; i <= 4; i++) {
            recommends.put(data("Pick " + i, String.valueOf(i)));
        }
        JSONArray modules = new JSONArray()
                .put(module("materialRecommand", "For you", recommends))
                .put(module("materialMate", "Ingredients", new JSONArray().put(data("Tomato", "7"))))
                .put(module("materialRecommandArticle", "Reading", new JSONArray().put(data("Knife video", "8")).put(data("Knife skills", "9"))))
                .put(module("materialRecommandMenu", "Menus", new JSONArray().put(data("Weekend menu", "10"))))
                .put(module("materialGuest", "Guests", new JSONArray().put(data("Dumplings", "14"))))
                .put(module("videoVip", "Cooks", new JSONArray().put(new JSONObject().put("id", 3).put("nickname", "Chef Wu")
                        .put("vipDesc", "Sichuan dishes").put("dataset", new JSONArray().put(data("Mapo tofu", "11"))))))
                .put(module("unknownModule", "Hidden", new JSONArray().put(data("Nothing", "12"))))
                .put(module("videoBanner", "", new JSONArray().put(data("Banner video", "13").put("vid", "v13"))));
        // The banner item is matched to this video by its vid "v13", whose url points at an empty
        // file the test server hosts.
        api.store.insert("videos", new JSONObject().put("recipeId", "13").put("vid", "v13").put("url", api.server.putFile("v13.mp4", new byte[0])));
        Activity page = open(modules);
        List<String> texts = ProgramHost.texts(page);
        for (String text : new String[]{"For you", "Pick 1", "Pick 3", "Ingredients", "Tomato", "Reading", "Knife video",
                "Knife skills", "Knife skills text", "Menus", "Weekend menu", "Weekend menu text", "Dumplings", "Dumplings text",
                "Cooks", "Chef Wu", "Mapo tofu"}) {
            assertTrue(text + " in " + texts, texts.contains(text));
        }
        // An unknown module code renders nothing, not even its header.
        assertFalse(texts.contains("Hidden"));
        // the banner's video plays when its play button is pressed
        View play = page.findViewById(R.id.video_play);
        play.performClick();
        assertEquals(View.GONE, play.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.video_cover).getVisibility());
        // three recommendations to a page
        ViewPager pager = (ViewPager) page.findViewById(R.id.pager);
        // Four picks at three per page need ceil(4 / 3) = 2 pages.
        assertEquals(2, pager.getAdapter().getCount());

        RecyclerView picks = (RecyclerView) pager.getChildAt(0);
        picks.getChildAt(0).performClick();
        Activity detail = mHost.settle();
        assertTrue(detail instanceof RecipeDetailActivity);
        // The detail screen gets the item's url as a Uri extra; recipe_id 1 belongs to the first
        // pick.
        assertEquals("1", ((Uri) detail.getIntent().getParcelableExtra("uri")).getQueryParameter("recipe_id"));
        detail.finish();
        mHost.settle();

        RecyclerView list = (RecyclerView) page.findViewById(R.id.data_set_list);
        // Rows holding an rvList are taken as the cook module, and clicking the cover is expected
        // to open the cook's zone with suid 3, the cook's id.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.rvList) != null) {
                list.getChildAt(i).findViewById(R.id.ivCover).performClick();
            }
        }
        Activity cook = mHost.settle();
        assertEquals("3", ((Uri) cook.getIntent().getParcelableExtra("uri")).getQueryParameter("suid"));
        cook.finish();
        mHost.settle();

        View mate = null;
        // The first row with a tvCount is the ingredient module; the first child of its first
        // pager page is the Tomato card.
        for (int i = 0; i < list.getChildCount() && mate == null; i++) {
            if (list.getChildAt(i).findViewById(R.id.tvCount) != null) {
                mate = ((ViewGroup) ((ViewPager) list.getChildAt(i).findViewById(R.id.pager)).getChildAt(0)).getChildAt(0);
            }
        }
        mate.performClick();
        Activity ingredient = mHost.settle();
        assertTrue(ingredient instanceof IngredientsDetailActivity);
        // The ingredient screen receives the item's id as a string extra.
        assertEquals("7", ingredient.getIntent().getStringExtra("id"));
    }

    @Test
    public void anIngredientCardOpensItsPageWithTheRecipesThatUseIt() throws Exception {
        // Id 7 matches the card's id; only recipes whose MainStuff names Tomato should be listed,
        // so Rice stays out and the count reads "2 recipes".
        api.store.insert("ingredients", new JSONObject().put("id", 7).put("name", "Tomato").put("brief", "Red and round"));
        JSONArray tomato = new JSONArray().put(new JSONObject().put("stuffName", "Tomato"));
        api.store.insert("recipes", new JSONObject().put("id", 21).put("Title", "Tomato soup").put("MainStuff", tomato));
        api.store.insert("recipes", new JSONObject().put("id", 22).put("Title", "Tomato eggs").put("MainStuff", tomato));
        api.store.insert("recipes", new JSONObject().put("id", 23).put("Title", "Rice"));
        Activity page = open(new JSONArray().put(module("materialMate", "Ingredients", new JSONArray().put(data("Tomato", "7")))));
        View card = ((ViewGroup) ((ViewPager) page.findViewById(R.id.pager)).getChildAt(0)).getChildAt(0);
        card.performClick();
        mHost.run(300);
        Activity ingredient = mHost.settle();
        assertTrue(ingredient instanceof IngredientsDetailActivity);
        List<String> texts = ProgramHost.texts(ingredient);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Tomato", "Red and round", "2 recipes",
                "Tomato soup", "Tomato eggs")));
        assertFalse(texts.contains("Rice"));
        ListView list = (ListView) ((DataListLayout) ingredient.findViewById(R.id.data_list_layout)).getListView();
        // Position 1 is expected to open recipe 21, Tomato soup; a null view is enough for the
        // item click.
        list.performItemClick(null, 1, 0);
        Activity detail = mHost.settle();
        assertTrue(detail instanceof RecipeDetailActivity);
        assertEquals("21", ((Uri) detail.getIntent().getParcelableExtra("uri")).getQueryParameter("recipe_id"));

        // An id with no ingredient row shows the list's empty view.
        mHost.start(new Intent(RuntimeEnvironment.getApplication(), IngredientsDetailActivity.class).putExtra("id", "99"), 0);
        assertTrue(mHost.settle().findViewById(R.id.data_list_empty).isShown());
    }

    @Test
    public void aPageWithNoModulesSaysSoAndAMissingPageShowsTheServersMessage() throws Exception {
        // An empty module list is expected to show the data_set_empty view.
        Activity page = open(new JSONArray());
        assertEquals(View.VISIBLE, page.findViewById(R.id.data_set_empty).getVisibility());

        // There is no page 99 and no uri extra, and the page is expected to show the server's
        // "page not found" text.
        Intent missing = new Intent(RuntimeEnvironment.getApplication(), CommonPageActivity.class)
                .putExtra(CommonPageActivity.EXTRA_FRAGMENT, DataSetPageFragment.class.getName())
                .putExtra("pageId", "99");
        mHost.start(missing, 0);
        Activity other = mHost.settle();
        assertTrue(ProgramHost.texts(other).contains("page not found"));
    }
}
