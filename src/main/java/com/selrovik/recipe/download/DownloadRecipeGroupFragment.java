/*
 * Lists downloads in two modes chosen by the "group" argument. Without it, the folders of the
 * download directory are shown as groups; with it, the recipes of that group are shown. onInit
 * reads the argument and sets the title and menu, onInitViewData picks GroupAdapter or
 * RecipeAdapter, and onResume reloads each time the screen comes back. Tapping a group opens this
 * same fragment on a new page with that group as the argument, and tapping a recipe opens it
 * offline.
 */
package com.selrovik.recipe.download;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrovik.common.util.FileUtil;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeDetailActivity;
import com.selrovik.recipe.config.AppConfig;
import com.selrovik.recipe.fragment.RootFragment;
import com.selrovik.recipe.page.activity.CommonPageActivity;
import com.selrovik.recipe.page.download.DownloadDefine;
import com.selrovik.recipe.page.download.DownloadStorage;
import com.selrovik.recipe.page.download.RecipeInfo;
import com.selrovik.recipe.widget.DataAdapter;
import com.selrovik.recipe.widget.DataListLayout;
import com.selrovik.recipe.widget.DataListResults;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The download groups, newest first, with their covers and recipe counts; a group opens the list
 * of its recipes (argument "group"), and a recipe opens for reading offline. The menu edits the
 * groups.
 */
public class DownloadRecipeGroupFragment extends RootFragment implements AdapterView.OnItemClickListener {
    private DataListLayout mDataListLayout;
    private String mGroupName;

    /**
     * The group folders in the download folder, newest first.
     */
    public static File[] getSortedGroupFiles(File downloadDir) {
        // listFiles returns null when the folder is missing or unreadable, and the result is then
        // empty. Only directories count as groups.
        File[] files = downloadDir.listFiles();
        List<File> groups = new ArrayList<File>();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    groups.add(file);
                }
            }
        }
        File[] sorted = groups.toArray(new File[groups.size()]);
        Arrays.sort(sorted, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Newer modification times come first, and equal times fall back to name order.
                // For example, a at 200, b at 100 and c at 200 sort as a, c, b.
                return a.lastModified() > b.lastModified() ? -1 : (a.lastModified() == b.lastModified() ? a.getName().compareTo(b.getName()) : 1);
            }
        });
        return sorted;
    }

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mDataListLayout = (DataListLayout) inflater.inflate(R.layout.data_list_layout, container, false);
        return mDataListLayout;
    }

    @Override
    protected void onInit() {
        super.onInit();
        // A null group means the top level, the only level with the edit menu and the download
        // title; a group page shows the group's name instead.
        mGroupName = getArguments() == null ? null : getArguments().getString("group");
        setHasOptionsMenu(mGroupName == null);
        getActivity().setTitle(mGroupName == null ? getString(R.string.download_title) : mGroupName);
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        // Pull-to-refresh is off; the list reloads in onResume instead.
        mDataListLayout.setRefreshEnabled(false);
        mDataListLayout.setAdapter(mGroupName == null ? new GroupAdapter() : new RecipeAdapter());
        mDataListLayout.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads whenever the fragment resumes, such as on return from the edit page or from a
        // group page, so changes made there show up.
        mDataListLayout.reload();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.download_group, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_edit) {
            Intent intent = new Intent(getActivity(), CommonPageActivity.class);
            intent.putExtra(CommonPageActivity.EXTRA_FRAGMENT, DownloadRecipeGroupEditFragment.class.getName());
            // The edit page is DownloadRecipeGroupEditFragment hosted in CommonPageActivity, and
            // on return onResume reloads the groups.
            startActivityForResult(intent, 1);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows are told apart by item type: GroupAdapter yields group-name Strings and
        // RecipeAdapter yields RecipeInfo.
        Object item = parent.getItemAtPosition(position);
        if (item instanceof String) {
            Bundle args = new Bundle();
            args.putString("group", (String) item);
            CommonPageActivity.show(getActivity(), Uri.EMPTY, DownloadRecipeGroupFragment.class.getName(), args);
        } else if (item instanceof RecipeInfo) {
            RecipeDetailActivity.showOffline(getActivity(), ((RecipeInfo) item).getId());
        }
    }

    private View inflateRow(ViewGroup parent) {
        // Reuses the favourites row layout, hiding its edit bar and showing the indicator.
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_fav_recipes_listitem, parent, false);
        row.findViewById(R.id.editBar).setVisibility(View.GONE);
        row.findViewById(R.id.indicator).setVisibility(View.VISIBLE);
        return row;
    }

    private void bindRow(View row, String name, String count, Bitmap cover) {
        ((TextView) row.findViewById(R.id.recipeName)).setText(name);
        ((TextView) row.findViewById(R.id.recipeCnt)).setText(count);
        ImageView coverView = (ImageView) row.findViewById(R.id.coverIv);
        // A null cover falls back to the default_low drawable.
        if (cover != null) {
            coverView.setImageBitmap(cover);
        } else {
            coverView.setImageResource(R.drawable.default_low);
        }
    }

    private class GroupAdapter extends DataAdapter<String> {
        @Override
        public View createView(ViewGroup parent, int viewType) {
            return inflateRow(parent);
        }

        @Override
        public DataListResults<String> loadData(boolean refresh) {
            DataListResults<String> results = new DataListResults<String>();
            File downloadDir = new File(AppConfig.getDownloadDir());
            // The default group's folder is created when missing before listing, so that group can
            // appear before anything is downloaded into it.
            FileUtil.createDirIfMissed(new File(downloadDir, getString(R.string.download_group_default)).getPath());
            List<String> names = new ArrayList<String>();
            for (File group : getSortedGroupFiles(downloadDir)) {
                names.add(group.getName());
            }
            results.values = names;
            results.count = names.size();
            // The whole list is returned in one load, and noMoreItem stops any further paging.
            results.noMoreItem = true;
            return results;
        }

        @Override
        public void showData(View view, String groupName, int position, boolean scrolling) {
            // The recipe count is read from storage each time a row is shown, along with the
            // group's cover bitmap.
            bindRow(view, groupName, getString(R.string.recipe_count, DownloadStorage.getDownloadedRecipes(groupName).size()),
                    DownloadRecipeManager.getGroupCoverBitmap(groupName));
        }
    }

    private class RecipeAdapter extends DataAdapter<RecipeInfo> {
        @Override
        public View createView(ViewGroup parent, int viewType) {
            return inflateRow(parent);
        }

        @Override
        public DataListResults<RecipeInfo> loadData(boolean refresh) {
            DataListResults<RecipeInfo> results = new DataListResults<RecipeInfo>();
            results.values = DownloadStorage.getDownloadedRecipes(mGroupName);
            results.count = results.values.size();
            results.noMoreItem = true;
            return results;
        }

        @Override
        public void showData(View view, RecipeInfo recipe, int position, boolean scrolling) {
            // The recipe's description takes the count's slot, and the cover is loaded from the
            // recipe's download path.
            bindRow(view, recipe.getTitle(), recipe.getDesc(),
                    DownloadStorage.loadCoverBitmap(DownloadDefine.getRecipePath(recipe.getId()), null));
        }
    }
}
