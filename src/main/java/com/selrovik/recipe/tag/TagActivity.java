/*
 * launchForResult packs the starting tags, the limit and the URL into the intent. onInit reads
 * them back, using 5 when no limit is given and the search-tags API when the URL is null or empty.
 * onInitViewData loads the offered tags into mTags and appends any picked tag the server did not
 * return, so every selected tag stays on screen. Taps go through toggle, which keeps mSelected
 * within mMax and redraws the tags and counter. The done button returns mSelected to the caller,
 * which reads it with getSelectedTags or its two aliases.
 */
package com.selrovik.recipe.tag;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.selrovik.common.adapter.DataListAdapter;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.common.widget.FlowLayout;
import com.selrovik.common.widget.LoadingLayout;
import com.selrovik.recipe.BaseActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.category.TagItem;
import com.selrovik.recipe.config.Config;
import com.selrovik.recipe.widget.ActionButtonMenu;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Picks tags for a recipe, a topic or an album: the tags the server offers at the "url" extra
 * (the recipe tags by default), at most "max" of them, starting from the "tags" given. The
 * result holds the picked tags under "tags".
 */
public class TagActivity extends BaseActivity {
    private static final String EXTRA_TAGS = "tags";
    private static final String EXTRA_MAX = "max";
    private static final String EXTRA_URL = "url";

    /**
     * The same list for the activity's life: loading clears and refills it, then notifies the
     * adapter built over it.
     */
    private final ArrayList<TagItem> mTags = new ArrayList<TagItem>();
    /**
     * Picked tags in the order picked; contains and remove depend on TagItem's equality.
     */
    private ArrayList<TagItem> mSelected;
    private int mMax;
    private String mUrl;
    private TextView mCountView;
    private LoadingLayout mLoadingLayout;
    private DataListAdapter<TagItem> mAdapter;

    /**
     * The context is cast to Activity, so it must be one. A null selection becomes an empty list,
     * and any other is copied into a new ArrayList before being bundled.
     */
    public static void launchForResult(Context context, List<TagItem> selected, int max, int requestCode, String url) {
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(EXTRA_TAGS, selected == null ? new ArrayList<TagItem>() : new ArrayList<TagItem>(selected));
        bundle.putInt(EXTRA_MAX, max);
        bundle.putString(EXTRA_URL, url);
        Intent intent = new Intent(context, TagActivity.class);
        intent.putExtras(bundle);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * Passes a null URL, so onInit falls back to the search-tags API.
     */
    public static void startForResult(Activity activity, List<TagItem> selected, int max, int requestCode) {
        launchForResult(activity, selected, max, requestCode, null);
    }

    /**
     * Same as startForResult: a null URL and the default tag source.
     */
    public static void show(Activity activity, List<TagItem> selected, int max, int requestCode) {
        launchForResult(activity, selected, max, requestCode, null);
    }

    /**
     * The tags picked, in the order picked; none unless the pick was done.
     */
    public static ArrayList<TagItem> getSelectedTags(Intent data, int resultCode) {
        // A cancelled pick or a missing list gives an empty list, never null.
        ArrayList<TagItem> tags = resultCode == RESULT_OK && data != null ? data.<TagItem>getParcelableArrayListExtra(EXTRA_TAGS) : null;
        return tags == null ? new ArrayList<TagItem>() : tags;
    }

    public static ArrayList<TagItem> getResult(Intent data, int resultCode) {
        return getSelectedTags(data, resultCode);
    }

    public static ArrayList<TagItem> getResultTags(Intent data, int resultCode) {
        return getSelectedTags(data, resultCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // A missing extra falls back to an empty list, so mSelected is never null.
        mSelected = getIntent().getParcelableArrayListExtra(EXTRA_TAGS);
        if (mSelected == null) {
            mSelected = new ArrayList<TagItem>();
        }
        // Without a "max" extra at most 5 tags can be picked.
        mMax = getIntent().getIntExtra(EXTRA_MAX, 5);
        mUrl = getIntent().getStringExtra(EXTRA_URL);
        if (TextUtils.isEmpty(mUrl)) {
            mUrl = Config.getSearchTagsApi();
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.tag_title);
        }
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        mCountView = (TextView) findViewById(R.id.tag_count);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_frame);
        mLoadingLayout.addBindView(findViewById(R.id.tag_flow));
        mAdapter = new DataListAdapter<TagItem>(mTags) {
            @Override
            public View getView(int position, View view, ViewGroup parent) {
                final TagItem item = list.get(position);
                if (view == null) {
                    view = getLayoutInflater().inflate(R.layout.cate_tv, parent, false);
                }
                TextView tv = (TextView) view.findViewById(R.id.tv);
                tv.setText(item.getName());
                // The selected look follows mSelected, and the adapter is redrawn after each
                // toggle.
                tv.setSelected(mSelected.contains(item));
                // The listener is set on every bind, so a recycled view toggles the item it now
                // shows.
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggle(item);
                    }
                });
                return view;
            }
        };
        ((FlowLayout) findViewById(R.id.tag_flow)).setAdapter(mAdapter);
        // The counter is filled before the tags load; with two starting tags and mMax 5 it is
        // formatted from 2 and 5.
        showCount();
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        mLoadingLayout.startLoading();
        simpleRequest(mUrl, new HashMap<String, String>(), new ResultCallback() {
            @Override
            public void onResult(JSONObject result, int status) {
                // A non-200 status or a reply without a "list" array shows the failed state and
                // keeps the current tags.
                JSONArray list = status == 200 ? result.optJSONArray("list") : null;
                if (list == null) {
                    mLoadingLayout.failedLoading();
                    return;
                }
                mLoadingLayout.stopLoading();
                mTags.clear();
                mTags.addAll(JsonUtil.jsonArrayStringToList(list.toString(), TagItem.class));
                // Picked tags the server did not return are appended at the end so they can still
                // be seen and unpicked.
                for (TagItem tag : mSelected) {
                    if (!mTags.contains(tag)) {
                        mTags.add(tag);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        ActionButtonMenu.add(this, menu, getString(R.string.done), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // mSelected is returned as it stands, even if nothing changed.
                data.putParcelableArrayListExtra(EXTRA_TAGS, mSelected);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Removing always works, even at the limit; adding past it is refused. With mMax 5 and five
     * tags picked, tapping a sixth shows the toast and changes nothing, while tapping a picked one
     * drops it to four.
     */
    private void toggle(TagItem item) {
        if (mSelected.contains(item)) {
            mSelected.remove(item);
        } else if (mSelected.size() >= mMax) {
            Toast.makeText(this, getString(R.string.tag_max, mMax), Toast.LENGTH_SHORT).show();
            return;
        } else {
            mSelected.add(item);
        }
        mAdapter.notifyDataSetChanged();
        showCount();
    }

    private void showCount() {
        mCountView.setText(getString(R.string.tag_count, mSelected.size(), mMax));
    }
}
