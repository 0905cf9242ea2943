/*
 * Builds the search screen through the base activity's hooks: onInit sets up the action bar and
 * makes sure a CommunityPersonFragment sits in the container, onFindViews takes the input box, and
 * onBindListener wires the keyboard action and the search button to search. onBindListener uses
 * mInput, so it relies on onFindViews having run first. search hands the trimmed keyword to the
 * fragment as a request parameter and reloads it, so the fragment does the fetching and listing.
 */
package com.selrovik.recipe;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selrovik.common.util.Utility;
import com.selrovik.recipe.home.CommunityPersonFragment;

import java.util.HashMap;

/**
 * Finds people to add as friends: the recommended users, or those whose names hold the typed
 * text; a user's row opens the user's zone, where the friend request is sent.
 */
public class AddFriendActivity extends BaseActivity {
    private EditText mInput;
    private CommunityPersonFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);
    }

    @Override
    protected void onInit() {
        super.onInit();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.friend_add_title);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Looking the fragment up first reuses one already in the container, as after the activity
        // is recreated, instead of adding a second; only a new one is told to hide its header.
        mFragment = (CommunityPersonFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (mFragment == null) {
            mFragment = new CommunityPersonFragment();
            mFragment.setShowHeader(false);
            getSupportFragmentManager().beginTransaction().add(R.id.container, mFragment).commit();
        }
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        mInput = (EditText) findViewById(R.id.add_friend_input);
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        mInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every editor action, whatever its id, runs the search and is reported as
                // handled.
                search();
                return true;
            }
        });
        findViewById(R.id.add_friend_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
    }

    private void search() {
        String keyword = mInput.getText().toString().trim();
        // Blank or whitespace-only input shows a toast and leaves the list as it was.
        if (TextUtils.isEmpty(keyword)) {
            showToastNotRepeat(getString(R.string.friend_add_empty));
            return;
        }
        Utility.hideInputMethod(this);
        // A fresh map is built each search, holding only the keyword.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("keyword", keyword);
        mFragment.setParams(params);
        mFragment.reload();
    }
}
