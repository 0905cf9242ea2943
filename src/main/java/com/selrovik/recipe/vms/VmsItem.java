package com.selrovik.recipe.vms;

import android.view.View;

import com.selrovik.common.util.JsonInterface;

/**
 * One row of a page made of modules: the item, the config of the module it belongs to, and the
 * layout it is shown in. A subclass binds the item in bindView.
 */
public class VmsItem<T> {

    /**
     * A module's settings: its code and outExtra, the row height as a share of the screen width.
     */
    public static class Config implements JsonInterface {
        public String code;
        public String name;
        public double outExtra;
    }

    private T item;
    private Config config = new Config();
    private int layoutRes;

    public T getItem() {
        return item;
    }

    public void setItem(T item) {
        this.item = item;
    }

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public int getLayoutRes() {
        return layoutRes;
    }

    public void setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    /**
     * Fills the row's view; isBottom is true for the last row.
     */
    public void bindView(View convertView, int position, boolean isBottom) {
    }
}
