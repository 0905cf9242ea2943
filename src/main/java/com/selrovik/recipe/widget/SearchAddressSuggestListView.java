/*
 * Searches places for a keyword and city and acts on the one the user taps. search cancels any
 * running request and calls LocationAdapter.load, whose listener replaces the adapter's contents
 * when the answer arrives. A tap goes through onPick to the static deliver, which subclasses can
 * bypass by overriding onPick. The type, action, url and params given by the setters are only read
 * at pick time, so they must be set before the user picks. The hosting Context must be an
 * Activity, since search and onPick cast it.
 */
package com.selrovik.recipe.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selrovik.common.task.HttpJSONData;
import com.selrovik.common.task.HttpRequestListener;
import com.selrovik.common.task.HttpTask;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.common.util.TaskUtil;
import com.selrovik.common.widget.LoadingLayout;
import com.selrovik.recipe.AddressFullEditActivity;
import com.selrovik.recipe.config.UrlConfig;
import com.selrovik.recipe.data.LocationData;
import com.selrovik.recipe.login.AuthHttpTask;

import java.util.HashMap;
import java.util.List;

/**
 * Places the server finds for a keyword in a city. Picking one delivers it as the screen was
 * asked: type 1 goes on to AddressFullEditActivity, type 0 broadcasts "action_area_edit" (with
 * the caller's action as category and the place as JSON in "data_key") and closes the screen.
 */
public class SearchAddressSuggestListView extends ListView implements AdapterView.OnItemClickListener {
    private final LocationAdapter mAdapter;
    private LoadingLayout mLoadingLayout;
    private int mType;
    private String mAction;
    private String mUrl;
    private HashMap<String, String> mParams;
    private HttpTask mTask;

    public SearchAddressSuggestListView(Context context) {
        this(context, null);
    }

    public SearchAddressSuggestListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAdapter = new LocationAdapter(context);
        setAdapter(mAdapter);
        setOnItemClickListener(this);
    }

    public void setType(int type) {
        mType = type;
    }

    public void setAction(String action) {
        mAction = action;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setParams(HashMap<String, String> params) {
        mParams = params;
    }

    public void setLoadingLayout(LoadingLayout loadingLayout) {
        mLoadingLayout = loadingLayout;
    }

    /**
     * Asks for the places matching the keyword in the city; an earlier search still running is
     * dropped.
     */
    public void search(String keyword, String city) {
        if (mTask != null) {
            mTask.cancel(true);
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("keyword", keyword);
        // A null city is sent as an empty string.
        params.put("city", city == null ? "" : city);
        mTask = mAdapter.load((Activity) getContext(), null, UrlConfig.addressSearchUrl(), params, mLoadingLayout);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onPick(mAdapter.getItem(position));
    }

    protected void onPick(LocationData data) {
        deliver((Activity) getContext(), data, mType, mAction, mUrl, mParams);
    }

    public static void deliver(Activity activity, LocationData data, int type, String action, String url,
                               HashMap<String, String> params) {
        // Only types 0 and 1 do anything; any other type leaves the screen open and delivers
        // nothing. The url and params reach the next screen only for type 1.
        if (type == 1) {
            AddressFullEditActivity.start(activity, data, action, url, params);
        } else if (type == 0) {
            Intent intent = new Intent("action_area_edit");
            intent.putExtra("data_key", JsonUtil.objectToJsonString(data, LocationData.class));
            intent.addCategory(action);
            // The screen closes right after the broadcast for type 0; type 1 leaves it open behind
            // the edit screen.
            activity.sendBroadcast(intent);
            activity.finish();
        }
    }

    /**
     * Places, each as its name over its address.
     */
    public static class LocationAdapter extends ArrayAdapter<LocationData> {

        public LocationAdapter(Context context) {
            super(context, android.R.layout.simple_list_item_2);
        }

        /**
         * Shows the places the url answers (under "list") in place of those shown; the loading
         * layout, when given, spins meanwhile.
         */
        public HttpTask load(Activity activity, Fragment owner, String url, HashMap<String, String> params,
                             final LoadingLayout loadingLayout) {
            // Loading starts before the request, and both the success and cancel paths stop it.
            if (loadingLayout != null) {
                loadingLayout.startLoading();
            }
            HttpTask task = new AuthHttpTask(activity).setHttpRequestListener(new HttpRequestListener() {
                @Override
                public void success(HttpJSONData data) {
                    stop(loadingLayout);
                    // Old places are cleared even when the status is not 200, so a failed answer
                    // leaves the list empty.
                    clear();
                    if (data.getStatus() == 200) {
                        // A missing "list" reads as an empty array, and a parse that returns null
                        // adds nothing.
                        List<LocationData> places = JsonUtil.jsonArrayStringToList(data.getResult().optString("list", "[]"), LocationData.class);
                        if (places != null) {
                            addAll(places);
                        }
                    }
                }

                @Override
                public void cancel(HttpJSONData data) {
                    // A cancelled request leaves the places already shown as they are.
                    stop(loadingLayout);
                }
            });
            task.setCacheEnable(false);
            TaskUtil.startTask(activity, owner, TaskUtil.Type.other_ui, task, url, params);
            return task;
        }

        private static void stop(LoadingLayout loadingLayout) {
            if (loadingLayout != null) {
                loadingLayout.stopLoading();
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused; both text lines are overwritten each time.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
            LocationData data = getItem(position);
            ((TextView) view.findViewById(android.R.id.text1)).setText(data.getName());
            ((TextView) view.findViewById(android.R.id.text2)).setText(data.getIndexAddress());
            return view;
        }
    }
}
