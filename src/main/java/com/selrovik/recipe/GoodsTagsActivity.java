/*
 * start sends the tags as a parcelable list under "listdata", and onFindViews reads that list
 * back. It adds one check box per tag, ticked when IsSelected is 1. Each box's listener writes 1
 * or 0 back into its own tag. Save returns the same list with RESULT_OK, so the result carries
 * every tag, ticked or not.
 */
package com.selrovik.recipe;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.selrovik.common.util.IntentUtil;
import com.selrovik.recipe.data.GoodsTagsData;

import java.util.ArrayList;

/**
 * Ticks the tags goods have, from those offered; the list goes back as the extra "listdata".
 */
public class GoodsTagsActivity extends BaseActivity {
    /**
     * The tags read from the intent; the check boxes change their IsSelected in place, and save
     * sends this list back.
     */
    private ArrayList<GoodsTagsData> mTags;

    public static void start(Context context, ArrayList<GoodsTagsData> tags, int requestCode) {
        Bundle bundle = new Bundle();
        // A null list is sent as an empty one, so the screen shows no tags.
        bundle.putParcelableArrayList("listdata", tags == null ? new ArrayList<GoodsTagsData>() : tags);
        IntentUtil.redirectForResult(context, GoodsTagsActivity.class, false, bundle, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_tags);
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        mTags = getIntent().getParcelableArrayListExtra("listdata");
        LinearLayout tagsLayout = (LinearLayout) findViewById(R.id.tags_layout);
        for (final GoodsTagsData tag : mTags) {
            CheckBox box = new CheckBox(this);
            box.setText(tag.getName());
            // Only 1 counts as selected; any other value shows unticked, and it stays unchanged
            // unless the box is toggled, which writes 1 or 0.
            box.setChecked(tag.getIsSelected() == 1);
            box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    tag.setIsSelected(isChecked ? 1 : 0);
                }
            });
            tagsLayout.addView(box);
        }
        findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("listdata", mTags));
                finish();
            }
        });
    }
}
