package com.selrovik.push;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.selrovik.recipe.util.OpenUrlUtil;

/**
 * Opens a link that came from a push, a banner or a web page, through the URL router.
 */
public class WebSchemeRedirect {

    /**
     * false when nothing could open the link.
     */
    public static boolean handleWebClick(Activity activity, Uri uri, Bundle extras, boolean fromPush) {
        return uri != null && OpenUrlUtil.gotoOpenUrl(activity, uri.toString(), extras);
    }
}
