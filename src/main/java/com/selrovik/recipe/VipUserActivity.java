/*
 * Shows a list of users in a single ListView, with content the adapter loads from request
 * parameters. initViews styles the list divider from resources and builds parameters from the
 * device hash, the application's sign and its user id. It hands those to a VipUserAdapter and
 * starts one load with refresh disabled. Unlike the topic list, it reads nothing from the
 * launching Intent and binds no item click listener.
 */
package com.selrovik.recipe;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.widget.ListView;

import com.selrovik.common.util.PhoneInfoUtil;
import com.selrovik.recipe.widget.DataListLayout;

import java.util.HashMap;

public class VipUserActivity extends BaseActivity {
    private DataListLayout listLayout;

    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        ActionBar actionBar = getSupportActionBar();
        actionBar.setIcon(R.drawable.ab_icon);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.ab_title_vpusers);
    }

    @Override
    protected void initViews() {
        super.initViews();
        Resources res = getResources();
        listLayout = (DataListLayout) this.findViewById(R.id.listLayout);
        ListView listView = (ListView) listLayout.getListView();
        listView.setDivider(res.getDrawable(R.drawable.list_xian_home));
        listView.setDividerHeight(res.getDimensionPixelSize(R.dimen.divider_default_height));
        HashMap params = new HashMap();
        params.put("uuid", PhoneInfoUtil.md5Uuid(this));
        params.put("sign", RecipeApplication.instance.getSign());
        // Concatenating with "" gives the same text String.valueOf would give, for example 42
        // becomes "42", so this matches how the topic list sends uid.
        params.put("uid", "" + RecipeApplication.instance.getUserId());
        VipUserAdapter adapter = new VipUserAdapter(this, params);
        listLayout.setAdapter(adapter);
        listLayout.loadData();
        listLayout.setRefreshEnabled(false);
    }

    @Override
    protected void initState() {
        super.initState();
    }

    @Override
    protected void bindListeners() {
        super.bindListeners();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_base_listview);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // listLayout is assigned only in initViews, so this call needs initViews to have run
        // first.
        listLayout.setAdapter(null);
    }


}
