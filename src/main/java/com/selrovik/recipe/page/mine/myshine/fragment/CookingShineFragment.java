/*
 * Shows a refreshable list of the user's shine posts. The private adapter requests the SHINE_LIST
 * action with type "3", turns each "dataset" entry into item wrappers, picks a row type per item,
 * and after each load saves the loaded items through ShineCacheManager. Each row's delete button
 * asks for confirmation, then calls the delete API and removes the row only once the server
 * reports success. A broadcast with the release action makes the list reload with every current
 * item refreshed.
 */
package com.selrovik.recipe.page.mine.myshine.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.HopRequest;
import com.selrovik.recipe.R;
import com.selrovik.recipe.aanewpage.ShineCacheManager;
import com.selrovik.recipe.aanewpage.sql.ShineCacheEntry;
import com.selrovik.recipe.data.DataSetItem;
import com.selrovik.recipe.menu.data.ShineMenuDataFactory;
import com.selrovik.recipe.page.ApiClient;
import com.selrovik.recipe.page.mine.myshine.holder.ShineItemHolder;
import com.selrovik.recipe.page.widget.CommonPopupWidget;
import com.selrovik.recipe.util.ArrayUtil;
import com.selrovik.recipe.util.DialogUtil;
import com.selrovik.recipe.vms.DataSetAdapter;
import com.selrovik.recipe.vms.DataSetItemWrapper;
import com.selrovik.recipe.vms.DataSetResponse;
import com.selrovik.recipe.vms.fragment.BaseRecyclerVideoFragment;
import com.selrovik.recipe.vms.ui.home.data.ShineItem;
import com.selrovik.recipe.vms.ui.home.response.ShineItemResponse;
import com.selrovik.recipe.widget.DataListResults;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CookingShineFragment extends BaseRecyclerVideoFragment {

    /**
     * Set by createAdapter, which also hands the same instance back to the base class.
     */
    private ShineListAdapter mAdapter;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_list_layout, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册广播接收者
        IntentFilter intentFilter = new IntentFilter("action.shine.onclick.release");
        // Registered here and unregistered in onDestroy; the two calls must stay paired, since
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        getContext().registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销广播接收者
        getContext().unregisterReceiver(broadcastReceiver);
    }

    /**
     * Reacts only to the release action; it marks every current item for refresh and calls
     * loadData(true), and does nothing while the data layout does not exist yet.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && !TextUtils.isEmpty(intent.getAction())){
                if("action.shine.onclick.release".equals(intent.getAction())){
                    if(null != getDataRecycledLayout()){
                        getDataRecycledLayout().setRefreshAllCurrentItemWhenReload(true);
                        getDataRecycledLayout().loadData(true);
                    }
                }
            }
        }
    };

    @Override
    public DataSetAdapter createAdapter() {
        Map<String, String> params = new HashMap<>();
        // Every request from this list carries type=3 alongside the SHINE_LIST action.
        params.put("type", "3");
        mAdapter = new ShineListAdapter(getRecyclerView().getContext(), params);
        return mAdapter;
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        getRecyclerView().setBackgroundResource(R.color.app_gray_bg_f4f4f5);
        getDataRecycledLayout().setRefreshEnabled(true);
    }

    @Override
    protected void onLoadData(String str) {
        super.onLoadData(str);
        getDataRecycledLayout().startLoadData();
    }

    private class ShineListAdapter extends DataSetAdapter {
        private Context context;

        public ShineListAdapter(Context context, Map<String, String> params) {
            super(context, HopRequest.HopRequestConfig.SHINE_LIST.getAction(), params, new ShineMenuDataFactory());
            this.context = context;
        }

        /**
         * Chooses the row layout: a date tip item gets "shineDateTip"; otherwise mlInfo.style 1, 2
         * or 3 selects shineUserItem1 to shineUserItem3, and any other style, such as 0 or 7, or a
         * missing mlInfo falls back to shineUserItem3. Data that is not a ShineItem keeps the type
         * the base call set.
         */
        @Override
        public void resolveUiType(DataSetItem data, String uiType) {
            super.resolveUiType(data, uiType);
            if (data instanceof ShineItem) {
                ShineItem item = (ShineItem) data;
                if (item.isDateTip) {
                    data.uiType = "shineDateTip";
                } else if (item.mlInfo != null) {
                    switch (item.mlInfo.style) {
                        case 1:
                            data.uiType = "shineUserItem1";
                            break;
                        case 2:
                            data.uiType = "shineUserItem2";
                            break;
                        case 3:
                            data.uiType = "shineUserItem3";
                            break;
                        default:
                            data.uiType = "shineUserItem3";
                            break;
                    }
                } else {
                    data.uiType = "shineUserItem3";
                }
            }

        }

        /**
         * Only ShineItemHolder rows get a delete action. Tapping the button opens a cancelable
         * confirmation dialog; only its OK button calls deleteItem, with the wrapper and position
         * captured when the row was bound, and then closes the dialog.
         */
        @Override
        public void bindDeleteButton(View view, final DataSetItemWrapper wrapper, final int position, boolean isEditing) {
            super.bindDeleteButton(view, wrapper, position, isEditing);
            if (wrapper instanceof ShineItemHolder) {
                ImageView iv = ButterKnife.findById(view, R.id.ivDeleteButton);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final DialogUtil.RecipeDialog dialog = DialogUtil.createCommonDialog(context, "确定删除本条动态吗？删除后不可恢复！", "取消", "刪除");
                        dialog.setCancelable(true);
                        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteItem(wrapper, position);
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                });
            }
        }

        /**
         * Reads the "dataset" array of a page response. Null entries are skipped; each other entry
         * is mapped to a ShineItemResponse by JsonUtil, and that response turns the same JSON into
         * wrappers under the "shineItem" key, which are appended in order. A missing or empty
         * array yields an empty list, not null.
         */
        @Nullable
        @Override
        protected Collection<DataSetItemWrapper> parseItems(@NonNull JSONObject jsonObject) {
            Collection<DataSetItemWrapper> dataList = new ArrayList<>();
            JSONArray jsonArray = jsonObject.optJSONArray("dataset");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (jsonArray.isNull(i)) {
                        continue;
                    }
                    JSONObject item = jsonArray.optJSONObject(i);
                    DataSetResponse dataSetResponse
                            = JsonUtil.jsonStringToObject(item.toString(), ShineItemResponse.class);
                    // An entry for which JsonUtil returns null is skipped, and the rest of the
                    // page is still parsed.
                    if (null != dataSetResponse) {
                        Collection<DataSetItemWrapper> tempList = dataSetResponse.parseData("shineItem", item, this);
                        if (!ArrayUtil.isEmpty(tempList)) {
                            dataList.addAll(tempList);
                        }
                    }
                }
            }
            return dataList;
        }

        /**
         * Sends the item's mid as the single element of a JSON array under "ids"; no request is
         * sent when the wrapper holds no data.
         */
        private void deleteItem(final DataSetItemWrapper wrapper, final int position) {
            ShineItem item = (ShineItem) wrapper.getData();
            if (null != item) {
                Map<String, String> params = new HashMap<>();
                JSONArray ids = new JSONArray();
                ids.put(item.mid);
                params.put("ids", ids.toString());

                ApiClient.deleteShine(getContext(), params, new ApiClient.RequestCallback() {
                    @Override
                    protected void onSuccess(JSONObject data) {
                        // The notify runs only if the wrapper was still in the list, so a callback
                        // for a row that is already gone changes nothing; position is the one
                        // captured at bind time.
                        if (ShineListAdapter.this.getDataList().remove(wrapper)) {
                            ShineListAdapter.this.notifyRemoved(position);
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {
                        // The server message is appended directly after the failure text shown to
                        // the user.
                        Toast.makeText(ShineListAdapter.this.getContext(), "删除失败" + message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

        /**
         * This adapter supplies neither a popup layout config nor a next-page URL; both overrides
         * return null.
         */
        @Override
        public CommonPopupWidget.ItemLayoutConfig getListConfig() {
            return null;
        }

        @Override
        public String parseNextPageUrl(JSONObject data) {
            return null;
        }

        /**
         * After the base load, gathers the item of every ShineItemHolder whose mlid is non-empty
         * and saves them with ShineCacheManager, then returns the results unchanged. Save is still
         * called, with an empty list, when the page had items but none qualified; an empty or null
         * result saves nothing.
         */
        @Nullable
        @Override
        public DataListResults<DataSetItemWrapper> loadItems(boolean ignoreCache, boolean clearList) {
            DataListResults<DataSetItemWrapper> results = super.loadItems(ignoreCache, clearList);
            if (null != results && !ArrayUtil.isEmpty(results.values)) {
                List<ShineCacheEntry> cacheEntries = new ArrayList<>();
                for (DataSetItemWrapper wrapper : results.values) {
                    if (wrapper instanceof ShineItemHolder) {
                        ShineItem item = ((ShineItemHolder) wrapper).getData();
                        if (null != item && !TextUtils.isEmpty(item.mlid)) {
                            cacheEntries.add(item);
                        }
                    }
                }
                ShineCacheManager.save(cacheEntries);
            }
            return results;
        }
    }
}
