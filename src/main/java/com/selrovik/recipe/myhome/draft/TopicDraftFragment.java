/*
 * Lists locally saved topic drafts, lets the user open one for editing, and lets the user select
 * several for deletion. The adapter reads every JSON file in the topic draft directory and shows
 * the drafts newest first. The action-bar button and the delete bar switch between browsing and
 * selection mode through the shared isDeleteStates flag. Selected items collect in
 * mSelectedPhotos, which bindView reads to draw check icons. Deleting removes each selected
 * draft's file, clears the selection and reloads the list from disk.
 */
package com.selrovik.recipe.myhome.draft;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.common.util.IntentUtil;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.common.util.Utility;
import com.selrovik.common.widget.MultiTextView;
import com.selrovik.common.widget.RoundRectImageView;
import com.selrovik.recipe.R;
import com.selrovik.recipe.fragment.RootFragment;
import com.selrovik.recipe.photo.PhotoChooseActivity;
import com.selrovik.recipe.topic.PublishTopicActivity;
import com.selrovik.recipe.topic.PublishTopicItem;
import com.selrovik.recipe.util.DialogUtil;
import com.selrovik.recipe.util.DraftUtil;
import com.selrovik.recipe.widget.DataAdapter;
import com.selrovik.recipe.widget.DataListLayout;
import com.selrovik.recipe.widget.DataListResults;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class TopicDraftFragment extends RootFragment implements View.OnClickListener {
    /**
     * Created in onInitViewData. onClick and deleteTopic dereference it, so those paths assume the
     * view data is already initialised.
     */
    private TopicDraftAdapter mAdapter;
    /**
     * Delete bar shown only in selection mode; its click asks to confirm deleting the selection.
     */
    private TextView mDeleteItem;
    /**
     * True while in selection mode. onResume, the menu, item clicks and bindView all read it so
     * their views stay consistent.
     */
    private boolean isDeleteStates;
    private DataListLayout mDataListLayout;
    private Button mDeleteBtn;
    /**
     * Drafts picked in selection mode. contains and remove go through PublishTopicItem.equals.
     */
    private ArrayList<PublishTopicItem> mSelectedPhotos = new ArrayList<>();
    private MenuItem mDeleteMenuItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_photo, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.photo_delete_btn, menu);

        mDeleteMenuItem = menu.findItem(R.id.delete);
        mDeleteBtn = (Button) MenuItemCompat.getActionView(mDeleteMenuItem).findViewById(R.id.button);
        mDeleteBtn.setText(R.string.delete);
        // Takes its label from the current mode so a recreated menu keeps showing Cancel while
        // selecting.
        mDeleteBtn.setText(isDeleteStates ? R.string.cancel : R.string.delete);
        mDeleteBtn.setOnClickListener(this);
        // Null on a menu created before onInitViewData; the adapter's own updateEmptyState sets
        // visibility later.
        if (mAdapter != null) {
            mDeleteBtn.setVisibility(mAdapter.updateEmptyState() ? View.GONE : View.VISIBLE);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the delete bar to match the mode when the fragment comes back to the
        // foreground.
        mDeleteItem.setVisibility(isDeleteStates ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_photo:
                // Confirms only when something is selected; with an empty selection it shows a
                // hint toast instead.
                if (mSelectedPhotos.size() > 0) {
                    showDeleteDialog();
                } else {
                    Toast.makeText(getActivity(), R.string.common_item_delete_toast, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.button:
                // Leaving selection mode drops the selection, so re-entering starts with nothing
                // checked.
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

                // Rebinds the rows so check icons appear or disappear with the new mode.
                mAdapter.refresh();
                break;
        }
    }

    private void showDeleteDialog() {
        // The OK button is the only action wired to deleteTopic; cancel just closes the dialog.
        final DialogUtil.RecipeDialog dialog = DialogUtil.createCommonDialog(getActivity(), R.string.delete_selected_topic_confirm, R.string.cancel, R.string.ok);
        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteTopic();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void deleteTopic() {
        for (int i = 0; i < mSelectedPhotos.size(); i++) {
            // A draft's file name is its createTime, so this path matches the file the draft was
            // loaded from.
            String fileName = DraftUtil.getPath(DraftUtil.DraftType.TOPIC, mSelectedPhotos.get(i).createTime + "");
            File file = new File(fileName);
            boolean success = file.delete();
            // A failed delete is only logged and the loop goes on; that draft reappears after the
            // reload.
            if (!success) {
                com.selrovik.common.log.Logger.log("删除话题草稿失败");
            }
        }
        // Returns to browsing mode before reloading, so rebuilt rows hide their check icons.
        isDeleteStates = false;
        mDeleteItem.setVisibility(View.GONE);
        mDeleteBtn.setText(R.string.delete);
        mSelectedPhotos.clear();
        // Reloads from disk through loadInBackground, so the list shows only the drafts whose
        // files still exist.
        mAdapter.refresh();
    }

    @Override
    protected void onFindViews() {
        // Uses mContentView, so it runs after onCreateContentView has inflated the layout.
        mDeleteItem = (TextView) mContentView.findViewById(R.id.delete_photo);
        mDeleteItem.setOnClickListener(this);
        mDataListLayout = (DataListLayout) mContentView.findViewById(R.id.data_list_layout);
        super.onFindViews();
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        mDataListLayout.setNoDataImage(R.drawable.nodata_my_draft, 0);
        mDataListLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListView listView = (ListView) mDataListLayout.getListView();
                // The list position counts header views, so they are subtracted to get the data
                // index. For example, position 3 with one header gives index 2.
                PublishTopicItem item = (PublishTopicItem) mAdapter.getData().get(position - listView.getHeaderViewsCount());
                if (isDeleteStates) {
                    ImageView selected = (ImageView) view.findViewById(R.id.check_icon);
                    // Toggles the item and updates this row's icon directly, without rebinding the
                    // whole list.
                    if (mSelectedPhotos.contains(item)) {
                        mSelectedPhotos.remove(item);
                        selected.setBackgroundResource(R.drawable.ico_check_box);
                    } else {
                        mSelectedPhotos.add(item);
                        selected.setBackgroundResource(R.drawable.check);
                    }

                } else {
                    // 进入到话题编辑页面
                    Bundle extras = new Bundle();
                    // The editor receives the whole draft as JSON under the "data" extra.
                    extras.putString("data", JsonUtil.objectToJsonString(item, PublishTopicItem.class));
                    IntentUtil.redirect(getActivity(), PublishTopicActivity.class, false, extras);
                }
            }
        });
        mAdapter = new TopicDraftAdapter();
        mDataListLayout.setAdapter(mAdapter);
        mDataListLayout.setShowFloatView(false);
        // Pull-to-refresh is off; the list reloads only through loadData or refresh.
        mDataListLayout.setRefreshEnabled(false);
        mDataListLayout.loadData();
    }

    private class TopicDraftAdapter extends DataAdapter<PublishTopicItem> {
        @Override
        public View createView(ViewGroup parent, int position) {
            // Each row is inflated from topic_draft_item; bindView fills it.
            return TopicDraftFragment.this.getLayoutInflater(null).inflate(R.layout.topic_draft_item, parent, false);
        }

        @Nullable
        @Override
        public DataListResults<PublishTopicItem> loadInBackground(boolean bRefresh, boolean forward) {
            ArrayList<PublishTopicItem> data = new ArrayList<>();
            String dir = DraftUtil.getDir(DraftUtil.DraftType.TOPIC);
            File dirFile = new File(dir);
            if (dirFile.exists()) {
                File[] files = dirFile.listFiles();
                if (files != null) {
                    for (File file : files) {
                        if (file.exists()) {
                            String json = Utility.fileToString(file);
                            // Files whose JSON does not parse to an item are skipped.
                            PublishTopicItem item = JsonUtil.jsonStringToObject(json, PublishTopicItem.class);
                            if (item != null) {
                                data.add(item);
                            }
                        }
                    }
                }
            }

            Collections.sort(data, new Comparator<PublishTopicItem>() {
                public int compare(PublishTopicItem lhs, PublishTopicItem rhs) {
                    // Sorts by createTime in descending order, newest first. For lhs 200 and rhs
                    // 100, rhs < lhs returns -1, so 200 comes before 100.
                    return rhs.createTime < lhs.createTime ? -1 : (rhs.createTime == lhs.createTime ? 0 : 1);
                }
            });

            DataListResults<PublishTopicItem> results = new DataListResults<>();
            results.count = data.size();
            results.values = data;
            results.noMoreItem = true;
            return results;
        }

        @Override
        public boolean updateEmptyState() {
            // Hides the action-bar delete button when there are no drafts and shows it otherwise.
            // mDeleteBtn is null until the menu is created.
            if (super.updateEmptyState()) {
                if (mDeleteBtn != null) {
                    mDeleteBtn.setVisibility(View.GONE);
                }
            } else {
                if (mDeleteBtn != null) {
                    mDeleteBtn.setVisibility(View.VISIBLE);
                }
            }
            return super.updateEmptyState();
        }

        @Override
        public void bindView(View view, PublishTopicItem item, int pos, boolean bLoadImage) {
            ImageView selected = (ImageView) view.findViewById(R.id.check_icon);
            // The check icon is visible only in selection mode, and its state comes from
            // mSelectedPhotos, so recycled rows show the right state.
            selected.setVisibility(isDeleteStates ? View.VISIBLE : View.GONE);
            selected.setBackgroundResource(mSelectedPhotos.contains(item) ? R.drawable.check : R.drawable.ico_check_box);
            RoundRectImageView roundRectImageView = (RoundRectImageView) view.findViewById(R.id.cover);
            roundRectImageView.setBackgroundResource(R.drawable.default_big);
            // 找到第一张有本地图片路径的图片，显示为封面。
            String path = null;
            // A draft without any content path leaves path null, so the loader keeps the
            // default_low placeholder.
            for (PublishTopicItem.ContentItem contentItem : item.content) {
                if (!TextUtils.isEmpty(contentItem.path)) {
                    path = contentItem.path;
                    break;
                }
            }
            ImageLoaderUtilV2.instance.setImagePerformance(roundRectImageView, R.drawable.default_low, path, bLoadImage);
            MultiTextView multiTextView = (MultiTextView) view.findViewById(R.id.content);
            String title = item.title;
            MultiTextView.TextItem titleItem = new MultiTextView.TextItem();
            titleItem.text = title;
            titleItem.textColor = getResources().getColor(R.color.common_black);
            titleItem.textSize = getResources().getDimensionPixelSize(R.dimen.sp18);
            MultiTextView.TextItem timeItem = new MultiTextView.TextItem();
            Calendar today = Calendar.getInstance();
            Calendar dayItem = Calendar.getInstance();
            // createTime is epoch milliseconds, as Date(long) expects.
            dayItem.setTime(new Date(item.createTime));
            String formatter;
            // The year is shown only for drafts from another year. A draft from the current year
            // shows as "MM-dd HH:mm"; one from a previous year shows as "yyyy-MM-dd HH:mm".
            if (dayItem.get(Calendar.YEAR) != today.get(Calendar.YEAR)) {
                formatter = "yyyy-MM-dd HH:mm";
            } else {
                formatter = "MM-dd HH:mm";
            }

            timeItem.text = PhotoChooseActivity.DateUtil.format(item.createTime, formatter);
            timeItem.textColor = getResources().getColor(R.color.text_describe_color);
            timeItem.textSize = getResources().getDimensionPixelSize(R.dimen.sp15);
            multiTextView.setMultiText(titleItem, timeItem);
        }
    }
}
