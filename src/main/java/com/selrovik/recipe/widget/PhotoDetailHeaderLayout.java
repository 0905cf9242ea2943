/*
 * Fills the top of a photo's page by handing the photo to its PhotoItemV5Layout child and writing
 * its comment count into a formatted string.
 */
package com.selrovik.recipe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selrovik.recipe.R;
import com.selrovik.recipe.photo.PhotoItemV5Layout;
import com.selrovik.recipe.photo.PhotoV5;

/**
 * The head of a photo's page: the photo, then the number of its comments.
 */
public class PhotoDetailHeaderLayout extends FrameLayout {

    public PhotoDetailHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItem(PhotoV5 photo) {
        ((PhotoItemV5Layout) findViewById(R.id.photo_item)).setData(photo);
        setCommentCount(photo.CommentCount);
    }

    /**
     * Kept separate from setItem so the count can change without rebinding the photo.
     */
    public void setCommentCount(int count) {
        ((TextView) findViewById(R.id.comment_count)).setText(getResources().getString(R.string.photo_comment_count, count));
    }
}
