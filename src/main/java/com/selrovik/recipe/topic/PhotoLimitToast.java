package com.selrovik.recipe.topic;

import android.content.Context;
import android.widget.Toast;

import com.selrovik.recipe.R;

/**
 * Says that no more photos can be chosen.
 */
public class PhotoLimitToast {
    public static void show(Context context) {
        Toast.makeText(context, context.getString(R.string.photo_limit, PhotoPickerManager.getInstance().getMaxCount()), Toast.LENGTH_SHORT).show();
    }
}
