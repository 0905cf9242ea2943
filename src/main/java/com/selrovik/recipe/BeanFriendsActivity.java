/*
 * Shows a paged list of topics from one server endpoint, under a header with two filter tabs, city
 * and hobby, that open drop-down lists in one shared popup. Each parsed response fills the list
 * and also builds the two filter adapters and the header data in parseResult. Picking an entry
 * rebuilds the request parameters from the current city and hobby ids and reloads the list. Each
 * header arrow keeps a state integer, so its rotate animation plays only when that state changes.
 * A status 201 response shows the server message and closes the activity, and a zero count adds a
 * placeholder footer.
 */
package com.selrovik.recipe;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selrovik.common.util.IntentUtil;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.common.util.PhoneInfoUtil;
import com.selrovik.recipe.adapter.FilterAdapter;
import com.selrovik.recipe.config.ApiUrls;
import com.selrovik.recipe.data.HDFilterData;
import com.selrovik.recipe.data.HDFilterListData;
import com.selrovik.recipe.data.HttopicHeadData;
import com.selrovik.recipe.data.HttopicItemData;
import com.selrovik.recipe.topic.PublishTopicActivity;
import com.selrovik.recipe.util.OpenUrlUtil;
import com.selrovik.recipe.widget.BeanFriendHeadLayout;
import com.selrovik.recipe.widget.DataListLayout;
import com.selrovik.recipe.widget.DataListResults;
import com.selrovik.recipe.widget.HttopicItemLayout;
import com.selrovik.recipe.widget.PagedListAdapter2;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BeanFriendsActivity extends BaseActivity{

	private DataListLayout listLayout;
	private HttopicItemAdapter topicAdapter;
	private BeanFriendHeadLayout headLayout;
	private PopupWindow popupWindow;
	private ListView tagListView;
	private View selectorBg;
	private RelativeLayout selectorLayout;
	/**
	 * Both ids start null and are sent as the cityid and hobby parameters on every filter pick, so
	 * choosing only a city sends a null hobby value in the map.
	 */
	private String cityId;
	private String hobbyId;
	private FilterAdapter cityAdapter;
	private FilterAdapter hobbyAdapter;
	/**
	 * Milliseconds that dismissPopup waits before closing the popup, which leaves time for the out
	 * animations to play.
	 */
	private final int animDuration = 400;
	/**
	 * Tab ids stored in currentTab; they are case labels in filterListener, so they must stay
	 * compile-time constants.
	 */
	private final int cityTab = 3;
	private final int hobbyTab = 4;
	/**
	 * Tells filterListener which adapter the picked position belongs to, since one popup list
	 * serves both tabs.
	 */
	private int currentTab = cityTab;
	private final String hobbyKey = "hobby";
	private View emptyView;
	/**
	 * Positions last picked in each list, set again as the highlighted row whenever that tab's
	 * popup is reopened.
	 */
	private int cityIndex;
	private int hobbyIndex;
	
	@Override
	public View findViewById(int id) {
		return super.findViewById(id);
	}
	
	/**
	 * The placeholder is inflated once and reused, so onResult can add it as a footer and later
	 * pass the same instance to removeFooterView.
	 */
	private void showEmptyView(){
        if(emptyView == null){
            emptyView = getLayoutInflater().inflate(R.layout.httopic_empty_layout,null,false);
        }
        TextView failText = (TextView) emptyView.findViewById(R.id.fail_text);
        ImageView failImg = (ImageView) emptyView.findViewById(R.id.fail_img);
        failImg.setImageResource(R.drawable.nodata_activity);
        failImg.setVisibility(View.VISIBLE);
        failText.setVisibility(View.GONE);
    }
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.data_list_layout);
	}
	
	@Override
	protected void onInit() {
		super.onInit();
		ActionBar actionBar = getSupportActionBar();
		if(actionBar != null){
			actionBar.setTitle("");
		}
		initPopupWindow();
	}

	/**
	 * Builds the one popup that both tabs share; the city or hobby adapter is swapped into
	 * tagListView each time it opens, and tapping the background outside the list closes it.
	 */
	private void initPopupWindow(){
		RelativeLayout layout = (RelativeLayout)getLayoutInflater().inflate(R.layout.bean_friends_tag_lv, null);
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tagListView = (ListView) layout.findViewById(R.id.tag_listview);
        selectorLayout = (RelativeLayout)layout.findViewById(R.id.selector_layout);
        selectorBg = layout.findViewById(R.id.selector_bg);
        selectorBg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPopup();
			}
		});
	}
	
	/**
	 * Closes the popup, records the pick for the active tab and resets that tab's arrow, then sets
	 * a fresh parameter map and URL on the topic adapter and reloads the list.
	 */
	private FilterAdapter.FilterSelectListener filterListener = new FilterAdapter.FilterSelectListener() {
		@Override
		public void onFilterSelected(int position) {
			dismissPopup();
			HDFilterData select = null;
			switch (currentTab) {
			case cityTab:
				select = (HDFilterData) cityAdapter.getItem(position);
				cityId = select.getId();
				headLayout.cityText.setText(select.getTitle());
				cityIndex = position;
				headLayout.cityArrow.setImageResource(R.drawable.shangxiajiantou_01);
				// The rotate animation starts only when the arrow state really changes, so picking
				// twice in a row does not spin the arrow again.
				if(cityArrowState != arrowStateReset){
					cityArrowState = arrowStateReset;
					headLayout.cityArrow.startAnimation(AnimationUtils.loadAnimation(BeanFriendsActivity.this, R.anim.rotate_up));
				}
				break;
			case hobbyTab:
				select = (HDFilterData) hobbyAdapter.getItem(position);
				hobbyIndex = position;
				hobbyId = select.getId();
				headLayout.hobbyText.setText(select.getTitle());
				headLayout.hobbyArrow.setImageResource(R.drawable.shangxiajiantou_01);
				if(hobbyArrowState != arrowStateReset){
					hobbyArrowState = arrowStateReset;
					headLayout.hobbyArrow.startAnimation(AnimationUtils.loadAnimation(BeanFriendsActivity.this, R.anim.rotate_up));
				}
				break;
			default:
				break;
			}
			// Both ids go into every new map, so the city filter stays in force when the hobby
			// changes, and the other way round.
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("cityid", cityId);
			param.put(hobbyKey, hobbyId);
			param.put("uid", String.valueOf(RecipeApplication.userManager.getUserId()));
			topicAdapter.setParams(param);
			topicAdapter.setUrl(ApiUrls.getBeanFriendsTopicUrl());
			listLayout.setAdapter(topicAdapter);
			listLayout.reload();
		}
	};
	
	/**
	 * The header is inflated and added only once; addHeaderView shifts every item position by one,
	 * which the item click handler subtracts again. The click listeners are set again on each
	 * call.
	 */
	private void initHeadView() {
		if(headLayout == null){
			headLayout = (BeanFriendHeadLayout) getLayoutInflater().inflate(R.layout.beanfriend_head_view, null);
			headLayout.headView.init();
			((ListView)listLayout.getListView()).addHeaderView(headLayout);
		}
		
		headLayout.hobbyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A second tap on the tab whose list is already open closes the popup; any other
				// tap marks this tab active, restyles the other tab and opens this tab's list.
				if(popupWindow.isShowing() && currentTab == hobbyTab){
					dismissPopup();
					headLayout.hobbyArrow.setImageResource(R.drawable.shangxiajiantou_01);
					if(hobbyArrowState != arrowStateReset){
						hobbyArrowState = arrowStateReset;
						headLayout.hobbyArrow.startAnimation(AnimationUtils.loadAnimation(BeanFriendsActivity.this, R.anim.rotate_up));
					}
				}else{
					headLayout.hobbyText.setTextColor(getResources().getColor(R.color.common_green));
					headLayout.hobbyArrow.setImageResource(R.drawable.shangxiajiantou_02);
					if(hobbyArrowState != arrowStateActive){
						hobbyArrowState = arrowStateActive;
						headLayout.hobbyArrow.startAnimation(AnimationUtils.loadAnimation(BeanFriendsActivity.this, R.anim.rotate_up));
					}
					headLayout.cityText.setTextColor(getResources().getColor(R.color.common_black));
					headLayout.cityArrow.setImageResource(R.drawable.shangxiajiantou_03);
					if(cityArrowState != arrowStateSelected){
						cityArrowState = arrowStateSelected;
						headLayout.cityArrow.startAnimation(AnimationUtils.loadAnimation(BeanFriendsActivity.this, R.anim.rotate_up));
					}
					
					// The adapter exists only after parseResult has found a hobby entry in the
					// filter array; before that the tap restyles the header but opens no popup.
					if(hobbyAdapter != null){
						showPopup();
						hobbyAdapter.setSelectedPosition(hobbyIndex);
						tagListView.setAdapter(hobbyAdapter);
						currentTab = hobbyTab;
					}
				}
			}
		});
		
		headLayout.cityLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same steps as the hobby handler with the roles of the two tabs swapped.
				if(popupWindow.isShowing() && currentTab == cityTab){
					dismissPopup();
					headLayout.cityArrow.setImageResource(R.drawable.shangxiajiantou_01);
					if(cityArrowState != arrowStateReset){
						cityArrowState = arrowStateReset;
						headLayout.cityArrow.startAnimation(AnimationUtils.loadAnimation(BeanFriendsActivity.this, R.anim.rotate_up));
					}
				}else{
					headLayout.cityText.setTextColor(getResources().getColor(R.color.common_green));
					headLayout.cityArrow.setImageResource(R.drawable.shangxiajiantou_02);
					if(cityArrowState != arrowStateActive){
						cityArrowState = arrowStateActive;
						headLayout.cityArrow.startAnimation(AnimationUtils.loadAnimation(BeanFriendsActivity.this, R.anim.rotate_up));
					}
					headLayout.hobbyText.setTextColor(getResources().getColor(R.color.common_black));
					headLayout.hobbyArrow.setImageResource(R.drawable.shangxiajiantou_03);
					if(hobbyArrowState != arrowStateSelected){
						hobbyArrowState = arrowStateSelected;
						headLayout.hobbyArrow.startAnimation(AnimationUtils.loadAnimation(BeanFriendsActivity.this, R.anim.rotate_up));
					}
					
					if(cityAdapter != null){
						showPopup();
						cityAdapter.setSelectedPosition(cityIndex);
						tagListView.setAdapter(cityAdapter);
						currentTab = cityTab;
					}
				}
			}
		});
	}
	
	/**
	 * Values compared in the tab handlers so an arrow animation starts only on a change; the city
	 * arrow starts at arrowStateReset and the hobby arrow at arrowStateSelected.
	 */
	private final int arrowStateNormal = 1;
	private final int arrowStateSelected = 2;
	private final int arrowStateActive = 3;
	private final int arrowStateReset = 4;
	
    private int cityArrowState = arrowStateReset;
    private int hobbyArrowState = arrowStateSelected;

	/**
	 * Id and title come from the info object in parseResult and are passed to PublishTopicActivity
	 * as type_id and type_name; both stay null until a response with info has been parsed.
	 */
	private String topicId;
	
	private String topicTitle;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_edit, menu);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The edit action opens login for a signed-out user and the publish screen otherwise;
		// every other item goes to the superclass.
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.action_edit:
			if(!RecipeApplication.userManager.isLogin()){
				IntentUtil.redirect(this, LoginActivity.class, false, null);
			}else{
				Bundle bundle = new Bundle();
				bundle.putString("type_id", topicId);
				bundle.putString("type_name", topicTitle);
				IntentUtil.redirect(this, PublishTopicActivity.class, false, bundle);
			}
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
	
	@Override
	protected void onFindViews() {
		super.onFindViews();
		// initHeadView runs before setAdapter, because ListView on older platform releases throws
		// if a header is added after an adapter is set.
		listLayout = (DataListLayout)findViewById(R.id.data_list_layout);
		
		ListView lv = (ListView)listLayout.getListView();
		lv.setVerticalScrollBarEnabled(false);
		// An empty BitmapDrawable as selector hides the press highlight on rows.
		lv.setSelector(new BitmapDrawable());
		
		initHeadView();
		
		// The first load sends only uid; cityid and hobby join the parameters once the user picks
		// a filter.
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("uid", String.valueOf(RecipeApplication.userManager.getUserId()));
		topicAdapter = new HttopicItemAdapter(param);
		listLayout.setAdapter(topicAdapter);
		listLayout.load();
	}
	
	private class HttopicItemAdapter extends PagedListAdapter2<HttopicItemData>{

		public HttopicItemAdapter(HashMap<String, String> param) {
			super(ApiUrls.getBeanFriendsTopicUrl(), param, 20);
		}

		@Override
		public View createView(ViewGroup parent, int itemViewType) {
			return getLayoutInflater().inflate(R.layout.httopic_item_view, parent, false);
		}

		@Override
		public void showData(final View view, HttopicItemData data, int index, boolean isOver) {
			((HttopicItemLayout)view).setData(data, isOver, false);
		}

		@Override
		public DataListResults<HttopicItemData> loadData(boolean isRefresh, boolean isAdd) {
			// For status 201 the toast and finish are posted to the UI thread and null is returned
			// in place of the result; any other result, null included, is returned as is.
			DataListResults<HttopicItemData> result = super.loadData(isRefresh, isAdd);
			// status 201: show the server's message and leave the page
			if(result != null && result.statusCode == 201){
				final DataListResults<HttopicItemData> errorResults = result;
				runOnUiThread(new Runnable(){
					@Override
					public void run() {
						Toast.makeText(BeanFriendsActivity.this, errorResults.errorMsg, Toast.LENGTH_SHORT).show();
						finish();
					}
				});
				return null;
			}
			return result;
		}
		
		@Override
		public void onResult(DataListResults<HttopicItemData> result, boolean isRefresh) {
			super.onResult(result, isRefresh);
			if(result != null && result.statusCode == 201){
				Toast.makeText(BeanFriendsActivity.this, result.errorMsg, Toast.LENGTH_SHORT).show();
				finish();
				return ;
			}
			// A zero count removes the dividers and adds the placeholder as a footer, only while
			// the list has no footer yet; a later non-empty result restores a 0.5 dp divider and
			// removes the placeholder.
			if(result != null && result.count == 0){
				showEmptyView();
				ListView ll = (ListView)listLayout.getListView();
				ll.setDividerHeight(0);
				if(ll.getFooterViewsCount() == 0){
					ll.addFooterView(emptyView);
				}
				ll.setSelector(new BitmapDrawable());
			}else if(emptyView != null){
				ListView lv = (ListView)listLayout.getListView();
				lv.setDividerHeight(PhoneInfoUtil.dip2px(BeanFriendsActivity.this, 0.5F));
				lv.removeFooterView(emptyView);
			}
		}

		@Override
		protected Collection<HttopicItemData> parseResult(JSONObject jsonObject) {
			try {
				List<HDFilterListData> filterList = JsonUtil.jsonArrayStringToList(jsonObject.getString("filter"),HDFilterListData.class);
				HDFilterListData filterData = null;
				if(filterList.size() > 0){
					for(int i = 0; i<filterList.size(); i++){
						filterData = filterList.get(i);
						// A matching entry replaces any earlier adapter, so if a type appears
						// twice the later one wins; types other than city and hobby are ignored.
						if(filterData.getType().equals("city")){
							cityAdapter = new FilterAdapter(BeanFriendsActivity.this, filterData.getList());
							cityAdapter.setOnFilterSelectListener(filterListener);
						}
						if(filterData.getType().equals(hobbyKey)){
							hobbyAdapter = new FilterAdapter(BeanFriendsActivity.this, filterData.getList());
							hobbyAdapter.setOnFilterSelectListener(filterListener);
						}
					}
				}
				
				final HttopicHeadData headData = JsonUtil.jsonStringToObject(jsonObject.getString("info"), HttopicHeadData.class);
				if(headData != null){
					topicId = headData.getmHttopicID();
					topicTitle = headData.getTitle();
				}
				// Views may only be changed on the UI thread, so the header update is posted
				// there; headData is passed through even when it is null.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						headLayout.headView.setData(headData, false);
					}
				});
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return super.parseResult(jsonObject);
		}
	}

	/**
	 * The out animations start first and the popup closes animDuration, 400 ms, later; dismissing
	 * at once would cut the animations off.
	 */
	private void dismissPopup() {
		tagListView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.lv_push));
		selectorBg.startAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha_out));
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				popupWindow.dismiss();
			}
		},animDuration);
	}

	/**
	 * Anchors the popup below the header's filter bar, makes the selector layout visible, then
	 * runs the in animations.
	 */
	private void showPopup() {
		popupWindow.showAsDropDown(headLayout.filterBar);
		selectorLayout.setVisibility(View.VISIBLE);
		tagListView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.lv_pull));
		selectorBg.startAnimation(AnimationUtils.loadAnimation(this, R.anim.alpha_in));
	}

	@Override
	protected void onInitViewData() {
		super.onInitViewData();
	}
	
	@Override
	protected void onBindListener() {
		super.onBindListener();
		listLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
					// the head view takes the first list position
					int index = postion - 1;
					// Example: position 1 gives index 0, the first topic; position 0, the header,
					// gives -1, and footer positions give an index at or past the list size, so
					// both return without opening anything.
					if(index < 0 || index >= topicAdapter.getDataList().size()){
						return;
					}
					HttopicItemData data = topicAdapter.getDataList().get(index);
					OpenUrlUtil.gotoOpenUrl(BeanFriendsActivity.this, data.getUrl());
				}
			});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches the topic adapter from the list after the superclass teardown.
		listLayout.setAdapter(null);
	}
	
}
