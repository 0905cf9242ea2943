/*
 * Edits the text for a publish field and returns it as a list. buildBundle packs the input type,
 * the mode, the starting texts, a pass-through value and an optional title. onCreate reads them
 * back and fills the input, and the ok button calls onDone. onDone splits or keeps the text by
 * mode and finishes with RESULT_OK.
 */
package com.selrovik.recipe.page.complete;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selrovik.recipe.R;
import com.selrovik.recipe.RootActivity;
import com.selrovik.recipe.page.complete.data.CompleteInputType;
import com.selrovik.recipe.page.complete.data.CompleteMode;

import java.util.ArrayList;

/**
 * Types a text for a publish field. It starts with the texts given under "KEY" and returns what
 * was typed under "KEY" (a list: one text, or the tags), passing "KEYO" back unchanged.
 */
public class TextCompleteActivity extends RootActivity {
    public static final String KEY = "KEY";
    public static final String KEY_OTHER = "KEYO";
    private static final String KEY_TYPE = "type";
    private static final String KEY_MODE = "mode";
    private static final String KEY_TITLE = "title";

    private EditText mInput;
    private CompleteMode mMode;

    public static Bundle buildBundle(CompleteInputType type, CompleteMode mode, ArrayList<String> texts) {
        return buildBundle(type, mode, texts, null, null);
    }

    public static Bundle buildBundle(CompleteInputType type, CompleteMode mode, ArrayList<String> texts, String other, String title) {
        Bundle bundle = new Bundle();
        // The enums travel by name and onCreate restores them with valueOf, which throws when the
        // extra is missing. Type and mode must therefore always be set.
        bundle.putString(KEY_TYPE, type.name());
        bundle.putString(KEY_MODE, mode.name());
        bundle.putStringArrayList(KEY, texts);
        bundle.putString(KEY_OTHER, other);
        bundle.putString(KEY_TITLE, title);
        return bundle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.text_complete_activity);
        Intent intent = getIntent();
        mMode = CompleteMode.valueOf(intent.getStringExtra(KEY_MODE));
        String title = intent.getStringExtra(KEY_TITLE);
        ((TextView) findViewById(R.id.title)).setText(TextUtils.isEmpty(title)
                ? CompleteInputType.valueOf(intent.getStringExtra(KEY_TYPE)).title : title);
        mInput = (EditText) findViewById(R.id.input);
        ArrayList<String> texts = intent.getStringArrayListExtra(KEY);
        if (texts != null) {
            // Starting texts are joined by single spaces: ["egg","salt"] shows as "egg salt",
            // which tag mode later splits back into the same two tags.
            mInput.setText(TextUtils.join(" ", texts));
        }
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDone();
            }
        });
    }

    private void onDone() {
        String text = mInput.getText().toString().trim();
        ArrayList<String> result = new ArrayList<String>();
        if (mMode == CompleteMode.publish_tag) {
            // Splits on runs of whitespace, ASCII commas or full-width commas: "egg, salt，egg
            // rice" gives egg, salt, rice. The order of first appearance is kept and repeats are
            // dropped.
            for (String tag : text.split("[\\s,，]+")) {
                // The length check drops the empty string that split yields for empty text or a
                // leading comma.
                if (tag.length() > 0 && !result.contains(tag)) {
                    result.add(tag);
                }
            }
        } else if (text.length() > 0) {
            // In text mode an empty input returns an empty list, not a list holding "".
            result.add(text);
        }
        Intent data = new Intent();
        data.putStringArrayListExtra(KEY, result);
        // The caller's KEYO value comes back as it was given, letting the caller match the result
        // to its request.
        data.putExtra(KEY_OTHER, getIntent().getStringExtra(KEY_OTHER));
        setResult(RESULT_OK, data);
        finish();
    }
}
