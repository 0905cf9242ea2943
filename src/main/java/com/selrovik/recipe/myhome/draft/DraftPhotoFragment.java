/*
 * Shows photo drafts saved as JSON files in the photo draft directory, sorted by file name in
 * descending order. Tapping a draft reopens it in the photo publish screen, and several drafts can
 * be marked and deleted. The delete controls are added to the menu only when isHome() is true, and
 * bindView checks isHome() too before showing check marks. loadData stores each file's name in
 * draftFileName, and deletePhoto uses that name to find the file to remove.
 */
package com.selrovik.recipe.myhome.draft;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selrovik.common.util.JsonUtil;
import com.selrovik.common.util.Utility;
import com.selrovik.recipe.PublishPhotoActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.myhome.MyHomeFragment;
import com.selrovik.recipe.photo.PublishPhotoItem;
import com.selrovik.recipe.util.DialogUtil;
import com.selrovik.recipe.util.DraftUtil;
import com.selrovik.recipe.widget.DataAdapter;
import com.selrovik.recipe.widget.DataListLayout;
import com.selrovik.recipe.widget.DataListResults;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DraftPhotoFragment extends MyHomeFragment implements View.OnClickListener {

    /**
     * Photos picked in delete mode, matched with PublishPhotoItem.equals. The list is cleared on
     * cancel and after deletion.
     */
    private ArrayList<PublishPhotoItem> mSelectedPhotos = new ArrayList<>();
    private DataListLayout mDataListLayout;
    private DraftPhotoListAdapter mAdapter;
    private TextView mDeleteItem;
    private Button mDeleteBtn;
    private MenuItem mDeleteMenuItem;
    /**
     * True while in multi-select delete mode. Item clicks read it to choose between selecting and
     * opening, and bindView reads it to show the check marks.
     */
    private boolean isDeleteStates;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Outside the home context no delete button is created, so mDeleteBtn stays null and
        // delete mode cannot be entered from the menu.
        if (isHome()) {
            inflater.inflate(R.menu.photo_delete_btn, menu);
            mDeleteMenuItem = menu.findItem(R.id.delete);
            View actionView = MenuItemCompat.getActionView(mDeleteMenuItem);
            mDeleteBtn = (Button) actionView.findViewById(R.id.button);
            mDeleteBtn.setText(R.string.delete);
            // The label follows the current mode, so a recreated menu still shows cancel while in
            // delete mode.
            mDeleteBtn.setText(isDeleteStates ? R.string.cancel : R.string.delete);
            mDeleteBtn.setOnClickListener(this);
            if (mAdapter != null) {
                // isEmptyList also sets the button's visibility as a side effect.
                mDeleteBtn.setVisibility(mAdapter.isEmptyList() ? View.GONE : View.VISIBLE);
            }
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_photo, container, false);
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        mDeleteItem = (TextView) mContentView.findViewById(R.id.delete_photo);
        mDeleteItem.setOnClickListener(this);
        mDataListLayout = (DataListLayout) mContentView.findViewById(R.id.data_list_layout);
        ListView listView = (ListView) mDataListLayout.getListView();
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        mDeleteItem.setVisibility(isDeleteStates ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        mDataListLayout.setNoDataTip(R.drawable.nodata_my_draft, 0);
        mDataListLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                ListView listView = (ListView) mDataListLayout.getListView();
                // Subtracts the header views from the list position to get the data index.
                PublishPhotoItem publishPhotoItem = (PublishPhotoItem) mAdapter.getDataList().get(position - listView.getHeaderViewsCount());
                // Each row is a MyPhotoDraftLayout, because createItemView inflates my_photo_draft
                // and bindView relies on the same cast. The selection toggle updates only the
                // tapped row.
                if (isDeleteStates) {
                    if (mSelectedPhotos.contains(publishPhotoItem)) {
                        mSelectedPhotos.remove(publishPhotoItem);
                        ((MyPhotoDraftLayout) view).setSelect(false);
                    } else {
                        mSelectedPhotos.add(publishPhotoItem);
                        ((MyPhotoDraftLayout) view).setSelect(true);
                    }
                } else {
                    PublishPhotoActivity.showActivity(getActivity(), publishPhotoItem, true);
                }
            }
        });
        // The adapter is attached after the click listener, and startLoad then calls
        // DraftPhotoListAdapter.loadData.
        mAdapter = new DraftPhotoListAdapter();
        mDataListLayout.setAdapter(mAdapter);
        mDataListLayout.setShowFloatView(false);
        mDataListLayout.setRefreshEnabled(false);
        mDataListLayout.startLoad();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        //取消内存泄露
        mDataListLayout.setAdapter(null);
    }

    @Override
    public void onClick(View v) {
        // One handler serves both the bottom delete bar (delete_photo) and the menu action button
        // (button).
        switch (v.getId()) {
            case R.id.delete_photo:
                if (mSelectedPhotos.size() > 0) {
                    showDeleteDialog();
                } else {
                    Toast.makeText(getActivity(), R.string.common_item_delete_toast, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.button:
                // Leaving delete mode discards the selection. In both directions, notifyChanged
                // rebinds the rows so the check marks appear or disappear.
                if (isDeleteStates) {
                    mSelectedPhotos.clear();
                    isDeleteStates = false;
                    mDeleteItem.setVisibility(View.GONE);
                    mDeleteBtn.setText(R.string.delete);
                } else {
                    mDeleteItem.setVisibility(View.VISIBLE);
                    isDeleteStates = true;
                    mDeleteBtn.setText(R.string.cancel);
                }
                mAdapter.notifyChanged();
                break;
            default:
                break;
        }
    }

    private void showDeleteDialog() {
        // Deletion runs only from the OK button, which deletes first and then dismisses the
        // dialog.
        final DialogUtil.RecipeDialog dialog = DialogUtil.createCommonDialog(getActivity(),
                R.string.delete_selected_photo_confirm,
                R.string.cancel,
                R.string.ok);
        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deletePhoto();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void deletePhoto() {
        // Each file path comes from the item's draftFileName. A failed delete is only logged; the
        // row is still removed below, and the next loadData lists that file again if it is still
        // there.
        for (int i = 0; i < mSelectedPhotos.size(); i++) {
            String path = DraftUtil.getPath(DraftUtil.DraftType.PHOTO, mSelectedPhotos.get(i).draftFileName);
            File recipeFile = new File(path);
            if (!recipeFile.delete()) {
                com.selrovik.common.log.Logger.log("删除作品失败");
            }
        }
        isDeleteStates = false;
        mDeleteItem.setVisibility(View.GONE);
        mDeleteBtn.setText(R.string.delete);
        // Rows are removed before the selection is cleared, because removeItems is given that same
        // list.
        mAdapter.removeItems(mSelectedPhotos);
        mSelectedPhotos.clear();
        mAdapter.notifyChanged();
    }

    /**
     * Joins the showId values with commas, adding a comma before every item except the first. For
     * example, ids 5, 7 and 9 give "5,7,9". A null or empty list gives "".
     */
    private String photoListToArray(ArrayList<PublishPhotoItem> photoList) {
        boolean first = false;
        if (photoList != null && photoList.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < photoList.size(); i++) {
                if (first) {
                    builder.append(",");
                }
                builder.append(photoList.get(i).showId);
                first = true;
            }
            return builder.toString();
        } else {
            return "";
        }
    }


    private class DraftPhotoListAdapter extends DataAdapter<PublishPhotoItem> {
        @Override
        public View createItemView(ViewGroup parent, int itemType) {
            return getLayoutInflater(null).inflate(R.layout.my_photo_draft, parent, false);
        }

        @Nullable
        @Override
        public DataListResults<PublishPhotoItem> loadData(boolean isPullToRefresh, boolean isAutoLoad) {
            // Parses every file in the photo draft directory as a PublishPhotoItem and skips files
            // that fail to parse. A missing directory gives an empty list.
            ArrayList<PublishPhotoItem> photoItems = new ArrayList<>();
            String path = DraftUtil.getDir(DraftUtil.DraftType.PHOTO);
            File file = new File(path);
            if (file.exists()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File file1 : files) {
                        if (file1.exists()) {
                            PublishPhotoItem publishPhotoItem = JsonUtil.jsonStringToObject(Utility.fileToString(file1), PublishPhotoItem.class);
                            if (publishPhotoItem != null) {
                                // The file name is recorded here because deletePhoto and the sort
                                // below both depend on it.
                                publishPhotoItem.draftFileName = file1.getName();
                                photoItems.add(publishPhotoItem);
                            }
                        }
                    }
                }
            }
            // Descending by file name: "b.json" comes before "a.json". Every item that was added
            // has draftFileName set, so compareTo never receives null.
            Collections.sort(photoItems, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareByFileName((PublishPhotoItem) o1, (PublishPhotoItem) o2);
                }

                public int compareByFileName(PublishPhotoItem photoItem1, PublishPhotoItem photoItem2) {
                    return photoItem2.draftFileName.compareTo(photoItem1.draftFileName);
                }
            });
            DataListResults<PublishPhotoItem> results = new DataListResults<>();
            results.count = photoItems.size();
            results.values = photoItems;
            // All drafts are loaded in one pass, so no further pages are requested.
            results.noMoreItem = true;
            return results;
        }

        @Override
        public void bindView(View view, PublishPhotoItem publishPhotoItem, final int position, boolean isScroll) {
            MyPhotoDraftLayout sharePhotoLayout = (MyPhotoDraftLayout) view;
            // Check marks appear only in the home context while in delete mode. Because rows are
            // recycled, the selected state is taken from mSelectedPhotos on each bind.
            if (isHome() && isDeleteStates) {
                sharePhotoLayout.setCheckImgVisible(true);
                sharePhotoLayout.setSelect(mSelectedPhotos.contains(publishPhotoItem));
            } else {
                sharePhotoLayout.setCheckImgVisible(false);
            }
            sharePhotoLayout.bindData(publishPhotoItem, false);
        }

        @Override
        public boolean isEmptyList() {
            // Besides answering, it shows the menu delete button when there are items and hides it
            // when the list is empty. The null check covers calls before the menu exists and
            // contexts that are not home.
            if (super.isEmptyList()) {
                if (mDeleteBtn != null) {
                    mDeleteBtn.setVisibility(View.GONE);
                }
            } else {
                if (mDeleteBtn != null) {
                    mDeleteBtn.setVisibility(View.VISIBLE);
                }
            }
            return super.isEmptyList();
        }
    }

}
