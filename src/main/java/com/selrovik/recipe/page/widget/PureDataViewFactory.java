package com.selrovik.recipe.page.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrovik.recipe.vms.VmsItem;

/**
 * Makes the views of a page's rows: each VmsItem in its own layout.
 */
public class PureDataViewFactory implements PureDataWidget.ViewFactory {

    @Override
    public int getViewType(Object data, int position) {
        return data instanceof VmsItem ? ((VmsItem<?>) data).getLayoutRes() : 0;
    }

    @Override
    public View createView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
    }
}
