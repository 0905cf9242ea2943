/*
 * Shows one chat conversation with another user, loading its messages through a paged list adapter
 * and letting the user send new messages or delete the whole thread. onInit reads the extras
 * written by start, registers a push receiver and marks the session read. onFindViews then builds
 * the adapter from mid and userId, so both must already be set when it runs. Sent messages are
 * appended locally on success rather than refetched, while push broadcasts and
 * MessageResponseNotifier changes reload or refresh the list. Deleting the thread returns the
 * caller's row position as the activity result and closes the screen.
 */
package com.selrovik.recipe;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.selrovik.common.log.Logger;
import com.selrovik.common.task.HttpJSONData;
import com.selrovik.common.task.HttpTask;
import com.selrovik.common.util.IntentUtil;
import com.selrovik.common.util.PhoneInfoUtil;
import com.selrovik.common.util.SoftInputUtil;
import com.selrovik.common.util.TaskUtil;
import com.selrovik.common.util.Utility;
import com.selrovik.recipe.comment.CommentInputLayout;
import com.selrovik.recipe.config.ApiUrls;
import com.selrovik.recipe.config.Const;
import com.selrovik.recipe.data.ChatItemData;
import com.selrovik.recipe.data.CommentInfo;
import com.selrovik.recipe.login.AuthHttpTask;
import com.selrovik.recipe.login.DataListAdapter;
import com.selrovik.recipe.message.response.MessageResponseNotifier;
import com.selrovik.recipe.page.HopRequestApi;
import com.selrovik.recipe.util.DialogUtil;
import com.selrovik.recipe.util.ReportUtil;
import com.selrovik.recipe.widget.ChatItemLayout;
import com.selrovik.recipe.widget.DataListLayout;
import com.selrovik.recipe.widget.DataListResults;

import java.util.Collection;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageChatActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Supplies the send callback and the EditText that is cleared after a message is accepted.
     */
    private CommentInputLayout commentInputLayout;
    /**
     * Read from the extras only when userId is empty, so it stays null whenever a user id is
     * passed.
     */
    private String mid;
    private ProgressBar progressBar;
    private ChatMessageAdapter chatAdapter;
    private DataListLayout dataListLayout;
    private EditText inputEditText;
    /**
     * Registered in onInit and unregistered in onDestroy, where it is skipped if still null.
     */
    private ChatPushReceiver chatReceiver;
    private String userId;
    /**
     * The caller's list index, echoed back in the result Intent after the thread is deleted.
     */
    private int position;
    /**
     * When null, loadChatHistory sends no request.
     */
    private String sessionId;
    private MenuItem cleanMenuItem;
    /**
     * Filled by parseResult from the "storeid" field; optInt gives 0 when the field is absent,
     * which hides the shop menu item.
     */
    private int storeId;
    private MenuItem shopMenuItem;
    private MenuItem reportMenuItem;

    /**
     * Packs the extras that onInit reads back under the same keys; index comes back unchanged in
     * the result when the conversation is cleared.
     */
    public static void start(Context context, String mid, String userId, String userName, int index, String sessionId) {
        Bundle bundle = new Bundle();
        bundle.putString("mid", mid);
        bundle.putString("userid", userId);
        bundle.putString("username", userName);
        bundle.putInt("position", index);
        bundle.putString("sessionId", sessionId);
        IntentUtil.redirect(context, MessageChatActivity.class, false, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_chat);
        // Paired with unregisterObserver in onDestroy so the observer is released along with the
        // activity.
        MessageResponseNotifier.registerObserver(dataObserver);
    }

    @Override
    public void finish() {
        // Closes the keyboard before the window goes away, covering both the normal back path and
        // the finish after clearing.
        Utility.hideInputMethod(this);
        super.finish();
    }

    @Override
    protected void onInit() {
        super.onInit();
        Bundle bundle = getIntent().getExtras();
        userId = bundle.getString("userid");
        // Either userId or mid identifies the conversation; mid is taken only as a fallback.
        if (TextUtils.isEmpty(userId)) {
            mid = bundle.getString("mid");
        }
        position = bundle.getInt("position");
        sessionId = bundle.getString("sessionId");
        String userName = bundle.getString("username");
        Logger.debug("mUserId = " + userId);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setIcon(R.drawable.ic_main_logo);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(userName);
        }

        // The same action string is checked again in ChatPushReceiver.onReceive.
        IntentFilter intentFilter = new IntentFilter("action.push.chat.detail");
        chatReceiver = new ChatPushReceiver();
        registerReceiver(chatReceiver, intentFilter);

        loadChatHistory();
    }

    /**
     * Only tells the server the session has been read, with a null callback; the messages
     * themselves are loaded by the adapter. It runs on init and again on each notifier change.
     */
    private void loadChatHistory() {
        if (sessionId != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("sessionId", sessionId);
            HopRequestApi.markSessionRead(this, params, null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Opens the store using the id parsed from the latest list response; this item is
            // visible only when that id is non-zero.
            case R.id.entry_shop_item:
                Bundle bundle1 = new Bundle();
                bundle1.putInt("id", storeId);
                IntentUtil.redirect(MessageChatActivity.this, MyStoreActivity.class, false, bundle1);
                break;
            case R.id.report_msg:
                ReportUtil.reportPost(this, userId, Const.ReportType.MSG, false, null);
                break;
            // Same confirmation flow as the button handled in onClick: the dialog's OK button
            // dismisses it and then calls clearChat.
            case R.id.clean_msg:
                final DialogUtil.RecipeDialog recipeDialog = DialogUtil.createCommonDialog(this, getString(R.string.delete_make_sure), R.string.cancel, R.string.ok);
                recipeDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        recipeDialog.dismiss();
                        clearChat();
                    }
                });
                recipeDialog.show();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.message_chat_menu, menu);
        // Kept so onResultsUpdated can toggle visibility; they stay null until the menu has been
        // created.
        cleanMenuItem = menu.findItem(R.id.clean_msg);
        shopMenuItem = menu.findItem(R.id.entry_shop_item);
        reportMenuItem=menu.findItem(R.id.report_msg);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        dataListLayout = (DataListLayout) findViewById(R.id.data_list_layout);
        commentInputLayout = (CommentInputLayout) findViewById(R.id.comment_input_layout);

        ListView listView = (ListView) dataListLayout.getListView();
        // In normal transcript mode the list scrolls to the bottom when data changes while the
        // last row is already visible.
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
        listView.setDivider(null);

        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", PhoneInfoUtil.md5Uuid(this));
        // mid is null whenever userId was supplied, so only one of the two identifies the thread.
        params.put("mid", mid);
        params.put("userid", userId);
        chatAdapter = new ChatMessageAdapter(params);
        dataListLayout.setAdapter(chatAdapter);
        dataListLayout.startLoad();
        // Pull-to-refresh is turned off after the first load starts; new messages arrive through
        // reload calls instead.
        dataListLayout.setRefreshEnabled(false);
        inputEditText = commentInputLayout.getContentLayout().getInputET();

        progressBar = (ProgressBar) findViewById(R.id.progress);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dataListLayout.setAdapter(null);
        if (chatReceiver != null) {
            unregisterReceiver(chatReceiver);
        }
        MessageResponseNotifier.unregisterObserver(dataObserver);

    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();

    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        // Every send goes through sendComment, and the listener always returns false.
        commentInputLayout.setOnSendCommentListener(new CommentInputLayout.CommentSendListener() {
            @Override
            public boolean onSendComment(CommentInfo commentInfo) {
                sendComment(commentInfo);
                return false;
            }
        });

        commentInputLayout.initLayout();
    }

    /**
     * Rejects empty text with a toast before any request is made. On success the message is not
     * refetched: a ChatItemData is built from the typed content and the current user's id and
     * avatar, appended to the adapter, and the list is scrolled to it. For example, with 9
     * messages already shown, the new one lands at index 9.
     */
    private void sendComment(CommentInfo commentInfo) {
        final String content = commentInfo.getContent();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, R.string.no_content, Toast.LENGTH_SHORT).show();
            return;
        }
        String url = ApiUrls.getSendMessageUrl();
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", PhoneInfoUtil.md5Uuid(this));
        params.put("userid", userId);
        params.put("content", content);
        commitChange(url, params, new ResultCallback() {
            @Override
            public void onResult(JSONObject result, int statusCode) {
                progressBar.setVisibility(View.GONE);
                try {
                    // If the response lacks "errormsg", this throws and skips both the toast and
                    // the append, though the keyboard is still closed afterwards.
                    String errorMsg = result.getString("errormsg");
                    Toast.makeText(MessageChatActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    if (statusCode == 200) {
                        inputEditText.setText("");
                        ChatItemData item = new ChatItemData();
                        // The string form of the current user's id makes getItemViewType pick the
                        // right-hand layout for this row.
                        item.setUserId(RecipeApplication.instance.getUserId() + "");
                        item.setMsg(content);
                        item.setCreateTime(getString(R.string.right_now));
                        item.setAvatar(RecipeApplication.instance.getAvatar());
                        chatAdapter.getDataList().add(item);
                        chatAdapter.notifyDataSetChanged();
                        dataListLayout.getListView().setSelection(chatAdapter.getDataList().size() - 1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                SoftInputUtil.closeSoftInput(MessageChatActivity.this);
            }
        });
    }


    private void reloadList() {
        dataListLayout.reload();
    }

    @Override
    public void onClick(View v) {
        // Only the view with id button is handled; it asks for confirmation before calling
        // clearChat.
        switch (v.getId()) {
            case R.id.button:
                final DialogUtil.RecipeDialog recipeDialog = DialogUtil.createCommonDialog(this, getString(R.string.delete_make_sure), R.string.cancel, R.string.ok);
                recipeDialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        recipeDialog.dismiss();
                        clearChat();
                    }
                });
                recipeDialog.show();
                break;
        }
    }

    /**
     * Posts mid and userId to the delete endpoint. The server's "errormsg" is toasted whatever the
     * status. On 200 the local list is emptied, position is put back into the launching Intent,
     * and the activity finishes with RESULT_OK, handing that position to the caller.
     */
    private void clearChat() {
        String url = ApiUrls.getDeleteMessageUrl();
        HashMap<String, String> params = new HashMap<>();
        params.put("mid", String.valueOf(mid));
        params.put("userid", userId);
        HttpTask task = new AuthHttpTask(this).setHttpRequestListener(new HttpTask.HttpRequestListener() {
            @Override
            public void success(HttpJSONData data) {
                try {
                    int status = data.getStatus();
                    JSONObject result = data.getResult();
                    String errorMsg = result.getString("errormsg");
                    Toast.makeText(getBaseContext(), errorMsg, Toast.LENGTH_SHORT).show();
                    if (status == 200) {
                        chatAdapter.getDataList().clear();
                        Bundle bundle = new Bundle();
                        bundle.putInt("position", position);
                        Intent intent = getIntent();
                        intent.putExtras(bundle);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Started as a commit-type task with this activity as the context.
        TaskUtil.startTask(this, null, TaskUtil.Type.commit, task, url, params);
    }

    /**
     * Listens for chat push broadcasts while the activity is registered and reloads the message
     * list on each one.
     */
    class ChatPushReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action.push.chat.detail")) {
                // A missing uid gives 0, which always takes the first branch.
                int uid = intent.getIntExtra("uid", 0);
                String title = intent.getStringExtra("title");// 标题
                String summary = intent.getStringExtra("summary");// 内容
                String url = intent.getStringExtra("url");
                boolean sound = intent.getBooleanExtra("sound", false);
                boolean vibrator = intent.getBooleanExtra("vibrator", true);
                String eventid = intent.getStringExtra("eventid");

                // An empty userId takes the first branch without parsing. Both branches reload the
                // list, and only the first also refreshes the views.
                if (TextUtils.isEmpty(userId) || uid != Integer.parseInt(userId) || uid == 0) {
                    dataListLayout.reload();
                    dataListLayout.updateViews();
                } else {
                    reloadList();
                }
            }

        }
    }

    /**
     * Pages messages from the chat list URL using the params built in onFindViews. It takes the
     * store id from each response and picks the left or right layout by sender.
     */
    private class ChatMessageAdapter extends DataListAdapter<ChatItemData> {
        /**
         * Index 0 is the other user's bubble and index 1 the current user's; getItemViewType
         * returns these indexes.
         */
        private int[] viewTypeLayouts = {R.layout.adapter_left_chat_item, R.layout.adapter_right_chat_item};

        public ChatMessageAdapter(HashMap<String, String> params) {
            super(MessageChatActivity.this, ApiUrls.getChatListUrl(), params, 0);
        }

        @Nullable
        @Override
        protected Collection<ChatItemData> parseResult(JSONObject result) {
            // Runs for each response before its items are parsed, so storeId reflects the latest
            // page loaded.
            storeId = result.optInt("storeid");
            return super.parseResult(result);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            View v = getLayoutInflater().inflate(viewTypeLayouts[viewType], parent, false);
            return v;
        }

        @Override
        public void bindItemView(View view, ChatItemData data, int position, boolean showLabel) {
            Logger.debug("showData view = " + view);
            ((ChatItemLayout) view).showData(data, showLabel);
        }

        @Override
        public int getItemViewType(int position) {
            // Reads the row from the list layout's adapter, which is this adapter once onFindViews
            // has set it.
            ChatItemData item = (ChatItemData) dataListLayout.getAdapter().getDataList().get(position);

            int currentUserId = RecipeApplication.instance.getUserId();

            String currentId = Integer.toString(currentUserId);

            // Compares as strings: if the current user id is 42, an item with user id "42" gets 1
            // (right layout) and any other item gets 0.
            return item.getUserId().equals(currentId) ? 1 : 0;
        }

        @Override
        public int getViewTypeCount() {
            return viewTypeLayouts.length;
        }

        @Override
        public void onResultsUpdated(DataListResults<ChatItemData> results, boolean clean) {
            super.onResultsUpdated(results, clean);
            // Visibility follows the storeId set by parseResult during the same load.
            if (storeId != 0) {
                shopMenuItem.setVisible(true);
            } else {
                shopMenuItem.setVisible(false);
            }

            // Null results leave the clear item visible; only a non-null result with a count of 0
            // or less hides it.
            if (results != null && results.count <= 0) {
                cleanMenuItem.setVisible(false);
            } else {
                cleanMenuItem.setVisible(true);
            }

        }

        @Override
        public void onDataLoaded(DataListResults<ChatItemData> results, boolean forceUpdate) {
            super.onDataLoaded(results, forceUpdate);
            // Jumps to the newest message on a forced update; for example, 15 results select index
            // 14.
            if (forceUpdate && results.count > 0) {
                dataListLayout.getListView().setSelection(results.count - 1);
            }
        }
    }

    /**
     * Fires when MessageResponseNotifier reports a change; the null check covers notifications
     * that arrive before onFindViews has assigned dataListLayout.
     */
    private DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (dataListLayout != null) {
                dataListLayout.updateViews();
                // Each change also marks the session read again when sessionId is set.
                loadChatHistory();
            }
        }
    };

}
