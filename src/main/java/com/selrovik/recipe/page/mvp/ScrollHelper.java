package com.selrovik.recipe.page.mvp;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;

import com.selrovik.recipe.R;
import com.selrovik.recipe.page.StickViewScrollHelper;
import com.selrovik.recipe.page.widget.DataAdapter;

/**
 * Where a RecyclerView is scrolled to, for the pages' back-to-top button, stick view and title.
 */
public class ScrollHelper {

    /**
     * Hears whether the page's title should show: once the first row is scrolled away.
     */
    public interface TitleVisibleListener {
        void onTitleVisibleChanged(boolean visible);
    }

    /**
     * The first row on screen, or -1 when none is.
     */
    public static int getFirstVisiblePosition(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).findFirstVisibleItemPosition();
        }
        if (manager instanceof StaggeredGridLayoutManager) {
            int first = -1;
            for (int position : ((StaggeredGridLayoutManager) manager).findFirstVisibleItemPositions(null)) {
                if (position >= 0 && (first < 0 || position < first)) {
                    first = position;
                }
            }
            return first;
        }
        return -1;
    }

    /**
     * The last row on screen, or -1 when none is.
     */
    public static int getLastVisiblePosition(RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        }
        if (manager instanceof StaggeredGridLayoutManager) {
            int last = -1;
            for (int position : ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
            return last;
        }
        return -1;
    }

    public static void updateStickView(RecyclerView recyclerView, DataAdapter<?> adapter, ViewGroup stickLayout) {
        StickViewScrollHelper.onScrolled(recyclerView, adapter, stickLayout, 0, 0);
    }

    /**
     * Tells the listener when the title's visibility changes.
     */
    public static void updateTitleVisible(RecyclerView recyclerView, DataAdapter<?> adapter, TitleVisibleListener listener) {
        boolean visible = adapter != null && adapter.getItemCount() > 0 && getFirstVisiblePosition(recyclerView) > 0;
        Object shown = recyclerView.getTag(R.id.page_title_visible);
        if (shown == null || (Boolean) shown != visible) {
            recyclerView.setTag(R.id.page_title_visible, visible);
            listener.onTitleVisibleChanged(visible);
        }
    }
}
