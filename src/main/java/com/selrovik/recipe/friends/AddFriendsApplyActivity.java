/*
 * Sends a friend request to the user named by the "friend_id" extra, with the trimmed text of the
 * notes field, through the friend.friend.apply API. onInit reads the extra and sets up the action
 * bar, onFindViews finds the notes field, and onBindListener wires the send button. On success a
 * toast shows, RESULT_OK is set and the screen closes; on failure the server's message shows and
 * the button works again.
 */
package com.selrovik.recipe.friends;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.selrovik.recipe.BaseActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.page.HopRequestApi;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Asks a user (extra "friend_id") to be friends, with a note; a request the server took returns
 * RESULT_OK.
 */
public class AddFriendsApplyActivity extends BaseActivity {
    /**
     * The API method name passed to HopRequestApi.request.
     */
    static final String FRIEND_APPLY = "friend.friend.apply";

    private String mFriendId;
    private EditText mNotesView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friends_apply);
    }

    @Override
    protected void onInit() {
        super.onInit();
        mFriendId = getIntent().getStringExtra("friend_id");
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.friend_apply_send_title);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        mNotesView = (EditText) findViewById(R.id.friend_apply_notes);
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        findViewById(R.id.friend_apply_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send(v);
            }
        });
    }

    private void send(final View button) {
        // Without a target id there is nothing to ask for, so the tap is ignored and the button
        // stays enabled.
        if (TextUtils.isEmpty(mFriendId)) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("friendId", mFriendId);
        params.put("applicationNotes", mNotesView.getText().toString().trim());
        // Disabled while the request is out so repeated taps send no duplicates; only a failure
        // turns it back on, because success closes the screen.
        button.setEnabled(false);
        HopRequestApi.request(this, FRIEND_APPLY, params, new HopRequestApi.ApiCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                showToastNotRepeat(getString(R.string.friend_apply_sent));
                // Lets a caller that started this screen for a result know the request went
                // through.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailed(int code, String message) {
                button.setEnabled(true);
                showToastNotRepeat(message);
            }
        });
    }
}
