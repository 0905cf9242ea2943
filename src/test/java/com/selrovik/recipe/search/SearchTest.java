/*
 * Robolectric tests drive the recipe search screens: the search box, the results, the more-results
 * and album screens, server suggestions, stored history and tag-based scenes. seed runs before
 * each test. It empties the history table and stores one user, five recipes with tags and step
 * counts, an album of recipes 11 and 12, a topic, a food and two tag categories. Screens are
 * started through open on the host. Views are reached by walking the view tree with find, because
 * some have no id. History is read back through SearchHistoryDao under the name HISTORY.
 */
package com.selrovik.recipe.search;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.selrovik.common.widget.LoadingLayout;

import com.selrovik.recipe.ApiRule;
import com.selrovik.recipe.CollectDetailsActivity;
import com.selrovik.recipe.CategoryActivity;
import com.selrovik.recipe.ProgramHost;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeDetailActivity;
import com.selrovik.recipe.SearchActivity;
import com.selrovik.recipe.SearchResultActivity;
import com.selrovik.recipe.SearchResultMoreActivity;
import com.selrovik.recipe.db.SearchHistoryDao;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * History table name shared by seed, history() and the DAO built in the history test.
     */
    private static final String HISTORY = "hd_recipe_search_history";

    @Rule
    public ApiRule api = new ApiRule();

    private final ProgramHost host = new ProgramHost();

    @Before
    public void seed() throws Exception {
        // Clearing first keeps each test's history assertions independent of earlier tests.
        new SearchHistoryDao(RuntimeEnvironment.getApplication(), HISTORY).clearAll();
        int uid = api.user("cook", "secret", "Cook").getInt("id");
        // Recipe 11 is the only one with steps, three, which its result row shows as the count; it
        // is also the only one tagged 8.
        recipe(11, uid, "红烧排骨", 3, "5", "家常菜", "8", "川菜");
        recipe(12, uid, "糖醋排骨", 0, "5", "家常菜");
        recipe(13, uid, "排骨汤", 0, "9", "汤");
        recipe(14, uid, "清蒸排骨", 0, "5", "家常菜");
        // Recipe 15's title contains the words used by the keyword scene but not the main keyword,
        // and it lacks tag 8. It therefore appears only in the keyword-scene search.
        recipe(15, uid, "川菜小炒", 0, "5", "家常菜");
        api.store.insert("albums", new JSONObject().put("Title", "排骨大全").put("recipes", new JSONArray("[11,12]")));
        api.store.insert("topics", new JSONObject().put("userId", uid).put("Title", "今天做排骨").put("Content", "分享"));
        api.store.insert("foods", new JSONObject().put("Name", "排骨").put("Intro", "猪的肋骨"));
        api.store.insert("categories", new JSONObject().put("Name", "菜式")
                .put("Tags", new JSONArray().put(tag("5", "家常菜")).put(tag("9", "汤"))));
        api.store.insert("categories", new JSONObject().put("Name", "菜系").put("Tags", new JSONArray().put(tag("8", "川菜"))));
    }

    /**
     * tags holds id, name pairs read two at a time, so an odd count throws
     * ArrayIndexOutOfBoundsException on the missing name. For example, recipe 11 gets two tags and
     * a Steps array of three entries.
     */
    private void recipe(int id, int uid, String title, int steps, String... tags) throws Exception {
        JSONArray tagList = new JSONArray();
        for (int i = 0; i < tags.length; i += 2) {
            tagList.put(tag(tags[i], tags[i + 1]));
        }
        api.store.insert("recipes", new JSONObject().put("id", id).put("userId", uid).put("Title", title)
                .put("TagList", tagList).put("Steps", new JSONArray(new int[steps])));
    }

    private static JSONObject tag(String id, String name) throws Exception {
        return new JSONObject().put("Id", id).put("Name", name);
    }

    /**
     * Depth-first, parent before children, this adds every view of the type to found and returns
     * that same list. Order follows the tree, so get(0) is the first SearchView met and
     * grids.get(1) is the second GridView.
     */
    private static <T extends View> List<T> find(View root, Class<T> type, List<T> found) {
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            find(((ViewGroup) root).getChildAt(i), type, found);
        }
        return found;
    }

    private static SearchView searchView(Activity activity) {
        return find(activity.getWindow().getDecorView(), SearchView.class, new ArrayList<SearchView>()).get(0);
    }

    /**
     * Starts the screen with the given extras, runs the host for 300 ms, and returns whatever
     * activity is current after settling.
     */
    private Activity open(Class<? extends Activity> screen, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (extras != null) {
            intent.putExtras(extras);
        }
        host.start(intent, 300);
        return host.settle();
    }

    private static List<String> history() {
        return new SearchHistoryDao(RuntimeEnvironment.getApplication(), HISTORY).queryAll();
    }

    @Test
    public void typedKeywordIsKeptAndShowsRecipesAlbumsTopicsAndFood() {
        Activity search = open(SearchActivity.class, null);
        // Submitting an empty query leaves the search screen current.
        searchView(search).setQuery("", true);
        assertSame(search, host.settle());

        // A real keyword opens the results and records that keyword as the only history entry.
        searchView(search).setQuery("排骨", true);
        Activity result = host.settle();
        assertTrue(result instanceof SearchResultActivity);
        assertEquals(Arrays.asList("排骨"), history());
        List<String> texts = ProgramHost.texts(result);
        // Four recipes match but only three rows show; the fourth is reached through the see-all
        // link, and the album list has no more view.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("排骨", "猪的肋骨", "红烧排骨", "糖醋排骨",
                "排骨汤", "3张 / 0评", "by  Cook     ", "查看全部4道菜谱", "排骨大全", "共2道", "今天做排骨")));
        assertFalse(texts.contains("清蒸排骨"));
        assertEquals(View.GONE, result.findViewById(R.id.albumMoreView).getVisibility());

        ((ListView) result.findViewById(R.id.recipeListView)).performItemClick(null, 0, 0);
        Activity detail = host.settle();
        assertTrue(detail instanceof RecipeDetailActivity);
        assertEquals(11, detail.getIntent().getIntExtra("RecipeId", 0));
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void moreRecipesListsThemAllAndAnAlbumRowOpensTheAlbum() {
        Activity result = open(SearchResultActivity.class, new Intent().putExtra("keyword", "排骨"));
        result.findViewById(R.id.recipeMoreView).performClick();
        Activity more = host.settle();
        assertTrue(more instanceof SearchResultMoreActivity);
        List<String> texts = ProgramHost.texts(more);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("红烧排骨", "糖醋排骨", "排骨汤", "清蒸排骨")));
        assertFalse(texts.contains("川菜小炒"));
        // Finishing the more screen returns to the results, whose album list is clicked next.
        more.finish();
        host.settle();

        ((ListView) result.findViewById(R.id.albumListView)).performItemClick(null, 0, 0);
        Activity album = host.settle();
        assertTrue(album instanceof CollectDetailsActivity);
        texts = ProgramHost.texts(album);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("排骨大全", "红烧排骨", "糖醋排骨")));
        assertFalse(texts.contains("排骨汤"));

        // A keyword with no match shows the empty view.
        Activity none = open(SearchResultMoreActivity.class, new Intent().putExtra("keyword", "蛋糕"));
        assertTrue(none.findViewById(R.id.data_list_empty).isShown());
    }

    @Test
    public void suggestionsComeFromTheServerWhileTyping() {
        Intent extras = new Intent().putExtra("keyword", "排骨").putExtra("searchable", true);
        Activity result = open(SearchResultActivity.class, extras);
        ListView suggestions = (ListView) result.findViewById(R.id.searchResultSuggest);
        // Typing without submitting fetches suggestions; of the stored titles, only recipe 12's
        // contains the typed text.
        searchView(result).setQuery("糖醋", false);
        host.settle();
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        assertEquals(1, suggestions.getCount());
        assertEquals("糖醋排骨", suggestions.getItemAtPosition(0));

        // Clearing the text hides the suggestions; submitting 汤 then runs a new search in which
        // recipe 13 shows and recipe 11 does not.
        searchView(result).setQuery("", false);
        assertEquals(View.GONE, suggestions.getVisibility());
        searchView(result).setQuery("汤", true);
        List<String> texts = ProgramHost.texts(host.settle());
        assertTrue(texts.contains("排骨汤"));
        assertFalse(texts.contains("红烧排骨"));
    }

    @Test
    public void historyEntrySearchesAgainAndClearAllEmptiesIt() {
        SearchHistoryDao dao = new SearchHistoryDao(RuntimeEnvironment.getApplication(), HISTORY);
        // Keywords are added oldest first, and the list shows them newest first below the
        // clear-all row, so positions 0, 1 and 2 are the clear row, 汤 and 糖醋.
        dao.addKeyword("糖醋");
        dao.addKeyword("汤");
        Activity search = open(SearchActivity.class, null);
        ListView list = (ListView) search.findViewById(R.id.history_tag_list);
        assertEquals(Arrays.asList("清除搜索记录", "汤", "糖醋"), ProgramHost.texts(search).subList(0, 3));

        // Position 2 searches the older keyword again, which moves it to the front of the history.
        list.performItemClick(null, 2, 2);
        Activity result = host.settle();
        assertTrue(result instanceof SearchResultActivity);
        assertEquals("糖醋", result.getIntent().getStringExtra("keyword"));
        assertTrue(ProgramHost.texts(result).contains("糖醋排骨"));
        assertEquals(Arrays.asList("糖醋", "汤"), history());

        result.finish();
        assertSame(search, host.settle());
        // Row 0 is the clear-all entry; after clicking it, only that row remains.
        list.getChildAt(0).performClick();
        assertEquals(1, list.getCount());
        // Going back from the lone search screen leaves no current activity; the host runs 1200 ms
        // before the stored history is read as empty.
        search.onBackPressed();
        assertNull(host.settle());
        host.run(1200);
        assertTrue(history().isEmpty());
    }

    @Test
    public void tagScenesAskForTheTagAndKeywordScenesForTheWords() throws Exception {
        // The category screen lists both categories with their tags, one grid per category.
        Activity categories = open(CategoryActivity.class, null);
        assertTrue(ProgramHost.texts(categories).containsAll(Arrays.asList("菜式", "家常菜", "汤", "菜系", "川菜")));
        List<GridView> grids = find(categories.getWindow().getDecorView(), GridView.class, new ArrayList<GridView>());
        // The first tag in the second grid is tag 8. Opening it uses the CATEGORY_TAG scene, whose
        // results include recipe 11 and leave out untagged recipe 15.
        grids.get(1).getChildAt(0).performClick();
        Activity byTag = host.settle();
        assertEquals(SearchResultActivity.Scene.CATEGORY_TAG.ordinal(), byTag.getIntent().getIntExtra("scene", -1));
        List<String> texts = ProgramHost.texts(byTag);
        assertTrue(texts.contains("红烧排骨"));
        assertFalse(texts.contains("川菜小炒"));

        // The keyword scene, given the same id and name, also lists recipe 15, whose title holds
        // the words but not the tag.
        Intent keyword = new Intent().putExtra("id", "8").putExtra("keyword", "川菜")
                .putExtra("scene", SearchResultActivity.Scene.RECIPE_LIST_KEYWORD.ordinal());
        texts = ProgramHost.texts(open(SearchResultActivity.class, keyword));
        assertTrue(texts.containsAll(Arrays.asList("红烧排骨", "川菜小炒")));
    }

    @Test
    public void failedSearchShowsTheErrorStateAndEmptyResultsHideTheLists() {
        // An empty keyword makes the search fail: the content stays hidden, the failed view shows,
        // and reloading fails again.
        Activity failed = open(SearchResultActivity.class, new Intent().putExtra("keyword", ""));
        assertEquals(View.GONE, failed.findViewById(R.id.contentLayout).getVisibility());
        LoadingLayout loading = (LoadingLayout) failed.findViewById(R.id.loadingLayout);
        assertTrue(loading.getFailedView().isShown());
        loading.getReloadButton().performClick();
        host.settle();
        assertTrue(loading.getFailedView().isShown());

        // A search with no matches still shows the content layout, but with the scroll view and
        // food title hidden.
        Activity none = open(SearchResultActivity.class, new Intent().putExtra("keyword", "蛋糕"));
        assertEquals(View.VISIBLE, none.findViewById(R.id.contentLayout).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.scrollView).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.foodTitle).getVisibility());
    }
}
