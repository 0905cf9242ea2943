// Stand-in for the uCrop library (not served by Maven Central): hears how saving a crop went.
package com.yalantis.ucrop.callback;

import android.net.Uri;

public interface BitmapCropCallback {
    void onBitmapCropped(Uri resultUri, int imageWidth, int imageHeight);

    void onCropFailure(Throwable t);
}
