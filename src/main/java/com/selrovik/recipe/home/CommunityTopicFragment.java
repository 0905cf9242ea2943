/*
 * Shows the community topic feed in a DataListLayout. The rows are hot topics, then one extra ad
 * row, then group topics. Above them sits an ad carousel header, and below them a grid footer for
 * todayStar users. TopicListAdapter fetches the community topic URL, and parseData flattens the
 * response into rows while keeping the whole parsed object in mTopicData. Row binding, bindHeader
 * and bindFooter all read that shared object, so they reflect the latest parse. onFindViews must
 * build the list, header and footer before onStartLoadContent triggers a load, and the adapter is
 * detached in onDestroyView.
 */
package com.selrovik.recipe.home;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.common.util.IntentUtil;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.common.widget.ListPagerAdapter;
import com.selrovik.recipe.LoginActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.login.PagedListAdapter;
import com.selrovik.recipe.config.AppConfig;
import com.selrovik.recipe.topic.PublishTopicActivity;
import com.selrovik.recipe.topic.TopicSearchActivity;
import com.selrovik.recipe.util.OpenUrlUtil;
import com.selrovik.recipe.widget.DataListLayout;
import com.selrovik.recipe.widget.DataListResults;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CommunityTopicFragment extends CommunityChildFragment {

    /**
     * The latest parsed response, or null after a failed parse. It is written only by parseData
     * and read when rows, the header and the footer are bound.
     */
    private CommunityTopicData mTopicData;
    private DataListLayout mDataListLayout;
    private View mHeaderContentView;
    private View mFooterContentView;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.data_list_layout, container, false);
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        mDataListLayout = (DataListLayout) mContentView;
        ListView listView = (ListView) mDataListLayout.getListView();
        listView.setDivider(null);
        listView.setSelector(R.drawable.null_drawable);

        LayoutInflater inflater = getLayoutInflater(null);

        // The header and footer wrappers stay in the list permanently; only their inner content
        // views are shown or hidden.
        View headerView = inflater.inflate(R.layout.community_topic_list_header, listView, false);
        mHeaderContentView = headerView.findViewById(R.id.header_content);
        // Starts hidden so that no empty carousel or grid appears before bindHeader and bindFooter
        // have seen data.
        mHeaderContentView.setVisibility(View.GONE);
        listView.addHeaderView(headerView);


        View footerView = inflater.inflate(R.layout.community_topic_list_footer, listView, false);
        mFooterContentView = footerView.findViewById(R.id.footer_content);
        mFooterContentView.setVisibility(View.GONE);
        listView.addFooterView(footerView);

        mDataListLayout.setAdapter(new TopicListAdapter());
    }

    @Override
    public void onStartLoadContent() {
        // Called by the base class in onBindListener, or from outside when this tab should start
        // loading.
        mDataListLayout.loadData();
    }

    @Override
    public boolean onHandleAction(@IdRes int resId) {
        // Returns false for ids it does not know, so the caller can handle them. Publishing a
        // topic needs a logged-in user; otherwise the user is sent to LoginActivity.
        boolean isHandled = true;
        switch (resId) {
            case R.id.search_topic_and_person:
                IntentUtil.redirect(getActivity(), TopicSearchActivity.class, false, null);
                break;
            case R.id.publish_topic_menu:
                if (!RecipeApplication.userManager.isLogin()) {
                    IntentUtil.redirect(getActivity(), LoginActivity.class, false, null);
                } else {
                    IntentUtil.redirect(getActivity(), PublishTopicActivity.class, false, null);
                }
                break;
            default:
                isHandled = false;
        }
        return isHandled;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // TopicListAdapter is an inner class that touches this fragment's header and footer views,
        // so it is cleared when those views are destroyed.
        mDataListLayout.setAdapter(null);
    }

    /**
     * Builds carousel pages for the header, one ImageView per AdItem. Each image opens its item's
     * Url when tapped.
     */
    private static class AdPagerAdapter extends ListPagerAdapter {

        public AdPagerAdapter(@NonNull List data) {
            super(data);
        }

        @Override
        protected View makeItemView(LayoutInflater inflater, ViewGroup container, Object itemObj, int position) {
            return inflateAdItem(inflater, container, (CommunityTopicData.AdItem) itemObj, position);
        }

        protected View inflateAdItem(LayoutInflater inflater, ViewGroup container, CommunityTopicData.AdItem adItem, int position) {
            ImageView img = (ImageView) inflater.inflate(R.layout.community_topic_list_header_item, container, false);
            ImageLoaderUtilV2.instance.setImage(img, R.drawable.default_high, adItem.Img, 2000, 2000);
            OpenUrlUtil.attachToOpenUrl(img, adItem.Url);
            return img;
        }
    }

    /**
     * Turns the community response into typed rows and keeps the header and footer in step with
     * each load.
     */
    private class TopicListAdapter extends PagedListAdapter<CommunityTopicData.ListItem> {

        /**
         * The array index is the view type returned by getItemViewType: 0 is hot, 1 is group and 2
         * is the extra ad. getViewTypeCount reports its length, which is 3.
         */
        private int[] itemLayouts = new int[]{
                R.layout.community_topic_list_item_hot,
                R.layout.community_topic_list_item_group,
                R.layout.community_topic_list_item_extra_ad
        };

        public TopicListAdapter() {
            super(getActivity(), AppConfig.getCommunityTopicUrl(), new HashMap<>(), 0);
        }

        @Override
        public int getViewTypeCount() {
            return itemLayouts.length;
        }

        @Override
        public int getItemViewType(int position) {
            CommunityTopicData.ListItem item = getItems().get(position);
            if (item instanceof CommunityTopicData.HotItem) {
                return 0;
            } else if (item instanceof CommunityTopicData.GroupItem) {
                return 1;
            } else if (item instanceof CommunityTopicData.ExtraAdItem) {
                return 2;
            } else {
                // Any other ListItem subclass is shown with the hot layout.
                return 0;
            }
        }

        @Nullable
        @Override
        protected Collection<CommunityTopicData.ListItem> parseData(@NonNull JSONObject data) {
            // Row order is hot items, one ExtraAdItem, then group items. For example, 3 hot and 2
            // group items give 6 rows, with the ad at index 3. A null parse gives an empty list.
            List<CommunityTopicData.ListItem> result = new ArrayList<>();
            CommunityTopicData topicData = JsonUtil.jsonStringToObject(
                    data.toString(), CommunityTopicData.class);
            if (topicData != null) {
                result.addAll(topicData.hot);
                final CommunityTopicData.ExtraAdItem adItem = new CommunityTopicData.ExtraAdItem();
                // runOnUiThread runs loadAD at once if called on the main thread, and otherwise
                // queues it there.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adItem.loadAD();
                    }
                });
                result.add(adItem);
                result.addAll(topicData.group);
            }
            // Assigned even when null, so a failed parse hides the previous header and footer in
            // the next onDataLoaded.
            mTopicData = topicData;
            return result;
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // viewType comes from getItemViewType, so it always indexes itemLayouts within range.
            return inflater.inflate(itemLayouts[viewType], parent, false);
        }

        @Override
        public void bindItemView(View convertView, CommunityTopicData.ListItem item, int position, boolean isSelected) {
            List<CommunityTopicData.ListItem> items = getItems();
            // True for the first row and wherever the row class differs from the previous row. For
            // rows Hot, Hot, Ad, Group this gives true, false, true, true; item.show receives it.
            boolean isTypeChange = position == 0 ||
                    items.get(position - 1).getClass() != item.getClass();
            TextView moreView = (TextView) convertView.findViewById(R.id.more);
            CommunityTopicData topicData = mTopicData;
            if (topicData == null) {
                // A failed parse leaves no section titles; the row is still shown.
            } else if (item instanceof CommunityTopicData.HotItem) {
                moreView.setText(topicData.hotTitle);
                OpenUrlUtil.attachToOpenUrl(moreView, topicData.hotUrl);
            } else if (item instanceof CommunityTopicData.GroupItem) {
                moreView.setText(topicData.groupTitle);
                OpenUrlUtil.attachToOpenUrl(moreView, null);
            }
            // ExtraAdItem rows skip the title block above but are still shown here.
            item.show(convertView, isTypeChange, isSelected);
        }

        @Override
        public void onDataLoaded(DataListResults<CommunityTopicData.ListItem> data, boolean hasValues) {
            // The base class updates the list first. Header and footer are then rebuilt from
            // mTopicData, which parseData set for this same response.
            super.onDataLoaded(data, hasValues);
            bindHeader();
            bindFooter();
        }

        private void bindHeader() {
            CommunityTopicData data = mTopicData;
            // The header is hidden when there is no parsed data or its ad list is empty.
            if (data == null || data.ad.isEmpty()) {
                mHeaderContentView.setVisibility(View.GONE);
            } else {
                mHeaderContentView.setVisibility(View.VISIBLE);
                ViewPager pager = (ViewPager) mHeaderContentView.findViewById(R.id.pager);
                // Each load creates a new pager adapter and reattaches the circle indicator to the
                // pager.
                pager.setAdapter(new AdPagerAdapter(data.ad));
                com.viewpagerindicator.CirclePageIndicator indicator = (com.viewpagerindicator.CirclePageIndicator) mHeaderContentView.findViewById(R.id.indicator);
                indicator.setViewPager(pager);
            }
        }

        private void bindFooter() {
            final CommunityTopicData data = mTopicData;
            // The footer is hidden when there is no parsed data or no todayStar entries.
            if (data == null || data.todayStar.isEmpty()) {
                mFooterContentView.setVisibility(View.GONE);
            } else {
                mFooterContentView.setVisibility(View.VISIBLE);
                TextView more = (TextView) mFooterContentView.findViewById(R.id.more);
                more.setText(mTopicData.todayStarTitle);
                OpenUrlUtil.attachToOpenUrl(more, data.todayStarUrl);
                GridView list = (GridView) mFooterContentView.findViewById(R.id.list);
                list.setAdapter(createStarAdapter(data.todayStar));
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The grid rows are built from data.todayStar in the same order, so
                        // position indexes that list directly. The captured data keeps clicks tied
                        // to the list bound here.
                        OpenUrlUtil.gotoOpenUrl(view.getContext(), data.todayStar.get(position).Url);
                    }
                });
            }
        }

        private ListAdapter createStarAdapter(List<CommunityTopicData.TodayStarItem> items) {
            // Each star becomes a map with two keys, which SimpleAdapter binds to R.id.title and
            // R.id.image in that order.
            List<Map<String, Object>> data = new ArrayList<>();
            for (CommunityTopicData.TodayStarItem item : items) {
                Map<String, Object> map = new HashMap<>();
                map.put("userNameKey", item.UserName);
                map.put("avatarKey", item.Avatar);
                data.add(map);
            }
            SimpleAdapter adapter = new SimpleAdapter(getActivity(), data, R.layout.community_topic_list_footer_item,
                    new String[]{"userNameKey", "avatarKey"}, new int[]{R.id.title, R.id.image});
            adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
                @Override
                public boolean setViewValue(View view, Object data, String textRepresentation) {
                    // For the ImageView, the avatar string is loaded through the image loader with
                    // a default_low placeholder, and true tells SimpleAdapter the view is done.
                    // Returning false for other views lets SimpleAdapter set the title text
                    // itself.
                    if (view instanceof ImageView) {
                        ImageView img = (ImageView) view;
                        ImageLoaderUtilV2.instance.setImage(img, R.drawable.default_low, textRepresentation);
                    } else {
                        return false;
                    }
                    return true;
                }
            });
            return adapter;
        }
    }
}
