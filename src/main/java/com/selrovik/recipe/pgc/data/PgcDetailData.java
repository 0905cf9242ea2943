/*
 * Fills a detail list item. The parent's rendering runs first. Then the description, the author's
 * avatar and the author's name are each shown or hidden depending on their content, and both
 * author views are linked to the author's URL.
 */
package com.selrovik.recipe.pgc.data;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.recipe.R;
import com.selrovik.recipe.util.OpenUrlUtil;

public class PgcDetailData extends PgcTipsData {
    /**
     * These author fields may be null or blank; show hides the matching view in either case.
     */
    private String userAvatar;
    private String userName;
    private String userUrl;

    /**
     * Description, avatar and name each hide when null or blank after trimming.
     */
    public void show(View layout, boolean performance) {
        // This runs before the checks below. desc is inherited rather than declared here.
        super.show(layout, performance);

        TextView descView = (TextView) layout.findViewById(R.id.content);
        // Unlike PgcDefaultData, a whitespace-only desc is hidden here: "  " trims to length 0.
        if ((this.desc == null) || (this.desc.trim().length() == 0)) {
            descView.setVisibility(View.GONE);
        } else {
            descView.setVisibility(View.VISIBLE);
            descView.setText(this.desc);
        }

        ImageView avatarView = (ImageView) layout.findViewById(R.id.userAvatar);
        if ((this.userAvatar == null) || (this.userAvatar.trim().length() == 0)) {
            avatarView.setVisibility(View.GONE);
        } else {
            avatarView.setVisibility(View.VISIBLE);
            ImageLoaderUtilV2.instance.setImagePerformance(avatarView, 2130837787, this.userAvatar, performance);
        }

        TextView usernameView = (TextView) layout.findViewById(R.id.userName);
        if ((this.userName == null) || (this.userName.trim().length() == 0)) {
            usernameView.setVisibility(View.GONE);
        } else {
            usernameView.setVisibility(View.VISIBLE);
            // The untrimmed name is shown, so any surrounding spaces stay visible.
            usernameView.setText(this.userName);
        }

        // The user link is attached to both views even when they are hidden.
        OpenUrlUtil.attachToOpenUrl(avatarView, this.userUrl);
        OpenUrlUtil.attachToOpenUrl(usernameView, this.userUrl);
    }

}
