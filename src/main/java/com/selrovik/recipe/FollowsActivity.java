/*
 * Lists the users that one user follows, loaded page by page from the follows URL into a
 * DataListLayout. onInit chooses whose list to show: the EXTRA_USER_INFO parcel, or else the
 * logged-in user from RecipeApplication. onInitViewData then builds the request from that choice,
 * so userInfo must be set before it runs. ItemAdapter fills each row as a FollowItemLayout.
 */
package com.selrovik.recipe;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;

import com.selrovik.common.util.PhoneInfoUtil;
import com.selrovik.recipe.config.ApiUrls;
import com.selrovik.recipe.data.UserInfoData;
import com.selrovik.recipe.login.DataListAdapter;
import com.selrovik.recipe.widget.DataListLayout;
import com.selrovik.recipe.widget.FollowItemLayout;

import java.util.HashMap;

public class FollowsActivity extends BaseActivity{
	
	private DataListLayout listLayout;
	private UserInfoData userInfo;

	@Override
	@SuppressLint("InflateParams")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The root is inflated by hand so the DataListLayout reference is kept without a lookup;
		// the null parent is why the inflate lint warning is suppressed.
		listLayout = (DataListLayout) getLayoutInflater().inflate(R.layout.data_list_layout, null);
		setContentView(listLayout);
	}
	
	@Override
	protected void onInit() {
		super.onInit();
		Intent intent = getIntent();
		if(intent != null){
			userInfo = intent.getParcelableExtra("EXTRA_USER_INFO");
		}
		if(userInfo == null){
			userInfo = RecipeApplication.instance.getUserInfoData();
		}
		
		ActionBar actionBar = getSupportActionBar();
		if(actionBar != null){
			// The title tells own follows from another user's by comparing this user id with the
			// current user.
			if(RecipeApplication.instance.isCurrentUser(userInfo.getUserId())){
				actionBar.setTitle(R.string.my_follows_title);
			}
			else{
				actionBar.setTitle(R.string.other_follows_title);
			}
		}
	}
	
	@Override
	protected void onInitViewData() {
		super.onInitViewData();
		HashMap<String,String> params = new HashMap<String,String>();
        // The request sends an md5 of the device uuid together with the id of the user whose
        // follows are listed.
        params.put("uuid", PhoneInfoUtil.md5Uuid(this));
        params.put("userid",String.valueOf(userInfo.getUserId()));
        ItemAdapter adapter = new ItemAdapter(params);
        
        boolean isLoginUser = userInfo.isLoginUser();
        // The empty-state picture is chosen by isLoginUser on the user data, not by the id check
        // used for the title.
        listLayout.setEmptyImage(isLoginUser ? R.drawable.nodata_my_follow : R.drawable.nodata_other_follow, 0);
        listLayout.setAdapter(adapter);
        listLayout.startLoad();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		listLayout.setAdapter(null);
	}

	private class ItemAdapter extends DataListAdapter<UserInfoData> {

		public ItemAdapter(HashMap<String, String> params) {
			super(FollowsActivity.this, ApiUrls.getFollowsUrl(), params, 20);
		}

		@Override
		public View createView(ViewGroup parent, int position) {
			FollowItemLayout item = (FollowItemLayout) getLayoutInflater().inflate(R.layout.follow_item, parent, false);
	        // Both horizontal paddings become large_horizontal_margin, while the row keeps the top
	        // and bottom padding from its layout.
	        int padding = getResources().getDimensionPixelSize(R.dimen.large_horizontal_margin);
	        item.setPadding(padding,item.getPaddingTop(),padding,item.getPaddingBottom());
	        return item;
		}

		@Override
		public void bindView(View view, UserInfoData data, int position, boolean lastItem) {
			FollowItemLayout layout = (FollowItemLayout)view;
			layout.setData(data, lastItem);
		}

	}
	
}
