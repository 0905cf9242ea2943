/*
 * Robolectric tests drive the rank index, rank detail, rank list and article detail screens. Each
 * test seeds a fake API store, opens an app URL through Screens.open, and then reads what the
 * screen shows. seed stores two recipes and two ranks: rank 1 has two tabs that list recipe ids in
 * order, and rank 2 has no tabs, which is how the tests reach the ordered rows and the failure
 * state. Rows are read after the recycler inside a DataRecycledLayout is forced through a full
 * layout. Assertions then check texts, visibility, or the activity that settles after a click.
 */
package com.selrovik.recipe.screens;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.selrovik.recipe.ApiRule;
import com.selrovik.recipe.ProgramHost;
import com.selrovik.recipe.R;
import com.selrovik.recipe.page.widget.DataRecycledLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class RankArticleTest {
    /**
     * The rule supplies the fake API and its store; tests insert rows into api.store before
     * opening a screen, because the screens load from it when they start.
     */
    @Rule
    public ApiRule api = new ApiRule();

    /**
     * Runs pending work and hands back the current activity through settle; the run(300) calls
     * give delayed loads time before a screen is read.
     */
    private final ProgramHost mHost = new ProgramHost();

    private void seed() throws Exception {
        Screens.users(api);
        api.store.insert("recipes", new JSONObject().put("id", 7).put("userId", 1).put("Title", "Tomato Soup"));
        api.store.insert("recipes", new JSONObject().put("id", 8).put("userId", 1).put("Title", "Bread"));
        // Tab 11 lists recipe 8 before recipe 7, so the Today tab's first row is Bread, ranked 1.
        // Tab 12 holds only recipe 7, and the list test selects it by that id.
        api.store.insert("ranks", new JSONObject().put("id", 1).put("title", "Hot").put("tabs", new JSONArray()
                .put(new JSONObject().put("id", "11").put("title", "Today").put("recipes", new JSONArray().put(8).put(7)))
                .put(new JSONObject().put("id", "12").put("title", "Week").put("recipes", new JSONArray().put(7)))));
        // Rank 2 has no tabs, which is the case the failure test opens.
        api.store.insert("ranks", new JSONObject().put("id", 2).put("title", "New"));
    }

    /**
     * Rows exist only after layout, so this goes through Screens.rows, which lays the recycler out
     * 480 by 20000 pixels so every item gets a view; the cast requires the view passed in to be a
     * DataRecycledLayout.
     */
    private static List<View> rows(View layout) {
        return Screens.rows(((DataRecycledLayout) layout).getRecycledView());
    }

    @Test
    public void rankIndexOpensARankWhoseTabsListTheirEntries() throws Exception {
        seed();
        Activity index = Screens.open(mHost, Screens.APP + "/api/rank/index/");
        List<View> ranks = rows(index.findViewById(R.id.data_recycled_layout));
        assertEquals(2, ranks.size());
        assertTrue(ProgramHost.texts(index).contains("排行榜"));

        // Clicking the first rank opens its detail; the run, settle, run sequence lets the new
        // activity start and then lets its tab pages load before they are read.
        ranks.get(0).performClick();
        mHost.run(300);
        Activity detail = mHost.settle();
        mHost.run(300);
        assertNotSame(index, detail);
        ViewPager pager = (ViewPager) detail.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        // Each ViewPager child is a tab page with its own list; child 0 is the Today tab.
        List<View> today = rows(pager.getChildAt(0).findViewById(R.id.data_recycled_layout));
        assertEquals("1", ((TextView) today.get(0).findViewById(R.id.rank_no)).getText().toString());
        assertEquals("Bread", ((TextView) today.get(0).findViewById(R.id.rank_title)).getText().toString());
        assertEquals("Tomato Soup", ((TextView) today.get(1).findViewById(R.id.rank_title)).getText().toString());
    }

    @Test
    public void aRankWithoutTabsShowsTheFailureAndLoadsAgain() throws Exception {
        seed();
        // Opening rank 2 directly, with no tabs in the store, shows the loading-failed layout
        // instead of pages.
        Activity detail = Screens.open(mHost, Screens.APP + "/api/rank/detail/?rank_id=2&title=New");
        assertEquals(View.VISIBLE, detail.findViewById(R.id.loading_failed_layout).getVisibility());
        // Giving the stored rank one tab before pressing reload shows that reload asks the store
        // again: the pager then has one page, titled All.
        api.store.find("ranks", "id", 2).put("tabs", new JSONArray().put(new JSONObject().put("id", "21").put("title", "All")));
        detail.findViewById(R.id.loading_reload).performClick();
        mHost.settle();
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertTrue(ProgramHost.texts(detail).contains("All"));
    }

    @Test
    public void rankListIsAListPageChosenByItsPath() throws Exception {
        seed();
        // The id query picks tab 12, so only recipe 7 is listed.
        Activity page = Screens.open(mHost, Screens.APP + "/api/rank/list/?id=12");
        List<View> rows = rows(page.findViewById(R.id.data_recycled_layout));
        assertEquals(1, rows.size());
        assertEquals("Tomato Soup", ((TextView) rows.get(0).findViewById(R.id.rank_title)).getText().toString());
    }

    @Test
    public void articleShowsItsPartsAndOpensItsComments() throws Exception {
        // An article with two parts, plus one comment whose type and itemId tie it to article 5.
        api.store.insert("articles", new JSONObject().put("id", 5).put("title", "Spring soups").put("parts", new JSONArray()
                .put(new JSONObject().put("desc", "Soups warm the evenings.")).put(new JSONObject().put("desc", "Start with a stock."))));
        api.store.insert("comments", new JSONObject().put("id", 50).put("uid", 1).put("type", "article").put("itemId", "5")
                .put("content", "Lovely article").put("rcid", "").put("createTime", "2024-01-02 10:00"));
        // Users are inserted so that the comment's uid 1 matches a stored user.
        Screens.users(api);
        Activity article = Screens.open(mHost, Screens.APP + "/api/article/detail/?id=5");
        // Laying out the rows creates the views for the article's parts before their texts are
        // collected.
        rows(article.findViewById(R.id.data_recycled_layout));
        List<String> texts = ProgramHost.texts(article);
        assertTrue(texts.toString(), texts.contains("Spring soups"));
        assertTrue(texts.contains("Start with a stock."));
        // A hidden progress bar shows the article load has finished.
        assertEquals(View.GONE, article.findViewById(R.id.progressBar).getVisibility());

        // The bottom comment bar opens a comments screen; run and then settle let that screen load
        // the seeded comment.
        article.findViewById(R.id.bottom_comment).performClick();
        mHost.run(300);
        assertTrue(ProgramHost.texts(mHost.settle()).contains("Lovely article"));
    }
}
