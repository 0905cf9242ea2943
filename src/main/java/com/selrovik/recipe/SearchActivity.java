/*
 * Runs a keyword search screen with a search field in the action bar, a suggestion list that shows
 * while text is typed, and a history fragment below. A keyword can come from a submit, a chosen
 * suggestion or a history row, and all three reach startSearch. startSearch saves the keyword to
 * the history table and opens SearchResultActivity. Subclasses change the layout, hint, history
 * table, suggestion URL and whether suggestions are on by overriding the protected getters.
 * onCreate and onFindViews read those getters.
 */
package com.selrovik.recipe;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selrovik.common.log.Logger;
import com.selrovik.common.util.IntentUtil;
import com.selrovik.common.util.Utility;
import com.selrovik.recipe.fragment.SearchHistoryFragment;
import com.selrovik.recipe.config.ApiUrls;
import com.selrovik.recipe.db.SearchHistoryDao;
import com.selrovik.recipe.test.TestActivity;
import com.selrovik.recipe.widget.SearchSuggestListView;

import java.util.List;

public class SearchActivity extends BaseActivity implements SearchView.OnCloseListener, SearchView.OnQueryTextListener, AdapterView.OnItemClickListener {
    /**
     * Created in onCreateOptionsMenu, so it is null until the menu exists, and onResume checks for
     * that.
     */
    protected SearchView searchView;
    private SearchSuggestListView suggestListView;

    @Override
    public void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // The layout comes from getLayoutId so subclasses can swap it. Whichever layout is used
        // must hold suggestListView and search_fragment_layout, because onFindViews and
        // addSearchFragment look them up.
        setContentView(getLayoutId());
    }

    @Override
    protected void onInit() {
        super.onInit();
        ActionBar localActionBar = getSupportActionBar();
        if (localActionBar != null) {
            localActionBar.setTitle(R.string.search);
            localActionBar.setDisplayHomeAsUpEnabled(true);
            localActionBar.setHomeButtonEnabled(true);
        }
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        this.suggestListView = ((SearchSuggestListView) findViewById(R.id.suggestListView));
        // Suggestions use getSuggestUrl and stay off unless a subclass returns true from
        // isSuggestEnabled. A chosen suggestion goes through startSearch just like a typed
        // keyword.
        this.suggestListView.setSuggestUrl(getSuggestUrl());
        this.suggestListView.setSuggestEnabled(isSuggestEnabled());
        this.suggestListView.setGoToResultListener(new SearchSuggestListView.OnGoToResultListener() {
            @Override
            public void onGoToResult(String paramAnonymousString) {
                SearchActivity.this.startSearch(paramAnonymousString);
            }
        });
        addSearchFragment();
    }

    @Override
    protected void onResume() {
        // onQueryTextSubmit clears the query listener before leaving the screen, and this puts it
        // back on return.
        if (this.searchView != null) {
            this.searchView.setOnQueryTextListener(this);
        }
        super.onResume();
    }

    void addSearchFragment() {
        FragmentTransaction localFragmentTransaction = getSupportFragmentManager().beginTransaction();
        SearchHistoryFragment localSearchHistoryFragment = new SearchHistoryFragment();
        // Clicks on history rows come back to this activity's onItemClick.
        localSearchHistoryFragment.setHistoryItemClickListerner(this);

        Bundle localBundle = new Bundle();
        // The fragment gets the history table as an argument, so each subclass reads and writes
        // only the keywords in its own getTableName table.
        localBundle.putString("table_name", getTableName());
        localSearchHistoryFragment.setArguments(localBundle);

        localFragmentTransaction.add(R.id.search_fragment_layout, localSearchHistoryFragment);
        localFragmentTransaction.commit();
    }

    protected String getTableName() {
        return "hd_recipe_search_history";
    }

    @Override
    public boolean onCreateOptionsMenu(Menu paramMenu) {
        getMenuInflater().inflate(R.menu.search, paramMenu);
        this.searchView = ((SearchView) MenuItemCompat.getActionView(paramMenu.findItem(R.id.action_search)));
        // The field is iconified by default but opened at once with setIconified(false) and focus,
        // so it is ready for typing as the screen shows.
        this.searchView.setIconifiedByDefault(true);
        this.searchView.setOnQueryTextListener(this);
        this.searchView.setOnCloseListener(this);
        this.searchView.setQueryHint(getQueryHint());
        this.searchView.setFocusable(true);
        this.searchView.setIconified(false);
        this.searchView.requestFocusFromTouch();
        MenuItem localMenuItem = paramMenu.findItem(R.id.action_test);
        // The test entry shows only when the PREF_SHOW_ENTRY preference is true, and with no
        // stored value it stays hidden.
        boolean bool = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("PREF_SHOW_ENTRY", false);
        localMenuItem.setVisible(bool);
        return super.onCreateOptionsMenu(paramMenu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem paramMenuItem) {
        boolean bool = true;
        switch (paramMenuItem.getItemId()) {
            default:
                // Every item except the test entry is handled by the base class.
                bool = super.onOptionsItemSelected(paramMenuItem);
                break;
            case R.id.action_test:
                IntentUtil.redirect(this, TestActivity.class, true, null);
                break;
        }
        return bool;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public boolean onQueryTextChange(String paramString) {
        Logger.log("Search onQueryTextChange " + paramString);
        // Non-empty text shows the list (0 is VISIBLE) and filters it by that text. Empty text
        // hides it (8 is GONE).
        if (!TextUtils.isEmpty(paramString)) {
            this.suggestListView.setVisibility(0);
            this.suggestListView.setFilterText(paramString);
        } else {
            this.suggestListView.setVisibility(8);
        }
        return false;
    }

    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    protected String getQueryHint() {
        return getString(R.string.hint_search);
    }

    @Override
    public boolean onQueryTextSubmit(String paramString) {
        boolean bool = true;
        // Dropping the listener stops further text events from reaching this activity while it
        // moves to the next screen.
        this.searchView.setOnQueryTextListener(null);
        // this query opens the developer test screen instead of searching
        if (TextUtils.equals(paramString, "selrovik#dev")) {
            IntentUtil.redirect(this, TestActivity.class, true, null);
        } else {
            startSearch(paramString);
            // Returning false lets the SearchView go on with its default submit handling, while
            // the test entry path returns true to consume the submit.
            bool = false;
        }
        return bool;
    }

    @Override
    public boolean onClose() {
        // Returning false keeps the SearchView's default close behaviour.
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        // Hides the soft keyboard as the screen finishes.
        Utility.hideInputMethod(this);
    }

    @Override
    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        // The list's tag holds the keywords in row order, but positions count header rows, so they
        // are shifted by the header count. With one header, a click at position 3 reads index 2. A
        // click on the header itself (position 0, giving -1) is ignored, as is any position past
        // the list's end.
        List<String> localList = (List<String>) paramAdapterView.getTag();
        paramInt -= ((ListView) paramAdapterView).getHeaderViewsCount();
        if ((paramInt >= 0) && (paramInt < localList.size()))
            startSearch(localList.get(paramInt));
    }

    protected void startSearch(String paramString) {
        // Each search is first written to the getTableName history table. SearchResultActivity
        // then gets the keyword, an empty id, searchable set, and the ordinal of the
        // SEARCH_VIEW_KEYWORD scene.
        new SearchHistoryDao(this, getTableName()).addKeyword(paramString);
        Bundle localBundle = new Bundle();
        localBundle.putString("id", "");
        localBundle.putString("keyword", paramString);
        localBundle.putBoolean("searchable", true);
        localBundle.putInt("scene", SearchResultActivity.Scene.SEARCH_VIEW_KEYWORD.ordinal());
        IntentUtil.redirect(this, SearchResultActivity.class, false, localBundle);
    }

    protected String getSuggestUrl() {
        return ApiUrls.getSearchSuggestUrl();
    }

    protected boolean isSuggestEnabled() {
        // Suggestions are off here, and a subclass that returns true turns them on in onFindViews.
        return false;
    }
}
