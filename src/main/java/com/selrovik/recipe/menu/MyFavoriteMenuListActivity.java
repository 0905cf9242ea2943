/*
 * Lets the logged-in user pick favorite folders and then adds one item to each of them.
 * FolderAdapter loads the folders 20 at a time from the FAVORITE_MY_LIST action, reading the
 * "list" key. mChecked holds the picks in the order they were made, and the adapter reads it to
 * draw each row's check mark. The "done" button sends one "favorite.add" request per picked
 * folder, strictly one after another, each carrying the "query" fields plus "dir_id". The activity
 * finishes only after the last request succeeds.
 */
package com.selrovik.recipe.menu;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.common.util.Utility;
import com.selrovik.recipe.BaseActivity;
import com.selrovik.recipe.HopRequest;
import com.selrovik.recipe.R;
import com.selrovik.recipe.page.HopRequestApi;
import com.selrovik.recipe.page.favorite.data.FavFolderData;
import com.selrovik.recipe.widget.DataAdapter;
import com.selrovik.recipe.widget.DataListLayout;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The logged-in user's menus (favorite folders) to put an item in: a tap picks a menu, "done" puts
 * the item into each one picked and closes. Extras: "checkCount" (how many menus may be picked; one
 * more drops the first picked), "isCopy" (false from every caller: the item is added, nothing is
 * moved), and "query", the item as "message_id=<id>&message_type=<type>".
 */
public class MyFavoriteMenuListActivity extends BaseActivity implements View.OnClickListener {
    private DataListLayout mDataListLayout;
    private DataAdapter<FavFolderData> mAdapter;
    /**
     * Index 0 is always the oldest pick, which is the one dropped when the limit is reached.
     * remove and contains match folders by their equals.
     */
    private final List<FavFolderData> mChecked = new ArrayList<FavFolderData>();
    private int mCheckCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.data_list_layout);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // The limit is clamped to at least 1, so a zero or negative extra still allows one pick.
        // With the default of 1, each new tap replaces the previous pick.
        mCheckCount = Math.max(1, getIntent().getIntExtra("checkCount", 1));
        setTitle(R.string.choose_fav_dir);
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        mDataListLayout = (DataListLayout) findViewById(R.id.data_list_layout);
        mAdapter = new FolderAdapter();
        mDataListLayout.setAdapter(mAdapter);
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        mDataListLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FavFolderData folder = (FavFolderData) parent.getItemAtPosition(position);
                // A tap on an already picked folder unpicks it. A position with no item only
                // redraws the list. Both return before the limit check.
                if (folder == null || mChecked.remove(folder)) {
                    mAdapter.notifyDataChanged();
                    return;
                }
                // For example, with checkCount 2 and picks A then B, tapping C drops A and leaves
                // [B, C].
                if (mChecked.size() >= mCheckCount) {
                    mChecked.remove(0);
                }
                mChecked.add(folder);
                mAdapter.notifyDataChanged();
            }
        });
        // Loading starts only after the click listener is bound.
        mDataListLayout.loadData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_text_change_menu, menu);
        // The listener goes on the button inside the "done" item's action view, so the tap arrives
        // in onClick and not through the options-item callback.
        MenuItemCompat.getActionView(menu.findItem(R.id.done)).findViewById(R.id.button).setOnClickListener(this);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onClick(View v) {
        if (mChecked.isEmpty()) {
            showToastNotRepeat(getString(R.string.fav_not_selected), Toast.LENGTH_SHORT);
        } else {
            // A copy is passed because addTo removes folders from its list as it goes. mChecked
            // stays whole, so after a failure the same picks can be sent again.
            addTo(new ArrayList<FavFolderData>(mChecked));
        }
    }

    /**
     * Puts the item into the first folder, then the others; closes when all took it.
     */
    private void addTo(final List<FavFolderData> folders) {
        // The "?" prefix lets Uri read the extra as a query string. It is parsed again on every
        // call, and the "dir_id" field is then set for the folder this call handles.
        Map<String, String> params = Utility.parseQueryParam(Uri.parse("?" + getIntent().getStringExtra("query")));
        // Each call takes the next folder off the front, so the list shrinks by one per request
        // and the chain ends when it is empty.
        params.put("dir_id", folders.remove(0).getId());
        HopRequestApi.request(this, "favorite.add", params, new HopRequestApi.ApiCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // The next request starts only after this one succeeds. With three folders that
                // makes three requests in a row, and only the third shows the toast and closes.
                if (!folders.isEmpty()) {
                    addTo(folders);
                    return;
                }
                showToastNotRepeat(getString(R.string.add_to_dir_success), Toast.LENGTH_SHORT);
                finish();
            }

            @Override
            public void onFailed(int code, String message) {
                // A failure shows the message and ends the chain. The remaining folders are not
                // tried, and the activity stays open.
                showToastNotRepeat(message, Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * This is an inner class because bindView reads the activity's mChecked. It starts with an
     * empty parameter map and a page size of 20.
     */
    private class FolderAdapter extends DataAdapter<FavFolderData> {

        FolderAdapter() {
            super(MyFavoriteMenuListActivity.this, HopRequest.HopRequestConfig.FAVORITE_MY_LIST.getAction(),
                    new HashMap<String, String>(), 20);
        }

        @Override
        protected String getListKey() {
            return "list";
        }

        @Override
        public View createView(ViewGroup parent, int viewType) {
            return getLayoutInflater().inflate(R.layout.fav_folder_item, parent, false);
        }

        @Override
        public void bindView(View view, FavFolderData data, int position, boolean scrolling) {
            ImageLoaderUtilV2.instance.setImagePerformance((ImageView) view.findViewById(R.id.cover),
                    R.drawable.default_content_image, data.getSafeImg(0), scrolling);
            ((TextView) view.findViewById(R.id.title)).setText(data.title);
            ((TextView) view.findViewById(R.id.desc)).setText(data.desc);
            // The check mark comes from mChecked, which is why every tap calls notifyDataChanged.
            view.findViewById(R.id.check_icon).setSelected(mChecked.contains(data));
            view.findViewById(R.id.drag).setVisibility(View.GONE);
        }
    }
}
