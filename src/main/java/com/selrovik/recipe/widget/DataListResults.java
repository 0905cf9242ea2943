package com.selrovik.recipe.widget;

import java.util.Collection;

/**
 * One page of a list as the server gave it.
 */
public class DataListResults<E> {
    public Collection<E> values;
    public int count;
    public int statusCode;
    public boolean noMoreItem;
    public String errorMsg;
}
