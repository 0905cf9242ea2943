/*
 * Screen listing the user's own recipes in a RecyclerView with pull-to-refresh and paging, plus
 * per-recipe actions to edit, favorite, delete, download and share. getData drives loading: type 0
 * replaces the list and bumps a generation counter, type 1 appends the next page from an offset,
 * and append responses from before a newer refresh are dropped by comparing generations. The
 * adapter, the Paginate footer and the delete path all share mData and mTotalNum, and the code
 * counts loaded recipes as mData.size() - 3. Dialog actions work on the item stored in the
 * more-dialog when a row's more button was tapped.
 */
package com.selrovik.recipe.page.publish.myrecipe.acitvity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrovik.recipe.R;
import com.selrovik.recipe.data.ShareItem;
import com.selrovik.recipe.data.SiteType;
import com.selrovik.recipe.page.download.RecipeInfo;
import com.selrovik.recipe.page.publish.createRecipe.CreateRecipeActivity;
import com.selrovik.recipe.page.publish.model.RecipeListModel;
import com.selrovik.recipe.util.DialogUtil;
import com.selrovik.recipe.util.OpenUrlUtil;
import com.selrovik.recipe.util.ShareUtil;
import com.selrovik.recipe.widget.SwipeRefreshLayout;
import com.selrovik.third.ThirdRootActivity;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own Paginate callback: onLoadMore, isLoading and hasLoadedAllItems are used by the
 * Paginate built in onInitViewData.
 */
public class RecipeListActivity extends ThirdRootActivity implements View.OnClickListener,
        com.selrovik.recipe.page.publish.myrecipe.widget.paginate.Paginate.PaginateCallbacks {

    private TextView abBack;
    private TextView abTitle;
    private TextView abRight;
    private ImageView mIvManagerSetting;
    private RecyclerView mRecyclerView;
    /**
     * Set by the first refresh and never cleared; until then getData(1) returns at once, so
     * load-more cannot run before the initial load has started.
     */
    private boolean isRefresh;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView mTvHeadTotalNum;
    private com.selrovik.recipe.page.publish.myrecipe.adapter.RecipePageAdapter mAdapter;
    private ArrayList<RecipeListModel.RecipeInfo.ListBean> mData = new ArrayList<>();
    private LinearLayoutManager mLayoutManager;
    private com.selrovik.recipe.page.publish.myrecipe.widget.RecipeMoreDialog mMoreDialog;
    /**
     * True while a load-more request is outstanding; reported to Paginate through isLoading so no
     * second page is requested, and cleared by a refresh, a failure or a finished append.
     */
    private boolean mIsLoading;
    /**
     * Incremented by every refresh; a load-more captures it at request time and discards its
     * response if a refresh happened meanwhile, so old page data is not appended to a new list.
     */
    private int mRefreshGeneration;
    private com.selrovik.recipe.page.publish.myrecipe.widget.paginate.Paginate mPaginate;
    private LinearLayout mLlHead;
    private boolean mHasLoadedAllItems;
    private RecipeListModel mRecipeListModel;
    /**
     * Recipe total from the last successful response; compared with mData.size() - 3 to decide
     * whether more pages exist, and lowered locally on delete.
     */
    private int mTotalNum;
    /**
     * Request codes for onActivityResult; both trigger a full reload when the result is RESULT_OK.
     */
    private static final int TO_CREATE = 1;
    private static final int TO_BATCH_EDIT_RECIPE = 2;
    private ShareUtil mShareUtil;
    private com.selrovik.recipe.page.favorite.FavoriteUtil mFavoriteUtil;
    /**
     * Delete confirmation, built on first use and reused afterwards.
     */
    private DialogUtil.RecipeDialog mDialog;

    @Override
    public void onLoadMore() {
        // Called by Paginate at the end of the list; getData ignores it unless a refresh has
        // started and no load-more is running.
        getData(1);
    }


    @Override
    public boolean hasLoadedAllItems() {
        return mHasLoadedAllItems;
    }

    @Override
    public boolean isLoading() {
        return mIsLoading;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to the Tencent SDK and to FavoriteUtil before the request codes are checked;
        // mFavoriteUtil must already exist, which onBindListener ensures.
        Tencent.onActivityResultData(requestCode, resultCode, data, null);
        mFavoriteUtil.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case TO_CREATE:
                if (resultCode == RESULT_OK) {
                    getData(0);
                }
                break;
            case TO_BATCH_EDIT_RECIPE:
                if (resultCode == RESULT_OK) {
                    getData(0);
                }
                break;
        }
    }

    @Override
    protected void onBindListener() {
        // Uses mMoreDialog and mAdapter, which are created in onInitViewData, so that must have
        // run first or these setter calls hit null.
        super.onBindListener();
        mIvManagerSetting.setOnClickListener(this);
        abBack.setOnClickListener(this);
        abRight.setOnClickListener(this);
        mMoreDialog.setOnClickListener(this);
        mAdapter.setOnItemClickListener(new com.selrovik.recipe.page.publish.myrecipe.adapter.RecipePageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes mData directly, so adapter positions and list indices must stay
                // aligned; the pen, more and row actions read the entry at that index.
                switch (view.getId()) {
                    case R.id.iv_pen:
                        Intent intent = new Intent(RecipeListActivity.this, CreateRecipeActivity.class);
                        intent.putExtra("rid", mData.get(position).getData().getId());
                        startActivity(intent);
                        break;
                    case R.id.iv_manager_setting:
                        toBatchEdit();
                        break;
                    case R.id.iv_more_setting:
                        mMoreDialog.setItem(mData.get(position), position);
                        mMoreDialog.show();
                        break;
                    case R.id.ll_item_root:
                        OpenUrlUtil.gotoOpenUrl(RecipeListActivity.this, mData.get(position).getUrl());
                        break;
                    case R.id.ll_create_root:
                        startActivityForResult(new Intent(RecipeListActivity.this, CreateRecipeActivity.class), TO_CREATE);
                        break;
                    case R.id.ll_load_more:
                        getData(1);
                        break;
                    case R.id.tv_search:
                        startActivity(new Intent(RecipeListActivity.this, SearchRecipeActivity.class));
                        break;
                    default:
                        break;
                }
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Once position 0 scrolls out of view, the floating head mLlHead is shown in its
                // place.
                int firstVisibleItemPosition = mLayoutManager.findFirstVisibleItemPosition();
                //显示悬浮头
                if (firstVisibleItemPosition >= 1) {
                    mLlHead.setVisibility(View.VISIBLE);
                } else {
                    mLlHead.setVisibility(View.GONE);
                }

                //下拉刷新
                View firstItemView = recyclerView.findChildViewUnder(1, 1);
                // Pull-to-refresh is enabled only when position 0 is first and the child at the
                // top-left corner has not scrolled above the list, so dragging down mid-list
                // scrolls instead of refreshing.
                if (firstVisibleItemPosition == 0 && firstItemView != null && firstItemView.getTop() >= 0) {
                    mSwipeRefreshLayout.setEnabled(true);
                } else {
                    mSwipeRefreshLayout.setEnabled(false);
                }
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                getData(0);
            }
        });
        // Created here rather than in onInit, so onActivityResult and toFavorite depend on
        // onBindListener having run.
        mFavoriteUtil = new com.selrovik.recipe.page.favorite.FavoriteUtil(this, new com.selrovik.recipe.page.favorite.FavoriteUtil.FavoriteListener() {
            @Override
            public void onFavoriteFailed(int status, String message, boolean isPinned) {
                showToast(message);
            }

            @Override
            public void onFavoriteSuccess(JSONObject favInfo, boolean isPinned) {
                RecipeListActivity.this.showToast(getString(R.string.fav_recipe_success));
            }

            @Override
            public void onFavoriteFinish(boolean isPinned) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Handles the action bar buttons and the more-dialog buttons, which were registered with
        // this same listener in onBindListener.
        switch (v.getId()) {
            case R.id.ab_left_tv:
            case R.id.ab_left_right:
                onBackPressed();
                break;
            case R.id.iv_manager_setting:
                toBatchEdit();
                break;
            case R.id.tv_edit_recipe:
                Intent intent = new Intent(this, CreateRecipeActivity.class);
                intent.putExtra("rid", mMoreDialog.getItem().getData().getId());
                startActivity(intent);
                break;
            case R.id.tv_collect:
                toFavorite();
                break;
            case R.id.tv_submission:
                showToast("去投稿");
                break;
            case R.id.tv_delete:
                // Built once; its OK handler dismisses before calling deleteRecipe, which deletes
                // whatever item the dialog holds at that moment.
                if (mDialog == null) {
                    mDialog = DialogUtil.createCommonDialog(this, "确定要删除所选菜谱吗？", "取消", "确定");
                    mDialog.setOkClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RecipeListActivity.this.mDialog.dismiss();
                            deleteRecipe();
                        }
                    });
                }
                mDialog.show();
                break;
            case R.id.tv_download:
                toDownload();
                break;
            case R.id.tv_share:
                toShare();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only sets the layout; the views are looked up in onFindViews.
        setContentView(R.layout.activity_recipe_list);
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        mLlHead = (LinearLayout) findViewById(R.id.ll_head);
        mIvManagerSetting = (ImageView) findViewById(R.id.iv_manager_setting);
        mTvHeadTotalNum = (TextView) findViewById(R.id.tv_head_total_num);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycleview);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        abBack = (TextView) findViewById(R.id.ab_left_tv);
        abTitle = (TextView) findViewById(R.id.ab_title);
        abRight = (TextView) findViewById(R.id.ab_left_right);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // A shared model instance from getInstance, used for both the page and delete requests.
        mRecipeListModel = RecipeListModel.getInstance();

    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        // Releases any earlier Paginate before a new one is attached to the same RecyclerView.
        if (mPaginate != null) {
            mPaginate.unbind();
        }
        mMoreDialog = new com.selrovik.recipe.page.publish.myrecipe.widget.RecipeMoreDialog(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.word_yellow);
        abTitle.setText("我的菜谱");
        abRight.setText("关闭");
        abRight.setVisibility(View.VISIBLE);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter gets the current mData list; later loads pass the list again through
        // setData, which matters because a refresh replaces mData with a new list object.
        mAdapter = new com.selrovik.recipe.page.publish.myrecipe.adapter.RecipePageAdapter(this, mData);
        mRecyclerView.setAdapter(mAdapter);
        // Threshold 0 asks for the next page only at the last item, and setShowLoadingItem adds
        // the PaginateFooter row.
        mPaginate = com.selrovik.recipe.page.publish.myrecipe.widget.paginate.Paginate.with(mRecyclerView, this)
                .setThreshold(0)
                .setShowLoadingItem(true)
                .setFooterCreator(new com.selrovik.recipe.page.publish.myrecipe.widget.paginate.PaginateFooter(mRecyclerView))
                .build();
        // The first refresh also sets isRefresh, which every later load-more needs.
        getData(0);
    }

    private void getData(final int type) {
        switch (type) {
            case 0:
                //下拉刷新
                isRefresh = true;
                // Clearing the flag lets a refresh start even while a load-more is in flight. That
                // older response is dropped when it arrives.
                mIsLoading = false;
                mRefreshGeneration++;
                break;
            case 1:
                //加载更多
                if (!isRefresh || mIsLoading) {
                    return;
                }
                mIsLoading = true;
                break;
        }
        // Snapshot of the generation at request time; compared in onSuccess to spot a refresh that
        // started meanwhile.
        final int generation = mRefreshGeneration;
        HashMap<String, String> param = new HashMap<>();
        if (type == 1) {
            // mData.size() - 3 is taken as the recipes already loaded: with 23 entries and a total
            // of 20, 20 >= 20, so paging stops without a request.
            if (mData.size() - 3 >= mTotalNum) {
                mPaginate.setHasMoreDataToLoad(false);
                return;
            }
            // The offset is that same count: with 13 entries the next page is asked for from
            // offset 10.
            param.put("offset", (mData.size() - 3) + "");
        }
        mRecipeListModel.getRecipePage(param, new com.selrovik.api.ApiObjectCallback<RecipeListModel.RecipeInfo>() {
            @Override
            public void onFailure(int errno, String errstr) {
                // Failure stops the spinner and frees the load-more slot but leaves mData and
                // mTotalNum as they were.
                mSwipeRefreshLayout.setRefreshing(false);
                mIsLoading = false;
            }

            @Override
            public void onSuccess(RecipeListModel.RecipeInfo result, boolean isCache) {
                super.onSuccess(result, isCache);
                // Only appends are dropped when stale; a refresh response is always applied, so of
                // two overlapping refreshes the one finishing last wins.
                if (type == 1 && generation != mRefreshGeneration) {
                    return;
                }
                if (result != null) {
                    // The total is taken before the branch, so the append check below compares
                    // against the new total.
                    mTotalNum = result.getTotal();
                    switch (type) {
                        case 1:
                            // If the list already covers the total, the page is discarded and the
                            // footer turned off; otherwise the page is appended, and a null page
                            // list adds nothing but still keeps paging on.
                            if (mData.size() - 3 >= mTotalNum) {
                                mPaginate.setHasMoreDataToLoad(false);
                            } else {
                                mPaginate.setHasMoreDataToLoad(true);
                                if (result.getList() != null) {
                                    mData.addAll(result.getList());
                                }
                                mTvHeadTotalNum.setText("全部菜谱（" + mTotalNum + "）");
                                mAdapter.setData(mData);
                            }
                            mIsLoading = false;

                            // Re-enables pull-to-refresh if the list sits at its top after the
                            // append, using the same test as the scroll listener.
                            if (mLayoutManager.findFirstVisibleItemPosition() == 0 && mRecyclerView.findChildViewUnder(1, 1) != null
                                    && mRecyclerView.findChildViewUnder(1, 1).getTop() >= 0) {
                                mSwipeRefreshLayout.setEnabled(true);
                            }
                            break;
                        case 0:
                            // A refresh replaces mData with the returned list object rather than
                            // copying into it, so the cast needs getList to return an ArrayList
                            // and the adapter must be handed the new list.
                            mData = (ArrayList<RecipeListModel.RecipeInfo.ListBean>) result.getList();
                            mTvHeadTotalNum.setText("全部菜谱（" + mTotalNum + "）");
                            mAdapter.setData(mData);
                            mSwipeRefreshLayout.setRefreshing(false);
                            // For example 23 entries against a total of 20 gives 20 < 20 false, so
                            // the footer stops asking for pages.
                            mPaginate.setHasMoreDataToLoad(mData.size() - 3 < mTotalNum);
                            break;
                    }
                } else {
                    // A null result resets the spinner and the load-more flag the same way a
                    // failure does.
                    mSwipeRefreshLayout.setRefreshing(false);
                    mIsLoading = false;
                }
            }
        });
    }

    private void toBatchEdit() {
        // Comes back through onActivityResult with TO_BATCH_EDIT_RECIPE, where RESULT_OK triggers
        // a full reload.
        startActivityForResult(new Intent(this, BatchEditRecipeActivity.class), TO_BATCH_EDIT_RECIPE);
    }

    private void deleteRecipe() {
        // Sends the single selected id as a JSON array string under ids.
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(mMoreDialog.getItem().getData().getId());
        HashMap<String, String> param = new HashMap<>();
        param.put("ids", jsonArray.toString());
        mRecipeListModel.deleteRecipes(param, new com.selrovik.api.ApiStringCallback() {
            @Override
            public void onFailure(int errno, String errstr) {

            }

            @Override
            public void onSuccess(String result, boolean isCache) {
                super.onSuccess(result, isCache);
                // The list is updated locally instead of reloaded.
                mTotalNum--;
                // The entry at index 1 carries the count label in its str1, so it is rewritten
                // with the new total; this needs at least two entries in mData.
                mData.get(1).getAttr().setStr1("全部菜谱（" + mTotalNum + "）");
                // remove(Object) drops the entry the dialog holds; the total was already lowered
                // above.
                mData.remove(mMoreDialog.getItem());
                mAdapter.setData(mData);

                mTvHeadTotalNum.setText("全部菜谱（" + mTotalNum + "）");
                // Example: total 20 with 23 entries becomes 19 with 22, and 19 < 19 is false, so
                // paging stays off.
                mPaginate.setHasMoreDataToLoad((mData.size() - 3 < mTotalNum));
            }
        });
    }

    private void toDownload() {
        // Builds a download record from the selected item, with download=1 appended to its url,
        // its str1 as title and its img1 as the only image.
        RecipeInfo recipeInfo = new RecipeInfo();
        RecipeListModel.RecipeInfo.ListBean listBean = mMoreDialog.getItem();
        recipeInfo.setId(listBean.getData().getId());
        recipeInfo.setUrl(listBean.getUrl() + "&download=1");
        recipeInfo.setTitle(listBean.getAttr().getStr1());
        recipeInfo.setImgs(Collections.singletonList(listBean.getAttr().getImg1()));
        // A return of 0 shows the queued message, 1 the already-queued message, and any other
        // value the failure message.
        switch (com.selrovik.recipe.page.download.DownloadStorage.addDownload(recipeInfo, null, true)) {
            case 0:
                showToast("加入下载队列成功");
                break;
            case 1:
                showToast("已加入下载队列");
                break;
            default:
                showToast("加入下载队列失败");
                break;
        }
    }

    private void toShare() {
        // Created on first share and reused afterwards.
        if (mShareUtil == null) {
            mShareUtil = new ShareUtil(this);
        }
        RecipeListModel.RecipeInfo.ListBean.ShareBean share = mMoreDialog.getItem().getShare();
        ShareItem shareItem = new ShareItem();
        shareItem.setTitle(share.getTitle());
        shareItem.setDescription(share.getDesc());
        // Only an isVideo of exactly 1 is treated as having video.
        shareItem.setHasVideo(1 == share.getIsVideo());
        shareItem.setImageUrl(share.getImg());
        shareItem.setShareUrl(share.getShareUrl());
        mShareUtil.setmShareItem(shareItem);
        mShareUtil.share2(SiteType.ALL);
    }

    private void toFavorite() {
        Bundle bundle = new Bundle();
        // The query carries the selected id as message_id with a fixed message_type of 2; the
        // outcome comes back through the FavoriteListener set in onBindListener.
        bundle.putString("query", String.format("message_id=%s&message_type=2", mMoreDialog.getItem().getData().getId()));
        mFavoriteUtil.addFavorites(bundle, false);
    }
}
