/*
 * Shows a ranking page as a tab strip over a swipeable pager, with one list page per tab. When
 * view data is initialized, the header title comes from the entry URL and loadDataFromServer
 * requests the tabs using the entry URI's query parameters. The reply is parsed into beans in
 * mRankList, and only after a successful parse does updateViews build the pager adapter and bind
 * the strip. Each tab page is a RankListFragment whose URI comes either from its bean or from the
 * entry URL plus the tab's title and id.
 */
package com.selrovik.recipe.page.rank.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrovik.common.util.Utility;
import com.selrovik.common.widget.LoadingLayout;
import com.selrovik.recipe.R;
import com.selrovik.recipe.page.ApiClient;
import com.selrovik.recipe.page.mvp.RootMVPFragment;
import com.selrovik.recipe.page.mvp.presenter.FragmentPresenter;
import com.selrovik.recipe.page.mvp.presenter.PageListItem;
import com.selrovik.recipe.page.mvp.presenter.PresenterGroup;
import com.selrovik.recipe.page.mvp.PresenterFactory;
import com.selrovik.recipe.page.mvp.bean.MVPRecycledBean;
import com.selrovik.recipe.page.widget.RankSlidingTabStrip;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RankDetailFragment extends RootMVPFragment {

    private static final String TABS_KEY = "tabs";

    private LoadingLayout mLoadingLayout;
    private ViewPager mPager;
    private RankSlidingTabStrip mSlidingTabStrip;
    /**
     * Tab beans in display order. The list is replaced on each successful parse and handed by
     * reference to the pager adapter.
     */
    private List<MVPRecycledBean> mRankList;

    private CommonSearchHeaderView mCommonSearchHeaderView;
    private boolean mHasUpdate;

    @Override
    protected FragmentPresenter onCreateFragmentPresenter() {
        // No presenter is built here; this fragment fetches and parses its own tab data through
        // ApiClient.
        return null;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rank_main_fragment, container, false);
    }

    @Override
    protected void onInit() {
        super.onInit();
    }

    // Tabs come as "title:id" entries separated by '|'
    private void parseRankList() {
        // Trace: "Hot:3|New" gives two beans, ("Hot", "3") and ("New", ""). An entry of only ":"
        // splits to an empty array and is skipped, and a trailing '|' adds nothing because split
        // drops trailing empty strings.
        mRankList = new ArrayList<>();
        String tabs = getUrlParam(TABS_KEY);
        String[] tab = tabs.split("\\|");

        for (int i = 0; i < tab.length; i++) {
            MVPRecycledBean item = new MVPRecycledBean();
            String[] categoryItem = tab[i].split(":");
            if (categoryItem.length >= 1) {
                item.setTitle(categoryItem[0]);
                item.setId(categoryItem.length >= 2 ? categoryItem[1] : "");
                mRankList.add(item);
            }
        }
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        mSlidingTabStrip = (RankSlidingTabStrip) findViewById(R.id.underline_indicator); //当前选中栏目指示器
        mCommonSearchHeaderView = (CommonSearchHeaderView) findViewById(R.id.common_search_header);
        mPager = (ViewPager) findViewById(R.id.viewpager);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_frame);
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        mCommonSearchHeaderView.setTitle(getUrlTitle());
        loadDataFromServer();
    }

    private void loadDataFromServer() {
        // The spinner starts before every request, so a retry from the failed state shows progress
        // again.
        mLoadingLayout.startLoading();
        ApiClient.requestRankTabs(getContext(), Utility.parseQueryParam(getEntryUri()), new ApiClient.ApiCallback() {
            @Override
            public void onFailed(int statusCode, String message) {
                super.onFailed(statusCode, message);
                mLoadingLayout.getFailedView().setText(message);
                mLoadingLayout.failedLoading();
            }

            @Override
            public void onSuccess(JSONObject result) {
                super.onSuccess(result);
                // A null result and a reply with no usable tabs both end in the failed state.
                // Views are built only when at least one tab was parsed.
                if (result != null && parseRankTabData(result)) {
                    mLoadingLayout.stopLoading();
                    updateViews();
                } else {
                    mLoadingLayout.failedLoading();
                }
            }
        });
    }

    private boolean parseRankTabData(JSONObject result) {
        boolean isSuccess = false;
        // Only the first parsed item is inspected. It must be a PresenterGroup, and each of its
        // child presenters supplies one tab bean, in order.
        List<PageListItem> groups = PresenterFactory.createItems(null, result.optJSONArray("list"), false);
        if (!groups.isEmpty() && groups.get(0) instanceof PresenterGroup) {
            // mRankList is replaced only inside this branch, so a reply whose first item is not a
            // group leaves the previous list in place.
            mRankList = new ArrayList<>();
            List<PageListItem> items = (List<PageListItem>) ((PresenterGroup) groups.get(0)).getRecycledPresenters();
            for (PageListItem item : items) {
                mRankList.add(item.getRecycledBean());
            }
            // A group with no children counts as failure.
            isSuccess = !mRankList.isEmpty();
        }
        return isSuccess;
    }

    private void updateViews() {
        // The entry URI string is the base for tab page URIs when a bean has no URL of its own.
        RankPagerAdapter adapter = new RankPagerAdapter(getChildFragmentManager(), mRankList, getEntryUri().toString());
        // An offscreen limit equal to the tab count keeps every created tab page alive. With 5
        // tabs, up to 5 pages on each side of the current one are retained, so switching tabs does
        // not rebuild lists.
        mPager.setOffscreenPageLimit(mRankList.size());

        mSlidingTabStrip.setIndicatorColor(getResources().getColor(R.color.selrovik_main));
        mSlidingTabStrip.setIndicatorHeight(getResources().getDimensionPixelSize(R.dimen.dip_3));
        mSlidingTabStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.sp16));
        mSlidingTabStrip.setTextColorResource(R.color.selrovik_main);
        mSlidingTabStrip.setmTabTextNotSelectedColor(getResources().getColor(R.color.common_black));
        mSlidingTabStrip.setUnderlineHeight(getResources().getDimensionPixelSize(R.dimen.dip_1));
        mSlidingTabStrip.setUnderlineColorResource(R.color.common_line_color);

        // The adapter is set before the strip receives the pager, so the strip is wired to a pager
        // that already has pages and titles.
        mPager.setAdapter(adapter);
        mSlidingTabStrip.setViewPager(mPager);
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        // Retry runs the whole load again, including the spinner and a fresh parse.
        mLoadingLayout.getReloadButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDataFromServer();
            }
        });
    }

    /**
     * Creates a RankListFragment per tab bean on demand. As a state adapter, it saves the state of
     * pages the pager drops and rebuilds them through getItem.
     */
    private static class RankPagerAdapter extends FragmentStatePagerAdapter {
        private List<MVPRecycledBean> beans;
        private String baseUrl;
        public RankPagerAdapter(FragmentManager fm, List<MVPRecycledBean> beans, String baseUrl) {
            super(fm);
            this.beans = beans;
            this.baseUrl = baseUrl;
        }

        @Override
        public Fragment getItem(int position) {
            MVPRecycledBean bean = beans.get(position);
            RankListFragment fragment = new RankListFragment();
            Bundle args = new Bundle();

            // Without a bean URL, the title and id are appended as encoded query parameters. For a
            // base of "rank?type=1", title "Top 10" and id "7", the result is
            // "rank?type=1&title=Top+10&id=7". A base with no '?' gets '?' instead of '&'.
            if (TextUtils.isEmpty(bean.getUrl())) {
                StringBuffer sb = new StringBuffer(baseUrl);
                if (sb.indexOf("?") < 0) {
                    sb.append("?");
                } else {
                    sb.append("&");
                }
                try {
                    sb.append("title=").append(URLEncoder.encode(bean.getTitle(), "UTF-8"));
                    sb.append("&").append("id=").append(URLEncoder.encode(bean.getId(), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    // Every Java platform must support UTF-8, so this path is not expected to run.
                    e.printStackTrace();
                }
                args.putParcelable("uri", Utility.parseUrl(sb.toString()));
            } else {
                args.putParcelable("uri", Utility.parseUrl(bean.getUrl()));
            }
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            // A null list yields zero pages instead of failing.
            return beans != null ? beans.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return beans != null ? beans.get(position).getTitle() : super.getPageTitle(position);
        }
    }
}
