/*
 * What an activity with swipe-back offers: its layout, switching the gesture, and a finishing
 * slide.
 */
package com.selrovik.common.widget.swipeback.app;

import com.selrovik.common.widget.swipeback.SwipeBackLayout;

public interface SwipeBackActivityBase {
    SwipeBackLayout getSwipeBackLayout();

    void setSwipeBackEnable(boolean enable);

    void scrollToFinishActivity();
}
