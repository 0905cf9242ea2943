/*
 * Base for the my-home tab fragments; the host activity must implement UserInfoData.UserInfoCache,
 * or the casts throw ClassCastException.
 */
package com.selrovik.recipe.myhome;

import com.selrovik.recipe.data.UserInfoData;
import com.selrovik.recipe.fragment.RootFragment;

public abstract class MyHomeFragment extends RootFragment {
    private UserInfoData mUserInfoCache;

    public UserInfoData getUserInfo() {
        UserInfoData.UserInfoCache fragmentInteract = (UserInfoData.UserInfoCache) getActivity();

        if (fragmentInteract != null) {
            // When the fragment is detached, the last value read is kept, so this returns null
            // only if it has never been attached.
            mUserInfoCache = fragmentInteract.getuseCache();
        }

        return mUserInfoCache;
    }

    public boolean isHome() {
        UserInfoData.UserInfoCache fragmentInteract = (UserInfoData.UserInfoCache) getActivity();
        if (fragmentInteract != null) {
            return fragmentInteract.isHome();
        }

        return false;
    }
}
