/*
 * Checks the menu detail screen against the test server and store supplied by ApiRule. seed reuses
 * RecipeDetailTest.seed for users 1 and 2, recipe 7 and its comment. It then adds recipe 8, menus
 * 40 and 41 by user 1 and a comment on menu 40, and logs in the given viewer. openMenu opens menu
 * 40 through its "mid" extra. The menu's rows live in a RecyclerView, so rows lays it out at a
 * fixed tall size before any row is read, and rowWith picks a row by a view it contains. Viewer 1
 * owns the menu and sees the edit controls; viewer 2 does not.
 */
package com.selrovik.recipe.detail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selrovik.recipe.ApiRule;
import com.selrovik.recipe.ProgramHost;
import com.selrovik.recipe.R;
import com.selrovik.recipe.aanewmenu.EditMenuActivity;
import com.selrovik.recipe.menu.MenuDetailActivity;
import com.selrovik.recipe.page.activity.CommonPageActivity;
import com.selrovik.recipe.page.mine.view.MyMenuPageFragment;
import com.selrovik.recipe.page.widget.DataRecycledLayout;
import com.selrovik.recipe.photo.PhotoChooseActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuDetailTest {
    /**
     * A new rule per test gives each test its own store, which the app writes through the server
     * and the assertions read back.
     */
    @Rule
    public ApiRule api = new ApiRule();

    private final ProgramHost mHost = new ProgramHost();

    private Activity openMenu(int viewer) throws Exception {
        seed(viewer);
        Activity activity = mHost.start(new Intent(RuntimeEnvironment.getApplication(), MenuDetailActivity.class)
                .putExtra("mid", "40"), 300);
        mHost.settle();
        // The activity returned is the one started here; the activities returned by settle and run
        // are not used.
        mHost.run(200);
        return activity;
    }

    /** Chef Lin's menu 40 with her recipe 7 and the reader's recipe 8, and a comment on each. */
    private void seed(int viewer) throws Exception {
        RecipeDetailTest.seed(api);
        api.store.insert("recipes", new JSONObject().put("id", 8).put("userId", 2).put("Title", "Bread"));
        // Menu 40 lists recipes 7 and 8, which gives the recipe count of 2 in the first test. Menu
        // 41 has no recipes and is a second menu by the same author.
        api.store.insert("menus", new JSONObject().put("id", 40).put("uid", 1).put("title", "Weekend")
                .put("desc", "Easy dishes").put("recipes", new JSONArray().put(7).put(8)));
        api.store.insert("menus", new JSONObject().put("id", 41).put("uid", 1).put("title", "Breakfast"));
        // Type "menu" with itemId "40" ties this comment to menu 40; together with the recipe
        // comment from RecipeDetailTest.seed, the store starts with two comments.
        api.store.insert("comments", new JSONObject().put("uid", 2).put("type", "menu").put("itemId", "40")
                .put("content", "Nice menu").put("createTime", "2024-01-02 10:00"));
        // The viewer id picks who is logged in: 1 owns the menu and 2 is the reader.
        RecipeDetailTest.login(api, viewer);
    }

    /** The row views of the menu's list, laid out whole. */
    private static List<View> rows(Activity activity) {
        return rows((RecyclerView) activity.findViewById(R.id.menu_list));
    }

    private static List<View> rows(RecyclerView list) {
        // A RecyclerView creates child views only for rows that fit inside its bounds, so it is
        // measured and laid out at 480 by 20000 pixels to bind every row at once. Rows lying below
        // 20000 pixels would be missing from the returned list.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    private static View rowWith(Activity activity, int id) {
        for (View row : rows(activity)) {
            // Returns the first row holding a view with that id, or null when none does; callers
            // call findViewById on the result at once, so a missing row fails the test with a
            // NullPointerException.
            if (row.findViewById(id) != null) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void aMenuShowsItsHeaderRecipesAuthorAndComments() throws Exception {
        Activity activity = openMenu(2);
        // The rows are laid out before the texts are gathered, so that the text of every row can
        // be found.
        rows(activity);
        List<String> texts = ProgramHost.texts(activity);
        for (String expected : new String[]{"Weekend", "Easy dishes", "Chef Lin", "菜谱 (2)", "Tomato Soup", "Bread",
                "Breakfast", "菜谱评论 (1)", "Enjoy it", "评论 (1)", "Nice menu", "Reader"}) {
            assertTrue(expected + " in " + texts, texts.contains(expected));
        }
        assertEquals("Weekend", ((MenuDetailActivity) activity).getSupportActionBar().getTitle().toString());
        // For viewer 2, who does not own the menu, the header row's edit controls are hidden.
        assertEquals(View.GONE, rowWith(activity, R.id.llEditContainer).findViewById(R.id.llEditContainer).getVisibility());

        rowWith(activity, R.id.ivFollow).findViewById(R.id.ivFollow).performClick();
        mHost.settle();
        // Following from the menu page stores a follow row whose followUid is the menu author,
        // user 1.
        assertEquals(1, api.store.all("follows").get(0).getInt("followUid"));
    }

    @Test
    public void aMenuOfMyMenusOpensItsPage() throws Exception {
        seed(1);
        Activity mine = mHost.start(new Intent(RuntimeEnvironment.getApplication(), CommonPageActivity.class)
                .putExtra(CommonPageActivity.EXTRA_FRAGMENT, MyMenuPageFragment.class.getName())
                .putExtra("uri", Uri.parse("recipeapp://recipes.example/menus")), 300);
        mHost.settle();
        // Tapping the first row of the mine page's inner RecyclerView opens MenuDetailActivity for
        // the menu whose description is Easy dishes, menu 40.
        rows(((DataRecycledLayout) mine.findViewById(R.id.data_recycled_layout)).getRecycledView()).get(0).performClick();
        mHost.run(300);
        Activity menu = mHost.settle();
        assertTrue(menu instanceof MenuDetailActivity);
        assertTrue(ProgramHost.texts(menu).contains("Easy dishes"));
    }

    @Test
    public void replyToAMenuCommentAndRefuseAnEmptyOne() throws Exception {
        Activity activity = openMenu(1);
        View comment = rowWith(activity, R.id.llReply);
        assertEquals("回复", ((TextView) comment.findViewById(R.id.tvReplyCount)).getText().toString());
        comment.findViewById(R.id.llReply).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming with an empty input sends nothing, so the store still holds only the two
        // seeded comments.
        dialog.findViewById(R.id.action_input_ok).performClick();
        mHost.settle();
        assertEquals(2, api.store.all("comments").size());

        comment.findViewById(R.id.llReply).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.action_input_text)).setText("Thank you");
        dialog.findViewById(R.id.action_input_ok).performClick();
        mHost.settle();
        // The reply is the third stored comment, and its rcid is the store id, as a string, of the
        // menu comment at index 1.
        JSONObject reply = api.store.all("comments").get(2);
        assertEquals("Thank you", reply.getString("content"));
        assertEquals(String.valueOf(api.store.all("comments").get(1).getInt("id")), reply.getString("rcid"));
    }

    @Test
    public void theOwnerEditsTheMenuAndAddsPictures() throws Exception {
        Activity activity = openMenu(1);
        View top = rowWith(activity, R.id.llEditContainer);
        assertEquals(View.VISIBLE, top.findViewById(R.id.llEditContainer).getVisibility());

        // Tapping add-picture starts PhotoChooseActivity; the test answers it with one path under
        // PhotoChooseActivity.ACTION_KEY, and the header's picture pager then becomes visible.
        top.findViewById(R.id.tvAddPic).performClick();
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PhotoChooseActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<String> photos = new ArrayList<String>();
        photos.add("/sdcard/dish.jpg");
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra(PhotoChooseActivity.ACTION_KEY, photos));
        assertEquals(View.VISIBLE, top.findViewById(R.id.viewPager).getVisibility());

        top.findViewById(R.id.llEditInfo).performClick();
        Activity edit = mHost.run(100);
        assertTrue(edit instanceof EditMenuActivity);
        EditText title = (EditText) edit.findViewById(R.id.menu_title_input);
        assertEquals("Weekend", title.getText().toString());
        // An empty title is refused with a toast and nothing is saved; Holiday is then written to
        // menu 40 in the store and the edit screen finishes.
        title.setText("");
        edit.findViewById(R.id.menu_save).performClick();
        assertEquals("菜单名称不能为空", ShadowToast.getTextOfLatestToast());
        title.setText("Holiday");
        edit.findViewById(R.id.menu_save).performClick();
        mHost.settle();
        assertEquals("Holiday", api.store.find("menus", "id", 40).getString("title"));
        assertTrue(edit.isFinishing());
        // The edit screen's result code is forwarded with no data, after which the detail screen
        // shows the new title in its action bar.
        shadowOf(activity).receiveResult(new Intent(activity, EditMenuActivity.class), shadowOf(edit).getResultCode(), null);
        mHost.settle();
        assertEquals("Holiday", ((MenuDetailActivity) activity).getSupportActionBar().getTitle().toString());
    }
}
