/*
 * Shows the recipes' authors as a row of avatar and name views built fresh on every bind. Tapping
 * one opens that user's page by formatting their id into the user URI.
 */
package com.selrovik.recipe.menu.data;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.recipe.R;
import com.selrovik.recipe.data.User;
import com.selrovik.recipe.util.OpenUrlUtil;

import java.util.ArrayList;

/**
 * The users whose recipes the menu holds; a tap opens one's page.
 */
public class MenuUserData extends MenuData {
    public ArrayList<User> users = new ArrayList<User>();

    @Override
    public void showData(View itemView, int type, boolean data) {
        ViewGroup list = ButterKnife.findById(itemView, R.id.llUsers);
        // The row view may be reused, so old user views are cleared first. Otherwise users would
        // pile up on each bind.
        list.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(itemView.getContext());
        for (final User user : users) {
            View item = inflater.inflate(R.layout.relative_user_item, list, false);
            ImageLoaderUtilV2.instance.setImage((ImageView) item.findViewById(R.id.ivAvatar), R.drawable.icon_avatar_default, user.avatarUrl);
            ((TextView) item.findViewById(R.id.tvUserName)).setText(user.nickname);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The user's id is formatted into the user_uri template, and OpenUrlUtil opens
                    // the result.
                    OpenUrlUtil.gotoOpenUrl(v.getContext(),
                            String.format(v.getResources().getString(R.string.user_uri), String.valueOf(user.id)));
                }
            });
            list.addView(item);
        }
    }
}
