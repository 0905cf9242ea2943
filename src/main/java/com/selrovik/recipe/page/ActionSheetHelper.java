package com.selrovik.recipe.page;

import android.content.Context;

import android.graphics.Color;
import android.view.View;

import com.selrovik.recipe.page.widget.ActionSheetLayout;
import com.selrovik.recipe.page.widget.pickview.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a sheet of actions at the bottom of the screen.
 */
public class ActionSheetHelper {

    public static void show(Context context, String title, List<? extends ActionSheetLayout.Action> actions) {
        ActionDialogHelper.showActionSheet(context, title, actions);
    }

    /**
     * A sheet of choices; the one at selected is marked, a tap reports its position.
     */
    public static void show(Context context, String title, List<String> items, final OnItemSelectedListener listener, int selected) {
        List<ActionSheetLayout.Action> actions = new ArrayList<ActionSheetLayout.Action>();
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            actions.add(new ActionSheetLayout.Action(items.get(i), Color.parseColor(i == selected ? "#FF6600" : "#2F2F2F"),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onItemSelected(position);
                        }
                    }));
        }
        show(context, title, actions);
    }
}
