/*
 * Shows one favorites folder as a paged list and lets the user select, reorder, remove, copy to
 * another folder and download its recipes. FavoriteListAdapter loads the pages, reads the folder
 * info from each response, and tags each recipe with its local download status while registering a
 * download observer for it. The shared mEditCallback owns edit mode and the selection set; rows,
 * header and footer all go through it, and each footer action reads that set and clears it when
 * done. Drag moves are collected in mMoveTrackMap and sent in one batch when edit mode is left.
 * Observers and the local broadcast receiver are released in onDestroy.
 */
package com.selrovik.recipe.page.favorite;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.selrovik.common.util.IntentUtil;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.common.util.Utility;
import com.selrovik.recipe.HopRequest;
import com.selrovik.recipe.R;
import com.selrovik.recipe.fragment.RootFragment;
import com.selrovik.recipe.home.AnimationEndListener;
import com.selrovik.recipe.page.ActionDialogHelper;
import com.selrovik.recipe.page.ApiClient;
import com.selrovik.recipe.page.StickViewScrollHelper;
import com.selrovik.recipe.page.data.AdsUiItem;
import com.selrovik.recipe.page.data.UiItem;
import com.selrovik.recipe.page.download.DownloadObserver;
import com.selrovik.recipe.page.download.DownloadStorage;
import com.selrovik.recipe.page.download.RecipeInfo;
import com.selrovik.recipe.page.favorite.data.EditableItem;
import com.selrovik.recipe.page.favorite.data.FavDetailData;
import com.selrovik.recipe.page.favorite.data.FavDetailHeaderData;
import com.selrovik.recipe.page.favorite.data.FavEditData;
import com.selrovik.recipe.page.favorite.data.MenuInfoData;
import com.selrovik.recipe.page.widget.ActionMenuLayout;
import com.selrovik.recipe.page.widget.ActionSheetLayout;
import com.selrovik.recipe.page.widget.DataAdapter;
import com.selrovik.recipe.page.widget.DataListAdapter;
import com.selrovik.recipe.page.widget.DataRecycledLayout;
import com.selrovik.recipe.page.widget.DefaultItemStyle;
import com.selrovik.recipe.page.widget.LoadingDialog;
import com.selrovik.recipe.util.DialogUtil;
import com.selrovik.recipe.util.OpenUrlUtil;
import com.selrovik.recipe.widget.DataListResults;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyFavoriteDetailFragment extends RootFragment {

    /**
     * Request code for the folder-info editor; onActivityResult matches it to pick up the edited
     * MenuInfoData.
     */
    private static final int MENU_INFO_EDIT = 20000;

    /**
     * Registered with LocalBroadcastManager in onBindListener and unregistered in onDestroy; it
     * hands matching broadcasts to mFavoriteUtil.addFavorites.
     */
    private BroadcastReceiver mBroadcastReceiver;

    /**
     * Read from the launching intent's "uri" extra in onInit; its query parameters become the list
     * request parameters in onInitViewData.
     */
    private Uri mQueryUri;
    private HeaderViewHolder mHeaderViewHolder;
    /**
     * Folder info, set by parseItems from each response's "info" field or replaced by the edit
     * screen's result; the header buttons, search link, header rows and the position upload all
     * read it, and updateButtons treats null as hiding the edit entry.
     */
    private MenuInfoData mMenuInfoData;

    /**
     * Drag helper created in onInitViewData; its overrides limit drags to editable rows and feed
     * mMoveTrackMap.
     */
    private FavoriteMoveHelper mFavoriteMoveHelper;
    //排序后需要保存，编辑完成调用批量接口~~~
    private LinkedHashMap<String, Integer> mMoveTrackMap = new LinkedHashMap<>();

    /**
     * ================================
     * content view
     * ================================
     */

    private ViewGroup mStickViewLayout;
    private DataRecycledLayout mDataListLayout;
    /**
     * Typed as the base adapter but assigned a FavoriteListAdapter in onInitViewData; its getItems
     * list is what selection counts and drag ranges are measured against.
     */
    private DataAdapter<UiItem> mAdapter;

    private FooterViewHolder mFooterViewHolder;

    /**
     * ================================
     * view
     * ================================
     */

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.my_favorite_detail_fragment, container, false);
    }

    @Override
    protected void onInit() {
        super.onInit();

        // Without an intent there is no query uri to load, so the host activity is closed instead.
        if (getActivity().getIntent() == null) {
            getActivity().finish();
        } else {
            mQueryUri = getActivity().getIntent().getParcelableExtra("uri");
        }
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();

        mHeaderViewHolder = new HeaderViewHolder(mContentView.findViewById(R.id.my_favorite_detail_header));
        mFooterViewHolder = new FooterViewHolder(mContentView.findViewById(R.id.my_favorite_detail_footer));
        mDataListLayout = (DataRecycledLayout) mContentView.findViewById(R.id.data_recycled_layout);
        mStickViewLayout = (ViewGroup) mContentView.findViewById(R.id.stick_view_layout);
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();

        RecyclerView recycledView = mDataListLayout.getRecycledView();
        recycledView.setVerticalScrollBarEnabled(false); //设置滚动条不显示
        recycledView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // With a zero view cache, rows leaving the screen go to the shared pool and are bound
        // again through bindItem when they come back, so they pick up the current edit and
        // selection state.
        recycledView.setItemViewCacheSize(0);
        recycledView.setHasFixedSize(true);
        recycledView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

        // The adapter's request carries the uri's query parameters; pull-to-refresh is turned off
        // and loadFirstPage starts the first fetch.
        mAdapter = new FavoriteListAdapter(Utility.parseQueryParam(mQueryUri));
        mDataListLayout.setAdapter(mAdapter);
        mDataListLayout.setRefreshEnabled(false);
        mDataListLayout.loadFirstPage();

        // The footer starts in the state given by mIsInEdit, false on a fresh fragment, and its
        // buttons are enabled only while something is selected.
        mFooterViewHolder.animateEdit(mIsInEdit);
        mFooterViewHolder.setButtonsEnabled(!mSelectSet.isEmpty());

        // The subclass restricts drags to EditableItem rows inside the range [mNotSelectableCount,
        // item count] and turns each finished move into a position entry.
        mFavoriteMoveHelper = new FavoriteMoveHelper(recycledView, mAdapter) {
            @Override
            public boolean isMovable(int pos) {
                //只有可编辑的这里才可以被move
                return mAdapter.getItems().get(pos) instanceof EditableItem;
            }

            @Override
            public void getMovableRange(int[] range) {
                // The lower bound is the number of non-editable rows counted in onDataLoaded; the
                // upper bound is the item count, passed as given to FavoriteMoveHelper.
                range[0] = mNotSelectableCount;
                range[1] = mAdapter.getItems().size();
            }

            // Positions are stored relative to mFirstMovableIndex: with index 2, moving a recipe
            // up from 7 to 4 stores 2, and moving one down from 4 to 7 stores 7 + 1 - 2 = 6. Rows
            // that are not FavDetailData, or that land before the first movable row, are not
            // recorded. Moving the same favorite again overwrites its value but keeps its original
            // insertion slot.
            @Override
            public void onItemMoved(UiItem uiItem, int fromPos, int toPos) {
                super.onItemMoved(uiItem, fromPos, toPos);

                //加入更新列表，只有数据项才可以
                if (uiItem instanceof FavDetailData && toPos - mFirstMovableIndex >= 0) {
                    // An upward move stores the target index as is, while a downward move stores
                    // one past it, both relative to the first movable row.
                    if (fromPos > toPos) { //向上移动
                        mMoveTrackMap.put(((FavDetailData) uiItem).getFavoriteId(), toPos - mFirstMovableIndex);
                    } else { //向下移动
                        mMoveTrackMap.put(((FavDetailData) uiItem).getFavoriteId(), toPos + 1 - mFirstMovableIndex);
                    }
                }
            }
        };
    }

    /**
     * Sends every recorded move in one call; nothing is sent when no move was recorded.
     */
    private void submitMoveTrackMap() {
        if (mMoveTrackMap.isEmpty())
            return;

        Map<String, String> map = new HashMap<>();
        // dir_id comes from mMenuInfoData, so folder info must be loaded before edit mode is left.
        map.put("dir_id", mMenuInfoData.getId());

        // keySet and values of one LinkedHashMap iterate in the same order, so the i-th id pairs
        // with the i-th position; for example, moves {a→2, b→6} send ["a","b"] and [2,6].
        map.put("favorite_ids", new JSONArray(mMoveTrackMap.keySet()).toString());
        map.put("poses", new JSONArray(mMoveTrackMap.values()).toString());
        ApiClient.updateFavoritePositions(getActivity(), map, new ApiClient.ApiCallback() {
            @Override
            public void onFailed(int errorCode, String errorMessage) {
                super.onFailed(errorCode, errorMessage);
                showToastNotRepeat(errorMessage, Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                // The map is cleared only on success; after a failure its entries stay and go out
                // again, merged with any new moves, the next time edit mode ends.
                mMoveTrackMap.clear();
            }
        });
    }

    /**
     * Ids of loaded recipes whose download status is not 2 and whose subtype is not 1; the header
     * download controls are enabled while it is non-empty. Filled by updateDownloadStatus and kept
     * current by the download observers.
     */
    private Set<String> mNotDownloadSet = new LinkedHashSet<>();
    /**
     * One DownloadObserver per recipe id, so each observer can be replaced or unregistered by id.
     */
    HashMap<String, DownloadObserver> mObserverMap = new HashMap<>();

    /**
     * Created in onBindListener; it is also used by the broadcast receiver and is given every
     * activity result.
     */
    private FavoriteUtil mFavoriteUtil;
    /**
     * Row index that drag positions are measured from; -1 until onDataLoaded sets it to
     * mNotSelectableCount.
     */
    private int mFirstMovableIndex = -1;
    /**
     * Count of loaded rows that are not EditableItem, summed page by page since the last first
     * page; isSelectedAll and the drag range depend on it.
     */
    private int mNotSelectableCount;

    /**
     * Changed only by onChangeEdit; rows read it through mEditCallback.isInEdit.
     */
    private boolean mIsInEdit;
    /**
     * Insertion-ordered selection of editable rows; every footer and bulk action reads it and
     * clears it afterwards.
     */
    private HashSet<FavEditData> mSelectSet = new LinkedHashSet<>();

    @Override
    protected void onBindListener() {
        super.onBindListener();

        // Both the success and the finish callbacks clear the selection and refresh the list;
        // success also shows the added toast.
        mFavoriteUtil = new FavoriteUtil(getActivity(), new FavoriteUtil.FavoriteListener() {
            @Override
            public void onFavoriteFailed(int errorCode, String errorMessage, boolean add) {
                showToastNotRepeat(errorMessage, Toast.LENGTH_SHORT);
            }

            @Override
            public void onFavoriteSuccess(JSONObject jsonObject, boolean add) {
                showToastNotRepeat(getString(R.string.add_to_dir_success), Toast.LENGTH_SHORT);
                mSelectSet.clear();
                mAdapter.refresh();
            }

            @Override
            public void onFavoriteFinish(boolean add) {
                mSelectSet.clear();
                mAdapter.refresh();
            }
        });

        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, final Intent intent) {
                // The work is posted to the UI thread because the handler changes the selection
                // and the list.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switch (intent.getAction()) {

                            case "action.recipe.myfavorite":
                                // The broadcast's extras go to addFavorites unchanged, the same
                                // path onActionAdd uses with a bundle it builds itself.
                                mFavoriteUtil.addFavorites(intent.getExtras(), true);
                                break;
                            default:
                                break;
                        }
                    }
                });

            }
        };

        mHeaderViewHolder.bindListeners();
        mFooterViewHolder.bindListeners();

        // Each scroll is forwarded to StickViewScrollHelper together with the adapter, which
        // drives mStickViewLayout.
        mDataListLayout.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                StickViewScrollHelper.onScrolled(recyclerView, mAdapter, mStickViewLayout, dx, dy);
            }
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction("action.recipe.myfavorite");

        // Registered with the local broadcast manager, so only broadcasts sent through it inside
        // this app reach the receiver; onDestroy undoes the registration.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * =================================
     * edit actions
     * =================================
     */
    private void onEditClick() {

        // Opens a two-entry menu: edit the folder info, or, after a confirmation, clear the
        // downloads of every loaded recipe.
        List<ActionMenuLayout.ActionMenuItem> itemList = new ArrayList<>();
        itemList.add(new ActionMenuLayout.ActionMenuItem(getString(R.string.dir_info_edit), getResources().getColor(R.color.black), R.drawable.icon_op_edit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("mi", mMenuInfoData);
                // Started for result so onActivityResult receives the edited info under
                // MENU_INFO_EDIT; the current info travels under "mi".
                IntentUtil.redirectForResult(getActivity(), MyFavoriteEditActivity.class, false, bundle, MENU_INFO_EDIT);
            }
        }));

        itemList.add(new ActionMenuLayout.ActionMenuItem(getString(R.string.clear_fav_download), getResources().getColor(R.color.black), R.drawable.icon_op_delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DialogUtil.RecipeDialog dialog = DialogUtil.createCommonDialog(getActivity(), getString(R.string.sure_clear_download_recipe), getString(R.string.cancel), getString(R.string.ok));
                dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Select-all must come first because getRecipeInfos reads mSelectSet; the
                        // selection is cleared again afterwards so no row stays selected.
                        mEditCallback.onSelectAll(true);
                        DownloadStorage.removeDownloads(getRecipeInfos(), false);
                        mSelectSet.clear();
                        mAdapter.refresh();
                        dialog.dismiss();
                        showToastNotRepeat(getString(R.string.clear_download_success), Toast.LENGTH_SHORT);
                    }
                });
                dialog.show();
            }
        }));

        ActionDialogHelper.show(getActivity(), "", itemList, R.layout.action_menu_item);
    }

    /**
     * Copies the selected recipes into another folder through FavoriteUtil; with nothing selected
     * it only shows a toast.
     */
    private void onActionAdd() {
        if (mSelectSet.isEmpty()) {
            showToastNotRepeatOnUIThread(getString(R.string.fav_not_selected), Toast.LENGTH_SHORT);
        } else {
            JSONArray ids = new JSONArray();
            for (FavEditData editData : mSelectSet) {
                // Only FavDetailData rows with a non-empty id contribute, and what is sent is
                // their favorite id, not the id that was checked.
                if (editData instanceof FavDetailData && !TextUtils.isEmpty(((FavDetailData) editData).getId())) {
                    ids.put(((FavDetailData) editData).getFavoriteId());
                }
            }
            Bundle bundle = new Bundle();
            // The ids travel as a query-style string in the "query" extra, for example
            // favorite_ids=["f1","f2"].
            bundle.putString("query", String.format("favorite_ids=%s", ids.toString()));
            mFavoriteUtil.addFavorites(bundle, true);
        }
    }

    private void onActionRemove() {
        if (mSelectSet.isEmpty()) {
            showToastNotRepeatOnUIThread(getString(R.string.fav_not_selected), Toast.LENGTH_SHORT);
        } else {
            // When any selected recipe has status 2, the sheet gets an extra option that removes
            // from the folder but keeps local downloads; the plain delete option removes them too.
            final boolean hasDownload = hasDownloadDone(mSelectSet);

            List<ActionSheetLayout.ActionSheetItem> actions = new ArrayList<>();
            if (hasDownload) {
                actions.add(new ActionSheetLayout.ActionSheetItem(getString(R.string.reserve), Color.parseColor("#177EFB"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes mSelectSet itself; doRemove removes these rows from the list
                        // before the set is cleared.
                        doRemove(mSelectSet, false);
                    }
                }));
            }

            actions.add(new ActionSheetLayout.ActionSheetItem(getString(R.string.delete), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doRemove(mSelectSet, true);
                }
            }));

            ActionDialogHelper.show(getActivity(), getString(hasDownload ? R.string.sure_remove_from_dir_with_download : R.string.sure_remove_from_dir), actions);
        }
    }

    /**
     * Returns true at the first FavDetailData whose recipe info status is 2; rows of other types
     * are ignored.
     */
    private boolean hasDownloadDone(Collection<FavEditData> selectCollections) {
        boolean hasDownload = false;
        for (FavEditData fav : selectCollections) {
            if (fav instanceof FavDetailData && ((FavDetailData) fav).getRecipeInfo().getStutus() == 2) {
                hasDownload = true;
                break;
            }
        }

        return hasDownload;
    }

    /**
     * Removes favorites on the server and, when removeDownload is set, their local downloads
     * first; the local removal happens before the call and does not depend on its result.
     */
    private void doRemove(final Collection<FavEditData> selectCollections, boolean removeDownload) {
        JSONArray ids = new JSONArray();
        List<RecipeInfo> recipeInfos = new ArrayList<>();
        for (FavEditData editData : selectCollections) {
            // Ids and recipe infos come only from FavDetailData rows with a non-empty id; a null
            // recipe info skips just the download removal for that row.
            if (editData instanceof FavDetailData && !TextUtils.isEmpty(((FavDetailData) editData).getId())) {
                ids.put(((FavDetailData) editData).getFavoriteId());
                RecipeInfo info = ((FavDetailData) editData).getRecipeInfo();
                if (info != null) {
                    recipeInfos.add(info);
                }
            }
        }

        if (removeDownload) {
            DownloadStorage.removeDownloads(recipeInfos, false);
        }

        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("favorite_ids", ids.toString());

        // The loading dialog stays up until the call returns, then shows the outcome and closes
        // after 800 ms on failure or 500 ms on success.
        final LoadingDialog loadingDialog = LoadingDialog.show(getActivity(), getString(R.string.deleting), true, null);
        ApiClient.deleteFavorites(getActivity(), paramMap, new ApiClient.ApiCallback() {
            @Override
            public void onFailed(int errorCode, String errorMessage) {
                super.onFailed(errorCode, errorMessage);
                loadingDialog.setMessage(errorMessage);
                mDataListLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                    }
                }, 800);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                super.onSuccess(jsonObject);
                loadingDialog.setMessage(getString(R.string.delete_success));
                mDataListLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                    }
                }, 500);

                // Rows are removed by equality, and before mSelectSet.clear, because
                // selectCollections may be mSelectSet itself; clearing first would leave nothing
                // to remove.
                mAdapter.getItems().removeAll(selectCollections);

                mSelectSet.clear();
                mAdapter.refresh();
            }
        });
    }

    /**
     * =================================
     * download actions
     * =================================
     */
    private void onActionDownload() {
        // Queues the selected recipes for download except those of subtype 1; with nothing
        // selected it only shows a toast.
        if (mSelectSet.isEmpty()) {
            showToastNotRepeatOnUIThread(getString(R.string.fav_not_selected), Toast.LENGTH_SHORT);
        } else {
            // getRecipeInfos returns a new list, so filterVideo can drop entries from it without
            // touching the selection.
            List<RecipeInfo> recipeInfos = getRecipeInfos();
            // Subtype 1 entries are removed from recipeInfos here and never queued; the returned
            // flag decides the toast below.
            boolean filterVideo = filterVideo(recipeInfos);

            DownloadStorage.addDownloads(recipeInfos);

            if (filterVideo) {
                showToastNotRepeat(getString(R.string.download_has_video), Toast.LENGTH_SHORT);
            }

            // The selection is cleared however many recipes were actually queued.
            mSelectSet.clear();
            mAdapter.refresh();

            // The queued toast shows only if something was left after filtering.
            if (!recipeInfos.isEmpty()) {
                showToastNotRepeat(getString(R.string.download_queue_joined), Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Removes the local downloads of the selected recipes after a one-option confirmation sheet;
     * folder membership is not changed.
     */
    private void onActionDeleteDownload() {
        if (mSelectSet.isEmpty()) {
            showToastNotRepeatOnUIThread(getString(R.string.fav_not_selected), Toast.LENGTH_SHORT);
        } else {
            List<ActionSheetLayout.ActionSheetItem> actions = new ArrayList<>();
            actions.add(new ActionSheetLayout.ActionSheetItem(getString(R.string.sure), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection is read when the option is tapped, not when the sheet is
                    // built.
                    DownloadStorage.removeDownloads(getRecipeInfos(), false);

                    mSelectSet.clear();
                    mAdapter.refresh();

                    showToastNotRepeatOnUIThread(getString(R.string.delete_success), Toast.LENGTH_SHORT);
                }
            }));
            ActionDialogHelper.show(getActivity(), getString(R.string.sure_delete_download_recipe), actions);
        }
    }

    /**
     * Converts each selected row into a RecipeInfo by serializing it with its runtime class and
     * parsing that JSON as RecipeInfo; rows that parse to null are left out, so the result can be
     * shorter than the selection.
     */
    @NonNull
    private List<RecipeInfo> getRecipeInfos() {
        List<RecipeInfo> recipeInfos = new ArrayList<>();
        for (UiItem uiItem : mSelectSet) {
            String json = JsonUtil.objectToJson(uiItem, uiItem.getClass());
            RecipeInfo info = JsonUtil.jsonToObject(json, RecipeInfo.class);
            if (info != null) {
                recipeInfos.add(info);
            }
        }
        return recipeInfos;
    }

    /**
     * Walks backwards so removing index i does not shift entries still to be visited; for subtypes
     * [1, 0, 1] it removes the third and then the first, leaving one entry and returning true.
     * Null or empty input returns false.
     */
    private boolean filterVideo(List<RecipeInfo> recipeInfos) {
        boolean filterVideo = false;

        if (recipeInfos != null && !recipeInfos.isEmpty()) {
            for (int i = recipeInfos.size() - 1; i >= 0; i--) {
                RecipeInfo recipeInfo = recipeInfos.get(i);
                if (recipeInfo.getSubType() == 1) {
                    recipeInfos.remove(i);
                    filterVideo = true;
                }
            }
        }
        return filterVideo;
    }

    /**
     * ======================
     * view holder
     * ======================
     */
    private class HeaderViewHolder implements View.OnClickListener {
        /**
         * Header root; the back, edit, search and download controls are looked up from it on each
         * use.
         */
        private View view;
        private TextView titleView;

        HeaderViewHolder(View itemView) {
            this.view = itemView;
            titleView = (TextView) itemView.findViewById(R.id.title);
        }

        /**
         * One listener serves all four controls, and onClick dispatches by view id.
         */
        void bindListeners() {
            view.findViewById(R.id.back).setOnClickListener(this);
            view.findViewById(R.id.edit).setOnClickListener(this);
            view.findViewById(R.id.search).setOnClickListener(this);

            view.findViewById(R.id.download).setOnClickListener(this);
        }

        /**
         * The edit entry shows only for folder info of type 0, and a null mMenuInfoData hides it.
         * The download icon and button are enabled only while some loaded recipe is in
         * mNotDownloadSet. Called after each page and on observer status changes.
         */
        public void updateButtons() {
            boolean hideEdit = !(mMenuInfoData != null && mMenuInfoData.getType() == 0);
            view.findViewById(R.id.edit).setVisibility(hideEdit ? View.GONE : View.VISIBLE);

            view.findViewById(R.id.download_icon).setEnabled(!mNotDownloadSet.isEmpty());
            view.findViewById(R.id.download).setEnabled(!mNotDownloadSet.isEmpty());
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back:
                    getActivity().finish();
                    break;
                case R.id.edit:
                    onEditClick();
                    break;
                case R.id.search: {
                    if (mMenuInfoData != null) {
                        // Search opens a deep link scoped to this folder by its id; before folder
                        // info is loaded the tap does nothing.
                        String url = "recipeapp://recipes.example/api/search/favorite/search/?did=" + mMenuInfoData.getId();
                        OpenUrlUtil.gotoOpenUrl(getActivity(), url, null);
                    }
                    break;
                }
                case R.id.download: {
                    final DialogUtil.RecipeDialog dialog = DialogUtil.createCommonDialog(getActivity(), getString(R.string.sure_download_all_recipe), getString(R.string.cancel), getString(R.string.ok));
                    dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Select-all fills mSelectSet with the loaded editable rows, which
                            // onActionDownload then queues and clears.
                            mEditCallback.onSelectAll(true);
                            onActionDownload();
                            showToastNotRepeat(getString(R.string.download_queue_joined), Toast.LENGTH_SHORT);
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
                break;
            }
        }
    }

    /**
     * Bottom action bar shown in edit mode; each of its buttons acts on mSelectSet.
     */
    private class FooterViewHolder implements View.OnClickListener {
        private View view;

        private Animation inAnimation;
        private Animation outAnimation;

        FooterViewHolder(View itemView) {
            this.view = itemView;

            // Both animations keep their final frame through fillAfter, so the bar stays where the
            // animation leaves it.
            outAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fav_push_bottom_out);
            inAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fav_push_bottom_in);

            outAnimation.setFillAfter(true);
            inAnimation.setFillAfter(true);
        }

        void bindListeners() {
            ViewGroup buttonList = ((ViewGroup) view.findViewById(R.id.list));
            for (int i = 0; i < buttonList.getChildCount(); i++) {
                buttonList.getChildAt(i).setOnClickListener(this);
            }
        }

        /**
         * The branch follows mIsInEdit: entering edit mode shows the bar and slides it in, while
         * leaving hides it, disables its buttons and plays the out animation.
         */
        void animateEdit(boolean isEdit) {
            if (mIsInEdit) {
                this.view.setVisibility(View.VISIBLE);
                this.view.startAnimation(inAnimation);
                // The listener is attached after the animation starts and sets the bar visible
                // again when it ends.
                inAnimation.setAnimationListener(new AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        super.onAnimationEnd(animation);
                        FooterViewHolder.this.view.setVisibility(View.VISIBLE);
                    }
                });
            } else {
                view.setVisibility(View.GONE);
                setButtonsEnabled(false);

                this.view.startAnimation(outAnimation);
            }
        }

        /**
         * Enables or disables every child of the button list, the same children bindListeners
         * wires to this holder.
         */
        void setButtonsEnabled(boolean enable) {
            ViewGroup buttonList = ((ViewGroup) view.findViewById(R.id.list));
            for (int i = 0; i < buttonList.getChildCount(); i++) {
                buttonList.getChildAt(i).setEnabled(enable);
            }
        }

        @Override
        public void onClick(View v) {
            // A child whose id matches none of these cases does nothing.
            switch (v.getId()) {
                case R.id.action_download:
                    onActionDownload();
                    break;
                case R.id.action_add:
                    onActionAdd();
                    break;
                case R.id.action_remove:
                    onActionRemove();
                    break;
                case R.id.action_delete_download:
                    onActionDeleteDownload();
                    break;
            }
        }
    }

    /**
     * Loads the folder pages, keeps folder info and download status in step with each page, and
     * binds rows with the shared edit callback.
     */
    private class FavoriteListAdapter extends DataListAdapter<UiItem> {

        public FavoriteListAdapter(Map<String, String> uriParam) {
            // Requests go to the FAVORITE_LIST_INDEX action with the uri's query parameters.
            super(MyFavoriteDetailFragment.this.getActivity(), HopRequest.HopRequestConfig.FAVORITE_LIST_INDEX.getAction(), uriParam, null);
            setItemStyle(new DefaultItemStyle());
        }

        @Override
        public void bindItem(final View view, final UiItem uiItem, final int position, final boolean needParseContent) {
            // The shared callback lets each editable row read edit mode and selection and report
            // taps, deletes and drag starts back to the fragment.
            if (uiItem instanceof FavEditData) {
                ((FavEditData) uiItem).setCallback(mEditCallback);
            }
            // Header rows are filled from mMenuInfoData at bind time, so these reads need it to be
            // set; a refresh after an info edit redraws them with the new title, description and
            // cover.
            if (uiItem instanceof FavDetailHeaderData) {
                ((FavDetailHeaderData) uiItem).title = mMenuInfoData.getTitle();
                ((FavDetailHeaderData) uiItem).desc = mMenuInfoData.getDesc();
                ((FavDetailHeaderData) uiItem).imgs = Collections.singletonList(mMenuInfoData.getCover());
            }

            uiItem.show(view, position, -1, needParseContent);
        }

        @Nullable
        @Override
        protected Collection<UiItem> parseItems(JSONObject json, boolean isFirstPage) {
            if (json != null) {
                // Folder info is taken from the "info" field of every page and replaces the
                // previous value; the items themselves are parsed by the base class.
                mMenuInfoData = JsonUtil.jsonStringToObject(json.optString("info"), MenuInfoData.class);
            }
            return super.parseItems(json, isFirstPage);
        }

        @Nullable
        @Override
        public DataListResults<UiItem> loadData(boolean isFirstPage, boolean forceRefresh) {
            // Download bookkeeping runs only for results with status 200 and a value list.
            DataListResults<UiItem> dataListResults = super.loadData(isFirstPage, forceRefresh);

            if (dataListResults != null && dataListResults.statusCode == 200 && dataListResults.values != null) {
                // A first page rebuilds the bookkeeping, so the not-downloaded set and all
                // observers from earlier loads are dropped before this page is processed.
                if (isFirstPage) {
                    mNotDownloadSet.clear();
                    clearDownloadObservers();
                }

                updateDownloadStatus(dataListResults);
            }

            return dataListResults;
        }

        /**
         * For each FavDetailData, a RecipeInfo is derived by a JSON round trip, its status is read
         * from DownloadStorage and stored on it, the info is attached to the row, and an observer
         * for its id is registered.
         */
        private void updateDownloadStatus(DataListResults<UiItem> dataListResults) {
            for (UiItem uiItem : dataListResults.values) {
                if (uiItem instanceof FavDetailData) {
                    String json = JsonUtil.objectToJsonString(uiItem, FavDetailData.class);
                    RecipeInfo info = JsonUtil.jsonStringToObject(json, RecipeInfo.class);
                    if (info != null) {
                        int status = DownloadStorage.getStatus(info.getId());
                        // A recipe counts as not downloaded when its status is not 2 and its
                        // subtype is not 1, so subtype 1 recipes never enable the header download
                        // controls.
                        if (status != 2 && info.getSubType() != 1) {
                            mNotDownloadSet.add(info.getId());
                        }

                        info.setStutus(status);
                        ((FavDetailData) uiItem).setRecipeInfo(info);

                        registerObserver(info, (FavDetailData) uiItem);
                    }
                }
            }
        }

        @Override
        public void onDataLoaded(DataListResults<UiItem> result, boolean isFirstPage, boolean forceRefresh) {
            super.onDataLoaded(result, isFirstPage, forceRefresh);
            // Header buttons are refreshed because this page may have changed mMenuInfoData and
            // mNotDownloadSet.
            mHeaderViewHolder.updateButtons();
            // Keeps select-all in force across pages, using the non-selectable count from before
            // this page: with 2 such rows, 20 selected and a new page of 20, the list holds 2 + 20
            // + 20 = 42 items, so select-all is posted to run after this update.
            if (!isFirstPage && result != null && result.values != null
                    && mSelectSet.size() + mNotSelectableCount + result.values.size() == mAdapter.getItems().size()) {
                mContentView.post(new Runnable() {
                    @Override
                    public void run() {
                        mEditCallback.onSelectAll(true);
                    }
                });
            }

            if (mMenuInfoData != null) {
                onRecieveTitle(mMenuInfoData.getTitle());
            }

            if (result != null && result.values != null) {
                //首个edit data开始之前的位置，第一页时重置
                if (isFirstPage) mNotSelectableCount = 0;

                // Every row on the page that is not an EditableItem adds to mNotSelectableCount,
                // which mFirstMovableIndex then copies.
                for (UiItem uiItem : result.values) {
                    // Ads content is loaded only on loads that are not forced refreshes.
                    if (!forceRefresh && uiItem instanceof AdsUiItem) {
                        ((AdsUiItem) uiItem).loadAdsContent();
                    }
                    if (!(uiItem instanceof EditableItem)) {
                        mNotSelectableCount++;
                    }
                }

                //首个edit data开始之前的位置
                mFirstMovableIndex = mNotSelectableCount;

                // A forced refresh runs the download-status pass again on the delivered rows,
                // replacing their observers.
                if (forceRefresh) {
                    updateDownloadStatus(result);
                }
            }
        }
    }

    /**
     * Single callback shared by all editable rows; it owns edit mode and the selection, and keeps
     * the footer buttons enabled only while something is selected.
     */
    private FavEditData.EditCallback mEditCallback = new FavEditData.EditCallback() {
        @Override
        public boolean isInEdit() {
            return mIsInEdit;
        }

        @Override
        public boolean isSelected(FavEditData uiItem) {
            return mSelectSet.contains(uiItem);
        }

        @Override
        public boolean isSelectedAll() {
            // All is selected when selected rows plus non-selectable rows equal the item count;
            // for example, 3 non-selectable rows and 10 selected out of 13 items gives true.
            return (mSelectSet.size() + mNotSelectableCount) == mAdapter.getItems().size();
        }

        @Override
        public void onSelect(FavEditData uiItem, boolean select) {
            // Rows that are not EditableItem are ignored completely.
            if (uiItem instanceof EditableItem) { //只处理可编辑项
                if (select) {
                    mSelectSet.add(uiItem);
                    // The list is redrawn only when the selection crosses the all-selected
                    // boundary, reaching it here or leaving it in the branch below.
                    if (isSelectedAll()) {
                        mAdapter.refresh();
                    }
                } else {
                    // The all-selected state has to be read before the removal, since afterwards
                    // it is false.
                    boolean lastSelectedAll = isSelectedAll();
                    mSelectSet.remove(uiItem);
                    if (lastSelectedAll) {
                        mAdapter.refresh();
                    }
                }

                mFooterViewHolder.setButtonsEnabled(!mSelectSet.isEmpty());
            }
        }

        @Override
        public void onSelectAll(boolean selectAll) {
            if (!selectAll) {
                mSelectSet.clear();
            } else {
                // Adds each loaded row that is both EditableItem and FavEditData; rows from later
                // pages are picked up by onDataLoaded's select-all check.
                ListIterator<UiItem> iterator = mAdapter.getItems().listIterator();
                while (iterator.hasNext()) {
                    UiItem next = iterator.next();
                    if (next instanceof EditableItem && next instanceof FavEditData) {
                        mSelectSet.add((FavEditData) next);
                    }
                }
            }

            mAdapter.refresh();

            mFooterViewHolder.setButtonsEnabled(!mSelectSet.isEmpty());
        }

        @Override
        public void onChangeEdit() {
            // Each toggle starts with an empty selection and a reset sticky header, then redraws
            // the rows so they show or hide their edit controls.
            mIsInEdit = !mIsInEdit;
            mSelectSet.clear();

            StickViewScrollHelper.reset(mStickViewLayout);
            mAdapter.refresh();

            mFooterViewHolder.animateEdit(mIsInEdit);

            //编辑完成后要发送请求
            if (!mIsInEdit) {
                // Leaving edit mode sends the moves collected while editing.
                submitMoveTrackMap();
            }
        }

        @Override
        public void onDelete(final FavEditData favEditData) {
            // The single row is wrapped in a list so doRemove handles it the same way as a bulk
            // selection.
            final List<FavEditData> selectCollections = Collections.singletonList(favEditData);

            List<ActionSheetLayout.ActionSheetItem> actions = new ArrayList<>();
            boolean hasDownload = false;
            // The option to keep downloads appears only when this row's recipe status is 2.
            if (favEditData instanceof FavDetailData && (((FavDetailData) favEditData).getRecipeInfo().getStutus() == 2)) {
                hasDownload = true;
                actions.add(new ActionSheetLayout.ActionSheetItem(getString(R.string.reserve), Color.parseColor("#177EFB"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doRemove(selectCollections, false);
                    }
                }));
            }

            actions.add(new ActionSheetLayout.ActionSheetItem(getString(R.string.delete), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doRemove(selectCollections, true);
                }
            }));

            ActionDialogHelper.show(getActivity(), getString(hasDownload ? R.string.sure_remove_from_dir_with_download : R.string.sure_remove_from_dir), actions);
        }

        @Override
        public void startMove(View view) {
            // The drag starts from the view the row passes in, through mFavoriteMoveHelper.
            mFavoriteMoveHelper.startDrag(view);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // FavoriteUtil sees every result, whatever its result code, before this fragment filters
        // for RESULT_OK.
        mFavoriteUtil.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case MENU_INFO_EDIT:
                // The edited info comes back under "KEY"; a null extra leaves the current info and
                // the list unchanged.
                MenuInfoData menuInfoData = data.getParcelableExtra("KEY");
                if (menuInfoData != null) {
                    mMenuInfoData = menuInfoData;
                    onRecieveTitle(mMenuInfoData.getTitle());
                    //收到数据
                    mAdapter.refresh();
                }

                break;
        }
    }

    private void onRecieveTitle(String title) {
        mHeaderViewHolder.titleView.setText(title);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Pending list requests are cancelled when the fragment stops; mAdapter is still null if
        // onInitViewData never ran.
        if (mAdapter != null) {
            mAdapter.cancelRequests();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Observers are unregistered here so DownloadStorage stops calling into this fragment
        // after it is destroyed.
        clearDownloadObservers();

        if (mBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiver);
        }
    }

    private void clearDownloadObservers() {
        // The map is copied and cleared first, then each observer in the copy is unregistered
        // under the same lock that registerObserver takes.
        Map<String, DownloadObserver> clone = (Map<String, DownloadObserver>) mObserverMap.clone();
        mObserverMap.clear();

        synchronized (FavoriteListAdapter.class) {
            for (Map.Entry<String, DownloadObserver> entry : clone.entrySet()) {
                DownloadStorage.unregisterObserver(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Keeps one observer per recipe id: an existing one for the id is unregistered from storage
     * and replaced.
     */
    private void registerObserver(final RecipeInfo recipeInfo, final FavDetailData favData) {
        synchronized (FavoriteListAdapter.class) {
            if (mObserverMap.containsKey(recipeInfo.getId())) {
                DownloadStorage.unregisterObserver(recipeInfo.getId(), mObserverMap.get(recipeInfo.getId()));
                mObserverMap.remove(recipeInfo.getId());
            }
            DownloadObserver downloadObserver = new DownloadObserver() {
                @Override
                public void onStatusChanged(final RecipeInfo recipe, final int status) {
                    // Updates are dropped once the activity is finishing and are otherwise applied
                    // on the UI thread.
                    if (!getActivity().isFinishing()) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Status 1 changes are ignored. For any other status, rows not of
                                // subtype 1 update themselves; status 2 removes the id from the
                                // not-downloaded set and -1 or 5 adds it back, and each of these
                                // refreshes the header buttons.
                                if (recipe.getStutus() != 1) {
                                    if (recipe.getSubType() != 1) {
                                        favData.onDownloadStatusChange(recipe);
                                    }

                                    switch (recipe.getStutus()) {
                                        case 2:
                                            mNotDownloadSet.remove(recipe.getId());
                                            mHeaderViewHolder.updateButtons();
                                            break;
                                        case -1:
                                        case 5:
                                            mNotDownloadSet.add(recipe.getId());
                                            mHeaderViewHolder.updateButtons();
                                            break;
                                    }
                                }
                            }
                        });
                    }
                }
            };
            // The same observer instance goes to storage and into the map, so
            // clearDownloadObservers can later unregister exactly that instance.
            DownloadStorage.registerObserver(recipeInfo.getId(), downloadObserver);
            mObserverMap.put(recipeInfo.getId(), downloadObserver);

        }
    }

}
