/*
 * Shows the seller's goods as a paged list filtered by a category and a status, and runs per-item
 * actions on them. The list adapter's request params are built from categoryId and statusId, and
 * picking an entry in either drop-down rebuilds the params and reloads. Statuses are a fixed pair
 * built in onInit, while categories arrive in each list response's CateList and create or refresh
 * the category adapter there. Each item button sends its click to this activity's onClick, which
 * finds the item through a position tag. Server changes go through commitChange and reload the
 * list only on code 200, as does an "action_resume" broadcast.
 */
package com.selrovik.recipe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.selrovik.common.util.IntentUtil;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.common.util.PhoneInfoUtil;
import com.selrovik.recipe.adapter.GoodsTypeAdapter;
import com.selrovik.recipe.config.UrlConfig;
import com.selrovik.recipe.data.GoodsManagerItemData;
import com.selrovik.recipe.data.GoodsTypeData;
import com.selrovik.recipe.util.DialogUtil;
import com.selrovik.recipe.widget.DataListLayout;
import com.selrovik.recipe.widget.DataListResults;
import com.selrovik.recipe.widget.GoodsManagerItemView;
import com.selrovik.recipe.widget.PagedListAdapter2;
import com.selrovik.recipe.widget.DropDownMenu;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsManagerActivity extends BaseActivity implements
		View.OnClickListener {
	private View topLine;
	private LinearLayout leftLayout;
	private TextView leftText;
	private ImageView leftArrow;
	private LinearLayout rightLayout;
	private TextView rightText;
	private ImageView rightArrow;
	private DataListLayout dataList;
	private GoodsListAdapter listAdapter;
	private PopupWindow sortPopup;
	private String[] upNames;
	private String[] upNoTopNames;

	private String[] downNames;
	private String[] downNoTopNames;

	/**
	 * Values of dropdownMode, telling which adapter the shared dropMenu shows, so a second tap on
	 * the same header closes it while a tap on the other header swaps its contents.
	 */
	private static final int DROP_MODE_CATEGORY = 1;
	private static final int DRDP_MODE_STATUS = 2;
	private DropDownMenu dropMenu;
	private GoodsTypeAdapter categoryAdapter;
	private GoodsTypeAdapter statusAdapter;
	private int dropdownMode = 1;

	private ArrayList<GoodsTypeData> categories;
	private ArrayList<GoodsTypeData> statuses;

	private BroadcastReceiver refreshReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_manager);
	}

	@Override
	protected void onInit() {
		super.onInit();
		// Status ids "1" and "2" are the values sent as Status; "1" is also the value item Status
		// is compared with, and "2" selects the alternate empty image in loadData.
		statuses = new ArrayList<GoodsTypeData>();
		GoodsTypeData upData = new GoodsTypeData();
		upData.setId("1");
		upData.setName("上架");
		GoodsTypeData downData = new GoodsTypeData();
		downData.setId("2");
		downData.setName("下架");
		statuses.add(upData);
		statuses.add(downData);
		statusAdapter = new GoodsTypeAdapter(this, statuses);
		statusAdapter
				.setOnTypeSelectListener(new GoodsTypeAdapter.OnTypeSelectListener() {
					// Closes the menu, stores the chosen id, shows its name on the right header,
					// then swaps in new params and reloads so the list restarts under the new
					// filter.
					@Override
					public void onTypeSelect(int position) {
						dropMenu.dismiss();
						statusId = statuses.get(position).getId();
						rightText.setText(statuses.get(position).getName());
						listAdapter.setParams(buildParams(categoryId, statusId));
						dataList.reload();
					}
				});
		// Any broadcast with action "action_resume" reloads the list; the receiver is registered
		// here and unregistered in onDestroy, so the two must stay paired.
		refreshReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				dataList.reload();
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_resume");
		registerReceiver(refreshReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(refreshReceiver);
	}

	@Override
	protected void onFindViews() {
		super.onFindViews();
		topLine = findViewById(R.id.top_line_view);
		leftLayout = (LinearLayout) findViewById(R.id.left_layout);
		leftText = (TextView) findViewById(R.id.left_tv);
		leftArrow = (ImageView) findViewById(R.id.left_arraw);
		rightLayout = (LinearLayout) findViewById(R.id.right_layout);
		rightText = (TextView) findViewById(R.id.right_tv);
		rightArrow = (ImageView) findViewById(R.id.right_arrow);
		dataList = (DataListLayout) this.findViewById(R.id.data_list_layout);
		ListView listView = (ListView) dataList.getListView();
		listView.setVerticalScrollBarEnabled(false);
		// Converts a 9dp gap between rows into pixels for this device.
		listView.setDividerHeight(PhoneInfoUtil.dip2px(this, 9.0F));
		listView.setSelector(new BitmapDrawable());
		// The first request uses the defaults "0" and "1" from the field initializers, which are
		// already set when this runs.
		listAdapter = new GoodsListAdapter(buildParams(categoryId, statusId));
		dataList.setAdapter(listAdapter);
		dataList.startLoad();
		dataList.setEmptyImage(R.drawable.bg_no_food, 0);
		initPopup();
		initDropMenu();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Current filter values sent as CateId and Status; only the two select listeners change them.
	 */
	private String categoryId = "0";
	private String statusId = "1";

	/**
	 * Each request carries the user id and sign from the application instance plus both filters;
	 * with the defaults this gives CateId "0" and Status "1".
	 */
	private HashMap<String, String> buildParams(String cat, String status) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(RecipeApplication.instance.getUserId()));
		params.put("sign", RecipeApplication.instance.getSign());
		params.put("CateId", cat);
		params.put("Status", status);
		return params;
	}

	@Override
	protected void onInitViewData() {
		super.onInitViewData();
		upNames = getResources().getStringArray(R.array.goods_manager_up);
		upNoTopNames = getResources().getStringArray(
				R.array.goods_manager_up_no_top);
		downNames = getResources().getStringArray(R.array.goods_manager_down);
		downNoTopNames = getResources().getStringArray(
				R.array.goods_manager_down_no_top);
	}

	@Override
	protected void onBindListener() {
		super.onBindListener();
		leftLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap while the category menu is already open closes it; otherwise the headers
				// are restyled and the menu opens. categoryAdapter stays null until a response
				// with categories has been parsed, so before that only the styling changes.
				if (dropMenu.isShowing() && dropdownMode == DROP_MODE_CATEGORY) {
					dropMenu.dismiss();
				} else {
					rightText.setTextColor(getResources().getColor(
							R.color.common_black));
					rightArrow.setImageResource(R.drawable.ico_arrow_group_default);
					leftText.setTextColor(getResources().getColor(
							R.color.common_orange));
					leftArrow
							.setImageResource(R.drawable.ico_group_arrow_down_on);
					if (categoryAdapter != null) {
						dropMenu.setAnchor(leftLayout);
						dropMenu.show(categoryAdapter);
						dropdownMode = DROP_MODE_CATEGORY;
					}
				}
			}
		});
		rightLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same toggle as the left header, for the status list; statusAdapter is always
				// built by onInit.
				if (dropMenu.isShowing() && dropdownMode == DRDP_MODE_STATUS) {
					dropMenu.dismiss();
				} else {
					rightText.setTextColor(getResources().getColor(
							R.color.common_orange));
					rightArrow
							.setImageResource(R.drawable.ico_arrow_group_down);
					leftText.setTextColor(getResources().getColor(
							R.color.common_black));
					leftArrow.setImageResource(R.drawable.ico_group_arrow_up);
					if (statusAdapter != null) {
						dropMenu.setAnchor(leftLayout);
						dropMenu.show(statusAdapter);
						dropdownMode = DRDP_MODE_STATUS;
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// bindView sets this position tag on every clickable child, so it indexes the adapter's
		// current data list.
		int position = (Integer) v.getTag(R.id.list_position);
		GoodsManagerItemData data = listAdapter.getDataList().get(position);
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.goods_layout:
			bundle.putInt("id", data.GoodsId);
			IntentUtil.redirect(this, GoodsDetailActivity.class, false, bundle);
			break;
		case R.id.edit: // 编辑
			GoodsAddActivity.start2(this, null, data.GoodsId);
			break;
		case R.id.delete:// 删除
			confirmDelete(data.GoodsId);
			break;
		// Status "1" means the item is listed, so the button takes it down; any other status puts
		// it up.
		case R.id.up_down_goods: {// 上架或下架
			if ("1".equals(data.Status)) {
				takeDown(data.GoodsId);
			} else {
				putUp(data.GoodsId);
			}
			break;
		}
		case R.id.is_top:
			setTop(data.GoodsId);
			break;
		case R.id.qr_code:
			// Acts only for listed items: OfficialStatus 2 opens the QR screen, while 3 and every
			// other value show a toast refusing the action.
			if ("1".equals(data.Status)) {
				if(data.OfficialStatus == 2){
					bundle.putInt("goodsId", data.GoodsId);
					IntentUtil.redirect(this, MyStoreQRCodeActivity.class, false, bundle);
				}else if(data.OfficialStatus == 3){
					Toast.makeText(this, "商品审核未通过，无法进行此操作", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this, "商品待审核，无法进行此操作", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}

	/**
	 * Sets both branches every time because list rows are reused: a listed item gets the take-down
	 * label and a visible QR button, any other gets the put-up label and a hidden QR button. The
	 * top button shows only when ShowTop is exactly 1.
	 */
	private void updateItemActions(View view, GoodsManagerItemData data) {
		TextView statusText = (TextView) view.findViewById(R.id.up_down_goods);
		if ("1".equals(data.Status)) {
			statusText.setText("下架");  
			view.findViewById(R.id.qr_code).setVisibility(View.VISIBLE);
		} else {
			statusText.setText("上架");
			view.findViewById(R.id.qr_code).setVisibility(View.GONE);
		}
		if (data.ShowTop != 1) {
			view.findViewById(R.id.is_top).setVisibility(View.GONE);
		} else {
			view.findViewById(R.id.is_top).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Popup for the add menu item with two entries: adding goods starts SelectClassActivity with
	 * -1, sorting opens SortGoodsActivity, and each closes the popup.
	 */
	private void initPopup() {
		LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.pop_goods_manager, null);
		sortPopup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView addGoodsView = (TextView) layout.findViewById(R.id.add_goods_tv);
		TextView sortGoodsView = (TextView) layout
				.findViewById(R.id.sort_goods_tv);
		addGoodsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sortPopup.dismiss();
				SelectClassActivity.start(GoodsManagerActivity.this, -1);
			}
		});
		sortGoodsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.redirect(GoodsManagerActivity.this,
						SortGoodsActivity.class, false, null);
				sortPopup.dismiss();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_add, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_add:
			// Toggles the popup, dropping it below topLine.
			if (sortPopup.isShowing()) {
				sortPopup.dismiss();
			} else {
				sortPopup.showAsDropDown(topLine);
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * setTop, takeDown, putUp and deleteGoods share one pattern: send GoodsId to the matching URL
	 * and reload on code 200; any other code leaves the list as it is.
	 */
	private void setTop(int goodsId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("GoodsId", "" + goodsId);
		commitChange(UrlConfig.goodsTopUrl(), params, new ResultCallback() {
			@Override
			public void onResult(JSONObject obj, int code) {
				if (code == 200) {
					dataList.reload();
				}
			}
		});
	}

	private void takeDown(int goodsId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("GoodsId", "" + goodsId);
		commitChange(UrlConfig.goodsDownUrl(), params, new ResultCallback() {
			@Override
			public void onResult(JSONObject obj, int code) {
				if (code == 200) {
					dataList.reload();
				}
			}
		});
	}

	private void putUp(int goodsId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("GoodsId", "" + goodsId);
		commitChange(UrlConfig.goodsUpUrl(), params, new ResultCallback() {
			@Override
			public void onResult(JSONObject obj, int code) {
				if (code == 200) {
					dataList.reload();
				}
			}
		});
	}

	/**
	 * The delete request is sent only from the dialog's OK button; cancelling does nothing.
	 */
	private void confirmDelete(final int goodsId) {
		final DialogUtil.RecipeDialog dialog = DialogUtil.createCommonDialog(
				this, R.string.delete_goods_sure, R.string.cancel, R.string.ok);
		dialog.setOkClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteGoods(goodsId);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void deleteGoods(int goodsId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("GoodsId", "" + goodsId);
		commitChange(UrlConfig.goodsDeleteUrl(), params, new ResultCallback() {
			@Override
			public void onResult(JSONObject obj, int code) {
				if (code == 200) {
					dataList.reload();
				}
			}
		});
	}

	private void initDropMenu() {
		dropMenu = new DropDownMenu(this);
	}

	/**
	 * Loads goods pages from the list URL with the current filter params, which setParams replaces
	 * before each reload.
	 */
	private class GoodsListAdapter extends
			PagedListAdapter2<GoodsManagerItemData> {
		public GoodsListAdapter(HashMap<String, String> params) {
			super(UrlConfig.goodsManagerListUrl(), params, 20);
		}

		@Override
		public View createView(ViewGroup parent, int viewType) {
			return GoodsManagerActivity.this.getLayoutInflater().inflate(R.layout.goods_manager_item,
					parent, false);
		}

		/**
		 * Each bind re-tags every action view with the current position and points it at the
		 * activity, since a reused row may now show a different item.
		 */
		@Override
		public void bindView(View view, GoodsManagerItemData data, int position,
				boolean recycled) {
			GoodsManagerItemView itemView = (GoodsManagerItemView) view;
			view.findViewById(R.id.goods_layout).setTag(R.id.list_position, position);
			view.findViewById(R.id.goods_layout).setOnClickListener(GoodsManagerActivity.this);

			view.findViewById(R.id.edit).setTag(R.id.list_position, position);
			view.findViewById(R.id.edit).setOnClickListener(GoodsManagerActivity.this);

			view.findViewById(R.id.delete).setTag(R.id.list_position, position);
			view.findViewById(R.id.delete).setOnClickListener(GoodsManagerActivity.this);

			view.findViewById(R.id.up_down_goods).setTag(R.id.list_position,
					position);
			view.findViewById(R.id.up_down_goods).setOnClickListener(GoodsManagerActivity.this);

			view.findViewById(R.id.is_top).setTag(R.id.list_position, position);
			view.findViewById(R.id.is_top).setOnClickListener(GoodsManagerActivity.this);

			view.findViewById(R.id.qr_code).setTag(R.id.list_position, position);
			view.findViewById(R.id.qr_code).setOnClickListener(GoodsManagerActivity.this);

			updateItemActions(view, data);
			itemView.setData(data, false);
		}

		/**
		 * After the base load, a null or empty result swaps the empty-state image on the UI
		 * thread: for status "2" a picture with no click action, otherwise a picture that opens
		 * the add-goods flow. The listener is cleared in the first case because the same image
		 * view is reused when the filter changes.
		 */
		@Override
		public DataListResults<GoodsManagerItemData> loadData(boolean loadCache,
				boolean more) {
			DataListResults<GoodsManagerItemData> results = super.loadData(loadCache,
					more);
			if (results == null || results.count == 0) {
				GoodsManagerActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if ("2".equals(statusId)) {
							ImageView iv = (ImageView) dataList
									.getEmptyViewParent().findViewById(
											R.id.fail_img);
							iv.setImageResource(R.drawable.goods_down_none);
							iv.setOnClickListener(null);
						} else {
							ImageView iv = (ImageView) dataList
									.getEmptyViewParent().findViewById(
											R.id.fail_img);
							iv.setImageResource(R.drawable.bg_no_food);
							iv.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									SelectClassActivity.start(
											GoodsManagerActivity.this, -1);
								}
							});
						}
					}
				});
			}
			return results;
		}

		/**
		 * Pulls CateList from each response before the base class parses the goods. A non-empty
		 * list creates the category adapter the first time and updates its data afterwards; an
		 * empty list leaves the adapter as it was. A missing or malformed CateList is only logged,
		 * and the goods are still parsed.
		 */
		@Override
		protected Collection<GoodsManagerItemData> parseData(JSONObject json) {
			try {
				String cates = json.getString("CateList");
				categories = (ArrayList<GoodsTypeData>) JsonUtil
						.jsonArrayStringToList(cates, GoodsTypeData.class);
				if (categories.size() > 0) {
					if (categoryAdapter == null) {
						categoryAdapter = new GoodsTypeAdapter(
								GoodsManagerActivity.this, categories);
						categoryAdapter
								.setOnTypeSelectListener(categorySelectListener);
					} else {
						categoryAdapter.setData(categories);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return super.parseData(json);
		}
	}

	/**
	 * Same steps as the status listener, but for category: stores the chosen id, shows its name on
	 * the left header, rebuilds params and reloads. It reads the categories field, which parseData
	 * replaces on every response.
	 */
	private GoodsTypeAdapter.OnTypeSelectListener categorySelectListener = new GoodsTypeAdapter.OnTypeSelectListener() {
		@Override
		public void onTypeSelect(int position) {
			dropMenu.dismiss();
			categoryId = categories.get(position).getId();
			leftText.setText(categories.get(position).getName());
			listAdapter.setParams(buildParams(categoryId, statusId));
			dataList.reload();
		}
	};
}
