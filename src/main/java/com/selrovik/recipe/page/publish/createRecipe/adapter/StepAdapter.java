/*
 * Binds a recipe's steps to rows of picture and text, with the add row from AddRowAdapter last.
 * Each tap goes to one listener with the position and a type that tells a step from the add row.
 */
package com.selrovik.recipe.page.publish.createRecipe.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.recipe.R;
import com.selrovik.recipe.page.publish.createRecipe.bean.StepBean;

import java.util.List;

/**
 * A recipe's steps, then an "add steps" row: a step's tap is type 0, the add row's type 1.
 */
public class StepAdapter extends AddRowAdapter<StepBean, StepAdapter.Holder> {
    private OnStepClickListener mListener;

    public interface OnStepClickListener {
        void onClick(int position, int type);
    }

    public StepAdapter(Context context, List<StepBean> data) {
        super(context, data);
    }

    public void setOnStepClickListener(OnStepClickListener listener) {
        mListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_create_step, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        final boolean add = position == size();
        if (add) {
            holder.intro.setText("+ 添加步骤图");
            // Holders are reused, so the image is hidden for the add row and shown again in the
            // step branch.
            holder.image.setVisibility(View.GONE);
        } else {
            StepBean step = mData.get(position);
            // For example, position 0 with intro "Boil" and cost_cn "10 min" gives "1. Boil  10
            // min". A missing part is left out, and with both empty the row shows just "1. ".
            holder.intro.setText((position + 1) + ". " + (TextUtils.isEmpty(step.getIntro()) ? "" : step.getIntro())
                    + (TextUtils.isEmpty(step.getCost_cn()) ? "" : "  " + step.getCost_cn()));
            holder.image.setVisibility(View.VISIBLE);
            ImageLoaderUtilV2.instance.setImagePerformance(holder.image, R.drawable.default_big, step.getPhotoUrl(), false);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(position, add ? 1 : 0);
                }
            }
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView intro;

        Holder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.step_image);
            intro = (TextView) itemView.findViewById(R.id.step_intro);
        }
    }
}
