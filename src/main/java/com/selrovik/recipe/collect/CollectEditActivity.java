/*
 * Lets the user edit one recipe album. A paged list loads the album's recipes together with its
 * details. A header above the list edits the cover, title, description, tags and visibility, and a
 * bottom bar moves or deletes the recipes the user has checked. The adapter's parse step fills the
 * shared info object, and its result callback shows the edit bar and the header; recipeCount and
 * dataChanged track removals made on this screen. Saving, or quitting after a change, broadcasts
 * an update and returns the album's id, title, cover and count to the caller.
 */
package com.selrovik.recipe.collect;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.selrovik.common.log.Logger;
import com.selrovik.common.task.HttpJSONData;
import com.selrovik.common.task.HttpTask;
import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.common.util.IntentUtil;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.common.util.PhoneInfoUtil;
import com.selrovik.common.util.SoftInputUtil;
import com.selrovik.common.util.TaskUtil;
import com.selrovik.common.widget.MultiTextView;
import com.selrovik.recipe.BaseActivity;
import com.selrovik.recipe.EditPhotoActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.category.TagItem;
import com.selrovik.recipe.config.ApiUrls;
import com.selrovik.recipe.data.RecipeListItemData;
import com.selrovik.recipe.login.AuthHttpTask;
import com.selrovik.recipe.login.DataListAdapter;
import com.selrovik.recipe.tag.TagActivity;
import com.selrovik.recipe.util.Callback;
import com.selrovik.recipe.util.DialogSelectCollectList;
import com.selrovik.recipe.util.DialogUtil;
import com.selrovik.recipe.util.PhotoUtil;
import com.selrovik.recipe.widget.DataListLayout;
import com.selrovik.recipe.widget.DataListResults;
import com.selrovik.recipe.widget.DrawableCenterTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectEditActivity extends BaseActivity implements View.OnClickListener {

    private DataListLayout dataListLayout;
    private LinearLayout editLayout;
    private CollectItemAdapter adapter;
    /**
     * Starts as the count from the last load and is lowered locally as recipes are moved or
     * deleted; it is returned to the caller formatted through R.string.recipe_count.
     */
    private int recipeCount;
    /**
     * Album details parsed by the adapter. The field stays null until a response carries an "info"
     * block, and the header then edits this same object in place.
     */
    private CollectEditInfo info;
    /**
     * Set once a move or a delete succeeds, so that quitting still hands a result back and
     * broadcasts the update.
     */
    private boolean dataChanged;
    private CollectEditHeadLayout headLayout;
    /**
     * The Done action: hidden when the menu is built and shown only after a load returns status
     * 200.
     */
    private MenuItem editMenuItem;
    private int albumId;
    private String title;
    /**
     * Kept in a field so that onActivityResult can fire the callback of the move dialog that is
     * currently open.
     */
    private DialogSelectCollectList moveHelper;

    /**
     * A requestCode of 0 or below starts the activity without asking for a result. The id and
     * title travel under the same "id" and "title" keys that onInit reads back.
     */
    public static void launch(Context context, int albumId, String title, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", albumId);
        bundle.putString("title", title);
        if (requestCode > 0) {
            IntentUtil.redirectForResult(context, CollectEditActivity.class, false, bundle, requestCode);
        } else {
            IntentUtil.redirect(context, CollectEditActivity.class, false, bundle);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_edit);
    }

    @Override
    public void onBackPressed() {
        confirmQuit();
    }

    /**
     * Back and the home button both land here. When nothing changed, the activity closes without
     * setting a result.
     */
    private void confirmQuit() {
        final DialogUtil.RecipeDialog dialog = DialogUtil.createCommonDialog(CollectEditActivity.this,
                getString(R.string.update_collect_quit_warning), R.string.cancel_1, R.string.ok);
        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                if (dataChanged) {
                    returnResult("", getString(R.string.recipe_count, recipeCount));
                    sendUpdateBroadcast();
                }

                finish();
            }
        });
        dialog.show();
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        editLayout = (LinearLayout) this.findViewById(R.id.edit_layout);
        dataListLayout = ((DataListLayout) this.findViewById(R.id.data_list_layout));
        ListView listView = (ListView)dataListLayout.getListView();
        // Inflated against the ListView only for its layout params, not attached. It is then added
        // as a header so that it scrolls together with the recipe rows.
        headLayout = (CollectEditHeadLayout) getLayoutInflater().inflate(R.layout.collect_edit_head, listView, false);
        listView.addHeaderView(headLayout);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // Without extras there is no album to load, so the activity shows a toast and finishes.
        // The action bar shows a fixed label rather than the album title.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            albumId = bundle.getInt("id");
            title = bundle.getString("title");

            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(getString(R.string.collect_edit));
            }
        } else {
            Toast.makeText(this, "没有ID", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("aid", String.valueOf(albumId));
        // Every page request carries the album id as "aid". The same response feeds both the
        // recipe rows and, through getListDataFromResult, the info object.
        adapter = new CollectItemAdapter(this, ApiUrls.getCollectEditInfoUrl(), params);
        dataListLayout.setAdapter(adapter);
        dataListLayout.setRefreshEnabled(false);
        dataListLayout.loadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picker results are ignored entirely.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 20001:
                    // photo taken with the camera: let the user rotate it first
                    Intent intent = new Intent(this, EditPhotoActivity.class);
                    intent.putExtra("pic", PhotoUtil.temp_photo_path);
                    intent.putExtra("ONLY_ROTATE", true);
                    startActivityForResult(intent, 20009);
                    break;
                // The rotated photo's local path replaces Cover. Because a local path does not
                // start with "http", submitChanges will upload it as the new cover.
                case 20009:
                    String path = data.getStringExtra("KEY");
                    info.Cover = path;
                    headLayout.setData(info);
                    break;
                case 20003:
                    // photo picked from the gallery
                    ArrayList<String> paths = data.getStringArrayListExtra("KEY");
                    // Only the first picked path is used as the cover.
                    info.Cover = paths.get(0);
                    headLayout.setData(info);
                    break;
                case 20007:
                    // tags chosen in TagActivity
                    info.Tags = (ArrayList<TagItem>) TagActivity.getResultTags(data, resultCode);
                    headLayout.setData(info);
                    break;
                case 115:
                    // Runs the move dialog's own callback, which marks the data changed and drops
                    // the moved rows.
                    if (moveHelper != null) {
                        moveHelper.getCallback().callback(null);
                    }
                    break;
            }

        }
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        ((DrawableCenterTextView) editLayout.findViewById(R.id.move_item)).setOnClickListener(this);
        ((DrawableCenterTextView) editLayout.findViewById(R.id.delete_item)).setOnClickListener(this);
        ((DrawableCenterTextView) editLayout.findViewById(R.id.delete_all_item)).setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_iteml, menu);
        editMenuItem = menu.findItem(R.id.action_edit);
        // The action view's button handles its own clicks, so Done goes straight to submitChanges
        // and never reaches onOptionsItemSelected.
        editMenuItem.setVisible(false);
        View actionView = MenuItemCompat.getActionView(editMenuItem);
        Button btn = (Button) actionView.findViewById(R.id.button);
        btn.setText(R.string.done);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitChanges();
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        int id = item.getItemId();

        // The home arrow goes through the same confirm-before-quit dialog as the back key.
        if (id == android.R.id.home) {
            onBackPressed();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    private void submitChanges() {
        // getData copies the trimmed title and description into info first, so a title of spaces
        // only counts as empty and is rejected here.
        final CollectEditInfo info = headLayout.getData();
        if (TextUtils.isEmpty(info.Title)) {
            Toast.makeText(CollectEditActivity.this, R.string.create_collect_empty_waning, Toast.LENGTH_SHORT).show();
            return;
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("isopen", String.valueOf(info.IsOpen));
        // Each tag name is followed by a comma: tags "Soup" and "Quick" become "Soup,Quick,", and
        // no tags gives an empty string.
        StringBuffer tags = new StringBuffer();
        for (int i = 0; i < info.Tags.size(); i++) {
            tags.append(info.Tags.get(i).getName()+",");
        }
        params.put("tags", tags.toString());
        params.put("intro", info.Content);
        params.put("title", info.Title);
        params.put("aid", String.valueOf(albumId));
        String key = null;
        ArrayList<String> paths = null;
        // Only a local file path is uploaded as the cover, under the "cover" part name. A cover
        // that is still a remote URL is not sent at all, and a local file that has vanished stops
        // the save.
        if (!TextUtils.isEmpty(info.Cover) && !info.Cover.startsWith("http")) {
            File file = new File(info.Cover);
            if (!file.exists()) {
                Toast.makeText(CollectEditActivity.this, getString(R.string.collect_cover_is_not_exist), Toast.LENGTH_LONG).show();
                return;
            }
            paths = new ArrayList<String>();
            paths.add(info.Cover);
            key = "cover";
        }
        commitChange(ApiUrls.getUpdateCollectUrl(), params, key, paths, null,
                new ResultCallback() {
                    @Override
                    public void onResult(JSONObject result, int status) {
                        // Only status 200 closes the screen, returning the server's Cover and
                        // RecipeNum. Any other status keeps the user on the page.
                        if (status == 200) {
                            returnResult(result.optString("Cover"), result.optString("RecipeNum"));
                        }
                    }
                }, false);
    }

    private void sendUpdateBroadcast() {
        Logger.debug("collectDetail receiver");
        Intent intent = new Intent();
        intent.setAction("action_update_collect");
        // The broadcast goes through LocalBroadcastManager, so only receivers registered in this
        // app's process get it.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * The launching intent is reused as the result. The "content" key carries the recipe count
     * text and "title" carries the header's current title. The method also broadcasts and
     * finishes.
     */
    private void returnResult(String cover, String recipeNum) {
        SoftInputUtil.closeSoftInput(CollectEditActivity.this);
        sendUpdateBroadcast();
        Bundle bundle = new Bundle();
        bundle.putInt("id", albumId);
        bundle.putString("title", headLayout.getData().Title);
        bundle.putString("cover", cover);
        bundle.putString("content", recipeNum);
        Intent intent = getIntent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.move_item:
                moveSelected();
                break;
            case R.id.delete_all_item:
                deleteItems(true);
                break;
            case R.id.delete_item:
                deleteItems(false);
                break;
        }
    }

    /**
     * The dialog is given the checked recipe ids and the current album id. With nothing checked,
     * it shows a hint instead.
     */
    private void moveSelected() {
        List<RecipeListItemData> selectedItems = getCheckedItems();
        if (selectedItems.isEmpty()) {
            Toast.makeText(this, R.string.select_recipes_want_move, Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<Integer> recipeIds = new ArrayList<>();
        for(RecipeListItemData data : selectedItems) {
            recipeIds.add(data.getRecipeId());
        }
        moveHelper = new DialogSelectCollectList(this);
        Callback callback = new Callback() {
            @Override
            public void callback(Object data) {
                dataChanged = true;
                removeMovedItems();
                moveHelper.dismiss();
            }
        };
        moveHelper.setCallback(callback);
        moveHelper.show(recipeIds, albumId);
    }

    private void removeMovedItems() {
        // The checked items are computed again when the callback fires, so this step relies on the
        // checks being unchanged since the dialog opened. For example, 10 recipes with 3 checked
        // leaves 7 rows and a recipeCount of 7.
        List<RecipeListItemData> selectedItems = getCheckedItems();
        List<RecipeListItemData> list = adapter.getDataList();
        list.removeAll(selectedItems);
        recipeCount -= selectedItems.size();

        // An emptied list hides the edit bar and shows the header's empty text.
        editLayout.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
        headLayout.setEmptyViewVisible(list.isEmpty());
        adapter.notifyDataSetChanged();
    }

    private void deleteItems(final boolean deleteAll) {
        final List<RecipeListItemData> selectedItems = getCheckedItems();

        // The ids are joined without a trailing comma, for example "12,34".
        final StringBuilder recipeIds = new StringBuilder();
        for (RecipeListItemData recipeData : selectedItems) {
            if (recipeIds.length() > 0) {
                recipeIds.append(",");
            }
            recipeIds.append(recipeData.getRecipeId());
        }
        // Delete-all goes ahead even with nothing checked; a plain delete needs at least one
        // checked row.
        if (recipeIds.toString().equals("") && !deleteAll) {
            Toast.makeText(this, R.string.select_recipes_want_delete, Toast.LENGTH_SHORT).show();
        } else {
            final String message = getString(R.string.delete_recipe_sure);
            final DialogUtil.RecipeDialog dialog = DialogUtil.createCommonDialog(CollectEditActivity.this,
                    deleteAll ? getString(R.string.delete_all_recipe_sure) : message, R.string.cancel, R.string.ok);
            dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestDelete(deleteAll, recipeIds.toString(), selectedItems);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    private void requestDelete(final boolean deleteAll, String recipeIds, final List<RecipeListItemData> selectedItems) {
        // The edit bar is hidden as soon as the request starts. Only a 200 response can make it
        // visible again.
        editLayout.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("uuid", PhoneInfoUtil.md5Uuid(this));
        params.put("type", "2");
        // delall is "1" for delete-all and an empty string otherwise. With delete-all, the server
        // is still sent whatever ids are checked.
        params.put("delall", deleteAll ? "1" : "");
        params.put("recipeid", recipeIds);
        params.put("albumid", "" + albumId);
        HttpTask httpTask = new AuthHttpTask(CollectEditActivity.this).setHttpRequestListener(new HttpTask.HttpRequestListener() {
            @Override
            public void start() {

            }

            @Override
            public void success(HttpJSONData data) {
                try {
                    // On status 200 the rows are removed locally instead of reloading. Delete-all
                    // clears the list and zeroes the count, while a normal delete subtracts the
                    // number of checked items.
                    if (data.getStatus() == 200) {
                        dataChanged = true;
                        List<RecipeListItemData> list = adapter.getDataList();
                        if (deleteAll) {
                            list.clear();
                            recipeCount = 0;
                        } else {
                            for (RecipeListItemData itemData : selectedItems) {
                                if (list.contains(itemData)) {
                                    list.remove(itemData);
                                }
                            }
                            recipeCount -= selectedItems.size();
                        }

                        editLayout.setVisibility(list.isEmpty() ? View.GONE : View.VISIBLE);
                        headLayout.setEmptyViewVisible(list.isEmpty());
                        adapter.notifyDataSetChanged();
                    }
                    // The server's "errormsg" is shown whatever the status. A response without
                    // that key throws a JSONException and shows the generic failure toast instead.
                    JSONObject jsonObject = data.getResult();
                    String errorMsg = jsonObject.getString("errormsg");
                    Toast.makeText(CollectEditActivity.this, errorMsg, Toast.LENGTH_SHORT).show();

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(CollectEditActivity.this, R.string.delete_recipe_fail, Toast.LENGTH_SHORT).show();
                }
            }
        });
        TaskUtil.startTask(CollectEditActivity.this, null, TaskUtil.Type.commit, httpTask, ApiUrls.getDeleteCollectRecipeUrl(), params);
    }

    /**
     * Pages of 20 recipes are requested through the adapter's superclass. Each row gets a check
     * overlay whose state is stored on the data item itself.
     */
    private class CollectItemAdapter extends DataListAdapter {

        @Override
        public void onBindView(View view, Object data, int position, boolean useCacheImage) {
            bindRecipeItem(view, (RecipeListItemData) data, position, useCacheImage);
        }

        public CollectItemAdapter(Context context, String url, HashMap<String, String> params) {
            super(context, url, params, 20);
        }

        @Override
        public View onCreateView(ViewGroup parent, int itemType) {
            return getLayoutInflater().inflate(R.layout.adapter_album_item, parent, false);
        }


        @Nullable
        @Override
        protected Collection<RecipeListItemData> getListDataFromResult(JSONObject result) {
            // Side effect: fills the activity's info from the "info" block.
            JSONObject infoObject = result.optJSONObject("info");
            // When a page has no "info" block, the info object from an earlier page is kept. The
            // "dataset" array becomes the rows.
            if (infoObject != null) {
                info = JsonUtil.jsonStringToObject(infoObject.toString(), CollectEditInfo.class);
            }
            return JsonUtil.jsonArrayStringToList(result.optString("dataset"), RecipeListItemData.class);
        }

        @Override
        public void onResult(DataListResults results, boolean reload) {
            super.onResult(results, reload);
            if (results != null) {
                // A non-200 result turns the list's loading layout into its failed state and
                // leaves the edit bar and the Done action as they were.
                if (results.statusCode != 200) {
                    dataListLayout.getLoadingLayout().setVisibility(View.VISIBLE);
                    dataListLayout.getLoadingLayout().failedLoading();
                } else {
                    editMenuItem.setVisible(true);
                    // On success the count comes from results.count, and the header is bound with
                    // whatever info the parse step last stored.
                    recipeCount = results.count;
                    if (results.count > 0) {
                        editLayout.setVisibility(View.VISIBLE);
                        headLayout.setEmptyViewVisible(false);
                    } else {
                        editLayout.setVisibility(View.GONE);
                        headLayout.setEmptyViewVisible(true);
                    }
                    headLayout.setData(info);
                }
            }

        }

        protected void bindItem(View view, final RecipeListItemData data, final int position, final boolean useCache) {
            ImageView imageView = (ImageView) view.findViewById(R.id.cover);
            ImageLoaderUtilV2.instance.setImage(imageView, R.drawable.default_low, data.getCover());

            Resources resources = view.getResources();
            MultiTextView.TextItem title = new MultiTextView.TextItem();
            title.text = data.getTitle();
            title.textColor = resources.getColor(R.color.common_black);
            title.textSize = resources.getDimensionPixelSize(R.dimen.sp18);

            MultiTextView.TextItem collection = new MultiTextView.TextItem();
            collection.text = data.getCollection();
            collection.textColor = resources.getColor(R.color.text_describe_color);
            collection.textSize = resources.getDimensionPixelSize(R.dimen.sp15);

            MultiTextView.TextItem stuff = new MultiTextView.TextItem();
            stuff.text = data.getStuff();
            stuff.textColor = resources.getColor(R.color.text_describe_color);
            stuff.textSize = resources.getDimensionPixelSize(R.dimen.sp16);

            MultiTextView multiTextView = (MultiTextView) view.findViewById(R.id.content);
            multiTextView.setMultiText(title, collection, stuff);

            ImageView imgIcon = (ImageView) view.findViewById(R.id.layer);
            imgIcon.setVisibility(View.VISIBLE);
            // The checked flag lives on the data item, not on the view, so it survives row
            // recycling and getCheckedItems can read it.
            imgIcon.setImageResource(data.isChecked() ? R.drawable.check : R.drawable.uncheck);

            imgIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap flips the item's flag and redraws the whole list so that the icon
                    // updates.
                    data.setChecked(!data.isChecked());
                    adapter.notifyDataSetChanged();

                }
            });
        }

        public void bindRecipeItem(final View view, final RecipeListItemData data, final int position, final boolean useCache) {
            bindItem(view, data, position, useCache);
        }
    }

    /**
     * Returns the checked items in list order in a new list. The list is empty when nothing is
     * checked.
     */
    private List<RecipeListItemData> getCheckedItems() {
        List<RecipeListItemData> checkedItems = new ArrayList<RecipeListItemData>();

        List<RecipeListItemData> list = adapter.getDataList();
        for (RecipeListItemData data : list) {
            if (data.isChecked()) {
                checkedItems.add(data);
            }
        }
        return checkedItems;
    }
}
