/*
 * Robolectric tests of the home tab's feed in MainActivity. Each test seeds index records through
 * HomeSeeds into the ApiRule's store, starts the main screen through the shared ProgramHost, and
 * checks what the DataListLayout and the views around it show. The helpers drive the list as a
 * user would: scrollToEnd reports the last rows as visible so the layout asks for the next page,
 * and pullToRefresh fires the SwipeRefreshLayout's listener directly. Every helper that acts on
 * the screen calls mHost.settle() afterwards, so pending loads finish before the assertions read
 * the views.
 */
package com.selrovik.recipe.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import com.selrovik.common.test.TestHostProvider;
import com.selrovik.recipe.ApiRule;
import com.selrovik.recipe.BlankActivity;
import com.selrovik.recipe.MainActivity;
import com.selrovik.recipe.ProgramHost;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeDetailActivity;
import com.selrovik.recipe.community.CommunityTest;
import com.selrovik.recipe.widget.DataListLayout;
import com.selrovik.stub.ApiServer;
import com.selrovik.stub.Request;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {
    @Rule
    public ApiRule api = new ApiRule();

    /**
     * Used by start and by every helper that settles, so all of them act on the activities this
     * test started.
     */
    private final ProgramHost mHost = new ProgramHost();

    private MainActivity start() {
        return HomeSeeds.start(mHost);
    }

    static DataListLayout feed(Activity main) {
        return (DataListLayout) main.findViewById(R.id.data_list_layout);
    }

    /**
     * Static and package-visible because MainTabsTest reads screen text through it too. It joins
     * every text ProgramHost finds into one string, so a contains check matches any visible label.
     */
    static String shown(Activity main) {
        return ProgramHost.texts(main).toString();
    }

    /** The list tells its layout that its last rows are on screen, as at the end of a fling. */
    private void scrollToEnd(Activity main) {
        ListView list = (ListView) feed(main).getListView();
        // The first visible row is count − 3 and 3 rows are visible, so the last visible row is
        // the last row. With 31 rows that is first 28, showing rows 28 to 30.
        feed(main).onScroll(list, list.getCount() - 3, 3, list.getCount());
        // Lets the page request that the scroll triggered come back and be appended before the
        // caller counts rows.
        mHost.settle();
    }

    private void pullToRefresh(Activity main) throws Exception {
        // SwipeRefreshLayout keeps its listener in the private field mListener with no getter, so
        // reflection reads it and calls onRefresh, the call a finished pull would make.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.data_list_swipe))).onRefresh();
        mHost.settle();
    }

    @Test
    public void theFeedShowsHeaderListFloaterAndPopupAndPagesToTheEnd() throws Exception {
        HomeSeeds.feed(api, 35);
        MainActivity main = start();
        assertTrue(shown(main), shown(main).contains("Breakfast"));
        assertTrue(shown(main).contains("Dish 1"));
        // the header's channels row, then the first page of 30
        assertEquals(31, feed(main).getAdapter().getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.float_view).getVisibility());
        // Filters the logged user events to those with rid 30, the last dish of the first page.
        // The next line checks that its exposure was logged with subt 6 at pos 30.
        String exposures = ProgramHost.userEvents("\"rid\":\"30\"");
        assertTrue(exposures, exposures.contains("\"subt\":6") && exposures.contains("\"pos\":\"30\""));
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());

        scrollToEnd(main);
        // Reaching the end loads the 5 remaining dishes: 31 + 5 = 36. With all 35 shown, the
        // adapter marks that there are no more items.
        assertEquals(36, feed(main).getAdapter().getCount());
        assertTrue(feed(main).getAdapter().isNoMoreItem());
        scrollToEnd(main);
        // A second scroll at the end must append nothing, so the count stays 36.
        assertEquals(36, feed(main).getAdapter().getCount());

        // the popup shows once, not again on the next load
        popup.dismiss();
        pullToRefresh(main);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theHeaderChannelsShowTheirPicturesAndTitlesInTheirRow() throws Exception {
        HomeSeeds.feed(api, 1);
        MainActivity main = start();
        // Native graphics gives views real sizes. The Breakfast title must lie inside its column,
        // and the picture must lie wholly above the title.
        View title = CommunityTest.find(main.getWindow().getDecorView(), "Breakfast");
        View column = (View) title.getParent();
        assertTrue(title.getHeight() > 0 && title.getTop() >= 0 && title.getBottom() <= column.getHeight());
        View picture = column.findViewById(R.id.img);
        assertTrue(picture.getHeight() > 0 && picture.getTop() >= 0 && picture.getBottom() <= title.getTop());
    }

    @Test
    public void pullToRefreshShowsWhatTheServerHasNow() throws Exception {
        HomeSeeds.feed(api, 2);
        MainActivity main = start();
        assertFalse(shown(main).contains("Fresh dish"));
        // A list item added after the first load, so only a refresh can bring it in.
        api.store.insert("index_items", HomeSeeds.item("flowMsgDefault", "Fresh dish", "").put("place", "list"));
        pullToRefresh(main);
        assertTrue(shown(main), shown(main).contains("Fresh dish"));
        // The header row, the 2 seeded dishes and the fresh one make 4.
        assertEquals(4, feed(main).getAdapter().getCount());
    }

    @Test
    public void anEmptyOrRefusedFeedShowsTheEmptyView() throws Exception {
        // No feed is seeded, so the first load returns nothing: the empty view shows and the
        // floater stays hidden.
        MainActivity main = start();
        assertEquals(View.VISIBLE, main.findViewById(R.id.data_list_empty).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.float_view).getVisibility());

        HomeSeeds.feed(api, 3);
        // A feed is seeded, but the page call fails with 500, so the refresh gets an error instead
        // of items.
        api.server.on("front.index.page", new ApiServer.Handler() {
            @Override
            public JSONObject handle(Request request) {
                throw new ApiServer.ApiError(500, "busy");
            }
        });
        pullToRefresh(main);
        // After the refused refresh, the adapter holds nothing, not even the header row, and the
        // empty view is back.
        assertEquals(0, feed(main).getAdapter().getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.data_list_empty).getVisibility());
    }

    @Test
    public void withNoAnswerTheFeedShowsItsLastAnswerOrTheReloadButton() throws Exception {
        // Points the program at a local port where nothing answers. The first load fails, and with
        // no earlier answer to show, the reload button appears.
        System.setProperty(TestHostProvider.PROPERTY, "http://127.0.0.1:1");
        MainActivity main = start();
        assertEquals(View.VISIBLE, main.findViewById(R.id.loading_reload).getVisibility());
        main.finish();

        // Back on the test server, a load succeeds and gives the feed an answer to keep.
        System.setProperty(TestHostProvider.PROPERTY, api.server.getUrl());
        HomeSeeds.feed(api, 2);
        main = start();
        assertTrue(shown(main).contains("Dish 2"));
        // The server goes away again. The refresh fails, and the list must still show Dish 2 from
        // the earlier answer.
        System.setProperty(TestHostProvider.PROPERTY, "http://127.0.0.1:1");
        pullToRefresh(main);
        assertTrue(shown(main), shown(main).contains("Dish 2"));
    }

    @Test
    public void aTappedItemOpensItsScreenThroughTheRouter() throws Exception {
        HomeSeeds.feed(api, 2);
        MainActivity main = start();
        ListView list = (ListView) feed(main).getListView();
        // the first dish row of the list opens recipe 1
        list.getChildAt(1).performClick();
        // settle returns the activity that the click started.
        Activity detail = mHost.settle();
        assertTrue(detail instanceof RecipeDetailActivity);
        // The row's url from HomeSeeds reaches the detail screen unchanged as its uri extra.
        assertEquals(Uri.parse("recipeapp://recipes.example/api/recipe/detail/?recipe_id=1"), detail.getIntent().getParcelableExtra("uri"));

        // a web page goes through BlankActivity to the browser
        Intent blank = new Intent(RuntimeEnvironment.getApplication(), BlankActivity.class).putExtra("Push_Url", "http://m.recipes.example/soup");
        // setup runs BlankActivity through its start-up. Given a Push_Url, it must start an
        // ACTION_VIEW intent for that url and finish itself.
        BlankActivity activity = Robolectric.buildActivity(BlankActivity.class, blank).setup().get();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Uri.parse("http://m.recipes.example/soup"), web.getData());
        assertTrue(activity.isFinishing());
    }
}
