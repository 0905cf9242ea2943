package com.selrovik.api;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Reads the answer as T, the type argument the subclass gives, and hands it to onSuccess; an
 * answer that can't be read as T is a failure with code PARSE_ERROR.
 */
public class ApiObjectCallback<T> extends ApiRawCallback {
    public static final int PARSE_ERROR = -2;

    @Override
    public void onResponse(String result, boolean fromCache) {
        T object = null;
        Type type = resultType();
        if (result != null && type != null) {
            try {
                object = new Gson().fromJson(result, type);
            } catch (JsonParseException e) {
                object = null;
            }
        }
        if (object != null) {
            onSuccess(object, fromCache);
        } else {
            onFailure(PARSE_ERROR, result);
        }
    }

    public void onSuccess(T result, boolean fromCache) {
    }

    private Type resultType() {
        Class<?> cls = getClass();
        while (cls != null && cls != ApiObjectCallback.class) {
            Type type = cls.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (arg instanceof Class || arg instanceof ParameterizedType) {
                    return arg;
                }
            }
            cls = cls.getSuperclass();
        }
        return null;
    }
}
