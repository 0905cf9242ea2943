package com.selrovik.recipe.aanewpage;

import android.os.Bundle;
import android.widget.TextView;

import com.selrovik.recipe.BaseActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.aanewpage.recipeselect.bean.ItemEvent;

/**
 * Posting a moment to an event ("data"): a video (release_type 3) or pictures (1).
 */
public class ReleaseMomentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_moment);
        ItemEvent event = (ItemEvent) getIntent().getSerializableExtra("data");
        int type = getIntent().getIntExtra("release_type", 1);
        ((TextView) findViewById(R.id.release_title)).setText(getString(type == 3 ? R.string.release_video : R.string.release_photo,
                event == null ? "" : event.title));
    }
}
