/*
 * Shows a paged list of recommended recipes for a keyword, with an ad header above it.
 * onCreateContentView builds the request parameters, styles the ListView, adds an empty
 * LinearLayout as the header and starts loading through RecommendListAdapter. Each load of
 * non-offline data then reloads the ads into that header. Tapping an item opens a recipe detail
 * screen or a URL, and the tag chips in each row open a keyword search.
 */
package com.selrovik.recipe.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selrovik.common.util.IntentUtil;
import com.selrovik.common.util.PhoneInfoUtil;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeDetailActivity;
import com.selrovik.recipe.RootActivity;
import com.selrovik.recipe.SearchResultActivity;
import com.selrovik.recipe.config.AppConfig;
import com.selrovik.recipe.data.AdsItemForAll;
import com.selrovik.recipe.category.TagItem;
import com.selrovik.recipe.home.RecommendItem;
import com.selrovik.recipe.home.RecommendLayout;
import com.selrovik.recipe.login.PagedListAdapter;
import com.selrovik.recipe.util.AdsUtil;
import com.selrovik.recipe.util.OpenUrlUtil;
import com.selrovik.recipe.widget.DataListLayout;
import com.selrovik.recipe.widget.DataListResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HotRecipeListFragment extends RootFragment {
    /**
     * Argument key whose value is sent as the "type" request parameter.
     */
    public static final String KEY_WORD = "keyWord";
    private DataListLayout mDataListLayout;
    private LinearLayout mAdLayout;

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();

        mDataListLayout.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // ListView wraps an adapter that has headers, and the wrapper reports a negative
                // view type for header and footer rows, so taps on the ad header stop here.
                if (parent.getAdapter().getItemViewType(position) < 0) {
                    return;
                }

                // position - 1 skips the ad header view
                RecommendItem item = (RecommendItem) mDataListLayout.getAdapter().getData().get(position - 1);
                // An item with no URL opens the detail screen using its recipe id and title; an
                // item with a URL goes through the generic URL opener.
                if (TextUtils.isEmpty(item.getUrl())) {
                    Bundle bd = new Bundle();
                    bd.putInt("RecipeId", item.getRecipeId());
                    bd.putString("RecipeName", item.getTitle());
                    IntentUtil.redirect(getActivity(), RecipeDetailActivity.class, false, bd);
                } else {
                    OpenUrlUtil.gotoOpenUrl(getActivity(), item.getUrl());
                }
            }
        });
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.hot_recipe_list_fragment, container, false);

        mDataListLayout = (DataListLayout) contentView.findViewById(R.id.data_list_layout);

        HashMap<String, String> params = new HashMap<String, String>();

        // The device id is sent hashed as uuid, and without fragment arguments the type is an
        // empty string.
        params.put("uuid", PhoneInfoUtil.md5Uuid(getActivity()));
        params.put("type", getArguments() != null ? getArguments().getString(KEY_WORD) : "");

        Resources resources = getResources();
        ListView listView = (ListView) mDataListLayout.getListView();
        listView.setDivider(resources.getDrawable(R.drawable.null_drawable));
        listView.setDividerHeight(0);
        int paddingH = resources.getDimensionPixelSize(R.dimen.padding_large);
        listView.setPadding(paddingH, 0, paddingH, 0);
        listView.setVerticalScrollBarEnabled(false);
        listView.setSelector(R.drawable.null_drawable);
        // The header starts empty and is filled later by loadThreePartAds; because it is list row
        // 0, recipe rows start at position 1.
        mAdLayout = new LinearLayout(getActivity());
        listView.addHeaderView(mAdLayout);

        RecommendListAdapter adapter = new RecommendListAdapter(params);
        adapter.setLoadMoreEnabled(true);
        adapter.setAutoLoad(true);
        mDataListLayout.setAdapter(adapter);
        mDataListLayout.setShowFloatView(false);
        // Loading starts at once, and the results arrive in RecommendListAdapter.onLoadComplete.
        mDataListLayout.loadData();

        return contentView;
    }

    /**
     * Clears the old ad web views and hides the container, then requests every position in
     * adsPosList with one shared callback. Each position that succeeds calls AdsUtil.show on the
     * same layout.
     */
    protected void loadThreePartAds(final LinearLayout adLayout, List<AdsUtil.AdsPos> adsPosList, final int adHeight) {
        AdsUtil.RequestCallBack callback = new AdsUtil.RequestCallBack() {
            @Override
            public void onSuccess(AdsItemForAll data) {
                // The answer can arrive after the fragment has detached; getActivity is then null
                // and getResources would throw, so the ad is dropped.
                final RootActivity activity = (RootActivity) getActivity();
                if (activity != null) {
                    // Each ad fills the width at adHeight pixels, with a top margin of dip_16.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, adHeight);
                    lp.topMargin = getResources().getDimensionPixelSize(R.dimen.dip_16);
                    AdsUtil.show(data, adLayout, lp, false);
                }
            }

            @Override
            public void onFailed(AdsItemForAll data) {
            }
        };
        AdsUtil.clearAdsWebViews(adLayout);
        adLayout.setVisibility(View.GONE);
        for (AdsUtil.AdsPos item : adsPosList) {
            AdsUtil.load(getActivity(), this, item, callback);
        }
    }

    private void loadAD() {
        ArrayList<AdsUtil.AdsPos> adsPosList = new ArrayList<>();
        adsPosList.add(AdsUtil.AdsPos.HOT_RECIPE);
        // Only the HOT_RECIPE position is requested, with a height of dip_45.
        loadThreePartAds(mAdLayout, adsPosList, getActivity().getResources().getDimensionPixelSize(R.dimen.dip_45));
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The ad web views are cleared along with the view, and the adapter is detached from the
        // list layout.
        AdsUtil.clearAdsWebViews(mAdLayout);
        mDataListLayout.setAdapter(null);
    }

    private class RecommendListAdapter extends PagedListAdapter<RecommendItem> {

        public RecommendListAdapter(HashMap<String, String> keysAndValues) {
            super(getActivity(), AppConfig.getRecommendUrl(), keysAndValues, 10);
        }

        @Override
        public View onCreateView(ViewGroup parent, int viewType) {
            return getActivity().getLayoutInflater().inflate(R.layout.recommend_recipe_item, parent, false);
        }

        @Override
        public void onLoadComplete(DataListResults<RecommendItem> data, boolean isResetState, boolean offlineData) {
            // The results go to the base class first so the rows show before the ad request;
            // offline data skips the ad reload.
            super.onResultsLoaded(data, isResetState);
            if (!offlineData) {
                loadAD();
            }
        }

        @Override
        public void onBindView(View itemView, RecommendItem item, int position, boolean isLastItem) {
            RecommendLayout layout = (RecommendLayout) itemView.findViewById(R.id.recommend_layout);
            layout.setData(item, isLastItem);
            //设置tag标签
            setTagView(itemView, item, position);
        }
    }

    private void setTagView(View itemView, final RecommendItem item, int position) {
        final LinearLayout layout = (LinearLayout) itemView.findViewById(R.id.tagLLayout);
        // keep the first child, drop previously added tag views
        layout.removeViews(1, layout.getChildCount() - 1);

        // A null or empty tag list hides the whole tag row.
        if (item.getTags() == null || item.getTags().size() <= 0) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
            LayoutInflater inflater = getActivity().getLayoutInflater();
            // Rows are recycled, so tag views are rebuilt on every bind after the old ones are
            // removed. Each click listener captures its own index, so each chip searches its own
            // tag, and the scene is passed as the enum's ordinal.
            for (int i = 0; i < item.getTags().size(); i++) {
                TextView tag = (TextView) inflater.inflate(R.layout.recommend_recipe_tag, layout, false);
                tag.setText(((TagItem) item.getTags().get(i)).getName());
                layout.addView(tag);
                final int index = i;
                tag.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", ((TagItem) item.getTags().get(index)).getId());
                        bundle.putString("keyword", ((TagItem) item.getTags().get(index)).getName());
                        bundle.putInt("scene", SearchResultActivity.Scene.RECIPE_LIST_KEYWORD.ordinal());
                        IntentUtil.redirect(getActivity(), SearchResultActivity.class, false, bundle);
                    }
                });
            }
        }
    }
}
