/*
 * Tests the recipe-album flows against the ApiRule store. These cover listing the albums that hold
 * a recipe, the DialogSelectCollectList dialog, the dialog's handling of a server refusal, and
 * keyword search in the user's favorites. The dialog can add a recipe to an album, move it between
 * albums or create a new album. Albums are "albums" rows whose "recipes" array holds recipe ids,
 * read back through recipes(). The dialog is driven through openDialog(), albumList() and pick(),
 * and mMoved counts its callbacks so each successful add, move or create can be checked.
 */
package com.selrovik.recipe.favorites;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.selrovik.recipe.ApiRule;
import com.selrovik.recipe.ProgramHost;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeDetailActivity;
import com.selrovik.recipe.SearchMyFavActivity;
import com.selrovik.recipe.collect.CollectListFromRecipeActivty;
import com.selrovik.recipe.util.Callback;
import com.selrovik.recipe.util.DialogSelectCollectList;
import com.selrovik.recipe.util.EditTextPreIme;
import com.selrovik.recipe.widget.DataListLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class AlbumsTest {
    @Rule
    public ApiRule api = new ApiRule();

    private final ProgramHost mHost = new ProgramHost();
    /**
     * Id of the logged-in user, set by login(); albums created with it belong to that user.
     */
    private int mUid;
    /**
     * Incremented by the dialog callback set in openDialog(), so it counts successful adds, moves
     * and creations across one test.
     */
    private int mMoved;

    private void login() throws Exception {
        mUid = FavoritesTest.login(api);
    }

    /**
     * Inserts an album for uid whose Intro is the title plus "!" and whose recipes array lists
     * recipeIds in order; passing no ids gives an empty album.
     */
    private JSONObject album(String title, int uid, Object... recipeIds) throws Exception {
        return api.store.insert("albums", new JSONObject().put("uid", uid).put("Title", title).put("Intro", title + "!")
                .put("recipes", new JSONArray(recipeIds)));
    }

    private Activity start(Intent intent) {
        mHost.start(intent, 200);
        return mHost.settle();
    }

    /**
     * Collects the text of every TextView under root, depth first; a view that is not a ViewGroup
     * skips the loop, so a leaf yields at most its own text.
     */
    private static List<String> texts(android.view.View root) {
        List<String> texts = new java.util.ArrayList<String>();
        if (root instanceof android.widget.TextView) {
            texts.add(((android.widget.TextView) root).getText().toString());
        }
        for (int i = 0; root instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) root).getChildCount(); i++) {
            texts.addAll(texts(((android.view.ViewGroup) root).getChildAt(i)));
        }
        return texts;
    }

    /**
     * Returns the album's recipe ids as strings in stored order; an album with none gives an empty
     * list.
     */
    private static List<String> recipes(JSONObject album) throws Exception {
        List<String> ids = new java.util.ArrayList<String>();
        for (int i = 0; i < album.getJSONArray("recipes").length(); i++) {
            ids.add(album.getJSONArray("recipes").getString(i));
        }
        return ids;
    }

    /** Taps the album row showing the title. */
    private static void pick(String title) {
        // The failure message lists every text in the album list, and the click uses the row's own
        // position in the list.
        android.view.View row = FavoritesTest.find(albumList(), title);
        assertNotNull("no " + title + " in " + texts(albumList()), row);
        albumList().performItemClick(row, albumList().getPositionForView(row), 0);
    }

    @Test
    public void albumsHoldingARecipe() throws Exception {
        JSONObject pie = api.store.insert("recipes", new JSONObject().put("Title", "Pie"));
        album("Desserts", 50, pie.getString("id"));
        album("Soups", 50, "999");
        album("Baking", 51, pie.getString("id"));
        // Desserts (uid 50) and Baking (uid 51) both hold the pie, so albums of any user are
        // expected, while Soups holds only "999" and must be absent; "1道菜谱" is the per-album count
        // for one recipe.
        Activity activity = start(new Intent(RuntimeEnvironment.getApplication(), CollectListFromRecipeActivty.class)
                .putExtra("rid", pie.getString("id")));
        List<String> texts = ProgramHost.texts(activity);
        assertTrue(texts.toString(), texts.contains("Desserts") && texts.contains("Baking"));
        assertFalse(texts.contains("Soups"));
        assertTrue(texts.contains("1道菜谱"));
    }

    /**
     * Shows the dialog for a single recipe; the test uses fromAlbumId 0 for a plain add, and an
     * album id for a move out of that album.
     */
    private DialogSelectCollectList openDialog(Activity activity, int recipeId, int fromAlbumId) {
        DialogSelectCollectList dialog = new DialogSelectCollectList(activity);
        dialog.setCallback(new Callback() {
            @Override
            public void callback(Object data) {
                mMoved++;
            }
        });
        dialog.show(java.util.Collections.singletonList(recipeId), fromAlbumId);
        mHost.settle();
        return dialog;
    }

    /**
     * The album list sits inside a DataListLayout in the most recently shown dialog.
     */
    private static ListView albumList() {
        return (ListView) ((DataListLayout) FavoritesTest.dialog().findViewById(R.id.dialogAddRecipeToCollectList)).getListView();
    }

    @Test
    public void albumDialogAddsMovesAndMakesAlbums() throws Exception {
        login();
        int pie = api.store.insert("recipes", new JSONObject().put("Title", "Pie")).getInt("id");
        JSONObject desserts = album("Desserts", mUid);
        JSONObject party = album("Party", mUid);
        Activity activity = start(new Intent(RuntimeEnvironment.getApplication(), RecipeDetailActivity.class));

        // Plain add: one callback, and Desserts now lists the pie first.
        openDialog(activity, pie, 0);
        pick("Desserts");
        mHost.settle();
        assertEquals(1, mMoved);
        assertEquals(String.valueOf(pie), recipes(desserts).get(0));

        // Moving out of Desserts hides Desserts from the choices; after Party is picked the pie
        // leaves Desserts and appears in Party.
        openDialog(activity, pie, desserts.getInt("id"));
        assertNull(FavoritesTest.find(FavoritesTest.dialog(), "Desserts"));
        pick("Party");
        mHost.settle();
        assertTrue(recipes(desserts).isEmpty());
        assertEquals(String.valueOf(pie), recipes(party).get(0));

        openDialog(activity, pie, 0);
        // Position 0 is clicked with no row view, after which the dialog must offer the new-album
        // name field and the add button.
        albumList().performItemClick(null, 0, 0);
        EditTextPreIme name = (EditTextPreIme) FavoritesTest.dialog().findViewById(R.id.newCollectName);
        // An empty name is refused first, then the default album's name; " Brunch " is then stored
        // as "Brunch", so the name is trimmed, and this creation raises mMoved to 3.
        FavoritesTest.dialog().findViewById(R.id.addRecipe2Collect).performClick();
        assertEquals("专辑名称不能为空", ShadowToast.getTextOfLatestToast());
        name.setText("我的菜谱");
        FavoritesTest.dialog().findViewById(R.id.addRecipe2Collect).performClick();
        assertEquals("不能使用默认专辑的名称", ShadowToast.getTextOfLatestToast());
        name.setText(" Brunch ");
        FavoritesTest.dialog().findViewById(R.id.addRecipe2Collect).performClick();
        mHost.settle();
        assertEquals(String.valueOf(pie), recipes(api.store.find("albums", "Title", "Brunch")).get(0));
        assertEquals(3, mMoved);
    }

    @Test
    public void albumDialogShowsTheServersRefusal() throws Exception {
        login();
        // An album of another user (mUid + 1) must not be offered and must stay empty.
        JSONObject other = album("Theirs", mUid + 1);
        Activity activity = start(new Intent(RuntimeEnvironment.getApplication(), RecipeDetailActivity.class));
        int pie = api.store.insert("recipes", new JSONObject().put("Title", "Pie")).getInt("id");
        album("Mine", mUid);
        openDialog(activity, pie, 0);
        assertNull(FavoritesTest.find(FavoritesTest.dialog(), "Theirs"));
        // The recipe is deleted after the dialog opened, so the add is refused: the toast says the
        // recipe does not exist and no callback runs.
        api.store.remove("recipes", api.store.find("recipes", "id", pie));
        pick("Mine");
        mHost.settle();
        assertEquals("菜谱不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(0, mMoved);
        assertTrue(recipes(other).isEmpty());
    }

    @Test
    public void searchMyFavoriteRecipes() throws Exception {
        login();
        // Corn soup is not favorited and Apple pie lacks the keyword, so only Tomato soup should
        // match; "Cook" is the display name that login() gives the user.
        for (String title : new String[]{"Tomato soup", "Apple pie", "Corn soup"}) {
            JSONObject recipe = api.store.insert("recipes", new JSONObject().put("Title", title).put("userId", mUid));
            if (!title.startsWith("Corn")) {
                api.store.insert("favorites", new JSONObject().put("uid", mUid).put("type", "1").put("itemId", recipe.getString("id")));
            }
        }
        Activity activity = start(new Intent(RuntimeEnvironment.getApplication(), SearchMyFavActivity.class).putExtra("keyword", "soup"));
        List<String> texts = ProgramHost.texts(activity);
        assertTrue(texts.toString(), texts.contains("Tomato soup"));
        assertFalse(texts.contains("Apple pie"));
        assertFalse(texts.contains("Corn soup"));
        assertTrue(texts.contains("Cook"));
    }
}
