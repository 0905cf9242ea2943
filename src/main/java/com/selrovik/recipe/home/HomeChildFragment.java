/*
 * Base for home tabs built on SimpleMVPFragment; each subclass supplies refresh().
 */
package com.selrovik.recipe.home;

import com.selrovik.recipe.page.mvp.SimpleMVPFragment;

public abstract class HomeChildFragment extends SimpleMVPFragment {

    protected abstract void refresh();

}
