package com.selrovik.push;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Opens a link that came from a push, a banner or a web page.
 */
public class WebSchemeRedirect {

    public static void handleWebClick(Activity activity, Uri uri, Bundle extras, boolean fromPush) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }
}
