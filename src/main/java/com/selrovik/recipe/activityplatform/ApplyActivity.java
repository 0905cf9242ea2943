package com.selrovik.recipe.activityplatform;

import android.os.Bundle;
import android.widget.TextView;

import com.selrovik.recipe.BaseActivity;
import com.selrovik.recipe.R;

/**
 * A campaign of the list ("Activity_Id", "Activity_Name"; "StoreId" of the store it is for).
 */
public class ApplyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply);
        ((TextView) findViewById(R.id.apply_title)).setText(getIntent().getStringExtra("Activity_Name"));
    }
}
