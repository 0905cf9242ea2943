package com.selrovik.recipe.message;

/**
 * A top content message: picture, title and text; a click opens it.
 */
public class TopContentMessageHolder extends ContentMessageHolder {
}
