/*
 * Lists download groups, which are folders in the download directory other than the default group,
 * so the user can rename or delete them. Rename opens EditNameActivity with request code 10004,
 * and onActivityResult renames the folder on disk and swaps the name in the adapter list. Delete
 * asks for confirmation, then removes the folder and its list entry. Both actions send a tracking
 * event only when the file operation succeeds.
 */
package com.selrovik.recipe.download;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrovik.common.util.FileUtil;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.common.util.Utility;
import com.selrovik.recipe.EditNameActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.stat.ActivityTracker;
import com.selrovik.recipe.fragment.RootFragment;
import com.selrovik.recipe.util.DialogUtil;
import com.selrovik.recipe.widget.DataAdapter;
import com.selrovik.recipe.widget.DataListLayout;
import com.selrovik.recipe.widget.DataListResults;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class DownloadRecipeGroupEditFragment extends RootFragment {

    /**
     * Created in onInitViewData and read by onActivityResult and the delete handler, so those run
     * only after view data is initialised.
     */
    private GroupListAdapter mDataListAdapter;
    private DataListLayout mDataListLayout;

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root of data_list_layout must be a DataListLayout for this cast to succeed.
        mDataListLayout = (DataListLayout) inflater.inflate(R.layout.data_list_layout, container, false);
        return mDataListLayout;
    }

    @Override
    protected void onInit() {
        super.onInit();
        // Sets the host activity's result to canceled; no code here sets any other result.
        getActivity().setResult(Activity.RESULT_CANCELED);
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        mDataListAdapter = new GroupListAdapter();
        mDataListLayout.setAdapter(mDataListAdapter);
        // Asks the layout to reload with the adapter just attached.
        mDataListLayout.reload();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the adapter so the list no longer references it once the view is destroyed.
        mDataListLayout.setAdapter(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Ignores canceled results and results without an intent.
        if (intent != null && resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Matches the request code passed by editGroup; the intent must carry src_name and
                // dest_name.
                case 10004:
                    String srcName = intent.getStringExtra("src_name");
                    String destName = intent.getStringExtra("dest_name");
                    File groupDir = new File(com.selrovik.recipe.config.AppConfig.getDownloadDir());
                    // Nothing changes, on disk or in the list, if the download directory is
                    // missing.
                    if (groupDir.exists()) {
                        // The statistic is recorded only when the rename succeeds; the list update
                        // below depends only on srcName being in the list.
                        boolean renamed = FileUtil.renameTo(new File(groupDir, srcName), new File(groupDir, destName));
                        if (renamed) {
                            addRenameStatistic(srcName, destName);
                        }
                        // Replaces the entry in place to keep its position; for example,
                        // ["Soup","Cake"] with Cake renamed to Pie becomes ["Soup","Pie"].
                        int index = mDataListAdapter.getDataList().indexOf(srcName);
                        if (index != -1) {
                            mDataListAdapter.getDataList().remove(index);
                            mDataListAdapter.getDataList().add(index, destName);
                            mDataListAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Returns early when detached. Otherwise it serialises {group, rename} to JSON with Gson and
     * sends it as the info parameter of a tracking event.
     */
    private void addRenameStatistic(String srcName, String destName) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> datas = new HashMap<>();
        datas.put("group", srcName);
        datas.put("rename", destName);

        String info = JsonUtil.objectToJsonString(datas,
                new com.google.gson.reflect.TypeToken<HashMap<String, String>>() {
                }.getType());
        params.put("info", info);
        ActivityTracker.trackEvent(activity, "", "", params);
    }

    /**
     * Like addRenameStatistic, but the JSON holds only the deleted group's name.
     */
    private void addDeleteStatistic( String groupName) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> datas = new HashMap<>();
        datas.put("group", groupName);
        String info = JsonUtil.objectToJsonString(datas,
                new com.google.gson.reflect.TypeToken<HashMap<String, String>>() {
                }.getType());
        params.put("info", info);
        ActivityTracker.trackEvent(activity, "", "", params);
    }

    /**
     * Adapter over group folder names, loaded in one pass from the file system.
     */
    private class GroupListAdapter extends DataAdapter<String>{
        @Override
        public View createView(ViewGroup parent, int viewType) {
            return getLayoutInflater(null).inflate(R.layout.adapter_fav_recipes_listitem, parent, false);
        }

        @Override
        public DataListResults<String> loadData(boolean forceReload) {
            DataListResults<String> dataListResults = new DataListResults<>();
            // If the download directory is missing, the results are returned as constructed, with
            // no values assigned.
            File groupDir = new File(com.selrovik.recipe.config.AppConfig.getDownloadDir());
            if (groupDir.exists()) {
                String defaultGroupName = getString(R.string.download_group_default);
                // Ensures the default group folder exists, then leaves it out of the list so it
                // cannot be renamed or deleted here.
                FileUtil.createDirIfMissed(new File(groupDir, defaultGroupName).getPath());
                ArrayList<String> groupNames = new ArrayList<>();
                File[] groupList = DownloadRecipeGroupFragment.getSortedGroupFiles(groupDir);
                for (File file : groupList) {
                    String name = file.getName();
                    // For example, folders default, Soup and Cake yield ["Soup","Cake"], in the
                    // order getSortedGroupFiles returns.
                    if (!TextUtils.equals(defaultGroupName, name)) {
                        groupNames.add(name);
                    }
                }
                dataListResults.values = groupNames;
                dataListResults.count = dataListResults.values.size();
                // Every group is loaded at once, so the list reports no further pages.
                dataListResults.noMoreItem = true;
            }
            return dataListResults;
        }

        @Override
        public void showData(View convertView, final String groupName, int position, boolean forceReload) {
            // Skips binding when the fragment is detached, since getString and getResources need
            // an activity.
            if (getActivity() == null) {
                return;
            }
            File groupFile = new File(com.selrovik.recipe.config.AppConfig.getDownloadDir(), groupName);
            // A row whose folder has disappeared since loading is left unbound.
            if (groupFile.exists()) {
                LinearLayout editBar = (LinearLayout) convertView.findViewById(R.id.editBar);
                ImageView groupIv = (ImageView) convertView.findViewById(R.id.coverIv);
                TextView groupNameTv = (TextView) convertView.findViewById(R.id.recipeName);
                TextView groupCountTv = (TextView) convertView.findViewById(R.id.recipeCnt);
                ImageView editIv = (ImageView) editBar.findViewById(R.id.edit_item);
                ImageView deleteIv = (ImageView) editBar.findViewById(R.id.delete_item);
                ImageView indicatorIv = (ImageView) convertView.findViewById(R.id.indicator);
                editIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editGroup(groupName);
                    }
                });

                deleteIv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteGroup(groupName);
                    }
                });
                groupNameTv.setText(groupName);

                // list() returns null when the folder cannot be listed, which is shown as a count
                // of 0.
                String[] list = groupFile.list();
                groupCountTv.setText(getString(R.string.recipe_count, list == null ? 0 : list.length));
                Bitmap bitmap;
                // Short-circuit evaluation means the cached cover is looked up only when
                // forceReload is false. A forced reload, or a missing cover, falls back to
                // default_low.
                if (forceReload || (bitmap = DownloadRecipeManager.getGroupCoverBitmap(groupName)) == null) {
                    // The cast requires default_low to be a bitmap drawable.
                    BitmapDrawable drawable = (BitmapDrawable) getResources().getDrawable(R.drawable.default_low);
                    if (drawable != null) {
                        bitmap = drawable.getBitmap();
                    } else {
                        bitmap = null;
                    }
                }
                groupIv.setImageBitmap(bitmap);
                // Rows here are always in edit mode, showing edit and delete buttons and hiding
                // the indicator.
                editBar.setVisibility(View.VISIBLE);
                indicatorIv.setVisibility(View.GONE);
            }
        }

        /**
         * Passes a copy of the current names under EXTRA_EXSIT_NAMES together with the source
         * name. The result comes back to the fragment's onActivityResult under request code 10004.
         */
        private void editGroup(String srcName) {
            Bundle data = new Bundle();
            data.putBoolean("edit", true);
            data.putString("src_name", srcName);
            data.putString("title", getString(R.string.edit_category));
            ArrayList<String> exsitNames = new ArrayList<>();
            exsitNames.addAll(getDataList());
            data.putStringArrayList("EXTRA_EXSIT_NAMES", exsitNames);
            Intent intent = new Intent();
            intent.setClass(getActivity(), EditNameActivity.class);
            intent.putExtras(data);
            startActivityForResult(intent, 10004);
        }

        /**
         * Acts only after OK is tapped in the confirmation dialog. A failed delete leaves the list
         * unchanged.
         */
        private void deleteGroup(final String groupName){
            final DialogUtil.RecipeDialog dialog =
                    DialogUtil.createCommonDialog(getActivity(),
                            getString(R.string.delete_download_group_sure, groupName),
                            R.string.cancel, R.string.ok);
            dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    File groupDir = new File(com.selrovik.recipe.config.AppConfig.getDownloadDir());
                    if (groupDir.exists()) {
                        File file = new File(groupDir, groupName);
                        boolean deleted = Utility.deleteDir(file);
                        if (deleted) {
                            addDeleteStatistic(groupName);
                            // Removes by value, so only the first entry equal to groupName is
                            // dropped.
                            mDataListAdapter.getDataList().remove(groupName);
                            mDataListAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
            dialog.show();
        }
    }
}
