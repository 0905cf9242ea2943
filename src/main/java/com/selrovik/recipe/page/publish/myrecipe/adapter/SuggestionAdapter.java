/*
 * Shows my-recipe search hits through DataListAdapter. The constructor fixes the request action to
 * MYRECIPE_MYSEARCH and keeps the caller's params. parseItems turns each response's "dataset"
 * array into DeliciousFoodData rows, and bindItemView fills a row and makes a tap open
 * PublishRecipeActivity with the row's id. The context given to the constructor is used both to
 * inflate rows and to start the editor.
 */
package com.selrovik.recipe.page.publish.myrecipe.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.common.util.IntentUtil;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.HopRequest;
import com.selrovik.recipe.PublishRecipeActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.ingredients.bean.DeliciousFoodData;
import com.selrovik.recipe.page.widget.DataListAdapter;
import com.selrovik.recipe.util.ViewUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * The user's recipes whose title holds the typed keyword; a row opens the recipe to edit.
 */
public class SuggestionAdapter extends DataListAdapter<DeliciousFoodData> {
    private final Context mContext;

    public SuggestionAdapter(Context context, Map<String, String> params) {
        // The action comes from the MYRECIPE_MYSEARCH config; params are handed to DataListAdapter
        // exactly as the caller built them.
        super(HopRequest.HopRequestConfig.MYRECIPE_MYSEARCH.getAction(), params);
        mContext = context;
    }

    @Override
    public View onCreateItemView(ViewGroup parent, int viewType) {
        // attachToRoot is false because the list attaches the row itself; parent is passed only so
        // the layout's params resolve against it.
        return LayoutInflater.from(mContext).inflate(R.layout.item_myrecipe, parent, false);
    }

    @Override
    protected Collection<DeliciousFoodData> parseItems(JSONObject json) {
        JSONArray array = json.optJSONArray("dataset");
        // A response without a "dataset" array yields an empty list, not null.
        return array == null ? new ArrayList<DeliciousFoodData>() : JsonUtil.jsonArrayStringToList(array.toString(), DeliciousFoodData.class);
    }

    @Override
    public void bindItemView(View view, final DeliciousFoodData item, int position, boolean scrolling) {
        // item.img goes into the cover with default_big as the placeholder, and the scrolling flag
        // is passed through to the loader unchanged.
        ImageLoaderUtilV2.instance.setImagePerformance((ImageView) view.findViewById(R.id.ivCover), R.drawable.default_big, item.img, scrolling);
        ViewUtil.setViewOrGone((TextView) view.findViewById(R.id.tvTitle), item.title);
        ViewUtil.setViewOrGone((TextView) view.findViewById(R.id.tvDesc), item.desc);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Integer.parseInt throws NumberFormatException when item.id is null or not a
                // decimal integer such as "12a". The id travels as an int under "recipeId".
                bundle.putInt("recipeId", Integer.parseInt(item.id));
                IntentUtil.redirect(mContext, PublishRecipeActivity.class, false, bundle);
            }
        });
    }
}
