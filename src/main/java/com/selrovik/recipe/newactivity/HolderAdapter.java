package com.selrovik.recipe.newactivity;

import android.view.View;

import com.selrovik.recipe.message.HolderItem;
import com.selrovik.recipe.vms.VmsItem;

/**
 * bindView is empty, so rows keep whatever their layout sets.
 */
public class HolderAdapter extends VmsItem<HolderItem> {
    @Override
    public void bindView(View convertView, int position, boolean isBottom) {

    }
}
