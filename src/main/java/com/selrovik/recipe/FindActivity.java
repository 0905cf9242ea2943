/*
 * Shows the find screen from activity_find, sets up its action bar, and lets the embedded
 * FindFragment add menu items. The activity's own menu holds a single relabelled button that
 * starts a photo upload from the album.
 */
package com.selrovik.recipe;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import com.selrovik.recipe.config.Const;
import com.selrovik.recipe.home.FindFragment;
import com.selrovik.recipe.util.UserUtil;

public class FindActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find);
		
	}
	
	@Override
	protected void onInit() {
		super.onInit();
		if(getSupportActionBar() != null){
			getSupportActionBar().setIcon(R.drawable.ic_main_logo);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setTitle(R.string.show_photo);
		}
		// The cast assumes activity_find declares a FindFragment under find_fragment; turning on
		// its options menu lets it add entries next to this activity's button.
		FindFragment fragment = (FindFragment)getSupportFragmentManager().findFragmentById(R.id.find_fragment);
		fragment.setHasOptionsMenu(true);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_iteml, menu);
        // The button is reached through the action view of the action_edit item, so the edit_iteml
        // layout is reused with new text and a new click action.
        Button button = (Button)MenuItemCompat.getActionView(menu.findItem(R.id.action_edit)).findViewById(R.id.button);
        button.setText(R.string.show_my_photo);
        button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				uploadAlbumPhoto();
			}
		});
        return super.onCreateOptionsMenu(menu);
    }

    private void uploadAlbumPhoto() {
    	// No second argument is given, and the upload is tagged with ALBUM as its source type.
    	UserUtil.uploadPhoto(this, null, Const.StatisticUploadPhotoFromType.ALBUM);
	}
	
}
