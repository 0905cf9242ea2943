package com.selrovik.recipe.aanewpage;

import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.selrovik.recipe.BaseActivity;
import com.selrovik.recipe.R;

import java.util.ArrayList;

/**
 * Picks up to "maxCount" of the device's videos; the result holds their paths under "KEY"
 * (getResult).
 */
public class MediaChooseActivity extends BaseActivity {
    private static final String RESULT_KEY = "KEY";

    private final ArrayList<String> mPaths = new ArrayList<String>();
    private ListView mListView;
    private int mMaxCount;

    /**
     * The picked videos' paths, or null unless the pick was done.
     */
    public static ArrayList<String> getResult(Intent data, int resultCode) {
        return resultCode == RESULT_OK && data != null ? data.getStringArrayListExtra(RESULT_KEY) : null;
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_choose);
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        mMaxCount = getIntent().getIntExtra("maxCount", 1);
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA}, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                mPaths.add(cursor.getString(0));
            }
            cursor.close();
        }
        mListView = (ListView) findViewById(R.id.media_list);
        mListView.setEmptyView(findViewById(R.id.media_empty));
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, mPaths));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, R.id.action_done, 0, R.string.media_choose_done).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.action_done) {
            return super.onOptionsItemSelected(item);
        }
        ArrayList<String> picked = new ArrayList<String>();
        for (int i = 0; i < mPaths.size(); i++) {
            if (mListView.isItemChecked(i)) {
                picked.add(mPaths.get(i));
            }
        }
        if (picked.size() > mMaxCount) {
            Toast.makeText(this, getString(R.string.media_choose_max, mMaxCount), Toast.LENGTH_SHORT).show();
            return true;
        }
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(RESULT_KEY, picked));
        finish();
        return true;
    }
}
