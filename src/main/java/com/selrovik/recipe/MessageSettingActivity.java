/*
 * Lets the user pick one message-notification option from a single-choice list backed by a string
 * array. onInit asks the server for the saved option index and checks that row. Clicks only move
 * the check, and nothing is saved until onDestroy, which sends the checked index if it differs
 * from the loaded one. The row index itself is the value exchanged with the server in both
 * directions.
 */
package com.selrovik.recipe;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.selrovik.common.task.HttpJSONData;
import com.selrovik.common.task.HttpTask;
import com.selrovik.common.util.TaskUtil;
import com.selrovik.recipe.config.ApiUrls;
import com.selrovik.recipe.login.AuthHttpTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MessageSettingActivity extends BaseActivity {

	/**
	 * Holds the pending load so a repeated onInit can cancel it; both callbacks reset it to null.
	 */
	HttpTask task;
	private String[] optionLabels;
	private ListView optionList;
	private int selectedOption;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_setting_activity);
	}

	@Override
	protected void onFindViews() {
		optionList = (ListView) this.findViewById(R.id.msg_settting_list);
		super.onFindViews();
	}

	@Override
	protected void onInit() {
		super.onInit();
		optionLabels = getResources().getStringArray(R.array.msg_settings);

		// Starts from the application's common request params, with type "get" selecting a read.
		Map<String,String> params = RecipeApplication.instance.getRequestParams(getApplicationContext());
		params.put("type", "get");
		if (task != null) {
			task.cancel(true);
		}
		task = new HttpTask().setHttpRequestListener(new HttpTask.HttpRequestListener() {
			
			@Override
			public void success(HttpJSONData data) {
				JSONObject results = data.getResult();
				// msgSet is used directly as a row index, so 2 checks the third label; a missing
				// field gives 0.
				int msgType = results.optInt("msgSet");
				optionList.setItemChecked(msgType, true);
				// Kept so onDestroy can tell whether the user changed the choice.
				selectedOption = msgType;
				if (task != null) {
					task = null;
				}
			}
			

			@Override
			public void cancel(HttpJSONData data) {
				if (task != null) {
					task = null;
				}
				
			}
		});
		TaskUtil.startTask(this, null, task, ApiUrls.getMessageSettingUrl(),params);

	}

	@Override
	protected void onInitViewData() {
		List<Map<String,String>> optionItems = new ArrayList<Map<String,String>>();
		Map<String,String> it;
		// One row per label, each mapping the "msgTv" key to the checked text view in the row
		// layout.
		for (String string : optionLabels) {
			it = new HashMap<String,String>();
			it.put("msgTv", string);
			optionItems.add(it);
		}
		optionList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		SimpleAdapter adapter = new SimpleAdapter(this, optionItems, R.layout.msg_options_item, new String[] { "msgTv" }, new int[] { R.id.msg_option_checked_tv });

		optionList.setAdapter(adapter);
		super.onInitViewData();
	}

	@Override
	protected void onBindListener() {
		super.onBindListener();
		optionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				optionList.setItemChecked(position, true);
			}
		});

	}
	
	@Override
	protected void onDestroy() {
		// Sends only when a row is checked and its position differs from the loaded one. If loading never
		// finished, selectedOption stays 0.
		if (optionList.getCheckedItemPosition() != ListView.INVALID_POSITION && selectedOption != optionList.getCheckedItemPosition()) {
			HttpTask task = new AuthHttpTask(this).setHttpRequestListener(new HttpTask.HttpRequestListener() {
	
				@Override
				public void success(HttpJSONData data) {
					JSONObject result = data.getResult();
					if (data.getStatus() != 200) {
						Toast.makeText(MessageSettingActivity.this, result.optString("errormsg"), Toast.LENGTH_LONG).show();
					}
				}
			});
			HashMap<String,String> params = new HashMap<String,String>();
			params.put("type", "set");
			// Sends the checked row index as text along with type "set"; for example, row 1
			// becomes "1".
			params.put("msg",String.valueOf(optionList.getCheckedItemPosition()));
			// Runs as a background task with no context; its listener only shows a toast when the
			// status is not 200.
			TaskUtil.startTask(null, null , TaskUtil.Type.background, task, ApiUrls.getMessageSettingUrl(),params);
		}
		super.onDestroy();
	}
}
