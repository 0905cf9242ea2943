/*
 * One layout holds all three kinds of row, and each bind shows just one of them: the history row,
 * the result row or the footer. Subclasses choose history mode through isHistory, fill their extra
 * views in bind, and receive every tap in onRowClick. History mode adds one footer position after
 * the data, so a position equal to size() means the footer, not an entry.
 */
package com.selrovik.recipe.page.publish.myrecipe.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrovik.recipe.R;
import com.selrovik.recipe.page.publish.model.SearchRecipeModel;

import java.util.List;

/**
 * What a search found (ll_item_desc_root), or what was searched before (the history row with
 * iv_close), which ends with a footer holding tv_clear_all. Taps go to onRowClick with the position.
 */
public abstract class SearchListAdapter extends RecyclerView.Adapter<SearchListAdapter.Holder> {
    protected final Context mContext;
    protected List<SearchRecipeModel.RecipeInfo.ListBeanX> mData;
    /**
     * mLayout is the layout to inflate; mHistoryRow and mFooter are ids inside it, chosen by the
     * subclass.
     */
    private final int mLayout;
    private final int mHistoryRow;
    private final int mFooter;

    protected SearchListAdapter(Context context, List<SearchRecipeModel.RecipeInfo.ListBeanX> data, int layout, int historyRow, int footer) {
        mContext = context;
        mData = data;
        mLayout = layout;
        mHistoryRow = historyRow;
        mFooter = footer;
    }

    protected abstract boolean isHistory();

    protected abstract void onRowClick(View view, int position);

    /**
     * Fills what only this list shows: the footer (item null) or an entry.
     */
    protected abstract void bind(Holder holder, SearchRecipeModel.RecipeInfo.ListBeanX item, boolean history);

    protected void replaceData(List<SearchRecipeModel.RecipeInfo.ListBeanX> data) {
        mData = data;
        notifyDataSetChanged();
    }

    protected int size() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public int getItemCount() {
        // The footer appears only in history mode: 3 history entries give 4 rows, while 3 results
        // give 3.
        return size() + (isHistory() ? 1 : 0);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(mLayout, parent, false), mHistoryRow, mFooter);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        // isHistory is asked again on every bind, so after a full refresh a data change switches
        // every row's mode.
        boolean history = isHistory();
        // The footer can only occur in history mode, because otherwise getItemCount adds no
        // position past the data.
        boolean footer = position == size();
        // All three visibilities are set on every bind, because holders are reused across row
        // kinds.
        holder.histRow.setVisibility(history && !footer ? View.VISIBLE : View.GONE);
        holder.descRow.setVisibility(!history ? View.VISIBLE : View.GONE);
        holder.footer.setVisibility(footer ? View.VISIBLE : View.GONE);
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRowClick(v, position);
            }
        };
        // Every row gets the clear-all listener, but only the footer shows that view, so its taps
        // report the footer's position, size().
        holder.clearAll.setOnClickListener(click);
        if (footer) {
            // The footer is bound with a null item and history true, so bind must not read the
            // item there.
            bind(holder, null, true);
            return;
        }
        SearchRecipeModel.RecipeInfo.ListBeanX item = mData.get(position);
        // str1 fills both name views, since only one of the two rows is visible.
        String name = item.getAttr() == null ? "" : item.getAttr().getStr1();
        holder.histName.setText(name);
        holder.descName.setText(name);
        holder.descInfo.setText(item.getAttr() == null ? "" : item.getAttr().getStr2());
        holder.histRow.setOnClickListener(click);
        // The close icon and the row report the same position, so onRowClick tells them apart by
        // the view it receives.
        holder.close.setOnClickListener(click);
        holder.descRow.setOnClickListener(click);
        bind(holder, item, history);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final View histRow;
        public final TextView histName;
        public final View close;
        public final View descRow;
        public final TextView descName;
        public final TextView descInfo;
        public final View footer;
        public final View clearAll;

        Holder(View itemView, int historyRow, int footer) {
            super(itemView);
            // Each view is looked up once per holder. The history row and footer ids come from the
            // subclass.
            histRow = itemView.findViewById(historyRow);
            histName = (TextView) itemView.findViewById(R.id.tv_mat_name);
            close = itemView.findViewById(R.id.iv_close);
            descRow = itemView.findViewById(R.id.ll_item_desc_root);
            descName = (TextView) itemView.findViewById(R.id.tv_desc_name);
            descInfo = (TextView) itemView.findViewById(R.id.tv_desc_info);
            this.footer = itemView.findViewById(footer);
            clearAll = itemView.findViewById(R.id.tv_clear_all);
        }
    }
}
