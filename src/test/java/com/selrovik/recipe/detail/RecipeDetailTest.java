/*
 * Drives the recipe detail screen end to end against the test server and store in ApiRule. seed
 * stores two users and recipe 7 by user 1, with ingredients, two steps, a tag, a cover image and
 * one comment. login writes a session row and puts the matching sign into the app's settings;
 * MenuDetailTest reuses both helpers. openRecipe reaches the screen through the URL router. The
 * tests then tap like, comment, follow, favorite, share and download, checking both the screen and
 * the rows the store holds. The download test removes the recipe from the store afterwards, so the
 * offline screens it opens can only show what was saved on disk.
 */
package com.selrovik.recipe.detail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selrovik.recipe.ApiRule;
import com.selrovik.recipe.DownloadRecipeGroupActivity;
import com.selrovik.recipe.LoginActivity;
import com.selrovik.recipe.ProgramHost;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.RecipeDetailActivity;
import com.selrovik.recipe.RecipeStepActivity;
import com.selrovik.recipe.ShareWeiboActivity;
import com.selrovik.recipe.comment.CommentDisplayLayout;
import com.selrovik.recipe.comment.CommentInputLayout;
import com.selrovik.recipe.config.AppConfig;
import com.selrovik.recipe.download.DownloadRecipeGroupFragment;
import com.selrovik.recipe.page.activity.CommonPageActivity;
import com.selrovik.recipe.util.OpenUrlUtil;
import com.selrovik.stub.PassportApi;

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

import java.io.File;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecipeDetailTest {
    /**
     * The app's URL router resolves this route to the recipe detail screen, with recipe_id naming
     * recipe 7.
     */
    static final String RECIPE_URL = "recipeapp://recipes.example/api/recipe/detail/?recipe_id=7";

    @Rule
    public ApiRule api = new ApiRule();

    private final ProgramHost mHost = new ProgramHost();

    /** Chef Lin (id 1), a reader (id 2), Chef Lin's recipe 7 and a comment on it. */
    static void seed(ApiRule api) throws Exception {
        // User 1 is the recipe's author and also writes its comment; user 2 is the reader that
        // most tests log in as.
        api.store.insert("users", new JSONObject().put("id", 1).put("userName", "Chef Lin").put("intro", "Home cook"));
        api.store.insert("users", new JSONObject().put("id", 2).put("userName", "Reader"));
        // Cover holds whatever location server.putFile returns for the three bytes 1, 2, 3, which
        // the download test later reads back from disk. The weight "2" and unit 个 show joined as
        // 2个, and the two steps make the step screen count 2/2.
        api.store.insert("recipes", new JSONObject().put("id", 7).put("userId", 1).put("Title", "Tomato Soup")
                .put("Intro", "A warm soup").put("Tips", "Use ripe tomatoes")
                .put("Cover", api.server.putFile("cover.png", new byte[]{1, 2, 3}))
                .put("MainStuff", new JSONArray().put(new JSONObject().put("stuffName", "Tomato").put("weight", "2").put("unit", "个")))
                .put("Steps", new JSONArray().put(new JSONObject().put("StepInfo", "Chop the tomatoes"))
                        .put(new JSONObject().put("StepInfo", "Boil them")))
                .put("Tags", new JSONArray().put(new JSONObject().put("Id", "3").put("Name", "Soup"))));
        // This comment is given no id; the store's id for it is read back later as the target of a
        // reply.
        api.store.insert("comments", new JSONObject().put("uid", 1).put("type", "0").put("itemId", "7")
                .put("content", "Enjoy it").put("createTime", "2024-01-02 10:00"));
    }

    static void login(ApiRule api, int uid) throws Exception {
        // The session sign is "s" followed by the user id, so user 2 gets "s2". The same sign is
        // saved in the settings together with user info built from the stored user row, so the
        // user must be seeded before login.
        api.store.insert("sessions", new JSONObject().put("sign", "s" + uid).put("uid", uid));
        RecipeApplication.settings.setLogin(uid, "s" + uid, PassportApi.userInfo(api.store, api.store.find("users", "id", uid)).toString());
    }

    private RecipeDetailActivity openRecipe() {
        // settle returns the activity now in front, which is cast to RecipeDetailActivity after a
        // further run(2200); a route that opens any other screen fails the cast.
        OpenUrlUtil.gotoOpenUrl(RuntimeEnvironment.getApplication(), RECIPE_URL);
        mHost.run(300);
        Activity activity = mHost.settle();
        mHost.run(2200);
        return (RecipeDetailActivity) activity;
    }

    private static void send(Activity activity, String text) {
        CommentInputLayout input = (CommentInputLayout) activity.findViewById(R.id.comment_input_layout);
        input.getContentLayout().getInputET().setText(text);
        input.findViewById(R.id.comment_input_send).performClick();
    }

    private static int drawableOf(View view) {
        // Reads the drawable resource id recorded by Robolectric's shadow, so that icons can be
        // compared with R.drawable ids.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void theRecipeRouteShowsTheRecipeFromTheServer() throws Exception {
        seed(api);
        RecipeDetailActivity activity = openRecipe();
        List<String> texts = ProgramHost.texts(activity);
        for (String expected : new String[]{"Tomato Soup", "A warm soup", "Chef Lin", "Tomato", "2个", "Chop the tomatoes",
                "Boil them", "Use ripe tomatoes", "Soup", "Enjoy it", "1条评论", "1人看过"}) {
            assertTrue(expected + " in " + texts, texts.contains(expected));
        }
        // Opening the recipe once raises its stored ViewCount to 1, which matches the view count
        // shown on screen.
        assertEquals(1, api.store.find("recipes", "id", 7).getInt("ViewCount"));
        assertEquals(View.GONE, activity.findViewById(R.id.recommendTopicLayout).getVisibility());

        ((ListView) activity.findViewById(R.id.stepList)).getChildAt(1).performClick();
        // Tapping the second step row opens RecipeStepActivity at that step, which shows its text
        // and the position 2/2.
        Activity steps = mHost.run(100);
        assertTrue(steps instanceof RecipeStepActivity);
        assertTrue(ProgramHost.texts(steps).contains("Boil them"));
        assertTrue(ProgramHost.texts(steps).contains("2/2"));
    }

    @Test
    public void anUnknownRecipeSaysSo() throws Exception {
        seed(api);
        // This link names the recipe with id=99 rather than recipe_id; with no such recipe the
        // screen holds no recipe info and shows the not-found toast.
        OpenUrlUtil.gotoOpenUrl(RuntimeEnvironment.getApplication(), "recipeapp://recipes.example/api/recipe/detail/?id=99");
        mHost.run(300);
        RecipeDetailActivity activity = (RecipeDetailActivity) mHost.settle();
        assertNull(activity.getRecipeInfo());
        assertEquals("菜谱不存在", toast());
    }

    @Test
    public void likeCommentAndReplyReachTheServer() throws Exception {
        seed(api);
        login(api, 2);
        RecipeDetailActivity activity = openRecipe();
        // A like stores one digg row, sets the count to 1 and switches the icon to
        // btn_auxiliary_good.
        activity.findViewById(R.id.digg_view).performClick();
        mHost.settle();
        assertEquals(1, api.store.all("diggs").size());
        assertEquals("1", ((TextView) activity.findViewById(R.id.digg_count)).getText().toString());
        assertEquals(R.drawable.btn_auxiliary_good, drawableOf(activity.findViewById(R.id.digg_view)));

        // A comment made only of spaces is not sent, so the store keeps just the seeded comment.
        send(activity, "   ");
        mHost.settle();
        assertEquals(1, api.store.all("comments").size());

        send(activity, "Looks good");
        mHost.settle();
        JSONObject comment = api.store.all("comments").get(1);
        assertEquals("Looks good", comment.getString("content"));
        // A top-level comment is stored with an empty rcid, and the count on screen goes to two.
        assertEquals("", comment.getString("rcid"));
        assertTrue(ProgramHost.texts(activity).contains("2条评论"));

        ViewGroup list = (ViewGroup) activity.findViewById(R.id.commentList);
        CommentDisplayLayout first = null;
        CommentDisplayLayout sent = null;
        // Finds the rows of the seeded comment and the new comment by their content; the new row
        // carries the store's id as its cid.
        for (int i = 0; i < list.getChildCount(); i++) {
            CommentDisplayLayout row = (CommentDisplayLayout) list.getChildAt(i).findViewById(R.id.comment_display_layout);
            if ("Enjoy it".equals(row.getCommentInfo().getContent())) {
                first = row;
            } else if ("Looks good".equals(row.getCommentInfo().getContent())) {
                sent = row;
            }
        }
        assertEquals(String.valueOf(comment.getInt("id")), sent.getCommentInfo().getCid());
        // Tapping a comment turns the input into a reply to its author, named in the hint. The
        // reply is stored with rcid set to that comment's store id and atUid set to the author's
        // id as "1".
        first.performClick();
        EditText input = ((CommentInputLayout) activity.findViewById(R.id.comment_input_layout)).getContentLayout().getInputET();
        assertEquals("回复 @Chef Lin:", input.getHint().toString());
        send(activity, "Thanks");
        mHost.settle();
        JSONObject reply = api.store.all("comments").get(2);
        assertEquals("Thanks", reply.getString("content"));
        assertEquals(String.valueOf(api.store.all("comments").get(0).getInt("id")), reply.getString("rcid"));
        assertEquals("1", reply.getString("atUid"));
    }

    @Test
    public void followAndUnfollowTheAuthor() throws Exception {
        seed(api);
        login(api, 2);
        RecipeDetailActivity activity = openRecipe();
        View follow = activity.findViewById(R.id.part1).findViewById(R.id.ivFollow);
        // The first tap stores a follow row from user 2 to user 1 and shows the checked icon; the
        // second tap deletes the row and restores the normal icon.
        follow.performClick();
        mHost.settle();
        JSONObject row = api.store.all("follows").get(0);
        assertEquals(2, row.getInt("uid"));
        assertEquals(1, row.getInt("followUid"));
        assertEquals(R.drawable.follow_check_icon, drawableOf(follow));

        follow.performClick();
        mHost.settle();
        assertTrue(api.store.all("follows").isEmpty());
        assertEquals(R.drawable.follow_normal_icon, drawableOf(follow));
    }

    @Test
    public void loggedOutFollowGoesToLogin() throws Exception {
        seed(api);
        RecipeDetailActivity activity = openRecipe();
        // With nobody logged in, tapping follow opens LoginActivity and stores no follow row.
        activity.findViewById(R.id.part1).findViewById(R.id.ivFollow).performClick();
        assertTrue(mHost.run(100) instanceof LoginActivity);
        assertTrue(api.store.all("follows").isEmpty());
    }

    @Test
    public void favoriteThenRemoveIt() throws Exception {
        seed(api);
        login(api, 2);
        RecipeDetailActivity activity = openRecipe();
        // The favorite item's title follows the stored state: 收藏 before, and 取消收藏 once the recipe
        // is reopened. Favoriting stores type "1" with itemId "7", and the second tap removes that
        // row.
        assertEquals("收藏", shadowOf(activity).getOptionsMenu().findItem(R.id.action_fav).getTitle().toString());
        shadowOf(activity).clickMenuItem(R.id.action_fav);
        mHost.settle();
        JSONObject favorite = api.store.all("favorites").get(0);
        assertEquals("1", favorite.getString("type"));
        assertEquals("7", favorite.getString("itemId"));
        assertEquals("收藏成功", toast());

        RecipeDetailActivity again = openRecipe();
        assertEquals("取消收藏", shadowOf(again).getOptionsMenu().findItem(R.id.action_fav).getTitle().toString());
        shadowOf(again).clickMenuItem(R.id.action_fav);
        mHost.settle();
        assertTrue(api.store.all("favorites").isEmpty());
        assertEquals("已取消收藏", toast());
    }

    @Test
    public void shareSheetQQIsNotDoneAndWeiboPostsOwnText() throws Exception {
        seed(api);
        login(api, 2);
        RecipeDetailActivity activity = openRecipe();
        shadowOf(activity).clickMenuItem(R.id.action_share);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ListView sites = (ListView) sheet.findViewById(R.id.dialog_list);
        // The entry at position 3 is checked by its label; picking it ends with the 分享未完成 toast
        // and stores no share row.
        assertEquals("QQ好友", sites.getAdapter().getItem(3));
        sites.performItemClick(null, 3, 3);
        assertEquals("分享未完成", toast());
        assertTrue(api.store.all("shares").isEmpty());

        shadowOf(activity).clickMenuItem(R.id.action_share);
        sites = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        sites.performItemClick(null, 0, 0);
        // Entry 0 opens ShareWeiboActivity, titled with the recipe title.
        Activity weibo = mHost.run(100);
        assertTrue(weibo instanceof ShareWeiboActivity);
        assertEquals("Tomato Soup", ((TextView) weibo.findViewById(R.id.shareTitle)).getText().toString());
        ((EditText) weibo.findViewById(R.id.shareContentEditView)).setText(" Delicious ");
        weibo.findViewById(R.id.sendButton).performClick();
        // The typed text is trimmed and appended to the recipe intro, so "A warm soup" plus
        // "Delicious" gives "A warm soupDelicious". The row names recipe 7 and site "3", and the
        // share screen then finishes.
        mHost.settle();
        JSONObject share = api.store.all("shares").get(0);
        assertEquals("A warm soupDelicious", share.getString("content"));
        assertEquals("7", share.getString("itemId"));
        assertEquals("3", share.getString("siteId"));
        assertTrue(weibo.isFinishing());
    }

    @Test
    public void weiboShareThatFailsKeepsTheScreenAndText() throws Exception {
        seed(api);
        login(api, 2);
        RecipeDetailActivity activity = openRecipe();
        // Once the recipe is open, the saved sign is swapped for "stale", which has no session
        // row. The share then stores nothing, and the share screen stays open with the typed text
        // kept.
        RecipeApplication.settings.setLogin(2, "stale", "{}");
        shadowOf(activity).clickMenuItem(R.id.action_share);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list)).performItemClick(null, 0, 0);
        Activity weibo = mHost.run(100);
        ((EditText) weibo.findViewById(R.id.shareContentEditView)).setText("Delicious");
        weibo.findViewById(R.id.sendButton).performClick();
        mHost.settle();
        assertTrue(api.store.all("shares").isEmpty());
        assertFalse(weibo.isFinishing());
        assertEquals("Delicious", ((EditText) weibo.findViewById(R.id.shareContentEditView)).getText().toString());
    }

    @Test
    public void downloadThenReadOffline() throws Exception {
        seed(api);
        login(api, 2);
        // Gives step 0 an image held by the server, the single byte 4, so the download must save a
        // step image as well.
        api.store.find("recipes", "id", 7).getJSONArray("Steps").getJSONObject(0).put("StepImgUrl", api.server.putFile("s.png", new byte[]{4}));
        RecipeDetailActivity activity = openRecipe();
        shadowOf(activity).clickMenuItem(R.id.action_download);
        mHost.settle();
        // The download lands in group folder 默认分组 with recipe id 7 as its subfolder. It saves the
        // cover as file cover and step 0's image as step_0, each with the bytes the server holds.
        assertEquals("已下载，离线也能看", toast());
        File dir = new File(AppConfig.getDownloadDir(), "默认分组/7");
        assertArrayEquals(new byte[]{1, 2, 3}, java.nio.file.Files.readAllBytes(new File(dir, "cover").toPath()));
        assertArrayEquals(new byte[]{4}, java.nio.file.Files.readAllBytes(new File(dir, "step_0").toPath()));
        // With recipe 7 gone from the store, every later screen can only show what was saved on
        // disk.
        api.store.remove("recipes", api.store.find("recipes", "id", 7));
        // read from the mine tab's downloads
        Activity downloads = mHost.start(new Intent(RuntimeEnvironment.getApplication(), DownloadRecipeGroupActivity.class), 300);
        mHost.settle();
        // Opening the downloads screen logs exposure events keyed _ls_pid, which must carry subt 6
        // and position "1" for the downloaded recipe.
        String exposures = ProgramHost.userEvents("_ls_pid");
        assertTrue(exposures, exposures.contains("\"subt\":6") && exposures.contains("\"_ls_pos\":\"1\""));
        ListView list = findList(downloads.getWindow().getDecorView());
        // Header rows come first in a ListView, so getHeaderViewsCount gives the index of the
        // first recipe row.
        list.getChildAt(list.getHeaderViewsCount()).performClick();
        mHost.run(300);
        RecipeDetailActivity offline = (RecipeDetailActivity) mHost.settle();
        mHost.run(2200);
        // The offline screen still shows the title, step, author, tag and view count from the
        // saved data, and points the step image at the local step_0 file. It shows no comments and
        // hides the comment menu item.
        assertTrue(offline.isOffline());
        List<String> texts = ProgramHost.texts(offline);
        assertTrue(texts.contains("Tomato Soup"));
        assertTrue(texts.contains("Chop the tomatoes"));
        assertTrue(texts.containsAll(java.util.Arrays.asList("Chef Lin", "Soup", "1人看过")));
        assertEquals(new File(dir, "step_0"), new File(offline.getRecipeInfo().getSteps().get(0).getStepImgUrl()));
        assertFalse(texts.contains("Enjoy it"));
        assertFalse(shadowOf(offline).getOptionsMenu().findItem(R.id.action_comment).isVisible());

        Activity groups = mHost.start(new Intent(RuntimeEnvironment.getApplication(), CommonPageActivity.class)
                .putExtra(CommonPageActivity.EXTRA_FRAGMENT, DownloadRecipeGroupFragment.class.getName()), 300);
        groups = mHost.settle();
        // The same download is reachable through the group list: the group shows a count of one
        // recipe, its recipe list shows the title and ingredient, and opening the recipe gives the
        // offline screen again.
        assertTrue(ProgramHost.texts(groups).contains("1个菜谱"));
        findList(groups.getWindow().getDecorView()).performItemClick(null, 0, 0);
        mHost.run(300);
        Activity recipes = mHost.settle();
        assertTrue(ProgramHost.texts(recipes).contains("Tomato Soup"));
        assertTrue(ProgramHost.texts(recipes).contains("Tomato"));
        findList(recipes.getWindow().getDecorView()).performItemClick(null, 0, 0);
        mHost.run(300);
        assertTrue(((RecipeDetailActivity) mHost.settle()).isOffline());
    }

    static ListView findList(View view) {
        // Depth-first search that returns the first ListView in child order, counting the view
        // itself, or null when the tree holds none.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
