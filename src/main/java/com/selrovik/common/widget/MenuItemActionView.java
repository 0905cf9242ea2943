package com.selrovik.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The action view of a menu item (an icon with a count on it): it shows the item's icon in its
 * first picture and its title as description.
 */
public class MenuItemActionView extends FrameLayout {
    public MenuItemActionView(Context context) {
        super(context);
    }

    public MenuItemActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMenuItem(MenuItem menuItem) {
        setContentDescription(menuItem.getTitle());
        ImageView icon = findIcon(this);
        if (icon != null && menuItem.getIcon() != null) {
            icon.setImageDrawable(menuItem.getIcon());
        }
    }

    private static ImageView findIcon(View view) {
        if (view instanceof ImageView) {
            return (ImageView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ImageView icon = findIcon(group.getChildAt(i));
                if (icon != null) {
                    return icon;
                }
            }
        }
        return null;
    }
}
