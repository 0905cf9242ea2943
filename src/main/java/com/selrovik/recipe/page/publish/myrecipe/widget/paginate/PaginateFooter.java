/*
 * Makes the loading row for Paginate's LoadingAdapter: a centred, full-width TextView showing
 * paginate_loading, as tall as its text. The constructor keeps nothing from the list it is given.
 */
package com.selrovik.recipe.page.publish.myrecipe.widget.paginate;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrovik.recipe.R;

/**
 * The "loading" row that ends a list while more of it is to come.
 */
public class PaginateFooter {

    public PaginateFooter(RecyclerView recyclerView) {
    }

    View create(ViewGroup parent) {
        TextView view = new TextView(parent.getContext());
        view.setText(R.string.paginate_loading);
        view.setGravity(Gravity.CENTER);
        // Uses RecyclerView.LayoutParams because the row's parent is the list itself.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }
}
