/*
 * Shows at most three CommonData recipes in a RecyclerView, each with a cover and title, and opens
 * a recipe page on tap. setItems replaces the list and redraws it. The create and bind callbacks
 * pass through to the public helpers. The performance flag applies to rows bound after
 * setPerformanceMode is called, since that method triggers no redraw.
 */
package com.selrovik.recipe.dataset.material.videovip.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.recipe.R;
import com.selrovik.recipe.dataset.CommonData;
import com.selrovik.recipe.util.ArrayUtil;
import com.selrovik.recipe.util.OpenUrlUtil;

import java.util.List;

public class VideoVipRecipeAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<CommonData> items;
    private boolean performanceMode;

    public VideoVipRecipeAdapter(Context context) {
        this.context = context;
    }

    public RecommendItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new RecommendItemViewHolder(LayoutInflater.from(context).inflate(R.layout.video_vip_recipe_item, parent, false));
    }

    public void bindItemViewHolder(RecommendItemViewHolder holder, int position) {
        // Positions stay below three because of getItemCount, so only the first three items of a
        // longer list are ever read.
        final CommonData item = items.get(position);
        ImageLoaderUtilV2.instance.setImagePerformance(holder.ivCover, R.drawable.default_big, item.cover, performanceMode);
        // Resets an empty title explicitly so a recycled row does not keep old text.
        if (!TextUtils.isEmpty(item.title)) {
            holder.tvTitle.setText(item.title);
        } else {
            holder.tvTitle.setText("");
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url;
                // subType 1 leads to the video detail page, and any other value leads to the
                // normal detail page with video=0. For example, mid 7 with subType 0 ends in
                // recipe_id=7&video=0.
                if (item.subType == 1) {
                    url = "haodourecipe://selrovik.com/api/recipe/video/detail/?recipe_id=" + item.mid;
                } else {
                    url = "haodourecipe://selrovik.com/api/recipe/detail/?recipe_id=" + item.mid + "&video=0";
                }
                OpenUrlUtil.gotoOpenUrl(context, url);
            }
        });
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
    }

    public void setItems(List<CommonData> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setPerformanceMode(boolean performanceMode) {
        this.performanceMode = performanceMode;
    }

    @Override
    public int getItemCount() {
        if (!ArrayUtil.isEmpty(items)) {
            // Caps the row count at three: a list of 5 gives 3, and a list of 2 gives 2. A null or
            // empty list gives 0.
            return items.size() > 3 ? 3 : items.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns RecommendItemViewHolder.
        bindItemViewHolder((RecommendItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }


    /**
     * Holds the cover and title views of video_vip_recipe_item, which ButterKnife binds in the
     * constructor.
     */
    public static class RecommendItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ivCover)
        ImageView ivCover;

        @BindView(R.id.tvTitle)
        TextView tvTitle;

        public RecommendItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


}
