/*
 * Keeps a suggestion list for the search-box text. setFilterText cancels the earlier request,
 * empties the list at once, and starts a background HttpTask unless suggestions are off, the url
 * is empty or the text is empty. The success handler appends each string from the answer's "list"
 * to mSuggestions and refreshes. A tap passes the tapped string to the go-to-result listener.
 */
package com.selrovik.recipe.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.selrovik.common.task.HttpJSONData;
import com.selrovik.common.task.HttpRequestListener;
import com.selrovik.common.task.HttpTask;
import com.selrovik.common.util.TaskUtil;
import com.selrovik.recipe.config.ApiUrls;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The server's suggestions for the text being typed in a search box (the "list" of its answer);
 * tapping one searches it. With suggestions off the list stays empty.
 */
public class SearchSuggestListView extends ListView {

    public interface OnGoToResultListener {
        void onGoToResult(String keyword);
    }

    /**
     * This list backs mAdapter directly, so editing it and then calling notifyDataSetChanged
     * updates the rows.
     */
    private final ArrayList<String> mSuggestions = new ArrayList<String>();
    private final ArrayAdapter<String> mAdapter;
    private String mSuggestUrl = ApiUrls.getSearchSuggestUrl();
    private boolean mSuggestEnabled = true;
    private OnGoToResultListener mGoToResultListener;
    private HttpTask mTask;

    public SearchSuggestListView(Context context) {
        this(context, null);
    }

    public SearchSuggestListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, mSuggestions);
        setAdapter(mAdapter);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mGoToResultListener != null) {
                    // Reads the string from mSuggestions at the tapped position; with no listener
                    // set the tap does nothing.
                    mGoToResultListener.onGoToResult(mSuggestions.get(position));
                }
            }
        });
    }

    public void setSuggestUrl(String url) {
        mSuggestUrl = url;
    }

    public void setSuggestEnabled(boolean enabled) {
        mSuggestEnabled = enabled;
    }

    public void setGoToResultListener(OnGoToResultListener listener) {
        mGoToResultListener = listener;
    }

    /**
     * Asks the suggestions for the text; an answer to an earlier text is dropped.
     */
    public void setFilterText(final String text) {
        if (mTask != null) {
            mTask.cancel(true);
        }
        // Cleared before any early return, so stale suggestions disappear even when no request is
        // sent.
        mSuggestions.clear();
        mAdapter.notifyDataSetChanged();
        if (!mSuggestEnabled || TextUtils.isEmpty(mSuggestUrl) || TextUtils.isEmpty(text)) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("keyword", text);
        mTask = new HttpTask().setHttpRequestListener(new HttpRequestListener() {
            @Override
            public void success(HttpJSONData data) {
                // A non-200 status or missing "list" adds nothing, but the refresh below still
                // runs.
                JSONArray list = data.getStatus() == 200 ? data.getResult().optJSONArray("list") : null;
                for (int i = 0; list != null && i < list.length(); i++) {
                    // Appends without clearing; the earlier clear and the cancel of the previous
                    // task keep one text's answers from mixing with another's.
                    mSuggestions.add(list.optString(i));
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        mTask.setCacheEnable(false);
        // No activity or fragment owner is passed, and the task runs as a background type.
        TaskUtil.startTask(null, null, TaskUtil.Type.background, mTask, mSuggestUrl, params);
    }
}
