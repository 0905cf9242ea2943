/*
 * Shows the topic list of the user this home page belongs to, loaded page by page by an adapter
 * bound to a DataListLayout. On the user's own home, a header row opens the publish screen. An
 * edit mode lets the user check rows and delete the checked ones, or all of them, after a confirm
 * dialog. The editMode flag is shared: it decides whether the header is in the list, whether rows
 * show a check layer, whether row taps open the detail screen, and whether the delete bar is
 * shown. refreshEditState brings the menu button and the bar back in line after a data load, menu
 * creation, a mode toggle and a successful delete.
 */
package com.selrovik.recipe.myhome.topic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import android.widget.Toast;

import com.selrovik.common.util.IntentUtil;
import com.selrovik.recipe.BaseActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.TopicDetailActivity;
import com.selrovik.recipe.config.ApiUrls;
import com.selrovik.recipe.data.CollectItem;
import com.selrovik.recipe.login.DataListAdapter;
import com.selrovik.recipe.myhome.MyHomeFragment;
import com.selrovik.recipe.topic.PublishTopicActivity;
import com.selrovik.recipe.util.DialogUtil;
import com.selrovik.recipe.widget.DataListLayout;
import com.selrovik.recipe.widget.DataListResults;
import com.selrovik.recipe.widget.PublishHeaderLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class TopicFragment extends MyHomeFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private DataListLayout dataListLayout;
    private TopicAdapter adapter;
    private ViewGroup editLayout;
    /**
     * While true, rows show check layers, the delete bar is visible and row taps are ignored; it
     * is cleared when the list becomes empty or a delete succeeds.
     */
    private boolean editMode;
    private Button editButton;
    private PublishHeaderLayout publishHeader;
    /**
     * True only while onCreateOptionsMenu calls refreshEditState, so that call does not ask the
     * activity to rebuild the menu it is building.
     */
    private boolean creatingMenu;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_myhome_topic, container, false);
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();

        dataListLayout = (DataListLayout) mContentView.findViewById(R.id.data_list_layout);
        dataListLayout.getListView().setSelector(R.drawable.null_drawable);
        editLayout = (ViewGroup) mContentView.findViewById(R.id.edit_layout);
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();

        boolean isUserSelf = getUserInfo().isLoginUser();
        // The empty-list picture differs between the logged-in user's own topics and another
        // user's topics.
        dataListLayout.setEmptyInfo(isUserSelf ? R.drawable.nodata_my_topic : R.drawable.nodata_she_topic, 0);
        // The publish header exists only on the home page; otherwise publishHeader stays null and
        // the later header calls skip or tolerate it.
        if (isHome()) {
            ListView listView = (ListView) dataListLayout.getListView();
            // The header is inflated against the list for its layout params but not attached,
            // because addHeaderView attaches it.
            publishHeader = (PublishHeaderLayout) LayoutInflater.from(getActivity()).inflate(R.layout.publish_head, listView, false);
            publishHeader.setData(R.drawable.bg_mark_edit_fillwhite_orange, R.string.publish_topic_new, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //发布讨论
                    startActivityForResult(new Intent(getActivity(), PublishTopicActivity.class), 1);
                }
            });
            listView.addHeaderView(publishHeader);
        }

        HashMap<String, String> params = new HashMap<>();
        // The list request is scoped to the shown user's id, sent as a decimal string.
        params.put("userid", String.valueOf(getUserInfo().getUserId()));
        adapter = new TopicAdapter(params);
        dataListLayout.setAdapter(adapter);
        dataListLayout.loadData();
        // Pull-to-refresh is turned off; after a publish, onActivityResult triggers a reload.
        dataListLayout.setRefreshEnabled(false);
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();

        dataListLayout.setOnItemClickListener(this);
        editLayout.findViewById(R.id.delete).setOnClickListener(this);
        editLayout.findViewById(R.id.delete_all).setOnClickListener(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The menu is cleared first so it holds only the edit button inflated here.
        menu.clear();
        inflater.inflate(R.menu.menu_edit_button, menu);

        MenuItem item = menu.findItem(R.id.action_edit);
        // The edit control is a Button inside the item's action view; its id R.id.button is the
        // case onClick switches on.
        editButton = (Button) MenuItemCompat.getActionView(item).findViewById(R.id.button);
        editButton.setOnClickListener(this);

        creatingMenu = true;
        refreshEditState();
        creatingMenu = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request code 1 matches the publish request started from the header.
                case 1:
                    //刷新
                    dataListLayout.reload(true);
                    break;
            }
        }
    }

    /**
     * Does nothing until the menu has created editButton. If the adapter holds no rows, it hides
     * the button and bar and leaves edit mode. Otherwise the button reads Cancel in edit mode and
     * Edit outside it, and the bar follows editMode. If the adapter is still null, the non-empty
     * branch runs.
     */
    private void refreshEditState() {
        if (editButton != null) {
            if (adapter != null && adapter.getDataList().size() <= 0) {
                editButton.setVisibility(View.GONE);
                editLayout.setVisibility(View.GONE);
                editMode = false;
            } else {
                editButton.setVisibility(View.VISIBLE);
                editButton.setText(editMode ? R.string.cancel : R.string.edit);
                editLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
            }

            // Asks the activity to rebuild its options menu, unless it is being built now.
            if (!creatingMenu) {
                getActivity().supportInvalidateOptionsMenu();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete:
                confirmDelete(false);
                break;
            case R.id.delete_all:
                confirmDelete(true);
                break;
            case R.id.button:
                // Toggling takes the publish header out of the list in edit mode and puts it back
                // when leaving, if it was created.
                editMode = !editMode;
                ListView listView = (ListView) dataListLayout.getListView();
                if (editMode) {
                    listView.removeHeaderView(publishHeader);
                } else if (publishHeader != null) {
                    listView.addHeaderView(publishHeader);
                }
                refreshEditState();
                // Rebinding all rows makes bindItem show or hide each row's check layer for the
                // new mode.
                adapter.notifyDataChanged();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In edit mode, checking happens through the layer's own click listener, so row taps do
        // nothing here.
        if (!editMode) {
            CollectItem item = (CollectItem) parent.getItemAtPosition(position);
            Bundle args = new Bundle();
            // Both CollectId and itemId carry the same cid, converted to a string.
            args.putString("CollectId", item.getCid() + "");
            args.putString("itemUrl", item.getUrl());
            args.putString("itemTitle", item.getTitle());
            args.putString("itemId", item.getCid() + "");
            args.putInt("CommentCount", item.getCommentCount());
            IntentUtil.redirect(getActivity(), TopicDetailActivity.class, false, args);
        }
    }

    private void confirmDelete(boolean isAll) {
        List<CollectItem> itemList;
        if (isAll) {
            // A copy is taken because requestDelete removes these items from the adapter's list
            // while iterating this one; sharing the list would break that loop.
            itemList = new ArrayList<>(adapter.getDataList());
        } else {
            itemList = getCheckedItems();
        }

        // Ids are joined with commas; checked rows with cids 12 and 15 give "12,15".
        final StringBuilder ids = new StringBuilder();
        for (CollectItem item : itemList) {
            if (ids.length() > 0) {
                ids.append(",");
            }
            ids.append(item.getCid());
        }

        // A detached fragment has no activity for the toast or dialog, so nothing is shown.
        if (getActivity() == null) {
            return;
        }

        // The id string is empty when no row is checked or the list has no rows; the user is then
        // only prompted to select topics.
        if (TextUtils.isEmpty(ids)) {
            Toast.makeText(getActivity(), R.string.select_topics_want_delete, Toast.LENGTH_SHORT).show();
        } else {
            String msg = getString(isAll ? R.string.delete_all_topic_sure : R.string.delete_topic_sure);
            final DialogUtil.RecipeDialog dialog = DialogUtil.createCommonDialog(getActivity(), msg, R.string.cancel, R.string.ok);
            // An effectively final copy, so the dialog's click listener can capture the chosen
            // list.
            final List<CollectItem> finalItemList = itemList;
            dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestDelete(ids.toString(), finalItemList);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    private void requestDelete(String ids, final List<CollectItem> items) {
        HashMap<String, String> params = new HashMap<>();
        // The server receives the whole comma-separated id list in one "id" parameter.
        params.put("id", ids);
        ((BaseActivity) getActivity()).commitChange(ApiUrls.getDeleteTopicUrl(), params, new BaseActivity.ResultCallback() {
            @Override
            public void onResult(JSONObject result, int errorCode) {
                // Only a 200 code while still attached changes local state; any other result
                // leaves rows, checks and edit mode as they were.
                if (getActivity() != null && errorCode == 200) {
                    List<CollectItem> itemList = adapter.getDataList();
                    for (CollectItem item : items) {
                        // Matching uses CollectItem's equals, so only items still present in the
                        // adapter's list are removed.
                        if (itemList.contains(item)) {
                            itemList.remove(item);
                        }
                    }

                    // After a successful delete the screen leaves edit mode and the publish header
                    // is put back.
                    editMode = false;
                    adapter.notifyDataChanged();
                    refreshEditState();
                    if (publishHeader != null) {
                        ((ListView) dataListLayout.getListView()).addHeaderView(publishHeader);
                    }
                }
            }
        });
    }

    /**
     * Returns the checked rows in list order; the result is empty when none are checked.
     */
    private List<CollectItem> getCheckedItems() {
        List<CollectItem> itemList = new ArrayList<>();
        for (CollectItem item : adapter.getDataList()) {
            if (item.isCheck()) {
                itemList.add(item);
            }
        }
        return itemList;
    }

    private class TopicAdapter extends DataListAdapter<CollectItem> {
        public TopicAdapter(HashMap<String, String> params) {
            // Passes the topic-list url, the userid parameters and 20 to DataListAdapter.
            super(TopicFragment.this.getActivity(), ApiUrls.getUserTopicListUrl(), params, 20);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return getLayoutInflater(null).inflate(R.layout.my_topic_item, parent, false);
        }

        @Override
        public void onDataLoaded(DataListResults<CollectItem> items, boolean isEmpty) {
            super.onDataLoaded(items, isEmpty);
            // After each load, the edit button's visibility follows whether any rows came back.
            refreshEditState();
        }

        @Override
        public boolean canLoadMore() {
            // When isHome() is true, paging stops after the first page.
            return !TopicFragment.this.isHome() && super.canLoadMore();
        }

        @Override
        public void bindItem(View view, final CollectItem item, int position, boolean isBottom) {
            // CollectItem.show fills the shared row views; this method then adds only the
            // edit-mode layer.
            item.show(view, isBottom);

            ImageView layerView = (ImageView) view.findViewById(R.id.layer);
            if (editMode) {
                layerView.setVisibility(View.VISIBLE);
                // The layer's image shows the item's current check state.
                layerView.setImageResource(item.isCheck() ? R.drawable.check : R.drawable.uncheck);
            } else {
                layerView.setVisibility(View.GONE);
            }

            View countView = view.findViewById(R.id.count);
            // The count view is always hidden in this list.
            countView.setVisibility(View.GONE);

            // The listener is set again on each bind, so a recycled row toggles the item it
            // currently shows.
            layerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.setCheck(!item.isCheck());
                    // Rebinding redraws the layer with the new check image.
                    adapter.notifyDataChanged();
                }
            });
        }
    }
}
