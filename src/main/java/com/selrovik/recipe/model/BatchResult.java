package com.selrovik.recipe.model;

/**
 * The answer of a batch change; the callers only need it to have come.
 */
public class BatchResult {
}
