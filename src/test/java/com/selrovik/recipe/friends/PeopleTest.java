/*
 * Robolectric tests that drive the people screens (friends, fans, follows, friend requests,
 * boards, user lists, taste tags and user zones) through their real activities, against rows
 * seeded into the ApiRule store. Each test seeds users and rows with the helpers, logs one user
 * in, opens an activity through the ProgramHost, and polls with await until the expected text or
 * store state appears. It then taps views by text or id and checks both the screen and the store's
 * rows. All helpers share the api and host fields of one test, and every test logs a user in
 * before opening its first screen.
 */
package com.selrovik.recipe.friends;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.AddFriendActivity;
import com.selrovik.recipe.ApiRule;
import com.selrovik.recipe.BeanFriendsActivity;
import com.selrovik.recipe.FansActivity;
import com.selrovik.recipe.FollowsActivity;
import com.selrovik.recipe.FondActivity;
import com.selrovik.recipe.FriendsActivity;
import com.selrovik.recipe.LoginActivity;
import com.selrovik.recipe.ProgramHost;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.RecipeDetailActivity;
import com.selrovik.recipe.VipUserActivity;
import com.selrovik.recipe.data.UserInfoData;
import com.selrovik.recipe.page.activity.CommonPageActivity;
import com.selrovik.recipe.person.CommonFriendsActivity;
import com.selrovik.recipe.person.CommonRecipeActivity;
import com.selrovik.recipe.person.CommonTopicActivity;
import com.selrovik.recipe.person.PersonActivity;
import com.selrovik.recipe.person.PersonSearchActivity;
import com.selrovik.recipe.person.VideoPeopleDoActivity;
import com.selrovik.recipe.photo.LargePhotoInfoSlideAcitivty;
import com.selrovik.recipe.util.OpenUrlUtil;
import com.selrovik.recipe.widget.DataListLayout;
import com.selrovik.recipe.zone.UserZoneV3Activity;
import com.selrovik.stub.PassportApi;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PeopleTest {
    /**
     * JUnit builds a new test instance, and so a new ApiRule, for each test method; its store
     * field is where every helper seeds rows and where assertions read back what the app wrote.
     */
    @Rule
    public ApiRule api = new ApiRule();

    /**
     * Drives the activity stack for one test: start launches an intent, run and settle move the
     * app forward, and top reports the foreground activity that tap and awaitText work on.
     */
    private final ProgramHost host = new ProgramHost();

    // ---------------------------------------------------------------- helpers

    private JSONObject user(String name) throws Exception {
        // Passes the name lower-cased and as given; tests then look the user up on screen by the
        // as-given form, e.g. "Alice", and read its numeric id from the returned row.
        return api.user(name.toLowerCase(), "pw", name);
    }

    /** Logs the user in, as a login through the server leaves the app. */
    private int login(JSONObject user) throws Exception {
        // The sign is built from the id, so user 4 gets "s4" both in the sessions row and in the
        // app settings, and the two agree without any login request.
        int id = user.getInt("id");
        api.store.insert("sessions", new JSONObject().put("sign", "s" + id).put("uid", id));
        // The cached user info is rendered from the store's row at this moment, so fields put on
        // the row before this call, such as fond, are part of it.
        RecipeApplication.settings.setLogin(id, "s" + id, PassportApi.userInfo(api.store, user).toString());
        return id;
    }

    /**
     * Builds a row from alternating name/value pairs, e.g. ("uid", 4, "friendUid", 7) gives
     * {"uid":4,"friendUid":7}; an odd count makes fields[i + 1] throw
     * ArrayIndexOutOfBoundsException, and a non-String name fails the cast.
     */
    private void insert(String table, Object... fields) throws Exception {
        JSONObject row = new JSONObject();
        for (int i = 0; i < fields.length; i += 2) {
            row.put((String) fields[i], fields[i + 1]);
        }
        api.store.insert(table, row);
    }

    /**
     * The row means that from follows to; it is returned so a test can later read fields the app
     * changes on it, as the first test does with "seen".
     */
    private JSONObject follow(JSONObject from, JSONObject to) throws Exception {
        return api.store.insert("follows", new JSONObject().put("uid", from.getInt("id")).put("followUid", to.getInt("id")));
    }

    /**
     * Friendship is stored as two mirrored rows, one per direction; that is why an accepted
     * request is awaited as two friends rows and a removal as zero.
     */
    private void friends(JSONObject a, JSONObject b) throws Exception {
        insert("friends", "uid", a.getInt("id"), "friendUid", b.getInt("id"));
        insert("friends", "uid", b.getInt("id"), "friendUid", a.getInt("id"));
    }

    private static Intent intent(Class<?> cls) {
        return new Intent(RuntimeEnvironment.getApplication(), cls);
    }

    /**
     * The target fragment is named by class name and the uri goes in as a parsed Uri extra, not a
     * string.
     */
    private static Intent page(String fragment, String uri) {
        return intent(CommonPageActivity.class).putExtra("fragment", fragment).putExtra("uri", Uri.parse(uri));
    }

    /**
     * Hands the intent to the host with 300 as its second argument, then returns whatever activity
     * settle reports as current.
     */
    private Activity open(Intent intent) {
        host.start(intent, 300);
        return host.settle();
    }

    /**
     * Polls up to 300 rounds, each running the host for 50 and sleeping 20 ms of real time so
     * background work can finish, which is about 6 seconds of sleep before giving up; the
     * condition is checked once more afterwards and assertTrue fails the test if it is still
     * false.
     */
    private Activity await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            host.run(50);
            Thread.sleep(20);
        }
        assertTrue(done.call());
        return host.settle();
    }

    private Activity awaitText(final String text) throws Exception {
        return await(new Callable<Boolean>() {
            public Boolean call() {
                // The null check covers the moment between one activity finishing and the next one
                // appearing; contains is an exact match on a whole string.
                return host.top() != null && ProgramHost.texts(host.top()).contains(text);
            }
        });
    }

    private List<String> texts() {
        // Settles first so the list reflects the screen after pending work, not a half-updated
        // one.
        return ProgramHost.texts(host.settle());
    }

    /**
     * Depth-first search in child order for a TextView whose text equals the string; when the text
     * repeats, the first match wins.
     */
    private static View find(View view, String text) {
        // isShown is false when the view or any ancestor is hidden, so a hidden view prunes its
        // whole subtree and its text is never tapped.
        if (!view.isShown()) {
            return null;
        }
        // contentEquals compares against the CharSequence, so styled text still matches by its
        // characters alone.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the text in the view tree: its clickable view, or its row of a list. */
    private void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull(text, view);
        // Climbs to the nearest ancestor with a click listener, but stops early when the parent is
        // an AbsListView, because list rows are driven through the list's item-click path instead;
        // if neither is found, the climb reaches a parent that is not a View and the cast throws.
        while (!view.hasOnClickListeners() && !(view.getParent() instanceof AbsListView)) {
            view = (View) view.getParent();
        }
        if (view.hasOnClickListeners()) {
            view.performClick();
        } else {
            // For a row in a ListView, getPositionForView gives its adapter position, headers
            // included, and performItemClick fires the list's OnItemClickListener as a real tap
            // would.
            AbsListView list = (AbsListView) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        }
        // Settling here puts any activity the click started on top before the caller checks
        // host.top().
        host.settle();
    }

    private void tap(String text) {
        // Searching from the decor view also finds text outside the content view.
        tap(host.top().getWindow().getDecorView(), text);
    }

    private void tap(int id) {
        // A missing id makes findViewById return null and the call throw, which fails the test.
        host.top().findViewById(id).performClick();
        host.settle();
    }

    private Callable<Boolean> rows(final String table, final int count) {
        return new Callable<Boolean>() {
            public Boolean call() {
                // Lets await wait on the server side of an action, a row count in a table, rather
                // than on the screen.
                return api.store.all(table).size() == count;
            }
        };
    }

    // ---------------------------------------------------------------- friends and fans

    @Test
    public void friendsInLetterSectionsWithNewFansHeaderThatOpensTheFans() throws Exception {
        JSONObject me = user("Meg");
        friends(me, user("bob"));
        friends(me, user("Alice"));
        // "7up" starts with a digit, so the ordering check below expects it under the "#" section,
        // ahead of the "A" section.
        friends(me, user("7up"));
        // Ten more friends make the list long enough to scroll, so the floating section title can
        // be checked after moving the selection.
        for (int i = 0; i < 10; i++) {
            friends(me, user("Cook" + i));
        }
        // Zed follows Meg but is not a friend; this follow feeds the new-fans header row, and the
        // returned row is kept to check "seen" at the end.
        JSONObject fan = follow(user("Zed"), me);
        login(me);

        open(intent(FriendsActivity.class));
        awaitText("Alice");
        List<String> texts = texts();
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("新的粉丝", "Zed 关注了你")));
        assertTrue(texts.toString(), texts.indexOf("#") < texts.indexOf("7up") && texts.indexOf("7up") < texts.indexOf("A")
                && texts.indexOf("A") < texts.indexOf("Alice") && texts.indexOf("B") < texts.indexOf("bob"));
        // friend_item_title is a floating section header: it is hidden with the list at the top,
        // and with the selection at row 2 it shows "A".
        View title = host.top().findViewById(R.id.friend_item_title);
        assertFalse(title.isShown());
        ListView list = (ListView) ((DataListLayout) host.top().findViewById(R.id.data_list_layout)).getListView();
        list.setSelection(2);
        host.settle();
        assertTrue(title.isShown());
        assertEquals("A", ((TextView) title.findViewById(R.id.title)).getText().toString());
        // Scrolling back brings the new-fans header row into view again, since find skips views
        // that are not shown and tap needs it.
        list.setSelection(0);
        host.settle();

        tap("Zed 关注了你");
        assertTrue(host.top() instanceof FansActivity);
        awaitText("Zed");
        // Opening the fans screen from the header is expected to mark the follow row seen, and the
        // check reads that on the row object returned earlier.
        assertTrue(fan.getBoolean("seen"));
    }

    @Test
    public void addAFriendFromTheFriendsListThroughTheUsersZone() throws Exception {
        JSONObject me = user("Meg");
        JSONObject zed = user("Zed");
        login(me);
        open(intent(FriendsActivity.class));
        // The add action is an options menu item, so it is clicked through the activity's shadow,
        // not a layout view.
        shadowOf(host.top()).clickMenuItem(R.id.action_add);
        Activity add = host.settle();
        assertTrue(add instanceof AddFriendActivity);

        ((EditText) add.findViewById(R.id.add_friend_input)).setText("ze");
        tap(R.id.add_friend_search);
        awaitText("Zed");
        tap("Zed");
        assertTrue(host.top() instanceof UserZoneV3Activity);
        awaitText("+好友");
        tap(R.id.tvButtonAddFriend);
        Activity apply = host.top();
        assertTrue(apply instanceof AddFriendsApplyActivity);
        // The apply screen receives the target's id as a string extra, not an int.
        assertEquals(String.valueOf(zed.getInt("id")), apply.getIntent().getStringExtra("friend_id"));

        ((EditText) apply.findViewById(R.id.friend_apply_notes)).setText("from the cooking class");
        tap(R.id.friend_apply_send);
        // Waits on the store, not the screen, because the apply screen finishes once the request
        // is sent.
        await(rows("friendApplies", 1));
        JSONObject row = api.store.all("friendApplies").get(0);
        assertEquals(me.getInt("id"), row.getInt("uid"));
        assertEquals(zed.getInt("id"), row.getInt("toUid"));
        assertEquals("from the cooking class", row.getString("notes"));
        assertEquals(Activity.RESULT_OK, shadowOf(apply).getResultCode());
        assertTrue(apply.isFinishing());

        // a second request while the first is open is refused and the screen stays
        open(intent(AddFriendsApplyActivity.class).putExtra("friend_id", String.valueOf(zed.getInt("id"))));
        tap(R.id.friend_apply_send);
        // The refusal shows only as a toast, so the wait polls the latest toast text;
        // String.valueOf turns a missing toast into "null" instead of throwing.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "已经申请过了，请等待对方确认".equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
            }
        });
        assertEquals(1, api.store.all("friendApplies").size());
        assertFalse(host.top().isFinishing());
    }

    @Test
    public void fansAndFollowsFollowAndUnfollowFromTheLists() throws Exception {
        JSONObject me = user("Meg");
        JSONObject bob = user("Bob");
        follow(bob, me);
        login(me);

        open(intent(FansActivity.class));
        awaitText("Bob");
        assertTrue(texts().contains("我的粉丝"));
        // Following a fan back turns the button into "互相关注" and adds a second follows row, the
        // reverse of Bob's.
        tap("+关注");
        awaitText("互相关注");
        assertEquals(2, api.store.all("follows").size());

        open(intent(FollowsActivity.class));
        awaitText("Bob");
        // Tapping the mutual button on the follows list unfollows Bob, leaving only Bob's follow
        // of Meg, whose followUid is Meg's id.
        tap("互相关注");
        awaitText("+关注");
        assertEquals(1, api.store.all("follows").size());
        assertEquals(me.getInt("id"), api.store.all("follows").get(0).getInt("followUid"));

        // logged out, the button leads to the login screen and changes nothing
        RecipeApplication.settings.logout();
        // Another user's fans list takes that user as a UserInfoData extra, parsed from the same
        // JSON the login helper stores; its title then reads "TA的粉丝" instead of "我的粉丝".
        open(intent(FansActivity.class).putExtra("EXTRA_USER_INFO",
                JsonUtil.jsonStringToObject(PassportApi.userInfo(api.store, me).toString(), UserInfoData.class)));
        awaitText("Bob");
        assertTrue(texts().contains("TA的粉丝"));
        tap("+关注");
        assertTrue(host.top() instanceof LoginActivity);
        assertEquals(1, api.store.all("follows").size());
    }

    @Test
    public void fansListPagesOnToTheEnd() throws Exception {
        JSONObject me = user("Meg");
        for (int i = 0; i < 25; i++) {
            follow(user("fan" + i), me);
        }
        login(me);
        Activity fans = open(intent(FansActivity.class));
        awaitText("fan24");
        final DataListLayout layout = (DataListLayout) fans.findViewById(R.id.data_list_layout);
        // The first page holds 20 rows, leaving 5 of the 25 fans for a second request.
        assertEquals(20, layout.getAdapter().getCount());
        ((ListView) layout.getListView()).setSelection(19);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return layout.getAdapter().getCount() == 25;
            }
        });
        assertTrue(texts().contains("fan0") || layout.getAdapter().getItem(24) != null);
        // After the short second page, the adapter reports that there are no more items to load.
        assertTrue(layout.getAdapter().isNoMoreItem());
    }

    @Test
    public void answerAFriendRequestAgreeOrRefuse() throws Exception {
        JSONObject me = user("Meg");
        JSONObject bob = user("Bob");
        JSONObject ann = user("Ann");
        // Bob's one recipe is what the "作品1" counter shows, and "粉丝0" holds because nobody follows
        // him.
        insert("recipes", "userId", bob.getInt("id"), "Title", "soup");
        // Status 0 is an open request; the test later expects 1 after agreeing and 3 after
        // refusing, read from these same returned row objects.
        JSONObject fromBob = api.store.insert("friendApplies", new JSONObject().put("uid", bob.getInt("id"))
                .put("toUid", me.getInt("id")).put("notes", "hi, Bob here").put("status", 0));
        JSONObject fromAnn = api.store.insert("friendApplies", new JSONObject().put("uid", ann.getInt("id"))
                .put("toUid", me.getInt("id")).put("notes", "Ann").put("status", 0));
        login(me);

        // The friend_id extra here carries the request row's id, not a user id.
        Activity apply = open(intent(FriendApplyActivity.class).putExtra("friend_id", String.valueOf(fromBob.getInt("id"))));
        awaitText("hi, Bob here");
        assertTrue(texts().containsAll(Arrays.asList("Bob", "作品1", "粉丝0")));
        // The sender card opens his zone, which is finished at once to return to the apply screen.
        tap(R.id.clUserDetail);
        assertTrue(host.top() instanceof UserZoneV3Activity);
        host.top().finish();
        host.settle();

        tap(R.id.tvAgree);
        // Agreeing is expected to create the two mirrored friends rows for Meg and Bob.
        await(rows("friends", 2));
        assertEquals(1, fromBob.getInt("status"));
        assertEquals("已同意", ShadowToast.getTextOfLatestToast());
        assertTrue(apply.isFinishing());

        open(intent(FriendApplyActivity.class).putExtra("friend_id", String.valueOf(fromAnn.getInt("id"))));
        awaitText("Ann");
        tap(R.id.tvRefuse);
        // Refusing is checked on the status field alone, and the friends count stays at the 2 rows
        // from Bob.
        await(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return fromAnn.getInt("status") == 3;
            }
        });
        assertEquals(2, api.store.all("friends").size());

        // a request to someone else is not shown and cannot be answered
        JSONObject other = api.store.insert("friendApplies", new JSONObject().put("uid", bob.getInt("id"))
                .put("toUid", ann.getInt("id")).put("status", 0));
        Activity foreign = open(intent(FriendApplyActivity.class).putExtra("friend_id", String.valueOf(other.getInt("id"))));
        // Nothing is awaited because the expected outcome is no change; fixed runs give any
        // request time to finish before the checks.
        host.run(500);
        tap(R.id.tvAgree);
        host.run(500);
        assertEquals(0, other.getInt("status"));
        assertFalse(foreign.isFinishing());
    }

    // ---------------------------------------------------------------- boards and user lists

    @Test
    public void beanFriendsBoardFiltersByCityAndHobby() throws Exception {
        JSONObject me = user("Meg");
        // The board's title comes from the topicGroups row whose code is beanfriends.
        insert("topicGroups", "code", "beanfriends", "Title", "Bean friends");
        insert("filters", "type", "city", "Id", "0", "Title", "All cities");
        insert("filters", "type", "city", "Id", "10", "Title", "Shanghai");
        insert("filters", "type", "hobby", "Id", "20", "Title", "Baking");
        // The two topics differ in city and hobby: only the first has city 10, so only it survives
        // the Shanghai filter.
        insert("topics", "userId", me.getInt("id"), "Title", "Bake in SH", "group", "beanfriends", "city", "10", "hobby", "20");
        insert("topics", "userId", me.getInt("id"), "Title", "Noodles in BJ", "group", "beanfriends", "city", "11", "hobby", "21");
        login(me);

        BeanFriendsActivity board = (BeanFriendsActivity) open(intent(BeanFriendsActivity.class));
        awaitText("Noodles in BJ");
        assertTrue(texts().containsAll(Arrays.asList("Bean friends", "Bake in SH")));
        tap(R.id.bean_friend_city);
        // The city choices open in a PopupWindow outside the activity's window, so tap searches
        // the popup's content view instead.
        View tags = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        tap(tags, "Shanghai");
        // The non-matching topic disappearing is the sign that the reload with city 10 has
        // finished.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !texts().contains("Noodles in BJ");
            }
        });
        assertTrue(texts().containsAll(Arrays.asList("Shanghai", "Bake in SH")));

        tap("Bake in SH");
        // the topic has no link, so nothing opens
        assertSame(board, host.top());

        // tapping the list's header row (position 0) opens nothing and keeps the board
        ListView list = (ListView) ((DataListLayout) board.findViewById(R.id.data_list_layout)).getListView();
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        host.settle();
        assertSame(board, host.top());
        assertFalse(board.isFinishing());

        // logged out, the server's message shows and the board closes
        RecipeApplication.settings.logout();
        open(intent(BeanFriendsActivity.class));
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "登录后才能看豆友".equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
            }
        });
        // The earlier board being on top again shows that the new one is gone.
        assertSame(board, host.top());
    }

    @Test
    public void vipAndFeaturedUserListsWithTheirTabs() throws Exception {
        JSONObject chef = user("Chef");
        // vip and vipType are put straight onto the stored rows; vipType 2 matches the Chefs tab
        // row with Id 2.
        chef.put("vip", 1).put("vipType", "2").put("intro", "I cook");
        user("Baker").put("vip", 1).put("vipType", "3");
        // Plain has no vip flag and must not show in the list.
        user("Plain");
        insert("vipTabs", "Id", "2", "Title", "Chefs");
        login(user("Meg"));

        open(intent(VipUserActivity.class));
        awaitText("Chef");
        assertTrue(texts().contains("Baker"));
        assertFalse(texts().contains("Plain"));

        // keyWord "3" restricts the fragment to vipType 3, so only Baker shows, and with no intro
        // Baker gets the placeholder text.
        open(page("com.selrovik.recipe.fragment.VipUserListFragment", "recipeapp://recipes.example/vip").putExtra("keyWord", "3"));
        awaitText("Baker");
        assertFalse(texts().contains("Chef"));
        assertTrue(texts().contains("这个人很懒，什么都没有留下"));
    }

    @Test
    public void pickTasteTagsAndSaveThem() throws Exception {
        JSONObject me = user("Meg");
        insert("fonds", "Name", "Spicy");
        insert("fonds", "Name", "Sweet");
        insert("fonds", "Name", "Sour");
        // Ids are assigned by the store, so they are read back by name rather than assumed.
        int spicy = api.store.find("fonds", "Name", "Spicy").getInt("id");
        int sour = api.store.find("fonds", "Name", "Sour").getInt("id");
        // Meg starts with Spicy already chosen.
        me.put("fond", new JSONArray().put(spicy));
        login(me);

        Activity fond = open(intent(FondActivity.class));
        awaitText("Sour");
        GridView grid = (GridView) ((DataListLayout)
                fond.findViewById(R.id.data_list_layout)).getListView();
        // Clicks grid position 2, which the final check expects to be Sour, adding it to the
        // preselected Spicy.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        host.settle();
        tap(R.id.button);

        await(new Callable<Boolean>() {
            public Boolean call() {
                return fond.isFinishing();
            }
        });
        // The saved list is checked on the user's row, e.g. "[3,5]" when Spicy has id 3 and Sour
        // id 5.
        assertEquals("[" + spicy + "," + sour + "]", me.getJSONArray("fond").toString());
        assertEquals(Activity.RESULT_OK, shadowOf(fond).getResultCode());
        // The result intent also carries the chosen tags as a parcelable list, two here.
        List<?> tags = shadowOf(fond).getResultIntent().getParcelableArrayListExtra("EXTRA_FOND");
        assertEquals(2, tags.size());
    }

    @Test
    public void personPageAndTheWhoDidThisLists() throws Exception {
        JSONObject me = user("Meg");
        JSONObject bob = user("Bob");
        JSONObject ann = user("Ann");
        // Meg follows Ann, hence the "已关注" check below; Bob and Ann follow each other.
        follow(me, ann);
        follow(bob, ann);
        follow(ann, bob);
        JSONObject soup = api.store.insert("recipes", new JSONObject().put("userId", bob.getInt("id")).put("Title", "Bob's soup"));
        insert("recipes", "userId", bob.getInt("id"), "Title", "Other dish");
        JSONObject topic = api.store.insert("topics", new JSONObject().put("userId", ann.getInt("id")).put("Title", "Ann's topic"));
        login(me);

        open(intent(PersonActivity.class));
        awaitText("Ann");
        List<String> texts = texts();
        // The recommended users follow their header, with Ann before Bob, and Meg herself is left
        // out.
        assertTrue(texts.toString(), texts.indexOf("推荐用户") < texts.indexOf("Ann") && texts.indexOf("Ann") < texts.indexOf("Bob"));
        assertFalse(texts.contains("Meg"));
        assertTrue(texts.contains("已关注"));
        // The search item goes through onOptionsItemSelected, and the started intent is read from
        // the shadow rather than from the host's top activity.
        host.top().onOptionsItemSelected(shadowOf(host.top()).getOptionsMenu().findItem(R.id.action_search));
        assertEquals(PersonSearchActivity.class.getName(), shadowOf(host.top()).getNextStartedActivity().getComponent().getClassName());

        // uidlist is a comma-separated id string; this list keeps the letter sections but has no
        // new-fans header.
        open(intent(CommonFriendsActivity.class).putExtra("uidlist", bob.getInt("id") + "," + ann.getInt("id")));
        awaitText("Bob");
        assertTrue(texts().containsAll(Arrays.asList("A", "Ann", "B")));
        assertFalse(texts().contains("新的粉丝"));

        open(intent(CommonTopicActivity.class).putExtra("topicids", String.valueOf(topic.getInt("id"))));
        awaitText("Ann's topic");

        // Only the listed recipe id shows; Bob's other recipe must not.
        open(intent(CommonRecipeActivity.class).putExtra("idlist", String.valueOf(soup.getInt("id"))));
        awaitText("Bob's soup");
        assertFalse(texts().contains("Other dish"));
        tap("Bob's soup");
        assertTrue(host.top() instanceof RecipeDetailActivity);
        // The detail screen receives the recipe id as an int extra named RecipeId.
        assertEquals(soup.getInt("id"), host.top().getIntent().getIntExtra("RecipeId", 0));
    }

    // ---------------------------------------------------------------- zones

    @Test
    public void someonesZoneFollowUnfollowTabsAndRemoveFriend() throws Exception {
        JSONObject me = user("Meg");
        JSONObject bob = user("Bob");
        bob.put("intro", "I make soup");
        friends(me, bob);
        follow(bob, me);
        insert("recipes", "userId", bob.getInt("id"), "Title", "Bob's soup");
        insert("articles", "userId", bob.getInt("id"), "Title", "On stock");
        login(me);

        // The zone is reached by resolving the app's user uri string resource through OpenUrlUtil,
        // the same route a link takes.
        OpenUrlUtil.gotoOpenUrl(RuntimeEnvironment.getApplication(),
                RuntimeEnvironment.getApplication().getString(R.string.user_uri, String.valueOf(bob.getInt("id"))));
        Activity zone = awaitText("I make soup");
        assertTrue(zone instanceof UserZoneV3Activity);
        // Bob follows only Meg, giving 1 follow, nobody follows Bob, giving 0 fans, and the
        // friendship shows as "已添加".
        assertEquals("1", ((TextView) zone.findViewById(R.id.tvCountFollows)).getText().toString());
        assertEquals("0", ((TextView) zone.findViewById(R.id.tvCountFans)).getText().toString());
        assertEquals("已添加", ((TextView) zone.findViewById(R.id.tvButtonAddFriend)).getText().toString());
        assertTrue(texts().containsAll(Arrays.asList("Bob's soup", "On stock")));

        // Following Bob adds a second follows row next to Bob's follow of Meg.
        tap(R.id.tvButtonAddFollow);
        await(rows("follows", 2));
        assertEquals("已关注", ((TextView) zone.findViewById(R.id.tvButtonAddFollow)).getText().toString());

        // The big follow button is expected to ask for confirmation while already following, and
        // OK unfollows.
        tap(R.id.tvButtonAddFollowBig);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dialog_ok).performClick();
        await(rows("follows", 1));
        assertEquals("+关注", ((TextView) zone.findViewById(R.id.tvButtonAddFollow)).getText().toString());

        // For an existing friend, the add-friend button opens a dialog whose "删除好友" entry removes
        // both mirrored rows.
        tap(R.id.tvButtonAddFriend);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除好友");
        await(rows("friends", 0));
        awaitText("+好友");
        // The last broadcast sent is the friend-deleted action.
        assertEquals("action.delete.friend", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()
                .get(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() - 1).getAction());

        tap(R.id.viewTabArticle);
        // The article tab selects pager page 2 and marks its tab view selected.
        assertEquals(2, ((android.support.v4.view.ViewPager) zone.findViewById(R.id.mViewPager)).getCurrentItem());
        assertTrue(zone.findViewById(R.id.viewTabArticle).isSelected());
    }

    @Test
    public void myOwnZoneOffersEditingAndMyLists() throws Exception {
        JSONObject me = user("Meg");
        follow(user("Bob"), me);
        login(me);
        // suid equal to the logged-in id makes this the owner's zone: the follow and friend
        // buttons are gone, and editing is offered.
        Activity zone = open(intent(UserZoneV3Activity.class)
                .putExtra("url", "recipeapp://recipes.example/api/user/zone/?suid=" + me.getInt("id")));
        awaitText("Meg");
        assertEquals(View.GONE, zone.findViewById(R.id.viewGroupButtonsAction).getVisibility());
        assertEquals(View.VISIBLE, zone.findViewById(R.id.tvButtonEditInfo).getVisibility());
        // Meg has no region, so the prompt to add one shows.
        assertEquals("添加地区", ((TextView) zone.findViewById(R.id.tvUserRegion)).getText().toString());

        // The fans count opens the fans list; it is finished to return to the zone.
        tap(R.id.tvCountFans);
        assertTrue(host.top() instanceof FansActivity);
        awaitText("Bob");
        host.top().finish();
        host.settle();
        tap(R.id.tvButtonEditInfo);
        assertTrue(host.top() instanceof CommonPageActivity);
        awaitText("Meg");
    }

    @Test
    public void oldZoneFeedAndPhotoTabs() throws Exception {
        JSONObject bob = user("Bob");
        int id = bob.getInt("id");
        // Each feed carries a FormatTime that the list shows as a group label.
        insert("feeds", "userId", id, "Name", "made soup", "Content", "so good", "FormatTime", "yesterday");
        insert("feeds", "userId", id, "Name", "made bread", "Content", "crusty", "FormatTime", "today");
        // 20 older photos plus two from today make 22; the cake is the 21st insert and the pie the
        // 22nd.
        for (int i = 0; i < 20; i++) {
            insert("photos", "userId", id, "Intro", "old " + i, "FormatTime", "before");
        }
        insert("photos", "userId", id, "Intro", "my cake", "FormatTime", "today");
        JSONObject pie = api.store.insert("photos", new JSONObject().put("userId", id).put("Intro", "my pie").put("FormatTime", "today"));
        login(user("Meg"));

        open(page("com.selrovik.recipe.page.zone.view.ZoneFeedFragment", "recipeapp://recipes.example/zone?suid=" + id));
        awaitText("crusty");
        List<String> texts = texts();
        // Today's group, with the line "Bob made bread" built from the user name and the feed
        // Name, comes before yesterday's.
        assertTrue(texts.toString(), texts.indexOf("today") < texts.indexOf("Bob made bread") && texts.indexOf("crusty") < texts.indexOf("yesterday"));

        Activity photos = open(page("com.selrovik.recipe.page.zone.view.ZonePhotoFragment", "recipeapp://recipes.example/zone?suid=" + id));
        awaitText("my cake");
        // The two new photos share one "today" label.
        assertEquals(1, java.util.Collections.frequency(texts(), "today"));
        tap("my cake");
        Activity large = host.top();
        assertTrue(large instanceof LargePhotoInfoSlideAcitivty);
        // The title is position over the number of photos the viewer holds: the cake starts as
        // 2/20, and moving to index 19 is expected to raise it to 20/22.
        assertEquals("2/20", ((android.support.v7.app.AppCompatActivity) large).getSupportActionBar().getTitle());
        assertTrue(texts().contains("Bob"));
        ((android.support.v4.view.ViewPager) large.findViewById(R.id.photo_pager)).setCurrentItem(19, false);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "20/22".equals(((android.support.v7.app.AppCompatActivity) host.top()).getSupportActionBar().getTitle());
            }
        });
        large.finish();
        host.settle();

        // The delete broadcast carries the photo id as a string; the list is expected to drop that
        // photo and keep the rest.
        LocalBroadcastManager.getInstance(photos).sendBroadcast(new Intent("action_photo_detail_delete")
                .putExtra("id", String.valueOf(pie.getInt("id"))));
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !texts().contains("my pie");
            }
        });
        assertTrue(texts().contains("my cake"));
    }

    @Test
    public void videosFromIdListsInRowsOfTwoAndMyMenus() throws Exception {
        JSONObject me = user("Meg");
        int[] ids = new int[3];
        for (int i = 0; i < 3; i++) {
            ids[i] = api.store.insert("videos", new JSONObject().put("userId", me.getInt("id")).put("Title", "Video " + i)).getInt("id");
        }
        // A menu owned by uid 99 that Meg has favourited belongs on the second tab only.
        JSONObject kept = api.store.insert("menus", new JSONObject().put("uid", 99).put("title", "Kept menu"));
        insert("menus", "uid", me.getInt("id"), "title", "Weekday dinners", "recipes", new JSONArray("[1,2,3]"));
        insert("menuFavorites", "uid", me.getInt("id"), "menuId", kept.getInt("id"));
        login(me);

        // The ids extra lists two of the three videos, Video 2 then Video 0, so Video 1 must not
        // show.
        Activity videos = open(intent(VideoPeopleDoActivity.class).putExtra("ids", ids[2] + "," + ids[0]));
        awaitText("Video 0");
        assertFalse(texts().contains("Video 1"));
        ListView list = (ListView) ((DataListLayout)
                videos.findViewById(R.id.data_list_layout)).getListView();
        // Two videos in rows of two make a single adapter row once the footer is left out.
        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());

        open(page("com.selrovik.recipe.page.mine.view.MyMenuPageFragment", "recipeapp://recipes.example/menus"));
        awaitText("Weekday dinners");
        // The menu's three recipe ids give the count text "3道菜谱".
        assertTrue(texts().contains("3道菜谱"));
        assertFalse(texts().contains("Kept menu"));
        // position 1 opens the favourites tab instead of the owned menus.
        open(page("com.selrovik.recipe.page.mine.view.MyMenuPageFragment", "recipeapp://recipes.example/menus").putExtra("position", 1));
        awaitText("Kept menu");
        assertFalse(texts().contains("Weekday dinners"));
    }
}
