/*
 * Tests two parts of the page framework. The first registers a route in the shadow package manager
 * as an activity alias targeting CommonPageActivity, with a "fragment" meta-data entry and a VIEW
 * filter, and then hands links to BlankActivity through its "url" extra to see which screen each
 * one opens. The second stores a page of 25 modules in the ApiRule store, maps the module code
 * "title" to TitleItem, and loads that page through PageDataRequest inside a DataRecycledLayout.
 * It checks the first page, the load-more, and the failure text shown for a page that does not
 * exist.
 */
package com.selrovik.recipe.page;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.PatternMatcher;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selrovik.recipe.ApiRule;
import com.selrovik.recipe.BlankActivity;
import com.selrovik.recipe.HopRequest;
import com.selrovik.recipe.ProgramHost;
import com.selrovik.recipe.R;
import com.selrovik.recipe.page.activity.CommonPageActivity;
import com.selrovik.recipe.page.widget.DataRecycledLayout;
import com.selrovik.recipe.vms.PageDataRequest;
import com.selrovik.recipe.vms.VmsItem;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PageFrameworkTest {
    @Rule
    public ApiRule api = new ApiRule();

    /**
     * Has no behaviour. Only its class name is used, as the alias meta-data value, so the test can
     * check which fragment the route hosts.
     */
    public static class ZoneFragment extends Fragment {
    }

    public static class Title {
        String title;
    }

    /**
     * Binds a module's title text into the row's R.id.title view.
     */
    public static class TitleItem extends VmsItem<Title> {
        @Override
        public void bindView(View view, int position, boolean isBottom) {
            ((TextView) view.findViewById(R.id.title)).setText(getItem().title);
        }
    }

    /**
     * BlankActivity reads the link from its "url" extra.
     */
    private static Intent link(String url) {
        return new Intent(RuntimeEnvironment.getApplication(), BlankActivity.class).putExtra("url", url);
    }

    @Test
    public void linksOfEveryAppAddressOpenTheirRouteAndWebLinksTheBrowser() {
        Application app = RuntimeEnvironment.getApplication();
        // a route as a manifest activity-alias of CommonPageActivity declares it
        ComponentName alias = new ComponentName(app, "com.selrovik.recipe.route.Zone");
        ActivityInfo info = new ActivityInfo();
        info.name = alias.getClassName();
        info.packageName = app.getPackageName();
        // targetActivity makes the alias resolve to CommonPageActivity, and the "fragment"
        // meta-data names the fragment that the page should host.
        info.targetActivity = CommonPageActivity.class.getName();
        info.metaData = new Bundle();
        info.metaData.putString("fragment", ZoneFragment.class.getName());
        shadowOf(app.getPackageManager()).addOrUpdateActivity(info);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("recipeapp");
        filter.addDataAuthority("recipes.example", null);
        // With PATTERN_PREFIX, any path that starts with /api/user/zone matches, including the
        // trailing slash in the link below.
        filter.addDataPath("/api/user/zone", PatternMatcher.PATTERN_PREFIX);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(alias, filter);

        // The link's scheme and host differ from the filter's. The test still expects the zone
        // route, with the ?suid=7 query left in place.
        String url = "examplerecipe://recipe.example/api/user/zone/?suid=7";
        Activity top = new ProgramHost().start(link(url), 200);
        assertTrue(top instanceof CommonPageActivity);
        Fragment hosted = ((CommonPageActivity) top).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(hosted instanceof ZoneFragment);
        // The hosted fragment receives the full link, unchanged, as its "uri" argument.
        assertEquals(url, hosted.getArguments().getParcelable("uri").toString());

        Robolectric.buildActivity(BlankActivity.class, link("recipeapp://recipes.example/openurl/?url=http%3A%2F%2Fm.example%2Fa")).setup();
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals("http://m.example/a", web.getDataString());
        assertNull(web.getComponent());

        // A link whose path matches no route starts no activity.
        Robolectric.buildActivity(BlankActivity.class, link("recipeapp://app.example/api/none/")).setup();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Runs the main looper up to 100 times, sleeping 20 ms between runs, until the adapter stops
     * loading. If loading never ends, it returns quietly after roughly 2 seconds of sleep and
     * leaves the asserts to fail.
     */
    private static void settle(PageDataRequest adapter) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!adapter.isLoading()) {
                return;
            }
            Thread.sleep(20);
        }
    }

    @Test
    public void aPageListsItsModulesPageByPageAndShowsTheServersRefusal() throws Exception {
        JSONArray modules = new JSONArray();
        for (int i = 0; i < 25; i++) {
            // Each module carries the code "title", an outExtra of 0.5, and a one-entry dataset
            // titled "t0" to "t24".
            modules.put(new JSONObject().put("module", new JSONObject().put("code", "title").put("outExtra", 0.5))
                    .put("dataset", new JSONArray().put(new JSONObject().put("title", "t" + i))));
        }
        api.store.insert("pages", new JSONObject().put("id", 5).put("dataset", modules));
        // The code has to be registered before loading, or the "title" modules would have no item
        // class or layout.
        PageDataRequest.registerModule("title", TitleItem.class, R.layout.action_sheet_item);
        Activity activity = Robolectric.setupActivity(Activity.class);
        DataRecycledLayout layout = new DataRecycledLayout(activity);
        layout.getRecycledView().setLayoutManager(new LinearLayoutManager(activity));
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", "5");
        PageDataRequest adapter = new PageDataRequest(activity, params);
        adapter.setUrl(HopRequest.HopRequestConfig.FRONT_PAGE_GET.getAction());
        adapter.setLoadMoreEnabled(true);
        layout.setAdapter(adapter);

        layout.loadData();
        settle(adapter);
        // The first load yields 20 of the 25 modules, and each item keeps its module's outExtra of
        // 0.5.
        assertEquals(20, adapter.getItems().size());
        assertEquals(0.5, ((VmsItem<?>) adapter.getItems().get(0)).getConfig().outExtra, 0);
        // A holder is created and bound by hand for position 3, so the test does not depend on the
        // RecyclerView laying anything out. The bound row shows "t3".
        RecyclerView.ViewHolder holder = adapter.createViewHolder(layout.getRecycledView(), adapter.getItemViewType(3));
        adapter.bindViewHolder(holder, 3);
        assertEquals("t3", ((TextView) holder.itemView.findViewById(R.id.title)).getText().toString());
        assertTrue(adapter.canLoadMore());
        // Loading more adds the remaining 5 modules (20 + 5 = 25), after which the adapter reports
        // that it is on the last page.
        adapter.loadMore();
        settle(adapter);
        assertEquals(25, adapter.getItems().size());
        assertTrue(adapter.isLastPage());

        // Page 6 is not in the store. The new adapter ends with no items, and the loading layout
        // stays visible with the server's "page not found" message.
        params.put("id", "6");
        adapter = new PageDataRequest(activity, params);
        adapter.setUrl(HopRequest.HopRequestConfig.FRONT_PAGE_GET.getAction());
        layout.setAdapter(adapter);
        layout.loadData();
        settle(adapter);
        assertEquals(0, adapter.getItems().size());
        assertEquals(View.VISIBLE, layout.getLoadingLayout().getVisibility());
        assertEquals("page not found", layout.getLoadingLayout().getFailedView().getText().toString());
    }
}
