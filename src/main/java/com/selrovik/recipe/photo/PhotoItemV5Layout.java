/*
 * Binds a PhotoV5 into child views found by id, loading its first picture over a placeholder.
 * setData fills the text and routes the count through setCommentCount. The hide flag is stored and
 * applied at once. Because setCommentCount reapplies that flag every time, a later count refresh
 * cannot show a view that was hidden.
 */
package com.selrovik.recipe.photo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrovik.common.util.ImageLoaderUtilV2;
import com.selrovik.recipe.R;

/**
 * A shared dish photo: author, picture, text, time and, unless hidden, its comment count.
 */
public class PhotoItemV5Layout extends LinearLayout {
    private boolean mNotShowDigComment;

    public PhotoItemV5Layout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNotShowDigComment(boolean notShow) {
        mNotShowDigComment = notShow;
        findViewById(R.id.photo_comment_count).setVisibility(notShow ? GONE : VISIBLE);
    }

    public void setData(PhotoV5 photo) {
        ((TextView) findViewById(R.id.photo_user)).setText(photo.UserName);
        ((TextView) findViewById(R.id.photo_intro)).setText(photo.Intro);
        ((TextView) findViewById(R.id.photo_time)).setText(photo.FormatTime);
        ImageLoaderUtilV2.instance.setImage((ImageView) findViewById(R.id.photo_image), R.drawable.default_low, photo.getImageUrl());
        setCommentCount(photo.CommentCount);
    }

    public void setCommentCount(int count) {
        TextView view = (TextView) findViewById(R.id.photo_comment_count);
        view.setText(getResources().getString(R.string.photo_comment_count, count));
        // The visibility is set again here because setText alone would leave whatever state the
        // view had before.
        view.setVisibility(mNotShowDigComment ? GONE : VISIBLE);
    }
}
