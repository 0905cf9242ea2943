package com.selrovik.common.util;

/**
 * Marks a bean that is filled from the server's JSON by {@link JsonUtil}.
 */
public interface JsonInterface {
}
