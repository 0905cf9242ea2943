package com.selrovik.recipe.page.cms;

import android.content.Context;
import android.util.AttributeSet;

import com.selrovik.recipe.page.rank.view.CommonSearchHeaderView;

/**
 * The title bar of a feed page: back and the page's title.
 */
public class CommonFeedPageHeader extends CommonSearchHeaderView {

    public CommonFeedPageHeader(Context context) {
        super(context);
    }

    public CommonFeedPageHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(CharSequence title) {
        setTitleText(String.valueOf(title));
    }
}
