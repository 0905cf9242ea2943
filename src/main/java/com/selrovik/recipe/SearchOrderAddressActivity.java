/*
 * Searches order addresses by text within one city passed in the cityName extra. The search field
 * lives in the action bar menu. Typed text is sent to SearchAddressOrderSuggestListView at most
 * once per 300 ms window, while a submit always searches. The list is given the loading overlay
 * found in onFindViews, and the back key finishes the screen at once.
 */
package com.selrovik.recipe;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;

import com.selrovik.common.log.Logger;
import com.selrovik.common.widget.LoadingLayout;
import com.selrovik.recipe.widget.SearchAddressOrderSuggestListView;

public class SearchOrderAddressActivity extends BaseActivity implements SearchView.OnCloseListener, SearchView.OnQueryTextListener {
    private SearchAddressOrderSuggestListView suggestListView;
    private SearchView searchView;
    private LoadingLayout loadingLayout;
    private long lastQueryTime;
    /**
     * City from the cityName extra, null when the intent has no extras, and passed as is to each
     * search.
     */
    private String cityName;

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_search_order_address);
        Logger.log("SearchAddressActivity onCreate");
    }

    @Override
    protected void onInit() {
        super.onInit();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.change_address);
            getSupportActionBar().setIcon(R.drawable.ic_main_logo);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        Bundle localBundle = getIntent().getExtras();
        if (localBundle != null)
            this.cityName = localBundle.getString("cityName");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu paramMenu) {
        getMenuInflater().inflate(R.menu.search, paramMenu);
        this.searchView = ((SearchView) MenuItemCompat.getActionView(paramMenu.findItem(R.id.action_search)));
        // The field is iconified by default but is opened and focused at once.
        this.searchView.setIconifiedByDefault(true);
        this.searchView.setOnQueryTextListener(this);
        this.searchView.setOnCloseListener(this);
        this.searchView.setQueryHint(getString(R.string.search_order_address_hint));
        this.searchView.setFocusable(true);
        this.searchView.setIconified(false);
        this.searchView.requestFocusFromTouch();
        return super.onCreateOptionsMenu(paramMenu);
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        this.suggestListView = ((SearchAddressOrderSuggestListView) findViewById(R.id.suggestListView));
        this.loadingLayout = ((LoadingLayout) findViewById(R.id.loading_frame));
        // The overlay starts hidden and is handed to the suggestion list.
        this.loadingLayout.stopLoading();
        this.suggestListView.setLoadingLayout(this.loadingLayout);
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
    }

    @Override
    public boolean onClose() {
        // Returning true overrides the SearchView's default close, so the field is neither cleared
        // nor collapsed.
        return true;
    }

    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
        boolean bool;
        // 4 is the back key, so the screen finishes and the event is consumed.
        if (paramInt == 4) {
            finish();
            bool = true;
        } else {
            bool = super.onKeyDown(paramInt, paramKeyEvent);
        }
        return bool;
    }

    @Override
    public boolean onQueryTextChange(String paramString) {
        Logger.log("Search onQueryTextChange " + paramString);
        if (!TextUtils.isEmpty(paramString)) {
            // A change within 300 ms of the last sent one is dropped. After a send at 2000 ms, a
            // change at 2250 is skipped and one at 2400 is sent. lastQueryTime starts at 0, so the
            // first change always goes through.
            long l = System.currentTimeMillis();
            // throttle suggestion requests while typing
            if (l - this.lastQueryTime > 300L) {
                this.suggestListView.setVisibility(0);
                this.suggestListView.search(paramString, this.cityName);
                this.lastQueryTime = l;
            }
        } else {
            this.suggestListView.setVisibility(8);
        }

        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String paramString) {
        // A submit skips the throttle, and empty text hides the list (8 is GONE).
        if (!TextUtils.isEmpty(paramString)) {
            this.suggestListView.setVisibility(0);
            this.suggestListView.search(paramString, this.cityName);
        } else {
            this.suggestListView.setVisibility(8);
        }

        return false;
    }
}
