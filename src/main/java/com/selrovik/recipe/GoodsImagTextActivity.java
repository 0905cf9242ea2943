/*
 * start serializes the parts to JSON under "data", and onFindViews parses them back and calls
 * addPart once per part. addPart inflates a row and appends the part to mParts and its text box to
 * mEdits, so index i of both lists is always the same row. The add-text button appends an empty
 * part the same way. save copies each row's trimmed text into its part, filters the parts and
 * returns them with RESULT_OK.
 */
package com.selrovik.recipe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.common.util.IntentUtil;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.data.ImageDescData;

import java.util.ArrayList;

/**
 * Edits goods' picture-and-text detail: each part's text under its picture, and more text parts.
 * The parts go back as a JSON array in the extra "data"; parts left empty are dropped.
 */
public class GoodsImagTextActivity extends BaseActivity {
    private LinearLayout mPartsLayout;
    /**
     * The parts in row order; save writes the edited text into these same objects, so a kept part
     * still carries its ImgUrl.
     */
    private final ArrayList<ImageDescData> mParts = new ArrayList<ImageDescData>();
    /**
     * The text box of each row, at the same index as its part in mParts; addPart is the only
     * method that adds to either list.
     */
    private final ArrayList<EditText> mEdits = new ArrayList<EditText>();

    public static void start(Context context, ArrayList<ImageDescData> parts, int requestCode) {
        Bundle bundle = new Bundle();
        // A null list is turned into an empty list before serializing.
        bundle.putString("data", JsonUtil.objectToJsonString(parts == null ? new ArrayList<ImageDescData>() : parts));
        IntentUtil.redirectForResult(context, GoodsImagTextActivity.class, false, bundle, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_imag_text);
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        mPartsLayout = (LinearLayout) findViewById(R.id.parts_layout);
        // Parts are shown in the order parsed; a null result skips the loop and leaves the editor
        // empty.
        ArrayList<ImageDescData> parts = JsonUtil.jsonArrayStringToList(getIntent().getStringExtra("data"), ImageDescData.class);
        if (parts != null) {
            for (ImageDescData part : parts) {
                addPart(part);
            }
        }
        findViewById(R.id.add_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addPart(new ImageDescData());
            }
        });
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void addPart(ImageDescData part) {
        View view = View.inflate(this, R.layout.goods_imag_text_part, null);
        ImageView image = (ImageView) view.findViewById(R.id.part_image);
        // A part without an image URL, such as one added by the add-text button, hides the picture
        // so only its text box shows.
        image.setVisibility(TextUtils.isEmpty(part.ImgUrl) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(part.ImgUrl)) {
            ImageLoaderUtilV2.instance.setImage(image, R.drawable.default_content_image, part.ImgUrl);
        }
        EditText edit = (EditText) view.findViewById(R.id.part_desc);
        edit.setText(part.Desc);
        mParts.add(part);
        mEdits.add(edit);
        mPartsLayout.addView(view);
    }

    private void save() {
        ArrayList<ImageDescData> parts = new ArrayList<ImageDescData>();
        for (int i = 0; i < mParts.size(); i++) {
            ImageDescData part = mParts.get(i);
            // The text is trimmed, so a row of only spaces counts as empty.
            part.Desc = mEdits.get(i).getText().toString().trim();
            // A part is kept if it has text or a picture: an untouched added text part is dropped,
            // while a picture whose text was cleared stays with Desc set to "".
            if (!TextUtils.isEmpty(part.Desc) || !TextUtils.isEmpty(part.ImgUrl)) {
                parts.add(part);
            }
        }
        // The result is RESULT_OK even when every part was dropped; "data" then holds an empty
        // list.
        setResult(RESULT_OK, new Intent().putExtra("data", JsonUtil.objectToJsonString(parts)));
        finish();
    }
}
