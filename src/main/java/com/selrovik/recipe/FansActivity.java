/*
 * Shows a paged, pull-to-refresh list of a user's fans, loaded by DataListAdapter from the
 * fans-list URL. onInit takes the target user, a refresh flag and a start position from the
 * intent, falling back to the logged-in user, and picks the title by comparing that user with the
 * current one. onInitViewData builds the request parameter map and starts the first load, and the
 * refresh listener later changes the same map.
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
import com.selrovik.recipe.widget.SwipeRefreshLayout;

import java.util.HashMap;

public class FansActivity extends BaseActivity {
	private UserInfoData userInfo;
	private boolean shouldRefresh;
	private int locateTo;
	private DataListLayout listLayout;
	/**
	 * One map shared by the adapter and the refresh listener, so changes made in onRefresh affect
	 * later requests.
	 */
	private HashMap<String, String> requestParams = new HashMap<String, String>();
	
	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		listLayout = (DataListLayout) getLayoutInflater().inflate(R.layout.data_list_layout, null);
		setContentView(listLayout);
	}

	@Override
	protected void onInit() {
		super.onInit();
		//设置Actionbar
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setIcon(R.drawable.ic_main_logo);
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		
		Intent intent = getIntent();
		if (intent != null) {
			// Each extra is optional; a missing user means the list shows the current user's own
			// fans.
			userInfo = intent.getParcelableExtra("EXTRA_USER_INFO");
			shouldRefresh = intent.getBooleanExtra("refresh",false);
			locateTo = intent.getIntExtra("locateto", 0);
		}
		
		if (userInfo == null) {
			userInfo = RecipeApplication.instance.getUserInfoData();
		}
		//设置actionbar文字
		if(RecipeApplication.instance.isCurrentUser(userInfo.getUserId())){
			if (getSupportActionBar() != null) {
				getSupportActionBar().setTitle(R.string.my_fans_title);
			}
		}else {
			if (getSupportActionBar() != null) {
				getSupportActionBar().setTitle(R.string.other_fans_title);
			}
		}
	}

    @Override
    protected void onInitViewData() {
    	super.onInitViewData();
    	
    	//初始化各参数
    	requestParams.put("uuid", PhoneInfoUtil.md5Uuid(this));
		requestParams.put("userid", String.valueOf(userInfo.getUserId()));
		requestParams.put("locateto", locateTo+"");
		// The "refresh" parameter is added only when the flag is set and is never removed
		// afterwards.
		if (shouldRefresh) {
			requestParams.put("refresh", String.valueOf(1));
		}
    	
    	//设置Adapter
    	FollowListAdapter adapter = new FollowListAdapter(requestParams);
    	
    	//设置默认的空界面
    	boolean islogin = userInfo.isLoginUser();
    	// The empty-list picture depends on whether the shown user is the logged-in one.
    	listLayout.setNoDataImage(islogin?R.drawable.nodata_my_funs:R.drawable.nodata_other_funs,0);
    	listLayout.setAdapter(adapter);
		listLayout.loadData();
		
    }
    
    @Override
    protected void onBindListener() {
    	super.onBindListener();
    	listLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Pulling to refresh resets locateTo to 0 so the reload starts from the top, not
				// from the position given at launch.
				locateTo = 0;
				requestParams.put("locateto", locateTo+"");
			}
		});
    }
    
    /**
     * 粉丝列表数据Adapter
     */
    private class FollowListAdapter extends DataListAdapter<UserInfoData> {

		public FollowListAdapter(HashMap<String, String> initParams) {
			super(FansActivity.this, ApiUrls.getFansListUrl(), initParams, 20);
		}

		@Override
		public View createItemView(ViewGroup viewGroup, int position) {
			FollowItemLayout layout = (FollowItemLayout) getLayoutInflater().inflate(R.layout.follow_item, viewGroup, false);
			int margin = getResources().getDimensionPixelSize(R.dimen.large_horizontal_margin);
			// Replaces only the horizontal padding with the large margin, keeping the layout's top
			// and bottom padding.
			layout.setPadding(margin,layout.getPaddingTop(),margin,layout.getPaddingBottom());
			return layout;
		}

		@Override
		public void bindItemView(View view, UserInfoData data, int position, boolean isReachBottom) {
			FollowItemLayout layout = (FollowItemLayout) view;
			// isReachBottom is passed on so the row can change its look when it is the last loaded
			// item.
			layout.setData(data,isReachBottom);
		}
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Clears the adapter after the base teardown so the list layout drops its reference to the
    	// adapter.
    	listLayout.setAdapter(null);
    }
}
