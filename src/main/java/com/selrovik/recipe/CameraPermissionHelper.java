package com.selrovik.recipe;

import java.io.File;

/**
 * Takes the recipe's cover photo with the camera, asking for the camera permission first where
 * it is not granted yet.
 */
public class CameraPermissionHelper {

    /**
     * Opens the camera to shoot into the file, or asks for the permission and opens it once given.
     */
    public static void captureWithPermission(PublishRecipeStepsActivity activity, File file) {
        PublishRecipeStepsActivityPermissionsDispatcher.openCameraWithPermissionCheck(activity, file);
    }

    public static void onRequestPermissionsResult(PublishRecipeStepsActivity activity, int requestCode, int[] grantResults) {
        PublishRecipeStepsActivityPermissionsDispatcher.onRequestPermissionsResult(activity, requestCode, grantResults);
    }
}
