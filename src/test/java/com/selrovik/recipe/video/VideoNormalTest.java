/*
 * Covers the plain video detail screen. openVideo seeds two users via VideoRecipeTest.users, video
 * 5 by user 1 with rewards open, and one comment, then opens the screen and steps the host. Tests
 * play through the mobile-data prompt, go full screen and back, post a comment, recreate the
 * screen mid-play, follow the author and try tipping. They check both the screen and the rows
 * written to api.store.
 */
package com.selrovik.recipe.video;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.selrovik.common.media.VideoPlayer;
import com.selrovik.recipe.ApiRule;
import com.selrovik.recipe.ProgramHost;
import com.selrovik.recipe.R;
import com.selrovik.recipe.comment.CommentInputLayout;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class VideoNormalTest {
    @Rule
    public ApiRule api = new ApiRule();

    private final ProgramHost mHost = new ProgramHost();

    /**
     * uid is the logged-in user: 2 is a reader, 1 is the video's author. The comment with type "2"
     * and itemId "5" belongs to this video, which is what a posted comment is expected to carry
     * too.
     */
    private Activity openVideo(int uid) throws Exception {
        VideoRecipeTest.users(api, uid);
        api.store.insert("videos", new JSONObject().put("id", 5).put("userId", 1).put("Title", "Knife skills")
                .put("Url", VideoRecipeTest.PLACEHOLDER).put("Reward", new JSONObject().put("IsOpen", 1)));
        api.store.insert("comments", new JSONObject().put("uid", 1).put("type", "2").put("itemId", "5").put("content", "Nice cut"));
        VideoNormalDetailActivity.start4(RuntimeEnvironment.getApplication(), "5");
        // Runs 300 ms, settles to grab the top activity, then runs 300 ms more so loaded data is
        // shown before tests read it.
        mHost.run(300);
        Activity activity = mHost.settle();
        mHost.run(300);
        return activity;
    }

    @Test
    public void aPlainVideoPlaysShowsItsCommentsAndTakesOne() throws Exception {
        Activity activity = openVideo(2);
        List<String> texts = ProgramHost.texts(activity);
        // The counts follow the seed: one comment, no plays and no likes.
        for (String expected : new String[]{"Knife skills", "Chef Lin", "Nice cut", "1条评论", "0次播放 · 0人喜欢"}) {
            assertTrue(expected + " in " + texts, texts.contains(expected));
        }

        activity.findViewById(R.id.video_start).performClick();
        mHost.settle();
        // Playback waits on the mobile-data confirmation. After OK the player runs, and the
        // video's PlayCount, which was not seeded, becomes 1.
        VideoRecipeTest.playOnMobileData();
        assertTrue(((VideoPlayer) activity.findViewById(R.id.videoplayer_layout)).isPlaying());
        assertEquals(1, api.store.find("videos", "id", 5).getInt("PlayCount"));
        activity.findViewById(R.id.fullscreen).performClick();
        assertTrue(((VideoPlayer) activity.findViewById(R.id.videoplayer_layout)).isFullScreen());
        // Full screen hides the comment input. Back then leaves full screen instead of closing the
        // screen.
        assertEquals(View.GONE, activity.findViewById(R.id.comment_input_layout).getVisibility());
        activity.onBackPressed();
        assertFalse(((VideoPlayer) activity.findViewById(R.id.videoplayer_layout)).isFullScreen());
        assertFalse(activity.isFinishing());

        CommentInputLayout input = (CommentInputLayout) activity.findViewById(R.id.comment_input_layout);
        input.getContentLayout().getInputET().setText("Thanks");
        // Sending stores a comment tied to video 5 and raises the shown count from 1 to 2.
        input.findViewById(R.id.comment_input_send).performClick();
        mHost.settle();
        JSONObject sent = api.store.findAll("comments", "content", "Thanks").get(0);
        assertEquals("2", sent.getString("type"));
        assertEquals("5", sent.getString("itemId"));
        assertTrue(ProgramHost.texts(activity).contains("2条评论"));
    }

    @Test
    public void aPlayingVideoPlaysOnWhenTheScreenIsRecreated() throws Exception {
        Activity activity = openVideo(2);
        activity.findViewById(R.id.video_start).performClick();
        mHost.settle();
        VideoRecipeTest.playOnMobileData();
        // recreate replaces the activity object, so the new one is taken from settle before
        // checking the player.
        activity.recreate();
        activity = mHost.settle();
        mHost.run(300);
        assertTrue(((VideoPlayer) activity.findViewById(R.id.videoplayer_layout)).isPlaying());
    }

    @Test
    public void theAuthorIsFollowedFromTheAuthorCard() throws Exception {
        Activity activity = openVideo(2);
        View follow = activity.findViewById(R.id.user_info_follow);
        follow.performClick();
        mHost.settle();
        // Following from the author card stores a follows row from uid 2 to the author, uid 1, and
        // marks the button selected.
        assertEquals(1, api.store.find("follows", "uid", 2).getInt("followUid"));
        assertTrue(activity.findViewById(R.id.user_info_follow).isSelected());
    }

    @Test
    public void tippingTheAuthorIsNeverPaid() throws Exception {
        Activity activity = openVideo(2);
        View reward = activity.findViewById(R.id.reward_img);
        assertEquals(View.VISIBLE, reward.getVisibility());
        reward.performClick();
        Dialog amounts = ShadowDialog.getLatestDialog();
        ListView list = (ListView) amounts.findViewById(R.id.dialog_list);
        // Picking the first amount completes no payment here: a toast reports it and no rewards
        // row is stored.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertTrue(api.store.all("rewards").isEmpty());
    }

    @Test
    public void theAuthorCannotTipThemselves() throws Exception {
        // Logged in as the author, uid 1, tapping reward shows a toast instead of the amounts
        // dialog.
        Activity activity = openVideo(1);
        activity.findViewById(R.id.reward_img).performClick();
        assertEquals("作者没有开通打赏", ShadowToast.getTextOfLatestToast());
    }
}
