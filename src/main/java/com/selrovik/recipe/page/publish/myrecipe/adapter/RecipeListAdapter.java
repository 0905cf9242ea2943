/*
 * Shows each row's title, cover and a check mark taken from its selected flag, and passes row taps
 * to the listener with the adapter position. The list is held by reference, so setSelected and
 * selectAll change the caller's own row objects and then refresh the view. checkSelected reads the
 * same flags to tell whether all rows or any row is checked. Only getItemCount allows a null list,
 * so set the data before the other calls.
 */
package com.selrovik.recipe.page.publish.myrecipe.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.recipe.R;
import com.selrovik.recipe.page.publish.model.RecipeListModel;

import java.util.List;

/**
 * The recipes of the batch edit screen, each with its check mark; a row tap goes to the listener.
 */
public class RecipeListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface RecipeItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Context mContext;
    private List<RecipeListModel.RecipeInfo.ListBean> mData;
    private RecipeItemClickListener mListener;

    public RecipeListAdapter(Context context, List<RecipeListModel.RecipeInfo.ListBean> data) {
        mContext = context;
        mData = data;
    }

    public void setOnItemClickListener(RecipeItemClickListener listener) {
        mListener = listener;
    }

    public void setData(List<RecipeListModel.RecipeInfo.ListBean> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * position must lie inside the list, and only that row is redrawn.
     */
    public void setSelected(Boolean selected, int position) {
        mData.get(position).setSelected(selected);
        notifyItemChanged(position);
    }

    public void selectAll(boolean selected) {
        for (RecipeListModel.RecipeInfo.ListBean bean : mData) {
            bean.setSelected(selected);
        }
        notifyDataSetChanged();
    }

    /**
     * all true: whether every row is checked; false: whether any is.
     */
    public boolean checkSelected(boolean all) {
        // The loop stops at the first row that differs from all. With all true, an unchecked row
        // gives false; with all false, a checked row gives true.
        for (RecipeListModel.RecipeInfo.ListBean bean : mData) {
            if (bean.isSelected() != all) {
                return !all;
            }
        }
        // If no row differs, all true gives true unless the list is empty, and all false gives
        // false. Rows [true, false] checked with all true return false at the second row.
        return all && !mData.isEmpty();
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_batch_edit_recipe, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        RecipeListModel.RecipeInfo.ListBean bean = mData.get(position);
        View view = holder.itemView;
        // The view's selected state picks the check mark image. It is set on every bind because
        // views are reused.
        view.findViewById(R.id.iv_select).setSelected(bean.isSelected());
        ((TextView) view.findViewById(R.id.tv_title)).setText(bean.getData().getTitle());
        // Shows default_big until the cover at the data's img loads.
        ImageLoaderUtilV2.instance.setImage((ImageView) view.findViewById(R.id.iv_cover), R.drawable.default_big, bean.getData().getImg());
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The position is read at tap time, so it stays right after rows move. It can
                    // be RecyclerView.NO_POSITION while a row is being removed.
                    mListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }
}
