/*
 * Builds a vertical sheet of actions inside a layout it inflates for itself. setTitle shows or
 * hides the heading, and setActions rebuilds the rows from a list of Action values using the row
 * layout the caller gives. Every row's click and the cancel view run the caller's onDone listener,
 * so onDone hears of every choice, cancel included. Action holds a row's fields, and its shorter
 * constructors pass 0 for color and icon.
 */
package com.selrovik.recipe.page.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrovik.recipe.R;

import java.util.List;

/**
 * A sheet of actions: a title, one row per action and "cancel" at the bottom.
 */
public class ActionSheetLayout extends LinearLayout {

    /**
     * One row: its text, text color (0: the default), icon (0: none) and what it does.
     */
    public static class Action {
        public final String title;
        public final int color;
        public final int icon;
        public final OnClickListener listener;

        public Action(String title, int color, int icon, OnClickListener listener) {
            this.title = title;
            this.color = color;
            this.icon = icon;
            this.listener = listener;
        }

        public Action(String title, int color, OnClickListener listener) {
            this(title, color, 0, listener);
        }

        public Action(String title, OnClickListener listener) {
            this(title, 0, 0, listener);
        }
    }

    public static class ActionSheetItem extends Action {
        public ActionSheetItem(String title, int color, OnClickListener listener) {
            super(title, color, listener);
        }

        public ActionSheetItem(String title, OnClickListener listener) {
            super(title, listener);
        }
    }

    private TextView mTitle;
    private ViewGroup mItems;
    private View mCancel;

    public ActionSheetLayout(Context context) {
        this(context, null);
    }

    public ActionSheetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Attaching to this sheet (true) makes the inflated children its own, so the findViewById
        // calls below can find them; they must come after this inflate.
        LayoutInflater.from(context).inflate(R.layout.layout_action_sheet, this, true);
        mTitle = (TextView) findViewById(R.id.action_sheet_title);
        mItems = (ViewGroup) findViewById(R.id.action_sheet_items);
        mCancel = findViewById(R.id.action_sheet_cancel);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
        mTitle.setVisibility(title == null || title.length() == 0 ? GONE : VISIBLE);
    }

    /**
     * One row per action, made from itemLayout (its "title" text and "icon" image, when it has
     * them); a row's click runs its action, then onDone.
     */
    public void setActions(List<? extends Action> actions, int itemLayout, final OnClickListener onDone) {
        // Old rows are dropped, so calling setActions again replaces the list instead of adding to
        // it.
        mItems.removeAllViews();
        for (final Action action : actions) {
            View row = LayoutInflater.from(getContext()).inflate(itemLayout, mItems, false);
            // A row layout whose root is a TextView is its own text; any other row layout needs a
            // child with the title id.
            TextView text = (TextView) (row instanceof TextView ? row : row.findViewById(R.id.title));
            text.setText(action.title);
            // Color 0 keeps the text color the row layout already sets.
            if (action.color != 0) {
                text.setTextColor(action.color);
            }
            // An icon view that is missing or is not an ImageView is left as it is; an ImageView
            // gets the icon or, with icon 0, is hidden.
            View icon = row.findViewById(R.id.icon);
            if (icon instanceof ImageView) {
                if (action.icon != 0) {
                    ((ImageView) icon).setImageResource(action.icon);
                } else {
                    icon.setVisibility(GONE);
                }
            }
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // onDone runs first, with the same clicked view; a row whose action has no
                    // listener still runs onDone.
                    onDone.onClick(v);
                    if (action.listener != null) {
                        action.listener.onClick(v);
                    }
                }
            });
            mItems.addView(row);
        }
        // Cancel gets onDone alone, so it ends the sheet without running any action.
        mCancel.setOnClickListener(onDone);
    }
}
