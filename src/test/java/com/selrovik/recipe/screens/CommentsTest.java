/*
 * Checks the comment screens in Robolectric against comments seeded in the ApiRule store. It
 * covers an article's comment list, posting a new comment, opening a comment's replies and
 * replying, and how the input dialog handles empty and cancelled text. Text goes in through the
 * latest dialog's field and buttons. Each post is checked both in the store and on the screen
 * after mHost.settle().
 */
package com.selrovik.recipe.screens;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selrovik.recipe.ApiRule;
import com.selrovik.recipe.ProgramHost;
import com.selrovik.recipe.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
    @Rule
    public ApiRule api = new ApiRule();

    private final ProgramHost mHost = new ProgramHost();

    private void seed() throws Exception {
        Screens.users(api);
        // Comment 50 is top-level, with an empty rcid, and 51 answers it through rcid "50". So the
        // list is expected to show only 50, and the replies screen only 51.
        api.store.insert("comments", new JSONObject().put("id", 50).put("uid", 1).put("type", "article").put("itemId", "5")
                .put("content", "Lovely article").put("rcid", "").put("createTime", "2024-01-02 10:00"));
        api.store.insert("comments", new JSONObject().put("id", 51).put("uid", 1).put("type", "article").put("itemId", "5")
                .put("content", "Thanks").put("rcid", "50").put("createTime", "2024-01-02 11:00"));
    }

    /**
     * Fills the latest dialog's input and taps its ok button. It does not settle; callers settle
     * afterwards so the post reaches the store.
     */
    private static void type(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.action_input_text)).setText(text);
        dialog.findViewById(R.id.action_input_ok).performClick();
    }

    @Test
    public void commentListShowsTheCommentsAndPostsANewOne() throws Exception {
        seed();
        Screens.login(api, 2, "Reader");
        Activity activity = Screens.open(mHost, Screens.APP + "/api/interact/comment/list/?type=article&id=5");
        List<String> texts = ProgramHost.texts(activity);
        // Only the top-level comment is counted and listed; the reply is left out.
        assertTrue(texts.toString(), texts.contains("评论 (1)"));
        assertTrue(texts.contains("Lovely article"));
        assertFalse(texts.contains("Thanks"));

        activity.findViewById(R.id.input_frame).performClick();
        type("Great read");
        mHost.settle();
        JSONObject posted = api.store.find("comments", "content", "Great read");
        assertEquals("article", posted.getString("type"));
        // The new comment carries the logged-in uid 2 and the type from the list's address.
        assertEquals(2, posted.getInt("uid"));
        assertTrue(ProgramHost.texts(mHost.settle()).contains("Great read"));
    }

    @Test
    public void aCommentsRowOpensItsRepliesWhereTheUserReplies() throws Exception {
        seed();
        Screens.login(api, 2, "Reader");
        Activity list = Screens.open(mHost, Screens.APP + "/api/interact/comment/list/?type=article&id=5");
        // Tapping the first row opens that comment's replies in a new screen.
        Screens.rows(Screens.list(list.findViewById(R.id.data_recycled_layout))).get(0).performClick();
        Activity replies = mHost.settle();
        mHost.run(300);
        assertNotSame(list, replies);
        assertTrue(ProgramHost.texts(replies).contains("Thanks"));
        assertFalse(ProgramHost.texts(replies).contains("Lovely article"));

        replies.findViewById(R.id.input_frame).performClick();
        type("You are welcome");
        mHost.settle();
        // The reply is tied to the tapped comment through rcid "50".
        assertEquals("50", api.store.find("comments", "content", "You are welcome").getString("rcid"));
        assertTrue(ProgramHost.texts(mHost.settle()).contains("You are welcome"));
    }

    @Test
    public void anEmptyCommentIsNotSentAndACancelledOneStaysAsDraft() throws Exception {
        seed();
        Screens.login(api, 2, "Reader");
        Activity activity = Screens.open(mHost, Screens.APP + "/api/interact/comment/list/?type=article&id=5");
        activity.findViewById(R.id.input_frame).performClick();
        type("");
        // Empty text leaves the dialog showing and posts nothing.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.action_input_text)).setText("half written");
        // Cancelling sends nothing, so the store still holds only the two seeded comments. The
        // typed text stays in the screen's comment input.
        dialog.findViewById(R.id.action_input_cancel).performClick();
        assertEquals(2, api.store.all("comments").size());
        assertTrue(((TextView) activity.findViewById(R.id.comment_input)).getText().toString().contains("half written"));
    }
}
