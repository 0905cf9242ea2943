/*
 * Tests of MainActivity's bottom tabs and of what the discover and mine tabs show and open. tab()
 * clicks the child of home_tabs at a HomeFragment.Page's ordinal, and click() clicks a view by id.
 * Both settle through the shared host and return the activity it gives back, which lets a test
 * chain from screen to screen. Data goes into the ApiRule's store before the screen loads, except
 * where a test checks a later reload.
 */
package com.selrovik.recipe.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.selrovik.recipe.ApiRule;
import com.selrovik.recipe.BlankActivity;
import com.selrovik.recipe.FindActivity;
import com.selrovik.recipe.LoginActivity;
import com.selrovik.recipe.MainActivity;
import com.selrovik.recipe.MessageSettingActivity;
import com.selrovik.recipe.ProgramHost;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.SearchResultActivity;
import com.selrovik.recipe.SettingsActivity;
import com.selrovik.recipe.MyRecipeActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    @Rule
    public ApiRule api = new ApiRule();

    private final ProgramHost mHost = new ProgramHost();

    private MainActivity start() {
        return HomeSeeds.start(mHost);
    }

    /**
     * The page's ordinal is used as the child index, so the enum's order and the tab views' order
     * must agree.
     */
    private Activity tab(MainActivity main, HomeFragment.Page page) {
        ((ViewGroup) main.findViewById(R.id.home_tabs)).getChildAt(page.ordinal()).performClick();
        return mHost.settle();
    }

    private Activity click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return mHost.settle();
    }

    @Test
    public void tabsSwitchAndTheBackKeyLeavesFromTheHomeTab() throws Exception {
        HomeSeeds.feed(api, 2);
        api.store.insert("find_rows", new JSONObject().put("kind", "tag").put("Id", 3).put("Title", "Desserts"));
        MainActivity main = start();
        // Starting lands on the index tab.
        assertTrue(main.getTopFragment() instanceof IndexFragmentV3);

        tab(main, HomeFragment.Page.COLLECT);
        assertTrue(main.getTopFragment() instanceof FindFragment);
        // The collect tab shows the discover rows, and the home feed's dishes are gone from view.
        assertTrue(HomeFeedTest.shown(main), HomeFeedTest.shown(main).contains("Desserts"));
        assertFalse(HomeFeedTest.shown(main).contains("Dish 1"));

        tab(main, HomeFragment.Page.MINE);
        assertTrue(main.getTopFragment() instanceof MineFragment);
        tab(main, HomeFragment.Page.INDEX);
        assertTrue(HomeFeedTest.shown(main).contains("Dish 1"));

        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void theHomeKeyThenAReturnRefreshesTheHomeTab() throws Exception {
        HomeSeeds.feed(api, 2);
        // Built through Robolectric directly, so the test can drive pause, stop, restart and
        // resume step by step.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        mHost.settle();
        // The close-system-dialogs broadcast with reason homekey marks the home key press that the
        // later return must answer with a refresh.
        main.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        controller.pause().stop();
        mHost.settle();
        // Added while the screen is stopped, so it can appear only through a reload on return.
        api.store.insert("index_items", HomeSeeds.item("flowMsgDefault", "Late dish", "").put("place", "list"));
        controller.restart().resume();
        mHost.settle();
        assertTrue(HomeFeedTest.shown(main), HomeFeedTest.shown(main).contains("Late dish"));
    }

    @Test
    public void theMineTabShowsTheUsersCardAndCounts() throws Exception {
        JSONObject user = api.user("13800000000", "secret1", "Cook Li").put("intro", "Noodles every day");
        // A signed-in user: a session row with sign s1, two recipes of theirs, and login settings
        // holding the same uid and sign.
        api.store.insert("sessions", new JSONObject().put("sign", "s1").put("uid", user.getInt("id")));
        api.store.insert("recipes", new JSONObject().put("userId", user.getInt("id")).put("title", "Noodles"));
        api.store.insert("recipes", new JSONObject().put("userId", user.getInt("id")).put("title", "Soup"));
        RecipeApplication.settings.setLogin(user.getInt("id"), "s1", "{}");
        MainActivity main = start();
        tab(main, HomeFragment.Page.MINE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.mine_login_view).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.mine_no_login_view).getVisibility());
        String shown = HomeFeedTest.shown(main);
        assertTrue(shown, shown.contains("Cook Li"));
        assertTrue(shown, shown.contains("Noodles every day"));
        // The recipe count is the 2 seeded recipes, with a line break before its label. No fans
        // were seeded, hence 0.
        assertTrue(shown, shown.contains("2\nRecipes"));
        assertTrue(shown, shown.contains("0 fans"));

        assertTrue(click(main, R.id.recipe_count) instanceof MyRecipeActivity);
        mHost.top().finish();
        // Finishing the recipe screen returns to main, and settle hands main back for the next
        // click.
        assertTrue(click(mHost.settle(), R.id.settings) instanceof SettingsActivity);
        assertTrue(click(mHost.top(), R.id.message_setting) instanceof MessageSettingActivity);
    }

    @Test
    public void loggedOutTheMineTabOffersLoginAndSettings() throws Exception {
        MainActivity main = start();
        tab(main, HomeFragment.Page.MINE);
        assertEquals(View.GONE, main.findViewById(R.id.mine_login_view).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.mine_no_login_view).getVisibility());
        assertTrue(click(main, R.id.button) instanceof LoginActivity);
        String prompt = ProgramHost.userEvents("login_prompt");
        // The login prompt event must record subt 4, that the user started it, and the class name
        // of the screen it came from.
        assertTrue(prompt, prompt.contains("\"subt\":4") && prompt.contains("\"by_user\":true") && prompt.contains(MainActivity.class.getName()));
        String button = ProgramHost.userEvents("\"from\":\"1\"");
        // (?s) lets .* cross lines, while [^\n]* keeps subt 4 and from 1 on the same event line,
        // in that order.
        assertTrue(button, button.matches("(?s).*\"subt\":4,[^\n]*\"from\":\"1\".*"));
        mHost.top().finish();
        assertTrue(click(mHost.settle(), R.id.setting_menu_item) instanceof SettingsActivity);
        // While logged out, settings hides its logout button.
        assertEquals(View.GONE, mHost.top().findViewById(R.id.logout).getVisibility());
        Activity login = click(mHost.top(), R.id.message_setting);
        // The message settings entry asks for a login, so it opens the login screen.
        assertTrue(login instanceof LoginActivity);
        api.user("cook", "secret", "Cook");
        ((android.widget.EditText) login.findViewById(R.id.login_user)).setText("cook");
        ((android.widget.EditText) login.findViewById(R.id.login_password)).setText("secret");
        // Signing in there returns to settings, where logout now shows.
        assertEquals(View.VISIBLE, click(login, R.id.login_selrovik).findViewById(R.id.logout).getVisibility());
    }

    @Test
    public void findActivityShowsTheDiscoverFeedAndItsUploadAsksALoggedOutUserToLogIn() throws Exception {
        api.store.insert("find_rows", new JSONObject().put("kind", "tag").put("Id", 3).put("Title", "Desserts"));
        // Opens FindActivity on its own, outside the tabs.
        mHost.start(new Intent(RuntimeEnvironment.getApplication(), FindActivity.class), 0);
        Activity find = mHost.settle();
        assertTrue(HomeFeedTest.shown(find), HomeFeedTest.shown(find).contains("Desserts"));
        assertTrue(click(find, R.id.button) instanceof LoginActivity);
    }

    @Test
    public void theDiscoverTabsRowsOpenTheirTargets() throws Exception {
        api.store.insert("find_rows", new JSONObject().put("kind", "tag").put("Id", 3).put("Title", "Desserts"));
        api.store.insert("find_rows", new JSONObject().put("kind", "rank").put("SortIndex", 5).put("Title", "Top 10")
                .put("Intro", "Most cooked").put("Url", "http://m.recipes.example/rank"));
        api.store.insert("find_rows", new JSONObject().put("kind", "recipe").put("SortIndex", 1).put("Title", "Noodles")
                .put("RTitle", "Today").put("UserName", "Cook Li").put("Url", "http://m.recipes.example/noodles"));
        MainActivity main = start();
        tab(main, HomeFragment.Page.COLLECT);
        View find = main.getTopFragment().getView();
        ListView list = (ListView) ((com.selrovik.recipe.widget.DataListLayout) find.findViewById(R.id.data_list_layout)).getListView();
        // the tag grid first, then the rows by SortIndex, ranks last
        assertEquals(3, list.getAdapter().getCount() - 1);
        // The recipe row's caption is built from its UserName field.
        assertTrue(HomeFeedTest.shown(main).contains("Recommended by Cook Li"));

        ((ViewGroup) find.findViewById(R.id.tag_grid)).getChildAt(0).performClick();
        Intent search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("Desserts", search.getStringExtra("keyword"));
        // A tag in the grid opens a search in the HOME_TAG scene.
        assertEquals(SearchResultActivity.Scene.HOME_TAG.ordinal(), search.getIntExtra("scene", -1));

        find.findViewById(R.id.recipeTitle).performClick();
        Intent row = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Bundle extras = row.getExtras();
        assertEquals(BlankActivity.class.getName(), row.getComponent().getClassName());
        assertEquals("http://m.recipes.example/noodles", extras.getString("Push_Url"));
        // The row's Url goes to BlankActivity as Push_Url, with find as return_request_id.
        assertEquals("find", extras.getString("return_request_id"));
    }

    @Test
    public void aRankWithASmallerSortIndexStillEndsALongDiscoverFeed() throws Exception {
        // 32 recipes with SortIndex 100 down to 69, then a rank with SortIndex 1, lower than all
        // of them.
        for (int i = 0; i < 32; i++) {
            api.store.insert("find_rows", new JSONObject().put("kind", "recipe").put("SortIndex", 100 - i).put("Title", "Dish " + i));
        }
        api.store.insert("find_rows", new JSONObject().put("kind", "rank").put("SortIndex", 1).put("Title", "Top 10"));
        MainActivity main = start();
        tab(main, HomeFragment.Page.COLLECT);
        ListView list = (ListView) ((com.selrovik.recipe.widget.DataListLayout) main.getTopFragment().getView().findViewById(R.id.data_list_layout)).getListView();
        // the tag grid, the 32 recipes, then the rank; the footer after them
        assertTrue(list.getAdapter().getItem(33) instanceof com.selrovik.recipe.data.CollectRank);
    }
}
