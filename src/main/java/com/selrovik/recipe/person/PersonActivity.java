/*
 * Shows a person page held in a CommunityPersonFragment that the layout declares. The fragment's
 * data is refreshed every time the activity starts. Options-menu selections are offered to the
 * fragment first and fall back to the default handling.
 */
package com.selrovik.recipe.person;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.selrovik.recipe.BaseActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.home.CommunityPersonFragment;

public class PersonActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This cast and call assume the layout always provides the fragment under person_fragment,
        // since there is no null check here.
        CommunityPersonFragment fragment = (CommunityPersonFragment) getSupportFragmentManager().findFragmentById(R.id.person_fragment);
        fragment.refreshData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.person, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        CommunityPersonFragment fragment = (CommunityPersonFragment) getSupportFragmentManager().findFragmentById(R.id.person_fragment);
        // When the fragment is missing or returns false, the item goes to the superclass, so the
        // menu handling stays in one place.
        boolean isHandled = fragment != null ? fragment.onMenuItemSelected(item.getItemId()) : false;
        if (!isHandled) {
            return super.onOptionsItemSelected(item);
        }
        return isHandled;
    }
}
