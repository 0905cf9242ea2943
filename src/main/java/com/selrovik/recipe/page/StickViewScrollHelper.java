/*
 * On each scroll, onScrolled finds the nearest StickItem at or above the first visible row and
 * either shows a copy of it through show or clears the layout through reset. The layout's tags
 * carry the state between calls: the reused view holder, the bound position and the adapter, which
 * update reads to bind the same row again.
 */
package com.selrovik.recipe.page;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.selrovik.recipe.R;
import com.selrovik.recipe.page.mvp.ScrollHelper;
import com.selrovik.recipe.page.widget.DataAdapter;

import java.util.List;

/**
 * Keeps a copy of the last StickItem row scrolled past at the top of a list, in the page's stick
 * view layout.
 */
public class StickViewScrollHelper {

    /**
     * A row that stays at the top of its list once scrolled past, until the next such row.
     */
    public interface StickItem {
    }

    public static void onScrolled(RecyclerView recyclerView, DataAdapter<?> adapter, ViewGroup stickLayout, int dx, int dy) {
        if (stickLayout == null || adapter == null) {
            return;
        }
        // When first is negative the loop below never runs, so stick stays -1 and the layout is
        // reset; capping at size - 1 keeps the index inside an empty or shorter list.
        int first = ScrollHelper.getFirstVisiblePosition(recyclerView);
        List<?> items = adapter.getItems();
        int stick = -1;
        for (int i = Math.min(first, items.size() - 1); i >= 0; i--) {
            if (items.get(i) instanceof StickItem) {
                stick = i;
                break;
            }
        }
        View firstView = first < 0 ? null : recyclerView.getLayoutManager().findViewByPosition(first);
        // The copy stays hidden while the stick row is itself the first row and its top is at or
        // below the list's top; e.g. with a StickItem at 1 and first at 1, a top of 0 resets,
        // while a top of -10 shows the copy.
        if (stick < 0 || (stick == first && firstView != null && firstView.getTop() >= 0)) {
            reset(stickLayout);
            return;
        }
        show(stickLayout, adapter, stick);
    }

    /**
     * Binds the stick view again, after its row changed.
     */
    public static void update(ViewGroup stickLayout) {
        Object position = stickLayout.getTag(R.id.page_stick_position);
        Object adapter = stickLayout.getTag(R.id.page_stick_adapter);
        // After reset nothing is bound here, because reset clears the position tag.
        if (position instanceof Integer && adapter instanceof DataAdapter) {
            show(stickLayout, (DataAdapter<?>) adapter, (Integer) position);
        }
    }

    /**
     * Takes the stick view away.
     */
    public static void reset(ViewGroup stickLayout) {
        stickLayout.removeAllViews();
        stickLayout.setVisibility(View.GONE);
        stickLayout.setTag(R.id.page_stick_position, null);
        stickLayout.setTag(R.id.page_stick_holder, null);
    }

    private static void show(ViewGroup stickLayout, DataAdapter<?> adapter, int position) {
        if (position >= adapter.getItems().size()) {
            reset(stickLayout);
            return;
        }
        int type = adapter.getItemViewType(position);
        RecyclerView.ViewHolder holder = (RecyclerView.ViewHolder) stickLayout.getTag(R.id.page_stick_holder);
        // The holder is rebuilt only when the view type changes; otherwise the same view is bound
        // again with the new row.
        if (holder == null || holder.getItemViewType() != type) {
            stickLayout.removeAllViews();
            holder = adapter.createViewHolder(stickLayout, type);
            stickLayout.addView(holder.itemView);
            stickLayout.setTag(R.id.page_stick_holder, holder);
        }
        adapter.bindViewHolder(holder, position);
        stickLayout.setTag(R.id.page_stick_position, position);
        stickLayout.setTag(R.id.page_stick_adapter, adapter);
        stickLayout.setVisibility(View.VISIBLE);
    }
}
