/*
 * Builds text of the form name{k=v, k2=v2}: a comma precedes every entry except the first, and
 * build adds the closing brace without changing the builder, so appending "x",1 to "A" builds
 * "A{x=1}".
 */
package com.branoro.msmartsdk.common.utils;

public class ObjectToString {

    private StringBuilder mBuilder;
    private boolean mFirst = true;

    public ObjectToString(String name) {
        mBuilder = new StringBuilder(name).append('{');
    }

    public ObjectToString append(String key, Object value) {
        if (!mFirst) {
            mBuilder.append(", ");
        }
        mFirst = false;
        mBuilder.append(key).append('=').append(value);
        return this;
    }

    public String build() {
        return mBuilder.toString() + "}";
    }
}
