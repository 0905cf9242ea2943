package com.selrovik.recipe.comment;

import android.widget.TextView;

/**
 * Formats comment text being written or shown in a preview, as comments are shown.
 */
public class CommentInputHelper {
    private static final CommentInputHelper INSTANCE = new CommentInputHelper();

    public static CommentInputHelper getInstance() {
        return INSTANCE;
    }

    public CharSequence formatText(TextView view, CharSequence text) {
        return CommentTextHelper.getInstance().formatText(view, text);
    }

    public CharSequence formatContent(TextView view, CharSequence text) {
        return formatText(view, text);
    }
}
