/*
 * Shows the shine's title and text by copying them into a fresh MenuTitleData and letting it bind
 * the row, so the menu title row's binding is reused.
 */
package com.selrovik.recipe.shine.data;

import android.view.View;

import com.selrovik.recipe.menu.data.MenuTitleData;
import com.selrovik.recipe.shine.data.base.ShineData;

/**
 * The shine's title and text.
 */
public class ShineTitleData extends ShineData {
    public String title;
    public String desc;

    @Override
    public void showData(View itemView, int position, boolean firstInit) {
        MenuTitleData row = new MenuTitleData();
        row.title = title;
        row.desc = desc;
        row.showData(itemView, position, firstInit);
    }
}
