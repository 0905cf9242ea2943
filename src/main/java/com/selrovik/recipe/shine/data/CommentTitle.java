/*
 * Fills the row's tvListTitle with the menu_comment_title string formatted with total, so the
 * header follows whatever count was last stored in that field before binding.
 */
package com.selrovik.recipe.shine.data;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selrovik.recipe.R;
import com.selrovik.recipe.shine.data.base.ShineData;

/**
 * The head of a shine's comments, with how many there are.
 */
public class CommentTitle extends ShineData {
    public int total;

    @Override
    public void showData(View itemView, int position, boolean firstInit) {
        ((TextView) ButterKnife.findById(itemView, R.id.tvListTitle)).setText(
                itemView.getResources().getString(R.string.menu_comment_title, total));
    }
}
