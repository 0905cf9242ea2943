/*
 * Shows a user's collected albums as a list loaded through the shared data-list base class, which
 * drives loading and calls back here for the request method name, the parameters, the row view and
 * taps. The user comes from the host activity, which must implement UserInfoData.UserInfoCache,
 * since both getParams and getUserInfo cast it and any other host throws ClassCastException.
 * Tapping an album opens its URL. The empty-state image depends on whether the shown user is the
 * logged-in one.
 */
package com.selrovik.recipe.favorites;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selrovik.recipe.R;
import com.selrovik.recipe.SimpleDataListFragment;
import com.selrovik.recipe.data.AlbumData;
import com.selrovik.recipe.data.UserInfoData;
import com.selrovik.recipe.util.OpenUrlUtil;
import com.selrovik.recipe.widget.QueryCollectListItemLayout;

import java.util.Map;

public class HomeCollectFragment extends SimpleDataListFragment<AlbumData> {
    @Override
    @NonNull
    protected String getUrlMethod() {
        return "Recipe.getAlbumListByUserId";
    }

    @Override
    @NonNull
    protected Map<String, String> getParams() {
        // The base parameters get a userid only when both the host and its cached user exist;
        // otherwise the request goes out without it.
        Map<String, String> params = super.getParams();
        UserInfoData.UserInfoCache cache = (UserInfoData.UserInfoCache) getActivity();
        if (cache != null) {
            UserInfoData userInfoData = cache.getuseCache();
            if (userInfoData != null) {
                params.put("userid", String.valueOf(userInfoData.getUserId()));
            }
        }
        return params;
    }

    @Override
    protected boolean getIncreaseByLimit() {
        return true;
    }

    @Override
    @NonNull
    protected View onCreateDataView(ViewGroup parent, int viewType) {
        return getActivity().getLayoutInflater().inflate(R.layout.adapter_collect_item, parent, false);
    }

    @Override
    protected void onShowData(View itemView, AlbumData item, int position, boolean isLastItem) {
        ((QueryCollectListItemLayout) itemView).bindAlbumData(item, isLastItem);
    }

    @Override
    protected void onClickData(AdapterView<?> adapterView, View v, AlbumData item, int position, long id) {
        // A null item is ignored, so tapping a row without data does nothing.
        if (item != null) {
            OpenUrlUtil.gotoOpenUrl(adapterView.getContext(), item.getUrl());
        }
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        ListView listView = (ListView) mDataListLayout.getListView();
        listView.setSelector(R.drawable.null_drawable);
        listView.setDivider(getResources().getDrawable(R.drawable.left_122_padding_divider));
        listView.setDividerHeight(1);
        // Pull-to-refresh is turned off, so the list loads only through the base class's own
        // loading.
        mDataListLayout.setRefreshEnabled(false);
        UserInfoData userinfo = getUserInfo();
        // The user's own collections get the "my" empty image, while anyone else's, or an unknown
        // user, gets the other one.
        if (userinfo != null) {
            boolean ismine = userinfo.isLoginUser();
            mDataListLayout.setEmptyImage(ismine ? R.drawable.no_data_collect_my : R.drawable.no_data_collect_she, 0);
        } else {
            mDataListLayout.setEmptyImage(R.drawable.no_data_collect_she, 0);
        }
    }

    public UserInfoData getUserInfo() {
        UserInfoData.UserInfoCache cache = (UserInfoData.UserInfoCache) getActivity();
        if (cache != null) {
            return cache.getuseCache();
        }
        return null;
    }
}
