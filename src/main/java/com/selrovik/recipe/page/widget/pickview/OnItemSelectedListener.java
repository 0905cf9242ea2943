/*
 * A callback that receives the position of the selected item.
 */
package com.selrovik.recipe.page.widget.pickview;

public interface OnItemSelectedListener {
    void onItemSelected(int position);
}
