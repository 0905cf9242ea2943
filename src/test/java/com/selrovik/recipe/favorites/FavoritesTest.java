/*
 * Tests the favorites feature against the ApiRule fake server. It covers the folder list,
 * creating, deleting and reordering folders, search, and managing recipes inside a folder. It also
 * covers downloading a folder for offline reading, name and selection checks, and favoriting from
 * the downloads screen. Rows are inserted straight into the "sessions", "recipes", "favorite_dirs"
 * and "favorites" tables. Screens are started through ProgramHost, and assertions read both the
 * store and the texts on screen after each action is followed by mHost.settle(). The static
 * helpers login, find, tap and dialog are also used by AlbumsTest.
 */
package com.selrovik.recipe.favorites;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.selrovik.recipe.ApiRule;
import com.selrovik.recipe.DownloadRecipeGroupActivity;
import com.selrovik.recipe.FavoritesActivity;
import com.selrovik.recipe.SearchMyFavActivity;
import com.selrovik.recipe.LoginActivity;
import com.selrovik.recipe.ProgramHost;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.page.activity.CommonPageActivity;
import com.selrovik.recipe.page.download.DownloadStorage;
import com.selrovik.recipe.page.download.RecipeInfo;
import com.selrovik.recipe.page.favorite.FavoriteMoveHelper;
import com.selrovik.recipe.page.favorite.MyFavoriteDetailFragment;
import com.selrovik.recipe.page.favorite.MyFavoriteEditActivity;
import com.selrovik.recipe.page.favorite.MyFavoriteFragment;
import com.selrovik.recipe.page.widget.DataRecycledLayout;
import com.selrovik.recipe.util.DialogUtil;
import com.selrovik.recipe.widget.DataListLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    @Rule
    public ApiRule api = new ApiRule();

    private final ProgramHost mHost = new ProgramHost();
    private int mUid;

    /** Adds a user with a session and logs the app in as that user; returns the user's id. */
    static int login(ApiRule api) throws Exception {
        // Creates user "cook" shown as "Cook" and stores session sign "s1" for it. The same uid
        // and sign go into the app settings, so the app's requests carry that session.
        int uid = api.user("cook", "secret", "Cook").getInt("id");
        api.store.insert("sessions", new JSONObject().put("sign", "s1").put("uid", uid));
        RecipeApplication.settings.setLogin(uid, "s1", "{}");
        return uid;
    }

    private void login() throws Exception {
        mUid = login(api);
    }

    /**
     * Each recipe's Intro is its title plus " intro", which the offline reader test looks for on
     * screen.
     */
    private JSONObject recipe(String title) throws Exception {
        return api.store.insert("recipes", new JSONObject().put("Title", title).put("Intro", title + " intro")
                .put("Cover", api.server.getUrl() + "/files/none"));
    }

    /**
     * Folder row owned by mUid, so login() must run first or the folder belongs to uid 0; position
     * sets its order among the folders.
     */
    private JSONObject dir(String title, int position) throws Exception {
        return api.store.insert("favorite_dirs", new JSONObject().put("uid", mUid).put("title", title).put("desc", "")
                .put("position", position));
    }

    /**
     * Favorite of type "1" for the recipe; a null dirId leaves the field out entirely rather than
     * storing null.
     */
    private JSONObject favorite(JSONObject recipe, String dirId) throws Exception {
        JSONObject row = new JSONObject().put("uid", mUid).put("type", "1").put("itemId", recipe.getString("id"));
        return api.store.insert("favorites", dirId == null ? row : row.put("dirId", dirId));
    }

    private Activity start(Intent intent) {
        mHost.start(intent, 200);
        return mHost.settle();
    }

    /**
     * Depth-first search for the first shown TextView whose text equals text exactly; hidden
     * matches are skipped, and null means none.
     */
    static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view showing the text (or the nearest parent that takes taps). */
    static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull("no " + text, view);
        // Climbs until a view with a click listener is found; if none is, the topmost view reached
        // is clicked anyway.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * Decor view of the most recently shown dialog; with no dialog shown yet, getLatestDialog()
     * gives null and this throws.
     */
    static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.getWindow().getDecorView();
    }

    @Test
    public void foldersListCreateAndDelete() throws Exception {
        login();
        JSONObject soup = dir("Soups", 0);
        dir("Cakes", 1);
        favorite(recipe("Tomato soup"), soup.getString("id"));
        Activity activity = start(new Intent(RuntimeEnvironment.getApplication(), FavoritesActivity.class));
        List<String> texts = ProgramHost.texts(activity);
        // The default folder is shown besides the stored ones. "1个收藏" is Soups' single favorite,
        // and the positions 0 and 1 put Soups above Cakes.
        assertTrue(texts.toString(), texts.contains("默认收藏夹"));
        assertTrue(texts.contains("Soups"));
        assertTrue(texts.contains("1个收藏"));
        assertTrue(texts.indexOf("Soups") < texts.indexOf("Cakes"));

        View root = activity.getWindow().getDecorView();
        activity.findViewById(R.id.more).performClick();
        // Creating "Salads" from the more menu adds a third folder_dirs row and a row on screen.
        tap(dialog(), "新建收藏夹");
        ((EditText) dialog().findViewById(R.id.action_input_text)).setText("Salads");
        dialog().findViewById(R.id.action_input_ok).performClick();
        mHost.settle();
        assertEquals(3, api.store.all("favorite_dirs").size());
        assertTrue(ProgramHost.texts(activity).contains("Salads"));

        activity.findViewById(R.id.more).performClick();
        // In manage mode Soups is selected, deleted and confirmed; its one favorite is deleted
        // with it, leaving the favorites table empty.
        tap(dialog(), "管理收藏夹");
        tap(root, "Soups");
        activity.findViewById(R.id.delete).performClick();
        tap(dialog(), "删除");
        mHost.settle();
        assertNull(api.store.find("favorite_dirs", "title", "Soups"));
        assertTrue(api.store.all("favorites").isEmpty());
        assertFalse(ProgramHost.texts(activity).contains("Soups"));

        // After the drag from item 2 to 1, the store is checked only after the next tap on more.
        // It must then show Salads at position 0 and Cakes at 1.
        assertTrue(moveHelper(activity, MyFavoriteFragment.class).moveItem(2, 1));
        activity.findViewById(R.id.more).performClick();
        mHost.settle();
        assertEquals(0, api.store.find("favorite_dirs", "title", "Salads").getInt("position"));
        assertEquals(1, api.store.find("favorite_dirs", "title", "Cakes").getInt("position"));
    }

    /** The drag helper of the screen's fragment; moving with it stands for a drag. */
    private static FavoriteMoveHelper moveHelper(Activity activity, Class<?> fragmentClass) throws Exception {
        // Reads the private mFavoriteMoveHelper field by reflection from the fragment in
        // R.id.fragment_container, so activity must be a CommonPageActivity hosting a
        // fragmentClass instance.
        Field helper = fragmentClass.getDeclaredField("mFavoriteMoveHelper");
        helper.setAccessible(true);
        return (FavoriteMoveHelper) helper.get(((CommonPageActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container));
    }

    /** Opens the folder from the folder list, as a tap on its row does. */
    private Activity openFolder(String title) {
        Activity list = start(new Intent(RuntimeEnvironment.getApplication(), FavoritesActivity.class));
        tap(list.getWindow().getDecorView(), title);
        Activity detail = mHost.settle();
        assertTrue(detail instanceof CommonPageActivity);
        return detail;
    }

    /**
     * Gathers each object's Title in argument order; callers pass freshly built objects, so only
     * the titles matter.
     */
    private static List<String> titles(JSONObject... recipes) throws Exception {
        List<String> titles = new java.util.ArrayList<String>();
        for (JSONObject recipe : recipes) {
            titles.add(recipe.getString("Title"));
        }
        return titles;
    }

    @Test
    public void theSearchBarOpensTheSearchInMyFavorites() throws Exception {
        login();
        favorite(recipe("Tomato soup"), null);
        favorite(recipe("Apple pie"), null);
        favorite(recipe("Miso soup"), dir("Soups", 0).getString("id"));
        Activity list = start(new Intent(RuntimeEnvironment.getApplication(), FavoritesActivity.class));
        // Search from the folder list spans all favorites. "soup" finds Tomato soup (no folder)
        // and Miso soup (in Soups) but not Apple pie. "cake" finds nothing and shows the empty
        // view.
        list.findViewById(R.id.search_layout).performClick();
        Activity search = mHost.settle();
        assertTrue(search instanceof SearchMyFavActivity);
        EditText field = (EditText) search.findViewById(R.id.search_src_text);
        assertEquals("搜索我的收藏", field.getHint().toString());
        field.setText("soup");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        List<String> texts = ProgramHost.texts(mHost.settle());
        assertTrue(texts.toString(), texts.containsAll(titles(new JSONObject().put("Title", "Tomato soup"),
                new JSONObject().put("Title", "Miso soup"))));
        assertFalse(texts.contains("Apple pie"));
        field.setText("cake");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        mHost.settle();
        assertTrue(((DataListLayout) search.findViewById(R.id.data_list_layout)).getEmptyViewParent().isShown());

        // Search opened inside the Soups folder covers only that folder, so Tomato soup, which has
        // no folder, must not appear.
        openFolder("Soups").findViewById(R.id.search).performClick();
        texts = ProgramHost.texts(mHost.settle());
        assertTrue(texts.toString(), texts.contains("Miso soup"));
        assertFalse(texts.contains("Tomato soup"));
    }

    @Test
    public void folderRecipesRemoveCopyReorderAndRename() throws Exception {
        login();
        JSONObject soups = dir("Soups", 0);
        dir("Cakes", 1);
        JSONObject tomato = favorite(recipe("Tomato soup"), soups.getString("id"));
        JSONObject miso = favorite(recipe("Miso soup"), soups.getString("id"));
        JSONObject corn = favorite(recipe("Corn soup"), soups.getString("id"));
        Activity activity = openFolder("Soups");
        View root = activity.getWindow().getDecorView();
        List<String> texts = ProgramHost.texts(activity);
        assertTrue(texts.toString(), texts.containsAll(titles(new JSONObject().put("Title", "Tomato soup"),
                new JSONObject().put("Title", "Corn soup"))));
        assertEquals("Soups", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        RecyclerView list = ((DataRecycledLayout) activity.findViewById(R.id.data_recycled_layout)).getRecycledView();
        View stick = activity.findViewById(R.id.stick_view_layout);
        // Scrolling 40 pixels down shows the sticky header with the folder title; scrolling back
        // 40 hides it again.
        list.scrollBy(0, 40);
        assertEquals(View.VISIBLE, stick.getVisibility());
        assertNotNull(find(stick, "Soups"));
        list.scrollBy(0, -40);
        assertEquals(View.GONE, stick.getVisibility());

        // In manage mode Miso soup is selected and added to Cakes through the folder dialog. A
        // favorite with Miso soup's itemId then exists in Cakes.
        tap(root, "管理");
        tap(root, "Miso soup");
        activity.findViewById(R.id.action_add).performClick();
        mHost.settle();
        tap(dialog(), "Cakes");
        mHost.settle();
        JSONObject copied = api.store.findAll("favorites", "dirId", api.store.find("favorite_dirs", "title", "Cakes").getString("id")).get(0);
        assertEquals(miso.getString("itemId"), copied.getString("itemId"));

        // Selecting Tomato soup and confirming removal deletes its favorite row and its entry on
        // screen.
        tap(root, "Tomato soup");
        activity.findViewById(R.id.action_remove).performClick();
        tap(dialog(), "删除");
        mHost.settle();
        assertNull(api.store.find("favorites", "id", tomato.getString("id")));
        assertFalse(ProgramHost.texts(activity).contains("Tomato soup"));

        // After the drag from item 2 to 1, tapping 完成 must store Corn soup at position 0 and Miso
        // soup at 1.
        assertTrue(moveHelper(activity, MyFavoriteDetailFragment.class).moveItem(2, 1));
        tap(root, "完成");
        mHost.settle();
        assertEquals(0, api.store.find("favorites", "id", corn.getString("id")).getInt("position"));
        assertEquals(1, api.store.find("favorites", "id", miso.getString("id")).getInt("position"));

        activity.findViewById(R.id.edit).performClick();
        tap(dialog(), "编辑收藏夹信息");
        Activity edit = mHost.settle();
        assertTrue(edit instanceof MyFavoriteEditActivity);
        ((EditText) edit.findViewById(R.id.fav_edit_title)).setText("Hot soups");
        edit.findViewById(R.id.fav_edit_save).performClick();
        mHost.settle();
        assertEquals("Hot soups", api.store.find("favorite_dirs", "id", soups.getString("id")).getString("title"));
        // The title is already saved on the server. The folder screen is checked only after the
        // edit screen's result intent is delivered to it by hand.
        shadowOf(activity).receiveResult(new Intent(activity, MyFavoriteEditActivity.class), Activity.RESULT_OK,
                shadowOf(edit).getResultIntent());
        mHost.settle();
        assertTrue(ProgramHost.texts(activity).contains("Hot soups"));
    }

    @Test
    public void downloadFolderAndReadOffline() throws Exception {
        login();
        JSONObject soups = dir("Soups", 0);
        JSONObject tomato = recipe("Tomato soup");
        // The step is added after the recipe row was inserted; the offline reader must later show
        // this text.
        tomato.put("Steps", new JSONArray().put(new JSONObject().put("StepInfo", "Chop the tomatoes")));
        favorite(tomato, soups.getString("id"));
        Activity activity = openFolder("Soups");
        activity.findViewById(R.id.download).performClick();
        ((DialogUtil.RecipeDialog) ShadowDialog.getLatestDialog()).getOkButton().performClick();
        // Settles at most 100 times while waiting for the download status to reach done; the loop
        // ends either way, and the asserts below catch an unfinished download.
        for (int i = 0; i < 100 && DownloadStorage.getStatus(tomato.getString("id")) != DownloadStorage.STATUS_DONE; i++) {
            mHost.settle();
        }
        mHost.settle();
        assertEquals("已下载", ((TextView) find(activity.getWindow().getDecorView(), "Tomato soup").getRootView()
                .findViewById(R.id.download_status)).getText().toString());
        // The recipe is removed from the server, so the reader must show the downloaded copy's
        // intro and step.
        api.store.remove("recipes", tomato);

        Activity downloads = start(new Intent(RuntimeEnvironment.getApplication(), DownloadRecipeGroupActivity.class));
        // The downloads heading carries the count of downloaded recipes, here 1.
        assertTrue(ProgramHost.texts(downloads).contains("我下载的菜谱（1）"));
        tap(downloads.getWindow().getDecorView(), "Tomato soup");
        Activity reader = mHost.settle();
        List<String> texts = ProgramHost.texts(reader);
        assertTrue(texts.toString(), texts.contains("Tomato soup intro"));
        assertTrue(texts.contains("Chop the tomatoes"));
    }

    @Test
    public void folderNameAndSelectionAreChecked() throws Exception {
        login();
        dir("Soups", 0);
        Activity activity = start(new Intent(RuntimeEnvironment.getApplication(), FavoritesActivity.class));
        activity.findViewById(R.id.more).performClick();
        tap(dialog(), "新建收藏夹");
        // An empty name and the existing name Soups are each refused with a toast, and no second
        // folder row is added.
        dialog().findViewById(R.id.action_input_ok).performClick();
        mHost.settle();
        assertEquals("请输入收藏夹名称", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog().findViewById(R.id.action_input_text)).setText("Soups");
        dialog().findViewById(R.id.action_input_ok).performClick();
        mHost.settle();
        assertEquals("已经有这个收藏夹了", ShadowToast.getTextOfLatestToast());
        assertEquals(1, api.store.all("favorite_dirs").size());

        activity.findViewById(R.id.more).performClick();
        tap(dialog(), "管理收藏夹");
        // Delete with nothing selected only toasts, and the folder stays.
        activity.findViewById(R.id.delete).performClick();
        mHost.settle();
        assertEquals("还没有选择", ShadowToast.getTextOfLatestToast());
        assertEquals(1, api.store.all("favorite_dirs").size());
    }

    @Test
    public void favoritingADownloadAsksToLogInFirst() throws Exception {
        JSONObject pie = recipe("Apple pie");
        // The recipe is downloaded with no login. The status is polled with Thread.sleep at most
        // 100 × 20 ms, about two seconds, before the downloads screen opens.
        RecipeInfo info = new RecipeInfo();
        info.setId(pie.getString("id"));
        info.setTitle("Apple pie");
        DownloadStorage.addDownload(info, null, false);
        for (int i = 0; i < 100 && DownloadStorage.getStatus(info.getId()) != DownloadStorage.STATUS_DONE; i++) {
            Thread.sleep(20);
        }
        Activity downloads = start(new Intent(RuntimeEnvironment.getApplication(), DownloadRecipeGroupActivity.class));
        // Favoriting from the download's more menu while logged out opens LoginActivity.
        tap(downloads.getWindow().getDecorView(), "更多");
        tap(dialog(), "收藏");
        assertTrue(mHost.settle() instanceof LoginActivity);

        // The user logs in through settings, the login screen is finished, and the downloads
        // screen gets a cancelled result. The folder dialog must still appear there, and the
        // default folder is picked from it.
        login();
        mHost.top().finish();
        mHost.settle();
        shadowOf(downloads).receiveResult(new Intent(downloads, LoginActivity.class), Activity.RESULT_CANCELED, null);
        mHost.settle();
        tap(dialog(), "默认收藏夹");
        mHost.settle();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        JSONObject favorite = api.store.all("favorites").get(0);
        assertEquals(pie.getString("id"), favorite.getString("itemId"));
        assertEquals("1", favorite.getString("type"));
        // The default folder is stored as dirId "0", and type "1" marks a recipe favorite.
        assertEquals("0", favorite.getString("dirId"));
    }
}
