package com.selrovik.recipe.page.publish.myrecipe.adapter;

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
import com.selrovik.recipe.page.publish.model.SearchRecipeModel;

import java.util.List;

/**
 * Recipes found (ll_item_desc_root, those with an address), or keywords searched before
 * (rl_search_root with iv_close), which end with tv_clear_all.
 */
public class SearchRecipeAdapter extends RecyclerView.Adapter<SearchRecipeAdapter.Holder> {
    private final Context mContext;
    private List<SearchRecipeModel.RecipeInfo.ListBeanX> mData;
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public SearchRecipeAdapter(Context context, List<SearchRecipeModel.RecipeInfo.ListBeanX> data) {
        mContext = context;
        mData = data;
    }

    public void setData(List<SearchRecipeModel.RecipeInfo.ListBeanX> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    private int size() {
        return mData == null ? 0 : mData.size();
    }

    private boolean isHistory() {
        return size() > 0 && TextUtils.isEmpty(mData.get(0).getUrl());
    }

    @Override
    public int getItemCount() {
        return size() + (isHistory() ? 1 : 0);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_search_recipe, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        boolean history = isHistory();
        boolean footer = position == size();
        holder.histRow.setVisibility(history && !footer ? View.VISIBLE : View.GONE);
        holder.descRow.setVisibility(!history ? View.VISIBLE : View.GONE);
        holder.clearAll.setVisibility(footer ? View.VISIBLE : View.GONE);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(v, position);
                }
            }
        };
        holder.clearAll.setOnClickListener(click);
        if (footer) {
            return;
        }
        SearchRecipeModel.RecipeInfo.ListBeanX item = mData.get(position);
        String name = item.getAttr() == null ? "" : item.getAttr().getStr1();
        holder.histName.setText(name);
        holder.descName.setText(name);
        if (!history) {
            holder.descInfo.setText(item.getAttr().getStr2());
            ImageLoaderUtilV2.instance.setImagePerformance(holder.image, R.drawable.default_big, item.getAttr().getImg1(), false);
        }
        holder.histRow.setOnClickListener(click);
        holder.close.setOnClickListener(click);
        holder.descRow.setOnClickListener(click);
    }

    static class Holder extends RecyclerView.ViewHolder {
        View histRow;
        TextView histName;
        View close;
        View descRow;
        ImageView image;
        TextView descName;
        TextView descInfo;
        View clearAll;

        Holder(View itemView) {
            super(itemView);
            histRow = itemView.findViewById(R.id.rl_search_root);
            histName = (TextView) itemView.findViewById(R.id.tv_mat_name);
            close = itemView.findViewById(R.id.iv_close);
            descRow = itemView.findViewById(R.id.ll_item_desc_root);
            image = (ImageView) itemView.findViewById(R.id.iv_desc_img);
            descName = (TextView) itemView.findViewById(R.id.tv_desc_name);
            descInfo = (TextView) itemView.findViewById(R.id.tv_desc_info);
            clearAll = itemView.findViewById(R.id.tv_clear_all);
        }
    }
}
