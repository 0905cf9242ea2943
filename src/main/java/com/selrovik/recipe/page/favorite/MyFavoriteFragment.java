/*
 * Shows the signed-in user's favorite folders in a paged list and lets them add folders, select
 * and delete folders, and reorder folders by dragging. The list adapter loads rows from the
 * FAVORITE_MY_LIST action and counts the rows that are not EditableItem. Those counts set the
 * lower bound for select-all and for dragging. Each FavEditData row gets one shared EditCallback
 * when it is bound, so rows read edit and selection state from this fragment and report changes
 * back to it. Drag results are collected as folder id to relative position and sent to the server
 * only when edit mode ends through the header's more control. Deletion sends the selected folder
 * ids and then removes the selected rows locally.
 */
package com.selrovik.recipe.page.favorite;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.selrovik.common.util.IntentUtil;
import com.selrovik.recipe.HopRequest;
import com.selrovik.recipe.LoginActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.fragment.RootFragment;
import com.selrovik.recipe.page.ActionDialogHelper;
import com.selrovik.recipe.page.ApiClient;
import com.selrovik.recipe.page.StickViewScrollHelper;
import com.selrovik.recipe.page.data.AdsUiItem;
import com.selrovik.recipe.page.data.UiItem;
import com.selrovik.recipe.page.favorite.data.EditableItem;
import com.selrovik.recipe.page.favorite.data.FavEditData;
import com.selrovik.recipe.page.favorite.data.FavEditableFolderData;
import com.selrovik.recipe.page.widget.ActionMenuLayout;
import com.selrovik.recipe.page.widget.ActionSheetLayout;
import com.selrovik.recipe.page.widget.DataAdapter;
import com.selrovik.recipe.page.widget.DataListAdapter;
import com.selrovik.recipe.page.widget.DataRecycledLayout;
import com.selrovik.recipe.page.widget.DefaultItemStyle;
import com.selrovik.recipe.page.widget.LoadingDialog;
import com.selrovik.recipe.util.OpenUrlUtil;
import com.selrovik.recipe.widget.DataListResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The RootFragment hooks create the header, footer, list and scroll helper. onFindViews must run
 * before onBindListener and onInitViewData, because both use the views and holders it creates.
 */
public class MyFavoriteFragment extends RootFragment {
    private HeaderViewHolder mHeaderViewHolder;
    private FooterViewHolder mFooterViewHolder;
    private DataAdapter<UiItem> mAdapter;
    private DataRecycledLayout mDataListLayout;
    private FavoriteUtil mFavoriteUtil;
    /**
     * Edit-mode flag. It is read by rows through the callback, by the header icon and by the
     * footer bar. It starts false, so the screen opens outside edit mode.
     */
    private boolean mIsInEdit;

    /**
     * Container that StickViewScrollHelper updates on every scroll and on every edit-mode change.
     */
    private ViewGroup mStickViewLayout;

    /**
     * 收藏夹移动的相关处理
     */
    private int mFirstMovableIndex = -1;
    /**
     * Maps folder id to a target position counted from the first movable row. Insertion order is
     * kept, so the key and value arrays built in submitMoveTrackMap line up. If the same folder is
     * moved again, its value is overwritten but its key keeps its first slot.
     */
    private LinkedHashMap<String, Integer> mMoveTrackMap = new LinkedHashMap<String, Integer>();
    /**
     * Created in onInitViewData; startMove in the callback relies on it already existing.
     */
    private FavoriteMoveHelper mFavoriteMoveHelper;

    /**
     * 上游接口:选中，删除,编辑，排序等操作
     */
    private HashSet<FavEditData> mSelectSet = new LinkedHashSet<FavEditData>();
    /**
     * Number of loaded rows that are not EditableItem. It is rebuilt from the first page on each
     * reload. The movable range starts at this count, which treats the non-editable rows as the
     * ones at the top of the list.
     */
    private int mNotSelectableCount;
    /**
     * One instance is shared by every FavEditData row. Rows use it both to query state and to
     * report selection, toggling and drag starts.
     */
    private FavEditData.EditCallback mEditCallback = new FavEditData.EditCallback() {
        @Override
        public boolean isInEdit() {
            return mIsInEdit;
        }

        @Override
        public boolean isSelected(FavEditData item) {
            return mSelectSet.contains(item);
        }

        @Override
        public boolean isSelectedAll() {
            // Counts loaded rows only. Example: with 10 rows, 2 of them non-editable and 8
            // selected, 8 + 2 == 10, so this returns true.
            return mSelectSet.size() + mNotSelectableCount == mAdapter.getDataList().size();
        }

        @Override
        public void onSelect(FavEditData item, boolean selected) {
            // Rows that are not EditableItem cannot join the selection, which keeps the sum in
            // isSelectedAll consistent.
            if (item instanceof EditableItem) {
                if (selected) {
                    mSelectSet.add(item);
                    // A full refresh runs only when this selection makes every row selected, so
                    // the select-all state is redrawn.
                    if (isSelectedAll()) {
                        mAdapter.notifyDataChanged();
                    }
                } else {
                    // Read before the removal because afterwards it is always false. The old value
                    // shows whether select-all has just switched off and needs a redraw.
                    boolean isSelectedAllBackup = isSelectedAll();
                    mSelectSet.remove(item);
                    if (isSelectedAllBackup) {
                        mAdapter.notifyDataChanged();
                    }
                }
            }
        }

        @Override
        public void onSelectAll(boolean shouldSelectAll) {
            if (!shouldSelectAll) {
                mSelectSet.clear();
            } else {
                for (UiItem totalItem : mAdapter.getDataList()) {
                    // Both checks are needed. The cast requires FavEditData, and the EditableItem
                    // test matches the rows excluded from mNotSelectableCount.
                    if (totalItem instanceof EditableItem && totalItem instanceof FavEditData) {
                        mSelectSet.add((FavEditData) totalItem);
                    }
                }
            }

            mAdapter.notifyDataChanged();
        }

        @Override
        public void onChangeEdit() {
            // Toggling here does not submit recorded moves; only onMoreOperation sends them when
            // leaving edit mode.
            mIsInEdit = !mIsInEdit;
            onEditableChange();
        }

        @Override
        public void startMove(View view) {
            mFavoriteMoveHelper.startDrag(view);
        }

        @Override
        public void onDelete(FavEditData item) {
        }
    };

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.my_favorite_fragment, container, false);
    }

    @Override
    protected void onInit() {
        super.onInit();
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        mHeaderViewHolder = new HeaderViewHolder(mContentView.findViewById(R.id.my_favorite_header));
        mFooterViewHolder = new FooterViewHolder(mContentView.findViewById(R.id.my_favorite_footer));
        mDataListLayout = (DataRecycledLayout) mContentView.findViewById(R.id.data_recycled_layout);
        mStickViewLayout = (ViewGroup) mContentView.findViewById(R.id.stick_view_layout);
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        // Reports failures as a toast. When an add finishes, the list reloads and already shown
        // items are refreshed, so a new folder appears.
        mFavoriteUtil = new FavoriteUtil(getActivity(), new FavoriteUtil.FavoriteListener() {
            @Override
            public void onFavoriteFailed(int fav, String resultMsg, boolean isSuccess) {
                showToastNotRepeat(resultMsg, Toast.LENGTH_SHORT);
            }

            @Override
            public void onFavoriteSuccess(JSONObject response, boolean isSuccess) {

            }

            @Override
            public void onFavoriteFinish(boolean isAdd) {
                mDataListLayout.setRefreshAllCurrentItemWhenReload(true);
                mDataListLayout.reload(false);
            }
        });
        mDataListLayout.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Lets the helper update the sticky header container as the list scrolls.
                StickViewScrollHelper.onScrolled(recyclerView, mAdapter, mStickViewLayout, dx, dy);
            }
        });

        // The holders were built in onFindViews; here their click targets are wired to this
        // fragment's actions.
        mHeaderViewHolder.bindListeners();
        mFooterViewHolder.bindListeners();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The adapter exists only after onInitViewData, so a stop before that point skips the
        // call.
        if (mAdapter != null) {
            mAdapter.onStop();
        }
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();

        RecyclerView recycledView = mDataListLayout.getRecycledView();
        recycledView.setVerticalScrollBarEnabled(false);
        recycledView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // With a view cache of 0, views scrolled back into sight are rebound, so rows pick up the
        // current edit and selection state.
        recycledView.setItemViewCacheSize(0);
        recycledView.setHasFixedSize(true);
        recycledView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

        // Starts with an empty parameter map; the request target comes from the adapter's action.
        mAdapter = new FavoriteListAdapter(new HashMap<String, String>());
        mAdapter.setStableIds(true);
        mDataListLayout.setAdapter(mAdapter);
        mDataListLayout.startLoad();

        // Syncs the header icon and footer with the current flag before any edit happens.
        mHeaderViewHolder.updateEditState(mIsInEdit);
        mFooterViewHolder.setShown(mIsInEdit);

        mFavoriteMoveHelper = new FavoriteMoveHelper(recycledView, mAdapter) {
            @Override
            public boolean isMovable(int position) {
                // Only EditableItem rows can be dragged; header-type rows stay fixed.
                return mAdapter.getDataList().get(position) instanceof EditableItem;
            }

            @Override
            public void getMovableRange(int[] range) {
                // Example: with 2 non-editable rows and 10 rows in total, the range becomes [2,
                // 10].
                range[0] = mNotSelectableCount;
                range[1] = mAdapter.getDataList().size();
            }

            @Override
            public void onItemMoved(UiItem item, int fromPos, int toPos) {
                super.onItemMoved(item, fromPos, toPos);
                // Only folders dropped at or below the first movable row are recorded. Example
                // with mFirstMovableIndex 2: dragging up from 6 to 3 stores 1, and dragging down
                // from 3 to 6 stores 6 + 1 - 2 = 5, one past the drop slot.
                if (item instanceof FavEditableFolderData && toPos - mFirstMovableIndex >= 0) {
                    if (fromPos > toPos) {
                        mMoveTrackMap.put(((FavEditableFolderData) item).getId(), toPos - mFirstMovableIndex);
                    } else {
                        mMoveTrackMap.put(((FavEditableFolderData) item).getId(), toPos + 1 - mFirstMovableIndex);
                    }
                }
            }
        };
    }

    private void onEditableChange() {
        //避免进入非删除模式后保留有被选中的状态
        mSelectSet.clear();
        // Clearing first means leaving or entering edit mode never carries old selections, and the
        // full refresh redraws every row's checkbox state.
        mHeaderViewHolder.updateEditState(mIsInEdit);
        mFooterViewHolder.setShown(mIsInEdit);
        StickViewScrollHelper.update(mStickViewLayout);
        mAdapter.notifyDataChanged();
    }

    private void onMoreOperation() {
        // In edit mode the more control acts as "done": it leaves edit mode, then sends any
        // recorded reordering.
        if (mIsInEdit) {
            mIsInEdit = false;
            onEditableChange();
            submitMoveTrackMap();
        } else {
            // Outside edit mode it opens a menu with two actions: add a folder, or enter edit mode
            // to manage folders.
            List<ActionMenuLayout.ActionMenuItem> items = new ArrayList<ActionMenuLayout.ActionMenuItem>();

            ActionMenuLayout.ActionMenuItem actionMenuItemAdd = new ActionMenuLayout.ActionMenuItem(
                    getString(R.string.add_dir),
                    getResources().getColor(R.color.black),
                    R.drawable.icon_op_add,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The FavoriteUtil listener set in onBindListener reloads the list
                            // once the add finishes.
                            mFavoriteUtil.addFolder(new Bundle(), false);
                        }
                    });


            ActionMenuLayout.ActionMenuItem actionMenuItemManage = new ActionMenuLayout.ActionMenuItem(
                    getString(R.string.manage_dir),
                    getResources().getColor(R.color.black),
                    R.drawable.icon_folder_menu_mgr,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Enters edit mode directly, unlike onChangeEdit, which toggles.
                            mIsInEdit = true;
                            onEditableChange();
                        }
                    });

            items.add(actionMenuItemAdd);
            items.add(actionMenuItemManage);

            ActionDialogHelper.showActionMenu(getActivity(), getString(R.string.my_create_dir), items, R.layout.action_menu_item);
        }
    }

    private void submitMoveTrackMap() {
        // Nothing is sent when no folder was moved. Keys and values come from the same ordered
        // map, so dir_ids[i] pairs with poses[i].
        if (!mMoveTrackMap.isEmpty()) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("dir_ids", new JSONArray(mMoveTrackMap.keySet()).toString());
            params.put("poses", new JSONArray(mMoveTrackMap.values()).toString());
            ApiClient.sortFavoriteFolders(getActivity(), params, new ApiClient.ApiCallback() {
                @Override
                public void onFailed(int code, String message) {
                    super.onFailed(code, message);
                    showToastNotRepeat(message, Toast.LENGTH_SHORT);
                }

                @Override
                public void onSuccess(JSONObject rt) {
                    super.onSuccess(rt);
                    // The map is cleared only on success. After a failure the entries stay and are
                    // resent, along with any new moves, the next time edit mode ends.
                    mMoveTrackMap.clear();
                }
            });
        }

    }

    private void onSearchAction() {
        // Searching favorites needs a session; without one the user is sent to the login screen.
        if (!RecipeApplication.instance.isLoggedIn()) {
            IntentUtil.redirect(getActivity(), LoginActivity.class, false, null);
        } else {
            String searchUrl = "recipeapp://recipes.example/api/search/favorite/search/?has_back=0&placeholder=" + getString(R.string.search_favorite_hint);
            OpenUrlUtil.gotoOpenUrl(getActivity(), searchUrl, null);
        }

    }

    private void onActionDelete() {
        // With nothing selected, only a toast is shown and no confirmation sheet opens.
        if (mSelectSet.isEmpty()) {
            showToastNotRepeatOnUIThread(getString(R.string.fav_not_selected), Toast.LENGTH_SHORT);
        } else {
            List<ActionSheetLayout.ActionSheetItem> sheetItems = new ArrayList<ActionSheetLayout.ActionSheetItem>();

            ActionSheetLayout.ActionSheetItem actionSheetItem = new ActionSheetLayout.ActionSheetItem(getString(R.string.delete),
                    Color.parseColor("#FC3D39"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delete runs only after the user confirms in the action sheet.
                    doDelete();
                }
            });

            sheetItems.add(actionSheetItem);
            ActionDialogHelper.showActionSheet(getActivity(), getString(R.string.sure_delete_select_dir), sheetItems);
        }
    }

    private void doDelete() {
        final LoadingDialog loadingDialog = LoadingDialog.show(getActivity(), getString(R.string.deleting), true, null);
        Map<String, String> params = new HashMap<String, String>();

        JSONArray jsonArray = new JSONArray();
        Iterator<FavEditData> iterator = mSelectSet.iterator();
        while (iterator.hasNext()) {
            FavEditData next = iterator.next();
            // Only folder rows with a non-empty id are sent to the server, while every selected
            // row is removed locally on success.
            if (next instanceof FavEditableFolderData && !TextUtils.isEmpty(((FavEditableFolderData) next).getId())) {
                jsonArray.put(((FavEditableFolderData) next).getId());
            }
        }
        params.put("dir_ids", jsonArray.toString());
        ApiClient.deleteFavoriteFolders(getActivity(), params, new ApiClient.ApiCallback() {
            @Override
            public void onFailed(int code, String message) {
                super.onFailed(code, message);
                // On failure the error stays visible in the dialog for 800 ms. The selection is
                // kept, so the user can try again.
                loadingDialog.setLoadingText(message);
                mDataListLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                    }
                }, 800);
            }

            @Override
            public void onSuccess(JSONObject rt) {
                super.onSuccess(rt);
                loadingDialog.setLoadingText(getString(R.string.delete_success));
                mDataListLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                    }
                }, 500);
                // The loaded list is updated in place instead of being reloaded, then the
                // selection is emptied and all rows are redrawn.
                mAdapter.getDataList().removeAll(mSelectSet);
                mSelectSet.clear();
                mAdapter.notifyDataChanged();
            }
        });
    }

    /**
     * Wires the back, more and search controls to the fragment's actions. It also switches the
     * more control's icon with edit mode.
     */
    private class HeaderViewHolder implements View.OnClickListener {
        private View view;

        HeaderViewHolder(View view) {
            this.view = view;
        }

        void bindListeners() {
            view.findViewById(R.id.back).setOnClickListener(this);
            view.findViewById(R.id.more).setOnClickListener(this);
            view.findViewById(R.id.search_layout).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    getActivity().finish();
                    break;
                case R.id.more:
                    onMoreOperation();
                    break;
                case R.id.search_layout:
                    onSearchAction();
                    break;
            }
        }

        public void updateEditState(boolean isEditable) {
            // The more control is expected to hold two children: the first is shown in edit mode
            // and the second outside it.
            ViewGroup controller = (ViewGroup) view.findViewById(R.id.more);
            controller.getChildAt(0).setVisibility(isEditable ? View.VISIBLE : View.GONE);
            controller.getChildAt(1).setVisibility(!isEditable ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Bottom bar with the delete action; it slides in when edit mode starts and out when it ends.
     */
    private class FooterViewHolder implements View.OnClickListener {
        private View view;
        private Animation pushOutAnimation;
        private Animation pushInAnimation;

        FooterViewHolder(View view) {
            this.view = view;
            pushOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fav_push_bottom_out);
            pushInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fav_push_bottom_in);
            pushOutAnimation.setFillAfter(true);
            pushInAnimation.setFillAfter(true);
        }

        void bindListeners() {
            view.findViewById(R.id.delete).setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.delete:
                    onActionDelete();
                    break;
            }
        }

        public void setShown(boolean isShown) {
            if (isShown) {
                view.setVisibility(View.VISIBLE);
                // Before the first layout the measured height can be 0. measure(0, 0) asks for the
                // view's natural size, so the slide still covers the bar's real height.
                int height = view.getMeasuredHeight();
                if (height <= 0) {
                    view.measure(0, 0);
                    height = view.getMeasuredHeight();
                }

                //起始点  终点
                ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", height, 0.0f);
                animator.setDuration(150);
                animator.start();
            } else {
                int height = view.getMeasuredHeight();
                if (height <= 0) {
                    view.measure(0, 0);
                    height = view.getMeasuredHeight();
                }
                // Slides down by the bar's height. The listener below sets it to GONE once the
                // slide ends, so the hidden bar no longer takes space or clicks.
                ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 0.0f, height);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        FooterViewHolder.this.view.setVisibility(View.GONE);
                    }
                });

                animator.setDuration(150);
                animator.start();
            }
        }
    }

    /**
     * Paged adapter for the favorite list. Besides loading, it keeps the fragment's count of
     * non-editable rows and the first movable index up to date.
     */
    private class FavoriteListAdapter extends DataListAdapter<UiItem> {

        public FavoriteListAdapter(Map<String, String> params) {
            super(MyFavoriteFragment.this.getActivity(), HopRequest.HopRequestConfig.FAVORITE_MY_LIST.getAction(), params, null);
            setItemStyle(new DefaultItemStyle());
        }

        @Override
        public void onBindItem(View view, UiItem item, int position, boolean showNext) {
            // The callback is attached again on each bind, so a row always reaches this fragment's
            // current state, whichever view it lands in.
            if (item instanceof FavEditData) {
                ((FavEditData) item).setCallback(mEditCallback);
            }
            item.show(view, position, -1, showNext);
        }

        @Nullable
        @Override
        public DataListResults<UiItem> fetchData(boolean background, boolean force) {
            return super.fetchData(background, force);
        }

        @Override
        public void onDataLoaded(DataListResults<UiItem> rt, boolean firstPage, boolean fromCache) {
            // Runs for every page. The counters reset only on the first page and otherwise keep
            // adding.
            super.onDataLoaded(rt, firstPage, fromCache);
            //TODO:（效率）将刷新和下一页的回调方法分开
            if (rt != null && rt.values != null) {
                // Counters reset on the first page. Later pages add their non-editable rows to
                // the running count.
                if (firstPage) {
                    mNotSelectableCount = 0;
                    mFirstMovableIndex = -1;
                }
                for (UiItem item : rt.values) {
                    if (!fromCache) {
                        // Ad content is loaded only for data that is not from the cache.
                        if (item instanceof AdsUiItem) {
                            ((AdsUiItem) item).loadAdsContent();
                        }
                    }
                    if (!(item instanceof EditableItem)) {
                        mNotSelectableCount++;
                    }
                }
                // Example: a first page with 2 non-editable rows gives index 2. A next page with 1
                // more gives count 3 and index 3.
                mFirstMovableIndex = mNotSelectableCount;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to FavoriteUtil, which started the folder flows that return
        // here.
        mFavoriteUtil.onActivityResult(requestCode, resultCode, data);
    }

}
