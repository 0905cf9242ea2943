package com.selrovik.recipe.page.rank.view;

import com.selrovik.recipe.page.mvp.view.DataView;

/**
 * The rank index page.
 */
public interface RankIndexView extends DataView {
}
