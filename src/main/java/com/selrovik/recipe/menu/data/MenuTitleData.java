/*
 * Binds the menu's title and description into their two text views, hiding the description view
 * when there is nothing to show.
 */
package com.selrovik.recipe.menu.data;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selrovik.recipe.R;

/**
 * The menu's title and description.
 */
public class MenuTitleData extends MenuData {
    public String title;
    public String desc;

    @Override
    public void showData(View itemView, int type, boolean data) {
        ((TextView) ButterKnife.findById(itemView, R.id.tvTitle)).setText(title);
        TextView tvDesc = ButterKnife.findById(itemView, R.id.tvDesc);
        tvDesc.setText(desc);
        // A null or empty description hides its view, so no blank gap is left under the title.
        tvDesc.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
    }
}
