/*
 * Drives the table-detail screen against the ApiRule fake server. The test first seeds data and
 * logs in through RecipeDetailTest's helpers. It then starts TableDetailActivity with item extras
 * and checks the loaded page and comment count. Next it toggles the favorite twice, tries share
 * before and after the page finishes, and taps the comment input to reach CommentActivity.
 */
package com.selrovik.recipe.detail;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.selrovik.recipe.ApiRule;
import com.selrovik.recipe.CommentActivity;
import com.selrovik.recipe.ProgramHost;
import com.selrovik.recipe.R;
import com.selrovik.recipe.TableDetailActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TableDetailTest {
    @Rule
    public ApiRule api = new ApiRule();

    private final ProgramHost mHost = new ProgramHost();

    @Test
    public void aKitchenPageWithCommentFavoriteAndShare() throws Exception {
        RecipeDetailTest.seed(api);
        RecipeDetailTest.login(api, 2);
        // The page is served by the fake server, so the URL the WebView last loaded can be
        // compared with the exact value returned here.
        String page = api.server.putFile("kitchen.html", "<html><title>Kitchen</title></html>".getBytes());
        Activity activity = mHost.start(new Intent(RuntimeEnvironment.getApplication(), TableDetailActivity.class)
                .putExtra("itemUrl", page).putExtra("itemId", "31").putExtra("itemTitle", "Open kitchen")
                .putExtra("CommentCount", 4), 300);
        mHost.settle();
        WebView web = (WebView) activity.findViewById(R.id.webView);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        assertEquals("4", ((TextView) activity.findViewById(R.id.comment_count)).getText().toString());

        shadowOf(activity).clickMenuItem(R.id.action_favorite);
        mHost.settle();
        // The first tap stores one favorite of type "3" whose itemId matches the "itemId" extra;
        // the second tap deletes it and toasts the cancel message.
        JSONObject favorite = api.store.all("favorites").get(0);
        assertEquals("3", favorite.getString("type"));
        assertEquals("31", favorite.getString("itemId"));
        shadowOf(activity).clickMenuItem(R.id.action_favorite);
        mHost.settle();
        assertTrue(api.store.all("favorites").isEmpty());
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());

        shadowOf(activity).clickMenuItem(R.id.action_share);
        // Share opens no dialog until the WebViewClient reports the page finished, so
        // onPageFinished is fired by hand before the second tap; item 3 then reports an unfinished
        // share.
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(web).getWebViewClient().onPageFinished(web, page);
        shadowOf(activity).clickMenuItem(R.id.action_share);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list)).performItemClick(null, 3, 3);
        assertEquals("分享未完成", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.commentInput).performClick();
        Activity comments = mHost.run(100);
        assertTrue(comments instanceof CommentActivity);
        assertEquals("31", comments.getIntent().getStringExtra("rid"));
    }
}
