/*
 * Lays out channel items in the data_main_group LinearLayout. The first item decides the form: a
 * vertical stack of two-item rows, or one horizontal strip of equal-width columns. show rebuilds
 * the children only when isListChanged reports true; otherwise it just calls onShow on each item.
 * Each item's view is inflated from the layout of its UiType. The group's height and side padding
 * are set to fit the chosen form before the width is measured.
 */
package com.selrovik.recipe.page.data;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selrovik.recipe.R;
import com.selrovik.recipe.page.UiTypeUtil;
import com.selrovik.recipe.page.UiTypeUtil.UiType;
import com.selrovik.recipe.util.ScreenUtil;

import java.util.List;

public class ChannelsData extends ListData<ListItemData> {
    /**
     * Single-row height as a fraction of screen width: on a 1080 px screen, (int)(1080*0.12) = 129
     * px.
     */
    private float ratio = 0.12f;
    private float compatRatio = 0.295f;

    /**
     * Starts from the full screen width, not the parent's, then subtracts margins and padding:
     * 1080 − (16+16) − (24+24) = 1000.
     */
    private int calcGroupViewLeftWidth(ViewGroup groupView) {
        ViewGroup.LayoutParams lp = groupView.getLayoutParams();
        int width;
        Context ctx = groupView.getContext();
        width = ScreenUtil.getScreenWidth(ctx);
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            width -= mlp.leftMargin + mlp.rightMargin;
        }
        width = width - groupView.getPaddingLeft() - groupView.getPaddingRight();
        return width;
    }

    private View createDataView(ViewGroup parent, int type) {
        View v;
        LayoutInflater inflater;
        Context ctx = parent.getContext();
        inflater = LayoutInflater.from(ctx);
        // type is a UiType ordinal; a value outside the enum throws
        // ArrayIndexOutOfBoundsException.
        UiType uiType = UiType.values()[type];
        v = inflater.inflate(uiType.layoutRes, parent, false);
        return v;
    }

    /**
     * Multi-row when the first item has no title or has a description; no other item is checked.
     * The list must be non-empty or get(0) throws.
     */
    protected boolean isMultiRow(List<ListItemData> list) {
        ListItemData data = list.get(0);
        return TextUtils.isEmpty(data.title) || !TextUtils.isEmpty(data.desc);
    }

    @Override
    public void show(View view, int index, boolean fling) {
        LinearLayout l = (LinearLayout) view.findViewById(R.id.data_main_group);
        List<ListItemData> list = getList();
        if (list == null || list.isEmpty()) {
            return;
        }

        boolean isMultiRow = this.isMultiRow(list);
        // Children are removed and re-inflated only on a reported change; otherwise the existing
        // views stay and items are only notified.
        if (isListChanged(view)) {
            l.removeAllViews();
            setGroupViewLayoutParams(l, isMultiRow);
            // Measured after setGroupViewLayoutParams has set the padding, so the width reflects
            // the new padding.
            int width = calcGroupViewLeftWidth(l);
            if (isMultiRow) {
                showMultiRow(l, list, width, index, fling);
            } else {
                showSingleRow(l, list, width, index, fling);
            }
        } else {
            for (ListItemData data : list) {
                data.onShow(fling);
            }
        }
    }

    private void showMultiRow(LinearLayout mainGroup, List<ListItemData> list, int width, int index, boolean fling) {
        int itemsCount = list.size();
        // An odd count drops the last item: 5 items give 2 rows covering items 0 to 3.
        int rowCount = itemsCount / 2;
        itemsCount = rowCount * 2;
        mainGroup.setOrientation(LinearLayout.VERTICAL);
        View v = null;
        for (int i = 0; i < itemsCount; i = i + 2) {
            ListItemData data0 = list.get(i);
            ListItemData data1 = list.get(i + 1);
            // A null in a pair skips the whole row, so its non-null partner is not shown either.
            if (data0 == null || data1 == null) {
                continue;
            }
            v = LayoutInflater.from(mainGroup.getContext()).inflate(R.layout.data_multi_row_item, mainGroup, false);
            ViewGroup g0 = (ViewGroup) v.findViewById(R.id.data_item0);
            ViewGroup g1 = (ViewGroup) v.findViewById(R.id.data_item1);
            showRowItemView(g0, data0, index, i, fling);
            showRowItemView(g1, data1, index, i + 1, fling);
            mainGroup.addView(v);
        }

        // v stays null when the list has one item or every pair was skipped, and then no divider
        // is changed.
        if (v != null) {//最后一行的分割线高度设为 1
            View lastV = v.findViewById(R.id.data_multi_row_divider);
            ViewGroup.LayoutParams lp = lastV.getLayoutParams();
            if (lp != null) {
                lp.height = 1;
            }
        }
    }

    /**
     * Replaces g's children with a view inflated for the item's UiType, then binds the item into g
     * rather than into the new child.
     */
    private void showRowItemView(ViewGroup g, UiItem data, int position, int dataPosition, boolean fling) {
        if (g == null || data == null) {
            return;
        }
        g.removeAllViews();
        Class<?> dataCls = data.getClass();
        UiType uiType = UiTypeUtil.getUiType(dataCls);
        View v = createDataView(g, uiType.ordinal());
        g.addView(v);
        data.show(g, position, dataPosition, fling);
    }

    private void showSingleRow(LinearLayout mainGroup, List<ListItemData> list, int width, int index, boolean fling) {
        mainGroup.setOrientation(LinearLayout.HORIZONTAL);
        // Integer division: 1000 px over 3 items gives 333 px each, leaving 1 px. Null entries
        // still count in the divisor, so their share stays empty.
        int itemWidth = width / list.size();
        for (int i = 0; i < list.size(); i++) {
            ListItemData data = list.get(i);
            if (list.get(i) == null) {
                continue;
            }
            View v = createDataView(mainGroup, UiType.channelsColumn.ordinal());
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            // Weight is zeroed so the fixed width is kept. A zero itemWidth, when items outnumber
            // pixels, leaves the layout's own params.
            if (lp instanceof LinearLayout.LayoutParams && itemWidth > 0) {
                lp.width = itemWidth;
                LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) lp;
                llp.weight = 0;
            }
            mainGroup.addView(v);

            data.show(v, index, i, fling);
        }
    }

    private void setGroupViewLayoutParams(ViewGroup l, boolean isMultiRow) {
        ViewGroup.LayoutParams lp = l.getLayoutParams();
        if (lp != null) {
            // Multi-row wraps its content; single-row is ratio times screen width.
            lp.height = isMultiRow ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (ScreenUtil.getScreenWidth(l.getContext()) * ratio);
        }

        Resources resources = l.getResources();
        // Side padding applies only to the single-row strip.
        int padding = isMultiRow ? 0 :
                resources.getDimensionPixelOffset(R.dimen.config_item_padding);
        l.setPadding(padding, 0, padding, 0);
    }
}
