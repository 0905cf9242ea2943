/*
 * Binds the batch editor to a recipe's steps: they arrive as a parcelable list, each row shows its
 * number and intro, and the save sends the whole list as JSON.
 */
package com.selrovik.recipe.page.publish.createRecipe.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.selrovik.api.ApiRawCallback;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.R;
import com.selrovik.recipe.page.publish.createRecipe.bean.StepBean;
import com.selrovik.recipe.page.publish.model.StepModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Batch edit of a recipe's steps; gives back "datalist".
 */
public class BatchEditStepActivity extends BatchEditActivity<StepBean> {

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        ((TextView) findViewById(R.id.ab_title)).setText("管理步骤");
    }

    @Override
    protected ArrayList<StepBean> readList() {
        return getIntent().getParcelableArrayListExtra("datalist");
    }

    @Override
    protected String label(int position, StepBean item) {
        // For example, position 2 with intro "stir" gives "步骤3 stir", and an empty or null intro
        // leaves only "步骤3". Because the number comes from the position, it follows the new order
        // after a move.
        return "步骤" + (position + 1) + (TextUtils.isEmpty(item.getIntro()) ? "" : " " + item.getIntro());
    }

    @Override
    protected void save(ApiRawCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("rid", mRid);
        // The whole step list is serialized with its element type StepBean, so the server receives
        // the new order and content in one field.
        params.put("steps", JsonUtil.objectToJsonString(mList, new TypeToken<ArrayList<StepBean>>() {
        }.getType()));
        new StepModel().batch(params, callback);
    }

    @Override
    protected void finishWithList() {
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("datalist", mList));
        finish();
    }
}
