/*
 * Shows one tag group's page of the user's recipes. onInit reads the group's FilterData from the
 * "data" argument. onInitViewData then sets up a vertical RecyclerView and a paging
 * DataListAdapter that queries the MYRECIPE_MYSEARCH action with the user id and the group's expr.
 * Each "dataset" entry is parsed into DeliciousFoodData and bound into a card showing the cover,
 * texts, a status badge or star rating, a video marker and the favourite state. Tapping the add
 * icon opens the menu picker, or the login screen when signed out. Tapping the card opens the
 * publish screen for that recipe's id.
 */
package com.selrovik.recipe.page.publish.myrecipe.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selrovik.common.util.DateUtil;
import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.common.util.IntentUtil;
import com.selrovik.common.util.JsonUtil;
import com.selrovik.recipe.HopRequest;
import com.selrovik.recipe.LoginActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.PublishRecipeActivity;
import com.selrovik.recipe.fragment.RootFragment;
import com.selrovik.recipe.ingredients.bean.DeliciousFoodData;
import com.selrovik.recipe.ingredients.bean.FilterData;
import com.selrovik.recipe.menu.MyFavoriteMenuListActivity;
import com.selrovik.recipe.menu.entry.MenuEntry;
import com.selrovik.recipe.page.publish.myrecipe.MyRecipeItemDecoration;
import com.selrovik.recipe.page.user.UserManager;
import com.selrovik.recipe.page.widget.DataListAdapter;
import com.selrovik.recipe.page.widget.DataRecycledLayout;
import com.selrovik.recipe.util.ArrayUtil;
import com.selrovik.recipe.util.Utils;
import com.selrovik.recipe.util.ViewUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyRecipeListFragment extends RootFragment {

    @BindView(R.id.data_recycled_layout)
    DataRecycledLayout mDataListLayout;
    /**
     * Created in onInitViewData with the request parameters for this page's group.
     */
    private MyRecipeListAdapter mAdapter;
    /**
     * Set only when arguments exist. onInitViewData reads filterData.expr, so this fragment is
     * expected to be created with the "data" argument, as MyRecipePagerAdapter does.
     */
    private FilterData filterData;

    @Override
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_delicious_food_list, container, false);
    }

    @Override
    protected void onInit() {
        super.onInit();
        Bundle bundle = getArguments();
        if (bundle != null) {
            filterData = (FilterData) bundle.getSerializable("data");
        }

    }

    @Override
    protected boolean isLazyLoadData() {
        return true;
    }

    @Override
    protected void onInitViewData() {
        super.onInitViewData();
        // The list comes from DataRecycledLayout, which also hosts the refresh and paging handled
        // by the adapter.
        RecyclerView recyclerview = mDataListLayout.getRecycledView();
        recyclerview.setVerticalScrollBarEnabled(false);
        recyclerview.setBackgroundColor(Color.parseColor("#f5f5f5"));

        recyclerview.setLayoutManager(new LinearLayoutManager(recyclerview.getContext(), LinearLayoutManager.VERTICAL, false));
        recyclerview.setItemViewCacheSize(0);
        recyclerview.addItemDecoration(new MyRecipeItemDecoration(getActivity()));
        recyclerview.setHasFixedSize(true);
        recyclerview.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

        Map<String, String> params = new HashMap<>();
        params.put("id", UserManager.getUserId());
        // The group's expr is wrapped in square brackets as a one-element list. For example, an
        // expr E is sent as "[E]".
        params.put("exprs", "[" + filterData.expr + "]");
        mAdapter = new MyRecipeListAdapter(recyclerview.getContext(), params);
        // Load-more lets the adapter page through results. startRefresh triggers the first request
        // instead of waiting for a pull.
        mAdapter.setLoadMoreEnabled(true);
        mDataListLayout.setAdapter(mAdapter);
        mDataListLayout.setRefreshEnabled(true);
        mDataListLayout.startRefresh();
    }

    /**
     * Request and paging come from the DataListAdapter base, built from the action name and
     * params. This class supplies item parsing, item views and binding.
     */
    private class MyRecipeListAdapter extends DataListAdapter<DeliciousFoodData> {

        private Context context;

        public MyRecipeListAdapter(Context context, Map<String, String> params) {
            super(HopRequest.HopRequestConfig.MYRECIPE_MYSEARCH.getAction(), params);
            setEntry(new MenuEntry());
            this.context = context;
        }

        /**
         * A signed-out user is sent to login and nothing else happens. Otherwise the picker opens
         * with one checked item, isCopy false, and a query naming the recipe. For example, mid 123
         * gives "message_id=123&message_type=2".
         */
        private void openAddToMenu(DeliciousFoodData param) {
            if (!RecipeApplication.instance.isLoggedIn()) {
                IntentUtil.redirect(context, LoginActivity.class, false, null);
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putInt("checkCount", 1);
            bundle.putBoolean("isCopy", false);
            bundle.putString("query", String.format("message_id=%s&message_type=2", param.mid));
            IntentUtil.redirect(context, MyFavoriteMenuListActivity.class, false, bundle);

        }

        @Override
        public View onCreateItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(context).inflate(R.layout.item_myrecipe, parent, false);
        }

        @Nullable
        @Override
        protected Collection<DeliciousFoodData> parseItems(@NonNull JSONObject jsonObject) {
            JSONArray array = jsonObject.optJSONArray("dataset");
            List<DeliciousFoodData> items = new ArrayList<>();
            if (!ArrayUtil.isEmpty(array)) {
                items = JsonUtil.jsonArrayStringToList(array.toString(), DeliciousFoodData.class);
            }
            return items;
        }

        @Override
        public void bindItemView(View view, final DeliciousFoodData item, int position, boolean isLoading) {
            ImageView ivCover = ButterKnife.findById(view, R.id.ivCover);
            TextView tvTitle = ButterKnife.findById(view, R.id.tvTitle);
            TextView tvDesc = ButterKnife.findById(view, R.id.tvDesc);
            TextView tvFavDesc = ButterKnife.findById(view, R.id.tvFavDesc);
            ImageView ivStarLevel = ButterKnife.findById(view, R.id.ivStarLevel);
            TextView tvIngredients = ButterKnife.findById(view, R.id.tvIngredients);
            TextView tvDifficulty = ButterKnife.findById(view, R.id.tvDifficulty);
            View ivPlay = ButterKnife.findById(view, R.id.ivPlay);
            ImageView ivStatus = ButterKnife.findById(view, R.id.ivStatus);
            ImageView ivAddToMenu = ButterKnife.findById(view, R.id.ivAddToMenu);
            TextView tvAddNum = ButterKnife.findById(view, R.id.tvAddNum);
            TextView tvCreateTime = ButterKnife.findById(view, R.id.tvCreateTime);

            // ctime is in seconds
            tvCreateTime.setText(DateUtil.getBeforeTimeFromNow(item.ctime * 1000L) + "创建");
            // isLoading is passed through to the image loader along with the default_big
            // placeholder.
            ImageLoaderUtilV2.instance.setImagePerformance(ivCover, R.drawable.default_big, item.img, isLoading);
            ViewUtil.setViewOrGone(tvTitle, item.title);
            ViewUtil.setViewOrGone(tvDesc, item.desc);
            ViewUtil.setViewOrGone(tvAddNum, Utils.parseString(item.favorite));

            // Status 1 shows the star rating and hides the badge, and any other status does the
            // opposite. For example, status 1 with rate 4 shows star_4. Status 2 shows the
            // checking badge, and status 3 shows the uncheck badge.
            if (item.status == 1) {
                ivStarLevel.setVisibility(View.VISIBLE);
                ivStatus.setVisibility(View.GONE);
            } else {
                ivStarLevel.setVisibility(View.GONE);
                ivStatus.setVisibility(View.VISIBLE);
            }
            switch (item.status){
                case 0:
                    ivStatus.setImageResource(R.drawable.myrecpie_status_unpublish);
                    break;
                case 1:
                    // A rate outside 1 to 5 clears the star image instead of leaving one from a
                    // recycled view.
                    switch (item.rate) {
                        case 5:
                            ivStarLevel.setImageResource(R.drawable.star_5);
                            break;
                        case 4:
                            ivStarLevel.setImageResource(R.drawable.star_4);
                            break;
                        case 3:
                            ivStarLevel.setImageResource(R.drawable.star_3);
                            break;
                        case 2:
                            ivStarLevel.setImageResource(R.drawable.star_2);
                            break;
                        case 1:
                            ivStarLevel.setImageResource(R.drawable.star_1);
                            break;
                        default:
                            ivStarLevel.setImageDrawable(null);
                            break;
                    }
                    break;
                case 2:
                    ivStatus.setImageResource(R.drawable.myrecpie_status_checking);
                    break;
                case 3:
                    ivStatus.setImageResource(R.drawable.myrecpie_status_uncheck);
                    break;

            }

            ViewUtil.setViewOrGone(tvIngredients, item.material);
            ViewUtil.setViewOrGone(tvDifficulty, item.difficulty);

            // A play marker appears only when isVideo is 1.
            if (item.isVideo == 1) {
                ivPlay.setVisibility(View.VISIBLE);
            } else {
                ivPlay.setVisibility(View.GONE);
            }

            // favorited 0 shows the plain add icon, and any other value shows the selected icon.
            // Tapping opens the picker in both cases.
            if (item.favorited == 0) {
                ivAddToMenu.setImageResource(R.drawable.icon_addtomenu);
            } else {
                ivAddToMenu.setImageResource(R.drawable.icon_add_to_menu_select);
            }

            ivAddToMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAddToMenu(item);
                }
            });

            // The whole card opens the publish screen in edit form, passing the string id parsed
            // to an int. For example, "42" becomes recipeId 42.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("recipeId", Integer.parseInt(item.id));
                    IntentUtil.redirect(getActivity(), PublishRecipeActivity.class, false, bundle);
                }
            });
        }
    }
}
