package com.selrovik.recipe.storemanager;

import android.view.View;

/**
 * Where a seller's order shows its state: a notice, or one or two action buttons (style 1 grey,
 * else highlighted).
 */
public interface OrderStatusControl {
    void setNotice(int message);

    void hideButtons();

    void showSingleButton(int text, View.OnClickListener listener, int style);

    void showTwoButtons(int leftText, View.OnClickListener leftListener, int leftStyle,
                        int rightText, View.OnClickListener rightListener, int rightStyle);

    void setNoticeColor(int color);
}
