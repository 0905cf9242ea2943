package com.selrovik.common.util;

/**
 * Enums that carry a value besides their name.
 */
public class ValueKeyUtil {

    public interface EnumValue<T> {
        T getValue();
    }
}
