/*
 * Lists the user's friends grouped under first-word section titles, with a header row for new fans
 * above the list. FansAdapter requests the fans list URL with the fragment's params. The header
 * part of each response sets fansInfo and the counters, and the list groups become UserInfoData
 * items tagged with their group word and then sorted. After each load the adapter rebuilds the
 * section arrays used by the sticky title and redraws the header. The header is shown only when
 * allFansCount is non-zero and params has no uidlist key, and tapping it opens the fans screen.
 */
package com.selrovik.recipe.friends;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.common.util.IntentUtil;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.common.widget.SectionListView;
import com.selrovik.recipe.AddFriendActivity;
import com.selrovik.recipe.FansActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.config.ApiUrls;
import com.selrovik.recipe.data.UserInfoData;
import com.selrovik.recipe.fragment.BaseFragment;
import com.selrovik.recipe.login.DataListAdapter;
import com.selrovik.recipe.widget.CommonUserInfoLayout;
import com.selrovik.recipe.widget.DataListLayout;
import com.selrovik.recipe.widget.DataListResults;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendsFragment extends BaseFragment {

    private DataListLayout listLayout;
    private FansAdapter adapter;
    private ViewGroup headerView;

    /**
     * Request parameters handed to FansAdapter. A uidlist key in this map also hides the new-fans
     * header.
     */
    private Map<String, String> params = new HashMap<>();
    private int fansCount;
    /**
     * The newest fan from the response header. When the response gives none, updateFansHeader puts
     * a placeholder here.
     */
    private UserInfoData fansInfo;
    /**
     * Total fan count from the response. A value of 0 hides the header and lets isEmptyData follow
     * the item list.
     */
    private int allFansCount;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_friends, container, false);
    }

    public void addParams(Map<String, String> params) {
        this.params.putAll(params);
    }

    @Override
    protected void onInit() {
        super.onInit();
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        listLayout = (DataListLayout) mContentView.findViewById(R.id.data_list_layout);
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();

        params.put("is_get_last_fans_count", "1");// 取被关注的最新用户数
        // The adapter gets params only after the last-fans flag has been added, so its requests
        // include that flag.
        adapter = new FansAdapter(params);
        SectionListView listView = (SectionListView) listLayout.getListView();
        listLayout.setEmptyHint(R.drawable.nodata_my_friends, 0);
        listView.setVerticalScrollBarEnabled(false);
        // The header is inflated against listView without attaching, so it gets list layout
        // parameters. Only its sub_header_view part has its visibility switched.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.friend_header_view, listView, false);
        listView.addHeaderView(headerView);
        this.headerView = (ViewGroup) headerView.findViewById(R.id.sub_header_view);
        // On first creation allFansCount is still 0, so this call hides the header until data
        // arrives.
        updateFansHeader();
        listLayout.setAdapter(adapter);

        listLayout.reload();
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        // The sticky section title is inflated into the list layout's title parent and handed to
        // the SectionListView, which asks titleChangedListener whether a row has a title and what
        // text to show.
        ViewGroup parentLayout = listLayout.getSectionTitleViewParent();
        LayoutInflater.from(getActivity()).inflate(R.layout.friend_item_title, parentLayout);
        View titleView = parentLayout.findViewById(R.id.friend_item_title);
        SectionListView listView = (SectionListView) listLayout.getListView();
        listView.setTitleView(titleView);
        listView.setOnTitleChangedListener(titleChangedListener);

        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("refresh", true);
                IntentUtil.redirect(getActivity(), FansActivity.class, false, bundle);
                // Tapping clears fansCount and redraws the header. Whether the header stays
                // visible still depends on allFansCount, which this does not change.
                fansCount = 0;
                updateFansHeader();
            }
        });
    }

    /**
     * hasTitle is true for the first item of each section, found by mapping the position to its
     * section and back. With sectionPositions [0,3] and itemSections [0,0,0,1], position 3 maps to
     * section 1, whose first position is 3, so that row has a title.
     */
    SectionListView.OnTitleChangedListener titleChangedListener = new SectionListView.OnTitleChangedListener() {
        @Override
        public boolean hasTitle(int pos) {
            final int sectionForPosition = adapter.getSectionForPosition(pos);
            return pos == adapter.getPositionForSection(sectionForPosition);
        }

        @Override
        public void onTitleChanged(View view, Object obj, int pos) {
            ((TextView) view.findViewById(R.id.title)).setText(((UserInfoData) obj).getFirstWord());

        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter is detached when the view is destroyed, and onInitViewData creates a new one
        // for the next view.
        listLayout.setAdapter(null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing the menu first means menu_add is not added next to items already present.
        menu.clear();
        inflater.inflate(R.menu.menu_add, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_add:
                gotoAddFriend();
                break;
            default:
                break;
        }
        // The base method still runs after action_add is handled, and its result is what gets
        // returned.
        return super.onOptionsItemSelected(item);
    }

    private void gotoAddFriend() {
        IntentUtil.redirect(getActivity(), AddFriendActivity.class, false, null);
    }

    private void updateFansHeader() {
        if ((allFansCount != 0)
                &&!params.containsKey("uidlist")) {
            // When no fansinfo was parsed, a placeholder is used whose name is the no_fans text.
            if (fansInfo == null) {
                fansInfo = new UserInfoData();
                fansInfo.setUserName(getString(R.string.no_fans));
            }
            ImageView avatar = (ImageView) headerView.findViewById(R.id.avatar);
            TextView nick = (TextView) headerView.findViewById(R.id.nick);
            TextView text = (TextView) headerView.findViewById(R.id.text);
            // The newest fan's avatar is shown, with the default hint image used as the
            // placeholder.
            ImageLoaderUtilV2.instance.setImage(avatar, R.drawable.new_friend_hint_default, fansInfo.getAvatar());
            nick.setText(R.string.friend_new);
            if (fansInfo.getUserId() == 0) { // 0 为默认数据，表示没有新粉丝，否则显示新粉丝昵称
                text.setText(fansInfo.getUserName());
            } else {
                text.setText(getString(R.string.friend_accept, fansInfo.getUserName()));
            }
            headerView.setVisibility(View.VISIBLE);
        } else {
            headerView.setVisibility(View.GONE);
        }
    }

    private class FansAdapter extends DataListAdapter<UserInfoData> {

        public FansAdapter(Map<String, String> params) {
            super(FriendsFragment.this.getActivity(), ApiUrls.getFansListUrl(), params, 20);
        }

        /**
         * The section methods use the arrays from buildSections once data has loaded, and fall
         * back to the base adapter while sectionInfo is null.
         */
        @Override
        public Object[] getSections() {
            return sectionInfo != null ? sectionInfo.titles : super.getSections();
        }

        @Override
        public int getPositionForSection(int sectionIndex) {
            // sectionIndex must be below the number of titles, or the array access throws.
            return sectionInfo != null ? sectionInfo.sectionPositions[sectionIndex] :
                super.getPositionForSection(sectionIndex);
        }

        @Override
        public int getSectionForPosition(int position) {
            // position must be below the results count that was used to size itemSections.
            return sectionInfo != null ? sectionInfo.itemSections[position] :
                    super.getSectionForPosition(position);
        }

        @Override
        protected Collection<UserInfoData> parseHeader(JSONObject data) {
            // Reads the header fields of each response. This method contributes no items to the
            // list.
            String fansInfoStr = data.optString("fansinfo");
            if (fansInfoStr != null) {
                fansInfo = JsonUtil.jsonStringToObject(fansInfoStr, UserInfoData.class);
            }
            // optInt gives 0 for a missing key, so a response without allfanscnt hides the header.
            fansCount = data.optInt("fanscount");
            allFansCount = data.optInt("allfanscnt");
            return null;
        }

        @Override
        protected Collection<UserInfoData> parseList(JSONObject data) {
            // The list arrives as groups, each with a FirstWord and a data array of users. Each
            // parsed user is tagged with its group's word and added to one flat list.
            List<UserInfoData> infoList = new ArrayList<>();
            try {
                JSONArray allDataList = data.getJSONArray("list");
                int firstWordSize = allDataList.length();
                for (int j = 0; j < firstWordSize; j++) {
                    JSONObject firstWordData = allDataList.getJSONObject(j);
                    String firstWord = firstWordData.getString("FirstWord");
                    JSONArray userList = firstWordData.getJSONArray("data");
                    int userSize = userList.length();
                    for (int i = 0; i < userSize; i++) {
                        String userInfoStr = userList.getString(i);
                        UserInfoData userInfo = JsonUtil.jsonStringToObject(userInfoStr, UserInfoData.class);
                        // Users that cannot be mapped are skipped.
                        if (userInfo != null) {
                            userInfo.setFirstWord(firstWord);
                            infoList.add(userInfo);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // This uses the natural order of UserInfoData. buildSections needs users with the same
            // first word to sit next to each other.
            Collections.sort(infoList);
            return infoList;
        }

        @Override
        public void onDataLoaded(DataListResults<UserInfoData> results, boolean isRefresh) {
            super.onDataLoaded(results, isRefresh);
            buildSections(results);
            updateFansHeader();
        }

        private void buildSections(DataListResults<UserInfoData> results) {
            // Walks the items in order and opens a new section whenever the first word differs
            // from the previous one. For example, words A, A, B give titles [A,B],
            // sectionPositions [0,2] and itemSections [0,0,1].
            String word = null;
            // Null results or a zero count clear the sections, so the section methods fall back to
            // the base adapter.
            if (results != null && results.count != 0) {
                sectionInfo = new SectionInfo();
                sectionInfo.itemSections = new Integer[results.count];
                List<String> titles = new ArrayList<>();
                List<Integer> sectionPositions = new ArrayList<>();
                int firstPosition = 0;
                for (UserInfoData data : results.values) {
                    if (!TextUtils.equals(data.getFirstWord(), word)) {
                        word = data.getFirstWord();
                        titles.add(word);
                        sectionPositions.add(firstPosition);
                    }
                    // Each item records the index of the most recent title, which is its own
                    // section.
                    sectionInfo.itemSections[firstPosition++] = titles.size() - 1;
                }

                sectionInfo.titles = new String[titles.size()];
                titles.toArray(sectionInfo.titles);
                sectionInfo.sectionPositions = new Integer[titles.size()];
                sectionPositions.toArray(sectionInfo.sectionPositions);
            } else {
                sectionInfo = null;
            }
        }

        @Override
        public View createItemView(ViewGroup parent, int position) {
            // Only position 0 gets the titled layout here, and bindItemView checks the view id to
            // decide whether to fill in the title.
            int layoutId = position == 0 ? R.layout.friend_item : R.layout.friend_item_no_title;
            return getLayoutInflater(null).inflate(layoutId, parent, false);
        }

        @Override
        public void bindItemView(View view, UserInfoData data, int position, boolean forFastItem) {
            CommonUserInfoLayout commonUserInfoLayout = (CommonUserInfoLayout) view.findViewById(R.id.user_info_layout);
            commonUserInfoLayout.setFollowImgVisible(View.GONE);
            commonUserInfoLayout.bindData(data, forFastItem);
            if (view.getId() == R.id.friend_item) {// 带标题的item
                ((TextView)view.findViewById(R.id.title)).setText(data.getFirstWord());
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Two view types keep titled and untitled rows from being recycled into each other: 0
            // is a section's first item and 1 is any other item.
            return titleChangedListener.hasTitle(position) ? 0 : 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public boolean isEmptyData() {
            // While the total fan count is non-zero, the list is never reported empty. Only when
            // that count is 0 does emptiness follow the item list.
            return allFansCount == 0 ? getItems().isEmpty() : false;

        }

        /**
         * Null until a load returns results, and set back to null by an empty load.
         */
        private SectionInfo sectionInfo;
    }

    /**
     * Parallel lookups for the section index: titles and sectionPositions have one entry per
     * section, and itemSections has one entry per item.
     */
    private static class SectionInfo {
        public String[] titles;
        public Integer[] itemSections;
        public Integer[] sectionPositions;
    }
}
