// Stand-in for the class PermissionsDispatcher's annotation processor (not served) makes from
// PublishRecipeStepsActivity's annotations: runs openCamera once the camera may be used, else asks.
package com.selrovik.recipe;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.io.File;

final class PublishRecipeStepsActivityPermissionsDispatcher {
    private static final int REQUEST_OPENCAMERA = 0;
    private static final String[] PERMISSION_OPENCAMERA = new String[]{"android.permission.CAMERA"};

    private static File sPendingFile;

    private PublishRecipeStepsActivityPermissionsDispatcher() {
    }

    static void openCameraWithPermissionCheck(PublishRecipeStepsActivity target, File file) {
        if (granted(target)) {
            target.openCamera(file);
        } else {
            sPendingFile = file;
            ActivityCompat.requestPermissions(target, PERMISSION_OPENCAMERA, REQUEST_OPENCAMERA);
        }
    }

    static void onRequestPermissionsResult(PublishRecipeStepsActivity target, int requestCode, int[] grantResults) {
        if (requestCode != REQUEST_OPENCAMERA) {
            return;
        }
        File file = sPendingFile;
        sPendingFile = null;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (file != null) {
                target.openCamera(file);
            }
        } else {
            target.onCameraPermissionDenied();
        }
    }

    private static boolean granted(PublishRecipeStepsActivity target) {
        for (String permission : PERMISSION_OPENCAMERA) {
            if (ContextCompat.checkSelfPermission(target, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
