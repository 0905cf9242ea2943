package com.selrovik.common.util;

/**
 * Marks a class whose names must stay as written, because they are read by reflection.
 */
public interface NoProguard {
}
