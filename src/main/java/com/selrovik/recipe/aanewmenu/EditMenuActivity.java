package com.selrovik.recipe.aanewmenu;

import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.selrovik.recipe.BaseActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.menu.data.MenuDetailData;
import com.selrovik.recipe.page.HopRequestApi;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Edits a menu's title and description (extra "menuDetailBean") and saves them to the server; the
 * result is RESULT_OK once saved. A menu needs a title.
 */
public class EditMenuActivity extends BaseActivity implements View.OnClickListener {
    static final String MENU_UPDATE = "menu.update";

    private MenuDetailData mMenu;
    private EditText mTitleInput;
    private EditText mDescInput;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_menu);
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        mTitleInput = (EditText) findViewById(R.id.menu_title_input);
        mDescInput = (EditText) findViewById(R.id.menu_desc_input);
        findViewById(R.id.menu_save).setOnClickListener(this);
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.menu_edit);
        }
        mMenu = (MenuDetailData) getIntent().getSerializableExtra("menuDetailBean");
        if (mMenu == null) {
            finish();
            return;
        }
        mTitleInput.setText(mMenu.title);
        mDescInput.setText(mMenu.desc);
    }

    @Override
    public void onClick(View v) {
        String title = mTitleInput.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            Toast.makeText(this, R.string.menu_title_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mid", mMenu.mid);
        params.put("title", title);
        params.put("desc", mDescInput.getText().toString().trim());
        HopRequestApi.request(this, MENU_UPDATE, params, new HopRequestApi.ApiCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailed(int code, String message) {
                showToastNotRepeat(message, Toast.LENGTH_SHORT);
            }
        });
    }
}
