package com.selrovik.recipe.collect;

import com.selrovik.common.util.JsonInterface;

/**
 * A part of an album's data as the server gives it.
 */
public abstract class CollectData implements JsonInterface {
}
