/*
 * Screen that hosts CommunityFragment in a frame layout under an action bar with up navigation.
 * Its options menu offers topic publishing, which first sends users who are not logged in to the
 * login screen.
 */
package com.selrovik.recipe;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.selrovik.common.util.IntentUtil;
import com.selrovik.recipe.home.CommunityFragment;
import com.selrovik.recipe.topic.PublishTopicActivity;

public class CommunityActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_activity);
		// The action bar can be null depending on the theme, so the title and up settings are
		// applied only when it exists.
		if (getSupportActionBar() != null) {
			getSupportActionBar().setTitle(R.string.home_group);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.activity_community, menu);
		return super.onCreateOptionsMenu(menu);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
			case R.id.publish_topic_menu:
				// A user who is not logged in goes to the login screen, the event is reported as
				// handled, and the superclass is not consulted.
				if (!RecipeApplication.sInstance.isLogin()) {
					IntentUtil.redirect(CommunityActivity.this, LoginActivity.class, false, null);
					result = true;
					break;
				}
				IntentUtil.redirect(CommunityActivity.this, PublishTopicActivity.class, false, null);
				// falls through to the default handling
			default:
				// For the publish item as well as any other item, the return value comes from the
				// superclass.
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}

	@Override
	protected void onFindViews() {
		// The fragment receives a boolean true under "key" as its argument.
		Bundle bundle = new Bundle();
		bundle.putBoolean("key", true);
		CommunityFragment fragment = (CommunityFragment) Fragment.instantiate(
				CommunityActivity.this, CommunityFragment.class.getName(), bundle
		);
		// The fragment is added on every call to onFindViews; commit schedules the transaction
		// rather than running it at once.
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		fragmentTransaction.add(R.id.community_frameLayout, fragment);
		fragmentTransaction.commit();
		super.onFindViews();
	}

}
