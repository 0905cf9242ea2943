/*
 * Fills a module header row with the Module item's name and text. setText hides either view when
 * its value is empty, so a header without text shows only the name.
 */
package com.selrovik.recipe.dataset.material.module.bean.holder;

import android.view.View;

import com.selrovik.recipe.R;
import com.selrovik.recipe.dataset.DataSetHolder;
import com.selrovik.recipe.dataset.material.module.bean.item.Module;

/**
 * A module's header: its name and text.
 */
public class ModuleItemHolder extends DataSetHolder {

    @Override
    public void show(View view, boolean performance) {
        Module module = (Module) getItem();
        setText(view, R.id.tvTitle, module.name);
        setText(view, R.id.tvDesc, module.desc);
    }
}
