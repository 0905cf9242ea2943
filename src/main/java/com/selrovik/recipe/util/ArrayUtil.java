/*
 * Null and empty count alike: both methods are true for a null collection or JSON array and for
 * one with no elements.
 */
package com.selrovik.recipe.util;

import org.json.JSONArray;

import java.util.Collection;

/**
 * Checks for lists that may be null.
 */
public class ArrayUtil {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(JSONArray array) {
        return array == null || array.length() == 0;
    }
}
