package com.selrovik.recipe.page.rank.view;

import android.content.Context;
import android.util.AttributeSet;

import com.selrovik.recipe.page.widget.PageCommonHeader;

/**
 * The title bar of the rank pages: back and the title.
 */
public class CommonSearchHeaderView extends PageCommonHeader {

    public CommonSearchHeaderView(Context context) {
        this(context, null);
    }

    public CommonSearchHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNextTextVisible(false);
    }

    public void setTitle(String title) {
        setTitleText(title);
    }
}
