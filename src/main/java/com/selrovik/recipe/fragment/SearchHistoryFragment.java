/*
 * Lists the saved search keywords from one history table, with a header row that clears them.
 * onInit reads the table name from the fragment arguments. The base class runs onInit after the
 * view is built, and onStart then reloads every stored keyword into mKeywords, the list given to
 * the adapter. Taps on items are forwarded to a listener set from outside, with the keyword list
 * attached to the parent view.
 */
package com.selrovik.recipe.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.selrovik.common.log.LogUtil;
import com.selrovik.common.widget.LoadingLayout;
import com.selrovik.recipe.R;
import com.selrovik.recipe.adapter.HotSearchAdapter;
import com.selrovik.recipe.db.SearchHistoryDao;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class SearchHistoryFragment extends RootFragment {

    public static final String TABLE_NAME = "table_name";
    private HotSearchAdapter mAdapter;
    private AdapterView.OnItemClickListener mHistoryItemClickListener;
    private LoadingLayout mLoadingLayout;
    private String mHistoryTableName;
    /**
     * The same list object handed to the adapter; it is cleared and refilled in place, never
     * reassigned.
     */
    private ArrayList<String> mKeywords = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onInit() {
        super.onInit();
        Bundle bundle = getArguments();
        // Without arguments the table name stays null, and the DAO is built with null.
        if (bundle !=null) {
            mHistoryTableName = bundle.getString(TABLE_NAME);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after onActivityCreated, so mHistoryTableName has already been read; the history is
        // reloaded on every start.
        getSearchHistory();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.d("Search Fragment onCreateView ");
        View rootView = inflater.inflate(R.layout.fragment_search_history, container,false);
        mLoadingLayout = (LoadingLayout) rootView.findViewById(R.id.loading_layout);
        ListView historyListView = (ListView) rootView.findViewById(R.id.history_tag_list);
        mAdapter = new HotSearchAdapter(getActivity(), mKeywords, HotSearchAdapter.SearchListMode.HISTROY);
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mHistoryItemClickListener != null) {
                    // Attaches the keyword list as the parent's tag for the listener. Because of
                    // the header, position 0 is the header row, so position 1 maps to
                    // mKeywords.get(0).
                    parent.setTag(mKeywords);
                    mHistoryItemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
        final View headerView = inflater.inflate(R.layout.adapter_tag_item, historyListView, false);
        TextView tv_name = (TextView) headerView.findViewById(R.id.tv_name);
        headerView.findViewById(R.id.iv_arrow).setVisibility(View.GONE);
        tv_name.setText(R.string.clear_search_history);
        tv_name.setTextColor(getResources().getColor(R.color.text_describe_color));
        // Added before setAdapter, and its own click listener handles taps on the header row.
        historyListView.addHeaderView(headerView);
        historyListView.setAdapter(mAdapter);
        headerView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                final SearchHistoryDao historyDao = new SearchHistoryDao(getActivity(), mHistoryTableName);
                // The database clear waits 1000 ms on the header's message queue, while the
                // on-screen list empties at once.
                headerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        historyDao.clearAll();
                    }
                }, 1000);
                mKeywords.clear();
                mAdapter.notifyDataSetChanged();
            }
        });
        return rootView;
    }

    public void setHistoryItemClickListerner(AdapterView.OnItemClickListener l) {
        mHistoryItemClickListener = l;
    }

    @SuppressWarnings("unchecked")
    private void getSearchHistory() {
        // The query runs synchronously on the calling thread, between starting and stopping the
        // loading indicator.
        mLoadingLayout.startLoading();
        // queryAll's result is cast unchecked to a list of strings.
        ArrayList<String> list = (ArrayList<String>) new SearchHistoryDao(getActivity(), mHistoryTableName).queryAll();
        mKeywords.clear();
        for (String string: list) {
            mKeywords.add(string);
        }
        mAdapter.notifyDataSetChanged();
        mLoadingLayout.stopLoading();
    }
}
