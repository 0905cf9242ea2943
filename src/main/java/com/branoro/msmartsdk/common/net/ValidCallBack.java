/*
 * Bridges the async HTTP library to RequestCallback: onSuccess parses the body as a JSON envelope
 * and sends a non-zero errorCode to onFailure; otherwise it turns result into T using the Type
 * given at construction and calls onComplete, which calls onResponse. HTTP failures are mapped to
 * MSmartError codes, and both timeout kinds go through onTimeout. Subclasses implement onResponse
 * and may override onFailure or onTimeout.
 */
package com.branoro.msmartsdk.common.net;

import android.os.Bundle;

import com.branoro.msmartsdk.common.exception.MSmartError;
import com.branoro.msmartsdk.common.utils.LogUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Map;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.conn.ConnectTimeoutException;

/**
 * 请求回调：既可作为云端请求的应答处理(解析 {"errorCode":..,"msg":..,"result":..} 中的result为T)，
 * 也可作为普通的RequestCallback使用
 */
public abstract class ValidCallBack<T> extends AsyncHttpResponseHandler implements RequestCallback<T> {

    private static final String TAG = "ValidCallBack";
    /**
     * Target type for result; the no-argument constructor leaves it null, and then every result
     * parses to null.
     */
    private Type mType;

    public ValidCallBack() {
    }

    public ValidCallBack(Type type) {
        mType = type;
    }

    protected abstract void onResponse(T data);

    @Override
    public void onFailure(MSmartError error) {
        LogUtils.e(TAG, "request failed : " + error);
    }

    /**
     * Hook for timeouts; by default a timeout is treated as any other failure.
     */
    protected void onTimeout(MSmartError error) {
        onFailure(error);
    }

    @Override
    public final void onComplete(T data) {
        onResponse(data);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        T data;
        try {
            // A null body becomes an empty string, which does not yield a JSON object and so ends
            // in the catch as error 1001.
            String body = responseBody == null ? "" : new String(responseBody, "utf-8");
            LogUtils.i(TAG, "response : " + body);
            JsonObject json = new JsonParser().parse(body).getAsJsonObject();
            // A missing errorCode is treated as failure 1001, not as success.
            int errorCode = json.has("errorCode") ? json.get("errorCode").getAsInt() : 1001;
            if (errorCode != 0) {
                // A missing or JSON null msg becomes an empty message.
                String msg = json.has("msg") && !json.get("msg").isJsonNull() ? json.get("msg").getAsString() : "";
                onFailure(new MSmartError(errorCode, msg));
                return;
            }
            data = parseResult(json.get("result"));
        } catch (Exception e) {
            LogUtils.e(TAG, "parse response failed : " + e);
            onFailure(new MSmartError(1001));
            return;
        }
        // onComplete runs outside the try, so an exception thrown by onResponse is not turned into
        // a parse failure.
        onComplete(data);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        LogUtils.e(TAG, "request failed : status = " + statusCode + " | " + error);
        // A connect timeout gives 1005 and a read timeout gives 1006; any other error with a
        // non-zero status gives 1007, and status 0 gives 1004.
        if (error instanceof ConnectTimeoutException) {
            onTimeout(new MSmartError(1005));
        } else if (error instanceof SocketTimeoutException) {
            onTimeout(new MSmartError(1006));
        } else if (statusCode != 0) {
            onFailure(new MSmartError(1007));
        } else {
            onFailure(new MSmartError(1004));
        }
    }

    @SuppressWarnings("unchecked")
    private T parseResult(JsonElement result) {
        // No target type, Void, or a missing or null result all yield null data, which still goes
        // to onComplete.
        if (mType == null || mType == Void.class || result == null || result.isJsonNull()) {
            return null;
        }
        // Bundle无法由Gson反射生成，结果对象的字段以字符串放入Bundle
        if (mType == Bundle.class) {
            return (T) toBundle(result);
        }
        // When the first type argument is Bundle, an ArrayList of Bundles is returned whatever the
        // raw type is, and a single object becomes a one-element list.
        if (mType instanceof ParameterizedType && ((ParameterizedType) mType).getActualTypeArguments()[0] == Bundle.class) {
            ArrayList<Bundle> bundles = new ArrayList<Bundle>();
            if (result.isJsonArray()) {
                for (JsonElement element : result.getAsJsonArray()) {
                    bundles.add(toBundle(element));
                }
            } else {
                bundles.add(toBundle(result));
            }
            return (T) bundles;
        }
        // Every other case goes through Gson with the stored Type.
        return new Gson().fromJson(result, mType);
    }

    /**
     * Copies only top-level object members: primitives as their string value, and nested objects,
     * arrays and nulls as JSON text, so {"a":1,"b":[2]} gives a="1" and b="[2]". A non-object
     * element gives an empty Bundle.
     */
    private static Bundle toBundle(JsonElement element) {
        Bundle bundle = new Bundle();
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                bundle.putString(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        }
        return bundle;
    }
}
