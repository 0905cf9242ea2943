package com.selrovik.recipe.message;

/**
 * A menu message: cover, title and text; a click opens the menu.
 */
public class MenuMessageHolder extends ContentMessageHolder {
}
