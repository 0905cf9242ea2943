/*
 * Robolectric tests for the community feed, a user's own topics and a photo's detail page. Each
 * test seeds records through api.store, logs a user in with CommunityTest.login, launches a screen
 * through the shared ProgramHost, then clicks views. After any click that triggers a request, it
 * calls host.settle() so the work finishes before the test checks the store and the visible text.
 * Assertion messages carry the whole screen text from ProgramHost.texts, so a failing check shows
 * what was on screen.
 */
package com.selrovik.recipe.community;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.selrovik.recipe.ApiRule;
import com.selrovik.recipe.MyTopicActivity;
import com.selrovik.recipe.ProgramHost;
import com.selrovik.recipe.R;
import com.selrovik.recipe.TopicDetailActivity;
import com.selrovik.recipe.comment.CommentInputLayout;
import com.selrovik.recipe.home.CommunityFeedFragment;
import com.selrovik.recipe.photo.PhotoDetailActivity;
import com.selrovik.recipe.util.DialogUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedAndTopicsTest {
    @Rule
    public ApiRule api = new ApiRule();

    /**
     * Held per test instance, so activities started in one test method do not carry into the next.
     */
    private final ProgramHost host = new ProgramHost();

    /**
     * Builds an explicit intent for cls and adds a single string extra only when key is non-null.
     * It returns whatever host.settle() hands back after the launch, which the tests treat as the
     * screen now in front.
     */
    private Activity start(Class<?> cls, String key, String value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        if (key != null) {
            intent.putExtra(key, value);
        }
        host.start(intent, 0);
        return host.settle();
    }

    /**
     * Joins the screen texts into one string, so the same value serves as the contains haystack
     * and the failure message.
     */
    private static String shown(Activity activity) {
        return ProgramHost.texts(activity).toString();
    }

    @Test
    public void aFollowedUsersFeedEntryIsLikedCommentedAndOpened() throws Exception {
        JSONObject ann = api.user("ann", "pw", "Ann");
        JSONObject bob = api.user("bob", "pw", "Bob");
        // Ann follows Bob, and the test expects Bob's feed entry on Ann's everybody feed.
        api.store.insert("follows", new JSONObject().put("uid", ann.getInt("id")).put("followUid", bob.getInt("id")));
        JSONObject topic = CommunityTest.topic(api, bob.getInt("id"), "soup", "Fish soup", 0);
        // The feed entry gets its own id and points at the topic only through ItemId. Likes and
        // feed comments below are looked up by this feed id, not by the topic id.
        JSONObject feed = api.store.insert("feeds", new JSONObject().put("userId", bob.getInt("id")).put("Type", "topic")
                .put("Name", "Fish soup").put("Content", "Cod and leeks").put("ItemId", topic.getString("id")).put("FormatTime", "12-01_10:00"));
        // A type "1" comment keyed by the topic's id, separate from the type "3" comment the feed
        // later stores under the feed entry's id.
        api.store.insert("comments", new JSONObject().put("uid", ann.getInt("id")).put("type", "1").put("itemId", topic.getString("id")).put("content", "Lovely"));
        CommunityTest.login(api, ann);
        Activity activity = start(com.selrovik.recipe.EveryBodyActivity.class, null, null);
        // The row label is the poster's name run together with the feed_type_topic string, for
        // example "Bob" followed by that string.
        assertTrue(shown(activity), shown(activity).contains("Bob" + activity.getString(R.string.feed_type_topic)) && shown(activity).contains("Cod and leeks"));

        // The digg_circle tap shows a popup holding the like and comment actions. Robolectric's
        // application shadow returns the most recent popup.
        activity.findViewById(R.id.digg_circle).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.digg).performClick();
        // Settling lets the like request complete before the diggs table is read.
        host.settle();
        assertEquals(1, api.store.findAll("diggs", "itemId", feed.getInt("id")).size());
        assertTrue(shown(activity), shown(activity).contains(activity.getString(R.string.feed_digg, 1)));

        // The popup is looked up again after the second tap instead of reusing the first one.
        activity.findViewById(R.id.digg_circle).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.comment).performClick();
        CommentInputLayout input = (CommentInputLayout) activity.findViewById(R.id.comment_input_layout);
        // Choosing comment in the popup must reveal the inline comment input.
        assertEquals(View.VISIBLE, input.getVisibility());
        input.getContentLayout().getInputET().setText("Looks good");
        input.findViewById(R.id.comment_input_send).performClick();
        host.settle();
        JSONObject comment = api.store.findAll("comments", "itemId", feed.getInt("id")).get(0);
        // Comments sent from a feed row are stored with type "3".
        assertEquals("3", comment.getString("type"));
        assertTrue(shown(activity), shown(activity).contains("Looks good"));

        // Tapping the entry's name must start the topic detail page with CommentCount and an
        // itemUrl extra.
        activity.findViewById(R.id.feed_name).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopicDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("CommentCount", 0));
        // the topic's own page, served by the stand-in from its record
        String page = new String(new java.net.URL(opened.getStringExtra("itemUrl")).openStream().readAllBytes(), "UTF-8");
        // The fetched page must render the topic title as an h1 heading and contain its body text.
        assertTrue(page, page.contains("<h1>Fish soup</h1>") && page.contains("Fish soup text"));
    }

    @Test
    public void myTopicsAreDeletedTogetherAndOnlyMine() throws Exception {
        JSONObject ann = api.user("ann", "pw", "Ann");
        // login returns the logged-in user's id, which the topics below are filed under.
        int id = CommunityTest.login(api, ann);
        CommunityTest.topic(api, id, "soup", "Pumpkin soup", 0);
        CommunityTest.topic(api, id, "soup", "Leek soup", 0);
        CommunityTest.topic(api, id, "baking", "Rye bread", 0);
        // id + 1 belongs to a different user, so this topic must stay off the list and must
        // survive the delete.
        JSONObject other = CommunityTest.topic(api, id + 1, "baking", "Not mine", 0);
        Activity activity = start(MyTopicActivity.class, null, null);
        assertTrue(shown(activity), shown(activity).contains("Rye bread") && shown(activity).contains("Pumpkin soup") && !shown(activity).contains("Not mine"));

        // nothing checked: a hint, no request
        activity.findViewById(R.id.button).performClick();
        activity.findViewById(R.id.delete).performClick();
        // With no row selected, Delete only shows the select_topics_want_delete toast and removes
        // nothing.
        assertEquals(activity.getString(R.string.select_topics_want_delete), ShadowToast.getTextOfLatestToast());

        clickLayer(activity, "Rye bread");
        clickLayer(activity, "Leek soup");
        // After two rows are marked, Delete asks for confirmation in a RecipeDialog, and its OK
        // button sends the request.
        activity.findViewById(R.id.delete).performClick();
        ((DialogUtil.RecipeDialog) ShadowDialog.getLatestDialog()).getOkButton().performClick();
        host.settle();
        // Two of Ann's three topics are deleted, so exactly one record remains under her id.
        assertEquals(1, api.store.findAll("topics", "userId", id).size());
        assertTrue(shown(activity), shown(activity).contains("Pumpkin soup") && !shown(activity).contains("Rye bread"));
        assertNotNull(api.store.find("topics", "id", other.getInt("id")));
    }

    /**
     * Locates the view showing title, climbs two parents to its row, and clicks that row's layer
     * view to toggle selection. This relies on the title sitting exactly two levels below the row.
     */
    private void clickLayer(Activity activity, String title) {
        View row = CommunityTest.find(activity.getWindow().getDecorView(), title);
        ((View) row.getParent().getParent()).findViewById(R.id.layer).performClick();
        host.settle();
    }

    @Test
    @Config(qualifiers = "w400dp-h1600dp")
    public void aPhotosPageShowsItsCommentsAndTakesOne() throws Exception {
        JSONObject ann = api.user("ann", "pw", "Ann");
        int id = CommunityTest.login(api, ann);
        // An empty Images array gives the page a photo record with no pictures.
        JSONObject photo = api.store.insert("photos", new JSONObject().put("userId", id).put("Intro", "My first pie")
                .put("FormatTime", "12-01").put("Images", new JSONArray()));
        // Type "4" marks a comment on a photo, keyed by the photo's id.
        api.store.insert("comments", new JSONObject().put("uid", id).put("type", "4").put("itemId", photo.getString("id")).put("content", "Flaky crust"));
        Activity activity = start(PhotoDetailActivity.class, "id", photo.getString("id"));
        assertTrue(shown(activity), shown(activity).contains("My first pie") && shown(activity).contains("Flaky crust"));

        CommentInputLayout input = (CommentInputLayout) activity.findViewById(R.id.comment_input_layout);
        input.getContentLayout().getInputET().setText("Try lard");
        input.findViewById(R.id.comment_input_send).performClick();
        host.settle();
        // The seeded comment plus the one just sent makes 2 under this photo.
        assertEquals(2, api.store.findAll("comments", "itemId", photo.getString("id")).size());
        // The comment count label must read 2 once the new comment is posted.
        assertTrue(shown(activity), shown(activity).contains("Try lard") && shown(activity).contains(activity.getString(R.string.photo_comment_count, 2)));

        // a deleted photo: the page says so and closes
        Activity gone = host.start(new Intent(activity, PhotoDetailActivity.class).putExtra("id", "999"), 0);
        // host.start returns the launched activity itself here, so after settling the test can
        // check that it is finishing.
        host.settle();
        assertTrue(gone.isFinishing());
        assertEquals("该内容已经被删除!", ShadowToast.getTextOfLatestToast());
    }
}
