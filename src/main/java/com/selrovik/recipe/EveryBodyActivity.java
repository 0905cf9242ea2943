/*
 * Shows the community feed fragment from the layout and reloads it every time the activity starts,
 * so the feed is fresh after returning from other screens. The menu's publish action sends
 * logged-out users to login and otherwise starts a photo upload tagged as coming from the feed.
 */
package com.selrovik.recipe;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.selrovik.common.util.IntentUtil;
import com.selrovik.recipe.config.Const;
import com.selrovik.recipe.home.CommunityFeedFragment;
import com.selrovik.recipe.util.UserUtil;

public class EveryBodyActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_everybody);
	}

	@Override
	protected void onStart() {
		super.onStart();
		((CommunityFeedFragment)getSupportFragmentManager().findFragmentById(R.id.everybody_fragment)).refresh();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.every_body, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		switch (item.getItemId()) {
		case R.id.publish_my_photo:
			if(!RecipeApplication.instance.isLoggedIn()) {
				IntentUtil.redirect(EveryBodyActivity.this, LoginActivity.class, false, null);
				// Still returns true, so the item counts as handled even when only the login
				// screen opens.
				break;
			}
			UserUtil.uploadPhoto(EveryBodyActivity.this, null, Const.StatisticUploadPhotoFromType.FEED);
			break;
		default:
			ret = super.onOptionsItemSelected(item);
		}
		return ret;
	}
}
