/*
 * Tests the video recipe screen reached by a deep link. openVideoRecipe seeds recipe 7 with two
 * text steps, one comment and, optionally, a video whose two steps start at 0 and 2000 ms. Two
 * static helpers are shared with VideoNormalTest: users seeds the two accounts and a session, and
 * playOnMobileData answers the prompt the player raises before playing. The tests follow playback
 * across the pager's steps and comments pages, post a comment, and check the error state when the
 * recipe has no video.
 */
package com.selrovik.recipe.video;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selrovik.common.media.VideoPlayer;
import com.selrovik.recipe.ApiRule;
import com.selrovik.recipe.ProgramHost;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.RecipeDetailActivity;
import com.selrovik.recipe.comment.CommentInputLayout;
import com.selrovik.recipe.util.DialogUtil;
import com.selrovik.recipe.util.OpenUrlUtil;
import com.selrovik.stub.PassportApi;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class VideoRecipeTest {
    /**
     * A raw resource URI in the app's own package, used as each seeded video's Url.
     */
    static final String PLACEHOLDER = "android.resource://com.selrovik.recipe/raw/splash_video";

    @Rule
    public ApiRule api = new ApiRule();

    private final ProgramHost mHost = new ProgramHost();

    /** Chef Lin (1) and a reader (2), logged in as uid. */
    static void users(ApiRule api, int uid) throws Exception {
        // Ids are fixed at 1 and 2. The saved login carries the user info PassportApi.userInfo
        // builds from the stored row for uid.
        api.store.insert("users", new JSONObject().put("id", 1).put("userName", "Chef Lin"));
        api.store.insert("users", new JSONObject().put("id", 2).put("userName", "Reader"));
        api.store.insert("sessions", new JSONObject().put("sign", "s" + uid).put("uid", uid));
        RecipeApplication.settings.setLogin(uid, "s" + uid, PassportApi.userInfo(api.store, api.store.find("users", "id", uid)).toString());
    }

    private RecipeDetailActivity openVideoRecipe(boolean withVideo) throws Exception {
        users(api, 2);
        // With withVideo false, null is passed to put, which in org.json leaves Video out of the
        // row while HasVideo stays 1.
        api.store.insert("recipes", new JSONObject().put("id", 7).put("userId", 1).put("Title", "Tomato Soup").put("HasVideo", 1)
                .put("Steps", new JSONArray().put(new JSONObject().put("StepInfo", "Chop")).put(new JSONObject().put("StepInfo", "Boil")))
                .put("Video", !withVideo ? null : new JSONObject().put("Url", PLACEHOLDER)
                        .put("Steps", new JSONArray().put(new JSONObject().put("Point", 0)).put(new JSONObject().put("Point", 2000)))));
        // Comment type "0" with itemId "7" ties the comment to this recipe.
        api.store.insert("comments", new JSONObject().put("uid", 1).put("type", "0").put("itemId", "7").put("content", "Enjoy it"));
        // The recipe is opened through the app's URL handler, the path a link takes, rather than
        // through an explicit Intent.
        OpenUrlUtil.gotoOpenUrl(RuntimeEnvironment.getApplication(), "recipeapp://app.example/api/recipe/video/detail/?recipe_id=7");
        mHost.run(300);
        RecipeDetailActivity activity = (RecipeDetailActivity) mHost.settle();
        // 500 ms more after settling lets the recipe's fragments show their data.
        mHost.run(500);
        return activity;
    }

    /** Robolectric's network is mobile data: the player asks first. */
    static void playOnMobileData() {
        // Takes the latest dialog, checks that its message mentions mobile data ("流量"), and
        // confirms with OK. It then idles the main looper 300 ms so playback starts.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString().contains("流量"));
        ((DialogUtil.RecipeDialog) dialog).getOkButton().performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    @Test
    public void aVideoRecipePlaysFollowsItsStepsAndTakesComments() throws Exception {
        RecipeDetailActivity activity = openVideoRecipe(true);
        VideoRecipeDetailFragment fragment = (VideoRecipeDetailFragment) activity.getCurrentFragment();
        List<String> texts = ProgramHost.texts(activity);
        assertTrue(texts.toString(), texts.contains("Tomato Soup") && texts.contains("步骤") && texts.contains("评论"));

        activity.findViewById(R.id.video_start).performClick();
        mHost.settle();
        playOnMobileData();
        VideoPlayer player = (VideoPlayer) activity.findViewById(R.id.videoplayer_layout);
        assertTrue(player.isPlaying());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        // Starting playback moves the pager to page 1, the steps list. Its rows are numbered from
        // 1, so the second step reads "2. Boil".
        assertEquals(1, pager.getCurrentItem());
        assertTrue(ProgramHost.texts(activity).contains("2. Boil"));

        // Child fragment 1 is the steps fragment, whose root view is the list.
        ListView steps = (ListView) fragment.getChildFragmentManager().getFragments().get(1).getView();
        // Clicking position 1, the second step, must make it the current step and the checked row
        // once 600 ms of host time has passed.
        steps.performItemClick(steps.getChildAt(1), 1, 1);
        mHost.run(600);
        assertEquals(1, fragment.getCurrentStep());
        assertEquals(1, steps.getCheckedItemPosition());

        // Page 2 is the comments page, where the input shows along with the seeded comment.
        pager.setCurrentItem(2);
        mHost.settle();
        CommentInputLayout input = (CommentInputLayout) activity.findViewById(R.id.comment_input_layout);
        assertEquals(View.VISIBLE, input.getVisibility());
        assertTrue(ProgramHost.texts(activity).toString(), ProgramHost.texts(activity).contains("Enjoy it"));
        input.getContentLayout().getInputET().setText("Looks great");
        input.findViewById(R.id.comment_input_send).performClick();
        mHost.settle();
        JSONObject sent = api.store.findAll("comments", "content", "Looks great").get(0);
        assertEquals("0", sent.getString("type"));
        assertEquals("7", sent.getString("itemId"));
        // The new comment carries type "0", the recipe id "7" and the logged-in reader's uid 2.
        assertEquals(2, sent.getInt("uid"));
    }

    @Test
    public void aVideoTheServerLacksShowsItsMessageAndTheRetryLayer() throws Exception {
        RecipeDetailActivity activity = openVideoRecipe(false);
        // With no Video in the row, starting play shows a toast and the retry layer, and nothing
        // plays.
        activity.findViewById(R.id.video_start).performClick();
        mHost.settle();
        assertEquals("视频不存在", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.findViewById(R.id.video_retry).isShown());
        assertFalse(((VideoPlayer) activity.findViewById(R.id.videoplayer_layout)).isPlaying());
    }
}
