/*
 * Lists the paths of the device's videos, newest first, in a plain list, dropping those longer
 * than the given limit. Tapping a row sends that path in a VideoBean to VideoCutterActivity. A
 * successful trim's result intent is passed back unchanged as this screen's result. mPaths backs
 * the adapter, so a tapped position indexes it directly. open casts its context to Activity, so it
 * must be called with one.
 */
package com.selrovik.recipe.release;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.selrovik.recipe.BaseActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.aanewpage.bean.VideoBean;

import java.util.ArrayList;

/**
 * Picks one of the device's videos no longer than "maxDuration" (ms) and trims it in
 * VideoCutterActivity; the trimmed VideoBean is the result (request 801) under "data".
 */
public class VideoChooseActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    public static final int REQUEST_CHOOSE_VIDEO = 801;
    private static final int REQUEST_CUT = 1;

    private final ArrayList<String> mPaths = new ArrayList<String>();

    public static void open(Context context, long maxDuration) {
        ((Activity) context).startActivityForResult(new Intent(context, VideoChooseActivity.class)
                .putExtra("maxDuration", maxDuration), REQUEST_CHOOSE_VIDEO);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_choose);
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        // A missing, zero or negative limit keeps every video.
        long maxDuration = getIntent().getLongExtra("maxDuration", 0);
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION}, null, null,
                MediaStore.Video.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // DURATION is in milliseconds; with a limit of 60000, a 45000 ms clip is listed
                // and a 90000 ms clip is not.
                if (maxDuration <= 0 || cursor.getLong(1) <= maxDuration) {
                    mPaths.add(cursor.getString(0));
                }
            }
            cursor.close();
        }
        ListView listView = (ListView) findViewById(R.id.media_list);
        // The empty view shows when no video passes the filter.
        listView.setEmptyView(findViewById(R.id.media_empty));
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mPaths));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        startActivityForResult(new Intent(this, VideoCutterActivity.class)
                .putExtra("data", new VideoBean(mPaths.get(position))), REQUEST_CUT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled trim leaves the list open so another video can be picked.
        if (requestCode == REQUEST_CUT && resultCode == RESULT_OK) {
            // The cutter's own result intent is forwarded as it is.
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
