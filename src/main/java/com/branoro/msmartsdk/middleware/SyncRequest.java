/*
 * Turns callback-based cloud requests into plain calls that return a value or throw MSmartError.
 * post copies the response or error out of the callback through one-element arrays, so it relies
 * on SyncClient.post running the callback before it returns. check unwraps a BaseResult.
 */
package com.branoro.msmartsdk.middleware;

import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.models.BaseResult;
import com.branoro.msmartsdk.common.net.ValidCallBack;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

/**
 * 后台线程中同步请求云端并取出结果，失败时抛出MSmartError
 */
public class SyncRequest {

    public static <T> T check(BaseResult<T> result) {
        // A null result throws code 1001; a nonzero error code is thrown with the server message.
        if (result == null) {
            throw new MSmartError(1001);
        }
        if (result.getErrorCode() != 0) {
            throw new MSmartError(result.getErrorCode(), result.getMsg());
        }
        return result.getResult();
    }

    @SuppressWarnings("unchecked")
    public static <T> T post(String command, RequestParams params, Type type) {
        // Arrays let the anonymous callback write results, since it can capture only effectively
        // final locals.
        final Object[] result = new Object[1];
        final MSmartError[] error = new MSmartError[1];
        SyncClient.post(command, params, new ValidCallBack<Object>(type) {
            @Override
            protected void onResponse(Object data) {
                result[0] = data;
            }

            @Override
            public void onFailure(MSmartError e) {
                error[0] = e;
            }
        });
        // An error wins over a result. If neither callback ran, null is returned.
        if (error[0] != null) {
            throw error[0];
        }
        return (T) result[0];
    }
}
