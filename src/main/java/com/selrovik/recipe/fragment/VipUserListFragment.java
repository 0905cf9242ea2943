/*
 * Shows a paged list of users loaded from the VIP user list URL and reports any tab titles and ids
 * found in responses to an observer. onCreateContentView builds the request parameters and the
 * adapter, then starts loading with reload(); onDestroyView detaches the adapter. The observer is
 * read whenever the adapter parses a response, so it must be set before responses arrive to
 * receive tabs.
 */
package com.selrovik.recipe.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrovik.common.util.PhoneInfoUtil;
import com.selrovik.recipe.R;
import com.selrovik.recipe.config.AppConfig;
import com.selrovik.recipe.data.UserInfoData;
import com.selrovik.recipe.login.PagedListAdapter;
import com.selrovik.recipe.widget.DataListLayout;
import com.selrovik.recipe.widget.FollowItemLayout;

import java.util.Collection;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class VipUserListFragment extends RootFragment {

    public static final String KEY_WORD = "keyWord";

    private DataListLayout mDataListLayout;

    private TabsObserver mObserver;

    @Override
    protected void onFindViews() {
        super.onFindViews();
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.hot_recipe_list_fragment,  container, false);
        mDataListLayout = (DataListLayout) contentView.findViewById(R.id.data_list_layout);
        HashMap<String, String> params = new HashMap<>();
        params.put("uuid", PhoneInfoUtil.md5Uuid(getActivity()));
        // The type comes from the KEY_WORD argument and is an empty string when no arguments were
        // given.
        params.put("type", getArguments() != null ? getArguments().getString(KEY_WORD) : "");
        VipUserListAdapter adapter = new VipUserListAdapter(params);
        mDataListLayout.setAdapter(adapter);
        mDataListLayout.setShowFloatView(false);
        mDataListLayout.reload();
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the adapter from the list layout once the view is torn down.
        mDataListLayout.setAdapter(null);
    }

    private class VipUserListAdapter extends PagedListAdapter<UserInfoData> {

        public VipUserListAdapter(HashMap<String, String> params) {
            super(VipUserListFragment.this.getActivity(), AppConfig.getVipUserListUrl(), params, 20);
        }

        @Override
        public View onCreateItemView(ViewGroup parent, int viewType) {
            return getActivity().getLayoutInflater().inflate(R.layout.follow_item, parent, false);
        }

        @Override
        public void bindItemView(View view, UserInfoData item, int position, boolean bLast) {
            FollowItemLayout followItemLayout = (FollowItemLayout) view;
            // Writes the fallback text into the item itself, with newlines removed, so the data
            // keeps it after binding.
            if (TextUtils.isEmpty(item.getIntro())) {
                item.setIntro(getString(R.string.oh_no).replaceAll("\n", ""));
            }
            followItemLayout.setData(item, bLast);
        }

        @Override
        protected Collection<UserInfoData> parseResponse(JSONObject jsonObject) {
            JSONArray tabs = jsonObject.optJSONArray("tabs");
            // Tabs are reported only when the array is present and non-empty; the title and id
            // arrays share indexes, so tabString[i] goes with tabId[i].
            if (tabs != null && tabs.length() > 0) {
                String[] tabString = new String[tabs.length()];
                String[] tabId = new String[tabs.length()];
                for (int i =0; i < tabs.length(); i++) {
                    JSONObject item = tabs.optJSONObject(i);
                    tabString[i] = item.optString("Title");
                    tabId[i] = item.optString("Id");
                }
                if (mObserver != null) {
                   mObserver.onTabsLoaded(tabString, tabId);
                }
            }
            // The list items still come from the superclass parse; tab extraction is only a side
            // step.
            return super.parseResponse(jsonObject);
        }
    }

    public void setTabsObserver(TabsObserver observer) {
        mObserver = observer;
    }

    public interface TabsObserver {
        void onTabsLoaded(String[] title, String[] id);
    }
}
