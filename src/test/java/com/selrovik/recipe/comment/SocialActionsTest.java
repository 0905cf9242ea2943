/*
 * Exercises logged-in social actions against the ApiRule store: posting a reply through
 * CommentInputLayout, digg, undigg and favorite through UserUtil, a digg with a stale session
 * sign, and sharing through ShareUtil. Answers arrive in callbacks that write the single slot
 * mResult, and await polls it while idling the main looper. Each test begins with loggedIn, which
 * makes a user and a session whose sign matches the one stored in settings. Assertions then
 * compare the callback result with the rows the stub store holds.
 */
package com.selrovik.recipe.comment;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.selrovik.common.task.APIException;
import com.selrovik.recipe.ApiRule;
import com.selrovik.recipe.CommentActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RootActivity;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.config.Const;
import com.selrovik.recipe.data.CommentInfo;
import com.selrovik.recipe.data.ShareItem;
import com.selrovik.recipe.data.SiteType;
import com.selrovik.recipe.util.ShareUtil;
import com.selrovik.recipe.util.UserUtil;
import com.selrovik.stub.PassportApi;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SocialActionsTest {
    @Rule
    public ApiRule api = new ApiRule();

    /**
     * A one-element array lets the anonymous callbacks assign a result; null means no answer yet,
     * so tests reset it before a second call.
     */
    private final String[] mResult = new String[1];

    /**
     * Stores sign s1 both in the sessions table and in settings; the refusal test later breaks
     * this match.
     */
    private RootActivity loggedIn() throws Exception {
        JSONObject user = api.user("cook", "secret", "Cook");
        api.store.insert("sessions", new JSONObject().put("sign", "s1").put("uid", user.getInt("id")));
        RecipeApplication.settings.setLogin(user.getInt("id"), "s1", "{}");
        return Robolectric.buildActivity(CommentActivity.class).setup().get();
    }

    /**
     * Polls up to 250 rounds, each running queued main-thread work and then sleeping 20 ms, about
     * 5 s of sleep in all; the final assert makes a timeout fail instead of passing.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.call());
    }

    private UserUtil.IDiggCallback diggCallback() {
        return new UserUtil.IDiggCallback() {
            public void doAnim() {
            }

            public void success(String result, String message) {
                mResult[0] = result;
            }

            // Records the status so a test can compare against a string such as error 403.
            public void error(APIException exception) {
                mResult[0] = "error " + exception.getStatus();
            }
        };
    }

    private Callable<Boolean> answered() {
        return new Callable<Boolean>() {
            public Boolean call() {
                return mResult[0] != null;
            }
        };
    }

    @Test
    public void commentBoxPostsTheReplyAndClearsIt() throws Exception {
        RootActivity activity = loggedIn();
        CommentInputLayout input = new CommentInputLayout(activity);
        CommentInfo base = new CommentInfo();
        base.setId("7");
        base.setType(Const.CommentType.RECIPE.ordinal());
        base.setRcid("3");
        base.setAtUserId("9");
        base.setAtUserName("Ann");
        input.setBaseCommentInfo(base);
        input.setOnSendCommentListener(new CommentInputLayout.SendCommentListener() {
            @Override
            public void success(CommentInfo commentInfo) {
                mResult[0] = commentInfo.getCid();
            }
        });
        // The text has spaces around it; the stored row is expected to hold it trimmed.
        input.getContentLayout().getInputET().setText(" tasty ");
        ((Button) input.findViewById(R.id.comment_input_send)).performClick();

        // These checks run before await: the box empties and the at-user is dropped right on send,
        // before the server answers.
        assertEquals("", input.getContentLayout().getInputET().getText().toString());
        assertNull(input.getBaseCommentInfo().getAtUserName());
        await(answered());
        JSONObject row = api.store.all("comments").get(0);
        // The callback's cid equals the id the store gave the new row, and the row carries the
        // base comment's id as itemId and its rcid.
        assertEquals(String.valueOf(row.getInt("id")), mResult[0]);
        assertEquals("tasty", row.getString("content"));
        assertEquals("7", row.getString("itemId"));
        assertEquals("3", row.getString("rcid"));
    }

    @Test
    public void likeAndUnlikeThenFavoriteCounts() throws Exception {
        RootActivity activity = loggedIn();
        // A digg answers with result 1 and adds one row; the undigg below answers 0 and removes
        // it.
        UserUtil.digg(activity, "7", Const.DiggType.RECIPE, Const.DiggOperationType.DIGG, diggCallback(), false);
        await(answered());
        assertEquals("1", mResult[0]);
        assertEquals(1, api.store.all("diggs").size());

        mResult[0] = null;
        UserUtil.digg(activity, "7", Const.DiggType.RECIPE, Const.DiggOperationType.UNDIGG, diggCallback(), false);
        await(answered());
        assertEquals("0", mResult[0]);
        assertTrue(api.store.all("diggs").isEmpty());

        // mResult still holds 0 from the undigg, so the wait below checks for the two favorite
        // outcomes instead of any non-null value.
        UserUtil.favorite(activity, "7", "3", null, new UserUtil.AddFavoriteListener() {
            public void onAddFavoriteSuccess(com.selrovik.common.task.HttpJSONData data) {
                mResult[0] = "fav";
            }

            public void onAddFavoriteFailed(com.selrovik.common.task.HttpJSONData data) {
                mResult[0] = "failed";
            }
        }, false);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "fav".equals(mResult[0]) || "failed".equals(mResult[0]);
            }
        });
        assertEquals("fav", mResult[0]);
        JSONObject user = api.store.find("users", "account", "cook");
        // The favorite counts toward the user's favoriteCnt as reported by userInfo.
        assertEquals(1, PassportApi.userInfo(api.store, user).getInt("favoriteCnt"));
    }

    @Test
    public void likeWithoutSessionIsRefused() throws Exception {
        RootActivity activity = loggedIn();
        // Keeps the user id but swaps the sign for one with no session row, so the server answers
        // 403 and stores no digg.
        RecipeApplication.settings.setLogin(RecipeApplication.instance.getUserId(), "stale", "{}");
        UserUtil.digg(activity, "7", Const.DiggType.PHOTO, Const.DiggOperationType.DIGG, diggCallback(), false);
        await(answered());
        assertEquals("error 403", mResult[0]);
        assertTrue(api.store.all("diggs").isEmpty());
    }

    /**
     * SINA_WEIBO opens ShareWeiboActivity with the site ordinal and the item as extras; QQ only
     * shows the share_not_done toast.
     */
    @Test
    public void weiboShareOpensTheOwnTextScreenAndQQReportsNotDone() throws Exception {
        RootActivity activity = loggedIn();
        ShareItem item = new ShareItem();
        item.setTitle("Soup");
        item.setShareUrl("http://m.example/soup");
        ShareUtil share = new ShareUtil(activity, item);
        share.share(SiteType.SINA_WEIBO);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.selrovik.recipe.ShareWeiboActivity", started.getComponent().getClassName());
        assertEquals(SiteType.SINA_WEIBO.ordinal(), started.getIntExtra("EXTRA_SITE_ORDINAL", -1));
        ShareItem sent = started.getParcelableExtra("EXTRA_SHARE_ITEM");
        assertEquals("Soup", sent.getTitle());
        // The share text for this site ends with a space and the share URL.
        assertTrue(ShareUtil.getShareContent(activity, sent, SiteType.SINA_WEIBO).endsWith(" http://m.example/soup"));

        share.share(SiteType.QQ);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.share_not_done), ShadowToast.getTextOfLatestToast());
    }
}
