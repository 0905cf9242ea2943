/*
 * Binds a list of CommonData entries to RecyclerView rows that show a cover, title, description
 * and favorite count, and wires two taps per row. Tapping the add control sends logged-out users
 * to login; logged-in users go to the favorite-menu picker with a query built from the item's mid.
 * Tapping the row opens a detail URL chosen by subType. The list comes from the constructor or
 * from setItems, and while it is unset the adapter shows zero rows.
 */
package com.selrovik.recipe.dataset.material.recommand.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.common.util.IntentUtil;
import com.selrovik.common.widget.RatioImageView;
import com.selrovik.recipe.LoginActivity;
import com.selrovik.recipe.R;
import com.selrovik.recipe.RecipeApplication;
import com.selrovik.recipe.dataset.CommonData;
import com.selrovik.recipe.menu.MyFavoriteMenuListActivity;
import com.selrovik.recipe.util.OpenUrlUtil;
import com.selrovik.recipe.util.Utils;

import java.util.List;

public class RecommendItemAdapter extends RecyclerView.Adapter<RecommendItemAdapter.RecommendItemViewHolder> {
    private Context context;
    private List<CommonData> items;

    /**
     * Passed to the image loader on every bind; setting it does not rebind rows already on screen,
     * because the setter does not notify.
     */
    private boolean imagePerformance;


    /**
     * Leaves items null, so getItemCount reports 0 until setItems is called.
     */
    public RecommendItemAdapter(Context context) {
        this.context = context;
    }

    public RecommendItemAdapter(Context context, List<CommonData> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Logged-out users are redirected to LoginActivity and the method returns without opening the
     * picker. Otherwise the bundle carries checkCount 1, isCopy false and a query; for example,
     * mid 42 gives message_id=42&message_type=2.
     */
    private void addToFavoriteMenu(CommonData item) {
        if (!RecipeApplication.instance.isLoggedIn()) {
            IntentUtil.redirect(context, LoginActivity.class, false, null);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("checkCount", 1);
        bundle.putBoolean("isCopy", false);
        bundle.putString("query", String.format("message_id=%s&message_type=2", item.mid));
        IntentUtil.redirect(context, MyFavoriteMenuListActivity.class, false, bundle);
    }

    @Override
    public RecommendItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.material_recommend_item, parent, false);
        return new RecommendItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecommendItemViewHolder holder, int position) {
        final CommonData item = items.get(position);
        ImageLoaderUtilV2.instance.setImagePerformance(holder.ivCover, R.drawable.default_big, item.cover, imagePerformance);
        // Empty text is set explicitly so that a recycled holder never keeps the previous row's
        // title or description.
        if (!TextUtils.isEmpty(item.title)) {
            holder.tvTitle.setText(item.title);
        } else {
            holder.tvTitle.setText("");
        }
        if (!TextUtils.isEmpty(item.desc)) {
            holder.tvDesc.setText(item.desc);
        } else {
            holder.tvDesc.setText("");
        }
        // Positive counts are formatted through the ingredients_grid_fav resource and rendered as
        // HTML; a zero or negative count clears the text for the same recycling reason.
        if (item.cntFavorite > 0) {
            String favFormat = String.format(this.context.getResources().getString(R.string.ingredients_grid_fav), Utils.parseString(item.cntFavorite));
            holder.tvFavCount.setText(Html.fromHtml(favFormat));
        } else {
            holder.tvFavCount.setText("");
        }
        // Listeners are replaced on every bind, and each one captures the final item so that a tap
        // acts on this row's current data.
        holder.addToMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToFavoriteMenu(item);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url;
                // subType 1 selects the video detail path; any other value selects the regular
                // detail path with video=0.
                if (item.subType == 1) {
                    url = "haodourecipe://selrovik.com/api/recipe/video/detail/?recipe_id=" + item.mid;
                } else {
                    url = "haodourecipe://selrovik.com/api/recipe/detail/?recipe_id=" + item.mid + "&video=0";
                }
                OpenUrlUtil.gotoOpenUrl(context, url);
            }
        });
    }

    /**
     * Stores the caller's list reference itself and redraws every row.
     */
    public void setItems(List<CommonData> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setImagePerformance(boolean imagePerformance) {
        this.imagePerformance = imagePerformance;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView can query the adapter before any data
        // arrives.
        return items == null ? 0 : items.size();
    }

    public static class RecommendItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ivCover)
        RatioImageView ivCover;
        @BindView(R.id.tvTitle)
        TextView tvTitle;
        @BindView(R.id.tvDesc)
        TextView tvDesc;
        @BindView(R.id.tvFavCount)
        TextView tvFavCount;
        @BindView(R.id.addToMenu)
        View addToMenu;

        /**
         * ButterKnife has to bind the fields before ivCover is used on the next line.
         */
        public RecommendItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.ivCover.setRetainBitmap(true);
        }
    }
}
