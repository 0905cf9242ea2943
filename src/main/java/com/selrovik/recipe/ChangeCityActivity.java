package com.selrovik.recipe;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.config.UrlConfig;
import com.selrovik.recipe.data.City;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

/**
 * The cities the store delivers to; the one picked goes back to the caller as the Parcelable
 * extra "city".
 */
public class ChangeCityActivity extends BaseActivity {
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mListView = new ListView(this);
        setContentView(mListView);
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        simpleRequest(UrlConfig.cityListUrl(), new HashMap<String, String>(), new ResultCallback() {
            @Override
            public void onResult(JSONObject result, int status) {
                if (status != 200) {
                    return;
                }
                final List<City> cities = JsonUtil.jsonArrayStringToList(result.optString("list", "[]"), City.class);
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(ChangeCityActivity.this, android.R.layout.simple_list_item_1);
                for (City city : cities) {
                    adapter.add(city.getCityName());
                }
                mListView.setAdapter(adapter);
                mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        setResult(RESULT_OK, new Intent().putExtra("city", cities.get(position)));
                        finish();
                    }
                });
            }
        });
    }
}
