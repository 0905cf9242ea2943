package com.selrovik.recipe.menu.data;

import android.view.View;

import com.selrovik.common.util.JsonInterface;

import java.io.Serializable;

/**
 * A row of a menu's page; it binds itself onto the row view of its UiType's layout.
 */
public interface UiMenuItem extends JsonInterface, Serializable {
    void showData(View itemView, int type, boolean data);
}
