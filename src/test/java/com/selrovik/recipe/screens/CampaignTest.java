/*
 * Drives the campaign screens in Robolectric against data seeded into the ApiRule store. It covers
 * a campaign page with one tab of task users per tag, the joined and finished campaign lists,
 * applying from a row, the app wall and the empty joined list. Screens are opened by app address
 * through Screens.open and the ProgramHost. Each check reads the views or the store after
 * mHost.settle(). seed builds the campaigns, tasks and page for the tests that call it.
 */
package com.selrovik.recipe.screens;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selrovik.recipe.ApiRule;
import com.selrovik.recipe.AppsActivity;
import com.selrovik.recipe.ProgramHost;
import com.selrovik.recipe.R;
import com.selrovik.recipe.activityplatform.ApplyActivity;
import com.selrovik.recipe.page.widget.DataRecycledLayout;
import com.selrovik.recipe.widget.DataListLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CampaignTest {
    /**
     * Campaign id shared by the seeded campaign, its task rows and the checks on the apply intent
     * and the apply row.
     */
    private static final String HEART_BEAT = "12ced2cf00050000000028ec";

    @Rule
    public ApiRule api = new ApiRule();

    private final ProgramHost mHost = new ProgramHost();

    /** The heart-beat campaign (page 60, two tags) with Chef Lin on the way and the reader rewarded; a finished cook-off. */
    private void seed() throws Exception {
        Screens.users(api);
        // Tag order sets tab order. The test expects the task row with hasGetWealth 0 under Going
        // and the one with hasGetWealth 1 under Rewarded.
        api.store.insert("activities", new JSONObject().put("activityId", HEART_BEAT).put("title", "Heart beat").put("pageId", "60")
                .put("StartTime", "2024-01-01").put("EndTime", "2024-02-01").put("tags", new JSONArray()
                        .put(new JSONObject().put("name", "Going").put("hasGetWealth", 0))
                        .put(new JSONObject().put("name", "Rewarded").put("hasGetWealth", 1))));
        api.store.insert("activities", new JSONObject().put("activityId", "a2").put("title", "Winter cook-off").put("status", 2));
        // User 1 is at 3 of 8 and not rewarded, so it is expected in the first tab. User 2, at 8
        // of 8 and rewarded, is expected in the second.
        api.store.insert("activityTasks", new JSONObject().put("activityId", HEART_BEAT).put("uid", 1)
                .put("taskNumber", 3).put("totalNumber", 8).put("hasGetWealth", 0));
        api.store.insert("activityTasks", new JSONObject().put("activityId", HEART_BEAT).put("uid", 2)
                .put("taskNumber", 8).put("totalNumber", 8).put("hasGetWealth", 1));
        // Page 60 holds one activityHolder module whose outExtra of 0.5 sets the content height.
        api.store.insert("pages", new JSONObject().put("id", 60).put("dataset", new JSONArray()
                .put(new JSONObject().put("module", new JSONObject().put("code", "activityHolder").put("outExtra", 0.5))
                        .put("dataset", new JSONArray().put(new JSONObject().put("title", "banner"))))));
    }

    @Test
    public void campaignPageShowsItsContentAndATabOfTaskUsersPerTag() throws Exception {
        seed();
        Activity activity = Screens.open(mHost, Screens.APP + "/api/activity/page/");
        DataRecycledLayout content = (DataRecycledLayout) activity.findViewById(R.id.pure_data_recycled_layout);
        // One item, from the page's one module.
        assertEquals(1, content.getAdapter().getItems().size());
        // Worked case: an outExtra of 0.5 on a screen widthPixels wide gives a content height of
        // widthPixels / 2.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels / 2, content.getRecycledView().getLayoutParams().height);
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabLayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Rewarded", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.tab_text)).getText().toString());

        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        // Each pager child is one tag's DataRecycledLayout; rows(...) yields the row views of its
        // list.
        View going = Screens.rows(((DataRecycledLayout) pager.getChildAt(0)).getRecycledView()).get(0);
        assertEquals("Chef Lin", ((TextView) going.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("3/8", ((TextView) going.findViewById(R.id.tv_progress)).getText().toString());
        // 3 of 8 is 37.5 percent and shows as 37, so the progress value is cut down, not rounded.
        assertEquals(37, ((ProgressBar) going.findViewById(R.id.progressbar_heartbeat)).getProgress());
        tabs.getTabAt(1).select();
        // After the tab is selected, a settle is needed before the second page's rows are read.
        mHost.settle();
        View rewarded = Screens.rows(((DataRecycledLayout) pager.getChildAt(1)).getRecycledView()).get(0);
        assertEquals("Reader", ((TextView) rewarded.findViewById(R.id.tv_user_name)).getText().toString());
        assertEquals("已完成", ((TextView) rewarded.findViewById(R.id.btn_heartbeat)).getText().toString());
    }

    private static ListView list(View page) {
        // Each campaign list page holds a DataListLayout; these two helpers read its list view and
        // its item count.
        return (ListView) ((DataListLayout) page.findViewById(R.id.data_list_layout)).getListView();
    }

    private static int count(View page) {
        return ((DataListLayout) page.findViewById(R.id.data_list_layout)).getAdapter().getCount();
    }

    @Test
    public void joinedAndFinishedCampaignsAreTabsAndARowOpensItsCampaign() throws Exception {
        seed();
        // Logged in as user 1, who has a task in the HEART_BEAT campaign, so that campaign is
        // listed in the joined tab.
        Screens.login(api, 1, "Chef Lin");
        Activity activity = Screens.open(mHost, Screens.APP + "/api/activity/list/");
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals("参与的活动", pager.getAdapter().getPageTitle(0));
        ListView joined = list(pager.getChildAt(0));
        // Builds the row from the adapter instead of a laid-out child, so the later click runs the
        // listeners that getView set.
        View row = joined.getAdapter().getView(0, null, joined);
        assertEquals("Heart beat", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        // The seed has two task rows for this campaign, and the count text shows 2.
        assertEquals("2人参与", ((TextView) row.findViewById(R.id.tv_count)).getText().toString());
        assertEquals(1, count(pager.getChildAt(0)));
        ListView finished = list(pager.getChildAt(1));
        assertEquals(1, count(pager.getChildAt(1)));
        assertEquals("已结束", ((TextView) finished.getAdapter().getView(0, null, finished).findViewById(R.id.tv_state)).getText().toString());

        // The click only queues the start of ApplyActivity. The test reads that intent and then
        // starts it in the host itself.
        row.findViewById(R.id.ll_content).performClick();
        Intent apply = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ApplyActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals(HEART_BEAT, apply.getStringExtra("Activity_Id"));
        assertEquals("Heart beat", apply.getStringExtra("Activity_Name"));
        mHost.start(apply, 0);
        Activity campaign = mHost.settle();
        // The campaign screen shows the title, the start and end dates joined by " ~ ", the
        // participant count and the apply button's label.
        assertTrue(ProgramHost.texts(campaign).containsAll(java.util.Arrays.asList("Heart beat", "2024-01-01 ~ 2024-02-01", "2人参与", "报名参加")));
        campaign.findViewById(R.id.apply_button).performClick();
        mHost.settle();
        // Applying stores a row with the logged-in uid. The button then changes its label and is
        // disabled.
        assertEquals(1, api.store.find("activityApplies", "activityId", HEART_BEAT).getInt("uid"));
        assertEquals("已报名", ((TextView) campaign.findViewById(R.id.apply_button)).getText().toString());
        assertFalse(campaign.findViewById(R.id.apply_button).isEnabled());
    }

    @Test
    public void appWallListsTheAppsAndADownloadOpensTheAppsAddress() throws Exception {
        // Url is percent-encoded and Desc has spaces around it. The row should show the
        // description trimmed, and the download should open the decoded address.
        api.store.insert("apps", new JSONObject().put("Title", "Recipe Lite").put("Desc", " A smaller app ")
                .put("Url", "http%3A%2F%2Fapps.recipes.example%2Flite").put("Image", ""));
        // Started from the application context, which Android allows only with
        // FLAG_ACTIVITY_NEW_TASK.
        RuntimeEnvironment.getApplication().startActivity(new Intent(RuntimeEnvironment.getApplication(), AppsActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        mHost.run(300);
        Activity activity = mHost.settle();
        // The app wall's DataListLayout is found under the window's content view.
        ListView apps = list(activity.findViewById(android.R.id.content));
        View row = apps.getAdapter().getView(0, null, apps);
        assertEquals("Recipe Lite", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("A smaller app", ((TextView) row.findViewById(R.id.tv_desc)).getText().toString());
        row.findViewById(R.id.btn_down).performClick();
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://apps.recipes.example/lite", download.getDataString());
    }

    @Test
    public void aUserWhoJoinedNoCampaignSeesTheEmptyText() throws Exception {
        seed();
        Screens.login(api, 3, "Newcomer");
        Activity activity = Screens.open(mHost, Screens.APP + "/api/activity/list/");
        assertTrue(ProgramHost.texts(activity).contains("还没有参加过活动"));
    }
}
