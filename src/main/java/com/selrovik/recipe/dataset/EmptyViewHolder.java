package com.selrovik.recipe.dataset;

/**
 * An item no holder is known for: shown as an empty row.
 */
public class EmptyViewHolder extends DataSetHolder {
}
