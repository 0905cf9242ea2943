/*
 * Makes a DataListLayout the whole screen and gives it IngredientAdapter, which asks the
 * stuff-info API with the ingredient id from the intent. Each reply is split twice: parseHeader
 * turns its "info" object into a MateData card for the head of the list and keeps it, and
 * parseItems turns its "dataset" array into DeliciousFoodData rows. The adapter holds both types
 * as Object and tells them apart with instanceof to choose the layout and the binding. Once
 * results load, the kept ingredient's name becomes the action bar title, and a tap on a recipe row
 * opens that recipe.
 */
package com.selrovik.recipe.ingredients;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.BaseActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.config.Config;
import com.selrovik.recipe.dataset.DataSetHolder;
import com.selrovik.recipe.dataset.material.mate.bean.MateData;
import com.selrovik.recipe.ingredients.bean.DeliciousFoodData;
import com.selrovik.recipe.util.OpenUrlUtil;
import com.selrovik.recipe.util.Utils;
import com.selrovik.recipe.widget.DataAdapter;
import com.selrovik.recipe.widget.DataListLayout;
import com.selrovik.recipe.widget.DataListResults;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * An ingredient's page, opened from the content modules with the extra "id": the ingredient's card
 * and the recipes that use it. An unknown ingredient shows the empty list.
 */
public class IngredientsDetailActivity extends BaseActivity {
    private DataListLayout mDataListLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.data_list_layout);
    }

    @Override
    protected void onFindViews() {
        super.onFindViews();
        mDataListLayout = (DataListLayout) findViewById(R.id.data_list_layout);
        Map<String, String> params = new HashMap<String, String>();
        String id = getIntent().getStringExtra("id");
        // A missing extra sends an empty id rather than leaving the key out.
        params.put("id", id == null ? "" : id);
        // The adapter is set here, but loading starts only in onBindListener, after the click
        // listener is in place.
        mDataListLayout.setAdapter(new IngredientAdapter(params));
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        mDataListLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = parent.getItemAtPosition(position);
                if (item instanceof DeliciousFoodData) {
                    // Taps on the ingredient card do nothing; only recipe rows open, built from
                    // the recipe's id and 0.
                    OpenUrlUtil.gotoOpenUrl(IngredientsDetailActivity.this, DataSetHolder.recipeUrl(((DeliciousFoodData) item).id, 0));
                }
            }
        });
        mDataListLayout.loadData();
    }

    private class IngredientAdapter extends DataAdapter<Object> {
        /**
         * Replaced by each reply that has an "info" object and kept when a reply has none, so the
         * title follows the last one seen.
         */
        private MateData mInfo;

        IngredientAdapter(Map<String, String> params) {
            super(IngredientsDetailActivity.this, Config.getStuffInfoApi(), params, 20);
        }

        @Override
        protected Collection<Object> parseHeader(JSONObject json) {
            JSONObject info = json.optJSONObject("info");
            if (info == null) {
                // A reply without "info" returns null here, and mInfo keeps its earlier value.
                return null;
            }
            mInfo = JsonUtil.jsonStringToObject(info.toString(), MateData.class);
            // A one-row list typed as Object so the card can share the list with the recipe rows.
            return Collections.<Object>singletonList(mInfo);
        }

        @Override
        protected Collection<Object> parseItems(JSONObject json) {
            // A missing "dataset" parses as "[]", an empty list; copying into an ArrayList widens
            // the element type to Object.
            return new ArrayList<Object>(JsonUtil.jsonArrayStringToList(json.optString("dataset", "[]"), DeliciousFoodData.class));
        }

        @Override
        protected int getUiTypeCount() {
            return 2;
        }

        @Override
        protected int getUiViewType(int position) {
            // 0 for the ingredient card and 1 for every other row; createView and bindView rely on
            // this split.
            return getItem(position) instanceof MateData ? 0 : 1;
        }

        @Override
        public View createView(ViewGroup parent, int viewType) {
            // Both layouts need ivCover and tvDesc, which bindView reads for either type; tvName
            // and tvCount are read only from the card's layout, tvTitle only from the recipe's.
            return getLayoutInflater().inflate(viewType == 0 ? R.layout.mate_item_layout : R.layout.ingredient_recipe_item, parent, false);
        }

        @Override
        public void bindView(View view, Object data, int position, boolean scrolling) {
            ImageView cover = (ImageView) view.findViewById(R.id.ivCover);
            TextView desc = (TextView) view.findViewById(R.id.tvDesc);
            if (data instanceof MateData) {
                MateData info = (MateData) data;
                ImageLoaderUtilV2.instance.setImagePerformance(cover, R.drawable.default_big, info.cover, scrolling);
                ((TextView) view.findViewById(R.id.tvName)).setText(info.name);
                // brief wins when not empty, otherwise desc; the count line then puts the parsed
                // recipe count into a string resource read as HTML.
                desc.setText(TextUtils.isEmpty(info.brief) ? info.desc : info.brief);
                ((TextView) view.findViewById(R.id.tvCount)).setText(Html.fromHtml(
                        getString(R.string.mate_item_count_desc, Utils.parseString(info.cntRecipe))));
            } else {
                DeliciousFoodData recipe = (DeliciousFoodData) data;
                ImageLoaderUtilV2.instance.setImagePerformance(cover, R.drawable.default_big, recipe.img, scrolling);
                ((TextView) view.findViewById(R.id.tvTitle)).setText(recipe.title);
                desc.setText(recipe.desc);
            }
        }

        @Override
        public void onResultsLoaded(DataListResults<Object> results, boolean refresh) {
            ActionBar actionBar = getSupportActionBar();
            // Runs after each load; the title stays until a reply has carried an "info" object,
            // and an activity with no action bar keeps its title.
            if (mInfo != null && actionBar != null) {
                actionBar.setTitle(mInfo.name);
            }
        }
    }
}
