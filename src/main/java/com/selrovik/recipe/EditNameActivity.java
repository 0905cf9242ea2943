package com.selrovik.recipe;

import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Names or renames something. Extras: "title", "src_name" (the name now), "EXTRA_EXSIT_NAMES"
 * (names already taken). The result gives "src_name" and the new "dest_name"; an empty or taken
 * name is refused.
 */
public class EditNameActivity extends BaseActivity implements View.OnClickListener {
    private EditText mNameInput;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_name);
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        mNameInput = (EditText) findViewById(R.id.name_input);
        findViewById(R.id.name_ok).setOnClickListener(this);
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getIntent().getStringExtra("title"));
        }
        String srcName = getIntent().getStringExtra("src_name");
        if (srcName != null) {
            mNameInput.setText(srcName);
            mNameInput.setSelection(srcName.length());
        }
    }

    @Override
    public void onClick(View v) {
        String name = mNameInput.getText().toString().trim();
        ArrayList<String> taken = getIntent().getStringArrayListExtra("EXTRA_EXSIT_NAMES");
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, R.string.edit_name_empty, Toast.LENGTH_SHORT).show();
        } else if (taken != null && taken.contains(name)) {
            Toast.makeText(this, R.string.edit_name_taken, Toast.LENGTH_SHORT).show();
        } else {
            Intent data = new Intent();
            data.putExtra("src_name", getIntent().getStringExtra("src_name"));
            data.putExtra("dest_name", name);
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
