package com.selrovik.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;

/**
 * Opens screens.
 */
public class IntentUtil {

    /**
     * Starts cls with the extras; finishCaller finishes the calling activity afterwards.
     */
    public static void redirect(Context context, Class<?> cls, boolean finishCaller, Bundle extras) {
        Intent intent = new Intent(context, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (finishCaller && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Starts cls for a result with the extras; the context must be an activity.
     */
    public static void redirectForResult(Context context, Class<?> cls, boolean finishCaller, Bundle extras, int requestCode) {
        Intent intent = new Intent(context, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        ((Activity) context).startActivityForResult(intent, requestCode);
        if (finishCaller) {
            ((Activity) context).finish();
        }
    }

    /**
     * Lets the user pick a picture from the phone's pictures; it comes back to the activity as
     * 20000 (PhotoUtil.getPhotoFromStorageResult reads it).
     */
    public static void pickPhotoFromStorage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, 20000);
    }
}
