/*
 * Search screen that shows either a history list or a live suggestion list, depending on whether
 * the input box is empty. Typing switches to the suggestion list and posts a delayed message to
 * mHandler. The handler then puts keyword and type into the suggestion adapter's params and
 * refreshes it, while the keyboard search action skips the delay and adds finish=1. The history
 * list is driven by the inner SearchHistoryAdapter, which loads entries, keeps a title marker in
 * its item list only while entries exist, and sends delete requests for one entry or for all. The
 * type field is shared by every request and by the choice of tag text.
 */
package com.selrovik.recipe.page.publish.myrecipe.acitvity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selrovik.common.util.JsonUtil;
import com.selrovik.common.util.PhoneInfoUtil;
import com.selrovik.common.util.Utility;
import com.selrovik.recipe.HopRequest;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RootActivity;
import com.selrovik.recipe.dataset.CommonData;
import com.selrovik.recipe.page.HopRequester;
import com.selrovik.recipe.page.SimpleTextWatcher;
import com.selrovik.recipe.page.publish.myrecipe.MyRecipeItemDecoration;
import com.selrovik.recipe.page.publish.myrecipe.adapter.SuggestionAdapter;
import com.selrovik.recipe.page.widget.DataListAdapter;
import com.selrovik.recipe.page.widget.DataRecycledLayout;
import com.selrovik.recipe.page.widget.DefaultDataHandler;
import com.selrovik.recipe.search.bean.HistoryItem;
import com.selrovik.recipe.search.bean.HotData;
import com.selrovik.recipe.util.ArrayUtil;
import com.selrovik.recipe.util.DialogUtil;
import com.selrovik.recipe.util.OpenUrlUtil;
import com.selrovik.recipe.widget.DataListResults;
import com.selrovik.recipe.widget.flowlayout.FlowLayout;
import com.selrovik.recipe.widget.flowlayout.TagAdapter;
import com.selrovik.recipe.widget.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyRecipeSearchActivity extends RootActivity {

    private SearchHistoryAdapter searchHistoryListAdapter;
    private SuggestionAdapter suggestionAdapter;
    /**
     * Sent as the type parameter on history loads, suggestion refreshes and delete requests;
     * bindView also picks a tag's text by it, where 2 uses title and 14 uses name.
     */
    private int type = 2;

    private static final int MSG_SEARCH_WHAT = 1;
    /**
     * Runs on the thread that created the activity; only MSG_SEARCH_WHAT messages do work, and
     * every message is reported as handled by returning true.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_SEARCH_WHAT) {
                String keyword = (String) msg.obj;
                Map<String, String> params = new HashMap<>();
                params.put("keyword", keyword);
                params.put("type", String.valueOf(type));
                // The adapter params are replaced before onRefresh so the refresh sees the new
                // keyword; typing "egg" leads to keyword=egg and type=2 here.
                suggestionAdapter.setParams(params);
                mSuggestDataListLayout.onRefresh();
            }
            return true;
        }
    });

    @BindView(R.id.history_data_recycled_layout)
    DataRecycledLayout mHistoryDataListLayout;
    @BindView(R.id.suggest_data_recycled_layout)
    DataRecycledLayout mSuggestDataListLayout;
    @BindView(R.id.etSearchInput)
    EditText etSearchInput;
    @BindView(R.id.tvCancelInput)
    TextView tvCancelInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_ingredients);
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        // The @BindView fields stay null until this call, so no view may be touched before it.
        ButterKnife.bind(this);
    }

    @Override
    protected void onInit() {
        super.onInit();
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        //历史搜索
        initSearchHistoryLayout();

        //搜索建议
        initSuggestionLayout();

    }


    /**
     * 历史搜索
     */
    private void initSearchHistoryLayout() {
        // The history list has pull-to-refresh turned off and loads its first page at once through
        // loadData, with type fixed in params when the adapter is built.
        mHistoryDataListLayout.setRefreshEnabled(false);
        RecyclerView recycledView = mHistoryDataListLayout.getRecycledView();
        recycledView.setVerticalScrollBarEnabled(false);
        recycledView.setLayoutManager(new LinearLayoutManager(recycledView.getContext(), LinearLayoutManager.VERTICAL, false));
        recycledView.setItemViewCacheSize(0);
        recycledView.setHasFixedSize(true);
        recycledView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        searchHistoryListAdapter = new SearchHistoryAdapter(mHistoryDataListLayout.getContext(), params);
        searchHistoryListAdapter.setPaginationEnabled(true);
        searchHistoryListAdapter.setAutoLoadFirstPage(true);
        mHistoryDataListLayout.setAdapter(searchHistoryListAdapter);
        mHistoryDataListLayout.loadData();
    }

    /**
     * 搜索建议
     */
    private void initSuggestionLayout() {
        // The suggestion adapter starts with empty params and gets no loadData call here; its
        // requests come only from mHandler and the search action, which fill in keyword and type
        // before calling onRefresh.
        mSuggestDataListLayout.setRefreshEnabled(true);//可以刷新
        RecyclerView recycledView = mSuggestDataListLayout.getRecycledView();
        recycledView.setVerticalScrollBarEnabled(false);
        recycledView.setBackgroundColor(Color.parseColor("#f5f5f5"));
        recycledView.setLayoutManager(new LinearLayoutManager(recycledView.getContext(), LinearLayoutManager.VERTICAL, false));
        recycledView.setItemViewCacheSize(0);

        recycledView.addItemDecoration(new MyRecipeItemDecoration(this));

        recycledView.setHasFixedSize(true);
        recycledView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

        suggestionAdapter = new SuggestionAdapter(mSuggestDataListLayout.getContext(), new HashMap<String, String>());
        suggestionAdapter.setPaginationEnabled(true);
        suggestionAdapter.setAutoLoadFirstPage(true);
        mSuggestDataListLayout.setAdapter(suggestionAdapter);
    }

    /**
     * Debounces typing: any pending search message is removed before a new one is posted with a
     * 300 ms delay, so typing "a", "ab", "abc" less than 300 ms apart searches only for "abc".
     * Empty content posts nothing and leaves an earlier pending message in place.
     */
    private void sendMessageToSearch(String content) {
        if (!TextUtils.isEmpty(content)) {
            mHandler.removeMessages(MSG_SEARCH_WHAT);
            Message message = Message.obtain();
            message.what = MSG_SEARCH_WHAT;
            message.obj = content;
            mHandler.sendMessageDelayed(message, 300);
        }
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        etSearchInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A non-empty box shows suggestions and hides history, and clearing it swaps back
                // without cancelling a pending search message. The text is trimmed before
                // searching, so input of only spaces shows the suggestion list but sends nothing.
                if (s != null && s.length() > 0) {
                    mSuggestDataListLayout.setVisibility(View.VISIBLE);
                    mHistoryDataListLayout.setVisibility(View.GONE);
                    sendMessageToSearch(s.toString().trim());
                } else {
                    mHistoryDataListLayout.setVisibility(View.VISIBLE);
                    mSuggestDataListLayout.setVisibility(View.GONE);
                }
            }
        });
        //搜索确认
        etSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // The search key cancels any debounced search and refreshes at once with finish=1
                // added. The action is consumed even when the trimmed keyword is empty, and then
                // no request is made.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = etSearchInput.getText().toString().trim();
                    if (!TextUtils.isEmpty(keyword)) {
                        mHandler.removeMessages(MSG_SEARCH_WHAT);
                        Map<String, String> params = new HashMap<>();
                        params.put("keyword", keyword);
                        params.put("type", String.valueOf(type));
                        params.put("finish", "1");
                        suggestionAdapter.setParams(params);
                        mSuggestDataListLayout.onRefresh();
                    }
                    flag = true;
                }
                return flag;
            }
        });

        //取消
        tvCancelInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard first and finishes the activity 200 ms later through
                // mHandler.
                Utility.hideInputMethod(MyRecipeSearchActivity.this, etSearchInput);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 200);
            }
        });
        // The keyboard is shown 200 ms after the listeners are bound, not at once.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utility.showInputMethod(MyRecipeSearchActivity.this, etSearchInput);

            }
        }, 200);
    }

    /**
     * Loads the history list from the COMMON_SEARCH_HISTORY action with the given params and a
     * DefaultDataHandler. getDataset holds the parsed HistoryItem entries, while getItems also
     * holds the search_history_title layout id as an Integer marker. getLayoutForPosition returns
     * the hot layout for HotData and the title layout for anything else in getItems, and bindView
     * wires up each kind of row.
     */
    private class SearchHistoryAdapter extends DataListAdapter<Object> {
        private Context context;

        public SearchHistoryAdapter(Context context, Map<String, String> params) {
            super(HopRequest.HopRequestConfig.COMMON_SEARCH_HISTORY.getAction(), params);
            setDataHandler(new DefaultDataHandler());
            this.context = context;
        }

        /**
         * Posts a delete request with type and, for a single entry, its keyword, while a null item
         * leaves keyword out and clears the whole list on success. On success the entry is removed
         * locally, the title marker is dropped once the dataset is empty, and notifyDataChanged
         * redraws. On failure only a toast with the server message is shown and the list is left
         * as it was.
         */
        private void deleteSearchHistory(final HistoryItem item) {
            Map<String, String> params = new HashMap<>();
            params.put("type", String.valueOf(type));
            if (item != null) {
                params.put("keyword", item.keyword);
            }
            HopRequester.postRequest(context,
                    params,
                    new HopRequester.RecipeApiCallback() {
                        @Override
                        public void onFailed(int code, String message) {
                            super.onFailed(code, message);
                            showToastNotRepeat(message, Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onSuccess(JSONObject result) {
                            super.onSuccess(result);
                            if (item != null) {
                                getDataset().remove(item);
                                if (getDataset().isEmpty()) {
                                    // Passing an Integer object calls remove(Object), which
                                    // removes the marker by value; an int would be taken as an
                                    // index equal to the layout id.
                                    getItems().remove(new Integer(R.layout.search_history_title));
                                }
                            } else {
                                getDataset().clear();
                                getItems().remove(new Integer(R.layout.search_history_title));
                            }
                            notifyDataChanged();
                        }
                    }
            );
        }


        @Override
        public int getLayoutForPosition(int position) {
            Object obj = getItems().get(position);
            if (obj instanceof HotData) {
                return R.layout.search_history_hot;
            } else {
                return R.layout.search_history_title;
            }
        }

        @Override
        public View createView(ViewGroup parent, int layout) {
            return LayoutInflater.from(context).inflate(layout, parent, false);
        }

        @Nullable
        @Override
        protected Collection<Object> parseData(@NonNull JSONObject json) {
            // Reads the dataset array and converts it to HistoryItem objects; when the conversion
            // gives an empty list, an empty collection is returned, not null.
            Collection<Object> tmp = new ArrayList<>();

            JSONArray jsonArray = json.optJSONArray("dataset");
            List<HistoryItem> dataset = JsonUtil.jsonArrayStringToList(jsonArray.toString(), HistoryItem.class);
            if (!ArrayUtil.isEmpty(dataset)) {
                tmp.addAll(dataset);
            }
            return tmp;
        }

        @Override
        public void bindView(View view, final Object data, int position, boolean getViewForHeader) {
            if (data instanceof HotData) {
                final HotData hotData = (HotData) data;
                TextView titleView = ButterKnife.findById(view, R.id.tvTitle);
                TagFlowLayout tagLayout = ButterKnife.findById(view, R.id.tagFlowLayout);
                // Each hot entry becomes a TextView 29dp tall with 12dp side padding; its text is
                // title when type is 2, name when type is 14, and null for any other type.
                tagLayout.setAdapter(new TagAdapter<CommonData>(hotData.dataset) {
                    @Override
                    public View getView(FlowLayout parent, int position, CommonData data) {
                        TextView tv = new TextView(parent.getContext());
                        tv.setPadding(PhoneInfoUtil.dip2px(parent.getContext(), 12), 0, PhoneInfoUtil.dip2px(parent.getContext(), 12), 0);
                        tv.setGravity(Gravity.CENTER_VERTICAL);
                        String title = null;
                        if (type == 2) {
                            title = data.title;
                        } else if (type == 14) {
                            title = data.name;
                        }
                        tv.setText(title);
                        tv.setTextColor(Color.parseColor("#888888"));
                        tv.setBackgroundResource(R.drawable.gray_divider_shape);
                        tv.setHeight(PhoneInfoUtil.dip2px(parent.getContext(), 29));
                        return tv;
                    }
                });
                tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                    @Override
                    public boolean onTagClick(View view, int position, FlowLayout parent) {
                        // A tap opens a detail URL built from the mid of the entry at the tapped
                        // position in hotData.dataset.
                        String url = "recipeapp://app.example/api/recipe/video/detail/?recipe_id=" + hotData.dataset.get(position).mid;
                        OpenUrlUtil.gotoOpenUrl(view.getContext(), url);
                        return true;
                    }
                });
            } else if (data instanceof HistoryItem) {
                final HistoryItem item = (HistoryItem) data;
                TextView nameView = ButterKnife.findById(view, R.id.tvName);
                View flDelete = ButterKnife.findById(view, R.id.flDelete);

                nameView.setText(item.keyword);
                //历史搜索点击
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(item.keyword)) {
                            etSearchInput.setText(item.keyword);
                            etSearchInput.setSelection(item.keyword.length());
                        }
                    }
                });
                //删除某一个历史
                flDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteSearchHistory(item);
                    }
                });
            } else {
                //清理全部历史
                ButterKnife.findById(view, R.id.tvClear).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final DialogUtil.RecipeDialog dialog = DialogUtil.createCommonDialog(context, context.getResources().getString(R.string.sure_clear_all_search_history), getString(R.string.cancel), getString(R.string.ok));
                        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v2) {
                                dialog.dismiss();
                                deleteSearchHistory(null);
                            }
                        });
                        dialog.show();
                    }
                });
            }
        }

        @Override
        public void onDataLoaded(DataListResults<Object> results, boolean isReload) {
            // After each load the title marker is appended to getItems once when entries exist,
            // and it is removed when the dataset is empty; the contains check keeps reloads from
            // adding it twice.
            super.onDataLoaded(results, isReload);
            if (!ArrayUtil.isEmpty(getDataset())) {
                if (!getItems().contains(new Integer(R.layout.search_history_title))) {
                    Integer integer = new Integer(R.layout.search_history_title);
                    getItems().add(integer);
                }
            } else {
                getItems().remove(new Integer(R.layout.search_history_title));
            }
        }

        @Override
        public int getItemLayout(int position) {
            return R.layout.search_history_item;
        }
    }
}
