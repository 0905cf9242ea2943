package com.selrovik.recipe.widget;

import android.app.Activity;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.View;
import android.widget.Button;

import com.selrovik.recipe.R;

/**
 * The one text button a screen shows in its action bar (done, next, publish).
 */
public class ActionButtonMenu {

    public static Button add(Activity activity, Menu menu, CharSequence text, View.OnClickListener listener) {
        activity.getMenuInflater().inflate(R.menu.fragment_shoplist_menu, menu);
        Button button = (Button) MenuItemCompat.getActionView(menu.findItem(R.id.edit)).findViewById(R.id.button);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }
}
