/*
 * Shows the picture folders as a focusable full-width list popup and reports to one listener when
 * it opens, when it closes and which folder was tapped. The item click reads the folder from the
 * list's adapter, so setAdapter must be given an ImageFolderAdapter before any tap. showAsDropDown
 * calls onShow after the window opens. Every dismiss, including the one after a pick, calls
 * onDismiss.
 */
package com.selrovik.recipe.widget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.selrovik.recipe.adapter.ImageFolderAdapter;

/**
 * The list of picture folders dropped from the picker's title; a tap shows that folder.
 */
public class FolderPopupWindow extends PopupWindow {

    public interface OnFolderSelectListener {
        void onShow();

        void onDismiss();

        void onFolderSelected(com.selrovik.recipe.data.ImageFolder folder);
    }

    private final ListView mListView;
    private final OnFolderSelectListener mListener;

    public FolderPopupWindow(Activity activity, final OnFolderSelectListener listener) {
        // The final true makes the popup focusable.
        super(new ListView(activity), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mListener = listener;
        mListView = (ListView) getContentView();
        mListView.setBackgroundColor(0xFFFFFFFF);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pick is reported before the popup closes, so onFolderSelected runs before
                // onDismiss.
                listener.onFolderSelected(((ImageFolderAdapter) parent.getAdapter()).getItem(position));
                dismiss();
            }
        });
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                listener.onDismiss();
            }
        });
    }

    public void setAdapter(ImageFolderAdapter adapter) {
        mListView.setAdapter(adapter);
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        mListener.onShow();
    }
}
