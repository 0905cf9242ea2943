/*
 * Robolectric tests cover the shine screens: a themed page built from a stored dataset, posting a
 * photo moment, a user's own shines with deletion, and a shine's detail with replies. seed stores
 * three shines (two at event 77, one at 78), plus a like and a comment by user 2 on shine 30. It
 * also stores dataset 90, whose modules supply a header and the event id the themed page reads.
 * Each test signs a user in with Screens.login and opens a route with Screens.open. It then reads
 * view texts, answers the dialogs that clicks bring up, or checks what the store holds after the
 * action.
 */
package com.selrovik.recipe.screens;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.selrovik.recipe.ApiRule;
import com.selrovik.recipe.ProgramHost;
import com.selrovik.recipe.R;
import com.selrovik.recipe.aanewpage.ReleaseMomentActivity;
import com.selrovik.recipe.page.widget.DataRecycledLayout;
import com.selrovik.recipe.photo.PhotoChooseActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShineTest {
    @Rule
    public ApiRule api = new ApiRule();

    private final ProgramHost mHost = new ProgramHost();

    /** Chef Lin's soup and the reader's bread, both shown at event 77; the reader liked and commented on the soup. */
    private void seed() throws Exception {
        Screens.users(api);
        api.store.insert("recipes", new JSONObject().put("id", 7).put("userId", 1).put("Title", "Tomato Soup"));
        // Shine 30 has a title and links recipe 7; the detail test reads both.
        api.store.insert("shines", new JSONObject().put("id", 30).put("uid", 1).put("activeId", "77").put("title", "My soup")
                .put("text", "Cooked tomato soup").put("style", 3).put("ctime", 1704200000L).put("recipes", new JSONArray().put(7)));
        api.store.insert("shines", new JSONObject().put("id", 31).put("uid", 2).put("activeId", "77")
                .put("text", "Home bread").put("style", 1).put("ctime", 1704300000L));
        // Shine 32 belongs to event 78, so the themed page for event 77 leaves it out, while user
        // 1's own list includes it.
        api.store.insert("shines", new JSONObject().put("id", 32).put("uid", 1).put("activeId", "78")
                .put("text", "Old noodles").put("style", 3).put("ctime", 1704100000L));
        api.store.insert("diggs", new JSONObject().put("uid", 2).put("type", "shine").put("itemId", "30"));
        api.store.insert("comments", new JSONObject().put("id", 52).put("uid", 2).put("type", "shine").put("itemId", "30")
                .put("content", "Looks tasty").put("rcid", "").put("createTime", "2024-01-03 11:00"));
        // Modules are told apart by their code: the header module gives the Taste of home entry,
        // and the shineActivity module names event 77. The third entry has no module and an empty
        // dataset.
        api.store.insert("datasets", new JSONObject().put("id", 90).put("dataset", new JSONArray()
                .put(new JSONObject().put("module", new JSONObject().put("code", "2018shineHeader"))
                        .put("dataset", new JSONArray().put(new JSONObject().put("name", "Taste of home")
                                .put("desc", "Dishes from home").put("target", "http://m.recipes.example/taste"))))
                .put(new JSONObject().put("module", new JSONObject().put("code", "shineActivity"))
                        .put("dataset", new JSONArray().put(new JSONObject().put("activeId", "77"))))
                .put(new JSONObject().put("dataset", new JSONArray()))));
    }

    /**
     * Lays out the recycler inside the screen's DataRecycledLayout so every row has a view to
     * read.
     */
    private static List<View> rows(Activity activity) {
        return Screens.rows(((DataRecycledLayout) activity.findViewById(R.id.data_recycled_layout)).getRecycledView());
    }

    @Test
    public void themedShinePageShowsItsHeaderAndTheEventsShinesAndOpensPosting() throws Exception {
        seed();
        // User 2 is signed in before the page opens, so the page loads for that user.
        Screens.login(api, 2, "Reader");
        // pageId 90 selects the seeded dataset.
        Activity activity = Screens.open(mHost, Screens.APP + "/vms/page/?pageType=homeTaste&pageId=90");
        rows(activity);
        List<String> texts = ProgramHost.texts(activity);
        assertTrue(texts.toString(), texts.contains("Taste of home"));
        assertTrue(texts.contains("Home bread"));
        assertTrue(texts.contains("Cooked tomato soup"));
        // Shine 32 is left out because its event is 78, not the dataset's 77.
        assertFalse(texts.contains("Old noodles"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.orderFood).getVisibility());

        // The video entry starts the release screen; the test expects release_type 3 in that
        // intent.
        activity.findViewById(R.id.llVideo).performClick();
        Intent post = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ReleaseMomentActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(3, post.getIntExtra("release_type", 0));
    }

    @Test
    public void aMomentOfTwoPhotosIsPostedToTheThemedPagesEvent() throws Exception {
        seed();
        Screens.login(api, 2, "Reader");
        Activity page = Screens.open(mHost, Screens.APP + "/vms/page/?pageType=homeTaste&pageId=90");
        // The photo entry opens the release screen, which settle then returns.
        page.findViewById(R.id.llPhoto).performClick();
        Activity release = mHost.settle();
        release.findViewById(R.id.release_pick).performClick();
        // Picking photos starts PhotoChooseActivity for a result, and the test supplies that
        // result itself.
        ShadowActivity.IntentForResult pick = shadowOf(release).getNextStartedActivityForResult();
        assertEquals(PhotoChooseActivity.class.getName(), pick.intent.getComponent().getClassName());
        ArrayList<String> photos = new ArrayList<String>();
        // Two empty files are created in the cache directory, so the returned paths point at files
        // that exist.
        for (String name : new String[]{"a.jpg", "b.jpg"}) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            new FileOutputStream(file).close();
            photos.add(file.getPath());
        }
        // The result carries the paths under PhotoChooseActivity.ACTION_KEY, as the release screen
        // reads them.
        shadowOf(release).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(PhotoChooseActivity.ACTION_KEY, photos));
        ((EditText) release.findViewById(R.id.release_text)).setText("Grandma's dumplings");
        release.findViewById(R.id.button).performClick();
        // Posting completes asynchronously. The loop polls up to 40 times at 100 ms, about four
        // seconds, settling the host each time, and stops once the release screen is finishing.
        for (int i = 0; i < 40 && !release.isFinishing(); i++) {
            Thread.sleep(100);
            mHost.settle();
        }
        // The new shine is found by its text; its activeId, uid 2, two medias and style 3 are the
        // values the post sent.
        JSONObject shine = api.store.find("shines", "text", "Grandma's dumplings");
        assertEquals("12ced2cf00050000000016d2", shine.getString("activeId"));
        assertEquals(2, shine.getInt("uid"));
        assertEquals(2, shine.getJSONArray("medias").length());
        assertEquals(3, shine.getInt("style"));
        assertTrue(release.isFinishing());
    }

    @Test
    public void myShinesListsTheUsersOwnAndDeletesOneAfterConfirming() throws Exception {
        seed();
        Screens.login(api, 1, "Chef Lin");
        // User 1's own list holds shines 30 and 32 and not user 2's shine 31.
        Activity activity = Screens.open(mHost, Screens.APP + "/api/shine/my/");
        List<View> rows = rows(activity);
        List<String> texts = ProgramHost.texts(activity);
        assertTrue(texts.contains("Cooked tomato soup"));
        assertTrue(texts.contains("Old noodles"));
        assertFalse(texts.contains("Home bread"));

        // Row 0 is shine 30, as the later check on id 30 shows; deleting asks for confirmation in
        // a dialog first.
        rows.get(0).findViewById(R.id.ivDeleteButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_ok).performClick();
        mHost.settle();
        // Confirming removes the shine from both the store and the list, and shine 32 stays.
        assertNull(api.store.find("shines", "id", 30));
        assertFalse(ProgramHost.texts(activity).contains("Cooked tomato soup"));
        assertTrue(ProgramHost.texts(activity).contains("Old noodles"));
    }

    @Test
    public void aShineThatCannotBeDeletedStaysWithTheServersMessage() throws Exception {
        seed();
        Screens.login(api, 1, "Chef Lin");
        Activity activity = Screens.open(mHost, Screens.APP + "/api/shine/my/");
        View row = rows(activity).get(0);
        // Removing shine 30 from the store after the list has loaded makes the delete request
        // fail, so the row stays and the server's message appears as a toast.
        api.store.remove("shines", api.store.find("shines", "id", 30));
        row.findViewById(R.id.ivDeleteButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        mHost.settle();
        assertEquals("删除失败内容不存在", ShadowToast.getTextOfLatestToast());
        assertTrue(ProgramHost.texts(activity).contains("Cooked tomato soup"));
    }

    @Test
    public void shineDetailShowsItsRecipesLikesAndCommentsAndTakesAReply() throws Exception {
        seed();
        Screens.login(api, 1, "Chef Lin");
        // mid selects shine 30.
        Activity activity = Screens.open(mHost, Screens.APP + "/api/shine/detail/?mid=30");
        // The detail screen uses its own RecyclerView, shine_list, rather than a
        // DataRecycledLayout.
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.shine_list);
        List<View> rows = Screens.rows(list);
        List<String> texts = ProgramHost.texts(activity);
        assertTrue(texts.toString(), texts.contains("My soup"));
        assertTrue(texts.contains("Tomato Soup"));
        assertTrue(texts.contains("Reader"));
        assertTrue(texts.contains("Looks tasty"));

        // The last laid-out row is taken as the comment row.
        View comment = rows.get(rows.size() - 1);
        // Reply opens an input dialog; the stored reply's rcid of 52 ties it to the comment
        // answered, and its type stays shine.
        comment.findViewById(R.id.llReply).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.action_input_text)).setText("Thank you");
        dialog.findViewById(R.id.action_input_ok).performClick();
        mHost.settle();
        JSONObject reply = api.store.find("comments", "content", "Thank you");
        assertEquals("52", reply.getString("rcid"));
        assertEquals("shine", reply.getString("type"));

        // Clicking the comment opens its replies screen, which shows the new reply after a run.
        comment.performClick();
        Activity replies = mHost.settle();
        mHost.run(300);
        assertTrue(ProgramHost.texts(mHost.settle()).contains("Thank you"));
    }
}
