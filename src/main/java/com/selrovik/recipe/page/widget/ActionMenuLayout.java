package com.selrovik.recipe.page.widget;

import android.view.View;

/**
 * The rows of an action menu (ActionDialogHelper.showActionMenu): a text in its color with an
 * icon.
 */
public class ActionMenuLayout {

    public static class ActionMenuItem extends ActionSheetLayout.Action {
        public ActionMenuItem(String title, int color, int icon, View.OnClickListener listener) {
            super(title, color, icon, listener);
        }
    }
}
