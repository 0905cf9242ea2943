package com.selrovik.recipe.page;

import android.content.Context;

import com.selrovik.recipe.page.widget.ActionSheetLayout;

import java.util.List;

/**
 * Shows a sheet of actions at the bottom of the screen.
 */
public class ActionSheetHelper {

    public static void show(Context context, String title, List<? extends ActionSheetLayout.Action> actions) {
        ActionDialogHelper.showActionSheet(context, title, actions);
    }
}
