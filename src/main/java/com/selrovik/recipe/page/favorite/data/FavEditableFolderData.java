package com.selrovik.recipe.page.favorite.data;

/**
 * A folder the user made: it can be selected, deleted and moved.
 */
public class FavEditableFolderData extends FavFolderData implements EditableItem {
}
