/*
 * start puts the current text in the "params" extra. onFindViews fills the text box from it and
 * sets the hint. The save button returns the trimmed text with RESULT_OK.
 */
package com.selrovik.recipe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.selrovik.common.util.IntentUtil;

/**
 * Edits goods' params (weight, shelf life...), one text. It comes and goes back as the extra
 * "params"; empty text is not taken.
 */
public class GoodsParamsActivity extends BaseActivity {
    private EditText mEdit;

    public static void start(Context context, String params, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString("params", params);
        IntentUtil.redirectForResult(context, GoodsParamsActivity.class, false, bundle, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_text_edit);
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        mEdit = (EditText) findViewById(R.id.et);
        mEdit.setHint(R.string.goods_params_hint);
        // A missing "params" extra gives null, which leaves the box empty so the hint shows.
        mEdit.setText(getIntent().getStringExtra("params"));
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so a text of only spaces counts as empty.
                String params = mEdit.getText().toString().trim();
                // Empty text shows a toast and returns, so the screen stays open and no result is
                // set.
                if (TextUtils.isEmpty(params)) {
                    Toast.makeText(GoodsParamsActivity.this, R.string.goods_params_back, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only non-empty, trimmed text reaches this result.
                setResult(RESULT_OK, new Intent().putExtra("params", params));
                finish();
            }
        });
    }
}
