/*
 * Shows a popup list of the user's collections so one or more recipes can be added to, or moved
 * into, an existing collection or a new one. show() stores the recipe ids and source album id,
 * then createDialog() builds the dialog, whose adapter loads collections from GET_COLLECT_LIST and
 * hides the source collection and the first no-album entry. The header row opens a name dialog
 * that leads to addRecipe2NewCollectRequest; any other row leads to addRecipe2CollectRequest. Both
 * requests choose parameters and toast text by whether mFromAlbumId is nonzero, and on status 200
 * call mCallback, so setCallback must run before a request succeeds.
 */
package com.selrovik.recipe.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selrovik.common.task.HttpJSONData;
import com.selrovik.common.task.HttpRequestListener;
import com.selrovik.common.task.HttpTask;
import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.common.util.PhoneInfoUtil;
import com.selrovik.common.util.TaskUtil;
import com.selrovik.recipe.R;
import com.selrovik.recipe.config.AppUrlConfig;
import com.selrovik.recipe.data.CollectDetailData;
import com.selrovik.recipe.login.AuthHttpTask;
import com.selrovik.recipe.net.LimitOffsetDataListAdapter;
import com.selrovik.recipe.widget.DataListLayout;
import com.selrovik.recipe.widget.ListPageResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DialogSelectCollectList {
    public static final String GET_COLLECT_LIST = AppUrlConfig.getCollectListUrl();     //获取我的收藏列表
    public static final String ADD_COLLECT = AppUrlConfig.getAddCollectUrl();         //添加菜谱到新建的收藏夹中
    public static final String ADD_TO_COLLECT = AppUrlConfig.getAddToCollectUrl();     //添加菜谱到已存在的收藏夹中
    public static final String REMOVE_FROM_COLLECT = AppUrlConfig.getRemoveFromCollectUrl();     //把菜谱从一个收藏夹移到另一个收藏夹中

    Context mContext;
    private PopupAlertDialog dlg;
    DataListLayout mDataListLayout;
    ListView mListView;
    MyLimitOffsetDataListAdapter mAdapter;
    Callback mCallback;

    /**
     * Recipe ids joined with commas into every request; assigned by show() without copying.
     */
    private List<Integer> mRecipeIdList;
    /**
     * Zero means add mode; a nonzero value is the collection id the recipes are moved from, which
     * also changes the endpoint or parameters, the success toast and the list filtering.
     */
    int mFromAlbumId;

    public DialogSelectCollectList(Context context) {
        mContext = context;
    }

    /**
     * Example: ids [12, 34], mFromAlbumId 5, target cid 9 send rid "12,34", toid "9", fromid "5"
     * to REMOVE_FROM_COLLECT; with mFromAlbumId 0 they send recipeid "12,34", albumid "9" to
     * ADD_TO_COLLECT.
     */
    final void addRecipe2CollectRequest(@NonNull CollectDetailData data) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("intro", "");
        hashMap.put("uuid", PhoneInfoUtil.md5Uuid(mContext));
        String command;
        if (mFromAlbumId != 0) {
            // String.valueOf(',') gives the "," delimiter, so a single id is sent with no comma.
            hashMap.put("rid", "" + TextUtils.join(String.valueOf(','), mRecipeIdList));
            hashMap.put("toid", "" + data.getCid());
            hashMap.put("fromid", String.valueOf(mFromAlbumId));
            command = REMOVE_FROM_COLLECT;
        } else {
            hashMap.put("recipeid", "" + TextUtils.join(String.valueOf(','), mRecipeIdList));
            hashMap.put("albumid", "" + data.getCid());
            command = ADD_TO_COLLECT;
        }

        HttpTask task = new AuthHttpTask(mContext).setHttpRequestListener(new HttpRequestListener() {
            @Override
            public void success(@NonNull HttpJSONData data) {

                try {
                    int status = data.getStatus();
                    JSONObject jsonObject = data.getResult();
                    // Any other status shows the server's errormsg; if that key is missing,
                    // JSONException falls through to the generic error toast.
                    if (status == 200) {
                        int msgId = mFromAlbumId != 0 ? R.string.moveRecipe2FavoriteSuccess : R.string.addRecipe2CollectSuccess;
                        Toast.makeText(mContext, msgId, Toast.LENGTH_SHORT).show();
                        // mCallback is called without a null check, so it must already be set.
                        mCallback.callback(null);
                    } else {
                        String msg = jsonObject.getString("errormsg");
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, R.string.addRecipe2CollectError, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // An Activity is passed only when the context is one; otherwise null is passed.
        TaskUtil.startTask(mContext instanceof Activity ? (Activity) mContext : null, null, TaskUtil.Type.commit, task, command, hashMap);
    }

    /**
     * Opens a second dialog asking for a collection name; only a valid name sends the create
     * request and closes it.
     */
    final void addRecipe2NewCollectDialogShow() {
        PopupAlertDialog dialog = new PopupAlertDialog(mContext) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.new_collect);
                Button btnOk = (Button) findViewById(R.id.addRecipe2Collect);
                Button btnCancle = (Button) findViewById(R.id.btnCancle);
                Button closeDialog = (Button) findViewById(R.id.closeAddCartShopWindow);
                final EditTextPreIme inputEt = (EditTextPreIme) findViewById(R.id.newCollectName);
                // Closes the name dialog whenever the input field fires its callback.
                inputEt.setCallback(new Callback() {
                    @Override
                    public void callback(Object object) {
                        dismiss();
                    }
                });
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String name = inputEt.getText().toString().trim();
                        // The text is already trimmed, so whitespace-only input such as "   " is
                        // rejected here as empty.
                        if (TextUtils.isEmpty(name) || name.trim().equals("")) {
                            Toast.makeText(mContext, R.string.collectNameEmpty, Toast.LENGTH_SHORT).show();
                        } else if (name.equals(mContext.getString(R.string.cookbook)) || name.equals(mContext.getString(R.string.favorite))) {
                            Toast.makeText(mContext, R.string.collenctNameIsDefault, Toast.LENGTH_SHORT).show();
                        } else {
                            // The request is sent before dismissing; it uses the outer mContext,
                            // not the name dialog.
                            addRecipe2NewCollectRequest(name);
                            dismiss();
                        }
                    }
                });
                btnCancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });
                closeDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });
            }

        };

        dialog.setInputAutoToggle(true);
        dialog.show();
    }

    /**
     * Always posts to ADD_COLLECT; move versus add is signalled only by whether fromid is present,
     * e.g. fromid "5" when moving out of collection 5.
     */
    final void addRecipe2NewCollectRequest(String collectName) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("uuid", PhoneInfoUtil.md5Uuid(mContext));
        hashMap.put("title", collectName);
        hashMap.put("rid", "" + TextUtils.join(String.valueOf(','), mRecipeIdList));
        if (mFromAlbumId != 0) {
            hashMap.put("fromid", String.valueOf(mFromAlbumId));
        }

        HttpTask task = new AuthHttpTask(mContext).setHttpRequestListener(new HttpRequestListener() {
            @Override
            public void success(@NonNull HttpJSONData data) {

                try {
                    int status = data.getStatus();
                    JSONObject jsonObject = data.getResult();
                    if (status == 200) {
                        int msgId = mFromAlbumId != 0 ? R.string.moveRecipe2FavoriteSuccess : R.string.addRecipe2CollectSuccess;
                        Toast.makeText(mContext, msgId, Toast.LENGTH_SHORT).show();
                        mCallback.callback(null);
                    } else {
                        String msg = jsonObject.getString("errormsg");
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(mContext, R.string.createCollectError, Toast.LENGTH_SHORT).show();
                }
            }
        });

        TaskUtil.startTask(mContext instanceof Activity ? (Activity) mContext : null, null, TaskUtil.Type.commit, task, ADD_COLLECT, hashMap);
    }

    /**
     * Builds and shows a fresh list dialog on each call; the list, adapter and click handling are
     * wired in onCreate, and reload() starts the first load.
     */
    protected void createDialog() {
        dlg = new PopupAlertDialog(mContext) {
            @Override
            protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.dialog_select_collect_list);
                mDataListLayout = (DataListLayout) findViewById(R.id.dialogAddRecipeToCollectList);
                mListView = (ListView) mDataListLayout.getListView();

                // The "new collection" header sits at position 0, so data rows start at the header
                // count.
                LinearLayout headerView = (LinearLayout) View.inflate(getContext(), R.layout.collect_list_item_new, null);
                mListView.addHeaderView(headerView);
                HashMap<String, String> params = new HashMap<>();
                params.put("uuid", PhoneInfoUtil.md5Uuid(mContext));
                mAdapter = new MyLimitOffsetDataListAdapter(params);
                mDataListLayout.setAdapter(mAdapter);
                mDataListLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(@NonNull AdapterView<?> adapterView, View view, int index, long l) {
                        // Positions below the header count are the header row, which opens the
                        // name dialog instead of sending a request.
                        if (index < mListView.getHeaderViewsCount()) {
                            addRecipe2NewCollectDialogShow();
                        } else {
                            CollectDetailData data = (CollectDetailData) adapterView.getItemAtPosition(index);
                            // With one header, index 1 is the first data row; only that row is
                            // refused when its title equals the cookbook string, so a cookbook
                            // entry at a later position is still sent.
                            if ((index == 1) && data.getTitle().equals(mContext.getString(R.string.cookbook))) {
                                Toast.makeText(mContext, R.string.cannotSelectCookbook, Toast.LENGTH_SHORT).show();
                            } else {
                                addRecipe2CollectRequest(data);
                            }

                        }

                    }
                });

                mDataListLayout.setShowFloatView(false);

                // Pull-to-refresh is turned off; the list is filled only by the reload() call that
                // follows.
                mDataListLayout.setRefreshEnabled(false);
                mDataListLayout.reload();

                LinearLayout btnCloseDialog = (LinearLayout) findViewById(R.id.closeBtn);
                btnCloseDialog.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
        };

        // Clears the list's adapter when the dialog closes; mDataListLayout stays null until
        // onCreate has run, hence the check.
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mDataListLayout != null) {
                    mDataListLayout.setAdapter(null);
                }
            }
        });
        dlg.setInputAutoToggle(false);
        dlg.show();

        // Runs after show() because mainlayout belongs to the content set in onCreate.
        View layout = dlg.findViewById(R.id.mainlayout);
        int paddingLeft = mContext.getResources().getDimensionPixelSize(R.dimen.calendar_activity_padding_left);
        int paddingTop = mContext.getResources().getDimensionPixelSize(R.dimen.calendar_activity_margin_base);
        int paddingRight = mContext.getResources().getDimensionPixelSize(R.dimen.calendar_activity_padding_right);
        int paddingBottom = mContext.getResources().getDimensionPixelSize(R.dimen.calendar_activity_margin_base);
        layout.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    /**
     * Does nothing if no dialog has been created yet.
     */
    public void dismiss() {
        if (dlg != null) {
            dlg.dismiss();
        }
    }


    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public Callback getCallback() {
        return mCallback;
    }

    public void show(int mRecipeId) {
        show(mRecipeId, 0);
    }

    /**
     * Wraps the single id in a one-element list; show(int) passes 0 here, selecting add mode.
     */
    public void show(int mRecipeId, int fromAlbumId) {
        List<Integer> recipeIds = new ArrayList<>();
        recipeIds.add(mRecipeId);
        show(recipeIds, fromAlbumId);
    }

    /**
     * Stores the ids and mode before building the dialog, since the adapter and both requests read
     * these fields later.
     */
    public void show(List<Integer> recipeId, int fromAlbumId) {
        mRecipeIdList = recipeId;
        mFromAlbumId = fromAlbumId;
        createDialog();
    }

    /**
     * Adapter that loads the user's collections from GET_COLLECT_LIST with the uuid parameter and
     * binds them into collect_list_item rows.
     */
    class MyLimitOffsetDataListAdapter extends LimitOffsetDataListAdapter<CollectDetailData> {
        public MyLimitOffsetDataListAdapter(HashMap<String, String> hashMap) {
            super(DialogSelectCollectList.this.mContext, GET_COLLECT_LIST, hashMap, 20);
        }

        @Override
        public View createDataView(ViewGroup container, int viewType) {
            LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View convertView = layoutInflater.inflate(R.layout.collect_list_item, container, false);
            return convertView;
        }

        @Override
        public ListPageResult<CollectDetailData> loadData(boolean isFromCache, boolean isAppend) {
            // Iterates over a copy while removing from result.items, so the loop does not modify
            // the list it walks.
            ListPageResult<CollectDetailData> result = super.loadData(isFromCache, isAppend);
            // A null or empty page is returned unchanged.
            if (result == null || result.count == 0) {
                return result;
            } else {
                // hide the source collection and the first entry without an album
                ArrayList<CollectDetailData> collectDetailDataArrayList = new ArrayList<>(result.items);
                // Example: items [A cid 5, B noAlbum 1, C cid 7], count 3, mFromAlbumId 5 leaves
                // [C] with count 1; each loop removes at most its first match.
                if (mFromAlbumId != 0) {
                    for (CollectDetailData collectDetailData : collectDetailDataArrayList) {
                        if (collectDetailData.getCid() == mFromAlbumId) {
                            result.items.remove(collectDetailData);
                            result.count--;
                            break;
                        }
                    }
                }
                for (CollectDetailData data : collectDetailDataArrayList) {
                    if (data.getNoAlbum() == 1) {
                        result.items.remove(data);
                        result.count--;
                        break;
                    }
                }
            }

            return result;
        }

        @Override
        public void postLoadData(@Nullable ListPageResult<CollectDetailData> result, boolean isAppend) {
            // Only for a non-empty appended page, its first item is marked editable.
            if (isAppend && result != null && result.count > 0) {
                result.items.get(0).setEditable(true);
            }
        }

        @Override
        public void showData(View convertView,
                             @Nullable CollectDetailData data, int position, boolean reload) {
            // A null item leaves the row as it was.
            if (data == null)
                return;
            LinearLayout view = (LinearLayout) convertView;
            TextView tvName = (TextView) view.findViewById(R.id.collect_name);
            ImageView imgLogo = (ImageView) view.findViewById(R.id.collect_image);
            TextView tvRecipeNum = (TextView) view.findViewById(R.id.collect_recipenum);
            // The favorite and cookbook titles get fixed drawables; any other collection loads its
            // cover through the image loader with loading_recipe as placeholder and the reload
            // flag passed through.
            if (TextUtils.equals(data.getTitle(), mContext.getString(R.string.favorite))) {
                imgLogo.setImageResource(R.drawable.new_plan);
                imgLogo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else if (TextUtils.equals(data.getTitle(), mContext.getString(R.string.cookbook))) {
                imgLogo.setImageResource(R.drawable.my_recipe);
                imgLogo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                ImageLoaderUtilV2.instance.setImagePerformance(mContext, imgLogo, R.drawable.loading_recipe, data.getCover(), reload);
                imgLogo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            tvName.setText(data.getTitle());
            // The recipe count is formatted into the collect_item1 string.
            tvRecipeNum.setText(mContext.getString(R.string.collect_item1, data.getRecipeCount()));
        }


    }

}
