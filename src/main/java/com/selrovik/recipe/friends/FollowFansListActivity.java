package com.selrovik.recipe.friends;

import android.content.Context;

import com.selrovik.common.util.IntentUtil;
import com.selrovik.recipe.FansActivity;
import com.selrovik.recipe.FollowsActivity;

/**
 * The logged-in user's follow and fan lists, opened from the zone's counts: the follows and fans
 * screens.
 */
public class FollowFansListActivity {

    public enum UserRelation {
        FOLLOW, FANS
    }

    public static void start(Context context, UserRelation relation) {
        IntentUtil.redirect(context, relation == UserRelation.FANS ? FansActivity.class : FollowsActivity.class, false, null);
    }
}
