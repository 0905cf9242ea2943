/*
 * Shows the child items as a row of inflated views in a horizontal scroller, then centres the
 * scroll. show rebuilds the row only when isListChanged reports new content or a new view. Each
 * child is inflated with its type's layout and binds itself.
 */
package com.selrovik.recipe.ui.data;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.selrovik.recipe.page.UiTypeUtil;
import com.selrovik.recipe.page.data.ListData;
import com.selrovik.recipe.page.data.ListItemData;
import com.selrovik.recipe.util.ScreenUtil;

import java.util.List;

public class MiddleFlowData extends ListData<ListItemData> {
    private View createDataView(ViewGroup group, int type) {
        LayoutInflater inflater = LayoutInflater.from(group.getContext());
        // type is an ordinal index into UiType.values(). Inflating without attaching leaves the
        // add to show, which adds each view after binding it.
        UiTypeUtil.UiType uiType = UiTypeUtil.UiType.values()[type];
        return inflater.inflate(uiType.layoutRes, group, false);
    }

    final void scrollToMiddle(HorizontalScrollView scrollView, ViewGroup container) {
        if ((scrollView == null) || (container == null))
            return;
        // Centres the content: a 1600 px container on a 1080 px screen gives 800 - 540 = 260.
        // Content no wider than the screen gives 0 or less, and nothing scrolls.
        int i = container.getWidth() / 2 - ScreenUtil.getScreenWidth(scrollView.getContext()) / 2;
        if (i > 0)
            scrollView.smoothScrollTo(i, 0);
    }

    public void show(View view, boolean performance) {
        if (!isListChanged(view))
            return;

        ViewGroup group = (ViewGroup) view.findViewById(2131559053);
        group.removeAllViews();

        List list = getList();
        if ((list == null) || (list.isEmpty()))
            return;
        for (ListItemData data : getList()) {
            View view1 = createDataView(group, UiTypeUtil.getUiType(data.getClass()).ordinal());
            data.show(view1, performance);
            group.addView(view1);
        }

        HorizontalScrollView scrollView = (HorizontalScrollView) view.findViewById(2131558632);
        scrollView.setDescendantFocusability(262144);
        // Posted so the width is read later, after the new children have had a chance to be laid
        // out.
        group.post(new ScrollToMiddleRunnable(this, scrollView, group));
    }

}
