package com.selrovik.recipe.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.selrovik.common.util.PhoneInfoUtil;

/**
 * Sizes of the screen and of the system bars, in pixels.
 */
public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        return PhoneInfoUtil.getScreenPix(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return PhoneInfoUtil.getScreenPix(context).heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * The height of the navigation bar below the app: the display's full height less the part
     * the app gets.
     */
    public static int getBottomStatusHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics real = new DisplayMetrics();
        wm.getDefaultDisplay().getRealMetrics(real);
        return Math.max(0, real.heightPixels - getScreenHeight(context));
    }
}
