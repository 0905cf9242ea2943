/*
 * Lists the recipes already downloaded for offline reading and lets the user open them, favorite
 * or delete one through a per-row menu, or enter an edit mode to select and delete several at
 * once. The whole list is read from DownloadStorage in a single page by the inner adapter. The
 * ItemViewHolder rows read the fragment's shared mIsInEdit flag and mSelectedList set, and the
 * header, long presses and check icons change them. onEditStatusChange then brings the header, the
 * bottom delete bar and every row back in line with that state. The list reloads on each onResume
 * and on a local download-success broadcast, and onResume also leaves edit mode.
 */
package com.selrovik.recipe.page.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeDetailActivity;
import com.selrovik.recipe.fragment.RootFragment;
import com.selrovik.recipe.page.ActionDialogHelper;
import com.selrovik.recipe.page.favorite.FavoriteUtil;
import com.selrovik.recipe.page.widget.ActionMenuLayout;
import com.selrovik.recipe.page.widget.ActionSheetLayout;
import com.selrovik.recipe.widget.BaseDataListAdapter;
import com.selrovik.recipe.widget.DataListLayout;
import com.selrovik.recipe.widget.DataListResults;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class DownloadDoneFragment extends RootFragment implements View.OnClickListener {
    /**
     * Registered with LocalBroadcastManager in onBindListener and unregistered in onDestroy; the
     * null check there covers a fragment destroyed before the receiver was created.
     */
    private BroadcastReceiver mBroadcastReceiver;
    private DataListLayout mDataListLayout;
    private View mHeaderView;
    private ViewGroup mRightButton;
    private View mCheckIcon;
    private View mDeleteLayout;
    private DownloadAdapter mAdapter;
    /**
     * True while multi-select mode is on. Row binding reads it to show either the check icon or
     * the more button, the right button and a long press set it, and onResume clears it.
     */
    private boolean mIsInEdit;
    private FavoriteUtil mFavoriteUtil;
    /**
     * Recipes chosen in edit mode. As a LinkedHashSet it drops the duplicate adds from repeated
     * taps or long presses, and membership depends on RecipeInfo's equals and hashCode. It is
     * cleared on every edit toggle, on resume and after a batch delete.
     */
    private Set<RecipeInfo> mSelectedList = new LinkedHashSet<>();

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.download_done_list_fragment, container, false);
    }

    @Override
    protected void onInit() {
        super.onInit();
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        // These views are used without null checks in onInitViewData, onBindListener and onResume,
        // so they have to be found before those run.
        mDataListLayout = (DataListLayout) mContentView.findViewById(R.id.data_list_layout);
        mHeaderView = mContentView.findViewById(R.id.download_done_header);
        mRightButton = (ViewGroup) mHeaderView.findViewById(R.id.right_button);
        mCheckIcon = mHeaderView.findViewById(R.id.check_icon);
        mDeleteLayout = mContentView.findViewById(R.id.delete_layout);
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        ListView listView = (ListView) mDataListLayout.getListView();
        listView.setDividerHeight(0);
        // FOCUS_AFTER_DESCENDANTS lets the check icon and more button inside each row take clicks,
        // and the row only takes focus when none of them does.
        listView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        listView.setBackgroundResource(R.color.detail_divider);
        // Pull-to-refresh is off; the list reloads only from onResume and the download-success
        // broadcast.
        mDataListLayout.setRefreshEnabled(false);
        mAdapter = new DownloadAdapter();
        mDataListLayout.setAdapter(mAdapter);
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        mRightButton.setOnClickListener(this);
        mCheckIcon.setOnClickListener(this);
        mHeaderView.findViewById(R.id.title).setOnClickListener(this);
        mContentView.findViewById(R.id.delete).setOnClickListener(this);
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                switch (intent.getAction()) {
                    case "action.download.success":
                        onReceiveDownloadSuccess(intent);
                        break;
                }
            }
        };


        // Backs the "add to favorite" row menu item and reports its failure message or success
        // string as a toast; onActivityResult forwards results to it.
        mFavoriteUtil = new FavoriteUtil(getActivity(), new FavoriteUtil.FavoriteListener() {
            @Override
            public void onFavoriteFailed(int type, String message, boolean isFavorite) {
                showToastNotRepeat(message, 0);
            }

            @Override
            public void onFavoriteSuccess(JSONObject obj, boolean isFavorite) {
                showToastNotRepeat(getString(R.string.fav_recipe_success), 0);
            }

            @Override
            public void onFavoriteFinish(boolean isFavorite) {

            }
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction("action.download.success");
        // Registered only after the receiver above exists, because registerReceiver needs the
        // instance.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReceiver, filter);
    }

    private void onReceiveDownloadSuccess(Intent intent) {
        // The intent's extras are ignored; the whole list is reread from storage.
        mDataListLayout.reload(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title and the header check icon both toggle select-all, but only in edit mode;
            // outside it they do nothing.
            case R.id.title:
            case R.id.check_icon:
                if (mIsInEdit) {
                    onSelectAllOrUnSelectAll();
                }
                break;
            case R.id.delete:
                onDeleteSelectItem();
                break;
            case R.id.right_button:
                // Each tap flips edit mode and drops the selection, whether the tap enters or
                // leaves the mode.
                this.mIsInEdit = !mIsInEdit;
                onEditStatusChange();
                this.mSelectedList.clear();
                break;
        }
    }

    private void onDeleteSelectItem() {
        // With nothing selected only a toast appears. Otherwise a confirmation sheet is shown, and
        // the deletion runs only when its delete item is tapped.
        if (mSelectedList.isEmpty()) {
            showToastNotRepeat(getString(R.string.delete_download_no_select), 0);
        } else {
            List<ActionSheetLayout.ActionSheetItem> list = new ArrayList<>();
            list.add(new ActionSheetLayout.ActionSheetItem(getString(R.string.delete), Color.parseColor("#FC3D39"), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Storage is updated first. The loaded list then loses the same items by
                    // equality, the selection is emptied and the rows are redrawn.
                    DownloadStorage.removeDownloads(mSelectedList, false);
                    mAdapter.getDataList().removeAll(mSelectedList);
                    mSelectedList.clear();
                    mAdapter.notifyDataChanged();
                    showToastNotRepeat(getString(R.string.clear_download_success), 0);
                }
            }));
            ActionDialogHelper.showActionSheet(getActivity(), getString(R.string.sure_delete_select_recipe), list);
        }
    }

    /**
     * The header icon is flipped first, and its new state decides the outcome. For example, with 3
     * items loaded and the icon unselected, one tap selects all 3; a second tap empties the set.
     */
    private void onSelectAllOrUnSelectAll(){
        mCheckIcon.setSelected(!mCheckIcon.isSelected());
        if (mCheckIcon.isSelected()) {
            mSelectedList.addAll(mAdapter.getDataList());
        } else {
            mSelectedList.clear();
        }
        mAdapter.notifyDataChanged();
    }

    private void onEditStatusChange() {
        // This runs from onResume and from a runnable posted after loading, so it may fire while
        // the fragment is detached or the activity is finishing. In that case it leaves the views
        // alone.
        if (isDetached() || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        ViewGroup rightLayout = (ViewGroup) mHeaderView.findViewById(R.id.right_button);
        // The right button's first child shows only in edit mode and its second child only outside
        // it.
        rightLayout.getChildAt(0).setVisibility(mIsInEdit ? View.VISIBLE : View.GONE);
        rightLayout.getChildAt(1).setVisibility(mIsInEdit ? View.GONE : View.VISIBLE);
        mDeleteLayout.setVisibility(mIsInEdit ? View.VISIBLE : View.GONE);
        View checkIcon = (mHeaderView.findViewById(R.id.check_icon));
        checkIcon.setVisibility(mIsInEdit ? View.VISIBLE : View.GONE);
        if (!mIsInEdit) {
            // Leaving edit mode also clears the header's select-all mark, so it does not carry
            // over to the next session.
            checkIcon.setSelected(false);
        }
        ((TextView) mHeaderView.findViewById(R.id.title)).setText(mIsInEdit ? getString(R.string.all) : getString(R.string.my_download_recipe_fmt, mAdapter.getDataList().size()));
        if (null != mDataListLayout.getAdapter()) {
            // Redrawing makes every row's bind read the new mIsInEdit value.
            mDataListLayout.getAdapter().notifyDataChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets FavoriteUtil finish a flow that returns through an activity result.
        mFavoriteUtil.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The adapter is still null if onStop comes before onInitViewData.
        if (null != mAdapter) {
            mAdapter.logExposure();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume starts outside edit mode with an empty selection and an unchecked header,
        // then reloads from storage.
        mSelectedList.clear();
        mCheckIcon.setSelected(false);
        mIsInEdit = false;
        onEditStatusChange();
        mDataListLayout.reload(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mBroadcastReceiver) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiver);
        }
    }

    /**
     * Feeds the list from local storage in one page and handles exposure logging for each item.
     */
    private class DownloadAdapter extends BaseDataListAdapter<RecipeInfo> {

        public DownloadAdapter() {
            super(null, null, 100);
        }

        @Override
        public View createView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(parent.getContext()).inflate(R.layout.download_done_item, parent, false);
        }

        @Override
        public void bindView(View view, RecipeInfo item, final int position, boolean isReload) {
            // The holder is cached on the view under R.id.holder, so a recycled view runs its
            // findViewById lookups only once.
            ItemViewHolder holder = (ItemViewHolder) view.getTag(R.id.holder);
            if (holder == null) {
                holder = new ItemViewHolder(view);
                view.setTag(R.id.holder, holder);
            }
            if(item.get_logstat() != null){
                // When present, the item's log parameters are attached to the row view under
                // view_tag_for_s.
                view.setTag(R.id.view_tag_for_s,item.get_logstat());
            }
            holder.bind(item, position, isReload);
            // onShow is called only on binds where isReload is false.
            if (!isReload) {
                item.onShow();
            }
        }

        @Nullable
        @Override
        public DataListResults<RecipeInfo> loadData(int index, int pageSize) {
            DataListResults<RecipeInfo> dataListResults = new DataListResults<>();
            List<RecipeInfo> list = DownloadStorage.getDownloadedRecipes();
            int pos = 0;
            // attach exposure log parameters to each item
            for(RecipeInfo item : list){
                // Each item gets fixed pid and sid values, did 0, and a 1-based position. Because
                // of the pre-increment, the first item gets 1 and the third gets 3.
                JsonObject _ls = new JsonObject();
                _ls.addProperty("_ls_pid", 1000137);
                _ls.addProperty("_ls_sid", 1000164);
                _ls.addProperty("_ls_did", 0);
                _ls.addProperty("_ls_pos", ++pos);
                item.set_logstat(_ls);
            }
            dataListResults.statusCode = 200;
            dataListResults.values = list;
            dataListResults.noMoreItem = true;

            return dataListResults;
        }

        @Override
        public void logExposure(){
            super.logExposure();
            for(RecipeInfo item : getDataList()){
                item.logShow();
            }
        }

        @Override
        public void onDataLoaded(DataListResults<RecipeInfo> dataListResults, boolean b) {
            super.onDataLoaded(dataListResults, b);
            // onEditStatusChange is posted to the header's queue so it runs after this call
            // returns. By then the title count and the rows reflect the new list.
            mHeaderView.post(new Runnable() {
                @Override
                public void run() {
                    onEditStatusChange();
                }
            });
        }
    }

    /**
     * Row views for one downloaded recipe. The holder reads and changes the enclosing fragment's
     * edit flag and selection.
     */
    private class ItemViewHolder {

        private View itemView;
        private View checkIcon;

        private ImageView coverImage;

        private TextView titleView;

        private TextView descView;

        private View moreButton;

        ItemViewHolder(View itemView) {
            this.itemView = itemView;
            checkIcon = itemView.findViewById(R.id.check_icon);
            coverImage = (ImageView) itemView.findViewById(R.id.cover);
            titleView = (TextView) itemView.findViewById(R.id.title);
            descView = (TextView) itemView.findViewById(R.id.desc);
            moreButton = itemView.findViewById(R.id.more);
        }

        void bind(final RecipeInfo info, final int position, boolean isReload) {
            // In edit mode the row's check state mirrors membership in mSelectedList and the more
            // button is hidden; outside edit mode the check icon is hidden.
            if (DownloadDoneFragment.this.mIsInEdit) {
                checkIcon.setVisibility(View.VISIBLE);
                checkIcon.setSelected(DownloadDoneFragment.this.mSelectedList.contains(info));
                moreButton.setVisibility(View.GONE);
            } else {
                checkIcon.setVisibility(View.GONE);
                moreButton.setVisibility(View.VISIBLE);
            }

            // An empty or null title falls back to a fixed placeholder text, and an empty
            // description becomes an empty string.
            titleView.setText(TextUtils.isEmpty(info.getTitle()) ? "暂无标题" : info.getTitle());
            descView.setText(TextUtils.isEmpty(info.getDesc()) ? "" : info.getDesc());
            Bitmap bitmap = null;
            // The cover is read from the recipe's local download path, but only on binds where
            // isReload is false.
            if (!isReload) {
                bitmap = DownloadStorage.loadCoverBitmap(DownloadDefine.getRecipePath(info.getId()), info.getSafeImg(0));
            }


            // When no bitmap was loaded, whether because of a reload bind or a failed read, the
            // row shows the default drawable's bitmap. If that drawable is missing, the bitmap
            // stays null.
            if (null == bitmap) {
                BitmapDrawable bitmapDrawable = ((BitmapDrawable) getResources().getDrawable(R.drawable.default_medium));
                if (null != bitmapDrawable) {
                    bitmap = bitmapDrawable.getBitmap();
                }
            }
            coverImage.setImageBitmap(bitmap);

            // Listeners are reattached on every bind so they capture this row's current info and
            // position.
            bindListeners(info, position);
        }

        private void bindListeners(final RecipeInfo info, final int position) {
            checkIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checking a row marks the header once the selection size equals the loaded
                    // count. For example, with 3 items and 2 selected, checking the third gives 3
                    // == 3 and the header is marked. Unchecking any row always clears the header
                    // mark.
                    checkIcon.setSelected(!checkIcon.isSelected());
                    if (checkIcon.isSelected()) {
                        DownloadDoneFragment.this.mSelectedList.add(info);
                        if (DownloadDoneFragment.this.mSelectedList.size() == DownloadDoneFragment.this
                                .mAdapter.getDataList().size()) {
                            DownloadDoneFragment.this.mCheckIcon.setSelected(true);
                        }
                    } else {
                        DownloadDoneFragment.this.mSelectedList.remove(info);
                        DownloadDoneFragment.this.mCheckIcon.setSelected(false);
                    }
                }
            });

            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<ActionMenuLayout.ActionMenuItem> list = new ArrayList<>();
                    list.add(new ActionMenuLayout.ActionMenuItem(getString(R.string.action_add_to_favorite), getResources()
                            .getColor(R.color.black), R.drawable.icon_op_fav, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle b = new Bundle();
                            // The favorite request is a query string carrying the recipe id and
                            // message_type=2.
                            b.putString("query", String.format("message_id=%s&message_type=2", info.getId()));
                            mFavoriteUtil.addFavorites(b, false);
                        }
                    }));

                    list.add(new ActionMenuLayout.ActionMenuItem(getString(R.string.delete), getResources().getColor(R.color
                            .black), R.drawable.icon_op_delete, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Deleting a single recipe also asks for confirmation through an
                            // action sheet before anything is removed.
                            List<ActionSheetLayout.ActionSheetItem> list = new ArrayList<>();
                            list.add(new ActionSheetLayout.ActionSheetItem(getString(R.string.delete), Color.parseColor
                                    ("#FC3D39"), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    DownloadStorage.deleteRecipe(info);
                                    // The bounds check skips the in-memory removal if the list has
                                    // shrunk since this row was bound. The storage delete above
                                    // still runs either way.
                                    if (position < DownloadDoneFragment.this.mAdapter.getDataList().size() && position >= 0) {
                                        DownloadDoneFragment.this.mAdapter.getDataList().remove(position);
                                    }
                                    DownloadDoneFragment.this.mAdapter.notifyDataChanged();
                                }
                            }));
                            ActionDialogHelper.showActionSheet(getActivity(), getString(R.string.sure_delete_download_fmt, info
                                    .getTitle()), list);
                        }
                    }));

                    ActionDialogHelper.showActionMenu(getActivity(), getString(R.string.download_delete_title_fmt, info
                            .getTitle()), list, R.layout.action_menu_item);
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // A long press enters edit mode with this recipe preselected. Returning true
                    // consumes the event, so the click listener does not also fire.
                    mSelectedList.add(info);
                    checkIcon.setSelected(true);
                    mIsInEdit = true;
                    onEditStatusChange();
                    return true;
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mIsInEdit) {
                        // In edit mode a row tap goes through the check icon's listener, so
                        // selection and the header mark follow the same rules as a direct tap.
                        checkIcon.performClick();
                    } else {
                        // Outside edit mode the recipe is marked opened, then read offline in
                        // the recipe detail.
                        DownloadStorage.markRecipeOpened(DownloadDefine.getRecipePath(info.getId()));
                        RecipeDetailActivity.showOffline(getActivity(), info.getId());
                    }
                }
            });
        }
    }

}
