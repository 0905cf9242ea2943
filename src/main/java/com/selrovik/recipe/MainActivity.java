/*
 * Hosts one HomeFragment under the tag "home" and passes back presses, touches and page requests
 * to the tab it shows. A page asked for through EXTRA_PAGE, on a fresh create or in a new intent,
 * goes to HomeFragment.showPage at once if the fragment has a view. Otherwise the page waits in
 * mPendingPage and is shown in onStart.
 */
package com.selrovik.recipe;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;

import com.selrovik.recipe.fragment.RootFragment;
import com.selrovik.recipe.home.HomeFragment;
import com.selrovik.recipe.util.UserUtil;

/**
 * The main screen: it hosts the tabs.
 */
public class MainActivity extends BaseActivity {

    /**
     * The HomeFragment.Page to show (see RecipeApplication.showHomePage).
     */
    public static final String EXTRA_PAGE = "page";

    private static final String TAG_HOME = "home";
    private static final String TAG_SPLASH = "splash";

    private HomeFragment mHomeFragment;
    private HomeFragment.Page mPendingPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // After a restart the fragment manager has already restored the home fragment, so it is
        // looked up by tag first to avoid adding a second one.
        mHomeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag(TAG_HOME);
        if (mHomeFragment == null) {
            mHomeFragment = new HomeFragment();
            // commitNow runs the add at once rather than on a later pass of the main thread.
            getSupportFragmentManager().beginTransaction().add(R.id.main_content, mHomeFragment, TAG_HOME).commitNow();
        }
        // The page extra and the user-info refresh are handled only on a fresh start, not when the
        // activity is rebuilt from saved state.
        if (getSavedInstanceState() == null) {
            readPage(getIntent());
            UserUtil.updateUserInfoData();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent returning the newest intent.
        setIntent(intent);
        readPage(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mPendingPage != null) {
            // A page that arrived while the fragment had no view is shown here, then cleared so
            // that it is shown only once.
            mHomeFragment.showPage(mPendingPage);
            mPendingPage = null;
        }
    }

    /**
     * Shows the intent's page, once the tabs have their views.
     */
    private void readPage(Intent intent) {
        HomeFragment.Page page = (HomeFragment.Page) intent.getSerializableExtra(EXTRA_PAGE);
        if (page == null) {
            return;
        }
        // A later EXTRA_PAGE overwrites a page still pending, so only the newest one is shown.
        if (mHomeFragment.getView() != null) {
            mHomeFragment.showPage(page);
        } else {
            mPendingPage = page;
        }
    }

    /**
     * The tab shown.
     */
    public Fragment getTopFragment() {
        return mHomeFragment.getTopFragment();
    }

    /**
     * Removes the splash shown over the tabs, if any.
     */
    public void deleteSplashFragment() {
        Fragment splash = getSupportFragmentManager().findFragmentByTag(TAG_SPLASH);
        if (splash != null) {
            getSupportFragmentManager().beginTransaction().remove(splash).commitAllowingStateLoss();
        }
    }

    /**
     * The tab shown handles the back key first.
     */
    @Override
    public void onBackPressed() {
        Fragment top = getTopFragment();
        // Only a RootFragment tab can consume the key. When it returns false, or the tab is
        // another fragment type, the activity's normal back handling runs.
        if (top instanceof RootFragment && ((RootFragment) top).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * The tab shown sees each touch first and may consume it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches can arrive before onInit sets mHomeFragment; then no tab is asked and the event
        // goes to the normal dispatch.
        Fragment top = mHomeFragment == null ? null : getTopFragment();
        if (top instanceof RootFragment && ((RootFragment) top).dispatchTouchEvent(ev)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
