package com.selrovik.recipe.page.mine.util;

/**
 * Numbers read from text.
 */
public class NumberUtil {

    /**
     * The number the text holds, or 0 when it holds none.
     */
    public static long parseLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
