package com.dallara.i;

/**
 * An ad dialog over the store page.
 */
public interface h {
    boolean isShowing();

    void dismiss();
}
