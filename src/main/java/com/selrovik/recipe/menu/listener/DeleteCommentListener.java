package com.selrovik.recipe.menu.listener;

/**
 * Told when a comment of a menu's page is deleted.
 */
public interface DeleteCommentListener {
}
