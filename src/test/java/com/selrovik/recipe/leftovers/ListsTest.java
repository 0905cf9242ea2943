/*
 * Three tests of list screens against ApiRule's store: a person search, a goods list, and favorite
 * folders together with one folder's recipes. texts() starts an intent on the shared host, settles
 * it and returns the texts found on the resulting screen, so each check comes down to whether a
 * title is present or absent.
 */
package com.selrovik.recipe.leftovers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.SearchView;

import com.selrovik.recipe.ApiRule;
import com.selrovik.recipe.ProgramHost;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.page.activity.CommonPageActivity;
import com.selrovik.recipe.page.favorite.view.FavoriteDetailFragment;
import com.selrovik.recipe.page.favorite.view.FavoriteListFragment;
import com.selrovik.recipe.person.CommonGoodsActivity;
import com.selrovik.recipe.person.PersonSearchActivity;
import com.selrovik.recipe.person.PersonSearchResultActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    @Rule
    public ApiRule api = new ApiRule();
    private final ProgramHost mHost = new ProgramHost();

    private List<String> texts(Intent intent) {
        mHost.start(intent, 200);
        return ProgramHost.texts(mHost.settle());
    }

    @Test
    public void personSearchShowsMatchingPeople() throws Exception {
        api.user("anna", "secret", "Anna Baker");
        api.user("cook", "secret", "Cook");
        // Opens the search screen; the query is then set on its SearchView, which is found through
        // top().
        texts(new Intent(RuntimeEnvironment.getApplication(), PersonSearchActivity.class));
        // Submitting "Anna" should open PersonSearchResultActivity showing Anna Baker and not
        // Cook.
        AlbumsTest.find(mHost.top().getWindow().getDecorView(), SearchView.class).setQuery("Anna", true);
        Activity result = mHost.settle();
        assertTrue(result instanceof PersonSearchResultActivity);
        List<String> texts = ProgramHost.texts(result);
        assertTrue(texts.toString(), texts.contains("Anna Baker"));
        assertFalse(texts.contains("Cook"));
    }

    @Test
    public void goodsListShowsGoodsOnSale() throws Exception {
        // Status 1 is expected to be listed and status 2 left out; only the listed item is given a
        // DealPrice.
        api.store.insert("goods", new JSONObject().put("Title", "Chili oil").put("DealPrice", "12.00").put("Status", "1"));
        api.store.insert("goods", new JSONObject().put("Title", "Old pan").put("Status", "2"));
        List<String> texts = texts(new Intent(RuntimeEnvironment.getApplication(), CommonGoodsActivity.class));
        assertTrue(texts.toString(), texts.contains("Chili oil"));
        assertFalse(texts.contains("Old pan"));
    }

    @Test
    public void favoriteFoldersAndAFoldersRecipes() throws Exception {
        int uid = api.user("cook", "secret", "Cook").getInt("id");
        // Logs in as the cook: a session row with sign s1, plus the same uid and sign in the app's
        // settings.
        api.store.insert("sessions", new JSONObject().put("sign", "s1").put("uid", uid));
        RecipeApplication.settings.setLogin(uid, "s1", "{}");
        String dir = api.store.insert("favorite_dirs", new JSONObject().put("uid", uid).put("title", "Soups")
                .put("desc", "").put("position", 0)).getString("id");
        String soup = api.store.insert("recipes", new JSONObject().put("Title", "Tomato soup")).getString("id");
        api.store.insert("recipes", new JSONObject().put("Title", "Apple pie"));
        // One favorite of type 1 puts the soup in the Soups folder, and the pie is in no folder.
        api.store.insert("favorites", new JSONObject().put("uid", uid).put("type", "1").put("itemId", soup).put("dirId", dir));

        // CommonPageActivity hosts whichever fragment class EXTRA_FRAGMENT names; the folder list
        // should show Soups.
        List<String> texts = texts(new Intent(RuntimeEnvironment.getApplication(), CommonPageActivity.class).putExtra(CommonPageActivity.EXTRA_FRAGMENT, FavoriteListFragment.class.getName()));
        assertTrue(texts.toString(), texts.contains("Soups"));
        // The folder's recipes are opened through a URI whose did query carries the folder id, and
        // only the soup should be listed.
        texts = texts(new Intent(RuntimeEnvironment.getApplication(), CommonPageActivity.class).putExtra(CommonPageActivity.EXTRA_FRAGMENT, FavoriteDetailFragment.class.getName())
                .putExtra(CommonPageActivity.EXTRA_URI, Uri.parse("recipeapp://recipes.example/api/favorite/list/index/?did=" + dir)));
        assertTrue(texts.toString(), texts.contains("Tomato soup"));
        assertFalse(texts.contains("Apple pie"));
    }
}
