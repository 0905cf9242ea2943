/*
 * Lists the notices of one category for this device and lets the user clear them all. The start
 * method launches it for a result with a title and a category. onInit reads them back and sets the
 * default result to canceled, and onFindViews builds the request and loads the first page. The
 * result becomes OK once a load returns notices, when home is pressed with a non-empty list, or
 * after a clear succeeds. The menu's clear button is visible only while the latest load has
 * notices; it asks for confirmation and then posts a clear request.
 */
package com.selrovik.recipe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.selrovik.common.task.HttpJSONData;
import com.selrovik.common.task.HttpTask;
import com.selrovik.common.util.IntentUtil;
import com.selrovik.common.util.PhoneInfoUtil;
import com.selrovik.common.util.TaskUtil;
import com.selrovik.recipe.config.ApiUrls;
import com.selrovik.recipe.data.NoticeItemData;
import com.selrovik.recipe.login.AuthHttpTask;
import com.selrovik.recipe.login.DataListAdapter;
import com.selrovik.recipe.util.DialogUtil;
import com.selrovik.recipe.widget.DataListLayout;
import com.selrovik.recipe.widget.DataListResults;
import com.selrovik.recipe.widget.NoticeLayout;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知 old
 */
public class NoticeActivityOld extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
    private DataListLayout dataListLayout;
    private Button clearButton;
    private NoticeAdapter adapter;
    private String title;
    private String category;
    /**
     * The "title" and "category" extras are read back in onInit. requestCode comes back to the
     * caller's onActivityResult together with the result this screen sets.
     */
    public static void start(Activity activity, String title, String category, int requestCode) {
        Intent intent = new Intent(activity, NoticeActivityOld.class);
        intent.putExtra("title", title);
        intent.putExtra("category", category);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_old);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // A canceled result is the default, so leaving before any notices load reports
        // RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED);
        title = getIntent().getStringExtra("title");
        category = getIntent().getStringExtra("category");
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setIcon(R.drawable.ic_main_logo);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(title);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.fragment_shoplist_menu, menu);
        MenuItem item = menu.findItem(R.id.edit);
        View view = MenuItemCompat.getActionView(item);
        // The clear button lives inside the menu's action view. It is null until the menu exists,
        // and it starts hidden until a load reports notices.
        clearButton = (Button) view.findViewById(R.id.button);
        clearButton.setText(R.string.clean);
        clearButton.setOnClickListener(this);
        clearButton.setVisibility(View.GONE);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home sets OK and finishes only when notices are listed. Either way, the event
                // then goes on to super.
                if (!dataListLayout.getAdapter().getDataList().isEmpty()) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        dataListLayout = (DataListLayout) findViewById(R.id.data_list_layout);
        ListView listView = (ListView) dataListLayout.getListView();
        listView.setVerticalScrollBarEnabled(false);
        listView.setOnItemClickListener(this);
        // FOCUS_BEFORE_DESCENDANTS lets the list take focus ahead of its row children, so row taps
        // reach onItemClick.
        listView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);

        // The request asks for status "0" notices of the given category for the hashed device id.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uuid", PhoneInfoUtil.md5Uuid(this));
        params.put("status", "0");
        params.put("category", category);
        adapter = new NoticeAdapter(params);
        dataListLayout.setAdapter(adapter);
        dataListLayout.loadData();
        dataListLayout.setRefreshEnabled(false);
        dataListLayout.setEmptyHint(R.drawable.nodata_notice, 0);

    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the adapter from the list layout as the activity is torn down.
        dataListLayout.setAdapter(null);
    }

    private class NoticeAdapter extends DataListAdapter<NoticeItemData> {

        public NoticeAdapter(HashMap<String, String> requestParams) {
            // Pages of 20 from getNoticeListUrl.
            super(NoticeActivityOld.this, ApiUrls.getNoticeListUrl(), requestParams, 20);
        }

        @Override
        public View createView(ViewGroup parent, int position) {
            return getLayoutInflater().inflate(R.layout.adapter_notice_item, parent, false);
        }

        @Override
        public void bindItem(View convertView, NoticeItemData data, int position, boolean selected) {
            ((NoticeLayout) convertView).bindData(data, selected);
        }

        @Override
        public void onDataLoaded(DataListResults<NoticeItemData> results, boolean isRefresh) {
            super.onDataLoaded(results, isRefresh);
            // Button visibility follows the count of the most recent load. Once a load with
            // notices sets RESULT_OK, nothing here sets it back to canceled.
            if (results.count > 0) {
                clearButton.setVisibility(View.VISIBLE);
                setResult(Activity.RESULT_OK);
            } else {
                clearButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // ListView reports negative view types for rows it does not manage, such as headers and
        // footers, so only data rows get past this check.
        int ret = parent.getAdapter().getItemViewType(position);
        if (ret >= 0) {
            NoticeItemData data = (NoticeItemData) parent.getItemAtPosition(position);
            // Sets status 2 on the local item and redraws, so the row updates at once; nothing is
            // sent to the server here.
            data.setStatus(2);
            adapter.notifyDataSetChanged();
            Bundle bundle = new Bundle();
            bundle.putString("Push_Url", data.getUrl());
            // Opens BlankActivity with the notice URL under "Push_Url".
            IntentUtil.redirect(this, BlankActivity.class, false, bundle);
        }

    }

    @Override
    public void onClick(View v) {
        // Only the clear button is wired to this listener, so every click here means "clear all".
        // The request is sent only after OK is pressed in the confirmation dialog.
        final DialogUtil.RecipeDialog dialog = DialogUtil.createCommonDialog(this, getString(R.string.delete_make_sure),R.string.cancel, R.string.ok);
        dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                clearNotices();

            }
        });
        dialog.show();
    }

    private void clearNotices(){
        // The button stays disabled while the request runs and is enabled again when the success
        // callback fires.
        clearButton.setEnabled(false);
        String url = ApiUrls.getClearNoticeUrl();
        HashMap<String,String> params = new HashMap<>();
        params.put("uuid", PhoneInfoUtil.md5Uuid(this));
        // The id is sent as "0" together with the category, not as the id of a single notice.
        params.put("id", "0" );
        params.put("category", category);
        HttpTask task = new AuthHttpTask(NoticeActivityOld.this)
                .setHttpRequestListener(new HttpTask.HttpRequestListener() {
                    @Override
                    public void success(HttpJSONData jsonData) {
                        clearButton.setEnabled(true);
                        try {
                            int status = jsonData.getStatus();
                            JSONObject jsonObject = jsonData.getResult();
                            // getString throws when "errormsg" is missing. The catch then skips
                            // the toast, and the status check follows it, so even a 200 response
                            // does not finish the screen in that case.
                            String hint = jsonObject.getString("errormsg");
                            Toast.makeText(getBaseContext(), hint, Toast.LENGTH_SHORT).show();
                            if (status == 200) {
                                // Empties the local list before finishing with RESULT_OK, so the
                                // caller can reload.
                                adapter.getDataList().clear();
                                setResult(RESULT_OK);
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        TaskUtil.startTask(this, null, TaskUtil.Type.commit, task, url, params);
    }
}
