/*
 * Generic wrapper holding one homegroup value of type T, read through its getter.
 */
package com.branoro.msmartsdk.common.models;

import java.io.Serializable;

public class HomeGroup<T> implements Serializable {
    private T homegroup;

    public T getHomegroup() {
        return homegroup;
    }
}
