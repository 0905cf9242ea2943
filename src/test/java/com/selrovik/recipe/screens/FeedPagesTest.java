/*
 * Opens feed-driven list pages by app address and checks their items against feeds seeded in the
 * ApiRule store. It covers paging on a two-column feed page, the message for a feed that is not
 * there, channel and album pages, and a list page for a path that has no define.
 */
package com.selrovik.recipe.screens;

import android.app.Activity;
import android.net.Uri;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.selrovik.recipe.ApiRule;
import com.selrovik.recipe.ProgramHost;
import com.selrovik.recipe.R;
import com.selrovik.recipe.page.activity.CommonPageActivity;
import com.selrovik.recipe.page.fragment.CommonDataFragment;
import com.selrovik.recipe.page.widget.DataAdapter;
import com.selrovik.recipe.page.widget.DataRecycledLayout;
import com.selrovik.recipe.widget.DataListLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class FeedPagesTest {
    @Rule
    public ApiRule api = new ApiRule();

    private final ProgramHost mHost = new ProgramHost();

    /** A feed of count page items, reached by its id or its channel name. */
    private void feed(int id, String name, int count) throws Exception {
        // Each item is a pgcAd entry titled "Dish i" that points at recipe i's detail address. The
        // feed row stores both an id and a name, so pages can reach it by either.
        JSONArray list = new JSONArray();
        for (int i = 0; i < count; i++) {
            list.put(new JSONObject().put("uiType", "pgcAd").put("title", "Dish " + i).put("url", Screens.APP + "/api/recipe/detail/?recipe_id=" + i));
        }
        api.store.insert("feeds", new JSONObject().put("id", id).put("name", name).put("list", list));
    }

    private static DataAdapter<?> adapter(Activity activity, int layout) {
        return ((DataRecycledLayout) activity.findViewById(layout)).getAdapter();
    }

    @Test
    public void twoColumnFeedPageShowsItsItemsPageByPageToTheEnd() throws Exception {
        feed(80, "breakfast", 25);
        Activity activity = Screens.open(mHost, Screens.APP + "/api/front/page/?id=80");
        DataRecycledLayout layout = (DataRecycledLayout) activity.findViewById(R.id.data_recycled_layout);
        // Two columns, laid out by a staggered grid with span count 2.
        assertEquals(2, ((StaggeredGridLayoutManager) layout.getRecycledView().getLayoutManager()).getSpanCount());
        // The 25 items arrive in pages. The first load shows 20 and is not the last page; loadMore
        // brings the other 5, and the adapter then reports the last page.
        assertEquals(20, layout.getAdapter().getItems().size());
        assertFalse(layout.getAdapter().isLastPage());
        layout.getAdapter().loadMore();
        mHost.settle();
        assertEquals(25, layout.getAdapter().getItems().size());
        assertTrue(layout.getAdapter().isLastPage());
    }

    @Test
    public void aFeedTheServerDoesNotHaveShowsItsMessage() throws Exception {
        // No feed is seeded with id 81, so the page keeps the title from the address and shows the
        // failure text.
        Activity activity = Screens.open(mHost, Screens.APP + "/api/cms/feed/page/?id=81&title=Weekly");
        assertTrue(ProgramHost.texts(activity).contains("Weekly"));
        assertEquals("内容不存在", ((TextView) activity.findViewById(R.id.loading_failed_text)).getText().toString());
    }

    @Test
    public void channelAndPgcAlbumPagesListTheirItemsUnderTheirTitles() throws Exception {
        feed(80, "breakfast", 3);
        // The channel page finds feed 80 by its name and the album page finds it by its id, so
        // both show its 3 items.
        Activity channel = Screens.open(mHost, Screens.APP + "/api/front/channel/?name=breakfast&title=Breakfast");
        assertEquals("Breakfast", ((TextView) channel.findViewById(R.id.tv_specify_title)).getText().toString());
        assertEquals(3, adapter(channel, R.id.data_recycled_layout).getItems().size());

        Activity album = Screens.open(mHost, Screens.APP + "/api/pgc/album/?id=80&title=Album");
        assertNotSame(channel, album);
        assertEquals("Album", ((TextView) album.findViewById(R.id.title)).getText().toString());
        assertEquals(3, ((DataListLayout) album.findViewById(R.id.list)).getAdapter().getCount());
    }

    @Test
    public void aListPageOfAPathWithoutADefineCloses() {
        CommonPageActivity.start(RuntimeEnvironment.getApplication(), Uri.parse(Screens.APP + "/api/none/"), CommonDataFragment.class.getName());
        mHost.run(300);
        // With no define for the path the screen closes, so settle finds no screen in front and
        // returns null.
        assertNull(mHost.settle());
    }
}
