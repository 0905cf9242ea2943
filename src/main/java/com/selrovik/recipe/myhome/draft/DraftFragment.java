/*
 * Shows the user's recipe drafts, which are read from JSON cache files on disk, opens one for
 * editing when tapped, and lets several be marked and deleted. The options-menu button turns
 * isDeleteStates on and off. While it is on, item taps add recipes to or remove them from
 * mSelectedRecipes, and the bottom delete item asks for confirmation before deleteRecipe removes
 * their directories and rows. A broadcast receiver is registered in onCreateContentView and
 * unregistered in onDestroyView. It reloads the list and switches to the recipe tab when a publish
 * finishes.
 */
package com.selrovik.recipe.myhome.draft;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.TextView;
import android.widget.Toast;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.common.util.IntentUtil;
import com.selrovik.common.util.Utility;
import com.selrovik.recipe.MyHomeActivity;
import com.selrovik.recipe.PublishRecipeStepsActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.data.RecipeInfoData;
import com.selrovik.recipe.myhome.MyHomeFragment;
import com.selrovik.recipe.myhome.MyHomeFragmentAdapter;
import com.selrovik.recipe.util.DialogUtil;
import com.selrovik.recipe.util.PublishRecipeUtil;
import com.selrovik.recipe.widget.DataAdapter;
import com.selrovik.recipe.widget.DataListLayout;
import com.selrovik.recipe.widget.DataListResults;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class DraftFragment extends MyHomeFragment implements View.OnClickListener{

    /**
     * Recipes picked while in delete mode. contains and remove compare with RecipeInfoData.equals.
     * The list is cleared on cancel and after deletion.
     */
    private ArrayList<RecipeInfoData> mSelectedRecipes = new ArrayList<>();
    private int mClickedPos;
    private DraftListAdapter mAdapter;
    private DataListLayout mDataListLayout;
    private Button mDeleteBtn;
    private TextView mDeleteItem;
    /**
     * True while in multi-select delete mode. Item clicks read it to choose between selecting and
     * opening, and bindView reads it to show the check icons.
     */
    private boolean isDeleteStates;

    private MenuItem mDeleteMenuItem;
    private DialogUtil.RecipeDialog mDialog;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Needed so onCreateOptionsMenu runs and adds the delete/cancel action button.
        this.setHasOptionsMenu(true);
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //注册广播接收菜谱发布成功后的消息
        IntentFilter it = new IntentFilter("action_recipe_publish_over");
        // Paired with unregisterReceiver in onDestroyView, so each created view registers exactly
        // once.
        getActivity().registerReceiver(mReceiver, it);
        return inflater.inflate(R.layout.fragment_my_photo, container, false);
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();

        mDeleteItem = (TextView) mContentView.findViewById(R.id.delete_photo);
        mDeleteItem.setOnClickListener(this);

        mDataListLayout = (DataListLayout) mContentView.findViewById(R.id.data_list_layout);
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        mAdapter = new DraftListAdapter();
        mDataListLayout.setAdapter(mAdapter);
        mDataListLayout.setShowFloatView(false);
        mDataListLayout.setRefreshEnabled(false);
        // Starts a load, which calls DraftListAdapter.loadData to scan the draft cache.
        mDataListLayout.startLoad();
        mDataListLayout.setNoDataTip(R.drawable.nodata_my_draft, 0);

        mDataListLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ListView listView = (ListView) mDataListLayout.getListView();
                // List positions count header views, so the header count is subtracted to get the
                // data index; with one header, position 3 maps to index 2.
                RecipeInfoData recipe = (RecipeInfoData) mAdapter.getDataList().get(position - listView.getHeaderViewsCount());
                //删除状态逻辑
                if (isDeleteStates) {
                    // Toggles the selection and updates the tapped row's check icon directly,
                    // without rebinding the whole list.
                    if (mSelectedRecipes.contains(recipe)) {
                        mSelectedRecipes.remove(recipe);
                        view.findViewById(R.id.check_icon).setSelected(false);
                    } else {
                        mSelectedRecipes.add(recipe);
                        view.findViewById(R.id.check_icon).setSelected(true);
                    }
                }else{
                    gotoRecipe(recipe);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Keeps the bottom delete bar in step with the mode when the fragment returns to the
        // foreground.
        mDeleteItem.setVisibility(isDeleteStates ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.photo_delete_btn, menu);
        mDeleteMenuItem = menu.findItem(R.id.delete);
        View deleteMenuItemView = MenuItemCompat.getActionView(mDeleteMenuItem);
        mDeleteBtn = (Button) deleteMenuItemView.findViewById(R.id.button);
        mDeleteBtn.setText(R.string.delete);
        // The label follows the current mode, so a recreated menu still shows cancel while in
        // delete mode.
        mDeleteBtn.setText(isDeleteStates ? R.string.cancel : R.string.delete);
        mDeleteBtn.setOnClickListener(this);
        if (mAdapter != null) {
            // isEmptyList also sets the button's visibility itself as a side effect.
            mDeleteBtn.setVisibility(mAdapter.isEmptyList() ? View.GONE : View.VISIBLE);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // Matches the registration in onCreateContentView; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(mReceiver);
        //取消内存泄露
        mDataListLayout.setAdapter(null);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();
            // The action string must match the one in the IntentFilter registered in
            // onCreateContentView.
            if (TextUtils.equals(action, "action_recipe_publish_over")) {
                //发布成功之后刷新页面
                mDataListLayout.reload();
                //跳转到我的菜谱tab
                if(getActivity() instanceof MyHomeActivity){
                    ((MyHomeActivity)getActivity()).selectPage(MyHomeFragmentAdapter.Content.RECIPE.ordinal());
                }
            }

        }
    };

    private void showDeleteDialog(){
        // Deletion runs only from the OK button, which deletes first and then dismisses the
        // dialog.
        final DialogUtil.RecipeDialog dialog = DialogUtil.createCommonDialog(getActivity(),
                R.string.delete_selected_recipe_confirm,
                R.string.cancel,
                R.string.ok);
        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteRecipe();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        if(mDialog != null){
            mDialog.dismiss();
        }
        // One handler serves both the bottom delete bar (delete_photo) and the menu action button
        // (button).
        switch (v.getId()) {
            case R.id.delete_photo:
                // With nothing selected, a toast is shown instead of the confirmation dialog.
                if (mSelectedRecipes.size() > 0) {
                    showDeleteDialog();
                }else{
                    Toast.makeText(getActivity(), R.string.common_item_delete_toast, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.button:
                // Leaving delete mode discards the selection. Entering it starts with whatever
                // mSelectedRecipes holds, which is empty after a cancel or a delete.
                if (isDeleteStates) {
                    mSelectedRecipes.clear();
                    isDeleteStates = false;
                    mDeleteItem.setVisibility(View.GONE);
                    mDeleteBtn.setText(R.string.delete);
                } else {
                    mDeleteItem.setVisibility(View.VISIBLE);
                    isDeleteStates = true;
                    mDeleteBtn.setText(R.string.cancel);
                }
                // Rebinds every row so bindView shows or hides the check icons for the new mode.
                mAdapter.notifyChanged();
                break;
            default:
                break;
        }

    }

    private class DraftListAdapter extends DataAdapter<RecipeInfoData> {

        @Override
        public View createItemView(ViewGroup parent, int itemType) {
            return getLayoutInflater(null).inflate(R.layout.user_recipe_item, parent, false);
        }

        @Override
        public DataListResults<RecipeInfoData> loadData(boolean isPullToRefresh) {
            // Lists the entries of the user cache directory and maps each entry name through
            // getCacheFile to its JSON file. Entries whose file is missing or whose JSON does not
            // parse are skipped. A missing directory gives an empty list.
            ArrayList<RecipeInfoData> recipes = new ArrayList<>();
            String path = PublishRecipeUtil.getUserCachePath();
            File file = new File(path);

            if (file.exists()) {
                File[] files = file.listFiles();
                if (files != null) {
                    for (File file1 : files) {
                        File cache = PublishRecipeUtil.getCacheFile(file1.getName());
                        if (cache.exists()) {
                            String json = Utility.fileToString(cache);
                            RecipeInfoData recipe = RecipeInfoData.fromJson(json);
                            if (recipe != null) {
                                recipes.add(recipe);
                            }
                        }
                    }
                }
            }
            // Orders the drafts by RecipeInfoData's own natural ordering.
            Collections.sort(recipes);
            DataListResults<RecipeInfoData> results = new DataListResults<>();
            results.count = recipes.size();
            results.values = recipes;
            // Everything is loaded in one pass, so the list asks for no further pages.
            results.noMoreItem = true;

            return results;
        }

        @Override
        public void bindView(View view, RecipeInfoData data, int pos, boolean isScroll) {
            ImageView picOrVideo = (ImageView) view.findViewById(R.id.cover);
            TextView title = (TextView) view.findViewById(R.id.recipe_title_tv);
            TextView interact = (TextView) view.findViewById(R.id.interact_info);
            interact.setText(getString(R.string.like_and_view,data.getDiggCount(),data.getViewCount()));

            TextView stuff = (TextView) view.findViewById(R.id.stuff_info_tv);
            ImageView check = (ImageView) view.findViewById(R.id.check_icon);
            // Rows are recycled, so visibility and the selected state are set on every bind from
            // isDeleteStates and mSelectedRecipes.
            check.setVisibility(isDeleteStates ? View.VISIBLE : View.GONE);

            if (mSelectedRecipes.contains(data)) {
                check.setSelected(true);
            } else {
                check.setSelected(false);
            }

            stuff.setText(data.getStuffString());
            title.setText(data.getTitle());

            ImageLoaderUtilV2.instance.setImagePerformance(picOrVideo, R.drawable.default_medium, data.getCover(), isScroll);
        }

        @Override
        public boolean isEmptyList() {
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


    /**
     * Opens the publish-steps screen for this draft, passing its id, its title and a fromDraft
     * flag.
     */
    private void gotoRecipe(RecipeInfoData recipe) {
        Bundle bundle = new Bundle();
        bundle.putInt("recipeId", recipe.getRecipeId());
        bundle.putString("recipeName",recipe.getTitle());
        bundle.putBoolean("fromDraft",true);
        IntentUtil.redirect(getActivity(), PublishRecipeStepsActivity.class, false, bundle);
    }

    /**
     * For each selected recipe, deletes the directory named by its recipe id under the user cache
     * path. For example, id 42 gives <cachePath>/42. If the cache directory does not exist,
     * nothing is deleted and delete mode stays on.
     */
    private void deleteRecipe() {
        String path = PublishRecipeUtil.getUserCachePath();
        File file = new File(path);

        if (file.exists()) {
            for (int i = 0; i < mSelectedRecipes.size(); i++) {
                RecipeInfoData recipe = mSelectedRecipes.get(i);
                String recipePath = file + "/" + recipe.getRecipeId();
                File recipeFile = new File(recipePath);
                Utility.deleteDir(recipeFile);
            }

            isDeleteStates = false;
            mDeleteItem.setVisibility(View.GONE);
            mDeleteBtn.setText(R.string.delete);
            // Rows are removed before the selection is cleared, because removeItems is given that
            // same list.
            mAdapter.removeItems(mSelectedRecipes);
            mSelectedRecipes.clear();
            mAdapter.notifyChanged();
            mAdapter.notifyChanged();
        }
    }
}
