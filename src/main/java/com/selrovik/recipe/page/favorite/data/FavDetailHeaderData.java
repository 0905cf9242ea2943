/*
 * Binds the head row on top of the base binding and turns its edit button into a done/manage
 * switch that calls onChangeEdit.
 */
package com.selrovik.recipe.page.favorite.data;

import android.view.View;
import android.widget.TextView;

import com.selrovik.recipe.R;
import com.selrovik.recipe.page.StickViewScrollHelper;

/**
 * The head of a folder's recipes: the folder's cover, title and text, the edit switch and, in
 * edit mode, "select all".
 */
public class FavDetailHeaderData extends FavEditData implements StickViewScrollHelper.StickItem {

    @Override
    public void show(View view, boolean fling) {
        super.show(view, fling);
        // Drops the click the base binding sets, so tapping the head neither opens a link nor
        // selects.
        view.setOnClickListener(null);
        TextView edit = (TextView) view.findViewById(R.id.edit_button);
        edit.setText(isInEdit() ? R.string.done : R.string.fav_manage);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.onChangeEdit();
            }
        });
        TextView selectAll = (TextView) view.findViewById(R.id.select_all);
        selectAll.setVisibility(isInEdit() ? View.VISIBLE : View.GONE);
        // Outside edit mode it is never shown as selected.
        selectAll.setSelected(isInEdit() && mCallback.isSelectedAll());
        selectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the current state: when all rows are selected, a click clears them;
                // otherwise it selects all.
                mCallback.onSelectAll(!mCallback.isSelectedAll());
            }
        });
    }
}
