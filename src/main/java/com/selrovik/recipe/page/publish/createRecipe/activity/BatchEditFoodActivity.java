/*
 * Binds the batch editor to a recipe's ingredient list: entries arrive as a serializable list,
 * each row shows its food name, and the save sends the ids of the entries kept, in order.
 */
package com.selrovik.recipe.page.publish.createRecipe.activity;

import android.content.Intent;
import android.widget.TextView;

import com.selrovik.api.ApiRawCallback;
import com.selrovik.recipe.R;
import com.selrovik.recipe.page.publish.model.AddFoodModel;
import com.selrovik.recipe.page.publish.model.CreateModel;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Batch edit of a recipe's foods ("type" 0) or condiments (1); gives back "type" and "datalist".
 */
public class BatchEditFoodActivity extends BatchEditActivity<CreateModel.CreateResponse.Ingredient> {

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        ((TextView) findViewById(R.id.ab_title)).setText(getIntent().getIntExtra("type", 0) == 0 ? "管理食材" : "管理配料");
    }

    @Override
    @SuppressWarnings("unchecked")
    protected ArrayList<CreateModel.CreateResponse.Ingredient> readList() {
        // Unchecked cast: the extra is taken to be an ArrayList of Ingredient. A missing extra
        // gives null, which the base class treats as an empty list.
        return (ArrayList<CreateModel.CreateResponse.Ingredient>) getIntent().getSerializableExtra("datalist");
    }

    @Override
    protected String label(int position, CreateModel.CreateResponse.Ingredient item) {
        return item.getData().getName();
    }

    @Override
    protected void save(ApiRawCallback callback) {
        // Ids are added in the current list order, so one request carries both which entries
        // remain and how they are ordered.
        JSONArray ids = new JSONArray();
        for (CreateModel.CreateResponse.Ingredient item : mList) {
            ids.put(item.getId());
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("rid", mRid);
        // The type is read from the intent with the same default of 0 as the title and the result,
        // so all three agree.
        params.put("type", "" + getIntent().getIntExtra("type", 0));
        params.put("ids", ids.toString());
        new AddFoodModel().batch(params, callback);
    }

    @Override
    protected void finishWithList() {
        // Gives back the type that came in along with the new list, so the caller can tell which
        // of its lists to replace.
        setResult(RESULT_OK, new Intent().putExtra("type", getIntent().getIntExtra("type", 0)).putExtra("datalist", mList));
        finish();
    }
}
