/*
 * Reports a click with the holder, its item, the item's position and the clicked view's id.
 */
package com.dallara.listener;

import com.dallara.holder.BaseViewHolder;

public interface OnItemClickListener<T> {
    void onItemClick(BaseViewHolder holder, T data, int position, int id);
}
