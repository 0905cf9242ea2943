/*
 * Abstract base for every menu row model, holding a public uiType string.
 */
package com.selrovik.recipe.menu.data;

public abstract class MenuData implements UiMenuItem {

    public String uiType;

}
