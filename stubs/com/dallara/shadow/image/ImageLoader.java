// Stand-in for the ad SDK's image loading contract, which the host app implements.
package com.dallara.shadow.image;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void a(Context context, ImageView imageView, String url);
}
