/*
 * Robolectric tests for the pages behind community items: a topic's detail page and its comments,
 * a searched topic's post list, a feed entry's comments and likers, a foodie item's comments, and
 * the user's photos. Each test seeds users and records through api.store, using comment() to write
 * comment rows of a given type and item id. It opens a screen with open(), follows taps with
 * tap(), and asserts on the store and on the screen text gathered by ProgramHost.texts. Comment
 * type strings ("1", "3", "goods") keep comments on different kinds of items apart even when item
 * ids collide.
 */
package com.selrovik.recipe.community;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selrovik.recipe.ApiRule;
import com.selrovik.recipe.CommentActivity;
import com.selrovik.recipe.DiggUsersActivity;
import com.selrovik.recipe.EveryBodyActivity;
import com.selrovik.recipe.FoodieFavoriteListActivity;
import com.selrovik.recipe.MainActivity;
import com.selrovik.recipe.MyPhotoActivity;
import com.selrovik.recipe.MyTopicActivity;
import com.selrovik.recipe.ProgramHost;
import com.selrovik.recipe.R;
import com.selrovik.recipe.SearchResultActivity;
import com.selrovik.recipe.TopicDetailActivity;
import com.selrovik.recipe.TopicDetailV2Activity;
import com.selrovik.recipe.config.Const;
import com.selrovik.recipe.home.HomeFragment;
import com.selrovik.recipe.photo.PhotoActivity;
import com.selrovik.recipe.widget.DataListLayout;
import com.selrovik.recipe.widget.FollowItemLayout;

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
public class ItemPagesTest {
    @Rule
    public ApiRule api = new ApiRule();

    private final ProgramHost host = new ProgramHost();

    /**
     * Copies any extras onto an explicit intent for cls, starts it through the host with 300, and
     * returns the screen in front after settling.
     */
    private Activity open(Class<?> cls, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        host.start(intent, 300);
        return host.settle();
    }

    /**
     * Clicks the view and returns the screen in front once pending work has settled, which may be
     * a newly started activity.
     */
    private Activity tap(View view) {
        view.performClick();
        return host.settle();
    }

    private static String shown(Activity activity) {
        return ProgramHost.texts(activity).toString();
    }

    /**
     * Writes one comment row. itemId is stored as a string whatever type is passed, so int and
     * string ids are matched the same way, and rcid is left empty.
     */
    private void comment(String type, Object itemId, int uid, String content) throws Exception {
        api.store.insert("comments", new JSONObject().put("uid", uid).put("type", type).put("itemId", String.valueOf(itemId))
                .put("content", content).put("rcid", "").put("createTime", "2026-12-01 10:00"));
    }

    /** Types a comment into the comment page's input and sends it. */
    private Activity post(Activity comments, String text) {
        // Tapping the input frame opens a dialog, and Robolectric's latest dialog is the one
        // holding the text field and the OK button.
        comments.findViewById(R.id.input_frame).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.action_input_text)).setText(text);
        dialog.findViewById(R.id.action_input_ok).performClick();
        return host.settle();
    }

    @Test
    public void aUsersTopicOpensOnItsPageAndItsPostsTakeANewOne() throws Exception {
        JSONObject ann = api.user("ann", "pw", "Ann");
        int bob = api.user("bob", "pw", "Bob").getInt("id");
        int id = CommunityTest.login(api, ann);
        JSONObject topic = CommunityTest.topic(api, id, "soup", "Pumpkin soup", 0);
        comment("1", topic.getInt("id"), bob, "Add ginger");
        comment("1", topic.getInt("id"), bob, "Roast it first");
        Activity mine = open(MyTopicActivity.class, null);
        // The list is reached through its DataListLayout, because performItemClick needs the
        // ListView and the row's position in it.
        ListView list = (ListView) ((DataListLayout) mine.findViewById(R.id.data_list_layout)).getListView();
        View row = CommunityTest.find(mine.getWindow().getDecorView(), "Pumpkin soup");
        // The row is found by its text, so its position is taken from the list rather than
        // assumed.
        list.performItemClick(row, list.getPositionForView(row), 0);
        Activity page = host.settle();
        assertTrue(page instanceof TopicDetailActivity);
        // the topic's own page, served by the stand-in from its record
        String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        // The WebView must load a page hosted by api.server, not an outside address.
        assertTrue(url, url.startsWith(api.server.getUrl()));
        String html = new String(new java.net.URL(url).openStream().readAllBytes(), "UTF-8");
        // The page must carry the title as an h1 heading, the topic text and the author's name,
        // Ann.
        assertTrue(html, html.contains("<h1>Pumpkin soup</h1>") && html.contains("Pumpkin soup text") && html.contains("Ann"));
        // The two comments Bob seeded earlier give a comment count of "2".
        assertEquals("2", ((TextView) page.findViewById(R.id.comment_count)).getText().toString());

        Activity posts = tap(page.findViewById(R.id.commentInput));
        assertTrue(posts instanceof CommentActivity);
        assertTrue(shown(posts), shown(posts).contains("Add ginger") && shown(posts).contains("Roast it first"));
        posts = post(posts, "Needs salt");
        JSONObject added = api.store.find("comments", "content", "Needs salt");
        // A comment posted on a topic's comment page is stored with type "1", keyed by the topic
        // id and the logged-in user's id.
        assertEquals("1", added.getString("type"));
        assertEquals(topic.getString("id"), added.getString("itemId"));
        assertEquals(id, added.getInt("uid"));
        assertTrue(shown(posts), shown(posts).contains("Needs salt"));
    }

    @Test
    public void aSearchedTopicShowsItsPostsUnderItsTitleAndAnUnknownOneNone() throws Exception {
        JSONObject ann = api.user("ann", "pw", "Ann");
        JSONObject topic = api.store.insert("topics", new JSONObject().put("userId", ann.getInt("id")).put("Title", "Rye bread")
                .put("Content", "Sour dough"));
        comment("1", topic.getInt("id"), ann.getInt("id"), "Long rise");
        comment("1", topic.getInt("id"), ann.getInt("id"), "Hot oven");
        // This comment is keyed by item 999, so it must not appear under Rye bread.
        comment("1", 999, ann.getInt("id"), "Elsewhere");
        Activity results = open(SearchResultActivity.class, new Intent().putExtra("keyword", "Rye"));
        ((ListView) results.findViewById(R.id.topicListView)).performItemClick(null, 0, 0);
        Activity shownTopic = host.settle();
        assertTrue(shownTopic instanceof TopicDetailV2Activity);
        assertEquals("Rye bread", ((AppCompatActivity) shownTopic).getSupportActionBar().getTitle());
        // The action bar shows the topic title as its title and the author's name as its subtitle.
        assertEquals("Ann", ((AppCompatActivity) shownTopic).getSupportActionBar().getSubtitle());
        String texts = shown(shownTopic);
        assertTrue(texts, texts.contains("Long rise") && texts.contains("Hot oven") && !texts.contains("Elsewhere"));

        // TopicId 998 has no record, so the page must show its empty view instead of posts.
        Activity unknown = open(TopicDetailV2Activity.class, new Intent().putExtra("TopicId", 998).putExtra("title", "Gone"));
        assertTrue(unknown.findViewById(R.id.data_recycled_empty).isShown());
    }

    @Test
    public void aFeedEntrysCommentsAndLikersOpenFromItsRow() throws Exception {
        JSONObject ann = api.user("ann", "pw", "Ann");
        JSONObject bob = api.user("bob", "pw", "Bob");
        JSONObject cat = api.user("cat", "pw", "Cat");
        api.store.insert("follows", new JSONObject().put("uid", ann.getInt("id")).put("followUid", bob.getInt("id")));
        JSONObject feed = api.store.insert("feeds", new JSONObject().put("userId", bob.getInt("id")).put("Type", "topic")
                .put("Name", "Fish soup").put("Content", "Cod and leeks").put("ItemId", "9").put("FormatTime", "12-01_10:00"));
        // Six type "3" comments on the feed entry; the comment page must report the count 6 and
        // show "Comment 5".
        for (int i = 1; i <= 6; i++) {
            comment("3", feed.getInt("id"), cat.getInt("id"), "Comment " + i);
        }
        // Cat and Bob each like the entry with type "2", while Ann's record has type "1". The
        // likers page must leave Ann out and list Bob before Cat, even though Cat's like was
        // stored first.
        api.store.insert("diggs", new JSONObject().put("uid", cat.getInt("id")).put("type", "2").put("itemId", feed.getString("id")));
        api.store.insert("diggs", new JSONObject().put("uid", bob.getInt("id")).put("type", "2").put("itemId", feed.getString("id")));
        api.store.insert("diggs", new JSONObject().put("uid", ann.getInt("id")).put("type", "1").put("itemId", feed.getString("id")));
        CommunityTest.login(api, ann);
        Activity everybody = open(EveryBodyActivity.class, null);

        Activity comments = tap(everybody.findViewById(R.id.more_comment_button));
        assertTrue(comments instanceof CommentActivity);
        assertTrue(shown(comments), shown(comments).contains("评论 (6)") && shown(comments).contains("Comment 5"));
        // The comment page is closed and the host settled so the feed is in front again before the
        // likers are opened.
        comments.finish();
        host.settle();

        Activity likers = tap(everybody.findViewById(R.id.digg_circle_revert));
        assertTrue(likers instanceof DiggUsersActivity);
        String texts = shown(likers);
        assertTrue(texts, texts.indexOf("Bob") < texts.indexOf("Cat") && !texts.contains("Ann"));
        View catRow = CommunityTest.find(likers.getWindow().getDecorView(), "Cat");
        // Climbs from Cat's name up to the enclosing FollowItemLayout, so the follow button found
        // next belongs to Cat's row.
        while (!(catRow instanceof FollowItemLayout)) {
            catRow = (View) catRow.getParent();
        }
        tap(CommunityTest.find(catRow, likers.getString(R.string.follow_add)));
        // Index 1 because Ann's first follow is Bob, seeded above, so the follow just added comes
        // second.
        assertEquals(cat.getInt("id"), api.store.findAll("follows", "uid", ann.getInt("id")).get(1).getInt("followUid"));

        // The type extra is the ordinal of DiggType.FEED, and item 999 has no likes, so the list
        // must show its empty view.
        Activity none = open(DiggUsersActivity.class, new Intent().putExtra("type", Const.DiggType.FEED.ordinal()).putExtra("id", 999));
        assertTrue(none.findViewById(R.id.data_list_empty).isShown());
    }

    @Test
    public void aFoodieFavoritesCommentsOpenFromItsRow() throws Exception {
        JSONObject fan = api.user("fan", "pw", "Fan");
        CommunityTest.login(api, fan);
        JSONObject tart = api.store.insert("goods", new JSONObject().put("Title", "Lemon tart").put("DealPrice", "18").put("Price", "")
                .put("Stock", 10).put("StoreId", 0).put("Status", "1").put("Foodie", true));
        comment("goods", tart.getInt("id"), fan.getInt("id"), "So fresh");
        comment("goods", tart.getInt("id"), fan.getInt("id"), "Too sour");
        // Same item id but type "1", so the goods comment page must leave it out.
        comment("1", tart.getInt("id"), fan.getInt("id"), "A topic's post");
        Activity foodies = open(FoodieFavoriteListActivity.class, null);
        Activity comments = tap(foodies.findViewById(R.id.comment_area));
        assertTrue(comments instanceof CommentActivity);
        String texts = shown(comments);
        assertTrue(texts, texts.contains("So fresh") && texts.contains("Too sour") && !texts.contains("A topic's post"));
    }

    @Test
    public void myPhotosOpenFromTheMineTabAndAnItemWithoutPhotosClosesSayingSo() throws Exception {
        JSONObject ann = api.user("ann", "pw", "Ann");
        int id = CommunityTest.login(api, ann);
        api.store.insert("photos", new JSONObject().put("userId", id).put("Intro", "my cake").put("FormatTime", "today"));
        api.store.insert("photos", new JSONObject().put("userId", id).put("Intro", "my pie").put("FormatTime", "today"));
        // id + 1 belongs to another user, so this photo must not show among Ann's photos.
        api.store.insert("photos", new JSONObject().put("userId", id + 1).put("Intro", "not mine").put("FormatTime", "today"));
        MainActivity main = (MainActivity) open(MainActivity.class, null);
        // Picks the tab whose child index equals the MINE page's ordinal, which relies on the tab
        // order matching the HomeFragment.Page enum.
        tap(((ViewGroup) main.findViewById(R.id.home_tabs)).getChildAt(HomeFragment.Page.MINE.ordinal()));
        Activity photos = tap(main.findViewById(R.id.photo_count));
        assertTrue(photos instanceof MyPhotoActivity);
        String texts = shown(photos);
        assertTrue(texts, texts.contains("my cake") && texts.contains("my pie") && !texts.contains("not mine"));

        // A PhotoActivity for a topic with id "999" finds no photos, so it must finish and show
        // the no_photos toast.
        Activity none = host.start(new Intent(photos, PhotoActivity.class).putExtra("type", Const.PhotoFromType.TOPIC.ordinal())
                .putExtra("id", "999"), 0);
        host.settle();
        assertTrue(none.isFinishing());
        assertEquals(none.getString(R.string.no_photos), ShadowToast.getTextOfLatestToast());
    }
}
