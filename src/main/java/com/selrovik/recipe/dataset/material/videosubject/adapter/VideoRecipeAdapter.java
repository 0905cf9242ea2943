/*
 * Shows a list of CommonData recipes in a RecyclerView, each row with a cover image, title and
 * description, and opens a recipe page when a row is tapped. setItems swaps the list and redraws
 * everything. onCreateViewHolder and onBindViewHolder pass through to the public create and bind
 * helpers. The performance flag is read on each bind, so a change only reaches rows bound after
 * it, because setPerformanceMode does not refresh the list.
 */
package com.selrovik.recipe.dataset.material.videosubject.adapter;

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
import com.selrovik.recipe.util.OpenUrlUtil;

import java.util.List;

public class VideoRecipeAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<CommonData> items;
    private boolean performanceMode;

    public VideoRecipeAdapter(Context context) {
        this.context = context;
    }

    public RecommendItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new RecommendItemViewHolder(LayoutInflater.from(context).inflate(R.layout.video_recipe_item, parent, false));
    }

    public void bindItemViewHolder(RecommendItemViewHolder holder, int position) {
        // Relies on setItems having been called. While items is null, getItemCount reports 0, so
        // no row is bound before then.
        final CommonData item = items.get(position);
        ImageLoaderUtilV2.instance.setImagePerformance(holder.ivCover, R.drawable.default_big, item.cover, performanceMode);
        // A null or empty title still resets the text, so a recycled holder does not show the
        // previous row's title. The description below follows the same rule.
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
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url;
                // subType 1 opens the video detail page, and any other value opens the plain
                // detail page with video=0. For example, mid 42 with subType 2 ends in
                // recipe_id=42&video=0.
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
        // A list that was never set counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates RecommendItemViewHolder.
        bindItemViewHolder((RecommendItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }


    /**
     * Holds the cover, title and description views of video_recipe_item, which ButterKnife binds
     * by id in the constructor.
     */
    public static class RecommendItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ivCover)
        ImageView ivCover;

        @BindView(R.id.tvTitle)
        TextView tvTitle;

        @BindView(R.id.tvDesc)
        TextView tvDesc;

        public RecommendItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


}
