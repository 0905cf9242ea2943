/*
 * Edits a favorite folder. The folder passed as "mi" fills the two fields, and save sends its id
 * with the edited title and text as favorite.dir.update. On success those values are written back
 * into the same object, which is returned with RESULT_OK; on failure the screen stays open.
 */
package com.selrovik.recipe.page.favorite;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.selrovik.recipe.BaseActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.page.HopRequestApi;
import com.selrovik.recipe.page.favorite.data.MenuInfoData;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Edits a favorite folder's title and text (the extra "mi"); saved, it returns the folder's info
 * under "KEY".
 */
public class MyFavoriteEditActivity extends BaseActivity {
    static final String FAVORITE_DIR_UPDATE = "favorite.dir.update";

    private MenuInfoData mMenuInfo;
    private EditText mTitleEdit;
    private EditText mDescEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_favorite_edit);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // finish only schedules closing, so onInitViewData still checks for null.
        mMenuInfo = getIntent().getParcelableExtra("mi");
        if (mMenuInfo == null) {
            finish();
        }
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        mTitleEdit = (EditText) findViewById(R.id.fav_edit_title);
        mDescEdit = (EditText) findViewById(R.id.fav_edit_desc);
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        if (mMenuInfo != null) {
            mTitleEdit.setText(mMenuInfo.getTitle());
            mDescEdit.setText(mMenuInfo.getDesc());
        }
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        findViewById(R.id.fav_edit_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        // Both fields are trimmed, so a title of only spaces counts as empty and sends nothing.
        final String title = mTitleEdit.getText().toString().trim();
        final String desc = mDescEdit.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            Toast.makeText(this, R.string.fav_dir_name_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        // dir_id names the folder to update; the text may be empty.
        params.put("dir_id", mMenuInfo.getId());
        params.put("title", title);
        params.put("desc", desc);
        HopRequestApi.request(this, FAVORITE_DIR_UPDATE, params, new HopRequestApi.ApiCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // The object is changed only after the server accepted the update, so the caller
                // gets the folder as saved.
                mMenuInfo.setTitle(title);
                mMenuInfo.setDesc(desc);
                Intent data = new Intent();
                data.putExtra("KEY", mMenuInfo);
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onFailed(int code, String message) {
                // The input is kept, so the user can save again.
                showToastNotRepeat(message, Toast.LENGTH_SHORT);
            }
        });
    }
}
