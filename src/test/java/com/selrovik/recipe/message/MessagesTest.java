/*
 * Tests of private messages, notices, reports and message settings, run against ApiRule's store.
 * loggedIn() creates two users and gives each a session, with the cook's tied to this device's
 * md5Uuid and ann's to another value, then logs the app in as the cook, so me is the signed-in
 * side of every chat. Helpers insert message and notice rows, open screens while the store is
 * locked, pick menu items, confirm dialogs and count unread rows. The tests then check the screen
 * texts, the activity's result and the rows the server wrote.
 */
package com.selrovik.recipe.message;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.selrovik.common.task.BaseTask;
import com.selrovik.common.task.HttpJSONData;
import com.selrovik.common.util.PhoneInfoUtil;
import com.selrovik.recipe.ApiRule;
import com.selrovik.recipe.BlankActivity;
import com.selrovik.recipe.HopRequest;
import com.selrovik.recipe.MessageChatActivity;
import com.selrovik.recipe.MessageSettingActivity;
import com.selrovik.recipe.NoticeActivityOld;
import com.selrovik.recipe.ProgramHost;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.friends.FriendNoticeActivity;
import com.selrovik.recipe.page.widget.DataRecycledLayout;
import com.selrovik.recipe.widget.DataListLayout;
import com.widget.badge.BadgeView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    @Rule
    public ApiRule api = new ApiRule();

    private final ProgramHost host = new ProgramHost();
    /**
     * Numeric ids of the signed-in cook and of ann, who is the other side of each chat.
     */
    private int me;
    private int ann;

    @Before
    public void loggedIn() throws Exception {
        me = api.user("cook", "secret", "Cook").getInt("id");
        ann = api.user("ann", "secret", "Ann").getInt("id");
        // The cook's session carries the uuid derived for this device, while ann's session uses a
        // different value.
        String uuid = PhoneInfoUtil.md5Uuid(RuntimeEnvironment.getApplication());
        api.store.insert("sessions", new JSONObject().put("sign", "s1").put("uid", me).put("uuid", uuid));
        api.store.insert("sessions", new JSONObject().put("sign", "s2").put("uid", ann).put("uuid", "other-phone"));
        // The app signs its requests as the cook with s1, matching the first session row.
        RecipeApplication.settings.setLogin(me, "s1", "{}");
    }

    /**
     * Inserts a message row that starts unread; ctime is passed in so each caller chooses the
     * message's time.
     */
    private void message(int from, int to, String content, long ctime) throws Exception {
        api.store.insert("messages", new JSONObject().put("fromUid", from).put("toUid", to).put("content", content)
                .put("ctime", ctime).put("read", false));
    }

    /**
     * Notices go to me under the session title 系统通知; the content is the title plus "!", which lets
     * tests tell the content apart from the title.
     */
    private void notice(String sessionId, String category, String title, String url) throws Exception {
        api.store.insert("notices", new JSONObject().put("uid", me).put("sessionId", sessionId).put("sessionTitle", "系统通知")
                .put("category", category).put("title", title).put("content", title + "!").put("url", url)
                .put("ctime", System.currentTimeMillis()).put("read", false));
    }

    /**
     * Starts the screen while the server holds its answers, as a real network is slower than the
     * screen's first frame (where the action bar's menu is made).
     */
    private Activity open(Intent intent) {
        synchronized (api.store) {
            host.start(intent, 300);
        }
        // settle() has to run after the block, since the held answers come through only once the
        // lock is released.
        return host.settle();
    }

    /**
     * Opens the chat with ann; the position 3 given here comes back in the result intent when the
     * chat is cleared.
     */
    private Activity openChat() {
        return open(new Intent(RuntimeEnvironment.getApplication(), MessageChatActivity.class)
                .putExtra("userid", String.valueOf(ann)).putExtra("username", "Ann").putExtra("position", 3));
    }

    private static void select(Activity activity, int id) {
        // Calls the activity's handler with a fake item of this id, without building the menu.
        activity.onOptionsItemSelected(new RoboMenuItem(id));
    }

    /**
     * Clicks dialog_ok in the latest dialog, which is the confirm prompt opened by the clear
     * actions.
     */
    private static void confirm() {
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.dialog_ok).performClick();
    }

    /**
     * Types the text into the input, taps send and settles, so the sent message or its toast is in
     * place when the caller checks.
     */
    private void send(Activity chat, String text) {
        ((EditText) chat.findViewById(R.id.comment_input_edit)).setText(text);
        chat.findViewById(R.id.comment_input_send).performClick();
        host.settle();
    }

    /**
     * Counts rows whose field equals uid and whose read flag is not true; optBoolean reads a
     * missing flag as false, so such a row counts as unread. Example: two fresh rows from
     * message() give 2, and 0 once both are marked read.
     */
    private int unread(String table, String field, int uid) throws Exception {
        int count = 0;
        for (JSONObject row : api.store.findAll(table, field, uid)) {
            count += row.optBoolean("read") ? 0 : 1;
        }
        return count;
    }

    @Test
    public void theMessageLinkListsConversationsWithUnreadCountsAndOpensAChat() throws Exception {
        notice("n1", "", "Your recipe was liked", "");
        long now = System.currentTimeMillis();
        message(ann, me, "hello", now + 1000);
        message(ann, me, "are you there?", now + 2000);
        // The message link goes through BlankActivity's url extra and should land on
        // MessageActivity.
        Intent link = new Intent(RuntimeEnvironment.getApplication(), BlankActivity.class)
                .putExtra("url", "recipeapp://recipes.example/user/message/");
        host.start(link, 500);
        Activity list = host.settle();
        assertTrue(list instanceof MessageActivity);
        List<String> texts = ProgramHost.texts(list);
        // Ann's conversation shows its latest message, and the notice session shows under its
        // title.
        assertTrue(texts.toString(), texts.contains("Ann") && texts.contains("are you there?"));
        assertTrue(texts.contains("系统通知") && texts.contains("Your recipe was liked"));

        RecyclerView rows = ((DataRecycledLayout) list.findViewById(R.id.data_recycled_layout)).getRecycledView();
        // Ann's conversation is the first row, and its badge counts her two unread messages.
        View annRow = rows.getChildAt(0);
        assertBadge(annRow, "2");
        // The click that opens the chat is also held under the store lock, for the same reason as
        // in open().
        synchronized (api.store) {
            annRow.performClick();
            host.run(300);
        }
        Activity chat = host.settle();
        assertTrue(chat instanceof MessageChatActivity);
        assertTrue(ProgramHost.texts(chat).contains("are you there?"));
        // Opening the chat marks both of ann's messages to me as read.
        assertEquals(0, unread("messages", "toUid", me));
    }

    @Test
    public void theConversationListAsksToLogInWhenTheSessionIsGone() throws Exception {
        message(ann, me, "hello", 1);
        // With the sessions emptied, the app's s1 sign matches no session, so the list shows the
        // login prompt 请先登录 instead of messages.
        api.store.all("sessions").clear();
        Activity list = open(new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class));
        List<String> texts = ProgramHost.texts(list);
        assertTrue(texts.toString(), texts.contains("请先登录"));
        assertFalse(texts.contains("hello"));
    }

    @Test
    public void aChatSendsAMessageTheOtherSideListsAndSendsNoEmptyOne() throws Exception {
        message(ann, me, "hi cook", System.currentTimeMillis());
        Activity chat = openChat();
        assertTrue(ProgramHost.texts(chat).contains("hi cook"));

        // A message made only of spaces is not sent, so the store still holds just ann's message.
        send(chat, "   ");
        assertEquals(1, api.store.all("messages").size());

        send(chat, "hi ann");
        assertTrue(ProgramHost.texts(chat).contains("hi ann"));
        // Index 1 is the message just sent, after ann's at index 0.
        JSONObject sent = api.store.all("messages").get(1);
        assertEquals(me, sent.getInt("fromUid"));
        assertEquals(ann, sent.getInt("toUid"));
        // A successful send clears the input.
        assertEquals("", ((EditText) chat.findViewById(R.id.comment_input_edit)).getText().toString());

        // Asks the server directly, as ann with her uid and sign s2, for her conversation list.
        // The first entry should be with Cook, show hi ann as its last message and count one
        // unread, since ann's own hi cook does not count for her.
        HashMap<String, String> asAnn = new HashMap<String, String>();
        asAnn.put("uid", String.valueOf(ann));
        asAnn.put("sign", "s2");
        HttpJSONData annList = BaseTask.requestSync(HopRequest.getUrl("dialoglist"), asAnn);
        JSONObject dialog = annList.getResult().getJSONArray("dataset").getJSONObject(0);
        assertEquals("Cook", dialog.getString("title"));
        assertEquals("hi ann", dialog.getJSONObject("lastMsg").getString("title"));
        assertEquals(1, dialog.getInt("unreadMsgCount"));
    }

    @Test
    public void aMessageTheOtherSideRefusesIsNotShownAsSent() throws Exception {
        // msgSet 2 on ann is expected to make the send fail: the chat shows the toast 对方不接收私信 and
        // neither lists nor stores the message.
        api.store.find("users", "id", ann).put("msgSet", 2);
        Activity chat = openChat();
        send(chat, "hello?");
        assertEquals("对方不接收私信", ShadowToast.getTextOfLatestToast());
        assertTrue(((DataListLayout) chat.findViewById(R.id.data_list_layout)).getAdapter().getDataList().isEmpty());
        assertTrue(api.store.all("messages").isEmpty());
    }

    @Test
    public void aChatPushReloadsTheOpenChat() throws Exception {
        Activity chat = openChat();
        // The message is stored only after the chat has opened, so it can appear only if the push
        // reloads the chat.
        message(ann, me, "pushed", System.currentTimeMillis());
        // The push is a broadcast limited to this package that carries ann's uid as uid.
        chat.sendBroadcast(new Intent("action.push.chat.detail").setPackage(chat.getPackageName()).putExtra("uid", ann));
        host.settle();
        assertTrue(ProgramHost.texts(chat).contains("pushed"));

        // a chat opened with "mid" and no "userid", which onInit accepts, takes a push too
        Activity byMid = open(new Intent(RuntimeEnvironment.getApplication(), MessageChatActivity.class)
                .putExtra("mid", String.valueOf(ann)).putExtra("username", "Ann"));
        byMid.sendBroadcast(new Intent("action.push.chat.detail").setPackage(byMid.getPackageName()).putExtra("uid", ann));
        host.settle();
        // The check here is only that the push neither finishes nor replaces the chat opened by
        // mid.
        assertSame(byMid, host.top());
        assertFalse(byMid.isFinishing());
    }

    @Test
    public void clearingAChatEmptiesItOnTheServerAndReturnsItsRow() throws Exception {
        // Two messages, one in each direction; the clear is expected to delete both.
        message(ann, me, "one", 1);
        message(me, ann, "two", 2);
        Activity chat = openChat();
        // Choosing clean_msg asks for confirmation; after OK the chat finishes with RESULT_OK and
        // hands back the position 3 it was opened with.
        select(chat, R.id.clean_msg);
        confirm();
        host.settle();
        assertTrue(api.store.all("messages").isEmpty());
        assertTrue(chat.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chat).getResultCode());
        assertEquals(3, shadowOf(chat).getResultIntent().getIntExtra("position", -1));
    }

    @Test
    public void reportingAChatSendsTheChosenReason() throws Exception {
        Activity chat = openChat();
        select(chat, R.id.report_msg);
        // The report reasons come in a dialog list; the first one is picked and should be saved as
        // the report's reason.
        ListView reasons = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        shadowOf(reasons).performItemClick(0);
        host.settle();
        JSONObject report = api.store.all("reports").get(0);
        assertEquals(me, report.getInt("uid"));
        assertEquals("msg", report.getString("type"));
        // The report names the chat partner as a string itemId with type msg, and the chat stays
        // open.
        assertEquals(String.valueOf(ann), report.getString("itemId"));
        assertEquals(reasons.getItemAtPosition(0), report.getString("reason"));
        assertFalse(chat.isFinishing());
    }

    @Test
    public void aSessionsNoticesAreListed() throws Exception {
        // Two notices in session n1 and one in n2; only n1's are expected, and Second appears
        // through its content, Second!.
        notice("n1", "", "First", "");
        notice("n1", "", "Second", "");
        notice("n2", "", "Elsewhere", "");
        Activity notices = open(new Intent(RuntimeEnvironment.getApplication(), NoticeActivity.class).putExtra("sessionId", "n1"));
        List<String> texts = ProgramHost.texts(notices);
        assertTrue(texts.toString(), texts.contains("First") && texts.contains("Second!"));
        assertFalse(texts.contains("Elsewhere"));
    }

    @Test
    public void theFriendNoticePageShowsItsPageAndMarksTheSessionRead() throws Exception {
        notice("f1", "", "Ann wants to be friends", "");
        notice("f2", "", "Other", "");
        // A pending friend request from ann with status 0; its id is handed to the page item below
        // as a string.
        int apply = api.store.insert("friendApplies", new JSONObject().put("uid", ann).put("toUid", me).put("notes", "Hi").put("status", 0)).getInt("id");
        // Page 77 has one friend module holding one item, whose id is the request's id.
        api.store.insert("pages", new JSONObject().put("id", "77").put("dataset", new JSONArray().put(new JSONObject()
                .put("module", new JSONObject().put("code", "friend")).put("dataset", new JSONArray()
                        .put(new JSONObject().put("title", "Ann").put("desc", "wants to be friends").put("id", String.valueOf(apply)))))));
        // The URI supplies the title, the page id and the session to mark as read.
        Uri uri = Uri.parse("recipeapp://recipes.example/friend/notice?title=Friends&pageId=77&sessionId=f1");
        Activity page = open(new Intent(RuntimeEnvironment.getApplication(), FriendNoticeActivity.class).putExtra("uri", uri));
        List<String> texts = ProgramHost.texts(page);
        assertTrue(texts.toString(), texts.contains("Friends") && texts.contains("wants to be friends"));
        // Only session f1 is marked read, so f2's notice is the one unread row left.
        assertEquals(1, unread("notices", "uid", me));
        assertEquals("f2", api.store.find("notices", "read", false).getString("sessionId"));

        RecyclerView rows = ((DataRecycledLayout) page.findViewById(R.id.data_recycled_layout)).getRecycledView();
        // Tapping the item opens the request, which shows its note Hi; agreeing sets its status to
        // 1.
        rows.getChildAt(0).performClick();
        Activity request = host.settle();
        assertTrue(ProgramHost.texts(request).contains("Hi"));
        request.findViewById(R.id.tvAgree).performClick();
        host.settle();
        assertEquals(1, api.store.find("friendApplies", "id", apply).getInt("status"));
    }

    @Test
    public void theOldNoticeListOpensANoticeAndClearsAll() throws Exception {
        // One sys notice with a web url and one notice of another category; the screen opened for
        // sys should list only the first, shown by its content.
        notice("", "sys", "Welcome", "http://m.recipes.example/welcome");
        notice("", "other", "Not here", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticeActivityOld.class)
                .putExtra("title", "Notices").putExtra("category", "sys");
        Activity notices = open(intent);
        assertTrue(ProgramHost.texts(notices).contains("Welcome!"));
        assertFalse(ProgramHost.texts(notices).contains("Not here!"));

        ListView list = (ListView) ((DataListLayout) notices.findViewById(R.id.data_list_layout)).getListView();
        // Clicking the notice starts BlankActivity with its url in Push_Url; the started intent is
        // read from the application's shadow.
        shadowOf(list).performItemClick(0);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BlankActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://m.recipes.example/welcome", opened.getStringExtra("Push_Url"));

        // Clear all is shown; after confirming, only the sys notices are deleted and the screen
        // finishes with RESULT_OK.
        Button clear = (Button) notices.findViewById(R.id.button);
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        confirm();
        host.settle();
        assertNull(api.store.find("notices", "category", "sys"));
        assertNotNull(api.store.find("notices", "category", "other"));
        assertEquals(Activity.RESULT_OK, shadowOf(notices).getResultCode());
        assertTrue(notices.isFinishing());
    }

    @Test
    public void messageSettingsAreReadOnOpenAndSavedWhenChanged() throws Exception {
        // The stored msgSet is expected to match the checked option's position: 1 on open, and
        // picking option 2 stores 2.
        api.store.find("users", "id", me).put("msgSet", 1);
        Activity settings = open(new Intent(RuntimeEnvironment.getApplication(), MessageSettingActivity.class));
        ListView options = (ListView) settings.findViewById(R.id.msg_settting_list);
        assertEquals(1, options.getCheckedItemPosition());
        shadowOf(options).performItemClick(2);
        // The change is expected to be saved when the screen finishes, not on the click.
        settings.finish();
        host.settle();
        // Polls up to 50 times, 20 ms apart, about a second in all, because the write can land
        // after settle() returns.
        for (int i = 0; i < 50 && api.store.find("users", "id", me).optInt("msgSet") != 2; i++) {
            Thread.sleep(20);
        }
        assertEquals(2, api.store.find("users", "id", me).optInt("msgSet"));
    }

    /**
     * Finds the BadgeView among the siblings of the row's redpoint view, keeping the last one if
     * there are several, and checks that it shows count and is visible.
     */
    private static void assertBadge(View row, String count) {
        View frame = (View) row.findViewById(R.id.redpoint).getParent();
        BadgeView badge = null;
        for (int i = 0; i < ((android.view.ViewGroup) frame).getChildCount(); i++) {
            if (((android.view.ViewGroup) frame).getChildAt(i) instanceof BadgeView) {
                badge = (BadgeView) ((android.view.ViewGroup) frame).getChildAt(i);
            }
        }
        assertEquals(count, badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
    }
}
