/*
 * Covers community screens against seeded stub data: the community tab inside MainActivity with
 * hot topics, groups and people, the hub's menu actions, a group's topic list with its best and
 * latest filters, hot-topic order, and topic search suggestions and results. seed builds two
 * groups, four topics and two comments on one of them; login and topic are static package helpers
 * callable without an instance. Screens are read as text through ProgramHost.texts, and the shared
 * host settles pending work after each step so loaded lists appear. No test here logs in, so
 * publishing a topic leads to LoginActivity.
 */
package com.selrovik.recipe.community;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;

import com.selrovik.recipe.ApiRule;
import com.selrovik.recipe.CommunityActivity;
import com.selrovik.recipe.MainActivity;
import com.selrovik.recipe.ProgramHost;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.home.CommunityFeedFragment;
import com.selrovik.recipe.home.CommunityFragment;
import com.selrovik.recipe.home.CommunityTopicFragment;
import com.selrovik.recipe.home.HomeFragment;
import com.selrovik.recipe.topic.HotTopicListActivity;
import com.selrovik.recipe.topic.TopicGroupActivity;
import com.selrovik.recipe.topic.TopicGroupListActivity;
import com.selrovik.recipe.topic.TopicSearchActivity;
import com.selrovik.recipe.topic.TopicSearchResultActivity;
import com.selrovik.stub.PassportApi;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
    @Rule
    public ApiRule api = new ApiRule();

    /**
     * One host per test instance, reused for every screen a test opens; settle returns the
     * activity then on top.
     */
    final ProgramHost host = new ProgramHost();

    /**
     * Uses s plus the id as sign (id 5 gives s5) in both the sessions row and settings, with the
     * user info JSON that PassportApi builds.
     */
    static int login(ApiRule api, JSONObject user) throws Exception {
        int id = user.getInt("id");
        api.store.insert("sessions", new JSONObject().put("sign", "s" + id).put("uid", id));
        RecipeApplication.settings.setLogin(id, "s" + id, PassportApi.userInfo(api.store, user).toString());
        return id;
    }

    /**
     * Content is the title plus text; digest 1 is what lets a topic pass the best filter tested
     * below.
     */
    static JSONObject topic(ApiRule api, int uid, String group, String title, int digest) throws Exception {
        return api.store.insert("topics", new JSONObject().put("userId", uid).put("Title", title).put("Content", title + " text")
                .put("group", group).put("digest", digest).put("createTime", "2026-12-01"));
    }

    /** Two groups, three topics of Ann (the first with two comments), one of Bob. */
    private int seed() throws Exception {
        // Group ids 50 and 51 are fixed so tests can pass them as id extras; returns the first
        // user's id.
        JSONObject ann = api.user("ann", "pw", "Ann");
        JSONObject bob = api.user("bob", "pw", "Bob");
        api.store.insert("topicGroups", new JSONObject().put("id", 50).put("code", "baking").put("Title", "Baking").put("Intro", "Bread and cakes"));
        api.store.insert("topicGroups", new JSONObject().put("id", 51).put("code", "soup").put("Title", "Soups"));
        JSONObject bread = topic(api, ann.getInt("id"), "baking", "Rye bread", 1);
        topic(api, ann.getInt("id"), "baking", "Sponge cake", 0);
        topic(api, ann.getInt("id"), "soup", "Pumpkin soup", 0);
        topic(api, bob.getInt("id"), "soup", "Fish soup", 0);
        // Two comments on the first topic make it the most commented, which the hot-topic order
        // relies on.
        for (int i = 0; i < 2; i++) {
            api.store.insert("comments", new JSONObject().put("uid", bob.getInt("id")).put("type", "1").put("itemId", bread.getInt("id")).put("content", "nice"));
        }
        return ann.getInt("id");
    }

    /**
     * Depth-first search for the first TextView whose text matches exactly; returns null if none
     * does.
     */
    public static View find(View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The list's string form keeps screen order, so contains checks presence and indexOf compares
     * positions.
     */
    private String shown(Activity activity) {
        return ProgramHost.texts(activity).toString();
    }

    /**
     * The tall 1600dp screen qualifier gives the tab room to lay out the groups and people
     * sections read below.
     */
    @Test
    @Config(qualifiers = "w400dp-h1600dp")
    public void theCommunityTabShowsHotTopicsGroupsAndStarsThenTheFeedAndPeople() throws Exception {
        seed();
        MainActivity main = (MainActivity) host.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), 0);
        host.settle();
        ((ViewGroup) main.findViewById(R.id.home_tabs)).getChildAt(HomeFragment.Page.COMMUNITY.ordinal()).performClick();
        host.settle();
        CommunityFragment community = (CommunityFragment) main.getTopFragment();
        String texts = shown(main);
        assertTrue(texts, texts.contains("Rye bread") && texts.contains("Fish soup") && texts.contains("Baking") && texts.contains("Soups"));
        assertTrue(texts, texts.contains("热门话题") && texts.contains("Ann"));
        // the most commented topic leads the hot ones
        assertTrue(texts, texts.indexOf("Rye bread") < texts.indexOf("Fish soup"));
        // a group row opens that group's topics
        View group = find(main.getWindow().getDecorView(), "Soups");
        // The click listener sits on an ancestor of the title text, so the loop climbs parents
        // until it finds the row.
        while (!group.hasOnClickListeners()) {
            group = (View) group.getParent();
        }
        group.performClick();
        Activity topics = host.settle();
        assertTrue(topics instanceof com.selrovik.recipe.TopicListActivity);
        assertTrue(shown(topics), shown(topics).contains("Pumpkin soup") && !shown(topics).contains("Rye bread"));
        topics.finish();
        host.settle();

        // With the same menu item, tab 1 opens topic search and tab 2 opens person search; publish
        // goes to login because nobody is logged in.
        ViewPager pager = (ViewPager) community.getView().findViewById(R.id.pager);
        community.switchTab(1);
        host.settle();
        community.onOptionsItemSelected(new RoboMenuItem(R.id.search_topic_and_person));
        assertEquals(TopicSearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        community.switchTab(2);
        host.settle();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(shown(main), shown(main).contains("Bob"));
        community.onOptionsItemSelected(new RoboMenuItem(R.id.search_topic_and_person));
        assertEquals(com.selrovik.recipe.person.PersonSearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        community.onOptionsItemSelected(new RoboMenuItem(R.id.publish_topic_menu));
        assertEquals(com.selrovik.recipe.LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The topic fragment is a child of the hub's first fragment; it handles the search action but
     * returns false for home, leaving that to others.
     */
    @Test
    public void theHubsMenuOpensTopicSearchAndSendsGuestsToLogin() throws Exception {
        CommunityActivity hub = (CommunityActivity) host.start(new Intent(RuntimeEnvironment.getApplication(), CommunityActivity.class), 0);
        host.settle();
        CommunityTopicFragment topics = null;
        for (android.support.v4.app.Fragment f : hub.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (f instanceof CommunityTopicFragment) {
                topics = (CommunityTopicFragment) f;
            }
        }
        assertTrue(topics.onHandleAction(R.id.search_topic_and_person));
        assertEquals(TopicSearchActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        hub.onOptionsItemSelected(new RoboMenuItem(R.id.publish_topic_menu));
        assertEquals(com.selrovik.recipe.LoginActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        assertFalse(topics.onHandleAction(android.R.id.home));
    }

    /**
     * Group 50 shows only its own topics; best keeps the digest topic, and latest puts the
     * later-inserted topic first, as all share one createTime.
     */
    @Test
    public void aGroupsTopicsFilterToBestAndLatest() throws Exception {
        seed();
        Activity groups = host.start(new Intent(RuntimeEnvironment.getApplication(), TopicGroupListActivity.class), 0);
        host.settle();
        assertTrue(shown(groups), shown(groups).contains("Bread and cakes"));

        Activity group = host.start(new Intent(RuntimeEnvironment.getApplication(), TopicGroupActivity.class).putExtra("id", "50"), 0);
        host.settle();
        assertEquals("Baking", ((android.support.v7.app.AppCompatActivity) group).getSupportActionBar().getTitle());
        assertTrue(shown(group), shown(group).contains("Rye bread") && shown(group).contains("Sponge cake") && !shown(group).contains("Fish soup"));
        ((RadioButton) group.findViewById(R.id.best)).setChecked(true);
        host.settle();
        assertFalse(shown(group), shown(group).contains("Sponge cake"));
        ((RadioButton) group.findViewById(R.id.latest)).setChecked(true);
        host.settle();
        assertTrue(shown(group), shown(group).indexOf("Sponge cake") < shown(group).indexOf("Rye bread"));

        // This list takes the group id and name as extras and shows only that group's topics.
        Activity list = host.start(new Intent(RuntimeEnvironment.getApplication(), com.selrovik.recipe.TopicListActivity.class)
                .putExtra("id", "51").putExtra("name", "Soups"), 0);
        host.settle();
        assertTrue(shown(list), shown(list).contains("Pumpkin soup") && shown(list).contains("Fish soup") && !shown(list).contains("Rye bread"));
    }

    /**
     * Hot order puts the topic with two comments before uncommented ones; typing soup suggests the
     * two matching titles, the earlier-inserted first.
     */
    @Test
    public void hotTopicsComeByCommentsAndSearchFindsByWord() throws Exception {
        seed();
        Activity hot = host.start(new Intent(RuntimeEnvironment.getApplication(), HotTopicListActivity.class), 0);
        host.settle();
        String texts = shown(hot);
        assertTrue(texts, texts.indexOf("Rye bread") < texts.indexOf("Pumpkin soup"));

        Activity search = host.start(new Intent(RuntimeEnvironment.getApplication(), TopicSearchActivity.class), 0);
        host.settle();
        android.support.v7.widget.SearchView view = (android.support.v7.widget.SearchView) search.findViewById(R.id.action_search);
        view.setQuery("soup", false);
        host.settle();
        ListView suggestions = (ListView) search.findViewById(R.id.suggestListView);
        assertEquals(2, suggestions.getCount());
        assertEquals("Pumpkin soup", suggestions.getItemAtPosition(0));
        // Submitting the query, rather than only setting it, opens the result screen with the same
        // two topics.
        view.setQuery("soup", true);
        Activity result = host.settle();
        assertTrue(result instanceof TopicSearchResultActivity);
        assertTrue(shown(result), shown(result).contains("Pumpkin soup") && shown(result).contains("Fish soup") && !shown(result).contains("Rye bread"));
    }
}
