package com.selrovik.recipe.page.mine.myrecipe.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selrovik.recipe.R;
import com.selrovik.recipe.page.mine.myrecipe.widget.FlowTagLayout;
import com.selrovik.recipe.page.mine.myrecipe.widget.TagItem;
import com.selrovik.recipe.page.publish.model.SearchRecipeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Materials to add: search results (ll_item_desc_root), or the ones picked before (ll_mat_root
 * with iv_close), which end with a row of their names as tags and tv_clear_all. A material already
 * in the recipe (its id among the selected) is marked.
 */
public class MaterialAdapter extends RecyclerView.Adapter<MaterialAdapter.Holder> {
    private final Context mContext;
    private List<SearchRecipeModel.RecipeInfo.ListBeanX> mData;
    private List<String> mSelected = new ArrayList<>();
    private ItemClickListener mListener;
    private FlowTagLayout.OnTagClickListener mTagListener;

    public interface ItemClickListener {
        void onClick(View view, int position);
    }

    public MaterialAdapter(Context context, List<SearchRecipeModel.RecipeInfo.ListBeanX> data) {
        mContext = context;
        mData = data;
    }

    public void updateData(List<SearchRecipeModel.RecipeInfo.ListBeanX> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void setSelectedTags(List<String> ids) {
        mSelected = ids == null ? new ArrayList<String>() : ids;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        mListener = listener;
    }

    public void setOnTagClickListener(FlowTagLayout.OnTagClickListener listener) {
        mTagListener = listener;
    }

    private int size() {
        return mData == null ? 0 : mData.size();
    }

    private boolean isHistory() {
        return size() > 0 && mData.get(0).getData() != null && !TextUtils.isEmpty(mData.get(0).getData().getMid());
    }

    @Override
    public int getItemCount() {
        return size() + (isHistory() ? 1 : 0);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_search_material, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        boolean history = isHistory();
        boolean footer = position == size();
        holder.histRow.setVisibility(history && !footer ? View.VISIBLE : View.GONE);
        holder.descRow.setVisibility(!history ? View.VISIBLE : View.GONE);
        holder.footer.setVisibility(footer ? View.VISIBLE : View.GONE);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(v, position);
                }
            }
        };
        if (footer) {
            List<TagItem> tags = new ArrayList<>();
            for (SearchRecipeModel.RecipeInfo.ListBeanX item : mData) {
                tags.add(new TagItem(item.getAttr().getStr1()));
            }
            holder.tags.setAdapter(new ArrayAdapter<TagItem>(mContext, R.layout.item_material_tag, tags) {
                @Override
                public View getView(int index, View convertView, ViewGroup parent) {
                    TextView view = (TextView) super.getView(index, convertView, parent);
                    view.setText(getItem(index).getName());
                    return view;
                }
            });
            holder.tags.setOnTagClickListener(mTagListener);
            holder.clearAll.setOnClickListener(click);
            return;
        }
        SearchRecipeModel.RecipeInfo.ListBeanX item = mData.get(position);
        String id = history ? item.getData().getMid() : item.getData().getId();
        String name = item.getAttr() == null ? "" : item.getAttr().getStr1();
        if (mSelected.contains(id)) {
            name = name + " (已添加)";
        }
        holder.histName.setText(name);
        holder.descName.setText(name);
        holder.descInfo.setText(item.getAttr() == null ? "" : item.getAttr().getStr2());
        holder.histRow.setOnClickListener(click);
        holder.close.setOnClickListener(click);
        holder.descRow.setOnClickListener(click);
    }

    static class Holder extends RecyclerView.ViewHolder {
        View histRow;
        TextView histName;
        View close;
        View descRow;
        TextView descName;
        TextView descInfo;
        View footer;
        FlowTagLayout tags;
        View clearAll;

        Holder(View itemView) {
            super(itemView);
            histRow = itemView.findViewById(R.id.ll_mat_root);
            histName = (TextView) itemView.findViewById(R.id.tv_mat_name);
            close = itemView.findViewById(R.id.iv_close);
            descRow = itemView.findViewById(R.id.ll_item_desc_root);
            descName = (TextView) itemView.findViewById(R.id.tv_desc_name);
            descInfo = (TextView) itemView.findViewById(R.id.tv_desc_info);
            footer = itemView.findViewById(R.id.ll_mat_footer);
            tags = (FlowTagLayout) itemView.findViewById(R.id.flow_tags);
            clearAll = itemView.findViewById(R.id.tv_clear_all);
        }
    }
}
