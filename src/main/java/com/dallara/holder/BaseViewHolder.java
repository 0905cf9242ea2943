/*
 * Wraps an item view for RecyclerView and adds no fields or behavior.
 */
package com.dallara.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
