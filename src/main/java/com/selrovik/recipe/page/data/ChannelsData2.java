/*
 * Fills a fixed four-slot layout: a left tile of half the screen width, a right-top tile with the
 * other half, and two bottom-right tiles that split the right half around a divider. Lists shorter
 * than four show nothing, and items past the fourth are ignored.
 */
package com.selrovik.recipe.page.data;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selrovik.recipe.R;
import com.selrovik.recipe.util.ScreenUtil;

import java.util.List;

public class ChannelsData2 extends ListData<ListItemData> {
    /**
     * Child indexes in the row view, which are also the list positions bound to them.
     */
    private final transient int LEFT = 0;
    private final transient int RIGHT_TOP = 1;
    private final transient int RB_LEFT = 2;
    private final transient int RB_RIGHT = 3;

    private void showItem(ViewGroup g, int position, int width, int index, boolean fling) {
        // Skips a slot the view or the list lacks instead of throwing.
        if (position < g.getChildCount() && position < getList().size()) {
            View v = g.getChildAt(position);
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            if (lp != null) {
                lp.width = width;
            }
            ListItemData data = getList().get(position);
            data.show(v, index, position, fling);
        }
    }

    @Override
    public void show(View view, int position, boolean fling) {
        LinearLayout g = (LinearLayout) view.findViewById(R.id.data_main_group);
        List<ListItemData> list = getList();
        if (list == null || list.size() < 4) {
            return;
        }
        if (isListChanged(view)) {
            final int padding = view.getResources().getDimensionPixelOffset(R.dimen.common_divider_width);

            int screenWidth = ScreenUtil.getScreenWidth(view.getContext());
            // Example: screen 1080 px, divider 2 px gives show 1078, left 539, right 539,
            // bottom-left 268 and bottom-right 269; odd remainders go to the right-hand pieces.
            int show_width = screenWidth - padding;
            int width_left = show_width / 2;
            int width_right = show_width - width_left;
            int rb_left = (width_right - padding) / 2;
            int rb_right = width_right - padding - rb_left;

            // Slots are direct children of view itself; g is not used here.
            showItem((ViewGroup) view, LEFT, width_left, position, fling);
            showItem((ViewGroup) view, RIGHT_TOP, width_right, position, fling);
            showItem((ViewGroup) view, RB_LEFT, rb_left, position, fling);
            showItem((ViewGroup) view, RB_RIGHT, rb_right, position, fling);
        } else {
            for (ListItemData data : list) {
                data.onShow(fling);
            }
        }
    }
}
