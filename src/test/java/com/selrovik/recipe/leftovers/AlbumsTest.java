/*
 * Tests of the album screens, run against ApiRule's in-memory store. seed() gives each test two
 * users, two recipes, a plain and a tagged album category, and three albums, one of them closed
 * and owned by anna. Each test starts a screen through start(), drives its widgets by text, type
 * or id, then checks either the texts ProgramHost collects or the rows in the store. The two
 * find() helpers search a view tree depth-first and return the first match in child order. The
 * editing tests first call edit(), which logs in as the cook before the edit screen opens.
 */
package com.selrovik.recipe.leftovers;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selrovik.recipe.ApiRule;
import com.selrovik.recipe.CollectDetailsActivity;
import com.selrovik.recipe.MyHomeActivity;
import com.selrovik.recipe.ProgramHost;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.collect.CollectEditActivity;
import com.selrovik.recipe.collect.CollectListActivity;
import com.selrovik.recipe.collect.CollectSearchActivity;
import com.selrovik.recipe.collect.CollectSearchResultActivity;
import com.selrovik.recipe.util.DialogUtil;
import com.selrovik.recipe.widget.DataListLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AlbumsTest {
    @Rule
    public ApiRule api = new ApiRule();
    private final ProgramHost mHost = new ProgramHost();
    /**
     * Set by seed(): the cook's numeric id, the row of the cook's tagged album, and the apple
     * pie's recipe id, which the move test looks for in the target album.
     */
    private int mCook;
    private JSONObject mSichuan;
    private String mPie;

    /**
     * Builds a tag with string Id and Name keys, the shape used both in an album's Tags and in a
     * category's TagList, so that the two can be matched by Id.
     */
    static JSONObject tag(String id, String name) throws Exception {
        return new JSONObject().put("Id", id).put("Name", name);
    }

    @Before
    public void seed() throws Exception {
        mCook = api.user("cook", "secret", "Cook").getInt("id");
        int anna = api.user("anna", "secret", "Anna").getInt("id");
        String soup = api.store.insert("recipes", new JSONObject().put("Title", "Tomato soup")).getString("id");
        // mPie keeps the pie's id for editAlbumMovesCheckedRecipes, while the local pie goes into
        // this album's recipe list.
        String pie = mPie = api.store.insert("recipes", new JSONObject().put("Title", "Apple pie")).getString("id");
        // This category has TagId -1 and no TagList; the list test only expects its name among the
        // screen texts.
        api.store.insert("album_categories", new JSONObject().put("Name", "全部").put("TagId", -1));
        // The 菜系 category carries two tags, Id 8 and Id 9, and clicking it in the list test should
        // offer these names.
        api.store.insert("album_categories", new JSONObject().put("Name", "菜系").put("TagId", 5)
                .put("TagList", new JSONArray().put(tag("8", "川菜")).put(tag("9", "粤菜"))));
        // The cook's open album holds both recipes and tag 8; the edit tests read the expected
        // changes back through this returned object.
        mSichuan = api.store.insert("albums", new JSONObject().put("uid", mCook).put("Title", "Sichuan classics")
                .put("recipes", new JSONArray().put(soup).put(pie)).put("Tags", new JSONArray().put(tag("8", "川菜"))));
        api.store.insert("albums", new JSONObject().put("uid", anna).put("Title", "Cantonese soups")
                .put("recipes", new JSONArray().put(soup)).put("Tags", new JSONArray().put(tag("9", "粤菜"))));
        // The only album with IsOpen set, here to 0, and it has no recipes or Tags; the list,
        // search and detail tests expect it to stay hidden.
        api.store.insert("albums", new JSONObject().put("uid", anna).put("Title", "Secret soups").put("IsOpen", 0));
    }

    /**
     * Copies the caller's extras into a fresh Intent aimed at screen, so callers pass only extras;
     * it returns whatever settle() gives after the start.
     */
    private Activity start(Class<? extends Activity> screen, Intent extras) {
        mHost.start(new Intent(extras).setClass(RuntimeEnvironment.getApplication(), screen), 200);
        return mHost.settle();
    }

    /**
     * Matches a TextView, or any subclass such as a Button or EditText, whose text equals the
     * given text exactly, checking root before its children; returns null when nothing matches.
     */
    static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        // The instanceof check in the loop condition stops at leaves, so a plain View ends the
        // search after its own check.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Same depth-first walk, matching by type; isInstance lets a subclass match and lets root
     * itself be the result.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void albumListFiltersByCategoryTag() {
        Activity list = start(CollectListActivity.class, new Intent());
        List<String> texts = ProgramHost.texts(list);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("全部", "菜系", "Sichuan classics", "Cantonese soups")));
        // Secret soups has IsOpen 0, so it must not be listed even though the two open albums are.
        assertFalse(texts.contains("Secret soups"));

        // The search is limited to category_list so that the tap reaches the category entry and
        // not some other view with the same text.
        find(list.findViewById(R.id.category_list), "菜系").performClick();
        mHost.settle();
        // The tag choices come up in a PopupWindow, taken from the application's shadow as the
        // latest one shown.
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Choosing Id 9: Cantonese soups carries tag 9 and Sichuan classics carries tag 8, so
        // after the reload only the first should remain.
        find(popup.getContentView(), "粤菜").performClick();
        mHost.run(600);
        texts = ProgramHost.texts(mHost.settle());
        assertTrue(texts.contains("Cantonese soups"));
        assertFalse(texts.contains("Sichuan classics"));
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void anAlbumRowOpensTheAlbumWithItsTagsAndRecipes() throws Exception {
        Activity list = start(CollectListActivity.class, new Intent());
        // The rows live in the DataListLayout's ListView; the row is found by its title, and
        // getPositionForView supplies its adapter position so the click reports the right album.
        ListView rows = (ListView) ((DataListLayout) list.findViewById(R.id.data_list_layout)).getListView();
        View row = find(rows, "Sichuan classics");
        rows.performItemClick(row, rows.getPositionForView(row), 0);
        mHost.run(300);
        Activity album = mHost.settle();
        // The row opens CollectDetailsActivity, which should show the album's title, its tag name
        // and the titles of both its recipes, but nothing from anna's album.
        assertTrue(album instanceof CollectDetailsActivity);
        List<String> texts = ProgramHost.texts(album);
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Sichuan classics", "川菜", "Tomato soup", "Apple pie")));
        assertFalse(texts.contains("Cantonese soups"));
    }

    @Test
    public void anUnknownOrAnotherUsersClosedAlbumShowsTheEmptyList() throws Exception {
        // Looked up by title because seed() does not keep this album's id.
        String secret = api.store.find("albums", "Title", "Secret soups").getString("id");
        // Runs the same checks for another user's closed album and for an id no album has; both
        // should end on the visible empty view.
        for (String id : new String[]{secret, "999"}) {
            Activity album = start(CollectDetailsActivity.class, new Intent().putExtra("CollectId", id));
            assertTrue(album.findViewById(R.id.data_list_empty).isShown());
            assertFalse(ProgramHost.texts(album).contains("Secret soups"));
        }
    }

    @Test
    public void albumSearchShowsMatchingAlbums() {
        Activity search = start(CollectSearchActivity.class, new Intent());
        // setQuery with submit set to true sends the query, which should open
        // CollectSearchResultActivity.
        find(search.getWindow().getDecorView(), SearchView.class).setQuery("soups", true);
        Activity result = mHost.settle();
        assertTrue(result instanceof CollectSearchResultActivity);
        List<String> texts = ProgramHost.texts(result);
        assertTrue(texts.toString(), texts.contains("Cantonese soups"));
        // "soups" also matches Secret soups, but that album is closed; Sichuan classics does not
        // match at all.
        assertFalse(texts.contains("Sichuan classics") || texts.contains("Secret soups"));
    }

    @Test
    public void usersAlbumsOnTheirHome() throws Exception {
        // The home screen is opened with the cook's id as a string, and its pager is moved to the
        // second page before the texts are read; only the cook's album is expected there.
        Activity home = start(MyHomeActivity.class, new Intent().putExtra("id", String.valueOf(mCook)));
        ((android.support.v4.view.ViewPager) home.findViewById(R.id.my_home_pager)).setCurrentItem(1);
        List<String> texts = ProgramHost.texts(mHost.settle());
        assertTrue(texts.toString(), texts.contains("Sichuan classics"));
        assertFalse(texts.contains("Cantonese soups"));
    }

    /**
     * Logs in as the cook by inserting a session row with sign s1 and storing the same uid and
     * sign in the app's settings, so both must name the same pair; the album id goes in as an int,
     * and the title extra is x.
     */
    private Activity edit() throws Exception {
        api.store.insert("sessions", new JSONObject().put("sign", "s1").put("uid", mCook));
        RecipeApplication.settings.setLogin(mCook, "s1", "{}");
        return start(CollectEditActivity.class, new Intent().putExtra("id", mSichuan.getInt("id")).putExtra("title", "x"));
    }

    @Test
    @Config(qualifiers = "h1500dp")
    public void editAlbumDeletesCheckedRecipesAndSavesTitle() throws Exception {
        Activity edit = edit();
        View root = edit.getWindow().getDecorView();
        // The name field holds the stored title, not the x passed in the intent.
        assertEquals("Sichuan classics", ((EditText) edit.findViewById(R.id.name_et)).getText().toString());
        assertNotNull(find(root, "Apple pie"));

        // With no recipe checked, delete only shows a prompt toast.
        edit.findViewById(R.id.delete_item).performClick();
        assertEquals(edit.getString(R.string.select_recipes_want_delete), ShadowToast.getTextOfLatestToast());
        ((View) find(root, "Apple pie").getParent()).findViewById(R.id.layer).performClick();
        edit.findViewById(R.id.delete_item).performClick();
        ((DialogUtil.RecipeDialog) ShadowDialog.getLatestDialog()).getOkButton().performClick();
        mHost.settle();
        // Only Tomato soup's id should be left in the album's recipes array, read through the
        // object seed() kept.
        assertEquals("[\"" + api.store.find("recipes", "Title", "Tomato soup").getString("id") + "\"]",
                mSichuan.getJSONArray("recipes").toString());
        assertNull(find(root, "Apple pie"));

        ((EditText) edit.findViewById(R.id.name_et)).setText("  ");
        edit.findViewById(R.id.button).performClick();
        assertEquals(edit.getString(R.string.create_collect_empty_waning), ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.name_et)).setText("Sichuan best");
        // Clicking switch_img flips the album to closed, so the save should store IsOpen 0
        // together with the new title and then finish the screen.
        edit.findViewById(R.id.switch_img).performClick();
        edit.findViewById(R.id.button).performClick();
        mHost.settle();
        assertEquals("Sichuan best", mSichuan.getString("Title"));
        assertEquals(0, mSichuan.getInt("IsOpen"));
        assertTrue(edit.isFinishing());
    }

    @Test
    @Config(qualifiers = "h1500dp")
    public void editAlbumMovesCheckedRecipes() throws Exception {
        // A second, empty album belonging to the cook, used as the target for the pie.
        JSONObject desserts = api.store.insert("albums", new JSONObject().put("uid", mCook).put("Title", "Desserts")
                .put("recipes", new JSONArray()));
        Activity edit = edit();
        View root = edit.getWindow().getDecorView();
        // As with delete, moving with nothing checked only shows a prompt.
        edit.findViewById(R.id.move_item).performClick();
        assertEquals(edit.getString(R.string.select_recipes_want_move), ShadowToast.getTextOfLatestToast());
        ((View) find(root, "Apple pie").getParent()).findViewById(R.id.layer).performClick();
        edit.findViewById(R.id.move_item).performClick();
        mHost.settle();
        // Moving opens a dialog that lists albums in its own DataListLayout; picking Desserts by
        // its title sends the checked pie there.
        ListView albums = (ListView) ((DataListLayout) ShadowDialog.getLatestDialog()
                .findViewById(R.id.dialogAddRecipeToCollectList)).getListView();
        View row = find(albums, "Desserts");
        albums.performItemClick(row, albums.getPositionForView(row), 0);
        mHost.settle();
        // Desserts now holds only the pie's id, Sichuan classics no longer holds it, and the row
        // is gone from the edit screen.
        assertEquals("[\"" + mPie + "\"]", desserts.getJSONArray("recipes").toString());
        assertFalse(mSichuan.getJSONArray("recipes").toString().contains("\"" + mPie + "\""));
        assertNull(find(root, "Apple pie"));
    }
}
