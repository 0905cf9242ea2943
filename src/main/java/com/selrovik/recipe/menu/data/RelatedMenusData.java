/*
 * Row model whose showData binds nothing, leaving its view untouched.
 */
package com.selrovik.recipe.menu.data;

import android.view.View;

//相关菜单
public class RelatedMenusData extends MenuData {

    @Override
    public void showData(View itemView, int type, boolean data) {
    }
}
