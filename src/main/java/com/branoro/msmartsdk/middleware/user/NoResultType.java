/*
 * Base result type for requests that return no data, reported as Void to the callbacks.
 */
package com.branoro.msmartsdk.middleware.user;

import java.lang.reflect.Type;

/**
 * 不返回数据的请求的结果类型
 */
class NoResultType {

    public Type getType() {
        return Void.class;
    }
}
