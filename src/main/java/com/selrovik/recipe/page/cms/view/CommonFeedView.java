package com.selrovik.recipe.page.cms.view;

import com.selrovik.recipe.page.mvp.view.DataView;

/**
 * A feed page: its entry URI's query says what to list.
 */
public interface CommonFeedView extends DataView {
}
