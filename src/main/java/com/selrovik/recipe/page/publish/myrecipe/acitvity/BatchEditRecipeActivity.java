/*
 * Lets the user select several of their own recipes in a paged list, then delete them or add them
 * to favorites in one batch. getData either reloads from the start or appends from an offset equal
 * to the current item count. mTotalNum, mIsLoading, isRefresh and mRefreshGeneration are shared by
 * the pull-to-refresh layout, the scroll listener, the load-more row and Paginate, so that only
 * one append runs at a time and a late append from before a reload is dropped. Selection is stored
 * on each list bean. The header toggle label and the selected state of the two action icons follow
 * it, and the icons decide whether their action runs.
 */
package com.selrovik.recipe.page.publish.myrecipe.acitvity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selrovik.api.ApiCallback;
import com.selrovik.common.util.PhoneInfoUtil;
import com.selrovik.recipe.R;
import com.selrovik.recipe.model.BatchResult;
import com.selrovik.recipe.page.favorite.FavoriteUtil;
import com.selrovik.recipe.page.publish.model.RecipeListModel;
import com.selrovik.recipe.page.publish.myrecipe.adapter.RecipeListAdapter;
import com.selrovik.recipe.page.publish.myrecipe.widget.paginate.Paginate;
import com.selrovik.recipe.page.publish.myrecipe.widget.paginate.PaginateFooter;
import com.selrovik.recipe.util.DialogUtil;
import com.selrovik.recipe.widget.SwipeRefreshLayout;
import com.selrovik.third.ThirdRootActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 批量菜谱
 */
public class BatchEditRecipeActivity extends ThirdRootActivity implements View.OnClickListener, Paginate.PaginateCallbacks {

    /**
     * Load types for getData: LOADING (0) fetches the first page and replaces the list, while
     * FINISHG (1) fetches the next page and appends it.
     */
    public static final int LOAD_STATE_LOADING = 0;
    public static final int LOAD_STATE_FINISHG = 1;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * True while an append is in flight. It blocks further appends and is what isLoading reports
     * to Paginate.
     */
    private boolean mIsLoading;
    private boolean mHasLoadedAllItems;
    private RecipeListModel mBatchRecipeModel;
    /**
     * Starts as an empty list shared with the adapter, but a full reload replaces it with the
     * server's list. That is why every change passes it to the adapter again.
     */
    private List<RecipeListModel.RecipeInfo.ListBean> mData = new ArrayList<>();
    private RecipeListAdapter mAdapter;
    private TextView abBack;
    private TextView abTitle;
    private TextView abRight;
    /**
     * Total reported by the server. It is compared with mData.size() to decide whether more pages
     * exist, and it is decremented locally for each deleted recipe.
     */
    private int mTotalNum;
    /**
     * 15dp in pixels. The first row must sit at least this far from the top before pull-to-refresh
     * is switched on.
     */
    private int mFirstItemTop;
    private LinearLayoutManager mLayoutManager;
    private Paginate mPaginate;
    /**
     * Set by the first full load. Until then every append is refused, so load-more cannot run
     * before the first page has been requested.
     */
    private boolean isRefresh;
    /**
     * Incremented by each full reload and captured by each request. Example: an append is sent at
     * generation 3, then the user pulls to refresh and the generation becomes 4, so the late
     * append response is ignored.
     */
    private int mRefreshGeneration;
    private FavoriteUtil mFavoriteUtil;
    private ImageView mIvAdd;
    private ImageView mIvDelete;
    /**
     * Built on the first delete tap and reused after that.
     */
    private DialogUtil.RecipeDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_batch_edit_recipe);
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        mIvAdd = (ImageView) findViewById(R.id.iv_add);
        mIvDelete = (ImageView) findViewById(R.id.iv_delete);
        abBack = (TextView) findViewById(R.id.ab_left_tv);
        abTitle = (TextView) findViewById(R.id.ab_title);
        abRight = (TextView) findViewById(R.id.ab_left_right);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycleview);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
    }

    @Override
    protected void onInit() {
        super.onInit();
        mBatchRecipeModel = RecipeListModel.getInstance();
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        abBack.setText("全选");
        abTitle.setText("批量操作");
        abRight.setText("关闭");
        abRight.setTextColor(getResources().getColor(R.color.word_yellow));
        abRight.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.word_yellow);
        mFirstItemTop = PhoneInfoUtil.dip2px(this, 15);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new RecipeListAdapter(this, mData);
        mRecyclerView.setAdapter(mAdapter);
        // Paginate is given this activity as its callbacks, so it asks for pages through
        // onLoadMore and checks isLoading.
        mPaginate = Paginate.with(mRecyclerView, this)
                .setThreshold(0)
                .setShowLoadingItem(true)
                .setFooterCreator(new PaginateFooter(mRecyclerView))
                .build();
        // Initial full load. It also sets isRefresh, which later appends depend on.
        getData(LOAD_STATE_LOADING);
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        abRight.setOnClickListener(this);
        abBack.setOnClickListener(this);
        mIvAdd.setOnClickListener(this);
        mIvDelete.setOnClickListener(this);
        mAdapter.setOnItemClickListener(new RecipeListAdapter.RecipeItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                switch (view.getId()) {
                    // Tapping the load-more row takes the same guarded append path as scrolling.
                    case R.id.ll_load_more:
                        getData(LOAD_STATE_FINISHG);
                        break;
                    case R.id.ll_item_root:
                        // Toggles this row. Deselecting any row always resets the label to 全选,
                        // while selecting one changes it to 全不选 only when checkSelected(true)
                        // holds.
                        Boolean isSelect = !mData.get(pos).isSelected();
                        mAdapter.setSelected(isSelect, pos);
                        if (!isSelect) {
                            abBack.setText("全选");
                        } else {
                            if (mAdapter.checkSelected(true)) {
                                abBack.setText("全不选");
                            } else {
                                abBack.setText("全选");
                            }
                        }
                        // Both icons take the same selected state, and onClick checks that state
                        // before running an action.
                        Boolean selectedOne = mAdapter.checkSelected(false);
                        mIvAdd.setSelected(selectedOne);
                        mIvDelete.setSelected(selectedOne);

                        // Recomputes the footer's more-data flag from the item count and the
                        // server total.
                        mPaginate.setHasMoreDataToLoad(mData != null && mData.size() < mTotalNum);
                        break;
                }
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Pull-to-refresh is on only when item 0 is visible and its top is at least
                // mFirstItemTop down, or when the list is empty. Otherwise a downward swipe inside
                // the list scrolls instead of refreshing.
                if ((mLayoutManager.findFirstVisibleItemPosition() == 0)
                        && (mLayoutManager.findViewByPosition(0) != null)
                        && (mLayoutManager.findViewByPosition(0).getTop()) >= mFirstItemTop) {
                    mSwipeRefreshLayout.setEnabled(true);
                } else {
                    mSwipeRefreshLayout.setEnabled((mData == null || mData.size() == 0));
                }
                // Reaching the last adapter position asks for the next page unless a refresh
                // spinner is showing. getData still drops the call if an append is already
                // running.
                if (mLayoutManager.findLastVisibleItemPosition() + 1 == mAdapter.getItemCount()) {
                    if (mSwipeRefreshLayout.isRefreshing()) {
                        mAdapter.notifyItemRemoved(mAdapter.getItemCount());
                    } else {
                        getData(LOAD_STATE_FINISHG);
                    }
                }
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData(LOAD_STATE_LOADING);
            }
        });

        mFavoriteUtil = new FavoriteUtil(this, new FavoriteUtil.FavoriteListener() {
            @Override
            public void onFavoriteFailed(int errorNo, String errorMessage, boolean isHasModifyLimit) {
                showToast(errorMessage);
            }

            @Override
            public void onFavoriteFinish(boolean isExcept) {

            }

            @Override
            public void onFavoriteSuccess(JSONObject jsonObject, boolean isFavorite) {
                BatchEditRecipeActivity.this.showToast(getString(R.string.fav_recipe_success));
            }
        });
    }

    /**
     * Starts a list request. LOADING always goes ahead: it clears mIsLoading and bumps the
     * generation. FINISHG goes ahead only after a first full load and while no append is running,
     * and it stops early once the list already holds mTotalNum items. Example: with 20 items
     * loaded and a total of 45, the request carries offset=20.
     */
    private void getData(final int loadType) {
        switch (loadType) {
            case LOAD_STATE_LOADING:
                isRefresh = true;
                mIsLoading = false;
                mRefreshGeneration++;
                break;
            case LOAD_STATE_FINISHG:
                if (isRefresh && !mIsLoading) {
                    mIsLoading = true;
                } else {
                    return;
                }
                break;
        }
        HashMap<String, String> params = new HashMap<>();
        if (loadType == LOAD_STATE_FINISHG) {
            // Every page is present, or the list is null: the footer closes and the loading flag
            // taken above is released.
            if (mData == null || mData.size() >= mTotalNum) {
                mPaginate.setHasMoreDataToLoad(false);
                mIsLoading = false;
                return;
            } else {
                params.put("offset", mData.size() + "");
            }
        }
        // Captured so the callback can tell whether a reload has started since this request was
        // sent.
        final int generation = mRefreshGeneration;
        mBatchRecipeModel.getRecipeList(params, new ApiCallback<RecipeListModel.RecipeInfo>() {
            @Override
            public void onFailure(int errorNo, String errorMessage) {
                // A failure releases both the refresh spinner and the append lock, so the user can
                // try again.
                mSwipeRefreshLayout.setRefreshing(false);
                mIsLoading = false;
                mPaginate.setHasMoreDataToLoad((mData != null) && mData.size() < mTotalNum);
            }

            @Override
            public void onSuccess(RecipeListModel.RecipeInfo recipeInfo, boolean isCache) {
                super.onSuccess(recipeInfo, isCache);
                // Only append results from an older generation are dropped. Full-load results are
                // always applied.
                if (loadType == LOAD_STATE_FINISHG && generation != mRefreshGeneration) {
                    return;
                }
                if (recipeInfo != null) {
                    // The total is updated from every non-null response.
                    mTotalNum = recipeInfo.getTotal();
                    switch (loadType) {
                        case LOAD_STATE_LOADING:
                            // A full load swaps in the server's list object, replacing earlier
                            // pages along with their selection state, and the header label goes
                            // back to 全选.
                            mData = recipeInfo.getList();
                            mAdapter.setData(mData);
                            mSwipeRefreshLayout.setRefreshing(false);
                            mPaginate.setHasMoreDataToLoad(mData.size() >= mTotalNum ? false : true);
                            abBack.setText("全选");
                            break;
                        case LOAD_STATE_FINISHG:
                            // This check uses the size before the new page is added. If the list
                            // already reaches the new total, the fetched rows are not appended.
                            if (mData.size() >= mTotalNum) {
                                mPaginate.setHasMoreDataToLoad(false);
                            } else {
                                mPaginate.setHasMoreDataToLoad(true);
                                if (recipeInfo.getList() != null) {
                                    mData.addAll(recipeInfo.getList());
                                }
                                mAdapter.setData(mData);
                                abBack.setText("全选");
                            }
                            mIsLoading = false;
                            // After an append, pull-to-refresh is turned back on if the child
                            // under point (1,1) is the first item and sits at or below the top.
                            if ((mLayoutManager.findFirstVisibleItemPosition() == 0)
                                    && mRecyclerView.findChildViewUnder(1, 1) != null
                                    && mRecyclerView.findChildViewUnder(1, 1).getTop() >= 0) {
                                mSwipeRefreshLayout.setEnabled(true);
                            }
                            break;

                    }
                } else {
                    // A null body ends both loading states without touching the list.
                    mSwipeRefreshLayout.setRefreshing(false);
                    mIsLoading = false;
                }
            }

            @Override
            public void onResponse(String errorMessage, boolean isCache) {
                super.onResponse(errorMessage, isCache);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ab_left_tv:
                // The label sets the direction. If it reads 全选, every row is selected and the
                // label flips to 全不选. Otherwise every row is cleared. The icons take the same
                // flag.
                Boolean selectFlag = "全选".equals(abBack.getText().toString());
                mAdapter.selectAll(selectFlag);
                abBack.setText(selectFlag ? "全不选" : "全选");

                mIvAdd.setSelected(selectFlag);
                mIvDelete.setSelected(selectFlag);
                mPaginate.setHasMoreDataToLoad(mData != null && mData.size() < mTotalNum);

                break;
            case R.id.ab_left_right:
                onBackPressed();
                break;
            case R.id.iv_add:
                // The selected state of an icon works as an enabled flag, so its action runs only
                // when it is selected.
                if (mIvAdd.isSelected()) {
                    toFavorite();
                }
                break;
            case R.id.iv_delete:
                if (mIvDelete.isSelected()) {
                    // The OK listener closes the dialog before running the delete, and cancel does
                    // nothing here.
                    if (mDialog == null) {
                        mDialog = DialogUtil.createCommonDialog(this, "确定要删除所选菜谱吗？", "取消", "确定");
                        mDialog.setOkClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mDialog.dismiss();
                                batchDeleteRecipe();
                            }
                        });
                    }
                    mDialog.show();
                }
                break;
        }
    }

    /**
     * Sends the ids of the selected recipes whose status is not 1, as a JSON array under "ids".
     * Selected recipes with status 1 are left out and cause a toast. No request is sent when
     * nothing remains. Example: three selected rows with statuses 0, 1 and 0 send two ids and show
     * the toast.
     */
    private void batchDeleteRecipe() {
        if (mData != null) {
            JSONArray jsonArray = new JSONArray();
            Boolean isHasDeleted = false;
            for (int i = 0; i < mData.size(); i++) {
                // Only rows whose selection equals true are collected.
                if (Boolean.TRUE.equals(mData.get(i).isSelected())) {
                    if (mData.get(i).getData().getStatus() == 1) {
                        isHasDeleted = true;
                    } else {
                        jsonArray.put(mData.get(i).getData().getId());
                    }
                }
            }
            if (isHasDeleted) {
                showToastNotRepeat("含有已发布的菜谱，不可删除", Toast.LENGTH_SHORT);
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("ids", jsonArray.toString());
            if (jsonArray.length() > 0){
                mBatchRecipeModel.deleteRecipes(params, new ApiCallback<BatchResult>() {

                    @Override
                    public void onResponse(String result, boolean isCache) {
                        super.onResponse(result, isCache);
                        for (Iterator<RecipeListModel.RecipeInfo.ListBean> iterator = mData.iterator(); iterator.hasNext(); ) {
                            RecipeListModel.RecipeInfo.ListBean data = iterator.next();
                            if (Boolean.TRUE.equals(data.isSelected() && data.getData().getStatus() != 1)) {
                                iterator.remove();
                                mTotalNum--;
                            }
                        }
                        mAdapter.setData(mData);
                        mPaginate.setHasMoreDataToLoad((mData.size() < mTotalNum));
                        mSwipeRefreshLayout.setEnabled(true);
                        abBack.setText("全选");
                        setResult(RESULT_OK);
                    }

                    @Override
                    public void onFailure(int errorNo, String errorMessage) {
                        // On failure the list is left as it is. Only the footer flag, refresh
                        // switch and label are reset.
                        mPaginate.setHasMoreDataToLoad((mData.size() < mTotalNum));
                        mSwipeRefreshLayout.setEnabled(true);
                        abBack.setText("全选");
                    }
                });
            }
        }
    }

    /**
     * Builds a query of the selected ids plus a parallel array holding "2" for each id, then hands
     * it to FavoriteUtil. The outcome comes back through the listener set in onBindListener.
     * Example: two selected rows give message_types=["2","2"].
     */
    private void toFavorite() {
        JSONArray favoriteArray = new JSONArray();
        JSONArray typeArray = new JSONArray();
        for (int i = 0; i < mData.size(); i++) {
            if (Boolean.TRUE.equals(mData.get(i).isSelected())) {
                favoriteArray.put(mData.get(i).getData().getId());
                typeArray.put("2");
            }
        }
        Bundle args = new Bundle();
        StringBuilder sb = new StringBuilder();
        sb.append("message_ids=").append(favoriteArray.toString()).append("&message_types=").append(typeArray.toString());
        args.putString("query", sb.toString());
        mFavoriteUtil.addFavorites(args, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to FavoriteUtil as well, after the base class has handled
        // them.
        mFavoriteUtil.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onLoadMore() {
        getData(LOAD_STATE_FINISHG);
    }

    @Override
    public boolean isLoading() {
        return mIsLoading;
    }

    @Override
    public boolean hasLoadedAllItems() {
        return mHasLoadedAllItems;
    }
}
