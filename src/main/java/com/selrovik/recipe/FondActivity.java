/*
 * Lets the user pick several items from a grid loaded in one request from the fond list URL, then
 * saves the picks. onFindViews swaps a GridView into the DataListLayout and starts the load, and
 * each tap toggles an item's check flag. The done button in the menu becomes clickable once a load
 * succeeds. submitSelection posts the checked ids and, on status 200, returns them as TagItems
 * under EXTRA_FOND with RESULT_OK. Until then the result keeps the value set in onCreate.
 */
package com.selrovik.recipe;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.selrovik.recipe.category.TagItem;
import com.selrovik.recipe.config.ApiUrls;
import com.selrovik.recipe.data.FondData;
import com.selrovik.recipe.data.UserInfoData;
import com.selrovik.recipe.login.DataListAdapter;
import com.selrovik.recipe.widget.DataListLayout;
import com.selrovik.recipe.widget.DataListResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FondActivity extends BaseActivity implements View.OnClickListener {

	private FondAdapter adapter;
	
	private DataListLayout listLayout;
	private GridView gridView;
	private Button doneButton;

	private UserInfoData userInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fond);
		// 0 is RESULT_CANCELED, so leaving without a successful save reports a cancel to the
		// caller.
		setResult(0);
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
	}
	
	@Override
	protected void onFindViews() {
		super.onFindViews();
		listLayout = (DataListLayout) findViewById(R.id.data_list_layout);
		LayoutInflater inflater = getLayoutInflater();
		// The grid is inflated against the list's parent only for layout params and is not
		// attached; setListView puts it in place of the default list view.
		gridView = (GridView)inflater.inflate(R.layout.activity_fond_grid, listLayout.getListViewParent(), false);
		listLayout.setListView(gridView);
		adapter = new FondAdapter(null);
        listLayout.setAdapter(adapter);
        listLayout.setRefreshEnabled(false);
        
        // Loading starts only when onInit resolved a user, and the request carries an empty
        // parameter map.
        if(userInfo != null){
        	HashMap<String,String> params = new HashMap<String,String>();
            adapter.setParams(params);
            listLayout.startLoad();
        }
	}

	@Override
	protected void onBindListener() {
		super.onBindListener();
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Negative view types, which AdapterView uses for header, footer or ignored rows,
				// are skipped, so only data cells toggle.
				int viewType = parent.getAdapter().getItemViewType(position);
				if(viewType >= 0){
					FondData data = (FondData) adapter.getListAdapter().getItem(position);
					data.setCheck(!data.isCheck());
					adapter.notifyDataChanged();
				}
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_text_change_menu, menu);
        // The done button sits inside the menu item's action view and its clicks go to onClick
        // below; the clickable check that follows reads adapter, so adapter must already exist.
        doneButton = (Button)MenuItemCompat.getActionView(menu.findItem(R.id.done)).findViewById(R.id.button);
        doneButton.setOnClickListener(this);
        // Stays disabled until a usable result has loaded (here or in onDataLoaded), so a list
        // that never loaded cannot be saved as an empty selection.
        doneButton.setClickable(!adapter.getDataList().isEmpty());
        return super.onCreateOptionsMenu(menu);
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		listLayout.setAdapter(null);
	}
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		// Only the done button's id leads to a save.
		case R.id.button:submitSelection();
			break;
		default:
			break;
		}
	}
	
	private void submitSelection() {
		List<FondData> list = adapter.getDataList();
		final ArrayList<TagItem> selectedTags = new ArrayList<TagItem>();
		StringBuffer ids = new StringBuffer();
		for(FondData data : list){
			if(data.isCheck()){
				// A comma goes before every id except the first, so checked ids 3 and 7 become
				// "3,7"; if nothing is checked, an empty string is sent.
				ids.append(ids.length() > 0 ? "," : "");
				ids.append(data.getId());
				TagItem tagItem = new TagItem();
				tagItem.setId(""+data.getId());
				tagItem.setName(data.getName());
				selectedTags.add(tagItem);
			}
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", ids.toString());
		commitChange(ApiUrls.getSaveFondUrl(), params, new ResultCallback() {
			@Override
			public void onResult(JSONObject json, int statusCode) {
				// Any other status keeps the screen open and leaves the earlier result in place.
				if(statusCode == 200){
					Intent data = new Intent();
					data.putParcelableArrayListExtra("EXTRA_FOND", selectedTags);
					setResult(RESULT_OK, data);
					finish();
				}
			}
		});
	}

	private class FondAdapter extends DataListAdapter<FondData> {

		public FondAdapter(HashMap<String, String> params) {
			// Integer.MAX_VALUE is passed as the count argument, where the other lists here pass
			// 20.
			super(FondActivity.this, ApiUrls.getFondListUrl(), params, Integer.MAX_VALUE);
		}

		@Override
		public View createView(ViewGroup parent, int position) {
			return getLayoutInflater().inflate(R.layout.adapter_fond_item, parent, false);
		}

		@Override
		public void bindView(View view, FondData data, int position, boolean lastItem) {
			TextView textView = (TextView) view.findViewById(R.id.tv_font);
			// A checked item shows through the selected state of its text view.
			textView.setSelected(data.isCheck());
			textView.setText(data.getName());
		}

		@Override
		protected int parseTotal(JSONObject json) {
			// Reports a total of 0 whatever the JSON holds.
			return 0;
		}
		
		@Override
		public void onDataLoaded(DataListResults<FondData> results, boolean fromCache) {
			super.onDataLoaded(results, fromCache);
			// doneButton is null until the menu exists, and then onCreateOptionsMenu sets
			// clickability from the loaded list itself. A status of 200 or 0 counts as a usable
			// load.
			if(doneButton != null && results != null && (results.statusCode == 200 || results.statusCode == 0)){
				doneButton.setClickable(true);
			}
		}

	}

}
