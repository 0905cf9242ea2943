/*
 * Single-method callback interface that hands its implementer one boolean, isReload.
 */
package com.dallara.listener;

public interface OnLoadMoreListener {
    void onLoadMore(boolean isReload);
}
