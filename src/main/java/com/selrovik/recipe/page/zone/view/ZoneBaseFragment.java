/*
 * Abstract base for zone fragments that adds nothing to RootRecycledFragment.
 */
package com.selrovik.recipe.page.zone.view;

import com.selrovik.recipe.page.mvp.RootRecycledFragment;

public abstract class ZoneBaseFragment extends RootRecycledFragment {
}
