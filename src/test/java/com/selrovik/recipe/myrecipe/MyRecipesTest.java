/*
 * Checks the user's own recipe screens against records seeded in api.store: the tabbed list,
 * keyword search, batch delete, adding a recipe to a favorites folder, opening a published recipe
 * in the editor, paging and the empty state. seed stores three recipes for uid, two in recipes and
 * one in recipeDrafts, plus one for another user that must not show. Each test opens a screen,
 * acts through taps and the host, then reads the store or the screen back. The paging test swaps
 * the stub server's list handler for one that blocks on a latch, holding a page load open while
 * its loading text is checked.
 */
package com.selrovik.recipe.myrecipe;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.selrovik.recipe.MyRecipeActivity;
import com.selrovik.recipe.ProgramHost;
import com.selrovik.recipe.R;
import com.selrovik.recipe.menu.MyFavoriteMenuListActivity;
import com.selrovik.recipe.page.publish.myrecipe.acitvity.BatchEditRecipeActivity;
import com.selrovik.recipe.page.publish.myrecipe.acitvity.MyRecipeSearchActivity;
import com.selrovik.recipe.page.widget.DataAdapter;
import com.selrovik.recipe.page.widget.DataRecycledLayout;
import com.selrovik.recipe.publish.PublishTestBase;
import com.selrovik.recipe.widget.DataListLayout;

import com.selrovik.stub.ApiServer;
import com.selrovik.stub.Request;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MyRecipesTest extends PublishTestBase {

    /**
     * table picks the collection, recipes or recipeDrafts; createTime is stored exactly as given.
     */
    private void recipe(String table, int id, int userId, String title, long time) throws Exception {
        api.store.insert(table, new JSONObject().put("id", id).put("userId", userId).put("Title", title).put("createTime", time));
    }

    private void seed() throws Exception {
        recipe("recipes", 101, uid, "红烧肉", 1000);
        recipe("recipes", 102, uid, "清蒸鱼", 2000);
        recipe("recipeDrafts", 103, uid, "红烧茄子", 3000);
        recipe("recipes", 104, uid + 1, "别人的菜", 4000);
    }

    @Test
    public void myRecipesInTabsSearchedAndBatchDeleted() throws Exception {
        seed();
        Activity mine = open(MyRecipeActivity.class, null);
        List<String> texts = ProgramHost.texts(mine);
        // The three recipes of uid appear and the other user's does not; texts.toString() makes a
        // failure show what was on screen.
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("我的菜谱", "全部", "已发布", "未发布", "红烧茄子", "清蒸鱼", "红烧肉")));
        assertFalse(texts.contains("别人的菜"));
        ProgramHost.screenshot(mine, new File("target/screens"));

        Activity search = open(MyRecipeSearchActivity.class, null);
        EditText input = (EditText) search.findViewById(R.id.etSearchInput);
        input.setText("红烧");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The search action is fired and the host run before settling, so results and the history
        // record are in place.
        host.run(400);
        host.settle();
        texts = ProgramHost.texts(search);
        // Both titles containing the keyword match, one from recipes and one draft; the third does
        // not.
        assertTrue(texts.toString(), texts.contains("红烧肉") && texts.contains("红烧茄子"));
        assertFalse(texts.contains("清蒸鱼"));
        assertEquals("红烧", api.store.all("searchHistory").get(0).getString("keyword"));
        // The search screen is finished so the batch screen is opened from the list.
        search.finish();
        host.settle();

        Activity batch = tap(mine, R.id.more);
        assertTrue(batch instanceof BatchEditRecipeActivity);
        RecyclerView list = (RecyclerView) batch.findViewById(R.id.recycleview);
        // Three rows: only uid's recipes.
        assertEquals(3, list.getAdapter().getItemCount());
        // Rows 0 and 1 are picked; the outcome shows one is draft 103 and one published, since the
        // draft is deleted while the published one stays with a toast, leaving 2 rows.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        tap(batch, R.id.iv_delete);
        tapInDialog(R.id.dialog_ok);
        assertEquals("含有已发布的菜谱，不可删除", ShadowToast.getTextOfLatestToast());
        assertNull(api.store.find("recipeDrafts", "id", 103));
        assertEquals(2, list.getAdapter().getItemCount());
        // Leaving the batch screen returns to a list without the deleted draft.
        batch.findViewById(R.id.ab_left_right).performClick();
        host.settle();
        assertFalse(ProgramHost.texts(host.top()).contains("红烧茄子"));
    }

    @Test
    public void aRecipeGoesIntoTheMenuPickedForIt() throws Exception {
        seed();
        // Two folders besides the default one; weeknight's record is kept for its id.
        JSONObject weeknight = api.store.insert("favorite_dirs", new JSONObject().put("uid", uid).put("title", "Weeknight"));
        api.store.insert("favorite_dirs", new JSONObject().put("uid", uid).put("title", "Party"));
        Activity mine = open(MyRecipeActivity.class, null);
        View row = findText(mine, "红烧肉");
        // Walks up from the title's text to the first ancestor holding the add-to-menu icon, that
        // recipe's row.
        while (row.findViewById(R.id.ivAddToMenu) == null) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.ivAddToMenu).performClick();
        Activity menus = host.settle();
        assertTrue(menus instanceof MyFavoriteMenuListActivity);
        assertTrue(ProgramHost.texts(menus).containsAll(java.util.Arrays.asList("默认收藏夹", "Weeknight", "Party")));

        // Confirming with no folder chosen gives the fav_not_selected toast.
        tapMenuButton(menus);
        assertEquals(menus.getString(R.string.fav_not_selected), ShadowToast.getTextOfLatestToast());
        ListView list = (ListView) ((DataListLayout) menus.findViewById(R.id.data_list_layout)).getListView();
        // Party is clicked, then Weeknight; the single favorite stored later is in Weeknight's
        // folder, so the second click replaces the first.
        for (String title : new String[]{"Party", "Weeknight"}) {
            View folder = findText(menus, title);
            list.performItemClick(folder, list.getPositionForView(folder), 0);
        }
        tapMenuButton(menus);
        List<JSONObject> added = api.store.all("favorites");
        assertEquals(1, added.size());
        assertEquals(weeknight.getString("id"), added.get(0).getString("dirId"));
        // 101 is the id seeded for the row tapped.
        assertEquals("101", added.get(0).getString("itemId"));
        assertTrue(menus.isFinishing());
    }

    @Test
    public void editingAPublishedRecipeStartsFromTheServersCopy() throws Exception {
        // Both recipes come from publishedRecipe; rice loses its CookTime so a missing field is
        // covered.
        JSONObject recipe = publishedRecipe("番茄汤").put("Intro", "家常汤");
        JSONObject rice = publishedRecipe("白米饭");
        rice.remove("CookTime");
        for (String title : new String[]{"番茄汤", "白米饭"}) {
            View row = findText(open(MyRecipeActivity.class, null), title);
            // Walks up to the first ancestor with a click listener, the clickable row.
            while (!row.hasOnClickListeners()) {
                row = (View) row.getParent();
            }
            row.performClick();
            // The form opens filled in, with the tips in recipe_skill.
            Activity form = host.settle();
            assertEquals("少放盐", ((TextView) form.findViewById(R.id.recipe_skill)).getText().toString());
            // The menu button saves and closes the form.
            tapMenuButton(form);
            assertTrue(form.isFinishing());
        }
        // After both saves, rice's missing CookTime reads as an empty string, while the first
        // recipe keeps its intro, tips, cook time and first food.
        assertEquals("", rice.getString("CookTime"));
        assertEquals("家常汤", recipe.getString("Intro"));
        assertEquals("少放盐", recipe.getString("Tips"));
        assertEquals("10-30分钟", recipe.getString("CookTime"));
        assertEquals("番茄", recipe.getJSONArray("MainStuff").getJSONObject(0).getString("stuffName"));
    }

    @Test
    public void myRecipesPageOnToTheEnd() throws Exception {
        // 25 recipes: 5 more than the 20 the first page holds.
        for (int i = 0; i < 25; i++) {
            recipe("recipes", 200 + i, uid, "菜" + i, i);
        }
        Activity mine = open(MyRecipeActivity.class, null);
        DataAdapter<?> list = ((DataRecycledLayout) mine.findViewById(R.id.data_recycled_layout)).getAdapter();
        // The first page holds 20; loadMore fetches the other 5 and marks the last page.
        assertEquals(20, list.getItems().size());
        assertFalse(list.isLastPage());
        list.loadMore();
        host.settle();
        assertEquals(25, list.getItems().size());
        assertTrue(list.isLastPage());

        Activity batch = tap(mine, R.id.more);
        RecyclerView rows = (RecyclerView) batch.findViewById(R.id.recycleview);
        // The batch screen's adapter counts 21; scrolling to index 20, the last, is what triggers
        // the held load below.
        assertEquals(21, rows.getAdapter().getItemCount());
        assertFalse(ProgramHost.texts(batch).contains("加载中…"));
        final CountDownLatch held = new CountDownLatch(1);
        // The current list handler is kept so the wrapper can delegate to it.
        final ApiServer.Handler page = api.server.handler("myrecipe.list");
        api.server.on("myrecipe.list", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) throws JSONException {
                // Blocks the request until held is counted down, keeping the load open;
                // InterruptedException is wrapped because handle declares only JSONException.
                try {
                    held.await();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                return page.handle(request);
            }
        });
        rows.scrollToPosition(20);
        // After 200 of running the load is still held, so the loading text must be on screen.
        host.run(200);
        assertTrue(ProgramHost.texts(batch).contains("加载中…"));
        // Releasing the latch lets the page return; scrolling to 25 then settles with no load
        // pending and 25 rows.
        held.countDown();
        host.settle();
        rows.scrollToPosition(25);
        host.settle();
        assertEquals(25, rows.getAdapter().getItemCount());
        assertFalse(ProgramHost.texts(batch).contains("加载中…"));
    }

    @Test
    public void withoutRecipesTheEmptyViewOpensThePublishScreen() throws Exception {
        // Only another user's recipe exists, so this user's list is empty.
        recipe("recipes", 300, uid + 1, "别人的菜", 1);
        Activity mine = open(MyRecipeActivity.class, null);
        assertTrue(mine.findViewById(R.id.rlListEmpty).isShown());
        assertFalse(mine.findViewById(R.id.llList).isShown());
        // The empty view's button opens the publish screen.
        assertTrue(tap(mine, R.id.btn_new_recipe) instanceof com.selrovik.recipe.PublishRecipeActivity);
    }
}
