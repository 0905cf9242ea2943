package com.selrovik.recipe.page.favorite;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.selrovik.recipe.page.data.UiItem;
import com.selrovik.recipe.page.widget.DataAdapter;

import java.util.Collections;
import java.util.List;

/**
 * Lets the rows of a favorites list be dragged up and down (startDrag, from a row's handle). A
 * row moves only when isMovable says so and only inside the range getMovableRange gives
 * ([start, end)); each step of a move is reported to onItemMoved.
 */
public class FavoriteMoveHelper {
    private final DataAdapter<UiItem> mAdapter;
    private final RecyclerView mRecyclerView;
    private final ItemTouchHelper mTouchHelper;

    public FavoriteMoveHelper(RecyclerView recyclerView, DataAdapter<UiItem> adapter) {
        mRecyclerView = recyclerView;
        mAdapter = adapter;
        mTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int position = viewHolder.getAdapterPosition();
                boolean movable = position >= 0 && position < mAdapter.getItems().size() && isMovable(position);
                return makeMovementFlags(movable ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                return moveItem(from.getAdapterPosition(), to.getAdapterPosition());
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }
        });
        mTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Moves the row at fromPos to toPos when both are in the movable range.
     */
    public boolean moveItem(int fromPos, int toPos) {
        int[] range = new int[2];
        getMovableRange(range);
        List<UiItem> items = mAdapter.getItems();
        if (fromPos == toPos || fromPos < range[0] || toPos < range[0] || fromPos >= range[1] || toPos >= range[1]
                || !isMovable(fromPos)) {
            return false;
        }
        UiItem item = items.get(fromPos);
        if (fromPos < toPos) {
            Collections.rotate(items.subList(fromPos, toPos + 1), -1);
        } else {
            Collections.rotate(items.subList(toPos, fromPos + 1), 1);
        }
        mAdapter.notifyItemMoved(fromPos, toPos);
        onItemMoved(item, fromPos, toPos);
        return true;
    }

    /**
     * Starts dragging the row that holds the view.
     */
    public void startDrag(View view) {
        RecyclerView.ViewHolder holder = mRecyclerView.findContainingViewHolder(view);
        if (holder != null) {
            mTouchHelper.startDrag(holder);
        }
    }

    public boolean isMovable(int position) {
        return true;
    }

    public void getMovableRange(int[] range) {
        range[0] = 0;
        range[1] = mAdapter.getItems().size();
    }

    public void onItemMoved(UiItem item, int fromPos, int toPos) {
    }
}
