package com.selrovik.recipe.shine.data.base;

import android.view.View;

import com.selrovik.common.util.JsonInterface;

import java.io.Serializable;

/**
 * Common base of the row models that UiShineTypeUtil maps to layouts; each binds itself onto the
 * row view of its layout.
 */
public abstract class ShineData implements JsonInterface, Serializable {

    public String uiType;

    public abstract void showData(View itemView, int position, boolean firstInit);
}
