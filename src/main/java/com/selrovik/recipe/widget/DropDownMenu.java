/*
 * Wraps one ListView in a screen-wide PopupWindow that drops under an anchor. setAnchor must be
 * called before the first show, and each show puts in the given adapter.
 */
package com.selrovik.recipe.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.selrovik.recipe.R;

/**
 * A list that drops down under its anchor, as wide as the screen.
 */
public class DropDownMenu {
    private final PopupWindow mPopup;
    private final ListView mListView;
    private View mAnchor;

    public DropDownMenu(Context context) {
        mListView = new ListView(context);
        mListView.setBackgroundColor(context.getResources().getColor(R.color.white));
        mPopup = new PopupWindow(mListView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup itself is transparent, so the list's white background is what shows.
        mPopup.setBackgroundDrawable(new ColorDrawable(0));
        mPopup.setOutsideTouchable(true);
    }

    public void setAnchor(View anchor) {
        mAnchor = anchor;
    }

    public void show(ListAdapter adapter) {
        mListView.setAdapter(adapter);
        // An open popup is not shown again; only its adapter changes, so new rows appear in place.
        if (mPopup.isShowing()) {
            return;
        }
        mPopup.showAsDropDown(mAnchor);
    }

    public boolean isShowing() {
        return mPopup.isShowing();
    }

    public void dismiss() {
        mPopup.dismiss();
    }
}
