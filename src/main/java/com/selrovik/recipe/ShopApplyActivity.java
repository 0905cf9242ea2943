/*
 * Form for a shop application. On submit, four text fields are read and trimmed, and all must be
 * non-empty, or a toast says so and nothing is sent. A complete form goes out through commitChange
 * as the logged-in user. A 200 answer shows a confirmation and closes the screen. Any other status
 * shows the server's errormsg and keeps the form for another try.
 */
package com.selrovik.recipe;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.selrovik.recipe.config.UrlConfig;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Applying for a shop, opened from the mine tab: the shop's name, who to contact, their phone and
 * the shop's address go to the server, which reviews the application. Every field is needed.
 */
public class ShopApplyActivity extends BaseActivity implements View.OnClickListener {
    private EditText mNameEdit;
    private EditText mConsigneeEdit;
    private EditText mMobileEdit;
    private EditText mAddressEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_apply);
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        mNameEdit = (EditText) findViewById(R.id.shop_name);
        mConsigneeEdit = (EditText) findViewById(R.id.shop_consignee);
        mMobileEdit = (EditText) findViewById(R.id.shop_mobile);
        mAddressEdit = (EditText) findViewById(R.id.shop_address);
        // The activity is the submit button's listener; onClick doesn't check which view was
        // clicked.
        findViewById(R.id.shop_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Trimming makes a field of only spaces count as empty.
        String name = mNameEdit.getText().toString().trim();
        String consignee = mConsigneeEdit.getText().toString().trim();
        String mobile = mMobileEdit.getText().toString().trim();
        String address = mAddressEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(consignee) || TextUtils.isEmpty(mobile) || TextUtils.isEmpty(address)) {
            Toast.makeText(this, R.string.shop_apply_incomplete, Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("StoreName", name);
        params.put("Consignee", consignee);
        params.put("Mobile", mobile);
        params.put("Address", address);
        commitChange(UrlConfig.shopApplyUrl(), params, new ResultCallback() {
            @Override
            public void onResult(JSONObject result, int status) {
                if (status != 200) {
                    // optString gives an empty string when no errormsg is sent, so this toast may
                    // be blank.
                    Toast.makeText(ShopApplyActivity.this, result.optString("errormsg"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // A request with no answer goes to onCancelled, which this callback leaves empty,
                // so the form stays with no message.
                Toast.makeText(ShopApplyActivity.this, R.string.shop_apply_sent, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
