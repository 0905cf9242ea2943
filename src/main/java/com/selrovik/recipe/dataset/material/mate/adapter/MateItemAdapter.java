/*
 * Shows a list of CommonData entries as RecyclerView rows with a cover, name, description and
 * recipe count. Tapping a row opens IngredientsDetailActivity with that entry's id. The
 * RecyclerView calls onCreateViewHolder and onBindViewHolder, which forward to the public
 * createMateViewHolder and bindMateViewHolder. Every row uses one layout and one holder type. The
 * constructor keeps the given list reference, so bindings read whatever that list holds at the
 * time.
 */
package com.selrovik.recipe.dataset.material.mate.adapter;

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
import com.selrovik.recipe.R;
import com.selrovik.recipe.dataset.CommonData;
import com.selrovik.recipe.ingredients.IngredientsDetailActivity;
import com.selrovik.recipe.util.Utils;

import java.util.List;

public class MateItemAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<CommonData> items;
    /**
     * Passed to the image loader for every cover; nothing in this class assigns it, so it keeps
     * its default of false.
     */
    private boolean imagePerformance;

    public MateItemAdapter(Context context, List<CommonData> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * The row is inflated with attachToRoot false because the RecyclerView attaches it; viewType
     * is ignored since there is one row type.
     */
    public MateDataViewHolder createMateViewHolder(ViewGroup parent, int viewType) {
        return new MateDataViewHolder(LayoutInflater.from(context).inflate(R.layout.mate_item_layout, parent, false));
    }

    public void bindMateViewHolder(MateDataViewHolder holder, int position) {
        final CommonData data = items.get(position);
        ImageLoaderUtilV2.instance.setImagePerformance(holder.ivCover, R.drawable.default_big, data.cover, imagePerformance);
        // Each text view is cleared rather than left alone, because holders are reused and would
        // otherwise show the previous row's text.
        if (!TextUtils.isEmpty(data.name)) {
            holder.tvName.setText(data.name);
        } else {
            holder.tvName.setText("");
        }
        // Prefers brief, then desc, then empty text: an entry with only desc set shows desc.
        if (!TextUtils.isEmpty(data.brief)) {
            holder.tvDesc.setText(data.brief);
        } else if (!TextUtils.isEmpty(data.desc)) {
            holder.tvDesc.setText(data.desc);
        } else {
            holder.tvDesc.setText("");
        }
        // A count of zero or less clears the field. Otherwise Utils.parseString formats the count
        // into the string resource, which is rendered as HTML so any markup in the resource takes
        // effect.
        if (data.cntRecipe > 0) {
            String desc = String.format(context.getResources().getString(R.string.mate_item_count_desc), Utils.parseString(data.cntRecipe));
            holder.tvCount.setText(Html.fromHtml(desc));
        } else {
            holder.tvCount.setText("");
        }
        // The listener captures this row's data and is replaced on every bind, so a tap always
        // opens the entry currently shown.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The entry is passed by its id alone, under the key "id".
                bundle.putString("id", data.id);
                IntentUtil.redirect(context, IngredientsDetailActivity.class, false, bundle);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be built with null.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates MateDataViewHolder.
        bindMateViewHolder((MateDataViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMateViewHolder(parent, viewType);
    }

    public static class MateDataViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ivCover)
        RatioImageView ivCover;
        @BindView(R.id.tvName)
        TextView tvName;
        @BindView(R.id.tvDesc)
        TextView tvDesc;
        @BindView(R.id.tvCount)
        TextView tvCount;

        public MateDataViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // ivCover is only set by ButterKnife.bind, so this call must come after it.
            ivCover.setRetainBitmap(true);
        }
    }
}
