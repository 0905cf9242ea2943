// Stand-in for the ad SDK's UI helper: colours and toasts.
package com.dallara.shadow.ui;

import android.content.Context;
import android.widget.Toast;

public class UiHelper {
    private static UiHelper sInstance;

    public static synchronized UiHelper getInstance() {
        if (sInstance == null) {
            sInstance = new UiHelper();
        }
        return sInstance;
    }

    public int getColor(Context context, int colorId) {
        return context.getResources().getColor(colorId);
    }

    public void showToast(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
