/*
 * Colours each mention in a comment. Each match of MENTION in the text gets its own foreground
 * colour span on a SpannableStringBuilder copy of the text, and that copy is returned. One shared
 * instance is used, and it keeps no state between calls.
 */
package com.selrovik.recipe.comment;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.selrovik.recipe.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Formats comment text for a view: the "@name:" of a reply is shown in the mention colour.
 */
public class CommentTextHelper {
    private static final Pattern MENTION = Pattern.compile("@[^@:：\\s]+[:：]");
    private static final CommentTextHelper INSTANCE = new CommentTextHelper();

    public static CommentTextHelper getInstance() {
        return INSTANCE;
    }

    public CharSequence formatText(TextView view, CharSequence text) {
        // Null or empty text gives "" without touching the view; any other text needs a non-null
        // view to read the colour.
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int color = view.getResources().getColor(R.color.comment_mention);
        Matcher matcher = MENTION.matcher(text);
        while (matcher.find()) {
            // The exclusive span flags keep text inserted at either edge of a mention out of the
            // colour.
            builder.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    public CharSequence buildText(TextView view, CharSequence text) {
        return formatText(view, text);
    }
}
