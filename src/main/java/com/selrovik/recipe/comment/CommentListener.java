package com.selrovik.recipe.comment;

import com.selrovik.recipe.RootActivity;

/**
 * Gets the answer of a comment written in a comment's view.
 */
public abstract class CommentListener extends RootActivity.ResultCallback {
}
