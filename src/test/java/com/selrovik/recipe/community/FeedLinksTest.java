/*
 * Robolectric tests for where feed entries lead when tapped. A share_other entry carries a WebUrl
 * pointing at a file served by api.server, and it must open WebViewActivity loading exactly that
 * URL. A share_collect entry carries an album id, and it must open CollectDetailsActivity listing
 * the album's recipes. Both entries are posted by Bob, whom the logged-in Ann follows, so both
 * appear on her everybody feed.
 */
package com.selrovik.recipe.community;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.selrovik.recipe.ApiRule;
import com.selrovik.recipe.CollectDetailsActivity;
import com.selrovik.recipe.EveryBodyActivity;
import com.selrovik.recipe.ProgramHost;
import com.selrovik.recipe.R;
import com.selrovik.recipe.WebViewActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class FeedLinksTest {
    @Rule
    public ApiRule api = new ApiRule();

    private final ProgramHost host = new ProgramHost();

    /**
     * Clicks the feed view that shows name, lets the host run with 300 before settling, and
     * returns the screen that ends up in front.
     */
    private Activity tapEntry(Activity feed, String name) {
        CommunityTest.find(feed.getWindow().getDecorView(), name).performClick();
        host.run(300);
        return host.settle();
    }

    @Test
    public void sharedLinksAndAlbumsInTheFeedOpenTheWebPageAndTheAlbum() throws Exception {
        JSONObject ann = api.user("ann", "pw", "Ann");
        JSONObject bob = api.user("bob", "pw", "Bob");
        api.store.insert("follows", new JSONObject().put("uid", ann.getInt("id")).put("followUid", bob.getInt("id")));
        // putFile returns the address the page is served at. The same string is stored as WebUrl
        // and later compared with the URL the WebView loaded.
        String page = api.server.putFile("pie.html", "<html><title>Pie</title><body>Pie crust</body></html>".getBytes("UTF-8"));
        String pie = api.store.insert("recipes", new JSONObject().put("Title", "Apple pie")).getString("id");
        // The album lists the pie recipe's id, so the album page is expected to show its title
        // "Apple pie".
        String album = api.store.insert("albums", new JSONObject().put("uid", bob.getInt("id")).put("Title", "Bob's bakes")
                .put("recipes", new JSONArray().put(pie))).getString("id");
        // The Type field decides the destination: share_other goes to a web page through WebUrl,
        // and share_collect goes to an album through ItemId.
        api.store.insert("feeds", new JSONObject().put("userId", bob.getInt("id")).put("Type", "share_other")
                .put("Name", "Pie crust tips").put("WebUrl", page).put("FormatTime", "12-01_10:00"));
        api.store.insert("feeds", new JSONObject().put("userId", bob.getInt("id")).put("Type", "share_collect")
                .put("Name", "Bob's bakes").put("ItemId", album).put("FormatTime", "12-01_11:00"));
        CommunityTest.login(api, ann);
        host.start(new Intent(RuntimeEnvironment.getApplication(), EveryBodyActivity.class), 0);
        Activity feed = host.settle();

        Activity web = tapEntry(feed, "Pie crust tips");
        assertTrue(web instanceof WebViewActivity);
        assertEquals(page, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
        // The web page is closed and the host settled, so the feed is back in front before the
        // next entry is tapped.
        web.finish();
        host.settle();

        Activity albumPage = tapEntry(feed, "Bob's bakes");
        assertTrue(albumPage instanceof CollectDetailsActivity);
        assertTrue(ProgramHost.texts(albumPage).toString(), ProgramHost.texts(albumPage).contains("Apple pie"));

        // without an address the web page closes at once
        assertSame(albumPage, host.start(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class), 0));
    }
}
