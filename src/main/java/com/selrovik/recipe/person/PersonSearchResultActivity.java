/*
 * Shows people search results in a CommunityPersonFragment with its header hidden. Each launch
 * intent, and any later one delivered through onNewIntent, is read by applySearchIntent. It writes
 * the keyword and the scene value into one shared parameter map, passes that map to the fragment
 * and sets the title. A new intent then reloads the fragment. The search menu item reopens
 * PersonSearchActivity.
 */
package com.selrovik.recipe.person;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;

import com.selrovik.common.util.IntentUtil;
import com.selrovik.recipe.BaseActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.SearchResultActivity;
import com.selrovik.recipe.home.CommunityPersonFragment;

import java.util.HashMap;

public class PersonSearchResultActivity extends BaseActivity {

    private CommunityPersonFragment resultFragment;
    /**
     * The same map is refilled and handed to the fragment for every intent, so each new search
     * overwrites the previous keyword and scene.
     */
    private HashMap<String, String> searchParams = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_search_result);
    }

    @Override
    protected void onInit() {
        super.onInit();

        resultFragment = new CommunityPersonFragment();
        resultFragment.setShowHeader(false);
        // applySearchIntent calls setParams on resultFragment, so the fragment must be created
        // before this call.
        applySearchIntent(getIntent());
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.container, resultFragment);
        ft.commitAllowingStateLoss();
    }

    private void applySearchIntent(Intent intent) {
        String keyword = intent.getStringExtra("keyword");
        // A missing "scene" extra gives 0, which selects the first Scene constant. A value outside
        // the enum's range makes values()[scene] throw an ArrayIndexOutOfBoundsException.
        int scene = intent.getIntExtra("scene",0);

        searchParams.put("keyword", keyword);
        searchParams.put("scene",SearchResultActivity.Scene.values()[scene].value);
        resultFragment.setParams(searchParams);

        ActionBar actionBar = getSupportActionBar();
        if(actionBar!=null){
            actionBar.setTitle(getString(R.string.search_person_with,keyword));
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets later getIntent calls see the new search instead of the
        // original one.
        setIntent(intent);

        applySearchIntent(intent);
        // setParams alone does not refetch, so reload is needed to show results for the new
        // keyword.
        resultFragment.reload();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.topic_search, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.action_search:
                IntentUtil.redirect(this, PersonSearchActivity.class, false, null);
                handled = true;
                break;
        }
        return handled ? true : super.onOptionsItemSelected(item);
    }
}
