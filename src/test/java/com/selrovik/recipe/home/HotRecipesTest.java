/*
 * Tests the hot and recommended lists of HotRecipeListFragment, hosted in CommonPageActivity.
 * recipe() seeds one recipe with a single tag and as many like rows as asked. open() starts the
 * page with the list type as KEY_WORD and settles it. The tests then read the rows' text and click
 * rows and tags to check the intents they start.
 */
package com.selrovik.recipe.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.selrovik.recipe.ApiRule;
import com.selrovik.recipe.ProgramHost;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeDetailActivity;
import com.selrovik.recipe.SearchResultActivity;
import com.selrovik.recipe.fragment.HotRecipeListFragment;
import com.selrovik.recipe.page.activity.CommonPageActivity;
import com.selrovik.recipe.widget.DataListLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HotRecipesTest {
    @Rule
    public ApiRule api = new ApiRule();

    /**
     * Each like is a diggs row of type 0 for this recipe from a distinct uid 100, 101, and so on,
     * so a likes value of 3 gives three rows. Returns the id the store assigned.
     */
    private int recipe(String title, boolean recommend, int likes, String tag) throws Exception {
        int id = api.store.insert("recipes", new JSONObject().put("title", title).put("recommend", recommend)
                .put("tags", new JSONArray().put(new JSONObject().put("Id", "t-" + tag).put("Name", tag)))).getInt("id");
        for (int i = 0; i < likes; i++) {
            api.store.insert("diggs", new JSONObject().put("uid", 100 + i).put("type", "0").put("itemId", id));
        }
        return id;
    }

    private Activity open(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonPageActivity.class)
                .putExtra(CommonPageActivity.EXTRA_FRAGMENT, HotRecipeListFragment.class.getName())
                .putExtra(CommonPageActivity.EXTRA_URI, Uri.parse("recipeapp://recipes.example/"))
                .putExtra(HotRecipeListFragment.KEY_WORD, type);
        // A fresh host per call, so each opened page settles on its own.
        ProgramHost host = new ProgramHost();
        host.start(intent, 0);
        return host.settle();
    }

    @Test
    public void hotRecipesComeByLikesAndTheirTagsOpenASearch() throws Exception {
        recipe("Soup", false, 1, "Soups");
        int noodles = recipe("Noodles", false, 3, "Noodles");
        Activity page = open("hot");
        List<String> texts = ProgramHost.texts(page);
        // Noodles has 3 likes and Soup has 1, so the hot list must put Noodles first.
        assertTrue(texts.toString(), texts.indexOf("Noodles") < texts.indexOf("Soup"));

        ListView list = (ListView) ((DataListLayout) page.findViewById(R.id.data_list_layout)).getListView();
        // position 0 is the ad header
        list.performItemClick(list.getChildAt(1), 1, 1);
        // The row click must start the detail screen with the recipe id as an int extra, read back
        // from the application's queue of started activities.
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RecipeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(noodles, detail.getIntExtra("RecipeId", 0));

        ViewGroup tags = (ViewGroup) list.getChildAt(1).findViewById(R.id.tagLLayout);
        // For one tag the row holds two children; the second is the one that must open a search by
        // the tag's name and id.
        assertEquals(2, tags.getChildCount());
        tags.getChildAt(1).performClick();
        Intent search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("Noodles", search.getStringExtra("keyword"));
        assertEquals("t-Noodles", search.getStringExtra("id"));
        assertEquals(SearchResultActivity.Scene.RECIPE_LIST_KEYWORD.ordinal(), search.getIntExtra("scene", -1));
    }

    @Test
    public void recommendedRecipesAreTheFlaggedOnesAndAnUntaggedRowHidesItsTags() throws Exception {
        recipe("Soup", true, 0, "Soups");
        recipe("Noodles", false, 5, "Noodles");
        // Bread is recommended but has no tags array at all.
        api.store.insert("recipes", new JSONObject().put("title", "Bread").put("recommend", true));
        Activity page = open("recommend");
        List<String> texts = ProgramHost.texts(page);
        // Only flagged recipes show: Noodles has likes but no recommend flag.
        assertTrue(texts.toString(), texts.contains("Soup"));
        assertFalse(texts.contains("Noodles"));
        ListView list = (ListView) ((DataListLayout) page.findViewById(R.id.data_list_layout)).getListView();
        // newest first: Bread has no tags
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.tagLLayout).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.tagLLayout).getVisibility());
    }
}
