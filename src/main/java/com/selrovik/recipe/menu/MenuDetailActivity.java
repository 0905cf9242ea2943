/*
 * Shows one menu by hosting MenuDetailFragment in a plain container and echoing what the fragment
 * reports into the action bar: the menu's title, and the comment count as the subtitle. The "mid"
 * comes from the extras, or else from the opening URI's query. Back presses go to the fragment
 * first. Results from other screens either make the fragment reload the menu or are stored as new
 * Media records through MediaManager.
 */
package com.selrovik.recipe.menu;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;

import com.selrovik.recipe.BaseActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.aanewpage.MediaChooseActivity;
import com.selrovik.recipe.aanewpage.manager.MediaManager;
import com.selrovik.recipe.aanewpage.sql.Media;
import com.selrovik.recipe.menu.data.MenuDetailData;
import com.selrovik.recipe.menu.listener.MenuListener;
import com.selrovik.recipe.menu.listener.TotalCountChangedListener;
import com.selrovik.recipe.photo.PhotoChooseActivity;

import java.util.List;
import java.util.UUID;

/**
 * Shows a menu (extra "mid", or the route's URI ".../api/menu/detail/?mid="). The owner's edit
 * bar comes back here: an edited menu is shown again, and picked pictures (1005) and videos
 * (1001) join the menu's media.
 */
public class MenuDetailActivity extends BaseActivity implements MenuListener, TotalCountChangedListener {
    /**
     * The codes onActivityResult tells apart. Only the edit result is gated on RESULT_OK; photo
     * and video results are always handed to the choosers' getResult together with the result
     * code.
     */
    private static final int REQUEST_EDIT = 20000;
    private static final int REQUEST_VIDEO = 1001;
    private static final int REQUEST_PHOTO = 1005;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // The "mid" is copied into the extras because the fragment gets the extras as its
        // arguments, so it reads the same key however the activity was opened. This has to happen
        // before the fragment is created below.
        if (getIntent().getStringExtra("mid") == null && getIntent().getData() != null) {
            getIntent().putExtra("mid", getIntent().getData().getQueryParameter("mid"));
        }
        // The fragment is added only on first creation. After a restore the fragment manager
        // brings the old fragment back, and a replace here would build a second one and drop its
        // state.
        if (getSavedInstanceState() == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                    Fragment.instantiate(this, MenuDetailFragment.class.getName(), getIntent().getExtras())).commit();
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        // onAttachFragment also runs for fragments restored after recreation, so both listeners
        // are set again even when onInitViewData adds nothing.
        if (fragment instanceof BaseMenuFragment) {
            ((BaseMenuFragment) fragment).setListener(this);
            ((BaseMenuFragment) fragment).setOnTotalCountChangedListener(this);
        }
    }

    @Override
    public void onMenuLoaded(MenuDetailData menu) {
        setTitle(menu.title);
    }

    @Override
    public void onTotalCountChanged(int totalCount) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setSubtitle(getString(R.string.menu_comment_title, totalCount));
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The fragment gets the first say. The menu fragment uses it to close its video overlay
        // instead of leaving the screen.
        if (fragment instanceof BaseMenuFragment && ((BaseMenuFragment) fragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // An edit result reloads only when it is OK and the container holds a BaseMenuFragment.
        // Otherwise it is ignored.
        if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK && fragment instanceof BaseMenuFragment) {
            ((BaseMenuFragment) fragment).onMenuChanged();
        } else if (requestCode == REQUEST_PHOTO) {
            // Picture results are stored with type 1 and video results with type 3. addMedias
            // returns at once if getResult gives null.
            addMedias(PhotoChooseActivity.getResult(data, resultCode), 1);
        } else if (requestCode == REQUEST_VIDEO) {
            addMedias(MediaChooseActivity.getResult(data, resultCode), 3);
        }
    }

    /**
     * Each path becomes one new Media with a random UUID and the current user's id. Pictures also
     * get their pixel size. All records get status 1 and isSave 1 before insert.
     */
    private void addMedias(List<String> paths, int type) {
        if (paths == null) {
            return;
        }
        String uid = String.valueOf(RecipeApplication.instance.getUserId());
        for (String path : paths) {
            Media media = new Media(UUID.randomUUID().toString(), uid, type, path);
            if (type == 1) {
                // With inJustDecodeBounds set, decodeFile reads only the image header. It fills
                // outWidth and outHeight without allocating pixels, so large photos cost no bitmap
                // memory.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                media.setSize(options.outWidth, options.outHeight);
            }
            media.setStatus(1);
            media.setIsSave(1);
            MediaManager.insert(media);
        }
    }
}
