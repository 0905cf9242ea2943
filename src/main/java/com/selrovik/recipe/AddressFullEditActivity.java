package com.selrovik.recipe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selrovik.common.util.IntentUtil;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.config.UrlConfig;
import com.selrovik.recipe.data.LocationData;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Completes a delivery address picked by search: who receives it, their mobile, the house
 * number; the place can be searched again. Saving posts it (with the caller's params) to the
 * caller's url, then broadcasts "action_detail_edit" under the caller's action so the search
 * screen closes too.
 */
public class AddressFullEditActivity extends BaseActivity {
    private static final int REQUEST_PLACE = 100;

    private LocationData mLocation;
    private String mAction;
    private String mUrl;
    private HashMap<String, String> mParams;
    private TextView mPlaceView;
    private EditText mConsigneeEdit;
    private EditText mMobileEdit;
    private EditText mDetailEdit;

    public static void start(Context context, LocationData location, String action, String url, HashMap<String, String> params) {
        Bundle bundle = new Bundle();
        bundle.putString("data_key", JsonUtil.objectToJsonString(location, LocationData.class));
        bundle.putString("key", action);
        bundle.putString("url", url);
        bundle.putSerializable("params", params);
        IntentUtil.redirect(context, AddressFullEditActivity.class, false, bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_full_edit);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onInit() {
        super.onInit();
        mLocation = JsonUtil.jsonStringToObject(getIntent().getStringExtra("data_key"), LocationData.class);
        mAction = getIntent().getStringExtra("key");
        mUrl = getIntent().getStringExtra("url");
        mParams = (HashMap<String, String>) getIntent().getSerializableExtra("params");
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        mPlaceView = (TextView) findViewById(R.id.address_place);
        mConsigneeEdit = (EditText) findViewById(R.id.address_consignee);
        mMobileEdit = (EditText) findViewById(R.id.address_mobile);
        mDetailEdit = (EditText) findViewById(R.id.address_detail);
        showPlace();
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        mPlaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("cityName", mLocation == null ? null : mLocation.getCity());
                IntentUtil.redirectForResult(AddressFullEditActivity.this, SearchOrderAddressActivity.class, false, bundle, REQUEST_PLACE);
            }
        });
        findViewById(R.id.address_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PLACE && resultCode == RESULT_OK && data != null) {
            mLocation = JsonUtil.jsonStringToObject(data.getStringExtra("data_key"), LocationData.class);
            showPlace();
        }
    }

    private void showPlace() {
        mPlaceView.setText(mLocation == null ? "" : mLocation.getName() + "\n" + mLocation.getIndexAddress());
    }

    private void save() {
        String consignee = mConsigneeEdit.getText().toString().trim();
        String mobile = mMobileEdit.getText().toString().trim();
        if (mLocation == null || TextUtils.isEmpty(consignee) || TextUtils.isEmpty(mobile)) {
            Toast.makeText(this, R.string.address_incomplete, Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        if (mParams != null) {
            params.putAll(mParams);
        }
        params.put("Consignee", consignee);
        params.put("Mobile", mobile);
        params.put("Address", mLocation.getIndexAddress() + mDetailEdit.getText().toString().trim());
        params.put("name", mLocation.getName());
        params.put("indexAddress", mLocation.getIndexAddress());
        params.put("city", mLocation.getCity() == null ? "" : mLocation.getCity());
        params.put("latitude", mLocation.getLatintude() == null ? "" : mLocation.getLatintude());
        params.put("longitude", mLocation.getLongitude() == null ? "" : mLocation.getLongitude());
        commitChange(TextUtils.isEmpty(mUrl) ? UrlConfig.addressSaveUrl() : mUrl, params, new ResultCallback() {
            @Override
            public void onResult(JSONObject result, int status) {
                if (status != 200) {
                    Toast.makeText(AddressFullEditActivity.this, result.optString("errormsg"), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent("action_detail_edit");
                if (!TextUtils.isEmpty(mAction)) {
                    intent.addCategory(mAction);
                }
                sendBroadcast(intent);
                finish();
            }
        });
    }
}
